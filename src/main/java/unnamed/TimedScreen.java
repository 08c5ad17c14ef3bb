package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The loading screen: GameCanvas shows it while a match loads, and each step draws the progress
 * towards total at once.
 */
public abstract class TimedScreen {
   public int total;
   int done;
   private final GameCanvas game;
   private final int font;

   /**
    * font is the font the screen writes in, counted from 1 as in drawText.
    */
   public TimedScreen(GameCanvas game, int font) {
      this.game = game;
      this.font = font;
   }

   public abstract void onPrepare(GameCanvas game);

   public final void step(GameCanvas game) {
      ++this.done;
      this.paint(game);
   }

   /**
    * Timed redraws on the frame thread: after delay ms the screen is drawn, then again every
    * period ms, repeats more times, and the last drawing stays for one period.
    */
   public final void schedule(int delay, int period, int repeats) {
      GameCanvas.sleep(delay);
      for (int i = 0; i <= repeats; ++i) {
         this.paint(this.game);
         GameCanvas.sleep(period);
      }
   }

   private void paint(GameCanvas game) {
      Graphics graphics = game.graphics;
      int barWidth = game.width * 3 / 4;
      graphics.setColor(0);
      graphics.fillRect(0, 0, game.width, game.height);
      game.drawText(graphics, game.width / 2, game.height / 2 - 30, "LOADING", null, this.font, Graphics.HCENTER);
      graphics.setColor(0xffffff);
      graphics.drawRect(game.width / 8, game.height / 2, barWidth, 8);
      graphics.fillRect(game.width / 8, game.height / 2, barWidth * Math.min(this.done, this.total) / Math.max(1, this.total), 8);
      game.flushGraphics();
   }
}
