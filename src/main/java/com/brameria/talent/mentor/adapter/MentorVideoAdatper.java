/*
 * Lists works as rows with a title, content text and a cover made as a thumbnail of the first
 * file's video. Finished thumbnails come back through the activity's UI thread and are stored in
 * bitmaps. That list has one slot per work, and a slot stays null until its thumbnail is ready. A
 * finished task checks the holder's position and the identity of the bitmaps list to tell whether
 * its row and list are still the current ones.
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
import com.brameria.talent.mentor.activity.MentorVideoActivity;
import com.brameria.talent.mentor.bean.MentorWorksDetail;
import com.brameria.talent.supply.bean.CommonFiles;
import com.brameria.talent.util.DensityUtil;
import com.brameria.talent.util.VideoBitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class MentorVideoAdatper extends MyBaseAdapter<MentorWorksDetail> {
	private MentorVideoActivity context;
	private List<MentorWorksDetail>  list;
	/**
	 * Rebuilt by the second constructor and by setList. getCount returns 0 while list is null, so
	 * getView is not called before one of them has set both list and bitmaps.
	 */
	private List<Bitmap> bitmaps;

	public MentorVideoAdatper(Context context) {
		super(context);
		this.context = (MentorVideoActivity) context;
	}
	
	public MentorVideoAdatper(Context context, List<MentorWorksDetail> list) {
		super(context);
		this.context = (MentorVideoActivity) context;
		this.list =  list;
		bitmaps = new ArrayList<Bitmap>();
		for (int i = 0; i < list.size(); i++) {
			bitmaps.add(null);
		}
	}
	
	public void setList(List<MentorWorksDetail> list){
		this.list = list;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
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

		MentorWorksDetail worksDetail = list.get(position);
		final List<CommonFiles> files = worksDetail.files;
		holder.tv_title.setText(worksDetail.title);
		holder.tv_content.setText(worksDetail.content);
		// The holder goes into a final local so the background task can check it later. Its
		// position is updated on each bind, so a recycled row always carries the position it now
		// shows.
		final ViewHolder coverHolder = holder;
		coverHolder.position = position;
		// This is the slot list in use when the task starts. Comparing it with the field later
		// shows whether setList has swapped in a new list since.
		final List<Bitmap> cache = bitmaps;
		if (files != null && files.size() > 0) {
			if(bitmaps.get(position) == null){
			// build the video thumbnail off the UI thread, then show and cache it
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The thumbnail is requested at 300 by 140 dp, converted to pixels for the
					// current screen density.
					final Bitmap bitmap = VideoBitmapUtils.createVideoThumbnail(files.get(0).url, DensityUtil
							.dip2px(context, 300), DensityUtil.dip2px(context, 140));
					context.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (coverHolder.position == position && cache == bitmaps) {
								coverHolder.niv_cover.setImageBitmap(bitmap);
							}
							// The bitmap is cached by position in the list that was current when
							// the task started, where position is always in range.
							cache.set(position, bitmap);
						}
					});
				}
			}).start();
			// The loading image is shown until the task delivers the thumbnail for this row.
			holder.niv_cover.setImageResource(R.drawable.image_loading);
			}else{
				// A thumbnail made earlier for this position is shown straight from its slot, and
				// no new thread is started.
				holder.niv_cover.setImageBitmap(bitmaps.get(position));
			}
		}
		return convertView;
	}

	private class ViewHolder {
		NetWorkImageView niv_cover;
		TextView tv_title, tv_content;
		/**
		 * Set on every bind so the UI-thread callback can tell whether this row still shows the
		 * position its thumbnail was made for.
		 */
		int position;
	}
}
