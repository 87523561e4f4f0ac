/* Stand-in for Minecraft's VoxelShape: a union of block-local boxes. */
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class VoxelShape {
    // the face a ray enters, per axis: moving +axis enters the min face
    private static final Direction[][] ENTERED = {
        {Direction.WEST, Direction.EAST}, {Direction.DOWN, Direction.UP}, {Direction.NORTH, Direction.SOUTH}};

    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) { this.boxes = List.copyOf(boxes); }
    public boolean isEmpty() { return boxes.isEmpty(); }
    public List<AABB> toAabbs() { return boxes; }

    public double min(Direction.Axis axis) {
        double v = Double.POSITIVE_INFINITY;
        for (AABB b : boxes)
            v = Math.min(v, axis == Direction.Axis.X ? b.minX : axis == Direction.Axis.Y ? b.minY : b.minZ);
        return v;
    }

    public double max(Direction.Axis axis) {
        double v = Double.NEGATIVE_INFINITY;
        for (AABB b : boxes)
            v = Math.max(v, axis == Direction.Axis.X ? b.maxX : axis == Direction.Axis.Y ? b.maxY : b.maxZ);
        return v;
    }

    public VoxelShape move(double dx, double dy, double dz) {
        return new VoxelShape(boxes.stream().map(b -> b.move(dx, dy, dz)).toList());
    }

    // nearest hit of the segment from -> to against the boxes placed at pos (slab test)
    public BlockHitResult clip(Vec3 from, Vec3 to, BlockPos pos) {
        double[] o = {from.x, from.y, from.z}, d = {to.x - from.x, to.y - from.y, to.z - from.z};
        double best = Double.POSITIVE_INFINITY;
        int bestAxis = -1;
        for (AABB local : boxes) {
            AABB b = local.move(pos);
            double[] lo = {b.minX, b.minY, b.minZ}, hi = {b.maxX, b.maxY, b.maxZ};
            double enter = Double.NEGATIVE_INFINITY, exit = Double.POSITIVE_INFINITY;
            int axis = -1;
            boolean miss = false;
            for (int a = 0; a < 3 && !miss; a++) {
                if (d[a] == 0) {
                    miss = o[a] < lo[a] || o[a] > hi[a];
                    continue;
                }
                double t1 = (lo[a] - o[a]) / d[a], t2 = (hi[a] - o[a]) / d[a];
                if (Math.min(t1, t2) > enter) {
                    enter = Math.min(t1, t2);
                    axis = a;
                }
                exit = Math.min(exit, Math.max(t1, t2));
            }
            if (miss || enter > exit || exit < 0 || enter > 1)
                continue;
            // Minecraft returns null for a segment whose squared length is under 1.0E-7, which
            // here still hits if it starts inside; its inside hit also sits a thousandth along the
            // segment and is flagged as inside.
            if (enter < 0) {
                // starts inside: hit at the start, on the face against the main ray direction
                enter = 0;
                axis = Math.abs(d[0]) >= Math.abs(d[1]) && Math.abs(d[0]) >= Math.abs(d[2]) ? 0 : Math.abs(d[1]) >= Math.abs(d[2]) ? 1 : 2;
            }
            if (enter < best) {
                best = enter;
                bestAxis = axis;
            }
        }
        if (bestAxis < 0)
            return null;
        Vec3 at = new Vec3(o[0] + d[0] * best, o[1] + d[1] * best, o[2] + d[2] * best);
        return new BlockHitResult(at, ENTERED[bestAxis][d[bestAxis] > 0 ? 0 : 1], pos);
    }
}
