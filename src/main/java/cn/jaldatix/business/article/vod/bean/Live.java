/*
 * Holds one live stream entry as a cache-able article record: the base class supplies the id, and
 * this class adds counters, per-user flags, display text and the stream address. A caller fills it
 * either through the all-fields constructor or field by field through the setters, and the getters
 * return the stored values unchanged. Methods marked as overrides implement accessors declared by
 * a supertype, so code holding the base type reaches these fields too.
 */
package cn.jaldatix.business.article.vod.bean;

import cn.jaldatix.basic.bean.ArticleBaseData;

import com.allelor.framework.utils.data.cache.CacheData;

public class Live extends ArticleBaseData implements CacheData
{
	/**
	 * Boxed, so it stays null after the no-argument constructor; the constructor's primitive
	 * argument is auto-boxed into it, and only toString reads it back here.
	 */
	private Long	  up;
	private int		  visited_count;
	private int		  comments_count;
	private boolean	  favorited;
	/**
	 * Its accessors are named isIs_archive and setIs_archive because every accessor here is built
	 * from the raw field name.
	 */
	private boolean	  is_archive;
	private boolean	  voted;
	private boolean	  allow_comment;

	private String	  ctype;					// normal(图文) video(视频)
	private String	  title;					// 标题
	private String	  stream_url;				// 直播流地址
	/**
	 * Kept as one plain string, separate from thumbnail, and never parsed or split in this class.
	 */
	private String	  thumbnail_list;			// 封面
	private String	  pub_date;					// 发布时间
	private String	  thumbnail;				// 封面

	public Live()
	{
	}

	/**
	 * Assigns every field in one call; the id goes through the inherited setter because the id is
	 * stored in the base class.
	 */
	public Live(Long id, long up, int visited_count, int comments_count, boolean favorited, boolean is_archive, boolean voted, boolean allow_comment, String ctype, String title, String stream_url,
			String thumbnail_list, String pub_date, String thumbnail)
	{
		this.setId(id);
		this.up = up;
		this.visited_count = visited_count;
		this.comments_count = comments_count;
		this.favorited = favorited;
		this.is_archive = is_archive;
		this.voted = voted;
		this.allow_comment = allow_comment;
		this.ctype = ctype;
		this.title = title;
		this.stream_url = stream_url;
		this.thumbnail_list = thumbnail_list;
		this.pub_date = pub_date;
		this.thumbnail = thumbnail;
	}

	public int getVisited_count()
	{
		return visited_count;
	}

	public void setVisited_count(int visited_count)
	{
		this.visited_count = visited_count;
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

	public boolean isFavorited()
	{
		return favorited;
	}

	public void setFavorited(boolean favorited)
	{
		this.favorited = favorited;
	}

	public boolean isIs_archive()
	{
		return is_archive;
	}

	public void setIs_archive(boolean is_archive)
	{
		this.is_archive = is_archive;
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

	@Override
	public boolean isAllow_comment()
	{
		return allow_comment;
	}

	@Override
	public void setAllow_comment(boolean allow_comment)
	{
		this.allow_comment = allow_comment;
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

	public String getStream_url()
	{
		return stream_url;
	}

	public void setStream_url(String stream_url)
	{
		this.stream_url = stream_url;
	}

	public String getThumbnail_list()
	{
		return thumbnail_list;
	}

	public void setThumbnail_list(String thumbnail_list)
	{
		this.thumbnail_list = thumbnail_list;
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

	/**
	 * Joins the id and every field into one bracketed line for logs; a null string field prints as
	 * the word null.
	 */
	@Override
	public String toString()
	{
		return "LiveVideo [id=" + this.getId() + ", up=" + up + ", visited_count=" + visited_count + ", comments_count=" + comments_count + ", favorited=" + favorited + ", is_archive=" + is_archive
				+ ", voted=" + voted + ", allow_comment=" + allow_comment + ", ctype=" + ctype + ", title=" + title + ", stream_url=" + stream_url + ", thumbnail_list=" + thumbnail_list
				+ ", pub_date=" + pub_date + ", thumbnail=" + thumbnail + "]";
	}

}
