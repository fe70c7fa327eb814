/*
 * Feeds an expandable list from a list of header strings and a map from each header to its child
 * strings. A group position indexes the header list, and that header's text is the key into the
 * map. Both collections are kept by reference, not copied, so later changes to them change what
 * the adapter reports. Group rows use row_group with tv_header and child rows use row_text with
 * tv_text; each reuses the recycled view when one is given.
 */
package com.synelio.customer.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.synelio.customer.R;

import java.util.HashMap;
import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<String> listDataHeader;
    private HashMap<String, List<String>> listDataChild;

    public ExpandableListAdapter(Context context, List<String> listDataHeader, HashMap<String, List<String>> listDataChild) {
        this.context = context;
        this.listDataHeader = listDataHeader;
        this.listDataChild = listDataChild;
    }

    @Override
    public int getGroupCount() {
        return listDataHeader.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A header with no entry in the map counts as having no children instead of failing. Two
        // equal header strings share one child list.
        List<String> child = listDataChild.get(listDataHeader.get(groupPosition));
        return child == null ? 0 : child.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return listDataHeader.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition);
    }

    /**
     * Ids are plain positions, which is why hasStableIds below returns false: after the list
     * changes, the same id can name a different header.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_group, parent, false);
        }
        TextView tv_header = (TextView) convertView.findViewById(R.id.tv_header);
        tv_header.setText((String) getGroup(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_text, parent, false);
        }
        TextView tv_text = (TextView) convertView.findViewById(R.id.tv_text);
        tv_text.setText((String) getChild(groupPosition, childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
