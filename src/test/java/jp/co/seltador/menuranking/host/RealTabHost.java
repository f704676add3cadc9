package jp.co.seltador.menuranking.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Host part: lets the framework's own TabHost run under Robolectric. */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
}
