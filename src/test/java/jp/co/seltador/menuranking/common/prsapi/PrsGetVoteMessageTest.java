/*
 * Parses one vote synchronously that has both a delete_status and a photo_publish_status, and
 * checks that each lands in its own field, so reading the second tag leaves the first value
 * unchanged.
 */
package jp.co.seltador.menuranking.common.prsapi;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import jp.co.seltador.menuranking.command.model.VoteMessageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The votes with shop messages that A500 lists. */
@RunWith(RobolectricTestRunner.class)
public class PrsGetVoteMessageTest {

    @Test
    public void thePhotoStatusDoesNotOverwriteTheDeleteStatus() {
        final List<VoteMessageInfo> votes = new ArrayList<VoteMessageInfo>();
        PrsGetVoteMessage parser = new PrsGetVoteMessage();
        parser.setDelegate(new PrsGetVoteMessage.PrsGetVoteMessageDelegate() {
            public void GetVoteMessageInfoParserDidFinish(PrsGetVoteMessage sender, Object model) {
            }

            public void GetVoteMessageInfoParserDidFinishEachItem(PrsGetVoteMessage sender, Object model) {
                votes.add((VoteMessageInfo) model);
            }

            public void GetVoteMessageInfoParserDidFail(PrsGetVoteMessage sender, String err_code) {
            }
        });
        // The two statuses are given different values, 0 and 2, so that one field taking the
        // other's value would show in the assertions.
        parser.parseSYNC("<response><status>200</status><vote><vote_id>101</vote_id><delete_status>0</delete_status>"
                + "<photo_publish_status>2</photo_publish_status></vote></response>");
        // votes.get(0) is the only vote element in the response.
        assertEquals("0", votes.get(0).getDelete_status());
        assertEquals("2", votes.get(0).getPhoto_publish_status());
    }
}
