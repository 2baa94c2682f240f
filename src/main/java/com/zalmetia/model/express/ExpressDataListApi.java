/*
 * Express data group holding a list of ExpressDataApi entries, initially empty.
 */
package com.zalmetia.model.express;

import java.util.ArrayList;
import java.util.List;

public class ExpressDataListApi implements ExpressDataGroupApi {
    public List<ExpressDataApi> expressDataApis = new ArrayList<>();
}
