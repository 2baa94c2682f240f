/*
 * Represents a parcel tracking record and refreshes it from the app server. getExpress builds an
 * ExpressRequest from an existing record and posts it as JSON. On success it merges the returned
 * Express into the caller's record through fullExpress, which hands company details to
 * ExpressCompany.fullExpressCompany. hasFieldValue, getFieldValue and setFieldValue serve callers
 * that address fields by Field name. toString lists steps in list order, so calling
 * sortExpressSteps first puts the newest step at the front.
 */
package com.zalmetia.model.express;

import com.google.gson.reflect.TypeToken;
import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.convert.DataConvert;
import com.zalmetia.http.HttpHelper;
import com.zalmetia.http.HttpRequest;
import com.zalmetia.http.request.BaseData;
import com.zalmetia.http.request.DataRequest;
import com.zalmetia.http.request.ExpressRequest;
import com.zalmetia.http.response.HttpDataResponse;
import com.zalmetia.json.JsonManager;
import com.zalmetia.model.ApiData;
import com.zalmetia.model.ErrorType;
import com.zalmetia.model.Field;
import com.zalmetia.model.express.api.ExpressApiType;
import com.zalmetia.task.response.DataResponse;
import com.zalmetia.task.response.ExpressResponse;
import com.zalmetia.task.response.ResponseType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.zalmetia.validation.Validation.isBlank;
import static com.zalmetia.validation.Validation.isValidExpressText;

/**
 * @className Express
 * @description 快递跟踪对象
 */
public class Express extends ApiData implements BaseData {

    /**
     * 快递条码
     */
    public String Barcode;

    /**
     * 快递状态
     */
    public String State;

    /**
     * 快递公司编号
     */
    public String CompanyCode;

    /**
     * 快递公司类型
     */
    public String CompanyType;

    /**
     * 快递公司
     */
    public ExpressCompany company;

    /**
     * items
     */
    public List<ExpressStep> items;

    /**
     * isExpress
     */
    public boolean isExpress;

    /**
     * 是否只有一个匹配的快递公司
     */
    public boolean OnlyOneCompany;

    /**
     * A new record defaults to KuaiDi100 and has a non-null empty step list, so the isEmpty checks
     * in getExpress and sortExpressSteps do not fail on it.
     */
    public Express() {
        CompanyType = ExpressApiType.KuaiDi100.name();
        items = new ArrayList<>();
    }

    /**
     * Returns 1 if the named field has a value and 0 if it is blank, null or empty. Any other name
     * gives -1, so callers can tell an empty field from an unsupported one.
     */
    @Override
    public int hasFieldValue(String fieldName) {
        if ("Barcode".equals(fieldName)) return !isBlank(Barcode) ? 1 : 0;
        else if ("State".equals(fieldName)) return !isBlank(State) ? 1 : 0;
        else if ("company".equals(fieldName)) return company != null ? 1 : 0;
        else if ("items".equals(fieldName)) return items != null && !items.isEmpty() ? 1 : 0;
        return -1;
    }

    /**
     * getFieldValue
     * @param field api属性
     * @param apiCompanyCompanyType - API快递公司类型
     * @return String
     */
    public String getFieldValue(Field field, String apiCompanyCompanyType) {
        // Only Barcode, CompanyCode and State can be read. CompanyCode is built from company
        // through getApiCompanyCode for the target API; it is null when CompanyType is blank or
        // company is null, and any other name also gives null.
        if ("Barcode".equals(field.Name)) return Barcode;
        else if ("CompanyCode".equals(field.Name)) {
            if (!isBlank(CompanyType) && company != null)
                return ExpressCompany.getApiCompanyCode(apiCompanyCompanyType, CompanyType, company);
        }
        else if ("State".equals(field.Name)) return State;

        return null;
    }

    /**
     * setFieldValue
     * @param field api属性
     * @param value 对应api属性的值
     * @return 是否设置成功
     */
    public boolean setFieldValue(Field field, String value) {
        // Barcode takes any non-blank value, and State takes only text that passes
        // isValidExpressText; rejected values and other names leave the record unchanged and
        // return false.
        if ("Barcode".equals(field.Name)) {
            if (!isBlank(value)) {
                Barcode = value;
                return true;
            }
        }
        else if ("State".equals(field.Name)) {
            if (isValidExpressText(value)) {
                State = value;
                return true;
            }
        }
        return false;
    }

    /**
     * fullExpress
     * @param express 快递跟踪对象
     */
    public void fullExpress(Express express) {
        // Merges this record (in getExpress, the server's copy) into express. A non-empty step
        // list replaces express.items with this same list object. State overwrites only when steps
        // came with it or the target has none: target "A" and this "B" without steps keep "A", but
        // with steps give "B". express.company must be non-null when company is set, since its
        // fields are read.
        boolean hasExpressStep = false;
        if (items != null && !items.isEmpty()) {
            express.items = items;
            hasExpressStep = true;
        }
        // hasExpressStep为true时，Overwrite express.State
        if (isValidExpressText(State) && (hasExpressStep || isBlank(express.State)))
            express.State = State;
        // 补全快递公司详情
        if (company != null)
            company.fullExpressCompany(express.company);
    }

    /**
     * Uses the CompanyCode field, not company.Code: Barcode "B1", CompanyCode "C2" and timestamp
     * 42 give "B1-C2-42", and a null field appears as "null".
     */
    @Override
    public String getSignKey(long timestamp) {
        StringBuilder builder = new StringBuilder();
        builder.append(Barcode);
        builder.append("-");
        builder.append(CompanyCode);
        builder.append("-");
        builder.append(timestamp);
        return builder.toString();
    }

    /**
     * Each company part is skipped when blank, and the ， separator is added only after earlier
     * text, so a record with only a phone starts with the phone label. Steps follow, each as its
     * date to the second, then ：, then its content, separated by ；.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (company != null) {
            if (!isBlank(company.Name))
                builder.append(MainApplication.getResString(R.string.ems_company)).append("：").append(company.Name);
            if (!isBlank(company.OuterPhone))
                builder.append(builder.length() > 0 ? "，" : "").append(MainApplication.getResString(R.string.tel)).append("：").append(company.OuterPhone);
            if (!isBlank(company.WebAddress))
                builder.append(builder.length() > 0 ? "，" : "").append(MainApplication.getResString(R.string.website)).append("：").append(company.WebAddress);
        }

        if (items != null && !items.isEmpty()) {
            builder.append(builder.length() > 0 ? "，" : "").append(MainApplication.getResString(R.string.ems_dynamic)).append("：");
            builder.append(DataConvert.convertToYearSecond(items.get(0).ExpressDate));
            builder.append("：").append(items.get(0).ExpressContent);
            for (int i = 1; i < items.size(); i++) {
                builder.append("；").append(DataConvert.convertToYearSecond(items.get(i).ExpressDate));
                builder.append("：").append(items.get(i).ExpressContent);
            }
        }
        return builder.toString();
    }


    /**
     * 获取运单数据
     * @param companyCode 快递公司编号
     * @param expressResponse 获取数据
     * @return 返回DynamicData - 未使用过DynamicData.IsUsed = 1 + 有错误DynamicData.IsError = 1 + 返回数据为null DynamicData.IsNull = 1
     */
    public static DataResponse<ExpressDynamicItem> getExpress(String companyCode, ExpressResponse expressResponse) {
        // dynamicItem is attached to statusResponse after every branch, including the catch, so
        // callers read status and message together with the IsUsed, IsError, IsTimeout, IsNull and
        // ErrorCode flags.
        DataResponse<ExpressDynamicItem> statusResponse = new DataResponse<>();
        ExpressDynamicItem dynamicItem = new ExpressDynamicItem();
        try {
            // The server is asked only when the record has no steps yet; otherwise Fail is
            // returned and IsUsed is not set.
            if (!expressResponse.express.items.isEmpty()) {
                statusResponse.status = ResponseType.Fail;
                statusResponse.message = MainApplication.getResString(R.string.ems_empty);
            } else {
                dynamicItem.IsUsed = 1;
                ExpressRequest expressRequest = new ExpressRequest();
                expressRequest.barcode = expressResponse.express.Barcode;
                // Without companyCode the record's own CompanyType and company.Code are sent, and
                // a null company throws here and ends as CodeError. A given code is always sent as
                // a KuaiDi100 code.
                if (isBlank(companyCode)) {
                    expressRequest.companyType = expressResponse.express.CompanyType;
                    expressRequest.companyCode = expressResponse.express.company.Code;
                } else {
                    expressRequest.companyType = ExpressApiType.KuaiDi100.name();
                    expressRequest.companyCode = companyCode;
                }

                String requestUrl = "http://app.scanservice.example/api/Express/GetExpress";
                HttpRequest dynamicRequestBuilder = new HttpRequest(requestUrl);
                dynamicRequestBuilder.json = JsonManager.toJson(new DataRequest(expressRequest));
                HttpHelper dynamicHttp = new HttpHelper();
                DataResponse dynamicStringResponse = dynamicHttp.request(dynamicRequestBuilder);
                if (dynamicStringResponse.isSuccessful()) {
                    HttpDataResponse<Express> httpResult = JsonManager.fromJson((String) dynamicStringResponse.result, new TypeToken<HttpDataResponse<Express>>(){});
                    if (httpResult == null) {
                        dynamicItem.IsError = 1;
                        dynamicItem.ErrorCode = ErrorType.DataConvertFailed;
                        dynamicItem.RequestError = "响应内容Json转换失败";
                        statusResponse.status = ResponseType.Fail;
                        statusResponse.message = MainApplication.getResString(R.string.server_error);
                    } else if (httpResult.isSuccessful()) {
                        // 合并原有数据
                        httpResult.result.fullExpress(expressResponse.express);
                        // IsNull is cleared only on this path; a server refusal passes its status
                        // and message through without setting IsError.
                        dynamicItem.IsNull = 0;
                        statusResponse.status = ResponseType.Success;
                        statusResponse.message = MainApplication.getResString(R.string.net_successed);
                    } else {
                        statusResponse.status = httpResult.status;
                        statusResponse.message = httpResult.message;
                    }
                } else {
                    // Transport failure: only a Timeout status sets IsTimeout and LoadTimeout, any
                    // other status counts as LoadFailed, and the helper's status and message are
                    // passed on.
                    dynamicItem.IsError = 1;
                    if (dynamicStringResponse.status == ResponseType.Timeout) {
                        dynamicItem.IsTimeout = 1;
                        dynamicItem.ErrorCode = ErrorType.LoadTimeout;
                    } else dynamicItem.ErrorCode = ErrorType.LoadFailed;
                    dynamicItem.RequestError = dynamicStringResponse.message;
                    statusResponse.status = dynamicStringResponse.status;
                    statusResponse.message = dynamicStringResponse.message;
                }
            }
        } catch (Throwable throwable) {
            // Any Throwable, such as one from a null express or items, becomes CodeError with the
            // exception message.
            dynamicItem.IsError = 1;
            dynamicItem.ErrorCode = ErrorType.CodeError;
            dynamicItem.RequestError = throwable.getMessage();
            statusResponse.status = ResponseType.Error;
            statusResponse.message = MainApplication.getResString(R.string.net_error);
        }
        statusResponse.result = dynamicItem;
        return statusResponse;
    }

    /**
     * 快递步骤从新排序
     */
    public void sortExpressSteps() {
        // Orders by ExpressDate descending by comparing o2 to o1, so dates 10, 30, 20 become 30,
        // 20, 10 and the newest step sits at index 0.
        if (!items.isEmpty()) {
            items.sort(new Comparator<ExpressStep>() {
                @Override
                public int compare(ExpressStep o1, ExpressStep o2) {
                    return o2.ExpressDate.compareTo(o1.ExpressDate);
                }
            });
            // A blank State is then taken from the newest step that has one, which needs the sort
            // to have run first.
            if (isBlank(State)) {
                for (int i = 0; i < items.size(); i++) {
                    ExpressStep expressStep = items.get(i);
                    if (!isBlank(expressStep.State)) {
                        State = expressStep.State;
                        return;
                    }
                }
            }
        }
    }
}
