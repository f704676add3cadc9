/*
 * Carries an app version string and an OS kind string for a request built from "0011". Only the
 * two-argument constructor passes that id; the empty one leaves the request id, cookie and key id
 * null.
 */
package jp.co.seltador.menuranking.command.model;

public class InGetStartUpInfo extends InObject
{
	public static final String APPVER = "app_ver";
	public static final String OSKIND = "os_kind";

	private String mAppVer;
	private String mOsKind;

	public InGetStartUpInfo()
	{

	}

	public InGetStartUpInfo(String mAppVer, String mOsKind)
	{
		super("0011");
		this.mAppVer = mAppVer;
		this.mOsKind = mOsKind;
	}

	public String getmAppVer()
	{
		return mAppVer;
	}

	public void setmAppVer(String mAppVer)
	{
		this.mAppVer = mAppVer;
	}

	public String getmOsKind()
	{
		return mOsKind;
	}

	public void setmOsKind(String mOsKind)
	{
		this.mOsKind = mOsKind;
	}

}

// End of file
