// Stand-in for Brigadier's CommandDispatcher: registered command trees, and a command line run through them.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        Command<S> command = parse(roots, new StringReader(input), arguments);
        if (command == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return command.run(new CommandContext<>(source, arguments));
    }

    private Command<S> parse(List<ArgumentBuilder<S, ?>> nodes, StringReader reader, Map<String, Object> arguments) {
        int start = reader.getCursor();
        for (ArgumentBuilder<S, ?> node : nodes) {
            reader.setCursor(start);
            try {
                node.parse(reader, arguments);
            } catch (CommandSyntaxException e) {
                continue;
            }
            if (!reader.canRead() && node.getCommand() != null) {
                return node.getCommand();
            }
            if (reader.canRead() && reader.peek() == ' ') {
                reader.skip();
                Command<S> command = reader.canRead() ? parse(node.getArguments(), reader, arguments) : null;
                if (command != null) {
                    return command;
                }
            }
        }
        return null;
    }
}
