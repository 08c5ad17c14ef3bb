package unnamed;

import game.GameScreen;
import game.MenuScreen;

// Extends GameObject and is controlled by the engine, GameCanvas
// Has various collision and update methods to give the ball specific functionality within the game

public final class BallController extends GameObject {
	
	// Represents each of the other 2 GameObjects on the current level, but only within the context of BallController
	private Chaser player;
	private Defender opponent;
	
	// Tick interval of the ball's motion updates, and the number of steps a shot takes to reach its target
	private static int maxSpeed;
	private static int framesPerHit;
	
	// Court bounds and offsets, in world units
	private static int leftBound, rightBound, topLimit, bottomLimit, boundaryY, nearThreshold, jumpHeight, offsetBack, offsetForward, liftAmount, hitReach, refereeX, refereeY;
	/**
	 * worldY below netLine is the upper side of the court and above it the lower side. A worldY
	 * exactly on it counts as the lower side for out calls.
	 */
	public static int netLine;
	
	// Represents the current velocity of the ball on the map, prior to converting it into actual horizontal and vertical motion on the screen
	private int velocityX = 0, velocityY = 1;
	
	// Represent the small accelerations and decelerations that comprise the ball's vertical motion, in the context of its projection on the screen
	private int verticalSpeed = 0;
	
	// The targets are the coordinates on the map that the ball should reach by the end of the coming hit
	// The offsets estimate where the ball comes down, which may lie outside of the map
	public int targetX, targetY, offsetX, offsetY;
	
	// Side that won the last point; 1 when the opponent scored, 0 when the player scored
	private static int lastSide = 0;
	
	// Number of bounces since the last hit
	public static int hitCount = 0;
	
	// Counts service faults; every second one gives the point away
	private static int rallyCount = 0;
	
	// Signals that apply equally to BallController and a few other objects on the level
	private boolean scored = false, bounced = false;
	/**
	 * Also set after the player's hit. While true, the camera centers between the ball and the
	 * opponent.
	 */
	public boolean serving = false;
	private boolean readyForSound = true;
	public boolean inRally = false, powerHit = false;
	
	// Used to record positions of the ball, in projection, for each of the previous 10 frames
	public int[][] trail = new int[10][2];
	
	// Countdowns set to 30 when the player or the opponent scores
	public int animTimer = 0;
	public int cheerTimer = 0;
	
	// Constructor for object, displays shadow and ball images and declares animations
	private BallController(AnimatedSprite[] sprites, int x, int y, int layer, int index) {
		
		super(sprites, layer, index);
		
		// Sets initial position and height
		worldX = x * 10;
		// World units are ten times map units, so a map position of 550 becomes 5500.
		worldY = y * 10;
		height = jumpHeight;
		
		// Set to 3 whatever layer create was given.
		this.layer = 3;
		
		// Initializes trail array with blank spaces
		for (int row = 0; row < 10; row++)
			for (int column = 0; column < 2; column++)
				trail[row][column] = 0;
		
		// Shadow image, just one frame, no animation
		this.sprites[0].addFrames(new int[] { 0 }, 30, true);
		
		// Ball image, one frame for each animation
		for (int loop = 1; loop < 4; loop++)
			this.sprites[1].addFrames(new int[] { loop - 1 }, 30, false);
		this.sprites[1].addFrames(new int[] { 3 }, 30, true);
		
		// Target marker image
		this.sprites[2].addFrames(new int[] { 0, 1, 2 }, 150, true);
		
		// Referee
		this.sprites[3].addFrames(new int[] { 0 }, 30, false);
		this.sprites[3].addFrames(new int[] { 1 }, 30, false);
		this.sprites[3].addFrames(new int[] { 2 }, 30, true);
		
		// Selects the starting animation of each sprite
		this.sprites[0].advance(1, 0, 0, false);
		this.sprites[1].advance(1, 0, 0, false);
		this.sprites[2].advance(1, 0, 0, false);
		// Referee animation 2 is the resting pose. A point switches it to 1 (player) or 3
		// (opponent), and the serve setup in update returns it to 2.
		this.sprites[3].advance(2, 0, 0, false);
	}
	
	
	// Static method used to initialize the object
	public static GameObject create(GameCanvas view, int x, int y, int layer, int index) {
		
		framesPerHit = 30;
		maxSpeed = 120;
		
		leftBound = 4800;
		rightBound = 6200;
		topLimit = -4100;
		netLine = -2350;
		bottomLimit = -500;
		boundaryY = 2350;
		nearThreshold = 400;
		jumpHeight = 300;
		offsetBack = 50;
		offsetForward = 200;
		liftAmount = 400;
		hitReach = 6;
		refereeX = 205;
		refereeY = 270;
		
		// If the view is 320 by 320
		if ((view.tileMap.mapPixelWidth == 320) && (view.tileMap.mapPixelHeight == 320)) {
			
			// Halves the distances and changes the timing for the smaller view
			framesPerHit = 20;
			// Along with the halved distances, maxSpeed doubles from 120 to 240 and framesPerHit
			// drops to 20.
			maxSpeed <<= 1;
			leftBound /= 2;
			rightBound /= 2;
			topLimit /= 2;
			netLine /= 2;
			bottomLimit /= 2;
			boundaryY /= 2;
			nearThreshold /= 2;
			jumpHeight /= 2;
			offsetBack /= 2;
			offsetForward /= 2;
			liftAmount /= 2;
			hitReach /= 2;
			refereeX /= 2;
			refereeY /= 2;
		}
		
		// Sprite order matters: the constructor and update address them as 0 shadow, 1 ball, 2
		// target marker, 3 referee.
		return new BallController(new AnimatedSprite[] {
			new AnimatedSprite(view, "sprites/ball_shadow.sif", 0, 100, 0, 0, 0, 0),
			new AnimatedSprite(view, "sprites/ball.sif", 0, 100, 0, 0, 0, 0),
			new AnimatedSprite(view, "sprites/arrowBall.sif", 0, 100, 0, 0, 0, 0),
			new AnimatedSprite(view, "sprites/referee.sif", 0, 0, 0, 0, 0, 0)},
			x, y, layer, index);
	}
	
	// The ball takes no input
	public final void onInput(GameLevel level, Canvas view) {}
	
	// Primary update method
	// Moves the ball, awards points, sets up serves and places the sprites and the camera
	public final void update(GameLevel level, int time) {
		
		// opponent and player are fetched on the first update from fixed slots 0 and 2 of the level's
		// objects, because create has no level to take them from.
		if (player == null) {
			
			// This make it so that from this point on, the fields opponent and player will be exact representations of the 2 GameObjects on the current level
			opponent = (Defender) level.objects[0];
			player = (Chaser) level.objects[2];
		}
		
		// Ball in play; moves only on update ticks and while no out call is pending
		if (inRally && isMultipleOf(time, maxSpeed) && !((GameScreen) level).outCall) {
			
			// In the air: the vertical speed drops each step
			if (height > 0)
				verticalSpeed -= Math.max(10, Math.abs(verticalSpeed / 10));
			
			// On the ground: the ball bounces
			else {
				
				// Counts the bounce and reverses the vertical speed at 70%
				hitCount++;
				// Integer division truncates toward zero, so repeated bounces die out: -95 becomes
				// 66, and any speed from -1 to 1 becomes 0. That lets the rest check below start
				// the next serve.
				verticalSpeed = verticalSpeed * (-70) / 100;
				
				// Reduce horizontal and vertical velocity by 30% if a power hit wasn't used
				if (!powerHit) {
					
					velocityX = velocityX * 70 / 100;
					velocityY = velocityY * 70 / 100;
				}
				
				// First bounce of a serve: checks the service box
				if (((Chaser.attackEnabled || opponent.serveInPlay)) && (hitCount == 1)) {
					
					// Serve landed on the lower side
					if (worldY > netLine) {
						
						// Service box on the lower side: lastServeLeft selects the left half (leftBound
						// to the midline) or the right half, and the depth runs to 60% of the way
						// from netLine to bottomLimit. With default values the midline is 5500 and
						// the depth limit is -2350 + 1110 = -1240.
						if (player.lastServeLeft && ((worldX < leftBound) | (worldX > ((leftBound + rightBound) / 2)) | (worldY > (netLine + ((((bottomLimit - netLine) * 6) / 10)))))
								|| !player.lastServeLeft && ((worldX < ((leftBound + rightBound) / 2)) | (worldX > rightBound) | (worldY > (netLine + ((((bottomLimit - netLine) * 6) / 10)))))) {
							
							// Necessary as to not cause a series of accidental point additions in the event this method is triggered for each frame after a fault
							hitCount = 3;
							rallyCount++;
							((GameScreen) level).serviceFault = true;
							
							// Only every second fault in a row gives the point away. A serve that
							// lands in resets rallyCount to 0 below.
							if (rallyCount % 2 == 0) {
								
								lastSide = 1;
								((GameScreen) level).opponentPoints += 15;
								sprites[3].advance(3, 0, time, true);
								level.playSound("cheering");
								
								// Score goes from 30 to 40, not 45
								if (((GameScreen) level).opponentPoints == 45)
									((GameScreen) level).opponentPoints = 40;
								
								// Point won from 40 while the other side has less than 40
								if ((((GameScreen) level).opponentPoints == 55) && (((GameScreen) level).playerPoints < 40)) {
									
									((GameScreen) level).deuce = true;
									((GameScreen) level).advantage = true;
								}
								
								// Both sides at 40 or more: deuce or advantage
								if ((((GameScreen) level).opponentPoints >= 40) && (((GameScreen) level).playerPoints >= 40)) {
									
									((GameScreen) level).deuce = true;
									((GameScreen) level).advantage = true;
									
									// Points keep rising in steps of 15 past 40, so equal scores
									// mean deuce and a lead of 15 means advantage. For example, 55
									// to 55 is deuce and 70 to 55 is advantage.
									if (((GameScreen) level).playerPoints == ((GameScreen) level).opponentPoints) {
										
										((GameScreen) level).deuce = true;
										((GameScreen) level).advantage = false;
									}
									
									else if ((((GameScreen) level).opponentPoints - ((GameScreen) level).playerPoints) == 15) {
										
										((GameScreen) level).advantage = true;
										((GameScreen) level).deuce = false;
									}
								}
								
								cheerTimer = 30;
							}
						}
						
						else
							rallyCount = 0;
					}
					
					// Serve landed on the upper side
					else {
						
						// Mirror of the lower-side check: lastServeRight selects the half, and the
						// depth limit lies 60% of the lower side's depth above netLine, which is
						// -3460 with default values.
						if (opponent.lastServeRight && ((worldX < ((leftBound + rightBound) / 2)) | (worldX > rightBound) | (worldY < (netLine - ((((bottomLimit - netLine) * 6) / 10)))))
								|| !opponent.lastServeRight && ((worldX < leftBound) | (worldX > ((leftBound + rightBound) / 2)) | (worldY < (netLine - ((((bottomLimit - netLine) * 6) / 10)))))) {
							
							// Necessary as to not cause a series of accidental point additions in the event this method is triggered for each frame after a fault
							hitCount = 3;
							rallyCount++;
							((GameScreen) level).serviceFault = true;
							
							if (rallyCount % 2 == 0) {
								
								lastSide = 0;
								((GameScreen) level).playerPoints += 15;
								sprites[3].advance(1, 0, time, true);
								level.playSound("cheering");
								
								// Score goes from 30 to 40, not 45
								if (((GameScreen) level).playerPoints == 45)
									((GameScreen) level).playerPoints = 40;
								
								// Point won from 40 while the other side has less than 40
								if ((((GameScreen) level).playerPoints == 55) && (((GameScreen) level).opponentPoints < 40)) {
									
									((GameScreen) level).deuce = true;
									((GameScreen) level).advantage = true;
								}
								
								// Both sides at 40 or more: deuce or advantage
								if ((((GameScreen) level).opponentPoints >= 40) && (((GameScreen) level).playerPoints >= 40)) {
									
									((GameScreen) level).deuce = true;
									((GameScreen) level).advantage = true;
									
									if (((GameScreen) level).playerPoints == ((GameScreen) level).opponentPoints) {
										
										((GameScreen) level).deuce = true;
										((GameScreen) level).advantage = false;
									}
									
									else if ((((GameScreen) level).playerPoints - ((GameScreen) level).opponentPoints) == 15) {
										
										((GameScreen) level).advantage = true;
										((GameScreen) level).deuce = false;
									}
								}
								
								animTimer = 30;
							}
						}
						
						else
							rallyCount = 0;
					}
				}
				
				// After a fault the ball stops where it is
				if (hitCount == 3) {
					// A fault leaves hitCount at 3. Zeroing height and vertical speed here makes
					// the rest check below set up the next serve on this same step, so the ball
					// does not bounce on.
					hitCount = 0;
					height = 0;
					verticalSpeed = 0;
				}
				
				// Second bounce: the side where the ball bounced loses the point
				else if (hitCount == 2) {
					
					// An out call on this side sets swapSides, so a point already given for the
					// out is not given again on the next bounce. pointEnded does the same for the
					// other side.
					if ((worldY < netLine) && !((GameScreen) level).swapSides) {
						
						lastSide = 1;
						((GameScreen) level).opponentPoints += 15;
						sprites[3].advance(3, 0, time, true);
						level.playSound("cheering");
						
						// Score goes from 30 to 40, not 45
						if (((GameScreen) level).opponentPoints == 45)
							((GameScreen) level).opponentPoints = 40;
						
						// Point won from 40 while the other side has less than 40
						if ((((GameScreen) level).opponentPoints == 55) && (((GameScreen) level).playerPoints < 40)) {
							
							((GameScreen) level).deuce = true;
							((GameScreen) level).advantage = true;
						}
						
						// Both sides at 40 or more: deuce or advantage
						if ((((GameScreen) level).opponentPoints >= 40) && (((GameScreen) level).playerPoints >= 40)) {
							
							((GameScreen) level).deuce = true;
							((GameScreen) level).advantage = true;
							
							if (((GameScreen) level).playerPoints == ((GameScreen) level).opponentPoints) {
								
								((GameScreen) level).deuce = true;
								((GameScreen) level).advantage = false;
							}
							
							else if ((((GameScreen) level).opponentPoints - ((GameScreen) level).playerPoints) == 15) {
								
								((GameScreen) level).advantage = true;
								((GameScreen) level).deuce = false;
							}
						}
						
						cheerTimer = 30;
					}
					
					// Same as above but for other side
					else if ((worldY > netLine) && !((GameScreen) level).pointEnded) {
						
						lastSide = 0;
						((GameScreen) level).playerPoints += 15;
						sprites[3].advance(1, 0, time, true);
						level.playSound("cheering");
						
						// Score goes from 30 to 40, not 45
						if (((GameScreen) level).playerPoints == 45)
							((GameScreen) level).playerPoints = 40;
						
						// Point won from 40 while the other side has less than 40
						if ((((GameScreen) level).playerPoints == 55) && (((GameScreen) level).opponentPoints < 40)) {
							
							((GameScreen) level).deuce = true;
							((GameScreen) level).advantage = true;
						}
						
						// Both sides at 40 or more: deuce or advantage
						if ((((GameScreen) level).opponentPoints >= 40) && (((GameScreen) level).playerPoints >= 40)) {
							
							((GameScreen) level).deuce = true;
							((GameScreen) level).advantage = true;
							
							if (((GameScreen) level).playerPoints == ((GameScreen) level).opponentPoints) {
								
								((GameScreen) level).deuce = true;
								((GameScreen) level).advantage = false;
							}
							
							else if ((((GameScreen) level).playerPoints - ((GameScreen) level).opponentPoints) == 15) {
								
								((GameScreen) level).advantage = true;
								((GameScreen) level).deuce = false;
							}
						}
						
						animTimer = 30;
					}
				}
				
				// First bounce out of bounds: the point goes to the side where the ball landed
				else if (hitCount == 1) {
					
					if ((worldY < netLine) && ((worldX < leftBound) | (worldX > rightBound) | (worldY < topLimit))) {
						
						lastSide = 0;
						((GameScreen) level).playerPoints += 15;
						sprites[3].advance(1, 0, time, true);
						level.playSound("cheering");
						
						// Score goes from 30 to 40, not 45
						if (((GameScreen) level).playerPoints == 45)
							((GameScreen) level).playerPoints = 40;
						
						// Point won from 40 while the other side has less than 40
						if ((((GameScreen) level).playerPoints == 55) && (((GameScreen) level).opponentPoints < 40)) {
							
							((GameScreen) level).deuce = true;
							((GameScreen) level).advantage = true;
						}
						
						// Both sides at 40 or more: deuce or advantage
						if ((((GameScreen) level).opponentPoints >= 40) && (((GameScreen) level).playerPoints >= 40)) {
							
							((GameScreen) level).deuce = true;
							((GameScreen) level).advantage = true;
							
							if (((GameScreen) level).playerPoints == ((GameScreen) level).opponentPoints) {
								
								((GameScreen) level).deuce = true;
								((GameScreen) level).advantage = false;
							}
							
							else if ((((GameScreen) level).playerPoints - ((GameScreen) level).opponentPoints) == 15) {
								
								((GameScreen) level).advantage = true;
								((GameScreen) level).deuce = false;
							}
						}
						
						// Besides the point, an out call sets outCall, which stops update from
						// moving the ball. scored also blocks every hit until the serve setup
						// clears it.
						animTimer = 30;
						((GameScreen) level).swapSides = true;
						((GameScreen) level).outCall = true;
						scored = true;
					}
					
					else if ((worldY >= netLine) && ((worldX < leftBound) | (worldX > rightBound) | (worldY > bottomLimit))) {
						
						lastSide = 1;
						((GameScreen) level).opponentPoints += 15;
						sprites[3].advance(3, 0, time, true);
						level.playSound("cheering");
						
						// Score goes from 30 to 40, not 45
						if (((GameScreen) level).opponentPoints == 45)
							((GameScreen) level).opponentPoints = 40;
						
						// Point won from 40 while the other side has less than 40
						if ((((GameScreen) level).opponentPoints == 55) && (((GameScreen) level).playerPoints < 40)) {
							
							((GameScreen) level).deuce = true;
							((GameScreen) level).advantage = true;
						}
						
						// Both sides at 40 or more: deuce or advantage
						if ((((GameScreen) level).opponentPoints >= 40) && (((GameScreen) level).playerPoints >= 40)) {
							
							((GameScreen) level).deuce = true;
							((GameScreen) level).advantage = true;
							
							if (((GameScreen) level).playerPoints == ((GameScreen) level).opponentPoints) {
								
								((GameScreen) level).deuce = true;
								((GameScreen) level).advantage = false;
							}
							
							else if ((((GameScreen) level).opponentPoints - ((GameScreen) level).playerPoints) == 15) {
								
								((GameScreen) level).advantage = true;
								((GameScreen) level).deuce = false;
							}
						}
						
						cheerTimer = 30;
						((GameScreen) level).pointEnded = true;
						((GameScreen) level).outCall = true;
						scored = true;
					}
				}
				
				// Ball at rest: sets up the next serve
				if ((verticalSpeed == 0) && (height == 0)) {
					
					if (lastSide == 1) {
						
						// Opponent serves
						if (!opponent.lastServeRight)
							opponent.worldX = Defender.farLeft;
						else
							opponent.worldX = Defender.farRight;
						
						player.worldX = Chaser.walkRangeX;
						
						player.worldY = Chaser.walkRangeY;
						opponent.worldY = Defender.homeY;
						
						// Ball is placed ahead of, and above, the position the kicker on the screen
						worldX = (opponent.worldX * 10) + Defender.stepSize;
						// Map positions are scaled by 10 into world units before the server's
						// offsets are added.
						worldY = (opponent.worldY * 10) - Defender.chaseRange;
						height = jumpHeight;
						
						// Starts the serve animation
						opponent.pendingSteps = opponent.sprites[1].setAnimation(4, 0);
						opponent.stepIndex = 0;
						
						serving = true;
						Chaser.attackEnabled = false;
						opponent.serveInPlay = true;
						opponent.state = "serviceBall";
					}
					
					else {
						
						// Player serves
						if (!player.lastServeLeft)
							player.worldX = Chaser.chaseRange;
						else
							player.worldX = Chaser.detectRange;
						
						player.worldY = Chaser.minGap;
						opponent.worldX = Defender.homeOffsetX;
						opponent.worldY = Defender.maxTargetY;
						opponent.state = "free";
						
						worldX = (player.worldX * 10) + Chaser.sightRange;
						worldY = (player.worldY * 10) + Chaser.leaveRange;
						height = jumpHeight;
						
						serving = false;
						Chaser.attackEnabled = true;
						
						opponent.serveInPlay = false;
						player.onCommand("active", null);
					}
					
					sprites[3].advance(2, 0, time, true);
					
					inRally = false;
					powerHit = false;
					sprites[2].x = sprites[2].y = 0;
					
					((GameScreen) level).pointEnded = false;
					((GameScreen) level).swapSides = false;
					// scored and bounced must be false again, or checkCollision would ignore every
					// hit on the next point.
					scored = false;
					bounced = false;
				}
			}
			
			// Reflects ball's vertical direction off the lower edge of the map below a certain height
			if ((height < (nearThreshold)) && (Math.abs(worldY + boundaryY) < Math.abs(velocityY))) {
				
				// Since -boundaryY equals netLine in both view sizes (-2350, or -1175 when
				// halved), this catches a low ball that is within one step of the net line.
				// bounced then keeps both sides from hitting it until the serve setup clears the
				// flag.
				bounced = true;
				worldY = -boundaryY;
				velocityY = -velocityY;
			}
			
			worldX += velocityX;
			worldY += velocityY;
			// Takes 5 more off the height each step and never lets it go below 0, so the bounce
			// branch sees exactly 0.
			height = Math.max((height + verticalSpeed) - 5, 0);
		}
		
		// Moves shadow and ball alongside projection formed by orthogonal view on-screen; the shadow ignores the height
		sprites[1].x = (worldY / 10) + (worldX / 10);
		sprites[1].y = ((worldX / 20) - (worldY / 20)) - (height / 20);
		sprites[0].x = (worldY / 10) + (worldX / 10);
		sprites[0].y = (worldX / 20) - (worldY / 20);
		
		// Animates the target marker
		sprites[2].advance(1, 0, time, true);
		
		// Keeps the referee at its fixed place
		if (sprites[3].x != refereeX) {
			
			sprites[3].x = refereeX;
			sprites[3].y = refereeY;
		}
		
		// Shifts position of object trail to match the current position of the ball
		for (int loop = 8; loop >= 0; loop--) {
			
			// Copies from the back so each row is read before it is overwritten. Row 0 ends up
			// newest and row 9 oldest.
			trail[loop + 1][0] = trail[loop][0];
			trail[loop + 1][1] = trail[loop][1];
		}
		trail[0][0] = sprites[1].x;
		trail[0][1] = sprites[1].y;
		
		// Centers the camera between the ball and the opponent while serving, else the player
		if (serving)
			level.tileMap.scroll((opponent.sprites[1].x + sprites[1].x) / 2, (opponent.sprites[1].y + sprites[1].y) / 2, level.currentTime);
		else
			level.tileMap.scroll((player.sprites[1].x + sprites[1].x) / 2, (player.sprites[1].y + sprites[1].y) / 2, level.currentTime);
	}

	
	// Estimates where the ball comes down from its current velocity and vertical speed
	private void computeOffsets() {
		
		// Counts the steps until the vertical speed is used up, dropping at least 10 per step as
		// update does. Here the drop stays at a tenth of the starting speed. A speed of 0 or less
		// gives 0 steps and offsets equal to the target.
		int time = 0, rangeZ = verticalSpeed;
		
		offsetX = offsetY = 0;
		
		while (rangeZ > 0) {
			
			rangeZ -= Math.max(10, Math.abs(verticalSpeed / 10));
			time++;
		}
		
		// Applies horizontal position over time, until reaches level on z axis
		for (int fraction = 0; fraction < (time << 1); fraction++) {
			
			// Summing the velocity 2 * time times and then halving gives velocity * time,
			// truncated toward zero. A velocityX of 19 over 10 steps adds 190 to targetX.
			offsetX += velocityX;
			offsetY += velocityY;
		}
		
		offsetX /= 2;
		offsetY /= 2;
		offsetX += targetX;
		offsetY += targetY;
	}
	
	// Calculates the new velocity of the ball toward its target
	private void computeVelocity() {
		
		// create sets framesPerHit to 30 or 20. A zero would keep the previous velocity, still
		// scaled to 95% below.
		if (framesPerHit != 0) {
			
			// Spreads the distance over the shot's steps. From worldX 4900 to a target of 5500
			// gives 600 / 30 = 20 per step, which the next lines cut to 19.
			velocityX = (targetX - worldX) / framesPerHit;
			velocityY = (targetY - worldY) / framesPerHit;
		}
		
		// Scales the velocity to 95%
		velocityX = (velocityX * 95) / 100;
		velocityY = (velocityY * 95) / 100;
		
		int rangeZ = 0;
		
		// Builds up the starting vertical speed over half of the shot's steps
		for (int frame = 0; frame < (framesPerHit / 2); frame++) {
			
			// Each step adds at least 10, or a tenth of the running total. 15 steps (framesPerHit
			// 30) give 160, and 10 steps (framesPerHit 20) give 100.
			rangeZ += Math.max(10, Math.abs(rangeZ / 10));
		}
		
		verticalSpeed = rangeZ;
		
		// Sets the target marker to the projected target location
		sprites[2].x = (targetY / 10) + (targetX / 10);
		sprites[2].y = (targetX / 20) - (targetY / 20);
	}
	
	
	// Handles commands sent to the ball
	public final void onCommand(String command, int[] info) {
		
		// info[0] names the hitter: 2 for the player, 1 for the opponent; the other entries are
		// not read. A good shot stays within leftBound and rightBound and short of bottomLimit or
		// topLimit, and sends the receiver "go" or "active".
		if (command.equals("hit")) {
			
			// Hit by the player
			if (info[0] == 2) {
				
				// Cases in which this is a good shot by the player
				if (!(((targetX < leftBound) | (targetX > rightBound)) | (targetY > bottomLimit)))
					opponent.onCommand("go", null);
			}
			
			// Hit by the opponent
			else if (info[0] == 1) {
				
				// Cases in which this is a good shot by the computer
				if (!(((targetX < leftBound) | (targetX > rightBound)) | (targetY < topLimit)))
					player.onCommand("active", null);
			}
		}
	}
	
	// Handles contact with the player (1: hit, 2: serve) and with the opponent (3: hit, 4: serve)
	public final int checkCollision(GameLevel level, GameObject object, int other) {
		
		// Returns 1 whenever other is 1 to 4, even when nothing happened, and 0 for any other
		// value.
		if (other == 1) {

			// Asks the game rules whether the player touches the ball
			if (level.rules.resolveContact(object, this, 1) && !scored && !bounced) {
				
				// idleTicks picks the strength: above 80 is a power hit, above 50 medium, above 1
				// weak. At 1 or less no branch runs, and the previous target and powerHit are
				// kept.
				try {
					
					// Lengthy strike
					if (((Chaser) object).idleTicks > 80) {
						
						// Power hit so appropriate image of ball can be put up appropriately
						powerHit = true;
						
						// level.objects[0] is the same object as opponent. Its map x times 10 is
						// compared with the court midline (5500 by default), and the shot goes to
						// the other half. A power hit, for example, lands between 5500 + 560 =
						// 6060 and 6200.
						if (level.objects[0].worldX * 10 < ((leftBound + rightBound) / 2))
							targetX = MathUtil.randomRange(level.random, ((leftBound + rightBound) / 2) + (((rightBound - leftBound) * 4) / 10), rightBound, 0);
						else
							targetX = MathUtil.randomRange(level.random, leftBound, ((leftBound + rightBound) / 2) - (((rightBound - leftBound) * 4) / 10), 0);
						
						if (level.objects[0].worldY * 10 < ((netLine + bottomLimit) / 2))
							targetY = MathUtil.randomRange(level.random, netLine + (((bottomLimit - netLine) * 7) / 10), bottomLimit, 0);
						else
							targetY = MathUtil.randomRange(level.random, netLine + (((bottomLimit - netLine) << 1) / 10), ((netLine + bottomLimit) / 2), 0);
					}
					
					// Medium strike
					else if (((Chaser) object).idleTicks > 50) {
						
						// No power hit
						powerHit = false;
						
						if (level.objects[0].worldX * 10 < ((leftBound + rightBound) / 2))
							targetX = MathUtil.randomRange(level.random, ((leftBound + rightBound) / 2) + (((rightBound - leftBound) << 1) / 10), rightBound, 0);
						else
							targetX = MathUtil.randomRange(level.random, leftBound, ((leftBound + rightBound) / 2) - (((rightBound - leftBound) << 1) / 10), 0);
						
						targetY = MathUtil.randomRange(level.random, netLine + (((bottomLimit - netLine) << 1) / 10), bottomLimit, 0);
					}
					
					// A weak strike
					else if (((Chaser) object).idleTicks > 1) {
						
						// No power hit
						powerHit = false;
						
						if (level.objects[0].worldX * 10 < ((leftBound + rightBound) / 2))
							targetX = MathUtil.randomRange(level.random, ((leftBound + rightBound) / 2) + ((rightBound - leftBound) / 10), rightBound, 0);
						else
							targetX = MathUtil.randomRange(level.random, leftBound, ((leftBound + rightBound) / 2) - ((rightBound - leftBound) / 10), 0);
						
						if (level.objects[0].worldY * 10 < ((netLine + bottomLimit) / 2))
							targetY = MathUtil.randomRange(level.random, ((netLine + bottomLimit) / 2), bottomLimit, 0);
						else
							targetY = MathUtil.randomRange(level.random, netLine + (((bottomLimit - netLine) << 1) / 10), ((netLine + bottomLimit) / 2), 0);
					}
				}
				
				// Falls back to a fixed target
				catch (ArithmeticException e) {
					
					// Any ArithmeticException while picking a target leaves the shot aimed at this
					// fixed world point.
					targetX = 5500;
					targetY = -1400;
				}
				
				// computeVelocity must run first, because computeOffsets reads the velocity and
				// vertical speed it sets.
				computeVelocity();
				computeOffsets();
				level.playSound("collision");
				inRally = true;
				
				// Resets the bounce count for the new shot
				hitCount = 0;
				serving = true;
				
				opponent.serveInPlay = false;
				Chaser.attackEnabled = false;
				((Chaser) object).attacking = true;
				// Sent after the target is chosen, so onCommand judges the new target. The marker
				// is hidden for the player's shots and shown for the opponent's.
				this.onCommand("hit", new int[] { 2, sprites[2].x, sprites[2].y });
				sprites[2].visible = false;
			}
		}
		
		// Player serve: the ball follows the frames of the toss
		else if (other == 2) {
			
			// Toss height per call: frame 0 sets jumpHeight + liftAmount, frames 1 to 3 each add
			// liftAmount, and frames 4 and 5 each take it away. With default values and one call
			// per frame that gives 700, 1100, 1500, 1900, 1500, 1100.
			if (((Chaser) object).attackFrame < 6) {
				
				if (((Chaser) object).attackFrame == 0) {
					
					readyForSound = true;
					
					// Sets ball at an offset from the chaser
					worldX = (object.worldX * 10) - offsetBack;
					worldY = (object.worldY * 10) + offsetForward;
					
					height = jumpHeight;
					height += liftAmount;
				}
				
				else if (((Chaser) object).attackFrame == 1) {
					
					// The voice plays once per toss: readyForSound is cleared here and set again
					// at frame 2, so the strike at frame 6 also plays its sound once.
					if (readyForSound) {
						
						if (MenuScreen.player1Char < 4)
							level.playSound("man");
						else
							level.playSound("woman");
						
						readyForSound = false;
					}
					
					height += liftAmount;
				}
				
				else if (((Chaser) object).attackFrame == 2) {
					
					readyForSound = true;
					
					height += liftAmount;
				}
				
				else if (((Chaser) object).attackFrame == 3)
					height += liftAmount;
				
				else if (((Chaser) object).attackFrame == 4)
					height -= liftAmount;
				
				else if (((Chaser) object).attackFrame == 5)
					height -= liftAmount;
			}
			
			else if (((Chaser) object).attackFrame == 6) {
				
				// Alternates the serve target between the two halves of the court
				if (!player.lastServeLeft) {
					
					// The flip must happen here because the service box check in update reads
					// lastServeLeft after the serve. A serve aimed at the left half sets it to true,
					// and that same value makes the check accept the left half.
					targetX = MathUtil.randomRange(level.random, leftBound, ((leftBound + rightBound) / 2), 0);
					player.lastServeLeft = true;
				}
				
				else {
					
					targetX = MathUtil.randomRange(level.random, ((leftBound + rightBound) / 2), rightBound, 0);
					player.lastServeLeft = false;
				}
				
				// Serve depth runs from an eighth of the way past netLine to the midpoint of the
				// lower side: -2119 to -1425 with default values.
				targetY = MathUtil.randomRange(level.random, netLine + ((bottomLimit - netLine) / 8), ((netLine + bottomLimit) / 2), 0);
				
				computeVelocity();
				computeOffsets();
				
				if (readyForSound) {
					
					level.playSound("collision");
					readyForSound = false;
				}
				
				inRally = true;
				
				// Resets the bounce count for the new shot
				hitCount = 0;
				((Chaser) object).attacking = true;
				this.onCommand("hit", new int[] { 2, sprites[2].x, sprites[2].y });
				sprites[2].visible = false;
			}
			
			else if (((Chaser) object).attackFrame == 7) {
				
				readyForSound = true;
				serving = true;
			}
		}
		
		// Opponent hits the ball
		else if (other == 3) {
			
			// Asks the game rules whether the opponent touches the ball
			if (level.rules.resolveContact(object, this, 3) && !scored && !bounced) {
				
				// Starts a kick animation if none is running
				if (((((Defender) object).sprites[1].animation) != 3
						&& (((((Defender) object).sprites[1].animation) != 2)))) {
					
					// A kick starts only while neither kick animation (2 or 3) is running, so
					// repeated contacts during one kick do not restart it. The kick's side comes
					// from comparing the ball's map x, worldX / 10, with the opponent's x less
					// hitReach.
					if (readyForSound) {
						
						if (MenuScreen.player2Char < 4)
							level.playSound("man");
						else
							level.playSound("woman");
						
						readyForSound = false;
					}
					
					// The kick animation depends on which side of the opponent the ball is
					if (worldX / 10 < (object.worldX - hitReach))
						((Defender) object).pendingSteps = ((((Defender) object).sprites[1]).setAnimation(2, 0));
					else
						((Defender) object).pendingSteps = ((((Defender) object).sprites[1]).setAnimation(3, 0));
					
					((Defender) object).stepIndex = 0;
				}
				
				// From here only the striking frame of each kick goes on to choose a target: frame
				// 4 of animation 3 or frame 6 of animation 2. Every other call returns 1.
				if (((Defender) object).stepIndex == 1)
					readyForSound = true;
				
				// The ball leaves only on the striking frame of each kick
				if (((((Defender) object).sprites[1].animation) == 3) && (((Defender) object).stepIndex == 4))
					;
				
				else if (((((Defender) object).sprites[1].animation) == 2) && (((Defender) object).stepIndex == 6))
					;
				
				// Other frames do nothing more
				else
					return 1;
				
				// Lengthy strike
				if (((Defender) object).idleCount > 80) {
					
					// Power hit so appropriate image of ball can be put up appropriately
					powerHit = true;
					
					if (level.objects[2].worldX * 10 < ((leftBound + rightBound) / 2))
						targetX = MathUtil.randomRange(level.random, ((leftBound + rightBound) / 2), rightBound, 0);
					else
						targetX = MathUtil.randomRange(level.random, leftBound, ((leftBound + rightBound) / 2), 0);
					
					if (level.objects[2].worldY * 10 >= ((topLimit + netLine) / 2))
						targetY = MathUtil.randomRange(level.random, topLimit + (((bottomLimit - netLine) << 1) / 10), ((topLimit + netLine) / 2), 0);
					else
						targetY = MathUtil.randomRange(level.random, ((topLimit + netLine) / 2), netLine - 150, 0);
				}
				
				// Medium strike
				else if (((Defender) object).idleCount > 50) {
					
					// No power hit
					powerHit = false;
					
					if (level.objects[2].worldX * 10 < ((leftBound + rightBound) / 2))
						targetX = MathUtil.randomRange(level.random, ((leftBound + rightBound) / 2), rightBound, 0);
					else
						targetX = MathUtil.randomRange(level.random, leftBound, ((leftBound + rightBound) / 2), 0);
					
					targetY = MathUtil.randomRange(level.random, topLimit + (((bottomLimit - netLine) << 1) / 10), ((topLimit + netLine) / 2), 0);
				}
				
				// A weak strike
				else if (((Defender) object).idleCount > 1) {
					
					// No power hit
					powerHit = false;
					
					if (level.objects[2].worldX * 10 < ((leftBound + rightBound) / 2))
						targetX = MathUtil.randomRange(level.random, leftBound, ((leftBound + rightBound) / 2), 0);
					else
						targetX = MathUtil.randomRange(level.random, ((leftBound + rightBound) / 2), rightBound, 0);
					
					if (level.objects[2].worldY * 10 < ((topLimit + netLine) / 2))
						targetY = MathUtil.randomRange(level.random, topLimit + (((bottomLimit - netLine) << 1) / 10), ((topLimit + netLine) / 2), 0);
					else
						targetY = MathUtil.randomRange(level.random, ((topLimit + netLine) / 2), netLine - 150, 0);
				}
				
				computeVelocity();
				computeOffsets();
				
				if (readyForSound) {
					
					level.playSound("collision");
					readyForSound = false;
				}
				
				inRally = true;
				
				// Resets the bounce count for the new shot
				hitCount = 0;
				
				opponent.serveInPlay = false;
				Chaser.attackEnabled = false;
				sprites[2].visible = true;
				// Sent after the target is chosen. idleCount is then cleared for the next kick.
				this.onCommand("hit", new int[] { 1, sprites[2].x, sprites[2].y });
				((Defender) object).idleCount = 0;
			}
		}
		
		// Opponent serve: the ball follows the frames of the toss
		else if (other == 4) {
			
			if (((Defender) object).stepIndex < 6) {
				
				if (((Defender) object).stepIndex == 0) {
					
					readyForSound = true;
					
					// Sets ball at an offset from the server
					worldX = (object.worldX * 10) - offsetBack;
					worldY = (object.worldY * 10) + offsetForward;
					 
					height = jumpHeight;
					height += liftAmount;
				}
				
				else if (((Defender) object).stepIndex == 1) {
					
					if (readyForSound) {
						
						if (MenuScreen.player2Char < 4)
							level.playSound("man");
						else
							level.playSound("woman");
						
						readyForSound = false;
					}
					
					height += liftAmount;
				}
				
				else if (((Defender) object).stepIndex == 2) {
					
					readyForSound = true;
					
					height += liftAmount;
				}
				
				else if (((Defender) object).stepIndex == 3)
					height += liftAmount;
				
				else if (((Defender) object).stepIndex == 4)
					height -= liftAmount;
				
				else if (((Defender) object).stepIndex == 5)
					height -= liftAmount;
			}
			
			// Alternates the serve target between the two halves of the court
			else if (((Defender) object).stepIndex == 6) {
				
				// Same alternation as the player's serve: lastServeRight is flipped here and read by
				// the upper-side service box check in update, which accepts the right half when it
				// is true.
				if (!opponent.lastServeRight) {
					
					targetX = MathUtil.randomRange(level.random, ((leftBound + rightBound) / 2), rightBound, 0);
					opponent.lastServeRight = true;
				}
				
				else {
					
					targetX = MathUtil.randomRange(level.random, leftBound, ((leftBound + rightBound) / 2), 0);
					opponent.lastServeRight = false;
				}
				
				// Serve depth runs from the midpoint of the upper side to an eighth of its depth
				// before netLine: -3225 to -2568 with default values.
				targetY = MathUtil.randomRange(level.random, (topLimit + netLine) / 2, netLine - ((netLine - topLimit) / 8), 0);
				
				computeVelocity();
				computeOffsets();
				
				if (readyForSound) {
					
					level.playSound("collision");
					readyForSound = false;
				}
				
				((Defender) object).state = "backToOriginalPosition";
				this.onCommand("hit", new int[] { 1, sprites[2].x, sprites[2].y });
				inRally = true;
				
				// Resets the bounce count for the new shot
				hitCount = 0;
				sprites[2].visible = true;
			}
			
			// Serve animation finished
			else if (((Defender) object).stepIndex == 9) {
				
				// stepIndex 9 ends the opponent's serve, which returns the camera to the player.
				serving = false;
				readyForSound = true;
			}
		}
		
		else
			return 0;
		
		return 1;
	}
}
