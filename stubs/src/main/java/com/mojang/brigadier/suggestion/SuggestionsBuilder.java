/*
 * Stand-in for Mojang's command library: gathers completions for the partly typed word.
 */
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;

public class SuggestionsBuilder {
    private final String remaining;
    private final List<String> list = new ArrayList<>();

    public SuggestionsBuilder(String remaining) {
        this.remaining = remaining;
    }

    public String getRemaining() {
        return remaining;
    }

    public void suggest(String text) {
        list.add(text);
    }

    public Suggestions build() {
        return new Suggestions(list);
    }
}
