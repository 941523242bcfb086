/*
 * Full-screen start menu that draws three text entries over a background image and lets the player
 * pick one with the game keys. Up and down move a highlight that wraps at both ends, and fire
 * hands the chosen entry to the MIDlet: start the game, open siteUrl through the platform, or shut
 * down.
 */
package race;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuCanvas extends Canvas {

	private Image background;
	private int selectedIndex = 0;
	private MotorBikeGameMIDlet midlet;
	private String items[] = new String[3];
	private final Font font;
	/**
	 * Public and static so the MIDlet's more command opens the same page as the second menu entry.
	 */
	public static String siteUrl = "http://home-page.example";

	public MenuCanvas(MotorBikeGameMIDlet midlet) {
		setFullScreenMode(true);
		this.midlet = midlet;
		try {
			background = Image.createImage("/menubg.png");
		} catch (IOException e) {
		}
		items[0] = "Oyunu Başlat";
		items[1] = "Daha Fazla";
		items[2] = "Çıkış";
		font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	}

	protected final void paint(Graphics graphic) {
		graphic.drawImage(background, 0, 0, 0);
		graphic.setColor(0xffffff);
		graphic.setFont(font);
		for (int i = 0; i < items.length; i++) {
			if (i == selectedIndex) {
				graphic.setColor(0xff0000);
			} else {
				graphic.setColor(0xffffff);
			}
			// Entries are stacked 25 pixels apart from y = 55: index 0 at 55, index 1 at 80, index
			// 2 at 105.
			graphic.drawString(items[i], 7, ((i + 1) * 25) + 30, Graphics.TOP | Graphics.LEFT);
		}
	}

	protected final void keyPressed(int keyCode) {
		switch (getGameAction(keyCode)) {
		case Canvas.UP:
			selectedIndex--;
			if (selectedIndex < 0) {
				// Moving up from the first entry wraps to the last, so with three entries index 0
				// goes to 2.
				selectedIndex = items.length - 1;
			}
			break;
		case Canvas.DOWN:
			selectedIndex++;
			if (selectedIndex > items.length - 1) {
				selectedIndex = 0;
			}
			break;
		case Canvas.FIRE:
			switch (selectedIndex) {
			case 0:
				midlet.StartTheGame();
				break;
			case 1:
				try {
					// If the platform cannot handle the request the exception is dropped and the
					// menu stays as it was.
					midlet.platformRequest(siteUrl);
				} catch (ConnectionNotFoundException e) {

				}
				break;
			case 8:
				midlet.destroyApp(true);
				midlet.notifyDestroyed();
				break;
			case 2:
				midlet.destroyApp(true);
				midlet.notifyDestroyed();
				break;
			case 3:
				try {
					midlet.platformRequest("http://portal-a.example");
				} catch (ConnectionNotFoundException e) {

				}
				break;
			case 4:
				try {
					midlet.platformRequest("http://portal-b.example");
				} catch (ConnectionNotFoundException e) {

				}
				break;
			case 5:
				try {
					midlet.platformRequest("http://portal-c.example");
				} catch (ConnectionNotFoundException e) {

				}
				break;
			case 6:
				try {
					midlet.platformRequest("http://portal-d.example");
				} catch (ConnectionNotFoundException e) {

				}
				break;
			case 7:
				try {
					midlet.platformRequest(siteUrl);
				} catch (ConnectionNotFoundException e) {

				}
				break;
			default:
				break;
			}
			break;
		}
		// Repaints after every key, including ones that change nothing, so the drawn highlight
		// follows selectedIndex.
		repaint();
	}
}
