/*
 * Robolectric test that drives the agenda screen end to end against a stub office server. The
 * server's visits are moved onto today and onto one other day of this month, and the app syncs
 * them. The test then checks the day list, one visit row and the client sheet it opens, and the
 * month grid as the month moves forward, back and across month ends. The helpers find a day's cell
 * by its label in the grid adapter, tap it, and check a month's title and cell layout against the
 * same blank-cell formula the calendar adapter uses.
 */
package com.beldalia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.beldalia.activities.Agenda_activity;
import com.beldalia.activities.Contact_view_activity;
import com.beldalia.stubs.OfficeServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** The agenda: month grid, a day's entries with their client, the client's sheet. */
@RunWith(RobolectricTestRunner.class)
public class AgendaTest {
    /**
     * A fresh folder for each test serves as the stub server's root and is removed afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // Each test starts from an empty local database, so the counts below reflect only this
        // test's sync.
        TestSupport.resetDatabase();
    }

    @Test
    public void syncedDaysListTheirClientsOpenTheirSheetsAndMonthsMove() throws Exception {
        Calendar other = Calendar.getInstance();
        // Picks another day of the current month: the 1st, or the 2nd when today is the 1st. It
        // therefore never equals today and never leaves this month.
        other.set(Calendar.DAY_OF_MONTH, other.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1);
        OfficeServer server = TestSupport.startServer(folder.getRoot(),
                "2026-12-15", new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(other.getTime()));
        // The office's 2026-12-14 visits (clients 101, 102, 103) are moved to today, its 2026-12-15 one to other.
        try {
            TestSupport.configureEmployee(server, TestSupport.PASSWORD);
            TestSupport.sync();
        } finally {
            // Stopped in finally so a failed configuration or sync does not leave the server
            // running.
            server.stop();
        }
        Agenda_activity agenda = Robolectric.buildActivity(Agenda_activity.class).setup().get();
        // Runs the work the activity posted to the main looper, so the list is filled before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ExpandableListView list = agenda.findViewById(R.id.expandableLV);
        ExpandableListAdapter entries = list.getExpandableListAdapter();
        String today = new SimpleDateFormat("dd-MM-yyyy", Locale.ROOT).format(Calendar.getInstance().getTime());
        // Three groups for today, each labelled with the date and a time range and ordered by
        // start time, so the 08:00 visit comes first and the 14:00 one last.
        assertEquals(3, entries.getGroupCount());
        assertEquals(today + " 08:00:00-09:00:00", entries.getGroup(0));
        assertEquals(today + " 14:00:00-15:00:00", entries.getGroup(2));

        GridView grid = agenda.findViewById(R.id.gridview);
        pick(grid, String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)));
        // Picking a day hides the calendar panel and leaves that day's list in view.
        assertEquals(View.GONE, agenda.findViewById(R.id.calendrier).getVisibility());
        list.expandGroup(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Group 0 is collapsed and group 1 is expanded, so the flat positions are group 0, group
        // 1, then its first child at 2. Subtracting the first visible position turns that into an
        // index among the views on screen.
        View row = list.getChildAt(2 - list.getFirstVisiblePosition());
        assertEquals("Martin", ((TextView) row.findViewById(R.id.noms)).getText().toString());
        assertEquals("Paul", ((TextView) row.findViewById(R.id.prenoms)).getText().toString());
        assertEquals("4 place Bellecour, 69002 Lyon", ((TextView) row.findViewById(R.id.contactAdr)).getText().toString());
        assertEquals("Courses", ((TextView) row.findViewById(R.id.description)).getText().toString());
        row.findViewById(R.id.btn_view_contact).performClick();
        Intent sheet = shadowOf(agenda).getNextStartedActivity();
        assertEquals(Contact_view_activity.class.getName(), sheet.getComponent().getClassName());
        // Group 1 is the second of today's visits, and the sheet receives that visit's client id
        // as idContact.
        assertEquals("102", sheet.getStringExtra("idContact"));

        // The title is tapped before the other day is picked, and the same grid is then searched
        // for the other day's cell.
        agenda.findViewById(R.id.title).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pick(grid, String.valueOf(other.get(Calendar.DAY_OF_MONTH)));
        entries = list.getExpandableListAdapter();
        // Only the visit moved onto other is listed for that day.
        assertEquals(1, entries.getGroupCount());
        assertEquals(new SimpleDateFormat("dd-MM-yyyy", Locale.ROOT).format(other.getTime()) + " 08:00:00-09:00:00", entries.getGroup(0));

        Calendar expected = Calendar.getInstance();
        // Kept on the 1st so adding months never clamps or rolls the day.
        expected.set(Calendar.DAY_OF_MONTH, 1);

        agenda.findViewById(R.id.next).performClick();
        expected.add(Calendar.MONTH, 1);
        assertMonth(agenda, grid, expected);

        agenda.findViewById(R.id.previous).performClick();
        // Back on this month, the list holds all its entries: today's three and the other day's.
        assertEquals(4, list.getExpandableListAdapter().getGroupCount());
        // Two steps back from next month lands on the month before this one, matching the -2
        // applied to expected.
        agenda.findViewById(R.id.previous).performClick();
        expected.add(Calendar.MONTH, -2);
        assertMonth(agenda, grid, expected);

        // From the 31st, the next and the previous month are February, not March.
        expected.set(2027, Calendar.FEBRUARY, 1);
        // Sets the activity's month field directly to the last day of a 31-day month, so the next
        // button must step to February without rolling over into March.
        agenda.month.set(2027, Calendar.JANUARY, 31);
        agenda.findViewById(R.id.next).performClick();
        assertMonth(agenda, grid, expected);
        // The same check backwards, from the last day of the 31-day month that follows February.
        agenda.month.set(2027, Calendar.MARCH, 31);
        agenda.findViewById(R.id.previous).performClick();
        assertMonth(agenda, grid, expected);
    }

    /** Title "MMMM yyyy", then blank cells up to the 1st's weekday (weeks from Monday), then each day. */
    private static void assertMonth(Agenda_activity agenda, GridView grid, Calendar first) {
        assertEquals(android.text.format.DateFormat.format("MMMM yyyy", first).toString(),
                ((TextView) agenda.findViewById(R.id.title)).getText().toString());
        // Example: a 1st that falls on a Sunday has DAY_OF_WEEK 1, giving (1+5)%7 = 6 blanks, and
        // a 28-day month then fills 34 cells.
        int blanks = (first.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        // The cell labelled "1" must sit right after the blanks.
        assertEquals(blanks, position(grid.getAdapter(), "1"));
        assertEquals(blanks + first.getActualMaximum(Calendar.DAY_OF_MONTH), grid.getAdapter().getCount());
    }

    /** Taps the grid cell of that day. */
    private static void pick(GridView grid, String day) {
        int cell = position(grid.getAdapter(), day);
        // getChildAt indexes only the views on screen, hence the offset by the first visible
        // position. The cell index also serves as the id, matching the adapter's getItemId.
        grid.performItemClick(grid.getChildAt(cell - grid.getFirstVisiblePosition()), cell, cell);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int position(ListAdapter days, String day) {
        for (int i = 0; i < days.getCount(); i++) {
            if (day.equals(days.getItem(i))) return i;
        }
        // Returns -1 when no cell carries that label.
        return -1;
    }
}
