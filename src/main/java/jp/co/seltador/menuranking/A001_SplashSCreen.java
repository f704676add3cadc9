package jp.co.seltador.menuranking;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;

import java.util.HashMap;
import java.util.List;

import jp.co.seltador.menuranking.command.base.BaseActivity;
import jp.co.seltador.menuranking.command.log.DLog;
import jp.co.seltador.menuranking.command.model.InGetStartUpInfo;
import jp.co.seltador.menuranking.command.model.Information;
import jp.co.seltador.menuranking.command.model.PhotoGenre;
import jp.co.seltador.menuranking.command.model.PhotoScene;
import jp.co.seltador.menuranking.command.model.StartUpInfo;
import jp.co.seltador.menuranking.common.database.GPDatabaseSQL;
import jp.co.seltador.menuranking.common.util.AppData;
import jp.co.seltador.menuranking.common.util.Constant;
import jp.co.seltador.menuranking.common.util.DialogCustom;
import jp.co.seltador.menuranking.common.util.TrackingHelper;
import jp.co.seltador.menuranking.common.util.Util;
import jp.co.seltador.menuranking.datamanager.GetStartUpInfoDataManager;
import jp.co.seltador.menuranking.twicca.TwiccaData;
import jp.co.seltador.menuranking.twicca.TwiccaReceiveActivity;

public class A001_SplashSCreen extends BaseActivity implements GetStartUpInfoDataManager.GetStartUpInfoDataManagerDelegate, DialogCustom.OnClickListListener {
	private static final String TAG = "#A001_SplashSCreen";
	
	/**
	 * Created with the activity. onCreate gives it this activity as delegate and the request input
	 * before onResume calls getList.
	 */
	private GetStartUpInfoDataManager getStartUpInfo = new GetStartUpInfoDataManager();
	private Handler mHandler;
	private String updateUrl, server_version, verup_message;
	private InGetStartUpInfo inGetStartUpInfo;
	
	/**
	 * dialog3Buttons is true while the optional-update dialog is the current one, and false for
	 * the forced one. isLocked becomes true once the update page was opened, so the next onResume
	 * does not fetch again.
	 */
	private boolean dialog3Buttons = false, isLocked = false, moveToA500 = false, moveToA100 = false;
	private DialogCustom dialog;
	/**
	 * While true, onResume does nothing and showUpdateErrorDialog opens no second dialog. The
	 * alert's OK button clears it.
	 */
	private boolean dbError = false, isUpdateErrDialogShowing = false;
	
	@Override
	public void onBackPressed() {
		// Cancels the pending startup request before finishing, so its callbacks have less chance
		// to act on a closed screen.
		getStartUpInfo.cancle();
		
		finish();
	}
	
	@Override
    protected void onResume() {
    	super.onResume();
    	
    	// A fetch runs on every resume, but only when no dialog is up, which stops dialogs from
    	// stacking. After returning from the update page, a user with the optional dialog moves on
    	// into the app. A user with the forced dialog stays here.
    	if(!isUpdateErrDialogShowing) {
    		if(dialog == null || !dialog.isShowing()) {
    			if(!isLocked) {
					getStartUpInfo.getList();
				} else {
					if(dialog3Buttons) {
						startApp();
					}
				}
    		}
    	}
    }
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// TwiccaData.VALID is static and outlives this activity. It is kept only when this
		// launch's intent carries the extra TWICCA set to true.
		if(TwiccaData.VALID) {
			Bundle extras = getIntent().getExtras();
			if(extras != null) {
				boolean twicca = extras.getBoolean("TWICCA", false);
				if(!twicca) TwiccaData.VALID = false;
			} else {
				TwiccaData.VALID = false;
			}
		}
		
		TrackingHelper.configureAppMeasurement(this);
		setContentView(R.layout.activity_main);
		getStartUpInfo.setDelegate(this);
		// The request is sent with the app's version string and the fixed value "1".
		inGetStartUpInfo = new InGetStartUpInfo(Util.getAppVersion(), "1");
		getStartUpInfo.setInGetStartUpInfo(inGetStartUpInfo);

		mHandler = new Handler();
		
		 // 他アプリからの起動をチェック
        Uri data = getIntent().getData();
        
        // Cleared before parsing, so only this intent's link parameters remain afterward.
        AppData.clearLaunchSchemeParameters();
        
		if(data != null) {
			if(data.getHost() != null) {
              // For example, a link with host "jp.co.seltador.mr" and query page=500 sets
              // moveToA500. page=100 sets moveToA100, and any other page sets neither.
              if(data.getHost().equals("jp.co.seltador.mr")) {
                String page = data.getQueryParameter("page");
                if(page != null) {
                  if(page.equals("500")) {
                    moveToA500 = true;
                  } else if(page.equals("100")) {
                    moveToA100 = true;
                  }
                }
			  
			  }  else if(data.toString().length() > 15 &&
					  data.toString().substring(0,16).equals("photogr://launch")){
				  HashMap<String, String> paramDictioinary = new HashMap<String, String>();
				  String[] UrlParams = data.toString().substring(10).split("&");
				  for (int i=0; i<UrlParams.length;i++) {
					  String[] KeyAndValue = UrlParams[i].split("=", 2);                
					  if (KeyAndValue != null && KeyAndValue.length == 2) {
						  paramDictioinary.put(KeyAndValue[0], Uri.decode(KeyAndValue[1]));                    
					  }
				  }
				  // launch=1 needs sid, sname and sareas, and launch=2 also needs mid and mname.
				  // Any other combination stores nothing.
				  if (paramDictioinary.get("launch") != null && paramDictioinary.get("launch").equals("1") &&
						  paramDictioinary.get("sid") != null &&
						  paramDictioinary.get("sname") != null &&
						  paramDictioinary.get("sareas") != null) {
					    AppData.APP_DATA.put("launch_type", "1");
						AppData.APP_DATA.put("launch_shop_id", paramDictioinary.get("sid"));
						AppData.APP_DATA.put("launch_shop_name", paramDictioinary.get("sname"));
						AppData.APP_DATA.put("launch_shop_area", paramDictioinary.get("sareas"));
				  } else if (paramDictioinary.get("launch") != null && paramDictioinary.get("launch").equals("2") &&
						  paramDictioinary.get("sid") != null &&
						  paramDictioinary.get("sname") != null &&
						  paramDictioinary.get("sareas") != null &&
						  paramDictioinary.get("mid") != null &&
						  paramDictioinary.get("mname") != null) {
					  AppData.APP_DATA.put("launch_type", "2");
						AppData.APP_DATA.put("launch_shop_id", paramDictioinary.get("sid"));
						AppData.APP_DATA.put("launch_shop_name", paramDictioinary.get("sname"));
						AppData.APP_DATA.put("launch_shop_area", paramDictioinary.get("sareas"));
						AppData.APP_DATA.put("launch_menu_id", paramDictioinary.get("mid"));
						AppData.APP_DATA.put("launch_menu_name", paramDictioinary.get("mname"));
				  }
			  }
			}
		}
	}
	
	/**
	 * A null model, or an empty version kind, finishes the activity. Otherwise lookup tables and
	 * notices are saved before the version kind picks what to show.
	 */
	@Override
	public void GetStartUpInfoDataManagerDidFinish(GetStartUpInfoDataManager dataManager, StartUpInfo model) {
		if(model != null) {
			String ver_kind = model.getVerup_info().getVerup_kind();
			server_version = model.getVerup_info().getServer_version();
			verup_message = model.getVerup_info().getVerup_message();
			updateUrl = model.getVerup_info().getUrl();
			
			if(model.getPhoto_genres() != null) {
				List<PhotoGenre> genres = model.getPhoto_genres().getmArrPhotoGenre();
				
				if(genres != null) {
					// Maps genre id to genre name. If two genres share an id, the later name is
					// kept.
					HashMap<String, String> genreMap = new HashMap<>();
					for (PhotoGenre genre : genres) {
						genreMap.put(genre.getPhoto_genre_id(), genre.getPhoto_genre_name());
					}
					
					setPrefGenre(genreMap);
				}
			}
			
			if(model.getPhoto_scenes() != null) {
				List<PhotoScene> scenes = model.getPhoto_scenes().getmArrPhotoScene();
				for(int i = 0; i < scenes.size(); i++) {
					DLog.e("A141", "scene: " +  scenes.get(i).getPhoto_scene_id());
					DLog.e("A141", "scene_name: " + scenes.get(i).getPhoto_scene_name());
				}
				
				if(scenes != null) {
					setPrefScene(scenes);
				}
			}
			
			if(model.getInformations() != null) {
				
				GPDatabaseSQL db = new GPDatabaseSQL(getApplicationContext());
				List<Information> infos = model.getInformations().getmArrInformation();
				
				// If the table refresh throws, the startup error is shown and the method returns here.
				// No URL is stored, and neither the app nor an update dialog starts.
				dbError = false;
				try {
	                db.refreshTable();
	                
	            } catch (Exception e) {
	                    dbError = true;
	            }
				
				if(dbError) {
					GetStartUpInfoDataManagerDidFail(dataManager, "-1");
					return;
				}
				
				// Each notice is written as a row. insertItem's result is only logged, so a failed
				// insert does not stop startup.
				if(infos != null) {
					for (Information info : infos) {
						boolean check = db.insertItem(info.getInformation_date(), info.getInformation_body(), info.getUrl(), info.getInformation_title());
						DLog.e(TAG, info.getInformation_date() + ": " + check);
					}
				}
			}
			
			// The download URL is saved only when it is non-empty, so an empty reply leaves the
			// earlier saved URL in place.
			if(!Util.isEmptyString(model.getVerup_info().getUrl()))
				setPrefDownloadUrl(model.getVerup_info().getUrl());
			
			// "0" starts the app at once, and "2" forces the update dialog. For "1", the optional
			// dialog is skipped only when the saved skipped version equals server_version. For
			// example, a saved "2.1" with server "2.1" starts the app, and server "2.2" shows the
			// dialog again. Any other non-empty kind starts nothing and shows nothing.
			if(!Util.isEmptyString(ver_kind)) {
				if(ver_kind.equals("0")) {
					startApp();
				} else if(ver_kind.equals("1")) {
					if(Util.isEmptyString(getPrefSkippedAppVersion())) { // first time show dialog
					    display3ButtonsDialog();
					} else { // second time check skipped version is equals to server version 
						if(server_version.equals(getPrefSkippedAppVersion())) {
							startApp();
						} else {
							display3ButtonsDialog();
						}
					}
				} else if(ver_kind.equals("2")) {
			        // Setting this to false makes onClick read the buttons as update and close
			        // app.
			        dialog3Buttons = false;
			        runOnUiThread(new Runnable() {
			
						@Override
						public void run() {
							// Built through runOnUiThread, so this works whichever thread delivers
							// the callback.
							dialog = new DialogCustom(A001_SplashSCreen.this, 2, verup_message, "", new String[]{getString(R.string.a002_btn_update), getString(R.string.a002_btn_close_app)}, A001_SplashSCreen.this);
					        dialog.show();
						}
			        });
				}
			} else {
				finish();
			}
		} else {
			finish();
		}
	}

	/**
	 * Also called from the success path with "-1" when the notice table cannot be refreshed. Codes
	 * 400, 503, 506 and 300 get the status message. Every other code gets the general splash
	 * error. OK closes the screen.
	 */
	@Override
	public void GetStartUpInfoDataManagerDidFail(GetStartUpInfoDataManager dataManager, final String errorMessage) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				TrackingHelper.track("mr:900_error", false, Constant.SC_DEBUG);
				
				String error = "";
				
				if(errorMessage.equals("-999999999") || errorMessage.equals("-666666666") || errorMessage.equals("-1") || errorMessage.equals("-3333333")) {
					error = getString(R.string.common_error_splashscreen);
				} else if(errorMessage.equals("400") || errorMessage.equals("503") || errorMessage.equals("506")) {
					error = getString(R.string.common_error_get_status_700);
				} else if(errorMessage.equals("300")) {
					error = getString(R.string.common_error_get_status_700);
				} else {
					error = getString(R.string.common_error_splashscreen);
				}
				
				dialog = new DialogCustom(A001_SplashSCreen.this, 1, "", error, new String[]{getString(R.string.common_ok)}, new DialogCustom.OnClickListListener() {

					@Override
					public void onClick(View view) {
						dialog.dismiss();
						finish();
					}
					
				});
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.show();
			}
		});
	}
	
	/**
	 * Waits 3000 ms, so the splash stays visible. If TwiccaData.VALID and TwiccaData.END are both
	 * set, the screen just closes. With no link flags and an empty startup preference, the intro
	 * opens. Otherwise the login screen opens. The isFinishing check stops a new screen from
	 * opening after back was pressed during the wait.
	 */
	private void startApp() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = null;
				
				if(TwiccaData.VALID && TwiccaData.END) {
					finish();
				} else {
					if ((!TwiccaData.VALID&& !moveToA100 && !moveToA500)) {
			            if(getPrefStartUp().equals("")) {
			                intent = new Intent(getApplicationContext(), A021_IntroApp.class);
			            } else {
			                intent = startFromOtherApp();
			            }
			        } else {
			          intent = startFromOtherApp();
			        }
					
					AppData.clearAppData(true);
					
					if(!isFinishing()) {
							startActivity(intent);
					
						finish();
					}
				}
			}
		}, 3000L);
	}
	
	/**
	 * Always returns the login intent. The page-500 request is handed over through the static
	 * AppData.MOVE_TO_A500, and moveToA100 only affects which branch led here.
	 */
	private Intent startFromOtherApp() {
		Intent intent;
		DLog.e(TAG, "moveToA500: " + moveToA500);
	    intent = new Intent(getApplicationContext(), A030_Login.class);
	    AppData.MOVE_TO_A500 = moveToA500;
	    return intent;
	}
	
	/**
	 * The flag is set before the dialog is posted, so onClick and onResume already see the
	 * optional-update state.
	 */
	private void display3ButtonsDialog() {
		dialog3Buttons = true;
        runOnUiThread(new Runnable() {

    		@Override
    		public void run() {
    			dialog = new DialogCustom(A001_SplashSCreen.this, 3, verup_message, "", new String[]{getString(R.string.a002_btn_update), getString(R.string.a002_btn_not_now), getString(R.string.a002_btn_not_display_next_time)}, A001_SplashSCreen.this);
    	        dialog.show();
    		}
        });
	}

	/**
	 * The cases 0, 1 and 2 follow the order of the button labels passed to DialogCustom. For
	 * update, updateUrl opens in a viewing activity, the skipped version is cleared and isLocked
	 * is set. If starting it throws, the error dialog appears instead.
	 */
	@Override
	public void onClick(View view) {
		if(dialog3Buttons) {
			dialog.dismiss();
			
			switch(view.getId()) {
			case 0: // update
				try {
			        Intent intent = new Intent(Intent.ACTION_VIEW);
			        intent.setData(Uri.parse(updateUrl));
			        startActivity(intent);
			        
					setPrefSkippedAppVersion(""); // set value empty after updated
				
			        isLocked = true;
				} catch (Exception e) {
					showUpdateErrorDialog();
					e.printStackTrace();
				}
				
				break;
			case 1: // not now
				dialog.dismiss();
				startApp();
				
				break;
			case 2: // do not show until next time
				dialog.dismiss();
				// Saving server_version lets the "1" branch start the app directly on later
				// launches, until the server reports a different version.
				setPrefSkippedAppVersion(server_version);
				startApp();
				
				break;
			}
		} else {
			switch(view.getId()) {
			case 0: // update
				try {
			        Intent intent = new Intent(Intent.ACTION_VIEW);
			        intent.setData(Uri.parse(updateUrl));
			        startActivity(intent);
			        
					setPrefSkippedAppVersion(""); // set value empty after updated
				
			        isLocked = true;
				} catch (Exception e) {
					e.printStackTrace();
					showUpdateErrorDialog();
				}
				
				break;
			case 1: // close app
				// The forced dialog offers no way into the app: its second button closes the
				// screen.
				finish();
				
				break;
			}
		}
	}
	
	/**
	 * Cannot be dismissed by touch or back. Only OK clears the flag, and no fetch runs again until
	 * the next onResume.
	 */
	private void showUpdateErrorDialog() {
		if(!isUpdateErrDialogShowing) {
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setMessage(getResources().getString(R.string.a001_txt_UpdateErrorMsg));               
			alertDialog.setCanceledOnTouchOutside(false);        
			alertDialog.setCancelable(false);
			alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {      
				public void onClick(DialogInterface dialog, int which) {            
					isUpdateErrDialogShowing = false;
				}                    
			}); 
			
			isUpdateErrDialogShowing = true;
			
			alertDialog.show(); 
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		
		if(requestCode == TwiccaReceiveActivity.RC_TWICCA) {
			// The result for request RC_TWICCA is passed back to this activity's caller.
			setResult(resultCode, intent);
			finish();
		}
	}
}
