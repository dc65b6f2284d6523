// Stand-in for Brigadier: the built-in errors, with the game's texts (translation keys with English fallbacks).
package com.mojang.brigadier.exceptions;

import net.minecraft.network.chat.Component;

public class BuiltInExceptions {
    private static SimpleCommandExceptionType simple(String key, String english) {
        return new SimpleCommandExceptionType(Component.translatableWithFallback(key, english));
    }

    private static DynamicCommandExceptionType dynamic(String key, String english) {
        return new DynamicCommandExceptionType(arg -> Component.translatableWithFallback(key, english, arg));
    }

    private final SimpleCommandExceptionType readerExpectedStartOfQuote = simple("parsing.quote.expected.start", "Expected quote to start a string");
    private final SimpleCommandExceptionType readerExpectedEndOfQuote = simple("parsing.quote.expected.end", "Unclosed quoted string");
    private final DynamicCommandExceptionType readerInvalidEscape = dynamic("parsing.quote.escape", "Invalid escape sequence '\\%s' in quoted string");
    private final DynamicCommandExceptionType readerInvalidInt = dynamic("parsing.int.invalid", "Invalid integer '%s'");
    private final SimpleCommandExceptionType readerExpectedInt = simple("parsing.int.expected", "Expected integer");
    private final DynamicCommandExceptionType readerExpectedSymbol = dynamic("parsing.expected", "Expected '%s'");
    private final DynamicCommandExceptionType literalIncorrect = dynamic("argument.literal.incorrect", "Expected literal %s");
    private final SimpleCommandExceptionType dispatcherUnknownCommand = simple("command.unknown.command", "Unknown or incomplete command, see below for error");
    private final SimpleCommandExceptionType dispatcherUnknownArgument = simple("command.unknown.argument", "Incorrect argument for command");
    private final SimpleCommandExceptionType dispatcherExpectedArgumentSeparator = simple("command.expected.separator", "Expected whitespace to end one argument, but found trailing data");
    private final DynamicCommandExceptionType dispatcherParseException = dynamic("command.exception", "Could not parse command: %s");

    public SimpleCommandExceptionType readerExpectedStartOfQuote() { return readerExpectedStartOfQuote; }
    public SimpleCommandExceptionType readerExpectedEndOfQuote() { return readerExpectedEndOfQuote; }
    public DynamicCommandExceptionType readerInvalidEscape() { return readerInvalidEscape; }
    public DynamicCommandExceptionType readerInvalidInt() { return readerInvalidInt; }
    public SimpleCommandExceptionType readerExpectedInt() { return readerExpectedInt; }
    public DynamicCommandExceptionType readerExpectedSymbol() { return readerExpectedSymbol; }
    public DynamicCommandExceptionType literalIncorrect() { return literalIncorrect; }
    public SimpleCommandExceptionType dispatcherUnknownCommand() { return dispatcherUnknownCommand; }
    public SimpleCommandExceptionType dispatcherUnknownArgument() { return dispatcherUnknownArgument; }
    public SimpleCommandExceptionType dispatcherExpectedArgumentSeparator() { return dispatcherExpectedArgumentSeparator; }
    public DynamicCommandExceptionType dispatcherParseException() { return dispatcherParseException; }
}
