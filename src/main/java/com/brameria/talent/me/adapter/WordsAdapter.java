/*
 * Binds Works to rows of title, content, date, and praise and reply counts, with no picture.
 * Praise taps are passed on by row index to the OnPraiseButtonClickListener.
 */
package com.brameria.talent.me.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.MyBaseAdapter;
import com.brameria.talent.me.bean.Works;
import com.brameria.talent.me.utils.OnPraiseButtonClickListener;

import java.util.List;

/**
 * 文字作品列表: 标题、内容、日期、赞数和评论数; 点赞交给 OnPraiseButtonClickListener
 */
public class WordsAdapter extends MyBaseAdapter<Works> implements View.OnClickListener {
	/**
	 * getCount and getView read this field. setItemList swaps it, and a null list means no rows.
	 */
	private List<Works> itemList;
	private OnPraiseButtonClickListener onPraiseButtonClickListener;

	public WordsAdapter(Context context, List<Works> itemList) {
		super(context, itemList);
		this.itemList = itemList;
	}

	/**
	 * Overrides the base setter without calling it, so only this field gets the new list; rows
	 * redraw after notifyDataSetChanged.
	 */
	@Override
	public void setItemList(List<Works> itemList) {
		this.itemList = itemList;
	}

	@Override
	public int getCount() {
		return itemList != null ? itemList.size() : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_me_words, null);
			vh = new ViewHolder();
			vh.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			vh.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			vh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			vh.tv_praise = (TextView) convertView.findViewById(R.id.tv_praise);
			vh.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		Works works = itemList.get(position);
		vh.tv_title.setText(works.title);
		vh.tv_content.setText(works.content);
		// Shows the first ten characters of addtime; a value shorter than ten characters, or null,
		// throws.
		vh.tv_time.setText(works.addtime.substring(0, 10));
		vh.tv_comment.setText("评论(" + works.replyNum + ")");
		vh.tv_praise.setText("赞(" + works.praiseNum + ")");
		// The row index rides on the tag and comes back in onClick.
		vh.tv_praise.setTag(Integer.valueOf(position));
		vh.tv_praise.setOnClickListener(this);
		return convertView;
	}

	private static class ViewHolder {
		TextView tv_title, tv_content, tv_time, tv_praise, tv_comment;
	}

	@Override
	public void onClick(View v) {
		if (onPraiseButtonClickListener != null) {
			// The tag holds the Integer set in getView, so the listener gets the row's current
			// position.
			onPraiseButtonClickListener.onPraiseClick((Integer) v.getTag());
		}
	}

	public void setOnPraiseButtonClickListener(OnPraiseButtonClickListener onPraiseButtonClickListener) {
		this.onPraiseButtonClickListener = onPraiseButtonClickListener;
	}
}
