/*
 * Reads a JSON login reply from a byte array and hands its status and subStatus strings to a
 * PrsPutUserLoginDelegate. parseASYNC runs the same work on a new thread. The String constructor
 * stores its data as bytes, which parsePending picks up once setDelegate is called.
 */
package jp.co.seltador.menuranking.common.prsapi;

import jp.co.seltador.menuranking.command.log.DLog;

import org.json.JSONObject;

public class PrsPutUserLogin extends ParserBase{
	
	private static final String TAG = "PrsPutUserLogin";
	
	public void setDelegate(PrsPutUserLoginDelegate _delegate) {
		this.delegate = _delegate;
		parsePending();
	}
	
	public PrsPutUserLogin() { super(); }
	public PrsPutUserLogin(String paresData) { pendingData = paresData.getBytes(); }
	
	private PrsPutUserLoginDelegate delegate;
	
	void parseSYNC(final Object data) {
		// Same hand-over as the other parsers: cancel any running parse, then spin until it has
		// cleared isProcessing.
		if (this.isProcessing) this.cancle();
		final int PROCESSING_TAG = this.CURENT_PROCESS_TAG;
		// wait until a running parse has stopped
		while (this.isProcessing) {}
		this.isProcessing = true;
		boolean errFlg = false;
		try {
			// Both keys must be present: getString throws on a missing one, and the catch then
			// reports "-3333333" instead of finishing. A String argument also fails here, since
			// data is cast to byte[].
			JSONObject jObject=new JSONObject(new String((byte[])data));
			String status = jObject.getString("status");
			String subStatus = jObject.getString("subStatus");
			DLog.d("SON status", status + " | " + subStatus);
			
			DLog.d(TAG,"GET_ITEM_END_DOCUMENT");
	          // The status values are not checked; the delegate receives them in the order status,
	          // subStatus and has to judge success itself.
	          if (this.delegate != null && isProcessing && !errFlg && this.checkIsCurrentTag(PROCESSING_TAG))
	        	  this.delegate.PutUserLoginParserDidFinish(this, new String[] {status, subStatus});
	          
        } catch (Throwable e){
        	e.printStackTrace();
        	if (this.delegate!=null && this.isProcessing && this.checkIsCurrentTag(PROCESSING_TAG))
        		this.delegate.PutUserLoginParserDidFail(this, "-3333333");
        }
        this.isProcessing = false;
	}
	
	public interface PrsPutUserLoginDelegate {
		public void PutUserLoginParserDidFinish(PrsPutUserLogin sender, String[] results);
		public void PutUserLoginParserDidFail(PrsPutUserLogin sender, String code);
	}
	
	public void parseASYNC(final Object data) {
		prsThread = new Thread(new Runnable() {
			public void run() {
				parseSYNC(data);
			}});
		prsThread.start();
	}
}
