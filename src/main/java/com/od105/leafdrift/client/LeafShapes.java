/*
 * Which leaf sprite (leaf_0 to leaf_3) a block's leaves use: the SHAPES setting lists the variants
 * per block as "namespace:block=0,1", and each new leaf takes a random one of them; an unlisted
 * block uses 0. The list is parsed on reload and looked up per block through a cache.
 */
package com.od105.leafdrift.client;

import com.od105.leafdrift.LeafConfig;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;

/**
 * Leaf sprite variants per block, from the SHAPES setting.
 */
final class LeafShapes {
    private static final int[] PLAIN = {0};
    // parsed SHAPES entries by block id, and the lookups per block
    private static final Map<ResourceLocation, int[]> LISTED = new HashMap<>();
    private static final Map<Block, int[]> CACHE = new IdentityHashMap<>();

    static int pick(Block block, RandomSource random) {
        int[] shapes = CACHE.computeIfAbsent(block, b -> LISTED.getOrDefault(BuiltInRegistries.BLOCK.getKey(b), PLAIN));
        return shapes[random.nextInt(shapes.length)];
    }

    /// Parses SHAPES again; an entry that doesn't parse is skipped.
    static void reload() {
        LISTED.clear();
        CACHE.clear();
        for (String entry : LeafConfig.SHAPES.get()) {
            int eq = entry.indexOf('=');
            ResourceLocation id = eq < 0 ? null : ResourceLocation.tryParse(entry.substring(0, eq).trim());
            if (id == null)
                continue;
            String[] parts = entry.substring(eq + 1).split(",");
            int[] shapes = new int[parts.length];
            try {
                for (int i = 0; i < parts.length; i++) {
                    shapes[i] = Integer.parseInt(parts[i].trim());
                    if (shapes[i] < 0 || shapes[i] > 3)
                        throw new NumberFormatException(parts[i]);
                }
            } catch (NumberFormatException e) {
                continue;
            }
            LISTED.put(id, shapes);
        }
    }

    static void clearCache() {
        CACHE.clear();
    }

    private LeafShapes() {
    }
}
