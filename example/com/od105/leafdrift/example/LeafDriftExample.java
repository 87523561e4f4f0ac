/*
 * The example: does the host's part for one short run. It builds a small world in the rain (an
 * oak over grass, a pond, a window and a vine), places the player, constructs the mod as the
 * loader does, runs a minute of client ticks with the player walking under the tree for the last
 * part, and prints where the leaves are and what was heard.
 */
package com.od105.leafdrift.example;

import com.od105.leafdrift.LeafDrift;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.IModBusEvent;

public final class LeafDriftExample {
    public static void main(String[] args) {
        ClientLevel level = new ClientLevel();
        for (int x = -10; x <= 10; x++)
            for (int z = -10; z <= 10; z++)
                set(level, x, 63, z, Blocks.GRASS_BLOCK);
        // the pond, east of the tree, under part of its crown
        for (int x = 2; x <= 6; x++)
            for (int z = -2; z <= 2; z++)
                set(level, x, 63, z, Blocks.WATER);
        // the oak: a trunk and a crown with open space under it
        for (int y = 64; y <= 67; y++)
            set(level, 0, y, 0, Blocks.OAK_LOG);
        for (int x = -3; x <= 3; x++)
            for (int z = -3; z <= 3; z++)
                for (int y = 67; y <= 68; y++)
                    if (x != 0 || z != 0 || y == 68)
                        set(level, x, y, z, Blocks.OAK_LEAVES);
        // a vine hanging from the crown's edge, and a window west of the tree
        set(level, -4, 67, 0, Blocks.VINE);
        set(level, -4, 66, 0, Blocks.VINE);
        for (int z = -1; z <= 1; z++)
            for (int y = 64; y <= 65; y++)
                set(level, -6, y, z, Blocks.GLASS);
        level.setRainLevel(1f);

        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = new LocalPlayer(level);
        // north of the tree, facing it (south)
        player.setPos(2.5, 64, -7.5);
        level.addEntity(player);
        mc.setLevel(level);
        mc.player = player;

        // what the loader does: a mod bus and a container, then the @Mod constructor
        new LeafDrift(BusBuilder.builder().markerType(IModBusEvent.class).build(), new ModContainer("leafdrift"));
        for (int tick = 0; tick < 1200; tick++) {
            // for the last ten seconds the player walks south, under the crown and through the pond
            if (tick == 1000)
                player.setDeltaMovement(0, 0, 0.1);
            mc.tick();
        }

        int falling = 0, resting = 0, floating = 0, glass = 0, ripples = 0;
        for (Particle p : mc.particleEngine.particles()) {
            if (p.getClass().getSimpleName().equals("RippleParticle")) {
                ripples++;
                continue;
            }
            AABB box = p.getBoundingBox();
            double x = (box.minX + box.maxX) / 2, y = box.minY, z = (box.minZ + box.maxZ) / 2;
            if (is(level, x - 0.05, y, z, Blocks.GLASS) || is(level, x + 0.05, y, z, Blocks.GLASS)
                    || is(level, x, y, z - 0.05, Blocks.GLASS) || is(level, x, y, z + 0.05, Blocks.GLASS))
                glass++;
            else if (!level.getFluidState(BlockPos.containing(x, y - 0.05, z)).isEmpty())
                floating++;
            else if (level.getBlockState(BlockPos.containing(x, y - 0.1, z)).blocksMotion())
                resting++;
            else
                falling++;
        }
        System.out.printf("after %d ticks of rain: %d leaves falling, %d on the ground, %d floating, %d on glass%n",
                level.getGameTime(), falling, resting, floating, glass);
        System.out.printf("%d ripples on the pond, %d sounds played%n", ripples, level.sounds.size());
    }

    private static void set(ClientLevel level, int x, int y, int z, Block block) {
        level.setBlockAndUpdate(new BlockPos(x, y, z), block.defaultBlockState());
    }

    private static boolean is(ClientLevel level, double x, double y, double z, Block block) {
        return level.getBlockState(BlockPos.containing(x, y, z)).is(block);
    }
}
