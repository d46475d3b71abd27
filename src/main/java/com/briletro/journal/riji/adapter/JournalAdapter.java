/*
 * Binds journal entries into RecyclerView rows showing a lock state, title, date, weather and mood
 * icons, body text and a thumbnail with a count of further pictures. StringUtils cuts the body
 * into pieces at image tags. Image pieces become a list of picture sources, kept only when they
 * name an existing file or contain a web address. The other pieces are joined into the displayed
 * text. The first kept source is loaded with Glide, and row taps go to a ClickListener with the
 * position the row was bound at.
 */
package com.briletro.journal.riji.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.briletro.journal.riji.R;
import com.briletro.journal.riji.bean.Journal;
import com.briletro.journal.riji.bean.WeatherMood;
import com.briletro.journal.riji.keyboard.EmojiFilter;
import com.briletro.journal.riji.keyboard.XhsFilter;
import com.briletro.journal.riji.utils.StringUtils;
import com.briletro.journal.riji.view.SwipeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sj.keyboard.widget.EmoticonsEditText;

public class JournalAdapter extends RecyclerView.Adapter<JournalAdapter.MyViewHolder> {

    private List<Journal> journalList;
    private Context context;
    private ClickListener onClickListener;
    HashSet<SwipeLayout> mUnClosedLayouts = new HashSet<>();

    public JournalAdapter(Context context, List<Journal> journalList) {
        this.context = context;
        this.journalList = journalList;
    }

    public void setClickListener(ClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_journal, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        Journal journal = journalList.get(position);
        int lock_index = journal.getLock_index();
        // Zero is the unlocked state, and any other value gives the locked look. Each branch sets
        // all three views, so a recycled holder loses the previous row's state.
        if (lock_index == 0) {
            holder.lock_img.setVisibility(View.GONE);
            holder.item_lock.setBackgroundResource(R.drawable.lock_pre);
            holder.lock_lay.setBackgroundColor(context.getResources().getColor(R.color.green));
        } else {
            holder.lock_img.setVisibility(View.VISIBLE);
            holder.lock_img.setBackgroundResource(R.drawable.lock_1);
            holder.item_lock.setBackgroundResource(R.drawable.lock);
            holder.lock_lay.setBackgroundColor(context.getResources().getColor(R.color.red));
        }

        holder.journal_name.setText(journal.getJournal_name());
        holder.journal_time.setText(journal.getJournal_dateTime());
        // getWeather_index and getMood_index are used directly as indices, so they must be in
        // range of the lists WeatherMood returns.
        holder.weather.setImageResource(WeatherMood.weather().get(journal.getWeather_index()).getImgid());
        holder.mood.setImageResource(WeatherMood.mood().get(journal.getMood_index()).getImgid());

        // Any piece containing "<img" is treated as an image tag, whatever else it holds. Every
        // other piece counts as text.
        List<String> textList = StringUtils.cutStringByImgTag(journal.getJournal_content());

        List<String> imgList = new ArrayList<>();
        List<String> contentList = new ArrayList<>();
        for (int i = 0; i < textList.size(); i++) {
            String item = textList.get(i);
            if (item.contains("<img")) {
                String path = StringUtils.getImgSrc(item);
                if (new File(path).exists()) {
                    imgList.add(path);
                } else {
                    if (path.contains("http://") || path.contains("https://")) {
                        imgList.add(path);
                    }
                }
            } else {
                contentList.add(item);
            }
        }

        if (imgList.isEmpty() || imgList.size() == 0) {
            // Clears the picture and hides its frame, so a recycled row shows no thumbnail left
            // over from another entry.
            holder.journal_img.setBackground(null);
            holder.img_lay.setVisibility(View.GONE);
        } else {
            holder.img_lay.setVisibility(View.VISIBLE);
            // Only the first kept source is shown. Glide takes a file path or a web address the
            // same way and center-crops it to the view.
            String path = imgList.get(0);
            Glide
                    .with(context)
                    .load(path)
                    .centerCrop()
                    .into(holder.journal_img);

            // The badge counts pictures beyond the one shown, so two sources read "+1". With a
            // single source the badge is hidden.
            if (imgList.size() > 1) {
                holder.img_num.setVisibility(View.VISIBLE);
                holder.img_num.setText("+" + (imgList.size() - 1));
                holder.img_num.setBackgroundColor(context.getResources().getColor(R.color.transparentS));
            } else {
                holder.img_num.setVisibility(View.GONE);
            }
        }
        String newContent = "";
        // Text pieces are joined in their original order with no separator.
        for (int i = 0; i < contentList.size(); i++) {
            newContent = newContent + contentList.get(i);
        }
        holder.journal_content.setText(newContent);
        // The handler is attached only if a listener was set before this bind, and it captures the
        // position as bound.
        if (onClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickListener.clickListener(v, position);
                }
            });
        }
    }

    /**
     * Each match of a slash, a run of non-dot characters, a dot and three word characters is
     * replaced by a label: the first bracketed label when the match ends in amr, the second
     * otherwise. The result has \r, \n and \t turned into spaces. Once the built text passes 15
     * characters, the method returns early and drops the rest of the input.
     */
    private String getTitle(String text) {
        Pattern pattern = Pattern.compile("/([^\\.]*)\\.\\w{3}");
        Matcher matcher = pattern.matcher(text);
        StringBuffer strBuff = new StringBuffer();
        int startIndex = 0;
        String str = "";
        while (matcher.find()) {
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
     * Starts at 1 and doubles the factor while half the height and half the width, each divided by
     * the factor, both still exceed the request. The result is always a power of two, and it stays
     * 1 when neither side is larger than requested.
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

    @Override
    public int getItemCount() {
        // A null list and an empty list both give zero rows.
        return journalList != null && journalList.size() > 0 ? journalList.size() : 0;
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView lock_img, weather, mood, journal_img;
        TextView journal_time, img_num, journal_name;
        EmoticonsEditText journal_content;
        public ImageView item_lock;
        public LinearLayout layout,lock_lay;
        FrameLayout img_lay;

        /**
         * The emoticon filters are added once per holder, here at creation, rather than on every
         * bind.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            lock_img = (ImageView) itemView.findViewById(R.id.lock_img);
            weather = (ImageView) itemView.findViewById(R.id.weather);
            mood = (ImageView) itemView.findViewById(R.id.mood);
            journal_img = (ImageView) itemView.findViewById(R.id.journal_img);
            journal_time = (TextView) itemView.findViewById(R.id.journal_time);
            img_num = (TextView) itemView.findViewById(R.id.img_num);
            journal_content = (EmoticonsEditText) itemView.findViewById(R.id.journal_content);
            journal_name = (TextView) itemView.findViewById(R.id.journal_name);
            item_lock = (ImageView) itemView.findViewById(R.id.item_lock);
            layout = (LinearLayout) itemView.findViewById(R.id.item_layout);
            lock_lay = (LinearLayout) itemView.findViewById(R.id.lock_lay);
            img_lay = (FrameLayout) itemView.findViewById(R.id.img_lay);
            journal_content.addEmoticonFilter(new EmojiFilter());
            journal_content.addEmoticonFilter(new XhsFilter());

        }
    }

    public int getUnClosedCount() {
        return mUnClosedLayouts.size();
    }

    public interface ClickListener {
        void clickListener(View view, int position);
    }

}
