/*
 * Binds mentor news rows from a list of MentorActivity entries. getCount returns the list's size,
 * and getView inflates item_ticket_news or reuses a recycled row through a ViewHolder kept as its
 * tag. For each row it then sets the title, content and preview image of the entry at that
 * position. A separate branch for a list of size zero picks one of three fixed headlines,
 * summaries and bundled images by position modulo 3.
 */
package com.brameria.talent.mentor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brameria.talent.R;
import com.brameria.talent.framework.activity.MyBaseAdapter;
import com.brameria.talent.framework.cacheimage.NetWorkImageView;
import com.brameria.talent.mentor.bean.MentorActivity;
import com.brameria.talent.util.ImageUtil;

import java.util.List;

/**
 * 导师动态适配器
 */
public class TicketsAdapter extends MyBaseAdapter<Object> {

    /**
     * The list given to the superclass, kept so getCount and getView can read its size and
     * entries.
     */
    private List itemList;
    /**
     * Shared across calls, but every getView call reassigns it before use, so it only ever refers
     * to the row being bound.
     */
    ViewHolder holder;

    public TicketsAdapter(Context context, List itemList) {
        super(context, itemList);
        this.itemList = itemList;
    }

    @Override
    public int getCount() {
        // The row count equals the list size, for example 5 entries give 5 rows.
        return itemList.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates with no parent view; the holder's lookups below then run only once per new
            // row.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_ticket_news, null);
            holder = new ViewHolder();
            holder.iv = (NetWorkImageView) convertView.findViewById(R.id.iv_preview);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (itemList.size() == 0) {
            // Position modulo 3 chooses one of three fixed entries, each with its own bundled
            // drawable decoded through ImageUtil.readBitMap.
            switch (position % 3) {
                case 0:
                    holder.tv_title.setText("《大长今2》中国取景");
                    holder.tv_desc.setText("李英爱主演的经典古装韩剧《大长今》，2005年在无线播映时创下最高50点收视佳绩，...");
                    holder.iv.setImageBitmap(ImageUtil.readBitMap(getContext(), R.drawable.test_news_item_1));

                    break;
                case 1:
                    holder.tv_title.setText("《美丽的契约》最初编剧谈退出");
                    holder.tv_desc.setText("宋丹丹曾提到从编剧署名中莫名消失的“年轻编剧”也于昨日现身，这位“深藏功与名”的年轻编...");
                    holder.iv.setImageBitmap(ImageUtil.readBitMap(getContext(), R.drawable.test_news_item_2));
                    break;
                case 2:
                    holder.tv_title.setText("栏目剧《我的青春高八度》启动仪式");
                    holder.tv_desc.setText("由吴秀波主演，灿星制作、浙江卫视以及旗帜传媒联合出品的栏目剧《我的青春高八度》...");
                    holder.iv.setImageBitmap(ImageUtil.readBitMap(getContext(), R.drawable.test_news_item_3));
                    break;

                default:
                    break;
            }
        } else {
            // Entries must be MentorActivity or this cast throws ClassCastException.
            MentorActivity mentorActivity = (MentorActivity) itemList.get(position);
            holder.tv_title.setText(mentorActivity.getTitle());
            holder.tv_desc.setText(mentorActivity.getContent());
            // Loads the entry's URL into the preview, passing ic_launcher as the second argument.
            holder.iv.loadBitmap(mentorActivity.getUrl(), R.drawable.ic_launcher);
        }

        return convertView;
    }

    private static class ViewHolder {
        NetWorkImageView iv;
        TextView tv_title, tv_desc;
    }
}
