/*
 * Builds the pages of the intro pager, one fragment per page, chosen by the position given to the
 * constructor. Positions 1 to 6 inflate an image page, scale its middle picture (for page 1, its
 * bottom picture) to the screen width, and store the view and bitmaps in the static arrays of
 * A021_IntroApp, which are allocated on first use. Position 7 builds the last page: one button
 * opens the login screen, finishes the intro activity and frees the stored views and bitmaps, and
 * the other opens the agreement dialog. onTouch makes the two buttons of that page respond to only
 * one finger at a time.
 */
package jp.co.seltador.menuranking.common.component;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import jp.co.seltador.menuranking.A021_IntroApp;
import jp.co.seltador.menuranking.A030_Login;
import jp.co.seltador.menuranking.A164_Star_Standard;
import jp.co.seltador.menuranking.R;
import jp.co.seltador.menuranking.common.util.Util;

@SuppressLint("ValidFragment")
public class IntroPage extends Fragment implements View.OnTouchListener {
	/**
	 * Display width in pixels, used as the target width when scaling page images.
	 */
	private int screen_width;
	/**
	 * Activity given to the two-argument constructor; the no-argument one leaves it null with
	 * position 0, and position 0 matches no case, so onCreateView returns null.
	 */
	private Activity context;
	private int position;
	/**
	 * Id of the button being pressed, or -1 when none is pressed.
	 */
	private int touched_view_id = -1;
	
	public IntroPage() {

	}

	
	public IntroPage(int position, Activity context, Bitmap bm) {
		this.position = position;
		this.context = context;
	}
	
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 
		View v = null;
		// Each page fills its own slots, so the arrays are shared by all pages and are created by
		// whichever page is built first.
		if ( A021_IntroApp.views == null ) {
			A021_IntroApp.views = new View[6];
		}
		if ( A021_IntroApp.bitmaps == null ) {
			A021_IntroApp.bitmaps = new Bitmap[11];
		}
		
		// Position 7 is the last page; every other position takes the image path below.
		if (position != 7){
			// Display.getSize needs API 13 (HONEYCOMB_MR2), so older devices use the deprecated
			// getWidth.
			if ( android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
				screen_width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
			} else {
				Point point = new Point();
				getActivity().getWindowManager().getDefaultDisplay().getSize(point);
				screen_width = point.x;
			}
			
			// Page n stores its view at index n-1; page 1 stores one bitmap at index 0, and page n
			// of 2 to 6 stores its middle bitmap at 2n-3 and its bottom bitmap at 2n-2, e.g. page
			// 4 uses 5 and 6.
			switch (position) {
			
			case 1: {
				v = inflater.inflate(R.layout.a021_intro_page, container, false);
				A021_IntroApp.views[0] = v;
				ImageView a021_bot = (ImageView)v.findViewById(R.id.a021_img_intro_3);
				Bitmap a021_b_bot = Util.scaleToFitWidth(((BitmapDrawable)getResources().getDrawable(R.drawable.a021_bottom)).getBitmap(), screen_width);
				a021_bot.setImageBitmap(a021_b_bot);
				A021_IntroApp.bitmaps[0] = a021_b_bot;
				break;
			}
			case 2: {
				v = inflater.inflate(R.layout.a022_intro_page, container, false);
				A021_IntroApp.views[1] = v;
				ImageView a022_mid = (ImageView)v.findViewById(R.id.a022_img_intro_2);
				ImageView a022_bot = (ImageView)v.findViewById(R.id.a022_img_intro_3);
				Bitmap a022_b_mid = Util.scaleToFitWidth(((BitmapDrawable)getResources().getDrawable(R.drawable.a022_mid)).getBitmap(), screen_width);
				// The bottom picture is not scaled and stays the drawable's own bitmap, which is
				// why it sits at an even index that the release loop skips.
				Bitmap a022_b_bot = (((BitmapDrawable)getResources().getDrawable(R.drawable.a022_bottom)).getBitmap());
				a022_mid.setImageBitmap(a022_b_mid);
				a022_bot.setImageBitmap(a022_b_bot);
				A021_IntroApp.bitmaps[1] = a022_b_mid;
				A021_IntroApp.bitmaps[2] = a022_b_bot;
				break;
			}
			case 3: {
				v = inflater.inflate(R.layout.a023_intro_page, container, false);
				A021_IntroApp.views[2] = v;
				ImageView a023_mid = (ImageView)v.findViewById(R.id.a023_img_intro_2);
				ImageView a023_bot = (ImageView)v.findViewById(R.id.a023_img_intro_3);
				Bitmap a023_b_mid = Util.scaleToFitWidth(((BitmapDrawable)getResources().getDrawable(R.drawable.a023_mid)).getBitmap(), screen_width);
				Bitmap a023_b_bot = (((BitmapDrawable)getResources().getDrawable(R.drawable.a023_bottom)).getBitmap());
				a023_mid.setImageBitmap(a023_b_mid);
				a023_bot.setImageBitmap(a023_b_bot);
				A021_IntroApp.bitmaps[3] = a023_b_mid;
				A021_IntroApp.bitmaps[4] = a023_b_bot;
				break;
			}
			case 4: {
				v = inflater.inflate(R.layout.a024_intro_page, container, false);
				A021_IntroApp.views[3] = v;
				ImageView a024_mid = (ImageView)v.findViewById(R.id.a024_img_intro_2);
				ImageView a024_bot = (ImageView)v.findViewById(R.id.a024_img_intro_3);
				Bitmap a024_b_mid = Util.scaleToFitWidth(((BitmapDrawable)getResources().getDrawable(R.drawable.a024_mid)).getBitmap(), screen_width);
				Bitmap a024_b_bot = (((BitmapDrawable)getResources().getDrawable(R.drawable.a024_bottom)).getBitmap());
				a024_mid.setImageBitmap(a024_b_mid);
				a024_bot.setImageBitmap(a024_b_bot);
				A021_IntroApp.bitmaps[5] = a024_b_mid;
				A021_IntroApp.bitmaps[6] = a024_b_bot;
				break;
			}
			case 5: {
				v = inflater.inflate(R.layout.a025_intro_page, container, false);
				A021_IntroApp.views[4] = v;
				ImageView a025_mid = (ImageView)v.findViewById(R.id.a025_img_intro_2);
				ImageView a025_bot = (ImageView)v.findViewById(R.id.a025_img_intro_3);
				Bitmap a025_b_mid = Util.scaleToFitWidth(((BitmapDrawable)getResources().getDrawable(R.drawable.a025_mid)).getBitmap(), screen_width);
				Bitmap a025_b_bot = (((BitmapDrawable)getResources().getDrawable(R.drawable.a025_bottom)).getBitmap());
				a025_mid.setImageBitmap(a025_b_mid);
				a025_bot.setImageBitmap(a025_b_bot);
				A021_IntroApp.bitmaps[7] = a025_b_mid;
				A021_IntroApp.bitmaps[8] = a025_b_bot;
				break;
			}
			case 6: {
				v = inflater.inflate(R.layout.a026_intro_page, container, false);
				A021_IntroApp.views[5] = v;
				ImageView a026_mid = (ImageView)v.findViewById(R.id.a026_img_intro_2);
				ImageView a026_bot = (ImageView)v.findViewById(R.id.a026_img_intro_3);
				Bitmap a026_b_mid = Util.scaleToFitWidth(((BitmapDrawable)getResources().getDrawable(R.drawable.a026_mid)).getBitmap(), screen_width);
				Bitmap a026_b_bot = (((BitmapDrawable)getResources().getDrawable(R.drawable.a026_bottom)).getBitmap());
				a026_mid.setImageBitmap(a026_b_mid);
				a026_bot.setImageBitmap(a026_b_bot);
				A021_IntroApp.bitmaps[9] = a026_b_mid;
				A021_IntroApp.bitmaps[10] = a026_b_bot;
				break;
			}
			
			}
		}else{
			v = inflater.inflate(R.layout.a027_intro_page, container, false);
			final ImageView a027_img_2 = (ImageView)v.findViewById(R.id.a027_img_2);
			final ImageView a027_img_1 = (ImageView)v.findViewById(R.id.a027_img_1);
			final LinearLayout a027_main = (LinearLayout) v.findViewById(R.id.a027_main);
			ImageButton a021_btn_loginormain = (ImageButton)v.findViewById(R.id.a021_btn_loginormain);
			Button a021_btn_652 = (Button)v.findViewById(R.id.a021_btn_652);
			a021_btn_652.setVisibility(View.VISIBLE);
			a021_btn_loginormain.setVisibility(View.VISIBLE);
			// Final copy so the click listener can reach the page view.
			final View view = v;
			
			a021_btn_loginormain.setOnClickListener(new View.OnClickListener() {
				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
						//NextActivity
						Intent intent = new Intent(context, A030_Login.class);
						// The intro activity is finished right after starting login, so the
						// release below can free every intro resource.
						startActivity(intent);
						context.finish();
						
						//clear data
						// Introのビューはもう使用しないので、Introで使ったリソースをすべて解放する
						view.findViewById(R.id.a027_middle).setVisibility(View.GONE);
						// Detaching the callback stops the background drawable from keeping a
						// reference to the image view.
						a027_img_2.getBackground().setCallback(null);
						a027_img_2.getBackground().setCallback(null);
						
						// View.setBackground exists only from API 16 (JELLY_BEAN); older devices
						// need setBackgroundDrawable.
						if ( android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN ) {
							a027_img_2.setBackgroundDrawable(null);
							a027_img_1.setBackgroundDrawable(null);
						} else {
							a027_img_2.setBackground(null);
							a027_img_1.setBackground(null);	
						}
						
						
						// Clears the drawables of each stored page view, walking each view tree
						// through Util.
						for (int i = 0; i < A021_IntroApp.views.length; i++ ) {
							Util.nullViewDrawablesRecursive(A021_IntroApp.views[i]);
						}
						
						A021_IntroApp.views = null;
						
						// Slots for pages never created are null and are skipped, as are the bottom
						// images of pages 2 to 6, which belong to the resource drawables. Recycled
						// bitmaps cannot be drawn again. Setting the arrays to null makes the next
						// onCreateView allocate new ones.
						for (int i = 0; i < A021_IntroApp.bitmaps.length; i++ ) {
							if (A021_IntroApp.bitmaps[i] != null && (i == 0 || i % 2 == 1)) {
								A021_IntroApp.bitmaps[i].recycle();
							}
						}
						// Drops the last background of the final page, first by resource id and
						// then by drawable.
						a027_main.setBackgroundResource(0);
						a027_main.setBackgroundDrawable(null);
						A021_IntroApp.views = null;
						A021_IntroApp.bitmaps = null;
				}
				
			});
			
			a021_btn_652.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The static flag is set once the dialog is shown; while it stays true,
					// further taps open no second dialog.
					if(!A164_Star_Standard.isShowing){
						A164_Star_Standard menu = new A164_Star_Standard(context, A164_Star_Standard.TYPE_AGREEMENT);
						menu.show();
						A164_Star_Standard.isShowing = true;
					}
				}
			});
			
			// Both buttons share this fragment's onTouch, so they use the same touched_view_id.
			a021_btn_652.setOnTouchListener(this);
			a021_btn_loginormain.setOnTouchListener(this);
		}
		return v; 
	}
	
	
	// Lets only one view be touched at a time; returning true swallows the event
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean isStop = false;
		
		// Example: a finger goes down on one button and sets the id; a second finger going down on
		// the other button is swallowed, and so is its release, since that id does not match;
		// releasing the first button resets the id to -1.
		if ( event.getAction() == MotionEvent.ACTION_DOWN ) {
			
			if ( touched_view_id == -1 ) {
				touched_view_id = v.getId();
			} else {
				isStop = true;
			}
			
		} else if ( event.getAction() == MotionEvent.ACTION_UP ) {
			
			if ( touched_view_id == v.getId() ) {
				touched_view_id = -1;
			} else {
				isStop = true;
			}
			
		} else if ( event.getAction() == MotionEvent.ACTION_CANCEL ) {
			// A cancelled gesture always frees the lock, whichever view it came from.
			touched_view_id = -1;
		}
		
		return isStop;
	}
	
}
