// Stand-in for Minecraft: an advancement: its criteria, every one of which must be met.
package net.minecraft.advancements;

import java.util.Map;

public record Advancement(Map<String, Criterion> criteria) {}
