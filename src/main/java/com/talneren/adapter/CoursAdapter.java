/*
 * Fills rows of item_aboutcourse with related-course entities and loads their pictures through its
 * own AsyncImageLoader. Each image view is tagged with its picture URL. The loader's callback
 * searches the list view for a view carrying that tag, so a bitmap that finishes after its row has
 * been recycled for another URL finds no view. setList and updataAdapter keep the backing list
 * non-null. Unlike the other adapters, getItem returns the entity, and getView relies on that
 * cast.
 */
package com.talneren.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talneren.database.AsyncImageLoader;
import com.talneren.entivity.XiangKeEntivity;
import com.talneren.lsapp_android.R;

import java.util.ArrayList;
import java.util.List;

public class CoursAdapter extends BaseAdapter {
	/**
	 * Never null after construction, because setList swaps a null argument for an empty ArrayList.
	 */
	private List<XiangKeEntivity> list;
	private Context context;
	private LayoutInflater inflater;
	private AsyncImageLoader imageLoader ;
	public CoursAdapter(Context context,List<XiangKeEntivity> list,final ListView listview){
		setList(list);
		this.context=context;
		inflater=LayoutInflater.from(context);
		 // The callback is tied to the list view passed in, so this adapter must serve that same
		 // list view for the tag lookup to find rows.
		 imageLoader=new AsyncImageLoader(context, new AsyncImageLoader.Callback() {
			
			@Override
			public void imageLoaded(String imageUrl, Bitmap bitmap) {
				// findViewWithTag matches the URL string set on the image view; a row that now
				// shows another course, or has scrolled away, yields null and the bitmap is
				// dropped.
				ImageView image=(ImageView) listview.findViewWithTag(imageUrl);
				if(image!=null && bitmap!=null){
					image.setImageBitmap(bitmap);
				}
			}
		});
	}
	/**
	 * A null list becomes an empty one, so getCount returns 0 instead of throwing.
	 */
	public void setList(List<XiangKeEntivity> list){
		if(list!=null){
			this.list=list;
		}else{
			this.list = new ArrayList<XiangKeEntivity>();
		}
	}
	/**
	 * Replaces the data and calls notifyDataSetChanged so the list view redraws its rows from the
	 * new list.
	 */
	public void updataAdapter(List<XiangKeEntivity> list){
		setList(list);
		this.notifyDataSetChanged();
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
		ViewHolder holder;
		// A fresh builder for each call keeps a recycled row from carrying over the previous row's
		// lecturer names.
		StringBuilder  nameBuilder = new StringBuilder();
			if(convertView==null){
				convertView=inflater.inflate(R.layout.item_aboutcourse, null);
				holder=new ViewHolder();
				holder.courseName=(TextView) convertView.findViewById(R.id.textTitle);
				holder.lessionnum=(TextView) convertView.findViewById(R.id.lessionnum);
				holder.teacherName=(TextView) convertView.findViewById(R.id.teacherName);
				holder.image_item=(ImageView) convertView.findViewById(R.id.image_item);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			XiangKeEntivity entivity=(XiangKeEntivity) getItem(position);
			holder.courseName.setText(entivity.getCourseName());
			holder.lessionnum.setText("课时："+entivity.getLessionnum());
			// Each lecturer name is followed by a space, so ["Li","Wang"] gives "Li Wang " with a
			// trailing space.
			for(int i=0;i<entivity.getTeacherList().size();i++){
				String teacherName=entivity.getTeacherList().get(i).getName();
				nameBuilder.append(teacherName+" ");
			}
			holder.teacherName.setText("讲师："+nameBuilder);
			String ulr=entivity.getPicterUrl();
			if(ulr != null){
				// The URL tag has to be set before loadImage, so a callback for this URL can find
				// this view.
				holder.image_item.setTag(ulr);
				// A bitmap returned right away is shown at once; otherwise the default drawable
				// fills in until the callback sets the picture.
				Bitmap bitmap=imageLoader.loadImage(ulr);
				if(bitmap!=null){
					holder.image_item.setImageBitmap(bitmap);
				}else {
					holder.image_item.setImageResource(R.drawable.youcaimoren);
				}
					
			}else {
				// A reused row drops the old URL, so a load still on its way finds no view.
				holder.image_item.setTag(null);
				holder.image_item.setImageResource(R.drawable.youcaimoren);
			}
			return convertView;
		}

	class ViewHolder{
		 TextView courseName,lessionnum,teacherName;
		 ImageView image_item;
	}
}
