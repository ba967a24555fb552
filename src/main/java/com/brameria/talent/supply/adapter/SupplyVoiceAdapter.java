/*
 * Lists music works as numbered rows, each with a play and a download button. The adapter neither
 * plays nor downloads anything itself. Both buttons pass the row's position to the one registered
 * OnMusicButtonClickListener, and clicks do nothing while none is set.
 */
package com.brameria.talent.supply.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.MyBaseAdapter;
import com.brameria.talent.supply.bean.CommonFiles;

import java.util.List;

/**
 * 音乐作品列表，每行有播放和下载按钮
 */
public class SupplyVoiceAdapter extends MyBaseAdapter<CommonFiles> {

	/**
	 * A single listener; setting another one replaces it.
	 */
	private OnMusicButtonClickListener onMusicButtonClickListener;

	public SupplyVoiceAdapter(Context context) {
		super(context);
	}

	public SupplyVoiceAdapter(Context context, List<CommonFiles> list) {
		super(context, list);
	}

	public void setOnMusicButtonClickListener(OnMusicButtonClickListener onMusicButtonClickListener) {
		this.onMusicButtonClickListener = onMusicButtonClickListener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_supply_voice, null);
		}
		((TextView) convertView.findViewById(R.id.tv_title)).setText("音乐" + (position + 1));
		// Listeners are set again on each bind so a recycled row reports its current position.
		convertView.findViewById(R.id.btn_play).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onMusicButtonClickListener != null) {
					onMusicButtonClickListener.onPlayClick(position);
				}
			}
		});
		convertView.findViewById(R.id.btn_download).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onMusicButtonClickListener != null) {
					onMusicButtonClickListener.onDownloadClick(position);
				}
			}
		});
		return convertView;
	}

	/**
	 * 播放、下载按钮的回调，参数为行号
	 */
	public interface OnMusicButtonClickListener {
		/**
		 * Receives the row position of the clicked play button.
		 */
		void onPlayClick(int position);

		void onDownloadClick(int position);
	}
}
