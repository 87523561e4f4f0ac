package com.od105.leafdrift.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.od105.leafdrift.LeafConfig;
import com.od105.leafdrift.mixin.ClientExplosionMixin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundExplodePacket;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pigcart.particlerain.ParticleRain;

class BurstAndHeapTest {
    /// Centre of each live leaf, by leaf.
    private static Map<LeafParticle, Vec3> where() {
        Map<LeafParticle, Vec3> at = new IdentityHashMap<>();
        for (LeafParticle leaf : Host.leaves())
            at.put(leaf, Host.box(leaf).getCenter());
        return at;
    }

    @Test
    void anEntityFlyingThroughLeavesShakesLeavesOutAlongItsMotion() {
        ClientLevel level = Host.world();
        // a one-block leaf wall standing on the grass (no open space below, so no drifting leaves)
        Host.fill(level, 4, 64, -3, 4, 64, 3, Blocks.OAK_LEAVES);
        for (int i = 0; i < 6; i++) {
            Projectile arrow = new Projectile(level);
            arrow.setPos(-1.3, 64.3, -2.5 + i);
            arrow.setDeltaMovement(0.9, 0, 0);
            level.addEntity(arrow);
        }
        Host.ticks(7); // inside the wall on ticks 6 and 7
        Map<LeafParticle, Vec3> start = where();
        assertTrue(start.size() >= 3, "leaves shaken out: " + start.size());
        Host.ticks(8);
        start.forEach((leaf, from) -> {
            Vec3 to = Host.box(leaf).getCenter();
            assertTrue(to.x - from.x > 1.5 && Math.abs(to.z - from.z) < 0.4, from + " -> " + to);
        });
    }

    @Test
    void anExplosionThroughTheMixinThrowsLeavesOutward() throws Exception {
        ClientLevel level = Host.world();
        Host.ticks(1); // the level change resets the queue, so blasts come after it
        for (int dx = -2; dx <= 2; dx += 2)
            for (int dz = -2; dz <= 2; dz += 2)
                if (dx != 0 || dz != 0)
                    Host.fill(level, 6 + dx, 64, 6 + dz, 6 + dx, 64, 6 + dz, Blocks.OAK_LEAVES);
        Method hook = ClientExplosionMixin.class.getDeclaredMethod("leafdrift$leavesOnExplosion",
                ClientboundExplodePacket.class, CallbackInfo.class);
        hook.setAccessible(true);
        for (int i = 0; i < 3; i++)
            hook.invoke(new ClientExplosionMixin(), new ClientboundExplodePacket(6.5, 64.5, 6.5, 2f),
                    new CallbackInfo("handleExplosion", false));
        assertTrue(Host.leaves().isEmpty());
        Host.ticks(1);
        Map<LeafParticle, Vec3> start = where();
        assertTrue(start.size() >= 4, "leaves thrown: " + start.size());
        Host.ticks(8);
        start.forEach((leaf, from) -> {
            Vec3 to = Host.box(leaf).getCenter();
            double ox = from.x - 6.5, oz = from.z - 6.5;
            assertTrue(Math.hypot(to.x - 6.5, to.z - 6.5) - Math.hypot(ox, oz) > 0.8
                    && (to.x - from.x) * ox + (to.z - from.z) * oz > 0, from + " -> " + to);
        });
    }

    @Test
    void aHeapOutlastsALoneLeaf() {
        ClientLevel level = Host.world();
        LeafConfig.GROUND_SECONDS.set(1);
        LeafConfig.WIND.set(0.0);
        List<LeafParticle> heap = new ArrayList<>();
        for (int i = 0; i < 6; i++)
            heap.add(Host.leaf(level, Blocks.OAK_LEAVES, 3.3, 64.02, 3.3));
        LeafParticle lone = Host.leaf(level, Blocks.OAK_LEAVES, -5.3, 64.02, -5.3);
        Host.ticks(200);
        assertFalse(lone.isAlive());
        assertTrue(heap.stream().filter(LeafParticle::isAlive).count() >= 4);
    }

    @Test
    void strongWindSlidesLyingLeavesDownwind() {
        ClientLevel level = Host.world();
        LeafConfig.WIND.set(5.0);
        ParticleRain.setWind(1f, 0f);
        try {
            for (int z = -8; z <= 8; z++)
                Host.leaf(level, Blocks.OAK_LEAVES, -4.5, 64.02, z + 0.5);
            Host.ticks(5);
            double before = meanX();
            Host.ticks(300);
            assertEquals(17, Host.leaves().size());
            assertTrue(meanX() - before > 1.0, before + " -> " + meanX());
        } finally {
            ParticleRain.setWind(0f, 0f);
        }
    }

    private static double meanX() {
        return Host.leaves().stream().mapToDouble(l -> Host.box(l).getCenter().x).average().orElseThrow();
    }

    @Test
    void glassSpotsSitJustOffTheRealSurfaceOfAFreeFace() {
        ClientLevel level = Host.world();
        BlockPos pane = new BlockPos(5, 64, 5), block = new BlockPos(-5, 64, -5);
        level.setBlockAndUpdate(pane, Blocks.GLASS_PANE.defaultBlockState());
        level.setBlockAndUpdate(new BlockPos(5, 64, 4), Blocks.STONE.defaultBlockState());
        level.setBlockAndUpdate(block, Blocks.GLASS.defaultBlockState());
        level.setBlockAndUpdate(new BlockPos(-4, 64, -5), Blocks.STONE.defaultBlockState());
        Host.ticks(1);
        checkSpots(level, pane, Blocks.GLASS_PANE, 0.0625, 0, -1);
        checkSpots(level, block, Blocks.GLASS, 0.5, 1, 0);
    }

    /// Half-thickness on z is halfZ (0.5 on x); the face (bx, bz) is walled off.
    private static void checkSpots(ClientLevel level, BlockPos pos, Block glass, double halfZ, int bx, int bz) {
        RandomSource random = RandomSource.create();
        int zFaces = 0;
        for (int i = 0; i < 400; i++) {
            LeafGlass.Spot s = LeafGlass.spot(level, pos, glass.defaultBlockState(), random);
            if (s == null)
                continue;
            String seen = glass + " " + s;
            assertFalse(s.nx() == bx && s.nz() == bz, seen);
            assertEquals(1, Math.abs(s.nx()) + Math.abs(s.nz()), seen);
            double half = s.nz() != 0 ? halfZ : 0.5;
            double along = s.nx() != 0 ? (s.x() - pos.getX() - 0.5) * s.nx() : (s.z() - pos.getZ() - 0.5) * s.nz();
            assertEquals(half + LeafGlass.OFF, along, 1e-9, seen);
            assertEquals(2 * half, s.thick(), 1e-9, seen);
            // across the face the spot stays on it
            double across = s.nx() != 0 ? s.z() - pos.getZ() : s.x() - pos.getX();
            assertTrue(across >= 0 && across <= 1 && s.y() >= pos.getY() && s.y() <= pos.getY() + 1, seen);
            if (s.nz() != 0)
                zFaces++;
        }
        assertTrue(zFaces > 10, glass + " z-face spots: " + zFaces);
    }
}
