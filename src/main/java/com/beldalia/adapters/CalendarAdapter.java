package com.beldalia.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Calendar;

// SKELETON: compiles only; to be written for real.
public class CalendarAdapter extends BaseAdapter {
    public CalendarAdapter(Context context, Calendar month) { }
    public void refreshDays(int mois) { }
    public void setItems(ArrayList<String> items) { }
    @Override
    public int getCount() { return 0; }
    @Override
    public Object getItem(int position) { return null; }
    @Override
    public long getItemId(int position) { return position; }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) { return null; }
}
