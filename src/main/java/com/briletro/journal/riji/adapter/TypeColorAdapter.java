/*
 * Shows a palette from an int array of colors, painting each row's typeColor with a rounded swatch
 * and marking the selected row with a check image. setSelection records the chosen index in
 * lastPosition and saves that index through ThemeManager.saveColor. Clicks on a row's select_lay
 * are passed to the OnClickItem set by setClickListener, with the row position.
 */
package com.briletro.journal.riji.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briletro.journal.riji.R;

import sj.keyboard.ThemeManager;

public class TypeColorAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Each entry is an ARGB color int; for example, 0xFFFF0000 is opaque red, while an entry with
     * a zero alpha byte draws nothing visible.
     */
    private int data[];
    SharedPreferences sharedPreferences;
    public TypeColorAdapter.OnClickItem onClickListener;
    /**
     * -1 marks no row, since positions start at 0.
     */
    private int lastPosition = -1;

    public interface OnClickItem {
        void onclick(View view, int position);
    }

    public TypeColorAdapter(Context context, int data[]) {
        this.data = data;
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setClickListener(TypeColorAdapter.OnClickItem clickListener) {
        this.onClickListener = clickListener;
    }
    /**
     * The index is saved, not the color value; rows show the new check image only after they are
     * bound again.
     */
    public void setSelection(int position) {
        lastPosition = position;
        ThemeManager.with(mContext).saveColor(lastPosition);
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
            view = mInflater.inflate(R.layout.item_typecolor, null);
            holder = new ViewHolder();
            holder.typeColor = view.findViewById(R.id.typeColor);
            holder.img_state = view.findViewById(R.id.img_state);
            holder.select_lay=view.findViewById(R.id.select_lay);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Each bind builds its own GradientDrawable so every swatch keeps its own color; the
        // corner radius is in pixels.
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(data[position]);
        gd.setCornerRadius(5f);
        holder.typeColor.setBackground(gd);
        // Re-attached on each bind so the captured position follows the row now shown.
        if (onClickListener != null) {
            holder.select_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.onclick(v, position);
                }
            });
        }
        // INVISIBLE keeps the check image's space, so rows line up whether or not they are
        // selected.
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
        TextView  typeColor;
        ImageView img_state;
        RelativeLayout select_lay;
    }
}
