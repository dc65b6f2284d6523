/*
 * Derives quest visibility, startability, progress fractions, reward state and chapter completion
 * from three primitive queries: taskProgress, isQuestCompleted and isRewardClaimed. Only those
 * three need implementing. canStart resolves dependency ids through quest.chapter.book, so those
 * links must be in place before it or isVisible is called.
 */
package net.cytera.questsicons.quest;

import net.cytera.questsicons.quest.reward.Reward;
import net.cytera.questsicons.quest.task.Task;

/**
 * Read-only view of the player's quest progress.
 */
public interface ProgressView {

    long taskProgress(long taskId);

    boolean isQuestCompleted(long questId);

    boolean isRewardClaimed(long rewardId, boolean teamReward);

    default boolean isTaskComplete(Task task) {
        // A task whose maxProgress is 0 or less counts as complete even with no progress.
        return taskProgress(task.id) >= task.maxProgress();
    }

    default boolean canStart(Quest quest) {
        if (quest.dependencies.isEmpty()) return true;
        int done = 0, known = 0;
        for (long dep : quest.dependencies) {
            Quest d = quest.chapter.book.quest(dep);
            // A dependency id that the book cannot resolve is skipped entirely and does not count
            // toward the total.
            if (d == null) continue;
            known++;
            if (isQuestCompleted(dep)) done++;
        }
        // If no dependency resolves, the quest is startable. Example: three dependencies with two
        // found and one completed give true when dependsOnAny is set, and false otherwise (1 !=
        // 2).
        if (known == 0) return true;
        // dependsOnAny -> any single completed dependency suffices
        return quest.dependsOnAny ? done > 0 : done == known;
    }

    /**
     * Completed quests are always visible. Otherwise invisible quests are hidden,
     * and hide_until_deps_complete hides a quest until its dependencies let it start.
     */
    default boolean isVisible(Quest quest) {
        if (isQuestCompleted(quest.id)) return true;
        if (quest.invisible) return false;
        // This calls canStart only for quests that are hidden until their dependencies are done,
        // which avoids the dependency lookup otherwise.
        if (quest.hideUntilDepsComplete && !canStart(quest)) return false;
        return true;
    }

    /** Average task completion 0..1. Completed quests are 1.0. */
    default float questProgress(Quest quest) {
        if (isQuestCompleted(quest.id)) return 1f;
        if (quest.tasks.isEmpty()) return 0f;
        double sum = 0;
        for (Task t : quest.tasks) {
            // Each task is capped at 1.0, so overshooting one task cannot make up for another.
            // Math.max guards against dividing by zero. Example: 5/10 and 20/10 give 0.5 and 1.0,
            // so the quest is at 0.75.
            sum += Math.min(1.0, (double) taskProgress(t.id) / Math.max(1L, t.maxProgress()));
        }
        return (float) (sum / quest.tasks.size());
    }

    default boolean hasUnclaimedRewards(Quest quest) {
        if (!isQuestCompleted(quest.id)) return false;
        for (Reward r : quest.rewards) {
            // Rewards excluded from claim-all are ignored, so a quest whose only unclaimed rewards
            // are excluded reports false.
            if (r.isExcludedFromClaimAll()) continue;
            if (!isRewardClaimed(r.id, r.isTeamReward())) return true;
        }
        return false;
    }

    default int chapterPercent(Chapter chapter) {
        int total = 0, done = 0;
        for (Quest q : chapter.quests) {
            if (q.optional) continue;
            total++;
            if (isQuestCompleted(q.id)) done++;
        }
        // Optional quests count toward neither total nor done. A chapter with none left reports
        // 100. Example: 1 of 3 gives 33.33, which rounds to 33.
        return total == 0 ? 100 : Math.round(done * 100f / total);
    }
}
