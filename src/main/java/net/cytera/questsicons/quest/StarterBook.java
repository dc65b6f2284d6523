/*
 * Builds in memory a default quest book with one chapter of two quests: a checkmark quest that
 * rewards 50 XP, and a dependent quest asking for 8 "#minecraft:logs" items that rewards 4 apples.
 * Each id comes from QuestObject.hashId over a fixed key, and each child's parent back-reference
 * is set before it is added. rebuild() runs once at the end, after everything is attached.
 */
package net.cytera.questsicons.quest;

import net.cytera.questsicons.quest.reward.Rewards;
import net.cytera.questsicons.quest.task.Task;
import net.cytera.questsicons.quest.task.Tasks;

/**
 * Creates the starter quest book, with an example chapter and quests.
 */
public final class StarterBook {

	private StarterBook() {
	}

	/** Builds the starter book with its chapter and quests wired up. */
	public static QuestBook create() {
		QuestBook b = new QuestBook();
		b.title = "Quest Book";
		b.icon = ItemSpec.of("questsicons:quest_book");

		Chapter c = new Chapter();
		c.book = b;
		c.id = QuestObject.hashId("chapter/getting_started");
		c.filename = "getting_started";
		c.title = "&6Getting Started";
		c.icon = ItemSpec.of("questsicons:icon_compass");
		c.subtitle.add("An example chapter. Edit it in game (edit mode) or in config/questsicons/quests.");
		b.chapters.add(c);

		Quest welcome = quest(c, "welcome", "&eWelcome!", 0D, 0D, "questsicons:quest_book");
		welcome.description.add("This is your quest book. Click a quest to see what to do.");
		welcome.description.add("");
		welcome.description.add("&7Tick the box to finish this quest.");
		welcome.tasks.add(task(welcome, new Tasks.CheckmarkTask(), "welcome/check"));
		Rewards.XpReward xp = new Rewards.XpReward();
		xp.id = QuestObject.hashId("welcome/xp");
		xp.quest = welcome;
		xp.xp = 50;
		welcome.rewards.add(xp);

		Quest wood = quest(c, "wood", "Punch a Tree", 2D, 0D, "");
		// Dependencies hold quest ids, so welcome.id must already be set, which quest() does.
		wood.dependencies.add(welcome.id);
		wood.description.add("Every adventure starts with wood.");
		Tasks.ItemTask logs = new Tasks.ItemTask();
		logs.item = ItemSpec.of("#minecraft:logs");
		logs.count = 8L;
		wood.tasks.add(task(wood, logs, "wood/logs"));
		Rewards.ItemReward apples = new Rewards.ItemReward();
		apples.id = QuestObject.hashId("wood/apples");
		apples.quest = wood;
		apples.item = ItemSpec.of("minecraft:apple");
		apples.count = 4;
		wood.rewards.add(apples);

		b.rebuild();
		return b;
	}

	private static Quest quest(Chapter c, String key, String title, double x, double y, String icon) {
		Quest q = new Quest();
		q.chapter = c;
		q.id = QuestObject.hashId("quest/" + key);
		q.title = title;
		q.x = x;
		q.y = y;

		// An empty icon string leaves the quest's default icon in place, as for the wood quest.
		if (!icon.isEmpty()) {
			q.icon = ItemSpec.of(icon);
		}

		c.quests.add(q);
		return q;
	}

	/**
	 * Returns the same instance with its own type, so callers keep e.g. ItemTask fields without a
	 * cast.
	 */
	private static <T extends Task> T task(Quest q, T t, String key) {
		t.id = QuestObject.hashId(key);
		t.quest = q;
		return t;
	}
}
