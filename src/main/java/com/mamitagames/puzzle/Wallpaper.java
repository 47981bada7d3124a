package com.mamitagames.puzzle;

/**
 * What the game asks of the Android host.
 */
public interface Wallpaper {
	/**
	 * imgPath names an asset; a missing one leaves the wallpaper unchanged.
	 */
	void SetWallPaper(String imgPath, int width, int height);

	void showStick();

	void showInterstitial();

	void showAds(boolean show);
}
