/*
 * Checks the track data for levels 1 to 3. The first test requires the grid, finish area and every
 * lane to sit on road cells, barrier columns 1 and 9, and a track map that is nonzero exactly
 * where the road is zero. The second requires each level's road to be a strict subset of the
 * previous level's road.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TrackDataTest {

    /**
     * Tests only the four corners of a width by height box in 24-pixel cells; for x=48, y=4700, 20
     * by 24 the corners fall in column 2, rows 195 and 196.
     */
    private static boolean onRoad(int[][] road, int x, int y, int width, int height) {
        return road[y / 24][x / 24] != 0 && road[y / 24][(x + width - 1) / 24] != 0
                && road[(y + height - 1) / 24][x / 24] != 0
                && road[(y + height - 1) / 24][(x + width - 1) / 24] != 0;
    }

    @Test
    public void everyLevelHasStartFinishAndLanesOnARoadWalledByTheTrack() {
        for (int level = 1; level <= 3; level++) {
            int[][] road = TrackData.roadMap(level);
            int[][] track = TrackData.trackMap(level);
            // Four grid slots, at x 48, 96, 144 and 192.
            for (int x = 48; x <= 192; x += 48) {
                assertTrue(onRoad(road, x, 4700, 20, 24));
            }
            assertTrue(onRoad(road, 120, 160, 20, 24));
            // The start line under the bikes, the finish line where the race ends.
            assertEquals(3, TrackData.startMap()[4700 / 24 + 1][5]);
            assertEquals(3, TrackData.startMap()[160 / 24][5]);
            Lane[] lanes = TrackData.lanes();
            for (int i = 0; i < lanes.length; i++) {
                assertTrue(onRoad(road, lanes[i].x, lanes[i].y, 20, 12));
            }
            for (int row = 0; row < 200; row++) {
                // Barriers on both sides of the road, and the two maps agree cell by cell.
                assertEquals(0, road[row][1]);
                assertEquals(0, road[row][9]);
                for (int column = 1; column < 10; column++) {
                    assertEquals(road[row][column] == 0, track[row][column] != 0);
                }
            }
        }
    }

    @Test
    public void theLevelNarrowsTheRoadAndPutsBarriersOnIt() {
        // Indexed by level, so slot 0 stays unused.
        int[] roadCells = new int[4];
        for (int level = 1; level <= 3; level++) {
            int[][] road = TrackData.roadMap(level);
            for (int row = 0; row < 200; row++) {
                for (int column = 0; column < 11; column++) {
                    if (road[row][column] != 0) {
                        assertEquals(level, road[row][column]);
                        roadCells[level]++;
                        // A road cell at a higher level must also be road one level down.
                        assertTrue(level == 1 || TrackData.roadMap(level - 1)[row][column] != 0);
                    }
                }
            }
        }
        assertTrue(roadCells[1] > roadCells[2]);
        assertTrue(roadCells[2] > roadCells[3]);
    }
}
