/*
 * Stand-in for Mojang's command library: holds the registered command tree, runs an input line for
 * a source by walking the tree word by word, and lists completions for a partly typed line.
 */
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    /** Runs the line for the source and returns what the last node's command returns. */
    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        ArgumentBuilder<S, ?> node = walk(input, input.length(), context);
        if (node.getCommand() == null) {
            throw error("Comando incompleto", input, input.length());
        }
        return node.getCommand().run(context);
    }

    /** Completions for the last, partly typed word of the line. */
    public Suggestions getCompletionSuggestions(String input, S source) throws CommandSyntaxException {
        int start = input.lastIndexOf(' ') + 1;
        CommandContext<S> context = new CommandContext<>(source);
        ArgumentBuilder<S, ?> node = walk(input, Math.max(0, start - 1), context);
        SuggestionsBuilder builder = new SuggestionsBuilder(input.substring(start));
        for (ArgumentBuilder<S, ?> child : node.getChildren()) {
            if (child.getRequirement().test(source)) {
                child.suggest(context, builder);
            }
        }
        return builder.build();
    }

    /**
     * Follows input[0, end) from the root; each node takes one space-free word, or all that is
     * left when it is greedy, and a node whose requirement refuses the source is not seen.
     */
    private ArgumentBuilder<S, ?> walk(String input, int end, CommandContext<S> context)
            throws CommandSyntaxException {
        ArgumentBuilder<S, ?> node = root;
        int pos = 0;
        while (pos < end) {
            int space = input.indexOf(' ', pos);
            ArgumentBuilder<S, ?> next = null;
            int stop = 0;
            for (ArgumentBuilder<S, ?> child : node.getChildren()) {
                stop = child.isGreedy() || space < 0 || space > end ? end : space;
                try {
                    if (child.getRequirement().test(context.getSource())
                            && child.accept(input.substring(pos, stop), context)) {
                        next = child;
                        break;
                    }
                } catch (CommandSyntaxException e) {
                    throw error(e.getMessage(), input, stop);
                }
            }
            if (next == null) {
                throw error("Comando desconocido o incompleto", input, pos);
            }
            node = next;
            pos = stop + 1;
        }
        return node;
    }

    private static CommandSyntaxException error(String message, String input, int pos) {
        return new CommandSyntaxException(message + " en la posicion " + pos + ": "
                + input.substring(0, pos) + "<--[AQUI]");
    }
}
