/*
 * Draws a layered tile map and scrolls a camera over it. load reads the map file, whose first four
 * bytes give columns, rows, tile width and tile height; tile indexes start at byte 5, one byte per
 * cell, one layer after another. scroll eases the camera toward a target and clamps it to the map.
 * draw paints each tile layer from the bottom-right corner back toward the top-left, calling the
 * canvas to paint objects before and after the player's layer. Several drawing values are static,
 * so all instances share them.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileMap {
   /**
    * draw loops over layers 0 to visibleTileCount - 2, so the value 2 set by load means one tile
    * layer.
    */
   private int visibleTileCount;
   private int mapCols;
   private int mapRows;
   public int tileWidth;
   public int tileHeight;
   public int mapPixelWidth;
   public int mapPixelHeight;
   /**
    * When true, the player's layer gets a second pass that paints layer-0 objects tile by tile,
    * and layer-1 objects are not painted after it.
    */
   private boolean overlay;
   private boolean ready = false;
   private byte[] mapData;
   private Image tileSheet;
   /**
    * One-based: objects are painted around tile layer playerLayer - 1.
    */
   private int playerLayer;
   public int cameraX;
   public int cameraY;
   private int screenWidth;
   private int screenHeight;
   private long startTime = 0L;
   private int layerSize;
   private static int tileIndex;
   private static int tilesPerRow;
   private static int visibleCols;
   private static int visibleRows;
   private static int overlayPass;
   private static int firstCol;
   private static int firstRow;
   private static int offsetX;
   private static int offsetY;

   public final void release() {
      this.ready = false;
      this.tileSheet = null;
      this.mapData = null;
   }

   /**
    * Only game and tileset are read here; the map file name is fixed and the other parameters are
    * unused.
    */
   public final void load(GameCanvas game, int tileset, int x, int y, int width, int height, boolean looping) {
      this.cameraX = 0;
      this.cameraY = 0;
      this.overlay = false;
      this.visibleTileCount = 2;
      this.screenWidth = game.width;
      this.screenHeight = game.height;
      this.mapData = MathUtil.loadResource(game, "tiles/stage1.til");
      // Masking keeps each size in 0..255.
      this.mapCols = this.mapData[0] & 255;
      this.mapRows = this.mapData[1] & 255;
      this.tileWidth = this.mapData[2] & 255;
      this.tileHeight = this.mapData[3] & 255;
      this.tileSheet = game.loadImage("tilesets/tileset" + tileset + ".png");
      this.layerSize = this.mapCols * this.mapRows;
      // One extra column and row cover partly visible tiles: a 176-pixel-wide screen with 16-pixel
      // tiles gives 12 columns.
      visibleCols = this.screenWidth / this.tileWidth + 1;
      visibleRows = this.screenHeight / this.tileHeight + 1;
      // Number of tiles per row of the tile sheet, used to find a tile's source position.
      tilesPerRow = this.tileSheet.getWidth() / this.tileWidth;
      this.mapPixelWidth = this.mapCols * this.tileWidth;
      this.mapPixelHeight = this.mapRows * this.tileHeight;
      this.playerLayer = 1;
      this.ready = true;
   }

   public final void updateViewport(GameCanvas game) {
      if (this.ready) {
         this.screenWidth = game.width;
         this.screenHeight = game.height;
         visibleCols = this.screenWidth / this.tileWidth + 1;
         visibleRows = this.screenHeight / this.tileHeight + 1;
      }

   }

   public final void scroll(int targetX, int targetY, long time) {
      if (this.ready) {
         // A negative time pulls the camera toward the map origin.
         if (time < 0L) {
            targetX = 0;
            targetY = 0;
         }

         // keep the target inside the middle fifth of the screen
         if (targetX < this.cameraX + 2 * this.screenWidth / 5) {
            // The camera moves an eighth of the distance past the band edge, at least 1 and at
            // most 50 pixels: with screenWidth 200 the band starts 80 pixels in, so target 0 with
            // camera 100 gives (0 - 100 - 80) / 8 = -22.
            this.cameraX += Math.min(-1, Math.max((targetX - this.cameraX - 2 * this.screenWidth / 5) / 8, -50));
         }

         if (targetX > this.cameraX + 3 * this.screenWidth / 5) {
            this.cameraX += Math.max(1, Math.min((targetX - this.cameraX - 3 * this.screenWidth / 5) / 8, 50));
         }

         if (targetY < this.cameraY + 2 * this.screenHeight / 5) {
            this.cameraY += Math.min(-1, Math.max((targetY - this.cameraY - 2 * this.screenHeight / 5) / 8, -50));
         }

         if (targetY > this.cameraY + 3 * this.screenHeight / 5) {
            this.cameraY += Math.max(1, Math.min((targetY - this.cameraY - 3 * this.screenHeight / 5) / 8, 50));
         }

         // The lower bound is applied first, so a map narrower than the screen leaves the camera
         // at a negative position.
         this.cameraX = Math.min(this.mapCols * this.tileWidth - this.screenWidth, Math.max(0, this.cameraX));
         this.cameraY = Math.min(this.mapRows * this.tileHeight - this.screenHeight, Math.max(0, this.cameraY));
      }

   }

   public final void draw(GameCanvas game, Graphics graphics) {
      if (this.ready) {
         // With 16-pixel tiles, camera 37 gives firstCol 2 and offsetX -5, shifting every tile 5
         // pixels left.
         firstCol = this.cameraX / this.tileWidth;
         firstRow = this.cameraY / this.tileHeight;
         offsetX = -this.cameraX % this.tileWidth;
         offsetY = -this.cameraY % this.tileHeight;

         // Before the player layer's tiles, objects on layer -1 are painted underneath them.
         for(int layer = 0; layer < this.visibleTileCount - 1; ++layer) {
            overlayPass = 1;
            if (layer == this.playerLayer - 1) {
               game.paintLayer(graphics, -1);
               if (this.overlay) {
                  overlayPass = 2;
               }
            }

            for(int pass = 1; pass <= overlayPass; ++pass) {
               // Rows and columns run from past the bottom-right edge back to two cells before the
               // top-left. Pass 1 draws only cells inside the visible and map range; pass 2 visits
               // the margins as well, so objects just off screen are still painted.
               for(int row = firstRow + visibleRows + 4; row >= firstRow - 2; --row) {
                  for(int col = firstCol + visibleCols + 2; col >= firstCol - 2; --col) {
                     switch(pass) {
                     case 1:
                        // Index 0 is an empty cell. Tile n comes from sheet column (n - 1) %
                        // tilesPerRow and row (n - 1) / tilesPerRow, so with 8 tiles per row, tile
                        // 10 is column 1, row 1.
                        if (col >= firstCol && col <= firstCol + visibleCols && col >= 0 && col < this.mapCols && row >= 0 && row >= firstRow && row <= firstRow + visibleRows && row < this.mapRows && (tileIndex = this.mapData[5 + layer * this.layerSize + row * this.mapCols + col] & 255) != 0) {
                           graphics.drawRegion(this.tileSheet, (tileIndex - 1) % tilesPerRow * this.tileWidth, (tileIndex - 1) / tilesPerRow * this.tileHeight, this.tileWidth, this.tileHeight, 0, offsetX + (col - firstCol) * this.tileWidth, offsetY + (row - firstRow) * this.tileHeight, 0);
                        }
                        break;
                     case 2:
                        game.paintAll(graphics, col, row);
                     }
                  }
               }
            }

            // Layer-1 objects go above the player layer unless the overlay pass drew objects per
            // tile instead.
            if (layer == this.playerLayer - 1 && (overlayPass == 1 || !this.overlay)) {
               game.paintLayer(graphics, 1);
            }
         }

         // Layer-2 objects are painted last, above every tile layer.
         game.paintLayer(graphics, 2);
      }

   }
}
