/*
 * Exposes the package-private Tasks.name title formatter outside this package.
 */
package net.cytera.questsicons.quest.task;

import net.minecraft.network.chat.Component;

public final class TasksNames {
    private TasksNames() {
    }

    public static Component pretty(String id) {
        return Tasks.name(id);
    }
}
