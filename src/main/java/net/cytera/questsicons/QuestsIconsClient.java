/*
 * Client entry point: on client start it hands all quest client setup to ClientQuests.init.
 */
package net.cytera.questsicons;

import net.fabricmc.api.ClientModInitializer;
import net.cytera.questsicons.client.ClientQuests;

public class QuestsIconsClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        ClientQuests.init();
    }
}
