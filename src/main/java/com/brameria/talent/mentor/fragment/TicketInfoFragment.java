/*
 * Shows ticket items: it requests the mentor activity list, keeps only type 3 items from the
 * reply's two arrays, and binds them to a list view, or shows an empty-state text when none
 * remain. A long press opens a confirm dialog whose positive button sends a delete request. The
 * delete reply carries a fresh list, which fillList binds the same way initView does. The response
 * and list fields are shared state: initList rebuilds list from response, so response must be set
 * before either view builder runs.
 */
package com.brameria.talent.mentor.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.application.SoftApplication;
import com.brameria.talent.framework.network.HttpRequestAsyncTask;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.main.fragment.BaseFragment;
import com.brameria.talent.mentor.adapter.TicketsAdapter;
import com.brameria.talent.mentor.bean.MentorActivitiesList;
import com.brameria.talent.mentor.bean.MentorActivity;
import com.brameria.talent.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 门票info
 */
public class TicketInfoFragment extends BaseFragment {

	private View view;
	private ListView lv;
	private TextView tv_no;
	/**
	 * Last reply with errCode 0; initList dereferences it, so it is only assigned right before
	 * initList runs.
	 */
	private MentorActivitiesList response;
	/**
	 * Type 3 items in display order; the same instance goes to TicketsAdapter and is indexed by
	 * delAct, so both must come from the same initList call.
	 */
	private List<MentorActivity> list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the container's layout params are not applied; the root
		// is kept in a field because init looks up children through it.
		view = inflater.inflate(R.layout.general_lv_fragment, null);
		init();
		return view;
	}

	private void init() {
		lv = (ListView) view.findViewById(R.id.lv_pnews);
		tv_no = (TextView) view.findViewById(R.id.tv_no);
		// The fetch sends no parameters of its own; everything else in the request comes from
		// RequestMaker.
		Map<String, String> params = new HashMap<String, String>();
		Request request = RequestMaker.getInstance().getMentorActivityReq(
				params);
		getNetWorkDate(request,
				new HttpRequestAsyncTask.OnCompleteListener<MentorActivitiesList>() {

					@Override
					public void onComplete(MentorActivitiesList result,
							String resultString) {
						// Only a non-null reply with errCode 0 reaches the view; a null reply or a
						// non-zero code is just logged, and both views keep their layout state.
						if (null != result && result.errCode == 0) {
							response = result;
							initView();
						} else if (null == result) {
							LogUtil.log("空啦");
						} else {
							LogUtil.log(result.msg);
						}
					}

				});

	}

	private void initView() {
		initList();
		// Example: getList holds types 3, 1, 3 and getLists holds type 2; the list ends with two
		// items, so the ListView shows and the empty text hides.
		if (null == list || list.size() == 0) {
			lv.setVisibility(View.INVISIBLE);
			tv_no.setVisibility(View.VISIBLE);
		} else {
			lv.setVisibility(View.VISIBLE);
			tv_no.setVisibility(View.INVISIBLE);
			lv.setAdapter(new TicketsAdapter(context, list));
			lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent,
						View view, int position, long id) {
					showDelItemDialog(position);
					// Returning false leaves the long press unconsumed by this listener.
					return false;
				}
			});
		}
	}

	private void showDelItemDialog(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("提醒");
		builder.setMessage("确定要删除这条信息吗?");
		// A null listener makes the negative button just close the dialog without deleting.
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				delAct(position);
			}
		});
		builder.show();
	}

	private void delAct(int position) {
		// The progress dialog opened here is closed first in the reply callback, on success and on
		// both failure paths.
		showProgressDialog();
		Map<String, String> params = new HashMap<String, String>();
		// The delete carries the current user's id and the chosen item's id, turned into a string
		// with + "".
		params.put("user_id", SoftApplication.softApplication.getUserInfo()
				.getUserid());
		params.put("id", list.get(position - 1).getId() + "");
		Request request = RequestMaker.getInstance().getDelActReq(params);
		// The delete reply is typed as MentorActivitiesList so that, on errCode 0, it replaces
		// response and rebuilds the list without a second fetch.
		getNetWorkDate(request,
				new HttpRequestAsyncTask.OnCompleteListener<MentorActivitiesList>() {

					@Override
					public void onComplete(MentorActivitiesList result,
							String resultString) {
						dismissProgressDialog();
						if (null != result) {
							if (result.errCode == 0) {
								fillList(result);
							} else {
								// A server error and a null reply show the same toast and leave
								// the shown list unchanged.
								showToast("服务器忙,请稍后重试");
								LogUtil.log(result.msg);
							}
						} else {
							showToast("服务器忙,请稍后重试");
							LogUtil.log("空");
						}
					}
				});
	}

	/**
	 * Rebinds the view from the list returned by the delete reply. Like initView, it keeps only
	 * type 3 items; the list field is replaced so a later delete picks the row shown.
	 */
	private void fillList(MentorActivitiesList result) {
		response = result;
		initList();
		if (null == list || list.size() == 0) {
			lv.setVisibility(View.INVISIBLE);
			tv_no.setVisibility(View.VISIBLE);
		} else {
			lv.setVisibility(View.VISIBLE);
			tv_no.setVisibility(View.INVISIBLE);
			lv.setAdapter(new TicketsAdapter(context, list));
			lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent,
						View view, int position, long id) {
					showDelItemDialog(position);
					return false;
				}
			});
		}
	}

	private void initList() {
		// A new list is made on each call, so items never pile up across reloads; getList items
		// come before getLists items, each in server order.
		list = new ArrayList<MentorActivity>();
		List<MentorActivity> list1 = response.getList();
		List<MentorActivity> list2 = response.getLists();
		if (null != list1) {
			for (MentorActivity item : list1) {
				if (item.getType() == 3) {// 只要类型为3的门票
					list.add(item);
				}
			}
		}
		if (null != list2) {
			for (MentorActivity item : list2) {
				if (item.getType() == 3) {// 只要类型为3的门票
					list.add(item);
				}
			}
		}
	}

}
