/*
 * Lays out grid cells of item_manger_gridview showing a course name and its logo. A cell's size is
 * set once, when it is inflated, from ScreenUtil's screen width: half the width wide, three
 * quarters of that high. Logos are loaded through the ImageLoader singleton. A missing logo
 * cancels any pending load and shows the default drawable as the background. The same list is read
 * for both count and binding, and positions serve as item and id.
 */
package com.talneren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talneren.entivity.Entity_Save;
import com.talneren.lsapp_android.R;
import com.talneren.util.Address;
import com.talneren.util.ScreenUtil;
import com.talneren.util.ShowUtils;

import java.util.List;

public class Manger_Adapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Entities supplying a course name and an optional logo path; held by reference, never copied.
	 */
	private List<Entity_Save> url_List;
	private ImageLoader imageLoader;

	public Manger_Adapter(Context context, List<Entity_Save> url_List) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.url_List = url_List;
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return url_List.size();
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
		ViewHolder viewHolder;
		// Sizing happens only for a new cell; a recycled cell keeps the size it was given when it
		// was inflated.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_manger_gridview, null);
			viewHolder = new ViewHolder();
			viewHolder.manger_list_Relative=(RelativeLayout) convertView.findViewById(R.id.manger_list_Relative);
			// This params object belongs to the RelativeLayout and is then handed to the image
			// view as well, so both share one width and height.
			ViewGroup.LayoutParams p = viewHolder.manger_list_Relative.getLayoutParams();
			int widthSize = ScreenUtil.getInstance(context).getScreenWidth();
			ScreenUtil.getInstance(context).getScreenHeight();
			// Half the screen width, with a 4:3 aspect ratio
			p.width = widthSize / 2;
			// Dividing before multiplying truncates: a 1082-pixel screen gives width 541 and
			// height 541 / 4 * 3 = 135 * 3 = 405.
			p.height = (p.width / 4) * 3;
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.itemimage_mager);
			viewHolder.imageView.setLayoutParams(p);
			viewHolder.textView = (TextView) convertView.findViewById(R.id.itemtext_mager);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The name is set on every call, so a recycled cell always shows the current entity's
		// name.
		viewHolder.textView.setText(url_List.get(position).getCourseName());
		String url = url_List.get(position).getLogo();
		// A logo path is prefixed with Address.IMAGE_NET and loaded with ShowUtils display options
		// into the cell's image view.
		if (url != null) {
			imageLoader.displayImage(Address.IMAGE_NET + url,
					viewHolder.imageView, ShowUtils.getDisPlay());
		} else {
			// Without a logo the default drawable is set as the background, not the image. A reused
			// cell drops its old image and any load still on its way.
			imageLoader.cancelDisplayTask(viewHolder.imageView);
			viewHolder.imageView.setImageDrawable(null);
			viewHolder.imageView.setBackgroundResource(R.drawable.youcaimoren);
		}
		return convertView;
	}

	class ViewHolder {
		private TextView textView;
		private ImageView imageView;
		private RelativeLayout  manger_list_Relative;
	}

}
