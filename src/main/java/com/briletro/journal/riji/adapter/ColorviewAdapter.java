/*
 * Binds a list of StyleColor entries to grid cells that each show a background resource, and puts
 * a marker on the cell at lastPosition. Taps on a cell go to the registered OnClickItem with that
 * cell's position, and the caller decides whether to call setSelection. setSelection moves the
 * marker and saves the choice, but it does not refresh the grid; the marker shows once the views
 * are bound again.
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
import com.briletro.journal.riji.utils.StyleColor;

import java.util.List;

/**
 * Grid adapter for the plain colour backgrounds, with one selected cell; the chosen index is saved
 * as "gposition" in the "gindex" preferences.
 */
public class ColorviewAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<StyleColor> list;
    SharedPreferences sharedPreferences;
    public OnClickItem onClickListener;
    /**
     * -1 means no cell is marked, since positions start at 0; the constructor does not read the
     * saved "gposition".
     */
    private int lastPosition = -1;

    public interface OnClickItem {
        void onclick(View view, int position);
    }

    public ColorviewAdapter(Context context, List<StyleColor> l) {
        this.list = l;
        mInflater = LayoutInflater.from(context);
        sharedPreferences = context.getSharedPreferences("gindex", Context.MODE_PRIVATE);
    }

    public void setClickListener(OnClickItem clickListener) {
        this.onClickListener = clickListener;
    }

    /**
     * Saving "gposition" clears "mposition" and "jposition" to -1, so only one of the three
     * choices stays active in "gindex".
     */
    public void setSelection(int position) {
        // For example, setSelection(3) marks cell 3 and stores gposition 3, mposition -1 and
        // jposition -1.
        lastPosition = position;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("gposition", position);
        editor.putInt("mposition", -1);
        editor.putInt("jposition", -1);
        // commit writes the values synchronously before returning.
        editor.commit();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the StyleColor at that position.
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
            view = mInflater.inflate(R.layout.mo_item, null);
            holder = new ViewHolder();
            holder.img = (ImageView) view.findViewById(R.id.img);
            holder.img_state = (ImageView) view.findViewById(R.id.img_state);
            // The shared mo_item layout has an index label, which colour cells hide.
            view.findViewById(R.id.img_index).setVisibility(View.GONE);
            holder.g_lay = (LinearLayout) view.findViewById(R.id.g_lay);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.img.setBackgroundResource(list.get(position).getBackground());
        // The click handler is set again on every bind, so a recycled cell reports its current
        // position. Cells bound before a listener is registered get no handler until they are
        // bound again.
        if (onClickListener != null) {
            holder.g_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.onclick(v, position);
                }
            });
        }
        // Both branches set visibility because a recycled cell may still show the marker from
        // another position.
        if (lastPosition == position) {
            holder.img_state.setImageResource(R.drawable.designate);
            holder.img_state.setVisibility(View.VISIBLE);
        } else {
            holder.img_state.setVisibility(View.GONE);
        }
        return view;
    }

    private class ViewHolder {
        ImageView img, img_state;
        LinearLayout g_lay;
    }
}
