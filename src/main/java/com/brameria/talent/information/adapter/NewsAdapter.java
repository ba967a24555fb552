/*
 * Binds list items to reusable item_news rows, where the source code given at construction decides
 * how each item is cast and shown: NewsInfo for 0, MentorActivity for 1 to 3, Topic for 7. For
 * source 0 an optional header view set through setTitleView fills position 0. getCount adds one
 * row for that header, and getView shifts later positions down by one into rightPosition before
 * reading the list. Other sources index the list by position directly. Row views are inflated once
 * and their child views are cached in a ViewHolder tag.
 */
package com.brameria.talent.information.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.MyBaseAdapter;
import com.brameria.talent.framework.cacheimage.NetWorkImageView;
import com.brameria.talent.information.bean.NewsInfo;
import com.brameria.talent.information.bean.Topic;
import com.brameria.talent.me.bean.Works;
import com.brameria.talent.mentor.bean.MentorActivity;
import com.brameria.talent.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends MyBaseAdapter<Object> {
	/**
	 * The context is cast to Activity, so it must be one; bitmaps gets one null slot per item
	 * present at construction.
	 */
	public NewsAdapter(Context context, List newsList, int source) {
		super(context);
		this.newsList = newsList;
		this.context = (Activity) context;
		this.source = source;
		bitmaps = new ArrayList<Bitmap>();
		for (int i = 0; i < newsList.size(); i++) {
			bitmaps.add(null);
		}
	}

	@Override
	public void setItemList(List newsList) {
		this.newsList = newsList;
	}

	private Works work;
	private MentorActivity mentorActivity;
	private Activity context;
	private List<Bitmap> bitmaps;
	private View titleView;
	private Topic topic;

	public void setTitleView(View titleView) {
		this.titleView = titleView;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Position 0 gets its own view type, so the header returned for it is kept apart from
		// recycled data rows.
		return position == 0 ? 0 : 1;
	}

	@Override
	public int getCount() {
		// For example, 5 items with a header give 6 rows, and position 5 then reads item 4.
		return titleView != null ? newsList.size() + 1 : newsList.size();
	}

	private NewsInfo newsInfo;
	private List newsList;
	/**
	 * 0各种相关新闻热点；1导师访谈；2视频微访谈；3通知公告
	 */
	private int source;

	/**
	 * Data index for source 0 after removing the header offset; the other sources never set it and
	 * read position instead.
	 */
	private int rightPosition;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (source == 0) {// 各种相关新闻热点有titleView，可分两种加载
			if (titleView != null) {
				if (position == 0) {
					// The header is returned as is, without binding any item data.
					return titleView;
				} else {
					rightPosition = position - 1;
				}
			} else {
				rightPosition = position;
			}

		}

		ViewHolder holder = null;
		if (convertView == null) {
			// Inflated without a parent, so the layout root's own layout parameters are not
			// applied; the holder is stored as the view's tag for reuse.
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_news, null);
			holder = new ViewHolder();
			holder.iv = (NetWorkImageView) convertView.findViewById(R.id.iv);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
			holder.tv_tie = (TextView) convertView.findViewById(R.id.tv_tie);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		switch (source) {
		case 0:
			// News hot-topic rows hide the time and description and show the follow-up count
			// instead.
			holder.tv_time.setVisibility(View.GONE);
			holder.tv_desc.setVisibility(View.GONE);
			if (newsList != null && newsList.size() != 0) {
				newsInfo = (NewsInfo) newsList.get(rightPosition);
				holder.tv_title.setText(newsInfo.title);
				// num is followed by the literal 跟帖 suffix, e.g. 12 becomes 12跟帖.
				holder.tv_tie.setText(newsInfo.num + "跟帖");
				holder.iv.loadBitmap(newsInfo.imgUrl, R.drawable.noimage);
			}
			break;
		case 1:
			if (newsList != null && newsList.size() != 0) {
				mentorActivity = (MentorActivity) newsList.get(position);
				holder.tv_title.setText(mentorActivity.getTitle());
				holder.tv_desc.setText(mentorActivity.getContent());
				holder.iv.loadBitmap(mentorActivity.getUrl(), R.drawable.noimage);
			}
			break;
		case 2:
			holder.tv_time.setVisibility(View.GONE);
			holder.tv_tie.setVisibility(View.GONE);
			if (newsList != null && newsList.size() != 0) {
				mentorActivity = (MentorActivity) newsList.get(position);
				holder.tv_title.setText(mentorActivity.getTitle());
				holder.tv_desc.setText(mentorActivity.getContent());
				holder.iv.loadBitmap(mentorActivity.getUrl(), R.drawable.noimage);
			}
			break;
		case 3:
			if (newsList != null && newsList.size() != 0) {
				mentorActivity = (MentorActivity) newsList.get(position);
				holder.tv_title.setText(mentorActivity.getTitle());
				holder.tv_desc.setText(mentorActivity.getContent());
				holder.iv.loadBitmap(mentorActivity.getUrl(), R.drawable.noimage);
				// Only source 3 also fills the time field, from getUptime.
				holder.tv_time.setText(mentorActivity.getUptime());
			}
			break;
		// Source 7 shows topics: name as title, intro as description and cover as image.
		case 7:
			holder.tv_time.setVisibility(View.GONE);
			holder.tv_tie.setVisibility(View.GONE);
			if (newsList != null && newsList.size() != 0) {
				topic = (Topic) newsList.get(position);
				holder.tv_title.setText(topic.getName());
				holder.tv_desc.setText(topic.getIntro());
				holder.iv.loadBitmap(topic.getCover(), R.drawable.noimage);
			}
			break;
		}

		/*******
		 * 测试数据
		 *******/
		if (newsList == null) {
			// Cycles three sample entries by position, e.g. position 4 gives 4 % 3 = 1 and shows
			// the second one.
			switch (position % 3) {
			case 0:
				holder.tv_title.setText("《大长今2》中国取景");
				holder.tv_desc
						.setText("李英爱主演的经典古装韩剧《大长今》，2005年在无线播映时创下最高50点收视佳绩，...");
				holder.tv_tie.setText("15" + "万" + "跟帖");
				holder.iv.setImageBitmap(ImageUtil.readBitMap(getContext(), R.drawable.test_news_item_1));
				break;
			case 1:
				holder.tv_title.setText("《美丽的契约》最初编剧谈退出");
				holder.tv_desc
						.setText("宋丹丹曾提到从编剧署名中莫名消失的“年轻编剧”也于昨日现身，这位“深藏功与名”的年轻编...");
				holder.tv_tie.setText("14" + "万" + "跟帖");
				holder.iv.setImageBitmap(ImageUtil.readBitMap(getContext(), R.drawable.test_news_item_2));
				break;
			case 2:
				holder.tv_title.setText("栏目剧《我的青春高八度》启动仪式");
				holder.tv_desc
						.setText("由吴秀波主演，灿星制作、浙江卫视以及旗帜传媒联合出品的栏目剧《我的青春高八度》...");
				holder.tv_tie.setText("10" + "万" + "跟帖");
				holder.iv.setImageBitmap(ImageUtil.readBitMap(getContext(), R.drawable.test_news_item_3));
				break;
			}
		}

		return convertView;
	}

	private static class ViewHolder {
		NetWorkImageView iv;
		TextView tv_title;
		TextView tv_desc;
		TextView tv_tie;
		TextView tv_time;
	}

}
