/*
 * Reads an XML document from a Reader with an XmlPullParser and hands the text of each element
 * inside a response element to the subclass through setValue, then calls addRemainInfo once the
 * document ends. A bean must be set with setBean before parseInfo runs. A status element's text
 * reaches bean.setStatus only after an error element has started, and it never reaches setValue.
 */
package jp.co.seltador.menuranking.common.connect;

import android.util.Xml;

import java.io.Reader;
import java.util.ArrayList;

import jp.co.seltador.menuranking.command.log.DLog;
import jp.co.seltador.menuranking.command.model.OutResult;
import jp.co.seltador.menuranking.common.util.Util;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;

public abstract class AbstracParse {
	/**
	 * Set at the first response start tag and never cleared, so later parseInfo calls on this
	 * instance deliver values from their first element.
	 */
	private boolean bResponse = false;
	protected OutResult bean;

	public OutResult getBean() {
		return bean;
	}
	public void setBean(OutResult bean) {
		this.bean = bean;
	}

    /*
     *  parseInfo
     *  strXMLdata解析処理
     */
	public void parseInfo(Reader strXMLdata) {
		// Without a bean, nothing is read and addRemainInfo is not called.
		if(bean == null)
		{
			return;
		}

        boolean errFlg = false;
		XmlPullParser parser = Xml.newPullParser();
		DLog.d("TAG", parser.toString());
		try  {
			String nodeName=null;
			parser.setInput(strXMLdata);
			int eventType = parser.getEventType();
			boolean done = false;
			while (eventType != XmlPullParser.END_DOCUMENT && !done)
			{
				switch (eventType)
				{
					case XmlPullParser.END_DOCUMENT:					break;
					case XmlPullParser.START_TAG:
						// ノードを取得
						nodeName= parser.getName();

						if(nodeName!=null)
						{

							if(nodeName.equalsIgnoreCase("response"))
							{
								bResponse = true;
								nodeName = null;
								break;
							}
							if(nodeName.equalsIgnoreCase("error")){ errFlg = true; break;}

							String nodeVal = parser.getText();

							if( nodeVal != null ) {

								if( nodeName.equalsIgnoreCase("status") ) {
									// エラーメッセージありの場合のみセット
									if( errFlg ) {
										bean.setStatus(Util.convertStringToInt(nodeVal));
									}
									break;
								}

								if( bResponse ) {
									String val = Util.removeFormattingCharacters(nodeVal);
									setValue(nodeName, val);
								}
							}
						}
						break;
					// Text belongs to the tag held in nodeName, which is then cleared. For
					// example, <response><name>abc</name> leads to setValue("name", ...) with
					// Util.removeFormattingCharacters applied to "abc", and text after an end tag
					// is dropped.
					case XmlPullParser.TEXT:
						String nodeVal = parser.getText();

						if(nodeName!=null && nodeVal != null) {
							if( nodeName.equalsIgnoreCase("status") ) {
								// エラーメッセージありの場合のみセット
								if( errFlg ) {
									bean.setStatus(Util.convertStringToInt(nodeVal));
								}
							}
							else if( bResponse ) {
								String val = Util.removeFormattingCharacters(nodeVal);

								setValue(nodeName, val);
							}
							nodeName = null;
						}
						break;
					case XmlPullParser.END_TAG:							break;
				}
				eventType = parser.next();
			}

		} catch (Exception e) {
			// Parser or reader failures are rethrown unchecked, so addRemainInfo is skipped.
			throw new RuntimeException(e);
		}

    	addRemainInfo();

		if(bean!=null)
		{
		}
	}
	public abstract void setValue(String nodeName,String nodeVal);
	public abstract void addRemainInfo();

	/**
	 * Methods name:addTaskPairs<BR>
	 * <P>Description:ArrayListに値を追加<BR></P>
	 * @param
	 * pair NameValuePair
	 * key Key値
	 * @param
	 * value 入力値
	 * @return 無し
	 */
	public static void addTaskPairs(ArrayList<NameValuePair> pair,String key,String value)
    {
		// An empty value adds no pair, and a null value throws NullPointerException.
		if(!value.equals(""))pair.add(new BasicNameValuePair(key, value));
	}
}
