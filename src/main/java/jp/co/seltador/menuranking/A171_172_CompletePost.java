/*
 * Shows the screen after a photo post, inside a TabGroupActivity that is itself inside a
 * SeltadorPhotoTabActivity, and lets the user send a registration request for the posted shop. All
 * input comes from AppData.APP_DATA: the "resume", "pc" and "mobile" flags pick which rows are
 * shown, and the shop id, name and area fill the request and labels. Pressing the accept button
 * runs sendResume, which sets the mobile flag on the shared InPutResume, shows a loading dialog
 * and starts a fresh ResumeDataManager. The manager answers through the two delegate callbacks,
 * which hop to the UI thread to close the loading dialog and show a result or error dialog. When
 * TwiccaData.VALID is set, the photo buttons give way to an information list and a decline button,
 * and a tab change clears the shared data and tears the tab down.
 */
package jp.co.seltador.menuranking;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.seltador.menuranking.command.base.BaseActivity;
import jp.co.seltador.menuranking.command.base.SeltadorPhotoTabActivity;
import jp.co.seltador.menuranking.command.base.TabGroupActivity;
import jp.co.seltador.menuranking.command.log.DLog;
import jp.co.seltador.menuranking.command.model.InPutResume;
import jp.co.seltador.menuranking.command.model.Information;
import jp.co.seltador.menuranking.command.model.ResumeModel;
import jp.co.seltador.menuranking.common.adapter.Adapter171_172;
import jp.co.seltador.menuranking.common.database.GPDatabaseSQL;
import jp.co.seltador.menuranking.common.util.AppData;
import jp.co.seltador.menuranking.common.util.Constant;
import jp.co.seltador.menuranking.common.util.DialogCustom;
import jp.co.seltador.menuranking.common.util.TrackingHelper;
import jp.co.seltador.menuranking.common.util.Util;
import jp.co.seltador.menuranking.datamanager.ResumeDataManager;
import jp.co.seltador.menuranking.twicca.TwiccaData;

public class A171_172_CompletePost extends BaseActivity implements
			View.OnTouchListener, View.OnClickListener,ResumeDataManager.ResumeDataManagerDelegate,SeltadorPhotoTabActivity.ChangeTabGroupListener {

	private static final String						TAG	= "A171_172_CompletePost";
	private ResumeDataManager 						resumeManager;
	private InPutResume 							inPutResume;
	/**
	 * Label for the selected delivery type, shown in the confirmation dialog; set by
	 * checkCellphone or checkPC, and set to empty when neither row is offered.
	 */
	private String									pc_or_cellphone;
	/**
	 * Id of the view currently held down, or -1 when none; onTouch uses it to let only one view be
	 * pressed at a time.
	 */
	private int 									touched_view_id = -1;
	/**
	 * Stops showRegisterDialog from stacking a second dialog; cleared only when the OK button is
	 * pressed in dialogClick.
	 */
	private boolean									isDialogShowing=false;
	private DialogCustom 							dialog;
	/** Boolean can change tab listener. */
	private boolean									isChangeTabDialogShowing		=false;
	/**
	 * These three flags come from APP_DATA strings in onCreate and decide the layout chosen in
	 * initViews.
	 */
	private boolean									isPCOn		= false;
	private boolean									isMobileOn		= false;
	private boolean									isResumeContact		= false;
	/**
	 * Which delivery row is selected; the check methods keep at most one true, and sendResume
	 * reads only flagCheckCellPhone.
	 */
	private boolean									flagCheckPC;
	private boolean									flagCheckCellPhone;
	private RelativeLayout 							a171_172_rl_check_pc;
	private RelativeLayout 							a171_172_rl_check_cell_phone;
	private ImageButton 							a171_172_btn_post_another_shop_photo;
	private ImageButton 							a171_172_btn_post_different_photo;
	private ImageButton 							a171_172_btn_accept_post_email_megazine;
	private TextView 								a171_172_tv_shop_info_title;
	private TextView 								a171_172_tv_register_title;
	private TextView 								a171_172_tv_recieve_mail_title;
	private TextView 								a171_172_tv_phone;
	private TextView 								a171_172_tv_pc;
	private TextView 								a171_172_tv_shop_info;
	private ImageView 								a171_172_img_check_pc;
	private ImageView 								a171_172_img_check_cell_phone;
	private LinearLayout							a171_172_ll_register_section;
	private TextView								header_text;
	
	//twicca/////////////////////////////////////////////////////////////////////////////////////////////
	private Adapter171_172 adapter;
	private ListView listView;
	/**
	 * First row of the local information table, or null when the table is empty or Twicca mode is
	 * off.
	 */
	private Information info = null;
	public static final String KEY_NOT_RESUME = "none_check_resume";
	/////////////////////////////////////////////////////////////////////////////////////////////
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.a171_172_complete_post);
		ViewStub stub = (ViewStub)findViewById(R.id.common_header);
		
			// Boolean.valueOf(String) is true only for "true" in any case, so a missing key (null)
			// or any other value gives false.
			isResumeContact=Boolean.valueOf(AppData.APP_DATA.get("resume"));
			isPCOn=Boolean.valueOf(AppData.APP_DATA.get("pc"));
			isMobileOn=Boolean.valueOf(AppData.APP_DATA.get("mobile"));
			// This manager is replaced by register() on each send, so the setup here only matters
			// until the first send.
			resumeManager=new ResumeDataManager();		
			inPutResume=new InPutResume();
			inPutResume.setmShopId(AppData.APP_DATA.get("resume_shop"));
			
			resumeManager.setDelegate(this);
			resumeManager.setInResume(inPutResume);
		
		// The header is inflated before initViews so the views it brings in already exist when
		// initViews looks them up.
		stub.inflate();
		initViews();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		 // The page name sent to tracking depends on whether the screen opened in the
		 // registration-done mode.
		 if(isResumeContact){
	    		TrackingHelper.track("mr:172__post_complete_restmail", true,Constant.SC_DEBUG); 
	    	}
	    	else
	    	{
	    	TrackingHelper.track("mr:171_post_complete", true,Constant.SC_DEBUG); 
	    	}
		
		
		// The listener is attached again on every resume, so tab changes reach this screen while
		// it is shown, and clearBeforeFinish removes it before leaving.
		showNavigationBar();
		// This assumes the screen sits in a TabGroupActivity that itself sits in a
		// SeltadorPhotoTabActivity. The listener is registered again on every resume so tab changes
		// reach this screen while it is shown.
		SeltadorPhotoTabActivity parent = (SeltadorPhotoTabActivity) getParent()
				.getParent();
		parent.setOnChangeTabListener(this);
	}

	private void initViews() {

		// The grandparent's shared onTouchListener is attached below to the buttons and the phone
		// check image.
		SeltadorPhotoTabActivity parent = (SeltadorPhotoTabActivity) getParent().getParent();
		// init views
		a171_172_rl_check_pc = (RelativeLayout) findViewById(R.id.a171_172_rl_check_pc);
		a171_172_rl_check_pc.setOnClickListener(this);
		a171_172_rl_check_cell_phone = (RelativeLayout) findViewById(R.id.a171_172_rl_check_cell_phone);
		a171_172_rl_check_cell_phone.setOnClickListener(this);
		a171_172_btn_post_another_shop_photo = (ImageButton) findViewById(R.id.a171_172_btn_post_another_shop_photo);
		a171_172_btn_post_different_photo = (ImageButton) findViewById(R.id.a171_172_btn_post_different_photo);
		a171_172_btn_accept_post_email_megazine = (ImageButton) findViewById(R.id.a171_172_btn_accept_post_email_megazine);
		a171_172_tv_register_title = (TextView) findViewById(R.id.a171_172_tv_register_title);
		a171_172_tv_shop_info_title = (TextView) findViewById(R.id.a171_172_tv_shop_info_title);
		a171_172_tv_recieve_mail_title = (TextView) findViewById(R.id.a171_172_tv_recieve_mail_title);
		a171_172_tv_phone = (TextView) findViewById(R.id.a171_172_tv_phone);
		a171_172_tv_pc = (TextView) findViewById(R.id.a171_172_tv_pc);
		a171_172_tv_shop_info = (TextView) findViewById(R.id.a171_172_tv_shop_info);
		header_text=(TextView)findViewById(R.id.header_text);
		a171_172_tv_shop_info_title.setTypeface(Util.getFont());
		a171_172_tv_register_title.setTypeface(Util.getFont());
		a171_172_tv_shop_info.setTypeface(Util.getFont());
		a171_172_tv_recieve_mail_title.setTypeface(Util.getFont());
		a171_172_tv_phone.setTypeface(Util.getFont());
		a171_172_tv_pc.setTypeface(Util.getFont());
		header_text.setTypeface(Util.getFont());
		
		a171_172_img_check_cell_phone = (ImageView) findViewById(R.id.a171_172_img_check_cell_phone);
		a171_172_img_check_pc = (ImageView) findViewById(R.id.a171_172_img_check_pc);
		a171_172_ll_register_section = (LinearLayout)findViewById(R.id.a171_172_ll_register_section);
		
		// init listener
		a171_172_btn_post_another_shop_photo.setOnClickListener(this);
		a171_172_btn_post_different_photo.setOnClickListener(this);
		a171_172_btn_accept_post_email_megazine.setOnClickListener(this);
		a171_172_img_check_cell_phone.setOnClickListener(this);
		a171_172_btn_post_another_shop_photo.setOnTouchListener(parent.onTouchListener);
		a171_172_btn_post_different_photo.setOnTouchListener(parent.onTouchListener);
		a171_172_btn_accept_post_email_megazine.setOnTouchListener(parent.onTouchListener);
		a171_172_img_check_cell_phone.setOnTouchListener(parent.onTouchListener);
		
		// if is resume normal mode
		if(isResumeContact ){
			hideRegister();
	
		}else{
			// With both rows offered, checkCellphone then checkPC runs; each ignores the flag it
			// is given and selects its own row, so PC ends up selected and the label ends as the
			// PC string.
			if(isMobileOn && isPCOn)
			{
				flagCheckCellPhone=false;
				flagCheckPC=true;
				checkCellphone();
				checkPC();
			}
		
			else
				if(isMobileOn)
				{
					a171_172_rl_check_pc.setVisibility(View.GONE);
					a171_172_rl_check_cell_phone.setBackgroundResource(R.drawable.corner_stand_alone);
					a171_172_rl_check_cell_phone.setPadding(15, 10, 10, 10);
					flagCheckCellPhone=true;
					flagCheckPC=false;
					checkCellphone();
					
				}
				
				else
			if(isPCOn)
			{
				
			
				a171_172_rl_check_cell_phone.setVisibility(View.GONE);
				a171_172_rl_check_pc.setBackgroundResource(R.drawable.corner_stand_alone);
				a171_172_rl_check_pc.setPadding(15, 10, 10, 10);
				flagCheckCellPhone=false;
				flagCheckPC=true;
				checkPC();
			}else{
				
				a171_172_rl_check_pc.setVisibility(View.GONE);
				a171_172_rl_check_cell_phone.setVisibility(View.GONE);
				pc_or_cellphone="";
			}
		}	
		putData();	
		
		//////////////////////////////////////////////////////////////////////////////////////////////////
		if(TwiccaData.VALID)
		{
			a171_172_btn_post_another_shop_photo.setVisibility(View.GONE);
			a171_172_btn_post_different_photo.setVisibility(View.GONE);
			TextView infoTextView = (TextView) findViewById(R.id.a171_172_tv_info_title);
			infoTextView.setVisibility(View.VISIBLE);
		
			//Information Data
			GPDatabaseSQL db = new GPDatabaseSQL(this);
			ArrayList<Information> list = db.getAllData();
			// When the table is empty, info stays null and the adapter is built with null.
			if(list!= null&& list.size()>0)
			info = list.get(0);
			adapter = new Adapter171_172(info,getLayoutInflater());
			listView = (ListView)findViewById(R.id.a171_172_information_list);
			listView.setVisibility(View.VISIBLE);
			listView.setAdapter(adapter);
			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {
					if(checkConnection())
					{
					// Row 0 opens the detail of the loaded information when one exists; any other
					// row, or any tap when info is null, opens the notification list.
					if(info != null && arg2 == 0)
					{
						// go to Web View
						Intent notify = new Intent(A171_172_CompletePost.this,A611_Notification_Detail.class);
						notify.putExtra("title",info.getInformation_title());
						notify.putExtra("from_610",false);
						notify.putExtra("url",info.getUrl());
				
						startActivity(notify);
					}else{
						// go to Notification List
						Intent notify = new Intent(A171_172_CompletePost.this,A610_NotificationList.class);
						startActivity(notify);
					}
					}
					else
					{
						// With no connection nothing opens and the error dialog is shown with the
						// code "-999999999".
						showDialogError(A171_172_CompletePost.this, "-999999999", "");
						DLog.e(TAG, "Error network");
					}
			}
			});
			
			ImageButton notAcceptButton = (ImageButton) findViewById(R.id.a171_172_btn_not_accept_post_email_megazine);
			notAcceptButton.setVisibility(View.VISIBLE);
			notAcceptButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Declining sets TwiccaData.END, sets RESULT_OK on this activity and finishes
					// the parent tab group rather than this screen.
					TwiccaData.END = true;
			
					setResult(RESULT_OK);
					getParent().finish();
				}
			});
			
			View spaceView = findViewById(R.id.navi_space);
			spaceView.setVisibility(View.GONE);
		}
		//////////////////////////////////////////////////////////////////////////////////////////////////
	}
	
	// Back navigation is disabled on this screen.
	@Override
	public void onBackPressed() {
	
	}
	private void putData() {
		header_text.setText(R.string.common_title_post_completely);
		// Shown as "name(area)"; a missing key becomes the text "null" through string
		// concatenation.
		a171_172_tv_shop_info.setText(AppData.APP_DATA.get("resume_shop_name") +"("+AppData.APP_DATA.get("resume_shop_area") +")");
	}

	/**
	 * Unregisters this screen from the photo tab activity so changeTab is no longer called on it
	 * after it goes away.
	 */
	private void clearBeforeFinish(){
		SeltadorPhotoTabActivity parent = (SeltadorPhotoTabActivity) getParent().getParent();
		parent.setOnChangeTabListener(null);
	}
	
	@Override
	public void onClick(View v) {
		TabGroupActivity parentActivity = (TabGroupActivity) getParent();
		switch (v.getId()) {
		case R.id.a171_172_btn_post_another_shop_photo:
			parentActivity.startCameraOrAlbum("A171_172_CompletePost", this);
			break;
		// Starts over: both AppData stores are cleared and every activity of the current tab is
		// destroyed.
		case R.id.a171_172_btn_post_different_photo:
				DLog.d(TAG,"172 1");	
			AppData.clearAppData(true);
			AppData.clearResumeData();
			clearBeforeFinish();
			SeltadorPhotoTabActivity parent = (SeltadorPhotoTabActivity) parentActivity
					.getParent();
			parent.destroyCurrentAllActivityTab();
			break;
		case R.id.a171_172_rl_check_cell_phone:
			checkCellphone();
			break;
		case R.id.a171_172_rl_check_pc:
			checkPC();
			
			break;	
		case R.id.a171_172_btn_accept_post_email_megazine:
			sendResume();
			
			break;		
		default:
			break;
		}
	}
	
	/**
	 * Builds the confirmation text from the shop line, the stored email and the delivery label,
	 * and shows it on the tab group activity.
	 */
	private void showRegisterDialog() {
		
		if(!isDialogShowing){
		String msg=getResources().getString(R.string.a171_txt_shop_name_title)+
			AppData.APP_DATA.get("resume_shop_name") +"("+AppData.APP_DATA.get("resume_shop_area") +")"+
			"\n"+
			getResources().getString(R.string.a171_txt_username) +
			getPrefEmail()+
			"\n"+
			getResources().getString(R.string.a171_txt_type) +pc_or_cellphone;
		
		dialog = new DialogCustom(getParent(),1,
				getResources().getString(R.string.a171_txt_register_magazine_inform_2), msg,
				new String[]{getString(R.string.common_ok)}, dialogClick);
		isDialogShowing = true;
		dialog.show();
	
		}
	}
	
	/**
	 * The dialog is created with one button label, and a clicked view id of 0 is treated as OK;
	 * other ids leave the dialog open.
	 */
	private DialogCustom.OnClickListListener	dialogClick	= new DialogCustom.OnClickListListener() {
		@Override
		public void onClick(View id) {
			switch (id.getId()) {
			// OK button
			case 0:

				dialog.dismiss();
				isDialogShowing = false;
				
				break;
				
			default:
				break;
			}
		}
	};

	/**
	 * Allows one pressed view at a time: DOWN on A stores A and passes the event on; a DOWN on B
	 * while A is held returns true, consuming it; UP on B also returns true, and UP on A resets
	 * the id to -1. CANCEL always resets.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean flagReturn;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (touched_view_id == -1) {
				touched_view_id = v.getId();
				flagReturn = false;
			} else {
				flagReturn = true;
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (touched_view_id == v.getId()) {
				touched_view_id = -1;
				flagReturn = false;
			} else {
				flagReturn = true;
			}
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			touched_view_id = -1;
			flagReturn = false;
		} else {
			flagReturn = false;
		}
		return flagReturn;
	}
	private void hideRegister(){
		a171_172_ll_register_section.setVisibility(View.GONE);
	}
	private void showNavigationBar() {
		SeltadorPhotoTabActivity parent=((SeltadorPhotoTabActivity)getParent().getParent());
		// The grandparent is checked for null before its tab bar is shown.
		if(parent != null){
			parent.visibleTab();
		}	
	}
	/**
	 * Both branches end in the same state: phone check visible, PC check hidden,
	 * flagCheckCellPhone true, flagCheckPC false, so calling it always selects the phone row.
	 */
	private void checkCellphone(){
		pc_or_cellphone=getResources().getString(R.string.a171_phone);
		if (flagCheckCellPhone) {
			a171_172_img_check_cell_phone.setVisibility(View.VISIBLE);
			flagCheckCellPhone = true;
			a171_172_img_check_pc.setVisibility(View.GONE);
			flagCheckPC = false;
			
		} else {
			a171_172_img_check_cell_phone.setVisibility(View.VISIBLE);
			flagCheckCellPhone = true;
			a171_172_img_check_pc.setVisibility(View.GONE);
			flagCheckPC = false;
		}
		

	}

	/**
	 * Mirror of checkCellphone: either branch leaves the PC row selected and the phone row
	 * cleared.
	 */
	private void checkPC(){
		
		
		pc_or_cellphone=getResources().getString(R.string.a171_pc);
		
		if (flagCheckPC) {
			a171_172_img_check_pc.setVisibility(View.VISIBLE);
			flagCheckPC = true;
			a171_172_img_check_cell_phone.setVisibility(View.GONE);
			flagCheckCellPhone = false;
			
		} else {
			a171_172_img_check_pc.setVisibility(View.VISIBLE);
			flagCheckPC = true;
			a171_172_img_check_cell_phone.setVisibility(View.GONE);
			flagCheckCellPhone = false;
		}
	
	}
	
	private void sendResume(){
		// "1" is sent only when the phone row is selected; a PC selection or no selection both
		// send "0".
		if(flagCheckCellPhone)
		{
			inPutResume.setmMobileFlag("1");
	
		}else
		{
			inPutResume.setmMobileFlag("0");
		}
		// The loading dialog must be up before the request starts, since both delegate callbacks
		// dismiss it.
		showDialogLoading(getParent());
		
		register();
	}

	/**
	 * The manager may call back off the UI thread, so all view work is posted with runOnUiThread.
	 */
	@Override
	public void ResumeDataManagerDidFinish(
		final 	ResumeDataManager dataManager,
			final	ResumeModel model) {
			
			
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				dismissDialogLoading();
				// The confirmation dialog appears for every finished request; only status "1" also
				// hides the section and stores "resume" as "true", so the screen next opens in
				// registration-done mode.
				showRegisterDialog();
				if(model.getmStatus().equals("1")){
					//hide resume fillter
					hideRegister();
					//clear resume data					
					AppData.clearResumeData();
					AppData.APP_DATA.put("resume","true") ;
					
				}
				// Tracking is wrapped so an exception there does not stop the rest of the UI
				// update.
				try {
					TrackingHelper.track("mr:171-d_restmail_complete", true, Constant.SC_DEBUG);
				} catch (Exception e) {
					e.printStackTrace();
					DLog.d(TAG, "Acme 171-172-success");
				}
			}
			});
	}

	/**
	 * A new manager is made for each request, bound to the same InPutResume that holds the shop id
	 * and mobile flag.
	 */
	private void register(){
		resumeManager=new ResumeDataManager();
		resumeManager.setInResume(inPutResume);
		resumeManager.setDelegate(this);
		resumeManager.registResume();
	}
	@Override
	public void ResumeManagerDidFail(ResumeDataManager dataManager,
			final String errorMessage) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				dismissDialogLoading();
				// The error dialog is shown on the SeltadorPhotoTabActivity, two levels up.
				showDialogError(getParent().getParent(), errorMessage, "Resume");
				
			}
		});
	}
	
	/**
	 * Runs at most once: isChangeTabDialogShowing is set after the first teardown, so later calls
	 * are ignored. The teardown unregisters the listener, clears AppData, marks TAB003_CHANGE_TAB,
	 * finishes this screen and destroys the current and requested tabs.
	 */
	@Override
	public void changeTab(String tabTag) {
		SeltadorPhotoTabActivity parent = (SeltadorPhotoTabActivity) getParent()
				.getParent();
		
		if (parent != null && !isChangeTabDialogShowing) {
			clearBeforeFinish();
			AppData.TAB003_CHANGE_TAB  = true;
			DLog.d(TAG,"171 clear true 2");	
			AppData.clearAppData(true);
			AppData.clearResumeData();
			finish();
			
			parent.destroyCurrentAllActivityTab();
			parent.destroyTab(tabTag);
			isChangeTabDialogShowing = true;
		}
	}
}
