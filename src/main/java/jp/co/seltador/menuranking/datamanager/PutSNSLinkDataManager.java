/*
 * Sends one of three SNS-link requests by POST to Constant.SNS_LINK and hands the parsed
 * SNSLinkListModel, or an error text, to a PutSNSLinkDataManagerDelegate. checkSNS, PostTW and
 * uploadFB each take over the state inherited from DataManagerBase: isProcessing, PROCESSING_TAG,
 * the data buffer, lastConn and lastParser. Each opens a ConnectionURL that calls back into this
 * object, collects the response bytes and, on completion, gives them to a PrsPutSNSLink parser
 * whose callbacks report to the delegate. When the matching input model is null, nothing is sent
 * and mData is parsed instead.
 */
package jp.co.seltador.menuranking.datamanager;

import java.util.HashMap;

import jp.co.seltador.menuranking.command.log.DLog;
import jp.co.seltador.menuranking.command.model.InPutSNSLink;
import jp.co.seltador.menuranking.command.model.InPutSNSLinkFB;
import jp.co.seltador.menuranking.command.model.SNSLinkListModel;
import jp.co.seltador.menuranking.common.connect.ConnectionURL;
import jp.co.seltador.menuranking.common.connect.ProcessCommand;
import jp.co.seltador.menuranking.common.prsapi.PrsPutSNSLink;
import jp.co.seltador.menuranking.common.util.Constant;
import jp.co.seltador.menuranking.common.util.Util;

public class PutSNSLinkDataManager extends DataManagerBase implements
        PrsPutSNSLink.PrsPutSNSLinkDelegate, ConnectionURL.ConnectionURLDelegate {

    /**
     * Input for checkSNS; when it is null, checkSNS parses mData instead of connecting.
     */
    private InPutSNSLink inSNSLink;
    /**
     * Input shared by PostTW and uploadFB; each of them parses mData instead when this is null.
     */
    private InPutSNSLinkFB inSNSLinkFB;
    public PrsPutSNSLink model;

    /**
     * Preloaded response handed straight to the parser when no input model is set; it comes from
     * the one-argument constructor or from setmData.
     */
    private Object mData;

    /**
     * Receiver of every result and failure; the parser callbacks call it without a null check, so
     * it must be set before a request finishes.
     */
    PutSNSLinkDataManagerDelegate delegate;

    public interface PutSNSLinkDataManagerDelegate {
        public void PutSNSLinkeDataManagerDidFinish(
                PutSNSLinkDataManager dataManager, SNSLinkListModel model);

        public void PutSNSLinkManagerDidFail(PutSNSLinkDataManager dataManager,
                String errorMessage);
    }

    public PutSNSLinkDataManager() {
    }

    public PutSNSLinkDataManager(Object data) {
        this.mData = data;
    }

    /**
     * Forwards the parsed object, which the cast requires to be an SNSLinkListModel. It then drops
     * the response buffer, the parser and the connection references so the next request starts
     * without them. isProcessing is left as it is.
     */
    @Override
    public void PutSNSLinkParserDidFinish(PrsPutSNSLink parser, Object model) {
        delegate.PutSNSLinkeDataManagerDidFinish(this, (SNSLinkListModel) model);
        data = null;
        lastParser = null;
        lastConn = null;
        return;
    }

    @Override
    public void PutSNSLinkParserDidFail(PrsPutSNSLink parser,
            String errorMessage) {

        DLog.e("SON", "error DataManager");
        delegate.PutSNSLinkManagerDidFail(this, errorMessage);
        data = null;
        lastParser = null;
        lastConn = null;
    }

    /**
     * Runs once the whole response is in data. Any older parser still held in lastParser is
     * cancelled. The new parser is stored as lastParser before getTokenFromHeader runs and parsing
     * starts. lastConn is dropped because this connection has ended.
     */
    @Override
    public void ConnectionDidFinishConnection(ConnectionURL connectionURL) {
        if (lastParser != null)
            ((PrsPutSNSLink) lastParser).cancle();

        PrsPutSNSLink parser = new PrsPutSNSLink();
        lastParser = parser;

        getTokenFromHeader();
        parser.setDelegate(this);
        // Logs the raw body, decoded with the platform default charset.
        DLog.e("SON SNS", new String(data));
        parser.parseASYNC(data);

        lastConn = null;
        return;
    }

    /**
     * Reports only when a delegate is set, isProcessing is true and checkIsCurrentTag accepts
     * PROCESSING_TAG. The error code becomes the message text, so code 500 arrives as "500". The
     * flag reset, buffer reset and cancle run whether or not anything was reported.
     */
    @Override
    public void ConnectionDidFailConnection(ConnectionURL connectionURL,
            int ErrorCode) {

        DLog.e("CONNECTION", "FAIL");
        if ((delegate != null) && isProcessing
                && checkIsCurrentTag(PROCESSING_TAG))
            delegate.PutSNSLinkManagerDidFail(this, "" + ErrorCode);
        isProcessing = false;
        data = null;
        this.cancle();
        return;
    }

    /**
     * A response may arrive in several chunks, so each one is joined onto the buffer that the
     * start methods reset to an empty array.
     */
    @Override
    public void ConnectionDidReceiveData(ConnectionURL connectionURL,
            byte[] responseData) {
        data = Util.appendByteArrays(data, responseData);
        return;
    }

    /**
     * Starts a link check using func, service_code and ckey from inSNSLink.
     */
    public void checkSNS() {

        // A running request is cancelled first. PROCESSING_TAG is then stamped, and the loop
        // blocks until isProcessing is false before this request marks itself as running.
        if (isProcessing)
            this.cancle();
        PROCESSING_TAG = CURENT_PROCESS_TAG;
        while (isProcessing)
            ;
        isProcessing = true;

        if (inSNSLink != null) {
            // Empty start buffer for ConnectionDidReceiveData to append to. Any previous
            // connection is cancelled before the new one replaces it in lastConn.
            data = new byte[0];

            if (lastConn != null)
                lastConn.cancle();

            ConnectionURL conn = new ConnectionURL();
            lastConn = conn;
            conn.setDelegate(this);
            // Every request this class sends has gzip enabled.
            conn.setGzipEnable(true);

            HashMap<String, String> hashMapPram = new HashMap<String, String>();
            ProcessCommand.putString(hashMapPram, "func", inSNSLink.getmFunc());
            ProcessCommand.putString(hashMapPram, "service_code",
                    inSNSLink.getmService_code());
            ProcessCommand.putString(hashMapPram, "ckey", inSNSLink.getmCkey());

            conn.connectionASynPOST(Constant.SNS_LINK, hashMapPram);
        } else {
            // No connection is made here: the parser reads mData, so the result still arrives
            // through PutSNSLinkParserDidFinish or PutSNSLinkParserDidFail. This parser is not
            // stored in lastParser.
            PrsPutSNSLink putBase = new PrsPutSNSLink();
            putBase.setDelegate(this);
            putBase.parseASYNC(mData);
        }
        return;
    }

    /**
     * Same cancel, tag, wait and connect sequence as checkSNS, but it reads inSNSLinkFB and sends
     * func, message and ckey.
     */
    public void PostTW() {

        if (isProcessing)
            this.cancle();
        PROCESSING_TAG = CURENT_PROCESS_TAG;
        while (isProcessing)
            ;
        isProcessing = true;

        if (inSNSLinkFB != null) {
            data = new byte[0];

            if (lastConn != null)
                lastConn.cancle();

            ConnectionURL conn = new ConnectionURL();
            lastConn = conn;
            conn.setDelegate(this);
            conn.setGzipEnable(true);

            HashMap<String, String> hashMapPram = new HashMap<String, String>();
            ProcessCommand.putString(hashMapPram, "func", inSNSLinkFB.getmFunc());
            ProcessCommand.putString(hashMapPram, "message",
                    inSNSLinkFB.getmMessage());
            ProcessCommand.putString(hashMapPram, "ckey", inSNSLinkFB.getmCkey());

            conn.connectionASynPOST(Constant.SNS_LINK, hashMapPram);
        } else {
            PrsPutSNSLink putBase = new PrsPutSNSLink();
            putBase.setDelegate(this);
            putBase.parseASYNC(mData);
        }
        return;
    }

    /**
     * Same sequence as PostTW, with two more fields taken from inSNSLinkFB: newline_word and
     * image_path.
     */
    public void uploadFB() {

        if (isProcessing)
            this.cancle();
        PROCESSING_TAG = CURENT_PROCESS_TAG;
        while (isProcessing)
            ;
        isProcessing = true;

        if (inSNSLinkFB != null) {
            data = new byte[0];

            if (lastConn != null)
                lastConn.cancle();

            ConnectionURL conn = new ConnectionURL();
            lastConn = conn;
            conn.setDelegate(this);
            conn.setGzipEnable(true);

            HashMap<String, String> hashMapPram = new HashMap<String, String>();
            ProcessCommand
                    .putString(hashMapPram, "func", inSNSLinkFB.getmFunc());
            ProcessCommand.putString(hashMapPram, "message",
                    inSNSLinkFB.getmMessage());
            ProcessCommand.putString(hashMapPram, "newline_word",
                    inSNSLinkFB.getmNewLine_Word());
            ProcessCommand.putString(hashMapPram, "image_path",
                    inSNSLinkFB.getmImage_Path());
            ProcessCommand.putString(hashMapPram, "ckey", inSNSLinkFB.getmCkey());

            conn.connectionASynPOST(Constant.SNS_LINK, hashMapPram);
        } else {
            PrsPutSNSLink putBase = new PrsPutSNSLink();
            putBase.setDelegate(this);
            putBase.parseASYNC(mData);
        }
        return;
    }

    public PutSNSLinkDataManagerDelegate getDelegate() {
        return delegate;
    }

    public void setDelegate(PutSNSLinkDataManagerDelegate delegate) {
        this.delegate = delegate;
    }

    public Object getmData() {
        return mData;
    }

    public void setmData(Object mData) {
        this.mData = mData;
    }

    public PrsPutSNSLink getModel() {
        return model;
    }

    public void setModel(PrsPutSNSLink model) {
        this.model = model;
    }

    public InPutSNSLink getInSNSLink() {
        return inSNSLink;
    }

    public void setInSNSLink(InPutSNSLink inSNSLink) {
        this.inSNSLink = inSNSLink;
    }

    public InPutSNSLinkFB getInSNSLinkFB() {
        return inSNSLinkFB;
    }

    public void setInSNSLinkFB(InPutSNSLinkFB inSNSLinkFB) {
        this.inSNSLinkFB = inSNSLinkFB;
    }

}
