/*
 * Deletes a vote through the server and reports the parsed result to a delegate. getList() cancels
 * any running request, snapshots the tag and calls connection(). connection() either POSTs the
 * InDeleteVote fields to Constant.DELETE_VOTE or, when no input is set, parses mData locally.
 * Bytes collect in data until the connection finishes; then the headers are scanned for tokens and
 * PrsDeleteVote parses the bytes asynchronously. Its finish or fail callback forwards the result
 * to the delegate and clears the stored state.
 */
package jp.co.seltador.menuranking.datamanager;

import java.util.HashMap;

import jp.co.seltador.menuranking.command.log.DLog;
import jp.co.seltador.menuranking.command.model.SeltadorObject;
import jp.co.seltador.menuranking.command.model.InDeleteVote;
import jp.co.seltador.menuranking.common.connect.ConnectionURL;
import jp.co.seltador.menuranking.common.connect.ProcessCommand;
import jp.co.seltador.menuranking.common.prsapi.PrsDeleteVote;
import jp.co.seltador.menuranking.common.util.Constant;
import jp.co.seltador.menuranking.common.util.Util;

public class DeleteVoteDataManager extends DataManagerBase implements ConnectionURL.ConnectionURLDelegate,
        PrsDeleteVote.PrsDeleteVoteDelegate {
    private SeltadorObject seltadorObject;
    DeleteVoteDataManagerDelegate delegate;
    public PrsDeleteVote model;
    private Object mData;
    private InDeleteVote inDeleteVote;

    public DeleteVoteDataManager(){}

    public DeleteVoteDataManager(Object data) {
        super();
        mData = data;
    }

    @Override
    public void ConnectionDidFinishConnection(ConnectionURL PIconnectionURL) {
        // Stops a parser left over from an earlier response before a new one is started.
        if(lastParser!=null){
            ((PrsDeleteVote)lastParser).cancle();
        }
        PrsDeleteVote parser = new PrsDeleteVote();
        lastParser = parser;
        // Runs before lastConn is cleared below, since it reads that connection's headers.
        getTokenFromHeader();
        parser.setDelegate(this);
        parser.parseASYNC(data);
        lastConn = null;
    }

    @Override
    public void ConnectionDidFailConnection(ConnectionURL PIconnectionURL, int ErrorCode) {
        DLog.e("CONNECTION", "FAIL");
        // A failure is reported only for the request that is still current. If a cancel raised
        // CURENT_PROCESS_TAG after getList took its snapshot, say from 3 to 4, the stale failure
        // is dropped silently.
        if (delegate != null && isProcessing && checkIsCurrentTag(PROCESSING_TAG)) {
            delegate.DeleteVoteDataManagerDidFail(DeleteVoteDataManager.this, "" + ErrorCode);
        }
        isProcessing = false;
        data = null;
        // cancle() then clears the connection and parser and raises the tag counter.
        cancle();
    }

    @Override
    public void ConnectionDidReceiveData(ConnectionURL PIconnectionURL, byte[] responseData) {
        // Appends each chunk; connection() starts data as an empty array.
        data = Util.appendByteArrays(data, responseData);
    }

    /**
     * The cancel comes first so that the tag snapshot takes the counter value after that cancel.
     */
    public void getList(){
        if(isProcessing){
            cancle();
        }
        PROCESSING_TAG = CURENT_PROCESS_TAG;
        while(isProcessing){};
        isProcessing = true;
        connection();
    }

    private void connection(){
        if (inDeleteVote != null) {
            // Starts a fresh buffer for each request so no bytes from an earlier response are
            // mixed in.
            data = new byte[0];
            if(lastConn!=null){
                lastConn.cancle();
            }
            ConnectionURL conn = new ConnectionURL();
            lastConn = conn;
            conn.setDelegate(this);
            conn.setGzipEnable(true);
            HashMap<String, String> hashMapPram = new HashMap<String, String>();
            // Server parameter names, each filled from the matching InDeleteVote getter.
            ProcessCommand.putString(hashMapPram, "gUserCookie", inDeleteVote.getmGUserCookie());
            ProcessCommand.putString(hashMapPram, "req_id", inDeleteVote.getmReqId());
            ProcessCommand.putString(hashMapPram, "keyid", inDeleteVote.getmKeyId());
            ProcessCommand.putString(hashMapPram, "vote_id", inDeleteVote.getmVoteId());

            conn.connectionASynPOST(Constant.DELETE_VOTE, hashMapPram);
        }else{
            // No network call here: mData is parsed directly. Since lastParser is not set,
            // cancle() cannot stop this parser.
            PrsDeleteVote parser = new PrsDeleteVote();
            parser.setDelegate(this);
            parser.parseASYNC(mData);
        }
    }

    /**
     * @return the delegate
     */
    public DeleteVoteDataManagerDelegate getDelegate() {
        return delegate;
    }

    /**
     * @param delegate the delegate to set
     */
    public void setDelegate(DeleteVoteDataManagerDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * @return the model
     */
    public PrsDeleteVote getModel() {
        return model;
    }

    /**
     * @param model the model to set
     */
    public void setModel(PrsDeleteVote model) {
        this.model = model;
    }

    /**
     * @return the mData
     */
    public Object getmData() {
        return mData;
    }

    /**
     * @param mData the mData to set
     */
    public void setmData(Object mData) {
        this.mData = mData;
    }

    /**
     * @return the seltadorObject
     */
    public SeltadorObject getSeltadorObject() {
        return seltadorObject;
    }

    /**
     * @param seltadorObject the seltadorObject to set
     */
    public void setSeltadorObject(SeltadorObject seltadorObject) {
        this.seltadorObject = seltadorObject;
    }

    /**
     * @return the inDeleteVote
     */
    public InDeleteVote getInDeleteVote() {
        return inDeleteVote;
    }

    /**
     * @param inDeleteVote the inDeleteVote to set
     */
    public void setInDeleteVote(InDeleteVote inDeleteVote) {
        this.inDeleteVote = inDeleteVote;
    }

    @Override
    public void DeleteVoteParserDidFinish(PrsDeleteVote parser, Object model) {
        // Keeps the result in seltadorObject before notifying. A delegate must be set, because it
        // is called without a null check.
        seltadorObject = (SeltadorObject)model;
        delegate.DeleteVoteDataManagerDidFinish(this, (SeltadorObject)model);
        data = null;
        lastParser = null;
        lastConn = null;
    }

    @Override
    public void DeleteVoteParserDidFail(PrsDeleteVote parser,
            String errorMessage) {
        DLog.e("SON", "error DataManager");
        // Needs a delegate, as the finish callback does. State is cleared afterwards so the next
        // getList starts empty.
        delegate.DeleteVoteDataManagerDidFail(this, errorMessage);
        data = null;
        lastParser = null;
        lastConn = null;
    }

    public interface DeleteVoteDataManagerDelegate {

        public void DeleteVoteDataManagerDidFinish(DeleteVoteDataManager dataManager, SeltadorObject seltadorObject);
        public void DeleteVoteDataManagerDidFail(DeleteVoteDataManager dataManager, String errorMessage);

    }
}
