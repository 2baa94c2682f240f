/*
 * Uses regular expressions to pull a domain, page title and meta description from text, and opens
 * links in the app's own web activity. The extractors return an empty string when nothing matches
 * and join multiple matches without a separator.
 */
package com.zalmetia.code.handler;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.zalmetia.R;
import com.zalmetia.view.extend.ToastDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlHandler {

	public String getDomainName(String url) {
		String domain = "";
		
		Pattern patternDomain = Pattern.compile("(?<=[://])([\\w-]+\\.)+[\\w-]+/?", Pattern.CASE_INSENSITIVE);
		Matcher matcherDomain = patternDomain.matcher(url);

		if(matcherDomain.find()){
			domain = matcherDomain.group(0).replace("/", "");
		}
		
		return domain;
	}
	
	public String getTitle(String web_page) {
		String title = "";
		
		Pattern patternTitle = Pattern.compile("<title>([^<>]*?)</title>", Pattern.CASE_INSENSITIVE);
		Matcher matcherTitle = patternTitle.matcher(web_page);
		while(matcherTitle.find()) {
			title += matcherTitle.group(1);
		}
		
		return title;
	}
	
	public String getDescription(String url_page) {
		String description = "";
		
		// Matches whole meta tags whose name is description, in either quote style. The inner
		// pattern then takes each content value, which may come before or after name.
		Pattern patternDesc = Pattern.compile("<meta[^<>]*name[\\s]*=[\\s]*[\"']description[\"'][^<>]*?>", Pattern.CASE_INSENSITIVE);
		Matcher matcherDesc = patternDesc.matcher(url_page);
		while(matcherDesc.find()) {
			String resultStr = matcherDesc.group();
			Pattern patternDesc1 = Pattern.compile("content[\\s]*=[\\s]*[\"']([^<>\"']*?)[\"']", Pattern.CASE_INSENSITIVE);
			Matcher matcherDesc1 = patternDesc1.matcher(resultStr);
			while(matcherDesc1.find()) {
				description += matcherDesc1.group(1);
			}
			
		}
		
		return description;
	}
	
	public boolean openUrl(Context context, String url) {
		
		boolean result = false;
		
		try {
			
			if(url != null && url.trim().length() > 0) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW,uri);
				// The explicit component means only that activity can handle the link;
				// resolveActivity returns null when it cannot be found.
				intent.setClassName( "com.zalmetia", "com.zalmetia.WebActivity" );
				
				if (intent.resolveActivity(context.getPackageManager()) != null) {
					
					context.startActivity(intent);
					result = true;
				}
				else {
					
					ToastDialog.show(context, context.getResources().getString(R.string.url_no_app), Toast.LENGTH_SHORT);
				}
			}
			else {
				
				ToastDialog.show(context, context.getResources().getString(R.string.url_empty), Toast.LENGTH_SHORT);
			}
		}
		catch(Throwable e) {
			
			// Any exception while parsing the link or starting the activity ends here, so result
			// stays false.
			ToastDialog.show(context, context.getResources().getString(R.string.open_failed), Toast.LENGTH_SHORT);
		}
		
		return result;
	}
}
