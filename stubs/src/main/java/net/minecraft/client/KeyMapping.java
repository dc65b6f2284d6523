// Stand-in for Minecraft: a named key binding that counts presses for the tick to consume.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.input.KeyEvent;
import net.minecraft.resources.Identifier;

public class KeyMapping {
    /** Mappings registered through KeyMappingHelper, by name; the `key` word presses these. */
    static final Map<String, KeyMapping> REGISTERED = new LinkedHashMap<>();

    private final String name;
    private final InputConstants.Type type;
    private final int key;
    private final Category category;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, Category category) {
        this.name = name;
        this.type = type;
        this.key = keyCode;
        this.category = category;
    }

    public String getName() {
        return name;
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
        return type == InputConstants.Type.KEYBOARD && event.key() == key;
    }

    /** Stand-in: registers a mapping (KeyMappingHelper's job); the same name twice is refused as the game does. */
    public static KeyMapping register(KeyMapping mapping) {
        if (REGISTERED.containsKey(mapping.name)) throw new IllegalArgumentException("Duplicate key mapping: " + mapping.name);
        REGISTERED.put(mapping.name, mapping);
        return mapping;
    }

    public record Category(Identifier id) {
        private static final List<Category> ALL = new ArrayList<>();

        public static Category register(Identifier id) {
            for (Category c : ALL) if (c.id.equals(id)) throw new IllegalArgumentException("Duplicate key category: " + id);
            Category c = new Category(id);
            ALL.add(c);
            return c;
        }
    }
}
