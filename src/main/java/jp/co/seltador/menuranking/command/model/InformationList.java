/*
 * Collects Information entries in insertion order, in a list that starts empty.
 */
package jp.co.seltador.menuranking.command.model;

import java.util.ArrayList;
import java.util.List;

public class InformationList {
	private List<Information> mArrInformation = new ArrayList<Information>();
	
	/**
	 * @return mArrInformation
	 */
	public List<Information> getmArrInformation() {
	    // Returns the held list itself, so changes made through it show up here.
	    return mArrInformation;
	}

	/**
	 * @param mArrInformation セットする mArrInformation
	 */
	public void setmArrInformation(List<Information> mArrInformation) {
	    // Replaces the list; after a null, the next addItem throws NullPointerException.
	    this.mArrInformation = mArrInformation;
	}
	
	public void addItem(Information mInformation){
		this.mArrInformation.add(mInformation);
	}

}
