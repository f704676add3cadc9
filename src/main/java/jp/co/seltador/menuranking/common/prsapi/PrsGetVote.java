/*
 * Parses an XML vote-list response, given as a String or a byte array, into a VoteInfoList and
 * reports progress through a PrsGetVoteDelegate. parseSYNC walks pull-parser events in a single
 * pass. Start tags create the current vote, images, image, messages, message or error object. Text
 * events fill fields on whichever of those objects the last start-tag name selects, and end tags
 * attach each child to its parent and add finished votes to the model. Every callback is gated on
 * isProcessing and on the process tag captured at the start, so a superseded run stops reporting.
 * parseASYNC runs the same work on a new thread kept in prsThread.
 */
package jp.co.seltador.menuranking.common.prsapi;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.StringReader;

import jp.co.seltador.menuranking.command.log.DLog;
import jp.co.seltador.menuranking.command.model.ErrorInfo;
import jp.co.seltador.menuranking.command.model.ImageInfo;
import jp.co.seltador.menuranking.command.model.ImageInfoList;
import jp.co.seltador.menuranking.command.model.MessageInfo;
import jp.co.seltador.menuranking.command.model.MessageInfoList;
import jp.co.seltador.menuranking.command.model.VoteInfo;
import jp.co.seltador.menuranking.command.model.VoteInfoList;

import org.xmlpull.v1.XmlPullParser;

/**
 * 投稿一覧取得APIのパーサー
 */
public class PrsGetVote extends ParserBase {
	private static final String TAG = "PrsGetVote";
	/**
	 * Receives every callback; while it is null the XML is still parsed, but nothing is reported.
	 */
	private PrsGetVoteDelegate delegate;

	/**
	 * The delegate is assigned before parsePending runs, so any parse it triggers can already find
	 * the delegate for its callbacks.
	 */
	public void setDelegate(PrsGetVoteDelegate delegate) {
		this.delegate = delegate;
		parsePending();
	}

	/**
	 * parseSYNC passes a VoteInfoList as info, a single VoteInfo as voteinfo, and either the
	 * response status text or "-3333333" as errorInfo.
	 */
	public interface PrsGetVoteDelegate {
		public void GetItemInfoParserDidFinish(PrsGetVote parser, Object info);

		public void GetItemInfoParserDidFinishEachItem(PrsGetVote parser, Object voteinfo);

		public void GetItemInfoParserDidFail(PrsGetVote parser, String errorInfo);
	}

	public PrsGetVote() {

	}

	/**
	 * Keeps the data; parsing starts on a new thread once setDelegate is called.
	 */
	public PrsGetVote(String data) {
		pendingData = data;
	}

	/**
	 * Runs on the caller's thread and returns only after the whole document is processed or the
	 * run is abandoned.
	 */
	void parseSYNC(Object data) {

		if (isProcessing) {
			cancle();
		}
		// The tag is captured once here and compared through checkIsCurrentTag in the loop and
		// before each callback, so a newer parse makes this one stop both looping and reporting.
		final int PROCESSING_TAG = CURENT_PROCESS_TAG;
		// Spins until an earlier run clears isProcessing in its finally block; only then does this
		// run claim the flag.
		while (isProcessing) {
		}
		isProcessing = true;

		int eventType = 0;
		String nodeName = null;
		String nodeVal = null;
		VoteInfo vote = null;
		VoteInfoList model = new VoteInfoList();
		ImageInfoList images = null;
		ImageInfo image = null;
		MessageInfoList messages = null;
		MessageInfo message = null;
		ErrorInfo error = null;
		// errFlg is set on any status other than "200" and stays set for the rest of the document.
		// isResponse is true only between a start tag and the next end tag. isError is true inside
		// an error element.
		boolean errFlg = false;
		boolean isResponse = false;
		boolean isError = false;
		try {
			XmlPullParser parser = Xml.newPullParser();
			// Any non-String input is cast to byte[]; another type throws ClassCastException,
			// which the catch below reports as a failure. The bytes are decoded with the platform
			// default charset.
			if (data.getClass() != String.class) {
				byte[] bytes = (byte[]) data;
				ByteArrayInputStream in = new ByteArrayInputStream(bytes);
				parser.setInput(new InputStreamReader(in));
			} else {
				parser.setInput(new StringReader((String) data));
			}
			eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT && isProcessing && checkIsCurrentTag(PROCESSING_TAG)) {
				switch (eventType) {

				case XmlPullParser.START_DOCUMENT: {
					DLog.d(TAG, "GET_ITEM_START_DOCUMENT");
					break;
				}
				case XmlPullParser.START_TAG: {
					nodeName = parser.getName();
					// Set on every start tag so that the next text event is read as that element's
					// value; END_TAG clears it again.
					isResponse = true;
					if (nodeName == null) {
						break;
					}

					// The root element's name is dropped here, so the whitespace text that follows
					// it matches no field.
					if (nodeName.equalsIgnoreCase("response")) {
						nodeName = null;
						break;
					}

					if (nodeName.equalsIgnoreCase("error")) {

						error = new ErrorInfo();
						isError = true;

						DLog.e(TAG, "after new error");
					}

					else if (nodeName.equalsIgnoreCase("vote")) {
						vote = new VoteInfo();
						DLog.e(TAG, "after new voteinfo");
					}

					else if (nodeName.equalsIgnoreCase("images")) {
						images = new ImageInfoList();
						DLog.e(TAG, "after new images");
					}

					else if (nodeName.equalsIgnoreCase("image")) {
						image = new ImageInfo();
						DLog.e(TAG, "after new image");
					}

					else if (nodeName.equalsIgnoreCase("messages")) {
						messages = new MessageInfoList();
						DLog.e(TAG, "after new messages");
					}

					else if (nodeName.equalsIgnoreCase("message") && !isError) {
						message = new MessageInfo();
						DLog.e(TAG, "after new message");
					}

					break;
				}
				case XmlPullParser.TEXT: {
					nodeVal = parser.getText();
					if (isResponse) {
						// nodeName still holds the latest start-tag name. For example,
						// <status>404</status> stores "404" in status and sets errFlg.
						if (nodeName != null && nodeVal != null) {
							DLog.e(TAG, nodeName + "  -> " + nodeVal);
							if (nodeName.equalsIgnoreCase("status")) {
								status = nodeVal;
								if (!status.equalsIgnoreCase("200")) {
									errFlg = true;
								}
							}
							// Once the status is not 200, only message text has an effect: it
							// reports the status string, for example "404". This relies on status
							// appearing before message in the XML.
							if (errFlg) {
								if (nodeName.equalsIgnoreCase("message")) {
									DLog.e(TAG, "error message " + nodeVal);
									if (delegate != null && isProcessing && checkIsCurrentTag(PROCESSING_TAG)) {
										delegate.GetItemInfoParserDidFail(this, status + "");
									}
								}
							} else {

								if (status.equalsIgnoreCase("200")) {

									// Each value goes to the object created most recently for its
									// element. For example, order, url and image_path fill the
									// current image, while message_no and send_date fill the
									// current message.
									if (nodeName.equalsIgnoreCase("req_id")) {
										model.setReq_id(nodeVal);
									} else if (nodeName.equalsIgnoreCase("total_hit_count")) {
										model.setToal_hit_count(nodeVal);
									} else if (nodeName.equalsIgnoreCase("hit_count")) {
										model.setHit_count(nodeVal);
									} else if (nodeName.equalsIgnoreCase("vote_id")) {
										vote.setVote_id(nodeVal);
									} else if (nodeName.equalsIgnoreCase("photo_genre_id")) {
										vote.setPhoto_genre_id(nodeVal);
									} else if (nodeName.equalsIgnoreCase("photo_genre_name")) {
										vote.setPhoto_genre_name(nodeVal);
									} else if (nodeName.equalsIgnoreCase("photo_scene_id")) {
										vote.setPhoto_scene_id(nodeVal);
									} else if (nodeName.equalsIgnoreCase("photo_scene_name")) {
										vote.setPhoto_scene_name(nodeVal);
									} else if (nodeName.equalsIgnoreCase("shop_id")) {
										vote.setShop_id(nodeVal);
									} else if (nodeName.equalsIgnoreCase("shop_name")) {
										// Converts both full-width and ASCII BR markers, in upper
										// and lower case, to line breaks. None of these patterns
										// contain regex metacharacters, so replaceAll matches them
										// literally.
										vote.setShop_name(nodeVal.replaceAll("＜BR＞", "\n").replaceAll("＜br＞", "\n").replaceAll("<br>", "\n")
												.replaceAll("<BR>", "\n"));
									} else if (nodeName.equalsIgnoreCase("menu_id")) {
										vote.setMenu_id(nodeVal);
									} else if (nodeName.equalsIgnoreCase("menu_name")) {
										vote.setMenu_name(nodeVal);
									} else if (nodeName.equalsIgnoreCase("menu_name_hidden_flag")) {
										vote.setMenu_name_hidden_flag(nodeVal);
									} else if (nodeName.equalsIgnoreCase("area_l_name")) {
										vote.setArea_l_name(nodeVal);
									} else if (nodeName.equalsIgnoreCase("area_m_name")) {
										vote.setArea_m_name(nodeVal);
									} else if (nodeName.equalsIgnoreCase("area_s_name")) {
										vote.setArea_s_name(nodeVal);
									} else if (nodeName.equalsIgnoreCase("keyword")) {
										vote.setKeyword(nodeVal);
									} else if (nodeName.equalsIgnoreCase("vote_url")) {
										vote.setVote_url(nodeVal);
									} else if (nodeName.equalsIgnoreCase("shop_url")) {
										vote.setShop_url(nodeVal);
									} else if (nodeName.equalsIgnoreCase("order")) {
										image.setOrder(nodeVal);
									} else if (nodeName.equalsIgnoreCase("publish_status")) {
										image.setPublish_status(nodeVal);
									} else if (nodeName.equalsIgnoreCase("url")) {
										image.setUrl(nodeVal);
									} else if (nodeName.equalsIgnoreCase("image_path")) {
										image.setImage_path(nodeVal);
									} else if (nodeName.equalsIgnoreCase("user_publish_status")) {
										vote.setUser_publish_status(nodeVal);
									} else if (nodeName.equalsIgnoreCase("vote_publish_status")) {
										vote.setVote_publish_status(nodeVal);
									} else if (nodeName.equalsIgnoreCase("photo_publish_status")) {
										vote.setPhoto_publish_status(nodeVal);
									} else if (nodeName.equalsIgnoreCase("delete_status")) {
										vote.setDelete_status(nodeVal);
									} else if (nodeName.equalsIgnoreCase("comment")) {
										vote.setComment(nodeVal);
									} else if (nodeName.equalsIgnoreCase("visit_date")) {
										vote.setVisit_date(nodeVal);
									} else if (nodeName.equalsIgnoreCase("total_score")) {
										vote.setTotal_score(nodeVal);
									} else if (nodeName.equalsIgnoreCase("show_score")) {
										vote.setShow_score(nodeVal);
									} else if (nodeName.equalsIgnoreCase("volume_score")) {
										vote.setVolume_score(nodeVal);
									} else if (nodeName.equalsIgnoreCase("taste_score")) {
										vote.setTaste_score(nodeVal);
									} else if (nodeName.equalsIgnoreCase("cost_score")) {
										vote.setCost_score(nodeVal);
									} else if (nodeName.equalsIgnoreCase("order_time")) {
										vote.setOrder_time(nodeVal);
									} else if (nodeName.equalsIgnoreCase("lat")) {
										vote.setLat(nodeVal);
									} else if (nodeName.equalsIgnoreCase("lng")) {
										vote.setLng(nodeVal);
									} else if (nodeName.equalsIgnoreCase("umaso_count")) {
										vote.setUmaso_count(nodeVal);
									} else if (nodeName.equalsIgnoreCase("user_message_view_status")) {
										vote.setUser_message_view_status(nodeVal);
									} else if (nodeName.equalsIgnoreCase("shop_message_view_status")) {
										vote.setShop_message_view_status(nodeVal);
									} else if (nodeName.equalsIgnoreCase("update_date")) {
										vote.setUpdate_date(nodeVal);
									} else if (nodeName.equalsIgnoreCase("message_reply_authority")) {
										// The reply-available date is stored through setMessage_q,
										// unlike the other fields, which use setters named after
										// their elements.
										messages.setMessage_authority(nodeVal);
									} else if (nodeName.equalsIgnoreCase("message_reply_available_date")) {
										messages.setMessage_q(nodeVal);
									} else if (nodeName.equalsIgnoreCase("no_return_comment")) {
										messages.setNo_return_comment(nodeVal);
									} else if (nodeName.equalsIgnoreCase("no_return_disp")) {
										messages.setNo_return_disp(nodeVal);
									} else if (nodeName.equalsIgnoreCase("message_no")) {
										message.setMessage_no(nodeVal);
									} else if (nodeName.equalsIgnoreCase("message_user")) {
										message.setMessage_user(nodeVal);
									} else if (nodeName.equalsIgnoreCase("unread_flag")) {
										message.setUnread_flag(nodeVal);
									} else if (nodeName.equalsIgnoreCase("message_body")) {
										message.setMessage_body(nodeVal);
									} else if (nodeName.equalsIgnoreCase("send_date")) {
										message.setSend_date(nodeVal);
									}
								}

							}
						}
					}

					// Clearing the name means only the first text after a start tag is used.
					// Whitespace between a closing child tag and the next tag therefore cannot
					// overwrite a field.
					nodeName = null;
					break;

				}
				case XmlPullParser.END_TAG: {

					isResponse = false;
					nodeName = parser.getName();
					// Children are attached to their parents as they close. An image joins images,
					// a message joins messages, and the lists are set on the vote. The vote itself
					// joins the model only at its own end tag.
					if (nodeName.equalsIgnoreCase("error")) {
						model.setError(error);
						isError = false;
					}

					else if (nodeName.equalsIgnoreCase("image")) {
						images.addItem(image);
					} else if (nodeName.equalsIgnoreCase("message") && !isError) {
						messages.addItem(message);
					} else if (nodeName.equalsIgnoreCase("images")) {
						vote.setImages(images);
					}

					else if (nodeName.equalsIgnoreCase("messages")) {
						vote.setMessages(messages);
					}

					// handling all item information
					else if (nodeName.equalsIgnoreCase("vote")) {

						// Each vote is reported as soon as it closes, before the document ends, so
						// the delegate can show items incrementally. The same object is also kept
						// in the model for the final callback.
						model.addItem(vote);
						// callback delegate get item info of each item
						if (delegate != null && isProcessing && checkIsCurrentTag(PROCESSING_TAG)) {
							delegate.GetItemInfoParserDidFinishEachItem(this, vote);
							DLog.e("SAAA", "gui 1 item");

						}
					}

					break;
				}

				}
				eventType = parser.next();
			}
			DLog.d(TAG, "GET_ITEM_END_DOCUMENT");
			// The finish callback is skipped when errFlg was set, because the fail callback has
			// already carried the status.
			if (delegate != null && isProcessing && !errFlg && checkIsCurrentTag(PROCESSING_TAG)) {
				delegate.GetItemInfoParserDidFinish(this, model);
			}

		} catch (Throwable e) {
			e.printStackTrace();
			// Any Throwable, including a parse error or a bad input type, becomes a failure
			// callback with the fixed "-3333333" text instead of propagating.
			if (delegate != null && isProcessing && checkIsCurrentTag(PROCESSING_TAG)) {
				delegate.GetItemInfoParserDidFail(this, "-3333333");
			}

		} finally {
			DLog.d(TAG, "Req_id: "+model.getReq_id());
			DLog.d(TAG, "toal_hit_count: "+model.getToal_hit_count());
			DLog.d(TAG, "hit_count: "+model.getHit_count());
			// Clearing the flag in finally, on every exit path, releases any later parseSYNC call
			// spinning at the start of its own run.
			isProcessing = false;
		}
	}

	/**
	 * Returns at once; the delegate callbacks then arrive on the new worker thread, not the
	 * caller's thread.
	 */
	public void parseASYNC(final Object data) {
		prsThread = new Thread(new Runnable() {
			@Override
			public void run() {
				PrsGetVote.this.parseSYNC(data);
			}
		});
		prsThread.start();
	}

}
