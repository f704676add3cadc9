package jp.co.seltador.menuranking.common.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root of one shop-message row (layout a500_message_item). An unread row shows a red dot at its
 * top-left corner, drawn over the children.
 */
public class VoteMessageItem extends RelativeLayout {

	private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean mUnread = false;

	public VoteMessageItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDotPaint.setColor(Color.RED);
	}

	public void setUnread(boolean unread) {
		if (mUnread != unread) {
			mUnread = unread;
			invalidate();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mUnread) {
			float r = 4 * getResources().getDisplayMetrics().density;
			canvas.drawCircle(2 * r, 2 * r, r, mDotPaint);
		}
	}
}
