/*
 * Parses an XML photo response, given as a String or a byte array, into a PhotoInfoList of
 * PhotoInfo records, each of which can carry a MessagePhotoInfoList. parseSYNC does the work,
 * either directly or on a new thread through parseASYNC, and setDelegate stores the listener
 * before calling parsePending. The pull loop remembers the last opened tag so each text event is
 * routed to the object being built. Closing tags attach finished children to their parents. The
 * delegate hears of each finished photo, of the whole list, or of a failure, but only while the
 * run is still processing and its captured tag passes checkIsCurrentTag.
 */
package jp.co.seltador.menuranking.common.prsapi;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.StringReader;

import jp.co.seltador.menuranking.command.log.DLog;
import jp.co.seltador.menuranking.command.model.ErrorInfo;
import jp.co.seltador.menuranking.command.model.MessagePhotoInfo;
import jp.co.seltador.menuranking.command.model.MessagePhotoInfoList;
import jp.co.seltador.menuranking.command.model.PhotoInfo;
import jp.co.seltador.menuranking.command.model.PhotoInfoList;

import org.xmlpull.v1.XmlPullParser;

public class PrsGetPhotoGrnList extends ParserBase
{
    /**
     * All three callbacks are made from parseSYNC, so they arrive on the parser thread when
     * parsing was started through parseASYNC.
     */
    public interface PrsGetPhotoGrnDelegate {
        public void GetPhotoGrnInfoParserDidFinish(PrsGetPhotoGrnList p,Object obj);
        /**
         * Called at each closing photo tag with that PhotoInfo, before the final list callback.
         */
        public void GetPhotoGrnInfoParserDidFinishEachItem(PrsGetPhotoGrnList p,Object obj);
        /**
         * err is either the non-200 status text or the fixed code used for exceptions.
         */
        public void GetPhotoGrnInfoParserDidFail(PrsGetPhotoGrnList p,String err);
    }

    private static final String TAG = "PrsGetPhotoGrnList";

    /**
     * Read by parseSYNC at every callback; when null, the list is still built but nothing is
     * reported.
     */
    private PrsGetPhotoGrnDelegate delegate;

    /**
     * The listener is stored before parsePending runs, so data kept by the String constructor is
     * parsed with a listener already in place.
     */
    public void setDelegate(PrsGetPhotoGrnDelegate delegate) {
        this.delegate = delegate;
        parsePending();
    }

    public PrsGetPhotoGrnList() {
    }
    
    /**
     * Keeps the data; parsing starts on a new thread once setDelegate is called.
     */
    public PrsGetPhotoGrnList(String data) {
        pendingData = data;
    }

    /**
     * data must be a String or a byte[]; a null or any other type throws inside the try block and
     * ends in the fail callback.
     */
    void parseSYNC(Object data){
		if (isProcessing)
			cancle();
		// The tag is captured before waiting, so a later run that changes the current tag makes
		// this loop stop and its callbacks go silent.
		int PROCESSING_TAG = CURENT_PROCESS_TAG;
	    // Waits until the previous run clears isProcessing before this run claims the flag.
	    while (isProcessing) {

	    }
	    isProcessing	= true;		    		    	

        XmlPullParser parser;
        PhotoInfoList model;
        model = new PhotoInfoList();
		PhotoInfo vote = null;
		boolean errFlg = false;
		//true while inside an open tag
		boolean isResponse = false;
		// Holds the last opened element name and is cleared after each text event, so only the
		// first text after a start tag is used.
		String tagName = null;
		ErrorInfo error = null;
		MessagePhotoInfo message = null;
		MessagePhotoInfoList messages = null;
    	try{
    		parser = Xml.newPullParser();	
    		// Any input that is not a String is cast to byte[] and decoded with
    		// InputStreamReader's default charset.
    		if(data.getClass() != String.class)
    		{
        		ByteArrayInputStream bas = new ByteArrayInputStream((byte[]) data);
        		parser.setInput(new InputStreamReader(bas));    			
    		}
    		else
    		{
				String src = (String) data;
				parser.setInput(new StringReader(src));
    		}
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT && isProcessing && checkIsCurrentTag(PROCESSING_TAG)) 
			{
				switch (eventType) 
				{
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						tagName = parser.getName();
						DLog.e(TAG,tagName);
						isResponse = true;
						if (tagName == null) {
							break;
						}
						// The root element gets a null tag, so whitespace text directly under it
						// is not routed.
						if (tagName.equalsIgnoreCase("response")){
							tagName = null;
						} else if (tagName.equalsIgnoreCase("error")){
							error = new ErrorInfo();
							DLog.e(TAG,"after new error");
						} else if (tagName.equalsIgnoreCase("photo")){
							vote = new PhotoInfo();
							DLog.e(TAG,"after new voteinfo");
						} else if (tagName.equalsIgnoreCase("messages")){
							messages = new MessagePhotoInfoList();
							DLog.e(TAG,"after new messages");
						} else if (tagName.equalsIgnoreCase("first_shop_message")){
							message = new MessagePhotoInfo();
							DLog.e(TAG,"after new message");
						}
						break;
					case XmlPullParser.TEXT:
						String nodeVal = parser.getText();
						DLog.e(TAG,tagName + "  -> " + nodeVal);
						
						
				        		
						// For example, <status>404</status> sets errFlg, a following <message>
						// sends "404" to the fail callback, and the finish callback is then
						// suppressed by the !errFlg check after the loop.
						if (isResponse && tagName != null && nodeVal != null){
							if (tagName.equalsIgnoreCase("status")) {
				        		status = nodeVal;
				        		if (!status.equalsIgnoreCase("200")) {
				        			errFlg = true;
				        		}
				        	}
							if (errFlg) {
								if (tagName.equalsIgnoreCase("message")) {
									DLog.e(TAG,"error message " + nodeVal);
									if (delegate != null && isProcessing && checkIsCurrentTag(PROCESSING_TAG)) 
										delegate.GetPhotoGrnInfoParserDidFail(this, "" + status);
		    					}
				        	} else if (status.equalsIgnoreCase("200")){
	        					if (tagName.equalsIgnoreCase("req_id")) {
	        						model.setReq_id(nodeVal);
	        					} else if (tagName.equalsIgnoreCase("total_hit_count")){
	        						model.setToal_hit_count(nodeVal);
	        					} else if (tagName.equalsIgnoreCase("hit_count")){
	        						model.setHit_count(nodeVal);
	        					} else if (tagName.equalsIgnoreCase("vote_id")){
	        						vote.setVote_id(nodeVal);
	        					} else if (tagName.equalsIgnoreCase("photo_genre_id")){
	        						vote.setPhoto_genre_id(nodeVal);
	        					} else if (tagName.equalsIgnoreCase("photo_genre_name")){
	        						vote.setPhoto_genre_name(nodeVal);
	        					} else if (tagName.equalsIgnoreCase("photo_scene_id")){
	        						vote.setPhoto_scene_id(nodeVal);
	        					} else if (tagName.equalsIgnoreCase("photo_scene_name")){
	        						vote.setPhoto_scene_name(nodeVal);
	        					} else if (tagName.equalsIgnoreCase("user_id")){
	        						vote.setUser_id(nodeVal);
	        					} else if (tagName.equalsIgnoreCase("nickname")){
	        						vote.setNickname(nodeVal);
	        					} else if (tagName.equalsIgnoreCase("shop_id")){
	        						vote.setShop_id(nodeVal);
	        					} else if (tagName.equalsIgnoreCase("shop_name")){
	        						// Full-width and ASCII BR markers in either case become
	        						// newlines; replaceAll takes regex patterns, but these contain
	        						// no regex metacharacters.
	        						vote.setShop_name(
	        								nodeVal.replaceAll("＜BR＞","\n")
	        								.replaceAll("＜br＞","\n")
	        								.replaceAll("<br>","\n")
	        								.replaceAll("<BR>","\n")
	        								);
	        					} else if (tagName.equalsIgnoreCase("menu_id")){
	        						vote.setMenu_id(nodeVal);
	        					} else if (tagName.equalsIgnoreCase("menu_name")){
	        						vote.setMenu_name(nodeVal);
	        					} else if (tagName.equalsIgnoreCase("menu_finish_flag")){
	        						vote.setMenu_finish_flag(nodeVal);
	        					} else if (tagName.equalsIgnoreCase("area_l_name")){
	        						vote.setArea_l_name(nodeVal);
	        					} else if (tagName.equalsIgnoreCase("area_m_name")){
	        						vote.setArea_m_name(nodeVal);
	        					} else if (tagName.equalsIgnoreCase("area_s_name")){
	        						vote.setArea_s_name(nodeVal);
	        					} else if (tagName.equalsIgnoreCase("url_1024")){
	        						vote.setUrl_1024(nodeVal);
	        					} else if (tagName.equalsIgnoreCase("url_320")){
	        						vote.setUrl_320(nodeVal);
	        					} else if (tagName.equalsIgnoreCase("url_250")){
	        						vote.setUrl_250(nodeVal);
	        					} else if (tagName.equalsIgnoreCase("url_200")){
	        						vote.setUrl_200(nodeVal);
	        					} else if (tagName.equalsIgnoreCase("comment")){
	        						vote.setComment(nodeVal);
	        					} else if (tagName.equalsIgnoreCase("total_score")){
	        						vote.setTotal_score(nodeVal);
	        					} else if (tagName.equalsIgnoreCase("lat")){
	        						vote.setLat(nodeVal);
	        					} else if (tagName.equalsIgnoreCase("lng")){
	        						vote.setLng(nodeVal);
	        					} else if (tagName.equalsIgnoreCase("umaso_count")){
	        						vote.setUmaso_count(nodeVal);
	        					} else if (tagName.equalsIgnoreCase("update_date")){
	        						vote.setUpdate_date(nodeVal);
	        					} else if (tagName.equalsIgnoreCase("user_message_count")){
	        						messages.setUser_message_count(nodeVal);
	        					} else if (tagName.equalsIgnoreCase("shop_message_count")){
	        						messages.setShop_message_count(nodeVal);
	        					} else if (tagName.equalsIgnoreCase("message_body")){
	        						message.setMessage_body(nodeVal);
	        					} else if (tagName.equalsIgnoreCase("send_date")){
	        						message.setSend_date(nodeVal);
	        					} 
							}
                								
						}
						// Cleared so that later text under the same element, such as whitespace
						// before a child tag, is not stored again.
						tagName = null;
						break;
					// Closing tags build the tree bottom-up: a message is added to messages,
					// messages is attached to its photo, and the photo is added to the model. This
					// relies on each closing tag appearing inside its parent.
					case XmlPullParser.END_TAG:
						// Text after any closing tag is ignored until the next start tag.
						isResponse = false;
						tagName = parser.getName();
						if (tagName.equalsIgnoreCase("error")) {
							model.setError(error);
						} else if (tagName.equalsIgnoreCase("first_shop_message")) {
							messages.addItem(message);
						} else if (tagName.equalsIgnoreCase("messages")) {
							vote.setMessagePhotoInfoList(messages);
						} else if (tagName.equalsIgnoreCase("photo")) {
							model.addItem(vote);
							if (delegate != null && isProcessing && checkIsCurrentTag(PROCESSING_TAG)) 
							{
								delegate.GetPhotoGrnInfoParserDidFinishEachItem(this, vote);
								DLog.e("SAAA","gui 1 item");
							}
		    			}
						break;
				}
				eventType = parser.next();
			}
			// The final list is reported only if no non-200 status was seen and this run is still
			// the current one.
			if (delegate != null && isProcessing && !errFlg && checkIsCurrentTag(PROCESSING_TAG)) 
			{
		    	delegate.GetPhotoGrnInfoParserDidFinish(this, model);
			}
    		
    	}
    	catch(Throwable e){
    		// Any exception, including a bad cast or a malformed document, ends parsing and is
    		// reported with the fixed code rather than a status.
    		e.printStackTrace();
			if (delegate != null && isProcessing && checkIsCurrentTag(PROCESSING_TAG)) 
				delegate.GetPhotoGrnInfoParserDidFail(this, "-3333333");
    	}
    	// Clearing the flag lets the next parseSYNC, spinning in its wait loop, go on.
    	isProcessing = false;

    }

    /**
     * Returns at once; prsThread keeps a reference to the thread running parseSYNC, and the
     * callbacks arrive on that thread.
     */
    public void parseASYNC(final Object data) {
        this.prsThread = new Thread(new Runnable() {
    		@Override
    		public void run() {
    			parseSYNC(data);
    		}
        });
        prsThread.start();
    }

}
