/*
 * Presents an arena-wall contact as a block hit so vanilla code that handles BlockHitResult can
 * process a wall impact. The hit location is the contact point, the face is the horizontal
 * direction nearest the source-side normal, and the block position is the block containing the
 * contact. The constrained position and exact normal are kept for callers that recognise this
 * subclass.
 */
package belmevik.onslaught;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Lets vanilla movement complete its swept-projectile handling against this
 * Event's invisible wall.
 */
public final class OnslaughtBoundaryHitResult extends BlockHitResult {
    private final Vec3 constrainedPosition;
    private final Vec3 sourceSideNormal;

    public OnslaughtBoundaryHitResult(OnslaughtManager.ProjectileBoundaryHit hit) {
        super(
                hit.contact(),
                closestHorizontalDirection(hit.sourceSideNormal()),
                BlockPos.containing(hit.contact()),
                false,
                false
        );
        this.constrainedPosition = hit.constrainedPosition();
        this.sourceSideNormal = hit.sourceSideNormal();
    }

    public Vec3 constrainedPosition() {
        return constrainedPosition;
    }

    public Vec3 sourceSideNormal() {
        return sourceSideNormal;
    }

    /**
     * Ties go to the X axis; for example normal (-0.3, 0, 0.9) gives SOUTH and (0.6, 0, -0.6)
     * gives EAST.
     */
    private static Direction closestHorizontalDirection(Vec3 normal) {
        if (Math.abs(normal.x) >= Math.abs(normal.z)) {
            return normal.x >= 0.0D ? Direction.EAST : Direction.WEST;
        }
        return normal.z >= 0.0D ? Direction.SOUTH : Direction.NORTH;
    }
}
