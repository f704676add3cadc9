/*
 * Feeds raw response bytes to GetUnreadMessageCountDataManager and turns whichever callback fires
 * into one string, so each test compares a single value. The success case expects the number from
 * unread_message_cnt after "ok:". The error case expects the status inside error to be passed on
 * as the failure code after "fail:".
 */
package jp.co.seltador.menuranking.common.prsapi;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jp.co.seltador.menuranking.command.model.UnreadMessageCount;
import jp.co.seltador.menuranking.common.util.MyApplication;
import jp.co.seltador.menuranking.datamanager.GetUnreadMessageCountDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The unread-message badge response, parsed the way GetUnreadMessageCountDataManager does. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class PrsGetUnreadMessageCountTest {

    /** Runs the data manager on a response and returns "ok:<count>" or "fail:<code>". */
    private static String parse(String xml) throws Exception {
        // The callbacks may run on another thread, so a blocking queue carries the one result back
        // to the test thread.
        final LinkedBlockingQueue<String> result = new LinkedBlockingQueue<String>();
        GetUnreadMessageCountDataManager manager = new GetUnreadMessageCountDataManager(xml.getBytes("UTF-8"));
        manager.setDelegate(new GetUnreadMessageCountDataManager.GetUnreadMessageCountDataManagerDelegate() {
            @Override
            public void GetUnreadMessageCountDataManagerDidFinish(GetUnreadMessageCountDataManager dm,
                    UnreadMessageCount model) {
                result.add("ok:" + model.getUnread_message_cnt());
            }

            @Override
            public void GetUnreadMessageCountDataManagerDidFail(GetUnreadMessageCountDataManager dm, String code) {
                result.add("fail:" + code);
            }
        });
        // getList starts the parse once the delegate is set, and the result is waited for below
        // rather than read at once.
        manager.getList();
        // This gives null if no callback comes within ten seconds, and the comparison then fails.
        return result.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void readsTheCount() throws Exception {
        assertEquals("ok:2", parse("<response><status>200</status><req_id>20130008</req_id>"
                + "<unread_message_cnt>2</unread_message_cnt></response>"));
    }

    @Test
    public void errorStatusReachesTheFailurePath() throws Exception {
        assertEquals("fail:300", parse("<response><error><status>300</status>"
                + "<message>session expired</message></error></response>"));
    }
}
