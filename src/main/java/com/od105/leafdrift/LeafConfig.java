/*
 * The client config: one ModConfigSpec whose values every part reads through `get()`. Defaults
 * follow the code's own worked examples (radius 20, rain boost 3, 30 seconds on the ground, the
 * multipliers at 1). A reload reaches LeafEmitter.configChanged through the start class.
 */
package com.od105.leafdrift;

import java.util.List;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Every Leaf Drift setting, registered as the CLIENT config.
 */
public final class LeafConfig {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.BooleanValue ENABLED = BUILDER
            .comment("Drifting leaves at all")
            .define("enabled", true);
    public static final ModConfigSpec.BooleanValue STORMS = BUILDER
            .comment("Storm gusts in rain and thunder")
            .define("storms", true);
    public static final ModConfigSpec.BooleanValue RAIN_WIND = BUILDER
            .comment("Follow Particle Rain's wind when it is installed")
            .define("rainWind", true);
    public static final ModConfigSpec.BooleanValue PUDDLES = BUILDER
            .comment("Leaves land wet in Puddle Flood's puddles")
            .define("puddles", true);
    public static final ModConfigSpec.BooleanValue CAVE_VINES = BUILDER
            .comment("Cave vines shed leaves")
            .define("caveVines", true);
    public static final ModConfigSpec.BooleanValue VINES = BUILDER
            .comment("Vines shed leaves")
            .define("vines", true);
    public static final ModConfigSpec.BooleanValue GLASS = BUILDER
            .comment("Rain blows leaves onto windows")
            .define("glass", true);
    public static final ModConfigSpec.BooleanValue PLAYER_PUSH = BUILDER
            .comment("Moving entities kick and push lying and floating leaves")
            .define("playerPush", true);
    public static final ModConfigSpec.BooleanValue GATHER = BUILDER
            .comment("Wind gathers lying leaves into heaps")
            .define("gather", true);
    public static final ModConfigSpec.BooleanValue RIPPLES = BUILDER
            .comment("Leaves make ripples on water")
            .define("ripples", true);
    public static final ModConfigSpec.BooleanValue BERRY_GLOW = BUILDER
            .comment("A blinking halo around glow-berry leaves")
            .define("berryGlow", true);
    public static final ModConfigSpec.BooleanValue FROST = BUILDER
            .comment("Leaves frost over on snow and in cold biomes")
            .define("frost", true);
    public static final ModConfigSpec.BooleanValue WET = BUILDER
            .comment("Leaves darken in rain and dry afterwards")
            .define("wet", true);

    public static final ModConfigSpec.DoubleValue DENSITY = BUILDER
            .comment("Spawn rate multiplier; 0 spawns nothing")
            .defineInRange("density", 1.0, 0.0, 10.0);
    public static final ModConfigSpec.DoubleValue RAIN_BOOST = BUILDER
            .comment("Spawn rate multiplier in full rain")
            .defineInRange("rainBoost", 3.0, 1.0, 10.0);
    public static final ModConfigSpec.DoubleValue WIND = BUILDER
            .comment("Wind strength multiplier")
            .defineInRange("wind", 1.0, 0.0, 5.0);
    public static final ModConfigSpec.DoubleValue FALL_SPEED = BUILDER
            .comment("Fall speed multiplier; faster leaves live shorter")
            .defineInRange("fallSpeed", 1.0, 0.1, 5.0);
    public static final ModConfigSpec.DoubleValue SIZE = BUILDER
            .comment("Leaf size multiplier")
            .defineInRange("size", 1.0, 0.25, 4.0);
    public static final ModConfigSpec.DoubleValue SWAY = BUILDER
            .comment("Sway width multiplier; 0 falls straight")
            .defineInRange("sway", 1.0, 0.0, 3.0);

    public static final ModConfigSpec.IntValue MAX = BUILDER
            .comment("Most leaves alive at once")
            .defineInRange("max", 400, 0, 4000);
    public static final ModConfigSpec.IntValue RADIUS = BUILDER
            .comment("Blocks around the player searched for leaf sources")
            .defineInRange("radius", 20, 4, 64);
    public static final ModConfigSpec.IntValue GROUND_SECONDS = BUILDER
            .comment("Seconds a leaf lies on the ground")
            .defineInRange("groundSeconds", 30, 1, 600);
    public static final ModConfigSpec.IntValue HEAP_SECONDS = BUILDER
            .comment("Seconds of age up to which a leaf in a heap keeps being spared")
            .defineInRange("heapSeconds", 120, 0, 1200);
    public static final ModConfigSpec.IntValue WATER_SECONDS = BUILDER
            .comment("Seconds a leaf floats on water")
            .defineInRange("waterSeconds", 30, 1, 600);
    public static final ModConfigSpec.IntValue GLASS_SECONDS = BUILDER
            .comment("Seconds a leaf clings to glass")
            .defineInRange("glassSeconds", 20, 1, 600);

    public static final ModConfigSpec.ConfigValue<List<? extends String>> SHAPES = BUILDER
            .comment("Leaf shapes (0 to 3) per block, as \"namespace:block=0,1\"")
            .defineListAllowEmpty("shapes", List.of(
                    "minecraft:oak_leaves=0,1", "minecraft:dark_oak_leaves=0,1", "minecraft:birch_leaves=2",
                    "minecraft:acacia_leaves=2", "minecraft:jungle_leaves=3", "minecraft:mangrove_leaves=3",
                    "minecraft:azalea_leaves=1", "minecraft:flowering_azalea_leaves=1"),
                    () -> "minecraft:oak_leaves=0",
                    entry -> entry instanceof String s && s.matches("[a-z0-9_.-]+:[a-z0-9_./-]+=[0-3](,[0-3])*"));
    public static final ModConfigSpec.IntValue SEASON_DAYS = BUILDER
            .comment("Days in each season, spring first; 0 turns seasons off")
            .defineInRange("seasonDays", 0, 0, 1000);

    public static final ModConfigSpec SPEC = BUILDER.build();

    private LeafConfig() {
    }
}
