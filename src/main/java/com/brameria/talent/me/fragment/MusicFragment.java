/*
 * Shows one user's music works as a paged list fetched from the server, and lets the viewer like,
 * play, download, edit or delete an item. Each page request goes through getMusicData, whose
 * callback passes successful pages to fillData. fillData appends to or replaces the shared list,
 * refreshes the adapter and notifies an optional OnDataFinished listener. The fields curPage,
 * canGetMore and canReload carry paging state between the scroll callbacks, onResume and the
 * network callbacks, and item buttons and long clicks map back into the list by position.
 */
package com.brameria.talent.me.fragment;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.application.SoftApplication;
import com.brameria.talent.framework.bean.SubBaseResponse;
import com.brameria.talent.framework.network.HttpRequestAsyncTask;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.home.util.MediaUtil;
import com.brameria.talent.main.fragment.BaseFragment;
import com.brameria.talent.me.activity.EditWorksActivity;
import com.brameria.talent.me.adapter.MusicAdapter;
import com.brameria.talent.me.bean.Works;
import com.brameria.talent.me.bean.WorksList;
import com.brameria.talent.me.utils.CustomDialogUtils;
import com.brameria.talent.me.utils.OnPraiseButtonClickListener;
import com.brameria.talent.supply.bean.CommonFiles;
import com.brameria.talent.supply.view.ViewUtils;
import com.brameria.talent.util.LogUtil;
import com.brameria.talent.util.StringUtil;
import com.brameria.talent.widget.CustomDialog;
import com.brameria.talent.widget.XListView.XListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MusicFragment extends BaseFragment {
	private XListView lv;
	private MediaUtil mediaUtil;
	private List<Works> list;
	private MusicAdapter adapter;
	private View view;
	/**
	 * User whose works are listed, read from the "by_user_id" argument and sent with every page
	 * request.
	 */
	private String by_user_id;
	/**
	 * One-based page number sent as toPage; it is raised before a load-more request and lowered
	 * again if that request fails.
	 */
	private int curPage = 1;
	private String url;
	private CustomDialog downloadDialog;
	private CustomDialog playDialog;
	private TextView tv;
	/**
	 * When true, the next successful page replaces the list instead of extending it; onResume sets
	 * it and a load-more request clears it.
	 */
	private boolean canReload;
	/**
	 * Cleared once a page returns fewer than ten items, which stops further load-more requests
	 * until onResume sets it again.
	 */
	private boolean canGetMore = true;
	private OnDataFinished onDataFinished;
	/**
	 * Handle of the running download, kept so the dialog's close button can cancel it.
	 */
	private HttpHandler handler;
	
	/**
	 * Created with the fragment, so it posts to the looper of the thread that constructs it;
	 * download progress text is updated through it.
	 */
	private Handler mHandler = new Handler();
	
	public void setOnDataFinished(OnDataFinished onDataFinished) {
		this.onDataFinished = onDataFinished;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.general_lv_fragment, null);
		initView();
		return view;
	}

	/**
	 * The bundle must not be null and should carry "by_user_id", because initView reads it through
	 * getArguments.
	 */
	public static MusicFragment getInstance(Bundle bundle) {
		
		MusicFragment fragment = new MusicFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	private void initView() {
		list = new ArrayList<Works>();
		by_user_id = getArguments().getString("by_user_id");
		lv = (XListView) view.findViewById(R.id.lv_pnews);
		tv = (TextView) view.findViewById(R.id.tv_no);
		mediaUtil = MediaUtil.getInstance();
		mediaUtil.initMediaplayer();
		mediaUtil.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				mediaUtil.stopMusic();
				playDialog.dismiss();
			}
		});
		adapter = new MusicAdapter(getActivity());
		lv.setAdapter(adapter);
		// This pull listener is replaced by the one set in fillData after the first non-empty
		// page, and fillData also turns pull-to-refresh off.
		lv.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				curPage = 1;
				getMusicData();

			}

			@Override
			public void onLoadMore() {
				curPage++;
				getMusicData();
			}
		});
		adapter.setOnMusicButtonClickListener(new MusicAdapter.OnMineMusicButtonClickListener() {

			@Override
			public void onPlayClick(int position) {
				showPlayMusicDialog(position);
			}

			@Override
			public void onDownloadClick(final int position) {
				showDownloadMusicDialog(position);
			}
		});

		adapter.setOnPraiseButtonClickListener(new OnPraiseButtonClickListener() {

			@Override
			public void onPraiseClick(int position) {
				praiseWorks(position);
			}
		});
		// Initial load of page 1; the first onResume after this sees canReload false and curPage
		// 1, so it does not fetch again.
		getMusicData();
	}

	/**
	 * Toggles a like on the work at position with request type "2" and adjusts the local count
	 * from the reply message: the like message adds one and the unlike message subtracts one. Any
	 * other message leaves the count unchanged but still redraws the list.
	 */
	private void praiseWorks(final int position) {
		showProgressDialog();
		final Works works = list.get(position);
		Map<String, String> params = new HashMap<String, String>();
		params.put("cor_id", new StringBuilder().append(works.getId()).toString());
		params.put("user_id", SoftApplication.softApplication.getUserInfo().getUserid());
		params.put("type", "2");
		Request request = RequestMaker.getInstance().getAddPraiseReq(params);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {
			@Override
			public void onComplete(SubBaseResponse result, String resultString) {
				dismissProgressDialog();
				if (result != null) {
					if ("点赞成功".equals(result.msg)) {
						works.praiseNum += 1;
						MobclickAgent.onEvent(getActivity(), "praise_code");
					} else if ("取消赞成功".equals(result.msg)) {
						works.praiseNum -= 1;
					}
					list.set(position, works);
					adapter.setItemList(list);
					adapter.notifyDataSetChanged();
				} else {
					showToast(R.string.service_not_available);
				}
			}
		});

	}

	/**
	 * Requests page curPage of the user's works with type "3". A successful page with fewer than
	 * ten items marks the last page, so a page of 7 sets canGetMore false before the result goes
	 * to fillData.
	 */
	private void getMusicData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", SoftApplication.softApplication.getUserInfo().userid);
		params.put("by_user_id", by_user_id);
		params.put("type", "3");
		params.put("toPage", new StringBuilder().append(curPage).toString());
		Request getImgTextReq = RequestMaker.getInstance().getUserReleaseReq(params);
		getNetWorkDate(getImgTextReq, new HttpRequestAsyncTask.OnCompleteListener<Object>() {

			@Override
			public void onComplete(Object result, String resultString) {
				WorksList response = (WorksList) result;
				if (response != null && response.errCode == 0) {
					if (response.getList().size() < 10) {
						canGetMore = false;
					}
					fillData(response);
				} else {
					// On the first page, a null response and an error code both switch to the empty
					// view. Only the error case also shows a toast. A later page keeps the loaded
					// items and steps the page number back.
					if (curPage > 1) {
						lv.stopLoadMore();
						curPage--;
						canReload = true;
						showToast(R.string.service_not_available);
					} else if (response == null) {
						LogUtil.log("空");
						lv.setVisibility(View.INVISIBLE);
						tv.setVisibility(View.VISIBLE);
					} else {
						lv.setVisibility(View.INVISIBLE);
						tv.setVisibility(View.VISIBLE);
						showToast("暂无记录");
						LogUtil.log(response.msg);
					}
				}
			}
		});
	}

	/**
	 * Appends the page to list, or replaces the list when canReload is set. An empty result
	 * switches to the empty text view. Otherwise the adapter is refreshed, load-more is enabled
	 * only while canGetMore holds, and long clicks open the edit and delete dialog. onDataFinished
	 * fires in both cases.
	 */
	private void fillData(WorksList response) {
		if (canReload) {
			list.clear();
		}
		list.addAll(response.getList());
		
		if(list.size()==0){
			lv.setVisibility(View.INVISIBLE);
			tv.setVisibility(View.VISIBLE);
			LogUtil.log("空");
			if(onDataFinished!= null){
				onDataFinished.isFinish();
			}
		}else{
			lv.setVisibility(View.VISIBLE);
			tv.setVisibility(View.GONE);
			if (adapter == null) {
				adapter = new MusicAdapter(context, list);
				lv.setAdapter(adapter);
			} else {
				adapter.setItemList(list);
				adapter.notifyDataSetChanged();
			}
			//fragment改变布局高度
			if(onDataFinished!= null){
				onDataFinished.isFinish();
			}
			if (canGetMore) {
				lv.setPullLoadEnable(true);
			} else {
				lv.setPullLoadEnable(false);
			}
			lv.setPullRefreshEnable(false);
			// Load-more here clears canReload so the next page is appended, and shows a
			// no-more-data toast once canGetMore is false.
			lv.setXListViewListener(new XListView.IXListViewListener() {

				@Override
				public void onRefresh() {
				}

				@Override
				public void onLoadMore() {
					if (canGetMore) {
						canReload = false;
						curPage++;
						getMusicData();
					}else{
						showToast("没有更多数据");
					}
				}
			});
			ViewUtils.setListViewHeightBasedOnChildren(lv);
			lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					showHandleDialog(position);
					return false;
				}
			});
		}
	}

	/**
	 * Downloads the first attached file of the work to talent/download on external storage and
	 * shows progress in a dialog whose close button cancels the transfer. When the work has no
	 * files or the first URL is empty, the dialog still opens but nothing is downloaded.
	 */
	private void showDownloadMusicDialog(int position) {
		Works works = list.get(position);
		downloadDialog = new CustomDialog(getActivity(), R.layout.dialog_download_music, R.style.dialog);
		TextView tv_title = (TextView) downloadDialog.findViewById(R.id.tv_title);
		final ImageView btn_close = (ImageView) downloadDialog.findViewById(R.id.btn_close);
		final ProgressBar bar = (ProgressBar) downloadDialog.findViewById(R.id.pb_download);
		final ImageView loading = (ImageView) downloadDialog.findViewById(R.id.loading);
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
		loading.startAnimation(hyperspaceJumpAnimation);
		final TextView tv_progress = (TextView) downloadDialog.findViewById(R.id.tv_progress);
		tv_title.setText(works.title);
		btn_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(handler!=null){
					handler.cancel(true);
					showToast("已经取消下载!");
				}
				downloadDialog.dismiss();
			}
		});
		downloadDialog.show();
		List<CommonFiles> files = works.files;
		if (files != null && files.size() > 0) {
			CommonFiles file = files.get(0);
			if (!StringUtil.isNullOrEmpty(file.url)) {
				HttpUtils http = new HttpUtils();
				// The name is the title plus the URL's text from its last dot, so the title "Song"
				// with a URL ending in "a.mp3" gives "Song.mp3".
				String fileName = toFileName(new StringBuilder().append(works.title).append(file.url.substring(file.url.lastIndexOf("."))).toString());
				handler = http.download(file.url, new StringBuilder().append(Environment.getExternalStorageDirectory().getAbsolutePath())
						.append("/talent/download/").append(fileName).toString(), true,
						true,
						new RequestCallBack<File>() {
							
							@Override
							public void onStart() {
								tv_progress.setText("开始下载 : 0%");
							}

							@Override
							public void onLoading(final long total, final long current, final boolean isUploading) {
								tv_progress.setText("");
								final DecimalFormat format = new DecimalFormat("##.00");
								 // The percentage is current*100/total, so 512 of 2048 bytes shows
								 // 25.00; the text is set 200 ms later through mHandler.
								 mHandler.postDelayed(new Runnable() {  
						                @Override  
						                public void run() {  
						                	tv_progress.setText("已经下载 : " + format.format(current * 100. / (float) total) + "%");
						                }  
								 }, 200);
								
							}

							@Override
							public void onSuccess(ResponseInfo<File> responseInfo) {
								showToast("恭喜您下载成功!");
								downloadDialog.dismiss();
							}

							@Override
							public void onFailure(HttpException e, String message) {
								e.printStackTrace();
								// A failure with this message is reported as an already-downloaded
								// file rather than as a network error.
								if("maybe the file has downloaded completely".equals(message)){
									showToast("已经下载过相同文件,无需重复下载!");
								}else{
									showToast("下载失败!请检查您的网络!");
								}
								LogUtil.log(message);
								downloadDialog.dismiss();
							}
						});
			}
		}
	}

	/**
	 * Replaces forward and back slashes with underscores so the name stays a single path segment
	 * under the download folder, and turns a bare "." or ".." into "_" or "__".
	 */
	private static String toFileName(String name) {
		String fileName = name.replace('/', '_').replace('\\', '_');
		if (".".equals(fileName) || "..".equals(fileName)) {
			fileName = fileName.replace('.', '_');
		}
		return fileName;
	}

	/**
	 * Hands the work's first file URL to another app through ACTION_VIEW with type audio/mp3, and
	 * returns without acting when there is no URL. The URL is also kept in the url field.
	 */
	private void showPlayMusicDialog(int position) {
		Works works = list.get(position);
		url = null;
		if (works.files != null && works.files.size() > 0) {
			url = works.files.get(0).url;
		}
		if (StringUtil.isNullOrEmpty(url)) {
			return;
		}
		Intent intent = new Intent();
		intent.setAction(android.content.Intent.ACTION_VIEW);
		Uri uri = Uri.parse(url);
		intent.setDataAndType(uri, "audio/mp3");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	/**
	 * Opens a three-button dialog for a long-pressed row. The first button edits the work at
	 * position-1 in EditWorksActivity with type 3, the second deletes it, and the third does
	 * nothing.
	 */
	private void showHandleDialog(final int position) {
		CustomDialogUtils utils = new CustomDialogUtils(context);
		utils.createDialogForThreeButton();
		utils.setOnButtonClickListener(new CustomDialogUtils.OnDialogButtonClickListener() {
			
			@Override
			public void onThirdButtonClick() {
				
			}
			
			@Override
			public void onSecondButtonClick() {
				delWorks(position);
			}
			
			@Override
			public void onFirstButtonClick() {
				Intent intent = new Intent(getActivity(),EditWorksActivity.class);
				intent.putExtra("detail", (Serializable) list.get(position-1));
				intent.putExtra("type", 3);
				startActivity(intent);
			}
		});
	}
	/**
	 * Deletes the work at position-1 on the server. A successful reply carries a WorksList, which
	 * fillData draws after list is cleared; a failure only shows a toast and logs.
	 */
	private void delWorks(int position) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", new StringBuilder().append(list.get(position-1).getId()).toString());
		params.put("user_id", SoftApplication.softApplication.getUserInfo().getUserid());
		Request request = RequestMaker.getInstance().getDelReleaseReq(params);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<WorksList>() {

			@Override
			public void onComplete(WorksList result, String resultString) {
				if (result != null && result.errCode == 0) {
					list.clear(); showToast("删除成功");
					fillData(result);
				} else {
					if (result == null) {
						showToast("删除失败");
						LogUtil.log("空的");
					} else {
						showToast("删除失败");
						LogUtil.log(result.msg);
					}
				}
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Each resume after the first resets paging to page 1 and turns load-more back on. Because
		// canReload is then true, fillData replaces the list rather than appending to it.
		if (canReload || curPage > 1) {
			curPage = 1;
			canGetMore = true;
			getMusicData();
		}
		canReload = true;
	}

}
