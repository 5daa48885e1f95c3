// Stand-in for Brigadier's ArgumentBuilder: a command node that reads one value, with its children and command.
package com.mojang.brigadier.builder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<ArgumentBuilder<S, ?>> arguments = new ArrayList<>();
    private final String name;
    private final ArgumentType<?> type;
    private Command<S> command;

    ArgumentBuilder(String name, ArgumentType<?> type) {
        this.name = name;
        this.type = type;
    }

    public T then(ArgumentBuilder<S, ?> argument) {
        arguments.add(argument);
        return getThis();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    protected abstract T getThis();

    /**
     * Brigadier's builders have no parse; here each node reads itself and tries its children in
     * order, keeping the first that completes.
     */
    public Command<S> parse(StringReader reader, Map<String, Object> values) throws CommandSyntaxException {
        values.put(name, type.parse(reader));
        if (!reader.canRead() && command != null) {
            return command;
        }
        if (reader.canRead() && reader.peek() == ' ') {
            reader.skip();
            int start = reader.getCursor();
            for (ArgumentBuilder<S, ?> argument : arguments) {
                reader.setCursor(start);
                try {
                    return argument.parse(reader, values);
                } catch (CommandSyntaxException e) {
                    continue;
                }
            }
        }
        throw new CommandSyntaxException("Incomplete command");
    }
}
