/*
 * Parses a shop menu XML response, given as a String or a byte array, into a ShopMenuInfoList with
 * three levels: each menutab element becomes a ShopMenuInfo, each menu element adds a
 * ShopSubMenuInfo to the current tab, and each price element adds a ShopSubMenuItemInfo to the
 * current sub-menu. Text events are routed by the name of the start tag just before them. The
 * fields isTab, index and sub_index remember which tab, sub-menu or item should receive name,
 * menu_item and menu_price text. The delegate is told about each finished menutab, then gets the
 * whole list, or gets a failure code if anything throws.
 */
package jp.co.seltador.menuranking.common.prsapi;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.StringReader;

import jp.co.seltador.menuranking.command.model.ShopMenuInfo;
import jp.co.seltador.menuranking.command.model.ShopMenuInfoList;
import jp.co.seltador.menuranking.command.model.ShopSubMenuInfo;
import jp.co.seltador.menuranking.command.model.ShopSubMenuItemInfo;

import org.xmlpull.v1.XmlPullParser;

public class PrsGetShopMenu extends ParserBase {
	
	public static interface PrsGetShopMenuDelegate {
		public void GetShopMenuInfoParserDidFinishEachItem ( PrsGetShopMenu sender , Object item );
		public void GetShopMenuInfoParserDidFinish ( PrsGetShopMenu sender , Object result );
		public void GetShopMenuInfoParserDidFail ( PrsGetShopMenu sender , String errorCode );
	}
	private PrsGetShopMenuDelegate	delegate;
	/**
	 * True from a menutab start until the next menu start, so a "name" text in that span goes to
	 * the tab rather than to a sub-menu.
	 */
	private boolean					isTab	 = false;
	/**
	 * Position of the newest sub-menu in currentMenu's subs list. It is read as the size before
	 * the add, so with two subs already present it becomes 2, the new entry.
	 */
	private int						index	 = 0;
	/**
	 * Position of the newest item in the current sub-menu, set the same way as index.
	 */
	private int						sub_index	 = 0;
	
	public void setDelegate ( PrsGetShopMenuDelegate delegate ) {
		this.delegate = delegate;
	}
	
	public PrsGetShopMenu () {
		
	}
	
	/**
	 * Starts parsing at once on a new thread through parseASYNC.
	 */
	public PrsGetShopMenu ( String xmlData ) {
		parseASYNC ( xmlData );
	}
	
	@Override
	void parseSYNC ( Object data ) {
		if ( isProcessing ) {
			cancle ();
		}
		// Captured once so that each later checkIsCurrentTag call compares against the value this
		// run started with.
		final int PROCESSING_TAG = CURENT_PROCESS_TAG;
		while ( isProcessing ) {
			
		}
		isProcessing = true;
		ShopMenuInfoList model = new ShopMenuInfoList ();
		boolean errFlg = false;
		ShopMenuInfo currentMenu = null;
		try {
			XmlPullParser parser = Xml.newPullParser ();
			// Any non-String input is cast to byte[] and decoded by InputStreamReader with the
			// platform default charset.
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
						// Set at every start tag and cleared at every end tag, so text is only
						// used when it directly follows a start tag.
						isResponse = true;
						if ( null == nodeName ) {
							break;
						}
						if ( nodeName.equalsIgnoreCase ( "response" ) ) {
							// Clearing the name keeps text directly inside response from matching
							// any field.
							nodeName = null;
							break;
						}
						if ( nodeName.equalsIgnoreCase ( "menutab" ) ) {
							currentMenu = new ShopMenuInfo ();
							isTab = true;
							
						}
						else if ( nodeName.equalsIgnoreCase ( "menu" ) ) {
							ShopSubMenuInfo subMenuInfo = new ShopSubMenuInfo();
							index = currentMenu.getSubs().size();
							currentMenu.getSubs().add(subMenuInfo);
							isTab = false;

						}
						else if ( nodeName.equalsIgnoreCase ( "price" ) ) {
							ShopSubMenuItemInfo submenuItemInfo = new ShopSubMenuItemInfo();
							sub_index = ((ShopSubMenuInfo)currentMenu.getSubs().get(index)).getItems().size();
							((ShopSubMenuInfo)currentMenu.getSubs().get(index)).getItems().add(submenuItemInfo);

						}
						break;
					case XmlPullParser.END_TAG:

						isResponse = false;
						nodeName = parser.getName ();
						if ( nodeName.equalsIgnoreCase ( "menutab" ) ) { // end of menutab
							// The tab is added to the model when its end tag is reached, after all
							// of its sub-menus and items have been filled.
							model.addItem ( currentMenu );
							if ( null != delegate && this.isProcessing && checkIsCurrentTag ( PROCESSING_TAG ) ) {
								delegate.GetShopMenuInfoParserDidFinishEachItem ( this, currentMenu );
							}
						}
						break;
					case XmlPullParser.TEXT:

						nodeVal = parser.getText ();
						if ( isResponse && null != nodeName && null != nodeVal ) {
							// common
							if ( nodeName.equalsIgnoreCase ( "limit" ) ) {
								model.setLimit ( nodeVal );
								
							}else if ( nodeName.equalsIgnoreCase ( "toal_hit_count" ) ) {
								model.setToal_hit_count ( nodeVal );
								
							}else if ( nodeName.equalsIgnoreCase ( "hit_count" ) ) {
								model.setHit_count ( nodeVal );
								
							}
							// tab menu: menu_id is ignored
							else if ( nodeName.equalsIgnoreCase ( "menu_id" ) ) {
								
								
							}else if ( nodeName.equalsIgnoreCase ( "name" ) ) {
								// tab name or submenu name
								if(isTab == true){
									currentMenu.setMenu_name(nodeVal);
								}else{
									((ShopSubMenuInfo)currentMenu.getSubs().get(index)).setMenu_name(nodeVal);
								}
								
							}
							// submenu
							else if ( nodeName.equalsIgnoreCase ( "menu_item" ) ) {
								((ShopSubMenuItemInfo)((ShopSubMenuInfo)currentMenu.getSubs().get(index)).getItems().get(sub_index)).setName(nodeVal);
								
							}else if ( nodeName.equalsIgnoreCase ( "menu_price" ) ) {
								((ShopSubMenuItemInfo)((ShopSubMenuInfo)currentMenu.getSubs().get(index)).getItems().get(sub_index)).setPrice(nodeVal);

							}
							
						}
						// Clearing both values after each text event means only the first text
						// node after a start tag is used.
						nodeVal = nodeName = null;
						break;
				}
				eventType = parser.next ();
			}

			// The finish callback is skipped if the loop stopped early because isProcessing was
			// cleared or the tag no longer matches.
			if ( null != delegate && this.isProcessing && !errFlg && checkIsCurrentTag ( PROCESSING_TAG ) ) {
				delegate.GetShopMenuInfoParserDidFinish ( this, model );
			}
		}
		catch ( Throwable ex ) {
			// Throwable is caught, so a failed cast, a parser error or any runtime error takes
			// this path and reports the fixed error code string.
			ex.printStackTrace ();
			if ( null != delegate && this.isProcessing && checkIsCurrentTag ( PROCESSING_TAG ) ) {
				delegate.GetShopMenuInfoParserDidFail ( this, "-3333333" );
			}
		}
		
		// Cleared on both the success path and the failure path, so a later parseSYNC does not
		// wait in the loop above.
		isProcessing = false;
	}
	
	@Override
	public void parseASYNC ( final Object data ) {
		// Each call starts a new thread, and prsThread keeps only the latest one. Delegate
		// callbacks therefore run on that thread, not on the caller's.
		prsThread = new Thread ( new Runnable () {
			@Override
			public void run () {
				parseSYNC ( data );
			}
		} );
		prsThread.start ();
	}
}
