/*
 * Search screen that inflates its layout, binds the annotated views through xUtils, resizes the
 * header and content panels to px41080p sizes, and fills a TagListView with a fixed list of topic
 * tags. Tapping a tag only shows its title as a toast. onResume and onPause forward the lifecycle
 * to two analytics agents.
 */
package com.elralio.cibntv.focus;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elralio.analysis.agent.ElralioAnalysisAgent;
import com.elralio.cibntv.focus.bean.TagBean;
import com.elralio.cibntv.focus.utils.DensityUtil;
import com.elralio.cibntv.focus.utils.ToastUtils;
import com.elralio.cibntv.focus.view.TagListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ActivitySearch extends Activity {
	private Context mContext;


	/**
	 * Scratch layout params reused for each resized view in initSize.
	 */
	RelativeLayout.LayoutParams pRl = null;
	LinearLayout.LayoutParams pLl = null;

	/**
	 * These fields stay null until ViewUtils.inject runs in initSize.
	 */
	@ViewInject(R.id.search_rl_center)
	private RelativeLayout search_rl_center;
	@ViewInject(R.id.search_ll_content)
	private LinearLayout search_ll_content;
	@ViewInject(R.id.search_ll_top)
	private LinearLayout search_ll_top;
	@ViewInject(R.id.search_ll_top_right)
	private LinearLayout search_ll_top_right;
	@ViewInject(R.id.search_ll_top_title)
	private LinearLayout search_ll_top_title;
	@ViewInject(R.id.search_lv_tag)
	private TagListView search_lv_tag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mContext = ActivitySearch.this;
		// initSize also sets the content view, so it must run before anything touches the injected
		// views.
		initSize();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The analytics calls are paired here and in onPause, keeping each agent's resume and
		// pause in step.
		MobclickAgent.onResume(this);
		ElralioAnalysisAgent.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		ElralioAnalysisAgent.onPause();
	}

	private void initSize() {
		setContentView(R.layout.activity_search);
		// Injection looks ids up in the inflated layout, so it must follow setContentView.
		ViewUtils.inject(this);
		// search_ll_top
		pRl = (RelativeLayout.LayoutParams) search_ll_top.getLayoutParams();
		pRl.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		pRl.height = DensityUtil.px41080p(mContext, 96f);
		search_ll_top.setLayoutParams(pRl);
		// search_ll_top_right
		pLl = (LinearLayout.LayoutParams) search_ll_top_right.getLayoutParams();
		pLl.width = DensityUtil.px41080p(mContext, 324f);
		pLl.height = LinearLayout.LayoutParams.MATCH_PARENT;
		search_ll_top_right.setLayoutParams(pLl);
		// search_ll_top_title
		pLl = (LinearLayout.LayoutParams) search_ll_top_title.getLayoutParams();
		pLl.width = DensityUtil.px41080p(mContext, 88f);
		pLl.height = LinearLayout.LayoutParams.MATCH_PARENT;
		search_ll_top_title.setLayoutParams(pLl);
		// Only a right padding of 60 is applied, so the centre area's other edges keep no padding.
		search_rl_center.setPadding(0, 0, DensityUtil.px41080p(mContext, 60f), 0);
		// search_ll_content
		pRl = (RelativeLayout.LayoutParams) search_ll_content.getLayoutParams();
		pRl.width = DensityUtil.px41080p(mContext, 1100f);
		pRl.height = DensityUtil.px41080p(mContext, 800f);
		search_ll_content.setLayoutParams(pRl);
		initTags();
	}

	/**
	 * The tags are added in a fixed order, and the data is set before the click listener is
	 * attached.
	 */
	private void initTags() {
		List<TagBean> tagList = new ArrayList<TagBean>();
		tagList.add(new TagBean("女排行注目礼"));
		tagList.add(new TagBean("拜仁国米今晚大战"));
		tagList.add(new TagBean("中超"));
		tagList.add(new TagBean("足联主席被撒钞票"));
		tagList.add(new TagBean("郜林扔鞋砸球迷"));
		tagList.add(new TagBean("德玛西亚杯"));
		tagList.add(new TagBean("lol英雄联盟"));
		tagList.add(new TagBean("中国女排险胜美国"));
		tagList.add(new TagBean("北京国安"));
		tagList.add(new TagBean("散打女王复出"));
		search_lv_tag.setData(tagList);
		search_lv_tag.setOnItemClickListener(new TagListView.OnItemsClickListener() {

			@Override
			public void onClick(View view, TagBean tag) {
				// A click only shows the tag title as a toast.
				ToastUtils.showAnToast(mContext, tag.getTitle());
			}
		});
	}
}
