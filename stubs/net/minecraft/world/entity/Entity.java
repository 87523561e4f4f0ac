/* Stand-in for Minecraft's Entity: position, box, motion and block collision. */
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Entity {
    private static final double EPS = 1.0E-7;

    public double xo, yo, zo;
    // stand-in: the host reads this from the game mode
    public boolean spectator;
    private final Level level;
    private final float width, height;
    private double x, y, z;
    private AABB box;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot, xRot;

    // stand-in ctor (the host takes an EntityType)
    public Entity(Level level, float width, float height) {
        this.level = level;
        this.width = width;
        this.height = height;
        setPos(0, 0, 0);
    }

    public Level level() { return level; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    /**
     * Every entity gets 0.85 of its height here; Minecraft gives a standing player an eye height
     * of 1.62, so a Player's eye sits at 1.53 in this stub.
     */
    public double getEyeY() { return y + 0.85 * height; }
    public Vec3 position() { return new Vec3(x, y, z); }
    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }

    // feet at y, box centred horizontally
    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        box = new AABB(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2);
    }

    public AABB getBoundingBox() { return box; }
    public boolean isSpectator() { return spectator; }
    public void setDeltaMovement(Vec3 motion) { deltaMovement = motion; }
    public void setDeltaMovement(double dx, double dy, double dz) { setDeltaMovement(new Vec3(dx, dy, dz)); }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    /**
     * Only the position is saved; Minecraft's version also saves the old rotations.
     */
    public void setOldPosAndRot() { xo = x; yo = y; zo = z; }

    // stand-in tick: moves by the delta movement, no collision
    public void tick() { setPos(x + deltaMovement.x, y + deltaMovement.y, z + deltaMovement.z); }

    // clips move against the collision boxes near the swept box: Y first, then the larger of X/Z
    public static Vec3 collideBoundingBox(Entity entity, Vec3 move, AABB box, Level level, List<VoxelShape> extra) {
        // Unlike Minecraft, no world-border shape is added and the entity argument is ignored, so
        // each block's collision shape is the same for every entity.
        List<AABB> walls = new ArrayList<>();
        for (VoxelShape shape : extra)
            walls.addAll(shape.toAabbs());
        AABB swept = box.expandTowards(move.x, move.y, move.z);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        // one extra layer below for collision boxes taller than a block (fences)
        for (int bx = Mth.floor(swept.minX - EPS); bx <= Mth.floor(swept.maxX + EPS); bx++)
            for (int by = Mth.floor(swept.minY - EPS) - 1; by <= Mth.floor(swept.maxY + EPS); by++)
                for (int bz = Mth.floor(swept.minZ - EPS); bz <= Mth.floor(swept.maxZ + EPS); bz++)
                    for (AABB b : level.getBlockState(pos.set(bx, by, bz)).getCollisionShape(level, pos).toAabbs())
                        walls.add(b.move(pos));
        double[] d = {move.x, move.y, move.z};
        int[] order = Math.abs(d[0]) < Math.abs(d[2]) ? new int[] {1, 2, 0} : new int[] {1, 0, 2};
        for (int axis : order) {
            if (d[axis] == 0)
                continue;
            d[axis] = clip(axis, walls, box, d[axis]);
            box = box.move(axis == 0 ? d[0] : 0, axis == 1 ? d[1] : 0, axis == 2 ? d[2] : 0);
        }
        return new Vec3(d[0], d[1], d[2]);
    }

    private static double clip(int axis, List<AABB> walls, AABB box, double d) {
        for (AABB w : walls) {
            boolean overlaps = true;
            for (int a = 0; a < 3; a++)
                if (a != axis && !(lo(w, a) < hi(box, a) - EPS && hi(w, a) > lo(box, a) + EPS))
                    overlaps = false;
            if (!overlaps)
                continue;
            if (d > 0 && lo(w, axis) >= hi(box, axis) - EPS)
                d = Math.min(d, lo(w, axis) - hi(box, axis));
            else if (d < 0 && hi(w, axis) <= lo(box, axis) + EPS)
                d = Math.max(d, hi(w, axis) - lo(box, axis));
        }
        return Math.abs(d) < EPS ? 0 : d;
    }

    private static double lo(AABB b, int axis) { return axis == 0 ? b.minX : axis == 1 ? b.minY : b.minZ; }
    private static double hi(AABB b, int axis) { return axis == 0 ? b.maxX : axis == 1 ? b.maxY : b.maxZ; }
}
