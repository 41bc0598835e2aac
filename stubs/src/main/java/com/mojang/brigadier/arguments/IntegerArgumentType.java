/*
 * Stand-in for Mojang's command library: a whole-number argument with a lower bound.
 */
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class IntegerArgumentType implements ArgumentType<Integer> {
    private final int minimum;

    private IntegerArgumentType(int minimum) {
        this.minimum = minimum;
    }

    public static IntegerArgumentType integer(int min) {
        return new IntegerArgumentType(min);
    }

    public static int getInteger(CommandContext<?> context, String name) {
        return context.getArgument(name, Integer.class);
    }

    @Override
    public Integer parse(String word) throws CommandSyntaxException {
        int value;
        try {
            // Integer.parseInt takes a leading +, which Brigadier's integer argument refuses.
            value = Integer.parseInt(word);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Se esperaba un entero, se encontro '" + word + "'");
        }
        if (value < minimum) {
            throw new CommandSyntaxException("El entero no puede ser menor que " + minimum + ", se encontro " + value);
        }
        return value;
    }
}
