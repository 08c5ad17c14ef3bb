package game;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.app.Headless;

/**
 * Runs game.TestStarter in MicroEmulator's headless mode, as the start command does in a window,
 * presses keys on its canvas and records what it asks of the phone.
 */
public final class Phone {
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;

    public final TestStarter midlet;
    final GameScreen game;
    final List<String> requests = new Vector<String>();
    volatile boolean destroyed;

    public Phone() {
        Headless.main(new String[] {"--appclassloader", "system", "game.TestStarter"});
        final MicroEmulator host = MIDletBridge.getMicroEmulator();
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {MicroEmulator.class}, (proxy, method, args) -> {
                    if (method.getName().equals("platformRequest")) {
                        requests.add((String) args[0]);
                        return Boolean.FALSE;
                    }
                    if (method.getName().equals("notifyDestroyed")) {
                        destroyed = true;
                    }
                    try {
                        return method.invoke(host, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                }));
        midlet = (TestStarter) MIDletBridge.getCurrentMIDlet();
        await("the canvas", () -> Display.getDisplay(midlet).getCurrent() instanceof GameScreen);
        game = (GameScreen) Display.getDisplay(midlet).getCurrent();
    }

    interface Condition {
        boolean holds();
    }

    /** Waits up to 60 s of the game's own time for the condition. */
    void await(String what, Condition condition) {
        for (long end = System.currentTimeMillis() + 60000; !condition.holds(); ) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            GameScreen.sleep(20);
        }
    }

    private DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
    }

    /** A key press that the game action names (Canvas.UP, FIRE, GAME_A ...) or a soft key code. */
    void press(int key) {
        int code = key < 0 ? key : game.getKeyCode(key);
        display().keyPressed(code);
        GameScreen.sleep(120);
        display().keyReleased(code);
        GameScreen.sleep(120);
    }

    void hold(int action, long millis) {
        int code = game.getKeyCode(action);
        display().keyPressed(code);
        GameScreen.sleep(millis);
        display().keyReleased(code);
    }

    /** The menu screen that the engine runs, or null. */
    MenuScreen menu() {
        return (MenuScreen) field(game, unnamed.GameCanvas.class, "screen");
    }

    public static Object field(Object target, Class<?> owner, String name) {
        try {
            java.lang.reflect.Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
