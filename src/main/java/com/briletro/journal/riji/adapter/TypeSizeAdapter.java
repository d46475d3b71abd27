/*
 * Lists text size choices, rendering the sample "A a" at each size from an int array and marking
 * the selected row with a check image. setSelection stores the index in lastPosition and saves it
 * through ThemeManager.saveTxtSize. Clicks on select_lay are forwarded to the OnClickItem listener
 * with the row position.
 */
package com.briletro.journal.riji.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briletro.journal.riji.R;

import sj.keyboard.ThemeManager;

public class TypeSizeAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Sizes go to the one-argument setTextSize, so they are read in sp units; for example, 16
     * renders as 16sp text.
     */
    private int data[];
    SharedPreferences sharedPreferences;
    public TypeSizeAdapter.OnClickItem onClickListener;
    /**
     * -1 marks no row, since positions start at 0.
     */
    private int lastPosition = -1;

    public interface OnClickItem {
        void onclick(View view, int position);
    }

    public TypeSizeAdapter(Context context, int data[]) {
        this.data = data;
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        // The "TypeSize" preferences are opened here, while the chosen size is stored through
        // ThemeManager.
        sharedPreferences = context.getSharedPreferences("TypeSize", Context.MODE_PRIVATE);
    }

    public void setClickListener(TypeSizeAdapter.OnClickItem clickListener) {
        this.onClickListener = clickListener;
    }
    /**
     * The index is saved, not the size; for example, with {12, 14, 16}, choosing the 16 row saves
     * 2.
     */
    public void setSelection(int position) {
        lastPosition = position;
        ThemeManager.with(mContext).saveTxtSize(position);
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.length;
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        if (view == null) {
            view = mInflater.inflate(R.layout.item_typesize, null);
            holder = new ViewHolder();
            holder.typeSize = view.findViewById(R.id.typeSize);
            holder.img_state = view.findViewById(R.id.img_state);
            holder.select_lay=view.findViewById(R.id.select_lay);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.typeSize.setText("A a");
        holder.typeSize.setTextSize(data[position]);
        // Re-attached on each bind so the captured position follows the row now shown.
        if (onClickListener != null) {
            holder.select_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.onclick(v, position);
                }
            });
        }
        // Both branches reset the check image, so a recycled row never keeps a mark from its old
        // position.
        if (lastPosition == position) {
            holder.img_state.setImageResource(R.drawable.designate);
            holder.img_state.setVisibility(View.VISIBLE);
        } else {
            holder.img_state.setImageDrawable(null);
            holder.img_state.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    private class ViewHolder {
        TextView  typeSize;
        ImageView img_state;
        RelativeLayout select_lay;
    }
}
