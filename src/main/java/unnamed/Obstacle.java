package unnamed;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A puddle on the road; it slows the player's bike that rides over it.
 */
public final class Obstacle {

    /**
     * Shared by all puddles, so that a lane taken by one is the same object for the others.
     */
    private static Lane[] lanes;

    private static final Random random = new Random();

    private Sprite sprite;

    public Obstacle() {
        if (lanes == null) {
            lanes = TrackData.lanes();
        }
        try {
            sprite = new Sprite(Image.createImage("/images/puddle.png"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public Sprite getSprite() {
        return sprite;
    }

    /**
     * Moves the puddle to a lane picked at random and returns that lane.
     */
    public Lane nextLane() {
        Lane lane = lanes[random.nextInt(lanes.length)];
        sprite.setPosition(lane.x, lane.y);
        return lane;
    }
}
