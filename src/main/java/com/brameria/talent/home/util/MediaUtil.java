/*
 * Keeps one shared MediaPlayer that starts playing as soon as an async prepare finishes.
 * initMediaplayer must run before setOnCompletionListener or playMusic, since those use the player
 * without a null check. It must run again after destoryMusic releases the player.
 */
package com.brameria.talent.home.util;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * 全局唯一的音频播放器：播放语音、音乐（本地路径或网络地址），准备好后自动开始播放
 */
public class MediaUtil {

	private static MediaUtil instance;
	private MediaPlayer mediaPlayer;

	private MediaUtil() {
	}

	public static synchronized MediaUtil getInstance() {
		if (instance == null) {
			instance = new MediaUtil();
		}
		return instance;
	}

	/**
	 * 新建播放器，旧的播放器先释放
	 */
	public void initMediaplayer() {
		destoryMusic();
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				// Playback begins here, once prepareAsync from playMusic completes.
				mp.start();
			}
		});
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		mediaPlayer.setOnCompletionListener(listener);
	}

	public MediaPlayer getMediaplayer() {
		return mediaPlayer;
	}

	/**
	 * 从头播放 path 指向的音频
	 */
	public void playMusic(String path) {
		try {
			// reset lets a player that is playing or finished take a new source, so each call
			// starts the new audio from the beginning.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepareAsync();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 停止播放，播放器回到初始状态
	 */
	public void stopMusic() {
		if (mediaPlayer != null) {
			mediaPlayer.reset();
		}
	}

	/**
	 * 释放播放器
	 */
	public void destoryMusic() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
