/*
 * Feeds a course table of contents into an expandable list, with chapters (Entity) as groups
 * showing their name and sections (ChildeData) as children showing their cname. Every callback
 * reads straight from the one list handed to the constructor, by group and child position. That
 * list is kept by reference, so changes the caller makes to it reach the screen on the next
 * rebind.
 */
package com.talneren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.talneren.entivity.ChildeData;
import com.talneren.entivity.Entity;
import com.talneren.lsapp_android.R;

import java.util.List;

/**
 * 课程目录：分组为章节（Entity），子项为小节（ChildeData）
 */
public class MyAdapter extends BaseExpandableListAdapter {
	/**
	 * Shared with the caller, not copied; chapter order here is the on-screen group order.
	 */
	private List<Entity> list;
	private LayoutInflater inflater;

	public MyAdapter(Context context, List<Entity> list) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	/**
	 * 没有小节的章节 list 为 null
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		// A chapter with no sections counts as zero children, so its group shows but has nothing
		// to expand.
		List<ChildeData> children = list.get(groupPosition).getList();
		return children == null ? 0 : children.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// No null guard is needed here because the list view only asks for childPosition values
		// below getChildrenCount, which is 0 for a null section list.
		return list.get(groupPosition).getList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, so a child id is unique only within its group (group 0 child 1
		// and group 3 child 1 both give 1).
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// False because position-based ids change whenever the list is reordered.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		// Rows are recycled, so the text below is set on every call, not only when a row is first
		// inflated.
		if (convertView == null) {
			// Inflating with parent but attachToRoot false applies the parent's layout params
			// without adding the row twice.
			convertView = inflater.inflate(R.layout.item_layout, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.item_layout_text);
		name.setText(list.get(groupPosition).getName());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_two, parent, false);
		}
		TextView cname = (TextView) convertView.findViewById(R.id.allitems);
		cname.setText(list.get(groupPosition).getList().get(childPosition).getCname());
		return convertView;
	}

	// 子项可点击（OnChildClickListener）
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
