/*
 * Robolectric shadow whose destroy() runs in place of AdView's and sets a flag that OptionsTest
 * reads through Shadow.extract.
 */
package privotix.schultepackage;

import com.google.android.gms.ads.AdView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowView;

/** Records whether the app destroyed an ad view, which a real ad view needs to release its ad. */
@Implements(AdView.class)
public class AdViewShadow extends ShadowView
{
	/**
	 * Stays true once set; nothing clears it.
	 */
	boolean m_Destroyed;

	@Implementation
	public void destroy()
	{
		m_Destroyed = true;
	}
}
