// Stand-in for Brigadier: the built-in errors, with the game's texts (translation keys with English fallbacks).
package com.mojang.brigadier.exceptions;

import net.minecraft.network.chat.Component;

public class BuiltInExceptions {
    private static SimpleCommandExceptionType error(String key, String english, Object... args) {
        return new SimpleCommandExceptionType(Component.translatableWithFallback(key, english, args));
    }

    /**
     * The literal is taken here and a simple type returned, where Brigadier's is dynamic; every
     * call builds a new type.
     */
    public SimpleCommandExceptionType literalIncorrect(String literal) { return error("argument.literal.incorrect", "Expected literal %s", literal); }
    public SimpleCommandExceptionType dispatcherUnknownArgument() { return error("command.unknown.argument", "Incorrect argument for command"); }

    public SimpleCommandExceptionType dispatcherUnknownCommand() {
        return error("command.unknown.command", "Unknown or incomplete command, see below for error");
    }

    public SimpleCommandExceptionType dispatcherExpectedArgumentSeparator() {
        return error("command.expected.separator", "Expected whitespace to end one argument, but found trailing data");
    }

    public SimpleCommandExceptionType dispatcherParseException(String message) {
        return error("command.exception", "Could not parse command: %s", message);
    }
}
