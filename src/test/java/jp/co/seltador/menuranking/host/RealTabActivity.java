package jp.co.seltador.menuranking.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;

/** Host part: lets the framework's own TabActivity run under Robolectric (its built-in shadow is a fake). */
@Implements(TabActivity.class)
public class RealTabActivity extends RealActivity {
}
