// Stand-in for Minecraft: the kinds of loot roll.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.Set;

public final class LootContextParamSets {
    private LootContextParamSets() {}

    public static final LootContextParamSet CHEST = new LootContextParamSet(Set.of(LootContextParams.ORIGIN),
            Set.of(LootContextParams.ORIGIN, LootContextParams.THIS_ENTITY));
}
