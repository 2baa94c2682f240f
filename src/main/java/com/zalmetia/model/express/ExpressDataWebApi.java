/*
 * Express data group wrapping a single ExpressDataApi, null until assigned.
 */
package com.zalmetia.model.express;

public class ExpressDataWebApi implements ExpressDataGroupApi {
    public ExpressDataApi expressDataApi;
}
