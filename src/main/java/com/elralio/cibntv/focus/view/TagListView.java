/*
 * Turns a list of TagBean objects into wrapping text labels: setData adds one white, focusable,
 * clickable TextView per tag to the flow layout, and each view's click handler passes the view and
 * the tag it was built from to the listener registered at that moment.
 */
package com.elralio.cibntv.focus.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.elralio.cibntv.focus.R;
import com.elralio.cibntv.focus.bean.TagBean;
import com.elralio.cibntv.focus.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class TagListView extends FlowLayout {
    private List<TagBean> mDataList = new ArrayList<>();
    private OnItemsClickListener mListener;

    public TagListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagListView(Context context) {
        super(context);
    }

    private void inflateView(final TagBean tag) {
        TextView tv = new TextView(getContext());
        tv.setText(tag.getTitle());
        tv.setFocusable(true);
        tv.setClickable(true);
        tv.setTextColor(Color.WHITE);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 20, 15);
        // Padding goes through DensityUtil with the context, while the margins above stay raw
        // pixels.
        int p = DensityUtil.px41080p(getContext(),12);
        tv.setPadding(p, p, p, p);
        tv.setBackgroundResource(R.drawable.tag_bg);
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the click is ignored; the field is read on each click, so
                // the listener may be set after setData.
                if (mListener != null) {
                    mListener.onClick(v, tag);
                }
            }
        });
        addView(tv, params);
    }

    public void setData(List<TagBean> dataList) {
        // A null or empty list changes nothing; otherwise new views are added after any already
        // present, since none are removed here.
        if (dataList != null && !dataList.isEmpty()) {
            mDataList = dataList;
            for (TagBean tag : mDataList) {
                inflateView(tag);
            }
        }
    }

    /**
     * 标签点击事件监听器
     *
     * @param listener
     */
    public void setOnItemClickListener(OnItemsClickListener listener) {
        this.mListener = listener;
    }
    public interface OnItemsClickListener {
        void onClick(View view, TagBean tag);
    }
}
