package jp.co.seltador.menuranking.common.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import jp.co.seltador.menuranking.common.util.ProcessExent;

/**
 * Image of the photo editor. While the circle is enabled it draws the focus circle over the
 * image: centre in view coordinates, radius as a focus value of ProcessExent (in pixels of the
 * shown bitmap), times the scale the screen shows the bitmap at.
 */
public class ImageViewCustom_021 extends ImageView {

	private final Paint mLight = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mDark = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float mCenterX;
	private float mCenterY;
	private int mRadius;
	private float mScale = 1f;
	private boolean mEnableCircle = false;

	public ImageViewCustom_021(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mLight.setStyle(Paint.Style.STROKE);
		mLight.setStrokeWidth(2 * density);
		mLight.setColor(0xE6FFFFFF);
		mDark.setStyle(Paint.Style.STROKE);
		mDark.setStrokeWidth(4 * density);
		mDark.setColor(0x66000000);
	}

	public void setCoordinatesCenter(float x, float y) {
		mCenterX = x;
		mCenterY = y;
		invalidate();
	}

	public void setEnableCircle(boolean enable) {
		mEnableCircle = enable;
		invalidate();
	}

	public void setRadius(int radius) {
		mRadius = radius;
		invalidate();
	}

	public void setScale(float scale) {
		mScale = scale;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Drawable d = getDrawable();
		if (!mEnableCircle || d == null) {
			return;
		}
		int size = Math.min(d.getIntrinsicWidth(), d.getIntrinsicHeight());
		float r = ProcessExent.focusRadius(mRadius, size) * mScale;
		canvas.drawCircle(mCenterX, mCenterY, r, mDark);
		canvas.drawCircle(mCenterX, mCenterY, r, mLight);
	}
}
