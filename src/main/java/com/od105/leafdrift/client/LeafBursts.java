/*
 * Leaves thrown out of trees all at once: by an explosion, whose centre and power the mixin
 * queues, and by an entity moving through leaf blocks. Both go through LeafEmitter.leafFrom, which
 * honours the leaf cap and the particle setting, and fling the new leaf with LeafParticle.fling.
 */
package com.od105.leafdrift.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Bursts of leaves from explosions and from entities passing through leaves.
 */
public final class LeafBursts {
    private static final RandomSource RANDOM = RandomSource.create();
    /// Blocks of reach per point of explosion power.
    private static final double REACH = 2.0;
    /// Below this speed (blocks per tick) a passing entity shakes nothing loose.
    private static final double SHAKE_SPEED = 0.05;

    private record Blast(double x, double y, double z, float power) {
    }

    // explosions received since the last tick; they have no level to work with until then
    private static final List<Blast> BLASTS = new ArrayList<>();
    private static final List<BlockPos> FOUND = new ArrayList<>();

    public static void explosion(double x, double y, double z, float power) {
        BLASTS.add(new Blast(x, y, z, power));
    }

    static void reset() {
        BLASTS.clear();
    }

    /// Throws leaves out of the leaf blocks around each queued blast, faster nearer its centre.
    static void tick(Minecraft mc, ClientLevel level) {
        for (Blast blast : BLASTS) {
            double reach = blast.power() * REACH;
            int r = (int) Math.ceil(reach);
            int bx = Mth.floor(blast.x()), by = Mth.floor(blast.y()), bz = Mth.floor(blast.z());
            for (BlockPos pos : BlockPos.betweenClosed(bx - r, by - r, bz - r, bx + r, by + r, bz + r)) {
                BlockState state = level.getBlockState(pos);
                if (!state.is(BlockTags.LEAVES))
                    continue;
                double dx = pos.getX() + 0.5 - blast.x(), dy = pos.getY() + 0.5 - blast.y(), dz = pos.getZ() + 0.5 - blast.z();
                double d = Math.sqrt(dx * dx + dy * dy + dz * dz);
                // 1 at the centre, 0 at the edge of the reach; blocks near the edge mostly hold on
                double near = 1.0 - d / reach;
                if (near <= 0 || RANDOM.nextDouble() > 0.3 + 0.7 * near)
                    continue;
                LeafParticle leaf = LeafEmitter.leafFrom(mc, level, pos, state,
                        pos.getX() + RANDOM.nextDouble(), pos.getY() + RANDOM.nextDouble(), pos.getZ() + RANDOM.nextDouble());
                if (leaf == null)
                    break; // at the cap
                double speed = (0.1 + 0.5 * near) / Math.max(d, 0.5);
                leaf.fling(dx * speed, dy * speed + 0.1, dz * speed);
            }
        }
        BLASTS.clear();
    }

    /// An entity moving through leaf blocks shakes a leaf loose now and then, more often the
    /// faster it goes, flung along its motion.
    static void passing(Minecraft mc, ClientLevel level, Entity entity) {
        double mx = entity.getX() - entity.xo, my = entity.getY() - entity.yo, mz = entity.getZ() - entity.zo;
        double speed = Math.sqrt(mx * mx + my * my + mz * mz);
        // Example: walking at 0.2 blocks a tick shakes a leaf on one tick in five.
        if (speed < SHAKE_SPEED || RANDOM.nextDouble() > speed)
            return;
        AABB box = entity.getBoundingBox();
        FOUND.clear();
        for (BlockPos pos : BlockPos.betweenClosed(Mth.floor(box.minX), Mth.floor(box.minY), Mth.floor(box.minZ),
                Mth.floor(box.maxX), Mth.floor(box.maxY), Mth.floor(box.maxZ)))
            if (level.getBlockState(pos).is(BlockTags.LEAVES))
                FOUND.add(pos.immutable());
        if (FOUND.isEmpty())
            return;
        BlockPos pos = FOUND.get(RANDOM.nextInt(FOUND.size()));
        // somewhere in the part of the block the entity's box covers
        double x = Mth.clamp(pos.getX() + RANDOM.nextDouble(), box.minX, box.maxX);
        double y = Mth.clamp(pos.getY() + RANDOM.nextDouble(), box.minY, box.maxY);
        double z = Mth.clamp(pos.getZ() + RANDOM.nextDouble(), box.minZ, box.maxZ);
        LeafParticle leaf = LeafEmitter.leafFrom(mc, level, pos, level.getBlockState(pos), x, y, z);
        if (leaf != null)
            leaf.fling(mx * 0.6 + (RANDOM.nextDouble() - 0.5) * 0.05, Math.max(my * 0.6, 0) + 0.04,
                    mz * 0.6 + (RANDOM.nextDouble() - 0.5) * 0.05);
    }

    private LeafBursts() {
    }
}
