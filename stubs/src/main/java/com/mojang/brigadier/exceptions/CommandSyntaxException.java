/*
 * Stand-in for Mojang's command library: a command line that cannot be parsed or used.
 */
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
