package cn.jaldatix.basic.bean;

import java.io.Serializable;

/**
 * 音视频流信息（点播、直播、电台）
 */
public class MediaStreamDet extends ArticleBaseData implements Serializable {
	/**
	 * 频道名称
	 */
	private String channel = "";
	/**
	 * 当前（最近）节目
	 */
	private VODCurrProgramData last_video = new VODCurrProgramData();
	/**
	 * 评论数（详情接口的comment_count）
	 */
	private int comment_count = 0;
	/**
	 * 播放次数
	 */
	private int visited_count = 0;
	/**
	 * 流地址
	 */
	private String stream_url = "";

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public VODCurrProgramData getLast_video() {
		return last_video;
	}

	public void setLast_video(VODCurrProgramData last_video) {
		this.last_video = last_video;
	}

	public int getComment_count() {
		return comment_count;
	}

	public void setComment_count(int comment_count) {
		this.comment_count = comment_count;
	}

	public int getVisited_count() {
		return visited_count;
	}

	public void setVisited_count(int visited_count) {
		this.visited_count = visited_count;
	}

	public String getStream_url() {
		return stream_url;
	}

	public void setStream_url(String stream_url) {
		this.stream_url = stream_url;
	}
}
