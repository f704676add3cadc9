/*
 * Sends a vote to the server and delivers the parsed PutVote, or an error message, to a delegate.
 * getList cancels any request still marked as running, tags the new one and calls connection. If
 * an InPutVote is set, connection POSTs its fields to Constant.PUT_VOTE; otherwise it parses the
 * object passed to the constructor. Response chunks collect in the inherited data buffer until the
 * connection finishes, then a PrsPutVote parses them asynchronously. Its finish or fail callback
 * reaches the delegate, after which the buffer, parser and connection references are cleared.
 */
package jp.co.seltador.menuranking.datamanager;

import java.util.HashMap;

import jp.co.seltador.menuranking.command.log.DLog;
import jp.co.seltador.menuranking.command.model.InPutVote;
import jp.co.seltador.menuranking.command.model.PutVote;
import jp.co.seltador.menuranking.common.connect.ConnectionURL;
import jp.co.seltador.menuranking.common.connect.ProcessCommand;
import jp.co.seltador.menuranking.common.prsapi.PrsPutVote;
import jp.co.seltador.menuranking.common.util.Constant;
import jp.co.seltador.menuranking.common.util.Util;

public class PutVoteDataManager extends DataManagerBase implements
		PrsPutVote.PrsPutVoteDelegate, ConnectionURL.ConnectionURLDelegate
{
	/**
	 * Must be set before getList, because both parser callbacks call it without a null check; only
	 * the connection failure path skips it when it is null.
	 */
	PutVoteDataManagerDelegate delegate;
	public interface PutVoteDataManagerDelegate
	{
		public void PutVoteDataManagerDidFinish(PutVoteDataManager manager, PutVote seltadorObject);

		public void PutVoteDataManagerDidFail(PutVoteDataManager manager, String errorMessage);
	}
	
	
	public PrsPutVote model;
	/**
	 * Holds the request fields for the POST; when it is null, connection() makes no network call
	 * and parses mData instead.
	 */
	private InPutVote inPutVote;

	public PutVoteDataManager()
	{
		
	}
	
	private Object mData;
	
	public PutVoteDataManager(Object data)
	{
		mData = data;
	}
	
	private PutVote seltadorObject;
	/**
	 * Runs once the parser has built a PutVote from the response. After the delegate is told, the
	 * per-request buffer, parser and connection references are dropped so the next request starts
	 * empty.
	 */
	@Override
	public void PutVoteParserDidFinish(PrsPutVote parser, Object model)
	{
		// Stored before the delegate runs, so getSeltadorObject already returns this result inside
		// the callback.
		seltadorObject =(PutVote) model;
		delegate.PutVoteDataManagerDidFinish(this, (PutVote) model);
		
		
		data = null;
		lastParser = null;
		lastConn = null;
	}

	@Override
	public void PutVoteParserDidFail(PrsPutVote parser, String errorMessage)
	{
		DLog.e("SON", "error DataManager");
		
		delegate.PutVoteDataManagerDidFail(this, errorMessage);
		data = null;
		lastParser = null;
		lastConn = null;
	}

	/**
	 * Called after the whole response has arrived. A parser still recorded from an earlier
	 * response is cancelled first, then a fresh PrsPutVote parses the accumulated bytes.
	 */
	@Override
	public void ConnectionDidFinishConnection(ConnectionURL PIconnectionURL)
	{
		if (lastParser != null)
		{
			((PrsPutVote) lastParser).cancle();
		}
		PrsPutVote parser = new PrsPutVote();
		lastParser = parser;
		getTokenFromHeader();
		parser.setDelegate(this);
		parser.parseASYNC(data);
		lastConn = null;
	}

	/**
	 * The delegate hears of the failure only when it is set, a request is marked running and
	 * checkIsCurrentTag accepts the tag from getList; the code is sent as text, so 404 becomes
	 * "404". The running flag and buffer are reset, and cancle() runs, whether or not the delegate
	 * was told.
	 */
	@Override
	public void ConnectionDidFailConnection(ConnectionURL PIconnectionURL, int ErrorCode)
	{
		DLog.e("CONNECTION", "FAIL = " + ErrorCode);
		if (delegate != null && isProcessing && checkIsCurrentTag(PROCESSING_TAG))
		{
			delegate.PutVoteDataManagerDidFail(this, ErrorCode + "");
		}
		isProcessing = false;
		data = null;
		cancle();
	}

	/**
	 * A body can arrive in several pieces. Each piece is merged into data, which connection()
	 * reset to an empty array, so bytes from an earlier response are not mixed in.
	 */
	@Override
	public void ConnectionDidReceiveData(ConnectionURL PIconnectionURL, byte[] responseData)
	{
		data = Util.appendByteArrays(data, responseData);
	}

	
	/**
	 * Entry point for sending the vote. A request still marked running is cancelled, and the
	 * current process tag is copied into PROCESSING_TAG so a later connection failure can be
	 * matched to this call.
	 */
	public void getList()
	{
		if (isProcessing)
		{
			cancle();
		}
		PROCESSING_TAG = CURENT_PROCESS_TAG;
		while (isProcessing);
		isProcessing = true;
		connection();
	}
	
	private void connection()
	{
		if(inPutVote != null){
		data = new byte[0];
		// Only one connection is tracked, so an older one still recorded is cancelled before it is
		// replaced.
		if (lastConn != null)
		{
			lastConn.cancle();
		}
		ConnectionURL conn = new ConnectionURL();
		lastConn = conn;
		conn.setDelegate(this);
		conn.setGzipEnable(true);
		HashMap<String, String> hashMapPram = new HashMap<String, String>();
		

		ProcessCommand.putString(hashMapPram, "gUserCookie",inPutVote.getmGUserCookie());
		ProcessCommand.putString(hashMapPram, "req_id",inPutVote.getmReqId());
		ProcessCommand.putString(hashMapPram, "keyid", inPutVote.getmKeyId());
		
		
		ProcessCommand.putString(hashMapPram, "vote_id",inPutVote.getmVoteId());
		ProcessCommand.putString(hashMapPram, "shop_id",inPutVote.getmShopId());
		ProcessCommand.putString(hashMapPram, "menu_id",inPutVote.getmMenuId());
		ProcessCommand.putString(hashMapPram, "menu_name",inPutVote.getmMenuName());
		
		ProcessCommand.putString(hashMapPram, "menu_name_hidden_flag",inPutVote.getmMenuName_Hidden_Flag());
		ProcessCommand.putString(hashMapPram, "user_publish_status",inPutVote.getmUser_Publish_Status());
		ProcessCommand.putString(hashMapPram, "photo_genre_id",inPutVote.getmPhoto_Genre_Id());
		ProcessCommand.putString(hashMapPram, "photo_scene_id",inPutVote.getmScene_Id());

		ProcessCommand.putString(hashMapPram, "comment",inPutVote.getmComment());
		ProcessCommand.putString(hashMapPram, "keyword",inPutVote.getmKeyword());
		ProcessCommand.putString(hashMapPram, "visit_date",inPutVote.getmVisit_Date());
		ProcessCommand.putString(hashMapPram, "total_score",inPutVote.getmTotal_Score());

		ProcessCommand.putString(hashMapPram, "show_score",inPutVote.getmShow_Score());
		ProcessCommand.putString(hashMapPram, "volume_score",inPutVote.getmVolume_Score());
		ProcessCommand.putString(hashMapPram, "taste_score",inPutVote.getmTaste_Score());
		
		ProcessCommand.putString(hashMapPram, "cost_score",inPutVote.getmCost_Score());
		ProcessCommand.putString(hashMapPram, "order_time",inPutVote.getmOrder_time());
		ProcessCommand.putString(hashMapPram, "menu_img",inPutVote.getmMenu_Img());

		
		// Returns at once; the reply comes back through the ConnectionURLDelegate methods above.
		conn.connectionASynPOST(Constant.PUT_VOTE, hashMapPram);
		}
		else{
			// No input set: parse the data given to the constructor instead
			PrsPutVote putVote = new PrsPutVote();
			putVote.setDelegate(this);
			putVote.parseASYNC(mData);
		}
	}

	public PutVoteDataManagerDelegate getDelegate()
    {
    
    	return delegate;
    }

	public void setDelegate(PutVoteDataManagerDelegate delegate)
    {
    
    	this.delegate = delegate;
    }

	public PrsPutVote getModel()
    {
    
    	return model;
    }

	public void setModel(PrsPutVote model)
    {
    
    	this.model = model;
    }

	public Object getmData()
    {
    
    	return mData;
    }

	public void setmData(Object mData)
    {
    
    	this.mData = mData;
    }

	/**
	 * Returns the last PutVote from PutVoteParserDidFinish, or null before any success; a failure
	 * leaves the previous value in place.
	 */
	public PutVote getSeltadorObject()
    {
    
    	return seltadorObject;
    }

	public void setSeltadorObject(PutVote seltadorObject)
    {
    
    	this.seltadorObject = seltadorObject;
    }

	public InPutVote getInPutVote()
    {
    
    	return inPutVote;
    }

	public void setInPutVote(InPutVote inPutVote)
    {
    
    	this.inPutVote = inPutVote;
    }

	

}
