/*
 * Adds an event to the first calendar on the device as a one-hour entry in UTC with an alarm, plus
 * two reminders. Before inserting, it rejects a null or unnamed event and stops if a non-deleted
 * event with the same title already exists. It also stops when there is no calendar or the start
 * time is zero. Each outcome is reported as one value of AddCalendarResults.
 */
package com.pelvivio.fnd.mobile.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.util.Log;

import com.pelvivio.as3client.domain.Event;

public abstract class ActiveCalenderHelper {


    /**
     * EXITS is the result when an event with the same title is already present.
     */
    public enum AddCalendarResults{SUCCESS, EXITS, NO_ACCOUNT, INVALID_TIME, EXCEPTION, EMPTY_EVENT }

    /**
     * Add the event to device calendar
     */
    public static AddCalendarResults addEventToCalendar(Event event, Context context)
    {
        if(null == event || TextUtils.isEmpty(event.getEventName()))
        {
            return AddCalendarResults.EMPTY_EVENT;
        }
        int id = -1;
        ContentResolver cr = context.getContentResolver();
        //check whether the current event exists
        long startTime = 0;

        String[] args = { event.getEventName() };
        // Duplicates are matched on the title only, so an event with the same name on any date
        // counts as existing.
        Cursor cursor = cr.query(Uri.parse("content://com.android.calendar/events"), null, "title = ? and deleted != 1", args, null);
        if (cursor == null) {
            return AddCalendarResults.EXCEPTION;
        } else if (cursor.getCount() > 0) {
            //It exists
            cursor.close();
            return AddCalendarResults.EXITS;
        }
        cursor.close();

        // Takes the first calendar the provider returns. With no rows, id stays -1, which leads to
        // NO_ACCOUNT.
        cursor = cr.query(Uri.parse("content://com.android.calendar/calendars"), null, null, null, null);
        if (cursor == null) {
            return AddCalendarResults.EXCEPTION;
        }
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            id = cursor.getInt(cursor.getColumnIndex("_id"));
        }
        cursor.close();
        if(id == -1)
        {
            //NO calendar
            Log.e("", "No account for Calendar");
            return AddCalendarResults.NO_ACCOUNT;
        }

        if(event.getEventDate() != null){
            startTime = event.getEventDate().getTime();
        }
        // A null date and a date at epoch zero both give INVALID_TIME.
        if (startTime == 0) {
            return AddCalendarResults.INVALID_TIME;
        }
        // 3600000 ms is one hour; for example, a start of 1000000 gives an end of 4600000.
        long endTime = startTime + 3600000L;
        String timezone = "UTC";
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.DTSTART, startTime);
        values.put(CalendarContract.Events.DTEND, endTime);
        values.put(CalendarContract.Events.TITLE, event.getEventName());
        // The description appends the Date's toString to the name.
        values.put(CalendarContract.Events.DESCRIPTION, event.getEventName()
                + " - " + event.getEventDate());
        values.put(CalendarContract.Events.EVENT_TIMEZONE, timezone);
        values.put(CalendarContract.Events.HAS_ALARM, 1);
        values.put(CalendarContract.Events.CALENDAR_ID, id);
        // The new event's id is parsed from the last path segment of the URI that insert returns.
        Long eventId = Long.parseLong(cr.insert(Uri.parse("content://com.android.calendar/events"), values).getLastPathSegment());

        ContentValues reminders = new ContentValues();
        reminders.put(CalendarContract.Reminders.EVENT_ID, eventId);
        reminders.put(CalendarContract.Reminders.MINUTES, 180); // 3 hrs.
        String firstReminderUri = cr.insert(Uri.parse("content://com.android.calendar/reminders"), reminders).toString();
        // The same ContentValues is reused with only MINUTES overwritten, so the second reminder
        // keeps the same event id.
        reminders.put(CalendarContract.Reminders.MINUTES, 2880); // 2 days.
        String secondReminderUri = cr.insert(Uri.parse("content://com.android.calendar/reminders"), reminders).toString();
        return AddCalendarResults.SUCCESS;
    }

}
