/*
 * Queries the Taobao H5 gateway for the courier of a tracking number and for its trace, and turns
 * the answers into ExpressCompany and ExpressStep entries. Both public lookups build a small JSON
 * body from this class's mailNo and cpCode and send it through request, which signs it with the
 * token from the stored cookie. Each answer is classified by getError, and the outcome is recorded
 * in a dynamic item returned inside a DataResponse. The class also serves as the shape of one
 * trace result, whose fullTraceDetail holds the steps. Each lookup runs only while its target list
 * is still empty, so a result from another source is never overwritten.
 */
package com.zalmetia.model.express.api.taobao;

import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.http.HttpHelper;
import com.zalmetia.http.HttpRequest;
import com.zalmetia.http.security.AdvancedEncryption;
import com.zalmetia.json.JsonManager;
import com.zalmetia.model.ErrorType;
import com.zalmetia.model.express.ExpressCompany;
import com.zalmetia.model.express.ExpressCompanyApi;
import com.zalmetia.model.express.ExpressCompanyDynamicItem;
import com.zalmetia.model.express.ExpressCookie;
import com.zalmetia.model.express.ExpressDataApi;
import com.zalmetia.model.express.ExpressDynamicItem;
import com.zalmetia.model.express.ExpressStep;
import com.zalmetia.model.express.ExpressTaoBaoConfig;
import com.zalmetia.task.ExpressCompanyTask;
import com.zalmetia.task.ExpressTask;
import com.zalmetia.task.response.DataResponse;
import com.zalmetia.task.response.ExpressCompanyResponse;
import com.zalmetia.task.response.ExpressResponse;
import com.zalmetia.task.response.ResponseType;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 淘宝（菜鸟）快递：运单及其轨迹，并按单号查询快递公司和物流轨迹
 */
public class ExpressTaoBao {
    public String mailNo;
    public String cpCode;
    public ExpressTaoBaoStatus packageStatus;
    public List<ExpressTaoBaoStep> fullTraceDetail;

    private static final String appKey = "YOUR_TAOBAO_APP_KEY";
    private static final String companyApi = "mtop.cainiao.guoguo.nbnetflow.ads.mailno.cpquery";
    private static final String expressApi = "mtop.cnwireless.cnlogisticdetailservice.wapquerylogisticpackagebymailno";

    /**
     * 淘宝H5接口：签名为 md5(token&时间戳&appKey&data)，token取自Cookie中的_m_h5_tk
     */
    private static DataResponse<String> request(String api, String data, Long connectTimeout, Long readTimeout) throws Exception {
        // One cookie read supplies both the Cookie header and the signing token, so the two always
        // come from the same snapshot.
        String cookie = new ExpressCookie().Cookie;
        // The token is the part of the _m_h5_tk value before its first underscore or semicolon;
        // when that cookie is absent the token is empty.
        Matcher matcher = Pattern.compile("_m_h5_tk=([^_;]*)").matcher(cookie);
        String token = matcher.find() ? matcher.group(1) : "";
        // The time is read once because it goes into both the signed string and the t parameter.
        long time = System.currentTimeMillis();
        // The data is signed as raw JSON but sent URL-encoded in the query.
        String sign = AdvancedEncryption.getMd5(token + "&" + time + "&" + appKey + "&" + data);
        HttpRequest request = new HttpRequest("https://h5api.m.taobao.com/h5/" + api + "/1.0/?appKey=" + appKey + "&t=" + time
                + "&sign=" + sign + "&api=" + api + "&v=1.0&type=originaljson&dataType=json&data=" + URLEncoder.encode(data, "utf-8"));
        request.connectTimeout = connectTimeout;
        request.readTimeout = readTimeout;
        request.header = new HashMap<>();
        request.header.put("User-Agent", ConfigManager.getUserAgent());
        request.header.put("Cookie", cookie);
        return new HttpHelper().request(request);
    }

    /**
     * 判断响应：返回null为成功，否则为错误码，并写入动态项的错误信息
     */
    private static Integer getError(DataResponse<String> web, TaoBaoResponse taoBao, ExpressTaoBaoConfig config) {
        // Checks run in order: transport failure, then an unparsed body, then the busy keys, then
        // the success keys. The first match wins, so a busy answer reports NeedUserVerify even if
        // it also lacks the success keys.
        if (!web.isSuccessful()) {
            // status 5: request timed out
            return web.status == ResponseType.Timeout ? ErrorType.LoadTimeout : ErrorType.LoadFailed;
        } else if (taoBao == null) {
            return ErrorType.DataConvertFailed;
        } else if (taoBao.isBusy(config.BusyKeys)) {
            return ErrorType.NeedUserVerify;
        } else if (!taoBao.isSuccess(config.SuccessKeys)) {
            return ErrorType.ApiError;
        }
        return null;
    }

    private static String getErrorMessage(DataResponse<String> web, TaoBaoResponse taoBao) {
        // Uses the transport message when the HTTP call failed, a fixed text when parsing gave
        // null, and otherwise the gateway's own message; it is only called after getError returned
        // non-null.
        return !web.isSuccessful() ? web.message : taoBao == null ? "淘宝响应内容Json转换失败" : taoBao.getRequestMsg();
    }

    /**
     * Fills result.companys from the TaoBao lookup only while it is still empty, as the other
     * company APIs do.
     */
    public static DataResponse<ExpressCompanyDynamicItem> getExpressCompany(String barcode, ExpressCompanyResponse result, ExpressCompanyApi api) {
        DataResponse<ExpressCompanyDynamicItem> response = new DataResponse<>();
        ExpressCompanyDynamicItem dynamicItem = new ExpressCompanyDynamicItem();
        // The defaults are Fail and the empty message. They stay when companies were already
        // present, when the API returned no companies, or when it returned a non-transport error.
        response.status = ResponseType.Fail;
        response.message = MainApplication.getResString(R.string.ems_empty);
        try {
            // Skips the call entirely when an earlier API already supplied companies; IsUsed then
            // stays unset.
            if (result.companys.isEmpty()) {
                dynamicItem.IsUsed = 1;
                // cpCode is null here, so only the tracking number is sent.
                DataResponse<String> web = request(companyApi, JsonManager.toJson(new ExpressTaoBao(barcode, null)), api.ConnectTimeout, api.ReadTimeout);
                // The body is parsed only after a successful HTTP call. A null taoBao therefore
                // means either a transport failure or an unparsed body, and getError tells these
                // apart by checking web first.
                ExpressTaoBaoCompanyResponse taoBao = web.isSuccessful() ? JsonManager.fromJson(web.result, ExpressTaoBaoCompanyResponse.class) : null;
                Integer error = getError(web, taoBao, api.getExpressTaoBaoConfig());
                if (error != null) {
                    dynamicItem.IsError = 1;
                    dynamicItem.IsTimeout = error == ErrorType.LoadTimeout ? 1 : 0;
                    dynamicItem.ErrorCode = error;
                    dynamicItem.RequestError = getErrorMessage(web, taoBao);
                    // Only transport failures replace the response status and message; gateway
                    // errors leave the default Fail and show up only in the dynamic item.
                    if (!web.isSuccessful()) {
                        response.status = web.status;
                        response.message = web.message;
                    }
                } else if (taoBao.data == null || taoBao.data.result == null || taoBao.data.result.isEmpty()) {
                    // An empty result list is recorded for this API and barcode through
                    // addCompanyNullApi, and the response stays Fail.
                    ExpressCompanyTask.addCompanyNullApi(api, barcode);
                } else {
                    List<ExpressCompany> companys = new ArrayList<>();
                    for (ExpressTaoBaoCompany item : taoBao.data.result) {
                        ExpressCompany company = new ExpressCompany();
                        // Code and TaoBaoCode both take tpCode.
                        company.Code = item.tpCode;
                        company.TaoBaoCode = item.tpCode;
                        company.Name = item.tpName;
                        company.Logo = item.cpLogUrl;
                        company.OuterPhone = item.tpContact;
                        company.WebAddress = item.webUrl;
                        companys.add(company);
                    }
                    // The list is checked again after fullAssociatedCompanys, and result is
                    // replaced only if entries remain.
                    ExpressCompany.fullAssociatedCompanys(api.ApiGroupCode, companys);
                    if (!companys.isEmpty()) {
                        result.companyType = api.ApiGroupCode;
                        result.companys = companys;
                        dynamicItem.IsNull = 0;
                        response.status = ResponseType.Success;
                        response.message = MainApplication.getResString(R.string.net_successed);
                    }
                }
            }
        } catch (Throwable throwable) {
            // Any throwable, including a JSON or URL-encoding failure, ends as CodeError with an
            // Error status.
            dynamicItem.IsError = 1;
            dynamicItem.ErrorCode = ErrorType.CodeError;
            dynamicItem.RequestError = throwable.getMessage();
            response.status = ResponseType.Error;
            response.message = MainApplication.getResString(R.string.net_error);
        }
        // The dynamic item is attached on every path, so callers can always read what was tried.
        response.result = dynamicItem;
        return response;
    }

    /**
     * Loads the trace only while the express has no steps; a busy answer disables the API for its
     * DisableTime.
     */
    public static DataResponse<ExpressDynamicItem> getExpress(String apiCompanyCode, ExpressResponse expressResponse, ExpressDataApi api) {
        DataResponse<ExpressDynamicItem> response = new DataResponse<>();
        ExpressDynamicItem dynamicItem = new ExpressDynamicItem();
        dynamicItem.ApiCompanyCode = apiCompanyCode;
        response.status = ResponseType.Fail;
        response.message = MainApplication.getResString(R.string.ems_empty);
        try {
            // Runs only while the express has no steps, so a trace already loaded from another API
            // is kept.
            if (expressResponse.express.items.isEmpty()) {
                dynamicItem.IsUsed = 1;
                String barcode = expressResponse.express.Barcode;
                // Unlike the company lookup, this sends the courier code along with the tracking
                // number.
                DataResponse<String> web = request(expressApi, JsonManager.toJson(new ExpressTaoBao(barcode, apiCompanyCode)), api.ConnectTimeout, api.ReadTimeout);
                ExpressTaoBaoResponse taoBao = web.isSuccessful() ? JsonManager.fromJson(web.result, ExpressTaoBaoResponse.class) : null;
                Integer error = getError(web, taoBao, api.getExpressTaoBaoConfig());
                if (error != null) {
                    // A busy answer disables this API code through ExpressTask before the error is
                    // recorded.
                    if (error == ErrorType.NeedUserVerify) {
                        ExpressTask.setDisabledApi(api.ApiCode);
                    }
                    dynamicItem.IsError = 1;
                    dynamicItem.IsTimeout = error == ErrorType.LoadTimeout ? 1 : 0;
                    dynamicItem.ErrorCode = error;
                    dynamicItem.RequestError = getErrorMessage(web, taoBao);
                    if (!web.isSuccessful()) {
                        response.status = web.status;
                        response.message = web.message;
                    }
                } else {
                    // Only the first result is read. A missing data, a missing result or an empty
                    // list adds no steps but still counts as a successful request.
                    ExpressTaoBao item = taoBao.data == null || taoBao.data.result == null || taoBao.data.result.isEmpty() ? null : taoBao.data.result.get(0);
                    if (item != null && item.fullTraceDetail != null) {
                        for (ExpressTaoBaoStep step : item.fullTraceDetail) {
                            // Steps without a time are dropped; desc and statusDesc are copied as
                            // they come, even when null.
                            if (step.time != null) {
                                ExpressStep expressStep = new ExpressStep();
                                expressStep.ExpressDate = step.time;
                                expressStep.ExpressContent = step.desc;
                                expressStep.State = step.statusDesc;
                                expressResponse.express.items.add(expressStep);
                            }
                        }
                    }
                    // Recorded for every answer that passed getError, even one with no usable
                    // steps.
                    expressResponse.addSuccessingRequestApi(api, apiCompanyCode, barcode);
                    if (!expressResponse.express.items.isEmpty()) {
                        // Sorting after the append means the stored order comes from
                        // sortExpressSteps rather than from the order of fullTraceDetail.
                        expressResponse.express.sortExpressSteps();
                        dynamicItem.IsNull = 0;
                        response.status = ResponseType.Success;
                        response.message = MainApplication.getResString(R.string.net_successed);
                    }
                }
            }
        } catch (Throwable throwable) {
            dynamicItem.IsError = 1;
            dynamicItem.ErrorCode = ErrorType.CodeError;
            dynamicItem.RequestError = throwable.getMessage();
            response.status = ResponseType.Error;
            response.message = MainApplication.getResString(R.string.net_error);
        }
        response.result = dynamicItem;
        return response;
    }

    public ExpressTaoBao() {
    }

    /**
     * Builds the request body; the public fields make up the JSON object sent as data.
     */
    private ExpressTaoBao(String mailNo, String cpCode) {
        this.mailNo = mailNo;
        this.cpCode = cpCode;
    }
}
