package jp.co.seltador.menuranking.common.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import jp.co.seltador.menuranking.R;

/**
 * LoadMoreListView with a pull-to-refresh header at position 0, so row i of the adapter is list
 * position i + 1. Pulling down at the top of the list opens the header; released past its full
 * height it calls onRefresh() and stays open showing progress until onRefreshCompleted().
 * getFlagRefreshComplete() is true from the start of a pull until then; the screens ignore row
 * taps meanwhile. No load-more starts while a refresh runs.
 */
public class RefreshAndLoadMoreListView extends LoadMoreListView {

	public interface OnLoadMoreListener extends LoadMoreListView.OnLoadMoreListener {
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int IDLE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	private OnRefreshListener mOnRefreshListener;
	private final LinearLayout mHeader;
	private final TextView mHeaderArrow;
	private final ProgressBar mHeaderProgress;
	private final TextView mHeaderText;
	private final int mHeaderHeight;
	private int mState = IDLE;
	/** Y where the current pull started, or -1 while no pull can start. */
	private float mPullStartY = -1;

	public RefreshAndLoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeaderHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		mHeader = new LinearLayout(context);
		mHeader.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		mHeader.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		LinearLayout content = new LinearLayout(context);
		content.setGravity(Gravity.CENTER);
		content.setMinimumHeight(mHeaderHeight);
		mHeaderArrow = new TextView(context);
		mHeaderArrow.setTextSize(22);
		mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mHeaderText = new TextView(context);
		mHeaderText.setText(R.string.common_dialog_loading);
		mHeaderText.setPadding(mHeaderHeight / 5, 0, 0, 0);
		content.addView(mHeaderArrow);
		content.addView(mHeaderProgress);
		content.addView(mHeaderText);
		mHeader.addView(content);
		addHeaderView(mHeader, null, false);
		setState(IDLE, 0);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	public void onRefreshCompleted() {
		setState(IDLE, 0);
	}

	public boolean getFlagRefreshComplete() {
		return mState != IDLE;
	}

	@Override
	protected boolean isLoadMoreBlocked() {
		return mState == REFRESHING;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mPullStartY = (mState != REFRESHING && isAtTop()) ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mState == REFRESHING) {
				break;
			}
			// A scroll that reaches the top can turn into a pull within the same gesture.
			if (mPullStartY < 0 && isAtTop()) {
				mPullStartY = ev.getY();
			}
			if (mPullStartY >= 0) {
				// The header opens at half the finger distance.
				int pull = (int) ((ev.getY() - mPullStartY) / 2);
				if (pull > 0 && isAtTop()) {
					setState(pull >= mHeaderHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH, pull);
					return true;
				}
				if (mState != IDLE) {
					setState(IDLE, 0);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mPullStartY = -1;
			if (mState == PULL_TO_REFRESH || mState == RELEASE_TO_REFRESH) {
				if (mState == RELEASE_TO_REFRESH && mOnRefreshListener != null) {
					setState(REFRESHING, mHeaderHeight);
					mOnRefreshListener.onRefresh();
				} else {
					setState(IDLE, 0);
				}
				// The list itself is told the gesture was cancelled, so the release is no tap.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private boolean isAtTop() {
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
	}

	private void setState(int state, int headerHeight) {
		mState = state;
		// The list measures a 0 height as unspecified, so the idle header is kept small by hiding its content.
		mHeader.getChildAt(0).setVisibility(state == IDLE ? View.GONE : View.VISIBLE);
		mHeaderArrow.setText(state == RELEASE_TO_REFRESH ? "\u2191" : "\u2193");
		mHeaderArrow.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
		mHeaderProgress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		mHeaderText.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		AbsListView.LayoutParams lp = (AbsListView.LayoutParams) mHeader.getLayoutParams();
		if (lp.height != headerHeight) {
			lp.height = headerHeight;
			mHeader.setLayoutParams(lp);
		}
	}
}
