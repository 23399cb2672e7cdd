/*
 * Extends MediaStreamDet with an integer TV program id, which defaults to 0.
 */
package cn.jaldatix.basic.bean;

import java.io.Serializable;

public class MyNewsCommentTarget extends MediaStreamDet implements Serializable {
	private int tv_program_id = 0;

	public int getTv_program_id() {
		return tv_program_id;
	}
	public void setTv_program_id(int tv_program_id) {
		this.tv_program_id = tv_program_id;
	}

}
