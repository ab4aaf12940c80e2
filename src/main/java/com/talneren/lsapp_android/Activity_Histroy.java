/*
 * Lists play history and offers a manage mode for choosing entries. The adapter always reports two
 * rows and binds no record data to them. Each row has a checkbox that is shown only while ischoose
 * is true. Tapping the edit label switches between viewing and managing by the parity of
 * clickCount, changing the labels, the bottom bar and the checkbox visibility, then redraws the
 * list. In manage mode, tapping a row toggles its checkbox and keeps the count of checked rows in
 * the delete button label; otherwise the row opens the video player.
 */
package com.talneren.lsapp_android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

public class Activity_Histroy extends Activity implements View.OnClickListener {
	private LinearLayout recordlayout;
	private TextView edittext, lookrecord;
	private ImageView back;
	private ListView recordlist;
	/**
	 * An odd count means manage mode is on, and an even count means it is off.
	 */
	private int clickCount;// 点击次数
	private HistoryAdapter adapter;
	private Button btnchoose, deletebtn;
	/**
	 * number counts the checked rows in manage mode; cont is the row count, read once in onCreate.
	 */
	private int number, cont;
	private boolean ischoose = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);
		initview();
		addListener();
		// The adapter is set in initview, so this is the adapter's fixed count of two, and the
		// empty-list toast below does not show.
		cont = recordlist.getCount();
		if (cont == 0) {
			Toast.makeText(this, "没有播放记录....", Toast.LENGTH_SHORT).show();
		}
	}

	public void initview() {
		recordlist = (ListView) findViewById(R.id.recordlist);
		adapter = new HistoryAdapter(Activity_Histroy.this);
		recordlist.setAdapter(adapter);
		back = (ImageView) findViewById(R.id.back);
		edittext = (TextView) findViewById(R.id.edittext);
		recordlayout = (LinearLayout) findViewById(R.id.recordlayout);
		btnchoose = (Button) findViewById(R.id.choosebtn);
		deletebtn = (Button) findViewById(R.id.deleteBtn);
		lookrecord = (TextView) findViewById(R.id.lookrecord);
	}

	public void addListener() {
		back.setOnClickListener(this);
		edittext.setOnClickListener(this);
		btnchoose.setOnClickListener(this);
		deletebtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.edittext:
			// With no rows, manage mode cannot be entered.
			if (cont == 0) {
				Toast.makeText(this, "没有播放记录....", Toast.LENGTH_SHORT).show();
			} else {
				clickCount++;
				// For example, the first tap makes clickCount 1 and enters manage mode, and the
				// second makes it 2 and leaves.
				if (clickCount % 2 == 0) {
					recordlayout.setVisibility(View.GONE);
					edittext.setText("编辑");
					lookrecord.setText("观看记录");
					ischoose = false;
					// Redraws the rows so getView hides and unchecks every checkbox.
					adapter.notifyDataSetChanged();
					deletebtn.setText("删除");
					// The count is reset because the redraw above unchecks every row.
					number = 0;
				} else {
					recordlayout.setVisibility(View.VISIBLE);
					edittext.setText("取消");
					lookrecord.setText("管理记录");
					ischoose = true;
					adapter.notifyDataSetChanged();	
				}
			}
			break;

		default:
			break;
		}
	}

	public void showMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	class HistoryAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public HistoryAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// A fixed two rows, whatever records exist.
			return 2;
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

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_histroy, null);
			}
			final CheckBox box = (CheckBox) convertView.findViewById(R.id.imagecheck);
			// Visibility and check state are set on every bind because a recycled row may carry
			// the previous row's state.
			if (ischoose) {
				box.setVisibility(View.VISIBLE);
			} else {
				box.setVisibility(View.GONE);
				box.setChecked(false);
			}

			// A new listener on each bind replaces the old one and captures this row's checkbox.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Manage mode is recognised by the edit label showing the text set on entering
					// it, not by reading ischoose.
					if (edittext.getText().equals("取消")) {
						if (box.isChecked()) {
							number--;
							box.setChecked(false);
							if (number == 0) {
								deletebtn.setText("删除");
							} else {
								// For example, with two rows checked, unchecking one leaves number
								// at 1 and shows that count in the label.
								deletebtn.setText("删除(" + number + ")");
							}
						} else {
							number++;
							box.setChecked(true);
							deletebtn.setText("删除(" + number + ")");
						}
					} else {
						// 点击进入播放页面
						Intent intent = new Intent(Activity_Histroy.this, Activity_PlayVideo.class);
						startActivity(intent);
					}

				}
			});
			return convertView;
		}
	}
}
