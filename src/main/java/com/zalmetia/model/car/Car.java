/*
 * Holds one vehicle's attributes as public strings and exposes them by name. hasFieldValue,
 * getFieldValue and setFieldValue map a Field name or plain string onto the matching member, and
 * setFieldValue checks values through Validation before storing them. fullCar copies this object's
 * usable values into another Car's blank slots, and fullName builds a display name from Brand,
 * Series, Year and Name. toString renders a localized summary, joining labelled entries with
 * full-width commas. The static getCar fetches a record by VIN from a remote endpoint when the
 * local record has no name, merges it in through fullCar, and reports the outcome in a
 * DataResponse.
 */
package com.zalmetia.model.car;

import com.google.gson.reflect.TypeToken;
import com.zalmetia.MainApplication;
import com.zalmetia.R;
import com.zalmetia.http.HttpHelper;
import com.zalmetia.http.HttpRequest;
import com.zalmetia.http.request.BaseData;
import com.zalmetia.http.request.CarRequest;
import com.zalmetia.http.request.DataRequest;
import com.zalmetia.http.response.HttpDataResponse;
import com.zalmetia.json.JsonManager;
import com.zalmetia.model.ApiData;
import com.zalmetia.model.ErrorType;
import com.zalmetia.model.Field;
import com.zalmetia.task.response.CarResponse;
import com.zalmetia.task.response.DataResponse;
import com.zalmetia.task.response.ResponseType;
import com.zalmetia.validation.Validation;

/**
 * 车辆信息
 */
public class Car extends ApiData implements BaseData {
    /**
     * 车辆VIN码
     */
    public String Vin;
    /**
     * 产品车辆信息编码
     */
    public String Cid;
    /**
     * 车辆名称
     */
    public String Name;

    /**
     * 品牌
     */
    public String Brand;
    /**
     * 车系
     */
    public String Series;
    /**
     * 比例
     */
    public String Scale;
    /**
     * 车价
     */
    public String Price;
    /**
     * 上市时间
     */
    public String MarketDate;
    /**
     * 停产时间
     */
    public String StopDate;
    /**
     * 款型年份
     */
    public String Year;
    /**
     * 制造商
     */
    public String Manufacturer;
    /**
     * 生产国
     */
    public String Country;
    /**
     * 变速箱
     */
    public String GearBox;
    /**
     * 档位类型
     */
    public String GearType;
    /**
     * 变速箱型号
     */
    public String GearBoxNumber;
    /**
     * 发动机
     */
    public String EngineModel;
    /**
     * 驱动方式（前驱、后驱）
     */
    public String DrivenType;
    /**
     * 排量（ml）
     */
    public String DisplacementMl;
    /**
     * 排量（(1.0L)）
     */
    public String Displacement;
    /**
     * 燃料类型（汽油、柴油、油电混合等）
     */
    public String FuelType;
    /**
     * 燃油标号（例如92#，95#）
     */
    public String FuelGrade;
    /**
     * 工况油耗
     */
    public String OilConsumption;
    /**
     * 环保标准（国Ⅴ）
     */
    public String EffluentStandard;
    /**
     * 车身结构（2门SUV）
     */
    public String BodyStructure;
    /**
     * 车辆底盘号
     */
    public String ChassisNumber;
    /**
     * 门数量
     */
    public String DoorCount;
    /**
     * 座位数量
     */
    public String SeatCount;
    /**
     * 长（mm）
     */
    public String Length;
    /**
     * 宽（mm）
     */
    public String Width;
    /**
     * 高（mm）
     */
    public String Height;
    /**
     * 轴距(mm)
     */
    public String WheelBase;
    /**
     * 前轮距(mm)
     */
    public String TrackFront;
    /**
     * 后轮距(mm)
     */
    public String TrackRear;
    /**
     * 前轮胎大小
     */
    public String FrontTyreSize;
    /**
     * 后轮胎大小
     */
    public String RearTyreSize;
    /**
     * 满载重量(kg)
     */
    public String FullWeight;

    /**
     * Reports whether a named attribute holds text: 1 when Validation.isBlank says the value is
     * not blank, 0 when it is blank, and -1 when the name matches no branch. Matching is exact and
     * case-sensitive, so "vin" returns -1 even though "Vin" would return 0 or 1.
     */
    @Override
    public int hasFieldValue(String fieldName) {
        // Each test calls equals on the string constant rather than on fieldName, so a null
        // fieldName matches no branch and falls through to -1 without throwing.
        if ("Vin".equals(fieldName)) {
            return Validation.isBlank(Vin) ? 0 : 1;
        } else if ("Cid".equals(fieldName)) {
            return Validation.isBlank(Cid) ? 0 : 1;
        } else if ("Name".equals(fieldName)) {
            return Validation.isBlank(Name) ? 0 : 1;
        } else if ("Brand".equals(fieldName)) {
            return Validation.isBlank(Brand) ? 0 : 1;
        } else if ("Series".equals(fieldName)) {
            return Validation.isBlank(Series) ? 0 : 1;
        } else if ("Scale".equals(fieldName)) {
            return Validation.isBlank(Scale) ? 0 : 1;
        } else if ("Price".equals(fieldName)) {
            return Validation.isBlank(Price) ? 0 : 1;
        } else if ("MarketDate".equals(fieldName)) {
            return Validation.isBlank(MarketDate) ? 0 : 1;
        } else if ("StopDate".equals(fieldName)) {
            return Validation.isBlank(StopDate) ? 0 : 1;
        } else if ("Year".equals(fieldName)) {
            return Validation.isBlank(Year) ? 0 : 1;
        } else if ("Manufacturer".equals(fieldName)) {
            return Validation.isBlank(Manufacturer) ? 0 : 1;
        } else if ("GearBox".equals(fieldName)) {
            return Validation.isBlank(GearBox) ? 0 : 1;
        } else if ("GearType".equals(fieldName)) {
            return Validation.isBlank(GearType) ? 0 : 1;
        } else if ("GearBoxNumber".equals(fieldName)) {
            return Validation.isBlank(GearBoxNumber) ? 0 : 1;
        } else if ("EngineModel".equals(fieldName)) {
            return Validation.isBlank(EngineModel) ? 0 : 1;
        } else if ("DrivenType".equals(fieldName)) {
            return Validation.isBlank(DrivenType) ? 0 : 1;
        } else if ("DisplacementMl".equals(fieldName)) {
            return Validation.isBlank(DisplacementMl) ? 0 : 1;
        } else if ("Displacement".equals(fieldName)) {
            return Validation.isBlank(Displacement) ? 0 : 1;
        } else if ("FuelType".equals(fieldName)) {
            return Validation.isBlank(FuelType) ? 0 : 1;
        } else if ("FuelGrade".equals(fieldName)) {
            return Validation.isBlank(FuelGrade) ? 0 : 1;
        } else if ("OilConsumption".equals(fieldName)) {
            return Validation.isBlank(OilConsumption) ? 0 : 1;
        } else if ("EffluentStandard".equals(fieldName)) {
            return Validation.isBlank(EffluentStandard) ? 0 : 1;
        } else if ("BodyStructure".equals(fieldName)) {
            return Validation.isBlank(BodyStructure) ? 0 : 1;
        } else if ("ChassisNumber".equals(fieldName)) {
            return Validation.isBlank(ChassisNumber) ? 0 : 1;
        } else if ("DoorCount".equals(fieldName)) {
            return Validation.isBlank(DoorCount) ? 0 : 1;
        } else if ("SeatCount".equals(fieldName)) {
            return Validation.isBlank(SeatCount) ? 0 : 1;
        } else if ("Length".equals(fieldName)) {
            return Validation.isBlank(Length) ? 0 : 1;
        } else if ("Width".equals(fieldName)) {
            return Validation.isBlank(Width) ? 0 : 1;
        } else if ("Height".equals(fieldName)) {
            return Validation.isBlank(Height) ? 0 : 1;
        } else if ("WheelBase".equals(fieldName)) {
            return Validation.isBlank(WheelBase) ? 0 : 1;
        } else if ("TrackFront".equals(fieldName)) {
            return Validation.isBlank(TrackFront) ? 0 : 1;
        } else if ("TrackRear".equals(fieldName)) {
            return Validation.isBlank(TrackRear) ? 0 : 1;
        } else if ("FrontTyreSize".equals(fieldName)) {
            return Validation.isBlank(FrontTyreSize) ? 0 : 1;
        } else if ("RearTyreSize".equals(fieldName)) {
            return Validation.isBlank(RearTyreSize) ? 0 : 1;
        } else if ("FullWeight".equals(fieldName)) {
            return Validation.isBlank(FullWeight) ? 0 : 1;
        } else {
            // -1 keeps "unknown name" apart from "known but empty" (0), so callers must handle
            // three outcomes and cannot treat the result as a boolean.
            return -1;
        }
    }

    /**
     * Returns the raw stored string for the attribute named by field.Name, which may itself be
     * null or blank. An unrecognised name also yields null, so a null result does not tell a
     * missing value apart from a bad name. field must not be null, because field.Name is read
     * directly; a null field.Name matches nothing and returns null.
     */
    public String getFieldValue(Field field) {
        if ("Vin".equals(field.Name)) {
            return Vin;
        } else if ("Cid".equals(field.Name)) {
            return Cid;
        } else if ("Name".equals(field.Name)) {
            return Name;
        } else if ("Brand".equals(field.Name)) {
            return Brand;
        } else if ("Series".equals(field.Name)) {
            return Series;
        } else if ("Scale".equals(field.Name)) {
            return Scale;
        } else if ("Price".equals(field.Name)) {
            return Price;
        } else if ("MarketDate".equals(field.Name)) {
            return MarketDate;
        } else if ("StopDate".equals(field.Name)) {
            return StopDate;
        } else if ("Year".equals(field.Name)) {
            return Year;
        } else if ("Manufacturer".equals(field.Name)) {
            return Manufacturer;
        } else if ("GearBox".equals(field.Name)) {
            return GearBox;
        } else if ("GearType".equals(field.Name)) {
            return GearType;
        } else if ("GearBoxNumber".equals(field.Name)) {
            return GearBoxNumber;
        } else if ("EngineModel".equals(field.Name)) {
            return EngineModel;
        } else if ("DrivenType".equals(field.Name)) {
            return DrivenType;
        } else if ("DisplacementMl".equals(field.Name)) {
            return DisplacementMl;
        } else if ("Displacement".equals(field.Name)) {
            return Displacement;
        } else if ("FuelType".equals(field.Name)) {
            return FuelType;
        } else if ("FuelGrade".equals(field.Name)) {
            return FuelGrade;
        } else if ("OilConsumption".equals(field.Name)) {
            return OilConsumption;
        } else if ("EffluentStandard".equals(field.Name)) {
            return EffluentStandard;
        } else if ("BodyStructure".equals(field.Name)) {
            return BodyStructure;
        } else if ("ChassisNumber".equals(field.Name)) {
            return ChassisNumber;
        } else if ("DoorCount".equals(field.Name)) {
            return DoorCount;
        } else if ("SeatCount".equals(field.Name)) {
            return SeatCount;
        } else if ("Length".equals(field.Name)) {
            return Length;
        } else if ("Width".equals(field.Name)) {
            return Width;
        } else if ("Height".equals(field.Name)) {
            return Height;
        } else if ("WheelBase".equals(field.Name)) {
            return WheelBase;
        } else if ("TrackFront".equals(field.Name)) {
            return TrackFront;
        } else if ("TrackRear".equals(field.Name)) {
            return TrackRear;
        } else if ("FrontTyreSize".equals(field.Name)) {
            return FrontTyreSize;
        } else if ("RearTyreSize".equals(field.Name)) {
            return RearTyreSize;
        } else if ("FullWeight".equals(field.Name)) {
            return FullWeight;
        } else {
            // Null here means the name matched no branch, not that a stored value was read.
            return null;
        }
    }

    /**
     * Stores value into the attribute named by field.Name and returns true only when it was
     * stored. A rejected value or an unknown name returns false and leaves every field as it was.
     * Each branch returns as soon as it assigns, so at most one attribute changes per call.
     */
    public boolean setFieldValue(Field field, String value) {
        if ("Vin".equals(field.Name)) {
            // Vin is the one attribute checked with isBlank instead of isValidCarText, so any
            // non-blank string is accepted for it.
            if (!Validation.isBlank(value)) {
                Vin = value;
                return true;
            }
        } else if ("Cid".equals(field.Name)) {
            // This and every later branch accept the value only when Validation.isValidCarText
            // approves it; otherwise control drops out of the if-chain to the final return false.
            if (Validation.isValidCarText(value)) {
                Cid = value;
                return true;
            }
        } else if ("Name".equals(field.Name)) {
            if (Validation.isValidCarText(value)) {
                Name = value;
                return true;
            }
        } else if ("Brand".equals(field.Name)) {
            if (Validation.isValidCarText(value)) {
                Brand = value;
                return true;
            }
        } else if ("Series".equals(field.Name)) {
            if (Validation.isValidCarText(value)) {
                Series = value;
                return true;
            }
        } else if ("Scale".equals(field.Name)) {
            if (Validation.isValidCarText(value)) {
                Scale = value;
                return true;
            }
        } else if ("Price".equals(field.Name)) {
            if (Validation.isValidCarText(value)) {
                Price = value;
                return true;
            }
        } else if ("MarketDate".equals(field.Name)) {
            if (Validation.isValidCarText(value)) {
                MarketDate = value;
                return true;
            }
        } else if ("StopDate".equals(field.Name)) {
            if (Validation.isValidCarText(value)) {
                StopDate = value;
                return true;
            }
        } else if ("Year".equals(field.Name)) {
            if (Validation.isValidCarText(value)) {
                Year = value;
                return true;
            }
        } else if ("Manufacturer".equals(field.Name)) {
            if (Validation.isValidCarText(value)) {
                Manufacturer = value;
                return true;
            }
        } else if ("GearBox".equals(field.Name)) {
            if (Validation.isValidCarText(value)) {
                GearBox = value;
                return true;
            }
        } else if ("GearType".equals(field.Name)) {
            if (Validation.isValidCarText(value)) {
                GearType = value;
                return true;
            }
        } else if ("GearBoxNumber".equals(field.Name)) {
            if (Validation.isValidCarText(value)) {
                GearBoxNumber = value;
                return true;
            }
        } else if ("EngineModel".equals(field.Name)) {
            if (Validation.isValidCarText(value)) {
                EngineModel = value;
                return true;
            }
        } else if ("DrivenType".equals(field.Name)) {
            if (Validation.isValidCarText(value)) {
                DrivenType = value;
                return true;
            }
        } else if ("DisplacementMl".equals(field.Name)) {
            if (Validation.isValidCarText(value)) {
                DisplacementMl = value;
                return true;
            }
        } else if ("Displacement".equals(field.Name)) {
            if (Validation.isValidCarText(value)) {
                Displacement = value;
                return true;
            }
        } else if ("FuelType".equals(field.Name)) {
            if (Validation.isValidCarText(value)) {
                FuelType = value;
                return true;
            }
        } else if ("FuelGrade".equals(field.Name)) {
            if (Validation.isValidCarText(value)) {
                FuelGrade = value;
                return true;
            }
        } else if ("OilConsumption".equals(field.Name)) {
            if (Validation.isValidCarText(value)) {
                OilConsumption = value;
                return true;
            }
        } else if ("EffluentStandard".equals(field.Name)) {
            if (Validation.isValidCarText(value)) {
                EffluentStandard = value;
                return true;
            }
        } else if ("BodyStructure".equals(field.Name)) {
            if (Validation.isValidCarText(value)) {
                BodyStructure = value;
                return true;
            }
        } else if ("ChassisNumber".equals(field.Name)) {
            if (Validation.isValidCarText(value)) {
                ChassisNumber = value;
                return true;
            }
        } else if ("DoorCount".equals(field.Name)) {
            if (Validation.isValidCarText(value)) {
                DoorCount = value;
                return true;
            }
        } else if ("SeatCount".equals(field.Name)) {
            if (Validation.isValidCarText(value)) {
                SeatCount = value;
                return true;
            }
        } else if ("Length".equals(field.Name)) {
            if (Validation.isValidCarText(value)) {
                Length = value;
                return true;
            }
        } else if ("Width".equals(field.Name)) {
            if (Validation.isValidCarText(value)) {
                Width = value;
                return true;
            }
        } else if ("Height".equals(field.Name)) {
            if (Validation.isValidCarText(value)) {
                Height = value;
                return true;
            }
        } else if ("WheelBase".equals(field.Name)) {
            if (Validation.isValidCarText(value)) {
                WheelBase = value;
                return true;
            }
        } else if ("TrackFront".equals(field.Name)) {
            if (Validation.isValidCarText(value)) {
                TrackFront = value;
                return true;
            }
        } else if ("TrackRear".equals(field.Name)) {
            if (Validation.isValidCarText(value)) {
                TrackRear = value;
                return true;
            }
        } else if ("FrontTyreSize".equals(field.Name)) {
            if (Validation.isValidCarText(value)) {
                FrontTyreSize = value;
                return true;
            }
        } else if ("RearTyreSize".equals(field.Name)) {
            if (Validation.isValidCarText(value)) {
                RearTyreSize = value;
                return true;
            }
        } else if ("FullWeight".equals(field.Name)) {
            if (Validation.isValidCarText(value)) {
                FullWeight = value;
                return true;
            }
        }

        // Reached for an unrecognised name and for any value its branch rejected.
        return false;
    }

    /**
     * Rebuilds Name as Brand + Series + Year + "款" + Name, leaving out any piece already contained
     * in the text being built or in a part that comes before it. For example, Name "1.5L 自动", Year
     * "2018", Series "X1" and Brand "B" give "2018款1.5L 自动", then "X12018款1.5L 自动", then
     * "BX12018款1.5L 自动". Pieces are joined with no separator. The method overwrites Name in place
     * and returns nothing.
     */
    public void fullName() {
        String carName;
        // An unusable Name starts the build from an empty string rather than null, so the contains
        // checks below never run against null.
        if (Validation.isValidCarText(Name)) {
            carName = Name;
        } else {
            carName = "";
        }
        if (Validation.isValidCarText(Year)) {
            // The year piece is the year text followed by "款". It is added only if that exact text
            // is not already in the name, and not inside a usable Series or Brand. This prevents
            // "2018款" from appearing twice when Series already reads, for example, "X1 2018款".
            String yearText = Year + "款";
            if (!carName.contains(yearText) &&
                    (!Validation.isValidCarText(Series) || !Series.contains(yearText)) &&
                    (!Validation.isValidCarText(Brand) || !Brand.contains(yearText))) {
                // Prepending keeps the final order: whatever is added later (Series, then Brand)
                // lands in front of the year piece.
                carName = yearText + carName;
            }
        }
        // Series is skipped when the name already contains it, or when a usable Brand contains it,
        // since Brand is prepended next and would repeat it. For example, Brand "X1 Motors" with
        // Series "X1" adds only the brand.
        if (Validation.isValidCarText(Series) &&
                !carName.contains(Series) &&
                (!Validation.isValidCarText(Brand) || !Brand.contains(Series))) {
            carName = Series + carName;
        }
        // Brand is added last, so it always ends up first in the name. It is skipped if its text
        // already appears anywhere in the name.
        if (Validation.isValidCarText(Brand) && !carName.contains(Brand)) {
            carName = Brand + carName;
        }
        // If no usable piece was found, carName stays empty and the existing Name is kept, even if
        // that Name failed isValidCarText.
        if (carName.length() > 0) {
            Name = carName;
        }
    }

    /**
     * Copies each of this object's values that passes isValidCarText into the matching field of
     * car, but only where car's field is blank. Data already in car is never overwritten, and Vin
     * is never copied. Returns true when this object has at least one usable value, whether or not
     * anything was actually copied. car must not be null.
     */
    public boolean fullCar(Car car) {
        boolean change = false;
        // change turns true as soon as the source value is usable, before the target is checked.
        // So with car already full, the method still returns true while changing nothing.
        if (Validation.isValidCarText(Cid)) {
            change = true;
            // The target is tested with isBlank, not isValidCarText. A non-blank target value
            // blocks the copy even if isValidCarText would reject that value.
            if (Validation.isBlank(car.Cid)) {
                car.Cid = Cid;
            }
        }
        if (Validation.isValidCarText(Name)) {
            change = true;
            if (Validation.isBlank(car.Name)) {
                car.Name = Name;
            }
        }
        if (Validation.isValidCarText(Brand)) {
            change = true;
            if (Validation.isBlank(car.Brand)) {
                car.Brand = Brand;
            }
        }
        if (Validation.isValidCarText(Series)) {
            change = true;
            if (Validation.isBlank(car.Series)) {
                car.Series = Series;
            }
        }
        if (Validation.isValidCarText(Scale)) {
            change = true;
            if (Validation.isBlank(car.Scale)) {
                car.Scale = Scale;
            }
        }
        if (Validation.isValidCarText(Price)) {
            change = true;
            if (Validation.isBlank(car.Price)) {
                car.Price = Price;
            }
        }
        if (Validation.isValidCarText(MarketDate)) {
            change = true;
            if (Validation.isBlank(car.MarketDate)) {
                car.MarketDate = MarketDate;
            }
        }
        if (Validation.isValidCarText(StopDate)) {
            change = true;
            if (Validation.isBlank(car.StopDate)) {
                car.StopDate = StopDate;
            }
        }
        if (Validation.isValidCarText(Year)) {
            change = true;
            if (Validation.isBlank(car.Year)) {
                car.Year = Year;
            }
        }
        if (Validation.isValidCarText(Manufacturer)) {
            change = true;
            if (Validation.isBlank(car.Manufacturer)) {
                car.Manufacturer = Manufacturer;
            }
        }
        // Country is merged here alongside the rest of the attributes, so the merge covers it
        // along with every other attribute except Vin.
        if (Validation.isValidCarText(Country)) {
            change = true;
            if (Validation.isBlank(car.Country)) {
                car.Country = Country;
            }
        }
        if (Validation.isValidCarText(GearBox)) {
            change = true;
            if (Validation.isBlank(car.GearBox)) {
                car.GearBox = GearBox;
            }
        }
        if (Validation.isValidCarText(GearType)) {
            change = true;
            if (Validation.isBlank(car.GearType)) {
                car.GearType = GearType;
            }
        }
        if (Validation.isValidCarText(GearBoxNumber)) {
            change = true;
            if (Validation.isBlank(car.GearBoxNumber)) {
                car.GearBoxNumber = GearBoxNumber;
            }
        }
        if (Validation.isValidCarText(EngineModel)) {
            change = true;
            if (Validation.isBlank(car.EngineModel)) {
                car.EngineModel = EngineModel;
            }
        }
        if (Validation.isValidCarText(DrivenType)) {
            change = true;
            if (Validation.isBlank(car.DrivenType)) {
                car.DrivenType = DrivenType;
            }
        }
        if (Validation.isValidCarText(DisplacementMl)) {
            change = true;
            if (Validation.isBlank(car.DisplacementMl)) {
                car.DisplacementMl = DisplacementMl;
            }
        }
        if (Validation.isValidCarText(Displacement)) {
            change = true;
            if (Validation.isBlank(car.Displacement)) {
                car.Displacement = Displacement;
            }
        }
        if (Validation.isValidCarText(FuelType)) {
            change = true;
            if (Validation.isBlank(car.FuelType)) {
                car.FuelType = FuelType;
            }
        }
        if (Validation.isValidCarText(FuelGrade)) {
            change = true;
            if (Validation.isBlank(car.FuelGrade)) {
                car.FuelGrade = FuelGrade;
            }
        }
        if (Validation.isValidCarText(OilConsumption)) {
            change = true;
            if (Validation.isBlank(car.OilConsumption)) {
                car.OilConsumption = OilConsumption;
            }
        }
        if (Validation.isValidCarText(EffluentStandard)) {
            change = true;
            if (Validation.isBlank(car.EffluentStandard)) {
                car.EffluentStandard = EffluentStandard;
            }
        }
        if (Validation.isValidCarText(BodyStructure)) {
            change = true;
            if (Validation.isBlank(car.BodyStructure)) {
                car.BodyStructure = BodyStructure;
            }
        }
        if (Validation.isValidCarText(ChassisNumber)) {
            change = true;
            if (Validation.isBlank(car.ChassisNumber)) {
                car.ChassisNumber = ChassisNumber;
            }
        }
        if (Validation.isValidCarText(DoorCount)) {
            change = true;
            if (Validation.isBlank(car.DoorCount)) {
                car.DoorCount = DoorCount;
            }
        }
        if (Validation.isValidCarText(SeatCount)) {
            change = true;
            if (Validation.isBlank(car.SeatCount)) {
                car.SeatCount = SeatCount;
            }
        }
        if (Validation.isValidCarText(Length)) {
            change = true;
            if (Validation.isBlank(car.Length)) {
                car.Length = Length;
            }
        }
        if (Validation.isValidCarText(Width)) {
            change = true;
            if (Validation.isBlank(car.Width)) {
                car.Width = Width;
            }
        }
        if (Validation.isValidCarText(Height)) {
            change = true;
            if (Validation.isBlank(car.Height)) {
                car.Height = Height;
            }
        }
        if (Validation.isValidCarText(WheelBase)) {
            change = true;
            if (Validation.isBlank(car.WheelBase)) {
                car.WheelBase = WheelBase;
            }
        }
        if (Validation.isValidCarText(TrackFront)) {
            change = true;
            if (Validation.isBlank(car.TrackFront)) {
                car.TrackFront = TrackFront;
            }
        }
        if (Validation.isValidCarText(TrackRear)) {
            change = true;
            if (Validation.isBlank(car.TrackRear)) {
                car.TrackRear = TrackRear;
            }
        }
        if (Validation.isValidCarText(FrontTyreSize)) {
            change = true;
            if (Validation.isBlank(car.FrontTyreSize)) {
                car.FrontTyreSize = FrontTyreSize;
            }
        }
        if (Validation.isValidCarText(RearTyreSize)) {
            change = true;
            if (Validation.isBlank(car.RearTyreSize)) {
                car.RearTyreSize = RearTyreSize;
            }
        }
        if (Validation.isValidCarText(FullWeight)) {
            change = true;
            if (Validation.isBlank(car.FullWeight)) {
                car.FullWeight = FullWeight;
            }
        }
        // In getCar, false from this call is reported as "nothing loaded" (car_load_empty), so the
        // return value must reflect whether the fetched record carried any usable data.
        return change;
    }

    /**
     * Builds the signing key from Vin and the given time span, joined by a hyphen. For example,
     * Vin "ABC123" and timeSpan 1700 give "ABC123-1700". Java string concatenation turns a null
     * Vin into the text "null".
     */
    @Override
    public String getSignKey(long timeSpan) {
        return Vin + "-" + timeSpan;
    }

    /**
     * Builds a one-line localized summary. Each attribute that is not blank adds an entry of
     * resource label + "：" + value, and entries after the first are preceded by "，". Several
     * attributes are merged into single entries (gear, displacement, fuel, body, size), and some
     * get unit suffixes. All fields empty returns "".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The first entry has no leading separator. Every later block checks sb.length() so the
        // comma appears only between entries, never at the start.
        if (!Validation.isBlank(Name)) {
            sb.append(MainApplication.getResString(R.string.car_name));
            sb.append("：");
            sb.append(Name);
        }
        if (!Validation.isBlank(Price)) {
            if (sb.length() > 0) {
                sb.append("，");
            }
            sb.append(MainApplication.getResString(R.string.car_price));
            sb.append("：");
            sb.append(Price);
        }
        if (!Validation.isBlank(Brand)) {
            if (sb.length() > 0) {
                sb.append("，");
            }
            sb.append(MainApplication.getResString(R.string.car_brand));
            sb.append("：");
            sb.append(Brand);
        }
        if (!Validation.isBlank(Series)) {
            if (sb.length() > 0) {
                sb.append("，");
            }
            sb.append(MainApplication.getResString(R.string.car_series));
            sb.append("：");
            sb.append(Series);
        }
        if (!Validation.isBlank(Scale)) {
            if (sb.length() > 0) {
                sb.append("，");
            }
            sb.append(MainApplication.getResString(R.string.car_scale));
            sb.append("：");
            sb.append(Scale);
        }
        if (!Validation.isBlank(MarketDate)) {
            if (sb.length() > 0) {
                sb.append("，");
            }
            sb.append(MainApplication.getResString(R.string.car_market_date));
            sb.append("：");
            sb.append(MarketDate);
        }
        if (!Validation.isBlank(StopDate)) {
            if (sb.length() > 0) {
                sb.append("，");
            }
            sb.append(MainApplication.getResString(R.string.car_stop_date));
            sb.append("：");
            sb.append(StopDate);
        }
        if (!Validation.isBlank(Year)) {
            if (sb.length() > 0) {
                sb.append("，");
            }
            sb.append(MainApplication.getResString(R.string.car_year));
            sb.append("：");
            sb.append(Year);
        }
        if (!Validation.isBlank(Manufacturer)) {
            if (sb.length() > 0) {
                sb.append("，");
            }
            sb.append(MainApplication.getResString(R.string.car_manufacturer));
            sb.append("：");
            sb.append(Manufacturer);
        }
        if (!Validation.isBlank(Country)) {
            if (sb.length() > 0) {
                sb.append("，");
            }
            sb.append(MainApplication.getResString(R.string.car_country));
            sb.append("：");
            sb.append(Country);
        }
        // Gear box and gear type share one "gear box" entry. Both present gives GearBox + " " +
        // GearType, for example "自动 6挡". Only one present gives that one alone.
        String gearValue;
        if (!Validation.isBlank(GearBox)) {
            gearValue = GearBox;
        } else {
            gearValue = "";
        }
        if (!Validation.isBlank(GearType)) {
            // With an empty GearBox, gearValue is "" here, so GearType is appended without the
            // space.
            if (Validation.isBlank(gearValue)) {
                gearValue += GearType;
            } else {
                gearValue += " " + GearType;
            }
        }
        if (!Validation.isBlank(gearValue)) {
            if (sb.length() > 0) {
                sb.append("，");
            }
            sb.append(MainApplication.getResString(R.string.car_gear_box));
            sb.append("：");
            sb.append(gearValue);
        }
        if (!Validation.isBlank(GearBoxNumber)) {
            if (sb.length() > 0) {
                sb.append("，");
            }
            sb.append(MainApplication.getResString(R.string.car_gear_box_number));
            sb.append("：");
            sb.append(GearBoxNumber);
        }
        if (!Validation.isBlank(EngineModel)) {
            if (sb.length() > 0) {
                sb.append("，");
            }
            sb.append(MainApplication.getResString(R.string.car_engine_model));
            sb.append("：");
            sb.append(EngineModel);
        }
        if (!Validation.isBlank(DrivenType)) {
            if (sb.length() > 0) {
                sb.append("，");
            }
            sb.append(MainApplication.getResString(R.string.car_driven_type));
            sb.append("：");
            sb.append(DrivenType);
        }
        // Displacement in millilitres and the litre form share one entry. Both present gives, for
        // example, "1498（1.5L）" with full-width brackets. Only one present gives that one alone.
        String displacementValue;
        if (!Validation.isBlank(DisplacementMl)) {
            displacementValue = DisplacementMl;
        } else {
            displacementValue = "";
        }
        if (!Validation.isBlank(Displacement)) {
            if (Validation.isBlank(displacementValue)) {
                displacementValue += Displacement;
            } else {
                displacementValue += "（" + Displacement + "）";
            }
        }
        if (!Validation.isBlank(displacementValue)) {
            if (sb.length() > 0) {
                sb.append("，");
            }
            sb.append(MainApplication.getResString(R.string.car_displacement));
            sb.append("：");
            sb.append(displacementValue);
        }
        // Fuel type and fuel grade share one entry, with the grade written in front of the type.
        // For example, FuelGrade "95#" and FuelType "汽油" give "95#汽油".
        String fuelValue;
        if (!Validation.isBlank(FuelType)) {
            fuelValue = FuelType;
        } else {
            fuelValue = "";
        }
        if (!Validation.isBlank(FuelGrade)) {
            fuelValue = FuelGrade + fuelValue;
        }
        if (!Validation.isBlank(fuelValue)) {
            if (sb.length() > 0) {
                sb.append("，");
            }
            sb.append(MainApplication.getResString(R.string.car_fuel));
            sb.append("：");
            sb.append(fuelValue);
        }
        if (!Validation.isBlank(OilConsumption)) {
            if (sb.length() > 0) {
                sb.append("，");
            }
            sb.append(MainApplication.getResString(R.string.car_oil_consumption));
            sb.append("：");
            sb.append(OilConsumption);
            // The value is written with a fixed "L/100km" suffix, so OilConsumption is expected to
            // hold only the number.
            sb.append("L/100km");
        }
        if (!Validation.isBlank(EffluentStandard)) {
            if (sb.length() > 0) {
                sb.append("，");
            }
            sb.append(MainApplication.getResString(R.string.car_effluent_standard));
            sb.append("：");
            sb.append(EffluentStandard);
        }
        // Body text is built by prepending, so the final order is doors, seats, then structure.
        // For example, DoorCount "4", SeatCount "5" and BodyStructure "三厢车" give "4门5座三厢车".
        String bodyStructure;
        if (!Validation.isBlank(BodyStructure)) {
            bodyStructure = BodyStructure;
        } else {
            bodyStructure = "";
        }
        if (!Validation.isBlank(SeatCount)) {
            // Seats are prepended before doors on purpose. The door prefix added next then lands
            // in front of them.
            bodyStructure = SeatCount + "座" + bodyStructure;
        }
        if (!Validation.isBlank(DoorCount)) {
            bodyStructure = DoorCount + "门" + bodyStructure;
        }
        if (!Validation.isBlank(bodyStructure)) {
            if (sb.length() > 0) {
                sb.append("，");
            }
            sb.append(MainApplication.getResString(R.string.car_body_structure));
            sb.append("：");
            sb.append(bodyStructure);
        }
        if (!Validation.isBlank(ChassisNumber)) {
            if (sb.length() > 0) {
                sb.append("，");
            }
            sb.append(MainApplication.getResString(R.string.car_chassis_number));
            sb.append("：");
            sb.append(ChassisNumber);
        }
        // Size is shown only when length, width and height are all present, as "L*W*H（mm）". If any
        // one is blank, the whole size entry is dropped rather than shown partly.
        if (!Validation.isBlank(Length) && !Validation.isBlank(Width) && !Validation.isBlank(Height)) {
            if (sb.length() > 0) {
                sb.append("，");
            }
            sb.append(MainApplication.getResString(R.string.car_size));
            sb.append("：");
            sb.append(Length);
            sb.append("*");
            sb.append(Width);
            sb.append("*");
            sb.append(Height);
            sb.append("（mm）");
        }
        if (!Validation.isBlank(WheelBase)) {
            if (sb.length() > 0) {
                sb.append("，");
            }
            sb.append(MainApplication.getResString(R.string.car_wheel_base));
            sb.append("：");
            sb.append(WheelBase);
            // WheelBase, TrackFront and TrackRear get a bare "mm" suffix, so these fields must
            // hold numbers without units.
            sb.append("mm");
        }
        if (!Validation.isBlank(TrackFront)) {
            if (sb.length() > 0) {
                sb.append("，");
            }
            sb.append(MainApplication.getResString(R.string.car_track_front));
            sb.append("：");
            sb.append(TrackFront);
            sb.append("mm");
        }
        if (!Validation.isBlank(TrackRear)) {
            if (sb.length() > 0) {
                sb.append("，");
            }
            sb.append(MainApplication.getResString(R.string.car_track_rear));
            sb.append("：");
            sb.append(TrackRear);
            sb.append("mm");
        }
        if (!Validation.isBlank(FrontTyreSize)) {
            if (sb.length() > 0) {
                sb.append("，");
            }
            sb.append(MainApplication.getResString(R.string.car_front_tyre_size));
            sb.append("：");
            sb.append(FrontTyreSize);
        }
        if (!Validation.isBlank(RearTyreSize)) {
            if (sb.length() > 0) {
                sb.append("，");
            }
            sb.append(MainApplication.getResString(R.string.car_rear_tyre_size));
            sb.append("：");
            sb.append(RearTyreSize);
        }
        if (!Validation.isBlank(FullWeight)) {
            if (sb.length() > 0) {
                sb.append("，");
            }
            sb.append(MainApplication.getResString(R.string.car_full_weight));
            sb.append("：");
            sb.append(FullWeight);
            // FullWeight is written with a "kg" suffix. Tyre sizes above are written as stored,
            // with no unit.
            sb.append("kg");
        }

        // Returns "" when every attribute is blank, so callers cannot rely on this text to
        // identify the car.
        return sb.toString();
    }

    /**
     * Loads full vehicle details for data.car from the server by VIN when the local record has no
     * name. Fetched values fill only the blank fields of data.car, through fullCar. The returned
     * CarDynamicItem carries status flags (IsUsed, IsNull, IsError, IsTimeout, ErrorCode,
     * RequestError), not the vehicle data. data and data.car must be non-null; otherwise the
     * exception is caught below and reported as a code error.
     */
    public static DataResponse<CarDynamicItem> getCar(CarResponse data) {
        DataResponse<CarDynamicItem> result = new DataResponse<>();
        CarDynamicItem car = new CarDynamicItem();

        try {

            // The request is made only when Name is blank. A record that already has a name
            // returns Fail with car_load_empty and no network call, and IsUsed is never set in
            // that case.
            if (Validation.isBlank(data.car.Name)) {
                //车辆信息不完整，重新加载

                car.IsUsed = 1;

                // The request body carries only the VIN, wrapped in a DataRequest and serialized
                // to JSON. The server lookup therefore depends entirely on data.car.Vin.
                CarRequest carRequest = new CarRequest();
                carRequest.vin = data.car.Vin;

                HttpRequest request = new HttpRequest("http://app.carscan.example/api/Car/GetCar");
                request.json = JsonManager.toJson(new DataRequest(carRequest));

                // HttpHelper.request runs synchronously on the calling thread, so getCar blocks
                // until the request finishes. It must not be called where blocking is not allowed.
                DataResponse response = new HttpHelper().request(request);
                if (response.isSuccessful()) {
                    // response.result is cast to String before parsing. The TypeToken keeps the
                    // generic Car type so that carResponse.result is read as a Car.
                    HttpDataResponse<Car> carResponse =
                            JsonManager.fromJson((String) response.result, new TypeToken<HttpDataResponse<Car>>() {
                            });
                    // A null parse result is treated as a conversion failure: the item gets
                    // DataConvertFailed and the caller gets a generic server error message.
                    if (carResponse == null) {
                        car.IsError = 1;
                        car.ErrorCode = ErrorType.DataConvertFailed;
                        car.RequestError = "响应内容Json转换失败";
                        result.status = ResponseType.Fail;
                        result.message = MainApplication.getResString(R.string.server_error);
                    } else {
                        if (carResponse.isSuccessful()) {
                            // Merges the server's record into the caller's own data.car, filling
                            // only its blank fields. True means the server sent at least one
                            // usable value, so IsNull is cleared and the result reports success.
                            if (carResponse.result.fullCar(data.car)) {
                                car.IsNull = 0;
                                result.status = ResponseType.Success;
                                result.message = MainApplication.getResString(R.string.net_successed);
                            } else {
                                // The server answered successfully but sent no usable field. The
                                // outcome is reported as Fail with car_load_empty, and no error
                                // flag is set on the item.
                                result.status = ResponseType.Fail;
                                result.message = MainApplication.getResString(R.string.car_load_empty);
                            }
                        } else {
                            // An application-level failure from the server passes the server's own
                            // status and message through unchanged, without setting IsError.
                            result.status = carResponse.status;
                            result.message = carResponse.message;
                        }
                    }
                } else {
                    // Transport failure: a timeout is flagged separately with LoadTimeout, and
                    // every other status becomes LoadFailed. The HTTP layer's message is kept both
                    // on the item and in the result.
                    car.IsError = 1;
                    if (response.status == ResponseType.Timeout) {
                        car.IsTimeout = 1;
                        car.ErrorCode = ErrorType.LoadTimeout;
                    } else {
                        car.ErrorCode = ErrorType.LoadFailed;
                    }
                    car.RequestError = response.message;
                    result.status = response.status;
                    result.message = response.message;
                }
            } else {
                // Fail here means no request was needed or made, because the record already has a
                // name.
                result.status = ResponseType.Fail;
                result.message = MainApplication.getResString(R.string.car_load_empty);
            }
        } catch (Throwable e) {
            // Any Throwable, including a null data or data.car and a bad cast of the response, is
            // caught here. It becomes a CodeError with the exception message, so the method itself
            // does not throw.
            car.IsError = 1;
            car.ErrorCode = ErrorType.CodeError;
            car.RequestError = e.getMessage();
            result.status = ResponseType.Error;
            result.message = MainApplication.getResString(R.string.net_error);
        }

        // The item is attached on every path, including errors, so callers always receive a
        // non-null result.result. They should read its flags together with result.status.
        result.result = car;

        return result;
    }

}
