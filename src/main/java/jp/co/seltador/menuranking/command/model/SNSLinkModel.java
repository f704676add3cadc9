/*
 * Holds one SNS link result as seven string fields, all null after the no-argument constructor.
 * The seven-argument constructor fills them in its parameter order. Each getter and setter reads
 * or replaces one field with no checks, so null is accepted anywhere. toString lists every field,
 * printing unset ones as the text null.
 */
package jp.co.seltador.menuranking.command.model;

public class SNSLinkModel {
    private String mCode;
    private String mStatusSNS;
    private String mError;
    private String mService_Status;
    private String mAuth_Date;
    private String mEmail;
    private String mScreen_Name;

    /**
     * These constants are not read inside this class; each holds the same text as its own name,
     * for example status holds "status".
     */
    public static final String code = "code";
    public static final String status = "status";
    public static final String error = "error";
    public static final String service_status = "service_status";
    public static final String auth_date = "auth_date";
    public static final String email = "email";
    public static final String screen_name = "screen_name";

    public SNSLinkModel() {

    }

    /**
     * All parameters are Strings assigned by position, so swapping two arguments at a call site
     * still compiles but stores the values in the wrong fields.
     */
    public SNSLinkModel(String mCode, String mStatusSNS, String mError, String mService_Status,
            String mAuth_Date, String mEmail, String mScreen_Name) {
        super();
        this.mCode = mCode;
        this.mStatusSNS = mStatusSNS;
        this.mError = mError;
        this.mService_Status = mService_Status;
        this.mAuth_Date = mAuth_Date;
        this.mEmail = mEmail;
        this.mScreen_Name = mScreen_Name;
    }

    public String getmCode() {
        return mCode;
    }

    public void setmCode(String mCode) {
        this.mCode = mCode;
    }

    public String getmStatusSNS() {
        return mStatusSNS;
    }

    /**
     * The parameter is named mStatus, but it sets mStatusSNS, the field that getmStatusSNS
     * returns.
     */
    public void setmStatusSNS(String mStatus) {
        this.mStatusSNS = mStatus;
    }

    public String getmError() {
        return mError;
    }

    public void setmError(String mError) {
        this.mError = mError;
    }

    public String getmService_Status() {
        return mService_Status;
    }

    public void setmService_Status(String mService_Status) {
        this.mService_Status = mService_Status;
    }

    public String getmAuth_Date() {
        return mAuth_Date;
    }

    public void setmAuth_Date(String mAuth_Date) {
        this.mAuth_Date = mAuth_Date;
    }

    public String getmEmail() {
        return mEmail;
    }

    public void setmEmail(String mEmail) {
        this.mEmail = mEmail;
    }

    public String getmScreen_Name() {
        return mScreen_Name;
    }

    public void setmScreen_Name(String mScreen_Name) {
        this.mScreen_Name = mScreen_Name;
    }

    /**
     * A fresh instance prints as "SNSLinkModel [mCode=null, mStatusSNS=null, ...]", because string
     * concatenation turns each null field into null.
     */
    @Override
    public String toString() {
        return "SNSLinkModel [mCode=" + mCode + ", mStatusSNS=" + mStatusSNS
                + ", mError=" + mError + ", mService_Status=" + mService_Status
                + ", mAuth_Date=" + mAuth_Date + ", mEmail=" + mEmail
                + ", mScreen_Name=" + mScreen_Name + "]";
    }

}
