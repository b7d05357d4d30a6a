/*
 * Supplies the rows of a video list, where each row shows the image of one CIBNInfo, loaded
 * through Universal Image Loader with the options built in the constructor. getView inflates
 * cibn_item only when no recycled view is offered. It sizes the content block and image once and
 * caches both in a ViewHolder on the view's tag, so later binds only load the image and pick the
 * background. setSelectPosition and setData change the adapter's state and call
 * notifyDataSetChanged, so the list rebinds its visible rows.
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

import com.elralio.cibntv.focus.R;
import com.elralio.cibntv.focus.databases.CIBNInfo;
import com.elralio.cibntv.focus.utils.DensityUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

/**
 * 视频条目适配器
 */
public class CIBNAdapter extends BaseAdapter {
    private ArrayList<CIBNInfo> list = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    private DisplayImageOptions options;

    /**
     * -1 means nothing is selected; getView treats any value of zero or more as selected.
     */
    private int selectPosition = -1;

    /**
     * Refreshes only when the value changes, so repeated calls with the same position cause no
     * rebind.
     */
    public void setSelectPosition(int position) {
        if (selectPosition != position) {
            selectPosition = position;
            notifyDataSetChanged();
        }
    }

    public CIBNAdapter(Context context, ArrayList<CIBNInfo> list) {
        // The caller's list object is kept, not copied, so the clear and addAll in setData change
        // that same list.
        this.list = list;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        // The placeholder shows while loading, for an empty URI and when loading fails. Images are
        // cached in memory and on disk, and RGB_565 stores no alpha, at two bytes per pixel.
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

    /**
     * 设置数据，已有数据时只刷新
     *
     * @param listData
     */
    public void setData(ArrayList<CIBNInfo> listData) {
        // Once the list holds items, listData is ignored and the rows are only redrawn; listData
        // is copied in only when the list is empty.
        if (list != null && list.size() > 0) {
            this.notifyDataSetChanged();
        } else {
            list.clear();
            list.addAll(listData);
            this.notifyDataSetChanged();
        }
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
        // The id is the row index, so it follows positions, not items.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CIBNInfo channelInfo = list.get(position);
        final ViewHolder holder;
        // Layout setup runs only for freshly inflated views; a recycled view keeps the sizes it
        // got here.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cibn_item, null);
            holder = new ViewHolder();

            holder.ll_content = (RelativeLayout) convertView.findViewById(R.id.video_ll_content);
            // The cast requires the parent of video_ll_content in cibn_item to be a LinearLayout.
            // The block fills the width, with height 252 and left and right margins of 40, each
            // passed through DensityUtil.px41080p.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.ll_content.getLayoutParams();
            params.width = LinearLayout.LayoutParams.MATCH_PARENT;
            params.height = DensityUtil.px41080p(context, 252);
            params.leftMargin = DensityUtil.px41080p(context, 40);
            params.rightMargin = DensityUtil.px41080p(context, 40);
            holder.ll_content.setLayoutParams(params);

            holder.iv_image = (ImageView) convertView.findViewById(R.id.video_iv_image);
            RelativeLayout.LayoutParams ImageParams = (RelativeLayout.LayoutParams) holder.iv_image.getLayoutParams();
            ImageParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            ImageParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            holder.iv_image.setLayoutParams(ImageParams);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ImageLoader.getInstance().displayImage(channelInfo.getImage(), holder.iv_image, options);

        // Only selectPosition is tested here, and the row's own position is not compared. At zero
        // or more the row gets video_item_bg and requests focus; at -1 it gets
        // video_item_bg_normal.
        if (selectPosition >= 0) {
            holder.ll_content.setBackgroundResource(R.drawable.video_item_bg);
            convertView.requestFocus();
        } else {
            holder.ll_content.setBackgroundResource(R.drawable.video_item_bg_normal);
        }

        return convertView;
    }

    private static class ViewHolder {
        ImageView iv_image;
        RelativeLayout ll_content;
    }
}
