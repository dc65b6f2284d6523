// Stand-in for Minecraft: a player's abilities (here only creative building).
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean instabuild;
}
