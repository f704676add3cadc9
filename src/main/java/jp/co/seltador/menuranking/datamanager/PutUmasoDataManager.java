/*
 * Getting a vote result starts with getList, which marks the manager busy and hands over to
 * connection. connection either POSTs four fields from inPutUmaso or, when that is null, parses
 * mData directly. Response chunks build up in the inherited data buffer until
 * ConnectionDidFinishConnection starts a PrsPutUmaso parser. That parser's callbacks notify the
 * delegate and clear data, lastParser and lastConn. Connection failures take a guarded path that
 * reports only when the running request passes the tag check.
 */
package jp.co.seltador.menuranking.datamanager;

import java.util.HashMap;

import jp.co.seltador.menuranking.command.log.DLog;
import jp.co.seltador.menuranking.command.model.SeltadorObject;
import jp.co.seltador.menuranking.command.model.InPutUmaso;
import jp.co.seltador.menuranking.common.connect.ConnectionURL;
import jp.co.seltador.menuranking.common.connect.ProcessCommand;
import jp.co.seltador.menuranking.common.prsapi.PrsPutBase;
import jp.co.seltador.menuranking.common.prsapi.PrsPutUmaso;
import jp.co.seltador.menuranking.common.util.Constant;
import jp.co.seltador.menuranking.common.util.Util;

/**
 * Posts a vote request to Constant.PUT_UMASO and returns the parsed SeltadorObject to the delegate.
 * Without inPutUmaso, it parses mData instead.
 */
public class PutUmasoDataManager extends DataManagerBase implements PrsPutUmaso.PrsPutUmasoDelegate  , ConnectionURL.ConnectionURLDelegate{
    
    private InPutUmaso inPutUmaso;
    public PrsPutBase model;
    
    private Object mData;
    
    
    /**
     * Must be set before a result arrives, because both parser callbacks call it without a null
     * check.
     */
    PutUmasoDataManagerDelegate delegate;
    
    public interface PutUmasoDataManagerDelegate {
        public void PutUmasoDataManagerDidFinish(PutUmasoDataManager dataManager,SeltadorObject  seltadorObject);
        public void PutUmasoDataManagerDidFail(PutUmasoDataManager dataManager, String errorMessage);
    }
    
    public PutUmasoDataManager(){}
    public PutUmasoDataManager(Object data){
        this.mData = data;
    }
    
    
    /**
     * Last successful result, written in PutUmasoParserDidFinish. It stays null until one arrives
     * and is not cleared on failure.
     */
    private SeltadorObject seltadorObject;
    
    
    @Override
    public void PutUmasoParserDidFinish(PrsPutUmaso parser, Object model) {        
        // Kept so getSeltadorObject returns the last result after the callback. The parser must
        // deliver a SeltadorObject, or the cast throws.
        seltadorObject = (SeltadorObject) model;
        delegate.PutUmasoDataManagerDidFinish(this,(SeltadorObject) model); 
        data = null;
        lastParser = null;
        lastConn = null;
        return ;
    }
    /**
     * Passes the parser's message on, then releases the buffer and references as the success path
     * does; seltadorObject keeps its earlier value.
     */
    @Override
    public void PutUmasoParserDidFail(PrsPutUmaso parser, String errorMessage) {
        
        DLog.e("SON","error DataManager");
        delegate.PutUmasoDataManagerDidFail(this,errorMessage);        
        data = null;
        lastParser = null;
        lastConn = null;
    }
    /**
     * Cancels any parser still held in lastParser. It then runs getTokenFromHeader, parses the
     * collected bytes with a new parser and releases the finished connection.
     */
    @Override
    public void ConnectionDidFinishConnection(ConnectionURL connectionURL) {
    	if(lastParser != null) ((PrsPutUmaso)lastParser).cancle();
    	
        PrsPutUmaso parser =  new PrsPutUmaso();
        lastParser = parser;
        
        getTokenFromHeader();
        parser.setDelegate(this);
        parser.parseASYNC(data);
        
        lastConn = null;
        return ;
    }
    
    /**
     * The delegate hears of the failure only if it is set, isProcessing is true and
     * checkIsCurrentTag accepts PROCESSING_TAG. Error code 404 is sent as the text "404". The flag
     * reset, buffer reset and cancle happen either way.
     */
    @Override
    public void ConnectionDidFailConnection(ConnectionURL connectionURL, int ErrorCode) {
    	
        DLog.e("CONNECTION","FAIL");
    	if(delegate != null && isProcessing &&  checkIsCurrentTag(PROCESSING_TAG))
	        delegate.PutUmasoDataManagerDidFail(this,""+ErrorCode);
    	isProcessing = false;
    	data = null;
    	this.cancle();
    	return ;
    }

    /**
     * Joins each received chunk onto the buffer that connection started as an empty array.
     */
    @Override
    public void ConnectionDidReceiveData(ConnectionURL connectionURL,
            byte[] responseData) {
        data =  Util.appendByteArrays(data, responseData);
        return ;
    }
    
    /**
     * Cancels a running request, stamps PROCESSING_TAG and spins until isProcessing is false. Only
     * then does it mark this request as running and connect.
     */
    public void getList(){
    	if(isProcessing) this.cancle();
    	PROCESSING_TAG  = CURENT_PROCESS_TAG;
    		while(isProcessing);
    	isProcessing = true;
    	
    	connection();
    }
    
	private void connection() {
		if(inPutUmaso!=null){
			// A fresh empty buffer drops any bytes left from an earlier response. The previous
			// connection is cancelled before this one takes its place in lastConn.
			data = new byte[0];
			
            if(lastConn != null) lastConn.cancle();
            
            ConnectionURL conn = new ConnectionURL();
            lastConn = conn;
            conn.setDelegate(this);
            conn.setGzipEnable(true);
            
            HashMap<String, String> hashMapPram = new HashMap<String, String>();
                 ProcessCommand.putString(hashMapPram,"gUserCookie",inPutUmaso.getmGUserCookie()); 
                 ProcessCommand.putString(hashMapPram,"req_id",inPutUmaso.getmReqId()); 
                 ProcessCommand.putString(hashMapPram,"keyid",inPutUmaso.getmKeyId()); 
                 ProcessCommand.putString(hashMapPram,"vote_id",inPutUmaso.getmVoteId()); 
			
            conn.connectionASynPOST(Constant.PUT_UMASO, hashMapPram);
		}else{
			// Without inPutUmaso nothing is sent: mData is parsed, and the result still comes back
			// through the parser callbacks.
			PrsPutUmaso putBase = new PrsPutUmaso();
			putBase.setDelegate(this);
			putBase.parseASYNC(mData);
		}
	}

    public PutUmasoDataManagerDelegate getDelegate() {
        return delegate;
    }

    public void setDelegate(PutUmasoDataManagerDelegate delegate) {
        this.delegate = delegate;
    }
    public PrsPutBase getModel() {
        return model;
    }
    public void setModel(PrsPutBase model) {
        this.model = model;
    }
    public Object getmData() {
        return mData;
    }
    public void setmData(Object mData) {
        this.mData = mData;
    }

	public SeltadorObject getSeltadorObject() {
		return seltadorObject;
	}
	public void setSeltadorObject(SeltadorObject seltadorObject) {
		this.seltadorObject = seltadorObject;
	}
	public InPutUmaso getInPutUmaso() {
		return inPutUmaso;
	}
	public void setInPutUmaso(InPutUmaso inPutUmaso) {
		this.inPutUmaso = inPutUmaso;
	}
	
	
}
