/*
 * Base class for tab activities. It gives subclasses getters and setters over a
 * SharedPreferencesDB, maps server and network error codes to alert dialogs, manages a loading
 * dialog, checks connectivity, tears down view trees and can reroute startActivity. The _prefs
 * store is created on first use by whichever accessor runs first. The error, maintenance,
 * authentication and inform dialogs all reuse one AlertDialog field, so each call overwrites the
 * message and positive button set by the previous one. The loading dialog reference is static and
 * shared by every instance.
 */
package jp.co.seltador.menuranking.command.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.Map;

import jp.co.seltador.menuranking.A030_Login;
import jp.co.seltador.menuranking.R;
import jp.co.seltador.menuranking.command.log.DLog;
import jp.co.seltador.menuranking.command.model.PhotoGenre;
import jp.co.seltador.menuranking.command.model.PhotoScene;
import jp.co.seltador.menuranking.common.database.SharedPreferencesDB;
import jp.co.seltador.menuranking.common.util.AppData;
import jp.co.seltador.menuranking.common.util.Constant;
import jp.co.seltador.menuranking.common.util.LoadingDialog;
import jp.co.seltador.menuranking.common.util.TFUtilSaveToFile;
import jp.co.seltador.menuranking.common.util.TrackingHelper;
import jp.co.seltador.menuranking.twicca.TwiccaData;
import jp.co.seltador.menuranking.twicca.TwiccaReceiveActivity;

public class BaseTabActivity extends TabActivity {

	/**
	 * Stays null until the first accessor runs; each getter and setter below creates it with this
	 * activity as context, so calling order does not matter.
	 */
	protected SharedPreferencesDB _prefs;
	/**
	 * One AlertDialog shared by showDialogError, showDialogMaintenance, showDialogAuthentication
	 * and showDialogInform. It is built with the ctx of whichever of them runs first; later calls
	 * only replace its message and positive button.
	 */
	protected AlertDialog alerDlgErrorBase;
	protected AlertDialog alerDlgErrorCenterBase;
	private String TAG = "ActivityBase";
	/**
	 * Static, so every instance of this class and its subclasses reads and replaces the same
	 * reference.
	 */
	protected static LoadingDialog loadingDialog;
	/**
	 * Every String getter below stores its result here, not only getPrefToken; after
	 * getPrefEmail(), _token holds the email.
	 */
	protected String _token = "";
	protected String _user_id = "";
	protected String _email = "";
	protected String _password = "";

	/**
	 * Callback type stored through setOnKeyBoardOccur into onKeyboard.
	 */
	public interface KeyboardListener {
		void isShowKeyboar(boolean showed);
	}

	public KeyboardListener onKeyboard;

	public void setOnKeyBoardOccur(KeyboardListener keyboardListener) {
		onKeyboard = keyboardListener;
	}

	public String getPrefToken() {
		if (_prefs == null)
			_prefs = new SharedPreferencesDB(this);
		// Reads from the store on every call; only the SharedPreferencesDB object itself is kept
		// between calls.
		_token = _prefs.getPrefToken();
		return _token;
	}
	
	public String getPrefEmail() {
        if (_prefs == null)
            _prefs = new SharedPreferencesDB(this);
        _token = _prefs.getPrefEmail();
        return _token;
    }
	
	public String getPrefUserId() {
        if (_prefs == null)
            _prefs = new SharedPreferencesDB(this);
        _token = _prefs.getPrefUserId();
        return _token;
    }
	
	public String getPrefPassword() {
        if (_prefs == null)
            _prefs = new SharedPreferencesDB(this);
        _token = _prefs.getPrefPassword();
        return _token;
    }
	
	public String getPrefFBId() {
        if (_prefs == null)
            _prefs = new SharedPreferencesDB(this);
        _token = _prefs.getPrefFBId();
        return _token;
    }
	
	public String getPrefLoginType() {
        if (_prefs == null)
            _prefs = new SharedPreferencesDB(this);
        _token = _prefs.getPrefLoginType();
        return _token;
    }
	
	public String getPrefFBToken() {
        if (_prefs == null)
            _prefs = new SharedPreferencesDB(this);
        _token = _prefs.getPrefFBToken();
        return _token;
    }
	
	public String getPrefTwiterId() {
        if (_prefs == null)
            _prefs = new SharedPreferencesDB(this);
        _token = _prefs.getPrefTwiterId();
        return _token;
    }
	
	public String getPrefTwitterToken() {
        if (_prefs == null)
            _prefs = new SharedPreferencesDB(this);
        _token = _prefs.getPrefTwitterToken();
        return _token;
    }
	
	public String getPrefTwitterTokenSecret() {
        if (_prefs == null)
            _prefs = new SharedPreferencesDB(this);
        _token = _prefs.getPrefTwitterTokenSecret();
        return _token;
    }
	
	public String getPrefStartUp() {
		if (_prefs == null)
			_prefs = new SharedPreferencesDB(this);
		_token = _prefs.getPrefStartUp();
		return _token;
	}

	public String getPrefSkippedAppVersion() {
		if (_prefs == null)
			_prefs = new SharedPreferencesDB(this);
		_token = _prefs.getPrefSkippedAppVersion();
		return _token;
	}
	
	public String getPrefCookies() {
		if (_prefs == null)
			_prefs = new SharedPreferencesDB(this);
		_token = _prefs.getPrefCookies();
		return _token;
	}

	/**
	 * Returns the int directly and leaves _token unchanged, as do the List and download URL
	 * getters below.
	 */
	public int getPrefUnreadMessage() {
		if (_prefs == null)
			_prefs = new SharedPreferencesDB(this);
		return _prefs.getPrefUnreadMessage();
	}
	
	public List<PhotoGenre> getPrefGenre() {
		if (_prefs == null)
			_prefs = new SharedPreferencesDB(this);
		return _prefs.getPrefGenre();
	}
	
	
	public String getPrefDownloadUrl() {
		if (_prefs == null)
			_prefs = new SharedPreferencesDB(this);
		return _prefs.getPrefDownloadUrl();
	}
	
	public List<PhotoScene> getPrefScene() {
		if (_prefs == null)
			_prefs = new SharedPreferencesDB(this);
		return _prefs.getPrefScene();
	}
	
	
	public void setPrefToken(String value) {
		if (_prefs == null)
			_prefs = new SharedPreferencesDB(this);
		_prefs.setPrefToken(value);
	}
	
	public void setPrefEmail(String value) {
        if (_prefs == null)
            _prefs = new SharedPreferencesDB(this);
        _prefs.setPrefEmail(value);
    }
	
	public void setPrefUserId(String value) {
        if (_prefs == null)
            _prefs = new SharedPreferencesDB(this);
        _prefs.setPrefUserId(value);
    }
	
	public void setPrefPassword(String value) {
        if (_prefs == null)
            _prefs = new SharedPreferencesDB(this);
        _prefs.setPrefPassword(value);
    }
	
	public void setPrefFBId(String value) {
        if (_prefs == null)
            _prefs = new SharedPreferencesDB(this);
        _prefs.setPrefFBId(value);
    }
	
	public void setPrefFBToken(String value) {
        if (_prefs == null)
            _prefs = new SharedPreferencesDB(this);
        _prefs.setPrefFBToken(value);
    }
	
	public void setPrefTwiterId(String value) {
        if (_prefs == null)
            _prefs = new SharedPreferencesDB(this);
        _prefs.setPrefTwiterId(value);
    }
	
	public void setPrefTwitterToken(String value) {
        if (_prefs == null)
            _prefs = new SharedPreferencesDB(this);
        _prefs.setPrefTwitterToken(value);
    }
	
	public void setPrefTwitterTokenSecret(String value) {
        if (_prefs == null)
            _prefs = new SharedPreferencesDB(this);
        _prefs.setPrefTwitterTokenSecret(value);
    }
	
	public void setPrefStartUp(String value) {
		if (_prefs == null)
			_prefs = new SharedPreferencesDB(this);
		_prefs.setPrefStartUp(value);
	}

	public void setPrefSkippedAppVersion(String value) {
		if (_prefs == null)
			_prefs = new SharedPreferencesDB(this);
		_prefs.setPrefSkippedAppVersion(value);
	}

	/**
	 * Takes a Map while getPrefGenre returns a List<PhotoGenre>; how one becomes the other is left
	 * to SharedPreferencesDB.
	 */
	public void setPrefGenre(Map<String, String> map) {
		if (_prefs == null)
			_prefs = new SharedPreferencesDB(this);
		_prefs.setPrefGenre(map);
	}
			
	public void setPrefDownloadUrl(String url) {
		if (_prefs == null)
			_prefs = new SharedPreferencesDB(this);
		_prefs.setPrefDownloadUrl(url);
	}
	
	public void setPrefScene(List<PhotoScene> scenes) {
		if (_prefs == null)
			_prefs = new SharedPreferencesDB(this);
		_prefs.setPrefScene(scenes);
	}
	public void setPrefLoginType(String value) {
		if (_prefs == null)
			_prefs = new SharedPreferencesDB(this);
		_prefs.setPrefLoginType(value);
	}
	
	public void setPrefCookies(String value) {
		if (_prefs == null)
			_prefs = new SharedPreferencesDB(this);
		_prefs.setPrefCookies(value);
	}
	
	/**
	 * Write-only here; this class has no matching getter.
	 */
	public void setPrefUmaso(int value) {
		if (_prefs == null)
			_prefs = new SharedPreferencesDB(this);
		_prefs.setPrefUmaso(value);
	}
	
	public void setPrefUnreadMessage(int value) {
		if (_prefs == null)
			_prefs = new SharedPreferencesDB(this);
		_prefs.setPrefUnreadMessage(value);
	}
	
	/**
	 * Wipes every stored preference. The OK handlers of the maintenance and authentication dialogs
	 * call this, so the token, ids and cookies are gone after either dialog.
	 */
	public void clearDB() {
		if (_prefs == null)
			_prefs = new SharedPreferencesDB(this);
		_prefs.clearPreferences();
	}

	/**
	 * The first matching branch wins, with error_message tested before api_name in most branches.
	 * Both arguments must be non-null, because .equals is called on them. Example: error_message
	 * "400" with api_name "PutVote" gets the put_vote string, while "400" with api_name
	 * "RestSearch" gets the rest_search string from the earlier branch.
	 */
	public void showDialogError(final Context ctx, String error_message, String api_name) {
		String message = "";
		// Set when a branch has already opened the maintenance or authentication dialog, so the
		// generic OK dialog at the end is skipped.
		boolean showMaitenance = false;

		// Network failure codes are tested first and take precedence over every api_name.
		if(error_message.equals("-999999999")||error_message.equals("-666666666")|| error_message.equals("-1")){
			message = ctx.getResources().getString(R.string.common_error_internet);
		} else if(api_name.equals("RestSearch")){
			message = ctx.getResources().getString(R.string.common_error_rest_search); 
		} else if(error_message.equals("300")) {
			showDialogAuthentication(ctx,ctx.getResources().getString(R.string.common_error_auth));
			showMaitenance = true;
		} else if(error_message.equals("400")) {
			if(api_name.equals("Login")){
				message = ctx.getResources().getString(R.string.a030_error_status_400);
			} else {
				// Returns "" for api names it does not list, which the length check turns into the
				// generic 400/503 message.
				message = getApiErrorMessage(ctx, api_name);
				if (message.length() == 0) {
					message = ctx.getResources().getString(R.string.common_error_get_status_400_503);
				}
			}
		} else if(error_message.equals("503")){
			if (api_name.equals("Resume")) {
				message = ctx.getResources().getString(R.string.common_error_fail_register_resume);
			} else {
				message = getApiErrorMessage(ctx, api_name);
				if (message.length() == 0) {
					message = ctx.getResources().getString(R.string.common_error_get_status_400_503);
				}
			}
		} else if(error_message.equals("GetShopMenu")){
			message = ctx.getResources().getString(R.string.common_error_get_status_get_shop_menu);
		} else if (error_message.equals("700") && api_name.equals("Login")) {
			message = ctx.getResources().getString(R.string.common_error_get_status_get_shop_menu);
		} else if(error_message.equals("506")){
			showDialogMaintenance(ctx, ctx.getResources().getString(R.string.common_error_get_status_700));
			showMaitenance = true;
		} else if(error_message.equals("800") || error_message.equals("900")) {
			message = ctx.getResources().getString(R.string.common_error_get_status_400_503);
		} else if(error_message.equals("900_300")) {
			showDialogMaintenance(ctx, ctx.getResources().getString(R.string.common_error_get_status_700));
			showMaitenance = true;
		} else if(error_message.equals("unknown")) {
			message = ctx.getResources().getString(R.string.common_error_rest_search_chottogu);
		} else if(error_message.equals("500")) {
			message = ctx.getResources().getString(R.string.common_error_get_status_400_503);
		} else if (error_message.equals("301") || error_message.equals("302") || error_message.equals("303")
				|| error_message.equals("304") || error_message.equals("305")) {
			message = ctx.getResources().getString(R.string.common_error_resume_getinfo_status_301_302_303_304_305);
		} else if(error_message.equals("401")) {
			if(api_name.equals("SNS")) {
				message = ctx.getResources().getString(R.string.common_error_sns_post_status_401);
			} else if (api_name.equals("Resume")) {
				message = ctx.getResources().getString(R.string.common_error_fail_register_resume);
			} else {
				message = ctx.getResources().getString(R.string.common_error_other);
			}
		} else if(error_message.equals("402") || error_message.equals("403") || error_message.equals("501")) {
			message = ctx.getResources().getString(R.string.common_error_get_status_400_503);
		} else if(error_message.equals("502") || error_message.equals("503")) {
			showDialogMaintenance(ctx, ctx.getResources().getString(R.string.common_error_get_status_700));
			showMaitenance = true;
		} else if(error_message.equals("404")) {
			message = ctx.getResources().getString(R.string.common_error_resume_register_status_404);
		} else if(error_message.equals("405")) {
			message = ctx.getResources().getString(R.string.common_error_resume_register_status_405);
		} else if (error_message.equals("600")) {
			message = ctx.getResources().getString(R.string.common_error_vote_is_mine);
		} else {
			message = ctx.getResources().getString(R.string.common_error_other);
		}

		if (!showMaitenance) {
			// The button label comes from this activity's resources, while the dialog itself is
			// built from ctx.
			String btnOk = this.getResources().getString(R.string.common_ok);
			if (alerDlgErrorBase == null) {
				alerDlgErrorBase = new AlertDialog.Builder(ctx).create();
			}
			alerDlgErrorBase.setCanceledOnTouchOutside(false);
			alerDlgErrorBase.setCancelable(false);
			alerDlgErrorBase.setMessage(message);
			// Replaces any logout handler a maintenance or authentication dialog left on the
			// shared dialog with a handler that does nothing.
			alerDlgErrorBase.setButton(DialogInterface.BUTTON_POSITIVE, btnOk, new AlertDialog.OnClickListener() {

				// Does nothing; the AlertDialog dismisses itself when the button is pressed.
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			// Called even if the dialog is already visible; in that case only its text changes.
			alerDlgErrorBase.show();
		}

	}

	/**
	 * Exact, case-sensitive match on api_name; for example "putVote" would not match "PutVote" and
	 * would return "".
	 */
	private String getApiErrorMessage(Context ctx, String api_name) {
        String message = "";
        if (api_name.equals("PutVote")) {
            message = ctx.getResources().getString(R.string.common_error_put_vote);
        } else if (api_name.equals("putVoteMessage")) {
            message = ctx.getResources().getString(R.string.common_error_put_vote_message);
        } else if (api_name.equals("getVote")) {
            message = ctx.getResources().getString(R.string.common_error_get_vote);
        } else if (api_name.equals("getVoteMessage")) {
            message = ctx.getResources().getString(R.string.common_error_get_vote_message);
        } else if (api_name.equals("PhotoGrnList")) {
            message = ctx.getResources().getString(R.string.common_error_photo_grn_list);
        } else if (api_name.equals("getUsersVoteMenu")) {
        	message = ctx.getResources().getString(R.string.common_error_get_users_vote_menu);
    	} else if (api_name.equals("GetShopMenu")) {
    		message = ctx.getResources().getString(R.string.common_error_get_shop_menu);
		} else if (api_name.equals("deleteVote")) {
			message = ctx.getResources().getString(R.string.common_error_delete_vote);
		}
        return message;
    }
	
	/**
	 * OK finishes ctx, clears preferences and saved files, sets AppData.KIND_200 to 1 and raises
	 * AppData.EXIT_APP.
	 */
	public void showDialogMaintenance(final Context ctx, String message) {
		
		String btnOk = this.getResources().getString(R.string.common_ok);
		if (alerDlgErrorBase == null) {
			DLog.e("null", "Error null");
			alerDlgErrorBase = new AlertDialog.Builder(ctx).create();
		} else {
			DLog.e("null", "Error not null");
		}
		alerDlgErrorBase.setMessage(message);
		alerDlgErrorBase.setCanceledOnTouchOutside(false);
		alerDlgErrorBase.setCancelable(false);
		alerDlgErrorBase.setButton(DialogInterface.BUTTON_POSITIVE, btnOk, new AlertDialog.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// The handler acts only while the shared dialog is still showing. ctx must be an
				// Activity, or the cast throws ClassCastException.
				if (alerDlgErrorBase != null && alerDlgErrorBase.isShowing()) {
					((Activity) ctx).finish();
					// finish() does not destroy the activity at once, so clearDB can still use
					// this activity's context right after it.
					clearDB();
					AppData.KIND_200 = 1;
					TFUtilSaveToFile.clearAllFile();
					AppData.EXIT_APP = true;
				}
			}
		});

		alerDlgErrorBase.show();
		// A failure in tracking is logged and swallowed; the dialog has already been shown.
		try {
			  TrackingHelper.track("mr:2_upload", false, Constant.SC_DEBUG);
			} catch (Exception ex) {
			  ex.printStackTrace();
			  DLog.d(TAG, "SMAC || SiteCatalyst 002");
			}
	}

	/**
	 * Follows the same steps as showDialogMaintenance, but instead of setting EXIT_APP it opens
	 * the login screen from this activity after ctx is finished.
	 */
	public void showDialogAuthentication(final Context ctx,String message) {
		String btnOk = this.getResources().getString(R.string.common_ok);
		if (alerDlgErrorBase== null){
			DLog.e("null", "Error null");
			alerDlgErrorBase = new AlertDialog.Builder(ctx).create();
		}else{
			DLog.e("null", "Error not null");
		}
		alerDlgErrorBase.setMessage(message);
		alerDlgErrorBase.setCanceledOnTouchOutside(false);
	    alerDlgErrorBase.setCancelable(false);
	    alerDlgErrorBase.setButton(DialogInterface.BUTTON_POSITIVE, btnOk, new AlertDialog.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				if(alerDlgErrorBase!=null && alerDlgErrorBase.isShowing()){
					((Activity) ctx).finish();
					clearDB();
					AppData.KIND_200 = 1;
					TFUtilSaveToFile.clearAllFile();
					// This goes through the startActivity override below, so it becomes
					// startActivityForResult with code RC_TWICCA while TwiccaData.VALID is true.
					Intent i = new Intent(ctx, A030_Login.class);
					startActivity(i);
				}
			}
	    });
		
		alerDlgErrorBase.show();
		try {
			  TrackingHelper.track("mr:2_upload", false, Constant.SC_DEBUG);
			} catch (Exception ex) {
			  ex.printStackTrace();
			  DLog.d(TAG, "SMAC || SiteCatalyst 002");
			}
	}
	
	/**
	 * Arguments come in the order message, then ctx. The message is replaced even when the dialog
	 * is already showing, so a visible error dialog changes its text in place.
	 */
	public void showDialogInform(String message, Context ctx){
		String btnOk = this.getResources().getString(R.string.common_ok);
		if (alerDlgErrorBase== null){
			alerDlgErrorBase = new AlertDialog.Builder(ctx).create();
		}
		alerDlgErrorBase.setMessage(message);
		alerDlgErrorBase.setCanceledOnTouchOutside(false);
	    alerDlgErrorBase.setCancelable(false);
	    alerDlgErrorBase.setButton(DialogInterface.BUTTON_POSITIVE, btnOk, new AlertDialog.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
			}
	    });
		// Skipping show() while visible avoids showing the same dialog a second time.
		if (!alerDlgErrorBase.isShowing()) {
			alerDlgErrorBase.show();
		}
		
	}
	
	/**
	 * Reports the shared dialog, so it also returns true while an error, maintenance or
	 * authentication dialog is showing.
	 */
	public boolean dialogInformShowing() {
		if (alerDlgErrorBase != null) {
			return alerDlgErrorBase.isShowing();
		}
		return false;
	}
	
	/**
	 * loadingDialog is static. Each call dismisses the dialog the shared reference holds, then
	 * replaces it with a new one.
	 */
	public void showDialogLoading(Context ctx) {
		dismissDialogLoading();
		loadingDialog = new LoadingDialog(ctx);
		loadingDialog.setCancelable(false);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setStatus(this.getResources().getString(R.string.common_dialog_loading));
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	/**
	 * Unlike showDialogLoading, this replaces the static reference without dismissing the dialog
	 * it held. Once replaced, dismissDialogLoading reaches only the new dialog.
	 */
	public void showDialogAuthLoading(Context ctx) {
		loadingDialog = new LoadingDialog(ctx);
		loadingDialog.setCancelable(false);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setStatus(this.getResources().getString(R.string.common_txtAuthLoading));
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}
			
	/**
	 * Dismisses but keeps the reference, so repeated calls are no-ops once the dialog is hidden.
	 */
	public void dismissDialogLoading() {
		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
	}
	
	/**
	 * Empty here; it does nothing unless a subclass overrides it.
	 */
	public void onUpdateFacebook(final String token, final String id) {
	}
	
	/**
	 * True only when an active network exists and reports connected. With no active network,
	 * getActiveNetworkInfo returns null and the result is false.
	 */
	public boolean checkConnection() {
		ConnectivityManager cm =
		        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		   NetworkInfo ni = cm.getActiveNetworkInfo();
		   return ni!=null && ni.isConnected();
	}
	
	/**
	 * Inactive and Detach all views, child of view.
	*/
	public void RemoveAll(android.view.View view) {
		// Clearing the callback stops the background drawable from holding a reference back to
		// this view.
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
	    if (view instanceof android.view.ViewGroup) {
            // Depth-first: each child subtree is cleared before this group removes its children,
            // and nothing is removed inside the loop, so the index walk stays valid.
            for (int i = 0; i<((android.view.ViewGroup)view).getChildCount(); i++) {
                RemoveAll(((android.view.ViewGroup) view).getChildAt(i));
            }
            ((android.view.ViewGroup) view).removeAllViews();
            // Only ViewGroups lose their background resource; plain views keep their drawable,
            // with its callback detached.
            view.setBackgroundResource(0);
        }
    }
	
	/**
	 * Applies to every startActivity call made from subclasses. While TwiccaData.VALID is true,
	 * results come back to onActivityResult with request code RC_TWICCA.
	 */
	@Override
	public void startActivity(Intent intent) {
		// The static flag is read on every call, so it can change between calls; while it is true,
		// no caller in this hierarchy reaches super.startActivity.
		if(TwiccaData.VALID){
			startActivityForResult(intent, TwiccaReceiveActivity.RC_TWICCA);
		} else {
			super.startActivity(intent);
		}
	}
}
