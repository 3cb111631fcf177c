package com.beldalia.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.beldalia.R;

import java.util.ArrayList;

/**
 * Messages list: one group per message (its heading), its lines as children. A message not yet
 * read (lu = 0) shows in bold with the message icon; expanding it shows it read.
 */
public class MessageExpAdapter extends BaseExpandableListAdapter {

    private ArrayList<String> parentItems;
    private ArrayList<Object> childItems;
    /**
     * Message ids in the same order as parents, used as group ids.
     */
    private ArrayList<Integer> idItems;
    /**
     * 0 means not read, and any other value means read. This is the caller's own list, and
     * onGroupExpanded writes into it.
     */
    private ArrayList<Integer> idItemsLus;
    private LayoutInflater inflater;

    public MessageExpAdapter(ArrayList<String> parents, ArrayList<Object> children, ArrayList<Integer> ids, ArrayList<Integer> lus, ArrayList<Integer> idGD, Context context) {
        this.parentItems = parents;
        this.childItems = children;
        this.idItems = ids;
        this.idItemsLus = lus;
    }

    /**
     * Must be called before the list draws. inflater is null until then.
     */
    public void setInflater(LayoutInflater inflater, Activity activity) {
        this.inflater = inflater;
    }

    @Override
    public int getGroupCount() {
        return parentItems.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each child element must be an ArrayList of String, or the cast fails.
        return ((ArrayList<String>) childItems.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return parentItems.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return ((ArrayList<String>) childItems.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The message id, not the position. A null entry fails on unboxing.
        return idItems.get(groupPosition);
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
            convertView = inflater.inflate(R.layout.layout_mess_parent, parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.textViewGroupName);
        textView.setText(parentItems.get(groupPosition));

        boolean nonLu = idItemsLus.get(groupPosition) == 0;
        // Both states are set each time, because a recycled row may come from a message in the
        // other state.
        textView.setTypeface(null, nonLu ? Typeface.BOLD : Typeface.NORMAL);
        // 0 removes the left drawable from a reused row.
        textView.setCompoundDrawablesWithIntrinsicBounds(nonLu ? R.drawable.message_25px : 0, 0, 0, 0);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_mes_child, parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.textViewChild);
        textView.setText((String) getChild(groupPosition, childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        // Nothing here sets an entry back to 0, so collapsing keeps the message shown as read.
        super.onGroupExpanded(groupPosition);
        // the screen marks it read in the database; show it read too
        idItemsLus.set(groupPosition, 1);
    }
}
