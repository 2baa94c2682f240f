/*
 * Drug record that moves between field-driven storage, text display and a server lookup.
 * hasFieldValue, getFieldValue and setFieldValue map field names to the nine properties, and
 * setFieldValue validates and parses text. fullDrug copies a fetched record's values into only the
 * empty fields of another. The static getDrug fetches from the server when the drug has no name,
 * merges the result and reports status through a DataResponse and a DrugDynamicItem.
 */
package com.zalmetia.model.drug;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.http.HttpHelper;
import com.zalmetia.http.HttpRequest;
import com.zalmetia.http.request.BaseData;
import com.zalmetia.http.request.DataRequest;
import com.zalmetia.http.request.DrugRequest;
import com.zalmetia.http.response.HttpDataResponse;
import com.zalmetia.http.response.SocialResponse;
import com.zalmetia.json.JsonManager;
import com.zalmetia.model.ApiData;
import com.zalmetia.model.ErrorType;
import com.zalmetia.model.Field;
import com.zalmetia.task.response.DataResponse;
import com.zalmetia.task.response.DrugResponse;
import com.zalmetia.task.response.ResponseType;
import com.zalmetia.validation.Validation;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 药品
 *
 */
public class Drug extends ApiData implements BaseData {
    /**
     * 药品Id
     */
    public String DrugId;
    /**
     * 药品信息Id
     */
    public String DrugInfoId;
    /**
     * 药品名称
     */
    public String DrugName;
    /**
     * 查询次数
     */
    public Integer QueryCount;
    /**
     * 首次查询
     */
    public Date FirstQuery;
    /**
     * 药品效期
     */
    public Date ExpiryDate;
    /**
     * 药品规格
     */
    public String DrugSpecification;
    /**
     * 生产日期
     */
    public Date ProductionDate;
    /**
     * 生产批号
     */
    public String ProductionBatch;

    //#region 扩展属性（Api、关联、扩展）

    /**
     * 药品使用人
     */
    public SocialResponse socialResponse;
    //#endregion

    @Override
    public int hasFieldValue(String fieldName) {
        // Returns 1 when the named field holds a value, 0 when it is empty, and -1 for a name not
        // handled here, so callers can tell unknown fields from empty ones. Strings count as empty
        // when blank; other types only when null.
        if ("DrugId".equals(fieldName)) {
            return !Validation.isBlank(this.DrugId) ? 1 : 0;
        }
        if ("DrugInfoId".equals(fieldName)) {
            return !Validation.isBlank(this.DrugInfoId) ? 1 : 0;
        }
        if ("DrugName".equals(fieldName)) {
            return !Validation.isBlank(this.DrugName) ? 1 : 0;
        }
        if ("QueryCount".equals(fieldName)) {
            return this.QueryCount == null ? 0 : 1;
        }
        if ("FirstQuery".equals(fieldName)) {
            return this.FirstQuery == null ? 0 : 1;
        }
        if ("ExpiryDate".equals(fieldName)) {
            return this.ExpiryDate == null ? 0 : 1;
        }
        if ("DrugSpecification".equals(fieldName)) {
            return !Validation.isBlank(this.DrugSpecification) ? 1 : 0;
        }
        if ("ProductionDate".equals(fieldName)) {
            return this.ProductionDate == null ? 0 : 1;
        }
        if ("ProductionBatch".equals(fieldName)) {
            return !Validation.isBlank(this.ProductionBatch) ? 1 : 0;
        }
        return -1;
    }

    /**
     * Returns the named property as text, or null when it is unset or the name is unknown. Dates
     * use field.Format when it is not blank. Otherwise FirstQuery defaults to date plus 24-hour
     * time, and ExpiryDate and ProductionDate default to the date alone.
     */
    public String getFieldValue(Field field) {
        if ("DrugId".equals(field.Name)) {
            return this.DrugId;
        }
        if ("DrugInfoId".equals(field.Name)) {
            return this.DrugInfoId;
        }
        if ("DrugName".equals(field.Name)) {
            return this.DrugName;
        }
        if ("QueryCount".equals(field.Name)) {
            if (this.QueryCount != null) {
                return Integer.toString(this.QueryCount);
            }
            return null;
        }
        if ("FirstQuery".equals(field.Name)) {
            if (this.FirstQuery != null) {
                if (Validation.isBlank(field.Format)) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    return sdf.format(this.FirstQuery);
                } else {
                    SimpleDateFormat sdf = new SimpleDateFormat(field.Format);
                    return sdf.format(this.FirstQuery);
                }
            }
            return null;
        }
        if ("ExpiryDate".equals(field.Name)) {
            if (this.ExpiryDate != null) {

                if (Validation.isBlank(field.Format)) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    return sdf.format(this.ExpiryDate);
                } else {
                    SimpleDateFormat sdf = new SimpleDateFormat(field.Format);
                    return sdf.format(this.ExpiryDate);
                }
            }
            return null;
        }
        if ("DrugSpecification".equals(field.Name)) {
            return this.DrugSpecification;
        }
        if ("ProductionDate".equals(field.Name)) {
            if (this.ProductionDate != null) {
                if (Validation.isBlank(field.Format)) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    return sdf.format(this.ProductionDate);
                } else {
                    SimpleDateFormat sdf = new SimpleDateFormat(field.Format);
                    return sdf.format(this.ProductionDate);
                }
            }
            return null;
        }
        if ("ProductionBatch".equals(field.Name)) {
            return this.ProductionBatch;
        }
        return null;
    }

    /**
     * Assigns only when the text passes that field's check and then returns true. A rejected
     * value, or an unknown name, leaves the property unchanged and returns false. DrugId needs
     * non-blank text, the other strings need Validation.isValidDrugText, and dates need a non-null
     * result from field.convertToDate.
     */
    public boolean setFieldValue(Field field, String value) {
        if ("DrugId".equals(field.Name)) {
            if (!Validation.isBlank(value)) {
                this.DrugId = value;
                return true;
            }
        } else if ("DrugInfoId".equals(field.Name)) {
            if (Validation.isValidDrugText(value)) {
                this.DrugInfoId = value;
                return true;
            }
        } else if ("DrugName".equals(field.Name)) {
            if (Validation.isValidDrugText(value)) {
                this.DrugName = value;
                return true;
            }
        } else if ("QueryCount".equals(field.Name)) {
            // Both checks must pass before parseInt runs; on rejection QueryCount keeps its
            // previous value.
            if (!Validation.isBlank(value) && Validation.isNumber(value)) {
                this.QueryCount = Integer.parseInt(value);
                return true;
            }
        } else if ("FirstQuery".equals(field.Name)) {
            if (!Validation.isBlank(value)) {
                // A null from convertToDate counts as rejection, so FirstQuery keeps its old
                // value.
                Date date = field.convertToDate(value);
                if (date != null) {
                    this.FirstQuery = date;
                    return true;
                }
            }
        } else if ("ExpiryDate".equals(field.Name)) {
            if (!Validation.isBlank(value)) {
                Date date = field.convertToDate(value);
                if (date != null) {
                    this.ExpiryDate = date;
                    return true;
                }
            }
        } else if ("DrugSpecification".equals(field.Name)) {
            if (Validation.isValidDrugText(value)) {
                this.DrugSpecification = value;
                return true;
            }
        } else if ("ProductionDate".equals(field.Name)) {
            if (!Validation.isBlank(value)) {
                Date date = field.convertToDate(value);
                if (date != null) {
                    this.ProductionDate = date;
                    return true;
                }
            }
        } else if ("ProductionBatch".equals(field.Name)) {
            if (Validation.isValidDrugText(value)) {
                this.ProductionBatch = value;
                return true;
            }
        }
        return false;
    }

    /**
     * Merges this record into drug without overwriting: each value is copied only where drug's
     * field is null or blank, and DrugId is never copied. Returns true when this record holds at
     * least one usable value, even if nothing in drug changed. Example: if both have a name, drug
     * keeps its own and the result is still true.
     */
    public boolean fullDrug(Drug drug) {
        boolean isUpdated = false;
        // A source string counts as usable only when isValidDrugText accepts it, but the target
        // counts as empty only when blank.
        if (Validation.isValidDrugText(this.DrugInfoId)) {
            if (Validation.isBlank(drug.DrugInfoId)) {
                drug.DrugInfoId = this.DrugInfoId;
            }
            isUpdated = true;
        }
        if (Validation.isValidDrugText(this.DrugName)) {
            if (Validation.isBlank(drug.DrugName)) {
                drug.DrugName = this.DrugName;
            }
            isUpdated = true;
        }
        if (this.QueryCount != null) {
            if (drug.QueryCount == null) {
                drug.QueryCount = this.QueryCount;
            }
            isUpdated = true;
        }
        if (this.FirstQuery != null) {
            if (drug.FirstQuery == null) {
                drug.FirstQuery = this.FirstQuery;
            }
            isUpdated = true;
        }
        if (this.ExpiryDate != null) {
            if (drug.ExpiryDate == null) {
                drug.ExpiryDate = this.ExpiryDate;
            }
            isUpdated = true;
        }
        if (Validation.isValidDrugText(this.DrugSpecification)) {
            if (Validation.isBlank(drug.DrugSpecification)) {
                drug.DrugSpecification = this.DrugSpecification;
            }
            isUpdated = true;
        }
        if (this.ProductionDate != null) {
            if (drug.ProductionDate == null) {
                drug.ProductionDate = this.ProductionDate;
            }
            isUpdated = true;
        }
        if (Validation.isValidDrugText(this.ProductionBatch)) {
            if (Validation.isBlank(drug.ProductionBatch)) {
                drug.ProductionBatch = this.ProductionBatch;
            }
            isUpdated = true;
        }
        return isUpdated;
    }

    /**
     * Joins DrugId, DrugInfoId and the timestamp with hyphens; null ids appear as the text null.
     */
    @Override
    public String getSignKey(long timestamp) {
        return DrugId + "-" + DrugInfoId + "-" + timestamp;
    }

    /**
     * 进行Drug的格式化
     *
     * @return
     */
    @Override
    public String toString() {
        // Builds label：value parts from string resources, skipping null values and empty strings;
        // DrugId and DrugInfoId never appear. The DrugName part always starts with a full-width
        // comma, and later parts add one only when text already precedes them. Dates use the same
        // default patterns as getFieldValue and ignore any field format.
        StringBuilder drugText = new StringBuilder();
        if (!TextUtils.isEmpty(this.DrugName)) {

            drugText.append("，");
            drugText.append(MainApplication.getResString(R.string.drug_name));
            drugText.append("：");
            drugText.append(this.DrugName);
        }
        if (this.QueryCount != null) {
            if (drugText.length() > 0) {
                drugText.append("，");
            }
            drugText.append(MainApplication.getResString(R.string.drug_query_count));
            drugText.append("：");
            drugText.append(this.QueryCount);
        }
        if (this.FirstQuery != null) {
            if (drugText.length() > 0) {
                drugText.append("，");
            }
            drugText.append(MainApplication.getResString(R.string.drug_first_query));
            drugText.append("：");
            drugText.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(this.FirstQuery));
        }
        if (this.ExpiryDate != null) {
            if (drugText.length() > 0) {
                drugText.append("，");
            }
            drugText.append(MainApplication.getResString(R.string.drug_expiry));
            drugText.append("：");
            drugText.append(new SimpleDateFormat("yyyy-MM-dd").format(this.ExpiryDate));
        }
        if (!TextUtils.isEmpty(this.DrugSpecification)) {

            if (drugText.length() > 0) {
                drugText.append("，");
            }
            drugText.append(MainApplication.getResString(R.string.drug_packaging));
            drugText.append("：");
            drugText.append(this.DrugSpecification);
        }
        if (this.ProductionDate != null) {

            if (drugText.length() > 0) {
                drugText.append("，");
            }
            drugText.append(MainApplication.getResString(R.string.drug_production_date));
            drugText.append("：");
            drugText.append(new SimpleDateFormat("yyyy-MM-dd").format(this.ProductionDate));
        }
        if (!TextUtils.isEmpty(this.ProductionBatch)) {

            if (drugText.length() > 0) {
                drugText.append("，");
            }
            drugText.append(MainApplication.getResString(R.string.drug_production_batch));
            drugText.append("：");
            drugText.append(this.ProductionBatch);
        }
        return drugText.toString();
    }

    /**
     * 查询药品数据
     *
     * @param params
     */
    public static DataResponse<DrugDynamicItem> getDrug(DrugResponse params) {
        // Returns a response whose result is a DrugDynamicItem describing the lookup, on every
        // path including exceptions. A drug that already has a name is not fetched and comes back
        // as Fail with the empty-load message. Otherwise the DrugId is posted as JSON through
        // HttpHelper, and the server record is merged into params.drug with fullDrug, so
        // params.drug is changed in place.
        DataResponse<DrugDynamicItem> response = new DataResponse<>();
        DrugDynamicItem drugDynamicItem = new DrugDynamicItem();
        try {
            if (Validation.isBlank(params.drug.DrugName)) {// 没有药品名称时从服务器获取
                // IsUsed marks that a server lookup was attempted, whatever its outcome.
                drugDynamicItem.IsUsed = 1;//已查询
                DrugRequest drugRequest = new DrugRequest();
                drugRequest.drugId = params.drug.DrugId;

                // The request body wraps a DrugRequest carrying only the drug id inside a
                // DataRequest.
                HttpRequest request = new HttpRequest("http://app.scanner.example/api/Drug/Get");
                request.json = JsonManager.toJson(new DataRequest<>(drugRequest));

                DataResponse<String> httpResponse = new HttpHelper().request(request);
                if (httpResponse.isSuccessful()) {
                    // After a successful HTTP call there are three outcomes. Unparsable JSON sets
                    // error flags with DataConvertFailed. A server success merges the record and
                    // reports Success only if fullDrug found a usable value. A server-side failure
                    // passes its status and message through without setting error flags.
                    HttpDataResponse<Drug> httpDrugResponse = JsonManager.fromJson(httpResponse.result,
                            new TypeToken<HttpDataResponse<Drug>>() {
                            });
                    if (httpDrugResponse == null) {
                        drugDynamicItem.IsError = 1;//查询错误
                        drugDynamicItem.ErrorCode = ErrorType.DataConvertFailed;//数据转换失败
                        drugDynamicItem.RequestError = "响应内容Json转换失败";
                        response.status = ResponseType.Fail;
                        response.message = MainApplication.getResString(R.string.server_error);
                    } else if (httpDrugResponse.isSuccessful()) {
                        boolean isUpdated = httpDrugResponse.result.fullDrug(params.drug);
                        // Success with no usable value is reported as Fail with the empty-load
                        // message, and IsNull is set to 0 only on the success branch.
                        if (isUpdated) {
                            drugDynamicItem.IsNull = 0;
                            response.status = ResponseType.Success;
                            response.message = MainApplication.getResString(R.string.net_successed);
                        } else {
                            response.status = ResponseType.Fail;//没有返回数据
                            response.message = MainApplication.getResString(R.string.drug_load_empty);
                        }
                    } else {
                        response.status = httpDrugResponse.status;
                        response.message = httpDrugResponse.message;
                    }
                } else {
                    // Transport failures mark the item as an error. A Timeout status sets
                    // IsTimeout and LoadTimeout, and any other status sets LoadFailed. The HTTP
                    // status and message pass through unchanged.
                    drugDynamicItem.IsError = 1;//查询错误
                    if (httpResponse.status == ResponseType.Timeout) {
                        drugDynamicItem.IsTimeout = 1;//超时
                        drugDynamicItem.ErrorCode = ErrorType.LoadTimeout;//数据加载超时
                    } else {
                        drugDynamicItem.ErrorCode = ErrorType.LoadFailed;//数据加载失败
                    }
                    drugDynamicItem.RequestError = httpResponse.message;
                    response.status = httpResponse.status;
                    response.message = httpResponse.message;
                }
            } else {
                response.status = ResponseType.Fail;//没有返回数据
                response.message = MainApplication.getResString(R.string.drug_load_empty);
            }
        } catch (Throwable ex) {
            // Any Throwable raised inside the try becomes Error status, with CodeError and the
            // exception message recorded on the item.
            drugDynamicItem.IsError = 1;//查询错误
            drugDynamicItem.ErrorCode = ErrorType.CodeError;//代码运行错误
            drugDynamicItem.RequestError = ex.getMessage();
            response.status = ResponseType.Error;
            response.message = MainApplication.getResString(R.string.net_error);
        }
        // Set after the try so the item is attached on every path.
        response.result = drugDynamicItem;
        return response;
    }
}
