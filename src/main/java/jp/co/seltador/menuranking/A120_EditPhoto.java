/*
 * Lets the user adjust a photo inside a square frame: brightness with a seek bar, contrast with
 * four level buttons, right turns, and a focus circle (third tab) whose shading mode stores a list
 * of Circle points. All pixel work goes through the ProcessExent singleton, run on AsyncTask_Api
 * background tasks held in apiTask; each new request cancels the previous one, and isLock blocks
 * input until the task finishes or is cancelled. The first layout pass sizes the frame, then
 * initData loads a scaled bitmap and reloadStateandEditedImage reapplies saved edits. Touches pan
 * and zoom the image in the first two tabs and move the focus point in the third. Next copies the
 * result into the static editedBitmap and opens the next screen chosen from AppData; onPause and
 * onResume save and rebuild the edit state around that step.
 */
package jp.co.seltador.menuranking;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Vector;

import jp.co.seltador.menuranking.command.base.BaseActivity;
import jp.co.seltador.menuranking.command.base.SeltadorPhotoTabActivity;
import jp.co.seltador.menuranking.command.base.TabGroupActivity;
import jp.co.seltador.menuranking.command.log.DLog;
import jp.co.seltador.menuranking.command.model.Circle;
import jp.co.seltador.menuranking.common.component.ImageViewCustom_021;
import jp.co.seltador.menuranking.common.component.QuickAction;
import jp.co.seltador.menuranking.common.connect.AsyncTask_Api;
import jp.co.seltador.menuranking.common.connect.AsyncTask_ApiListener;
import jp.co.seltador.menuranking.common.database.SharedPreferencesDB;
import jp.co.seltador.menuranking.common.util.AppData;
import jp.co.seltador.menuranking.common.util.Constant;
import jp.co.seltador.menuranking.common.util.ProcessExent;
import jp.co.seltador.menuranking.common.util.ScreenStopper;
import jp.co.seltador.menuranking.common.util.Util;
import jp.co.seltador.menuranking.twicca.TwiccaData;

/**
 * Handles clicks for every button on the screen and touches on relativeLayout1, which is where the
 * image is panned and zoomed and the focus point is placed.
 */
public class A120_EditPhoto extends BaseActivity implements
		View.OnClickListener, View.OnTouchListener {
	private static final String TAG = "A120_EditPhoto";

	/**
	 * Midpoint of the 0..255 light bar; the light offset sent to ProcessExent is progress minus
	 * this, so progress 200 gives +72 and progress 0 gives -128.
	 */
	private final int IMG_LIGHT_BASE = 128;// ベースのLight

	private Button bt_back;
	private Button bt_selected;
	public static final int FROM_CAMERA_CUSTOM = 0;
	public static final int FROM_GELLARY = 1;// 写真ソース
	public static final int FROM_CAMERA_DEFAULT = 2;// 写真ソース
	/**
	 * Mutable copy of the finished edit made on Next, kept static so later screens can read it; it
	 * is replaced on each Next, recycled by clearInstanceandImage and, unless "post" is set or the
	 * flow began from A230, recycled in onDestroy.
	 */
	public static Bitmap editedBitmap =null;
	/**
	 * Set in onCreate only while AppData "post" is empty; updateLastToNew120, which runs only when
	 * "post" is set, copies the current edit state into this earlier screen.
	 */
	static A120_EditPhoto instance=null;

	/**
	 * Side in pixels of the square edit frame, set once on first layout to the shorter side of
	 * relativeLayout1 minus 10; used as the target size for createScaleBitmap and as the bounds in
	 * checkMove.
	 */
	private int m_editFrameSize = 0;// 編集画面の画像編集枠のサイズ

	/*
	 * 編集状態の変数
	 */
	private int m_light = 0;// ライトの値
	/**
	 * Contrast level, one of 0, 16, 32 or 48, chosen by the four contrast buttons and passed to
	 * createContrastTable.
	 */
	private int m_color = 0;// コントラストの値
	/**
	 * Focus radius in bitmap pixels, driven by the 0..100 focus bar; resetValue puts it back to
	 * 20.
	 */
	private int m_focus = 20;// ぼかし範囲
	private int m_angle = 0;// 角度
	/**
	 * Read from preferences in onCreate; while false the first visit to the third tab shows the
	 * quick action on the shading button, after which the preference is stored as true.
	 */
	private boolean silent = false;
	/**
	 * True while a background render is pending; nearly every input handler returns early while it
	 * is set, and finishApi/cancleApi or setLayoutShow for tabs 0 and 1 clear it.
	 */
	private boolean isLock = true;
	private boolean m_enableFocus = false;// ぼかしON/OFF
	private String strUri = null;

	private LinearLayout m_l_tab1;
	private LinearLayout m_l_tab2;
	private LinearLayout m_l_tab3;

	/**
	 * Holds the previous touch position under TOUCH_ID_POS and the latest drag delta under
	 * TOUCH_ID_MOVE for the current single-finger drag; both entries are removed when the finger
	 * lifts.
	 */
	private HashMap<String, PointF> points = new HashMap<String, PointF>();
	private String TOUCH_ID_MOVE = "move-";
	private String TOUCH_ID_POS = "prev-";

	/**
	 * 0 and 1 mean touches pan and zoom the image, 2 means touches move the focus point.
	 */
	private int m_id_tab_show;// Show layout tabs

	private Button bt_shading_on_off;

	private ImageButton bt_tab1;
	private ImageButton bt_tab2;
	private ImageButton bt_tab3;
	private ImageButton bt_rightturn;

	ImageButton bt_Contrast1;
	ImageButton bt_Contrast2;
	ImageButton bt_Contrast3;

	SeekBar seekBar_Light;
	SeekBar seekBar_Focus;

	/**
	 * Centre of the displayed image in relativeLayout1 coordinates; every matrix built here
	 * translates the image so this point sits at its middle.
	 */
	private int m_imgX = 0;
	private int m_imgY = 0;

	/**
	 * Focus point in view coordinates, where the image view draws its circle.
	 */
	private float m_centerX_image;
	private float m_centerY_image;
	/**
	 * Focus point in bitmap pixel coordinates, the value handed to ProcessExent.setCenter.
	 */
	private int m_centerX = 0;
	private int m_centerY = 0;

	/**
	 * Display zoom of the image, kept between 0.3 and 3.0 by setScaleAdd.
	 */
	private float m_imgScale = 1.0f;
	/**
	 * Size of the resized bitmap from ProcessExent, taken in initData; all screen-to-bitmap
	 * conversions multiply it by m_imgScale.
	 */
	private int m_imgOrgWidth = 0;
	private int m_imgOrgHeight = 0;

	static final int NONE = 0;
	/**
	 * Bitmap currently held for this screen; its config is reused when copying to editedBitmap,
	 * and it is recycled in onPause after Next and in onDestroy.
	 */
	private Bitmap m_bitmap_1 = null;
	private SharedPreferencesDB db;
	private QuickAction mQuickAction;

	// static 変数クリア
	public static void clearInstanceandImage() {
		if(editedBitmap!=null){
			editedBitmap.recycle();
			editedBitmap = null;
		}
		instance = null;
	}

	/**
	 * Makes the layout listener's setup run once even if the listener fires again before it is
	 * removed.
	 */
	private boolean m_didShowFirst = false;

	private ImageViewCustom_021 image;
	/**
	 * The one in-flight render task; each method that starts work cancels this first, so only the
	 * newest request updates the image.
	 */
	AsyncTask_Api apiTask;

	// 表示時に枠を作成する
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Input stays locked until reloadStateandEditedImage, started from initData, finishes.
		isLock = true;
		// The blocking dialog is built on the parent activity, cannot be cancelled by the user,
		// and is dismissed only when reloadStateandEditedImage completes.
		stopperDlg = ScreenStopper.createScreenStopperProcess(getParent());
		stopperDlg.setCancelable(false);

		DLog.e(TAG, "ON CREATE() !!!!");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// Only a screen opened without a "post" value becomes the shared instance that
		// updateLastToNew120 later writes into.
		if ( Util.isEmptyString(AppData.APP_DATA.get("post")) ) {
			instance = this;
			DLog.e(TAG, "Instance Created");
		}
		
		
		setContentView(R.layout.a12_editphoto);
		
		final View borderView = findViewById(R.id.a021_borderView);

		image = (ImageViewCustom_021) findViewById(R.id.imgPicture022_3);
		
		image.setDrawingCacheEnabled(false);

		bt_rightturn = ((ImageButton) findViewById(R.id.bt_img_rightturn));
		bt_rightturn.setOnClickListener(this);

		bt_back = (Button) findViewById(R.id.header_btn_back);
		bt_selected = (Button) findViewById(R.id.header_btn_next);
		// setBackground only exists from API 16, so older devices use the deprecated
		// setBackgroundDrawable for the same drawable.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
			bt_selected.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.btn_square_orange_on_off));
		}else{
			bt_selected.setBackground(getResources()
					.getDrawable(R.drawable.btn_square_orange_on_off));
		}
		bt_back.setVisibility(View.VISIBLE);
		bt_selected.setVisibility(View.VISIBLE);

		bt_back.setText(getResources().getString(R.string.common_back));
		bt_selected.setText(getResources().getString(R.string.common_select));

		TextView textViewHeader = (TextView) findViewById(R.id.header_text);
		textViewHeader.setText(getResources().getString(
				R.string.common_title_edit_photo));

		bt_back.setOnClickListener(this);
		bt_selected.setOnClickListener(this);

		m_l_tab1 = (LinearLayout) findViewById(R.id.tab1);
		m_l_tab2 = (LinearLayout) findViewById(R.id.tab2);
		m_l_tab3 = (LinearLayout) findViewById(R.id.tab3);

		bt_shading_on_off = (Button) findViewById(R.id.btn_shading);
		bt_shading_on_off.setOnClickListener(this);
		bt_shading_on_off.setSelected(false);

		bt_tab1 = (ImageButton) findViewById(R.id.bt_tab_1);
		bt_tab2 = (ImageButton) findViewById(R.id.bt_tab_2);
		bt_tab3 = (ImageButton) findViewById(R.id.bt_tab_3);
		bt_tab1.setOnClickListener(this);
		bt_tab2.setOnClickListener(this);
		bt_tab3.setOnClickListener(this);
		// The first tab starts selected; reloadStateandEditedImage reads these selected flags to
		// decide which tab to restore.
		bt_tab1.setSelected(true);
		bt_tab2.setSelected(!true);
		bt_tab3.setSelected(!true);

		bt_Contrast1 = (ImageButton) findViewById(R.id.a021_commonbtnContrast2);
		bt_Contrast2 = (ImageButton) findViewById(R.id.a021_commonbtnContrast3);
		bt_Contrast3 = (ImageButton) findViewById(R.id.a021_commonbtnContrast4);
		mQuickAction = new QuickAction(this);

		// Must run before initData and the layout listener, because both use seekBar_Light and
		// seekBar_Focus.
		initTab();

		db = new SharedPreferencesDB(this);
		silent = db.getPrefStart();
		
		// View sizes are only known after layout, so the frame and bitmap are set up in a one-shot
		// global layout listener that removes itself on first call.
		ViewTreeObserver vto = borderView.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
		    @SuppressLint("NewApi")
			@SuppressWarnings("deprecation")
			@Override 
		    public void onGlobalLayout() { 
		    	if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
		    		borderView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		    	}else{
		    		borderView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		    	}
		    	
				DLog.e(TAG, "onGlobalLayout!!!!!!");
				// リソースの取得
				if (!m_didShowFirst) {
					View ln2 = findViewById(R.id.relativeLayout1);
					int width = ln2.getMeasuredWidth();
					int Height = ln2.getMeasuredHeight();
					DLog.e(TAG, "width : !!!!!!" + width);
					DLog.e(TAG, "Height : !!!!!!" + Height);
					// Screenが横長には枠の短い辺を画像のサイズにします。
					// Screenが縦長には枠の短い辺を画像のサイズにします。
					if (width < Height) {
						m_editFrameSize = width - 10;
					} else {
						m_editFrameSize = Height - 10;
					}

					View frameView = findViewById(R.id.a021_borderView);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							m_editFrameSize, m_editFrameSize);
					params.addRule(RelativeLayout.CENTER_HORIZONTAL);
					params.addRule(RelativeLayout.CENTER_VERTICAL);
					frameView.setLayoutParams(params);

					Rect frameScreenRect;
					frameScreenRect = new Rect();
					frameView.getGlobalVisibleRect(frameScreenRect);
					
					DLog.e("RECT SIZE", String.format("before RECT  left = %d, top = %d, right = %d, bottom = %d",
										frameScreenRect.left,
										frameScreenRect.top,
										frameScreenRect.right,
										frameScreenRect.bottom));

					// initData needs m_editFrameSize to scale the bitmap and sets the image size;
					// addBitmapOrg then centres the image in the frame, and the focus point starts
					// at the bitmap centre and the image centre.
					initData();
					m_didShowFirst = true;
					addBitmapOrg();
					m_centerX = m_imgOrgWidth / 2;
					m_centerY = m_imgOrgHeight / 2;
					m_centerX_image = m_imgX;
					m_centerY_image = m_imgY;
				}
		    } 
		});
	}

	/**
	 * Rebuilds the working bitmap from the crop rectangle passed in the intent extras, which must
	 * be present; a missing key reads as 0.
	 */
	private void initData() {
		DLog.e("IMAGE EDIT", "INIT DATA");
		Bundle bd = this.getIntent().getExtras();
		Rect intersect = new Rect();
		intersect.left = bd.getInt("PICTURE_RECT_LEFT");
		intersect.top = bd.getInt("PICTURE_RECT_TOP");
		intersect.right = bd.getInt("PICTURE_RECT_RIGHT");
		intersect.bottom = bd.getInt("PICTURE_RECT_BOTTOM");

		/* 画像をscaleする */
		ProcessExent.getInstance().clearCircles();
		ProcessExent.getInstance().clearImage();
		System.gc();
		// Source order: the Twicca image when it is valid and non-null, otherwise image_tmp_2 from
		// the crop screen's cache if it exists, otherwise image_tmp_1.
		if (TwiccaData.VALID && TwiccaData.IMAGE!=null) {
			ProcessExent.getInstance().createScaleBitmap(TwiccaData.IMAGE,m_editFrameSize,
					m_editFrameSize, intersect);
			
		} else {
			
			if (A120_CropImage.bitmapCache.isExist("image_tmp_2") == false) {
				ProcessExent.getInstance().createScaleBitmap(A120_CropImage.bitmapCache.getBitmap("image_tmp_1"),
						m_editFrameSize,
						m_editFrameSize, intersect);
			} else {
				ProcessExent.getInstance().createScaleBitmap(A120_CropImage.bitmapCache.getBitmap("image_tmp_2"),
						m_editFrameSize,
						m_editFrameSize, intersect);
			}
		}

		// Taken synchronously here, so the dimensions below are valid even though
		// reloadStateandEditedImage finishes later on its background task.
		m_bitmap_1 = ProcessExent.getInstance().getReziedBitmap();

		reloadStateandEditedImage();
		// 元画像サイズ取得
		m_imgOrgWidth = m_bitmap_1.getWidth();
		m_imgOrgHeight = m_bitmap_1.getHeight();
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.relativeLayout1);
		// Touch handling is attached only now, once the bitmap dimensions used by onTouch are
		// known.
		layout.setOnTouchListener(this);
		m_centerX = m_imgOrgWidth / 2;
		m_centerY = m_imgOrgHeight / 2;
		m_centerX_image = m_centerX;
		m_centerY_image = m_centerY;
	}

	/**
	 * Wires the contrast buttons and both seek bars; the level-0 contrast button starts disabled
	 * because level 0 is the active level.
	 */
	private void initTab() {
		DLog.e("IMAGE EDIT", "INIT TAB");
		{
			Button btn = (Button) findViewById(R.id.a021_commonbtnContrast1);
			btn.setOnClickListener(this);
			btn.setEnabled(false);

			ImageButton btnContrast = (ImageButton) findViewById(R.id.a021_commonbtnContrast2);
			btnContrast.setOnClickListener(this);

			ImageButton btnContrast1 = (ImageButton) findViewById(R.id.a021_commonbtnContrast3);
			btnContrast1.setOnClickListener(this);

			ImageButton btnContrast2 = (ImageButton) findViewById(R.id.a021_commonbtnContrast4);
			btnContrast2.setOnClickListener(this);

			seekBar_Light = (SeekBar) findViewById(R.id.seekBarLight);

			seekBar_Light.setMax(255);
			seekBar_Light.setProgress(IMG_LIGHT_BASE);

			// Light changes are applied only when the user releases the bar; the bar is disabled
			// until the render finishes or is cancelled, so a second release cannot start a
			// competing render.
			seekBar_Light.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {

				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					isLock = true;
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					isLock = true;
					seekBar_Light.setEnabled(false);
					DLog.d(TAG, "Change SeekBar :" + (seekBar.getProgress() - IMG_LIGHT_BASE));
					// Example: releasing at progress 100 sends a light offset of 100 - 128 = -28.
					changeImageLight(seekBar.getProgress() - IMG_LIGHT_BASE);
				}

			});

			// Edge
			seekBar_Focus = (SeekBar) findViewById(R.id.a021_seekBarFocus);
			// Dragging the focus bar only resizes the preview circle through changeFocusCircle,
			// which also keeps m_focus equal to the bar; the bitmap is re-rendered on release.
			seekBar_Focus.setMax(100);
			seekBar_Focus.setProgress(m_focus);
			seekBar_Focus
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {
							changeFocusCircle(seekBar.getProgress());
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
							isLock = true;
						}

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
							seekBar_Focus.setEnabled(false);
							// In shading mode the newest stored circle takes the new radius, so
							// the circle just placed follows the bar while earlier circles keep
							// theirs.
							if (bt_shading_on_off.isSelected()) {
								Vector<Circle> circles = ProcessExent
										.getInstance().getArrayCircle();
								if (circles.size() > 0) {
									Circle crl = circles.get(circles.size() - 1);
									crl.setR(m_focus);
								}
							}
							m_focus = seekBar.getProgress();
							changeFocus(seekBar.getProgress());
						}

					});
		}

	}

	@Override
	public void onClick(View v) {
		// Each contrast button is ignored while locked, applies its level (0, 16, 32 or 48), then
		// becomes selected and disabled while the other three are enabled and unselected, so the
		// active level cannot be pressed again.
		if (v.getId() == R.id.a021_commonbtnContrast1) {
			if (isLock == false) {
				isLock = true;
				DLog.e(TAG, String.format("isLock : ", isLock));
				changeImageColor(0);
				{
					Button btn = (Button) findViewById(R.id.a021_commonbtnContrast1);
					btn.setEnabled(false);
					btn.setSelected(true);

					ImageButton btnContrast = (ImageButton) findViewById(R.id.a021_commonbtnContrast2);
					btnContrast.setEnabled(true);
					btnContrast.setSelected(false);

					ImageButton btnContrast1 = (ImageButton) findViewById(R.id.a021_commonbtnContrast3);
					btnContrast1.setEnabled(true);
					btnContrast1.setSelected(false);

					ImageButton btnContrast2 = (ImageButton) findViewById(R.id.a021_commonbtnContrast4);
					btnContrast2.setEnabled(true);
					btnContrast2.setSelected(false);
				}
			}
		} else if (v.getId() == R.id.a021_commonbtnContrast2) {
			if (isLock == false) {
				isLock = true;
				DLog.e(TAG, String.format("isLock : ", isLock));
				changeImageColor(16);

				{
					Button btn = (Button) findViewById(R.id.a021_commonbtnContrast1);
					btn.setEnabled(true);
					btn.setSelected(false);

					ImageButton btnContrast = (ImageButton) findViewById(R.id.a021_commonbtnContrast2);
					btnContrast.setEnabled(false);
					btnContrast.setSelected(true);

					ImageButton btnContrast1 = (ImageButton) findViewById(R.id.a021_commonbtnContrast3);
					btnContrast1.setEnabled(true);
					btnContrast1.setSelected(false);

					ImageButton btnContrast2 = (ImageButton) findViewById(R.id.a021_commonbtnContrast4);
					btnContrast2.setEnabled(true);
					btnContrast2.setSelected(false);
				}
			}
		} else if (v.getId() == R.id.a021_commonbtnContrast3) {
			if (isLock == false) {
				isLock = true;
				DLog.e(TAG, String.format("isLock : ", isLock));
				changeImageColor(32);

				{
					Button btn = (Button) findViewById(R.id.a021_commonbtnContrast1);
					btn.setEnabled(true);
					btn.setSelected(false);

					ImageButton btnContrast = (ImageButton) findViewById(R.id.a021_commonbtnContrast2);
					btnContrast.setEnabled(true);
					btnContrast.setSelected(false);

					ImageButton btnContrast1 = (ImageButton) findViewById(R.id.a021_commonbtnContrast3);
					btnContrast1.setEnabled(false);
					btnContrast1.setSelected(true);

					ImageButton btnContrast2 = (ImageButton) findViewById(R.id.a021_commonbtnContrast4);
					btnContrast2.setEnabled(true);
					btnContrast2.setSelected(false);
				}
			}
		} else if (v.getId() == R.id.a021_commonbtnContrast4) {
			if (isLock == false) {
				isLock = true;
				DLog.e(TAG, String.format("isLock : ", isLock));
				changeImageColor(48);
				{
					Button btn = (Button) findViewById(R.id.a021_commonbtnContrast1);
					btn.setEnabled(true);
					btn.setSelected(false);

					ImageButton btnContrast = (ImageButton) findViewById(R.id.a021_commonbtnContrast2);
					btnContrast.setEnabled(true);
					btnContrast.setSelected(false);

					ImageButton btnContrast1 = (ImageButton) findViewById(R.id.a021_commonbtnContrast3);
					btnContrast1.setEnabled(true);
					btnContrast1.setSelected(false);

					ImageButton btnContrast2 = (ImageButton) findViewById(R.id.a021_commonbtnContrast4);
					btnContrast2.setEnabled(false);
					btnContrast2.setSelected(true);
				}
			}
		} else if (v.getId() == R.id.bt_tab_1) {// tab 01
			// Tab switches lock first; setLayoutShow unlocks at once for tabs 0 and 1, while tab 2
			// stays locked until its focus render ends.
			if (isLock == false) {
				isLock = true;
				DLog.e(TAG, String.format("isLock : ", isLock));
				// Turn On tab 01
				setLayoutShow(0);
			}
		} else if (v.getId() == R.id.bt_tab_2) {// tab 02
			if (isLock == false) {
				isLock = true;
				DLog.e(TAG, String.format("isLock : ", isLock));
				// Turn On tab 02
				setLayoutShow(1);
			}
		} else if (v.getId() == R.id.bt_tab_3) {// tab 03
			if (isLock == false) {
				// Once the third tab has been opened, every later render passes isFocused as true;
				// only resetValue clears it.
				isFocused=true;
				isLock = true;
				DLog.e(TAG, String.format("isLock : ", isLock));
				DLog.e("DATTT", "ISLOCK");
				// Turn On tab 03
				setLayoutShow(2);
			}
		} else if (v.getId() == R.id.btn_shading) {// bt_shading
			// Toggles shading mode. Turning it off restores the last focus-mode point; turning it
			// on with no stored circles re-renders light and contrast only and hides the circle,
			// otherwise it restores the last shading point and re-renders with focus.
			if (isLock == false) {
				isLock = true;
				DLog.e(TAG, "Frist time :" + silent);
				DLog.e(TAG, String.format("isLock : ", isLock));
				float mCoordinates[] = new float[2];
				if (bt_shading_on_off.isSelected()) {
					bt_shading_on_off.setSelected(false);
					mCoordinates[0] = lastFocusPointX_Focus;
					mCoordinates[1] = lastFocusPointY_Focus;
					m_centerX = (int) lastFocusPointX_Focus;
					m_centerY = (int) lastFocusPointY_Focus;
					// Stored points are in bitmap pixels, so they are mapped through the view's
					// matrix to get the circle position: with scale 1.5 and translation (-20, 10),
					// the point (100, 50) maps to (130, 85).
					image.getImageMatrix().mapPoints(mCoordinates);
					m_centerX_image = mCoordinates[0];
					m_centerY_image = mCoordinates[1];
					image.setCoordinatesCenter(m_centerX_image, m_centerY_image);
					image.invalidate();;
					changeFocus(true);
				} else {
					Vector<Circle> circles = ProcessExent.getInstance()
							.getArrayCircle();
					if (circles.size() == 0) {
						changeOriginalImageColorandLight();
						image.setImageBitmap(ProcessExent.getInstance()
								.getBitmap());
						// Coordinates far outside the view keep the circle from being drawn while
						// shading has no circles yet.
						image.setCoordinatesCenter(-10000000f, -100000000f);
						image.invalidate();
						
					} else {
						mCoordinates[0] = lastFocusPointX_Shading;
						mCoordinates[1] = lastFocusPointY_Shading;
						m_centerX = (int) lastFocusPointX_Shading;
						m_centerY = (int) lastFocusPointY_Shading;
						image.getImageMatrix().mapPoints(mCoordinates);
						m_centerX_image = mCoordinates[0];
						m_centerY_image = mCoordinates[1];
						image.setCoordinatesCenter(m_centerX_image, m_centerY_image);
						image.invalidate();
						
						Vector<Circle> arrCircles = ProcessExent
								.getInstance().getArrayCircle();
						if (arrCircles.size() > 0) {
							Circle crl = arrCircles.get(arrCircles.size() - 1);
							// The newest circle is updated to the current radius before m_focus is
							// re-read from the bar and the image is re-rendered.
							crl.setR(m_focus);
						}
						m_focus = seekBar_Focus.getProgress();
						changeFocus(true);
					}
					bt_shading_on_off.setSelected(true);
				}
				
			}
		} else if (v.getId() == R.id.header_btn_back) {
			// Back and Next are also refused while a focus drag is still rendering; isCircleMoving
			// is cleared only when changeFocus(int) ends.
			if (isLock == false && isCircleMoving==false) {
				isLock = true;
				finish();
			}
		} else if (v.getId() == R.id.header_btn_next) {
			if (isLock == false && isCircleMoving==false) {
				isLock = true;
				// Makes Next one-shot until onResume clears the flag; the same flag tells onPause
				// to save state and release bitmaps and tells onResume to rebuild.
				if(!isNextButtonPressed){
					isNextButtonPressed = true;
					if(editedBitmap!=null){
						editedBitmap.recycle();	
					}
					editedBitmap = null ;
					// A mutable copy is stored so later screens keep the edit even after
					// ProcessExent's bitmap is cleared in onPause.
					editedBitmap = ProcessExent.getInstance().getBitmap().copy(m_bitmap_1.getConfig(), true);
					if (TabGroupActivity.startCamOrAlbumfromActivity.contains("A230")){
						A230_SaveDraftPhoto.IS_CHANGE_IMAGE=true;
					}
					Intent intent = new Intent();
					TabGroupActivity parentActivity = (TabGroupActivity) getParent();
					
					DLog.d(TAG, "KEY = " + AppData.APP_DATA.get("shop"));
					DLog.d(TAG, "NAME = " + AppData.APP_DATA.get("shop_name"));
	
					String nextActivity;
					// Routing: with "post" set, a valid Twicca image goes to A130_ChooseShop,
					// otherwise the edit is pushed into the earlier instance and this screen and
					// A120_CropImage2 close without opening a new screen. Otherwise launch_type
					// "1" goes to A140_ChooseGenre, launch_type "2" to A141_ChooseScene, no shop
					// and no shop name to A130_ChooseShop, and anything else to A140_ChooseGenre.
					if (!Util.isEmptyString(AppData.APP_DATA.get("post"))) {
						if (TwiccaData.VALID) {
							intent.setClass(A120_EditPhoto.this, A130_ChooseShop.class);
							nextActivity = "A130_ChooseShop";
						} else {
							updateLastToNew120();
							parentActivity.finish("A120_CropImage2");
							this.finish();
							// Cleared so a later reload keeps the copied position instead of
							// re-centring the image.
							isFirstLoad = false;
							return;
						}
						
					}else if(!Util.isEmptyString(AppData.APP_DATA.get("launch_type"))
							&& AppData.APP_DATA.get("launch_type").equals("1")){
						intent.setClass(A120_EditPhoto.this,
								A140_ChooseGenre.class);
						intent.putExtra("120-140", true);
						nextActivity = "A140_ChooseGenre";
						
						// Launch values become the current shop; only this branch clears the
						// launch parameters afterwards.
						AppData.APP_DATA.put("shop", 
								AppData.APP_DATA.get("launch_shop_id"));
						AppData.APP_DATA.put("shop_name", 
								AppData.APP_DATA.get("launch_shop_name"));
						AppData.APP_DATA.put("shop_area", 
								AppData.APP_DATA.get("launch_shop_area"));
						AppData.clearLaunchSchemeParameters();
						
					} else if(!Util.isEmptyString(AppData.APP_DATA.get("launch_type"))
							&& AppData.APP_DATA.get("launch_type").equals("2")){
						intent.setClass(A120_EditPhoto.this,
								A141_ChooseScene.class);
						intent.putExtra("120-141", true);
						nextActivity = "A141_ChooseScene";
						
						AppData.APP_DATA.put("shop", 
								AppData.APP_DATA.get("launch_shop_id"));
						AppData.APP_DATA.put("shop_name", 
								AppData.APP_DATA.get("launch_shop_name"));
						AppData.APP_DATA.put("shop_area", 
								AppData.APP_DATA.get("launch_shop_area"));
						// Launch type 2 also fixes the genre to the drink genre id and its label
						// before the scene screen opens.
						AppData.APP_DATA.put("genre", 
								Constant.PHOTEO_GENRE_DRINK_ID);
						AppData.APP_DATA.put("genre_name", 
								getResources().getString(R.string.photo_genre_food_drink));
						
					} else if (Util.isEmptyString(AppData.APP_DATA.get("shop"))
							&& Util.isEmptyString(AppData.APP_DATA.get("shop_name"))) {
						intent.setClass(A120_EditPhoto.this,
								A130_ChooseShop.class);
						nextActivity = "A130_ChooseShop";
					} else {
						intent.setClass(A120_EditPhoto.this,
								A140_ChooseGenre.class);
						intent.putExtra("120-140", true);
						nextActivity = "A140_ChooseGenre";
					}
					parentActivity.startChildActivity(nextActivity, intent);
					isFirstLoad = false;
				}
			}
		} else if (v.getId() == R.id.bt_img_rightturn) {
			// Each press passes 90 to setImageAngle and sets isTurned, so
			// reloadStateandEditedImage reapplies the saved angle after the screen returns.
			if (isLock == false) {
				isLock = true;
				isTurned=true;
				DLog.e(TAG, String.format("isLock : ", isLock));
				changeImageTurn(90);
			}
		}
	}

	/**
	 * Starts a full reset through resetImage when not locked; the lock stays set until the reset
	 * task ends or is cancelled.
	 */
	public void onRefresh(View view) {

		if (isLock == false) {
			DLog.e(TAG, "RESET");
			isLock = true;
			resetImage();
		}
	}

	boolean isFocused = false;
	boolean isDragingseekBar_Focus = false;
	boolean isTurned = false;
	/**
	 * Angle read back from ProcessExent in onPause or copied by updateLastToNew120, and applied
	 * again in reload when isTurned is set.
	 */
	int m_save_angle = 0; 

	/**
	 * Shows one of the three control panels. Tabs 0 and 1 hide the focus circle and unlock
	 * immediately since no render starts; tab 2 shows the circle, disables the focus bar and
	 * re-renders with focus, unlocking when that task ends.
	 */
	private void setLayoutShow(final int id) {

		if (id == 0) {// tab 01
			m_enableFocus = false;
			m_id_tab_show = 0;
			DLog.d("TAG", "Tab 01 : " + m_id_tab_show);
			m_l_tab1.setVisibility(View.VISIBLE);
			m_l_tab2.setVisibility(View.GONE);
			m_l_tab3.setVisibility(View.GONE);

			bt_tab1.setSelected(true);
			bt_tab2.setSelected(!true);
			bt_tab3.setSelected(!true);
			// Turn off tab 02,03
			isLock=false;
			
		} else if (id == 1) {// tab 02
			m_enableFocus = false;
			m_id_tab_show = 1;
			DLog.d("TAG", "Tab 02 : " + m_id_tab_show);
			// Turn On tab 02
			m_l_tab1.setVisibility(View.GONE);
			m_l_tab2.setVisibility(View.VISIBLE);
			m_l_tab3.setVisibility(View.GONE);

			bt_tab1.setSelected(!true);
			bt_tab2.setSelected(true);
			bt_tab3.setSelected(!true);
			isLock=false;
			
		} else if (id == 2) {// tab 03
			// Turn On tab 03
			m_id_tab_show = 2;
			// Shading on with no circles: show the plain resized bitmap and hide the circle, as
			// the shading branch of onClick does.
			if ((ProcessExent.getInstance().getArrayCircle().size() == 0) && bt_shading_on_off.isSelected()) {
				image.setImageBitmap(ProcessExent.getInstance().getReziedBitmap());
				image.setCoordinatesCenter(-10000000f, -100000000f);
			} else {
				image.setCoordinatesCenter(m_centerX_image,m_centerY_image);
			}
			
			DLog.e("offsetX 2" , ""+offsetX);
			seekBar_Focus.setEnabled(false);
			m_enableFocus = true;
			m_id_tab_show = 2;
			changeFocus(m_enableFocus);
			DLog.d(TAG, "Center X BitmapImage:" + m_centerX);
			DLog.d(TAG, "Center Y BitmapImage:" + m_centerY);
			DLog.d("TAG", "Tab 03 : " + m_id_tab_show);

			m_l_tab1.setVisibility(View.GONE);
			m_l_tab2.setVisibility(View.GONE);
			m_l_tab3.setVisibility(View.VISIBLE);

			bt_tab1.setSelected(!true);
			bt_tab2.setSelected(!true);
			bt_tab3.setSelected(true);
			DLog.e(TAG, "out  :" + silent);
			// The quick action is shown after the next layout so the button's position is known;
			// the preference is then stored and re-read, so it appears only on the first visit.
			if (silent == false) {
				ViewTreeObserver vto = bt_shading_on_off.getViewTreeObserver();
				vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() { 
				    @SuppressLint("NewApi")
					@SuppressWarnings("deprecation")
					@Override 
				    public void onGlobalLayout() { 
				    	if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
				    		bt_shading_on_off.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				    	}else{
				    		bt_shading_on_off.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				    	}
				    	
						if (silent == false) {
							mQuickAction.show(bt_shading_on_off);
						}
						db.setPrefStart(true);
						silent = db.getPrefStart();
						DLog.e(TAG, "Frist time :" + silent);
				    } 
				});
				
			}
			
		}
		// For every tab the circle overlay follows m_enableFocus, false for tabs 0 and 1 and true
		// for tab 2.
		image.setEnableCircle(m_enableFocus);
		image.invalidate();
	}

	// ----------------------------------------------------
	float oldDist = 1f;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	int mode = NONE;
	/**
	 * True once a drag has begun with the finger over the image; later moves in the same drag then
	 * pan without re-testing the start point.
	 */
	private boolean m_ImgEditting = false;

	/**
	 * Returns true in every case so the layout keeps receiving the rest of the gesture, even while
	 * locked.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (isLock == false) {
			if (m_id_tab_show == 2) {
				// Focus mode reacts to one pointer only; multi-touch events are ignored here.
				if (event.getPointerCount() <= 1) {
					RelativeLayout rl;
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_MOVE:
						isCircleMoving = true;
						final float x = event.getX();
						final float y = event.getY();
						rl = (RelativeLayout) findViewById(R.id.relativeLayout1);
						final Rect relativeLayoutRerct;
						relativeLayoutRerct = new Rect();
						rl.getGlobalVisibleRect(relativeLayoutRerct);

						// Touches outside the square frame are dropped without moving the point.
						if (checkMove(x, relativeLayoutRerct.top + y) == false) {
							DLog.e("TAG" , "Outside Frame Rect !!!");
							break;
						}

						// View-to-bitmap conversion: subtract the image's top-left, then divide by
						// the zoom. With a 400 pixel bitmap at scale 1.5, w is 300; with m_imgX
						// 360 a touch at x 200 gives 200 - 60 = 140 and a bitmap x of 93.
						final int w = (int) (m_imgOrgWidth * m_imgScale * 0.5f);
						final int h = (int) (m_imgOrgHeight * m_imgScale * 0.5f);

						final float localX = x - (m_imgX - w);
						final float localY = y - (m_imgY - h);
						DLog.d(TAG, "with :"+ w+ "height :"+h);
						DLog.d(TAG, "Center X BitmapImage:"+ localX);
						DLog.d(TAG, "Center Y BitmapImage:"+ localY);
						m_centerX = (int) (localX / m_imgScale);
						m_centerY = (int) (localY / m_imgScale);
						// Focus mode and shading mode each keep their own last point, so toggling
						// shading returns to the point used in that mode.
						if (!bt_shading_on_off.isSelected()) {
							lastFocusPointX_Focus = m_centerX; 
							lastFocusPointY_Focus = m_centerY;
						} else {
							lastFocusPointX_Shading = m_centerX;
							lastFocusPointY_Shading = m_centerY;
						}
						DLog.e(TAG, "Center X Image:"+ m_centerX);
						DLog.e(TAG, "Touch X Image:"+ x);
						final View frameView = findViewById(R.id.a021_borderView);

						// The circle follows the finger only while it is inside the frame view's
						// bounds; otherwise it stays at its last inside position.
						if (x <= frameView.getRight() && x >= frameView.getLeft()&& y <= frameView.getBottom() && y >= frameView.getTop()) {
							m_centerX_image = x;
							m_centerY_image = y;
						}
						image.setCoordinatesCenter(m_centerX_image,m_centerY_image);
						
						DLog.d("TAG", "Center X ImageView:"+ x);
						DLog.d("TAG", "Center Y ImageView:"+ (y - relativeLayoutRerct.top));
						image.invalidate();;
						break;

					// On release the circle position is clamped to the frame edges, converted to
					// bitmap pixels, and in shading mode appended as a new Circle with the current
					// radius before the re-render.
					case MotionEvent.ACTION_UP:
						isLock = true;
						float x1 = m_centerX_image;
						float y1 = m_centerY_image;
						final View frameView1 = findViewById(R.id.a021_borderView);
						if(x1>frameView1.getRight()){
							x1 = frameView1.getRight();
						}
						if(x1<frameView1.getLeft()){
							x1 = frameView1.getLeft();
						}
						if(y1>frameView1.getBottom()){
							y1 = frameView1.getBottom();
						}
						if(y1<frameView1.getTop()){
							y1 = frameView1.getTop();
						}

						final int w1 = (int) (m_imgOrgWidth * m_imgScale * 0.5f);
						final int h1 = (int) (m_imgOrgHeight * m_imgScale * 0.5f);

						final float localX1 = x1 - (m_imgX - w1);
						final float localY1 = y1 - (m_imgY - h1);
						DLog.d(TAG, "with :"+ w1+ "height :"+h1);
						DLog.d(TAG, "Center X BitmapImage:"+ localX1);
						DLog.d(TAG, "Center Y BitmapImage:"+ localY1);
						m_centerX = (int) (localX1 / m_imgScale);
						m_centerY = (int) (localY1 / m_imgScale);
						if (!bt_shading_on_off.isSelected()) {
							lastFocusPointX_Focus = m_centerX; 
							lastFocusPointY_Focus = m_centerY;
						} else {
							lastFocusPointX_Shading = m_centerX;
							lastFocusPointY_Shading = m_centerY;
						}
						seekBar_Focus.setEnabled(false);
						if (bt_shading_on_off.isSelected()) {
							Circle crl = new Circle();
							crl.setR(m_focus);
							crl.setX(m_centerX);
							crl.setY(m_centerY);
							ProcessExent.getInstance().addCircle(crl);
						}
						// This render clears isLock and isCircleMoving when it ends, which
						// re-enables Back and Next.
						changeFocus(m_focus);
						
						break;
					}
				}
			} else if (((m_id_tab_show == 0))||(m_id_tab_show == 1)) {
				// Pan and zoom for tabs 0 and 1; the action is masked so secondary-finger down and
				// up events are seen.
				switch ( event.getAction() & MotionEvent.ACTION_MASK ) {
				case MotionEvent.ACTION_DOWN: {
					points.put(TOUCH_ID_POS, new PointF(event.getX(),event.getY()));
					points.put(TOUCH_ID_MOVE, new PointF( event.getX(), event.getY()));
					DLog.d(TAG, "mode=DRAG");
					
					mode = DRAG;
					break;
				}

				case MotionEvent.ACTION_POINTER_DOWN: {
					oldDist = spacing(event);
					// Zoom starts only if the two fingers are more than 5 pixels apart, so nearly
					// stacked touches stay in drag mode.
					if (oldDist > 5f) {
						mode = ZOOM;
						DLog.d(TAG, "mode=ZOOM");
					}
					break;
				}

				case MotionEvent.ACTION_UP: {
					points.remove(TOUCH_ID_POS);
					points.remove(TOUCH_ID_MOVE);
					m_ImgEditting = false;
					mode = NONE;
					DLog.d(TAG, "mode=NONE");
					break;
				}
				case MotionEvent.ACTION_MOVE: {
					if ( mode == DRAG ) {
						PointF prevPos = points.get(TOUCH_ID_POS);
						PointF movePx = points.get(TOUCH_ID_MOVE);
						// The delta is measured from the previous move event, not the first touch,
						// so each move shifts the image by the step just made.
						movePx.x = ( event.getX() - prevPos.x );
						movePx.y = ( event.getY() - prevPos.y );
						prevPos.x = event.getX();
						prevPos.y = event.getY();
						DLog.d(TAG, "DRAG - movePx.x : " + movePx.x + " - MovePx.y :"+ movePx.y);
						DLog.d(TAG, "DRAG - m_ImgEditing :" + m_ImgEditting);
						// Moves that would leave the frame uncovered on both axes are dropped.
						if (!checkMoveImage2((int) movePx.x, (int) movePx.y, m_imgScale)) {
							break;
						}
						if (m_ImgEditting == true) {
							setImagePositionAdd((int) movePx.x, (int) movePx.y);
						} else {
							int w = (int) (m_imgOrgWidth * m_imgScale * 0.5f);
							int h = (int) (m_imgOrgHeight * m_imgScale * 0.5f);
		
							// A drag moves the image only if it began over the image; with centre
							// 360 and w 300 the start x must lie strictly between 60 and 660.
							if (((m_imgX - w) < prevPos.x) && (prevPos.x < (m_imgX + w))
									&& ((m_imgY - h) < prevPos.y)
									&& (prevPos.y < (m_imgY + h))) {
								m_ImgEditting = true;
								setImagePositionAdd((int) movePx.x, (int) movePx.y);
							} else {
								m_ImgEditting = false;
							}
						}
					} else if (mode == ZOOM) {
						float newDist = spacing(event);
						final float limit_offset = 50.0f;
						// Steps apply only after the finger distance changes by more than 50
						// pixels. Growing from 200 to 260 adds 1.3 / 10 = +0.13 to the zoom;
						// shrinking from 200 to 140 adds -0.7 / 10 = -0.07.
						if ((Math.abs(oldDist - newDist) > limit_offset) && (newDist > 5f)) {

							float scale = newDist / oldDist;
							if (scale > 1) {
								scale = newDist / oldDist;
							} else {
								scale = -newDist / oldDist;
							}
							final float fIfzoomRate = 10.0f;
							scale /= fIfzoomRate;
							setScaleAdd(scale);
							DLog.d("ZOOM ", "m_imgScale : " + m_imgScale);
							setImageScale();
							// The reference distance moves only when a step is applied, so small
							// jitter accumulates until it passes 50 pixels.
							oldDist = newDist;
						}
					}
					break;
				}
				case MotionEvent.ACTION_POINTER_UP: {
					mode = NONE;
					points.remove(TOUCH_ID_POS);
					points.remove(TOUCH_ID_MOVE);
					// When a finger lifts the zoom is settled: the image is shifted back over the
					// frame, or reset to scale 1 and re-centred if it became narrower than the
					// frame.
					checkZoomImage(0, 0, m_imgScale);
					DLog.d(TAG, "mode=NONE");
					break;
				}

				}
			}
		}

		return true;
	}
	
	/**
	 * Builds the image's screen rectangle as it would be after the given offset, one pixel wider
	 * and taller than its size, and reports whether it still spans the frame on at least one axis.
	 */
	public boolean checkMoveImage2(int offsetX, int offsetY, float scale) {
		final View frameView = findViewById(R.id.a021_borderView);
		final Rect frameScreenRect;
		frameScreenRect = new Rect();
		frameView.getGlobalVisibleRect(frameScreenRect);

		RelativeLayout rl = (RelativeLayout) findViewById(R.id.relativeLayout1);
		final Rect relativeLayoutRerct;
		relativeLayoutRerct = new Rect();
		rl.getGlobalVisibleRect(relativeLayoutRerct);

		final int w = (int) (m_imgOrgWidth * scale * 0.5f);
		final int h = (int) (m_imgOrgHeight * scale * 0.5f);

		final Rect imgScreenRect;
		imgScreenRect = new Rect();
		imgScreenRect.top = relativeLayoutRerct.top + m_imgY + offsetY - h;
		imgScreenRect.left = relativeLayoutRerct.left + m_imgX + offsetX - w;
		imgScreenRect.right = imgScreenRect.left + w * 2 + 1;
		imgScreenRect.bottom = imgScreenRect.top + h * 2 + 1;

		return inside(frameScreenRect, imgScreenRect);
	}
	

	/**
	 * Tests a screen point against the square of side m_editFrameSize starting at the frame's
	 * top-left on screen; the edges count as inside.
	 */
	public boolean checkMove(float x, float y) {
		final View frameView = findViewById(R.id.a021_borderView);
		final Rect frameScreenRect;
		frameScreenRect = new Rect();
		frameView.getGlobalVisibleRect(frameScreenRect);
		
		DLog.e(TAG, String.format("(X,Y) (%f,%f)  " , x, y));
		DLog.e(TAG, String.format(" top : %d , left : %d ,m_editFrameSize: %d " , frameScreenRect.top , frameScreenRect.left
				, m_editFrameSize));
		if (x < frameScreenRect.left || x > (m_editFrameSize + frameScreenRect.left)
				|| y < frameScreenRect.top || y > (m_editFrameSize + frameScreenRect.top)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Running totals of all pan offsets applied; copied to the earlier instance in
	 * updateLastToNew120.
	 */
	float offsetX=0;
	float offsetY=0;
	/**
	 * True when the image reaches past the frame at both top and bottom, or at both left and
	 * right; a frame from 100 to 700 vertically and an image from 80 to 720 passes even if the
	 * image is narrower horizontally.
	 */
	public boolean inside(Rect frameScreenRect, Rect imgScreenRect) {
		DLog.d("TAG", "imgScreenRect.left:   " + imgScreenRect.left + " - frameScreenRect.left   :" + frameScreenRect.left);
		DLog.d("TAG", "imgScreenRect.top:    " + imgScreenRect.top + " - frameScreenRect.top    :" + frameScreenRect.top);
		DLog.d("TAG", "imgScreenRect.right:  " + imgScreenRect.right + " - frameScreenRect.right  :" + frameScreenRect.right);
		DLog.d("TAG", "imgScreenRect.bottom: " + imgScreenRect.bottom + " - frameScreenRect.bottom :" + frameScreenRect.bottom);
		if ( ( (imgScreenRect.top - frameScreenRect.top) <= 0 && 
				(imgScreenRect.bottom - frameScreenRect.bottom) >= 0 ) ||
				( (imgScreenRect.left - frameScreenRect.left) <= 0 &&
						(imgScreenRect.right - frameScreenRect.right) >=0 )){
			return true;
		} else {
			return false;
		}
		
		
	}

	// 拡大縮小後に枠の中に収まるよう位置を補正し、枠より小さければ初期状態に戻す
	public  boolean checkZoomImage(int offsetX, int offsetY, float scale) {
		final View frameView = findViewById(R.id.a021_borderView);
		final Rect frameScreenRect;
		frameScreenRect = new Rect();
		frameView.getGlobalVisibleRect(frameScreenRect);

		final RelativeLayout rl = (RelativeLayout) findViewById(R.id.relativeLayout1);
		final Rect relativeLayoutRerct;
		relativeLayoutRerct = new Rect();
		rl.getGlobalVisibleRect(relativeLayoutRerct);

		final int w = (int) (m_imgOrgWidth * scale * 0.5f);
		final int h = (int) (m_imgOrgHeight * scale * 0.5f);

		final Rect imgScreenRect;
		imgScreenRect = new Rect();
		imgScreenRect.top = relativeLayoutRerct.top + m_imgY + offsetY - h;
		imgScreenRect.left = relativeLayoutRerct.left + m_imgX + offsetX - w;
		imgScreenRect.right = imgScreenRect.left + w * 2 + 1;
		imgScreenRect.bottom = imgScreenRect.top + h * 2 + 1;

		DLog.e(TAG, String.format("Chech zoom [m_editFrameSize: %d , w:  %d  h: %d ] "  ,m_editFrameSize ,w*2,h*2));
		if (m_editFrameSize<(w*2)){
			int y_Offset=0;
			int x_Offset=0;
			if(imgScreenRect.top>frameScreenRect.top){
				y_Offset =  (frameScreenRect.top-imgScreenRect.top);
			}
			if(imgScreenRect.left>frameScreenRect.left){
				x_Offset =  (frameScreenRect.left-imgScreenRect.left);
			}
			if(imgScreenRect.right<frameScreenRect.right){
				x_Offset =  (frameScreenRect.right-imgScreenRect.right);
			}
			if(imgScreenRect.bottom<frameScreenRect.bottom){
				y_Offset =  (frameScreenRect.bottom-imgScreenRect.bottom);
			}
			DLog.e(TAG, String.format("Chech zoom [y: %d , x:  %d ] "  ,y_Offset  ,x_Offset));
			setImagePositionAdd2(x_Offset,y_Offset);
			return false ;
		}else{
			DLog.e(TAG, String.format("Chech zoom [image scale : %f  ] "  ,m_imgScale));
			// Returns true after resetting to scale 1 and re-centring, false after shifting.
			m_imgScale = 1f;
			addBitmapOrg();
			setImageScale();
			return true;
		}
		

	}

	// 移動した場合に枠と画像が重なっているかチェック
	public  boolean checkMoveImage(int offsetX, int offsetY, float scale) {
		final View frameView = findViewById(R.id.a021_borderView);
		final Rect frameScreenRect;
		frameScreenRect = new Rect();
		frameView.getGlobalVisibleRect(frameScreenRect);

		final RelativeLayout rl = (RelativeLayout) findViewById(R.id.relativeLayout1);
		final Rect relativeLayoutRerct;
		relativeLayoutRerct = new Rect();
		rl.getGlobalVisibleRect(relativeLayoutRerct);

		final int w = (int) (m_imgOrgWidth * scale * 0.5f);
		final int h = (int) (m_imgOrgHeight * scale * 0.5f);

		final Rect imgScreenRect;
		imgScreenRect = new Rect();
		imgScreenRect.top = relativeLayoutRerct.top + m_imgY + offsetY - h;
		imgScreenRect.left = relativeLayoutRerct.left + m_imgX + offsetX - w;
		imgScreenRect.right = imgScreenRect.left + w * 2;
		imgScreenRect.bottom = imgScreenRect.top + h * 2;

		Rect intersect = getIntersect(frameScreenRect, imgScreenRect);
		return intersect != null;

	}

	/**
	 * 2点間の距離を算出します。
	 * 
	 * @param event
	 * @return 測定値
	 */
	private float spacing(MotionEvent event) {
		float dist = 0f;
		try {
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			dist = (float) Math.sqrt(x * x + y * y);
			return dist;
		} catch (Exception e) {
		}
		return dist;
	}

	/**
	 * Stores the light offset, then re-renders through DrawBitmapBlur with the current focus,
	 * contrast and focus flag; finishing or cancelling unlocks and re-enables the light bar.
	 */
	public void changeImageLight(final int light) {
		m_light = light;
		if (apiTask != null) {
			apiTask.cancle();
		}
		apiTask = new AsyncTask_Api(getParent(), new AsyncTask_ApiListener() {

			@Override
			public Object callApi(int serachType, Object apidata) {
				ProcessExent.getInstance().DrawBitmapBlur(m_focus,
						m_light, m_color, isFocused);
				return null;
			}

			@Override
			public void finishApi(int serachType, Object apiresult) {
				image.setImageBitmap(ProcessExent.getInstance().getBitmap());
				isLock = false;
				DLog.d("TAG", "bimap class [changeImageLight] : " + ProcessExent.getInstance().getBitmap());
				seekBar_Light.setEnabled(true);
			}

			@Override
			public void cancleApi() {
				isLock = false;
				seekBar_Light.setEnabled(true);
				return;
			}
		}, 0, null, 1);
		apiTask.execute();
	}

	/**
	 * The contrast table is rebuilt before the render so DrawBitmapBlur uses the new level.
	 */
	public void changeImageColor(final int color) {

		m_color = color;
		if (apiTask != null) {
			apiTask.cancle();
		}
		apiTask = new AsyncTask_Api(getParent(), new AsyncTask_ApiListener() {

			@Override
			public Object callApi(int serachType, Object apidata) {
				ProcessExent.getInstance().createContrastTable(m_color);
				ProcessExent.getInstance().DrawBitmapBlur(m_focus,
						m_light, m_color, isFocused);
				return null;
			}

			@Override
			public void finishApi(int serachType, Object apiresult) {
				image.setImageBitmap(ProcessExent.getInstance().getBitmap());
				isLock = false;
			}

			@Override
			public void cancleApi() {
				isLock = false;
				return;
			}
		}, 0, null, 1);
		apiTask.execute();
	}
	
	/**
	 * Applies light and the rebuilt contrast table to ProcessExent's current bitmap without a
	 * DrawBitmapBlur pass; used when shading is turned on before any circle exists.
	 */
	public void changeOriginalImageColorandLight() {
		if (apiTask != null) {
			apiTask.cancle();
		}
		apiTask = new AsyncTask_Api(getParent(), new AsyncTask_ApiListener() {

			@Override
			public Object callApi(int serachType, Object apidata) {
				ProcessExent.getInstance().createContrastTable(m_color);
				ProcessExent.getInstance().changeLightandContrast(ProcessExent.getInstance().getBitmap(), m_light);
				return null;
			}

			@Override
			public void finishApi(int serachType, Object apiresult) {
				image.setImageBitmap(ProcessExent.getInstance().getBitmap());
				isLock = false;
			}

			@Override
			public void cancleApi() {
				isLock = false;
				return;
			}
		}, 0, null, 1);
		apiTask.execute();
	}

	/**
	 * Passes the enable flag, bitmap-space centre and shading state to ProcessExent before
	 * rendering, so the render sees the values current when the task runs.
	 */
	public void changeFocus(final boolean enable) {
		m_enableFocus = enable;
		if (apiTask != null) {
			apiTask.cancle();
		}
		apiTask = new AsyncTask_Api(getParent(), new AsyncTask_ApiListener() {

			@Override
			public Object callApi(int serachType, Object apidata) {
				ProcessExent.getInstance().setEnableFocus(m_enableFocus);
				ProcessExent.getInstance().setCenter(m_centerX, m_centerY);
				if (bt_shading_on_off.isSelected()) {
					DLog.d("Button Shading", "ON");
				} else {
					DLog.d("Button Shading", "OFF");
				}
				ProcessExent.getInstance().isShading(
						bt_shading_on_off.isSelected());
				ProcessExent.getInstance().DrawBitmapBlur(m_focus,
						m_light, m_color, isFocused);
				return null;
			}

			@Override
			public void finishApi(int serachType, Object apiresult) {
				image.setImageBitmap(ProcessExent.getInstance().getBitmap());
				isLock = false;
				seekBar_Focus.setEnabled(true);
			}

			@Override
			public void cancleApi() {
				isLock = false;
				seekBar_Focus.setEnabled(true);
				return;
			}
		}, 0, null, 1);
		apiTask.execute();
	}

	/**
	 * The argument only sizes the on-screen circle; the render itself uses m_focus and always
	 * enables focus. Finishing or cancelling also ends a focus drag by clearing isCircleMoving.
	 */
	public void changeFocus(final int focusRadius) {
		image.setRadius(focusRadius);
		if (apiTask != null) {
			apiTask.cancle();
		}
		apiTask = new AsyncTask_Api(getParent(), new AsyncTask_ApiListener() {

			@Override
			public Object callApi(int serachType, Object apidata) {
				ProcessExent.getInstance().setEnableFocus(true);
				ProcessExent.getInstance().setCenter(m_centerX, m_centerY);
				ProcessExent.getInstance().isShading(
						bt_shading_on_off.isSelected());
				ProcessExent.getInstance().DrawBitmapBlur(m_focus,
						m_light, m_color, isFocused);
				return null;
			}

			@Override
			public void finishApi(int serachType, Object apiresult) {
				image.setImageBitmap(ProcessExent.getInstance().getBitmap());
				isLock = false;
				isCircleMoving = false;
				seekBar_Focus.setEnabled(true);
			}

			@Override
			public void cancleApi() {
				isLock = false;
				isCircleMoving = false;
				seekBar_Focus.setEnabled(true);
				return;
			}
		}, 0, null, 1);
		apiTask.execute();
	}

	/**
	 * Preview only: resizes and shows the circle and updates m_focus without re-rendering the
	 * bitmap.
	 */
	public void changeFocusCircle(final int focusRadius) {
		image.setEnableCircle(true);
		m_focus = focusRadius;
		image.setRadius(focusRadius);
		image.invalidate();
		
	}

	/**
	 * Clears the view and focus data first, then drops circles and rebuilds the image in the
	 * background; on completion all edit values go back to defaults, the image is re-centred and
	 * tab 0 is shown.
	 */
	public void resetImage() {
		image.setImageDrawable(null);
		ProcessExent.getInstance().clearFocusData();
		if (apiTask != null) {
			apiTask.cancle();
		}
		apiTask = new AsyncTask_Api(getParent(), new AsyncTask_ApiListener() {

			@Override
			public Object callApi(int serachType, Object apidata) {
				ProcessExent.getInstance().clearCircles();
				ProcessExent.getInstance().resetandinitImage();
				return null;
			}

			@Override
			public void finishApi(int serachType, Object apiresult) {
				image.setImageBitmap(ProcessExent.getInstance().getBitmap());
				resetValue();
				addBitmapOrg();
				setLayoutShow(0);
				isLock = false;
			}

			@Override
			public void cancleApi() {
				isLock = false;
				return;
			}
		}, 0, null, 1);
		apiTask.execute();
	}

	/**
	 * Renders with the new angle; the angle is read back from ProcessExent in onPause and
	 * updateLastToNew120 when state is saved.
	 */
	public void changeImageTurn(final int angle) {
		m_angle = angle;
		if (apiTask != null) {
			apiTask.cancle();
		}
		apiTask = new AsyncTask_Api(getParent(), new AsyncTask_ApiListener() {

			@Override
			public Object callApi(int serachType, Object apidata) {
				ProcessExent.getInstance().setImageAngle(m_angle);
				ProcessExent.getInstance().DrawBitmapBlur(m_focus,
						m_light, m_color, isFocused);
				return null;
			}

			@Override
			public void finishApi(int serachType, Object apiresult) {
				image.setImageBitmap(ProcessExent.getInstance().getBitmap());
				isLock = false;
			}

			@Override
			public void cancleApi() {
				isLock = false;
				return;
			}
		}, 0, null, 1);
		apiTask.execute();

	}

	/**
	 * Rebuilds ProcessExent's image, restores saved circles and the shading flag, then on the UI
	 * thread reapplies the selected tab, zoom, contrast level, light, focus and angle, rendering
	 * after each one that differs from the default.
	 */
	public void reloadStateandEditedImage() {
		if (apiTask != null) {
			apiTask.cancle();
		}
		apiTask = new AsyncTask_Api(getParent(), new AsyncTask_ApiListener() {

			@Override
			public Object callApi(int serachType, Object apidata) {
				ProcessExent.getInstance().resetandinitImage();
				if (vector_circle != null) {
					ProcessExent.getInstance().setArrayCircle(vector_circle);
					DLog.e(TAG, "Reload Vector");
				}

				ProcessExent.getInstance().isShading(bt_shading_on_off.isSelected());
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (bt_tab1.isSelected()) {
							setLayoutShow(0);
						}
						if (bt_tab2.isSelected()) {
							setLayoutShow(1);
						}
						if (bt_tab3.isSelected()) {
							seekBar_Focus.setEnabled(false);
							m_enableFocus = true;
							m_id_tab_show = 2;
							DLog.d(TAG, "Center X BitmapImage:" + m_centerX);
							DLog.d(TAG, "Center Y BitmapImage:" + m_centerY);
							DLog.d("TAG", "Tab 03 : " + m_id_tab_show);
							m_l_tab1.setVisibility(View.GONE);
							m_l_tab2.setVisibility(View.GONE);
							m_l_tab3.setVisibility(View.VISIBLE);
							bt_tab1.setSelected(!true);
							bt_tab2.setSelected(!true);
							bt_tab3.setSelected(true);
						}
						setImageScale();
						// Only the first load re-centres the image and puts the focus point at its
						// centre; later loads keep the values copied in by updateLastToNew120.
						if(isFirstLoad){
							addBitmapOrg();
							m_centerX_image = m_imgX;
							m_centerY_image = m_imgY;
							final View frameView = findViewById(R.id.a021_borderView);
							lastFocusPointX_Focus = m_centerX_image - frameView.getLeft();
							lastFocusPointY_Focus = m_centerY_image - frameView.getTop();
							image.setCoordinatesCenter(m_centerX_image, m_centerY_image);
						}
						
						// The selected contrast button decides the level: the first image button
						// gives 16, the second 32, the third 48.
						ImageButton btn = (ImageButton) findViewById(R.id.a021_commonbtnContrast2);
						if (btn.isSelected()) {
							m_color = 16;
							ProcessExent.getInstance().createContrastTable(
									m_color);
							ProcessExent
									.getInstance()
									.DrawBitmapBlur(
											m_focus,
											m_light,
											m_color, false);
						}
						ImageButton btn1 = (ImageButton) findViewById(R.id.a021_commonbtnContrast3);
						if (btn1.isSelected()) {
							m_color = 32;
							ProcessExent.getInstance().createContrastTable(
									m_color);
							ProcessExent
									.getInstance()
									.DrawBitmapBlur(
											m_focus,
											m_light,
											m_color, false);
						}
						ImageButton btn2 = (ImageButton) findViewById(R.id.a021_commonbtnContrast4);
						if (btn2.isSelected()) {
							m_color = 48;
							ProcessExent.getInstance().createContrastTable(
									m_color);
							ProcessExent
									.getInstance()
									.DrawBitmapBlur(
											m_focus,
											m_light,
											m_color, false);
						}
						// Light is restored from the bar, so progress 100 restores an offset of
						// -28.
						if (seekBar_Light.getProgress() != IMG_LIGHT_BASE) {
							m_light = seekBar_Light.getProgress()- IMG_LIGHT_BASE;
							ProcessExent.getInstance()
									.DrawBitmapBlur(
											m_focus,
											m_light,
											m_color, false);
						}
						if (isFocused) {
							m_enableFocus = true;
							ProcessExent.getInstance().setEnableFocus(
									m_enableFocus);
							ProcessExent.getInstance().setCenter(m_centerX, m_centerY);
							if (bt_shading_on_off.isSelected()) {
								DLog.d("Button Shading", "ON");
							} else {
								DLog.d("Button Shading", "OFF");
							}
							ProcessExent.getInstance().isShading(
									bt_shading_on_off.isSelected());
							ProcessExent.getInstance().DrawBitmapBlur(m_focus,
									m_light,
									m_color, isFocused);
						}
						if (isTurned) {
							ProcessExent.getInstance().setImageAngle(m_save_angle);
							ProcessExent.getInstance()
							.DrawBitmapBlur(
									m_focus, m_light,
									m_color, isFocused);
						}
					}
				});
				
				return null;
			}

			@Override
			public void finishApi(int serachType, Object apiresult) {
				// m_bitmap_1 now refers to ProcessExent's current bitmap; the blocking dialog is
				// dismissed and input is unlocked.
				m_bitmap_1 = ProcessExent.getInstance().getBitmap();
				image.setImageBitmap(ProcessExent.getInstance().getBitmap());

				image.invalidate();
				seekBar_Light.setEnabled(true);
				seekBar_Focus.setEnabled(true);
				isLock = false;
				isFirstLoad = false;
				stopperDlg.dismiss();
			}

			@Override
			public void cancleApi() {
				isLock = false;
				return;
			}
		}, 0, null, 1);
		apiTask.execute();

	}

	/**
	 * Gives m_bitmap_1 back to ProcessExent as its working bitmap and shows the result.
	 */
	public void initBitmap() {
		if (apiTask != null) {
			apiTask.cancle();
		}
		apiTask = new AsyncTask_Api(getParent(), new AsyncTask_ApiListener() {

			@Override
			public Object callApi(int serachType, Object apidata) {
				ProcessExent.getInstance().setBitmap(m_bitmap_1);
				return null;
			}

			@Override
			public void finishApi(int serachType, Object apiresult) {
				image.setImageBitmap(ProcessExent.getInstance().getBitmap());
				isLock = false;
			}

			@Override
			public void cancleApi() {
				isLock = false;
				return;
			}
		}, 0, null, 1);
		apiTask.execute();
	}

	/**
	 * Height and width are forwarded to createScaleBitmap in the order given; this task leaves
	 * isLock unchanged on finish and on cancel.
	 */
	public void scaleBitmap(final Bitmap bitmap, final int height,
			final int width, final Rect rect) {
		if (apiTask != null) {
			apiTask.cancle();
		}
		apiTask = new AsyncTask_Api(getParent(), new AsyncTask_ApiListener() {

			@Override
			public Object callApi(int serachType, Object apidata) {
				ProcessExent.getInstance().createScaleBitmap(bitmap, height,
						width, rect);
				return null;
			}

			@Override
			public void finishApi(int serachType, Object apiresult) {
				image.setImageBitmap(ProcessExent.getInstance().getBitmap());
			}

			@Override
			public void cancleApi() {
				return;
			}
		}, 0, null, 1);
		apiTask.execute();
	}

	/**
	 * Runs prepareFocusData in the background and unlocks input when it ends or is cancelled.
	 */
	public void initFocusData() {
		if (apiTask != null) {
			apiTask.cancle();
		}
		apiTask = new AsyncTask_Api(getParent(), new AsyncTask_ApiListener() {

			@Override
			public Object callApi(int serachType, Object apidata) {
				ProcessExent.getInstance().prepareFocusData();
				return null;
			}

			@Override
			public void finishApi(int serachType, Object apiresult) {
				isLock = false;
			}

			@Override
			public void cancleApi() {
				isLock = false;
				return;
			}
		}, 0, null, 1);
		apiTask.execute();
	}

	/**
	 * Places the image with its centre at (x, y): scale from the origin, then translate by centre
	 * minus half size. A 400 pixel bitmap at 1.5 with centre (360, 360) gets its top-left at (60,
	 * 60).
	 */
	private void setImagePosition(int x, int y) {
		final int w = (int) (m_imgOrgWidth * m_imgScale * 0.5f);
		final int h = (int) (m_imgOrgHeight * m_imgScale * 0.5f);
		m_imgX = x;
		m_imgY = y;

		Matrix moveMatrix = new Matrix();
		// 拡大率を指定
		moveMatrix.postScale(m_imgScale, m_imgScale);
		// 座標を移動
		moveMatrix.postTranslate(m_imgX - w, m_imgY - h);
		// 合成したMatrixをImageViewに設定
		image.setImageMatrix(moveMatrix);
		DLog.v("MENURAN", String.format("setImagePosition left = %d, top = %d",
				m_imgX - w, m_imgY - h));
		DLog.v("MENURAN", String.format("setImagePosition w = %d, h = %d", w, h));
		DLog.v("MENURAN", String.format("setImagePosition imgX = %d, imgY = %d",
				m_imgX, m_imgY));
	}

	/**
	 * Moves each axis only if, after the offset, the image still spans the frame on that axis, so
	 * a drag that would expose an edge stops on that axis but can continue on the other. The focus
	 * circle moves with the image.
	 */
	private void setImagePositionAdd(int offsetX, int offsetY) {
		final int w = (int) (m_imgOrgWidth * m_imgScale * 0.5f);
		final int h = (int) (m_imgOrgHeight * m_imgScale * 0.5f);
		final View frameView = findViewById(R.id.a021_borderView);
		final Rect frameScreenRect;
		frameScreenRect = new Rect();
		frameView.getGlobalVisibleRect(frameScreenRect);

		final RelativeLayout rl = (RelativeLayout) findViewById(R.id.relativeLayout1);
		final Rect relativeLayoutRerct;
		relativeLayoutRerct = new Rect();
		rl.getGlobalVisibleRect(relativeLayoutRerct);

		final Rect imgScreenRect;

		imgScreenRect = new Rect();
		imgScreenRect.top = relativeLayoutRerct.top + m_imgY + offsetY - h;
		imgScreenRect.left = relativeLayoutRerct.left + m_imgX + offsetX - w;
		imgScreenRect.right = imgScreenRect.left + w * 2;
		imgScreenRect.bottom = imgScreenRect.top + h * 2;

		// 枠を覆ったままの軸だけ移動する
		if ( (imgScreenRect.left - frameScreenRect.left) <= 0 &&
			(imgScreenRect.right - frameScreenRect.right) >= 0 ) {
			m_imgX += offsetX;
			m_centerX_image += offsetX;
			this.offsetX +=offsetX;
		}
		if ( (imgScreenRect.top - frameScreenRect.top) <= 0  && 
			(imgScreenRect.bottom - frameScreenRect.bottom) >= 0 ) {
			m_imgY += offsetY;
			m_centerY_image +=offsetY;
			this.offsetY +=offsetY;
		}

		Matrix moveMatrix = new Matrix();
		// 拡大率を指定
		moveMatrix.postScale(m_imgScale, m_imgScale);
		// 座標を移動
		moveMatrix.postTranslate(m_imgX - w, m_imgY - h);

		// 合成したMatrixをImageViewに設定
		image.setImageMatrix(moveMatrix);
		DLog.v("A120_EditPhoto", String.format("setImagePositionAdd x = %d, y = %d",
				m_imgX - w, m_imgY - h));
		DLog.v("A120_EditPhoto", String.format("setImagePositionAdd m_centerX_image = %d, y = %d",
				m_imgX - w, m_imgY - h));
	}
	
	/**
	 * Applies the shift on both axes without checks; checkZoomImage computes offsets that already
	 * close the gaps.
	 */
	private void setImagePositionAdd2(int offsetX, int offsetY) {
		final int w = (int) (m_imgOrgWidth * m_imgScale * 0.5f);
		final int h = (int) (m_imgOrgHeight * m_imgScale * 0.5f);
		m_imgX += offsetX;
		m_imgY += offsetY;
		m_centerX_image += offsetX;
		m_centerY_image +=offsetY;
		this.offsetX +=offsetX;
		this.offsetY +=offsetY;

		Matrix moveMatrix = new Matrix();
		// 拡大率を指定
		moveMatrix.postScale(m_imgScale, m_imgScale);
		// 座標を移動
		moveMatrix.postTranslate(m_imgX - w, m_imgY - h);

		// 合成したMatrixをImageViewに設定
		image.setImageMatrix(moveMatrix);
		DLog.v("A120_EditPhoto", String.format("setImagePositionAdd x = %d, y = %d",
				m_imgX - w, m_imgY - h));
		DLog.v("A120_EditPhoto", String.format("setImagePositionAdd m_centerX_image = %d, y = %d",
				m_imgX - w, m_imgY - h));
	}

	/**
	 * Last focus points for focus mode and shading mode, -1 until set.
	 */
	float lastFocusPointX_Focus=-1;
	float lastFocusPointY_Focus=-1;
	float lastFocusPointX_Shading=-1;
	float lastFocusPointY_Shading=-1;
	/**
	 * Rebuilds the matrix for the current zoom and centre, tells the view the scale, then maps the
	 * last point of the active mode through the same matrix so the circle stays on the same part
	 * of the image.
	 */
	private void setImageScale() {
		int w = (int) (m_imgOrgWidth * m_imgScale * 0.5f);
		int h = (int) (m_imgOrgHeight * m_imgScale * 0.5f);

		Matrix moveMatrix = new Matrix();
		// 拡大率を指定
		moveMatrix.postScale(m_imgScale, m_imgScale);
		// 座標を移動
		moveMatrix.postTranslate(m_imgX - w, m_imgY - h);
		// 合成したMatrixをImageViewに設定
		image.setImageMatrix(moveMatrix);
		image.setScale(m_imgScale);

		float[] mCoordinates = new float[2];
		if (!bt_shading_on_off.isSelected()) {
			mCoordinates[0] = lastFocusPointX_Focus;
			mCoordinates[1] = lastFocusPointY_Focus;
			DLog.e("DATTTTT", "AAAA");
		} else {
			mCoordinates[0] = lastFocusPointX_Shading;
			mCoordinates[1] = lastFocusPointY_Shading;
			DLog.e("DATTTTT", "BBBB");
		}
		//transform points to current path
		final Matrix mt = new Matrix(moveMatrix);
		mt.mapPoints(mCoordinates);
		m_centerX_image = mCoordinates[0];
		m_centerY_image = mCoordinates[1];
		DLog.e("offsetX" , ""+offsetX);
	}

	/**
	 * For a scale other than 1 returns point times scale minus half the added width; with a width
	 * of 400, scale 2 and point 100 this gives 200 - 200 = 0. The width is used whatever the axis.
	 */
	float convertCoordinateToImageViewfromScale(final float edit_point, final float rectScale) {
		float scale = rectScale;
		float point = edit_point;
		if (scale != 1f) {
			float xScale = 1f;
			float tmpLength = m_imgOrgWidth;
			float tmpLength2 = m_imgOrgWidth * scale;
			xScale = tmpLength / tmpLength2; // Scale
			float moveX = (tmpLength2 - m_imgOrgWidth) / 2; // Translate
			float first = point / xScale;
			float edit_point1 = first - moveX;
			point = edit_point1;
		}
		return point;
	}

	
	/**
	 * Adds the step, then clamps the zoom to 0.3..3.0.
	 */
	private void setScaleAdd(float add) {

		m_imgScale += add;
		if (m_imgScale < 0.3f) {
			m_imgScale = 0.3f;
		}
		if (m_imgScale > 3.0f) {
			m_imgScale = 3.0f;
		}
	}

	/**
	 * Turns the frame's screen rectangle into relativeLayout1 coordinates and centres the image
	 * there at the current zoom. A frame at (15, 200)-(725, 910) in a layout whose top is 150
	 * becomes (15, 50)-(725, 760), giving a centre of (370, 405).
	 */
	private void addBitmapOrg() {
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.relativeLayout1);
		final Rect relativeLayoutRerct;
		relativeLayoutRerct = new Rect();
		rl.getGlobalVisibleRect(relativeLayoutRerct);

		final View frameView = findViewById(R.id.a021_borderView);
		final Rect frameScreenRect;
		frameScreenRect = new Rect();
		frameView.getGlobalVisibleRect(frameScreenRect);

		DLog.v(TAG, String.format(
				"before RECT  left = %d, top = %d, right = %d, bottom = %d",
				frameScreenRect.left, frameScreenRect.top,
				frameScreenRect.right, frameScreenRect.bottom));

		DLog.v(TAG, String.format(
				"before LAYO  left = %d, top = %d, right = %d, bottom = %d",
				relativeLayoutRerct.left, relativeLayoutRerct.top,
				relativeLayoutRerct.right, relativeLayoutRerct.bottom));

		frameScreenRect.top -= relativeLayoutRerct.top;
		frameScreenRect.left -= relativeLayoutRerct.left;
		frameScreenRect.bottom -= relativeLayoutRerct.top;
		frameScreenRect.right -= relativeLayoutRerct.left;

		DLog.v(TAG, String.format(
				"after left = %d, top = %d, right = %d, bottom = %d",
				frameScreenRect.left, frameScreenRect.top,
				frameScreenRect.right, frameScreenRect.bottom));

		m_imgX = frameScreenRect.left
				+ ((frameScreenRect.right - frameScreenRect.left) / 2);
		m_imgY = frameScreenRect.top
				+ ((frameScreenRect.bottom - frameScreenRect.top) / 2);

		DLog.v(TAG, String.format("setImagePosition imgX = %d, imgY = %d",
				m_imgX, m_imgY));

		setImagePosition(m_imgX, m_imgY);

	}

	/**
	 * Finds the part of the image visible in the frame, makes it relative to the image's top-left
	 * in displayed pixels (NEWIMG extras), then divides by the zoom to get bitmap pixels (RECT
	 * extras) and opens a new edit screen with both. Nothing starts when the image and frame do
	 * not overlap.
	 */
	public void onDecide(View view) {

		final View frameView = findViewById(R.id.a021_borderView);
		final Rect frameScreenRect;
		frameScreenRect = new Rect();
		frameView.getGlobalVisibleRect(frameScreenRect);

		final RelativeLayout rl = (RelativeLayout) findViewById(R.id.relativeLayout1);
		final Rect relativeLayoutRerct;
		relativeLayoutRerct = new Rect();
		rl.getGlobalVisibleRect(relativeLayoutRerct);

		int w = (int) (m_imgOrgWidth * m_imgScale * 0.5f);
		int h = (int) (m_imgOrgHeight * m_imgScale * 0.5f);

		final Rect imgScreenRect;

		imgScreenRect = new Rect();
		imgScreenRect.top = relativeLayoutRerct.top + m_imgY - h;
		imgScreenRect.left = relativeLayoutRerct.left + m_imgX - w;
		imgScreenRect.right = imgScreenRect.left + w * 2;
		imgScreenRect.bottom = imgScreenRect.top + h * 2;

		Rect intersect = getIntersect(frameScreenRect, imgScreenRect);
		if (intersect != null) {

			intersect.top -= imgScreenRect.top;
			intersect.left -= imgScreenRect.left;
			intersect.right -= imgScreenRect.left;
			intersect.bottom -= imgScreenRect.top;

			Intent intent = new Intent(this, A120_EditPhoto.class);
			intent.putExtra("PICTURE_URI", strUri);

			intent.putExtra("PICTURE_NEWIMG_RECT_LEFT", intersect.left);
			intent.putExtra("PICTURE_NEWIMG_RECT_TOP", intersect.top);
			intent.putExtra("PICTURE_NEWIMG_RECT_RIGHT", intersect.right);
			intent.putExtra("PICTURE_NEWIMG_RECT_BOTTOM", intersect.bottom);

			// Compound assignment casts back to int, so a left of 150 at scale 1.5 becomes 100 and
			// fractions are dropped.
			intersect.top *= (1 / m_imgScale);
			intersect.left *= (1 / m_imgScale);
			intersect.bottom *= (1 / m_imgScale);
			intersect.right *= (1 / m_imgScale);

			intent.putExtra("PICTURE_RECT_LEFT", intersect.left);
			intent.putExtra("PICTURE_RECT_TOP", intersect.top);
			intent.putExtra("PICTURE_RECT_RIGHT", intersect.right);
			intent.putExtra("PICTURE_RECT_BOTTOM", intersect.bottom);

			startActivity(intent);

		}

	}

	/**
	 * Finds the overlap one axis at a time after ordering the rectangles by left, then by top;
	 * null unless both axes overlap. Ranges 0..100 and 50..150 give 50..100; a range lying inside
	 * the other gives the inner range.
	 */
	private Rect getIntersect(Rect rect1, Rect rect2) {
		Rect workRect = new Rect();
		Rect work1;
		Rect work2;
 
		boolean x_flag = false;
		boolean y_flag = false;
 
		if (rect1.left < rect2.left) {
			work1 = rect1;
			work2 = rect2;
		} else {
			work1 = rect2;
			work2 = rect1;
		}
 
		if ((work1.left <= work2.left) && (work2.left <= work1.right)) {
			workRect.left = work2.left;
			workRect.right = work1.right;
			x_flag = true;
		}
 
		if ((work1.left <= work2.right) && (work2.right <= work1.right)) {
			workRect.left = work2.left;
			workRect.right = work2.right;
			x_flag = true;
		}
 
		if (rect1.top < rect2.top) {
			work1 = rect1;
			work2 = rect2;
		} else {
			work1 = rect2;
			work2 = rect1;
		}
 
		if ((work1.top <= work2.top) && (work2.top <= work1.bottom)) {
			workRect.top = work2.top;
			workRect.bottom = work1.bottom;
			y_flag = true;
		}
 
		if ((work1.top <= work2.bottom) && (work2.bottom <= work1.bottom)) {
			workRect.top = work2.top;
			workRect.bottom = work2.bottom;
			y_flag = true;
		}
 
		if (!x_flag || !y_flag) {
			return null;
		}
		return workRect;
	}
	/**
	 * Returns a filtered width by width copy; the source's aspect ratio is not kept.
	 */
	public Bitmap checkSizePostBitmap(Bitmap originalBitmap, int width) {
		return Bitmap.createScaledBitmap(originalBitmap, width, width, true);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Hides the tab bar of the activity two levels up while this screen is shown.
		SeltadorPhotoTabActivity parent = (SeltadorPhotoTabActivity) getParent().getParent();
		if (parent != null){
			parent.invisibleTab();
		}
		
		// After returning from Next: input stays blocked by the dialog and, unless this is the
		// first load, the bitmap is rebuilt from the crop cache 600 ms later and the saved edits
		// are replayed through reloadStateandEditedImage.
		if(isNextButtonPressed){
			stopperDlg.show();
			isNextButtonPressed=false;
			System.gc();
			Util.logHeap("IMAGE EDIT");
			DLog.d("IMAGE EDIT", "on Resume");
			DLog.e(TAG, String.format("isLock onResume : ", isLock));
			if(!isFirstLoad){
				isLock = true;
				DLog.d("IMAGE EDIT", "Reload Image");
				Bundle bd = this.getIntent().getExtras();
				final Rect intersect = new Rect();
				intersect.left = bd.getInt("PICTURE_RECT_LEFT");
				intersect.top = bd.getInt("PICTURE_RECT_TOP");
				intersect.right = bd.getInt("PICTURE_RECT_RIGHT");
				intersect.bottom = bd.getInt("PICTURE_RECT_BOTTOM");
				
				ProcessExent.getInstance().clearImage();
				System.gc();
		        
		        Handler handler = new Handler();
		        handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if (A120_CropImage.bitmapCache.isExist("image_tmp_2") == false) {
							ProcessExent.getInstance().createScaleBitmap(A120_CropImage.bitmapCache.getBitmap("image_tmp_1"), m_editFrameSize,
									m_editFrameSize, intersect);
						} else {
							ProcessExent.getInstance().createScaleBitmap(A120_CropImage.bitmapCache.getBitmap("image_tmp_2"), m_editFrameSize,
									m_editFrameSize, intersect);
						}	
						System.gc();
						m_bitmap_1 = ProcessExent.getInstance().getReziedBitmap();
						reloadStateandEditedImage();
					}
				}, 600);
			}
			
			
		}
		
		
	}
	@Override
	protected void onStart() {
		super.onStart();
		DLog.d(TAG, "onStart!!!!!!");
	
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		DLog.d(TAG, "onWindowFocusChanged!!!!!!");
		super.onWindowFocusChanged(hasFocus);
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	/**
	 * After Next, releases the image, the task and the bitmaps; when no "post" value is set it
	 * also keeps a copy of the circles and the angle so onResume can rebuild the same edit.
	 */
	@Override
	protected void onPause() {
	    super.onPause();
	    if(isNextButtonPressed){
		    DLog.d("IMAGE EDIT", "on Pause");
			image.setImageResource(0);
			image.setImageBitmap(null);
	    	image.setImageDrawable(null);
	    	if(apiTask!=null)apiTask.cancle();
			apiTask=null;
			if(m_bitmap_1!=null)m_bitmap_1.recycle();
			m_bitmap_1=null;
			ProcessExent.getInstance().clearImage();
			if(Util.isEmptyString(AppData.APP_DATA.get("post"))){
				vector_circle = new Vector<Circle>(ProcessExent.getInstance().getArrayCircle());
				DLog.e(TAG, "save Circle");
				m_save_angle = ProcessExent.getInstance().getImageAngle();
				DLog.e(TAG, "save ImageAngle");
			}
			System.gc();
	    }
	}

	// 保存した円のリスト
	Vector<Circle> vector_circle;
	/**
	 * True from a focus-mode touch until its changeFocus(int) render ends; Back and Next are
	 * ignored meanwhile.
	 */
	boolean isCircleMoving = false;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		image.setImageResource(0);
		image.setImageBitmap(null);
    	image.setImageDrawable(null);
		DLog.d("IMAGE EDIT", "on Destroy");
		if (apiTask != null)
			apiTask.cancle();
		apiTask = null;
		image = null;
		if(m_bitmap_1!=null)m_bitmap_1.recycle();
		m_bitmap_1 = null;
		ProcessExent.getInstance().clearImage();
		
		// editedBitmap is kept when "post" is set or when the flow began from A230; in the A230
		// case "post" is cleared instead.
		if(Util.isEmptyString(AppData.APP_DATA.get("post")) && 
				!TabGroupActivity.startCamOrAlbumfromActivity.contains("A230")){
			DLog.e(TAG, "Release Instance");
			if(editedBitmap!=null)editedBitmap.recycle();
			editedBitmap=null ;
		}
		if ( ( TabGroupActivity.startCamOrAlbumfromActivity != null) && 
				TabGroupActivity.startCamOrAlbumfromActivity.contains("A230")){
			AppData.APP_DATA.put("post","");
		}
	}

	/**
	 * True until the first reload or the first Next; decides whether reload re-centres the image.
	 */
	boolean isFirstLoad = true;
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		DLog.e("LOW MEMORY" , "ALERT!!!! LOW MEMORY!!!");
	}
	
	/**
	 * Puts every edit value and control back to its default, re-centres the image and the focus
	 * point, and clears isFocused so later renders run without focus.
	 */
	private void resetValue() {
		m_imgScale = 1f;
		m_light = 0;
		m_focus = 20;
		m_color = 0;
		m_angle = 0;
		seekBar_Focus.setProgress(m_focus);
		seekBar_Light.setProgress(IMG_LIGHT_BASE);
		image.setEnableCircle(false);
		seekBar_Focus.setProgress(m_focus);
		image.setRadius(m_focus);
		// Image
		image.setScale(m_imgScale);
		addBitmapOrg();
		m_centerX_image = m_imgX;
		m_centerY_image = m_imgY;
		final View frameView = findViewById(R.id.a021_borderView);
		// The focus point is stored relative to the frame view's top-left, taken from the centred
		// image position.
		lastFocusPointX_Focus = m_centerX_image - frameView.getLeft();
		lastFocusPointY_Focus = m_centerY_image - frameView.getTop();
		image.setCoordinatesCenter(m_centerX_image, m_centerY_image);
		image.invalidate();
		
		m_centerX = m_imgOrgWidth / 2;
		m_centerY = m_imgOrgHeight / 2;
		
		bt_shading_on_off.setSelected(false);
		// バーの表示レイアウトとボタン色を清算する
		{
			Button btn = (Button) findViewById(R.id.a021_commonbtnContrast1);
			btn.setEnabled(true);
			btn.setSelected(false);

			ImageButton btnContrast = (ImageButton) findViewById(R.id.a021_commonbtnContrast2);
			btnContrast.setEnabled(true);
			btnContrast.setSelected(false);

			ImageButton btnContrast1 = (ImageButton) findViewById(R.id.a021_commonbtnContrast3);
			btnContrast1.setEnabled(true);
			btnContrast1.setSelected(false);

			ImageButton btnContrast2 = (ImageButton) findViewById(R.id.a021_commonbtnContrast4);
			btnContrast2.setEnabled(true);
			btnContrast2.setSelected(false);
		}
		isFocused=false;
	}

	boolean isNextButtonPressed = false;

	// 編集状態を保持している前回の画面へ引き継ぐ
	void updateLastToNew120 ( ) {
		if ( !TabGroupActivity.startCamOrAlbumfromActivity.contains("A230")){
			DLog.e(TAG, "Update new 120");
			instance.m_imgScale = m_imgScale ;
			instance.m_light = m_light ;
			instance.m_focus = m_focus;
			instance.m_color = m_color;
			instance.m_centerX = m_centerX ;
			instance.m_centerX_image = m_centerX_image ; 
			instance.m_centerY = m_centerY ;
			instance.m_centerY_image = m_centerY_image ;
			instance.m_imgX = m_imgX ;
			instance.m_imgY = m_imgY ;
			instance.lastFocusPointX_Focus = lastFocusPointX_Focus;
			instance.lastFocusPointY_Focus = lastFocusPointY_Focus;
			instance.lastFocusPointX_Shading = lastFocusPointX_Shading ;
			instance.lastFocusPointY_Shading = lastFocusPointY_Shading ;
			instance.offsetX = offsetX ;
			instance.offsetY = offsetY ;
			instance.isFocused = isFocused ;
			instance.m_enableFocus = m_enableFocus ;
			instance.isDragingseekBar_Focus = isDragingseekBar_Focus ;
			instance.isTurned = isTurned ;
			instance.m_save_angle = ProcessExent.getInstance().getImageAngle();
			instance.bt_shading_on_off.setSelected(bt_shading_on_off.isSelected());
			instance.vector_circle = new Vector<Circle>(ProcessExent.getInstance().getArrayCircle());
			instance.image.setEnableCircle(m_enableFocus);
			instance.image.setCoordinatesCenter(m_centerX_image, m_centerY_image);
			instance.seekBar_Focus.setProgress(m_focus);
			instance.seekBar_Light.setProgress(m_light + IMG_LIGHT_BASE);
			instance.bt_tab1.setSelected(bt_tab1.isSelected());
			instance.bt_tab2.setSelected(bt_tab2.isSelected());
			instance.bt_tab3.setSelected(bt_tab3.isSelected());
			Button btnZero = (Button) findViewById(R.id.a021_commonbtnContrast1);
			Button instBtnZero = (Button) instance.findViewById(R.id.a021_commonbtnContrast1);
			instBtnZero.setSelected(btnZero.isSelected());
			instBtnZero.setEnabled(btnZero.isEnabled());
			// bt_Contrast1 to bt_Contrast3 are bound to the second to fourth contrast ids, so they
			// map to levels 16, 32 and 48; none selected means level 0.
			if(bt_Contrast1.isSelected()){
				instance.m_color = 16;
				instance.bt_Contrast1.setSelected(true);
				instance.bt_Contrast1.setEnabled(false);
				instance.bt_Contrast2.setSelected(false);
				instance.bt_Contrast2.setEnabled(true);
				instance.bt_Contrast3.setSelected(false);
				instance.bt_Contrast3.setEnabled(true);
			}
			if(bt_Contrast2.isSelected()){
				instance.m_color = 32;
				instance.bt_Contrast1.setSelected(false);
				instance.bt_Contrast1.setEnabled(true);
				instance.bt_Contrast2.setSelected(true);
				instance.bt_Contrast2.setEnabled(false);
				instance.bt_Contrast3.setSelected(false);
				instance.bt_Contrast3.setEnabled(true);
			}
			if(bt_Contrast3.isSelected()){
				instance.m_color = 48;
				instance.bt_Contrast1.setSelected(false);
				instance.bt_Contrast1.setEnabled(true);
				instance.bt_Contrast2.setSelected(false);
				instance.bt_Contrast2.setEnabled(true);
				instance.bt_Contrast3.setSelected(true);
				instance.bt_Contrast3.setEnabled(false);
			}
			if(!bt_Contrast1.isSelected() && !bt_Contrast2.isSelected() && !bt_Contrast3.isSelected()){
				instance.m_color = 0;
				instance.bt_Contrast1.setSelected(false);
				instance.bt_Contrast1.setEnabled(true);
				instance.bt_Contrast2.setSelected(false);
				instance.bt_Contrast2.setEnabled(true);
				instance.bt_Contrast3.setSelected(false);
				instance.bt_Contrast3.setEnabled(true);
			}
			
			Bundle bd = this.getIntent().getExtras();
			// The instance rebuilds from its own intent extras in onResume, so the crop rectangle
			// has to be written there.
			instance.getIntent().putExtra("PICTURE_RECT_LEFT", bd.getInt("PICTURE_RECT_LEFT"));
			instance.getIntent().putExtra("PICTURE_RECT_TOP", bd.getInt("PICTURE_RECT_TOP"));
			instance.getIntent().putExtra("PICTURE_RECT_RIGHT", bd.getInt("PICTURE_RECT_RIGHT"));
			instance.getIntent().putExtra("PICTURE_RECT_BOTTOM", bd.getInt("PICTURE_RECT_BOTTOM"));
			
			A120_CropImage.instance.updateLastToNew120(bd.getInt("A120_CROPIMAGE_PICTURE_X"), 
					bd.getInt("A120_CROPIMAGE_PICTURE_Y"), bd.getFloat("A120_CROPIMAGE_SCALE"));
		}
		
	}
	
	/**
	 * Returns a mutable copy in the source bitmap's own config.
	 */
	public Bitmap makeCopyofBitmap(final Bitmap bmp) {
		return bmp.copy(bmp.getConfig(), true);		
	}
	
	/**
	 * Sends the system back key through the header back button, so the same lock and circle-drag
	 * checks apply.
	 */
	@Override
	public void onBackPressed() {
		DLog.d("BACK press", "press");
		bt_back.performClick();
	}
	
	/**
	 * Blocking dialog shown while the bitmap is rebuilt and dismissed when
	 * reloadStateandEditedImage finishes.
	 */
	ScreenStopper stopperDlg;
	
}
