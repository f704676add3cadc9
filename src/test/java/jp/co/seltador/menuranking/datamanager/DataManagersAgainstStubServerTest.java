/*
 * Drives the app's data managers over HTTP against StubServer, which is started before and stopped
 * after each test, and reads their results through one shared queue. Each helper sets a delegate
 * that queues either the result or a "fail:" string, starts the request and waits through next().
 * aPostedVoteIsListedBack logs in first. The unknown-session test makes no login and expects
 * status 300.
 */
package jp.co.seltador.menuranking.datamanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import jp.co.seltador.menuranking.A120_EditPhoto;
import jp.co.seltador.menuranking.command.model.InGetVote;
import jp.co.seltador.menuranking.command.model.InPutUserLogin;
import jp.co.seltador.menuranking.command.model.InPutVote;
import jp.co.seltador.menuranking.command.model.PutVote;
import jp.co.seltador.menuranking.command.model.VoteInfo;
import jp.co.seltador.menuranking.command.model.VoteInfoList;
import jp.co.seltador.menuranking.common.connect.ConnectionURL;
import jp.co.seltador.menuranking.common.database.SharedPreferencesDB;
import jp.co.seltador.menuranking.common.util.Constant;
import jp.co.seltador.menuranking.common.util.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.StubServer;

/**
 * The app's own data managers, and the ConnectionURL they send through, against the replacement server in stubs/,
 * started in-process.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DataManagersAgainstStubServerTest {

    /**
     * Every delegate here adds one entry per callback, and next() takes them one at a time, so
     * requests are awaited in the order they were started.
     */
    private final LinkedBlockingQueue<Object> results = new LinkedBlockingQueue<Object>();

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    /**
     * This returns "timeout" instead of null after twenty seconds, so a missing callback shows as
     * a failed comparison, or as a ClassCastException in the helpers that cast, rather than a
     * NullPointerException.
     */
    private Object next() throws InterruptedException {
        Object result = results.poll(20, TimeUnit.SECONDS);
        return result == null ? "timeout" : result;
    }

    private String[] login(String id, String password) throws Exception {
        PutUserLoginDataManager manager = new PutUserLoginDataManager();
        manager.setDelegate(new PutUserLoginDataManager.PutUserLoginDataManagerDelegate() {
            @Override
            public void PutUserLogineDataManagerDidFinish(PutUserLoginDataManager dm, String[] msg) {
                results.add(msg);
            }

            @Override
            public void PutUserLoginManagerDidFail(PutUserLoginDataManager dm, String errorMessage) {
                results.add("fail:" + errorMessage);
            }
        });
        manager.setInUserLogin(new InPutUserLogin(id, password));
        manager.login();
        // The failure callback queues a String, which makes this cast throw; on the finish path
        // element 0 is the status, compared below with "200" and "400".
        return (String[]) next();
    }

    private Object getVotes(InGetVote in) throws Exception {
        GetVoteInfoDataManager manager = new GetVoteInfoDataManager();
        manager.setDelegate(new GetVoteInfoDataManager.GetVoteInfoDataManagerDelegate() {
            @Override
            public void GetVoteInfoDataManagerDidFinish(GetVoteInfoDataManager dm, VoteInfoList list) {
                results.add(list);
            }

            @Override
            public void GetVoteInfoDataManagerDidFail(GetVoteInfoDataManager dm, String errorMessage) {
                results.add("fail:" + errorMessage);
            }

            @Override
            public void GetVoteInfoDataManagerDidFinishEachItem(GetVoteInfoDataManager dm, VoteInfo vote) {
            }
        });
        manager.setInGetVote(in);
        manager.getList();
        return next();
    }

    @Test
    public void loginStoresTheSessionAndTheUserFromTheCookies() throws Exception {
        assertEquals("200", login("hanako", "hanakopass")[0]);
        assertEquals("4660", Constant.USER_ID);
        assertEquals("花子", Constant.USERNAME);
        assertFalse(new SharedPreferencesDB(MyApplication.getAppContext()).getPrefToken().isEmpty());

        // A wrong password still takes the finish path, with status "400" in element 0.
        assertEquals("400", login("hanako", "wrong")[0]);
    }

    @Test
    public void aPostedVoteIsListedBack() throws Exception {
        login("taro", "taropass");
        // This is set before the post, so a bitmap is in place when PutVoteDataManager runs.
        A120_EditPhoto.editedBitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        // the posting screens encode these fields themselves before ConnectionURL encodes them again
        InPutVote in = new InPutVote(null, "g446846", null, URLEncoder.encode("Ramen Large", "UTF-8"), "0", "1", null,
                "1", "2", URLEncoder.encode("とてもうまい", "UTF-8"), null, "20131001", "4.5", null, null, null, null, "2");
        PutVoteDataManager put = new PutVoteDataManager();
        put.setDelegate(new PutVoteDataManager.PutVoteDataManagerDelegate() {
            @Override
            public void PutVoteDataManagerDidFinish(PutVoteDataManager manager, PutVote vote) {
                results.add(vote);
            }

            @Override
            public void PutVoteDataManagerDidFail(PutVoteDataManager manager, String errorMessage) {
                results.add("fail:" + errorMessage);
            }
        });
        put.setInPutVote(in);
        put.getList();
        PutVote posted = (PutVote) next();

        // The listing uses the session from the login above, and the vote posted in this test is
        // expected to be the only one listed.
        VoteInfoList list = (VoteInfoList) getVotes(new InGetVote("", "15", "1", "", "", "1", "1", "", "0:3"));
        assertEquals(1, list.getmArrVoteInfo().size());
        VoteInfo vote = list.getmArrVoteInfo().get(0);
        assertEquals(posted.getVote_id(), vote.getVote_id());
        // The listing gives back the plain text, with the test's own URL encoding undone.
        assertEquals("Ramen Large", vote.getMenu_name());
        assertEquals("とてもうまい", vote.getComment());
        // The shop name was never posted; it comes back from the shop id g446846.
        assertEquals("Ramen Taro", vote.getShop_name());
    }

    @Test
    public void anUnknownSessionReachesTheDelegateAsStatus300() throws Exception {
        // The server was restarted for this test and no login was made, so the request carries no
        // known session and the failure callback receives 300.
        assertEquals("fail:300", getVotes(new InGetVote("", "15", "1", "", "", "1", "1", "", "0:3")));
    }

    @Test
    public void aSynchronousRequestHandsTheBodyToTheDelegate() throws Exception {
        final ByteArrayOutputStream body = new ByteArrayOutputStream();
        ConnectionURL conn = new ConnectionURL();
        conn.setDelegate(new ConnectionURL.ConnectionURLDelegate() {
            public void ConnectionDidFailConnection(ConnectionURL connectionHttp, int err) {
                results.add("fail:" + err);
            }

            public void ConnectionDidFinishConnection(ConnectionURL connectionHttp) {
                results.add("finished");
            }

            public void ConnectionDidReceiveData(ConnectionURL connectionHttp, byte[] data) {
                body.write(data, 0, data.length);
            }
        });
        // The test relies on the callbacks having fired by the time connectionSynGET returns,
        // which is why the poll below does not wait.
        conn.connectionSynGET(Constant.GET_SHOP + "id=g446846&");
        assertEquals("finished", results.poll());
        // The body text is also the assertion message, so a failure shows what the server sent.
        assertTrue(body.toString("UTF-8"), body.toString("UTF-8").contains("Ramen Taro"));
    }
}
