package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

public final class MathUtil {

   /**
    * The bytes of /res/ + path in the jar, or null when there is no such resource.
    */
   public static byte[] loadResource(GameCanvas game, String path) {
      try {
         InputStream in = game.getClass().getResourceAsStream("/res/" + path);
         ByteArrayOutputStream out = new ByteArrayOutputStream();
         byte[] buffer = new byte[1024];
         for (int count; (count = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, count);
         }
         in.close();
         return out.toByteArray();
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * Cuts on the whole separator string; an empty last piece is dropped, so a trailing separator
    * adds no line.
    */
   public static String[] split(String text, String separator) {
      Vector pieces = new Vector();
      int start = 0;
      for (int at; (at = text.indexOf(separator, start)) >= 0; start = at + separator.length()) {
         pieces.addElement(text.substring(start, at));
      }
      if (start < text.length()) {
         pieces.addElement(text.substring(start));
      }
      String[] result = new String[pieces.size()];
      pieces.copyInto(result);
      return result;
   }

   public static int clamp(int value, int lo, int hi) {
      return Math.max(lo, Math.min(hi, value));
   }

   /**
    * A number from lo to hi, both included, plus offset. An empty range (hi one below lo) throws
    * ArithmeticException.
    */
   public static int randomRange(Random random, int lo, int hi, int offset) {
      return lo + Math.abs(random.nextInt() % (hi - lo + 1)) + offset;
   }

   /**
    * Hands the address to the phone, which opens it; a refusal is ignored.
    */
   public static void openUrl(MIDlet midlet, String url) {
      try {
         midlet.platformRequest(url);
      } catch (Exception e) {
      }
   }
}
