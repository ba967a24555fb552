/*
 * Collects a manifesto and a set of works, then sends a participation request for the demand
 * passed in as "demandId". Works are read from the static SupplyWorksCache.beanList, which the
 * grid shows and lets the user add to or delete from. On submit, works of type 4, 5 or 6 are added
 * by their existing path without uploading, and all other works are uploaded one at a time; each
 * successful upload appends the returned URL before the next upload starts. After the last upload,
 * or at once if none was needed, doIssueTake sends the comma-joined URL and type lists together
 * with the params map built in complete(). If there are no works at all, a confirm dialog lets the
 * user send the request with empty lists instead.
 */
package com.brameria.talent.supply.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.framework.bean.SubBaseResponse;
import com.brameria.talent.framework.network.HttpRequestAsyncTask;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.framework.network.ServerInterfaceDefinition;
import com.brameria.talent.supply.SupplyCacheBean;
import com.brameria.talent.supply.SupplyWorksCache;
import com.brameria.talent.supply.adapter.SupplyWorkAdapter;
import com.brameria.talent.supply.bean.UploadFileResponse;
import com.brameria.talent.supply.parser.UpLoadFileParser;
import com.brameria.talent.util.InputUtils;
import com.brameria.talent.util.LogUtil;
import com.brameria.talent.util.StringUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TakePartInSupplyActivity extends BaseActivity {
	private EditText et_manifesto;
	private GridView gv_add_works;
	private SupplyWorkAdapter adapter;
	private int demandId;
	/**
	 * Both buffers hold comma-prefixed entries, each appended as ",value"; the request builders
	 * strip the first character.
	 */
	private StringBuffer urlBuffer;
	private StringBuffer typeBuffer;
	/**
	 * Built by complete() and read later by doIssueTake and takePartIn, so neither can run before
	 * complete() has filled it.
	 */
	private Map<String, String> params;
	/**
	 * Works still to be uploaded; position is the index of the upload currently in flight.
	 */
	private ArrayList<SupplyCacheBean> list;
	private int position;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.layout_supply_take);
	}

	@Override
	public void initView() {
		// Gives -1 when the extra is absent; the value is sent unchanged as the "id" parameter.
		demandId = getIntent().getIntExtra("demandId", -1);
		et_manifesto = (EditText) findViewById(R.id.et_manifesto);
		gv_add_works = (GridView) findViewById(R.id.gv_add_works);
		findViewById(R.id.btn_go_back).setOnClickListener(this);
		findViewById(R.id.btn_complete).setOnClickListener(this);
		urlBuffer = new StringBuffer();
		typeBuffer = new StringBuffer();
		init();
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_go_back:
			InputUtils.hideSoftKey(TakePartInSupplyActivity.this);
			finish();
			break;
		case R.id.btn_complete:
			complete();
			break;
		default:
			break;
		}
	}

	private void complete() {
		String manifesto = et_manifesto.getText().toString().trim();
		// After trimming, a blank manifesto stops here with a toast and nothing is sent.
		if (StringUtil.isNullOrEmpty(manifesto)) {
			showToast("请您输入机会宣言!");
		} else {
			params = new HashMap<String, String>();
			params.put("id", new StringBuilder(String.valueOf(demandId))
					.toString());
			params.put("user_id", softApplication.getUserInfo().userid);
			params.put("manifesto", manifesto);

			HttpUtils http = new HttpUtils();
			RequestMaker requestMaker = RequestMaker.getInstance();
			RequestParams req = new RequestParams();

			List<SupplyCacheBean> beanList = SupplyWorksCache.beanList;
			// With no works, the user confirms before submitting. No progress dialog is shown on
			// this path, which is why takePartIn never dismisses one.
			if (beanList.size() == 0) {
				showMakeSureDialog();
			} else {
				showProgressDialog();
				// start over so a repeated submit does not duplicate entries
				urlBuffer.setLength(0);
				typeBuffer.setLength(0);
				position = 0;
				list = new ArrayList<SupplyCacheBean>();
				for (SupplyCacheBean supplyCacheBean : beanList) {
					// Types 4, 5 and 6 become type codes 1, 3 and 2 and are added by path without
					// uploading. For example, a type-5 work with path p adds ",p" and ",3". Every
					// other type is queued in list for upload.
					switch (supplyCacheBean.type) {
					case 4:
						urlBuffer.append("," + supplyCacheBean.path);
						typeBuffer.append(",1");
						break;
					case 5:
						urlBuffer.append("," + supplyCacheBean.path);
						typeBuffer.append(",3");
						break;
					case 6:
						urlBuffer.append("," + supplyCacheBean.path);
						typeBuffer.append(",2");
						break;
					default:
						list.add(supplyCacheBean);
						break;
					}
				}
				// Nothing needs uploading, so the request goes out with the entries built above.
				if (list.size() == 0) {
					doIssueTake();
				} else {
					uploadFile(http, requestMaker, req);
				}
			}
		}
	}

	/**
	 * 文件上传
	 */
	private void uploadFile(final HttpUtils http,
			final RequestMaker requestMaker, final RequestParams req) {
		// The callback calls this method again for the next index, so uploads run strictly one
		// after another and never in parallel.
		final SupplyCacheBean supplyCacheBean = list.get(position);
		String lastPath = supplyCacheBean.path;
		// A fresh RequestParams is built on every call, so each request carries only the current
		// file.
		RequestParams fileReq = new RequestParams();
		// The file goes in the "image" part, and its bare name goes with it, e.g. "/a/b/c.jpg" is
		// sent as "c.jpg".
		fileReq.addBodyParameter("image", new File(lastPath));
		fileReq.addBodyParameter("imageFileName",
				lastPath.substring(lastPath.lastIndexOf("/") + 1));

		http.send(HttpRequest.HttpMethod.POST,
				requestMaker
						.getUploadHost(ServerInterfaceDefinition.OPT_UPLOAD_FILE),
				fileReq, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						// A failure ends the chain and no request is sent. The next submit resets
						// the buffers and starts again from the first work.
						TakePartInSupplyActivity.this.dismissProgressDialog();
						showToast("文件上传失败!请检查您的网络!");
						LogUtil.log(msg);
						error.printStackTrace();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (!StringUtil.isNullOrEmpty(responseInfo.result)) {
							UpLoadFileParser parser = new UpLoadFileParser();
							UploadFileResponse response = parser
									.parse(responseInfo.result);
							urlBuffer.append("," + response.url);
							// Upload types 1, 2 and 3 map to the same codes (1, 3, 2) as types 4,
							// 5 and 6 above. Any other type still adds a URL but no type code.
							switch (supplyCacheBean.type) {
							case 1:
								typeBuffer.append(",1");
								break;
							case 2:
								typeBuffer.append(",3");
								break;
							case 3:
								typeBuffer.append(",2");
								break;
							default:
								break;
							}
							// Checks for the last upload. With three uploads, position runs 0, 1,
							// 2; at 2, 3 - 2 == 1, so the request is sent instead of another
							// upload.
							if (list.size() - position == 1) {
								doIssueTake();
							} else {
								position++;
								uploadFile(http, requestMaker, req);
							}
						}
					}
				});
	}

	/**
	 * 提交参与信息
	 */
	private void doIssueTake() {
		// substring(1) drops the leading comma, so ",u1,u2" becomes "u1,u2". The URL buffer is
		// non-empty here because at least one work was added or uploaded.
		Request request = RequestMaker.getInstance().getParticipateReq(params,
				urlBuffer.substring(1), typeBuffer.substring(1));
		getNetWorkDate(request,
				new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {
					@Override
					public void onComplete(SubBaseResponse result,
							String resultStr) {
						// Closes the progress dialog that complete() opened before the uploads.
						TakePartInSupplyActivity.this.dismissProgressDialog();
						if (result != null) {
							if (result.errCode == 0) {
								showToast("恭喜您,参与成功");
								finish();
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
	 * 确定对话框
	 */
	private void showMakeSureDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				TakePartInSupplyActivity.this);
		builder.setTitle("提醒");
		builder.setMessage("确定不上传任何作品吗?" + "上传作品能使您获得更多关注和机会!");
		builder.setNegativeButton("直接参与", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				takePartIn();
			}
		});
		builder.setPositiveButton("返回添加", null);
		builder.show();
	}

	/**
	 * 直接参与
	 */
	private void takePartIn() {
		// Empty strings for both lists mean no works are attached.
		Request request = RequestMaker.getInstance().getParticipateReq(params,
				"", "");
		getNetWorkDate(request,
				new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {
					@Override
					public void onComplete(SubBaseResponse result,
							String resultStr) {
						if (result != null) {
							if (result.errCode == 0) {
								showToast("恭喜您,参与成功");
								finish();
							} else {
								showToast(result.msg);
							}
						} else {
							showToast(R.string.service_not_available);
						}
					}
				});
	}

	private void init() {
		gv_add_works = (GridView) findViewById(R.id.gv_add_works);
		adapter = new SupplyWorkAdapter(TakePartInSupplyActivity.this, 9);
		gv_add_works.setAdapter(adapter);
		gv_add_works.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// The cell just past the last cached work opens UploadWorksActivity to add one.
				// Any other cell offers to delete that work. The position parameter here is the
				// grid index, not the upload field of the same name.
				if (position == SupplyWorksCache.beanList.size()) {
					Intent intent = new Intent(TakePartInSupplyActivity.this,
							UploadWorksActivity.class);
					startActivityForResult(intent, 1);
				} else {
					showDeleteDialog(position);
				}
			}
		});
	}

	private void showDeleteDialog(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				TakePartInSupplyActivity.this);
		builder.setTitle("提醒");
		builder.setMessage("确定删除这个文件吗?");
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Removes the work from the shared static list, and notifying the adapter redraws
				// the grid from it.
				SupplyWorksCache.beanList.remove(position);
				adapter.notifyDataSetChanged();
				dialog.dismiss();
			}
		});
		builder.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Refreshes for every request and result code, so the grid matches whatever
		// SupplyWorksCache now holds.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		// Empties the static cache so the next opening of this screen starts with no works.
		SupplyWorksCache.clearAll();
		super.onDestroy();
	}
}
