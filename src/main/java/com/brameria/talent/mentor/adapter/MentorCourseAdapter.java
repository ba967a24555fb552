/*
 * Shows course details in item_mentor_video rows, each with a title, a content text and a cover
 * image that the shared Universal Image Loader instance loads from a URL. The list comes in
 * through the constructor or setList. getCount reports zero until a list is given, so getView only
 * reads from a list that has been set.
 */
package com.brameria.talent.mentor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.MyBaseAdapter;
import com.brameria.talent.framework.cacheimage.NetWorkImageView;
import com.brameria.talent.mentor.activity.MentorCourseActivity;
import com.brameria.talent.mentor.bean.MentorCourseDetail;
import com.brameria.talent.util.ImageLoaderOpts;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MentorCourseAdapter extends MyBaseAdapter<MentorCourseDetail> {
	private MentorCourseActivity context;
	private List<MentorCourseDetail> list;
	private List<Bitmap> bitmaps;

	public MentorCourseAdapter(Context context) {
		super(context);
		// The cast means the adapter can only be built from a MentorCourseActivity; any other
		// context throws ClassCastException here.
		this.context = (MentorCourseActivity) context;
	}

	public MentorCourseAdapter(Context context, List<MentorCourseDetail> list) {
		super(context);
		this.context = (MentorCourseActivity) context;
		this.list = list;
		// Holds one null slot per course, so the bitmap list matches the size of the list it was
		// built with.
		bitmaps = new ArrayList<Bitmap>();
		for (int i = 0; i < list.size(); i++) {
			bitmaps.add(null);
		}
	}

	public void setList(List<MentorCourseDetail> list) {
		this.list = list;
		// Replacing the course list also replaces the slot list, so its size follows the new list
		// rather than the old one.
		bitmaps = new ArrayList<Bitmap>();
		for (int i = 0; i < list.size(); i++) {
			bitmaps.add(null);
		}
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_mentor_video, null);
			holder = new ViewHolder();
			holder.niv_cover = (NetWorkImageView) convertView.findViewById(R.id.niv_cover);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MentorCourseDetail courseDetail = list.get(position);
		holder.tv_title.setText(courseDetail.title);
		holder.tv_content.setText(courseDetail.content);
		// Given the recycled image view, the loader shows the cover for the row now being bound,
		// using the shared commonOpt display options.
		ImageLoader.getInstance().displayImage(courseDetail.cover, holder.niv_cover, ImageLoaderOpts.commonOpt);
		return convertView;
	}

	private class ViewHolder {
		NetWorkImageView niv_cover;
		TextView tv_title, tv_content;
	}
}
