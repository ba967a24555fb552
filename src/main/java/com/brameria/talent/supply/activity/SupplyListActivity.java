/*
 * Shows the supply opportunities published by one user, whose id and name come from the launching
 * intent. The list is loaded page by page. getData requests the next page and appends the results
 * through fillList. Pull-for-more calls getData again until a short page marks the end. When
 * nothing has loaded, a no-data label replaces the list.
 */
package com.brameria.talent.supply.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.framework.network.HttpRequestAsyncTask;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.supply.adapter.UserSupplyAdapter;
import com.brameria.talent.supply.bean.SupplyDetail;
import com.brameria.talent.supply.bean.SupplyListByCondition;
import com.brameria.talent.util.LogUtil;
import com.brameria.talent.widget.PullToUpdataListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户发布的机会列表
 */
public class SupplyListActivity extends BaseActivity
{
	private List<SupplyDetail> list;
	private UserSupplyAdapter adapter;
	private PullToUpdataListView plv_supply;
	/**
	 * Turned off once a page comes back with fewer than 10 items, which is taken as the last page.
	 */
	private boolean canGetMore = true;
	/**
	 * Starts at 0 and is incremented before each request, so the first request asks for page 1.
	 */
	private int curPage;
	private String user_id;
	private String username;
	private TextView tv_noData;
	private TextView tv_title;

	@Override
	public void setContentLayout()
	{
		setContentView(R.layout.act_supply_list);
		// Extras must be present and user_id non-null, since initView calls equals on it.
		user_id = getIntent().getExtras().getString("user_id");
		username = getIntent().getExtras().getString("username");
	}

	@Override
	public void initView()
	{
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_noData = (TextView) findViewById(R.id.tv_noData);
		tv_noData.setVisibility(View.INVISIBLE);
		plv_supply = (PullToUpdataListView) findViewById(R.id.plv_supply);
		findViewById(R.id.btn_go_back).setOnClickListener(this);
		list = new ArrayList<SupplyDetail>();
		// The title reads as the viewer's own list when the id matches the logged-in user;
		// otherwise the user's name is used, and String.valueOf turns a null name into "null".
		if (user_id.equals(softApplication.getUserInfo().getUserid()))
			tv_title.setText("我发布的机会");
		else
			tv_title.setText(new StringBuilder(String.valueOf(username)).append("发布的机会").toString());
		getData();
	}

	/**
	 * 加载数据
	 */
	private void getData()
	{
		curPage++;
		showProgressDialog("正在加载.请稍后...");
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("toPage", curPage + "");
		Request req = RequestMaker.getInstance().getSupplyByUserReq(params);
		getNetWorkDate(req, new HttpRequestAsyncTask.OnCompleteListener<SupplyListByCondition>()
		{
			@Override
			public void onComplete(SupplyListByCondition result, String resultString)
			{
				dismissProgressDialog();
				if (result != null)
				{
					if (result.errCode == 0)
					{
						if (result.getList().size() < 10)
						{
							canGetMore = false;
						}
						fillList(result);
					}
					else
					{
						showToast(result.msg);
						LogUtil.log(result.msg);
						// Rolls back the page increment so the next pull requests the same page
						// again.
						curPage--;
						if (list.isEmpty())
							hideLV();
					}
				}
				else
				{
					showToast("获取失败");
					LogUtil.log("空");
					curPage--;
					if (list.isEmpty())
						hideLV();
				}
			}
		});
	}

	private void showLV()
	{
		plv_supply.setVisibility(View.VISIBLE);
		tv_noData.setVisibility(View.INVISIBLE);
	}

	private void hideLV()
	{
		plv_supply.setVisibility(View.INVISIBLE);
		tv_noData.setVisibility(View.VISIBLE);
	}

	private void fillList(SupplyListByCondition result)
	{
		// Results are appended to the shared list, and the adapter is created once and then only
		// refreshed.
		list.addAll(result.getList());
		if (list.size() > 0)
			showLV();
		else
			hideLV();
		
		if(adapter==null)
		{
			adapter = new UserSupplyAdapter(mAct, list);
			plv_supply.setAdapter(adapter);
		}
		else
		{
			adapter.setItemList(list);
			adapter.notifyDataSetChanged();
		}

		// These listeners are set again on every successful page load.
		plv_supply.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				showToast("进入详情界面吗?");
			}
		});

		plv_supply.setOnMoreListener(new PullToUpdataListView.OnMoreListener()
		{

			@Override
			public void onMore()
			{
				if (canGetMore)
				{
					getData();
				}
				else
				{
					showToast("没有更多数据.");
				}
				// Called right after getData starts the request, so the pull indicator ends before
				// the new page arrives.
				plv_supply.onMoreComplete();
			}
		});
	}

	@Override
	public void onClickEvent(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_go_back:
			finish();
			break;
		default:
			break;
		}
	}
}
