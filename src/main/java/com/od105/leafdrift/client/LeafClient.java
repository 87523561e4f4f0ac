/*
 * Computes a slowly turning wind vector and a storm gust factor once per client tick, then runs
 * the sound and emitter ticks, which read them through the package-private getters. Whenever the
 * client's level object changes, including to or from null, tick first resets the particle counts
 * and the emitter. It then returns early if there is no level or player, or if the game is paused.
 * Wind strength mixes a time-based sine with rain and thunder, then is scaled by the gust and the
 * config. The direction comes from a time formula or from LeafCompat's rain wind, and is eased and
 * renormalised so windX and windZ are always a unit direction times force.
 */
package com.od105.leafdrift.client;

import com.od105.leafdrift.LeafConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

/**
 * Holds the wind and runs the leaf emitter every client tick.
 */
public final class LeafClient {
    private static final RandomSource RANDOM = RandomSource.create();

    /**
     * Compared by reference, so loading any new level object counts as a change.
     */
    private static ClientLevel lastLevel;
    // the wind: direction scaled by strength
    private static double windX;
    private static double windZ;
    // the wind's unit direction, smoothly heading toward the target direction
    private static double dirX;
    private static double dirZ;

    /**
     * Eased each tick 5% of the way toward 1 while a gust runs and toward 0 otherwise; starting at
     * 0, it stays within 0 to 1.
     */
    private static float gust;
    /**
     * Ticks left in the current gust; a new gust can start only after this reaches 0.
     */
    private static int gustTicks;

    static double windX() {
        return windX;
    }

    static double windZ() {
        return windZ;
    }

    static float gust() {
        return gust;
    }

    public static void tick() {
        Minecraft minecraft = Minecraft.getInstance();
        ClientLevel level = minecraft.level;
        if (level != lastLevel) {
            lastLevel = level;
            DriftParticle.resetCounts();
            LeafEmitter.reset();
        }
        if (level == null || minecraft.player == null || minecraft.isPaused()) {
            return;
        }

        // At game time 25000 this gives 10, so the sines below change over thousands of ticks.
        float time = level.getGameTime() * 0.0004f;
        // an extra sine on the wind's turning so it never rotates at a steady rate
        float direction = time * 2.3f + Mth.sin(time * 5.1f) * 1.2f;
        // In clear weather this is 0.004 ± 0.003, so 0.001 to 0.007; full rain and thunder each
        // add 0.008, giving at most 0.023 before gust and config scaling.
        float force = 0.004f
                + 0.003f * Mth.sin(time * 7.7f + 1.3f)
                + 0.008f * level.getRainLevel(1.0f)
                + 0.008f * level.getThunderLevel(1.0f);

        float rain = level.getRainLevel(1.0f);
        float thunder = level.getThunderLevel(1.0f);
        // Gusts need the storm setting and rain above 0.2; otherwise the counter is cleared so the
        // gust value decays back toward 0.
        if (LeafConfig.STORMS.get() && rain > 0.2f) {
            // The chance per tick is 0.004, tripled to 0.012 at full thunder; a gust lasts 60 to
            // 139 ticks.
            if (gustTicks <= 0 && RANDOM.nextFloat() < 0.004f * (1.0f + 2.0f * thunder)) {
                gustTicks = 60 + RANDOM.nextInt(80);
            }
        } else {
            gustTicks = 0;
        }
        if (gustTicks > 0) {
            gustTicks--;
        }
        // Example: on the first gust tick, gust goes from 0 to 0.05; after the gust ends, it falls
        // back by 5% of its value each tick.
        gust += ((gustTicks > 0 ? 1 : 0) - gust) * 0.05f;
        // At full gust and full thunder, force is multiplied by 1 + 1 × (1.5 + 2.5) = 5.
        force *= 1.0f + gust * (1.5f + 2.5f * thunder);
        force *= LeafConfig.WIND.get().floatValue();

        // if Particle Rain is installed and has a wind at the player, the leaves are blown in
        // its direction so rain and leaves move together
        LeafCompat.tick();
        double goalX = Mth.cos(direction);
        double goalZ = Mth.sin(direction);
        if (LeafCompat.rainWind(minecraft.player.getX(), minecraft.player.getZ())) {
            goalX = LeafCompat.rainWindX();
            goalZ = LeafCompat.rainWindZ();
        }

        // the direction moves slowly toward the target
        dirX += (goalX - dirX) * 0.05;
        dirZ += (goalZ - dirZ) * 0.05;
        double length = Math.sqrt(dirX * dirX + dirZ * dirZ);
        if (length < 0.05) { // target nearly opposite (or no direction yet): jump to the target
            dirX = goalX;
            dirZ = goalZ;
        } else {
            // Renormalising keeps the direction at unit length, so the wind's magnitude is exactly
            // force.
            dirX /= length;
            dirZ /= length;
        }
        windX = dirX * force;
        windZ = dirZ * force;

        LeafSounds.tick(level);
        LeafEmitter.tick(minecraft, level);
    }

    private LeafClient() {
    }
}
