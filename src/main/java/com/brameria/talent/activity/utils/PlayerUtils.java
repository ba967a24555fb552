/*
 * Plays a network video on a SurfaceView and keeps a SeekBar in step with playback and buffering.
 * The MediaPlayer exists only while the surface does: surfaceCreated builds it and starts a
 * once-a-second timer, and surfaceDestroyed cancels the timer and releases the player. playUrl and
 * the play, pause and stop methods do nothing until the surface has been created, which
 * isMediaCreated reports. The dialog is shown while a URL is preparing and is dismissed on
 * prepare, on error or when setup throws.
 */
package com.brameria.talent.activity.utils;

import android.app.Dialog;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.SeekBar;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 视频播放工具：在 SurfaceView 上播放网络视频，准备时显示对话框，播放时驱动进度条
 */
public class PlayerUtils implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener {

	public MediaPlayer mediaPlayer;
	private SurfaceHolder surfaceHolder;
	private SeekBar skbProgress;
	private Dialog dialog;
	private Timer timer;
	/**
	 * Created on the constructing thread; the timer task posts through it so SeekBar updates run
	 * on that thread's looper and not on the timer thread.
	 */
	private Handler handler = new Handler();

	public PlayerUtils(SurfaceView surfaceView, SeekBar skbProgress, Dialog dialog) {
		this.skbProgress = skbProgress;
		this.dialog = dialog;
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
	}

	/**
	 * 播放器是否已创建(Surface 创建后才创建播放器)
	 */
	public boolean isMediaCreated() {
		return mediaPlayer != null;
	}

	/**
	 * 播放网络地址，准备期间显示加载对话框；播放器尚未创建时不做任何事
	 */
	public void playUrl(String url) {
		if (mediaPlayer == null) {
			return;
		}
		try {
			// reset returns the player to the idle state so setDataSource is accepted even after
			// an earlier video.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(url);
			dialog.show();
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			dialog.dismiss();
		}
	}

	public void play() {
		if (mediaPlayer != null) {
			mediaPlayer.start();
		}
	}

	public void pause() {
		if (mediaPlayer != null) {
			mediaPlayer.pause();
		}
	}

	public void stop() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setDisplay(surfaceHolder);
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnErrorListener(this);
		// 每秒把播放位置同步到进度条(拖动时不更新)
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (mediaPlayer != null && mediaPlayer.isPlaying() && !skbProgress.isPressed()) {
							int duration = mediaPlayer.getDuration();
							if (duration > 0) {
								// The long cast keeps max times position from overflowing int;
								// e.g. max 100, position 30000 ms and duration 120000 ms give 25.
								skbProgress.setProgress((int) ((long) skbProgress.getMax() * mediaPlayer.getCurrentPosition() / duration));
							}
						}
					}
				});
			}
		}, 0, 1000);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Surface 销毁时释放播放器
		timer.cancel();
		mediaPlayer.release();
		mediaPlayer = null;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		dialog.dismiss();
		mp.start();
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// Example: max 1000 with 40 percent buffered gives a secondary progress of 400.
		skbProgress.setSecondaryProgress(skbProgress.getMax() * percent / 100);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		dialog.dismiss();
		// Returning false lets MediaPlayer go on to call its completion listener, if one is set.
		return false;
	}
}
