/*
 * Loads the stored watch history once in onCreate and shows it in a grid through HistoryAdapter,
 * or an empty-state text instead when there is none. A click reads the entry at the clicked
 * position from the same list the adapter was given, so grid positions and list indices stay
 * aligned. It then finishes with the entry's ids as the result. Both analytics agents are told of
 * resume and pause.
 */
package com.elralio.cibntv.focus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.elralio.analysis.agent.ElralioAnalysisAgent;
import com.elralio.cibntv.focus.adapter.HistoryAdapter;
import com.elralio.cibntv.focus.databases.VideoHistory;
import com.elralio.cibntv.focus.databases.utils.DBOperateUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Watch history, newest first. A pick answers ActivityMain with the entry's tab, category and pid.
 */
public class ActivityHistory extends Activity {

	@ViewInject(R.id.history_gv)
	private GridView history_gv;
	@ViewInject(R.id.history_tv_null)
	private TextView history_tv_null;

	private ArrayList<VideoHistory> historyList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);
		ViewUtils.inject(this);

		// The list is kept in a field because the click listener below reads entries from it by
		// position.
		historyList = (ArrayList<VideoHistory>) DBOperateUtils.findAllVideoHistory(this);
		// Returning early leaves the grid without an adapter or a listener, so an empty history
		// can never produce a click.
		if (historyList == null || historyList.isEmpty()) {
			history_tv_null.setVisibility(View.VISIBLE);
			history_gv.setVisibility(View.GONE);
			return;
		}
		history_gv.setAdapter(new HistoryAdapter(this, historyList));
		history_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VideoHistory history = historyList.get(position);
				Intent data = new Intent();
				data.putExtra("tabId", history.getTabId());
				data.putExtra("cateId", history.getCateId());
				data.putExtra("pid", history.getPid());
				// RESULT_OK with the three int extras is what ActivityMain.onActivityResult checks
				// for. Leaving with back keeps the default canceled result, so nothing is
				// restored.
				setResult(RESULT_OK, data);
				finish();
			}
		});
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
}
