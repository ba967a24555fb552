/*
 * Shows a mentor's profile in the header of a pull-to-refresh list, with a paged list below that
 * switches between the mentor's text works and circle posts. The tab field decides which request
 * getList sends, and which list and row layout DetailAdapter uses. toPage tracks the page: refresh
 * and tab changes reset it, load more advances it, and a failure rolls it back, while fillList
 * replaces or appends rows. index remembers the opened row so onActivityResult can copy changed
 * counts back into it. A logged-in user is required; without one, the screen opens login and
 * closes.
 */
package com.brameria.talent.mentor.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.BaseActivity;
import com.brameria.talent.framework.bean.BaseResponse;
import com.brameria.talent.framework.cacheimage.NetWorkImageView;
import com.brameria.talent.framework.network.HttpRequestAsyncTask;
import com.brameria.talent.framework.network.Request;
import com.brameria.talent.framework.network.RequestMaker;
import com.brameria.talent.login.activity.LoginActivity;
import com.brameria.talent.mentor.bean.CircleDetail;
import com.brameria.talent.mentor.bean.CircleList;
import com.brameria.talent.mentor.bean.MentorDetail;
import com.brameria.talent.mentor.bean.MentorWorksDetail;
import com.brameria.talent.mentor.bean.MentorWorksList;
import com.brameria.talent.util.ImageLoaderOpts;
import com.brameria.talent.widget.XListView.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 名师主页(extra "mentor_id")：名师资料，关注/取消关注，进入名师的图文、视频、音乐、课程、星宝铺和留言；
 * 下方列表在名师的文字作品和圈子动态之间切换
 */
public class MentorDetailNewActivity extends BaseActivity {

	/**
	 * The tab values are also returned as view types, so they must stay between 0 and
	 * getViewTypeCount minus one.
	 */
	private static final int TAB_WORDS = 0;// 文字作品
	private static final int TAB_CIRCLE = 1;// 圈子动态
	private static final int REQUEST_WORDS = 1;
	private static final int REQUEST_CIRCLE = 2;

	private String mentor_id;
	/**
	 * Null until the first profile response arrives; the follow button does nothing before then.
	 */
	private MentorDetail mentor;
	private XListView lv_mentor_detail;
	private NetWorkImageView niv_avatar;
	private TextView tvTitle, tv_name, tv_trade, tv_visitor, tv_fans, tv_attention, tv_introduce, tv_words, tv_circle;
	private Button btn_attention;
	private List<MentorWorksDetail> words;
	private List<CircleDetail> circles;
	private DetailAdapter adapter;
	private int tab = TAB_WORDS;
	/**
	 * The page to request next; getList sends it as toPage.
	 */
	private int toPage = 1;
	/**
	 * Set just before a detail screen opens, so onActivityResult updates the row that was opened.
	 */
	private int index;// 打开的是第几条

	@Override
	public void setContentLayout() {
		setContentView(R.layout.mentor_detail_new);
	}

	@Override
	public void initView() {
		// Returns before any view is set up, because every request below reads the current user's
		// id.
		if (softApplication.getUserInfo() == null) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			return;
		}
		mentor_id = getIntent().getStringExtra("mentor_id");
		// When mentor_id is absent, the mentordetail extra must be present, otherwise reading its
		// userid throws.
		if (mentor_id == null) {
			// NewMentorAdapter 传的是整个名师
			mentor_id = ((MentorDetail) getIntent().getSerializableExtra("mentordetail")).userid;
		}
		findViewById(R.id.btn_go_back).setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		lv_mentor_detail = (XListView) findViewById(R.id.lv_mentor_detail);
		View headerView = View.inflate(this, R.layout.header_mentor_detail, null);
		niv_avatar = (NetWorkImageView) headerView.findViewById(R.id.niv_avatar);
		tv_name = (TextView) headerView.findViewById(R.id.tv_name);
		tv_trade = (TextView) headerView.findViewById(R.id.tv_trade);
		tv_visitor = (TextView) headerView.findViewById(R.id.tv_visitor);
		tv_fans = (TextView) headerView.findViewById(R.id.tv_fans);
		tv_attention = (TextView) headerView.findViewById(R.id.tv_attention);
		tv_introduce = (TextView) headerView.findViewById(R.id.tv_introduce);
		tv_words = (TextView) headerView.findViewById(R.id.tv_words);
		tv_circle = (TextView) headerView.findViewById(R.id.tv_circle);
		btn_attention = (Button) headerView.findViewById(R.id.btn_attention);
		// All these ids live in the header view, so they are looked up there rather than in the
		// activity layout.
		int[] clickIds = { R.id.btn_attention, R.id.tv_image, R.id.tv_video, R.id.tv_music, R.id.tv_course,
				R.id.tv_treasure, R.id.tv_msg_box, R.id.tv_send_msg, R.id.tv_words, R.id.tv_circle };
		for (int id : clickIds) {
			headerView.findViewById(id).setOnClickListener(this);
		}
		lv_mentor_detail.addHeaderView(headerView);
		words = new ArrayList<MentorWorksDetail>();
		circles = new ArrayList<CircleDetail>();
		adapter = new DetailAdapter();
		lv_mentor_detail.setAdapter(adapter);
		// Load more stays off until fillList sees a full page.
		lv_mentor_detail.setPullLoadEnable(false);
		lv_mentor_detail.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Refresh reloads both the profile and the first page. It uses flag 1, so the
				// refresh header stops when the list answers.
				toPage = 1;
				getMentorDetail();
				getList(1);
			}

			@Override
			public void onLoadMore() {
				// Advanced before the request so getList asks for the next page; getList undoes
				// this if that request fails.
				toPage++;
				getList(2);
			}
		});
		lv_mentor_detail.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 位置 0 和 1 是列表自带的头和名师资料头
				if (position < 2) {
					return;
				}
				if (tab == TAB_WORDS) {
					// Position 2 is the first list row, so it maps to index 0 of words or circles.
					openWords(position - 2);
				} else {
					openCircle(position - 2, 0);
				}
			}
		});
		getMentorDetail();
		// Flag 0 shows the progress dialog for the first load.
		getList(0);
	}

	/** 获取名师资料 */
	private void getMentorDetail() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("by_user_id", mentor_id);
		params.put("user_id", softApplication.getUserInfo().getUserid());
		Request request = RequestMaker.getInstance().getMentorDetail(params);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<MentorDetail>() {

			@Override
			public void onComplete(MentorDetail result, String resultString) {
				// A null result means no usable response; a nonzero errCode shows the server's
				// message and leaves the old profile on screen.
				if (result != null) {
					if (result.errCode == 0) {
						mentor = result;
						fillMentor();
					} else {
						showToast(result.msg);
					}
				} else {
					showToast(R.string.service_not_available);
				}
			}
		});
	}

	private void fillMentor() {
		tvTitle.setText(mentor.name);
		niv_avatar.loadBitmap(mentor.head, R.drawable.default_avatar, true);
		tv_name.setText(mentor.name);
		tv_trade.setText(mentor.tradeName);
		tv_introduce.setText(mentor.introduce);
		tv_visitor.setText("访客 " + mentor.visitorNum);
		tv_attention.setText("关注 " + mentor.attentionNum);
		fillAttention();
	}

	private void fillAttention() {
		tv_fans.setText("粉丝 " + mentor.fansNum);
		// isAttentionNum 0 means the viewer does not follow this mentor; any other value means
		// they do.
		btn_attention.setText(mentor.isAttentionNum == 0 ? "加关注" : "取消关注");
	}

	/** 关注或取消关注名师 */
	private void changeAttention() {
		showProgressDialog();
		// Captured before the request, so the callback knows which of the two requests was sent.
		final boolean isAttention = mentor.isAttentionNum != 0;
		Map<String, String> params = new HashMap<String, String>();
		params.put("by_user_id", mentor_id);
		params.put("user_id", softApplication.getUserInfo().getUserid());
		Request request = isAttention ? RequestMaker.getInstance().getCancelReq(params)
				: RequestMaker.getInstance().getAddAttentionReq(params);
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<BaseResponse>() {

			@Override
			public void onComplete(BaseResponse result, String resultString) {
				dismissProgressDialog();
				if (result != null) {
					if (result.errCode == 0) {
						// Updates locally without reloading the profile: following with 12 fans
						// becomes not following with 11.
						mentor.isAttentionNum = isAttention ? 0 : 1;
						mentor.fansNum += isAttention ? -1 : 1;
						fillAttention();
						showToast(isAttention ? "取消关注成功" : "关注成功");
					} else {
						showToast(result.msg);
					}
				} else {
					showToast(R.string.service_not_available);
				}
			}
		});
	}

	/**
	 * 获取当前列表(文字作品或圈子)的第 toPage 页；flag 0 第一次加载(显示进度框), 1 下拉刷新, 2 加载更多
	 */
	private void getList(final int flag) {
		// Only the first load opens the progress dialog, though every answer calls dismiss.
		if (flag == 0) {
			showProgressDialog();
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("toPage", toPage + "");
		Request request;
		// Text works are listed by the mentor's user_id with type 4. Circle posts send the mentor
		// as by_user_id and the viewer as user_id.
		if (tab == TAB_WORDS) {
			params.put("user_id", mentor_id);
			params.put("type", "4");// 文字
			request = RequestMaker.getInstance().getMentorWorks(params);
		} else {
			params.put("by_user_id", mentor_id);
			params.put("user_id", softApplication.getUserInfo().getUserid());
			request = RequestMaker.getInstance().getCircles(params);
		}
		getNetWorkDate(request, new HttpRequestAsyncTask.OnCompleteListener<BaseResponse>() {

			@Override
			public void onComplete(BaseResponse result, String resultString) {
				dismissProgressDialog();
				if (flag == 1) {
					lv_mentor_detail.stopRefresh();
					lv_mentor_detail.setRefreshTime();
				}
				if (result != null) {
					if (result.errCode == 0) {
						// The response type, not the current tab, picks the target list. A reply
						// that arrives after a tab switch therefore still fills the list it
						// belongs to.
						if (result instanceof MentorWorksList) {
							fillList(words, ((MentorWorksList) result).list, flag);
						} else {
							fillList(circles, ((CircleList) result).list, flag);
						}
					} else {
						// On failure, a load more request gives back its page number, e.g. toPage
						// 3 returns to 2, so the next attempt asks for page 3 again.
						lv_mentor_detail.stopLoadMore();
						if (flag == 2) {
							toPage--;
						}
						showToast(result.msg);
					}
				} else {
					lv_mentor_detail.stopLoadMore();
					if (flag == 2) {
						toPage--;
					}
					showToast(R.string.service_not_available);
				}
			}
		});
	}

	/**
	 * Flag 2 appends page to target, while flags 0 and 1 replace target with it; a null page just
	 * clears or leaves the list.
	 */
	private <T> void fillList(List<T> target, List<T> page, int flag) {
		// 加载更多时追加，否则替换
		if (flag != 2) {
			target.clear();
		}
		if (page != null) {
			target.addAll(page);
		}
		// 不足 10 条说明是最后一页
		lv_mentor_detail.setPullLoadEnable(page != null && page.size() >= 10);
		adapter.notifyDataSetChanged();
	}

	/** 切换文字作品/圈子列表 */
	private void changeTab(int newTab) {
		// Tapping the active tab does nothing, so its list is not reloaded.
		if (tab == newTab) {
			return;
		}
		tab = newTab;
		tv_words.setTextColor(getResources().getColor(tab == TAB_WORDS ? R.color.red_in_me : R.color.black));
		tv_circle.setTextColor(getResources().getColor(tab == TAB_CIRCLE ? R.color.red_in_me : R.color.black));
		// Redraws at once with the other list's current rows, then reloads its first page with
		// flag 0.
		toPage = 1;
		adapter.notifyDataSetChanged();
		getList(0);
	}

	private void openWords(int position) {
		index = position;
		Intent intent = new Intent(this, MentorWordsDetailActivity.class);
		// The row itself goes along as the detail extra, while index stays in this activity for
		// the write-back.
		intent.putExtra("detail", words.get(position));
		intent.putExtra("index", position);
		startActivityForResult(intent, REQUEST_WORDS);
	}

	/** flag 1 表示打开后直接回复 */
	private void openCircle(int position, int flag) {
		index = position;
		Intent intent = new Intent(this, CircleCommentActivity.class);
		intent.putExtra("circleDetail", circles.get(position));
		intent.putExtra("flag", flag);
		startActivityForResult(intent, REQUEST_CIRCLE);
	}

	/** 打开名师的其他页面，名师编号放在 key 里 */
	private void open(Class<?> clazz, String key) {
		// The receiving screens read the mentor id under different keys, user_id or cor_id, as
		// passed by onClickEvent.
		Intent intent = new Intent(this, clazz);
		intent.putExtra(key, mentor_id);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A detail screen closed without result data leaves the row unchanged.
		if (data == null) {
			return;
		}
		// 带回评论数和赞数，刷新对应条目
		switch (requestCode) {
		case REQUEST_WORDS:
			// A missing extra falls back to the current count, so only values sent back change the
			// row.
			words.get(index).replyNum = data.getIntExtra("replyNum", words.get(index).replyNum);
			break;
		case REQUEST_CIRCLE:
			CircleDetail circle = circles.get(index);
			circle.replyNum = data.getIntExtra("totalComment", circle.replyNum);
			circle.praiseNum = data.getIntExtra("totalPraise", circle.praiseNum);
			break;
		default:
			break;
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClickEvent(View view) {
		switch (view.getId()) {
		case R.id.btn_go_back:
			finish();
			break;
		case R.id.btn_attention:
			// Ignored until the profile has loaded, since changeAttention reads mentor.
			if (mentor != null) {
				changeAttention();
			}
			break;
		case R.id.tv_image:
			open(MentorImageActivity.class, "user_id");
			break;
		case R.id.tv_video:
			open(MentorVideoActivity.class, "user_id");
			break;
		case R.id.tv_music:
			open(MentorMusicActivity.class, "user_id");
			break;
		case R.id.tv_course:
			open(MentorCourseActivity.class, "cor_id");
			break;
		case R.id.tv_treasure:
			open(MentorTreasureActivity.class, "user_id");
			break;
		case R.id.tv_msg_box:
			open(MessageBoxActivity.class, "cor_id");
			break;
		case R.id.tv_send_msg:
			open(SendMessageActivity.class, "user_id");
			break;
		case R.id.tv_words:
			changeTab(TAB_WORDS);
			break;
		case R.id.tv_circle:
			changeTab(TAB_CIRCLE);
			break;
		default:
			break;
		}
	}

	/**
	 * 文字作品行用 item_mentor，圈子动态行用 item_mentor_circle
	 */
	private class DetailAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return tab == TAB_WORDS ? words.size() : circles.size();
		}

		@Override
		public Object getItem(int position) {
			return tab == TAB_WORDS ? words.get(position) : circles.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Returning the tab keeps a recycled row of one layout from being reused for the
			// other, as long as the list redraws after each tab switch.
			return tab;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A convertView, when given, already has this tab's layout because of the view type.
			if (tab == TAB_WORDS) {
				if (convertView == null) {
					convertView = View.inflate(mAct, R.layout.item_mentor, null);
				}
				MentorWorksDetail works = words.get(position);
				// 有图片时显示第一张
				ImageLoader.getInstance().displayImage(works.files != null && works.files.size() > 0 ? works.files.get(0).url : null,
						(ImageView) convertView.findViewById(R.id.iv), ImageLoaderOpts.commonOpt);
				((TextView) convertView.findViewById(R.id.tv_title)).setText(works.title);
				((TextView) convertView.findViewById(R.id.tv_desc)).setText(works.content);
				((TextView) convertView.findViewById(R.id.tv_tie)).setText(works.addtime + "  评论(" + works.replyNum + ")");
			} else {
				if (convertView == null) {
					convertView = View.inflate(mAct, R.layout.item_mentor_circle, null);
				}
				CircleDetail circle = circles.get(position);
				((NetWorkImageView) convertView.findViewById(R.id.niv_avatar)).loadBitmap(circle.userHead, R.drawable.default_avatar);
				((TextView) convertView.findViewById(R.id.tv_name)).setText(circle.userName);
				((TextView) convertView.findViewById(R.id.tv_content)).setText(circle.content);
				((TextView) convertView.findViewById(R.id.tv_time)).setText(circle.addtime);
				((TextView) convertView.findViewById(R.id.tv_praise)).setText(circle.praiseNum + "");
				// The reply label opens the same circle with flag 1. Here position is the list
				// index, without the header offset used by onItemClick.
				TextView tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
				tv_comment.setText(circle.replyNum + "回复");
				tv_comment.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						openCircle(position, 1);
					}
				});
			}
			return convertView;
		}
	}
}
