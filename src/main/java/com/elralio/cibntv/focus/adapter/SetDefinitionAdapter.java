/*
 * Supplies the rows of a definition picker, one DefinitionBean per row, shown as its name in a
 * single TextView. The text color reflects the bean's state, with chosen taking priority over
 * enabled. getView inflates layout_set_definition_item only when no recycled view is offered and
 * keeps the TextView in a ViewHolder.
 */
package com.elralio.cibntv.focus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elralio.cibntv.focus.R;
import com.elralio.cibntv.focus.bean.DefinitionBean;
import com.elralio.cibntv.focus.utils.DensityUtil;

import java.util.List;

public class SetDefinitionAdapter extends BaseAdapter {
    private List<DefinitionBean> dataList;
    private Context mContext;

    public SetDefinitionAdapter(Context context, List<DefinitionBean> list) {
        // A null list leaves dataList unassigned.
        if (list != null) {
            this.dataList = list;
        }
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.layout_set_definition_item, null);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.set_definition_item_title);
            // The text size is set once per inflated view, from DensityUtil.px2dip41080p with 36.
            viewHolder.tv_name.setTextSize(DensityUtil.px2dip41080p(mContext, 36));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        DefinitionBean bean = dataList.get(position);
        viewHolder.tv_name.setText(bean.getName());
        // A chosen bean gets the first color even when it is not enabled. An enabled bean that is
        // not chosen gets opaque white, and every other bean gets the third color.
        if (bean.isChoose()) {
            viewHolder.tv_name.setTextColor(0xffffcb40);
        } else if (bean.isEnable()) {
            viewHolder.tv_name.setTextColor(0xffffffff);
        } else {
            viewHolder.tv_name.setTextColor(0xff79838b);
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView tv_name;
    }
}
