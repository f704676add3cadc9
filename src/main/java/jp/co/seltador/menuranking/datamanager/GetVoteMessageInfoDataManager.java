package jp.co.seltador.menuranking.datamanager;

import java.util.HashMap;

import jp.co.seltador.menuranking.command.log.DLog;
import jp.co.seltador.menuranking.command.model.InGetVoteMessage;
import jp.co.seltador.menuranking.command.model.VoteMessageInfo;
import jp.co.seltador.menuranking.command.model.VoteMessageInfoList;
import jp.co.seltador.menuranking.common.connect.ConnectionURL;
import jp.co.seltador.menuranking.common.connect.ProcessCommand;
import jp.co.seltador.menuranking.common.prsapi.PrsGetVoteMessage;
import jp.co.seltador.menuranking.common.util.Constant;
import jp.co.seltador.menuranking.common.util.Util;

/**
 * GetVoteMessageInfoDataManager
 *
 */
public class GetVoteMessageInfoDataManager extends DataManagerBase implements
        PrsGetVoteMessage.PrsGetVoteMessageDelegate, ConnectionURL.ConnectionURLDelegate {


	/**
	 * Raw input that connection() parses directly when no InGetVoteMessage is set.
	 */
	private Object mData;

	/**
	 * Holds the last list from a finished parse. A failure leaves the previous value in place.
	 */
	private VoteMessageInfoList    getVoteMessage;

	public PrsGetVoteMessage model;

    /** The InGetVoteMessage. */
    private InGetVoteMessage inGetVoteMessage;

    /** The GetVoteMessageInfoDataManagerDelegate   delegate. */
	GetVoteMessageInfoDataManagerDelegate   delegate;


    /**
     * Instantiates a new get Vote message info data manager.
     */
	public GetVoteMessageInfoDataManager() {
		super();
	}

    /**
     * Instantiates a new get Vote message info data manager.
     *
     * @param data The original data
     */
	public GetVoteMessageInfoDataManager(Object data) {
		super();
		mData = data;
	}

	@Override
	public void GetVoteMessageInfoParserDidFinish(PrsGetVoteMessage parser, Object model) {
	    // Stored before the delegate call, so getGetVoteMessage() already returns this list inside
	    // the callback.
	    getVoteMessage = (VoteMessageInfoList) model;
		// setDelegate() must be called before getList(). There is no null check on this path.
		delegate.GetVoteMessageInfoDataManagerDidFinish(this,
				(VoteMessageInfoList) model);
		// After the final result the buffer, parser and connection references are released.
		data = null;
		lastParser = null;
		lastConn = null;
	}

	@Override
	public void GetVoteMessageInfoParserDidFinishEachItem(PrsGetVoteMessage parser, Object model) {
		// Called for each parsed entry ahead of the final DidFinish.
		delegate.GetVoteMessageInfoDataManagerDidFinishEachItem(this, (VoteMessageInfo) model);
        // Only the buffer is cleared. lastParser remains, so the running parse can still be
        // cancelled.
        data = null;
	}

	@Override
	public void GetVoteMessageInfoParserDidFail(PrsGetVoteMessage parser, String errorMessage) {
	    DLog.e("SON", "error DataManager");
		// The message is passed on as received. Unlike GetVoteInfoDataManager, no "" is appended,
		// so null stays null.
		delegate.GetVoteMessageInfoDataManagerDidFail(this, errorMessage);
		data = null;
		lastParser = null;
		lastConn = null;
	}

	@Override
	public void ConnectionDidFinishConnection(ConnectionURL connectionURL) {
		// Any earlier parser is cancelled, so only the latest response reaches the delegate.
		if (lastParser != null) {
			((PrsGetVoteMessage)lastParser).cancle();
		}
		PrsGetVoteMessage parser = new PrsGetVoteMessage();
		lastParser = parser;
		getTokenFromHeader();
		parser.setDelegate(this);
		parser.parseASYNC(data);
		// Clearing this keeps connection() from cancelling a finished request.
		lastConn = null;
	}

	@Override
	public void ConnectionDidFailConnection(ConnectionURL connectionURL,int err) {
		DLog.e("CONNECTION", "FAIL");
		// Failure is reported only when a delegate is set, a request is running and the tag check
		// passes.
		if(delegate != null && isProcessing && checkIsCurrentTag(PROCESSING_TAG)){
			// The int code is passed as text, e.g. 500 becomes "500".
			delegate.GetVoteMessageInfoDataManagerDidFail(this, err+"");
		}
		isProcessing = false;
		data = null;
		cancle();
	}

	@Override
	public void ConnectionDidReceiveData(ConnectionURL connectionURL, byte[] responseData) {
		// The buffer is reset to an empty array in connection(), so chunks from one response are
		// joined in order.
		data = Util.appendByteArrays(data, responseData);
	}

    /**
     * Call the get Vote message info api
     */
	public void getList(){
		// A running request is cancelled before a new one starts.
		if(isProcessing){
			cancle();
		}
		// The tag changes before the wait, so the old request's failure callback is matched
		// against the new tag.
		PROCESSING_TAG = CURENT_PROCESS_TAG;
		// Busy-waits on the calling thread. Within this class, only ConnectionDidFailConnection
		// clears isProcessing.
		while(isProcessing){
			// Wait for cancel
		}
		isProcessing = true;
		connection();
	}

	/**
	 * Connection.
	 */
	private void connection(){
        // Without request input, mData is parsed locally and no API call is made.
        if (inGetVoteMessage != null) {
            // Start each response with an empty buffer.
            data = new byte[0];
            if (lastConn != null) {
                lastConn.cancle();
            }
            ConnectionURL conn = new ConnectionURL();
            lastConn = conn;
            conn.setDelegate(this);
            conn.setGzipEnable(true);
            HashMap<String, String> hashMapPram = new HashMap<>();

            ProcessCommand.putString(hashMapPram, "gUserCookie",
            		inGetVoteMessage.getmGUserCookie());

            ProcessCommand.putString(hashMapPram, "req_id",
            		inGetVoteMessage.getmReqId());

            ProcessCommand.putString(hashMapPram, "keyid",
            		inGetVoteMessage.getmKeyId());

            ProcessCommand.putString(hashMapPram, "limit",
            		inGetVoteMessage.getmLimit());

            ProcessCommand.putString(hashMapPram, "page_offset",
            		inGetVoteMessage.getmPageOffSet());

            ProcessCommand.putString(hashMapPram, "order",
            		inGetVoteMessage.getmOrder());

            ProcessCommand.putString(hashMapPram, "sort",
            		inGetVoteMessage.getmSort());
            // Offset, vote and status fields are not sent to this API, unlike the vote list
            // request.
            conn.connectionASynPOST(Constant.GET_VOTE_MESSAGE, hashMapPram);
        }
        else {
            // Parsed outside lastParser, so ConnectionDidFinishConnection cannot cancel it.
            PrsGetVoteMessage getVoteMessage = new PrsGetVoteMessage();
            getVoteMessage.setDelegate(this);
            getVoteMessage.parseASYNC(mData);
        }
	}

    /**
     * Gets the delegate.
     * @return the delegate
     */
	public GetVoteMessageInfoDataManagerDelegate getDelegate() {
		return delegate;
	}

    /**
     * Sets the delegate.
     * @param delegate the delegate
     */
	public void setDelegate(GetVoteMessageInfoDataManagerDelegate delegate) {
		this.delegate = delegate;
	}

    /**
     * Gets the model.
     * @return the model
     */
	public PrsGetVoteMessage getModel() {
		return model;
	}

    /**
     * Sets the model.
     * @param model the model
     */
	public void setModel(PrsGetVoteMessage model) {
		this.model = model;
	}

    /**
     * Gets the data.
     * @return the data
     */
	public Object getmData() {
		return mData;
	}

    /**
     * Sets the data.
     * @param mData the data
     */
	public void setmData(Object mData) {
		this.mData = mData;
	}


    /**
     * Gets the VoteMessageInfoList.
     * @return the VoteMessageInfoList
     */
    public VoteMessageInfoList getGetVoteMessage() {
		return getVoteMessage;
	}

    /**
     * Sets the VoteMessageInfoList.
     * @param getVoteMessage the VoteMessageInfoList
     */
	public void setGetVoteMessage(VoteMessageInfoList getVoteMessage) {
		this.getVoteMessage = getVoteMessage;
	}

    /**
     * Gets the InGetVoteMessage.
     * @return the InGetVoteMessage
     */
    public InGetVoteMessage getInGetVoteMessage() {
        return inGetVoteMessage;
    }

    /**
     * Sets the InGetVoteMessage.
     * @param inGetVoteMessage the InGetVoteMessage
     */
    public void setInGetVoteMessage(InGetVoteMessage inGetVoteMessage) {
        this.inGetVoteMessage = inGetVoteMessage;
    }




	/**
	 * interface GetVoteMessageInfoDataManagerDelegate
	 *
	 */
    public interface GetVoteMessageInfoDataManagerDelegate {

        /**
         * Slot method when get the Vote message info api get finished.
         * @param dataManager the data manager
         * @param VoteMessageInfoList the VoteMessageInfoList model
         */
        public void GetVoteMessageInfoDataManagerDidFinish(
                GetVoteMessageInfoDataManager dataManager, VoteMessageInfoList VoteMessageInfoList);

        /**
         * Slot method when get the Vote message info api fail.
         * @param dataManager the data manager
         * @param errorMessage the error message
         */
        public void GetVoteMessageInfoDataManagerDidFail(
                GetVoteMessageInfoDataManager dataManager, String errorMessage);

        /**
         * Slot method when get the Vote message info api get finished for each entry.
         * @param dataManager the data manager
         * @param VoteMessageInfo the Vote message info
         */
        public void GetVoteMessageInfoDataManagerDidFinishEachItem(
                GetVoteMessageInfoDataManager dataManager, VoteMessageInfo VoteMessageInfo);

    }


}
