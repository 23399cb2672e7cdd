/*
 * Extends the article record with one notice class and two separate lists of notice areas. Each
 * starts as a fresh empty object, so the getters return non-null values until a setter passes
 * null.
 */
package cn.jaldatix.basic.bean;

import com.allelor.framework.entity.ListData;

import java.io.Serializable;

/**
 * 12365 分拣出
 * */
public class GZNoticeItemDataSortType extends ArticleBaseData implements
		Serializable {
	private GZNoticeClass thisClass = new GZNoticeClass();
	private ListData<GZNoticeArea> areas = new ListData<GZNoticeArea>();
	/**
	 * A separate list from areas. Setting one leaves the other unchanged.
	 */
	private ListData<GZNoticeArea> area_s = new ListData<GZNoticeArea>();

	public ListData<GZNoticeArea> getArea_s() {
		return area_s;
	}

	public void setArea_s(ListData<GZNoticeArea> area_s) {
		this.area_s = area_s;
	}

	public GZNoticeClass getThisClass() {
		return thisClass;
	}

	public void setThisClass(GZNoticeClass thisClass) {
		this.thisClass = thisClass;
	}

	public ListData<GZNoticeArea> getAreas() {
		return areas;
	}

	public void setAreas(ListData<GZNoticeArea> areas) {
		this.areas = areas;
	}

}
