/*
 * Binds comment rows from TopicCommentDetail entries. getView inflates item_topic_comment or
 * reuses a row through a ViewHolder tag, loads the commenter's avatar with Universal Image Loader,
 * and sets the name line, content and time. When a comment has files, the first file's type picks
 * its preview: a loaded image for 0, and the fixed drawables shipin and yinyue for 1 and 2. A
 * click on that preview reaches the registered OnMediaClickListener with the row position and the
 * file type.
 */
package com.brameria.talent.mentor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.activity.bean.TopicCommentDetail;
import com.brameria.talent.framework.activity.MyBaseAdapter;
import com.brameria.talent.supply.bean.CommonFiles;
import com.brameria.talent.util.ImageLoaderOpts;
import com.brameria.talent.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 宝藏评论适配器
 */
public class TreasureCommentAdapter extends MyBaseAdapter<TopicCommentDetail> {

    /**
     * Context kept for View.inflate in getView.
     */
    private Context context;
    private OnMediaClickListener listener;
    /**
     * Rows are read from this list by position in getView.
     */
    private List<TopicCommentDetail> list;

    public TreasureCommentAdapter(Context context, List<TopicCommentDetail> itemList) {
        super(context, itemList);
        this.context = context;
        list = itemList;
    }

    /**
     * Replaces the list that getView reads entries from on later binds.
     */
    public void setList(List<TopicCommentDetail> list) {
        this.list = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_topic_comment, null);
            holder = new ViewHolder();
            holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_receiver = (TextView) convertView.findViewById(R.id.tv_receiver);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Position indexes the list directly, so it must be below the list's size.
        TopicCommentDetail topicCommentDetail = list.get(position);
        List<CommonFiles> files = topicCommentDetail.files;

        ImageLoader.getInstance().displayImage(topicCommentDetail.headA, holder.iv_avatar, ImageLoaderOpts.avatarOpt);
        // Example: nameA "A" with nameB "B" shows "A    回复:B:", while a null or empty nameB shows
        // just "A".
        holder.tv_receiver.setText(topicCommentDetail.nameA
                + (StringUtil.isNullOrEmpty(topicCommentDetail.nameB) ? "" : "    回复:" + topicCommentDetail.nameB
                + ":"));
        // Only the first file is previewed; a null or empty file list sets the preview to GONE so
        // it takes no space in the row.
        if (files != null && files.size() != 0) {
            holder.iv_type.setVisibility(View.VISIBLE);
            CommonFiles commonFiles = files.get(0);
            switch (commonFiles.type) {
                case 0:
                    ImageLoader.getInstance().displayImage(commonFiles.url, holder.iv_type, ImageLoaderOpts.commonOpt);
                    break;
                case 1:
                    holder.iv_type.setImageResource(R.drawable.shipin);
                    break;
                case 2:
                    holder.iv_type.setImageResource(R.drawable.yinyue);
                    break;
            }
            // The position is stored in the view's tag, since the view is recycled across rows,
            // and onClick reads it back from there at click time.
            holder.iv_type.setTag(position);
            // A new listener is made on each bind so it holds the current file's type.
            holder.iv_type.setOnClickListener(new OnMyClickListener(commonFiles.type));
        } else {
            holder.iv_type.setVisibility(View.GONE);
        }
        // Null or empty content and time are shown as blank text rather than passed to setText as
        // they are.
        holder.tv_content.setText(StringUtil.isNullOrEmpty(topicCommentDetail.content) ? "" : topicCommentDetail.content);
        holder.tv_time.setText(StringUtil.isNullOrEmpty(topicCommentDetail.createtime) ? ""
                : topicCommentDetail.createtime);
        return convertView;
    }

    private class ViewHolder {
        ImageView iv_avatar, iv_type;
        TextView tv_receiver, tv_time, tv_content;
    }

    /**
     * Callback that receives the row position and the type of the clicked file preview.
     */
    public interface OnMediaClickListener {
        public void onMediaClick(int position, int type);
    }

    /**
     * A listener set after rows are bound still takes effect, because onClick reads this field at
     * click time.
     */
    public void setOnMediaClickListener(OnMediaClickListener listener) {
        this.listener = listener;
    }

    public class OnMyClickListener implements View.OnClickListener {
        /**
         * -1 is always replaced by the constructor argument.
         */
        private int type = -1;
        public OnMyClickListener(int type) {
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            // The tag must be the Integer set in getView, or this unboxing cast fails.
            int position = (Integer) v.getTag();
            // Only clicks from the iv_type view are forwarded, and only when a listener has been
            // set.
            switch (v.getId()) {
                case R.id.iv_type:
                    if (listener != null) {
                        listener.onMediaClick(position, type);
                    }
                    break;

            }
        }
    }
}
