/*
 * Holds the fields that Gs1ResultParser extracts from GS1 application-identifier text, along with
 * the raw text itself. The parser fills every field in a single constructor call and leaves null
 * any identifier that was absent. Identifiers without a dedicated field go into uncommonAIs.
 * parseResult asks each entry of PARSERS in turn and returns the first non-null result. equals and
 * hashCode work on the parsed fields, while getDisplayResult shows the raw text.
 */
package com.google.zxing.client.result;

import com.google.zxing.Result;

import java.util.Date;
import java.util.Map;
import java.util.Objects;

/**
 *解码对应的GS1数据
 *
 */
public final class Gs1ParsedResult extends ParsedResult {

  private static final ResultParser[] PARSERS = {new Gs1ResultParser()};
  
  private final String rawText;
  
    private final String gtin;
    private final String price;
    private final String priceCurrency;
    private final String serialNumber;
    private final String sscc;
    private final String lotNumber;
    private final Date productionDate;
    private final Date packagingDate;
    private final Date bestBeforeDate;
    private final Date expirationDate;
    
    /**
     * Weight and volume are decimal strings such as "0012.50", and each unit label is kept in its
     * own field.
     */
    private final String weight;
    private final String weightUnit;
    private final String volume;
    private final String volumeUnit;

    /**
     * Identifiers with no dedicated case in the parser, mapped from the AI digits to the raw
     * value. As built by Gs1ResultParser this map is empty, not null, when none occurred.
     */
    private final Map<String, String> uncommonAIs;
    
  /**
   * @param rawText Gs1原始数据
   * @param gtin 全球贸易项目代码
   * @param sscc 系列化货运容器代码
   * @param lotNumber 批号／批量编号
   */
  public Gs1ParsedResult(String rawText,String gtin,String price,String priceCurrency,String serialNumber,String sscc,String lotNumber,Date productionDate,
		  Date packagingDate,Date bestBeforeDate,Date expirationDate,String weight,String weightUnit,String volume,String volumeUnit,Map<String,String> uncommonAIs) {
    super(ParsedResultType.TEXT);
    this.rawText = rawText;
    
    this.gtin = gtin;
    this.price = price;
    this.priceCurrency = priceCurrency;
    this.serialNumber = serialNumber;
    this.sscc = sscc;
    this.lotNumber = lotNumber;
    this.productionDate = productionDate;
    this.packagingDate = packagingDate;
    this.bestBeforeDate = bestBeforeDate;
    this.expirationDate = expirationDate;
    
    this.weight = weight;
    this.weightUnit = weightUnit;
    this.volume = volume;
    this.volumeUnit = volumeUnit;
    this.uncommonAIs = uncommonAIs;
  }
  
  public static ParsedResult parseResult(Result result) {
		for (ResultParser parser : PARSERS) {
			ParsedResult content = parser.parse(result);
			if (content != null) {
				return content;
			}
		}
		return null;
	}

  @Override
	public boolean equals(Object o) {
	  // instanceof is false for null, so a null argument returns false.
	  if(!(o instanceof Gs1ParsedResult)){
		  return false;
	  }

	  Gs1ParsedResult other = (Gs1ParsedResult) o;
	  // Each field is compared through Objects.equals, so two nulls count as equal.
	  return equalsOrNull(gtin, other.gtin) && equalsOrNull(price, other.price) && equalsOrNull(priceCurrency, other.priceCurrency)
			  && equalsOrNull(serialNumber, other.serialNumber) && equalsOrNull(sscc, other.sscc) && equalsOrNull(lotNumber, other.lotNumber)
			  && equalsOrNull(productionDate, other.productionDate) && equalsOrNull(bestBeforeDate, other.bestBeforeDate) && equalsOrNull(expirationDate, other.expirationDate)
			  && equalsOrNull(weight, other.weight) && equalsOrNull(weightUnit, other.weightUnit) 
			  && equalsOrNull(volume, other.volume) && equalsOrNull(volumeUnit, other.volumeUnit) && equalsOrNull(uncommonAIs, other.uncommonAIs);
	  
  }
  
  private static boolean equalsOrNull(Object o1, Object o2) {
	  return Objects.equals(o1, o2);
	}

@Override
	public int hashCode() {
	  // XOR of the field hashes, with null adding 0. It covers the same fields that equals
	  // compares, so equal objects hash alike.
	  int hash = 0;
	  hash ^= hashNotNull(gtin);
	  hash ^= hashNotNull(price);
	  hash ^= hashNotNull(priceCurrency);
	  hash ^= hashNotNull(serialNumber);
	  hash ^= hashNotNull(sscc);
	  hash ^= hashNotNull(lotNumber);
	  hash ^= hashNotNull(productionDate);
	  hash ^= hashNotNull(bestBeforeDate);
	  hash ^= hashNotNull(expirationDate);
	  hash ^= hashNotNull(weight);
	  hash ^= hashNotNull(weightUnit);
	  hash ^= hashNotNull(volume);
	  hash ^= hashNotNull(volumeUnit);
	  hash ^= hashNotNull(uncommonAIs);
	  return hash;
	}
	
@Override
	public String getDisplayResult() {
		// String.valueOf turns a null rawText into the text "null" instead of returning null.
		return String.valueOf(rawText);
	}
	
	private static int hashNotNull(Object o) {
	  return o == null ? 0 : o.hashCode();
	}

	public String getRawText() {
		return rawText;
	}

	public String getGtin() {
		return gtin;
	}

	/**
	 * Price text with its decimal point already placed; any currency symbol is in
	 * getPriceCurrency.
	 */
	public String getPrice() {
		return price;
	}

	public String getPriceCurrency() {
		return priceCurrency;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public String getSscc() {
		return sscc;
	}

	public String getLotNumber() {
		return lotNumber;
	}

	/**
	 * The parser builds these dates from YYMMDD values read as 20YY, so every year falls in 2000
	 * to 2099.
	 */
	public Date getProductionDate() {
		return productionDate;
	}

	public Date getPackagingDate() {
		return packagingDate;
	}

	public Date getBestBeforeDate() {
		return bestBeforeDate;
	}

	public Date getExpirationDate() {
		return expirationDate;
	}

	public String getWeight() {
		return weight;
	}

	public String getWeightUnit() {
		return weightUnit;
	}

	public String getVolume() {
		return volume;
	}

	public String getVolumeUnit() {
		return volumeUnit;
	}

	/**
	 * Returns the stored map itself, so changes made through it show up in this result.
	 */
	public Map<String, String> getUncommonAIs() {
		return uncommonAIs;
	}
}
