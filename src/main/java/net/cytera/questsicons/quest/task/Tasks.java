/*
 * Defines the built-in quest task kinds and a registry that creates them from a type string. Each
 * nested subclass keeps its settings in public fields, loads and saves them against a CompoundTag
 * (every read/write override calls super first), and supplies a default title and icon. Progress
 * is held in the TaskContext passed to each call: auto-detecting tasks raise it from player state
 * in detect, and submit-button tasks change it in submit, with maxProgress as the cap. The shared
 * name helper turns namespaced ids into readable titles for several defaultTitle methods.
 */
package net.cytera.questsicons.quest.task;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.cytera.questsicons.quest.ItemSpec;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * Static holder only; the private constructor prevents instances.
 */
public final class Tasks {

    /** Registry of task types: id → factory. */
    public static final Map<String, Supplier<Task>> TYPES = new LinkedHashMap<>();

    static {
        // LinkedHashMap keeps this put order for anything iterating TYPES, and each key equals the
        // string the matching class returns from type(), so a saved type id maps back to the same
        // class.
        TYPES.put("item", ItemTask::new);
        TYPES.put("checkmark", CheckmarkTask::new);
        TYPES.put("kill", KillTask::new);
        TYPES.put("advancement", AdvancementTask::new);
        TYPES.put("dimension", DimensionTask::new);
        TYPES.put("biome", BiomeTask::new);
        TYPES.put("structure", StructureTask::new);
        TYPES.put("xp", XpTask::new);
        TYPES.put("stat", StatTask::new);
        TYPES.put("observation", ObservationTask::new);
        TYPES.put("location", LocationTask::new);
    }

    private Tasks() {
    }

    /**
     * Each call builds a fresh instance with field defaults, e.g. create("xp") yields an XpTask
     * with value 5; an unknown type gives null, so callers must check before using the result.
     */
    public static Task create(String type) {
        var supplier = TYPES.get(type);
        return supplier == null ? null : supplier.get();
    }

    /** Readable title for a namespaced id ("minecraft:iron_ingot" → "Iron ingot"). */
    static Component name(String id) {
        // A leading "#" marks a tag and is stripped before parsing; only the segment after the
        // last '/' is kept, underscores become spaces and the first letter is upper-cased, e.g.
        // "minecraft:story/root" gives "Root" and "#minecraft:oak_logs" gives "Oak logs (any)".
        try {
            Identifier rl = Identifier.parse(id.startsWith("#") ? id.substring(1) : id);
            String path = rl.getPath();
            path = path.substring(path.lastIndexOf('/') + 1).replace('_', ' ');
            path = Character.toUpperCase(path.charAt(0)) + path.substring(1);
            return Component.literal(id.startsWith("#") ? path + " (any)" : path);
        } catch (Exception e) {
            // Any exception, such as an unparseable id or an empty last segment making charAt(0)
            // throw, falls back to showing the raw id text.
            return Component.literal(id);
        }
    }

    /** Single item / item tag, with an optional required count. */
    public static final class ItemTask extends Task {
        /**
         * Starts empty, so a task created by Tasks.create has no item until read or edited.
         */
        public ItemSpec item = ItemSpec.EMPTY;
        public long count = 1;
        /** When true the matching items are removed from the player on submit. */
        public boolean consume;

        /** Strict matching — the item's data components must match too. */
        public boolean matchComponents;

        @Override
        public String type() {
            return "item";
        }

        @Override
        public long maxProgress() {
            // Clamped so a zero or negative count still needs one item, e.g. count 0 gives 1.
            return Math.max(1, count);
        }

        @Override
        public void read(CompoundTag tag) {
            super.read(tag);
            item = ItemSpec.read(tag.get("item"));
            // Without a "count" key the count comes from the item spec itself, so a spec carrying
            // 16 yields a task needing 16.
            count = tag.getLongOr("count", item.count());
            consume = tag.getBooleanOr("consume_items", false);
            matchComponents = tag.getBooleanOr("match_components", false);
        }

        @Override
        public void write(CompoundTag tag) {
            super.write(tag);
            tag.put("item", item.write());
            // Only non-default values are written; read restores the defaults (count from the
            // spec, both flags false) when keys are absent.
            if (count != 1) {
                tag.putLong("count", count);
            }
            if (consume) {
                tag.putBoolean("consume_items", true);
            }
            if (matchComponents) {
                tag.putBoolean("match_components", true);
            }
        }

        @Override
        protected Component defaultTitle(HolderLookup.Provider registries) {
            // A tag has no single stack to name, so its title comes from name(); a concrete item
            // uses its stack's hover name.
            Component name = item.isTag() ? name(item.idString()) : item.stack(registries).getHoverName();
            // Counts above one get a prefix, e.g. count 3 shows "3× Iron Ingot"; otherwise a copy
            // of the name is returned.
            return count > 1 ? Component.literal(count + "× ").append(name) : name.copy();
        }

        @Override
        protected ItemStack defaultIcon(HolderLookup.Provider registries) {
            return item.stack(registries);
        }

        @Override
        public boolean hasSubmitButton() {
            // The consume flag switches the task between a submit button and passive detection;
            // the two are never both on.
            return consume;
        }

        @Override
        public boolean autoDetect() {
            return !consume;
        }

        @Override
        public void detect(ServerPlayer player, TaskContext ctx) {
            // Sums matching stacks across every inventory slot, using the strict component check
            // only when matchComponents is set.
            long have = 0;
            Inventory inv = player.getInventory();
            for (int i = 0; i < inv.getContainerSize(); i++) {
                ItemStack stack = inv.getItem(i);
                if (item.matches(stack, matchComponents, ctx.registries())) {
                    have += stack.getCount();
                }
            }
            // Progress only rises and is capped at maxProgress, e.g. need 10 and holding 4+7 sets
            // 10; dropping items later leaves progress where it was.
            if (have > ctx.get()) {
                ctx.set(Math.min(have, maxProgress()));
            }
        }

        @Override
        public void submit(ServerPlayer player, TaskContext ctx) {
            // Non-consuming tasks treat a submit as an immediate re-check of the inventory.
            if (!consume) {
                detect(player, ctx);
                return;
            }
            // Only the remaining amount is taken and the loop stops once it reaches zero, e.g.
            // need 10 with progress 3 and stacks of 4 and 5 takes 4 then 3, leaving 2 in the
            // second stack.
            long need = maxProgress() - ctx.get();
            Inventory inv = player.getInventory();
            for (int i = 0; i < inv.getContainerSize() && need > 0; i++) {
                ItemStack stack = inv.getItem(i);
                if (item.matches(stack, matchComponents, ctx.registries())) {
                    // The int cast is in range because the minimum is bounded by the stack's int
                    // count.
                    int take = (int) Math.min(need, stack.getCount());
                    stack.shrink(take);
                    need -= take;
                    // Each take is added at once, so a partial submit keeps what was handed in and
                    // a later submit continues from there.
                    ctx.add(take);
                }
            }
            // Flags the inventory as changed after stacks were shrunk in place.
            inv.setChanged();
        }
    }

    /** Manual "I did it" checkbox. */
    public static final class CheckmarkTask extends Task {
        @Override
        public String type() {
            return "checkmark";
        }

        @Override
        protected Component defaultTitle(HolderLookup.Provider registries) {
            return Component.translatable("questsicons.task.checkmark");
        }

        @Override
        protected ItemStack defaultIcon(HolderLookup.Provider registries) {
            return new ItemStack(Items.WRITABLE_BOOK);
        }

        @Override
        public boolean hasSubmitButton() {
            return true;
        }

        @Override
        public Component submitLabel() {
            return Component.translatable("questsicons.gui.check");
        }

        @Override
        public void submit(ServerPlayer player, TaskContext ctx) {
            // Sets progress to 1 on every submit, whatever it was before.
            ctx.set(1);
        }
    }

    /** Kill N entities of a type or tag. */
    public static final class KillTask extends Task {
        /**
         * Either an exact entity id or a "#"-prefixed entity tag.
         */
        public String entity = "minecraft:zombie";
        public long value = 1;

        @Override
        public String type() {
            return "kill";
        }

        @Override
        public long maxProgress() {
            // Clamped to at least one kill even if value is zero or negative.
            return Math.max(1, value);
        }

        @Override
        public void read(CompoundTag tag) {
            super.read(tag);
            entity = tag.getStringOr("entity", "minecraft:zombie");
            value = tag.getLongOr("value", 1);
        }

        @Override
        public void write(CompoundTag tag) {
            super.write(tag);
            tag.putString("entity", entity);
            tag.putLong("value", value);
        }

        /**
         * Tag ids are checked against the entity type's built-in holder; plain ids must equal the
         * full namespaced registry key, so "zombie" without "minecraft:" never matches.
         */
        public boolean matches(Entity target) {
            if (entity.startsWith("#")) {
                return target.getType().builtInRegistryHolder()
                        .is(TagKey.create(
                                Registries.ENTITY_TYPE,
                                Identifier.parse(entity.substring(1))));
            }
            return BuiltInRegistries.ENTITY_TYPE.getKey(target.getType()).toString()
                    .equals(entity);
        }

        @Override
        protected Component defaultTitle(HolderLookup.Provider registries) {
            Component name;
            if (entity.startsWith("#")) {
                // Tags have no entity description, so they use the generic readable name instead.
                name = name(entity);
            } else {
                var type = BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.parse(entity));
                name = type.getDescription();
            }
            // Passes the kill count first and the entity name second to the translation.
            return Component.translatable("questsicons.task.kill", value, name);
        }

        @Override
        protected ItemStack defaultIcon(HolderLookup.Provider registries) {
            if (!entity.startsWith("#")) {
                var type = BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.parse(entity));
                // Uses the type's spawn egg when one exists; tags and types without an egg fall
                // through to the iron sword.
                var egg = SpawnEggItem.byId(type);
                if (egg.isPresent()) {
                    return new ItemStack(egg.get());
                }
            }
            return new ItemStack(Items.IRON_SWORD);
        }
    }

    /** Wraps a vanilla advancement, optionally one of its criteria. */
    public static final class AdvancementTask extends Task {
        public String advancement = "minecraft:story/root";
        /** Empty = whole advancement must be done. */
        public String criterion = "";

        @Override
        public String type() {
            return "advancement";
        }

        @Override
        public void read(CompoundTag tag) {
            super.read(tag);
            // A missing key keeps the field's current value rather than a fixed default.
            advancement = tag.getStringOr("advancement", advancement);
            criterion = tag.getStringOr("criterion", "");
        }

        @Override
        public void write(CompoundTag tag) {
            super.write(tag);
            tag.putString("advancement", advancement);
            // An empty criterion means the whole advancement counts, so it is not saved.
            if (!criterion.isEmpty()) {
                tag.putString("criterion", criterion);
            }
        }

        @Override
        protected Component defaultTitle(HolderLookup.Provider registries) {
            return Component.translatable("questsicons.task.advancement", name(advancement));
        }

        @Override
        protected ItemStack defaultIcon(HolderLookup.Provider registries) {
            return new ItemStack(Items.WHEAT);
        }

        @Override
        public boolean autoDetect() {
            return true;
        }

        @Override
        public int detectInterval() {
            // Advancements are re-checked every 40 rather than on the base interval.
            return 40;
        }

        @Override
        public void detect(ServerPlayer player, TaskContext ctx) {
            // An advancement id the server does not know leaves progress untouched.
            var holder = player.level().getServer().getAdvancements().get(Identifier.parse(advancement));
            if (holder == null) {
                return;
            }
            var progress = player.getAdvancements().getOrStartProgress(holder);
            // With no criterion the whole advancement must be done; otherwise only the named
            // criterion.
            boolean done = criterion.isEmpty() ? progress.isDone() : isCriterionDone(progress);
            if (done) {
                // Completion only ever sets progress to 1; losing the advancement does not reset
                // it.
                ctx.set(1);
            }
        }

        private boolean isCriterionDone(AdvancementProgress progress) {
            // A criterion name the advancement lacks yields null and so counts as not done.
            var c = progress.getCriterion(criterion);
            return c != null && c.isDone();
        }
    }

    /** Enter a dimension. */
    public static final class DimensionTask extends Task {
        public String dimension = "minecraft:the_nether";

        @Override
        public String type() {
            return "dimension";
        }

        @Override
        public void read(CompoundTag tag) {
            super.read(tag);
            dimension = tag.getStringOr("dimension", dimension);
        }

        @Override
        public void write(CompoundTag tag) {
            super.write(tag);
            tag.putString("dimension", dimension);
        }

        @Override
        protected Component defaultTitle(HolderLookup.Provider registries) {
            return Component.translatable("questsicons.task.dimension", name(dimension));
        }

        @Override
        protected ItemStack defaultIcon(HolderLookup.Provider registries) {
            // Chosen by substring, with "nether" checked first, e.g. "minecraft:the_end" gives end
            // stone and any other id gives a grass block.
            return new ItemStack(dimension.contains("nether") ? Items.NETHERRACK
                    : dimension.contains("end") ? Items.END_STONE : Items.GRASS_BLOCK);
        }

        @Override
        public boolean autoDetect() {
            return true;
        }

        @Override
        public void detect(ServerPlayer player, TaskContext ctx) {
            // Compares the full dimension id string, so the namespace must be included.
            if (player.level().dimension().identifier().toString().equals(dimension)) {
                ctx.set(1);
            }
        }
    }

    /** Stand in a biome. */
    public static final class BiomeTask extends Task {
        public String biome = "minecraft:plains";

        @Override
        public String type() {
            return "biome";
        }

        @Override
        public void read(CompoundTag tag) {
            super.read(tag);
            biome = tag.getStringOr("biome", biome);
        }

        @Override
        public void write(CompoundTag tag) {
            super.write(tag);
            tag.putString("biome", biome);
        }

        @Override
        protected Component defaultTitle(HolderLookup.Provider registries) {
            return Component.translatable("questsicons.task.biome", name(biome));
        }

        @Override
        protected ItemStack defaultIcon(HolderLookup.Provider registries) {
            return new ItemStack(Items.FILLED_MAP);
        }

        @Override
        public boolean autoDetect() {
            return true;
        }

        @Override
        public void detect(ServerPlayer player, TaskContext ctx) {
            // The biome is read at the player's block position.
            var current = player.level().getBiome(player.blockPosition());
            // A "#" prefix checks biome tag membership; otherwise the biome must match the exact
            // resource key.
            boolean ok = biome.startsWith("#")
                    ? current.is(TagKey.create(Registries.BIOME, Identifier.parse(biome.substring(1))))
                    : current.is(ResourceKey.create(Registries.BIOME, Identifier.parse(biome)));
            if (ok) {
                ctx.set(1);
            }
        }
    }

    /** Step inside a structure. */
    public static final class StructureTask extends Task {
        public String structure = "minecraft:village_plains";

        @Override
        public String type() {
            return "structure";
        }

        @Override
        public void read(CompoundTag tag) {
            super.read(tag);
            structure = tag.getStringOr("structure", structure);
        }

        @Override
        public void write(CompoundTag tag) {
            super.write(tag);
            tag.putString("structure", structure);
        }

        @Override
        protected Component defaultTitle(HolderLookup.Provider registries) {
            return Component.translatable("questsicons.task.structure", name(structure));
        }

        @Override
        protected ItemStack defaultIcon(HolderLookup.Provider registries) {
            return new ItemStack(Items.COMPASS);
        }

        @Override
        public boolean autoDetect() {
            return true;
        }

        @Override
        public int detectInterval() {
            // Structure lookups run every 30 rather than on the base interval.
            return 30;
        }

        @Override
        public void detect(ServerPlayer player, TaskContext ctx) {
            var level = player.level();
            var pos = player.blockPosition();
            boolean found;
            // Both branches ask whether the position lies inside a piece of a matching structure;
            // the tag form checks tag membership and the plain form compares holder keys.
            if (structure.startsWith("#")) {
                var key = TagKey.create(Registries.STRUCTURE, Identifier.parse(structure.substring(1)));
                found = level.structureManager().getStructureWithPieceAt(pos, key).isValid();
            } else {
                var key = ResourceKey.create(Registries.STRUCTURE, Identifier.parse(structure));
                found = level.structureManager()
                        .getStructureWithPieceAt(pos, (Holder<Structure> h) -> h.is(key))
                        .isValid();
            }
            if (found) {
                ctx.set(1);
            }
        }
    }

    /** Earn/consume experience. */
    public static final class XpTask extends Task {
        public long value = 5;
        /**
         * Selects raw experience points instead of levels for both detection and consumption.
         */
        public boolean points;
        public boolean consume;

        @Override
        public String type() {
            return "xp";
        }

        @Override
        public long maxProgress() {
            // Clamped to at least one point or level.
            return Math.max(1, value);
        }

        @Override
        public void read(CompoundTag tag) {
            super.read(tag);
            value = tag.getLongOr("value", 5);
            points = tag.getBooleanOr("points", false);
            consume = tag.getBooleanOr("consume", false);
        }

        @Override
        public void write(CompoundTag tag) {
            super.write(tag);
            tag.putLong("value", value);
            if (points) {
                tag.putBoolean("points", true);
            }
            if (consume) {
                tag.putBoolean("consume", true);
            }
        }

        @Override
        protected Component defaultTitle(HolderLookup.Provider registries) {
            return Component.translatable(points ? "questsicons.task.xp_points" : "questsicons.task.xp_levels", value);
        }

        @Override
        protected ItemStack defaultIcon(HolderLookup.Provider registries) {
            return new ItemStack(Items.EXPERIENCE_BOTTLE);
        }

        @Override
        public boolean hasSubmitButton() {
            return consume;
        }

        @Override
        public boolean autoDetect() {
            return !consume;
        }

        @Override
        public void detect(ServerPlayer player, TaskContext ctx) {
            // Reads total points or current level depending on the points flag.
            long have = points ? player.totalExperience : player.experienceLevel;
            // Progress only rises and is capped, like the item task's detection.
            if (have > ctx.get()) {
                ctx.set(Math.min(have, maxProgress()));
            }
        }

        @Override
        public void submit(ServerPlayer player, TaskContext ctx) {
            if (!consume) {
                detect(player, ctx);
                return;
            }
            // Remaining amount; the int casts below fit because each minimum is bounded by an int
            // player field.
            long need = maxProgress() - ctx.get();
            if (points) {
                int take = (int) Math.min(need, player.totalExperience);
                // Negative amounts remove points or levels, e.g. need 30 levels while holding 12
                // takes 12 and leaves progress at 12 for a later submit.
                player.giveExperiencePoints(-take);
                ctx.add(take);
            } else {
                int take = (int) Math.min(need, player.experienceLevel);
                player.giveExperienceLevels(-take);
                ctx.add(take);
            }
        }
    }

    /** Reach a stat value (e.g. jump count, blocks walked). */
    public static final class StatTask extends Task {
        public String stat = "minecraft:jump";
        public long value = 1;

        @Override
        public String type() {
            return "stat";
        }

        @Override
        public long maxProgress() {
            return Math.max(1, value);
        }

        @Override
        public void read(CompoundTag tag) {
            super.read(tag);
            stat = tag.getStringOr("stat", stat);
            value = tag.getLongOr("value", 1);
        }

        @Override
        public void write(CompoundTag tag) {
            super.write(tag);
            tag.putString("stat", stat);
            tag.putLong("value", value);
        }

        @Override
        protected Component defaultTitle(HolderLookup.Provider registries) {
            // The stat label key is built by swapping ':' for '.', e.g. "minecraft:jump" becomes
            // "stat.minecraft.jump".
            return Component.translatable("questsicons.task.stat", Component.translatable("stat." + stat.replace(':', '.')), value);
        }

        @Override
        protected ItemStack defaultIcon(HolderLookup.Provider registries) {
            return new ItemStack(Items.PAPER);
        }

        @Override
        public boolean autoDetect() {
            return true;
        }

        @Override
        public int detectInterval() {
            // Stats are re-read every 40 rather than on the base interval.
            return 40;
        }

        @Override
        public void detect(ServerPlayer player, TaskContext ctx) {
            var key = Identifier.parse(stat);
            // Only custom stats are supported; an unknown id makes no progress.
            if (!BuiltInRegistries.CUSTOM_STAT.containsKey(key)) {
                return;
            }
            int v = player.getStats().getValue(Stats.CUSTOM.get(
                    BuiltInRegistries.CUSTOM_STAT.getValue(key)));
            // Progress only rises and is capped at maxProgress.
            if (v > ctx.get()) {
                ctx.set(Math.min(v, maxProgress()));
            }
        }
    }

    /** Look at a block/entity for some ticks. */
    public static final class ObservationTask extends Task {
        public String observe = "minecraft:diamond_ore";
        public boolean entity;
        /**
         * Required total of accumulated detection steps, not a count of checks.
         */
        public long timer = 20;

        @Override
        public String type() {
            return "observation";
        }

        @Override
        public long maxProgress() {
            return Math.max(1, timer);
        }

        @Override
        public void read(CompoundTag tag) {
            super.read(tag);
            observe = tag.getStringOr("observe", observe);
            entity = tag.getBooleanOr("entity", false);
            timer = tag.getLongOr("timer", 20);
        }

        @Override
        public void write(CompoundTag tag) {
            super.write(tag);
            tag.putString("observe", observe);
            if (entity) {
                tag.putBoolean("entity", true);
            }
            tag.putLong("timer", timer);
        }

        @Override
        public String progressText(long progress) {
            // Rounded percentage of the timer, e.g. progress 5 of 20 shows 25%, switching to a
            // check mark once complete.
            return progress >= maxProgress() ? "✔" : Math.round(100d * progress / maxProgress()) + "%";
        }

        @Override
        protected Component defaultTitle(HolderLookup.Provider registries) {
            Component name = name(observe);
            // Only a plain block id has a block name to look up; entities and tags keep the
            // generic readable name.
            if (!entity && !observe.startsWith("#")) {
                var block = BuiltInRegistries.BLOCK.getValue(Identifier.parse(observe));
                name = block.getName();
            }
            return Component.translatable("questsicons.task.observe", name);
        }

        @Override
        protected ItemStack defaultIcon(HolderLookup.Provider registries) {
            if (!entity && !observe.startsWith("#")) {
                var stack = new ItemStack(BuiltInRegistries.BLOCK
                        .getValue(Identifier.parse(observe)).asItem());
                // A block without an item gives an empty stack, so the spyglass is used instead.
                if (!stack.isEmpty()) {
                    return stack;
                }
            }
            return new ItemStack(Items.SPYGLASS);
        }

        @Override
        public boolean autoDetect() {
            return true;
        }

        @Override
        public int detectInterval() {
            // Detection runs every 5, and that same number is the progress added each time the
            // target is seen.
            return 5;
        }

        @Override
        public void detect(ServerPlayer player, TaskContext ctx) {
            // Line of sight reaches 8 blocks from the eyes along the current view direction.
            double reach = 8;
            var eye = player.getEyePosition();
            var look = player.getViewVector(1f);
            var end = eye.add(look.scale(reach));

            boolean seen = false;
            if (entity) {
                // The search box is swept along the look direction and grown by 1; spectators are
                // skipped and hits must lie within the squared reach of 64.
                var box = player.getBoundingBox().expandTowards(look.scale(reach)).inflate(1);
                var hit = ProjectileUtil.getEntityHitResult(
                        player, eye, end, box, e -> !e.isSpectator(), reach * reach);
                if (hit != null) {
                    String id = BuiltInRegistries.ENTITY_TYPE
                            .getKey(hit.getEntity().getType()).toString();
                    seen = observe.startsWith("#")
                            ? hit.getEntity().getType().builtInRegistryHolder()
                            .is(TagKey.create(
                                    Registries.ENTITY_TYPE,
                                    Identifier.parse(observe.substring(1))))
                            : id.equals(observe);
                }
            } else {
                // Picks the block in view without stopping on fluids.
                var hit = player.pick(reach, 1f, false);
                // Requires a real block hit; a miss returns a non-block hit type and counts as not
                // seen.
                if (hit instanceof BlockHitResult bhr
                        && hit.getType() == HitResult.Type.BLOCK) {
                    var state = player.level().getBlockState(bhr.getBlockPos());
                    seen = observe.startsWith("#")
                            ? state.is(TagKey.create(
                            Registries.BLOCK, Identifier.parse(observe.substring(1))))
                            : BuiltInRegistries.BLOCK.getKey(state.getBlock())
                            .toString().equals(observe);
                }
            }
            if (seen) {
                // Each sighted check adds detectInterval, e.g. timer 20 completes after four
                // sighted checks; looking away does not reset progress.
                ctx.set(Math.min(maxProgress(), ctx.get() + detectInterval()));
            }
        }
    }

    /** Be near coordinates. */
    public static final class LocationTask extends Task {
        public String dimension = "minecraft:overworld";
        /**
         * Target block coordinates, all defaulting to 0 when unset or missing from the tag.
         */
        public int x, y, z;
        public int radius = 8;

        @Override
        public String type() {
            return "location";
        }

        @Override
        public void read(CompoundTag tag) {
            super.read(tag);
            dimension = tag.getStringOr("dimension", dimension);
            x = tag.getIntOr("x", 0);
            y = tag.getIntOr("y", 0);
            z = tag.getIntOr("z", 0);
            radius = tag.getIntOr("radius", 8);
        }

        @Override
        public void write(CompoundTag tag) {
            super.write(tag);
            tag.putString("dimension", dimension);
            tag.putInt("x", x);
            tag.putInt("y", y);
            tag.putInt("z", z);
            tag.putInt("radius", radius);
        }

        @Override
        protected Component defaultTitle(HolderLookup.Provider registries) {
            // The title shows only the coordinates, not the dimension or radius.
            return Component.translatable("questsicons.task.location", x, y, z);
        }

        @Override
        protected ItemStack defaultIcon(HolderLookup.Provider registries) {
            return new ItemStack(Items.COMPASS);
        }

        @Override
        public boolean autoDetect() {
            return true;
        }

        @Override
        public void detect(ServerPlayer player, TaskContext ctx) {
            // Outside the target dimension nothing is checked.
            if (!player.level().dimension().identifier().toString().equals(dimension)) {
                return;
            }
            // Squared distance between block positions is compared with the squared radius, cast
            // to double so large radii do not overflow int, e.g. radius 8 accepts (5,0,5) from the
            // origin since 50 ≤ 64.
            if (player.blockPosition().distSqr(new BlockPos(x, y, z)) <= (double) radius * radius) {
                ctx.set(1);
            }
        }
    }
}
