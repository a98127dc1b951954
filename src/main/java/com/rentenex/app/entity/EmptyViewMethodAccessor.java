package com.rentenex.app.entity;

import android.view.View;

/**
 * A class, that can be called back when {@link View} with no items has to be set
 * 
 */
public interface EmptyViewMethodAccessor {
	
	public void setEmptyView(View emptyView);
	
	/**
	 * Takes the same view type as setEmptyView; no call order is fixed here.
	 */
	public void setEmptyViewInternal(View emptyView);
}
