package race;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * Test helper: the suite started as MicroEmulator's headless host starts it, on the large
 * 240x320 device with the record store in memory, and a player's keys and soft-key commands.
 */
public final class Phone {

    private static MotorBikeGameMIDlet midlet;

    /**
     * Starts the suite anew, as the host does, and returns the MIDlet.
     */
    public static MotorBikeGameMIDlet start() {
        Headless.main(new String[] {"--device", "org/microemu/device/large/device.xml",
                "--appclassloader", "system", MotorBikeGameMIDlet.class.getName()});
        midlet = (MotorBikeGameMIDlet) MIDletBridge.getCurrentMIDlet();
        return midlet;
    }

    /**
     * A new start, through the splash and the menu's "Oyunu Başlat", to the main form.
     */
    public static MotorBikeGameMIDlet toMainForm() throws InterruptedException {
        start();
        waitFor(SplashCanvas.class);
        press(Canvas.FIRE);
        waitFor(MenuCanvas.class);
        press(Canvas.FIRE);
        waitFor(Form.class);
        return midlet;
    }

    public static MIDletAccess host() {
        return MIDletBridge.getMIDletAccess(midlet);
    }

    /**
     * A private field's value, for what the game only draws.
     */
    public static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private static DisplayAccess display() {
        return host().getDisplayAccess();
    }

    public static Displayable current() {
        return display().getCurrent();
    }

    /**
     * Waits up to five seconds for a screen of the given type and returns it.
     */
    public static Displayable waitFor(Class type) throws InterruptedException {
        for (int i = 0; i < 100 && !type.isInstance(current()); i++) {
            Thread.sleep(50);
        }
        if (!type.isInstance(current())) {
            throw new AssertionError("expected " + type.getName() + " but was " + current());
        }
        return current();
    }

    public static void press(int gameAction) {
        int code = ((Canvas) current()).getKeyCode(gameAction);
        display().keyPressed(code);
        display().keyReleased(code);
    }

    public static void hold(int gameAction) {
        display().keyPressed(((Canvas) current()).getKeyCode(gameAction));
    }

    public static void release(int gameAction) {
        display().keyReleased(((Canvas) current()).getKeyCode(gameAction));
    }

    /**
     * The labels of the current screen's soft-key commands.
     */
    public static Vector labels() {
        Vector labels = new Vector();
        Vector commands = display().getCurrentUI().getCommandsUI();
        for (int i = 0; i < commands.size(); i++) {
            labels.addElement(((CommandUI) commands.elementAt(i)).getCommand().getLabel().trim());
        }
        return labels;
    }

    /**
     * Chooses the soft-key command with this label on the current screen, and gives the host
     * time to show what it leads to.
     */
    public static void command(String label) throws InterruptedException {
        int index = labels().indexOf(label);
        if (index < 0) {
            throw new AssertionError("no command " + label + " in " + labels());
        }
        CommandUI command = (CommandUI) display().getCurrentUI().getCommandsUI().elementAt(index);
        display().commandAction(command.getCommand(), current());
        Thread.sleep(300);
    }
}
