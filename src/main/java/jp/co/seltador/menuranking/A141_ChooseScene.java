/*
 * Shows the photo scene list as the step after the genre screen, inside the same TabGroupActivity
 * with the tab bar hidden. A tap stores the scene id and name in AppData.APP_DATA. It then picks
 * the next child screen from the stored genre and launch parameters: the menu chooser, or the post
 * screen directly. Back clears the scene and finishes, and onTouch and the back guard work as on
 * the genre screen.
 */
package jp.co.seltador.menuranking;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.seltador.menuranking.command.base.BaseActivity;
import jp.co.seltador.menuranking.command.base.SeltadorPhotoTabActivity;
import jp.co.seltador.menuranking.command.base.TabGroupActivity;
import jp.co.seltador.menuranking.command.log.DLog;
import jp.co.seltador.menuranking.common.adapter.Adapter141;
import jp.co.seltador.menuranking.common.util.AppData;
import jp.co.seltador.menuranking.common.util.Constant;
import jp.co.seltador.menuranking.common.util.Util;

// a141 choose photo scene
public class A141_ChooseScene extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnTouchListener, View.OnClickListener {
	// id of the view being touched
	private int touched_view_id = -1;

	/**
	 * Already false when onResume first runs, because putData clears it during onCreate, so the
	 * list scrolls to the top on each resume.
	 */
	private boolean isFirstTime = true;

	// init view 
	private TextView header_text;
	private Button header_btn_back;
	private ListView a141_scene_list;

	private Adapter141 adapter;

	private boolean isBackPressed = false;

	@Override
	public void onBackPressed() {
		if(isBackPressed == false) {
			isBackPressed = true;
			header_btn_back.performClick();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a141_choose_scene);

		// header
		ViewStub stub = (ViewStub) findViewById(R.id.common_header);
		stub.inflate();

		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		hideNavigationBar();
		touched_view_id = -1;
		isBackPressed = false;
		if (!isFirstTime) {
			a141_scene_list.setSelection(0);
		}
	}

	// init views
	private void initViews() {
		header_text = (TextView) findViewById(R.id.header_text);
		header_text.setTypeface(Util.getFont());
		// Shifts the title right. The 40 is passed straight to setPadding, which takes pixels,
		// while the margin goes through Util.getPixel.
		header_text.setPadding(40, 0, 0, 0);		
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) header_text.getLayoutParams();
		param.leftMargin = Util.getPixel(this, 5);
		header_text.setLayoutParams(param);
		
		header_btn_back = (Button) findViewById(R.id.header_btn_back);
		header_btn_back.setTypeface(Util.getFont());
		header_btn_back.setVisibility(View.VISIBLE);		
		

		a141_scene_list = (ListView) findViewById(R.id.a141_scene_list);
		a141_scene_list.setOnItemClickListener(this);
		a141_scene_list.setOnTouchListener(this);

		header_btn_back.setOnClickListener(this);
		header_btn_back.setOnTouchListener(this);

		putData();
	}

	private void hideNavigationBar() {
		SeltadorPhotoTabActivity parent = (SeltadorPhotoTabActivity) getParent()
				.getParent();
		if (parent != null) {
			parent.invisibleTab();
		}
	}

	/**
	 * The back label is the edit-photo title when the "120-141" extra is set, the photo-genre
	 * title otherwise. The adapter is built from getPrefScene().
	 */
	private void putData() {
		boolean isFrom120 = getIntent().getBooleanExtra(
				"120-141", false);
		header_text.setText(R.string.common_title_select_photo_scene);
		
		if(isFrom120) {
			header_btn_back.setText(R.string.common_title_edit_photo);
		} else {
			header_btn_back.setText(R.string.common_photo_genre);
		}
		
		adapter = new Adapter141(getPrefScene(), getLayoutInflater());
		a141_scene_list.setAdapter(adapter);

		isFirstTime = false;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {		
		Intent intent;
		String activityName;
		
		// genre "1": a menu has to be chosen, unless the app was launched with one
		if(AppData.APP_DATA.get("genre").equals(Constant.PHOTEO_GENRE_DRINK_ID)) {
			
			// Launch type "2" carries its own menu. It is copied into "menu" and "menu_name", the
			// launch parameters are cleared, and the post screen opens with "141-161" set, so the
			// menu chooser is skipped.
			if(!Util.isEmptyString(AppData.APP_DATA.get("launch_type"))
					&& AppData.APP_DATA.get("launch_type").equals("2")) {
				intent = new Intent(this, A160_161_Post.class);
				intent.putExtra("141-161", true);
				activityName = "A160_161_Post";
				AppData.APP_DATA.put("menu", AppData.APP_DATA.get("launch_menu_id"));
				AppData.APP_DATA.put("menu_name", AppData.APP_DATA.get("launch_menu_name"));
				AppData.clearLaunchSchemeParameters();
			} else {
				// Without a launch menu, the menu must be chosen on A150_ChooseMenu.
				intent = new Intent(this, A150_ChooseMenu.class);
				activityName = "A150_ChooseMenu";
			}
		} else {
			// Other genres go straight to posting with no menu step.
			intent = new Intent(this, A160_161_Post.class);
			activityName = "A160_161_Post";
		}
		
		// Scene values are stored after the next screen is chosen but before the child starts, so
		// that screen can read them.
		AppData.APP_DATA.put("scene", adapter.getItem(pos)
				.getPhoto_scene_id());
		AppData.APP_DATA.put("scene_name", adapter.getItem(pos)
				.getPhoto_scene_name());
		
		//for test
		DLog.e("A141", "scene: " + AppData.APP_DATA.get("scene"));
		DLog.e("A141", "scene_name: " + AppData.APP_DATA.get("scene_name"));

		TabGroupActivity parent = (TabGroupActivity) getParent();
		parent.startChildActivity(activityName, intent);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean isRet = false;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (touched_view_id == -1) {
				touched_view_id = v.getId();
			} else {
				isRet = true;
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (touched_view_id == v.getId()) {
				touched_view_id = -1;
			} else {
				isRet = true;
			}
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			touched_view_id = -1;
		}
		return isRet;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_btn_back:
			// Only the scene values are cleared; "genre" stays in APP_DATA until the genre
			// screen's own back clears it.
			AppData.APP_DATA.put("scene", "");
			AppData.APP_DATA.put("scene_name", "");
			finish();
			break;

		default:
			break;
		}
	}

}
