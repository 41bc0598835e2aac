/*
 * Stand-in for Mojang's command library: a node that parses a typed argument and stores it in the
 * context under its name, with optional completions.
 */
package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

public class RequiredArgumentBuilder<S, T> extends ArgumentBuilder<S, RequiredArgumentBuilder<S, T>> {
    private final String name;
    private final ArgumentType<T> type;
    private SuggestionProvider<S> suggestions;

    private RequiredArgumentBuilder(String name, ArgumentType<T> type) {
        this.name = name;
        this.type = type;
    }

    public static <S, T> RequiredArgumentBuilder<S, T> argument(String name, ArgumentType<T> type) {
        return new RequiredArgumentBuilder<>(name, type);
    }

    public RequiredArgumentBuilder<S, T> suggests(SuggestionProvider<S> provider) {
        this.suggestions = provider;
        return this;
    }

    @Override
    protected RequiredArgumentBuilder<S, T> getThis() {
        return this;
    }

    @Override
    public boolean isGreedy() {
        return type.isGreedy();
    }

    @Override
    public boolean accept(String word, CommandContext<S> context) throws CommandSyntaxException {
        context.putArgument(name, type.parse(word));
        return true;
    }

    @Override
    public void suggest(CommandContext<S> context, SuggestionsBuilder builder) throws CommandSyntaxException {
        // Without a provider nothing is offered, whereas Brigadier falls back to the argument
        // type's own completions, such as true and false for a bool.
        if (suggestions != null) {
            suggestions.getSuggestions(context, builder);
        }
    }
}
