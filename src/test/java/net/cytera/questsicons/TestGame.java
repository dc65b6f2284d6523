package net.cytera.questsicons;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.main.Main;
import net.minecraft.server.level.ServerPlayer;

/**
 * Starts the stand-in game as its Main does, once per JVM in one temporary game folder: the mod's
 * entrypoints and QuestServer.DIR are static, so every test class shares this game.
 */
public final class TestGame {
    private static Path dir;
    private static Main game;

    private TestGame() {}

    public static synchronized Main get() {
        if (game == null) {
            try {
                dir = Files.createTempDirectory("questsicons-game");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            game = Main.start(dir, "Dev");
        }
        return game;
    }

    /** Stops the game (saving) and starts it again on the same folder. */
    public static synchronized Main restart() {
        get().stop();
        game = Main.start(dir, "Dev");
        return game;
    }

    /** The local player, whose client the tests drive. */
    public static ServerPlayer dev() {
        return get().player("Dev");
    }

    public static Path dir() {
        get();
        return dir;
    }

    /** Runs console lines and returns the chat lines they printed. */
    public static String run(String... lines) {
        Main g = get();
        int from = g.chat.size();
        for (String l : lines) g.run(l);
        return String.join("\n", g.chat.subList(from, g.chat.size()));
    }
}
