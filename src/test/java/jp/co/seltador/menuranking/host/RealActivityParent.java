package jp.co.seltador.menuranking.host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host part: Robolectric's ShadowActivity answers getParent() from a field of its own that only its setParent
 * fills, and its finish() only marks the activity, so a child of a tab's ActivityGroup saw no parent and its
 * finish never reached the group. Here both go to the parent the framework attached (LocalActivityManager),
 * as on a device.
 */
@Implements(Activity.class)
public class RealActivityParent extends ShadowActivity {
    @RealObject
    private Activity real;

    @Implementation
    protected Activity getParent() {
        return ReflectionHelpers.getField(real, "mParent");
    }

    @Implementation
    protected void finish() {
        if (getParent() != null) {
            getParent().finishFromChild(real);
        } else {
            super.finish();
        }
    }
}
