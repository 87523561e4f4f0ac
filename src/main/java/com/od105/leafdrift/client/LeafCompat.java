/*
 * Provides optional reflective hooks into classes looked up by name: a wind query, a puddle block
 * with its raise-water setting, and a collection of glass blocks. Each lookup runs lazily once and
 * caches its Method or Field, or a failed result. Any failure makes the hook answer false, so
 * callers keep their own behaviour. LeafClient calls tick every client tick and rainWind at the
 * player's position, while puddle, flooded and weatherGlass answer per block.
 */
package com.od105.leafdrift.client;

import com.mojang.logging.LogUtils;
import com.od105.leafdrift.LeafConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collection;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.slf4j.Logger;

/**
 * Optional links to Particle Rain, Puddle Flood and Weather Glass, which aren't in Leaf Drift's build.
 *
 * Each one is looked up by name through reflection only if it is installed; if it is missing or
 * the lookup fails, Leaf Drift behaves as it does alone.
 */
final class LeafCompat {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Matched against the string form of each registry key.
     */
    private static final String PUDDLE_ID = "puddleflood:puddle";

    // the method, the vector's fields, and whether they all turned up
    private static Method getWind;
    private static Field windVecX;
    private static Field windVecZ;
    private static boolean windLooked;
    private static boolean windAvailable;
    // Particle Rain's wind at the player, normalised
    private static double rainWindX;
    private static double rainWindZ;

    // reads Particle Rain's wind at the player; false if it is off, missing, calm or fails
    static boolean rainWind(double playerX, double playerZ) {
        if (!LeafConfig.RAIN_WIND.get() || !lookUpWind()) {
            return false;
        }

        try {
            // Invoked as a static method with the height fixed at 256.0; the returned object is
            // read through its x and z fields.
            Object wind = getWind.invoke(null, playerX, 256.0, playerZ);
            double x = windVecX.getFloat(wind);
            double z = windVecZ.getFloat(wind);
            double length = Math.sqrt(x * x + z * z);
            // A near-zero vector can't be normalised, so it counts as calm and the caller keeps
            // its own direction. Example: (3, 4) has length 5 and becomes (0.6, 0.8).
            if (length < 1.0e-5) {
                return false;
            }
            rainWindX = x / length;
            rainWindZ = z / length;
            return true;
        } catch (ReflectiveOperationException | RuntimeException e) {
            LOGGER.warn("Leaf Drift: couldn't read the wind from Particle Rain, keeping its own", e);
            // Because windLooked stays true, clearing windAvailable disables the hook for the rest
            // of the session, so the warning is logged only once.
            windAvailable = false;
            return false;
        }
    }

    static double rainWindX() {
        return rainWindX;
    }

    static double rainWindZ() {
        return rainWindZ;
    }

    private static boolean lookUpWind() {
        if (!windLooked) {
            windLooked = true;
            try {
                getWind = Class.forName("pigcart.particlerain.ParticleRain")
                        .getMethod("getWind", double.class, double.class, double.class);
                Class<?> vector = getWind.getReturnType();
                windVecX = vector.getField("x");
                windVecZ = vector.getField("z");
                windAvailable = windVecX.getType() == float.class && windVecZ.getType() == float.class;
            } catch (ReflectiveOperationException | LinkageError e) {
                windAvailable = false;
            }
        }
        return windAvailable;
    }

    private LeafCompat() {
    }

    // Puddle Flood's raiseWaterHeight setting; assumed on until it is read
    private static boolean raised = true;
    // the config is read once every CHECK_EVERY ticks
    private static final int CHECK_EVERY = 100;
    /**
     * Starting at CHECK_EVERY makes the very first tick do a check. After that, the counter
     * restarts at 0 and the next check comes 100 ticks later.
     */
    private static int sinceCheck = CHECK_EVERY;
    private static Block puddle;
    private static boolean puddleLooked;
    private static Field puddleConfig;
    private static Field raiseWaterHeight;

    static void tick() {
        if (++sinceCheck < CHECK_EVERY) {
            return;
        }
        sinceCheck = 0;
        // With no puddle block registered, the config is never read and raised stays true.
        if (puddleBlock() == null) {
            return;
        }
        try {
            // The fields are resolved on the first check that gets this far; a failed lookup is
            // caught below and leaves raised true.
            if (puddleConfig == null) {
                puddleConfig = Class.forName("pigcart.puddleflood.config.ConfigManager")
                        .getField("config");
                raiseWaterHeight = puddleConfig.getType().getField("raiseWaterHeight");
            }
            // This is a static field, so it is read with a null receiver; a null config keeps the
            // previous raised value.
            Object config = puddleConfig.get(null);
            if (config != null) {
                raised = raiseWaterHeight.getBoolean(config);
            }
        } catch (ReflectiveOperationException | LinkageError | RuntimeException e) {
            raised = true; // fall back to the default
        }
    }

    // the puddle block is looked up by id in the registry, once
    private static Block puddleBlock() {
        // Every registered block is scanned once. A miss is cached as null too, so the scan never
        // repeats.
        if (!puddleLooked) {
            puddleLooked = true;
            for (Block block : BuiltInRegistries.BLOCK) {
                if (PUDDLE_ID.equals(String.valueOf(BuiltInRegistries.BLOCK.getKey(block)))) {
                    puddle = block;
                    break;
                }
            }
        }
        return puddle;
    }

    static boolean puddle(BlockState state) {
        Block block = puddleBlock();
        // The puddles config option is checked on every call, so toggling it takes effect without
        // any new lookup.
        return block != null && LeafConfig.PUDDLES.get() && state.getBlock() == block;
    }

    // true when raised water is on and a puddle block sits right above this water
    static boolean flooded(BlockGetter level, BlockPos water) {
        // Both the raised setting and puddle(), with its own config check, must agree.
        return puddleBlock() != null && raised && puddle(level.getBlockState(water.above()));
    }

    // Weather Glass's GlassBlocks.all(), looked up once; a failed call turns the check off
    private static Method glassBlocks;
    private static boolean glassLooked;

    /**
     * Returns true only when all() yields a Collection that contains the block. A result that is
     * not a Collection just gives false, without disabling the check.
     */
    static boolean weatherGlass(Block block) {
        if (!glassLooked) {
            glassLooked = true;
            try {
                glassBlocks = Class.forName("com.duffopuffo.weatherglass.client.GlassBlocks")
                        .getMethod("all");
            } catch (ReflectiveOperationException | LinkageError e) {
                glassBlocks = null;
            }
        }
        if (glassBlocks == null) {
            return false;
        }
        try {
            return glassBlocks.invoke(null) instanceof Collection<?> all && all.contains(block);
        } catch (ReflectiveOperationException | RuntimeException e) {
            // Clearing the method while glassLooked stays true makes every later call return false
            // at once.
            glassBlocks = null;
            return false;
        }
    }
}
