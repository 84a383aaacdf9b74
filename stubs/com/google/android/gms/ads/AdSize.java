// Stand-in for the ad library's banner size: only the standard banner, in dp.
package com.google.android.gms.ads;

public final class AdSize
{
	public static final AdSize BANNER = new AdSize(320, 50);

	/**
	 * Package-private fields here; the library exposes getWidth() and getHeight() and many more
	 * sizes.
	 */
	final int Width;
	final int Height;

	private AdSize(int width, int height)
	{
		Width = width;
		Height = height;
	}
}
