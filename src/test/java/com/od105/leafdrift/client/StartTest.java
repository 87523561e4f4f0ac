/*
 * Checks that the mod, once constructed in Host as the loader would, drops leaves from an oak
 * crown, and that some of them settle on the grass.
 */
package com.od105.leafdrift.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.od105.leafdrift.LeafConfig;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class StartTest {
    @Test
    void theModStartedByTheLoaderDropsLeavesUnderATree() {
        ClientLevel level = Host.world();
        Host.fill(level, -3, 68, -3, 3, 68, 3, Blocks.OAK_LEAVES);
        LeafConfig.DENSITY.set(10.0);
        Host.ticks(200);
        assertFalse(Host.leaves().isEmpty());
        // every leaf came from the crown, and the ones that landed lie on the grass
        assertTrue(Host.leaves().stream().allMatch(leaf -> Host.box(leaf).maxY <= 69));
        Host.ticks(150);
        // A box floor within 0.01 of 64 means the leaf lies on the grass top.
        assertTrue(Host.leaves().stream().anyMatch(leaf -> Math.abs(Host.box(leaf).minY - 64) < 0.01));
    }
}
