/*
 * Picks a spawn spot for a window leaf on one of the four side faces of a glass block. The face
 * must have free space in front of it and open sky just above that space, and faces turned away
 * from the wind are usually passed over. `spot` scans the faces starting at a random one and casts
 * a ray at the block's real shape to find the surface point and the glass thickness. It then
 * chooses a start point in the free air in front of that face. Lookups by registry name are cached
 * per block until `clearCache` runs.
 */
package com.od105.leafdrift.client;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Window leaves: picks a spot on a face of a glass block that looks onto
 * free space under open sky, mostly a face turned toward the wind, together
 * with a start point in the air in front of that face.
 */
final class LeafGlass {
    /**
     * Only horizontal faces are used; `spot` indexes this with `& 3` so a random start wraps round
     * all four.
     */
    private static final Direction[] SIDES = {
        Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST
    };

    /** How far a spot lies in front of the glass surface. */
    static final double OFF = 0.012;

    // Per-block caches of the name checks.
    private static final Map<Block, Boolean> KNOWN = new IdentityHashMap<>();
    /**
     * Both caches are keyed by block identity and fill lazily on first lookup.
     */
    private static final Map<Block, Boolean> TINTED = new IdentityHashMap<>();
    // Reused scratch position.
    private static final BlockPos.MutableBlockPos POS = new BlockPos.MutableBlockPos();

    /**
     * One spawn spot: {@code (x, y, z)} just in front of the glass surface,
     * {@code (fromX, fromY, fromZ)} where the leaf starts, {@code (nx, nz)}
     * the face normal, {@code thick} the glass thickness along it and
     * {@code tinted} whether the glass is stained or tinted.
     */
    record Spot(double x, double y, double z, double fromX, double fromY, double fromZ,
            int nx, int nz, double thick, boolean tinted) {
    }

    /**
     * Empties both caches, so every block's name is checked again on its next lookup.
     */
    static void clearCache() {
        KNOWN.clear();
        TINTED.clear();
    }

    /** Registry name without namespace. */
    private static String name(Block block) {
        String id = String.valueOf(BuiltInRegistries.BLOCK.getKey(block));
        return id.substring(id.indexOf(':') + 1);
    }

    /**
     * Glass blocks: by name, or through {@link LeafCompat} for window blocks
     * from other mods.
     */
    static boolean is(BlockState state) {
        if (state.isAir()) {
            return false;
        }
        Block block = state.getBlock();
        Boolean known = KNOWN.get(block);
        if (known == null) {
            // A substring match, so any block whose path contains "glass" counts; the result is
            // stored even when false.
            known = name(block).contains("glass") || LeafCompat.weatherGlass(block);
            KNOWN.put(block, known);
        }
        return known;
    }

    private static boolean tinted(Block block) {
        return TINTED.computeIfAbsent(block, b -> {
            String name = name(b);
            return name.contains("stained") || name.contains("tinted");
        });
    }

    /** Nothing motion-blocking at or above this position. */
    private static boolean open(ClientLevel level, BlockPos pos) {
        // The heightmap height is the first position above the highest motion-blocking block, so a
        // position at or above it has nothing overhead.
        return level.getHeight(Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ()) <= pos.getY();
    }

    /** Free space: no fluid and no collision shape. */
    private static boolean clear(ClientLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        return state.getFluidState().isEmpty() && state.getCollisionShape(level, pos).isEmpty();
    }

    /**
     * @return a spawn spot for one leaf, or {@code null} if no face of this
     * block qualifies this time.
     */
    static Spot spot(ClientLevel level, BlockPos glass, BlockState state, RandomSource random) {
        double windX = LeafClient.windX();
        double windZ = LeafClient.windZ();
        double wind = Math.sqrt(windX * windX + windZ * windZ);
        VoxelShape shape = state.getShape(level, glass);
        if (shape.isEmpty()) {
            return null;
        }
        // A random first face keeps any one side from being favoured when several qualify.
        int first = random.nextInt(4);
        for (int i = 0; i < 4; i++) {
            Direction side = SIDES[(first + i) & 3];
            int nx = side.getStepX();
            int nz = side.getStepZ();
            // `against` is the cosine between the face normal and the direction the wind comes
            // from. Example: wind (1, 0) and a WEST face (nx = -1) give -(-1 * 1) / 1 = 1. Calm
            // air gives 1 for every face, so no face is skipped.
            double against = wind < 1.0E-6 ? 1.0 : -(nx * windX + nz * windZ) / wind;
            // Faces not turned toward the wind are mostly skipped.
            if (against < 0.3 && random.nextFloat() < 0.8F) {
                continue;
            }
            // Count up to three free blocks in front of the face; the face
            // needs open sky right in front of it or, with at least two free
            // blocks, one block further out.
            int free = 0;
            // `free` stops at the first blocked position; `POS` is the shared scratch position and
            // is overwritten by every check.
            while (free < 3 && clear(level, POS.setWithOffset(glass, nx * (free + 1), 0, nz * (free + 1)))) {
                free++;
            }
            if (free == 0) {
                continue;
            }
            if (!open(level, POS.setWithOffset(glass, nx, 0, nz))
                    && !(free >= 2 && open(level, POS.setWithOffset(glass, nx * 2, 0, nz * 2)))) {
                continue;
            }

            // `u` and `v` keep the spot 0.15 away from the face's edges.
            double u = 0.15 + random.nextDouble() * 0.7;
            double v = 0.15 + random.nextDouble() * 0.7;
            // Along the normal's axis the point sits at the block centre, and the ray below finds
            // the real surface from there.
            double px = glass.getX() + (nx != 0 ? 0.5 : u);
            double py = glass.getY() + v;
            double pz = glass.getZ() + (nz != 0 ? 0.5 : u);

            // Where a ray from outside enters the shape; it must hit this face.
            Vec3 out = new Vec3(px + nx * 0.75, py, pz + nz * 0.75);
            Vec3 in = new Vec3(px - nx * 0.75, py, pz - nz * 0.75);
            // The ray runs from 0.75 outside the centre to 0.75 inside it. A hit on any other
            // face, or no hit at all, rejects this side.
            BlockHitResult hit = shape.clip(out, in, glass);
            if (hit == null || hit.getDirection() != side) {
                continue;
            }
            Vec3 at = hit.getLocation();

            // Thickness: distance along the normal to the reverse ray's hit.
            BlockHitResult back = shape.clip(in, out, glass);
            // For a full cube with an east face, the hits are x = 1 and x = 0, so thick = 1. With
            // no reverse hit the thickness is 0.
            double thick = back == null ? 0.0
                    : Math.abs((at.x - back.getLocation().x) * nx + (at.z - back.getLocation().z) * nz);

            // Start point in the free space in front of the face, somewhat
            // above the hit height and below the top of the block.
            double far = 0.5 + free - 0.3 - random.nextDouble() * 0.5;
            double drift = Mth.clamp(u + (random.nextDouble() - 0.5) * 0.4, 0.1, 0.9);
            double fromX = nx != 0 ? glass.getX() + 0.5 + nx * far : glass.getX() + drift;
            double fromZ = nz != 0 ? glass.getZ() + 0.5 + nz * far : glass.getZ() + drift;
            // Capped at 0.95 above the block's base so the start stays below the block's top.
            double fromY = Math.min(py + 0.15 + random.nextDouble() * 0.5, glass.getY() + 0.95);

            // The surface point is pushed OFF outward along the normal so it lies just in front of
            // the glass.
            return new Spot(at.x + nx * OFF, at.y, at.z + nz * OFF, fromX, fromY, fromZ, nx, nz, thick,
                    tinted(state.getBlock()));
        }
        // Reached when every face was skipped or rejected.
        return null;
    }

    private LeafGlass() {
    }
}
