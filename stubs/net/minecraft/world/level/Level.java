/* Stand-in for Minecraft's Level: blocks in a map (absent = air), weather, time, entities. */
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;

public abstract class Level implements BlockGetter {
    private static final int MIN_Y = -64, MAX_Y = 320;

    private final Map<Long, BlockState> blocks = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    private float rain, thunder;
    private long gameTime, dayTime;
    private Holder<Biome> biome = Holder.direct(new Biome(0.8f));

    @Override
    public BlockState getBlockState(BlockPos pos) {
        // Any unstored position gives plain air, even outside the build height, where Minecraft
        // gives void air.
        return blocks.getOrDefault(pos.asLong(), Blocks.AIR.defaultBlockState());
    }

    @Override
    public FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        if (pos.getY() < MIN_Y || pos.getY() >= MAX_Y)
            return false;
        // Only the stored state changes: no neighbour updates or block entities as in Minecraft.
        BlockState old = state.isAir() ? blocks.remove(pos.asLong()) : blocks.put(pos.asLong(), state);
        return old != state && !(old == null && state.isAir());
    }

    // stand-in: every stored (non-air) block by packed position, for chunk views
    public Map<Long, BlockState> blocks() { return Collections.unmodifiableMap(blocks); }

    public int getMinBuildHeight() { return MIN_Y; }
    public int getMaxBuildHeight() { return MAX_Y; }
    public int getSectionsCount() { return (MAX_Y - MIN_Y) >> 4; }
    public int getSectionIndexFromSectionY(int sectionY) { return sectionY - (MIN_Y >> 4); }

    // one above the highest block the heightmap counts, or the bottom of the world
    public int getHeight(Heightmap.Types type, int x, int z) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int y = MAX_Y - 1; y >= MIN_Y; y--)
            if (type.isOpaque().test(getBlockState(pos.set(x, y, z))))
                return y + 1;
        return MIN_Y;
    }

    /**
     * Rain and thunder ignore partialTick; Minecraft blends the previous and current tick's
     * levels.
     */
    public float getRainLevel(float partialTick) { return rain; }
    public float getThunderLevel(float partialTick) { return thunder * rain; }
    public void setRainLevel(float level) { rain = Math.max(0, Math.min(1, level)); }
    public void setThunderLevel(float level) { thunder = Math.max(0, Math.min(1, level)); }
    public boolean isRaining() { return rain > 0.2f; }

    public boolean isRainingAt(BlockPos pos) {
        // Only temperature decides here; Minecraft also needs sky access and a biome with
        // precipitation, so a warm dry biome rains in this stub but not in the game.
        return isRaining() && getHeight(Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ()) <= pos.getY()
                && !getBiome(pos).value().coldEnoughToSnow(pos);
    }

    public long getGameTime() { return gameTime; }
    public long getDayTime() { return dayTime; }

    public Holder<Biome> getBiome(BlockPos pos) { return biome; }

    // stand-in setters; one biome for the whole level
    public void setGameTime(long time) { gameTime = time; }

    public void setDayTime(long time) { dayTime = time; }
    public void setBiome(Biome biome) { this.biome = Holder.direct(biome); }

    public List<Entity> getEntities(Entity except, AABB area, Predicate<? super Entity> filter) {
        List<Entity> found = new ArrayList<>();
        for (Entity e : entities)
            if (e != except && e.getBoundingBox().intersects(area) && filter.test(e))
                found.add(e);
        return found;
    }

    public abstract void addParticle(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz);

    public abstract void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay);
}
