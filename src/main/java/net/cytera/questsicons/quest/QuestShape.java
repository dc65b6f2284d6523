/*
 * Lists the quest shapes; each maps to its lowercase name as a string id, and byName reverses this
 * case-insensitively.
 */
package net.cytera.questsicons.quest;

import java.util.Locale;

public enum QuestShape {
	CIRCLE,
	SQUARE,
	RSQUARE,
	DIAMOND,
	PENTAGON,
	HEXAGON,
	OCTAGON,
	HEART,
	GEAR,
	STAR;

	public String id() {
		return name().toLowerCase(Locale.ROOT);
	}

	public static QuestShape byName(String s, QuestShape fallback) {
		if (s == null || s.isEmpty() || s.equals("default")) {
			return fallback;
		}
		try {
			return valueOf(s.toUpperCase(Locale.ROOT));
		} catch (IllegalArgumentException e) {
			return fallback;
		}
	}

	/**
	 * Cycles in declaration order, so STAR wraps to CIRCLE.
	 */
	public QuestShape next() {
		return values()[(ordinal() + 1) % values().length];
	}
}
