/*
 * Stand-in for Mojang's command library: turns the word typed for an argument into its value.
 */
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    T parse(String word) throws CommandSyntaxException;

    /** Whether the argument takes the rest of the line rather than one word. */
    default boolean isGreedy() {
        return false;
    }
}
