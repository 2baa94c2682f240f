/*
 * Supplies the title and body of the membership-agreement popup to the ConcealAgreeDialog base
 * class. getText links every occurrence of a single resource phrase in the body to the membership
 * agreement page. The link is opened with the inherited activity and drawn in the text_link color
 * without an underline.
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
 * 会员协议弹窗
 */
public class VipAgreeDialog extends ConcealAgreeDialog {

    public VipAgreeDialog(Activity activity) {
        super(activity);
    }


    /**
     * 获取标题文本
     *
     * @return 文本
     */
    @Override
    protected CharSequence getTitle() {
        return MainApplication.getResString(R.string.vip_agree_title);
    }

    /**
     * 获取正文文本
     *
     * @return 文本
     */
    @Override
    protected CharSequence getText() {
        String text = MainApplication.getResString(R.string.vip_agree_text);
        String agreementMore = MainApplication.getResString(R.string.vip_agreement_more);
        SpannableStringBuilder builder = new SpannableStringBuilder(text);

        int start, end;

        // Finds occurrences one after another, restarting each search at the previous match's end.
        // A phrase at 4 of length 6 is spanned [4,10), and the next search starts at 10.
        start = text.indexOf(agreementMore);
        while (start >= 0) {
            end = start + agreementMore.length();
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    new UrlHandler().openConcealUrl(activity, "http://m.docs-portal.example/Scanning/vip_agreement.html?from=app");
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Uses the resource link color and removes the underline that ClickableSpan
                    // draws by default.
                    ds.setColor(activity.getColor(R.color.text_link));
                    ds.setUnderlineText(false);
                }
            }, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            start = text.indexOf(agreementMore, end);
        }

        return builder;
    }

}
