/*
 * Registers the app with Umeng push and opens content from outside by id and type. initUmengPush
 * enables the PushAgent and installs a click handler. Its custom action reads id and ctype from
 * the message extras and calls NavFromOutSide with FLAG_ACTIVITY_NEW_TASK. NavFromOutSide picks
 * the target activity from ctype, fills a parameter map with the keys that screen reads, and hands
 * both to NavClickListener.
 */
package cn.jaldatix.business.push;

import android.content.Context;
import android.content.Intent;

import cn.jaldatix.AppStaticConfig;
import cn.jaldatix.basic.bean.ArticleBaseData;
import cn.jaldatix.basic.component.activity.NavClickListener;
import cn.jaldatix.business.article.Activity_ArticleDet;
import cn.jaldatix.business.article.vod.activity.FmPlayActivity;
import cn.jaldatix.business.article.vod.activity.VideoPlayActivity;
import cn.jaldatix.business.article.vod.bean.Video;

import com.allelor.android.window.ToastWin;
import com.allelor.framework.utils.others.LogUtils;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.HashMap;

/**
 * 友盟推送初始化，以及从外部（推送、文内链接、我的评论）按 id 和 ctype 打开内容
 */
public class ApplicationUmengPushInitHelper {

	/**
	 * 应用启动时开启推送注册。设备标识由 Service_PostUmengDeviceToken 提交。
	 * 点击推送通知时按消息 extra 中的 id 和 ctype 打开内容。
	 */
	public static void initUmengPush(Context context) {
		PushAgent mPushAgent = PushAgent.getInstance(context);
		mPushAgent.enable(new IUmengRegisterCallback() {
			@Override
			public void onRegistered(String registrationId) {
				LogUtils.e(">>>>>>>>>>>友盟推送注册完成,device_token=" + registrationId);
			}
		});
		mPushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
			@Override
			public void dealWithCustomAction(Context context, UMessage msg) {
				// A missing or non-numeric id makes Long.parseLong throw before anything opens.
				NavFromOutSide(context, Long.parseLong(msg.extra.get("id")), msg.extra.get("ctype"),
						Intent.FLAG_ACTIVITY_NEW_TASK);
			}
		});
	}

	/**
	 * 按内容类型打开对应界面
	 * 
	 * @param context
	 * @param id
	 *            内容id
	 * @param ctype
	 *            内容类型
	 * @param intentFlags
	 *            附加的Intent标志，可为null（非Activity的context须带 FLAG_ACTIVITY_NEW_TASK）
	 */
	public static void NavFromOutSide(Context context, long id, String ctype, Integer intentFlags) {
		HashMap<String, Object> h = new HashMap<String, Object>();
		Class<?> cls;
		// News and notice types open the article detail screen with a stub ArticleBaseData that
		// carries only the id and the type.
		if (AppStaticConfig.CTYPE_NEWS.equals(ctype) || AppStaticConfig.CTYPE_NOTIC.equals(ctype)) {
			ArticleBaseData data = new ArticleBaseData();
			data.setId(id);
			data.setCtype(ctype);
			h.put("news_itemdata", data);
			cls = Activity_ArticleDet.class;
		} else if (AppStaticConfig.CTYPE_VOD.equals(ctype) || AppStaticConfig.CTYPE_VOD_TID.equals(ctype)
				|| AppStaticConfig.CTYPE_LIVE_TV.equals(ctype) || AppStaticConfig.CTYPE_LIVE_FM.equals(ctype)) {
			// 只带 id 和 ctype，播放界面按它们取详情和播放地址；关闭后回到新闻列表
			Video video = new Video();
			video.setId(id);
			video.setCtype(ctype);
			video.setStream_url("");
			h.put(VideoPlayActivity.VIDEO, video);
			h.put(VideoPlayActivity.NOTIFITION_INTENT, true);
			// Radio goes to FmPlayActivity with only the video and the notification flag. Every
			// other video type also gets the details tab, a playing state and position 0.
			if (AppStaticConfig.CTYPE_LIVE_FM.equals(ctype)) {
				cls = FmPlayActivity.class;
			} else {
				h.put(VideoPlayActivity.TAB_TYPE, VideoPlayActivity.TAB_TYPE_DETAILS);
				h.put(VideoPlayActivity.PLAY_STATE, VideoPlayActivity.PLAY_STATE_PLAYING);
				h.put(VideoPlayActivity.CURRENT_POSITION, 0);
				// Only live TV is marked live; on-demand and the TID type are both marked as
				// on-demand.
				h.put(VideoPlayActivity.VIDEO_TYPE, AppStaticConfig.CTYPE_LIVE_TV.equals(ctype)
						? VideoPlayActivity.VIDEO_TYPE_LIVE : VideoPlayActivity.VIDEO_TYPE_DEMAND);
				cls = VideoPlayActivity.class;
			}
		} else {
			// Any other ctype, including null, shows a toast and opens nothing.
			ToastWin.show("未知类型");
			return;
		}
		// intentFlags is passed to NavTo unchanged.
		new NavClickListener(context, cls, h).NavTo(intentFlags);
	}
}
