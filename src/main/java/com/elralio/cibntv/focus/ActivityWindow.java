/*
 * Builds a fixed-size pop-up panel with a title, today's date, an image and a column of
 * single-line text items added at run time. onCreate sets the layout and runs initUI, which
 * injects the annotated views, sizes each in 1080p design units through LayoutUtils, and passes a
 * list of four headlines to setData. Each LayoutParamsSetter callback stores the params it
 * receives in the shared params field and sets margins on it. On resume and pause only
 * MobclickAgent is notified.
 */
package com.elralio.cibntv.focus;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.elralio.cibntv.focus.utils.DensityUtil;
import com.elralio.cibntv.focus.utils.FontUtils;
import com.elralio.cibntv.focus.utils.FormatUtils;
import com.elralio.cibntv.focus.utils.LayoutParamsSetter;
import com.elralio.cibntv.focus.utils.LayoutUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ActivityWindow extends Activity {
    @ViewInject(R.id.window_ll_window)
    private LinearLayout ll_window;

    @ViewInject(R.id.window_ll_content)
    private LinearLayout ll_content;

    // 标题
    @ViewInject(R.id.window_tv_title)
    private TextView tv_title;

    // 日期
    @ViewInject(R.id.window_tv_date)
    private TextView tv_date;

    // 控件
    @ViewInject(R.id.window_iv_first)
    private ImageView iv_first_tip;

    @ViewInject(R.id.window_tv_first)
    private TextView tv_first_tip;

    @ViewInject(R.id.window_tv_timecount)
    private TextView tv_timecount;

    @ViewInject(R.id.window_tv_enter)
    private TextView tv_enter_button;

    private Context mContext;

    /**
     * Reused by every setter callback in initUI; each one overwrites it, so afterwards it holds
     * only the last view's params.
     */
    private LayoutParams params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initUI because ViewUtils.inject there looks up the
        // annotated ids in this layout.
        setContentView(R.layout.activity_window);
        mContext = this;
        initUI();
        super.onCreate(savedInstanceState);
    }

    private void initUI() {
        ViewUtils.inject(this);
        // Outer panel is 900 by 500 design units and gets no extra margins.
        LayoutUtils.setViewGetParams(mContext, ll_window, false, 900, false,
                500, null);

        LayoutUtils.setViewGetParams(mContext, tv_title, true,
                LayoutParams.WRAP_CONTENT, true, LayoutParams.WRAP_CONTENT,
                new LayoutParamsSetter() {

                    @Override
                    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
                        // The cast requires the title to sit in a RelativeLayout; tv_date,
                        // iv_first_tip and ll_content below rely on the same parent type.
                        params = (LayoutParams) layoutParams;
                        params.leftMargin = DensityUtil.px41080p(mContext, 30);
                        params.topMargin = DensityUtil.px41080p(mContext, 20);
                    }
                });
        tv_title.setTextSize(FontUtils.getLargeFont(mContext));
        LayoutUtils.setViewGetParams(mContext, tv_date, true,
                LayoutParams.WRAP_CONTENT, true, LayoutParams.WRAP_CONTENT,
                new LayoutParamsSetter() {

                    @Override
                    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
                        params = (LayoutParams) layoutParams;
                        params.rightMargin = DensityUtil.px41080p(mContext, 30);
                        params.topMargin = DensityUtil.px41080p(mContext, 20);
                    }
                });
        tv_date.setTextSize(FontUtils.getMiddleFont(mContext));
        // The date text comes from FormatUtils.getTodayDate2 and is set once when the screen is
        // created.
        tv_date.setText(FormatUtils.getTodayDate2());

        // Image is 320 by 180 design units with a 65-unit right margin.
        LayoutUtils.setViewGetParams(mContext, iv_first_tip, false, 320, false,
                180, new LayoutParamsSetter() {

                    @Override
                    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
                        params = (LayoutParams) layoutParams;
                        params.rightMargin = DensityUtil.px41080p(mContext, 65);
                    }
                });
        LayoutUtils.setViewGetParams(mContext, ll_content, true,
                LayoutParams.WRAP_CONTENT, true, LayoutParams.WRAP_CONTENT,
                new LayoutParamsSetter() {

                    @Override
                    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
                        params = (LayoutParams) layoutParams;
                        params.leftMargin = DensityUtil.px41080p(mContext, 40);
                    }
                });
        List<String> dataList = new ArrayList<>();
        dataList.add("阿里微博选拔成立音乐集团");
        dataList.add("1号店两创始人离职");
        dataList.add("沪指跌逾3%险守3800");
        dataList.add("iPhone 6s售价与iPhone 6接近");
        setData(dataList);
    }

    private void setData(List<String> data) {
        // A null or empty list asks the activity to finish.
        if (data == null || data.isEmpty()) {
            finish();
        }

        for (String item : data) {
            // Each item becomes its own TextView: white, single line, middle font size, with a
            // 20-unit bottom margin.
            TextView tv_item = new TextView(mContext);
            tv_item.setText(item);
            tv_item.setTextColor(Color.WHITE);
            tv_item.setSingleLine();
            tv_item.setTextSize(FontUtils.getMiddleFont(mContext));
            LayoutUtils.addView(mContext, ll_content, tv_item, true,
                    LayoutParams.WRAP_CONTENT, true,
                    LayoutParams.WRAP_CONTENT, new LayoutParamsSetter() {

                        @Override
                        public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
                            // Items are children of the LinearLayout ll_content, so their params
                            // are LinearLayout params rather than the RelativeLayout type used
                            // above.
                            LinearLayout.LayoutParams lP = (LinearLayout.LayoutParams) layoutParams;
                            lP.bottomMargin = DensityUtil.px41080p(mContext,
                                    20);
                        }
                    });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
