/*
 * Runs a race on a GameCanvas whose run method is the game loop thread. Each 40 ms pass, when not
 * paused, checks the player and active rivals against the track, each other and the obstacles,
 * updates the cars once the five-second countdown has passed, adds to the race time and moves the
 * layer view to follow the player; every pass, paused or not, then paints the layers, timer,
 * countdown, progress bar and result box and flushes. The MIDlet drives it by calling
 * setRivalCount, then reset, and pause or resume; key events steer the player's car.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.TiledLayer;

public final class RaceCanvas extends GameCanvas implements Runnable {

    /**
     * Indexed by finishing place minus one; four names cover the player plus up to three rivals.
     */
    private String[] placeNames = new String[]{"Birinci", "Ikinci","Ucuncu","Doruduncu"};

    /**
     * Horizontal gap of 48 pixels between starting cars: rival i starts at the player's x plus 48
     * × (i + 1).
     */
    private int spacing;    

    /**
     * True until run() starts. The loop continues while it is false.
     */
    private boolean stopped = true;

    private boolean paused = true;

    private LayerManager layers;

    private Car player;

    private TiledLayer startMap;

    private TiledLayer trackMap; // track pixels

    private TiledLayer roadMap; // track pixels

    /**
     * Player x beyond which the view stops scrolling right; with a 240-pixel screen it is
     * TRACK_WIDTH minus 120.
     */
    private int cameraLimit;

    private Car[] rivals;

    private boolean countdownOver = false;

    /**
     * Race time in milliseconds, including the first five seconds of countdown.
     */
    private long elapsedMs = 0;

    private int trackLength = 4700;

    private int tolerance = 60;

    /**
     * Track length minus the tolerance, used to scale the progress bar.
     */
    private int finishDistance;

    /**
     * Screen width less two 24-pixel margins; a 240-pixel screen gives 192.
     */
    private int barWidth;

    private long lastTick;

    /**
     * Number of rivals in play, 1 to 3 from the chosen level; only the first rivalCount entries of
     * rivals are moved, drawn or checked.
     */
    private int rivalCount = 1;

    private int screenWidth;

    private int screenHeight;

    /**
     * Finish time.
     */
    private int elapsedSeconds;

    /**
     * Text for the record or best time.
     */
    private String resultLine;

    /**
     * Text for the finishing place.
     */
    private String titleLine;   
    private Random random = new Random();
    private Obstacle[] obstacles = new Obstacle[4];

    public RaceCanvas() {
        // Passing false keeps normal key events, so keyPressed and keyReleased below receive the
        // keys.
        super(false);
        screenWidth = getWidth();
        screenHeight = getHeight();
        barWidth = screenWidth - 48;
        
        System.out.println("width: " + getWidth());

        // create map layers        
        layers = new LayerManager();
        // With the defaults this is 4700 - 60 = 4640 pixels.
        finishDistance = trackLength - tolerance;
        rivals = new Car[3];
        spacing = 48;
        cameraLimit = Car.TRACK_WIDTH - getWidth() / 2;

        try {
            startMap = new TrackLayer(
            		Image.createImage("/images/bgmap_small.png"),
                    TrackData.COLUMNS, TrackData.ROWS, TrackData.startMap());

            trackMap = new TrackLayer(
            		Image.createImage("/images/bgmap_small.png"),
                    TrackData.COLUMNS, TrackData.ROWS, TrackData.trackMap());

            roadMap = new TrackLayer(
            		Image.createImage("/images/bgmap_small.png"),
                    TrackData.COLUMNS, TrackData.ROWS, TrackData.roadMap());

        } catch (IOException ex) {
            ex.printStackTrace();
        }
        
        // Now, create the car     
        player = new Car(spacing, trackLength, 1, 2, tolerance, 0);
        // cars must collide with each other and the track
        for (int i = 0; i < rivals.length; i++) {
            rivals[i] = new Car(player.getX() + (spacing * (i + 1)),
                    trackLength, 1, 2, tolerance, i + 1);
            rivals[i].attach(roadMap);
            rivals[i].attach(player.getSprite());
        }
        // LayerManager paints index 0 on top, so the player sprite, added first, is drawn above
        // both track layers.
        layers.append(player.getSprite());
        layers.append(trackMap);
        layers.append(startMap);
        for (int i = 0; i < obstacles.length; i++) {
            obstacles[i] = new Obstacle();
        }
        reset();
    }

    protected final void keyPressed(int keyCode) {
        int action = getGameAction(keyCode);
        if (action == Canvas.UP)
            player.accelerate();
        else if (action == Canvas.DOWN)
            player.brake();
        else if (action == Canvas.LEFT)
            player.steerLeft();
        else if (action == Canvas.RIGHT)
            player.steerRight();
    }

    protected final void keyReleased(int keyCode) {
        int action = getGameAction(keyCode);
        // Releasing a steering key stops the turn and releasing up or down lets the car coast;
        // other keys do nothing.
        if (action == Canvas.LEFT)
            player.releaseSteer();
        else if (action == Canvas.DOWN)
            player.coast();
        else if (action == Canvas.UP)
            player.coast();
        else if (action == Canvas.RIGHT)
            player.releaseSteer();
    }

    public final void run() {
        lastTick = System.currentTimeMillis();
        // Marks the loop as started; see isStopped().
        stopped = false;
        paused = false;

        // main game loop
        while (stopped == false) {
            if (paused == false) {
                if (player.getBody().collidesWith(trackMap, false)) {
                    player.bump();
                }
                // check if players have collided with each other
                for (int i = 0; i < rivalCount; i++) {
                    if (player.getBody().collidesWith(rivals[i].getBody(), false)) {
                        // The car with the smaller y, which the progress bar counts as further
                        // along, is the one slowed; then each is moved away from the other toward
                        // the side it already holds.
                        if (player.getY() < rivals[i].getY()) {
                            player.bump();
                        } else {
                            rivals[i].bump();
                        }
                        if (player.getX() < rivals[i].getX()) {
                            player.shiftLeft();
                            rivals[i].shiftRight();
                        } else {
                            player.shiftRight();
                            rivals[i].shiftLeft();
                        }
                    }
                    // Rivals advance on every unpaused pass, also during the countdown, while
                    // update below waits for it.
                    rivals[i].advance();
                    if (rivals[i].getBody().collidesWith(trackMap, false)) {
                        rivals[i].bump();
                    }
                }
                // Check if players have collided with obstacles
                for (int i = 0; i < obstacles.length; i++) {
                    if (player.getSprite().collidesWith(obstacles[i].getSprite(),
                            false)) {
                        player.hitObstacle();
                    }
                    for (int j = 0; j < rivalCount; j++) {
                        if (rivals[j].getSprite().collidesWith(obstacles[i].getSprite(),
                                false)) {
                            rivals[j].hitObstacle();
                        }
                    }
                }
                // update players once the countdown is over
                if (countdownOver) {
                    // Cars are updated only after the five-second countdown has set countdownOver.
                    player.update();
                    for (int j = 0; j < rivalCount; j++) {
                        rivals[j].update();
                    }
                }
                if (player.hasFinished() == false) {
                    elapsedMs += System.currentTimeMillis() - lastTick;
                    lastTick = System.currentTimeMillis();
                } else {
                    // Once the player has finished, the clock stops and the countdown is taken
                    // off: 47300 ms gives 47 - 5 = 42 seconds.
                    elapsedSeconds = (int) (elapsedMs / 1000) - 5;
                }
                // The player sits 200 pixels below the top of the view.
                int viewY = player.getY() - 200;
                // Centres the player horizontally: at x = 300 on a 240-pixel screen the view
                // starts at 180.
                int viewX = player.getX() - getWidth() / 2;

                if (viewY < 0) {
                    viewY = 0;
                }
                if (viewX < 0) {
                    viewX = 0;
                } else if (player.getX() > cameraLimit) {
                    viewX = Car.TRACK_WIDTH - getWidth();
                } 
                layers.setViewWindow(viewX, viewY, getWidth(), getHeight());
                // elapsedMs counts from reset, so the cars start moving once more than five
                // seconds have passed.
                if (elapsedMs > 5000) {
                    countdownOver = true;
                }
            } else {
                // Refreshing the tick while paused keeps paused time out of the race clock after
                // resume.
                lastTick = System.currentTimeMillis();
            }
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Drawing happens on every pass, paused or not, so the Paused label and the frozen
            // scene stay visible.
            Graphics g = getGraphics();

            layers.paint(g, 0, 0);
            int sec = (int) (elapsedMs / 1000) - 5;
            if (sec > 0) {               
            	g.drawString(sec + " saniye", 170, 0, 0);
            }
            if (countdownOver == false) {
                g.setColor(255, 0, 0);
                // Counts down with integer division: 0 to 999 ms shows 4, and 4000 to 4999 ms
                // shows 0.
                g.drawString("====" + (4 - elapsedMs / 1000) + "====", 100, 150, 0);

                g.setColor(255, 255, 0);

                g.fillTriangle(player.getX() + 5, screenHeight - 135,
                        player.getX() + 15, screenHeight - 135, player.getX() + 10,
                        screenHeight - 130);
            }

            // Draw the progress bar
            g.setColor(255, 255, 255);
            g.fillRect(24, screenHeight - 40, barWidth + 5, 10);
            // rivals
            g.setColor(200, 0, 0);
            for (int i = 0; i < rivalCount; i++) {
                // Progress is (finishDistance - y + 160) / finishDistance × barWidth in floats:
                // with barWidth 192, y = 4700 gives 100 / 4640 × 192, about 4; y = 0 gives 198,
                // clamped to 192.
                int progress = (int) ((finishDistance
                        - rivals[i].getY() + 100.0F + tolerance)
                        / finishDistance * barWidth);
                if (progress > barWidth) {
                    progress = barWidth;
                }
                g.fillArc(24 + progress, screenHeight - 37, 5, 5, 0, 360);
            }
            // player
            g.setColor(0, 200, 0);
            int playerProgress = (int) ((finishDistance -
                    player.getY() + 100.0F + tolerance) / finishDistance * barWidth);
            if (playerProgress > barWidth) {
                playerProgress = barWidth;
            }
            g.fillArc(24 + playerProgress, screenHeight - 37, 5, 5, 0, 360);

            g.setColor(255, 255, 0);

            g.drawString(player.getLapCount() + "", 48,
                    screenHeight - 60, 0);

            if (paused) {
                g.setColor(0, 0, 0);
                g.drawString("Paused", screenWidth / 2 - 20,
                        screenHeight / 2 - 10, 0);
            }

            if (player.hasFinished()) {
                g.setColor(0, 0, 0); // draw a black background
                g.fillRect(24, 24, screenWidth - 48, 60);
                g.setColor(255, 255, 255);
                // reset clears both lines, so the result is worked out and the time submitted only
                // on the first finished frame of each race.
                if (titleLine == null || resultLine == null) {
                    showResult();
                }
                g.drawString(titleLine, screenWidth / 2 - 15, 35, 0); // Width ve Height degiskenleri
                g.drawString(resultLine, 80, 60, 0);
            }
            flushGraphics();
        } 
    }

    public final boolean isStopped() {
        return stopped;
    }

    public final void pause() {
        paused = true;
    }

    protected final void hideNotify() {
        paused = true;
    }

    public final void resume() {
        paused = false;
    }

    private void showResult() {
        // Place counts the finished cars, the player included: if the player and one of two rivals
        // have finished, place is 2 and the title uses the second name.
        int place = player.hasFinished() ? 1 : 0;
        for (int i = 0; i < rivalCount; i++) {
            place += (rivals[i].hasFinished() ? 1 : 0);
        }
        if ((place - 1) < 0) {
            resultLine = "ERROR!";
            return;
        }
        titleLine = placeNames[place - 1] + " Bitirdin";
        // The level key is the rival count; a return of -1 is shown as a new record, any other
        // value as the stored best time.
        int bestTime = ScoreStore.submitTime(rivalCount, elapsedSeconds);
        if (bestTime == -1) {
            resultLine = "Yeni Rekor: " + elapsedSeconds;
        } else {
            resultLine = "En iyi zaman :" + bestTime;
        }
    }

    public final void reset() {
        resultLine = null;
        titleLine = null;
        // Both track layers are removed and appended again in the same order, keeping the new
        // trackMap between the player and the start map.
        layers.remove(startMap);
        paused = false;
        // put player on start row
        player.placeAtStart();
        player.update();

        layers.remove(trackMap);
        try {
            // The track and road layers are built from data for the current rivalCount, so
            // setRivalCount must come before reset to take effect.
            trackMap = new TrackLayer(
            		Image.createImage("/images/bgmap_small.png"),
                    TrackData.COLUMNS, TrackData.ROWS, TrackData.trackMap(rivalCount));
            roadMap = new TrackLayer(
            		Image.createImage("/images/bgmap_small.png"),
                    TrackData.COLUMNS, TrackData.ROWS, TrackData.roadMap(rivalCount));
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        layers.append(trackMap);
        layers.append(startMap);

        for (int i = 0; i < rivalCount; i++) {
            rivals[i].attach(roadMap);
            rivals[i].placeAtStart();
            rivals[i].update();
            if (rivalCount > 1) {
                // nextInt(rivalCount) is below rivalCount, so with two rivals it is never above 1
                // and no rival is set faster; with three, each has a one-in-three chance. With one
                // rival the earlier setting is kept.
                if (random.nextInt(rivalCount) > 1) {
                    rivals[i].setFaster(true);
                } else {
                    rivals[i].setFaster(false);
                }
            }
        }
        Vector lanes = new Vector(); // tracks if obstacle is in a different
        // random lane
        for (int i = 0; i < obstacles.length; i++) {
            Lane nextLane = obstacles[i].nextLane();
            layers.remove(obstacles[i].getSprite());
            // Redraws a lane until it differs from those already taken, so the four obstacles end
            // in four different lanes; Vector.contains compares with equals.
            while (lanes.contains(nextLane)) {
                nextLane = obstacles[i].nextLane();
            }
            lanes.addElement(nextLane);
            // Inserting at index 1 puts each obstacle just under the player sprite and above the
            // track layers.
            layers.insert(obstacles[i].getSprite(), 1);
        }
        for (int i = 0; i < rivals.length; i++) {
            layers.remove(rivals[i].getSprite());
            if (i < rivalCount) {
                // Active rivals go in at index 1 after the obstacles, above them and under the
                // player; inactive rival sprites are left out of the scene.
                layers.insert(rivals[i].getSprite(), 1);
            }
        }
        countdownOver = false;
        elapsedMs = 0;
        lastTick = System.currentTimeMillis(); // for timer
    }

    public final void setRivalCount(int rivalCount) {
        // Takes effect at the next reset; the value must not exceed the three-entry rivals array.
        this.rivalCount = rivalCount;
    }
}
