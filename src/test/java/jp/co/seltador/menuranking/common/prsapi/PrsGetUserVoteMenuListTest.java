/*
 * Runs GetUserVoteMenuInfoDataManager on raw response bytes and records both the per-item
 * callbacks and the final one, checking their order as well as their content. Per-item lines
 * collect in a StringBuilder and are put in front of whichever final callback fires. So the
 * expected string shows that every menu was reported before the list or the failure.
 */
package jp.co.seltador.menuranking.common.prsapi;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jp.co.seltador.menuranking.command.model.UserVoteMenuInfo;
import jp.co.seltador.menuranking.command.model.UserVoteMenuInfoList;
import jp.co.seltador.menuranking.common.util.MyApplication;
import jp.co.seltador.menuranking.datamanager.GetUserVoteMenuInfoDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The "menus from others" response, parsed the way GetUserVoteMenuInfoDataManager does. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class PrsGetUserVoteMenuListTest {

    /** Runs the data manager on a response; each callback adds one line to the result. */
    private static String parse(String xml) throws Exception {
        final LinkedBlockingQueue<String> result = new LinkedBlockingQueue<String>();
        // This is filled by the per-item callback and read only inside the final callbacks, where
        // it becomes the start of the queued string.
        final StringBuilder items = new StringBuilder();
        GetUserVoteMenuInfoDataManager manager = new GetUserVoteMenuInfoDataManager(xml.getBytes("UTF-8"));
        manager.setDelegate(new GetUserVoteMenuInfoDataManager.GetUserVoteMenuInfoDataManagerDelegate() {
            @Override
            public void GetUserVoteMenuInfoDataManagerDidFinishEachItem(GetUserVoteMenuInfoDataManager dm,
                    UserVoteMenuInfo model) {
                items.append("item:" + model.getMenu_id() + "=" + model.getMenu_name() + " ");
            }

            @Override
            public void GetUserVoteMenuInfoDataManagerDidFinish(GetUserVoteMenuInfoDataManager dm,
                    UserVoteMenuInfoList model) {
                // get(0) needs at least one menu; with none it throws inside the callback, nothing
                // is queued, and the poll below returns null.
                UserVoteMenuInfo first = model.getmArrMenuInfo().get(0);
                // With the two-menu response below this gives "list:2/2 2 Ramen":
                // getToal_hit_count, getHit_count, the list size, then the first menu's name.
                result.add(items + "list:" + model.getToal_hit_count() + "/" + model.getHit_count() + " "
                        + model.getmArrMenuInfo().size() + " " + first.getMenu_name());
            }

            @Override
            public void GetUserVoteMenuInfoDataManagerDidFail(GetUserVoteMenuInfoDataManager dm, String code) {
                result.add(items + "fail:" + code);
            }
        });
        manager.getList();
        return result.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void readsTheMenus() throws Exception {
        // Both item lines come first, in response order, then the list summary.
        assertEquals("item:m1=Ramen item:m2=Gyoza list:2/2 2 Ramen",
                parse("<response><status>200</status><req_id>20130006</req_id>"
                        + "<total_hit_count>2</total_hit_count><hit_count>2</hit_count>"
                        + "<menu><menu_id>m1</menu_id><menu_name>Ramen</menu_name></menu>"
                        + "<menu><menu_id>m2</menu_id><menu_name>Gyoza</menu_name></menu></response>"));
    }

    @Test
    public void errorStatusReachesTheFailurePath() throws Exception {
        // No item lines come before the failure, since the error response has no menu elements.
        assertEquals("fail:300", parse("<response><error><status>300</status>"
                + "<message>session expired</message></error></response>"));
    }
}
