package com.lannomex.lib.wheel;

/**
 * Wheel changed listener interface.
 * <p>The onChanged() method is called whenever current wheel position is changed
 * <p>Wheel view calls onChanged() method when values are changing within scrolling.
 */
public interface OnWheelChangedListener {
	
	/**
	 * Callback method to be invoked when current item changed
	 * @param wheel the wheel view whose state has changed
	 * @param oldValue the old value of current item
	 * @param newValue the new value of current item
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
