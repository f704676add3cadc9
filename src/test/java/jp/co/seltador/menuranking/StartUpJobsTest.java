/*
 * Drives the start-up screens under Robolectric against a server that a test starts from the seed
 * file, in some tests with its app-version lines rewritten. Each test launches the splash or the
 * intro through AppHost, then polls with waitFor until a next intent is started, a dialog shows or
 * the splash is finishing. It then asserts on stored preferences, the notice database, AppData
 * values or the buttons of the dialog. setUp clears AppData.MOVE_TO_A500 before each test, and
 * stopServer waits for StartApp to report no work before the server stops.
 * connectionErrorDialogClosesTheApp and the intro test call no server().
 */
package jp.co.seltador.menuranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import jp.co.seltador.menuranking.command.base.SeltadorPhotoTabActivity;
import jp.co.seltador.menuranking.common.database.GPDatabaseSQL;
import jp.co.seltador.menuranking.common.database.SharedPreferencesDB;
import jp.co.seltador.menuranking.common.util.AppData;
import jp.co.seltador.menuranking.host.AppHost;
import jp.co.seltador.menuranking.host.StartApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.StubServer;

/** Start-up jobs: splash and version check, first-run intro, later runs, links; against the stub server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartUpJobsTest {

    /**
     * The Robolectric application, used for the intents, string lookups and the preferences and
     * database wrappers.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Read after the splash runs to check what it stored: download URL, genres, scenes, skipped
     * version and token.
     */
    private final SharedPreferencesDB prefs = new SharedPreferencesDB(context);
    /**
     * Kept by launchSplash so that nextScreen can stop waiting once the splash is finishing, even
     * when it started nothing and showed no dialog.
     */
    private Activity splash;

    @Before
    public void setUp() {
        AppHost.allowLocalActivities();
        // AppData fields are static, so a value left by an earlier test would otherwise carry over
        // into this one.
        AppData.MOVE_TO_A500 = false;
    }

    @After
    public void stopServer() {
        AppHost.waitFor(() -> !StartApp.appWorking()); // no request of this test may answer into the next
        StubServer.stop();
    }

    /** Starts the server with the seed's app versions replaced (null: the seed as it is). */
    private void server(String latest, String minimum) throws Exception {
        // With null the seed is used unchanged and minimum is ignored.
        if (latest == null) {
            StubServer.start();
            return;
        }
        // A temporary copy keeps stubs/seed.tsv untouched, and deleteOnExit removes the copy when
        // the JVM ends.
        Path seed = Files.createTempFile("seed", ".tsv");
        seed.toFile().deleteOnExit();
        // Only lines starting with version\tlatest\t or version\tminimum\t get the rest of the
        // line replaced. For example, server("9.9.9", "1.0") writes version\tlatest\t9.9.9 and
        // version\tminimum\t1.0, and every other line is copied as read.
        List<String> lines = Files.readAllLines(Paths.get("stubs/seed.tsv"), StandardCharsets.UTF_8).stream()
                .map(l -> l.startsWith("version\tlatest\t") ? "version\tlatest\t" + latest
                        : l.startsWith("version\tminimum\t") ? "version\tminimum\t" + minimum : l)
                .collect(Collectors.toList());
        Files.write(seed, lines, StandardCharsets.UTF_8);
        StubServer.start(seed.toString());
    }

    /** Launches the splash (with link data, if any) and waits for the next screen it starts or a dialog. */
    private Intent launchSplash(String link) {
        Intent intent = new Intent(context, A001_SplashSCreen.class);
        // A link arrives as an ACTION_VIEW intent whose data is the parsed URI; the page=500 and
        // photogr tests depend on this.
        if (link != null) {
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(link));
        }
        splash = AppHost.launch(intent);
        return nextScreen();
    }

    private Intent nextScreen() {
        // A one-element array lets the lambda hand the found intent back out, because a local
        // captured by a lambda must be effectively final.
        Intent[] next = new Intent[1];
        // Each poll calls pass(500) and checks once. When the wait ends on a dialog or on the
        // splash finishing, next[0] stays null, which is why the update and error tests assert
        // null.
        AppHost.waitFor(() -> {
            AppHost.pass(500);
            next[0] = AppHost.nextStarted();
            return next[0] != null || AppHost.dialog() != null || splash.isFinishing();
        });
        return next[0];
    }

    /**
     * The started component's class name, compared with Class.getName() in the asserts.
     */
    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /**
     * button is a child index inside custom_dialog_layout. For example, in the three-button
     * optional-update dialog, index 2 is the button that stores the skipped version.
     */
    private static void tap(Dialog dialog, int button) {
        ((LinearLayout) dialog.findViewById(R.id.custom_dialog_layout)).getChildAt(button).performClick();
        AppHost.idle();
    }

    /** Logs in through the login form and waits for the success dialog. */
    private Dialog logIn(Activity login) {
        ((EditText) login.findViewById(R.id.a030_et_username)).setText("taro");
        ((EditText) login.findViewById(R.id.a030_et_password)).setText("taropass");
        login.findViewById(R.id.a030_btn_grunavi_login).performClick();
        // The dialog is recognised by the go-to-main text, so a different dialog showing first
        // does not end the wait.
        String start = context.getString(R.string.a030_txt_goto_main);
        AppHost.waitFor(() -> AppHost.dialog() != null
                && AppHost.texts(AppHost.dialog().getWindow().getDecorView()).contains(start));
        return AppHost.dialog();
    }

    @Test
    public void splashStoresStartUpInfoAndAfterThreeSecondsStartsTheIntro() throws Exception {
        // The unchanged seed gives the 3 genres, 9 scenes and 2 notices checked below.
        server(null, null);
        splash = AppHost.launch(new Intent(context, A001_SplashSCreen.class));
        // The download URL shows that the start-up answer was stored. After pass(2900) nothing may
        // have started yet, and the next 500 in nextScreen reaches the intro.
        AppHost.waitFor(() -> !prefs.getPrefDownloadUrl().isEmpty());
        AppHost.pass(2900);
        assertNull(AppHost.nextStarted());

        assertEquals(A021_IntroApp.class.getName(), screen(nextScreen()));
        assertTrue(splash.isFinishing());
        assertEquals(3, prefs.getPrefGenre().size());
        assertEquals(9, prefs.getPrefScene().size());
        assertEquals(2, new GPDatabaseSQL(context).getAllData().size());
    }

    @Test
    public void optionalUpdateDialogRemembersDontShowForThisVersion() throws Exception {
        // latest 9.9.9 with minimum 1.0 makes the update optional: no next screen, and a dialog
        // with three buttons.
        server("9.9.9", "1.0");
        assertNull(launchSplash(null));
        assertEquals(3, ((LinearLayout) AppHost.dialog().findViewById(R.id.custom_dialog_layout)).getChildCount());
        tap(AppHost.dialog(), 2);
        assertEquals("9.9.9", prefs.getPrefSkippedAppVersion());
        assertEquals(A021_IntroApp.class.getName(), screen(nextScreen()));

        // On a second launch the stored skipped version suppresses the dialog, so a next screen is
        // returned.
        assertEquals(A021_IntroApp.class.getName(), screen(launchSplash(null)));
    }

    @Test
    public void forcedUpdateDialogOpensTheUpdatePageOrClosesTheApp() throws Exception {
        // Raising minimum to 9.9.9 forces the update. Button 0 starts an ACTION_VIEW intent for
        // /web/update, and button 1 finishes the splash.
        server("9.9.9", "9.9.9");
        assertNull(launchSplash(null));
        Dialog forced = AppHost.dialog();
        assertEquals(2, ((LinearLayout) forced.findViewById(R.id.custom_dialog_layout)).getChildCount());
        tap(forced, 0);
        Intent browser = AppHost.nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().endsWith("/web/update"));
        tap(forced, 1);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void connectionErrorDialogClosesTheApp() {
        // With no server started, the wait ends on the error dialog, so no next screen is
        // returned.
        assertNull(launchSplash(null));
        List<String> texts = AppHost.texts(AppHost.dialog().getWindow().getDecorView());
        assertTrue(texts.contains(context.getString(R.string.common_error_splashscreen)));
        tap(AppHost.dialog(), 0);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void firstRunIntroStepsThroughPagesShowsTheAgreementAndOpensLogin() {
        A021_IntroApp intro = (A021_IntroApp) AppHost.launch(new Intent(context, A021_IntroApp.class));
        AppHost.pass(30);
        ViewPager pager = (ViewPager) intro.findViewById(R.id.a021_viewpager);
        View next = intro.findViewById(R.id.header_btn_next);
        View back = intro.findViewById(R.id.header_btn_back);
        assertEquals(7, pager.getAdapter().getCount());
        assertEquals(View.GONE, back.getVisibility());
        // There are seven pages, indices 0 to 6. Six next taps reach page 6, back returns to 5
        // with next shown, and a further next lands on page 6, where next is hidden and the header
        // shows the last page's title.
        for (int i = 0; i < 6; i++) {
            next.performClick();
        }
        back.performClick();
        assertEquals(5, pager.getCurrentItem());
        assertEquals(View.VISIBLE, next.getVisibility());
        next.performClick();
        AppHost.idle();
        assertEquals(6, pager.getCurrentItem());
        assertEquals(View.GONE, next.getVisibility());
        assertEquals(context.getString(R.string.common_title_027),
                ((TextView) intro.findViewById(R.id.header_text)).getText().toString());

        // The agreement button shows an A164_Star_Standard dialog containing the trimmed agreement
        // text. Its header next button is tapped to leave it before the login button is used.
        intro.findViewById(R.id.a021_btn_652).performClick();
        AppHost.idle();
        assertTrue(AppHost.dialog() instanceof A164_Star_Standard);
        assertTrue(AppHost.texts(AppHost.dialog().getWindow().getDecorView())
                .contains(context.getString(R.string.a652_agreement).trim()));
        AppHost.dialog().findViewById(R.id.header_btn_next).performClick();

        intro.findViewById(R.id.a021_btn_loginormain).performClick();
        assertEquals(A030_Login.class.getName(), screen(AppHost.nextStarted()));
        assertTrue(intro.isFinishing());
        // the pages' bottom images are the resources' own bitmaps: released, they can't be drawn again
        assertFalse(((BitmapDrawable) context.getResources().getDrawable(R.drawable.a022_bottom)).getBitmap().isRecycled());
    }

    @Test
    public void laterRunOpensLoginAndAStoredSessionOpensTheTabs() throws Exception {
        server(null, null);
        // The start-up flag marks a later run, so the splash goes to login instead of the intro.
        prefs.setPrefStartUp("started");
        // AppHost.launch on the returned intent creates the login activity so that its form can be
        // filled.
        Activity login = AppHost.launch(launchSplash(null));
        assertTrue(login instanceof A030_Login);
        assertEquals(View.VISIBLE, login.findViewById(R.id.layout).getVisibility());
        // Button 1 of the success dialog goes on to the tabs. The stored token is what lets the
        // second launch go straight to the tabs.
        tap(logIn(login), 1);
        assertFalse(prefs.getPrefToken().isEmpty());
        assertEquals(SeltadorPhotoTabActivity.class.getName(), screen(AppHost.nextStarted()));

        AppHost.launch(launchSplash(null));
        assertEquals(SeltadorPhotoTabActivity.class.getName(), screen(AppHost.nextStarted()));
    }

    @Test
    public void messageLinkSkipsTheIntroAndOpensTheMessageTabAfterLogin() throws Exception {
        server(null, null);
        // A page=500 link leads to login even though no start-up flag is set.
        Activity login = AppHost.launch(launchSplash("http://jp.co.seltador.mr/?page=500"));
        assertTrue(login instanceof A030_Login);
        tap(logIn(login), 1);
        TabActivity tabs = (TabActivity) AppHost.launch(AppHost.nextStarted());
        // After login the tab host opens with the message tab selected.
        assertEquals(context.getString(R.string.tabbar_message), tabs.getTabHost().getCurrentTabTag());
    }

    @Test
    public void photogrLinkStoresTheLaunchValuesForThePostFlow() throws Exception {
        server(null, null);
        launchSplash("photogr://launch=2&sid=g446846&sname=Ramen%20Taro&sareas=Ebisu&mid=7&mname=Ramen");
        assertEquals("2", AppData.APP_DATA.get(AppData.KEY_LAUNCH_TYPE));
        assertEquals("g446846", AppData.APP_DATA.get(AppData.KEY_LAUNCH_SHOP_ID));
        assertEquals("Ramen Taro", AppData.APP_DATA.get(AppData.KEY_LAUNCH_SHOP_NAME));
        assertEquals("Ebisu", AppData.APP_DATA.get(AppData.KEY_LAUNCH_SHOP_AREANAMES));
        assertEquals("7", AppData.APP_DATA.get(AppData.KEY_LAUNCH_MENU_ID));
        assertEquals("Ramen", AppData.APP_DATA.get(AppData.KEY_LAUNCH_MENU_NAME));
    }
}
