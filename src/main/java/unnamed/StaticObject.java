/*
 * Non-interactive scenery: a single-frame sprite on layer 3, placed with the same isometric
 * projection the moving objects use. It ignores input and commands and never reports contact.
 */
package unnamed;

public final class StaticObject extends GameObject {
   public StaticObject(AnimatedSprite[] sprites, int worldX, int worldY, int type, int group) {
      super(sprites, type, group);
      this.layer = 3;
      this.worldX = worldX;
      this.worldY = worldY;
      this.sprites[0].addFrames(new int[]{0}, 30, true);
      this.sprites[0].advance(1, 0, 0, false);
   }

   public final void onInput(GameLevel level, Canvas input) {
   }

   public final void update(GameLevel level, int frame) {
      this.sprites[0].x = this.worldY + this.worldX;
      // Height lifts the sprite by half its value, so a height of 40 raises it 20 pixels.
      this.sprites[0].y = this.worldX / 2 - this.worldY / 2 - this.height / 2;
   }

   public final void onCommand(String command, int[] args) {
   }

   public final int checkCollision(GameLevel level, GameObject other, int kind) {
      return 0;
   }
}
