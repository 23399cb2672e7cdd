// Stand-in for com.baidu.cyberplayer.core.BVideoView (all-in-one video view of the Baidu cloud player SDK): a
// CyberPlayerSurface that drives its own CyberPlayer stand-in, with times in milliseconds, and passes the player's
// info, buffer-cache and network-speed reports on to its own listeners. It decodes nothing.
package com.baidu.cyberplayer.core;

import android.content.Context;
import android.util.AttributeSet;

public class BVideoView extends CyberPlayerSurface {

	public interface OnInfoListener {
		boolean onInfo(int what, int extra);
	}

	public interface OnPlayingBufferCacheListener {
		void onPlayingBufferCache(int percent);
	}

	public interface OnNetworkSpeedListener {
		void onNetworkSpeedUpdate(int speed);
	}

	private CyberPlayer mPlayer;

	public BVideoView(Context context) {
		this(context, null);
	}

	public BVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPlayer = new CyberPlayer(context);
		mPlayer.setDisplay(this);
	}

	public void setOnInfoListener(final OnInfoListener l) {
		mPlayer.setOnInfoListener(new CyberPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(CyberPlayer player, int what, int extra) {
				return l.onInfo(what, extra);
			}
		});
	}

	public void setOnPlayingBufferCacheListener(final OnPlayingBufferCacheListener l) {
		mPlayer.setOnPlayingBufferCacheListener(new CyberPlayer.OnPlayingBufferCacheListener() {
			@Override
			public void onPlayingBufferCache(CyberPlayer player, int percent) {
				l.onPlayingBufferCache(percent);
			}
		});
	}

	public void setOnNetworkSpeedListener(final OnNetworkSpeedListener l) {
		mPlayer.setOnNetworkSpeedListener(new CyberPlayer.OnOnNetworkSpeedListener() {
			@Override
			public void onOnNetworkSpeedUpdate(CyberPlayer player, int speed) {
				l.onNetworkSpeedUpdate(speed);
			}
		});
	}

	public boolean isPlaying() {
		return mPlayer.isPlaying();
	}

	public void start() {
		mPlayer.start();
	}

	public void pause() {
		mPlayer.pause();
	}

	public void resume() {
		mPlayer.start();
	}

	public int getDuration() {
		return mPlayer.getDuration() * 1000;
	}

	public int getCurrentPosition() {
		return mPlayer.getCurrentPosition() * 1000;
	}

	public void seekTo(int msec) {
		mPlayer.seekTo(msec / 1000);
	}
}
