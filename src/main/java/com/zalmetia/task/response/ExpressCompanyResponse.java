/*
 * Holds the express companies found for one company type, in a list that starts empty, plus an
 * ExpressCompanyDynamic reference that stays null until it is assigned.
 */
package com.zalmetia.task.response;

import com.zalmetia.model.express.ExpressCompany;
import com.zalmetia.model.express.ExpressCompanyDynamic;

import java.util.ArrayList;
import java.util.List;

public class ExpressCompanyResponse extends BaseResponse {
    public String companyType;
    public List<ExpressCompany> companys=new ArrayList<>();
    public ExpressCompanyDynamic expressCompanyDynamic;
}
