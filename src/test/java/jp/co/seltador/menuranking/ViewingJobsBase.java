package jp.co.seltador.menuranking;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import jp.co.seltador.menuranking.command.base.SeltadorPhotoTabActivity;
import jp.co.seltador.menuranking.command.base.TabGroupActivity;
import jp.co.seltador.menuranking.command.model.InPutVote;
import jp.co.seltador.menuranking.command.model.InPutVoteMessage;
import jp.co.seltador.menuranking.command.model.SeltadorObject;
import jp.co.seltador.menuranking.common.component.LoadMoreListView;
import jp.co.seltador.menuranking.common.database.SharedPreferencesDB;
import jp.co.seltador.menuranking.common.util.AppData;
import jp.co.seltador.menuranking.common.util.Constant;
import jp.co.seltador.menuranking.common.util.MyApplication;
import jp.co.seltador.menuranking.datamanager.PutVoteMessageDataManager;
import jp.co.seltador.menuranking.host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.StubServer;

/**
 * Shared setup of the viewing-job tests: the replacement server in-process, a session made through
 * the server, data made through the server as the app makes it, and the tab host the screens live
 * in, driven as a user drives it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class ViewingJobsBase {

    private final ServerRequests requests = new ServerRequests();
    protected SeltadorPhotoTabActivity host;

    @Before
    public void startServer() throws Exception {
        StubServer.start();
        AppHost.allowLocalActivities();
        // the app's flags are statics; a fresh start of the app has them all off
        AppData.IS_VOTE_CHANGED = AppData.IS_VOTE_MESSAGE_CHANGED = AppData.IS_NEW_PHOTO_CHANGED = false;
        AppData.MOVE_TO_A500 = false;
        AppData.KIND_200 = 1;
        A210_MyPhotoDetail.ispost_message = false;
        A600_Setting.IS_OPENED = false;
        SeltadorPhotoTabActivity.touched_view_id = -1;
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    /** Logs in through the server and keeps what A030_Login keeps: the session and the user id. */
    protected void login(String id, String password) throws Exception {
        requests.login(id, password);
        new SharedPreferencesDB(MyApplication.getAppContext()).setPrefUserId(Constant.USER_ID);
    }

    /** Posts a vote with a small JPEG as the posting screens do (publish "1", draft "0"); returns its id. */
    protected String post(String shopId, String genre, String publish, String comment) throws Exception {
        return requests.put(new InPutVote(null, shopId, null, "Ramen", "0", publish, null, genre, "2", comment, "spicy",
                "20131001", "4.0", "3.0", "2.5", "4.5", "3.5", "1")).getVote_id();
    }

    /** The user's answer to a shop message, as A216 sends it. */
    protected void reply(String voteId, String message) throws Exception {
        PutVoteMessageDataManager manager = new PutVoteMessageDataManager();
        manager.setDelegate(new PutVoteMessageDataManager.PutVoteMessageDataManagerDelegate() {
            @Override
            public void PutVoteMessageDataManagerDidFinish(PutVoteMessageDataManager dm, SeltadorObject model) {
                requests.results.add(model);
            }

            @Override
            public void PutVoteMessageDataManagerDidFail(PutVoteMessageDataManager dm, String errorMessage) {
                requests.results.add(errorMessage);
            }
        });
        manager.setInGetVoteMessage(new InPutVoteMessage(voteId, message));
        manager.getList();
        requests.next();
    }

    /** A shop writes on a published vote (the server's shop-side request). */
    protected static void shopMessage(String voteId, String message) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + Constant.SERVER_HOST + "/stub/shop_message").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("vote_id=" + voteId + "&message=" + URLEncoder.encode(message, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        String answer = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (!answer.contains("<status>200</status>")) {
            throw new AssertionError(answer);
        }
    }

    /** Starts the app's tab host as the splash screen does. */
    protected SeltadorPhotoTabActivity openTabs() {
        host = (SeltadorPhotoTabActivity) AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), SeltadorPhotoTabActivity.class));
        return host;
    }

    /** Taps the tab at the index (0 messages .. 4 menu ranking) and waits for its screen. */
    protected <T extends Activity> T tab(int index, Class<T> screen) {
        host.getTabWidget().getChildAt(index).performClick();
        return screen(screen);
    }

    protected TabGroupActivity group() {
        return (TabGroupActivity) host.getCurrentActivity();
    }

    /** Waits until the screen on top of the current tab is of the type (layout included). */
    protected <T extends Activity> T screen(Class<T> type) {
        AppHost.waitFor(() -> type.isInstance(group().getLocalActivityManager().getCurrentActivity()));
        AppHost.pass(50);
        return type.cast(group().getLocalActivityManager().getCurrentActivity());
    }

    /** The hardware back key, which the tab group hands to its top screen. */
    protected void back() {
        group().onBackPressed();
        AppHost.pass(500);
    }

    /** The badge text of a tab, or "" while it is hidden. */
    protected String badge(int tab) {
        TextView text = (TextView) host.getTabWidget().getChildAt(tab).findViewById(R.id.tab_header_txt_info);
        return text.getVisibility() == View.VISIBLE ? text.getText().toString() : "";
    }

    /** Taps the numbered button of the app's dialog on screen. */
    protected static void tapDialogButton(int index) {
        AppHost.waitFor(() -> AppHost.dialog() != null && AppHost.dialog().findViewById(R.id.custom_dialog_layout) != null);
        ((ViewGroup) AppHost.dialog().findViewById(R.id.custom_dialog_layout)).getChildAt(index).performClick();
        AppHost.pass(500);
    }

    /** A finger drag on the view from y to y, as the touch events a device sends. */
    protected static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, toY, 0));
        AppHost.pass(300);
    }

    /** Swipes the list upward until its next page is asked for (the footer comes into view). */
    protected static void scrollToEnd(LoadMoreListView list) {
        for (int i = 0; i < 30 && !list.isLoadingMore(); i++) {
            drag(list, list.getHeight() * 0.9f, list.getHeight() * 0.1f);
        }
    }

    /** Swipes the list downward back to its top, in strokes too short to pull a refresh. */
    protected static void scrollToTop(ListView list) {
        for (int i = 0; i < 30 && list.getFirstVisiblePosition() > 0; i++) {
            drag(list, list.getHeight() * 0.1f, list.getHeight() * 0.4f);
        }
    }

    /** Pulls the list down from its top far enough to refresh. */
    protected static void pullDown(ListView list) {
        scrollToTop(list);
        drag(list, 5, list.getHeight() - 5);
    }

    /** Taps the row shown at the list position. */
    protected static void tapRow(ListView list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        if (row == null) {
            throw new AssertionError("row " + position + " is not on screen");
        }
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** The first list position whose item passes the check, or -1. */
    protected static <T> int position(ListView list, Class<T> type, java.util.function.Predicate<T> check) {
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (type.isInstance(item) && check.test(type.cast(item))) {
                return i;
            }
        }
        return -1;
    }
}
