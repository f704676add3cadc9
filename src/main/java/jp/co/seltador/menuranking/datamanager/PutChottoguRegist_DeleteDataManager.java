package jp.co.seltador.menuranking.datamanager;

import java.util.HashMap;

import jp.co.seltador.menuranking.command.log.DLog;
import jp.co.seltador.menuranking.command.model.ChottoguRegist_DeleteModel;
import jp.co.seltador.menuranking.command.model.ErrorChottoguModel;
import jp.co.seltador.menuranking.command.model.InPutChottoguRegist_Delete;
import jp.co.seltador.menuranking.common.connect.ConnectionURL;
import jp.co.seltador.menuranking.common.connect.ProcessCommand;
import jp.co.seltador.menuranking.common.prsapi.PrsChottoguRegist_Delete;
import jp.co.seltador.menuranking.common.util.Constant;
import jp.co.seltador.menuranking.common.util.Util;

/**
 * PutChottoguRegist_DeleteDataManager
 */
public class PutChottoguRegist_DeleteDataManager extends DataManagerBase implements
        PrsChottoguRegist_Delete.PrsChottoguRegist_DeleteDelegate, ConnectionURL.ConnectionURLDelegate {


	/**
	 * Raw input parsed directly by regist() or delete() when no request input is set.
	 */
	private Object mData;

	public PrsChottoguRegist_Delete model;

    /** The InPutChottoguRegist_Delete. */
    private InPutChottoguRegist_Delete inPutChottoguRegist_Delete;

    /** The PutChottoguRegist_DeleteDataManagerDelegate   delegate. */
	PutChottoguRegist_DeleteDataManagerDelegate   delegate;


	/**
	 * @return the inPutChottoguRegist_Delete
	 */
	public InPutChottoguRegist_Delete getInPutChottoguRegist_Delete() {
		return inPutChottoguRegist_Delete;
	}


	/**
	 * @param inPutChottoguRegist_Delete the inPutChottoguRegist_Delete to set
	 */
	public void setInPutChottoguRegist_Delete(
			InPutChottoguRegist_Delete inPutChottoguRegist_Delete) {
		this.inPutChottoguRegist_Delete = inPutChottoguRegist_Delete;
	}

    /**
     * Instantiates a new PutChottoguRegist_DeleteDataManager.
     */
	public PutChottoguRegist_DeleteDataManager() {
		super();
	}

    /**
     * Instantiates a new PutChottoguRegist_DeleteDataManager.
     *
     * @param data The original data
     */
	public PutChottoguRegist_DeleteDataManager(Object data) {
		super();
		mData = data;
	}

	/**
	 * The result is handed straight to the delegate. Unlike the vote managers, no copy is kept.
	 */
	@Override
	public void GetItemInfoParserDidFinish(PrsChottoguRegist_Delete parser, Object model) {
		// The delegate must be set before regist() or delete(). This path has no null check.
		isProcessing = false;
		delegate.PutChottoguRegist_DeleteDataManagerDidFinish(this,
				(ChottoguRegist_DeleteModel) model);
		data = null;
		lastParser = null;
		lastConn = null;
	}

	/**
	 * Per-entry results are ignored. This class never calls the delegate's DidFinishEachItem.
	 */
	@Override
	public void GetItemInfoParserDidFinishEachItem(PrsChottoguRegist_Delete parser, Object model) {
	}

	@Override
	public void GetItemInfoParserDidFail(PrsChottoguRegist_Delete parser, String errorMessage) {
	    DLog.e("SON", "error DataManager");
		// The error text is passed through unchanged, including null.
		isProcessing = false;
		delegate.PutChottoguRegist_DeleteDataManagerDidFail(this, errorMessage);
		data = null;
		lastParser = null;
		lastConn = null;
	}

	@Override
	public void ConnectionDidFinishConnection(ConnectionURL connectionURL) {
		// Cancelling the older parser keeps a stale regist or delete result from reaching the
		// delegate after a newer one.
		if (lastParser != null) {
			((PrsChottoguRegist_Delete)lastParser).cancle();
		}
		PrsChottoguRegist_Delete parser = new PrsChottoguRegist_Delete();
		lastParser = parser;
		getTokenFromHeader();
		parser.setDelegate(this);
		parser.parseASYNC(data);
		lastConn = null;
	}

	@Override
	public void ConnectionDidFailConnection(ConnectionURL connectionURL,int err) {
		DLog.e("CONNECTION", "FAIL");
		// Failure is reported only if a delegate is set, a request is running and the tag check
		// passes.
		if(delegate != null && isProcessing && checkIsCurrentTag(PROCESSING_TAG)){
			// The int code becomes text, e.g. 500 becomes "500".
			delegate.PutChottoguRegist_DeleteDataManagerDidFail(this, err+"");
		}
		// Clears isProcessing, as the parser callbacks also do. The waits in regist() and
		// delete() depend on it.
		isProcessing = false;
		data = null;
		cancle();
	}

	@Override
	public void ConnectionDidReceiveData(ConnectionURL connectionURL, byte[] responseData) {
		// Appends to the buffer that regist() or delete() reset to an empty array.
		data = Util.appendByteArrays(data, responseData);
	}

    /**
     * Call the Chottogu regist api
     */
	public void regist(){
		// regist() and delete() share the connection, buffer and parser, so starting either
		// cancels whichever one is running.
		if(isProcessing){
			cancle();
		}
		PROCESSING_TAG = CURENT_PROCESS_TAG;
		// Blocks the caller until isProcessing is false, which this class sets when a request
		// finishes or fails.
		while(isProcessing){
			// Wait for cancel
		}
		isProcessing = true;
		// Without request input, mData is parsed locally and the API is not called.
		if(inPutChottoguRegist_Delete!=null){
			data = new byte[0];
			if(lastConn!=null){
				lastConn.cancle();
			}
			ConnectionURL conn = new ConnectionURL();
			lastConn = conn;
			conn.setDelegate(this);
			conn.setGzipEnable(true);
			HashMap<String, String> hashMapPram = new HashMap<String, String>();
			ProcessCommand.putString(hashMapPram, "keyid",
					this.inPutChottoguRegist_Delete.getmKeyId() );
			// Exactly one credential is sent. gUserCookie wins when non-null, otherwise token is
			// used, even if token is null too.
			if(this.inPutChottoguRegist_Delete.getmGUserCookie()!=null){
				ProcessCommand.putString(hashMapPram, "gUserCookie",
						this.inPutChottoguRegist_Delete.getmGUserCookie() );
			}else{
				ProcessCommand.putString(hashMapPram, "token",
						this.inPutChottoguRegist_Delete.getmToken() );
			}
			ProcessCommand.putString(hashMapPram, "shopid",
					this.inPutChottoguRegist_Delete.getmShopId() );
			ProcessCommand.putString(hashMapPram, "device",
					this.inPutChottoguRegist_Delete.getmDevice() );
			ProcessCommand.putString(hashMapPram, "content",
					this.inPutChottoguRegist_Delete.getmContent() );
			// Both operations report through the same delegate methods, so the callback alone does
			// not tell a regist result from a delete result.
			conn.connectionASynPOST(Constant.CHOTTOGU_REGIST, hashMapPram);
		}else{
			// This parser is not kept in lastParser and cannot be cancelled by a later response.
			PrsChottoguRegist_Delete	putChottoguRegist_Delete = new PrsChottoguRegist_Delete();
			putChottoguRegist_Delete.setDelegate(this);
			putChottoguRegist_Delete.parseASYNC(mData );
		}
	}


    /**
     * Call the Chottogu delete api
     */
	public void delete(){
		// Cancels a running regist or delete before starting the delete.
		if(isProcessing){
			cancle();
		}
		PROCESSING_TAG = CURENT_PROCESS_TAG;
		// Same blocking wait as regist().
		while(isProcessing){
			// Wait for cancel
		}
		isProcessing = true;
		if(inPutChottoguRegist_Delete!=null){
			// Empty buffer, so no leftover regist response bytes remain.
			data = new byte[0];
			if(lastConn!=null){
				lastConn.cancle();
			}
			ConnectionURL conn = new ConnectionURL();
			lastConn = conn;
			conn.setDelegate(this);
			conn.setGzipEnable(true);
			HashMap<String, String> hashMapPram = new HashMap<String, String>();
			ProcessCommand.putString(hashMapPram, "keyid",
					this.inPutChottoguRegist_Delete.getmKeyId() );
			// Unlike regist(), delete sends token and gUserCookie together, and it sends no device
			// or content.
			ProcessCommand.putString(hashMapPram, "token",
					this.inPutChottoguRegist_Delete.getmToken() );
			ProcessCommand.putString(hashMapPram, "gUserCookie",
					this.inPutChottoguRegist_Delete.getmGUserCookie() );
			ProcessCommand.putString(hashMapPram, "shopid",
					this.inPutChottoguRegist_Delete.getmShopId() );
			// Same parser and delegate as regist(). Only the endpoint differs.
			conn.connectionASynPOST(Constant.CHOTTOGU_DELETE, hashMapPram);
		}else{
			PrsChottoguRegist_Delete	putChottoguRegist_Delete = new PrsChottoguRegist_Delete();
			putChottoguRegist_Delete.setDelegate(this);
			putChottoguRegist_Delete.parseASYNC(mData );
		}
	}


    /**
     * Gets the delegate.
     * @return the delegate
     */
	public PutChottoguRegist_DeleteDataManagerDelegate getDelegate() {
		return delegate;
	}

    /**
     * Sets the delegate.
     * @param delegate the delegate
     */
	public void setDelegate(PutChottoguRegist_DeleteDataManagerDelegate delegate) {
		this.delegate = delegate;
	}

    /**
     * Gets the model.
     * @return the model
     */
	public PrsChottoguRegist_Delete getModel() {
		return model;
	}

    /**
     * Sets the model.
     * @param model the model
     */
	public void setModel(PrsChottoguRegist_Delete model) {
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
	 * interface PutChottoguRegist_DeleteDataManagerDelegate
	 *
	 */
    public interface PutChottoguRegist_DeleteDataManagerDelegate {

        /**
         * Slot method when  PutChottoguRegist_DeleteApi finished.
         * @param dataManager the data manager
         * @param chottoguRegistDeleteModel the result model
         */
        public void PutChottoguRegist_DeleteDataManagerDidFinish(
        		PutChottoguRegist_DeleteDataManager dataManager, ChottoguRegist_DeleteModel chottoguRegistDeleteModel);

        /**
         * Slot method when PutChottoguRegist_DeleteApi fail.
         * @param dataManager the data manager
         * @param errorMessage the error message
         */
        public void PutChottoguRegist_DeleteDataManagerDidFail(
        		PutChottoguRegist_DeleteDataManager dataManager, String errorMessage);

        /**
         * Slot method when PutChottoguRegist_DeleteApi finished for each entry.
         * @param dataManager the data manager
         * @param errorChottoguModel the error model
         */
        public void PutChottoguRegist_DeleteDataManagerDidFinishEachItem(
        		PutChottoguRegist_DeleteDataManager dataManager, ErrorChottoguModel errorChottoguModel);

    }


}
