package belmevik.onslaught;

import net.minecraft.world.phys.Vec3;

/**
 * Pure geometry for a projectile crossing an infinite vertical cylinder.
 * The wall is defined only by the horizontal distance from its center.
 */
public final class ArenaBoundaryMath {
    private ArenaBoundaryMath() {
    }

    /** Snapshot of the first horizontal-boundary contact for one movement sample. */
    public record BoundaryIntersection(
            double t,
            Vec3 contact,
            Vec3 constrainedPosition,
            Vec3 sourceSideNormal,
            boolean startedInside
    ) {}

    /**
     * Returns the first time in [0, 1] when {@code start+t*(end-start)} meets
     * the cylindrical wall. Solving both quadratic roots lets outside and
     * inside starts use the same formula; a tangential start on the wall is rejected.
     */
    public static BoundaryIntersection findBoundaryIntersection(
            Vec3 start,
            Vec3 end,
            double centerX,
            double centerZ,
            double radius
    ) {
        if (start == null || end == null || radius <= 0.0D) {
            return null;
        }
        double dx = end.x - start.x;
        double dz = end.z - start.z;
        // a is the squared horizontal length of the segment; Y is ignored throughout.
        double a = dx * dx + dz * dz;
        if (a < 1.0e-12D) {
            return null;
        }

        double sx = start.x - centerX;
        double sz = start.z - centerZ;
        double radialMotion = sx * dx + sz * dz;
        double b = 2.0D * radialMotion;
        // c < 0 means the start is inside the wall, c > 0 outside, about 0 on it.
        double c = sx * sx + sz * sz - radius * radius;
        if (Math.abs(c) <= 1.0e-6D && Math.abs(radialMotion) <= 1.0e-9D) {
            // Starting on the wall and moving tangentially: no crossing to report.
            return null;
        }
        // Example: center (0,0), radius 10, start x=0, end x=20. Then a=400, b=0, c=-100 and the
        // discriminant is 160000. The roots are -0.5 and 0.5, so t=0.5 and the contact is at x=10.
        double discriminant = b * b - 4.0D * a * c;
        if (discriminant < 0.0D) {
            return null;
        }
        double sqrt = Math.sqrt(Math.max(0.0D, discriminant));
        double denominator = 2.0D * a;
        double first = (-b - sqrt) / denominator;
        double second = (-b + sqrt) / denominator;
        double t = firstBoundaryRoot(first, second);
        if (!Double.isFinite(t)) {
            return null;
        }

        Vec3 contact = start.add(end.subtract(start).scale(t));
        double nx = contact.x - centerX;
        double nz = contact.z - centerZ;
        double normalLength = Math.sqrt(nx * nx + nz * nz);
        // Guards the division below when the contact lies on the center axis.
        if (normalLength < 1.0e-9D) {
            return null;
        }
        nx /= normalLength;
        nz /= normalLength;

        double startRadiusSqr = sx * sx + sz * sz;
        double radiusSqr = radius * radius;
        boolean startedInside;
        // Uses the same 1e-6 tolerance as the tangential check above.
        if (Math.abs(startRadiusSqr - radiusSqr) > 1.0e-6D) {
            startedInside = startRadiusSqr < radiusSqr;
        } else {
            // Starting on the wall: moving outward counts as starting inside.
            startedInside = dx * nx + dz * nz >= 0.0D;
        }

        Vec3 outwardNormal = new Vec3(nx, 0.0D, nz);
        Vec3 sourceSideNormal = startedInside ? outwardNormal.scale(-1.0D) : outwardNormal;
        // Offset 0.03 blocks toward the start side. In the example the contact is at x=10, so the
        // constrained position is x=9.97.
        Vec3 constrained = contact.add(sourceSideNormal.scale(0.03D));
        return new BoundaryIntersection(t, contact, constrained, sourceSideNormal, startedInside);
    }

    /**
     * Smallest root within [0, 1] (with a small tolerance), clamped to that
     * range; positive infinity if neither root lies in it.
     */
    private static double firstBoundaryRoot(double first, double second) {
        double best = Double.POSITIVE_INFINITY;
        // first <= second because sqrt >= 0 and denominator > 0. The second root wins only when
        // the first is out of range.
        if (first >= -1.0e-7D && first <= 1.0D + 1.0e-7D) {
            best = Math.max(0.0D, Math.min(1.0D, first));
        }
        if (second >= -1.0e-7D && second <= 1.0D + 1.0e-7D) {
            double clamped = Math.max(0.0D, Math.min(1.0D, second));
            if (clamped < best) {
                best = clamped;
            }
        }
        return best;
    }
}
