/*
 * Builds three parsers straight from the same response text, waits, and only then sets each
 * delegate, checking that each still reports one result within ten seconds. A single queue gathers
 * the results, and each poll removes the one result it waits for. So the three checks run in
 * order, and a parser that never reports fails its own assertion rather than a later one.
 */
package jp.co.seltador.menuranking.common.prsapi;

import static org.junit.Assert.assertNotNull;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Parsers built on their data report to the delegate set afterwards, however late. */
@RunWith(RobolectricTestRunner.class)
public class ParserBaseTest {

    /**
     * A minimal response holding only a status of 200; each delegate queues its argument on either
     * success or failure, so the test does not depend on what each parser makes of it.
     */
    static final String RESPONSE = "<response><status>200</status></response>";

    final LinkedBlockingQueue<Object> results = new LinkedBlockingQueue<Object>();

    @Test
    public void aParserBuiltOnDataAnswersTheDelegateSetAfterwards() throws Exception {
        PrsGetVote vote = new PrsGetVote(RESPONSE);
        PrsGetStartUpInfo startUp = new PrsGetStartUpInfo(RESPONSE);
        PrsPutVote put = new PrsPutVote(RESPONSE);
        Thread.sleep(500); // a parse that a constructor started has ended by now
        vote.setDelegate(new PrsGetVote.PrsGetVoteDelegate() {
            public void GetItemInfoParserDidFinish(PrsGetVote parser, Object info) {
                results.add(info);
            }

            public void GetItemInfoParserDidFinishEachItem(PrsGetVote parser, Object voteinfo) {
            }

            public void GetItemInfoParserDidFail(PrsGetVote parser, String errorInfo) {
                results.add(errorInfo);
            }
        });
        // poll returns null when nothing is added within ten seconds, and assertNotNull then
        // fails.
        assertNotNull(results.poll(10, TimeUnit.SECONDS));

        startUp.setDelegate(new PrsGetStartUpInfo.PrsGetStartUpInfoDelegate() {
            public void GetStartUpInfoParserDidFinish(PrsGetStartUpInfo sender, Object obj) {
                results.add(obj);
            }

            public void GetStartUpInfoParserDidFail(PrsGetStartUpInfo sender, String msg) {
                results.add(msg);
            }
        });
        assertNotNull(results.poll(10, TimeUnit.SECONDS));

        put.setDelegate(new PrsPutVote.PrsPutVoteDelegate() {
            public void PutVoteParserDidFinish(PrsPutVote sender, Object obj) {
                results.add(obj);
            }

            public void PutVoteParserDidFail(PrsPutVote sender, String code) {
                results.add(code);
            }
        });
        assertNotNull(results.poll(10, TimeUnit.SECONDS));
    }
}
