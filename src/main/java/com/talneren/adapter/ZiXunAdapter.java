/*
 * Binds news entities to rows of zactivity_courseitem, showing a picture, a title and a
 * creation-date label. The current time and the previous day's date come from Constant once, in
 * the constructor. getView compares each entity's first ten characters of creation time against
 * them to pick a "today" label, a "yesterday" label, or the full creation time. Rows are reused
 * through a ViewHolder tag, and positions serve as item and id.
 */
package com.talneren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talneren.entivity.ContextEntity;
import com.talneren.lsapp_android.R;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.ShowUtils;

import java.util.List;

public class ZiXunAdapter extends BaseAdapter {
	private Context context;
	private List<ContextEntity> mList;
	private ImageLoader imageLoader;
	/**
	 * Captured once at construction, so the today and yesterday labels stay relative to that
	 * moment for as long as this adapter lives.
	 */
	private String time;
	/**
	 * Derived from time in the constructor and compared as a suffix of each row's date.
	 */
	private String qianTima;

	public ZiXunAdapter(Context mContext, List<ContextEntity> mList) {
		this.context = mContext;
		this.mList = mList;
		time = Constant.getTime();
		// 获取前一天的日期
		qianTima = Constant.getQianDayTime(time);
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {

		return mList.size();
	}

	@Override
	public Object getItem(int position) {

		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.zactivity_courseitem, null);
			holder.texttitle = (TextView) convertView
					.findViewById(R.id.texttitle);
			holder.textpress = (TextView) convertView
					.findViewById(R.id.textpress);
			holder.image_item = (ImageView) convertView
					.findViewById(R.id.image_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A picture path is loaded from Address.IMAGE_NET plus the path, and a null path shows the
		// default drawable.
		String url = mList.get(position).getPicture();
		if (url != null) {
			imageLoader.displayImage(Address.IMAGE_NET + url,
					holder.image_item, ShowUtils.getDisPlay());
		} else {
			holder.image_item.setImageResource(R.drawable.youcaimoren);
		}
		holder.texttitle.setText(mList.get(position).getTitle());
		// Both strings must have at least ten characters, or subSequence throws
		// IndexOutOfBoundsException; the first ten characters are treated as the date part.
		String xiTongTime = time.subSequence(0, 10).toString();
		String Time = mList.get(position).getCreateTime().subSequence(0, 10)
				.toString();
		// An exact date match gives the today label. Otherwise, a date ending with the
		// previous-day string gives the yesterday label, and any other date shows the full
		// creation time.
		if (Time.equals(xiTongTime)) {
			holder.textpress.setText("今天");
		} else if (Time.endsWith(qianTima)) {
			holder.textpress.setText("昨天");
		} else {
			holder.textpress.setText(mList.get(position).getCreateTime());

		}
		return convertView;
	}

	class ViewHolder {
		TextView textupda;
		ImageView image_item;
		TextView texttitle;
		TextView textpress;
	}

}
