/*
 * Runs one HTTP or HTTPS request at a time and streams the reply body to a ConnectionURLDelegate
 * in chunks of up to 200 bytes, then reports either completion or a numeric failure code.
 * connectionSynGET and connectionSynPOST run connection() on the caller's thread. The async
 * variants first check the network and host reachability on a new thread, then call the
 * synchronous methods. connection() takes the HTTPS or plain branch from the URL, sets timeouts
 * and headers, writes a form-encoded POST body with a stored cookie token, reads the reply and
 * notifies the delegate. cancle() flips shared flags and bumps a process tag, and most callbacks
 * check these, so a request already in flight stops reporting once it has been cancelled.
 */
package jp.co.seltador.menuranking.common.connect;

import android.os.Build;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import jp.co.seltador.menuranking.A120_EditPhoto;
import jp.co.seltador.menuranking.command.log.DLog;
import jp.co.seltador.menuranking.common.database.SharedPreferencesDB;
import jp.co.seltador.menuranking.common.util.Constant;
import jp.co.seltador.menuranking.common.util.MyApplication;
import jp.co.seltador.menuranking.common.util.Util;

/**
 * Each instance keeps the connection, stream and flags of its current request in fields. Starting
 * a new request on the same instance therefore cancels the one that is still running.
 */
public class ConnectionURL {

    /**
     * Callbacks run on whichever thread executes connection(): the caller's thread for the Syn
     * methods and a background thread for the ASyn ones. A 200 reply gives one
     * ConnectionDidReceiveData per chunk and then one ConnectionDidFinishConnection. Every other
     * outcome gives ConnectionDidFailConnection, unless the cancel and tag checks suppress it.
     */
    public interface ConnectionURLDelegate {

        /**
         * err is -1, -666666666, -999999999, or, for some read errors after a status line arrived,
         * the HTTP status itself.
         */
        public void ConnectionDidFailConnection(ConnectionURL connectionHttp, int err);

        public void ConnectionDidFinishConnection(ConnectionURL connectionHttp);

        /**
         * data is a fresh array sized to the bytes of one read, so it holds between 1 and
         * CHUNK_SIZE bytes, and the receiver may keep it.
         */
        public void ConnectionDidReceiveData(ConnectionURL connectionHttp, byte[] data);

    }

    /**
     * stringTag, tag and info are labels for the caller; the request logic never reads them, so
     * they come back unchanged through the getters.
     */
    String stringTag;

    String url;

    int tag;

    Object info;

    /**
     * Holds the Content-Length of the last 200 reply, or -1 when the header is absent. It counts
     * bytes as sent, so with gzip it can differ from the total handed to the delegate.
     */
    long downloadDataLengh;

    /**
     * Holds the last HTTP status. It is reset to 0 at the start of each request and stays 0 until
     * getResponseCode() returns.
     */
    public int response;

    /**
     * Holds the thread started by the latest async call, so cancle() can interrupt it.
     */
    Thread threadConn;

    static final String TAG = "ConnectionURL";

    /**
     * Given in milliseconds, as setConnectTimeout and setReadTimeout expect; it is used as both
     * the connect and the read limit.
     */
    int TIMEOUT = Constant.CONNECT_TIMEOUT;

    HttpsURLConnection httpsURLConnection = null;

    HttpURLConnection httpURLConnection = null;

    /**
     * Kept in a field rather than a local so that cancle() can close it while a read is blocked.
     */
    InputStream inputStream = null;

    /**
     * Set for the whole of connection() and cleared at its end. A new call that finds it set
     * cancels the running request first.
     */
    boolean isProcessing = false;

    /**
     * Set once a request is configured and cleared by cancle(); every delegate call that checks it
     * is skipped while it is false.
     */
    boolean isConnecting = false;

    /**
     * Identifies the current request generation. cancle() bumps it, so requests that captured an
     * older value stop calling the delegate.
     */
    int CURENT_PROCESS_TAG = 0;

    /**
     * Answers exactly as the platform default hostname verifier would for the same host and
     * session.
     */
    final static HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    };

    /**
     * is gzip enable
     */
    boolean gzipEnable = false;

    /**
     * Sets the read buffer size in bytes, which is also the largest chunk passed to
     * ConnectionDidReceiveData.
     */
    final static int CHUNK_SIZE = 200;

    /**
     * Supplies the token that POST requests send as the gUser cookie.
     */
    private SharedPreferencesDB prefs = new SharedPreferencesDB(MyApplication.getAppContext());

    private ConnectionURLDelegate delegate = null;

    /**
     * Cleared when a request starts and set by cancle(). The async threads check it between their
     * pre-checks, and connection() checks it before each callback.
     */
    boolean isCancel = false;

    /**
     * @return the httpsURLConnection
     */
    public HttpsURLConnection getHttpsURLConnection() {
        return httpsURLConnection;
    }

    /**
     * @return the httpURLConnection
     */
    public HttpURLConnection getHttpURLConnection() {
        return httpURLConnection;
    }

    /**
     * @return the gzipEnable
     */
    public boolean isGzipEnable() {
        return gzipEnable;
    }

    /**
     * @param gzipEnable the gzipEnable to set
     */
    public void setGzipEnable(boolean gzipEnable) {
        this.gzipEnable = gzipEnable;
    }

    /**
     * @param timeOut the timeout to set
     */
    public void setTimeOut(int timeOut) {
        // Takes effect on the next request, for both the connect and the read timeout. The read
        // timeout is not applied to Constant.PUT_VOTE URLs.
        TIMEOUT = timeOut;
    }

    /**
     * Returns the value from the most recent 200 reply. Failed requests leave the earlier value in
     * place.
     */
    public long getDownloadDataLengh() {
        return downloadDataLengh;
    }

    public Object getInfo() {
        return info;
    }

    public void setInfo(Object info) {
        this.info = info;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getStringTag() {
        return stringTag;
    }

    public void setStringTag(String stringTag) {
        this.stringTag = stringTag;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public ConnectionURLDelegate getDelegate() {
        return delegate;
    }

    public void setDelegate(ConnectionURLDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * check is current tag
     * @param processTag
     * @return TRUE or FASLE
     */
    private Boolean checkIsCurrentTag(int processTag) {
        // Compares against the tag captured at the start of connection(). Any cancle() since then
        // makes this false for that run.
        return CURENT_PROCESS_TAG == processTag;
    }

    /**
     * method connect sync
     * @param url
     * @param paramMap
     */
    public void connectionSynPOST(final String url, final Map<String, String> paramMap) {
        // Runs on the calling thread and returns only after the delegate has been notified. A null
        // map yields a GET, because connection() chooses the method only by paramMap being null;
        // an empty map sends a POST with an empty body.
        connection(url, paramMap);
    }

    /**
     * @param url
     */
    public void connectionSynGET(final String url) {
        // Blocks the calling thread for the whole request, so it must not be called on a thread
        // that has to stay responsive.
        connection(url, null);
    }

    /**
     * @param url
     * @param paramMap
     */
    private void connection(final String url, final Map<String, String> paramMap) {
        // A request still marked as running is cancelled first; this bumps CURENT_PROCESS_TAG, so
        // the old run's callbacks are dropped.
        if (isProcessing) {
            cancle();
        }
        // The tag is captured after the possible cancel, so this run's callbacks stay live until
        // the next cancle() changes the field.
        final int PROCESSING_TAG = CURENT_PROCESS_TAG;
        while (isProcessing) {
        }
        isProcessing = true;
        // Flags are reset only after the old request is cancelled; otherwise the cancel would
        // leave isCancel set for this new request.
        isCancel = false;
        response = 0;
        this.url = url;
        DLog.d(TAG, "Start");
        // The branch is chosen by the substring appearing anywhere in the URL, not only as its
        // scheme.
        if (url.contains("https://")) {
            DLog.e(TAG, "HTTPS TYPE");
            try {
                if (httpsURLConnection != null) {
                    httpsURLConnection.disconnect();
                }
                URL _url = new URL(url);
                // On these old API levels the keep-alive property is process-wide, so it affects
                // every later connection made through URL, not only this one.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
                    System.setProperty("http.keepAlive", "false");
                }
                httpsURLConnection = (HttpsURLConnection) _url.openConnection();
                // Uploads to Constant.PUT_VOTE carry a base64 image, and for them the read timeout
                // keeps the connection's default rather than TIMEOUT.
                if (!url.contains(Constant.PUT_VOTE)) {
                    httpsURLConnection.setReadTimeout(TIMEOUT);
                }
                httpsURLConnection.setConnectTimeout(TIMEOUT);
                // Redirects are followed automatically, but HttpURLConnection does not follow one
                // that switches between http and https; such a reply comes back as its 3xx status
                // and fails.
                httpsURLConnection.setInstanceFollowRedirects(true);
                httpsURLConnection.setDoInput(true);
                // Output is enabled up front for POST bodies; the GET path below turns it off
                // again before the method is set.
                httpsURLConnection.setDoOutput(true);
                DLog.e(TAG, "HTTPS VERIFY HOST NAME");

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
                    // Asking the server to close keeps each request on its own connection, in line
                    // with the disconnect at the end of every run.
                    httpsURLConnection.setRequestProperty("Connection", "close");
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
                    httpsURLConnection.setUseCaches(false);
                }
                // Set before any network I/O, so callbacks are allowed from here on unless
                // cancle() runs.
                isConnecting = true;
                if (gzipEnable) {
                    // This only asks for gzip. Decoding below depends on the reply's
                    // Content-Encoding header, so a gzip reply is unpacked even when this flag is
                    // off.
                    httpsURLConnection.setRequestProperty("Accept-Encoding", "gzip");
                }
                // POST
                if (paramMap == null) {
                    httpsURLConnection.setDoOutput(false);
                    httpsURLConnection.setRequestMethod("GET");
                } else {
                    // The token is attached only when it is non-empty. The log line masks it so
                    // the cookie value never reaches the log.
                    String token = prefs.getPrefToken();
                    DLog.d("ConnectionURL HEADER", "POST-Cookie:gUser=<hidden>");
                    httpsURLConnection.setRequestMethod("POST");
                    httpsURLConnection.setRequestProperty("Accept-Charset", "UTF-8");
                    if (token != null && token.length() > 0) {
                        httpsURLConnection.setRequestProperty("Cookie", "gUser=" + token);
                    }
                    // The writer uses the platform default charset, which is harmless here because
                    // the body is built from URL-encoded ASCII text.
                    BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(httpsURLConnection.getOutputStream()));
                    String param = "";
                    // Pairs are joined with "&" in the map's iteration order. For example, {a=1,
                    // b=x y} becomes "a=1&b=x+y" if the map yields a then b.
                    for (String key : paramMap.keySet()) {
                        if (param.length() > 0) {
                            param += "&";
                        }
                        // For these four keys, every "%2B" the encoder emits for a literal "+" is
                        // rewritten to "%20", while spaces stay encoded as "+". For example, "a+b
                        // c" is sent as "a%20b+c".
                        if (key.equals("comment") || key.equals("keyword") || key.equals("message") || key.equals("menu_name")) {
                            param += key + "=" + URLEncoder.encode(paramMap.get(key), "UTF-8").replace("%2B", "%20");
                        } else {
                            param += key + "=" + URLEncoder.encode(paramMap.get(key), "UTF-8");
                        }
                    }
                    if (!url.contains(Constant.PUT_VOTE)) {
                        bw.write(param);
                    } else {
                        // Vote uploads add a menu_img field holding the edited bitmap shared
                        // through A120_EditPhoto. It is URL-encoded like the other values so that
                        // it fits the form body.
                        String BASE64Image = Util.encodeTobase64(A120_EditPhoto.editedBitmap);
                        BASE64Image = URLEncoder.encode(BASE64Image, "UTF-8");
                        bw.write(param + "&" + "menu_img" + "=" + BASE64Image);
                        System.gc();
                    }
                    bw.flush();
                    // Closing the writer completes the request body; connect() and
                    // getResponseCode() below then send it and read the status line.
                    bw.close();
                    System.gc();
                    DLog.e("ConnectionURL PARAM", param);
                }
                // Start connect
                httpsURLConnection.connect();
                // getResponseCode() returns -1 when the reply is not valid HTTP; that value
                // reaches the -1 branch below.
                response = httpsURLConnection.getResponseCode();
                if (response == HttpURLConnection.HTTP_OK) {
                    inputStream = httpsURLConnection.getInputStream();
                    // The stream is wrapped only when the server labels the reply as gzip. The
                    // wrapper reads from a fresh getInputStream() call, which returns the
                    // connection's body stream.
                    if ("gzip".equals(httpsURLConnection.getContentEncoding())) {
                        DLog.d(TAG, "GZIP");
                        inputStream = new GZIPInputStream((httpsURLConnection.getInputStream()));
                    }
                    // getContentLength() gives -1 when the header is missing or does not fit in an
                    // int.
                    downloadDataLengh = httpsURLConnection.getContentLength();
                    byte[] buf = new byte[CHUNK_SIZE];
                    // Read stream
                    int size = -1;
                    // Each read copies into a new array of the exact size, so the shared buffer
                    // can be reused at once. For example, a 450-byte body arrives as at least
                    // three chunks, such as 200, 200 and 50 bytes.
                    while ((size = inputStream.read(buf, 0, CHUNK_SIZE)) != -1) {
                        byte[] chunkData = new byte[size];
                        System.arraycopy(buf, 0, chunkData, 0, size);
                        // Test log
                        if (Constant.LOGDATACONNECTION)
                            DLog.d("ConnectionURL DATA", new String(chunkData));
                        // A chunk is delivered only while this run is still current and not
                        // cancelled. After a cancel the loop keeps reading until the closed stream
                        // throws or ends, but nothing further is delivered.
                        if (delegate != null && isConnecting && checkIsCurrentTag(PROCESSING_TAG)) {
                            if (!isCancel) {
                                delegate.ConnectionDidReceiveData(this, chunkData);
                            }
                        }
                    }
                    // Close stream
                    inputStream.close();
                    inputStream = null;
                    // The finish callback comes only after the stream has reached end of data and
                    // been closed, so every chunk has been delivered before it.
                    if (delegate != null && isConnecting && checkIsCurrentTag(PROCESSING_TAG)) {
                        if (!isCancel) {
                            delegate.ConnectionDidFinishConnection(this);
                        }
                    }
                } else {
                    if (delegate != null && isConnecting && checkIsCurrentTag(PROCESSING_TAG)) {
                        if (!isCancel) {
                            DLog.e("ConnectionURL FAIL HTTP RESPONSE CODE", response + "");
                            // A reply of 503 or 404, or any other non-200 status except -1, is
                            // reported as -666666666. A status of -1 is passed on as -1.
                            if (response == 503 || response == 404) {
                                if (delegate != null) {
									/* "-666666666" */
                                    delegate.ConnectionDidFailConnection(this, Integer.parseInt("-666666666"));
                                }
                            } else {
                                if (response == -1) {
                                    if (delegate != null) {
                                        delegate.ConnectionDidFailConnection(this, Integer.parseInt("-1"));
                                    }
                                } else {
                                    if (delegate != null) {
										/* "-666666666" */
                                        delegate.ConnectionDidFailConnection(this, Integer.parseInt("-666666666"));
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (ConnectException e) {
                // ConnectException must be caught before SocketException because it is a subclass;
                // in the other order this handler could never run and the code would not compile.
                e.printStackTrace();
                DLog.e(TAG, "CONNECT EX");
                if (delegate != null && isConnecting && checkIsCurrentTag(PROCESSING_TAG)) {
                    if (!isCancel) {
                        /* "-666666666" */
                        delegate.ConnectionDidFailConnection(this, Integer.parseInt("-666666666"));
                    }
                }
            } catch (MalformedURLException e) {
                // new URL() throws this before isConnecting is set for the request, and unlike the
                // other handlers this one does not check isCancel.
                DLog.e(TAG, "MALF EX");
                e.printStackTrace();
                if (delegate != null && isConnecting && checkIsCurrentTag(PROCESSING_TAG)) {
                    /* "-666666666" */
                    delegate.ConnectionDidFailConnection(this, Integer.parseInt("-666666666"));
                }
            } catch (SocketException e) {
                DLog.e(TAG, "SOCK EX");
                e.printStackTrace();
                if (delegate != null && isConnecting && checkIsCurrentTag(PROCESSING_TAG)) {
                    if (!isCancel) {
                        /* "-666666666" */
                        delegate.ConnectionDidFailConnection(this, Integer.parseInt("-666666666"));
                    }
                }
            } catch (SocketTimeoutException e) {
                // SocketTimeoutException is not a SocketException, so both connect and read
                // timeouts reach this handler despite the order above.
                DLog.e(TAG, "SOCK TIME EX");
                e.printStackTrace();
                if (delegate != null && isConnecting && checkIsCurrentTag(PROCESSING_TAG)) {
                    if (!isCancel) {
                        /* "-666666666" */
                        delegate.ConnectionDidFailConnection(this, Integer.parseInt("-666666666"));
                    }
                }
            } catch (IOException e) {
                DLog.e(TAG, "IO EX");
                e.printStackTrace();
                // Unresolved hosts are detected by the exception's text. The result then depends
                // on whether Util reports the device as connected: if connected the code is
                // -666666666, otherwise -999999999 (or -1 if response is -1).
                if (e.toString().contains("UnknownHostException")
                    || e.toString().contains("UnknownServiceException")) {
                    if (Util.isNetworkConnected()) {
                        if (delegate != null && isConnecting && checkIsCurrentTag(PROCESSING_TAG)) {
                            if (!isCancel) {
                                /* "-666666666" */
                                delegate.ConnectionDidFailConnection(this, Integer.parseInt("-666666666"));
                            }
                        }
                    } else {
                        // response is an instance field, reset to 0 when a request starts and
                        // assigned only after getResponseCode(). On an exception before that point
                        // it is still 0.
                        if (response == -1) {
                            // This path skips the cancel and tag checks, so it can call the
                            // delegate even after cancle().
                            if (delegate != null) {
                                delegate.ConnectionDidFailConnection(this, Integer.parseInt("-1"));
                            }
                        } else {
                            if (delegate != null && isConnecting && checkIsCurrentTag(PROCESSING_TAG)) {
                                if (!isCancel) {
                                    /* "-999999999" */
                                    delegate.ConnectionDidFailConnection(this, Integer.parseInt("-999999999"));
                                }
                            }
                        }
                    }
                } else {
                    // 0 means no response code has been stored yet for this request, so it is
                    // reported as -1 like an invalid reply.
                    if (response == -1 || response == 0) {
                        if (delegate != null && isConnecting && checkIsCurrentTag(PROCESSING_TAG)) {
                            if (!isCancel) {
                                delegate.ConnectionDidFailConnection(this, Integer.parseInt("-1"));
                            }
                        }
                    } else {
                        if (delegate != null && isConnecting && checkIsCurrentTag(PROCESSING_TAG)) {
                            if (!isCancel) {
                                // The stored status is passed through as the error. For example,
                                // if a 200 reply's body read throws a plain IOException, the
                                // delegate receives 200.
                                delegate.ConnectionDidFailConnection(this, response);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Catches anything the handlers above miss. For example, a null parameter value
                // makes URLEncoder.encode throw a NullPointerException that is reported here as
                // -666666666.
                DLog.e(TAG, "ALL EX");
                e.printStackTrace();
                if (delegate != null && isConnecting && checkIsCurrentTag(PROCESSING_TAG)) {
                    if (!isCancel) {
                        /* "-666666666" */
                        delegate.ConnectionDidFailConnection(this, Integer.parseInt("-666666666"));
                    }
                }
            }
            // Always disconnects and clears the field, and clears isProcessing so that a later
            // call, or one waiting in the loop above, can go ahead.
            if (httpsURLConnection != null) {
                httpsURLConnection.disconnect();
            }
            httpsURLConnection = null;
            isProcessing = false;
            System.gc();
            DLog.d(TAG, "Finish");
        } else {
            // Handles non-https URLs with the same steps as the HTTPS branch. This branch also
            // sets Connection: close on every API level, never calls setUseCaches, and skips
            // System.gc() at the end.
            try {
                if (httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
                URL _url = new URL(url);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
                    System.setProperty("http.keepAlive", "false");
                }
                httpURLConnection = (HttpURLConnection) _url.openConnection();
                // As in the HTTPS branch, vote uploads keep the default read timeout.
                if (!url.contains(Constant.PUT_VOTE)) {
                    httpURLConnection.setReadTimeout(TIMEOUT);
                }
                httpURLConnection.setConnectTimeout(TIMEOUT);
                httpURLConnection.setInstanceFollowRedirects(true);
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);
                httpURLConnection.setRequestProperty("Connection", "close");
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
                    httpURLConnection.setRequestProperty("Connection", "close");
                }
                isConnecting = true;
                if (gzipEnable) {
                    httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
                }
                // POST
                if (paramMap == null) {
                    httpURLConnection.setDoOutput(false);
                    httpURLConnection.setRequestMethod("GET");
                } else {
                    // The cookie and body are built as in the HTTPS branch, so any change to
                    // encoding or keys must be made in both places.
                    String token = prefs.getPrefToken();
                    DLog.e("ConnectionURL HEADER", "POST-Cookie:gUser=<hidden>");
                    httpURLConnection.setRequestMethod("POST");
                    httpURLConnection.setRequestProperty("Accept-Charset", "UTF-8");
                    if (token != null && token.length() > 0) {
                        httpURLConnection.setRequestProperty("Cookie", "gUser=" + token);
                    }
                    BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(httpURLConnection.getOutputStream()));
                    String param = "";
                    for (String key : paramMap.keySet()) {
                        if (param.length() > 0) {
                            param += "&";
                        }
                        // Applies the same "%2B" to "%20" rewrite for the same four keys as the
                        // HTTPS branch.
                        if (key.equals("comment") || key.equals("keyword") || key.equals("message") || key.equals("menu_name")) {
                            param += key + "=" + URLEncoder.encode(paramMap.get(key), "UTF-8").replace("%2B", "%20");
                        } else {
                            param += key + "=" + URLEncoder.encode(paramMap.get(key), "UTF-8");
                        }
                    }
                    if (!url.contains(Constant.PUT_VOTE)) {
                        bw.write(param);
                    } else {
                        String BASE64Image = Util.encodeTobase64(A120_EditPhoto.editedBitmap);
                        BASE64Image = URLEncoder.encode(BASE64Image, "UTF-8");
                        bw.write(param + "&" + "menu_img" + "=" + BASE64Image);
                        System.gc();
                    }
                    bw.flush();
                    bw.close();
                    System.gc();
                    DLog.e("ConnectionURL PARAM", param);
                }
                // Start connect
                httpURLConnection.connect();
                // -1 here means the reply was not valid HTTP and is reported as -1 below.
                response = httpURLConnection.getResponseCode();
                if (response == HttpURLConnection.HTTP_OK) {
                    inputStream = httpURLConnection.getInputStream();
                    if ("gzip".equals(httpURLConnection.getContentEncoding())) {
                        DLog.d(TAG, "GZIP");
                        inputStream = new GZIPInputStream((httpURLConnection.getInputStream()));
                    }
                    // Holds -1 when the length is unknown or the reply is chunked, and is stored
                    // and logged as is.
                    final int MAX_DATA_LENGTH = httpURLConnection.getContentLength();
                    downloadDataLengh = MAX_DATA_LENGTH;
                    DLog.e("ConnectionURL DATA LENGTH", String.valueOf(MAX_DATA_LENGTH));
                    byte[] buf = new byte[CHUNK_SIZE];
                    // Read stream
                    int size = -1;
                    // Reads up to CHUNK_SIZE bytes per read and copies them into a fresh array, as
                    // in the HTTPS branch.
                    while ((size = inputStream.read(buf, 0, CHUNK_SIZE)) != -1) {
                        byte[] chunkData = new byte[size];
                        System.arraycopy(buf, 0, chunkData, 0, size);
                        // Test log
                        if (Constant.LOGDATACONNECTION) {
                            DLog.d("ConnectionURL DATA", new String(chunkData));
                        }
                        if (delegate != null && isConnecting && checkIsCurrentTag(PROCESSING_TAG)) {
                            if (!isCancel) {
                                delegate.ConnectionDidReceiveData(this, chunkData);
                            }
                        }
                    }
                    // Close stream
                    inputStream.close();
                    inputStream = null;
                    // Fires only after every chunk has been read and the stream closed, and only
                    // while this run is current.
                    if (delegate != null && isConnecting && checkIsCurrentTag(PROCESSING_TAG)) {
                        if (!isCancel) {
                            delegate.ConnectionDidFinishConnection(this);
                        }
                    }
                } else {
                    if (delegate != null && isConnecting && checkIsCurrentTag(PROCESSING_TAG)) {
                        if (!isCancel) {
                            DLog.e("ConnectionURL FAIL HTTP RESPONSE CODE", response + "");
                            // Status codes map to the same failure codes as in the HTTPS branch.
                            if (response == 503 || response == 404) {
                                if (delegate != null) {
									/* "-666666666" */
                                    delegate.ConnectionDidFailConnection(this, Integer.parseInt("-666666666"));
                                }
                            } else {
                                if (response == -1) {
                                    if (delegate != null) {
                                        delegate.ConnectionDidFailConnection(this, Integer.parseInt("-1"));
                                    }
                                } else {
                                    if (delegate != null) {
										/* "-666666666" */
                                        delegate.ConnectionDidFailConnection(this, Integer.parseInt("-666666666"));
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (ConnectException e) {
                e.printStackTrace();
                DLog.e(TAG, "CONNECT EX");
                if (delegate != null && isConnecting && checkIsCurrentTag(PROCESSING_TAG)) {
                    if (!isCancel) {
						/* "-666666666" */
                        delegate.ConnectionDidFailConnection(this, Integer.parseInt("-666666666"));
                    }
                }
            } catch (MalformedURLException e) {
                DLog.e(TAG, "MALF EX");
                e.printStackTrace();
                if (delegate != null && isConnecting && checkIsCurrentTag(PROCESSING_TAG)) {
					/* "-666666666" */
                    delegate.ConnectionDidFailConnection(this, Integer.parseInt("-666666666"));
                }
            } catch (SocketException e) {
                DLog.e(TAG, "SOCK EX");
                e.printStackTrace();
                if (delegate != null && isConnecting && checkIsCurrentTag(PROCESSING_TAG)) {
                    if (!isCancel) {
						/* "-666666666" */
                        delegate.ConnectionDidFailConnection(this, Integer.parseInt("-666666666"));
                    }
                }
            } catch (SocketTimeoutException e) {
                DLog.e(TAG, "SOCK TIME EX");
                e.printStackTrace();
                if (delegate != null && isConnecting && checkIsCurrentTag(PROCESSING_TAG)) {
                    if (!isCancel) {
						/* "-666666666" */
                        delegate.ConnectionDidFailConnection(this, Integer.parseInt("-666666666"));
                    }
                }
            } catch (IOException e) {
                DLog.e(TAG, "IO EX");
                e.printStackTrace();
                // Host and service lookup failures are classified by the exception text, as in the
                // HTTPS branch.
                if (e.toString().contains("UnknownHostException") || e.toString().contains("UnknownServiceException")) {
                    if (Util.isNetworkConnected()) {
                        if (delegate != null && isConnecting && checkIsCurrentTag(PROCESSING_TAG)) {
                            if (!isCancel) {
								/* "-666666666" */
                                delegate.ConnectionDidFailConnection(this, Integer.parseInt("-666666666"));
                            }
                        }
                    } else {
                        if (response == -1) {
                            if (delegate != null) {
                                // As in the HTTPS branch, this call skips the cancel and tag
                                // checks.
                                delegate.ConnectionDidFailConnection(this, Integer.parseInt("-1"));
                            }
                        } else {
                            if (delegate != null && isConnecting && checkIsCurrentTag(PROCESSING_TAG)) {
                                if (!isCancel) {
									/* "-999999999" */
                                    delegate.ConnectionDidFailConnection(this, Integer.parseInt("-999999999"));
                                }
                            }
                        }
                    }
                } else {
                    // A status of 0 means no status line was stored before the failure, so it is
                    // reported the same as -1.
                    if (response == -1 || response == 0) {
                        if (delegate != null && isConnecting && checkIsCurrentTag(PROCESSING_TAG)) {
                            if (!isCancel) {
                                delegate.ConnectionDidFailConnection(this, Integer.parseInt("-1"));
                            }
                        }
                    } else {
                        if (delegate != null && isConnecting && checkIsCurrentTag(PROCESSING_TAG)) {
                            if (!isCancel) {
                                delegate.ConnectionDidFailConnection(this, response);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Reports any other exception as -666666666, subject to the usual checks.
                DLog.e(TAG, "ALL EX");
                e.printStackTrace();
                if (delegate != null && isConnecting && checkIsCurrentTag(PROCESSING_TAG)) {
                    if (!isCancel) {
						/* "-666666666" */
                        delegate.ConnectionDidFailConnection(this, Integer.parseInt("-666666666"));
                    }
                }
            }
            // Frees the connection and clears isProcessing whatever the outcome, so that the next
            // request can start.
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            httpURLConnection = null;
            isProcessing = false;
            DLog.d(TAG, "Finish");
        }

        // The stream stays set only when an exception skipped the normal close, so this releases
        // it.
        try {
            if (inputStream != null) {
                inputStream.close();
            }
            inputStream = null;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
        }

        // After the request finishes, threadConn is interrupted and cleared.
        if (threadConn != null) {
            // When an ASyn method started this run, threadConn is normally the running thread
            // itself, so the interrupt only sets its own flag before it returns. Clearing the
            // field stops cancle() from interrupting a finished thread.
            threadConn.interrupt();
            threadConn = null;
            if (httpURLConnection != null) {
                try {
                    httpURLConnection.getInputStream().close();
                    httpURLConnection.getOutputStream().close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                httpURLConnection.disconnect();
            }
            httpURLConnection = null;
            if (httpsURLConnection != null) {
                try {
                    httpsURLConnection.getInputStream().close();
                    httpsURLConnection.getOutputStream().close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                httpsURLConnection.disconnect();
            }
            httpsURLConnection = null;
            isProcessing = false;
        }
    }

    /**
     * method connect a sync
     * @param url
     */
    public void connectionASynGET(final String url) {
        // Returns at once. The pre-checks and the request itself run on threadConn, and the
        // delegate is called from that thread.
        DLog.e("ConnectionURL METHOD", "GET");
        isCancel = false;
        // Each call replaces threadConn with a new thread; cancle() only interrupts the thread
        // that was stored last.
        threadConn = new Thread(new Runnable() {

            @Override
            public void run() {
                DLog.e("ConnectionURL URL + PARAM", url);
                // isCancel is cleared when an async call starts and inside connection(), so it is
                // set here only when cancle() ran after this call.
                if (isCancel) {
                    return;
                }
                // check connect network
                if (!Util.isNetworkConnected()) {
                    // The no-network result goes straight to the delegate as -999999999, without
                    // the cancel and tag checks that connection() uses.
                    if (delegate != null) {
						/* "-999999999" */
                        delegate.ConnectionDidFailConnection(ConnectionURL.this, Integer.parseInt("-999999999"));
                    }
                } else {
                    if (isCancel) {
                        return;
                    }
                    // check connect Google.com
                    if (!Util.isHostReachable("www.google.com")) {
                        if (delegate != null) {
							/* "-999999999" */
                            delegate.ConnectionDidFailConnection(ConnectionURL.this, Integer.parseInt("-999999999"));
                        }
                    } else {
                        if (isCancel) {
                            return;
                        }
                        boolean check = Util.isHostReachable(url);
                        if (!check) {
                            if (delegate != null) {
								/* "-666666666" */
                                delegate.ConnectionDidFailConnection(ConnectionURL.this, Integer.parseInt("-666666666"));
                            }
                        } else {
                            if (isCancel) {
                                return;
                            }
                            DLog.d("CHECK HOST", "OK");
                            // The request runs synchronously on this background thread, so any
                            // earlier request on this instance is cancelled inside connection().
                            connectionSynGET(url);
                        }
                    }
                }
            }
        });
        threadConn.start();
    }

    /**
     * method connect a sync
     * @param url
     * @param paramMap
     */
    public void connectionASynPOST(final String url, final Map<String, String> paramMap) {
        DLog.e("ConnectionURL METHOD", "POST");
        DLog.e("ConnectionURL URL", url);
        isCancel = false;
        threadConn = new Thread(new Runnable() {

            @Override
            public void run() {
                if (isCancel) {
                    return;
                }
                // check connect network
                if (!Util.isNetworkConnected()) {
                    // Reports -999999999 directly when there is no network, as the GET variant
                    // does.
                    if (delegate != null) {
                        // "-999999999"
                        delegate.ConnectionDidFailConnection(ConnectionURL.this, Integer.parseInt("-999999999"));
                    }
                } else {
                    if (isCancel) {
                        return;
                    }
                    // check connect google
                    if (!Util.isHostReachable("www.google.com")) {
                        if (delegate != null) {
                            // "-999999999"
                            delegate.ConnectionDidFailConnection(ConnectionURL.this, Integer.parseInt("-999999999"));
                        }
                    } else {
                        if (isCancel) {
                            return;
                        }
                        boolean check = Util.isHostReachable(url);
                        // An unreachable target gives -666666666 before any body is sent.
                        if (!check) {
                            if (delegate != null) {
                                // "-666666666"
                                delegate.ConnectionDidFailConnection(ConnectionURL.this, Integer.parseInt("-666666666"));
                            }
                        } else {
                            if (isCancel) {
                                return;
                            }
                            DLog.d("CHECK HOST", "OK");
                            // Passes paramMap through unchanged, so a null map still results in a
                            // GET.
                            connectionSynPOST(url, paramMap);
                        }
                    }
                }
            }
        });
        // Callers get control back immediately, and every result arrives through the delegate.
        threadConn.start();
    }

    /**
     * method close connect
     */
    public void cancle() {
        // Can be called from any thread. It silences callbacks for the running request and breaks
        // its blocking I/O by closing the stream and disconnecting.
        DLog.d(TAG, "CANCElED");
        isCancel = true;
        isConnecting = false;
        // Keeps the tag between 1 and 100. For example, 100 resets to 0 and then becomes 1, while
        // 5 becomes 6; either way it no longer equals the value the running request captured.
        if (CURENT_PROCESS_TAG >= 100) {
            CURENT_PROCESS_TAG = 0;
        }
        CURENT_PROCESS_TAG++;
        try {
            // Closing the stream makes a blocked read in connection() end or throw. With isCancel
            // set, the checked callbacks in the handlers stay silent.
            if (inputStream != null) {
                inputStream.close();
            }
            inputStream = null;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
        }
        // Both connections are disconnected but not cleared; connection() clears its own field
        // when it unwinds.
        if (httpsURLConnection != null) {
            httpsURLConnection.disconnect();
        }
        if (httpURLConnection != null) {
            httpURLConnection.disconnect();
        }
        // The thread is interrupted only while it is alive, and the field is cleared either way,
        // so a second cancle() does nothing further here.
        if (threadConn != null) {
            try {
                if (threadConn.isAlive()) {
                    threadConn.interrupt();
                }
            } catch (Exception e) {
            }
            threadConn = null;
        }
        System.gc();
    }

}
