/*
 * Shows a shop's sub-menu entries as a list inside a tab group and passes the chosen entry on to
 * the posting screen. onCreate inflates the common header, wires the back button and the list to
 * this activity's listeners, and fills the list from the static data field, with the title taken
 * from the shared AppData.APP_DATA key menu_name. Picking a row writes the entry's name back under
 * menu_name and starts A160_161_Post as a child of the parent TabGroupActivity. The back button
 * clears menu and menu_name and finishes. A shared touch guard lets only one view be pressed at a
 * time.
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

import java.util.ArrayList;

import jp.co.seltador.menuranking.command.base.BaseActivity;
import jp.co.seltador.menuranking.command.base.SeltadorPhotoTabActivity;
import jp.co.seltador.menuranking.command.base.TabGroupActivity;
import jp.co.seltador.menuranking.command.model.ShopSubMenuInfo;
import jp.co.seltador.menuranking.common.adapter.Adapter152Sub;
import jp.co.seltador.menuranking.common.util.AppData;

public class A152_MenuFromShopSub extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, View.OnTouchListener{
	
	private Button header_btn_back;
	private TextView header_text;
	private ListView a152_menu_shop_sub_list;
	/**
	 * Id of the view that currently holds a touch, or -1 when none does; onTouch reads it to block
	 * a second view.
	 */
	private int touched_view_id = -1;
	private Adapter152Sub adapter;
	/**
	 * Read only in putData when the adapter is built, so the list shows whatever this static holds
	 * when onCreate runs.
	 */
	public static ArrayList<ShopSubMenuInfo> data;
	private boolean isFirstTime = true;
	
    private boolean isBackPressed = false;
    
    @Override
    public void onBackPressed() {
    	// The flag is cleared only in onResume, so repeated presses trigger the back button's
    	// click once.
    	if(!isBackPressed) {
    		isBackPressed = true;
    		header_btn_back.performClick();
    	}
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a152_choose_menu_shop_sub);
		ViewStub stub = (ViewStub) findViewById(R.id.common_header);
		stub.inflate();
		initViews();
	}
	
	@Override
    protected void onResume() {
    	super.onResume();
    	hideNavigationBar();
    	// Reset here so that a touch whose UP or CANCEL never arrived before the screen was left
    	// does not block touches after returning.
    	touched_view_id = -1;
    	isBackPressed = false;
		// putData clears isFirstTime during onCreate, before the first onResume, so this scrolls
		// the list back to the top on every resume.
		if(!isFirstTime){
			a152_menu_shop_sub_list.setSelection(0);
		}
    }
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	private void initViews() {
		header_btn_back = (Button) findViewById(R.id.header_btn_back);
		header_btn_back.setVisibility(View.VISIBLE);
		header_text = (TextView) findViewById(R.id.header_text);
		a152_menu_shop_sub_list = (ListView) findViewById(R.id.a152_menu_shop_sub_list);
		header_btn_back.setOnClickListener(this);
		header_btn_back.setOnTouchListener(this);
		a152_menu_shop_sub_list.setOnTouchListener(this);
		a152_menu_shop_sub_list.setOnItemClickListener(this);
		putData();
	}
	
    private void hideNavigationBar() {
    	// The grandparent is cast to the photo tab activity, and invisibleTab hides its tab bar
    	// while this screen shows.
    	SeltadorPhotoTabActivity gt = (SeltadorPhotoTabActivity)getParent().getParent();
    	if(gt != null) {
    		gt.invisibleTab();
    	}
    }

	private void putData() {
		header_text.setText(AppData.APP_DATA.get("menu_name"));
		header_btn_back.setText(R.string.common_shop_menu);
		adapter = new Adapter152Sub(data, getLayoutInflater());
		a152_menu_shop_sub_list.setAdapter(adapter);
		
		isFirstTime = false;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(A152_MenuFromShopSub.this,A160_161_Post.class);
		intent.putExtra("back_text", "");
		AppData.APP_DATA.put("menu", "");
		String menuName = "";
		// Names are cut to at most 50 characters: a 60-character name is stored as its first 50,
		// and a 49-character one is kept unchanged.
		if (adapter.getItem(position).getMenu_name().length() < 50) {
			menuName = adapter.getItem(position).getMenu_name();
		} else {
			menuName = adapter.getItem(position).getMenu_name()
					.substring(0, 50);
		}
		AppData.APP_DATA.put("menu_name", menuName);
		((TabGroupActivity)getParent()).startChildActivity("A160_161_Post", intent);
	}
	

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Only the first touched view gets events until it is released
		boolean result = false;
		// A DOWN on a second view while another is held returns true, which consumes it; for
		// example, a finger on the back button and then on the list blocks the list.
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			if(touched_view_id == -1) {
				touched_view_id = view.getId();
			}else {
				result = true;
			}
		}else if(event.getAction() == MotionEvent.ACTION_UP) {
			// An UP from a view other than the holder is consumed, and the holder stays in place.
			if(touched_view_id == view.getId()) {
				touched_view_id = -1;
			}else {
				result = true;
			}
		}else if(event.getAction() == MotionEvent.ACTION_CANCEL) {
			// CANCEL releases the guard whichever view sent it.
			touched_view_id = -1;
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.header_btn_back:
			// Both keys are emptied before finishing, so this menu choice is not left in the
			// shared map.
			AppData.APP_DATA.put("menu", "");
			AppData.APP_DATA.put("menu_name", "");
			finish();
			break;
		}
	}

}
