/*
 * Feeds a month grid view. refreshDays turns the month held in month into an array of day labels,
 * with blank strings first so the 1st falls under its weekday in a week that starts on Monday.
 * getView draws each label, highlights the creation day while the shown year and month still match
 * it, and marks days found in items. The constructor builds the first month straight away, so the
 * grid has cells before setItems or any later refreshDays call.
 */
package com.beldalia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldalia.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Cells of the month grid, weeks starting on Monday: blank cells (empty date text) before the
 * 1st, then one cell per day. The day the adapter was created on is shown selected; days listed
 * in items get the date_icon mark.
 */
public class CalendarAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Held by reference, not copied, and getView reads its year and month on each draw to decide
     * the highlight.
     */
    private final Calendar month;
    /**
     * A snapshot taken at construction, so moving month later does not move the highlighted day.
     */
    private final Calendar selectedDate;
    private ArrayList<String> items = new ArrayList<String>();
    private String[] days = new String[0];

    public CalendarAdapter(Context context, Calendar month) {
        this.context = context;
        this.month = month;
        this.selectedDate = (Calendar) month.clone();
        refreshDays(month.get(Calendar.MONTH));
    }

    /**
     * Items hold day numbers as text, for example "5". The grid shows the new marks only when it
     * next asks for its views.
     */
    public void setItems(ArrayList<String> items) {
        this.items = items;
    }

    public void refreshDays(int mois) {
        Calendar first = (Calendar) month.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // The 1st is set before the month so the clone never sits on a day the target month lacks,
        // such as a 31st carried into a 30-day month, which would roll over.
        first.set(Calendar.MONTH, mois);
        int lastDay = first.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Calendar.SUNDAY is 1: Monday gives 0 blank cells, Sunday 6.
        int blanks = (first.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        // Example: a 31-day month starting on a Wednesday (DAY_OF_WEEK 4) gives (4+5)%7 = 2 blanks
        // and 33 cells, labelled "", "", "1" up to "31".
        days = new String[blanks + lastDay];
        for (int i = 0; i < days.length; i++) {
            days[i] = i < blanks ? "" : String.valueOf(i - blanks + 1);
        }
    }

    @Override
    public int getCount() {
        return days.length;
    }

    @Override
    public Object getItem(int position) {
        return days[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.calendar_item, parent, false);
        }
        TextView date = (TextView) v.findViewById(R.id.date);
        ImageView icon = (ImageView) v.findViewById(R.id.date_icon);
        date.setText(days[position]);

        // Blank cells are excluded first so they are never highlighted. A day matches by comparing
        // its label text with the snapshot's day of month.
        boolean selected = !days[position].equals("")
                && month.get(Calendar.YEAR) == selectedDate.get(Calendar.YEAR)
                && month.get(Calendar.MONTH) == selectedDate.get(Calendar.MONTH)
                && days[position].equals(String.valueOf(selectedDate.get(Calendar.DAY_OF_MONTH)));
        v.setBackgroundResource(selected ? R.drawable.item_background_focused : R.drawable.list_item_background);
        icon.setVisibility(!days[position].equals("") && items.contains(days[position]) ? View.VISIBLE : View.INVISIBLE);
        return v;
    }
}
