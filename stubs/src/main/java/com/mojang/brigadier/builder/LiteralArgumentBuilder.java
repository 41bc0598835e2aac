/*
 * Stand-in for Mojang's command library: a node that takes one fixed word.
 */
package com.mojang.brigadier.builder;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String literal;

    private LiteralArgumentBuilder(String literal) {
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
    public boolean accept(String word, CommandContext<S> context) {
        return literal.equals(word);
    }

    @Override
    public void suggest(CommandContext<S> context, SuggestionsBuilder builder) {
        // This match is case-sensitive, while Brigadier compares the literal and the typed text in
        // lower case.
        if (literal.startsWith(builder.getRemaining())) {
            builder.suggest(literal);
        }
    }
}
