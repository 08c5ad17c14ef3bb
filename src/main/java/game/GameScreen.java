/*
 * Runs a tennis match screen. startGame picks one of three maps, turns each level row into an
 * object through GameRules while advancing the loader, loads four sounds and starts the serve
 * countdown. setupLayout sizes the HUD from the map size. renderFrame draws the court with the
 * ball slotted between the players by depth, a mini court with markers, the fault and out calls,
 * and the score header and footer. It also moves between states 7, 9 and 3 when a match is
 * decided, while handleKey and handleInput act on keys during play.
 */
package game;

import bbs.framework.starter.BBSStarter;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import unnamed.BallController;
import unnamed.Canvas;
import unnamed.Chaser;
import unnamed.GameLevel;
import unnamed.GameObject;
import unnamed.TimedScreen;
import unnamed.Rules;
import unnamed.Screen;
import unnamed.TileMap;

public final class GameScreen extends GameLevel {

    /**
     * Set by key code 2 in handleKey before goTo(2), so the next startGame keeps mapIndex;
     * startGame clears it again.
     */
    private boolean randomSeeded = false;
    public GameObject player1, computer1;
    private Sprite headSprite;
    private int[] headFrames = {0, 1, 2, 3, 4};
    public GameObject ball;
    public GameObject net;
    private Random rnd;
    private int mapIndex;
    public boolean advantage = false;
    public boolean deuce = false;
    public boolean serviceFault = false;
    public boolean outCall = false;
	public boolean swapSides = false;
	public boolean pointEnded = false;
	public int playerPoints = 0;
	public int opponentPoints = 0;
    /**
     * Set by renderFrame each frame and read by paintBall; 5 means no object lies above the ball.
     */
    private int nearestDistance;
    private int nearestIndex;
    private static int textFont;
    private static int overviewOffset;
    private static int barHeight;
    private static int BSET;
    private static int menuLabelOffset;
    private static int markerSize;
	private static int COR;
	private static int overviewHeight;
	private static int overviewWidth;
	private static int StS;
	private static int overviewOrigin;
	private static int STR;
	/**
	 * Shared by every scoreToChars call, so each returned array is overwritten by the next one.
	 */
	private char[] pDigits = new char[6];
	
    public GameScreen (BBSStarter m) {

        super(m);

        // The head sheet is five columns by two rows; frames 0 to 4 cover the first row, one per
        // character number 1 to 5.
        headSprite =  new Sprite(loadImage("menu/head.png"),
				loadImage("menu/head.png").getWidth() / 5,
				loadImage("menu/head.png").getHeight() / 2);
		headSprite.setFrameSequence(headFrames);
    }

    protected final Rules createRules() {

        return new GameRules();
    }

    public final String[] getFontNames() {

        return new String[] {"neuropol16bisffeeee00", "neuropol10bisffeeee00", "neuropol16biswhite", "neuropol10biswhite", "neuropol16biblack", "neuropol10biblack"};
    }

    public final Screen createMenu() {

        return new MenuScreen(this);
    }

	public final TimedScreen createServeScreen() {

		return new ServeScreen(this, 2);
	}

	public final void startGame() {

		System.gc();
		
		tileMap = new TileMap();
		// Level 1 meets opponentOrder[0] and level 4 meets opponentOrder[3].
		MenuScreen.player2Char = MenuScreen.opponentOrder[level - 1];
		Chaser.attackEnabled = true;

		// pick a random map only when not coming back from the in-game menu
		if (!randomSeeded) {
			rnd = new Random();
			rnd.setSeed(System.currentTimeMillis());
			// Gives 1, 2 or 3; for example, nextInt 17 gives 17 % 3 + 1 = 3.
			mapIndex = Math.abs(rnd.nextInt()) % 3 + 1;
		}
		randomSeeded = false;

		String[][] levelRows = loadLevel(1);

		// The six extra steps are for the tile map, the object flush and the four sounds, matching
		// the step calls below.
		loader.total = levelRows.length + 6;
		
		tileMap.load(this, mapIndex, 2, 0, 0, 1, false);

		loader.step(this);

		for (int i = 0; i < levelRows.length; i++) {
			rules.onEvent(this, levelRows[i], i);
			loader.step(this);
		}

		this.flushObjects();
		loader.step(this);
			
		this.loadSound("man");
		loader.step(this);
		this.loadSound("woman");
		loader.step(this);
		this.loadSound("collision");
		loader.step(this);
		this.loadSound("cheering");
		loader.step(this);
		((ServeScreen) loader).startRally();
		System.gc();
	}
	
	public final void setupLayout() {
		
		textFont = 1;
		
		barHeight = 20;
		menuLabelOffset = 85;
		markerSize = 4;
		COR = 50;
		overviewOffset = 30;
		overviewWidth = 30;
		overviewHeight = 30;
		StS = 28;
		overviewOrigin = 85;
		BSET = 4;
		STR = 2;
		// smaller screens get the smaller font and halved layout sizes
		if (!(tileMap.mapPixelHeight > 320 && tileMap.mapPixelWidth > 320)) {
			// Unless both map dimensions exceed 320, textFont becomes 2 and the sizes shrink, for
			// example barHeight 20*10/16 = 12 and overviewOrigin 85/2+3 = 45.
			textFont <<= 1;
			barHeight = barHeight * 10/16;
			menuLabelOffset = menuLabelOffset * 10/16;
			markerSize /= 2;
			COR /= 2;
			overviewOffset = (overviewOffset / 2) + 2;
			overviewWidth /= 2;
			overviewHeight /= 2;
			StS /= 2;
			overviewOrigin = (overviewOrigin / 2) + 3;
			BSET /= 2;
			STR /= 2;
		}
		
		headSprite.setVisible(true);
	}
	
    public final void renderFrame (Graphics gfx) {

        tileMap.draw(this, gfx);
        // find the object closest above the ball so the ball is drawn right after it
        nearestDistance = Integer.MAX_VALUE;
        nearestIndex = 5;
        // Objects 0 to 3 are scanned for the smallest positive gap between ball depth and object
        // depth. For example, ball worldY 2500 (depth 250) against depths 200, 240 and 300 picks
        // the object at 240.
        for (int i = 0; i < 4; i++) {
          if (ball.worldY / 10 > objects[i].worldY && ball.worldY / 10 - objects[i].worldY < nearestDistance) {
            nearestDistance = ball.worldY / 10 - objects[i].worldY;
            nearestIndex = i;
          }
        }
        // Each paintBall(gfx, k) draws the ball only when k equals nearestIndex, so the ball lands
        // between these layers; with nearestIndex 5 the ball is not drawn this frame.
        objects[3].draw(this, gfx, 3);
        paintBall(gfx, 0);
        objects[0].draw(this, gfx, 0);
        objects[0].draw(this, gfx, 1);
        paintBall(gfx, 1);
        objects[1].draw(this, gfx, 0);
        paintBall(gfx, 2);
        objects[2].draw(this, gfx, 0);
        objects[2].draw(this, gfx, 1);
        paintBall(gfx, 3);
		
		// court overview with both players and the ball
		gfx.setColor(0xffffff);    
		gfx.drawRect(width/2+5, height-barHeight-overviewOffset, overviewWidth, overviewHeight);
		gfx.drawRect(width/2-overviewWidth+5, height-barHeight-overviewOffset, overviewWidth, overviewHeight);
		gfx.setColor(0xff0000);   
		// Markers move left from width/2 + 1.5*overviewWidth by worldY/6 and down from
		// overviewOrigin by worldX/8; the ball uses 60 and 80 because its coordinates are in
		// tenths. For example, worldY 120 and worldX 80 move a marker 20 left and 10 down.
		gfx.fillRect(width / 2 + overviewWidth * 3/2 - Math.abs(objects[2].worldY/6), height - barHeight-overviewOrigin + Math.abs(objects[2].worldX/8), markerSize, markerSize);
        gfx.fillRect(width / 2 + overviewWidth * 3/2 - Math.abs(objects[0].worldY/6), height - barHeight-overviewOrigin + Math.abs(objects[0].worldX/8), markerSize, markerSize);
        gfx.setColor(0xffff00);   
        gfx.fillRect(width / 2 + overviewWidth * 3/2 - Math.abs(objects[3].worldY/60), height - barHeight-overviewOrigin + Math.abs(objects[3].worldX/80), 3, 3);
		
		// Each call is flushed and held for 1.5 s inside this paint, then cleared so it shows
		// once.
		if (serviceFault) {
			drawText(gfx, width / 2, height / 2, "SERVICE FAULT", null, textFont, Graphics.HCENTER);
			flushGraphics();
			sleep(1500);
			serviceFault = false;
		}
		if (outCall) {
			drawText(gfx, width / 2, height / 2, "OUT", null, textFont, Graphics.HCENTER);
			flushGraphics();
			sleep(1500);
			outCall = false;
		}      
		// State 9, set below on elimination, is handled on the next frame: the screen goes back to
		// level 1 with no character, then to screen 2 after 2 s.
		if (this.gameState == 9) {
			level = 1;
			MenuScreen.player1Char = -1;
			sleep(2000);
			this.goTo(2);
		}
		// level was already raised on the win, so level 5 here means the fourth opponent was
		// beaten; other levels wait 2 s and set state 3.
		if (gameState == 7) {
			if (level == 5) {
				drawText(gfx, width / 2, height / 2, "CHAMPION", null, textFont, Graphics.HCENTER);	
				flushGraphics();
				MenuScreen.player1Char = -1;
				MenuScreen.player2Char = -1;
				level = 1;
				sleep(4000);
				this.goTo(2);
			}
			else {
				sleep(2000);
				gameState = 3;
			}
		}
		// Each timer counts down by one per frame only while it is between 1 and 30; 0 and values
		// above 30 stay put.
		if (((BallController)ball).animTimer <= 30 && ((BallController)ball).animTimer != 0) ((BallController)ball).animTimer--;
		if (((BallController)ball).cheerTimer <= 30 && ((BallController)ball).cheerTimer != 0) ((BallController)ball).cheerTimer--;
		
		//header
		gfx.setColor(0, 0, 0);
		gfx.fillRect(0, 0, tileMap.mapPixelWidth, barHeight);
		if(MenuScreen.player1Char != -1) {
			headSprite.setFrame(MenuScreen.player1Char - 1);
			headSprite.setPosition(0, 0);
			headSprite.paint(gfx);
		}
		if(MenuScreen.player2Char != -1) {
			headSprite.setFrame(MenuScreen.player2Char - 1);
			headSprite.setPosition(width - headSprite.getWidth(), 0);
			headSprite.paint(gfx);
		}
		// The two flags together decide the match by comparing points. A win raises level and sets
		// state 7, a loss sets state 9, and either outcome resets points and flags, while equal
		// points leave the flags set. Level 4 skips the qualified text because state 7 then shows
		// CHAMPION.
		if(deuce && advantage) {
			if(playerPoints > opponentPoints){
				if(level != 4)
					drawText(gfx, width / 2, height / 2, "QUALIFIED TO NEXT LEVEL!!!", null, textFont, Graphics.HCENTER);
				level++;
				gameState = 7;
				playerPoints = 0;
				opponentPoints = 0;
				deuce = false;
				advantage = false;	
			}
			else if(playerPoints < opponentPoints){
				drawText(gfx, width / 2, height / 2, "OUT OF TOURNAMENT!!!", null, textFont, Graphics.HCENTER);

				level = 1;
				gameState = 9;
				playerPoints = 0;
				opponentPoints = 0;
				deuce = false;
				advantage = false;	
			}	
		}
		else if(deuce)
			drawText(gfx, width / 2, 0, "DEUCE", null, textFont, Graphics.HCENTER);
		else if(advantage)
			drawText(gfx, width / 2, 0, "ADVANTAGE", null, textFont, Graphics.HCENTER);
		else {
			drawText(gfx, width / 2 - width / 5, 0, null, scoreToChars(playerPoints),
					textFont, Graphics.HCENTER);
			drawText(gfx, width / 2, 0, " - ", null, textFont, Graphics.HCENTER);
			drawText(gfx, width / 2 + width / 5, 0, null, scoreToChars(opponentPoints),
					textFont, Graphics.HCENTER);
		}

		//footer
		if (gameState == 5) 
			drawText(gfx, 0, height - barHeight, "PAUSE", null, textFont, 0);
		else if (gameState == 6)
			drawText(gfx, 0, height - barHeight, "RESUME", null, textFont, 0);

		// PAUSE or RESUME, together with MENU, label the key codes 1 and 2 that handleKey acts on.
		drawText(gfx, width - menuLabelOffset, height - barHeight, "MENU", null, textFont, 0);
    }

	// six right-aligned digits, leading positions left as '\0'
	private char[] scoreToChars(int p) {

		// For example, 42 leaves slots 0 to 3 as '\0' and sets slot 4 to '4' and slot 5 to '2';
		// adding 48 turns a digit into its ASCII character.
		int hundredThousands = p / 100000;
		int tenThousands = (p % 100000) / 10000;
		int thousands = (p % 10000) / 1000;
		int hundreds = (p % 1000) / 100;
		int tens = (p % 100) / 10;
		int units = p % 10;
		
		pDigits[5] = (char)(units + 48);
		if (p >=10)
			pDigits[4] = (char)(tens + 48);
		else
			pDigits[4] = 0;
		if (p >= 100) 
			pDigits[3] = (char)(hundreds + 48);
		else 
			pDigits[3] = 0;
		if (p >= 1000) 
			pDigits[2] = (char)(thousands + 48);
		else 
			pDigits[2] = 0;
		if (p >= 10000) 
			pDigits[1] = (char)(tenThousands + 48);
		else 
			pDigits[1] = 0;
		if (p >= 100000) 
			pDigits[0] = (char)(hundredThousands + 48);
		else
			pDigits[0] = 0;

		return pDigits;
	}
	
    // draws the ball with its shadow and trail when the given slot is the one nearest above it
    private void paintBall(Graphics gfx, int index) {

        if (index == nearestIndex) {
          // Before the first hit, sprites[2] sits at x = targetY/10 + targetX/10 and y =
          // targetX/20 - targetY/20, and after one hit the offset values are used the same way.
          // For example, target (100, 40) gives x 14 and y 3. Other hit counts keep the last
          // position.
          if (((BallController)objects[3]).inRally && BallController.hitCount == 0) {
            ((BallController)objects[3]).sprites[2].x = ((BallController)objects[3]).targetY/10+((BallController)objects[3]).targetX/10;
            ((BallController)objects[3]).sprites[2].y = ((BallController)objects[3]).targetX/20-((BallController)objects[3]).targetY/20;
          }
          else if (((BallController)objects[3]).inRally && BallController.hitCount == 1) {
            ((BallController)objects[3]).sprites[2].x = ((BallController)objects[3]).offsetY/10+((BallController)objects[3]).offsetX/10;
            ((BallController)objects[3]).sprites[2].y = ((BallController)objects[3]).offsetX/20-((BallController)objects[3]).offsetY/20;
          }
          objects[3].draw(this, gfx, 2);
          objects[3].draw(this, gfx, 0);
          // A power hit draws layer 1 at trail entries 9, 6, 3 and 0 with animations 4, 3, 2 and
          // 1; animation 1 is then restored for the next draw.
          if (((BallController)objects[3]).powerHit) {
            for (int i = 9; i >= 0; i--) {
              if (i % 3 == 0) {
                ((BallController)objects[3]).sprites[1].setAnimation((i / 3)+1, 0);
                ((BallController)objects[3]).sprites[1].x = ((BallController)objects[3]).trail[i][0];
                ((BallController)objects[3]).sprites[1].y = ((BallController)objects[3]).trail[i][1];
                ((BallController)objects[3]).sprites[1].reset(0);
                objects[3].draw(this, gfx, 1);
              }
            }
          }
          else {
            objects[3].draw(this, gfx, 1);
          }
          ((BallController)objects[3]).sprites[1].setAnimation(1, 0);
        }
    }
    
    protected final void handleKey (int code) {

        // Keys act only in states 5, 6 and 8: code 1 pauses in state 5 or resumes in state 6, and
        // code 2 marks randomSeeded and goes to screen 2.
        if (gameState == 5 || gameState == 6 || gameState == 8) {
          if (code == 1) {
            if (gameState == 5) pause();
            else if (gameState == 6) resume();
          }
          if (code == 2) {
            randomSeeded = true;
            this.goTo(2);
          }
        }

    }

    public final void handleInput(Canvas c, int code) {

    	// The input code is ignored; objects[2] reads the canvas itself.
    	objects[2].onInput(this, c);
    }

}
