/*
 * Holds the endpoint addresses for the streams, vote, favorite and schedule services, each built
 * by appending a versioned path to BASE_URL.
 */
package cn.jaldatix.business.article.vod.util;

public class URLS {
	public static final String BASE_URL = "https://mapi.broadcaster.example";	
	/**
	 * Each path ends in a slash, so a value appended to the constant becomes the next path
	 * segment. Every constant is computed from BASE_URL at class load, so changing the host here
	 * changes all of them.
	 */
	public static final String STREAMS_DETAIL = BASE_URL + "/v1/streams/detail/";
	public static final String STREAMS_LAST_LIVE = BASE_URL + "/v1/streams/last_live/";
	public static final String STREAMS_LIVE_STREAMS = BASE_URL + "/v1/streams/live_streams/";
	public static final String STREAMS_VIDEOS = BASE_URL + "/v1/streams/videos/";
	public static final String STREAMS_RELATED_VIDEOS = BASE_URL + "/v1/streams/related_videos/";
	public static final String STREAMS_DESCRIPTION = BASE_URL + "/v1/streams/description/";
	public static final String STREAMS_LIVES = BASE_URL + "/v1/streams/lives/";
	public static final String STREAMS_ASK_QUESTION = BASE_URL + "/v1/streams/ask_question/";
	public static final String VOTE_UP = BASE_URL + "/v1/vote/up/";
	public static final String FAVORITE_ADD = BASE_URL + "/v1/favorite/add/";
	public static final String STREAMS_SCHEDULES = BASE_URL + "/v1/streams/schedules/";
}
