/*
 * Stand-in for Mojang's command library: one node of the command tree, built in place, with its
 * children, the command it runs and who may use it. Subclasses say which word they take.
 */
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<ArgumentBuilder<S, ?>> children = new ArrayList<>();
    private Command<S> command;
    private Predicate<S> requirement = source -> true;

    protected abstract T getThis();

    public T then(ArgumentBuilder<S, ?> child) {
        children.add(child);
        return getThis();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    public T requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return getThis();
    }

    public List<ArgumentBuilder<S, ?>> getChildren() {
        return children;
    }

    public Command<S> getCommand() {
        return command;
    }

    public Predicate<S> getRequirement() {
        return requirement;
    }

    /** Whether this node takes the rest of the line rather than one word. */
    public boolean isGreedy() {
        return false;
    }

    /** Takes the word if it is this node's, storing any argument value in the context. */
    public abstract boolean accept(String word, CommandContext<S> context) throws CommandSyntaxException;

    public abstract void suggest(CommandContext<S> context, SuggestionsBuilder builder)
            throws CommandSyntaxException;
}
