/*
 * Accumulates the result of loading one car by VIN: the constructor seeds a Car and a CarDynamic
 * with the same VIN and an empty item list. canLoad adds a check by the API itself on top of the
 * inherited group check. Follow-up requests are gathered in the inherited map and handed to
 * CarTask for submission.
 */
package com.zalmetia.task.response;

import com.zalmetia.model.DataApi;
import com.zalmetia.model.car.Car;
import com.zalmetia.model.car.CarDataApi;
import com.zalmetia.model.car.CarDynamic;
import com.zalmetia.model.car.CarDynamicItem;
import com.zalmetia.task.CarTask;

import java.util.ArrayList;

public class CarResponse extends DataApiResponse {
    public Car car;
    public CarDynamic carDynamic;
    public DataResponse<CarDynamicItem> dynamicResponse;

    public CarResponse(String VIN){
        car=new Car();
        car.Vin=VIN;
        carDynamic=new CarDynamic();
        carDynamic.Vin=VIN;
        carDynamic.items=new ArrayList<>();
    }

    @Override
    public boolean canLoad(DataApi dataApi) {
        return super.canLoad(dataApi) && dataApi.canLoad(car);
    }

    public void addSuccessingRequestApi(CarDataApi carDataApi,String barcode){
        CarTask.addSuccessingRequestApi(hmSuccessingRequestApis,carDataApi,barcode);
    }

    public void submitSuccessingRequestApi(){
        CarTask.submitSuccessingRequest(hmSuccessingRequestApis);
    }
}
