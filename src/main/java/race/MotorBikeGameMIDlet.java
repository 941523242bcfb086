/*
 * Runs the game's screens and music from one MIDlet. The first startApp shows a splash canvas,
 * which calls splashScreenDone to put up the menu canvas; the menu's start entry calls
 * StartTheGame, which on its first call opens the score store, loads both players and builds the
 * race canvas, forms and commands, then shows the main form. After that, commandAction handles
 * every command from the main form, race canvas, options and help forms, moving between them and
 * swapping the looping menu and game music. A non-null mainForm marks that this setup has run.
 */
package race;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

import unnamed.OptionsForm;
import unnamed.RaceCanvas;
import unnamed.ScoreStore;

public class MotorBikeGameMIDlet extends MIDlet implements CommandListener {

    private Display display;

    private OptionsForm optionsForm;

    private Form mainForm;

    private RaceCanvas gameCanvas;

    private Command startCommand;

    private Command optionsCommand;

    private Command exitCommand;

    private Command backCommand;

    private Command restartCommand;

    private Command resumeCommand;

    private Command helpCommand;

    private Command moreCommand;

    private Thread gameThread;

    private Form helpForm;

    private Player menuPlayer;

    private Player gamePlayer;
    
    public MenuCanvas tmenu;
    private SplashCanvas splash;

    /**
     * Closes the score store that the first StartTheGame call opened.
     */
    protected void destroyApp(boolean unconditional) {
        ScoreStore.close();
    }

    /**
     * Stops the music, once StartTheGame has made it; startApp starts it again.
     */
    protected void pauseApp() {
        if (mainForm != null) {
            stopMusic();
        }
    }

    /**
     * The first activation shows the splash. A later one is a resume after a pause: the current
     * screen stays and its music starts again, none on the menu canvas.
     */
    protected void startApp() {
        // splash is only set here, so a null value means this is the first activation.
        if (splash == null) {
            splash = new SplashCanvas(this);
            Display.getDisplay(this).setCurrent(splash);
        } else if (mainForm != null && display.getCurrent() != tmenu) {
            if (display.getCurrent() == gameCanvas) {
                switchToGameMusic();
            } else {
                switchToMenuMusic();
            }
        }
    }

    public void showMenu() {
    	// A new menu is built on each call, so its highlight starts back on the first entry.
    	tmenu = new MenuCanvas(this);		
		Display.getDisplay(this).setCurrent(tmenu);
	}    
    
    public void splashScreenDone() {
        showMenu();   
    }
    
    public void StartTheGame() {
        // Setup runs only once; later calls, such as from the menu after exit, only show mainForm
        // again with the objects already built.
        if (mainForm == null) {
            ScoreStore.open();
            initSounds();
            helpForm = new Form("Yardım");
            helpForm.append("Oynama:\n\nOynamak icin yon tuslarini kullanin\n\n    YUKARi Hizlanma\n    ASAGI Yavaslama\n    SAG/SOL Direksiyon\n\n"
            		+ "\nIp Uclari\n\n    1 Yavaslamamak icin su birikintilerinden kacin\n" +
                    "    2 Yukari tusuna surekli basarsaniz\n      en yuksek hiza ulasabilirsiniz\n\n    3 Rakibiniz ile carpisirsaniz ikinizin de hizi alalir.\n\n    4 Normal seviye ve uzerinde \n rakibiniz hizlanmaniza engel olacaktir,\n\nCopyright (c) 2011 EXAMPLE STUDIO");
            // display is first set here, so the branches of startApp and commandAction that use it
            // are only reached after this setup.
            display = Display.getDisplay(this);
            gameCanvas = new RaceCanvas();
            optionsForm = new OptionsForm();
            mainForm = new Form("Ralli Kenti");
            exitCommand = new Command("Çıkış ",
                    Command.EXIT, 0);
            optionsCommand = new Command("Seçenekler",
                    Command.ITEM, 1);
            backCommand = new Command("Geri", Command.BACK, 0);
            restartCommand = new Command("Yeniden Başla",
                    Command.ITEM, 1);
            startCommand = new Command("Başla",
                    Command.ITEM, 1);
            // Kept local: commandAction has no branch for it, but every command from the race
            // canvas pauses the race first, so choosing it leaves the race paused.
            Command pauseCommand = new Command("Durdur",
                    Command.ITEM, 1);
            resumeCommand = new Command("Devam",
                    Command.ITEM, 1);
            helpCommand = new Command("Yardım",
                    Command.ITEM, 1);
            moreCommand = new Command("Daha Fazlası",
                    Command.ITEM, 1);
            gameThread = new Thread(gameCanvas);
            mainForm.setCommandListener(this);
            gameCanvas.setCommandListener(this);
            optionsForm.setCommandListener(this);
            helpForm.setCommandListener(this);

            // Add commands to our forms
            mainForm.addCommand(exitCommand);
            mainForm.addCommand(startCommand);
            mainForm.addCommand(optionsCommand);
            mainForm.addCommand(helpCommand);            
            mainForm.addCommand(moreCommand);
            optionsForm.addCommand(backCommand);
            // The same back command sits on the options form, help form and race canvas;
            // commandAction tells them apart by the displayable.
            helpForm.addCommand(backCommand);
            gameCanvas.addCommand(backCommand);
            gameCanvas.addCommand(pauseCommand);
            gameCanvas.addCommand(resumeCommand);
            gameCanvas.addCommand(restartCommand);
            gameCanvas.addCommand(optionsCommand);
        }
        display.setCurrent(mainForm);
    }

    private void initSounds() {
        // Menu music loops without end (loop count -1) and starts at once; game music is only
        // prefetched and set to loop, and is started later by switchToGameMusic. Any failure is
        // printed and setup goes on.
        InputStream is = getClass().getResourceAsStream("/sounds/menuSound.mid");
        try {
            menuPlayer = Manager.createPlayer(is, "audio/midi");
            menuPlayer.prefetch();
            menuPlayer.setLoopCount(-1);
            menuPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (MediaException e) {
            e.printStackTrace();
        }
        is = getClass().getResourceAsStream("/sounds/gameSound.WAV");
        try {
            gamePlayer = Manager.createPlayer(is, "audio/midi");
            gamePlayer.prefetch();
            gamePlayer.setLoopCount(-1);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (MediaException e) {
            e.printStackTrace();
        }
    }

    public void commandAction(Command command, Displayable displayable) {
        // Any command issued on the race canvas stops the game loop's updates before the branches
        // below run; resume and restart unpause it again.
        if (displayable == gameCanvas) {
            gameCanvas.pause();
        }
        if (command == optionsCommand) {
            switchToMenuMusic();
            optionsForm.refreshRecords();
            display.setCurrent(optionsForm);
        } else if (command == startCommand) {
            switchToGameMusic();
            gameCanvas.setRivalCount(optionsForm.getSelectedLevel());
            gameCanvas.reset();
            // isStopped() stays true only until the loop thread enters run(), so only the first
            // Start launches a thread and later starts reuse that loop.
            if (gameCanvas.isStopped()) {
                gameThread = new Thread(gameCanvas);
                gameThread.start();
            }
            display.setCurrent(gameCanvas);
        } else if (command == restartCommand) {
            try {
                gamePlayer.setMediaTime(-1);
            } catch (MediaException e) {
                e.printStackTrace();
            }
            switchToGameMusic();
            // The rival count comes from the chosen level, 1 to 3, and reset rebuilds the track
            // for it before the race is unpaused.
            gameCanvas.setRivalCount(optionsForm.getSelectedLevel());
            gameCanvas.reset();
            gameCanvas.resume();
            try {
                gamePlayer.start();
            } catch (MediaException e) {
                e.printStackTrace();
            }
        } else if (command == backCommand) {
            // Once the loop thread has started, back from the options form returns to the race
            // canvas; back from help, from the race, or from options before any race goes to the
            // main form.
            if (!gameCanvas.isStopped() && displayable == optionsForm) {
                switchToGameMusic();
                display.setCurrent(gameCanvas);
            } else {
                switchToMenuMusic();
                display.setCurrent(mainForm);
            }
        } else if (command == exitCommand) {    
        	// Exit does not end the MIDlet: it silences both players and brings back the menu
        	// canvas built by showMenu.
        	stopMusic();     	
            Display.getDisplay(this).setCurrent(tmenu);
            
        } else if (command == resumeCommand) {
            switchToGameMusic();
            gameCanvas.resume();
        } else if (command == helpCommand) {
            switchToMenuMusic();
            display.setCurrent(helpForm);
        } else if (command == moreCommand){
        	try {
				// Opens the same page as the menu's second entry; a failure is only printed.
				platformRequest(MenuCanvas.siteUrl);
			} catch (ConnectionNotFoundException e) {				
				e.printStackTrace();
			}
        }
    }

    private void switchToGameMusic() {
        try {
            // Both calls share one try, so if stopping the menu music throws, the game music is
            // not started.
            menuPlayer.stop();
            gamePlayer.start();
        } catch (MediaException e) {
            e.printStackTrace();
        }
    }

    private void switchToMenuMusic() {
        try {
            // Same order in reverse: game music stops before menu music starts.
            gamePlayer.stop();
            menuPlayer.start();
        } catch (MediaException e) {
            e.printStackTrace();
        }
    }
    
    private void stopMusic() {
    	try {
    		// Stops the game player first; if that throws, the menu player keeps playing.
    		gamePlayer.stop();	
			menuPlayer.stop();	
					
    	} catch (MediaException e) {
    		e.printStackTrace();
		}
    }
}
