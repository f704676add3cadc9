/*
 * Parses the umaso count XML response into an UmasoCount model holding req_id and umaso_count, and
 * reports the result to a PrsGetUmasoCountDelegate. Data comes through the String constructor,
 * kept in pendingData until setDelegate calls parsePending, or through parseASYNC, which runs
 * parseSYNC on a new thread. parseSYNC shares isProcessing, status and the process tag with
 * ParserBase. It records the status text, reports a failure with that status when a message
 * follows a non-200 status, and otherwise calls DidFinish at document end.
 */
package jp.co.seltador.menuranking.common.prsapi;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.StringReader;

import jp.co.seltador.menuranking.command.log.DLog;
import jp.co.seltador.menuranking.command.model.ErrorInfo;
import jp.co.seltador.menuranking.command.model.UmasoCount;

import org.xmlpull.v1.XmlPullParser;

/**
 * parse XML GetUmasoCount
 * 
 * 
 */
public class PrsGetUmasoCount extends ParserBase {
    /** This offer class tag. */
    private final static String TAG = "PrsGetUmasoCount";

    /** Delegate. */
    private PrsGetUmasoCountDelegate delegate = null;

    /** Delegate setter. */
    public void setDelegate(PrsGetUmasoCountDelegate delegate) {
        // Assigned before parsePending is called, so the delegate is in place for any pending
        // parse.
        this.delegate = delegate;
        parsePending();
    }

    /** Delegate. */
    public interface PrsGetUmasoCountDelegate {
        /**
         * Parse success.
         * 
         * @param sender
         *            parser sender
         * @param obj
         *            parsed umaso count
         */
        void GetUmasoCountParserDidFinish(PrsGetUmasoCount sender, Object obj);

        /**
         * error happen.
         * 
         * @param sender
         *            parser sender
         */
        void GetUmasoCountParserDidFail(PrsGetUmasoCount sender, String msg);
    }

    public PrsGetUmasoCount() {

    }

    /**
     * Parse XML GetUmasoCount .
     * 
     * 
     * @param inputDataSource
     *            inputDataSource used for parse XML data
     */
    public PrsGetUmasoCount(String inputDataSource) {

        // Parsing starts on a new thread once setDelegate is called.
        pendingData = inputDataSource;

    }

    /**
     * XML data parse.
     * <p>
     * This method parses XML data given as a String or byte array and
     * produces the corresponding model data.
     * </p>
     * 
     * @param inputDataSource
     *            XML data (String or byte[])
     */
    void parseSYNC(Object inputDataSource) {
        // A running parse is handed to cancle, and the empty loop spins until isProcessing goes
        // false before this call sets it again.
        if (isProcessing) {
            cancle();
        }

        // Copy of the process tag at entry; the loop and each callback check it with
        // checkIsCurrentTag.
        int PROCESSING_TAG = CURENT_PROCESS_TAG;
        while (isProcessing) {
        }

        isProcessing = true;

        String currentAttribute = null;
        // Filled from req_id and umaso_count text and passed to DidFinish only at document end.
        UmasoCount model = new UmasoCount();

        ErrorInfo error = null;
        // error falg
        boolean errFlg = false;
        // response flg
        boolean isResponse = false;

        try {

            XmlPullParser parser = Xml.newPullParser();

            // set input string or byte.
            if (inputDataSource.getClass() == String.class) {
                // Non-String input is cast to byte[] and decoded with the platform default
                // charset; other types fail with an exception caught below.
                parser.setInput(new StringReader((String) inputDataSource));
            } else {
                // parse byte[]
                byte[] _dataTemp = (byte[]) inputDataSource;
                ByteArrayInputStream _input = new ByteArrayInputStream(_dataTemp);
                parser.setInput(new InputStreamReader(_input));
            }

            // get first event
            int eventType = parser.getEventType();

            // Stops early, without a callback, once isProcessing is cleared or the tag check
            // fails.
            while (eventType != XmlPullParser.END_DOCUMENT
                    && isProcessing
                    && checkIsCurrentTag(PROCESSING_TAG)) {
                switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    DLog.d(TAG, "GET_ITEM_START_DOCUMENT");
                    break;

                case XmlPullParser.START_TAG:
                    currentAttribute = parser.getName();
                    // Set at each start tag and cleared at each end tag, so whitespace between
                    // elements never reaches the text handling.
                    isResponse = true;
                    if (currentAttribute == null) {
                        break;
                    }
                    // The response wrapper's text is skipped by clearing the name.
                    if (currentAttribute.equalsIgnoreCase("response")) {
                        currentAttribute = null;
                        break;
                    }

                    if (currentAttribute.equalsIgnoreCase("error")) {
                        error = new ErrorInfo();
                        DLog.e(TAG, "after new error");
                    }

                    break;

                case XmlPullParser.END_TAG:
                    isResponse = false;
                    currentAttribute = parser.getName();

                    // An error element's ErrorInfo is attached at its end tag; no field setters
                    // for it exist here, so it stays empty.
                    if (currentAttribute.equalsIgnoreCase("error")) {
                        model.setError(error);

                    }

                    break;

                case XmlPullParser.TEXT:
                    String node = parser.getText();
                    // parse xml data
                    if (currentAttribute != null && isResponse) {
                        // Reached only for the first text after a start tag, as currentAttribute
                        // is cleared after every text event.
                        if (node != null && currentAttribute != null) {
                            DLog.e(TAG, currentAttribute + "  -> " + node);

                            // Any status other than 200 sets errFlg for the rest of the document
                            // and blocks DidFinish.
                            if (currentAttribute.equalsIgnoreCase("status")) {
                                status = node;
                                if (status.equalsIgnoreCase("200")) {
                                } else {
                                    errFlg = true;
                                }
                            }

                            // After an error status, a message element reports failure with the
                            // status string; for status 404 DidFail receives "404". No message
                            // means no callback.
                            if (errFlg) {
                                if (currentAttribute
                                        .equalsIgnoreCase("message")) {
                                    DLog.e(TAG, "error message " + node);
                                    if (delegate != null && isProcessing
                                            && checkIsCurrentTag(PROCESSING_TAG)) {
                                        String str = "" + status;
                                        // request error
                                        delegate.GetUmasoCountParserDidFail(
                                                this, str);
                                    }
                                }
                            } else {

                                // Values are kept only while status holds 200, so the status
                                // element must come first.
                                if (status.equalsIgnoreCase("200")) {
                                    if (currentAttribute
                                            .equalsIgnoreCase("req_id")) {
                                        model.setReq_id(node);
                                    } else if (currentAttribute
                                            .equalsIgnoreCase("umaso_count")) {
                                        // The count is stored as the raw text; for example a
                                        // umaso_count element with text 12 stores "12".
                                        model.setUmaso_count(node);

                                    }
                                }
                            }
                        }
                    }
                    // Cleared so that one element's value is stored at most once.
                    currentAttribute = null;
                    break;

                default:
                    break;
                }

                eventType = parser.next();
            }

            DLog.d(TAG, "GET_ITEM_END_DOCUMENT");
            // Success needs a normal end of document, no error status, and a still-current process
            // tag.
            if (delegate != null && isProcessing && !errFlg
                    && checkIsCurrentTag(PROCESSING_TAG)) {
                // success
                delegate.GetUmasoCountParserDidFinish(this, model);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            if (delegate != null && isProcessing
                    && checkIsCurrentTag(PROCESSING_TAG)) {

                // A fixed code marks a parse exception rather than a server status.
                delegate.GetUmasoCountParserDidFail(this, "-3333333");
            }
        } finally {
            // Runs on success and on exception, logging whatever values were read.
            DLog.d(TAG, "req_id: " + model.getReq_id());
            DLog.d(TAG, "umaso_count: " + model.getUmaso_count());
        }

        // Released on both paths, so a waiting parseSYNC call can go on.
        isProcessing = false;
    }

    /**
     * XML data parse(asynchronous).
     * <p>
     * This method is encapsulated method after the synchronization method, this
     * method will cause new thread incoming parameters using said synchronous
     * method deal with the problem.
     * </p>
     * 
     * @param inputDataSource
     *            XML data (String or byte[])
     */
    public void parseASYNC(final Object inputDataSource) {
        // The parse runs on a new thread stored in prsThread, and delegate callbacks come from
        // that thread.
        prsThread = new Thread(new Runnable() {
            public void run() {

                PrsGetUmasoCount.this.parseSYNC(inputDataSource);

            }
        });
        prsThread.start();

    }
}
