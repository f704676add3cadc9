/*
 * Lets a signed-in user see their account identifier and log out. initViews wires up the header
 * and logout button, then fills the fields from stored preferences through setUserPass. Tapping
 * logout opens a confirmation dialog whose OK path calls logOut(false), which wipes local data and
 * restarts at the login screen. logOut(true) instead sends a logout request through
 * PutUserLoginDataManager; its delegate callbacks dismiss the loading dialog, then either close
 * the screen on status "200" or show an error. The shared touched_view_id lets the header and
 * logout buttons respond to only one press at a time.
 */
package jp.co.seltador.menuranking;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import jp.co.seltador.menuranking.command.base.BaseActivity;
import jp.co.seltador.menuranking.command.log.DLog;
import jp.co.seltador.menuranking.command.model.InPutUserLogin;
import jp.co.seltador.menuranking.common.util.AppData;
import jp.co.seltador.menuranking.common.util.Constant;
import jp.co.seltador.menuranking.common.util.DialogCustom;
import jp.co.seltador.menuranking.common.util.TFUtilSaveToFile;
import jp.co.seltador.menuranking.common.util.TrackingHelper;
import jp.co.seltador.menuranking.common.util.Util;
import jp.co.seltador.menuranking.datamanager.PutUserLoginDataManager;

public class A620_LoginSeltador extends BaseActivity implements View.OnClickListener,
		View.OnTouchListener, PutUserLoginDataManager.PutUserLoginDataManagerDelegate {

	private ImageButton a620_btn_login_out;
	private EditText a620_et_user_name;
	private EditText a620_et_password;

	private Button header_back;
	private TextView header_text;

	private InPutUserLogin inPutUserLogin;
	private PutUserLoginDataManager putUserLoginDataManager;
	private String status = "";

	private DialogCustom dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.right_to_left, R.anim.no_animation);
		setContentView(R.layout.a620_login_seltador);
		ViewStub stub = (ViewStub) findViewById(R.id.common_header);
		// The header views live in the stub's layout, so the stub must be inflated before
		// initViews looks them up.
		stub.inflate();
		initViews();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// A tracking failure is only printed, so it cannot stop the screen from resuming.
		try {
			TrackingHelper.track("mr:620_accounts", true, Constant.SC_DEBUG);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * With true, the request is built from the current field text and the result arrives later in
	 * the delegate methods. With false, the database, stored files and AppData.KIND_200 are reset
	 * locally and A030_Login is started without any request.
	 */
	public void logOut(boolean sendLogoutRequest) {
		if (sendLogoutRequest) {
			inPutUserLogin = new InPutUserLogin();
			putUserLoginDataManager = new PutUserLoginDataManager();
			inPutUserLogin.setLoginId(a620_et_user_name.getText().toString());
			inPutUserLogin.setPasswd(a620_et_password.getText().toString());
			putUserLoginDataManager.setDelegate(this);
			putUserLoginDataManager.setInUserLogin(inPutUserLogin);
			putUserLoginDataManager.logout();
			showDialogAuthLoading(A620_LoginSeltador.this);
		} else {
			clearDB();
			AppData.KIND_200 = 1;
			TFUtilSaveToFile.clearAllFile();
			finish();
			Intent intent_A030 = new Intent(A620_LoginSeltador.this,
					A030_Login.class);
			startActivity(intent_A030);
		}
	}

	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		boolean result = false;
		// Back is consumed on key release and just closes the screen; other keys go to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			result = true;
		} else {
			result = super.onKeyUp(keyCode, msg);
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the request code is checked, so this screen closes whatever result the returning
		// screen reported.
		if (requestCode == Constant.RESULT_CODE_LOGOUT) {
			finish();
		}
	}

	private void initViews() {
		a620_btn_login_out = (ImageButton) findViewById(R.id.a620_btn_login_out);
		a620_et_user_name = (EditText) findViewById(R.id.a620_et_user_name);
		a620_et_password = (EditText) findViewById(R.id.a620_et_password);

		header_back = (Button) findViewById(R.id.header_btn_back);
		header_back.setVisibility(View.VISIBLE);
		header_back.setText(getResources().getString(R.string.common_setting));
		header_back.setTypeface(Util.getFont());
		header_text = (TextView) findViewById(R.id.header_text);
		header_text.setText(getResources()
				.getString(R.string.a600_login_member));
		header_text.setTypeface(Util.getFont());

		header_back.setOnClickListener(this);
		header_back.setOnTouchListener(this);

		a620_btn_login_out.setOnClickListener(this);

		a620_btn_login_out.setOnTouchListener(this);

		setUserPass();

	}

	public void setUserPass() {
		// A stored email takes priority. Otherwise the user name shows the Facebook or Twitter id,
		// according to the stored login type, and stays empty for any other type. The password
		// field gets the same fixed text in every case.
		if (!getPrefEmail().equals("")) {
			a620_et_user_name.setText(getPrefEmail());
			a620_et_password.setText("123456");
			DLog.e("A620", getPrefEmail());
		} else {
			a620_et_password.setText("123456");
			if (getPrefLoginType().equals(Constant.LOG_FACEBOOk)) {
				a620_et_user_name.setText(getPrefFBId());
			} else if (getPrefLoginType().equals(Constant.LOG_TWITTER)) {
				a620_et_user_name.setText(getPrefTwiterId());
			}
			DLog.e("A620", getPrefLoginType());
		}
		DLog.e("A620", getPrefLoginType());
	}

	/**
	 * -1 means no button is being held; any other value is the id of the view whose press is in
	 * progress.
	 */
	private int touched_view_id = -1;

	@Override
	public boolean onTouch(View view, MotionEvent event) {

		boolean result = false;
		// Example: while the header back button is held, a press on the logout button returns
		// true, so that press is consumed and produces no click. An up or cancel event on the held
		// view resets the field.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (touched_view_id == -1) {
				touched_view_id = view.getId();
			} else {
				result = true;
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (touched_view_id == view.getId()) {
				touched_view_id = -1;
			} else {
				result = true;
			}
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			touched_view_id = -1;

		}
		return result;
	}

	@Override
	public void onClick(View view) {
		Util.hideKeyBoard(a620_et_user_name, A620_LoginSeltador.this);
		Util.hideKeyBoard(a620_et_password, A620_LoginSeltador.this);
		switch (view.getId()) {

		case R.id.a620_btn_login_out:
			dialog = new DialogCustom(
					this,
					2,
					getResources().getString(R.string.a620_dialog_title),
					getResources().getString(R.string.a620_dialog_message),
					new String[] {
							getResources().getString(R.string.common_ok),
							getResources().getString(R.string.common_cancel) },
					new DialogCustom.OnClickListListener() {

						@Override
						public void onClick(View v) {
							// Id 0 dismisses the dialog and logs out locally; id 1 only dismisses
							// it. Setting the field to null first means a repeated tap finds it
							// null and does nothing.
							if (v.getId() == 0) {
								if (dialog != null && dialog.isShowing()) {
									dialog.dismiss();
									dialog = null;
									logOut(false);

								}
							} else if (v.getId() == 1) {
								if (dialog != null && dialog.isShowing()) {
									dialog.dismiss();
									dialog = null;
								}
							}

						}
					});
			dialog.show();
			break;
		case R.id.header_btn_back:
			finish();
			break;

		default:
			break;
		}
	}
	@Override
	public void PutUserLogineDataManagerDidFinish(
			PutUserLoginDataManager dataManager, String[] result) {
		// A null or empty result leaves status at its previous value. That value starts as an
		// empty string, which does not count as success.
		if (result != null && result.length > 0) {
			status = result[0];
		}

		// status is read inside the posted Runnable, which is why it is a field rather than a
		// local variable.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				dismissDialogLoading();
				// Any status other than "200" only removes the loading dialog and leaves the
				// screen open.
				if (status.equals("200")) {
					clearDB();
					setResult(Constant.RESULT_CODE_LOGOUT);
					finish();
				}
			}
		});
	}
	@Override
	public void PutUserLoginManagerDidFail(
			PutUserLoginDataManager dataManager, String msg) {
		final String errMsg = msg;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissDialogLoading();
				// Two fixed codes are replaced with the stock connection and server messages; any
				// other text is shown to the user as received.
				if (errMsg.equals("-999999999")) {
					showDialogError(A620_LoginSeltador.this, "", getResources().getString(R.string.common_error_internet));
				} else if (errMsg.equals("-666666666")) {
					showDialogError(A620_LoginSeltador.this, "", getResources().getString(R.string.common_server_die));
				} else {
					showDialogError(A620_LoginSeltador.this, "", errMsg);
				}
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.no_animation,R.anim.left_to_right_out);
	}
}
