// Stand-in for Minecraft: the game's sound events the mod plays.
package net.minecraft.sounds;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;

public final class SoundEvents {
    // Filled here, registered by BuiltInRegistries (content classes never touch it while loading).
    private static final List<SoundEvent> ALL = new ArrayList<>();
    public static final SoundEvent AMETHYST_BLOCK_CHIME = register("block.amethyst_block.chime");
    public static final SoundEvent CHEST_OPEN = register("block.chest.open");
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = register("entity.experience_orb.pickup");
    public static final SoundEvent ITEM_PICKUP = register("entity.item.pickup");
    public static final SoundEvent PLAYER_LEVELUP = register("entity.player.levelup");
    public static final SoundEvent UI_BUTTON_CLICK = register("ui.button.click");
    public static final SoundEvent UI_TOAST_CHALLENGE_COMPLETE = register("ui.toast.challenge_complete");

    private SoundEvents() {
    }

    private static SoundEvent register(String path) {
        SoundEvent e = new SoundEvent(Identifier.withDefaultNamespace(path));
        ALL.add(e);
        return e;
    }

    public static void bootstrap(Registry<SoundEvent> registry) {
        for (SoundEvent e : ALL) Registry.register(registry, e.location(), e);
    }
}
