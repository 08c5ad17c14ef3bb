/*
 * Base for level objects, holding a set of sprites, a draw layer, a group (collision checks skip
 * objects of the same group) and a world position with a height. Subclasses supply the per-frame
 * update, command handling and collision response, and draw forwards to one sprite by index.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class GameObject {
   public AnimatedSprite[] sprites;
   public int layer = 0;
   protected int tag;
   public int group;
   public int worldX;
   public int worldY;
   public int height;

   public GameObject(AnimatedSprite[] sprites, int type, int group) {
      this.group = group;
      this.sprites = sprites;
   }

   /**
    * Used to run actions only on every n-th frame; divisor must not be zero.
    */
   protected static boolean isMultipleOf(int value, int divisor) {
      if (value % divisor == 0) {
         return true;
      } else {
         return false;
      }
   }

   public abstract void update(GameLevel level, int frame);

   public void onInput(GameLevel level, Canvas input) {
   }

   public abstract void onCommand(String command, int[] args);

   public abstract int checkCollision(GameLevel level, GameObject other, int kind);

   public final boolean draw(GameLevel level, Graphics graphics, int index) {
      return this.sprites[index].draw(level, graphics);
   }
}
