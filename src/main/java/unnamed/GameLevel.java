/*
 * Holds a level's objects and sends each frame's updates, drawing and collision queries to them.
 * addObject only queues an object; it becomes live when flushObjects copies the queue into the
 * objects array and empties the queue. The tile map drives drawing, calling paintAll per tile for
 * layer 0 and paintLayer for the other layers. loadLevel reads a comma-separated level file as
 * rows of fields.
 */
package unnamed;

import bbs.framework.starter.BBSStarter;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public abstract class GameLevel extends GameCanvas {
   public GameObject[] objects;
   private Vector pendingObjects = new Vector();
   /**
    * createRules runs during field initialization, before any subclass constructor body and
    * subclass field initializers, so it must not depend on subclass fields.
    */
   public Rules rules = this.createRules();

   public GameLevel(BBSStarter starter) {
      super(starter);
   }

   protected abstract Rules createRules();

   public final void updateObjects(int tick) {
      // Updates are skipped while gameState is 6 and before any objects have been flushed.
      if (this.gameState != 6 && this.objects != null) {
         for(int index = 0; index < this.objects.length; ++index) {
            this.objects[index].update(this, tick);
         }
      }

   }

   private void drawObjects(GameObject[] list, Graphics graphics, int layer, int column, int row) {
      if (list != null) {
         for(int index = 0; index < list.length; ++index) {
            if (list[index].layer == layer && list[index].sprites != null) {
               for(int sprite = 0; sprite < list[index].sprites.length; ++sprite) {
                  // layer 0 is drawn tile by tile, only the sprites on the given tile
                  if (layer != 0 || layer == 0 && column == list[index].sprites[sprite].x / this.tileMap.tileWidth && row == list[index].sprites[sprite].y / this.tileMap.tileHeight) {
                     list[index].draw(this, graphics, sprite);
                  }
               }
            }
         }
      }

   }

   public final int checkCollisions(GameObject source, int kind) {
      int result = 0;
      if (this.objects != null) {
         // Objects in the source's group, the source included, are skipped. The loop stops at the
         // first positive result and returns it; otherwise it returns the last result computed, or
         // 0 when none ran.
         for(int index = 0; index < this.objects.length && (this.objects[index].group == source.group || (result = this.objects[index].checkCollision(this, source, kind)) <= 0); ++index) {
         }
      }

      return result;
   }

   protected final String[][] loadLevel(int stage) {
      byte[] data = MathUtil.loadResource(this, "objects/stage" + stage + ".lev");

      String[] lines;
      // new String(data) decodes the file with the platform's default encoding.
      String[][] rows = new String[(lines = MathUtil.split(new String(data), "\r\n")).length][];

      for(int line = 0; line < lines.length; ++line) {
         String[] fields = MathUtil.split(lines[line], ",");
         rows[line] = new String[fields.length];
         System.arraycopy(fields, 0, rows[line], 0, fields.length);
      }

      return rows;
   }

   public final void addObject(GameObject object) {
      this.pendingObjects.addElement(object);
   }

   /**
    * Replaces the live array wholesale; objects added after this stay inactive until the next
    * flush.
    */
   protected final void flushObjects() {
      this.objects = new GameObject[this.pendingObjects.size()];
      this.pendingObjects.copyInto(this.objects);
      this.pendingObjects.removeAllElements();
   }

   public final void clear() {
      this.objects = null;
      super.clear();
   }

   public final void paintAll(Graphics graphics, int column, int row) {
      this.drawObjects(this.objects, graphics, 0, column, row);
   }

   public final void paintLayer(Graphics graphics, int layer) {
      this.drawObjects(this.objects, graphics, layer, 0, 0);
   }
}
