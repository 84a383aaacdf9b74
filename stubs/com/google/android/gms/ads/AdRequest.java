// Stand-in for the ad library's request: it carries nothing, since the stand-in AdView loads no ads.
package com.google.android.gms.ads;

public final class AdRequest
{
	/**
	 * Offers only build(); the library's Builder also takes targeting such as keywords.
	 */
	public static final class Builder
	{
		public AdRequest build()
		{
			return new AdRequest();
		}
	}
}
