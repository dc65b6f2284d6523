// Stand-in for Minecraft: the game's random number source (the same generator as java.util.Random).
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource create() {
        Random r = new Random();
        return new RandomSource() {
            public int nextInt(int bound) { return r.nextInt(bound); }
            public float nextFloat() { return r.nextFloat(); }
        };
    }

    int nextInt(int bound);

    float nextFloat();
}
