package jp.co.seltador.menuranking.host;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;

/** Host part: lets the framework's own ActivityGroup and LocalActivityManager run under Robolectric. */
@Implements(ActivityGroup.class)
public class RealActivityGroup extends RealActivity {
}
