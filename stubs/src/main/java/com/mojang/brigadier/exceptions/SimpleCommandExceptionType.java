// Stand-in for Brigadier: an error kind with a fixed message.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;
import com.mojang.brigadier.StringReader;

public class SimpleCommandExceptionType {
    private final Message message;

    public SimpleCommandExceptionType(Message message) { this.message = message; }
    /**
     * Unlike Brigadier's, the exception made here keeps no link back to this type.
     */
    public CommandSyntaxException create() { return new CommandSyntaxException(message, null, -1); }

    public CommandSyntaxException createWithContext(StringReader reader) {
        return new CommandSyntaxException(message, reader.getString(), reader.getCursor());
    }
}
