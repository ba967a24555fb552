/*
 * Collects the second registration step's profile: nickname, real name, a province, city and
 * district from three chained spinners fed by AddressDao, contact details, a birthday with a
 * derived star sign, an industry from a server-fetched list, and an optional head image.
 * setContentLayout builds the view and starts the industry request. initView wires the clicks and
 * spinners, and dealLogicAfterInitView applies intent extras such as a read-only mode and a
 * prefilled nickname, gender and head image. The head image is kept as an in-memory encoded stream
 * in inputStream, filled either from a prefilled bitmap or from the crop result in
 * onActivityResult. On submit, completeData validates the fields, sends them with or without the
 * image, then stores the returned UserInfo, sets the login status and opens MainNewActivity.
 */
package com.brameria.talent.regist.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.framework.bean.BaseResponse;
import com.brameria.talent.framework.cacheimage.BitmapLoader;
import com.brameria.talent.framework.network.HttpRequestAsyncTask;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.framework.uploadimage.FormFile;
import com.brameria.talent.framework.uploadimage.UpLoadImageHelper;
import com.brameria.talent.login.bean.UserInfo;
import com.brameria.talent.main.activity.MainNewActivity;
import com.brameria.talent.regist.FieldBean;
import com.brameria.talent.regist.view.Regist2View;
import com.brameria.talent.supply.dao.AddressDao;
import com.brameria.talent.supply.dao.City;
import com.brameria.talent.supply.dao.Province;
import com.brameria.talent.util.ImageUtil;
import com.brameria.talent.util.LogUtil;
import com.brameria.talent.util.StringUtil;
import com.brameria.talent.util.TakePhotoUtil;
import com.brameria.talent.widget.CustomDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegistStep2Activity extends BaseActivity {

	/**
	 * Intent extra keys: IN_FROM equal to 1 switches the screen to read-only display, and IN_NAME
	 * then becomes the title.
	 */
	public static final String IN_FROM = "from";
	public static final String IN_NAME = "name";

	private Regist2View mView;
	/**
	 * Head bitmap returned directly by BitmapLoader for a prefilled head URL; it can be null, in
	 * which case only the load callback fills inputStream.
	 */
	private Bitmap bitmap;
	private TakePhotoUtil photoUtils;
	private CustomDialog customDialog;
	/**
	 * Points at head.jpg under talent/temp on external storage; picked images are copied here and
	 * this file is handed to the crop activity.
	 */
	private File sdcardTempFile;
	/**
	 * Path of the last picked image, or of sdcardTempFile after a crop; its last segment names the
	 * uploaded file.
	 */
	private String path;
	/**
	 * Encoded head image for upload; when null, completeData sends the profile as a plain request
	 * without an image.
	 */
	private InputStream inputStream;
	private AddressDao dao;
	/**
	 * Names chosen in the three spinners, reset to empty when a spinner reports nothing selected;
	 * completeData joins them into the address parameter.
	 */
	private String province;
	private String city;
	private String town;
	/**
	 * Id of the chosen industry; it stays empty until the user picks one, and while empty,
	 * submission is refused.
	 */
	private String selField = "";
	private float posY;
	private float posX;
	/**
	 * Industry list filled by getFieldData only while it is empty, so repeated responses never add
	 * duplicate entries.
	 */
	private List<FieldBean.Field> fields = new ArrayList<FieldBean.Field>();
	/**
	 * True while the industry request is running; selFields then shows a wait toast instead of
	 * opening the list.
	 */
	private boolean isGettingFields;

	@Override
	public void setContentLayout() {

		mView = new Regist2View(this);
		setContentView(mView.view);
		// Fetched as soon as the layout exists so the industry list is usually ready before the
		// picker is opened.
		getFieldData();
	}

	@Override
	public void initView() {
		mView.btn_go_back.setOnClickListener(this);
		mView.btn_submit.setOnClickListener(this);
		mView.btn_take_photo.setOnClickListener(this);
		mView.btnSelFields.setOnClickListener(this);
		mView.etBirth.setOnClickListener(this);
		mView.iv_head.setOnClickListener(this);
		// Not focusable, so a tap reaches the click listener and opens the date picker instead of
		// the keyboard.
		mView.etBirth.setFocusable(false);
		// The directory is created first, then the same variable is repointed at head.jpg inside
		// it; that file is written later when a picked image is copied in.
		sdcardTempFile = new File(Environment.getExternalStorageDirectory() + "/talent/temp");
		if (!sdcardTempFile.exists()) { // 判断文件是否存在
			sdcardTempFile.mkdirs();// 创建文件夹
		}
		sdcardTempFile = new File(Environment.getExternalStorageDirectory() + "/talent/temp", "head.jpg");
		initSpinner();
	}

	private void initSpinner() {
		// Each selected province rebuilds the city adapter and listener from its sort key, and
		// each selected city rebuilds the district adapter from its sort key. Spinner positions
		// index the name lists and the bean lists, which are built in the same order.
		dao = new AddressDao();
		final List<Province> queryProvice = dao.queryProvince();
		final List<String> proList = new ArrayList<String>();
		for (Province pro : queryProvice) {
			proList.add(pro.getProName());
		}
		ArrayAdapter<String> provAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, proList);
		provAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mView.sp_province.setAdapter(provAdapter);
		mView.sp_province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				province = proList.get(position);
				final List<City> queryCity = dao.queryCity(queryProvice.get(position).getProSort());
				final List<String> cityList = new ArrayList<String>();
				for (City city : queryCity) {
					cityList.add(city.getCityName());
				}
				ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(RegistStep2Activity.this,
						android.R.layout.simple_spinner_item, cityList);
				cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				mView.sp_city.setAdapter(cityAdapter);
				mView.sp_city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						city = cityList.get(position);
						final List<String> zone = dao.queryZone(queryCity.get(position).getCitySort());
						ArrayAdapter<String> townAdapter = new ArrayAdapter<String>(RegistStep2Activity.this,
								android.R.layout.simple_spinner_item, zone);
						townAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						mView.sp_town.setAdapter(townAdapter);
						mView.sp_town.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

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

	@Override
	public void dealLogicAfterInitView() {

		// From-value 1 means viewing only: every EditText in views2Enable is disabled with its
		// hint cleared, and the photo and submit buttons are hidden.
		if (getIntent().getIntExtra(IN_FROM, 0) == 1) {
			for (int i = 0; i < mView.views2Enable.size(); i++) {
				EditText editText = mView.views2Enable.get(i);
				editText.setEnabled(false);
				editText.setHint("");
			}
			mView.btn_take_photo.setVisibility(View.GONE);
			mView.btn_submit.setVisibility(View.GONE);
			mView.tvTitle.setText(getIntent().getStringExtra(IN_NAME));
		}

		String nickname = getIntent().getStringExtra("nickname");
		String gender = getIntent().getStringExtra("gender");
		String headUrl = getIntent().getStringExtra("headUrl");
		// Prefill runs only when a nickname is passed; gender is then read as well, and any value
		// other than the male label checks the female button.
		if (!StringUtil.isNullOrEmpty(nickname)) {
			mView.etNickname.setText(nickname);
			if (gender.equals("男")) {
				mView.rb_male.setChecked(true);
			} else {
				mView.rb_female.setChecked(true);
			}

			BitmapLoader loader = BitmapLoader.getInstance(mAct);
			// A non-null bitmap returned here is shown and encoded at once; a bitmap delivered
			// later through the callback is only encoded into inputStream and not shown in the
			// ImageView.
			bitmap = loader.loadBitmap(headUrl, new BitmapLoader.OnBitmapLoadFinishedListener() {

				@Override
				public void onBitmapLoadFinished(Bitmap bitmap, String loadUrl) {
					inputStream = bp2in(bitmap, "jpg");
				}
			});
			mView.iv_head.setImageBitmap(bitmap);
			if (bitmap != null) {
				inputStream = bp2in(bitmap, "jpg");
			}
		}
	}

	/**
	 * Bitmap转为InputStream
	 * 
	 * @param bp
	 * @param pat
	 * @return
	 */
	public InputStream bp2in(Bitmap bp, String pat) {
		// Compresses the whole bitmap at quality 100 into memory and returns a stream over those
		// bytes. png (any case) gives PNG; jpg, jpeg and any other extension give JPEG, so a crop
		// path ending in .jpg yields JPEG.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		if ("jpg".equalsIgnoreCase(pat) || "jpeg".equalsIgnoreCase(pat)) {
			bp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		} else if ("png".equalsIgnoreCase(pat)) {
			bp.compress(Bitmap.CompressFormat.PNG, 100, baos);
		} else {
			bp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		}
		InputStream in = new ByteArrayInputStream(baos.toByteArray());
		return in;
	}

	@Override
	@SuppressLint("NewApi")
	public void onClickEvent(View v) {
		// Dispatches by view id; the photo button and the head image both open the same photo
		// chooser.
		switch (v.getId()) {
		case R.id.btn_go_back:
			showNotifyDialog();
			break;

		case R.id.btn_submit:
			completeData();
			break;

		case R.id.btn_take_photo:
		case R.id.iv_head:
			showTakePhotoWindow();
			break;

		case R.id.etBirth:
			showDatePickDialog();
			break;

		case R.id.btnSelFields:
			selFields();
			break;

		default:
			break;
		}
	}

	/**
	 * 显示完成信息提示对话框
	 */
	private void showNotifyDialog() {
		// Only the positive button finishes the activity; the negative button has no listener and
		// just closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提醒!");
		builder.setMessage("完善资料后才能使用星探,确认退出应用吗?");
		builder.setPositiveButton("遗憾离开", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("继续完善", null);
		builder.show();
	}

	/**
	 * 弹出日期选择对话框
	 */
	private void showDatePickDialog() {
		// Opens at 1 January 1990 because the month argument is zero-based. The month is shifted
		// by one for the star sign and the text, e.g. year 1995, month index 2, day 7 gives
		// 1995-03-07.
		DatePickerDialog dialog = new DatePickerDialog(mAct, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				mView.etConstellation.setText(getAstro((monthOfYear + 1), dayOfMonth));
				mView.etBirth.setText(new StringBuilder().append(year).append("-").append(addZero(monthOfYear + 1))
						.append("-").append(addZero(dayOfMonth)));
			}
		}, 1990, 0, 1);
		dialog.show();
	}

	private String addZero(int i) {
		String str;
		// Pads 1 to 9 with a leading zero; 0, negative values and numbers with two or more digits
		// are returned as plain decimal text.
		if (i > 0 && i < 10) {
			str = "0" + i;
		} else {
			str = new StringBuilder().append(i).toString();
		}
		return str;
	}

	/**
	 * 传入月日，返回对应的星座
	 * 
	 * @param m
	 * @param d
	 * @return
	 */
	private String getAstro(int m, int d) {
		// Thirteen three-character sign names; the last repeats the first so that late December
		// maps to the same sign as early January.
		String astro = "魔羯座水瓶座双鱼座牡羊座金牛座双子座巨蟹座狮子座处女座天秤座天蝎座射手座魔羯座";
		// Month m starts at offset m*3, the sign that begins during that month; a day before that
		// month's cutoff steps back three characters to the previous sign. E.g. m=3, d=25: the
		// cutoff is 21, so j=9 and the fourth name is returned; m=1, d=10: 10<20, so j=0; m=12,
		// d=25: j=36, the last name. m must be 1 to 12.
		int j = m * 3 - (d < new int[] { 20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22 }[m - 1] ? 3 : 0);
		return astro.substring(j, j + 3);
	}

	/**
	 * 显示 拍照或选择照片的窗口
	 */
	private void showTakePhotoWindow() {
		// Created once and kept, because onActivityResult needs the same TakePhotoUtil to
		// interpret the camera or gallery result.
		if (photoUtils == null) {
			photoUtils = new TakePhotoUtil(this);
		}

		// Reuses the three-option dialog layout: the voice row is hidden and the other two rows
		// are relabeled for camera and gallery.
		customDialog = new CustomDialog(this, R.layout.dialog_new_custom, R.style.dialog, true);

		TextView tv_image = (TextView) customDialog.findViewById(R.id.tv_image);
		TextView tv_video = (TextView) customDialog.findViewById(R.id.tv_video);
		TextView tv_voice = (TextView) customDialog.findViewById(R.id.tv_voice);
		TextView tv_cancel = (TextView) customDialog.findViewById(R.id.tv_cancel);

		tv_voice.setVisibility(View.GONE);
		tv_image.setText("拍照");
		tv_video.setText("从相册中选取");

		tv_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is dismissed and its reference dropped before the camera or gallery
				// is launched.
				if (customDialog != null) {
					customDialog.dismiss();
					customDialog = null;
				}
				photoUtils.doTakePhoto();
			}
		});

		tv_video.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (customDialog != null) {
					customDialog.dismiss();
					customDialog = null;
				}
				photoUtils.doPickPhotoFromGallery();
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

	/**
	 * 这是选择行业
	 */
	private void selFields() {
		// While a request is running, only a toast is shown. With an empty list, a new fetch
		// starts instead of opening the dialog, so the user taps again once the list has arrived.
		if (!isGettingFields) {
			if (fields.size() != 0) {
				String[] items = new String[fields.size()];
				for (int i = 0; i < fields.size(); i++) {
					items[i] = fields.get(i).getName();
				}
				new AlertDialog.Builder(mAct).setTitle("选择行业").setItems(items, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the index into items, which was built in the same order as
						// fields.
						selField = fields.get(which).getId();
						mView.btnSelFields.setText(fields.get(which).getName());
					}
				}).show();
			} else {
				getFieldData();
			}
		} else {
			showToast("正在获取行业信息，请稍后");
		}
	}

	/**
	 * 请求数据
	 */
	private void getFieldData() {
		Map<String, String> params = new HashMap<String, String>();
		Request registReq = RequestMaker.getInstance().getFieldsReq(params);
		showProgressDialog();
		// Cleared in the callback on both success and failure, so selFields can start a new fetch
		// after an error.
		isGettingFields = true;
		getNetWorkDate(registReq, new HttpRequestAsyncTask.OnCompleteListener<BaseResponse>() {

			@Override
			public void onComplete(BaseResponse result, String resultString) {
				dismissProgressDialog();
				if (result==null || result.errCode!=0) {
					showToast("获取行业信息失败");
				} else {
					// A successful response to the fields request is cast to FieldBean to read the
					// trade list.
					FieldBean bean = (FieldBean) result;
					List<FieldBean.Field> trade = bean.getTrade();
					if (null != trade) {
						if (fields.size() == 0) {
							fields.addAll(trade);
						}
					}
				}
				isGettingFields = false;
			}
		});
	}

	/**
	 * 请求完善资料
	 */
	private void completeData() {

		// user_id comes from the starting intent's extras, which therefore must be present.
		String user_id = getIntent().getExtras().getString("user_id");
		String nickname = mView.etNickname.getText().toString().trim();
		String name = mView.etName.getText().toString().trim();
		String contact = mView.etContact.getText().toString().trim();
		String dream = mView.etDream.getText().toString().trim();
		String evaluate = mView.etEvaluate.getText().toString().trim();
		String birth = mView.etBirth.getText().toString().trim();
		String position = mView.etPosition.getText().toString().trim();
		String constellation = mView.etConstellation.getText().toString().trim();
		String school = mView.etSchool.getText().toString().trim();
		String hobby = mView.etHobby.getText().toString().trim();
		String tech = mView.etTech.getText().toString().trim();
		String desc = mView.etDesc.getText().toString().trim();
		String email = mView.etEmail.getText().toString().trim();
		String wechat = mView.etWechat.getText().toString().trim();

		// Checks run in order and only the first missing field is reported; birthday, position,
		// school, hobby, email and the other later fields may be empty.
		if (isNull(nickname)) {
			showToast("请输入您的昵称！");
		} else if (isNull(name)) {
			showToast("请输入您的姓名！");
		} else if (isNull(city)) {
			showToast("请输入您的城市！");
		} else if (isNull(town)) {
			showToast("详细地址不能为空！");
		} else if (isNull(contact)) {
			showToast("请输入您的联系方式！");
		} else if (isNull(dream)) {
			showToast("请输入梦想！");
		} else if (isNull(evaluate)) {
			showToast("请您自我评价！");
		} else if (isNull(selField)) {
			showToast("请您选择星探行业！");
		} else {
			if ("".equals(path)) {
				Toast.makeText(this, "上传头像会得积分哦~!", Toast.LENGTH_SHORT).show();
			}
			// Sex defaults to the female label unless the male radio button is checked.
			String sex = "女";
			if (mView.rgpSex.getCheckedRadioButtonId() == R.id.rb_male) {
				sex = "男";
			}
			Map<String, String> params = new HashMap<String, String>();
			params.put("user_id", user_id);
			// The nickname is sent as name and the real name as username.
			params.put("name", nickname);
			params.put("username", name);
			params.put("sex", sex);
			params.put("city", city);
			// The address joins province, city and district with no separator.
			params.put("address", province + city + town);
			params.put("phone", contact);
			params.put("trade_id", selField);
			params.put("dream", dream);
			params.put("evaluate", evaluate);
			params.put("birthday", birth);
			params.put("position", position);
			params.put("constellation", constellation);
			params.put("school", school);
			params.put("hobby", hobby);
			params.put("speciality", tech);
			params.put("introduce", desc);
			params.put("email", email);
			params.put("wechat", wechat);
			Request fullDataReq = RequestMaker.getInstance().getDataReq(params);
			// With an image, the request goes through the upload helper as a form file; without
			// one, it is sent as a normal request. Both success paths store the user, set the
			// login status, log the same analytics event and open the main screen.
			if (inputStream != null) {
				FormFile formFile;
				if (!TextUtils.isEmpty(path)) {
					// The file name is the last path segment, e.g. /x/talent/temp/head.jpg gives
					// head.jpg; a prefilled image with no path is also named head.jpg.
					formFile = new FormFile("image", inputStream, path.substring(path.lastIndexOf("/") + 1));
				} else {
					formFile = new FormFile("image", inputStream, "head.jpg");
				}
				UpLoadImageHelper.getInstance(mAct).upLoadingImage(fullDataReq, formFile,
						new UpLoadImageHelper.OnUploadImageCompleteListener<UserInfo>() {

							@Override
							public void onUploadImageSuccess(UserInfo response) {
								showToast("资料完善成功");
								softApplication.setUserInfo(response);
								softApplication.setLoginStatus(true);
								MobclickAgent.onEvent(RegistStep2Activity.this, "regist_code_1001");
								turnToMain();
							}

							@Override
							public void onUploadImageFailed() {
								LogUtil.log("空了..");
								showToast("请求失败");
							}
						});
			} else {
				getNetWorkDate(fullDataReq, new HttpRequestAsyncTask.OnCompleteListener<UserInfo>() {

					@Override
					public void onComplete(UserInfo result, String resultString) {
						if (result != null && 0 == result.errCode) {
							showToast("资料完善成功");
							softApplication.setUserInfo(result);
							softApplication.setLoginStatus(true);
							MobclickAgent.onEvent(RegistStep2Activity.this, "regist_code_1001");
							turnToMain();
						} else if (result == null) {
							LogUtil.log("result结果为空");
						} else {
							LogUtil.log("返回错误码不正确");
							showToast("请求失败");
						}
					}
				});
			}
		}
	}

	private void turnToMain() {
		Intent intent = new Intent(RegistStep2Activity.this, MainNewActivity.class);
		startActivity(intent);
		// finish() removes this step from the back stack, so Back from the main screen does not
		// return here.
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the crop result; every other code is handed to TakePhotoUtil as a
		// camera or gallery result.
		switch (requestCode) {
		// 裁剪完成后返回
		case 1:
			// The crop returns its bitmap in the data extra because return-data was requested.
			// path is set to the temp file, so its jpg extension selects JPEG and head.jpg becomes
			// the upload name.
			Bundle extras = data == null ? null : data.getExtras();
			if (extras != null) {
				path = sdcardTempFile.getAbsolutePath();
				Bitmap bitmap = extras.getParcelable("data");
				inputStream = bp2in(bitmap, path.substring(path.lastIndexOf(".") + 1));
				mView.iv_head.setImageBitmap(bitmap);
			}
			break;

		default:
			if (photoUtils != null) {
				String imgPath = photoUtils.dealWithUploadImageOnActivityResult(requestCode, resultCode, data);
				if (!StringUtil.isNullOrEmpty(imgPath)) {
					// bmp serves only as a readability check; when it is null, path and the temp
					// file are left unchanged, but the crop intent below is still started.
					Bitmap bmp = ImageUtil.parseBitmapToLittle(imgPath);
					if (bmp != null) {
						this.path = imgPath;
						try {
							// Copies the picked image into sdcardTempFile in 1 KB chunks so the
							// crop always reads the same temp file; copy errors are only printed.
							FileInputStream fosfrom = new FileInputStream(path);
							FileOutputStream fosto = new FileOutputStream(sdcardTempFile);
							byte bt[] = new byte[1024];
							int c;
							while ((c = fosfrom.read(bt)) > 0) {
								fosto.write(bt, 0, c);
							}
							fosfrom.close();
							fosto.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// 调用系统裁剪图片
					Intent intent = new Intent("com.android.camera.action.CROP");
					// Asks the system crop activity for a 1:1 selection scaled to 300x300 and
					// returned as data; it comes back with request code 1.
					intent.setDataAndType(Uri.fromFile(sdcardTempFile), "image/*");
					intent.putExtra("crop", "true");
					intent.putExtra("aspectX", 1);// 输出是X方向的比例
					intent.putExtra("aspectY", 1);
					intent.putExtra("outputX", 300);// 输出X方向的像素
					intent.putExtra("outputY", 300);
					intent.putExtra("return-data", true);
					startActivityForResult(intent, 1);
				}
			}
			break;
		}
	}

	/** 自定义平台分享回调 **/
	private class MyPlatFormListener implements PlatformActionListener {

		/**
		 * Share callbacks with empty bodies; cancel, completion and error are all ignored.
		 */
		public void onCancel(Platform platform, int action) {
		}

		public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		}

		public void onError(Platform platform, int action, Throwable t) {
		}
	}
}
