/*
 * Shows a dialog that cannot be cancelled and that blocks touches on the screen beneath it. The
 * transparent style uses a translucent theme and no content. Each progress style inflates
 * stopper_bg and sets its comment text to the string for that style. Each factory method builds
 * the instance for one style constant, and callers must call dismiss() to remove it.
 */
package jp.co.seltador.menuranking.common.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.seltador.menuranking.R;

public class ScreenStopper extends AlertDialog {

	/** 透過のみ */
	public static final int STYLE_STOPPER           = 0;

	/** 集計中 */
	public static final int STYLE_PROGRESS_PROCESS  = 1;

	/** 投票中 */
	public static final int STYLE_PROGRESS_VOTE     = 2;

	/** 下書き中 */
	public static final int STYLE_PROGRESS_DRAFT    = 3;

	/** ロード中 */
	public static final int STYLE_PROGRESS_LOADING  = 4;

	public static final int NONE           = -1;

	public ScreenStopper(Context context) {

		// Only this constructor applies Theme_Translucent; the style constructor keeps the default
		// theme, so STYLE_STOPPER passed there gives an empty dialog in the default theme.
		super(context, android.R.style.Theme_Translucent);
		createView(context, STYLE_STOPPER);
	}

	public ScreenStopper(Context context, int style) {

		super(context);
		createView(context, style);
	}

	public static ScreenStopper createScreenStopperTrans(Context context) {

		return new ScreenStopper(context);
	}

	public static ScreenStopper createScreenStopperProcess(Context context) {

		return new ScreenStopper(context, STYLE_PROGRESS_PROCESS);
	}

	public static ScreenStopper createScreenStopperVote(Context context) {

		return new ScreenStopper(context, STYLE_PROGRESS_VOTE);
	}

	public static ScreenStopper createScreenStopperDraft(Context context) {

		return new ScreenStopper(context, STYLE_PROGRESS_DRAFT);
	}

	public static ScreenStopper createScreenStopperLoading(Context context) {

		return new ScreenStopper(context, STYLE_PROGRESS_LOADING);
	}

	private void createView(Context context, int style) {

		// Because the dialog cannot be cancelled, the back key does not close it.
		this.setCancelable(false);

		if(style != STYLE_STOPPER) {

			LinearLayout view = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.stopper_bg, null);
			TextView tv = (TextView)view.findViewById(R.id.commontxtProgressComment);
			// A style outside 1 to 4, such as NONE, matches no case, so the layout is shown with
			// whatever text it defines itself.
			switch(style) {
				case STYLE_PROGRESS_PROCESS:
					tv.setText(context.getString(R.string.common_txtProgressProcess));
					break;
				case STYLE_PROGRESS_VOTE:
					tv.setText(context.getString(R.string.common_txtProgressVote));
					break;
				case STYLE_PROGRESS_DRAFT:
					tv.setText(context.getString(R.string.common_txtProgressDraft));
					break;
				case STYLE_PROGRESS_LOADING:
					tv.setText(context.getString(R.string.common_txtLoadingDetail));
					break;
			}

			this.setView(view);
		}
	}
}
