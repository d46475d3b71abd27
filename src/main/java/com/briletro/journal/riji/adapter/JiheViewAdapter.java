/*
 * Shows stylemo items as image cells, marks the one selected cell, badges each cell by its grade
 * and forwards taps on a cell to an OnClickItem with that cell's position. The selection is kept
 * in lastPosition for drawing. setSelection also writes it to the "gindex" preferences and clears
 * the two other stored positions there. The listener has to be set before rows are bound, because
 * getView attaches tap handling only when one is present.
 */
package com.briletro.journal.riji.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.briletro.journal.riji.R;
import com.briletro.journal.riji.utils.stylemo;

import java.util.List;

public class JiheViewAdapter extends BaseAdapter {

    private List<stylemo> list;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * -1 matches no position, so no cell is marked until setSelection is called. The value is not
     * read back from the preferences.
     */
    private int lastPosition = -1;

    public OnClickItem onClickListener;

    SharedPreferences sharedPreferences;

    public JiheViewAdapter(Context context, List<stylemo> list) {
        this.list = list;
        mContext = context;
        mInflater = LayoutInflater.from(context);
        sharedPreferences = context.getSharedPreferences("gindex", Context.MODE_PRIVATE);

    }

    public void setClickListener(OnClickItem onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Stores jposition and sets gposition and mposition to -1, committed synchronously, so only
     * the j entry holds a choice afterwards. The marker moves only when getView next runs, so the
     * caller must refresh the list after this call.
     */
    public void setSelection(int position) {
        lastPosition = position;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("jposition", position);
        editor.putInt("gposition", -1);
        editor.putInt("mposition", -1);
        editor.commit();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.mo_item, null);
            holder = new ViewHolder();
            holder.img_index = (ImageView) convertView.findViewById(R.id.img_index);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            holder.img_state = (ImageView) convertView.findViewById(R.id.img_state);
            holder.g_lay = (LinearLayout) convertView.findViewById(R.id.g_lay);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // getImgid is used directly as a drawable resource id.
        holder.img.setImageResource(list.get(position).getImgid());

        // When no listener is set at bind time, no handler is attached. A recycled cell then keeps
        // whatever handler an earlier bind gave it.
        if (onClickListener != null) {
            holder.g_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.onclick(v, position);
                }
            });
        }
        // Both branches set visibility, so a recycled cell never keeps the marker of the cell it
        // showed before.
        if (lastPosition == position) {
            holder.img_state.setImageResource(R.drawable.designate);
            holder.img_state.setVisibility(View.VISIBLE);
        } else {
            holder.img_state.setVisibility(View.GONE);
        }

        int grade = list.get(position).getGrade();
        // Grades 1 to 5 pick the matching vip badge and make it visible, and 0 hides it. Any other
        // grade changes nothing, leaving the badge the recycled view last had.
        switch (grade) {
            case 0:
                holder.img_index.setVisibility(View.GONE);
                break;
            case 1:
                holder.img_index.setVisibility(View.VISIBLE);
                holder.img_index.setBackgroundResource(R.drawable.vip1);
                break;
            case 2:
                holder.img_index.setVisibility(View.VISIBLE);
                holder.img_index.setBackgroundResource(R.drawable.vip2);
                break;
            case 3:
                holder.img_index.setVisibility(View.VISIBLE);
                holder.img_index.setBackgroundResource(R.drawable.vip3);
                break;
            case 4:
                holder.img_index.setVisibility(View.VISIBLE);
                holder.img_index.setBackgroundResource(R.drawable.vip4);
                break;
            case 5:
                holder.img_index.setVisibility(View.VISIBLE);
                holder.img_index.setBackgroundResource(R.drawable.vip5);
                break;
            default:
                break;
        }
        return convertView;
    }

    private class ViewHolder {
        LinearLayout g_lay;
        ImageView img_index, img, img_state;
    }

    public interface OnClickItem {
        void onclick(View view, int position);
    }
}
