/*
 * Holds a named list of weighted item entries with an optional title and icon, reads and writes it
 * as a compound tag, and picks one entry at random in proportion to weight. The key is not stored
 * inside the tag; read receives it separately, from the file name or the map key.
 */
package net.cytera.questsicons.quest;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.util.RandomSource;

import org.jetbrains.annotations.Nullable;

public final class RewardTable {

	public static final class Entry {
		public ItemSpec item = ItemSpec.EMPTY;
		public int count = 1;
		public int weight = 10;

		public static Entry read(CompoundTag c) {
			Entry e = new Entry();
			e.item = ItemSpec.read(c.get("item"));
			// A missing count falls back to the item's own count.
			e.count = c.getIntOr("count", e.item.count());
			e.weight = c.getIntOr("weight", 10);
			return e;
		}

		public CompoundTag write() {
			CompoundTag c = new CompoundTag();
			c.put("item", item.write());
			// Omitted only when it equals the item's count, which read() falls back to.
			if (count != item.count()) {
				c.putInt("count", count);
			}
			c.putInt("weight", weight);
			return c;
		}
	}

	public String key = "";
	public String title = "";
	public ItemSpec icon = ItemSpec.EMPTY;
	public final List<Entry> entries = new ArrayList<>();

	public static RewardTable read(String key, CompoundTag tag) {
		RewardTable t = new RewardTable();
		t.key = key;
		t.title = tag.getStringOr("title", "");
		t.icon = ItemSpec.read(tag.get("icon"));
		for (Tag e : tag.getListOrEmpty("entries")) {
			if (e instanceof CompoundTag c) {
				t.entries.add(Entry.read(c));
			}
		}
		return t;
	}

	public CompoundTag write() {
		CompoundTag tag = new CompoundTag();
		if (!title.isEmpty()) {
			tag.putString("title", title);
		}
		if (!icon.isEmpty()) {
			tag.put("icon", icon.write());
		}
		ListTag l = new ListTag();
		for (Entry e : entries) {
			l.add(e.write());
		}
		tag.put("entries", l);
		return tag;
	}

	/** Weighted pick, or {@code null} when empty / all weights are zero. */
	@Nullable
	public static Entry pick(List<Entry> entries, RandomSource random) {
		int total = 0;
		for (Entry e : entries) {
			// Negative weights count as zero, both here and in the walk below.
			total += Math.max(0, e.weight);
		}
		if (total <= 0) {
			return null;
		}
		// With weights 10, 0, 30 the total is 40; a roll of 25 leaves 15 after the first entry,
		// still 15 after the zero-weight one, and -15 after the third, so the third is returned.
		int roll = random.nextInt(total);
		for (Entry e : entries) {
			roll -= Math.max(0, e.weight);
			if (roll < 0) {
				return e;
			}
		}
		return entries.get(entries.size() - 1);
	}
}
