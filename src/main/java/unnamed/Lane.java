package unnamed;

/**
 * A place on the road where a puddle can lie; TrackData keeps it on the road at every level.
 */
public final class Lane {

    final int x;

    final int y;

    Lane(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
