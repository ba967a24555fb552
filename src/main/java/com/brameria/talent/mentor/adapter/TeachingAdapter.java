/*
 * Binds teaching video rows into a list view: getCount reports eleven rows when the list is null
 * or empty and the list's size otherwise. getView inflates item_mentor_teach or reuses a recycled
 * row through a ViewHolder stored as its tag. For a null or empty list each row is given one of
 * three fixed sets of title, summary, age and duration text, picked by position modulo 3.
 */
package com.brameria.talent.mentor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.MyBaseAdapter;
import com.brameria.talent.framework.bean.BaseResponse;
import com.brameria.talent.framework.cacheimage.NetWorkImageView;

import java.util.List;

/**
 * 授课视频适配器
 */
public class TeachingAdapter extends MyBaseAdapter<BaseResponse> {
    /**
     * The list given to the superclass, kept so getCount and getView can check it for null or
     * emptiness.
     */
    private List itemList;

    public TeachingAdapter(Context context, List<BaseResponse> itemList) {
        super(context, itemList);
        this.itemList = itemList;
    }

    @Override
    public int getCount() {
        // Example: a null or empty list gives 11 rows, positions 0 to 10, and position 10 shows
        // the second entry because 10 % 3 is 1.
        return (itemList == null || itemList.size() == 0) ? 11 : itemList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Local holder, filled either from a fresh inflation or from the recycled row's tag.
        ViewHolder holder;
        if (convertView == null) {
            // Inflates using the context inherited from MyBaseAdapter with no parent view, so the
            // row is not attached to the list here.
            convertView = View.inflate(context, R.layout.item_mentor_teach, null);
            holder = new ViewHolder();
            holder.niv_pre = (NetWorkImageView) convertView.findViewById(R.id.niv_pre);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_length = (TextView) convertView.findViewById(R.id.tv_length);
            // Storing the holder as the tag lets the else branch skip the findViewById lookups on
            // reuse.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null or empty list gets placeholder text for its 11 reported rows.
        if (itemList == null || itemList.size() == 0) {
            // Position modulo 3 selects which of the three fixed entries fills the row, so rows
            // repeat every three positions.
            switch (position % 3) {
                case 0:
                    holder.niv_pre.loadBitmap("", R.drawable.default_avatar);
                    holder.tv_title.setText("刘欢老师舞蹈教学");
                    holder.tv_content.setText("跟刘欢老师一起学习广场舞吧.");
                    holder.tv_time.setText("一天前");
                    holder.tv_length.setText("时长: 05:45");
                    break;
                case 1:
                    holder.niv_pre.loadBitmap("", R.drawable.default_avatar);
                    holder.tv_title.setText("那英京剧发声教学");
                    holder.tv_content.setText("传统艺术熏陶.");
                    holder.tv_time.setText("两天前");
                    holder.tv_length.setText("时长: 12:12");
                    break;
                case 2:
                    holder.niv_pre.loadBitmap("", R.drawable.default_avatar);
                    holder.tv_title.setText("第三个教学");
                    holder.tv_content.setText("随便写点啦啦啦啦啦啦.");
                    holder.tv_time.setText("三天前");
                    holder.tv_length.setText("时长: 54:55");
                    break;
                default:
                    break;
            }
        }
        return convertView;
    }

    private static class ViewHolder {
        NetWorkImageView niv_pre;
        TextView tv_title, tv_content, tv_time, tv_length;
    }
}
