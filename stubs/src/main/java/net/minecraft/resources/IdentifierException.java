// Stand-in for Minecraft: thrown when an identifier has characters the game does not allow.
package net.minecraft.resources;

public class IdentifierException extends RuntimeException {
    public IdentifierException(String message) { super(message); }
}
