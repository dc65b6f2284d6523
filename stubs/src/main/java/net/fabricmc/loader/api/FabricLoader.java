// Stand-in for the Fabric loader: answers the game and config folders that Main chose.
package net.fabricmc.loader.api;

import java.nio.file.Path;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    private Path gameDir = Path.of("run").toAbsolutePath();

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public Path getGameDir() {
        return gameDir;
    }

    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    /** Stand-in extra: Main sets the game folder before the entrypoints run. */
    public void setGameDir(Path dir) {
        this.gameDir = dir.toAbsolutePath().normalize();
    }
}
