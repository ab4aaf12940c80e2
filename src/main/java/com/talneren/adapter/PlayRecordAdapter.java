/*
 * Binds study-record entities to rows of activity_playrecord_item. Each row shows "course-point"
 * as its title, plus the teacher name, the update time and a logo. A new row is inflated with a
 * LayoutInflater obtained from the stored context, and its views are cached in a ViewHolder tag
 * for reuse. Logos go through the ImageLoader singleton, with a default drawable when the path is
 * null. Positions stand in for both item and id.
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
import com.talneren.entivity.StudyEntity;
import com.talneren.lsapp_android.R;
import com.talneren.util.Address;
import com.talneren.util.ShowUtils;

import java.util.List;

public class PlayRecordAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The caller's list, read directly by getCount and getView.
	 */
	private List<StudyEntity> mList;
	private ImageLoader imageLoader;

	public PlayRecordAdapter(Context context, List<StudyEntity> mList) {

		this.context = context;
		this.mList = mList;

		this.imageLoader = ImageLoader.getInstance();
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

		ViewHolder holder = null;
		// Only here are views looked up and configured; a recycled row returns the holder saved in
		// its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			// The inflater is obtained from the context each time a new row is needed rather than
			// kept as a field.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_playrecord_item, null);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.PlayRecordimage_item);
			holder.TitleName = (TextView) convertView
					.findViewById(R.id.PlayRecord_Title);
			// Applied once when the row is created and kept through reuse, so every title is
			// capped at two lines.
			holder.TitleName.setMaxLines(2);
			holder.upTime = (TextView) convertView
					.findViewById(R.id.PlayRecord_time);
			holder.TeacherName = (TextView) convertView
					.findViewById(R.id.PlayTheacher_Name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The title joins the course name and point name with a hyphen, so "Math" and "Lesson 1"
		// show as "Math-Lesson 1".
		holder.TitleName.setText(mList.get(position).getCourseName() + "-"
				+ mList.get(position).getKpointName());
		holder.TeacherName.setText(mList.get(position).getTeacherName());
		holder.upTime.setText(mList.get(position).getUpdateTime());
		// A null logo sets the default drawable, replacing any picture a recycled row still held.
		if (mList.get(position).getLogo() != null) {
			imageLoader.displayImage(Address.IMAGE_NET
					+ mList.get(position).getLogo(), holder.imageView,
					ShowUtils.getDisPlay());
		} else {
			holder.imageView.setImageResource(R.drawable.youcaimoren);
		}

		return convertView;
	}

	class ViewHolder {
		private TextView TitleName;
		private TextView TeacherName;
		private TextView upTime;
		private ImageView imageView;
	}
}
