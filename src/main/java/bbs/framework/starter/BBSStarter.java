/*
 * Runs a game canvas as a MIDlet, with subclasses supplying the canvas and an exit URL. The first
 * startApp builds, shows and starts the canvas, later calls resume it, and pauseApp pauses it.
 * destroyApp releases all sounds, sets game state 10 and waits 300 ms before dropping the canvas.
 * It then requests the URL when that URL is non-empty.
 */
package bbs.framework.starter;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;
import unnamed.SoundPlayer;

public abstract class BBSStarter extends MIDlet {

    private String url;
    private GameCanvas game;

    public abstract GameCanvas getGame();
    public abstract String getUrl();

    protected void pauseApp() {
        game.pause();
    }

    protected void startApp() {

        if (game == null) {
            url = getUrl();
            game = getGame();
            Display.getDisplay(this).setCurrent(game);
            game.setFullScreenMode(true);
            game.start();
        } else {
            game.resume();
        }
    }

    public void quitApp() {

        destroyApp(true);
        notifyDestroyed();
    }

    protected void destroyApp(boolean unconditional) {

        GameCanvas game = this.game;

        SoundPlayer.releaseAll();
        game.gameState = 10;
        GameCanvas.sleep(300);

        game.midlet = null;
        this.game = null;

        System.gc();

        // open the promotion page on exit, if one is configured
        try {
            if(url.length() > 0)
                platformRequest(url);
        } catch (Exception e) {
        }
    }
}
