// Stand-in for Brigadier: a command parse or run error with the input and the cursor where it went wrong.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;
import org.jetbrains.annotations.Nullable;

public class CommandSyntaxException extends Exception {
    public static BuiltInExceptions BUILT_IN_EXCEPTIONS = new BuiltInExceptions();
    private final Message message;
    private final @Nullable String input;
    private final int cursor;

    public CommandSyntaxException(Message message, @Nullable String input, int cursor) {
        super(message.getString(), null, false, false);
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    public Message getRawMessage() { return message; }
    public @Nullable String getInput() { return input; }
    public int getCursor() { return cursor; }
}
