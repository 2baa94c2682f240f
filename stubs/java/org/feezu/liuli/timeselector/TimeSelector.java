// Stand-in for TimeSelector: Android's DatePickerDialog (then TimePickerDialog in YMDHM mode) within the given range.
package org.feezu.liuli.timeselector;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

public class TimeSelector
{
    private final Context context;
    private final ResultHandler handler;
    private final Calendar selected = Calendar.getInstance();
    private final Date start;
    private final Date end;
    private MODE mode = MODE.YMDHM;

    public TimeSelector(Context context, ResultHandler handler, Date selected, Date start, Date end)
    {
        this.context = context;
        this.handler = handler;
        this.start = start;
        this.end = end;
        if (selected != null)
        {
            this.selected.setTime(selected);
        }
        if (this.selected.getTime().before(start))
        {
            this.selected.setTime(start);
        }
        else if (this.selected.getTime().after(end))
        {
            this.selected.setTime(end);
        }
    }

    public void setMode(MODE mode)
    {
        this.mode = mode;
    }

    public void show()
    {
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener()
        {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day)
            {
                selected.set(year, month, day);
                if (mode == MODE.YMD)
                {
                    selected.set(Calendar.HOUR_OF_DAY, 0);
                    selected.set(Calendar.MINUTE, 0);
                    finish();
                    return;
                }
                new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener()
                {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute)
                    {
                        selected.set(Calendar.HOUR_OF_DAY, hour);
                        selected.set(Calendar.MINUTE, minute);
                        finish();
                    }
                }, selected.get(Calendar.HOUR_OF_DAY), selected.get(Calendar.MINUTE), true).show();
            }
        }, selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMinDate(start.getTime());
        dialog.getDatePicker().setMaxDate(end.getTime());
        dialog.show();
    }

    private void finish()
    {
        selected.set(Calendar.SECOND, 0);
        selected.set(Calendar.MILLISECOND, 0);
        Date time = selected.getTime();
        // the picked time stays within the range
        if (time.before(start))
        {
            time = start;
        }
        else if (time.after(end))
        {
            time = end;
        }
        handler.handle(time);
    }

    public enum MODE
    {
        YMD,
        YMDHM
    }

    public interface ResultHandler
    {
        boolean handle(Date time);
    }
}
