/*
 * Shows a scanned calendar code: onCreate reads a Code from the launching Intent, parses its
 * result with ZXing into a CalendarParsedResult, fills the text views and starts a background
 * render of the code image into the shared field img. The buttons reuse code, result and img. Save
 * builds a calendar insert Intent, edit and create pass the code bundle to other activities, and
 * share sends img or renders it first behind a progress overlay. A local broadcast receiver
 * reapplies the skin colours when the skin action arrives. It is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.zalmetia;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.google.zxing.client.result.CalendarParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.zalmetia.ad.AdBorderType;
import com.zalmetia.ad.AdManager;
import com.zalmetia.code.Code;
import com.zalmetia.code.handler.CodeHandler;
import com.zalmetia.code.share.ShareCode;
import com.zalmetia.code.share.ShareType;
import com.zalmetia.config.Config;
import com.zalmetia.skin.Skin;
import com.zalmetia.skin.SkinDataBase;
import com.zalmetia.statusbar.StatusBarCompat;
import com.zalmetia.view.extend.ToastDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ShowCalendarActivity extends Activity
{
	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 ms, used as the length of an all-day event that has no end
	 * date.
	 */
	private static final long ONE_DAY_MILLISECONDS = 24 * 60 * 60 * 1000;
	private AnimationDrawable animationDrawable;
	private LinearLayout progress; 
	/**
	 * Parsed once in onCreate and left null when no usable code arrived, which the save handler
	 * checks before reading it.
	 */
	private CalendarParsedResult result;
	private TextView title,geo,note
	,content,start,end,organizer,attendees;
	private Button back,create;
	private LinearLayout operation,recommended,edit,share;
	private TextView operation_txt;
	private AdManager adManager;
	private RelativeLayout head;
	private LinearLayout foot;
	private ViewGroup ad;
	/**
	 * Filled from the launching Intent in onCreate; each button handler checks it for null before
	 * using it.
	 */
	private Code code = null;
	private CodeHandler codeHandler = new CodeHandler();
	private SkinDataBase skinData = new SkinDataBase();
	private IntentFilter filter;
	private SkinReceive skinReceive;
	/**
	 * Written on worker threads by both background tasks and read on the UI thread by drawImage;
	 * null means not rendered yet or rendering failed.
	 */
	private Bitmap img = null;
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_calendar);
		
		/**
		 * 广告任务初始化
		 */
		head = (RelativeLayout)findViewById(R.id.head);
		foot = (LinearLayout)findViewById(R.id.foot);
		ad = (ViewGroup)findViewById(R.id.ad);
		// The ad is loaded into the bottom container as soon as the layout is inflated, before the
		// views are filled.
		adManager = new AdManager(ShowCalendarActivity.this);
		adManager.loadAd(ad,AdBorderType.bottom);
		/**
		 * 控件初始化
		 */
		progress = (LinearLayout)findViewById(R.id.progress_container);
		animationDrawable = (AnimationDrawable)((ImageView)findViewById(R.id.progress)).getBackground();
		title = (TextView)findViewById(R.id.title);
		title.setText(getString(R.string.calendar));
		organizer = (TextView)findViewById(R.id.organizer);
		start = (TextView)findViewById(R.id.start_calendar);
		end = (TextView)findViewById(R.id.end_calendar);
		content = (TextView)findViewById(R.id.content);
		attendees = (TextView)findViewById(R.id.attendees);
		geo = (TextView)findViewById(R.id.geo);
		note = (TextView)findViewById(R.id.note);
		back = (Button)findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				finish();
			}
		});
		create = (Button)findViewById(R.id.create);
		create.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Opens ImageActivity with the same code bundle that the edit button sends.
				if(code != null)
				{
					Intent in = new Intent(ShowCalendarActivity.this, ImageActivity.class);
					in.putExtras(codeHandler.getCodeBundle(code));
					startActivity(in);
				}
				else
				{
					ToastDialog.show(ShowCalendarActivity.this, getString(R.string.code_null), Toast.LENGTH_SHORT);
				}
			}
		});
		operation = (LinearLayout)findViewById(R.id.operation);
		operation_txt = (TextView)findViewById(R.id.operation_txt);
		operation_txt.setText(getString(R.string.save));
		operation_txt.setCompoundDrawablesWithIntrinsicBounds(
				getResources().getDrawable(R.drawable.title_save_style), null, null, null);
		edit = (LinearLayout)findViewById(R.id.edit);
		edit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				if(code != null)
				{
					Intent result = new Intent(ShowCalendarActivity.this, CreateActivity.class);
					result.putExtras(codeHandler.getCodeBundle(code));
					startActivity(result);
				}
				else
				{
					ToastDialog.show(ShowCalendarActivity.this, getString(R.string.code_null), Toast.LENGTH_SHORT);
				}
			}
		});
		share = (LinearLayout)findViewById(R.id.share);
		share.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// drawImage either shares right away or renders the image first, depending on
				// whether img is ready.
				drawImage();
			}
		});
		recommended = (LinearLayout)findViewById(R.id.recommended);
		recommended.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				adManager.loadApp();
			}
		});
		operation.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				try
				{
					if(result != null)
					{
						// The organizer is appended to the description on its own line. For
						// example, description "A" and organizer "B" give "A\nB", and a null
						// description gives just "B".
						String description = result.getDescription();
						String _organizer = result.getOrganizer();
						if (_organizer != null)
						{
							if (description == null)
							{
								description = _organizer;
							}
							else
							{
								description += '\n' + _organizer;
							}
						}
						addCalendarEvent(result.getSummary(),result.getStart(),
								result.isStartAllDay(),result.getEnd(),result.getLocation(),
								description,result.getAttendees()); 
					}
					else
					{
						ToastDialog.show(ShowCalendarActivity.this, getString(R.string.code_null), Toast.LENGTH_SHORT);
					}
				}
				catch (ActivityNotFoundException ignored)
				{
					ToastDialog.show(ShowCalendarActivity.this, getResources().getString(R.string.calendarnotfound), Toast.LENGTH_SHORT);
				}
			}
		});
		Intent intent = getIntent();
		// The code may be null or carry no result; then the detail views keep their layout
		// defaults and only a toast is shown.
		code = codeHandler.getCodeIntent(intent);
		if(code != null && code.getResult() != null)
		{
			// The cast requires ResultParser to yield a calendar result for this code's Result.
			result = (CalendarParsedResult)ResultParser.parseResult(code.getResult());
			setCalendar(result);
			// Rendering starts early so that a later share can often use img without waiting.
			loadImage();
		}
		else
		{
			ToastDialog.show(ShowCalendarActivity.this, getString(R.string.code_null), Toast.LENGTH_SHORT);
		}
		skinReceive = new SkinReceive();
		filter = new IntentFilter();
		filter.addAction("com.zalmetia.skin_action");
		// Registered here and unregistered in onDestroy; initSkin runs right after, so the current
		// skin applies before any broadcast arrives.
		LocalBroadcastManager.getInstance(this).registerReceiver(skinReceive, filter);
		initSkin();
	}
	LoadImageTask loadImageTask;
	/**
	 * Paints the head and foot with the selected skin's background, and the status bar too, but
	 * only when Config.getStatus is true.
	 */
	public void initSkin()
	{
		Skin select = Config.getSelectedSkin(skinData, this);
		head.setBackgroundColor(select.getBg());
		foot.setBackgroundColor(select.getBg());
		if(Config.getStatus(this))
		{
			StatusBarCompat.setStatusBarColor(this, select.getBg());
		}
	}
	private void loadImage()
	{
		// Cancels any earlier render before starting a new one, so only the latest task is tracked
		// in loadImageTask.
		if(loadImageTask != null) 
		{
			loadImageTask.cancel(true);
		}
		loadImageTask = new LoadImageTask();
		loadImageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	class LoadImageTask extends AsyncTask<Void, Integer, Integer> 
	{
		@Override
		protected Integer doInBackground(Void... params)
		{
			try
			{
				// Renders the code at size 400 with white, black and black colours, padding from
				// R.dimen.lpadding and error correction level M. Any exception leaves img null, so
				// share falls back to ImageTask.
				img = codeHandler.createCodeImage(code, 400, Color.WHITE , 
						Color.BLACK, Color.BLACK, null, 
						getResources().getDimensionPixelSize(R.dimen.lpadding), ErrorCorrectionLevel.M);
			}
			catch (Exception e)
			{
				img = null;
			}
			// The returned value is a constant; neither onPostExecute reads it.
			return 1;
		}
		@Override
		protected void onPostExecute(Integer result)
		{
			// Nothing more is done here; drawImage reads img later.
			super.onPostExecute(result);
		}
	}
	private void showProgress()
	{
		progress.setVisibility(View.VISIBLE);
		animationDrawable.start();
	}
	private void hideProgress()
	{
		progress.setVisibility(View.GONE);
		animationDrawable.stop();
	}
	/**
	 * If img is ready it is shared at once; otherwise the progress overlay shows and ImageTask
	 * renders and then shares in onPostExecute. Any other exception shows the share_fail toast.
	 */
	private void drawImage()
	{
		try
		{
			if(code != null)
			{
				if(img != null)
				{
					ShareCode shareCode = new ShareCode();
					try
					{
						shareCode.shareCode(ShowCalendarActivity.this, 
								code, img, ShareType.All);
					}
					catch (WriterException e)
					{
						e.printStackTrace();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					// Any running ImageTask is cancelled so that one share render runs at a time.
					if(imageTask != null) imageTask.cancel(true);
					showProgress();
					imageTask = new ImageTask();
					imageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
			else
			{
				ToastDialog.show(ShowCalendarActivity.this, getString(R.string.code_null), Toast.LENGTH_SHORT);
			}
		}
		catch(Exception ex)
		{
			ToastDialog.show(ShowCalendarActivity.this, getString(R.string.share_fail), Toast.LENGTH_SHORT);
		}
	}
	ImageTask imageTask;
	class ImageTask extends AsyncTask<Void, Integer, Integer> 
	{
		@Override
		protected Integer doInBackground(Void... params)
		{
			try
			{
				img = codeHandler.createCodeImage(code, 400, Color.WHITE , 
						Color.BLACK, Color.BLACK, null, 
						getResources().getDimensionPixelSize(R.dimen.lpadding), ErrorCorrectionLevel.M);
			}
			catch (Exception e)
			{
				img = null;
			}
			return 1;
		}
		@Override
		protected void onPostExecute(Integer result)
		{
			// Runs on the UI thread after rendering and shares whatever img now holds.
			ShareCode shareCode = new ShareCode();
			try
			{
				shareCode.shareCode(ShowCalendarActivity.this, 
						code, img, ShareType.All);
			}
			catch (WriterException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			// Hides the overlay that drawImage showed before starting this task.
			hideProgress();
			super.onPostExecute(result);
		}
	}
	@Override
	protected void onDestroy()
	{
		// Stops app loading, cancels a pending share render and unregisters the skin receiver
		// before the activity goes away.
		adManager.cancelApp();
		if(imageTask!=null)
		{
			imageTask.cancel(true);
			imageTask = null;
		}
		LocalBroadcastManager.getInstance(this).unregisterReceiver(skinReceive);
		super.onDestroy();
	}
	/**
	 * Builds an ACTION_INSERT Intent on CalendarContract.Events.CONTENT_URI carrying begin and end
	 * times, all-day flag, title, location, description and attendee emails.
	 */
	private void addCalendarEvent(String summary, 
			Date start, boolean allDay, Date end,
			String location,String description, 
			String[] attendees)
	{
		Intent intent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI);
		long startMilliseconds = start.getTime();
		intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startMilliseconds);
		if (allDay)
		{
			intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, true);
		}
		long endMilliseconds = 0L;
		// With no end date, an all-day event lasts one day and a timed event has zero length. For
		// example, start 1,000 ms all-day gives end 86,401,000 ms, and timed gives end 1,000 ms.
		if (end == null)
		{
			if (allDay)
			{
				endMilliseconds = startMilliseconds + ONE_DAY_MILLISECONDS;
			}
			else
			{
				endMilliseconds = startMilliseconds;
			}
		}
		else
		{
			endMilliseconds = end.getTime();
		}
		intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME,endMilliseconds);
		intent.putExtra(CalendarContract.Events.TITLE,summary);
		intent.putExtra(CalendarContract.Events.EVENT_LOCATION,location);
		intent.putExtra(CalendarContract.Events.DESCRIPTION,description);
		// Attendees go in as the EXTRA_EMAIL array only when the code lists any.
		if (attendees != null)
		{
			intent.putExtra(Intent.EXTRA_EMAIL,attendees);
		}
		if (intent != null)
		{
			try
			{
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				startActivity(intent);
			}
			catch(ActivityNotFoundException in)
			{
				try
				{
					// When no app handles the insert action, the same extras are retried with
					// ACTION_EDIT; if that also fails, the calendar_fail toast is shown.
					intent.setAction(Intent.ACTION_EDIT);
					if (intent != null)
					{
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
						startActivity(intent);
					}
				}
				catch(Exception ex)
				{
					ToastDialog.show(ShowCalendarActivity.this, getString(R.string.calendar_fail), Toast.LENGTH_SHORT);
				}
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Hands the result to the social-share SSO handler for this request code, so a login
		// started by sharing can finish; other request codes get no handler and are ignored.
		UMSocialService mController =  UMServiceFactory.getUMSocialService(Config.share);
		UMSsoHandler ssoHandler = mController.getConfig()
				.getSsoHandler(requestCode);
		if (ssoHandler != null)
		{
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	private void setCalendar(CalendarParsedResult result)
	{
		if(result != null)
		{
			// Only the date is shown, as "yyyy-MM-dd" in the default time zone, so the time of day
			// is dropped.
			DateFormat f = new SimpleDateFormat("yyyy-MM-dd");
			if(result.getStart() != null)
			{
				start.setText(f.format(result.getStart()));
			}
			if(result.getEnd() != null)
			{
				end.setText(f.format(result.getEnd()));
			}
			// Null or empty fields are skipped, leaving the view's layout text in place.
			if(result.getSummary() != null && result.getSummary().length() > 0)
			{
				content.setText(result.getSummary());
			}
			if(result.getDescription() != null && result.getDescription().length() > 0)
			{
				note.setText(result.getDescription());
			}
			if(result.getOrganizer() != null && result.getOrganizer().length() > 0)
			{
				organizer.setText(result.getOrganizer());
			}
			if(result.getAttendees() != null && result.getAttendees().length > 0)
			{
				// Attendees are joined with newlines. For example, ["A", "B", "C"] becomes
				// "A\nB\nC".
				String _attendees = result.getAttendees()[0];
				for(int i=1;i<result.getAttendees().length;i++)
				{
					_attendees += "\n" + result.getAttendees()[i];
				}
				attendees.setText(_attendees);
			}
			if(result.getLocation() != null && result.getLocation().length() > 0)
			{
				geo.setText(result.getLocation());
			}
		}
	}
	class SkinReceive extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Checks for the same action string registered in onCreate before repainting.
			if (intent != null) 
			{
				if(intent.getAction() != null 
						&& intent.getAction().equals("com.zalmetia.skin_action")) 
				{
					initSkin();
				}
			}
		}
	}
public void onResume() 
	{
		super.onResume();
	try
	{
		// Analytics page tracking; any exception is swallowed so a tracking failure cannot stop
		// the resume.
		MobclickAgent.onPageStart(getLocalClassName()); 
		MobclickAgent.onResume(this);
	}
	catch (Exception e) 
	{
	}
		
	}
	public void onPause() 
	{
		try
		{
			// The page end is recorded before super.onPause, and errors are swallowed as in
			// onResume.
			MobclickAgent.onPageEnd(getLocalClassName()); 
			MobclickAgent.onPause(this);
		}
		catch (Exception e) 
		{
		}
		super.onPause();
	}
}
