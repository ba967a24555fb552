/*
 * Shows a hot-works ranking for one work category, chosen by setBundle's "class" value, in a
 * pull-to-refresh list, and handles praise, detail, playback and download actions on its rows.
 * initView builds the list and adapter, wires the row-button and item-click listeners, and starts
 * the first load. getWorkRanking then requests the ranking and fillWorkList refills the shared
 * list. The works list, adapter and selected position are static so that the static onMyResult can
 * patch the selected work's reply and praise counts after a detail screen returns. Downloads run
 * through xUtils HttpUtils into a folder on external storage, with their progress shown in a
 * dialog.
 */
package com.brameria.talent.ranking.fragment;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.brameria.talent.login.activity.LoginActivity;
import com.brameria.talent.main.fragment.BaseFragment;
import com.brameria.talent.me.activity.ImageTextDetailActivity;
import com.brameria.talent.me.activity.MineVideoDetaiActivity;
import com.brameria.talent.me.activity.TextDetailsActivity;
import com.brameria.talent.me.bean.Works;
import com.brameria.talent.me.bean.WorksList;
import com.brameria.talent.ranking.adapter.ImageRankingAdapter;
import com.brameria.talent.supply.bean.CommonFiles;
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
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotWorkRankingFragment extends BaseFragment {

	private View view;
	private XListView lv_works;
	private TextView tv_noData;
	/**
	 * Work category index from setBundle. It picks the detail screen on item click, is sent to the
	 * server as type + 1, and is passed to the adapter.
	 */
	private int type;
	/**
	 * Static and shared across instances. initView replaces it with a new list and fillWorkList
	 * refills it in place, so fillWorkList, the click handlers and onMyResult all work on the same
	 * object.
	 */
	private static List<Works> list;
	private static ImageRankingAdapter adapter;
	private MediaUtil mediaUtil;
	private CustomDialog downloadDialog, playDialog;
	private Handler mHandler = new Handler();
	/**
	 * Handle of the most recent download, which the close button uses to cancel it.
	 */
	private HttpHandler handler;
	private String url;
	/**
	 * Index into list of the work last opened, read back by onMyResult.
	 */
	private static int selectPosition;

	public HotWorkRankingFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.ranking_work, null);
		initView();
		return view;
	}

	private void initView() {
		list = new ArrayList<Works>();
		lv_works = (XListView) view.findViewById(R.id.lv_works);
		tv_noData = (TextView) view.findViewById(R.id.tv_noData);
		mediaUtil = MediaUtil.getInstance();
		mediaUtil.initMediaplayer();
		// When playback through mediaUtil finishes, the player is stopped and the play dialog is
		// closed.
		mediaUtil.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				mediaUtil.stopMusic();
				playDialog.dismiss();
			}
		});
		adapter = new ImageRankingAdapter(getActivity());
		lv_works.setAdapter(adapter);
		lv_works.setPullLoadEnable(false);
		lv_works.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				getWorkRanking(1);
			}

			@Override
			public void onLoadMore() {

			}
		});
		adapter.setOnRankingButtonPressListener(new ImageRankingAdapter.OnRankingButtonPressListener() {

			@Override
			public void onPraiseClick(int position) {
				praise(position);
			}

			@Override
			public void onPlayMusicClick(int position) {
				showPlayMusicDialog(position);
			}

			@Override
			public void onDownloadClick(int position) {
				showDownloadMusicDialog(position);
			}
		});

		lv_works.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (SoftApplication.softApplication.getUserInfo() == null) {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
				} else {
					// position - 1 is used as the index into list, and the same value is stored
					// for onMyResult.
					selectPosition = position - 1;
					Works worksDetail = list.get(selectPosition);
					// type selects the detail screen and its "from" extra: 0 opens the image-text
					// screen, 1 and 2 both open the video screen with from 1 or 2, and 3 opens the
					// text screen with from 0; any other value does nothing. Each is started
					// through the host activity with request code 1, so the result arrives at the
					// activity, not at this fragment.
					switch (type) {
					case 0:
						Intent intent = new Intent(context, ImageTextDetailActivity.class);
						intent.putExtra("from", 1);
						intent.putExtra("worksDetail", worksDetail);
						getActivity().startActivityForResult(intent, 1);
						break;
					case 1:
						Intent video = new Intent(getActivity(), MineVideoDetaiActivity.class);
						video.putExtra("from", 1);
						video.putExtra("worksDetail", worksDetail);
						getActivity().startActivityForResult(video, 1);
						break;
					case 2:
						Intent video2 = new Intent(context, MineVideoDetaiActivity.class);
						video2.putExtra("from", 2);
						video2.putExtra("worksDetail", worksDetail);
						getActivity().startActivityForResult(video2, 1);
						break;
					case 3:
						Intent articles = new Intent(getActivity(), TextDetailsActivity.class);
						articles.putExtra("from", 0);
						articles.putExtra("worksDetail", worksDetail);
						getActivity().startActivityForResult(articles, 1);
						break;
					default:
						break;
					}
				}
			}
		});
		getWorkRanking(0);
	}

	/**
	 * 详情页返回后更新所选作品的评论数和点赞数
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public static void onMyResult(int requestCode, int resultCode, Intent data) {
		// requestCode and resultCode are not checked: any non-null intent overwrites both counts,
		// and a missing extra sets that count to 0. The work at selectPosition is then updated in
		// the static list and the adapter is redrawn.
		if (data != null) {
			int replyNum = data.getIntExtra("replyNum", 0);
			int praiseNum = data.getIntExtra("praiseNum", 0);
			Works worksDetail = list.get(selectPosition);
			worksDetail.replyNum = replyNum;
			worksDetail.praiseNum = praiseNum;
			list.set(selectPosition, worksDetail);
			adapter.setList(list);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Toggles praise on a work, with cor_id as the work id and type "2". The success text adds one
	 * to praiseNum, the cancelled text subtracts one, and any other message changes nothing.
	 * Unlike the user ranking, the flat list goes straight to the adapter with no regrouping.
	 */
	private void praise(final int position) {
		if (SoftApplication.softApplication.getUserInfo() == null) {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
		} else {
			final Works works = list.get(position);
			showProgressDialog();
			Map<String, String> params = new HashMap<String, String>();
			params.put("cor_id", works.getId() + "");
			params.put("user_id", SoftApplication.softApplication.getUserInfo().getUserid());
			params.put("type", "2");
			Request request = RequestMaker.getInstance().getAddPraiseReq(params);
			getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<SubBaseResponse>() {

				@Override
				public void onComplete(SubBaseResponse result, String resultString) {
					dismissProgressDialog();
					if (result != null) {
						if ("点赞成功".equals(result.msg)) {
							works.praiseNum = works.praiseNum + 1;
							MobclickAgent.onEvent(getActivity(), "praise_code");
							list.set(position, works);
							adapter.setList(list);
							adapter.notifyDataSetChanged();
						} else if ("取消赞成功".equals(result.msg)) {
							works.praiseNum = works.praiseNum - 1;
							list.set(position, works);
							adapter.setList(list);
							adapter.notifyDataSetChanged();
						}
					} else {
						showToast(R.string.service_not_available);
					}
				}
			});
		}
	}

	/**
	 * 弹出下载音乐的对话框
	 * */
	private void showDownloadMusicDialog(int position) {
		// Only the first attached file is downloaded. Without files, or with an empty URL, the
		// dialog stays open and no download starts.
		final Works worksDetail = list.get(position);
		downloadDialog = new CustomDialog(getActivity(), R.layout.dialog_download_music, R.style.dialog);

		TextView tv_title = (TextView) downloadDialog.findViewById(R.id.tv_title);
		ImageView btn_close = (ImageView) downloadDialog.findViewById(R.id.btn_close);
		final ProgressBar bar = (ProgressBar) downloadDialog.findViewById(R.id.pb_download);
		final TextView tv_progress = (TextView) downloadDialog.findViewById(R.id.tv_progress);
		tv_title.setText(worksDetail.title);

		// Closing cancels the download held in handler, if there is one, and always dismisses the
		// dialog.
		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (handler != null) {
					handler.cancel(false);
					showToast("已经取消下载!");
				}
				downloadDialog.dismiss();
			}
		});
		downloadDialog.show();
		List<CommonFiles> files = worksDetail.files;
		if (files != null && files.size() > 0) {
			CommonFiles file = files.get(0);
			if (!StringUtil.isNullOrEmpty(file.url)) {
				// The file is named after the work title plus the URL's extension; for example,
				// title "Song" and a URL ending "a.mp3" give .../talent/download/Song.mp3.
				String downloadDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/talent/download/";
				String target = downloadDir + worksDetail.title + file.url.substring(file.url.lastIndexOf("."));
				// Because the title is part of the path, the resolved target must stay inside the
				// download folder; otherwise nothing is downloaded.
				if (!isInsideFolder(downloadDir, target)) {
					showToast("下载失败!");
					downloadDialog.dismiss();
					return;
				}
				HttpUtils http = new HttpUtils();
				handler = http.download(file.url, target, true, true, new RequestCallBack<File>() {

					@Override
					public void onStart() {
						tv_progress.setText("开始下载 : " + 0 + "%");
					};

					@Override
					public void onLoading(final long total, final long current, boolean isUploading) {
						// The text is cleared, then the percentage is posted 200 ms later through
						// mHandler. For example, current 512 of total 2048 shows 25.00, and under
						// 1% the pattern drops the leading zero, so 0.5 shows as .50.
						tv_progress.setText("");
						final DecimalFormat format = new DecimalFormat("##.00");
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								tv_progress.setText("已经下载 : " + format.format(current * 100.0 / (float) total) + "%");
							}
						}, 200);
					};

					@Override
					public void onSuccess(ResponseInfo<File> response) {
						showToast("恭喜您下载成功!");
						downloadDialog.dismiss();
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						e.printStackTrace();
						// A failure whose message is exactly this text is reported as an existing
						// download rather than a network error.
						if ("maybe the file has downloaded completely".equals(msg)) {
							showToast("已经下载过相同文件,无需重复下载!");
						} else {
							showToast("下载失败!请检查您的网络!");
						}
						LogUtil.log(msg);
						downloadDialog.dismiss();
					}
				});
			}
		}
	}

	/**
	 * Canonical paths resolve ".", ".." and symbolic links, so a target such as folder/../x fails
	 * the prefix test. Appending the separator also rejects a sibling such as folder2/x. Any
	 * IOException counts as outside.
	 */
	private static boolean isInsideFolder(String folder, String path) {
		try {
			String base = new File(folder).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 
	 * 弹出音乐播放对话框
	 * */
	private void showPlayMusicDialog(int position) {
		Works worksDetail = list.get(position);
		// With no files, url is cleared and nothing is played.
		if (worksDetail.files != null && worksDetail.files.size() > 0) {
			url = worksDetail.files.get(0).url;
		} else {
			url = null;
		}
		if (url == null) {
			return;
		}
		// Nothing is played in-app: the first file's URL goes to whatever activity handles
		// ACTION_VIEW for audio/mp3, started in a new task.
		Intent intent = new Intent();
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(url), "audio/mp3");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * Reads the category from "class" (default 0) and reloads, so both the request and the adapter
	 * get the new type.
	 */
	public void setBundle(Bundle bundle) {
		type = bundle.getInt("class", 0);
		getWorkRanking(0);
	}

	private void getWorkRanking(final int flag) {
		// flag 0 shows the progress dialog; flag 1 comes from pull-to-refresh and closes the
		// refresh header when the reply arrives.
		if (flag == 0) {
			showProgressDialog();
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", (type + 1) + "");

		// Without a logged-in user, the request sends user_id "0".
		if (SoftApplication.softApplication.getUserInfo() == null) {
			params.put("user_id", "0");
		} else {
			params.put("user_id", SoftApplication.softApplication.getUserInfo().getUserid());
		}
		Request request = RequestMaker.getInstance().getWorksHotListReq(params);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<WorksList>() {

			@Override
			public void onComplete(WorksList result, String resultString) {
				dismissProgressDialog();
				if (flag == 1) {
					lv_works.stopRefresh();
					lv_works.setRefreshTime();
				}
				if (result != null) {
					if (result.errCode == 0) {
						fillWorkList(type, result);
					} else {
						// On a non-zero errCode the server's message is shown and the current rows
						// are kept.
						showToast(result.msg);
					}
				} else {
					showToast(R.string.service_not_available);
				}
			}
		});
	}

	private void fillWorkList(int type, WorksList result) {
		List<Works> works_list = result.getList();
		// The list is cleared and refilled in place rather than replaced, which keeps the static
		// reference shared with onMyResult. A null list from the server leaves it empty.
		list.clear();
		if (works_list != null) {
			list.addAll(works_list);
		}
		// With no works, the list view is hidden and the no-data text is shown; the adapter is not
		// updated in that case.
		if (list.size() == 0) {
			tv_noData.setVisibility(View.VISIBLE);
			lv_works.setVisibility(View.INVISIBLE);
		} else {
			tv_noData.setVisibility(View.INVISIBLE);
			lv_works.setVisibility(View.VISIBLE);
			adapter.setList(list);
			adapter.setType(type);
			System.out.println(type);
			adapter.notifyDataSetChanged();
		}
	}

}
