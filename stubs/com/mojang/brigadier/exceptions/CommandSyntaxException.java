// Stand-in for Mojang's Brigadier CommandSyntaxException: a command that can't be parsed or run.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        // No stack trace is recorded; Brigadier's records one unless ENABLE_COMMAND_STACK_TRACES
        // is off.
        super(message, null, false, false);
    }
}
