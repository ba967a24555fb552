/*
 * Lets the user collect local pictures, from the camera or from an album screen, and hands them to
 * SupplyWorksCache on confirm. The picked paths and their bitmaps live in the static Bimp lists,
 * which GridAdapter displays. The cell one past the last bitmap is the add cell, and it opens a
 * dialog offering camera or album. Any other cell opens PhotoActivity for that index. A camera
 * capture stores its target file in path, and onActivityResult adds that path to Bimp.drr.
 * onRestart refreshes the grid whenever the user comes back from another screen.
 */
package com.brameria.talent.supply.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.select.Bimp;
import com.brameria.talent.select.GridAdapter;
import com.brameria.talent.select.PhotoActivity;
import com.brameria.talent.select.TestPicActivity;
import com.brameria.talent.supply.SupplyCacheBean;
import com.brameria.talent.supply.SupplyWorksCache;
import com.brameria.talent.widget.CustomDialog;

import java.io.File;

/**
 * 选择图片界面
 * 
 */
public class SelectImageActivity extends BaseActivity
{
	private GridView gv_select_image;
	private GridAdapter gridAdapter;
	/**
	 * Set in photo() before the camera starts and read in onActivityResult, because the camera
	 * writes to this file and returns no path.
	 */
	private String path = "";
	private static final int TAKE_PICTURE = 0x000000;
	CustomDialog customDialog;
	ListView lv;

	@Override
	public void setContentLayout()
	{
		setContentView(R.layout.supply_select_image);
	}

	@Override
	public void initView()
	{
		findViewById(R.id.btn_go_back).setOnClickListener(this);
		findViewById(R.id.tv_ok).setOnClickListener(this);
		init();
	}

	@Override
	public void onClickEvent(View view)
	{
		switch (view.getId())
		{
			case R.id.btn_go_back:
				finish();
				break;
			case R.id.tv_ok:
				// Confirming is blocked while Bimp.drr, the path list, is empty.
				if (Bimp.drr.size() == 0)
				{
					showToast("您没有选择任何图片!");
				}
				else
				{
					ok();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Bimp.drr and Bimp.bmp are parallel lists indexed together; only the pictures whose
	 * thumbnails have loaded (those the grid shows) are taken. After copying into the cache as
	 * type 1 beans, Bimp is cleared so the next picker starts empty, and the screen returns result
	 * code 1.
	 */
	private void ok()
	{
		for (int i = 0; i < Bimp.bmp.size(); i++)
		{
			String ipath = Bimp.drr.get(i);
			SupplyCacheBean bean = new SupplyCacheBean();
			bean.id = 0;
			bean.path = ipath;
			bean.type = 1;
			bean.bmp = Bimp.bmp.get(i);
			SupplyWorksCache.beanList.add(bean);
			SupplyWorksCache.nativeImageList.add(bean);
		}
		Bimp.clearAll();
		setResult(1);
		finish();
	}

	@SuppressWarnings("rawtypes")
	private void init()
	{
		gv_select_image = (GridView) findViewById(R.id.gv_select_image);

		gv_select_image.setSelector(new ColorDrawable(0));
		gridAdapter = new GridAdapter(this, 5);
		gv_select_image.setAdapter(gridAdapter);

		gv_select_image.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView arg0, View arg1, int arg2, long arg3)
			{
				// Index Bimp.bmp.size() is the cell right after the last thumbnail. With 3
				// thumbnails, tapping cell 3 opens the dialog and cells 0 to 2 open the viewer.
				if (arg2 == Bimp.bmp.size())
				{
					showHandleDialog();
				}
				else
				{
					Intent intent = new Intent(SelectImageActivity.this, PhotoActivity.class);
					// PhotoActivity receives the tapped index under the "ID" extra.
					intent.putExtra("ID", arg2);
					startActivity(intent);
				}
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
			case TAKE_PICTURE:
				// -1 is Activity.RESULT_OK. A cancelled capture, or one taken after nine paths are
				// already stored, is dropped even though path was set.
				if (Bimp.drr.size() < 9 && resultCode == -1)
				{
					Bimp.drr.add(path);
					gridAdapter.update();
				}
				break;

			default:
				break;
		}
	}

	public String getString(String s)
	{

		String path = null;
		if (s == null)
			return "";
		for (int i = s.length() - 1; i > 0; i--)
		{
			s.charAt(i);
		}
		return path;
	}

	@Override
	protected void onRestart()
	{
		// The album and photo screens are started without a result, so the grid re-reads Bimp each
		// time this screen comes back.
		gridAdapter.update();
		super.onRestart();
	}

	private void showHandleDialog()
	{
		// The shared three-option dialog is reused: the video option is hidden, and the other two
		// are relabelled as camera and album.
		customDialog = new CustomDialog(this, R.layout.dialog_new_custom, R.style.dialog, true);
		TextView tv_image = (TextView) customDialog.findViewById(R.id.tv_image);
		TextView tv_voice = (TextView) customDialog.findViewById(R.id.tv_voice);
		TextView tv_video = (TextView) customDialog.findViewById(R.id.tv_video);
		TextView tv_cancel = (TextView) customDialog.findViewById(R.id.tv_cancel);

		tv_video.setVisibility(View.GONE);

		tv_image.setText("拍照");
		tv_voice.setText("从相册中选取");

		tv_image.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Each handler dismisses the dialog and clears the field, so a second tap finds
				// null and does not dismiss again.
				if (customDialog != null)
				{
					customDialog.dismiss();
					customDialog = null;
				}
				photo();
			}
		});
		tv_voice.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (customDialog != null)
				{
					customDialog.dismiss();
					customDialog = null;
				}
				Intent intent = new Intent(SelectImageActivity.this, TestPicActivity.class);
				startActivity(intent);
			}
		});
		tv_cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (customDialog != null)
				{
					customDialog.dismiss();
					customDialog = null;
				}
			}
		});
		customDialog.show();
	}

	/**
	 * 拍照
	 */
	public void photo()
	{
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The directory is created on demand because the camera is asked to write into it.
		File file = new File(Environment.getExternalStorageDirectory() + "/tsinghuaCEO/temp");
		if (!file.exists())
		{
			file.mkdirs();
		}
		// A millisecond timestamp gives each capture its own file name.
		File file2 = new File(Environment.getExternalStorageDirectory() + "/tsinghuaCEO/temp", String.valueOf(System.currentTimeMillis()) + ".jpg");
		path = file2.getPath();
		Uri imageUri = Uri.fromFile(file2);
		// With EXTRA_OUTPUT the camera saves the image to this file, so onActivityResult reads
		// path rather than the returned intent.
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

}
