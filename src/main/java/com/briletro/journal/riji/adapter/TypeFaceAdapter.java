/*
 * Lists font choices, with each row drawing a sample word in the font it offers and the selected
 * row marked with a check image. Entries in data are asset paths turned into Typefaces, except at
 * position 2, which shows the system default. setSelection saves the chosen index through
 * ThemeManager.saveTxtFace, and clicks on select_lay go to the OnClickItem listener. Every row
 * other than positions 0 and 2 shows a VIP badge.
 */
package com.briletro.journal.riji.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briletro.journal.riji.R;

import sj.keyboard.ThemeManager;

public class TypeFaceAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * These are asset-relative font paths; index 2 still counts toward getCount, but its path is
     * never loaded.
     */
    private String data[];
    SharedPreferences sharedPreferences;
    public TypeFaceAdapter.OnClickItem onClickListener;
    private int lastPosition = -1;

    public interface OnClickItem {
        void onclick(View view, int position);
    }

    public TypeFaceAdapter(Context context, String data[]) {
        this.data = data;
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setClickListener(TypeFaceAdapter.OnClickItem clickListener) {
        this.onClickListener = clickListener;
    }
    /**
     * The index is saved, not the path; the check image moves only after the rows are bound again.
     */
    public void setSelection(int position) {
        lastPosition = position;
        ThemeManager.with(mContext).saveTxtFace(lastPosition);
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
            view = mInflater.inflate(R.layout.item_typeface, null);
            holder = new ViewHolder();
            holder.typeFace = view.findViewById(R.id.typeFace);
            holder.img_state = view.findViewById(R.id.img_state);
            holder.img_vip = view.findViewById(R.id.img_vip);
            holder.select_lay=view.findViewById(R.id.select_lay);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The default font is tied to index 2, whatever data holds there, and that row is labelled
        // as the default instead of showing the sample word.
        if(position==2){
            holder.typeFace.setText("默认");
            Typeface typeFace = Typeface.DEFAULT;
            holder.typeFace.setTypeface(typeFace);
        }else{
            holder.typeFace.setText("随记");
            // A Typeface is built from the asset on every bind, recycled rows included;
            // createFromAsset throws if the file cannot be read.
            Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(),data[position]);
            holder.typeFace.setTypeface(typeFace);
        }

        // Re-attached on each bind so the captured position follows the row now shown.
        if (onClickListener != null) {
            holder.select_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.onclick(v, position);
                }
            });
        }
        if (lastPosition == position) {
            holder.img_state.setImageResource(R.drawable.designate);
            holder.img_state.setVisibility(View.VISIBLE);
        } else {
            // Clearing the drawable and using INVISIBLE hides the check while keeping the row's
            // layout fixed.
            holder.img_state.setImageDrawable(null);
            holder.img_state.setVisibility(View.INVISIBLE);
        }
        // For example, with four entries, rows 1 and 3 show the badge and rows 0 and 2 do not.
        if(position==0||position==2){
            holder.img_vip.setVisibility(View.GONE);
        }else{
            holder.img_vip.setVisibility(View.VISIBLE);
        }

        return view;
    }

    private class ViewHolder {
        TextView  typeFace;
        ImageView img_state,img_vip;
        RelativeLayout select_lay;
    }
}
