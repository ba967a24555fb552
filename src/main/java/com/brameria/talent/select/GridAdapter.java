/*
 * Shows the thumbnails in Bimp.bmp, followed by one add cell while fewer than max are loaded. The
 * grid reads the shared static lists on every call, so it reflects changes made elsewhere after a
 * refresh. update is what moves paths from Bimp.drr into Bimp.bmp, posting each result to the main
 * looper.
 */
package com.brameria.talent.select;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.MyBaseAdapter;
import com.brameria.talent.supply.SupplyWorksCache;
import com.brameria.talent.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 已选图片的九宫格，最后一格是添加按钮（已满 max 张时不显示）
 */
public class GridAdapter extends MyBaseAdapter<Bitmap> {

	private int max;

	private Handler handler = new Handler(Looper.getMainLooper());

	public GridAdapter(Context context, int max) {
		super(context, Bimp.bmp);
		this.max = max;
	}

	@Override
	public int getCount() {
		// With max 9 and 3 loaded, this gives 4 cells. With 9 loaded it gives 9, and the add cell
		// disappears.
		return Bimp.bmp.size() < max ? Bimp.bmp.size() + 1 : Bimp.bmp.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_image, parent, false);
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.iv_image);
		// The position equal to the loaded count is the add cell.
		if (position == Bimp.bmp.size()) {
			iv.setImageResource(R.drawable.icon_addpic);
		} else {
			iv.setImageBitmap(Bimp.bmp.get(position));
		}
		return convertView;
	}

	/**
	 * Loads, on a worker thread, every path of Bimp.drr that has no thumbnail yet, saves its
	 * compressed copy through FileUtils and refreshes the grid after each one. A path that cannot
	 * be read is dropped from drr so that drr and bmp stay parallel.
	 */
	public void update() {
		// bmp follows drr in order, so paths from index bmp.size() onward are the unloaded ones.
		// min keeps the start index in range when drr is shorter, which gives an empty copy.
		// Copying means the worker iterates a list of its own rather than drr.
		final List<String> paths = new ArrayList<String>(
				Bimp.drr.subList(Math.min(Bimp.bmp.size(), Bimp.drr.size()), Bimp.drr.size()));
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Locking on Bimp.class makes concurrent update calls load their batches one after
				// the other instead of interleaved.
				synchronized (Bimp.class) {
					for (final String path : paths) {
						Bitmap loaded = null;
						try {
							loaded = SupplyWorksCache.revitionImageSize(path);
							// The saved name is the part between the last slash and the last dot.
							// For example, /a/b/photo.jpg is saved as photo.jpeg under
							// FileUtils.SDPATH.
							FileUtils.saveBitmap(loaded, path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf(".")));
						} catch (IOException e) {
							LogUtil.log("图片读取失败: " + path);
							loaded = null;
						}
						final Bitmap bm = loaded;
						handler.post(new Runnable() {
							@Override
							public void run() {
								// The result is applied only if this path is still the next entry
								// of drr that bmp has to fill. Otherwise, such as after a deletion
								// or a repeated update, it is dropped and only the grid refreshes.
								if (Bimp.bmp.size() < Bimp.drr.size() && path.equals(Bimp.drr.get(Bimp.bmp.size()))) {
									if (bm != null) {
										Bimp.bmp.add(bm);
									} else {
										Bimp.drr.remove(Bimp.bmp.size());
									}
								}
								notifyDataSetChanged();
							}
						});
					}
				}
			}
		}).start();
	}
}
