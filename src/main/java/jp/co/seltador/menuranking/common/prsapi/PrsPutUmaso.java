/*
 * Parses the XML reply to a posted vote into a PutVote model and reports to a PrsPutUmasoDelegate.
 * Input is a String or a byte array, and parseASYNC runs parseSYNC on a new thread. parseSYNC
 * shares isProcessing and the current process tag with ParserBase: a new run calls cancle on a
 * running one and spins until it stops. Each callback fires only while its own tag is still
 * current. A non-200 status goes to PutUmasoParserDidFail; otherwise PutUmasoParserDidFinish gets
 * the filled model at the end of the document.
 */
package jp.co.seltador.menuranking.common.prsapi;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.StringReader;

import jp.co.seltador.menuranking.command.log.DLog;
import jp.co.seltador.menuranking.command.model.PutVote;

import org.xmlpull.v1.XmlPullParser;

public class PrsPutUmaso extends ParserBase{
	
	private static final String TAG = "PrsPutUmaso";
	
	/**
	 * The delegate is stored before parsePending runs, so data kept by the String constructor is
	 * parsed with a listener already in place.
	 */
	public void setDelegate(PrsPutUmasoDelegate _delegate) {
		this.delegate = _delegate;
		parsePending();
	}
	
	public PrsPutUmaso() { super(); }
	/**
	 * Keeps the data; parsing starts on a new thread once setDelegate is called.
	 */
	public PrsPutUmaso(String paresData) { pendingData = paresData; }
	
	private PrsPutUmasoDelegate delegate;
	
	void parseSYNC(final Object data) {
		if (this.isProcessing) this.cancle();
		// Captured before the wait so this run can later use checkIsCurrentTag to tell whether a
		// newer parse has replaced it.
		final int PROCESSING_TAG = this.CURENT_PROCESS_TAG;
		// wait until a running parse has stopped
		while (this.isProcessing) {}
		this.isProcessing = true;
		
		PutVote model = new PutVote();
		boolean errFlg = false;
		try {
			int eventType;
			String nodeName = null, nodeVal;
			boolean isResponse = false;
			XmlPullParser parser = Xml.newPullParser();
			// Any non-String input is cast to byte[]; another type throws ClassCastException,
			// which the catch below reports as "-3333333".
			if (data.getClass() != String.class ) {
                ByteArrayInputStream in = new ByteArrayInputStream( (byte[])data );
                parser.setInput(new InputStreamReader(in));
            } else {
            	parser.setInput( new StringReader ( (String)data ) );
            }
			eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
            	// Stops reading once this run is cancelled or superseded; the same checks after
            	// the loop then also hold back the finish callback.
            	if(!this.isProcessing || !this.checkIsCurrentTag(PROCESSING_TAG)) break;
                switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                	DLog.d(TAG,"GET_ITEM_START_DOCUMENT");
                    break;
                case XmlPullParser.START_TAG:
                	nodeName = parser.getName();
                	isResponse = true;
                	// The wrapping response element gets no name, so its own whitespace text is
                	// not taken as a field value.
                	if (nodeName!=null) if (nodeName.equalsIgnoreCase("response")) nodeName = null;
                    break;
                case XmlPullParser.END_TAG:
                	// Text between elements is skipped, because TEXT only reads values while
                	// isResponse is true, which needs a new start tag.
                	isResponse = false;
                	nodeName = parser.getName();
                	break;
                case XmlPullParser.TEXT:
                	nodeVal = parser.getText();
                	if (isResponse) {
                		
                		if (nodeName != null && nodeVal != null) {
                			DLog.e(TAG, nodeName + "  -> " + nodeVal);
                			// For <status>200</status> the value is stored on the model's error
                			// and errFlg stays false; any other value, such as 500, sets errFlg
                			// and so blocks the finish callback at the end.
                			if (nodeName.equalsIgnoreCase("status")) { 
                				status = nodeVal;
                				model.getError().setStatus(status);
                				if (!status.equalsIgnoreCase("200")) errFlg = true;
                			}
                			
                			// This fires only for the status text, not for any later field.
                			if (errFlg) {
                				// The code passed to the delegate is the raw status text, e.g.
                				// "500".
                				if (nodeName.equalsIgnoreCase("status") && this.delegate != null && this.isProcessing && this.checkIsCurrentTag(PROCESSING_TAG))
                						this.delegate.PutUmasoParserDidFail(this, status+"");
                			} else {
	                			if (status.equalsIgnoreCase("200")) {
	                				// Names match case-insensitively; after a 200 status,
	                				// <vote_id>5</vote_id> calls setVote_id("5"), and unknown
	                				// names are ignored.
	                				if (nodeName.equalsIgnoreCase("req_id")) {
	                					model.setReq_id(nodeVal);
	                				} else if (nodeName.equalsIgnoreCase("vote_id")) {
	                					model.setVote_id(nodeVal);
	                				} else if (nodeName.equalsIgnoreCase("image_path")) {
	                					model.setImg_path(nodeVal);
	                				} else if (nodeName.equalsIgnoreCase("shop_url")) {
	                					model.setShop_url(nodeVal);
	                				} else if (nodeName.equalsIgnoreCase("vote_url")) {
	                					model.setVote_url(nodeVal);
	                				}
	                			}
                			}
                		}
                	}
                	// Resetting the name means only the first text event after a start tag counts
                	// as that field's value.
                	nodeName = null;
                    break;
                case XmlPullParser.CDSECT:
                	break;
                case XmlPullParser.DOCDECL:
                	break;
                case XmlPullParser.ENTITY_REF:
                	break;
                case XmlPullParser.PROCESSING_INSTRUCTION:
                	break;
                case XmlPullParser.COMMENT:
                	break;
                }
              eventType = parser.next();
            }
          DLog.d(TAG,"GET_ITEM_END_DOCUMENT");
          if (this.delegate != null && isProcessing && !errFlg && this.checkIsCurrentTag(PROCESSING_TAG))
        	  this.delegate.PutUmasoParserDidFinish(this, model);
        } catch (Throwable e){
        	e.printStackTrace();
        	if (this.delegate!=null && this.isProcessing && this.checkIsCurrentTag(PROCESSING_TAG))
        		this.delegate.PutUmasoParserDidFail(this, "-3333333");
        }
        // Cleared on both the normal and the exception path, so a later parseSYNC spinning in its
        // wait loop can go on.
        this.isProcessing = false;
	}
	
	public interface PrsPutUmasoDelegate {
		public void PutUmasoParserDidFinish(PrsPutUmaso sender, Object obj);
		public void PutUmasoParserDidFail(PrsPutUmaso sender, String code);
	}
	
	public void parseASYNC(final Object data) {
		prsThread = new Thread(new Runnable() {
			public void run() {
				parseSYNC(data);
			}});
		prsThread.start();
	}
}
