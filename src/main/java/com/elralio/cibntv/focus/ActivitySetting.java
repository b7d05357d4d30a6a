/*
 * Shows a settings list where each click cycles a row through its option labels, keeping changes
 * in memory until the screen pauses. initView sizes the views, reads the saved definition and
 * decoding indexes into two SettingBean rows and binds them to SettingAdapter. onPause calls
 * saveState, which writes each row's index under a preference key chosen by its id and then calls
 * changeDefinition. If the saved definition now differs from the one read in initView,
 * ActivityMain is started with fromType "definition" and this screen finishes.
 */
package com.elralio.cibntv.focus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elralio.analysis.agent.ElralioAnalysisAgent;
import com.elralio.cibntv.focus.adapter.SettingAdapter;
import com.elralio.cibntv.focus.bean.SettingBean;
import com.elralio.cibntv.focus.utils.DensityUtil;
import com.elralio.cibntv.focus.utils.FontUtils;
import com.elralio.cibntv.focus.utils.LayoutParamsSetter;
import com.elralio.cibntv.focus.utils.LayoutUtils;
import com.elralio.cibntv.focus.utils.SharedPrefreUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ActivitySetting extends Activity implements OnItemClickListener {

    private Context mContext;

    @ViewInject(R.id.setting_rl_parent)
    private RelativeLayout rl_parent;
    @ViewInject(R.id.setting_tv_title)
    private TextView tv_title;
    @ViewInject(R.id.setting_lv)
    private ListView lv;

    private List<SettingBean> mDataList;
    private SettingAdapter mAdapter;

    /**
     * Definition index as read in initView; changeDefinition compares the freshly saved value with
     * it.
     */
    private int definitionIndex;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_setting);

        mContext = this;
        ViewUtils.inject(this);

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        ElralioAnalysisAgent.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving here means the cycled values are stored whenever the screen pauses, including
        // when back is pressed.
        saveState();
        MobclickAgent.onPause(this);
        ElralioAnalysisAgent.onPause();
    }



    private void initView() {
        // Panel is 1200 by 600 design units; the setter passed here leaves the params unchanged.
        LayoutUtils.setViewGetParams(mContext, rl_parent, false, 1200, false,
                600, new LayoutParamsSetter() {

                    @Override
                    public void setLayoutParams(LayoutParams layoutParams) {
                    }
                });
        LayoutUtils.setViewGetParams(mContext, tv_title, true,
                LayoutParams.WRAP_CONTENT, true, LayoutParams.WRAP_CONTENT,
                new LayoutParamsSetter() {

                    @Override
                    public void setLayoutParams(LayoutParams layoutParams) {
                        ((MarginLayoutParams) layoutParams).topMargin = DensityUtil
                                .px41080p(mContext, 20);
                        ((MarginLayoutParams) layoutParams).leftMargin = DensityUtil
                                .px41080p(mContext, 60);
                        tv_title.setTextSize(FontUtils
                                .getLargeFont(mContext));
                    }
                });
        // With a null setter the list only gets the size given here, 800 units wide with wrapped
        // height.
        LayoutUtils.setViewGetParams(mContext, lv, false, 800, true,
                LayoutParams.WRAP_CONTENT, null);

        mDataList = new ArrayList<>();
        SettingBean bean = new SettingBean();
        // Row ids double as selectors in saveState: 0 writes the definition key, 1 the decoding
        // key.
        bean.setId(0);
        bean.setTitle("默认清晰度");
        bean.setStateArray(new String[] { "标清", "高清","超清" });
        definitionIndex = SharedPrefreUtils.getInt(mContext,
                Constant.SP_SETTING_DEFINITION, 0);
        bean.setCurrentStateIndex(definitionIndex);
        mDataList.add(bean);

        bean = new SettingBean();
        bean.setId(1);
        bean.setTitle("默认解码");
        bean.setStateArray(new String[] { "软解", "硬解" });
        bean.setCurrentStateIndex(SharedPrefreUtils.getInt(mContext,
                Constant.SP_SETTING_DECODING, 0));
        mDataList.add(bean);

        mAdapter = new SettingAdapter(mContext, mDataList);
        lv.setAdapter(mAdapter);

        lv.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        SettingBean bean = mDataList.get(position);
        // Advances to the next option and wraps, e.g. the definition row at index 2 becomes 3,
        // which reaches its three labels and resets to 0.
        int cIndex = bean.getCurrentStateIndex();
        cIndex++;
        if (cIndex >= bean.getStateArray().length) {
            cIndex = 0;
        }
        bean.setCurrentStateIndex(cIndex);
        // Only the in-memory bean changes here; the preference is written later by saveState.
        mAdapter.notifyDataSetChanged();
    }

	/**
	 * 保存用户配置信息
	 */
	private void saveState() {
		if (mDataList != null) {
			for (SettingBean bean : mDataList) {
				String key = null;
				// Ids 2 and 3 also map to keys, but initView only creates rows 0 and 1, so only
				// those two keys are written from this screen.
				switch (bean.getId()) {
				case 0:
					key = Constant.SP_SETTING_DEFINITION;
					break;
				case 1:
					key = Constant.SP_SETTING_DECODING;
					break;
				case 2:
					key = Constant.SP_SETTING_BROWSING_MODE;
					break;
				case 3:
					key = Constant.SP_SETTING_INFO_PUSHING;
					break;
				default:
					break;
				}
				if (key != null) {
                    SharedPrefreUtils.putInt(mContext, key,
                            bean.getCurrentStateIndex());
                }

			}
		}
		// Runs after every save, so pausing with a changed definition restarts ActivityMain.
		changeDefinition();
	}
	
	private void changeDefinition(){
        // Example: opened with saved 0, cycling the definition row to 2 and leaving saves 2, so 2
        // != 0 launches ActivityMain and finishes this screen.
        if (definitionIndex != SharedPrefreUtils.getInt(mContext,
                Constant.SP_SETTING_DEFINITION, 0)) {

            Intent intent = new Intent(mContext, ActivityMain.class);
            intent.putExtra("fromType", "definition");
            startActivity(intent);
            finish();
        }
	}
}
