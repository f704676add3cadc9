package jp.co.seltador.menuranking.datamanager;

import java.util.HashMap;

import jp.co.seltador.menuranking.command.log.DLog;
import jp.co.seltador.menuranking.command.model.InGetVote;
import jp.co.seltador.menuranking.command.model.VoteInfo;
import jp.co.seltador.menuranking.command.model.VoteInfoList;
import jp.co.seltador.menuranking.common.connect.ConnectionURL;
import jp.co.seltador.menuranking.common.connect.ProcessCommand;
import jp.co.seltador.menuranking.common.prsapi.PrsGetVote;
import jp.co.seltador.menuranking.common.util.Constant;
import jp.co.seltador.menuranking.common.util.Util;

/**
 * GetVoteInfoDataManager
 *
 */
public class GetVoteInfoDataManager extends DataManagerBase implements
        PrsGetVote.PrsGetVoteDelegate, ConnectionURL.ConnectionURLDelegate {


	/**
	 * Raw input that connection() parses directly when no InGetVote is set, with no network call.
	 */
	private Object mData;

	/**
	 * Last list delivered by the parser. It stays null until a parse finishes and is not cleared
	 * on failure.
	 */
	private VoteInfoList    getVote;

	public PrsGetVote model;

    /** The InGetVote. */
    private InGetVote inGetVote;

    /** The GetVoteInfoDataManagerDelegate   delegate. */
	GetVoteInfoDataManagerDelegate   delegate;


    /**
     * Instantiates a new get Vote info data manager.
     */
	public GetVoteInfoDataManager() {
		super();
	}

    /**
     * Instantiates a new get Vote info data manager.
     *
     * @param data The original data
     */
	public GetVoteInfoDataManager(Object data) {
		super();
		mData = data;
	}

	@Override
	public void GetItemInfoParserDidFinish(PrsGetVote parser, Object model) {
	    // Cache the list before notifying, so the delegate can already read it through
	    // getGetVote() inside the callback.
	    getVote = (VoteInfoList) model;
		// The delegate must be set before getList(). This callback calls it without the null check
		// the connection-failure path has.
		delegate.GetVoteInfoDataManagerDidFinish(this,
				(VoteInfoList) model);
		// The request is complete, so the buffer, parser and connection references are dropped. A
		// later finish callback then cannot cancel this parser.
		data = null;
		lastParser = null;
		lastConn = null;
	}

	@Override
	public void GetItemInfoParserDidFinishEachItem(PrsGetVote parser, Object model) {
		// Runs once per parsed entry, before the final DidFinish. The delegate must be set here as
		// well.
		delegate.GetVoteInfoDataManagerDidFinishEachItem(this, (VoteInfo) model);
        DLog.e("SON", "GetItemInfoParserDidFinishEachItem: add item");
        // Only the raw buffer is dropped. lastParser stays set, so a new response arriving
        // mid-parse can still cancel this parser.
        data = null;
	}

	@Override
	public void GetItemInfoParserDidFail(PrsGetVote parser, String errorMessage) {
	    DLog.e("SON", "error DataManager");
		// Appending "" turns a null message into the text "null", so the delegate never receives
		// null here.
		delegate.GetVoteInfoDataManagerDidFail(this, errorMessage+"");
		data = null;
		lastParser = null;
		lastConn = null;
	}

	@Override
	public void ConnectionDidFinishConnection(ConnectionURL connectionURL) {
		// Stop any parser still running from an earlier response, so only the newest response
		// reaches the delegate.
		if (lastParser != null) {
			((PrsGetVote)lastParser).cancle();
		}
		PrsGetVote parser = new PrsGetVote();
		lastParser = parser;
		// Called before parsing starts, while this connection's response is still current.
		getTokenFromHeader();
		parser.setDelegate(this);
		parser.parseASYNC(data);
		// The connection is done. Clearing it stops connection() from cancelling a finished
		// request.
		lastConn = null;
	}

	@Override
	public void ConnectionDidFailConnection(ConnectionURL connectionURL,int err) {
		DLog.e("CONNECTION", "FAIL");
		// The delegate hears the failure only if it is set, a request is in progress and the tag
		// check passes. Otherwise state is reset silently.
		if(delegate != null && isProcessing && checkIsCurrentTag(PROCESSING_TAG)){
			delegate.GetVoteInfoDataManagerDidFail(this, err+"");
		}
		// In this class, this is the only place that sets isProcessing back to false.
		isProcessing = false;
		data = null;
		cancle();
	}

	@Override
	public void ConnectionDidReceiveData(ConnectionURL connectionURL, byte[] responseData) {
		// Chunks accumulate in arrival order into the buffer that connection() resets to an empty
		// array.
		data = Util.appendByteArrays(data, responseData);
	}

    /**
     * Call the get Vote info api
     */
	public void getList(){
		// Starting a new request while one is running cancels the old one first.
		if(isProcessing){
			cancle();
		}
		// Set before waiting, so a failure callback from the cancelled request is checked against
		// the new tag.
		PROCESSING_TAG = CURENT_PROCESS_TAG;
		// Blocks the calling thread until isProcessing turns false. In this class that happens
		// only in ConnectionDidFailConnection.
		while(isProcessing){
			// Wait for cancel
		}
		// Set before connection(), so a failure reported during the call is treated as belonging
		// to this request.
		isProcessing = true;
		connection();
	}

	/**
	 * Connection.
	 */
	private void connection(){
        // With no request input, the stored mData is parsed instead of calling the API.
        if (inGetVote != null) {
            // Fresh empty buffer, so bytes from an earlier response are never mixed into this one.
            data = new byte[0];
            // Only one connection feeds the shared buffer at a time.
            if (lastConn != null) {
                lastConn.cancle();
            }
            ConnectionURL conn = new ConnectionURL();
            lastConn = conn;
            conn.setDelegate(this);
            conn.setGzipEnable(true);
            HashMap<String, String> hashMapPram = new HashMap<>();

            ProcessCommand.putString(hashMapPram, "gUserCookie",
                    inGetVote.getmGUserCookie());

            ProcessCommand.putString(hashMapPram, "req_id",
                    inGetVote.getmReqId());

            ProcessCommand.putString(hashMapPram, "keyid",
                    inGetVote.getmKeyId());

            ProcessCommand.putString(hashMapPram, "vote_id",
                    inGetVote.getmVoteId());

            ProcessCommand.putString(hashMapPram, "limit",
                    inGetVote.getmLimit());

            ProcessCommand.putString(hashMapPram, "page_offset",
                    inGetVote.getmPageOffSet());

            ProcessCommand.putString(hashMapPram, "offset",
                    inGetVote.getmOffset());

            ProcessCommand.putString(hashMapPram, "order",
                    inGetVote.getmOrder());

            ProcessCommand.putString(hashMapPram, "sort",
                    inGetVote.getmSort());

            ProcessCommand.putString(hashMapPram, "photo_genre_id",
                    inGetVote.getmPhotoGenerId());

            ProcessCommand.putString(hashMapPram, "user_publish_status",
                    inGetVote.getmUSerPublishStatus());

            ProcessCommand.putString(hashMapPram, "delete_status",
                    inGetVote.getmDeleteStatus());

            ProcessCommand.putString(hashMapPram, "url_flag",
                    inGetVote.getmUrlFlag());

            // Results arrive through the ConnectionURLDelegate callbacks, not as a return value.
            conn.connectionASynPOST(Constant.GET_VOTE, hashMapPram);
        }
        else {
            // This parser is not stored in lastParser, so a later response cannot cancel it.
            PrsGetVote getVote = new PrsGetVote();
            getVote.setDelegate(this);
            getVote.parseASYNC(mData);
        }
	}

    /**
     * Gets the Vote info list.
     * @return the Vote info list
     */
    public VoteInfoList getGetVote() {
        return getVote;
    }

    /**
     * Sets the Vote info list.
     * @param getVote the Vote info list
     */
    public void setGetVote(VoteInfoList getVote) {
        this.getVote = getVote;
    }


    /**
     * Gets the delegate.
     * @return the delegate
     */
	public GetVoteInfoDataManagerDelegate getDelegate() {
		return delegate;
	}

    /**
     * Sets the delegate.
     * @param delegate the delegate
     */
	public void setDelegate(GetVoteInfoDataManagerDelegate delegate) {
		this.delegate = delegate;
	}

    /**
     * Gets the model.
     * @return the model
     */
	public PrsGetVote getModel() {
		return model;
	}

    /**
     * Sets the model.
     * @param model the model
     */
	public void setModel(PrsGetVote model) {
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
     * Gets the InGetVote.
     * @return the InGetVote
     */
    public InGetVote getInGetVote() {
        return inGetVote;
    }

    /**
     * Sets the InGetVote.
     * @param inGetVote the InGetVote
     */
    public void setInGetVote(InGetVote inGetVote) {
        this.inGetVote = inGetVote;
    }




	/**
	 * interface GetVoteInfoDataManagerDelegate
	 *
	 */
    public interface GetVoteInfoDataManagerDelegate {

        /**
         * Slot method when get the Vote info api get finished.
         * @param dataManager the data manager
         * @param voteInfoList the VoteInfoList model
         */
        public void GetVoteInfoDataManagerDidFinish(
                GetVoteInfoDataManager dataManager, VoteInfoList voteInfoList);

        /**
         * Slot method when get the Vote info api fail.
         * @param dataManager the data manager
         * @param errorMessage the error message
         */
        public void GetVoteInfoDataManagerDidFail(
                GetVoteInfoDataManager dataManager, String errorMessage);

        /**
         * Slot method when get the Vote info api get finished for each entry.
         * @param dataManager the data manager
         * @param VoteInfo the Vote info
         */
        public void GetVoteInfoDataManagerDidFinishEachItem(
                GetVoteInfoDataManager dataManager, VoteInfo VoteInfo);

    }


}
