package jp.co.seltador.menuranking.common.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import jp.co.seltador.menuranking.common.util.Util;

/**
 * Tip balloon of the photo editor's shading button, shown just below the button. A tap on it or
 * outside it closes it.
 */
public class QuickAction {

	private static final String TIP = "シェーディングをONにして写真をタッチすると、タッチした所を残して周りが暗くなります。";

	private final PopupWindow mWindow;

	public QuickAction(Context context) {
		TextView tip = new TextView(context);
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		tip.setPadding(pad, pad, pad, pad);
		tip.setText(TIP);
		tip.setTextColor(Color.WHITE);
		tip.setTypeface(Util.getFont());
		mWindow = new PopupWindow(tip, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mWindow.setBackgroundDrawable(new ColorDrawable(0xDD333333));
		mWindow.setOutsideTouchable(true);
		tip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWindow.dismiss();
			}
		});
	}

	public void show(View anchor) {
		if (!mWindow.isShowing()) {
			mWindow.showAsDropDown(anchor);
		}
	}
}
