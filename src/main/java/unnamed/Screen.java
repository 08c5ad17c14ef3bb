/*
 * Base for menu screens that take over the canvas render mode while shown and draw a page of text
 * labels with one highlighted row. The constructor saves the canvas renderMode and sets it to 1,
 * and release restores the saved value. Each screen must therefore be released to give the mode
 * back.
 */
package unnamed;

import java.util.Hashtable;

public abstract class Screen {

   private Hashtable cache = new Hashtable();
   private int savedState;
   protected String[][] labels;
   /**
    * page and selected are 1-based: page 1 reads labels[0] and selected 1 highlights row 0.
    */
   protected int page = 1;
   protected int selected = 1;

   public Screen(GameCanvas canvas) {
      // buildLabels runs before subclass field initializers, so implementations must not depend on
      // their own instance fields.
      this.labels = buildLabels();
      this.savedState = canvas.renderMode;
      canvas.renderMode = 1;
   }

   /**
    * Rows are 30 pixels apart starting at y. The selected row uses highlightFont and the others
    * font 4.
    */
   protected final void drawLabels(GameCanvas canvas, javax.microedition.lcdui.Graphics graphics, int x, int y, int labelFont, int rowSpacing, int labelAnchor, int highlightFont, int strokeFont) {
      int normalFont = 4;
      for (int i = 0; i < this.labels[this.page - 1].length; i++) {
         int font;
         if (i == this.selected - 1) {
            font = highlightFont;
         } else {
            font = normalFont;
         }

         // The stroke pass is drawn first so the fill lands on top; a strokeFont of 0 skips it.
         if (strokeFont != 0) {
            canvas.drawText(graphics, x, y + (i * 30), this.labels[this.page - 1][i], null, strokeFont, normalFont);
         }

         canvas.drawText(graphics, x, y + (i * 30), this.labels[this.page - 1][i], null, font, normalFont);
      }
   }

   public final void release(GameCanvas canvas) {
      this.cache.clear();
      System.gc();
      canvas.renderMode = this.savedState;
   }

   public abstract String[][] buildLabels();

   public abstract void handleInput(GameCanvas canvas, Canvas input);

   public abstract void paint(GameCanvas canvas, javax.microedition.lcdui.Graphics graphics);

   public abstract void show(GameCanvas canvas);

   public abstract void update(GameCanvas canvas);

   public abstract void onKey(GameCanvas canvas, int keyCode);
}
