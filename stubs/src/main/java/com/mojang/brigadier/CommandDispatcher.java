// Stand-in for Brigadier's CommandDispatcher: registered command trees, and a command line run through them.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class CommandDispatcher<S> {
    private final List<LiteralArgumentBuilder<S>> commands = new ArrayList<>();

    /**
     * Returns nothing, where Brigadier's register returns the built LiteralCommandNode.
     */
    public void register(LiteralArgumentBuilder<S> command) {
        commands.add(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        for (LiteralArgumentBuilder<S> command : commands) {
            Map<String, Object> values = new HashMap<>();
            Command<S> parsed;
            try {
                parsed = command.parse(new StringReader(input), values);
            } catch (CommandSyntaxException e) {
                continue;
            }
            return parsed.run(new CommandContext<>(source, values));
        }
        throw new CommandSyntaxException("Unknown or incomplete command: " + input);
    }
}
