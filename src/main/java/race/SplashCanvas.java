/*
 * Shows a splash image centred on a black screen, then hands over to the menu after three seconds
 * or at the first key press, whichever comes first. A thread started by the constructor waits on
 * this object's monitor, and both it and keyPressed call finish while holding that monitor, so the
 * finished check and set happen under one lock and splashScreenDone runs once.
 */
package race;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashCanvas extends Canvas implements Runnable {
  private final MotorBikeGameMIDlet midlet;
  private Image splashImage;
  private volatile boolean finished = false;

  public SplashCanvas(MotorBikeGameMIDlet midlet) {
      this.midlet = midlet;
      setFullScreenMode(true);
      try {
		splashImage = Image.createImage("/splash.png");
	} catch (IOException e) {
		e.printStackTrace();
	}
      new Thread(this).start();
  }

  public final void run() {
      synchronized(this) {
          try {
              // Nothing calls notify, so unless interrupted the wait runs the full three seconds;
              // after an earlier key press, finish then does nothing.
              wait(3000);
          } catch (InterruptedException e) {
          }
          finish();
      }
  }

  public final void paint(Graphics g) {
      // clear the entire screen with black then paint the image
      g.setColor(0);
      g.fillRect(0, 0, getWidth(), getHeight());
      if (splashImage != null) {
          g.drawImage(splashImage, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);       
      }           
  }

  public final synchronized void keyPressed(int keyCode) {
      finish();
  }


  private void finish() {
      if (!finished) {
          // Ignore double events
          finished = true;
          midlet.splashScreenDone();

      }
  }

}
