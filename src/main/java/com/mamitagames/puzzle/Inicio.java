package com.mamitagames.puzzle;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL10;

/**
 * The game's entry point. The puzzle game itself is not in these sources:
 * this keeps the host and clears the screen each frame.
 */
public class Inicio implements ApplicationListener {
	private final Wallpaper wallpaper;

	/**
	 * The host is kept for the game to call back into Android.
	 */
	public Inicio(Wallpaper wallpaper) {
		this.wallpaper = wallpaper;
	}

	@Override
	public void create() {
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void render() {
		// Opaque black each frame, so no earlier frame's pixels remain.
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
	}
}
