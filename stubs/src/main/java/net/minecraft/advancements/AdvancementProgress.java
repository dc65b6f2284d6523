// Stand-in for Minecraft: a player's progress on one advancement.
package net.minecraft.advancements;

import java.util.LinkedHashMap;
import java.util.Map;
import org.jetbrains.annotations.Nullable;

public class AdvancementProgress {
    private final Map<String, CriterionProgress> criteria = new LinkedHashMap<>();

    public AdvancementProgress(Advancement advancement) {
        for (String c : advancement.criteria().keySet()) criteria.put(c, new CriterionProgress());
    }

    public boolean isDone() {
        return !criteria.isEmpty() && criteria.values().stream().allMatch(CriterionProgress::isDone);
    }

    public @Nullable CriterionProgress getCriterion(String criterion) {
        return criteria.get(criterion);
    }

    /** True when the criterion exists and was not yet obtained. */
    public boolean grantProgress(String criterion) {
        CriterionProgress p = criteria.get(criterion);
        if (p == null || p.isDone()) return false;
        p.grant();
        return true;
    }
}
