/*
 * Shows course subjects as a grid of buttons labelled with subjectName, with at most one cell
 * highlighted. The caller picks that cell by calling setPostion and then refreshing the adapter,
 * and getView compares every position against it.
 */
package com.talneren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talneren.entivity.EntityPublic;
import com.talneren.lsapp_android.R;

import java.util.List;

/**
 * 课程分类格子；setPostion 选中的一格高亮（-1 为都不选）
 */
public class SubjectAdapter extends BaseAdapter {
	private Context context;
	private List<EntityPublic> list;
	private LayoutInflater inflater;
	/**
	 * Starts at -1, which matches no position, so no cell is highlighted until setPostion is
	 * called.
	 */
	private int postion = -1;

	public SubjectAdapter(Context context, List<EntityPublic> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Only stores the index; the grid repaints after the caller notifies the adapter.
	 */
	public void setPostion(int postion) {
		this.postion = postion;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_subject, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.allitem);
		name.setText(list.get(position).getSubjectName());
		// Both branches set background and text colour because a recycled cell may still carry the
		// other look. For example, with postion 2, cell 2 gets buttonchoose and bgWhite text and
		// every other cell gets buttonfalse and lanse text.
		if (position == postion) {
			name.setBackgroundResource(R.drawable.buttonchoose);
			name.setTextColor(context.getResources().getColor(R.color.bgWhite));
		} else {
			name.setBackgroundResource(R.drawable.buttonfalse);
			name.setTextColor(context.getResources().getColor(R.color.lanse));
		}
		return convertView;
	}
}
