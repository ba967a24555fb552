/*
 * Edits an existing supply post. The detail passed in the intent fills the title, the content, the
 * trade spinner and a grid of attached files. The user can delete files, add new ones through
 * UploadWorksActivity, pick a province and city, and send. The grid and the upload step share
 * SupplyWorksCache.beanList, which fillData seeds from the detail and onDestroy clears. Sending
 * validates the form and builds params, then uploads each new local file in turn, appending its
 * URL and type to two comma-led buffers, and finally posts the edit; detail goes back to the
 * caller as the activity result.
 */
package com.brameria.talent.supply.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.framework.bean.SubBaseResponse;
import com.brameria.talent.framework.network.HttpRequestAsyncTask.OnCompleteListener;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.framework.network.ServerInterfaceDefinition;
import com.brameria.talent.me.view.MyGridView;
import com.brameria.talent.supply.SupplyCacheBean;
import com.brameria.talent.supply.SupplyWorksCache;
import com.brameria.talent.supply.adapter.SupplyWorkAdapter;
import com.brameria.talent.supply.bean.CommonFiles;
import com.brameria.talent.supply.bean.SupplyDetail;
import com.brameria.talent.supply.bean.UploadFileResponse;
import com.brameria.talent.supply.dao.AddressDao;
import com.brameria.talent.supply.dao.City;
import com.brameria.talent.supply.dao.Province;
import com.brameria.talent.supply.parser.UpLoadFileParser;
import com.brameria.talent.util.InputUtils;
import com.brameria.talent.util.LogUtil;
import com.brameria.talent.util.StringUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 编辑供给
 * 
 */
public class EditSupplyActivity extends BaseActivity {

	private EditText etTitle;
	private EditText etContent;

	private Spinner sp_trade;
	/**
	 * Index of the selected trade in TYPE, sent as trade_id; 0 is the placeholder entry and blocks
	 * sending.
	 */
	private int trade_id; // 行业类别
	/**
	 * Index 0 is a prompt entry; initSpinner matches detail.trade against these labels to
	 * preselect one.
	 */
	private static final String[] TYPE = {"选择行业","演员", "歌手", "主持人", "导演", "模特", "化妆", "编剧", "其他" };// 招聘类别

	private Spinner sp_province, sp_city;
	/**
	 * City name chosen in sp_city; it stays null until a city is selected, and editNeedDone treats
	 * null or empty as missing.
	 */
	private String area; // 地点

	/**
	 * Built by editNeedDone and read later by doEditDone, so it is set before any upload starts.
	 */
	private Map<String, String> params;

	private MyGridView gv_add_works;
	private SupplyWorkAdapter adapter;

	/**
	 * Comma-led lists filled during a send: each file appends ',url' and ',type' together, and
	 * doEditDone strips the leading comma from each.
	 */
	private StringBuffer urlBuffer = new StringBuffer();
	private StringBuffer typeBuffer = new StringBuffer();
	/**
	 * Files from beanList that still need uploading; editNeedDone fills it and uploadFile walks it
	 * by position.
	 */
	private ArrayList<SupplyCacheBean> list;
	/**
	 * Beans built from detail.files; editNeedDone removes these from beanList so files already
	 * stored are not sent again.
	 */
	private ArrayList<SupplyCacheBean> originalList;
	/**
	 * Index into list of the next file to upload; it is reset at the start of each send.
	 */
	private int position = 0;

	private AddressDao addressDao;
	/**
	 * The post being edited, read from the 'detail' extra; it is replaced by the server's copy
	 * after a successful edit and returned in goback.
	 */
	private SupplyDetail detail;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.layout_supply_edit);
	}

	@Override
	public void dealLogicBeforeInitView() {
		// initView and fillData read detail's fields, so it has to be set before they run.
		detail = (SupplyDetail) getIntent().getSerializableExtra("detail");
		addressDao = new AddressDao();
	}

	@Override
	public void initView() {
		findViewById(R.id.btn_go_back).setOnClickListener(this);
		findViewById(R.id.btnSend).setOnClickListener(this);
		etTitle = (EditText) findViewById(R.id.etTitle);
		etContent = (EditText) findViewById(R.id.etContent);

		etTitle.setText(detail.title);
		etContent.setText(detail.content);

		gv_add_works = (MyGridView) findViewById(R.id.gv_add_works);
		sp_province = (Spinner) findViewById(R.id.sp_province);
		sp_city = (Spinner) findViewById(R.id.sp_city);
		sp_trade = (Spinner) findViewById(R.id.sp_trade);

		// fillData creates adapter, which the image callbacks and onActivityResult rely on.
		fillData();

		initSpinner();
	}

	/**
	 * Turns each file of detail into a SupplyCacheBean carrying the server id and URL, and adds it
	 * to both originalList and the shared beanList. Server type 1 image, 2 video and 3 audio
	 * become grid types 4, 6 and 5. Video and audio get fixed placeholder bitmaps, while images
	 * load asynchronously; the null check on adapter covers a callback that arrives before the
	 * adapter exists.
	 */
	private void fillData() {
		List<CommonFiles> files = detail.files;
		originalList = new ArrayList<SupplyCacheBean>();
		for (CommonFiles commonFiles : files) {
			final SupplyCacheBean bean = new SupplyCacheBean();
			bean.id = commonFiles.id;
			bean.path = commonFiles.url;
			switch (commonFiles.type) {
			// Loads the image in the background and refreshes the grid when it arrives; if
			// loading fails, bmp is left null.
			case 1: // 图片
				ImageLoader.getInstance().loadImage(commonFiles.url,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								if (loadedImage != null) {
									bean.bmp = loadedImage;
								}
								if (adapter != null) {
									adapter.notifyDataSetChanged();
								}
							}
						});
				bean.type = 4;
				break;
			case 2: // 视频
				bean.bmp = SupplyWorksCache.decodeVideo(this);
				bean.type = 6;
				break;
			case 3: // 音频
				bean.bmp = SupplyWorksCache.decodeMusic(this);
				bean.type = 5;
				break;
			}
			originalList.add(bean);
			SupplyWorksCache.beanList.add(bean);
		}
		adapter = new SupplyWorkAdapter(this, 9);
		gv_add_works.setAdapter(adapter);
		gv_add_works.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The cell one past the last file, at index beanList.size(), acts as the add
				// button; any other cell offers deletion.
				if (position == SupplyWorksCache.beanList.size()) { // 点击加号
					Intent intent = new Intent(EditSupplyActivity.this,
							UploadWorksActivity.class);
					// The result data is ignored; onActivityResult only redraws the grid from
					// beanList.
					startActivityForResult(intent, 0);
				} else {
					showDeleteDialog(position);
				}
			}
		});
	}

	private void showDeleteDialog(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提醒");
		builder.setMessage("确认删除这个文件吗?删除操作不可恢复!");
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteSupplyFile(position);
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * A bean with id 0 has no server record, so it is only dropped from beanList. Otherwise the
	 * server delete runs first, and the bean leaves detail.files and beanList only when errCode is
	 * 0. bean is captured before the request, so the later removal targets that same object.
	 */
	private void deleteSupplyFile(final int position) {
		final SupplyCacheBean bean = SupplyWorksCache.beanList.get(position);
		if (bean.id == 0) {
			SupplyWorksCache.beanList.remove(bean);
			adapter.notifyDataSetChanged();
		} else {
			showProgressDialog();
			Map<String, String> params = new HashMap<String, String>();
			params.put("id", bean.id + "");
			Request request = RequestMaker.getInstance().deleteSupplyFiles(
					params);
			getNetWorkDate(request, new OnCompleteListener<SubBaseResponse>() {

				@Override
				public void onComplete(SubBaseResponse result,
						String resultString) {
					dismissProgressDialog();
					if (result != null) {
						if (result.errCode == 0) {
							showToast("删除成功!");
							detail.files.remove(position);
							SupplyWorksCache.beanList.remove(bean);
							adapter.notifyDataSetChanged();
						} else {
							showToast(result.msg);
						}
					} else {
						showToast(R.string.service_not_available);
					}
				}
			});
		}
	}

	/**
	 * Preselects the trade whose label equals detail.trade and falls back to index 0 when none
	 * matches; for example '歌手' gives 2. trade_id is set only through onItemSelected.
	 */
	private void initSpinner() {
	    String trade = detail.trade ;
	    int position = 0 ;
	    for(int i= 0; i < TYPE.length; i++){
	        if(TYPE[i].equals(trade)){
	            position = i ;
	            break ;
	        }
	    }
		ArrayAdapter<String> tradeAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, TYPE);
		tradeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_trade.setAdapter(tradeAdapter);
		sp_trade.setSelection(position);
		sp_trade.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				trade_id = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Provinces come from AddressDao. Selecting one rebuilds the city adapter from that
		// province's sort key, and choosing a city sets area.
		final List<Province> queryProvice = addressDao.queryProvince();
		List<String> proList = new ArrayList<String>();
		for (Province pro : queryProvice) {
			proList.add(pro.getProName());
		}
		ArrayAdapter<String> provAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, proList);
		provAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_province.setAdapter(provAdapter);
		sp_province.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// proList is built in the same order as queryProvice, so the spinner position maps
				// straight back to its Province.
				List<City> queryCity = addressDao.queryCity(queryProvice.get(
						position).getProSort());
				final List<String> cityList = new ArrayList<String>();
				for (City city : queryCity) {
					cityList.add(city.getCityName());
				}
				ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(
						EditSupplyActivity.this,
						android.R.layout.simple_spinner_item, cityList);
				cityAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				sp_city.setAdapter(cityAdapter);
				sp_city.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						area = cityList.get(position);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						// Clearing area makes editNeedDone refuse to send until a city is picked.
						area = "";
					}
				});
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_go_back:
			InputUtils.hideSoftKey(this);
			goback();
			break;
		case R.id.btnSend:
			editNeedDone();
			break;
		default:
			break;
		}

	}

	/**
	 * Checks title, area and trade in that order and shows only the first problem; content may be
	 * empty. After the checks pass, it resets position and both buffers so a repeated send starts
	 * clean.
	 */
	private void editNeedDone() {
		String title = etTitle.getText().toString().trim();
		String content = etContent.getText().toString().trim();
		if (StringUtil.isNullOrEmpty(title)) {
			showToast("请输入探星的名字!");
		} else if (StringUtil.isNullOrEmpty(area)) {
			showToast("请选择探星地点!");
		} else if (trade_id == 0) {
			showToast("请选择探星类别!");
		} else {
			params = new HashMap<String, String>();
			params.put("user_id", softApplication.getUserInfo().userid);
			params.put("title", title);
			params.put("content", content);
			params.put("area", area);
			params.put("trade_id", trade_id + "");
			params.put("id", detail.getId() + "");

			HttpUtils http = new HttpUtils();
			RequestMaker requestMaker = RequestMaker.getInstance();
			RequestParams req = new RequestParams();
			showProgressDialog();
			position = 0;
			urlBuffer.setLength(0);
			typeBuffer.setLength(0);
			// beanList is the shared cache, so removeAll also changes the grid's data; afterwards
			// it holds only the files added on this screen.
			List<SupplyCacheBean> beanList = SupplyWorksCache.beanList;
			beanList.removeAll(originalList);
			if (beanList.size() != 0) {
				list = new ArrayList<SupplyCacheBean>();

				for (SupplyCacheBean supplyCacheBean : beanList) {
					// Types 4, 5 and 6 already have a usable path and map to server types 1, 3 and
					// 2; any other type goes to list to be uploaded first. For example, one type-4
					// bean plus one type-1 bean give urlBuffer ',path' and typeBuffer ',1', and
					// list holds the type-1 bean.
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

				// With nothing to upload, the edit is posted at once; otherwise uploadFile chains
				// the uploads and posts at the end.
				if (list.size() == 0) {
					doEditDone();
				} else {
					uploadFile(http, requestMaker, req);
				}
			} else {
				doEditDone();
			}

		}
	}

	/**
	 * Uploads the files in list one at a time; each successful upload starts the next, and the
	 * last one calls doEditDone. A fresh params object is built on every call, so each request
	 * carries only the current file.
	 */
	private void uploadFile(final HttpUtils http,
			final RequestMaker requestMaker, final RequestParams req) {

		final SupplyCacheBean supplyCacheBean = list.get(position);
		String lastPath = supplyCacheBean.path;
		RequestParams fileReq = new RequestParams();
		// The file is sent under 'image', along with its name taken after the last slash; for
		// example '/sdcard/a/b.jpg' gives 'b.jpg'.
		fileReq.addBodyParameter("image", new File(lastPath));
		fileReq.addBodyParameter("imageFileName",
				lastPath.substring(lastPath.lastIndexOf("/") + 1));

		http.send(HttpMethod.POST,
				requestMaker
						.getUploadHost(ServerInterfaceDefinition.OPT_UPLOAD_FILE),
				fileReq, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// A failure ends the chain: the remaining files are not uploaded and the
						// edit is not posted.
						dismissProgressDialog();
						showToast("文件上传失败!请检查您的网络!");
						LogUtil.log(msg);
						error.printStackTrace();
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						if (!StringUtil.isNullOrEmpty(info.result)) {
							UploadFileResponse response = new UpLoadFileParser()
									.parse(info.result);

							// The URL returned by the server, not the local path, is what the edit
							// request lists.
							urlBuffer.append("," + response.url);
							// Local types 1, 2 and 3 map to server types 1, 3 and 2.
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
							}
							// list.size() - position == 1 means this was the last file; with 3
							// files, uploads run at positions 0, 1 and 2, and the third one posts
							// the edit.
							if (list.size() - position == 1) { // 上传完了
								doEditDone();
							} else {
								position++;
								uploadFile(http, requestMaker, req);
							}
						}
					}
				});
	}

	/**
	 * Drops the leading comma from each buffer, so ',u1,u2' becomes 'u1,u2', and sends params with
	 * the URL and type lists; empty buffers are sent as empty strings. On errCode 0 the server's
	 * SupplyDetail replaces detail, so goback returns the edited post.
	 */
	private void doEditDone() {
		String urls = "";
		String fileType = "";
		if (!StringUtil.isNullOrEmpty(urlBuffer.toString())) {
			urls = urlBuffer.substring(1);
		}
		if (!StringUtil.isNullOrEmpty(urlBuffer.toString())) {
			fileType = typeBuffer.substring(1);
		}
		Request request = RequestMaker.getInstance().getEditNeedSupplyReq(
				params, urls, fileType);
		getNetWorkDate(request, new OnCompleteListener<SupplyDetail>() {

			@Override
			public void onComplete(SupplyDetail result, String resultString) {
				dismissProgressDialog();
				if (result != null) {
					if (result.errCode == 0) {
						detail = result;
						showToast("恭喜您机会编辑成功!");
						goback();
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
	 * Always returns RESULT_OK with detail, whether or not an edit was saved; both the back key
	 * and the back button end here.
	 */
	private void goback() {
		Intent intent = new Intent();
		intent.putExtra("detail", detail);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		goback();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// beanList may have changed while the other activity ran, so the grid is redrawn whatever
		// the request or result code.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		// The cache lists are static and outlive this activity, so they are emptied here to keep
		// these files out of the next screen that uses them.
		SupplyWorksCache.clearAll();
		super.onDestroy();
	}

}
