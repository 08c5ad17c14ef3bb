/*
 * Keeps one cached Player per sound name and plays sounds through a schedule-then-tick cycle.
 * playSound loads a clip on first use or rewinds it, and schedule stamps it with the canvas time.
 * tick starts stamped clips within 400 of that time, stops unscheduled ones and clears every
 * stamp. releaseAll closes all players and empties the registry.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer {

   private static Hashtable players = new Hashtable();
   /**
    * Loaded names in insertion order; tick and releaseAll walk this list.
    */
   private static Vector loadedNames = new Vector();
   private Player player;
   /**
    * 0 means idle, -1 means stop on the next tick, and any other value is the time the sound was
    * scheduled.
    */
   private long playAt = 0L;
   private boolean looping = false;

   /**
    * Looping sounds load as MIDI with an endless loop count and others as WAV; the loops flag only
    * matters on first load. Load errors are swallowed, and a name is registered only if a Player
    * was created.
    */
   public static void playSound(GameCanvas gameCanvas, String soundName, boolean loops) {
      if (!players.containsKey(soundName)) {
         SoundPlayer soundPlayer = new SoundPlayer();
         soundPlayer.looping = loops;
         try {
            if (loops) {
               soundPlayer.player = Manager.createPlayer(gameCanvas.midlet.getClass().getResourceAsStream("/res/sounds/" + soundName + ".mid"), "audio/midi");
               soundPlayer.player.setLoopCount(-1);
            } else {
               soundPlayer.player = Manager.createPlayer(gameCanvas.midlet.getClass().getResourceAsStream("/res/sounds/" + soundName + ".wav"), "audio/x-wav");
            }
            soundPlayer.player.prefetch();
            final VolumeControl volumeControl = (VolumeControl) soundPlayer.player.getControl("VolumeControl");
            volumeControl.setLevel(80);
         } catch (Exception e) {
         }
         if (soundPlayer.player != null) {
            players.put(soundName, soundPlayer);
            loadedNames.addElement(soundName);
         }
      } else {
         try {
            ((SoundPlayer) players.get(soundName)).player.setMediaTime(0L);
         } catch (Exception e) {
         }
      }
   }

   /**
    * A name that was never loaded throws here and quits the app, so playSound must come first.
    */
   public static void schedule(GameCanvas gameCanvas, String soundName) {
      try {
         ((SoundPlayer) players.get(soundName)).playAt = gameCanvas.currentTime;
      } catch (Exception e) {
         gameCanvas.midlet.quitApp();
      }
   }

   public static void unschedule(String soundName) {
      try {
         ((SoundPlayer) players.get(soundName)).playAt = -1L;
      } catch (Exception e) {
      }
   }

   public static void tick(GameCanvas gameCanvas) {
      for (int i = 0; i < loadedNames.size(); ++i) {
         try {
            final SoundPlayer soundPlayer = (SoundPlayer) players.get(loadedNames.elementAt(i));
            if (soundPlayer.playAt < 0L) {
               if (soundPlayer.player.getState() == Player.STARTED) {
                  soundPlayer.player.stop();
               }
            } else if (gameCanvas.currentTime - soundPlayer.playAt < 400L && (gameCanvas.running || gameCanvas.restarting) && soundPlayer.player.getState() != Player.STARTED) {
               soundPlayer.player.start();
               while (!soundPlayer.looping && soundPlayer.player.getState() == Player.STARTED) {
                  Thread.yield();
               }
            }
            // Reset after each check, so a schedule or unschedule applies to at most one tick.
            soundPlayer.playAt = 0L;
         } catch (Exception e) {
         }
      }
   }

   public static void releaseAll() {
      for (int i = 0; i < loadedNames.size(); ++i) {
         try {
            final Player player = ((SoundPlayer) players.get(loadedNames.elementAt(i))).player;
            player.stop();
            player.close();
            player.deallocate();
         } catch (Exception e) {
         }
      }
      players.clear();
      loadedNames.removeAllElements();
   }
}
