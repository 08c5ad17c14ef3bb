package unnamed;

import bbs.framework.starter.BBSStarter;

import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The engine: runs the menu screens and the match on its frame thread. States: 2 menu, 3 load a
 * match, 5 playing, 6 paused, 7 level won, 9 out of the tournament, 10 quit.
 */
public abstract class GameCanvas extends javax.microedition.lcdui.game.GameCanvas {
   // one bit a key in heldKeys and pressedKeys
   private static final int UP_BIT = 1;
   private static final int DOWN_BIT = 2;
   private static final int LEFT_BIT = 4;
   private static final int RIGHT_BIT = 8;
   private static final int FIRE_BIT = 16;
   private static final int SOFT_KEY_BIT = 32;
   private static final int ATTACK1_BIT = 64;
   private static final int ATTACK2_BIT = 128;

   public BBSStarter midlet;
   public int gameState;
   /**
    * 1 while a Screen lives; the engine then runs that screen instead of the match.
    */
   public int renderMode;
   public int menuMode;
   public int level = 1;
   public int width;
   public int height;
   public TileMap tileMap;
   public TimedScreen loader;
   public Hashtable sheetCache = new Hashtable();
   public Random random = new Random();
   public long currentTime;
   public boolean running;
   public boolean restarting;
   public boolean ready;
   public boolean soundOn;
   public boolean musicOn;
   public boolean vibraOn;
   Graphics graphics;
   private Screen screen;
   private Hashtable images = new Hashtable();
   private FontSheet[] fonts;
   private Canvas input = new Canvas();
   private int heldKeys;
   private int pressedKeys;
   private int softKeyCode;
   private int tick;

   public GameCanvas(BBSStarter midlet) {
      super(false);
      this.midlet = midlet;
   }

   public static void sleep(long millis) {
      try {
         Thread.sleep(millis);
      } catch (InterruptedException e) {
      }
   }

   /**
    * Opens the menu and sets the frame loop and the sound loop going.
    */
   public void start() {
      // read once the MIDlet has gone full screen
      this.graphics = this.getGraphics();
      this.width = this.getWidth();
      this.height = this.getHeight();
      this.goTo(2);
      new LoopThread(this, LoopThread.MODE_FRAME);
      new LoopThread(this, LoopThread.MODE_RUN);
   }

   public void pause() {
      if (this.gameState == 5) {
         this.gameState = 6;
      }
   }

   public void resume() {
      if (this.gameState == 6) {
         this.gameState = 5;
      }
   }

   /**
    * One frame every 30 ms until the game quits; a paused match is handed to the pause loop.
    */
   public void frameLoop() {
      while (this.gameState != 10) {
         if (this.gameState == 6) {
            new LoopThread(this, LoopThread.MODE_PAUSE);
            return;
         }
         long begin = System.currentTimeMillis();
         this.frame();
         sleep(Math.max(1L, 30L - (System.currentTimeMillis() - begin)));
      }
   }

   /**
    * Draws the paused match at a slower pace and hands back to the frame loop on resume.
    */
   public void pauseLoop() {
      while (this.gameState == 6) {
         this.frame();
         sleep(100L);
      }
      if (this.gameState != 10) {
         new LoopThread(this, LoopThread.MODE_FRAME);
      }
   }

   private void frame() {
      this.currentTime = System.currentTimeMillis();
      if (this.softKeyCode != 0) {
         this.handleKey(this.softKeyCode);
         this.softKeyCode = 0;
      }
      if (this.renderMode == 1 && this.screen != null) {
         this.readKeys(this.takePressedKeys());
         this.screen.handleInput(this, this.input);
         this.screen.update(this);
         if (this.renderMode == 1 && this.gameState != 10) {
            this.screen.paint(this, this.graphics);
            this.flushGraphics();
         }
         return;
      }
      this.screen = null;
      if (this.gameState == 3) {
         this.load();
      } else if (this.gameState == 5 || this.gameState == 6 || this.gameState == 7 || this.gameState == 9) {
         this.tick += 30;
         this.updateObjects(this.tick);
         this.readKeys(this.heldKeys | this.takePressedKeys());
         this.handleInput(this.input, 0);
         this.renderFrame(this.graphics);
         this.flushGraphics();
      }
   }

   private void load() {
      this.running = false;
      this.restarting = true;
      this.ready = false;
      this.loader = this.createServeScreen();
      this.loader.onPrepare(this);
      this.startGame();
      this.setupLayout();
      this.ready = true;
      this.running = true;
      this.restarting = false;
      this.gameState = 5;
   }

   /**
    * 2 leaves the match for a new menu; other states are only set.
    */
   public void goTo(int state) {
      this.gameState = state;
      if (state == 2) {
         this.clear();
         this.running = false;
         this.restarting = true;
         this.screen = this.createMenu();
      }
   }

   public void clear() {
      if (this.tileMap != null) {
         this.tileMap.release();
      }
      this.ready = false;
      System.gc();
   }

   /**
    * Images are read once from /res/ and kept.
    */
   public Image loadImage(String path) {
      Image image = (Image) this.images.get(path);
      if (image == null) {
         byte[] data = MathUtil.loadResource(this, path);
         image = Image.createImage(data, 0, data.length);
         this.images.put(path, image);
      }
      return image;
   }

   public void loadSound(String name) {
      SoundPlayer.playSound(this, name, false);
   }

   public void playSound(String name) {
      if (this.soundOn) {
         SoundPlayer.schedule(this, name);
      }
   }

   public void playMusic(String name) {
      SoundPlayer.playSound(this, name, true);
      if (this.musicOn) {
         SoundPlayer.schedule(this, name);
      }
   }

   /**
    * Writes text, or else chars without their '\0' slots, in font number font (from 1, in
    * getFontNames() order). anchor HCENTER centres it on x; otherwise it starts at x.
    */
   public void drawText(Graphics g, int x, int y, String text, char[] chars, int font, int anchor) {
      if (this.fonts == null) {
         String[] names = this.getFontNames();
         this.fonts = new FontSheet[names.length];
         for (int i = 0; i < names.length; ++i) {
            this.fonts[i] = new FontSheet(this, names[i]);
         }
      }
      FontSheet sheet = this.fonts[font - 1];
      if (text == null) {
         StringBuffer buffer = new StringBuffer();
         for (int i = 0; i < chars.length; ++i) {
            if (chars[i] != '\0') {
               buffer.append(chars[i]);
            }
         }
         text = buffer.toString();
      }
      if ((anchor & Graphics.HCENTER) != 0) {
         int textWidth = 0;
         for (int i = 0; i < text.length(); ++i) {
            int[] glyph = glyph(sheet, text.charAt(i));
            textWidth += glyph == null ? 0 : glyph[2];
         }
         x -= textWidth / 2;
      }
      for (int i = 0; i < text.length(); ++i) {
         int[] glyph = glyph(sheet, text.charAt(i));
         if (glyph != null) {
            g.drawRegion(sheet.sheet, glyph[0], glyph[1], glyph[2], glyph[3], 0, x, y, 0);
            x += glyph[2];
         }
      }
   }

   /**
    * A glyph's x, y, width and height on its sheet, or null for a character the font lacks.
    */
   private static int[] glyph(FontSheet sheet, char c) {
      int index = sheet.chars.indexOf(c);
      for (int line = 0; index >= 0 && line < sheet.glyphs.length; ++line) {
         if (sheet.glyphs[line] != null && index-- == 0) {
            return sheet.glyphs[line];
         }
      }
      return null;
   }

   protected synchronized void keyPressed(int keyCode) {
      // the soft keys: -6 left (pause and resume), -7 right (menu)
      if (keyCode == -6 || keyCode == -7) {
         this.softKeyCode = keyCode == -6 ? 1 : 2;
      }
      int key = this.keyBit(keyCode);
      this.heldKeys |= key;
      this.pressedKeys |= key;
   }

   protected void keyReleased(int keyCode) {
      this.heldKeys &= ~this.keyBit(keyCode);
   }

   private int keyBit(int keyCode) {
      if (keyCode == -6) {
         return SOFT_KEY_BIT;
      }
      int action = 0;
      try {
         action = this.getGameAction(keyCode);
      } catch (IllegalArgumentException e) {
      }
      switch (action) {
      case UP:
         return UP_BIT;
      case DOWN:
         return DOWN_BIT;
      case LEFT:
         return LEFT_BIT;
      case RIGHT:
         return RIGHT_BIT;
      case FIRE:
         return FIRE_BIT;
      case GAME_A:
         return ATTACK1_BIT;
      case GAME_B:
         return ATTACK2_BIT;
      default:
         return 0;
      }
   }

   private void readKeys(int keys) {
      this.input.up = (keys & UP_BIT) != 0;
      this.input.down = (keys & DOWN_BIT) != 0;
      this.input.left = (keys & LEFT_BIT) != 0;
      this.input.right = (keys & RIGHT_BIT) != 0;
      this.input.fire = (keys & FIRE_BIT) != 0;
      this.input.softKey = (keys & SOFT_KEY_BIT) != 0;
      this.input.attack1 = (keys & ATTACK1_BIT) != 0;
      this.input.attack2 = (keys & ATTACK2_BIT) != 0;
   }

   /**
    * The keys pressed since the last frame, cleared in the same step so that no press is lost.
    */
   private synchronized int takePressedKeys() {
      int keys = this.pressedKeys;
      this.pressedKeys = 0;
      return keys;
   }

   public abstract void paintLayer(Graphics graphics, int layer);

   public abstract void paintAll(Graphics graphics, int column, int row);

   public abstract void updateObjects(int tick);

   public abstract String[] getFontNames();

   public abstract Screen createMenu();

   public abstract TimedScreen createServeScreen();

   public abstract void startGame();

   public abstract void setupLayout();

   public abstract void renderFrame(Graphics graphics);

   protected abstract void handleKey(int code);

   public abstract void handleInput(Canvas input, int code);
}
