/*
 * Holds one chat message: which side sent it, its type, its text or the local path of its image or
 * voice file, and the voice length. It also holds flags for the voice-playing animation, send
 * completion and the progress bar. These are plain fields with accessors, and nothing here checks
 * the values.
 */
package com.brameria.talent.home.bean;

/**
 * 聊天消息：msgType 0文本 1图片 2语音
 */
public class ChatMsgEntity {

	private String fid;// 对方的 openfire id
	private String mineOpenFireId;
	private boolean comMsg;// 是否对方发来的消息
	/**
	 * Set to 0 for text, 1 for image or 2 for voice; setMsgType accepts any int.
	 */
	private int msgType;
	private String date;
	private String text;
	private String nativePath;// 图片或语音的本地路径
	/**
	 * Kept as a String, not a number.
	 */
	private String timeMillis;// 语音时长
	private boolean playVoiceAnim;
	private boolean sendCompleted;
	private boolean showProgressbar;

	public String getFid() {
		return fid;
	}

	public String getMineOpenFireId() {
		return mineOpenFireId;
	}

	public boolean isComMsg() {
		return comMsg;
	}

	public void setComMsg(boolean comMsg) {
		this.comMsg = comMsg;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getNativePath() {
		return nativePath;
	}

	public void setNativePath(String nativePath) {
		this.nativePath = nativePath;
	}

	public String getTimeMillis() {
		return timeMillis;
	}

	public void setTimeMillis(String timeMillis) {
		this.timeMillis = timeMillis;
	}

	public boolean isPlayVoiceAnim() {
		return playVoiceAnim;
	}

	public void setPlayVoiceAnim(boolean playVoiceAnim) {
		this.playVoiceAnim = playVoiceAnim;
	}

	public void setSendCompleted(boolean sendCompleted) {
		this.sendCompleted = sendCompleted;
	}

	public void setShowProgressbar(boolean showProgressbar) {
		this.showProgressbar = showProgressbar;
	}
}
