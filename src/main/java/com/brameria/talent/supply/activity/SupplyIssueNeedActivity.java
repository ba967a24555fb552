/*
 * Lets the user publish a talent-scouting need: a title, content, trade, city and sex, plus up to
 * a grid of attached works. Works are kept in the shared static SupplyWorksCache. Pressing send
 * validates the form and fills params. Cached items of type 4, 5 or 6 already carry a URL, so
 * their path is used directly. The other items are uploaded one at a time through a chain of
 * callbacks, each appending its returned URL. doIssueNeed then posts the form with the
 * comma-joined URLs and matching type codes. The cache is cleared in onDestroy.
 */
package com.brameria.talent.supply.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.framework.bean.SubBaseResponse;
import com.brameria.talent.framework.network.HttpRequestAsyncTask;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.framework.network.ServerInterfaceDefinition;
import com.brameria.talent.login.bean.UserInfo;
import com.brameria.talent.me.view.MyGridView;
import com.brameria.talent.supply.SupplyCacheBean;
import com.brameria.talent.supply.SupplyWorksCache;
import com.brameria.talent.supply.adapter.SupplyWorkAdapter;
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
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布需求
 */
public class SupplyIssueNeedActivity extends BaseActivity
{
	private EditText etTitle;
	private EditText etAge;
	private EditText etContent;
	private EditText etName;
	private RadioGroup rg_sex;
	private RadioButton rb_boy;
	private RadioButton rb_girl;
	private Spinner sp_province;
	private Spinner sp_city;
	private Spinner sp_trade;
	private Button btnSend;
	private Button btnTrade;
	private AddressDao addressDao;

	/**
	 * Built when send is pressed and read later by doIssueNeed, which may run only after the last
	 * upload callback.
	 */
	private Map<String, String> params;
	private UserInfo userInfo;
	/**
	 * Stays 0 until a trade is picked, and IssueNeed treats 0 as "no trade chosen". The spinner
	 * and the dialog both store the 0-based position + 1.
	 */
	private int trade_id;
	/**
	 * Set only by the city spinner's listener, so IssueNeed refuses to send while no city has been
	 * selected.
	 */
	private String area;
	private static final String[] TYPE =
	{ "演员", "歌手", "主持人", "导演", "模特", "化妆", "编剧", "其他" };
	private MyGridView gv_add_works;
	private SupplyWorkAdapter adapter;
	/**
	 * Holds server type codes as ",a,b,...", parallel to urlBuffer; doIssueNeed drops the leading
	 * comma.
	 */
	private StringBuffer typeBuffer;
	private StringBuffer urlBuffer;
	/**
	 * Index into list of the file currently being uploaded; it is reset to 0 for every send.
	 */
	private int position;
	/**
	 * Cached items that still need uploading, i.e. any type other than 4, 5 or 6.
	 */
	private List<SupplyCacheBean> list;

	@Override
	public void setContentLayout()
	{
		setContentView(R.layout.act_supply_issue);
	}

	@Override
	public void dealLogicBeforeInitView()
	{
		addressDao = new AddressDao();
		findViewById(R.id.btn_go_back).setOnClickListener(this);
		init();
		etTitle = (EditText) findViewById(R.id.etTitle);
		etName = (EditText) findViewById(R.id.etName);
		etAge = (EditText) findViewById(R.id.etAge);
		etContent = (EditText) findViewById(R.id.etContent);
		rg_sex = (RadioGroup) findViewById(R.id.rg_sex);
		rb_boy = (RadioButton) findViewById(R.id.rb_boy);
		rb_girl = (RadioButton) findViewById(R.id.rb_girl);

		sp_province = (Spinner) findViewById(R.id.sp_province);
		sp_city = (Spinner) findViewById(R.id.sp_city);
		sp_trade = (Spinner) findViewById(R.id.sp_trade);
		btnSend = (Button) findViewById(R.id.btnSend);
		btnSend.setOnClickListener(this);
		btnTrade = (Button) findViewById(R.id.btn_trade);
		btnTrade.setOnClickListener(this);

		ArrayAdapter<String> tradeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, TYPE);
		tradeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_trade.setAdapter(tradeAdapter);
		sp_trade.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				trade_id = position + 1;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});
		// Queried once and kept final so the province listener can map a spinner position back to
		// its Province and look up its cities.
		final List<Province> queryProvice = addressDao.queryProvince();
		List<String> proList = new ArrayList<String>();
		for (Province pro : queryProvice)
		{
			proList.add(pro.getProName());
		}
		ArrayAdapter<String> provAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, proList);
		provAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_province.setAdapter(provAdapter);
		// Each province selection rebuilds the city adapter and listener, so area always comes
		// from the city list of the current province.
		sp_province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				List<City> queryCity = addressDao.queryCity(queryProvice.get(position).getProSort());
				final List<String> cityList = new ArrayList<String>();
				for (City city : queryCity)
				{
					cityList.add(city.getCityName());
				}
				ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(SupplyIssueNeedActivity.this, android.R.layout.simple_spinner_item, cityList);
				cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				sp_city.setAdapter(cityAdapter);
				sp_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
				{
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
					{
						area = cityList.get(position);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent)
					{
						area = "";
					}
				});
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});

		typeBuffer = new StringBuffer();
		urlBuffer = new StringBuffer();
	}

	@Override
	public void initView()
	{
		fillExist();
	}

	private void fillExist()
	{
		// Must be set before IssueNeed runs, since the request reads the user id from it.
		userInfo = softApplication.getUserInfo();
	}

	@Override
	public void onClickEvent(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_go_back:
			InputUtils.hideSoftKey(SupplyIssueNeedActivity.this);
			goback(0);
			break;
		case R.id.btnSend:
			IssueNeed();
			break;
		case R.id.btn_trade:
			selectTrade();
			break;
		default:
			break;
		}
	}

	private void selectTrade()
	{
		new AlertDialog.Builder(this).setTitle("选择行业").setItems(TYPE, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				trade_id = which + 1;
				btnTrade.setText(TYPE[which]);
			}
		}).show();
	}

	private void goback(int result)
	{
		setResult(result);
		finish();
	}

	@Override
	public void onBackPressed()
	{
		goback(0);
	}

	/**
	 * 发布需求
	 */
	private void IssueNeed()
	{
		// Checks run in order and only the first failure is toasted. Content may be empty, and the
		// name and age fields are not sent.
		String title = etTitle.getText().toString().trim();
		String content = etContent.getText().toString().trim();
		String sex = "";
		if (rb_boy.isChecked())
			sex = "男";
		else if (rb_girl.isChecked())
			sex = "女";

		if (TextUtils.isEmpty(title))
		{
			showToast("请输入探星的名字!");
		}
		else if (trade_id == 0)
		{
			showToast("请选择探星类别!");
		}
		else if (TextUtils.isEmpty(area))
		{
			showToast("请选择探星地点");
		}
		else if (TextUtils.isEmpty(sex))
		{
			showToast("请选择性别");
		}
		else
		{
			// A fresh map per send, so values from an earlier failed attempt do not linger.
			params = new HashMap<String, String>();
			params.put("user_id", userInfo.getUserid());
			params.put("title", title);
			params.put("content", content);
			params.put("area", area);
			params.put("trade_id", trade_id + "");
			params.put("sex", sex);

			// 重新提交时清掉上次的文件记录
			urlBuffer.setLength(0);
			typeBuffer.setLength(0);
			position = 0;

			HttpUtils http = new HttpUtils();
			RequestMaker requestMaker = RequestMaker.getInstance();
			RequestParams req = new RequestParams();
			showProgressDialog();
			List<SupplyCacheBean> beanList = SupplyWorksCache.beanList;
			if (beanList.size() != 0)
			{
				list = new ArrayList<SupplyCacheBean>();
				for (SupplyCacheBean supplyCacheBean : beanList)
				{
					// Items that already have URLs are mapped to server type codes: 4→1, 5→3, 6→2.
					// Everything else is queued for upload, and upload types map the same way:
					// 1→1, 2→3, 3→2.
					switch (supplyCacheBean.type)
					{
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
				// When every cached item already had a URL, the form is posted without any upload.
				if (list.size() == 0)
				{
					doIssueNeed();
				}
				else
				{
					uploadFile(http, requestMaker, req);
				}
			}
			else
			{
				doIssueNeed();
			}
		}
	}

	private void uploadFile(final HttpUtils utils, final RequestMaker maker, final RequestParams params)
	{
		// Uploads only list[position]; the success callback advances position and calls this
		// method again, so uploads run strictly one after another.
		final SupplyCacheBean supplyCacheBean = list.get(position);
		String lastPath = supplyCacheBean.path;
		RequestParams fileParams = new RequestParams();
		fileParams.addBodyParameter("image", new File(lastPath));
		// The server receives the file name as the text after the last '/' of the local path, e.g.
		// "/sdcard/a/b.jpg" gives "b.jpg".
		fileParams.addBodyParameter("imageFileName", lastPath.substring(lastPath.lastIndexOf("/") + 1));
		utils.send(HttpRequest.HttpMethod.POST, maker.getUploadHost(ServerInterfaceDefinition.OPT_UPLOAD_FILE), fileParams, new RequestCallBack<String>()
		{

			@Override
			public void onFailure(HttpException error, String msg)
			{
				// A failed upload stops the chain, so the form is not posted and the user must
				// press send again.
				dismissProgressDialog();
				showToast("文件上传失败!请检查您的网络!");
				LogUtil.log(msg);
				error.printStackTrace();
			}

			@Override
			public void onSuccess(ResponseInfo<String> info)
			{
				if (!StringUtil.isNullOrEmpty(info.result))
				{
					UpLoadFileParser parser = new UpLoadFileParser();
					UploadFileResponse parse = parser.parse(info.result);
					// The upload URL is appended after any direct URLs from IssueNeed, and the
					// type switch below keeps typeBuffer in the same order.
					urlBuffer.append("," + parse.url);
					switch (supplyCacheBean.type)
					{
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
					// Example: with 3 files, position 2 gives 3 - 2 == 1, so the form is posted;
					// positions 0 and 1 advance and upload the next file.
					if (list.size() - position == 1)
					{
						doIssueNeed();
					}
					else
					{
						position++;
						uploadFile(utils, maker, params);
					}
				}
			}
		});
	}

	/**
	 * 真正发布探星信息
	 */
	private void doIssueNeed()
	{
		String urls = "";
		String fileType = "";
		// Example: ",a,u" becomes "a,u" and ",1,1" becomes "1,1"; with no files both stay empty
		// strings.
		if (!StringUtil.isNullOrEmpty(urlBuffer.toString()))
			urls = urlBuffer.substring(1);
		if (!StringUtil.isNullOrEmpty(urlBuffer.toString()))
			fileType = typeBuffer.substring(1);
		Request req = RequestMaker.getInstance().getAddNeedSupplyReq(params, urls, fileType);
		getNetWorkDate(req, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>()
		{
			@Override
			public void onComplete(SubBaseResponse result, String resultString)
			{
				dismissProgressDialog();
				if (result != null)
				{
					// errCode 0 means success; result code 1001 tells the calling screen a need
					// was published.
					if (result.errCode == 0)
					{
						showToast("恭喜您的探星发布成功!");
						goback(1001);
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

	// --------------------------------添加图文-----------------------------------------
	private void init()
	{
		gv_add_works = (MyGridView) findViewById(R.id.gv_add_works);
		adapter = new SupplyWorkAdapter(SupplyIssueNeedActivity.this, 9);
		gv_add_works.setAdapter(adapter);
		gv_add_works.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The cell one past the last cached item is the add cell; it opens
				// UploadWorksActivity, which is expected to fill SupplyWorksCache.
				if (position == SupplyWorksCache.beanList.size())
				{
					Intent intent = new Intent(SupplyIssueNeedActivity.this, UploadWorksActivity.class);
					startActivityForResult(intent, 1);
				}
				else
				{
					showDeleteDialog(position);
				}
			}
		});
	}

	private void showDeleteDialog(final int position)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(SupplyIssueNeedActivity.this);
		builder.setTitle("提醒");
		builder.setMessage("确定删除这个文件吗?");
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Removes from the shared cache that both the adapter and IssueNeed read, so the
				// grid and the next send both drop the file.
				SupplyWorksCache.beanList.remove(position);
				adapter.notifyDataSetChanged();
				dialog.dismiss();
			}
		});
		builder.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Refreshes on any result, since UploadWorksActivity may have changed the shared cache.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy()
	{
		// The cache is static, so it is cleared here to keep works from showing up the next time
		// this screen opens.
		SupplyWorksCache.clearAll();
		super.onDestroy();
	}
}
