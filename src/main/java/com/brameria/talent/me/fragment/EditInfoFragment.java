/*
 * Profile-editing screen that prefills a form from the app's stored user info and lets the user
 * pick an industry from a server list, a region through three cascading spinners, a birthday
 * (which also fills the constellation) and a new avatar from the camera or gallery, followed by a
 * square crop. The avatar bytes live in the shared inputStream field: a background thread started
 * in initView fills it from the current avatar URL or the bitmap file cache, and a finished crop
 * replaces it. editOK checks the required fields in a fixed order, builds the parameter map and
 * uploads it with that stream as a multipart image. On success it stores the returned user and
 * finishes the host activity with RESULT_OK.
 */
package com.brameria.talent.me.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.application.SoftApplication;
import com.brameria.talent.framework.bean.BaseResponse;
import com.brameria.talent.framework.cacheimage.BitmapLoader;
import com.brameria.talent.framework.cacheimage.NetWorkImageView;
import com.brameria.talent.framework.network.HttpRequestAsyncTask;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.framework.uploadimage.FormFile;
import com.brameria.talent.framework.uploadimage.UpLoadImageHelper;
import com.brameria.talent.login.bean.UserInfo;
import com.brameria.talent.main.fragment.BaseFragment;
import com.brameria.talent.regist.FieldBean;
import com.brameria.talent.supply.dao.AddressDao;
import com.brameria.talent.supply.dao.City;
import com.brameria.talent.supply.dao.Province;
import com.brameria.talent.util.ImageUtil;
import com.brameria.talent.util.LogUtil;
import com.brameria.talent.util.StringUtil;
import com.brameria.talent.util.TakePhotoUtil;
import com.brameria.talent.widget.CustomDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 信息完善
 * 
 */
public class EditInfoFragment extends BaseFragment {
	/**
	 * Root of the inflated layout; initView looks up every child through it, so onCreateView must
	 * assign it before calling init.
	 */
	private View view;
	private EditText etEvaluate, etNickname, etName, etContact, etDream, etBirth, etPosition, etConstellation, etAddr,
			etSchool, etHobby, etTech, etDesc,etEmail,etWechat;
	/**
	 * Created in initSpinner and reused by the nested spinner listeners to query cities and zones
	 * for the chosen parent.
	 */
	private AddressDao dao;
	private Spinner sp_province, sp_city, sp_town;
	/**
	 * province, city and town are written only by the spinner listeners (set to "" when nothing is
	 * selected) and concatenated into the address parameter; tradeName is the user's saved
	 * industry name, later matched against the fetched list.
	 */
	private String province, city, town, tradeName;
	private Button btn_submit, btnSelFields;
	private TakePhotoUtil photoUtils;
	/**
	 * Path of the most recently chosen avatar image, used for its extension and for the uploaded
	 * file name; it stays null until a photo is picked or cropped.
	 */
	private String path;
	private Bitmap bitmap;
	private CustomDialog customDialog;
	private NetWorkImageView iv_head;
	private PopupWindow pop;
	private RadioButton rb_male, rb_female;
	private UserInfo userInfo;
	/**
	 * 行业选择
	 */
	private String selField = "";
	/**
	 * Industry list from the server, filled once by getFieldData and read by selFields to build
	 * the choice dialog.
	 */
	private List<FieldBean.Field> fields = new ArrayList<FieldBean.Field>();
	private EditText etCity;
	/**
	 * First the temp directory, then reassigned to head.jpg inside it; picked images are copied
	 * here and the crop activity reads from it.
	 */
	private File sdcardTempFile;
	/**
	 * Current avatar URL; used both to prefetch the image and as the upload file name when no new
	 * image was chosen.
	 */
	private String head;
	/**
	 * Avatar data for upload, shared between the prefetch thread and onActivityResult; editOK
	 * refuses to upload while it is null.
	 */
	private InputStream inputStream;
	/**
	 * True while an industry request is in flight so selFields shows a wait message instead of
	 * opening an empty dialog or sending a second request.
	 */
	private boolean isGettingFields;
	private RadioGroup rgpSex;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Field lookups in initView depend on this view existing, so it is inflated before init
		// runs.
		view = inflater.inflate(R.layout.regist_step2, null);
		init();
		return view;
	}

	private void init() {
		initView();
		// Industry data is fetched after the form is prefilled, because the callback matches
		// tradeName (set in initView) to find the saved industry id.
		getFieldData();
	}

	/**
	 * 初始化组件及监听
	 */
	private void initView() {
		// The title bar and a header text from the shared registration layout are hidden because
		// this screen reuses that layout.
		view.findViewById(R.id.rl_title).setVisibility(View.GONE);
		view.findViewById(R.id.tv_tt).setVisibility(View.GONE);
		btn_submit = (Button) view.findViewById(R.id.btn_submit);
		btn_submit.setText("完成");
		btn_submit.setOnClickListener(this);
		view.findViewById(R.id.btn_take_photo).setOnClickListener(this);
		btnSelFields = (Button) view.findViewById(R.id.btnSelFields);
		btnSelFields.setOnClickListener(this);
		etNickname = (EditText) view.findViewById(R.id.etNickname);
		etName = (EditText) view.findViewById(R.id.etName);
		rgpSex = (RadioGroup) view.findViewById(R.id.rgpSex);
		rb_male = (RadioButton) view.findViewById(R.id.rb_male);
		rb_female = (RadioButton) view.findViewById(R.id.rb_female);
		etContact = (EditText) view.findViewById(R.id.etContact);
		etEmail=(EditText) view.findViewById(R.id.etEmail);
		etWechat=(EditText) view.findViewById(R.id.etWechat);
		etEvaluate = (EditText) view.findViewById(R.id.etEvaluate);
		etDream = (EditText) view.findViewById(R.id.etDream);
		etBirth = (EditText) view.findViewById(R.id.etBirth);
		etPosition = (EditText) view.findViewById(R.id.etPosition);
		etConstellation = (EditText) view.findViewById(R.id.etConstellation);
		etCity = (EditText) view.findViewById(R.id.etCity);
		etAddr = (EditText) view.findViewById(R.id.etAddr);
		etSchool = (EditText) view.findViewById(R.id.etSchool);
		etHobby = (EditText) view.findViewById(R.id.etHobby);
		etTech = (EditText) view.findViewById(R.id.etTech);
		etDesc = (EditText) view.findViewById(R.id.etDesc);
		iv_head = (NetWorkImageView) view.findViewById(R.id.iv_head);
		iv_head.setOnClickListener(this);
		sp_province = (Spinner) view.findViewById(R.id.sp_province);
		sp_city = (Spinner) view.findViewById(R.id.sp_city);
		sp_town = (Spinner) view.findViewById(R.id.sp_town);
		etBirth.setOnClickListener(this);
		
		// Everything below prefills the form from the stored user; sex defaults to female unless
		// the stored value equals the male label.
		userInfo = SoftApplication.softApplication.getUserInfo();
		etNickname.setText("".equals(userInfo.getName()) ? "" : userInfo.getName());
		if ("男".equals(userInfo.getSex())) {
			rb_male.setChecked(true);
		} else {
			rb_female.setChecked(true);
		}
		etName.setText("".equals(userInfo.getUsername()) ? "" : userInfo.getUsername());
		etContact.setText("".equals(userInfo.getPhone()+"") ? "" : userInfo.getPhone()+"");
		etEmail.setText(TextUtils.isEmpty(userInfo.getEmail()) ? "":userInfo.getEmail()+"");
		etWechat.setText(TextUtils.isEmpty(userInfo.getWechat()) ? "":userInfo.getWechat()+"");
		etEvaluate.setText("".equals(userInfo.getEvaluate()) ? "" : userInfo.getEvaluate());
		etDream.setText("".equals(userInfo.getDream()) ? "" : userInfo.getDream());
		etBirth.setText("".equals(userInfo.getBirthday()) ? "" : userInfo.getBirthday());
		etPosition.setText("".equals(userInfo.getPosition()) ? "" : userInfo.getPosition());
		etConstellation.setText("".equals(userInfo.getConstellation()) ? "" : userInfo.getConstellation());
		etCity.setText("".equals(userInfo.getCity()) ? "" : userInfo.getCity());
		etAddr.setText("".equals(userInfo.getAddress()) ? "" : userInfo.getAddress());
		etSchool.setText("".equals(userInfo.getSchool()) ? "" : userInfo.getSchool());
		etHobby.setText("".equals(userInfo.getHobby()) ? "" : userInfo.getHobby());
		etTech.setText("".equals(userInfo.getSpeciality()) ? "" : userInfo.getSpeciality());
		etDesc.setText("".equals(userInfo.getIntroduce()) ? "" : userInfo.getIntroduce());
		tradeName = userInfo.getTradeName();
		// An empty trade name shows the "choose industry (required)" prompt instead of a name.
		btnSelFields.setText("".equals(tradeName) ? "选择行业(必填)" : tradeName);
		
		head = userInfo.getHead();
		iv_head.loadBitmap(head, R.drawable.empty_photo);
		// The directory is created only when missing; the field is then repointed at the file
		// head.jpg inside it.
		sdcardTempFile = new File(
				Environment.getExternalStorageDirectory() + "/talent/temp");
		if (!sdcardTempFile.exists()) {
			sdcardTempFile.mkdir();
		}
		sdcardTempFile = new File(
				Environment.getExternalStorageDirectory() + "/talent/temp",
				"head.jpg");
		
		// 预先取得当前头像的数据流，网络失败时改用本地缓存
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					URL url = new URL(head);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setDoInput(true);
					conn.connect();
					inputStream = conn.getInputStream();
					LogUtil.log("从网址生成的bitmap!=null");
					System.out.println(head);
				} catch (Exception e) {
					// When the network fetch throws, the cached bitmap for the same URL is
					// re-encoded using the URL's extension, e.g. ".../a.png" gives "png"; no cache
					// hit leaves the stream null, which editOK later reports.
					BitmapLoader bitmapLoader = BitmapLoader.getInstance(getActivity());
					Bitmap bp = bitmapLoader.loadFromFileCache(head);
					if (bp == null) {
						inputStream = null;
						LogUtil.log("SD卡中的bitmap==null");
					}else{
						inputStream = bp2in(bp,head.substring(head.lastIndexOf(".")+1));
						LogUtil.log("SD卡中的bitmap!=null");
						e.printStackTrace();
					}
					
				}
				
			}
		}).start();
		initSpinner();
	}

	/**
	 * Cascading region pickers: selecting a province rebuilds the city adapter and listener from
	 * that province's sort key, and selecting a city rebuilds the town adapter the same way, so
	 * each level always reflects its current parent.
	 */
	private void initSpinner() {
		dao = new AddressDao();
		final List<Province> queryProvice = dao.queryProvince();
		final List<String> proList = new ArrayList<String>();
		for (Province pro : queryProvice) {
			proList.add(pro.getProName());
		}
		ArrayAdapter<String> provAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,
				proList);
		provAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_province.setAdapter(provAdapter);
		sp_province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				province = proList.get(position);
				// The position indexes both proList and queryProvice because proList was built
				// from queryProvice in the same order.
				final List<City> queryCity = dao.queryCity(queryProvice.get(position).getProSort());
				final List<String> cityList = new ArrayList<String>();
				for (City city : queryCity) {
					cityList.add(city.getCityName());
				}
				ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(getActivity(),
						android.R.layout.simple_spinner_item, cityList);
				cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				sp_city.setAdapter(cityAdapter);
				sp_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						city = cityList.get(position);
						// zone is already a list of names, so it feeds the adapter directly and
						// town reads the chosen entry by position.
						final List<String> zone = dao.queryZone(queryCity.get(position).getCitySort());
						ArrayAdapter<String> townAdapter = new ArrayAdapter<String>(getActivity(),
								android.R.layout.simple_spinner_item, zone);
						townAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						sp_town.setAdapter(townAdapter);
						sp_town.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

							@Override
							public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
								town = zone.get(position);
							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {
								town = "";
							}
						});
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						city = "";
					}
				});
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				province = "";
			}
		});
	}
	
	/**
	 * Re-encodes a bitmap at quality 100 into an in-memory stream chosen by extension: "jpg" or
	 * "jpeg" (any case) uses JPEG, "png" uses PNG, and any other extension compresses nothing, so
	 * the returned stream is empty.
	 */
	public InputStream bp2in(Bitmap bp, String pat){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    if("jpg".equalsIgnoreCase(pat)||"jpeg".equalsIgnoreCase(pat)){
	    	 bp.compress(Bitmap.CompressFormat.JPEG, 100, baos); 
	    }else if("png".equalsIgnoreCase(pat)){
	    	bp.compress(Bitmap.CompressFormat.PNG, 100, baos);  
	    }
	    InputStream in = new ByteArrayInputStream(baos.toByteArray());
		return  in;
	}

	/**
	 * 获得行业信息
	 */
	private void getFieldData() {
		Map<String, String> params = new HashMap<String, String>();
		// The request is sent with an empty parameter map.
		Request registReq = RequestMaker.getInstance().getFieldsReq(params);
		showProgressDialog();
		isGettingFields = true;
		getNetWorkDate(registReq, new HttpRequestAsyncTask.OnCompleteListener<BaseResponse>() {

			@Override
			public void onComplete(BaseResponse result, String resultString) {
				dismissProgressDialog();
				// Only errCode 0 counts as success; any other code or a null result shows the
				// failure toast.
				if (result != null && result.errCode == 0) {
					FieldBean bean = (FieldBean) result;
					List<FieldBean.Field> trade = bean.getTrade();
					// The list is filled only while empty, so a retry from selFields never adds
					// duplicate industries.
					if (trade != null && fields.size() == 0) {
						fields.addAll(trade);
					}
					if (trade != null) {
						// Recovers the id of the saved industry by exact name match, so a user
						// whose trade is already set passes the industry check in editOK without
						// opening the dialog.
						for (FieldBean.Field field : trade) {
							if (field.getName().equals(tradeName)) {
								selField = field.getId();
							}
						}
					}
				} else {
					showToast("获取行业信息失败");
				}
				// The flag is cleared on both branches, so a failed request still lets the user
				// retry through selFields.
				isGettingFields = false;
			}
		});
	}

	/**
	 * Three outcomes: a request is in flight, so show a wait toast; the list is loaded, so open
	 * the choice dialog; or the list is empty, so fetch it again.
	 */
	private void selFields() {
		if (!isGettingFields) {
			if (fields.size() != 0) {
				String[] items = new String[fields.size()];
				for (int i = 0; i < fields.size(); i++) {
					items[i] = fields.get(i).getName();
				}
				new AlertDialog.Builder(getActivity()).setTitle("选择行业").setItems(items, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The dialog item index matches the list index because items was filled
						// from fields in order.
						selField = fields.get(which).getId();
						btnSelFields.setText(fields.get(which).getName());
					}
				}).show();
			} else {
				getFieldData();
			}
		} else {
			showToast("正在获取行业信息，请稍后");
		}
	}

	private void showTakePhotoWindow() {
		// Created once and kept, because onActivityResult needs the same instance to handle the
		// camera or gallery result.
		if (photoUtils == null) {
			photoUtils = new TakePhotoUtil(this);
		}

		customDialog = new CustomDialog(getActivity(), R.layout.dialog_new_custom, R.style.dialog, true);
		TextView tv_image = (TextView) customDialog.findViewById(R.id.tv_image);
		TextView tv_video = (TextView) customDialog.findViewById(R.id.tv_video);
		TextView tv_voice = (TextView) customDialog.findViewById(R.id.tv_voice);
		TextView tv_cancel = (TextView) customDialog.findViewById(R.id.tv_cancel);

		// The shared dialog layout has three actions; the voice entry is hidden and the other two
		// are relabelled as take photo and choose from album.
		tv_voice.setVisibility(View.GONE);

		tv_image.setText("拍照");
		tv_video.setText("从相册中选取");

		tv_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each action dismisses the dialog and clears the field, so a later call builds a
				// fresh dialog.
				if (customDialog != null) {
					customDialog.dismiss();
					customDialog = null;
				}
				photoUtils.doTakePhotoFromFragment();
			}
		});

		tv_video.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (customDialog != null) {
					customDialog.dismiss();
					customDialog = null;
				}
				photoUtils.doPickPhotoFromGalleryFromFragment();
			}
		});

		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (customDialog != null) {
					customDialog.dismiss();
					customDialog = null;
				}
			}
		});
		customDialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 1 is the crop activity started below; with "return-data" true the cropped
		// bitmap arrives in the "data" extra and is encoded using the temp file's extension
		// ("jpg", hence JPEG).
		case 1:
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					path = sdcardTempFile.getAbsolutePath();
					Bitmap bitmap = (Bitmap) extras.getParcelable("data");
					inputStream = bp2in(bitmap,path.substring(path.lastIndexOf(".")+1));
					iv_head.setImageBitmap(bitmap);
				}
			}
			break;
		// Every other code is a camera or gallery result handled by TakePhotoUtil; a non-empty
		// path is copied into the temp file and then sent to the system crop activity.
		default:
			if (photoUtils != null) {
				String imgPath = photoUtils.dealWithUploadImageOnActivityResult(requestCode, resultCode, data);
				if (!StringUtil.isNullOrEmpty(imgPath)) {//返回的图片路径不为空
					// The copy runs only when the image decodes to a non-null bitmap; the decoded
					// bitmap itself is not used afterwards.
					Bitmap bmp = ImageUtil.parseBitmapToLittle(imgPath);
					if (bmp != null) {
						path = imgPath;
						try {
							FileInputStream fosfrom = new FileInputStream(path);
							FileOutputStream fosto = new FileOutputStream(sdcardTempFile);
							byte bt[] = new byte[1024];
							int c;
							// Copies in 1024-byte chunks until read returns 0 or -1.
							while ((c = fosfrom.read(bt)) > 0) {
								fosto.write(bt, 0, c);
							}
							fosfrom.close();
							fosto.close();// 关闭流
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
					Intent intent = new Intent("com.android.camera.action.CROP");
					intent.setDataAndType(Uri.fromFile(sdcardTempFile), "image/*");
					intent.putExtra("crop", "true");
					// Asks for a 1:1 crop scaled to 300×300 and returned inline, which case 1
					// above expects.
					intent.putExtra("aspectX", 1);
					intent.putExtra("aspectY", 1);
					intent.putExtra("outputX", 300);
					intent.putExtra("outputY", 300);
					intent.putExtra("return-data", true);
					startActivityForResult(intent, 1);
				}
			}
			break;
		}
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The avatar image and the upload button both open the same photo-source dialog.
		case R.id.btn_submit:// 完成
			editOK();
			break;
		case R.id.iv_head:
			showTakePhotoWindow();
			break;
		case R.id.btn_take_photo:// 上传头像
			showTakePhotoWindow();
			break;
		case R.id.etBirth:// 生日
			showDatePickDialog();
			break;
		case R.id.btnSelFields://选择行业
			selFields();
			break;
		default:
			break;
		}
	}

	private void showDatePickDialog() {
		// The picker starts at 1990-01-01 since its months are zero-based; the listener adds 1
		// before formatting.
		DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// Choosing a birthday also overwrites the constellation field, e.g. picking 1995,
				// month index 2, day 25 gives "1995-03-25".
				etConstellation.setText(getAstro((monthOfYear + 1), dayOfMonth));
				etBirth.setText(year + "-" + addZero(monthOfYear + 1) + "-" + addZero(dayOfMonth));
			}
		}, 1990, 0, 1);
		dialog.show();
	}

	/**
	 * 月日不足两位时补零
	 */
	private String addZero(int i) {
		// Pads only 1 to 9, e.g. 3 gives "03"; 0, negative numbers and values of 10 or more are
		// returned unchanged.
		String str;
		if (i > 0 && i < 10) {
			str = "0" + i;
		} else {
			str = i + "";
		}
		return str;
	}

	/**
	 * 生日转为星座
	 */
	private String getAstro(int month, int day) {
		// Thirteen three-character names in order, with the first repeated at the end so December
		// dates after the cutoff land on it.
		String s = "魔羯座水瓶座双鱼座牡羊座金牛座双子座巨蟹座狮子座处女座天秤座天蝎座射手座魔羯座";
		int[] arr = { 20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22 };
		// arr holds each month's cutoff day: before it, the previous name is used, from it on, the
		// current month's slot. For month 1, day 10: 3 - 3 = 0, the first name; for month 3, day
		// 25: 25 ≥ 21, so start = 9, the fourth name.
		int start = month * 3 - (day < arr[month - 1] ? 3 : 0);
		return s.substring(start, start + 3);
	}

	/**
	 * 校验并提交资料
	 */
	private void editOK() {
		String nickname = etNickname.getText().toString().trim();
		String name = etName.getText().toString().trim();
		String contract = etContact.getText().toString().trim();
		String evaluate = etEvaluate.getText().toString().trim();
		String dream = etDream.getText().toString().trim();
		String birthday = etBirth.getText().toString().trim();
		String position = etPosition.getText().toString().trim();
		String constellation = etConstellation.getText().toString().trim();
		String school = etSchool.getText().toString().trim();
		String hobby = etHobby.getText().toString().trim();
		String tech = etTech.getText().toString().trim();
		String desc = etDesc.getText().toString().trim();
		String email = etEmail.getText().toString().trim();
		String wechat = etWechat.getText().toString().trim();
		// Checks stop at the first failure and show one toast: nickname, name, contact,
		// self-evaluation, dream, then industry.
		if (TextUtils.isEmpty(nickname)) {
			showToast("用户昵称不能为空！");
		} else if (TextUtils.isEmpty(name)) {
			showToast("请您输入姓名！");
		} else if (TextUtils.isEmpty(contract)) {
			showToast("请输入您的联系方式！");
		} else if (TextUtils.isEmpty(evaluate)) {
			showToast("请输入您的自我评价！");
		} else if (TextUtils.isEmpty(dream)) {
			showToast("梦想！");
		} else if (TextUtils.isEmpty(selField)) {
			showToast("请您选择星探行业！");
		} else if("".equals(path)&&inputStream==null){
			showToast("请上传头像");
		}else{
			Map<String, String> params = new HashMap<String, String>();
			// Sex is read from the radio group, defaulting to the female label unless the male
			// button is checked.
			String sex="女";
			if (rgpSex.getCheckedRadioButtonId() == R.id.rb_male) {
				sex = "男";
			}
			params.put("user_id", SoftApplication.softApplication.getUserInfo().getUserid());
			params.put("name", nickname);
			params.put("username", name);
			params.put("sex", sex);
			params.put("city", city);
			// The address sent is the three spinner names joined with no separator; the address
			// text field is not submitted.
			params.put("address", province + city + town);
			params.put("phone", contract);
			params.put("trade_id", selField);
			params.put("dream", dream);
			params.put("evaluate", evaluate);
			params.put("birthday", birthday);
			params.put("position", position);
			params.put("constellation", constellation);
			params.put("school", school);
			params.put("hobby", hobby);
			params.put("speciality", tech);
			params.put("introduce", desc);
			params.put("email", email);
			params.put("wechat", wechat);
			Request fullDataReq = RequestMaker.getInstance().getDataReq(params);
			// Upload needs avatar bytes; without them only a re-upload toast is shown and nothing
			// is sent.
			if (inputStream != null) {
				FormFile formFile = null;
				// The uploaded file name is the last path segment of the new image if one was
				// chosen, otherwise of the current avatar URL.
				if(!TextUtils.isEmpty(path)){
					formFile = new FormFile("image", inputStream, path.substring(path.lastIndexOf("/")+1));
				}else{
					formFile = new FormFile("image", inputStream, head.substring(head.lastIndexOf("/")+1));
				}
				UpLoadImageHelper.getInstance(getActivity()).upLoadingImage(fullDataReq, formFile,
						new UpLoadImageHelper.OnUploadImageCompleteListener<UserInfo>() {

							@Override
							public void onUploadImageSuccess(UserInfo response) {
								showToast("资料完善成功");
								// The stored user is replaced with the server response and
								// refreshNewHead is set before the host activity returns the new
								// head URL as its result.
								SoftApplication.softApplication.setUserInfo(response);
								SoftApplication.softApplication.refreshNewHead = true;
								Intent intent = new Intent();
								intent.putExtra("head", response.getHead());
								baseFragmentActivity.setResult(Activity.RESULT_OK, intent);
								baseFragmentActivity.finish();
							}

							@Override
							public void onUploadImageFailed() {
								showToast("上传失败,请检查网络");
							}
						});
			}else{
				showToast("请重新上传头像");
			}
		}
	}
}
