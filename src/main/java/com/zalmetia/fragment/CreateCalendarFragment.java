/*
 * Builds a calendar-event QR code from a form with a start and end date and five text fields:
 * summary, note, attendees, organizer and location. onCreateView binds the views, wires a
 * date-picker dialog to each date button and a length check to each text field, then sets the
 * inherited isPrepare flag and calls init. init fills the form from the inherited code when one is
 * present. create re-runs every check, joins the values into VEVENT text and parses it with
 * ZXing's ResultParser. It saves the result when the config allows, then opens ImageActivity with
 * the code's bundle; reset clears the text fields but keeps both dates.
 */
package com.zalmetia.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.result.CalendarParsedResult;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.zalmetia.ImageActivity;
import com.zalmetia.R;
import com.zalmetia.code.Code;
import com.zalmetia.code.handler.CodeHandler;
import com.zalmetia.config.Config;
import com.zalmetia.database.CodeDataBase;
import com.zalmetia.view.extend.ToastDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CreateCalendarFragment extends CreateFragment {
	
	/**
	 * Start button whose label shows startDate as yyyy-MM-dd; startDate begins as the moment the
	 * fragment instance was created, so the label starts at that day until a date is picked or
	 * init overwrites it.
	 */
	private Button calendar_start;
	private Date startDate = new Date();
	private Button calendar_end;
	private Date endDate = new Date();
	/**
	 * dateFormat is used only for button labels, while compactDateFormat writes the DTSTART and
	 * DTEND values as eight digits with no separators and no time-of-day part.
	 */
	DateFormat dateFormat = new java.text.SimpleDateFormat("yyyy-MM-dd");
	DateFormat compactDateFormat = new SimpleDateFormat("yyyyMMdd");
	
	/**
	 * Each *_alt label beside a field is the validation indicator: its check method paints it red
	 * when the field fails and back to the black_text colour when it passes.
	 */
	private TextView calendar_content_alt;
	private EditText calendar_content;
	
	private TextView calendar_note_alt;
	private EditText calendar_note;
	
	private TextView calendar_attendees_alt;
	private EditText calendar_attendees;
	
	private TextView calendar_organizer_alt;
	private EditText calendar_organizer;
	
	private TextView calendar_geo_alt;
	private EditText calendar_geo;
	
	/**
	 * Turns a Code into the Bundle of extras that ImageActivity receives in create.
	 */
	private CodeHandler codeHandler = new CodeHandler();
	
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.create_calendar, container, false);
		
		calendar_start = (Button)rootView.findViewById(R.id.calendar_start);
		calendar_start.setText(dateFormat.format(startDate));
		calendar_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Skips building the dialog while the activity is finishing, since a dialog cannot
				// be shown on a window that is going away.
				if (!getActivity().isFinishing()) {
					LayoutInflater factory = getActivity().getLayoutInflater();
			        View myView = factory.inflate(R.layout.time_dialog, null);
			        
			        final AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
					// The dialog is shown before its window content is replaced, so that the
					// custom time_dialog layout supplied through setContentView takes the place of
					// the dialog's default content.
					alert.show();
					
					Window window = alert.getWindow();
			        window.setContentView(myView);
			        
			        // The picker edits a copy of startDate, so pressing cancel or dismissing the
			        // dialog leaves startDate and the button label unchanged; only the sure button
			        // commits the copy.
			        final Date date = new Date(startDate.getTime());
			        
			        DatePicker timePicker = (DatePicker)window.findViewById(R.id.time);
			        
			        // java.util.Date counts years from 1900, hence the +1900 here and the -1900 in
			        // the listener; its month is already zero-based, as DatePicker expects, so
			        // month and day pass through unchanged.
			        timePicker.init(startDate.getYear() + 1900, startDate.getMonth(), startDate.getDate(), new DatePicker.OnDateChangedListener() {
						@Override
						public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
							// Only year, month and day of the copy are rewritten, so it keeps the
							// hour and minute it inherited from startDate.
							date.setYear(year - 1900);
							date.setMonth(monthOfYear);
							date.setDate(dayOfMonth);
						}
					});

			        Button sure = (Button)window.findViewById(R.id.sure);
			        sure.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Assigns the copy itself; each time the dialog opens it takes a fresh
							// copy, so this instance is not changed again afterwards.
							startDate = date;
							calendar_start.setText(dateFormat.format(startDate));
							alert.dismiss();
						}
					});
			        
			        Button cancel = (Button)window.findViewById(R.id.cancel);
			        cancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							alert.dismiss();
						}
					});
				}
			}
		});
		
		calendar_end = (Button)rootView.findViewById(R.id.calendar_end);
		calendar_end.setText(dateFormat.format(endDate));
		calendar_end.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!getActivity().isFinishing()) {
					LayoutInflater factory = getActivity().getLayoutInflater();
			        View myView = factory.inflate(R.layout.time_dialog, null);
			        
			        final AlertDialog alert = new AlertDialog.Builder(getActivity()).create();
					alert.show();
					
					Window window = alert.getWindow();
			        window.setContentView(myView);
			        
			        // Same dialog flow as the start button, applied to endDate and the end button.
			        final Date date = new Date(endDate.getTime());
			        
			        DatePicker timePicker = (DatePicker)window.findViewById(R.id.time);
			        
			        timePicker.init(endDate.getYear() + 1900, endDate.getMonth(), endDate.getDate(), new DatePicker.OnDateChangedListener() {
						@Override
						public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
							date.setYear(year - 1900);
							date.setMonth(monthOfYear);
							date.setDate(dayOfMonth);
						}
					});

			        Button sure = (Button)window.findViewById(R.id.sure);
			        sure.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							endDate = date;
							calendar_end.setText(dateFormat.format(endDate));
							alert.dismiss();
						}
					});
			        
			        Button cancel = (Button)window.findViewById(R.id.cancel);
			        cancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							alert.dismiss();
						}
					});
				}
			}
		});
		
		calendar_content_alt = (TextView) rootView.findViewById(R.id.calendar_content_alt);
		
		calendar_content = (EditText) rootView.findViewById(R.id.calendar_content);
		// The check runs both when focus changes and on every text change, so the label colour
		// follows the text as it is typed, not only when create runs.
		calendar_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				checkContent();
			}
		});
		calendar_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				checkContent();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		calendar_note_alt = (TextView) rootView.findViewById(R.id.calendar_note_alt);
		
		calendar_note = (EditText) rootView.findViewById(R.id.calendar_note);
		calendar_note.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				checkNote();
			}
		});
		calendar_note.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				checkNote();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		calendar_attendees_alt = (TextView) rootView.findViewById(R.id.calendar_attendees_alt);
		
		calendar_attendees = (EditText) rootView.findViewById(R.id.calendar_attendees);
		calendar_attendees.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				checkAttendees();
			}
		});
		calendar_attendees.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				checkAttendees();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		calendar_organizer_alt = (TextView) rootView.findViewById(R.id.calendar_organizer_alt);
		
		calendar_organizer = (EditText) rootView.findViewById(R.id.calendar_organizer);
		calendar_organizer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				checkOrganizer();
			}
		});
		calendar_organizer.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				checkOrganizer();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		calendar_geo_alt = (TextView) rootView.findViewById(R.id.calendar_geo_alt);
		
		calendar_geo = (EditText) rootView.findViewById(R.id.calendar_geo);
		calendar_geo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				checkGeo();
			}
		});
		calendar_geo.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				checkGeo();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		// isPrepare tells reset, create and init that the views are bound; each of them does
		// nothing until this flag is set. init must come after it because it writes into these
		// views.
		isPrepare = true;
		init();
		
		return rootView;
	}
	
	// 检查内容字段
	private boolean checkContent() {
		boolean flag = true;
		// Summary is the only required field: it fails when it is empty or longer than 500
		// characters. For example, 0 characters fails, 1 passes, and 501 fails.
		if(calendar_content.getText() == null || calendar_content.getText().length() <= 0 || calendar_content.getText().length() > 500) {
			calendar_content_alt.setTextColor(Color.RED);
			flag = false;
		} else {
			calendar_content_alt.setTextColor(getResources().getColor(R.color.black_text));
		}
		return flag;
	}
	
	// 检查备注字段
	private boolean checkNote() {
		boolean flag = true;
		// Note is optional; it fails only past 500 characters, so an empty note passes.
		if(calendar_note.getText() != null && calendar_note.getText().length() > 500) {
			calendar_note_alt.setTextColor(Color.RED);
			flag = false;
		} else {
			calendar_note_alt.setTextColor(getResources().getColor(R.color.black_text));
		}
		return flag;
	}
	
	// 检查参与者字段
	private boolean checkAttendees() {
		boolean flag = true;
		// The 100-character limit counts the whole text, including the newlines that separate
		// several attendees.
		if(calendar_attendees.getText() != null && calendar_attendees.getText().length() > 100) {
			calendar_attendees_alt.setTextColor(Color.RED);
			flag = false;
		} else {
			calendar_attendees_alt.setTextColor(getResources().getColor(R.color.black_text));
		}
		return flag;
	}
	
	// 检查组织者字段
	private boolean checkOrganizer() {
		boolean flag = true;
		// Organizer is optional and may hold at most 50 characters.
		if(calendar_organizer.getText() != null && calendar_organizer.getText().length() > 50) {
			calendar_organizer_alt.setTextColor(Color.RED);
			flag = false;
		} else {
			calendar_organizer_alt.setTextColor(getResources().getColor(R.color.black_text));
		}
		return flag;
	}
	
	// 检查地点字段
	private boolean checkGeo() {
		boolean flag = true;
		// Location is optional and may hold at most 100 characters.
		if(calendar_geo.getText() != null && calendar_geo.getText().length() > 100) {
			calendar_geo_alt.setTextColor(Color.RED);
			flag = false;
		} else {
			calendar_geo_alt.setTextColor(getResources().getColor(R.color.black_text));
		}
		return flag;
	}

	@Override
	public void reset() {
		// Only the five text fields are cleared; startDate, endDate and their button labels keep
		// their current values.
		if(isPrepare) {
			calendar_content.setText("");
			calendar_note.setText("");
			calendar_organizer.setText("");
			calendar_attendees.setText("");
			calendar_geo.setText("");
		}
	}
	
	// 生成二维码
	@Override
	public void create() {
		if(isPrepare) {
			boolean flag = true;
			try {
				// Each check is called separately instead of being chained with &&, so every
				// failing field has its label turned red in the same pass.
				if(!checkContent()) {
					flag = false;
				}
				if(!checkNote()) {
					flag = false;
				}
				if(!checkGeo()) {
					flag = false;
				}
				if(!checkAttendees()) {
					flag = false;
				}
				if(!checkOrganizer()) {
					flag = false;
				}
				if(!flag) {
					ToastDialog.show(getActivity(), getResources().getString(R.string.create_where_fail), Toast.LENGTH_SHORT);
				} else {
					BarcodeFormat type = BarcodeFormat.QR_CODE;
					// 待生成的文字内容
	                String str = "BEGIN:VEVENT\nSUMMARY:"+ calendar_content.getText().toString()+ "\nDTSTART:" + compactDateFormat.format(startDate) + "\nDTEND:" + compactDateFormat.format(endDate);
	                if (calendar_attendees.getText() != null && calendar_attendees.getText().length() > 0) {
	                	// Several attendees separated by newlines, as init() writes them, each
	                	// get their own ATTENDEE: line.
	                	str += "\nATTENDEE:" + calendar_attendees.getText().toString().replace("\n", "\nATTENDEE:");
	                }
	                if (calendar_organizer.getText() != null && calendar_organizer.getText().length() > 0) {
	                	// The Editable is concatenated directly, which relies on its toString, the
	                	// same text the other fields pass explicitly.
	                	str += "\nORGANIZER:" + calendar_organizer.getText();
	                }
	                if (calendar_geo.getText() != null && calendar_geo.getText().length() > 0) {
	                	str += "\nLOCATION:" + calendar_geo.getText().toString();
	                }
	                if (calendar_note.getText() != null && calendar_note.getText().length() > 0) {
	                	str += "\nDESCRIPTION:" + calendar_note.getText().toString();
	                }
					// The closing END:VEVENT line is appended last, after all optional lines, so
					// it always ends the event text.
					str += "\nEND:VEVENT";
					if(str != null && str.length() > 0 && type != null) {
				        // The Result carries only the text and the QR_CODE format, with no raw
				        // bytes or result points; ResultParser chooses a parsed type from the text
				        // alone, so a VEVENT string is read as a calendar event.
				        Result result = new Result(str, null, null, type);
				        ParsedResult parsedResult = ResultParser.parseResult(result);
				        if (parsedResult != null) {
				        	// The stored type is the parsed result's type name, "create" marks the
				        	// code as made here rather than scanned, and the timestamp is the
				        	// moment of creation.
				        	Code code = new Code(result, parsedResult.getType().toString(), "create", new Date());
							CodeDataBase codedb = new CodeDataBase();
				        	if(Config.getSaveCreate(getActivity())) {
								// The record is stored only when saving created codes is enabled
								// in Config; the id returned by addCode is then set on the code
								// before it goes into the bundle, otherwise the id is never set
								// here.
								code.setId(codedb.addCode(getActivity(), code));
							}
				        	Intent intent = new Intent(getActivity(), ImageActivity.class);
							intent.putExtras(codeHandler.getCodeBundle(code));
				            startActivity(intent);
				        } else {
				        	ToastDialog.show(getActivity(), getResources().getString(R.string.create_fail), Toast.LENGTH_SHORT);
				        }
					} else {
						ToastDialog.show(getActivity(), getResources().getString(R.string.create_where_fail), Toast.LENGTH_SHORT);
					}
				}
			} catch (Exception e) {
				ToastDialog.show(getActivity(), getResources().getString(R.string.create_fail), Toast.LENGTH_SHORT);
			}
		}
	}

	@Override
	protected void init() {
		// code comes from the parent class; when it is set, the form is prefilled from it, and
		// when it is null the defaults from onCreateView remain.
		if(isPrepare && code != null) {
			// The cast requires the stored code to parse as a calendar event; any other parsed
			// type would throw ClassCastException at this line.
			CalendarParsedResult calendarResult = (CalendarParsedResult)ResultParser.parseResult(code.getResult());
			if(calendarResult != null) {
				if (calendarResult.getStart() != null) {
					// Each date updates both its label and its field, so a later create writes the
					// loaded dates rather than the creation-time defaults.
					calendar_start.setText(dateFormat.format(calendarResult.getStart()));
					startDate = calendarResult.getStart();
				}
				if (calendarResult.getEnd() != null) {
					calendar_end.setText(dateFormat.format(calendarResult.getEnd()));
					endDate = calendarResult.getEnd();
				}
				if (calendarResult.getSummary() != null && calendarResult.getSummary().length() > 0) {
					calendar_content.setText(calendarResult.getSummary());
				}
				if (calendarResult.getDescription() != null && calendarResult.getDescription().length() > 0) {
					calendar_note.setText(calendarResult.getDescription());
				}
				if (calendarResult.getOrganizer() != null && calendarResult.getOrganizer().length() > 0) {
					calendar_organizer.setText(calendarResult.getOrganizer());
				}
				if (calendarResult.getAttendees() != null && calendarResult.getAttendees().length > 0) {
					// Attendees are joined with newlines, which create later turns back into one
					// ATTENDEE line each. For example, ["a","b"] becomes "a\nb" here and then
					// "ATTENDEE:a\nATTENDEE:b" in the event text.
					String contacts = calendarResult.getAttendees()[0];
					for(int i = 1; i < calendarResult.getAttendees().length; i++){
						contacts += "\n" + calendarResult.getAttendees()[i];
					}
					calendar_attendees.setText(contacts);
				}
				if (calendarResult.getLocation() != null && calendarResult.getLocation().length() > 0) {
					calendar_geo.setText(calendarResult.getLocation());
				}
			}
		}
	}
	
}
