/*
 * Holds a video-list response as a success flag and a list of Video items; the setters do no
 * checks, so the result can be null.
 */
package cn.jaldatix.business.article.vod.bean;

import java.util.List;

/**
 * 视频列表接口的结果：isSuccess 标志与 result 列表。
 */
public class VideoResult
{
	private boolean		success;
	private List<Video>	result;

	public boolean isSuccess()
	{
		return success;
	}

	public void setSuccess(boolean success)
	{
		this.success = success;
	}

	public List<Video> getResult()
	{
		return result;
	}

	public void setResult(List<Video> result)
	{
		this.result = result;
	}
}
