package com.zalmetia.model.ad.api;

import com.zalmetia.model.app.AppManager;

import java.util.ArrayList;

public class AdSlotManager {
    private AdBiddingSlot expressSlot;
    private final ConditionalInfo conditionalInfo = new ConditionalInfo();

    // Builds the express ad slot configuration on first use and caches it in expressSlot.
    public AdBiddingSlot getExpressSlot() {
        // The configuration is built once per AdSlotManager instance. Later calls return the
        // cached expressSlot unchanged, even if the shield flag or conditionalInfo differ by then.
        if (isEmpty(expressSlot)) {
            AdBiddingSlot adSlot = new AdBiddingSlot();
            AdSlot slot;
            // SlotType stores the enum constant's name, so renaming AdSlotType.Express changes the
            // string stored here.
            adSlot.SlotType = AdSlotType.Express.name();
            // All three lists start empty and non-null in every branch, so readers can iterate
            // them without null checks.
            adSlot.biddingAdSlots = new ArrayList<>();
            adSlot.expectAdSlots = new ArrayList<>();
            adSlot.commonAdSlots = new ArrayList<>();
            // The shield flag is read once, here, and decides the first three branches. A change
            // to it after the first call has no effect because of the cache.
            boolean alwyShield = AppManager.getInstance().isAlwayShield();
            // The branches are tested in order and the first match wins. Shielded HuaWei and Honor
            // store builds are checked before any isHms or manufacturer test, so a shielded HuaWei
            // device never reaches the isHms branch. The constant-first equals makes a null
            // appStore simply fail this test.
            if (alwyShield && "HuaWei".equals(conditionalInfo.appStore)) {
                adSlot.Id = "dc22c04e-d803-4a27-a0c1-1f90471e4dad";
                adSlot.GmSlotId = "102768862";
                // These request settings are the same in every branch. Only the Id, the GmSlotId
                // and the slot lists differ, so a change meant for all paths must be repeated in
                // each branch.
                adSlot.RequestType = 0;
                adSlot.RequestCount = 3;
                // TotalTimeout is five times BiddingTimeout and Timeout (10000 against 2000).
                // These are the values used in every branch.
                adSlot.TotalTimeout = 10000;
                adSlot.BiddingTimeout = 2000;
                adSlot.Timeout = 2000;


                // The same slot variable is reused for each entry. Each entry gets a fresh AdSlot
                // before it is filled, so the list items are distinct objects and later edits to
                // one do not touch another.
                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "2292499257386377";
                slot.Ecpm = 0;
                // BiddingType follows the list the slot goes into: 1 for biddingAdSlots, 2 for
                // expectAdSlots and 0 for commonAdSlots. A new entry should keep that pairing.
                slot.BiddingType = 1;
                // In this shielded HuaWei branch, every Gdt and Hw entry sets IsNative and
                // CanInteraction to 1. The Um bidding entry sets both to 0.
                slot.IsNative = 1;
                slot.CanInteraction = 1;
                slot.ShowRatio = 0;
                adSlot.biddingAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Hw";
                slot.SlotId = "z9s7yo87rk";
                slot.Ecpm = 0;
                slot.BiddingType = 1;
                slot.IsNative = 1;
                slot.CanInteraction = 1;
                slot.ShowRatio = 0;
                adSlot.biddingAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Um";
                slot.SlotId = "100003623";
                slot.Ecpm = 0;
                slot.BiddingType = 1;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.biddingAdSlots.add(slot);


                // The expectAdSlots entries are added in non-increasing Ecpm order: 50, 42, 35,
                // 29, 24, 19, 14, 10, 6, 6, 3, 3. Where entries share an Ecpm, the Gdt entry is
                // added before the Hw one. Insert new entries at the position that keeps this
                // order.
                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "5350657399143806";
                slot.Ecpm = 50;
                slot.BiddingType = 2;
                slot.IsNative = 1;
                slot.CanInteraction = 1;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "9300352319353365";
                slot.Ecpm = 42;
                slot.BiddingType = 2;
                slot.IsNative = 1;
                slot.CanInteraction = 1;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "8330052369967068";
                slot.Ecpm = 35;
                slot.BiddingType = 2;
                slot.IsNative = 1;
                slot.CanInteraction = 1;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "1340359389362942";
                slot.Ecpm = 29;
                slot.BiddingType = 2;
                slot.IsNative = 1;
                slot.CanInteraction = 1;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "6330457379675345";
                slot.Ecpm = 24;
                slot.BiddingType = 2;
                slot.IsNative = 1;
                slot.CanInteraction = 1;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "7350850399973829";
                slot.Ecpm = 19;
                slot.BiddingType = 2;
                slot.IsNative = 1;
                slot.CanInteraction = 1;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "2370955369984219";
                slot.Ecpm = 14;
                slot.BiddingType = 2;
                slot.IsNative = 1;
                slot.CanInteraction = 1;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "3330359349484703";
                slot.Ecpm = 10;
                slot.BiddingType = 2;
                slot.IsNative = 1;
                slot.CanInteraction = 1;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "1300155379493344";
                slot.Ecpm = 6;
                slot.BiddingType = 2;
                slot.IsNative = 1;
                slot.CanInteraction = 1;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Hw";
                slot.SlotId = "m5btnantl2";
                slot.Ecpm = 6;
                slot.BiddingType = 2;
                slot.IsNative = 1;
                slot.CanInteraction = 1;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "6330350410002040";
                slot.Ecpm = 3;
                slot.BiddingType = 2;
                slot.IsNative = 1;
                slot.CanInteraction = 1;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Hw";
                slot.SlotId = "k8rv6uielu";
                slot.Ecpm = 3;
                slot.BiddingType = 2;
                slot.IsNative = 1;
                slot.CanInteraction = 1;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                // Common entries carry Ecpm 0 and BiddingType 0, unlike the expect entries above,
                // which each carry a fixed Ecpm.
                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "2212592268202464";
                slot.Ecpm = 0;
                slot.BiddingType = 0;
                slot.IsNative = 1;
                slot.CanInteraction = 1;
                slot.ShowRatio = 0;
                adSlot.commonAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Hw";
                slot.SlotId = "f3ouyvonea";
                slot.Ecpm = 0;
                slot.BiddingType = 0;
                slot.IsNative = 1;
                slot.CanInteraction = 1;
                slot.ShowRatio = 0;
                adSlot.commonAdSlots.add(slot);

            } else if (alwyShield && "Honor".equals(conditionalInfo.appStore)) {
                // GmSlotId is left unassigned in this branch, while every other branch sets it. It
                // therefore keeps whatever value AdBiddingSlot starts with.
                adSlot.Id = "7a16c90e-9896-4ad9-ba8c-3b88bc8503b7";
                adSlot.RequestType = 0;
                adSlot.RequestCount = 3;
                adSlot.TotalTimeout = 10000;
                adSlot.BiddingTimeout = 2000;
                adSlot.Timeout = 2000;


                // In this branch every entry sets IsNative and CanInteraction to 0.
                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "9113084991177855";
                slot.Ecpm = 0;
                slot.BiddingType = 1;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.biddingAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Honor";
                slot.SlotId = "2112459679284854784";
                slot.Ecpm = 0;
                slot.BiddingType = 1;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.biddingAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Sigmob";
                slot.SlotId = "sp104d7466f948";
                slot.Ecpm = 0;
                slot.BiddingType = 1;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.biddingAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Um";
                slot.SlotId = "100014688";
                slot.Ecpm = 0;
                slot.BiddingType = 1;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.biddingAdSlots.add(slot);


                // The expect order here is non-increasing by Ecpm: 50, 50, 29, 29, 16, 16, 8, 8,
                // 8, 3, 3, 3. Entries with equal Ecpm follow no fixed network order; for example,
                // Honor comes before Csj at 8.
                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "6389542787433371";
                slot.Ecpm = 50;
                slot.BiddingType = 2;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Honor";
                slot.SlotId = "2112459596945948672";
                slot.Ecpm = 50;
                slot.BiddingType = 2;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "8339448737824480";
                slot.Ecpm = 29;
                slot.BiddingType = 2;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Honor";
                slot.SlotId = "2112459936387301376";
                slot.Ecpm = 29;
                slot.BiddingType = 2;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "6339540717101469";
                slot.Ecpm = 16;
                slot.BiddingType = 2;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Honor";
                slot.SlotId = "2112460099358687232";
                slot.Ecpm = 16;
                slot.BiddingType = 2;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Honor";
                slot.SlotId = "2112460238322663424";
                slot.Ecpm = 8;
                slot.BiddingType = 2;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Csj";
                slot.SlotId = "991731386";
                slot.Ecpm = 8;
                slot.BiddingType = 2;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "4359041736983654";
                slot.Ecpm = 8;
                slot.BiddingType = 2;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Honor";
                slot.SlotId = "2112460398755577856";
                slot.Ecpm = 3;
                slot.BiddingType = 2;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Csj";
                slot.SlotId = "991731384";
                slot.Ecpm = 3;
                slot.BiddingType = 2;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "4329541706397569";
                slot.Ecpm = 3;
                slot.BiddingType = 2;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                // The shielded Honor branch lists four common entries: Csj, Gdt, Honor, then
                // Sigmob.
                slot = new AdSlot();
                slot.Adn = "Csj";
                slot.SlotId = "991731385";
                slot.Ecpm = 0;
                slot.BiddingType = 0;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.commonAdSlots.add(slot);


                // This Gdt common SlotId also appears in the Oppo/XiaoMi/TengXun branch.
                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "1183383995987819";
                slot.Ecpm = 0;
                slot.BiddingType = 0;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.commonAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Honor";
                slot.SlotId = "2112460563248447488";
                slot.Ecpm = 0;
                slot.BiddingType = 0;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.commonAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Sigmob";
                slot.SlotId = "sp104d746a2f2a";
                slot.Ecpm = 0;
                slot.BiddingType = 0;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.commonAdSlots.add(slot);

            } else if (alwyShield && (conditionalInfo.appStore.equals("Oppo") || conditionalInfo.appStore.equals("XiaoMi") || conditionalInfo.appStore.equals("TengXun"))) {

                // One configuration serves all three stores named in the condition above.
                adSlot.Id = "3fbb980c-8e24-4d3f-b8de-02c4f71423ee";
                adSlot.GmSlotId = "103337425";
                adSlot.RequestType = 0;
                adSlot.RequestCount = 3;
                adSlot.TotalTimeout = 10000;
                adSlot.BiddingTimeout = 2000;
                adSlot.Timeout = 2000;


                // This Gdt bidding SlotId is the same as the one in the shielded Honor branch.
                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "9113084991177855";
                slot.Ecpm = 0;
                slot.BiddingType = 1;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.biddingAdSlots.add(slot);


                // This Um SlotId matches the Um bidding entry of the shielded HuaWei branch,
                // although that branch sets IsNative to 0 for it as well.
                slot = new AdSlot();
                slot.Adn = "Um";
                slot.SlotId = "100003623";
                slot.Ecpm = 0;
                slot.BiddingType = 1;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.biddingAdSlots.add(slot);


                // The expect Ecpm values descend 40, 31, 23, 23, 16, 16, 11, 11, 7, 7, 3, 3. Each
                // pair after the first two is Csj then Gdt at the same Ecpm.
                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "6377245497434766";
                slot.Ecpm = 40;
                slot.BiddingType = 2;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "2309648717945067";
                slot.Ecpm = 31;
                slot.BiddingType = 2;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Csj";
                slot.SlotId = "993322884";
                slot.Ecpm = 23;
                slot.BiddingType = 2;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "5317045407536248";
                slot.Ecpm = 23;
                slot.BiddingType = 2;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Csj";
                slot.SlotId = "993322885";
                slot.Ecpm = 16;
                slot.BiddingType = 2;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "2367341487627545";
                slot.Ecpm = 16;
                slot.BiddingType = 2;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Csj";
                slot.SlotId = "993322887";
                slot.Ecpm = 11;
                slot.BiddingType = 2;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "9399348765750298";
                slot.Ecpm = 11;
                slot.BiddingType = 2;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Csj";
                slot.SlotId = "993322888";
                slot.Ecpm = 7;
                slot.BiddingType = 2;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "8377841477516554";
                slot.Ecpm = 7;
                slot.BiddingType = 2;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Csj";
                slot.SlotId = "966201482";
                slot.Ecpm = 3;
                slot.BiddingType = 2;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "7176457251899375";
                slot.Ecpm = 3;
                slot.BiddingType = 2;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                // This branch has only two common entries, Csj and Gdt, with no Sigmob or
                // store-network fallback.
                slot = new AdSlot();
                slot.Adn = "Csj";
                slot.SlotId = "963358511";
                slot.Ecpm = 0;
                slot.BiddingType = 0;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.commonAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "1183383995987819";
                slot.Ecpm = 0;
                slot.BiddingType = 0;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.commonAdSlots.add(slot);

            } else if (this.conditionalInfo.isHms) {

                // The isHms, Honor-manufacturer and default branches all share GmSlotId 102281993
                // and the same Gdt bidding SlotId. Only their Id and the other entries differ.
                adSlot.Id = "79b895ae-f790-43a4-88c9-a97103f07f64";
                adSlot.GmSlotId = "102281993";
                adSlot.RequestType = 0;
                adSlot.RequestCount = 3;
                adSlot.TotalTimeout = 10000;
                adSlot.BiddingTimeout = 2000;
                adSlot.Timeout = 2000;


                // This Gdt bidding SlotId is repeated in the Honor-manufacturer and default
                // branches.
                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "7188113809123352";
                slot.Ecpm = 0;
                slot.BiddingType = 1;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.biddingAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Hw";
                slot.SlotId = "v9jtxv8ppd";
                slot.Ecpm = 0;
                slot.BiddingType = 1;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.biddingAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Sigmob";
                slot.SlotId = "sp104c7b2a68b1";
                slot.Ecpm = 0;
                slot.BiddingType = 1;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.biddingAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Um";
                slot.SlotId = "100014550";
                slot.Ecpm = 0;
                slot.BiddingType = 1;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.biddingAdSlots.add(slot);


                // This is the highest Ecpm in the file (55). The expect list then descends 40, 28,
                // 19, then 12, 12, 7, 7, 7, 3, 3, 3.
                slot = new AdSlot();
                slot.Adn = "Csj";
                slot.SlotId = "993323019";
                slot.Ecpm = 55;
                slot.BiddingType = 2;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Csj";
                slot.SlotId = "993323022";
                slot.Ecpm = 40;
                slot.BiddingType = 2;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Csj";
                slot.SlotId = "993323017";
                slot.Ecpm = 28;
                slot.BiddingType = 2;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Csj";
                slot.SlotId = "993323023";
                slot.Ecpm = 19;
                slot.BiddingType = 2;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Csj";
                slot.SlotId = "993323020";
                slot.Ecpm = 12;
                slot.BiddingType = 2;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                // At equal Ecpm the order is Csj, then Gdt, then Hw (at 7 and at 3). The Hw entry
                // is absent at 12.
                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "9401411161738339";
                slot.Ecpm = 12;
                slot.BiddingType = 2;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Csj";
                slot.SlotId = "993323021";
                slot.Ecpm = 7;
                slot.BiddingType = 2;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "8460098623376473";
                slot.Ecpm = 7;
                slot.BiddingType = 2;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Hw";
                slot.SlotId = "m8ks2dloph";
                slot.Ecpm = 7;
                slot.BiddingType = 2;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Csj";
                slot.SlotId = "993323018";
                slot.Ecpm = 3;
                slot.BiddingType = 2;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "8389767940207593";
                slot.Ecpm = 3;
                slot.BiddingType = 2;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Hw";
                slot.SlotId = "e3fpu4ec5n";
                slot.Ecpm = 3;
                slot.BiddingType = 2;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                // The HMS branch's common fallbacks include an Hw entry alongside Csj, Gdt and
                // Sigmob.
                slot = new AdSlot();
                slot.Adn = "Csj";
                slot.SlotId = "991385604";
                slot.Ecpm = 0;
                slot.BiddingType = 0;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.commonAdSlots.add(slot);


                // This Gdt common SlotId is shared with the Honor-manufacturer and default
                // branches.
                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "9045717490901285";
                slot.Ecpm = 0;
                slot.BiddingType = 0;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.commonAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Hw";
                slot.SlotId = "a1ug9b398x";
                slot.Ecpm = 0;
                slot.BiddingType = 0;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.commonAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Sigmob";
                slot.SlotId = "sp104c7b38927d";
                slot.Ecpm = 0;
                slot.BiddingType = 0;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.commonAdSlots.add(slot);

            } else if ("Honor".equals(conditionalInfo.manufacturer)) {

                // The Id differs from the shielded Honor branch, and the SlotIds differ from it as
                // well, except for the shared Gdt ones.
                adSlot.Id = "f90cb38a-0925-40a9-8522-26130d5a1d8a";
                adSlot.GmSlotId = "102281993";
                adSlot.RequestType = 0;
                adSlot.RequestCount = 3;
                adSlot.TotalTimeout = 10000;
                adSlot.BiddingTimeout = 2000;
                adSlot.Timeout = 2000;


                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "7188113809123352";
                slot.Ecpm = 0;
                slot.BiddingType = 1;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.biddingAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Honor";
                slot.SlotId = "2112474410013294592";
                slot.Ecpm = 0;
                slot.BiddingType = 1;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.biddingAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Sigmob";
                slot.SlotId = "sp104d4ceb99ed";
                slot.Ecpm = 0;
                slot.BiddingType = 1;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.biddingAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Um";
                slot.SlotId = "100014653";
                slot.Ecpm = 0;
                slot.BiddingType = 1;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.biddingAdSlots.add(slot);


                // The expect list descends 50, 29, 29, 16, 16, 16, 8, 8, 8, 3, 3, 3. At equal Ecpm
                // the order is Csj, Honor, then Gdt.
                slot = new AdSlot();
                slot.Adn = "Csj";
                slot.SlotId = "992774182";
                slot.Ecpm = 50;
                slot.BiddingType = 2;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Csj";
                slot.SlotId = "991683721";
                slot.Ecpm = 29;
                slot.BiddingType = 2;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Honor";
                slot.SlotId = "2112182784136577024";
                slot.Ecpm = 29;
                slot.BiddingType = 2;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Csj";
                slot.SlotId = "991683725";
                slot.Ecpm = 16;
                slot.BiddingType = 2;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Honor";
                slot.SlotId = "2112182923031609344";
                slot.Ecpm = 16;
                slot.BiddingType = 2;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "1451861517216562";
                slot.Ecpm = 16;
                slot.BiddingType = 2;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Csj";
                slot.SlotId = "991683723";
                slot.Ecpm = 8;
                slot.BiddingType = 2;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Honor";
                slot.SlotId = "2112183126932848640";
                slot.Ecpm = 8;
                slot.BiddingType = 2;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "8430908778376879";
                slot.Ecpm = 8;
                slot.BiddingType = 2;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Csj";
                slot.SlotId = "991683724";
                slot.Ecpm = 3;
                slot.BiddingType = 2;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Honor";
                slot.SlotId = "2112183251793739776";
                slot.Ecpm = 3;
                slot.BiddingType = 2;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "3430508768784252";
                slot.Ecpm = 3;
                slot.BiddingType = 2;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);


                // There are four common entries: Csj, Gdt, Honor and Sigmob, matching the networks
                // in the bidding list apart from Um.
                slot = new AdSlot();
                slot.Adn = "Csj";
                slot.SlotId = "991683722";
                slot.Ecpm = 0;
                slot.BiddingType = 0;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.commonAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "9045717490901285";
                slot.Ecpm = 0;
                slot.BiddingType = 0;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.commonAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Honor";
                slot.SlotId = "2112087850441244672";
                slot.Ecpm = 0;
                slot.BiddingType = 0;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.commonAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Sigmob";
                slot.SlotId = "sp104d4cef686e";
                slot.Ecpm = 0;
                slot.BiddingType = 0;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.commonAdSlots.add(slot);

            } else {
                adSlot.Id = "85e82619-b0be-41b1-b8f3-9b83b772e04d";
                adSlot.GmSlotId = "102281993";
                adSlot.RequestType = 0;
                adSlot.RequestCount = 3;
                adSlot.TotalTimeout = 10000;
                adSlot.BiddingTimeout = 2000;
                adSlot.Timeout = 2000;


                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "7188113809123352";
                slot.Ecpm = 0;
                slot.BiddingType = 1;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.biddingAdSlots.add(slot);


                // The Sigmob entries are the only ones in this branch with IsNative and
                // CanInteraction set to 1. The Gdt, Um and Csj entries keep both at 0.
                slot = new AdSlot();
                slot.Adn = "Sigmob";
                slot.SlotId = "sp104d4d6541f5";
                slot.Ecpm = 0;
                slot.BiddingType = 1;
                slot.IsNative = 1;
                slot.CanInteraction = 1;
                slot.ShowRatio = 0;
                adSlot.biddingAdSlots.add(slot);


                slot = new AdSlot();
                slot.Adn = "Um";
                slot.SlotId = "100003622";
                slot.Ecpm = 0;
                slot.BiddingType = 1;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.biddingAdSlots.add(slot);

                // The expect list descends 40, 31, 23, 23, 16, 16, 11, 11, 7, 7, 3, 3. The first
                // two are Csj-only, and after that each Ecpm pairs a Csj entry with a Gdt entry in
                // that order.
                slot = new AdSlot();
                slot.Adn = "Csj";
                slot.SlotId = "993322691";
                slot.Ecpm = 40;
                slot.BiddingType = 2;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);

                slot = new AdSlot();
                slot.Adn = "Csj";
                slot.SlotId = "993322692";
                slot.Ecpm = 31;
                slot.BiddingType = 2;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);

                slot = new AdSlot();
                slot.Adn = "Csj";
                slot.SlotId = "993322693";
                slot.Ecpm = 23;
                slot.BiddingType = 2;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);

                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "4481468587512076";
                slot.Ecpm = 23;
                slot.BiddingType = 2;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);

                slot = new AdSlot();
                slot.Adn = "Csj";
                slot.SlotId = "993322690";
                slot.Ecpm = 16;
                slot.BiddingType = 2;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);

                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "9481460567811017";
                slot.Ecpm = 16;
                slot.BiddingType = 2;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);

                slot = new AdSlot();
                slot.Adn = "Csj";
                slot.SlotId = "993322696";
                slot.Ecpm = 11;
                slot.BiddingType = 2;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);

                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "6451266597901914";
                slot.Ecpm = 11;
                slot.BiddingType = 2;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);

                slot = new AdSlot();
                slot.Adn = "Csj";
                slot.SlotId = "993322694";
                slot.Ecpm = 7;
                slot.BiddingType = 2;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);

                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "7387867728104810";
                slot.Ecpm = 7;
                slot.BiddingType = 2;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);

                slot = new AdSlot();
                slot.Adn = "Csj";
                slot.SlotId = "993322695";
                slot.Ecpm = 3;
                slot.BiddingType = 2;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);

                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "2387764788310045";
                slot.Ecpm = 3;
                slot.BiddingType = 2;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.expectAdSlots.add(slot);

                // The default common fallbacks are Csj, Gdt and Sigmob, with no store-network
                // entry.
                slot = new AdSlot();
                slot.Adn = "Csj";
                slot.SlotId = "951484966";
                slot.Ecpm = 0;
                slot.BiddingType = 0;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.commonAdSlots.add(slot);

                slot = new AdSlot();
                slot.Adn = "Gdt";
                slot.SlotId = "9045717490901285";
                slot.Ecpm = 0;
                slot.BiddingType = 0;
                slot.IsNative = 0;
                slot.CanInteraction = 0;
                slot.ShowRatio = 0;
                adSlot.commonAdSlots.add(slot);

                slot = new AdSlot();
                slot.Adn = "Sigmob";
                slot.SlotId = "sp104d4d6e3cbd";
                slot.Ecpm = 0;
                slot.BiddingType = 0;
                slot.IsNative = 1;
                slot.CanInteraction = 1;
                slot.ShowRatio = 0;
                adSlot.commonAdSlots.add(slot);
            }
            // The cache is assigned only after every list is filled, so a returned slot is never
            // partially built on this thread.
            expressSlot = adSlot;
        }
        // The same instance is returned on every call, so callers that mutate its lists or fields
        // change what all later callers see.
        return expressSlot;
    }
}
