/*
 * Picks where drifting leaf particles appear around the player and spawns them from the client
 * tick. Each tick swaps the lying-leaf buffers, applies any pending config change, stores the
 * camera pose and this tick's pushers, and rescans nearby chunk sections when needed. The scan
 * fills cached packed-position lists of leaves, vines and glass, and the spawn passes roll
 * particles from those lists. The cache is refreshed every 40 ticks or after the player moves. All
 * state is static and shared, including one RANDOM and one scratch POS, so every method here
 * expects to run on the client thread.
 */
package com.od105.leafdrift.client;

import com.mojang.blaze3d.platform.NativeImage;
import com.od105.leafdrift.LeafConfig;
import com.od105.leafdrift.mixin.SpriteContentsAccessor;

import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongArrayList;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.ParticleStatus;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.vehicle.VehicleEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CaveVines;
import net.minecraft.world.level.block.VineBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Decides where drifting leaves come from.
 * <p>
 * A periodic scan around the player collects three kinds of source: leaves
 * with open space beneath them, hanging cave vines / vines, and glass panes
 * that leaves can be blown onto in the rain. The lists are cached between
 * scans; each tick rolls a number of particles from the cached sources.
 * Chunk sections that cannot contain any source block are skipped.
 */
public final class LeafEmitter {
    /// Rescan every N ticks (2 seconds) — or sooner when the player moves.
    private static final int SCAN_EVERY = 40;
    /// Source search goes this far above and below the player at most.
    private static final int SCAN_VERTICAL = 12;
    /// Per-source spawn chance for leaves, per tick.
    private static final double LEAF_CHANCE = 0.0007;
    /**
     * RGB returned by averageColour when the texture has no opaque pixel or reading it throws.
     */
    private static final int FALLBACK_LEAF = 0x5A8A30;
    /// Per-source spawn chance for cave vine / vine tips, per tick.
    private static final double VINE_CHANCE = 0.0015;

    /// Fixed colour for leaves shed by cave vines.
    private static final int VINE_GREEN = 0x6E8B3D;
    /**
     * Within this many blocks of the camera, worthSpawning keeps every spawn.
     */
    private static final double ALWAYS_NEAR = 4.0;
    /**
     * Cosine limit between the look vector and the direction to the spawn; below it (beyond about
     * 104 degrees) the spawn counts as behind the camera.
     */
    private static final double BEHIND_COS = -0.25;
    /**
     * Keep probability for spawns behind the camera.
     */
    private static final double BEHIND_KEEP = 0.1;
    /**
     * Keep factor reached at the full radius; it falls linearly from 1 starting at half the
     * radius.
     */
    private static final double EDGE_KEEP = 0.35;
    /**
     * One generator shared by rolls, sampling and particle styling.
     */
    private static final RandomSource RANDOM = RandomSource.create();
    /**
     * Shared scratch position; leaves() moves it down, so every loop iteration sets it again from
     * a cached entry.
     */
    private static final BlockPos.MutableBlockPos POS = new BlockPos.MutableBlockPos();

    /// Cached leaf sources and vine blocks, as packed positions.
    private static final LongArrayList LEAVES = new LongArrayList();
    /**
     * Holds every cave vine and vine block, not only tips; the config flags are checked at spawn
     * time, not during the scan.
     */
    private static final LongArrayList VINES = new LongArrayList();

    /// Cached glass panes, as packed positions.
    private static final LongArrayList GLASS = new LongArrayList();

    /**
     * Per counted pane, per tick, before rain, gust, thunder and season scaling.
     */
    private static final double GLASS_CHANCE = 0.0015;

    /// At most this many panes count towards the glass spawn rate.
    private static final int GLASS_COUNTED = 60;

    /**
     * Null forces a rescan on the next tick; reset and config changes rely on this.
     */
    private static BlockPos scanCentre;
    /**
     * Counts down once per enabled tick; a scan resets it to SCAN_EVERY.
     */
    private static int scanTimer;
    /**
     * Camera snapshot taken each tick for worthSpawning.
     */
    private static Vec3 view = Vec3.ZERO;
    private static float lookX, lookY;
    /**
     * Starts as a unit vector so worthSpawning has a valid direction before the first tick.
     */
    private static float lookZ = 1;
    /**
     * Copied from the configured radius each tick; the base of the distance thinning.
     */
    private static double lodRadius = 20;

    /// A moving entity that pushes leaves aside: its bounding box and its
    /// horizontal movement this tick.
    record Pusher(AABB box, double moveX, double moveZ) {
    }

    /**
     * Rebuilt each tick by nearbyEntities and read by pusherAt.
     */
    private static final List<Pusher> PUSHERS = new ArrayList<>();

    /// Squared horizontal movement per tick below which an entity doesn't push.
    private static final double PUSH_SPEED_SQ = 0.0004;

    /// Leaves lying at rest, counted per half-block cell. Filled during one
    /// tick and read as lyingLast during the next — two buffers swapped each tick.
    private static Long2IntOpenHashMap lying = new Long2IntOpenHashMap();
    /**
     * Counts from the previous tick, which lyingAt and lyingNear read, so a lying leaf is seen one
     * tick late.
     */
    private static Long2IntOpenHashMap lyingLast = new Long2IntOpenHashMap();

    /**
     * Doubling then flooring gives half-block cells: x 3.7 maps to 7 and x -0.2 maps to -1.
     */
    private static long cell(double x, double y, double z) {
        return BlockPos.asLong(Mth.floor(x * 2), Mth.floor(y * 2), Mth.floor(z * 2));
    }

    /**
     * Writes to the current buffer only; the count becomes readable after the next swap.
     */
    static void noteLying(double x, double y, double z) {
        lying.addTo(cell(x, y, z), 1);
    }

    /**
     * A cell with no entry reads as 0, the map's default return value.
     */
    static int lyingAt(double x, double y, double z) {
        return lyingLast.get(cell(x, y, z));
    }

    /// Lying leaves in this cell and its horizontal neighbours.
    static int lyingNear(double x, double y, double z) {
        // Covers a 3 by 3 group of half-block cells at the same height, a square 1.5 blocks wide.
        int cx = Mth.floor(x * 2), cy = Mth.floor(y * 2), cz = Mth.floor(z * 2);
        int n = 0;
        for (int dx = -1; dx <= 1; dx++)
            for (int dz = -1; dz <= 1; dz++)
                n += lyingLast.get(BlockPos.asLong(cx + dx, cy, cz + dz));
        return n;
    }

    /// Average texture colours for leaf blocks without a biome tint.
    private static final Map<Block, Integer> LEAF_COLOURS = new IdentityHashMap<>();

    /// Set by the config screen; the next tick rescans and reloads shapes.
    private static volatile boolean configDirty = true;

    /**
     * Only raises the flag; the rescan and reload happen on the next tick, and volatile makes the
     * write visible to the tick thread.
     */
    public static void configChanged() {
        configDirty = true;
    }

    /**
     * Drops every cache tied to the current level and the helper caches; a null scanCentre makes
     * the next tick rescan.
     */
    static void reset() {
        lying.clear();
        lyingLast.clear();
        LEAVES.clear();
        VINES.clear();
        GLASS.clear();
        LeafGlass.clearCache();
        scanCentre = null;
        LeafShapes.clearCache();
        LeafStyles.clearCache();
        LeafBursts.reset();
        LEAF_COLOURS.clear();
    }

    static void tick(Minecraft mc, ClientLevel level) {
        // Swapping reuses both maps: last tick's notes become readable, and the old buffer is
        // emptied for this tick.
        Long2IntOpenHashMap swap = lyingLast;
        lyingLast = lying;
        lying = swap;
        lying.clear();

        // Runs before the enabled check, so a change made while the effect is off is still
        // applied.
        if (configDirty) {
            configDirty = false;
            scanCentre = null;
            LeafShapes.reload();
            LeafStyles.clearCache();
        }

        if (!LeafConfig.ENABLED.get() || LeafConfig.DENSITY.get() <= 0)
            return;
        ParticleStatus status = mc.options.particles().get();
        if (status == ParticleStatus.MINIMAL)
            return;
        // The decreased particle setting halves every spawn rate.
        double scale = status == ParticleStatus.DECREASED ? 0.5 : 1.0;

        BlockPos centre = mc.player.blockPosition();
        int radius = LeafConfig.RADIUS.get();

        /// Camera position and direction, used by worthSpawning.
        Camera camera = mc.gameRenderer.getMainCamera();
        view = camera.getPosition();
        lookX = camera.getLookVector().x();
        lookY = camera.getLookVector().y();
        lookZ = camera.getLookVector().z();
        lodRadius = radius;
        // Pushers and entity bursts are gathered before any rescan, so they don't depend on the
        // cached lists.
        nearbyEntities(mc, level, mc.player, radius);

        // Example: moving 4 blocks east and 3 north is a Manhattan distance of 7, which forces a
        // rescan before the timer runs out.
        if (--scanTimer <= 0 || scanCentre == null || centre.distManhattan(scanCentre) > 6) {
            scan(level, centre, radius);
            scanCentre = centre;
            scanTimer = SCAN_EVERY;
        }

        // Bursts run every tick, even when every cached list is empty.
        LeafBursts.tick(mc, level);
        leaves(mc, level, scale);
        if (LeafConfig.CAVE_VINES.get() || LeafConfig.VINES.get())
            vines(mc, level, scale);
        if (LeafConfig.GLASS.get())
            glass(mc, level, scale);
    }

    /**
     * Any replaceable block counts as open space, not only air.
     */
    private static boolean openBelow(BlockState below) {
        return below.isAir() || below.canBeReplaced();
    }

    /// What a section scan looks for: leaves, hanging vines and glass — a
    /// section with none of these is never touched at all.
    private static boolean interesting(BlockState state) {
        // Used as the palette predicate for maybeHas; glass matches even when the glass option is
        // off, so such sections are still walked.
        return state.is(BlockTags.LEAVES) || hanging(state)
                || LeafGlass.is(state);
    }

    /**
     * Rebuilds all three lists over a square of the configured radius and up to 12 blocks above
     * and below, clipped to build height.
     */
    private static void scan(ClientLevel level, BlockPos centre, int radius) {
        LEAVES.clear();
        VINES.clear();
        GLASS.clear();
        boolean glass = LeafConfig.GLASS.get();
        int minY = Math.max(level.getMinBuildHeight(), centre.getY() - SCAN_VERTICAL);
        int maxY = Math.min(level.getMaxBuildHeight() - 1, centre.getY() + SCAN_VERTICAL);
        int minX = centre.getX() - radius, maxX = centre.getX() + radius;
        int minZ = centre.getZ() - radius, maxZ = centre.getZ() + radius;

        // The arithmetic shift floors negative values, so block -1 falls in chunk -1.
        for (int cx = minX >> 4; cx <= maxX >> 4; cx++)
            for (int cz = minZ >> 4; cz <= maxZ >> 4; cz++) {
                // Passing false avoids loading chunks; missing or not fully generated chunks are
                // skipped.
                LevelChunk chunk = level.getChunkSource().getChunk(cx, cz, ChunkStatus.FULL, false);
                if (chunk == null)
                    continue;
                LevelChunkSection[] sections = chunk.getSections();
                for (int sy = minY >> 4; sy <= maxY >> 4; sy++) {
                    int index = level.getSectionIndexFromSectionY(sy);
                    // Section indices outside the chunk's array are skipped.
                    if (index < 0 || index >= sections.length)
                        continue;
                    LevelChunkSection section = sections[index];
                    if (section.hasOnlyAir() || !section.maybeHas(LeafEmitter::interesting))
                        continue;

                    // Limits the walk to where this section overlaps the scan box.
                    int x0 = Math.max(cx << 4, minX), x1 = Math.min((cx << 4) + 15, maxX);
                    int z0 = Math.max(cz << 4, minZ), z1 = Math.min((cz << 4) + 15, maxZ);
                    int y0 = Math.max(sy << 4, minY), y1 = Math.min((sy << 4) + 15, maxY);
                    for (int y = y0; y <= y1; y++)
                        for (int z = z0; z <= z1; z++)
                            for (int x = x0; x <= x1; x++) {
                                // Masking with 15 gives local coordinates for negative positions
                                // too: -1 & 15 is 15.
                                BlockState state = section.getBlockState(x & 15, y & 15, z & 15);
                                if (state.isAir())
                                    continue;
                                // Hanging blocks are checked first, glass next, and leaves last; a
                                // leaf block is cached only with open space below it.
                                if (hanging(state))
                                    VINES.add(BlockPos.asLong(x, y, z));
                                else if (!state.is(BlockTags.LEAVES)) {
                                    if (glass && LeafGlass.is(state))
                                        GLASS.add(BlockPos.asLong(x, y, z));
                                } else {
                                    // Inside the section, the block below is read directly; on the
                                    // section's bottom row it comes from the level, crossing into
                                    // the section below.
                                    BlockState below = (y & 15) > 0 ? section.getBlockState(x & 15, (y & 15) - 1, z & 15) : level.getBlockState(POS.set(x, y - 1, z));
                                    if (openBelow(below))
                                        LEAVES.add(BlockPos.asLong(x, y, z));
                                }
                            }
                }
            }
    }

    /// Probabilistic rounding: 1.7 gives 2 particles 70% of the time, else 1.
    private static int rolls(double expected) {
        // Truncation is the floor only for expected values of 0 or more. Example: 0.3 gives 1
        // particle 30% of the time, else 0.
        int n = (int) expected;
        return RANDOM.nextDouble() < expected - n ? n + 1 : n;
    }

    /// Always spawns close to the camera; further away, spawns behind the
    /// camera and towards the edge of the radius are thinned out.
    static boolean worthSpawning(double x, double y, double z) {
        // Example with radius 20, at distance 15 in front: far = (15 - 10) / 10 = 0.5 and keep = 1
        // - 0.65 * 0.5 = 0.675. The same spot behind the camera keeps 0.0675.
        double dx = x - view.x, dy = y - view.y, dz = z - view.z;
        double d2 = dx * dx + dy * dy + dz * dz;
        if (d2 < ALWAYS_NEAR * ALWAYS_NEAR)
            return true;
        double d = Math.sqrt(d2);
        double keep = 1.0;
        // The dot product divided by the distance is the cosine of the angle only while the look
        // vector has unit length.
        if ((dx * lookX + dy * lookY + dz * lookZ) / d < BEHIND_COS)
            keep = BEHIND_KEEP;
        double far = Mth.clamp((d - lodRadius * 0.5) / (lodRadius * 0.5), 0, 1);
        keep *= 1.0 - (1.0 - EDGE_KEEP) * far;
        // A full keep value needs no random draw.
        return keep >= 1 || RANDOM.nextDouble() < keep;
    }

    /// One pass over nearby living entities, vehicles and projectiles: each
    /// may trigger leaf bursts, and moving non-projectiles become pushers.
    private static void nearbyEntities(Minecraft mc, ClientLevel level, Entity player, int radius) {
        // Scans a box one radius plus 8 blocks wider than the player's bounding box.
        PUSHERS.clear();
        boolean push = LeafConfig.PLAYER_PUSH.get();
        AABB area = player.getBoundingBox().inflate(radius + 8);
        for (Entity e : level.getEntities((Entity) null, area,
                candidate -> candidate instanceof LivingEntity || isVehicle(candidate) || candidate instanceof Projectile)) {
            if (e.isSpectator())
                continue;
            // Projectiles and slow entities can still trigger bursts; only pushing is limited
            // below.
            LeafBursts.passing(mc, level, e);
            if (!push || e instanceof Projectile)
                continue;
            // Movement is the difference from the previous position; a square of 0.0004 means 0.02
            // blocks per tick.
            double mx = e.getX() - e.xo, mz = e.getZ() - e.zo;
            if (mx * mx + mz * mz < PUSH_SPEED_SQ)
                continue;
            PUSHERS.add(new Pusher(e.getBoundingBox(), mx, mz));
        }
    }

    /**
     * Unlike the tick spawn passes, this skips the open-below and camera checks. It returns null
     * at the leaf cap or at minimal particles, otherwise the particle it already added.
     */
    static LeafParticle leafFrom(Minecraft mc, ClientLevel level, BlockPos pos, BlockState state, double x, double y, double z) {
        if (DriftParticle.count(DriftParticle.Kind.LEAF) >= LeafConfig.MAX.get())
            return null;
        ParticleStatus status = mc.options.particles().get();
        if (status == ParticleStatus.MINIMAL)
            return null;

        // Cave vines get the fixed colour and may carry glow berries; any hanging block gives a
        // small leaf.
        boolean vine = state.getBlock() instanceof CaveVines;
        int rgb = vine ? VINE_GREEN : leafColour(mc, level, state, pos);
        LeafParticle leaf = new LeafParticle(level, x, y, z, rgb, LeafShapes.pick(state.getBlock(), RANDOM), vine && CaveVines.hasGlowBerries(state));
        if (LeafSeasons.autumn(level))
            autumnColour(leaf, state.getBlock());
        LeafStyles.apply(leaf, state.getBlock(), RANDOM);
        if (hanging(state))
            leaf.small();
        add(mc, leaf);
        return leaf;
    }

    /**
     * Returns the first pusher whose box, widened by 0.25 on each side, contains the point
     * horizontally. The point must also lie from 0.7 below the box's bottom up to 1 block above
     * it, or up to 0.3 above its top when on water.
     */
    static Pusher pusherAt(double x, double y, double z, boolean onWater) {
        for (Pusher p : PUSHERS) {
            AABB box = p.box();
            if (x < box.minX - 0.25 || x > box.maxX + 0.25
                    || z < box.minZ - 0.25 || z > box.maxZ + 0.25)
                continue;
            double top = onWater ? box.maxY + 0.3 : box.minY + 1.0;
            if (y > box.minY - 0.7 && y < top)
                return p;
        }
        return null;
    }

    static void add(Minecraft mc, Particle particle) {
        mc.particleEngine.add(particle);
    }

    /**
     * Spawns from cached leaf blocks at a rate scaled by source count, density, rain, gust, season
     * and the particle setting.
     */
    private static void leaves(Minecraft mc, ClientLevel level, double scale) {
        if (LEAVES.isEmpty())
            return;
        int max = LeafConfig.MAX.get();

        // Goes from 1 with no rain to RAIN_BOOST in full rain; a boost of 3 at half rain gives 2.
        double rain = 1.0 + (LeafConfig.RAIN_BOOST.get() - 1.0) * level.getRainLevel(1.0f);
        // Ranges from 1 to 3 as the gust value rises from 0 to 1.
        double gust = 1.0f + 2.0f * LeafClient.gust();

        // Example: 500 sources times 0.0007 is 0.35, so with the other factors at 1 one leaf
        // spawns on 35% of ticks.
        int n = rolls(LEAVES.size() * LEAF_CHANCE * LeafConfig.DENSITY.get() * rain * gust * LeafSeasons.rate(level) * scale);
        boolean autumn = LeafSeasons.autumn(level);
        for (int i = 0; i < n && DriftParticle.count(DriftParticle.Kind.LEAF) < max; i++) {
            POS.set(LEAVES.getLong(RANDOM.nextInt(LEAVES.size())));
            // The cache can be up to 40 ticks old, so the block is checked again before use.
            BlockState state = level.getBlockState(POS);
            if (!state.is(BlockTags.LEAVES) || !worthSpawning(POS.getX() + 0.5, POS.getY() + 0.5, POS.getZ() + 0.5))
                continue;
            // Copied before POS is moved down on the next line.
            int rgb = leafColour(mc, level, state, POS.immutable());
            if (openBelow(level.getBlockState(POS.move(Direction.DOWN)))) {
                // Spawns just under the block's top, away from its side edges.
                LeafParticle leaf = new LeafParticle(level, POS.getX() + 0.1 + RANDOM.nextDouble() * 0.8, POS.getY() + 0.95, POS.getZ() + 0.1 + RANDOM.nextDouble() * 0.8, rgb, LeafShapes.pick(state.getBlock(), RANDOM), false);
                if (autumn)
                    autumnColour(leaf, state.getBlock());
                LeafStyles.apply(leaf, state.getBlock(), RANDOM);
                add(mc, leaf);
            }
        }
    }

    private static boolean hanging(BlockState state) {
        return state.getBlock() instanceof CaveVines || state.getBlock() instanceof VineBlock;
    }

    /**
     * Each sampled vine is checked against its own option; plain vines also pass a 30% draw.
     */
    private static void vines(Minecraft mc, ClientLevel level, double scale) {
        if (VINES.isEmpty())
            return;
        boolean cave = LeafConfig.CAVE_VINES.get();
        boolean plain = LeafConfig.VINES.get();
        int max = LeafConfig.MAX.get();

        int n = rolls(VINES.size() * VINE_CHANCE * LeafConfig.DENSITY.get() * scale);
        for (int i = 0; i < n && DriftParticle.count(DriftParticle.Kind.LEAF) < max; i++) {
            POS.set(VINES.getLong(RANDOM.nextInt(VINES.size())));
            BlockState state = level.getBlockState(POS);
            boolean glowVine = state.getBlock() instanceof CaveVines;
            // A cave vine needs the cave option; anything else needs the plain option and must
            // still be a vine.
            if (!(glowVine ? cave : plain && state.getBlock() instanceof VineBlock)) {
                continue;
            }
            if (!glowVine && RANDOM.nextFloat() > 0.3f)
                continue; // plain vines shed less often
            if (!worthSpawning(POS.getX() + 0.5, POS.getY() + 0.5, POS.getZ() + 0.5))
                continue;
            int rgb = glowVine ? VINE_GREEN : leafColour(mc, level, state, POS.immutable());
            // Spawns inside the central part of the block and is always a small leaf.
            add(mc, new LeafParticle(level, POS.getX() + 0.2 + RANDOM.nextDouble() * 0.6, POS.getY() + 0.2 + RANDOM.nextDouble() * 0.6, POS.getZ() + 0.2 + RANDOM.nextDouble() * 0.6, rgb, LeafShapes.pick(state.getBlock(), RANDOM), glowVine && CaveVines.hasGlowBerries(state)).small());
        }
    }

    /// In rain, leaves from a random nearby tree are blown onto glass panes.
    private static void glass(Minecraft mc, ClientLevel level, double scale) {
        // Needs cached leaves as well, because a leaf block supplies the colour and shape.
        if (GLASS.isEmpty() || LEAVES.isEmpty())
            return;
        float rain = level.getRainLevel(1.0f);
        // Light rain under 0.2 spawns nothing.
        if (rain < 0.2f)
            return;

        int max = LeafConfig.MAX.get();
        // Only 60 panes count, so a large glass wall doesn't raise the rate further; full thunder
        // doubles it.
        int n = rolls(Math.min(GLASS.size(), GLASS_COUNTED) * GLASS_CHANCE * LeafConfig.DENSITY.get()
                * rain * (1.0f + 2.0f * LeafClient.gust()) * (1.0f + level.getThunderLevel(1.0f))
                * LeafSeasons.rate(level) * scale);
        for (int i = 0; i < n && DriftParticle.count(DriftParticle.Kind.LEAF) < max; i++) {
            BlockPos pane = BlockPos.of(GLASS.getLong(RANDOM.nextInt(GLASS.size())));
            BlockState state = level.getBlockState(pane);
            if (!LeafGlass.is(state))
                continue;
            /// A random cached leaf block decides the leaf's type and colour.
            BlockPos tree = BlockPos.of(LEAVES.getLong(RANDOM.nextInt(LEAVES.size())));
            BlockState leaves = level.getBlockState(tree);
            if (!leaves.is(BlockTags.LEAVES))
                continue;
            // The spot may be null, in which case the pane gets no leaf.
            LeafGlass.Spot spot = LeafGlass.spot(level, pane, state, RANDOM);
            if (spot == null || !worthSpawning(spot.x(), spot.y(), spot.z()) || lyingNear(spot.x(), spot.y(), spot.z()) >= 2)
                continue; // skip spots where leaves already lie
            // The leaf starts from the spot's origin, and blowOnto sends it to the pane.
            LeafParticle leaf = new LeafParticle(level, spot.fromX(), spot.fromY(), spot.fromZ(), leafColour(mc, level, leaves, tree), LeafShapes.pick(leaves.getBlock(), RANDOM), false);
            if (LeafSeasons.autumn(level))
                autumnColour(leaf, leaves.getBlock());
            LeafStyles.apply(leaf, leaves.getBlock(), RANDOM);
            leaf.blowOnto(spot);
            add(mc, leaf);
        }
    }

    /// Autumn leaf colours.
    private static final int[] AUTUMN = {
            0xD9822B, 0xC4502A, 0xDDB13A, 0x9A5A2B, 0xE0A040
    };

    /**
     * The 0.7 test lets about 70% of non-evergreen leaves take a random autumn colour.
     */
    private static void autumnColour(LeafParticle leaf, Block block) {
        if (LeafStyles.evergreen(block) || RANDOM.nextFloat() > 0.7f)
            return; // not every leaf turns, and evergreens never do
        leaf.autumn(AUTUMN[RANDOM.nextInt(AUTUMN.length)]);
    }

    /// The block's biome tint if it has one; otherwise the average colour of
    /// its particle texture, cached per block.
    private static int leafColour(Minecraft mc, ClientLevel level, BlockState state, BlockPos pos) {
        // BlockColors returns -1 when the block has no colour provider.
        int tint = mc.getBlockColors().getColor(state, level, pos, 0);
        if (tint != -1)
            return tint;
        // Cached per block, not per state, so the first state seen sets the colour for the whole
        // block.
        return LEAF_COLOURS.computeIfAbsent(state.getBlock(), b -> averageColour(mc, state));
    }

    /**
     * Averages the opaque pixels of the block's particle sprite and brightens the result by 15%.
     */
    private static int averageColour(Minecraft mc, BlockState state) {
        try {
            SpriteContents contents = mc.getBlockRenderer().getBlockModelShaper().getParticleIcon(state).contents();
            NativeImage image = ((SpriteContentsAccessor) (Object) contents).leafdrift$originalImage();
            long r = 0, g = 0, b = 0;
            int n = 0;
            for (int y = 0; y < contents.height(); y++) {
                for (int x = 0; x < contents.width(); x++) {
                    // The packed value has alpha in the top byte and red in the lowest, so the
                    // channels are unpacked in that order.
                    int abgr = image.getPixelRGBA(x, y);
                    if (abgr >>> 24 < 128)
                        continue; // skip the gaps between the leaves
                    r += abgr & 255;
                    g += (abgr >> 8) & 255;
                    b += (abgr >> 16) & 255;
                    n++;
                }
            }
            // A fully transparent texture would divide by zero, so the fallback is returned.
            if (n == 0)
                return FALLBACK_LEAF;
            // Boost slightly: the average always reads darker than the look.
            int rr = (int) Math.min(255, r / n * 1.15);
            int gg = (int) Math.min(255, g / n * 1.15);
            int bb = (int) Math.min(255, b / n * 1.15);
            // Packs the channels as 0xRRGGBB, the format the tint path returns.
            return (rr << 16) | (gg << 8) | bb;
        } catch (RuntimeException ex) {
            // Any runtime failure while reading the sprite falls back, so colouring never throws.
            return FALLBACK_LEAF;
        }
    }

    /**
     * Not instantiable; all state and behaviour are static.
     */
    private LeafEmitter() {
    }

    private static boolean isVehicle(Entity e) {
        return e instanceof VehicleEntity;
    }
}
