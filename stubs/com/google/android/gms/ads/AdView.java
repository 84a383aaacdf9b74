// Stand-in for the ad library's banner view, which no registry reachable here serves. It loads and
// shows no ads: it only holds the banner's place, as a grey box of the requested size.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdView extends View
{
	private AdSize m_Size;

	public AdView(Context context)
	{
		super(context);
		setBackgroundColor(Color.DKGRAY);
	}

	/**
	 * Ignores the ID, whereas the library's AdView keeps it to request ads for that unit.
	 */
	public void setAdUnitId(String adUnitId)
	{
	}

	public void setAdSize(AdSize size)
	{
		m_Size = size;
	}

	/**
	 * Requests nothing, unlike the library, which fetches and shows an ad.
	 */
	public void loadAd(AdRequest request)
	{
	}

	/**
	 * Empty here; the library's destroy releases the loaded ad and its resources.
	 */
	public void destroy()
	{
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension((int)(m_Size.Width*density), (int)(m_Size.Height*density));
	}
}
