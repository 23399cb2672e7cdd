/*
 * Binds a list of Video objects to live-channel rows, each showing a thumbnail, a title and up to
 * three program names from the video's schedule list. getView inflates item_live_list only when no
 * recycled row is passed in. It caches the row's child views in a ViewHolder stored as the view's
 * tag and then fills them from getItem.
 */
package cn.jaldatix.business.article.vod.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.jaldatix.R;
import cn.jaldatix.basic.ui.anim.MediaTools;
import cn.jaldatix.business.article.vod.bean.Schedule;
import cn.jaldatix.business.article.vod.bean.Video;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 直播列表适配器
 */
public class LiveListAdapter extends BaseAdapter {

    private Context mContext;
    private List<Video> mVideoList;

    private LayoutInflater mInflater;

    public LiveListAdapter(Context context, List<Video> videoList) {
        mContext = context;
        mVideoList = videoList;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mVideoList != null ? mVideoList.size() : 0;
    }

    @Override
    public Video getItem(int position) {
        // Returns null when there is no list or when position reaches the list size; getView binds
        // only a non-null result.
        return (mVideoList != null && position < mVideoList.size()) ? mVideoList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // The row is inflated without a parent, which is why the InflateParams lint warning is
            // suppressed. Ids are looked up only here, and later binds reuse the holder from the
            // tag.
            convertView = mInflater.inflate(R.layout.item_live_list, null);

            viewHolder.imgViewPic = (SimpleDraweeView) convertView.findViewById(R.id.item_live_list_imgViewPic);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.item_live_list_tvTitle);
            viewHolder.tvSchedule1 = (TextView) convertView.findViewById(R.id.item_live_list_tvSchedule1);
            viewHolder.tvSchedule2 = (TextView) convertView.findViewById(R.id.item_live_list_tvSchedule2);
            viewHolder.tvSchedule3 = (TextView) convertView.findViewById(R.id.item_live_list_tvSchedule3);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Video video = getItem(position);
        if (video != null) {
            MediaTools.DisplayURLImageToImageViewByFresco(viewHolder.imgViewPic, video.getThumbnail_list(), R.drawable.bg_video_default);
            viewHolder.tvTitle.setText(video.getTitle());

            // All three schedule slots are written on every bind, with "暂无节目" in any slot that has
            // no schedule entry, so a recycled row never keeps a program name from its previous
            // video. For example, two schedules fill slots 1 and 2 with their program names and
            // slot 3 with the placeholder, and a null list puts the placeholder in all three.
            if (video.getSchedules() == null) {
                viewHolder.tvSchedule1.setText("暂无节目");
                viewHolder.tvSchedule2.setText("暂无节目");
                viewHolder.tvSchedule3.setText("暂无节目");
            } else {
                if (video.getSchedules().size() > 0) {
                    viewHolder.tvSchedule1.setText(((Schedule) video.getSchedules().get(0)).getProgram_name());
                } else {
                    viewHolder.tvSchedule1.setText("暂无节目");
                }

                if (video.getSchedules().size() > 1) {
                    viewHolder.tvSchedule2.setText(((Schedule) video.getSchedules().get(1)).getProgram_name());
                } else {
                    viewHolder.tvSchedule2.setText("暂无节目");
                }

                if (video.getSchedules().size() > 2) {
                    viewHolder.tvSchedule3.setText(((Schedule) video.getSchedules().get(2)).getProgram_name());
                } else {
                    viewHolder.tvSchedule3.setText("暂无节目");
                }
            }
        }

        return convertView;
    }

    /**
     * Holds the row's child views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        SimpleDraweeView imgViewPic;
        TextView tvTitle;
        TextView tvSchedule1;
        TextView tvSchedule2;
        TextView tvSchedule3;
    }

}
