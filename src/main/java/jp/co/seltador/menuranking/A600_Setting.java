/*
 * Builds the settings screen, where each row either opens another screen or a web page, or starts
 * linking or unlinking FB and TW accounts. initViews binds every row and the header close button
 * to this activity's click and touch listeners, then fills the header and account labels. onTouch
 * lets only one view at a time be pressed, and isConfirmDialogShown lets only one external-link
 * confirm dialog be open at once. Account state lives in the stored FB id and TW id; setFBAndTW
 * redraws the labels from those on create and on every resume. PutSNSLinkDataManager reports back
 * through the two delegate callbacks, which rewrite those ids or store a pending cookie as the
 * token.
 */
package jp.co.seltador.menuranking;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import jp.co.seltador.menuranking.command.base.BaseActivity;
import jp.co.seltador.menuranking.command.log.DLog;
import jp.co.seltador.menuranking.command.model.InPutSNSLink;
import jp.co.seltador.menuranking.command.model.SNSLinkListModel;
import jp.co.seltador.menuranking.command.model.SNSLinkModel;
import jp.co.seltador.menuranking.common.util.AppData;
import jp.co.seltador.menuranking.common.util.Constant;
import jp.co.seltador.menuranking.common.util.DialogCustom;
import jp.co.seltador.menuranking.common.util.TrackingHelper;
import jp.co.seltador.menuranking.common.util.Util;
import jp.co.seltador.menuranking.datamanager.PutSNSLinkDataManager;

/**
 * Settings activity that is also its own click and touch listener for every row, and the delegate
 * for the SNS link check.
 */
public class A600_Setting extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
        PutSNSLinkDataManager.PutSNSLinkDataManagerDelegate {
    // ==========================================================================
    // Fields
    // ==========================================================================
    private String TAG = "#A600_Setting";
    /**
     * Static, so it is shared across instances; only the close path of the header button resets it
     * to false.
     */
    public static boolean IS_OPENED = false;
    private Button header_btn_next;
    /**
     * Id of the view whose press is in progress, or -1 when none is. onTouch uses it to drop
     * presses on a second view while a first one is held.
     */
    private int touched_view_id = -1;

    private RelativeLayout a600_rl_agreement, a600_rl_copy_right,
            a600_rl_howto, a600_rl_inquiry, a600_rl_login_fb,
            a600_rl_login_seltador, a600_rl_login_tw, a600_rl_policy,
            a600_rl_rule, a600_rl_set_receive_mail;

    private TextView header_text;
    private TextView a600_tv_mail_setting, a600_tv_login_tw, a600_tv_login_fb,
            a600_tv_use_app, a600_tv_use_rule,
            a600_tv_copyright, a600_tv_terms_of_use, a600_tv_privacy_policy,
            a600_tv_inquiry,a600_tv_log_out;

    private PutSNSLinkDataManager checkDataManager;
    private InPutSNSLink checkModel;
    private DialogCustom dialog;
    /**
     * Set when one of the four confirm dialogs opens. Cancel clears it, but OK leaves it set until
     * onResume, so a row cannot open a second dialog before the user comes back from the browser.
     */
    private boolean isConfirmDialogShown = false;

    // Request Code
    public int REQUEST_CODE = 2;
    /**
     * Makes repeated back presses trigger the close path only once; onResume clears it again.
     */
    private boolean isBackPressed = false;

    @Override
    public void onBackPressed() {
        if(!isBackPressed) {
            isBackPressed = true;
            // Back is routed through the close button's click handler, so it uses the same finish,
            // slide-down animation and IS_OPENED reset as tapping Close.
            header_btn_next.performClick();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enter animation: the new screen slides up while the previous one stays still. The header
        // button reverses this on close.
        overridePendingTransition(R.anim.down_to_up, R.anim.no_animation);
        setContentView(R.layout.a600_setting);

        ViewStub stub = (ViewStub) findViewById(R.id.common_header);
        // The shared header is inflated here, before initViews looks up header_btn_next and
        // header_text, which live inside it.
        stub.inflate();

        initViews();
    }

    @SuppressLint("NewApi")
    private void initViews() {
        // find views
        a600_rl_agreement = (RelativeLayout) findViewById(R.id.a600_rl_agreement);
        a600_rl_copy_right = (RelativeLayout) findViewById(R.id.a600_rl_copy_right);
        a600_rl_howto = (RelativeLayout) findViewById(R.id.a600_rl_howto);
        a600_rl_inquiry = (RelativeLayout) findViewById(R.id.a600_rl_inquiry);
        a600_rl_login_fb = (RelativeLayout) findViewById(R.id.a600_rl_login_fb);
        a600_rl_login_seltador = (RelativeLayout) findViewById(R.id.a600_rl_login_seltador);
        a600_rl_login_tw = (RelativeLayout) findViewById(R.id.a600_rl_login_tw);
        a600_rl_policy = (RelativeLayout) findViewById(R.id.a600_rl_policy);
        a600_rl_rule = (RelativeLayout) findViewById(R.id.a600_rl_rule);
        a600_rl_set_receive_mail = (RelativeLayout) findViewById(R.id.a600_rl_set_receive_mail);

        header_btn_next = (Button) findViewById(R.id.header_btn_next);
        header_btn_next.setVisibility(View.VISIBLE);
        // setBackground only exists from API 16; older devices fall back to the deprecated
        // setBackgroundDrawable with the same drawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            header_btn_next.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_square_on_off));
        } else {
            header_btn_next.setBackground(getResources().getDrawable(R.drawable.btn_square_on_off));
        }
        header_text = (TextView) findViewById(R.id.header_text);
        a600_tv_login_fb = (TextView) findViewById(R.id.a600_tv_login_fb);
        a600_tv_login_tw = (TextView) findViewById(R.id.a600_tv_login_tw);
        a600_tv_use_app = (TextView) findViewById(R.id.a600_tv_use_app);
        a600_tv_log_out = (TextView) findViewById(R.id.a600_tv_log_out);
        a600_tv_mail_setting = (TextView) findViewById(R.id.a600_tv_mail_setting);
        a600_tv_use_rule = (TextView) findViewById(R.id.a600_tv_use_rule);
        a600_tv_copyright = (TextView) findViewById(R.id.a600_tv_copyright);
        a600_tv_terms_of_use = (TextView) findViewById(R.id.a600_tv_terms_of_use);
        a600_tv_privacy_policy = (TextView) findViewById(R.id.a600_tv_privacy_policy);
        a600_tv_inquiry = (TextView) findViewById(R.id.a600_tv_inquiry);

        // set font for all text views
        header_text.setTypeface(Util.getFont());
        a600_tv_login_fb.setTypeface(Util.getFont());
        a600_tv_login_tw.setTypeface(Util.getFont());
        a600_tv_use_app.setTypeface(Util.getFont());
        a600_tv_log_out.setTypeface(Util.getFont());
        a600_tv_mail_setting.setTypeface(Util.getFont());
        a600_tv_use_rule.setTypeface(Util.getFont());
        a600_tv_copyright.setTypeface(Util.getFont());
        a600_tv_terms_of_use.setTypeface(Util.getFont());
        a600_tv_privacy_policy.setTypeface(Util.getFont());
        a600_tv_inquiry.setTypeface(Util.getFont());

        a600_rl_agreement.setOnClickListener(this);
        a600_rl_agreement.setOnTouchListener(this);
        a600_rl_copy_right.setOnClickListener(this);
        a600_rl_copy_right.setOnTouchListener(this);
        a600_rl_howto.setOnClickListener(this);
        a600_rl_howto.setOnTouchListener(this);
        a600_rl_inquiry.setOnClickListener(this);
        a600_rl_inquiry.setOnTouchListener(this);
        a600_rl_login_fb.setOnClickListener(this);
        a600_rl_login_fb.setOnTouchListener(this);
        a600_rl_login_seltador.setOnClickListener(this);
        a600_rl_login_seltador.setOnTouchListener(this);
        a600_rl_login_tw.setOnClickListener(this);
        a600_rl_login_tw.setOnTouchListener(this);
        a600_rl_policy.setOnClickListener(this);
        a600_rl_policy.setOnTouchListener(this);
        a600_rl_rule.setOnClickListener(this);
        a600_rl_rule.setOnTouchListener(this);
        a600_rl_set_receive_mail.setOnClickListener(this);
        a600_rl_set_receive_mail.setOnTouchListener(this);
        header_btn_next.setOnClickListener(this);
        header_btn_next.setOnTouchListener(this);

        // Created once per screen. The activity registers itself as delegate so the check started
        // by checkFacebookAndTwitterAccount reports back to the two callbacks below.
        checkDataManager = new PutSNSLinkDataManager();
        checkDataManager.setDelegate(this);
        // putData runs last because it writes into header_text, header_btn_next and the login
        // labels, which must already be found.
        putData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flags are cleared because the user may be returning from the browser or a login
        // screen. A confirm dialog closed with OK leaves isConfirmDialogShown true until this
        // point.
        isBackPressed = false;
        isConfirmDialogShown = false;
        // The labels are recomputed because the stored FB or TW id may have changed in the web
        // view that was opened from this screen.
        setFBAndTW();
    }

    /**
     * Shows the loading dialog, then asks the data manager to check the account links. The result
     * arrives in PutSNSLinkeDataManagerDidFinish or PutSNSLinkManagerDidFail, and both dismiss the
     * loading dialog.
     */
    private void checkFacebookAndTwitterAccount() {
        showDialogLoading(this);
        checkModel = new InPutSNSLink("check", "");
        checkDataManager.setInSNSLink(checkModel);
        checkDataManager.checkSNS();
    }

    private void putData() {
        header_text.setText(R.string.common_setting);
        header_btn_next.setText(R.string.common_close);
        setFBAndTW();
    }

    /**
     * Each label depends only on whether its stored id is empty: an empty FB id shows the
     * not-logged-in text, and any non-empty value shows the logged-in text. The same rule applies
     * to TW.
     */
    private void setFBAndTW(){
        if (Util.isEmptyString(getPrefFBId())) {
            a600_tv_login_fb.setText(getString(R.string.a600_fb_not_logged_in));
        } else {
            a600_tv_login_fb.setText(getString(R.string.a600_fb_logged_in));
        }
        if (Util.isEmptyString(getPrefTwiterId())) {
            a600_tv_login_tw.setText(getString(R.string.a600_tw_not_logged_in));
        } else {
            a600_tv_login_tw.setText(getString(R.string.a600_tw_logged_in));
        }

    }
    // ==========================================================================
    // Default Listener
    // ==========================================================================

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Press guard. ACTION_DOWN claims touched_view_id if it is free. A down event on another
        // view while one is claimed returns true, which consumes it so that view is not pressed or
        // clicked.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (touched_view_id == -1) {
                touched_view_id = view.getId();
            } else {
                return true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // Only the view that claimed the press may release it. An up event on any other view
            // is consumed, so no click fires there.
            if (touched_view_id == view.getId()) {
                touched_view_id = -1;
            } else {
                return true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            // On cancel the claim is always released, so a gesture taken over by a parent cannot
            // leave every row blocked.
            touched_view_id = -1;
        }

        // Returning false lets the view's normal handling run, including its pressed state and the
        // onClick call.
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.header_btn_next:
                // finish comes before the exit animation so that the slide-down applies to this
                // closing transition.
                finish();
                overridePendingTransition(R.anim.no_animation, R.anim.up_to_down);
                IS_OPENED = false;
                break;
            case R.id.a600_rl_agreement:
                // The flag stops a second confirm dialog from stacking on this one when the row is
                // tapped again.
                if(!isConfirmDialogShown) {
                    isConfirmDialogShown = true;
                    dialog = new DialogCustom(A600_Setting.this, 2, getString(R.string.a600_dialog_confirm), "",
                            new String[]{getString(R.string.common_ok), getString(R.string.common_cancel)}, new DialogCustom.OnClickListListener() {

                        @Override
                        public void onClick(View v) {
                            // The dialog is dismissed first, whichever button was chosen. The id
                            // is then handled as 0 for confirm (track the event, then open the
                            // page in an external viewer) or 1 for cancel.
                            dialog.dismiss();
                            switch (v.getId()) {
                                case 0:
                                    try {
                                        TrackingHelper.track("mr:652._policies", true, Constant.SC_DEBUG);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        DLog.d(TAG, "SMAC || SiteCatalyst 652");
                                    }
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse("http://www.appvendor.example/company/s/agreement.html"));
                                    startActivity(intent);
                                    break;
                                case 1:
                                    // Only cancel clears the flag here. After confirm it stays set
                                    // until onResume.
                                    isConfirmDialogShown = false;
                                    break;
                            }
                        }
                    });
                    dialog.show();
                }
            break;
            case R.id.a600_rl_copy_right:
                Intent copyRightIntent = new Intent(A600_Setting.this,A65X_SettingInfo.class);
                copyRightIntent.putExtra("SETTING_OPTION_ID","A651_COPYRIGHT");
                startActivity(copyRightIntent);
                break;
            case R.id.a600_rl_howto:
                // The static flag is set before the intro screen starts, so that screen can tell
                // it was reached from settings.
                Constant.FROM_SETTING = true;
                overridePendingTransition(R.anim.up_to_down, R.anim.right_to_left_out);
                Intent intentA021 = new Intent(A600_Setting.this, A021_IntroApp.class);
                startActivity(intentA021);
                break;
            case R.id.a600_rl_inquiry:
                if(!isConfirmDialogShown){
                isConfirmDialogShown = true;
                dialog = new DialogCustom(A600_Setting.this, 2, getString(R.string.a600_dialog_confirm), "",
                        new String[]{getString(R.string.common_ok), getString(R.string.common_cancel)}, new DialogCustom.OnClickListListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        switch (v.getId()) {
                            case 0:
                                try {
                                    TrackingHelper.track("mr:Web_contact", true, Constant.SC_DEBUG);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    DLog.d(TAG, "SMAC || SiteCatalyst 653");
                                }
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("https://ssl.appvendor.example/webmaster/inquiry/?cid=mr_report&type=mr_report"));
                                startActivity(intent);
                                break;
                            case 1:
                                isConfirmDialogShown = false;
                                break;
                        }
                    }
                });
                dialog.show();
                }
                break;
            case R.id.a600_rl_login_fb:
                try {
                    TrackingHelper.track("mr:Web_accounts_facebook", true, Constant.SC_DEBUG);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    DLog.d(TAG, "SMAC || SiteCatalyst WEB_ACCOUNTS_FACEBOOK");
                }
                // Marks the flow as FB, so the completion callback reports the FB login event. The
                // TW row sets it back to false.
                AppData.START_LOGIN_FB = true;
                Intent intentFB = new Intent(A600_Setting.this, WebViewGunavi.class);
                // With no stored FB id, the web view gets the link URL plus the a100_act extra.
                // With an id already stored, it gets the unlink URL instead.
                if (getPrefFBId() == null || getPrefFBId().equals("")) {
                    intentFB.putExtra("a100_act", true);
                    intentFB.putExtra("url", Constant.FACEBOOK_URL_600);
                } else {
                    intentFB.putExtra("url", Constant.UNLINK_URL);
                }
                // The log type tells the web view which service this flow belongs to; the TW
                // branch passes LOG_TWITTER.
                intentFB.putExtra(Constant.LOG_TYPE, Constant.LOG_FACEBOOk);
                startActivity(intentFB);
                break;
            case R.id.a600_rl_login_seltador:
                Intent intentLoginNgavi = new Intent(A600_Setting.this,
                        A620_LoginSeltador.class);
                // This is the only row that starts its screen for a result, using REQUEST_CODE 2.
                startActivityForResult(intentLoginNgavi, REQUEST_CODE);
                break;
            case R.id.a600_rl_login_tw:
                try {
                    TrackingHelper.track("mr:Web_accounts_twitter", true, Constant.SC_DEBUG);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    DLog.d(TAG, "SMAC || SiteCatalyst WEB_ACCOUNTS_TWITER");
                }
                AppData.START_LOGIN_FB = false;
                Intent intentTW = new Intent(A600_Setting.this, WebViewGunavi.class);
                // Same link-or-unlink choice as the FB row, but keyed on the stored TW id.
                if (getPrefTwiterId() == null || getPrefTwiterId().equals("")) {
                    intentTW.putExtra("a100_act", true);
                    intentTW.putExtra("url", Constant.TWITTER_URL_600);
                } else {
                    intentTW.putExtra("url", Constant.UNLINK_URL);
                }
                intentTW.putExtra(Constant.LOG_TYPE, Constant.LOG_TWITTER);
                startActivity(intentTW);
            break;
            case R.id.a600_rl_policy:
                if(!isConfirmDialogShown) {
                    isConfirmDialogShown = true;
                    dialog = new DialogCustom(A600_Setting.this, 2, getString(R.string.a600_dialog_confirm), "",
                            new String[]{getString(R.string.common_ok), getString(R.string.common_cancel)}, new DialogCustom.OnClickListListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            switch (v.getId()) {
                                case 0:
                                    try {
                                        TrackingHelper.track("mr:653_privacy", true, Constant.SC_DEBUG);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        DLog.d(TAG, "SMAC || SiteCatalyst 653");
                                    }
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse("http://www.appvendor.example/company/s/policy.html"));
                                    startActivity(intent);
                                    break;
                                case 1:
                                    isConfirmDialogShown = false;
                                    break;
                            }
                        }
                    });
                    dialog.show();
                }
                break;
            case R.id.a600_rl_rule:
                Intent ruleIntent = new Intent(A600_Setting.this,A65X_SettingInfo.class);
                ruleIntent.putExtra("SETTING_OPTION_ID","A650_RULE");
                startActivity(ruleIntent);
                break;
            case R.id.a600_rl_set_receive_mail:
                if(!isConfirmDialogShown) {
                    isConfirmDialogShown = true;
                    dialog = new DialogCustom(A600_Setting.this, 2, getString(R.string.a600_dialog_confirm), "",
                            new String[]{getString(R.string.common_ok), getString(R.string.common_cancel)}, new DialogCustom.OnClickListListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            switch (v.getId()) {
                                case 0:
                                    try {
                                        TrackingHelper.track("mr:Web_mail_receive", true, Constant.SC_DEBUG);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        DLog.d(TAG, "SMAC || SiteCatalyst WEB_MAIL_RECEIVE");
                                    }
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse("https://my.appvendor.example/s/magazine/"));
                                    startActivity(intent);
                                    break;
                                case 1:
                                    isConfirmDialogShown = false;
                                    break;
                            }
                        }
                    });
                    dialog.show();
                }
                break;

        }
    }

    // ==========================================================================
    // Interface
    // ==========================================================================
    @Override
    public void PutSNSLinkeDataManagerDidFinish(PutSNSLinkDataManager dataManager, SNSLinkListModel model) {
        // The entries are copied into a final list before the work is posted to the UI thread, so
        // the Runnable can read them.
        final ArrayList<SNSLinkModel> mArr = new ArrayList<>();
        mArr.addAll(model.getmArr());
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    // START_LOGIN_FB picks which completion event is tracked; it is reset right
                    // after, so the next result defaults to TW.
                    if (AppData.START_LOGIN_FB)
                        TrackingHelper.track("mr:640-d_facebook_login_complete", false, Constant.SC_DEBUG);
                    else
                        TrackingHelper.track("mr:630-d_twitter_login_complete", false, Constant.SC_DEBUG);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    DLog.d(TAG, "SMAC || SiteCatalyst 630 || 640");
                }
                AppData.START_LOGIN_FB = false;
                dismissDialogLoading();
                // Status "200" means success. Any other status skips the id update and only stores
                // a pending cookie, if there is one.
                if (model.getmStatus().getmStatus().equals("200")) {
                    // With at least one entry, both ids are cleared and then rebuilt from the
                    // entries. Any service absent from the response therefore ends up unlinked. An
                    // empty list leaves both ids untouched.
                    if (mArr.size() >= 1) {
                        setPrefFBId("");
                        setPrefTwiterId("");
                        // Each non-empty email becomes the FB id and each non-empty screen name
                        // becomes the TW id, and later entries overwrite earlier ones. Example:
                        // entries (email "a", name "") and (email "", name "b") give FB id "a" and
                        // TW id "b".
                        for (int i = 0; i < mArr.size(); i++) {
                            SNSLinkModel snsModel = mArr.get(i);
                            if (!snsModel.getmEmail().equals("")) {
                                setPrefFBId(snsModel.getmEmail());
                            }
                            if (!snsModel.getmScreen_Name().equals("")) {
                                setPrefTwiterId(snsModel.getmScreen_Name());
                            }
                        }
                    }
                    setFBAndTW();
                } else {
                    // A non-empty Constant.COOKIE is saved as the token and then emptied, so it is
                    // stored only once.
                    if(!Constant.COOKIE.equals("")) {
                        setPrefToken(Constant.COOKIE);
                        Constant.COOKIE = "";
                    }
                }
            }
        });
    }

    @Override
    public void PutSNSLinkManagerDidFail(PutSNSLinkDataManager dataManager, String errorMessage) {

        // Dismisses the loading dialog started by checkFacebookAndTwitterAccount, then shows the
        // error message from the data manager.
        dismissDialogLoading();
        showDialogError(getParent(), errorMessage, "SNS");
        // If a cookie is pending, it is saved as the token and the check is run again, so the
        // retry can use it.
        if(!Constant.COOKIE.equals("")) {
            setPrefToken(Constant.COOKIE);
            checkFacebookAndTwitterAccount();
        }
    }

}
