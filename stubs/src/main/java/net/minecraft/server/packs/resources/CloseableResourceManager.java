// Stand-in for Minecraft: the data pack resources handed to reload listeners (the stand-in has no data packs).
package net.minecraft.server.packs.resources;

public interface CloseableResourceManager extends AutoCloseable {
    CloseableResourceManager EMPTY = () -> {};

    @Override
    void close();
}
