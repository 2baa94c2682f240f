/*
 * Parses GS1 element strings written with bracketed application identifiers, such as "(01)"
 * followed by 14 digits then "(10)ABC", from RSS expanded, CODE_128, QR or DATA_MATRIX scans into
 * a Gs1ParsedResult. parse walks the EXPANDED_PRODUCT_PATTERN matches from left to right. A switch
 * checks each identifier's value and stores it in a local. getDecimalValue places the implied
 * decimal point for measures and prices, and getCurrency maps a three-digit prefix to a symbol.
 * Any invalid value, gap or trailing text makes the whole parse return null.
 */
package com.google.zxing.client.result;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.zalmetia.convert.DataConvert;
import com.zalmetia.validation.Validation;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *解码对应的GS1数据
 *
 *
 */
public final class Gs1ResultParser extends ResultParser {


	  /**
	   * One element is an AI of 2 to 4 digits in parentheses, followed by a value that runs up to
	   * the next parenthesis, so a value can never contain ( or ).
	   */
	  private static final Pattern EXPANDED_PRODUCT_PATTERN = Pattern.compile("\\((\\d{2,4})\\)([^()]+)");
	  /**
	   * Lot and serial values: 1 to 20 characters drawn from a limited set of punctuation, digits
	   * and ASCII letters.
	   */
	  private static final Pattern CONTENT_PATTERN = Pattern.compile("^[!%-?A-Z_a-z\\x22]{1,20}$");
	  /**
	   * YYMMDD with month 00 to 12 and day 00 to 31. The regex does no calendar check, so
	   * impossible days are left to the date conversion.
	   */
	  private static final Pattern DATE_PATTERN = Pattern.compile("^\\d{2}(?:0\\d|1[0-2])(?:[0-2]\\d|3[01])$");
	  private static final Pattern NUMBER6_PATTERN = Pattern.compile("^\\d{6}$");
	
  @Override
  public Gs1ParsedResult parse(Result result) {
    BarcodeFormat format = result.getBarcodeFormat();
    if(format != BarcodeFormat.RSS_EXPANDED && format != BarcodeFormat.CODE_128 && format != BarcodeFormat.QR_CODE && format != BarcodeFormat.DATA_MATRIX){//只解析以下四种格式
    	return null;
    }
    String rawText = getMassagedText(result);//修正识别内容
    
    String gtin = null;
    String price = null;
    String priceCurrency = null;
    String serialNumber = null;
    String sscc = null;
    String lotNumber = null;
    Date productionDate = null;
    Date packagingDate = null;
    Date bestBeforeDate = null;
    Date expirationDate = null;
    
    String weight = null;
    String weightUnit = null;
    String volume = null;
    String volumeUnit = null;
    
    // Created up front, so the result carries an empty map when every AI had a dedicated case.
    Map<String, String> uncommonAIs = new HashMap<>();
    
    Matcher matcher;
    
    // End of the last matched element. find() may skip characters, so comparing each match start
    // with this position catches text before or between elements.
    int location = 0;
    boolean err = false;
    
    matcher = EXPANDED_PRODUCT_PATTERN.matcher(rawText);
    while(matcher.find()){
    	// For example, in "x(01)..." the first match starts at 1 rather than 0, so the leading x
    	// stops the parse.
    	if(location != matcher.start()){
    		err = true;
    		break;
    	}
    	location = matcher.end();
    	
    	String ai = matcher.group(1);
    	String value = matcher.group(2);
    	
		// A repeated AI overwrites the earlier value, both in the named locals and in uncommonAIs.
		switch(ai){
		case "00"://系列号货运包装箱代码（SSCC）
			if(Pattern.compile("^\\d{18}$").matcher(value).matches()){
				sscc = value;
			}else{
				// An invalid value sets err but does not end the loop; the check after the loop
				// still returns null.
				err = true;
			}
			break;
		case "01"://全球标准交易代码（GTIN)
		case "02"://商品内含物中全球标准交易代码（GTIN）
		case "03"://全球可变数量贸易项代码（GTIN）
			// AIs 01, 02 and 03 all fill the same gtin, and the value must also pass
			// Validation.isCheckCode.
			if(Pattern.compile("^\\d{14}$").matcher(value).matches()){
				if(Validation.isCheckCode(value)){
					gtin = value;
				}else{
					err = true;
				}
			}else{
				err = true;
			}
			break;
		case "10"://批号
			if(CONTENT_PATTERN.matcher(value).matches()){
				lotNumber = value;
			}else{
				err = true;
			}
			break;
		case "21"://系列号
			if(CONTENT_PATTERN.matcher(value).matches()){
				serialNumber = value;
			}else{
				err = true;
			}
			break;
			//日期，转换为日期格式，00-99----->2000-2099
		case "11"://生产日期
			if(DATE_PATTERN.matcher(value).matches()){
				try{
					// The "20" prefix gives a four-digit year. Any Throwable from
					// DataConvert.convertToDate marks the value invalid.
					productionDate = DataConvert.convertToDate("20"+value);
				}catch(Throwable e){
					err = true;
				}
			}else{
				err = true;
			}
			break;
		case "13"://包装日期
			if(DATE_PATTERN.matcher(value).matches()){
				try{
					packagingDate = DataConvert.convertToDate("20"+value);
				}catch(Throwable e){
					err = true;
				}
			}else{
				err = true;
			}
			break;
		case "15"://最佳食用时间
			if(DATE_PATTERN.matcher(value).matches()){
				try{
					bestBeforeDate = DataConvert.convertToDate("20"+value);
				}catch(Throwable e){
					err = true;
				}
			}else{
				err = true;
			}
			break;
		case "17"://截止日期
			if(DATE_PATTERN.matcher(value).matches()){
				try{
					expirationDate = DataConvert.convertToDate("20"+value);
				}catch(Throwable e){
					err = true;
				}
			}else{
				err = true;
			}
			break;
	    /**0－5：小数点格式，AI末位数字为小数位数
	     *重量，单位千克(kg)
	     */
		case "3100":
		case "3101":
		case "3102":
		case "3103":
		case "3104":
		case "3105":
		case "3300":
		case "3301":
		case "3302":
		case "3303":
		case "3304":
		case "3305":
			if(NUMBER6_PATTERN.matcher(value).matches()){
				// The AI's fourth digit is the number of decimals. For example, AI 3102 with
				// 001250 gives "0012.50" kg, and leading zeros are kept.
				weight = getDecimalValue(value, ai.substring(3, 4));
				weightUnit = "公斤(kg)";
			}else{
				err = true;
			}
			break;
		/**
		 *容量，单位升(L)
		 */
		case "3150":
		case "3151":
		case "3152":
		case "3153":
		case "3154":
		case "3155":
		case "3350":
		case "3351":
		case "3352":
		case "3353":
		case "3354":
		case "3355":
			if(NUMBER6_PATTERN.matcher(value).matches()){
				// All weight groups share one pair of fields, and all volume groups share another.
				// When several such AIs appear, the last one wins, unit included.
				volume = getDecimalValue(value, ai.substring(3, 4));
				volumeUnit = "升(L)";
			}else{
				err = true;
			}
			break;
		/**
		 *容量，单位立方米(m³)
		 */
		case "3160":
		case "3161":
		case "3162":
		case "3163":
		case "3164":
		case "3165":
		case "3360":
		case "3361":
		case "3362":
		case "3363":
		case "3364":
		case "3365":
			if(NUMBER6_PATTERN.matcher(value).matches()){
				volume = getDecimalValue(value, ai.substring(3, 4));
				volumeUnit = "立方米(m³)";
			}else{
				err = true;
			}
			break;
			/** 
			 *重量，单位磅(lb)
			 */
		case "3200":
		case "3201":
		case "3202":
		case "3203":
		case "3204":
		case "3205":
		case "3400":
		case "3401":
		case "3402":
		case "3403":
		case "3404":
		case "3405":
			if(NUMBER6_PATTERN.matcher(value).matches()){
				weight = getDecimalValue(value, ai.substring(3, 4));
				weightUnit = "磅(lb)";
			}else{
				err = true;
			}
			break;
		/**
		 *重量，单位金衡盎司(troy oz)
		 */
		case "3560":
		case "3561":
		case "3562":
		case "3563":
		case "3564":
		case "3565":
			if(NUMBER6_PATTERN.matcher(value).matches()){
				weight = getDecimalValue(value, ai.substring(3, 4));
				weightUnit = "金衡盎司(troy oz)";
			}else{
				err = true;
			}
			break;
		/**
		 *重量，单位盎司(oz)
		 */
		case "3570":
		case "3571":
		case "3572":
		case "3573":
		case "3574":
		case "3575":
			if(NUMBER6_PATTERN.matcher(value).matches()){
				weight = getDecimalValue(value, ai.substring(3, 4));
				weightUnit = "盎司(oz)";
			}else{
				err = true;
			}
			break;
			
		/**
		 *容量，单位夸脱(qt)
		 */
		case "3600":
		case "3601":
		case "3602":
		case "3603":
		case "3604":
		case "3605":
		case "3620":
		case "3621":
		case "3622":
		case "3623":
		case "3624":
		case "3625":
			if(NUMBER6_PATTERN.matcher(value).matches()){
				volume = getDecimalValue(value, ai.substring(3, 4));
				volumeUnit = "夸脱(qt)";
			}else{
				err = true;
			}
			break;
		/**
		 *容量，单位美国加仑(gal.)
		 */
		case "3610":
		case "3611":
		case "3612":
		case "3613":
		case "3614":
		case "3615":
		case "3630":
		case "3631":
		case "3632":
		case "3633":
		case "3634":
		case "3635":
			if(NUMBER6_PATTERN.matcher(value).matches()){
				volume = getDecimalValue(value, ai.substring(3, 4));
				volumeUnit = "美国加仑(gal.)";
			}else{
				err = true;
			}
			break;	
		/**
		 *容量，单位立方英寸(in³)
		 */
		case "3640":
		case "3641":
		case "3642":
		case "3643":
		case "3644":
		case "3645":
		case "3670":
		case "3671":
		case "3672":
		case "3673":
		case "3674":
		case "3675":
			if(NUMBER6_PATTERN.matcher(value).matches()){
				volume = getDecimalValue(value, ai.substring(3, 4));
				volumeUnit = "立方英寸(in³)";
			}else{
				err = true;
			}
			break;
			/**
			 *容量，单位立方英尺(ft³)
			 */
		case "3650":
		case "3651":
		case "3652":
		case "3653":
		case "3654":
		case "3655":
		case "3680":
		case "3681":
		case "3682":
		case "3683":
		case "3684":
		case "3685":
			if(NUMBER6_PATTERN.matcher(value).matches()){
				volume = getDecimalValue(value, ai.substring(3, 4));
				volumeUnit = "立方英尺(ft³)";
			}else{
				err = true;
			}
			break;
			/**
			 *容量，单位立方码(yd³)
			 */
		case "3660":
		case "3661":
		case "3662":
		case "3663":
		case "3664":
		case "3665":
		case "3690":
		case "3691":
		case "3692":
		case "3693":
		case "3694":
		case "3695":
			if(NUMBER6_PATTERN.matcher(value).matches()){
				volume = getDecimalValue(value, ai.substring(3, 4));
				volumeUnit = "立方码(yd³)";
			}else{
				err = true;
			}
			break;
		/**
		 *价格，AI末位数字为小数位数，不含货币代码
		 */
		case "3900":
		case "3901":
		case "3902":
		case "3903":
		case "3904":
		case "3905":
		case "3906":
		case "3907":
		case "3908":
		case "3909":
		case "3920":
		case "3921":
		case "3922":
		case "3923":
		case "3924":
		case "3925":
		case "3926":
		case "3927":
		case "3928":
		case "3929":
			// Up to 15 digits. For example, AI 3922 with 1999 gives "19.99" and leaves
			// priceCurrency null.
			if(Pattern.compile("^\\d{1,15}$").matcher(value).matches()){
				price = getDecimalValue(value, ai.substring(3, 4));
			}else{
				err = true;
			}
			break;
		/**
		 *价格，前三位为货币代码，AI末位数字为小数位数
		 */
		case "3910":
		case "3911":
		case "3912":
		case "3913":
		case "3914":
		case "3915":
		case "3916":
		case "3917":
		case "3918":
		case "3919":
		case "3930":
		case "3931":
		case "3932":
		case "3933":
		case "3934":
		case "3935":
		case "3936":
		case "3937":
		case "3938":
		case "3939":
			if(Pattern.compile("^\\d{4,18}$").matcher(value).matches()){
				// The first three digits are the currency code and the rest is the amount. AI 3912
				// with 840199 gives price "1.99" and currency "$". The four-digit minimum keeps at
				// least one amount digit.
				price = getDecimalValue(value.substring(3), ai.substring(3, 4));
				priceCurrency = getCurrency(value.substring(0, 3));
			}else{
				err = true;
			}
			break;
		default:
			// Any AI not handled above is kept as it is, without validation.
			uncommonAIs.put(ai, value);
		}
    }
    
    // A location short of the text length means trailing text that no element matched; "(10)ABC("
    // ends its last match at 7 of 8. Empty text passes, because 0 equals 0, and yields a result
    // with every field null.
    if(err || rawText.length() != location){
    	return null;
    }
    
    
    return new Gs1ParsedResult(rawText, gtin, price, priceCurrency, serialNumber, sscc, lotNumber, productionDate, packagingDate, bestBeforeDate, expirationDate, weight, weightUnit, volume, volumeUnit, uncommonAIs);
  }
  
  /**
   * Inserts a decimal point count digits from the right and pads with zeros when the number is too
   * short. ("12345","2") gives "123.45", ("12","2") gives "0.12", and ("5","3") gives "0.005". A
   * count of 0 returns the string unchanged.
   */
  private String getDecimalValue(String string, String scalecount) {
		// Every caller passes one digit cut from a four-digit AI label, so parseInt gets a single
		// digit.
		int count = Integer.parseInt(scalecount);
		if(count==0){
			return string;
		}
		int point = string.length() - count;
		if (point > 0) {
			StringBuilder stringBuilder = new StringBuilder(string);
			return stringBuilder.insert(point, '.').toString();
		} else {
			StringBuilder stringBuilder = new StringBuilder(string);
			while (point < 0) {
				stringBuilder.insert(0, '0');
				point++;
			}
			stringBuilder.insert(0, "0.");
			return stringBuilder.toString();
		}
	}
  
  /**
	 * 货币单位，未识别到的返回null
	 */
	private String getCurrency(String key) {
		// A code with no case, such as "999", leaves this null, so priceCurrency can be null even
		// when price is set.
		String mey = null;
		
		switch (key) {
		case "036":
			mey = "A$";
			break;
		case "124":
			mey = "C$";
			break;
		case "156":
			mey = "CNY ¥";
			break;
		case "344":
			mey = "HK$";
			break;
		case "356":
			mey = "₹";
			break;
		case "392":
			mey = "JPY Ұ";
			break;
		case "410":
			mey = "₩";
			break;
		case "446":
			mey = "MOP$";
			break;
		case "554":
			mey = "NZL $";
			break;
		case "634":
			mey = "ر.ق";
			break;
		case "643":
			mey = "₽";
			break;
		case "682":
			mey = "ر.س";
			break;
		case "702":
			mey = "S$";
			break;
		case "710":
			mey = "R";
			break;
		case "756":
			mey = "Fr";
			break;
		case "764":
			mey = "฿";
			break;
		case "784":
			mey = "د.إ";
			break;
		case "826":
			mey = "£";
			break;
		case "840":
			mey = "$";
			break;
		case "901":
			mey = "NT$";
			break;
		case "949":
			mey = "₺";
			break;
		case "978":
			mey = "€";
			break;
		}
		return mey;
	}
}
