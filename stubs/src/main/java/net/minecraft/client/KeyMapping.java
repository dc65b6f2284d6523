// Stand-in for Minecraft: a named key binding that counts presses for the tick to consume.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.input.KeyEvent;
import net.minecraft.resources.Identifier;

public class KeyMapping {
    /** Mappings registered through KeyMappingHelper, by name; the `key` word presses these. */
    static final Map<String, KeyMapping> REGISTERED = new LinkedHashMap<>();

    private final String name;
    private final int key;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, Category category) {
        this.name = name;
        this.key = keyCode;
    }

    public int getKey() {
        return key;
    }

    /** True once per press, as the game drains queued presses in its tick. */
    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public void click() {
        clickCount++;
    }

    public boolean matches(KeyEvent event) {
        return event.key() == key;
    }

    /** Stand-in: registers a mapping (KeyMappingHelper's job); the same name twice is refused as the game does. */
    public static KeyMapping register(KeyMapping mapping) {
        if (REGISTERED.putIfAbsent(mapping.name, mapping) != null) throw new IllegalArgumentException("Duplicate key mapping: " + mapping.name);
        return mapping;
    }

    public record Category(Identifier id) {
        private static final Set<Identifier> IDS = new HashSet<>();

        public static Category register(Identifier id) {
            if (!IDS.add(id)) throw new IllegalArgumentException("Duplicate key category: " + id);
            return new Category(id);
        }
    }
}
