/*
 * Binds journal entries into ListView rows with a title, date, weather and mood icons, a thumbnail
 * and a text summary. Each body has its \n characters removed and is split on the ☆ character.
 * Pieces at odd indices are taken as image file paths and even ones as text. The first path is
 * decoded from disk, scaled down by calculateInSampleaSize against a 140 by 120 dp target. Each
 * text piece goes through getTitle before the pieces are joined into the summary.
 */
package com.briletro.journal.riji.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briletro.journal.riji.R;
import com.briletro.journal.riji.bean.Journal;
import com.briletro.journal.riji.bean.WeatherMood;
import com.briletro.journal.riji.view.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MainAdapter extends BaseAdapter {
    private List<Journal> journalList;
    private Context context;

    public MainAdapter(Context context, List<Journal> journalList) {
        this.journalList = journalList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return journalList == null ? 0 : journalList.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {

        MyHolder myHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_journal, null);
            myHolder = new MyHolder();
            myHolder.weather = (ImageView) convertView.findViewById(R.id.weather);
            myHolder.mood = (ImageView) convertView.findViewById(R.id.mood);
            myHolder.journal_img = (ImageView) convertView.findViewById(R.id.journal_img);
            myHolder.journal_time = (TextView) convertView.findViewById(R.id.journal_time);
            myHolder.journal_content = (TextView) convertView.findViewById(R.id.journal_content);
            myHolder.journal_name = (TextView) convertView.findViewById(R.id.journal_name);
            convertView.setTag(myHolder);
        } else {
            myHolder = (MyHolder) convertView.getTag();
        }

        Journal journal = journalList.get(position);
        myHolder.journal_name.setText(journal.getJournal_name());
        myHolder.journal_time.setText(journal.getJournal_dateTime());
        myHolder.weather.setImageResource(WeatherMood.weather().get(journal.getWeather_index()).getImgid());
        myHolder.mood.setImageResource(WeatherMood.mood().get(journal.getMood_index()).getImgid());

        // For example, "a☆/p/x.jpg☆b" splits into "a", "/p/x.jpg" and "b": index 1 is an image
        // path, while 0 and 2 are text.
        String content = journal.getJournal_content().replaceAll("\n", "");
        List<String> allContentList = new ArrayList<>();
        List<String> imgList = new ArrayList<>();
        List<String> contentList = new ArrayList<>();
        String[] split = content.split("☆");
        for (String item : split) {
            allContentList.add(item);
        }
        Log.i("nnn", allContentList.toString() + "   allContentList  " + allContentList.size());
        // A body with no ☆ is all text, and the picture is cleared. split drops trailing empty
        // pieces, so "a☆" yields only "a" and no path.
        if (content.length() > 0 && content.contains("☆")) {
            for (int i = 0; i < allContentList.size(); i++) {
                if (i % 2 != 0) {
                    imgList.add(allContentList.get(i));
                }
            }
            if (imgList != null && imgList.size() > 0) {
                String path = imgList.get(0);
                // The first decode, with inJustDecodeBounds set, only fills outWidth and outHeight
                // without allocating pixels. The second decode, after inSampleSize is set and the
                // flag cleared, returns the reduced bitmap.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                // The width target is 140 dp and the height target 120 dp, each converted to
                // pixels for this screen.
                options.inSampleSize = calculateInSampleaSize(options, DensityUtil.dip2px(context, 140), DensityUtil.dip2px(context, 120));

                Log.i("nnn", DensityUtil.dip2px(context, 140) + "   DensityUtil：" + DensityUtil.dip2px(context, 120));
                options.inJustDecodeBounds = false;
                Bitmap bmp = BitmapFactory.decodeFile(path, options);
                Log.i("nnn", imgList.toString() + "   imgList：" + imgList.size());
                myHolder.journal_img.setBackground(new BitmapDrawable(bmp));
            }
        } else {
            myHolder.journal_img.setBackground(null);
        }

        String newContent = "";
        // Only even-index pieces are text. Each passes through getTitle, which can also turn
        // embedded file paths into labels, and the results are joined with no separator.
        for (int i = 0; i < allContentList.size(); i++) {
            if (i % 2 == 0) {
                contentList.add(allContentList.get(i));
                newContent = newContent + getTitle(allContentList.get(i));
            }
        }
        Log.i("nnn", contentList.toString() + "   contentList：" + contentList.size());
        myHolder.journal_content.setText(newContent);
        return convertView;
    }

    /**
     * Worked example: "hi /sdcard/a.amr end" matches "/sdcard/a.amr", so it appends "hi ", then
     * the first label because the match ends in amr, then the tail " end". The match runs from a
     * slash through any non-dot characters, so it can span spaces and slashes. \w{3} takes only
     * three characters after the dot, so "/x.jpeg" matches "/x.jpe" and leaves "g" in the text.
     */
    private String getTitle(String text) {
        Pattern pattern = Pattern.compile("/([^\\.]*)\\.\\w{3}");
        Matcher matcher = pattern.matcher(text);
        StringBuffer strBuff = new StringBuffer();
        int startIndex = 0;
        String str = "";
        // Once the built text passes 15 characters after a label, the method returns at once and
        // the rest of the input is dropped.
        while (matcher.find()) {
            // A match at index 0 has nothing before it to copy.
            if (matcher.start() > 0) {
                strBuff.append(text.substring(startIndex, matcher.start()));
            }

            String path = matcher.group().toString();

            if (path.substring(path.length() - 3, path.length()).equals("amr")) {
                strBuff.append("[录音]");
            } else {
                strBuff.append("[图片]");
            }

            startIndex = matcher.end();
            if (strBuff.length() > 15) {
                str = strBuff.toString().replaceAll("\r|\n|\t", " ");
                return str;
            }
        }
        strBuff.append(text.substring(startIndex, text.length()));
        str = strBuff.toString().replaceAll("\r|\n|\t", " ");
        return str;
    }

    /**
     * Worked example: a 1500-high, 2000-wide image against a 240 high, 280 wide request has halves
     * of 750 and 1000. The factor goes 1 to 2 (750 > 240 and 1000 > 280), then 2 to 4 (375 > 240
     * and 500 > 280), then stops because 187 is not above 240. It returns 4, so the image decodes
     * at about 375 by 500.
     */
    private static int calculateInSampleaSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        //原图大小
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfheight = height / 2;
            int halfwidth = width / 2;
            while ((halfheight / inSampleSize) > reqHeight && (halfwidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    class MyHolder {
        ImageView weather, mood, journal_img;
        TextView journal_content, journal_time, journal_name;
    }
}
