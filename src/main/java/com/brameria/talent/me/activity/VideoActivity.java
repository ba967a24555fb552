/*
 * Records one MP4 clip from the camera with microphone audio, toggled by a single button. The clip
 * is saved as a temp file in a video folder on external storage. flag tracks whether a recording
 * is running. The first tap opens and unlocks the camera and starts the MediaRecorder. The second
 * tap releases the recorder and passes the file path and elapsed milliseconds either back to the
 * caller as a result or on to a preview screen. onBackPressed and onDestroy release whatever
 * recorder or camera is still held.
 */
package com.brameria.talent.me.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.me.bean.Works;

import java.io.File;
import java.lang.reflect.Method;

public class VideoActivity extends BaseActivity {
	private Button buttonStart;
	/**
	 * Work passed in as "detail". It is read only on the preview path, for its id, title and
	 * content.
	 */
	private Works detail;
	private File dir;
	private long endTime;
	private SurfaceHolder mSurfaceHolder;
	private SurfaceView mSurfaceView;
	private File myRecAudioFile;// 录制视频文件
	private MediaRecorder recorder;
	private long startTime;
	private String videoPath;
	/**
	 * 0 means idle and 1 means a recording was started by the last tap.
	 */
	private int flag = 0;// 标记按钮状态
	private Camera camera;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.video);
	}

	@Override
	public void initView() {
		// detail stays null when the activity starts without extras.
		if (getIntent().getExtras() != null) {
			detail = (Works) getIntent().getSerializableExtra("detail");
		}
		mSurfaceView = (SurfaceView) findViewById(R.id.videoView);
		mSurfaceHolder = mSurfaceView.getHolder();
		// Push-buffer surfaces are what older Android versions require for a camera preview.
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		buttonStart = (Button) this.findViewById(R.id.start);
		File exStorageDir = Environment.getExternalStorageDirectory();
		// mkdirs() also creates the "talent" directory when it does not exist yet.
		String dirPath = exStorageDir.getAbsolutePath() + File.separator + "talent" + "/video" + File.separator;
		dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		buttonStart.setOnClickListener(this);
		// Created once here. A stop tap releases it and sets it to null.
		recorder = new MediaRecorder();

	}

	private void turnToPreView() {
		Intent intent = new Intent(VideoActivity.this, PreViewVideoActivity.class);
		intent.putExtra("id", detail.id + "");
		intent.putExtra("title", detail.title);
		intent.putExtra("content", detail.content);
		intent.putExtra("videoPath", videoPath);
		// Duration in milliseconds, from just after recorder.start() to the stop tap.
		intent.putExtra("duration", (endTime - startTime));
		startActivity(intent);
		finish();
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void record() {
		try {
			// createTempFile inserts a random part between "video" and ".mp4", so each recording
			// gets its own file in dir.
			myRecAudioFile = File.createTempFile("video", ".mp4", dir);

			int audioSource = MediaRecorder.AudioSource.MIC;
			final Camera c = Camera.open();
			camera = c;
			// 方向旋转
			c.setDisplayOrientation(90);
			// The camera must be unlocked before MediaRecorder can use it; it is opened here and
			// released in onDestroy.
			c.unlock();
			
			// MediaRecorder needs this order: camera and sources, then output format, then size
			// and encoders, then output file and prepare. Any other order throws, and the catch
			// block below handles it.
			recorder.setCamera(c);
			recorder.setPreviewDisplay(mSurfaceHolder.getSurface());
			recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);// 视频源, 不写则无视频.
			recorder.setAudioSource(audioSource);// 音频源, 不写则无音频. 
			recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);// 输出格式
			recorder.setVideoSize(640, 480);// 视频尺寸
			recorder.setVideoFrameRate(20);// 视频帧率
			recorder.setVideoEncodingBitRate(500000);// 编码位率
			recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);// 视频编码器
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);// 音频编码器
			// The limit is 100000 ms, that is 100 seconds.
			recorder.setMaxDuration(100000);//最大时长 100秒
			
			// From API level 9 the hint is set directly. Older versions go through the reflection
			// helper.
			if (android.os.Build.VERSION.SDK_INT >= 9) {
				recorder.setOrientationHint(90);
			} else {
				setDisplayOrientation(90);
			}
			recorder.setPreviewDisplay(mSurfaceHolder.getSurface());
			videoPath = myRecAudioFile.getAbsolutePath();
			recorder.setOutputFile(videoPath);
			recorder.prepare();
			// Any failure above resets flag, videoPath, the recorder and the camera.
			recorder.start();
			startTime = System.currentTimeMillis();
		} catch (Exception e) {
			e.printStackTrace();
			// Resetting flag to idle lets the next tap try recording again.
			flag = 0;
			videoPath = null;
			buttonStart.setBackgroundResource(R.drawable.audio_play);
			if (recorder != null) {
				recorder.reset();
			}
			if (camera != null) {
				camera.release();
				camera = null;
			}
		}

	}

	/**
	 * Looks up setOrientationHint by reflection. Where the method is missing, getMethod throws,
	 * the exception is printed and swallowed, and recording goes on without a rotation hint.
	 */
	private void setDisplayOrientation(int i) {
		try {
        	@SuppressWarnings("rawtypes")
			Class c = recorder.getClass();
            @SuppressWarnings("unchecked")
			Method m = c.getMethod("setOrientationHint", int.class);
            if (m != null) {
                m.invoke(recorder, i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	@Override
	public void onClickEvent(View v) {
		switch (v.getId()) {
		case R.id.start:
			if (flag == 0) {
				flag = 1;
				buttonStart.setBackgroundResource(R.drawable.audio_stop);
				record();
			} else {
				flag = 0;
				// videoPath is null when record() failed and never set it.
				if (videoPath == null || "".equals(videoPath)) {
					showToast("您还没有录制视频~!");
				} else {
					buttonStart.setBackgroundResource(R.drawable.audio_play);
					if (recorder != null) {
						recorder.reset(); // You can reuse the object by
											 // going back to setAudioSource()

						recorder.release();
						recorder = null;
						endTime = System.currentTimeMillis();
						// Callers with no extras, or with "fromMe" set to 1, get the clip back as
						// a result. Otherwise the preview screen opens.
						if (getIntent().getExtras() == null
								|| getIntent().getExtras().getInt("fromMe") == 1) {
							Intent intent = new Intent();
							intent.putExtra("path", videoPath);
							intent.putExtra("duration", endTime - startTime);
							// Result code 0 carries the file path and the duration in
							// milliseconds.
							setResult(0, intent);
							finish();
						} else {
							// 转到预览页面
							turnToPreView();
						}
					}
				}
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Going back while recording drops the recorder here. The camera is left for onDestroy to
		// release.
		if (recorder != null) {
			recorder.reset(); // You can reuse the object by going back to
								// setAudioSource()

			recorder.release();
			recorder = null;

		}
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		if (recorder != null) {
			recorder.reset(); // You can reuse the object by going back to
								// setAudioSource()

			recorder.release();
			recorder = null;

		}
		// The camera is released after the recorder, since the recorder was using it.
		if (camera != null) {
			camera.release();
			camera = null;
		}
		super.onDestroy();
	}

}
