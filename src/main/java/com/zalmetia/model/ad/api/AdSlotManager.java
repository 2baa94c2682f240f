/*
 * Supplies the AdBiddingSlot configuration for six ad placements (splash, banner, express, small
 * express, reward and native grid). Each slot carries request settings and three AdSlot lists,
 * filled as bidding, expect and common entries. A slot reaches its cached field in one of two
 * ways: an update method picks one candidate from a caller's list through getValidAdSlot, or a
 * getter finds the field empty by isEmpty and builds a built-in configuration. That choice depends
 * on AppManager's isAlwayShield flag, read at build time, and on the appStore, isHms and
 * manufacturer values of the one ConditionalInfo object this manager owns. resetAdSlot empties
 * five of the caches so the next getter or update call refills them, while the native grid slot is
 * built once with empty lists and is never replaced.
 */
package com.zalmetia.model.ad.api;

import com.zalmetia.model.app.AppManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告Sdk信息
 */
public class AdSlotManager {
    /**
     * The slot fields below start as null. They change only through resetAdSlot, the update
     * methods and the lazy build in each getter.
     */
    private AdBiddingSlot splashSlot;
    /**
     * A cached slot in these fields is returned by its getter only while isEmpty is false for it.
     * Once all three of its lists are null or empty, the getter overwrites the field with a
     * freshly built configuration. So the field can hold a slot installed by an update, a slot
     * built by the getter, or null, but a getter never hands back one with no entries at all.
     */
    private AdBiddingSlot bannerSlot;
    /**
     * Holds the larger express slot. The small variant lives in expressSmallSlot, with its own
     * update method, its own getter and its own SlotType name. Neither field is ever derived from
     * the other, so updating one leaves the other as it was.
     */
    private AdBiddingSlot expressSlot;
    private AdBiddingSlot expressSmallSlot;
    /**
     * The reward slot is the only cached slot whose getter branches five ways instead of six. For
     * the same flag and ConditionalInfo state, its branch layout can therefore differ from the
     * other four cached placements.
     */
    private AdBiddingSlot rewardSlot;
    /**
     * Unlike the five fields above, nativeGridSlot has no update method and is not nulled by
     * resetAdSlot. Its getter tests it against null rather than isEmpty, so once built it stays
     * the same object, with empty lists unless a caller adds to them, for the life of this
     * manager.
     */
    private AdBiddingSlot nativeGridSlot;

    /**
     * Created once and never reassigned. Its appStore, isHms and manufacturer values choose which
     * built-in configuration each getter builds.
     */
    private final ConditionalInfo conditionalInfo = new ConditionalInfo();


    /**
     * Drops the cached splash, banner, express, express-small and reward slots. The next getter
     * call on any of them then rebuilds the built-in configuration from the current isAlwayShield
     * flag and conditionalInfo, and the next update call installs a fresh pick. The shared
     * conditionalInfo object is kept as it is, so a rebuild after a reset sees the same appStore,
     * isHms and manufacturer values as before unless that object was changed elsewhere.
     */
    public void resetAdSlot() {
        // A null field makes isEmpty return true before any list is read. The next getSplashSlot
        // call therefore runs its build block again and reads isAlwayShield afresh, which is how a
        // changed flag takes effect on a slot that was already cached.
        splashSlot = null;
        bannerSlot = null;
        expressSlot = null;
        expressSmallSlot = null;
        // rewardSlot is the last field cleared. nativeGridSlot keeps its object, so any entries a
        // caller put into the native grid lists survive a reset.
        rewardSlot = null;
    }

    /**
     * Picks one candidate from slotList through getValidAdSlot and stores it as the splash slot.
     * Example: for candidates [A, B] where only B passes isValid, B has clearUnSupportAdSlot
     * called on it and becomes splashSlot. If neither passes, B is stored without that call
     * because it is the last element. For an empty list nothing changes. slotList must be
     * non-null, since getValidAdSlot calls size() on it.
     */
    public void updateSplashSlot(List<AdBiddingSlot> slotList, boolean is_water) {
        // is_water is only forwarded. getValidAdSlot passes it, together with conditionalInfo, to
        // both isValid and clearUnSupportAdSlot, so the same candidate list can yield different
        // picks for true and false.
        final AdBiddingSlot slot = getValidAdSlot(slotList, is_water);
        // getValidAdSlot returns null only for an empty list, so this check keeps the previous
        // splash slot, built-in or from an earlier update, when the caller supplies no candidates.
        if (slot != null) {
            // The stored object is the caller's own list element, not a copy. Later changes the
            // caller makes to that element are therefore seen by anyone who calls getSplashSlot,
            // as long as one of its lists stays non-empty.
            splashSlot = slot;
        }
    }

    /**
     * Same selection as updateSplashSlot, applied to bannerSlot. A stored candidate whose three
     * lists are all null or empty is treated by getBannerSlot as missing, so the built-in banner
     * configuration replaces it on the next read. A candidate with one non-empty list is returned
     * as given, with no built-in entries merged into it.
     */
    public void updateBannerSlot(List<AdBiddingSlot> slotList, boolean is_water) {
        // Selection runs against the same conditionalInfo object the built-in branches read. The
        // pick made here and any later rebuild in getBannerSlot therefore see the same device and
        // store values.
        final AdBiddingSlot slot = getValidAdSlot(slotList, is_water);
        if (slot != null) {
            bannerSlot = slot;
        }
    }

    /**
     * Stores the chosen candidate as expressSlot. Because getExpressSlot only rebuilds when
     * isEmpty is true, any candidate with at least one non-empty list is returned unchanged.
     * Example: a candidate holding a single common entry is returned with its empty bidding and
     * expect lists as they are.
     */
    public void updateExpressSlot(List<AdBiddingSlot> slotList, boolean is_water) {
        // The boolean is forwarded as is. Passing a different value for the same list can change
        // which candidate passes isValid and what clearUnSupportAdSlot removes from it.
        final AdBiddingSlot slot = getValidAdSlot(slotList, is_water);
        if (slot != null) {
            expressSlot = slot;
        }
    }

    /**
     * Updates expressSmallSlot with the same rule: the first candidate that passes isValid, else
     * the last candidate. getExpressSmallSlot then returns the stored slot unchanged as long as
     * one of its lists has an entry.
     */
    public void updateExpressSmallSlot(List<AdBiddingSlot> slotList, boolean is_water) {
        final AdBiddingSlot slot = getValidAdSlot(slotList, is_water);
        // An empty slotList leaves expressSmallSlot as it was, which may still be null. In that
        // case the getter builds the built-in configuration on its next call.
        if (slot != null) {
            expressSmallSlot = slot;
        }
    }

    /**
     * Updates rewardSlot with the first candidate that passes isValid, else the last candidate. No
     * matching update method exists for nativeGridSlot, so that slot can only be changed through
     * the object its getter returns.
     */
    public void updateRewardSlot(List<AdBiddingSlot> slotList, boolean is_water) {
        final AdBiddingSlot slot = getValidAdSlot(slotList, is_water);
        // Any non-null pick replaces rewardSlot, even the last candidate that failed isValid and
        // had no clearUnSupportAdSlot call.
        if (slot != null) {
            rewardSlot = slot;
        }
    }



    // check slot List is empty,
    public boolean isEmpty(AdBiddingSlot slot) {
        // A null slot counts as empty. This is what makes each getter except getNativeGridSlot
        // build its default on the first call, while its field is still null.
        if (slot == null) { return true; }
        // A slot counts as empty only when all three lists are null or have no elements. SlotType,
        // Id, GmSlotId and the timeouts are not looked at. Example: bidding empty, expect null and
        // common holding one entry gives false, so the getter keeps that slot as is.
        if ((slot.biddingAdSlots == null || slot.biddingAdSlots.isEmpty())
                && (slot.expectAdSlots == null || slot.expectAdSlots.isEmpty())
                && (slot.commonAdSlots == null || slot.commonAdSlots.isEmpty())) {
            return true;
        }
        // Reached when at least one list has an element. This is the case in which the getters
        // return their cached field without rebuilding it.
        return false;
    }


    /**
     * Returns splashSlot, first building and caching a built-in configuration when
     * isEmpty(splashSlot) is true. The branch is chosen in a fixed order: three appStore tests
     * that apply only while AppManager's isAlwayShield flag is on, then conditionalInfo.isHms,
     * then a manufacturer test, then a final else. The first match wins. Example: flag on,
     * appStore equal to the first tested literal and isHms true gives the first branch, not the
     * isHms one.
     */
    public AdBiddingSlot getSplashSlot() {
        // isEmpty is the rebuild test, so a splashSlot installed by updateSplashSlot is also
        // replaced here when none of its three lists has an entry.
        if (isEmpty(splashSlot)) {
            // A fresh slot is filled here and assigned to splashSlot only after a branch has run.
            // If building stops part way, the field keeps its previous value.
            AdBiddingSlot slot = new AdBiddingSlot();
            // SlotType holds the enum constant's name() string rather than the constant itself, so
            // anything comparing it must use that exact name text.
            slot.SlotType = AdSlotType.Splash.name();
            // All three lists start empty so each branch can add to them directly. Every branch
            // below adds at least one entry to each list, which is what keeps isEmpty false for
            // the cached result.
            slot.biddingAdSlots = new ArrayList<>();
            slot.expectAdSlots = new ArrayList<>();
            slot.commonAdSlots = new ArrayList<>();
            // The flag is read once per build, not per call. Once the slot is cached, a later
            // change to isAlwayShield has no effect on it until resetAdSlot clears splashSlot.
            boolean isAlwayShield = AppManager.getInstance().isAlwayShield();
            // First branch: flag on and appStore equal to this literal. The literal is the
            // receiver of equals, so a null appStore fails the test here without throwing and
            // evaluation moves on to the next branch.
            if (isAlwayShield && "HuaWei".equals(conditionalInfo.appStore)){
                // 华为
                slot.Id="d6807f65-0f90-42a4-a8fb-c8f2daab925b";
                // GmSlotId differs by branch. This branch and the shielded three-store branch each
                // set their own value, the second branch sets none, and the isHms, manufacturer
                // and final else branches share one value.
                slot.GmSlotId="102768401";
                slot.RequestType=AdRequestType.QuickRequest;
                // Every splash branch uses the same request settings: QuickRequest, RequestCount
                // 3, TotalTimeout 5000, BiddingTimeout 2500 and Timeout 2000. Only Id, GmSlotId
                // and the lists differ between branches.
                slot.RequestCount=3;
                slot.TotalTimeout=5000;
                slot.BiddingTimeout=2500;
                slot.Timeout=2000;
                // SplashTimeout is assigned only in this getter. Banner, express, small express
                // and reward leave it at whatever a new AdBiddingSlot holds.
                slot.SplashTimeout=3500;
                // 竞价广告
                AdSlot Gdt1 = new AdSlot();
                // This branch adds four bidding entries, twelve expect entries and three common
                // entries. ArrayList.add appends, so within each list the entries keep the order
                // in which they are added.
                Gdt1.Adn = "Gdt";
                Gdt1.SlotId = "3293765094794552";
                // Bidding entries carry Ecpm 0 in every branch of every getter in this class. Only
                // the expect entries carry a price.
                Gdt1.Ecpm = 0;
                Gdt1.BiddingType = AdBiddingType.Bidding;
                // This is the only splash branch with non-zero IsNative or CanInteraction. In it,
                // every entry whose Adn is not Hw sets both to 1, and every Hw entry sets both to
                // 0.
                Gdt1.IsNative = 1;
                Gdt1.CanInteraction = 1;
                // ShowRatio is 0 on every entry this class builds, across all getters and
                // branches.
                Gdt1.ShowRatio = 0;
                slot.biddingAdSlots.add(Gdt1);
                AdSlot Hw2 = new AdSlot();
                Hw2.Adn = "Hw";
                Hw2.SlotId = "z78xoxif95";
                Hw2.Ecpm = 0;
                Hw2.BiddingType = AdBiddingType.Bidding;
                Hw2.IsNative = 0;
                Hw2.CanInteraction = 0;
                Hw2.ShowRatio = 0;
                // Each entry is a new AdSlot object. No entry is shared between lists or between
                // cached slots, even where the same SlotId string appears in several branches.
                slot.biddingAdSlots.add(Hw2);
                AdSlot Sigmob3 = new AdSlot();
                Sigmob3.Adn = "Sigmob";
                Sigmob3.SlotId = "sp100b3a6b8435";
                Sigmob3.Ecpm = 0;
                Sigmob3.BiddingType = AdBiddingType.Bidding;
                Sigmob3.IsNative = 1;
                Sigmob3.CanInteraction = 1;
                Sigmob3.ShowRatio = 0;
                slot.biddingAdSlots.add(Sigmob3);
                AdSlot Um4 = new AdSlot();
                Um4.Adn = "Um";
                Um4.SlotId = "100004560";
                Um4.Ecpm = 0;
                Um4.BiddingType = AdBiddingType.Bidding;
                Um4.IsNative = 1;
                Um4.CanInteraction = 1;
                Um4.ShowRatio = 0;
                slot.biddingAdSlots.add(Um4);
                // 期望价格
                AdSlot Hw5 = new AdSlot();
                // Expect entries here come in pairs per price level, one Hw and one Gdt: 80, 80,
                // 48, 48, 28, 28, 16, 16, 8, 8, 3, 3. They are added from highest to lowest Ecpm.
                Hw5.Adn = "Hw";
                Hw5.SlotId = "z2q4r3fpwx";
                Hw5.Ecpm = 80;
                // BiddingType is set from AdBiddingType constants in this branch. The final else
                // branch of this getter writes integer literals instead.
                Hw5.BiddingType = AdBiddingType.Expect;
                Hw5.IsNative = 0;
                Hw5.CanInteraction = 0;
                Hw5.ShowRatio = 0;
                slot.expectAdSlots.add(Hw5);
                AdSlot Gdt6 = new AdSlot();
                Gdt6.Adn = "Gdt";
                Gdt6.SlotId = "2203362054595856";
                Gdt6.Ecpm = 80;
                Gdt6.BiddingType = AdBiddingType.Expect;
                Gdt6.IsNative = 1;
                Gdt6.CanInteraction = 1;
                Gdt6.ShowRatio = 0;
                // After this add the expect list holds its two highest-priced entries. Entries of
                // equal price keep the Hw-then-Gdt order in which they are added.
                slot.expectAdSlots.add(Gdt6);
                AdSlot Hw7 = new AdSlot();
                Hw7.Adn = "Hw";
                Hw7.SlotId = "p8wvn5o6ly";
                Hw7.Ecpm = 48;
                Hw7.BiddingType = AdBiddingType.Expect;
                Hw7.IsNative = 0;
                Hw7.CanInteraction = 0;
                Hw7.ShowRatio = 0;
                slot.expectAdSlots.add(Hw7);
                AdSlot Gdt8 = new AdSlot();
                Gdt8.Adn = "Gdt";
                Gdt8.SlotId = "7243960064195871";
                Gdt8.Ecpm = 48;
                Gdt8.BiddingType = AdBiddingType.Expect;
                Gdt8.IsNative = 1;
                Gdt8.CanInteraction = 1;
                Gdt8.ShowRatio = 0;
                slot.expectAdSlots.add(Gdt8);
                AdSlot Hw9 = new AdSlot();
                Hw9.Adn = "Hw";
                Hw9.SlotId = "h044sazsa8";
                Hw9.Ecpm = 28;
                Hw9.BiddingType = AdBiddingType.Expect;
                Hw9.IsNative = 0;
                Hw9.CanInteraction = 0;
                Hw9.ShowRatio = 0;
                slot.expectAdSlots.add(Hw9);
                AdSlot Gdt10 = new AdSlot();
                Gdt10.Adn = "Gdt";
                Gdt10.SlotId = "3283264074093980";
                Gdt10.Ecpm = 28;
                Gdt10.BiddingType = AdBiddingType.Expect;
                Gdt10.IsNative = 1;
                Gdt10.CanInteraction = 1;
                Gdt10.ShowRatio = 0;
                slot.expectAdSlots.add(Gdt10);
                AdSlot Hw11 = new AdSlot();
                Hw11.Adn = "Hw";
                Hw11.SlotId = "e68pasel84";
                Hw11.Ecpm = 16;
                Hw11.BiddingType = AdBiddingType.Expect;
                Hw11.IsNative = 0;
                Hw11.CanInteraction = 0;
                Hw11.ShowRatio = 0;
                slot.expectAdSlots.add(Hw11);
                AdSlot Gdt12 = new AdSlot();
                Gdt12.Adn = "Gdt";
                Gdt12.SlotId = "4243760005504020";
                Gdt12.Ecpm = 16;
                Gdt12.BiddingType = AdBiddingType.Expect;
                Gdt12.IsNative = 1;
                Gdt12.CanInteraction = 1;
                Gdt12.ShowRatio = 0;
                slot.expectAdSlots.add(Gdt12);
                AdSlot Hw13 = new AdSlot();
                Hw13.Adn = "Hw";
                Hw13.SlotId = "e4cqdtjjbd";
                Hw13.Ecpm = 8;
                Hw13.BiddingType = AdBiddingType.Expect;
                Hw13.IsNative = 0;
                Hw13.CanInteraction = 0;
                Hw13.ShowRatio = 0;
                slot.expectAdSlots.add(Hw13);
                AdSlot Gdt14 = new AdSlot();
                Gdt14.Adn = "Gdt";
                Gdt14.SlotId = "4243667065507002";
                Gdt14.Ecpm = 8;
                Gdt14.BiddingType = AdBiddingType.Expect;
                Gdt14.IsNative = 1;
                Gdt14.CanInteraction = 1;
                Gdt14.ShowRatio = 0;
                slot.expectAdSlots.add(Gdt14);
                AdSlot Hw15 = new AdSlot();
                Hw15.Adn = "Hw";
                Hw15.SlotId = "c3chivxxxw";
                Hw15.Ecpm = 3;
                Hw15.BiddingType = AdBiddingType.Expect;
                Hw15.IsNative = 0;
                Hw15.CanInteraction = 0;
                Hw15.ShowRatio = 0;
                slot.expectAdSlots.add(Hw15);
                AdSlot Gdt16 = new AdSlot();
                Gdt16.Adn = "Gdt";
                Gdt16.SlotId = "4233560025001064";
                Gdt16.Ecpm = 3;
                Gdt16.BiddingType = AdBiddingType.Expect;
                Gdt16.IsNative = 1;
                Gdt16.CanInteraction = 1;
                Gdt16.ShowRatio = 0;
                slot.expectAdSlots.add(Gdt16);
                // 普通广告
                AdSlot Gdt17 = new AdSlot();
                // Common entries have Ecpm 0, as does every common entry in this class.
                Gdt17.Adn = "Gdt";
                Gdt17.SlotId = "7273967025708190";
                Gdt17.Ecpm = 0;
                Gdt17.BiddingType = AdBiddingType.Common;
                Gdt17.IsNative = 1;
                Gdt17.CanInteraction = 1;
                Gdt17.ShowRatio = 0;
                // The three common entries repeat the Adn values of the bidding list except Um, in
                // the same relative order.
                slot.commonAdSlots.add(Gdt17);
                AdSlot Hw18 = new AdSlot();
                Hw18.Adn = "Hw";
                Hw18.SlotId = "b6t2eobnzc";
                Hw18.Ecpm = 0;
                Hw18.BiddingType = AdBiddingType.Common;
                Hw18.IsNative = 0;
                Hw18.CanInteraction = 0;
                Hw18.ShowRatio = 0;
                slot.commonAdSlots.add(Hw18);
                AdSlot Sigmob19 = new AdSlot();
                Sigmob19.Adn = "Sigmob";
                Sigmob19.SlotId = "sp100d465083e6";
                Sigmob19.Ecpm = 0;
                Sigmob19.BiddingType = AdBiddingType.Common;
                Sigmob19.IsNative = 1;
                Sigmob19.CanInteraction = 1;
                Sigmob19.ShowRatio = 0;
                // Last add of this branch. Control then skips the remaining else-if tests and goes
                // straight to the assignment of splashSlot.
                slot.commonAdSlots.add(Sigmob19);
            }
            else if (isAlwayShield && "Honor".equals(conditionalInfo.appStore)){
                // 荣耀
                slot.Id="8950a8dd-641e-4370-9cd5-5bacf078f85e";
                // Second branch: flag on and appStore equal to the literal that the manufacturer
                // test further down also uses. It is tested only after the first appStore literal
                // has failed. No GmSlotId is assigned here, so it keeps whatever value a new
                // AdBiddingSlot starts with.
                slot.RequestType=AdRequestType.QuickRequest;
                slot.RequestCount=3;
                slot.TotalTimeout=5000;
                slot.BiddingTimeout=2500;
                slot.Timeout=2000;
                slot.SplashTimeout=3500;
                // 竞价广告
                AdSlot Gdt1 = new AdSlot();
                // Four bidding, twelve expect and four common entries. Every entry in this branch
                // has IsNative 0 and CanInteraction 0.
                Gdt1.Adn = "Gdt";
                // This Gdt bidding SlotId is also used by the shielded three-store branch below.
                Gdt1.SlotId = "3153685991569667";
                Gdt1.Ecpm = 0;
                Gdt1.BiddingType = AdBiddingType.Bidding;
                Gdt1.IsNative = 0;
                Gdt1.CanInteraction = 0;
                Gdt1.ShowRatio = 0;
                slot.biddingAdSlots.add(Gdt1);
                AdSlot Honor2 = new AdSlot();
                Honor2.Adn = "Honor";
                Honor2.SlotId = "2112389666034810880";
                Honor2.Ecpm = 0;
                Honor2.BiddingType = AdBiddingType.Bidding;
                Honor2.IsNative = 0;
                Honor2.CanInteraction = 0;
                Honor2.ShowRatio = 0;
                slot.biddingAdSlots.add(Honor2);
                AdSlot Sigmob3 = new AdSlot();
                Sigmob3.Adn = "Sigmob";
                Sigmob3.SlotId = "sp104d67f2343b";
                Sigmob3.Ecpm = 0;
                Sigmob3.BiddingType = AdBiddingType.Bidding;
                Sigmob3.IsNative = 0;
                Sigmob3.CanInteraction = 0;
                Sigmob3.ShowRatio = 0;
                slot.biddingAdSlots.add(Sigmob3);
                AdSlot Um4 = new AdSlot();
                Um4.Adn = "Um";
                Um4.SlotId = "100014672";
                Um4.Ecpm = 0;
                Um4.BiddingType = AdBiddingType.Bidding;
                Um4.IsNative = 0;
                Um4.CanInteraction = 0;
                Um4.ShowRatio = 0;
                slot.biddingAdSlots.add(Um4);
                // 期望价格
                AdSlot Honor5 = new AdSlot();
                Honor5.Adn = "Honor";
                Honor5.SlotId = "2112371091899023360";
                // Expect prices come in triples, one entry for each of three Adn values at each
                // level: 100, 50, 20 and 4, added from highest to lowest.
                Honor5.Ecpm = 100;
                Honor5.BiddingType = AdBiddingType.Expect;
                Honor5.IsNative = 0;
                Honor5.CanInteraction = 0;
                Honor5.ShowRatio = 0;
                slot.expectAdSlots.add(Honor5);
                AdSlot Csj6 = new AdSlot();
                Csj6.Adn = "Csj";
                Csj6.SlotId = "899264578";
                Csj6.Ecpm = 100;
                Csj6.BiddingType = AdBiddingType.Expect;
                Csj6.IsNative = 0;
                Csj6.CanInteraction = 0;
                Csj6.ShowRatio = 0;
                slot.expectAdSlots.add(Csj6);
                AdSlot Gdt7 = new AdSlot();
                Gdt7.Adn = "Gdt";
                Gdt7.SlotId = "4309942783653781";
                Gdt7.Ecpm = 100;
                Gdt7.BiddingType = AdBiddingType.Expect;
                Gdt7.IsNative = 0;
                Gdt7.CanInteraction = 0;
                Gdt7.ShowRatio = 0;
                slot.expectAdSlots.add(Gdt7);
                AdSlot Honor8 = new AdSlot();
                Honor8.Adn = "Honor";
                Honor8.SlotId = "2112371201582825472";
                Honor8.Ecpm = 50;
                Honor8.BiddingType = AdBiddingType.Expect;
                Honor8.IsNative = 0;
                Honor8.CanInteraction = 0;
                Honor8.ShowRatio = 0;
                slot.expectAdSlots.add(Honor8);
                AdSlot Csj9 = new AdSlot();
                Csj9.Adn = "Csj";
                Csj9.SlotId = "899264579";
                Csj9.Ecpm = 50;
                Csj9.BiddingType = AdBiddingType.Expect;
                Csj9.IsNative = 0;
                Csj9.CanInteraction = 0;
                Csj9.ShowRatio = 0;
                slot.expectAdSlots.add(Csj9);
                AdSlot Gdt10 = new AdSlot();
                Gdt10.Adn = "Gdt";
                Gdt10.SlotId = "3329642743155728";
                Gdt10.Ecpm = 50;
                Gdt10.BiddingType = AdBiddingType.Expect;
                Gdt10.IsNative = 0;
                Gdt10.CanInteraction = 0;
                Gdt10.ShowRatio = 0;
                slot.expectAdSlots.add(Gdt10);
                AdSlot Honor11 = new AdSlot();
                Honor11.Adn = "Honor";
                Honor11.SlotId = "2112371426625847296";
                Honor11.Ecpm = 20;
                Honor11.BiddingType = AdBiddingType.Expect;
                Honor11.IsNative = 0;
                Honor11.CanInteraction = 0;
                Honor11.ShowRatio = 0;
                slot.expectAdSlots.add(Honor11);
                AdSlot Csj12 = new AdSlot();
                Csj12.Adn = "Csj";
                Csj12.SlotId = "899264576";
                Csj12.Ecpm = 20;
                Csj12.BiddingType = AdBiddingType.Expect;
                Csj12.IsNative = 0;
                Csj12.CanInteraction = 0;
                Csj12.ShowRatio = 0;
                slot.expectAdSlots.add(Csj12);
                AdSlot Gdt13 = new AdSlot();
                Gdt13.Adn = "Gdt";
                Gdt13.SlotId = "9349741703369046";
                Gdt13.Ecpm = 20;
                Gdt13.BiddingType = AdBiddingType.Expect;
                Gdt13.IsNative = 0;
                Gdt13.CanInteraction = 0;
                Gdt13.ShowRatio = 0;
                slot.expectAdSlots.add(Gdt13);
                AdSlot Honor14 = new AdSlot();
                Honor14.Adn = "Honor";
                Honor14.SlotId = "2112371604622671872";
                Honor14.Ecpm = 4;
                Honor14.BiddingType = AdBiddingType.Expect;
                Honor14.IsNative = 0;
                Honor14.CanInteraction = 0;
                Honor14.ShowRatio = 0;
                slot.expectAdSlots.add(Honor14);
                AdSlot Csj15 = new AdSlot();
                Csj15.Adn = "Csj";
                Csj15.SlotId = "899264580";
                Csj15.Ecpm = 4;
                Csj15.BiddingType = AdBiddingType.Expect;
                Csj15.IsNative = 0;
                Csj15.CanInteraction = 0;
                Csj15.ShowRatio = 0;
                slot.expectAdSlots.add(Csj15);
                AdSlot Gdt16 = new AdSlot();
                Gdt16.Adn = "Gdt";
                Gdt16.SlotId = "5349647713964163";
                Gdt16.Ecpm = 4;
                Gdt16.BiddingType = AdBiddingType.Expect;
                Gdt16.IsNative = 0;
                Gdt16.CanInteraction = 0;
                Gdt16.ShowRatio = 0;
                slot.expectAdSlots.add(Gdt16);
                // 普通广告
                AdSlot Gdt17 = new AdSlot();
                Gdt17.Adn = "Gdt";
                // This common Gdt SlotId is repeated in the common list of the shielded
                // three-store branch.
                Gdt17.SlotId = "5143487925978380";
                Gdt17.Ecpm = 0;
                Gdt17.BiddingType = AdBiddingType.Common;
                Gdt17.IsNative = 0;
                Gdt17.CanInteraction = 0;
                Gdt17.ShowRatio = 0;
                slot.commonAdSlots.add(Gdt17);
                AdSlot Honor18 = new AdSlot();
                Honor18.Adn = "Honor";
                Honor18.SlotId = "2112371736939593728";
                Honor18.Ecpm = 0;
                Honor18.BiddingType = AdBiddingType.Common;
                Honor18.IsNative = 0;
                Honor18.CanInteraction = 0;
                Honor18.ShowRatio = 0;
                slot.commonAdSlots.add(Honor18);
                AdSlot Csj19 = new AdSlot();
                Csj19.Adn = "Csj";
                Csj19.SlotId = "899264577";
                Csj19.Ecpm = 0;
                Csj19.BiddingType = AdBiddingType.Common;
                Csj19.IsNative = 0;
                Csj19.CanInteraction = 0;
                Csj19.ShowRatio = 0;
                slot.commonAdSlots.add(Csj19);
                AdSlot Sigmob20 = new AdSlot();
                Sigmob20.Adn = "Sigmob";
                Sigmob20.SlotId = "sp104d67f5a2e2";
                Sigmob20.Ecpm = 0;
                Sigmob20.BiddingType = AdBiddingType.Common;
                Sigmob20.IsNative = 0;
                Sigmob20.CanInteraction = 0;
                Sigmob20.ShowRatio = 0;
                // Last of four common entries. This branch has the most common entries of the
                // three flag-gated splash branches.
                slot.commonAdSlots.add(Sigmob20);
            }
            else if (isAlwayShield && (conditionalInfo.appStore.equals("Oppo") || conditionalInfo.appStore.equals("XiaoMi") || conditionalInfo.appStore.equals("TengXun"))){
                // Oppo/XiaoMi/Tx
                slot.Id="eb80a842-0fff-4f29-aa0c-f5653f4e1c8f";
                // Third branch: flag on and appStore equal to one of three literals. Here appStore
                // is the receiver of equals, so appStore must be non-null whenever the flag is on;
                // otherwise NullPointerException is thrown instead of reaching the isHms test.
                // With the flag off, the && short-circuits and appStore is not read.
                slot.GmSlotId="103336565";
                slot.RequestType=AdRequestType.QuickRequest;
                slot.RequestCount=3;
                slot.TotalTimeout=5000;
                slot.BiddingTimeout=2500;
                slot.Timeout=2000;
                slot.SplashTimeout=3500;
                // 竞价广告
                AdSlot Gdt1 = new AdSlot();
                // Three bidding entries, none with Adn Hw, then twelve expect and two common
                // entries. Every entry has IsNative 0 and CanInteraction 0.
                Gdt1.Adn = "Gdt";
                // Same Gdt bidding SlotId as the second branch.
                Gdt1.SlotId = "3153685991569667";
                Gdt1.Ecpm = 0;
                Gdt1.BiddingType = AdBiddingType.Bidding;
                Gdt1.IsNative = 0;
                Gdt1.CanInteraction = 0;
                Gdt1.ShowRatio = 0;
                slot.biddingAdSlots.add(Gdt1);
                AdSlot Sigmob2 = new AdSlot();
                Sigmob2.Adn = "Sigmob";
                Sigmob2.SlotId = "ff7214ad7af";
                Sigmob2.Ecpm = 0;
                Sigmob2.BiddingType = AdBiddingType.Bidding;
                Sigmob2.IsNative = 0;
                Sigmob2.CanInteraction = 0;
                Sigmob2.ShowRatio = 0;
                slot.biddingAdSlots.add(Sigmob2);
                AdSlot Um3 = new AdSlot();
                Um3.Adn = "Um";
                Um3.SlotId = "100003621";
                Um3.Ecpm = 0;
                Um3.BiddingType = AdBiddingType.Bidding;
                Um3.IsNative = 0;
                Um3.CanInteraction = 0;
                Um3.ShowRatio = 0;
                slot.biddingAdSlots.add(Um3);
                // 期望价格
                AdSlot Csj4 = new AdSlot();
                Csj4.Adn = "Csj";
                Csj4.SlotId = "891927315";
                // Expect pairs at 80, 51, 32, 19, 10 and 4. The Csj entry comes first at 80, 51
                // and 32, the Gdt entry first at 19, 10 and 4.
                Csj4.Ecpm = 80;
                Csj4.BiddingType = AdBiddingType.Expect;
                Csj4.IsNative = 0;
                Csj4.CanInteraction = 0;
                Csj4.ShowRatio = 0;
                slot.expectAdSlots.add(Csj4);
                AdSlot Gdt5 = new AdSlot();
                Gdt5.Adn = "Gdt";
                Gdt5.SlotId = "5359340783169211";
                Gdt5.Ecpm = 80;
                Gdt5.BiddingType = AdBiddingType.Expect;
                Gdt5.IsNative = 0;
                Gdt5.CanInteraction = 0;
                Gdt5.ShowRatio = 0;
                slot.expectAdSlots.add(Gdt5);
                AdSlot Csj6 = new AdSlot();
                Csj6.Adn = "Csj";
                Csj6.SlotId = "891448627";
                Csj6.Ecpm = 51;
                Csj6.BiddingType = AdBiddingType.Expect;
                Csj6.IsNative = 0;
                Csj6.CanInteraction = 0;
                Csj6.ShowRatio = 0;
                slot.expectAdSlots.add(Csj6);
                AdSlot Gdt7 = new AdSlot();
                Gdt7.Adn = "Gdt";
                Gdt7.SlotId = "2327848425195006";
                Gdt7.Ecpm = 51;
                Gdt7.BiddingType = AdBiddingType.Expect;
                Gdt7.IsNative = 0;
                Gdt7.CanInteraction = 0;
                Gdt7.ShowRatio = 0;
                slot.expectAdSlots.add(Gdt7);
                AdSlot Csj8 = new AdSlot();
                Csj8.Adn = "Csj";
                Csj8.SlotId = "891448633";
                Csj8.Ecpm = 32;
                Csj8.BiddingType = AdBiddingType.Expect;
                Csj8.IsNative = 0;
                Csj8.CanInteraction = 0;
                Csj8.ShowRatio = 0;
                slot.expectAdSlots.add(Csj8);
                AdSlot Gdt9 = new AdSlot();
                Gdt9.Adn = "Gdt";
                Gdt9.SlotId = "1347841495787301";
                Gdt9.Ecpm = 32;
                Gdt9.BiddingType = AdBiddingType.Expect;
                Gdt9.IsNative = 0;
                Gdt9.CanInteraction = 0;
                Gdt9.ShowRatio = 0;
                slot.expectAdSlots.add(Gdt9);
                AdSlot Gdt10 = new AdSlot();
                Gdt10.Adn = "Gdt";
                Gdt10.SlotId = "4347847445379434";
                Gdt10.Ecpm = 19;
                Gdt10.BiddingType = AdBiddingType.Expect;
                Gdt10.IsNative = 0;
                Gdt10.CanInteraction = 0;
                Gdt10.ShowRatio = 0;
                slot.expectAdSlots.add(Gdt10);
                AdSlot Csj11 = new AdSlot();
                Csj11.Adn = "Csj";
                Csj11.SlotId = "891927316";
                Csj11.Ecpm = 19;
                Csj11.BiddingType = AdBiddingType.Expect;
                Csj11.IsNative = 0;
                Csj11.CanInteraction = 0;
                Csj11.ShowRatio = 0;
                slot.expectAdSlots.add(Csj11);
                AdSlot Gdt12 = new AdSlot();
                Gdt12.Adn = "Gdt";
                Gdt12.SlotId = "8367546455968550";
                Gdt12.Ecpm = 10;
                Gdt12.BiddingType = AdBiddingType.Expect;
                Gdt12.IsNative = 0;
                Gdt12.CanInteraction = 0;
                Gdt12.ShowRatio = 0;
                slot.expectAdSlots.add(Gdt12);
                AdSlot Csj13 = new AdSlot();
                Csj13.Adn = "Csj";
                Csj13.SlotId = "891448636";
                Csj13.Ecpm = 10;
                Csj13.BiddingType = AdBiddingType.Expect;
                Csj13.IsNative = 0;
                Csj13.CanInteraction = 0;
                Csj13.ShowRatio = 0;
                slot.expectAdSlots.add(Csj13);
                AdSlot Gdt14 = new AdSlot();
                Gdt14.Adn = "Gdt";
                Gdt14.SlotId = "5146750241385450";
                Gdt14.Ecpm = 4;
                Gdt14.BiddingType = AdBiddingType.Expect;
                Gdt14.IsNative = 0;
                Gdt14.CanInteraction = 0;
                Gdt14.ShowRatio = 0;
                slot.expectAdSlots.add(Gdt14);
                AdSlot Csj15 = new AdSlot();
                Csj15.Adn = "Csj";
                Csj15.SlotId = "891448637";
                Csj15.Ecpm = 4;
                Csj15.BiddingType = AdBiddingType.Expect;
                Csj15.IsNative = 0;
                Csj15.CanInteraction = 0;
                Csj15.ShowRatio = 0;
                slot.expectAdSlots.add(Csj15);
                // 普通广告
                AdSlot Csj16 = new AdSlot();
                // Two common entries. The Gdt one after it reuses the second branch's common Gdt
                // SlotId.
                Csj16.Adn = "Csj";
                Csj16.SlotId = "890694649";
                Csj16.Ecpm = 0;
                Csj16.BiddingType = AdBiddingType.Common;
                Csj16.IsNative = 0;
                Csj16.CanInteraction = 0;
                Csj16.ShowRatio = 0;
                slot.commonAdSlots.add(Csj16);
                AdSlot Gdt17 = new AdSlot();
                Gdt17.Adn = "Gdt";
                Gdt17.SlotId = "5143487925978380";
                Gdt17.Ecpm = 0;
                Gdt17.BiddingType = AdBiddingType.Common;
                Gdt17.IsNative = 0;
                Gdt17.CanInteraction = 0;
                Gdt17.ShowRatio = 0;
                slot.commonAdSlots.add(Gdt17);
            }
            else if (conditionalInfo.isHms){
                // 华为
                slot.Id="2829f610-0eb0-409d-b8ff-b7a2982e8e71";
                // Fourth branch, reached when no flag-gated appStore branch matched, either
                // because the flag is off or because the store is none of the tested literals. It
                // depends only on conditionalInfo.isHms and ignores the flag. Its GmSlotId value
                // is shared with the two branches that follow.
                slot.GmSlotId="887608047";
                slot.RequestType=AdRequestType.QuickRequest;
                slot.RequestCount=3;
                slot.TotalTimeout=5000;
                slot.BiddingTimeout=2500;
                slot.Timeout=2000;
                slot.SplashTimeout=3500;
                // 竞价广告
                AdSlot Sigmob1 = new AdSlot();
                // Four bidding, twelve expect and four common entries, all with IsNative and
                // CanInteraction 0. The first two bidding SlotIds repeat in the manufacturer
                // branch and in the final else.
                Sigmob1.Adn = "Sigmob";
                Sigmob1.SlotId = "fcbe8507e88";
                Sigmob1.Ecpm = 0;
                Sigmob1.BiddingType = AdBiddingType.Bidding;
                Sigmob1.IsNative = 0;
                Sigmob1.CanInteraction = 0;
                Sigmob1.ShowRatio = 0;
                slot.biddingAdSlots.add(Sigmob1);
                AdSlot Gdt2 = new AdSlot();
                Gdt2.Adn = "Gdt";
                Gdt2.SlotId = "7158717829113976";
                Gdt2.Ecpm = 0;
                Gdt2.BiddingType = AdBiddingType.Bidding;
                Gdt2.IsNative = 0;
                Gdt2.CanInteraction = 0;
                Gdt2.ShowRatio = 0;
                slot.biddingAdSlots.add(Gdt2);
                AdSlot Um3 = new AdSlot();
                Um3.Adn = "Um";
                Um3.SlotId = "100014545";
                Um3.Ecpm = 0;
                Um3.BiddingType = AdBiddingType.Bidding;
                Um3.IsNative = 0;
                Um3.CanInteraction = 0;
                Um3.ShowRatio = 0;
                slot.biddingAdSlots.add(Um3);
                AdSlot Hw4 = new AdSlot();
                Hw4.Adn = "Hw";
                Hw4.SlotId = "x7svnzzqfp";
                Hw4.Ecpm = 0;
                Hw4.BiddingType = AdBiddingType.Bidding;
                Hw4.IsNative = 0;
                Hw4.CanInteraction = 0;
                Hw4.ShowRatio = 0;
                slot.biddingAdSlots.add(Hw4);
                // 期望价格
                AdSlot Csj5 = new AdSlot();
                Csj5.Adn = "Csj";
                Csj5.SlotId = "899195066";
                // Expect levels are 80, 44, 23, 11 and 4. The first three levels hold a Csj and a
                // Gdt entry, and the last two add an Hw entry, making twelve.
                Csj5.Ecpm = 80;
                Csj5.BiddingType = AdBiddingType.Expect;
                Csj5.IsNative = 0;
                Csj5.CanInteraction = 0;
                Csj5.ShowRatio = 0;
                slot.expectAdSlots.add(Csj5);
                AdSlot Gdt6 = new AdSlot();
                Gdt6.Adn = "Gdt";
                Gdt6.SlotId = "9389062493680330";
                Gdt6.Ecpm = 80;
                Gdt6.BiddingType = AdBiddingType.Expect;
                Gdt6.IsNative = 0;
                Gdt6.CanInteraction = 0;
                Gdt6.ShowRatio = 0;
                slot.expectAdSlots.add(Gdt6);
                AdSlot Csj7 = new AdSlot();
                Csj7.Adn = "Csj";
                Csj7.SlotId = "899195068";
                Csj7.Ecpm = 44;
                Csj7.BiddingType = AdBiddingType.Expect;
                Csj7.IsNative = 0;
                Csj7.CanInteraction = 0;
                Csj7.ShowRatio = 0;
                slot.expectAdSlots.add(Csj7);
                AdSlot Gdt8 = new AdSlot();
                Gdt8.Adn = "Gdt";
                Gdt8.SlotId = "8319568424127335";
                Gdt8.Ecpm = 44;
                Gdt8.BiddingType = AdBiddingType.Expect;
                Gdt8.IsNative = 0;
                Gdt8.CanInteraction = 0;
                Gdt8.ShowRatio = 0;
                slot.expectAdSlots.add(Gdt8);
                AdSlot Csj9 = new AdSlot();
                Csj9.Adn = "Csj";
                Csj9.SlotId = "899612044";
                Csj9.Ecpm = 23;
                Csj9.BiddingType = AdBiddingType.Expect;
                Csj9.IsNative = 0;
                Csj9.CanInteraction = 0;
                Csj9.ShowRatio = 0;
                slot.expectAdSlots.add(Csj9);
                AdSlot Gdt10 = new AdSlot();
                Gdt10.Adn = "Gdt";
                Gdt10.SlotId = "8441164517389245";
                Gdt10.Ecpm = 23;
                Gdt10.BiddingType = AdBiddingType.Expect;
                Gdt10.IsNative = 0;
                Gdt10.CanInteraction = 0;
                Gdt10.ShowRatio = 0;
                slot.expectAdSlots.add(Gdt10);
                AdSlot Csj11 = new AdSlot();
                Csj11.Adn = "Csj";
                Csj11.SlotId = "899612089";
                Csj11.Ecpm = 11;
                Csj11.BiddingType = AdBiddingType.Expect;
                Csj11.IsNative = 0;
                Csj11.CanInteraction = 0;
                Csj11.ShowRatio = 0;
                slot.expectAdSlots.add(Csj11);
                AdSlot Gdt12 = new AdSlot();
                Gdt12.Adn = "Gdt";
                Gdt12.SlotId = "8389962424646127";
                Gdt12.Ecpm = 11;
                Gdt12.BiddingType = AdBiddingType.Expect;
                Gdt12.IsNative = 0;
                Gdt12.CanInteraction = 0;
                Gdt12.ShowRatio = 0;
                slot.expectAdSlots.add(Gdt12);
                AdSlot Hw13 = new AdSlot();
                Hw13.Adn = "Hw";
                Hw13.SlotId = "h9bgnt4ejl";
                Hw13.Ecpm = 11;
                Hw13.BiddingType = AdBiddingType.Expect;
                Hw13.IsNative = 0;
                Hw13.CanInteraction = 0;
                Hw13.ShowRatio = 0;
                slot.expectAdSlots.add(Hw13);
                AdSlot Csj14 = new AdSlot();
                Csj14.Adn = "Csj";
                Csj14.SlotId = "899195065";
                Csj14.Ecpm = 4;
                Csj14.BiddingType = AdBiddingType.Expect;
                Csj14.IsNative = 0;
                Csj14.CanInteraction = 0;
                Csj14.ShowRatio = 0;
                slot.expectAdSlots.add(Csj14);
                AdSlot Gdt15 = new AdSlot();
                Gdt15.Adn = "Gdt";
                Gdt15.SlotId = "8339166494552430";
                Gdt15.Ecpm = 4;
                Gdt15.BiddingType = AdBiddingType.Expect;
                Gdt15.IsNative = 0;
                Gdt15.CanInteraction = 0;
                Gdt15.ShowRatio = 0;
                slot.expectAdSlots.add(Gdt15);
                AdSlot Hw16 = new AdSlot();
                Hw16.Adn = "Hw";
                Hw16.SlotId = "g67gj4u1ez";
                Hw16.Ecpm = 4;
                Hw16.BiddingType = AdBiddingType.Expect;
                Hw16.IsNative = 0;
                Hw16.CanInteraction = 0;
                Hw16.ShowRatio = 0;
                slot.expectAdSlots.add(Hw16);
                // 普通广告
                AdSlot Csj17 = new AdSlot();
                Csj17.Adn = "Csj";
                Csj17.SlotId = "899195064";
                Csj17.Ecpm = 0;
                Csj17.BiddingType = AdBiddingType.Common;
                Csj17.IsNative = 0;
                Csj17.CanInteraction = 0;
                Csj17.ShowRatio = 0;
                slot.commonAdSlots.add(Csj17);
                AdSlot Gdt18 = new AdSlot();
                Gdt18.Adn = "Gdt";
                // This common Gdt SlotId is shared with the common lists of the manufacturer
                // branch and the final else.
                Gdt18.SlotId = "8082818356621261";
                Gdt18.Ecpm = 0;
                Gdt18.BiddingType = AdBiddingType.Common;
                Gdt18.IsNative = 0;
                Gdt18.CanInteraction = 0;
                Gdt18.ShowRatio = 0;
                slot.commonAdSlots.add(Gdt18);
                AdSlot Hw19 = new AdSlot();
                Hw19.Adn = "Hw";
                Hw19.SlotId = "d6fz9c7rej";
                Hw19.Ecpm = 0;
                Hw19.BiddingType = AdBiddingType.Common;
                Hw19.IsNative = 0;
                Hw19.CanInteraction = 0;
                Hw19.ShowRatio = 0;
                slot.commonAdSlots.add(Hw19);
                AdSlot Sigmob20 = new AdSlot();
                Sigmob20.Adn = "Sigmob";
                Sigmob20.SlotId = "sp104c6d92f0f0";
                Sigmob20.Ecpm = 0;
                Sigmob20.BiddingType = AdBiddingType.Common;
                Sigmob20.IsNative = 0;
                Sigmob20.CanInteraction = 0;
                Sigmob20.ShowRatio = 0;
                slot.commonAdSlots.add(Sigmob20);
            }
            else if ("Honor".equals(conditionalInfo.manufacturer)) {
                // manufacturer: Honor
                slot.Id="dd9354cf-5554-49f2-a697-08e3a399b120";

                // Fifth branch: compares conditionalInfo.manufacturer, not appStore, with the
                // literal from the second branch. The literal is the receiver, so a null
                // manufacturer just fails. Because this test comes after isHms, a device that is
                // both isHms and has this manufacturer takes the fourth branch.
                slot.GmSlotId="887608047";
                slot.RequestType=AdRequestType.QuickRequest;
                slot.RequestCount=3;
                slot.TotalTimeout=5000;
                slot.BiddingTimeout=2500;
                slot.Timeout=2000;
                slot.SplashTimeout=3500;

                // 竞价广告
                AdSlot sigmob1 = new AdSlot();
                // Four bidding entries. The first two match the fourth branch, the third has the
                // same Adn string as this branch's literal, and the fourth is Um.
                sigmob1.Adn = "Sigmob";
                sigmob1.SlotId = "fcbe8507e88";
                sigmob1.Ecpm = 0;
                sigmob1.BiddingType = AdBiddingType.Bidding;
                sigmob1.IsNative = 0;
                sigmob1.CanInteraction = 0;
                sigmob1.ShowRatio = 0;
                slot.biddingAdSlots.add(sigmob1);
                AdSlot gdt2 = new AdSlot();
                gdt2.Adn = "Gdt";
                gdt2.SlotId = "7158717829113976";
                gdt2.Ecpm = 0;
                gdt2.BiddingType = AdBiddingType.Bidding;
                gdt2.IsNative = 0;
                gdt2.CanInteraction = 0;
                gdt2.ShowRatio = 0;
                slot.biddingAdSlots.add(gdt2);
                AdSlot honor3 = new AdSlot();
                honor3.Adn = "Honor";
                honor3.SlotId = "2112476963543580672";
                honor3.Ecpm = 0;
                honor3.BiddingType = AdBiddingType.Bidding;
                honor3.IsNative = 0;
                honor3.CanInteraction = 0;
                honor3.ShowRatio = 0;
                slot.biddingAdSlots.add(honor3);
                AdSlot um4 = new AdSlot();
                um4.Adn = "Um";
                um4.SlotId = "100014650";
                um4.Ecpm = 0;
                um4.BiddingType = AdBiddingType.Bidding;
                um4.IsNative = 0;
                um4.CanInteraction = 0;
                um4.ShowRatio = 0;
                slot.biddingAdSlots.add(um4);
                // 期望价格
                AdSlot honor5 = new AdSlot();
                honor5.Adn = "Honor";
                honor5.SlotId = "2108073137332420608";
                // Eleven expect entries at 80, 40, 15 and 4: two at 80 and three at each lower
                // level, highest first.
                honor5.Ecpm = 80;
                honor5.BiddingType = AdBiddingType.Expect;
                honor5.IsNative = 0;
                honor5.CanInteraction = 0;
                honor5.ShowRatio = 0;
                slot.expectAdSlots.add(honor5);
                AdSlot gdt6 = new AdSlot();
                gdt6.Adn = "Gdt";
                gdt6.SlotId = "1410504748861273";
                gdt6.Ecpm = 80;
                gdt6.BiddingType = AdBiddingType.Expect;
                gdt6.IsNative = 0;
                gdt6.CanInteraction = 0;
                gdt6.ShowRatio = 0;
                slot.expectAdSlots.add(gdt6);
                AdSlot honor7 = new AdSlot();
                honor7.Adn = "Honor";
                honor7.SlotId = "2112176102790660096";
                honor7.Ecpm = 40;
                honor7.BiddingType = AdBiddingType.Expect;
                honor7.IsNative = 0;
                honor7.CanInteraction = 0;
                honor7.ShowRatio = 0;
                slot.expectAdSlots.add(honor7);
                AdSlot gdt8 = new AdSlot();
                gdt8.Adn = "Gdt";
                gdt8.SlotId = "7490306758364641";
                gdt8.Ecpm = 40;
                gdt8.BiddingType = AdBiddingType.Expect;
                gdt8.IsNative = 0;
                gdt8.CanInteraction = 0;
                gdt8.ShowRatio = 0;
                slot.expectAdSlots.add(gdt8);
                AdSlot csj9 = new AdSlot();
                csj9.Adn = "Csj";
                csj9.SlotId = "899260675";
                csj9.Ecpm = 40;
                csj9.BiddingType = AdBiddingType.Expect;
                csj9.IsNative = 0;
                csj9.CanInteraction = 0;
                csj9.ShowRatio = 0;
                slot.expectAdSlots.add(csj9);
                AdSlot honor10 = new AdSlot();
                honor10.Adn = "Honor";
                honor10.SlotId = "2112176264485273600";
                honor10.Ecpm = 15;
                honor10.BiddingType = AdBiddingType.Expect;
                honor10.IsNative = 0;
                honor10.CanInteraction = 0;
                honor10.ShowRatio = 0;
                slot.expectAdSlots.add(honor10);
                AdSlot csj11 = new AdSlot();
                csj11.Adn = "Csj";
                csj11.SlotId = "899260673";
                csj11.Ecpm = 15;
                csj11.BiddingType = AdBiddingType.Expect;
                csj11.IsNative = 0;
                csj11.CanInteraction = 0;
                csj11.ShowRatio = 0;
                slot.expectAdSlots.add(csj11);
                AdSlot gdt12 = new AdSlot();
                gdt12.Adn = "Gdt";
                gdt12.SlotId = "1400908708461823";
                gdt12.Ecpm = 15;
                gdt12.BiddingType = AdBiddingType.Expect;
                gdt12.IsNative = 0;
                gdt12.CanInteraction = 0;
                gdt12.ShowRatio = 0;
                slot.expectAdSlots.add(gdt12);
                AdSlot honor13 = new AdSlot();
                honor13.Adn = "Honor";
                honor13.SlotId = "2112176399274344448";
                honor13.Ecpm = 4;
                honor13.BiddingType = AdBiddingType.Expect;
                honor13.IsNative = 0;
                honor13.CanInteraction = 0;
                honor13.ShowRatio = 0;
                slot.expectAdSlots.add(honor13);
                AdSlot csj14 = new AdSlot();
                csj14.Adn = "Csj";
                csj14.SlotId = "899260674";
                csj14.Ecpm = 4;
                csj14.BiddingType = AdBiddingType.Expect;
                csj14.IsNative = 0;
                csj14.CanInteraction = 0;
                csj14.ShowRatio = 0;
                slot.expectAdSlots.add(csj14);
                AdSlot gdt15 = new AdSlot();
                gdt15.Adn = "Gdt";
                gdt15.SlotId = "1400809748373171";
                gdt15.Ecpm = 4;
                gdt15.BiddingType = AdBiddingType.Expect;
                gdt15.IsNative = 0;
                gdt15.CanInteraction = 0;
                gdt15.ShowRatio = 0;
                slot.expectAdSlots.add(gdt15);
                // 普通广告
                AdSlot csj16 = new AdSlot();
                csj16.Adn = "Csj";
                csj16.SlotId = "899260672";
                csj16.Ecpm = 0;
                csj16.BiddingType = AdBiddingType.Common;
                csj16.IsNative = 0;
                csj16.CanInteraction = 0;
                csj16.ShowRatio = 0;
                slot.commonAdSlots.add(csj16);
                AdSlot gdt17 = new AdSlot();
                gdt17.Adn = "Gdt";
                gdt17.SlotId = "8082818356621261";
                gdt17.Ecpm = 0;
                gdt17.BiddingType = AdBiddingType.Common;
                gdt17.IsNative = 0;
                gdt17.CanInteraction = 0;
                gdt17.ShowRatio = 0;
                slot.commonAdSlots.add(gdt17);
                AdSlot honor18 = new AdSlot();
                honor18.Adn = "Honor";
                honor18.SlotId = "2112086630043222016";
                honor18.Ecpm = 0;
                honor18.BiddingType = AdBiddingType.Common;
                honor18.IsNative = 0;
                honor18.CanInteraction = 0;
                honor18.ShowRatio = 0;
                slot.commonAdSlots.add(honor18);
                AdSlot sigmob19 = new AdSlot();
                sigmob19.Adn = "Sigmob";
                sigmob19.SlotId = "sp104d4bf20e5a";
                sigmob19.Ecpm = 0;
                sigmob19.BiddingType = AdBiddingType.Common;
                sigmob19.IsNative = 0;
                sigmob19.CanInteraction = 0;
                sigmob19.ShowRatio = 0;
                // Last add of this branch. Nothing is added to the lists after the if-else chain,
                // so the chosen branch alone decides the entries.
                slot.commonAdSlots.add(sigmob19);
            } else {
                // Final else, used when no earlier test matched. Example: flag off, isHms false
                // and a manufacturer other than the tested literal, or null, lands here. It has no
                // condition, so each build of splashSlot takes exactly one of the six branches.
                slot.Id="4a5adcd8-761e-4b23-b735-b9f82fd71a12";

                // Same GmSlotId as the isHms and manufacturer branches. The request settings below
                // match every other splash branch.
                slot.GmSlotId = "887608047";
                slot.RequestType = AdRequestType.QuickRequest;
                slot.RequestCount = 3;
                slot.TotalTimeout = 5000 ;
                slot.BiddingTimeout = 2500;
                slot.Timeout = 2000 ;
                slot.SplashTimeout = 3500;

                // 竞价广告
                AdSlot sigmob1 = new AdSlot();
                // Three bidding, twelve expect and two common entries, all with IsNative and
                // CanInteraction 0.
                sigmob1.Adn =  "Sigmob";
                sigmob1.SlotId = "fcbe8507e88";
                sigmob1.Ecpm= 0 ;
                // In this branch BiddingType is written as integer literals: 1 on the three
                // bidding entries, 2 on the expect entries and 0 on the two common entries. The
                // list each entry joins is chosen by the add call, not by this value.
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
                // Expect levels 80, 51, 32, 19, 10 and 4, two entries each. This is the same price
                // ladder as the shielded three-store branch, with different SlotIds.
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

            // Assigned only after a branch has filled all three lists. The cached value therefore
            // has entries, and isEmpty stays false on later calls until resetAdSlot or an update
            // replaces it.
            splashSlot = slot;
        }
        // Returns the field in both paths, so repeated calls hand back the same object. Any change
        // a caller makes to its lists is seen by later callers.
        return splashSlot;
    }

    /**
     * 获取广告位信息
     */
    public AdBiddingSlot getBannerSlot()
    {
        // Rebuilds when isEmpty(bannerSlot) is true: on the first call, after resetAdSlot, or when
        // a stored slot's lists are all null or empty. The six branches use the same conditions
        // and order as getSplashSlot. Example: flag off, isHms false and manufacturer null gives
        // the final else in both getters.
        if (isEmpty(bannerSlot))
        {
            // Built locally and stored in the field only once complete
            AdBiddingSlot bannerSlot = new AdBiddingSlot();

            // The local variable shadows the field of the same name. Every bannerSlot from here to
            // the end of the if block refers to the local object under construction.
            bannerSlot.SlotType = AdSlotType.Banner.name();

            bannerSlot.biddingAdSlots = new ArrayList<AdSlot>();
            bannerSlot.expectAdSlots = new ArrayList<AdSlot>();
            bannerSlot.commonAdSlots = new ArrayList<AdSlot>();
            // Read once per build. A cached banner slot keeps the branch chosen here until
            // resetAdSlot clears it.
            boolean isAlwayShield = AppManager.getInstance().isAlwayShield();
            // The literal-first equals makes a null appStore fail quietly here, as in the matching
            // splash test.
            if(isAlwayShield   && "HuaWei".equals(conditionalInfo.appStore)){
                // HuaWei app store, shield on
                bannerSlot.Id = "40de87ba-d594-41bb-aa49-e742a30d9146";
                // This branch, the shielded three-store branch and the last three branches each
                // assign GmSlotId, and those last three share one value. The second branch assigns
                // none.
                bannerSlot.GmSlotId = "102766600";

                // Banner request settings, identical in all six branches: QuickRequest,
                // RequestCount 3, TotalTimeout 10000, BiddingTimeout 2000 and Timeout 2000.
                // TotalTimeout is twice the splash value of 5000, and BiddingTimeout is 500 below
                // splash's 2500.
                bannerSlot.RequestType = AdRequestType.QuickRequest;
                bannerSlot.RequestCount = 3;
                bannerSlot.TotalTimeout = 10000;
                bannerSlot.BiddingTimeout = 2000;
                bannerSlot.Timeout = 2000;

                AdSlot bs1 = new AdSlot();
                // Three bidding entries (Gdt, Hw, Um), ten expect and three common. Ecpm is
                // written with double literals such as 0D and 20D; the int literals in other
                // getters widen to the same double values.
                bs1.Adn = "Gdt";
                bs1.SlotId = "9222595247254075";
                bs1.Ecpm = 0D;
                bs1.BiddingType = AdBiddingType.Bidding;
                // In this branch the Gdt entries set IsNative 1 and the others 0. CanInteraction
                // is 0 on every entry built by getBannerSlot.
                bs1.IsNative = 1;
                bs1.CanInteraction = 0;
                bs1.ShowRatio = 0D;

                bannerSlot.biddingAdSlots.add(bs1);

                AdSlot bs2 = new AdSlot();
                bs2.Adn = "Hw";
                bs2.SlotId = "v3sks4vxdl";
                bs2.Ecpm = 0D;
                bs2.BiddingType = AdBiddingType.Bidding;
                bs2.IsNative = 0;
                bs2.CanInteraction = 0;
                bs2.ShowRatio = 0D;

                bannerSlot.biddingAdSlots.add(bs2);

                AdSlot bs3 = new AdSlot();
                bs3.Adn = "Um";
                bs3.SlotId = "100003629";
                bs3.Ecpm = 0D;
                bs3.BiddingType = AdBiddingType.Bidding;
                bs3.IsNative = 0;
                bs3.CanInteraction = 0;
                bs3.ShowRatio = 0D;

                bannerSlot.biddingAdSlots.add(bs3);

                AdSlot es4 = new AdSlot();
                es4.Adn = "Gdt";
                es4.SlotId = "8252993217852359";
                // Expect ladder 20, 13, 13, 8, 8, 5, 5, 2, 2, 2: a single Gdt entry at the top
                // price, then Gdt-Csj pairs, and an extra Hw entry at 2. Entries are added highest
                // first.
                es4.Ecpm = 20D;
                es4.BiddingType = AdBiddingType.Expect;
                es4.IsNative = 1;
                es4.CanInteraction = 0;
                es4.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es4);

                AdSlot es5 = new AdSlot();
                es5.Adn = "Gdt";
                es5.SlotId = "8282791277054865";
                es5.Ecpm = 13D;
                es5.BiddingType = AdBiddingType.Expect;
                es5.IsNative = 1;
                es5.CanInteraction = 0;
                es5.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es5);

                AdSlot es6 = new AdSlot();
                es6.Adn = "Csj";
                es6.SlotId = "968669605";
                es6.Ecpm = 13D;
                es6.BiddingType = AdBiddingType.Expect;
                es6.IsNative = 0;
                es6.CanInteraction = 0;
                es6.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es6);

                AdSlot es7 = new AdSlot();
                es7.Adn = "Gdt";
                es7.SlotId = "1252991257268142";
                es7.Ecpm = 8D;
                es7.BiddingType = AdBiddingType.Expect;
                es7.IsNative = 1;
                es7.CanInteraction = 0;
                es7.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es7);

                AdSlot es8 = new AdSlot();
                es8.Adn = "Csj";
                es8.SlotId = "966201694";
                es8.Ecpm = 8D;
                es8.BiddingType = AdBiddingType.Expect;
                es8.IsNative = 0;
                es8.CanInteraction = 0;
                es8.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es8);

                AdSlot es9 = new AdSlot();
                es9.Adn = "Gdt";
                es9.SlotId = "8337243477373811";
                es9.Ecpm = 5D;
                es9.BiddingType = AdBiddingType.Expect;
                es9.IsNative = 1;
                es9.CanInteraction = 0;
                es9.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es9);

                AdSlot es10 = new AdSlot();
                es10.Adn = "Csj";
                es10.SlotId = "968669606";
                es10.Ecpm = 5D;
                es10.BiddingType = AdBiddingType.Expect;
                es10.IsNative = 0;
                es10.CanInteraction = 0;
                es10.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es10);

                AdSlot es11 = new AdSlot();
                es11.Adn = "Gdt";
                es11.SlotId = "2262292207561501";
                es11.Ecpm = 2D;
                es11.BiddingType = AdBiddingType.Expect;
                es11.IsNative = 1;
                es11.CanInteraction = 0;
                es11.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es11);

                AdSlot es12 = new AdSlot();
                es12.Adn = "Csj";
                es12.SlotId = "966201693";
                es12.Ecpm = 2D;
                es12.BiddingType = AdBiddingType.Expect;
                es12.IsNative = 0;
                es12.CanInteraction = 0;
                es12.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es12);

                AdSlot es13 = new AdSlot();
                es13.Adn = "Hw";
                es13.SlotId = "h41p2sy1bi";
                es13.Ecpm = 2D;
                es13.BiddingType = AdBiddingType.Expect;
                es13.IsNative = 0;
                es13.CanInteraction = 0;
                es13.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es13);

                AdSlot cs14 = new AdSlot();
                // Common list: Csj first, then Gdt, then Hw. Unlike the bidding list, it has no Um
                // entry.
                cs14.Adn = "Csj";
                cs14.SlotId = "962430338";
                cs14.Ecpm = 0D;
                cs14.BiddingType = AdBiddingType.Common;
                cs14.IsNative = 0;
                cs14.CanInteraction = 0;
                cs14.ShowRatio = 0D;

                bannerSlot.commonAdSlots.add(cs14);

                AdSlot cs15 = new AdSlot();
                cs15.Adn = "Gdt";
                cs15.SlotId = "3212091237971077";
                cs15.Ecpm = 0D;
                cs15.BiddingType = AdBiddingType.Common;
                cs15.IsNative = 1;
                cs15.CanInteraction = 0;
                cs15.ShowRatio = 0D;

                bannerSlot.commonAdSlots.add(cs15);

                AdSlot cs16 = new AdSlot();
                cs16.Adn = "Hw";
                cs16.SlotId = "d8cj4y4m6l";
                cs16.Ecpm = 0D;
                cs16.BiddingType = AdBiddingType.Common;
                cs16.IsNative = 0;
                cs16.CanInteraction = 0;
                cs16.ShowRatio = 0D;

                bannerSlot.commonAdSlots.add(cs16);

            }else if(isAlwayShield   && "Honor".equals(conditionalInfo.appStore)){
                // Honor app store, shield on
                bannerSlot.Id = "5e504be3-8d9c-4f29-86dc-448559374053";

                // Second banner branch. Id is set just above, but GmSlotId is not, as in the
                // second splash branch. Four bidding, eleven expect and four common entries
                // follow.
                bannerSlot.RequestType = AdRequestType.QuickRequest;
                bannerSlot.RequestCount = 3;
                bannerSlot.TotalTimeout = 10000;
                bannerSlot.BiddingTimeout = 2000;
                bannerSlot.Timeout = 2000;

                AdSlot bs1 = new AdSlot();
                // Every entry in this branch has IsNative 0 except the third bidding entry and the
                // fourth common entry, which set 1.
                bs1.Adn = "Gdt";
                // This Gdt bidding SlotId is reused by the next branch.
                bs1.SlotId = "5103784922320481";
                bs1.Ecpm = 0D;
                bs1.BiddingType = AdBiddingType.Bidding;
                bs1.IsNative = 0;
                bs1.CanInteraction = 0;
                bs1.ShowRatio = 0D;

                bannerSlot.biddingAdSlots.add(bs1);

                AdSlot bs2 = new AdSlot();
                bs2.Adn = "Honor";
                bs2.SlotId = "2112471331786981376";
                bs2.Ecpm = 0D;
                bs2.BiddingType = AdBiddingType.Bidding;
                bs2.IsNative = 0;
                bs2.CanInteraction = 0;
                bs2.ShowRatio = 0D;

                bannerSlot.biddingAdSlots.add(bs2);

                AdSlot bs3 = new AdSlot();
                bs3.Adn = "Sigmob";
                bs3.SlotId = "sp104d75eb8011";
                bs3.Ecpm = 0D;
                bs3.BiddingType = AdBiddingType.Bidding;
                bs3.IsNative = 1;
                bs3.CanInteraction = 0;
                bs3.ShowRatio = 0D;

                bannerSlot.biddingAdSlots.add(bs3);

                AdSlot bs4 = new AdSlot();
                bs4.Adn = "Um";
                bs4.SlotId = "100014693";
                bs4.Ecpm = 0D;
                bs4.BiddingType = AdBiddingType.Bidding;
                bs4.IsNative = 0;
                bs4.CanInteraction = 0;
                bs4.ShowRatio = 0D;

                bannerSlot.biddingAdSlots.add(bs4);

                AdSlot es5 = new AdSlot();
                es5.Adn = "Csj";
                es5.SlotId = "993417064";
                // Expect ladder 20, 20, 13, 13, 8, 8, 5, 5, 2, 2, 2. Each level is led by Csj then
                // Gdt, with a third entry added at 2.
                es5.Ecpm = 20D;
                es5.BiddingType = AdBiddingType.Expect;
                es5.IsNative = 0;
                es5.CanInteraction = 0;
                es5.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es5);

                AdSlot es6 = new AdSlot();
                es6.Adn = "Gdt";
                es6.SlotId = "3309747767889430";
                es6.Ecpm = 20D;
                es6.BiddingType = AdBiddingType.Expect;
                es6.IsNative = 0;
                es6.CanInteraction = 0;
                es6.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es6);

                AdSlot es7 = new AdSlot();
                es7.Adn = "Csj";
                es7.SlotId = "991734226";
                es7.Ecpm = 13D;
                es7.BiddingType = AdBiddingType.Expect;
                es7.IsNative = 0;
                es7.CanInteraction = 0;
                es7.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es7);

                AdSlot es8 = new AdSlot();
                es8.Adn = "Gdt";
                es8.SlotId = "9359547717579332";
                es8.Ecpm = 13D;
                es8.BiddingType = AdBiddingType.Expect;
                es8.IsNative = 0;
                es8.CanInteraction = 0;
                es8.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es8);

                AdSlot es9 = new AdSlot();
                es9.Adn = "Csj";
                es9.SlotId = "993417065";
                es9.Ecpm = 8D;
                es9.BiddingType = AdBiddingType.Expect;
                es9.IsNative = 0;
                es9.CanInteraction = 0;
                es9.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es9);

                AdSlot es10 = new AdSlot();
                es10.Adn = "Gdt";
                es10.SlotId = "9309842787979431";
                es10.Ecpm = 8D;
                es10.BiddingType = AdBiddingType.Expect;
                es10.IsNative = 0;
                es10.CanInteraction = 0;
                es10.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es10);

                AdSlot es11 = new AdSlot();
                es11.Adn = "Csj";
                es11.SlotId = "993417066";
                es11.Ecpm = 5D;
                es11.BiddingType = AdBiddingType.Expect;
                es11.IsNative = 0;
                es11.CanInteraction = 0;
                es11.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es11);

                AdSlot es12 = new AdSlot();
                es12.Adn = "Gdt";
                es12.SlotId = "7329846727580313";
                es12.Ecpm = 5D;
                es12.BiddingType = AdBiddingType.Expect;
                es12.IsNative = 0;
                es12.CanInteraction = 0;
                es12.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es12);

                AdSlot es13 = new AdSlot();
                es13.Adn = "Csj";
                es13.SlotId = "993417063";
                es13.Ecpm = 2D;
                es13.BiddingType = AdBiddingType.Expect;
                es13.IsNative = 0;
                es13.CanInteraction = 0;
                es13.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es13);

                AdSlot es14 = new AdSlot();
                es14.Adn = "Gdt";
                es14.SlotId = "8389046707870576";
                es14.Ecpm = 2D;
                es14.BiddingType = AdBiddingType.Expect;
                es14.IsNative = 0;
                es14.CanInteraction = 0;
                es14.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es14);

                AdSlot es15 = new AdSlot();
                es15.Adn = "Honor";
                es15.SlotId = "2112535436124225536";
                es15.Ecpm = 2D;
                es15.BiddingType = AdBiddingType.Expect;
                es15.IsNative = 0;
                es15.CanInteraction = 0;
                es15.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es15);

                AdSlot cs16 = new AdSlot();
                cs16.Adn = "Csj";
                cs16.SlotId = "991734227";
                cs16.Ecpm = 0D;
                cs16.BiddingType = AdBiddingType.Common;
                cs16.IsNative = 0;
                cs16.CanInteraction = 0;
                cs16.ShowRatio = 0D;

                bannerSlot.commonAdSlots.add(cs16);

                AdSlot cs17 = new AdSlot();
                cs17.Adn = "Gdt";
                // Same common Gdt SlotId as the next branch's common list.
                cs17.SlotId = "8143581965888031";
                cs17.Ecpm = 0D;
                cs17.BiddingType = AdBiddingType.Common;
                cs17.IsNative = 0;
                cs17.CanInteraction = 0;
                cs17.ShowRatio = 0D;

                bannerSlot.commonAdSlots.add(cs17);

                AdSlot cs18 = new AdSlot();
                cs18.Adn = "Honor";
                cs18.SlotId = "2112471173782831104";
                cs18.Ecpm = 0D;
                cs18.BiddingType = AdBiddingType.Common;
                cs18.IsNative = 0;
                cs18.CanInteraction = 0;
                cs18.ShowRatio = 0D;

                bannerSlot.commonAdSlots.add(cs18);

                AdSlot cs19 = new AdSlot();
                cs19.Adn = "Sigmob";
                cs19.SlotId = "sp104d75ef2a16";
                cs19.Ecpm = 0D;
                cs19.BiddingType = AdBiddingType.Common;
                cs19.IsNative = 1;
                cs19.CanInteraction = 0;
                cs19.ShowRatio = 0D;

                bannerSlot.commonAdSlots.add(cs19);

            }else if(isAlwayShield  && (conditionalInfo.appStore.equals("Oppo")||conditionalInfo.appStore.equals("XiaoMi")||conditionalInfo.appStore.equals("TengXun"))){
                // Oppo, XiaoMi and TengXun app stores, shield on
                bannerSlot.Id = "373b00a8-f1e2-4f77-b660-e1de6ae96738";
                // Third banner branch. Its condition calls equals on appStore, so appStore must be
                // non-null while the flag is on, or this test throws before isHms is reached. Only
                // two bidding entries (Gdt and Um), ten expect and two common entries follow, all
                // with IsNative 0.
                bannerSlot.GmSlotId = "103338423";

                bannerSlot.RequestType = AdRequestType.QuickRequest;
                bannerSlot.RequestCount = 3;
                bannerSlot.TotalTimeout = 10000;
                bannerSlot.BiddingTimeout = 2000;
                bannerSlot.Timeout = 2000;

                AdSlot bs1 = new AdSlot();
                bs1.Adn = "Gdt";
                // Reuses the second branch's Gdt bidding SlotId. The Um SlotId after it is the one
                // from the first branch.
                bs1.SlotId = "5103784922320481";
                bs1.Ecpm = 0D;
                bs1.BiddingType = AdBiddingType.Bidding;
                bs1.IsNative = 0;
                bs1.CanInteraction = 0;
                bs1.ShowRatio = 0D;

                bannerSlot.biddingAdSlots.add(bs1);

                AdSlot bs2 = new AdSlot();
                bs2.Adn = "Um";
                bs2.SlotId = "100003629";
                bs2.Ecpm = 0D;
                bs2.BiddingType = AdBiddingType.Bidding;
                bs2.IsNative = 0;
                bs2.CanInteraction = 0;
                bs2.ShowRatio = 0D;

                bannerSlot.biddingAdSlots.add(bs2);

                AdSlot es3 = new AdSlot();
                es3.Adn = "Gdt";
                es3.SlotId = "3126358282237213";
                // Expect ladder 30, 21, 14, 14, 8, 8, 5, 5, 2, 2: two single Gdt levels on top,
                // then Gdt-Csj pairs. The top price, 30, is higher than in any other banner
                // branch.
                es3.Ecpm = 30D;
                es3.BiddingType = AdBiddingType.Expect;
                es3.IsNative = 0;
                es3.CanInteraction = 0;
                es3.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es3);

                AdSlot es4 = new AdSlot();
                es4.Adn = "Gdt";
                es4.SlotId = "5156057242536214";
                es4.Ecpm = 21D;
                es4.BiddingType = AdBiddingType.Expect;
                es4.IsNative = 0;
                es4.CanInteraction = 0;
                es4.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es4);

                AdSlot es5 = new AdSlot();
                es5.Adn = "Gdt";
                es5.SlotId = "4186054202339286";
                es5.Ecpm = 14D;
                es5.BiddingType = AdBiddingType.Expect;
                es5.IsNative = 0;
                es5.CanInteraction = 0;
                es5.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es5);

                AdSlot es6 = new AdSlot();
                es6.Adn = "Csj";
                es6.SlotId = "968694534";
                es6.Ecpm = 14D;
                es6.BiddingType = AdBiddingType.Expect;
                es6.IsNative = 0;
                es6.CanInteraction = 0;
                es6.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es6);

                AdSlot es7 = new AdSlot();
                es7.Adn = "Gdt";
                es7.SlotId = "2367342438306065";
                es7.Ecpm = 8D;
                es7.BiddingType = AdBiddingType.Expect;
                es7.IsNative = 0;
                es7.CanInteraction = 0;
                es7.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es7);

                AdSlot es8 = new AdSlot();
                es8.Adn = "Csj";
                es8.SlotId = "966201503";
                es8.Ecpm = 8D;
                es8.BiddingType = AdBiddingType.Expect;
                es8.IsNative = 0;
                es8.CanInteraction = 0;
                es8.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es8);

                AdSlot es9 = new AdSlot();
                es9.Adn = "Gdt";
                es9.SlotId = "2377646487090487";
                es9.Ecpm = 5D;
                es9.BiddingType = AdBiddingType.Expect;
                es9.IsNative = 0;
                es9.CanInteraction = 0;
                es9.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es9);

                AdSlot es10 = new AdSlot();
                es10.Adn = "Csj";
                es10.SlotId = "968694533";
                es10.Ecpm = 5D;
                es10.BiddingType = AdBiddingType.Expect;
                es10.IsNative = 0;
                es10.CanInteraction = 0;
                es10.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es10);

                AdSlot es11 = new AdSlot();
                es11.Adn = "Gdt";
                es11.SlotId = "2196254242637297";
                es11.Ecpm = 2D;
                es11.BiddingType = AdBiddingType.Expect;
                es11.IsNative = 0;
                es11.CanInteraction = 0;
                es11.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es11);

                AdSlot es12 = new AdSlot();
                es12.Adn = "Csj";
                es12.SlotId = "966201502";
                es12.Ecpm = 2D;
                es12.BiddingType = AdBiddingType.Expect;
                es12.IsNative = 0;
                es12.CanInteraction = 0;
                es12.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es12);

                AdSlot cs13 = new AdSlot();
                // Two common entries. The Gdt one shares its SlotId with the second branch.
                cs13.Adn = "Csj";
                cs13.SlotId = "963358502";
                cs13.Ecpm = 0D;
                cs13.BiddingType = AdBiddingType.Common;
                cs13.IsNative = 0;
                cs13.CanInteraction = 0;
                cs13.ShowRatio = 0D;

                bannerSlot.commonAdSlots.add(cs13);

                AdSlot cs14 = new AdSlot();
                cs14.Adn = "Gdt";
                cs14.SlotId = "8143581965888031";
                cs14.Ecpm = 0D;
                cs14.BiddingType = AdBiddingType.Common;
                cs14.IsNative = 0;
                cs14.CanInteraction = 0;
                cs14.ShowRatio = 0D;

                bannerSlot.commonAdSlots.add(cs14);

            }else if(conditionalInfo.isHms){
                // HMS devices
                bannerSlot.Id = "9a512a6b-17f4-49af-a437-bdaf360c435b";
                // isHms banner branch, tested only after all three flag-gated appStore branches
                // fail. Its GmSlotId equals the value in the manufacturer branch and the final
                // else. Four bidding, ten expect and four common entries follow.
                bannerSlot.GmSlotId = "946983599";

                bannerSlot.RequestType = AdRequestType.QuickRequest;
                bannerSlot.RequestCount = 3;
                bannerSlot.TotalTimeout = 10000;
                bannerSlot.BiddingTimeout = 2000;
                bannerSlot.Timeout = 2000;

                AdSlot bs1 = new AdSlot();
                bs1.Adn = "Gdt";
                // This Gdt bidding SlotId also leads the bidding lists of the next two branches.
                bs1.SlotId = "1178312889338578";
                bs1.Ecpm = 0D;
                bs1.BiddingType = AdBiddingType.Bidding;
                bs1.IsNative = 0;
                bs1.CanInteraction = 0;
                bs1.ShowRatio = 0D;

                bannerSlot.biddingAdSlots.add(bs1);

                AdSlot bs2 = new AdSlot();
                bs2.Adn = "Hw";
                bs2.SlotId = "n7ju9qz0no";
                bs2.Ecpm = 0D;
                bs2.BiddingType = AdBiddingType.Bidding;
                bs2.IsNative = 0;
                bs2.CanInteraction = 0;
                bs2.ShowRatio = 0D;

                bannerSlot.biddingAdSlots.add(bs2);

                AdSlot bs3 = new AdSlot();
                bs3.Adn = "Sigmob";
                bs3.SlotId = "sp104c9b76be2f";
                bs3.Ecpm = 0D;
                bs3.BiddingType = AdBiddingType.Bidding;
                // The third bidding entry and the last common entry set IsNative 1. Every other
                // entry in this branch sets 0.
                bs3.IsNative = 1;
                bs3.CanInteraction = 0;
                bs3.ShowRatio = 0D;

                bannerSlot.biddingAdSlots.add(bs3);

                AdSlot bs4 = new AdSlot();
                bs4.Adn = "Um";
                bs4.SlotId = "100014577";
                bs4.Ecpm = 0D;
                bs4.BiddingType = AdBiddingType.Bidding;
                bs4.IsNative = 0;
                bs4.CanInteraction = 0;
                bs4.ShowRatio = 0D;

                bannerSlot.biddingAdSlots.add(bs4);

                AdSlot es5 = new AdSlot();
                es5.Adn = "Csj";
                es5.SlotId = "992775801";
                // Expect ladder 20, 13, 13, 8, 8, 5, 5, 2, 2, 2: a lone Csj entry at 20, Csj-Gdt
                // pairs below it, and an Hw entry added at 2.
                es5.Ecpm = 20D;
                es5.BiddingType = AdBiddingType.Expect;
                es5.IsNative = 0;
                es5.CanInteraction = 0;
                es5.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es5);

                AdSlot es6 = new AdSlot();
                es6.Adn = "Csj";
                es6.SlotId = "991425718";
                es6.Ecpm = 13D;
                es6.BiddingType = AdBiddingType.Expect;
                es6.IsNative = 0;
                es6.CanInteraction = 0;
                es6.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es6);

                AdSlot es7 = new AdSlot();
                es7.Adn = "Gdt";
                es7.SlotId = "4309472494434041";
                es7.Ecpm = 13D;
                es7.BiddingType = AdBiddingType.Expect;
                es7.IsNative = 0;
                es7.CanInteraction = 0;
                es7.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es7);

                AdSlot es8 = new AdSlot();
                es8.Adn = "Csj";
                es8.SlotId = "993413719";
                es8.Ecpm = 8D;
                es8.BiddingType = AdBiddingType.Expect;
                es8.IsNative = 0;
                es8.CanInteraction = 0;
                es8.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es8);

                AdSlot es9 = new AdSlot();
                es9.Adn = "Gdt";
                es9.SlotId = "3379674474938200";
                es9.Ecpm = 8D;
                es9.BiddingType = AdBiddingType.Expect;
                es9.IsNative = 0;
                es9.CanInteraction = 0;
                es9.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es9);

                AdSlot es10 = new AdSlot();
                es10.Adn = "Csj";
                es10.SlotId = "993413721";
                es10.Ecpm = 5D;
                es10.BiddingType = AdBiddingType.Expect;
                es10.IsNative = 0;
                es10.CanInteraction = 0;
                es10.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es10);

                AdSlot es11 = new AdSlot();
                es11.Adn = "Gdt";
                es11.SlotId = "5411878531447693";
                es11.Ecpm = 5D;
                es11.BiddingType = AdBiddingType.Expect;
                es11.IsNative = 0;
                es11.CanInteraction = 0;
                es11.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es11);

                AdSlot es12 = new AdSlot();
                es12.Adn = "Csj";
                es12.SlotId = "993413720";
                es12.Ecpm = 2D;
                es12.BiddingType = AdBiddingType.Expect;
                es12.IsNative = 0;
                es12.CanInteraction = 0;
                es12.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es12);

                AdSlot es13 = new AdSlot();
                es13.Adn = "Gdt";
                es13.SlotId = "6379879434138370";
                es13.Ecpm = 2D;
                es13.BiddingType = AdBiddingType.Expect;
                es13.IsNative = 0;
                es13.CanInteraction = 0;
                es13.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es13);

                AdSlot es14 = new AdSlot();
                es14.Adn = "Hw";
                es14.SlotId = "l1z10116r1";
                es14.Ecpm = 2D;
                es14.BiddingType = AdBiddingType.Expect;
                es14.IsNative = 0;
                es14.CanInteraction = 0;
                es14.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es14);

                AdSlot cs15 = new AdSlot();
                cs15.Adn = "Csj";
                cs15.SlotId = "991425720";
                cs15.Ecpm = 0D;
                cs15.BiddingType = AdBiddingType.Common;
                cs15.IsNative = 0;
                cs15.CanInteraction = 0;
                cs15.ShowRatio = 0D;

                bannerSlot.commonAdSlots.add(cs15);

                AdSlot cs16 = new AdSlot();
                cs16.Adn = "Gdt";
                // This common Gdt SlotId appears again in the common lists of the next two
                // branches.
                cs16.SlotId = "7082916306329872";
                cs16.Ecpm = 0D;
                cs16.BiddingType = AdBiddingType.Common;
                cs16.IsNative = 0;
                cs16.CanInteraction = 0;
                cs16.ShowRatio = 0D;

                bannerSlot.commonAdSlots.add(cs16);

                AdSlot cs17 = new AdSlot();
                cs17.Adn = "Hw";
                cs17.SlotId = "b2h6e8gc4u";
                cs17.Ecpm = 0D;
                cs17.BiddingType = AdBiddingType.Common;
                cs17.IsNative = 0;
                cs17.CanInteraction = 0;
                cs17.ShowRatio = 0D;

                bannerSlot.commonAdSlots.add(cs17);

                AdSlot cs18 = new AdSlot();
                cs18.Adn = "Sigmob";
                cs18.SlotId = "sp104c9b7a0a40";
                cs18.Ecpm = 0D;
                cs18.BiddingType = AdBiddingType.Common;
                cs18.IsNative = 1;
                cs18.CanInteraction = 0;
                cs18.ShowRatio = 0D;

                bannerSlot.commonAdSlots.add(cs18);

            } else if("Honor".equals(conditionalInfo.manufacturer)){
                // Honor devices
                bannerSlot.Id = "9e87a2f1-e5a9-4588-a14b-9b2da0e8fba3";
                // Manufacturer banner branch, reached only when the flag-gated branches and isHms
                // all fail. A null manufacturer fails the equals test without throwing. Four
                // bidding, eleven expect and four common entries follow.
                bannerSlot.GmSlotId = "946983599";

                bannerSlot.RequestType = AdRequestType.QuickRequest;
                bannerSlot.RequestCount = 3;
                bannerSlot.TotalTimeout = 10000;
                bannerSlot.BiddingTimeout = 2000;
                bannerSlot.Timeout = 2000;

                AdSlot bs1 = new AdSlot();
                bs1.Adn = "Gdt";
                bs1.SlotId = "1178312889338578";
                bs1.Ecpm = 0D;
                bs1.BiddingType = AdBiddingType.Bidding;
                bs1.IsNative = 0;
                bs1.CanInteraction = 0;
                bs1.ShowRatio = 0D;

                bannerSlot.biddingAdSlots.add(bs1);

                AdSlot bs2 = new AdSlot();
                bs2.Adn = "Honor";
                bs2.SlotId = "2112473212200157184";
                bs2.Ecpm = 0D;
                bs2.BiddingType = AdBiddingType.Bidding;
                bs2.IsNative = 0;
                bs2.CanInteraction = 0;
                bs2.ShowRatio = 0D;

                bannerSlot.biddingAdSlots.add(bs2);

                AdSlot bs3 = new AdSlot();
                bs3.Adn = "Sigmob";
                // As in the second branch, the third bidding entry and the fourth common entry set
                // IsNative 1, and every other entry sets 0.
                bs3.SlotId = "sp104d4d415aca";
                bs3.Ecpm = 0D;
                bs3.BiddingType = AdBiddingType.Bidding;
                bs3.IsNative = 1;
                bs3.CanInteraction = 0;
                bs3.ShowRatio = 0D;

                bannerSlot.biddingAdSlots.add(bs3);

                AdSlot bs4 = new AdSlot();
                bs4.Adn = "Um";
                bs4.SlotId = "100014654";
                bs4.Ecpm = 0D;
                bs4.BiddingType = AdBiddingType.Bidding;
                bs4.IsNative = 0;
                bs4.CanInteraction = 0;
                bs4.ShowRatio = 0D;

                bannerSlot.biddingAdSlots.add(bs4);

                AdSlot es5 = new AdSlot();
                es5.Adn = "Csj";
                es5.SlotId = "993415547";
                // Expect ladder 20, 20, 13, 13, 8, 8, 5, 5, 2, 2, 2, each level Csj then Gdt, with
                // a third entry at 2. This is the same price shape as the second branch.
                es5.Ecpm = 20D;
                es5.BiddingType = AdBiddingType.Expect;
                es5.IsNative = 0;
                es5.CanInteraction = 0;
                es5.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es5);

                AdSlot es6 = new AdSlot();
                es6.Adn = "Gdt";
                es6.SlotId = "5441079572927771";
                es6.Ecpm = 20D;
                es6.BiddingType = AdBiddingType.Expect;
                es6.IsNative = 0;
                es6.CanInteraction = 0;
                es6.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es6);

                AdSlot es7 = new AdSlot();
                es7.Adn = "Csj";
                es7.SlotId = "991684829";
                es7.Ecpm = 13D;
                es7.BiddingType = AdBiddingType.Expect;
                es7.IsNative = 0;
                es7.CanInteraction = 0;
                es7.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es7);

                AdSlot es8 = new AdSlot();
                es8.Adn = "Gdt";
                es8.SlotId = "1490007708595444";
                es8.Ecpm = 13D;
                es8.BiddingType = AdBiddingType.Expect;
                es8.IsNative = 0;
                es8.CanInteraction = 0;
                es8.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es8);

                AdSlot es9 = new AdSlot();
                es9.Adn = "Csj";
                es9.SlotId = "993415544";
                es9.Ecpm = 8D;
                es9.BiddingType = AdBiddingType.Expect;
                es9.IsNative = 0;
                es9.CanInteraction = 0;
                es9.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es9);

                AdSlot es10 = new AdSlot();
                es10.Adn = "Gdt";
                es10.SlotId = "2440003768291934";
                es10.Ecpm = 8D;
                es10.BiddingType = AdBiddingType.Expect;
                es10.IsNative = 0;
                es10.CanInteraction = 0;
                es10.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es10);

                AdSlot es11 = new AdSlot();
                es11.Adn = "Csj";
                es11.SlotId = "993415545";
                es11.Ecpm = 5D;
                es11.BiddingType = AdBiddingType.Expect;
                es11.IsNative = 0;
                es11.CanInteraction = 0;
                es11.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es11);

                AdSlot es12 = new AdSlot();
                es12.Adn = "Gdt";
                es12.SlotId = "8491670532163828";
                es12.Ecpm = 5D;
                es12.BiddingType = AdBiddingType.Expect;
                es12.IsNative = 0;
                es12.CanInteraction = 0;
                es12.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es12);

                AdSlot es13 = new AdSlot();
                es13.Adn = "Csj";
                es13.SlotId = "993415546";
                es13.Ecpm = 2D;
                es13.BiddingType = AdBiddingType.Expect;
                es13.IsNative = 0;
                es13.CanInteraction = 0;
                es13.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es13);

                AdSlot es14 = new AdSlot();
                es14.Adn = "Gdt";
                es14.SlotId = "4440100748190938";
                es14.Ecpm = 2D;
                es14.BiddingType = AdBiddingType.Expect;
                es14.IsNative = 0;
                es14.CanInteraction = 0;
                es14.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es14);

                AdSlot es15 = new AdSlot();
                es15.Adn = "Honor";
                es15.SlotId = "2112185225522184192";
                es15.Ecpm = 2D;
                es15.BiddingType = AdBiddingType.Expect;
                es15.IsNative = 0;
                es15.CanInteraction = 0;
                es15.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es15);

                AdSlot cs16 = new AdSlot();
                cs16.Adn = "Csj";
                cs16.SlotId = "991684830";
                cs16.Ecpm = 0D;
                cs16.BiddingType = AdBiddingType.Common;
                cs16.IsNative = 0;
                cs16.CanInteraction = 0;
                cs16.ShowRatio = 0D;

                bannerSlot.commonAdSlots.add(cs16);

                AdSlot cs17 = new AdSlot();
                cs17.Adn = "Gdt";
                cs17.SlotId = "7082916306329872";
                cs17.Ecpm = 0D;
                cs17.BiddingType = AdBiddingType.Common;
                cs17.IsNative = 0;
                cs17.CanInteraction = 0;
                cs17.ShowRatio = 0D;

                bannerSlot.commonAdSlots.add(cs17);

                AdSlot cs18 = new AdSlot();
                cs18.Adn = "Honor";
                cs18.SlotId = "2112087180501450752";
                cs18.Ecpm = 0D;
                cs18.BiddingType = AdBiddingType.Common;
                cs18.IsNative = 0;
                cs18.CanInteraction = 0;
                cs18.ShowRatio = 0D;

                bannerSlot.commonAdSlots.add(cs18);

                AdSlot cs19 = new AdSlot();
                cs19.Adn = "Sigmob";
                cs19.SlotId = "sp104d4d448cbd";
                cs19.Ecpm = 0D;
                cs19.BiddingType = AdBiddingType.Common;
                cs19.IsNative = 1;
                cs19.CanInteraction = 0;
                cs19.ShowRatio = 0D;

                bannerSlot.commonAdSlots.add(cs19);

            }
            else
            {
                // All other devices
                bannerSlot.Id = "44f2b19d-f1c4-47d4-ba6f-bcd1d8522c62";
                // Fallback banner configuration for any state the five earlier tests reject. Three
                // bidding, ten expect and three common entries follow.
                bannerSlot.GmSlotId = "946983599";

                bannerSlot.RequestType = AdRequestType.QuickRequest;
                bannerSlot.RequestCount = 3;
                bannerSlot.TotalTimeout = 10000;
                bannerSlot.BiddingTimeout = 2000;
                bannerSlot.Timeout = 2000;

                AdSlot bs1 = new AdSlot();
                bs1.Adn = "Gdt";
                bs1.SlotId = "1178312889338578";
                bs1.Ecpm = 0D;
                bs1.BiddingType = AdBiddingType.Bidding;
                bs1.IsNative = 0;
                bs1.CanInteraction = 0;
                bs1.ShowRatio = 0D;

                bannerSlot.biddingAdSlots.add(bs1);

                AdSlot bs2 = new AdSlot();
                bs2.Adn = "Sigmob";
                // The second bidding entry and the third common entry set IsNative 1. The rest of
                // this branch sets 0.
                bs2.SlotId = "sp104d4e4312d5";
                bs2.Ecpm = 0D;
                bs2.BiddingType = AdBiddingType.Bidding;
                bs2.IsNative = 1;
                bs2.CanInteraction = 0;
                bs2.ShowRatio = 0D;

                bannerSlot.biddingAdSlots.add(bs2);

                AdSlot bs3 = new AdSlot();
                bs3.Adn = "Um";
                bs3.SlotId = "100003628";
                bs3.Ecpm = 0D;
                bs3.BiddingType = AdBiddingType.Bidding;
                bs3.IsNative = 0;
                bs3.CanInteraction = 0;
                bs3.ShowRatio = 0D;

                bannerSlot.biddingAdSlots.add(bs3);

                AdSlot es4 = new AdSlot();
                es4.Adn = "Gdt";
                es4.SlotId = "5317156938601618";
                // Expect ladder 20, 20, 13, 13, 8, 8, 5, 5, 2, 2, Gdt then Csj at each level.
                // There are two entries at the lowest price, as in the shielded three-store
                // branch.
                es4.Ecpm = 20D;
                es4.BiddingType = AdBiddingType.Expect;
                es4.IsNative = 0;
                es4.CanInteraction = 0;
                es4.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es4);

                AdSlot es5 = new AdSlot();
                es5.Adn = "Csj";
                es5.SlotId = "992775534";
                es5.Ecpm = 20D;
                es5.BiddingType = AdBiddingType.Expect;
                es5.IsNative = 0;
                es5.CanInteraction = 0;
                es5.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es5);

                AdSlot es6 = new AdSlot();
                es6.Adn = "Gdt";
                es6.SlotId = "5387658948416179";
                es6.Ecpm = 13D;
                es6.BiddingType = AdBiddingType.Expect;
                es6.IsNative = 0;
                es6.CanInteraction = 0;
                es6.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es6);

                AdSlot es7 = new AdSlot();
                es7.Adn = "Csj";
                es7.SlotId = "988892756";
                es7.Ecpm = 13D;
                es7.BiddingType = AdBiddingType.Expect;
                es7.IsNative = 0;
                es7.CanInteraction = 0;
                es7.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es7);

                AdSlot es8 = new AdSlot();
                es8.Adn = "Gdt";
                es8.SlotId = "3337555918519645";
                es8.Ecpm = 8D;
                es8.BiddingType = AdBiddingType.Expect;
                es8.IsNative = 0;
                es8.CanInteraction = 0;
                es8.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es8);

                AdSlot es9 = new AdSlot();
                es9.Adn = "Csj";
                es9.SlotId = "988892753";
                es9.Ecpm = 8D;
                es9.BiddingType = AdBiddingType.Expect;
                es9.IsNative = 0;
                es9.CanInteraction = 0;
                es9.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es9);

                AdSlot es10 = new AdSlot();
                es10.Adn = "Gdt";
                es10.SlotId = "2317755978010744";
                es10.Ecpm = 5D;
                es10.BiddingType = AdBiddingType.Expect;
                es10.IsNative = 0;
                es10.CanInteraction = 0;
                es10.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es10);

                AdSlot es11 = new AdSlot();
                es11.Adn = "Csj";
                es11.SlotId = "988892754";
                es11.Ecpm = 5D;
                es11.BiddingType = AdBiddingType.Expect;
                es11.IsNative = 0;
                es11.CanInteraction = 0;
                es11.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es11);

                AdSlot es12 = new AdSlot();
                es12.Adn = "Gdt";
                es12.SlotId = "1337855968410920";
                es12.Ecpm = 2D;
                es12.BiddingType = AdBiddingType.Expect;
                es12.IsNative = 0;
                es12.CanInteraction = 0;
                es12.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es12);

                AdSlot es13 = new AdSlot();
                es13.Adn = "Csj";
                es13.SlotId = "988892755";
                es13.Ecpm = 2D;
                es13.BiddingType = AdBiddingType.Expect;
                es13.IsNative = 0;
                es13.CanInteraction = 0;
                es13.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es13);

                AdSlot cs14 = new AdSlot();
                cs14.Adn = "Csj";
                cs14.SlotId = "962429800";
                cs14.Ecpm = 0D;
                cs14.BiddingType = AdBiddingType.Common;
                cs14.IsNative = 0;
                cs14.CanInteraction = 0;
                cs14.ShowRatio = 0D;

                bannerSlot.commonAdSlots.add(cs14);

                AdSlot cs15 = new AdSlot();
                cs15.Adn = "Gdt";
                cs15.SlotId = "7082916306329872";
                cs15.Ecpm = 0D;
                cs15.BiddingType = AdBiddingType.Common;
                cs15.IsNative = 0;
                cs15.CanInteraction = 0;
                cs15.ShowRatio = 0D;

                bannerSlot.commonAdSlots.add(cs15);

                AdSlot cs16 = new AdSlot();
                cs16.Adn = "Sigmob";
                cs16.SlotId = "sp104d4e4aefdf";
                cs16.Ecpm = 0D;
                cs16.BiddingType = AdBiddingType.Common;
                cs16.IsNative = 1;
                cs16.CanInteraction = 0;
                cs16.ShowRatio = 0D;

                bannerSlot.commonAdSlots.add(cs16);

            }
            // Stored only after a branch has filled the lists, so isEmpty on the field is false
            // from here on until resetAdSlot or an update replaces it.
            this.bannerSlot = bannerSlot;
        }
        // Outside the if block the local is out of scope and the name resolves to the field. This
        // returns either the object just stored or the one cached earlier.
        return bannerSlot;
    }

    // Builds the express ad slot configuration on first use and caches it in expressSlot.
    public AdBiddingSlot getExpressSlot() {
        // Rebuild runs when isEmpty(expressSlot) is true. Example: after updateExpressSlot stored
        // a candidate whose three lists are all empty, the next call discards it and builds one of
        // the six configurations below, chosen in the same order as in getSplashSlot.
        if (isEmpty(expressSlot)) {
            AdBiddingSlot adSlot = new AdBiddingSlot();
            // One AdSlot variable is reassigned for each entry. Each assignment creates a new
            // object first, so every add stores a distinct entry and later writes through slot
            // never touch one already added.
            AdSlot slot;
            // Uses the Express constant's name. The small express slot from getExpressSmallSlot
            // uses AdSlotType.ExpressSmall instead.
            adSlot.SlotType = AdSlotType.Express.name();
            adSlot.biddingAdSlots = new ArrayList<>();
            adSlot.expectAdSlots = new ArrayList<>();
            adSlot.commonAdSlots = new ArrayList<>();
            // Same AppManager flag as in the other getters, under a different local name, and read
            // once per build.
            boolean alwyShield = AppManager.getInstance().isAlwayShield();
            // First express branch: flag on and appStore equal to the first literal, compared with
            // the literal as receiver, so a null appStore just fails.
            if (alwyShield && "HuaWei".equals(conditionalInfo.appStore)) {
                adSlot.Id = "dc22c04e-d803-4a27-a0c1-1f90471e4dad";
                // This branch and the shielded three-store branch each set their own GmSlotId. The
                // second branch sets none, and the isHms, manufacturer and final branches share
                // one value.
                adSlot.GmSlotId = "102768862";
                adSlot.RequestType = AdRequestType.QuickRequest;
                adSlot.RequestCount = 3;
                // Express request settings are the same in every express branch: QuickRequest, 3
                // requests, TotalTimeout 10000, BiddingTimeout 2000 and Timeout 2000, the same
                // numbers as the banner getter.
                adSlot.TotalTimeout = 10000;
                adSlot.BiddingTimeout = 2000;
                adSlot.Timeout = 2000;


                slot = new AdSlot();
                // Three bidding entries (Gdt, Hw, Um), twelve expect and two common. The Gdt and
                // Hw entries in this branch set IsNative and CanInteraction to 1, and the Um entry
                // sets both to 0.
                slot.Adn = "Gdt";
                slot.SlotId = "2292499257386377";
                slot.Ecpm = 0;
                slot.BiddingType = AdBiddingType.Bidding;
                slot.IsNative = 1;
                slot.CanInteraction = 1;
                slot.ShowRatio = 0;
                adSlot.biddingAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Hw";
                slot.SlotId = "z9s7yo87rk";
                slot.Ecpm = 0;
                slot.BiddingType = AdBiddingType.Bidding;
                slot.IsNative = 1;
                slot.CanInteraction = 1;
                slot.ShowRatio = 0;
                adSlot.biddingAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Um";
                slot.SlotId = "100003623";
                slot.Ecpm = 0;
                slot.BiddingType = AdBiddingType.Bidding;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.biddingAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "5350657399143806";
                // Expect prices step down with single Gdt entries at 50, 42, 35, 29, 24, 19, 14
                // and 10, then Gdt-Hw pairs at 6 and at 3, twelve in all.
                slot.Ecpm = 50;
                slot.BiddingType = AdBiddingType.Expect;
                slot.IsNative = 1;
                slot.CanInteraction = 1;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "9300352319353365";
                slot.Ecpm = 42;
                slot.BiddingType = AdBiddingType.Expect;
                slot.IsNative = 1;
                slot.CanInteraction = 1;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "8330052369967068";
                slot.Ecpm = 35;
                slot.BiddingType = AdBiddingType.Expect;
                slot.IsNative = 1;
                slot.CanInteraction = 1;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "1340359389362942";
                slot.Ecpm = 29;
                slot.BiddingType = AdBiddingType.Expect;
                slot.IsNative = 1;
                slot.CanInteraction = 1;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "6330457379675345";
                slot.Ecpm = 24;
                slot.BiddingType = AdBiddingType.Expect;
                slot.IsNative = 1;
                slot.CanInteraction = 1;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "7350850399973829";
                slot.Ecpm = 19;
                slot.BiddingType = AdBiddingType.Expect;
                slot.IsNative = 1;
                slot.CanInteraction = 1;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "2370955369984219";
                slot.Ecpm = 14;
                slot.BiddingType = AdBiddingType.Expect;
                slot.IsNative = 1;
                slot.CanInteraction = 1;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "3330359349484703";
                slot.Ecpm = 10;
                slot.BiddingType = AdBiddingType.Expect;
                slot.IsNative = 1;
                slot.CanInteraction = 1;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "1300155379493344";
                slot.Ecpm = 6;
                slot.BiddingType = AdBiddingType.Expect;
                slot.IsNative = 1;
                slot.CanInteraction = 1;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Hw";
                slot.SlotId = "m5btnantl2";
                slot.Ecpm = 6;
                slot.BiddingType = AdBiddingType.Expect;
                slot.IsNative = 1;
                slot.CanInteraction = 1;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "6330350410002040";
                slot.Ecpm = 3;
                slot.BiddingType = AdBiddingType.Expect;
                slot.IsNative = 1;
                slot.CanInteraction = 1;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Hw";
                slot.SlotId = "k8rv6uielu";
                slot.Ecpm = 3;
                slot.BiddingType = AdBiddingType.Expect;
                slot.IsNative = 1;
                slot.CanInteraction = 1;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "2212592268202464";
                slot.Ecpm = 0;
                slot.BiddingType = AdBiddingType.Common;
                slot.IsNative = 1;
                slot.CanInteraction = 1;
                slot.ShowRatio = 0;
                adSlot.commonAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Hw";
                slot.SlotId = "f3ouyvonea";
                slot.Ecpm = 0;
                slot.BiddingType = AdBiddingType.Common;
                slot.IsNative = 1;
                slot.CanInteraction = 1;
                slot.ShowRatio = 0;
                adSlot.commonAdSlots.add(slot);

            } else if (alwyShield && "Honor".equals(conditionalInfo.appStore)) {
                // Second express branch. No GmSlotId is assigned, so it keeps the AdBiddingSlot
                // default. Four bidding, twelve expect and four common entries follow, all with
                // IsNative and CanInteraction 0.
                adSlot.Id = "7a16c90e-9896-4ad9-ba8c-3b88bc8503b7";
                adSlot.RequestType = AdRequestType.QuickRequest;
                adSlot.RequestCount = 3;
                adSlot.TotalTimeout = 10000;
                adSlot.BiddingTimeout = 2000;
                adSlot.Timeout = 2000;


                slot = new AdSlot();
                slot.Adn = "Gdt";
                // This Gdt bidding SlotId is reused by the shielded three-store branch.
                slot.SlotId = "9113084991177855";
                slot.Ecpm = 0;
                slot.BiddingType = AdBiddingType.Bidding;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.biddingAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Honor";
                slot.SlotId = "2112459679284854784";
                slot.Ecpm = 0;
                slot.BiddingType = AdBiddingType.Bidding;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.biddingAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Sigmob";
                slot.SlotId = "sp104d7466f948";
                slot.Ecpm = 0;
                slot.BiddingType = AdBiddingType.Bidding;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.biddingAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Um";
                slot.SlotId = "100014688";
                slot.Ecpm = 0;
                slot.BiddingType = AdBiddingType.Bidding;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.biddingAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "6389542787433371";
                // Expect ladder 50, 50, 29, 29, 16, 16, then triples at 8 and 3. Each triple adds
                // a Csj entry to the pair used at the higher levels.
                slot.Ecpm = 50;
                slot.BiddingType = AdBiddingType.Expect;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Honor";
                slot.SlotId = "2112459596945948672";
                slot.Ecpm = 50;
                slot.BiddingType = AdBiddingType.Expect;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "8339448737824480";
                slot.Ecpm = 29;
                slot.BiddingType = AdBiddingType.Expect;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Honor";
                slot.SlotId = "2112459936387301376";
                slot.Ecpm = 29;
                slot.BiddingType = AdBiddingType.Expect;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "6339540717101469";
                slot.Ecpm = 16;
                slot.BiddingType = AdBiddingType.Expect;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Honor";
                slot.SlotId = "2112460099358687232";
                slot.Ecpm = 16;
                slot.BiddingType = AdBiddingType.Expect;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Honor";
                slot.SlotId = "2112460238322663424";
                slot.Ecpm = 8;
                slot.BiddingType = AdBiddingType.Expect;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Csj";
                slot.SlotId = "991731386";
                slot.Ecpm = 8;
                slot.BiddingType = AdBiddingType.Expect;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "4359041736983654";
                slot.Ecpm = 8;
                slot.BiddingType = AdBiddingType.Expect;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Honor";
                slot.SlotId = "2112460398755577856";
                slot.Ecpm = 3;
                slot.BiddingType = AdBiddingType.Expect;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Csj";
                slot.SlotId = "991731384";
                slot.Ecpm = 3;
                slot.BiddingType = AdBiddingType.Expect;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "4329541706397569";
                slot.Ecpm = 3;
                slot.BiddingType = AdBiddingType.Expect;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Csj";
                slot.SlotId = "991731385";
                slot.Ecpm = 0;
                slot.BiddingType = AdBiddingType.Common;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.commonAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Gdt";
                // Common Gdt SlotId shared with the three-store branch below.
                slot.SlotId = "1183383995987819";
                slot.Ecpm = 0;
                slot.BiddingType = AdBiddingType.Common;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.commonAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Honor";
                slot.SlotId = "2112460563248447488";
                slot.Ecpm = 0;
                slot.BiddingType = AdBiddingType.Common;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.commonAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Sigmob";
                slot.SlotId = "sp104d746a2f2a";
                slot.Ecpm = 0;
                slot.BiddingType = AdBiddingType.Common;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.commonAdSlots.add(slot);

            } else if (alwyShield && (conditionalInfo.appStore.equals("Oppo") || conditionalInfo.appStore.equals("XiaoMi") || conditionalInfo.appStore.equals("TengXun"))) {

                // Shielded three-store express branch. Its condition calls equals on appStore, so
                // appStore must be non-null while the flag is on, or the test throws before isHms
                // is reached. Two bidding, twelve expect and two common entries follow, all with
                // IsNative and CanInteraction 0.
                adSlot.Id = "3fbb980c-8e24-4d3f-b8de-02c4f71423ee";
                adSlot.GmSlotId = "103337425";
                adSlot.RequestType = AdRequestType.QuickRequest;
                adSlot.RequestCount = 3;
                adSlot.TotalTimeout = 10000;
                adSlot.BiddingTimeout = 2000;
                adSlot.Timeout = 2000;


                slot = new AdSlot();
                slot.Adn = "Gdt";
                // Reuses the second branch's Gdt bidding SlotId. The Um SlotId after it is the
                // first branch's.
                slot.SlotId = "9113084991177855";
                slot.Ecpm = 0;
                slot.BiddingType = AdBiddingType.Bidding;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.biddingAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Um";
                slot.SlotId = "100003623";
                slot.Ecpm = 0;
                slot.BiddingType = AdBiddingType.Bidding;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.biddingAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "6377245497434766";
                // Expect ladder 40, 31 as single Gdt entries, then Csj-Gdt pairs at 23, 16, 11, 7
                // and 3.
                slot.Ecpm = 40;
                slot.BiddingType = AdBiddingType.Expect;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "2309648717945067";
                slot.Ecpm = 31;
                slot.BiddingType = AdBiddingType.Expect;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Csj";
                slot.SlotId = "993322884";
                slot.Ecpm = 23;
                slot.BiddingType = AdBiddingType.Expect;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "5317045407536248";
                slot.Ecpm = 23;
                slot.BiddingType = AdBiddingType.Expect;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Csj";
                slot.SlotId = "993322885";
                slot.Ecpm = 16;
                slot.BiddingType = AdBiddingType.Expect;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "2367341487627545";
                slot.Ecpm = 16;
                slot.BiddingType = AdBiddingType.Expect;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Csj";
                slot.SlotId = "993322887";
                slot.Ecpm = 11;
                slot.BiddingType = AdBiddingType.Expect;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "9399348765750298";
                slot.Ecpm = 11;
                slot.BiddingType = AdBiddingType.Expect;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Csj";
                slot.SlotId = "993322888";
                slot.Ecpm = 7;
                slot.BiddingType = AdBiddingType.Expect;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "8377841477516554";
                slot.Ecpm = 7;
                slot.BiddingType = AdBiddingType.Expect;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Csj";
                slot.SlotId = "966201482";
                slot.Ecpm = 3;
                slot.BiddingType = AdBiddingType.Expect;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "7176457251899375";
                slot.Ecpm = 3;
                slot.BiddingType = AdBiddingType.Expect;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Csj";
                slot.SlotId = "963358511";
                slot.Ecpm = 0;
                slot.BiddingType = AdBiddingType.Common;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.commonAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "1183383995987819";
                slot.Ecpm = 0;
                slot.BiddingType = AdBiddingType.Common;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.commonAdSlots.add(slot);

            } else if (this.conditionalInfo.isHms) {

                // isHms express branch. It reads this.conditionalInfo, the same field the other
                // branches reach without the prefix. Four bidding, twelve expect and four common
                // entries follow, all with IsNative and CanInteraction 0, and the GmSlotId is
                // shared with the next two branches.
                adSlot.Id = "79b895ae-f790-43a4-88c9-a97103f07f64";
                adSlot.GmSlotId = "102281993";
                adSlot.RequestType = AdRequestType.QuickRequest;
                adSlot.RequestCount = 3;
                adSlot.TotalTimeout = 10000;
                adSlot.BiddingTimeout = 2000;
                adSlot.Timeout = 2000;


                slot = new AdSlot();
                slot.Adn = "Gdt";
                // This Gdt bidding SlotId also heads the manufacturer and final branches.
                slot.SlotId = "7188113809123352";
                slot.Ecpm = 0;
                slot.BiddingType = AdBiddingType.Bidding;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.biddingAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Hw";
                slot.SlotId = "v9jtxv8ppd";
                slot.Ecpm = 0;
                slot.BiddingType = AdBiddingType.Bidding;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.biddingAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Sigmob";
                slot.SlotId = "sp104c7b2a68b1";
                slot.Ecpm = 0;
                slot.BiddingType = AdBiddingType.Bidding;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.biddingAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Um";
                slot.SlotId = "100014550";
                slot.Ecpm = 0;
                slot.BiddingType = AdBiddingType.Bidding;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.biddingAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Csj";
                slot.SlotId = "993323019";
                // Expect ladder: single Csj entries at 55, 40, 28 and 19, a Csj-Gdt pair at 12,
                // and Csj-Gdt-Hw triples at 7 and 3. The 55 here is the highest express price in
                // this getter.
                slot.Ecpm = 55;
                slot.BiddingType = AdBiddingType.Expect;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Csj";
                slot.SlotId = "993323022";
                slot.Ecpm = 40;
                slot.BiddingType = AdBiddingType.Expect;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Csj";
                slot.SlotId = "993323017";
                slot.Ecpm = 28;
                slot.BiddingType = AdBiddingType.Expect;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Csj";
                slot.SlotId = "993323023";
                slot.Ecpm = 19;
                slot.BiddingType = AdBiddingType.Expect;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Csj";
                slot.SlotId = "993323020";
                slot.Ecpm = 12;
                slot.BiddingType = AdBiddingType.Expect;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "9401411161738339";
                slot.Ecpm = 12;
                slot.BiddingType = AdBiddingType.Expect;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Csj";
                slot.SlotId = "993323021";
                slot.Ecpm = 7;
                slot.BiddingType = AdBiddingType.Expect;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "8460098623376473";
                slot.Ecpm = 7;
                slot.BiddingType = AdBiddingType.Expect;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Hw";
                slot.SlotId = "m8ks2dloph";
                slot.Ecpm = 7;
                slot.BiddingType = AdBiddingType.Expect;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Csj";
                slot.SlotId = "993323018";
                slot.Ecpm = 3;
                slot.BiddingType = AdBiddingType.Expect;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "8389767940207593";
                slot.Ecpm = 3;
                slot.BiddingType = AdBiddingType.Expect;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Hw";
                slot.SlotId = "e3fpu4ec5n";
                slot.Ecpm = 3;
                slot.BiddingType = AdBiddingType.Expect;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Csj";
                slot.SlotId = "991385604";
                slot.Ecpm = 0;
                slot.BiddingType = AdBiddingType.Common;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.commonAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Gdt";
                // This common Gdt SlotId is also used by the manufacturer and final branches.
                slot.SlotId = "9045717490901285";
                slot.Ecpm = 0;
                slot.BiddingType = AdBiddingType.Common;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.commonAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Hw";
                slot.SlotId = "a1ug9b398x";
                slot.Ecpm = 0;
                slot.BiddingType = AdBiddingType.Common;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.commonAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Sigmob";
                slot.SlotId = "sp104c7b38927d";
                slot.Ecpm = 0;
                slot.BiddingType = AdBiddingType.Common;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.commonAdSlots.add(slot);

            } else if ("Honor".equals(conditionalInfo.manufacturer)) {

                // Manufacturer express branch, reached after isHms fails. The literal is the
                // receiver, so a null manufacturer falls through to the final else. Same GmSlotId
                // and request settings as the isHms branch; four bidding, twelve expect and four
                // common entries, all with IsNative 0.
                adSlot.Id = "f90cb38a-0925-40a9-8522-26130d5a1d8a";
                adSlot.GmSlotId = "102281993";
                adSlot.RequestType = AdRequestType.QuickRequest;
                adSlot.RequestCount = 3;
                adSlot.TotalTimeout = 10000;
                adSlot.BiddingTimeout = 2000;
                adSlot.Timeout = 2000;


                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "7188113809123352";
                slot.Ecpm = 0;
                slot.BiddingType = AdBiddingType.Bidding;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.biddingAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Honor";
                slot.SlotId = "2112474410013294592";
                slot.Ecpm = 0;
                slot.BiddingType = AdBiddingType.Bidding;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.biddingAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Sigmob";
                slot.SlotId = "sp104d4ceb99ed";
                slot.Ecpm = 0;
                slot.BiddingType = AdBiddingType.Bidding;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.biddingAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Um";
                slot.SlotId = "100014653";
                slot.Ecpm = 0;
                slot.BiddingType = AdBiddingType.Bidding;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.biddingAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Csj";
                slot.SlotId = "992774182";
                // Expect ladder: a lone Csj entry at 50, a pair at 29, then triples at 16, 8 and
                // 3, each level led by Csj.
                slot.Ecpm = 50;
                slot.BiddingType = AdBiddingType.Expect;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Csj";
                slot.SlotId = "991683721";
                slot.Ecpm = 29;
                slot.BiddingType = AdBiddingType.Expect;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Honor";
                slot.SlotId = "2112182784136577024";
                slot.Ecpm = 29;
                slot.BiddingType = AdBiddingType.Expect;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Csj";
                slot.SlotId = "991683725";
                slot.Ecpm = 16;
                slot.BiddingType = AdBiddingType.Expect;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Honor";
                slot.SlotId = "2112182923031609344";
                slot.Ecpm = 16;
                slot.BiddingType = AdBiddingType.Expect;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "1451861517216562";
                slot.Ecpm = 16;
                slot.BiddingType = AdBiddingType.Expect;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Csj";
                slot.SlotId = "991683723";
                slot.Ecpm = 8;
                slot.BiddingType = AdBiddingType.Expect;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Honor";
                slot.SlotId = "2112183126932848640";
                slot.Ecpm = 8;
                slot.BiddingType = AdBiddingType.Expect;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "8430908778376879";
                slot.Ecpm = 8;
                slot.BiddingType = AdBiddingType.Expect;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Csj";
                slot.SlotId = "991683724";
                slot.Ecpm = 3;
                slot.BiddingType = AdBiddingType.Expect;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Honor";
                slot.SlotId = "2112183251793739776";
                slot.Ecpm = 3;
                slot.BiddingType = AdBiddingType.Expect;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "3430508768784252";
                slot.Ecpm = 3;
                slot.BiddingType = AdBiddingType.Expect;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Csj";
                slot.SlotId = "991683722";
                slot.Ecpm = 0;
                slot.BiddingType = AdBiddingType.Common;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.commonAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "9045717490901285";
                slot.Ecpm = 0;
                slot.BiddingType = AdBiddingType.Common;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.commonAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Honor";
                slot.SlotId = "2112087850441244672";
                slot.Ecpm = 0;
                slot.BiddingType = AdBiddingType.Common;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.commonAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Sigmob";
                slot.SlotId = "sp104d4cef686e";
                slot.Ecpm = 0;
                slot.BiddingType = AdBiddingType.Common;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.commonAdSlots.add(slot);

            } else {
                // Final express branch for states no earlier test accepts. Three bidding, twelve
                // expect and three common entries follow.
                adSlot.Id = "85e82619-b0be-41b1-b8f3-9b83b772e04d";
                adSlot.GmSlotId = "102281993";
                adSlot.RequestType = AdRequestType.QuickRequest;
                adSlot.RequestCount = 3;
                adSlot.TotalTimeout = 10000;
                adSlot.BiddingTimeout = 2000;
                adSlot.Timeout = 2000;


                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "7188113809123352";
                slot.Ecpm = 0;
                slot.BiddingType = AdBiddingType.Bidding;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.biddingAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Sigmob";
                // In this branch the second bidding entry and the last common entry set IsNative
                // and CanInteraction to 1. The rest set both to 0.
                slot.SlotId = "sp104d4d6541f5";
                slot.Ecpm = 0;
                slot.BiddingType = AdBiddingType.Bidding;
                slot.IsNative = 1;
                slot.CanInteraction = 1;
                slot.ShowRatio = 0;
                adSlot.biddingAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Um";
                slot.SlotId = "100003622";
                slot.Ecpm = 0;
                slot.BiddingType = AdBiddingType.Bidding;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.biddingAdSlots.add(slot);

                slot = new AdSlot();
                slot.Adn = "Csj";
                slot.SlotId = "993322691";
                // Expect ladder 40, 31, 23, 23, 16, 16, 11, 11, 7, 7, 3, 3: two single Csj levels,
                // then Csj-Gdt pairs. These are the same prices as the three-store branch.
                slot.Ecpm = 40;
                slot.BiddingType = AdBiddingType.Expect;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);

                slot = new AdSlot();
                slot.Adn = "Csj";
                slot.SlotId = "993322692";
                slot.Ecpm = 31;
                slot.BiddingType = AdBiddingType.Expect;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);

                slot = new AdSlot();
                slot.Adn = "Csj";
                slot.SlotId = "993322693";
                slot.Ecpm = 23;
                slot.BiddingType = AdBiddingType.Expect;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);

                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "4481468587512076";
                slot.Ecpm = 23;
                slot.BiddingType = AdBiddingType.Expect;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);

                slot = new AdSlot();
                slot.Adn = "Csj";
                slot.SlotId = "993322690";
                slot.Ecpm = 16;
                slot.BiddingType = AdBiddingType.Expect;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);

                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "9481460567811017";
                slot.Ecpm = 16;
                slot.BiddingType = AdBiddingType.Expect;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);

                slot = new AdSlot();
                slot.Adn = "Csj";
                slot.SlotId = "993322696";
                slot.Ecpm = 11;
                slot.BiddingType = AdBiddingType.Expect;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);

                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "6451266597901914";
                slot.Ecpm = 11;
                slot.BiddingType = AdBiddingType.Expect;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);

                slot = new AdSlot();
                slot.Adn = "Csj";
                slot.SlotId = "993322694";
                slot.Ecpm = 7;
                slot.BiddingType = AdBiddingType.Expect;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);

                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "7387867728104810";
                slot.Ecpm = 7;
                slot.BiddingType = AdBiddingType.Expect;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);

                slot = new AdSlot();
                slot.Adn = "Csj";
                slot.SlotId = "993322695";
                slot.Ecpm = 3;
                slot.BiddingType = AdBiddingType.Expect;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);

                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "2387764788310045";
                slot.Ecpm = 3;
                slot.BiddingType = AdBiddingType.Expect;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);

                slot = new AdSlot();
                slot.Adn = "Csj";
                slot.SlotId = "951484966";
                slot.Ecpm = 0;
                slot.BiddingType = AdBiddingType.Common;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.commonAdSlots.add(slot);

                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "9045717490901285";
                slot.Ecpm = 0;
                slot.BiddingType = AdBiddingType.Common;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.commonAdSlots.add(slot);

                slot = new AdSlot();
                slot.Adn = "Sigmob";
                slot.SlotId = "sp104d4d6e3cbd";
                slot.Ecpm = 0;
                slot.BiddingType = AdBiddingType.Common;
                slot.IsNative = 1;
                slot.CanInteraction = 1;
                slot.ShowRatio = 0;
                adSlot.commonAdSlots.add(slot);
            }
            // Caches the built slot. The return below then yields it, or yields the earlier cached
            // value when the if block was skipped.
            expressSlot = adSlot;
        }
        return expressSlot;
    }

    /**
     * Returns expressSmallSlot, building a built-in configuration when isEmpty reports it missing.
     * Unlike the other getters, it evaluates the first two appStore tests into booleans before
     * reading the flag. It then tests them in the usual order: flag-gated first literal,
     * flag-gated second literal, flag-gated three-store test, isHms, manufacturer, final else.
     */
    public AdBiddingSlot getExpressSmallSlot(){
        // A slot stored by updateExpressSmallSlot with at least one entry skips this block and is
        // returned unchanged.
        if(isEmpty(expressSmallSlot)){
            AdBiddingSlot adSlot = new AdBiddingSlot();
            adSlot.SlotType = AdSlotType.ExpressSmall.name();
            adSlot.biddingAdSlots = new ArrayList<>();
            adSlot.expectAdSlots = new ArrayList<>();
            adSlot.commonAdSlots = new ArrayList<>();

            // Both booleans put the literal first, so they are simply false when appStore is null.
            // The three-store test further down does not, and needs a non-null appStore once the
            // flag is on and both booleans are false.
            boolean isHuawei = "HuaWei".equals(conditionalInfo.appStore);
            boolean isHonor = "Honor".equals(conditionalInfo.appStore);
            // Read after the two booleans. The branch choice below depends only on these three
            // locals plus isHms and manufacturer at build time.
            boolean ison = AppManager.getInstance().isAlwayShield();
            if(ison && isHuawei){
                adSlot.Id = "6aa98241-4016-4b7e-8131-111cbd0f7f84";
                // GmSlotId is set in this branch, missing in the second branch, set separately in
                // the three-store branch, and shared by the last three branches.
                adSlot.GmSlotId = "102768223";
                // Request settings here match the express and banner getters: QuickRequest, 3
                // requests, TotalTimeout 10000, BiddingTimeout 2000 and Timeout 2000, in every
                // branch of this getter.
                adSlot.RequestType = AdRequestType.QuickRequest;
                adSlot.RequestCount = 3;
                adSlot.TotalTimeout = 10000;
                adSlot.BiddingTimeout = 2000;
                adSlot.Timeout = 2000;

                AdSlot slot1 = new AdSlot();
                // Two bidding entries (Hw, Um), eleven expect and two common. Every Hw entry here
                // sets IsNative and CanInteraction to 1, the Gdt entries set IsNative 1 but
                // CanInteraction 0, and the Um entry sets both to 0.
                slot1.Adn = "Hw";
                slot1.SlotId = "z5mdexxyiz";
                // Ecpm is written as 0.0 throughout this getter, the same double value the other
                // getters write as 0 or 0D.
                slot1.Ecpm = 0.0;
                slot1.BiddingType = AdBiddingType.Bidding;
                slot1.IsNative = 1;
                slot1.CanInteraction = 1;
                slot1.ShowRatio = 0.0;
                adSlot.biddingAdSlots.add(slot1);

                AdSlot slot2 = new AdSlot();
                slot2.Adn = "Um";
                slot2.SlotId = "100003625";
                slot2.Ecpm = 0.0;
                slot2.BiddingType = AdBiddingType.Bidding;
                slot2.IsNative = 0;
                slot2.CanInteraction = 0;
                slot2.ShowRatio = 0.0;
                adSlot.biddingAdSlots.add(slot2);

                AdSlot slot3 = new AdSlot();
                slot3.Adn = "Gdt";
                slot3.SlotId = "4380954440778788";
                // Expect ladder in Gdt-Hw pairs at 40, 25, 14, 8 and 3, followed by one more
                // expect entry.
                slot3.Ecpm = 40.0;
                slot3.BiddingType = AdBiddingType.Expect;
                slot3.IsNative = 1;
                slot3.CanInteraction = 0;
                slot3.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot3);

                AdSlot slot4 = new AdSlot();
                slot4.Adn = "Hw";
                slot4.SlotId = "y25dny25pi";
                slot4.Ecpm = 40.0;
                slot4.BiddingType = AdBiddingType.Expect;
                slot4.IsNative = 1;
                slot4.CanInteraction = 1;
                slot4.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot4);

                AdSlot slot5 = new AdSlot();
                slot5.Adn = "Gdt";
                slot5.SlotId = "3320156480885270";
                slot5.Ecpm = 25.0;
                slot5.BiddingType = AdBiddingType.Expect;
                slot5.IsNative = 1;
                slot5.CanInteraction = 0;
                slot5.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot5);

                AdSlot slot6 = new AdSlot();
                slot6.Adn = "Hw";
                slot6.SlotId = "w2tmzps721";
                slot6.Ecpm = 25.0;
                slot6.BiddingType = AdBiddingType.Expect;
                slot6.IsNative = 1;
                slot6.CanInteraction = 1;
                slot6.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot6);

                AdSlot slot7 = new AdSlot();
                slot7.Adn = "Gdt";
                slot7.SlotId = "5330859400488646";
                slot7.Ecpm = 14.0;
                slot7.BiddingType = AdBiddingType.Expect;
                slot7.IsNative = 1;
                slot7.CanInteraction = 0;
                slot7.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot7);

                AdSlot slot8 = new AdSlot();
                slot8.Adn = "Hw";
                slot8.SlotId = "k4m9g92qwu";
                slot8.Ecpm = 14.0;
                slot8.BiddingType = AdBiddingType.Expect;
                slot8.IsNative = 1;
                slot8.CanInteraction = 1;
                slot8.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot8);

                AdSlot slot9 = new AdSlot();
                slot9.Adn = "Gdt";
                slot9.SlotId = "8370156450899873";
                slot9.Ecpm = 8.0;
                slot9.BiddingType = AdBiddingType.Expect;
                slot9.IsNative = 1;
                slot9.CanInteraction = 0;
                slot9.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot9);

                AdSlot slot10 = new AdSlot();
                slot10.Adn = "Hw";
                slot10.SlotId = "k03n04143u";
                slot10.Ecpm = 8.0;
                slot10.BiddingType = AdBiddingType.Expect;
                slot10.IsNative = 1;
                slot10.CanInteraction = 1;
                slot10.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot10);

                AdSlot slot11 = new AdSlot();
                slot11.Adn = "Gdt";
                slot11.SlotId = "3340356451308234";
                slot11.Ecpm = 3.0;
                slot11.BiddingType = AdBiddingType.Expect;
                slot11.IsNative = 1;
                slot11.CanInteraction = 0;
                slot11.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot11);

                AdSlot slot12 = new AdSlot();
                slot12.Adn = "Hw";
                slot12.SlotId = "g17ibka7ia";
                slot12.Ecpm = 3.0;
                slot12.BiddingType = AdBiddingType.Expect;
                slot12.IsNative = 1;
                slot12.CanInteraction = 1;
                slot12.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot12);

                AdSlot slot13 = new AdSlot();
                slot13.Adn = "Gdt";
                slot13.SlotId = "4222597258545536";
                // This entry goes into the expect list with BiddingType Expect yet carries Ecpm
                // 0.0. It is the only expect entry in this class with a zero price.
                slot13.Ecpm = 0.0;
                slot13.BiddingType = AdBiddingType.Expect;
                slot13.IsNative = 1;
                slot13.CanInteraction = 0;
                slot13.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot13);

                AdSlot slot14 = new AdSlot();
                slot14.Adn = "Gdt";
                slot14.SlotId = "3292993268057352";
                slot14.Ecpm = 0.0;
                slot14.BiddingType = AdBiddingType.Common;
                slot14.IsNative = 1;
                slot14.CanInteraction = 0;
                slot14.ShowRatio = 0.0;
                adSlot.commonAdSlots.add(slot14);

                AdSlot slot15 = new AdSlot();
                slot15.Adn = "Hw";
                slot15.SlotId = "f5ox5cydug";
                slot15.Ecpm = 0.0;
                slot15.BiddingType = AdBiddingType.Common;
                slot15.IsNative = 1;
                slot15.CanInteraction = 1;
                slot15.ShowRatio = 0.0;
                adSlot.commonAdSlots.add(slot15);
            }
            else if(ison && isHonor){
                // Second small-express branch, using the precomputed isHonor boolean. No GmSlotId
                // is set. Four bidding, ten expect and four common entries follow, all with
                // IsNative and CanInteraction 0, and the bidding list starts with an entry that is
                // not Gdt.
                adSlot.Id = "4e935717-8816-4d48-8ec5-b6670ed721db";
                adSlot.RequestType = AdRequestType.QuickRequest;
                adSlot.RequestCount = 3;
                adSlot.TotalTimeout = 10000;
                adSlot.BiddingTimeout = 2000;
                adSlot.Timeout = 2000;

                AdSlot slot1 = new AdSlot();
                slot1.Adn = "Honor";
                slot1.SlotId = "2112451344244015104";
                slot1.Ecpm = 0.0;
                slot1.BiddingType = AdBiddingType.Bidding;
                slot1.IsNative = 0;
                slot1.CanInteraction = 0;
                slot1.ShowRatio = 0.0;
                adSlot.biddingAdSlots.add(slot1);

                AdSlot slot2 = new AdSlot();
                slot2.Adn = "Gdt";
                // This Gdt bidding SlotId is reused by the three-store branch.
                slot2.SlotId = "5193786961495649";
                slot2.Ecpm = 0.0;
                slot2.BiddingType = AdBiddingType.Bidding;
                slot2.IsNative = 0;
                slot2.CanInteraction = 0;
                slot2.ShowRatio = 0.0;
                adSlot.biddingAdSlots.add(slot2);

                AdSlot slot3 = new AdSlot();
                slot3.Adn = "Sigmob";
                slot3.SlotId = "sp104d7335308a";
                slot3.Ecpm = 0.0;
                slot3.BiddingType = AdBiddingType.Bidding;
                slot3.IsNative = 0;
                slot3.CanInteraction = 0;
                slot3.ShowRatio = 0.0;
                adSlot.biddingAdSlots.add(slot3);

                AdSlot slot4 = new AdSlot();
                slot4.Adn = "Um";
                slot4.SlotId = "100014686";
                slot4.Ecpm = 0.0;
                slot4.BiddingType = AdBiddingType.Bidding;
                slot4.IsNative = 0;
                slot4.CanInteraction = 0;
                slot4.ShowRatio = 0.0;
                adSlot.biddingAdSlots.add(slot4);

                AdSlot slot5 = new AdSlot();
                slot5.Adn = "Honor";
                slot5.SlotId = "2112451621929877504";
                // Expect ladder 25, 25, 14, 14, 8, 8, 8, 3, 3, 3: pairs at the top two levels, and
                // triples with an added Gdt entry at 8 and 3.
                slot5.Ecpm = 25.0;
                slot5.BiddingType = AdBiddingType.Expect;
                slot5.IsNative = 0;
                slot5.CanInteraction = 0;
                slot5.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot5);

                AdSlot slot6 = new AdSlot();
                slot6.Adn = "Csj";
                slot6.SlotId = "991728089";
                slot6.Ecpm = 25.0;
                slot6.BiddingType = AdBiddingType.Expect;
                slot6.IsNative = 0;
                slot6.CanInteraction = 0;
                slot6.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot6);

                AdSlot slot7 = new AdSlot();
                slot7.Adn = "Honor";
                slot7.SlotId = "2112451848503296000";
                slot7.Ecpm = 14.0;
                slot7.BiddingType = AdBiddingType.Expect;
                slot7.IsNative = 0;
                slot7.CanInteraction = 0;
                slot7.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot7);

                AdSlot slot8 = new AdSlot();
                slot8.Adn = "Csj";
                slot8.SlotId = "991728091";
                slot8.Ecpm = 14.0;
                slot8.BiddingType = AdBiddingType.Expect;
                slot8.IsNative = 0;
                slot8.CanInteraction = 0;
                slot8.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot8);

                AdSlot slot9 = new AdSlot();
                slot9.Adn = "Honor";
                slot9.SlotId = "2112452024115527680";
                slot9.Ecpm = 8.0;
                slot9.BiddingType = AdBiddingType.Expect;
                slot9.IsNative = 0;
                slot9.CanInteraction = 0;
                slot9.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot9);

                AdSlot slot10 = new AdSlot();
                slot10.Adn = "Csj";
                slot10.SlotId = "991728090";
                slot10.Ecpm = 8.0;
                slot10.BiddingType = AdBiddingType.Expect;
                slot10.IsNative = 0;
                slot10.CanInteraction = 0;
                slot10.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot10);

                AdSlot slot11 = new AdSlot();
                slot11.Adn = "Gdt";
                slot11.SlotId = "3339344705650174";
                slot11.Ecpm = 8.0;
                slot11.BiddingType = AdBiddingType.Expect;
                slot11.IsNative = 0;
                slot11.CanInteraction = 0;
                slot11.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot11);

                AdSlot slot12 = new AdSlot();
                slot12.Adn = "Honor";
                slot12.SlotId = "2112452153995427840";
                slot12.Ecpm = 3.0;
                slot12.BiddingType = AdBiddingType.Expect;
                slot12.IsNative = 0;
                slot12.CanInteraction = 0;
                slot12.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot12);

                AdSlot slot13 = new AdSlot();
                slot13.Adn = "Csj";
                slot13.SlotId = "991728088";
                slot13.Ecpm = 3.0;
                slot13.BiddingType = AdBiddingType.Expect;
                slot13.IsNative = 0;
                slot13.CanInteraction = 0;
                slot13.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot13);

                AdSlot slot14 = new AdSlot();
                slot14.Adn = "Gdt";
                slot14.SlotId = "7369841705054106";
                slot14.Ecpm = 3.0;
                slot14.BiddingType = AdBiddingType.Expect;
                slot14.IsNative = 0;
                slot14.CanInteraction = 0;
                slot14.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot14);

                AdSlot slot15 = new AdSlot();
                slot15.Adn = "Honor";
                slot15.SlotId = "2112452280112644096";
                slot15.Ecpm = 0.0;
                slot15.BiddingType = AdBiddingType.Common;
                slot15.IsNative = 0;
                slot15.CanInteraction = 0;
                slot15.ShowRatio = 0.0;
                adSlot.commonAdSlots.add(slot15);

                AdSlot slot16 = new AdSlot();
                slot16.Adn = "Csj";
                slot16.SlotId = "991728087";
                slot16.Ecpm = 0.0;
                slot16.BiddingType = AdBiddingType.Common;
                slot16.IsNative = 0;
                slot16.CanInteraction = 0;
                slot16.ShowRatio = 0.0;
                adSlot.commonAdSlots.add(slot16);

                AdSlot slot17 = new AdSlot();
                slot17.Adn = "Gdt";
                // Common Gdt SlotId shared with the three-store branch.
                slot17.SlotId = "6103883955292798";
                slot17.Ecpm = 0.0;
                slot17.BiddingType = AdBiddingType.Common;
                slot17.IsNative = 0;
                slot17.CanInteraction = 0;
                slot17.ShowRatio = 0.0;
                adSlot.commonAdSlots.add(slot17);

                AdSlot slot18 = new AdSlot();
                slot18.Adn = "Sigmob";
                slot18.SlotId = "sp104d7338a34f";
                slot18.Ecpm = 0.0;
                slot18.BiddingType = AdBiddingType.Common;
                slot18.IsNative = 0;
                slot18.CanInteraction = 0;
                slot18.ShowRatio = 0.0;
                adSlot.commonAdSlots.add(slot18);
            }
            else if(ison && (conditionalInfo.appStore.equals("Oppo")
                    || conditionalInfo.appStore.equals("XiaoMi") || conditionalInfo.appStore.equals("TengXun"))){

                // Three-store branch of this getter. Unlike the two booleans above, its test calls
                // equals on appStore itself, so appStore must be non-null while the flag is on.
                // Two bidding, ten expect and two common entries follow, all with IsNative and
                // CanInteraction 0.
                adSlot.Id = "6c60bfe4-e73d-43ff-b300-0ef3ea4737c2";
                adSlot.GmSlotId = "103338526";
                adSlot.RequestType = AdRequestType.QuickRequest;
                adSlot.RequestCount = 3;
                adSlot.TotalTimeout = 10000;
                adSlot.BiddingTimeout = 2000;
                adSlot.Timeout = 2000;

                AdSlot slot1 = new AdSlot();
                slot1.Adn = "Gdt";
                // Gdt bidding SlotId from the second branch, followed by the Um SlotId of the
                // first branch.
                slot1.SlotId = "5193786961495649";
                slot1.Ecpm = 0.0;
                slot1.BiddingType = AdBiddingType.Bidding;
                slot1.IsNative = 0;
                slot1.CanInteraction = 0;
                slot1.ShowRatio = 0.0;
                adSlot.biddingAdSlots.add(slot1);

                AdSlot slot2 = new AdSlot();
                slot2.Adn = "Um";
                slot2.SlotId = "100003625";
                slot2.Ecpm = 0.0;
                slot2.BiddingType = AdBiddingType.Bidding;
                slot2.IsNative = 0;
                slot2.CanInteraction = 0;
                slot2.ShowRatio = 0.0;
                adSlot.biddingAdSlots.add(slot2);

                AdSlot slot3 = new AdSlot();
                slot3.Adn = "Gdt";
                slot3.SlotId = "4347241479944684";
                // Expect ladder in Gdt-Csj pairs at 40, 25, 15, 8 and 3.
                slot3.Ecpm = 40.0;
                slot3.BiddingType = AdBiddingType.Expect;
                slot3.IsNative = 0;
                slot3.CanInteraction = 0;
                slot3.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot3);

                AdSlot slot4 = new AdSlot();
                slot4.Adn = "Csj";
                slot4.SlotId = "966201471";
                slot4.Ecpm = 40.0;
                slot4.BiddingType = AdBiddingType.Expect;
                slot4.IsNative = 0;
                slot4.CanInteraction = 0;
                slot4.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot4);

                AdSlot slot5 = new AdSlot();
                slot5.Adn = "Gdt";
                slot5.SlotId = "1397748469231838";
                slot5.Ecpm = 25.0;
                slot5.BiddingType = AdBiddingType.Expect;
                slot5.IsNative = 0;
                slot5.CanInteraction = 0;
                slot5.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot5);

                AdSlot slot6 = new AdSlot();
                slot6.Adn = "Csj";
                slot6.SlotId = "966201470";
                slot6.Ecpm = 25.0;
                slot6.BiddingType = AdBiddingType.Expect;
                slot6.IsNative = 0;
                slot6.CanInteraction = 0;
                slot6.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot6);

                AdSlot slot7 = new AdSlot();
                slot7.Adn = "Gdt";
                slot7.SlotId = "1397740429113629";
                slot7.Ecpm = 15.0;
                slot7.BiddingType = AdBiddingType.Expect;
                slot7.IsNative = 0;
                slot7.CanInteraction = 0;
                slot7.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot7);

                AdSlot slot8 = new AdSlot();
                slot8.Adn = "Csj";
                slot8.SlotId = "966201467";
                slot8.Ecpm = 15.0;
                slot8.BiddingType = AdBiddingType.Expect;
                slot8.IsNative = 0;
                slot8.CanInteraction = 0;
                slot8.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot8);

                AdSlot slot9 = new AdSlot();
                slot9.Adn = "Gdt";
                slot9.SlotId = "1367144449709221";
                slot9.Ecpm = 8.0;
                slot9.BiddingType = AdBiddingType.Expect;
                slot9.IsNative = 0;
                slot9.CanInteraction = 0;
                slot9.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot9);

                AdSlot slot10 = new AdSlot();
                slot10.Adn = "Csj";
                slot10.SlotId = "968701741";
                slot10.Ecpm = 8.0;
                slot10.BiddingType = AdBiddingType.Expect;
                slot10.IsNative = 0;
                slot10.CanInteraction = 0;
                slot10.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot10);

                AdSlot slot11 = new AdSlot();
                slot11.Adn = "Gdt";
                slot11.SlotId = "7116055211689974";
                slot11.Ecpm = 3.0;
                slot11.BiddingType = AdBiddingType.Expect;
                slot11.IsNative = 0;
                slot11.CanInteraction = 0;
                slot11.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot11);

                AdSlot slot12 = new AdSlot();
                slot12.Adn = "Csj";
                slot12.SlotId = "966201469";
                slot12.Ecpm = 3.0;
                slot12.BiddingType = AdBiddingType.Expect;
                slot12.IsNative = 0;
                slot12.CanInteraction = 0;
                slot12.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot12);

                AdSlot slot13 = new AdSlot();
                slot13.Adn = "Gdt";
                slot13.SlotId = "6103883955292798";
                slot13.Ecpm = 0.0;
                slot13.BiddingType = AdBiddingType.Common;
                slot13.IsNative = 0;
                slot13.CanInteraction = 0;
                slot13.ShowRatio = 0.0;
                adSlot.commonAdSlots.add(slot13);

                AdSlot slot14 = new AdSlot();
                slot14.Adn = "Csj";
                slot14.SlotId = "963358520";
                slot14.Ecpm = 0.0;
                slot14.BiddingType = AdBiddingType.Common;
                slot14.IsNative = 0;
                slot14.CanInteraction = 0;
                slot14.ShowRatio = 0.0;
                adSlot.commonAdSlots.add(slot14);
            }
            else if(conditionalInfo.isHms){
                // isHms branch, tested only when the three flag-gated tests fail. Four bidding,
                // ten expect and four common entries follow, all with IsNative and CanInteraction
                // 0. The GmSlotId is shared with the last two branches.
                adSlot.Id = "574b64ec-62f8-439f-acd3-b21f4ffd7d5d";
                adSlot.GmSlotId = "102282280";
                adSlot.RequestType = AdRequestType.QuickRequest;
                adSlot.RequestCount = 3;
                adSlot.TotalTimeout = 10000;
                adSlot.BiddingTimeout = 2000;
                adSlot.Timeout = 2000;

                AdSlot slot1 = new AdSlot();
                slot1.Adn = "Gdt";
                // This Gdt bidding SlotId recurs in the manufacturer and final branches.
                slot1.SlotId = "6168214869625633";
                slot1.Ecpm = 0.0;
                slot1.BiddingType = AdBiddingType.Bidding;
                slot1.IsNative = 0;
                slot1.CanInteraction = 0;
                slot1.ShowRatio = 0.0;
                adSlot.biddingAdSlots.add(slot1);

                AdSlot slot2 = new AdSlot();
                slot2.Adn = "Hw";
                slot2.SlotId = "v9n0jpqj4c";
                slot2.Ecpm = 0.0;
                slot2.BiddingType = AdBiddingType.Bidding;
                slot2.IsNative = 0;
                slot2.CanInteraction = 0;
                slot2.ShowRatio = 0.0;
                adSlot.biddingAdSlots.add(slot2);

                AdSlot slot3 = new AdSlot();
                slot3.Adn = "Sigmob";
                slot3.SlotId = "sp104c7e023f59";
                slot3.Ecpm = 0.0;
                slot3.BiddingType = AdBiddingType.Bidding;
                slot3.IsNative = 0;
                slot3.CanInteraction = 0;
                slot3.ShowRatio = 0.0;
                adSlot.biddingAdSlots.add(slot3);

                AdSlot slot4 = new AdSlot();
                slot4.Adn = "Um";
                slot4.SlotId = "100014561";
                slot4.Ecpm = 0.0;
                slot4.BiddingType = AdBiddingType.Bidding;
                slot4.IsNative = 0;
                slot4.CanInteraction = 0;
                slot4.ShowRatio = 0.0;
                adSlot.biddingAdSlots.add(slot4);

                AdSlot slot5 = new AdSlot();
                slot5.Adn = "Csj";
                slot5.SlotId = "991398492";
                // Expect ladder: Csj-Hw pairs at 33 and 17, then Csj-Hw-Gdt triples at 8 and 3.
                slot5.Ecpm = 33.0;
                slot5.BiddingType = AdBiddingType.Expect;
                slot5.IsNative = 0;
                slot5.CanInteraction = 0;
                slot5.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot5);

                AdSlot slot6 = new AdSlot();
                slot6.Adn = "Hw";
                slot6.SlotId = "u166ol48u2";
                slot6.Ecpm = 33.0;
                slot6.BiddingType = AdBiddingType.Expect;
                slot6.IsNative = 0;
                slot6.CanInteraction = 0;
                slot6.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot6);

                AdSlot slot7 = new AdSlot();
                slot7.Adn = "Csj";
                slot7.SlotId = "991398494";
                slot7.Ecpm = 17.0;
                slot7.BiddingType = AdBiddingType.Expect;
                slot7.IsNative = 0;
                slot7.CanInteraction = 0;
                slot7.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot7);

                AdSlot slot8 = new AdSlot();
                slot8.Adn = "Hw";
                slot8.SlotId = "t0076l3331";
                slot8.Ecpm = 17.0;
                slot8.BiddingType = AdBiddingType.Expect;
                slot8.IsNative = 0;
                slot8.CanInteraction = 0;
                slot8.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot8);

                AdSlot slot9 = new AdSlot();
                slot9.Adn = "Csj";
                slot9.SlotId = "991398491";
                slot9.Ecpm = 8.0;
                slot9.BiddingType = AdBiddingType.Expect;
                slot9.IsNative = 0;
                slot9.CanInteraction = 0;
                slot9.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot9);

                AdSlot slot10 = new AdSlot();
                slot10.Adn = "Hw";
                slot10.SlotId = "s8o7d1mp8u";
                slot10.Ecpm = 8.0;
                slot10.BiddingType = AdBiddingType.Expect;
                slot10.IsNative = 0;
                slot10.CanInteraction = 0;
                slot10.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot10);

                AdSlot slot11 = new AdSlot();
                slot11.Adn = "Gdt";
                slot11.SlotId = "3329265925949480";
                slot11.Ecpm = 8.0;
                slot11.BiddingType = AdBiddingType.Expect;
                slot11.IsNative = 0;
                slot11.CanInteraction = 0;
                slot11.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot11);

                AdSlot slot12 = new AdSlot();
                slot12.Adn = "Csj";
                slot12.SlotId = "991398493";
                slot12.Ecpm = 3.0;
                slot12.BiddingType = AdBiddingType.Expect;
                slot12.IsNative = 0;
                slot12.CanInteraction = 0;
                slot12.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot12);

                AdSlot slot13 = new AdSlot();
                slot13.Adn = "Hw";
                slot13.SlotId = "q9c2bh1ajh";
                slot13.Ecpm = 3.0;
                slot13.BiddingType = AdBiddingType.Expect;
                slot13.IsNative = 0;
                slot13.CanInteraction = 0;
                slot13.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot13);

                AdSlot slot14 = new AdSlot();
                slot14.Adn = "Gdt";
                slot14.SlotId = "3399768985752086";
                slot14.Ecpm = 3.0;
                slot14.BiddingType = AdBiddingType.Expect;
                slot14.IsNative = 0;
                slot14.CanInteraction = 0;
                slot14.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot14);

                AdSlot slot15 = new AdSlot();
                slot15.Adn = "Csj";
                slot15.SlotId = "991398495";
                slot15.Ecpm = 0.0;
                slot15.BiddingType = AdBiddingType.Common;
                slot15.IsNative = 0;
                slot15.CanInteraction = 0;
                slot15.ShowRatio = 0.0;
                adSlot.commonAdSlots.add(slot15);

                AdSlot slot16 = new AdSlot();
                slot16.Adn = "Gdt";
                // Common Gdt SlotId reused by the manufacturer and final branches.
                slot16.SlotId = "2017997860544506";
                slot16.Ecpm = 0.0;
                slot16.BiddingType = AdBiddingType.Common;
                slot16.IsNative = 0;
                slot16.CanInteraction = 0;
                slot16.ShowRatio = 0.0;
                adSlot.commonAdSlots.add(slot16);

                AdSlot slot17 = new AdSlot();
                slot17.Adn = "Hw";
                slot17.SlotId = "d5pom65gm7";
                slot17.Ecpm = 0.0;
                slot17.BiddingType = AdBiddingType.Common;
                slot17.IsNative = 0;
                slot17.CanInteraction = 0;
                slot17.ShowRatio = 0.0;
                adSlot.commonAdSlots.add(slot17);

                AdSlot slot18 = new AdSlot();
                slot18.Adn = "Sigmob";
                slot18.SlotId = "sp104c7e064a08";
                slot18.Ecpm = 0.0;
                slot18.BiddingType = AdBiddingType.Common;
                slot18.IsNative = 0;
                slot18.CanInteraction = 0;
                slot18.ShowRatio = 0.0;
                adSlot.commonAdSlots.add(slot18);
            }
            else if("Honor".equals(conditionalInfo.manufacturer)){
                // Manufacturer branch, reached after isHms is false. A null manufacturer fails the
                // literal-first equals and leads to the final else. Four bidding, ten expect and
                // four common entries follow, all with IsNative 0. The prices repeat the isHms
                // ladder 33, 33, 17, 17, 8, 8, 8, 3, 3, 3 with different Adn values.
                adSlot.Id = "e442e8fc-2060-49e0-bddc-dc58a83c3e04";
                adSlot.GmSlotId = "102282280";
                adSlot.RequestType = AdRequestType.QuickRequest;
                adSlot.RequestCount = 3;
                adSlot.TotalTimeout = 10000;
                adSlot.BiddingTimeout = 2000;
                adSlot.Timeout = 2000;

                AdSlot slot1 = new AdSlot();
                slot1.Adn = "Honor";
                slot1.SlotId = "2112475220671594496";
                slot1.Ecpm = 0.0;
                slot1.BiddingType = AdBiddingType.Bidding;
                slot1.IsNative = 0;
                slot1.CanInteraction = 0;
                slot1.ShowRatio = 0.0;
                adSlot.biddingAdSlots.add(slot1);

                AdSlot slot2 = new AdSlot();
                slot2.Adn = "Gdt";
                slot2.SlotId = "6168214869625633";
                slot2.Ecpm = 0.0;
                slot2.BiddingType = AdBiddingType.Bidding;
                slot2.IsNative = 0;
                slot2.CanInteraction = 0;
                slot2.ShowRatio = 0.0;
                adSlot.biddingAdSlots.add(slot2);

                AdSlot slot3 = new AdSlot();
                slot3.Adn = "Sigmob";
                slot3.SlotId = "sp104d4c8c4498";
                slot3.Ecpm = 0.0;
                slot3.BiddingType = AdBiddingType.Bidding;
                slot3.IsNative = 0;
                slot3.CanInteraction = 0;
                slot3.ShowRatio = 0.0;
                adSlot.biddingAdSlots.add(slot3);

                AdSlot slot4 = new AdSlot();
                slot4.Adn = "Um";
                slot4.SlotId = "100014652";
                slot4.Ecpm = 0.0;
                slot4.BiddingType = AdBiddingType.Bidding;
                slot4.IsNative = 0;
                slot4.CanInteraction = 0;
                slot4.ShowRatio = 0.0;
                adSlot.biddingAdSlots.add(slot4);

                AdSlot slot5 = new AdSlot();
                slot5.Adn = "Honor";
                slot5.SlotId = "2112180106650976256";
                slot5.Ecpm = 33.0;
                slot5.BiddingType = AdBiddingType.Expect;
                slot5.IsNative = 0;
                slot5.CanInteraction = 0;
                slot5.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot5);

                AdSlot slot6 = new AdSlot();
                slot6.Adn = "Csj";
                slot6.SlotId = "991682595";
                slot6.Ecpm = 33.0;
                slot6.BiddingType = AdBiddingType.Expect;
                slot6.IsNative = 0;
                slot6.CanInteraction = 0;
                slot6.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot6);

                AdSlot slot7 = new AdSlot();
                slot7.Adn = "Honor";
                slot7.SlotId = "2112180256015646720";
                slot7.Ecpm = 17.0;
                slot7.BiddingType = AdBiddingType.Expect;
                slot7.IsNative = 0;
                slot7.CanInteraction = 0;
                slot7.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot7);

                AdSlot slot8 = new AdSlot();
                slot8.Adn = "Csj";
                slot8.SlotId = "991682596";
                slot8.Ecpm = 17.0;
                slot8.BiddingType = AdBiddingType.Expect;
                slot8.IsNative = 0;
                slot8.CanInteraction = 0;
                slot8.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot8);

                AdSlot slot9 = new AdSlot();
                slot9.Adn = "Honor";
                slot9.SlotId = "2112180402106138624";
                slot9.Ecpm = 8.0;
                slot9.BiddingType = AdBiddingType.Expect;
                slot9.IsNative = 0;
                slot9.CanInteraction = 0;
                slot9.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot9);

                AdSlot slot10 = new AdSlot();
                slot10.Adn = "Csj";
                slot10.SlotId = "991682593";
                slot10.Ecpm = 8.0;
                slot10.BiddingType = AdBiddingType.Expect;
                slot10.IsNative = 0;
                slot10.CanInteraction = 0;
                slot10.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot10);

                AdSlot slot11 = new AdSlot();
                slot11.Adn = "Gdt";
                slot11.SlotId = "7440001788787759";
                slot11.Ecpm = 8.0;
                slot11.BiddingType = AdBiddingType.Expect;
                slot11.IsNative = 0;
                slot11.CanInteraction = 0;
                slot11.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot11);

                AdSlot slot12 = new AdSlot();
                slot12.Adn = "Honor";
                slot12.SlotId = "2112180552604319744";
                slot12.Ecpm = 3.0;
                slot12.BiddingType = AdBiddingType.Expect;
                slot12.IsNative = 0;
                slot12.CanInteraction = 0;
                slot12.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot12);

                AdSlot slot13 = new AdSlot();
                slot13.Adn = "Csj";
                slot13.SlotId = "991682597";
                slot13.Ecpm = 3.0;
                slot13.BiddingType = AdBiddingType.Expect;
                slot13.IsNative = 0;
                slot13.CanInteraction = 0;
                slot13.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot13);

                AdSlot slot14 = new AdSlot();
                slot14.Adn = "Gdt";
                slot14.SlotId = "2450200768293094";
                slot14.Ecpm = 3.0;
                slot14.BiddingType = AdBiddingType.Expect;
                slot14.IsNative = 0;
                slot14.CanInteraction = 0;
                slot14.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot14);

                AdSlot slot15 = new AdSlot();
                slot15.Adn = "Honor";
                slot15.SlotId = "2112088527712288768";
                slot15.Ecpm = 0.0;
                slot15.BiddingType = AdBiddingType.Common;
                slot15.IsNative = 0;
                slot15.CanInteraction = 0;
                slot15.ShowRatio = 0.0;
                adSlot.commonAdSlots.add(slot15);

                AdSlot slot16 = new AdSlot();
                slot16.Adn = "Csj";
                slot16.SlotId = "991682594";
                slot16.Ecpm = 0.0;
                slot16.BiddingType = AdBiddingType.Common;
                slot16.IsNative = 0;
                slot16.CanInteraction = 0;
                slot16.ShowRatio = 0.0;
                adSlot.commonAdSlots.add(slot16);

                AdSlot slot17 = new AdSlot();
                slot17.Adn = "Gdt";
                slot17.SlotId = "2017997860544506";
                slot17.Ecpm = 0.0;
                slot17.BiddingType = AdBiddingType.Common;
                slot17.IsNative = 0;
                slot17.CanInteraction = 0;
                slot17.ShowRatio = 0.0;
                adSlot.commonAdSlots.add(slot17);

                AdSlot slot18 = new AdSlot();
                slot18.Adn = "Sigmob";
                slot18.SlotId = "sp104d4c8fc12a";
                slot18.Ecpm = 0.0;
                slot18.BiddingType = AdBiddingType.Common;
                slot18.IsNative = 0;
                slot18.CanInteraction = 0;
                slot18.ShowRatio = 0.0;
                adSlot.commonAdSlots.add(slot18);
            }
            else {
                // Final branch for all remaining states. Three bidding, ten expect and three
                // common entries follow. Only the second bidding entry and the last common entry
                // set IsNative 1, and CanInteraction is 0 throughout.
                adSlot.Id = "88bb62e0-4f16-4ca5-8da1-4746d756f83f";
                adSlot.GmSlotId = "102282280";
                adSlot.RequestType = AdRequestType.QuickRequest;
                adSlot.RequestCount = 3;
                adSlot.TotalTimeout = 10000;
                adSlot.BiddingTimeout = 2000;
                adSlot.Timeout = 2000;

                AdSlot slot1 = new AdSlot();
                slot1.Adn = "Gdt";
                slot1.SlotId = "6168214869625633";
                slot1.Ecpm = 0.0;
                slot1.BiddingType = AdBiddingType.Bidding;
                slot1.IsNative = 0;
                slot1.CanInteraction = 0;
                slot1.ShowRatio = 0.0;
                adSlot.biddingAdSlots.add(slot1);

                AdSlot slot2 = new AdSlot();
                slot2.Adn = "Sigmob";
                slot2.SlotId = "sp104d4dfbf14c";
                slot2.Ecpm = 0.0;
                slot2.BiddingType = AdBiddingType.Bidding;
                slot2.IsNative = 1;
                slot2.CanInteraction = 0;
                slot2.ShowRatio = 0.0;
                adSlot.biddingAdSlots.add(slot2);

                AdSlot slot3 = new AdSlot();
                slot3.Adn = "Um";
                slot3.SlotId = "100003624";
                slot3.Ecpm = 0.0;
                slot3.BiddingType = AdBiddingType.Bidding;
                slot3.IsNative = 0;
                slot3.CanInteraction = 0;
                slot3.ShowRatio = 0.0;
                adSlot.biddingAdSlots.add(slot3);

                AdSlot slot4 = new AdSlot();
                slot4.Adn = "Gdt";
                slot4.SlotId = "7347779533233997";
                // Expect ladder in Gdt-Csj pairs at 60, 33, 17, 8 and 3. The 60 here is the top
                // price of any small-express branch.
                slot4.Ecpm = 60.0;
                slot4.BiddingType = AdBiddingType.Expect;
                slot4.IsNative = 0;
                slot4.CanInteraction = 0;
                slot4.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot4);

                AdSlot slot5 = new AdSlot();
                slot5.Adn = "Csj";
                slot5.SlotId = "974329164";
                slot5.Ecpm = 60.0;
                slot5.BiddingType = AdBiddingType.Expect;
                slot5.IsNative = 0;
                slot5.CanInteraction = 0;
                slot5.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot5);

                AdSlot slot6 = new AdSlot();
                slot6.Adn = "Gdt";
                slot6.SlotId = "8387876523643328";
                slot6.Ecpm = 33.0;
                slot6.BiddingType = AdBiddingType.Expect;
                slot6.IsNative = 0;
                slot6.CanInteraction = 0;
                slot6.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot6);

                AdSlot slot7 = new AdSlot();
                slot7.Adn = "Csj";
                slot7.SlotId = "974329167";
                slot7.Ecpm = 33.0;
                slot7.BiddingType = AdBiddingType.Expect;
                slot7.IsNative = 0;
                slot7.CanInteraction = 0;
                slot7.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot7);

                AdSlot slot8 = new AdSlot();
                slot8.Adn = "Gdt";
                slot8.SlotId = "2327873593353090";
                slot8.Ecpm = 17.0;
                slot8.BiddingType = AdBiddingType.Expect;
                slot8.IsNative = 0;
                slot8.CanInteraction = 0;
                slot8.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot8);

                AdSlot slot9 = new AdSlot();
                slot9.Adn = "Csj";
                slot9.SlotId = "974329162";
                slot9.Ecpm = 17.0;
                slot9.BiddingType = AdBiddingType.Expect;
                slot9.IsNative = 0;
                slot9.CanInteraction = 0;
                slot9.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot9);

                AdSlot slot10 = new AdSlot();
                slot10.Adn = "Gdt";
                slot10.SlotId = "1357778573757470";
                slot10.Ecpm = 8.0;
                slot10.BiddingType = AdBiddingType.Expect;
                slot10.IsNative = 0;
                slot10.CanInteraction = 0;
                slot10.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot10);

                AdSlot slot11 = new AdSlot();
                slot11.Adn = "Csj";
                slot11.SlotId = "974329165";
                slot11.Ecpm = 8.0;
                slot11.BiddingType = AdBiddingType.Expect;
                slot11.IsNative = 0;
                slot11.CanInteraction = 0;
                slot11.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot11);

                AdSlot slot12 = new AdSlot();
                slot12.Adn = "Gdt";
                slot12.SlotId = "2294682580262874";
                slot12.Ecpm = 3.0;
                slot12.BiddingType = AdBiddingType.Expect;
                slot12.IsNative = 0;
                slot12.CanInteraction = 0;
                slot12.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot12);

                AdSlot slot13 = new AdSlot();
                slot13.Adn = "Csj";
                slot13.SlotId = "974329168";
                slot13.Ecpm = 3.0;
                slot13.BiddingType = AdBiddingType.Expect;
                slot13.IsNative = 0;
                slot13.CanInteraction = 0;
                slot13.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot13);

                AdSlot slot14 = new AdSlot();
                slot14.Adn = "Gdt";
                slot14.SlotId = "2017997860544506";
                slot14.Ecpm = 0.0;
                slot14.BiddingType = AdBiddingType.Common;
                slot14.IsNative = 0;
                slot14.CanInteraction = 0;
                slot14.ShowRatio = 0.0;
                adSlot.commonAdSlots.add(slot14);

                AdSlot slot15 = new AdSlot();
                slot15.Adn = "Csj";
                slot15.SlotId = "962447139";
                slot15.Ecpm = 0.0;
                slot15.BiddingType = AdBiddingType.Common;
                slot15.IsNative = 0;
                slot15.CanInteraction = 0;
                slot15.ShowRatio = 0.0;
                adSlot.commonAdSlots.add(slot15);

                AdSlot slot16 = new AdSlot();
                slot16.Adn = "Sigmob";
                slot16.SlotId = "sp104d4e03f0f7";
                slot16.Ecpm = 0.0;
                slot16.BiddingType = AdBiddingType.Common;
                slot16.IsNative = 1;
                slot16.CanInteraction = 0;
                slot16.ShowRatio = 0.0;
                adSlot.commonAdSlots.add(slot16);
            }
            // Caches the built slot so the next call returns it without running the branch tests
            // again.
            expressSmallSlot = adSlot;
        }
        return expressSmallSlot;
    }

    /**
     * Returns rewardSlot, building a built-in configuration when isEmpty says it is missing. This
     * getter has five branches instead of six. The flag-gated test on the second store literal
     * comes first, and the first store literal is folded into the flag-gated multi-store test, so
     * no reward branch is specific to it.
     */
    public AdBiddingSlot getRewardSlot() {
        if (isEmpty(rewardSlot)) {
            AdBiddingSlot adBiddingSlot = new AdBiddingSlot();
            adBiddingSlot.SlotType = AdSlotType.Reward.name();
            adBiddingSlot.biddingAdSlots = new ArrayList<>();
            adBiddingSlot.expectAdSlots = new ArrayList<>();
            adBiddingSlot.commonAdSlots = new ArrayList<>();
            boolean alwayShield = AppManager.getInstance().isAlwayShield();
            // First reward branch: flag on and appStore equal to the literal that is the second
            // test in the other getters. The literal-first equals keeps a null appStore from
            // throwing here.
            if (alwayShield && "Honor".equals(conditionalInfo.appStore)) {
                // No GmSlotId is assigned, as in the matching branch of the other getters.
                adBiddingSlot.Id = "1ee16d48-06c7-4487-a951-46ea2f58742d";
                adBiddingSlot.RequestType = AdRequestType.QuickRequest;
                adBiddingSlot.RequestCount = 3;
                // Reward timeouts, shared by all five branches: TotalTimeout 20 * 1000 = 20000,
                // twice the banner and express value and four times splash's 5000. BiddingTimeout
                // 3000 is the highest in this class, and Timeout stays 2000.
                adBiddingSlot.TotalTimeout = 20 * 1000;
                adBiddingSlot.BiddingTimeout = 3000;
                adBiddingSlot.Timeout = 2000;
                // adSlot is declared inside the branch and reassigned for each entry. Each
                // assignment creates a new AdSlot, so the lists never hold the same object twice.
                AdSlot adSlot;

                adSlot = new AdSlot();
                // Four bidding, eighteen expect and three common entries. Every entry in this
                // getter has IsNative and CanInteraction 0.
                adSlot.Adn = "Honor";
                adSlot.SlotId = "2112400010719395840";
                adSlot.Ecpm = 0;
                adSlot.BiddingType = AdBiddingType.Bidding;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.biddingAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Gdt";
                // This Gdt bidding SlotId is reused as the first bidding entry of the next branch.
                adSlot.SlotId = "3194000047751071";
                adSlot.Ecpm = 0;
                adSlot.BiddingType = AdBiddingType.Bidding;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.biddingAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Sigmob";
                adSlot.SlotId = "sp104d6c3ca521";
                adSlot.Ecpm = 0;
                adSlot.BiddingType = AdBiddingType.Bidding;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.biddingAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Um";
                adSlot.SlotId = "100014679";
                adSlot.Ecpm = 0;
                adSlot.BiddingType = AdBiddingType.Bidding;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.biddingAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Honor";
                adSlot.SlotId = "2112400110995898368";
                // Expect ladder in triples at 400, 256, 159, 94, 50 and 20, one entry for each of
                // three Adn values at each level, highest first.
                adSlot.Ecpm = 400;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "991714457";
                adSlot.Ecpm = 400;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Gdt";
                adSlot.SlotId = "3369249713086066";
                adSlot.Ecpm = 400;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Honor";
                adSlot.SlotId = "2112400365825687552";
                adSlot.Ecpm = 256;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "991714454";
                adSlot.Ecpm = 256;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Gdt";
                adSlot.SlotId = "7329445773585150";
                adSlot.Ecpm = 256;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Honor";
                adSlot.SlotId = "2112400615205765120";
                adSlot.Ecpm = 159;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "991714453";
                adSlot.Ecpm = 159;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Gdt";
                adSlot.SlotId = "1369945753483252";
                adSlot.Ecpm = 159;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Honor";
                adSlot.SlotId = "2112400779962220544";
                adSlot.Ecpm = 94;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "991714452";
                adSlot.Ecpm = 94;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Gdt";
                adSlot.SlotId = "2389745763089361";
                adSlot.Ecpm = 94;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Honor";
                adSlot.SlotId = "2112400931576610816";
                adSlot.Ecpm = 50;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "991714456";
                adSlot.Ecpm = 50;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Gdt";
                adSlot.SlotId = "4379445753889446";
                adSlot.Ecpm = 50;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Honor";
                adSlot.SlotId = "2112401073165041664";
                adSlot.Ecpm = 20;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "991714450";
                adSlot.Ecpm = 20;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Gdt";
                adSlot.SlotId = "6379943703386752";
                adSlot.Ecpm = 20;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Honor";
                adSlot.SlotId = "2112401224227094528";
                adSlot.Ecpm = 0;
                adSlot.BiddingType = AdBiddingType.Common;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.commonAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "991714451";
                adSlot.Ecpm = 0;
                adSlot.BiddingType = AdBiddingType.Common;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.commonAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Sigmob";
                adSlot.SlotId = "sp104d6c400450";
                adSlot.Ecpm = 0;
                adSlot.BiddingType = AdBiddingType.Common;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.commonAdSlots.add(adSlot);

            } else if (alwayShield && (conditionalInfo.appStore.equals("HuaWei")
                    || conditionalInfo.appStore.equals("Oppo")
                    || conditionalInfo.appStore.equals("XiaoMi")
                    || conditionalInfo.appStore.equals("TengXun"))) {
                // Second reward branch: flag on and appStore equal to any of four literals,
                // including the one the other getters test first. appStore is the receiver of each
                // equals, so a null appStore that failed the first test throws here while the flag
                // is on. Two bidding, fifteen expect and one common entry follow.
                adBiddingSlot.Id = "2dda0a9f-7785-4bbc-b570-7fd92cdc18d2";
                // Its own GmSlotId, distinct from the value the last three reward branches share.
                // The first branch sets none.
                adBiddingSlot.GmSlotId = "103340281";
                adBiddingSlot.RequestType = AdRequestType.QuickRequest;
                adBiddingSlot.RequestCount = 3;
                adBiddingSlot.TotalTimeout = 20 * 1000;
                adBiddingSlot.BiddingTimeout = 3000;
                adBiddingSlot.Timeout = 2000;
                AdSlot adSlot;

                adSlot = new AdSlot();
                adSlot.Adn = "Gdt";
                adSlot.SlotId = "3194000047751071";
                adSlot.Ecpm = 0;
                adSlot.BiddingType = AdBiddingType.Bidding;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.biddingAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Um";
                adSlot.SlotId = "100003631";
                adSlot.Ecpm = 0;
                adSlot.BiddingType = AdBiddingType.Bidding;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.biddingAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "968743104";
                // Expect ladder: a Csj-Gdt pair at 300, single Csj entries at 257, 218, 184, 154,
                // 128, 104, 83, 65, 49, 34 and 21, and a closing Csj-Gdt pair at 10, fifteen
                // entries in all.
                adSlot.Ecpm = 300;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Gdt";
                adSlot.SlotId = "7196752261382466";
                adSlot.Ecpm = 300;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "968743100";
                adSlot.Ecpm = 257;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "968743096";
                adSlot.Ecpm = 218;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "968743102";
                adSlot.Ecpm = 184;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "969200907";
                adSlot.Ecpm = 154;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "968743097";
                adSlot.Ecpm = 128;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "968743105";
                adSlot.Ecpm = 104;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "968743101";
                adSlot.Ecpm = 83;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "968743103";
                adSlot.Ecpm = 65;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "968743098";
                adSlot.Ecpm = 49;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "968743099";
                adSlot.Ecpm = 34;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "969201241";
                adSlot.Ecpm = 21;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "968743106";
                adSlot.Ecpm = 10;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Gdt";
                adSlot.SlotId = "4126352291587597";
                adSlot.Ecpm = 10;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                // A single common entry, the smallest common list built by any branch in this
                // class.
                adSlot.SlotId = "963439556";
                adSlot.Ecpm = 0;
                adSlot.BiddingType = AdBiddingType.Common;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.commonAdSlots.add(adSlot);

            } else if (conditionalInfo.isHms) {
                // isHms reward branch, reached when neither flag-gated test matched. Four bidding,
                // sixteen expect and three common entries follow. The GmSlotId is shared with the
                // two remaining branches.
                adBiddingSlot.Id = "eb31de0e-09de-438e-b52b-a49ca786c145";
                adBiddingSlot.GmSlotId = "102282357";
                adBiddingSlot.RequestType = AdRequestType.QuickRequest;
                adBiddingSlot.RequestCount = 3;
                adBiddingSlot.TotalTimeout = 20 * 1000;
                adBiddingSlot.BiddingTimeout = 3000;
                adBiddingSlot.Timeout = 2000;
                AdSlot adSlot;

                adSlot = new AdSlot();
                adSlot.Adn = "Gdt";
                // This Gdt bidding SlotId opens the bidding list of the last three reward
                // branches.
                adSlot.SlotId = "1178918849949576";
                adSlot.Ecpm = 0;
                adSlot.BiddingType = AdBiddingType.Bidding;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.biddingAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Hw";
                adSlot.SlotId = "r0n98ajnyh";
                adSlot.Ecpm = 0;
                adSlot.BiddingType = AdBiddingType.Bidding;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.biddingAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Sigmob";
                adSlot.SlotId = "sp104caa9342c0";
                adSlot.Ecpm = 0;
                adSlot.BiddingType = AdBiddingType.Bidding;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.biddingAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Um";
                adSlot.SlotId = "100014585";
                adSlot.Ecpm = 0;
                adSlot.BiddingType = AdBiddingType.Bidding;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.biddingAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "991458449";
                // Expect ladder: Csj-Gdt pairs at 400 and 256, then Csj-Gdt-Hw triples at 159, 94,
                // 50 and 20, sixteen entries in all.
                adSlot.Ecpm = 400;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Gdt";
                adSlot.SlotId = "2379570763156554";
                adSlot.Ecpm = 400;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "991458447";
                adSlot.Ecpm = 256;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Gdt";
                adSlot.SlotId = "1389377753460334";
                adSlot.Ecpm = 256;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "991458451";
                adSlot.Ecpm = 159;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Gdt";
                adSlot.SlotId = "7359874763361944";
                adSlot.Ecpm = 159;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Hw";
                adSlot.SlotId = "l1oqr2wpza";
                adSlot.Ecpm = 159;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "991458446";
                adSlot.Ecpm = 94;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Gdt";
                adSlot.SlotId = "9369379793277583";
                adSlot.Ecpm = 94;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Hw";
                adSlot.SlotId = "j67i0otisg";
                adSlot.Ecpm = 94;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "991458448";
                adSlot.Ecpm = 50;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Gdt";
                adSlot.SlotId = "6349470763798012";
                adSlot.Ecpm = 50;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Hw";
                adSlot.SlotId = "c3m4ci62fc";
                adSlot.Ecpm = 50;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "991458445";
                adSlot.Ecpm = 20;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Gdt";
                adSlot.SlotId = "1389474743698825";
                adSlot.Ecpm = 20;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Hw";
                adSlot.SlotId = "c280myih0n";
                adSlot.Ecpm = 20;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "991458450";
                adSlot.Ecpm = 0;
                adSlot.BiddingType = AdBiddingType.Common;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.commonAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Hw";
                adSlot.SlotId = "b2nj33k5l5";
                adSlot.Ecpm = 0;
                adSlot.BiddingType = AdBiddingType.Common;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.commonAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Sigmob";
                adSlot.SlotId = "sp104caa9875dd";
                adSlot.Ecpm = 0;
                adSlot.BiddingType = AdBiddingType.Common;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.commonAdSlots.add(adSlot);
            } else if ("Honor".equals(conditionalInfo.manufacturer)) {
                // Three bidding entries, none with the Adn named by this branch's literal, then
                // eighteen expect and three common entries. GmSlotId and request settings match
                // the isHms branch.
                adBiddingSlot.Id = "d3595c97-f09d-46e9-97c3-6a81a1157889";
                adBiddingSlot.GmSlotId = "102282357";
                adBiddingSlot.RequestType = AdRequestType.QuickRequest;
                adBiddingSlot.RequestCount = 3;
                adBiddingSlot.TotalTimeout = 20 * 1000;
                adBiddingSlot.BiddingTimeout = 3000;
                adBiddingSlot.Timeout = 2000;
                AdSlot adSlot;

                adSlot = new AdSlot();
                adSlot.Adn = "Gdt";
                adSlot.SlotId = "1178918849949576";
                adSlot.Ecpm = 0;
                adSlot.BiddingType = AdBiddingType.Bidding;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.biddingAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Sigmob";
                adSlot.SlotId = "sp104d4c3edbfc";
                adSlot.Ecpm = 0;
                adSlot.BiddingType = AdBiddingType.Bidding;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.biddingAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Um";
                adSlot.SlotId = "100014651";
                adSlot.Ecpm = 0;
                adSlot.BiddingType = AdBiddingType.Bidding;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.biddingAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Honor";
                adSlot.SlotId = "2108073666025226240";
                // Expect ladder in triples at 400, 256, 159, 94, 50 and 20, the same prices as the
                // first reward branch with different SlotIds.
                adSlot.Ecpm = 400;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "991681693";
                adSlot.Ecpm = 400;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Gdt";
                adSlot.SlotId = "5440007749714570";
                adSlot.Ecpm = 400;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Honor";
                adSlot.SlotId = "2112177818782007296";
                adSlot.Ecpm = 256;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "991681696";
                adSlot.Ecpm = 256;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Gdt";
                adSlot.SlotId = "6430507769416556";
                adSlot.Ecpm = 256;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Honor";
                adSlot.SlotId = "2112177980165980160";
                adSlot.Ecpm = 159;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "991681697";
                adSlot.Ecpm = 159;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Gdt";
                adSlot.SlotId = "2460305719018538";
                adSlot.Ecpm = 159;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Honor";
                adSlot.SlotId = "2112178162504302592";
                adSlot.Ecpm = 94;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "991681692";
                adSlot.Ecpm = 94;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Gdt";
                adSlot.SlotId = "1430409709516939";
                adSlot.Ecpm = 94;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Honor";
                adSlot.SlotId = "2112178332005433344";
                adSlot.Ecpm = 50;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "991681698";
                adSlot.Ecpm = 50;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Gdt";
                adSlot.SlotId = "3450900749329341";
                adSlot.Ecpm = 50;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Honor";
                adSlot.SlotId = "2112178468784177152";
                adSlot.Ecpm = 20;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "991681695";
                adSlot.Ecpm = 20;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Gdt";
                adSlot.SlotId = "3460902739421303";
                adSlot.Ecpm = 20;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Honor";
                adSlot.SlotId = "2112089168504422400";
                adSlot.Ecpm = 0;
                adSlot.BiddingType = AdBiddingType.Common;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.commonAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "991681694";
                adSlot.Ecpm = 0;
                adSlot.BiddingType = AdBiddingType.Common;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.commonAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Sigmob";
                adSlot.SlotId = "sp104d4c42483b";
                adSlot.Ecpm = 0;
                adSlot.BiddingType = AdBiddingType.Common;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.commonAdSlots.add(adSlot);

            } else {
                // Final reward branch for each state the four tests above reject. Three bidding,
                // fourteen expect and three common entries follow.
                adBiddingSlot.Id = "d265a384-d52e-4b62-8e96-5bb4b94042e1";
                adBiddingSlot.GmSlotId = "102282357";
                adBiddingSlot.RequestType = AdRequestType.QuickRequest;
                adBiddingSlot.RequestCount = 3;
                adBiddingSlot.TotalTimeout = 20 * 1000;
                adBiddingSlot.BiddingTimeout = 3000;
                adBiddingSlot.Timeout = 2000;
                AdSlot adSlot;

                adSlot = new AdSlot();
                adSlot.Adn = "Gdt";
                adSlot.SlotId = "1178918849949576";
                adSlot.Ecpm = 0;
                adSlot.BiddingType = AdBiddingType.Bidding;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.biddingAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Sigmob";
                adSlot.SlotId = "sp104d81d6f1de";
                adSlot.Ecpm = 0;
                adSlot.BiddingType = AdBiddingType.Bidding;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.biddingAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Um";
                adSlot.SlotId = "100003630";
                adSlot.Ecpm = 0;
                adSlot.BiddingType = AdBiddingType.Bidding;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.biddingAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "990076306";
                // Expect ladder: single Csj entries at 400 and 303, then Csj-Gdt pairs at 226,
                // 165, 116, 76, 45 and 20.
                adSlot.Ecpm = 400;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "990076309";
                adSlot.Ecpm = 303;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "990076307";
                adSlot.Ecpm = 226;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Gdt";
                adSlot.SlotId = "4318758396089986";
                adSlot.Ecpm = 226;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "990076311";
                adSlot.Ecpm = 165;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Gdt";
                adSlot.SlotId = "5388458386492291";
                adSlot.Ecpm = 165;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "990076308";
                adSlot.Ecpm = 116;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Gdt";
                adSlot.SlotId = "7308856336695566";
                adSlot.Ecpm = 116;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "990076310";
                adSlot.Ecpm = 76;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Gdt";
                adSlot.SlotId = "9368457357301251";
                adSlot.Ecpm = 76;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "990076312";
                adSlot.Ecpm = 45;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Gdt";
                adSlot.SlotId = "9388858327402756";
                adSlot.Ecpm = 45;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "990076305";
                adSlot.Ecpm = 20;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Gdt";
                adSlot.SlotId = "8318655387410054";
                adSlot.Ecpm = 20;
                adSlot.BiddingType = AdBiddingType.Expect;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.expectAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Csj";
                adSlot.SlotId = "945123851";
                adSlot.Ecpm = 0;
                adSlot.BiddingType = AdBiddingType.Common;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.commonAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Gdt";
                adSlot.SlotId = "6294381295499801";
                adSlot.Ecpm = 0;
                adSlot.BiddingType = AdBiddingType.Common;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.commonAdSlots.add(adSlot);

                adSlot = new AdSlot();
                adSlot.Adn = "Sigmob";
                adSlot.SlotId = "sp104d81e0e085";
                adSlot.Ecpm = 0;
                adSlot.BiddingType = AdBiddingType.Common;
                adSlot.IsNative = 0;
                adSlot.CanInteraction = 0;
                adSlot.ShowRatio = 0;
                adBiddingSlot.commonAdSlots.add(adSlot);
            }
            // Caches the reward slot. It stays until resetAdSlot nulls it or updateRewardSlot
            // replaces it with a non-null pick.
            rewardSlot = adBiddingSlot;
        }
        return rewardSlot;
    }

    // 原生网格广告位：没有内置配置，三个列表为空
    public AdBiddingSlot getNativeGridSlot() {
        // Only a null field triggers creation, not isEmpty. isEmpty would report this slot, with
        // its three empty lists, as empty, so testing it that way would build a new object on
        // every call.
        if (nativeGridSlot == null) {
            nativeGridSlot = new AdBiddingSlot();
            // SlotType is taken from AdSlotType.NativeGrid.name(). Id, GmSlotId, the request type
            // and the timeouts are never assigned for this slot, so they keep AdBiddingSlot's
            // defaults.
            nativeGridSlot.SlotType = AdSlotType.NativeGrid.name();
            // The lists are empty but non-null, so callers can iterate or add without a null
            // check. Entries a caller adds stay, since the same object is returned each time and
            // resetAdSlot does not touch it.
            nativeGridSlot.biddingAdSlots = new ArrayList<>();
            nativeGridSlot.expectAdSlots = new ArrayList<>();
            nativeGridSlot.commonAdSlots = new ArrayList<>();
        }
        return nativeGridSlot;
    }

    // Returns the first valid slot; if none is valid, falls back to the last one (null for an empty list).
    private AdBiddingSlot getValidAdSlot(List<AdBiddingSlot> biddingAdSlotList, boolean isReview) {
        // Holds the last candidate looked at, which after a full loop is the final list element.
        // It stays null only when the list is empty. biddingAdSlotList itself must be non-null,
        // since size() is called on it.
        AdBiddingSlot adBiddingSlot = null;
        // Size is read once, so the scan assumes the list does not change while it runs.
        int count = biddingAdSlotList.size();
        for (int index = 0; index < count; index++) {
            // Elements must be non-null, because isValid is called on each one.
            adBiddingSlot = biddingAdSlotList.get(index);
            // Validity is decided by AdBiddingSlot.isValid against this manager's conditionalInfo
            // and the boolean passed in, which the update methods supply from is_water.
            if (adBiddingSlot.isValid(conditionalInfo, isReview)) {
                // Only the chosen valid candidate gets clearUnSupportAdSlot, with the same two
                // arguments as isValid, right before it is returned. Earlier candidates that
                // failed isValid get no such call.
                adBiddingSlot.clearUnSupportAdSlot(conditionalInfo, isReview);
                // Returning at the first match means list order sets priority. Example: for [A, B,
                // C] with B and C valid, B is returned and C is never tested.
                return adBiddingSlot;
            }
        }
        // If no element passed, the last element is returned with no clearUnSupportAdSlot call.
        // Example: [A, B] with both invalid gives B, and [] gives null, which the update methods
        // ignore.
        if (count > 0) {
            // After a full loop adBiddingSlot already holds this element, so this reassignment
            // sets the same reference again.
            adBiddingSlot = biddingAdSlotList.get(count - 1);
        }
        return adBiddingSlot;
    }
}
