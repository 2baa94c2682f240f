/*
 * Recognises traceability QR codes by trying each configured TraceParserApi regex in order. The
 * regex must match the whole massaged text, ignoring case. On a match, the company code comes
 * either from the rule's fixed Code or from one capture group. The full text always becomes the
 * product code.
 */
package com.google.zxing.client.result;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.zalmetia.model.OperatorInfo;
import com.zalmetia.model.trace.TraceParserApi;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 溯源码识别器
 *
 */
public final class TraceResultParser extends ResultParser {


    /**
     * 解析二维码信息为溯源码信息
     * @param result 识别结果
     * @return 识别后结构化结果
     */
    @Override
    public TraceParsedResult parse(Result result) {
        if (result.getBarcodeFormat() != BarcodeFormat.QR_CODE) {
            return null;
        }

        String rawText = getMassagedText(result);

        List<TraceParserApi> apis = OperatorInfo.getInstance().getTraceParserApis();
        for (int i = 0; i < apis.size(); i++) {
            TraceParserApi api = apis.get(i);
            // matches() requires the entire text to fit the pattern, unlike the find() used for
            // invoices. The pattern is compiled case-insensitively on each call.
            Matcher matcher = Pattern.compile(api.Regex, Pattern.CASE_INSENSITIVE).matcher(rawText);
            if (matcher.matches()) {
                //未指定分组时，企业代码取接口配置的代码；否则取对应分组的内容
                if (api.RegexIndex == null){
                    // A rule without a group index supplies its configured Code as the company
                    // code for every text it matches.
                    return new TraceParsedResult(api.Code, rawText);
                }else if (api.RegexIndex >= 0 && api.RegexIndex <= matcher.groupCount()){
                    return new TraceParsedResult(matcher.group(api.RegexIndex), rawText);
                }
            }
        }
        return null;

    }
}
