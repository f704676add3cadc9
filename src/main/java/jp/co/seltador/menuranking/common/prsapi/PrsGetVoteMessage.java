/*
 * Parses an XML vote-message response into a VoteMessageInfoList and reports progress to a
 * PrsGetVoteMessageDelegate. parseSYNC walks the pull-parser events in three steps. A start tag
 * creates the current vote, image list, image, message list or last-shop message. A text event
 * fills the object that owns the tag just opened. An end tag attaches finished objects upward:
 * image into images, images and messages into the vote, and the vote into the list. parseASYNC
 * runs the same parse on a new thread, and setDelegate stores the receiver before calling
 * parsePending.
 */
package jp.co.seltador.menuranking.common.prsapi;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.StringReader;

import jp.co.seltador.menuranking.command.model.ErrorInfo;
import jp.co.seltador.menuranking.command.model.ImageInfo;
import jp.co.seltador.menuranking.command.model.ImageInfoList;
import jp.co.seltador.menuranking.command.model.MessageInfo;
import jp.co.seltador.menuranking.command.model.MessageInfoList;
import jp.co.seltador.menuranking.command.model.VoteMessageInfo;
import jp.co.seltador.menuranking.command.model.VoteMessageInfoList;

import org.xmlpull.v1.XmlPullParser;

public class PrsGetVoteMessage extends ParserBase{

	/**
	 * Receiver of all callbacks; while it is null the parse still runs but reports nothing.
	 */
	private PrsGetVoteMessageDelegate delegate;
	
	public void setDelegate(PrsGetVoteMessageDelegate _delegate){
		delegate=_delegate;
		parsePending();
	}
	
	public PrsGetVoteMessage(){
		
	}
	
	/**
	 * The string is kept as a String, which parseSYNC reads through its StringReader branch.
	 */
	public PrsGetVoteMessage(String data){
		pendingData = data;
	}
	
	/**
	 * Cancels any running parse, takes this run's tag, waits for isProcessing to clear and then
	 * claims it. Each callback is gated on isProcessing and checkIsCurrentTag with that tag, so
	 * once the check fails the loop breaks and nothing more is reported.
	 */
	void parseSYNC(Object data) {
		if(isProcessing)
			cancle();

		// Captured before the wait; every later check compares against this copy, not the live
		// field.
		final int PROCESSING_TAG=CURENT_PROCESS_TAG;

		// Spins until the other parse sets isProcessing to false at its end.
		while(isProcessing){}//そのスレッドが開放されるまで待つ
		isProcessing=true;
		
		VoteMessageInfoList model=new VoteMessageInfoList();

		try{
			XmlPullParser parser = Xml.newPullParser();

			// Objects under construction. Each is replaced when its start tag opens, so text goes
			// to the most recently opened element of that kind.
			VoteMessageInfo vote=null;
			ImageInfoList images=null;
			ImageInfo image=null;
			MessageInfoList messages=null;
			MessageInfo message=null;
			ErrorInfo error=null;
			boolean errFlg=false;

			String nodeName=null;
			boolean isResponse = false;
			boolean isError=false;
			// Set at a last_shop_message start tag and cleared by its send_date, so message_body
			// and send_date inside it are also copied onto the vote.
			boolean isLastShopMessage=false;

			// Any non-String input is cast to byte[] and decoded with the platform default
			// charset; any other type throws ClassCastException and ends in the -3333333 failure.
			if (data.getClass() != String.class) {				
				ByteArrayInputStream inStream = new ByteArrayInputStream((byte[]) data);
				parser.setInput(new InputStreamReader(inStream));
			} else {
				parser.setInput(new StringReader((String) data));
			}
			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				// Checked before every event so a cancelled or replaced run stops early.
				if(!isProcessing||!checkIsCurrentTag(PROCESSING_TAG)) break;

				switch (eventType) {

				case XmlPullParser.START_DOCUMENT:
					break;

				case XmlPullParser.START_TAG:
					nodeName = parser.getName();
					// isResponse is set by each start tag and cleared by each end tag, so only
					// text that directly follows a start tag is used; whitespace between a closing
					// tag and the next opening tag is ignored.
					isResponse = true;
					if (nodeName != null) {
						if(nodeName.equalsIgnoreCase("response")){
							// The wrapper carries no text of its own, so its name is dropped.
							nodeName = null;
						}else if(nodeName.equalsIgnoreCase("error")){
							error=new ErrorInfo();
							isError=true;
						}else if(nodeName.equalsIgnoreCase("vote")){
							vote=new VoteMessageInfo();
						}else if(nodeName.equalsIgnoreCase("images")){
							images=new ImageInfoList();
						}else if(nodeName.equalsIgnoreCase("image")){
							image=new ImageInfo();
						}else if(nodeName.equalsIgnoreCase("messages")){
							messages=new MessageInfoList();
						}else if(nodeName.equalsIgnoreCase("last_shop_message")&&!isError){
							message=new MessageInfo();
							isLastShopMessage=true; 
						}						
					}
					break;

				case XmlPullParser.TEXT:
					String nodeVal = parser.getText();
					if (isResponse && nodeName != null && nodeVal != null) {
						// Status lands in the base-class status field. Any value other than 200,
						// such as "404", sets errFlg, which blocks all data fields below and the
						// final finish callback.
						if(nodeName.equalsIgnoreCase("status")){
							status=nodeVal;
							if(!(status.equalsIgnoreCase("200"))){
								errFlg=true;
							}
						}
						if(errFlg){
							if(nodeName.equalsIgnoreCase("message")){
								// Each message text after a bad status sends a failure carrying
								// the status, e.g. "404"; two message elements would give two
								// failure callbacks.
								if(delegate!=null&&isProcessing&&checkIsCurrentTag(PROCESSING_TAG)) delegate.GetVoteMessageInfoParserDidFail(this, ""+status);
							}
						}else if(status.equalsIgnoreCase("200")){

							// With status 200 the tag name routes the text to the list, the
							// current vote, image, messages or message. A field whose parent
							// element has not opened meets a null object, and the exception ends
							// in the -3333333 failure.
							if(nodeName.equalsIgnoreCase("req_id")){
								model.setReq_id(nodeVal);
							}else if(nodeName.equalsIgnoreCase("total_hit_count")){
								model.setToal_hit_count(nodeVal);
							}else if(nodeName.equalsIgnoreCase("hit_count")){
								model.setHit_count(nodeVal);
							}else if(nodeName.equalsIgnoreCase("vote_id")){
								vote.setVote_id(nodeVal);
							}else if(nodeName.equalsIgnoreCase("photo_genre_id")){
								vote.setPhoto_genre_id(nodeVal);
							}else if(nodeName.equalsIgnoreCase("photo_genre_name")){
								vote.setPhoto_genre_name(nodeVal);
							}else if(nodeName.equalsIgnoreCase("photo_scene_id")){
								vote.setPhoto_scene_id(nodeVal);
							}else if(nodeName.equalsIgnoreCase("photo_scene_name")){
								vote.setPhoto_scene_name(nodeVal);
							}else if(nodeName.equalsIgnoreCase("shop_id")){
								vote.setShop_id(nodeVal);
							}else if(nodeName.equalsIgnoreCase("shop_name")){
								// Both full-width and ASCII BR markers in upper or lower case
								// become newlines, e.g. "A<br>B" becomes "A\nB"; mixed case such
								// as "<Br>" is left as is.
								vote.setShop_name(nodeVal.replaceAll("＜BR＞", "\n").replaceAll("＜br＞", "\n").replaceAll("<br>", "\n").replaceAll("<BR>", "\n"));
							}else if(nodeName.equalsIgnoreCase("menu_id")){
								vote.setMenu_id(nodeVal);
							}else if(nodeName.equalsIgnoreCase("menu_name")){
								vote.setMenu_name(nodeVal);
							}else if(nodeName.equalsIgnoreCase("menu_name_hidden_flag")){
								vote.setMenu_name_hidden_flag(nodeVal);
							}else if(nodeName.equalsIgnoreCase("area_l_name")){
								vote.setArea_l_name(nodeVal);
							}else if(nodeName.equalsIgnoreCase("area_m_name")){
								vote.setArea_m_name(nodeVal);
							}else if(nodeName.equalsIgnoreCase("area_s_name")){
								vote.setArea_s_name(nodeVal);
							}else if(nodeName.equalsIgnoreCase("order")){
								image.setOrder(nodeVal);
							}else if(nodeName.equalsIgnoreCase("publish_status")){  //images
								image.setPublish_status(nodeVal);
							}else if(nodeName.equalsIgnoreCase("url")){
								image.setUrl(nodeVal);
							}else if(nodeName.equalsIgnoreCase("user_publish_status")){
								vote.setUser_publish_status(nodeVal);
							}else if(nodeName.equalsIgnoreCase("vote_publish_status")){
								vote.setVote_publish_status(nodeVal);
							}else if(nodeName.equalsIgnoreCase("photo_publish_status")){
								vote.setPhoto_publish_status(nodeVal);
							}else if(nodeName.equalsIgnoreCase("delete_status")){
								vote.setDelete_status(nodeVal);
							}else if(nodeName.equalsIgnoreCase("comment")){
								vote.setComment(nodeVal);
							}else if(nodeName.equalsIgnoreCase("visit_date")){
								vote.setVisit_date(nodeVal);
							}else if(nodeName.equalsIgnoreCase("total_score")){
								vote.setTotal_score(nodeVal);
							}else if(nodeName.equalsIgnoreCase("show_score")){
								vote.setShow_score(nodeVal);
							}else if(nodeName.equalsIgnoreCase("volume_score")){
								vote.setVolume_score(nodeVal);
							}else if(nodeName.equalsIgnoreCase("taste_score")){
								vote.setTaste_score(nodeVal);
							}else if(nodeName.equalsIgnoreCase("cost_score")){
								vote.setCost_score(nodeVal);
							}else if(nodeName.equalsIgnoreCase("order_time")){
								vote.setOrder_time(nodeVal);
							}else if(nodeName.equalsIgnoreCase("lat")){
								vote.setLat(nodeVal);
							}else if(nodeName.equalsIgnoreCase("lng")){
								vote.setLng(nodeVal);
							}else if(nodeName.equalsIgnoreCase("umaso_count")){
								vote.setUmaso_count(nodeVal);
							}else if(nodeName.equalsIgnoreCase("user_message_view_status")){
								vote.setUser_message_view_status(nodeVal);
							}else if(nodeName.equalsIgnoreCase("shop_message_view_status")){
								vote.setShop_message_view_status(nodeVal);
							}else if(nodeName.equalsIgnoreCase("update_date")){
								vote.setUpdate_date(nodeVal);
							}
							else if(nodeName.equalsIgnoreCase("message_authority")){
								messages.setMessage_authority(nodeVal);
							}
							else if(nodeName.equalsIgnoreCase("message_q")){
								messages.setMessage_q(nodeVal);
							}else if(nodeName.equalsIgnoreCase("message_reply_available_date")){
								messages.setAvailable_day(nodeVal);
							}
							else if(nodeName.equalsIgnoreCase("message_no")){
								message.setMessage_no(nodeVal);
							}else if(nodeName.equalsIgnoreCase("message_user")){
								message.setMessage_user(nodeVal);
							}else if(nodeName.equalsIgnoreCase("unread_flag")){
								message.setUnread_flag(nodeVal);
							}else if(nodeName.equalsIgnoreCase("message_body")){
								// Inside last_shop_message the body is also stored on the vote.
								message.setMessage_body(nodeVal);
								if(isLastShopMessage){
									vote.setLast_shop_message(nodeVal);
								}
							}else if(nodeName.equalsIgnoreCase("send_date")){
								message.setSend_date(nodeVal);
								if(isLastShopMessage){
									vote.setLast_shop_message_send_date(nodeVal);
									// Cleared here, so send_date is expected to follow
									// message_body within the last shop message.
									isLastShopMessage=false;
								}
							}

						}
					}
					// Reset so that only the first text event after a start tag is used.
					nodeName = null;
					break;

				case XmlPullParser.END_TAG:
					isResponse = false;
					nodeName = parser.getName();
					
					// End tags always carry a name, so no null check is needed before these
					// comparisons.
					if(nodeName.equalsIgnoreCase("error")){
						model.setError(error);
						isError=false;
					}else if(nodeName.equalsIgnoreCase("image")){
						images.addItem(image);
					}
					else if(nodeName.equalsIgnoreCase("message")&&!isError){
						messages.addItem(message);
					}
					else if(nodeName.equalsIgnoreCase("images")){
						vote.setImages(images);
					}
					else if(nodeName.equalsIgnoreCase("messages")){
						vote.setMessages(messages);
					}
					else if(nodeName.equalsIgnoreCase("vote")){
						model.addItem(vote);
						// Sends each vote as soon as it closes, before the whole document has been
						// read.
						if(delegate!=null&&isProcessing&&checkIsCurrentTag(PROCESSING_TAG)) delegate.GetVoteMessageInfoParserDidFinishEachItem(this, vote);
					}
					break;
				}	

				eventType = parser.next();	
			}
			// Sent only if no non-200 status was seen; it carries the full list.
			if(delegate!=null&&isProcessing&&!errFlg&&checkIsCurrentTag(PROCESSING_TAG)) delegate.GetVoteMessageInfoParserDidFinish(this, model);
		}catch(Throwable t){
			t.printStackTrace();
			// Any exception, including a parse error or a null object, is reported with this fixed
			// code.
			if(delegate!=null&&isProcessing&&checkIsCurrentTag(PROCESSING_TAG)) delegate.GetVoteMessageInfoParserDidFail(this, "-3333333");
		}
		// Releases the claim, letting a parse waiting in its spin loop proceed.
		isProcessing=false;
	}
	
	/**
	 * Each call starts a new thread and overwrites prsThread with it.
	 */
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

	/**
	 * Finish receives the VoteMessageInfoList, FinishEachItem receives one VoteMessageInfo as it
	 * closes, and Fail receives the status string or -3333333.
	 */
	public interface PrsGetVoteMessageDelegate{
		void GetVoteMessageInfoParserDidFinish(PrsGetVoteMessage sender,Object model);
		void GetVoteMessageInfoParserDidFinishEachItem(PrsGetVoteMessage sender,Object model);
		void GetVoteMessageInfoParserDidFail(PrsGetVoteMessage sender,String err_code);
	}

}
