// Stand-in for Minecraft: the world's registries (every built-in one plus biomes and structures, with their tags).
package net.minecraft.core.registries;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.structure.Structure;

/**
 * Builds once, under a lock, and caches an access holding every built-in registry plus a fixed few
 * biomes and structures with their tags, where the game builds its worldgen registries from data.
 */
public final class VanillaRegistries {
    private static final String BIOMES = "plains desert forest birch_forest taiga ocean river nether_wastes the_end";
    private static final String STRUCTURES = "village_plains village_desert mineshaft stronghold desert_pyramid ruined_portal "
            + "fortress end_city";
    private static RegistryAccess.Frozen access;

    private VanillaRegistries() {
    }

    public static synchronized RegistryAccess.Frozen access() {
        if (access == null) {
            MappedRegistry<Biome> biomes = new MappedRegistry<>(Registries.BIOME);
            for (String id : BIOMES.split(" ")) Registry.register(biomes, Identifier.withDefaultNamespace(id), new Biome());
            BuiltInRegistries.bindTags(biomes, "is_nether=nether_wastes", "is_end=the_end", "is_forest=forest birch_forest",
                    "is_ocean=ocean", "is_overworld=plains desert taiga river #is_forest #is_ocean");

            MappedRegistry<Structure> structures = new MappedRegistry<>(Registries.STRUCTURE);
            for (String id : STRUCTURES.split(" ")) Registry.register(structures, Identifier.withDefaultNamespace(id), new Structure());
            BuiltInRegistries.bindTags(structures, "village=village_plains village_desert");

            List<Registry<?>> all = new ArrayList<>(BuiltInRegistries.registries());
            all.add(biomes.freeze());
            all.add(structures.freeze());
            access = new RegistryAccess.ImmutableRegistryAccess(all);
        }
        return access;
    }
}
