/*
 * getList cancels any request still marked running, records the process tag and calls connection.
 * connection POSTs the user cookie, request id, key id, vote id and message to
 * Constant.PUT_VOTE_MESSAGE. Response chunks accumulate in the inherited data buffer; when the
 * connection finishes, a PrsPutBase parses them asynchronously. Its finish or fail callback
 * reaches the delegate, and afterwards the buffer, parser and connection references are cleared.
 */
package jp.co.seltador.menuranking.datamanager;

import java.util.HashMap;

import jp.co.seltador.menuranking.command.log.DLog;
import jp.co.seltador.menuranking.command.model.SeltadorObject;
import jp.co.seltador.menuranking.command.model.InPutVoteMessage;
import jp.co.seltador.menuranking.common.connect.ConnectionURL;
import jp.co.seltador.menuranking.common.connect.ProcessCommand;
import jp.co.seltador.menuranking.common.prsapi.PrsPutBase;
import jp.co.seltador.menuranking.common.util.Constant;
import jp.co.seltador.menuranking.common.util.Util;

/**
 * Posts a message for a vote and hands the parsed SeltadorObject or an error message to the delegate.
 * With no input set, it parses the constructor data instead.
 */
public class PutVoteMessageDataManager extends DataManagerBase implements
		PrsPutBase.PrsPutBaseDelegate, ConnectionURL.ConnectionURLDelegate
{
	/**
	 * Must be set before getList, since the parser callbacks call it without a null check.
	 */
	PutVoteMessageDataManagerDelegate delegate;
	public interface PutVoteMessageDataManagerDelegate
	{
		public void PutVoteMessageDataManagerDidFinish(PutVoteMessageDataManager manager, SeltadorObject seltadorObject);

		public void PutVoteMessageDataManagerDidFail(PutVoteMessageDataManager manager, String errorMessage);
	}
	
	public PrsPutBase model;
	/**
	 * Holds the message request fields; if it is null, connection() parses mData instead of
	 * posting.
	 */
	private InPutVoteMessage inPutVoteMessage;

	public PutVoteMessageDataManager()
	{
		
	}
	
	private Object mData;
	
	public PutVoteMessageDataManager(Object data)
	{
		mData = data;
	}
	
	/**
	 * Holds the last successful result, kept across failures and replaced only by
	 * PutBaseParserDidFinish or setSeltadorObject.
	 */
	private SeltadorObject seltadorObject;
	
	/**
	 * The generic parser's output is cast to SeltadorObject, so any other model type throws
	 * ClassCastException before the delegate is reached.
	 */
	@Override
	public void PutBaseParserDidFinish(PrsPutBase parser, Object model)
	{
		// Stored before the delegate runs, so getSeltadorObject works inside the callback.
		seltadorObject =(SeltadorObject) model;
		delegate.PutVoteMessageDataManagerDidFinish(this, (SeltadorObject) model);
		data = null;
		lastParser = null;
		lastConn = null;
	}

	@Override
	public void PutBaseParserDidFail(PrsPutBase parser, String errorMessage)
	{
		DLog.e("SON", "error DataManager");
		
		delegate.PutVoteMessageDataManagerDidFail(this, errorMessage);
		data = null;
		lastParser = null;
		lastConn = null;
	}

	@Override
	public void ConnectionDidFinishConnection(ConnectionURL PIconnectionURL)
	{
		if (lastParser != null)
		{
			((PrsPutBase) lastParser).cancle();
		}
		PrsPutBase parser = new PrsPutBase();
		lastParser = parser;
		getTokenFromHeader();
		parser.setDelegate(this);
		parser.parseASYNC(data);
		lastConn = null;
	}

	/**
	 * The delegate gets the code as text, so 500 becomes "500", only if the delegate is set, a
	 * request is running and the tag check passes. isProcessing and data are reset either way.
	 */
	@Override
	public void ConnectionDidFailConnection(ConnectionURL PIconnectionURL, int ErrorCode)
	{
		DLog.e("CONNECTION", "FAIL");
		if (delegate != null && isProcessing && checkIsCurrentTag(PROCESSING_TAG))
		{
			delegate.PutVoteMessageDataManagerDidFail(this, ErrorCode + "");
		}
		isProcessing = false;
		data = null;
		cancle();
	}

	/**
	 * Appends each chunk to data so the full body is ready when the connection finishes.
	 */
	@Override
	public void ConnectionDidReceiveData(ConnectionURL PIconnectionURL, byte[] responseData)
	{
		data = Util.appendByteArrays(data, responseData);
	}

	
	/**
	 * Cancels a request still marked running, records the current tag for matching failures, marks
	 * this one running and starts it.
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
		if(inPutVoteMessage != null){
		data = new byte[0];
		if (lastConn != null)
		{
			lastConn.cancle();
		}
		ConnectionURL conn = new ConnectionURL();
		lastConn = conn;
		conn.setDelegate(this);
		conn.setGzipEnable(true);
		HashMap<String, String> hashMapPram = new HashMap<String, String>();


		ProcessCommand.putString(hashMapPram, "gUserCookie",inPutVoteMessage.getmGUserCookie());
		ProcessCommand.putString(hashMapPram, "req_id",inPutVoteMessage.getmReqId());
		ProcessCommand.putString(hashMapPram, "keyid", inPutVoteMessage.getmKeyId());
		

		ProcessCommand.putString(hashMapPram, "vote_id",inPutVoteMessage.getmVoteId());
		
		ProcessCommand.putString(hashMapPram, "message",inPutVoteMessage.getmMessage());

		// Returns immediately; the reply arrives through the ConnectionURLDelegate callbacks.
		conn.connectionASynPOST(Constant.PUT_VOTE_MESSAGE, hashMapPram);
		}
		else{
			// No input set: parse the data given to the constructor instead
			PrsPutBase putBase = new PrsPutBase();
			putBase.setDelegate(this);
			putBase.parseASYNC(mData);
		}
	}

	public PutVoteMessageDataManagerDelegate getDelegate()
    {
    
    	return delegate;
    }

	public void setDelegate(PutVoteMessageDataManagerDelegate delegate)
    {
    
    	this.delegate = delegate;
    }

	public PrsPutBase getModel()
    {
    
    	return model;
    }

	public void setModel(PrsPutBase model)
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

	public SeltadorObject getSeltadorObject()
    {
    
    	return seltadorObject;
    }

	public void setSeltadorObject(SeltadorObject seltadorObject)
    {
    
    	this.seltadorObject = seltadorObject;
    }

	public InPutVoteMessage getInGetVoteMessage()
    {
    
    	return inPutVoteMessage;
    }

	public void setInGetVoteMessage(InPutVoteMessage inGetVoteMessage)
    {
    
    	this.inPutVoteMessage = inGetVoteMessage;
    }
	
	

}
