// Stand-in for Brigadier: the node whose children are suggested at a cursor, and where the suggestion starts.
package com.mojang.brigadier.context;

import com.mojang.brigadier.tree.CommandNode;

public record SuggestionContext<S>(CommandNode<S> parent, int startPos) {
}
