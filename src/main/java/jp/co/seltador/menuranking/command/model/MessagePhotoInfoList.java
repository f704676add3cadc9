/*
 * Groups MessagePhotoInfo entries with a user message count and a shop message count. Both counts
 * are strings that default to "" and are set separately; nothing here computes them from the list.
 */
package jp.co.seltador.menuranking.command.model;

import java.util.ArrayList;
import java.util.List;

public class MessagePhotoInfoList{

	private String user_message_count  = "";
	private String shop_message_count  = "";

	private List<MessagePhotoInfo> mArrMessagePhotoInfo = new ArrayList<MessagePhotoInfo>();
	
	
	public String getUser_message_count() {
		return user_message_count;
	}

	public void setUser_message_count(String user_message_count) {
		this.user_message_count = user_message_count;
	}

	public String getShop_message_count() {
		return shop_message_count;
	}

	public void setShop_message_count(String shop_message_count) {
		this.shop_message_count = shop_message_count;
	}

	public List<MessagePhotoInfo> getmArrMessagePhotoInfo() {
		return mArrMessagePhotoInfo;
	}

	public void setmArrMessagePhotoInfo(List<MessagePhotoInfo> mArrMessagePhotoInfo) {
		this.mArrMessagePhotoInfo = mArrMessagePhotoInfo;
	}

	/**
	 * Appends to the current list; after setmArrMessagePhotoInfo(null), this call throws
	 * NullPointerException.
	 */
	public void addItem(MessagePhotoInfo mMessagePhotoInfo) {
		mArrMessagePhotoInfo.add(mMessagePhotoInfo);
	}

}
