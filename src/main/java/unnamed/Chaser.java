/*
 * A level object that a player steers with the direction keys and that swings at the object in
 * slot 3 of the level. onInput starts a walk or attack sequence only while tag is 0. tag then
 * holds the sequence length and counts down once per animation step in update. update also moves
 * the object, starts swings when the ball comes close and falls back to idle when tag is 0. World
 * coordinates are clamped and projected into screen positions for a shadow sprite and a body
 * sprite. Tuning values are static and shared by all instances, and create rewrites them each time
 * it runs.
 */
package unnamed;

import game.MenuScreen;

public final class Chaser extends GameObject {
    /**
     * Starts true; while false, onInput never starts the attack sequence.
     */
    public static boolean attackEnabled;
    public boolean lastServeLeft = false;
    /**
     * Filled lazily in update from gameLevel.objects[3] and cast to BallController everywhere, so
     * that slot must hold one.
     */
    private GameObject target;    // ref to ball
    /**
     * Set when the attack sequence starts and cleared in update whenever the ball is out of reach.
     * While it is set, no automatic swing starts.
     */
    public boolean attacking;
    /**
     * Counts steps of the current sequence. The swing cases use it to play a voice on step 0,
     * nudge worldY on steps 0 to 2 and test for a hit on step 4.
     */
    public int attackFrame = 0;
    /**
     * Incremented on every update and zeroed on each move or attack step.
     */
    public int idleTicks = 0;
    private static int offsetX;
    private static int offsetY;
    // walk bounds
    private static int minX;
    private static int maxX;
    private static int minY;
    private static int maxY;
    /**
     * Assigned in create and halved with the rest for a 320 by 320 map.
     */
    public static int chaseRange;
    public static int detectRange;
    public static int minGap;
    public static int walkRangeX;
    public static int walkRangeY;
    public static int sightRange;
    public static int leaveRange;
    public static int attackRange;
    // movement
    private static int moveSpeed;
    /**
     * The ball's x, scaled down by 10, must exceed worldX by more than this for swing sequence 2
     * to be chosen over 3.
     */
    private static int approachGap;

    static {
        Chaser.attackEnabled = true;
    }

    /**
     * Queues twelve sequences on the body sprite, so this order fixes their 1-based indices. They
     * are 1 idle, 2 and 3 swings and 4 attack. Then come 5 to 8 left, right, up and down, and 9 to
     * 12 up-left, up-right, down-left and down-right. onInput and update rely on these numbers,
     * and only the last addFrames call finalizes.
     */
    private Chaser(final AnimatedSprite[] sprites, final int startX, final int startY, final int kind, final int slot) {
        super(sprites, kind, slot);
        this.attacking = false;
        this.layer = 3;
        this.worldX = startX;
        this.worldY = startY;
        int[] idleFrames;
        (idleFrames = new int[3])[0] = 7;
        idleFrames[1] = 17;
        idleFrames[2] = 30;
        // With duration 450, idle steps only on ticks that are multiples of 450.
        this.sprites[1].addFrames(idleFrames, 450, false);
        int[] hitRightFrames;
        (hitRightFrames = new int[8])[0] = 10;
        hitRightFrames[1] = 10;
        hitRightFrames[2] = 10;
        hitRightFrames[3] = 9;
        hitRightFrames[4] = 11;
        hitRightFrames[5] = 11;
        hitRightFrames[6] = 11;
        hitRightFrames[7] = 11;
        this.sprites[1].addFrames(hitRightFrames, 120, false);
        int[] hitLeftFrames;
        (hitLeftFrames = new int[8])[0] = 12;
        hitLeftFrames[1] = 13;
        hitLeftFrames[2] = 13;
        hitLeftFrames[3] = 13;
        hitLeftFrames[4] = 12;
        hitLeftFrames[5] = 11;
        hitLeftFrames[6] = 11;
        hitLeftFrames[7] = 11;
        this.sprites[1].addFrames(hitLeftFrames, 120, false);
        int[] attackFrames;
        (attackFrames = new int[10])[0] = 0;
        attackFrames[1] = 1;
        attackFrames[2] = 2;
        attackFrames[3] = 2;
        attackFrames[4] = 2;
        attackFrames[5] = 3;
        attackFrames[6] = 4;
        attackFrames[7] = 5;
        attackFrames[8] = 6;
        attackFrames[9] = 7;
        this.sprites[1].addFrames(attackFrames, 270, false);
        int[] walkLeftFrames;
        (walkLeftFrames = new int[7])[0] = 14;
        walkLeftFrames[1] = 15;
        walkLeftFrames[2] = 16;
        walkLeftFrames[3] = 17;
        walkLeftFrames[4] = 18;
        walkLeftFrames[5] = 19;
        walkLeftFrames[6] = 20;
        this.sprites[1].addFrames(walkLeftFrames, 90, false);
        int[] walkRightFrames;
        (walkRightFrames = new int[6])[0] = 21;
        walkRightFrames[1] = 22;
        walkRightFrames[2] = 23;
        walkRightFrames[3] = 24;
        walkRightFrames[4] = 25;
        walkRightFrames[5] = 26;
        this.sprites[1].addFrames(walkRightFrames, 90, false);
        int[] walkUpFrames;
        (walkUpFrames = new int[4])[0] = 27;
        walkUpFrames[1] = 28;
        walkUpFrames[2] = 29;
        walkUpFrames[3] = 30;
        this.sprites[1].addFrames(walkUpFrames, 90, false);
        int[] walkDownFrames;
        (walkDownFrames = new int[4])[0] = 30;
        walkDownFrames[1] = 29;
        walkDownFrames[2] = 28;
        walkDownFrames[3] = 27;
        this.sprites[1].addFrames(walkDownFrames, 90, false);
        int[] walkUpLeftFrames;
        (walkUpLeftFrames = new int[4])[0] = 27;
        walkUpLeftFrames[1] = 28;
        walkUpLeftFrames[2] = 29;
        walkUpLeftFrames[3] = 30;
        this.sprites[1].addFrames(walkUpLeftFrames, 90, false);
        int[] walkUpRightFrames;
        (walkUpRightFrames = new int[4])[0] = 27;
        walkUpRightFrames[1] = 28;
        walkUpRightFrames[2] = 29;
        walkUpRightFrames[3] = 30;
        this.sprites[1].addFrames(walkUpRightFrames, 90, false);
        int[] walkDownLeftFrames;
        (walkDownLeftFrames = new int[4])[0] = 30;
        walkDownLeftFrames[1] = 29;
        walkDownLeftFrames[2] = 28;
        walkDownLeftFrames[3] = 27;
        this.sprites[1].addFrames(walkDownLeftFrames, 90, false);
        int[] walkDownRightFrames;
        (walkDownRightFrames = new int[4])[0] = 30;
        walkDownRightFrames[1] = 29;
        walkDownRightFrames[2] = 28;
        walkDownRightFrames[3] = 27;
        this.sprites[1].addFrames(walkDownRightFrames, 90, true);
        // The sprite's animation starts at 0, so this call switches to sequence 1 and shows its
        // first frame without stepping.
        this.sprites[1].advance(1, 0, 0, true);
        // The shadow gets a one-frame sequence.
        this.sprites[0].addFrames(new int[]{0}, 30, true);
        this.sprites[0].advance(1, 0, 0, false);
    }

    /**
     * Sets every tuning value, then halves all of them with integer division for a 320 by 320 map.
     * For example, offsetY 85 becomes 42 and moveSpeed 2 becomes 1.
     */
    public static GameObject create(final GameCanvas gameCanvas, final int x, final int y, final int z, final int slot, final int spriteSet) {
        Chaser.offsetX = 15;
        Chaser.offsetY = 85;
        Chaser.minX = 400;
        Chaser.maxX = 700;
        Chaser.minY = -550;
        Chaser.maxY = -240;
        Chaser.detectRange = 500;
        Chaser.chaseRange = 600;
        Chaser.minGap = -440;
        Chaser.walkRangeX = 550;
        Chaser.walkRangeY = -350;
        Chaser.sightRange = 6300;
        Chaser.leaveRange = -6000;
        Chaser.attackRange = 40;
        Chaser.moveSpeed = 2;
        Chaser.approachGap = 16;
        if (gameCanvas.tileMap.mapPixelWidth == 320 && gameCanvas.tileMap.mapPixelHeight == 320) {
            Chaser.minX /= 2;
            Chaser.maxX /= 2;
            Chaser.minY /= 2;
            Chaser.maxY /= 2;
            Chaser.offsetX /= 2;
            Chaser.offsetY /= 2;
            Chaser.detectRange /= 2;
            Chaser.chaseRange /= 2;
            Chaser.minGap /= 2;
            Chaser.walkRangeX /= 2;
            Chaser.walkRangeY /= 2;
            Chaser.sightRange /= 2;
            Chaser.leaveRange /= 2;
            Chaser.attackRange /= 2;
            Chaser.moveSpeed /= 2;
            Chaser.approachGap /= 2;
        }
        // Sprite 0 is the shadow and sprite 1 the body sheet chosen by spriteSet, e.g. spriteSet 2
        // loads sprites/back2.sif. The body's leftMargin of -100 makes its halfHeight 0.
        return new Chaser(new AnimatedSprite[]{new AnimatedSprite(gameCanvas, "sprites/human_shadow.sif", 0, 0, 0, 0, 0, 0), new AnimatedSprite(gameCanvas, "sprites/back" + String.valueOf(spriteSet) + ".sif", 0, -100, 0, 0, 0, 0)}, x, y, 1, slot);
    }

    /**
     * Ignored while tag is above 0, so a started sequence runs to its end before new input counts.
     */
    public final void onInput(final GameLevel gameLevel, final Canvas input) {
        if (this.tag == 0) {
            // Walking is accepted only during a rally. Later checks overwrite earlier ones, so
            // holding left and up ends on sequence 9 rather than 5 or 7.
            if (((BallController) this.target).inRally) {
                if (input.left) {
                    this.tag = this.sprites[1].setAnimation(5, 0);
                    this.attackFrame = 0;
                }
                if (input.right) {
                    this.tag = this.sprites[1].setAnimation(6, 0);
                    this.attackFrame = 0;
                }
                if (input.up) {
                    this.tag = this.sprites[1].setAnimation(7, 0);
                    this.attackFrame = 0;
                }
                if (input.down) {
                    this.tag = this.sprites[1].setAnimation(8, 0);
                    this.attackFrame = 0;
                }
                if (input.left && input.up) {
                    this.tag = this.sprites[1].setAnimation(9, 0);
                    this.attackFrame = 0;
                }
                if ((input.right && input.up) || (input.up && input.right)) {
                    this.tag = this.sprites[1].setAnimation(10, 0);
                    this.attackFrame = 0;
                }
                if ((input.left && input.down) || (input.down && input.left)) {
                    this.tag = this.sprites[1].setAnimation(11, 0);
                    this.attackFrame = 0;
                }
                if ((input.right && input.down) || (input.down && input.right)) {
                    this.tag = this.sprites[1].setAnimation(12, 0);
                    this.attackFrame = 0;
                }
            }
            // The attack starts only outside a rally, with the level ready and attackEnabled set.
            // It is checked after walking, so it wins when both apply.
            if ((input.attack1 || input.attack2) && gameLevel.ready && !((BallController) this.target).inRally && Chaser.attackEnabled) {
                this.tag = this.sprites[1].setAnimation(4, 0);
                this.attackFrame = 0;
                this.attacking = true;
            }
            // Runs whenever tag was 0, so attackFrame is 0 after every such call.
            this.attackFrame = 0;
        }
    }

    public final void update(final GameLevel gameLevel, final int tick) {
        if (this.target == null) {
            this.target = gameLevel.objects[3];
        }
        // The ball's coordinates are divided by 10 before comparison. With attackRange 40 the ball
        // counts as near when its scaled x is within 39 and its scaled y within 59. Its scaled y
        // must also be greater than worldY - 8, and its height/15 must not exceed the body cell
        // height.
        if (Math.abs(((BallController) this.target).worldX / 10 - this.worldX) < Chaser.attackRange && Math.abs(((BallController) this.target).worldY / 10 - this.worldY) < Chaser.attackRange * 3 / 2 && this.worldY - Chaser.attackRange / 5 < ((BallController) this.target).worldY / 10 && ((BallController) this.target).height / 15 <= this.sprites[1].animSheet.cellHeight) {
            // A swing begins only on hit counts 0 or 1, during a rally, outside an attack and
            // while no swing is playing. It replaces any walk in progress because setAnimation
            // resets tag.
            if ((BallController.hitCount == 0 || BallController.hitCount == 1) && ((BallController) this.target).inRally && !this.attacking && this.sprites[1].animation != 3 && this.sprites[1].animation != 2) {
                if (((BallController) this.target).worldX / 10 > this.worldX + Chaser.approachGap) {
                    this.tag = this.sprites[1].setAnimation(2, 0);
                    this.attackFrame = 0;
                }
                else {
                    this.tag = this.sprites[1].setAnimation(3, 0);
                    this.attackFrame = 0;
                }
            }
        }
        else {
            // Out of reach clears attacking, so later swings can start again.
            this.attacking = false;
        }
        ++this.idleTicks;
        // tag above 0 means a sequence is still running. Each case decrements tag when advance
        // reports a step, so a 7-frame sequence ends after 7 steps.
        if (this.tag > 0) {
            switch (this.sprites[1].animation) {
                case 4: {
                    // Each step of the attack checks collisions with kind 2.
                    if (this.sprites[1].advance(4, 0, tick, false)) {
                        this.idleTicks = 0;
                        gameLevel.checkCollisions(this, 2);
                        --this.tag;
                        ++this.attackFrame;
                        break;
                    }
                    break;
                }
                case 2: {
                    if (this.sprites[1].advance(2, 0, tick, false)) {
                        // The voice plays once, on the first step; player1Char below 4 picks
                        // "man".
                        if (this.attackFrame == 0) {
                            if (MenuScreen.player1Char < 4) {
                                gameLevel.playSound("man");
                            }
                            else {
                                gameLevel.playSound("woman");
                            }
                        }
                        // During steps 0 to 2, worldY rises by 1 while the ball's height is under
                        // 8 body cell heights, e.g. under 512 for a 64-high cell, and falls by 1
                        // otherwise.
                        if (this.attackFrame < 3) {
                            if (((BallController) this.target).height < this.sprites[1].animSheet.cellHeight << 3) {
                                ++this.worldY;
                            }
                            else {
                                --this.worldY;
                            }
                        }
                        // On step 4 a hit is tested with kind 1, and only while the ball's worldY
                        // is below BallController.netLine.
                        if (this.attackFrame == 4 && ((BallController) this.target).worldY < BallController.netLine) {
                            gameLevel.checkCollisions(this, 1);
                        }
                        --this.tag;
                        ++this.attackFrame;
                    }
                    break;
                }
                case 3: {
                    if (this.sprites[1].advance(3, 0, tick, false)) {
                        if (this.attackFrame == 0) {
                            if (MenuScreen.player1Char < 4) {
                                gameLevel.playSound("man");
                            }
                            else {
                                gameLevel.playSound("woman");
                            }
                        }
                        if (this.attackFrame < 3) {
                            // Same as sequence 2 but with a threshold of 11 cell heights.
                            if (((BallController) this.target).height < this.sprites[1].animSheet.cellHeight * 11) {
                                ++this.worldY;
                            }
                            else {
                                --this.worldY;
                            }
                        }
                        if (this.attackFrame == 4 && ((BallController) this.target).worldY < BallController.netLine) {
                            gameLevel.checkCollisions(this, 1);
                        }
                        --this.tag;
                        ++this.attackFrame;
                    }
                    break;
                }
                case 5: {
                    // Walk cases move on every update while tag is above 0, not only on animation
                    // steps; the looping advance just counts tag down.
                    this.worldX -= moveSpeed;
                    this.idleTicks = 0;
                    if (this.sprites[1].advance(5, 0, tick, true)) {
                        --this.tag;
                        ++this.attackFrame;
                        break;
                    }
                    break;
                }
                case 6: {
                    this.worldX += moveSpeed;
                    this.idleTicks = 0;
                    if (this.sprites[1].advance(6, 0, tick, true)) {
                        --this.tag;
                        ++this.attackFrame;
                        break;
                    }
                    break;
                }
                case 7: {
                    // Sequence 7 raises worldY and sequence 8 lowers it.
                    this.worldY += moveSpeed;
                    this.idleTicks = 0;
                    if (this.sprites[1].advance(7, 0, tick, true)) {
                        --this.tag;
                        ++this.attackFrame;
                        break;
                    }
                    break;
                }
                case 8: {
                    this.worldY -= moveSpeed;
                    this.idleTicks = 0;
                    if (this.sprites[1].advance(8, 0, tick, true)) {
                        --this.tag;
                        ++this.attackFrame;
                        break;
                    }
                    break;
                }
                case 9: {
                    // Diagonals move the full moveSpeed on both axes per update.
                    this.worldY += moveSpeed;
                    this.worldX -= moveSpeed;
                    this.idleTicks = 0;
                    if (this.sprites[1].advance(9, 0, tick, true)) {
                        --this.tag;
                        ++this.attackFrame;
                        break;
                    }
                    break;
                }
                case 10: {
                    this.worldY += moveSpeed;
                    this.worldX += moveSpeed;
                    this.idleTicks = 0;
                    if (this.sprites[1].advance(10, 0, tick, true)) {
                        --this.tag;
                        ++this.attackFrame;
                        break;
                    }
                    break;
                }
                case 11: {
                    this.worldY -= moveSpeed;
                    this.worldX -= moveSpeed;
                    this.idleTicks = 0;
                    if (this.sprites[1].advance(11, 0, tick, true)) {
                        --this.tag;
                        ++this.attackFrame;
                        break;
                    }
                    break;
                }
                case 12: {
                    this.worldY -= moveSpeed;
                    this.worldX += moveSpeed;
                    this.idleTicks = 0;
                    if (this.sprites[1].advance(12, 0, tick, true)) {
                        --this.tag;
                        ++this.attackFrame;
                        break;
                    }
                    break;
                }
            }
        }
        else {
            // With tag 0 this returns to idle sequence 1, switching to it on the first call after
            // another sequence.
            this.sprites[1].advance(1, 0, tick, true);
        }
        // Runs after movement so no drawn frame is outside bounds. worldX is bounded by the
        // minX/maxX pair and worldY by the minY/maxY pair.
        this.worldX = MathUtil.clamp(this.worldX, Chaser.minX, Chaser.maxX);
        this.worldY = MathUtil.clamp(this.worldY, Chaser.minY, Chaser.maxY);
        // A 2:1 diamond projection. For example, worldX 500 and worldY -300 give a shadow at x 200
        // and y 250 + 150 = 400. With offsets 15 and 85, the body lands at 215, 315.
        this.sprites[0].x = this.worldY + this.worldX;
        this.sprites[0].y = this.worldX / 2 - this.worldY / 2;
        this.sprites[1].x = this.sprites[0].x + Chaser.offsetX;
        this.sprites[1].y = this.sprites[0].y - Chaser.offsetY;
    }

    public final void onCommand(final String command, final int[] args) {
        if (command.equals("active")) {}
    }

    /**
     * Reports 0 for every object and kind.
     */
    public final int checkCollision(final GameLevel gameLevel, final GameObject gameObject, final int kind) {
        return 0;
    }
}
