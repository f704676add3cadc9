/*
 * Exercises the tab host, the Settings screen and its pages, and notices, using AccountJobsTest's
 * setup and static helpers to start screens, post to the server and press dialog buttons. setUp
 * stores a session token for hanako obtained from session() and her email, so the screens open as
 * hers. Each tab holds a TabGroupActivity whose LocalActivityManager keeps a stack of screens;
 * shownIn reads the top one. Server state that a test needs is created by posting directly to the
 * app's endpoints and to the server's /stub paths before the screens open. tearDown stops the
 * server after each test.
 */
package jp.co.seltador.menuranking;

import static jp.co.seltador.menuranking.AccountJobsTest.alertButton;
import static jp.co.seltador.menuranking.AccountJobsTest.alertMessage;
import static jp.co.seltador.menuranking.AccountJobsTest.dialogButton;
import static jp.co.seltador.menuranking.AccountJobsTest.post;
import static jp.co.seltador.menuranking.AccountJobsTest.prefs;
import static jp.co.seltador.menuranking.AccountJobsTest.session;
import static jp.co.seltador.menuranking.AccountJobsTest.start;
import static jp.co.seltador.menuranking.AccountJobsTest.startNext;
import static jp.co.seltador.menuranking.AccountJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.seltador.menuranking.command.base.SeltadorPhotoTabActivity;
import jp.co.seltador.menuranking.command.base.TabGroupActivity;
import jp.co.seltador.menuranking.common.adapter.Adapter100;
import jp.co.seltador.menuranking.common.adapter.Adapter610;
import jp.co.seltador.menuranking.common.database.GPDatabaseSQL;
import jp.co.seltador.menuranking.common.util.AppData;
import jp.co.seltador.menuranking.common.util.Constant;
import jp.co.seltador.menuranking.host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StubServer;

/** Tabs, settings and notices: the five tab stacks with their badges, Settings and its pages, notices. */
@RunWith(RobolectricTestRunner.class)
public class TabsAndSettingsJobsTest {

    /**
     * hanako's session token; it is also sent as gUserCookie when posting her vote.
     */
    private String hanako;

    @Before
    public void setUp() throws Exception {
        // Runs AccountJobsTest's own setup before the session request below.
        new AccountJobsTest().setUp();
        hanako = session("hanako", "hanakopass");
        // The token and email are stored as after a login; the account page later shows 花子 from
        // here.
        prefs.setPrefToken(hanako);
        prefs.setPrefEmail("花子");
        AppHost.allowLocalActivities();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private static SeltadorPhotoTabActivity tabs() {
        return (SeltadorPhotoTabActivity) start(SeltadorPhotoTabActivity.class);
    }

    /**
     * The current tab's activity is a TabGroupActivity, and the screen on top of its stack is its
     * LocalActivityManager's current activity.
     */
    private static Activity shownIn(SeltadorPhotoTabActivity tabs) {
        return ((TabGroupActivity) tabs.getCurrentActivity()).getLocalActivityManager().getCurrentActivity();
    }

    private static String title(SeltadorPhotoTabActivity tabs, int tab) {
        return ((TextView) tabs.getTabWidget().getChildAt(tab).findViewById(R.id.title)).getText().toString();
    }

    /**
     * A hidden badge reads as "", so asserts can compare with "" once a count is cleared.
     */
    private static String badge(SeltadorPhotoTabActivity tabs, int tab) {
        TextView badge = (TextView) tabs.getTabWidget().getChildAt(tab).findViewById(R.id.tab_header_txt_info);
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    /** A published post of hanako's, with a shop message and another user's umaso on it. */
    private void postWithShopMessageAndUmaso() throws IOException {
        // The image bytes are base64-encoded and then URL-encoded, because they travel in a form
        // body where + / and = would otherwise be altered.
        String jpeg = URLEncoder.encode(Base64.getEncoder().encodeToString(new byte[] {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9}),
                "UTF-8");
        String answer = new String(post(Constant.PUT_VOTE, "gUserCookie=" + hanako + "&shop_id=g446846&photo_genre_id=1"
                + "&user_publish_status=1&menu_name=Ramen&menu_img=" + jpeg).getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The vote id is read from the XML answer to PUT_VOTE. When no id is found, the assert
        // message carries the whole answer.
        Matcher vote = Pattern.compile("<vote_id>(\\d+)</vote_id>").matcher(answer);
        assertTrue(answer, vote.find());
        // A shop message and taro's umaso on that vote are what later make the message and
        // my-photo badges show 1.
        post("http://" + Constant.SERVER_HOST + "/stub/shop_message", "vote_id=" + vote.group(1) + "&message=Thanks");
        post(Constant.PUT_UMASO, "gUserCookie=" + session("taro", "taropass") + "&vote_id=" + vote.group(1));
    }

    // ---- tabs

    @Test
    public void fiveTabStacksSwitchPopOnBackAndShowBadges() throws Exception {
        postWithShopMessageAndUmaso();
        SeltadorPhotoTabActivity tabs = tabs();
        // The badges are filled asynchronously, so the test waits until both read 1.
        AppHost.waitFor(() -> badge(tabs, 0).equals("1") && badge(tabs, 1).equals("1"));
        assertEquals(5, tabs.getTabWidget().getChildCount());
        int[] labels = {R.string.tabbar_message, R.string.tabbar_my_photo, R.string.tabbar_post, R.string.tabbar_new_photo,
                R.string.tabbar_menu_ranking};
        for (int i = 0; i < 5; i++) {
            assertEquals(text(labels[i]), title(tabs, i));
        }
        // The post tab is the one selected when the tab host opens.
        assertEquals(text(R.string.tabbar_post), tabs.getTabHost().getCurrentTabTag());
        assertTrue(tabs.getCurrentActivity() instanceof TabGroupActivity);

        // Opening my-photo clears its badge, and the umaso count stored in the preferences is then
        // 1.
        tabs.getTabWidget().getChildAt(1).performClick();
        AppHost.idle();
        assertEquals(text(R.string.tabbar_my_photo), tabs.getTabHost().getCurrentTabTag());
        assertEquals("", badge(tabs, 1));
        assertEquals(1, prefs.getPrefUmaso());

        TabGroupActivity myPhoto = (TabGroupActivity) tabs.getCurrentActivity();
        ListView rows = (ListView) ((A200_MyPhoto) shownIn(tabs)).findViewById(R.id.a200_lv);
        // Waits for at least two rows so that position 1 exists before it is clicked.
        AppHost.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1);
        rows.performItemClick(null, 1, 0);
        // getListId tracks the stack: 2 entries once the detail opens, back to 1 after one back
        // press.
        AppHost.waitFor(() -> myPhoto.getListId().size() == 2);
        assertTrue(shownIn(tabs) instanceof A210_MyPhotoDetail);

        myPhoto.onBackPressed();
        AppHost.idle();
        assertEquals(1, myPhoto.getListId().size());
        assertTrue(shownIn(tabs) instanceof A200_MyPhoto);
        // A back press on the last screen of the stack finishes the whole tab host and sets
        // EXIT_APP.
        myPhoto.onBackPressed();
        AppHost.idle();
        assertTrue(tabs.isFinishing());
        assertTrue(AppData.EXIT_APP);
    }

    @Test
    public void maintenanceSwitchedOnWhileInTheTabsEndsTheSession() throws Exception {
        SeltadorPhotoTabActivity tabs = tabs();
        // With maintenance switched on, the request made by opening my-photo gets the status-700
        // alert. Its positive button finishes the tabs, sets EXIT_APP and clears the token.
        post("http://" + Constant.SERVER_HOST + "/stub/maintenance", "on=1");
        tabs.getTabWidget().getChildAt(1).performClick();
        AppHost.waitFor(() -> alertMessage().equals(text(R.string.common_error_get_status_700)));
        alertButton(AlertDialog.BUTTON_POSITIVE);
        assertTrue(tabs.isFinishing());
        assertTrue(AppData.EXIT_APP);
        assertEquals("", prefs.getPrefToken());
    }

    // ---- settings

    @Test
    public void settingsFromTheHeaderShowRulesCopyrightHowToAndTheAccountWhichLogsOut() throws Exception {
        // The header next button on the post tab's screen opens Settings.
        shownIn(tabs()).findViewById(R.id.header_btn_next).performClick();
        A600_Setting settings = (A600_Setting) startNext(A600_Setting.class);

        settings.findViewById(R.id.a600_rl_rule).performClick();
        assertEquals(text(R.string.a650_rule), ((TextView) startNext(A65X_SettingInfo.class).findViewById(R.id.a65x_tv_info)).getText().toString());
        settings.findViewById(R.id.a600_rl_copy_right).performClick();
        assertTrue(((TextView) startNext(A65X_SettingInfo.class).findViewById(R.id.a65x_tv_info)).getText().toString()
                .startsWith("Copyright (C) Seltador."));

        settings.findViewById(R.id.a600_rl_howto).performClick();
        // FROM_SETTING changes the intro: six pages instead of seven, back labelled with the
        // Settings text, and the last page's next labelled Close, which finishes it.
        assertTrue(Constant.FROM_SETTING);
        A021_IntroApp howTo = (A021_IntroApp) startNext(A021_IntroApp.class);
        AppHost.pass(30);
        ViewPager pages = (ViewPager) howTo.findViewById(R.id.a021_viewpager);
        Button back = (Button) howTo.findViewById(R.id.header_btn_back);
        Button next = (Button) howTo.findViewById(R.id.header_btn_next);
        assertEquals(6, pages.getAdapter().getCount());
        assertEquals(text(R.string.common_setting), back.getText().toString());
        for (int i = 0; i < 5; i++) {
            next.performClick();
        }
        assertEquals(5, pages.getCurrentItem());
        assertEquals(text(R.string.common_close), next.getText().toString());
        next.performClick();
        assertTrue(howTo.isFinishing());

        // An empty photo.jpg in the cache directory; logging out must delete it along with the
        // token and email.
        File saved = new File(settings.getCacheDir(), "photo.jpg");
        assertTrue(saved.createNewFile());
        settings.findViewById(R.id.a600_rl_login_seltador).performClick();
        Activity account = startNext(A620_LoginSeltador.class);
        assertEquals("花子", ((EditText) account.findViewById(R.id.a620_et_user_name)).getText().toString());
        account.findViewById(R.id.a620_btn_login_out).performClick();
        // Dialog button 0 confirms the logout, after which the account page finishes and login is
        // started.
        dialogButton(0);
        assertTrue(account.isFinishing());
        assertEquals("", prefs.getPrefToken());
        assertEquals("", prefs.getPrefEmail());
        assertFalse(saved.exists());
        assertEquals(View.VISIBLE, startNext(A030_Login.class).findViewById(R.id.layout).getVisibility());
    }

    // ---- notices

    @Test
    public void startUpNoticesAreListedAndOpenTheirPageInAWebView() {
        // The splash stores the start-up notices. Waiting for two database rows ensures they exist
        // before the tabs read them.
        start(A001_SplashSCreen.class);
        AppHost.waitFor(() -> new GPDatabaseSQL(RuntimeEnvironment.getApplication()).getAllData().size() == 2);

        // The current tab's top screen lists the notices through Adapter100.
        ListView notices = (ListView) shownIn(tabs()).findViewById(R.id.a100_lv_notification);
        AppHost.waitFor(() -> notices.getAdapter() != null);
        assertTrue(notices.getAdapter() instanceof Adapter100);
        assertEquals(2, notices.getAdapter().getCount());
        // Row 0's first text is the first notice's body. Tapping it opens a detail titled Welcome
        // that loads /web/info/1.
        assertEquals("Post a photo of the dish you ate and rate it.", AppHost.texts(notices.getAdapter().getView(0, null, notices)).get(0));
        notices.performItemClick(null, 0, 0);
        A611_Notification_Detail detail = (A611_Notification_Detail) startNext(A611_Notification_Detail.class);
        assertEquals("Welcome", ((TextView) detail.findViewById(R.id.header_text)).getText().toString());
        assertEquals("http://" + Constant.SERVER_HOST + "/web/info/1",
                shadowOf((WebView) detail.findViewById(R.id.a611_vw_notification_detail)).getLastLoadedUrl());

        // A610 lists the same two notices through Adapter610. Row 1 opens /web/info/2 with the
        // back button labelled with the notice-title text.
        ListView all = (ListView) start(A610_NotificationList.class).findViewById(R.id.a610_information_list);
        assertTrue(all.getAdapter() instanceof Adapter610);
        assertEquals(2, all.getAdapter().getCount());
        all.performItemClick(null, 1, 0);
        detail = (A611_Notification_Detail) startNext(A611_Notification_Detail.class);
        assertEquals(text(R.string.common_alertNoticeTitle), ((Button) detail.findViewById(R.id.header_btn_back)).getText().toString());
        assertEquals("http://" + Constant.SERVER_HOST + "/web/info/2",
                shadowOf((WebView) detail.findViewById(R.id.a611_vw_notification_detail)).getLastLoadedUrl());
    }
}
