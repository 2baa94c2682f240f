/*
 * One ad source with its network name, price and conditions. isValid first requires a non-blank
 * Adn present as a key in the supported map. It then fetches the SDK version for the networks it
 * knows and runs the conditions from ConditionalJson, which are parsed once and cached.
 */
package com.zalmetia.model.ad.api;

import com.google.gson.reflect.TypeToken;
import com.zalmetia.json.JsonManager;
import com.zalmetia.validation.Validation;

import java.util.ArrayList;
import java.util.List;

public class AdSlot {
    public String SlotId;
    public String Adn;
    public int BiddingType;
    public double Ecpm;
    public int IsNative;
    public double ShowRatio;
    public Integer Timeout;
    public Integer TradeTimeout;
    public String ConditionalJson;

    public int CanInteraction = 1;
    public int ShowedCount = 0;
    /**
     * Ecpm in hundredths, truncated toward zero: 12.345 gives 1234.
     */
    public int getCentEcpm() {
        return (int) (Ecpm * 100f);
    }

    public boolean isValid(ConditionalInfo conditionalInfo, boolean isNewUser) {
        if (Validation.isBlank(Adn) || !conditionalInfo.supportAdnMap.containsKey(this.Adn)) {
            return false;
        }
        // A network with no branch below, such as Qm, keeps this empty version for AdVersion
        // checks.
        String adVersion = "";
        if (AdAdn.Csj.name().equals(this.Adn)) {
            adVersion = ChuanShanJiaAd.getAdVersion();
        } else if (AdAdn.Gdt.name().equals(this.Adn)) {
            adVersion = GuangDianTongAd.getAdVersion();
        } else if (AdAdn.Sigmob.name().equals(this.Adn)) {
            adVersion = SigmobAd.getAdVersion();
        } else if (AdAdn.Hw.name().equals(this.Adn)) {
            adVersion = HuaWeiAd.getAdVersion();
        } else if (AdAdn.Honor.name().equals(this.Adn)) {
            adVersion = HonorAd.getAdVersion();
        } else if (AdAdn.Um.name().equals(this.Adn)) {
            adVersion = UMengAd.getAdVersion();
        }
        return Conditional.isValid(getConditionals(), conditionalInfo, isNewUser, adVersion);
    }

    private List<List<Conditional>> conditionals;
    /**
     * Parsed on the first call only; later changes to ConditionalJson are not seen.
     */
    public List<List<Conditional>> getConditionals() {
        if (conditionals == null) {
            if (Validation.isBlank(ConditionalJson)) {
                conditionals = new ArrayList<>();
            } else {
                conditionals = JsonManager.fromJson(ConditionalJson, new TypeToken<List<List<Conditional>>>() {});
            }
        }
        return conditionals;
    }
}
