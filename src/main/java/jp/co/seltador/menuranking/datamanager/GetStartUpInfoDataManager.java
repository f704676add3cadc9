/*
 * Fetches start-up information, either from the server or from a preloaded object, and hands the
 * parsed StartUpInfo to a delegate. getList starts a run, and connection() then either posts the
 * request fields or, when no request input is set, parses mData directly. Response chunks collect
 * in the inherited data buffer until ConnectionDidFinishConnection passes them to a new
 * PrsGetStartUpInfo parser. The parser's finish or fail callback reports to the delegate and
 * clears data, lastParser and lastConn. A connection failure reports its numeric error code only
 * while the run is still current.
 */
package jp.co.seltador.menuranking.datamanager;

import java.util.HashMap;

import jp.co.seltador.menuranking.command.log.DLog;
import jp.co.seltador.menuranking.command.model.InGetStartUpInfo;
import jp.co.seltador.menuranking.command.model.StartUpInfo;
import jp.co.seltador.menuranking.common.connect.ConnectionURL;
import jp.co.seltador.menuranking.common.connect.ProcessCommand;
import jp.co.seltador.menuranking.common.prsapi.PrsGetStartUpInfo;
import jp.co.seltador.menuranking.common.util.Constant;
import jp.co.seltador.menuranking.common.util.Util;

public class GetStartUpInfoDataManager extends DataManagerBase implements
        PrsGetStartUpInfo.PrsGetStartUpInfoDelegate,
        ConnectionURL.ConnectionURLDelegate {

    private static final String TAG = "GetStartUpInfoDataManager";
    private InGetStartUpInfo inGetStartUpInfo;

    /**
     * Preloaded payload, set by the one-argument constructor or setmData; it is parsed instead of
     * contacting the server when inGetStartUpInfo is null.
     */
    private Object mData;

    /**
     * Holds the last parsed result, so getStartUpInfo returns it after the delegate has been told.
     */
    private StartUpInfo startUpInfo;
    /**
     * Must be set before getList, because both parser callbacks call it directly.
     */
    GetStartUpInfoDataManagerDelegate delegate;

    public interface GetStartUpInfoDataManagerDelegate {
        void GetStartUpInfoDataManagerDidFinish(GetStartUpInfoDataManager dataManager, StartUpInfo startUpInfo);

        void GetStartUpInfoDataManagerDidFail(GetStartUpInfoDataManager dataManager, String errorMessage);
    }

    public GetStartUpInfoDataManager() {
    }

    public GetStartUpInfoDataManager(Object data) {
        this.mData = data;
    }

    @Override
    public void GetStartUpInfoParserDidFinish(PrsGetStartUpInfo parser,
                                              Object model) {

        // The result is stored before the delegate is notified, so getStartUpInfo already returns
        // it inside the callback.
        this.startUpInfo = (StartUpInfo) model;

        delegate.GetStartUpInfoDataManagerDidFinish(this,
                (StartUpInfo) model);
        // Dropping the buffer and references ends the run; the next connection() allocates a fresh
        // buffer.
        data = null;
        lastParser = null;
        lastConn = null;
    }

    @Override
    public void GetStartUpInfoParserDidFail(PrsGetStartUpInfo parser,
                                            String errorMessage) {

        DLog.e(TAG, "error DataManager");

        delegate.GetStartUpInfoDataManagerDidFail(this, errorMessage);

        data = null;
        lastParser = null;
        lastConn = null;
    }

    @Override
    public void ConnectionDidFinishConnection(ConnectionURL PIconnectionURL) {
        // A parser still attached from an earlier response is cancelled, so only the newest parse
        // reports back.
        if (lastParser != null) {
            ((PrsGetStartUpInfo) lastParser).cancle();
        }
        PrsGetStartUpInfo parser = new PrsGetStartUpInfo();

        lastParser = parser;
        getTokenFromHeader();

        parser.setDelegate(this);
        parser.parseASYNC(data);

        // Only the connection reference is cleared here; lastParser stays set until the parser
        // calls back.
        lastConn = null;
    }

    @Override
    public void ConnectionDidFailConnection(ConnectionURL PIconnectionURL,
                                            int ErrorCode) {
        DLog.e("CONNECTION", "FAIL");
        // A delegate must exist, the run must still be marked active, and PROCESSING_TAG must pass
        // checkIsCurrentTag; the code goes out as decimal text, so 500 becomes "500".
        if (delegate != null && isProcessing && checkIsCurrentTag(PROCESSING_TAG)) {
            delegate.GetStartUpInfoDataManagerDidFail(this, ErrorCode + "");
        }
        isProcessing = false;
        data = null;
        cancle();

    }

    @Override
    public void ConnectionDidReceiveData(ConnectionURL PIconnectionURL,
                                         byte[] responseData) {
        // Each chunk replaces data with its join onto the buffer, which connection() starts empty,
        // so chunks of 3 and 5 bytes leave 8 bytes for the parser.
        data = Util.appendByteArrays(data, responseData);

    }

    /**
     * Cancels any active run and records the current tag for the failure check. It then waits
     * until isProcessing reads false before marking a new run and connecting.
     */
    public void getList() {
        if (isProcessing) {
            cancle();
        }
        PROCESSING_TAG = CURENT_PROCESS_TAG;
        while (isProcessing);
        isProcessing = true;
        connection();
    }

    private void connection() {
        // Non-null request input selects the network path; otherwise the stored mData is parsed
        // with no request at all.
        if (inGetStartUpInfo != null) {
            data = new byte[0];

            // The previous connection is cancelled so that only the new one feeds the buffer.
            if (lastConn != null) {
                lastConn.cancle();
            }
            ConnectionURL conn = new ConnectionURL();
            lastConn = conn;
            conn.setDelegate(this);
            conn.setGzipEnable(true);

            // The four input fields are sent as POST parameters to the start-up endpoint.
            HashMap<String, String> hashMapPram = new HashMap<String, String>();

            ProcessCommand.putString(hashMapPram, "req_id", inGetStartUpInfo.getmReqId());
            ProcessCommand.putString(hashMapPram, "keyid", inGetStartUpInfo.getmKeyId());
            ProcessCommand.putString(hashMapPram, "app_ver", inGetStartUpInfo.getmAppVer());
            ProcessCommand.putString(hashMapPram, "os_kind", inGetStartUpInfo.getmOsKind());

            conn.connectionASynPOST(Constant.GET_START_UP_INFO, hashMapPram);

        } else {

            // This local parser is not recorded in lastParser, so a later response cannot cancel
            // it; its callbacks still reach the delegate.
            PrsGetStartUpInfo startUpInfo = new PrsGetStartUpInfo();
            startUpInfo.setDelegate(this);

            startUpInfo.parseASYNC(mData);
        }

    }

    public PrsGetStartUpInfo model;

    public PrsGetStartUpInfo getModel() {
        return model;
    }

    public void setModel(PrsGetStartUpInfo model) {
        this.model = model;
    }

    public Object getmData() {
        return mData;
    }

    public void setmData(Object mData) {
        this.mData = mData;
    }

    public StartUpInfo getStartUpInfo() {
        return startUpInfo;
    }

    public void setStartUpInfo(StartUpInfo startUpInfo) {
        this.startUpInfo = startUpInfo;
    }

    public GetStartUpInfoDataManagerDelegate getDelegate() {
        return delegate;
    }

    public void setDelegate(GetStartUpInfoDataManagerDelegate delegate) {
        this.delegate = delegate;
    }

    public InGetStartUpInfo getInGetStartUpInfo() {
        return inGetStartUpInfo;
    }

    public void setInGetStartUpInfo(InGetStartUpInfo inGetStartUpInfo) {
        this.inGetStartUpInfo = inGetStartUpInfo;
    }

}
