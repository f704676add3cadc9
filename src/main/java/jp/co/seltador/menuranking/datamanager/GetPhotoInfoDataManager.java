/*
 * Fetches a list of photo entries from the server and streams them to a delegate as they are
 * parsed. getList() cancels any running request, snapshots the tag and calls connection().
 * connection() POSTs the InGetPhotoInfoList search fields to Constant.GET_PHOTO_LIST or, when no
 * input is set, parses mData locally. Response chunks collect in data until the connection
 * finishes. Then the token headers are read and PrsGetPhotoGrnList parses the bytes, reporting
 * each item and then the whole list, or a failure, through the delegate.
 */
package jp.co.seltador.menuranking.datamanager;

import java.util.HashMap;

import jp.co.seltador.menuranking.command.log.DLog;
import jp.co.seltador.menuranking.command.model.InGetPhotoInfoList;
import jp.co.seltador.menuranking.command.model.PhotoInfo;
import jp.co.seltador.menuranking.command.model.PhotoInfoList;
import jp.co.seltador.menuranking.common.connect.ConnectionURL;
import jp.co.seltador.menuranking.common.connect.ProcessCommand;
import jp.co.seltador.menuranking.common.prsapi.PrsGetPhotoGrnList;
import jp.co.seltador.menuranking.common.util.Constant;
import jp.co.seltador.menuranking.common.util.Util;

public class GetPhotoInfoDataManager extends DataManagerBase implements PrsGetPhotoGrnList.PrsGetPhotoGrnDelegate,
        ConnectionURL.ConnectionURLDelegate {
    private PhotoInfoList photoInfoList;
    GetPhotoGrnInfoDataManagerDelegate delegate;
    public PrsGetPhotoGrnList model;
    private Object mData;
    private InGetPhotoInfoList mGetPhotoInfoList;

    public GetPhotoInfoDataManager(){}

    public GetPhotoInfoDataManager(Object data) {
        super();
        mData = data;
    }

    @Override
    public void GetPhotoGrnInfoParserDidFinish(PrsGetPhotoGrnList parser, Object model) {
        // Forwards the finished list, leaving lastParser and lastConn as they are, unlike the
        // failure path. The delegate must be set, because it is called without a null check.
        delegate.GetPhotoGrnInfoDataManagerDidFinish(GetPhotoInfoDataManager.this, (PhotoInfoList)model);
    }

    @Override
    public void GetPhotoGrnInfoParserDidFinishEachItem(PrsGetPhotoGrnList parser, Object model) {
        // Called for each parsed item, so the delegate can show entries before the whole list
        // arrives.
        delegate.GetPhotoGrnInfoDataManagerDidFinishEachItem(GetPhotoInfoDataManager.this, (PhotoInfo)model);
        DLog.e("SON", "GetPhotoGrnInfoDataManagerDidFinishEachItem: add item");
        // Only the raw buffer is dropped. lastParser stays set, so cancle() can still stop this
        // parser.
        data = null;
    }

    @Override
    public void GetPhotoGrnInfoParserDidFail(PrsGetPhotoGrnList parser,
            String errorMessage) {
        DLog.e("SON", "error DataManager");
        delegate.GetPhotoGrnInfoDataManagerDidFail(GetPhotoInfoDataManager.this, errorMessage);
        // Clears the buffer, parser and connection so that cancle() and the next request find
        // nothing left over.
        data = null;
        lastParser = null;
        lastConn = null;
    }

    @Override
    public void ConnectionDidFinishConnection(ConnectionURL PIconnectionURL) {
        // Stops a parser from an earlier response before a new one takes its place in lastParser.
        if(lastParser!=null){
            ((PrsGetPhotoGrnList)lastParser).cancle();
        }
        PrsGetPhotoGrnList parser = new PrsGetPhotoGrnList();
        lastParser = parser;
        // Must run while lastConn is still set, because it reads that connection's response
        // headers.
        getTokenFromHeader();
        parser.setDelegate(this);
        parser.parseASYNC(data);
        lastConn = null;
    }

    @Override
    public void ConnectionDidFailConnection(ConnectionURL PIconnectionURL, int ErrorCode) {
        DLog.e("CONNECTION", "FAIL");
        // Reports only when this request is still current. A cancel that raised CURENT_PROCESS_TAG
        // past the snapshot taken in getList, for instance from 5 to 6, silences the old failure.
        if (delegate != null && isProcessing && checkIsCurrentTag(PROCESSING_TAG)) {
            delegate.GetPhotoGrnInfoDataManagerDidFail(GetPhotoInfoDataManager.this, "" + ErrorCode);
        }
        isProcessing = false;
        data = null;
        // cancle() resets the shared state and raises the tag counter.
        cancle();
    }

    @Override
    public void ConnectionDidReceiveData(ConnectionURL PIconnectionURL, byte[] responseData) {
        // Appends each chunk to the buffer that connection() started as an empty array.
        data = Util.appendByteArrays(data, responseData);
    }

    /**
     * Cancelling before the snapshot makes PROCESSING_TAG equal the counter value after that
     * cancel.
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
        if (mGetPhotoInfoList != null) {
            // Starts a fresh buffer so bytes from an earlier response are not mixed into this one.
            data = new byte[0];
            if(lastConn!=null){
                lastConn.cancle();
            }
            ConnectionURL conn = new ConnectionURL();
            lastConn = conn;
            conn.setDelegate(this);
            conn.setGzipEnable(true);
            HashMap<String, String> hashMapPram = new HashMap<String, String>();
            // Each search field goes out under the server's parameter name. Paging uses limit
            // together with both page_offset and offset, and results are ordered by order and
            // sort.
            ProcessCommand.putString(hashMapPram, "gUserCookie", mGetPhotoInfoList.getmGUserCookie());
            ProcessCommand.putString(hashMapPram, "req_id", mGetPhotoInfoList.getmReqId());
            ProcessCommand.putString(hashMapPram, "keyid", mGetPhotoInfoList.getmKeyId());
            ProcessCommand.putString(hashMapPram, "shop_id", mGetPhotoInfoList.getmShopId());
            ProcessCommand.putString(hashMapPram, "lat", mGetPhotoInfoList.getmLat());
            ProcessCommand.putString(hashMapPram, "lng", mGetPhotoInfoList.getmLng());
            ProcessCommand.putString(hashMapPram, "radius", mGetPhotoInfoList.getmRadius());
            ProcessCommand.putString(hashMapPram, "limit", mGetPhotoInfoList.getmLimit());
            ProcessCommand.putString(hashMapPram, "page_offset", mGetPhotoInfoList.getmPageOffSet());
            ProcessCommand.putString(hashMapPram, "offset", mGetPhotoInfoList.getmOffset());
            ProcessCommand.putString(hashMapPram, "order", mGetPhotoInfoList.getmOrder());
            ProcessCommand.putString(hashMapPram, "sort", mGetPhotoInfoList.getmSort());
            ProcessCommand.putString(hashMapPram, "vote_date", mGetPhotoInfoList.getmVoteDate());
            ProcessCommand.putString(hashMapPram, "photo_genre_id", mGetPhotoInfoList.getmPhotoGenerId());

            conn.connectionASynPOST(Constant.GET_PHOTO_LIST, hashMapPram);
        }else{
            DLog.d("GetPhotoInfoDataManager", "error---------------------------------here");
            // With no request input, mData is parsed directly without a network call. lastParser
            // is not set, so cancle() cannot stop this parser.
            PrsGetPhotoGrnList parser = new PrsGetPhotoGrnList();
            parser.setDelegate(this);
            parser.parseASYNC(mData);
        }
    }

    /**
     * @return the photoInfoList
     */
    public PhotoInfoList getPhotoInfoList() {
        return photoInfoList;
    }

    /**
     * @param photoInfoList the photoInfoList to set
     */
    public void setPhotoInfoList(PhotoInfoList photoInfoList) {
        this.photoInfoList = photoInfoList;
    }

    /**
     * DidFinishEachItem fires for each item the parser reports, and DidFinish receives the whole
     * PhotoInfoList. DidFail carries either the parser's message or the connection error code as
     * text.
     */
    public interface GetPhotoGrnInfoDataManagerDelegate {

        public void GetPhotoGrnInfoDataManagerDidFinish(GetPhotoInfoDataManager dataManager, PhotoInfoList photoInfoList);

        public void GetPhotoGrnInfoDataManagerDidFail(GetPhotoInfoDataManager dataManager,
                String errorMessage);

        public void GetPhotoGrnInfoDataManagerDidFinishEachItem(GetPhotoInfoDataManager dataManager, PhotoInfo photoInfo);
    }

    /**
     * @return the delegate
     */
    public GetPhotoGrnInfoDataManagerDelegate getDelegate() {
        return delegate;
    }

    /**
     * @param delegate the delegate to set
     */
    public void setDelegate(GetPhotoGrnInfoDataManagerDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * @return the model
     */
    public PrsGetPhotoGrnList getModel() {
        return model;
    }

    /**
     * @param model the model to set
     */
    public void setModel(PrsGetPhotoGrnList model) {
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
     * @return the mGetPhotoInfoList
     */
    public InGetPhotoInfoList getmGetPhotoInfoList() {
        return mGetPhotoInfoList;
    }

    /**
     * @param mGetPhotoInfoList the mGetPhotoInfoList to set
     */
    public void setmGetPhotoInfoList(InGetPhotoInfoList mGetPhotoInfoList) {
        this.mGetPhotoInfoList = mGetPhotoInfoList;
    }

}
