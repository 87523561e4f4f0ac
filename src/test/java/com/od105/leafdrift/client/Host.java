/*
 * The tests' host: starts the mod once, as the loader does, and builds a small fresh world for
 * each test (a grass floor at y 63, the player at its middle, clear weather, default config).
 */
package com.od105.leafdrift.client;

import com.od105.leafdrift.LeafConfig;
import com.od105.leafdrift.LeafDrift;

import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.ParticleStatus;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

import pigcart.puddleflood.config.ConfigManager;

final class Host {
    static final Minecraft MC = Minecraft.getInstance();
    static final IEventBus MOD_BUS = BusBuilder.builder().markerType(IModBusEvent.class).build();
    static final ModContainer CONTAINER = new ModContainer("leafdrift");
    // the puddle mod is installed before the first tick looks for it
    static final Block PUDDLE = ConfigManager.PUDDLE;

    static {
        new LeafDrift(MOD_BUS, CONTAINER);
    }

    static ClientLevel world() {
        try {
            for (Field field : LeafConfig.class.getFields())
                if (field.get(null) instanceof ModConfigSpec.ConfigValue<?> value)
                    reset(value);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
        MC.options.particles().set(ParticleStatus.ALL);
        ClientLevel level = new ClientLevel();
        fill(level, -12, 63, -12, 12, 63, 12, Blocks.GRASS_BLOCK);
        LocalPlayer player = new LocalPlayer(level);
        player.setPos(0.5, 64, 0.5);
        level.addEntity(player);
        MC.setLevel(level);
        MC.player = player;
        return level;
    }

    private static <T> void reset(ModConfigSpec.ConfigValue<T> value) {
        value.set(value.getDefault());
    }

    static void fill(ClientLevel level, int x0, int y0, int z0, int x1, int y1, int z1, Block block) {
        for (BlockPos pos : BlockPos.betweenClosed(x0, y0, z0, x1, y1, z1))
            level.setBlockAndUpdate(pos, block.defaultBlockState());
    }

    static void ticks(int n) {
        for (int i = 0; i < n; i++)
            MC.tick();
    }

    static List<LeafParticle> leaves() {
        return MC.particleEngine.particles().stream()
                .filter(p -> p instanceof LeafParticle).map(p -> (LeafParticle) p).toList();
    }

    /// A leaf from the mod's own spawn path, at a chosen spot.
    static LeafParticle leaf(ClientLevel level, Block block, double x, double y, double z) {
        return LeafEmitter.leafFrom(MC, level, BlockPos.containing(x, y, z), block.defaultBlockState(), x, y, z);
    }

    static AABB box(LeafParticle leaf) {
        return leaf.getBoundingBox();
    }

    private Host() {
    }
}
