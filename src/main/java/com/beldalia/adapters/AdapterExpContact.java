/*
 * Shows the contact list as an expandable list: group i is the "Nom Prenom" label at
 * parentItems[i], and its children are the strings of the list at childItems[i], one text row
 * each. setInflater has to be called before the list is drawn, since both view builders inflate
 * with the stored inflater. Group and child ids are plain positions.
 */
package com.beldalia.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.beldalia.R;

import java.util.ArrayList;

/**
 * Contact list: one group per client ("Nom Prenom"), its children are the lines of the client's
 * child list (one text per row), in the order Contact_activity built them.
 */
public class AdapterExpContact extends BaseExpandableListAdapter {
    private ArrayList<String> parentItems;
    /**
     * Each element is an ArrayList<String>, read through child().
     */
    private ArrayList<Object> childItems;
    private Context context;
    private LayoutInflater inflater;
    private Activity activity;

    public AdapterExpContact(ArrayList<String> parents, ArrayList<Object> children, Context context) {
        this.parentItems = parents;
        this.childItems = children;
        this.context = context;
    }

    public void setInflater(LayoutInflater inflater, Activity activity) {
        this.inflater = inflater;
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    private ArrayList<String> child(int groupPosition) {
        return (ArrayList<String>) childItems.get(groupPosition);
    }

    @Override
    public int getGroupCount() { return parentItems.size(); }
    @Override
    public int getChildrenCount(int groupPosition) { return child(groupPosition).size(); }
    @Override
    public Object getGroup(int groupPosition) { return parentItems.get(groupPosition); }
    @Override
    public Object getChild(int groupPosition, int childPosition) { return child(groupPosition).get(childPosition); }
    @Override
    public long getGroupId(int groupPosition) { return groupPosition; }
    @Override
    public long getChildId(int groupPosition, int childPosition) { return childPosition; }
    /**
     * Positions are not stable ids, so the list view does not keep items matched across data
     * changes.
     */
    @Override
    public boolean hasStableIds() { return false; }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled group view is reused; only its label is reset.
            convertView = inflater.inflate(R.layout.contact_parent_vie, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.textViewGroupName)).setText(parentItems.get(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Each child row is a single text view, refilled on every bind.
            convertView = inflater.inflate(R.layout.contact_child_view, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.textViewChild)).setText(child(groupPosition).get(childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) { return true; }
}
