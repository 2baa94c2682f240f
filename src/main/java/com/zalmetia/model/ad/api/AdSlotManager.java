package com.zalmetia.model.ad.api;

import com.zalmetia.model.app.AppManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告Sdk信息
 */
public class AdSlotManager {
    /**
     * The five slot fields below start as null. They change only through resetAdSlot, the update
     * methods and, for splash, the lazy fallback in getSplashSlot.
     */
    private AdBiddingSlot splashSlot;
    private AdBiddingSlot bannerSlot;
    private AdBiddingSlot expressSlot;
    private AdBiddingSlot expressSmallSlot;
    private AdBiddingSlot rewardSlot;

    /**
     * Created once and never reassigned. Its appStore, isHms and manufacturer values choose which
     * built-in splash configuration getSplashSlot builds.
     */
    private final ConditionalInfo conditionalInfo = new ConditionalInfo();


    /**
     * Clears every stored slot. The next getSplashSlot call then rebuilds the built-in splash
     * configuration instead of returning the old one.
     */
    public void resetAdSlot() {
        splashSlot = null;
        bannerSlot = null;
        expressSlot = null;
        expressSmallSlot = null;
        rewardSlot = null;
    }

    /**
     * A null result from getValidAdSlot leaves the current splash slot in place. A non-null result
     * replaces it, even one that isEmpty would treat as empty; getSplashSlot then replaces that
     * with the fallback on its next call.
     */
    public void updateSplashSlot(List<AdBiddingSlot> slotList, boolean is_water) {
        final AdBiddingSlot slot = getValidAdSlot(slotList, is_water);
        if (slot != null) {
            splashSlot = slot;
        }
    }

    /**
     * Same replace-only-on-non-null rule as updateSplashSlot, applied to the banner slot.
     */
    public void updateBannerSlot(List<AdBiddingSlot> slotList, boolean is_water) {
        final AdBiddingSlot slot = getValidAdSlot(slotList, is_water);
        if (slot != null) {
            bannerSlot = slot;
        }
    }

    /**
     * Same replace-only-on-non-null rule as updateSplashSlot, applied to the express slot.
     */
    public void updateExpressSlot(List<AdBiddingSlot> slotList, boolean is_water) {
        final AdBiddingSlot slot = getValidAdSlot(slotList, is_water);
        if (slot != null) {
            expressSlot = slot;
        }
    }

    /**
     * Same replace-only-on-non-null rule as updateSplashSlot, applied to the small express slot.
     */
    public void updateExpressSmallSlot(List<AdBiddingSlot> slotList, boolean is_water) {
        final AdBiddingSlot slot = getValidAdSlot(slotList, is_water);
        if (slot != null) {
            expressSmallSlot = slot;
        }
    }

    /**
     * Same replace-only-on-non-null rule as updateSplashSlot, applied to the reward slot.
     */
    public void updateRewardSlot(List<AdBiddingSlot> slotList, boolean is_water) {
        final AdBiddingSlot slot = getValidAdSlot(slotList, is_water);
        if (slot != null) {
            rewardSlot = slot;
        }
    }



    // check slot List is empty,
    public boolean isEmpty(AdBiddingSlot slot) {
        // A missing slot counts as empty, so callers can pass an unset field directly.
        if (slot == null) { return true; }
        // A null list and an empty list are treated the same way. The slot is empty only when all
        // three lists have no entries, so a slot with only common entries, for example, is not
        // empty.
        if ((slot.biddingAdSlots == null || slot.biddingAdSlots.isEmpty())
                && (slot.expectAdSlots == null || slot.expectAdSlots.isEmpty())
                && (slot.commonAdSlots == null || slot.commonAdSlots.isEmpty())) {
            return true;
        }
        return false;
    }


    /**
     * Returns the stored splash slot, or builds, caches and returns a built-in one when the stored
     * slot is null or has no entries. The branches below are checked in order and the first match
     * wins, so the shield-and-store checks take priority over isHms, and isHms takes priority over
     * the manufacturer check.
     */
    public AdBiddingSlot getSplashSlot() {
        if (isEmpty(splashSlot)) {
            // A fresh object is built each time the cache is empty, so changes made to an earlier
            // returned slot do not carry over after a reset.
            AdBiddingSlot slot = new AdBiddingSlot();
            slot.SlotType = AdSlotType.Splash.name();
            // All three lists are created before any branch runs, so every branch can add to them
            // without null checks. The lists keep insertion order, which puts the expect entries
            // in descending Ecpm order.
            slot.biddingAdSlots = new ArrayList<>();
            slot.expectAdSlots = new ArrayList<>();
            slot.commonAdSlots = new ArrayList<>();
            // Read once per build. The first three branches apply only when this flag is true;
            // otherwise selection falls through to isHms, then manufacturer, then the default
            // branch.
            boolean isAlwayShield = AppManager.getInstance().isAlwayShield();
            // The constant is written first, so a null appStore fails this comparison instead of
            // throwing.
            if (isAlwayShield && "HuaWei".equals(conditionalInfo.appStore)){
                // 华为
                slot.Id="d6807f65-0f90-42a4-a8fb-c8f2daab925b";
                slot.GmSlotId="102768401";
                // All branches share the same request count and timeout values; only the ids and
                // ad lists differ.
                slot.RequestType=0;
                slot.RequestCount=3;
                slot.TotalTimeout=5000;
                slot.BiddingTimeout=2500;
                slot.Timeout=2000;
                slot.SplashTimeout=3500;
                // 竞价广告
                AdSlot Gdt1 = new AdSlot();
                Gdt1.Adn = "Gdt";
                Gdt1.SlotId = "3293765094794552";
                Gdt1.Ecpm = 0;
                Gdt1.BiddingType = 1;
                Gdt1.IsNative = 1;
                Gdt1.CanInteraction = 1;
                Gdt1.ShowRatio = 0;
                slot.biddingAdSlots.add(Gdt1);
                AdSlot Hw2 = new AdSlot();
                Hw2.Adn = "Hw";
                Hw2.SlotId = "z78xoxif95";
                Hw2.Ecpm = 0;
                Hw2.BiddingType = 1;
                Hw2.IsNative = 0;
                Hw2.CanInteraction = 0;
                Hw2.ShowRatio = 0;
                slot.biddingAdSlots.add(Hw2);
                AdSlot Sigmob3 = new AdSlot();
                Sigmob3.Adn = "Sigmob";
                Sigmob3.SlotId = "sp100b3a6b8435";
                Sigmob3.Ecpm = 0;
                Sigmob3.BiddingType = 1;
                Sigmob3.IsNative = 1;
                Sigmob3.CanInteraction = 1;
                Sigmob3.ShowRatio = 0;
                slot.biddingAdSlots.add(Sigmob3);
                AdSlot Um4 = new AdSlot();
                Um4.Adn = "Um";
                Um4.SlotId = "100004560";
                Um4.Ecpm = 0;
                Um4.BiddingType = 1;
                Um4.IsNative = 1;
                Um4.CanInteraction = 1;
                Um4.ShowRatio = 0;
                slot.biddingAdSlots.add(Um4);
                // 期望价格
                AdSlot Hw5 = new AdSlot();
                Hw5.Adn = "Hw";
                Hw5.SlotId = "z2q4r3fpwx";
                Hw5.Ecpm = 80;
                Hw5.BiddingType = 2;
                Hw5.IsNative = 0;
                Hw5.CanInteraction = 0;
                Hw5.ShowRatio = 0;
                slot.expectAdSlots.add(Hw5);
                AdSlot Gdt6 = new AdSlot();
                Gdt6.Adn = "Gdt";
                Gdt6.SlotId = "2203362054595856";
                Gdt6.Ecpm = 80;
                Gdt6.BiddingType = 2;
                Gdt6.IsNative = 1;
                Gdt6.CanInteraction = 1;
                Gdt6.ShowRatio = 0;
                slot.expectAdSlots.add(Gdt6);
                AdSlot Hw7 = new AdSlot();
                Hw7.Adn = "Hw";
                Hw7.SlotId = "p8wvn5o6ly";
                Hw7.Ecpm = 48;
                Hw7.BiddingType = 2;
                Hw7.IsNative = 0;
                Hw7.CanInteraction = 0;
                Hw7.ShowRatio = 0;
                slot.expectAdSlots.add(Hw7);
                AdSlot Gdt8 = new AdSlot();
                Gdt8.Adn = "Gdt";
                Gdt8.SlotId = "7243960064195871";
                Gdt8.Ecpm = 48;
                Gdt8.BiddingType = 2;
                Gdt8.IsNative = 1;
                Gdt8.CanInteraction = 1;
                Gdt8.ShowRatio = 0;
                slot.expectAdSlots.add(Gdt8);
                AdSlot Hw9 = new AdSlot();
                Hw9.Adn = "Hw";
                Hw9.SlotId = "h044sazsa8";
                Hw9.Ecpm = 28;
                Hw9.BiddingType = 2;
                Hw9.IsNative = 0;
                Hw9.CanInteraction = 0;
                Hw9.ShowRatio = 0;
                slot.expectAdSlots.add(Hw9);
                AdSlot Gdt10 = new AdSlot();
                Gdt10.Adn = "Gdt";
                Gdt10.SlotId = "3283264074093980";
                Gdt10.Ecpm = 28;
                Gdt10.BiddingType = 2;
                Gdt10.IsNative = 1;
                Gdt10.CanInteraction = 1;
                Gdt10.ShowRatio = 0;
                slot.expectAdSlots.add(Gdt10);
                AdSlot Hw11 = new AdSlot();
                Hw11.Adn = "Hw";
                Hw11.SlotId = "e68pasel84";
                Hw11.Ecpm = 16;
                Hw11.BiddingType = 2;
                Hw11.IsNative = 0;
                Hw11.CanInteraction = 0;
                Hw11.ShowRatio = 0;
                slot.expectAdSlots.add(Hw11);
                AdSlot Gdt12 = new AdSlot();
                Gdt12.Adn = "Gdt";
                Gdt12.SlotId = "4243760005504020";
                Gdt12.Ecpm = 16;
                Gdt12.BiddingType = 2;
                Gdt12.IsNative = 1;
                Gdt12.CanInteraction = 1;
                Gdt12.ShowRatio = 0;
                slot.expectAdSlots.add(Gdt12);
                AdSlot Hw13 = new AdSlot();
                Hw13.Adn = "Hw";
                Hw13.SlotId = "e4cqdtjjbd";
                Hw13.Ecpm = 8;
                Hw13.BiddingType = 2;
                Hw13.IsNative = 0;
                Hw13.CanInteraction = 0;
                Hw13.ShowRatio = 0;
                slot.expectAdSlots.add(Hw13);
                AdSlot Gdt14 = new AdSlot();
                Gdt14.Adn = "Gdt";
                Gdt14.SlotId = "4243667065507002";
                Gdt14.Ecpm = 8;
                Gdt14.BiddingType = 2;
                Gdt14.IsNative = 1;
                Gdt14.CanInteraction = 1;
                Gdt14.ShowRatio = 0;
                slot.expectAdSlots.add(Gdt14);
                AdSlot Hw15 = new AdSlot();
                Hw15.Adn = "Hw";
                Hw15.SlotId = "c3chivxxxw";
                Hw15.Ecpm = 3;
                Hw15.BiddingType = 2;
                Hw15.IsNative = 0;
                Hw15.CanInteraction = 0;
                Hw15.ShowRatio = 0;
                slot.expectAdSlots.add(Hw15);
                AdSlot Gdt16 = new AdSlot();
                Gdt16.Adn = "Gdt";
                Gdt16.SlotId = "4233560025001064";
                Gdt16.Ecpm = 3;
                Gdt16.BiddingType = 2;
                Gdt16.IsNative = 1;
                Gdt16.CanInteraction = 1;
                Gdt16.ShowRatio = 0;
                slot.expectAdSlots.add(Gdt16);
                // 普通广告
                AdSlot Gdt17 = new AdSlot();
                Gdt17.Adn = "Gdt";
                Gdt17.SlotId = "7273967025708190";
                Gdt17.Ecpm = 0;
                Gdt17.BiddingType = 0;
                Gdt17.IsNative = 1;
                Gdt17.CanInteraction = 1;
                Gdt17.ShowRatio = 0;
                slot.commonAdSlots.add(Gdt17);
                AdSlot Hw18 = new AdSlot();
                Hw18.Adn = "Hw";
                Hw18.SlotId = "b6t2eobnzc";
                Hw18.Ecpm = 0;
                Hw18.BiddingType = 0;
                Hw18.IsNative = 0;
                Hw18.CanInteraction = 0;
                Hw18.ShowRatio = 0;
                slot.commonAdSlots.add(Hw18);
                AdSlot Sigmob19 = new AdSlot();
                Sigmob19.Adn = "Sigmob";
                Sigmob19.SlotId = "sp100d465083e6";
                Sigmob19.Ecpm = 0;
                Sigmob19.BiddingType = 0;
                Sigmob19.IsNative = 1;
                Sigmob19.CanInteraction = 1;
                Sigmob19.ShowRatio = 0;
                slot.commonAdSlots.add(Sigmob19);
            }
            else if (isAlwayShield && "Honor".equals(conditionalInfo.appStore)){
                // 荣耀
                slot.Id="8950a8dd-641e-4370-9cd5-5bacf078f85e";
                slot.RequestType=0;
                slot.RequestCount=3;
                slot.TotalTimeout=5000;
                slot.BiddingTimeout=2500;
                slot.Timeout=2000;
                slot.SplashTimeout=3500;
                // 竞价广告
                AdSlot Gdt1 = new AdSlot();
                Gdt1.Adn = "Gdt";
                Gdt1.SlotId = "3153685991569667";
                Gdt1.Ecpm = 0;
                Gdt1.BiddingType = 1;
                Gdt1.IsNative = 0;
                Gdt1.CanInteraction = 0;
                Gdt1.ShowRatio = 0;
                slot.biddingAdSlots.add(Gdt1);
                AdSlot Honor2 = new AdSlot();
                Honor2.Adn = "Honor";
                Honor2.SlotId = "2112389666034810880";
                Honor2.Ecpm = 0;
                Honor2.BiddingType = 1;
                Honor2.IsNative = 0;
                Honor2.CanInteraction = 0;
                Honor2.ShowRatio = 0;
                slot.biddingAdSlots.add(Honor2);
                AdSlot Sigmob3 = new AdSlot();
                Sigmob3.Adn = "Sigmob";
                Sigmob3.SlotId = "sp104d67f2343b";
                Sigmob3.Ecpm = 0;
                Sigmob3.BiddingType = 1;
                Sigmob3.IsNative = 0;
                Sigmob3.CanInteraction = 0;
                Sigmob3.ShowRatio = 0;
                slot.biddingAdSlots.add(Sigmob3);
                AdSlot Um4 = new AdSlot();
                Um4.Adn = "Um";
                Um4.SlotId = "100014672";
                Um4.Ecpm = 0;
                Um4.BiddingType = 1;
                Um4.IsNative = 0;
                Um4.CanInteraction = 0;
                Um4.ShowRatio = 0;
                slot.biddingAdSlots.add(Um4);
                // 期望价格
                AdSlot Honor5 = new AdSlot();
                Honor5.Adn = "Honor";
                Honor5.SlotId = "2112371091899023360";
                Honor5.Ecpm = 100;
                Honor5.BiddingType = 2;
                Honor5.IsNative = 0;
                Honor5.CanInteraction = 0;
                Honor5.ShowRatio = 0;
                slot.expectAdSlots.add(Honor5);
                AdSlot Csj6 = new AdSlot();
                Csj6.Adn = "Csj";
                Csj6.SlotId = "899264578";
                Csj6.Ecpm = 100;
                Csj6.BiddingType = 2;
                Csj6.IsNative = 0;
                Csj6.CanInteraction = 0;
                Csj6.ShowRatio = 0;
                slot.expectAdSlots.add(Csj6);
                AdSlot Gdt7 = new AdSlot();
                Gdt7.Adn = "Gdt";
                Gdt7.SlotId = "4309942783653781";
                Gdt7.Ecpm = 100;
                Gdt7.BiddingType = 2;
                Gdt7.IsNative = 0;
                Gdt7.CanInteraction = 0;
                Gdt7.ShowRatio = 0;
                slot.expectAdSlots.add(Gdt7);
                AdSlot Honor8 = new AdSlot();
                Honor8.Adn = "Honor";
                Honor8.SlotId = "2112371201582825472";
                Honor8.Ecpm = 50;
                Honor8.BiddingType = 2;
                Honor8.IsNative = 0;
                Honor8.CanInteraction = 0;
                Honor8.ShowRatio = 0;
                slot.expectAdSlots.add(Honor8);
                AdSlot Csj9 = new AdSlot();
                Csj9.Adn = "Csj";
                Csj9.SlotId = "899264579";
                Csj9.Ecpm = 50;
                Csj9.BiddingType = 2;
                Csj9.IsNative = 0;
                Csj9.CanInteraction = 0;
                Csj9.ShowRatio = 0;
                slot.expectAdSlots.add(Csj9);
                AdSlot Gdt10 = new AdSlot();
                Gdt10.Adn = "Gdt";
                Gdt10.SlotId = "3329642743155728";
                Gdt10.Ecpm = 50;
                Gdt10.BiddingType = 2;
                Gdt10.IsNative = 0;
                Gdt10.CanInteraction = 0;
                Gdt10.ShowRatio = 0;
                slot.expectAdSlots.add(Gdt10);
                AdSlot Honor11 = new AdSlot();
                Honor11.Adn = "Honor";
                Honor11.SlotId = "2112371426625847296";
                Honor11.Ecpm = 20;
                Honor11.BiddingType = 2;
                Honor11.IsNative = 0;
                Honor11.CanInteraction = 0;
                Honor11.ShowRatio = 0;
                slot.expectAdSlots.add(Honor11);
                AdSlot Csj12 = new AdSlot();
                Csj12.Adn = "Csj";
                Csj12.SlotId = "899264576";
                Csj12.Ecpm = 20;
                Csj12.BiddingType = 2;
                Csj12.IsNative = 0;
                Csj12.CanInteraction = 0;
                Csj12.ShowRatio = 0;
                slot.expectAdSlots.add(Csj12);
                AdSlot Gdt13 = new AdSlot();
                Gdt13.Adn = "Gdt";
                Gdt13.SlotId = "9349741703369046";
                Gdt13.Ecpm = 20;
                Gdt13.BiddingType = 2;
                Gdt13.IsNative = 0;
                Gdt13.CanInteraction = 0;
                Gdt13.ShowRatio = 0;
                slot.expectAdSlots.add(Gdt13);
                AdSlot Honor14 = new AdSlot();
                Honor14.Adn = "Honor";
                Honor14.SlotId = "2112371604622671872";
                Honor14.Ecpm = 4;
                Honor14.BiddingType = 2;
                Honor14.IsNative = 0;
                Honor14.CanInteraction = 0;
                Honor14.ShowRatio = 0;
                slot.expectAdSlots.add(Honor14);
                AdSlot Csj15 = new AdSlot();
                Csj15.Adn = "Csj";
                Csj15.SlotId = "899264580";
                Csj15.Ecpm = 4;
                Csj15.BiddingType = 2;
                Csj15.IsNative = 0;
                Csj15.CanInteraction = 0;
                Csj15.ShowRatio = 0;
                slot.expectAdSlots.add(Csj15);
                AdSlot Gdt16 = new AdSlot();
                Gdt16.Adn = "Gdt";
                Gdt16.SlotId = "5349647713964163";
                Gdt16.Ecpm = 4;
                Gdt16.BiddingType = 2;
                Gdt16.IsNative = 0;
                Gdt16.CanInteraction = 0;
                Gdt16.ShowRatio = 0;
                slot.expectAdSlots.add(Gdt16);
                // 普通广告
                AdSlot Gdt17 = new AdSlot();
                Gdt17.Adn = "Gdt";
                Gdt17.SlotId = "5143487925978380";
                Gdt17.Ecpm = 0;
                Gdt17.BiddingType = 0;
                Gdt17.IsNative = 0;
                Gdt17.CanInteraction = 0;
                Gdt17.ShowRatio = 0;
                slot.commonAdSlots.add(Gdt17);
                AdSlot Honor18 = new AdSlot();
                Honor18.Adn = "Honor";
                Honor18.SlotId = "2112371736939593728";
                Honor18.Ecpm = 0;
                Honor18.BiddingType = 0;
                Honor18.IsNative = 0;
                Honor18.CanInteraction = 0;
                Honor18.ShowRatio = 0;
                slot.commonAdSlots.add(Honor18);
                AdSlot Csj19 = new AdSlot();
                Csj19.Adn = "Csj";
                Csj19.SlotId = "899264577";
                Csj19.Ecpm = 0;
                Csj19.BiddingType = 0;
                Csj19.IsNative = 0;
                Csj19.CanInteraction = 0;
                Csj19.ShowRatio = 0;
                slot.commonAdSlots.add(Csj19);
                AdSlot Sigmob20 = new AdSlot();
                Sigmob20.Adn = "Sigmob";
                Sigmob20.SlotId = "sp104d67f5a2e2";
                Sigmob20.Ecpm = 0;
                Sigmob20.BiddingType = 0;
                Sigmob20.IsNative = 0;
                Sigmob20.CanInteraction = 0;
                Sigmob20.ShowRatio = 0;
                slot.commonAdSlots.add(Sigmob20);
            }
            else if (isAlwayShield && (conditionalInfo.appStore.equals("Oppo") || conditionalInfo.appStore.equals("XiaoMi") || conditionalInfo.appStore.equals("TengXun"))){
                // Oppo/XiaoMi/Tx
                slot.Id="eb80a842-0fff-4f29-aa0c-f5653f4e1c8f";
                slot.GmSlotId="103336565";
                slot.RequestType=0;
                slot.RequestCount=3;
                slot.TotalTimeout=5000;
                slot.BiddingTimeout=2500;
                slot.Timeout=2000;
                slot.SplashTimeout=3500;
                // 竞价广告
                AdSlot Gdt1 = new AdSlot();
                Gdt1.Adn = "Gdt";
                Gdt1.SlotId = "3153685991569667";
                Gdt1.Ecpm = 0;
                Gdt1.BiddingType = 1;
                Gdt1.IsNative = 0;
                Gdt1.CanInteraction = 0;
                Gdt1.ShowRatio = 0;
                slot.biddingAdSlots.add(Gdt1);
                AdSlot Sigmob2 = new AdSlot();
                Sigmob2.Adn = "Sigmob";
                Sigmob2.SlotId = "ff7214ad7af";
                Sigmob2.Ecpm = 0;
                Sigmob2.BiddingType = 1;
                Sigmob2.IsNative = 0;
                Sigmob2.CanInteraction = 0;
                Sigmob2.ShowRatio = 0;
                slot.biddingAdSlots.add(Sigmob2);
                AdSlot Um3 = new AdSlot();
                Um3.Adn = "Um";
                Um3.SlotId = "100003621";
                Um3.Ecpm = 0;
                Um3.BiddingType = 1;
                Um3.IsNative = 0;
                Um3.CanInteraction = 0;
                Um3.ShowRatio = 0;
                slot.biddingAdSlots.add(Um3);
                // 期望价格
                AdSlot Csj4 = new AdSlot();
                Csj4.Adn = "Csj";
                Csj4.SlotId = "891927315";
                Csj4.Ecpm = 80;
                Csj4.BiddingType = 2;
                Csj4.IsNative = 0;
                Csj4.CanInteraction = 0;
                Csj4.ShowRatio = 0;
                slot.expectAdSlots.add(Csj4);
                AdSlot Gdt5 = new AdSlot();
                Gdt5.Adn = "Gdt";
                Gdt5.SlotId = "5359340783169211";
                Gdt5.Ecpm = 80;
                Gdt5.BiddingType = 2;
                Gdt5.IsNative = 0;
                Gdt5.CanInteraction = 0;
                Gdt5.ShowRatio = 0;
                slot.expectAdSlots.add(Gdt5);
                AdSlot Csj6 = new AdSlot();
                Csj6.Adn = "Csj";
                Csj6.SlotId = "891448627";
                Csj6.Ecpm = 51;
                Csj6.BiddingType = 2;
                Csj6.IsNative = 0;
                Csj6.CanInteraction = 0;
                Csj6.ShowRatio = 0;
                slot.expectAdSlots.add(Csj6);
                AdSlot Gdt7 = new AdSlot();
                Gdt7.Adn = "Gdt";
                Gdt7.SlotId = "2327848425195006";
                Gdt7.Ecpm = 51;
                Gdt7.BiddingType = 2;
                Gdt7.IsNative = 0;
                Gdt7.CanInteraction = 0;
                Gdt7.ShowRatio = 0;
                slot.expectAdSlots.add(Gdt7);
                AdSlot Csj8 = new AdSlot();
                Csj8.Adn = "Csj";
                Csj8.SlotId = "891448633";
                Csj8.Ecpm = 32;
                Csj8.BiddingType = 2;
                Csj8.IsNative = 0;
                Csj8.CanInteraction = 0;
                Csj8.ShowRatio = 0;
                slot.expectAdSlots.add(Csj8);
                AdSlot Gdt9 = new AdSlot();
                Gdt9.Adn = "Gdt";
                Gdt9.SlotId = "1347841495787301";
                Gdt9.Ecpm = 32;
                Gdt9.BiddingType = 2;
                Gdt9.IsNative = 0;
                Gdt9.CanInteraction = 0;
                Gdt9.ShowRatio = 0;
                slot.expectAdSlots.add(Gdt9);
                AdSlot Gdt10 = new AdSlot();
                Gdt10.Adn = "Gdt";
                Gdt10.SlotId = "4347847445379434";
                Gdt10.Ecpm = 19;
                Gdt10.BiddingType = 2;
                Gdt10.IsNative = 0;
                Gdt10.CanInteraction = 0;
                Gdt10.ShowRatio = 0;
                slot.expectAdSlots.add(Gdt10);
                AdSlot Csj11 = new AdSlot();
                Csj11.Adn = "Csj";
                Csj11.SlotId = "891927316";
                Csj11.Ecpm = 19;
                Csj11.BiddingType = 2;
                Csj11.IsNative = 0;
                Csj11.CanInteraction = 0;
                Csj11.ShowRatio = 0;
                slot.expectAdSlots.add(Csj11);
                AdSlot Gdt12 = new AdSlot();
                Gdt12.Adn = "Gdt";
                Gdt12.SlotId = "8367546455968550";
                Gdt12.Ecpm = 10;
                Gdt12.BiddingType = 2;
                Gdt12.IsNative = 0;
                Gdt12.CanInteraction = 0;
                Gdt12.ShowRatio = 0;
                slot.expectAdSlots.add(Gdt12);
                AdSlot Csj13 = new AdSlot();
                Csj13.Adn = "Csj";
                Csj13.SlotId = "891448636";
                Csj13.Ecpm = 10;
                Csj13.BiddingType = 2;
                Csj13.IsNative = 0;
                Csj13.CanInteraction = 0;
                Csj13.ShowRatio = 0;
                slot.expectAdSlots.add(Csj13);
                AdSlot Gdt14 = new AdSlot();
                Gdt14.Adn = "Gdt";
                Gdt14.SlotId = "5146750241385450";
                Gdt14.Ecpm = 4;
                Gdt14.BiddingType = 2;
                Gdt14.IsNative = 0;
                Gdt14.CanInteraction = 0;
                Gdt14.ShowRatio = 0;
                slot.expectAdSlots.add(Gdt14);
                AdSlot Csj15 = new AdSlot();
                Csj15.Adn = "Csj";
                Csj15.SlotId = "891448637";
                Csj15.Ecpm = 4;
                Csj15.BiddingType = 2;
                Csj15.IsNative = 0;
                Csj15.CanInteraction = 0;
                Csj15.ShowRatio = 0;
                slot.expectAdSlots.add(Csj15);
                // 普通广告
                AdSlot Csj16 = new AdSlot();
                Csj16.Adn = "Csj";
                Csj16.SlotId = "890694649";
                Csj16.Ecpm = 0;
                Csj16.BiddingType = 0;
                Csj16.IsNative = 0;
                Csj16.CanInteraction = 0;
                Csj16.ShowRatio = 0;
                slot.commonAdSlots.add(Csj16);
                AdSlot Gdt17 = new AdSlot();
                Gdt17.Adn = "Gdt";
                Gdt17.SlotId = "5143487925978380";
                Gdt17.Ecpm = 0;
                Gdt17.BiddingType = 0;
                Gdt17.IsNative = 0;
                Gdt17.CanInteraction = 0;
                Gdt17.ShowRatio = 0;
                slot.commonAdSlots.add(Gdt17);
            }
            else if (conditionalInfo.isHms){
                // 华为
                slot.Id="2829f610-0eb0-409d-b8ff-b7a2982e8e71";
                slot.GmSlotId="887608047";
                slot.RequestType=0;
                slot.RequestCount=3;
                slot.TotalTimeout=5000;
                slot.BiddingTimeout=2500;
                slot.Timeout=2000;
                slot.SplashTimeout=3500;
                // 竞价广告
                AdSlot Sigmob1 = new AdSlot();
                Sigmob1.Adn = "Sigmob";
                Sigmob1.SlotId = "fcbe8507e88";
                Sigmob1.Ecpm = 0;
                Sigmob1.BiddingType = 1;
                Sigmob1.IsNative = 0;
                Sigmob1.CanInteraction = 0;
                Sigmob1.ShowRatio = 0;
                slot.biddingAdSlots.add(Sigmob1);
                AdSlot Gdt2 = new AdSlot();
                Gdt2.Adn = "Gdt";
                Gdt2.SlotId = "7158717829113976";
                Gdt2.Ecpm = 0;
                Gdt2.BiddingType = 1;
                Gdt2.IsNative = 0;
                Gdt2.CanInteraction = 0;
                Gdt2.ShowRatio = 0;
                slot.biddingAdSlots.add(Gdt2);
                AdSlot Um3 = new AdSlot();
                Um3.Adn = "Um";
                Um3.SlotId = "100014545";
                Um3.Ecpm = 0;
                Um3.BiddingType = 1;
                Um3.IsNative = 0;
                Um3.CanInteraction = 0;
                Um3.ShowRatio = 0;
                slot.biddingAdSlots.add(Um3);
                AdSlot Hw4 = new AdSlot();
                Hw4.Adn = "Hw";
                Hw4.SlotId = "x7svnzzqfp";
                Hw4.Ecpm = 0;
                Hw4.BiddingType = 1;
                Hw4.IsNative = 0;
                Hw4.CanInteraction = 0;
                Hw4.ShowRatio = 0;
                slot.biddingAdSlots.add(Hw4);
                // 期望价格
                AdSlot Csj5 = new AdSlot();
                Csj5.Adn = "Csj";
                Csj5.SlotId = "899195066";
                Csj5.Ecpm = 80;
                Csj5.BiddingType = 2;
                Csj5.IsNative = 0;
                Csj5.CanInteraction = 0;
                Csj5.ShowRatio = 0;
                slot.expectAdSlots.add(Csj5);
                AdSlot Gdt6 = new AdSlot();
                Gdt6.Adn = "Gdt";
                Gdt6.SlotId = "9389062493680330";
                Gdt6.Ecpm = 80;
                Gdt6.BiddingType = 2;
                Gdt6.IsNative = 0;
                Gdt6.CanInteraction = 0;
                Gdt6.ShowRatio = 0;
                slot.expectAdSlots.add(Gdt6);
                AdSlot Csj7 = new AdSlot();
                Csj7.Adn = "Csj";
                Csj7.SlotId = "899195068";
                Csj7.Ecpm = 44;
                Csj7.BiddingType = 2;
                Csj7.IsNative = 0;
                Csj7.CanInteraction = 0;
                Csj7.ShowRatio = 0;
                slot.expectAdSlots.add(Csj7);
                AdSlot Gdt8 = new AdSlot();
                Gdt8.Adn = "Gdt";
                Gdt8.SlotId = "8319568424127335";
                Gdt8.Ecpm = 44;
                Gdt8.BiddingType = 2;
                Gdt8.IsNative = 0;
                Gdt8.CanInteraction = 0;
                Gdt8.ShowRatio = 0;
                slot.expectAdSlots.add(Gdt8);
                AdSlot Csj9 = new AdSlot();
                Csj9.Adn = "Csj";
                Csj9.SlotId = "899612044";
                Csj9.Ecpm = 23;
                Csj9.BiddingType = 2;
                Csj9.IsNative = 0;
                Csj9.CanInteraction = 0;
                Csj9.ShowRatio = 0;
                slot.expectAdSlots.add(Csj9);
                AdSlot Gdt10 = new AdSlot();
                Gdt10.Adn = "Gdt";
                Gdt10.SlotId = "8441164517389245";
                Gdt10.Ecpm = 23;
                Gdt10.BiddingType = 2;
                Gdt10.IsNative = 0;
                Gdt10.CanInteraction = 0;
                Gdt10.ShowRatio = 0;
                slot.expectAdSlots.add(Gdt10);
                AdSlot Csj11 = new AdSlot();
                Csj11.Adn = "Csj";
                Csj11.SlotId = "899612089";
                Csj11.Ecpm = 11;
                Csj11.BiddingType = 2;
                Csj11.IsNative = 0;
                Csj11.CanInteraction = 0;
                Csj11.ShowRatio = 0;
                slot.expectAdSlots.add(Csj11);
                AdSlot Gdt12 = new AdSlot();
                Gdt12.Adn = "Gdt";
                Gdt12.SlotId = "8389962424646127";
                Gdt12.Ecpm = 11;
                Gdt12.BiddingType = 2;
                Gdt12.IsNative = 0;
                Gdt12.CanInteraction = 0;
                Gdt12.ShowRatio = 0;
                slot.expectAdSlots.add(Gdt12);
                AdSlot Hw13 = new AdSlot();
                Hw13.Adn = "Hw";
                Hw13.SlotId = "h9bgnt4ejl";
                Hw13.Ecpm = 11;
                Hw13.BiddingType = 2;
                Hw13.IsNative = 0;
                Hw13.CanInteraction = 0;
                Hw13.ShowRatio = 0;
                slot.expectAdSlots.add(Hw13);
                AdSlot Csj14 = new AdSlot();
                Csj14.Adn = "Csj";
                Csj14.SlotId = "899195065";
                Csj14.Ecpm = 4;
                Csj14.BiddingType = 2;
                Csj14.IsNative = 0;
                Csj14.CanInteraction = 0;
                Csj14.ShowRatio = 0;
                slot.expectAdSlots.add(Csj14);
                AdSlot Gdt15 = new AdSlot();
                Gdt15.Adn = "Gdt";
                Gdt15.SlotId = "8339166494552430";
                Gdt15.Ecpm = 4;
                Gdt15.BiddingType = 2;
                Gdt15.IsNative = 0;
                Gdt15.CanInteraction = 0;
                Gdt15.ShowRatio = 0;
                slot.expectAdSlots.add(Gdt15);
                AdSlot Hw16 = new AdSlot();
                Hw16.Adn = "Hw";
                Hw16.SlotId = "g67gj4u1ez";
                Hw16.Ecpm = 4;
                Hw16.BiddingType = 2;
                Hw16.IsNative = 0;
                Hw16.CanInteraction = 0;
                Hw16.ShowRatio = 0;
                slot.expectAdSlots.add(Hw16);
                // 普通广告
                AdSlot Csj17 = new AdSlot();
                Csj17.Adn = "Csj";
                Csj17.SlotId = "899195064";
                Csj17.Ecpm = 0;
                Csj17.BiddingType = 0;
                Csj17.IsNative = 0;
                Csj17.CanInteraction = 0;
                Csj17.ShowRatio = 0;
                slot.commonAdSlots.add(Csj17);
                AdSlot Gdt18 = new AdSlot();
                Gdt18.Adn = "Gdt";
                Gdt18.SlotId = "8082818356621261";
                Gdt18.Ecpm = 0;
                Gdt18.BiddingType = 0;
                Gdt18.IsNative = 0;
                Gdt18.CanInteraction = 0;
                Gdt18.ShowRatio = 0;
                slot.commonAdSlots.add(Gdt18);
                AdSlot Hw19 = new AdSlot();
                Hw19.Adn = "Hw";
                Hw19.SlotId = "d6fz9c7rej";
                Hw19.Ecpm = 0;
                Hw19.BiddingType = 0;
                Hw19.IsNative = 0;
                Hw19.CanInteraction = 0;
                Hw19.ShowRatio = 0;
                slot.commonAdSlots.add(Hw19);
                AdSlot Sigmob20 = new AdSlot();
                Sigmob20.Adn = "Sigmob";
                Sigmob20.SlotId = "sp104c6d92f0f0";
                Sigmob20.Ecpm = 0;
                Sigmob20.BiddingType = 0;
                Sigmob20.IsNative = 0;
                Sigmob20.CanInteraction = 0;
                Sigmob20.ShowRatio = 0;
                slot.commonAdSlots.add(Sigmob20);
            }
            else if ("Honor".equals(conditionalInfo.manufacturer)) {
                // manufacturer: Honor
                slot.Id="dd9354cf-5554-49f2-a697-08e3a399b120";

                // This value is shared with the isHms and default branches.
                slot.GmSlotId="887608047";
                slot.RequestType=0;
                slot.RequestCount=3;
                slot.TotalTimeout=5000;
                slot.BiddingTimeout=2500;
                slot.Timeout=2000;
                slot.SplashTimeout=3500;

                // 竞价广告
                AdSlot sigmob1 = new AdSlot();
                sigmob1.Adn = "Sigmob";
                sigmob1.SlotId = "fcbe8507e88";
                sigmob1.Ecpm = 0;
                sigmob1.BiddingType = 1;
                sigmob1.IsNative = 0;
                sigmob1.CanInteraction = 0;
                sigmob1.ShowRatio = 0;
                slot.biddingAdSlots.add(sigmob1);
                AdSlot gdt2 = new AdSlot();
                gdt2.Adn = "Gdt";
                gdt2.SlotId = "7158717829113976";
                gdt2.Ecpm = 0;
                gdt2.BiddingType = 1;
                gdt2.IsNative = 0;
                gdt2.CanInteraction = 0;
                gdt2.ShowRatio = 0;
                slot.biddingAdSlots.add(gdt2);
                AdSlot honor3 = new AdSlot();
                honor3.Adn = "Honor";
                honor3.SlotId = "2112476963543580672";
                honor3.Ecpm = 0;
                honor3.BiddingType = 1;
                honor3.IsNative = 0;
                honor3.CanInteraction = 0;
                honor3.ShowRatio = 0;
                slot.biddingAdSlots.add(honor3);
                AdSlot um4 = new AdSlot();
                um4.Adn = "Um";
                um4.SlotId = "100014650";
                um4.Ecpm = 0;
                um4.BiddingType = 1;
                um4.IsNative = 0;
                um4.CanInteraction = 0;
                um4.ShowRatio = 0;
                slot.biddingAdSlots.add(um4);
                // 期望价格
                AdSlot honor5 = new AdSlot();
                honor5.Adn = "Honor";
                honor5.SlotId = "2108073137332420608";
                honor5.Ecpm = 80;
                honor5.BiddingType = 2;
                honor5.IsNative = 0;
                honor5.CanInteraction = 0;
                honor5.ShowRatio = 0;
                slot.expectAdSlots.add(honor5);
                AdSlot gdt6 = new AdSlot();
                gdt6.Adn = "Gdt";
                gdt6.SlotId = "1410504748861273";
                gdt6.Ecpm = 80;
                gdt6.BiddingType = 2;
                gdt6.IsNative = 0;
                gdt6.CanInteraction = 0;
                gdt6.ShowRatio = 0;
                slot.expectAdSlots.add(gdt6);
                AdSlot honor7 = new AdSlot();
                honor7.Adn = "Honor";
                honor7.SlotId = "2112176102790660096";
                honor7.Ecpm = 40;
                honor7.BiddingType = 2;
                honor7.IsNative = 0;
                honor7.CanInteraction = 0;
                honor7.ShowRatio = 0;
                slot.expectAdSlots.add(honor7);
                AdSlot gdt8 = new AdSlot();
                gdt8.Adn = "Gdt";
                gdt8.SlotId = "7490306758364641";
                gdt8.Ecpm = 40;
                gdt8.BiddingType = 2;
                gdt8.IsNative = 0;
                gdt8.CanInteraction = 0;
                gdt8.ShowRatio = 0;
                slot.expectAdSlots.add(gdt8);
                AdSlot csj9 = new AdSlot();
                csj9.Adn = "Csj";
                csj9.SlotId = "899260675";
                csj9.Ecpm = 40;
                csj9.BiddingType = 2;
                csj9.IsNative = 0;
                csj9.CanInteraction = 0;
                csj9.ShowRatio = 0;
                slot.expectAdSlots.add(csj9);
                AdSlot honor10 = new AdSlot();
                honor10.Adn = "Honor";
                honor10.SlotId = "2112176264485273600";
                honor10.Ecpm = 15;
                honor10.BiddingType = 2;
                honor10.IsNative = 0;
                honor10.CanInteraction = 0;
                honor10.ShowRatio = 0;
                slot.expectAdSlots.add(honor10);
                AdSlot csj11 = new AdSlot();
                csj11.Adn = "Csj";
                csj11.SlotId = "899260673";
                csj11.Ecpm = 15;
                csj11.BiddingType = 2;
                csj11.IsNative = 0;
                csj11.CanInteraction = 0;
                csj11.ShowRatio = 0;
                slot.expectAdSlots.add(csj11);
                AdSlot gdt12 = new AdSlot();
                gdt12.Adn = "Gdt";
                gdt12.SlotId = "1400908708461823";
                gdt12.Ecpm = 15;
                gdt12.BiddingType = 2;
                gdt12.IsNative = 0;
                gdt12.CanInteraction = 0;
                gdt12.ShowRatio = 0;
                slot.expectAdSlots.add(gdt12);
                AdSlot honor13 = new AdSlot();
                honor13.Adn = "Honor";
                honor13.SlotId = "2112176399274344448";
                honor13.Ecpm = 4;
                honor13.BiddingType = 2;
                honor13.IsNative = 0;
                honor13.CanInteraction = 0;
                honor13.ShowRatio = 0;
                slot.expectAdSlots.add(honor13);
                AdSlot csj14 = new AdSlot();
                csj14.Adn = "Csj";
                csj14.SlotId = "899260674";
                csj14.Ecpm = 4;
                csj14.BiddingType = 2;
                csj14.IsNative = 0;
                csj14.CanInteraction = 0;
                csj14.ShowRatio = 0;
                slot.expectAdSlots.add(csj14);
                AdSlot gdt15 = new AdSlot();
                gdt15.Adn = "Gdt";
                gdt15.SlotId = "1400809748373171";
                gdt15.Ecpm = 4;
                gdt15.BiddingType = 2;
                gdt15.IsNative = 0;
                gdt15.CanInteraction = 0;
                gdt15.ShowRatio = 0;
                slot.expectAdSlots.add(gdt15);
                // 普通广告
                AdSlot csj16 = new AdSlot();
                csj16.Adn = "Csj";
                csj16.SlotId = "899260672";
                csj16.Ecpm = 0;
                csj16.BiddingType = 0;
                csj16.IsNative = 0;
                csj16.CanInteraction = 0;
                csj16.ShowRatio = 0;
                slot.commonAdSlots.add(csj16);
                AdSlot gdt17 = new AdSlot();
                gdt17.Adn = "Gdt";
                // This common Gdt id is shared with the isHms and default branches.
                gdt17.SlotId = "8082818356621261";
                gdt17.Ecpm = 0;
                gdt17.BiddingType = 0;
                gdt17.IsNative = 0;
                gdt17.CanInteraction = 0;
                gdt17.ShowRatio = 0;
                slot.commonAdSlots.add(gdt17);
                AdSlot honor18 = new AdSlot();
                honor18.Adn = "Honor";
                honor18.SlotId = "2112086630043222016";
                honor18.Ecpm = 0;
                honor18.BiddingType = 0;
                honor18.IsNative = 0;
                honor18.CanInteraction = 0;
                honor18.ShowRatio = 0;
                slot.commonAdSlots.add(honor18);
                AdSlot sigmob19 = new AdSlot();
                sigmob19.Adn = "Sigmob";
                sigmob19.SlotId = "sp104d4bf20e5a";
                sigmob19.Ecpm = 0;
                sigmob19.BiddingType = 0;
                sigmob19.IsNative = 0;
                sigmob19.CanInteraction = 0;
                sigmob19.ShowRatio = 0;
                slot.commonAdSlots.add(sigmob19);
            } else {
                slot.Id="4a5adcd8-761e-4b23-b735-b9f82fd71a12";

                slot.GmSlotId = "887608047";
                slot.RequestType = 0;
                slot.RequestCount = 3;
                slot.TotalTimeout = 5000 ;
                slot.BiddingTimeout = 2500;
                slot.Timeout = 2000 ;
                slot.SplashTimeout = 3500;

                // 竞价广告
                AdSlot sigmob1 = new AdSlot();
                sigmob1.Adn =  "Sigmob";
                sigmob1.SlotId = "fcbe8507e88";
                sigmob1.Ecpm= 0 ;
                sigmob1.BiddingType= 1 ;
                sigmob1.IsNative= 0 ;
                sigmob1.CanInteraction= 0 ;
                sigmob1.ShowRatio= 0 ;
                slot.biddingAdSlots.add(sigmob1);

                AdSlot gdt2 = new AdSlot();
                gdt2.Adn =  "Gdt";
                gdt2.SlotId = "7158717829113976";
                gdt2.Ecpm= 0 ;
                gdt2.BiddingType= 1 ;
                gdt2.IsNative= 0 ;
                gdt2.CanInteraction= 0 ;
                gdt2.ShowRatio= 0 ;
                slot.biddingAdSlots.add(gdt2);

                AdSlot um3 = new AdSlot();
                um3.Adn =  "Um";
                um3.SlotId = "100003620";
                um3.Ecpm= 0 ;
                um3.BiddingType= 1 ;
                um3.IsNative= 0 ;
                um3.CanInteraction= 0 ;
                um3.ShowRatio= 0 ;
                slot.biddingAdSlots.add(um3);

                // 期望价格
                AdSlot gdt4 = new AdSlot();
                gdt4.Adn =  "Gdt";
                gdt4.SlotId = "6378858443997166";
                gdt4.Ecpm= 80 ;
                gdt4.BiddingType= 2 ;
                gdt4.IsNative= 0 ;
                gdt4.CanInteraction= 0 ;
                gdt4.ShowRatio= 0 ;
                slot.expectAdSlots.add(gdt4);

                AdSlot csj5 = new AdSlot();
                csj5.Adn =  "Csj";
                csj5.SlotId = "898862139";
                csj5.Ecpm= 80 ;
                csj5.BiddingType= 2 ;
                csj5.IsNative= 0 ;
                csj5.CanInteraction= 0 ;
                csj5.ShowRatio= 0 ;
                slot.expectAdSlots.add(csj5);

                AdSlot gdt6 = new AdSlot();
                gdt6.Adn =  "Gdt";
                gdt6.SlotId = "2358354413897735";
                gdt6.Ecpm= 51 ;
                gdt6.BiddingType= 2 ;
                gdt6.IsNative= 0 ;
                gdt6.CanInteraction= 0 ;
                gdt6.ShowRatio= 0 ;
                slot.expectAdSlots.add(gdt6);

                AdSlot csj7 = new AdSlot();
                csj7.Adn =  "Csj";
                csj7.SlotId = "898862138";
                csj7.Ecpm= 51 ;
                csj7.BiddingType= 2 ;
                csj7.IsNative= 0 ;
                csj7.CanInteraction= 0 ;
                csj7.ShowRatio= 0 ;
                slot.expectAdSlots.add(csj7);

                AdSlot gdt8 = new AdSlot();
                gdt8.Adn =  "Gdt";
                gdt8.SlotId = "6358156454501166";
                gdt8.Ecpm= 32 ;
                gdt8.BiddingType= 2 ;
                gdt8.IsNative= 0 ;
                gdt8.CanInteraction= 0 ;
                gdt8.ShowRatio= 0 ;
                slot.expectAdSlots.add(gdt8);

                AdSlot csj9 = new AdSlot();
                csj9.Adn =  "Csj";
                csj9.SlotId = "898862137";
                csj9.Ecpm= 32 ;
                csj9.BiddingType= 2 ;
                csj9.IsNative= 0 ;
                csj9.CanInteraction= 0 ;
                csj9.ShowRatio= 0 ;
                slot.expectAdSlots.add(csj9);

                AdSlot csj10 = new AdSlot();
                csj10.Adn =  "Csj";
                csj10.SlotId = "898862135";
                csj10.Ecpm= 19 ;
                csj10.BiddingType= 2 ;
                csj10.IsNative= 0 ;
                csj10.CanInteraction= 0 ;
                csj10.ShowRatio= 0 ;
                slot.expectAdSlots.add(csj10);

                AdSlot gdt11 = new AdSlot();
                gdt11.Adn =  "Gdt";
                gdt11.SlotId = "3358655464803239";
                gdt11.Ecpm= 19 ;
                gdt11.BiddingType= 2 ;
                gdt11.IsNative= 0 ;
                gdt11.CanInteraction= 0 ;
                gdt11.ShowRatio= 0 ;
                slot.expectAdSlots.add(gdt11);

                AdSlot csj12 = new AdSlot();
                csj12.Adn =  "Csj";
                csj12.SlotId = "898862134";
                csj12.Ecpm= 10 ;
                csj12.BiddingType= 2 ;
                csj12.IsNative= 0 ;
                csj12.CanInteraction= 0 ;
                csj12.ShowRatio= 0 ;
                slot.expectAdSlots.add(csj12);

                AdSlot gdt13 = new AdSlot();
                gdt13.Adn =  "Gdt";
                gdt13.SlotId = "3398757434302484";
                gdt13.Ecpm= 10 ;
                gdt13.BiddingType= 2 ;
                gdt13.IsNative= 0 ;
                gdt13.CanInteraction= 0 ;
                gdt13.ShowRatio= 0 ;
                slot.expectAdSlots.add(gdt13);

                AdSlot csj14 = new AdSlot();
                csj14.Adn =  "Csj";
                csj14.SlotId = "898862136";
                csj14.Ecpm= 4 ;
                csj14.BiddingType= 2 ;
                csj14.IsNative= 0 ;
                csj14.CanInteraction= 0 ;
                csj14.ShowRatio= 0 ;
                slot.expectAdSlots.add(csj14);

                AdSlot gdt15 = new AdSlot();
                gdt15.Adn =  "Gdt";
                gdt15.SlotId = "8398258454008632";
                gdt15.Ecpm= 4 ;
                gdt15.BiddingType= 2 ;
                gdt15.IsNative= 0 ;
                gdt15.CanInteraction= 0 ;
                gdt15.ShowRatio= 0 ;
                slot.expectAdSlots.add(gdt15);

                // 普通广告
                AdSlot csj16 = new AdSlot();
                csj16.Adn =  "Csj";
                csj16.SlotId = "887313868";
                csj16.Ecpm= 0 ;
                csj16.BiddingType= 0 ;
                csj16.IsNative= 0 ;
                csj16.CanInteraction= 0 ;
                csj16.ShowRatio= 0 ;
                slot.commonAdSlots.add(csj16);

                AdSlot gdt17 = new AdSlot();
                gdt17.Adn =  "Gdt";
                gdt17.SlotId = "8082818356621261";
                gdt17.Ecpm= 0 ;
                gdt17.BiddingType= 0 ;
                gdt17.IsNative= 0 ;
                gdt17.CanInteraction= 0 ;
                gdt17.ShowRatio= 0 ;
                slot.commonAdSlots.add(gdt17);
            }

            // Caches the built slot so later calls return the same object until resetAdSlot or
            // updateSplashSlot replaces it, or until it is found empty again.
            splashSlot = slot;
        }
        // Always non-null here, because an empty or missing slot has just been replaced above.
        return splashSlot;
    }
}
