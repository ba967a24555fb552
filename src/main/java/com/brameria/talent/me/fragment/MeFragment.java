/*
 * Shows the signed-in user's own profile page and lets the user change its background picture. The
 * view is built once in onCreateView, which also starts the index request; when that succeeds the
 * counts are filled in and the first list is added to the child container. onResume fills in name,
 * details, avatar and background from the stored user info each time the page returns. Tab clicks
 * swap the child list and recolor the tabs through curPosition. Picking a background runs in
 * order: popup, camera or gallery, copy to a temp file, crop, then upload, with imgPath and
 * sdcardTempFile shared across those steps.
 */
package com.brameria.talent.me.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.application.SoftApplication;
import com.brameria.talent.framework.bean.SubBaseResponse;
import com.brameria.talent.framework.cacheimage.BitmapLoader;
import com.brameria.talent.framework.network.HttpRequestAsyncTask;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.framework.uploadimage.FormFile;
import com.brameria.talent.framework.uploadimage.UpLoadImageHelper;
import com.brameria.talent.login.bean.UserInfo;
import com.brameria.talent.main.activity.MainActivity;
import com.brameria.talent.main.fragment.BaseFragment;
import com.brameria.talent.me.activity.AddTextActivity;
import com.brameria.talent.me.activity.AttOrFunsActivity;
import com.brameria.talent.me.activity.EditInfoActivity;
import com.brameria.talent.me.activity.UploadImageActivity;
import com.brameria.talent.me.activity.UploadVideoActivity;
import com.brameria.talent.me.activity.WatchMessageActivity;
import com.brameria.talent.me.bean.UserIndexInfo;
import com.brameria.talent.me.view.CircleImageView;
import com.brameria.talent.util.ImageUtil;
import com.brameria.talent.util.LogUtil;
import com.brameria.talent.util.StringUtil;
import com.brameria.talent.util.TakePhotoUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class MeFragment extends BaseFragment {
	private LinearLayout ll_bg, ll_bottom;
	private Button btn_praise;
	private UserInfo userInfo;
	private CircleImageView img_head;
	private BitmapLoader loader;
	private View view;
	private MainActivity parent;
	private FragmentManager manager;
	/**
	 * curPosition is the index into tabs of the selected tab and must stay within 0 to 5, because
	 * changeTab indexes the six-element array with it.
	 */
	private int curPosition, curBG;
	private TextView tv_tab1, tv_tab2, tv_tab3, tv_tab4, tv_tab5, tv_tab6, tv_teacher;
	private TextView[] tabs;
	private PopupWindow uploadPop;
	private TextView tv_name, tv_age, tv_sex, tv_city, tv_attention, tv_funs, tv_desc, tv_test, tv_praiseNum, tvTitle;
	private TextView btn_addAtt, btn_sendMes;
	private UserIndexInfo indexInfo;
	/**
	 * After initView this points at skin.jpg inside the temp folder; the chosen picture is copied
	 * here before cropping.
	 */
	private File sdcardTempFile;
	private TakePhotoUtil photoUtils;
	/**
	 * Set in onActivityResult and read by UploadBG, which takes the upload's file name and format
	 * from its extension.
	 */
	private String imgPath = "";
	private MyOnDataFinish onDataFinish;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_me, null);
		loader = BitmapLoader.getInstance(getActivity());
		initView();
		return view;
	}

	private void initView() {
		onDataFinish = new MyOnDataFinish();
		parent = (MainActivity) getActivity();
		view.findViewById(R.id.btn_menu).setOnClickListener(this);
		view.findViewById(R.id.btn_upload).setOnClickListener(this);
		ll_bg = (LinearLayout) view.findViewById(R.id.ll_bg);
		ll_bg.setOnClickListener(this);
		ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
		// 8 is the value of View.GONE, so the bottom bar starts hidden.
		ll_bottom.setVisibility(8);
		img_head = (CircleImageView) view.findViewById(R.id.mentorimage);
		tv_tab1 = (TextView) view.findViewById(R.id.tv_tab1);
		tv_tab2 = (TextView) view.findViewById(R.id.tv_tab2);
		tv_tab3 = (TextView) view.findViewById(R.id.tv_tab3);
		tv_tab4 = (TextView) view.findViewById(R.id.tv_tab4);
		tv_tab5 = (TextView) view.findViewById(R.id.tv_tab5);
		tv_tab6 = (TextView) view.findViewById(R.id.tv_tab6);
		tv_teacher = (TextView) view.findViewById(R.id.tv_teacher);
		
		// The order here matches the curPosition values set in onClick: tab1 is 0 through tab6 is
		// 5.
		tabs = new TextView[] {tv_tab1,tv_tab2,tv_tab3,tv_tab4,tv_tab5,tv_tab6};
		tv_tab1.setOnClickListener(this);
		tv_tab2.setOnClickListener(this);
		tv_tab3.setOnClickListener(this);
		tv_tab4.setOnClickListener(this);
		tv_tab5.setOnClickListener(this);
		tv_tab6.setOnClickListener(this);

		userInfo = SoftApplication.softApplication.getUserInfo();
		btn_addAtt = (TextView) view.findViewById(R.id.btn_addAtt);
		btn_sendMes = (TextView) view.findViewById(R.id.btn_sendMes);
		btn_sendMes.setVisibility(View.GONE);
		btn_addAtt.setText("添加作品");
		btn_addAtt.setOnClickListener(this);
		btn_addAtt.setVisibility(View.GONE);
		tv_praiseNum = (TextView) view.findViewById(R.id.tv_praiseNum);
		btn_praise = (Button) view.findViewById(R.id.btn_praise);
		btn_praise.setOnClickListener(this);
		btn_praise.setVisibility(View.GONE);
		tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_age = (TextView) view.findViewById(R.id.tv_age);
		tv_sex = (TextView) view.findViewById(R.id.tv_sex);
		tv_city = (TextView) view.findViewById(R.id.tv_city);
		tv_attention = (TextView) view.findViewById(R.id.tv_attention);
		tv_funs = (TextView) view.findViewById(R.id.tv_funs);
		tv_test = (TextView) view.findViewById(R.id.tv_test);
		tv_desc = (TextView) view.findViewById(R.id.tv_desc);
		tv_teacher.setOnClickListener(this);
		tv_attention.setOnClickListener(this);
		tv_funs.setOnClickListener(this);
		tv_test.setOnClickListener(this);
		img_head.setOnClickListener(this);
		manager = this.getChildFragmentManager();

		// The folder is created first so that the file object built next has a parent directory to
		// be written into.
		sdcardTempFile = new File(Environment.getExternalStorageDirectory()
				+ "/talent/temp");
		if (!sdcardTempFile.exists()) {
			sdcardTempFile.mkdirs();
		}
		sdcardTempFile = new File(
				Environment.getExternalStorageDirectory() + "/talent/temp",
				"skin.jpg");
		// Runs last, after every view field is assigned, because its callback writes into those
		// views.
		getData();
	}

	private void fill() {
		tv_name.setText(userInfo.getName());
		tv_age.setText(userInfo.getTradeName());
		tv_sex.setText(userInfo.getSex());
		tv_city.setText(userInfo.getCity());
		// A bitmap returned at once is shown right away; the listener covers a bitmap delivered
		// later, so both paths set the same view.
		Bitmap bitmap = loader.loadBitmap(userInfo.getHead(),
				new BitmapLoader.OnBitmapLoadFinishedListener() {

					@Override
					public void onBitmapLoadFinished(Bitmap bitmap,
							String imageUrl) {
						img_head.setImageBitmap(bitmap);
					}
				});
		if (bitmap != null) {
			img_head.setImageBitmap(bitmap);
		}
		tvTitle.setText("我的");
		tv_desc.setText(userInfo.getIntroduce());
		// The background follows the same two-path pattern as the avatar, and each path checks for
		// null before building a drawable.
		Bitmap skinBitmap = loader.loadBitmap(userInfo.getSkin(), new BitmapLoader.OnBitmapLoadFinishedListener() {
			
			@Override
			public void onBitmapLoadFinished(Bitmap bitmap, String imageUrl) {
				if(bitmap!=null){
					BitmapDrawable drawable = new BitmapDrawable(getResources(),bitmap);
					ll_bg.setBackgroundDrawable(drawable);
				}
			}
		});
		if(skinBitmap!=null){
			BitmapDrawable drawable = new BitmapDrawable(getResources(),skinBitmap);
			ll_bg.setBackgroundDrawable(drawable);
		}
	}

	private void getData() {
		Map<String, String> params = new HashMap<String, String>();
		// Both ids are the signed-in user's, so the index request asks about the user's own page.
		params.put("user_id", userInfo.getUserid());
		params.put("by_user_id", userInfo.getUserid());
		showProgressDialog();
		Request getIndexReq = RequestMaker.getInstance().getIndexInfoReq(
				params);
		getNetWorkDate(getIndexReq,
				new HttpRequestAsyncTask.OnCompleteListener<UserIndexInfo>() {

					@Override
					public void onComplete(UserIndexInfo result,
							String resultString) {
						dismissProgressDialog();
						// Only errCode 0 counts as success; a null result is just logged, while a
						// non-zero code shows a toast and logs the server message.
						if (result != null && result.errCode == 0) {
							indexInfo = result;
							fillData();
						} else if (result == null) {
							LogUtil.log("空了");
						} else {
							showToast("获取失败,请稍后重试!");
							LogUtil.log(result.msg);
						}
						
					}
				});
	}

	/**
	 * Counts are written with a line break so each label sits above its number, for example
	 * "关注\n12".
	 */
	private void fillData() {
		tv_attention.setText("关注\n" + indexInfo.getAttentionNum());
		tv_funs.setText("粉丝\n" + indexInfo.getFansNum());
		tv_test.setText("查看\n留言");
		tv_praiseNum.setText(indexInfo.getPraiseNum() + "赞过");
		loadImage();
	}
	
	/**
	 * Uses add rather than replace, putting the first list into the empty container, then marks
	 * tab 0 as selected.
	 */
	private void loadImage(){ //加载图文列表
		FragmentTransaction transaction = manager.beginTransaction();
		Bundle bundle = new Bundle();
		bundle.putString("by_user_id", SoftApplication.softApplication.getUserInfo().getUserid());
		transaction.add(R.id.contener,
				ImageTextFragment.getInstance(bundle)).commit();
		curPosition = 0;
		changeTab();
		
	}

	private void showTakePhotoWindow() {
		// Created once and kept, because onActivityResult's default branch hands results to this
		// same helper; until it exists that branch does nothing.
		if (photoUtils == null) {
			photoUtils = new TakePhotoUtil(this);
		}
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.pop_change_bg, null);
		// The popup is 100 pixels narrower than the screen and as tall as its content.
		final PopupWindow pop = new PopupWindow(view, getScreenWidth() - 100,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		view.findViewById(R.id.btn_take).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						photoUtils.doTakePhotoFromFragment();
						pop.dismiss();
					}
				});

		view.findViewById(R.id.btn_mobile).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						photoUtils.doPickPhotoFromGalleryFromFragment();
						pop.dismiss();
					}
				});

		view.findViewById(R.id.btn_cancle).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						pop.dismiss();
					}
				});
		pop.setOutsideTouchable(true);
		// A background drawable together with outside-touchable lets a touch outside the popup
		// close it.
		pop.setBackgroundDrawable(new PaintDrawable());
		// 显示在屏幕中央。
		pop.showAtLocation(img_head, Gravity.CENTER, 0, 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 1 is the crop screen started below; with return-data set, the cropped
		// bitmap comes back in the "data" extra.
		case 1: // 截取图片
			// 在Intent中提取出用户裁剪过后的照片
			Bundle extras = data != null ? data.getExtras() : null;
			if (extras != null) {
				// Points imgPath at the temp file, so UploadBG derives the name "skin.jpg" and the
				// extension "jpg", which selects JPEG compression.
				imgPath = sdcardTempFile.getAbsolutePath();
				Bitmap bm = extras.getParcelable("data");
				UploadBG(bm);
			}
			break;
		default:
			// Other request codes go to the photo helper, which returns a file path, or an empty
			// one when it has nothing to use.
			if (photoUtils != null) {
				imgPath = photoUtils.dealWithUploadImageOnActivityResult(
						requestCode, resultCode, data);
				if (!StringUtil.isNullOrEmpty(imgPath)) {
					Bitmap bmp = ImageUtil.parseBitmapToLittle(imgPath);//拿到位图
					if (bmp != null) {
						// 复制到临时文件，供裁剪使用
						try {
							FileInputStream fosfrom = new FileInputStream(imgPath);
							FileOutputStream fosto = new FileOutputStream(sdcardTempFile);
							byte bt[] = new byte[1024];
							int c;
							// read returns -1 at end of file, so copying stops there; each pass
							// writes only the c bytes actually read.
							while((c=fosfrom.read(bt))>0){
								fosto.write(bt, 0, c);
							}
							fosfrom.close();
							fosto.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					// Crops the copy in the temp file instead of the original, and sends the
					// result back under request code 1 so the first case handles it.
					Intent intent = new Intent("com.android.camera.action.CROP");
					intent.setDataAndType(Uri.fromFile(sdcardTempFile), "image/*");
					// 设置裁剪
					intent.putExtra("crop", "true");
					// aspectX aspectY 是宽高的比例
					intent.putExtra("aspectX", 1);
					intent.putExtra("aspectY", 1);
					// outputX outputY 是裁剪图片宽高
					intent.putExtra("outputX", 400);
					// The cropped bitmap comes back 400 by 200 pixels.
					intent.putExtra("outputY", 200);
					intent.putExtra("return-data", true);
					startActivityForResult(intent, 1);
				}
			}
			break;
		}
	}
	
	private void UploadBG(final Bitmap bmp) {
		Map<String,String> param = new HashMap<String, String>();
		param.put("user_id", SoftApplication.softApplication.getUserInfo().userid);
		Request request = RequestMaker.getInstance().editSkin(param);
		// The text after the last dot picks the format; with no dot, lastIndexOf gives -1 and the
		// whole path is used.
		InputStream in = bp2in(bmp,imgPath.substring(imgPath.lastIndexOf(".")+1));
		FormFile formFile = new FormFile("image", in, imgPath.substring(
				imgPath.lastIndexOf("/") + 1));
		UpLoadImageHelper.getInstance(getActivity()).upLoadingImage(request,
				formFile, new UpLoadImageHelper.OnUploadImageCompleteListener<SubBaseResponse>() {

					@Override
					public void onUploadImageSuccess(SubBaseResponse obj) {
						if (obj != null) {
							if (obj.errCode == 0) {
								showToast("更新成功");
								// After a successful upload the same bitmap becomes the background
								// at once, without loading it again from the server.
								BitmapDrawable d= new BitmapDrawable(getResources(),bmp);
								ll_bg.setBackgroundDrawable(d);
							} else {
								showToast("更新失败,请检查网络");
							}
						} else {
							showToast("更新失败,请检查网络");
						}

					}

					@Override
					public void onUploadImageFailed() {
						showToast("更新失败,请检查网络");
					}
				});
	}
	
	/** 
	 * 把bitmap转换成输入流 
	 */  
	public InputStream bp2in(Bitmap bp,String pat) {  
     // Quality 100 is passed for both formats; JPEG is chosen for "jpg" or "jpeg" and PNG for
     // "png", case-insensitively, and any other extension leaves the buffer empty, so the returned
     // stream has no bytes.
     ByteArrayOutputStream baos = new ByteArrayOutputStream();  
     if("jpg".equalsIgnoreCase(pat) || "jpeg".equalsIgnoreCase(pat)){
    	 bp.compress(Bitmap.CompressFormat.JPEG,100, baos);  
     }else if("png".equalsIgnoreCase(pat)){
    	 bp.compress(Bitmap.CompressFormat.PNG,100, baos);
     }
     InputStream in = new ByteArrayInputStream(baos.toByteArray());  
     return in;   
	} 
	

	@Override
	public void onClick(View v) {
		// Every click builds this bundle; the tab cases hand it to the list they show.
		Bundle bundle = new Bundle();
		bundle.putString("by_user_id", SoftApplication.softApplication.getUserInfo().getUserid());
		// Tab cases replace the current list in the container, set curPosition to that tab's index
		// and recolor the tabs; the other cases open popups, the menu or other screens.
		switch (v.getId()) {
		case R.id.tv_tab1:
			manager.beginTransaction().replace(R.id.contener, ImageTextFragment.getInstance(bundle)).commit();
			curPosition = 0;
			changeTab();
			break;
		case R.id.tv_tab2:
			manager.beginTransaction().replace(R.id.contener, MusicFragment.getInstance(bundle)).commit();
			curPosition = 1;
			changeTab();
			break;
		case R.id.tv_tab3:
			manager.beginTransaction().replace(R.id.contener, DanceFragment.getInstance(bundle)).commit();
			curPosition = 2;
			changeTab();
			break;
		case R.id.tv_tab4:
			manager.beginTransaction().replace(R.id.contener, WordsFragment.getInstance(bundle)).commit();
			curPosition = 3;
			changeTab();
			break;
		case R.id.tv_tab5:
			manager.beginTransaction().replace(R.id.contener, StarRoadFragment.getInstance(bundle)).commit();
			curPosition = 4;
			changeTab();
			break;
		case R.id.tv_tab6:
			// Only the sixth tab adds a type, 1, to the bundle before building its list.
			bundle.putInt("type", 1);// 需求
			manager.beginTransaction().replace(R.id.contener, SupplyFragment.getInstance(bundle)).commit();
			curPosition = 5;
			changeTab();
			break;
		case R.id.btn_upload:
			showIssueReleasePop();
			break;
		case R.id.btn_menu:// 打开菜单栏
			parent.toggle();
			break;
		case R.id.ll_bg:
			changeBG();//更换背景
			break;
		case R.id.mentorimage:
			jump(EditInfoActivity.class);
			break;
		case R.id.tv_attention:
			 Intent intent = new Intent(getActivity(), AttOrFunsActivity.class);
			 // The same screen opens for both counts; an extra of 0 is used for the attention
			 // count and 1 for the fans count.
			 intent.putExtra("extra", 0);
			 jump(intent);
			break;
		case R.id.tv_funs:
			 Intent intent2 = new Intent(getActivity(), AttOrFunsActivity.class);
			 intent2.putExtra("extra", 1);
			 jump(intent2);
			break;

		case R.id.tv_test:
			// 留言
			Intent toMeassageIntent = new Intent(getActivity(),
					WatchMessageActivity.class);
			// Passes the signed-in user's id under "cor_id" to the message screen.
			toMeassageIntent.putExtra("cor_id", SoftApplication.softApplication
					.getUserInfo().userid);
			startActivity(toMeassageIntent);
			break;
		}
	}
	
	private void changeBG(){
		showTakePhotoWindow();
	}

	private void showIssueReleasePop() {
		View view = View.inflate(getActivity(), R.layout.pop_issue, null);
		// A new popup is built on every call and kept in uploadPop so MyOnClickListener can
		// dismiss it after a choice.
		uploadPop = new PopupWindow(view, getScreenWidth() - 100,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		MyOnClickListener clicker = new MyOnClickListener();
		view.findViewById(R.id.btn_img).setOnClickListener(clicker);
		view.findViewById(R.id.btn_music).setOnClickListener(clicker);
		view.findViewById(R.id.btn_video).setOnClickListener(clicker);
		view.findViewById(R.id.btn_words).setOnClickListener(clicker);
		view.findViewById(R.id.btn_event).setOnClickListener(clicker);
		view.findViewById(R.id.btn_cancel).setOnClickListener(clicker);

		uploadPop.setOutsideTouchable(true);
		uploadPop.setBackgroundDrawable(new PaintDrawable());
		uploadPop.showAtLocation(MeFragment.this.view, Gravity.RIGHT, 0, 0);
	}

	/**
	 * Each choice starts its screen and then dismisses the popup; all but the words choice start
	 * for a result with request code 0.
	 */
	private class MyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_video:
				Intent addWorkIntent = new Intent(getActivity(),
						UploadVideoActivity.class);
				startActivityForResult(addWorkIntent, 0);
				uploadPop.dismiss();
				break;

			case R.id.btn_music:
				Intent addWorkIntent3 = new Intent(getActivity(),
						UploadImageActivity.class);
				startActivityForResult(addWorkIntent3, 0);
				uploadPop.dismiss();
				break;

			case R.id.btn_cancel:
				uploadPop.dismiss();
				break;
			case R.id.btn_img:
				Intent addWorkIntent2 = new Intent(getActivity(),
						AddTextActivity.class);
				// The "from" extra picks the mode of the shared add screen: 0 for image and text,
				// 3 for words, 5 for events.
				addWorkIntent2.putExtra("from", 0);
				startActivityForResult(addWorkIntent2, 0);
				uploadPop.dismiss();
				break;
			case R.id.btn_words:
				Intent addWorkIntent5 = new Intent(getActivity(),
						AddTextActivity.class);
				addWorkIntent5.putExtra("from", 3);//文字
				startActivity(addWorkIntent5);
				uploadPop.dismiss();
				break;
			case R.id.btn_event:
				Intent addWorkIntent6 = new Intent(getActivity(),
						AddTextActivity.class);
				addWorkIntent6.putExtra("from", 5);//活动定义为5
				startActivityForResult(addWorkIntent6, 0);
				uploadPop.dismiss();
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * Turns off clicks on all six tabs; MyOnDataFinish below turns them back on.
	 */
	private void changeToUnClickable() {
		tv_tab1.setClickable(false);
		tv_tab2.setClickable(false);
		tv_tab3.setClickable(false);
		tv_tab4.setClickable(false);
		tv_tab5.setClickable(false);
		tv_tab6.setClickable(false);
	}
	
	/**
	 * Its isFinish turns clicks back on for all six tabs; one instance is kept in onDataFinish,
	 * created in initView.
	 */
	private class MyOnDataFinish implements OnDataFinished {
		@Override
		public void isFinish() {
			tv_tab1.setClickable(true);
			tv_tab2.setClickable(true);
			tv_tab3.setClickable(true);
			tv_tab4.setClickable(true);
			tv_tab5.setClickable(true);
			tv_tab6.setClickable(true);
		}
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// The user info is read again before filling, so changes saved while another screen was on
		// top show up here.
		userInfo = SoftApplication.softApplication.getUserInfo();
		fill();
	}
	
	/**切换tab颜色*/
	private void changeTab() {
		// Every tab is reset to the unselected look first, so only the tab at curPosition ends up
		// highlighted.
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setBackgroundResource(R.drawable.vpi__tab_unselected_holo);
		}
		tabs[curPosition].setBackgroundResource(R.drawable.vpi__tab_selected_holo);
	}
}
