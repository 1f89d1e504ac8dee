/*
 * Shows a dialog with a date picker and a 24-hour time picker, both seeded from the given Date,
 * and a title that shows the selection as yyyy/MM/dd HH:mm. The picker callbacks store the chosen
 * parts in the year-to-minute fields and call updateTitle, which copies them into a reused
 * Calendar and formats it. The OK button reports the pickers' values to the listener and then
 * calls onClose, and the other button only calls onClose. Cancel is turned off and back is
 * ignored, so neither the back key nor an outside touch closes the dialog.
 */
package jp.co.alridor.PocketMIRAI;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateTimePickerDialog extends AlertDialog implements
		DialogInterface.OnClickListener, DatePicker.OnDateChangedListener,
		TimePicker.OnTimeChangedListener
{
	private final DatePicker datePicker;
	private final TimePicker timePicker;
	private final OnDateTimeSetListener listener;
	/**
	 * Reused for every title; updateTitle sets only year, month, day, hour and minute, and the
	 * format shows nothing finer.
	 */
	private final Calendar calendar;
	private final DateFormat formatter;
	private int year;
	/**
	 * Zero-based, as in Calendar and DatePicker, so 0 is January.
	 */
	private int month;
	private int day;
	private int hour;
	private int minute;

	private static final String YEAR = "YEAR";
	private static final String MONTH = "MONTH";
	private static final String DAY = "DAY";
	private static final String HOUR = "HOUR";
	private static final String MINUTE = "MINUTE";

	public DateTimePickerDialog(Context context, OnDateTimeSetListener listener, Date date_time)
	{
		super(context);

		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.date_time_picker, null);
		setView(view);

		this.listener = listener;

		// タイトル表示用フォーマット
		this.formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		this.calendar = GregorianCalendar.getInstance();

		this.datePicker = (DatePicker) view.findViewById(R.id.date_picker);
		this.timePicker = (TimePicker) view.findViewById(R.id.time_picker);
		GregorianCalendar greg = new GregorianCalendar();
		greg.setTime(date_time);
		// Splits the given instant into local calendar fields; HOUR_OF_DAY runs from 0 to 23,
		// which matches the 24-hour time picker set up below.
		this.year = greg.get(GregorianCalendar.YEAR);
		this.month = greg.get(GregorianCalendar.MONTH);
		this.day = greg.get(GregorianCalendar.DAY_OF_MONTH);
		this.hour = greg.get(GregorianCalendar.HOUR_OF_DAY);
		this.minute = greg.get(GregorianCalendar.MINUTE);
		this.updateTitle(this.year, this.month, this.day, this.hour, this.minute);
		// Passing this to init registers onDateChanged, and setOnTimeChangedListener does the same
		// for time changes, so later edits update the fields and the title.
		datePicker.init(this.year, this.month, this.day,this);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(this.hour);
		timePicker.setCurrentMinute(this.minute);
		timePicker.setOnTimeChangedListener(this);
		setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok), this);
		setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel), this);
		this.setCancelable(false);
	}

	public void updateTitle(int year, int month, int day, int hour, int minute) {
		this.calendar.set(GregorianCalendar.YEAR, year);
		this.calendar.set(GregorianCalendar.MONTH, month);
		this.calendar.set(GregorianCalendar.DAY_OF_MONTH, day);
		this.calendar.set(GregorianCalendar.HOUR_OF_DAY, hour);
		this.calendar.set(GregorianCalendar.MINUTE, minute);
		// The pattern zero-pads each part; for example, hour 9 and minute 5 end the title with
		// 09:05.
		this.setTitle(this.formatter.format(calendar.getTime()));
	}

	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		this.hour = hourOfDay;
		this.minute = minute;
		this.updateTitle(this.year, this.month, this.day, this.hour, this.minute);
	}

	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		this.year = year;
		this.month = monthOfYear;
		this.day = dayOfMonth;
		this.updateTitle(this.year, this.month, this.day, this.hour, this.minute);
	}

	public void onClick(DialogInterface dialog, int which) {
		// Without a listener, a button press does nothing beyond the dialog's own dismissal.
		if (this.listener == null) return;
		if (which == DialogInterface.BUTTON_POSITIVE) {
			// Clearing focus commits a value still being typed into either picker.
			this.datePicker.clearFocus();
			this.timePicker.clearFocus();
			// The values come from the pickers themselves, after the focus clearing above, not
			// from the tracked fields.
			this.listener.onDateTimeSet(this.datePicker, this.timePicker,
										this.datePicker.getYear(),
										this.datePicker.getMonth(),
								   		this.datePicker.getDayOfMonth(),
										this.timePicker.getCurrentHour(),
										this.timePicker.getCurrentMinute());
			this.listener.onClose();
		}
		else {
			this.datePicker.clearFocus();
			this.listener.onClose();
		}
	}

	/**
	 * Only notifies the listener; the method closes nothing itself.
	 */
	public void onCancel() {
		if (this.listener != null) {
			this.listener.onClose();
		}
	}

	public interface OnDateTimeSetListener {
		void onDateTimeSet(DatePicker dpicker, TimePicker tpicker, int year, int month, int dayOfMonth, int hour, int minute);
		void onClose();
	}

    @Override
    public Bundle onSaveInstanceState() {
        Bundle state = super.onSaveInstanceState();
        // Saves what the pickers currently show under the five keys that onRestoreInstanceState
        // reads back.
        state.putInt(YEAR, datePicker.getYear());
        state.putInt(MONTH, datePicker.getMonth());
        state.putInt(DAY, datePicker.getDayOfMonth());
        state.putInt(HOUR, timePicker.getCurrentHour());
        state.putInt(MINUTE, timePicker.getCurrentMinute());
        return state;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        int year = savedInstanceState.getInt(YEAR);
        int month = savedInstanceState.getInt(MONTH);
        int day = savedInstanceState.getInt(DAY);
        int hour = savedInstanceState.getInt(HOUR);
        int minute = savedInstanceState.getInt(MINUTE);
        // Re-initialising the date picker also reattaches this as its change listener before the
        // title is redrawn from the restored values.
        datePicker.init(year, month, day, this);
        timePicker.setCurrentHour(hour);
        timePicker.setCurrentMinute(minute);
		this.updateTitle(year, month, day, hour, minute);
    }

	/**
	 * Consumes the back key without calling super, so the dialog stays open.
	 */
	@Override
	public void onBackPressed() {
		// ignore back key.
	}
}
