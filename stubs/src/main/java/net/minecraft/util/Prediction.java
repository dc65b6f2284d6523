// Stand-in for Minecraft: whether an action (such as a drop) is predicted on the client or left to the server.
package net.minecraft.util;

public enum Prediction {
    SERVER_ONLY,
    CLIENT_PREDICTED
}
