package jp.co.seltador.menuranking.twicca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import jp.co.seltador.menuranking.command.base.TabGroupActivity;
import jp.co.seltador.menuranking.common.util.Constant;
import jp.co.seltador.menuranking.host.TwiccaExample;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.StubServer;

/** Twicca's upload job: a shared picture goes through the app's post flow and the vote URL goes back. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TwiccaUploadTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    @After
    public void stopServer() {
        StubServer.stop();
        // the app keeps these for the process; later tests in this JVM start as a normal launch
        TwiccaData.VALID = false;
        TabGroupActivity.startCamOrAlbumfromActivity = "";
    }

    @Test
    public void sharedPictureIsPostedAndTheVoteUrlGoesBack() throws Exception {
        Activity receiver = TwiccaExample.share(TwiccaExample.picture());

        assertTrue(receiver.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(receiver).getResultCode());
        String url = shadowOf(receiver).getResultIntent().getDataString();
        assertEquals("http://" + Constant.SERVER_HOST + "/web/vote/101", url);
        assertTrue(TwiccaData.END);
        // the server published the vote with the typed menu and comment under the seed user
        try (InputStream in = new URL(url).openStream()) {
            String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page, page.contains(TwiccaExample.MENU) && page.contains("Taro: " + TwiccaExample.COMMENT));
        }
    }
}
