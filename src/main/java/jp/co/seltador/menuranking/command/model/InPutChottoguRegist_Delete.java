/*
 * Holds a shop id, a device string and a content string passed to its only constructor, with
 * setters to replace each. The constructor makes no explicit super call, so InChottoguBase's
 * no-argument constructor runs first.
 */
package jp.co.seltador.menuranking.command.model;

public class InPutChottoguRegist_Delete extends InChottoguBase
{
	public static final String SHOPID = "shopid";
	public static final String DEVICE = "device";
	public static final String CONTENT = "content";

	private String mShopId;
	private String mDevice;
	private String mContent;

	public InPutChottoguRegist_Delete(String shopid, String devide,
			String content)
	{
		this.mShopId = shopid;
		this.mDevice = devide;
		this.mContent = content;
	}

	public String getmShopId()
	{
		return mShopId;
	}

	public void setmShopId(String mShopId)
	{
		this.mShopId = mShopId;
	}

	public String getmDevice()
	{
		return mDevice;
	}

	public void setmDevice(String mDevice)
	{
		this.mDevice = mDevice;
	}

	public String getmContent()
	{
		return mContent;
	}

	public void setmContent(String mContent)
	{
		this.mContent = mContent;
	}

	@Override
	public String toString()
	{
		// Labels the output "InChottoguRegist" and prints only the three fields of this class.
		return "InChottoguRegist [mShopId=" + mShopId + ", mDevice=" + mDevice
				+ ", mContent=" + mContent + "]";
	}

}

// End of file
