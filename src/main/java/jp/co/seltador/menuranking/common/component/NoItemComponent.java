/*
 * Custom LinearLayout shown when there is nothing to list; it offers Facebook and Twitter login
 * buttons plus camera and album buttons. The constructor inflates the layout and routes all four
 * buttons to onClick. setContextActivity must run before any click or status update, since onClick
 * reaches the parent TabGroupActivity through ctxActivity and the preference store is built from
 * it. Every button waits on the static AppData.MOVE_OUT_A100 flag and sets it when it starts
 * navigation, so while it is set no further button here starts anything.
 */
package jp.co.seltador.menuranking.common.component;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import jp.co.seltador.menuranking.R;
import jp.co.seltador.menuranking.WebViewGunavi;
import jp.co.seltador.menuranking.command.base.BaseActivity;
import jp.co.seltador.menuranking.command.base.SeltadorPhotoTabActivity;
import jp.co.seltador.menuranking.command.base.TabGroupActivity;
import jp.co.seltador.menuranking.command.log.DLog;
import jp.co.seltador.menuranking.common.database.SharedPreferencesDB;
import jp.co.seltador.menuranking.common.util.AppData;
import jp.co.seltador.menuranking.common.util.Constant;

public class NoItemComponent extends LinearLayout implements View.OnClickListener{
	private BaseActivity ctxActivity;
	private static final String TAG = "#NoItemComponent";
	public boolean flagCamera = false;
	private ImageButton btn_FB,btn_Tw,btn_take_photo, btn_album;
	private ImageView txt_inform;
	private SharedPreferencesDB _prefs;
	private View view;
	public NoItemComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With this layout as root, the inflated views are attached to this component and the
		// returned view is this component.
		view = inflater.inflate(R.layout.layout_no_item, this);
		btn_FB = (ImageButton)view.findViewById(R.id.a100_btn_fb);
		btn_Tw = (ImageButton)view.findViewById(R.id.a100_btn_twitter);
		btn_take_photo = (ImageButton)view.findViewById(R.id.a100_btn_take_photo);
		btn_album = (ImageButton)view.findViewById(R.id.a100_btn_album);
		txt_inform = (ImageView) view.findViewById(R.id.a100_tv_inform_1);
		btn_FB.setOnClickListener(this);
		btn_Tw.setOnClickListener(this);
		btn_take_photo.setOnClickListener(this);
		btn_album.setOnClickListener(this);
	}
	
	public void setContextActivity(BaseActivity ctx, SeltadorPhotoTabActivity tabgroupContext)
	{
		this.ctxActivity = ctx;
		
		// Also gives all four buttons the touch listener of the tab group activity.
		this.btn_FB.setOnTouchListener(tabgroupContext.onTouchListener);
		this.btn_Tw.setOnTouchListener(tabgroupContext.onTouchListener);
		this.btn_take_photo.setOnTouchListener(tabgroupContext.onTouchListener);
		this.btn_album.setOnTouchListener(tabgroupContext.onTouchListener);
	}
	
	public void setFBAndTWStatus(){
		this.btn_FB.setVisibility(View.VISIBLE);
		this.btn_Tw.setVisibility(View.VISIBLE);
		// Built on first use from ctxActivity, so setContextActivity must already have run.
		if(_prefs==null){
		_prefs = new SharedPreferencesDB(ctxActivity);
		}
		DLog.e(TAG, "DB email FB: "+_prefs.getPrefFBId());
		// A non-empty stored ID hides that login button.
		if(!_prefs.getPrefFBId().equals(""))
			{this.btn_FB.setVisibility(View.GONE);}
		if(!_prefs.getPrefTwiterId().equals(""))
		{this.btn_Tw.setVisibility(View.GONE);};
		
		// The info image shows while at least one login button is visible; e.g. with a Facebook ID
		// stored and no Twitter ID, only Twitter shows, and so does the image.
		if(this.btn_FB.getVisibility()!=View.VISIBLE&&this.btn_Tw.getVisibility()!=View.VISIBLE)
		{this.txt_inform.setVisibility(View.GONE);}
		else{this.txt_inform.setVisibility(View.VISIBLE);}
	}
	
	/**
	 * Hides both login buttons but leaves the info image as it was.
	 */
	public void resetFBAndTW(){
		this.btn_FB.setVisibility(View.GONE);
		this.btn_Tw.setVisibility(View.GONE);
	}
	
	@Override
	public void onClick(View v) {
		Intent i = new Intent();
		// Assumes ctxActivity runs inside a TabGroupActivity; the camera and album cases call it.
		TabGroupActivity parentActivity = ((TabGroupActivity)ctxActivity.getParent());
		switch (v.getId())
		{
		case R.id.a100_btn_fb:
			if(!AppData.MOVE_OUT_A100){
				// Tells the web view flow whether Facebook (true) or Twitter (false, below) was
				// chosen.
				AppData.START_LOGIN_FB = true;
				AppData.MOVE_OUT_A100 = true;
				i.setClass(ctxActivity, WebViewGunavi.class);
				i.putExtra("url", Constant.FACEBOOK_URL_600);
				i.putExtra("a100_act",true);
				i.putExtra(Constant.LOG_TYPE, Constant.LOG_FACEBOOk);
				getContext().startActivity(i);
			}
		break;
		case R.id.a100_btn_twitter:
			if(!AppData.MOVE_OUT_A100){
				AppData.START_LOGIN_FB = false;
				AppData.MOVE_OUT_A100 = true;
				i.setClass(ctxActivity, WebViewGunavi.class);
				i.putExtra("url", Constant.TWITTER_URL_600);
				i.putExtra("a100_act",true);
				i.putExtra(Constant.LOG_TYPE, Constant.LOG_TWITTER);
				getContext().startActivity(i);
			}
		break;
		case R.id.a100_btn_take_photo:
		    //Change tab camera
			if(!flagCamera && (!AppData.MOVE_OUT_A100))
			{		
				AppData.MOVE_OUT_A100 = true;
				flagCamera = true;
				// Records this component's toString in a static field as the source of the camera
				// or album request.
				TabGroupActivity.startCamOrAlbumfromActivity = NoItemComponent.this.toString();
				parentActivity.startCamera();
			}
		break;
		case R.id.a100_btn_album:
			if(!AppData.MOVE_OUT_A100)
			{
				AppData.MOVE_OUT_A100 = true;
				//Change tab album
				TabGroupActivity.startCamOrAlbumfromActivity = NoItemComponent.this.toString();
				parentActivity.startAlbum();
			}
		break;
		}
	}

}
