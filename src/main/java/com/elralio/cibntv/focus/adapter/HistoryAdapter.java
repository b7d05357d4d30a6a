/*
 * Supplies the rows of a playback history list, one VideoHistory per row. The top block holds a
 * cover image, the title and the formatted length; the bottom block holds the category name and
 * the time since the last update. getView inflates history_item only when no recycled view is
 * offered, sets sizes, margins, padding and small text size on each child once, and stores the
 * children in a ViewHolder on the view's tag. Each bind, recycled or new, then writes all four
 * texts and starts the cover load through Universal Image Loader. getItemId returns the row index,
 * so ids follow positions rather than entries.
 */
package com.elralio.cibntv.focus.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elralio.cibntv.focus.R;
import com.elralio.cibntv.focus.databases.VideoHistory;
import com.elralio.cibntv.focus.utils.DensityUtil;
import com.elralio.cibntv.focus.utils.FontUtils;
import com.elralio.cibntv.focus.utils.FormatUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

/**
 * 视频播放记录历史条目适配器
 */
public class HistoryAdapter extends BaseAdapter {
    private ArrayList<VideoHistory> list = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    private DisplayImageOptions options;

    public HistoryAdapter(Context context, ArrayList<VideoHistory> list) {
        // Replaces the empty list from the field initializer with the caller's list; a null list
        // makes getCount return 0.
        this.list = list;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);

        // One options object serves every cover. It gives a placeholder while loading, for an
        // empty URI and when loading fails, plus memory and disk caching, exact scaling and
        // RGB_565 without alpha.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.video_default)
                .showImageForEmptyUri(R.drawable.video_default)
                .showImageOnFail(R.drawable.video_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .build();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        VideoHistory videoHistory = list.get(position);
        ViewHolder holder;
        // All sizing below runs once per inflated view and recycled views keep it; only the data
        // binding after this block repeats.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.history_item, null);
            holder = new ViewHolder();
            holder.history_ll_top = (RelativeLayout) convertView.findViewById(R.id.history_ll_top);
            // The cast requires the parent of history_ll_top in history_item to be a LinearLayout;
            // history_ll_bottom below has the same rule.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.history_ll_top.getLayoutParams();
            // Both blocks fill the width; the top block is 180 high and the bottom block 45, both
            // passed through DensityUtil.px41080p.
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = DensityUtil.px41080p(context,180);
            holder.history_ll_top.setLayoutParams(layoutParams);

            holder.iv_info = (ImageView) convertView.findViewById(R.id.history_iv_info);

            holder.history_tv_title= (TextView) convertView.findViewById(R.id.history_tv_title);
            // The title, length, category and time views must each sit in a RelativeLayout, or
            // these casts fail.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.history_tv_title.getLayoutParams();
            params.width= RelativeLayout.LayoutParams.MATCH_PARENT;
            params.height= RelativeLayout.LayoutParams.WRAP_CONTENT;
            holder.history_tv_title.setLayoutParams(params);
            // Padding is 10 left and right and 5 top and bottom, each passed through
            // DensityUtil.px41080p; the title fills the block's width and wraps its height.
            holder.history_tv_title.setPadding(DensityUtil.px41080p(context,10),DensityUtil.px41080p(context,5),DensityUtil.px41080p(context,10),DensityUtil.px41080p(context,5));
            holder.history_tv_title.setTextSize(FontUtils.getSmaillFont(context));

            holder.history_tv_length= (TextView) convertView.findViewById(R.id.history_tv_length);
            // The length label wraps its content, with a top and a right margin of 5; the time
            // label further down gets the same right margin.
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) holder.history_tv_length.getLayoutParams();
            params1.width=RelativeLayout.LayoutParams.WRAP_CONTENT;
            params1.height=RelativeLayout.LayoutParams.WRAP_CONTENT;
            params1.topMargin=DensityUtil.px41080p(context,5);
            params1.rightMargin=DensityUtil.px41080p(context,5);
            holder.history_tv_length.setLayoutParams(params1);
            holder.history_tv_length.setTextSize(FontUtils.getSmaillFont(context));


            holder.history_ll_bottom = (RelativeLayout) convertView.findViewById(R.id.history_ll_bottom);
            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) holder.history_ll_bottom.getLayoutParams();
            layoutParams1.width = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParams1.height = DensityUtil.px41080p(context,45);
            holder.history_ll_bottom.setLayoutParams(layoutParams1);

            // The category name sits with a left margin of 5, while the time label below takes a
            // right margin of 5.
            holder.history_tv_cate_name= (TextView) convertView.findViewById(R.id.history_tv_cate_name);
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) holder.history_tv_cate_name.getLayoutParams();
            params2.width=RelativeLayout.LayoutParams.WRAP_CONTENT;
            params2.height=RelativeLayout.LayoutParams.WRAP_CONTENT;
            params2.leftMargin=DensityUtil.px41080p(context,5);
            holder.history_tv_cate_name.setLayoutParams(params2);
            holder.history_tv_cate_name.setTextSize(FontUtils.getSmaillFont(context));

            holder.history_tv_time= (TextView) convertView.findViewById(R.id.history_tv_time);
            RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) holder.history_tv_time.getLayoutParams();
            params3.width=RelativeLayout.LayoutParams.WRAP_CONTENT;
            params3.height=RelativeLayout.LayoutParams.WRAP_CONTENT;
            params3.rightMargin=DensityUtil.px41080p(context,5);
            holder.history_tv_time.setLayoutParams(params3);
            holder.history_tv_time.setTextSize(FontUtils.getSmaillFont(context));

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every text is set on each bind, so a recycled row shows only this entry's values.
        holder.history_tv_cate_name.setText(videoHistory.getCateName());
        holder.history_tv_title.setText(videoHistory.getTitle());
        // The length comes from FormatUtils.formatVideoLength and is prefixed with the label 时长
        // and a space.
        holder.history_tv_length.setText("时长 "+ FormatUtils.formatVideoLength(videoHistory.getvLength()));
        // The text is FormatUtils.getTimeInterval applied to the entry's last update time.
        holder.history_tv_time.setText(FormatUtils.getTimeInterval(videoHistory.getLastUpdateTime()));

        // The cover URL comes from getvCover; the placeholder fills the view until the load
        // finishes or fails.
        ImageLoader.getInstance().displayImage(videoHistory.getvCover(), holder.iv_info, options);
        return convertView;
    }

    private static class ViewHolder {
        ImageView iv_info;
        RelativeLayout history_ll_top;
        RelativeLayout history_ll_bottom;
        TextView history_tv_title;
        TextView history_tv_time;
        TextView history_tv_length;
        TextView history_tv_cate_name;
    }
}
