package com.allelor.framework.utils.others;

/**
 * 数值工具
 */
public class MathUtil
{
	private MathUtil()
	{
	}

	/**
	 * 把 v 限制在 [min, max] 之内
	 */
	public static float constrain(float min, float max, float v)
	{
		return Math.max(min, Math.min(max, v));
	}
}
