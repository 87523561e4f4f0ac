/*
 * Tests where, how often and how many leaves the emitter spawns. It covers the cap, the on/off
 * switch and the minimal particle setting. It also covers chance rounding of fractional rates,
 * rain's boost, and thinning by distance and camera direction. Further tests check small glowing
 * leaves from vines, leaves blown onto glass in rain, and the reset on a new level. Each test
 * builds a world through Host, places leaf sources, raises DENSITY to 10, runs ticks, then counts
 * with DriftParticle.count or inspects Host.leaves(). Since spawning is random, counts are checked
 * against wide windows.
 */
package com.od105.leafdrift.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.od105.leafdrift.LeafConfig;

import java.util.List;

import net.minecraft.client.ParticleStatus;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CaveVines;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;

class SpawnTest {
    private static final DriftParticle.Kind LEAF = DriftParticle.Kind.LEAF;

    @Test
    void spawningStopsAtTheCapAndWhenSwitchedOff() {
        ClientLevel level = Host.world();
        Host.fill(level, -4, 68, -4, 4, 68, 4, Blocks.OAK_LEAVES);
        LeafConfig.DENSITY.set(10.0);
        // Every tick must keep the count at or below MAX. After 150 ticks exactly 5 leaves must
        // exist, so the cap is both reached and held.
        LeafConfig.MAX.set(5);
        for (int i = 0; i < 150; i++) {
            Host.ticks(1);
            assertTrue(DriftParticle.count(LEAF) <= 5);
        }
        assertEquals(5, Host.leaves().size());

        level = Host.world();
        Host.fill(level, -4, 68, -4, 4, 68, 4, Blocks.OAK_LEAVES);
        LeafConfig.DENSITY.set(10.0);
        // With the mod disabled, no leaves appear.
        LeafConfig.ENABLED.set(false);
        Host.ticks(150);
        assertEquals(0, DriftParticle.count(LEAF));
        LeafConfig.ENABLED.set(true);
        // Even when the mod is re-enabled, the minimal particle setting must keep the count at
        // zero.
        Host.MC.options.particles().set(ParticleStatus.MINIMAL);
        Host.ticks(150);
        assertEquals(0, DriftParticle.count(LEAF));
    }

    @Test
    void fractionalRatesRoundByChanceAndRainRaisesThem() {
        // 49 sources in front of the player: 0.34 leaves a tick, about 170 in 500 ticks
        ClientLevel level = Host.world();
        Host.fill(level, -3, 67, 1, 3, 67, 7, Blocks.OAK_LEAVES);
        LeafConfig.DENSITY.set(10.0);
        LeafConfig.MAX.set(4000);
        Host.ticks(500);
        int clear = DriftParticle.count(LEAF);
        // The window 110..240 spans the expected 170 either way.
        assertTrue(clear > 110 && clear < 240, "clear: " + clear);

        level = Host.world();
        Host.fill(level, -3, 67, 1, 3, 67, 7, Blocks.OAK_LEAVES);
        LeafConfig.DENSITY.set(10.0);
        LeafConfig.MAX.set(4000);
        // Full rain raises the rate. With STORMS off, no gusts are in play, and the count must
        // land between 2 and 4.5 times the clear count.
        level.setRainLevel(1f);
        LeafConfig.STORMS.set(false);
        Host.ticks(500);
        int rain = DriftParticle.count(LEAF);
        assertTrue(rain > 2 * clear && rain < 4.5 * clear, "rain: " + rain + ", clear: " + clear);
    }

    @Test
    void spawnsThinOutBehindTheCameraAndTowardsTheEdge() {
        Host.world();
        // One tick places the camera at the player's eyes before the distances below are measured.
        Host.ticks(1);
        // the camera is at (0.5, 65.62, 0.5) looking south (+z)
        int near = 0, front = 0, behind = 0;
        // worthSpawning is random, so each point is tried 2000 times. The points are 3 blocks
        // behind, 15 in front and 15 behind.
        for (int i = 0; i < 2000; i++) {
            near += LeafEmitter.worthSpawning(0.5, 65.62, -2.5) ? 1 : 0;
            front += LeafEmitter.worthSpawning(0.5, 65.62, 15.5) ? 1 : 0;
            behind += LeafEmitter.worthSpawning(0.5, 65.62, -14.5) ? 1 : 0;
        }
        assertEquals(2000, near);
        // The point 3 blocks away always passes. The front point should pass about two thirds of
        // the time (1230..1470 of 2000). The point behind should pass about one time in 14
        // (80..200).
        assertTrue(front > 1230 && front < 1470, "front: " + front);
        assertTrue(behind > 80 && behind < 200, "behind: " + behind);
    }

    @Test
    void vinesShedSmallLeavesAndGlowBerryLeavesGlow() {
        ClientLevel level = Host.world();
        for (int y = 64; y <= 69; y++) {
            // A column of berried cave vines at x 0 and a column of plain vines at x 3 give both
            // glowing and plain leaves.
            level.setBlockAndUpdate(new BlockPos(0, y, 3), Blocks.CAVE_VINES.defaultBlockState().setValue(CaveVines.BERRIES, true));
            level.setBlockAndUpdate(new BlockPos(3, y, 3), Blocks.VINE.defaultBlockState());
        }
        LeafConfig.DENSITY.set(10.0);
        Host.ticks(400);
        List<LeafParticle> leaves = Host.leaves();
        assertFalse(leaves.isEmpty());
        int glowing = 0, plain = 0;
        for (LeafParticle leaf : leaves) {
            BufferBuilder buffer = new BufferBuilder();
            leaf.render(buffer, Host.MC.gameRenderer.getMainCamera(), 0f);
            List<BufferBuilder.Vertex> v = buffer.vertices();
            // the leaf quad is the second of three for a berry leaf: halo, leaf, glow
            int at = v.size() == 12 ? 4 : 0;
            // Vertices at and at + 2 are taken as opposite corners of the leaf quad. So this
            // distance is the quad's diagonal, which must stay under 0.21.
            double diagonal = Math.sqrt(Math.pow(v.get(at).x() - v.get(at + 2).x(), 2)
                    + Math.pow(v.get(at).y() - v.get(at + 2).y(), 2) + Math.pow(v.get(at).z() - v.get(at + 2).z(), 2));
            assertTrue(diagonal < 0.21, "a small leaf: " + diagonal);
            if (v.size() == 12) {
                glowing++;
                // Exactly 8 of the 12 vertices carry this light value, which is two of the three
                // quads.
                assertEquals(8, v.stream().filter(vertex -> vertex.light() == 15728880).count());
            } else {
                plain++;
                // A plain leaf draws just one quad.
                assertEquals(4, v.size());
            }
        }
        // Both kinds must appear, so both branches of the loop are checked.
        assertTrue(glowing > 0 && plain > 0, glowing + " glowing, " + plain + " plain");
    }

    @Test
    void rainBlowsLeavesOntoGlassAndTheyDropWhenTheRainStops() {
        ClientLevel level = Host.world();
        Host.fill(level, -3, 68, -3, 3, 68, 3, Blocks.OAK_LEAVES);
        // A glass wall two blocks high at z 7, south of the crown, in the direction the camera
        // faces.
        Host.fill(level, -3, 64, 7, 3, 65, 7, Blocks.GLASS);
        LeafConfig.DENSITY.set(10.0);
        level.setRainLevel(1f);
        int ticks = 0;
        // ticks++ runs after the comparison, so the loop ends with ticks at 1000 only if no leaf
        // ever reached the glass.
        while (Host.leaves().stream().noneMatch(SpawnTest::onGlass) && ticks++ < 1000)
            Host.ticks(1);
        assertTrue(ticks < 1000);
        // Once the rain stops, every leaf on the glass must be gone from it within 250 ticks.
        level.setRainLevel(0f);
        Host.ticks(250);
        assertTrue(Host.leaves().stream().noneMatch(SpawnTest::onGlass));
    }

    @Test
    void aNewLevelResetsTheCountsAndDropsQueuedBlasts() {
        ClientLevel level = Host.world();
        Host.fill(level, -3, 68, -3, 3, 68, 3, Blocks.OAK_LEAVES);
        LeafConfig.DENSITY.set(10.0);
        Host.ticks(100);
        assertTrue(DriftParticle.count(LEAF) > 0);
        // This blast is queued in the old level just before that level is replaced.
        LeafBursts.explosion(0.5, 65.5, 0.5, 4f);

        // the new level has a leaf bush on the ground, where the old blast was
        level = Host.world();
        Host.fill(level, -1, 64, -1, 1, 66, 1, Blocks.OAK_LEAVES);
        Host.ticks(1);
        // The count is zero after a tick beside a leaf bush under the old blast's spot. So the new
        // level reset the count and dropped the queued blast.
        assertEquals(0, DriftParticle.count(LEAF));
        // A blast queued in the new level does burst leaves from the bush.
        LeafBursts.explosion(0.5, 65.5, 0.5, 4f);
        Host.ticks(1);
        assertTrue(DriftParticle.count(LEAF) > 0);
    }

    /// Only a leaf with its collision off (on or flying to the glass) gets this close to it.
    static boolean onGlass(LeafParticle leaf) {
        // Probes 0.04 from the box centre in each of the four horizontal directions, at the box's
        // floor. For example, a centre at z 6.97 probes z 7.01, which falls in block z 7, part of
        // the glass wall.
        AABB box = Host.box(leaf);
        double x = (box.minX + box.maxX) / 2, z = (box.minZ + box.maxZ) / 2;
        ClientLevel level = Host.MC.level;
        return LeafGlass.is(level.getBlockState(BlockPos.containing(x + 0.04, box.minY, z)))
                || LeafGlass.is(level.getBlockState(BlockPos.containing(x - 0.04, box.minY, z)))
                || LeafGlass.is(level.getBlockState(BlockPos.containing(x, box.minY, z + 0.04)))
                || LeafGlass.is(level.getBlockState(BlockPos.containing(x, box.minY, z - 0.04)));
    }
}
