/*
 * Shows a small pop-up list for picking the video quality level. It marks the saved choice and
 * disables any level the passed-in DefinitionUrl lacks. onCreate reads the saved index and the
 * "url" extra, then initView builds the three rows, wires clicks and keys, and starts a
 * five-second idle timer on the handler. A valid click stores the row id, and changeDefinition
 * reopens ActivityMain only if that id differs from the index read at start. A click on an enabled
 * row, the back key and the timeout all leave through exit, which cancels the pending timeout
 * before finishing with the pop-up animation.
 */
package com.elralio.cibntv.focus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.elralio.analysis.agent.ElralioAnalysisAgent;
import com.elralio.cibntv.focus.adapter.SetDefinitionAdapter;
import com.elralio.cibntv.focus.bean.DefinitionBean;
import com.elralio.cibntv.focus.bean.DefinitionUrl;
import com.elralio.cibntv.focus.utils.DensityUtil;
import com.elralio.cibntv.focus.utils.SharedPrefreUtils;
import com.elralio.cibntv.focus.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ActivitySetDefinition extends Activity {

    private Context mContext;
    @ViewInject(R.id.set_ifinition_lv)
    private ListView set_ifinition_lv;
    @ViewInject(R.id.set_ifinition_rl_parent)
    private RelativeLayout set_ifinition_rl_parent;

    /**
     * Saved quality index, read once in onCreate; changeDefinition compares the newly stored value
     * against it to decide whether ActivityMain must be restarted.
     */
    private int definitionIndex;
    private SetDefinitionAdapter setDefinitionAdapter;

    private DefinitionUrl definitionUrl;

    /**
     * Filled by initView in id order 0, 1, 2, so a list position equals the row id and onItemClick
     * can index it directly.
     */
    private ArrayList<DefinitionBean> definitionBeans=new ArrayList<>(3);

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_set_definition);

        mContext = this;
        ViewUtils.inject(this);

        definitionIndex = SharedPrefreUtils.getInt(mContext,
                Constant.SP_SETTING_DEFINITION, 0);
        // A missing extra finishes the screen before initView, which reads the DefinitionUrl flags
        // without a null check.
        definitionUrl= (DefinitionUrl) getIntent().getSerializableExtra("url");
        if(null==definitionUrl){
            finish();
            return;
        }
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
        MobclickAgent.onPause(this);
        ElralioAnalysisAgent.onPause();
    }

    private void initView() {
        LayoutParams params = set_ifinition_rl_parent.getLayoutParams();
        params.height = LayoutParams.WRAP_CONTENT;
        // Sizes are given in 1080p design units and scaled by DensityUtil; the margin casts below
        // need the parent layout to supply MarginLayoutParams.
        params.width = DensityUtil.px41080p(mContext, 200);
        ((MarginLayoutParams) params).topMargin = DensityUtil.px41080p(mContext, 198);
        ((MarginLayoutParams) params).rightMargin = DensityUtil.px41080p(mContext, 60);
        set_ifinition_rl_parent.setLayoutParams(params);

        DefinitionBean definitionBean=new DefinitionBean();
        definitionBean.setId(0);
        definitionBean.setName("标清");
        // A row is marked chosen only when its id equals the saved index, e.g. a saved 1 marks
        // only the second row.
        definitionBean.setChoose(definitionIndex==definitionBean.getId()?true:false);
        definitionBean.setEnable(definitionUrl.isNormal());
        definitionBeans.add(definitionBean);

        definitionBean=new DefinitionBean();
        definitionBean.setId(1);
        definitionBean.setName("高清");
        definitionBean.setChoose(definitionIndex==definitionBean.getId()?true:false);
        definitionBean.setEnable(definitionUrl.isHigh());
        definitionBeans.add(definitionBean);

        definitionBean=new DefinitionBean();
        definitionBean.setId(2);
        definitionBean.setName("超清");
        definitionBean.setChoose(definitionIndex==definitionBean.getId()?true:false);
        definitionBean.setEnable(definitionUrl.isSuper());
        definitionBeans.add(definitionBean);

        setDefinitionAdapter = new SetDefinitionAdapter(mContext,definitionBeans);
        set_ifinition_lv.setAdapter(setDefinitionAdapter);

        set_ifinition_lv.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A disabled row only shows a toast and leaves both the preference and the screen
                // untouched.
                DefinitionBean bean=definitionBeans.get(position);
                if(!bean.isEnable()){
                    ToastUtils.showAnToast(mContext, "该视频暂不支持"+bean.getName()+"播放，请切换其他清晰度试试吧！");
                    return;
                }
                // The preference is written before changeDefinition because that method reads it
                // back to compare with definitionIndex.
                SharedPrefreUtils.putInt(mContext,
                        Constant.SP_SETTING_DEFINITION, bean.getId());

                changeDefinition(bean.getName());
            }
        });
        set_ifinition_lv.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Any key on the list restarts the five-second idle timeout; returning false lets
                // the list still handle navigation and selection.
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0, exitTime);
                return false;
            }
        });
        set_ifinition_lv.requestFocus();
        // Starts the first timeout so the pop-up closes by itself if no key arrives.
        handler.sendEmptyMessageDelayed(0, exitTime);
    }
    private void changeDefinition(String tip) {
        // Example: opened with saved 0, clicking the id-1 row stores 1, so 1 != 0 starts
        // ActivityMain with fromType "definition"; clicking the already-chosen row stores the same
        // value and only exits.
        if (definitionIndex != SharedPrefreUtils.getInt(mContext,
                Constant.SP_SETTING_DEFINITION, 0)) {

            ToastUtils.showAnToast(mContext,
                    "正在为您切换至" + tip
                            + "视频源播放");


            Intent intent = new Intent(mContext, ActivityMain.class);
            intent.putExtra("fromType", "definition");
            startActivity(intent);
        }
        exit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
            // Back is consumed and routed through exit so the pending timeout is dropped and the
            // pop-up animation plays.
            case KeyEvent.KEYCODE_BACK:
                exit();
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;

    }
    /**
     * Idle timeout in milliseconds: 1000 * 5 = 5000.
     */
    private long exitTime=1000*5;
    /**
     * Created as a field initializer, so it exists before onCreate posts to it; message 0 is the
     * only one handled and it closes the screen.
     */
    private Handler handler=new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    exit();
                    break;
            }
        };
    };
    private void exit(){
        // Removing the queued timeout keeps a later message 0 from calling finish a second time.
        handler.removeMessages(0);
        finish();
        overridePendingTransition(R.anim.activity_popup_in,R.anim.activity_popup_out);
    }


}
