/*
 * Checks the scoring, line calls, movement, sheet reading and paging rules on a GameScreen that
 * each test builds and steps by hand, with no frame loop. One headless Phone, started once for the
 * class, supplies the MIDlet. Before each test a match is loaded with the calls GameCanvas.load
 * makes, drawing into an offscreen 176 by 220 image. Tests set fields on the ball, player and
 * opponent, then call update or the rule methods with chosen tick values, so results do not depend
 * on timing. bounce is the shared step: it grounds the ball at a point with a given bounce count
 * and runs one ball update, where the tests expect points, faults and out calls to be decided.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import game.GameScreen;
import game.MenuScreen;
import game.Phone;

/**
 * The rules that the jobs rest on, on a match that GameScreen loads as in play but that the test
 * steps by itself.
 */
public class RulesTest {
    /**
     * Started once in startPhone; each test builds its own GameScreen on this MIDlet.
     */
    private static Phone phone;
    private GameScreen game;
    private BallController ball;
    private Defender opponent;
    private Chaser player;

    @BeforeClass
    public static void startPhone() {
        phone = new Phone();
    }

    @Before
    public void loadMatch() {
        // Player character 1 faces opponents 2 to 5 in that order, so every test loads the same
        // match.
        MenuScreen.player1Char = 1;
        MenuScreen.opponentOrder = new int[] {2, 3, 4, 5};
        game = new GameScreen(phone.midlet);
        game.width = 176;
        game.height = 220;
        ((GameCanvas) game).graphics = Image.createImage(176, 220).getGraphics();
        // These are GameCanvas.load's steps without the state flags. The loader must exist before
        // startGame and setupLayout, and the assertion expects those two calls to step it exactly
        // total times.
        game.loader = game.createServeScreen();
        game.startGame();
        game.setupLayout();
        ball = (BallController) game.ball;
        opponent = (Defender) game.computer1;
        player = (Chaser) game.player1;
        assertEquals(game.loader.total, game.loader.done);
    }

    /** The ball touches the ground at x, y on a ball update, after the given bounces. */
    private void bounce(int x, int y, int bounces) {
        // Ball coordinates are in tenths of the players' units, as the tests that multiply
        // player.worldX by 10 show. In secondBounce, y -3000 is the player's side and -1000 the
        // opponent's.
        ball.inRally = true;
        ball.height = 0;
        ball.worldX = x;
        ball.worldY = y;
        BallController.hitCount = bounces;
        ball.update(game, 120);
    }

    private void secondBounce(boolean playerSide) {
        // A second bounce gives the point to the other side, with Chaser attacks turned off.
        Chaser.attackEnabled = false;
        bounce(5500, playerSide ? -3000 : -1000, 1);
    }

    @Test
    public void scoreStepsToFortyThenDeuceAndAdvantage() {
        secondBounce(true);
        secondBounce(true);
        assertEquals(30, game.opponentPoints);
        secondBounce(true);
        assertEquals(40, game.opponentPoints);
        for (int i = 0; i < 3; i++) {
            secondBounce(false);
        }
        assertEquals(40, game.playerPoints);
        assertTrue(game.deuce);
        assertFalse(game.advantage);
        secondBounce(true);
        assertTrue(game.advantage);
        assertFalse(game.deuce);
        secondBounce(false);
        assertTrue(game.deuce);
        assertFalse(game.advantage);
        secondBounce(false);
        assertTrue(game.advantage);
        assertFalse(game.deuce);
        secondBounce(false);
        assertTrue(game.deuce && game.advantage);
        assertTrue(game.playerPoints > game.opponentPoints);
    }

    @Test
    public void pointFromFortyAgainstLessWinsTheGame() {
        // From 40 against 15, with no deuce before, one more point sets both flags at once.
        game.playerPoints = 40;
        game.opponentPoints = 15;
        secondBounce(false);
        assertTrue(game.deuce && game.advantage);
    }

    private void serveLands(int x, int y) {
        // With attacks on and lastServeLeft false, a first bounce is judged as a serve. x 5800 at
        // y -1500 lands in the box and x 5000 is a fault that scores nothing. The next fault, at y
        // -1000, gives the opponent 15 and leaves the player at 0, even though serviceFault was
        // cleared in between.
        Chaser.attackEnabled = true;
        player.lastServeLeft = false;
        bounce(x, y, 0);
    }

    @Test
    public void serviceBoxAndEverySecondFault() {
        serveLands(5800, -1500);
        assertFalse(game.serviceFault);
        serveLands(5000, -1500);
        assertTrue(game.serviceFault);
        assertEquals(0, game.opponentPoints);
        game.serviceFault = false;
        serveLands(5800, -1000);
        assertTrue(game.serviceFault);
        assertEquals(15, game.opponentPoints);
        assertEquals(0, game.playerPoints);
    }

    @Test
    public void outCallsGoToTheOtherSide() {
        // A first bounce outside the court is called out, and the point goes against the side the
        // ball landed on: at x 4000 on the player's side the player scores, and at x 7000 on the
        // opponent's side the opponent scores.
        Chaser.attackEnabled = false;
        bounce(4000, -3000, 0);
        assertTrue(game.outCall);
        assertEquals(15, game.playerPoints);
        game.outCall = false;
        Chaser.attackEnabled = false;
        bounce(7000, -1000, 0);
        assertTrue(game.outCall);
        assertEquals(15, game.opponentPoints);
    }

    @Test
    public void aBallInsideTheCourtIsNotCalled() {
        // A first bounce inside the court brings no call and no point; it only raises hitCount
        // from 0 to 1.
        Chaser.attackEnabled = false;
        bounce(5500, -3000, 0);
        assertFalse(game.outCall);
        assertEquals(0, game.playerPoints + game.opponentPoints);
        assertEquals(1, BallController.hitCount);
    }

    @Test
    public void opponentRunsForTheBallWaitsAndWalksHome() {
        ball.inRally = true;
        ball.worldY = -4000;
        // The "go" command starts the runForBall state while the ball is in play. offsetX and
        // offsetY are also in tenths. A ball 100 units to the side draws the opponent closer on
        // one update, and one within 10 switches it to waitForBall. From backToOriginalPosition at
        // (650, -200), x falls and y rises.
        opponent.onCommand("go", null);
        assertEquals("runForBall", opponent.state);
        Chaser.attackEnabled = true;
        ball.offsetX = (opponent.worldX + 100) * 10;
        ball.offsetY = (opponent.worldY - 30) * 10;
        int distance = Math.abs(opponent.worldX * 10 - ball.offsetX);
        opponent.update(game, 120);
        assertEquals("runForBall", opponent.state);
        assertTrue(Math.abs(opponent.worldX * 10 - ball.offsetX) < distance);
        ball.offsetX = (opponent.worldX + 10) * 10;
        ball.offsetY = (opponent.worldY - 10) * 10;
        opponent.update(game, 240);
        assertEquals("waitForBall", opponent.state);
        opponent.state = "backToOriginalPosition";
        opponent.worldX = 650;
        opponent.worldY = -200;
        opponent.update(game, 360);
        assertTrue(opponent.worldX < 650 && opponent.worldY > -200);
    }

    @Test
    public void contactNeedsTheBallWithinReach() {
        // Contact holds for hit 1 with the ball on the player's x, 100 tenths off in y and 300
        // high. It fails for hit 2, and fails again once the ball is moved attackRange further to
        // the side.
        ball.worldX = player.worldX * 10;
        ball.worldY = player.worldY * 10 + 100;
        ball.height = 300;
        assertTrue(game.rules.resolveContact(player, ball, 1));
        assertFalse(game.rules.resolveContact(player, ball, 2));
        ball.worldX += Chaser.attackRange * 10;
        assertFalse(game.rules.resolveContact(player, ball, 1));
    }

    @Test
    public void aPowerHitLandsInsideTheCourtWhenTheOpponentIsNearTheNet() {
        // After one update at tick 30, the ball is placed in reach and idleTicks set to 81, and
        // the hit comes out as a power hit. Its target must lie past netLine and no further than
        // the private bottomLimit.
        ball.update(game, 30);
        ball.worldX = player.worldX * 10;
        ball.worldY = player.worldY * 10 + 100;
        ball.height = 300;
        player.idleTicks = 81;
        opponent.worldY = -200;
        ball.checkCollision(game, player, 1);
        assertTrue(ball.powerHit);
        assertTrue(ball.targetY > BallController.netLine);
        assertTrue(ball.targetY <= (Integer) Phone.field(null, BallController.class, "bottomLimit"));
    }

    @Test
    public void loadLevelReadsTheStageItIsGiven() {
        // Stage 1 yields four rows; each row holds a class name and two numbers, as stage 2's
        // first row shows.
        assertEquals(4, game.loadLevel(1).length);
        assertEquals("[Net, 10, 20]", java.util.Arrays.toString(game.loadLevel(2)[0]));
    }

    @Test
    public void thePlayerSwingsAtABallInReach() {
        ball.inRally = true;
        BallController.hitCount = 0;
        player.attacking = false;
        // With the ball 20 units to the side in a new rally, one player update must set sprite 1
        // to animation 2.
        ball.worldX = (player.worldX + 20) * 10;
        ball.worldY = player.worldY * 10 + 100;
        ball.height = 300;
        player.update(game, 30);
        assertEquals(2, player.sprites[1].animation);
    }

    @Test
    public void scrollKeepsTheCameraInsideTheMap() {
        TileMap map = game.tileMap;
        // Scrolling 100 times in each direction pins the camera to the map size minus the screen
        // size, then back to 0, however large the step.
        for (int i = 0; i < 100; i++) {
            map.scroll(100000, 100000, 1);
        }
        assertEquals(map.mapPixelWidth - game.width, map.cameraX);
        assertEquals(map.mapPixelHeight - game.height, map.cameraY);
        for (int i = 0; i < 100; i++) {
            map.scroll(100000, 100000, -1);
        }
        assertEquals(0, map.cameraX);
        assertEquals(0, map.cameraY);
    }

    @Test
    public void sheetsReadTheirInvertedHeaders() {
        // The ball sheet has 6-pixel cells and 4 frames of six numbers each. The font's glyph row
        // 1 sits at x 7, y 0 and is 7 by 10.
        AnimSheet sheet = new AnimSheet(game, "sprites/ball.sif");
        assertEquals(6, sheet.cellWidth);
        assertEquals(4, sheet.frames.length);
        assertEquals("[0, 0, 6, 6, 0, 0]", java.util.Arrays.toString(sheet.frames[3]));
        FontSheet font = new FontSheet(game, "neuropol10biswhite");
        assertTrue(font.chars.startsWith("ABC"));
        assertEquals("[7, 0, 7, 10]", java.util.Arrays.toString(font.glyphs[1]));
    }

    @Test
    public void spriteStepsOnDueTicksAndHoldsTheLastFrame() {
        AnimatedSprite sprite = new AnimatedSprite(game, "sprites/ball.sif", 0, 0, 0, 0, 0, 0);
        // Frames 0, 1 and 2 step every 90 ms from the first advance at tick 0. advance reports
        // false at 60, true at 90 (frame 1) and true at 270 (frame 2). setAnimation(1, 0) returns
        // 3, and the next advance puts the frame at 0.
        sprite.addFrames(new int[] {0, 1, 2}, 90, true);
        sprite.advance(1, 0, 0, false);
        assertFalse(sprite.advance(1, 0, 60, false));
        assertTrue(sprite.advance(1, 0, 90, false));
        assertEquals(1, Phone.field(sprite, AnimatedSprite.class, "currentFrame"));
        sprite.advance(1, 0, 180, false);
        assertTrue(sprite.advance(1, 0, 270, false));
        assertEquals(2, Phone.field(sprite, AnimatedSprite.class, "currentFrame"));
        assertEquals(3, sprite.setAnimation(1, 0));
        sprite.advance(1, 0, 360, false);
        assertEquals(0, Phone.field(sprite, AnimatedSprite.class, "currentFrame"));
    }

    @Test
    public void slidesChangePagesThenShowTheMatch() {
        MenuScreen menu = new MenuScreen(game);
        assertEquals(1, game.renderMode);
        // schedule(3, 1) slides to page 3, and updates run until the page rests there, for at most
        // 200 updates. schedule(0, 2) ends the screen: renderMode drops to 0 and gameState becomes
        // 3, so the next frame would load a match.
        menu.schedule(3, 1);
        for (int i = 0; i < 200 && (menu.page != 3 || menu.swingX != 0); i++) {
            menu.update(game);
        }
        assertEquals(3, menu.page);
        menu.schedule(0, 2);
        for (int i = 0; i < 200 && game.renderMode == 1; i++) {
            menu.update(game);
        }
        assertEquals(0, game.renderMode);
        assertEquals(3, game.gameState);
    }
}
