/*
 * Parses the XML reply to a vote deletion, given as a String or byte array, into a DeleteVote
 * holding the status and, when the status is "200", the req_id. parseSYNC follows the same pattern
 * as PrsChottoguSearchCond: a tag captured at entry and isProcessing gate the loop and every
 * callback, and results go only to the delegate. Any status other than "200" makes <message> text
 * fire the fail callback and blocks the finish callback. parseASYNC runs parseSYNC on a new
 * thread.
 */
package jp.co.seltador.menuranking.common.prsapi;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.StringReader;

import jp.co.seltador.menuranking.command.log.DLog;
import jp.co.seltador.menuranking.command.model.DeleteVote;

import org.xmlpull.v1.XmlPullParser;

public class PrsDeleteVote extends ParserBase{

    public interface PrsDeleteVoteDelegate {

        void DeleteVoteParserDidFinish(PrsDeleteVote sender, Object obj);

        void DeleteVoteParserDidFail(PrsDeleteVote sender, String errCode);
    }

    private static final String TAG = "PrsDeleteVote";

    private PrsDeleteVoteDelegate delegate;

    public void setDelegate(PrsDeleteVoteDelegate delegate) {
        this.delegate = delegate;
        parsePending();
    }

    public PrsDeleteVote(){
    }

    /**
     * Keeps the data; parsing starts on a new thread once setDelegate is called.
     */
    public PrsDeleteVote(String stringWEB){
        pendingData = stringWEB;
    }

    void parseSYNC(Object rawXMLNews) {
        if(isProcessing) cancle();

        // The process tag is captured once; if checkIsCurrentTag later fails for it, the loop ends
        // and no callback fires.
        final int PROCESSING_TAG = CURENT_PROCESS_TAG;

        while(isProcessing){}

        isProcessing = true;

        DeleteVote res = new DeleteVote();

        boolean isStatus = false;
        boolean isFindOutTag = false;

        String currentTag = null;

        try {
            XmlPullParser parser = Xml.newPullParser();
            // Non-String input is cast to byte[] and decoded with the default charset; null or any
            // other type throws and ends in the fixed fail code.
            if(rawXMLNews.getClass() != String.class){
                final ByteArrayInputStream inStream = new ByteArrayInputStream((byte[])rawXMLNews);
                final InputStreamReader inStreamReader =  new InputStreamReader(inStream);
                parser.setInput(inStreamReader);
            }else{
                final StringReader inStream = new StringReader((String)rawXMLNews);
                parser.setInput(inStream);
            }

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT && isProcessing && checkIsCurrentTag(PROCESSING_TAG)) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        DLog.d(TAG, "GET_ITEM_START_DOCUMENT");
                        break;
                    case XmlPullParser.START_TAG:
                        currentTag = parser.getName();
                        isStatus   = true;
                        {
                            if(currentTag != null){
                                if(currentTag.equalsIgnoreCase("response")) {
                                    // Clearing the tag drops any text directly inside <response>.
                                    currentTag = null;
                                }
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        isStatus   = false;
                        // Nothing is built at closing tags; clearing isStatus makes the text that
                        // follows one, such as indentation, be ignored.
                        currentTag = parser.getName();
                        break;
                    case XmlPullParser.TEXT:
                        String rawStr = parser.getText();
                        // Only the first text after a start tag counts, since currentTag is
                        // cleared at the end of this case.
                        if (isStatus && currentTag != null && rawStr != null) {
                            DLog.e(TAG, currentTag + "  -> " + rawStr);
                            if(currentTag.equalsIgnoreCase("status")){
                                status = rawStr;
                                res.getError().setStatus(status);

                                // Example: status "404" sets error mode, and a later <message>
                                // text then fires the fail callback with "404", not the message
                                // text.
                                if(!status.equalsIgnoreCase("200")){
                                    isFindOutTag = true;
                                }

                            }else if(isFindOutTag){
                                if(currentTag.equalsIgnoreCase("message")){
                                    DLog.e(TAG,"error message " + rawStr);

                                    if(delegate != null && isProcessing && checkIsCurrentTag(PROCESSING_TAG)){
                                        delegate.DeleteVoteParserDidFail(this, status + "");
                                    }
                                }
                            }else {
                                // With status "200", <req_id> text is the only value kept; other
                                // tags are skipped.
                                if(status.equalsIgnoreCase("200")&& currentTag.equalsIgnoreCase("req_id")){
                                    res.setReq_id(rawStr);
                                }
                            }
                        }
                        currentTag = null;
                        break;
                }
                eventType = parser.next();
            }
            DLog.d(TAG, "GET_ITEM_END_DOCUMENT");
            // Finish needs no error status and a parse still current, so an error reply yields
            // only the fail callback.
            if(delegate != null && isProcessing && !isFindOutTag && checkIsCurrentTag(PROCESSING_TAG)) {
                delegate.DeleteVoteParserDidFinish(this, res);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
            // Any exception reports the fixed code "-3333333".
            if(delegate != null && isProcessing && checkIsCurrentTag(PROCESSING_TAG)) {
                delegate.DeleteVoteParserDidFail(this, "-3333333");
            }
        }
        // Cleared after callbacks return, letting a later parse waiting on isProcessing proceed.
        isProcessing = false;
    }

    /**
     * Each call starts a fresh thread and replaces prsThread; callbacks then arrive on that
     * thread.
     */
    public void parseASYNC(final Object rawXMLNews) {
        prsThread = new Thread(new Runnable() {
            @Override
            public void run() {
                parseSYNC(rawXMLNews);
            }
        });

        prsThread.start();
    }
}
