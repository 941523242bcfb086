package unnamed;

/**
 * The track: 11 columns by 200 rows of 24-pixel tiles, row 0 at the top. The cars start at the
 * bottom and race up to the finish line. The road is built stretch by stretch from its edges, and
 * the level narrows it and puts barriers on it.
 */
public final class TrackData {

    public static final int TILE = 24;

    static final int COLUMNS = 11;

    static final int ROWS = 200;

    private static final int STRETCH = 20;

    // Tiles of /images/bgmap_small.png
    private static final int ROAD = 1;

    private static final int VERGE = 2;

    private static final int LINE = 3;

    private static final int BARRIER = 4;

    /**
     * The cars start on this row (y = 4700) and finish on that one (y = 160).
     */
    private static final int START_ROW = 196;

    private static final int FINISH_ROW = 6;

    // First and last road column of each stretch, from the top. The road always holds the
    // middle column 5, and the first and last stretch are the same at every level.
    private static final int[] LEFT = {2, 2, 3, 4, 3, 2, 2, 3, 3, 2};

    private static final int[] RIGHT = {8, 7, 8, 8, 7, 7, 7, 8, 8, 8};

    public static int[][] startMap() {
        int[][] cells = new int[ROWS][COLUMNS];
        for (int row = 0; row < ROWS; row++) {
            for (int column = 0; column < COLUMNS; column++) {
                if (column == 0 || column == COLUMNS - 1) {
                    cells[row][column] = VERGE;
                } else if (row == START_ROW || row == FINISH_ROW) {
                    cells[row][column] = LINE;
                } else {
                    cells[row][column] = ROAD;
                }
            }
        }
        return cells;
    }

    public static int[][] trackMap() {
        return trackMap(1);
    }

    /**
     * Barriers on every cell off the level's road, but the verges at both sides.
     */
    public static int[][] trackMap(int level) {
        return map(level, 0, BARRIER);
    }

    public static int[][] roadMap() {
        return roadMap(1);
    }

    /**
     * The level's road cells hold the level itself, so that a rival following them knows how
     * hard to drive; every other cell is empty.
     */
    public static int[][] roadMap(int level) {
        return map(level, level, 0);
    }

    private static int[][] map(int level, int road, int offRoad) {
        int[][] cells = new int[ROWS][COLUMNS];
        for (int row = 0; row < ROWS; row++) {
            for (int column = 1; column < COLUMNS - 1; column++) {
                cells[row][column] = isRoad(level, column, row) ? road : offRoad;
            }
        }
        return cells;
    }

    /**
     * Two places in each inner stretch, on its narrowest road and off the barriers' rows.
     */
    static Lane[] lanes() {
        Lane[] lanes = new Lane[2 * (LEFT.length - 2)];
        for (int s = 1; s < LEFT.length - 1; s++) {
            lanes[2 * s - 2] = new Lane(left(2, s) * TILE + 2, (s * STRETCH + 4) * TILE + 6);
            lanes[2 * s - 1] = new Lane(right(2, s) * TILE + 2, (s * STRETCH + 14) * TILE + 6);
        }
        return lanes;
    }

    /**
     * Kolay keeps the road as it is. From Normal up each inner stretch is one column narrower,
     * on the left in even stretches and on the right in odd ones, and at Zor a barrier stands
     * in the middle row of each inner stretch, beside the middle column.
     */
    private static boolean isRoad(int level, int column, int row) {
        int s = row / STRETCH;
        if (level == 3 && inner(s) && row % STRETCH == STRETCH / 2
                && column == (s % 2 == 0 ? 4 : 6)) {
            return false;
        }
        return column >= left(level, s) && column <= right(level, s);
    }

    private static int left(int level, int s) {
        return LEFT[s] + (level > 1 && inner(s) && s % 2 == 0 ? 1 : 0);
    }

    private static int right(int level, int s) {
        return RIGHT[s] - (level > 1 && inner(s) && s % 2 == 1 ? 1 : 0);
    }

    /**
     * The stretches between the start's and the finish's, which the level changes.
     */
    private static boolean inner(int s) {
        return s > 0 && s < LEFT.length - 1;
    }
}
