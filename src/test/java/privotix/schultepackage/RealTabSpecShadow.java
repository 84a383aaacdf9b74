package privotix.schultepackage;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Replaces Robolectric's stock TabSpec shadow, so the real TabHost.TabSpec runs. */
@Implements(TabHost.TabSpec.class)
public class RealTabSpecShadow
{
}
