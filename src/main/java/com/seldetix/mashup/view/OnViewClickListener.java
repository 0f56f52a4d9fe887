/*
 * Callbacks a detail view uses to report item taps, "more" taps and model updates.
 */
package com.seldetix.mashup.view;

public interface OnViewClickListener {
	public void onClick(Object object, String id, boolean isWorkBean);
	public void onClick(int viewType, boolean isWorkBean);
	public void updateView(Object object);
}
