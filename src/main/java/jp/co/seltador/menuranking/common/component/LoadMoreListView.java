package jp.co.seltador.menuranking.common.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import jp.co.seltador.menuranking.R;

/**
 * ListView with a "loading" footer after the last row. When the user scrolls the footer into
 * view, onLoadMore() is called once; the list calls it again only after onLoadMoreComplete().
 * setFooterVisible(false) hides the footer (no more pages), which also stops further calls. The
 * footer stays in the list while hidden, so it is always the position after the last row.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private OnLoadMoreListener mOnLoadMoreListener;
	private final LinearLayout mFooterContent;
	private boolean mIsLoadingMore = false;
	private boolean mFooterRemoved = false;
	private int mScrollState = SCROLL_STATE_IDLE;

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The content sits in a frame of wrap height, so hiding the content shrinks the row to 0.
		FrameLayout footer = new FrameLayout(context);
		mFooterContent = new LinearLayout(context);
		mFooterContent.setGravity(Gravity.CENTER);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		mFooterContent.setPadding(pad, pad, pad, pad);
		mFooterContent.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
		TextView text = new TextView(context);
		text.setText(R.string.common_dialog_loading);
		text.setPadding(pad, 0, 0, 0);
		mFooterContent.addView(text);
		footer.addView(mFooterContent);
		addFooterView(footer, null, false);
		super.setOnScrollListener(this);
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		mOnLoadMoreListener = listener;
	}

	public void onLoadMoreComplete() {
		mIsLoadingMore = false;
	}

	public boolean isLoadingMore() {
		return mIsLoadingMore;
	}

	public void setFooterVisible(boolean visible) {
		mFooterRemoved = !visible;
		mFooterContent.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public boolean isFooterRemoved() {
		return mFooterRemoved;
	}

	public boolean isListScrollIdle() {
		return mScrollState == SCROLL_STATE_IDLE;
	}

	/**
	 * True while a subclass does not want a load-more to start (RefreshAndLoadMoreListView while
	 * refreshing).
	 */
	protected boolean isLoadMoreBlocked() {
		return false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Only a scroll by the user starts a load, so a list that fits on the screen, or one set
		// back by setSelection after a failed page, does not load on its own.
		if (mOnLoadMoreListener == null || mIsLoadingMore || mFooterRemoved || isLoadMoreBlocked()
				|| mScrollState == SCROLL_STATE_IDLE || visibleItemCount == totalItemCount) {
			return;
		}
		if (firstVisibleItem + visibleItemCount >= totalItemCount) {
			mIsLoadingMore = true;
			mOnLoadMoreListener.onLoadMore();
		}
	}
}
