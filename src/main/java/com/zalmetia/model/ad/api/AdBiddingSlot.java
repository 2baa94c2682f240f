/*
 * Configuration for one ad placement, holding its sources in three lists and an optional condition
 * set in ConditionalJson. getConditionals parses that JSON once and caches it. isValid checks the
 * placement itself, while clearUnSupportAdSlot removes every entry that fails its own check, from
 * each list that is not null.
 */
package com.zalmetia.model.ad.api;

import com.google.gson.reflect.TypeToken;
import com.zalmetia.json.JsonManager;
import com.zalmetia.validation.Validation;

import java.util.ArrayList;
import java.util.List;

public class AdBiddingSlot {
    public String Id;
    public String SlotType;
    public String GmSlotId;
    public int BiddingTimeout;
    public int TotalTimeout;
    public Integer SplashTimeout;
    public int RequestType;
    public int RequestCount;
    public int Timeout;
    public String ConditionalJson;

    public List<AdSlot> biddingAdSlots;
    public List<AdSlot> expectAdSlots;
    public List<AdSlot> commonAdSlots;

    private List<List<Conditional>> conditionals;
    /**
     * A blank ConditionalJson caches an empty list, which Conditional.isValid accepts.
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

    public void clearUnSupportAdSlot(ConditionalInfo conditionalInfo, boolean isNewUser) {
        clearUnSupportAdSlot(biddingAdSlots, conditionalInfo, isNewUser);
        clearUnSupportAdSlot(expectAdSlots, conditionalInfo, isNewUser);
        clearUnSupportAdSlot(commonAdSlots, conditionalInfo, isNewUser);
    }

    private void clearUnSupportAdSlot(List<AdSlot> adSlots, ConditionalInfo conditionalInfo, boolean isNewUser) {
        if (adSlots == null) {
            return;
        }
        // Walks backward so that removing index i does not shift entries still to be visited.
        for (int i = adSlots.size() -1;i >=0; i--) {
            AdSlot adSlot = adSlots.get(i);
            if (!adSlot.isValid(conditionalInfo, isNewUser)) {
                adSlots.remove(i);
            }
        }
    }

    public boolean isValid(ConditionalInfo conditionalInfo, boolean isNewUser) {
        return Conditional.isValid(getConditionals(), conditionalInfo, isNewUser, "");
    }
}
