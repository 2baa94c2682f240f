/*
 * Holds one web address's name, logo, summary, security-check result and a social response, and
 * turns them into one readable line. toString joins "label：value" segments with commas. The name
 * and summary are added only when non-blank. A security verdict follows in every case, chosen from
 * urlResult.whitetype. Risk wording, owner organization and ICP serial from urlResult are added
 * after it when present.
 */
package com.zalmetia.model.url;

import static com.zalmetia.MainApplication.getResString;
import static com.zalmetia.validation.Validation.isBlank;

import androidx.annotation.NonNull;

import com.zalmetia.R;
import com.zalmetia.http.response.SocialResponse;

/**
 * 网址的信息
 */
public class Url {

    /**
     * 网址的名称
     */
    public String name;

    /**
     * 网址的图标
     */
    public String logo;

    /**
     * 网址的描述
     */
    public String summary;

    /**
     * 安全检测信息
     */
    public UrlResult urlResult;

    public SocialResponse socialResponse;

    public Url() {
    }

    /**
     * Leaves socialResponse null; callers that need it must set the field directly.
     */
    public Url(String name, String logo, String summary, UrlResult urlResult) {
        this.name = name;
        this.logo = logo;
        this.summary = summary;
        this.urlResult = urlResult;
    }

    @NonNull
    @Override
    public String toString() {
        StringBuilder content = new StringBuilder();
        if (!isBlank(name)) {
            content.append(getResString(R.string.url_name));
            content.append("：");
            content.append(name);
        }
        if (!isBlank(summary)) {
            // A comma is added only when a segment already exists, so the text never starts with a
            // separator.
            if (content.length() > 0) {
                content.append("，");
            }
            content.append(getResString(R.string.url_summary));
            content.append("：");
            content.append(summary);
        }
        // The verdict segment is always appended, so a separator is needed whenever the name or
        // summary came first.
        if (content.length() > 0) {
            content.append("，");
        }
        content.append(getResString(R.string.url_sectury));
        content.append("：");

        // A missing result gives the same fallback text as a whitetype that matches no branch
        // below.
        if (urlResult == null) {
            content.append(getResString(R.string.url_sectury15));
        } else {
            // whitetype 2001 gets a verdict plus a tip, 3 and 4 share one string, 13 and 2 each
            // have their own, and any other value, e.g. 0, falls to url_sectury15.
            if (urlResult.whitetype == 2001) {
                content.append(getResString(R.string.url_sectury2001));
                content.append("，");
                content.append(getResString(R.string.url_sectury2001_tip));
            } else if (urlResult.whitetype == 3 || urlResult.whitetype == 4) {
                content.append(getResString(R.string.url_sectury11));
            } else if (urlResult.whitetype == 13) {
                content.append(getResString(R.string.url_sectury13));
            } else if (urlResult.whitetype == 2) {
                content.append(getResString(R.string.url_sectury14));
            } else {
                content.append(getResString(R.string.url_sectury15));
            }
            // The label depends on eviltype being 512 or not; a non-blank title is put before the
            // wording, e.g. a blank title with wording "X" gives label + "：X".
            if (!isBlank(urlResult.Wording)) {
                String str = urlResult.eviltype == 512 ? getResString(R.string.url_flaw) : getResString(R.string.url_danger);
                str += "：";
                str += (isBlank(urlResult.WordingTitle) ? "" : (urlResult.WordingTitle + "，")) + urlResult.Wording;
                content.append("，");
                content.append(str);
            }
        }
        // content is never empty here because the verdict was always appended, so these checks
        // always add the comma.
        if (urlResult != null) {
            if (!isBlank(urlResult.Orgnization)) {
                if (content.length() > 0) {
                    content.append("，");
                }
                content.append(getResString(R.string.url_owner));
                content.append("：");
                content.append(urlResult.Orgnization);
            }
            if (!isBlank(urlResult.ICPSerial)) {
                if (content.length() > 0) {
                    content.append("，");
                }
                content.append(getResString(R.string.url_icp));
                content.append("：");
                content.append(urlResult.ICPSerial);
            }
        }
        return content.toString();
    }
}
