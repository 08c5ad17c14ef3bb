package unnamed;

/**
 * The key state that GameCanvas fills each frame and hands to the screens and the court objects.
 */
public final class Canvas {
   public boolean up;
   public boolean down;
   public boolean left;
   public boolean right;
   public boolean fire;
   public boolean softKey;
   public boolean attack1;
   public boolean attack2;
}
