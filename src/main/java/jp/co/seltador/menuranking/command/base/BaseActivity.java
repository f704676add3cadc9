/*
 * Base Android activity that screens extend to get shared behaviour: preference accessors, error
 * and status dialogs, loading spinners, a connectivity check, view teardown and routing of
 * startActivity. showDialogError maps an error code string and an API name to a message. It then
 * either shows a generic OK dialog or hands off to the maintenance, authentication or freeze
 * dialog. All of these reuse the one alerDlgErrorBase field, so a later dialog call rewrites the
 * message and buttons of the earlier one. The maintenance, authentication and freeze-negative
 * buttons finish the given context as an Activity, wipe preferences and saved files and set
 * AppData.KIND_200, so that context must be an Activity. Loading dialogs are tracked both per
 * instance and in a static field shared by all subclasses.
 */
package jp.co.seltador.menuranking.command.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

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

public class BaseActivity extends Activity {

	// Attribute
	private String TAG = "ActivityBase";
	public KeyboardListener onKeyboard;
	/**
	 * Static, so it holds whichever screen's loading dialog was shown last across all BaseActivity
	 * subclasses; showing one on any other screen replaces it.
	 */
	protected static LoadingDialog loadingDialog;
	/**
	 * Per-instance record of the dialog this screen created, kept so dismissDialogLoading can
	 * close this screen's own dialog even after another screen has overwritten the static field.
	 */
	private LoadingDialog ownLoadingDialog;
	/**
	 * alerDlgErrorBase is built on the context of its first caller and then reused, until a
	 * frozen-account dialog is answered, after which the next caller builds a new one. Later
	 * calls only replace its message and buttons, so one error dialog at a time goes through it.
	 */
	protected AlertDialog alerDlgErrorBase, alerDlgErrorCenterBase;
	/**
	 * Created lazily by every accessor below on first use, so getters and setters work without any
	 * set-up call, and all of them go through this one instance.
	 */
	protected SharedPreferencesDB _prefs;

	// Property
	protected String _token = "";
	protected String _user_id = "";
	protected String _email = "";
	protected String _password = "";

	public interface KeyboardListener {
		void isShowKeyboar(boolean isShow);
	}

	/**
	 * Only stores the listener; nothing in this class invokes it, so subclasses decide when
	 * isShowKeyboar fires.
	 */
	public void setOnKeyBoardOccur(KeyboardListener l) {
		onKeyboard = l;
	}

	// Get
	public String getPrefToken() {
		if (_prefs == null)
			_prefs = new SharedPreferencesDB(this);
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

	// Set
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
	 * Takes a map, while getPrefGenre returns a list of PhotoGenre; converting between the two
	 * forms is left to SharedPreferencesDB.
	 */
	public void setPrefGenre(Map<String, String> value) {
		if (_prefs == null)
			_prefs = new SharedPreferencesDB(this);
		_prefs.setPrefGenre(value);
	}

	public void setPrefDownloadUrl(String value) {
		if (_prefs == null)
			_prefs = new SharedPreferencesDB(this);
		_prefs.setPrefDownloadUrl(value);
	}

	public void setPrefScene(List<PhotoScene> list) {
		if (_prefs == null)
			_prefs = new SharedPreferencesDB(this);
		_prefs.setPrefScene(list);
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
	 * Wipes every stored preference through SharedPreferencesDB; the maintenance, authentication
	 * and freeze dialogs call this before leaving the screen.
	 */
	public void clearDB() {
		if (_prefs == null)
			_prefs = new SharedPreferencesDB(this);
		_prefs.clearPreferences();
	}

	/**
	 * Branches are tested in order and the first match wins, so the three codes checked first, and
	 * then api_name RestSearch, take priority over every code below them; for example ("500",
	 * "RestSearch") yields common_error_rest_search rather than the 400_503 text. error_message
	 * must not be null, and api_name must not be null unless error_message is one of those first
	 * three codes.
	 */
	public void showDialogError(final Context ctx, String error_message,
			String api_name) {

		String message = "";
		// Set when a branch already showed its own dialog, so the generic OK dialog at the end is
		// skipped; both use alerDlgErrorBase, and showing the generic one as well would overwrite
		// that dialog's message and button.
		boolean showMaitenance = false;

		if (error_message.equals("-999999999")
				|| error_message.equals("-666666666")
				|| error_message.equals("-1")) {
			message = ctx.getResources().getString(R.string.common_error_internet);

		} else if (api_name.equals("RestSearch")) {
			message = ctx.getResources().getString(R.string.common_error_rest_search);

		} else if (error_message.equals("300")) {
			showDialogAuthentication(
					ctx,
					ctx.getResources().getString(R.string.common_error_auth));
			showMaitenance = true;

		} else if (error_message.equals("400")) {
			if (api_name.equals("Login")) {
				message = ctx.getResources().getString(R.string.a030_error_status_400);

			} else {
				// Looks up an API-specific text first, and an unlisted API name returns an empty
				// string: ("400", "PutVote") gives common_error_put_vote, while ("400", "Other")
				// falls back to common_error_get_status_400_503.
				message = getApiErrorMessage(ctx, api_name);
				if (message.length() == 0)
					message = ctx.getResources().getString(
							R.string.common_error_get_status_400_503);
			}
		} else if (error_message.equals("503")) {
			if (api_name.equals("Resume")) {
				message = ctx
						.getResources()
						.getString(R.string.common_error_fail_register_resume);
			} else {
				message = getApiErrorMessage(ctx, api_name);
				if (message.length() == 0)
					message = ctx.getResources().getString(
							R.string.common_error_get_status_400_503);
			}

		} else if (error_message.equals("GetShopMenu")) {
			message = ctx.getResources().getString(
					R.string.common_error_get_status_get_shop_menu);

		} else if (error_message.equals("700") && api_name.equals("Login")) {
			message = ctx.getResources().getString(
					R.string.common_error_get_status_get_shop_menu);

		} else if (error_message.equals("506")) {
			showDialogMaintenance(
					ctx,
					ctx.getResources().getString(
							R.string.common_error_get_status_700));
			showMaitenance = true;

		} else if (error_message.equals("800") || error_message.equals("900")) {
			message = ctx.getResources().getString(
					R.string.common_error_get_status_400_503);

		} else if (error_message.equals("900_300")) {
			showDialogMaintenance(
					ctx,
					ctx.getResources().getString(
							R.string.common_error_get_status_700));
			showMaitenance = true;

		} else if (error_message.equals("400_600")) {
			// The two freeze codes differ only in the text passed to showDialogFreeze.
			showDialogFreeze(
					ctx,
					ctx.getResources().getString(
							R.string.common_error_get_status_400_600));
			showMaitenance = true;

		} else if (error_message.equals("400_601")) {
			showDialogFreeze(
					ctx,
					ctx.getResources().getString(
							R.string.common_error_get_status_400_601));
			showMaitenance = true;

		} else if (error_message.equals("unknown")) {
			message = ctx.getResources()
					.getString(R.string.common_error_rest_search_chottogu);

		} else if (error_message.equals("500")) {
			message = ctx.getResources().getString(
					R.string.common_error_get_status_400_503);

		} else if (error_message.equals("301")
				|| error_message.equals("302")
				|| error_message.equals("303")
				|| error_message.equals("304")
				|| error_message.equals("305")) {
			message = ctx.getResources().getString(
					R.string.common_error_resume_getinfo_status_301_302_303_304_305);

		} else if (error_message.equals("401")) {
			// "401" is split by api_name: SNS and Resume get their own texts, and every other API
			// gets common_error_other.
			if (api_name.equals("SNS"))
				message = ctx.getResources().getString(
						R.string.common_error_sns_post_status_401);
			else if (api_name.equals("Resume")) {
				message = ctx.getResources().getString(
						R.string.common_error_fail_register_resume);
			} else
				message = ctx.getResources().getString(R.string.common_error_other);

		} else if (error_message.equals("402") || error_message.equals("403")
				|| error_message.equals("501")) {
			message = ctx.getResources().getString(
					R.string.common_error_get_status_400_503);

		} else if (error_message.equals("502") || error_message.equals("503")) {
			// Like "506" and "900_300", this opens the maintenance dialog with the
			// common_error_get_status_700 text instead of the generic dialog.
			showDialogMaintenance(
					ctx,
					ctx.getResources().getString(
							R.string.common_error_get_status_700));
			showMaitenance = true;

		} else if (error_message.equals("404")) {
			message = ctx.getResources().getString(
					R.string.common_error_resume_register_status_404);

		} else if (error_message.equals("405")) {
			message = ctx.getResources().getString(
					R.string.common_error_resume_register_status_405);

		} else if (error_message.equals("600")) {
			message = ctx.getResources().getString(
					R.string.common_error_vote_is_mine);

		} else {
			// Any code not matched above, including an empty string, gets common_error_other.
			message = ctx.getResources().getString(R.string.common_error_other);

		}
		if (!showMaitenance) {
			// The button text comes from this activity's resources while the dialog is built on
			// ctx, so the two may belong to different screens.
			String btnOk = getResources().getString(R.string.common_ok);

			if (alerDlgErrorBase == null)
				alerDlgErrorBase = new AlertDialog.Builder(ctx)
						.create();

			alerDlgErrorBase.setCanceledOnTouchOutside(false);
			alerDlgErrorBase.setCancelable(false);
			alerDlgErrorBase.setMessage(message);
			// The OK listener is empty, so the dialog just closes and the screen stays open.
			alerDlgErrorBase.setButton(AlertDialog.BUTTON_POSITIVE, btnOk,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			alerDlgErrorBase.show();
		}
	}

	/**
	 * Maps an API name to its own error text for the 400 and 503 branches. Matching is exact and
	 * case-sensitive, so "putVote" finds nothing while "PutVote" does, and any unmatched name
	 * returns "" so the caller can fall back to a generic text.
	 */
	private String getApiErrorMessage(Context ctx, String api_name) {
		String message = "";

		if (api_name.equals("PutVote")) {
			message = ctx.getResources().getString(R.string.common_error_put_vote);

		} else if (api_name.equals("putVoteMessage")) {
			message = ctx.getResources()
					.getString(R.string.common_error_put_vote_message);

		} else if (api_name.equals("getVote")) {
			message = ctx.getResources().getString(R.string.common_error_get_vote);

		} else if (api_name.equals("getVoteMessage")) {
			message = ctx.getResources()
					.getString(R.string.common_error_get_vote_message);

		} else if (api_name.equals("PhotoGrnList")) {
			message = ctx.getResources()
					.getString(R.string.common_error_photo_grn_list);

		} else if (api_name.equals("getUsersVoteMenu")) {
			message = ctx.getResources().getString(
					R.string.common_error_get_users_vote_menu);

		} else if (api_name.equals("GetShopMenu")) {
			message = ctx.getResources().getString(
					R.string.common_error_get_shop_menu);

		} else if (api_name.equals("deleteVote")) {
			message = ctx.getResources().getString(
					R.string.common_error_delete_vote);

		}
		return message;
	}

	/**
	 * Shows a non-cancellable message whose OK button ends the session. It finishes ctx, so ctx
	 * must be an Activity, then clears preferences via clearDB, sets AppData.KIND_200 to 1,
	 * deletes saved files and raises AppData.EXIT_APP; unlike showDialogAuthentication it starts
	 * no other screen.
	 */
	public void showDialogMaintenance(final Context ctx, String message) {
		String btnOk = getResources().getString(R.string.common_ok);

		if (alerDlgErrorBase == null) {
			DLog.e("null", "Error null");

			alerDlgErrorBase = new AlertDialog.Builder(ctx)
					.create();
		} else
			DLog.e("null", "Error not null");

		alerDlgErrorBase.setMessage(message);
		alerDlgErrorBase.setCanceledOnTouchOutside(false);
		alerDlgErrorBase.setCancelable(false);
		alerDlgErrorBase.setButton(AlertDialog.BUTTON_POSITIVE, btnOk,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The cleanup runs only while the shared dialog still exists and is
						// showing.
						if (alerDlgErrorBase != null
								&& alerDlgErrorBase.isShowing()) {
							((Activity) ctx).finish();
							clearDB();
							AppData.KIND_200 = 1;
							TFUtilSaveToFile.clearAllFile();
							AppData.EXIT_APP = true;
						}
					}
				});

		alerDlgErrorBase.show();

		// Tracking runs after the dialog is shown, and any exception it throws is caught and
		// logged, so a tracking failure does not stop the dialog.
		try {
			TrackingHelper.track("mr:2_upload", false, Constant.SC_DEBUG);
		} catch (Exception ex) {
			ex.printStackTrace();
			DLog.d(TAG, "SMAC || SiteCatalyst 002");
		}
	}

	/**
	 * Same flow as showDialogMaintenance, except that OK opens A030_Login instead of setting
	 * EXIT_APP.
	 */
	public void showDialogAuthentication(final Context ctx, String message) {
		String btnOk = getResources().getString(R.string.common_ok);

		if (alerDlgErrorBase == null) {
			DLog.e("null", "Error null");

			alerDlgErrorBase = new AlertDialog.Builder(ctx)
					.create();
		} else
			DLog.e("null", "Error not null");

		alerDlgErrorBase.setMessage(message);
		alerDlgErrorBase.setCanceledOnTouchOutside(false);
		alerDlgErrorBase.setCancelable(false);
		alerDlgErrorBase.setButton(AlertDialog.BUTTON_POSITIVE, btnOk,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (alerDlgErrorBase != null
								&& alerDlgErrorBase.isShowing()) {
							((Activity) ctx).finish();
							clearDB();
							AppData.KIND_200 = 1;
							TFUtilSaveToFile.clearAllFile();
							// Launched from this activity after ctx has been finished; it goes
							// through this class's startActivity override, so it becomes
							// startActivityForResult while TwiccaData.VALID is set.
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
	 * Puts two buttons on the shared dialog: yes opens Constant.FREEZE_HELP, and no runs the same
	 * cleanup and login launch as showDialogAuthentication. Unlike the other dialogs, it sets
	 * alerDlgErrorBase to null after either answer, so the next error dialog is built anew on its
	 * caller's context.
	 */
	public void showDialogFreeze(final Context ctx, String message) {
		if (alerDlgErrorBase == null) {
			DLog.e("null", "Error null");

			alerDlgErrorBase = new AlertDialog.Builder(ctx)
					.create();
		} else
			DLog.e("null", "Error not null");

		alerDlgErrorBase.setMessage(message);
		alerDlgErrorBase.setCanceledOnTouchOutside(false);
		alerDlgErrorBase.setCancelable(false);
		alerDlgErrorBase.setButton(AlertDialog.BUTTON_POSITIVE, getResources()
				.getString(R.string.yes),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (alerDlgErrorBase != null
								&& alerDlgErrorBase.isShowing()) {
							// ACTION_VIEW on the parsed URI leaves the choice of app to the
							// system; this path does not finish the current screen.
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri
									.parse(Constant.FREEZE_HELP));
							startActivity(intent);
						}
						// Cleared even when the showing check fails, so the next caller does not
						// reuse this dialog.
						alerDlgErrorBase = null;
					}
				});
		alerDlgErrorBase.setButton(AlertDialog.BUTTON_NEGATIVE, getResources()
				.getString(R.string.no),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (alerDlgErrorBase != null
								&& alerDlgErrorBase.isShowing()) {
							((Activity) ctx).finish();
							clearDB();
							AppData.KIND_200 = 1;
							TFUtilSaveToFile.clearAllFile();
							Intent intent = new Intent(ctx, A030_Login.class);
							startActivity(intent);
						}
						alerDlgErrorBase = null;
					}
				});
		alerDlgErrorBase.show();

	}

	/**
	 * Takes the message before the context, unlike the other dialog methods. The message and
	 * button are replaced even if the shared dialog is already up, but show is called only when it
	 * is hidden, so a second call while it is showing just changes the visible text.
	 */
	public void showDialogInform(String message, final Context ctx) {
		String btnOk = getResources().getString(R.string.common_ok);

		if (alerDlgErrorBase == null) {
			alerDlgErrorBase = new AlertDialog.Builder(ctx)
					.create();
		}

		alerDlgErrorBase.setMessage(message);
		alerDlgErrorBase.setCanceledOnTouchOutside(false);
		alerDlgErrorBase.setCancelable(false);
		alerDlgErrorBase.setButton(AlertDialog.BUTTON_POSITIVE, btnOk,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		if (!alerDlgErrorBase.isShowing()) {
			alerDlgErrorBase.show();
		}
	}

	/**
	 * Reports on the shared error dialog, whichever method last filled it; it returns false before
	 * any dialog was built and after a freeze answer cleared the field.
	 */
	public boolean dialogInformShowing() {
		if (alerDlgErrorBase != null) {
			return alerDlgErrorBase.isShowing();
		}

		return false;
	}

	/**
	 * Builds a fresh LoadingDialog on each call and records it both in the static field and in
	 * this screen's own field; the isShowing check runs on that new object.
	 */
	public void showDialogLoading(final Context ctx) {
		loadingDialog = ownLoadingDialog = new LoadingDialog(ctx);
		loadingDialog.setCancelable(false);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setStatus(getResources().getString(
				R.string.common_dialog_loading));
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	/**
	 * Identical to showDialogLoading apart from the status text, common_txtAuthLoading.
	 */
	public void showDialogAuthLoading(final Context ctx) {
		loadingDialog = ownLoadingDialog = new LoadingDialog(ctx);
		loadingDialog.setCancelable(false);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.setStatus(getResources().getString(
				R.string.common_txtAuthLoading));
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	/**
	 * Dismisses the dialog this screen last showed, or, if it showed none, the one the static
	 * reference currently holds. It does nothing if none was shown.
	 */
	public void dismissDialogLoading() {
		LoadingDialog dialog = ownLoadingDialog != null ? ownLoadingDialog : loadingDialog;
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Empty hook with no behaviour here; a subclass that needs the Facebook token and id must
	 * override it.
	 */
	public void onUpdateFacebook(String accesToken, String FacebookId) {

    }


	// Check connect internet
	public boolean checkConnection() {
		// getActiveNetworkInfo returns null when there is no active network, and the null check
		// turns that into false; a network that exists but is not connected also gives false.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return (ni != null && ni.isConnected());
	}

	/**
	 * Tears a view tree down depth-first. Every view's background drawable loses its callback to
	 * the view, and each ViewGroup recurses into all its children, then drops them and clears its
	 * own background resource. Children are visited before removeAllViews, so the index loop sees
	 * a stable child count; leaf views keep their background drawable and only its callback is
	 * cleared.
	 */
	public void RemoveAll(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				RemoveAll(((ViewGroup) view).getChildAt(i));
			}
			((ViewGroup) view).removeAllViews();
			view.setBackgroundResource(0);
		}
	}

	/**
	 * Applies to every startActivity made through this class, including the login launches in the
	 * dialogs above.
	 */
	@Override
	public void startActivity(Intent intent) {
		if (TwiccaData.VALID) {
			// While TwiccaData.VALID is set, launches use request code RC_TWICCA so a result comes back
			// to this activity.
			this.startActivityForResult(intent, TwiccaReceiveActivity.RC_TWICCA);
		} else {
			// Otherwise this is a plain launch with no result expected.
			super.startActivity(intent);
		}
	}
}
