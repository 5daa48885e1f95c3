// Stand-in for Brigadier's LiteralArgumentBuilder: a node matched by a fixed word.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private LiteralArgumentBuilder(String literal) {
        // Unlike Brigadier, the matched literal is also stored as an argument.
        super(literal, reader -> {
            if (!reader.readUnquotedString().equals(literal)) {
                throw new CommandSyntaxException("Expected " + literal);
            }
            return literal;
        });
    }

    public static <S> LiteralArgumentBuilder<S> literal(String name) {
        return new LiteralArgumentBuilder<>(name);
    }

    @Override
    protected LiteralArgumentBuilder<S> getThis() {
        return this;
    }
}
