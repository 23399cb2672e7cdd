/*
 * Plain data holder for a video's share information: short description, id, share link, thumbnail
 * and title, each with a getter and setter and no checks.
 */
package cn.jaldatix.business.article.vod.bean;

import java.io.Serializable;

/**
 * 视频的分享信息（列表接口的 share_data），随 Video 一起序列化传递。
 */
public class Share implements Serializable
{
	/**
	 * A fixed version id keeps serialized instances readable across builds as long as the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String description_short;
	private long   id;
	private String share_url;
	private String thumbnail;
	private String title;

	public String getDescription_short()
	{
		return description_short;
	}

	public void setDescription_short(String description_short)
	{
		this.description_short = description_short;
	}

	public long getId()
	{
		return id;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public String getShare_url()
	{
		return share_url;
	}

	public void setShare_url(String share_url)
	{
		this.share_url = share_url;
	}

	public String getThumbnail()
	{
		return thumbnail;
	}

	public void setThumbnail(String thumbnail)
	{
		this.thumbnail = thumbnail;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}
}
