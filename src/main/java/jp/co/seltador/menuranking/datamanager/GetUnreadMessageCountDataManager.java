/*
 * Obtains an unread-message count and passes the parsed UnreadMessageCount to a delegate. The
 * count comes from a server request when request input is set, or otherwise from a preloaded
 * object. getList begins a run, and connection() either posts the cookie, request id and key id,
 * or parses mData locally. Response bytes collect in the inherited data buffer through
 * ConnectionDidReceiveData. ConnectionDidFinishConnection then starts a new
 * PrsGetUnreadMessageCount parser, and the parser's finish or fail callback reports to the
 * delegate and clears the buffer and references. Connection errors reach the delegate only while
 * the run's tag is still current.
 */
package jp.co.seltador.menuranking.datamanager;

import java.util.HashMap;

import jp.co.seltador.menuranking.command.log.DLog;
import jp.co.seltador.menuranking.command.model.InGetUnreadMessageCount;
import jp.co.seltador.menuranking.command.model.UnreadMessageCount;
import jp.co.seltador.menuranking.common.connect.ConnectionURL;
import jp.co.seltador.menuranking.common.connect.ProcessCommand;
import jp.co.seltador.menuranking.common.prsapi.PrsGetUnreadMessageCount;
import jp.co.seltador.menuranking.common.util.Constant;
import jp.co.seltador.menuranking.common.util.Util;

public class GetUnreadMessageCountDataManager extends DataManagerBase implements
		PrsGetUnreadMessageCount.PrsGetUnreadMessageCountDelegate,
		ConnectionURL.ConnectionURLDelegate {

	private InGetUnreadMessageCount inGetUnreadMessageCount;

	/**
	 * Payload given at construction or through setmData; used only when inGetUnreadMessageCount is
	 * null.
	 */
	private Object mData;

	/**
	 * The most recent parsed count, read back through getUnreadMessageCount.
	 */
	private UnreadMessageCount unreadMessageCount;
	/**
	 * Must be assigned before getList, since both parser callbacks call it directly.
	 */
	GetUnreadMessageCountDataManagerDelegate delegate;
	
	
	public interface GetUnreadMessageCountDataManagerDelegate {
		void GetUnreadMessageCountDataManagerDidFinish(
				GetUnreadMessageCountDataManager dataManager, UnreadMessageCount model);
		
		void GetUnreadMessageCountDataManagerDidFail(
				GetUnreadMessageCountDataManager dataManager, String errorMessage);
	}
	
	public GetUnreadMessageCountDataManager() {
	}

	public GetUnreadMessageCountDataManager(Object data) {
		this.mData = data;
	}

	@Override
	public void GetUnreadMessageCountParserDidFinish(PrsGetUnreadMessageCount parser, Object model) {

		// Saved before the delegate call, so the getter already returns the new count inside it.
		this.unreadMessageCount = (UnreadMessageCount) model;

		delegate.GetUnreadMessageCountDataManagerDidFinish(this,
				(UnreadMessageCount) model);
		// Clearing the buffer and references here means a new getList always starts from an empty
		// buffer.
		data = null;
		lastParser = null;
		lastConn = null;
	}

	@Override
	public void GetUnreadMessageCountParserDidFail(PrsGetUnreadMessageCount parser, String errorMessage) {

		DLog.e("SON", "error DataManager");

		delegate.GetUnreadMessageCountDataManagerDidFail(this, errorMessage);

		data = null;
		lastParser = null;
		lastConn = null;
	}

	@Override
	public void ConnectionDidFinishConnection(ConnectionURL PIconnectionURL) {
		// A prior parser may still be running; it is cancelled so that only the newest response is
		// delivered.
		if (lastParser != null) {
			((PrsGetUnreadMessageCount) lastParser).cancle();
		}
		PrsGetUnreadMessageCount parser = new PrsGetUnreadMessageCount();

		lastParser = parser;
		// Called after the new parser is recorded and before parsing starts.
		getTokenFromHeader();

		parser.setDelegate(this);
		parser.parseASYNC(data);

		lastConn = null;
	}

	@Override
	public void ConnectionDidFailConnection(ConnectionURL PIconnectionURL,
			int ErrorCode) {
		DLog.e("CONNECTION", "FAIL");
		// All three conditions must hold: a delegate, an active run and a current PROCESSING_TAG.
		// A stale connection's failure is therefore dropped silently, and the code is sent as its
		// decimal text.
		if (delegate != null && isProcessing && checkIsCurrentTag(PROCESSING_TAG)) {
			delegate.GetUnreadMessageCountDataManagerDidFail(this, ErrorCode + "");
		}
		isProcessing = false;
		data = null;
		cancle();

	}

	@Override
	public void ConnectionDidReceiveData(ConnectionURL PIconnectionURL,
			byte[] responseData) {
		// Appends each chunk to the buffer; because connection() starts it as an empty array, the
		// first chunk simply becomes the buffer contents.
		data = Util.appendByteArrays(data, responseData);

	}

	/**
	 * Cancels an active run, stamps PROCESSING_TAG with the current tag, and spins until
	 * isProcessing is false. Only then does it mark the new run active and connect.
	 */
	public void getList() {
		if (isProcessing) {
			cancle();
		}
		PROCESSING_TAG = CURENT_PROCESS_TAG;
		while (isProcessing)
			;
		isProcessing = true;
		connection();
	}

	private void connection() {
		if (inGetUnreadMessageCount != null) {
			data = new byte[0];

			// Cancels the earlier connection so that its chunks stop reaching this buffer.
			if (lastConn != null) {
				lastConn.cancle();
			}
			ConnectionURL conn = new ConnectionURL();
			lastConn = conn;
			conn.setDelegate(this);
			conn.setGzipEnable(true);

			// POST parameters for the unread-count endpoint; response decompression via gzip is
			// enabled just above.
			HashMap<String, String> hashMapPram = new HashMap<String, String>();

			ProcessCommand.putString(hashMapPram, "gUserCookie", inGetUnreadMessageCount.getmGUserCookie());
			ProcessCommand.putString(hashMapPram, "req_id", inGetUnreadMessageCount.getmReqId());
			ProcessCommand.putString(hashMapPram, "keyid", inGetUnreadMessageCount.getmKeyId());

			conn.connectionASynPOST(Constant.GET_UNREAD_MESSAGE_COUNT, hashMapPram);

		} else {
			
			// The offline parse bypasses lastParser and lastConn, so connection callbacks never
			// cancel or replace it.
			PrsGetUnreadMessageCount unreadMessageCount = new PrsGetUnreadMessageCount();
			unreadMessageCount.setDelegate(this);

			unreadMessageCount.parseASYNC(mData);
		}

	}

	public UnreadMessageCount getUnreadMessageCount() {
		return unreadMessageCount;
	}

	public void setUnreadMessageCount(UnreadMessageCount unreadMessageCount) {
		this.unreadMessageCount = unreadMessageCount;
	}

	public GetUnreadMessageCountDataManagerDelegate getDelegate() {
		return delegate;
	}

	public void setDelegate(GetUnreadMessageCountDataManagerDelegate delegate) {
		this.delegate = delegate;
	}

	public PrsGetUnreadMessageCount model;
	
	public PrsGetUnreadMessageCount getModel() {
		return model;
	}

	public void setModel(PrsGetUnreadMessageCount model) {
		this.model = model;
	}

	public Object getmData() {
		return mData;
	}

	public void setmData(Object mData) {
		this.mData = mData;
	}

	public InGetUnreadMessageCount getInGetUnreadMessageCount() {
		return inGetUnreadMessageCount;
	}
	
	public void setInGetUnreadMessageCount(InGetUnreadMessageCount inGetUnreadMessageCount){
		this.inGetUnreadMessageCount = inGetUnreadMessageCount;
	}

}
