/*
 * Timed screen of type 2 whose constructor ignores its type argument; startRally schedules it with
 * 200, 200, 0.
 */
package game;

import unnamed.GameCanvas;
import unnamed.TimedScreen;

public final class ServeScreen extends TimedScreen {

	public ServeScreen(GameCanvas game, int type) {

		super(game, 2);
	}

	public final void onPrepare(GameCanvas game) {
	}

	public final void startRally() {

		schedule(200, 200, 0);
	}
}
