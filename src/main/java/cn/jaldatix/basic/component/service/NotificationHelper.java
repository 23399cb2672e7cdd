package cn.jaldatix.basic.component.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import cn.jaldatix.R;

public class NotificationHelper {
	/** 
	 * 获取notification的管理器 
	 *  
	 * @param context 
	 * @return 
	 */  
	public static NotificationManager getNM(Context context) {  
	NotificationManager nmc = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);  
	return nmc;  
	}  
		
	/** 
	 * 显示自定义view 
	 *  
	 * @param context 上下文 
	 * @param id     id 
	 * @param remoteViews 自定义 view 
	 * @param layoutId  点击点击范围的id 
	 * @param intent    点击后跳转的intent 
	 * @return 
	 */  
	public static Notification showCustomView(Context context, int id, RemoteViews remoteViews, int layoutId,  
	Intent intent,String ticker) {  
		// Only the layoutId area of the custom view responds to taps, because the content intent
		// below is null.
		RemoteViews views = configClick(context, id, remoteViews, layoutId, intent);  
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);  
		// Ongoing means the user cannot swipe it away; it stays until it is cancelled with the
		// same id.
		builder.setContent(views)  
		.setContentIntent(null)  
		.setSmallIcon(R.drawable.icon_app)
		.setWhen(System.currentTimeMillis())  
		.setOngoing(true)  
		.setTicker(ticker);  
		Notification nm = builder.build();  
		// Posting again with the same id replaces the earlier notification instead of adding a new
		// one.
		getNM(context).notify(id, nm);  
		System.out.println("显示状态栏通知");  
		return nm;  
	}  
	/** 
	 * 配置view的点击事件 
	 *  
	 * @param context 上下文 
	 * @param id    id 
	 * @param remoteViews 自定义 view 
	 * @param layoutId 点击点击范围的id 
	 * @param intent   点击后跳转的intent 
	 * @return 
	 */  
	public static RemoteViews configClick(Context context, int id, RemoteViews remoteViews, int layoutId, Intent intent) {  
	// The notification id is also the request code. FLAG_CANCEL_CURRENT cancels an earlier
	// PendingIntent with the same id and a matching intent, so only the newest extras are
	// delivered.
	PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);  
	remoteViews.setOnClickPendingIntent(layoutId, pendingIntent);  
	return remoteViews;  
	}  
}
