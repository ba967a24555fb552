/*
 * Builds and submits a form that publishes a post either seeking (type 1) or offering (type 2) an
 * opportunity, with the mode taken from the "type" intent extra in fillExist.
 * dealLogicBeforeInitView binds the views and fills the trade, province and city spinners; area is
 * taken from the chosen city. Media picked in other screens comes back through onActivityResult,
 * which sets flag, fileType, path and urls, while chosen photos live in the shared static Bimp.drr
 * list. The send button runs IssueNeed or IssueGive; each validates the form and then posts a
 * multipart upload or a URL-based request. Bimp and the FileUtils temp folder are cleared after
 * successful local uploads and in onDestroy.
 */
package com.brameria.talent.supply.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.framework.bean.SubBaseResponse;
import com.brameria.talent.framework.network.HttpRequestAsyncTask.OnCompleteListener;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.framework.network.ServerInterfaceDefinition;
import com.brameria.talent.login.bean.UserInfo;
import com.brameria.talent.me.view.MyGridView;
import com.brameria.talent.select.Bimp;
import com.brameria.talent.select.FileUtils;
import com.brameria.talent.select.GridAdapter;
import com.brameria.talent.select.PhotoActivity;
import com.brameria.talent.select.TestPicActivity;
import com.brameria.talent.supply.adapter.DialogAdapter;
import com.brameria.talent.supply.bean.SupplyDetail;
import com.brameria.talent.supply.dao.AddressDao;
import com.brameria.talent.supply.dao.City;
import com.brameria.talent.supply.dao.Province;
import com.brameria.talent.supply.parser.SupplyDetailParser;
import com.brameria.talent.supply.parser.SupplyGiveParser;
import com.brameria.talent.util.DensityUtil;
import com.brameria.talent.util.InputUtils;
import com.brameria.talent.util.LogUtil;
import com.brameria.talent.util.NetBitmapCache;
import com.brameria.talent.util.StringUtil;
import com.brameria.talent.widget.CustomDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SupplyIssueActivity extends BaseActivity {

	/**
	 * Labels for the trade spinner. Index 0 is a placeholder prompt, so trade_id 0 means nothing
	 * was chosen and both publish methods reject it; any other position is sent unchanged as
	 * trade_id.
	 */
	private static final String[] TYPE={"选择行业","演员","歌手","主持人","导演","模特","化妆","编剧","其他"};
	private TextView tv_title;
	//发布类型：1求机会，2给机会
	private int type;
	//所在地
	private String area;
	//上传文件类型：1图片，2视频，3音乐
	private int flag;
	/**
	 * Set in onActivityResult to 1 for locally picked media (result codes 1–3) and 2 for network
	 * media (4–6), and sent as the "type" parameter; it stays 0 if nothing was picked.
	 */
	private int fileType;
	// 文件路径
	private String path = "";
	
	private EditText etEndTime;
	private EditText etStartTime;
	private LinearLayout llEndTime;
	private LinearLayout llStartTime;
	private LinearLayout llSex;
	private Spinner sp_province;
	private Spinner sp_city;
	private EditText etName;
	private EditText etAge;
	private EditText etTitle;
	private EditText etContent;
	private LinearLayout ll_container;
	/**
	 * Network media addresses. An empty list sends IssueNeed down the local multipart upload, and
	 * a non-empty one sends it down the URL request.
	 */
	private List<String> urls ;
	/**
	 * Filled only by result code 4, index-aligned with urls, so thumbnail i shows the bitmap for
	 * urls.get(i).
	 */
	private List<Bitmap> bitmaps ;
	private RadioGroup rg_sex;
	private RadioButton rb_boy,rb_girl;
	@Override
	public void setContentLayout() {
		setContentView(R.layout.act_supply_issue);
	}
	
	// 选图时候的界面数据
	private MyGridView gv_select_image;
	private GridAdapter gridAdapter;
	private Button btnUpload ;
	private Button btnSend;
	private TextView tv_notice;
	private AddressDao addressDao;
	private UserInfo userInfo;
	private Spinner sp_trade;
	private int trade_id;
	
	@Override
	public void dealLogicBeforeInitView() {
		// The DAO has to exist before the province query below. init() binds the photo grid before
		// the other views are looked up.
		addressDao = new AddressDao();
		init();
		findViewById(R.id.btn_go_back).setOnClickListener(this);
		tv_title = (TextView)findViewById(R.id.tv_title);
		etTitle = (EditText)findViewById(R.id.etTitle);
		etName = (EditText)findViewById(R.id.etName);
		etAge = (EditText)findViewById(R.id.etAge);
		etContent = (EditText)findViewById(R.id.etContent);
		llSex = (LinearLayout)findViewById(R.id.llSex);
		llStartTime = (LinearLayout)findViewById(R.id.llStartTime);
		llEndTime = (LinearLayout)findViewById(R.id.llEndTime);
		ll_container = (LinearLayout)findViewById(R.id.ll_container);
		rg_sex = (RadioGroup)findViewById(R.id.rg_sex);
		rb_boy = (RadioButton)findViewById(R.id.rb_boy);
		rb_girl = (RadioButton)findViewById(R.id.rb_girl);
		etStartTime = (EditText)findViewById(R.id.etStartTime);
		etEndTime = (EditText)findViewById(R.id.etEndTime);
		etStartTime.setOnClickListener(this);
		etEndTime.setOnClickListener(this);
		sp_province = (Spinner)findViewById(R.id.sp_province);
		sp_city = (Spinner)findViewById(R.id.sp_city);
		sp_trade = (Spinner)findViewById(R.id.sp_trade);
		btnSend = (Button)findViewById(R.id.btnSend);
		btnSend.setOnClickListener(this);
		btnUpload = (Button)findViewById(R.id.btnUpload);
		tv_notice = (TextView)findViewById(R.id.tv_notice);
		btnUpload.setOnClickListener(this);
		
		ArrayAdapter<String> tradeAdapter=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,TYPE);
		tradeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_trade.setAdapter(tradeAdapter);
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
		// Kept final so the province listener can map a selected position back to its Province and
		// query cities by getProSort; proList is built in the same order, so indexes match.
		final List<Province> queryProvice = addressDao.queryProvince();
		List<String> proList = new ArrayList<String>();
		for (Province pro : queryProvice) {
			proList.add(pro.getProName());
		}
		ArrayAdapter<String> provAdapter=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,proList);
		provAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_province.setAdapter(provAdapter);
		sp_province.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Every province selection replaces the city adapter and its listener, so area
				// always comes from the current province's cities. onNothingSelected resets area
				// to "", which the publish checks then reject.
				List<City> queryCity = addressDao.queryCity(queryProvice.get(position).getProSort());
				final List<String> cityList = new ArrayList<String>();
				for (City city : queryCity) {
					cityList.add(city.getCityName());
				}
				ArrayAdapter<String> cityAdapter=new ArrayAdapter<String>(SupplyIssueActivity.this, android.R.layout.simple_spinner_item,cityList);
				cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				sp_city.setAdapter(cityAdapter);
				sp_city.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						area = cityList.get(position);
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						area = "";
					}
				});
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		// Created here because onActivityResult clears urls on every return, so both lists must
		// exist before any picker result arrives.
		urls = new ArrayList<String>();
		bitmaps = new ArrayList<Bitmap>();
	}

	@Override
	public void initView() {
		fillExist();
	}

	private void fillExist() {
		// 读取发布类型
		type = getIntent().getExtras().getInt("type",1);
		tv_title.setText(type==1?"求机会":"给机会");
		//求机会,隐藏时间选择
		if (type==1) {
			llStartTime.setVisibility(View.GONE);
			llEndTime.setVisibility(View.GONE);
			findViewById(R.id.gv_select_image).setVisibility(View.GONE);
			btnUpload.setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.gv_select_image).setVisibility(View.VISIBLE);
			btnUpload.setVisibility(View.GONE);
			etName.setHint("请输入代表方");
			findViewById(R.id.etAge).setVisibility(View.GONE);
			llSex.setVisibility(View.GONE);
		}
		// userInfo supplies user_id to both requests, so it has to be set before send is pressed.
		userInfo = softApplication.getUserInfo();
		
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_go_back:
			InputUtils.hideSoftKey(this);
			finish();
			break;
		case R.id.btnSend:
			if (type==1) {
				//求机会
				IssueNeed();
			}else{
				//给机会
				IssueGive();
			}
			break;
		case R.id.etStartTime:
			showDatePickDialog(etStartTime);
			break;
		case R.id.etEndTime:
			showDatePickDialog(etEndTime);
			break;
		default:
			break;
		}
	}
	/**
	 * current_* is captured each time a date dialog opens, and start_* and end_* stay 0 until a
	 * date is picked. IssueGive compares these triples field by field.
	 */
	private int current_year,current_month,current_day;
	private int start_year,start_month,start_day;
	private int end_year,end_month,end_day;
	//日期
		private void showDatePickDialog(final EditText etTime){
			// The dialog opens on today's date, which is also recorded as the lower bound that
			// IssueGive checks the start date against.
			Calendar calendar = Calendar.getInstance();
			current_year = calendar.get(Calendar.YEAR);
			current_month = calendar.get(Calendar.MONTH);
			current_day = calendar.get(Calendar.DAY_OF_MONTH);
			DatePickerDialog dialog = new DatePickerDialog(mAct, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {
					// Reference comparison picks which triple to store, so one listener serves
					// both date fields.
					if(etTime==etStartTime){
						start_year = year;
						start_month = monthOfYear;
						start_day = dayOfMonth;
					}else{
						end_year = year;
						end_month = monthOfYear;
						end_day = dayOfMonth;
					}
					etTime.setVisibility(View.VISIBLE);
					// monthOfYear is zero-based, hence +1; for example, monthOfYear 2 and day 5
					// are shown as "-03-05".
					etTime.setText(year+"-"+addZero((monthOfYear+1))+"-"+addZero(dayOfMonth));
				}
			}, current_year, current_month, current_day);
			dialog.show();
		}
		
		/**
		 * 月份和日期前缀0
		 * @param i
		 * @return
		 */
		private String addZero(int i){
			// Values 1–9 get a leading zero (7 gives "07"); 0, negatives and values of 10 or more
			// are returned unpadded (12 gives "12").
			String str;
			if(i>0&&i<10){
				str = "0"+i;
			}else{
				str = i+"";
			}
			return str;
		}

	//发布求机会
	private void IssueNeed(){
		String title = etTitle.getText().toString().trim();
		String content = etContent.getText().toString().trim();
		String age = etAge.getText().toString().trim();
		// Checks run in order and only the first failure is reported; nothing is sent until title,
		// content, trade and area are all present.
		if (TextUtils.isEmpty(title)) {
			showToast("请输入标题!");
		}else if (TextUtils.isEmpty(content)) {
			showToast("请输入内容!");
		}else if(trade_id==0){
			showToast("请选择所求行业");
		}else if(TextUtils.isEmpty(area)){
			showToast("请输入所求区域");
		}else{
			Map<String, String> params = new HashMap<String, String>();
			params.put("user_id", userInfo.getUserid());
			params.put("title", title);
			params.put("content", content);
			params.put("area", area);
			params.put("trade_id", trade_id+"");
			params.put("type",fileType+"");
			
			HttpUtils http = new HttpUtils();
			RequestMaker requestMaker = RequestMaker.getInstance();
			// With no network URLs, the chosen local files are uploaded as multipart through
			// HttpUtils. Otherwise the URLs are sent in a request built by
			// getAddNeedSupplyReqForNet.
			if (urls==null||urls.size()==0) {
				// 调用本地方式,构造params参数
				RequestParams file_params = null;
				// flag 1 sends every selected photo, and flags 2 and 3 send the single file in
				// path. Any other value, including the default 0, leaves file_params null.
				switch (flag) {
				case 1:
					List<String> drr = new ArrayList<String>();
					for (int i = 0; i < Bimp.drr.size(); i++) {
						// Each selected path is reduced to its base name and pointed at the .jpeg
						// of that name under FileUtils.SDPATH, so "/a/b/pic.png" becomes
						// SDPATH+"pic.jpeg". Each path needs a dot after its last slash, or
						// substring throws.
						String Str = Bimp.drr.get(i).substring(
								Bimp.drr.get(i).lastIndexOf("/") + 1,
								Bimp.drr.get(i).lastIndexOf("."));
						drr.add(FileUtils.SDPATH + Str + ".jpeg");
					}
					if (drr.size()!=0) {
						file_params = requestMaker.getMoreFileParams(params, drr, 1);
						for (int i = 0; i < drr.size(); i++) {
							// Every file goes under the same "image" key, giving one multipart
							// part per photo.
							file_params.addBodyParameter("image", new File(drr.get(i)));
						}
					}
					break;
				case 2:
					if (!StringUtil.isNullOrEmpty(path)) {
					file_params = requestMaker.getOneFileParams(params);
					file_params.addBodyParameter("image", new File(path));
					file_params.addBodyParameter("fileType", "2");
					// The file name sent is the text after the last slash of path.
					file_params.addBodyParameter("imageFileName",path.substring(path.lastIndexOf("/")+1));
					}
					break;
				case 3:
					if (!StringUtil.isNullOrEmpty(path)) {
					file_params = requestMaker.getOneFileParams(params);
					file_params.addBodyParameter("image", new File(path));
					file_params.addBodyParameter("fileType", "3");
					file_params.addBodyParameter("imageFileName",path.substring(path.lastIndexOf("/")+1));
					}
					break;
				}
				// Null here means the chosen mode had nothing to attach, so no request is sent.
				if (file_params==null) {
					showToast("请上传展示内容!");
					return;
				}
				http.send(HttpMethod.POST, 
						requestMaker.getUploadHost(ServerInterfaceDefinition.OPT_ADD_NEEDSUPPLY), 
						file_params, 
						new RequestCallBack<String>() {
							@Override
							public void onStart() {
								showProgressDialog();
							}
							@Override
							public void onLoading(long total, long current, boolean isUploading) {
								// The zero guard avoids dividing by zero. current/total is integer
								// division, so it logs 0 until the upload finishes.
								if (total!=0) {
									LogUtil.log(current/total+"进度.");
								}
							}
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								dismissProgressDialog();
								if (!StringUtil.isNullOrEmpty(responseInfo.result)) {
									SupplyDetailParser parser = new SupplyDetailParser();
									SupplyDetail supplyDetail = parser.parse(responseInfo.result);
									// On errCode 0 the temp folder and the shared photo selection
									// are cleared, and result 1 tells the caller that a post was
									// added.
									if (supplyDetail.errCode==0) {
										FileUtils.deleteDir();
										Bimp.clearAll();
										showToast("机会发布成功!");
										setResult(1);
										finish();
									}else {
										showToast(supplyDetail.msg);
									}
								} else {
									showToast(R.string.service_not_available);
								}
							}
							@Override
							public void onFailure(HttpException error, String msg) {
								dismissProgressDialog();
								showToast("文件上传失败");
								LogUtil.log(msg);
								error.printStackTrace();
							}
						});
			}
			else {
				//网络文件方式
				showProgressDialog();
				// The URL path shows the progress dialog itself and leaves the temp files in
				// place; the callback only reports the outcome.
				Request request = RequestMaker.getInstance().getAddNeedSupplyReqForNet(params, urls, flag);
				getNetWorkDate(request, new OnCompleteListener<SubBaseResponse>() {
					@Override
					public void onComplete(SubBaseResponse result, String resultStr) {
						dismissProgressDialog();
						if (result!=null) {
							if (result.errCode==0) {
								showToast("机会发布成功!");
								setResult(1);
								finish();
							}else {
								showToast(result.msg);
							}
						}else {
							showToast(R.string.service_not_available);
						}
					}
				});
			}
		}
	}
//	给机会
	private void IssueGive(){
		// The start date must not be before the day the date dialog was last opened. Year, then
		// month, then day are compared, and equality passes on to the next field. If no dialog was
		// ever opened, all values are 0, this passes, and the empty-start check below catches it.
		if(current_year>start_year){
			showToast("请选择正确的起始时间!");
			return;
		}else if(current_year>=start_year){
			if(current_month>start_month){
				showToast("请选择正确的起始时间!");
				return;
			}else if(current_month>=start_month){
				if (current_day>start_day) {
					showToast("请选择正确的起始时间!");
					return;
				}
			}
		}
		// end_year 0 means no end date was picked, so the check is skipped; otherwise the end must
		// not fall before the start, compared the same way.
		if(end_year!=0){
			//判断结束时间有效性
			if(start_year>end_year){
				showToast("请选择正确的结束时间!");
				return;
			}else if(start_year>=end_year){
				if(start_month>end_month){
					showToast("请选择正确的结束时间!");
					return;
				}else if(start_month>=end_month){
					if (start_day>end_day) {
						showToast("请选择正确的结束时间!");
						return;
					}
				}
			}
		}
		String title = etTitle.getText().toString().trim();
		String org = etName.getText().toString().trim();
		String content = etContent.getText().toString().trim();
		String startTime = etStartTime.getText().toString();
		String endTime = etEndTime.getText().toString();
		if (TextUtils.isEmpty(title)) {
			showToast("请输入标题!");
		}else if (TextUtils.isEmpty(org)) {
			showToast("请输入代表方!");
		}else if (TextUtils.isEmpty(content)) {
			showToast("请输入内容!");
		}else if(trade_id==0){
			showToast("请选择所求行业");
		}
		else if(!TextUtils.isEmpty(startTime)){
			if(TextUtils.isEmpty(endTime)){
				endTime = "";
			}else if(TextUtils.isEmpty(area)){
				showToast("请输入所求区域");
				return;
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("user_id", userInfo.getUserid());
			params.put("title", title);
			params.put("org", org);
			params.put("content", content);
			params.put("area", area);
			params.put("trade_id", trade_id+"");
			// Sent as one string, start and end joined by "~".
			params.put("time", startTime+"~"+endTime);
			params.put("type",fileType+"");
			// Offering mode takes its images only from the shared Bimp.drr selection, rebuilt as
			// SDPATH .jpeg paths as in IssueNeed, and needs at least one.
			List<String> drr = new ArrayList<String>();
			for (int i = 0; i < Bimp.drr.size(); i++) {
				String Str = Bimp.drr.get(i).substring(
						Bimp.drr.get(i).lastIndexOf("/") + 1,
						Bimp.drr.get(i).lastIndexOf("."));
				drr.add(FileUtils.SDPATH + Str + ".jpeg");
			}
			if (drr.size()==0) {
				showToast("请上传图片!");
				return;
			}
			HttpUtils http = new HttpUtils();
			RequestMaker requestMaker = RequestMaker.getInstance();
			RequestParams net_params = requestMaker.getMoreFileParams(params, drr, 1);
			for (int i = 0; i < drr.size(); i++) {
				net_params.addBodyParameter("image", new File(drr.get(i)));
			}
			http.send(HttpMethod.POST
					, requestMaker.getUploadHost(ServerInterfaceDefinition.OPT_ADD_GIVESUPPLY)
					, net_params
					, new RequestCallBack<String>() {
						@Override
						public void onStart() {
							showProgressDialog();
						}
						@Override
						public void onLoading(long total, long current, boolean isUploading) {
						}
						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo) {
							dismissProgressDialog();
							if (!StringUtil.isNullOrEmpty(responseInfo.result)) {
								SupplyGiveParser parser = new SupplyGiveParser();
								SubBaseResponse result = parser.parse(responseInfo.result);
								// errCode 1 means the post was stored but needs audit files. The
								// new post id is passed on so UploadAuditActivity can attach them,
								// and the photo selection is cleared before leaving.
								if (result.errCode==0) {
									showToast("恭喜您,机会发布成功!");
									FileUtils.deleteDir();
									Bimp.clearAll();
									finish();
								}else if(result.errCode==1){
									//审核上传
									showToast("机会已进入后台,请先上传审核文件!");
									//跳转上传审核文件
									Intent intent = new Intent(SupplyIssueActivity.this, UploadAuditActivity.class);
									Bimp.clearAll();
									intent.putExtra("id", result.getId());
									startActivity(intent);
									finish();
								}else {
									showToast(result.msg);
								}
							}else {
								showToast("发布失败,请检查网络");
							}
						}
						@Override
						public void onFailure(HttpException error, String msg) {
							dismissProgressDialog();
							showToast("发布失败,请联系客服!");
							LogUtil.log(msg);
							error.printStackTrace();
							// A failed upload still deletes the temp folder but keeps the Bimp
							// selection, so the user can retry.
							FileUtils.deleteDir();
						}
					});
		}else{
			showToast("请选择起始时间");
		}
	}
	
	private void init() {
		gv_select_image = (MyGridView) findViewById(R.id.gv_select_image);
		gv_select_image.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// The grid shows the shared Bimp selection; update() loads it before the adapter is
		// attached.
		gridAdapter = new GridAdapter(this, 5);
		gridAdapter.update();
		gv_select_image.setAdapter(gridAdapter);
		gv_select_image.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// A position equal to Bimp.bmp.size(), one past the last selected bitmap, opens
				// the add-photo dialog; any other position opens PhotoActivity on that index.
				if (position == Bimp.bmp.size()) {
					showHandleDialog();
				} else {
					Intent intent = new Intent(SupplyIssueActivity.this, PhotoActivity.class);
					intent.putExtra("ID", position);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The resultCode switch handles the custom results from the picker screens, and the
		// requestCode switch handles the camera. Every return, even a cancelled one, clears urls
		// first, so only the latest network selection is kept.
		super.onActivityResult(requestCode, resultCode, data);
		// 用于判断是否添加，选中
		urls.clear();
		switch (resultCode) {
		// 照相图片
		case 1:
			flag = 1;
			fileType = 1;
			// Local photos were chosen; the grid is reloaded from Bimp and shown.
			this.findViewById(R.id.gv_select_image).setVisibility(View.VISIBLE);
			gridAdapter.update();
			gridAdapter.notifyDataSetChanged();
			break;
			//本地视频
		case 2:
			flag = 2;
			fileType = 1;
			// The returned "path" replaces any earlier file; the button is relabelled so a second
			// pick replaces rather than adds.
			if (data!=null&&data.getExtras()!=null) {
				path = data.getExtras().getString("path");
				btnUpload.setText("重新选择");
				tv_notice.setVisibility(View.VISIBLE);
				tv_notice.setText("已选择视频文件:"+path.substring(path.lastIndexOf("/")+1));
			}
			break;
		case 3:
			flag = 3;
			fileType = 1;
			if (data!=null&&data.getExtras()!=null) {
				path = data.getExtras().getString("path");
				btnUpload.setText("重新选择");
				tv_notice.setVisibility(View.VISIBLE);
				tv_notice.setText("已选择音乐文件:"+path.substring(path.lastIndexOf("/")+1));
			}
			break;
		case 4:
			flag = 1;
			fileType = 2;
			// Thumbnails are rebuilt from NetBitmapCache.extras in map iteration order. urls and
			// bitmaps are filled in that order, so index i matches in both lists and in
			// curPosition.
			ll_container.removeAllViews();
			this.btnUpload.setVisibility(View.VISIBLE);
			bitmaps.clear();
			HashMap<String, Bitmap> hashMap = NetBitmapCache.extras;
			if(hashMap.size()!=0){
				ll_container.setVisibility(View.VISIBLE);
				this.btnUpload.setVisibility(View.GONE);
				for (final Map.Entry<String, Bitmap> entry : hashMap.entrySet()) {
					urls.add(entry.getKey());
					bitmaps.add(entry.getValue());
				}
				for (int i = 0; i < urls.size(); i++) {
					final int curPosition = i;
					Bitmap bitmap = bitmaps.get(i);
					ImageView iv = (ImageView) View.inflate(this, R.layout.item_image_view, null);
					iv.setImageBitmap(bitmap);
					iv.setScaleType(ScaleType.CENTER_CROP);
					ll_container.addView(iv);
					// Read after addView, so the view already carries LinearLayout params to
					// resize. Each thumbnail is a square one fifth of the screen width, for
					// example 216px on a 1080px screen, with a 5dp right gap.
					LayoutParams lp = (LayoutParams)iv.getLayoutParams();
					lp.width = getScreenWidth()/5;
					lp.height = lp.width;
					lp.setMargins(0, 0, DensityUtil.dip2px(SupplyIssueActivity.this, 5), 0);
					iv.setLayoutParams(lp);
					iv.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(SupplyIssueActivity.this,ShowPhotoActivity.class);
							intent.putExtra("curPosition", curPosition);
							// ShowPhotoActivity is started for a result, so its return comes back
							// through this method and can rebuild the row.
							startActivityForResult(intent, 1);
						}
					});
				}
			}
			break;
		case 5:
			flag = 2;
			fileType = 2;
			if (data!=null&&data.getExtras()!=null) {
				// Network video and music are single URLs; adding one after the clear above
				// replaces any earlier pick.
				String url = data.getStringExtra("url");
				urls.add(url);
				btnUpload.setText("重新选择");
				tv_notice.setVisibility(View.VISIBLE);
				tv_notice.setText("已选择网络视频文件:"+url.substring(url.lastIndexOf("/")+1));
			}
			break;
		case 6:
			flag = 3;
			fileType = 2;
			if (data!=null&&data.getExtras()!=null) {
				String url = data.getStringExtra("url");
				urls.add(url);
				btnUpload.setText("重新选择");
				tv_notice.setVisibility(View.VISIBLE);
				tv_notice.setText("已选择网络音乐文件:"+url.substring(url.lastIndexOf("/")+1));
			}
			break;
		}
		switch (requestCode) {
		case TAKE_PICTURE:
			// -1 is Activity.RESULT_OK. The camera file saved at path is added only while fewer
			// than 9 photos are selected; with 9 already chosen, the new shot is not added.
			if (Bimp.drr.size() < 9 && resultCode == -1) {
				Bimp.drr.add(path);
				gridAdapter.update();
			}
			break;
		}
	}
	
	public String getString(String pathandname){
		String result = null;
		if(pathandname == null){
			result = "";
		}else{
			for(int i = pathandname.length() - 1;i > 0;i--){
				pathandname.charAt(i);
			}
		}
		return result;
	}
	
	@Override
	protected void onRestart() {
		// Photos chosen in TestPicActivity come back without a result, because it is started with
		// startActivity, so the grid reloads from Bimp whenever this screen returns.
		gridAdapter.update();
		super.onRestart();
	}
	
	
	/**************************************************
	 * desc: 安卓中使用自定义dialog对话框
	 *************************************************/
	CustomDialog customDialog ;
	ListView lv;
	 
	 //拍照请求码
		private static final int TAKE_PICTURE = 0;
	
	/**
	 * Shows two choices, camera or gallery. The dialog is dismissed and dropped before either
	 * action starts, so a new one is built on every add-tile tap.
	 */
	private void showHandleDialog() {
		customDialog = new CustomDialog(SupplyIssueActivity.this, R.layout.layout_dialog, R.style.dialog, true);
		lv = (ListView) customDialog.findViewById(R.id.dialog_lv);
		lv.setDivider(null);
		List<String> itemList = new ArrayList<String>();
		itemList.add("拍照");
		itemList.add("从相册中选取");
		DialogAdapter adapter = new DialogAdapter(SupplyIssueActivity.this, itemList);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (parent == lv) {
					if (customDialog != null) {
						customDialog.dismiss();
						customDialog = null;
					}
					switch (position) {
					case 0:
						photo();
						break;
					case 1:
						Intent intent = new Intent(SupplyIssueActivity.this,TestPicActivity.class);
						startActivity(intent);
						break;
					default:
						break;
					}
				}
			}
		});
		customDialog.show();
	}
	
	public void photo() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The temp folder on external storage is created if absent, and the file is named by the
		// current time in milliseconds, so each shot gets its own name.
		File file = new File(Environment.getExternalStorageDirectory()+"/tsinghuaCEO/temp");
		if (!file.exists()) {
			file.mkdirs();
		}
		File updir = new File(Environment.getExternalStorageDirectory()+"/tsinghuaCEO/temp", String.valueOf(System.currentTimeMillis()) + ".jpg");
		// path must be set before launch, because the camera result only reports success and
		// onActivityResult reads the file location from this field.
		path = updir.getPath();
		Uri imageUri = Uri.fromFile(updir);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}
	
	@Override
	protected void onDestroy() {
		// Bimp is static and shared with other screens, so the selection and temp files are
		// cleared here to keep the next form from starting with old photos.
		FileUtils.deleteDir();
		Bimp.clearAll();
		super.onDestroy();
	}
	
	
}
