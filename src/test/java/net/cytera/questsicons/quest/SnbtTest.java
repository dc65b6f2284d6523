/*
 * Tests Snbt, a text format for Minecraft's NBT tags. Snbt.write turns a CompoundTag into text and
 * Snbt.parse reads text back. The first test feeds one into the other and compares the result by
 * CompoundTag equality. The others check the reader's lenient syntax, how it types unsuffixed or
 * out-of-range numbers, and the wording of its errors.
 */
package net.cytera.questsicons.quest;

import static org.junit.jupiter.api.Assertions.*;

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
import net.minecraft.nbt.ShortTag;
import net.minecraft.nbt.StringTag;

import org.junit.jupiter.api.Test;

class SnbtTest {

    @Test
    void everyTagTypeIsWrittenAndReadBack() {
        CompoundTag t = new CompoundTag();
        t.put("b", ByteTag.valueOf((byte) 5));
        // A boolean is stored as byte 1, so it must come back as a ByteTag like "b".
        t.put("flag", ByteTag.valueOf(true));
        t.put("s", ShortTag.valueOf((short) 300));
        t.put("i", IntTag.valueOf(42));
        t.put("l", LongTag.valueOf(20L));
        t.put("f", FloatTag.valueOf(1.5f));
        t.put("d", DoubleTag.valueOf(1.0E7));
        // The embedded quotes and newline must be escaped by write and restored by parse.
        t.put("str", StringTag.valueOf("say \"hi\"\nnext"));
        t.put("ba", new ByteArrayTag(new byte[] {1, -2}));
        t.put("ia", new IntArrayTag(new int[] {1, 2, 3}));
        t.put("la", new LongArrayTag(new long[] {4L, 5L}));
        ListTag list = new ListTag();
        list.add(StringTag.valueOf("a"));
        // One string under 24 characters and one over, so both lengths are round-tripped inside a
        // list.
        list.add(StringTag.valueOf("a string longer than twenty-four characters"));
        t.put("list", list);
        CompoundTag inner = new CompoundTag();
        inner.putInt("x", 1);
        t.put("inner", inner);
        // A key containing a space must be quoted on write to parse back as the same key.
        t.put("odd key", IntTag.valueOf(7));

        String text = Snbt.write(t);
        // The written text is the failure message, so a mismatch shows exactly what was produced.
        assertEquals(t, Snbt.parse(text), text);
        // Small longs keep their suffix and so stay longs.
        assertInstanceOf(LongTag.class, Snbt.parse(text).get("l"));
    }

    @Test
    void typedArraysNarrowAndListsTakeOptionalCommasAndComments() {
        CompoundTag t = Snbt.parse("""
                # a file comment
                {
                    a: [B; 1, 300]   // narrowed to a byte
                    b: [I; 1 2 3]
                    c: [L; 7L, 8]
                    n: [1 2, 3,]
                    id: minecraft:apple
                    big: 3000000000
                    word: bread
                    bad: 300b
                }
                """);
        // 300 does not fit a signed byte and wraps: 300 - 256 = 44.
        assertEquals(new ByteArrayTag(new byte[] {1, 44}), t.get("a"));
        assertEquals(new IntArrayTag(new int[] {1, 2, 3}), t.get("b"));
        // Inside [L; ...] the unsuffixed 8 still becomes a long.
        assertEquals(new LongArrayTag(new long[] {7, 8}), t.get("c"));
        // Elements may be separated by spaces or commas, and a trailing comma is accepted: three
        // elements.
        assertEquals(3, t.getListOrEmpty("n").size());
        assertEquals("minecraft:apple", t.getStringOr("id", ""));
        // 3000000000 is above the int maximum of 2147483647, so it is read as a long.
        assertInstanceOf(LongTag.class, t.get("big"));
        assertEquals("bread", t.getStringOr("word", ""));
        // 300 cannot be a byte, so "300b" falls back to a plain string instead of failing.
        assertEquals("300b", t.getStringOr("bad", ""));
    }

    @Test
    void errorsNameTheirLine() {
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> Snbt.parse("{\n  a: 1\n  b 2\n}"));
        assertTrue(e.getMessage().contains("line 3"), e.getMessage());
        // The list is never closed, so the reader runs out of input.
        assertTrue(assertThrows(IllegalArgumentException.class, () -> Snbt.parse("{\n a: [1, 2\n"))
                .getMessage().contains("end of file"));
        // The top level must be a compound; a list there is refused.
        assertTrue(assertThrows(IllegalArgumentException.class, () -> Snbt.parse("[1]"))
                .getMessage().contains("Root must be a compound"));
    }
}
