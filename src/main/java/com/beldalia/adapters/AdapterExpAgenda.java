/*
 * Shows the agenda as an expandable list: group i is the label at parentItems[i], and its one
 * child row is the string list at childItems[i]. setInflater has to be called before the list is
 * drawn, because both view builders inflate with it and the contact button starts its activity
 * from the stored activity. The child view fills five texts from list positions 0, 1, 2, 3 and 5,
 * and its button opens Contact_view_activity with position 4 as the "idContact" extra.
 */
package com.beldalia.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.beldalia.R;
import com.beldalia.activities.Contact_view_activity;

import java.util.ArrayList;

/**
 * One group per agenda entry ("dd-MM-yyyy HH:mm-HH:mm"); its single child row is the list built
 * by Agenda_activity.setChildData: nom, prenom, adresse, prestation, client id, observation. An
 * entry whose client is unknown has an empty list, hence no child row.
 */
public class AdapterExpAgenda extends BaseExpandableListAdapter {
    private final ArrayList<String> parentItems;
    /**
     * Each element is an ArrayList<String>, cast when read, at the same index as its group label.
     */
    private final ArrayList<Object> childItems;
    private LayoutInflater inflater;
    private Activity activity;

    public AdapterExpAgenda(ArrayList<String> parents, ArrayList<Object> children) {
        this.parentItems = parents;
        this.childItems = children;
    }

    /**
     * Without this call inflater is null and drawing a row fails.
     */
    public void setInflater(LayoutInflater inflater, Activity activity) {
        this.inflater = inflater;
        this.activity = activity;
    }

    @Override
    public int getGroupCount() {
        return parentItems.size();
    }

    @SuppressWarnings("unchecked")
    @Override
    public int getChildrenCount(int groupPosition) {
        // One child at most: the six strings make up a single row, and an empty list hides it.
        return ((ArrayList<String>) childItems.get(groupPosition)).isEmpty() ? 0 : 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return parentItems.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The whole list is the child, so childPosition is ignored.
        return childItems.get(groupPosition);
    }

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
        // Ids are positions, which change whenever the lists change.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled view is reused as is; only its text is reset.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.agenda_parent_vue, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.textViewGroupName)).setText(parentItems.get(groupPosition));
        return convertView;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Final so the click listener below can read the list.
        final ArrayList<String> child = (ArrayList<String>) childItems.get(groupPosition);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.agenda_child_view, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.noms)).setText(child.get(0));
        ((TextView) convertView.findViewById(R.id.prenoms)).setText(child.get(1));
        ((TextView) convertView.findViewById(R.id.contactAdr)).setText(child.get(2));
        ((TextView) convertView.findViewById(R.id.description)).setText(child.get(3));
        ((TextView) convertView.findViewById(R.id.observation)).setText(child.get(5));
        // The listener is set again on each bind, so a recycled row opens the contact of its
        // current group.
        convertView.findViewById(R.id.btn_view_contact).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(activity, Contact_view_activity.class);
                // The client id is passed as a String extra.
                intent.putExtra("idContact", child.get(4));
                activity.startActivity(intent);
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
