/*
 * Each test starts the game afresh in the headless emulator through Phone, drives it with key
 * presses and soft-key commands, and checks which screen is current after each step. Together they
 * cover the way from the splash through the menu to the main form, the help and exit commands, the
 * two ways of sending the site address to the host, the menu's exit ending the MIDlet, and the
 * menu and race music following the screens and the host's pause and resume.
 */
package race;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

public class LaunchTest {

    @Test
    public void splashThenMenuWhoseItemsWrapThenMainForm() throws Exception {
        Phone.start();
        Phone.waitFor(SplashCanvas.class);
        Phone.press(Canvas.FIRE);
        Phone.waitFor(MenuCanvas.class);
        // Three steps either way come back to "Oyunu Başlat" only if both ends wrap.
        for (int i = 0; i < 3; i++) {
            Phone.press(Canvas.DOWN);
        }
        for (int i = 0; i < 3; i++) {
            Phone.press(Canvas.UP);
        }
        Phone.press(Canvas.FIRE);
        // waitFor has already checked the type, so the cast holds.
        Form main = (Form) Phone.waitFor(Form.class);
        assertEquals("Ralli Kenti", main.getTitle());
        // containsAll passes whatever the order of the commands and whatever other commands the
        // form also has.
        assertTrue(Phone.labels().containsAll(Arrays.asList(
                "Başla", "Seçenekler", "Yardım", "Daha Fazlası", "Çıkış")));
    }

    @Test
    public void helpAndExitOfTheMainForm() throws Exception {
        Phone.toMainForm();
        Displayable main = Phone.current();
        Phone.command("Yardım");
        assertEquals("Yardım", ((Form) Phone.waitFor(Form.class)).getTitle());
        Phone.command("Geri");
        // Geri must bring back the very form that was shown before Yardım.
        assertEquals(main, Phone.current());
        Phone.command("Çıkış");
        Phone.waitFor(MenuCanvas.class);
    }

    @Test
    public void moreAsksTheHostToOpenTheSite() throws Exception {
        // Every message the host shows is kept here; the listener is added before the start, so
        // none is missed.
        final Vector urls = new Vector();
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable e) {
                urls.addElement(text);
            }
        });
        Phone.toMainForm();
        Phone.command("Daha Fazlası");
        Phone.command("Çıkış");
        Phone.waitFor(MenuCanvas.class);
        // A step down and FIRE choose the menu item that is expected to send the second message.
        Phone.press(Canvas.DOWN);
        Phone.press(Canvas.FIRE);
        // Waits up to about two seconds, 100 sleeps of 20 ms, and stops as soon as both messages
        // are in.
        for (int i = 0; i < 100 && urls.size() < 2; i++) {
            Thread.sleep(20);
        }
        assertEquals(2, urls.size());
        assertTrue(urls.elementAt(0).toString().endsWith(MenuCanvas.siteUrl));
        assertTrue(urls.elementAt(1).toString().endsWith(MenuCanvas.siteUrl));
    }

    @Test
    public void menuExitEndsTheMidlet() throws Exception {
        MotorBikeGameMIDlet midlet = Phone.start();
        Phone.waitFor(SplashCanvas.class);
        Phone.press(Canvas.FIRE);
        Phone.waitFor(MenuCanvas.class);
        Phone.press(Canvas.UP);
        // FIRE is pressed and never released, so the MIDlet has to end on the press alone.
        Phone.hold(Canvas.FIRE);
        for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == midlet; i++) {
            Thread.sleep(20);
        }
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void musicFollowsTheScreensAndTheHostsPauseKeepsTheScreen() throws Exception {
        MotorBikeGameMIDlet midlet = Phone.start();
        Phone.waitFor(SplashCanvas.class);
        Phone.press(Canvas.FIRE);
        Displayable menuCanvas = Phone.waitFor(MenuCanvas.class);
        // A pause before any music was made.
        Phone.host().pauseApp();
        Phone.host().startApp();
        assertSame(menuCanvas, Phone.current());
        Phone.press(Canvas.FIRE);
        Phone.waitFor(Form.class);

        Player menu = (Player) Phone.field(midlet, "menuPlayer");
        Player game = (Player) Phone.field(midlet, "gamePlayer");
        // Read by reflection; the main form is expected to have the menu music playing.
        assertEquals(Player.STARTED, menu.getState());
        Phone.command("Başla");
        assertEquals(Player.STARTED, game.getState());
        // Any state but STARTED passes, so the test does not fix how the menu music is halted.
        assertNotEquals(Player.STARTED, menu.getState());
        Displayable race = Phone.current();
        // The host's pause must halt the race music, and its resume must restart it on the same
        // race canvas.
        Phone.host().pauseApp();
        assertNotEquals(Player.STARTED, game.getState());
        Phone.host().startApp();
        assertSame(race, Phone.current());
        assertEquals(Player.STARTED, game.getState());
        Phone.command("Geri");
        assertEquals(Player.STARTED, menu.getState());
        assertNotEquals(Player.STARTED, game.getState());
    }
}
