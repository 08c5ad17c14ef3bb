/*
 * Drives the whole game through Phone, with a new headless MIDlet for each test. Each test presses
 * keys, then polls GameScreen, MenuScreen and SoundPlayer fields until the state it expects
 * appears. The helpers build on one another: toMainMenu waits for the splash page and fires into
 * page 2, and toMatch goes on from page 2 to page 4 and into play (gameState 5). An assertion made
 * straight after a press relies on the frame loop having run during the 240 ms of sleeps that
 * Phone.press adds. The @After hook ends the loops and releases the sound players before the next
 * test starts.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import org.microemu.MIDletBridge;

import unnamed.BallController;
import unnamed.Screen;
import unnamed.SoundPlayer;

/**
 * One test a job of the game, each on a newly started game.TestStarter, played with its keys.
 */
public class JobsTest {
    private Phone phone;
    private GameScreen game;

    @Before
    public void start() {
        // what a new start of the MIDlet suite begins with
        MenuScreen.player1Char = -1;
        MenuScreen.player2Char = -1;
        phone = new Phone();
        game = phone.game;
        phone.await("the menu", () -> phone.menu() != null);
    }

    @After
    public void stop() {
        // State 10 makes both frameLoop and pauseLoop leave their while loops; the 300 ms sleep
        // gives the loop threads time to see it before the sound players are released.
        game.gameState = 10;
        GameScreen.sleep(300);
        SoundPlayer.releaseAll();
    }

    private int page() {
        // page and selected are declared on Screen, so Phone.field looks them up on that class and
        // reads them from the MenuScreen instance.
        return (Integer) Phone.field(phone.menu(), Screen.class, "page");
    }

    private int selected() {
        return (Integer) Phone.field(phone.menu(), Screen.class, "selected");
    }

    /** Waits for the page to have slid in, at rest. */
    private void awaitPage(int page) {
        phone.await("page " + page, () -> phone.menu() != null && page() == page
                && phone.menu().swingX == 0 && phone.menu().swingY == 0);
        // The extra 100 ms leaves a margin before the caller's next key press.
        GameScreen.sleep(100);
    }

    private void toMainMenu() {
        awaitPage(1);
        // Fire on the splash page (1) leads to the main menu (2).
        phone.press(Canvas.FIRE);
        awaitPage(2);
    }

    /** From the main menu: TOURNAMENT, pick with right presses, fire; waits for play. */
    private void toMatch(int rights) {
        phone.press(Canvas.FIRE);
        awaitPage(4);
        for (int i = 0; i < rights; i++) {
            phone.press(Canvas.RIGHT);
        }
        phone.press(Canvas.FIRE);
        phone.await("play", () -> game.gameState == 5);
    }

    @Test
    public void startShowsTheSplashPage() {
        assertEquals(2, game.gameState);
        assertEquals(1, game.renderMode);
        awaitPage(1);
        assertTrue(game.width > 0 && game.height > 0);
    }

    @Test
    public void menuMovesTheHighlightWithinItsRows() {
        toMainMenu();
        // The main menu's highlight runs over rows 1 to 4 and clamps at the ends: UP on row 1
        // stays at 1, five DOWNs stop at 4, and UP then gives 3.
        assertEquals(1, selected());
        phone.press(Canvas.UP);
        assertEquals(1, selected());
        for (int i = 0; i < 5; i++) {
            phone.press(Canvas.DOWN);
        }
        assertEquals(4, selected());
        phone.press(Canvas.UP);
        assertEquals(3, selected());
    }

    @Test
    public void optionsToggleTheirFlagsAndMusic() throws Exception {
        toMainMenu();
        // Row 2 opens the options page (3), whose rows are sounds, music and vibra, and row 4 goes
        // back to page 2. The labels array is read only once, so the test expects each label to
        // change in place.
        phone.press(Canvas.DOWN);
        phone.press(Canvas.FIRE);
        awaitPage(3);
        phone.press(Canvas.FIRE);
        assertTrue(game.soundOn);
        String[][] labels = (String[][]) Phone.field(phone.menu(), Screen.class, "labels");
        assertEquals("SOUNDS ON", labels[2][0]);
        phone.press(Canvas.DOWN);
        phone.press(Canvas.FIRE);
        assertTrue(game.musicOn);
        assertEquals("MUSIC ON", labels[2][1]);
        // With music on, the player of the menu track must reach STARTED; the next fire turns
        // music off, and the player must then leave STARTED.
        Player music = musicPlayer();
        phone.await("the music", () -> music.getState() == Player.STARTED);
        phone.press(Canvas.FIRE);
        assertFalse(game.musicOn);
        phone.await("the music to stop", () -> music.getState() != Player.STARTED);
        phone.press(Canvas.DOWN);
        phone.press(Canvas.FIRE);
        assertTrue(game.vibraOn);
        assertEquals("VIBRA ON", labels[2][2]);
        phone.press(Canvas.DOWN);
        phone.press(Canvas.FIRE);
        awaitPage(2);
    }

    private static Player musicPlayer() {
        // SoundPlayer keeps its players in a static Hashtable keyed by name, read with a null
        // target; the Player checked is the player field of the "menuMusic" entry.
        java.util.Hashtable players = (java.util.Hashtable) Phone.field(null, SoundPlayer.class, "players");
        return (Player) Phone.field(players.get("menuMusic"), SoundPlayer.class, "player");
    }

    @Test
    public void moreGamesOpensThePromotionPage() {
        toMainMenu();
        phone.press(Canvas.DOWN);
        phone.press(Canvas.DOWN);
        phone.press(Canvas.FIRE);
        // Phone's proxy records each platformRequest address instead of opening it, so row 3 is
        // checked through the single request it leaves.
        phone.await("the page", () -> phone.requests.size() == 1);
        assertEquals("http://games.example/?partner=R20", phone.requests.get(0));
    }

    @Test
    public void quitEndsTheGameAndOpensThePromotionPage() {
        toMainMenu();
        // Row 4 quits: the MIDlet must notify that it is destroyed, gameState must be 10, the
        // midlet reference must be dropped, and the same request must be made.
        for (int i = 0; i < 3; i++) {
            phone.press(Canvas.DOWN);
        }
        phone.press(Canvas.FIRE);
        phone.await("the end", () -> phone.destroyed);
        assertEquals(10, game.gameState);
        assertEquals(null, game.midlet);
        assertEquals("http://games.example/?partner=R20", phone.requests.get(0));
    }

    @Test
    public void characterSelectSetsPlayerAndOpponents() {
        toMainMenu();
        // Two RIGHTs from the first pick select character 3; the other four characters become the
        // opponents in ascending order, and player2Char is the first of them.
        toMatch(2);
        assertEquals(3, MenuScreen.player1Char);
        assertEquals(1, MenuScreen.player2Char);
        assertEquals("[1, 2, 4, 5]", java.util.Arrays.toString(MenuScreen.opponentOrder));
        // the pick leaves the music setting as it was
        assertFalse(game.musicOn);
    }

    @Test
    public void aMatchLoadsWithProgress() {
        toMainMenu();
        toMatch(0);
        assertTrue(game.ready);
        assertTrue(game.running);
        // A loaded match shows a loader total of 10 steps and 4 court objects, on a map wider and
        // taller than 320 pixels.
        assertEquals(10, game.loader.total);
        assertEquals(4, game.objects.length);
        assertTrue(game.tileMap.mapPixelWidth > 320 && game.tileMap.mapPixelHeight > 320);
    }

    @Test
    public void theServeReachesTheOpponentsSideAndArrowsWalk() {
        toMainMenu();
        toMatch(0);
        BallController ball = (BallController) game.ball;
        // GAME_A serves. The serve's target lies past netLine, and the test waits for the ball
        // itself to cross the line. Holding LEFT for 600 ms must then lower player1's worldX,
        // because held keys are read on every frame.
        phone.press(Canvas.GAME_A);
        phone.await("the serve", () -> ball.inRally);
        assertTrue(ball.targetY > BallController.netLine);
        phone.await("the ball over the net", () -> ball.worldY > BallController.netLine);
        int x = game.player1.worldX;
        phone.hold(Canvas.LEFT, 600);
        assertTrue(game.player1.worldX < x);
    }

    @Test
    public void aPointIsScoredAndCalled() {
        toMainMenu();
        toMatch(0);
        BallController ball = (BallController) game.ball;
        // a service fault leaves the serve to the player again
        phone.await("a point", () -> {
            if (!ball.inRally) {
                phone.press(Canvas.GAME_A);
            }
            return game.playerPoints + game.opponentPoints > 0;
        });
        // The first point of a game is worth 15 to whichever side wins it; the rally then ends and
        // the ball waits for a new serve.
        assertEquals(15, game.playerPoints + game.opponentPoints);
        phone.await("the next serve", () -> !ball.inRally);
    }

    /** The score that the last point of a game leaves, as BallController sets it. */
    private void winGame(boolean player) {
        // 55 points with both deuce and advantage set is taken as the end of a game won by that
        // side; RulesTest also expects both flags to be set on a won game.
        game.playerPoints = player ? 55 : 0;
        game.opponentPoints = player ? 0 : 55;
        game.deuce = true;
        game.advantage = true;
    }

    @Test
    public void theTournamentRunsFromLevelOneToChampion() {
        toMainMenu();
        toMatch(0);
        // At each of levels 2 to 4, a won game passes through state 7 with level already raised.
        // The next match then loads with opponentOrder[level - 1] as the opponent and the score
        // reset. The win after level 4 returns to the menu with level 1 and the pick cleared.
        for (int level = 2; level <= 4; level++) {
            winGame(true);
            phone.await("the won level", () -> game.gameState == 7);
            assertEquals(level, game.level);
            phone.await("the next opponent", () -> game.gameState == 5);
            assertEquals(MenuScreen.opponentOrder[level - 1], MenuScreen.player2Char);
            assertEquals(0, game.playerPoints);
        }
        winGame(true);
        phone.await("the menu", () -> game.gameState == 2 && phone.menu() != null);
        assertEquals(1, game.level);
        assertEquals(-1, MenuScreen.player1Char);
    }

    @Test
    public void aLostGameIsOutOfTheTournament() {
        toMainMenu();
        toMatch(0);
        // A lost game goes to state 9 and from there to the menu, resetting level and the player's
        // pick just as a tournament win does.
        winGame(false);
        phone.await("out", () -> game.gameState == 9);
        phone.await("the menu", () -> game.gameState == 2);
        assertEquals(1, game.level);
        assertEquals(-1, MenuScreen.player1Char);
    }

    @Test
    public void softKeyAndMidletPauseFreezeTheMatch() {
        toMainMenu();
        toMatch(0);
        BallController ball = (BallController) game.ball;
        phone.press(Canvas.GAME_A);
        phone.await("the serve", () -> ball.inRally);
        // The left soft key toggles pause through handleKey: the ball must not move during 500 ms
        // of pause and must move again after resume. Calling pauseApp and startApp through the
        // emulator's MIDlet access must pause and resume the match in the same way.
        phone.press(Phone.LEFT_SOFT);
        assertEquals(6, game.gameState);
        int x = ball.worldX;
        int y = ball.worldY;
        GameScreen.sleep(500);
        assertEquals(x, ball.worldX);
        assertEquals(y, ball.worldY);
        phone.press(Phone.LEFT_SOFT);
        assertEquals(5, game.gameState);
        phone.await("the ball to move", () -> ball.worldY != y);
        MIDletBridge.getMIDletAccess(phone.midlet).pauseApp();
        assertEquals(6, game.gameState);
        try {
            MIDletBridge.getMIDletAccess(phone.midlet).startApp();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        assertEquals(5, game.gameState);
    }

    @Test
    public void menuKeyKeepsCharacterAndMapForTheNextMatch() {
        toMainMenu();
        toMatch(1);
        // The map index is read before the right soft key leaves for the menu. player1Char
        // survives that step, so fire on the main menu's first row starts a match at once with the
        // same character and map, without the character page.
        Object map = Phone.field(game, GameScreen.class, "mapIndex");
        phone.press(Phone.RIGHT_SOFT);
        phone.await("the menu", () -> game.gameState == 2 && phone.menu() != null);
        assertEquals(2, MenuScreen.player1Char);
        toMainMenu();
        phone.press(Canvas.FIRE);
        phone.await("play", () -> game.gameState == 5);
        assertEquals(2, MenuScreen.player1Char);
        assertEquals(map, Phone.field(game, GameScreen.class, "mapIndex"));
        // only that one match: the next one picks a map again
        assertEquals(false, Phone.field(game, GameScreen.class, "randomSeeded"));
    }
}
