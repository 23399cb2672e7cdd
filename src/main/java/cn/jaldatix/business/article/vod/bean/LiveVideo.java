/*
 * Pairs a flag saying whether a video is currently playing with its play address; both are set by
 * the constructor or setters and read back unchanged.
 */
package cn.jaldatix.business.article.vod.bean;

public class LiveVideo {
    private boolean hasVideo; // 当前是否存在播放的视频
    private String url;

    public LiveVideo() {
    }

    public LiveVideo(boolean hasVideo, String url) {
        this.hasVideo = hasVideo;
        this.url = url;
    }

    public boolean isHasVideo() {
        return hasVideo;
    }

    public void setHasVideo(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
