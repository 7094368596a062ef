package com.ralrerix.tools.mcdgnstc.schedule;

/**
 * The StartEndtime class stores at what time of day user wants to rum diagnostic tool.
 */
public class StartEndTime {

	// user specified hour.
	private int mHour;
	
	// user specified minutes.
	private int mMinute;
	
	private int mSecond;
	
	// AM or PM.
	private int mAmPm;
	
	public StartEndTime(int iHour, int iMinute, int iSecond, int iAmPm)
	{
		mHour = iHour;
		mMinute = iMinute;
		mSecond = iSecond;
		mAmPm = iAmPm;
	}

	public void setHour(int iHour)
	{
		mHour = iHour;
	}
	
	public int getHour()
	{
		return mHour;
	}
	
	public void setMinute(int iMinute)
	{
		mMinute = iMinute;
	}
	
	public int getMinute()
	{
		return mMinute;
	}
	
	public void setSecond(int iSecond)
	{
		mSecond = iSecond;
	}
	
	public int getSecond()
	{	
		return mSecond;
	}
	
	public void setAmPm(int iAmPm)
	{
		mAmPm = iAmPm;
	}
	
	public int getAmPm()
	{
		return mAmPm;
	}
}
