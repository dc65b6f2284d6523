package net.cytera.questsicons.quest;

import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentSerialization;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.ItemStack;

/**
 * Shared base for every quest object: an id, a display title
 * (raw string or a JSON component) and an icon. Ids round-trip as 16 upper-case hex digits.
 */
public abstract class QuestObject {

	public long id;
	/** Either plain text, a {@code {translation.key}}, a JSON component or {@code &}-coded text. */
	public String title = "";
	public ItemSpec icon = ItemSpec.EMPTY;

	public String idString() {
		return idToString(id);
	}

	public static String idToString(long id) {
		// Example: 255 becomes "00000000000000FF".
		return String.format(Locale.ROOT, "%016X", id);
	}

	public static long parseId(String s) {
		if (s == null || s.isEmpty()) {
			return 0;
		}
		try {
			// Parsing is unsigned so ids with the top bit set round-trip: "FFFFFFFFFFFFFFFF" gives
			// -1. Any non-hex string falls back to a stable hash instead of failing.
			return Long.parseUnsignedLong(s.trim(), 16);
		} catch (NumberFormatException e) {
			return hashId(s);
		}
	}

	/** Stable non-zero id for a string (FNV-1a over its chars). */
	public static long hashId(String s) {
		long h = 0xCBF29CE484222325L;
		for (char c : s.toCharArray()) {
			h ^= c;
			h *= 0x100000001B3L;
		}
		// Zero is reserved for "no id", so a zero hash maps to 1.
		return h == 0 ? 1 : h;
	}

	protected void readBase(CompoundTag tag) {
		id = parseId(tag.getStringOr("id", ""));
		title = tag.getStringOr("title", "");
		icon = ItemSpec.read(tag.get("icon"));
	}

	protected void writeBase(CompoundTag tag) {
		tag.putString("id", idString());
		if (!title.isEmpty()) {
			tag.putString("title", title);
		}
		if (!icon.isEmpty()) {
			tag.put("icon", icon.write());
		}
	}

	public Component displayTitle() {
		return title.isEmpty() ? Component.literal("?") : text(title);
	}

	public ItemStack displayIcon(HolderLookup.Provider registries) {
		return icon.stack(registries);
	}

	/**
	 * Renders a quest text string: {@code {translation.key}}, a vanilla JSON component, or
	 * {@code &}-coded plain text.
	 */
	public static MutableComponent text(String raw) {
		// A key form needs braces with no quotes or spaces. The length check keeps "{}" out, and
		// "{quest.intro}" gives the key "quest.intro".
		if (raw.length() > 2 && raw.startsWith("{") && raw.endsWith("}") && !raw.contains("\"") && !raw.contains(" ")) {
			return Component.translatable(raw.substring(1, raw.length() - 1));
		}
		if ((raw.startsWith("{\"") || raw.startsWith("[\"") || raw.startsWith("[{")) && raw.length() > 3) {
			try {
				return ComponentSerialization.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(raw)).getOrThrow().copy();
			} catch (Exception ignored) {}
		}
		return Component.literal(ampersand(raw));
	}

	/** {@code &} + color/format code -> section sign; {@code &&} escapes a literal {@code &}. */
	public static String ampersand(String s) {
		if (s.indexOf('&') < 0) {
			return s;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '&' && i + 1 < s.length()) {
				char n = s.charAt(i + 1);
				if (n == '&') {
					sb.append('&');
					i++;
					continue;
				}
				// Only the '&' becomes '§', and the code character is appended on the next pass:
				// "&aHi" gives "§aHi". A trailing '&' or an unknown code stays as typed.
				if (ChatFormatting.getByCode(Character.toLowerCase(n)) != null) {
					sb.append('§');
					continue;
				}
			}
			sb.append(c);
		}
		return sb.toString();
	}
}
