/*
 * Shows the signed-in user's own profile page. initView fetches profile counts and the message
 * count over the network, and onResume refills name, age, avatar and background from the
 * application's stored UserInfo. A tab row swaps the fragment in R.id.contener between works, road
 * and supply lists; the works and supply tabs open popups whose choices replace the fragment and
 * record the choice in curPosition, which the popups read back to highlight the current entry.
 * Tapping the background runs a pick, copy, crop and upload chain through onActivityResult and
 * uploadBG, and praise taps toggle a local flag against the count loaded by getData.
 */
package com.brameria.talent.me.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.application.SoftApplication;
import com.brameria.talent.common.bean.CommentList;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.framework.bean.SubBaseResponse;
import com.brameria.talent.framework.cacheimage.BitmapLoader;
import com.brameria.talent.framework.network.HttpRequestAsyncTask;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.framework.uploadimage.FormFile;
import com.brameria.talent.framework.uploadimage.UpLoadImageHelper;
import com.brameria.talent.login.bean.UserInfo;
import com.brameria.talent.me.bean.SkinResponse;
import com.brameria.talent.me.bean.UserIndexInfo;
import com.brameria.talent.me.fragment.DanceFragment;
import com.brameria.talent.me.fragment.ImageTextFragment;
import com.brameria.talent.me.fragment.MusicFragment;
import com.brameria.talent.me.fragment.OnDataFinished;
import com.brameria.talent.me.fragment.StarRoadFragment;
import com.brameria.talent.me.fragment.SupplyFragment;
import com.brameria.talent.me.fragment.WordsFragment;
import com.brameria.talent.me.view.CircleImageView;
import com.brameria.talent.util.ImageLoaderOpts;
import com.brameria.talent.util.ImageUtil;
import com.brameria.talent.util.LogUtil;
import com.brameria.talent.util.StringUtil;
import com.brameria.talent.util.TakePhotoUtil;
import com.brameria.talent.widget.CustomDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeActivity extends BaseActivity {
    private ImageView btn_menu;

    /**
     * Tab containers for works, road and supply; clicks on them are routed through onClickEvent to
     * changeLevel1Tab and the matching popup or fragment.
     */
    private LinearLayout ll_works, ll_road, ll_supply;
    private LinearLayout ll_bg;
    private ImageView iv_works;
    private ImageView iv_road;
    private ImageView iv_supply;

    /**
     * Recreated by showIssueReleasePop on every upload tap; MyOnClickListener dismisses it after
     * each choice.
     */
    private PopupWindow uploadPop;
    /**
     * Recreated by showWorksPop on each works tab tap; OnWorksClickListener dismisses it after
     * handling a click.
     */
    private PopupWindow worksPop;
    private PopupWindow supplyPop;

    /**
     * Assigned only when showSupplyPop inflates its popup, so changeSupplyTab can use them only
     * after the supply popup has been shown at least once.
     */
    private TextView tv_need;
    private TextView tv_give;
    private CircleImageView img_head;
    private TextView tv_praiseNum;
    private LinearLayout ll_praise;
    private TextView tvTitle;

    private TextView tv_name;
    private TextView tv_age;
    private TextView tv_sex;
    private TextView tv_city;
    private TextView tv_attention;
    private TextView tv_funs;
    private TextView tv_test;
    private TextView tv_desc;

    private BitmapLoader loader;
    private CustomDialog customDialog;
    /**
     * Size of the comment list returned by getMessageCount, shown in brackets on tv_test.
     */
    private int msgNum;

    /**
     * After initView this is the file skin.jpg inside the temp folder; a picked photo is copied
     * here and the crop screen reads it.
     */
    private File sdcardTempFile;
    private TakePhotoUtil photoUtils;

    /**
     * Passed to each fragment created from the works popup and road tab through setOnDataFinished.
     */
    private MyOnDataFinish onDataFinish;

    /**
     * Reloaded from the application in every onResume so fill() shows edits made on other screens.
     */
    private UserInfo userInfo;
    private FragmentManager manager;

    private TextView tv_works;
    private TextView tv_road;
    private TextView tv_supply;
    private TextView btn_addAtt;
    private TextView btn_sendMes;

    /**
     * Entries of the works popup, assigned by showWorksPop; changeLevel2Tab recolours them, so
     * they must be inflated before it runs, which holds because only the popup's listener calls
     * it.
     */
    private TextView tv_image;
    private TextView tv_video;
    private TextView tv_voice;
    private TextView tv_word;

    /**
     * Set only when the index request returns errCode 0; praise() returns early while it is still
     * null.
     */
    private UserIndexInfo indexInfo;
    /**
     * Praise toggle state: 1 means the user currently counts as having praised, 0 means not;
     * seeded from indexInfo.isPraise in fillData and flipped by each successful praise request.
     */
    private int flag;
    List<String> lists = null;

    /**
     * Current list shown in the container: 0 to 3 are works sub-tabs (image, music, video, words),
     * 5 is the road tab, 11 and 22 are the two supply types; the popups compare against these
     * values to pick the highlighted entry.
     */
    private int curPosition;

    private ImageView iv_bg;
    /**
     * Path of the image being uploaded; uploadBG takes the form file name from the text after its
     * last slash.
     */
    private String imgPath = "";

    @Override
    public void setContentLayout() {
        setContentView(R.layout.fragment_me);
        loader = BitmapLoader.getInstance(this);
    }

    @Override
    public void initView() {
        onDataFinish = new MyOnDataFinish();

        btn_menu = (ImageView) findViewById(R.id.btn_menu);
        btn_menu.setOnClickListener(this);
        btn_menu.setImageResource(R.drawable.btn_go_back);

        tv_works = (TextView) findViewById(R.id.tv_works);
        tv_road = (TextView) findViewById(R.id.tv_road);
        tv_supply = (TextView) findViewById(R.id.tv_supply);

        ll_works = (LinearLayout) findViewById(R.id.ll_works);
        ll_road = (LinearLayout) findViewById(R.id.ll_road);
        ll_supply = (LinearLayout) findViewById(R.id.ll_supply);

        iv_works = (ImageView) findViewById(R.id.iv_works);
        iv_road = (ImageView) findViewById(R.id.iv_road);
        iv_supply = (ImageView) findViewById(R.id.iv_supply);

        img_head = (CircleImageView) findViewById(R.id.mentorimage);

        findViewById(R.id.ll_bottom).setVisibility(View.GONE);
        findViewById(R.id.btn_upload).setOnClickListener(this);

        ll_works.setOnClickListener(this);
        ll_road.setOnClickListener(this);
        ll_supply.setOnClickListener(this);
        ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
        ll_bg.setOnClickListener(this);
        iv_bg = (ImageView) findViewById(R.id.iv_bg);

        btn_addAtt = (TextView) findViewById(R.id.btn_addAtt);
        btn_sendMes = (TextView) findViewById(R.id.btn_sendMes);
        btn_sendMes.setVisibility(View.GONE);
        btn_addAtt.setText("添加作品");
        btn_addAtt.setOnClickListener(this);

        tv_praiseNum = (TextView) findViewById(R.id.tv_praiseNum);
        ll_praise = (LinearLayout) findViewById(R.id.ll_praise);
        ll_praise.setOnClickListener(this);

        tvTitle = (TextView) findViewById(R.id.tvTitle);

        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_attention = (TextView) findViewById(R.id.tv_attention);
        tv_funs = (TextView) findViewById(R.id.tv_funs);
        tv_test = (TextView) findViewById(R.id.tv_test);
        tv_desc = (TextView) findViewById(R.id.tv_desc);

        manager = getSupportFragmentManager();

        img_head.setOnClickListener(this);

        // Creates the temp folder first, then points sdcardTempFile at skin.jpg inside it; copying
        // into the file would fail if the folder were missing.
        sdcardTempFile = new File(Environment.getExternalStorageDirectory() + "/talent/temp");
        if (!sdcardTempFile.exists()) {
            sdcardTempFile.mkdirs();
        }
        // Because this name ends in .jpg, the crop result in onActivityResult is compressed by
        // bp2in as JPEG (extension jpg).
        sdcardTempFile = new File(Environment.getExternalStorageDirectory() + "/talent/temp", "skin.jpg");

        // Both requests are asynchronous; their listeners fill the counts later, so the screen
        // first shows the stored UserInfo from fill().
        getData();
        getMessageCount();
    }

    /**
     * Requests comments for the current user with type 2 and shows how many came back; when the
     * result is null the label is left unchanged.
     */
    private void getMessageCount() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("cor_id", softApplication.getUserInfo().getUserid());
        params.put("type", "2");
        Request request = RequestMaker.getInstance().getCommentsReq(params);
        getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<CommentList>() {

            @Override
            public void onComplete(CommentList result, String resultString) {
                if (result != null) {
                    // The count is the size of the returned list, for example 3 comments give a
                    // bracketed (3) under the label.
                    msgNum = result.getComment().size();
                    tv_test.setText(Html.fromHtml("留言"
                            + "<br/><font color=\"#40CAEC\" size=> (" + msgNum + ")</font>"));
                }
            }
        });
    }

    /**
     * Copies the stored UserInfo into the header views; called from onResume, so userInfo must be
     * reloaded first.
     */
    private void fill() {
        tv_name.setText(userInfo.getName());
        tv_age.setText(userInfo.getAge() + "");
        tv_sex.setText(userInfo.getSex());
        tv_city.setText(userInfo.getCity());

        /** 获取图片 */
        Bitmap bitmap = loader.loadBitmap(userInfo.getHead(), null);
        // If the loader returns no bitmap yet, the avatar keeps whatever image it already had.
        if (null != bitmap) {
            img_head.setImageBitmap(bitmap);
        }

        // The background is loaded from the skin URL, which uploadBG updates after a successful
        // upload so the next onResume shows the new skin.
        ImageLoader.getInstance().displayImage(userInfo.getSkin(), iv_bg, ImageLoaderOpts.backGroundOpt);
        tvTitle.setText("我的");
        tv_desc.setText(userInfo.getDream());

        // Listeners for the counts are attached here rather than in initView, so they are set
        // again on each resume.
        tv_attention.setOnClickListener(this);
        tv_funs.setOnClickListener(this);
        tv_test.setOnClickListener(this);
    }

    /**
     * Loads profile counts where both user ids are the current user, meaning the user views their
     * own profile; a progress dialog covers the wait and is dismissed in every branch.
     */
    private void getData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", softApplication.getUserInfo().getUserid());
        params.put("by_user_id", softApplication.getUserInfo().getUserid());
        Request getIndexReq = RequestMaker.getInstance().getIndexInfoReq(params);
        showProgressDialog();
        getNetWorkDate(getIndexReq, new HttpRequestAsyncTask.OnCompleteListener<Object>() {
            @Override
            public void onComplete(Object result, String resultString) {
                // The result is cast before any check; a null result stays null after the cast and
                // falls into the log-only branch.
                UserIndexInfo response = (UserIndexInfo) result;
                if (response != null && response.errCode == 0) {
                    indexInfo = response;
                    // Only a response with errCode 0 is stored, so fillData and praise() always
                    // see a successful response.
                    fillData();
                } else if (result == null) {
                    LogUtil.log("空了");
                } else {
                    showToast("获取失败,请稍后重试!");
                    LogUtil.log(response.msg);
                }
                dismissProgressDialog();
            }
        });
    }

    /**
     * Writes the follow, fan and praise counts, seeds the praise flag, marks the works tab red and
     * loads the first list.
     */
    private void fillData() {
        tv_attention.setText(Html.fromHtml("关注" + "<br/><font color=\"#40CAEC\" size=> (" + indexInfo.getAttentionNum() + ")</font>"));
        tv_funs.setText(Html.fromHtml("粉丝" + "<br/><font color=\"#40CAEC\" size=> (" + indexInfo.getFansNum() + ")</font>"));
        tv_praiseNum.setText(indexInfo.getPraiseNum() + "");

        // Any non-zero isPraise counts as already praised, so flag becomes 1; only exactly 0
        // leaves it 0.
        if (indexInfo.isPraise == 0) {
            flag = 0;
        } else {
            flag = 1;
        }

        tv_works.setTextColor(getResources().getColor(R.color.red_in_me));
        loadImage();
    }

    /**
     * 初始显示
     */
    private void loadImage() {
        // The first list is added, not replaced, into the container; later tab switches use
        // replace, which swaps out this fragment.
        FragmentTransaction transaction = manager.beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putString("by_user_id", SoftApplication.softApplication.getUserInfo().getUserid());
        transaction.add(R.id.contener, ImageTextFragment.getInstance(bundle)).commit();
        // Position 0 makes the works popup highlight the image entry the first time it opens.
        curPosition = 0;
        changeTab();
    }

    /**
     * 发布作品弹窗
     */
    private void showIssueReleasePop() {
        // 加载popupWindow的布局文件
        View view = View.inflate(this, R.layout.pop_issue, null);

        // The popup is two fifths of the screen wide and shown two thirds of the screen width to
        // the right of the title bar; on a 1080 pixel screen that is 432 wide at an x offset of
        // 720.
        uploadPop = new PopupWindow(view, getScreenWidth() * 2 / 5, LayoutParams.WRAP_CONTENT);
        MyOnClickListener clicker = new MyOnClickListener();
        view.findViewById(R.id.btn_img).setOnClickListener(clicker);
        view.findViewById(R.id.btn_music).setOnClickListener(clicker);
        view.findViewById(R.id.btn_video).setOnClickListener(clicker);
        view.findViewById(R.id.btn_words).setOnClickListener(clicker);
        view.findViewById(R.id.btn_event).setOnClickListener(clicker);
        view.findViewById(R.id.btn_cancel).setOnClickListener(clicker);

        // A background drawable together with outside-touchable and focusable lets a touch outside
        // or the back key close the popup.
        uploadPop.setOutsideTouchable(true);
        uploadPop.setBackgroundDrawable(new PaintDrawable());
        uploadPop.setFocusable(true);

        uploadPop.showAsDropDown(findViewById(R.id.rl_title), getScreenWidth() * 2 / 3, 0);
    }

    private void changeToUnClickable() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here picks up changes saved elsewhere, for instance a new skin stored by
        // uploadBG or profile edits from EditInfoActivity.
        userInfo = SoftApplication.softApplication.getUserInfo();
        fill();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:// 裁剪结果
                if (data != null) {
                    if (data != null) {
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            // imgPath is set to the temp file so uploadBG names the form file
                            // skin.jpg and bp2in picks JPEG.
                            imgPath = sdcardTempFile.getAbsolutePath();
                            // The crop intent asked for return-data, so the cropped image arrives
                            // as the data extra rather than as a file.
                            Bitmap bitmap = (Bitmap) extras.getParcelable("data");
                            InputStream inputStream = bp2in(bitmap,
                                    imgPath.substring(imgPath.lastIndexOf(".") + 1));
                            uploadBG(bitmap, inputStream);
                        }
                    }
                }
                break;
            // EditInfoActivity returns the new avatar URL in the head extra; it is shown directly
            // without refetching the profile.
            case 100:// 修改头像
                if (data != null && data.getExtras() != null) {
                    String head = data.getStringExtra("head");
                    ImageLoader.getInstance().displayImage(head, img_head, ImageLoaderOpts.avatarOpt);
                }
                break;
            default:
                // Every other request code, including 0 from the add-work screens, reaches
                // TakePhotoUtil only after showHandleDialog has created it; cropping starts only
                // if it returns a non-empty path.
                if (photoUtils != null) {
                    imgPath = photoUtils.dealWithUploadImageOnActivityResult(requestCode, resultCode, data);
                    if (!StringUtil.isNullOrEmpty(imgPath)) {
                        // The picked file is copied only when it decodes to a bitmap, so the crop
                        // screen reads the copy in the app's temp file.
                        Bitmap bmp = ImageUtil.parseBitmapToLittle(imgPath);
                        if (bmp != null) {
                            try {
                                FileInputStream fosfrom = new FileInputStream(imgPath);
                                FileOutputStream fosto = new FileOutputStream(sdcardTempFile);
                                // Copies in 1024-byte chunks until read returns no more data; a
                                // 2500-byte file is written as 1024, 1024 and 452 bytes.
                                byte bt[] = new byte[1024];
                                int c;
                                while ((c = fosfrom.read(bt)) > 0) {
                                    fosto.write(bt, 0, c); // 将内容写到新文件当中
                                }
                                fosfrom.close();
                                fosto.close();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Asks the system crop screen for a 320 by 245 image in the same 320:245
                        // ratio, returned as a bitmap; its result comes back under request code 1.
                        Intent intent = new Intent("com.android.camera.action.CROP");
                        intent.setDataAndType(Uri.fromFile(sdcardTempFile), "image/*");
                        intent.putExtra("crop", "true");
                        intent.putExtra("aspectX", 320);
                        intent.putExtra("aspectY", 245);
                        intent.putExtra("outputX", 320);
                        intent.putExtra("outputY", 245);
                        intent.putExtra("return-data", true);

                        startActivityForResult(intent, 1);
                    }
                }
        }
    }

    /**
     * Uploads the bitmap stream as the image form field for the current user with a progress
     * dialog; every callback dismisses the dialog before reporting.
     */
    private void uploadBG(final Bitmap bmp, final InputStream inputStream) {
        showProgressDialog();
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", SoftApplication.softApplication.getUserInfo().userid);
        Request request = RequestMaker.getInstance().editSkin(params);
        // The file name sent is the part of imgPath after its last slash, skin.jpg for the temp
        // file.
        FormFile formFile = new FormFile("image", inputStream, imgPath.substring(imgPath
                .lastIndexOf("/") + 1));
        UpLoadImageHelper.getInstance(this).upLoadingImage(request, formFile,
                new UpLoadImageHelper.OnUploadImageCompleteListener<SkinResponse>() {

                    @Override
                    public void onUploadImageSuccess(SkinResponse result) {
                        dismissProgressDialog();
                        if (result != null) {
                            // Only errCode 0 shows the new background and stores the returned skin
                            // URL; any other code shows the server message and leaves the old
                            // background.
                            if (result.errCode == 0) {
                                showToast("更新成功");
                                iv_bg.setImageBitmap(bmp);
                                // Storing the skin in the application's UserInfo keeps it after
                                // onResume, which reloads the background from this URL.
                                softApplication.getUserInfo().setSkin(result.skin);
                            } else {
                                showToast(result.msg);
                            }
                        } else {
                            showToast(R.string.service_not_available);
                        }
                    }

                    @Override
                    public void onUploadImageFailed() {
                        dismissProgressDialog();
                        showToast("文件上传失败");
                    }
                });
    }

    /**
     * Compresses the bitmap in memory at quality 100 and wraps the bytes in a stream; jpg or jpeg
     * give JPEG and png gives PNG, ignoring case, while any other extension writes nothing, so the
     * stream is empty.
     */
    public InputStream bp2in(Bitmap bp, String pat) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if ("jpg".equalsIgnoreCase(pat) || "jpeg".equalsIgnoreCase(pat)) {
            bp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        } else if ("png".equalsIgnoreCase(pat)) {
            bp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        }
        InputStream in = new ByteArrayInputStream(baos.toByteArray());
        return in;
    }

    private void changeTab() {

    }

    @Override
    public void onClickEvent(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("by_user_id", SoftApplication.softApplication.getUserInfo().getUserid());
        bundle.putBoolean("click", true);
        switch (view.getId()) {
            case R.id.btn_upload:
                showIssueReleasePop();
                break;
            case R.id.btn_menu:
                finish();
                break;
            case R.id.ll_bg:
                showHandleDialog();
                break;
            case R.id.ll_praise:
                praise();
                break;
            case R.id.mentorimage:
                // Request code 100 makes the returned avatar URL land in the second case of
                // onActivityResult.
                Intent intent = new Intent(this, EditInfoActivity.class);
                startActivityForResult(intent, 100);
                break;
            case R.id.tv_attention:
                Intent att = new Intent(this, AttOrFunsActivity.class);
                // The extra selects the list on the next screen: 0 for follows here and 1 for fans
                // below.
                att.putExtra("extra", 0);
                jump(att);
                break;
            case R.id.tv_funs:
                Intent funs = new Intent(this, AttOrFunsActivity.class);
                funs.putExtra("extra", 1);
                jump(funs);
                break;
            case R.id.tv_test:
                Intent messageIntent = new Intent(this, WatchMessageActivity.class);
                messageIntent.putExtra("cor_id", SoftApplication.softApplication.getUserInfo().userid);
                startActivity(messageIntent);
                break;
            case R.id.ll_works:
                // Highlights the works tab, then lets the popup choose the fragment; the fragment
                // changes only when a popup entry is clicked.
                changeLevel1Tab(tv_works, 0);
                showWorksPop();
                break;
            case R.id.ll_road:
                changeLevel1Tab(tv_road, 1);
                changeToUnClickable();
                StarRoadFragment starFragment = StarRoadFragment.getInstance(bundle);
                manager.beginTransaction().replace(R.id.contener, starFragment).commit();
                // Position 5 matches no works or supply entry, so neither popup highlights
                // anything after the road tab is chosen.
                curPosition = 5;
                starFragment.setOnDataFinished(onDataFinish);
                break;
            case R.id.ll_supply:
                changeLevel1Tab(tv_supply, 2);
                showSupplyPop();
                break;
            default:
                break;
        }
    }

    // 修改背景
    private void showHandleDialog() {
        // TakePhotoUtil is created once and reused; onActivityResult only passes results to it
        // after this runs.
        if (photoUtils == null) {
            photoUtils = new TakePhotoUtil(this);
        }
        customDialog = new CustomDialog(this, R.layout.dialog_new_custom, R.style.dialog, true);
        // The local views shadow the fields of the same names, so the works popup entries are not
        // affected by this dialog.
        TextView tv_image = (TextView) customDialog.findViewById(R.id.tv_image);
        TextView tv_video = (TextView) customDialog.findViewById(R.id.tv_video);
        TextView tv_voice = (TextView) customDialog.findViewById(R.id.tv_voice);
        TextView tv_cancel = (TextView) customDialog.findViewById(R.id.tv_cancel);
        // The dialog layout offers three options; the third is hidden and the first two are
        // relabelled as camera and album choices.
        tv_voice.setVisibility(View.GONE);

        tv_image.setText("拍照");
        tv_video.setText("从相册中选取");
        tv_image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each option dismisses and clears the dialog before acting, so a second tap
                // cannot dismiss it twice.
                if (customDialog != null) {
                    customDialog.dismiss();
                    customDialog = null;
                }
                photoUtils.doTakePhoto(); // 用户点击了从照相机获取
            }
        });
        tv_video.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (customDialog != null) {
                    customDialog.dismiss();
                    customDialog = null;
                }
                photoUtils.doPickPhotoFromGallery(); // 从相册中去获取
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
     * Handles the upload popup's choices; the from extra tells AddTextActivity which kind of work
     * to add (0, 3 or 5), and every branch dismisses the popup.
     */
    private class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent addWorkIntent;
            switch (v.getId()) {
                case R.id.btn_img:
                    addWorkIntent = new Intent(MeActivity.this, AddTextActivity.class);
                    addWorkIntent.putExtra("from", 0);
                    // Request code 0 returns through the default branch of onActivityResult, where
                    // TakePhotoUtil decides whether it is a photo result.
                    startActivityForResult(addWorkIntent, 0);
                    uploadPop.dismiss();
                    break;
                case R.id.btn_music:
                    addWorkIntent = new Intent(MeActivity.this, UploadVoiceActivity.class);
                    startActivityForResult(addWorkIntent, 0);
                    uploadPop.dismiss();
                    break;
                case R.id.btn_video:
                    addWorkIntent = new Intent(MeActivity.this, UploadVideoNewActivity.class);
                    startActivityForResult(addWorkIntent, 0);
                    uploadPop.dismiss();
                    break;
                case R.id.btn_words:
                    addWorkIntent = new Intent(MeActivity.this, AddTextActivity.class);
                    addWorkIntent.putExtra("from", 3);
                    // This choice starts without a request code, so no result comes back to this
                    // activity.
                    startActivity(addWorkIntent);
                    uploadPop.dismiss();
                    break;
                case R.id.btn_event:
                    addWorkIntent = new Intent(MeActivity.this, AddTextActivity.class);
                    addWorkIntent.putExtra("from", 5);
                    startActivityForResult(addWorkIntent, 0);
                    uploadPop.dismiss();
                    break;
                case R.id.btn_cancel:
                    uploadPop.dismiss();
                    break;
            }
        }
    }

    // 作品
    private class OnWorksClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The click flag in the bundle is passed to every works fragment created here.
            Bundle bundle = new Bundle();
            bundle.putString("by_user_id", SoftApplication.softApplication.getUserInfo().getUserid());
            bundle.putBoolean("click", true);
            switch (v.getId()) {
                case R.id.tv_image:
                    changeToUnClickable();
                    ImageTextFragment imageFragment = ImageTextFragment.getInstance(bundle);
                    manager.beginTransaction().replace(R.id.contener, imageFragment).commit();
                    // Each branch sets curPosition before changeLevel2Tab so the popup entry and
                    // tab label match the fragment just shown.
                    curPosition = 0;
                    changeLevel2Tab(curPosition);
                    imageFragment.setOnDataFinished(onDataFinish);

                    break;
                case R.id.tv_voice:
                    changeToUnClickable();
                    MusicFragment musicFragment = MusicFragment.getInstance(bundle);
                    manager.beginTransaction().replace(R.id.contener, musicFragment).commit();
                    curPosition = 1;
                    changeLevel2Tab(curPosition);
                    musicFragment.setOnDataFinished(onDataFinish);
                    break;
                case R.id.tv_video:
                    changeToUnClickable();
                    DanceFragment danceFragment = DanceFragment.getInstance(bundle);
                    manager.beginTransaction().replace(R.id.contener, danceFragment).commit();
                    curPosition = 2;
                    changeLevel2Tab(curPosition);
                    danceFragment.setOnDataFinished(onDataFinish);
                    break;
                case R.id.tv_word:
                    changeToUnClickable();
                    WordsFragment wordsFragment = WordsFragment.getInstance(bundle);
                    manager.beginTransaction().replace(R.id.contener, wordsFragment).commit();
                    curPosition = 3;
                    changeLevel2Tab(curPosition);
                    wordsFragment.setOnDataFinished(onDataFinish);
                    break;
            }
            worksPop.dismiss();
        }
    }

    // 供求
    private class OnSupplyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // Unlike the works and road branches, this bundle carries no click flag.
            Bundle bundle = new Bundle();
            bundle.putString("by_user_id", SoftApplication.softApplication.getUserInfo().getUserid());
            switch (v.getId()) {
                case R.id.tv_give:
                    // 机会
                    bundle.putInt("type", 2);
                    SupplyFragment giveFragment = SupplyFragment.getInstance(bundle);
                    manager.beginTransaction().replace(R.id.contener, giveFragment).commit();
                    curPosition = 22;
                    changeSupplyTab(curPosition);
                    break;
                case R.id.tv_need:
                    // 探星
                    bundle.putInt("type", 1);
                    SupplyFragment begFragment = SupplyFragment.getInstance(bundle);
                    manager.beginTransaction().replace(R.id.contener, begFragment).commit();
                    curPosition = 11;
                    changeSupplyTab(curPosition);
                    break;
            }
            supplyPop.dismiss();
        }

    }

    private class MyOnDataFinish implements OnDataFinished {

        @Override
        public void isFinish() {

        }
    }

    /**
     * Resets all three tabs to black text and plain icons, then marks the given tab red and uses
     * the index, 0 works, 1 road, 2 supply, to pick its red icon; the parameter shadows the praise
     * flag field, which is left untouched.
     */
    private void changeLevel1Tab(TextView tv, int flag) {
        tv_works.setTextColor(getResources().getColor(R.color.black));
        tv_road.setTextColor(getResources().getColor(R.color.black));
        tv_supply.setTextColor(getResources().getColor(R.color.black));

        tv.setTextColor(getResources().getColor(R.color.red_in_me));

        iv_works.setImageResource(R.drawable.zuopinme);
        iv_road.setImageResource(R.drawable.dongtai);
        iv_supply.setImageResource(R.drawable.jihui);

        switch (flag) {
            case 0:
                iv_works.setImageResource(R.drawable.hongzuopin);
                break;
            case 1:
                iv_road.setImageResource(R.drawable.hongdongtai);
                break;
            case 2:
                iv_supply.setImageResource(R.drawable.hongjihui);
                break;
        }
    }

    /**
     * Builds a new full-width supply popup each time, highlighting the entry whose position
     * matches curPosition; any other position leaves both entries black.
     */
    private void showSupplyPop() {
        View view = View.inflate(this, R.layout.pop_supply, null);
        supplyPop = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        OnSupplyClickListener listener = new OnSupplyClickListener();
        tv_need = (TextView) view.findViewById(R.id.tv_need);
        tv_give = (TextView) view.findViewById(R.id.tv_give);
        tv_need.setTextColor(getResources().getColor(R.color.black));
        tv_give.setTextColor(getResources().getColor(R.color.black));
        switch (curPosition) {
            case 11:
                tv_need.setTextColor(getResources().getColor(R.color.red_in_me));
                break;
            case 22:
                tv_give.setTextColor(getResources().getColor(R.color.red_in_me));
                break;
        }
        view.findViewById(R.id.tv_need).setOnClickListener(listener);
        view.findViewById(R.id.tv_give).setOnClickListener(listener);

        // Same outside-touch and focus set-up as the other popups so a tap elsewhere closes it.
        supplyPop.setOutsideTouchable(true);
        supplyPop.setBackgroundDrawable(new PaintDrawable());
        supplyPop.setFocusable(true);

        supplyPop.showAsDropDown(tv_works, getScreenWidth(), 0);
    }

    /**
     * The parameter shadows the field; 11 and 22 recolour the chosen entry and rename the supply
     * tab, and any other value only resets both entries to black.
     */
    private void changeSupplyTab(int curPosition) {
        tv_need.setTextColor(getResources().getColor(R.color.black));
        tv_give.setTextColor(getResources().getColor(R.color.black));
        switch (curPosition) {
            case 11:
                tv_need.setTextColor(getResources().getColor(R.color.red_in_me));
                tv_supply.setText("探星");
                break;
            case 22:
                tv_give.setTextColor(getResources().getColor(R.color.red_in_me));
                tv_supply.setText("机会");
                break;
        }
    }

    /**
     * Builds a new full-width works popup each time, highlighting entry 0 to 3 from curPosition;
     * after the road or supply tab no entry is highlighted.
     */
    private void showWorksPop() {
        View view = View.inflate(this, R.layout.pop_works, null);
        worksPop = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        OnWorksClickListener listener = new OnWorksClickListener();

        tv_image = (TextView) view.findViewById(R.id.tv_image);
        tv_video = (TextView) view.findViewById(R.id.tv_video);
        tv_voice = (TextView) view.findViewById(R.id.tv_voice);
        tv_word = (TextView) view.findViewById(R.id.tv_word);
        tv_image.setTextColor(getResources().getColor(R.color.black));
        tv_video.setTextColor(getResources().getColor(R.color.black));
        tv_voice.setTextColor(getResources().getColor(R.color.black));
        tv_word.setTextColor(getResources().getColor(R.color.black));

        switch (curPosition) {
            case 0:
                tv_image.setTextColor(getResources().getColor(R.color.red_in_me));
                break;
            case 1:
                tv_voice.setTextColor(getResources().getColor(R.color.red_in_me));
                break;
            case 2:
                tv_video.setTextColor(getResources().getColor(R.color.red_in_me));
                break;
            case 3:
                tv_word.setTextColor(getResources().getColor(R.color.red_in_me));
                break;
        }
        // Listeners are attached after the colours are set; each click goes to
        // OnWorksClickListener, which closes this popup.
        view.findViewById(R.id.tv_image).setOnClickListener(listener);
        view.findViewById(R.id.tv_video).setOnClickListener(listener);
        view.findViewById(R.id.tv_voice).setOnClickListener(listener);
        view.findViewById(R.id.tv_word).setOnClickListener(listener);

        worksPop.setOutsideTouchable(true);
        worksPop.setBackgroundDrawable(new PaintDrawable());
        worksPop.setFocusable(true);

        worksPop.showAsDropDown(tv_works, getScreenWidth(), 0);
    }

    /**
     * Recolours the works entries and renames the works tab to show the chosen kind; positions
     * outside 0 to 3 only reset colours.
     */
    private void changeLevel2Tab(int position) {
        tv_image.setTextColor(getResources().getColor(R.color.black));
        tv_video.setTextColor(getResources().getColor(R.color.black));
        tv_voice.setTextColor(getResources().getColor(R.color.black));
        tv_word.setTextColor(getResources().getColor(R.color.black));
        switch (position) {
            case 0:
                tv_image.setTextColor(getResources().getColor(R.color.red_in_me));
                tv_works.setText("作品(图文)");
                break;
            case 1:
                tv_voice.setTextColor(getResources().getColor(R.color.red_in_me));
                tv_works.setText("作品(音乐)");
                break;
            case 2:
                tv_video.setTextColor(getResources().getColor(R.color.red_in_me));
                tv_works.setText("作品(视频)");
                break;
            case 3:
                tv_word.setTextColor(getResources().getColor(R.color.red_in_me));
                tv_works.setText("作品(文字)");
                break;
        }
    }

    /**
     * Sends a praise request for the loaded profile and toggles the shown count; the result is
     * only checked for null, and the base count from indexInfo never changes, so each display is
     * derived from it and the flag.
     */
    private void praise() {
        if (indexInfo == null) {
            return;
        }
        showProgressDialog();
        Map<String, String> params = new HashMap<String, String>();
        params.put("cor_id", indexInfo.getUserid());
        params.put("user_id", SoftApplication.softApplication.getUserInfo().getUserid());
        params.put("type", "1");
        Request request = RequestMaker.getInstance().getAddPraiseReq(params);
        getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {

            @Override
            public void onComplete(SubBaseResponse result, String resultString) {
                dismissProgressDialog();
                if (result != null) {
                    // When the profile loaded as not praised, flag 0 shows the count plus one and
                    // 1 shows the base count; with a base of 7, taps show 8, 7, 8.
                    if (indexInfo.isPraise == 0) {
                        if (flag == 0) {
                            tv_praiseNum.setText((indexInfo.getPraiseNum() + 1) + "");
                            // The analytics event is sent only on the tap that turns praise on,
                            // not on the one that turns it off.
                            MobclickAgent.onEvent(MeActivity.this, "praise_code");
                            flag = 1;
                        } else {
                            tv_praiseNum.setText(indexInfo.getPraiseNum() + "");
                            flag = 0;
                        }
                    } else {
                        // When it loaded as praised, the base count already includes this user, so
                        // flag 1 shows the count minus one; with a base of 7, taps show 6, 7, 6.
                        if (flag == 0) {
                            tv_praiseNum.setText(indexInfo.getPraiseNum() + "");
                            MobclickAgent.onEvent(MeActivity.this, "praise_code");
                            flag = 1;
                        } else {
                            tv_praiseNum.setText((indexInfo.getPraiseNum() - 1) + "");
                            flag = 0;
                        }
                    }
                } else {
                    showToast(R.string.service_not_available);
                }
            }
        });
    }
}
