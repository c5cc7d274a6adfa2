/*
 * Shows the parent's address book. Each onResume posts the stored user id to the comm list
 * endpoint, refills the teacher and friend lists, hides whichever section comes back empty, and
 * keeps the returned class id in cid. Tapping a row opens TeacherDetailActivity with that row's
 * id. A long press on a friend asks whether to delete it through deleteGF, which reloads
 * everything on success. The group chat button turns cid into a chat group and opens ChatActivity.
 * init must run from onCreateView before onResume, because getData and the click handlers use the
 * views, adapters and dialog it creates.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.activity.ChatActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.activity.ClassGroupActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.activity.GZHActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.activity.SearchActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.activity.TeacherDetailActivity;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.adapter.AddressBookGoodFriendAdapter;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.adapter.AddressBookTeacherAdapter;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.GoodFriend;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.Personal;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.Teacher;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.User;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.header.JsonCommonHeader;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.header.JsonGetAddressBookHeader;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.header.JsonGroupIdHeader;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.app.upgrade.UpdateUtil;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.util.PreferenceUtils;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.widget.FYuanTikuDialog;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.widget.MyListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class AddressBookFragement extends Fragment {
    private LinearLayout gzh;
    private TextView group_chat;
    private EditText edit_search;
    private LinearLayout lls;
    private MyListView teacherListView, friendListView;
    private AddressBookTeacherAdapter teacherAdapter;
    private AddressBookGoodFriendAdapter friendAdapter;
    /**
     * Backing list for the teacher adapter; the click handler reads it by row position, so it has
     * to stay in the same order as the rows on screen.
     */
    private List<Teacher> teachers = new ArrayList<Teacher>();
    /**
     * Same role as teachers but for friend rows; deleteGF also reads the friend's id from it by
     * position.
     */
    private List<GoodFriend> friends = new ArrayList<GoodFriend>();
    private FYuanTikuDialog dialog;
    private RelativeLayout my_friend, my_teacher;
    /**
     * Class id from the last successful getData; it stays null until then, and getGroupId sends it
     * exactly as it is.
     */
    private String cid;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; init wires up every view and returns this same root.
        return init(inflater.inflate(R.layout.activity_addressbook, null));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so coming back from any screen started here shows fresh lists.
        getData();
    }

    private void getData() {
        // dialog is created in init, which onCreateView runs before the first onResume, so it
        // already exists here.
        dialog.show();
        RequestParams p = new RequestParams();
        p.add("uid", PreferenceUtils.getObject(getActivity(), User.class).id);
        AsyncHttpClient c = new AsyncHttpClient();
        c.post("http://www.school-app.example/api_default.php/comm/commlist", p, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // The loading dialog is closed before parsing, so it goes away whatever the reply
                // contains.
                dialog.dismiss();
                Gson g = new Gson();
                JsonGetAddressBookHeader header = g.fromJson(new String(bytes), JsonGetAddressBookHeader.class);
                // Any other status, or a reply without data, leaves both lists and cid as they
                // were.
                if (header.status == 1 && header.data != null) {
                    cid = header.data.cid;
                    // A non-empty teacher list replaces the fragment's list, so positions match
                    // what the click handler reads; the rows are then handed to the adapter and
                    // the section is shown.
                    if (header.data.teacher != null && header.data.teacher.size() > 0) {
                        teachers.clear();
                        teachers.addAll(header.data.teacher);
                        teacherAdapter.addAll(header.data.teacher);
                        my_teacher.setVisibility(View.VISIBLE);
                    } else {
                        teachers.clear();
                        teacherAdapter.notifyDataSetChanged();
                        my_teacher.setVisibility(View.GONE);
                    }
                    // Friends follow the same rule as teachers but toggle my_friend.
                    if (header.data.user != null && header.data.user.size() > 0) {
                        friends.clear();
                        friends.addAll(header.data.user);
                        friendAdapter.addAll(header.data.user);
                        my_friend.setVisibility(View.VISIBLE);
                    } else {
                        friends.clear();
                        friendAdapter.notifyDataSetChanged();
                        my_friend.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // A failure only closes the dialog; the previous lists stay on screen.
                dialog.dismiss();
            }
        });
    }

    private View init(View v) {
        gzh = (LinearLayout) v.findViewById(R.id.gzh);
        gzh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), GZHActivity.class));
            }
        });
        group_chat = (TextView) v.findViewById(R.id.group_chat);
        group_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Depends on cid from a finished getData; the group lookup is sent again on every
                // tap.
                getGroupId();
            }
        });
        edit_search = (EditText) v.findViewById(R.id.edit_search);
        edit_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), SearchActivity.class));
            }
        });
        lls = (LinearLayout) v.findViewById(R.id.lls);
        lls.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), ClassGroupActivity.class));
            }
        });
        my_friend = (RelativeLayout) v.findViewById(R.id.my_friend);
        my_teacher = (RelativeLayout) v.findViewById(R.id.my_teacher);
        // Created here, before any getData call, because both getData callbacks dismiss it.
        dialog = new FYuanTikuDialog(getActivity(), R.style.DialogStyle, "正在加载");
        teacherListView = (MyListView) v.findViewById(R.id.teacher_group);
        // Both adapters are built on the same lists the click handlers read, so row i maps to
        // teachers.get(i) or friends.get(i).
        teacherAdapter = new AddressBookTeacherAdapter(getActivity(), teachers, R.layout.item_parent_address_book);
        teacherListView.setAdapter(teacherAdapter);
        friendListView = (MyListView) v.findViewById(R.id.good_friend_group);
        friendAdapter = new AddressBookGoodFriendAdapter(getActivity(), friends, R.layout.item_parent_address_book_goodfriend);
        friendListView.setAdapter(friendAdapter);
        teacherListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent in = new Intent(getActivity(), TeacherDetailActivity.class);
                in.putExtra("fid", teachers.get(i).id);
                startActivity(in);
            }
        });
        friendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Friend rows open the same detail screen as teacher rows, passing the friend's id
                // under fid.
                Intent in = new Intent(getActivity(), TeacherDetailActivity.class);
                in.putExtra("fid", friends.get(i).id);
                startActivity(in);
            }
        });

        // Only friend rows can be deleted; returning true consumes the long press, so the normal
        // item click does not also fire.
        friendListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                showDialog(i);
                return true;
            }
        });
        return v;
    }

    /**
     * index is the row position at the moment of the press, and it is looked up in friends only
     * once a button is chosen.
     */
    private void showDialog(final int index) {
        UpdateUtil.showAlertDialogChoose(getActivity(), "删除好友", "是否删除该好友？"
                , "取消", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletion runs only on BUTTON_NEGATIVE, while BUTTON_POSITIVE just closes
                        // the dialog; which label appears on which button is decided inside
                        // UpdateUtil.
                        switch (which) {
                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();
                                deleteGF(index);
                                break;
                            case DialogInterface.BUTTON_POSITIVE:
                                dialog.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * Posts the user id and friend id to the delete endpoint. On status 1 it calls getData, which
     * refetches and redraws both lists instead of removing the row locally. Other statuses and
     * failures are ignored, so the row stays.
     */
    private void deleteGF(int index) {
        RequestParams p = new RequestParams();
        p.add("uid", PreferenceUtils.getObject(getActivity(), User.class).id);
        p.add("fid", friends.get(index).id);
        AsyncHttpClient c = new AsyncHttpClient();
        c.post("http://www.school-app.example/api_default.php/comm/deletecomm", p, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Gson g = new Gson();
                JsonCommonHeader header = g.fromJson(new String(bytes), JsonCommonHeader.class);
                if (header.status == 1) {
                    getData();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }


    /**
     * Resolves the class id saved by getData into a chat group and opens ChatActivity as a group
     * chat with chatType 2, the same value MessageFragement uses for group conversations.
     */
    private void getGroupId() {
        RequestParams p = new RequestParams();
        p.add("cid", cid);
        AsyncHttpClient c = new AsyncHttpClient();
        c.post("http://www.school-app.example/api_default.php/comm/classgroup", p, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Gson g = new Gson();
                JsonGroupIdHeader header = g.fromJson(new String(bytes), JsonGroupIdHeader.class);
                if (header.status == 1) {

                    // Personal is the profile that MoreFragement.getData stores with
                    // PreferenceUtils.setObject; its img, students and role build the chat header.
                    Personal user = PreferenceUtils.getObject(getActivity(), Personal.class);
                    Intent in = new Intent(getActivity(), ChatActivity.class);
                    in.putExtra("chatType", 2);
                    in.putExtra("userId", header.data.group_id);
                    in.putExtra("groupName", header.data.name);
                    // The base path and img are joined with nothing in between, so img supplies
                    // any leading slash; for example, img "/h/1.png" gives .../Public/h/1.png.
                    in.putExtra("userHead", "http://www.school-app.example/Public" + user.img);
                    // The nickname is the student's name, then 的, then the role; for example, name
                    // Wang and role R give Wang的R.
                    in.putExtra("userNickname", user.students.name + "的" + user.role);
                    startActivity(in);
                }

            }

            // A failed request, like a reply whose status is not 1, does nothing, so the tap has
            // no visible effect.
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

            }
        });
    }

}
