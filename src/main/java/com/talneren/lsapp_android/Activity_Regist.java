/*
 * Collects email, phone number, password and its confirmation, checks them on the device, and
 * registers the account over HTTP. A tap on the register button first checks network availability
 * and then runs the nested checks in onClick. Only when every check passes and the agreement box
 * is ticked does it show the progress dialog and call submit. submit posts the request on a new
 * thread, then parses the JSON reply on the UI thread. On success it opens Activity_Login;
 * otherwise it shows the server's message.
 */
package com.talneren.lsapp_android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;
import com.talneren.util.ValidateUtil;
import com.talneren.util.VolleyUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description ：用于注册
 */
public class Activity_Regist extends Activity implements View.OnClickListener {
    private EditText Edit_email;
    private EditText Edit_Phone_number;
    private EditText Edit_passWork;
    private EditText Edit_affirm_passWork;
    private Button Button_register;
    private ImageView Image_back;
    /**
     * Filled from the inputs on each register tap, then read by submit's worker thread to build
     * the request URL.
     */
    private String email, phone_number, passWork, affirm_passWork;
    private SharedPreferences preferences;
    private CheckBox imagecheck;
    private ProgressDialog dialog;
    private StringRequest StringRequest;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        initView();

    }


    private void initView() {
        dialog = new ProgressDialog(this);
        Edit_email = (EditText) findViewById(R.id.Edit_email);
        Edit_Phone_number = (EditText) findViewById(R.id.Edit_Phone_number);
        Edit_passWork = (EditText) findViewById(R.id.Edit_passWork);
        Edit_affirm_passWork = (EditText) findViewById(R.id.Edit_affirm_passWork);

        Button_register = (Button) findViewById(R.id.Button_register);
        Button_register.setOnClickListener(this);

        imagecheck = (CheckBox) findViewById(R.id.imagecheck);

        Image_back = (ImageView) findViewById(R.id.back);
        Image_back.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.Button_register:
                // 判断网络是否可用
                boolean isnetwork = HttpManager.isNetworkAvailable(getApplicationContext());
                // Returns before any input is read, so no dialog or request happens while offline.
                if (!isnetwork) {
                    ShowUtils.showMsg(this, "网络不可用,请检查网络");
                    return;
                }
                email = Edit_email.getText().toString();
                phone_number = Edit_Phone_number.getText().toString();
                passWork = Edit_passWork.getText().toString();
                affirm_passWork = Edit_affirm_passWork.getText().toString();
                boolean email2 = ValidateUtil.isEmail(email);
                boolean phone2 = ValidateUtil.isMobile(phone_number);
                // All four fields must be non-empty. If one is empty, the else-if chain below
                // reports only the first empty one, in the order email, phone, password,
                // confirmation.
                if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(phone_number) && !TextUtils.isEmpty(passWork) && !TextUtils.isEmpty(affirm_passWork)) {
                    // The phone number must pass ValidateUtil.isMobile and be exactly 11
                    // characters long. If the email is valid but either phone check fails, the
                    // phone error is shown.
                    if (email2 && phone2 && (phone_number.length() == 11)) {
                        // Only the first password's length is checked, from 6 to 20 inclusive: 5
                        // characters is rejected, 6 and 20 are accepted, and 21 is rejected.
                        if (passWork.length() >= 6 && passWork.length() <= 20) {
                            // The comparison is exact and case-sensitive, so a trailing space in
                            // only one field fails it.
                            if (passWork.equals(affirm_passWork)) {
                                if (imagecheck.isChecked()) {
                                    // The dialog opened here is closed on every outcome handled in
                                    // submit: success, server failure, bad JSON, or a null reply.
                                    Constant.showProgressDialog(dialog);
                                    submit();
                                } else {
                                    ShowUtils.showMsg(this, "不接受服务协议不能注册");
                                }
                            } else {
                                ShowUtils.showMsg(this, "输入的密码不对应,请重新输入");
                            }
                        } else {
                            ShowUtils.showMsg(this, "输入密码格式不正确");
                        }
                    } else if (!email2) {
                        ShowUtils.showMsg(this, "输入的email格式不正确");
                    } else {
                        ShowUtils.showMsg(this, "不是正确的手机号");
                    }
                } else if (TextUtils.isEmpty(email)) {
                    ShowUtils.showMsg(this, "输入的email不能为空");
                } else if (TextUtils.isEmpty(phone_number)) {
                    ShowUtils.showMsg(this, "输入的手机号不能为空");
                } else if (TextUtils.isEmpty(passWork)) {
                    ShowUtils.showMsg(this, "输入的密码不能为空");
                } else {
                    ShowUtils.showMsg(this, "确认密码不能为空");
                }
                break;
        }
    }

    public void setVolley() {
        StringRequest = new StringRequest(Address.GETREGISTURL(phone_number, email, passWork, affirm_passWork), new Response.Listener<String>() {

            @Override
            public void onResponse(String arg0) {
                try {
                    boolean success = new JSONObject(arg0).getBoolean("success");
                    String msg = new JSONObject(arg0).getString("message");
                    if (success) {
                        int userId = new JSONObject(arg0).getJSONObject("entity").getInt("id");
                        ShowUtils.showMsg(Activity_Regist.this, msg);
                        Constant.exitProgressDialog(dialog);
                        preferences = Activity_Regist.this.getSharedPreferences("userId", MODE_PRIVATE);
                        SharedPreferences.Editor editor = preferences.edit(); // 获取Editor
                        editor.putInt("id", userId); // 写入id
                        editor.commit();
                        Intent intent = new Intent(Activity_Regist.this, Activity_Tabs.class);
                        startActivity(intent);
                        Activity_Regist.this.finish();
                    } else {
                        Constant.exitProgressDialog(dialog);
                        ShowUtils.showMsg(Activity_Regist.this, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                Constant.exitProgressDialog(dialog);
                ShowUtils.showMsg(Activity_Regist.this, "注册失败");

            }
        });

        VolleyUtils.getQueue(getApplicationContext()).add(StringRequest);
    }

    public void submit() {
        // postStringContent is called synchronously and its result is checked for null, so the
        // call runs on a new thread and UI work is posted back with runOnUiThread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                Looper.myLooper();
                // Gives this new worker thread its own message queue. Every tap starts a fresh
                // thread, so prepare is never called twice on the same thread.
                Looper.prepare();
                String url = Address.GETREGISTURL(phone_number, email, passWork, affirm_passWork);
                Log.i("shuang", "=========");
                final String content = HttpManager.postStringContent(url);
                if (content != null) {// 有返回的数据,在对UI操作,获取数据
                    runOnUiThread(new Runnable() {// 该方法是操作UI

                        @Override
                        public void run() {
                            try {
                                // The reply must be JSON with a boolean "success" and a string
                                // "message". A missing key or a non-JSON body raises
                                // JSONException, which only prints the trace and closes the
                                // dialog.
                                boolean success = new JSONObject(content).getBoolean("success");
                                String msg = new JSONObject(content).getString("message");
                                if (success) {
                                    ShowUtils.showMsg(Activity_Regist.this, msg);
                                    Constant.exitProgressDialog(dialog);
                                    // On success the user is sent to Activity_Login and this
                                    // screen finishes, so pressing back does not return to the
                                    // filled form.
                                    Intent intent = new Intent(Activity_Regist.this, Activity_Login.class);
                                    startActivity(intent);
                                    Activity_Regist.this.finish();
                                } else {
                                    ShowUtils.showMsg(Activity_Regist.this, msg);
                                    Constant.exitProgressDialog(dialog);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Constant.exitProgressDialog(dialog);
                            }


                        }
                    });
                } else {
                    // A null reply only closes the dialog, and no message is shown.
                    runOnUiThread(new Runnable() {// 该方法是操作UI

                        @Override
                        public void run() {
                            Constant.exitProgressDialog(dialog);
                        }
                    });

                }
            }
        }).start();
    }


}
