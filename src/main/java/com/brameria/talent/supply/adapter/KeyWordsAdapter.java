/*
 * Binds each keyword bean to a row showing its name and icon, using the item list held by
 * MyBaseAdapter.
 */
package com.brameria.talent.supply.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.MyBaseAdapter;
import com.brameria.talent.supply.KeyWordsBean;

/**
 *
 *	热词
 */

public class KeyWordsAdapter extends MyBaseAdapter<KeyWordsBean> {
	
	private int width;	
	
	public KeyWordsAdapter(Context context) {
		super(context);
	}	
	
	public void setWidth(int width) {
		this.width = width;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled view is offered. The text, icon and transparent
		// background are then set on every call, so a reused row shows the current bean.
		if (null == convertView) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.item_keywords, null);
		}		
		TextView tv = (TextView) convertView.findViewById(R.id.tv_keywords);
		ImageView iv = (ImageView) convertView.findViewById(R.id.iv);	
		tv.setText(getItemList().get(position).name);
		iv.setImageResource(getItemList().get(position).icon);
		iv.setBackgroundColor(context.getResources().getColor(R.color.transparent));
		return convertView;
	}

}
