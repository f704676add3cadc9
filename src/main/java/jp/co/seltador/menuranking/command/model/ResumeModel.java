/*
 * Holds seven strings (status, shop status, subject, text, pc, mo, code) and defines key names and
 * code values used with them. The no-argument constructor leaves every field null. The
 * seven-argument constructor assigns in the order status, shop status, subject, text, pc, mo,
 * code, so swapped arguments still compile because all are Strings, but they land in the wrong
 * fields.
 */
package jp.co.seltador.menuranking.command.model;

public class ResumeModel {
	/**
	 * String keys; nothing in this class uses them.
	 */
	public static final String RESPONSE = "response";
	public static final String ERROR = "error";
	public static final String STATUS = "status";
	public static final String SHOP = "shop";
	public static final String MEMBER = "member";
	public static final String SUBJECT = "subject";
	public static final String TEXT = "text";
	public static final String PC = "pc";
	public static final String MO = "mo";
	public static final String AGREEMENT = "agreement";
	public static final String CODE = "code";
	/**
	 * NO_RESUME_CONTACT and SUCCESS_REGISTERED share the value "1", so an equals check alone
	 * cannot tell which of the two a string stands for.
	 */
	public static final String NO_RESUME_CONTACT = "1";
	public static final String RESUME_CONTACT = "2";
	public static final String SUCCESS_REGISTERED = "1";
	
	private String mStatus, mShopStatus, mSubject, mText, mPc, mMo, mCode;
	
	public ResumeModel() {}

	public ResumeModel (String status ,String shopSatus,String subject, String text, String pc, String mo, String code){
		mStatus = status;
		mShopStatus = shopSatus;
		mSubject = subject;
		mText = text;
		mPc = pc;
		mMo = mo;
		mCode = code;
	}

	public String getmStatus() {
		return mStatus;
	}

	public void setmStatus(String mStatus) {
		this.mStatus = mStatus;
	}

	public String getmShopStatus() {
		return mShopStatus;
	}

	public void setmShopStatus(String mShopStatus) {
		this.mShopStatus = mShopStatus;
	}

	public String getmSubject() {
		return mSubject;
	}

	public void setmSubject(String mSubject) {
		this.mSubject = mSubject;
	}

	public String getmText() {
		return mText;
	}

	public void setmText(String mText) {
		this.mText = mText;
	}

	public String getmPc() {
		return mPc;
	}

	public void setmPc(String mPc) {
		this.mPc = mPc;
	}

	public String getmMo() {
		return mMo;
	}

	public void setmMo(String mMo) {
		this.mMo = mMo;
	}
	
	public String getmCode() {
		return mCode;
	}

	public void setmCode(String mCode) {
		this.mCode = mCode;
	}

	@Override
	public String toString() {
		// Prints all seven fields and shows null for any field left unset.
		return "ResumeModel [mStatus=" + mStatus + ", mShopStatus="
				+ mShopStatus + ", mSubject=" + mSubject + ", mText=" + mText
				+ ", mPc=" + mPc + ", mMo=" + mMo + ", mCode=" + mCode + "]";
	}
	
}
