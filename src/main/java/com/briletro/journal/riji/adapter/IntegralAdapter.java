/*
 * Binds each row map to a name, a cost and a Picasso-loaded picture in a list row, and turns a tap
 * on the row's button area into a launch of ExchangeActivity carrying that row's fields as extras.
 * Two keys decide whether a tap launches. A row whose "uservip" equals "1" launches on every tap.
 * Any other row launches only when its "vip" equals "0", and otherwise shows a short toast. Rows
 * are read straight from the list handed to the constructor, and the position doubles as both item
 * and id.
 */
package com.briletro.journal.riji.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briletro.journal.riji.ExchangeActivity;
import com.briletro.journal.riji.R;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

public class IntegralAdapter extends BaseAdapter {

    /**
     * Each map is one row, read through the hx_ keys in getView. The constructor keeps the
     * caller's list reference, so changes the caller makes to it appear after the adapter is
     * notified.
     */
    List<Map<String, String>> list;
    Activity content;

    public IntegralAdapter(Activity content, List<Map<String, String>> list) {
        this.list = list;
        this.content = content;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the row map, so callers that need the data must index
        // the list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyHolder myHolder;
        // Row views are inflated and looked up only for a new row and cached in a MyHolder tag.
        // Recycled rows reuse those lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(content).inflate(R.layout.info_item, null);
            myHolder = new MyHolder();
            myHolder.trade_name = (TextView) convertView.findViewById(R.id.trade_name);
            myHolder.credits = (TextView) convertView.findViewById(R.id.credits);
            myHolder.img = (ImageView) convertView.findViewById(R.id.img);
            myHolder.btn_lay = (LinearLayout) convertView.findViewById(R.id.btn_lay);
            convertView.setTag(myHolder);
        } else {
            myHolder = (MyHolder) convertView.getTag();
        }
        // Prefixing "" turns each value into text, so a missing key is shown as the text null.
        myHolder.trade_name.setText("" + list.get(position).get("hx_commodityName"));
        myHolder.credits.setText("" + list.get(position).get("hx_commodityMoney"));
        Picasso.with(content).load(list.get(position).get("hx_commodityImg")).fit().into(myHolder.img);

        // A listener is set on every bind, in both branches. Otherwise a recycled row would keep
        // the listener, and the captured position, of the row it showed before.
        if ("1".equals(list.get(position).get("uservip"))) {
            myHolder.btn_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener runs long after the bind and reads the row through the field,
                    // so the list is checked again at tap time.
                    if (list != null) {
                        Intent intent = new Intent(content, ExchangeActivity.class);
                        intent.putExtra("imgUrl", list.get(position).get("hx_commodityImg"));
                        intent.putExtra("name", "" + list.get(position).get("hx_commodityName"));
                        intent.putExtra("number", "" + list.get(position).get("hx_commodityMoney"));
                        // This extra and the non-member gate below read "vip", while the branch
                        // above reads "uservip"; the two keys are separate.
                        intent.putExtra("vip", list.get(position).get("vip"));
                        intent.putExtra("price", list.get(position).get("hx_commodityPrice"));
                        intent.putExtra("doby", list.get(position).get("hx_commodityBody"));
                        intent.putExtra("url", "" + list.get(position).get("hx_location"));
                        content.startActivity(intent);
                    }
                }
            });
        } else {
            myHolder.btn_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (list != null) {
                        // A row without "uservip" set to "1" launches only when "vip" is exactly
                        // "0". Any other value, including a missing key, shows the toast instead.
                        if ("0".equals(list.get(position).get("vip"))) {
                            Intent intent = new Intent(content, ExchangeActivity.class);
                            intent.putExtra("imgUrl", list.get(position).get("hx_commodityImg"));
                            intent.putExtra("name", "" + list.get(position).get("hx_commodityName"));
                            intent.putExtra("number", "" + list.get(position).get("hx_commodityMoney"));
                            intent.putExtra("vip", list.get(position).get("vip"));
                            intent.putExtra("price", list.get(position).get("hx_commodityPrice"));
                            intent.putExtra("doby", list.get(position).get("hx_commodityBody"));
                            intent.putExtra("url", "" + list.get(position).get("hx_location"));
                            content.startActivity(intent);
                        } else {
                            Toast.makeText(content, "亲，你不是会员用户哦！", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }
        return convertView;
    }

    class MyHolder {
        TextView trade_name, credits;
        ImageView img;
        LinearLayout btn_lay;
    }
}
