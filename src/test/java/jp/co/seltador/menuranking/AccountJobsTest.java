/*
 * Robolectric tests of the account screens (A030_Login, WebViewGunavi and A600_Setting) run
 * against StubServer, which setUp starts and tearDown stops around every test. Each test launches
 * a screen through AppHost, drives its views, then waits on AppHost or reads the latest alert to
 * see the outcome, and checks what the app stored through prefs. Server sessions and SNS pages are
 * reached with real form POSTs over HttpURLConnection. submitPage stands in for the WebView's own
 * page load: it posts the form, copies the cookies the server set into CookieManager, and reports
 * the finished pages to the screen's WebViewClient.
 */
package jp.co.seltador.menuranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import jp.co.seltador.menuranking.command.base.SeltadorPhotoTabActivity;
import jp.co.seltador.menuranking.common.database.SharedPreferencesDB;
import jp.co.seltador.menuranking.common.util.AppData;
import jp.co.seltador.menuranking.common.util.Constant;
import jp.co.seltador.menuranking.common.util.DialogCustom;
import jp.co.seltador.menuranking.host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.StubServer;

/** Account jobs: login with ID/password or an SNS web page, SNS link/unlink, browser pages, session-ending statuses. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Reassigned in every setUp over the Robolectric application, so it reads the same preferences
     * the app writes during that test.
     */
    static SharedPreferencesDB prefs;

    @Before
    public void setUp() throws Exception {
        // The server must be up before any screen is launched, because screens send requests as
        // soon as they start.
        StubServer.start();
        prefs = new SharedPreferencesDB(RuntimeEnvironment.getApplication());
        // app statics outlive a test in the shared sandbox
        AppData.EXIT_APP = AppData.MOVETOWEBVIEW = AppData.CHANGE_ACCOUNT = false;
        Constant.COOKIE = "";
        Constant.FROM_SETTING = false;
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    // ---- helpers shared with TabsAndSettingsJobsTest

    static String text(int id) {
        // Resolves the resource through the application, so expected texts come from the same
        // resources the screens show.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static Activity start(Class<? extends Activity> type) {
        // AppHost.launch creates the activity from the explicit intent and returns it.
        return AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The next intent the app started for the given activity (earlier starts of others are passed over). */
    static Intent started(Class<? extends Activity> type) {
        // Drains AppHost's queue of started intents: each one before the match is consumed and
        // lost. An intent with no component (an implicit one) never matches. A null return means
        // the queue is empty and ends the loop.
        for (Intent i = AppHost.nextStarted(); i != null; i = AppHost.nextStarted()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                return i;
            }
        }
        // Reached when the queue empties with no match, including when it was empty from the
        // start.
        throw new AssertionError(type.getSimpleName() + " not started");
    }

    static Activity startNext(Class<? extends Activity> type) {
        // Launches the intent the app built, so the extras the app put in it reach the new screen.
        return AppHost.launch(started(type));
    }

    static String alertMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns "" when there is no dialog or it has been dismissed. waitFor conditions that
        // compare it to an expected text then simply stay false until the dialog shows.
        return dialog != null && dialog.isShowing() ? String.valueOf(shadowOf(dialog).getMessage()) : "";
    }

    static void alertButton(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        // Runs the work the click posted, so its effects (finishing, started intents, stored
        // values) are visible to the next assertion.
        AppHost.idle();
    }

    /** Taps button n of the DialogCustom showing now. */
    static void dialogButton(int n) {
        // DialogCustom's buttons are found by view id n. The login test's dialogButton(1) goes on
        // to the tabs, and browsed's dialogButton(0) confirms opening the browser.
        AppHost.dialog().findViewById(n).performClick();
        AppHost.idle();
    }

    /** A form POST as a browser or another client would send it; redirects are not followed. */
    static HttpURLConnection post(String url, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Redirects stay unfollowed, so the Location and Set-Cookie headers of the redirect
        // response itself can still be read.
        c.setInstanceFollowRedirects(false);
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Sends the request and reads the response headers before the connection is handed back.
        c.getResponseCode();
        return c;
    }

    static List<String> setCookies(HttpURLConnection c) {
        List<String> out = new ArrayList<>();
        // Starts at index 1 because key 0 is the status line, whose key is null. The loop ends at
        // the first missing key. Each Set-Cookie header is collected separately, since
        // getHeaderField("Set-Cookie") would return only one of them.
        for (int i = 1; c.getHeaderFieldKey(i) != null; i++) {
            if (c.getHeaderFieldKey(i).equalsIgnoreCase("Set-Cookie")) {
                out.add(c.getHeaderField(i));
            }
        }
        return out;
    }

    /** Session token of a user, logged in at the server directly. */
    static String session(String id, String password) throws IOException {
        for (String cookie : setCookies(post(Constant.LOGIN_SELTADOR, "loginId=" + id + "&passwd=" + password))) {
            if (cookie.startsWith("gUser=")) {
                // 6 is the length of "gUser=". For "gUser=abc; Path=/" this returns "abc".
                return cookie.substring(6, cookie.indexOf(';'));
            }
        }
        // No gUser cookie came back, so the server refused the login.
        throw new AssertionError("no session");
    }

    static WebView webViewOf(WebViewGunavi screen) {
        ViewGroup content = (ViewGroup) screen.findViewById(android.R.id.content);
        // Depends on the screen's layout: the WebView is the second child of the content view's
        // first child.
        return (WebView) ((ViewGroup) content.getChildAt(0)).getChildAt(1);
    }

    /**
     * Plays the SNS stand-in page in place of the WebView: submits its form, keeps the cookies it sets and
     * reports the page it leads to (and any later pages it moves on to) as finished to the screen's WebViewClient.
     */
    static void submitPage(WebViewGunavi screen, String form, String... laterPages) throws IOException {
        WebView web = webViewOf(screen);
        // Posts to the URL the screen last loaded, as the WebView would have done.
        HttpURLConnection c = post(shadowOf(web).getLastLoadedUrl(), form);
        String next = c.getHeaderField("Location");
        for (String cookie : setCookies(c)) {
            // Cookies are stored under the redirect target, so the screen finds them when it reads
            // the cookies for that page.
            CookieManager.getInstance().setCookie(next, cookie);
        }
        // Robolectric's WebView loads nothing, so the page finish is reported to the screen's
        // WebViewClient by hand.
        shadowOf(web).getWebViewClient().onPageFinished(web, next);
        for (String page : laterPages) {
            shadowOf(web).getWebViewClient().onPageFinished(web, "http://" + page);
        }
        // The screen finishes itself once it has handled the page, which marks the end of the job.
        AppHost.waitFor(screen::isFinishing);
    }

    private A030_Login typeAndLogin(String id, String password) {
        A030_Login screen = (A030_Login) start(A030_Login.class);
        ((EditText) screen.findViewById(R.id.a030_et_username)).setText(id);
        ((EditText) screen.findViewById(R.id.a030_et_password)).setText(password);
        screen.findViewById(R.id.a030_btn_grunavi_login).performClick();
        // Returns without waiting; each caller waits for the dialog or alert it expects.
        return screen;
    }

    private static String browsed(View tapped) {
        tapped.performClick();
        AppHost.idle();
        // Some links first ask for confirmation in a DialogCustom; its button 0 goes on to the
        // browser.
        if (AppHost.dialog() != null) {
            dialogButton(0);
        }
        // Takes the very next started intent, so the tap must start nothing else first.
        Intent intent = AppHost.nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    // ---- login with ID and password

    @Test
    public void loginWithIdAndPasswordKeepsTheSessionAndTheLinkedIdsThenOpensTheTabs() throws Exception {
        typeAndLogin("hanako", "hanakopass");
        // The DialogCustom shows only after the login response is handled and stored, so the
        // stored values can be checked after this wait.
        AppHost.waitFor(() -> AppHost.dialog() instanceof DialogCustom);

        // The stored token is the session the server issued, which is 24 characters long here.
        assertEquals(24, prefs.getPrefToken().length());
        assertEquals("花子", prefs.getPrefEmail());
        assertEquals("4660", prefs.getPrefUserId());
        assertEquals("hanako@facebook.example", prefs.getPrefFBId());
        // The server has no second SNS id for this user, so an empty value is stored.
        assertEquals("", prefs.getPrefTwiterId());
        // Button 1 of the success dialog goes on to the tab screen.
        dialogButton(1);
        started(SeltadorPhotoTabActivity.class);
    }

    @Test
    public void anEmptyFieldIsRefusedAndAWrongPasswordFailsStoringNothing() {
        // A password of only a space counts as empty and is refused before any request is sent.
        A030_Login screen = typeAndLogin("hanako", " ");
        assertEquals(text(R.string.a030_error_input_username_password), alertMessage());
        alertButton(AlertDialog.BUTTON_POSITIVE);

        ((EditText) screen.findViewById(R.id.a030_et_password)).setText("wrong");
        screen.findViewById(R.id.a030_btn_grunavi_login).performClick();
        // A wrong password reaches the server, whose 400 reply shows this text. Nothing is stored.
        AppHost.waitFor(() -> alertMessage().equals(text(R.string.a030_error_status_400)));
        assertEquals("", prefs.getPrefToken());
        assertEquals("", prefs.getPrefEmail());
    }

    // ---- login and linking through an SNS web page

    @Test
    public void facebookLoginThroughTheWebPageReturnsToLoginWithTheSession() throws Exception {
        A030_Login login = (A030_Login) start(A030_Login.class);
        login.findViewById(R.id.a030_btn_facebook_login).performClick();
        Intent started = started(WebViewGunavi.class);
        WebViewGunavi page = (WebViewGunavi) AppHost.launch(started);
        // The SNS button loads Constant.FACEBOOK_URL in the WebView.
        assertEquals(Constant.FACEBOOK_URL, shadowOf(webViewOf(page)).getLastLoadedUrl());

        submitPage(page, "id=taro&password=taropass");
        // The page screen ends with RESULT_CODE_FT, and by then it has already stored the login
        // type, ids and session.
        assertEquals(Constant.RESULT_CODE_FT, shadowOf(page).getResultCode());
        assertEquals(Constant.LOG_FACEBOOk, prefs.getPrefLoginType());
        assertEquals("taro@facebook.example", prefs.getPrefFBId());
        assertEquals("Taro", prefs.getPrefEmail());
        assertEquals("6699", prefs.getPrefUserId());
        assertEquals(24, prefs.getPrefToken().length());

        // Robolectric does not pass the result between separately launched activities, so it is
        // delivered to the login screen here. The login screen answers it with the go-to-main
        // dialog.
        shadowOf(login).receiveResult(started, shadowOf(page).getResultCode(), null);
        assertTrue(AppHost.texts(AppHost.dialog().getWindow().getDecorView()).contains(text(R.string.a030_txt_goto_main)));
    }

    @Test
    public void twitterLinkAndUnlinkFromSettingsChangeTheStoredIdAndTheRow() throws Exception {
        // A session made at the server directly, so the settings screen sees a logged-in user
        // without passing through login.
        prefs.setPrefToken(session("hanako", "hanakopass"));
        prefs.setPrefEmail("花子");
        // setup() runs create, start and resume. The controller is kept so that the screen can
        // later be paused and resumed.
        ActivityController<A600_Setting> controller = Robolectric.buildActivity(A600_Setting.class).setup();
        A600_Setting settings = controller.get();
        TextView row = (TextView) settings.findViewById(R.id.a600_tv_login_tw);
        assertEquals(text(R.string.a600_tw_not_logged_in), row.getText().toString());

        settings.findViewById(R.id.a600_rl_login_tw).performClick();
        WebViewGunavi page = (WebViewGunavi) startNext(WebViewGunavi.class);
        assertEquals(Constant.TWITTER_URL_600, shadowOf(webViewOf(page)).getLastLoadedUrl());
        submitPage(page, "id=hanako&password=hanakopass");
        assertEquals("hanako_tw", prefs.getPrefTwiterId());
        // Linking the second service leaves the first one's stored id unchanged.
        assertEquals("hanako@facebook.example", prefs.getPrefFBId());
        // The row's text is checked after a pause and resume, the point where the screen redraws
        // its rows.
        controller.pause().resume();
        assertEquals(text(R.string.a600_tw_logged_in), row.getText().toString());

        // linked now: the row opens the unlink page, whose done page moves on to HOME_PAGE
        settings.findViewById(R.id.a600_rl_login_tw).performClick();
        page = (WebViewGunavi) startNext(WebViewGunavi.class);
        assertEquals(Constant.UNLINK_URL, shadowOf(webViewOf(page)).getLastLoadedUrl());
        // The service field picks which link the server removes.
        submitPage(page, "id=hanako&password=hanakopass&service=tw", Constant.HOME_PAGE);
        assertEquals("", prefs.getPrefTwiterId());
        assertEquals("hanako@facebook.example", prefs.getPrefFBId());
        controller.pause().resume();
        assertEquals(text(R.string.a600_tw_not_logged_in), row.getText().toString());
    }

    @Test
    public void unlinkingTheLastLinkedAccountClearsItsIdAndRow() throws Exception {
        prefs.setPrefToken(session("hanako", "hanakopass"));
        // Only this one id is stored before settings opens, and the row reads it as logged in.
        prefs.setPrefFBId("hanako@facebook.example");
        ActivityController<A600_Setting> controller = Robolectric.buildActivity(A600_Setting.class).setup();
        TextView row = (TextView) controller.get().findViewById(R.id.a600_tv_login_fb);
        assertEquals(text(R.string.a600_fb_logged_in), row.getText().toString());

        controller.get().findViewById(R.id.a600_rl_login_fb).performClick();
        WebViewGunavi page = (WebViewGunavi) startNext(WebViewGunavi.class);
        submitPage(page, "id=hanako&password=hanakopass&service=fb", Constant.HOME_PAGE);
        assertEquals("", prefs.getPrefFBId());
        controller.pause().resume();
        assertEquals(text(R.string.a600_fb_not_logged_in), row.getText().toString());
    }

    // ---- pages in the browser

    @Test
    public void outsidePagesOpenInTheBrowserWithTheirUrls() {
        // A fresh screen is started for each link, since a tap may leave the previous one covered
        // by the browser.
        assertEquals(Constant.CREATE_ACCOUNT, browsed(start(A030_Login.class).findViewById(R.id.a030_btn_create_account)));
        assertEquals(Constant.FORGOT_PASS, browsed(start(A030_Login.class).findViewById(R.id.a030_btn_foget_password)));
        A030_Login login = (A030_Login) start(A030_Login.class);
        // Opens the success dialog directly, without a login; its view 0 opens the registration
        // page.
        login.showDialogSuccess();
        assertEquals(Constant.REGISTER_SELTADOR, browsed(AppHost.dialog().findViewById(0)));

        assertEquals("http://www.appvendor.example/company/s/agreement.html",
                browsed(start(A600_Setting.class).findViewById(R.id.a600_rl_agreement)));
        assertEquals("http://www.appvendor.example/company/s/policy.html",
                browsed(start(A600_Setting.class).findViewById(R.id.a600_rl_policy)));
        assertEquals("https://ssl.appvendor.example/webmaster/inquiry/?cid=mr_report&type=mr_report",
                browsed(start(A600_Setting.class).findViewById(R.id.a600_rl_inquiry)));
        assertEquals("https://my.appvendor.example/s/magazine/",
                browsed(start(A600_Setting.class).findViewById(R.id.a600_rl_set_receive_mail)));
    }

    @Test
    public void aSuspendedAccountsLoginShowsTheFreezeDialogWhoseYesOpensTheHelpPage() {
        A030_Login screen = typeAndLogin("saburo", "saburopass");
        // The suspended account's reply shows the freeze alert and stores no session.
        AppHost.waitFor(() -> alertMessage().equals(text(R.string.common_error_get_status_400_600)));
        assertEquals("", prefs.getPrefToken());
        assertEquals(Constant.FREEZE_HELP, browsed(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE)));

        // the next error dialog has no No button left over from the freeze dialog
        ((EditText) screen.findViewById(R.id.a030_et_password)).setText("wrong");
        screen.findViewById(R.id.a030_btn_grunavi_login).performClick();
        AppHost.waitFor(() -> alertMessage().equals(text(R.string.a030_error_status_400)));
        // The BUTTON_NEGATIVE view of the later error alert must be GONE, not left showing.
        assertEquals(View.GONE, ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
    }

    // ---- statuses that end the session

    @Test
    public void expiredSessionAndUnavailableAccountEndTheSession() {
        // 300 from the server: a stored session it no longer knows, met by the tabs' badge requests
        prefs.setPrefToken("expired");
        // Called before launching the tab host, whose tabs run activities of their own.
        AppHost.allowLocalActivities();
        Activity tabs = start(SeltadorPhotoTabActivity.class);
        // The tabs' badge requests send the unknown token and get the auth error alert back.
        AppHost.waitFor(() -> alertMessage().equals(text(R.string.common_error_auth)));
        // OK clears the stored token, finishes the tabs and starts the login screen.
        alertButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("", prefs.getPrefToken());
        assertTrue(tabs.isFinishing());
        started(A030_Login.class);

        A030_Login login = (A030_Login) start(A030_Login.class);
        // Feeds the delegate callback the status pair {"400", "601"} directly, as if the server
        // had answered.
        login.PutUserLogineDataManagerDidFinish(null, new String[] {"400", "601"});
        AppHost.idle();
        assertEquals(text(R.string.common_error_get_status_400_601), alertMessage());
        // Pressing the negative button here finishes this login screen and starts a new one.
        alertButton(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(login.isFinishing());
        started(A030_Login.class);
    }
}
