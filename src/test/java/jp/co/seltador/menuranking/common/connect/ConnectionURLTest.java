package jp.co.seltador.menuranking.common.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;

import jp.co.seltador.menuranking.common.util.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StubServer;

/** ConnectionURL's own requests against the replacement server in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionURLTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    @Test
    public void aSynchronousGetHandsTheBodyToTheDelegate() throws Exception {
        final ByteArrayOutputStream body = new ByteArrayOutputStream();
        final StringBuilder ends = new StringBuilder();
        ConnectionURL conn = new ConnectionURL();
        conn.setDelegate(new ConnectionURL.ConnectionURLDelegate() {
            public void ConnectionDidFailConnection(ConnectionURL connectionHttp, int err) {
                ends.append("fail:").append(err);
            }

            public void ConnectionDidFinishConnection(ConnectionURL connectionHttp) {
                ends.append("finished");
            }

            public void ConnectionDidReceiveData(ConnectionURL connectionHttp, byte[] data) {
                body.write(data, 0, data.length);
            }
        });
        conn.connectionSynGET(Constant.GET_SHOP + "id=g446846&");
        assertEquals("finished", ends.toString());
        assertTrue(body.toString("UTF-8"), body.toString("UTF-8").contains("Ramen Taro"));
    }
}
