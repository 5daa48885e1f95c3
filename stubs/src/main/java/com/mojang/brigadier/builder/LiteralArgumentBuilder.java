// Stand-in for Brigadier's LiteralArgumentBuilder: a node matched by a fixed word.
package com.mojang.brigadier.builder;

import java.util.Map;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String literal;

    protected LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    public static <S> LiteralArgumentBuilder<S> literal(String name) {
        return new LiteralArgumentBuilder<>(name);
    }

    @Override
    protected LiteralArgumentBuilder<S> getThis() {
        return this;
    }

    @Override
    public void parse(StringReader reader, Map<String, Object> values) throws CommandSyntaxException {
        if (!reader.readUnquotedString().equals(literal)) {
            throw new CommandSyntaxException("Expected " + literal);
        }
    }
}
