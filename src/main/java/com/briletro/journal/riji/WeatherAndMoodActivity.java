/*
 * Shows two icon grids, one for weather and one for mood. Each grid has its own adapter that
 * remembers one selected position, and tapping a cell moves that grid's selection and redraws it.
 * Submit returns both positions as "weather_index" and "mood_index" with RESULT_OK, while back
 * leaves without a result set here.
 */
package com.briletro.journal.riji;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.briletro.journal.riji.bean.WeatherMood;
import com.briletro.journal.riji.view.DensityUtil;

import java.util.List;

/**
 * 天气和心情: one weather and one mood are picked; 确定 returns their list positions.
 */
public class WeatherAndMoodActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Kept as fields because the submit handler reads each adapter's selected position.
     */
    private IconAdapter weatherAdapter, moodAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_mood);
        TextView title = (TextView) findViewById(R.id.header_title);
        title.setText("天气和心情");
        weatherAdapter = new IconAdapter(WeatherMood.weather());
        moodAdapter = new IconAdapter(WeatherMood.mood());
        initGrid((GridView) findViewById(R.id.weather_grid), weatherAdapter);
        initGrid((GridView) findViewById(R.id.mood_grid), moodAdapter);
    }

    /**
     * The adapter is final so the click listener can update that grid's own selection.
     */
    private void initGrid(GridView grid, final IconAdapter adapter) {
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.selected = position;
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.sumbit:
                Intent data = new Intent();
                // A grid the user never touched returns 0, its first item, because selected starts
                // at 0.
                data.putExtra("weather_index", weatherAdapter.selected);
                data.putExtra("mood_index", moodAdapter.selected);
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }

    /** Icons of a list; the picked one sits on a grey ground. */
    private class IconAdapter extends BaseAdapter {
        List<WeatherMood> list;
        /**
         * Position of the highlighted cell in list; it starts on the first item.
         */
        int selected = 0;

        IconAdapter(List<WeatherMood> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are always ImageViews made here, so the cast holds; size and padding
            // are set only when a new cell is created.
            ImageView img = (ImageView) convertView;
            if (img == null) {
                img = new ImageView(WeatherAndMoodActivity.this);
                int size = DensityUtil.dip2px(WeatherAndMoodActivity.this, 56);
                img.setLayoutParams(new GridView.LayoutParams(size, size));
                // The padding is one eighth of the cell size on each side: for a size of 112 it is
                // 14, which leaves 84 for the icon.
                img.setPadding(size / 8, size / 8, size / 8, size / 8);
            }
            img.setImageResource(list.get(position).getImgid());
            img.setContentDescription(list.get(position).getDescribe());
            // The background is set on every bind because a recycled cell may still carry an
            // earlier highlight.
            img.setBackgroundColor(position == selected ? Color.LTGRAY : Color.TRANSPARENT);
            return img;
        }
    }
}
