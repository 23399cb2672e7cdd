package cn.jaldatix.basic.ui.anim;

/**
 * @Title: ListView 状态枚举
 * @Description: 
 * 
 */
public enum ListViewLoadingState {
	/**
	 * Constants are compared by identity, but adding or reordering them shifts the ordinal() of
	 * the existing ones.
	 */
	LOADMORE, GETNEW, STOP;
}
