/*
 * Loads an animation sheet resource made of a two-byte big-endian header length, a tab-separated
 * text header of that length, and then image bytes. The image is decoded from the bytes after the
 * header. The header's three-column line sets the cell size, and each six-column line becomes one
 * frame record of six integers.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class AnimSheet {
   public Image sheet;
   public int cellWidth;
   public int cellHeight;
   public int[][] frames;

   public AnimSheet(GameCanvas game, String path) {
      byte[] data;
      // The length is (data[0] << 8) + data[1], with each byte masked to 0..255, so bytes 0x01 and
      // 0x02 give 258 header bytes starting at offset 2.
      int headerLength = (((data = MathUtil.loadResource(game, path))[0] & 255) << 8) + (data[1] & 255);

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
      // There is one slot fewer than there are lines, because frame lines are stored at line - 1,
      // which treats the first line as the size line.
      this.frames = new int[lines.length - 1][];

      for(int line = 0; line < lines.length; ++line) {
         String[] columns;
         if ((columns = MathUtil.split(lines[line], "\t")).length == 3) {
            Integer.parseInt(columns[0]);
            this.cellWidth = Integer.parseInt(columns[1]);
            this.cellHeight = Integer.parseInt(columns[2]);
         } else if (columns.length == 6) {
            int[] frame = new int[6];

            frame[0] = Integer.parseInt(columns[0]);
            frame[1] = Integer.parseInt(columns[1]);
            frame[2] = Integer.parseInt(columns[2]);
            frame[3] = Integer.parseInt(columns[3]);
            frame[4] = Integer.parseInt(columns[4]);
            frame[5] = Integer.parseInt(columns[5]);
            this.frames[line - 1] = frame;
         }
      }

      System.gc();
   }
}
