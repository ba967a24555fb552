/*
 * Lists the current user's released works of type "2" by title and returns the rows the user
 * checks as video beans. The first load (flag 0) shows a progress dialog. A refresh (flag 1)
 * resets toPage to 1 and clears files and titles when the response arrives, and flag 2 appends.
 * fillData adds one row per work that has files: its title, and its first file at the same index.
 * The selection listener keeps map from row position to file URL, and ok copies each entry into
 * SupplyWorksCache as a type 6 bean before finishing with result 6.
 */
package com.brameria.talent.supply.activity;

import android.view.View;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.framework.network.HttpRequestAsyncTask;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.me.bean.Works;
import com.brameria.talent.me.bean.WorksList;
import com.brameria.talent.supply.SupplyCacheBean;
import com.brameria.talent.supply.SupplyWorksCache;
import com.brameria.talent.supply.adapter.TitleAdapter;
import com.brameria.talent.supply.bean.CommonFiles;
import com.brameria.talent.widget.XListView.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的视频界面
 * 
 */
public class MineVideoActivity extends BaseActivity
{
	private XListView lv;
	TextView tv_title;
	private TitleAdapter titleAdapter;
	private List<CommonFiles> files;
	private List<String> titles;
	/**
	 * The page number sent with each request: refresh sets it back to 1, and load-more raises it
	 * before the request goes out.
	 */
	private int toPage = 1;
	/**
	 * Row position to file URL for the checked rows; unchecking removes the key.
	 */
	private Map<Integer, String> map;

	@Override
	public void setContentLayout()
	{
		setContentView(R.layout.supply_mine_voice);
	}

	@Override
	public void initView()
	{
		findViewById(R.id.btn_go_back).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		// The title is set in code because this screen shares the supply_mine_voice layout with
		// the music picker.
		tv_title.setText("选择视频");
		lv = (XListView) findViewById(R.id.lv);
		files = new ArrayList<CommonFiles>();
		titles = new ArrayList<String>();
		map = new HashMap<Integer, String>();
		titleAdapter = new TitleAdapter(this, titles);
		lv.setAdapter(titleAdapter);
		// Pull-up loading is turned off. onLoadMore is still wired and would fetch the next page
		// with flag 2, appending without clearing.
		lv.setPullLoadEnable(false);
		lv.setXListViewListener(new XListView.IXListViewListener()
		{
			@Override
			public void onRefresh()
			{
				toPage = 1;
				getMineVoice(1);
			}

			@Override
			public void onLoadMore()
			{
				toPage++;
				getMineVoice(2);
			}
		});
		titleAdapter.setOnItemSelectListener(new TitleAdapter.OnItemSelectListener()
		{

			@Override
			public void onSelect(int position, boolean isChecked)
			{
				if (isChecked)
				{
					// The map is keyed by the list row position and holds the file URL at that
					// same index in files. Each work with files adds one row and its first file,
					// so titles and files line up.
					map.put(position, files.get(position).url);
				}
				else
				{
					map.remove(position);
				}
			}
		});
		getMineVoice(0);
	}

	/**
	 * flag 0 is the first load, with a dialog. flag 1 is a refresh that replaces the rows. flag 2
	 * appends.
	 */
	private void getMineVoice(final int flag)
	{
		if (flag == 0)
		{
			showProgressDialog();
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", softApplication.getUserInfo().getUserid());
		params.put("by_user_id", softApplication.getUserInfo().userid);
		params.put("type", "2");
		params.put("toPage", toPage + "");
		Request request = RequestMaker.getInstance().getUserReleaseReq(params);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<WorksList>()
		{

			@Override
			public void onComplete(WorksList result, String resultString)
			{
				dismissProgressDialog();
				if (flag == 1)
				{
					lv.stopRefresh();
					lv.setRefreshTime();
					// The lists are cleared before the result is checked, so a refresh that fails
					// leaves the list empty.
					files.clear();
					titles.clear();
					titleAdapter.notifyDataSetChanged();
				}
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
				// Works without files are skipped so that titles and files keep the same length
				// and row positions stay aligned.
				if (null != work.files && !work.files.isEmpty())
				{
					files.add(work.files.get(0));
					titles.add(work.title);
				}
			}
		}
		titleAdapter.setList(titles);
		titleAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClickEvent(View view)
	{
		switch (view.getId())
		{
			case R.id.btn_go_back:
				finish();
				break;
			case R.id.btn_ok:
				ok();
				break;
			default:
				break;
		}
	}

	private void ok()
	{
		// map is a HashMap, so beans are added in its iteration order, not necessarily in row
		// order.
		for (Map.Entry<Integer, String> entry : map.entrySet())
		{
			SupplyCacheBean bean = new SupplyCacheBean();
			bean.id = 0;
			bean.path = entry.getValue();
			bean.type = 6;
			// decodeVideo receives only the context, not the URL, so the bitmap does not depend on
			// which video was picked.
			bean.bmp = SupplyWorksCache.decodeVideo(this);
			SupplyWorksCache.beanList.add(bean);
			SupplyWorksCache.netVideoList.add(bean);
		}
		// Result code 6 matches the bean type, letting the caller know video beans were added.
		setResult(6);
		finish();
	}
}
