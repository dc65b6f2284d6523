// Stand-in for Brigadier: a parsed command ready to run: source, arguments, command, and the redirect's child.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import java.util.List;
import java.util.Map;
import org.jetbrains.annotations.Nullable;

public class CommandContext<S> {
    private final S source;
    private final Map<String, Object> arguments;
    private final @Nullable Command<S> command;
    private final List<ParsedCommandNode<S>> nodes;
    private final @Nullable CommandContext<S> child;

    public CommandContext(S source, Map<String, Object> arguments, @Nullable Command<S> command,
            List<ParsedCommandNode<S>> nodes, @Nullable CommandContext<S> child) {
        this.source = source;
        this.arguments = arguments;
        this.command = command;
        this.nodes = nodes;
        this.child = child;
    }

    public S getSource() { return source; }

    public <V> V getArgument(String name, Class<V> clazz) {
        Object result = arguments.get(name);
        if (result == null) throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        // Brigadier maps primitive classes to their wrappers first; with isInstance here, asking
        // for int.class finds no match and throws.
        if (clazz.isInstance(result)) return clazz.cast(result);
        throw new IllegalArgumentException("Argument '" + name + "' is defined as " + result.getClass().getSimpleName() + ", not " + clazz);
    }

    public @Nullable CommandContext<S> getChild() { return child; }
    public @Nullable Command<S> getCommand() { return command; }
    public boolean hasNodes() { return !nodes.isEmpty(); }
}
