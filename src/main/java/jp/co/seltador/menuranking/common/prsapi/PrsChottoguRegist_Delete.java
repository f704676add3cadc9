/*
 * Parses an XML response, given as a String or a byte array, on a worker thread. It reports
 * through PrsChottoguRegist_DeleteDelegate in three ways: once for each closed error element, once
 * with the whole ChottoguRegist_DeleteModel at the end, or with a failure message. Each parse
 * captures the current process tag. A newer parse calls cancle, which advances that tag, so the
 * older parse stops reading and stops calling back. All callbacks run on the parser thread, not on
 * the caller's thread.
 */
package jp.co.seltador.menuranking.common.prsapi;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.StringReader;

import jp.co.seltador.menuranking.command.log.DLog;
import jp.co.seltador.menuranking.command.model.ChottoguRegist_DeleteModel;
import jp.co.seltador.menuranking.command.model.ErrorChottoguModel;

import org.xmlpull.v1.XmlPullParser;

public class PrsChottoguRegist_Delete extends ParserBase {
	private static final String TAG = "PrsChottoguRegist_Delete";
	
	/**
	 * Every callback first checks this for null, so a parse with no delegate set still runs but
	 * reports nothing.
	 */
	private PrsChottoguRegist_DeleteDelegate delegate;
	public void setDelegate(PrsChottoguRegist_DeleteDelegate delegate) {
		this.delegate = delegate;
	}

	public PrsChottoguRegist_Delete() {

	}
	/**
	 * Starts parsing on a new thread at once and keeps no pending data. Only a delegate that is
	 * already set when a callback fires receives it.
	 */
	public PrsChottoguRegist_Delete(String data) 
	{
		this.parseASYNC(data);
	}

	void parseSYNC(Object data  ){
		// If a parse is running, cancle advances CURENT_PROCESS_TAG so that parse's loop and
		// callbacks see a different tag and end. This call then spins until isProcessing drops
		// before it claims the parser.
		if (this.isProcessing) {
			this.cancle(); // huy bai dang
		}
		final int PROCESSING_TAG = this.CURENT_PROCESS_TAG; // lay tag xem bo
															// la bo thu may
		while (this.isProcessing) {
			// wait until the cancelled parse has stopped
		}
		this.isProcessing = true;
		
		ChottoguRegist_DeleteModel model = new ChottoguRegist_DeleteModel();
		ErrorChottoguModel error = null ;
		boolean errFlg =false;
		boolean isResponse = false;
		try {
			int eventType = 0;
			XmlPullParser parser = Xml.newPullParser();
			if (data.getClass() != String.class) {
				byte[] www = (byte[]) data;
				ByteArrayInputStream bais = new ByteArrayInputStream(www);
				parser.setInput(new InputStreamReader(bais));
			} else {
				parser.setInput(new StringReader((String) data));
			}
			eventType = parser.getEventType();
			String pState = null;
			while (eventType != XmlPullParser.END_DOCUMENT && this.isProcessing && checkIsCurrentTag(PROCESSING_TAG)) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT: 
						DLog.d(TAG, "GET_ITEM_START_DOCUMENT");
						break;
					case XmlPullParser.START_TAG: 
						pState = parser.getName();
						// Text is read only between a start tag and the next end tag. END_TAG
						// clears isResponse, so whitespace after a closing tag is skipped.
						isResponse = true;
						if (pState != null) {
							if (pState.equalsIgnoreCase("response")) {
								// Clearing pState makes text directly inside response be ignored.
								pState = null;
							} else if (pState.equalsIgnoreCase("error")) {
								// One error model per error element: code and shopid text fill it,
								// and its END_TAG adds it to the model and reports it.
								error = new ErrorChottoguModel();
								DLog.e(TAG, "after new error");
							}
						}
						break;
					case XmlPullParser.END_TAG: 
						isResponse = false;
						pState = parser.getName();
						if (pState.equalsIgnoreCase("error"))
						{
							model.addItem(error);
							if ( delegate != null && this.isProcessing && checkIsCurrentTag(PROCESSING_TAG))
							{
								delegate.GetItemInfoParserDidFinishEachItem(this, error);
								DLog.e("SAAA", "gui 1 item");
							}
						}
						break;
					case XmlPullParser.TEXT:
						String nodeVal = parser.getText();
						if (isResponse) {
							if (pState != null && nodeVal != null) {
								DLog.e(TAG, pState + "  -> " + nodeVal );
								if (pState.equalsIgnoreCase("status")) {
									this.status = nodeVal;
									model.setmStatus(nodeVal);
									// Any status other than "1" marks the reply as failed. For
									// example, status "0" followed by code text calls
									// GetItemInfoParserDidFail with "0", and the final DidFinish
									// is skipped.
									if (!status.equalsIgnoreCase("1")) {
										errFlg = true;
									}
								} else if (errFlg)  {
									if (pState.equalsIgnoreCase("code")) {
										DLog.e(TAG, "error message " + nodeVal);
										if ( delegate != null && this.isProcessing && checkIsCurrentTag(PROCESSING_TAG))
											delegate.GetItemInfoParserDidFail(this, "" + this.status);
									}
								} else {
									if(status.equalsIgnoreCase("1"))
									{
										if (pState.equalsIgnoreCase("success_count")) {
											model.setmSuccessCount(nodeVal);
										} else if (pState.equalsIgnoreCase("error_count")) {
											model.setmErrorCount(nodeVal);
										} else if (pState.equalsIgnoreCase("code")) {
											error.setmCode(nodeVal);
										} else if (pState.equalsIgnoreCase("shopid")) {
											error.setmShopId(nodeVal);
										}
									}
								}
							}
						}
						// Reset after each text event, so only the first text event of an element
						// is taken.
						pState = null;
						break;
					default:
					break;
				}
				eventType = parser.next();
			}
			DLog.d(TAG, "GET_ITEM_END_DOCUMENT");
			// Success is reported only if no status other than "1" was seen and no newer parse has
			// taken over.
			if ( delegate != null && this.isProcessing && !errFlg && checkIsCurrentTag(PROCESSING_TAG))
			{
				delegate.GetItemInfoParserDidFinish(this, model);
			}

		} catch (Throwable t) {
			t.printStackTrace();
			// Any throwable, including a malformed document, is reported with the fixed message
			// "-3333333".
			if ( delegate != null && this.isProcessing && checkIsCurrentTag(PROCESSING_TAG))
			delegate.GetItemInfoParserDidFail(this, "-3333333");
			
		}finally{
			DLog.d(TAG, "status: "+model.getmStatus());
			DLog.d(TAG, "success count"+model.getmSuccessCount());
		}
		// Released last, so a newer parse spinning on isProcessing can proceed.
		this.isProcessing = false;
	}

	/**
	 * Keeps the thread in prsThread, which cancle interrupts.
	 */
	public void parseASYNC(final Object data ) {

		prsThread = new Thread(new Runnable() {
			public void run() {
				parseSYNC(data);
			}
		});
		prsThread.start();
	}
	
	
	 /**
	  * Each callback receives this parser, so one delegate can tell several parsers apart.
	  */
	 public interface PrsChottoguRegist_DeleteDelegate {
		 void GetItemInfoParserDidFinish(PrsChottoguRegist_Delete parser, Object data);
		 void GetItemInfoParserDidFinishEachItem(PrsChottoguRegist_Delete parser, Object data);
		 void GetItemInfoParserDidFail(PrsChottoguRegist_Delete parser, String message);
	 }


}
