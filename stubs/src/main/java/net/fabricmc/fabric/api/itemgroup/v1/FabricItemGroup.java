// Stand-in for the Fabric API: builds a mod's creative tab (register it into BuiltInRegistries.CREATIVE_MODE_TAB).
package net.fabricmc.fabric.api.itemgroup.v1;

import net.minecraft.world.item.CreativeModeTab;

public final class FabricItemGroup {
    private FabricItemGroup() {
    }

    public static CreativeModeTab.Builder builder() {
        return CreativeModeTab.builder();
    }
}
