// Stand-in for Minecraft: an advancement: its criteria and which must be met (every inner list needs one).
package net.minecraft.advancements;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.resources.Identifier;

public record Advancement(Optional<Identifier> parent, Map<String, Criterion> criteria, List<List<String>> requirements) {
    /** Every criterion required (the game's default). */
    public static Advancement allOf(Identifier parent, Map<String, String> criteriaToTriggers) {
        Map<String, Criterion> c = new LinkedHashMap<>();
        criteriaToTriggers.forEach((k, t) -> c.put(k, new Criterion(t)));
        return new Advancement(Optional.ofNullable(parent), c, c.keySet().stream().map(List::of).toList());
    }

    /** Any one criterion is enough. */
    public static Advancement anyOf(Identifier parent, Map<String, String> criteriaToTriggers) {
        Map<String, Criterion> c = new LinkedHashMap<>();
        criteriaToTriggers.forEach((k, t) -> c.put(k, new Criterion(t)));
        return new Advancement(Optional.ofNullable(parent), c, List.of(List.copyOf(c.keySet())));
    }
}
