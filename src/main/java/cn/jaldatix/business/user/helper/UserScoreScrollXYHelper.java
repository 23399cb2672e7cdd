/*
 * Computes the pixel offsets used to slide the total-score text view between its start position in
 * the score summary bar and its collapsed position. The values come from the view's measured size,
 * fixed dp margins and AppStaticConfig.screenWidth. The two "MoveSize" methods give the distance
 * to travel on each axis and the two "Start" methods give the first position. The view must
 * already be laid out, because getHeight and getWidth return 0 before layout and every view-based
 * term would then be zero.
 */
package cn.jaldatix.business.user.helper;

import android.content.Context;
import android.view.View;

import cn.jaldatix.AppStaticConfig;

import com.allelor.framework.utils.others.DataConvert;
import com.allelor.framework.utils.others.LogUtils;

/**
 * 我的积分页面，状态栏沉浸式 ，XY偏移量设置工具
 */
public class UserScoreScrollXYHelper {

    /**
     * 获取积分汇总布局栏Y轴滑动的偏移量
     * @param context
     * @param tv_total_score
     * @param totalscore_height
     * @return
     */
    public static float getScoreLayoutMoveSizeY(Context context,View tv_total_score,float totalscore_height){
        //与积分布局栏无关，为文本距布局边缘的 上下 间距
        float tv_total_score_height = tv_total_score.getHeight() * 0.2f;
        //为调整Y轴偏差而做的补偿值，其值为文本框总高的0.3
        float deviation = tv_total_score.getHeight() * 0.3f;
        // Vertical gap around the text is half of 50dp minus 20% of the view height. For example,
        // with 50dp = 100 px and a view height of 40 px: (100 - 8) / 2 = 46.
        float marginBottom_tv_total_score = (DataConvert.dip2px(context, 50) - tv_total_score_height)/2f;
        // With a bar height of 200 and the numbers above: (200 - 8) / 2 + 8 + 46 - 12 = 138.
        float size = (totalscore_height - tv_total_score_height)/2f + tv_total_score_height
                + marginBottom_tv_total_score - deviation;
        return size;
    }

    /**
     * 获取积分汇总布局栏X轴滑动的偏移量
     * @param context
     * @param tv_total_score
     * @return
     */
    public static float getScoreLayoutMoveSizeX(Context context,View tv_total_score){
        //与积分布局栏无关，为文本距布局边缘的 左右 间距
        float tv_total_score_width = tv_total_score.getWidth() * 0.2f;
        //为调整X轴偏差而做的补偿值，其值为文本框总宽的0.3
        float deviation = tv_total_score.getWidth() * 0.3f;
        // Logs the deviation at error level on every call.
        LogUtils.e(">>>>>>>>>>>>>>>>>>>>>>>X误差：" + deviation);
        // end_tv_total_score below works out to (screenWidth + 0.2 * width) / 2.
        float marginLeft_tv_total_score = (AppStaticConfig.screenWidth - tv_total_score_width)/2f;
        float start_tv_total_score = tv_total_score_width + DataConvert.dip2px(context, 15);
        float end_tv_total_score = AppStaticConfig.screenWidth - marginLeft_tv_total_score;
        // Example with screenWidth 1080, view width 200 and 15dp = 30 px: marginLeft 520, end 560,
        // start 40 + 30 = 70, so the size is 560 - 70 + 60 = 550.
        float size = end_tv_total_score - start_tv_total_score + deviation;
        return size;
    }

    /**
     * 获取积分汇总布局栏Y轴初始的偏移量
     * @param context
     * @param tv_total_score
     * @param istStatusBarHeight 是否加上状态栏高度
     * @param StatusBarHeight 状态栏高度
     * @return
     */
    public static float getScoreLayoutStartY(Context context,View tv_total_score,final boolean istStatusBarHeight,final float StatusBarHeight){
        //积分文本距积分布局标题间距，上下 0.2 的间隔
        float Start_tv_total_score_Y = tv_total_score.getHeight() * 0.2f;
        //积分文本 上/下 距积分栏标题的初始间距
        float  tv_total_score_lastY = (DataConvert.dip2px(context, 50) - Start_tv_total_score_Y)/2f;
        // The status bar height is added only when the caller asks for it.
        if(istStatusBarHeight){
            return tv_total_score_lastY + StatusBarHeight;
        }else{
            return tv_total_score_lastY;
        }
    }

    /**
     * 获取积分汇X轴左位初始值偏移量
     * @param context
     * @return
     */
    public static float getScoreLayoutStartX(Context context){
        // Depends on AppStaticConfig.screenWidth having been set before this is called.
        return AppStaticConfig.screenWidth - DataConvert.dip2px(context, 15);
    }
}
