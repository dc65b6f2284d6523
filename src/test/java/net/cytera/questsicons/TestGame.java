package net.cytera.questsicons;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.cytera.questsicons.quest.StarterBook;
import net.cytera.questsicons.server.QuestServer;
import net.minecraft.client.main.Main;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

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

    /** Empties every slot of the local player's inventory. */
    public static void clearInventory() {
        for (int i = 0; i < 41; i++) dev().getInventory().setItem(i, ItemStack.EMPTY);
    }

    /** Writes the starter book back over the quest files and reloads it, undoing a test's book changes. */
    public static void restoreStarterBook() throws IOException {
        StarterBook.create().save(QuestServer.DIR);
        run("/quests reload");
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
