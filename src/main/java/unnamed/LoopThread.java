/*
 * Runs one of three loops on its own thread, which the constructor starts immediately: the canvas
 * frame loop, its pause loop, or a sound loop. The mode is fixed at construction, and any other
 * mode value makes the thread end at once.
 */
package unnamed;

public final class LoopThread extends Thread {
   private GameCanvas game;
   private int mode;
   public static int MODE_FRAME = 1;
   public static int MODE_PAUSE = 2;
   public static int MODE_RUN = 3;

   public LoopThread(GameCanvas game, int mode) {
      this.game = game;
      this.mode = mode;
      this.start();
   }

   public final void run() {
      GameCanvas target = this.game;
      if (this.mode == MODE_FRAME) {
         target.frameLoop();
      } else if (this.mode == MODE_PAUSE) {
         target.pauseLoop();
      } else if (this.mode == MODE_RUN) {
         // keeps the sound running until the game reaches state 10
         while(target.gameState != 10) {
            SoundPlayer.tick(target);
            // Sound is ticked roughly every 30 ms.
            GameCanvas.sleep(30L);
         }
      }

   }
}
