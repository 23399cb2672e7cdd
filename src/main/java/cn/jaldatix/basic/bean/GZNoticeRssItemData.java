package cn.jaldatix.basic.bean;

import com.allelor.framework.entity.ListData;

import java.io.Serializable;

/**
 * 12635 列表数据项
 * */
public class GZNoticeRssItemData implements Serializable, Cloneable {
	private ListData<GZNoticeClass> classes = new ListData<GZNoticeClass>();
	private String classesDes = "";
	/**
	 * 唯一性标识
	 */
	private int id = 0;
	/**
	 * 当前地区数据
	 */
	private GZNoticeArea area = new GZNoticeArea();

	public String getClassesDes() {
		return classesDes;
	}

	public void setClassesDes(String classesDes) {
		this.classesDes = classesDes;
	}

	public ListData<GZNoticeClass> getClasses() {
		return classes;
	}

	public void setClasses(ListData<GZNoticeClass> classes) {
		this.classes = classes;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public GZNoticeArea getArea() {
		return area;
	}

	public void setArea(GZNoticeArea area) {
		this.area = area;
	}

	/**
	 * The copy gets its own classes list, so ticking classes on a working copy leaves the original
	 * as it was; area is shared. Returns null if cloning throws.
	 */
	@Override
	public GZNoticeRssItemData clone() {
		GZNoticeRssItemData stu = null;
		try {
			stu = (GZNoticeRssItemData) super.clone();
			stu.classes = classes.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return stu;
	}
}
