/*
 * Three entry points share one connection-and-parse path: login posts credentials, while logout
 * and checkLogin post without parameters. Each response is parsed by PrsPutUserLogin, whose
 * callbacks pass the String array or the error to the delegate and release the buffer and
 * references. inUserLogin decides for all three whether to connect; when it is null, mData is
 * parsed instead. login and logout first cancel and wait out a running request and mark themselves
 * as current; checkLogin skips that step.
 */
package jp.co.seltador.menuranking.datamanager;

import java.util.HashMap;

import jp.co.seltador.menuranking.command.log.DLog;
import jp.co.seltador.menuranking.command.model.InPutUserLogin;
import jp.co.seltador.menuranking.common.connect.ConnectionURL;
import jp.co.seltador.menuranking.common.connect.ProcessCommand;
import jp.co.seltador.menuranking.common.prsapi.PrsPutUserLogin;
import jp.co.seltador.menuranking.common.util.Constant;
import jp.co.seltador.menuranking.common.util.Util;

/**
 * Handles login, logout and login checks against the Constant.*_SELTADOR endpoints. The parsed result
 * arrives at the delegate as a String array.
 */
public class PutUserLoginDataManager extends DataManagerBase implements
        PrsPutUserLogin.PrsPutUserLoginDelegate, ConnectionURL.ConnectionURLDelegate {

    /**
     * Holds loginId and passwd for login. logout and checkLogin read nothing from it, but they
     * still need it to be non-null before they connect.
     */
    private InPutUserLogin inUserLogin;
    public PrsPutUserLogin model;

    private Object mData;

    /**
     * Called without a null check from both parser callbacks, so it must be set before any start
     * method is called.
     */
    PutUserLoginDataManagerDelegate delegate;

    public interface PutUserLoginDataManagerDelegate {
        public void PutUserLogineDataManagerDidFinish(
                PutUserLoginDataManager dataManager, String[] msg);

        public void PutUserLoginManagerDidFail(PutUserLoginDataManager dataManager,
                String errorMessage);
    }

    public PutUserLoginDataManager() {
    }

    public PutUserLoginDataManager(Object data) {
        this.mData = data;
    }

    /**
     * The parser's String array is passed on unchanged. The buffer, parser and connection
     * references are then dropped, while isProcessing is left set.
     */
    @Override
    public void PutUserLoginParserDidFinish(PrsPutUserLogin parser, String[] msg) {
        delegate.PutUserLogineDataManagerDidFinish(this, msg);
        data = null;
        lastParser = null;
        lastConn = null;
        return;
    }

    @Override
    public void PutUserLoginParserDidFail(PrsPutUserLogin parser,
            String errorMessage) {

        DLog.e("SON", "error DataManager");
        delegate.PutUserLoginManagerDidFail(this, errorMessage);
        data = null;
        lastParser = null;
        lastConn = null;
    }

    /**
     * Cancels any parser still in lastParser and reads the header token via getTokenFromHeader. It
     * then parses the full buffer asynchronously and releases the connection.
     */
    @Override
    public void ConnectionDidFinishConnection(ConnectionURL connectionURL) {
        if (lastParser != null)
            ((PrsPutUserLogin) lastParser).cancle();

        PrsPutUserLogin parser = new PrsPutUserLogin();
        lastParser = parser;

        getTokenFromHeader();
        parser.setDelegate(this);
        parser.parseASYNC(data);

        lastConn = null;
        return;
    }

    /**
     * Reported only when a delegate is set, isProcessing is true and checkIsCurrentTag accepts
     * PROCESSING_TAG; the code is turned into text such as "401". The reset and cancle follow
     * regardless.
     */
    @Override
    public void ConnectionDidFailConnection(ConnectionURL connectionURL,
            int ErrorCode) {

        DLog.e("CONNECTION", "FAIL");
        if ((delegate != null) && isProcessing
                && checkIsCurrentTag(PROCESSING_TAG))
            delegate.PutUserLoginManagerDidFail(this, "" + ErrorCode);
        isProcessing = false;
        data = null;
        this.cancle();
        return;
    }

    /**
     * Appends each chunk to the buffer that the start methods reset to an empty array.
     */
    @Override
    public void ConnectionDidReceiveData(ConnectionURL connectionURL,
            byte[] responseData) {
        data = Util.appendByteArrays(data, responseData);
        return;
    }

    /**
     * Posts loginId and passwd to Constant.LOGIN_SELTADOR. Before that it cancels a running
     * request, stamps PROCESSING_TAG and spins until isProcessing is false.
     */
    public void login() {
        if (isProcessing)
            this.cancle();
        PROCESSING_TAG = CURENT_PROCESS_TAG;
        while (isProcessing)
            ;
        isProcessing = true;

        if (inUserLogin != null) {
            data = new byte[0];

            if (lastConn != null)
                lastConn.cancle();

            ConnectionURL conn = new ConnectionURL();
            lastConn = conn;
            conn.setDelegate(this);
            conn.setGzipEnable(true);

            HashMap<String, String> hashMapPram = new HashMap<String, String>();
            ProcessCommand
                    .putString(hashMapPram, "loginId", inUserLogin.getLoginId());
            ProcessCommand.putString(hashMapPram, "passwd", inUserLogin.getPasswd());
            conn.connectionASynPOST(Constant.LOGIN_SELTADOR, hashMapPram);
        } else {
            PrsPutUserLogin putBase = new PrsPutUserLogin();
            putBase.setDelegate(this);
            putBase.parseASYNC(mData);
        }
        return;
    }
    
    /**
     * Posts to Constant.LOGOUT_SELTADOR with no parameter map, after the same cancel, tag and wait
     * sequence as login.
     */
    public void logout() {
        if (isProcessing)
            this.cancle();
        PROCESSING_TAG = CURENT_PROCESS_TAG;
        while (isProcessing)
            ;
        isProcessing = true;

        if (inUserLogin != null) {
            data = new byte[0];

            if (lastConn != null)
                lastConn.cancle();

            ConnectionURL conn = new ConnectionURL();
            lastConn = conn;
            conn.setDelegate(this);
            conn.setGzipEnable(true);

            conn.connectionASynPOST(Constant.LOGOUT_SELTADOR, null);
        } else {
            PrsPutUserLogin putBase = new PrsPutUserLogin();
            putBase.setDelegate(this);
            putBase.parseASYNC(mData);
        }
        return;
    }
    
    /**
     * Touches neither isProcessing nor PROCESSING_TAG. A failed check therefore reaches the
     * delegate only when an earlier login or logout left isProcessing true and the tag check
     * passes. The current lastConn is still cancelled and replaced.
     */
    public void checkLogin() {

        if (inUserLogin != null) {
            data = new byte[0];

            if (lastConn != null)
                lastConn.cancle();

            ConnectionURL conn = new ConnectionURL();
            lastConn = conn;
            conn.setDelegate(this);
            conn.setGzipEnable(true);

            conn.connectionASynPOST(Constant.CHECK_LOGIN_SELTADOR, null);
        } else {
            // Without inUserLogin no connection is made: mData goes straight to the parser, and
            // the result still comes through the parser callbacks.
            PrsPutUserLogin putBase = new PrsPutUserLogin();
            putBase.setDelegate(this);
            putBase.parseASYNC(mData);
        }
        return;
    }

    public PutUserLoginDataManagerDelegate getDelegate() {
        return delegate;
    }

    public void setDelegate(PutUserLoginDataManagerDelegate delegate) {
        this.delegate = delegate;
    }

    public Object getmData() {
        return mData;
    }

    public void setmData(Object mData) {
        this.mData = mData;
    }

    public PrsPutUserLogin getModel() {
        return model;
    }

    public void setModel(PrsPutUserLogin model) {
        this.model = model;
    }

    public InPutUserLogin getInUserLogin() {
        return inUserLogin;
    }

    public void setInUserLogin(InPutUserLogin inUserLogin) {
        this.inUserLogin = inUserLogin;
    }

}
