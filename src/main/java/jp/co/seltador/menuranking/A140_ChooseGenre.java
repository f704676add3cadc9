/*
 * Shows the photo genre list as a child of a TabGroupActivity inside the photo tab host, and hides
 * the tab bar while it is open. Choosing a genre stores its id and name in AppData.APP_DATA and
 * starts the scene screen in the same group. The header back button and system back both clear the
 * genre and finish. onTouch lets only one view be pressed at a time.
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
import android.widget.TextView;

import jp.co.seltador.menuranking.command.base.BaseActivity;
import jp.co.seltador.menuranking.command.base.SeltadorPhotoTabActivity;
import jp.co.seltador.menuranking.command.base.TabGroupActivity;
import jp.co.seltador.menuranking.common.adapter.Adapter140;
import jp.co.seltador.menuranking.common.util.AppData;
import jp.co.seltador.menuranking.common.util.Util;

// a140 choose photo genre
public class A140_ChooseGenre extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnTouchListener, View.OnClickListener {
	// id of the view being touched
	private int touched_view_id = -1;

	/**
	 * putData sets this false during onCreate, so it is already false when onResume first runs,
	 * and the list scrolls to the top on every resume.
	 */
	private boolean isFirstTime = true;

	// init view
	private TextView header_text;
	private Button header_btn_back;
	private ListView a140_genre_list;

	private Adapter140 adapter;
	private TabGroupActivity parentActivity;

	/**
	 * Ignores further back presses until onResume resets this; the first press is routed through
	 * the header button's click handler.
	 */
	private boolean isBackPressed = false;

	@Override
	public void onBackPressed() {
		if(isBackPressed == false) {
			isBackPressed = true;
			header_btn_back.performClick();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a140_choose_genre);

		// header
		ViewStub stub = (ViewStub) findViewById(R.id.common_header);
		stub.inflate();

		// The direct parent is a TabGroupActivity. Its own parent is the SeltadorPhotoTabActivity.
		parentActivity = (TabGroupActivity) getParent();

		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		hideNavigationBar();
		touched_view_id = -1;
		isBackPressed = false;
		if (!isFirstTime) {
			a140_genre_list.setSelection(0);
		}
	}

	// init views
	private void initViews() {		
		header_btn_back = (Button) findViewById(R.id.header_btn_back);
		header_btn_back.setTypeface(Util.getFont());
		header_btn_back.setVisibility(View.VISIBLE);
		


		header_text = (TextView) findViewById(R.id.header_text);
		header_text.setTypeface(Util.getFont());
		

		a140_genre_list = (ListView) findViewById(R.id.a140_genre_list);
		a140_genre_list.setOnItemClickListener(this);

		header_btn_back.setOnTouchListener(this);
		header_btn_back.setOnClickListener(this);
		a140_genre_list.setOnTouchListener(this);

		putData();
	}

	/**
	 * The back label depends on the "120-140" extra: the edit-photo title when it is set, the
	 * select-shop title otherwise. The adapter is built from getPrefGenre().
	 */
	private void putData() {
		boolean isFrom120 = getIntent().getBooleanExtra(
				"120-140", false);
		header_text.setText(R.string.common_title_select_photo_genre);
		
		if(isFrom120) {
			header_btn_back.setText(R.string.common_title_edit_photo);
		} else {
			header_btn_back.setText(R.string.common_title_select_shop);
		}

		adapter = new Adapter140(getPrefGenre(), getLayoutInflater());
		a140_genre_list.setAdapter(adapter);

		isFirstTime = false;
	}

	private void hideNavigationBar() {
		// Calls invisibleTab on the tab-host grandparent; A100_Main calls visibleTab when it
		// resumes.
		SeltadorPhotoTabActivity parent = (SeltadorPhotoTabActivity) getParent()
				.getParent();
		if (parent != null) {
			parent.invisibleTab(); 
		}
	}	

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
		Intent intent = new Intent(this, A141_ChooseScene.class);

		// Genre values are written before the child starts, so A141 can read "genre" when a scene
		// is picked.
		AppData.APP_DATA.put("genre_name", adapter
				.getItem(pos).getPhoto_genre_name());
		AppData.APP_DATA.put("genre", adapter
				.getItem(pos).getPhoto_genre_id());

		parentActivity.startChildActivity("A141_ChooseScene", intent);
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
			// Clears the chosen genre, and also clears "post" when a shop or shop name is set,
			// before returning to the previous screen.
			AppData.APP_DATA.put("genre", "");
			AppData.APP_DATA.put("genre_name", "");
			if(!Util.isEmptyString(AppData.APP_DATA.get("shop")) || !Util.isEmptyString(AppData.APP_DATA.get("shop_name"))) {
				AppData.APP_DATA.put("post", "");
			}
			finish();
			break;
		default:
			break;
		}

	}
}
