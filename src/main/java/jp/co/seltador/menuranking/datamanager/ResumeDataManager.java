/*
 * Registers or fetches resume data for a shop and passes the parsed ResumeModel to a delegate.
 * registResume POSTs appId, an encoded token, shopId and mobileFlag to Constant.RESUME_REGIST.
 * getInfoResume sends appId, token and shopId as a query string in a GET to
 * Constant.RESUME_GETINFO. Both cancel a request still marked running, record the tag and mark
 * themselves running, and both parse mData when no InPutResume is set. Response chunks collect in
 * data until a PrsResume parses them; the result or error goes to the delegate and per-request
 * state is cleared.
 */
package jp.co.seltador.menuranking.datamanager;

import java.util.HashMap;

import jp.co.seltador.menuranking.command.log.DLog;
import jp.co.seltador.menuranking.command.model.InPutResume;
import jp.co.seltador.menuranking.command.model.ResumeModel;
import jp.co.seltador.menuranking.common.connect.ConnectionURL;
import jp.co.seltador.menuranking.common.connect.ProcessCommand;
import jp.co.seltador.menuranking.common.prsapi.PrsResume;
import jp.co.seltador.menuranking.common.util.Constant;
import jp.co.seltador.menuranking.common.util.Util;

public class ResumeDataManager extends DataManagerBase implements PrsResume.PrsResumeDelegate,ConnectionURL.ConnectionURLDelegate
{
	/**
	 * Must be set before either entry point, since the parser callbacks call it without a null
	 * check.
	 */
	ResumeDataManagerDelegate delegate;
	public interface ResumeDataManagerDelegate {
		public void ResumeDataManagerDidFinish(ResumeDataManager manager, ResumeModel resumeModel);
		public void ResumeManagerDidFail(ResumeDataManager manager, String errorMessage);
	}
		
	public PrsResume model;
	private InPutResume inResume;
	
	public ResumeDataManager() {
		
	}
	
	private Object mData;
	public ResumeDataManager(Object data)
	{
		mData = data;
	}
	
	
	/**
	 * The result is cast to ResumeModel and handed straight on without being kept, so the delegate
	 * is the only place it can be read.
	 */
	@Override
	public void ResumeParserDidFinish(PrsResume parser, Object model)
	{
		
		delegate.ResumeDataManagerDidFinish(this, (ResumeModel) model);
		data = null;
		lastParser = null;
		lastConn = null;
	}

	@Override
	public void ResumeParserDidFail(PrsResume parser, String errorMessage)
	{
		DLog.e("SON", "error DataManager");
		
		delegate.ResumeManagerDidFail(this, errorMessage);
		data = null;
		lastParser = null;
		lastConn = null;
	}

	@Override
	public void ConnectionDidFinishConnection(ConnectionURL PIconnectionURL)
	{
		if (lastParser != null)
		{
			((PrsResume) lastParser).cancle();
		}
		PrsResume parser = new PrsResume();
		lastParser = parser;
		getTokenFromHeader();
		parser.setDelegate(this);
		parser.parseASYNC(data);
		lastConn = null;
	}

	/**
	 * Reports the code as text only when a delegate is set, a request is running and the tag check
	 * passes; the running flag and buffer are reset either way.
	 */
	@Override
	public void ConnectionDidFailConnection(ConnectionURL PIconnectionURL, int ErrorCode)
	{
		DLog.e("CONNECTION", "FAIL");
		if (delegate != null && isProcessing && checkIsCurrentTag(PROCESSING_TAG))
		{
			delegate.ResumeManagerDidFail(this, ErrorCode + "");
		}
		isProcessing = false;
		data = null;
		cancle();
	}

	@Override
	public void ConnectionDidReceiveData(ConnectionURL PIconnectionURL, byte[] responseData)
	{
		data = Util.appendByteArrays(data, responseData);
	}

	
	public void registResume()
	{
		if (isProcessing)
		{
			cancle();
		}
		PROCESSING_TAG = CURENT_PROCESS_TAG;
		while (isProcessing);
		isProcessing = true;
		if(inResume != null){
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

		ProcessCommand.putString(hashMapPram, "appId",inResume.getmAppId());
		// The token is read with getmToken(true) and encoded with encodeBlowFish(..., true).
		// getInfoResume passes false to both calls, so changing either flag here affects only this
		// request.
		ProcessCommand.putString(hashMapPram, "token",Util.encodeBlowFish(inResume.getmToken(true), true));
		ProcessCommand.putString(hashMapPram, "shopId",inResume.getmShopId());
		ProcessCommand.putString(hashMapPram, "mobileFlag",inResume.getmMobileFlag());

		conn.connectionASynPOST(Constant.RESUME_REGIST, hashMapPram);
		}
		else{
			// No input set: parse the data given to the constructor instead
			PrsResume putBase = new PrsResume();
			putBase.setDelegate(this);
			putBase.parseASYNC(mData);
		}
	}
	
	public void getInfoResume()
	{
		if (isProcessing)
		{
			cancle();
		}
		PROCESSING_TAG = CURENT_PROCESS_TAG;
		while (isProcessing);
		isProcessing = true;
		if(inResume != null){
		data = new byte[0];
		if (lastConn != null)
		{
			lastConn.cancle();
		}
		ConnectionURL conn = new ConnectionURL();
		lastConn = conn;
		conn.setDelegate(this);
		conn.setGzipEnable(true);

		// Builds the query by plain concatenation, with each pair ending in '&'. For example,
		// appId "a1", encoded token "T" and shopId "s9" give "appId=a1&token=T&shopId=s9&", which
		// is appended directly to Constant.RESUME_GETINFO.
		String params = "";
		params += "appId=" + inResume.getmAppId() + "&";
		params += "token=" + Util.encodeBlowFish(inResume.getmToken(false),false) + "&";
		params += "shopId=" + inResume.getmShopId() + "&";
		

		conn.connectionASynGET(Constant.RESUME_GETINFO + params);
		}
		else{
			PrsResume putBase = new PrsResume();
			putBase.setDelegate(this);
			putBase.parseASYNC(mData);
		}
	}

	public ResumeDataManagerDelegate getDelegate()
    {
    
    	return delegate;
    }

	public void setDelegate(ResumeDataManagerDelegate delegate)
    {
    
    	this.delegate = delegate;
    }

	public Object getmData()
    {
    
    	return mData;
    }

	public void setmData(Object mData)
    {
    
    	this.mData = mData;
    }

	public PrsResume getModel()
    {
    
    	return model;
    }

	public void setModel(PrsResume model)
    {
    
    	this.model = model;
    }

	public InPutResume getInResume()
    {
    
    	return inResume;
    }

	/**
	 * Must be non-null before registResume or getInfoResume for either to make a network request.
	 */
	public void setInResume(InPutResume inResume)
    {
    
    	this.inResume = inResume;
    }

	

}
