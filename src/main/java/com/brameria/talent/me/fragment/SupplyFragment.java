/*
 * Shows one user's supply records in a list. The fragment reads by_user_id and type from its
 * arguments and requests that user's records as soon as the view is built. getSupplyData sends the
 * request and passes a good response to fillData; any other response becomes a toast. fillData
 * appends the records to the shared list and shows the empty text when nothing has loaded.
 * Otherwise it picks the need or give adapter by type, and item clicks open the matching details
 * screen with the tapped record's id and user id.
 */
package com.brameria.talent.me.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.framework.network.HttpRequestAsyncTask;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.main.fragment.BaseFragment;
import com.brameria.talent.supply.activity.SupplyGiveDetailsActivity;
import com.brameria.talent.supply.activity.SupplyNeedDetailsActivity;
import com.brameria.talent.supply.adapter.SupplyBegAdapter;
import com.brameria.talent.supply.adapter.SupplyGiveAdapter;
import com.brameria.talent.supply.bean.SupplyDetail;
import com.brameria.talent.supply.bean.SupplyListByCondition;
import com.brameria.talent.supply.view.ViewUtils;
import com.brameria.talent.widget.XListView.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SupplyFragment extends BaseFragment {

	private View view;
	private String by_user_id;
	private XListView lv;
	private List<SupplyDetail> list;
	/**
	 * A value of 1 selects the need adapter and details screen, and 2 selects the give ones; any
	 * other value still loads data but attaches no adapter or listeners.
	 */
	private int type;
	private SupplyBegAdapter needAdapter;
	private TextView tv;
	/**
	 * Increased by each load-more just before the request is repeated.
	 */
	private int curPage = 1;
	private SupplyGiveAdapter giveAdapter;

	/**
	 * The bundle must carry by_user_id and type, because initView reads both through
	 * getArguments().
	 */
	public static SupplyFragment getInstance(Bundle bundle) {
		SupplyFragment fragment = new SupplyFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.general_lv_fragment, null);
		initView();
		return view;
	}

	private void initView() {
		// A new view starts with an empty list and no adapters, so the first fillData after
		// onCreateView builds and attaches fresh adapters.
		list = new ArrayList<SupplyDetail>();
		needAdapter = null;
		giveAdapter = null;
		lv = (XListView) view.findViewById(R.id.lv_pnews);
		tv = (TextView) view.findViewById(R.id.tv_no);
		by_user_id = getArguments().getString("by_user_id");
		type = getArguments().getInt("type");
		getSupplyData();
	}

	private void getSupplyData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", by_user_id);
		// type is sent as its decimal string, so 2 becomes "2".
		map.put("type", type + "");
		Request request = RequestMaker.getInstance().getSupplyByUserReq(map);
		getNetWorkDate(request,
				new HttpRequestAsyncTask.OnCompleteListener<SupplyListByCondition>() {

					@Override
					public void onComplete(SupplyListByCondition result,
							String resultString) {
						// A null result means no usable response. A non-zero errCode is shown to
						// the user with the server's own message.
						if (result != null) {
							if (result.errCode == 0) {
								fillData(result);
							} else {
								showToast(result.msg);
							}
						} else {
							showToast(R.string.service_not_available);
						}
					}
				});
	}

	/**
	 * Records are appended rather than replaced, so each response grows list. The empty text
	 * appears only when the combined list is still empty.
	 */
	private void fillData(SupplyListByCondition result) {
		List<SupplyDetail> l = result.getList();
		if (l != null) {
			list.addAll(l);
		}
		if (list.size() == 0) {
			lv.setVisibility(View.INVISIBLE);
			tv.setVisibility(View.VISIBLE);
		} else {
			lv.setPullLoadEnable(false);
			lv.setPullRefreshEnable(false);
			switch (type) {
			case 1:// 需求
				// The adapter is created once per view and reused. Later loads hand it the same list and
				// only notify it of the change.
				if (needAdapter == null) {
					needAdapter = new SupplyBegAdapter(getActivity(), list);
					lv.setAdapter(needAdapter);
				} else {
					needAdapter.setList(list);
					needAdapter.notifyDataSetChanged();
				}
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(getActivity(),
								SupplyNeedDetailsActivity.class);
						// Row positions from the list view run one ahead of list, so position 1
						// reads list.get(0).
						intent.putExtra("id", list.get(position - 1).getId());
						intent.putExtra("userid", list.get(position - 1).getUserid());
						startActivity(intent);
					}
				});
				lv.setXListViewListener(new XListView.IXListViewListener() {

					@Override
					public void onRefresh() {
					}

					@Override
					public void onLoadMore() {
						// Each load-more bumps curPage and sends the same request again.
						curPage++;
						getSupplyData();
					}
				});
				break;
			case 2:// 供给
				if (giveAdapter == null) {
					giveAdapter = new SupplyGiveAdapter(getActivity(), list);
					lv.setAdapter(giveAdapter);
				} else {
					giveAdapter.setList(list);
					giveAdapter.notifyDataSetChanged();
				}
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(getActivity(),
								SupplyGiveDetailsActivity.class);
						intent.putExtra("id", list.get(position - 1).getId());
						intent.putExtra("userid", list.get(position - 1).getUserid());
						startActivity(intent);
					}
				});
				lv.setXListViewListener(new XListView.IXListViewListener() {

					@Override
					public void onRefresh() {
					}

					@Override
					public void onLoadMore() {
						curPage++;
						getSupplyData();
					}
				});
				break;
			}
			// Resizes the list view from its current children after every fill, so its height
			// follows the number of rows.
			ViewUtils.setListViewHeightBasedOnChildren(lv);
		}
	}

}
