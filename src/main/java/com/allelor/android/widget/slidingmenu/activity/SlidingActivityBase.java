/*
 * Declares what an activity with a sliding menu offers: toggling, showing the content or either
 * menu, setting the view shown behind the content, and reaching the SlidingMenu itself.
 */
package com.allelor.android.widget.slidingmenu.activity;

import android.view.View;
import android.view.ViewGroup;

import com.allelor.android.widget.slidingmenu.SlidingMenu;

public interface SlidingActivityBase {
	
	void toggle();

	void showContent();

	void showMenu();

	void showSecondaryMenu();

    void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);

    void setBehindContentView(int layoutResID);

    void setBehindContentView(View view);

	void setSlidingActionBarEnabled(boolean b);

	SlidingMenu getSlidingMenu();
}
