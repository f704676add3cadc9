/*
 * Guesses whether the soft keyboard is open by comparing the root view's height with the window's
 * visible frame on each global layout, and reports the result to an OnKeyBoardListener. The
 * constructor registers the layout listener at once, and remove() unregisters it. onKeyBoardShow
 * fires on every layout pass while the gap is over 100 px, but onKeyBoardHide fires only once per
 * change from shown to hidden.
 */
package jp.co.seltador.menuranking.common.util;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * キーボード監視
 */
public class KeyBoardDetector {
	private boolean isKeyboardShown = false;
	private OnKeyBoardListener listener;
	private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
	private View root;// 確認するView

	public KeyBoardDetector(View root, OnKeyBoardListener listener) {
		this.root = root;
		this.listener = listener;
		init();
	}

	@SuppressLint("NewApi")
	public void remove() {

		if (root == null || layoutListener == null) {
			return;
		}
		// SDKのバージョン別呼び先の切り替え
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			root.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
		}
		else {
			root.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
		}
	}

	private void init() {
		layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				root.getWindowVisibleDisplayFrame(r);// Viewの可視領域

				// For example, a root view 1920 px high with a visible frame from 0 to 1100 gives
				// a difference of 820, which counts as shown.
				int heightDiff = root.getRootView().getHeight() - (r.bottom - r.top);

				if (heightDiff > 100) { // if more than 100 pixels, its probably a
										// keyboard...
					isKeyboardShown = true;
					listener.onKeyBoardShow();
				}
				else {
					if (isKeyboardShown) {
						listener.onKeyBoardHide();
						isKeyboardShown = false;
					}
				}
			}
		};

		root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
	}

	public interface OnKeyBoardListener {
		public void onKeyBoardShow();

		public void onKeyBoardHide();
	}

}
