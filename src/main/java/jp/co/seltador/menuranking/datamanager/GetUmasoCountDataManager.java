/*
 * Requests a count from the server, or parses a preloaded object, and delivers the resulting
 * UmasoCount to a delegate. getList marks a run active and calls connection(), which posts three
 * request fields with gzip enabled. Returned chunks accumulate in the inherited data buffer until
 * ConnectionDidFinishConnection hands them to a fresh PrsGetUmasoCount parser. Parser callbacks
 * notify the delegate and clear the run's references. Connection failures are forwarded as
 * error-code text only for the current run.
 */
package jp.co.seltador.menuranking.datamanager;

import java.util.HashMap;

import jp.co.seltador.menuranking.command.log.DLog;
import jp.co.seltador.menuranking.command.model.InGetUmasoCount;
import jp.co.seltador.menuranking.command.model.UmasoCount;
import jp.co.seltador.menuranking.common.connect.ConnectionURL;
import jp.co.seltador.menuranking.common.connect.ProcessCommand;
import jp.co.seltador.menuranking.common.prsapi.PrsGetUmasoCount;
import jp.co.seltador.menuranking.common.util.Constant;
import jp.co.seltador.menuranking.common.util.Util;

public class GetUmasoCountDataManager extends DataManagerBase implements
		PrsGetUmasoCount.PrsGetUmasoCountDelegate,
		ConnectionURL.ConnectionURLDelegate {

	private InGetUmasoCount inGetUmasoCount;

	/**
	 * Preloaded payload, parsed directly when inGetUmasoCount is null.
	 */
	private Object mData;

	private UmasoCount umasoCount;
	/**
	 * Must be set before getList; the parser callbacks use it without checking for null.
	 */
	GetUmasoCountDataManagerDelegate delegate;

	public interface GetUmasoCountDataManagerDelegate {
		void GetUmasoCountDataManagerDidFinish(
				GetUmasoCountDataManager dataManager, UmasoCount model);

		void GetUmasoCountDataManagerDidFail(
				GetUmasoCountDataManager dataManager, String errorMessage);
	}

	public GetUmasoCountDataManager() {
	}

	public GetUmasoCountDataManager(Object data) {
		this.mData = data;
	}

	@Override
	public void GetUmasoCountParserDidFinish(PrsGetUmasoCount parser,
			Object model) {

		// Stored before notifying, so getUmasoCount works from inside the delegate callback.
		this.umasoCount = (UmasoCount) model;

		delegate.GetUmasoCountDataManagerDidFinish(this, (UmasoCount) model);
		data = null;
		lastParser = null;
		lastConn = null;
	}

	@Override
	public void GetUmasoCountParserDidFail(PrsGetUmasoCount parser,
			String errorMessage) {

		DLog.e("SON", "error DataManager");

		delegate.GetUmasoCountDataManagerDidFail(this, errorMessage);

		data = null;
		lastParser = null;
		lastConn = null;
	}

	@Override
	public void ConnectionDidFinishConnection(ConnectionURL PIconnectionURL) {
		// Cancels an earlier parser still in flight, so two parses never report for one manager.
		if (lastParser != null) {
			((PrsGetUmasoCount) lastParser).cancle();
		}
		PrsGetUmasoCount parser = new PrsGetUmasoCount();

		lastParser = parser;
		getTokenFromHeader();

		parser.setDelegate(this);
		parser.parseASYNC(data);

		// The finished connection is released; the parser callbacks clear lastParser later.
		lastConn = null;
	}

	@Override
	public void ConnectionDidFailConnection(ConnectionURL PIconnectionURL,
			int ErrorCode) {
		DLog.e("CONNECTION", "FAIL");
		// The failure is reported only when a delegate exists, the run is still active and its tag
		// is current; ErrorCode + "" turns 404 into "404".
		if (delegate != null && isProcessing
				&& checkIsCurrentTag(PROCESSING_TAG)) {
			delegate.GetUmasoCountDataManagerDidFail(this, ErrorCode + "");
		}
		isProcessing = false;
		data = null;
		cancle();

	}

	@Override
	public void ConnectionDidReceiveData(ConnectionURL PIconnectionURL,
			byte[] responseData) {
		// Chunks are joined onto the buffer in arrival order; the buffer starts as an empty array
		// in connection().
		data = Util.appendByteArrays(data, responseData);

	}

	/**
	 * Cancels a run in progress, records the current tag and waits for isProcessing to become
	 * false before starting a new run.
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
		if (inGetUmasoCount != null) {
			// Resets the buffer so bytes from an earlier run are never parsed again.
			data = new byte[0];

			if (lastConn != null) {
				lastConn.cancle();
			}
			ConnectionURL conn = new ConnectionURL();
			lastConn = conn;
			conn.setDelegate(this);
			conn.setGzipEnable(true);

			HashMap<String, String> hashMapPram = new HashMap<String, String>();

			// Session cookie, request id and key id form the POST body.
			ProcessCommand.putString(hashMapPram, "gUserCookie",
					inGetUmasoCount.getmGUserCookie());
			ProcessCommand.putString(hashMapPram, "req_id",
					inGetUmasoCount.getmReqId());
			ProcessCommand.putString(hashMapPram, "keyid",
					inGetUmasoCount.getmKeyId());

			conn.connectionASynPOST(Constant.GET_UMASO_COUNT, hashMapPram);

		} else {

			// Offline path: no connection is made and lastParser is left unchanged, so the
			// delegate hears only from this parser.
			PrsGetUmasoCount umasoCount = new PrsGetUmasoCount();
			umasoCount.setDelegate(this);

			umasoCount.parseASYNC(mData);
		}

	}

	public UmasoCount getUmasoCount() {
		return umasoCount;
	}

	public void setUmasoCount(UmasoCount umasoCount) {
		this.umasoCount = umasoCount;
	}

	public GetUmasoCountDataManagerDelegate getDelegate() {
		return delegate;
	}

	public void setDelegate(GetUmasoCountDataManagerDelegate delegate) {
		this.delegate = delegate;
	}

	public PrsGetUmasoCount model;

	public PrsGetUmasoCount getModel() {
		return model;
	}

	public void setModel(PrsGetUmasoCount model) {
		this.model = model;
	}

	public Object getmData() {
		return mData;
	}

	public void setmData(Object mData) {
		this.mData = mData;
	}

	public InGetUmasoCount getInGetUmasoCount() {
		return inGetUmasoCount;
	}

	public void setInGetUmasoCount(InGetUmasoCount inGetUmasoCount) {
		this.inGetUmasoCount = inGetUmasoCount;
	}

}
