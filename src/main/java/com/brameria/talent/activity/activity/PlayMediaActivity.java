/*
 * Plays a video from the intent's url on a SurfaceView in landscape through PlayerUtils, and
 * scrolls viewer comments across it from right to left. initView starts a thread that polls once a
 * second until the player reports its media is created, then starts playback on the UI thread.
 * Four text views slide across in staggered 8-second passes. When a pass ends while isAnimating is
 * set, the static handler gives that view the next comment from getCurrentCom and slides it again.
 * Comments come from the server, with COMMENTS as the fallback, and a sent comment crosses once in
 * tvMe. Touches toggle the control bar, and a delayed message hides it.
 */
package com.brameria.talent.activity.activity;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.activity.utils.PlayerUtils;
import com.brameria.talent.common.bean.Comment;
import com.brameria.talent.common.bean.CommentList;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.framework.bean.BaseResponse;
import com.brameria.talent.framework.network.HttpRequestAsyncTask;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayMediaActivity extends BaseActivity implements SurfaceHolder.Callback {
	/**
	 * Message codes for mHanlder: one restarts a finished comment slide, the other checks whether
	 * the control bar should auto-hide.
	 */
	private static final int ANIMATE_REPEAT = 0;
	private static final int AUTO_HIDE_HANDLE = 1;
	private SurfaceView surfaceView;
	private SurfaceHolder holder;
	private TextView tv_show;
	private TextView tv1,tv2,tv3,tv4,tvMe;
	/**
	 * This and the other static fields are static because the static handler and the static
	 * slideview and getCurrentCom methods read them, so their values outlive one instance of the
	 * screen.
	 */
	private static LinearLayout ll_handle;
	private ImageButton btnPlayUrl;
	private ImageButton btnPause;
	private ImageButton btnStop;
	private ImageButton btnShow;;
	private LinearLayout ll_send;
	private LinearLayout ll_fly_comment;
	private SeekBar skbProgress;
	private String url;
	private PlayerUtils utils;
	/**
	 * Start delay in milliseconds for the next view launched by slideview(TextView); it grows by
	 * 1000 per view, and stopAnimation resets it to 0.
	 */
	private static long offset;
	private boolean isPlaying;
	/**
	 * Checked when a slide ends: true makes the view restart with a new comment, while false lets
	 * it stop after its current pass.
	 */
	private static boolean isAnimating;
	private boolean isCommentShowing;
	private EditText et_comment;
	private ImageButton btnSend;
	private static InputMethodManager manager;
	private static List<Comment> commentList;
	/**
	 * Index of the last comment handed out; it starts at -1 so the first getCurrentCom call
	 * returns index 0.
	 */
	private static int position = -1;
	private Dialog dialog;
	/**
	 * Screen width in pixels and the x offset where every slide starts, so text enters from the
	 * right edge.
	 */
	private static int width;
	/**
	 * Time of the latest touch down, compared against by the auto-hide check.
	 */
	private static long startTime;
	private int cor_id;
	/**
	 * Restart case: the text is set and the view is moved again after a 500 ms delay; tvMe is
	 * skipped so the user's own comment crosses only once. Auto-hide case: it fires 5000 ms after
	 * a touch down but hides the bar only if at least 2000 ms have passed since the latest touch
	 * down and the input method manager is not active. Example: with downs at 0 and 4000 ms, the
	 * message at 5000 sees 1000 ms and keeps the bar, and the one at 9000 sees 5000 ms and hides
	 * it.
	 */
	private static Handler mHanlder = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ANIMATE_REPEAT:
				TextView tv = (TextView) msg.obj;
				if(tv.getId()!=R.id.tvMe){
					tv.setVisibility(View.VISIBLE);
					tv.setText(getCurrentCom());
					slideview(tv, width, -getTextWidth(tv), 500);
				}
				break;
			case AUTO_HIDE_HANDLE:
				if(System.currentTimeMillis()-startTime>=2000&&!manager.isActive()){
					ll_handle.setVisibility(View.INVISIBLE);
				}
			default:
				break;
			}
		};
	};
	
	
	
	
	/**
	 * Fallback texts, cycled by getCurrentCom through position modulo 5 while no server comment
	 * exists at that position.
	 */
	private static final String [] COMMENTS = {"大家快来聊天啦!","潜水的朋友们出来说说话啊.","有美女吗,一起聊天啊","这个节目这不错啊,最爱和老公一起看","这个美女长得不错啊."};

	@Override
	public void setContentLayout() {
		setContentView(R.layout.act_media);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	@Override
	public void initView() {
		surfaceView = (SurfaceView) findViewById(R.id.surfaceView1);
		holder = surfaceView.getHolder();
		holder.addCallback(this);
		manager=(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// getExtras must be non-null, so the caller has to pass url and cor_id.
		url = getIntent().getExtras().getString("url");
		cor_id = getIntent().getExtras().getInt("cor_id");
		skbProgress = (SeekBar) this.findViewById(R.id.skbProgress);
		skbProgress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
		dialog= createLoadingDialog(mAct, "加载中...");
		utils = new PlayerUtils(surfaceView, skbProgress, dialog);
		ll_fly_comment = (LinearLayout) findViewById(R.id.ll_fly_comment);
		ll_handle = (LinearLayout)findViewById(R.id.ll_handle);
		ll_send= (LinearLayout) findViewById(R.id.ll_send);
		btnPlayUrl = (ImageButton) findViewById(R.id.btnPlayUrl);
		btnPlayUrl.setOnClickListener(this);
		btnPause = (ImageButton) findViewById(R.id.btnPause);
		btnPause.setOnClickListener(this);
		btnStop = (ImageButton) findViewById(R.id.btnStop);
		btnStop.setOnClickListener(this);
		btnShow = (ImageButton)findViewById(R.id.btnShow);
		btnShow.setOnClickListener(this);
		btnSend = (ImageButton)findViewById(R.id.btnSend);
		btnSend.setOnClickListener(this);
		et_comment = (EditText)findViewById(R.id.et_comment);
		tv1 = (TextView) findViewById(R.id.tv1);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv3 = (TextView) findViewById(R.id.tv3);
		tv4 = (TextView) findViewById(R.id.tv4);
		tvMe = (TextView) findViewById(R.id.tvMe);
		tv_show = (TextView)findViewById(R.id.tv_show);
		tv_show.setOnClickListener(this);
		getCommentList();
		WindowManager manager = (WindowManager) getSystemService(WINDOW_SERVICE);
		// Read before any slide starts, since every animation uses it as its start x.
		width = manager.getDefaultDisplay().getWidth();
		// Poll until the media player is ready, then start playback on the UI thread
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean flag = true;
				// The loop ends only once isMediaCreated returns true; until then it checks every
				// 1000 ms.
				while (flag) {
					if (utils.isMediaCreated()) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								utils.playUrl(url);
								isPlaying = true;
							}
						});
						flag = false;
					} else {
						SystemClock.sleep(1000);
					}
				}
			}
		}).start();
	}
	
	/**
	 * 获取 评论列表
	 */
	private void getCommentList() {
		Map<String, String> params = new HashMap<String, String>();
		// Requests the type 5 comments for this content id, with toPage sent empty.
		params.put("type", "5");
		params.put("cor_id", cor_id+"");
		params.put("toPage", "");
		Request getCommentsReq = RequestMaker.getInstance()
				.getCommentsReq(params);
		getNetWorkDate(getCommentsReq,
				new HttpRequestAsyncTask.OnCompleteListener<CommentList>() {
					@Override
					public void onComplete(CommentList result,
							String resultString) {
						if (result != null) {
							if (result.errCode == 0) {
								showToast("获取成功");
								// Only a response with errCode 0 replaces the list; getCurrentCom
								// falls back to COMMENTS until then, and starts again at its first
								// comment (position is static, it outlives the screen).
								commentList = result.getComment();
								position = -1;
							} else {
								LogUtil.log(result.msg);
							}
						} else {
							LogUtil.log("空");
						}
					}
				});
	}

	@Override
	public void onClickEvent(View view) {
		boolean falseValue = false;
		switch (view.getId()) {
		case R.id.btnSend:
			sendComment();
			break;
		case R.id.tv_show:
			// Hiding sets isAnimating false, so each view stops after its current pass instead of
			// being restarted; showing starts all four views again from offset 0.
			if(isCommentShowing){
				ll_fly_comment.setVisibility(View.INVISIBLE);
				stopAnimation();
				tv_show.setText("弹");
			}else{
				startAnimation();
				ll_fly_comment.setVisibility(View.VISIBLE);
				tv_show.setText("关");
			}
			isCommentShowing=!isCommentShowing?true:falseValue;
			break;
		case R.id.btnPlayUrl:
			// Set to true once the polling thread begins playback, so the first press pauses.
			if(isPlaying){
				utils.pause();
				btnPlayUrl.setBackgroundResource(R.drawable.ic_media_play);
			}else{
				utils.play();
				btnPlayUrl.setBackgroundResource(R.drawable.ic_media_pause);
			}
			// Inverts the flag, like the isCommentShowing line above.
			isPlaying=!isPlaying?true:falseValue;
			break;
		case R.id.btnShow:
			if(ll_send.isShown()){
				ll_send.setVisibility(View.GONE);
			}else{
				ll_send.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.btnPause:
			utils.pause();
			break;
		case R.id.btnStop:
			utils.stop();
			break;
		default:
			break;
		}
	}

	/**
	 * 发送评论
	 */
	private void sendComment() {
		String comment = et_comment.getText().toString().trim();
		// Blank or whitespace-only input only gets a toast; nothing is shown or sent.
		if(TextUtils.isEmpty(comment)){
			showToast("请输入评论内容!");
		}else{
			// The comment slides across with no start delay before the request is made, whatever
			// the server answers.
			tvMe.setText(comment);
			slideview(tvMe, width, -getTextWidth(tvMe), 0);
			ll_send.setVisibility(View.GONE);
			Map<String, String> params = new HashMap<String, String>();
			params.put("cor_id", ""+cor_id);
			params.put("type", "5");
		    params.put("content", comment);
		    params.put("user_id", softApplication.getUserInfo().getUserid());
			Request sendCommentReq = RequestMaker.getInstance().getSendCommentReq(params);
			getNetWorkDate(sendCommentReq, new HttpRequestAsyncTask.OnCompleteListener<BaseResponse>() {
				@Override
				public void onComplete(BaseResponse result,
						String resultString) {
					dismissProgressDialog();
					CommentList response = (CommentList)result;
					if(response!=null){
						if(response.errCode ==0){
						showToast("评论成功");
						MobclickAgent.onEvent(PlayMediaActivity.this, "comment_code");
						}else{
						LogUtil.log(response.msg);
						}
					}else{
						
					LogUtil.log("返回空..");
					}
					// The input is cleared in every outcome, including failures and a null result.
					et_comment.setText("");
				}
			});
		}
	}

	/**
	 * 停止动画
	 */
	private void stopAnimation() {
		isAnimating=false;
		offset=0;
	}

	/**
	 * 开启循环动画
	 */
	private void startAnimation() {
		// Each view receives the next comment and a start delay 1000 ms later than the previous
		// one. With offset at 0, tv1 starts at 0, tv4 at 1000, tv2 at 2000 and tv3 at 3000 ms,
		// which leaves offset at 4000.
		isAnimating=true;
		tv1.setText(getCurrentCom());
		slideview(tv1);
		tv4.setText(getCurrentCom());
		slideview(tv4);
		tv2.setText(getCurrentCom());
		slideview(tv2);
		tv3.setText(getCurrentCom());
		slideview(tv3);
	}

	/**
	 * 循环显示评论
	 */
	private synchronized static String getCurrentCom() {
		// The position advances before it is read, so calls walk the server list in order and then
		// continue in COMMENTS. Example: with 3 server comments, positions 0 to 2 return them,
		// position 3 returns COMMENTS[3] and position 5 returns COMMENTS[0].
		position++;
		if(commentList!=null&&commentList.size()>0&&commentList.size()>position){
			return commentList.get(position).getContent();
		}
		return COMMENTS[position%5];
	}

	/**
	 * 执行动画
	 */
	private void slideview(TextView tv) {
		// Must run after the text is set, because the slide's end point is the negative of the
		// measured width.
		float size = getTextWidth(tv);
		slideview(tv, width, -size, offset);
		offset+=1000;
	}

	/**
	 * 计算应该执行多少像素
	 */
	private static float getTextWidth(TextView tv) {
		// Measures the current text with a new Paint set only to the view's text size, giving the
		// pixel width a slide must travel past the left edge.
		Paint paint = new Paint();
		paint.setTextSize(tv.getTextSize());
		float size = paint.measureText(tv.getText().toString());
		return size;
	}

	public static void slideview(final TextView view, float length1,float length2, long offsets) {
		// Moves only horizontally, from length1 to length2, linearly over 8000 ms after a delay of
		// offsets ms. Example: a width of 1280 and text 300 px wide run from x 1280 to x -300, so
		// the text fully leaves the screen.
		TranslateAnimation translateAnimation = new TranslateAnimation(length1, length2, 0, 0);
		translateAnimation.setInterpolator(new LinearInterpolator());
		translateAnimation.setDuration(8000);
		translateAnimation.setStartOffset(offsets);
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// A view that ends while animation is on is hidden and passed to the
						// handler, which gives it new text and restarts it; the restart is queued
						// as a message instead of starting inside this callback.
						if(isAnimating){
							view.clearAnimation();
							view.setVisibility(View.INVISIBLE);
							Message msg = Message.obtain();
							msg.obj=view;
							msg.what=ANIMATE_REPEAT;
							mHanlder.sendMessageDelayed(msg, 0);
						}else{
							view.clearAnimation();
						}
					}
				});
		view.startAnimation(translateAnimation);
	}

	

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Each down resets the auto-hide clock and schedules one more check 5000 ms later.
			startTime = System.currentTimeMillis();
			Message msg = Message.obtain();
			msg.what = AUTO_HIDE_HANDLE;
			mHanlder.sendMessageDelayed(msg, 5000);
			break;
		case MotionEvent.ACTION_UP:
			// Each up toggles the control bar between visible and invisible.
			if(ll_handle.isShown()){
				ll_handle.setVisibility(View.INVISIBLE);
			}else{
				ll_handle.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}
	@Override
	public void onBackPressed() {
		// Stops playback before leaving; onDestroy stops it again.
		if(utils!=null){
			utils.stop();
		}
		super.onBackPressed();
	}
	@Override
	public void surfaceCreated(SurfaceHolder holder) {

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	@Override
	protected void onDestroy() {
		if(utils!=null){
			utils.stop();
		}
		if(dialog!=null){
			dialog.dismiss();
		}
		// Unregisters this activity from the surface holder it was added to in initView.
		holder.removeCallback(this);
		super.onDestroy();
	}

	/**
	 * Converts bar progress into a media position in milliseconds, and seeks only when the drag
	 * ends rather than on every change. Example: a max of 100, progress of 25 and a 200000 ms
	 * duration store 50000. fromUser is not checked, so progress set by code also overwrites the
	 * stored target.
	 */
	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {
		int progress;

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			this.progress = progress
					* utils.mediaPlayer.getDuration() / seekBar.getMax();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			utils.mediaPlayer.seekTo(progress);
		}
	}
}
