/*
 * Shows the current user's released works of type "1" in a grid and sends the images the user
 * picks back to the supply editing screen. initView builds the adapter around the files list and
 * loads the first page. When that load succeeds, fillData appends every file of every work to that
 * list and refreshes the grid. Pressing btn_up_new turns each entry of the adapter's map into a
 * type 4 bean in SupplyWorksCache and finishes with result code 4.
 */
package com.brameria.talent.supply.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.framework.network.HttpRequestAsyncTask;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.me.bean.Works;
import com.brameria.talent.me.bean.WorksList;
import com.brameria.talent.supply.SupplyCacheBean;
import com.brameria.talent.supply.SupplyWorksCache;
import com.brameria.talent.supply.adapter.MineImageAdapter;
import com.brameria.talent.supply.bean.CommonFiles;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的图片界面
 * 
 */
public class MineImageActivity extends BaseActivity
{
	private GridView gridview;
	/**
	 * The adapter is built on this same list instance, so files added here show up once the
	 * adapter is notified.
	 */
	private List<CommonFiles> files;
	private MineImageAdapter adapter;

	@Override
	public void setContentLayout()
	{
		setContentView(R.layout.supply_mine_image);
	}

	@Override
	public void initView()
	{
		findViewById(R.id.btn_go_back).setOnClickListener(this);
		findViewById(R.id.btn_up_new).setOnClickListener(this);
		gridview = (GridView) findViewById(R.id.gridview);
		files = new ArrayList<CommonFiles>();
		adapter = new MineImageAdapter(this, files);
		gridview.setAdapter(adapter);
		getMineImage(1);
	}

	private void getMineImage(int flag)
	{
		showProgressDialog();
		Map<String, String> params = new HashMap<String, String>();
		// Both ids come from the signed-in user, so the request asks for the user's own releases.
		params.put("user_id", softApplication.getUserInfo().getUserid());
		params.put("by_user_id", softApplication.getUserInfo().userid);
		params.put("type", "1");
		// Only the first page is requested, and there is no way to load more here.
		params.put("toPage", "1");
		Request request = RequestMaker.getInstance().getUserReleaseReq(params);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<WorksList>()
		{

			@Override
			public void onComplete(WorksList result, String resultString)
			{
				dismissProgressDialog();
				// A null result and a non-zero errCode are told apart: the first shows a generic
				// message, the second shows the server's msg.
				if (null != result)
				{
					if (0 == result.errCode)
					{
						fillData(result);
					}
					else
					{
						showToast(result.msg);
					}
				}
				else
				{
					showToast(R.string.service_not_available);
				}
			}
		});
	}

	private void fillData(WorksList result)
	{
		List<Works> works = result.getList();
		if (null != works && works.size() > 0)
		{
			for (Works work : works)
			{
				// Each work's files are flattened into one list in server order, so a work with
				// three files fills three grid cells.
				files.addAll(work.files);
			}
		}
		adapter.setList(files);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClickEvent(View view)
	{
		switch (view.getId())
		{
			case R.id.btn_go_back:
				finish();
				break;
			case R.id.btn_up_new:
				ok();
				break;
			default:
				break;
		}
	}

	private void ok()
	{
		// The adapter fills this map with path-to-bitmap pairs for the chosen cells, and each path
		// appears at most once.
		Map<String, Bitmap> map = adapter.map;
		for (Map.Entry<String, Bitmap> entry : map.entrySet())
		{
			SupplyCacheBean bean = new SupplyCacheBean();
			bean.id = 0;
			bean.path = entry.getKey();
			bean.bmp = entry.getValue();
			bean.type = 4;
			// beanList collects beans of every type across the pickers, while netImageList holds
			// only this picker's kind.
			SupplyWorksCache.beanList.add(bean);
			SupplyWorksCache.netImageList.add(bean);

		}
		// The result code equals the bean type, so the caller can tell which picker returned.
		setResult(4);
		finish();
	}

}
