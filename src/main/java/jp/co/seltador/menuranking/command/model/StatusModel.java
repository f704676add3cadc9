/*
 * Holds a status and a sub-status as strings, both null until set, along with two constants whose
 * values match their own names. toString shows both fields.
 */
package jp.co.seltador.menuranking.command.model;

public class StatusModel {

    /**
     * Not read inside this class; each constant's value equals its name.
     */
    public static final String status = "status";
    public static final String subStatus = "subStatus";
    private String mStatus;
    private String mSubStatus;

    public String getmStatus() {
        return mStatus;
    }

    public void setmStatus(String mStatus) {
        this.mStatus = mStatus;
    }

    public String getmSubStatus() {
        return mSubStatus;
    }

    public void setmSubStatus(String mSubStatus) {
        this.mSubStatus = mSubStatus;
    }

    @Override
    public String toString() {
        return "StatusModel [mStatus=" + mStatus + ", mSubStatus=" + mSubStatus + "]";
    }

}
