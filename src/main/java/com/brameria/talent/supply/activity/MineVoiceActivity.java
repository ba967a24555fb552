/*
 * Lists the current user's released works of type "3" by title and returns the checked rows as
 * music beans. initView loads page 1 with a progress dialog. Pull-to-refresh resets toPage and
 * replaces the rows, and load-more, though wired, is disabled on the list. fillData adds one row
 * per work that has files: its title, and its first file at the same index. Checked positions map
 * to file URLs, and ok turns each into a type 5 bean in SupplyWorksCache, then finishes with
 * result 5.
 */
package com.brameria.talent.supply.activity;

import android.view.View;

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
 * 我的音乐界面
 * 
 */
public class MineVoiceActivity extends BaseActivity
{
	private XListView lv;
	private TitleAdapter titleAdapter;
	private List<CommonFiles> files;
	private List<String> titles;
	/**
	 * Page number for the request, reset to 1 on refresh and raised before a load-more request.
	 */
	private int toPage = 1;
	/**
	 * Checked row positions mapped to the URL of that row's file.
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
		lv = (XListView) findViewById(R.id.lv);
		files = new ArrayList<CommonFiles>();
		titles = new ArrayList<String>();
		map = new HashMap<Integer, String>();
		titleAdapter = new TitleAdapter(this, titles);
		lv.setAdapter(titleAdapter);
		// Pull-up loading is off, so normally only the first page is shown. onLoadMore would
		// append with flag 2.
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
					// The position indexes files and titles alike: each work with files adds one
					// row and its first file.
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
	 * flag selects the behaviour: 0 shows the dialog, 1 clears and refills after the response, 2
	 * only appends.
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
		params.put("type", "3");
		params.put("toPage", toPage + "");
		Request request = RequestMaker.getInstance().getUserReleaseReq(params);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<WorksList>()
		{

			@Override
			public void onComplete(WorksList result, String resultString)
			{
				// The dismiss is called for every flag, though only flag 0 showed the dialog.
				dismissProgressDialog();
				if (flag == 1)
				{
					lv.stopRefresh();
					lv.setRefreshTime();
					// Rows are emptied before the result is examined, so on an error or a null
					// result a refreshed list stays empty.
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
				// A work with a null or empty file list gets no row, which keeps row positions
				// valid as indexes into files.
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
		// HashMap iteration order decides the order in which beans reach the cache.
		for (Map.Entry<Integer, String> entry : map.entrySet())
		{
			SupplyCacheBean bean = new SupplyCacheBean();
			bean.id = 0;
			bean.path = entry.getValue();
			bean.type = 5;
			// decodeMusic takes only the context, so each music bean gets the same kind of
			// placeholder bitmap whatever the URL.
			bean.bmp = SupplyWorksCache.decodeMusic(this);
			SupplyWorksCache.beanList.add(bean);
			SupplyWorksCache.netMusicList.add(bean);
		}
		// Result code 5 equals the bean type set above.
		setResult(5);
		finish();
	}
}
