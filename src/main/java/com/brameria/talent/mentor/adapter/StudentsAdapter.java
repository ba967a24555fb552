/*
 * Binds rows of mentor students into a list view: getCount reports ten rows when the list is null
 * or empty and the list's size otherwise. getView inflates a row or reuses a recycled one, caching
 * its image and text views in a ViewHolder kept as the row's tag. Rows for an empty list cycle
 * through three fixed name and age entries chosen by position modulo 3. Rows for a filled list
 * show each AttOrFuns entry's name and head image.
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
import com.brameria.talent.me.bean.AttOrFuns;
import com.brameria.talent.util.ImageUtil;

import java.util.List;

/**
 * 导师—学生适配器
 */
public class StudentsAdapter extends MyBaseAdapter {
    /**
     * The same list handed to the superclass, kept here so getCount and getView can test it for
     * null or emptiness.
     */
    private List itemList;
    ViewHolder holder;

    public StudentsAdapter(Context context, List itemList) {
        super(context, itemList);
        this.itemList = itemList;
    }

    @Override
    public int getCount() {
        // Example: an empty list gives 10 rows (positions 0 to 9), while a list of 4 students
        // gives exactly 4.
        return (itemList == null || itemList.size() == 0) ? 10 : itemList.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A null convertView means there is no recycled row, so the layout is inflated and its
        // views are looked up once; reused rows read the holder back from their tag instead.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_mentor_stus, null);
            holder = new ViewHolder();
            holder.niv_head = (NetWorkImageView) convertView.findViewById(R.id.niv_head);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_sexNage = (TextView) convertView.findViewById(R.id.tv_sexNage);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null or empty list gets placeholder text for its 10 reported rows; a filled list
        // shows its students.
        if (itemList == null || itemList.size() == 0) {
            // Position modulo 3 picks the entry, so position 7 gives 1 and repeats the second
            // entry; the default case is not reached for non-negative positions.
            switch (position % 3) {
                case 0:
                    holder.tv_name.setText("胡一菲");
                    holder.tv_sexNage.setText("女          28岁");
                    holder.niv_head.setImageBitmap(ImageUtil.readBitMap(getContext(), R.drawable.default_avatar));

                    break;
                case 1:
                    holder.tv_name.setText("曾小贤");
                    holder.tv_sexNage.setText("男          28岁");
                    holder.niv_head.setImageBitmap(ImageUtil.readBitMap(getContext(), R.drawable.default_avatar));
                    break;
                case 2:
                    holder.tv_name.setText("唐悠悠");
                    holder.tv_sexNage.setText("女          28岁");
                    holder.niv_head.setImageBitmap(ImageUtil.readBitMap(getContext(), R.drawable.default_avatar));
                    break;

                default:
                    break;
            }
        } else if (itemList.size() > 0) {
            // Entries must be AttOrFuns or this cast throws ClassCastException; position stays
            // below the size because getCount returns the size in this branch.
            AttOrFuns student = (AttOrFuns) itemList.get(position);
            holder.tv_name.setText(student.getName());
            // Loads the head image by URL, passing the default avatar drawable as the second
            // argument.
            holder.niv_head.loadBitmap(student.getHead(), R.drawable.default_avatar);
        }

        return convertView;
    }

    private static class ViewHolder {
        NetWorkImageView niv_head;
        TextView tv_name, tv_sexNage;
    }
}
