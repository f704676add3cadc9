package jp.co.seltador.menuranking.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Host part: lets the framework's own TabHost.TabSpec run under Robolectric. */
@Implements(TabHost.TabSpec.class)
public class RealTabSpec {
}
