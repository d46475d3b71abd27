/*
 * Binds a list of string maps to record rows. Each row shows the values stored under
 * "commodityName", "record_day" and "commodityPrice" in three TextViews, and row views are
 * recycled through a MyHolder kept in the view's tag.
 */
package com.briletro.journal.riji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.briletro.journal.riji.R;

import java.util.List;
import java.util.Map;

public class RecordAdapter extends BaseAdapter{
    List<Map<String,String>> list;
    Context content;

    /**
     * Each map is expected to hold the three keys read in getView.
     */
    public RecordAdapter(Context context, List<Map<String,String>> list) {

        this.list = list;
        this.content = context;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows.
        return list==null?0:list.size();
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

        MyHolder holder = null;
        // Inflation and findViewById run only for a new row; recycled rows get their holder back
        // from the tag.
        if(convertView == null){
            convertView = LayoutInflater.from(content).inflate(R.layout.item_record,null);
            holder = new MyHolder();
            holder.commodityName = (TextView) convertView.findViewById(R.id.commodityName);
            holder.record_day = (TextView) convertView.findViewById(R.id.record_day);
            holder.commodityPrice = (TextView) convertView.findViewById(R.id.commodityPrice);
            convertView.setTag(holder);
        }else{
            holder = (MyHolder) convertView.getTag();
        }
        // String concatenation turns a missing key's null into the text "null" instead of
        // throwing; for example, a map without "commodityName" shows "null".
        holder.commodityName.setText(""+list.get(position).get("commodityName"));
        holder.record_day.setText(""+list.get(position).get("record_day"));
        holder.commodityPrice.setText(""+list.get(position).get("commodityPrice"));

        return convertView;

    }

    class MyHolder{
        TextView commodityName,record_day,commodityPrice;

    }
}
