/*
 * Parses a menu list XML response, given as a String or a byte array, into a
 * ShopMenuFromOtherInfoListModel. Each menu element becomes a ShopMenuFromOtherInfoModel, filled
 * from menu_id and menu_name text. The limit, toal_hit_count and hit_count values are stored on
 * the list itself. The String constructor only stores the data in pendingData. setDelegate assigns
 * the delegate and then calls parsePending. The delegate gets one callback per finished menu, then
 * the whole list, or a failure code if anything throws.
 */
package jp.co.seltador.menuranking.common.prsapi;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.StringReader;

import jp.co.seltador.menuranking.command.log.DLog;
import jp.co.seltador.menuranking.command.model.ShopMenuFromOtherInfoListModel;
import jp.co.seltador.menuranking.command.model.ShopMenuFromOtherInfoModel;

import org.xmlpull.v1.XmlPullParser;

public class PrsGetShopMenuFromOther extends ParserBase{
	public static interface PrsGetShopFromOtherDelegate {
		public void GetShopFromOtherInfoParserDidFinishEachItem ( PrsGetShopMenuFromOther sender , Object item );
		public void GetShopFromOtherInfoParserDidFinish ( PrsGetShopMenuFromOther sender , Object result );
		public void GetShopFromOtherInfoParserDidFail( PrsGetShopMenuFromOther sender, String errorCode );
	}
	public void setDelegate(PrsGetShopFromOtherDelegate delegate) {
		this.delegate = delegate;
		// The delegate is assigned before parsePending runs, so any parse that call starts already
		// sees it.
		parsePending();
	}
	
	private static final String TAG = "PrsGetShopMenuFromOther";
	private PrsGetShopFromOtherDelegate delegate;
	
	public PrsGetShopMenuFromOther() {
	}
	
	public PrsGetShopMenuFromOther(String data) {
		// Stores the data without parsing it. Parsing is left to parsePending, which setDelegate
		// calls.
		pendingData = data;
	}
	

	@Override
	void parseSYNC(Object data) {
		if ( isProcessing ) {
			cancle ();
		}
		// Captured once so every later checkIsCurrentTag call compares against the tag this run
		// started with.
		final int PROCESSING_TAG = CURENT_PROCESS_TAG;
		while ( isProcessing ) {
			
		}
		isProcessing = true;
		ShopMenuFromOtherInfoListModel model = new ShopMenuFromOtherInfoListModel ();
		
		ShopMenuFromOtherInfoModel currentMenu = null;
		boolean errFlg = false;
		
		try {
			XmlPullParser parser = Xml.newPullParser ();
			// Any non-String input is cast to byte[] and decoded with the platform default
			// charset.
			if ( data.getClass () != String.class ) {
				ByteArrayInputStream bs = new ByteArrayInputStream((byte[])data);
				parser.setInput ( new InputStreamReader( bs ) );
			}
			else {
				parser.setInput ( new StringReader ( (String) data ) );
			}
			
			boolean isResponse = false;
			int eventType = parser.getEventType ();
			String nodeName = null;
			String nodeVal = null;
			while ( eventType != XmlPullParser.END_DOCUMENT && this.isProcessing && checkIsCurrentTag ( PROCESSING_TAG ) ) {
				switch ( eventType ) {
					case XmlPullParser.START_DOCUMENT:
						
						break;
					case XmlPullParser.START_TAG:
						nodeName = parser.getName ();
						// Set at every start tag and cleared at every end tag, so only text
						// directly after a start tag is stored.
						isResponse = true;
						if ( null == nodeName ) {
							break;
						}
						if ( nodeName.equalsIgnoreCase ( "response" ) ) {
							nodeName = null;
							break;
						}
						
						if ( nodeName.equalsIgnoreCase ( "menu" ) ) {
							// Each menu start replaces the current model, so menu_id and menu_name
							// text goes to the newest menu.
							currentMenu = new ShopMenuFromOtherInfoModel ();
							
							DLog.e(TAG, "after new menu");
						}
						
						break;
					case XmlPullParser.END_TAG:
						
						isResponse = false;
						nodeName = parser.getName ();
						if ( nodeName.equalsIgnoreCase ( "menu" ) ) {	// end of menu
							// The menu is added to the list and reported only when its end tag
							// arrives, once both of its fields have been read.
							model.addItem ( currentMenu );
							if ( null != delegate && this.isProcessing && checkIsCurrentTag ( PROCESSING_TAG ) ) {
								delegate.GetShopFromOtherInfoParserDidFinishEachItem ( this , currentMenu );
								DLog.e("SAAA", "gui 1 item");
							}
						}
						break;
					case XmlPullParser.TEXT:
						nodeVal = parser.getText ();
						if ( isResponse && null != nodeName && null != nodeVal ) {
							DLog.e ( TAG , nodeName+"  -> "+nodeVal );
							if ( nodeName.equalsIgnoreCase ( "limit" ) ) {
								model.setLimit ( nodeVal );
							}
							else if ( nodeName.equalsIgnoreCase ( "toal_hit_count" ) ) {
								model.setToal_hit_count ( nodeVal );
							}
							else if ( nodeName.equalsIgnoreCase ( "hit_count" ) ) {
								model.setHit_count ( nodeVal );
							}
							else if ( nodeName.equalsIgnoreCase ( "menu_id" ) ) {
								currentMenu.setMenu_id ( nodeVal );
							}
							else if ( nodeName.equalsIgnoreCase ( "menu_name" ) ) {
								currentMenu.setMenu_name ( nodeVal );
							}
							
						}
						// Resetting here means only the first text node after a start tag is used.
						nodeVal = nodeName = null;
					break;
				}
				eventType = parser.next ();
			}
			
			// The finish callback is skipped when the loop stopped early because processing was
			// cleared or the tag changed.
			if ( null != delegate && this.isProcessing && !errFlg && checkIsCurrentTag ( PROCESSING_TAG ) ) {
				delegate.GetShopFromOtherInfoParserDidFinish ( this , model );
			}
		}
		catch ( Throwable ex ) {
			ex.printStackTrace ();
			// Any Throwable, including a bad cast or a parser error, is reported with the same
			// fixed error code string.
			if ( null != delegate && this.isProcessing && checkIsCurrentTag ( PROCESSING_TAG ) ) {
				delegate.GetShopFromOtherInfoParserDidFail ( this , "-3333333" );
			}
		}
		
		// Cleared on every path, so the next parseSYNC does not wait in its loop.
		this.isProcessing = false;
	}
	
	@Override
	public void parseASYNC ( final Object data ) {
		// Each call starts a new thread, and prsThread keeps only the latest one. Callbacks run on
		// that thread.
		prsThread = new Thread ( new Runnable () {
			@Override
			public void run () {
				parseSYNC ( data );
			}
		} );
		prsThread.start ();
	}
	

}
