/*
 * Loads a bitmap font from fonts/<name>.sff, which uses the same layout as the animation sheets: a
 * length-prefixed, bit-inverted text header followed by the image bytes. Each five-column header
 * line appends its first column to chars and its four integers to glyphs at that line's index. Any
 * exception ends loading early and is swallowed, so the fields may be left only partly filled.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class FontSheet {
   public Image sheet;
   public String chars = "";
   public int[][] glyphs;

   public FontSheet(GameCanvas game, String name) {
      try {
         byte[] data;
         // The header length is read as two big-endian bytes, the same as in the animation sheets.
         int headerLength = (((data = MathUtil.loadResource(game, "fonts/" + name + ".sff"))[0] & 255) << 8) + (data[1] & 255);

         // the text header is stored with every bit inverted
         for(int pos = 2; pos < headerLength + 2; ++pos) {
            data[pos] = (byte)(data[pos] ^ -1);
         }

         this.sheet = Image.createImage(data, headerLength + 2, data.length - headerLength - 2);

         String header = "";

         try {
            header = new String(data, 2, headerLength, "UTF-8");
         } catch (Exception e) {
         }

         String[] lines = MathUtil.split(header, "\r\n");
         this.glyphs = new int[lines.length][];

         for(int line = 0; line < lines.length; ++line) {
            String[] columns;
            if ((columns = MathUtil.split(lines[line], "\t")).length == 5) {
               int[] glyph = new int[4];

               glyph[0] = Integer.parseInt(columns[1]);
               glyph[1] = Integer.parseInt(columns[2]);
               glyph[2] = Integer.parseInt(columns[3]);
               glyph[3] = Integer.parseInt(columns[4]);
               this.chars += columns[0];
               this.glyphs[line] = glyph;
            }
         }
      } catch (Exception e) {
      }

      System.gc();
   }
}
