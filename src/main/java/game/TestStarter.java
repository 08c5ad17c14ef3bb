/*
 * Starter that runs a GameScreen and opens a fixed promotion URL on exit.
 */
package game;

import bbs.framework.starter.BBSStarter;

import unnamed.GameCanvas;

public class TestStarter extends BBSStarter {

	public GameCanvas getGame() {
		return new GameScreen(this);
	}

	public String getUrl() {
		return "http://games.example/?partner=R20";
	}
}
