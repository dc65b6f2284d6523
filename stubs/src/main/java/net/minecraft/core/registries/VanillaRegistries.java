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

public final class VanillaRegistries {
    private static final String BIOMES = "the_void plains sunflower_plains snowy_plains desert swamp forest flower_forest "
            + "birch_forest dark_forest taiga savanna jungle badlands windswept_hills river beach ocean deep_ocean nether_wastes "
            + "crimson_forest warped_forest the_end end_highlands";
    private static final String STRUCTURES = "village_plains village_desert village_savanna village_snowy village_taiga "
            + "mineshaft mineshaft_mesa stronghold desert_pyramid jungle_pyramid swamp_hut igloo pillager_outpost monument "
            + "mansion shipwreck shipwreck_beached ocean_ruin_cold ocean_ruin_warm ruined_portal ancient_city trial_chambers "
            + "fortress bastion_remnant end_city";
    private static RegistryAccess.Frozen access;

    private VanillaRegistries() {
    }

    public static synchronized RegistryAccess.Frozen access() {
        if (access == null) {
            MappedRegistry<Biome> biomes = new MappedRegistry<>(Registries.BIOME);
            for (String id : BIOMES.split(" ")) Registry.register(biomes, Identifier.withDefaultNamespace(id), new Biome());
            BuiltInRegistries.bindTags(biomes, "is_nether=nether_wastes crimson_forest warped_forest", "is_end=the_end end_highlands",
                    "is_forest=forest flower_forest birch_forest dark_forest", "is_taiga=taiga", "is_jungle=jungle",
                    "is_savanna=savanna", "is_badlands=badlands", "is_hill=windswept_hills", "is_river=river", "is_beach=beach",
                    "is_deep_ocean=deep_ocean", "is_ocean=ocean #is_deep_ocean", "is_overworld=plains sunflower_plains snowy_plains "
                    + "desert swamp #is_forest #is_taiga #is_jungle #is_savanna #is_badlands #is_hill #is_river #is_beach #is_ocean");

            MappedRegistry<Structure> structures = new MappedRegistry<>(Registries.STRUCTURE);
            for (String id : STRUCTURES.split(" ")) Registry.register(structures, Identifier.withDefaultNamespace(id), new Structure());
            BuiltInRegistries.bindTags(structures, "village=village_plains village_desert village_savanna village_snowy village_taiga",
                    "mineshaft=mineshaft mineshaft_mesa", "shipwreck=shipwreck shipwreck_beached",
                    "ocean_ruin=ocean_ruin_cold ocean_ruin_warm", "ruined_portal=ruined_portal");

            List<Registry<?>> all = new ArrayList<>(BuiltInRegistries.registries());
            all.add(biomes.freeze());
            all.add(structures.freeze());
            access = new RegistryAccess.ImmutableRegistryAccess(all);
        }
        return access;
    }
}
