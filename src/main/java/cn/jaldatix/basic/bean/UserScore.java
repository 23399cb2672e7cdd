package cn.jaldatix.basic.bean;

import cn.jaldatix.basic.cache.AppCacheData;
import com.allelor.framework.entity.ListData;

import java.io.Serializable;

/**
 * 用户积分
 */
public class UserScore extends AppCacheData implements Serializable {
	/**
	 * 积分汇总
	 */
	private long total = 0;
	/**
	 * 今日积分动作列表
	 */
	private ListData<UserScoreItem> today = new ListData<UserScoreItem>();

	public long getTotal() {
		return total;
	}

	public void setTotal(long total) {
		this.total = total;
	}

	public ListData<UserScoreItem> getToday() {
		return today;
	}

	public void setToday(ListData<UserScoreItem> today) {
		this.today = today;
	}
}
