/*
 * Feeds an ExpandableListView in which each group is one Achevement, with its title in the header
 * row. Every group reports exactly one child row. That row holds a nested MyListView bound to the
 * group's whole obj list through ChildAdapter, so individual entries are not children of the
 * expandable list itself. Group and child rows are recycled through holders stored in the view
 * tags.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.R;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.body.Achevement;
import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.widget.MyListView;

import java.util.List;

public class AchevementExpandableAdapter extends BaseExpandableListAdapter {
    private List<Achevement> mDatas;
    private Context context;
    private LayoutInflater inflater;

    public AchevementExpandableAdapter(Context context, List<Achevement> list) {
        mDatas = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        return mDatas.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Fixed at one because the single child row hosts the whole obj list; a group with no
        // entries still gets that row, and ChildHolder then hides its contents.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mDatas.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // With one child per group, childPosition is always 0, so this returns the group's first
        // obj entry.
        return mDatas.get(groupPosition).obj.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The group position doubles as the child id, since each group has only one child.
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        FatherHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_achvement_father, null);
            holder = new FatherHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (FatherHolder) convertView.getTag();
        }
        // Binding is skipped when the backing list is empty.
        if (mDatas.size() > 0) {
            holder.setData(groupPosition);
        }

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_achvement_child, null);
            holder = new ChildHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        if (mDatas.size() > 0) {
            holder.setData(groupPosition, childPosition);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    class FatherHolder {
        private TextView name;

        public FatherHolder(View view) {
            name = (TextView) view.findViewById(R.id.item_achvement_father_name);
        }

        /**
         * Reads the title of the group at index from the adapter's shared mDatas list.
         */
        public void setData(int index) {
            name.setText(mDatas.get(index).title);
        }
    }

    class ChildHolder {
        private View up;//按钮上面那个View
        private View down;//按钮下面那个View
        private LinearLayout ll;
        private MyListView lv;
        private ChildAdapter adapter;

        public ChildHolder(View view) {
            up = view.findViewById(R.id.view_up);
            down = view.findViewById(R.id.view_bellow);
            ll = (LinearLayout) view.findViewById(R.id.ll);
            lv = (MyListView) view.findViewById(R.id.achvement_child_lv);
        }

        //children只有一个，现在设置为数据为0时，隐藏按钮
        public void setData(int pIndex, int cIndex) {
            // The button area and the views above and below it show only for child 0 of a group
            // with at least one entry. For a null or empty obj list, all three are hidden.
            if (cIndex == 0 && (mDatas.get(pIndex).obj != null && mDatas.get(pIndex).obj.size() > 0)) {
                ll.setVisibility(View.VISIBLE);
                up.setVisibility(View.VISIBLE);
                down.setVisibility(View.VISIBLE);
            } else {
                ll.setVisibility(View.GONE);
                up.setVisibility(View.GONE);
                down.setVisibility(View.GONE);
            }

            // A new ChildAdapter is made on every bind, because a recycled row may now belong to a
            // different group.
            adapter = new ChildAdapter(context, mDatas.get(pIndex).obj, R.layout.item_achevment_child_lv_item);
            lv.setAdapter(adapter);
        }
    }
}
