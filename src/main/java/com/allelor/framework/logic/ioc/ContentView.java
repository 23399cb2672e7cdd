/*
 * Declares one method through which an implementer supplies an Android View.
 */
package com.allelor.framework.logic.ioc;

import android.view.View;

public interface ContentView {
	public View getContentView();
}
