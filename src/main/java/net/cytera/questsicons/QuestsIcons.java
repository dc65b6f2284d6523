package net.cytera.questsicons;

import net.fabricmc.api.ModInitializer;
import net.cytera.questsicons.item.ModItemGroup;
import net.cytera.questsicons.item.ModItems;
import net.cytera.questsicons.net.QuestNet;
import net.cytera.questsicons.server.QuestCommands;
import net.cytera.questsicons.server.QuestServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Common entry point, run on both client and dedicated server. Client-only setup such as keys, HUD
 * and screens lives in QuestsIconsClient.
 */
public class QuestsIcons implements ModInitializer {
	public static final String MOD_ID = "questsicons";

    // This logger is used to write text to the console and the log file.
    // It is considered best practice to use your mod id as the logger's name.
    // That way, it's clear which mod wrote info, warnings, and errors.
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	@Override
	public void onInitialize() {
		ModItems.registerModItems();
		ModItemGroup.registerItemGroups();

        QuestNet.register();
        QuestServer.init();
        QuestCommands.init();
	}
}
