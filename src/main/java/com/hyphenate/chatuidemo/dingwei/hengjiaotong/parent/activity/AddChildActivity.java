/*
 * Lets a logged-in user bind a child to their account. The user picks area, school, grade and
 * class from cascading drop-down popups, then types the child's name, phone and relationship. Each
 * pick stores the chosen row's id and posts a request whose reply refills the next level's list
 * and adapter. The school, grade and class popups refuse to open while their list is empty, which
 * forces selection from the top down. submit checks every field, posts the chosen ids with the
 * typed text, and finishes on success. When launched with the "isLogin" extra, back navigation
 * returns to LoginActivity and a successful bind opens HomeActivity and marks the new child as
 * default.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.adapter.PopAreaAdapter;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.adapter.PopClassAdapter;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.adapter.PopGradeAdapter;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.adapter.PopSchoolAdapter;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.Area;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.Grade;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.School;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.User;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.header.JsonAddChildHeader;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.header.JsonAreaHeader;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.header.JsonClassHeader;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.header.JsonGradeHeader;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.header.JsonSchoolHeader;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.important.BaseActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.app.AppUtils;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.util.PreferenceUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AddChildActivity extends BaseActivity {

    @ViewInject(R.id.add_child_area)
    private TextView tv_area;
    @ViewInject(R.id.add_child_school)
    private TextView tv_school;
    @ViewInject(R.id.add_child_grade)
    private TextView tv_grade;
    @ViewInject(R.id.add_child_class)
    private TextView tv_class;
    @ViewInject(R.id.add_child_name)
    private EditText edt_name;
    @ViewInject(R.id.add_child_role)
    private EditText edt_role;
    @ViewInject(R.id.add_child_phone)
    private EditText edt_phone;
    @ViewInject(R.id.commontitle)
    private TextView title;


    /**
     * Each list is handed to its adapter once in init. The network callbacks clear and refill the
     * same list object instead of replacing it, so the adapter sees the new rows after
     * notifyDataSetChanged.
     */
    private PopAreaAdapter areaAdapter;
    private List<Area> areaList=new ArrayList<Area>();
    private PopSchoolAdapter schoolAdapter;
    private List<School> schoolList=new ArrayList<School>();

    private PopGradeAdapter gradeAdapter;
    private List<Grade> gradeList=new ArrayList<Grade>();

    private PopClassAdapter classAdapter;
    private List<com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.Class> classList=new ArrayList<com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.Class>();
    /**
     * Ids of the row picked at each level, set only in the popup item-click handlers. submit sends
     * sid, gid and cid, not the displayed names.
     */
    private String aid,sid,gid,cid;

    /**
     * True only when the launching intent carries the "isLogin" extra as true. It redirects the
     * back button to LoginActivity and makes a successful submit open HomeActivity.
     */
    private boolean isLogin=false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_child);
        AppUtils.hideSoftInput(this);
        // Injection must come before init(), because init writes to the injected title view.
        x.view().inject(this);
        // Defaults to false when the extra is absent, giving plain finish-on-back behaviour.
        isLogin=getIntent().getBooleanExtra("isLogin",false);
        init();
    }

    /**
     * Builds each adapter once over its shared list, all with the same row layout. The popups
     * reuse these adapters every time they open.
     */
    private void init(){
        title.setText("添加孩子");
        areaAdapter=new PopAreaAdapter(this,areaList,R.layout.item_popupwindow_list);
        schoolAdapter=new PopSchoolAdapter(this,schoolList,R.layout.item_popupwindow_list);
        gradeAdapter=new PopGradeAdapter(this,gradeList,R.layout.item_popupwindow_list);
        classAdapter=new PopClassAdapter(this,classList,R.layout.item_popupwindow_list);

    }

    /**
     * xUtils routes clicks on each listed view id to this method; ids not listed never reach the
     * switch.
     */
    @Event({R.id.commonback,R.id.choose_area,R.id.choose_school,R.id.choose_grade,R.id.choose_class,R.id.add_child_submit})
    private void onClick(View v){
        switch (v.getId()){
            case R.id.commonback:
                // In login mode, back opens the login screen and closes this one; otherwise it
                // only closes this screen, returning to whatever lies below it.
                if(isLogin){
                    startActivity(LoginActivity.class);
                    finishActivity();
                }else{
                    finish();
                }

                break;
            case R.id.choose_area:
                initPopupArea();
                break;
            case R.id.choose_school:
                initPopupSchool();
                break;
            case R.id.choose_grade:
                initPopupGrade();
                break;
            case R.id.choose_class:
                initPopupClass();
                break;
            case R.id.add_child_submit:
               submit();
               break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key in login mode is intercepted. Every other key, and back outside login
        // mode, falls through to the default handling.
        if(keyCode== KeyEvent.KEYCODE_BACK){
            if(isLogin){
                startActivity(LoginActivity.class);
                finishActivity();
                return false;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Requests the areas again every time it opens and shows the popup immediately. The list shows
     * whatever areaList holds now and updates when the reply's notifyDataSetChanged arrives.
     */
    private void initPopupArea(){
        getArea();
        View v=LayoutInflater.from(this).inflate(R.layout.popupwindow_list,null);
        ListView lv=(ListView)v.findViewById(R.id.pop_lv);
        lv.setAdapter(areaAdapter);
        // Fixed 600-pixel width and content height. The trailing true makes the popup focusable so
        // it takes touches and keys.
        final PopupWindow popupWindow=new PopupWindow(v,600, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        // A background drawable is set so that, together with setOutsideTouchable, a touch outside
        // the popup dismisses it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(tv_area,0,10);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Picking an area blanks the school, grade and class fields, so submit's
                // empty-text checks force those levels to be picked again for the new area.
                tv_area.setText(areaList.get(position).name);
                tv_school.setText("");
                tv_grade.setText("");
                tv_class.setText("");
                // Fetches the schools of the chosen area; schoolList stays as it was until that
                // reply arrives.
                getSchool(areaList.get(position).id);
                aid=areaList.get(position).id;
                popupWindow.dismiss();
            }
        });
    }

    private void initPopupSchool(){
        // schoolList is empty until a getSchool reply with data arrives, so this check makes an
        // area pick come first.
        if(schoolList.size()==0){
            makeToast("请先选择区域");
        }else{
            View v=LayoutInflater.from(this).inflate(R.layout.popupwindow_list,null);
            ListView lv=(ListView)v.findViewById(R.id.pop_lv);
            lv.setAdapter(schoolAdapter);
            final PopupWindow popupWindow=new PopupWindow(v,600, ViewGroup.LayoutParams.WRAP_CONTENT,true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.showAsDropDown(tv_school,0,10);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // Picking a school blanks grade and class and starts loading the grades for
                    // this school.
                    tv_school.setText(schoolList.get(position).name);
                    tv_grade.setText("");
                    tv_class.setText("");
                    getGrade(schoolList.get(position).id);
                    sid=schoolList.get(position).id;
                    popupWindow.dismiss();
                }
            });
        }

    }

    private void initPopupGrade(){
        // gradeList fills only after a school pick's getGrade reply, so an empty list means no
        // school has been chosen yet.
        if(gradeList.size()==0){
            makeToast("请先选择学校");
        }else{
            View v=LayoutInflater.from(this).inflate(R.layout.popupwindow_list,null);
            ListView lv=(ListView)v.findViewById(R.id.pop_lv);
            lv.setAdapter(gradeAdapter);
            final PopupWindow popupWindow=new PopupWindow(v,600, ViewGroup.LayoutParams.WRAP_CONTENT,true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.showAsDropDown(tv_grade,0,10);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    tv_grade.setText(gradeList.get(position).name);
                    // Loads the classes for this grade into classList, which enables the class
                    // popup.
                    getClasses(gradeList.get(position).id);
                    gid=gradeList.get(position).id;
                    popupWindow.dismiss();
                }
            });
        }

    }

    private void initPopupClass(){
        // classList fills only after a grade pick's getClasses reply.
        if(classList.size()==0){
            makeToast("请先选择年级");
        }else{
            View v=LayoutInflater.from(this).inflate(R.layout.popupwindow_list,null);
            ListView lv=(ListView)v.findViewById(R.id.pop_lv);
            lv.setAdapter(classAdapter);
            final PopupWindow popupWindow=new PopupWindow(v,600, ViewGroup.LayoutParams.WRAP_CONTENT,true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.showAsDropDown(tv_class,0,10);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    tv_class.setText(classList.get(position).name);
                    // cid is the last id the form needs before submit can send a complete binding.
                    cid=classList.get(position).id;
                    popupWindow.dismiss();
                }
            });
        }

    }


    /**
     * Posts the stored user's id with the grade id. Only a reply with status 1 and non-null data
     * replaces classList; any other reply leaves the previous classes in place.
     */
    private void getClasses(String id){
        RequestParams params=new RequestParams();
        params.add("uid",PreferenceUtils.getObject(this, User.class).id);
        params.add("grade",id);
        AsyncHttpClient client=new AsyncHttpClient();
        client.post("http://api.schoolapp.example/api_default.php/user/gradegetclass",params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                // dialog comes from BaseActivity and is dismissed on both success and failure, so
                // no spinner is left showing.
                dialog.dismiss();
                Gson gson=new Gson();
                // The body is decoded with the platform default charset and parsed as JSON into
                // the class header.
                JsonClassHeader header=gson.fromJson(new String(bytes),JsonClassHeader.class);
                if(header.status==1){
                    if(header.data!=null){
                        classList.clear();
                        classList.addAll(header.data);
                        classAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Same pattern as getClasses, keyed by school id. It refills gradeList and gradeAdapter only
     * on status 1 with non-null data.
     */
    private void getGrade(String id){
        RequestParams params=new RequestParams();
        params.add("uid",PreferenceUtils.getObject(this, User.class).id);
        params.add("school",id);
        AsyncHttpClient client=new AsyncHttpClient();
        client.post("http://api.schoolapp.example/api_default.php/user/schoolgetgrade",params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                dialog.dismiss();
                Gson gson=new Gson();
                JsonGradeHeader header=gson.fromJson(new String(bytes),JsonGradeHeader.class);
                if(header.status==1){
                    if(header.data!=null){
                        gradeList.clear();
                        gradeList.addAll(header.data);
                        gradeAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Same pattern keyed by area id. It refills schoolList, which enables the school popup.
     */
    private void getSchool(String id){
        RequestParams params=new RequestParams();
        params.add("uid",PreferenceUtils.getObject(this, User.class).id);
        params.add("area",id);
        AsyncHttpClient client=new AsyncHttpClient();
        client.post("http://api.schoolapp.example/api_default.php/user/areagetschool",params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                dialog.dismiss();
                Gson gson=new Gson();
                JsonSchoolHeader header=gson.fromJson(new String(bytes),JsonSchoolHeader.class);
                if(header.status==1){
                    if(header.data!=null){
                        schoolList.clear();
                        schoolList.addAll(header.data);
                        schoolAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Sends only the user id, since areas are the top level of the cascade.
     */
    private void getArea(){
        RequestParams params=new RequestParams();
        params.add("uid",PreferenceUtils.getObject(this,User.class).id);
        AsyncHttpClient client=new AsyncHttpClient();
        client.post("http://api.schoolapp.example/api_default.php/user/getarea",params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                dialog.dismiss();
                Gson gson=new Gson();
                JsonAreaHeader header=gson.fromJson(new String(bytes),JsonAreaHeader.class);
                if(header.status==1){
                    if(header.data!=null){
                        areaList.clear();
                        areaList.addAll(header.data);
                        areaAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                dialog.dismiss();
            }
        });
    }


    /**
     * Checks fields in a fixed order and stops at the first empty one with a toast. For example,
     * with area and school chosen but grade blank, only the grade toast shows and no request is
     * sent.
     */
    private void submit(){
        if(TextUtils.isEmpty(tv_area.getText().toString())){
            makeToast("请选择区域");
        }else if(TextUtils.isEmpty(tv_school.getText().toString())){
            makeToast("请选择学校");
        }else if(TextUtils.isEmpty(tv_grade.getText().toString())){
            makeToast("请选择年级");
        }else if(TextUtils.isEmpty(tv_class.getText().toString())){
            makeToast("请选择班级");
        }else if(TextUtils.isEmpty(edt_name.getText().toString())){
            makeToast("请填写孩子姓名");
        }else if(TextUtils.isEmpty(edt_phone.getText().toString())){
            makeToast("请填写孩子电话");
        }else if(TextUtils.isEmpty(edt_role.getText().toString())){
            makeToast("请填写与孩子的关系");
        }else{
            // The dialog shown here is dismissed in whichever callback runs.
            dialog.show();
            RequestParams params=new RequestParams();
            // The uid comes from the User object stored in preferences, the same source every
            // request in this screen uses.
            params.add("uid",PreferenceUtils.getObject(this,User.class).id);
            // The ids come from the popup picks, not from the text fields the checks above
            // inspect.
            params.add("school",sid);
            params.add("grade",gid);
            params.add("class",cid);
            params.add("student",edt_name.getText().toString());
            params.add("role",edt_role.getText().toString());
            params.add("phone",edt_phone.getText().toString());
            AsyncHttpClient client=new AsyncHttpClient();
            client.post("https://api.schoolapp.example/api_default.php/User/userbindstudents",params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                    dialog.dismiss();
                    Gson gson = new Gson();
                    JsonAddChildHeader header = gson.fromJson(new String(bytes), JsonAddChildHeader.class);
                    // Status 1 means the binding succeeded, and the server's info text is shown
                    // either way.
                    if (header.status == 1) {
                        makeToast(header.info);
                        if (isLogin) {
                            // In login mode, header.data is treated as the new child's id and
                            // posted as the default student after HomeActivity starts.
                            startActivity(HomeActivity.class);
                            updateDefaultStudent(header.data);
                        }
                        // Success closes the screen in both modes; on failure it stays open so the
                        // user can retry.
                        finishActivity();
                    } else {
                        makeToast(header.info);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                    dialog.dismiss();
                    makeToast("网络异常，请重试");
                }
            });
        }
    }


    /**
     * Posts the user id and child id. The reply body is ignored, and both callbacks only dismiss
     * the dialog.
     */
    private void updateDefaultStudent(String id){
        RequestParams params = new RequestParams();
        params.add("uid", PreferenceUtils.getObject(this, User.class).id);
        params.add("sid", id);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post("http://api.schoolapp.example/api_default.php/user/defaultstudent", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                dialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                dialog.dismiss();

            }
        });
    }

}
