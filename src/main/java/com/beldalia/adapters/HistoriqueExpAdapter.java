/*
 * Drives an expandable history list from three lists that must stay aligned by group index.
 * parentItems gives each group's title, childItems holds a list of child lines for each group, and
 * statusItems picks one icon shared by all children of that group. Views are inflated through the
 * inflater handed to setInflater, so that call must come before the list is drawn. Rows are reused
 * whenever the list passes one back.
 */
package com.beldalia.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldalia.R;

import java.util.ArrayList;

/**
 * History list: one group per history line (its title), its children are the lines of
 * children.get(group) (an ArrayList of String), and status.get(group) (1 sent, else not sent)
 * picks the child's icon.
 */
public class HistoriqueExpAdapter extends BaseExpandableListAdapter {
    private ArrayList<String> parentItems;
    /**
     * Each group is typed as Object here. children() casts each one to a list of String, so any
     * other element type fails with a ClassCastException when that group is counted or drawn.
     */
    private ArrayList<Object> childItems;
    /**
     * One Integer per group, and only the value 1 gives the yes icon.
     */
    private ArrayList<Integer> statusItems;
    private Context context;
    private LayoutInflater inflater;
    private Activity activity;

    public HistoriqueExpAdapter(ArrayList<String> parents, ArrayList<Object> children, ArrayList<Integer> status, Context context) {
        this.parentItems = parents;
        this.childItems = children;
        this.statusItems = status;
        this.context = context;
    }

    /**
     * The inflater is null until this is called, and both view methods inflate through it.
     */
    public void setInflater(LayoutInflater inflater, Activity activity) {
        this.inflater = inflater;
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    private ArrayList<String> children(int groupPosition) {
        return (ArrayList<String>) childItems.get(groupPosition);
    }

    @Override
    public int getGroupCount() { return parentItems.size(); }
    @Override
    public int getChildrenCount(int groupPosition) { return children(groupPosition).size(); }
    @Override
    public Object getGroup(int groupPosition) { return parentItems.get(groupPosition); }
    @Override
    public Object getChild(int groupPosition, int childPosition) { return children(groupPosition).get(childPosition); }
    /**
     * Ids are plain positions, which is why hasStableIds reports false. A child id is unique only
     * within its group.
     */
    @Override
    public long getGroupId(int groupPosition) { return groupPosition; }
    @Override
    public long getChildId(int groupPosition, int childPosition) { return childPosition; }
    @Override
    public boolean hasStableIds() { return false; }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_historique_parent, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.txt_historique_p)).setText(parentItems.get(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_historique_chiled, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.txt_historique)).setText(children(groupPosition).get(childPosition));
        ((ImageView) convertView.findViewById(R.id.childStatus))
                .setImageResource(statusItems.get(groupPosition) == 1 ? R.drawable.yes : R.drawable.no);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) { return true; }
}
