/*
 * Supplies the title and body of the user-agreement popup to the ConcealAgreeDialog base class.
 * getText turns every occurrence of two link phrases in the body into a clickable span that opens
 * a fixed page with the inherited activity. All links are drawn in the text_link color without an
 * underline.
 */
package com.zalmetia.dialog;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.http.UrlHandler;

/**
 * 用户协议弹窗
 */
public class UserAgreeDialog extends ConcealAgreeDialog {

    public UserAgreeDialog(Activity activity) {
        super(activity);
    }


    /**
     * 获取标题文本
     *
     * @return 文本
     */
    @Override
    protected CharSequence getTitle() {
        return MainApplication.getResString(R.string.user_agree_title);
    }

    /**
     * 获取正文文本
     *
     * @return 文本
     */
    @Override
    protected CharSequence getText() {
        // The body and both link phrases come from string resources. A phrase missing from the
        // body simply gets no link.
        String text = MainApplication.getResString(R.string.user_agree_text);
        String userAgreementMore = MainApplication.getResString(R.string.app_user_agreement_more);
        String concealMore = MainApplication.getResString(R.string.app_conceal_more);
        SpannableStringBuilder builder = new SpannableStringBuilder(text);

        int start, end;

        // Scans for each occurrence in turn. The next search starts at the previous match's end,
        // so matches never overlap. For example, "A more B more" with phrase "more" gives spans
        // [2,6) then [9,13).
        start = text.indexOf(userAgreementMore);
        while (start >= 0) {
            end = start + userAgreementMore.length();
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    new UrlHandler().openConcealUrl(activity, "http://m.docs-portal.example/UserAgreement/Scanning");
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Replaces the default link style: the link color comes from resources and the
                    // underline is removed.
                    ds.setColor(activity.getColor(R.color.text_link));
                    ds.setUnderlineText(false);
                }
            }, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            start = text.indexOf(userAgreementMore, end);
        }

        // The second phrase is scanned separately over the whole body with the same loop. If it
        // lies inside the first phrase, the two spans overlap.
        start = text.indexOf(concealMore);
        while (start >= 0) {
            end = start + concealMore.length();
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    new UrlHandler().openConcealUrl(activity, "http://m.docs-portal.example/Conceal/Scanning");
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(activity.getColor(R.color.text_link));
                    ds.setUnderlineText(false);
                }
            }, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            start = text.indexOf(concealMore, end);
        }

        return builder;
    }

}
