/*
 * Parses the XML reply to a vote post into a PutVote model for a PrsPutVoteDelegate. parseASYNC
 * starts parseSYNC on a new thread; data from the String constructor is parsed through
 * parsePending after setDelegate. A new run cancels a running one and waits for it. Elements
 * inside response are read one by one: a status of 200 lets later fields fill the model and leads
 * to PutVoteParserDidFinish at the end of the document. Any other status makes this an error run,
 * reported when the message element arrives.
 */
package jp.co.seltador.menuranking.common.prsapi;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.StringReader;

import jp.co.seltador.menuranking.command.log.DLog;
import jp.co.seltador.menuranking.command.model.PutVote;

import org.xmlpull.v1.XmlPullParser;

public class PrsPutVote extends ParserBase{
	
	private static final String TAG = "PrsPutVote";
	
	/**
	 * Stores the listener first, so pending data parsed by parsePending has somewhere to report.
	 */
	public void setDelegate(PrsPutVoteDelegate _delegate) {
		this.delegate = _delegate;
		parsePending();
	}
	
	public PrsPutVote() { super(); }
	/**
	 * Keeps the data; parsing starts on a new thread once setDelegate is called.
	 */
	public PrsPutVote(String paresData) { pendingData = paresData; }
	
	private PrsPutVoteDelegate delegate;
	
	void parseSYNC(final Object data) {
		if (this.isProcessing) this.cancle();
		// Taken before the wait, so a later run that changes the current tag makes this one drop
		// its remaining callbacks.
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
			// Non-String input must be a byte[]; anything else throws and is reported as
			// "-3333333".
			if (data.getClass() != String.class ) {
                ByteArrayInputStream in = new ByteArrayInputStream( (byte[])data );
                parser.setInput(new InputStreamReader(in));
            } else {
            	parser.setInput( new StringReader ( (String)data ) );
            }
			eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
            	// Checked on every event, so a cancelled or superseded run stops without
            	// reporting.
            	if(!this.isProcessing || !this.checkIsCurrentTag(PROCESSING_TAG)) break;
                switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                	DLog.d(TAG,"GET_ITEM_START_DOCUMENT");
                    break;
                case XmlPullParser.START_TAG:
                	nodeName = parser.getName();
                	isResponse = true;
                	if (nodeName!=null) if (nodeName.equalsIgnoreCase("response")) nodeName = null;
                    break;
                case XmlPullParser.END_TAG:
                	// Text after a closing tag is ignored, because isResponse stays false until
                	// the next start tag.
                	isResponse = false;
                	nodeName = parser.getName();
                	break;
                case XmlPullParser.TEXT:
                	nodeVal = parser.getText();
                	if (isResponse) {
                		
                		if (nodeName != null && nodeVal != null) {
                			DLog.e(TAG, nodeName + "  -> " + nodeVal);
                			if (nodeName.equalsIgnoreCase("status")) { 
                				status = nodeVal;
                				model.getError().setStatus(status);
                				// Only 200, ignoring case, counts as success; a status of 600, for
                				// example, sets errFlg and so rules out the finish callback.
                				if (!status.equalsIgnoreCase("200")) errFlg = true;
                			}
                			
                			if (errFlg) {
                				// Failure is reported on the message text, not on the status, so
                				// an error reply with no message element gets neither callback.
                				if (nodeName.equalsIgnoreCase("message")) {
                					DLog.e(TAG, "error message " + nodeVal);
                					
                					if (this.delegate != null && this.isProcessing && this.checkIsCurrentTag(PROCESSING_TAG)) {
                						// Status 600 also passes the message text: status 600 with
                						// message X gives "600==X". Other codes send the status
                						// alone.
                						if (status.equals("600")) {
                							this.delegate.PutVoteParserDidFail(this, status+"=="+nodeVal);
                						} else {
                							this.delegate.PutVoteParserDidFail(this, status+"");
                							
                						}
                					}
                						
                				}
                			} else {
	                			if (status.equalsIgnoreCase("200")) {
	                				if (nodeName.equalsIgnoreCase("req_id")) {
	                					model.setReq_id(nodeVal);
	                				} else if (nodeName.equalsIgnoreCase("vote_id")) {
	                					model.setVote_id(nodeVal);
	                				} else if (nodeName.equalsIgnoreCase("url")) {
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
                	// Only the first text event after a start tag is used as the value.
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
          // Reached after the document ends; errFlg, cancellation or a newer run each block this
          // callback.
          if (this.delegate != null && isProcessing && !errFlg && this.checkIsCurrentTag(PROCESSING_TAG))
        	  this.delegate.PutVoteParserDidFinish(this, model);
        } catch (Throwable e){
        	e.printStackTrace();
        	if (this.delegate!=null && this.isProcessing && this.checkIsCurrentTag(PROCESSING_TAG))
        		this.delegate.PutVoteParserDidFail(this, "-3333333");
        }
        // Cleared on every path, so a waiting parseSYNC can continue.
        this.isProcessing = false;
	}
	
	public interface PrsPutVoteDelegate {
		public void PutVoteParserDidFinish(PrsPutVote sender, Object obj);
		public void PutVoteParserDidFail(PrsPutVote sender, String code);
	}
	
	public void parseASYNC(final Object data) {
		prsThread = new Thread(new Runnable() {
			public void run() {
				parseSYNC(data);
			}});
		prsThread.start();
	}
}
