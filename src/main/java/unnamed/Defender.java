/*
 * Drives one defending player with a string state machine that runs every frame. Commands switch
 * between "free" and "runForBall". "runForBall" steps toward a point taken from the ball object
 * (objects[3]) and drops to "waitForBall" once no step is needed; "waitForBall" then tests for
 * ball contact. Animations 2 and 3 switch to "backToOriginalPosition" at their seventh step. Every
 * move is gated on the frame counter, and afterwards the position is clamped and projected
 * isometrically onto a shadow sprite and a body sprite drawn above it.
 */
package unnamed;

import game.GameScreen;

public final class Defender extends GameObject {
   /**
    * Rises by one for each movement step and falls by two every 90th frame while positive;
    * movement only happens on frames that are multiples of (hitCount / 120 + 1) * 120, so a larger
    * hitCount spaces the moves out.
    */
   private int hitCount = 0;
   /**
    * Animation steps still to play, taken from setAnimation's return value and counted down in
    * update; while it is zero, the idle animation plays and a new movement animation can be
    * picked.
    */
   public int pendingSteps = 0;
   /**
    * Steps taken in the current animation, reset to 0 whenever a new animation starts; animations
    * 2 and 3 use it to time their height nudges and their ending.
    */
   public int stepIndex = 0;
   /**
    * Counts the frames in "waitForBall" on which a contact check ran.
    */
   public int idleCount = 0;
   /**
    * One of "free", "serviceBall", "waitForBall", "backToOriginalPosition" or "runForBall",
    * compared with equals on every frame.
    */
   public String state = "free";
   /**
    * Set true at the start of a movement pass and cleared by any step, so it stays true only when
    * every axis is already within its margin.
    */
   private boolean moving = false;
   /**
    * Chosen run target, in the ball's coordinates divided by 10.
    */
   private int targetX;
   private int targetY;
   public boolean serveInPlay = false;
   public boolean lastServeRight = false;
   /**
    * Looked up on the first update and cast to BallController wherever its fields are read.
    */
   private GameObject ball;
   /**
    * These distances are static and are reset by every create call, so all defenders share the
    * values from the most recent call.
    */
   private static int speed;
   private static int kickOffsetX;
   private static int kickOffsetY;
   private static int minX;
   private static int maxX;
   private static int minY;
   private static int maxY;
   public static int farLeft;
   public static int farRight;
   public static int homeOffsetX;
   public static int homeY;
   public static int minTargetY;
   public static int maxTargetY;
   public static int stepSize;
   public static int chaseRange;
   private static int runMargin;
   private static int stopMargin;

   private Defender(AnimatedSprite[] sprites, int worldX, int worldY, int type, int group) {
      super(sprites, type, group);
      this.worldX = worldX;
      this.worldY = worldY;
      this.layer = 3;
      // Eight animations are added in order; update plays index 1 when idle and indexes 2 to 8
      // from its switch, so this order must match those indexes.
      this.sprites[1].addFrames(new int[]{7, 17, 30, 17}, 450, false);
      this.sprites[1].addFrames(new int[]{9, 9, 10, 10, 11, 11, 11, 11}, 120, false);
      this.sprites[1].addFrames(new int[]{12, 12, 13, 13, 11, 11, 11, 11}, 120, false);
      this.sprites[1].addFrames(new int[]{0, 1, 2, 2, 2, 3, 4, 5, 6, 7}, 270, false);
      this.sprites[1].addFrames(new int[]{14, 15, 16, 17, 18, 19, 20}, 120, false);
      this.sprites[1].addFrames(new int[]{21, 22, 23, 24, 25, 26}, 120, false);
      this.sprites[1].addFrames(new int[]{27, 28, 29, 30}, 120, false);
      this.sprites[1].addFrames(new int[]{30, 29, 28, 27}, 120, true);
      // Starts the idle animation at frame 0.
      this.sprites[1].advance(1, 0, 0, true);
      this.sprites[0].addFrames(new int[]{0}, 30, true);
      this.sprites[0].advance(1, 0, 0, false);
   }

   public static GameObject create(GameCanvas game, int worldX, int worldY, int type, int group, int spriteIndex) {
      speed = 2;
      kickOffsetX = 10;
      kickOffsetY = 75;
      minX = 400;
      maxX = 700;
      minY = -230;
      maxY = 50;
      farLeft = 500;
      farRight = 600;
      homeOffsetX = -40;
      homeY = 550;
      minTargetY = -50;
      maxTargetY = 50;
      stepSize = 5;
      runMargin = 15;
      stopMargin = 5;
      chaseRange = 40;
      // a 320x320 map uses half the distances
      if (game.tileMap.mapPixelHeight == 320 && game.tileMap.mapPixelWidth == 320) {
         // Halving uses integer division, so odd values round down: stopMargin 5 becomes 2 and
         // runMargin 15 becomes 7.
         speed /= 2;
         kickOffsetX /= 2;
         kickOffsetY /= 2;
         minX /= 2;
         maxX /= 2;
         minY /= 2;
         maxY /= 2;
         farLeft /= 2;
         farRight /= 2;
         homeOffsetX /= 2;
         homeY /= 2;
         minTargetY /= 2;
         maxTargetY /= 2;
         stepSize /= 2;
         runMargin /= 2;
         stopMargin /= 2;
         chaseRange /= 2;
      }

      // Sprite 0 is the shadow and sprite 1 the body, whose file is picked by spriteIndex; for
      // example, 2 loads sprites/front2.sif.
      return new Defender(new AnimatedSprite[]{new AnimatedSprite(game, "sprites/human_shadow.sif", 0, 0, 0, 0, 0, 0), new AnimatedSprite(game, "sprites/front" + spriteIndex + ".sif", 0, -100, 0, 0, 0, 0)}, worldX, worldY, 2, group);
   }

   public final void onInput(GameLevel level, Canvas input) {
   }

   public final void update(GameLevel level, int frame) {
      // The ball is fetched lazily because objects may not be flushed yet when the defender is
      // built.
      if (this.ball == null) {
         this.ball = level.objects[3];
      }

      // In "free" and "serviceBall" hitCount only decays, by 2 on each frame divisible by 90.
      if (this.state.equals("free") && this.hitCount > 0 && isMultipleOf(frame, 90)) {
         this.hitCount -= 2;
      }

      if (this.state.equals("serviceBall") && this.hitCount > 0 && isMultipleOf(frame, 90)) {
         this.hitCount -= 2;
      }

      if (this.state.equals("waitForBall")) {
         if (this.hitCount > 0 && isMultipleOf(frame, 90)) {
            this.hitCount -= 2;
         }

         // Contact with kind 3 is tested only while BallController.hitCount is 0 or 1 and the
         // ball's worldY is above -2300; checkCollisions stops at the first object of another
         // group that reports a positive result.
         if (BallController.hitCount == 0 || BallController.hitCount == 1) {
            if (((BallController)this.ball).worldY > -2300) {
               ++this.idleCount;
               level.checkCollisions(this, 3);
            }
         }
      }

      // With hitCount 0 this runs every 120th frame; with hitCount 130 it runs every 240th.
      if (this.state.equals("backToOriginalPosition") && isMultipleOf(frame, (this.hitCount / 120 + 1) * 120)) {
         this.moving = true;
         // A new animation is picked only when none is pending; the checks overwrite one another,
         // so the last condition that holds decides the animation.
         if (this.pendingSteps == 0) {
            if (minTargetY < this.worldY - stopMargin) {
               this.pendingSteps = this.sprites[1].setAnimation(8, 0);
               this.stepIndex = 0;
            }

            if (minTargetY > this.worldY + stopMargin) {
               this.pendingSteps = this.sprites[1].setAnimation(7, 0);
               this.stepIndex = 0;
            }

            if (homeY < this.worldX - stopMargin) {
               this.pendingSteps = this.sprites[1].setAnimation(7, 0);
               this.stepIndex = 0;
            }

            if (homeY > this.worldX + stopMargin) {
               this.pendingSteps = this.sprites[1].setAnimation(7, 0);
               this.stepIndex = 0;
            }
         }

         // Each axis that lies outside stopMargin moves by speed toward the value it is compared
         // with; for example, with speed 2, stopMargin 5, worldY 0 and minTargetY -50, worldY
         // drops to -2.
         if (minTargetY < this.worldY - stopMargin) {
            ++this.hitCount;
            this.worldY -= speed;
            this.moving = false;
         }

         if (minTargetY > this.worldY + stopMargin) {
            ++this.hitCount;
            this.worldY += speed;
            this.moving = false;
         }

         if (homeY < this.worldX - stopMargin) {
            ++this.hitCount;
            this.worldX -= speed;
            this.moving = false;
         }

         if (homeY > this.worldX + stopMargin) {
            ++this.hitCount;
            this.worldX += speed;
            this.moving = false;
         }

         // hitCount decays here only on a pass that took no step.
         if (this.hitCount > 0 && isMultipleOf(frame, 90) && this.moving) {
            this.hitCount -= 2;
         }
      }

      // Ball coordinates are divided by 10 to match the defender's units. The distance test
      // compares squared lengths, and while Chaser.attackEnabled is true the offset point is
      // always taken.
      if (this.state.equals("runForBall") && ((BallController)this.ball).inRally) {
         this.moving = true;
         // run to whichever of the two ball points is closer
         if (!Chaser.attackEnabled && (((BallController)this.ball).targetX / 10 - this.worldX) * (((BallController)this.ball).targetX / 10 - this.worldX) + (((BallController)this.ball).targetY / 10 - this.worldY) * (((BallController)this.ball).targetY / 10 - this.worldY) < (((BallController)this.ball).offsetX / 10 - this.worldX) * (((BallController)this.ball).offsetX / 10 - this.worldX) + (((BallController)this.ball).offsetY / 10 - this.worldY) * (((BallController)this.ball).offsetY / 10 - this.worldY)) {
            this.targetX = ((BallController)this.ball).targetX / 10;
            this.targetY = ((BallController)this.ball).targetY / 10;
         } else {
            this.targetX = ((BallController)this.ball).offsetX / 10;
            this.targetY = ((BallController)this.ball).offsetY / 10;
         }

         // Uses the same frame gate as the return home, but each step covers twice speed.
         if (isMultipleOf(frame, (this.hitCount / 120 + 1) * 120)) {
            if (this.pendingSteps == 0) {
               // The margins are asymmetric: with targetY 100, runMargin 15 and stopMargin 5, a
               // worldY above 115 steps down, below 105 steps up, and from 105 to 115 stays put. X
               // likewise uses stopMargin to the left and runMargin to the right.
               if (this.targetY + runMargin < this.worldY) {
                  this.pendingSteps = this.sprites[1].setAnimation(7, 0);
                  this.stepIndex = 0;
               }

               if (this.targetY + stopMargin > this.worldY) {
                  this.pendingSteps = this.sprites[1].setAnimation(8, 0);
                  this.stepIndex = 0;
               }

               if (this.targetX - stopMargin < this.worldX) {
                  this.pendingSteps = this.sprites[1].setAnimation(6, 0);
                  this.stepIndex = 0;
               }

               if (this.targetX - runMargin > this.worldX) {
                  this.pendingSteps = this.sprites[1].setAnimation(5, 0);
                  this.stepIndex = 0;
               }
            }

            if (this.targetY + runMargin < this.worldY) {
               ++this.hitCount;
               this.worldY -= speed << 1;
               this.moving = false;
            }

            if (this.targetY + stopMargin > this.worldY) {
               ++this.hitCount;
               this.worldY += speed << 1;
               this.moving = false;
            }

            if (this.targetX - stopMargin < this.worldX) {
               ++this.hitCount;
               this.worldX -= speed << 1;
               this.moving = false;
            }

            if (this.targetX - runMargin > this.worldX) {
               ++this.hitCount;
               this.worldX += speed << 1;
               this.moving = false;
            }

            // No axis moved, so the defender has arrived and waits for the ball.
            if (this.moving) {
               this.state = "waitForBall";
            }
         }
      }

      // A true result from advance is counted as one finished step of the current animation.
      if (this.pendingSteps > 0) {
         switch(this.sprites[1].animation) {
         case 2:
            if (this.sprites[1].advance(2, 0, frame, false)) {
               if (this.stepIndex < 3) {
                  // During the first three steps, worldY shifts by one toward or away depending on
                  // whether the ball's height is below 11 times the body cell height.
                  if (((BallController)this.ball).height < this.sprites[1].animSheet.cellHeight * 11) {
                     --this.worldY;
                  } else {
                     ++this.worldY;
                  }
               }

               // At stepIndex 6 the animation ends: the defender heads home and the ball's serving
               // flag is cleared.
               if (this.stepIndex == 6) {
                  this.state = "backToOriginalPosition";
                  ((BallController)this.ball).serving = false;
               }

               --this.pendingSteps;
               ++this.stepIndex;
            }
            break;
         case 3:
            if (this.sprites[1].advance(3, 0, frame, false)) {
               if (this.stepIndex < 3) {
                  if (((BallController)this.ball).height < this.sprites[1].animSheet.cellHeight * 11) {
                     --this.worldY;
                  } else {
                     ++this.worldY;
                  }
               } else if (this.stepIndex == 6) {
                  this.state = "backToOriginalPosition";
                  ((BallController)this.ball).serving = false;
               }

               --this.pendingSteps;
               ++this.stepIndex;
            }
            break;
         case 4:
            // Animation 4 pauses while the level reports a service fault; each finished step tests
            // contact with kind 4.
            if (!((GameScreen)level).serviceFault) {
               if (this.sprites[1].advance(4, 0, frame, false)) {
                  level.checkCollisions(this, 4);
                  --this.pendingSteps;
                  ++this.stepIndex;
               }
            }
            break;
         case 5:
            if (this.sprites[1].advance(5, 0, frame, true)) {
               --this.pendingSteps;
               ++this.stepIndex;
            }
            break;
         case 6:
            if (this.sprites[1].advance(6, 0, frame, true)) {
               --this.pendingSteps;
               ++this.stepIndex;
            }
            break;
         case 7:
            if (this.sprites[1].advance(7, 0, frame, true)) {
               --this.pendingSteps;
               ++this.stepIndex;
            }
            break;
         case 8:
            if (this.sprites[1].advance(8, 0, frame, true)) {
               --this.pendingSteps;
               ++this.stepIndex;
            }
         }
      } else {
         // Idle animation while nothing is pending.
         this.sprites[1].advance(1, 0, frame, true);
      }

      // Clamping comes after all moves, so any overshoot from a double step is cut back into the
      // box minX..maxX, minY..maxY.
      this.worldX = MathUtil.clamp(this.worldX, minX, maxX);
      this.worldY = MathUtil.clamp(this.worldY, minY, maxY);
      // isometric projection of the world position onto the screen
      this.sprites[0].x = this.worldY + this.worldX;
      // For example, worldX 500 and worldY -100 give a shadow at screen x 400, y 250 + 50 = 300.
      this.sprites[0].y = this.worldX / 2 - this.worldY / 2;
      // The body is drawn kickOffsetX to the right of the shadow and kickOffsetY above it.
      this.sprites[1].x = this.sprites[0].x + kickOffsetX;
      this.sprites[1].y = this.sprites[0].y - kickOffsetY;
   }

   /**
    * Only "go" and "free" change the state; any other command, and args, are ignored.
    */
   public final void onCommand(String command, int[] args) {
      if (command.equals("go")) {
         this.state = "runForBall";
      }

      if (command.equals("free")) {
         this.state = "free";
      }
   }

   /**
    * Always reports no contact.
    */
   public final int checkCollision(GameLevel level, GameObject other, int kind) {
      return 0;
   }
}
