/*
 * Binds a list of course entities to rows of item_allcourse. getView reuses a recycled row through
 * the ViewHolder stored in its tag. It then loads the logo through the shared ImageLoader
 * singleton, or shows a default drawable, and fills in the title, the joined category names and
 * the joined lecturer names. getItem and getItemId both return the position index, not the entity.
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

import java.util.List;

public class All_Course_Adapter extends BaseAdapter{
	/**
	 * Kept by reference, so any change the caller makes to this list is read at the next getCount
	 * or getView call.
	 */
	private List<CourseAllEntivity> list;
	private LayoutInflater inflater ;
	private ImageLoader imageLoader;
	public All_Course_Adapter(Context context,List<CourseAllEntivity>list){
		this.list=list;
		inflater=LayoutInflater.from(context);
		imageLoader=ImageLoader.getInstance();
	}
	@Override
	public int getCount() {
		return list.size(); 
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
		// Only a newly inflated row runs findViewById; a recycled row gets its holder back from
		// the tag and skips the lookups.
		if(convertView==null){
			convertView=inflater.inflate(R.layout.item_allcourse, null);
			holder=new ViewHolder();
			holder.iamgeImageView=(ImageView) convertView.findViewById(R.id.image);
			holder.teacherText=(TextView) convertView.findViewById(R.id.textupdata);
			holder.textViewName=(TextView) convertView.findViewById(R.id.titleText);
			holder.fneText=(TextView) convertView.findViewById(R.id.keshifenlei);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		String url=list.get(position).getLogo();
		// A null logo falls back to the default drawable, which also replaces whatever image a
		// recycled row was still showing.
		if(url != null){
			imageLoader.displayImage(Address.IMAGE_NET+url, holder.iamgeImageView, ShowUtils.getDisPlay());
		}else {
			holder.iamgeImageView.setImageResource(R.drawable.youcaimoren);
		}
		List<String> fenleiList=list.get(position).getSubjectList();
		StringBuilder  fenleiName = new StringBuilder();
		// Category names are joined with no separator, so ["A","B"] shows as "AB"; an empty list
		// leaves only the label.
		for(int i=0;i<fenleiList.size();i++){
			fenleiName.append(fenleiList.get(i));
		}
		holder.fneText.setText("分类："+fenleiName);
		holder.textViewName.setText(list.get(position).getName());
		List<String> teacherNameList=list.get(position).getTeacherList();
		StringBuilder  nameBuilder = new StringBuilder();
		// Lecturer names are joined the same way, with no separator between them.
		for(int i=0;i<teacherNameList.size();i++){
			nameBuilder.append(teacherNameList.get(i));
		} 
		holder.teacherText.setText("讲师："+nameBuilder);
		return convertView;
	}
	class ViewHolder{
		ImageView iamgeImageView;
		TextView textViewName,teacherText,fneText;
	}

}
