/*
 * Tests of the race: two drive a race canvas through the emulated phone and read its private
 * fields, and the rest build Car, TrackData maps and TrackLayer objects directly and trace a bike
 * update by update. The emulator is started once before all tests, and the tests that build cars
 * and layers themselves load their images through it. Distances are checked in whole pixels up the
 * track, while Car's speeds are in sixteenths of a pixel.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import org.junit.BeforeClass;
import org.junit.Test;

import race.Phone;

public class RaceTest {

    @BeforeClass
    public static void phone() {
        Phone.start();
    }

    private static TrackLayer layer(int[][] cells) throws Exception {
        return new TrackLayer(Image.createImage("/images/bgmap_small.png"), 11, 200, cells);
    }

    /**
     * Pixels the bike goes up the track in so many updates.
     */
    private static int run(Car car, int updates) {
        int y = car.getY();
        for (int i = 0; i < updates; i++) {
            car.update();
        }
        // Positive when the bike goes up: at the top speed of 56, 16 updates run 896 sixteenths,
        // which is 56 pixels.
        return y - car.getY();
    }

    private static long clock(RaceCanvas race) throws Exception {
        return ((Long) Phone.field(race, "elapsedMs")).longValue();
    }

    @Test
    public void upHeldRidesTheBikeToTheFinishWhereThePlaceAndTimeAreShown() throws Exception {
        Phone.toMainForm();
        Phone.command("Başla");
        RaceCanvas race = (RaceCanvas) Phone.waitFor(RaceCanvas.class);
        Car player = (Car) Phone.field(race, "player");
        Phone.hold(Canvas.UP);
        // UP stays held; the loop waits up to 150 seconds, 1500 sleeps of 100 ms, for a result
        // line to appear.
        for (int i = 0; i < 1500 && Phone.field(race, "resultLine") == null; i++) {
            Thread.sleep(100);
        }
        assertTrue(player.hasFinished());
        String title = (String) Phone.field(race, "titleLine");
        assertTrue(title, title.equals("Birinci Bitirdin") || title.equals("Ikinci Bitirdin"));
        int seconds = ((Integer) Phone.field(race, "elapsedSeconds")).intValue();
        assertTrue(seconds > 30 && seconds < 120);
        String result = (String) Phone.field(race, "resultLine");
        // A new record line carries this race's seconds; any other line carries the stored best,
        // which this race did not beat.
        assertEquals(result.startsWith("Yeni") ? "Yeni Rekor: " + seconds
                : "En iyi zaman :" + ScoreStore.getBestTime(1), result);
        assertEquals(Math.min(seconds, ScoreStore.getBestTime(1)), ScoreStore.getBestTime(1));
        long clock = clock(race);
        Thread.sleep(300);
        // The clock must stay still once the race is over.
        assertEquals(clock, clock(race));
    }

    @Test
    public void raceCommandsPauseResumeRestartAndOpenTheOptions() throws Exception {
        Phone.toMainForm();
        Form main = (Form) Phone.current();
        Phone.command("Başla");
        RaceCanvas race = (RaceCanvas) Phone.waitFor(RaceCanvas.class);
        Thread.sleep(1000);
        Phone.command("Durdur");
        long paused = clock(race);
        Thread.sleep(300);
        assertEquals(paused, clock(race));
        Phone.command("Devam");
        assertTrue(clock(race) > paused);
        Phone.command("Yeniden Başla");
        // Restart puts the clock back below the paused reading.
        assertTrue(clock(race) < paused);
        Phone.command("Seçenekler");
        Phone.waitFor(OptionsForm.class);
        Phone.command("Geri");
        // Leaving the options must bring back the same race canvas, still paused, as the next
        // three lines check.
        assertEquals(race, Phone.current());
        paused = clock(race);
        Thread.sleep(300);
        assertEquals(paused, clock(race));
        Phone.command("Geri");
        assertEquals(main, Phone.current());
    }

    @Test
    public void everyStartPutsTheFourPuddlesInLanesOfTheirOwnOnTheRoad() throws Exception {
        RaceCanvas race = new RaceCanvas();
        race.setRivalCount(3);
        race.reset();
        Obstacle[] obstacles = (Obstacle[]) Phone.field(race, "obstacles");
        TrackLayer road = layer(TrackData.roadMap(3));
        Vector places = new Vector();
        for (int i = 0; i < obstacles.length; i++) {
            Sprite puddle = obstacles[i].getSprite();
            // roadMap(3) marks each road cell with 3 and others with 0, so each puddle's top-left
            // corner must lie on Zor's road, the narrowest.
            assertEquals(3, road.getCell(puddle.getX() / 24, puddle.getY() / 24));
            places.addElement(puddle.getX() + "," + puddle.getY());
            // indexOf finds the first equal place, so it equals i only if no earlier puddle took
            // the same place.
            assertEquals(i, places.indexOf(puddle.getX() + "," + puddle.getY()));
        }
    }

    @Test
    public void upSpeedsUpToTheTopSpeedAndDownBrakes() {
        // Player bike at x 120 and y 4700, one lap, speed step 2, finish at y 160: the speed
        // climbs 2 an update and reaches 56 after 28.
        Car car = new Car(120, 4700, 1, 2, 60, 0);
        car.accelerate();
        // Speeds 2 to 32 over 16 updates make 272 sixteenths, 17 pixels, while the later run at
        // the top makes 56.
        int first = run(car, 16);
        run(car, 32);
        int top = run(car, 16);
        assertTrue(first < top);
        assertEquals(top, run(car, 16));
        car.coast();
        assertTrue(run(car, 16) < top);
        car.brake();
        run(car, 16);
        // Coasting brought the speed from 56 to 40; braking takes off 4 an update, so it is gone
        // within 10 updates of the first run and this run moves nothing.
        assertEquals(0, run(car, 16));
    }

    @Test
    public void edgesAndPuddlesSlowTheBikeWithoutStickingIt() throws Exception {
        Car car = new Car(120, 4700, 1, 2, 60, 0);
        car.accelerate();
        run(car, 48);
        int top = run(car, 16);
        car.bump();
        assertTrue(run(car, 16) < top);
        run(car, 32);
        int onPuddle = 0;
        for (int i = 0; i < 16; i++) {
            car.hitObstacle();
            // Each update the cap brings the speed to 28 and accelerating adds 2, so 16 updates at
            // 30 make about 30 pixels, under 37, two thirds of 56.
            onPuddle += run(car, 1);
        }
        assertTrue(onPuddle < top * 2 / 3);

        // From the player's start place, Kolay's road turns away at row 179.
        car = new Car(48, 4700, 1, 2, 60, 0);
        TrackLayer track = layer(TrackData.trackMap(1));
        car.accelerate();
        int bumps = 0;
        for (int i = 0; i < 400; i++) {
            if (car.getBody().collidesWith(track, false)) {
                car.bump();
                bumps++;
            }
            car.update();
        }
        assertTrue(bumps > 0);
        // Row 160 is 3840 pixels, beyond the turn at row 179, so the bike got past it.
        assertTrue(car.getY() < 160 * 24);
    }

    @Test
    public void theFinishStopsTheBikeUntilItIsPlacedAtTheStart() {
        Car car = new Car(120, 4700, 2, 2, 60, 0);
        car.accelerate();
        assertEquals(1, car.getLapCount());
        while (car.getY() > 2430) {
            car.update();
        }
        // At y 2430 the bike has covered 2270 of 4540 pixels, and 1 + 2270 * 2 / 4540 gives lap 2.
        assertEquals(2, car.getLapCount());
        for (int i = 0; i < 2000 && !car.hasFinished(); i++) {
            car.update();
        }
        assertTrue(car.getY() <= 160);
        assertEquals(2, car.getLapCount());
        assertEquals(0, run(car, 5));
        car.placeAtStart();
        assertFalse(car.hasFinished());
        assertEquals(4700, car.getY());
        assertEquals(0, run(car, 5));
    }

    @Test
    public void rivalsFollowTheRoadFasterOnesPullAheadAndFromNormalUpTheyBlock() throws Exception {
        Car player = new Car(168, 4040, 1, 2, 60, 0);
        TrackLayer track = layer(TrackData.trackMap(1));
        TrackLayer road = layer(TrackData.roadMap(1));
        // Rivals have a top speed of 52 and setFaster raises one to 64, so from the same x the
        // faster one must end higher up.
        Car rival = new Car(48, 4700, 1, 2, 60, 1);
        Car faster = new Car(120, 4700, 1, 2, 60, 2);
        faster.setFaster(true);
        Car[] rivals = {rival, faster, new Car(120, 4700, 1, 2, 60, 3)};
        for (int i = 0; i < 3; i++) {
            rivals[i].attach(road);
            rivals[i].attach(player.getSprite());
        }
        for (int tick = 0; tick < 300; tick++) {
            for (int i = 0; i < 3; i++) {
                rivals[i].advance();
                if (rivals[i].getBody().collidesWith(track, false)) {
                    fail("rival " + i + " ran into the edge at " + rivals[i].getY());
                }
                rivals[i].update();
            }
        }
        assertTrue(rival.getY() < 160 * 24);
        assertTrue(faster.getY() < rivals[2].getY());

        // The player 40 pixels behind and to the right of a rival in the middle of the road.
        for (int level = 1; level <= 2; level++) {
            rival = new Car(120, 4000, 1, 2, 60, 1);
            rival.attach(layer(TrackData.roadMap(level)));
            rival.attach(player.getSprite());
            rival.advance();
            rival.update();
            // At y 4000 the rival looks 96 pixels ahead, to row 162 in stretch 8; the player at
            // 4040 is 40 behind, under 80. Road cells hold 1 at Kolay, so it goes straight; at
            // Normal they hold 2, so it steers 3 pixels towards the player's x of 168.
            assertEquals(level == 1 ? 120 : 123, rival.getX());
        }
    }
}
