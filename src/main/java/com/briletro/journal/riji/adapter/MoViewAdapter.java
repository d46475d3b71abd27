/*
 * Shows stylemo items as image rows, marks the selected row with a check image and shows a VIP
 * badge chosen by each item's grade. The selected index lives in lastPosition and is saved to the
 * "gindex" preferences as "mposition", while "gposition" and "jposition" are reset to -1 in the
 * same write. Clicks on a row's g_lay go to the OnClickItem set through setClickListener. Because
 * the handler is attached during getView, rows bound before the listener is set get none until
 * they are bound again.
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

public class MoViewAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<stylemo> list;
    SharedPreferences sharedPreferences;
    public OnClickItem onClickListener;
    /**
     * -1 marks no row, since positions start at 0 and never match it.
     */
    private int lastPosition = -1;

    public interface OnClickItem {
        /**
         * Receives the clicked g_lay view and the zero-based row position.
         */
        void onclick(View view, int position);
    }

    public MoViewAdapter(Context context, List<stylemo> l) {

        this.list = l;
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
        sharedPreferences = context.getSharedPreferences("gindex", Context.MODE_PRIVATE);
    }

    public void setClickListener(OnClickItem clickListener) {
        this.onClickListener = clickListener;
    }

    /**
     * Only the field and the preferences change here; the check image moves when the rows are
     * bound again, for example after notifyDataSetChanged.
     */
    public void setSelection(int position) {
        lastPosition = position;
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("mposition", position);
        // Clearing the other two keys in the same edit leaves mposition as the only stored choice
        // among the three.
        editor.putInt("gposition", -1);
        editor.putInt("jposition", -1);
        // commit writes synchronously on the calling thread before returning.
        editor.commit();
    }

    @Override
    public int getCount() {
        return list==null?0:list.size();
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
            view = mInflater.inflate(
                    R.layout.mo_item, null);
            holder = new ViewHolder();
            holder.img_index = (ImageView) view
                    .findViewById(R.id.img_index);
            holder.img = (ImageView) view
                    .findViewById(R.id.img);
            holder.img_state = (ImageView) view.findViewById(R.id.img_state);
            holder.g_lay = (LinearLayout) view.findViewById(R.id.g_lay);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // getImgid supplies a drawable resource id, so the image is set directly with no loading
        // step.
        holder.img.setImageResource(list.get(position).getImgid());
        if (onClickListener != null) {
            // 用于对少数Item视图中的特定视图进行监听
            holder.g_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.onclick(v, position);
                }
            });
        }
        // Both branches set visibility, so a recycled view does not keep the check image from the
        // row it showed before.
        if (lastPosition == position) {
            holder.img_state.setImageResource(R.drawable.designate);
            holder.img_state.setVisibility(View.VISIBLE);
        } else {
            holder.img_state.setVisibility(View.GONE);
        }
        // Grade 0 hides the badge and grades 1 to 5 pick vip1 to vip5; for example, grade 3 shows
        // vip3. Other values match no case and leave the badge as it was.
        int state=list.get(position).getGrade();
        switch (state){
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
        }
        return view;
    }


    private class ViewHolder {
        ImageView img,img_index,img_state;
        LinearLayout g_lay;
    }
}
