/*
 * Parses an XML search response, given as a String or a byte array, on a worker thread. The result
 * is a ChottoguSearchListModel of ChottoguSearchModel entries, each holding its large categories
 * and categories. Data passed to the constructor is held until setDelegate starts the parse once,
 * so callbacks have a receiver. Each closed rating_rest entry is reported as soon as it ends and
 * the whole list at the end; failures by status or exception go to GetItemInfoParserDidFail. A
 * newer parse advances the shared process tag, so an older one stops and stays silent.
 */
package jp.co.seltador.menuranking.common.prsapi;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.StringReader;

import jp.co.seltador.menuranking.command.log.DLog;
import jp.co.seltador.menuranking.command.model.ChottoguLargeCategoryModel;
import jp.co.seltador.menuranking.command.model.ChottoguSearchListModel;
import jp.co.seltador.menuranking.command.model.ChottoguSearchModel;

import org.xmlpull.v1.XmlPullParser;

public class PrsChottoguSearch extends ParserBase {
	private static final String TAG = "PrsChottoguSearch";
	
	private PrsChottoguSearchDelegate delegate;

	public void setDelegate(PrsChottoguSearchDelegate delegate) {
		this.delegate = delegate;
		// Starts the parse of data kept by the data constructor. Later calls start nothing,
		// because parsePending clears pendingData.
		parsePending();
	}

	public PrsChottoguSearch() {
	}

	public PrsChottoguSearch(String data) {
		// Only stored here; parsing waits for setDelegate.
		pendingData = data;
	}

	void parseSYNC(Object data) {
		// cancle advances CURENT_PROCESS_TAG so a running parse ends. This call then spins on
		// isProcessing before it takes over.
		if (this.isProcessing) {
			this.cancle(); // huy bai dang
		}
		final int PROCESSING_TAG = this.CURENT_PROCESS_TAG; // lay tag xem bo
															// la bo thu may
		while (this.isProcessing) {
			// wait until the cancelled parse has stopped
		}
		this.isProcessing = true;

		ChottoguSearchListModel model = new ChottoguSearchListModel();
		ChottoguSearchModel shop = null;
		ChottoguLargeCategoryModel large = null;
		ChottoguLargeCategoryModel category = null;
		boolean errFlg = false;
		boolean isResponse = false;
		// Section flags: 0 inside a rating_rest before any category list, 1 once large_categories
		// opens, 2 once categories opens. They decide whether code and name text go to the shop, a
		// large category or a category. They are reset only when the next rating_rest starts.
		int isCode = 0;
		int isName = 0;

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
			while (eventType != XmlPullParser.END_DOCUMENT && this.isProcessing
					&& checkIsCurrentTag(PROCESSING_TAG)) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					DLog.d(TAG, "GET_ITEM_START_DOCUMENT");
					break;
				case XmlPullParser.END_TAG:
					isResponse = false;
					pState = parser.getName();
					// Closing a large_category or category attaches the object being filled to the
					// current shop. Closing a rating_rest adds the shop to the list and reports it
					// at once.
					if (pState.equalsIgnoreCase("large_category")) {
						shop.addItemLargeCategory(large);
					} else if (pState.equalsIgnoreCase("category")) {
						shop.addItemCategory(category);
					} else if (pState.equalsIgnoreCase("rating_rest")) {
						model.addItem(shop);
						if (delegate != null && this.isProcessing
								&& checkIsCurrentTag(PROCESSING_TAG)) {
							delegate.GetItemInfoParserDidFinishEachItem(this,
									shop);
							DLog.e("SAAA", "gui 1 item");
						}
					}
					break;
				case XmlPullParser.START_TAG:
					pState = parser.getName();
					// Text is read only between a start tag and the next end tag, so whitespace
					// after a closing tag is skipped.
					isResponse = true;
					if (pState != null) {
						if (pState.equalsIgnoreCase("large_categories")) {
							isCode = 1;
							isName = 1;
						} else if (pState.equalsIgnoreCase("categories")) {
							isCode = 2;
							isName = 2;
						} else if (pState.equalsIgnoreCase("response")) {
							pState = null;
						} else if (pState.equalsIgnoreCase("rating_rest")) {
							isCode = 0;
							isName = 0;
							// A new shop for each rating_rest; the category objects are likewise
							// replaced at each of their own start tags.
							shop = new ChottoguSearchModel();
							DLog.e(TAG, "after new shop");
						} else if (pState.equalsIgnoreCase("large_category")) {
							large = new ChottoguLargeCategoryModel();
							DLog.e(TAG, "after new large");
						} else if (pState.equalsIgnoreCase("category")) {
							category = new ChottoguLargeCategoryModel();
							DLog.e(TAG, "after new category");
						}
					}
					break;
				case XmlPullParser.TEXT:
					String nodeVal = parser.getText();
					if (isResponse) {
						if (pState != null && nodeVal != null) {
							DLog.e(TAG, pState + "  -> " + nodeVal);
							// status is tested before the error branch in the same text event. A
							// status of "0" sets errFlg and then falls into the error branch,
							// where neither error nor code matches.
							if (pState.equalsIgnoreCase("status")) {
								this.status = nodeVal;
								model.setmStatus(nodeVal);
								if (!status.equalsIgnoreCase("1")) {
									errFlg = true;
								}
							}
							// After a status other than "1", error text goes into the model's
							// error and code text reports failure with the status. For example,
							// status "2" gives GetItemInfoParserDidFail(this, "2"), and no final
							// DidFinish follows.
							if (errFlg) {
								if (pState.equalsIgnoreCase("error")) {
									model.getError().setmCode(nodeVal);
								}
								if (pState.equalsIgnoreCase("code")) {
									DLog.e(TAG, "error message " + nodeVal);
									if (delegate != null && this.isProcessing
											&& checkIsCurrentTag(PROCESSING_TAG))
										delegate.GetItemInfoParserDidFail(this,
												"" + this.status);
								}
							} else {
								// Tags are matched in this order, so name goes to the shop only
								// while isName is 0. Example: rating_rest, name A,
								// large_categories, large_category, code X, name Y sets shop name
								// A. After large_categories opens the flags are 1, so X becomes
								// the large category's code and Y its name.
								if (status.equalsIgnoreCase("1")) {
									if (pState
											.equalsIgnoreCase("total_hit_count")) {
										model.setmTotal_Hit_Count(nodeVal);
									} else if (pState
											.equalsIgnoreCase("hit_per_page")) {
										model.setmHit_Per_Page(nodeVal);
									} else if (pState
											.equalsIgnoreCase("page_offset")) {
										model.setmPage_Offset(nodeVal);
									} else if (pState.equalsIgnoreCase("id")) {
										shop.setmId(nodeVal);
									} else if (pState
											.equalsIgnoreCase("type")) {
										shop.setmType(nodeVal);
									} else if (pState
											.equalsIgnoreCase("name") && isName == 0) {
										shop.setmName(nodeVal);
									} else if (pState
											.equalsIgnoreCase("name_kana")) {
										shop.setmName_Kana(nodeVal);
									} else if (pState
											.equalsIgnoreCase("name_hira")) {
										shop.setmName_Hira(nodeVal);
									} else if (pState
											.equalsIgnoreCase("url")) {
										shop.setmUrl(nodeVal);
									} else if (pState
											.equalsIgnoreCase("url_mobile")) {
										shop.setmUrl_Mobile(nodeVal);
									} else if (pState
											.equalsIgnoreCase("shop_thumbnail_image")) {
										shop.setmShop_Thumnail_Image(nodeVal);
									} else if (pState
											.equalsIgnoreCase("areacode")) {
										shop.setmAreaCode(nodeVal);
									} else if (pState
											.equalsIgnoreCase("areaname")) {
										shop.setmAreaName(nodeVal);
									} else if (pState
											.equalsIgnoreCase("prefcode")) {
										shop.setmPrefCode(nodeVal);
									} else if (pState
											.equalsIgnoreCase("prefname")) {
										shop.setmPrefName(nodeVal);
									} else if (pState
											.equalsIgnoreCase("areacode_l")) {
										shop.setmAreaCode_L(nodeVal);
									} else if (pState
											.equalsIgnoreCase("areaname_l")) {
										shop.setmAreaName_L(nodeVal);
									} else if (pState
											.equalsIgnoreCase("areacode_m")) {
										shop.setmAreaCode_M(nodeVal);
									} else if (pState
											.equalsIgnoreCase("areaname_m")) {
										shop.setmAreaName_M(nodeVal);
									} else if (pState
											.equalsIgnoreCase("areacode_s")) {
										shop.setmAreaCode_S(nodeVal);
									} else if (pState
											.equalsIgnoreCase("areaname_s")) {
										shop.setmAreaName_S(nodeVal);
									} else if (pState.equalsIgnoreCase("code") && isCode == 1) {
										large.setmCode(nodeVal);
									} else if (pState.equalsIgnoreCase("name") && isName == 1) {
										large.setmName(nodeVal);
									} else if (pState.equalsIgnoreCase("code") && isCode == 2) {
										category.setmCode(nodeVal);
									} else if (pState.equalsIgnoreCase("name") && isCode == 2) {
										category.setmName(nodeVal);
									} else if (pState.equalsIgnoreCase("update_date")) {
										shop.setmUpdate_Date(nodeVal);
									} else if (pState.equalsIgnoreCase("regist_date")) {
										shop.setmRegist_Date(nodeVal);
									}
								}
							}
						}

					}
					// Reset after each text event, so only the first text event of an element is
					// taken.
					pState = null;
					break;
				default:
					break;
				}

				eventType = parser.next();

			}
			DLog.d(TAG, "GET_ITEM_END_DOCUMENT");

			// The full list is reported only if no status other than "1" was seen and this parse
			// still holds the current tag.
			if (delegate != null && this.isProcessing && !errFlg && checkIsCurrentTag(PROCESSING_TAG)) {
				delegate.GetItemInfoParserDidFinish(this, model);
			}

		} catch (Throwable t) {
			t.printStackTrace();
			// Any throwable, including a malformed document, is reported with the fixed message
			// "-3333333".
			if (delegate != null && this.isProcessing && checkIsCurrentTag(PROCESSING_TAG))
				delegate.GetItemInfoParserDidFail(this, "-3333333");

		} finally {
			DLog.d(TAG, "status: " + model.getmStatus());
		}
		// Released last, so a newer parse spinning on isProcessing can proceed.
		this.isProcessing = false;
	}

	/**
	 * Keeps the thread in prsThread, which cancle interrupts.
	 */
	public void parseASYNC(final Object data)
	{
		prsThread = new Thread(new Runnable() {
			public void run() {
				parseSYNC(data);
			}
		});
		prsThread.start();
	}

	/**
	 * Callbacks run on the parser thread, and each receives this parser so one delegate can serve
	 * several parsers.
	 */
	public interface PrsChottoguSearchDelegate {
		void GetItemInfoParserDidFinish(PrsChottoguSearch parser, Object data);

		void GetItemInfoParserDidFinishEachItem(PrsChottoguSearch parser,
				Object data);

		void GetItemInfoParserDidFail(PrsChottoguSearch parser, String message);
	}
}
