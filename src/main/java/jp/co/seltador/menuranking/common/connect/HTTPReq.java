/*
 * Sends a GET or POST to server_url followed by the method name, with a map of parameters joined
 * as key=value pairs in keySet order and appended as given. The response body is read line by line
 * and returned with the line breaks removed. A status other than 200, a bad URL or an I/O error
 * gives null instead, and the connection is disconnected on every path.
 */
package jp.co.seltador.menuranking.common.connect;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.Set;

import jp.co.seltador.menuranking.command.log.DLog;
import jp.co.seltador.menuranking.common.util.Constant;

public class HTTPReq {
	private static final String UTF8 = "UTF-8";
	private static final String CHARSET = "Charset";
	private static final String POST_METHOD = "POST";
	private static final String GET_METHOD = "GET";
	private String server_url;

	public HTTPReq()
	{

	}
	public HTTPReq(String svrurl)
	{
		server_url = svrurl;
	}

	/**
	 * For {a=1, b=2} this builds "?a=1&b=2", with the order following the map; an empty map gives
	 * "?".
	 */
	private String createGetString( Map<String,String> data)
	{
		Set<String> keys = data.keySet();
		StringBuilder strbuild = new StringBuilder();
		strbuild.append("?");
		for( String key: keys)
		{
			// Length 1 means only the "?" is present, so the first pair gets no "&".
			if(strbuild.length() != 1) strbuild.append("&");
			strbuild.append(key);
			strbuild.append("=");
			strbuild.append(data.get(key));
		}
		return strbuild.toString();
	}
	/**
	 * Same as createGetString without the leading "?"; an empty map gives an empty body.
	 */
	private String createPostString(Map<String,String> data)
	{
		Set<String> keys = data.keySet();
		StringBuilder strbuild = new StringBuilder();
		for( String key: keys)
		{
			if(strbuild.length() != 0) strbuild.append("&");
			strbuild.append(key);
			strbuild.append("=");
			strbuild.append(data.get(key));
		}
		return strbuild.toString();
	}

	public String get(String method,Map<String,String>data)
	{
		HttpURLConnection conn = null;
		try {
			String strGetStr = createGetString(data);
			// No separator is added: server_url "S", method "m" and {k=v} give "Sm?k=v".
			URL url = new URL(server_url+method+strGetStr);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod(GET_METHOD);
			conn.setRequestProperty(CHARSET,UTF8);
            conn.setConnectTimeout(Constant.CONNECT_TIMEOUT );
			conn.connect();

			int resPonseCode = conn.getResponseCode();
			// Any other code, including other 2xx codes, is logged and returns null.
			if(resPonseCode != 200)	// エラー処理
			{
				DLog.d("HTTPReq","Get status:"+Long.toString(resPonseCode));
				return null;
			}

			// No charset is given to the reader, so the body is decoded with the platform default.
			InputStreamReader isr = new InputStreamReader(conn.getInputStream());
			BufferedReader bfr = new BufferedReader(isr);
			StringBuilder sb =new StringBuilder();
			while(true)
			{
				String str = bfr.readLine();
				if(str == null) break;
				sb.append(str);
			}
			String out = sb.toString();

			return out;

		} catch (MalformedURLException e) {
			DLog.d("HTTPReq", "post status:" + e.getMessage());
			return null;
		} catch (IOException e) {
			DLog.d("HTTPReq", "post status:" + e.getMessage());
			return null;
		}
		finally{
			if(conn != null) conn.disconnect();
		}
	}

	public String post(String method,Map<String,String>data){
		HttpURLConnection conn = null;
		try {
			URL url = new URL(server_url+method);
			conn = (HttpURLConnection) url.openConnection();
			// Required before getOutputStream so the connection sends a request body.
			conn.setDoOutput( true );
			conn.setRequestMethod(POST_METHOD);
			conn.setRequestProperty(CHARSET,UTF8);
            conn.setConnectTimeout(Constant.CONNECT_TIMEOUT );

            String postStr = createPostString(data);
			DataOutputStream dos = new DataOutputStream( conn.getOutputStream());
			// writeBytes sends only the low eight bits of each char.
			dos.writeBytes(postStr);
			dos.flush();
			dos.close();

			// Reading the code completes the request after the body has been written and closed.
			int resPonseCode = conn.getResponseCode();
			if(resPonseCode != 200)	// エラー処理
			{
				DLog.d("HTTPReq","Post status:"+Long.toString(resPonseCode));
				return null;
			}

			InputStreamReader isr = new InputStreamReader(conn.getInputStream());
			BufferedReader bfr = new BufferedReader(isr);
			StringBuilder sb =new StringBuilder();
			while(true)
			{
				String str = bfr.readLine();
				if(str == null) break;
				sb.append(str);
			}
			String out = sb.toString();

			return out;

		} catch (MalformedURLException e) {
			DLog.d("HTTPReq", "post status:" + e.getMessage());
			return null;
		} catch (IOException e) {
			DLog.d("HTTPReq", "post status:" + e.getMessage());
			return null;
		}
		finally{
			if(conn != null) conn.disconnect();
		}
	}
}
