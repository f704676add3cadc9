package jp.co.seltador.menuranking.common.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

/**
 * The "umaso" bubbles: while started, bubbles rise from the bottom of the view, swaying and
 * growing. stopAnimation() stops new bubbles; once the last one has left the view (at once if
 * none is left, or if the view is detached), OnBubble.onBubbleStop() is called on the UI thread.
 */
public class BubblesView extends View {

	public interface OnBubble {
		void onBubbleStop();
	}

	private static final long FRAME_MS = 30;

	private static class Bubble {
		float x, y, r, speed, phase;
	}

	private OnBubble mOnBubble;
	private final ArrayList<Bubble> mBubbles = new ArrayList<Bubble>();
	private final Random mRandom = new Random();
	private final Paint mFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean mEmitting = false;
	private boolean mRunning = false;

	private final Runnable mFrame = new Runnable() {
		@Override
		public void run() {
			step();
		}
	};

	public BubblesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFill.setColor(0x66FFFFFF);
		mStroke.setColor(0xCCFFFFFF);
		mStroke.setStyle(Paint.Style.STROKE);
		mStroke.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
	}

	public void setOnBubble(OnBubble onBubble) {
		mOnBubble = onBubble;
	}

	public void startAnimation() {
		mEmitting = true;
		if (!mRunning) {
			mRunning = true;
			post(mFrame);
		}
	}

	public void stopAnimation() {
		mEmitting = false;
		if (!mRunning) {
			notifyStop();
		}
	}

	private void step() {
		int w = getWidth();
		int h = getHeight();
		float frames = 1000f / FRAME_MS;
		if (mEmitting && w > 0 && h > 0) {
			// One or two new bubbles per frame, radius 3%..8% of the width, crossing the view in
			// 0.8..1.6 s.
			for (int n = 1 + mRandom.nextInt(2); n > 0; n--) {
				Bubble b = new Bubble();
				b.r = w * (0.03f + mRandom.nextFloat() * 0.05f);
				b.x = mRandom.nextFloat() * w;
				b.y = h + b.r;
				b.speed = h / (frames * (0.8f + mRandom.nextFloat() * 0.8f));
				b.phase = mRandom.nextFloat() * 6.28f;
				mBubbles.add(b);
			}
		}
		for (Iterator<Bubble> it = mBubbles.iterator(); it.hasNext();) {
			Bubble b = it.next();
			b.y -= b.speed;
			b.r *= 1.01f;
			b.phase += 0.3f;
			b.x += (float) Math.sin(b.phase) * b.r * 0.15f;
			if (b.y + b.r < 0) {
				it.remove();
			}
		}
		invalidate();
		if (mEmitting || !mBubbles.isEmpty()) {
			postDelayed(mFrame, FRAME_MS);
		} else {
			mRunning = false;
			notifyStop();
		}
	}

	private void notifyStop() {
		if (mOnBubble != null) {
			mOnBubble.onBubbleStop();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Bubble b : mBubbles) {
			canvas.drawCircle(b.x, b.y, b.r, mFill);
			canvas.drawCircle(b.x, b.y, b.r, mStroke);
			canvas.drawCircle(b.x - b.r * 0.4f, b.y - b.r * 0.4f, b.r * 0.2f, mStroke);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeCallbacks(mFrame);
		mBubbles.clear();
		mEmitting = false;
		if (mRunning) {
			mRunning = false;
			notifyStop();
		}
	}
}
