/*
 * Builds a single line describing an advertised app: non-blank name, version and publisher joined
 * by " | ", followed by clickable function, permission and privacy labels. Each link span draws
 * underlined in the colour from setTextColor. Clicking opens the URL through UrlHandler, or, when
 * the function is given only as text, shows that text in a TextDialog.
 */
package com.zalmetia.model.ad.bidding;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.dialog.TextDialog;
import com.zalmetia.http.UrlHandler;
import com.zalmetia.validation.Validation;

public class AppInfo
{
	public String name, version, publisher, functionUrl, functionString, permissionUrl, privacyUrl;
	/**
	 * Read each time a span draws, so it applies even if set after building; until it is set it is
	 * 0, which Android treats as fully transparent.
	 */
	private int textColor;

	/**
	 * Skips blank fields and returns an empty builder when every field is blank.
	 */
	public SpannableStringBuilder getSpannableString( final Context context )
	{
		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

		// Tracks whether anything has been appended, so " | " goes only between items; for
		// example, name "X", a blank version and publisher "Y" give "X | Y".
		boolean separator = false;

		if ( !Validation.isBlank( name ) )
		{
			separator = true;
			spannableStringBuilder.append( name );
		}

		if ( !Validation.isBlank( version ) )
		{
			if ( separator ) spannableStringBuilder.append( " | " );
			separator = true;

			spannableStringBuilder.append( version );
		}

		if ( !Validation.isBlank( publisher ) )
		{
			if ( separator ) spannableStringBuilder.append( " | " );
			separator = true;

			spannableStringBuilder.append( publisher );
		}

		// A function URL takes priority over function text, so at most one function label appears.
		if ( !Validation.isBlank( functionUrl ) )
		{
			if ( separator ) spannableStringBuilder.append( " | " );
			separator = true;

			// The span covers only the label just appended, starting at the length recorded before
			// the append.
			int start = spannableStringBuilder.length();

			spannableStringBuilder.append( MainApplication.getResString( R.string.ad_function ) );

			spannableStringBuilder.setSpan( new ClickableSpan()
			{
				@Override
				public void onClick( View widget )
				{
					final UrlHandler urlHandler = new UrlHandler();
					urlHandler.openUrl( context, functionUrl, false, false, true, true, true, true, true, false, true );
				}

				@Override
				public void updateDrawState( TextPaint ds )
				{
					updateTextPaint( ds );
				}
			}, start, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE );
		}
		else if ( !Validation.isBlank( functionString ) )
		{
			if ( separator ) spannableStringBuilder.append( " | " );
			separator = true;

			int start = spannableStringBuilder.length();

			spannableStringBuilder.append( MainApplication.getResString( R.string.ad_function ) );

			spannableStringBuilder.setSpan( new ClickableSpan()
			{
				@Override
				public void onClick( View widget )
				{
					// Only an Activity can host the dialog; with any other context the click does
					// nothing.
					if ( context instanceof Activity )
					{
						final TextDialog textDialog = new TextDialog( (Activity) context, "应用功能", functionString );
						textDialog.show();
					}
				}

				@Override
				public void updateDrawState( TextPaint ds )
				{
					updateTextPaint( ds );
				}
			}, start, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE );

		}

		if ( !Validation.isBlank( permissionUrl ) )
		{
			if ( separator ) spannableStringBuilder.append( " | " );
			separator = true;

			int start = spannableStringBuilder.length();

			spannableStringBuilder.append( MainApplication.getResString( R.string.ad_permission ) );

			spannableStringBuilder.setSpan( new ClickableSpan()
			{
				@Override
				public void onClick( View widget )
				{
					final UrlHandler urlHandler = new UrlHandler();
					urlHandler.openUrl( context, permissionUrl, false, false, true, true, true, true, true, false, true );
				}

				@Override
				public void updateDrawState( TextPaint ds )
				{
					updateTextPaint( ds );
				}
			}, start, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE );
		}

		if ( !Validation.isBlank( privacyUrl ) )
		{
			// Privacy is the last item, so the separator flag no longer needs updating.
			if ( separator ) spannableStringBuilder.append( " | " );

			int start = spannableStringBuilder.length();

			spannableStringBuilder.append( MainApplication.getResString( R.string.ad_privacy ) );

			spannableStringBuilder.setSpan( new ClickableSpan()
			{
				@Override
				public void onClick( View widget )
				{
					final UrlHandler urlHandler = new UrlHandler();
					urlHandler.openUrl( context, privacyUrl, false, false, true, true, true, true, true, false, true );
				}

				@Override
				public void updateDrawState( TextPaint ds )
				{
					updateTextPaint( ds );
				}
			}, start, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE );
		}

		return spannableStringBuilder;
	}

	/**
	 * Applied to every link span, so all labels share one colour and are underlined.
	 */
	private void updateTextPaint( TextPaint ds )
	{
		ds.setColor( textColor );
		ds.setUnderlineText( true );
	}

	public void setTextColor( int textColor )
	{
		this.textColor = textColor;
	}
}
