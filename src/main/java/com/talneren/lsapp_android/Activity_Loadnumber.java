/*
 * Lets the user pick one of four numbers and stores it as "select_number" in the "numb"
 * preferences. Tapping a row shows its own check mark, hides the other three, parses the number
 * from that row's label and passes it to save. onCreate does not read the stored value back, so no
 * check mark is shown when the screen opens.
 */
package com.talneren.lsapp_android;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Activity_Loadnumber extends Activity implements View.OnClickListener {
	private ImageView back, choosefour, choosethree, choosetwo, chooseone;
	/**
	 * Rows one to four pair with the labels texttwo, textthree, textfive and textten, and with the
	 * check marks chooseone, choosetwo, choosethree and choosefour.
	 */
	private LinearLayout loadnumone, loadnumtwo, loadnumthree, loadnumfour;
	private TextView texttwo, textthree, textfive, textten;
	/**
	 * text and num hold the last tapped row's label and its parsed value; they are only used
	 * within one tap.
	 */
	private String text;
	private SharedPreferences preferences;
	private int num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loadnumber);
		// Fetched here but not read on this screen; save fetches the same file again before
		// writing.
		preferences = getSharedPreferences("numb", MODE_PRIVATE);
		initview();
		addListener();
	}

	public void initview() {
		back = (ImageView) findViewById(R.id.back);
		chooseone = (ImageView) findViewById(R.id.chooseone);
		choosetwo = (ImageView) findViewById(R.id.choosetwo);
		choosethree = (ImageView) findViewById(R.id.choosethree);
		choosefour = (ImageView) findViewById(R.id.choosefour);
		loadnumone = (LinearLayout) findViewById(R.id.loadnumone);
		loadnumtwo = (LinearLayout) findViewById(R.id.loadnumtwo);
		loadnumthree = (LinearLayout) findViewById(R.id.loadnumthree);
		loadnumfour = (LinearLayout) findViewById(R.id.loadnumfour);
		texttwo = (TextView) findViewById(R.id.texttwo);
		textthree = (TextView) findViewById(R.id.textthree);
		textfive = (TextView) findViewById(R.id.textfive);
		textten = (TextView) findViewById(R.id.textten);
	}

	public void addListener() {
		back.setOnClickListener(this);
		loadnumone.setOnClickListener(this);
		loadnumtwo.setOnClickListener(this);
		loadnumthree.setOnClickListener(this);
		loadnumfour.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.loadnumone:
			// Exactly one check mark stays visible after any row tap, so the marks always show the
			// last choice made on this screen.
			chooseone.setVisibility(View.VISIBLE);
			choosefour.setVisibility(View.GONE);
			choosethree.setVisibility(View.GONE);
			choosetwo.setVisibility(View.GONE);
			text = texttwo.getText().toString();
			// Integer.valueOf throws NumberFormatException unless the label is a plain integer; a
			// label of "2", for example, saves 2.
			num = Integer.valueOf(text);
			Log.i("info", "text-------------" + text);
			save(num);
			break;

		case R.id.loadnumtwo:
			chooseone.setVisibility(View.GONE);
			choosefour.setVisibility(View.GONE);
			choosethree.setVisibility(View.GONE);
			choosetwo.setVisibility(View.VISIBLE);
			text = textthree.getText().toString();
			num = Integer.valueOf(text);
			Log.i("info", "text-------------" + text);
			save(num);
			break;
		case R.id.loadnumthree:
			chooseone.setVisibility(View.GONE);
			choosefour.setVisibility(View.GONE);
			choosethree.setVisibility(View.VISIBLE);
			choosetwo.setVisibility(View.GONE);
			text = textfive.getText().toString();
			num = Integer.valueOf(text);
			Log.i("info", "text-------------" + text);
			save(num);
			break;

		case R.id.loadnumfour:
			chooseone.setVisibility(View.GONE);
			choosefour.setVisibility(View.VISIBLE);
			choosethree.setVisibility(View.GONE);
			choosetwo.setVisibility(View.GONE);
			text = textten.getText().toString();
			num = Integer.valueOf(text);
			Log.i("info", "text-------------" + text);
			save(num);
			break;
		default:
			break;
		}
	}

	/**
	 * commit writes synchronously, replacing any earlier choice.
	 */
	public void save(int number) {
		preferences = getSharedPreferences("numb", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// Always the same key, so only the latest tapped number is kept.
		editor.putInt("select_number", number);
		editor.commit();
	}
}
