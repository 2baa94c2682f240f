/*
 * Shows a scanned e-mail result (recipients, subject and body) and, when the operation action
 * runs, hands it to CodeResultHandler.sendEmail to compose a message. initData parses code.result,
 * hides the rows whose value is missing and numbers the icons of the visible rows from 0. It shows
 * each divider only when a visible row comes before it. CC and BCC addresses are not displayed but
 * are passed on to sendEmail.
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

import com.google.zxing.client.result.EmailAddressParsedResult;
import com.zalmetia.R;
import com.zalmetia.code.CodeResultHandler;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.model.OperatorInfo;
import com.zalmetia.model.social.SocialManager;
import com.zalmetia.validation.Validation;
import com.zalmetia.view.extend.ExtendScrollView;

/**
 * 电子邮箱
 */
public class ShowEmailFragment extends ShowFragment
{
	/**
	 * 邮箱
	 */
	private TextView email;
	
	/**
	 * 主题
	 */
	private TextView subject;
	
	/**
	 * 邮件内容
	 */
	private TextView body;
	
	/**
	 * 邮箱标签
	 */
	private TextView emailLbl;
	
    /**
     * 主题标签
     */
    private TextView subjectLbl;
    
    /**
     * 内容标签
     */
    private TextView bodyLbl;
    
    /**
     * 邮箱行
     */
    private TableRow emailRow;
    
    /**
     * 主题行
     */
    private TableRow subjectRow;
    
    /**
     * 内容行
     */
    private TableRow bodyRow;
    
    /**
     * 主题分隔符
     */
    private TableRow subjectLine;
    
    /**
     * 内容分隔符
     */
    private TableRow bodyLine;

	/**
	 * 电子邮箱信息
	 */
	private EmailAddressParsedResult parsedResult;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_show_email, container, false);
		
	    // 判断前端设置是否展示顶部Banner
        if (OperatorInfo.getInstance().getScanningSetting().IsShowBanner == 1)
        {
            // The banner container is bound only when IsShowBanner is 1.
            ad = (LinearLayout)view.findViewById(R.id.fragment_email_ad);
        }
        
		expressAd = (LinearLayout)view.findViewById(R.id.fragment_email_express_ad);
		scroll = (ExtendScrollView)view.findViewById(R.id.fragment_email_scroll);
		email = (TextView)view.findViewById(R.id.fragment_email);
		subject = (TextView)view.findViewById(R.id.fragment_email_subject);
		body = (TextView)view.findViewById(R.id.fragment_email_body);
		
        emailLbl = (TextView)view.findViewById(R.id.fragment_email_lbl);
        subjectLbl = (TextView)view.findViewById(R.id.fragment_email_subject_lbl);
        bodyLbl = (TextView)view.findViewById(R.id.fragment_email_body_lbl);
        
        emailRow = (TableRow)view.findViewById(R.id.fragment_email_row);
        subjectRow = (TableRow)view.findViewById(R.id.fragment_email_subject_row);
        bodyRow = (TableRow)view.findViewById(R.id.fragment_email_body_row);
        
        subjectLine = (TableRow)view.findViewById(R.id.fragment_email_subject_line);
        bodyLine = (TableRow)view.findViewById(R.id.fragment_email_body_line);
		
		return view;
	}

	@Override
	protected SocialManager getSocialManager()
	{
        return null;
	}

	@Override
	protected void initData()
	{
		parsedResult = (EmailAddressParsedResult)EmailAddressParsedResult.parseResult(code.result);
		
		// hiddenSubject stays true while no visible row comes before the subject, so the subject's
		// divider would come first and is hidden; showing the recipients clears it.
		boolean hiddenSubject = true;
		int rowIndex = 0;
		
		if (parsedResult.getTos() == null || parsedResult.getTos().length == 0)
		{
			emailRow.setVisibility(View.GONE);
		}
		else
		{
			emailRow.setVisibility(View.VISIBLE);
			
			StringBuilder builder = new StringBuilder(parsedResult.getTos()[0]);
			for (int i = 1; i < parsedResult.getTos().length; i++)
			{
				builder.append("；").append(parsedResult.getTos()[i]);
			}
			
			hiddenSubject = false;
			email.setText(builder.toString());
			Drawable drawable = ResourcesCompat.getDrawable(getResources(), ConfigManager.getListIcon(rowIndex), null);
			emailLbl.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			rowIndex++;
		}
		
		// hiddenBody starts from hiddenSubject and is cleared when the subject is shown, so the
		// body divider appears if the recipients or the subject are visible. With only a body
		// there is no divider; with recipients and a body there is one.
		boolean hiddenBody = hiddenSubject;
		if (Validation.isBlank(parsedResult.getSubject()))
		{
			subjectRow.setVisibility(View.GONE);
			subjectLine.setVisibility(View.GONE);
		}
		else
		{
			subjectRow.setVisibility(View.VISIBLE);
			subjectLine.setVisibility(hiddenSubject ? View.GONE : View.VISIBLE);
			
			hiddenBody = false;
			subject.setText(parsedResult.getSubject());
			Drawable drawable = ResourcesCompat.getDrawable(getResources(), ConfigManager.getListIcon(rowIndex), null);
			subjectLbl.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			rowIndex++;
		}
		
		if (Validation.isBlank(parsedResult.getBody()))
		{
			bodyRow.setVisibility(View.GONE);
			bodyLine.setVisibility(View.GONE);
		}
		else
		{
			bodyRow.setVisibility(View.VISIBLE);
			bodyLine.setVisibility(hiddenBody ? View.GONE : View.VISIBLE);
			body.setText(parsedResult.getBody());
			Drawable drawable = ResourcesCompat.getDrawable(getResources(), ConfigManager.getListIcon(rowIndex), null);
			// The body is the last row, so the icon index is not advanced after it.
			bodyLbl.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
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
        
        CodeResultHandler handler = new CodeResultHandler(getActivity());
        // The full address arrays, including the CC and BCC lists that are not displayed, go to
        // the handler together with the subject and body.
        handler.sendEmail(parsedResult.getTos(), parsedResult.getCCs(), parsedResult.getBCCs(), parsedResult.getSubject(), parsedResult.getBody());
    }

}
