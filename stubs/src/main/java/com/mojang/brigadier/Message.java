// Stand-in for Brigadier: a text message (the game's Component is one).
package com.mojang.brigadier;

public interface Message {
    String getString();
}
