/*
 * Reads an XML put response with a pull parser and passes the result to a PrsPutBaseDelegate. It
 * follows the same claim, tag-check and release order as the other parsers in this package. Text
 * counts only right after a start tag. Status is copied into the model's error info, and req_id is
 * stored only under status 200. Any other status suppresses the finish callback and turns each
 * message text into a failure carrying the status.
 */
package jp.co.seltador.menuranking.common.prsapi;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.StringReader;

import jp.co.seltador.menuranking.command.log.DLog;
import jp.co.seltador.menuranking.command.model.SeltadorObject;

import org.xmlpull.v1.XmlPullParser;

/**
 * Parses a generic XML put response, keeping only status and req_id in a SeltadorObject.
 */
public class PrsPutBase extends ParserBase{

	private final static String TAG="PrsPutBase"; 
	
	private PrsPutBaseDelegate delegate;
	
	public void setDelegate(PrsPutBaseDelegate _delegate){
		delegate=_delegate;
		parsePending();
	}
	
	public PrsPutBase(){
		
	}
	
	public PrsPutBase(String data){
		pendingData = data;
	}
	
	/**
	 * A fresh SeltadorObject per call keeps results from separate runs apart.
	 */
	void parseSYNC(Object data) {
		if(isProcessing)
			cancle();

		final int PROCESSING_TAG=CURENT_PROCESS_TAG;

		while(isProcessing){}//そのスレッドが開放されるまで待つ
		isProcessing=true;
		
		SeltadorObject model=new SeltadorObject();

		try{
			XmlPullParser parser = Xml.newPullParser();
			
			boolean errFlg=false;

			String nodeName=null;
			boolean isResponse = false;

			// Non-String input must be a byte[], decoded with the platform default charset; any
			// other type fails with -3333333.
			if (data.getClass() != String.class) {				
				ByteArrayInputStream inStream = new ByteArrayInputStream((byte[]) data);
				parser.setInput(new InputStreamReader(inStream));
			} else {
				parser.setInput(new StringReader((String) data));
			}
			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				if(!isProcessing||!checkIsCurrentTag(PROCESSING_TAG)) break;

				switch (eventType) {

				case XmlPullParser.START_DOCUMENT:
					DLog.d(TAG, "GET_ITEM_START_DOCUMENT");
					break;

				case XmlPullParser.START_TAG:
					nodeName = parser.getName();
					isResponse = true;
					if (nodeName != null) {
						if(nodeName.equalsIgnoreCase("response")){
							nodeName = null;
						}
					}
					break;

				case XmlPullParser.TEXT:
					String nodeVal = parser.getText();
					if (isResponse && nodeName != null && nodeVal != null) {
						// Logs every used tag and value at error level.
						DLog.e(TAG, nodeName+"  -> "+nodeVal);
						if(nodeName.equalsIgnoreCase("status")){
							status=nodeVal;
							// getError() is called without a null check, so if the model has no
							// error object the exception ends in the -3333333 failure.
							model.getError().setStatus(status);
							if(!(status.equalsIgnoreCase("200"))){
								errFlg=true;
							}
						}
						if(errFlg){
							if(nodeName.equalsIgnoreCase("message")){
								DLog.e(TAG, "error message "+nodeVal);
								// Fires once for each message text under a non-200 status.
								if(delegate!=null&&isProcessing&&checkIsCurrentTag(PROCESSING_TAG)) delegate.PutBaseParserDidFail(this, ""+status);
							}
						}else if(status.equalsIgnoreCase("200")){

							if(nodeName.equalsIgnoreCase("req_id")){
								model.setReq_id(nodeVal);
							}
							
						}
					}
					nodeName = null;
					break;

				case XmlPullParser.END_TAG:
					isResponse = false;
					// The end-tag name is kept, but isResponse is now false, so no text is read
					// until the next start tag.
					nodeName = parser.getName();

					break;
				}	

				eventType = parser.next();	
			}
			DLog.d(TAG, "GET_ITEM_END_DOCUMENT");
			// Skipped whenever errFlg was set, so a failed response never reports both failure and
			// finish.
			if(delegate!=null&&isProcessing&&!errFlg&&checkIsCurrentTag(PROCESSING_TAG)) delegate.PutBaseParserDidFinish(this, model);
		}catch(Throwable t){
			t.printStackTrace();
			if(delegate!=null&&isProcessing&&checkIsCurrentTag(PROCESSING_TAG)) delegate.PutBaseParserDidFail(this, "-3333333");
		}
		isProcessing=false;
	}
	
	public void parseASYNC(final Object data) {
		//読み込み
		prsThread = new Thread(
				new Runnable() {
					public void run() {
						parseSYNC(data);
					}
				}
				);
		prsThread.start();
	}

	
	public interface PrsPutBaseDelegate{
		void PutBaseParserDidFinish(PrsPutBase sender,Object model);
		void PutBaseParserDidFail(PrsPutBase sender,String err_code);
	}
	
}
