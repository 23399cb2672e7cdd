/*
 * Static helpers turn JSON response text into the vod beans: a VideoResult holding a Video list, a
 * single Live, a single Video, a Video list with nested Schedule entries, and a Schedule list.
 * Each method builds one org.json JSONObject from the text and copies fields with the opt getters,
 * so an absent key yields an empty string, 0 or false rather than an exception. Three of the
 * methods check isSuccess before reading result and return null instead of a partial object when
 * it is false or result is absent. getVideoResult records the flag but reads result regardless.
 */
package cn.jaldatix.business.article.vod.fragment;

import cn.jaldatix.business.article.vod.bean.Live;
import cn.jaldatix.business.article.vod.bean.Schedule;
import cn.jaldatix.business.article.vod.bean.Share;
import cn.jaldatix.business.article.vod.bean.Video;
import cn.jaldatix.business.article.vod.bean.VideoResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析JSON数据工具类
 */
public class ParaseVideoJSON {

	/**
	 * Parses a response whose result is an array of video objects, copying isSuccess into the
	 * VideoResult without acting on it. The result array and each entry's share_data object are
	 * read without null checks, so the text must carry both. Malformed text or a missing part ends
	 * in an exception thrown to the caller, which RelatedListFragment catches and treats as a null
	 * result.
	 */
	public static VideoResult getVideoResult(String json) throws Exception {
		VideoResult vr = new VideoResult();
		JSONObject jo = new JSONObject(json);
		vr.setSuccess(jo.optBoolean("isSuccess"));

		JSONArray ja = jo.optJSONArray("result");

		List<Video> listV = new ArrayList<Video>();
		for (int i = 0; i < ja.length(); i++) {
			JSONObject j = ja.optJSONObject(i);
			Video v = new Video();
			v.setPub_date(j.optString("pub_date"));

			// Share values come from the nested share_data object, not from the video entry
			// itself.
			Share sh = new Share();
			JSONObject js = j.optJSONObject("share_data");
			sh.setDescription_short(js.optString("description_short"));
			sh.setId(js.optLong("id"));
			sh.setShare_url(js.optString("share_url"));
			sh.setThumbnail(js.optString("thumbnail"));
			sh.setTitle(js.optString("title"));

			v.setShare_data(sh);

			v.setStream_url(j.optString("stream_url"));
			v.setThumbnail(j.optString("thumbnail"));
			v.setTitle(j.optString("title"));
			v.setCtype(j.optString("ctype"));
			v.setFavorited(j.optBoolean("favorited"));
			v.setVisited_count(j.optInt("visited_count"));
			v.setVoted(j.optBoolean("voted"));
			v.setUp(j.optLong("up"));
			v.setCategory_id(j.optInt("category_id"));

			v.setId(j.optLong("id"));
			v.setComments_count(j.optInt("comments_count"));

			listV.add(v);
		}

		vr.setResult(listV);

		return vr;
	}

	/**
	 * 解析直播视频信息
	 */
	public static Live paraseLive(String json) {
		// Reads the live fields straight from the top-level object, with no isSuccess flag or
		// result wrapper. Malformed text is caught and printed, leaving result null so the method
		// returns null. Any parsable object yields a Live, with default values for absent keys.
		JSONObject result = null;
		try {
			result = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (result == null) {
			return null;
		} else {
			Live live = new Live();
			live.setId(result.optLong("id"));
			live.setUp(result.optLong("up"));
			live.setVisited_count(result.optInt("visited_count"));
			live.setComments_count(result.optInt("comments_count"));
			live.setFavorited(result.optBoolean("favorited"));
			live.setIs_archive(result.optBoolean("is_archive"));
			live.setVoted(result.optBoolean("voted"));
			live.setAllow_comment(result.optBoolean("allow_comment"));
			live.setCtype(result.optString("ctype"));
			live.setTitle(result.optString("title"));
			live.setStream_url(result.optString("stream_url"));
			live.setThumbnail_list(result.optString("thumbnail_list"));
			live.setPub_date(result.optString("pub_date"));
			live.setThumbnail(result.optString("thumbnail"));

			return live;
		}
	}

	/**
	 * Returns null when isSuccess is false or absent, or when result is not an object, and
	 * otherwise one Video. Unlike the list parsers it fills no share data, and it reads the count
	 * from the comment_count key into setComment_count. Malformed text throws.
	 */
	public static Video paraseVideo(String json) throws Exception {
		Video v = null;
		JSONObject jo = new JSONObject(json);
		boolean ok = jo.optBoolean("isSuccess");
		if (ok) {
			JSONObject j = jo.optJSONObject("result");
			if (j != null) {
				v = new Video();
				v.setPub_date(j.optString("pub_date"));

				v.setStream_url(j.optString("stream_url"));
				v.setThumbnail(j.optString("thumbnail"));
				v.setTitle(j.optString("title"));
				v.setCtype(j.optString("ctype"));
				v.setFavorited(j.optBoolean("favorited"));
				v.setVisited_count(j.optInt("visited_count"));
				v.setVoted(j.optBoolean("voted"));
				v.setUp(j.optLong("up"));

				v.setId(j.optLong("id"));
				v.setComment_count(j.optInt("comment_count"));

				v.setThumbnail_list(j.optString("thumbnail_list"));
			}
		}

		return v;
	}

	/**
	 * Returns null when isSuccess is false or result is not an array, but an empty list for an
	 * empty array. Each Video always gets a Share, left at its defaults when share_data is
	 * missing, and a non-null schedules list. For example, schedules holding two objects and one
	 * number yields two Schedule entries, because non-object elements are skipped.
	 */
	public static List<Video> paraseVideoList(String json) throws JSONException {
		List<Video> videos = null;
		JSONObject jo = new JSONObject(json);
		boolean ok = false;
		if (jo != null) {
			ok = jo.optBoolean("isSuccess");
			if (ok) {
				JSONArray result = jo.optJSONArray("result");
				if (result != null) {
					videos = new ArrayList<Video>();
					for (int i = 0; (result != null) && (i < result.length()); i++) {
						JSONObject j = result.optJSONObject(i);
						Video video = new Video();
						video.setPub_date(j.optString("pub_date"));

						Share sh = new Share();
						JSONObject js = j.optJSONObject("share_data");
						if (js != null) {
							sh.setDescription_short(js.optString("description_short"));
							sh.setId(js.optLong("id"));
							sh.setShare_url(js.optString("share_url"));
							sh.setThumbnail(js.optString("thumbnail"));
							sh.setTitle(js.optString("title"));
						}

						video.setShare_data(sh);

						video.setStream_url(j.optString("stream_url"));
						video.setThumbnail(j.optString("thumbnail"));
						video.setTitle(j.optString("title"));
						video.setCtype(j.optString("ctype"));
						video.setFavorited(j.optBoolean("favorited"));
						video.setVisited_count(j.optInt("visited_count"));
						video.setVoted(j.optBoolean("voted"));
						video.setUp(j.optLong("up"));
						video.setCategory_id(j.optInt("category_id"));
						video.setId(j.optLong("id"));
						video.setComments_count(j.optInt("comments_count"));
						video.setAllow_comment(j.optBoolean("allow_comment"));
						video.setThumbnail_list(j.optString("thumbnail_list"));

						List<Schedule> schedules = new ArrayList<Schedule>();
						JSONArray scheduleArray = j.optJSONArray("schedules");
						if (scheduleArray != null) {
							for (int k = 0; k < scheduleArray.length(); k++) {
								JSONObject scheduleObj = scheduleArray.optJSONObject(k);
								Schedule schedule = new Schedule();
								if (scheduleObj != null) {
									schedule.setPresenter(scheduleObj.optString("presenter"));
									schedule.setProgram_name(scheduleObj.optString("program_name"));
									schedule.setStart_time(scheduleObj.optString("start_time"));
									schedule.setThumbnail(scheduleObj.optString("thumbnail"));
									schedules.add(schedule);
								}
							}
						}
						video.setSchedules(schedules);

						videos.add(video);
					}
				}
			}
		}

		return videos;
	}

	/**
	 * Follows the same success and null rules as paraseVideoList, but each result element is
	 * itself a schedule. ScheduleListFragment relies on null versus empty: it shows its error view
	 * for null and its empty view for an empty list.
	 */
	public static List<Schedule> paraseScheduleList(String json) throws JSONException {
		List<Schedule> schedules = null;
		JSONObject jo = new JSONObject(json);
		boolean ok = false;
		if (jo != null) {
			ok = jo.optBoolean("isSuccess");
			if (ok) {
				JSONArray result = jo.optJSONArray("result");
				if (result != null) {
					schedules = new ArrayList<Schedule>();
					for (int i = 0; result != null && i < result.length(); i++) {
						JSONObject j = result.optJSONObject(i);
						Schedule schedule = new Schedule();
						schedule.setPresenter(j.optString("presenter"));
						schedule.setProgram_name(j.optString("program_name"));
						schedule.setStart_time(j.optString("start_time"));
						schedule.setThumbnail(j.optString("thumbnail"));

						schedules.add(schedule);
					}
				}
			}
		}

		return schedules;
	}
}
