/*
 * Hooks a level uses for scripted events and for settling contact between two objects.
 */
package unnamed;

public abstract class Rules {
   public abstract void onEvent(GameLevel level, String[] args, int value);

   public abstract boolean resolveContact(GameObject first, GameObject second, int kind);
}
