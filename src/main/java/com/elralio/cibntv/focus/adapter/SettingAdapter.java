/*
 * Backs a settings list. Each row is inflated once from layout_setting_item, and its two text
 * views are kept in a ViewHolder on the row's tag and reused. Every bind writes the bean's title
 * and the state label at its current index, and text sizes come from FontUtils.
 */
package com.elralio.cibntv.focus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elralio.cibntv.focus.R;
import com.elralio.cibntv.focus.bean.SettingBean;
import com.elralio.cibntv.focus.utils.FontUtils;

import java.util.List;

/**
 * One settings row per bean: its title and the label of its current state.
 */
public class SettingAdapter extends BaseAdapter {
	private List<SettingBean> dataList;
	private LayoutInflater inflater;
	private Context mContext;

	public SettingAdapter(Context context, List<SettingBean> list) {
		this.dataList = list;
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list instead of failing.
		return dataList == null ? 0 : dataList.size();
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
		ViewHolder holder;
		if (convertView == null) {
			// Text sizes are set only when a row is first built; recycled rows keep them.
			convertView = inflater.inflate(R.layout.layout_setting_item, null);
			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.setting_item_title);
			holder.tv_state = (TextView) convertView.findViewById(R.id.setting_item_state);
			holder.tv_title.setTextSize(FontUtils.getMiddleFont(mContext));
			holder.tv_state.setTextSize(FontUtils.getMiddleFont(mContext));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SettingBean bean = dataList.get(position);
		holder.tv_title.setText(bean.getTitle());
		// The label shown is stateArray[currentStateIndex], so the index must stay inside the
		// array. For example, states {"On", "Off"} with index 1 show "Off".
		holder.tv_state.setText(bean.getStateArray()[bean.getCurrentStateIndex()]);
		return convertView;
	}
}
