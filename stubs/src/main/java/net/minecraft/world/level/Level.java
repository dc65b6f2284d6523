// Stand-in for Minecraft: a dimension's world: blocks set by Main, one biome, entities, sounds.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Level {
    private static final Logger LOG = LoggerFactory.getLogger("Level");
    public static final ResourceKey<Level> OVERWORLD = key("overworld"), NETHER = key("the_nether"), END = key("the_end");

    private final ResourceKey<Level> dimension;
    private final RegistryAccess registryAccess;
    protected final RandomSource random = RandomSource.create();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private Holder<Biome> biome;

    protected Level(ResourceKey<Level> dimension, RegistryAccess registryAccess) {
        this.dimension = dimension;
        this.registryAccess = registryAccess;
        String b = dimension == NETHER ? "nether_wastes" : dimension == END ? "the_end" : "plains";
        this.biome = registryAccess.lookupOrThrow(Registries.BIOME)
                .getOrThrow(ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace(b)));
    }

    private static ResourceKey<Level> key(String path) {
        return ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace(path));
    }

    public ResourceKey<Level> dimension() { return dimension; }
    public RegistryAccess registryAccess() { return registryAccess; }
    public RandomSource getRandom() { return random; }
    public boolean isClientSide() { return false; }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    /**
     * The flags are ignored: unlike the game, no neighbour updates or client sync happen. Because
     * BlockState.isAir counts structure void and light as air here, setting either of them clears
     * the position, and getBlockState then gives air. In the game both blocks stay where they were
     * placed.
     */
    public void setBlock(BlockPos pos, BlockState state, int flags) {
        if (state.isAir()) blocks.remove(pos);
        else blocks.put(pos, state);
    }

    /** The stand-in has one biome per level, which Main's `biome` word sets. */
    public Holder<Biome> getBiome(BlockPos pos) { return biome; }
    public void setBiome(Holder<Biome> biome) { this.biome = biome; }

    public void playSound(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    /**
     * This only writes a log line. The game sends the sound to nearby players other than except,
     * at the given volume and pitch; nothing is sent to anyone here.
     */
    public void playSound(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source,
                          float volume, float pitch) {
        LOG.info("Sound {} ({}) at {} {} {} in {}", sound.location(), source, x, y, z, dimension.identifier());
    }

    public void addFreshEntity(Entity entity) {
        if (!entities.contains(entity)) entities.add(entity);
    }

    /** Stand-in extra: an entity leaving this level. */
    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities) if (e != except && e.getBoundingBox().intersects(box) && filter.test(e)) out.add(e);
        return out;
    }

    /** Stand-in extra: every entity, in the order they came. */
    public List<Entity> getAllEntities() {
        return List.copyOf(entities);
    }

    /** Stand-in extra: the first non-air block the segment passes through (every block is a full cube), grid walk. */
    public BlockHitResult clipBlocks(Vec3 from, Vec3 to) {
        double[] o = {from.x, from.y, from.z}, d = {to.x - from.x, to.y - from.y, to.z - from.z};
        double[] next = new double[3], delta = new double[3];
        int[] b = new int[3], step = new int[3];
        for (int i = 0; i < 3; i++) {
            b[i] = (int) Math.floor(o[i]);
            step[i] = (int) Math.signum(d[i]);
            delta[i] = Math.abs(1 / d[i]);
            next[i] = step[i] == 0 ? Double.MAX_VALUE : delta[i] * (step[i] > 0 ? b[i] + 1 - o[i] : o[i] - b[i]);
        }
        double t = 0;
        while (t <= 1) {
            BlockPos pos = new BlockPos(b[0], b[1], b[2]);
            if (!getBlockState(pos).isAir()) return new BlockHitResult(pos, false);
            int i = next[0] <= next[1] && next[0] <= next[2] ? 0 : next[1] <= next[2] ? 1 : 2;
            t = next[i];
            next[i] += delta[i];
            b[i] += step[i];
        }
        return new BlockHitResult(BlockPos.containing(to.x, to.y, to.z), true);
    }
}
