/*
 * Drives a feed of Video rows in which one row at a time can play inline. The owner passes in a
 * single video container, TextureVideoView and VideoController, which are moved into whichever
 * row's play button is pressed. getView builds each row, colours the comment and like counts, and
 * wires buttons that forward like and favourite clicks to listeners, open VideoPlayActivity, or
 * ask IShowShare for share data. play and stop keep mPlayPosition and mViewHolder in step with the
 * row holding the player. The public onPrepared, onStart, onResume, pause and stop methods act on
 * that same shared state.
 */
package cn.jaldatix.business.article.vod.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jaldatix.R;
import cn.jaldatix.basic.bean.ShareData;
import cn.jaldatix.basic.ui.anim.MediaTools;
import cn.jaldatix.business.article.uishow.IArticleGetShrareDataUIShow;
import cn.jaldatix.business.article.vod.activity.VideoPlayActivity;
import cn.jaldatix.business.article.vod.bean.Video;
import cn.jaldatix.business.article.vod.fragment.VideoListFragment;
import cn.jaldatix.business.article.vod.service.CyberPlayerService;
import cn.jaldatix.business.article.vod.util.NetUtil;
import cn.jaldatix.business.article.vod.widget.TextureVideoView;
import cn.jaldatix.business.article.vod.widget.VideoController;

import com.bigkoo.pickerview.lib.DensityUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.allelor.android.window.ToastWin;
import com.allelor.framework.utils.data.cache.strategy.CacheLogicMode;
import com.allelor.framework.utils.data.cache.strategy.CacheReadProcessMode;
import com.allelor.framework.utils.data.cache.strategy.CacheStrategy;
import com.allelor.framework.utils.data.cache.strategy.CacheUseStrategy;
import com.allelor.framework.utils.data.cache.strategy.CacheWriteProcessMode;

import java.util.List;

public class VideoListAdapter extends BaseAdapter {

    private Activity mContext;
    private List<Video> mVideoList;

    private LayoutInflater mInflater;
    private OnCollectionClickListener onCollectionClickListener;
    private OnUpClickListener onUpClickListener;

    /**
     * Receives share-data requests from the share button; it must be set with setIShowShare before
     * any share click, because the click calls it directly.
     */
    private IArticleGetShrareDataUIShow IShowShare;

    public IArticleGetShrareDataUIShow getIShowShare() {
        return IShowShare;
    }

    public void setIShowShare(IArticleGetShrareDataUIShow mIShowShare) {
        this.IShowShare = mIShowShare;
    }

    /**
     * Position of the row that play last started, or -1 after construction and after stop; read
     * through getPlayPosition.
     */
    private int mPlayPosition;

    /**
     * The one player container shared by all rows. play and stop detach it from its current parent
     * before moving or dropping it, because an Android view can have only one parent.
     */
    private RelativeLayout mVideoRoot;
    /**
     * Holder of the row that play last put the player into, or null before the first play. The
     * comment and related buttons compare their own holder against it to tell whether their row is
     * the one playing.
     */
    private ViewHolder mViewHolder;
    private TextureVideoView mTextureVideoView;
    private VideoController mVideoController;

    public VideoListAdapter(Activity context, List<Video> videoList, RelativeLayout videoRoot,
                            TextureVideoView textureVideoView, VideoController mediaController) {
        mContext = context;
        mVideoList = videoList;
        mInflater = LayoutInflater.from(mContext);

        mPlayPosition = -1;

        mVideoRoot = videoRoot;
        mTextureVideoView = textureVideoView;
        mVideoController = mediaController;
    }

    @Override
    public int getCount() {
        return mVideoList != null ? mVideoList.size() : 0;
    }

    @Override
    public Video getItem(int position) {
        return (mVideoList != null && position >= 0 && position < mVideoList.size()) ? mVideoList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_video_list, null);

            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.item_video_list_tvTitle);
            viewHolder.rvVideoRoot = (RelativeLayout) convertView.findViewById(R.id.item_video_list_rvVideoRoot);
            viewHolder.imgViewPic = (SimpleDraweeView) convertView.findViewById(R.id.item_video_list_imgViewPic);
            viewHolder.btnPlay = (Button) convertView.findViewById(R.id.item_video_list_btnPlay);
            viewHolder.proBar = (ProgressBar) convertView.findViewById(R.id.item_video_list_proBar);
            viewHolder.btnCollection = (ImageButton) convertView.findViewById(R.id.item_video_list_btnCollection);
            viewHolder.btnComments = (ImageButton) convertView.findViewById(R.id.item_video_list_btnComments);
            viewHolder.btnLike = (ImageButton) convertView.findViewById(R.id.item_video_list_btnLike);
            viewHolder.btnRelated = (ImageButton) convertView.findViewById(R.id.item_video_list_btnRelated);
            viewHolder.btnShare = (ImageButton) convertView.findViewById(R.id.item_video_list_btnShare);
            viewHolder.tvComments = (TextView) convertView.findViewById(R.id.item_video_list_tvComments);
            viewHolder.tvLike = (TextView) convertView.findViewById(R.id.item_video_list_tvLike);

            // Sizes the video area to the screen width less 29 dp, with a 16:9 height in integer
            // arithmetic. For example, a 1080-pixel screen where 29 dp is 87 pixels gives width
            // 993 and height 993 * 9 / 16 = 558. The cast requires the area's parent in
            // item_video_list to be a LinearLayout, and the sizing happens only at inflation.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.rvVideoRoot.getLayoutParams();
            params.width = mContext.getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(mContext, 29);
            params.height = params.width * 9 / 16;
            viewHolder.rvVideoRoot.setLayoutParams(params);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The listeners below capture these final copies, so a click refers to the video, holder
        // and position of this row's latest bind. Listeners are set again on every call because
        // rows are recycled.
        final Video video = getItem(position);
        final ViewHolder fViewHolder = viewHolder;
        final int fPosition = position;

        viewHolder.tvTitle.setText(video.getTitle());
        viewHolder.tvComments.setText(video.getComments_count() + "");
        // Counts turn red at 20 or more comments and at 100 or more likes, and use secondary_text
        // otherwise. Both branches set a colour so a recycled row never keeps the previous one.
        if (video.getComments_count() >= 20) {
            viewHolder.tvComments.setTextColor(mContext.getResources().getColor(R.color.Red));
        } else {
            viewHolder.tvComments.setTextColor(mContext.getResources().getColor(R.color.secondary_text));
        }
        viewHolder.tvLike.setText(video.getUp() + "");
        if (video.getUp() >= 100) {
            viewHolder.tvLike.setTextColor(mContext.getResources().getColor(R.color.Red));
        } else {
            viewHolder.tvLike.setTextColor(mContext.getResources().getColor(R.color.secondary_text));
        }
        MediaTools.DisplayURLImageToImageViewByFresco(viewHolder.imgViewPic, video.getThumbnail(), R.drawable.bg_video_default);
        // Both icons are set on every bind from the voted and favorited flags, so a recycled row
        // shows this video's state.
        if (video.isVoted()) {
            viewHolder.btnLike.setImageResource(R.drawable.ic_video_like_p);
        } else {
            viewHolder.btnLike.setImageResource(R.drawable.ic_video_like_n);
        }
        if (video.isFavorited()) {
            viewHolder.btnCollection.setImageResource(R.drawable.ic_video_collection_p);
        } else {
            viewHolder.btnCollection.setImageResource(R.drawable.ic_video_collection_n);
        }

        // 赞ClickListener
        viewHolder.btnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onUpClickListener != null) {
                    onUpClickListener.onClick(video.isVoted(), fPosition);
                }
            }
        });
        // 收藏ClickListener
        viewHolder.btnCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCollectionClickListener != null) {
                    onCollectionClickListener.onClick(video.isFavorited(), fPosition);
                }
            }
        });
        // 播放ClickListener
        viewHolder.btnPlay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With no network, a toast is shown and nothing plays. On a non-WiFi network,
                // while the static VideoListFragment.mPlayInWiFiHint flag is true, a dialog asks
                // first: "播放" clears the flag, so later plays from any row skip the dialog, and
                // then plays; "停止" leaves the flag true and plays nothing. In every other case
                // playback starts at once.
                if (!NetUtil.isNetworkAvailable(mContext)) {
                    ToastWin.show("网络不可用");
                    return;
                } else if (!NetUtil.isWifi(mContext) && VideoListFragment.mPlayInWiFiHint) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("提示");
                    builder.setMessage("当前非WiFi网络,是否继续播放?");
                    builder.setPositiveButton("播放", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            VideoListFragment.mPlayInWiFiHint = false;
                            play(fViewHolder, fPosition, video);
                        }
                    });
                    builder.setNegativeButton("停止", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            VideoListFragment.mPlayInWiFiHint = true;
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                } else {
                    play(fViewHolder, fPosition, video);
                }
            }
        });
        // 评论ClickListener
        viewHolder.btnComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int playState = 1;
                int currentPosition = 0;
                // play_state 0 and the player's current position are sent only when this row holds
                // the player and it is playing; otherwise 1 and 0 are sent. stop runs before the
                // activity starts so the inline player is released first.
                if ((fViewHolder == mViewHolder) && mTextureVideoView.isPlaying()) {
                    playState = 0;
                    currentPosition = mTextureVideoView.getCurrentPosition();
                }

                stop();
                //进入视频详情
                startVideoDetailsActivity(1, playState, currentPosition, video);
            }
        });
        // 相关ClickListener
        viewHolder.btnRelated.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int playState = 1;
                int currentPosition = 0;
                // Same as the comments button, but opens tab 2 (related) instead of tab 1.
                if ((fViewHolder == mViewHolder) && mTextureVideoView.isPlaying()) {
                    playState = 0;
                    currentPosition = mTextureVideoView.getCurrentPosition();
                }

                stop();
                //进入视频详情
                startVideoDetailsActivity(2, playState, currentPosition, video);
            }
        });
        // 分享ClickListener
        viewHolder.btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a strategy that reads and writes the disk cache asynchronously with
                // USE_ALL_THEN_WRITE. It then asks IShowShare for this video's share data by id
                // and ctype.
                CacheStrategy<ShareData> cs = new CacheStrategy<>();
                cs.setReadProcessMode(CacheReadProcessMode.READ_CACHE_DISK);
                cs.setWriteProcessMode(CacheWriteProcessMode.WRITE_CACHE_DISK);
                cs.setUseStrategy(CacheUseStrategy.USE_ALL_THEN_WRITE);
                cs.setLogicMode(CacheLogicMode.ASYNC);
                IShowShare.getShareData(video.getId(), video.getCtype(),true,cs,true);
            }
        });

        return convertView;
    }

    // 播放视频
    private void play(ViewHolder fViewHolder, int fPosition, Video video) {
        // The controller is hidden and the shared container detached before it is added to the new
        // row. The previous row, still in mViewHolder, gets its thumbnail and play button back,
        // and mViewHolder is replaced only at the end.
        mPlayPosition = fPosition;

        mVideoController.hideNow();
        if (mVideoRoot.getParent() != null) {
            ((ViewGroup) mVideoRoot.getParent()).removeView(mVideoRoot);
        }
        // 处理前一个帧布局
        if (mViewHolder != null) {
            mViewHolder.btnPlay.setVisibility(View.VISIBLE);
            mViewHolder.imgViewPic.setVisibility(View.VISIBLE);
            mViewHolder.proBar.setVisibility(View.GONE);
        }
        // 处理当前帧布局
        fViewHolder.btnPlay.setVisibility(View.GONE);
        fViewHolder.proBar.setVisibility(View.VISIBLE);
        fViewHolder.imgViewPic.setVisibility(View.GONE);
        // 将mVideoRoot加入当前项的rvVideoRoot最底层
        fViewHolder.rvVideoRoot.addView(mVideoRoot, 0);

        mVideoController.showCache(false);
        mVideoController.setTitle(video.getTitle());

        // Playback starts, and CyberPlayerService is stopped, only for a non-null, non-empty
        // stream URL. With an empty URL the row still shows the progress bar and holds the
        // container.
        if (video.getStream_url() != null
                && !video.getStream_url().equals("")) {
            mTextureVideoView.setVideoURI(Uri.parse(video.getStream_url()));
            mTextureVideoView.start();
            Intent service = new Intent(mContext, CyberPlayerService.class);
            mContext.stopService(service);
        }

        mViewHolder = fViewHolder;
    }

    // 跳转视频详情
    private void startVideoDetailsActivity(int tabType, int playState,
                                           int currentPosition, Video video) {
        // tab_type is 1 from the comments button and 2 from the related button. play_state and
        // current_position come from the click handler, and video_type is always 0 here.
        Intent intent = new Intent(mContext, VideoPlayActivity.class);
        intent.putExtra("tab_type", tabType);
        intent.putExtra("play_state", playState);
        intent.putExtra("current_position", currentPosition);
        intent.putExtra("video_type", 0);
        intent.putExtra("video", video);
        mContext.startActivity(intent);
    }

    /**
     * Expects play to have run first, since it dereferences mViewHolder; it hides the progress bar
     * that play showed.
     */
    public void onPrepared() {
        mViewHolder.proBar.setVisibility(View.GONE);
    }

    public void onStart() {
        mTextureVideoView.start();
    }

    /**
     * Also needs mViewHolder set; it adds the shared container back at index 0 of that row's video
     * area.
     */
    public void onResume() {
        mViewHolder.rvVideoRoot.addView(mVideoRoot, 0);
    }

    public void pause() {
        mTextureVideoView.pause();
        mVideoController.show(Integer.MAX_VALUE);
    }

    /**
     * Resets mPlayPosition even when nothing has played. The rest runs only after play has set
     * mViewHolder: it restores that row's thumbnail and play button, detaches the container, and
     * stops the player and controller.
     */
    public void stop() {
        mPlayPosition = -1;
        if (mViewHolder != null) {
            mViewHolder.btnPlay.setVisibility(View.VISIBLE);
            mViewHolder.imgViewPic.setVisibility(View.VISIBLE);
            mViewHolder.proBar.setVisibility(View.GONE);
            if (mVideoRoot.getParent() != null) {
                ((ViewGroup) mVideoRoot.getParent()).removeView(mVideoRoot);
            }
            mTextureVideoView.stopPlayback();
            mVideoController.hide();
        }
    }

    public int getPlayPosition() {
        return mPlayPosition;
    }

    public void setUpClickListener(OnUpClickListener onUpClickListener) {
        this.onUpClickListener = onUpClickListener;
    }

    public void setCollectionClickListener(OnCollectionClickListener onCollectionClickListener) {
        this.onCollectionClickListener = onCollectionClickListener;
    }


    /**
     * Receives the video's flag as it was before the click, plus the row position; the adapter
     * itself changes neither the flag nor the icon.
     */
    public interface OnUpClickListener {
        void onClick(boolean isVoted, int position);
    }

    public interface OnCollectionClickListener {
        void onClick(boolean isFavorited, int position);
    }

    class ViewHolder {
        TextView tvTitle;
        TextView tvComments;
        TextView tvLike;
        SimpleDraweeView imgViewPic;
        ImageButton btnCollection;
        ImageButton btnComments;
        ImageButton btnLike;
        ImageButton btnRelated;
        ImageButton btnShare;
        RelativeLayout rvVideoRoot;
        Button btnPlay;
        ProgressBar proBar;
    }

}
