/*
 * Read-only holder for one ad entry: its tag URL, name and display time. The time is a boxed
 * Integer, so it can be null.
 */
package com.veldaro.object;

public class DFPAdItem {
	
	private Integer mDisplayTime;
	private String mAdTagURL;
	private String mAdName;
	public DFPAdItem(Integer displayTime,String adTagURL, String adName){
		mDisplayTime = displayTime;
		mAdTagURL = adTagURL;
		mAdName = adName;
	}
	public Integer getDisplayTime() {
		return mDisplayTime;
	}
	public String getAdTagURL() {
		return mAdTagURL;
	}
	public String getAdName() {
		return mAdName;
	}
}
