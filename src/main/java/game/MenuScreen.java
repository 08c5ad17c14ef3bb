/*
 * Runs the menu pages: page 1 draws a splash image, page 2 the main list, page 3 the sound, music
 * and vibration toggles, and page 4 character selection. handleInput moves the selection, passes
 * keys to onKey and applies left, right and fire, but only once swingX is 0. The chosen character
 * and the order of the remaining four are kept in static fields. GameScreen reads these fields for
 * the header and for each level's opponent.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import unnamed.Canvas;
import unnamed.GameCanvas;
import unnamed.MathUtil;
import unnamed.SoundPlayer;
import unnamed.SwingActor;

public final class MenuScreen extends SwingActor {
	
	private boolean selectPending = false;
	private boolean leftPending = false;
	private boolean rightPending = false;
	private int scale = 1;
	private static int selectedChar = 1;
	public static int player1Char = -1;
	public static int player2Char = -1;
	private Sprite charSprite;
	private int[] charFrames = {0, 1, 2, 3, 4};
	/**
	 * Holds the four characters other than player1Char in ascending order; GameScreen picks entry
	 * level - 1.
	 */
	public static int[] opponentOrder = new int[4];
	private int orderIndex = 0;
	
    public MenuScreen(GameCanvas _game) {

    	super(_game);

        ((GameScreen)_game).menuMode = 1;

        System.gc();
        GameScreen.sleep(1000);

        _game.playMusic("menuMusic");
		selectedChar = 1;
		
		// scale 2 is used only when both sides are at most 320 pixels.
		if(_game.width > 320 || _game.height > 320)
			scale = 1;
		else
			scale = 2;
    }
    
    public final String[][] buildLabels() {

    	// Row page - 1 holds that page's items; page 1 has none.
    	String[][] labels = {
                {},
                {"TOURNAMENT", "OPTIONS", "MORE GAMES", "QUIT"},
                {"SOUNDS OFF","MUSIC OFF","VIBRA OFF","BACK"}
    		};
    	
    	return labels;
    }
    
    public final void onKey(GameCanvas game, int key) {
    	
    	switch(page) {
    	
    		case 1:
    			schedule(2, 1);
    			break;
    		case 2:
    			switch(key) {
    				case 1:
						// Tournament opens character selection only while no character is chosen,
						// resetting level to 1 and cutting the sheet into 3 columns by 2 rows.
						// When a character is kept, state 3 is set instead.
						if(player1Char == -1) {
							game.level = 1;
							charSprite = new Sprite(game.loadImage("menu/char.png"),
							game.loadImage("menu/char.png").getWidth() / 3,
							game.loadImage("menu/char.png").getHeight() / 2);
							charSprite.setFrameSequence(charFrames);	
							schedule(4, 1);
						}
						else {
							game.gameState = 3;
							schedule(0, 2);
						}
    					break;
    				case 2:
    					schedule(3, 1);
    					break;
    				case 3:
    					MathUtil.openUrl(game.midlet, "http://games.example/?partner=R20");
    					break;    					
    				case 4:
    					schedule(-1, 2);
    					break;
    			}
    			break;
    		case 3:
    			switch(key) {
    				case 1:
                        game.soundOn = !game.soundOn;
    					break;
    				case 2:
                        game.musicOn = !game.musicOn;
                        // Turning music on plays and schedules the menu track with SoundPlayer;
                        // turning it off unschedules it.
                        if (game.musicOn) {
                            game.playMusic("menuMusic");
                            if (game.musicOn) {
                                SoundPlayer.schedule(game, "menuMusic");
                            }
                        } else {
                            SoundPlayer.unschedule("menuMusic");
                        }
    					break;    					
    				case 3:
                        game.vibraOn = !game.vibraOn;
    					break;    					
    				case 4:
    					schedule(2, 1);
    					break;
    			}
                // Each options key rewrites the three labels from the flags, so they show the
                // state after the toggle.
                if (game.soundOn) {
                    this.labels[2][0] = "SOUNDS ON";
                } else {
                    this.labels[2][0] = "SOUNDS OFF";
                }
                if (game.musicOn) {
                    this.labels[2][1] = "MUSIC ON";
                } else {
                    this.labels[2][1] = "MUSIC OFF";
                }
                if (game.vibraOn) {
                    this.labels[2][2] = "VIBRA ON";
                } else {
                    this.labels[2][2] = "VIBRA OFF";
                }
    			break;    				
    		case 4:
    			// When fire caused this call, handleInput sets selectPending again right after it
    			// returns.
    			selectPending = false;
				schedule(0, 2);
				charSprite.setVisible(false);
    			break;
    	}
    }
    
    public final void show(GameCanvas game) {

    	game.gameState = 3;      
    }
    
    public final void paint(GameCanvas game, Graphics grp) {

    	grp.setColor(0, 0, 0);
    	grp.fillRect(0,0, game.width, game.height);
		
    	if(page == 1) {
			grp.drawImage(game.loadImage("menu/jarbull.png"), game.width / 2 + swingX,
						  game.height / 2 - swingY, Graphics.HCENTER | Graphics.VCENTER);
		}
		else if(page == 4) {
			grp.drawImage(game.loadImage("menu/charBackground.png"), (game.width / 2) + swingX,
						  (game.height / 2) - swingY, Graphics.HCENTER | Graphics.VCENTER);

			grp.drawImage(game.loadImage("menu/palm.png"), -swingX,
						  game.height - game.loadImage("menu/palm.png").getHeight() - swingY, Graphics.LEFT | Graphics.TOP);

			// width/6 and height/4 are half a frame of the 3-by-2 sheet, which centres the frame
			// on the screen before the swing offset.
			charSprite.setPosition((game.width / 2) - game.loadImage("menu/char.png").getWidth() / 6 - swingX,
								   (game.height / 2) - game.loadImage("menu/char.png").getHeight() / 4 - swingY);
			charSprite.paint(grp);
			
			grp.drawImage(game.loadImage("menu/left_Arrow.png"), 0,
						  (game.height / 2) - game.loadImage("menu/right_Arrow.png").getHeight(), 0x0);	

			grp.drawImage(game.loadImage("menu/right_Arrow.png"), (game.width - game.loadImage("menu/right_Arrow.png").getWidth()),
						  (game.height / 2) - game.loadImage("menu/right_Arrow.png").getHeight(), 0x0);				
		}
    	else {
			grp.drawImage(game.loadImage("menu/menu.png"), game.width / 2 + swingX,
						  game.height / 2 - swingY, Graphics.HCENTER | Graphics.VCENTER);
	    	// Labels start 30 pixels per item above the bottom, for example 120 pixels for the
	    	// four main items, plus swingY.
	    	drawLabels(game, grp, -swingX, swingY + game.height - (labels[page - 1].length * 30), 4, 30,
	    		4, scale, scale);
		}
    }

    public final void handleInput(GameCanvas game, Canvas canvas) {

		// input is ignored while the menu is still swinging in
		if(swingX == 0) {
			// Up and down are skipped on pages 4 to 9, and they keep selected within 1 to the
			// page's item count.
			if(page != 4 && page != 5 && page != 6 && page != 7 && page != 8 && page != 9) {
				if(canvas.down && selected < labels[page - 1].length)
					selected++;
				if(canvas.up && selected > 1)
					selected--;
			}
			if(canvas.fire || canvas.softKey)
				onKey(game, selected);
			if(canvas.left && selectedChar > 1)
				leftPending = true;
			if(canvas.right && selectedChar < 5)
				rightPending = true;
			// Fire reaches onKey above and then this flag, which records the character when page
			// is 4.
			if(canvas.fire)
				selectPending = true;
			if(selectPending) {
				if(page == 4) {

					player1Char = selectedChar;
					
					// the four remaining characters become the opponents, in order
					orderIndex = 0;
					// For example, player1Char 3 gives opponentOrder {1, 2, 4, 5} and first
					// opponent 1.
					for(int i = 1; i < 6; i++) {
						if(i != player1Char) {
							opponentOrder[orderIndex] = i;
							orderIndex++;
						}	
					}
					
					player2Char = opponentOrder[0];
				}
				
				selectPending = false;
				// Each branch returns, so one call applies at most one of select, left or right.
				return;
			}
			if(leftPending) {
				// selectedChar stays within 1 to 5, and the frame shown is its number minus one.
				if(--selectedChar == 0)
					selectedChar++;
				if(charSprite != null)
					charSprite.setFrame(selectedChar - 1);
				leftPending = false;
				return;
			}	
			if(rightPending) {
				if(++selectedChar == 6)
					selectedChar--;
				if(charSprite != null)
					charSprite.setFrame(selectedChar - 1);
				rightPending = false;
				return;
			}					
		}
    }
}
