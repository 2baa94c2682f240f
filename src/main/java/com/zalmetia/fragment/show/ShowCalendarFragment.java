/*
 * Shows a scanned calendar event and can add it to the device calendar. onCreateView binds the
 * start and end fields and, for each optional field, its value view, label, row and divider.
 * initData parses code.result as a calendar result, hides the rows whose value is blank and gives
 * the visible ones consecutive list icons. operation passes the parsed event to
 * CodeResultHandler.addCalendarEvent, folding the organizer into the description. operation reads
 * the parsedResult that initData stores, so initData has to run first.
 */
package com.zalmetia.fragment.show;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.google.zxing.client.result.CalendarParsedResult;
import com.zalmetia.R;
import com.zalmetia.code.CodeResultHandler;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.convert.DataConvert;
import com.zalmetia.model.OperatorInfo;
import com.zalmetia.model.social.SocialManager;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.extend.ExtendScrollView;

import java.util.Date;

public class ShowCalendarFragment extends ShowFragment 
{
    /**
     * 开始时间
     */
    private TextView start;
    
    /**
     * 结束时间
     */
    private TextView end;
    
    /**
     * 主题
     */
    private TextView summary;
    
    /**
     * 组织者
     */
    private TextView organizer;
    
    /**
     * 参与者
     */
    private TextView attendees;
    
    /**
     * 位置
     */
    private TextView location;
    
    /**
     * 备注
     */
    private TextView note;

    /**
     * 主题标签
     */
    private TextView summaryLbl;
    
    /**
     * 组织者标签
     */
    private TextView organizerLbl;
    
    /**
     * 参与者标签
     */
    private TextView attendeesLbl;
    
    /**
     * 位置标签
     */
    private TextView locationLbl;
    
    /**
     * 备注标签
     */
    private TextView noteLbl;
    
    /**
     * 主题行
     */
    private TableRow summaryRow;
    
    /**
     * 组织者行
     */
    private TableRow organizerRow;
    
    /**
     * 参与者行
     */
    private TableRow attendeesRow;
    
    /**
     * 位置行
     */
    private TableRow locationRow;
    
    /**
     * 备注行
     */
    private TableRow noteRow;
    
    /**
     * 主题分隔符
     */
    private TableRow summaryLine;
    
    /**
     * 组织者分隔符
     */
    private TableRow organizerLine;
    
    /**
     * 参与者分隔符
     */
    private TableRow attendeesLine;
    
    /**
     * 位置分隔符
     */
    private TableRow locationLine;
    
    /**
     * 备注分隔符
     */
    private TableRow noteLine;
    
    /**
     * 日程信息
     */
    private CalendarParsedResult parsedResult;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_show_calendar, container, false);
        
        // 判断前端设置是否展示顶部Banner
        if (OperatorInfo.getInstance().getScanningSetting().IsShowBanner == 1)
        {
            // The banner container is bound only when the scanning setting's IsShowBanner is 1;
            // otherwise ad is not set here.
            ad = (LinearLayout)view.findViewById(R.id.fragment_calendar_ad);
        }
        
        expressAd = (LinearLayout)view.findViewById(R.id.fragment_calendar_express_ad);
        scroll = (ExtendScrollView)view.findViewById(R.id.fragment_calendar_scroll);
        start = (TextView)view.findViewById(R.id.fragment_calendar_start);
        end = (TextView)view.findViewById(R.id.fragment_calendar_end);
        summary = (TextView)view.findViewById(R.id.fragment_calendar_summary);
        organizer = (TextView)view.findViewById(R.id.fragment_calendar_organizer);
        attendees = (TextView)view.findViewById(R.id.fragment_calendar_attendees);
        location = (TextView)view.findViewById(R.id.fragment_calendar_location);
        note = (TextView)view.findViewById(R.id.fragment_calendar_note);
        
        summaryLbl = (TextView)view.findViewById(R.id.fragment_calendar_summary_lbl);
        organizerLbl = (TextView)view.findViewById(R.id.fragment_calendar_organizer_lbl);
        attendeesLbl = (TextView)view.findViewById(R.id.fragment_calendar_attendees_lbl);
        locationLbl = (TextView)view.findViewById(R.id.fragment_calendar_location_lbl);
        noteLbl = (TextView)view.findViewById(R.id.fragment_calendar_note_lbl);
        
        summaryRow = (TableRow)view.findViewById(R.id.fragment_calendar_summary_row);
        organizerRow = (TableRow)view.findViewById(R.id.fragment_calendar_organizer_row);
        attendeesRow = (TableRow)view.findViewById(R.id.fragment_calendar_attendees_row);
        locationRow = (TableRow)view.findViewById(R.id.fragment_calendar_location_row);
        noteRow = (TableRow)view.findViewById(R.id.fragment_calendar_note_row);
        
        summaryLine = (TableRow)view.findViewById(R.id.fragment_calendar_summary_line);
        organizerLine = (TableRow)view.findViewById(R.id.fragment_calendar_organizer_line);
        attendeesLine = (TableRow)view.findViewById(R.id.fragment_calendar_attendees_line);
        locationLine = (TableRow)view.findViewById(R.id.fragment_calendar_location_line);
        noteLine = (TableRow)view.findViewById(R.id.fragment_calendar_note_line);
        
        return view;
    }

    @Override
    protected SocialManager getSocialManager()
    {
        // Calendar content has no social manager, so null is returned.
        return null;
    }

    @Override
    protected void initData()
    {
        // code.result must hold calendar content; the start and end timestamps are millisecond
        // values, turned into Date objects and formatted by DataConvert.convertToYearSecond.
        parsedResult = (CalendarParsedResult)CalendarParsedResult.parseResult(code.result);
        start.setText(DataConvert.convertToYearSecond(new Date(parsedResult.getStartTimestamp())));
        end.setText(DataConvert.convertToYearSecond(new Date(parsedResult.getEndTimestamp())));
        
        // The icon index starts at 2 and grows only for rows that are shown, so the icons stay
        // consecutive while hidden rows are skipped. Example: a blank summary and organizer with
        // attendees and a location give the attendees icon 2 and the location icon 3.
        int rowIndex = 2;
        if (Validation.isBlank(parsedResult.getSummary()))
        {
            summaryRow.setVisibility(View.GONE);
            summaryLine.setVisibility(View.GONE);
        }
        else
        {
        	// Both branches set row and divider visibility explicitly, so a row hidden in an
        	// earlier fill is shown again when its value is present.
        	summaryRow.setVisibility(View.VISIBLE);
        	summaryLine.setVisibility(View.VISIBLE);
        	summary.setText(parsedResult.getSummary());
        	Drawable drawable = ResourcesCompat.getDrawable(getResources(), ConfigManager.getListIcon(rowIndex), null);
        	summaryLbl.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        	rowIndex++;
        }
        
        if (Validation.isBlank(parsedResult.getOrganizer()))
        {
            organizerRow.setVisibility(View.GONE);
            organizerLine.setVisibility(View.GONE);
        }
        else
        {
        	organizerRow.setVisibility(View.VISIBLE);
        	organizerLine.setVisibility(View.VISIBLE);
        	organizer.setText(parsedResult.getOrganizer());
        	Drawable drawable = ResourcesCompat.getDrawable(getResources(), ConfigManager.getListIcon(rowIndex), null);
        	organizerLbl.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        	rowIndex++;
        }
        
        // The attendee row is hidden when the array is null or has no entries.
        if (parsedResult.getAttendees() == null || parsedResult.getAttendees().length == 0)
        {
            attendeesRow.setVisibility(View.GONE);
            attendeesLine.setVisibility(View.GONE);
        }
        else
        {
        	attendeesRow.setVisibility(View.VISIBLE);
        	attendeesLine.setVisibility(View.VISIBLE);
        	
        	StringBuilder attendeesValue = new StringBuilder(parsedResult.getAttendees()[0]);
        	for (int i = 1; i < parsedResult.getAttendees().length; i++)
        	{
        		attendeesValue.append("\n").append(parsedResult.getAttendees()[i]);
        	}
        	
            attendees.setText(attendeesValue.toString());
            Drawable drawable = ResourcesCompat.getDrawable(getResources(), ConfigManager.getListIcon(rowIndex), null);
            attendeesLbl.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            rowIndex++;
        }
        
        if (Validation.isBlank(parsedResult.getLocation()))
        {
            locationRow.setVisibility(View.GONE);
            locationLine.setVisibility(View.GONE);
        }
        else
        {
        	locationRow.setVisibility(View.VISIBLE);
        	locationLine.setVisibility(View.VISIBLE);
        	location.setText(parsedResult.getLocation());
        	Drawable drawable = ResourcesCompat.getDrawable(getResources(), ConfigManager.getListIcon(rowIndex), null);
        	locationLbl.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        	rowIndex++;
        }
        
        if (Validation.isBlank(parsedResult.getDescription()))
        {
            noteRow.setVisibility(View.GONE);
            noteLine.setVisibility(View.GONE);
        }
        else
        {
        	noteRow.setVisibility(View.VISIBLE);
        	noteLine.setVisibility(View.VISIBLE);
        	note.setText(parsedResult.getDescription());
        	Drawable drawable = ResourcesCompat.getDrawable(getResources(), ConfigManager.getListIcon(rowIndex), null);
        	// The note is the last optional row, so the icon index is not advanced after it.
        	noteLbl.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
        
        loadDelayExpressAd();
    }

    @Override
    public void refresh()
    {
        
    }

    @Override
    public boolean canBackPress()
    {
        return true;
    }

    @Override
    public void operation()
    {
        if (!isAdded())
        {
            return;
        }
        
        // addCalendarEvent takes no organizer, so a non-null organizer is appended to the
        // description on its own line: description "Bring slides" and organizer "Team lead" become
        // "Bring slides\nTeam lead", and a null description becomes just the organizer. Only null
        // is checked here, so a blank organizer is still appended.
        String descriptionValue = parsedResult.getDescription();
        String organizerValue = parsedResult.getOrganizer();
        if (organizerValue != null)
        {
            if (descriptionValue == null)
            {
                descriptionValue = organizerValue;
            }
            else
            {
                descriptionValue += "\n" + organizerValue;
            }
        }
        final String description = descriptionValue;

		// The handler is built on the current activity; the isAdded check above ensures there is
		// one.
		CodeResultHandler handler = new CodeResultHandler(getActivity());
		handler.addCalendarEvent(parsedResult.getSummary(), parsedResult.getStartTimestamp(), parsedResult.isStartAllDay(),
					parsedResult.getEndTimestamp(), parsedResult.getLocation(), description, parsedResult.getAttendees());
    }

}
