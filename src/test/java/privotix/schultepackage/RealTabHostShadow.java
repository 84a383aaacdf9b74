package privotix.schultepackage;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Replaces Robolectric's stock TabHost shadow, whose getTabWidget() looks in the activity's content
 * view and whose addTab attaches no content. With no methods here, the real framework TabHost runs.
 */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup
{
}
