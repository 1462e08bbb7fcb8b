/*
 * Shows one dialog with a date picker above a 24-hour time picker, both started from a calendar
 * that the constructor fills. OK writes the picked values back into that calendar and hands the
 * formatted text to the caller, while cancel only closes the dialog and never calls the handler.
 */
package com.youku.lfvideo.app.components.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Picks a date and a time; the result is "yyyy-MM-dd HH:mm". It starts at initDateTime in that
 * form, or at now when that is null or unreadable.
 */
public class DateTimeDialog {

    public interface ResultHandler {
        void handleResult(String result);
    }

    private static final String FORMAT = "yyyy-MM-dd HH:mm";

    private final Activity mActivity;
    /**
     * Starts at the current time and is overwritten on every OK, so showing the same object again
     * opens at the last picked value.
     */
    private final Calendar mCalendar = Calendar.getInstance();

    public DateTimeDialog(Activity activity, String initDateTime) {
        mActivity = activity;
        if (!TextUtils.isEmpty(initDateTime)) {
            try {
                // A fixed locale keeps parsing and formatting independent of the device language.
                mCalendar.setTime(new SimpleDateFormat(FORMAT, Locale.CHINA).parse(initDateTime));
            } catch (ParseException e) {
                // On a parse failure the calendar keeps the current time, so the pickers open at
                // now.
                e.printStackTrace();
            }
        }
    }

    public void show(final ResultHandler handler) {
        LinearLayout layout = new LinearLayout(mActivity);
        layout.setOrientation(LinearLayout.VERTICAL);
        final DatePicker datePicker = new DatePicker(mActivity);
        // Calendar.MONTH and DatePicker both count months from 0, so the value passes straight
        // through. No change listener is set because the values are read only on OK.
        datePicker.init(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
                mCalendar.get(Calendar.DAY_OF_MONTH), null);
        final TimePicker timePicker = new TimePicker(mActivity);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(mCalendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(mCalendar.get(Calendar.MINUTE));
        layout.addView(datePicker);
        layout.addView(timePicker);
        new AlertDialog.Builder(mActivity)
                .setView(layout)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mCalendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                        handler.handleResult(new SimpleDateFormat(FORMAT, Locale.CHINA).format(mCalendar.getTime()));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
