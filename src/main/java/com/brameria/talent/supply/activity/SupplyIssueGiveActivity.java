/*
 * Runs the screen for posting an opportunity: it collects title, name, content, trade, start and
 * end dates, area and up to nine images, checks them, uploads the images, then sends the post.
 * IssueGive checks the form and builds params first. Images listed in the shared Bimp.drr are then
 * uploaded one after another through uploadFile, whose callbacks collect the returned URLs in
 * urlBuffer and typeBuffer. doIssueGive then sends params together with those joined lists. Camera
 * captures, the area screen and the image grid feed their results back through onActivityResult
 * and onRestart.
 */
package com.brameria.talent.supply.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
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
import com.brameria.talent.supply.bean.UploadFileResponse;
import com.brameria.talent.supply.dao.AddressDao;
import com.brameria.talent.supply.parser.UpLoadFileParser;
import com.brameria.talent.util.InputUtils;
import com.brameria.talent.util.LogUtil;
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

/**
 * 发布机会
 */
public class SupplyIssueGiveActivity extends BaseActivity {
	private EditText etTitle, etName, etContent, etStartTime, etEndTime, etAreaSelect;
	private Spinner sp_province, sp_city, sp_trade;
	private Button btnSend, btnTrade;

	/**
	 * Set only from the "area" extra that SelectAreaActivity returns under request code 1001.
	 */
	private String area;
	/**
	 * 0 means no trade chosen; any other value is the TYPE index plus one, so "歌手" at index 1 is
	 * sent as 2.
	 */
	private int trade_id;
	private static final String[] TYPE = { "演员", "歌手", "主持人", "导演", "模特", "化妆", "编剧", "其他" };

	private Map<String, String> params;

	private AddressDao addressDao;

	/**
	 * Months are 0-based as in Calendar. The current_* fields hold the date on which a date dialog
	 * was last opened. The start_* and end_* fields stay 0 until a date is picked.
	 */
	private int current_year, current_month, current_day, start_year, start_month, start_day, end_year, end_month,
			end_day;

	/**
	 * Request code for the camera intent, matched by case 0 in onActivityResult.
	 */
	private static final int TAKE_PICTURE = 0x000000;
	/**
	 * The file the camera is asked to write to; photo() sets it before launch so onActivityResult
	 * can add it to Bimp.drr.
	 */
	private String path = "";
	private UserInfo userInfo;
	/**
	 * Each upload appends one entry with a leading comma; doIssueGive strips the first character
	 * to get a comma-joined list.
	 */
	private StringBuffer urlBuffer;
	private StringBuffer typeBuffer;

	CustomDialog customDialog;
	private GridAdapter gridAdapter;
	private MyGridView gv_select_image;

	private List<String> list;
	/**
	 * Index into list of the next image to upload.
	 */
	private int position;
	ListView lv;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.layout_supply_issuegive);
	}

	@Override
	public void dealLogicBeforeInitView() {
		addressDao = new AddressDao();
		// Sets up the image grid before the form fields are looked up.
		init();
		findViewById(R.id.btn_go_back).setOnClickListener(this);
		etTitle = (EditText) findViewById(R.id.etTitle);
		etName = (EditText) findViewById(R.id.etName);
		etContent = (EditText) findViewById(R.id.etContent);
		etStartTime = (EditText) findViewById(R.id.etStartTime);
		etEndTime = (EditText) findViewById(R.id.etEndTime);
		etAreaSelect = (EditText) findViewById(R.id.etAreaSelect);
		etStartTime.setOnClickListener(this);
		etEndTime.setOnClickListener(this);
		etAreaSelect.setOnClickListener(this);
		sp_province = (Spinner) findViewById(R.id.sp_province);
		sp_city = (Spinner) findViewById(R.id.sp_city);
		sp_trade = (Spinner) findViewById(R.id.sp_trade);
		btnSend = (Button) findViewById(R.id.btnSend);
		btnSend.setOnClickListener(this);
		btnTrade = (Button) findViewById(R.id.btn_trade);
		btnTrade.setOnClickListener(this);
		urlBuffer = new StringBuffer();
		typeBuffer = new StringBuffer();

		ArrayAdapter<String> tradeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, TYPE);
		tradeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_trade.setAdapter(tradeAdapter);
		sp_trade.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// position is 0-based, so the stored value runs from 1 to 8, the same scheme the
				// list dialog uses.
				trade_id = position + 1;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	@Override
	public void initView() {
		fillExist();
	}

	private void fillExist() {
		// IssueGive later reads the user id from this object.
		userInfo = softApplication.getUserInfo();
	}

	@Override
	public void onClickEvent(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_go_back:
			InputUtils.hideSoftKey(this);
			goback(0);
			break;
		case R.id.btnSend:
			IssueGive();
			break;
		case R.id.btn_trade:
			selectTrade();
			break;
		case R.id.etStartTime:
			showDatePickDialog(etStartTime);
			break;
		case R.id.etEndTime:
			showDatePickDialog(etEndTime);
			break;
		case R.id.etAreaSelect:
			intent = new Intent(this, SelectAreaActivity.class);
			// 1001 is matched in onActivityResult to read the chosen area.
			startActivityForResult(intent, 1001);
			break;
		}

	}

	private void selectTrade() {
		new AlertDialog.Builder(this).setTitle("选择行业")
				.setItems(TYPE, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The list dialog stores which + 1, as the spinner listener above does,
						// so 0 keeps meaning "no trade chosen" and IssueGive can check trade_id == 0.
						trade_id = which + 1;
						btnTrade.setText(TYPE[which]);
					}
				}).show();
	}

	private void goback(int back) {
		setResult(back);
		finish();
	}

	/**
	 * 显示日期选择对话框
	 */
	private void showDatePickDialog(final EditText etTime) {
		// The dialog opens on today's date, and these fields keep that date for the start-date
		// check in IssueGive.
		Calendar calendar = Calendar.getInstance();
		current_year = calendar.get(Calendar.YEAR);
		current_month = calendar.get(Calendar.MONTH);
		current_day = calendar.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog dialog = new DatePickerDialog(mAct, new OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// The fields are compared by reference to decide whether the start or the end date
				// is being set.
				if (etTime == etStartTime) {
					start_year = year;
					start_month = monthOfYear;
					start_day = dayOfMonth;
				} else {
					end_year = year;
					end_month = monthOfYear;
					end_day = dayOfMonth;
				}
				etTime.setVisibility(View.VISIBLE);
				// monthOfYear is 0-based, so it is shown plus one. For example, month 2 and day 5
				// display as "-03-05".
				etTime.setText(new StringBuilder().append(year).append("-").append(addZero(monthOfYear + 1)).append("-")
						.append(addZero(dayOfMonth)));
			}
		}, current_year, current_month, current_day);
		dialog.show();
	}

	/**
	 * Pads only 1 to 9 to two digits, e.g. 7 becomes "07" and 12 stays "12"; 0 and negatives come
	 * back unpadded.
	 */
	private String addZero(int i) {
		String str;
		if (i > 0 && i < 10) {
			str = "0" + i;
		} else {
			str = new StringBuilder().append(i).toString();
		}
		return str;
	}

	private void IssueGive() {
		String title = etTitle.getText().toString().trim();
		String org = etName.getText().toString().trim();
		String content = etContent.getText().toString().trim();
		String startTime = etStartTime.getText().toString();
		String endTime = etEndTime.getText().toString();
		// The checks run in order, and the first failing one shows its toast and sends nothing.
		if (TextUtils.isEmpty(title)) {
			showToast("请机会的名称!");
		} else if (TextUtils.isEmpty(org)) {
			showToast("请输入您的姓名!");
		} else if (trade_id == 0) {
			showToast("请选择机会行业!");
		} else if (TextUtils.isEmpty(startTime)) {
			showToast("请选择起始时间!");
		} else {
			if (TextUtils.isEmpty(endTime)) {
				endTime = "";
			} else if (TextUtils.isEmpty(area)) {
				showToast("请选择机会区域!");
				return;
			}
			params = new HashMap<String, String>();
			params.put("user_id", userInfo.getUserid());
			params.put("title", title);
			params.put("org", org);
			params.put("content", content);
			params.put("area", area);
			params.put("trade_id", new StringBuilder().append(trade_id).toString());
			// The sent time is start and end joined by "~"; with no end date it ends in "~" alone.
			params.put("time", new StringBuilder().append(startTime).append("~").append(endTime).toString());
			// Compares year, then month, then day against the date the last dialog opened. A start
			// date earlier than that day is rejected, and the same day passes.
			if (current_year > start_year) {
				showToast("请选择正确的起始时间!");
				return;
			} else {
				if (current_year >= start_year) {
					if (current_month > start_month) {
						showToast("请选择正确的起始时间!");
						return;
					} else {
						if (current_month >= start_month) {
							if (current_day > start_day) {
								showToast("请选择正确的起始时间!");
								return;
							}
						}
					}
				}
			}
			// end_year stays 0 until an end date is picked, so this check only runs when one was
			// chosen. Equal start and end dates pass.
			if (end_year != 0) {

				if (start_year > end_year) {
					showToast("请选择正确的结束时间!");
					return;
				} else {
					if (start_year >= end_year) {
						if (start_month > end_month) {
							showToast("请选择正确的结束时间!");
							return;
						} else {
							if (start_month >= end_month) {
								if (start_day > end_day) {
									showToast("请选择正确的结束时间!");
									return;
								}
							}
						}
					}
				}
			}
			// Resets the upload state so a resend does not carry over URLs or an index from an
			// earlier try.
			position = 0;
			urlBuffer.setLength(0);
			typeBuffer.setLength(0);
			list = new ArrayList<String>();
			for (int i = 0; i < Bimp.drr.size(); i++) {
				// Takes the name between the last "/" and last "." of each chosen path and points
				// to a .jpeg of that name under FileUtils.SDPATH. For example, ".../abc.jpg"
				// becomes SDPATH + "abc.jpeg".
				String Str = Bimp.drr.get(i).substring(Bimp.drr.get(i).lastIndexOf("/") + 1, Bimp.drr.get(i).lastIndexOf("."));
				list.add(FileUtils.SDPATH + Str + ".jpeg");
			}
			// With no images the post is sent at once, with empty URL and type lists.
			if (list.size() == 0) {
				doIssueGive();
			} else {
				HttpUtils http = new HttpUtils();
				RequestMaker requestMaker = RequestMaker.getInstance();
				RequestParams req = new RequestParams();
				// The progress dialog is dismissed by an upload failure or by doIssueGive's
				// response.
				showProgressDialog();
				uploadFile(http, requestMaker, req);
			}
		}
	}

	private void uploadFile(final HttpUtils http, final RequestMaker requestMaker, final RequestParams req) {
		// Images are sent one at a time in list order. position indexes the next image and is
		// never reset here; IssueGive resets it before each send.
		String lastPath = list.get(position);
		// A fresh RequestParams object is built for every image, so each call carries only the
		// current "image" and "imageFileName" pair.
		RequestParams fileReq = new RequestParams();
		fileReq.addBodyParameter("image", new File(lastPath));
		fileReq.addBodyParameter("imageFileName", lastPath.substring(lastPath.lastIndexOf("/") + 1));
		http.send(HttpMethod.POST, requestMaker.getUploadHost(ServerInterfaceDefinition.OPT_UPLOAD_FILE), fileReq,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						// A failed upload stops the chain, so later images are not sent and no
						// post is made.
						dismissProgressDialog();
						showToast("文件上传失败!请检查您的网络!");
						LogUtil.log(msg);
						error.printStackTrace();
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						if (!StringUtil.isNullOrEmpty(info.result)) {
							UploadFileResponse response = new UpLoadFileParser().parse(info.result);
							// Each image adds its URL and the type "1". Two images give ",u1,u2"
							// and ",1,1".
							urlBuffer.append("," + response.url);
							typeBuffer.append(",1");
							// 判断图片是否上传完成
							if (list.size() - position == 1) {
								// 上传完成
								doIssueGive();
							} else {
								// 没有上传完成
								position++;
								// Calling again from the success callback means the next upload
								// starts only after the previous one returned.
								uploadFile(http, requestMaker, req);
							}

						}
					}
				});
	}

	private void doIssueGive() {
		String urls = "", fileType = "";
		if (urlBuffer.length() > 0) {
			// Drops the leading comma, so ",u1,u2" becomes "u1,u2".
			urls = urlBuffer.substring(1);
		}
		if (typeBuffer.length() > 0) {
			fileType = typeBuffer.substring(1);
		}
		Request request = RequestMaker.getInstance().getAddGiveSupplyReq(params, urls, fileType);
		getNetWorkDate(request, new OnCompleteListener<SubBaseResponse>() {
			@Override
			public void onComplete(SubBaseResponse result, String resultString) {
				dismissProgressDialog();
				// errCode 0 clears the shared image selection and returns result 1 to the caller.
				// Other codes besides 1 show the server message and keep the form and images.
				if (result.errCode == 0) {
					showToast("恭喜您,机会发布成功!");
					Bimp.clearAll();
					goback(1);
				} else if (result.errCode == 1) {
					showToast("机会已进入后台,请先上传审核文件!");
					Intent intent = new Intent(SupplyIssueGiveActivity.this, UploadAuditActivity.class);
					Bimp.clearAll();
					// The audit screen gets the id that the server returned for the new
					// opportunity.
					intent.putExtra("id", result.getId());
					startActivity(intent);
					finish();
				} else {
					showToast(result.msg);
				}

			}
		});
	}

	private void init() {
		gv_select_image = (MyGridView) findViewById(R.id.gv_select_image);
		gv_select_image.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// The 9 matches the nine-image cap applied when camera results are added.
		gridAdapter = new GridAdapter(this, 9);
		gridAdapter.update();
		gv_select_image.setAdapter(gridAdapter);
		gv_select_image.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The cell just past the last image is the add cell and opens the source dialog.
				// Any other cell opens PhotoActivity with that image's index.
				if (arg2 == Bimp.bmp.size()) {
					showHandleDialog();
				} else {
					Intent intent = new Intent(SupplyIssueGiveActivity.this, PhotoActivity.class);
					intent.putExtra("ID", arg2);
					startActivity(intent);
				}
			}
		});
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			// -1 is Activity.RESULT_OK. A new capture is dropped once nine images are chosen.
			if (Bimp.drr.size() < 9 && resultCode == -1) {
				Bimp.drr.add(path);
				gridAdapter.update();
			}
			break;
		case 1001:
			// Only a returned intent with extras updates the area.
			if (data != null && data.getExtras() != null) {
				area = data.getStringExtra("area");
				etAreaSelect.setText(area);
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

	@Override
	protected void onRestart() {
		// The grid is reread from the shared Bimp state, which the picker and photo screens
		// started from here can change while this one is stopped.
		gridAdapter.update();
		super.onRestart();
	}

	private void showHandleDialog() {
		// Each button handler dismisses the dialog and clears this field.
		customDialog = new CustomDialog(this, R.layout.dialog_new_custom, R.style.dialog, true);
		TextView tv_image = (TextView) customDialog.findViewById(R.id.tv_image);
		TextView tv_video = (TextView) customDialog.findViewById(R.id.tv_video);
		TextView tv_voice = (TextView) customDialog.findViewById(R.id.tv_voice);
		TextView tv_cancel = (TextView) customDialog.findViewById(R.id.tv_cancel);
		// The voice option is hidden, leaving camera and album.
		tv_voice.setVisibility(View.GONE);
		// 拍照
		tv_image.setText("拍照");
		// 从相册中选取
		tv_video.setText("从相册中选取");
		tv_image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (customDialog != null) {
					customDialog.dismiss();
					customDialog = null;
				}
				photo();
			}
		});

		tv_video.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (customDialog != null) {
					customDialog.dismiss();
					customDialog = null;
				}
				Intent intent = new Intent(SupplyIssueGiveActivity.this, TestPicActivity.class);
				startActivity(intent);
			}
		});
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (customDialog != null) {
					customDialog.dismiss();
					customDialog = null;
				}
			}
		});
		customDialog.show();
	}

	public void photo() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Creates the capture directory if it is missing, so the camera has a place to write.
		File file = new File(Environment.getExternalStorageDirectory() + "/tsinghuaCEO/temp");
		if (!file.exists()) {
			file.mkdirs();
		}
		// A timestamp name gives each capture its own file.
		File file1 = new File(Environment.getExternalStorageDirectory() + "/tsinghuaCEO/temp", String.valueOf(System.currentTimeMillis())
				+ ".jpg");
		path = file1.getPath();
		Uri imageUri = Uri.fromFile(file1);
		// EXTRA_OUTPUT asks the camera to write the full image to this file, not return a
		// thumbnail.
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}
}
