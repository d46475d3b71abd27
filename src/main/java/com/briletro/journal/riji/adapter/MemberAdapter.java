/*
 * Feeds a list of VipWelfare entries to a list view, one row per entry, showing its name, its
 * intro text and an icon fetched with Picasso. Rows are recycled through a ViewHolder kept in each
 * view's tag. Tapping a row's item_lay starts MembeIntroduce with the entry's image value in the
 * "log" extra. The Context passed in must be an Activity, because getView casts it to get the
 * inflater.
 */
package com.briletro.journal.riji.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briletro.journal.riji.MembeIntroduce;
import com.briletro.journal.riji.R;
import com.briletro.journal.riji.bean.bean_member.VipWelfare;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MemberAdapter extends BaseAdapter {

    private Integer[] imgs = {R.mipmap.a_ceshi, R.mipmap.a_ceshi};
    private Context context;
    private LayoutInflater mInflater;
    List<VipWelfare> list;

    /**
     * The list is stored by reference, so later changes to it appear once the rows are bound
     * again.
     */
    public MemberAdapter(Context context,List<VipWelfare> dataList) {
        this.context = context;
        this.list = dataList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return list==null?0:list.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the VipWelfare; getView reads the data straight from
        // list.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        // Inflation and findViewById run only for a new row; a recycled row gets its holder back
        // from the tag.
        if (view == null) {

            view = ((Activity) context).getLayoutInflater().inflate(
                    R.layout.item_member, null);
            holder = new ViewHolder();

            holder.img = (ImageView) view
                    .findViewById(R.id.item_member_img);
            holder.text = (TextView) view
                    .findViewById(R.id.item_member_text);
            holder.text_jieshao=(TextView)view
                    .findViewById(R.id.item_member_text1);
            holder.item_lay=(LinearLayout) view
                    .findViewById(R.id.item_lay);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.text.setText(list.get(position).getCname());
        holder.text_jieshao.setText(list.get(position).getIntro());
        // Picasso loads the icon asynchronously, so the image can appear after the row is already
        // shown.
        Picasso.with(context)
                .load(list.get(position).getIcon())
                .into(holder.img);

        // The listener is set again on every bind so its captured position matches the row now
        // shown, even in a recycled view.
        holder.item_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,MembeIntroduce.class);
                // The extra carries getImg, not the icon value used for the row picture.
                intent.putExtra("log",list.get(position).getImg());
                context.startActivity(intent);
            }
        });
        return view;
    }


    private class ViewHolder {
        ImageView img;
        TextView  text,text_jieshao;
        LinearLayout item_lay;
    }
}
