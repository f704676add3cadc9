/*
 * Parses an XML search-condition reply, given as a String or byte array, into a list model holding
 * area and category entries plus the reply status. parseSYNC walks pull-parser events, tracking
 * the last opened tag and whether it is inside areas or categories, and fills one model per area
 * or category element. parseASYNC runs the same method on a new thread stored in prsThread.
 * Results go only to the delegate: finish with the list model, or fail with the status text or a
 * fixed code. Base-class state (isProcessing, the process tag, status) decides whether a parse
 * continues and whether callbacks fire.
 */
package jp.co.seltador.menuranking.common.prsapi;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.StringReader;

import jp.co.seltador.menuranking.command.log.DLog;
import jp.co.seltador.menuranking.command.model.ChottoguSearchCondListModel;
import jp.co.seltador.menuranking.command.model.ChottoguSearchCondModel;

import org.xmlpull.v1.XmlPullParser;

public class PrsChottoguSearchCond extends ParserBase{

    /**
     * Both callbacks run on whichever thread runs parseSYNC, so with parseASYNC they arrive on the
     * new thread, not the caller's.
     */
    public interface PrsChottoguSearchCondDelegate {

        void GetItemInfoParserDidFinish(PrsChottoguSearchCond sender, Object obj);

        void GetItemInfoParserDidFail(PrsChottoguSearchCond sender, String errCode);
    }

    private static final String TAG = "PrsChottoguSearchCond";

    private PrsChottoguSearchCondDelegate delegate;

    /**
     * Every callback site checks delegate for null, so a parse that runs with no delegate reports
     * nothing.
     */
    public void setDelegate(PrsChottoguSearchCondDelegate delegate) {
        this.delegate = delegate;
        parsePending();
    }

    public PrsChottoguSearchCond(){
    }

    /**
     * Keeps the data; parsing starts on a new thread once setDelegate is called.
     */
    public PrsChottoguSearchCond(String stringWEB){
        pendingData = stringWEB;
    }

    void parseSYNC(Object rawXMLNews) {
        if(isProcessing) cancle();

        // The tag is read once at entry; the loop and every callback compare it through
        // checkIsCurrentTag, so once that check fails the parse stops and stays silent.
        final int PROCESSING_TAG = CURENT_PROCESS_TAG;

        while(isProcessing){}

        isProcessing = true;

        ChottoguSearchCondListModel res = new ChottoguSearchCondListModel();

        ChottoguSearchCondModel itemModelArea = null;
        ChottoguSearchCondModel itemModelCategory = null;
        // 0: inside <areas>, 1: inside <categories>
        int ty = 0;

        // True from a start tag until the next end tag, so text after a closing tag, such as
        // indentation, is ignored.
        boolean isStatus = false;
        // Set by any status other than "1"; it routes later text to error handling and blocks the
        // finish callback.
        boolean isFindOutTag = false;

        String currentTag = null;

        try {
            XmlPullParser parser = Xml.newPullParser();
            // Anything not a String is cast to byte[] and decoded with the platform default
            // charset; null or another type throws inside the try and ends in the fixed fail code.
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
                                if (currentTag.equalsIgnoreCase("areas")) {
                                    ty = 0;
                                } else if(currentTag.equalsIgnoreCase("categories")) {
                                    ty = 1;
                                } else if(currentTag.equalsIgnoreCase("response")) {
                                    currentTag = null;
                                } else if(currentTag.equalsIgnoreCase("area")){
                                    // A fresh model per element; the text cases below fill
                                    // whichever one the current section (ty) selects.
                                    itemModelArea = new ChottoguSearchCondModel();
                                    DLog.e(TAG, "after new area");
                                } else if(currentTag.equalsIgnoreCase("category")){
                                    itemModelCategory = new ChottoguSearchCondModel();
                                    DLog.e(TAG, "after new category");
                                }
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        isStatus   = false;
                        currentTag = parser.getName();
                        // The finished model is appended at its closing tag, after its code, name
                        // and count text have been set.
                        if(currentTag.equalsIgnoreCase("area")){
                            res.addItemArea(itemModelArea);
                        }else if(currentTag.equalsIgnoreCase("category")){
                            res.addItemCategory(itemModelCategory);
                        }
                        break;
                    case XmlPullParser.TEXT:
                        String rawStr = parser.getText();
                        // Only the first text event after a start tag is used, because currentTag
                        // is cleared at the end of this case.
                        if (isStatus && currentTag != null && rawStr != null) {
                            DLog.e(TAG, currentTag + "  -> " + rawStr);
                            if(currentTag.equalsIgnoreCase("status")){
                                status = rawStr;
                                res.setmStatus(rawStr);

                                if(!status.equalsIgnoreCase("1")){
                                    isFindOutTag = true;
                                }

                            }else if(isFindOutTag){
                                // In error mode, <error> text becomes the error code, while <code>
                                // text fires the fail callback carrying the status string, not
                                // that code text.
                                if(currentTag.equalsIgnoreCase("error")){
                                    res.getmError().setmCode(rawStr);
                                } else

                                if(currentTag.equalsIgnoreCase("code")){
                                    DLog.e(TAG,"error message " + rawStr);

                                    if(delegate != null && isProcessing && checkIsCurrentTag(PROCESSING_TAG)){
                                        delegate.GetItemInfoParserDidFail(this, status + "");
                                    }
                                }
                            }else{
                                // Example: with status "1",
                                // <areas><area><code>A1</code><name>N</name><count>3</count></area>
                                // yields an area model with code A1, name N and count 3, added to
                                // res at </area>.
                                if(status.equalsIgnoreCase("1")){
                                    if(currentTag.equalsIgnoreCase("code") && ty == 0){
                                        itemModelArea.setmCode(rawStr);
                                    }else if(currentTag.equalsIgnoreCase("name") && ty == 0){
                                        itemModelArea.setmName(rawStr);
                                    }else if(currentTag.equalsIgnoreCase("count") && ty == 0){
                                        itemModelArea.setmCount(rawStr);
                                    } else if(currentTag.equalsIgnoreCase("code") && ty == 1){
                                        itemModelCategory.setmCode(rawStr);
                                    }else if(currentTag.equalsIgnoreCase("name") && ty == 1){
                                        itemModelCategory.setmName(rawStr);
                                    }else if(currentTag.equalsIgnoreCase("count") && ty == 1){
                                        itemModelCategory.setmCount(rawStr);
                                    }
                                }
                            }
                        }
                        currentTag = null;
                        break;
                }
                eventType = parser.next();
            }
            DLog.d(TAG, "GET_ITEM_END_DOCUMENT");
            // Finish needs no non-"1" status and rechecks isProcessing and the tag, so a parse
            // stopped early or superseded stays silent.
            if(delegate != null && isProcessing && !isFindOutTag && checkIsCurrentTag(PROCESSING_TAG)) {
                delegate.GetItemInfoParserDidFinish(this, res);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
            // Any exception, including a parse error or bad input type, reports the fixed code
            // "-3333333".
            if(delegate != null && isProcessing && checkIsCurrentTag(PROCESSING_TAG)) {
                delegate.GetItemInfoParserDidFail(this, "-3333333");
            }
        }finally {
            DLog.d(TAG, "status: " + res.getmStatus());
        }
        // Cleared only after callbacks return, so a later parseSYNC spinning on isProcessing
        // resumes once this one has fully ended.
        isProcessing = false;
    }

    /**
     * Each call starts a new thread and overwrites prsThread; if a parse is still running, the new
     * one calls cancle and waits for isProcessing to clear.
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
