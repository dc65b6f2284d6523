/*
 * Holds a quest book's settings, chapter groups, chapters and reward tables, and keeps id-keyed
 * lookup maps for chapters, quests, tasks and rewards. The maps and back-references are filled
 * only by rebuild, which readAll and load call last; code that edits the object graph must call it
 * again before lookups, dependents or newId see the change. Two storage forms share writeData and
 * readData: one compound tag holding everything, or a folder with data.snbt, chapter_groups.snbt
 * and one file per chapter and per reward table. Saving to a folder also deletes .snbt files for
 * chapters and tables no longer in the book, except files that failed to load.
 */
package net.cytera.questsicons.quest;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongArrayList;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.Stream;

import net.cytera.questsicons.QuestsIcons;
import net.cytera.questsicons.quest.reward.Reward;
import net.cytera.questsicons.quest.task.Task;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

import org.jetbrains.annotations.Nullable;

/** A quest book. Owns every quest object and its in-memory indices. */
public final class QuestBook {

	public String title = "Quest Book";
	public ItemSpec icon = ItemSpec.EMPTY;
	/**
	 * Stored as the lowercase shape id, e.g. "circle", not as the enum.
	 */
	public String defaultShape = QuestShape.CIRCLE.id();
	public boolean defaultTeamReward = false;
	public boolean giveBookOnFirstJoin = true;
	public String background = "";

	public final List<ChapterGroup> groups = new ArrayList<>();
	/** Sorted by orderIndex on rebuild. */
	public final List<Chapter> chapters = new ArrayList<>();
	/**
	 * Insertion-ordered, so tables are written back in the order they were read, which load makes
	 * file-name order.
	 */
	public final Map<String, RewardTable> rewardTables = new LinkedHashMap<>();
	/** Chapter and table files that failed to parse on load; save keeps them on disk. */
	private final Set<Path> unreadFiles = new HashSet<>();

	/**
	 * No read or write method here reads or sets this field.
	 */
	public transient HolderLookup.@Nullable Provider registries;

	/**
	 * These five maps are cleared and refilled only by rebuild, so they lag behind any edit made
	 * since the last call.
	 */
	private final Long2ObjectOpenHashMap<Quest> quests = new Long2ObjectOpenHashMap<>();
	private final Long2ObjectOpenHashMap<Task> tasks = new Long2ObjectOpenHashMap<>();
	private final Long2ObjectOpenHashMap<Reward> rewards = new Long2ObjectOpenHashMap<>();
	private final Long2ObjectOpenHashMap<Chapter> chapterById = new Long2ObjectOpenHashMap<>();
	/**
	 * Maps a quest id to the ids of quests that list it as a dependency; the key need not belong
	 * to a known quest.
	 */
	private final Long2ObjectOpenHashMap<LongArrayList> dependents = new Long2ObjectOpenHashMap<>();

	@Nullable
	public Quest quest(long id) {
		return quests.get(id);
	}

	@Nullable
	public Task task(long id) {
		return tasks.get(id);
	}

	@Nullable
	public Reward reward(long id) {
		return rewards.get(id);
	}

	@Nullable
	public Chapter chapter(long id) {
		return chapterById.get(id);
	}

	public Iterable<Quest> allQuests() {
		return quests.values();
	}

	public Iterable<Task> allTasks() {
		return tasks.values();
	}

	/**
	 * When no quest depends on the id, a fresh empty list is returned and not stored, so adding to
	 * it does not change the index.
	 */
	public LongArrayList dependents(long questId) {
		LongArrayList l = dependents.get(questId);
		return l == null ? new LongArrayList() : l;
	}

	/** Rebuild back-references and all indices after loading/editing the object graph. */
	public void rebuild() {
		// List.sort is stable, so chapters with equal orderIndex keep their current order, which
		// after load is file-name order.
		chapters.sort(Comparator.comparingInt(c -> c.orderIndex));
		quests.clear();
		tasks.clear();
		rewards.clear();
		chapterById.clear();
		dependents.clear();
		Set<Long> seen = new HashSet<>();
		for (Chapter c : chapters) {
			c.book = this;
			chapterById.put(c.id, c);
			for (Quest q : c.quests) {
				q.chapter = c;
				// A duplicate id is only logged; the later quest overwrites the earlier one in the
				// map, so lookups reach only the last one.
				if (!seen.add(q.id)) {
					QuestsIcons.LOGGER.warn("Duplicate quest id {} in chapter {}", q.idString(), c.filename);
				}
				quests.put(q.id, q);
				for (Task t : q.tasks) {
					t.quest = q;
					tasks.put(t.id, t);
				}
				for (Reward r : q.rewards) {
					r.quest = q;
					rewards.put(r.id, r);
				}
			}
		}
		// Runs after the first pass so every quest is indexed first; e.g. quest B listing A adds
		// B's id under key A.
		for (Quest q : quests.values()) {
			for (long dep : q.dependencies) {
				dependents.computeIfAbsent(dep, k -> new LongArrayList()).add(q.id);
			}
		}
	}

	public long newId() {
		long id;
		do {
			// Masking with Long.MAX_VALUE clears the sign bit, so ids are non-negative, and zero
			// is rejected because load treats a zero chapter id as unset. Only ids indexed at the
			// last rebuild are checked.
			id = ThreadLocalRandom.current().nextLong() & Long.MAX_VALUE;
		} while (id == 0 || quests.containsKey(id) || tasks.containsKey(id) || rewards.containsKey(id)
				|| chapterById.containsKey(id));
		return id;
	}

	// region Serialization

	/** Full SNBT form of the book in a single tag. */
	public CompoundTag writeAll() {
		// Starts from the same settings tag that save writes to data.snbt and adds groups,
		// chapters and tables under their own keys.
		CompoundTag tag = writeData();
		ListTag gl = new ListTag();
		for (ChapterGroup g : groups) {
			gl.add(g.write());
		}
		tag.put("chapter_groups", gl);
		ListTag cl = new ListTag();
		for (Chapter c : chapters) {
			cl.add(c.write());
		}
		tag.put("chapters", cl);
		CompoundTag tables = new CompoundTag();
		rewardTables.forEach((k, t) -> tables.put(k, t.write()));
		tag.put("reward_tables", tables);
		return tag;
	}

	public static QuestBook readAll(CompoundTag tag) {
		QuestBook b = new QuestBook();
		b.readData(tag);
		for (Tag t : tag.getListOrEmpty("chapter_groups")) {
			if (t instanceof CompoundTag c) {
				b.groups.add(ChapterGroup.read(c));
			}
		}
		// Unlike load, no file name is set here and a chapter read with id zero gets no fallback
		// id.
		for (Tag t : tag.getListOrEmpty("chapters")) {
			if (t instanceof CompoundTag c) {
				Chapter ch = new Chapter();
				ch.book = b;
				ch.read(c);
				b.chapters.add(ch);
			}
		}
		CompoundTag tables = tag.getCompoundOrEmpty("reward_tables");
		for (String k : tables.keySet()) {
			b.rewardTables.put(k, RewardTable.read(k, tables.getCompoundOrEmpty(k)));
		}
		// Each chapter already has book set, but rebuild is still needed for quest back-references
		// and the indices.
		b.rebuild();
		return b;
	}

	private CompoundTag writeData() {
		CompoundTag tag = new CompoundTag();
		tag.putString("title", title);
		// Icon and background are left out when empty, so readData falls back to its defaults for
		// them.
		if (!icon.isEmpty()) {
			tag.put("icon", icon.write());
		}
		tag.putString("default_quest_shape", defaultShape);
		tag.putBoolean("default_reward_team", defaultTeamReward);
		tag.putBoolean("give_book_on_first_join", giveBookOnFirstJoin);
		if (!background.isEmpty()) {
			tag.putString("background", background);
		}
		return tag;
	}

	private void readData(CompoundTag tag) {
		// A missing title keeps the field's current value, which on a new book is "Quest Book";
		// the other keys fall back to the field initializers' values.
		title = tag.getStringOr("title", title);
		icon = ItemSpec.read(tag.get("icon"));
		defaultShape = tag.getStringOr("default_quest_shape", QuestShape.CIRCLE.id());
		defaultTeamReward = tag.getBooleanOr("default_reward_team", false);
		giveBookOnFirstJoin = tag.getBooleanOr("give_book_on_first_join", true);
		background = tag.getStringOr("background", "");
	}

	// endregion

	// region Folder storage

	public static QuestBook load(Path dir) throws IOException {
		QuestBook b = new QuestBook();
		Path data = dir.resolve("data.snbt");
		// Each part is optional: a missing data file keeps the defaults, and a missing group file
		// or folder adds nothing.
		if (Files.exists(data)) {
			b.readData(Snbt.read(data));
		}
		Path groups = dir.resolve("chapter_groups.snbt");
		if (Files.exists(groups)) {
			for (Tag t : Snbt.read(groups).getListOrEmpty("chapter_groups")) {
				if (t instanceof CompoundTag c) {
					b.groups.add(ChapterGroup.read(c));
				}
			}
		}
		Path chapters = dir.resolve("chapters");
		if (Files.isDirectory(chapters)) {
			try (Stream<Path> files = Files.list(chapters)) {
				// Sorting by path makes the read order, and so the order of chapters with equal
				// orderIndex, independent of directory listing order.
				for (Path f : files.filter(p -> p.toString().endsWith(".snbt")).sorted().toList()) {
					try {
						Chapter c = new Chapter();
						c.book = b;
						String name = f.getFileName().toString();
						// Drops the five-character ".snbt" suffix, e.g. "intro.snbt" gives
						// filename "intro".
						c.filename = name.substring(0, name.length() - 5);
						c.read(Snbt.read(f));
						if (c.id == 0) {
							// A chapter without an id gets one hashed from its file name, e.g.
							// "chapter/intro", so it keeps the same id on every load while the
							// file keeps its name.
							c.id = QuestObject.hashId("chapter/" + c.filename);
						}
						b.chapters.add(c);
					} catch (Exception e) {
						b.unreadFiles.add(f);
						QuestsIcons.LOGGER.error("Could not read quest chapter {}: {}", f, e.getMessage());
					}
				}
			}
		}
		Path tables = dir.resolve("reward_tables");
		if (Files.isDirectory(tables)) {
			try (Stream<Path> files = Files.list(tables)) {
				for (Path f : files.filter(p -> p.toString().endsWith(".snbt")).sorted().toList()) {
					try {
						String name = f.getFileName().toString();
						String key = name.substring(0, name.length() - 5);
						b.rewardTables.put(key, RewardTable.read(key, Snbt.read(f)));
					} catch (Exception e) {
						b.unreadFiles.add(f);
						QuestsIcons.LOGGER.error("Could not read reward table {}: {}", f, e.getMessage());
					}
				}
			}
		}
		b.rebuild();
		return b;
	}

	public void save(Path dir) throws IOException {
		// Also creates dir itself, so the writes below do not fail on a new folder.
		Files.createDirectories(dir.resolve("chapters"));
		Snbt.write(dir.resolve("data.snbt"), writeData());

		CompoundTag g = new CompoundTag();
		ListTag gl = new ListTag();
		for (ChapterGroup cg : groups) {
			gl.add(cg.write());
		}
		g.put("chapter_groups", gl);
		Snbt.write(dir.resolve("chapter_groups.snbt"), g);

		Set<String> written = new HashSet<>();
		for (Chapter c : chapters) {
			if (c.filename.isEmpty()) {
				// A chapter with no file name, such as one read by readAll, is named "chapter_"
				// followed by its sixteen-digit id in lowercase hex.
				c.filename = "chapter_" + c.idString().toLowerCase();
			}
			Snbt.write(dir.resolve("chapters").resolve(c.filename + ".snbt"), c.write());
			written.add(c.filename + ".snbt");
		}
		// This must run after the writes. Any .snbt file not written in this save is deleted,
		// which removes chapters that were renamed or removed. Files that failed to parse are kept.
		try (Stream<Path> files = Files.list(dir.resolve("chapters"))) {
			for (Path f : files.toList()) {
				// unreadFiles holds paths as listed during load, so this exclusion matches only
				// when save gets the same directory path that load used.
				if (f.toString().endsWith(".snbt") && !written.contains(f.getFileName().toString()) && !unreadFiles.contains(f)) {
					Files.delete(f);
				}
			}
		}

		Set<String> writtenTables = new HashSet<>();
		if (!rewardTables.isEmpty()) {
			Files.createDirectories(dir.resolve("reward_tables"));
			for (RewardTable t : rewardTables.values()) {
				Snbt.write(dir.resolve("reward_tables").resolve(t.key + ".snbt"), t.write());
				writtenTables.add(t.key + ".snbt");
			}
		}
		// As with chapters, the files of tables removed from the book are deleted.
		if (Files.isDirectory(dir.resolve("reward_tables"))) {
			try (Stream<Path> files = Files.list(dir.resolve("reward_tables"))) {
				for (Path f : files.toList()) {
					if (f.toString().endsWith(".snbt") && !writtenTables.contains(f.getFileName().toString()) && !unreadFiles.contains(f)) {
						Files.delete(f);
					}
				}
			}
		}
	}

	// endregion

	public int questCount() {
		// Counts distinct ids indexed at the last rebuild, so duplicated quests count once.
		return quests.size();
	}
}
