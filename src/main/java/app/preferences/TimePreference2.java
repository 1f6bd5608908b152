package app.preferences;

import android.content.Context;
import android.preference.DialogPreference;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

/**
 * Dialog preference that shows a TimePicker. Subclasses decide where hour and minute are stored,
 * which time the picker starts at, and what happens after a confirmed choice.
 */
public abstract class TimePreference2 extends DialogPreference implements TimePicker.OnTimeChangedListener {

    private int hour;
    private int minute;

    public TimePreference2(Context context, AttributeSet attrs) {
        super(context, attrs);
        enablePersistence();
    }

    public TimePreference2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        enablePersistence();
    }

    private void enablePersistence() {
        this.setPersistent(true);
    }

    protected abstract void persistHour(final int newHour);

    protected abstract void persistMinute(final int newMinute);

    /**
     * Get the hour that should be displayed to start
     */
    protected abstract int getDefaultHour();

    /**
     * Get the minute that should be displayed to start
     */
    protected abstract int getDefaultMinute();

    /**
     * Called when a time has been selected
     */
    protected abstract void onTimeSelected();

    @Override
    protected View onCreateDialogView() {
        Context context = getContext();
        TimePicker tp = new TimePicker(context);
        // Follows the device's 12 or 24 hour setting.
        tp.setIs24HourView(DateFormat.is24HourFormat(tp.getContext()));
        tp.setOnTimeChangedListener(this);
        int defaultHour = this.getDefaultHour();
        int defaultMinute = this.getDefaultMinute();
        // A negative default hour or minute means there is no starting value, and the picker keeps
        // its own initial time.
        if (defaultHour >= 0 && defaultMinute >= 0) {
            tp.setCurrentHour(defaultHour);
            tp.setCurrentMinute(defaultMinute);
        }
        this.hour = tp.getCurrentHour();
        this.minute = tp.getCurrentMinute();
        return (tp);
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        // Saves only on a confirmed close. The stored values are the picker's time when the dialog
        // was created, updated by whatever onTimeChanged last reported.
        if (positiveResult && isPersistent()) {
            persistHour(hour);
            persistMinute(minute);
            // Today's date with the chosen hour and minute, used only to format the summary in the
            // locale's short time style, e.g. 7:05 PM.
            DateTime lastCheck = new DateTime().withHourOfDay(hour).withMinuteOfHour(minute);
            setSummary(DateTimeFormat.shortTime().print(lastCheck));
            onTimeSelected();
        }
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        this.hour = hourOfDay;
        this.minute = minute;
    }

}
