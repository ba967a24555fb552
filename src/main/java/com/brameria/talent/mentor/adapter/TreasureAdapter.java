/*
 * Binds TreasureDetailResponse items into rows with a network image, title, current price,
 * struck-through old price, comment count and share count. Views are looked up once per inflated
 * row and kept in a ViewHolder stored as the row's tag, so rebinding a recycled row only resets
 * content.
 */
package com.brameria.talent.mentor.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.MyBaseAdapter;
import com.brameria.talent.framework.cacheimage.NetWorkImageView;
import com.brameria.talent.mentor.bean.TreasureDetailResponse;

import java.util.List;

/**
 * 星宝铺宝贝列表适配器：图片、标题、现价、原价(删除线)、评论数和分享数
 */
public class TreasureAdapter extends MyBaseAdapter<TreasureDetailResponse> {

	public TreasureAdapter(Context context, List<TreasureDetailResponse> list) {
		super(context, list);
	}

	/**
	 * Replaces the backing list without notifying the view. The caller must call
	 * notifyDataSetChanged afterwards for the list to redraw.
	 */
	public void setList(List<TreasureDetailResponse> list) {
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_treasure, null);
			holder = new ViewHolder();
			holder.niv_img = (NetWorkImageView) convertView.findViewById(R.id.niv_img);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_old_price = (TextView) convertView.findViewById(R.id.tv_old_price);
			holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
			holder.tv_share = (TextView) convertView.findViewById(R.id.tv_share);
			// Done only at inflation, because the TextView and its paint stay with the row when it
			// is recycled.
			holder.tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);// 删除线
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TreasureDetailResponse treasure = list.get(position);
		holder.niv_img.loadBitmap(treasure.img, R.drawable.image_loading);
		holder.tv_title.setText(treasure.title);
		// Prices are the raw field prefixed with the yuan sign, so a price of 99 shows as ￥99.
		// Counts follow a label and a space.
		holder.tv_price.setText("￥" + treasure.price);
		holder.tv_old_price.setText("￥" + treasure.oldprice);
		holder.tv_comment.setText("评论 " + treasure.commentNum);
		holder.tv_share.setText("分享 " + treasure.shareNum);
		return convertView;
	}

	private static class ViewHolder {
		NetWorkImageView niv_img;
		TextView tv_title, tv_price, tv_old_price, tv_comment, tv_share;
	}
}
