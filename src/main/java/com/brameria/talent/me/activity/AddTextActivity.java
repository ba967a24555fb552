/*
 * Lets the user publish one of four kinds of post, picked by the integer "from" extra:
 * image-and-text (0), text only (3), a link (4), or a dated event (5). initView shapes the form
 * for that kind, and the publish button sends it to the matching issue method. Images are chosen
 * through a grid whose contents live in the static Bimp lists. Those lists are filled by the
 * camera flow (photo, then onActivityResult) or by the album and preview screens, and are cleared
 * in onDestroy. The field "path" is shared: photo sets it to the camera's output file, and
 * issueImageWork later overwrites it with the first upload path.
 */
package com.brameria.talent.me.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.framework.network.HttpRequestAsyncTask;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.framework.uploadimage.FormFile;
import com.brameria.talent.framework.uploadimage.UpLoadImageHelper;
import com.brameria.talent.me.bean.EventList;
import com.brameria.talent.me.bean.WorksList;
import com.brameria.talent.me.view.MyGridView;
import com.brameria.talent.select.Bimp;
import com.brameria.talent.select.FileUtils;
import com.brameria.talent.select.GridAdapter;
import com.brameria.talent.select.PhotoActivity;
import com.brameria.talent.select.TestPicActivity;
import com.brameria.talent.util.InputUtils;
import com.brameria.talent.util.LogUtil;
import com.brameria.talent.widget.CustomDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddTextActivity extends BaseActivity {
	private EditText et_title, et_title2, et_content, et_url;
	private GridAdapter gridAdapter;
	private MyGridView gv_select_image;
	private String path;
	/**
	 * Post kind taken from the "from" extra. It stays 0 when there are no extras or no such key,
	 * since getInt defaults to 0, so the image-and-text form is the fallback.
	 */
	private int from;
	private TextView tvTitle;
	CustomDialog customDialog;
	ListView lv;

	/**
	 * Request code passed to startActivityForResult in photo() and matched again in
	 * onActivityResult.
	 */
	private static final int TAKE_PICTURE = 0;

	/**
	 * Start date picked in the event form, held as DatePicker values (month 0-based) so the
	 * end-date check can compare them. Before any start is picked all three are 0, so any end date
	 * passes.
	 */
	private int startYear;
	private int startMonth;
	private int startDay;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.act_add_work);
	}

	@Override
	public void initView() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			from = extras.getInt("from");
		}
		// Runs before the other lookups so the image grid and its adapter exist for every post
		// kind, even when the image area is hidden below.
		init();
		findViewById(R.id.btn_go_back).setOnClickListener(this);
		findViewById(R.id.btn_issue).setOnClickListener(this);
		et_title = (EditText) findViewById(R.id.et_title);
		et_title2 = (EditText) findViewById(R.id.et_title2);
		et_content = (EditText) findViewById(R.id.et_content);
		et_url = (EditText) findViewById(R.id.et_url);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		if (from == 3) {
			// words
			tvTitle.setText("添加文字");
			findViewById(R.id.fl_image).setVisibility(View.GONE);
		} else if (from == 0) {
			// image work
			tvTitle.setText("添加图文");
			findViewById(R.id.fl_image).setVisibility(View.VISIBLE);
			findViewById(R.id.gv_select_image).setVisibility(View.VISIBLE);
		} else if (from == 5) {
			tvTitle.setText("添加星路");
			findViewById(R.id.fl_image).setVisibility(View.GONE);
			et_title.setHint("请选择起始时间");
			et_title2.setVisibility(View.VISIBLE);
			et_title.setFocusable(false);
			et_title2.setFocusable(false);
			et_title.setCompoundDrawablesWithIntrinsicBounds(null, null, new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.right_arrow)), null);
			et_title2.setCompoundDrawablesWithIntrinsicBounds(null, null, new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.right_arrow)), null);

			et_title.setPadding(0, 0, 5, 0);
			et_title2.setPadding(0, 0, 5, 0);
			et_title.setOnClickListener(this);
			et_title2.setOnClickListener(this);
			et_content.setHint("请添加事件内容");
		} else if (from == 4) {
			// url
			findViewById(R.id.fl_image).setVisibility(View.GONE);
			et_url.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.btn_go_back:
			InputUtils.hideSoftKey(this);
			finish();
			break;
		case R.id.btn_issue:
			// Chooses the publish path from the post kind. For any "from" value other than 0, 3, 4
			// or 5 the button does nothing.
			if (from == 0) {
				issueImageWork();

			} else if (from == 3) {
				issueWords();

			} else if (from == 4) {

				issueWork();
			} else if (from == 5) {
				issueEvent();

			}
			break;
		case R.id.et_title:
			showDatePickDialog(0);
			break;
		case R.id.et_title2:
			showDatePickDialog(1);
			break;
		default:
			break;
		}
	}

	/**
	 * The parameter shadows the field of the same name: 0 means the start field was tapped and 1
	 * the end field. The dialog opens on today's date.
	 */
	private void showDatePickDialog(int from) {
		Calendar calendar = Calendar.getInstance();
		int mYear = calendar.get(Calendar.YEAR);
		int mMonth = calendar.get(Calendar.MONTH);
		int mDay = calendar.get(Calendar.DATE);
		DatePickerDialog dialog = new DatePickerDialog(mAct, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				if (from == 0) {
					startYear = year;
					startMonth = monthOfYear;
					startDay = dayOfMonth;
					// DatePicker months run 0 to 11, so one is added for display. With monthOfYear
					// 2 and day 5 the text reads year-03-05.
					et_title.setText(year + "-" + addZero((monthOfYear + 1)) + "-" + addZero(dayOfMonth));
				} else {
					// The end date is checked against the stored start field by field: year, then
					// month, then day. An end equal to the start is accepted. For example, in the
					// same year and month, a start day of 10 and an end day of 9 is rejected.
					if (year < startYear) {
						showToast("请选择正确的时间!");
					} else {
						if (year == startYear) {
							if (monthOfYear < startMonth) {
								showToast("请选择正确的时间!");
								return;
							} else if (monthOfYear == startMonth) {
								if (dayOfMonth < startDay) {
									showToast("请选择正确的时间!");
									return;
								}
							}
						}
						et_title2.setText(year + "-" + addZero((monthOfYear + 1)) + "-" + addZero(dayOfMonth));
					}
				}
			}
		}, mYear, mMonth, mDay);
		dialog.show();
	}

	private void showDatePickDialog2(int from) {
		Calendar calendar = Calendar.getInstance();
		int mYear = calendar.get(Calendar.YEAR);
		int mMonth = calendar.get(Calendar.MONTH);
		int mDay = calendar.get(Calendar.DATE);
		DatePickerDialog dialog = new DatePickerDialog(mAct, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

				if (from == 0) {

					if (year > mYear) {
						showToast("请输入正确的时间!");
					} else {
						if (year == mYear) {
							if (monthOfYear > mMonth) {
								showToast("请输入正确的时间!");
								return;
							} else if (monthOfYear == mMonth) {

								if (dayOfMonth >= mDay) {
									showToast("请输入正确的时间!");
									return;
								}
							}
						}

						startYear = year;
						startMonth = monthOfYear;
						startDay = dayOfMonth;
						et_title.setText(year + "-" + addZero((monthOfYear + 1)) + "-" + addZero(dayOfMonth));
					}
				} else {
					if (year > mYear) {
						showToast("请输入正确的时间!");
					} else {
						if (year == mYear) {
							if (monthOfYear > mMonth) {
								showToast("请输入正确的时间!");
								return;
							} else if (monthOfYear == mMonth) {
								if (dayOfMonth > mDay) {
									showToast("请输入正确的时间!");
									return;
								}

								if (dayOfMonth < startDay) {
									showToast("请输入正确的时间!");
									return;
								}
							} else {

								if (monthOfYear < startMonth) {
									showToast("请输入正确的时间!");
									return;
								}
							}

						} else {
							if (year < startYear) {
								showToast("请输入正确的时间!");
								return;
							}

						}

						et_title2.setText(year + "-" + addZero((monthOfYear + 1)) + "-" + addZero(dayOfMonth));
					}
				}

			}
		}, mYear, mMonth, mDay);
		dialog.show();

	}

	/**
	 * Left-pads 1 to 9 with a zero, so 3 becomes "03". 0 and values of 10 or more pass through
	 * unchanged, so 12 stays "12".
	 */
	private String addZero(int i) {
		String s = null;
		if (i > 0 && i < 10) {
			s = "0" + i;
		} else {
			s = i + "";
		}
		return s;

	}

	/**
	 * Publishes a link post. The title and URL are required; the content may be empty. On success
	 * it returns to the caller through turnToMe.
	 */
	private void issueWork() {
		String title = et_title.getText().toString().trim();
		String content = et_content.getText().toString().trim();
		String url = et_url.getText().toString().trim();
		if (TextUtils.isEmpty(title)) {
			showToast("时间不能为空!");
			return;
		}
		
		
		if(TextUtils.isEmpty(url)){
			
			showToast("分享网址不能空!");
			return;
		}

		showProgressDialog();
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", softApplication.getUserInfo().getUserid());
		params.put("title", title);
		params.put("content", content);
		params.put("url", url);
		Request request = RequestMaker.getInstance().getAddWorksReq(params);
		// The callback receives null when no result was parsed. Both null and a nonzero errCode
		// show the same failure toast, and only the log tells them apart.
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<WorksList>() {

			@Override
			public void onComplete(WorksList result, String msg) {
				dismissProgressDialog();
				if (result != null && result.errCode == 0) {
					showToast("发布成功");
					MobclickAgent.onEvent(AddTextActivity.this, "user_release_code");
					turnToMe();
				} else {
					if (result == null)
						LogUtil.log("空啦");
					else
						LogUtil.log(result.msg);
					showToast("发布失败!请检查网络");
				}
			}
		});
	}

	/**
	 * Publishes an event. All three fields are required and checked in order, so only the first
	 * missing one is reported.
	 */
	private void issueEvent() {
		String title = et_title.getText().toString().trim();
		String title2 = et_title2.getText().toString().trim();
		String content = et_content.getText().toString().trim();
		if (TextUtils.isEmpty(title)) {
			showToast("请您输入起始时间");
			return;
		} else if (TextUtils.isEmpty(title2)) {
			showToast("请您输入结束时间");
			return;

		} else if (TextUtils.isEmpty(content)) {
			showToast("内容不能为空!");
			return;
		} else {
			showProgressDialog();
			Map<String, String> params = new HashMap<String, String>();
			params.put("user_id", softApplication.getUserInfo().getUserid());
			// Start and end go to the server as one "time" value joined by "~", in the year-MM-dd
			// form written by the date picker.
			params.put("time", title + "~" + title2);
			params.put("event", content);
			Request request = RequestMaker.getInstance().getAddEventReq(params);
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<EventList>() {

				@Override
				public void onComplete(EventList result, String msg) {
					dismissProgressDialog();
					if (result != null && result.errCode == 0) {
						showToast("发布成功");
						MobclickAgent.onEvent(AddTextActivity.this, "user_release_code");
						turnToMe();
					} else {
						if (result == null)
							LogUtil.log("空啦");
						else
							LogUtil.log(result.msg);
						showToast("发布失败!请检查网络");
					}
				}
			});

		}
	}

	/**
	 * Publishes an image post. Each selected path is mapped to a file name under FileUtils.SDPATH
	 * by keeping the part between the last "/" and the last ".", then adding ".jpeg". For example,
	 * ".../temp/123.jpg" becomes SDPATH + "123.jpeg".
	 */
	private void issueImageWork() {
		String title = et_title.getText().toString().trim();
		String content = et_content.getText().toString().trim();
		if (TextUtils.isEmpty(title)) {
			showToast("标题不能为空!");
			return;
		}
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < Bimp.drr.size(); i++) {
			String Str = Bimp.drr.get(i).substring(Bimp.drr.get(i).lastIndexOf("/") + 1, Bimp.drr.get(i).lastIndexOf("."));
			list.add(FileUtils.SDPATH + Str + ".jpeg");
		}

		// Stores the first upload path in the shared field, replacing any camera path that photo()
		// put there.
		if (list.size() > 0) {
			path = list.get(0);
		}

		if (list.size() == 0) {
			showToast("请上传图片!");
			return;
		}
		showProgressDialog();
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", softApplication.getUserInfo().getUserid());
		params.put("title", title);
		params.put("content", content);
		params.put("type", "1");
		Map<String, InputStream> isMap = new HashMap<String, InputStream>();
		StringBuffer buffer = new StringBuffer();
		try {
			for (String path : list) {

				// Each stream is keyed by file name. If a file cannot be opened, the loop stops
				// there and the request is still sent with the entries gathered so far, if any.
				isMap.put(path.substring(path.lastIndexOf("/") + 1), new FileInputStream(path));
				buffer.append(",1");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An empty buffer means no stream was opened, so nothing is sent and the progress dialog
		// started above is closed here.
		if (buffer.length() == 0) {
			dismissProgressDialog();
			showToast("文件上传失败");
			return;
		}
		// The buffer holds ",1" for each opened file. substring(1) drops the leading comma, so
		// three files give "1,1,1".
		Request request = RequestMaker.getInstance().getAddReleaseReq(params, buffer.substring(1));
		FormFile formFile = new FormFile("image", isMap);
		UpLoadImageHelper.getInstance(this).upLoadingImageArray(request, formFile, new UpLoadImageHelper.OnUploadImageArrayCompleteListener<WorksList>() {

			@Override
			public void onUploadImageArraySuccess(WorksList response) {
				dismissProgressDialog();
				if (response != null) {
					if (response.errCode == 0) {
						showToast("恭喜您发布成功!");
						MobclickAgent.onEvent(AddTextActivity.this, "user_release_code");
						// The result code 0 is set only on this path and in turnToMe. The
						// text-only path just finishes.
						setResult(0);
						finish();
					} else {
						showToast(response.msg);
					}
				} else {
					showToast(R.string.service_not_available);
				}
			}

			@Override
			public void onUploadImageArrayFailed() {
				dismissProgressDialog();
				showToast("文件上传失败");
			}
		});

	}

	private void issueWords() {
		String title = et_title.getText().toString().trim();
		String content = et_content.getText().toString().trim();

		if (TextUtils.isEmpty(title)) {
			showToast("标题不能为空!");
			return;
		}

		showProgressDialog();
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", softApplication.getUserInfo().getUserid());
		params.put("title", title);
		params.put("content", content);
		params.put("type", "4");
		Request request = RequestMaker.getInstance().getAddReleaseReq(params);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<WorksList>() {

			@Override
			public void onComplete(WorksList result, String msg) {
				dismissProgressDialog();
				if (result != null && result.errCode == 0) {
					showToast("发布成功");
					MobclickAgent.onEvent(AddTextActivity.this, "user_release_code");
					finish();
				} else {
					if (result == null)
						LogUtil.log("空啦");
					else
						LogUtil.log(result.msg);
					showToast("发布失败!请检查网络");
				}
			}
		});
	}

	/**
	 * Shared success exit for the link and event posts: it sets result code 0 for the caller, then
	 * closes the screen.
	 */
	private void turnToMe() {
		setResult(0);
		finish();
	}

	private void init() {
		gv_select_image = (MyGridView) findViewById(R.id.gv_select_image);
		gv_select_image.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// The 9 given here matches the limit of 9 in onActivityResult, which caps how many camera
		// shots are added.
		gridAdapter = new GridAdapter(this, 9);
		gridAdapter.update();
		gv_select_image.setAdapter(gridAdapter);
		gv_select_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// A position equal to the image count is the cell after the last image, so it
				// opens the add-image choice. Any other cell opens PhotoActivity with its index as
				// "ID".
				if (arg2 == Bimp.bmp.size()) {
					showHandleDialog();
				} else {
					Intent intent = new Intent(AddTextActivity.this, PhotoActivity.class);
					intent.putExtra("ID", arg2);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case TAKE_PICTURE:
			// -1 is Activity.RESULT_OK, so a cancelled capture adds nothing. The path is the one
			// photo() stored, because the camera wrote to that file rather than returning it.
			if (Bimp.drr.size() < 9 && resultCode == -1) {
				Bimp.drr.add(path);
				gridAdapter.notifyDataSetChanged();
			}
			break;
		}
	}

	public String getString(String s) {
		String path = null;
		if (s == null)
			return "";
		for (int i = s.length() - 1; i > 0; i--) {
			s.charAt(i);
		}
		return path;
	}

	/**
	 * Refreshes the adapter whenever the screen comes back to the front, for example after the
	 * camera, album or preview screens it starts.
	 */
	@Override
	protected void onRestart() {
		gridAdapter.update();
		super.onRestart();
	}

	/**
	 * Reuses a three-item dialog layout: the voice item is hidden, and the other two are
	 * relabelled as camera and album.
	 */
	private void showHandleDialog() {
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
				// Each action closes the dialog and clears the field, so the next tap on the add
				// cell builds a fresh dialog.
				if (customDialog != null) {
					customDialog.dismiss();
					customDialog = null;
				}
				photo();
			}
		});
		tv_video.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (customDialog != null) {
					customDialog.dismiss();
					customDialog = null;
				}
				Intent intent = new Intent(AddTextActivity.this, TestPicActivity.class);
				startActivity(intent);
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
	protected void onDestroy() {
		// The Bimp selection is static, so it is cleared here so it does not carry over to the
		// next time a screen uses it.
		Bimp.clearAll();
		super.onDestroy();
	}

	public void photo() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The folder is created if missing, because the camera app needs somewhere to write the
		// file.
		File dir = new File(Environment.getExternalStorageDirectory() + "/tsinghuaCEO/temp");
		// 判断文件夹是否存在，不存在则创建文件夹
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The current time in milliseconds gives each shot its own file name. The path is kept in
		// the field for onActivityResult.
		File file = new File(Environment.getExternalStorageDirectory() + "/tsinghuaCEO/temp", String.valueOf(System.currentTimeMillis()) + ".jpg");
		// 设置文件的路径
		path = file.getPath();
		Uri imageUri = Uri.fromFile(file);
		// EXTRA_OUTPUT tells the camera to save the full image at this URI.
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}
}
