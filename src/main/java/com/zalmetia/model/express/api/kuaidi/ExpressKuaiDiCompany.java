/*
 * Looks up the candidate carriers for a tracking number through the kuaidi100 auto-number endpoint
 * and stores them in a shared company result. getCompanys only sends a request while
 * result.companys is empty; otherwise it fails at once. The JSON array is read into instances of
 * this class, copied into ExpressCompany objects, and passed through
 * ExpressCompany.fullAssociatedCompanys with the API's group code before being stored. Each
 * outcome is reported twice: as status and message on the returned DataResponse, and as flags on
 * an ExpressCompanyDynamicItem that becomes its result, thrown exceptions included.
 */
package com.zalmetia.model.express.api.kuaidi;

import com.google.gson.reflect.TypeToken;
import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.config.ConfigManager;
import com.zalmetia.http.HttpHelper;
import com.zalmetia.http.HttpRequest;
import com.zalmetia.json.JsonManager;
import com.zalmetia.model.ErrorType;
import com.zalmetia.model.express.ExpressCompany;
import com.zalmetia.model.express.ExpressCompanyApi;
import com.zalmetia.model.express.ExpressCompanyDynamicItem;
import com.zalmetia.task.ExpressCompanyTask;
import com.zalmetia.task.response.DataResponse;
import com.zalmetia.task.response.ExpressCompanyResponse;
import com.zalmetia.task.response.ResponseType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 快递公司
 */
public class ExpressKuaiDiCompany {
    /**
     * Filled from the JSON key of the same name and copied into ExpressCompany.Code.
     */
    public String comCode;
    public String name;

    /**
     * Expects result and its companys list to be non-null, and api to supply timeouts and a group
     * code; result is changed only on the success path.
     */
    public static DataResponse<ExpressCompanyDynamicItem> getCompanys(String num, ExpressCompanyResponse result, ExpressCompanyApi api) {
        DataResponse<ExpressCompanyDynamicItem> response = new DataResponse<>();
        ExpressCompanyDynamicItem dynamicItem = new ExpressCompanyDynamicItem();
        try {
            // Companies already known means no request: the call returns Fail with ems_empty and
            // IsUsed stays unset.
            if (result.companys.isEmpty()) {
                // Marks that this API was actually called for the number.
                dynamicItem.IsUsed = 1;
                HttpRequest request = new HttpRequest("https://www.kuaidi100.com/autonumber/auto?num=" + num);
                request.connectTimeout = api.ConnectTimeout;
                request.readTimeout = api.ReadTimeout;
                request.header = new HashMap<>();
                request.header.put("User-Agent", ConfigManager.getUserAgent());
                DataResponse<String> dataResponse = new HttpHelper().request(request);
                if (dataResponse.isSuccessful()) {
                    // The bracket check sorts non-array bodies into a DataConvertFailed branch
                    // before parsing.
                    if (dataResponse.result.startsWith("[") && dataResponse.result.endsWith("]")) {
                        List<ExpressKuaiDiCompany> infos = JsonManager.fromJson(dataResponse.result, new TypeToken<List<ExpressKuaiDiCompany>>() {
                        });
                        // A null parse result is treated as a conversion failure, not as an empty
                        // list.
                        if (infos == null) {
                            dynamicItem.IsError = 1;
                            dynamicItem.ErrorCode = ErrorType.DataConvertFailed;
                            dynamicItem.RequestError = "快递100响应内容Json转换失败";
                            response.status = ResponseType.Fail;
                            response.message = MainApplication.getResString(R.string.ems_empty);
                        } else {
                            if (infos.isEmpty()) {
                                // An empty array records the number as having no company for this
                                // API; no error flags are set, so it reads as a clean miss.
                                ExpressCompanyTask.addCompanyNullApi(api, num);
                                response.status = ResponseType.Fail;
                                response.message = MainApplication.getResString(R.string.ems_empty);
                            } else {
                                List<ExpressCompany> companys = new ArrayList<>();
                                for (int i = 0; i < infos.size(); i++) {
                                    ExpressKuaiDiCompany item = infos.get(i);
                                    ExpressCompany company = new ExpressCompany();
                                    company.Code = item.comCode;
                                    company.Name = item.name;
                                    companys.add(company);
                                }
                                // The list is checked for emptiness again after this call, so it
                                // can come back empty.
                                ExpressCompany.fullAssociatedCompanys(api.ApiGroupCode, companys);
                                if (companys.isEmpty()) {
                                    response.status = ResponseType.Fail;
                                    response.message = MainApplication.getResString(R.string.ems_empty);
                                } else {
                                    // The group code is stored next to the companies so later
                                    // steps know which API family the codes belong to.
                                    result.companyType = api.ApiGroupCode;
                                    result.companys = companys;
                                    // IsNull is cleared only here, the single path where companies
                                    // were found.
                                    dynamicItem.IsNull = 0;
                                    response.status = ResponseType.Success;
                                    response.message = MainApplication.getResString(R.string.net_successed);
                                }
                            }
                        }
                    } else {
                        dynamicItem.IsError = 1;
                        dynamicItem.ErrorCode = ErrorType.DataConvertFailed;
                        dynamicItem.RequestError = "快递100响应内容非数组";
                        response.status = ResponseType.Fail;
                        response.message = MainApplication.getResString(R.string.ems_empty);
                    }
                } else {
                    // Every failed HTTP response sets IsError; only a Timeout status also sets
                    // IsTimeout and LoadTimeout.
                    dynamicItem.IsError = 1;
                    // status 5: request timed out
                    if (dataResponse.status == ResponseType.Timeout) {
                        dynamicItem.IsTimeout = 1;
                        dynamicItem.ErrorCode = ErrorType.LoadTimeout;
                    } else {
                        dynamicItem.ErrorCode = ErrorType.LoadFailed;
                    }
                    dynamicItem.RequestError = dataResponse.message;
                    // Status and message pass through unchanged, so callers can still tell a
                    // timeout from another failure.
                    response.status = dataResponse.status;
                    response.message = dataResponse.message;
                }
            } else {
                response.status = ResponseType.Fail;
                response.message = MainApplication.getResString(R.string.ems_empty);
            }
        } catch (Throwable throwable) {
            dynamicItem.IsError = 1;
            dynamicItem.ErrorCode = ErrorType.CodeError;
            dynamicItem.RequestError = throwable.getMessage();
            response.status = ResponseType.Error;
            response.message = MainApplication.getResString(R.string.net_error);
        }
        // The dynamic item is attached on every path, including the early return when companies
        // already exist.
        response.result = dynamicItem;
        return response;
    }
}
