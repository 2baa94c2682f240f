/*
 * Models a courier company, its codes for several tracking APIs, and the server calls that find
 * and enrich companies. AssociatedCodes is JSON text mapping an API type name to that API's code.
 * getAssociatedCode parses it once into a cached map, and getApiCompanyCode chooses TaoBaoCode,
 * Code or an associated code for each target API. getCompanys fetches candidates for a barcode;
 * fullAssociatedCompanys then enriches such a list, drops unnamed entries and gives each entry a
 * default AssociatedCodes. fullExpressCompany merges by filling only blank fields.
 */
package com.zalmetia.model.express;

import com.google.gson.reflect.TypeToken;
import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.http.HttpHelper;
import com.zalmetia.http.HttpRequest;
import com.zalmetia.http.request.DataRequest;
import com.zalmetia.http.request.ExpressAssociatedCompanyRequest;
import com.zalmetia.http.request.ExpressBarcodeRequest;
import com.zalmetia.http.request.data.ExpressAssociatedCompany;
import com.zalmetia.http.response.HttpDataResponse;
import com.zalmetia.json.JsonManager;
import com.zalmetia.model.ErrorType;
import com.zalmetia.model.Field;
import com.zalmetia.model.express.api.ExpressApiType;
import com.zalmetia.task.response.DataResponse;
import com.zalmetia.task.response.ExpressCompanyResponse;
import com.zalmetia.task.response.ResponseType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static com.zalmetia.validation.Validation.isBlank;
import static com.zalmetia.validation.Validation.isUrl;
import static com.zalmetia.validation.Validation.isValidExpressText;

public class ExpressCompany {
    public String Code;

    public String Name;

    public String Logo;

    public String WebAddress;

    public String OuterPhone;

    public String TaoBaoCode;

    /**
     * JSON object text such as {"TaoBao":"T1"}, read only through getAssociatedCode.
     */
    public String AssociatedCodes;

    /**
     * Built on the first successful parse and never rebuilt, so changes to AssociatedCodes after
     * that do not reach later lookups.
     */
    private HashMap<String, String> associatedCodeMap;

    /**
     * Synchronized so only one thread parses and stores the map at a time. When AssociatedCodes is
     * blank or parses to null, null is returned and the map is tried again on the next call.
     * Example: {"TaoBao":"T1"} gives "T1" for "TaoBao" and null for "KuaiDi100".
     */
    public synchronized String getAssociatedCode(String apiType) {
        if (associatedCodeMap == null && !isBlank(AssociatedCodes)) {
            associatedCodeMap = JsonManager.fromJson(AssociatedCodes, new TypeToken<HashMap<String, String>>(){});
        }
        if (associatedCodeMap == null) return null;
        return associatedCodeMap.get(apiType);
    }

    public static String getApiCompanyCode(String apiType, String expressCompanyType, ExpressCompany expressCompany) {
        String taoBaoApiCompanyCode = ExpressApiType.TaoBao.name();
        // For a TaoBao target a non-blank TaoBaoCode wins; otherwise Code is used if the company
        // itself is of TaoBao type, and its TaoBao associated code if not.
        if (taoBaoApiCompanyCode.equals(apiType)) {
            if (isBlank(expressCompany.TaoBaoCode)) {
                if (taoBaoApiCompanyCode.equals(expressCompanyType))
                    return expressCompany.Code;
                else return expressCompany.getAssociatedCode(apiType);
            }
            return expressCompany.TaoBaoCode;
        } else {
            String uqubaApiCompanyCode = ExpressApiType.Uquba.name();
            String kuaidi100ApiCompanyCode = ExpressApiType.KuaiDi100.name();
            // Uquba and KuaiDi100 targets both take KuaiDi100 codes directly, so a KuaiDi100
            // company returns its Code for either target.
            if ((uqubaApiCompanyCode.equals(apiType) || kuaidi100ApiCompanyCode.equals(apiType)) && kuaidi100ApiCompanyCode.equals(expressCompanyType))
                return expressCompany.Code;
            // Otherwise the associated code is used, with Uquba looked up under the KuaiDi100 key:
            // target Uquba, company type TaoBao and AssociatedCodes {"KuaiDi100":"k1"} give "k1".
            // A missing entry gives null.
            return expressCompany.getAssociatedCode(uqubaApiCompanyCode.equals(apiType) ? kuaidi100ApiCompanyCode : apiType);
        }
    }

    /**
     * Only Logo, Name, WebAddress and OuterPhone can be set. Logo stores the URL returned by
     * expressWebConfig.getValidImageUrl and is rejected when that is null; the others must pass
     * isValidExpressText. Rejections and other names return false and change nothing.
     */
    public boolean setFieldValue(Field field, String value, ExpressWebConfig expressWebConfig) {
        if ("Logo".equals(field.Name)) {
            if (!isBlank(value)) {
                String url = expressWebConfig.getValidImageUrl(value);
                if (url != null) {
                    Logo = url;
                    return true;
                }
            }
        }
        else if ("Name".equals(field.Name)) {
            if (isValidExpressText(value)) {
                Name = value;
                return true;
            }
        }
        else if ("WebAddress".equals(field.Name)) {
            if (isValidExpressText(value)) {
                WebAddress = value;
                return true;
            }
        }
        else if ("OuterPhone".equals(field.Name)) {
            if (isValidExpressText(value)) {
                OuterPhone = value;
                return true;
            }
        }
        return false;
    }

    /**
     * fullExpressCompany
     * @param company 快递公司对象
     */
    public void fullExpressCompany(ExpressCompany company) {
        // Copies a field only where company's copy is blank and this one passes isValidExpressText
        // (Logo must also be a URL), so existing values are never overwritten and Code is never
        // copied. Example: company Name "A" with a blank OuterPhone, merged from Name "B" and
        // OuterPhone "123", keeps "A" and gains "123".
        if (isValidExpressText(Logo) && isUrl(Logo) && isBlank(company.Logo)) company.Logo = Logo;
        if (isValidExpressText(Name) && isBlank(company.Name)) company.Name = Name;
        if (isValidExpressText(WebAddress) && isBlank(company.WebAddress)) company.WebAddress = WebAddress;
        if (isValidExpressText(OuterPhone) && isBlank(company.OuterPhone)) company.OuterPhone = OuterPhone;
        if (isValidExpressText(TaoBaoCode) && isBlank(company.TaoBaoCode)) company.TaoBaoCode = TaoBaoCode;
        if (isValidExpressText(AssociatedCodes) && isBlank(company.AssociatedCodes)) company.AssociatedCodes = AssociatedCodes;
    }


    /**
     * Follows the same flow as Express.getExpress: the barcode is posted only when
     * expressResponse.companys is empty, each outcome sets the same status and flag combination,
     * and dynamicItem is returned in every case.
     */
    public static DataResponse<ExpressCompanyDynamicItem> getCompanys(String barcode, ExpressCompanyResponse expressResponse) {
        DataResponse<ExpressCompanyDynamicItem> statusResponse = new DataResponse<>();
        ExpressCompanyDynamicItem dynamicItem = new ExpressCompanyDynamicItem();
        try {
            if (!expressResponse.companys.isEmpty()) {
                statusResponse.status = ResponseType.Fail;
                statusResponse.message = MainApplication.getResString(R.string.ems_empty);
            } else {
                dynamicItem.IsUsed = 1;
                ExpressBarcodeRequest expressRequest = new ExpressBarcodeRequest();
                expressRequest.barcode = barcode;

                String requestUrl = "http://app.scanservice.example/api/Express/GetCompanys";
                HttpRequest dynamicRequestBuilder = new HttpRequest(requestUrl);
                dynamicRequestBuilder.json = JsonManager.toJson(new DataRequest(expressRequest));
                HttpHelper dynamicHttp = new HttpHelper();
                DataResponse dynamicStringResponse = dynamicHttp.request(dynamicRequestBuilder);
                if (dynamicStringResponse.isSuccessful()) {
                    HttpDataResponse<List<ExpressCompany>> httpResult = JsonManager.fromJson((String) dynamicStringResponse.result, new TypeToken<HttpDataResponse<List<ExpressCompany>>>(){});
                    if (httpResult == null) {
                        dynamicItem.IsError = 1;
                        dynamicItem.ErrorCode = ErrorType.DataConvertFailed;
                        dynamicItem.RequestError = "响应内容Json转换失败";
                        statusResponse.status = ResponseType.Fail;
                        statusResponse.message = MainApplication.getResString(R.string.server_error);
                    } else if (httpResult.isSuccessful()) {
                        // 快递公司类型默认为KuaiDi100
                        expressResponse.companyType = ExpressApiType.KuaiDi100.name();
                        // The server list replaces companys wholesale and is stored together with
                        // the KuaiDi100 type; IsNull is cleared only here.
                        expressResponse.companys = httpResult.result;
                        dynamicItem.IsNull = 0;
                        statusResponse.status = ResponseType.Success;
                        statusResponse.message = MainApplication.getResString(R.string.net_successed);
                    } else {
                        statusResponse.status = httpResult.status;
                        statusResponse.message = httpResult.message;
                    }
                } else {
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
     * Enriches companys in place in two stages, each with its own catch so no exception reaches
     * the caller. The first stage sends the Code and Name of each company for companyType and
     * expects details keyed by Code. Any failure, null parse or refusal leaves companyHashMap
     * null. The second stage runs regardless, so filtering and default codes still apply without
     * server data. The list must be modifiable, because entries are removed.
     */
    public static void fullAssociatedCompanys(String companyType, List<ExpressCompany> companys) {
        HashMap<String, ExpressCompany> companyHashMap = null;
        try {
            List<ExpressAssociatedCompany> associatedCompanys = new ArrayList<>();
            for (int i = 0; i < companys.size(); i++) {
                ExpressCompany expressCompany = companys.get(i);
                ExpressAssociatedCompany associatedCompany = new ExpressAssociatedCompany();
                associatedCompany.Code = expressCompany.Code;
                associatedCompany.Name = expressCompany.Name;
                associatedCompanys.add(associatedCompany);
            }

            ExpressAssociatedCompanyRequest expressRequest = new ExpressAssociatedCompanyRequest();
            expressRequest.companyType = companyType;
            expressRequest.companys = associatedCompanys;

            String requestUrl = "http://app.scanservice.example/api/Express/GetAssociatedCompanys1";
            HttpRequest dynamicRequestBuilder = new HttpRequest(requestUrl);
            dynamicRequestBuilder.json = JsonManager.toJson(new DataRequest(expressRequest));
            HttpHelper dynamicHttp = new HttpHelper();
            DataResponse dynamicStringResponse = dynamicHttp.request(dynamicRequestBuilder);
            if (dynamicStringResponse.isSuccessful()) {
                HttpDataResponse<HashMap<String, ExpressCompany>> httpResult = JsonManager.fromJson((String) dynamicStringResponse.result, new TypeToken<HttpDataResponse<HashMap<String, ExpressCompany>>>(){});
                if (httpResult != null && httpResult.isSuccessful())
                    companyHashMap = httpResult.result;
            }
        } catch (Throwable ignore) { }

        try {
            // Walks backward so remove(i) only shifts entries already visited; a forward loop
            // would skip the entry after each removal. An exception ends the loop with higher
            // indexes processed and lower ones untouched.
            for (int i = companys.size() - 1; i >= 0; i--) {
                ExpressCompany expressCompany = companys.get(i);
                if (companyHashMap != null) {
                    // Server details only fill blanks in the list entry.
                    ExpressCompany decoratorExpressCompany = companyHashMap.get(expressCompany.Code);
                    if (decoratorExpressCompany != null)
                        decoratorExpressCompany.fullExpressCompany(expressCompany);
                }
                // Removal comes after the merge, so a company whose Name came from the server is
                // kept. A company still lacking AssociatedCodes maps companyType to its own Code:
                // "TaoBao" and "A1" give {"TaoBao":"A1"}, so getAssociatedCode("TaoBao") returns
                // "A1".
                if (isBlank(expressCompany.Name))
                    companys.remove(i);
                else if (isBlank(expressCompany.AssociatedCodes))
                    expressCompany.AssociatedCodes = "{\"" + companyType + "\":\"" + expressCompany.Code +"\"}";
            }
        } catch (Throwable ignore) { }
    }
}
