package jp.co.seltador.menuranking.host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host part: an activity started by a LocalActivityManager (a tab, a tab's stack) sees its parent as on a device;
 * Robolectric's ShadowActivity answers getParent() from a field of its own that nothing sets.
 */
@Implements(Activity.class)
public class RealActivity extends ShadowActivity {

    @Implementation
    protected Activity getParent() {
        return ReflectionHelpers.getField(realActivity, "mParent");
    }
}
