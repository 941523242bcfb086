package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * A bike on the track: the player's (id 0) or a rival's, which drives itself through advance().
 * y falls as the bike goes up the track. Speeds are in sixteenths of a pixel per update.
 */
public final class Car {

    static final int TRACK_WIDTH = TrackData.COLUMNS * TrackData.TILE;

    private static final int SUBPIXELS = 16;

    /**
     * 3.5 pixels an update: about a minute from the start to the finish.
     */
    private static final int TOP_SPEED = 56;

    private static final int RIVAL_TOP_SPEED = 52;

    private static final int FASTER_TOP_SPEED = 64;

    private static final int STEER_STEP = 3;

    /**
     * Pixels that a bump or a collision moves the bike.
     */
    private static final int PUSH = 4;

    /**
     * How far ahead a rival looks for the road, and how near behind it the player must be for
     * it to get in the way.
     */
    private static final int LOOK_AHEAD = 96;

    private static final int CLOSE_BEHIND = 80;

    private final int startX;

    private final int startY;

    private final int finishY;

    private final int laps;

    private final int speedStep;

    private Sprite sprite;

    private Sprite body;

    private int x;

    private int y;

    private int speed;

    private int topSpeed;

    /**
     * Subpixels run but not yet moved.
     */
    private int travelled;

    /**
     * 1 speeding up, -1 braking, 0 coasting.
     */
    private int throttle;

    /**
     * -1 left, 1 right, 0 straight on.
     */
    private int steer;

    private boolean finished;

    private TiledLayer roadMap;

    private Sprite player;

    /**
     * Starts at x and y = trackLength, and races laps laps to the finish, where the race
     * canvas's progress bar is full (y = tolerance + 100). Each update held on Up adds speedStep
     * to the speed.
     */
    public Car(int x, int trackLength, int laps, int speedStep, int tolerance, int id) {
        startX = x;
        startY = trackLength;
        finishY = tolerance + 100;
        this.laps = laps;
        this.speedStep = speedStep;
        topSpeed = id == 0 ? TOP_SPEED : RIVAL_TOP_SPEED;
        try {
            Image image = Image.createImage(id == 0 ? "/images/player.png" : "/images/rival.png");
            sprite = new Sprite(image);
            body = new Sprite(image);
            // Only the wheels' track counts in a collision, not the rider's elbows.
            body.defineCollisionRectangle(2, 2, image.getWidth() - 4, image.getHeight() - 4);
        } catch (IOException e) {
            e.printStackTrace();
        }
        placeAtStart();
    }

    public Sprite getSprite() {
        return sprite;
    }

    public Sprite getBody() {
        return body;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void accelerate() {
        throttle = 1;
    }

    public void brake() {
        throttle = -1;
    }

    public void coast() {
        throttle = 0;
    }

    public void steerLeft() {
        steer = -1;
    }

    public void steerRight() {
        steer = 1;
    }

    public void releaseSteer() {
        steer = 0;
    }

    public void update() {
        if (finished) {
            // A finished bike stops where it crossed the line.
            speed = 0;
            return;
        }
        if (throttle > 0) {
            speed = Math.min(speed + speedStep, topSpeed);
        } else {
            // Braking takes the speed off faster than rolling on.
            speed = Math.max(speed - (throttle < 0 ? 2 * speedStep : 1), 0);
        }
        travelled += speed;
        y -= travelled / SUBPIXELS;
        travelled %= SUBPIXELS;
        finished = y <= finishY;
        moveTo(x + steer * STEER_STEP);
    }

    /**
     * Hit the track's edge or another bike: half the speed is lost, and the bike is thrown back
     * down the track and towards its middle, where the road always runs, so it comes free.
     */
    public void bump() {
        speed /= 2;
        y += PUSH;
        moveTo(x + sprite.getWidth() / 2 < TRACK_WIDTH / 2 ? x + PUSH : x - PUSH);
    }

    public void shiftLeft() {
        moveTo(x - PUSH);
    }

    public void shiftRight() {
        moveTo(x + PUSH);
    }

    /**
     * A puddle: the bike rides through it at no more than half the top speed.
     */
    public void hitObstacle() {
        speed = Math.min(speed, TOP_SPEED / 2);
    }

    public boolean hasFinished() {
        return finished;
    }

    /**
     * The lap the bike is on, from the distance it has covered.
     */
    public int getLapCount() {
        return Math.min(laps, 1 + (startY - y) * laps / (startY - finishY));
    }

    public void placeAtStart() {
        speed = 0;
        travelled = 0;
        throttle = 0;
        steer = 0;
        finished = false;
        y = startY;
        moveTo(startX);
    }

    public void attach(TiledLayer roadMap) {
        this.roadMap = roadMap;
    }

    public void attach(Sprite playerSprite) {
        player = playerSprite;
    }

    public void setFaster(boolean faster) {
        topSpeed = faster ? FASTER_TOP_SPEED : RIVAL_TOP_SPEED;
    }

    /**
     * A rival's own driving, every update: full speed, steered back to the road that it sees
     * ahead, and from Normal up into the way of a player close behind.
     */
    public void advance() {
        accelerate();
        int tile = roadMap.getCellWidth();
        int row = Math.max(0, (y - LOOK_AHEAD) / tile);
        int target = x;
        // Road cells hold the level, so the cell ahead also tells how hard to drive.
        int level = roadMap.getCell(x / tile, row);
        if (level == 0
                || roadMap.getCell((x + sprite.getWidth() - 1) / tile, row) == 0) {
            // Off the road ahead: head for its nearest cell.
            target = -TRACK_WIDTH;
            for (int column = 0; column < roadMap.getColumns(); column++) {
                int cellX = column * tile + (tile - sprite.getWidth()) / 2;
                if (roadMap.getCell(column, row) != 0 && Math.abs(cellX - x) < Math.abs(target - x)) {
                    target = cellX;
                }
            }
        } else if (level > 1 && player.getY() > y
                && player.getY() - y < CLOSE_BEHIND) {
            target = player.getX();
        }
        if (target < x - STEER_STEP) {
            steerLeft();
        } else if (target > x + STEER_STEP) {
            steerRight();
        } else {
            releaseSteer();
        }
    }

    private void moveTo(int newX) {
        x = Math.max(0, Math.min(newX, TRACK_WIDTH - sprite.getWidth()));
        sprite.setPosition(x, y);
        body.setPosition(x, y);
    }
}
