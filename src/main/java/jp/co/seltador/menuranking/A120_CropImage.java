/*
 * Shows a picture behind a centred square frame, lets the user drag and pinch it, and passes the
 * frame-covered part of the picture to the next editing screen. onCreate sizes the frame. A
 * one-shot layout listener then calls initData, which decodes, rotates and scales the picture, and
 * after 100 ms centres it on the frame. The placement lives in m_imgX, m_imgY and m_imgScale:
 * onTouch changes them and every setter rebuilds the view matrix from them. onDecide computes the
 * frame/image intersection and opens the next screen. A copy of the bitmap goes to the shared
 * bitmapCache, under a key chosen by the "post" entry of AppData. onPause and onResume use that
 * copy or TwiccaData.IMAGE to release the bitmap while away and restore it on return.
 */
package jp.co.seltador.menuranking;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import java.io.InputStream;
import java.util.HashMap;

import jp.co.seltador.menuranking.command.base.BaseActivity;
import jp.co.seltador.menuranking.command.base.SeltadorPhotoTabActivity;
import jp.co.seltador.menuranking.command.base.TabGroupActivity;
import jp.co.seltador.menuranking.command.log.DLog;
import jp.co.seltador.menuranking.common.component.ImageViewCustom_021;
import jp.co.seltador.menuranking.common.util.AppData;
import jp.co.seltador.menuranking.common.util.BitmapCache;
import jp.co.seltador.menuranking.common.util.ProcessExent;
import jp.co.seltador.menuranking.common.util.ScreenStopper;
import jp.co.seltador.menuranking.common.util.Util;
import jp.co.seltador.menuranking.twicca.TwiccaData;

/**
 * Show Image with frame to crop + allow move and zoom.
 * 
 */
public class A120_CropImage extends BaseActivity implements View.OnTouchListener {

    // ===============================================
    // Static fields, constants

	public final static String Image_tmp_1 = "image_tmp_1";

	/**
	 * Keys in the shared bitmapCache. Image_tmp_1 is used when the "post" entry of AppData is
	 * empty, and Image_tmp_2 otherwise.
	 */
	public final static String Image_tmp_2 = "image_tmp_2";

	// ===============================================
	// Instance fields
	
	// Prepared bitmap used instead of loading the picture from its URI
	public static Bitmap thumbnail;
	
	/**
	 * Static, so it outlives this activity. initData replaces it when "post" is empty or when the
	 * camera/album start contains "A230".
	 */
	public static BitmapCache bitmapCache;
	
	/**
	 * Hold the composite instance, so it must don't leak memory !! 
	 */
	public static A120_CropImage instance = null;

	/**
	 * Displays m_bitmap. Its image matrix is rebuilt from m_imgX, m_imgY and m_imgScale after
	 * every move or zoom.
	 */
	ImageViewCustom_021 img;

	Handler mHandler;

	private String strUri = null;

	/**
	 * Side in pixels of the square crop frame: the smaller screen dimension minus 10. For example,
	 * a 1080x1920 display gives 1070.
	 */
	private int m_editFrameSize = 0; // image edit frame size
										
	/**
	 * Centre of the displayed image, in coordinates relative to relativeLayout1 rather than the
	 * screen. The image's top-left is placed at this point minus half the scaled size.
	 */
	private int m_imgX = 0; // position x

	private int m_imgY = 0; // position y

	/**
	 * Clamped to 0.1..3.0 by setScaleAdd. checkZoomImage snaps it back to 1.0 when the image no
	 * longer exceeds the frame.
	 */
	private float m_imgScale = 1.0f; // scale

	/**
	 * Size of m_bitmap after initData's fit-to-frame scaling, so at scale 1.0 its shorter side
	 * equals m_editFrameSize.
	 */
	private int m_imgOrgWidth = 0; // original width

	private int m_imgOrgHeight = 0; // original height

	private Bitmap m_bitmap = null;
	
	/**
	 * Holds two points during a drag. TOUCH_ID_POS is the last finger position; TOUCH_ID_MOVE is
	 * the delta since the previous move event. Both are removed when a finger lifts.
	 */
	private HashMap<String, PointF> points = new HashMap<String, PointF>();

	/**
	 * Becomes true once a drag has started inside the image bounds, so later move events of the
	 * same drag skip the hit test.
	 */
	private boolean m_ImgEditting = false; // now image editing
	
	private String TOUCH_ID_POS = "prev-";
	private String TOUCH_ID_MOVE= "move-";

	String TAG = "CROP IMAGE";

	int mode = NONE;
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	/**
	 * Finger distance at the last applied zoom step. It is updated only when a step is applied, so
	 * small pinch movements build up until they pass the threshold.
	 */
	float oldDist = 1f;
	Matrix matrix = new Matrix();
	/**
	 * Set only after the next screen has been started. onPause and onResume do their bitmap
	 * stashing and restoring only while it is set.
	 */
	boolean isNextButtonPressed = false;
	/**
	 * Blocks a second onDecide before onResume clears it.
	 */
	boolean isProcessingNextButton = false;
	/**
	 * Set in onDecide and onPause. onResume restores the bitmap only when it is set, then clears
	 * it.
	 */
	boolean isPause = false;
	/**
	 * Set by onCancel so that onPause, running after finish(), does not cache the bitmap again.
	 */
	boolean isFinished = false;
	
	
	/**
	 * Set when onDecide has already scheduled its own cache copy, so onPause does not store a
	 * second one. Cleared in onResume.
	 */
	boolean isPressedChooseButton = false;
	boolean isBackPress = false;
	
	/**
	 * Set by onDecide and onCancel, cleared in onResume. While set, touches and both buttons are
	 * ignored.
	 */
	boolean isLock = false; // press too fast .

    // ===============================================
    // Callback methods
	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The static instance is saved only when "post" is empty. updateLastToNew120 writes its
		// placement through that saved instance.
		if(Util.isEmptyString(AppData.APP_DATA.get("post")))
			instance  = this; // save the instance of this class

		// A window feature must be requested before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.a021_2_edit_picture); // Change layout without using the title.
		img = (ImageViewCustom_021) findViewById(R.id.a021_commonimgContributionImage);

		// ///////////////////////////////////////////////////
		// Size of editable frame
		// ///////////////////////////////////////////////////
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();
		int width;
		int height;
		// Display.getSize exists only from API 13 (HONEYCOMB_MR2). Older devices use the
		// deprecated getWidth/getHeight.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
			width = disp.getWidth(); // Width
			height = disp.getHeight(); // Height
		} else {
			Point point = new Point();
			disp.getSize(point);

			width = point.x;
			height = point.y;
		}

		// Choose the small of width or height
		if (width < height) {
			// For example, 720x1280 gives a 710 px frame, leaving 5 px on each side of the narrow
			// dimension.
			m_editFrameSize = width - 10; // width -10
		} else {
			m_editFrameSize = height - 10; // height -10
		}

		View frameView = findViewById(R.id.a021_borderView);

		// The frame is square and centred both ways. Every later bounds check reads its on-screen
		// rectangle back from the view.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(m_editFrameSize, m_editFrameSize);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL); // horizontal center
		params.addRule(RelativeLayout.CENTER_VERTICAL); // vertical center
		frameView.setLayoutParams(params);

		// Re-shoot button, using buttons
		Button viwBtnCancel = (Button) findViewById(R.id.btnCancel);
		Button viwBtnDecide = (Button) findViewById(R.id.btnDecide);

		viwBtnCancel.setText(R.string.a021_btnReTake);
		viwBtnDecide.setText(R.string.a021_btnUse);
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.relativeLayout1);
		// Listening on the whole layout lets a drag or pinch start anywhere, not only over the
		// picture. onTouch then decides whether the finger hit the image.
		layout.setOnTouchListener(this);
		
		mHandler = new Handler();

		final View frameLayoutView = frameView; 
		
		ViewTreeObserver vto = frameLayoutView.getViewTreeObserver();
		// Loading and positioning wait for the first layout, because the global rectangles of the
		// frame and layout used below are not valid before it.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@SuppressWarnings("deprecation")
			@Override
			@SuppressLint("NewApi")
			public void onGlobalLayout() {
				// Both branches remove this listener, so initData and the first positioning run
				// only once. The older method name is deprecated from API 16.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
					frameLayoutView.getViewTreeObserver().removeGlobalOnLayoutListener(this); // deprecated
				} else {
					frameLayoutView.getViewTreeObserver().removeOnGlobalLayoutListener(this); // supported higher API
				}
				
				// ///////////////////////////////////////////////////
				// Initialized picture information
				// ///////////////////////////////////////////////////
				initData();
				DLog.e(TAG, "onGlobalLayout!!!!!!");

				// ///////////////////////////////////////////////////
				// Set the initial position of the picture
				// ///////////////////////////////////////////////////
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						RelativeLayout rl = (RelativeLayout) findViewById(R.id.relativeLayout1);
						Rect relativeLayoutRerct = new Rect();
						rl.getGlobalVisibleRect(relativeLayoutRerct);

						View frameView = findViewById(R.id.a021_borderView);
						Rect frameScreenRect = new Rect();
						frameView.getGlobalVisibleRect(frameScreenRect);

						// Shifts the frame's screen rectangle into layout-relative coordinates.
						// For example, a layout top of 75 and a frame top of 400 give 325.
						frameScreenRect.top -= relativeLayoutRerct.top;
						frameScreenRect.left -= relativeLayoutRerct.left;
						frameScreenRect.bottom -= relativeLayoutRerct.top;
						frameScreenRect.right -= relativeLayoutRerct.left;

						// Frame centre. For example, left 5 and right 1075 give 5 + 1070/2 = 540.
						// The image centre is placed there.
						m_imgX = frameScreenRect.left + (frameScreenRect.right - frameScreenRect.left) / 2;
						m_imgY = frameScreenRect.top + (frameScreenRect.bottom - frameScreenRect.top) / 2;

						DLog.e("RELATIVE SIZE", String.format("before RECT  left = %d, top = %d, right = %d, bottom = %d",
								relativeLayoutRerct.left, relativeLayoutRerct.top, relativeLayoutRerct.right, relativeLayoutRerct.bottom));

						DLog.e("IMAGE SIZE", String.format("before RECT  left = %d, top = %d, right = %d, bottom = %d",
								frameScreenRect.left, frameScreenRect.top, frameScreenRect.right, frameScreenRect.bottom));
						setImagePosition(m_imgX, m_imgY);
					}
				}, 100);
			}
		});
	}
	/**
	 * Clears ProcessExent's image and fills m_bitmap, m_imgOrgWidth and m_imgOrgHeight from either
	 * the static thumbnail or the picture URI. It also resets bitmapCache and shows the result.
	 * Callers are the first layout pass, onDecide, onPause and onResume (Twicca cases).
	 */
	protected void initData() {
		// ///////////////////////////////////////////////////
		// Get data
		// ///////////////////////////////////////////////////
		ProcessExent.getInstance().clearImage();
		// image Uri
		Bundle bundle = getIntent().getExtras();
		try {
			strUri = (bundle != null) ? bundle.getString("PICTURE_URI") : null;
			int orientation;
			// if Image source via Twicca
			if(TwiccaData.VALID == true && (strUri == null || strUri.length()<=0)) {
				// With no URI in the extras and valid Twicca data, the URI and orientation come
				// from TwiccaData instead.
				strUri = TwiccaData.PICTURE_URI.toString();
				orientation = TwiccaData.PICTURE_ORIENTATION;
			}
			else 
			{
				orientation = bundle.getInt("PICTURE_ORIENTATION");
			}

			// ///////////////////////////////////////////////////
			// Open the image , Set the image as a bitmap
			// ///////////////////////////////////////////////////
			
			// Loads the bitmap to fit the box
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A prepared thumbnail skips the two-pass decode below. Otherwise the picture is read
			// twice from its URI.
			if(thumbnail == null) {
				InputStream is = getContentResolver().openInputStream(Uri.parse(strUri));
				// The first pass reads only the bounds, so calculateInSampleSize can pick a
				// subsample near the frame size without decoding full pixels.
				options.inJustDecodeBounds = true;
			    BitmapFactory.decodeStream(is, null, options);
			    options.inSampleSize = ProcessExent.getInstance().calculateInSampleSize(options
			    		, m_editFrameSize   // screen_width, 
			    		, m_editFrameSize); // screen_height
			    
				DLog.e("SAMPLE SIZE", "" + options.inSampleSize);
			    options.inJustDecodeBounds = false;
			    // The first decode consumed the stream, so it is closed and the URI is reopened
			    // for the real decode.
			    is.close();
			    is = getContentResolver().openInputStream(Uri.parse(strUri));
			    Bitmap bmp = BitmapFactory.decodeStream(is, null, options);
			    is.close();
			    // A non-zero orientation gives a rotated copy, and the unrotated decode is
			    // recycled since only the copy is kept.
			    if(orientation == 0) {
			    	m_bitmap = bmp;
			    } else {
			    	m_bitmap = ProcessExent.createRotateBitmap(bmp, orientation);
			    	bmp.recycle();
			    }
				bmp = m_bitmap;
		    	// Scales so that the shorter side equals the frame. For example, a 1500x2000
		    	// portrait with a 1070 frame: factor 1070/1500 = 0.713, giving 1070x1426. A
		    	// landscape or square picture gets height 1070 instead.
		    	if (m_bitmap.getHeight() > m_bitmap.getWidth()) {
		    		m_bitmap = this.scaleToFitWidth(bmp, m_editFrameSize);
		    	} else {
		    		m_bitmap = this.scaleToFitHeight(bmp, m_editFrameSize);
		    	}  	
		    	// The rotated or decoded bitmap is no longer needed once the scaled copy exists.
		    	bmp.recycle();
			}
			else
			{
				// Check Wide and Height to scale
				if (thumbnail.getHeight() > thumbnail.getWidth()) {
		    		m_bitmap = this.scaleToFitWidth(thumbnail, m_editFrameSize);
		    	} else {
		    		m_bitmap = this.scaleToFitHeight(thumbnail, m_editFrameSize);
		    	}  	
				// The thumbnail is used once. Clearing it makes the next load decode from the URI.
				thumbnail.recycle();
				thumbnail = null;
			}
			
			// //////////////////////////////////////////////////
			//  Reset the bitmap cache for a new picture
			// //////////////////////////////////////////////////
			if(Util.isEmptyString(AppData.APP_DATA.get("post")) || TabGroupActivity.startCamOrAlbumfromActivity.contains("A230"))
			{
				// For a fresh picture (empty "post", or a start from "A230"), any previous cache
				// is cleared and a new BitmapCache(1) replaces it. The size value is only logged.
				if(bitmapCache != null)
				bitmapCache.clearAllCache();
				DLog.e(TAG,"BITMAP CACHE CLEAR");
				int imageSize = m_bitmap.getRowBytes() * m_bitmap.getHeight();
				DLog.e("SIZE IMAGE", imageSize + "");
				bitmapCache = new BitmapCache(1);
				DLog.e("BITMAP CACHE", "USE ONLY DISK CACHE");
			}
				

			// Take the original width and height of the picture
			m_imgOrgWidth = m_bitmap.getWidth();
			m_imgOrgHeight = m_bitmap.getHeight();
		} catch (Exception e) {
			// Any failure in the steps above, such as an unreadable URI, is only printed. The
			// bitmap fields keep their previous values.
			e.printStackTrace();
		}

		// Runs even after a caught failure, showing whatever m_bitmap then holds.
		img.setImageBitmap(m_bitmap);
	}

	
	

    @Override
	protected void onStop() {
		super.onStop();
	}


	/**
	 * Returns a rectangle which overlaps two rectangles.
	 */
	private Rect getIntersect(Rect rect1, Rect rect2) {
		// Each axis is tested separately. The result is null unless both axes overlap.
		Rect intersectRect = new Rect();
		boolean intersectX = false;
		boolean intersectY = false;
		// work1 is the rectangle with the smaller left (or top) edge, so only work2's edges need
		// testing against work1's span.
		Rect work1;
		Rect work2;

		// ***** Horizontal direction
		if (rect1.left < rect2.left) {
			work1 = rect1;
			work2 = rect2;
		} else {
			work1 = rect2;
			work2 = rect1;
		}

		// Left edge of work2 lies within work1
		if ((work1.left <= work2.left && work2.left <= work1.right)) {
			// Partial overlap. For example, rect1 x 0..100 and rect2 x 50..150 give 50..100.
			intersectRect.left = work2.left;
			intersectRect.right = work1.right;
			intersectX = true;
		}

		// Right edge of work2 lies within work1
		if ((work1.left <= work2.right && work2.right <= work1.right)) {
			// work2 lies wholly inside work1 on this axis, so its own span is the overlap,
			// replacing the partial result above.
			intersectRect.left = work2.left;
			intersectRect.right = work2.right;
			intersectX = true;
		}

		// ***** Vertically
		if (rect1.top < rect2.top) {
			work1 = rect1;
			work2 = rect2;
		} else {
			work1 = rect2;
			work2 = rect1;
		}

		// Top edge of work2 lies within work1
		if ((work1.top <= work2.top && work2.top <= work1.bottom)) {
			intersectRect.top = work2.top;
			intersectRect.bottom = work1.bottom;
			intersectY = true;
		}

		// Bottom edge of work2 lies within work1
		if ((work1.top <= work2.bottom && work2.bottom <= work1.bottom)) {
			intersectRect.top = work2.top;
			intersectRect.bottom = work2.bottom;
			intersectY = true;
		}

		// ***** Judgment
		if (!intersectX || !intersectY) {
			// If the two rectangles are separated
			intersectRect = null;
		}
		// Edges that only touch count as overlapping, giving a zero-width or zero-height rectangle
		// rather than null.
		return intersectRect;
	}

	/**
	 * Drives drag and pinch-zoom from raw events. It always returns true so the layout keeps
	 * receiving the rest of the gesture.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// With no bitmap, or while locked between a button press and onResume, gestures are
		// swallowed.
		if (isLock || m_bitmap == null)
			return true;
		// Masking removes the pointer index bits, so ACTION_POINTER_DOWN/UP from any finger match
		// their cases.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		// Both entries start at the finger. On the first move, TOUCH_ID_MOVE is overwritten with
		// the delta.
		case MotionEvent.ACTION_DOWN:
			mode = DRAG;
			points.put(TOUCH_ID_POS, new PointF(event.getX(), event.getY()));
			points.put(TOUCH_ID_MOVE, new PointF(event.getX(), event.getY()));
			DLog.d(TAG, "mode=DRAG");
			break;

		case MotionEvent.ACTION_UP:

			// Dropping the entries ends the drag. The next drag needs a fresh ACTION_DOWN to
			// recreate them.
			points.remove(TOUCH_ID_POS);
			points.remove(TOUCH_ID_MOVE);
			m_ImgEditting = false;
			mode = NONE;
			DLog.d(TAG, "mode=NONE");
			break;
		// Lifting one of two fingers ends the zoom. The drag does not resume with the remaining
		// finger, because mode stays NONE until a new ACTION_DOWN.
		case MotionEvent.ACTION_POINTER_UP:

			mode = NONE; 
			m_ImgEditting = false;
			points.remove(TOUCH_ID_POS);
			points.remove(TOUCH_ID_MOVE); 

			// The count still includes the finger being lifted. After a pinch, checkZoomImage then
			// pulls the image back over the frame or resets the scale to 1.0.
			if (event.getPointerCount() >= 2) {
				this.checkZoomImage(0, 0, m_imgScale);
			}

			DLog.e(TAG, "2nd UP");
			DLog.d(TAG, "mode=NONE");
			break;
		// A second finger starts a zoom only if the fingers are more than 5 px apart, which avoids
		// dividing by a near-zero distance later.
		case MotionEvent.ACTION_POINTER_DOWN:
			m_ImgEditting = false;
			oldDist = spacing(event);
			DLog.d(TAG, "oldDist=" + oldDist);
			if (oldDist > 5f) {
				mode = ZOOM;
				DLog.d(TAG, "mode=ZOOM");
			}
			DLog.e(TAG, "2nd DOWN");
			break;
		case MotionEvent.ACTION_MOVE:
			// Only single-finger moves after ACTION_DOWN pan the image.
			if (mode == DRAG && event.getPointerCount() == 1) {
				DLog.e(TAG, "MOVE DRAG");

				PointF prevPos = points.get(TOUCH_ID_POS);
				PointF movePx = points.get(TOUCH_ID_MOVE);
				// Delta since the previous event, after which the stored position moves to the
				// current one. The delta is per event, not since touch-down.
				movePx.x = event.getX() - prevPos.x; // current x - previous x
				movePx.y = event.getY() - prevPos.y; // current y - previous y
				prevPos.x = event.getX();
				prevPos.y = event.getY();
				
				prevPos = points.get(TOUCH_ID_POS);
				movePx = points.get(TOUCH_ID_MOVE);

				DLog.d(TAG, "DRAG - movePx.x : " + movePx.x + " - MovePx.y :" + movePx.y);
				DLog.d(TAG, "DRAG - m_ImgEditing :" + m_ImgEditting);

				// Vetoes any move after which the image would span the frame on neither axis.
				boolean isMove = this.checkMoveImage2((int) movePx.x, (int) movePx.y, m_imgScale);
				if (isMove) {
					// Once a drag has grabbed the image, it keeps moving even if the finger leaves
					// the image bounds.
					if (m_ImgEditting) {
						// the image currently being edited
						this.setImagePositionAdd((int) movePx.x, (int) movePx.y);
					} else {
						// Image is not currently being edited
						final int w = (int) (m_imgOrgWidth * m_imgScale * 0.5f);
						// Hit test on the image's current bounds. For example, centre (540,600),
						// scale 1 and 1070x1426 cover x 5..1075 and y -113..1313.
						final int h = (int) (m_imgOrgHeight * m_imgScale * 0.5f);
						if (m_imgX - w < prevPos.x && prevPos.x < m_imgX + w 
								&&  m_imgY - h < prevPos.y && prevPos.y < m_imgY + h ) {
							m_ImgEditting = true;
							this.setImagePositionAdd((int) movePx.x, (int) movePx.y);
						} else {
							// A drag that starts outside the image moves nothing until a later
							// move lands inside.
							m_ImgEditting = false;
						}
					}
				}
			} else if (mode == ZOOM && event.getPointerCount() == 2) {
				DLog.e(TAG, "MOVE ZOOM");

				float newDist = this.spacing(event);
				// A step is applied only when the distance changed by more than 50 px. For
				// example, 200 to 260 gives ratio 1.3 and +0.13, while 200 to 140 gives ratio 0.7
				// and -0.07. Shrinking therefore steps by the ratio itself, not by its distance
				// from 1.
				if (Math.abs(oldDist - newDist) > 50 && newDist > 5f) {
					float dist = newDist / oldDist;
					if (dist <= 1.0f) {
						dist = -dist;
					}
					dist /= 10.0f;

					this.setScaleAdd(dist);

					DLog.d("ZOOM ", "m_imgScale : " + m_imgScale);
					// Rescales about the stored centre, so the image grows or shrinks around the
					// point it is centred on.
					this.setImageScale();
					oldDist = newDist;
				}

			}
			break;

		}
		return true;
	}

	/** Get distance between 2 fingers **/
	private float spacing(MotionEvent event) {
		// With fewer than two pointers, the index-1 lookup throws and 0 is returned, which stays
		// below the 5 px zoom thresholds.
		float distance = 0;
		try {
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			distance = (float) Math.sqrt(x * x + y * y);
		} catch (Exception e) {

		}

		return distance;
	}

	/**
	 * Keeps the zoomed image covering the frame, or resets the scale when
	 * the image became smaller than the frame. Returns true if reset.
	 */
	public boolean checkZoomImage(int offsetX, int offsetY, float scale) {
		// Called after a pinch ends. Rectangles are in screen coordinates, so the layout origin is
		// added to the stored centre.
		View view = findViewById(R.id.a021_borderView);

		Rect frameScreenRect = new Rect();
		view.getGlobalVisibleRect(frameScreenRect);

		RelativeLayout rl = (RelativeLayout) findViewById(R.id.relativeLayout1);
		Rect relativeLayoutRerct = new Rect();
		rl.getGlobalVisibleRect(relativeLayoutRerct);

		int w = (int) (m_imgOrgWidth * scale * 0.5f);
		int h = (int) (m_imgOrgHeight * scale * 0.5f);

		Rect imgScreenRect = new Rect();
		// The right and bottom edges get an extra 1 px here, unlike the move checks.
		imgScreenRect.top = relativeLayoutRerct.top + m_imgY + offsetY - h;
		imgScreenRect.left = relativeLayoutRerct.left + m_imgX + offsetX - w;
		imgScreenRect.right = imgScreenRect.left + w * 2 + 1;
		imgScreenRect.bottom = imgScreenRect.top + h * 2 + 1;

		boolean isBitmapLagerFrame = false;

		DLog.e(TAG, String.format("Chech zoom [m_editFrameSize: %d , w:  %d  h: %d ] ", m_editFrameSize, w * 2, h * 2));

		// The side that fit the frame at scale 1.0 is compared: width for a portrait bitmap,
		// height for a landscape one. A square bitmap matches neither branch and always resets.
		if ((m_bitmap.getHeight() > m_bitmap.getWidth())) {
			// At scale 1.0 this side equals the frame (1070 vs 1070), so any scale at or below 1.0
			// resets. Scale 1.05 gives 2*(int)(561.75) = 1122 and keeps the zoom.
			if (m_editFrameSize < w * 2) {
				isBitmapLagerFrame = true;
			}
		} else if (m_bitmap.getHeight() < m_bitmap.getWidth()) {
			if (m_editFrameSize < h * 2) {
				isBitmapLagerFrame = true;
			}
		}
		if (isBitmapLagerFrame) {
			int adjustX = 0;
			int adjustY = 0;

			// Each uncovered edge pulls the image back over the frame. For example, image top 430
			// under frame top 400 gives adjustY = -30. A right or bottom correction overrides a
			// left or top one on the same axis.
			if (imgScreenRect.top > frameScreenRect.top) {
				adjustY = frameScreenRect.top - imgScreenRect.top;
			}
			if (imgScreenRect.left > frameScreenRect.left) {
				adjustX = frameScreenRect.left - imgScreenRect.left;
			}
			if (imgScreenRect.right < frameScreenRect.right) {
				adjustX = frameScreenRect.right - imgScreenRect.right;
			}
			if (imgScreenRect.bottom < frameScreenRect.bottom) {
				adjustY = frameScreenRect.bottom - imgScreenRect.bottom;
			}

			DLog.e(TAG, String.format("Chech zoom [y: %d , x:  %d ] ", adjustY, adjustX));
			this.setImagePositionAdd2(adjustX, adjustY);
		} else {

			DLog.e(TAG, String.format("Chech zoom [image scale : %f  ] ", this.m_imgScale));

			// The scale is reset to the fit-to-frame size, then the image is recentred on the
			// frame, discarding the pan.
			this.m_imgScale = 1.0f;
			this.setImageScale();
			this.addBitmapOrg();

			return true;
		}
		return false;
	}

		private void setImageScale() {

		// Rebuilds the whole matrix from the stored state: scale first, then translate the
		// top-left to the centre minus half the scaled size. img.setScale also gives the view the
		// current scale.
		int w = (int) (m_imgOrgWidth * m_imgScale * 0.5f);
		int h = (int) (m_imgOrgHeight * m_imgScale * 0.5f);

		Matrix moveMatrix = new Matrix();
		moveMatrix.postScale(m_imgScale, m_imgScale);
		moveMatrix.postTranslate(m_imgX - w, m_imgY - h);
		img.setImageMatrix(moveMatrix);

		img.setScale(m_imgScale);
	}

	private void addBitmapOrg() {

		// Recentres the image on the frame, using the same layout-relative calculation as the
		// first positioning in onCreate.
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.relativeLayout1);
		Rect relativeLayoutRerct = new Rect();
		rl.getGlobalVisibleRect(relativeLayoutRerct);

		View view = findViewById(R.id.a021_borderView);
		Rect frameScreenRect = new Rect();
		view.getGlobalVisibleRect(frameScreenRect);

		DLog.v(TAG,
				String.format("before RECT  left = %d, top = %d, right = %d, bottom = %d", frameScreenRect.left, frameScreenRect.top, frameScreenRect.right,
						frameScreenRect.bottom));

		DLog.v(TAG, String.format("before LAYO  left = %d, top = %d, right = %d, bottom = %d", relativeLayoutRerct.left, relativeLayoutRerct.top,
				relativeLayoutRerct.right, relativeLayoutRerct.bottom));

		// //////////////////////////////
		// Image editing frame does not include the origin
		// //////////////////////////////
		// When you want to draw coordinate relative to the rectangle
		frameScreenRect.top -= relativeLayoutRerct.top;
		frameScreenRect.left -= relativeLayoutRerct.left;
		frameScreenRect.bottom -= relativeLayoutRerct.top;
		frameScreenRect.right -= relativeLayoutRerct.left;

		DLog.v(TAG,
				String.format("after left = %d, top = %d, right = %d, bottom = %d", frameScreenRect.left, frameScreenRect.top, frameScreenRect.right,
						frameScreenRect.bottom));
		m_imgX = frameScreenRect.left + (frameScreenRect.right - frameScreenRect.left) / 2;
		m_imgY = frameScreenRect.top + (frameScreenRect.bottom - frameScreenRect.top) / 2;

		DLog.v(TAG, String.format("setImagePosition imgX = %d, imgY = %d", m_imgX, m_imgY));

		setImagePosition(m_imgX, m_imgY);

	}


	/**
	 * Builds the image's screen rectangle as it would be after the offset. Returns true when that
	 * rectangle still spans the frame on at least one axis.
	 */
	public boolean checkMoveImage2(int offsetX, int offsetY, float scale) {
		View view = findViewById(R.id.a021_borderView);

		Rect frameScreenRect = new Rect();
		view.getGlobalVisibleRect(frameScreenRect);

		RelativeLayout rl = (RelativeLayout) findViewById(R.id.relativeLayout1);
		Rect relativeLayoutRerct = new Rect();
		rl.getGlobalVisibleRect(relativeLayoutRerct);

		int w = (int) (m_imgOrgWidth * scale * 0.5f);
		int h = (int) (m_imgOrgHeight * scale * 0.5f);

		Rect imgScreenRect = new Rect();
		imgScreenRect.top = relativeLayoutRerct.top + m_imgY + offsetY - h;
		imgScreenRect.left = relativeLayoutRerct.left + m_imgX + offsetX - w;
		imgScreenRect.right = imgScreenRect.left + w * 2 ;
		imgScreenRect.bottom = imgScreenRect.top + h * 2;

		return inside(frameScreenRect, imgScreenRect);
	}

	public boolean inside2(Rect frameScreenRect, Rect imgScreenRect) {
		DLog.d("TAG", "imgScreenRect.left:   " + imgScreenRect.left + " - frameScreenRect.left   :" + frameScreenRect.left);
		DLog.d("TAG", "imgScreenRect.top:    " + imgScreenRect.top + " - frameScreenRect.top    :" + frameScreenRect.top);
		DLog.d("TAG", "imgScreenRect.right:  " + imgScreenRect.right + " - frameScreenRect.right  :" + frameScreenRect.right);
		DLog.d("TAG", "imgScreenRect.bottom: " + imgScreenRect.bottom + " - frameScreenRect.bottom :" + frameScreenRect.bottom);

		// Checks only the axis that fits the frame at scale 1.0: vertical for a portrait bitmap,
		// horizontal otherwise.
		if ((m_bitmap.getHeight() > m_bitmap.getWidth())) {
			if (imgScreenRect.top - frameScreenRect.top <= 0 && imgScreenRect.bottom - frameScreenRect.bottom >= 0) {
				return true;
			}
		} else {
			if (imgScreenRect.left - frameScreenRect.left <= 0 && imgScreenRect.right - frameScreenRect.right >= 0) {
				return true;
			}
		}
		return false;
	}

	public boolean inside(Rect frameScreenRect, Rect imgScreenRect) {
		DLog.d("TAG", "imgScreenRect.left:   " + imgScreenRect.left + " - frameScreenRect.left   :" + frameScreenRect.left);
		DLog.d("TAG", "imgScreenRect.top:    " + imgScreenRect.top + " - frameScreenRect.top    :" + frameScreenRect.top);
		DLog.d("TAG", "imgScreenRect.right:  " + imgScreenRect.right + " - frameScreenRect.right  :" + frameScreenRect.right);
		DLog.d("TAG", "imgScreenRect.bottom: " + imgScreenRect.bottom + " - frameScreenRect.bottom :" + frameScreenRect.bottom);

		// True when the image covers the frame's full width or its full height. For example, frame
		// x 5..1075 and image x 0..1080 pass even if the image does not cover vertically.
		if (imgScreenRect.left - frameScreenRect.left <= 0 && imgScreenRect.right - frameScreenRect.right >= 0) {
			return true;
		} else if (imgScreenRect.top - frameScreenRect.top <= 0 && imgScreenRect.bottom - frameScreenRect.bottom >= 0) {
			return true;
		}
		return false;
	}

	private void setImagePosition(int x, int y) {
			// Absolute placement. The centre is replaced, then the matrix is rebuilt at the
			// current scale.
			int w = (int) (m_imgOrgWidth * m_imgScale * 0.5f);
			int h = (int) (m_imgOrgHeight * m_imgScale * 0.5f);

			m_imgX = x;
			m_imgY = y;

			Matrix moveMatrix = new Matrix();
			moveMatrix.postScale(m_imgScale, m_imgScale);
			moveMatrix.postTranslate(m_imgX - w, m_imgY - h); // target position
			img.setImageMatrix(moveMatrix);

	}

	/**
	 * Shifts the centre by the offset with no bounds check. checkZoomImage has already computed
	 * the offset that restores coverage.
	 */
	private void setImagePositionAdd2(int offsetX, int offsetY) {
		int w = (int) (m_imgOrgWidth * m_imgScale * 0.5f);
		int h = (int) (m_imgOrgHeight * m_imgScale * 0.5f);

		m_imgX += offsetX;
		m_imgY += offsetY;

		Matrix moveMatrix = new Matrix();
		moveMatrix.postScale(m_imgScale, m_imgScale);
		moveMatrix.postTranslate(m_imgX - w, m_imgY - h); // target position
		img.setImageMatrix(moveMatrix);
	}

	/**
	 * Applies each axis of the drag only if the image still spans the frame on that axis
	 * afterwards. A diagonal drag can therefore move along one axis and stop on the other.
	 */
	private void setImagePositionAdd(int offsetX, int offsetY) {
		int w = (int) (m_imgOrgWidth * m_imgScale * 0.5f);
		int h = (int) (m_imgOrgHeight * m_imgScale * 0.5f);

		View view = findViewById(R.id.a021_borderView);
		Rect frameScreenRect = new Rect();
		view.getGlobalVisibleRect(frameScreenRect);

		RelativeLayout rl = (RelativeLayout) findViewById(R.id.relativeLayout1);
		Rect relativeLayoutRerct = new Rect();
		rl.getGlobalVisibleRect(relativeLayoutRerct);

		Rect imgScreenRect = new Rect();
		imgScreenRect.top = relativeLayoutRerct.top + m_imgY + offsetY - h;
		imgScreenRect.left = relativeLayoutRerct.left + m_imgX + offsetX - w;
		imgScreenRect.right = imgScreenRect.left + w * 2;
		imgScreenRect.bottom = imgScreenRect.top + h * 2;

		// For example, frame left 5 and a shifted image left of 8 would leave a gap, so the x move
		// is dropped.
		if (imgScreenRect.left - frameScreenRect.left <= 0 && imgScreenRect.right - frameScreenRect.right >= 0) {
			m_imgX += offsetX;
		}
		if (imgScreenRect.top - frameScreenRect.top <= 0 && imgScreenRect.bottom - frameScreenRect.bottom >= 0) {
			m_imgY += offsetY;
		}
		Matrix moveMatrix = new Matrix();
		moveMatrix.postScale(m_imgScale, m_imgScale);
		moveMatrix.postTranslate(m_imgX - w, m_imgY - h); // target position
		img.setImageMatrix(moveMatrix);
	}

		private void setScaleAdd(float add) {
			// Additive change, clamped to 0.1..3.0. For example, 2.95 + 0.13 becomes 3.0.
			m_imgScale += add;
			if (m_imgScale < 0.1f) {
				m_imgScale = 0.1f;
			}
			if (m_imgScale > 3.0f) {
				m_imgScale = 3.0f;
			}
		}
		// Get the scale + add
		private float getScaleAdd(float add) {
			// Same clamp as setScaleAdd but without storing it, so a scale can be tested before it
			// is applied.
			float scale = m_imgScale + add;
			if (scale < 0.1f) {
				scale = 0.1f;
			} else if (scale > 3.0f) {
				scale = 3.0f;
			}
			return scale;
	}

	private void setImageScale(float scale) {
		// Half-sizes come from the argument, while the matrix scale comes from m_imgScale. The
		// callers here pass m_imgScale, so both agree.
		int w = (int) (m_imgOrgWidth * scale * 0.5f);
		int h = (int) (m_imgOrgHeight * scale * 0.5f);
		Matrix moveMatrix = new Matrix();
		moveMatrix.postScale(m_imgScale, m_imgScale);
		moveMatrix.postTranslate(m_imgX - w, m_imgY - h); // target position
		img.setImageMatrix(moveMatrix);
	}

	public boolean checkMoveImage(int offsetX, int offsetY, float scale) {
		View view = findViewById(R.id.a021_borderView);

		Rect frameScreenRect = new Rect();
		view.getGlobalVisibleRect(frameScreenRect);

		RelativeLayout rl = (RelativeLayout) findViewById(R.id.relativeLayout1);
		Rect relativeLayoutRerct = new Rect();
		rl.getGlobalVisibleRect(relativeLayoutRerct);

		// The image rectangle is shrunk by 10 px on each side, so the image must overlap the frame
		// by more than a thin sliver to pass.
		int w = (int) (m_imgOrgWidth * scale * 0.5f);
		int h = (int) (m_imgOrgHeight * scale * 0.5f);

		Rect imgScreenRect = new Rect();
		// Margin
		imgScreenRect.top = relativeLayoutRerct.top + m_imgY + offsetY - h + 10;
		imgScreenRect.left = relativeLayoutRerct.left + m_imgX + offsetX - w + 10;
		imgScreenRect.right = imgScreenRect.left + w * 2 - 20;
		imgScreenRect.bottom = imgScreenRect.top + h * 2 - 20;

		Rect intersect = this.getIntersect(frameScreenRect, imgScreenRect);

		return intersect != null;
	}

	/**
	 * The enlargement is not checked, because a larger image cannot lose the frame. The clamp
	 * stops it at 3.0.
	 */
	public void onScaleUp(View v) {
		this.setScaleAdd(0.2f);
		this.setImageScale(m_imgScale);
	}

	public void onScaleDown(View v) {
		// The smaller scale is tested first and applied only if the shrunk image would still
		// overlap the frame.
		boolean isScale = this.checkMoveImage(0, 0, this.getScaleAdd(-0.2f));
		if (isScale) {
			this.setScaleAdd(-0.2f);
			this.setImageScale(m_imgScale);
		}
	}

	public void onDecide(View view) {
		if (isLock) {
			return;
		}
		// With Twicca data, a released bitmap is reloaded before deciding.
		if (TwiccaData.VALID == true && m_bitmap == null) {
			initData();
		}
		if (m_bitmap == null) {
			return;
		}
		// Once a bitmap is loaded, the lock is set before the other checks and is cleared only in onResume. From here until
		// the screen comes back, touches and both buttons are ignored, even when the image misses
		// the frame and no screen opens.
		isLock = true;
		isPause = true;
		// Prevent double tap
		if (isProcessingNextButton) {
			return;
		}
		isProcessingNextButton = true;

		// //////////////////////////////
		// Confirm image
		// //////////////////////////////
		// Image editing frame does not include the origin when you want to draw rectangle
		View view2 = findViewById(R.id.a021_borderView);
		Rect frameScreenRect = new Rect();
		view2.getGlobalVisibleRect(frameScreenRect);

		RelativeLayout rl = (RelativeLayout) findViewById(R.id.relativeLayout1);
		Rect relativeLayoutRerct = new Rect();
		rl.getGlobalVisibleRect(relativeLayoutRerct);

		int w = (int) (m_imgOrgWidth * m_imgScale * 0.5f);
		int h = (int) (m_imgOrgHeight * m_imgScale * 0.5f);

		Rect imgScreenRect = new Rect();
		// Current image rectangle in screen coordinates, with no offset, for intersecting with the
		// frame.
		imgScreenRect.top = relativeLayoutRerct.top + m_imgY - h;
		imgScreenRect.left = relativeLayoutRerct.left + m_imgX - w;
		imgScreenRect.right = imgScreenRect.left + w * 2;
		imgScreenRect.bottom = imgScreenRect.top + h * 2;

		// Rectangle of intersection
		Rect intersect = this.getIntersect(frameScreenRect, imgScreenRect);

		// Is there an intersection
		if (intersect != null) {
			// Make the intersection relative to the image
			intersect.top -= imgScreenRect.top;
			// Makes the crop relative to the displayed image's top-left, in on-screen (scaled)
			// pixels. For example, image at (0,300) and frame at (5,400) give left 5, top 100.
			intersect.left -= imgScreenRect.left;
			intersect.right -= imgScreenRect.left;
			intersect.bottom -= imgScreenRect.top;

			// ////////////////////////////
			// Move to the next screen
			// ////////////////////////////

			final Intent intent = new Intent(this, A120_EditPhoto.class);
			intent.putExtra("PICTURE_URI", strUri);
			// The NEWIMG keys carry the crop in displayed pixels. The keys below carry it in
			// m_bitmap pixels.
			intent.putExtra("PICTURE_NEWIMG_RECT_LEFT", intersect.left);
			intent.putExtra("PICTURE_NEWIMG_RECT_TOP", intersect.top);
			intent.putExtra("PICTURE_NEWIMG_RECT_RIGHT", intersect.right);
			intent.putExtra("PICTURE_NEWIMG_RECT_BOTTOM", intersect.bottom);

			// Dividing by the scale converts to m_bitmap pixels, and the int fields truncate. For
			// example, scale 1.5 and left 150 give 100.
			intersect.top *= (1.0f / m_imgScale);
			intersect.left *= (1.0f / m_imgScale);
			intersect.bottom *= (1.0f / m_imgScale);
			intersect.right *= (1.0f / m_imgScale);

			intent.putExtra("PICTURE_RECT_LEFT", intersect.left);
			intent.putExtra("PICTURE_RECT_TOP", intersect.top);
			intent.putExtra("PICTURE_RECT_RIGHT", intersect.right);
			intent.putExtra("PICTURE_RECT_BOTTOM", intersect.bottom);

			// The placement at the time of the decision is passed along as well.
			intent.putExtra("A120_CROPIMAGE_PICTURE_X", m_imgX);
			intent.putExtra("A120_CROPIMAGE_PICTURE_Y", m_imgY);
			intent.putExtra("A120_CROPIMAGE_SCALE", m_imgScale);

			// The stopper dialog is attached to the parent tab group activity and dismissed on the
			// UI thread once the copy is stored.
			final ScreenStopper stopperDlg = ScreenStopper.createScreenStopperProcess(this.getParent());
			stopperDlg.show();

			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					//delay to load bitmap.. 
					Thread thread = new Thread(new Runnable() {
						// The bitmap copy is made off the UI thread. Its cache key follows the
						// same "post" rule as everywhere else, so onResume finds it again.
						public void run() {

							if (Util.isEmptyString(AppData.APP_DATA.get("post"))) {
								bitmapCache.removeBitmapandRecycle(Image_tmp_1);
								bitmapCache.addBitmap(Image_tmp_1, makeCopyofBitmap(m_bitmap));
							} else {
								bitmapCache.removeBitmapandRecycle(Image_tmp_2);
								bitmapCache.addBitmap(Image_tmp_2, makeCopyofBitmap(m_bitmap));
							}
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									stopperDlg.dismiss();
									TabGroupActivity parentActivity = (TabGroupActivity) getParent();
									// Runs on the UI thread because it dismisses the dialog and
									// starts the next child activity.
									intent.putExtra("from", 2);
									// A start from "A230" sets "post" here, before the check
									// below, so that path opens A120_EditPhoto2.
									if (TabGroupActivity.startCamOrAlbumfromActivity.contains("A230")) {
										DLog.d(TAG, "Set Flag 230");
										AppData.APP_DATA.put("post", "POST");
									}
									if(TwiccaData.VALID == true) {
										if(m_bitmap != null) {
											// Twicca flows keep their own copy, which onResume
											// shows instead of the cached one.
											TwiccaData.IMAGE = makeCopyofBitmap(m_bitmap);
										}
									}
									if (Util.isEmptyString(AppData.APP_DATA.get("post")))
										parentActivity.startChildActivity("A120_EditPhoto", intent);
									else {
										parentActivity.startChildActivity("A120_EditPhoto2", intent);
									}
									// Set only once the next screen has been started, which
									// enables onPause's stashing and onResume's restoring.
									isNextButtonPressed = true;
								}
							});
						}
					});
					thread.start();
				}
			}, 100);
			// Set right away, before the background copy finishes, so onPause skips its own cache
			// copy.
			isPressedChooseButton = true;
		}

}
	@Override
	protected void onResume()
	{
		// press quickly ..
		isLock = false;
		isBackPress = false;
		isProcessingNextButton = false;
		super.onResume();
		// The grandparent is the photo tab activity. Its tab bar is hidden while this screen
		// shows.
		SeltadorPhotoTabActivity parent = (SeltadorPhotoTabActivity) getParent().getParent();
		if(parent != null) {
		
		if (TwiccaData.VALID == true) {
			// A Twicca session with no picture goes back to the splash screen, and one marked
			// ended just closes the tab activity.
			if(TwiccaData.PICTURE_URI == null) {
				
				final Intent intent = new Intent(this, A001_SplashSCreen.class);
				startActivity(intent);
				parent.finish();
				
				return;
			}
			if (TwiccaData.END == true) {
				parent.finish();
				return;
			}
		}
		parent.invisibleTab();
		
		
		}
		DLog.e("CROP IMAGE", "onResume");
		// Restore the image when returning to the screen
		if (isNextButtonPressed) {
			isNextButtonPressed = false; // Update
			if (isPause) {
				isPause = false;
				if ( TwiccaData.VALID == true) {
					// Twicca restores from TwiccaData.IMAGE, or reloads from the URI if none was
					// stored.
					if (TwiccaData.IMAGE == null)
						initData();
					else {
						if (m_bitmap != null) {
							if (m_bitmap.isRecycled() == false)
								m_bitmap.recycle();
							m_bitmap = null;
						}
						m_bitmap = TwiccaData.IMAGE;
						img.setImageBitmap(TwiccaData.IMAGE); // for reset old bitmap.
					}
				} else {
					// Get by key -> show -> remove & recycle it
					if (!bitmapCache.isExist(Image_tmp_2)) {
						// Image_tmp_2 doesn't exist -> get Image_tmp_1
						// DO Display first
						m_bitmap = makeCopyofBitmap(bitmapCache.getBitmap(Image_tmp_1));
						// Then remove and recycle it
						bitmapCache.removeBitmapandRecycle(Image_tmp_1);
						img.setImageBitmap(m_bitmap);
					} else {
						// Image_tmp_2 exists -> get Image_tmp_2
						m_bitmap = makeCopyofBitmap(bitmapCache.getBitmap(Image_tmp_2));
						bitmapCache.removeBitmapandRecycle(Image_tmp_2);
						img.setImageBitmap(m_bitmap); // for reset old bitmap.
					}
				}
				// onPause cleared the view's matrix, so the stored centre and scale are reapplied
				// to the restored bitmap.
				setImageScale();
			}
			
			isPressedChooseButton = false; // reset
			
			
		}
		
	}

	/**
	 * Releases the displayed bitmap while the next screen is open, keeping a cached copy for
	 * onResume.
	 */
	@Override
	protected void onPause() {
		
		super.onPause();
		// cache the bitmap when leave this screen
		
		if (isNextButtonPressed) {
			isPause = true;
			// Cache the Bitmap when leaving the screen if it is not in state Finished
			if (!isFinished) {

				// Setting Null
				img.setImageResource(0);
				// The view stops referencing the bitmap before it is recycled below.
				img.setImageBitmap(null);
				img.setImageMatrix(null);

				if(TwiccaData.VALID == true) {
					if( m_bitmap == null) {
						initData();
					}
				}

				// When onDecide has already cached a copy, only the recycle below happens.
				if (!isPressedChooseButton) {

					if (Util.isEmptyString(AppData.APP_DATA.get("post"))) {
						bitmapCache.removeBitmapandRecycle(Image_tmp_1);
						bitmapCache.addBitmap(Image_tmp_1, makeCopyofBitmap(m_bitmap));
					} else
					{
						bitmapCache.removeBitmapandRecycle(Image_tmp_2);
						bitmapCache.addBitmap(Image_tmp_2, makeCopyofBitmap(m_bitmap));
					}
				}
				// After this point m_bitmap is null until onResume restores it. onTouch ignores
				// events meanwhile.
				if (m_bitmap != null) {
				m_bitmap.recycle();
				}
				m_bitmap = null;
			}
		}

	}

	@Override
	protected void onDestroy() {
		// Releases the view's image, the bitmap and this screen's cache entry.
		super.onDestroy();
		// Cleaning source
		img.setImageResource(0);
		img.setImageBitmap(null);
		img.setImageMatrix(null);

		if (m_bitmap != null) {
			m_bitmap.recycle();

		}
		m_bitmap = null;
		
		if (Util.isEmptyString(AppData.APP_DATA.get("post"))) {
			bitmapCache.removeBitmapandRecycle(Image_tmp_1);
		} else {
			bitmapCache.removeBitmapandRecycle(Image_tmp_2);
		}

		// Only the "post"-empty screen, which saved itself as the static instance, drops it and
		// empties the shared cache.
		if (Util.isEmptyString(AppData.APP_DATA.get("post"))) {
			// clear instance --> avoid memory leak ..
			instance  = null;
			DLog.e(TAG, "RELEASE INSTANCE");
			bitmapCache.clearAllCache();
		}
		// Call GC
		System.gc();

		if (TabGroupActivity.startCamOrAlbumfromActivity != null)
			DLog.d("From ID", TabGroupActivity.startCamOrAlbumfromActivity);
		
		// When the album or camera was started from "A230", the cache is emptied and "post" reset
		// to "", ending that flow.
		if (TabGroupActivity.startCamOrAlbumfromActivity != null
				&& TabGroupActivity.startCamOrAlbumfromActivity.contains("A230")) {
			bitmapCache.clearAllCache();
			AppData.APP_DATA.put("post", "");
			DLog.d(TAG, "Reset A120 flag");
		}
	}
	/**
	 * Handler Click cancel
	 * */

	public void onCancel(View view) {

		// isLock and isFinished are set before the back-press check, so onPause, which finish()
		// will trigger, skips caching.
		if (isLock)
			return;
		isLock = true;
		isFinished = true;
		if (isBackPress)
			return;
		isBackPress = true;
		
		// finish() only schedules the close. The cleanup below still runs in this call.
		finish();

		if (AppData.A161_COMPLETE) {

			// flag is true
			DLog.d(TAG, "120 C");
			AppData.clearAppData(true);
			AppData.A161_COMPLETE = false;
		}
		// Release the image and bitmap
		img.setImageResource(0);
		img.setImageBitmap(null);
		img.setImageMatrix(null);
		if (m_bitmap != null) {
			m_bitmap.recycle();
		}
		m_bitmap = null;

		// With an empty "post", both cache keys are cleared. Otherwise only Image_tmp_2 is
		// cleared.
		if (Util.isEmptyString(AppData.APP_DATA.get("post"))) {
			bitmapCache.removeBitmapandRecycle(Image_tmp_1);
			bitmapCache.removeBitmapandRecycle(Image_tmp_2);
		} else {
			bitmapCache.removeBitmapandRecycle(Image_tmp_2);
		}
		ProcessExent.getInstance().clearImage();
		ProcessExent.getInstance().clearFocusData();
	}

	/*
	 * ====================Utility =================
	 */
	void updateLastToNew120(int X, int Y, float Scale) {

		// The Image_tmp_2 bitmap is removed with removeBitmap and stored under Image_tmp_1, after
		// the old Image_tmp_1 entry is removed with removeBitmapandRecycle.
		DLog.e(TAG, "Update new 120");

		Bitmap bmp_tmp = bitmapCache.getBitmap(Image_tmp_2);
		bitmapCache.removeBitmap(Image_tmp_2);

		// Recycle bitmap 1
		bitmapCache.removeBitmapandRecycle(Image_tmp_1);
		bitmapCache.addBitmap(Image_tmp_1, bmp_tmp);
		
		// Writes the placement into the saved static instance, not into this object, and recentres
		// that instance's view.
		instance.m_imgScale = Scale;
		instance.m_imgX = X;
		instance.m_imgY = Y;

		instance.img.setCoordinatesCenter(X, Y);
	}
	
	public static void clearInstanceandImage()
	{
		instance = null;
	}
	public Bitmap scaleToFitWidth(Bitmap b, int width) {
	    // For example, width 1070 and a 1500x2000 source give factor 0.713 and height (int)1426.67
	    // = 1426.
	    float factor = width / (float) b.getWidth();
	    return Bitmap.createScaledBitmap(b, width, (int) (b.getHeight() * factor), true);    
	 }

	public Bitmap scaleToFitHeight(Bitmap b, int height) {
	    // For example, height 1070 and a 2000x1500 source give width 1426.
	    float factor = height / (float) b.getHeight();
	    return Bitmap.createScaledBitmap(b, (int) (b.getWidth() * factor), height, true);    
	 }
	
	public Bitmap makeCopyofBitmap(Bitmap bmp) {
		// Mutable copy in the same config, so recycling the original or the cached entry leaves
		// the other usable.
		return bmp.copy(bmp.getConfig(), true);
	}
	
	
	// If back press 
	@Override
	public void onBackPressed() {
		// Back follows the same lock, finish and cleanup path as the retake button.
		DLog.d("BACK press", "press");
		onCancel(null);
	}
}
