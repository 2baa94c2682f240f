/*
 * Base for results built from several data APIs: hmRequestedApis is used as a set of API group
 * codes, so once any API of a group has been recorded, canLoad rejects every API sharing that
 * code; hmSuccessingRequestApis collects follow-up requests for subclasses.
 */
package com.zalmetia.task.response;

import com.zalmetia.model.DataApi;

import java.util.HashMap;

public class DataApiResponse extends BaseResponse {
    public int requestIndex=0;
    protected final HashMap<String,String> hmRequestedApis=new HashMap<>();
    protected final HashMap<String,String> hmSuccessingRequestApis=new HashMap<>();
    public boolean canLoad(DataApi dataApi){
        return !hmRequestedApis.containsKey(dataApi.ApiGroupCode);
    }

    public void addRequestedApi(DataApi dataApi){
        hmRequestedApis.put(dataApi.ApiGroupCode,"");
    }
}
