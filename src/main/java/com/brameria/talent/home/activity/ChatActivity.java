/*
 * Runs a chat screen where text, image and voice messages are appended to mChatMsgEntityList,
 * which ChatMsgAdapter renders, after which the list scrolls to the newest entry. Text comes from
 * the send button, images from TakePhotoUtil through onActivityResult, and voice clips from
 * SpeakButtonTouchListener's doSend callback. Playback goes through the MediaUtil singleton: the
 * adapter's play callback, the press-down handler and the completion listener all set each
 * entity's playVoiceAnim flag so that only the clip being played animates. The send methods only
 * add to the local list and mark each message complete at once.
 */
package com.brameria.talent.home.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.home.adapter.ChatMsgAdapter;
import com.brameria.talent.home.bean.ChatMsgEntity;
import com.brameria.talent.home.util.MediaUtil;
import com.brameria.talent.home.util.SpeakButtonTouchListener;
import com.brameria.talent.util.DateUtil;
import com.brameria.talent.util.StringUtil;
import com.brameria.talent.util.TakePhotoUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChatActivity extends BaseActivity {
	private TakePhotoUtil photoUtil;
	/**
	 * Player helper from MediaUtil.getInstance(); it is set up in dealLogicBeforeInitView and
	 * released in onDestroy, so onDestroy depends on that hook having run.
	 */
	private MediaUtil mediaUtil;
	
	private ListView mListView;
	private ChatMsgAdapter mAdapter;
	/**
	 * List handed to the adapter in dealLogicAfterInitView; the send methods add to it directly,
	 * so each add is followed by notifyDataSetChanged.
	 */
	private List<ChatMsgEntity> mChatMsgEntityList = new ArrayList<ChatMsgEntity>();

	
	private View ll_select_pic;//选择图片的布局
	private View rl_voice;
	private EditText et_input;
	
	private String head_url;
	
	/**
	 * Path of the last clip started from the play callback; it is compared there to tell a replay
	 * of the same clip from a new one.
	 */
	private String currentNativePath = ""; //语音的本地路径

	
	/**
	 * Static, so one listener is shared by every ChatActivity instance and outlives any single
	 * one; it is set and read through the static accessors below.
	 */
	private static OnReadNewMsgListener onReadNewMsgListener;
	
	
	/**
	 * 方法功能说明：设置内容布局
	 */
	@Override
	public void setContentLayout() {
		setContentView(R.layout.chat);
	}
	
	
	
	/**
	 * 方法功能说明：initview之前的逻辑处理
	 */
	@Override
	public void dealLogicBeforeInitView() {
		mediaUtil = MediaUtil.getInstance();
		mediaUtil.initMediaplayer();
		// When a clip ends, stop the player and clear every playVoiceAnim flag so that no item
		// keeps animating; the null check covers a clip that ends before dealLogicAfterInitView
		// has built mAdapter.
		mediaUtil.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{

			@Override
			public void onCompletion(MediaPlayer mp) {
				mediaUtil.stopMusic();
				if (mAdapter != null)
				{
					List<ChatMsgEntity> msgList = mAdapter.getChatMsgEntityList();
					for (ChatMsgEntity entity : msgList)
					{
						entity.setPlayVoiceAnim(false);
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}
	
	



	@Override
	protected void onDestroy() {
		super.onDestroy();
		mediaUtil.destoryMusic();
	}



	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}



	/**
	 * 方法功能说明：初始化布局控件
	 */
	@Override
	public void initView() {
		mListView = (ListView) findViewById(R.id.lv_chat);
		et_input = (EditText) findViewById(R.id.et_input);
		ll_select_pic = findViewById(R.id.ll_select_pic);
		rl_voice = findViewById(R.id.rl_voice);
		findViewById(R.id.btn_send).setOnClickListener(this);
		findViewById(R.id.btn_pic).setOnClickListener(this);
		findViewById(R.id.btn_sound).setOnClickListener(this);
		findViewById(R.id.btn_gallary).setOnClickListener(this);
		findViewById(R.id.btn_camera).setOnClickListener(this);
		findViewById(R.id.btn_go_back).setOnClickListener(this);
		
			// Handles touches on btn_press_speak: onActionDown stops playback and clears all
			// animations, and doSend passes timeMillis and nativePath on to sendVoiceMessage.
			SpeakButtonTouchListener touchListener = new SpeakButtonTouchListener(this, mListView);
			touchListener.setListener(new SpeakButtonTouchListener.OnActionListener()
			{
	
				@Override
				public void onActionUp() {
					
				}
	
				@Override
				public void onActioncancle() 
				{
					
				}
				
				@Override
				public void onActionDown() {
					if (mAdapter != null)
					{
						List<ChatMsgEntity> msgList = mAdapter.getChatMsgEntityList();
						if (msgList != null)
						{
							for (ChatMsgEntity entity : msgList)
							{
								entity.setPlayVoiceAnim(false);
								mAdapter.notifyDataSetChanged();
							}
						}
					}
					mediaUtil.stopMusic();
				}
				@Override
				public void doSend(String timeMillis, String nativePath,
						ChatMsgEntity repeatEntity) {
					sendVoiceMessage(timeMillis, nativePath, repeatEntity);
				}
	
			});
			findViewById(R.id.btn_press_speak).setOnTouchListener(touchListener);
		
		// Needed by the camera and gallery clicks and by onActivityResult.
		photoUtil = new TakePhotoUtil(this);
	}
	
	



	/**
	 * 方法功能说明：initview之后的逻辑处理
	 */
	@Override
	public void dealLogicAfterInitView() {
		mAdapter = new ChatMsgAdapter(this);
		mAdapter.setChatMsgEntityList(mChatMsgEntityList);
		mAdapter.setMineHeadUrl(head_url);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		
		
		mAdapter.setOnHeadIconClickListener(new ChatMsgAdapter.OnHeadIconClickListener(){
			@Override
			public void onHeadIconClick(String jid,
					boolean isInClassMemberList) {
				StringUtil.isNotNull(jid);
			}
		});
		//播放语音
		mAdapter.setOnPlayVoiceListener(new ChatMsgAdapter.OnPlayVoiceListener(){
			@Override
			public void OnClickPlay(String nativePath, final ImageView iv,
					boolean isComMsg , final int position) {
				// Returns when position is past the end, so that msgList.get(position) below
				// cannot throw.
				List<ChatMsgEntity> msgList = mAdapter.getChatMsgEntityList();
				if(msgList == null || position >= msgList.size()){
					return;
				}
				if(StringUtil.isNotNull(nativePath) && mediaUtil.getMediaplayer() != null){
					// Three cases. Tapping the clip in currentNativePath while it plays stops it.
					// Tapping it after it has ended plays it again. Tapping another clip stops
					// whatever is playing, clears every flag, then starts the new clip. For
					// example, with A playing, tapping B stops A, sets all flags to false, plays B
					// and animates only B.
					if (nativePath.equals(currentNativePath))
					{ // 是同一条语音记录
						if (mediaUtil.getMediaplayer().isPlaying())
						{// 录音正在播放
							mediaUtil.stopMusic();
							// 图片恢复原成
							msgList.get(position).setPlayVoiceAnim(false);
							mAdapter.notifyDataSetChanged();
						}
						else
						{ // 上次应该播放完毕了
							mediaUtil.playMusic(nativePath);
							msgList.get(position).setPlayVoiceAnim(true);
							mAdapter.notifyDataSetChanged();

						}
					}
					else
					{
						// 播放一个新的记录
						if (mediaUtil.getMediaplayer().isPlaying())
						{// 录音正在播放
							mediaUtil.stopMusic();
							for (ChatMsgEntity entity : msgList)
							{
								entity.setPlayVoiceAnim(false);
							}
							mAdapter.notifyDataSetChanged();
						}
						mediaUtil.playMusic(nativePath);

						msgList.get(position).setPlayVoiceAnim(true);
						mAdapter.notifyDataSetChanged();
					}
					// Recorded after either branch so that the next tap compares against this
					// clip.
					currentNativePath = nativePath;
				}
			}
		});
	}


	/**
	 * 方法功能说明：普通控件的点击事件
	 */
	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_go_back://返回键
			finish();
			break;
		case R.id.btn_send: // 发文本
			// Trimmed, so whitespace-only input counts as empty and shows the toast instead of
			// sending.
			String text = et_input.getText().toString().trim();
			if(StringUtil.isNullOrEmpty(text)){
				showToast("您要说些什么呢？");
				return;
			}
			sendTextMessage(text , null);
			et_input.setText("");
			break;
		case R.id.btn_sound://发送语音
			// Toggles the voice panel; isShown is also false when an ancestor is hidden, so in
			// that case the panel is made visible.
			if(!rl_voice.isShown()){
				rl_voice.setVisibility(View.VISIBLE);	
			}else {
				rl_voice.setVisibility(View.GONE);
			}
			break;
		case R.id.btn_pic: // 发图片
			if(!ll_select_pic.isShown()){
				ll_select_pic.setVisibility(View.VISIBLE);	
			}else 
				ll_select_pic.setVisibility(View.GONE);
			break;
		case R.id.btn_camera://拍照
			photoUtil.doTakePhoto();
			break;
		case R.id.btn_gallary://相册
			photoUtil.doPickPhotoFromGallery();
			break;
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a path that passes isNotNull becomes an image message.
		String imgPath = photoUtil.dealWithUploadImageOnActivityResult(requestCode, resultCode, data);
		if(StringUtil.isNotNull(imgPath)){
			sendImageMessage(imgPath, null);
		}
	}


	/**
	 * Image entries use msgType 1 and hold the local file path with empty text.
	 */
	private void sendImageMessage( String imgPath, ChatMsgEntity repeatEntity) { 
		ChatMsgEntity entity = new ChatMsgEntity();			
		entity.setDate(getDate());
		entity.setComMsg(false);
		entity.setMsgType(1);
		entity.setNativePath(imgPath);
		entity.setText("");
		entity.setSendCompleted(true);
		mChatMsgEntityList.add(entity);
		mAdapter.notifyDataSetChanged();
		mListView.setSelection(mListView.getCount()-1);
	}

	/**
	 * The parameter currentNativePath shadows the field, so the field is not changed here; voice
	 * entries use msgType 2 and also store timeMillis.
	 */
	public void sendVoiceMessage(String timeMillis,String currentNativePath , ChatMsgEntity repeatEntity){
		ChatMsgEntity entity = new ChatMsgEntity();			
		entity.setDate(getDate());
		entity.setTimeMillis(timeMillis);
		entity.setComMsg(false);
		entity.setMsgType(2);
		entity.setText("");
		entity.setSendCompleted(true);
		entity.setNativePath(currentNativePath);
		mChatMsgEntityList.add(entity);
		mAdapter.notifyDataSetChanged();
		mListView.setSelection(mListView.getCount()-1);
	}


	/**
	 * 方法功能说明：发送文字消息
	 */
	private void sendTextMessage(String text,  ChatMsgEntity repeatEntity) {
		// A new entry is built only when repeatEntity is null; any other call leaves the list
		// unchanged.
		if(repeatEntity == null){
			ChatMsgEntity entity = new ChatMsgEntity();			
			entity.setDate(getDate());
			entity.setComMsg(false);
			entity.setText(text);
			entity.setSendCompleted(true);
			// Type 0 marks text, alongside 1 for images and 2 for voice in the other send methods.
			entity.setMsgType(0);
			mChatMsgEntityList.add(entity);
			mAdapter.notifyDataSetChanged();
			mListView.setSelection(mListView.getCount()-1);
		}
	
	}
	
	/**
	 * 方法功能说明：显示或隐藏警告Item
	 */
	private void showItemWarnIcon(boolean isComMeg){
		// Returns on an empty adapter so that getCount()-1 never indexes -1; otherwise it sets the
		// last message's sendCompleted to the argument and scrolls to it.
		if(mAdapter.getCount() == 0){
			return;
		}
		List<ChatMsgEntity> entityList = mAdapter.getChatMsgEntityList();
		entityList.get(mAdapter.getCount()-1).setSendCompleted(isComMeg);
		mAdapter.notifyDataSetChanged();
		mListView.setSelection(mListView.getCount()-1);
	}
	
	/**
	 * 方法功能说明：显示或隐藏进度Item
	 */
	private void showItemProgressbar(boolean visiable){
		// Same empty guard as showItemWarnIcon; it sets the last message's progress-bar flag and
		// scrolls to it.
		if(mAdapter.getCount() == 0){
			return;
		}
		List<ChatMsgEntity> entityList = mAdapter.getChatMsgEntityList();
		entityList.get(mAdapter.getCount()-1).setShowProgressbar(visiable);
		mAdapter.notifyDataSetChanged();
		mListView.setSelection(mListView.getCount()-1);
	}
	
	/**
	 * Timestamp for new messages, formatted with DateUtil.yyyy_MM_dd_HHmmss from the current time.
	 */
	private String getDate() {
		Date date = new Date();
		return DateUtil.yyyy_MM_dd_HHmmss.format(date);
	}
	
	public static interface OnReadNewMsgListener{
		void onReadNewMsg(boolean readNewMsg);
	}


	public static OnReadNewMsgListener getOnReadNewMsgListener() {
		return onReadNewMsgListener;
	}


	public static void setOnReadNewMsgListener(
			OnReadNewMsgListener onReadNewMsgListener) {
		ChatActivity.onReadNewMsgListener = onReadNewMsgListener;
	}



}
