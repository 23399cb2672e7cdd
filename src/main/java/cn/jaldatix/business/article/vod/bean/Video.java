/*
 * Holds one on-demand video record shown in the list screens. The media base class carries the id
 * and the up value, and this class adds the category, counters, per-user flags, display strings,
 * share data and a list of schedule slots. It is Serializable so a whole instance can travel as an
 * Intent extra, which the list fragment relies on when a row is tapped, and it also implements the
 * cache interface. The list and share object are stored by reference as passed in.
 */
package cn.jaldatix.business.article.vod.bean;

import cn.jaldatix.basic.bean.MediaStreamDet;

import com.allelor.framework.utils.data.cache.CacheData;

import java.io.Serializable;
import java.util.List;

public class Video extends MediaStreamDet implements Serializable, CacheData
{

	/**
	 * Fixed at 1, so serialized forms written earlier still match this class while its fields are
	 * unchanged.
	 */
	private static final long	  serialVersionUID	= 1L;

	/**
	 * Plain int with no range check; it is 0 after the no-argument constructor.
	 */
	private int					  category_id;
	private int					  comments_count;
	private int					  visited_count;
	private boolean				  voted;
	private boolean				  favorited;

	private String				  ctype;			// normal(图文) video(视频)
	private String				  title;			// 标题
	private String				  thumbnail;		// 封面
	private String				  stream_url;		// 视频地址
	private String				  pub_date;			// 视频发布时间

	/**
	 * Java serialization writes this object and the schedules list along with the Video, so their
	 * classes must be serializable for writing to succeed; Schedule is.
	 */
	private Share				  share_data;
	private String				  thumbnail_list;
	private List<Schedule>		  schedules;

	public Video()
	{
	}

	/**
	 * Fills every field; id and up go through the inherited setters because both values are stored
	 * in the base class.
	 */
	public Video(Long id, int category_id, long up, int comments_count, int visited_count, boolean voted, boolean favorited, String ctype, String title, String thumbnail, String stream_url,
			String pub_date, Share share_data, String thumbnail_list, List<Schedule> schedules)
	{
		this.setId(id);
		this.category_id = category_id;
		this.setUp(up);
		this.comments_count = comments_count;
		this.visited_count = visited_count;
		this.voted = voted;
		this.favorited = favorited;
		this.ctype = ctype;
		this.title = title;
		this.thumbnail = thumbnail;
		this.stream_url = stream_url;
		this.pub_date = pub_date;
		this.share_data = share_data;
		this.thumbnail_list = thumbnail_list;
		this.schedules = schedules;
	}

	public int getCategory_id()
	{
		return category_id;
	}

	public void setCategory_id(int category_id)
	{
		this.category_id = category_id;
	}

	@Override
	public int getComments_count()
	{
		return comments_count;
	}

	@Override
	public void setComments_count(int comments_count)
	{
		this.comments_count = comments_count;
	}

	@Override
	public int getVisited_count()
	{
		return visited_count;
	}

	@Override
	public void setVisited_count(int visited_count)
	{
		this.visited_count = visited_count;
	}

	@Override
	public boolean isVoted()
	{
		return voted;
	}

	@Override
	public void setVoted(boolean voted)
	{
		this.voted = voted;
	}

	public boolean isFavorited()
	{
		return favorited;
	}

	public void setFavorited(boolean favorited)
	{
		this.favorited = favorited;
	}

	@Override
	public String getCtype()
	{
		return ctype;
	}

	@Override
	public void setCtype(String ctype)
	{
		this.ctype = ctype;
	}

	@Override
	public String getTitle()
	{
		return title;
	}

	@Override
	public void setTitle(String title)
	{
		this.title = title;
	}

	@Override
	public String getThumbnail()
	{
		return thumbnail;
	}

	@Override
	public void setThumbnail(String thumbnail)
	{
		this.thumbnail = thumbnail;
	}

	@Override
	public String getStream_url()
	{
		return stream_url;
	}

	@Override
	public void setStream_url(String stream_url)
	{
		this.stream_url = stream_url;
	}

	@Override
	public String getPub_date()
	{
		return pub_date;
	}

	@Override
	public void setPub_date(String pub_date)
	{
		this.pub_date = pub_date;
	}

	public Share getShare_data()
	{
		return share_data;
	}

	public void setShare_data(Share share_data)
	{
		this.share_data = share_data;
	}

	public String getThumbnail_list()
	{
		return thumbnail_list;
	}

	public void setThumbnail_list(String thumbnail_list)
	{
		this.thumbnail_list = thumbnail_list;
	}

	public List<Schedule> getSchedules()
	{
		return schedules;
	}

	public void setSchedules(List<Schedule> schedules)
	{
		this.schedules = schedules;
	}

	/**
	 * Reads id and up through the inherited getters, while share_data and schedules print through
	 * their own toString.
	 */
	@Override
	public String toString()
	{
		return "Video [id=" + this.getId() + ", category_id=" + category_id + ", up=" + this.getUp() + ", comments_count=" + comments_count + ", visited_count=" + visited_count + ", voted="
				+ voted + ", favorited=" + favorited + ", ctype=" + ctype + ", title=" + title + ", thumbnail=" + thumbnail + ", stream_url=" + stream_url + ", pub_date=" + pub_date
				+ ", share_data=" + share_data + ", thumbnail_list=" + thumbnail_list + ", schedules=" + schedules + "]";
	}

}
