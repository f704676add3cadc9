/*
 * Robolectric tests of the My Photo list (A200) and the vote detail screens, built on
 * ViewingJobsBase. Each test logs in, creates votes and shop messages at the server with post and
 * shopMessage, opens the tabs, and walks from the list to a detail and back. List contents are
 * read from Adapter200's own data rather than from the views. List positions are offset by one for
 * the pull-to-refresh header, so row and comment convert between vote indices and positions. Most
 * steps end by waiting on AppHost for a visible change, because the screens load from the server
 * on other threads.
 */
package jp.co.seltador.menuranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.List;

import jp.co.seltador.menuranking.command.model.InDeleteVote;
import jp.co.seltador.menuranking.command.model.SeltadorObject;
import jp.co.seltador.menuranking.command.model.VoteInfo;
import jp.co.seltador.menuranking.common.adapter.Adapter200;
import jp.co.seltador.menuranking.common.util.Constant;
import jp.co.seltador.menuranking.datamanager.DeleteVoteDataManager;
import jp.co.seltador.menuranking.host.AppHost;

import org.junit.Test;

/** My photos (A200) and the detail of one of them (A210 with A215, A216, A217). */
public class MyPhotoJobsTest extends ViewingJobsBase {

    private static final String RAMEN_TARO = "g446846";

    /** The votes the list shows (Adapter200 draws from its own data, not from ArrayAdapter's items). */
    private static List<VoteInfo> votes(ListView list) {
        // The ListView wraps Adapter200 in a HeaderViewListAdapter, because it has a header and a
        // footer; the data comes from the wrapped adapter.
        return ((Adapter200) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getDataAdapter();
    }

    private static int rows(ListView list) {
        // Counts the loaded votes, so neither the header nor the footer adds to it.
        return votes(list).size();
    }

    private static String comment(ListView list, int position) {
        // position is a list position: comment(lv, 1) is the first vote, because position 0 is the
        // header.
        return votes(list).get(position - 1).getComment();
    }

    /** The list position of the vote (position 0 is the pull-to-refresh header). */
    private static int row(ListView list, String voteId) {
        // Returns the position (index + 1), or -1 while the vote is not loaded yet. Callers wait
        // for a value above 0 before tapping.
        for (int i = 0; i < votes(list).size(); i++) {
            if (votes(list).get(i).getVote_id().equals(voteId)) {
                return i + 1;
            }
        }
        return -1;
    }

    private A200_MyPhoto myPhotos() {
        // Tab 1 is My Photo. The screen is ready when either the list or the no-item view shows.
        A200_MyPhoto screen = tab(1, A200_MyPhoto.class);
        AppHost.waitFor(() -> screen.lv.getVisibility() == View.VISIBLE || screen.findViewById(R.id.a200_layout_no_item).getVisibility() == View.VISIBLE);
        // Lets 50 ms of scheduled work run before the screen is used.
        AppHost.pass(50);
        return screen;
    }

    private A210_MyPhotoDetail openDetail(String voteId) {
        A200_MyPhoto list = myPhotos();
        tapRow(list.lv, row(list.lv, voteId));
        A210_MyPhotoDetail detail = screen(A210_MyPhotoDetail.class);
        // The detail counts as loaded once the shop name text is filled in.
        AppHost.waitFor(() -> ((TextView) detail.findViewById(R.id.a210_tv_shop_name)).length() > 0);
        return detail;
    }

    private static List<String> shown(android.app.Activity screen) {
        return AppHost.texts(screen.getWindow().getDecorView());
    }

    @Test
    public void myPhotosComeByGenrePageOnScrollRefreshOnPullAndShowTheNoItemViewWhenEmpty() throws Exception {
        // Seventeen votes in genre "1" fill more than one 15-row page. The single genre "2" vote
        // stays out of the default list.
        login("taro", "taropass");
        for (int i = 1; i <= 17; i++) {
            // The arguments are the shop, the genre, a publish flag ("0" makes a draft) and the
            // comment. The call returns the vote id.
            post(RAMEN_TARO, "1", "1", "dish" + i);
        }
        post("g123456", "2", "1", "inside");
        openTabs();
        A200_MyPhoto screen = myPhotos();
        // One page of 15, newest first, so dish17 is at position 1.
        assertEquals(15, rows(screen.lv));
        assertEquals("dish17", comment(screen.lv, 1));
        assertTrue(AppHost.texts(screen.lv).contains("Ramen Taro(Ebisu)"));

        scrollToEnd(screen.lv);
        // The scroll loads the second page: 15 + 2 = 17 rows.
        AppHost.waitFor(() -> rows(screen.lv) == 17);
        assertEquals("dish1", comment(screen.lv, 17));
        // No more pages remain, so the footer is gone.
        assertTrue(screen.lv.isFooterRemoved());

        post(RAMEN_TARO, "1", "1", "fresh");
        pullDown(screen.lv);
        AppHost.waitFor(() -> "fresh".equals(comment(screen.lv, 1)));
        // A pull reloads only the first page, so the list is back to 15 rows even though 18 votes
        // now exist.
        assertEquals(15, rows(screen.lv));

        screen.findViewById(R.id.a200_btn_inside_shop).performClick();
        // The inside-shop button lists genre "2", which holds the one "inside" vote.
        AppHost.waitFor(() -> screen.lv.getVisibility() == View.VISIBLE && rows(screen.lv) == 1);
        assertEquals("inside", comment(screen.lv, 1));

        screen.findViewById(R.id.a200_btn_people).performClick();
        // A genre with no votes hides the list and shows the no-item view instead.
        AppHost.waitFor(() -> screen.findViewById(R.id.a200_layout_no_item).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.lv.getVisibility());
    }

    @Test
    public void anUnreadRowIsMarkedReadLowersTheMessageBadgeAndOpensItsDetailWhileADraftRowOpensTheEditor() throws Exception {
        login("taro", "taropass");
        shopMessage(post(RAMEN_TARO, "1", "1", "first"), "Thanks");
        String unread = post(RAMEN_TARO, "1", "1", "second");
        shopMessage(unread, "Welcome");
        String draft = post(RAMEN_TARO, "1", "0", "draft");
        openTabs();
        // Both shop messages are unread, so the message badge on tab 0 starts at 2.
        AppHost.waitFor(() -> "2".equals(badge(0)));
        // a view may only be changed on the UI thread (Android throws otherwise)
        List<Thread> badgeChangedOn = new java.util.ArrayList<Thread>();
        ((TextView) host.getTabWidget().getChildAt(0).findViewById(R.id.tab_header_txt_info)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Records the thread of each badge text change.
                badgeChangedOn.add(Thread.currentThread());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        A210_MyPhotoDetail detail = openDetail(unread);
        assertEquals(unread, detail.getIntent().getStringExtra("vote_id"));
        assertTrue(shown(detail).toString(), shown(detail).contains("Welcome"));
        // Opening the unread vote marks it read, which lowers the badge to 1.
        assertEquals("1", badge(0));
        // Exactly one change happened, and it ran on the main looper's thread.
        assertEquals(java.util.Collections.singletonList(Looper.getMainLooper().getThread()), badgeChangedOn);

        back();
        A200_MyPhoto list = screen(A200_MyPhoto.class);
        AppHost.waitFor(() -> list.lv.getVisibility() == View.VISIBLE && row(list.lv, unread) > 0);
        // reloaded from the server: the shop message is read now
        assertEquals("2", votes(list.lv).get(row(list.lv, unread) - 1).getShop_message_view_status());

        tapRow(list.lv, row(list.lv, draft));
        // A draft row opens the editor, not the detail screen.
        A230_SaveDraftPhoto editor = screen(A230_SaveDraftPhoto.class);
        assertEquals(draft, editor.getIntent().getStringExtra("vote_id"));
    }

    @Test
    public void theDetailShowsThePostItsStarsAndTheShopsMessagesAndSendsTheReply() throws Exception {
        login("taro", "taropass");
        String vote = post(RAMEN_TARO, "1", "1", "tasty");
        shopMessage(vote, "Thanks for coming");
        openTabs();
        A210_MyPhotoDetail detail = openDetail(vote);
        List<String> texts = shown(detail);
        // "4.0" is the general rating the post helper gives every vote.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Ramen Taro (Ebisu)", "Ramen", "tasty", "Thanks for coming", "4.0")));

        detail.findViewById(R.id.a210_rl_level_of_evaluation).performClick();
        A215_DetailEvaluation stars = screen(A215_DetailEvaluation.class);
        // The rating bars show the stored values: 4.0 general, 4.5 taste.
        assertEquals(4.0f, ((RatingBar) stars.findViewById(R.id.a215_star_general)).getRating(), 0f);
        assertEquals(4.5f, ((RatingBar) stars.findViewById(R.id.a215_star_taste)).getRating(), 0f);
        assertTrue(shown(stars).containsAll(java.util.Arrays.asList("spicy", "2013/10/01")));
        back();

        assertEquals(detail, screen(A210_MyPhotoDetail.class));
        ((EditText) detail.findViewById(R.id.a210_et_post_comment)).setText("See you again");
        detail.findViewById(R.id.a210_btn_confirn_message).performClick();
        A216_PostConfirmMessage confirm = screen(A216_PostConfirmMessage.class);
        assertTrue(shown(confirm).contains("See you again"));
        confirm.findViewById(R.id.a216_btn_post).performClick();
        // Button 0 closes the dialog shown after sending, which returns to the detail.
        tapDialogButton(0);

        assertEquals(detail, screen(A210_MyPhotoDetail.class));
        // reloaded from the server: the reply follows the shop's message, and the reply window is closed
        AppHost.waitFor(() -> shown(detail).contains("See you again"));
        // One reply per message: after the reload the reply field is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.a210_et_post_comment).getVisibility());
    }

    /** Another device of the user deletes the vote (the request A217 sends). */
    private void deletedElsewhere(String voteId) {
        DeleteVoteDataManager manager = new DeleteVoteDataManager();
        // A one-element array, so the anonymous delegate can set the flag that the wait below
        // reads.
        boolean[] done = new boolean[1];
        manager.setDelegate(new DeleteVoteDataManager.DeleteVoteDataManagerDelegate() {
            @Override
            public void DeleteVoteDataManagerDidFinish(DeleteVoteDataManager dm, SeltadorObject model) {
                done[0] = true;
            }

            @Override
            public void DeleteVoteDataManagerDidFail(DeleteVoteDataManager dm, String errorMessage) {
            }
        });
        // The request A217 sends for this vote id, made outside any screen.
        manager.setInDeleteVote(new InDeleteVote(voteId));
        manager.getList();
        AppHost.waitFor(() -> done[0]);
    }

    @Test
    public void theDetailRefusesAnOverlongReplyAndGoesBackWithANoticeWhenThePostIsGone() throws Exception {
        login("taro", "taropass");
        String vote = post(RAMEN_TARO, "1", "1", "tasty");
        shopMessage(vote, "Thanks");
        String gone = post(RAMEN_TARO, "1", "1", "gone");
        openTabs();
        A210_MyPhotoDetail detail = openDetail(vote);
        // One character over A210_MAX_LENGTH, the shortest text the length check refuses.
        char[] text = new char[Constant.A210_MAX_LENGTH + 1];
        java.util.Arrays.fill(text, 'a');
        ((EditText) detail.findViewById(R.id.a210_et_post_comment)).setText(new String(text));
        detail.findViewById(R.id.a210_btn_confirn_message).performClick();
        // Gives the refusal dialog 100 ms to appear.
        AppHost.pass(100);
        assertEquals(detail.getString(R.string.a210_input_over_1000), shadowOf((AlertDialog) AppHost.dialog()).getMessage());
        // The refused reply leaves the detail on top of the group.
        assertEquals(detail, group().getLocalActivityManager().getCurrentActivity());
        AppHost.dialog().dismiss();
        ((EditText) detail.findViewById(R.id.a210_et_post_comment)).setText("\uD83C\uDF5C tasty"); // an emoji first
        detail.findViewById(R.id.a210_btn_confirn_message).performClick();
        AppHost.pass(100);
        assertEquals(detail.getString(R.string.common_input_emoj), shadowOf((AlertDialog) AppHost.dialog()).getMessage());
        AppHost.dialog().dismiss();

        back();
        A200_MyPhoto list = screen(A200_MyPhoto.class);
        AppHost.waitFor(() -> list.lv.getVisibility() == View.VISIBLE && row(list.lv, gone) > 0);
        // Deleted after the list has loaded, so the row still shows, but the detail's load of it
        // fails.
        deletedElsewhere(gone);
        tapRow(list.lv, row(list.lv, gone));
        A210_MyPhotoDetail failed = screen(A210_MyPhotoDetail.class);
        AppHost.waitFor(() -> AppHost.dialog() != null && AppHost.texts(AppHost.dialog().getWindow().getDecorView())
                .contains(failed.getString(R.string.common_error_internet)));
        // Button 0 of the error dialog leaves the detail and returns to the list.
        tapDialogButton(0);
        assertEquals(list, screen(A200_MyPhoto.class));
    }

    @Test
    public void theDetailSharesByMailOpensTheShopPageReportsAndDeletesBackToTheListWithoutIt() throws Exception {
        login("taro", "taropass");
        post(RAMEN_TARO, "1", "1", "kept");
        String vote = post(RAMEN_TARO, "1", "1", "tasty");
        openTabs();
        A210_MyPhotoDetail detail = openDetail(vote);

        detail.findViewById(R.id.a210_btn_share_mail).performClick();
        Intent mail = AppHost.nextStarted();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The mail subject names the shop, and the body carries the vote's comment.
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains("Ramen Taro"));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("tasty"));

        detail.findViewById(R.id.a210_tv_shop_name).performClick();
        // Tapping the shop name first asks for confirmation; its button 0 opens the shop's page in
        // the browser.
        tapDialogButton(0);
        assertEquals("http://" + Constant.SERVER_HOST + "/web/shop/" + RAMEN_TARO, AppHost.nextStarted().getDataString());

        detail.findViewById(R.id.a210_btn_inappropriate_content).performClick();
        assertEquals(Constant.INQUIRY_FORM, AppHost.nextStarted().getDataString());

        detail.findViewById(R.id.a210_btn_delete_photo).performClick();
        // The delete screen's post button sends the deletion, and button 0 of the dialog that
        // follows returns to the list.
        screen(A217_DeleteComfirm.class).findViewById(R.id.a217_btn_post).performClick();
        tapDialogButton(0);
        A200_MyPhoto list = screen(A200_MyPhoto.class);
        AppHost.waitFor(() -> list.lv.getVisibility() == View.VISIBLE);
        // The list reloads without the deleted vote, so only "kept" remains.
        assertEquals(1, rows(list.lv));
        assertEquals("kept", comment(list.lv, 1));
    }
}
