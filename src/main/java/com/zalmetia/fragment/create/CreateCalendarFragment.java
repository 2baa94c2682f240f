/*
 * Builds a calendar event form whose content becomes a QR code. The start and end buttons open a
 * year-to-minute picker, and the five text fields are validated on every edit and whenever they
 * lose focus. initData prefills the form from an existing scan result parsed by ZXing's
 * CalendarParsedResult, then clears code so the prefill runs once. create runs every check and, if
 * all pass, assembles a VEVENT text block from the fields and the two shared dates, then hands it
 * to codeHandler as a QR code result.
 */
package com.zalmetia.fragment.create;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.CalendarParsedResult;
import com.zalmetia.R;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.convert.DataConvert;
import com.zalmetia.model.scan.DecodeMethodType;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.EditLargeView;
import com.zalmetia.view.extend.ToastDialog;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.feezu.liuli.timeselector.TimeSelector;

public class CreateCalendarFragment extends CreateFragment {

    /**
     * Control
     */
    private Button start;
    /**
     * Shows the end time and opens its own picker, independent of the start button.
     */
    private Button end;
    /**
     * Required field: blank text or more than 500 characters marks it in error.
     */
    private EditLargeView summary;
    /**
     * Optional field: empty text passes, while whitespace-only text or more than 500 characters
     * marks it in error.
     */
    private EditLargeView organizer;
    private EditLargeView attendees;
    private EditLargeView location;
    private EditLargeView note;

    // Logic
    private Date startDate = new Date();
    /**
     * Both dates default to the time the fragment object was created, so a new event starts and
     * ends at the same moment until the user picks times.
     */
    private Date endDate = new Date();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.fragment_create_calendar, container, false);

        /**
         * Control
         */
        start = parentView.findViewById(R.id.fragment_calendar_start);
        // The initial label uses the same converter as the picker result, so the button text and
        // startDate agree from the start.
        start.setText(DataConvert.convertToSplitYearMinute(startDate));
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens only while the fragment is added and ConfigManager.isRunning
                // reports the activity as running.
                if (isAdded() && ConfigManager.isRunning(getActivity())) {
                    // The picker opens at the current startDate and allows times from 1900-01-01
                    // 00:00 to 2100-12-31 23:59.
                    TimeSelector timeSelector = new TimeSelector(getActivity(), new TimeSelector.ResultHandler() {
                        @Override
                        public boolean handle(Date time) {
                            try {
                                // The chosen time is formatted and then parsed back, so startDate
                                // holds exactly what the button displays, at the converter's
                                // precision.
                                String text = DataConvert.convertToSplitYearMinute(time);
                                startDate = DataConvert.convertToSplitYearMinute(text);
                                start.setText(text);
                            } catch (Throwable throwable) {
                                // Ignore
                            }

                            return true;
                        }
                    }, startDate, new GregorianCalendar(1900, Calendar.JANUARY, 1).getTime(),
                            new GregorianCalendar(2100, Calendar.DECEMBER, 31, 23, 59).getTime());
                    // YMDHM shows year, month, day, hour and minute wheels, with no seconds.
                    timeSelector.setMode(TimeSelector.MODE.YMDHM);
                    timeSelector.show();
                }
            }
        });

        end = parentView.findViewById(R.id.fragment_calendar_end);
        end.setText(DataConvert.convertToSplitYearMinute(endDate));
        end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAdded() && ConfigManager.isRunning(getActivity())) {
                    // Same flow as the start picker, but it opens at endDate and writes endDate
                    // and the end label.
                    TimeSelector timeSelector = new TimeSelector(getActivity(), new TimeSelector.ResultHandler() {
                        @Override
                        public boolean handle(Date time) {
                            try {
                                String text = DataConvert.convertToSplitYearMinute(time);
                                // The round trip through text keeps endDate equal to the shown
                                // label.
                                endDate = DataConvert.convertToSplitYearMinute(text);
                                end.setText(text);
                            } catch (Throwable throwable) {
                                // Ignore
                            }

                            return true;
                        }
                    }, endDate, new GregorianCalendar(1900, Calendar.JANUARY, 1).getTime(),
                            new GregorianCalendar(2100, Calendar.DECEMBER, 31, 23, 59).getTime());
                    timeSelector.setMode(TimeSelector.MODE.YMDHM);
                    timeSelector.show();
                }
            }
        });

        summary = parentView.findViewById(R.id.fragment_calendar_summary);
        // Checking on focus loss also flags a required summary the user left without typing.
        summary.setOnEditFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    checkSummary();
                }
            }
        });
        summary.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Ignore
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rechecks on every keystroke, so the error mark clears as soon as the text
                // becomes valid.
                checkSummary();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Ignore
            }
        });

        organizer = parentView.findViewById(R.id.fragment_calendar_organizer);
        // The optional fields use the same pair of triggers as the summary: focus loss and every
        // text change.
        organizer.setOnEditFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    checkOrganizer();
                }
            }
        });
        organizer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Ignore
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkOrganizer();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Ignore
            }
        });

        attendees = parentView.findViewById(R.id.fragment_calendar_attendees);
        attendees.setOnEditFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    checkAttendees();
                }
            }
        });
        attendees.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Ignore
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkAttendees();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Ignore
            }
        });

        location = parentView.findViewById(R.id.fragment_calendar_location);
        location.setOnEditFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    checkLocation();
                }
            }
        });
        location.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Ignore
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkLocation();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Ignore
            }
        });

        note = parentView.findViewById(R.id.fragment_calendar_note);
        note.setOnEditFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    checkNote();
                }
            }
        });
        note.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Ignore
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                checkNote();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Ignore
            }
        });

        return parentView;
    }

    @Override
    protected void initData() {
        // code is filled outside this class; when it is null, the fields keep their current
        // values.
        if (code != null) {
            // Parses the stored scan text; a null parser result leaves every field untouched, but
            // code is still cleared below.
            CalendarParsedResult parser = (CalendarParsedResult) CalendarParsedResult.parseResult(code.result);
            if (parser != null) {
                // Timestamps from the parser replace both dates, and the labels are refreshed with
                // the same formatting as the pickers.
                startDate = new Date(parser.getStartTimestamp());
                start.setText(DataConvert.convertToSplitYearMinute(startDate));

                endDate = new Date(parser.getEndTimestamp());
                end.setText(DataConvert.convertToSplitYearMinute(endDate));

                summary.setText(parser.getSummary());
                organizer.setText(parser.getOrganizer());
                // Attendees are joined with newlines, the same separator create splits on. For
                // example, attendees a and b become the text a, newline, b.
                if (null != parser.getAttendees() && parser.getAttendees().length > 0) {
                    StringBuilder textBuilder = new StringBuilder(parser.getAttendees()[0]);
                    for (int i = 1; i < parser.getAttendees().length; i++) {
                        textBuilder.append("\n").append(parser.getAttendees()[i]);
                    }
                    attendees.setText(textBuilder.toString());
                }
                location.setText(parser.getLocation());
                note.setText(parser.getDescription());
            }

            // Cleared so that later initData calls do not overwrite the user's edits with the
            // scanned values.
            code = null;
        }
    }

    /**
     * Check summary.
     * @return Validation
     */
    private boolean checkSummary() {
        CharSequence value = summary.getText();
        // Length counts characters; 500 passes and 501 fails.
        if (Validation.isBlank(value) || value.length() > 500) {
            summary.setError(true);
            return false;
        }

        summary.setError(false);
        return true;
    }

    /**
     * Check organizer.
     * @return Validation
     */
    private boolean checkOrganizer() {
        CharSequence value = organizer.getText();
        // Empty text passes without further checks; otherwise the value fails when it is blank or
        // longer than 500 characters. For example, "" passes, "   " fails, and "Room 4" passes.
        if (!Validation.isEmpty(value) && (Validation.isBlank(value) || value.length() > 500)) {
            organizer.setError(true);
            return false;
        }

        organizer.setError(false);
        return true;
    }

    /**
     * Check attendees.
     * @return Validation
     */
    private boolean checkAttendees() {
        CharSequence value = attendees.getText();
        // Newline separators count toward the 500-character limit, since the whole multi-line text
        // is measured.
        if (!Validation.isEmpty(value) && (Validation.isBlank(value) || value.length() > 500)) {
            attendees.setError(true);
            return false;
        }

        attendees.setError(false);
        return true;
    }

    /**
     * Check location.
     * @return Validation
     */
    private boolean checkLocation() {
        CharSequence value = location.getText();
        if (!Validation.isEmpty(value) && (Validation.isBlank(value) || value.length() > 500)) {
            location.setError(true);
            return false;
        }

        location.setError(false);
        return true;
    }

    /**
     * Check note.
     * @return Validation
     */
    private boolean checkNote() {
        CharSequence value = note.getText();
        if (!Validation.isEmpty(value) && (Validation.isBlank(value) || value.length() > 500)) {
            note.setError(true);
            return false;
        }

        note.setError(false);
        return true;
    }

    @Override
    public void reset() {
        // Only the five text fields are cleared; startDate, endDate and their button labels keep
        // their values.
        if (isAdded()) {
            summary.setText("");
            organizer.setText("");
            attendees.setText("");
            location.setText("");
            note.setText("");
        }
    }

    @Override
    public void create() {
        if (isAdded()) {
            // Every check runs without short-circuiting, so each field's error mark updates on one
            // tap. For example, if the summary fails and the others pass, value stays false and
            // only the summary is marked.
            boolean value = checkSummary();
            value = !checkOrganizer() ? false : value;
            value = !checkAttendees() ? false : value;
            value = !checkLocation() ? false : value;
            value = !checkNote() ? false : value;

            if (value) {
                StringBuilder textBuilder = new StringBuilder();
                // The output has one line per property: BEGIN:VEVENT, SUMMARY, DTSTART, DTEND,
                // then the optional lines, then END:VEVENT.
                textBuilder.append("BEGIN:VEVENT\n");
                textBuilder.append("SUMMARY:").append(summary.getText()).append("\n");
                // Dates are written with convertToYearToSecond, a different converter from the one
                // used for the minute-level labels.
                textBuilder.append("DTSTART:").append(DataConvert.convertToYearToSecond(startDate)).append("\n");
                textBuilder.append("DTEND:").append(DataConvert.convertToYearToSecond(endDate));

                CharSequence organizerText = organizer.getText();
                // Optional properties are written only when non-blank, and each one begins with
                // its own newline so the block never ends with a stray separator.
                if (!Validation.isBlank(organizerText)) {
                    textBuilder.append("\nORGANIZER:").append(organizerText);
                }

                CharSequence attendeesText = attendees.getText();
                if (!Validation.isBlank(attendeesText)) {
                    // Each line of the attendees text becomes a separate ATTENDEE line, in order.
                    String[] members = attendeesText.toString().split("\n");
                    String member;
                    for (int i = 0, length = members.length; i < length; i++) {
                        member = members[i];
                        textBuilder.append("\nATTENDEE:").append(member);
                    }
                }

                CharSequence locationText = location.getText();
                if (!Validation.isBlank(locationText)) {
                    textBuilder.append("\nLOCATION:").append(locationText);
                }

                CharSequence noteText = note.getText();
                if (!Validation.isBlank(noteText)) {
                    textBuilder.append("\nDESCRIPTION:").append(noteText);
                }

                // The block ends without a trailing newline.
                textBuilder.append("\nEND:VEVENT");

                // Wraps the text in a ZXing Result tagged as QR_CODE and passes it to codeHandler
                // with the Create method type and no further data.
                codeHandler.showImageAtFirst(getActivity(), new Result(textBuilder.toString(), BarcodeFormat.QR_CODE),
                        DecodeMethodType.Create.name(), null);
            } else {
                // Shown when any check fails; the fields in error are already marked by the checks
                // above.
                ToastDialog.show(R.string.create_where_failed, Toast.LENGTH_SHORT);
            }
        }
    }
}
