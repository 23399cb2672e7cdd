// Stand-in for com.bigkoo.pickerview.lib.DensityUtil (Android-PickerView library): dp to pixel conversion.
package com.bigkoo.pickerview.lib;

import android.content.Context;

public class DensityUtil {

	/** dp 转 px */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
