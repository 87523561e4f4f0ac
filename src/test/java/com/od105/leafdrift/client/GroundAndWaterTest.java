package com.od105.leafdrift.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.od105.leafdrift.LeafConfig;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class GroundAndWaterTest {
    /// A calm world: no wind, no sway, no gusts, no wind-slides, counts already reset.
    private static ClientLevel calm() {
        ClientLevel level = Host.world();
        LeafConfig.WIND.set(0.0);
        LeafConfig.SWAY.set(0.0);
        LeafConfig.STORMS.set(false);
        LeafConfig.GATHER.set(false);
        Host.ticks(1);
        return level;
    }

    private static void water(ClientLevel level, int x, int y, int z, int lvl) {
        level.setBlockAndUpdate(new BlockPos(x, y, z), Blocks.WATER.defaultBlockState().setValue(LiquidBlock.LEVEL, lvl));
    }

    private static LeafParticle leaf(ClientLevel level, double x, double y, double z) {
        return Host.leaf(level, Blocks.OAK_LEAVES, x, y, z);
    }

    /// The rendered colour (r, g, b) of the quad drawn at this leaf.
    private static float[] colour(LeafParticle leaf) {
        Camera cam = Host.MC.gameRenderer.getMainCamera();
        Vec3 c = cam.getPosition(), p = leaf.getPos();
        BufferBuilder.Vertex v = Host.MC.particleEngine.render(cam, 0f).vertices().stream()
                .filter(q -> Math.abs(q.x() - (p.x - c.x)) < 0.4 && Math.abs(q.z() - (p.z - c.z)) < 0.4)
                .findFirst().orElseThrow();
        return new float[] {v.r(), v.g(), v.b()};
    }

    @Test
    void leavesLandAndRestPerchOnFencesFrostOnSnowAndWetInRain() {
        ClientLevel level = calm();
        level.setBlockAndUpdate(new BlockPos(3, 64, 3), Blocks.OAK_FENCE.defaultBlockState());
        level.setBlockAndUpdate(new BlockPos(-4, 63, -4), Blocks.SNOW_BLOCK.defaultBlockState());
        LeafParticle grass = leaf(level, -3.5, 66, 3.5);
        LeafParticle fence = leaf(level, 3.5, 66, 3.5);
        LeafParticle snow = leaf(level, -3.5, 66, -3.5);
        Host.ticks(10);
        float[] air = colour(snow);
        Host.ticks(140);
        assertEquals(64.0, Host.box(grass).minY, 1e-6);
        Vec3 at = grass.getPos();
        // perched on the post's drawn top, not its 1.5-high collision box
        assertEquals(65.0, Host.box(fence).minY, 1e-6);
        float[] dry = colour(grass), frosted = colour(snow);
        assertTrue(frosted[2] > air[2] + 0.3f && frosted[2] > dry[2] + 0.3f, "frost pales toward white");
        level.setRainLevel(1f);
        Host.ticks(150);
        assertTrue(grass.isAlive() && fence.isAlive());
        assertEquals(at.toString(), grass.getPos().toString(), "a resting leaf stays put");
        assertEquals(65.0, Host.box(fence).minY, 1e-6);
        float[] wet = colour(grass);
        for (int i = 0; i < 3; i++)
            assertTrue(wet[i] < dry[i] * 0.75f, "rain darkens channel " + i);
    }

    @Test
    void leavesFloatDriftRippleRideWaterfallsAndBurnInLava() {
        ClientLevel level = calm();
        // a channel in the floor at z 3 sloping east: source at x 1, flowing levels 1..7 to x 8
        for (int x = 1; x <= 8; x++)
            water(level, x, 63, 3, x - 1);
        Host.fill(level, 1, 62, 3, 8, 62, 3, Blocks.STONE);
        // a pool at x/z -7..-3 with a falling column above its middle
        Host.fill(level, -7, 62, -7, -3, 62, -3, Blocks.STONE);
        for (int x = -7; x <= -3; x++)
            for (int z = -7; z <= -3; z++)
                water(level, x, 63, z, 0);
        for (int y = 64; y <= 70; y++)
            water(level, -5, y, -5, 8);
        level.setBlockAndUpdate(new BlockPos(5, 63, -5), Blocks.LAVA.defaultBlockState());

        LeafParticle floater = leaf(level, 1.5, 64.2, 3.5);
        LeafParticle rider = leaf(level, -4.5, 71.2, -4.5);
        LeafParticle burner = leaf(level, 5.5, 64.2, -4.5);
        Host.ticks(20);
        assertTrue(DriftParticle.count(DriftParticle.Kind.RIPPLE) > 0, "landing on water ripples");
        assertFalse(burner.isAlive(), "lava burns the leaf");
        assertTrue(level.particles.stream().anyMatch(p -> p.options() == ParticleTypes.SMOKE));
        assertEquals(63 + 8 / 9.0 + 0.01, floater.getPos().y, 0.02, "floats at the source's surface");
        Host.ticks(30);
        // 50 ticks of plain falling would only cover about 1.7 blocks of the 7
        assertTrue(rider.isAlive() && rider.getPos().y < 64.1 && rider.getPos().y > 63.8, "rode down: " + rider.getPos());
        Host.ticks(150);
        // the current carried it down the channel to the east bank, on the shallow end's surface
        assertTrue(floater.isAlive() && floater.getPos().x > 8, "drifted: " + floater.getPos());
        assertEquals(63 + 1 / 9.0 + 0.01, floater.getPos().y, 0.02);
        assertEquals(3.5, floater.getPos().z, 0.01);

        // a resting leaf that is flooded floats as the others do, on the surface, not above it
        LeafParticle flooded = leaf(level, -9.5, 64.2, 0.5);
        Host.ticks(40);
        water(level, -10, 64, 0, 0);
        Host.ticks(20);
        Camera cam = Host.MC.gameRenderer.getMainCamera();
        BufferBuilder buffer = new BufferBuilder();
        flooded.render(buffer, cam, 1f);
        double lift = buffer.vertices().get(0).y() - (flooded.getPos().y - cam.getPosition().y);
        assertTrue(lift < 0.01, "drawn " + lift + " above the surface");
    }

    @Test
    void movingEntitiesKickOrSlideLyingLeavesWithACrunchAndPushFloatingOnes() {
        ClientLevel level = calm();
        Host.fill(level, 2, 62, 5, 8, 62, 7, Blocks.STONE);
        for (int x = 2; x <= 8; x++)
            for (int z = 5; z <= 7; z++)
                water(level, x, 63, z, 0);
        LeafParticle lying = leaf(level, 3.5, 64.2, 0.5);
        LeafParticle floating = leaf(level, 4.5, 64.2, 6.5);
        Host.ticks(40);
        assertEquals(64.0, Host.box(lying).minY, 1e-6);
        double lyingX = lying.getPos().x, floatX = floating.getPos().x;
        assertTrue(level.sounds.isEmpty());

        Host.MC.player.setDeltaMovement(0.15, 0, 0);
        Host.ticks(40);
        assertTrue(level.sounds.stream().anyMatch(s -> s.sound() == SoundEvents.AZALEA_LEAVES_STEP), "crunch");
        assertTrue(lying.getPos().x > lyingX + 0.5, "kicked along: " + lying.getPos());
        assertEquals(floatX, floating.getPos().x, 1e-9, "the floating leaf was out of reach");

        Host.MC.player.setPos(0.5, 64, 6.5);
        Host.ticks(50);
        assertTrue(floating.getPos().x > floatX + 0.5, "pushed along: " + floating.getPos());
        assertEquals(63 + 8 / 9.0 + 0.01, floating.getPos().y, 0.02, "still afloat");
    }

    @Test
    void aLeafCarriedOverTheLipOfAWaterfallRidesItDown() {
        ClientLevel level = calm();
        // a channel on a ledge at y 70 (x 1..5, z 3) flowing east; its last cell tops a falling
        // column (x 5, y 64..69) that pours into a pool at y 63
        Host.fill(level, 0, 69, 3, 4, 69, 3, Blocks.STONE);
        level.setBlockAndUpdate(new BlockPos(0, 70, 3), Blocks.STONE.defaultBlockState());
        for (int x = 1; x <= 5; x++)
            water(level, x, 70, 3, x - 1);
        for (int y = 64; y <= 69; y++)
            water(level, 5, y, 3, 8);
        // walls either side of the column, so no side flow carries the leaf out of it
        Host.fill(level, 4, 64, 3, 4, 68, 3, Blocks.STONE);
        Host.fill(level, 6, 64, 3, 6, 69, 3, Blocks.STONE);
        Host.fill(level, 3, 62, 1, 7, 62, 5, Blocks.STONE);
        Host.fill(level, 3, 63, 1, 7, 63, 5, Blocks.WATER);
        LeafParticle leaf = leaf(level, 1.5, 71.2, 3.5);
        Host.ticks(100);
        // the current takes it to the lip in about 50 ticks; a leaf that only drifts off the lip
        // lands on the wall's top at y 70
        assertTrue(leaf.isAlive() && leaf.getPos().y < 64.1, "rode down: " + leaf.getPos());
    }

    @Test
    void pushReachIsTheBoxWidenedByAQuarterFromBelowItsFeetToAboveThem() {
        calm();
        Host.MC.player.setDeltaMovement(0.1, 0, 0);
        Host.ticks(1);
        // the player's box is now x 0.3..0.9, y 64..65.8, z 0.2..0.8
        assertNotNull(LeafEmitter.pusherAt(1.14, 64, 0.5, false));
        assertNull(LeafEmitter.pusherAt(1.16, 64, 0.5, false));
        assertNotNull(LeafEmitter.pusherAt(0.06, 64, 0.5, false));
        assertNull(LeafEmitter.pusherAt(0.04, 64, 0.5, false));
        assertNotNull(LeafEmitter.pusherAt(0.6, 64, 1.04, false));
        assertNull(LeafEmitter.pusherAt(0.6, 64, 1.06, false));
        assertNotNull(LeafEmitter.pusherAt(0.6, 63.31, 0.5, true));
        assertNull(LeafEmitter.pusherAt(0.6, 63.29, 0.5, false));
        assertNotNull(LeafEmitter.pusherAt(0.6, 64.99, 0.5, false));
        assertNull(LeafEmitter.pusherAt(0.6, 65.01, 0.5, false));
        assertNotNull(LeafEmitter.pusherAt(0.6, 66.09, 0.5, true));
        assertNull(LeafEmitter.pusherAt(0.6, 66.11, 0.5, true));
        // a still entity pushes nothing
        Host.MC.player.setDeltaMovement(0, 0, 0);
        Host.ticks(1);
        assertNull(LeafEmitter.pusherAt(0.6, 64, 0.5, false));
    }
}
