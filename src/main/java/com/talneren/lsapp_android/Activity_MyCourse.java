/*
 * Shows the signed-in user's courses in a pull-to-refresh list and opens a course's video screen
 * when a row is tapped. onCreate reads the stored user id once. getVolleyDate then fetches the
 * course list over HTTP and, when the result is non-empty, binds a new CourseAdapter to the list.
 * A pull-down gesture repeats the same request, while pulling up sends nothing. The adapter fills
 * each row from the course's teachers, name, title and logo, and its row click listener hands the
 * course id to Activity_PlayVideo.
 */
package com.talneren.lsapp_android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talneren.entivity.AllCourseEntity;
import com.talneren.entivity.MyCourseEntity;
import com.talneren.entivity.TeacherEntity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.ShowUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class Activity_MyCourse extends Activity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {
    private ImageView back;
    private TextView Title;
    private com.talneren.view.NoScrollListView listView;
    /**
     * Read from the "userId" preferences in onCreate; it is 0 when no id has been stored, and that
     * 0 is still sent in the request URL.
     */
    private int userId;
    private ProgressDialog dialog;
    private PullToRefreshScrollView refreshScrollView;
    private AsyncHttpClient httpClient;
    /**
     * Gets each course name appended as rows are bound and is emptied when a row is tapped;
     * nothing else in this class reads it.
     */
    private ArrayList<String> feiLeiList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycourse_layout);
        // initView must run first: addOnClick and getVolleyDate use the views, dialog and HTTP
        // client it creates, and would throw NullPointerException without them.
        initView();
        addOnClick();
        userId = getUserId_2();
        getVolleyDate(userId);
    }

    /**
     * Returns the int stored under "id" in the private "userId" preferences, or 0 if none was
     * written.
     */
    private int getUserId_2() {//获取用户的id
        SharedPreferences sharedPreferences = this.getSharedPreferences("userId", this.MODE_PRIVATE);
        return sharedPreferences.getInt("id", 0);
    }


    /**
     * The request is asynchronous, so this returns as soon as it is queued and the list changes
     * later inside the handler callbacks.
     */
    private void getVolleyDate(int userId) {
        Constant.showProgressDialog(dialog);
        Log.i("lala", Address.getMyCourseUrl(userId));
        httpClient.get(Address.getMyCourseUrl(userId), new TextHttpResponseHandler() {

            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                // Both callbacks close the dialog and end the refresh animation, so the spinner
                // stops whether the request fails or succeeds.
                Constant.exitProgressDialog(dialog);
                refreshScrollView.onRefreshComplete();
            }

            @Override
            public void onSuccess(int arg0, Header[] header, String data) {
                Constant.exitProgressDialog(dialog);
                refreshScrollView.onRefreshComplete();
                // An empty body, a false success flag or an empty entity list leaves the current
                // adapter in place, so the courses already shown stay visible.
                if (!TextUtils.isEmpty(data)) {
                    // Any parse or mapping error is only printed, and the screen keeps what it
                    // had.
                    try {
                        AllCourseEntity parseObject = JSONObject.parseObject(data, AllCourseEntity.class);
                        boolean success = parseObject.isSuccess();
                        if (success) {
                            List<MyCourseEntity> textbookList = parseObject.getEntity();
                            if (textbookList != null && textbookList.size() > 0) {
                                // Each successful response gets a fresh adapter instead of an
                                // update to the old one, so the list always shows exactly the
                                // latest server result.
                                CourseAdapter adapter = new CourseAdapter(textbookList);
                                listView.setAdapter(adapter);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        });

    }

    private void addOnClick() {
        back.setOnClickListener(this);
        refreshScrollView.setOnRefreshListener(this);
    }

    private void initView() {
        httpClient = new AsyncHttpClient();
        refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.refreshScrollView);
        Title = (TextView) findViewById(R.id.lookrecord);
        Title.setText("我的课程");
        back = (ImageView) findViewById(R.id.back);
        listView = (com.talneren.view.NoScrollListView) findViewById(R.id.recordlist);
        dialog = new ProgressDialog(this);
        feiLeiList = new ArrayList<String>();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        getVolleyDate(userId);
    }

    /**
     * Pulling up sends no request on this screen.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

    }

    /**
     * Binds MyCourseEntity items to activity_courseitem rows. It holds the list it was given, and
     * getItem and getItemId both return the position, not the entity.
     */
    class CourseAdapter extends BaseAdapter {
        private ImageLoader imageLoader;
        private List<MyCourseEntity> courseEntities;
        /**
         * Recreated at the start of every getView call and used only to join that row's teacher
         * names.
         */
        private StringBuffer buffer;

        public CourseAdapter(List<MyCourseEntity> courseList) {
            this.courseEntities = courseList;
            imageLoader = ImageLoader.getInstance();
        }

        @Override
        public int getCount() {
            return courseEntities.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            buffer = new StringBuffer();
            ViewHolder holder = null;
            // A row is inflated once and its child views are cached in a ViewHolder tag, so
            // recycled rows skip the findViewById lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.activity_courseitem, null);
                holder.imageView = (ImageView) convertView.findViewById(R.id.Courseimage_item);
                holder.FeileiName = (TextView) convertView.findViewById(R.id.Course_fenlei);
                holder.TitleName = (TextView) convertView.findViewById(R.id.Course_Title);
                holder.TheacherName = (TextView) convertView.findViewById(R.id.Theacher_Name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Each teacher name is followed by one space, so teachers "A" and "B" give the text "A
            // B ", and an empty teacher list gives an empty label.
            List<TeacherEntity> list = courseEntities.get(position).getTeacherList();
            for (int i = 0; i < list.size(); i++) {
                TeacherEntity teacherEntity = list.get(i);
                String teachername = teacherEntity.getName();
                buffer.append(teachername + " ");
            }
            String titlename = courseEntities.get(position).getName();
            String finaname = courseEntities.get(position).getTitle();
            // An empty or null name or title is set to "" explicitly, so a recycled row never
            // keeps the previous course's text.
            if (!TextUtils.isEmpty(titlename)) {
                holder.TitleName.setText(courseEntities.get(position).getName());
            } else {
                holder.TitleName.setText("");
            }
            if (!TextUtils.isEmpty(finaname)) {
                holder.FeileiName.setText(courseEntities.get(position).getTitle());
            } else {
                holder.FeileiName.setText("");
            }
            String url = courseEntities.get(position).getLogo();
            // A null logo shows the bundled default image. Any other value is appended to
            // Address.IMAGE_NET and loaded with the display options from ShowUtils.
            if (url != null) {
                imageLoader.displayImage(Address.IMAGE_NET + url, holder.imageView, ShowUtils.getDisPlay());
            } else {
                holder.imageView.setImageResource(R.drawable.youcaimoren);
            }
            holder.TheacherName.setText(buffer);
            feiLeiList.add(courseEntities.get(position).getName());
            // The listener is replaced on every bind, so its captured position always matches the
            // course this recycled row currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    int courseId = courseEntities.get(position).getCourseId();
                    Intent intent = new Intent(Activity_MyCourse.this, Activity_PlayVideo.class);
                    intent.putExtra("courseId", courseId);
                    startActivity(intent);
                    feiLeiList.clear();
                }
            });
            return convertView;
        }

        class ViewHolder {
            private TextView FeileiName;
            private TextView TitleName;
            private TextView TheacherName;
            private ImageView imageView;
        }

    }
}
