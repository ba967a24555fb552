/*
 * Loads the sign-up list for the demand id passed in the intent and shows it in a pull-to-refresh
 * list. getParticipateList(0) does the first load behind a progress dialog, and
 * getParticipateList(1) comes from pull-to-refresh and replaces the list. Both feed
 * fillParticipantList, which appends rows, toggles the empty view and binds the row listeners. The
 * demand side may open any participant's detail and long-press to select them. Others may open
 * only their own entry. selectHim reports a selection to the server and marks that row as chosen
 * locally.
 */
package com.brameria.talent.supply.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.framework.bean.SubBaseResponse;
import com.brameria.talent.framework.network.HttpRequestAsyncTask;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.supply.adapter.SupplyPartAdapter;
import com.brameria.talent.supply.bean.SupplyPart;
import com.brameria.talent.supply.bean.SupplyPartList;
import com.brameria.talent.util.LogUtil;
import com.brameria.talent.widget.XListView.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TakePartInListActivity extends BaseActivity {

	private XListView lv_list;
	private TextView tv_noData;
	private SupplyPartAdapter adapter;
	private List<SupplyPart> list;
	/**
	 * -1 when the intent has no "demandId".
	 */
	private int demandId;// 需求ID
	/**
	 * -1 when absent, which leaves selection allowed.
	 */
	private int state;// 判断是否处于完成状态的需求，即用户是否可以选择“TA” 1：是，其他则可以
	private boolean from;// 报名列表判断是供应商看供求还是需求方看供求，true：是需求方看列表，false：是供应商看列表

	@Override
	public void setContentLayout() {
		setContentView(R.layout.layout_supply_takelist);
	}

	@Override
	public void initView() {
		demandId = getIntent().getIntExtra("demandId", -1);
		from = getIntent().getBooleanExtra("from", false);
		state = getIntent().getIntExtra("state", -1);

		lv_list = (XListView) findViewById(R.id.lv_list);
		tv_noData = (TextView) findViewById(R.id.tv_noData);
		findViewById(R.id.btn_go_back).setOnClickListener(this);
		list = new ArrayList<SupplyPart>();
		getParticipateList(0);
	}

	/** 获取报名列表 */
	private void getParticipateList(final int flag) {
		// flag 0 is the first load and shows the progress dialog; flag 1 is a pull-to-refresh.
		if (flag == 0) {
			showProgressDialog();
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", demandId + "");
		Request getCommentsReq = RequestMaker.getInstance().getParticipateListReq(params);
		getNetWorkDate(getCommentsReq, new HttpRequestAsyncTask.OnCompleteListener<SupplyPartList>() {

			@Override
			public void onComplete(SupplyPartList result, String resultString) {
				dismissProgressDialog();
				if (flag == 1) {
					lv_list.stopRefresh();
					lv_list.setRefreshTime();
				}
				if (result != null) {
					if (result.errCode == 0) {
						// Only a refresh clears first, so its result replaces the rows, while the
						// first load appends to the empty list.
						if (flag == 1) {
							list.clear();
						}

						fillParticipantList(result);
					} else {
						showToast(result.msg);
					}
				} else {
					// A null result means no usable response, as opposed to a server error code.
					showToast(R.string.service_not_available);
				}
			}
		});
	}

	private void fillParticipantList(SupplyPartList result) {
		List<SupplyPart> partList = result.getList();
		// A null or empty page adds nothing. After a refresh cleared the list, that leaves it
		// empty and the no-data text is shown.
		if (null != partList && partList.size() != 0) {
			list.addAll(partList);
		}

		if (list.size() == 0) {
			tv_noData.setVisibility(View.VISIBLE);
			lv_list.setVisibility(View.GONE);
		} else {
			// The adapter is built once around the shared list, and later fills pass the same list
			// back.
			if (adapter == null) {
				adapter = new SupplyPartAdapter(mAct, list, from);
				lv_list.setAdapter(adapter);
			} else {
				adapter.setItemList(list);
				adapter.notifyDataSetChanged();
			}
			// Listeners are set again on each fill, replacing the previous ones.
			lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// XListView positions run one ahead of the list, so position 1 maps to list
					// index 0.
					SupplyPart detail = list.get(position - 1);
					// 需求方可以查看所有报名者的详情,其他人只能查看自己的报名详情
					if (from || softApplication.getUserInfo().getUserid().equals(detail.getUserid())) {
						Intent intent = new Intent(TakePartInListActivity.this, TakePartInDetailActivity.class);
						intent.putExtra("detail", detail);
						startActivity(intent);
					}
				}
			});
			lv_list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					SupplyPart supplyPart = list.get(position - 1);
					boolean flag = false;
					// 1.需求完成后不能再选择
					// 2.需求方才能选择报名者TA
					// 3.如果opt=1(已被选择),不能再次选择
					if (state != 1 && from && supplyPart.getOpt() == 0) {
						showSelectHimDialog(supplyPart, position - 1);
						flag = true;
					}
					return flag;
				}
			});
			// Only refresh is supported, and onLoadMore is left empty.
			lv_list.setPullLoadEnable(false);

			lv_list.setXListViewListener(new XListView.IXListViewListener() {

				@Override
				public void onRefresh() {
					getParticipateList(1);
				}

				@Override
				public void onLoadMore() {
				}
			});
		}
	}

	/** 提示是否确定选择他 */
	private void showSelectHimDialog(final SupplyPart supplyPart, final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提醒");
		builder.setMessage("确定要选中" + supplyPart.getUsername() + "吗?");
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				selectHim(supplyPart, position);
			}
		});
		builder.show();
	}

	private void selectHim(final SupplyPart supplyPart, final int position) {
		showProgressDialog("处理中.请稍后...");
		Map<String, String> params = new HashMap<String, String>();
		// The participant record's id is sent, not its user id.
		params.put("ids", supplyPart.getId() + "");
		Request request = RequestMaker.getInstance().getSelectUserReq(params);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {

			@Override
			public void onComplete(SubBaseResponse result, String resultString) {
				dismissProgressDialog();
				if (null != result) {
					if (result.errCode == 0) {
						showToast("选中成功");
						// Setting opt to 1 makes the long-press check fail for this row from now
						// on, without refetching the list.
						supplyPart.setOpt(1);
						list.set(position, supplyPart);
						adapter.setItemList(list);
						adapter.notifyDataSetChanged();
					} else {
						showToast("操作失败");
						LogUtil.log(result.msg);
					}
				} else {
					showToast("操作失败");
					LogUtil.log("空了.");
				}

			}
		});

	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.btn_go_back:
			finish();
			break;
		}
	}
}
