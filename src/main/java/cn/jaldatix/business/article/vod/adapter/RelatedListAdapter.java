/*
 * Binds a list of Video objects to rows of a related-videos list, each showing the video's
 * thumbnail, title and publication date string. getView inflates item_related_list only when no
 * recycled row is passed in, and keeps the found child views in a ViewHolder set as the row's tag.
 * It then rebinds those views from getItem on every call. getCount and getItem treat a null list
 * as empty.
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
import cn.jaldatix.business.article.vod.bean.Video;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class RelatedListAdapter extends BaseAdapter {

    private Context mContext;
    private List<Video> mVideoList;

    private LayoutInflater mInflater;

    public RelatedListAdapter(Context context, List<Video> videoList) {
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
        // Returns null past the end of the list or with no list; getView binds only a non-null
        // video.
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
            convertView = mInflater.inflate(R.layout.item_related_list, null);

            viewHolder.imgViewPic = (SimpleDraweeView) convertView.findViewById(R.id.item_related_list_imgViewPic);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.item_related_list_tvTitle);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.item_related_list_tvTime);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Video video = getItem(position);
        if (video != null) {
            // Passes getThumbnail here, where the live list uses getThumbnail_list, together with
            // the bg_video_default drawable, to MediaTools for the image view.
            MediaTools.DisplayURLImageToImageViewByFresco(viewHolder.imgViewPic, video.getThumbnail(), R.drawable.bg_video_default);
            viewHolder.tvTitle.setText(video.getTitle());
            viewHolder.tvTime.setText(video.getPub_date());
        }

        return convertView;
    }

    /**
     * Holds the three child views found at inflation so later binds skip findViewById.
     */
    class ViewHolder {
        SimpleDraweeView imgViewPic;
        TextView tvTitle;
        TextView tvTime;
    }

}
