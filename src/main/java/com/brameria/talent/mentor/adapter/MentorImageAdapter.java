/*
 * Lists works as rows with a title, a line giving the image count and add time, and a horizontal
 * container. The container holds one square thumbnail per file or, when there are no files, the
 * work's text content. Its children are built anew on each bind. The title and count views are
 * reused through a holder kept in the row's tag.
 */
package com.brameria.talent.mentor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.MyBaseAdapter;
import com.brameria.talent.framework.cacheimage.NetWorkImageView;
import com.brameria.talent.mentor.activity.MentorImageActivity;
import com.brameria.talent.mentor.bean.MentorWorksDetail;
import com.brameria.talent.supply.bean.CommonFiles;
import com.brameria.talent.util.DensityUtil;

import java.util.List;

public class MentorImageAdapter extends MyBaseAdapter<MentorWorksDetail> {
	private MentorImageActivity context;
	private List<MentorWorksDetail> list;

	public MentorImageAdapter(Context context) {
		super(context);
		// The cast ties the adapter to MentorImageActivity, whose getScreenWidth is used to size
		// the thumbnails and the text fallback.
		this.context = (MentorImageActivity) context;
	}

	public MentorImageAdapter(Context context, List<MentorWorksDetail> list) {
		super(context, list);
		this.context = (MentorImageActivity) context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_mentor_image, null);
			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_size_time = (TextView) convertView.findViewById(R.id.tv_size_time);
			holder.ll_container = (LinearLayout) convertView.findViewById(R.id.ll_container);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MentorWorksDetail worksDetail = list.get(position);
		List<CommonFiles> files = worksDetail.files;
		holder.tv_title.setText(worksDetail.title);
		// A recycled row still holds the previous work's children, so the container is emptied
		// before new ones are added.
		holder.ll_container.removeAllViews();
		if (files != null && files.size() > 0) {
			// The count line joins the number of files with the work's addtime.
			holder.tv_size_time.setText("共" + files.size() + "张  " + worksDetail.addtime);
			for (CommonFiles commonFiles : files) {
				NetWorkImageView niv_img = new NetWorkImageView(context);
				holder.ll_container.addView(niv_img);
				// The layout params are read only after addView, because the LinearLayout gives
				// the child its LinearLayout.LayoutParams at that point; before it,
				// getLayoutParams returns null.
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) niv_img.getLayoutParams();
				// Each thumbnail is a square a quarter of the screen wide, so on a 1080 px screen
				// it is 270 by 270 px, with a 2 dp gap on its right.
				lp.width = context.getScreenWidth() / 4;
				lp.height = lp.width;
				lp.setMargins(0, 0, DensityUtil.dip2px(context, 2), 0);
				niv_img.setLayoutParams(lp);
				niv_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
				niv_img.loadBitmap(commonFiles.url, R.drawable.image_loading);
			}
		} else {
			holder.tv_size_time.setText("无图片  " + worksDetail.addtime);
			TextView tv = new TextView(context);
			holder.ll_container.addView(tv);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tv.getLayoutParams();
			// With no files, a single text view as wide as the screen shows the work's content in
			// place of images, and its height follows the text.
			lp.width = context.getScreenWidth();
			lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			tv.setLayoutParams(lp);
			tv.setText(worksDetail.content);
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView tv_title, tv_size_time;
		LinearLayout ll_container;
	}
}
