/*
 * Converts between SNBT text and Minecraft NBT tags in both directions. Parsing is a single-pass
 * recursive descent: one instance holds the text, a cursor and a line counter. value() picks
 * compound(), list(), quoted() or bare() plus literal() from the next character, and skipWs() runs
 * between tokens so comments and commas drop out. Writing is static and recursive: it sorts
 * compound keys with KEY_ORDER and lays out each compound and list either inline or one entry per
 * line. Files are read as UTF-8 and written through a sibling temporary file.
 */
package net.cytera.questsicons.quest;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.nbt.ByteArrayTag;
import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongArrayTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.ShortTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

/**
 * A small SNBT (stringified NBT) parser and writer for the quest files. Supports compounds, lists,
 * typed arrays, strings, booleans and numbers with type suffixes (e.g. {@code 2b}, {@code 1.5f},
 * {@code 20L}). Writing produces indented files with a fixed key order.
 */
public final class Snbt {

	private final String s;
	/**
	 * Cursor into s; every reader method advances it past exactly what it consumed.
	 */
	private int pos;
	/**
	 * One-based line used only in error messages; every consumed newline must increment it, or
	 * reported lines drift.
	 */
	private int line = 1;

	private Snbt(String s) {
		this.s = s;
	}

	public static CompoundTag read(Path file) throws IOException {
		return parse(Files.readString(file, StandardCharsets.UTF_8));
	}

	/**
	 * Trailing whitespace is skipped after the root value, and a root that is a list or scalar is
	 * rejected.
	 */
	public static CompoundTag parse(String text) {
		Snbt p = new Snbt(text);
		p.skipWs();
		Tag t = p.value();
		p.skipWs();

		if (t instanceof CompoundTag c) {
			return c;
		}

		throw p.error("Root must be a compound {...}");
	}

	/** Parses a single value (any tag). */
	public static Tag parseValue(String text) {
		// Unlike parse, any tag type is accepted, e.g. "20L" yields a LongTag.
		Snbt p = new Snbt(text);
		p.skipWs();
		return p.value();
	}

	private IllegalArgumentException error(String msg) {
		return new IllegalArgumentException(msg + " (line " + line + ")");
	}

	/**
	 * Commas count as whitespace, so "{a:1 b:2}" and "{a:1, b:2}" parse alike. A "//" comment may
	 * start anywhere, while "#" starts a comment only as the first character of a line.
	 */
	private void skipWs() {
		while (pos < s.length()) {
			char c = s.charAt(pos);

			if (c == '\n') {
				line++;
				pos++;
			} else if (Character.isWhitespace(c) || c == ',') {
				// commas between entries are optional/ignored
				pos++;
			} else if (c == '/' && pos + 1 < s.length() && s.charAt(pos + 1) == '/') {
				// Stops on the newline without consuming it, so the first branch counts the line.
				while (pos < s.length() && s.charAt(pos) != '\n') {
					pos++;
				}
			} else if (c == '#' && (pos == 0 || s.charAt(pos - 1) == '\n')) {
				while (pos < s.length() && s.charAt(pos) != '\n') {
					pos++;
				}
			} else {
				return;
			}
		}
	}

	/**
	 * Every reader looks through this guard, so truncated input becomes an error carrying the
	 * current line.
	 */
	private char peek() {
		if (pos >= s.length()) {
			throw error("Unexpected end of file");
		}

		return s.charAt(pos);
	}

	private Tag value() {
		char c = peek();

		if (c == '{') {
			return compound();
		} else if (c == '[') {
			return list();
		} else if (c == '"' || c == '\'') {
			return StringTag.valueOf(quoted());
		} else {
			return literal(bare());
		}
	}

	private CompoundTag compound() {
		pos++; // '{'
		CompoundTag tag = new CompoundTag();

		while (true) {
			skipWs();

			if (peek() == '}') {
				pos++;
				return tag;
			}

			// Quoted keys allow any characters. Bare keys take only letters, digits and _-.+, so a
			// key starting with anything else reads as empty and hits the error below.
			String key = peek() == '"' || peek() == '\'' ? quoted() : bareKey();

			if (key.isEmpty()) {
				throw error("Expected a key");
			}

			// Commas and comments are not skipped between a key and its separator, so "key,: 1"
			// fails here; both ':' and '=' are accepted.
			skipWsNoComma();

			if (peek() != ':' && peek() != '=') {
				throw error("Expected ':' after key '" + key + "'");
			}

			pos++;
			skipWsNoComma();
			// A repeated key replaces the earlier value through put.
			tag.put(key, value());
		}
	}

	private void skipWsNoComma() {
		while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) {
			if (s.charAt(pos) == '\n') {
				line++;
			}

			pos++;
		}
	}

	private Tag list() {
		pos++; // '['
		skipWsNoComma();

		// Typed array: [B; ...], [I; ...], [L; ...]
		if (pos + 1 < s.length() && s.charAt(pos + 1) == ';' && "BIL".indexOf(Character.toUpperCase(s.charAt(pos))) >= 0) {
			char type = Character.toUpperCase(s.charAt(pos));
			pos += 2;
			List<Long> values = new ArrayList<>();

			while (true) {
				skipWs();

				if (peek() == ']') {
					pos++;
					break;
				}

				// Elements must be bare numeric tokens; any suffix is accepted and each value is
				// widened to long first.
				Tag t = literal(bare());

				if (t instanceof NumericTag n) {
					values.add(n.longValue());
				} else {
					throw error("Typed array needs numbers");
				}
			}

			return switch (type) {
				case 'B' -> {
					byte[] a = new byte[values.size()];

					for (int i = 0; i < a.length; i++) {
						// Narrowing keeps the low bits, so 300 becomes 44; int arrays narrow the
						// same way.
						a[i] = values.get(i).byteValue();
					}

					yield new ByteArrayTag(a);
				}
				case 'I' -> new IntArrayTag(values.stream().mapToInt(Long::intValue).toArray());
				default -> new LongArrayTag(values.stream().mapToLong(Long::longValue).toArray());
			};
		}

		ListTag list = new ListTag();

		while (true) {
			skipWs();

			if (peek() == ']') {
				pos++;
				break;
			}

			// Elements go through value(), so nested compounds and lists are allowed.
			list.add(value());
		}

		return list;
	}

	private String quoted() {
		char q = s.charAt(pos++);
		StringBuilder sb = new StringBuilder();

		while (true) {
			char c = peek();
			pos++;

			if (c == q) {
				return sb.toString();
			} else if (c == '\\') {
				char e = peek();
				pos++;

				switch (e) {
					case 'n' -> sb.append('\n');
					case 't' -> sb.append('\t');
					case 'u' -> {
						sb.append((char) Integer.parseInt(s.substring(pos, pos + 4), 16));
						pos += 4;
					}
					default -> sb.append(e);
				}
			} else {
				if (c == '\n') {
					line++;
				}

				sb.append(c);
			}
		}
	}

	private String bareKey() {
		int start = pos;

		while (pos < s.length()) {
			char c = s.charAt(pos);

			if (Character.isLetterOrDigit(c) || "_-.+".indexOf(c) >= 0) {
				pos++;
			} else {
				break;
			}
		}

		return s.substring(start, pos);
	}

	/**
	 * Accepts more characters than bareKey, so a value like "minecraft:apple" is one token, while
	 * ':' still ends a key.
	 */
	private String bare() {
		int start = pos;

		while (pos < s.length()) {
			char c = s.charAt(pos);

			if (Character.isLetterOrDigit(c) || "_-.+:/#$@!*&%?".indexOf(c) >= 0) {
				pos++;
			} else {
				break;
			}
		}

		return s.substring(start, pos);
	}

	/**
	 * "true" and "false" become bytes 1 and 0. Otherwise a trailing b, s, f, d or l (either case)
	 * picks the type when the rest is numeric, so "1.5f" gives a FloatTag. Unsuffixed integers
	 * give an IntTag when they fit and a LongTag otherwise ("3000000000"), and decimals or
	 * exponents give a DoubleTag ("1e5" is 100000.0). Tokens like "ab" end up as strings.
	 */
	private Tag literal(String v) {
		if (v.isEmpty()) {
			throw error("Unexpected character '" + peek() + "'");
		}

		if (v.equals("true")) {
			return ByteTag.valueOf(true);
		} else if (v.equals("false")) {
			return ByteTag.valueOf(false);
		}

		// Typed number suffixes: 2b, 1.5f, 1.5d, 20L, 3s
		try {
			char last = Character.toLowerCase(v.charAt(v.length() - 1));
			String num = v.substring(0, v.length() - 1);

			switch (last) {
				case 'b' -> {
					// Stems such as "128b" or "1.5b" throw NumberFormatException, which is caught
					// below, so the token stays a string.
					if (isNumber(num)) return ByteTag.valueOf(Byte.parseByte(num));
				}
				case 's' -> {
					if (isNumber(num)) return ShortTag.valueOf(Short.parseShort(num));
				}
				case 'f' -> {
					if (isNumber(num)) return FloatTag.valueOf(Float.parseFloat(num));
				}
				case 'd' -> {
					if (isNumber(num)) return DoubleTag.valueOf(Double.parseDouble(num));
				}
				case 'l' -> {
					if (isNumber(num)) return LongTag.valueOf(Long.parseLong(num));
				}
				default -> {
				}
			}

			if (v.matches("[-+]?\\d+")) {
				long l = Long.parseLong(v);

				if (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE) {
					return IntTag.valueOf((int) l);
				}

				return LongTag.valueOf(l);
			} else if (v.matches("[-+]?(\\d+\\.\\d*|\\.\\d+|\\d+)([eE][-+]?\\d+)?")) {
				return DoubleTag.valueOf(Double.parseDouble(v));
			}
		} catch (NumberFormatException e) {
			// not a valid number: keep it as a string
		}

		return StringTag.valueOf(v);
	}

	private static boolean isNumber(String n) {
		return n.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?");
	}

	// ---- writer ----

	private static final List<String> ORDER = List.of(
			"id", "type", "filename", "title", "subtitle", "icon", "group", "order_index",
			"default_quest_shape", "x", "y", "shape", "size", "dependencies", "dependency_requirement",
			"optional", "hide_until_deps_complete", "hide_dependency_lines", "description",
			"tasks", "rewards", "quests", "images"
	);

	/**
	 * Keys listed in ORDER come first in that order, and the rest follow alphabetically; {zeta,
	 * title, id, alpha} sorts to id, title, alpha, zeta.
	 */
	private static final Comparator<String> KEY_ORDER = (a, b) -> {
		int ia = ORDER.indexOf(a);
		int ib = ORDER.indexOf(b);

		if (ia >= 0 && ib >= 0) {
			return Integer.compare(ia, ib);
		} else if (ia >= 0) {
			return -1;
		} else if (ib >= 0) {
			return 1;
		}

		return a.compareTo(b);
	};

	public static String write(CompoundTag tag) {
		StringBuilder sb = new StringBuilder();
		write(sb, tag, 0);
		sb.append('\n');
		return sb.toString();
	}

	public static void write(Path file, CompoundTag tag) throws IOException {
		Files.createDirectories(file.getParent());
		// The text goes to "<name>.tmp" beside the target and is then moved over it in one atomic
		// step instead of being written in place.
		Path tmp = file.resolveSibling(file.getFileName() + ".tmp");
		Files.writeString(tmp, write(tag), StandardCharsets.UTF_8);
		Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
	}

	private static void indent(StringBuilder sb, int depth) {
		sb.append("\t".repeat(depth));
	}

	private static void write(StringBuilder sb, Tag tag, int depth) {
		if (tag instanceof CompoundTag c) {
			if (c.isEmpty()) {
				sb.append("{ }");
				return;
			}

			// Small compounds of simple scalars go inline.
			boolean inline = depth > 0 && c.size() <= 3 && c.keySet().stream().allMatch(k -> isSimple(c.get(k)));
			List<String> keys = new ArrayList<>(c.keySet());
			keys.sort(KEY_ORDER);

			if (inline) {
				sb.append("{ ");

				for (int i = 0; i < keys.size(); i++) {
					if (i > 0) sb.append(", ");
					sb.append(key(keys.get(i))).append(": ");
					write(sb, c.get(keys.get(i)), depth + 1);
				}

				sb.append(" }");
				return;
			}

			sb.append("{\n");

			for (String k : keys) {
				indent(sb, depth + 1);
				sb.append(key(k)).append(": ");
				write(sb, c.get(k), depth + 1);
				sb.append('\n');
			}

			indent(sb, depth);
			sb.append('}');
		} else if (tag instanceof ListTag l) {
			if (l.isEmpty()) {
				sb.append("[ ]");
				return;
			}

			boolean simple = l.stream().allMatch(Snbt::isSimple);

			// A scalar list stays on one line unless one of its strings is longer than 24
			// characters.
			if (simple && l.stream().noneMatch(t -> t instanceof StringTag st && st.value().length() > 24)) {
				sb.append("[");

				for (int i = 0; i < l.size(); i++) {
					sb.append(i > 0 ? ", " : "");
					write(sb, l.get(i), depth + 1);
				}

				sb.append("]");
				return;
			}

			sb.append("[\n");

			for (Tag t : l) {
				indent(sb, depth + 1);
				write(sb, t, depth + 1);
				sb.append('\n');
			}

			indent(sb, depth);
			sb.append(']');
		} else if (tag instanceof StringTag st) {
			sb.append(StringTag.quoteAndEscape(st.value()));
		} else if (tag instanceof ByteTag b) {
			// Bytes 0 and 1 print as false and true, which literal reads back as the same bytes; 5
			// prints as "5b".
			sb.append(b.byteValue() == 0 ? "false" : b.byteValue() == 1 ? "true" : b.byteValue() + "b");
		} else if (tag instanceof DoubleTag d) {
			double v = d.doubleValue();
			// Whole values below 1e9 print like "3.0d"; others use Double.toString, e.g.
			// "1.0E10d", which isNumber still accepts on reading.
			sb.append(v == Math.rint(v) && Math.abs(v) < 1e9 ? (long) v + ".0d" : v + "d");
		} else if (tag instanceof FloatTag f) {
			sb.append(f.floatValue()).append('f');
		} else if (tag instanceof LongTag lt) {
			sb.append(lt.longValue()).append('L');
		} else if (tag instanceof ShortTag sh) {
			sb.append(sh.shortValue()).append('s');
		} else if (tag instanceof IntTag i) {
			// No suffix: literal reads an unsuffixed in-range integer back as an IntTag.
			sb.append(i.intValue());
		} else {
			// Other tags, such as the typed arrays, use their own toString.
			sb.append(tag.toString());
		}
	}

	private static boolean isSimple(Tag t) {
		return !(t instanceof CompoundTag) && !(t instanceof ListTag);
	}

	/**
	 * Keys made only of bare-key characters stay unquoted; all others, the empty key included, are
	 * quoted so compound() can read them back.
	 */
	private static String key(String k) {
		return k.matches("[A-Za-z0-9_\\-.+]+") ? k : StringTag.quoteAndEscape(k);
	}
}
