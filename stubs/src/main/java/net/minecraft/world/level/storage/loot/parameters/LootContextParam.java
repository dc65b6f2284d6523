// Stand-in for Minecraft: a typed parameter a loot roll can be given.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.resources.Identifier;

public record LootContextParam<T>(Identifier name) {}
