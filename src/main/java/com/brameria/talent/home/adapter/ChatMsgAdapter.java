/*
 * Builds the rows of a chat ListView from a list of ChatMsgEntity objects. Messages from the other
 * side inflate the left-hand layout and the user's own messages inflate the right-hand one, and
 * the two view types keep recycled rows on their own side. Each row is filled according to its
 * message type: text, a picture loaded from a local path, or a voice clip with a play icon. Taps
 * on the head icon, picture or voice bubble, and long presses on the bubble, go to optional
 * listeners that the host sets. The message list must be set before the ListView asks for a count.
 */
package com.brameria.talent.home.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.home.bean.ChatMsgEntity;
import com.brameria.talent.util.ImageUtil;

import java.util.List;
import java.util.regex.Pattern;

public class ChatMsgAdapter extends BaseAdapter {
	private List<ChatMsgEntity> chatMsgEntityList;
	private Context context;
	private LayoutInflater mInflater;
	private String mineHeadUrl;
	private String friendHeadUrl;
	private OnPlayVoiceListener onPlayVoiceListener;
	private OnClickPicListener onClickPicListener;
	private OnContentLongClickListener onContentLongClickListener;
	private OnHeadIconClickListener onHeadIconClickListener;

	/**
	 * Overwritten on every getView call, so it only refers to the row being bound at that moment;
	 * click handlers capture locals instead of reading it later.
	 */
	private ViewHolder holder;

	/**
	 * These values are returned by getItemViewType and must stay within 0 to getViewTypeCount() -
	 * 1.
	 */
	public interface IMsgViewType {
		int IMVT_COM_MSG = 0;// 收到对方的消息
		int IMVT_TO_MSG = 1;// 自己发送出去的消息
	}

	public interface OnHeadIconClickListener {
		/**
		 * isMine is true when the id passed is the user's own id, taken from the right-hand row.
		 */
		void onHeadIconClick(String openFireId, boolean isMine);
	}

	public OnHeadIconClickListener getOnHeadIconClickListener() {
		return onHeadIconClickListener;
	}

	public void setOnHeadIconClickListener(OnHeadIconClickListener onHeadIconClickListener) {
		this.onHeadIconClickListener = onHeadIconClickListener;
	}

	public List<ChatMsgEntity> getChatMsgEntityList() {
		return chatMsgEntityList;
	}

	public void setChatMsgEntityList(List<ChatMsgEntity> chatMsgEntityList) {
		this.chatMsgEntityList = chatMsgEntityList;
	}

	/**
	 * The message list is not set here; getCount reads it directly, so setChatMsgEntityList must
	 * be called before the adapter is attached.
	 */
	public ChatMsgAdapter(Context context) {
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return chatMsgEntityList.size();
	}

	@Override
	public Object getItem(int position) {
		return chatMsgEntityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are just positions, so they change when messages are inserted above.
		return position;
	}

	public String getMineHeadUrl() {
		return mineHeadUrl;
	}

	public void setMineHeadUrl(String mineHeadUrl) {
		this.mineHeadUrl = mineHeadUrl;
	}

	public String getFriendHeadUrl() {
		return friendHeadUrl;
	}

	public void setFriendHeadUrl(String friendHeadUrl) {
		this.friendHeadUrl = friendHeadUrl;
	}

	@Override
	public int getItemViewType(int position) {
		ChatMsgEntity entity = chatMsgEntityList.get(position);

		if (entity.isComMsg()) {
			return IMsgViewType.IMVT_COM_MSG;
		} else {
			return IMsgViewType.IMVT_TO_MSG;
		}
	}

	public interface OnPlayVoiceListener {
		/**
		 * The icon view and position are passed so the listener can change this row's icon and
		 * update the matching entity.
		 */
		void OnClickPlay(final String nativePath, final ImageView iv_voice_sign, final boolean comMsg,
				final int position);
	}

	public OnPlayVoiceListener getOnPlayVoiceListener() {
		return onPlayVoiceListener;
	}

	public void setOnPlayVoiceListener(OnPlayVoiceListener onPlayVoiceListener) {
		this.onPlayVoiceListener = onPlayVoiceListener;
	}

	public interface OnClickPicListener {
		void onClickPic(String nativePath);
	}

	public OnClickPicListener getOnClickPicListener() {
		return onClickPicListener;
	}

	public void setOnClickPicListener(OnClickPicListener onClickPicListener) {
		this.onClickPicListener = onClickPicListener;
	}

	public interface OnContentLongClickListener {
		void onContentLongClick(ChatMsgEntity entity, int position, List<ChatMsgEntity> chatMsgEntityList);
	}

	public OnContentLongClickListener getOnContentLongClickListener() {
		return onContentLongClickListener;
	}

	public void setOnContentLongClickListener(OnContentLongClickListener onContentLongClickListener) {
		this.onContentLongClickListener = onContentLongClickListener;
	}

	@Override
	public int getViewTypeCount() {
		// One type per side, matching IMsgViewType, so a recycled convertView always comes from a
		// layout of the same side.
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ChatMsgEntity entity = chatMsgEntityList.get(position);
		final boolean isComMsg = entity.isComMsg();
		// Inflated with a null parent, so the layout's root layout parameters are not applied.
		if (convertView == null) {
			if (isComMsg) {
				convertView = mInflater.inflate(R.layout.chatting_item_msg_text_left, null);
			} else {
				convertView = mInflater.inflate(R.layout.chatting_item_msg_text_right, null);
			}

			holder = new ViewHolder();

			holder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
			holder.iv_voice_sign = (ImageView) convertView.findViewById(R.id.iv_voice_sign);
			holder.isComMsg = isComMsg;
			holder.iv_userhead = (ImageView) convertView.findViewById(R.id.iv_userhead);
			holder.ll_chatcontent = (LinearLayout) convertView.findViewById(R.id.ll_chatcontent);
			holder.iv_content_pic = (ImageView) convertView.findViewById(R.id.iv_content_pic);
			holder.iv_msg_state_failed = (ImageView) convertView.findViewById(R.id.iv_msg_state_failed);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The head listener is set again on every bind because a recycled row would otherwise keep
		// the previous message's entity.
		if (isComMsg) {
			holder.iv_userhead.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onHeadIconClickListener != null) {
						onHeadIconClickListener.onHeadIconClick(entity.getFid(), false);
					}
				}
			});
		} else {
			holder.iv_userhead.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onHeadIconClickListener != null) {
						onHeadIconClickListener.onHeadIconClick(entity.getMineOpenFireId(), true);
					}
				}
			});
		}

		// Each branch resets visibility and the click listener because a recycled row may still
		// show the state of an earlier message of another type.
		switch (entity.getMsgType()) {
		case 0:// 文本
			holder.iv_content_pic.setVisibility(View.GONE);
			holder.iv_voice_sign.setVisibility(View.GONE);
			holder.tvSendTime.setText(entity.getDate());
			holder.tvContent.setText(entity.getText());
			holder.ll_chatcontent.setOnClickListener(null);
			break;

		case 1:// 图片
			// If the bitmap cannot be loaded, the row shows the time with no picture, text or click
			// action.
			Bitmap tempMap = ImageUtil.parseBitmapToLittle(entity.getNativePath());
			// The row is reset to the empty state first, and only a successfully loaded bitmap
			// then shows the picture and adds the click.
			holder.iv_content_pic.setVisibility(View.GONE);
			holder.iv_voice_sign.setVisibility(View.GONE);
			holder.tvSendTime.setText(entity.getDate());
			holder.tvContent.setText("");
			holder.ll_chatcontent.setOnClickListener(null);
			if (tempMap != null) {
				holder.iv_content_pic.setVisibility(View.VISIBLE);
				holder.iv_voice_sign.setVisibility(View.GONE);
				holder.tvSendTime.setText(entity.getDate());
				holder.tvContent.setText("");
				holder.iv_content_pic.setImageBitmap(tempMap);
				holder.ll_chatcontent.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (onClickPicListener != null) {
							onClickPicListener.onClickPic(entity.getNativePath());
						}
					}
				});
			}
			break;
		case 2:// 语音
			holder.iv_content_pic.setVisibility(View.GONE);
			holder.iv_voice_sign.setVisibility(View.VISIBLE);
			holder.tvSendTime.setText(entity.getDate());
			// The duration is shown with a trailing apostrophe, for example a value of 5 shows as
			// 5'; a null value shows nothing.
			holder.tvContent.setText(entity.getTimeMillis() != null ? entity.getTimeMillis() + "'" : "");
			// Copied to a final local because the holder field points to another row after the
			// next getView call, and the click must act on this row's icon.
			final ImageView voiceSign = holder.iv_voice_sign;
			holder.ll_chatcontent.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onPlayVoiceListener != null) {
						onPlayVoiceListener.OnClickPlay(entity.getNativePath(), voiceSign, isComMsg,
								position);
					}
				}
			});
			if (isComMsg) {
				// The cast assumes the animation resource is an animation list; the flag on the
				// entity decides whether the icon animates or shows the static image.
				if (entity.isPlayVoiceAnim()) {
					holder.iv_voice_sign.setImageResource(R.drawable.animation_chat_item_left);
					AnimationDrawable animationDrawable = (AnimationDrawable) holder.iv_voice_sign.getDrawable();
					animationDrawable.start();
				} else {
					holder.iv_voice_sign.setImageResource(R.drawable.chatfrom_voice_playing);
				}
			} else {
				if (entity.isPlayVoiceAnim()) {
					holder.iv_voice_sign.setImageResource(R.drawable.animation_chat_item_right);
					AnimationDrawable animationDrawable = (AnimationDrawable) holder.iv_voice_sign.getDrawable();
					animationDrawable.start();
				} else {
					holder.iv_voice_sign.setImageResource(R.drawable.chatto_voice_playing);
				}
			}
			break;

		// Unknown types hide the picture and voice icon and drop the click, but the time and text
		// views are not rewritten.
		default:
			holder.iv_content_pic.setVisibility(View.GONE);
			holder.iv_voice_sign.setVisibility(View.GONE);
			holder.ll_chatcontent.setOnClickListener(null);
			break;
		}

		// Set for every message type; returning false leaves the long press unconsumed, so the
		// bubble's click action can still run when the finger lifts.
		holder.ll_chatcontent.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (onContentLongClickListener != null) {
					onContentLongClickListener.onContentLongClick(entity, position, chatMsgEntityList);
				}
				return false;
			}
		});
		return convertView;
	}

	/**
	 * The pattern also matches an empty string: "" and "12" give true, "1a" gives false. A null
	 * argument throws.
	 */
	public static boolean isNumeric(String str) {
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}

	/**
	 * Caches the view lookups for one inflated row; isComMsg records which side's layout was
	 * inflated.
	 */
	class ViewHolder {
		TextView tvSendTime;
		TextView tvContent;
		boolean isComMsg = true;
		ImageView iv_userhead;
		ImageView iv_voice_sign;
		LinearLayout ll_chatcontent;
		ImageView iv_content_pic;
		ImageView iv_msg_state_failed;
	}
}
