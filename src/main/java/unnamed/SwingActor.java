/*
 * A menu screen that slides out and back in when its page changes. schedule queues a target page
 * and a phase, and update moves swingX or swingY each frame according to that phase. Phases 1 and
 * 2 push the menu out to twice the screen width or height, then switch the page and start phase 3
 * or 4, which slides it back to zero. handleInput moves the selection within the current page's
 * labels and passes fire or the soft key to onKey.
 */
package unnamed;

public abstract class SwingActor extends Screen {
   private int phase;
   public int swingX;
   public int swingY;
   private int pendingPage = 1;
   private int pendingSelected = 1;
   private boolean animating;

   public SwingActor(GameCanvas game) {
      super(game);
      this.phase = 0;
      this.animating = true;
      this.swingX = 0;
      this.swingY = 0;
   }

   /**
    * Ignored while a slide runs (phase not 0), so the first request wins. A nextPage of 0 ends the
    * slide-out by releasing and showing this screen again, and a negative one quits the app.
    */
   public final void schedule(int nextPage, int nextPhase) {
      if (this.phase == 0) {
         this.pendingSelected = 1;
         this.pendingPage = nextPage;
         this.phase = nextPhase;
      }

   }

   public void handleInput(GameCanvas game, Canvas input) {
      if (input.down && this.selected < this.labels[this.page - 1].length) {
         ++this.selected;
      }

      if (input.up && this.selected > 1) {
         --this.selected;
      }

      if (input.fire || input.softKey) {
         this.onKey(game, this.selected);
      }

   }

   public final void update(GameCanvas game) {
      int current = this.phase;
      if (this.animating || current != 0) {
         // phases 1 and 2 slide out, 3 and 4 slide back in
         switch(current) {
         case 1:
            // Each step adds a quarter of the current offset but at least 3 pixels, so from -40 it
            // moves to -50, and max stops it exactly at twice the width.
            this.swingX = Math.max(-game.width << 1, this.swingX + Math.min(-3, this.swingX / 4));
            if (this.swingX != -game.width << 1) {
               break;
            }

            if (this.pendingPage > 0) {
               this.page = this.pendingPage;
               this.phase = 3;
               this.selected = this.pendingSelected;
               this.animating = true;
               break;
            }

            this.phase = 0;
            this.animating = false;
            break;
         case 2:
            this.swingY = Math.max(-game.height << 1, this.swingY + Math.min(-3, this.swingY / 4));
            if (this.swingY != -game.height << 1) {
               break;
            }

            if (this.pendingPage > 0) {
               this.page = this.pendingPage;
               this.phase = 4;
               this.selected = this.pendingSelected;
               this.animating = true;
               break;
            }

            this.phase = 0;
            this.animating = false;
            break;
         case 3:
            // The return moves a quarter of the remaining offset but at least 3 pixels, so -100
            // becomes -75, and min keeps it from passing 0.
            this.swingX = Math.min(0, this.swingX + Math.max(3, -this.swingX / 4));
            if (this.swingX == 0) {
               this.phase = 0;
               this.animating = true;
            }
            break;
         case 4:
            this.swingY = Math.min(0, this.swingY + Math.max(3, -this.swingY / 4));
            if (this.swingY == 0) {
               this.phase = 0;
               this.animating = true;
            }
         }

         // Reached only after a slide-out finishes with a pendingPage of 0 or less; at
         // construction pendingPage is 1, so an idle screen never releases here.
         if (this.phase == 0 && this.pendingPage <= 0) {
            this.release(game);
            if (this.pendingPage == 0) {
               this.show(game);
            } else {
               game.midlet.quitApp();
            }
         }
      }

   }
}
