package com.alvomex.custom;

/**
 * An interface that informs the class which implemented the interface (could be
 * an activity, fragment or other classes), what the selected item is.
 */
public interface SelectionListener {

	public void onItemSelection(ClearableAutoTextView.DisplayStringInterface item);

	/**
	 * Delivers a latitude and longitude pair to the implementer.
	 */
	public void onReceiveLocationInformation(double latitude,double longitute);
}
