/*
 * Shows course entities in rows of item_allcourse, filling each row the same way the other course
 * adapter does. A recycled row's ViewHolder tag avoids repeated view lookups. Each row gets the
 * logo through the ImageLoader singleton or a default drawable, the course name, and the category
 * and lecturer names joined into labelled strings. Positions double as both item and id.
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
import com.talneren.entivity.CourseAllEntivity;
import com.talneren.lsapp_android.R;
import com.talneren.util.Address;
import com.talneren.util.ShowUtils;
import com.talneren.view.NoScrollListView;

import java.util.List;

public class All_One_Course_Adapter extends BaseAdapter {
	/**
	 * The caller's list is used directly and never copied; every count and row read goes to it.
	 */
	private List<CourseAllEntivity> Entitylist;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;

	public All_One_Course_Adapter(Context context,
			List<CourseAllEntivity> list, NoScrollListView listview) {
		Entitylist = list;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return Entitylist.size();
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
		// A new row is inflated and its four views are cached in a ViewHolder tag; later calls for
		// a recycled row reuse that holder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_allcourse, null);
			holder = new ViewHolder();
			holder.iamgeImageView = (ImageView) convertView
					.findViewById(R.id.image);
			holder.teacherText = (TextView) convertView
					.findViewById(R.id.textupdata);
			holder.textViewName = (TextView) convertView
					.findViewById(R.id.titleText);
			holder.fneText = (TextView) convertView
					.findViewById(R.id.keshifenlei);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String url = Entitylist.get(position).getLogo();
		// With a URL the image is loaded from Address.IMAGE_NET plus the logo path; with none, the
		// default drawable is set at once so a reused row drops its old picture.
		if (url != null) {
			imageLoader.displayImage(Address.IMAGE_NET + url,
					holder.iamgeImageView, ShowUtils.getDisPlay());
		} else {
			holder.iamgeImageView.setImageResource(R.drawable.youcaimoren);
		}
		List<String> fenleiList = Entitylist.get(position).getSubjectList();
		StringBuilder fenleiName = new StringBuilder();
		// Subject names are concatenated with nothing between them, so two entries "X" and "Y"
		// render as "XY".
		for (int i = 0; i < fenleiList.size(); i++) {
			fenleiName.append(fenleiList.get(i));
		}
		holder.fneText.setText("分类：" + fenleiName);
		holder.textViewName.setText(Entitylist.get(position).getName());
		List<String> teacherNameList = Entitylist.get(position)
				.getTeacherList();
		StringBuilder nameBuilder = new StringBuilder();
		// Teacher names are concatenated the same way; an empty list leaves the lecturer label
		// with nothing after it.
		for (int i = 0; i < teacherNameList.size(); i++) {
			nameBuilder.append(teacherNameList.get(i));
		}
		holder.teacherText.setText("讲师：" + nameBuilder);
		return convertView;
	}

	class ViewHolder {
		ImageView iamgeImageView;
		TextView textViewName, teacherText, fneText;
	}
}
