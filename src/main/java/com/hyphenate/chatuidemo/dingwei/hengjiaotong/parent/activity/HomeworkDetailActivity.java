/*
 * Shows one homework item: the id passed in the "nid" extra is posted with the stored user's id to
 * the homework-info endpoint each time the screen resumes, and a successful reply fills the title,
 * date, text and up to three images. Both the title-bar back button and the hardware back key set
 * RESULT_OK before finishing, so the caller gets the same result either way. The base activity's
 * dialog is shown while a request is running and dismissed in both callbacks.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.HomeWorkDetail;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.User;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.header.JsonHomeWorkDetailHeader;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.important.BaseActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.util.DateUtil;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.util.PreferenceUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 作业详情
 */
public class HomeworkDetailActivity extends BaseActivity {
    @ViewInject(R.id.commontitle)
    private TextView title;
    @ViewInject(R.id.homework_detail_title)
    private TextView mTitle;
    @ViewInject(R.id.homework_detail_date)
    private TextView mDate;
    @ViewInject(R.id.homework_detail_content)
    private TextView mContent;
    @ViewInject(R.id.homework_detail_ll)
    private LinearLayout ll;
    @ViewInject(R.id.homework_detail_img1)
    private ImageView img1;
    @ViewInject(R.id.homework_detail_img2)
    private ImageView img2;
    @ViewInject(R.id.homework_detail_img3)
    private ImageView img3;

    /**
     * Read once in onCreate and sent unchanged with every request; if the extra is absent it stays
     * null.
     */
    private String nid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homework_detail);
        x.view().inject(this);
        // Must be read before the first onResume, because that is when getData sends it.
        nid = getIntent().getStringExtra("nid");
        init();
    }

    private void init(){
        title.setText("作业详情");
    }

    @Event(value = {R.id.commonback})
    private void onClick(View v){
        switch (v.getId()){
            case R.id.commonback:
                // Same result as the back-key path in onKeyDown, so the calling screen cannot tell
                // which one closed the page.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is handled here, not passed to the superclass, so the result is set before
                // finishing.
                setResult(RESULT_OK);
                finish();
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, not only on first creation, so returning to this page fetches
        // the item again.
        getData();
    }

    private void getData(){
        // Shown before the request starts; both onSuccess and onFailure dismiss it, so it never
        // stays up after a reply.
        dialog.show();
        RequestParams params = new RequestParams();
        // Uses the id of the User object saved in preferences, so a user must have been stored
        // before this screen opens.
        params.add("uid", PreferenceUtils.getObject(this,User.class).id);
        params.add("nid",nid);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post("http://www.school.example/api_default.php/homework/homeworkinfo",params,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dialog.dismiss();
                Gson gson = new Gson();
                JsonHomeWorkDetailHeader header = gson.fromJson(new String(responseBody),JsonHomeWorkDetailHeader.class);
                // Only status 1 with non-null data updates the views; any other reply dismisses
                // the dialog and leaves the screen unchanged.
                if (header.status == 1 && null != header.data){
                    setData(header.data);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dialog.dismiss();
            }
        });
    }

    private void setData(HomeWorkDetail data){
        mTitle.setText(data.title);
        mDate.setText(DateUtil.getDateToString(data.time));
        mContent.setText(data.content);
        // A null or empty image list hides the whole image row; otherwise the nested size checks
        // show exactly as many image views as there are entries, up to three.
        if (null != data.img && data.img.size() > 0){
            ll.setVisibility(View.VISIBLE);
            img1.setVisibility(View.VISIBLE);
            // Each image URL is the fixed "Public" base followed directly by the entry's img_path,
            // so img_path is expected to begin with its own separator.
            ImageLoader.getInstance().displayImage("http://www.school.example/Public" + data.img.get(0).img_path, img1,application.getOptions());
            // Example: two entries show img1 and img2 and set img3 to GONE; one entry shows img1
            // and hides img2 and img3.
            if (data.img.size() > 1){
                img2.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage("http://www.school.example/Public" + data.img.get(1).img_path, img2,application.getOptions());
                if (data.img.size() > 2){
                    img3.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage("http://www.school.example/Public" + data.img.get(2).img_path, img3,application.getOptions());
                }else {
                    img3.setVisibility(View.GONE);
                }
            }else {
                img2.setVisibility(View.GONE);
                img3.setVisibility(View.GONE);
            }
        }else {
            // Hiding the row container is enough here; img1 is not touched because it is inside
            // the hidden row.
            ll.setVisibility(View.GONE);
        }
    }
}
