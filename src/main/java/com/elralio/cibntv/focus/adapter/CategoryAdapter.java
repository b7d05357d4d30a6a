/*
 * Supplies the rows of a category list, each showing the name of one CategoryInfo, with two marks
 * driven by adapter state. selectPosition picks the highlighted row and palyPosition picks the row
 * whose playing icon is visible. Callers move either mark with its setter, which rebinds the
 * visible rows only when the value changes. getView sizes the row, name and icon once per inflated
 * view and keeps them in a ViewHolder. On every bind it sets text, colors, backgrounds and icon
 * visibility, so a recycled row never carries another row's state.
 */
package com.elralio.cibntv.focus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elralio.cibntv.focus.R;
import com.elralio.cibntv.focus.databases.CategoryInfo;
import com.elralio.cibntv.focus.utils.DensityUtil;
import com.elralio.cibntv.focus.utils.FontUtils;

import java.util.ArrayList;

/**
 * category条目适配器
 */
public class CategoryAdapter extends BaseAdapter {
    private ArrayList<CategoryInfo> list;
    private Context context;
    private LayoutInflater inflater;

    /**
     * Starts at 0, so the first row is highlighted before any call to setSelectPosition.
     */
    private int selectPosition = 0;
    /**
     * -1 matches no row, so no playing icon shows until setPalyPosition is called.
     */
    private int palyPosition = -1;

    public void setSelectPosition(int position) {
        if (selectPosition != position) {
            selectPosition = position;
            notifyDataSetChanged();
        }
    }

    public void setPalyPosition(int position) {
        if (palyPosition != position) {
            palyPosition = position;
            notifyDataSetChanged();
        }
    }

    public CategoryAdapter(Context context, ArrayList<CategoryInfo> list) {
        // The list is kept as given; a null list makes getCount return 0.
        this.list = list;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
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
        final CategoryInfo categoryInfo = list.get(position);
        final ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.category_item, null);
            holder = new ViewHolder();
            holder.rl_cate_out = (RelativeLayout) convertView.findViewById(R.id.rl_cate_out);
            // These casts require rl_cate_out and iv_cate_playing to sit in a RelativeLayout in
            // category_item. The row is 102 high with 2 above and below, and the icon is 32 by 32
            // with a left margin of 5, all passed through DensityUtil.px41080p.
            RelativeLayout.LayoutParams parentParams = (RelativeLayout.LayoutParams) holder.rl_cate_out.getLayoutParams();
            parentParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            parentParams.height = DensityUtil.px41080p(context, 102);
            parentParams.topMargin = DensityUtil.px41080p(context, 2);
            parentParams.bottomMargin = DensityUtil.px41080p(context, 2);
            holder.rl_cate_out.setLayoutParams(parentParams);

            holder.tv_cate_name = (TextView) convertView.findViewById(R.id.tv_cate_name);
            holder.tv_cate_name.setTextSize(FontUtils.getLargeFont(context));

            holder.iv_cate_playing = (ImageView) convertView.findViewById(R.id.iv_cate_playing);
            RelativeLayout.LayoutParams playingParams = (RelativeLayout.LayoutParams) holder.iv_cate_playing.getLayoutParams();
            playingParams.height = DensityUtil.px41080p(context, 32);
            playingParams.width = DensityUtil.px41080p(context, 32);
            playingParams.leftMargin = DensityUtil.px41080p(context, 5);
            holder.iv_cate_playing.setLayoutParams(playingParams);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The name is wrapped in one space on each side.
        holder.tv_cate_name.setText(" " + categoryInfo.getCateName() + " ");

        // The selected row gets the pressed background and fixed white text. Other rows take their
        // text color from the text_listcate_selector state list, so it can change with the view's
        // state. Both branches also swap the name's own background.
        if (selectPosition==position) {
            holder.rl_cate_out.setBackgroundResource(R.drawable.cate_item_bg_pressed);
            holder.tv_cate_name.setTextColor(context.getResources().getColor(R.color.view_white));
            holder.tv_cate_name.setBackgroundResource(R.drawable.video_item_bg_normal);
        } else {
            holder.rl_cate_out.setBackgroundResource(R.drawable.cate_item_bg);
            holder.tv_cate_name.setTextColor(context.getResources().getColorStateList(R.color.text_listcate_selector));
            holder.tv_cate_name.setBackgroundResource(R.drawable.video_item_bg);

        }

        // GONE rather than INVISIBLE, so a hidden icon takes no room in the row.
        if (palyPosition==position){
            holder.iv_cate_playing.setVisibility(View.VISIBLE);
        }else{
            holder.iv_cate_playing.setVisibility(View.GONE);
        }

        return convertView;
    }

    private static class ViewHolder {
        TextView tv_cate_name;
        ImageView iv_cate_playing;
        RelativeLayout rl_cate_out;
    }
}
