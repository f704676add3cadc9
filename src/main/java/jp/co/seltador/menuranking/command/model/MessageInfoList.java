/*
 * Holds a message list's authority and question strings, two no-return settings, an available day
 * and a list of MessageInfo items, and can be passed through an Android Parcel. writeToParcel and
 * the Parcel constructor must stay in step: each handles message_authority, then message_q, then
 * the item list, in that order. no_return_comment, no_return_disp and available_day are not
 * written, so a copy rebuilt through CREATOR keeps their defaults of "", "0" and null.
 */
package jp.co.seltador.menuranking.command.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MessageInfoList implements Parcelable {

	private String message_authority = "";

	private String message_q = "";

	private String no_return_comment = "";

	private String no_return_disp = "0";

	private String available_day;

	private List<MessageInfo> mArrMessageInfo = new ArrayList<MessageInfo>();

	public MessageInfoList() {

	}

	/**
	 * Reads the values in the order writeToParcel wrote them, and readList appends the items into
	 * the list this instance starts with.
	 */
	public MessageInfoList(Parcel in) {
		this.message_authority = in.readString();
		this.message_q = in.readString();
		in.readList(this.mArrMessageInfo, null);
	}

	public String getNo_return_comment() {
		return no_return_comment;
	}

	public void setNo_return_comment(String no_return_comment) {
		// A null argument is stored as "", so this setter never leaves the field null; the other
		// setters store their argument as given.
		this.no_return_comment = no_return_comment == null ? ""
				: no_return_comment;
	}

	public String getNo_return_disp() {
		return no_return_disp;
	}

	public void setNo_return_disp(String no_return_disp) {
		this.no_return_disp = no_return_disp;
	}

	public String getAvailable_day() {
		return available_day;
	}

	public void setAvailable_day(String availabe_day) {
		this.available_day = availabe_day;
	}

	public String getMessage_authority() {
		return message_authority;
	}

	public void setMessage_authority(String message_authority) {
		this.message_authority = message_authority;
	}

	public String getMessage_q() {
		return message_q;
	}

	public void setMessage_q(String message_q) {
		this.message_q = message_q;
	}

	public List<MessageInfo> getmArrMessageInfo() {
		return mArrMessageInfo;
	}

	public void setmArrMessageInfo(List<MessageInfo> mArrMessageInfo) {
		this.mArrMessageInfo = mArrMessageInfo;
	}

	/**
	 * Appends to whichever list is current, including one supplied through setmArrMessageInfo.
	 */
	public void addItem(MessageInfo mMsgInfo) {
		mArrMessageInfo.add(mMsgInfo);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.message_authority);
		dest.writeString(this.message_q);
		dest.writeList(this.mArrMessageInfo);
	}

	/**
	 * Android looks up this static CREATOR field to rebuild instances; newArray only allocates the
	 * array and leaves each slot null.
	 */
	public static final Parcelable.Creator<MessageInfoList> CREATOR = new Parcelable.Creator<MessageInfoList>() {

		@Override
		public MessageInfoList createFromParcel(Parcel in) {
			return new MessageInfoList(in);
		}

		@Override
		public MessageInfoList[] newArray(int size) {
			return new MessageInfoList[size];
		}
	};
}
