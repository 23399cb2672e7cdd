/*
 * Describes one programme slot, with host, start time, programme name and cover image all kept as
 * plain strings; the start time is never parsed here. It is Serializable so that a list of slots
 * can be written out as part of a serialized Video.
 */
package cn.jaldatix.business.article.vod.bean;

import java.io.Serializable;

public class Schedule implements Serializable
{
	/**
	 * Fixed at 1, so serialized copies still match this class while its field set stays the same.
	 */
	private static final long serialVersionUID = 1L;

	private String			  presenter;	//主持人
	private String			  start_time;
	private String			  program_name;
	private String			  thumbnail;

	public Schedule()
	{
	}

	public Schedule(String presenter, String start_time, String program_name, String thumbnail)
	{
		this.presenter = presenter;
		this.start_time = start_time;
		this.program_name = program_name;
		this.thumbnail = thumbnail;
	}

	public String getPresenter()
	{
		return presenter;
	}

	public void setPresenter(String presenter)
	{
		this.presenter = presenter;
	}

	public String getStart_time()
	{
		return start_time;
	}

	public void setStart_time(String start_time)
	{
		this.start_time = start_time;
	}

	public String getProgram_name()
	{
		return program_name;
	}

	public void setProgram_name(String program_name)
	{
		this.program_name = program_name;
	}

	public String getThumbnail()
	{
		return thumbnail;
	}

	public void setThumbnail(String thumbnail)
	{
		this.thumbnail = thumbnail;
	}

	/**
	 * One-line text form of all four fields, used for logging.
	 */
	@Override
	public String toString()
	{
		return "Schedule [presenter=" + presenter + ", start_time=" + start_time + ", program_name=" + program_name + ", thumbnail=" + thumbnail + "]";
	}

}
