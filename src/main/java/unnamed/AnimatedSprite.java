/*
 * Plays frame sequences from a shared sprite sheet and draws the current frame relative to a
 * camera. addFrames queues sequences, and a call with finalize set freezes them. setAnimation or
 * advance then picks one by 1-based index, and advance steps it on ticks that are multiples of its
 * duration. draw culls against the level viewport before calling drawRegion. Sheets are cached per
 * path on the canvas, so sprites loaded from one path share one AnimSheet.
 */
package unnamed;

import java.util.Vector;

public final class AnimatedSprite {

   public int x = 0;
   public int y = 0;
   public int animation = 0;
   private int flipDir = 1;
   /**
    * Anchor offsets subtracted in draw, so (x, y) is the point halfWidth right of and halfHeight
    * below the cell's top-left corner.
    */
   private int halfWidth;
   private int halfHeight;
   public boolean visible = true;
   private int[] frameSeq;
   private int frameIndex = 0;
   public AnimSheet animSheet;
   private int[] frameDurations;
   private Vector pendingFrames = new Vector();
   private Vector pendingDurations = new Vector();
   private int[][] animations;
   private int currentFrame = 0;
   private int transform = 0;
   private boolean skipAdvance = false;
   private boolean animChanged;
   private int camX;
   private int camY;
   private int frameTransform;
   private int drawX;
   private int drawY;
   private int frameW;
   private int frameH;
   private int texX;
   private int texY;

   /**
    * Reuses a cached sheet when its path is present; otherwise loads one and stores it so later
    * sprites with that path share it.
    */
   public AnimatedSprite(GameCanvas gameCanvas, String sheetPath, int topMargin, int leftMargin, int rightMargin, int bottomMargin, int horizontalSpacing, int verticalSpacing) {
      AnimSheet s = null;
      if (gameCanvas.sheetCache.containsKey(sheetPath)) {
         s = (AnimSheet) gameCanvas.sheetCache.get(sheetPath);
      }

      if ((this.animSheet = s) == null) {
         s = new AnimSheet(gameCanvas, sheetPath);
         gameCanvas.sheetCache.put(sheetPath, s);
         this.animSheet = s;
      }

      // halfWidth is cellWidth/2. halfHeight scales with leftMargin: 0 gives cellHeight/2 and -100
      // gives 0, e.g. a 64-high cell with -100 gives 0*64/200 = 0, so y marks the top of the cell.
      this.halfWidth = 100 * this.animSheet.cellWidth / 200;
      this.halfHeight = (leftMargin + 100) * this.animSheet.cellHeight / 200;
      this.x = 0;
      this.y = 0;
   }

   /**
    * Returns the number of queued sequences, which is the 1-based index the new sequence will
    * have. A true finalize copies the queue into the arrays and nulls the queues, so no addFrames
    * call may follow it.
    */
   public int addFrames(int[] frameIndices, int duration, boolean finalize) {
      this.pendingFrames.addElement(frameIndices);
      this.pendingDurations.addElement(new Integer(duration));
      final int count = this.pendingFrames.size();
      if (finalize) {
         this.build();
      }
      return count;
   }

   private void build() {
      this.animations = new int[this.pendingFrames.size()][];
      this.frameDurations = new int[this.pendingFrames.size()];
      for (int i = 0; i < this.animations.length; ++i) {
         this.animations[i] = (int[]) this.pendingFrames.elementAt(i);
         this.frameDurations[i] = (Integer) this.pendingDurations.elementAt(i);
      }
      this.pendingFrames.removeAllElements();
      this.pendingDurations.removeAllElements();
      this.pendingFrames = null;
      this.pendingDurations = null;
   }

   /**
    * Indices are 1-based: index 1 reads animations[0].
    */
   private void selectAnimation(int animIndex) {
      this.frameSeq = this.animations[animIndex - 1];
      this.frameIndex = 0;
      this.currentFrame = this.frameSeq[this.frameIndex];
   }

   /**
    * Restarts whichever sequence is current; frameSeq must already be set.
    */
   public final void reset(int animIndex) {
      this.frameIndex = 0;
      this.currentFrame = this.frameSeq[this.frameIndex];
   }

   public final int setAnimation(int animIndex, int frame) {
      // animChanged is cleared just before the test, so the branch runs on every call and restarts
      // the sequence at frame 0 even if it is already playing. skipAdvance makes the next due step
      // in advance hold frame 0 for one more period. Returns the sequence length, which callers
      // use as a step countdown.
      animChanged = false;
      if (this.animation != animIndex || !animChanged) {
         this.animation = animIndex;
         this.selectAnimation(animIndex);
         this.skipAdvance = true;
      }
      return this.animations[animIndex - 1].length;
   }

   /**
    * A target of 0 only refreshes currentFrame, and a new target switches sequence without
    * stepping and returns false. Otherwise a step is due when gameTick is a multiple of the
    * duration, e.g. duration 120 at tick 240. The method then returns true even when a non-looping
    * sequence stays on its last frame. A zero duration divides by zero.
    */
   public final boolean advance(int targetAnim, int targetFrame, int gameTick, boolean loop) {
      boolean advanced = false;

      if (targetAnim != 0) {
         if (this.animation != targetAnim) {
            this.animation = targetAnim;
            this.selectAnimation(targetAnim);
         } else {
            int frameDuration = this.frameDurations[this.animation - 1];
            if (gameTick % frameDuration == 0) {
               if (loop || this.frameIndex < this.frameSeq.length - 1) {
                  if (!this.skipAdvance) {
                     this.frameIndex = (this.frameIndex + 1) % this.frameSeq.length;
                  }
                  this.skipAdvance = false;
               }
               advanced = true;
            }
         }
      }

      this.currentFrame = this.frameSeq[this.frameIndex];
      return advanced;
   }

   /**
    * Returns false without drawing when there is no sequence, the sprite is hidden, or the frame
    * rectangle lies wholly outside the viewport. The viewport starts at the camera and has the
    * level's width and height. The camera stays at 0,0 without a tile map.
    */
   public final boolean draw(GameLevel gameLevel, javax.microedition.lcdui.Graphics graphics) {
      this.camX = 0;
      this.camY = 0;
      if (gameLevel.tileMap != null) {
         this.camX = gameLevel.tileMap.cameraX;
         this.camY = gameLevel.tileMap.cameraY;
      }
      this.frameTransform = 0;
      if (this.currentFrame >= 0) {
         this.frameTransform = this.transform;
      }
      // Each frame row holds the offset inside the cell (0, 1), the size (2, 3) and the source
      // position in the sheet image (4, 5).
      this.drawX = this.animSheet.frames[this.currentFrame][0];
      this.drawY = this.animSheet.frames[this.currentFrame][1];
      this.frameW = this.animSheet.frames[this.currentFrame][2];
      this.frameH = this.animSheet.frames[this.currentFrame][3];
      this.texX = this.animSheet.frames[this.currentFrame][4];
      this.texY = this.animSheet.frames[this.currentFrame][5];
      // Mirrors the horizontal offset inside the cell: offset 4 and width 20 in a 32-wide cell
      // become 32-4-20 = 8.
      if (this.flipDir == -1) {
         this.drawX = this.animSheet.cellWidth - this.animSheet.frames[this.currentFrame][0] - this.animSheet.frames[this.currentFrame][2];
      }
      if (this.frameSeq == null || !this.visible || this.x - this.halfWidth + this.drawX + this.frameW < this.camX || this.x - this.halfWidth + this.drawX > this.camX + gameLevel.width || this.y - this.halfHeight + this.drawY + this.frameH < this.camY || this.y - this.halfHeight + this.drawY > this.camY + gameLevel.height) {
         return false;
      }
      // Example: x 100, camX 50, halfWidth 16 and offset 4 give a screen x of 38; anchor 0 is
      // treated as top-left.
      graphics.drawRegion(this.animSheet.sheet, this.texX, this.texY, this.frameW, this.frameH, this.frameTransform, this.x - this.camX - this.halfWidth + this.drawX, this.y - this.camY - this.halfHeight + this.drawY, 0);
      return true;
   }
}
