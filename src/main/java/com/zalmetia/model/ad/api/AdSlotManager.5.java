package com.zalmetia.model.ad.api;

import com.zalmetia.model.app.AppManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the reward-ad bidding configuration once and hands back the same cached object on every
 * later call. The second method picks the first valid slot from a list.
 */
public class AdSlotManager {
    /**
     * Filled lazily by getRewardSlot and never reset here. Once built, later changes to
     * conditionalInfo or to the shield flag do not change what getRewardSlot returns.
     */
    private AdBiddingSlot rewardSlot;
    private final ConditionalInfo conditionalInfo = new ConditionalInfo();

    /**
     * Returns the cached reward slot, building it on first use. Exactly one branch below fills it,
     * chosen from the shield flag, conditionalInfo.appStore, conditionalInfo.isHms and
     * conditionalInfo.manufacturer. Branch order matters. A device that fits several conditions
     * gets the first match, so for example an "Honor" store with the shield flag on never reaches
     * the isHms branch.
     */
    public AdBiddingSlot getRewardSlot() {
        if (isEmpty(rewardSlot)) {
            // Every branch fills the same object. SlotType and the three lists are set here,
            // before the branch, so each list exists even if a branch adds nothing to it.
            AdBiddingSlot adBiddingSlot = new AdBiddingSlot();
            adBiddingSlot.SlotType = AdSlotType.Reward.name();
            adBiddingSlot.biddingAdSlots = new ArrayList<>();
            adBiddingSlot.expectAdSlots = new ArrayList<>();
            adBiddingSlot.commonAdSlots = new ArrayList<>();
            // Read once per build. The first two branches apply only when this flag is true; the
            // isHms, manufacturer and default branches do not look at it.
            boolean alwayShield = AppManager.getInstance().isAlwayShield();
            // The constant is the receiver of equals, so a null appStore simply fails this test
            // instead of throwing.
            if (alwayShield && "Honor".equals(conditionalInfo.appStore)) {
                adBiddingSlot.Id = "1ee16d48-06c7-4487-a951-46ea2f58742d";
                // Every branch uses the same request settings: RequestType 0, RequestCount 3,
                // TotalTimeout 20 * 1000 = 20000, BiddingTimeout 3000 and Timeout 2000. The total
                // is ten times the per-request Timeout. Keep these values in step across branches
                // unless a branch is meant to differ.
                adBiddingSlot.RequestType = 0;
                adBiddingSlot.RequestCount = 3;
                adBiddingSlot.TotalTimeout = 20 * 1000;
                adBiddingSlot.BiddingTimeout = 3000;
                adBiddingSlot.Timeout = 2000;
                // One AdSlot variable is reused, with a new instance made before each fill. Every
                // add therefore stores a distinct object, and changing one entry later does not
                // affect the others.
                AdSlot adSlot;

                // The biddingAdSlots entries all use BiddingType 1 and Ecpm 0, so no fixed price
                // is given for them in this code.
                adSlot = new AdSlot();
                adSlot.Adn = "Honor";
                adSlot.SlotId = "2112400010719395840";
                adSlot.Ecpm = 0;
                adSlot.BiddingType = 1;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.biddingAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Gdt";
                adSlot.SlotId = "3194000047751071";
                adSlot.Ecpm = 0;
                adSlot.BiddingType = 1;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.biddingAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Sigmob";
                adSlot.SlotId = "sp104d6c3ca521";
                adSlot.Ecpm = 0;
                adSlot.BiddingType = 1;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.biddingAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Um";
                adSlot.SlotId = "100014679";
                adSlot.Ecpm = 0;
                adSlot.BiddingType = 1;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.biddingAdSlots.add(adSlot);

                // The expectAdSlots entries all use BiddingType 2 with a fixed Ecpm. They are
                // added in tiers of descending Ecpm (400, 256, 159, 94, 50, 20). Entries sharing a
                // price sit next to each other, in the order Honor, Csj, Gdt. New entries should
                // keep this descending order.
                adSlot = new AdSlot();
                adSlot.Adn = "Honor";
                adSlot.SlotId = "2112400110995898368";
                adSlot.Ecpm = 400;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "991714457";
                adSlot.Ecpm = 400;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Gdt";
                adSlot.SlotId = "3369249713086066";
                adSlot.Ecpm = 400;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Honor";
                adSlot.SlotId = "2112400365825687552";
                adSlot.Ecpm = 256;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "991714454";
                adSlot.Ecpm = 256;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Gdt";
                adSlot.SlotId = "7329445773585150";
                adSlot.Ecpm = 256;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Honor";
                adSlot.SlotId = "2112400615205765120";
                adSlot.Ecpm = 159;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "991714453";
                adSlot.Ecpm = 159;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Gdt";
                adSlot.SlotId = "1369945753483252";
                adSlot.Ecpm = 159;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Honor";
                adSlot.SlotId = "2112400779962220544";
                adSlot.Ecpm = 94;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "991714452";
                adSlot.Ecpm = 94;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Gdt";
                adSlot.SlotId = "2389745763089361";
                adSlot.Ecpm = 94;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Honor";
                adSlot.SlotId = "2112400931576610816";
                adSlot.Ecpm = 50;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "991714456";
                adSlot.Ecpm = 50;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Gdt";
                adSlot.SlotId = "4379445753889446";
                adSlot.Ecpm = 50;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Honor";
                adSlot.SlotId = "2112401073165041664";
                adSlot.Ecpm = 20;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "991714450";
                adSlot.Ecpm = 20;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Gdt";
                adSlot.SlotId = "6379943703386752";
                adSlot.Ecpm = 20;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                // The commonAdSlots entries all use BiddingType 0 and Ecpm 0. This is the same
                // pattern in every branch.
                adSlot = new AdSlot();
                adSlot.Adn = "Honor";
                adSlot.SlotId = "2112401224227094528";
                adSlot.Ecpm = 0;
                adSlot.BiddingType = 0;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.commonAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "991714451";
                adSlot.Ecpm = 0;
                adSlot.BiddingType = 0;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.commonAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Sigmob";
                adSlot.SlotId = "sp104d6c400450";
                adSlot.Ecpm = 0;
                adSlot.BiddingType = 0;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.commonAdSlots.add(adSlot);

            } else if (alwayShield && (conditionalInfo.appStore.equals("HuaWei")
                    || conditionalInfo.appStore.equals("Oppo")
                    || conditionalInfo.appStore.equals("XiaoMi")
                    || conditionalInfo.appStore.equals("TengXun"))) {
                // This branch calls equals on appStore itself. It is reached only when the shield
                // flag is true and the store is not "Honor", so appStore must be non-null in that
                // case or this test throws. Unlike the "Honor" store branch, it also sets
                // GmSlotId.
                adBiddingSlot.Id = "2dda0a9f-7785-4bbc-b570-7fd92cdc18d2";
                adBiddingSlot.GmSlotId = "103340281";
                adBiddingSlot.RequestType = 0;
                adBiddingSlot.RequestCount = 3;
                adBiddingSlot.TotalTimeout = 20 * 1000;
                adBiddingSlot.BiddingTimeout = 3000;
                adBiddingSlot.Timeout = 2000;
                AdSlot adSlot;

                adSlot = new AdSlot();
                adSlot.Adn = "Gdt";
                adSlot.SlotId = "3194000047751071";
                adSlot.Ecpm = 0;
                adSlot.BiddingType = 1;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.biddingAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Um";
                adSlot.SlotId = "100003631";
                adSlot.Ecpm = 0;
                adSlot.BiddingType = 1;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.biddingAdSlots.add(adSlot);

                // The Ecpm tiers here are finer than in the other branches (300, 257, 218 and so
                // on down to 10), and are mostly Csj. Two pairs share a price: the 300 pair and
                // the 10 pair.
                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "968743104";
                adSlot.Ecpm = 300;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Gdt";
                adSlot.SlotId = "7196752261382466";
                adSlot.Ecpm = 300;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "968743100";
                adSlot.Ecpm = 257;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "968743096";
                adSlot.Ecpm = 218;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "968743102";
                adSlot.Ecpm = 184;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "969200907";
                adSlot.Ecpm = 154;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "968743097";
                adSlot.Ecpm = 128;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "968743105";
                adSlot.Ecpm = 104;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "968743101";
                adSlot.Ecpm = 83;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "968743103";
                adSlot.Ecpm = 65;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "968743098";
                adSlot.Ecpm = 49;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "968743099";
                adSlot.Ecpm = 34;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "969201241";
                adSlot.Ecpm = 21;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "968743106";
                adSlot.Ecpm = 10;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                // This shares Ecpm 10 with the entry above, so the two form the lowest tier
                // together.
                adSlot = new AdSlot();
                adSlot.Adn = "Gdt";
                adSlot.SlotId = "4126352291587597";
                adSlot.Ecpm = 10;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                // Only one common slot is configured in this branch.
                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "963439556";
                adSlot.Ecpm = 0;
                adSlot.BiddingType = 0;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.commonAdSlots.add(adSlot);

            } else if (conditionalInfo.isHms) {
                // Chosen when isHms is true and neither shielded store branch matched. The
                // GmSlotId value is the same one used by the manufacturer and default branches.
                adBiddingSlot.Id = "eb31de0e-09de-438e-b52b-a49ca786c145";
                adBiddingSlot.GmSlotId = "102282357";
                adBiddingSlot.RequestType = 0;
                adBiddingSlot.RequestCount = 3;
                adBiddingSlot.TotalTimeout = 20 * 1000;
                adBiddingSlot.BiddingTimeout = 3000;
                adBiddingSlot.Timeout = 2000;
                AdSlot adSlot;

                adSlot = new AdSlot();
                adSlot.Adn = "Gdt";
                adSlot.SlotId = "1178918849949576";
                adSlot.Ecpm = 0;
                adSlot.BiddingType = 1;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.biddingAdSlots.add(adSlot);

                // The "Hw" entries appear only in this branch, in all three lists.
                adSlot = new AdSlot();
                adSlot.Adn = "Hw";
                adSlot.SlotId = "r0n98ajnyh";
                adSlot.Ecpm = 0;
                adSlot.BiddingType = 1;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.biddingAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Sigmob";
                adSlot.SlotId = "sp104caa9342c0";
                adSlot.Ecpm = 0;
                adSlot.BiddingType = 1;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.biddingAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Um";
                adSlot.SlotId = "100014585";
                adSlot.Ecpm = 0;
                adSlot.BiddingType = 1;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.biddingAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "991458449";
                adSlot.Ecpm = 400;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Gdt";
                adSlot.SlotId = "2379570763156554";
                adSlot.Ecpm = 400;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "991458447";
                adSlot.Ecpm = 256;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Gdt";
                adSlot.SlotId = "1389377753460334";
                adSlot.Ecpm = 256;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "991458451";
                adSlot.Ecpm = 159;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Gdt";
                adSlot.SlotId = "7359874763361944";
                adSlot.Ecpm = 159;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                // From this tier down, each price has three entries, in the order Csj, Gdt, Hw.
                // The 400 and 256 tiers above have only two.
                adSlot = new AdSlot();
                adSlot.Adn = "Hw";
                adSlot.SlotId = "l1oqr2wpza";
                adSlot.Ecpm = 159;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "991458446";
                adSlot.Ecpm = 94;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Gdt";
                adSlot.SlotId = "9369379793277583";
                adSlot.Ecpm = 94;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Hw";
                adSlot.SlotId = "j67i0otisg";
                adSlot.Ecpm = 94;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "991458448";
                adSlot.Ecpm = 50;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Gdt";
                adSlot.SlotId = "6349470763798012";
                adSlot.Ecpm = 50;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Hw";
                adSlot.SlotId = "c3m4ci62fc";
                adSlot.Ecpm = 50;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "991458445";
                adSlot.Ecpm = 20;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Gdt";
                adSlot.SlotId = "1389474743698825";
                adSlot.Ecpm = 20;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Hw";
                adSlot.SlotId = "c280myih0n";
                adSlot.Ecpm = 20;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "991458450";
                adSlot.Ecpm = 0;
                adSlot.BiddingType = 0;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.commonAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Hw";
                adSlot.SlotId = "b2nj33k5l5";
                adSlot.Ecpm = 0;
                adSlot.BiddingType = 0;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.commonAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Sigmob";
                adSlot.SlotId = "sp104caa9875dd";
                adSlot.Ecpm = 0;
                adSlot.BiddingType = 0;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.commonAdSlots.add(adSlot);
            } else if ("Honor".equals(conditionalInfo.manufacturer)) {
                // Reached only when no earlier branch matched. It tests manufacturer, not
                // appStore. The constant is the receiver of equals, so a null manufacturer falls
                // through to the default branch.
                adBiddingSlot.Id = "d3595c97-f09d-46e9-97c3-6a81a1157889";
                adBiddingSlot.GmSlotId = "102282357";
                adBiddingSlot.RequestType = 0;
                adBiddingSlot.RequestCount = 3;
                adBiddingSlot.TotalTimeout = 20 * 1000;
                adBiddingSlot.BiddingTimeout = 3000;
                adBiddingSlot.Timeout = 2000;
                AdSlot adSlot;

                // This Gdt bidding SlotId is the same as in the isHms and default branches. Only
                // the shielded store branches use a different Gdt bidding id.
                adSlot = new AdSlot();
                adSlot.Adn = "Gdt";
                adSlot.SlotId = "1178918849949576";
                adSlot.Ecpm = 0;
                adSlot.BiddingType = 1;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.biddingAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Sigmob";
                adSlot.SlotId = "sp104d4c3edbfc";
                adSlot.Ecpm = 0;
                adSlot.BiddingType = 1;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.biddingAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Um";
                adSlot.SlotId = "100014651";
                adSlot.Ecpm = 0;
                adSlot.BiddingType = 1;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.biddingAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Honor";
                adSlot.SlotId = "2108073666025226240";
                adSlot.Ecpm = 400;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "991681693";
                adSlot.Ecpm = 400;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Gdt";
                adSlot.SlotId = "5440007749714570";
                adSlot.Ecpm = 400;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Honor";
                adSlot.SlotId = "2112177818782007296";
                adSlot.Ecpm = 256;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "991681696";
                adSlot.Ecpm = 256;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Gdt";
                adSlot.SlotId = "6430507769416556";
                adSlot.Ecpm = 256;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Honor";
                adSlot.SlotId = "2112177980165980160";
                adSlot.Ecpm = 159;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "991681697";
                adSlot.Ecpm = 159;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Gdt";
                adSlot.SlotId = "2460305719018538";
                adSlot.Ecpm = 159;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Honor";
                adSlot.SlotId = "2112178162504302592";
                adSlot.Ecpm = 94;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "991681692";
                adSlot.Ecpm = 94;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Gdt";
                adSlot.SlotId = "1430409709516939";
                adSlot.Ecpm = 94;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Honor";
                adSlot.SlotId = "2112178332005433344";
                adSlot.Ecpm = 50;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "991681698";
                adSlot.Ecpm = 50;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Gdt";
                adSlot.SlotId = "3450900749329341";
                adSlot.Ecpm = 50;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Honor";
                adSlot.SlotId = "2112178468784177152";
                adSlot.Ecpm = 20;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "991681695";
                adSlot.Ecpm = 20;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Gdt";
                adSlot.SlotId = "3460902739421303";
                adSlot.Ecpm = 20;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Honor";
                adSlot.SlotId = "2112089168504422400";
                adSlot.Ecpm = 0;
                adSlot.BiddingType = 0;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.commonAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "991681694";
                adSlot.Ecpm = 0;
                adSlot.BiddingType = 0;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.commonAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Sigmob";
                adSlot.SlotId = "sp104d4c42483b";
                adSlot.Ecpm = 0;
                adSlot.BiddingType = 0;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.commonAdSlots.add(adSlot);

            } else {
                // The fallback for every device not matched above.
                adBiddingSlot.Id = "d265a384-d52e-4b62-8e96-5bb4b94042e1";
                adBiddingSlot.GmSlotId = "102282357";
                adBiddingSlot.RequestType = 0;
                adBiddingSlot.RequestCount = 3;
                adBiddingSlot.TotalTimeout = 20 * 1000;
                adBiddingSlot.BiddingTimeout = 3000;
                adBiddingSlot.Timeout = 2000;
                AdSlot adSlot;

                adSlot = new AdSlot();
                adSlot.Adn = "Gdt";
                adSlot.SlotId = "1178918849949576";
                adSlot.Ecpm = 0;
                adSlot.BiddingType = 1;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.biddingAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Sigmob";
                adSlot.SlotId = "sp104d81d6f1de";
                adSlot.Ecpm = 0;
                adSlot.BiddingType = 1;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.biddingAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Um";
                adSlot.SlotId = "100003630";
                adSlot.Ecpm = 0;
                adSlot.BiddingType = 1;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.biddingAdSlots.add(adSlot);

                // The tiers here are 400, 303, 226, 165, 116, 76, 45 and 20. From 226 down each
                // price has a Csj then a Gdt entry; the 400 and 303 tiers are Csj only.
                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "990076306";
                adSlot.Ecpm = 400;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "990076309";
                adSlot.Ecpm = 303;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "990076307";
                adSlot.Ecpm = 226;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Gdt";
                adSlot.SlotId = "4318758396089986";
                adSlot.Ecpm = 226;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "990076311";
                adSlot.Ecpm = 165;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Gdt";
                adSlot.SlotId = "5388458386492291";
                adSlot.Ecpm = 165;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "990076308";
                adSlot.Ecpm = 116;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Gdt";
                adSlot.SlotId = "7308856336695566";
                adSlot.Ecpm = 116;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "990076310";
                adSlot.Ecpm = 76;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Gdt";
                adSlot.SlotId = "9368457357301251";
                adSlot.Ecpm = 76;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "990076312";
                adSlot.Ecpm = 45;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Gdt";
                adSlot.SlotId = "9388858327402756";
                adSlot.Ecpm = 45;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "990076305";
                adSlot.Ecpm = 20;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Gdt";
                adSlot.SlotId = "8318655387410054";
                adSlot.Ecpm = 20;
                adSlot.BiddingType = 2;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                // This is the only branch with a Gdt entry among the common slots.
                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "945123851";
                adSlot.Ecpm = 0;
                adSlot.BiddingType = 0;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.commonAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Gdt";
                adSlot.SlotId = "6294381295499801";
                adSlot.Ecpm = 0;
                adSlot.BiddingType = 0;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.commonAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Sigmob";
                adSlot.SlotId = "sp104d81e0e085";
                adSlot.Ecpm = 0;
                adSlot.BiddingType = 0;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.commonAdSlots.add(adSlot);
            }
            // The cache is assigned only after the object is fully built. A throw during the
            // build, such as a null appStore in the second test, leaves rewardSlot unset, so the
            // next call tries again.
            rewardSlot = adBiddingSlot;
        }
        return rewardSlot;
    }

    // Returns the first valid slot; if none is valid, falls back to the last one (null for an empty list).
    private AdBiddingSlot getValidAdSlot(List<AdBiddingSlot> biddingAdSlotList, boolean isReview) {
        // The variable doubles as the loop cursor, so it already holds the last element when no
        // slot passes. The explicit fallback below makes that result independent of the loop.
        AdBiddingSlot adBiddingSlot = null;
        int count = biddingAdSlotList.size();
        // Checks slots in list order and returns at the first match, so earlier entries take
        // priority over later ones.
        for (int index = 0; index < count; index++) {
            adBiddingSlot = biddingAdSlotList.get(index);
            if (adBiddingSlot.isValid(conditionalInfo, isReview)) {
                // This trims only the slot being returned, using the same conditionalInfo and
                // isReview that made it pass isValid.
                adBiddingSlot.clearUnSupportAdSlot(conditionalInfo, isReview);
                return adBiddingSlot;
            }
        }
        // The fallback last element is returned without the clearUnSupportAdSlot call. For an
        // empty list the method returns null. A null list throws at size().
        if (count > 0) {
            adBiddingSlot = biddingAdSlotList.get(count - 1);
        }
        return adBiddingSlot;
    }
}
