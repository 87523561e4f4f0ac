/*
 * The few sounds leaves make: a quiet crunch where a lying leaf is kicked or slides, a few a tick
 * at most, and now and then a rustle near the player while a storm gust blows.
 */
package com.od105.leafdrift.client;

import com.od105.leafdrift.LeafConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;

/**
 * Leaf crunches and gust rustles, played through the level as local sounds.
 */
final class LeafSounds {
    private static final RandomSource RANDOM = RandomSource.create();
    /// Crunches allowed per tick, so a whole heap kicked at once isn't a roar.
    private static final int CRUNCHES = 3;
    private static int crunches = CRUNCHES;

    static void crunch(double x, double y, double z) {
        ClientLevel level = Minecraft.getInstance().level;
        if (crunches <= 0 || level == null)
            return;
        crunches--;
        level.playLocalSound(x, y, z, SoundEvents.AZALEA_LEAVES_STEP, SoundSource.BLOCKS,
                0.15f, 0.9f + RANDOM.nextFloat() * 0.3f, false);
    }

    static void tick(ClientLevel level) {
        crunches = CRUNCHES;
        float gust = LeafClient.gust();
        Player player = Minecraft.getInstance().player;
        // Example: at full gust a rustle starts on about one tick in twenty.
        if (!LeafConfig.ENABLED.get() || gust < 0.1f || player == null || RANDOM.nextFloat() > gust * 0.05f)
            return;
        level.playLocalSound(player.getX() + (RANDOM.nextDouble() - 0.5) * 12, player.getY() + 2 + RANDOM.nextDouble() * 4,
                player.getZ() + (RANDOM.nextDouble() - 0.5) * 12, SoundEvents.AZALEA_LEAVES_HIT, SoundSource.AMBIENT,
                0.1f + 0.4f * gust, 0.8f + RANDOM.nextFloat() * 0.3f, false);
    }

    private LeafSounds() {
    }
}
