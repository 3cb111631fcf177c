package com.beldalia.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;

// SKELETON: compiles only; to be written for real.
public class AdapterExpContact extends BaseExpandableListAdapter {
    public AdapterExpContact(ArrayList<String> parents, ArrayList<Object> children, Context context) { }

    @Override
    public int getGroupCount() { return 0; }
    @Override
    public int getChildrenCount(int groupPosition) { return 0; }
    @Override
    public Object getGroup(int groupPosition) { return null; }
    @Override
    public Object getChild(int groupPosition, int childPosition) { return null; }
    @Override
    public long getGroupId(int groupPosition) { return groupPosition; }
    @Override
    public long getChildId(int groupPosition, int childPosition) { return childPosition; }
    @Override
    public boolean hasStableIds() { return false; }
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) { return null; }
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) { return null; }
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) { return true; }

    public void setInflater(LayoutInflater inflater, Activity activity) { }
}
