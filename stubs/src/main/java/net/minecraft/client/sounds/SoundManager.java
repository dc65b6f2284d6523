// Stand-in for Minecraft: plays a sound by logging one line, and remembers what it played.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SoundManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("Sound");
    /** Every sound played, in order, for tests to read. */
    public final List<SimpleSoundInstance> played = new ArrayList<>();

    public void play(SimpleSoundInstance sound) {
        played.add(sound);
        LOGGER.info("Playing sound {} (volume {}, pitch {})", sound.location(), sound.volume(), sound.pitch());
    }
}
