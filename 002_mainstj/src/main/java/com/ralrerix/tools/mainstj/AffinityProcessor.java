/*
 * Holds one mutable selected flag; AffinityMask keeps one instance per physical CPU.
 */
package com.ralrerix.tools.mainstj;

public class AffinityProcessor{

	private boolean mIsSelected;
	
	AffinityProcessor(boolean isSelected){
		mIsSelected = isSelected;
	}

	public void setSelection(boolean isSelected){
		mIsSelected = isSelected;
	}

	public boolean isSelected(){
		return mIsSelected;
	}
	
}
