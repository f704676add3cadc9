/*
 * Drives the new-photo, photo-detail, menu-ranking and shop-message screens against the in-process
 * stub server. Each test first builds its data through the base class's server helpers: logins,
 * posted votes, shop messages and replies. It then opens the tab host and acts as a user would,
 * with taps, drags, pulls and the back key. The assertions check list order, paging, badges,
 * dialogs and started intents. Tests that need a location call gpsOn before openTabs and then
 * newPhotos, which feeds the screen a fixed position; one test skips the screens and drives
 * GetPhotoInfoDataManager directly to check cancelling.
 */
package jp.co.seltador.menuranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jp.co.seltador.menuranking.command.model.InGetPhotoInfoList;
import jp.co.seltador.menuranking.command.model.PhotoInfo;
import jp.co.seltador.menuranking.command.model.PhotoInfoList;
import jp.co.seltador.menuranking.command.model.VoteMessageInfo;
import jp.co.seltador.menuranking.common.component.RefreshAndLoadMoreListView;
import jp.co.seltador.menuranking.common.util.Constant;
import jp.co.seltador.menuranking.datamanager.GetPhotoInfoDataManager;
import jp.co.seltador.menuranking.host.AppHost;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

/** New photos (A300), someone's photo (A310), menu ranking (A400), messages from shops (A500). */
public class ViewingJobsTest extends ViewingJobsBase {

    /** Ebisu, near every Tokyo shop of the seed (Osaka's is far away). */
    private static final double LAT = 35.6467, LNG = 139.7101;

    /** Turns the device's GPS on before the app asks for it. */
    private void gpsOn() {
        // Both location permissions are granted on the application itself. The app's permission
        // check then passes no matter which of its contexts asks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** Opens the new photos tab and gives the GPS fix the screen waits for. */
    private A300_NewPhoto newPhotos() {
        // Tab index 3 is the new-photo tab; tab waits until that screen is on top of its group.
        A300_NewPhoto screen = tab(3, A300_NewPhoto.class);
        // Robolectric keeps location listeners per context: the fix goes to the one the screen asked (its tab group's)
        ShadowLocationManager gps = shadowOf((LocationManager) screen.getParent().getSystemService(Context.LOCATION_SERVICE));
        // A fix simulated before any listener is registered would reach no one, and the progress
        // view would never go away, so the helper waits for the screen's own request first.
        AppHost.waitFor(() -> !gps.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LAT);
        fix.setLongitude(LNG);
        fix.setTime(System.currentTimeMillis());
        gps.simulateLocation(fix);
        // The pause lets the screen turn the fix into a photo request and get the answer back.
        // Only then does it make sense to wait for the progress layout to be hidden.
        AppHost.pass(1000);
        AppHost.waitFor(() -> screen.findViewById(R.id.a200_layout_progress).getVisibility() == View.GONE);
        AppHost.pass(50);
        return screen;
    }

    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * The cast assumes that the view with this id is a RefreshAndLoadMoreListView. Any other view
     * type throws ClassCastException.
     */
    private static RefreshAndLoadMoreListView list(android.app.Activity screen, int id) {
        return (RefreshAndLoadMoreListView) screen.findViewById(id);
    }

    /** Comments of the photo rows, in list order (title rows left out). */
    private static List<String> photos(ListView list) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            // Section headings are PhotoInfo items too, told apart only by their empty vote id.
            // Without the second check they would be counted among the photos.
            if (item instanceof PhotoInfo && !((PhotoInfo) item).getVote_id().equals("")) {
                out.add(((PhotoInfo) item).getComment());
            }
        }
        return out;
    }

    /**
     * Worked numbers: 18 nearby photos are posted (3 + 13 + 1, plus the viewer's own), and one
     * far-away photo. The first page holds 15 of them, and the scroll brings the remaining 3, so
     * the totals are 3 + 15 and then 3 + 18.
     */
    @Test
    public void newPhotosShowThreeFromBookmarkedShopsThenNearbyPagesOnScrollAndOpenTheDetail() throws Exception {
        login("hanako", "hanakopass");
        for (String comment : new String[] {"sushi1", "sushi2", "sushi3"}) {
            post("g123456", "1", "1", comment);
        }
        for (int i = 1; i <= 13; i++) {
            post("g446846", "1", "1", "ramen" + i);
        }
        String coffee = post("g777001", "1", "1", "coffee");
        post("k000001", "1", "1", "osaka");
        login("taro", "taropass");
        post("g123456", "1", "1", "mine");
        gpsOn();
        openTabs();
        A300_NewPhoto screen = newPhotos();
        RefreshAndLoadMoreListView list = list(screen, R.id.a300_lv);
        // recommended: photos at taro's bookmarked shops (Sushi Hanako, Cafe Jiro), newest first, his own left out
        assertEquals(getString(R.string.a300_recommended_photo), ((PhotoInfo) list.getItemAtPosition(1)).getMenu_name());
        // Only three recommended photos are shown, even though four bookmarked-shop photos by
        // others exist. The oldest of the three sushi posts is the one left out.
        assertEquals(java.util.Arrays.asList("coffee", "sushi3", "sushi2"), photos(list).subList(0, 3));
        // Position 5 follows the heading at 1 and the three recommended photos at 2 to 4. So this
        // is where the second section's heading must be.
        assertEquals(getString(R.string.a300_new_photo), ((PhotoInfo) list.getItemAtPosition(5)).getMenu_name());
        assertEquals(3 + 15, photos(list).size());
        // The viewer's own photo is left out of the recommended section but opens the nearby
        // section. It is the newest post, at index 3 right after the three recommended comments.
        assertEquals("mine", photos(list).get(3));

        scrollToEnd(list);
        AppHost.waitFor(() -> photos(list).size() == 3 + 18);
        assertFalse(photos(list).contains("osaka"));
        // The footer goes away once the server has nothing more to page, so no further load can be
        // asked for.
        assertTrue(list.isFooterRemoved());

        scrollToTop(list);
        // Position 2 is the first recommended photo, the coffee post, so the detail must receive
        // its vote id.
        tapRow(list, 2);
        A310_DetailPhotoEveryOne detail = screen(A310_DetailPhotoEveryOne.class);
        assertEquals(coffee, detail.getIntent().getStringExtra("vote_id"));
        AppHost.waitFor(() -> AppHost.texts(detail.getWindow().getDecorView()).contains("coffee"));
        // The detail shows the poster's display name followed by the common_san suffix string.
        assertTrue(AppHost.texts(detail.getWindow().getDecorView()).contains("花子" + getString(R.string.common_san)));
    }

    @Test
    public void aNewPhotoListCancelledWhileItsPhotosArriveDeliversNoMore() throws Exception {
        login("taro", "taropass");
        for (String comment : new String[] {"one", "two", "three"}) {
            post("g446846", "1", "1", comment);
        }
        // A thread-safe queue, because the delegate is called from the data manager's side. The
        // test thread reads the results with timeouts.
        final LinkedBlockingQueue<Object> results = new LinkedBlockingQueue<Object>();
        GetPhotoInfoDataManager manager = new GetPhotoInfoDataManager();
        manager.setDelegate(new GetPhotoInfoDataManager.GetPhotoGrnInfoDataManagerDelegate() {
            int photos;

            @Override
            public void GetPhotoGrnInfoDataManagerDidFinish(GetPhotoInfoDataManager dm, PhotoInfoList list) {
                results.add("finished");
            }

            @Override
            public void GetPhotoGrnInfoDataManagerDidFail(GetPhotoInfoDataManager dm, String errorMessage) {
                results.add("fail:" + errorMessage);
            }

            @Override
            public void GetPhotoGrnInfoDataManagerDidFinishEachItem(GetPhotoInfoDataManager dm, PhotoInfo photo) {
                results.add(photo);
                if (++photos == 2) {
                    // The cancel is issued from inside the second per-item callback. The third
                    // photo, or the finished call, would otherwise follow.
                    dm.cancle(); // as A300's getList does when a new list is asked for
                }
            }
        });
        // A300's new-photo request
        manager.setmGetPhotoInfoList(new InGetPhotoInfoList("g446846", "", "", "", "20", "1", "0", "vote_date", "1", "182", ""));
        manager.getList();
        // poll with a timeout rather than take, so a request that never answers fails the test
        // instead of hanging it.
        assertTrue(results.poll(20, TimeUnit.SECONDS) instanceof PhotoInfo);
        assertTrue(results.poll(20, TimeUnit.SECONDS) instanceof PhotoInfo);
        // Nothing arriving within two seconds after the second photo shows that neither the third
        // item nor a finish or fail is delivered after the cancel.
        assertNull(results.poll(2, TimeUnit.SECONDS));
    }

    @Test
    public void umasoPlaysTheBubblesCountsOncePerUserEnablesTheButtonsAgainAndReachesTheOwnersBadge() throws Exception {
        login("hanako", "hanakopass");
        String dish = post("g446846", "1", "1", "hanakos ramen");
        login("jiro", "jiropass");
        gpsOn();
        openTabs();
        RefreshAndLoadMoreListView list = list(newPhotos(), R.id.a300_lv);
        tapRow(list, position(list, PhotoInfo.class, p -> p.getVote_id().equals(dish)));
        A310_DetailPhotoEveryOne detail = screen(A310_DetailPhotoEveryOne.class);
        TextView count = (TextView) detail.findViewById(R.id.a170_tv_umaso_count);
        View plus = detail.findViewById(R.id.a170_btn_plus_umaso);
        View bubbles = detail.findViewById(R.id.a170_bubble);
        // A count of "0" with the plus button visible means the detail has loaded the vote.
        // Tapping earlier could act on an empty screen.
        AppHost.waitFor(() -> "0".equals(count.getText().toString()) && plus.getVisibility() == View.VISIBLE);

        plus.performClick();
        // Straight after the tap both the plus and the share-mail buttons are disabled while the
        // bubbles play.
        assertFalse(plus.isEnabled());
        assertFalse(detail.findViewById(R.id.a310_btn_share_mail).isEnabled());
        AppHost.pass(400);
        assertEquals(View.VISIBLE, bubbles.getVisibility());
        AppHost.waitFor(() -> "1".equals(count.getText().toString()));
        // The buttons come back only after time passes on the main looper. Each check therefore
        // advances it by 100 ms before reading the button state.
        AppHost.waitFor(() -> {
            AppHost.pass(100);
            return plus.isEnabled();
        });
        assertTrue(detail.findViewById(R.id.a310_btn_share_mail).isEnabled());

        // a second umaso of the same user: the server keeps one, the screen shows no error
        plus.performClick();
        AppHost.waitFor(() -> {
            AppHost.pass(100);
            return plus.isEnabled();
        });
        // The second tap leaves the count at "1": the stub server records one umaso per user for a
        // vote.
        assertEquals("1", count.getText().toString());
        assertNull(AppHost.dialog());

        login("hanako", "hanakopass");
        openTabs();
        // Reopening the tabs as the photo's owner, the badge of tab 1 must show the one umaso
        // received from the other user.
        AppHost.waitFor(() -> "1".equals(badge(1)));
    }

    @Test
    public void umasoOnTheUsersOwnPhotoIsRefusedWithANoticeAndCountsNothing() throws Exception {
        login("taro", "taropass");
        String mine = post("g446846", "1", "1", "mine");
        gpsOn();
        openTabs();
        RefreshAndLoadMoreListView list = list(newPhotos(), R.id.a300_lv);
        tapRow(list, position(list, PhotoInfo.class, p -> p.getVote_id().equals(mine)));
        A310_DetailPhotoEveryOne detail = screen(A310_DetailPhotoEveryOne.class);
        TextView count = (TextView) detail.findViewById(R.id.a170_tv_umaso_count);
        View plus = detail.findViewById(R.id.a170_btn_plus_umaso);
        AppHost.waitFor(() -> "0".equals(count.getText().toString()) && plus.getVisibility() == View.VISIBLE);

        plus.performClick();
        AppHost.waitFor(() -> AppHost.dialog() instanceof AlertDialog);
        // The refusal shows as a plain AlertDialog carrying the common_error_vote_is_mine text.
        // The count stays at "0".
        assertEquals(getString(R.string.common_error_vote_is_mine), shadowOf((AlertDialog) AppHost.dialog()).getMessage());
        assertEquals("0", count.getText().toString());
    }

    @Test
    public void withoutPhotosOrMessagesTheListsShowTheirNoItemViews() throws Exception {
        login("jiro", "jiropass");
        gpsOn();
        openTabs();
        A300_NewPhoto photos = newPhotos();
        assertEquals(View.VISIBLE, photos.findViewById(R.id.a300_layout_no_item).getVisibility());
        assertEquals(View.GONE, photos.findViewById(R.id.a300_lv).getVisibility());

        A500_Message messages = tab(0, A500_Message.class);
        TextView none = (TextView) messages.findViewById(R.id.a500_tv_none);
        AppHost.waitFor(() -> none.getVisibility() == View.VISIBLE);
        assertEquals(getString(R.string.a500_no_records), none.getText().toString());
        assertEquals(View.GONE, messages.findViewById(R.id.a500_lv_message).getVisibility());
    }

    @Test
    public void menuRankingOpensTheRankingPageInTheBrowserOnlyWhenOnline() throws Exception {
        login("taro", "taropass");
        openTabs();
        A400_MenuRanking screen = tab(4, A400_MenuRanking.class);
        screen.findViewById(R.id.a400_btn_recommend).performClick();
        // nextStarted yields the intent the app started, here the browser view of the ranking
        // address held in Constant.MENU_RANKING.
        Intent browser = AppHost.nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Constant.MENU_RANKING, browser.getDataString());

        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the app see the device as offline. The same tap must
        // then start nothing.
        shadowOf(network).setActiveNetworkInfo(null);
        screen.findViewById(R.id.a400_btn_recommend).performClick();
        assertNull(AppHost.nextStarted());
    }

    /** Whether the row shows the unread mark (VoteMessageItem's red dot at its top left). */
    private static boolean unreadMark(View row) {
        // The row is drawn into a bitmap of its own size, and the unread mark is read from actual
        // pixels rather than from adapter state.
        Bitmap drawn = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(drawn));
        // r is 4 dp in pixels: at density 1.5 it is 6, and the pixel read is (12, 12). The match
        // must be exactly opaque red.
        int r = (int) (4 * row.getResources().getDisplayMetrics().density);
        return drawn.getPixel(2 * r, 2 * r) == Color.RED;
    }

    private static View rowView(ListView list, int position) {
        // A child index is the list position minus the first visible position. The result is null
        // for a row that has scrolled off screen.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String message(ListView list, int position) {
        return ((VoteMessageInfo) list.getItemAtPosition(position)).getLast_shop_message();
    }

    @Test
    public void messagesComeInTwoSortsPageOnScrollRefreshOnPullMarkUnreadRowsAndOpenTheDetailMarkingItRead() throws Exception {
        login("taro", "taropass");
        List<String> votes = new ArrayList<String>();
        for (int i = 1; i <= 16; i++) {
            votes.add(post("g446846", "1", "1", "dish" + i));
            // Each of the 16 votes gets one shop message, posted in order. msg16 is therefore the
            // newest and msg1 the oldest.
            shopMessage(votes.get(i - 1), "msg" + i);
        }
        // The reply goes to the fifth vote, the one carrying msg5. That makes it the only answered
        // one.
        reply(votes.get(4), "thanks");
        openTabs();
        A500_Message screen = tab(0, A500_Message.class);
        RefreshAndLoadMoreListView list = list(screen, R.id.a500_lv_message);
        AppHost.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getCount() > 2);
        AppHost.pass(50);
        // newest shop message first
        assertEquals("msg16", message(list, 1));
        assertTrue(unreadMark(rowView(list, 1)));
        // Two of the counted rows are not messages. The first page therefore holds 15 of the 16
        // messages, and the scroll fetches the last one.
        assertEquals(15, list.getCount() - 2);

        scrollToEnd(list);
        AppHost.waitFor(() -> list.getCount() - 2 == 16);
        assertEquals("msg1", message(list, 16));

        // shortest reply time first: the answered one (0 days, read) leads
        screen.findViewById(R.id.a500_btn_short_reply).performClick();
        AppHost.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getCount() > 2);
        AppHost.pass(50);
        assertEquals("msg5", message(list, 1));
        assertTrue(AppHost.texts(rowView(list, 1)).contains(getString(R.string.a500_reply_completely)));
        assertFalse(unreadMark(rowView(list, 1)));
        assertEquals("msg1", message(list, 2));
        assertTrue(unreadMark(rowView(list, 2)));

        // Position 2 in this order holds msg1, which belongs to the first vote, so the detail must
        // receive votes.get(0).
        tapRow(list, 2);
        A210_MyPhotoDetail detail = screen(A210_MyPhotoDetail.class);
        assertEquals(votes.get(0), detail.getIntent().getStringExtra("vote_id"));
        AppHost.waitFor(() -> AppHost.texts(detail.getWindow().getDecorView()).contains("msg1"));
        // The detail shows the back label that leads to the messages tab, as opened from A500.
        assertTrue(AppHost.texts(detail.getWindow().getDecorView()).contains(getString(R.string.a210_back_500)));
        back();
        screen(A500_Message.class);
        // The row is shown as read at once on returning, with no reload of the list.
        assertFalse(unreadMark(rowView(list, 2)));

        // the shop writes again on the answered one, which then has 7 days like the rest: a refresh
        // reloads the order from the server, with the opened one read and the others unread
        shopMessage(votes.get(4), "again");
        // pullDown first scrolls to the top and then drags almost the full height of the list.
        // That is enough to start a refresh.
        pullDown(list);
        // The order only changes once the refreshed answer has replaced the list, so the test
        // waits for msg1 to lead.
        AppHost.waitFor(() -> "msg1".equals(message(list, 1)));
        AppHost.pass(50);
        assertFalse(unreadMark(rowView(list, 1)));
        assertEquals("msg2", message(list, 2));
        assertTrue(unreadMark(rowView(list, 2)));
    }
}
