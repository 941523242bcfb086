package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * A layer of the track, its cells given row by row by TrackData.
 */
public final class TrackLayer extends TiledLayer {

    public TrackLayer(Image tiles, int columns, int rows, int[][] cells) {
        super(columns, rows, tiles, TrackData.TILE, TrackData.TILE);
        for (int row = 0; row < rows; row++) {
            for (int column = 0; column < columns; column++) {
                setCell(column, row, cells[row][column]);
            }
        }
    }
}
