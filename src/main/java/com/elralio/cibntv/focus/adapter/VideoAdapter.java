/*
 * Binds a list of VideoInfo items to rows of a video list. Each row shows a relative update time,
 * a title, a cover image loaded through Universal Image Loader, and a top label on the first row.
 * Two indices held by the adapter, the playing position and the selection position, change how
 * rows are drawn. Their setters and the data methods call notifyDataSetChanged so the list
 * rebinds. getView inflates video_item once per recycled view, sizes its children with
 * DensityUtil.px41080p and caches them in a ViewHolder tag, then on every call fills only the
 * text, image and state.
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
import android.widget.TextView;

import com.elralio.cibntv.focus.R;
import com.elralio.cibntv.focus.databases.VideoInfo;
import com.elralio.cibntv.focus.utils.DensityUtil;
import com.elralio.cibntv.focus.utils.FontUtils;
import com.elralio.cibntv.focus.utils.FormatUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class VideoAdapter extends BaseAdapter{

	/**
	 * The constructor replaces this initial list with the caller's reference, so setData,
	 * clearData and the add methods also change the list the caller passed in.
	 */
	private ArrayList<VideoInfo> list = new ArrayList<VideoInfo>();
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Built once in the constructor and shared by every row's image request.
	 */
	private DisplayImageOptions options;
	/**
	 * -1 means no selection. getView only tests whether it is non-negative, so any index of 0 or
	 * more gives every row the selected background.
	 */
	private int selectPosition = -1;
	/**
	 * Index of the row being played, -1 for none. Only the row whose position equals it shows the
	 * playing badge and the playing circle.
	 */
	private int palyPosition = -1;

	public VideoAdapter(Context context, ArrayList<VideoInfo> list) {
		super();
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		options = new DisplayImageOptions.Builder()
		        .showImageOnLoading(R.drawable.video_default)			// 设置图片下载期间显示的图片
		        .showImageForEmptyUri(R.drawable.video_default)	// 设置图片Uri为空或是错误的时候显示的图片
		        .showImageOnFail(R.drawable.video_default)			// 设置图片加载或解码过程中发生错误显示的图片
		        .cacheInMemory(true)							// 设置下载的图片是否缓存在内存中
		        .cacheOnDisk(true)								// 设置下载的图片是否缓存在SD卡中
		        .imageScaleType(ImageScaleType.EXACTLY)			// 设置图片以如何的编码方式显示
		        .bitmapConfig(Bitmap.Config.RGB_565)		// 设置图片的解码类型
		        .considerExifParams(true)						// 是否考虑JPEG图像EXIF参数（旋转，翻转）
		        .build();										// 构建完成
                          
	}

	/**
	 * The refresh is skipped when the value is unchanged, so calling with the same index twice
	 * rebinds only once.
	 */
	public void setSelectPosition(int position) {
		if(selectPosition != position){
			selectPosition = position;
			notifyDataSetChanged();
		}
	}
	/**
	 * Same guard as setSelectPosition: calling with 3 and then 3 again triggers a single refresh.
	 */
	public void setPalyPosition(int position) {
		if(palyPosition != position){
			palyPosition = position;
			notifyDataSetChanged();
		}
	}
	/**
	 * Replaces the contents in place by clearing and then appending through addDataNext, which
	 * makes the one notifyDataSetChanged call.
	 */
	public void setData(ArrayList<VideoInfo> listData) {
		list.clear();
		addDataNext(listData);
	}
	
	public void clearData() {
		list.clear();
		notifyDataSetChanged();
	}
	
	public void addDataNext(ArrayList<VideoInfo> listData) {
		list.addAll(listData);
		notifyDataSetChanged();
	}

	/**
	 * Existing items shift down, but palyPosition and selectPosition are left as they are. After
	 * prepending 5 items, the video that was at index 2 is now at 7, while the playing badge stays
	 * on row 2.
	 */
	public void addDataPre(ArrayList<VideoInfo> listData) {
		list.addAll(0, listData);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list is counted as zero rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever items are prepended or replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VideoInfo info = list.get(position);
		ViewHolder holder = null;
		// Child layout params are set only on a freshly inflated view; a recycled view already
		// carries them and its holder in the tag.
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.video_item, null);
			holder = new ViewHolder();
			holder.rl_left = (RelativeLayout) convertView.findViewById(R.id.video_rl_left);
			// These casts require rl_left, rl_tiao and ll_content to sit in a LinearLayout in
			// video_item, and the other children to sit in RelativeLayouts. Any other parent type
			// throws ClassCastException here.
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.rl_left.getLayoutParams();
			params.width = DensityUtil.px41080p(context, 120);
			params.height = LinearLayout.LayoutParams.MATCH_PARENT;
			holder.rl_left.setLayoutParams(params);
			
			holder.tv_time = (TextView) convertView.findViewById(R.id.video_tv_time);
			RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) holder.tv_time.getLayoutParams();
			params1.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			params1.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			holder.tv_time.setLayoutParams(params1);
			// 设置字体大小
			float smallSize = FontUtils.getSmaillFont(context);
			holder.tv_time.setTextSize(smallSize);
			
			holder.tv_top = (TextView) convertView.findViewById(R.id.video_tv_top);
			RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) holder.tv_top.getLayoutParams();
			params2.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			params2.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			holder.tv_top.setLayoutParams(params2);
			holder.tv_top.setTextSize(smallSize);
			
			holder.rl_tiao = (RelativeLayout) convertView.findViewById(R.id.video_rl_tiao);
			LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) holder.rl_tiao.getLayoutParams();
			params3.width = DensityUtil.px41080p(context, 40);
			params3.height = LinearLayout.LayoutParams.MATCH_PARENT;
			holder.rl_tiao.setLayoutParams(params3);

			holder.tv_tiao = (TextView) convertView.findViewById(R.id.video_tv_tiao);
			RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) holder.tv_tiao.getLayoutParams();
			// A literal 1 pixel that is not passed through px41080p, so this width does not follow
			// the other scaled sizes.
			params4.width = 1;
			params4.height = RelativeLayout.LayoutParams.MATCH_PARENT;
			holder.tv_tiao.setLayoutParams(params4);
			
			
			holder.iv_circle = (ImageView) convertView.findViewById(R.id.video_iv_circle);
			RelativeLayout.LayoutParams params5 = (RelativeLayout.LayoutParams) holder.iv_circle.getLayoutParams();
			params5.width = DensityUtil.px41080p(context, 15);
			params5.height = DensityUtil.px41080p(context, 15);
			holder.iv_circle.setLayoutParams(params5);

			holder.ll_content = (RelativeLayout) convertView.findViewById(R.id.video_ll_content);
			LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams) holder.ll_content.getLayoutParams();
			params6.width = LinearLayout.LayoutParams.MATCH_PARENT;
			params6.height = DensityUtil.px41080p(context, 180);
			params6.leftMargin = DensityUtil.px41080p(context, 15);
			params6.rightMargin = DensityUtil.px41080p(context, 15);
			holder.ll_content.setLayoutParams(params6);
			
			holder.iv_info = (ImageView) convertView.findViewById(R.id.video_iv_info);
			RelativeLayout.LayoutParams params7 = (RelativeLayout.LayoutParams) holder.iv_info.getLayoutParams();
			params7.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			params7.height = RelativeLayout.LayoutParams.MATCH_PARENT;
			holder.iv_info.setLayoutParams(params7);

			holder.iv_palying = (ImageView) convertView.findViewById(R.id.video_iv_palying);
			RelativeLayout.LayoutParams params8 = (RelativeLayout.LayoutParams) holder.iv_palying.getLayoutParams();
			params8.width = DensityUtil.px41080p(context, 170);
			params8.height = DensityUtil.px41080p(context, 60);
			params8.topMargin = DensityUtil.px41080p(context, 20);
			holder.iv_palying.setLayoutParams(params8);

			holder.tv_title = (TextView) convertView.findViewById(R.id.video_tv_title);
			RelativeLayout.LayoutParams params9 = (RelativeLayout.LayoutParams) holder.tv_title.getLayoutParams();
			params9.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			params9.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			holder.tv_title.setLayoutParams(params9);
			holder.tv_title.setPadding(DensityUtil.px41080p(context, 10), DensityUtil.px41080p(context, 5), DensityUtil.px41080p(context, 10), DensityUtil.px41080p(context, 5));
			holder.tv_title.setTextSize(smallSize);
			
			// Storing the holder lets later calls with this view skip findViewById and all the
			// sizing above.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The long literal keeps the multiplication in long arithmetic. The stored update time is
		// multiplied by 1000 before FormatUtils turns it into interval text.
		holder.tv_time.setText(FormatUtils.getTimeInterval(info.getUpdateTime() * 1000L));
		holder.tv_title.setText(info.getTitle());
		// 图片加载
		ImageLoader.getInstance().displayImage(info.getvCover(), holder.iv_info, options);
		// Each state check sets both outcomes explicitly, because a recycled view still shows
		// whatever the previous row left on it.
		if(palyPosition == position) {
			// 设置播放中的，正在播放背景，然后让这个条目获得焦点
			holder.iv_palying.setVisibility(View.VISIBLE);
			holder.iv_circle.setImageResource(R.drawable.state_circle_palying);
			// The playing row requests focus on every bind, not only when palyPosition changes.
			convertView.requestFocus();
		} else {
			holder.iv_palying.setVisibility(View.GONE);
			holder.iv_circle.setImageResource(R.drawable.state_circle_normal);
		}
		if(selectPosition >= 0) {
			// 列表处于选中状态，使用选中背景并获得焦点
			holder.ll_content.setBackgroundResource(R.drawable.video_item_bg);
			convertView.requestFocus();
		} else {
			// 没有获取焦点，默认背景
			holder.ll_content.setBackgroundResource(R.drawable.video_item_bg_normal);
		}
		// The label depends only on the index, so after addDataPre it moves to whichever item now
		// sits first.
		if(position == 0) {
			// 第一个条目显示置顶
			holder.tv_top.setVisibility(View.VISIBLE);
		} else {
			// 非第一个条目隐藏置顶
			holder.tv_top.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Holds the cached child views of one row and is stored as the row view's tag. Being nested,
	 * it shadows the package-level ViewHolder inside this class.
	 */
	private static class ViewHolder {
		RelativeLayout rl_left;
		TextView tv_time;
		TextView tv_top;
		RelativeLayout rl_tiao;
		TextView tv_tiao;
		ImageView iv_circle;
		RelativeLayout ll_content;
		ImageView iv_info;
		ImageView iv_palying;
		TextView tv_title;
	}

}
