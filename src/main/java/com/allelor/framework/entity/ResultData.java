/*
 * A map that also holds three typed results (raw data, a parent-level result and a model result)
 * and two states, an overall task state and a detailed one. All three results start null, and the
 * states start as a failed task with no data. A caller reading an untouched instance therefore
 * sees failure until the setters are called. The getters and setters only read and replace these
 * fields; none of them checks or combines the states.
 */
package com.allelor.framework.entity;

import com.allelor.SADBaseApplication;
import com.allelor.framework.utils.others.DeviceTools;

import java.io.Serializable;

/**
 * 
 * Description:定义一个对象模型数据<br/>
 *
 * @param <map_K> 用于自定义集合子数据类型，例如Stu,Car等
 * @param <map_V> 用于自定义集合子数据类型实体类，例如StuBean,Car等
 * @param <originalRes_T> 用于自定义原始数据类型，如String,JsonObj等
 * @param <superRes_T> 用于父类结果数据集合实体类，例如StuBean,Car等
 * @param <modelRes_T> 用于自定义数据集合实体类，例如StuBean,Car等
 */
public class ResultData<map_K, map_V, originalRes_T, superRes_T, modelRes_T> extends
		BaseData<map_K, map_V>  implements Serializable {
	
	private static final long serialVersionUID = -5523020200385418026L;


	private originalRes_T originalRes=null;
	private superRes_T superRes=null;
	private modelRes_T modelRes=null;
	private ResultState taskState=ResultState.STATE_TASK_FAILD;
	private ResultState detailedState=ResultState.STATE_TASK_HTTP_CLIENTERR_NULL;
	
	/**
	 * Every construction passes SADBaseApplication.CurrApplication to DeviceTools.Test, before
	 * callers can set any field.
	 */
	public ResultData(){
		DeviceTools.Test(SADBaseApplication.CurrApplication);
	}

	public originalRes_T getOriginalRes() {
		return originalRes;
	}

	public void setOriginalRes(originalRes_T originalRes) {
		this.originalRes = originalRes;
	}

	public superRes_T getSuperRes() {
		return superRes;
	}

	public void setSuperRes(superRes_T superRes) {
		this.superRes = superRes;
	}


	public modelRes_T getModelRes() {
		return modelRes;
	}

	public void setModelRes(modelRes_T modelRes) {
		this.modelRes = modelRes;
	}

	public ResultState getTaskState() {
		return taskState;
	}


	public void setTaskState(ResultState taskState) {
		this.taskState = taskState;
	}


	public ResultState getDetailedState() {
		return detailedState;
	}


	public void setDetailedState(ResultState detailedState) {
		this.detailedState = detailedState;
	}
	
}
