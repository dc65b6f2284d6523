// Stand-in for Minecraft: the game's particle types the mod sends.
package net.minecraft.core.particles;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;

public final class ParticleTypes {
    private static final List<SimpleParticleType> ALL = new ArrayList<>();
    public static final SimpleParticleType HAPPY_VILLAGER = register("happy_villager");

    private ParticleTypes() {
    }

    private static SimpleParticleType register(String path) {
        SimpleParticleType t = new SimpleParticleType(Identifier.withDefaultNamespace(path));
        ALL.add(t);
        return t;
    }

    public static void bootstrap(Registry<SimpleParticleType> registry) {
        for (SimpleParticleType t : ALL) Registry.register(registry, t.id(), t);
    }
}
