/*
 * Exposes an activity's DrawerLayout through a single getter.
 */
package cn.jaldatix.business.article;

import android.support.v4.widget.DrawerLayout;

public interface IActivityWithDrawerLayout {
	public DrawerLayout getDrawerLayout();
}
