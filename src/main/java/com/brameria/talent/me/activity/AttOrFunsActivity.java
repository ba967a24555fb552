/*
 * Shows one paged list of users: those followed (type "1") or followers (type "2"), either for the
 * signed-in user or for another user passed in the intent, as chosen by the int extra 0 to 3. init
 * builds the request parameters and getData sends them for the next page. fillData appends each
 * returned page to list and binds it to the list view. Long-pressing an entry opens a confirm
 * dialog, and confirming calls delAtt. On success, the response from delAtt replaces the list with
 * a fresh first page. The fields list, curPage and canGetMore are shared across these callbacks
 * and hold the paging state.
 */
package com.brameria.talent.me.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.application.SoftApplication;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.framework.network.HttpRequestAsyncTask;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.login.activity.LoginActivity;
import com.brameria.talent.me.adapter.FunsAdapter;
import com.brameria.talent.me.bean.AttFunList;
import com.brameria.talent.me.bean.AttOrFuns;
import com.brameria.talent.util.LogUtil;
import com.brameria.talent.widget.PullToUpdataListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttOrFunsActivity extends BaseActivity {
	/**
	 * Rows in this list view are handled as starting at position 1, which is why the long-click
	 * handler subtracts one before indexing list.
	 */
	private PullToUpdataListView lv_funs;
	private FunsAdapter adapter;
	private TextView tvTitle, tv_noData;
	/**
	 * Becomes false once a page returns fewer than 10 entries; after that, onMore shows a toast
	 * instead of calling init.
	 */
	private boolean canGetMore = true;
	private List<AttOrFuns> list = new ArrayList<AttOrFuns>();
	/**
	 * Holds the last page that was requested and answered. It starts at 0, so the first getData
	 * asks for page 1.
	 */
	private int curPage;
	private int extra;
	private String hisId, hisName;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.act_att_funs);
	}

	@Override
	public void initView() {
		lv_funs = (PullToUpdataListView) findViewById(R.id.lv_funs);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tv_noData = (TextView) findViewById(R.id.tv_noData);
		findViewById(R.id.btn_go_back).setOnClickListener(this);
		// getExtras() must not be null here, or this line throws a NullPointerException. hisId and
		// hisName are only read for extras 2 and 3.
		extra = getIntent().getExtras().getInt("extra");
		hisId = getIntent().getExtras().getString("by_user_id");
		hisName = getIntent().getExtras().getString("hisName");
		init();
	}

	private void init() {
		// With no signed-in user, LoginActivity is opened and nothing is loaded; this activity
		// stays underneath with an empty list.
		if (softApplication.getUserInfo() == null) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		} else {
			showProgressDialog();
			Map<String, String> params = new HashMap<String, String>();
			// An extra outside 0 to 3 matches no case, so the title is left unset and the request
			// carries only toPage.
			switch (extra) {
			case 0:// 关注的人
				tvTitle.setText("关注的人");
				params.put("by_user_id", softApplication.getUserInfo()
						.getUserid());
				params.put("type", "1");
				break;
			case 1:// 我的粉丝
				tvTitle.setText("我的粉丝");
				params.put("by_user_id", softApplication.getUserInfo()
						.getUserid());
				params.put("type", "2");
				break;
			case 2:// 他的关注
				tvTitle.setText(hisName + "的关注");
				params.put("by_user_id", hisId);
				params.put("type", "1");
				break;
			case 3:// 他的粉丝
				tvTitle.setText(hisName + "的粉丝");
				params.put("by_user_id", hisId);
				params.put("type", "2");
				break;
			}
			// onMore calls init again, so every load-more rebuilds these parameters and shows the
			// progress dialog. The page number comes from curPage alone: after the first load
			// curPage is 1, so the next call sends toPage=2.
			getData(params);
		}
	}

	/**
	 * Advances curPage before sending; a failed request steps it back, so the page is asked for
	 * again next time.
	 */
	private void getData(Map<String, String> params) {
		curPage++;
		params.put("toPage", curPage + "");
		Request request = RequestMaker.getInstance().getFunsListReq(params);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<AttFunList>() {

			@Override
			public void onComplete(AttFunList result, String resultString) {
				dismissProgressDialog();
				if (result != null && result.errCode == 0) {
					// A page shorter than 10 is taken as the last one. For example, a reply with 7
					// entries sets canGetMore to false, and the next onMore only shows a toast.
					if (result.getList().size() < 10) {
						canGetMore = false;
					}
					fillData(result);
				} else if (result == null) {
					curPage--;
					LogUtil.log("空");
				} else {
					curPage--;
					LogUtil.log(result.msg);
				}
			}
		});
	}

	private void fillData(AttFunList result) {
		// Pages are appended, never replaced, so list grows with each successful load until delAtt
		// clears it.
		list.addAll(result.getList());
		if (list.size() == 0) {
			tv_noData.setVisibility(View.VISIBLE);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		} else {
			tv_noData.setVisibility(View.INVISIBLE);
			if (adapter == null) {
				adapter = new FunsAdapter(mAct, list, extra);
				lv_funs.setAdapter(adapter);
			} else {
				adapter.setItemList(list);
				adapter.notifyDataSetChanged();
			}
			// Load-more stays off while less than one full page (10 items) is shown.
			if (list.size() < 10) {
				lv_funs.setMoreEnable(false);
			} else {
				lv_funs.setMoreEnable(true);
			}
			// The listeners are set again on every non-empty fill. onMoreComplete runs whether or
			// not a request was sent, so the footer is always reset.
			lv_funs.setOnMoreListener(new PullToUpdataListView.OnMoreListener() {

				@Override
				public void onMore() {
					if (canGetMore) {
						init();
					} else {
						showToast("没有更多数据");
					}
					lv_funs.onMoreComplete();
				}
			});
			lv_funs.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent,
						View view, int position, long id) {
					// Only entries whose getFans() is non-zero get the unfollow dialog. Position 1
					// maps to list index 0.
					if (list.get(position - 1).getFans() != 0) {
						showDelAttDialog(position - 1);
					}
					return true;
				}
			});
		}
	}

	private void showDelAttDialog(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提醒");
		builder.setMessage("确定取消关注吗?");
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				delAtt(position);
			}
		});
		builder.show();
	}

	private void delAtt(int position) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", SoftApplication.softApplication.getUserInfo()
				.getUserid());
		// The entry's getFans() value is what this request sends as by_user_id.
		params.put("by_user_id", list.get(position).getFans() + "");
		Request request = RequestMaker.getInstance().getCancelReq(params);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<AttFunList>() {

			@Override
			public void onComplete(AttFunList result, String resultString) {
				if (result != null && result.errCode == 0) {
					// On success the response body is used as the new first page. curPage goes
					// back to 1, so the next load-more asks for page 2.
					curPage = 1;
					// For example, a reply with 12 entries leaves load-more allowed, while one
					// with 9 turns it off.
					canGetMore = result.getList().size() >= 10;
					list.clear();
					fillData(result);
					showToast("取消关注成功");
				} else if (result == null) {
					LogUtil.log("空");
					showToast("失败,请检查网络");
				} else {
					LogUtil.log(result.msg);
					showToast("失败,请检查网络");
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

		default:
			break;
		}
	}

}
