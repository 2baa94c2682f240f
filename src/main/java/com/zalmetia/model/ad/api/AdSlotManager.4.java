package com.zalmetia.model.ad.api;

import com.zalmetia.model.app.AppManager;

import java.util.ArrayList;

// Builds and caches the express small ad slot configuration, choosing the ad slot set by
// app store and manufacturer.
// Members used here that are declared elsewhere in the class:
//   public boolean isEmpty(AdBiddingSlot slot)
public class AdSlotManager {

    /**
     * Holds the app store and related fields that getExpressSmallSlot reads to pick a branch. It
     * is created once with this manager, so every rebuild reads the same instance.
     */
    private final ConditionalInfo conditionalInfo = new ConditionalInfo();

    /**
     * Cached result of getExpressSmallSlot. It is assigned only after a full build, so when set it
     * always refers to an object whose three lists are filled.
     */
    private AdBiddingSlot expressSmallSlot;


    /**
     * Returns the express small slot configuration, building it on the first call and whenever
     * isEmpty reports the cached value empty. Later calls return the same object, so any change a
     * caller makes to it or its lists shows up for every later caller. The branch is chosen once,
     * so a change to the app store, the shield flag or the manufacturer has no effect until the
     * cache is empty again.
     */
    public AdBiddingSlot getExpressSmallSlot(){
        // The build runs only when isEmpty says so. A non-empty cached value is returned
        // unchanged, even if the inputs below would now pick another branch.
        if(isEmpty(expressSmallSlot)){
            // Built in a local and published at the end, so the field never points at a
            // half-filled object while the lists are still being added to.
            AdBiddingSlot adSlot = new AdBiddingSlot();
            // The slot type comes from the enum constant's name, so renaming ExpressSmall changes
            // this string too.
            adSlot.SlotType = AdSlotType.ExpressSmall.name();
            // All three lists are created before any branch runs. A branch that adds nothing to
            // one of them still leaves an empty list rather than null.
            adSlot.biddingAdSlots = new ArrayList<>();
            adSlot.expectAdSlots = new ArrayList<>();
            adSlot.commonAdSlots = new ArrayList<>();

            // The constant is on the left, so a null appStore gives false here instead of
            // throwing. The match is exact and case-sensitive.
            boolean isHuawei = "HuaWei".equals(conditionalInfo.appStore);
            // Same exact, null-tolerant match as above, for the Honor store.
            boolean isHonor = "Honor".equals(conditionalInfo.appStore);
            // Every app-store branch below also needs this flag. When it is false, the choice
            // falls through to the isHms, manufacturer and default branches, whatever the store
            // is.
            boolean ison = AppManager.getInstance().isAlwayShield();
            // Branch order decides the result. The store-specific sets come first and apply only
            // while the flag is on. isHms is checked next, then the manufacturer, and the final
            // else covers all other cases. Reordering these checks changes which set a device
            // gets.
            if(ison && isHuawei){
                adSlot.Id = "6aa98241-4016-4b7e-8131-111cbd0f7f84";
                adSlot.GmSlotId = "102768223";
                // The header values below are the same in every branch: RequestCount 3,
                // TotalTimeout 10000, and BiddingTimeout and Timeout 2000 each. TotalTimeout is
                // five times the per-request Timeout (10000 / 2000 = 5). Keep the branches in step
                // if one of these changes.
                adSlot.RequestType = 0;
                adSlot.RequestCount = 3;
                adSlot.TotalTimeout = 10000;
                adSlot.BiddingTimeout = 2000;
                adSlot.Timeout = 2000;

                // Entries in biddingAdSlots always have BiddingType 1 and Ecpm 0.0 in every
                // branch. They carry no fixed price here.
                AdSlot slot1 = new AdSlot();
                slot1.Adn = "Hw";
                slot1.SlotId = "z5mdexxyiz";
                // Ecpm is 0.0 for each bidding entry. The positive prices appear only in the
                // expectAdSlots list.
                slot1.Ecpm = 0.0;
                slot1.BiddingType = 1;
                // In this branch the Hw entries set both IsNative and CanInteraction to 1, and the
                // Gdt expect entries set IsNative to 1 with CanInteraction 0. The other branches
                // mostly use 0 for both.
                slot1.IsNative = 1;
                slot1.CanInteraction = 1;
                slot1.ShowRatio = 0.0;
                adSlot.biddingAdSlots.add(slot1);

                AdSlot slot2 = new AdSlot();
                slot2.Adn = "Um";
                slot2.SlotId = "100003625";
                slot2.Ecpm = 0.0;
                slot2.BiddingType = 1;
                slot2.IsNative = 0;
                slot2.CanInteraction = 0;
                slot2.ShowRatio = 0.0;
                adSlot.biddingAdSlots.add(slot2);

                // Entries in expectAdSlots always have BiddingType 2. They are added in descending
                // Ecpm order, two networks per price level: 40, 25, 14, 8, 3, then 0. Keep that
                // order when inserting a new entry at a given price.
                AdSlot slot3 = new AdSlot();
                slot3.Adn = "Gdt";
                slot3.SlotId = "4380954440778788";
                // The Gdt entry comes before the Hw entry at each price level here, so list order
                // breaks ties between equal Ecpm values.
                slot3.Ecpm = 40.0;
                slot3.BiddingType = 2;
                slot3.IsNative = 1;
                slot3.CanInteraction = 0;
                slot3.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot3);

                AdSlot slot4 = new AdSlot();
                slot4.Adn = "Hw";
                slot4.SlotId = "y25dny25pi";
                slot4.Ecpm = 40.0;
                slot4.BiddingType = 2;
                slot4.IsNative = 1;
                slot4.CanInteraction = 1;
                slot4.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot4);

                AdSlot slot5 = new AdSlot();
                slot5.Adn = "Gdt";
                slot5.SlotId = "3320156480885270";
                slot5.Ecpm = 25.0;
                slot5.BiddingType = 2;
                slot5.IsNative = 1;
                slot5.CanInteraction = 0;
                slot5.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot5);

                AdSlot slot6 = new AdSlot();
                slot6.Adn = "Hw";
                slot6.SlotId = "w2tmzps721";
                slot6.Ecpm = 25.0;
                slot6.BiddingType = 2;
                slot6.IsNative = 1;
                slot6.CanInteraction = 1;
                slot6.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot6);

                AdSlot slot7 = new AdSlot();
                slot7.Adn = "Gdt";
                slot7.SlotId = "5330859400488646";
                slot7.Ecpm = 14.0;
                slot7.BiddingType = 2;
                slot7.IsNative = 1;
                slot7.CanInteraction = 0;
                slot7.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot7);

                AdSlot slot8 = new AdSlot();
                slot8.Adn = "Hw";
                slot8.SlotId = "k4m9g92qwu";
                slot8.Ecpm = 14.0;
                slot8.BiddingType = 2;
                slot8.IsNative = 1;
                slot8.CanInteraction = 1;
                slot8.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot8);

                AdSlot slot9 = new AdSlot();
                slot9.Adn = "Gdt";
                slot9.SlotId = "8370156450899873";
                slot9.Ecpm = 8.0;
                slot9.BiddingType = 2;
                slot9.IsNative = 1;
                slot9.CanInteraction = 0;
                slot9.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot9);

                AdSlot slot10 = new AdSlot();
                slot10.Adn = "Hw";
                slot10.SlotId = "k03n04143u";
                slot10.Ecpm = 8.0;
                slot10.BiddingType = 2;
                slot10.IsNative = 1;
                slot10.CanInteraction = 1;
                slot10.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot10);

                AdSlot slot11 = new AdSlot();
                slot11.Adn = "Gdt";
                slot11.SlotId = "3340356451308234";
                slot11.Ecpm = 3.0;
                slot11.BiddingType = 2;
                slot11.IsNative = 1;
                slot11.CanInteraction = 0;
                slot11.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot11);

                AdSlot slot12 = new AdSlot();
                slot12.Adn = "Hw";
                slot12.SlotId = "g17ibka7ia";
                slot12.Ecpm = 3.0;
                slot12.BiddingType = 2;
                slot12.IsNative = 1;
                slot12.CanInteraction = 1;
                slot12.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot12);

                // This expect entry has Ecpm 0.0 and no Hw partner at the same level, so the
                // expect list here ends with 13 entries after the two bidding ones.
                AdSlot slot13 = new AdSlot();
                slot13.Adn = "Gdt";
                slot13.SlotId = "4222597258545536";
                slot13.Ecpm = 0.0;
                slot13.BiddingType = 2;
                slot13.IsNative = 1;
                slot13.CanInteraction = 0;
                slot13.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot13);

                // Entries in commonAdSlots always have BiddingType 0 and Ecpm 0.0 in every branch.
                // They come after the bidding and expect lists.
                AdSlot slot14 = new AdSlot();
                slot14.Adn = "Gdt";
                slot14.SlotId = "3292993268057352";
                slot14.Ecpm = 0.0;
                slot14.BiddingType = 0;
                slot14.IsNative = 1;
                slot14.CanInteraction = 0;
                slot14.ShowRatio = 0.0;
                adSlot.commonAdSlots.add(slot14);

                AdSlot slot15 = new AdSlot();
                slot15.Adn = "Hw";
                slot15.SlotId = "f5ox5cydug";
                slot15.Ecpm = 0.0;
                slot15.BiddingType = 0;
                slot15.IsNative = 1;
                slot15.CanInteraction = 1;
                slot15.ShowRatio = 0.0;
                adSlot.commonAdSlots.add(slot15);
            }
            else if(ison && isHonor){
                adSlot.Id = "4e935717-8816-4d48-8ec5-b6670ed721db";
                adSlot.RequestType = 0;
                adSlot.RequestCount = 3;
                adSlot.TotalTimeout = 10000;
                adSlot.BiddingTimeout = 2000;
                adSlot.Timeout = 2000;

                // The Honor branch has four bidding entries: Honor, Gdt, Sigmob and Um. All of
                // them have IsNative and CanInteraction set to 0.
                AdSlot slot1 = new AdSlot();
                slot1.Adn = "Honor";
                slot1.SlotId = "2112451344244015104";
                slot1.Ecpm = 0.0;
                slot1.BiddingType = 1;
                slot1.IsNative = 0;
                slot1.CanInteraction = 0;
                slot1.ShowRatio = 0.0;
                adSlot.biddingAdSlots.add(slot1);

                // The same Gdt slot id also appears as a bidding entry in the Oppo/XiaoMi/TengXun
                // branch. Changing it in one place does not change the other.
                AdSlot slot2 = new AdSlot();
                slot2.Adn = "Gdt";
                slot2.SlotId = "5193786961495649";
                slot2.Ecpm = 0.0;
                slot2.BiddingType = 1;
                slot2.IsNative = 0;
                slot2.CanInteraction = 0;
                slot2.ShowRatio = 0.0;
                adSlot.biddingAdSlots.add(slot2);

                AdSlot slot3 = new AdSlot();
                slot3.Adn = "Sigmob";
                slot3.SlotId = "sp104d7335308a";
                slot3.Ecpm = 0.0;
                slot3.BiddingType = 1;
                slot3.IsNative = 0;
                slot3.CanInteraction = 0;
                slot3.ShowRatio = 0.0;
                adSlot.biddingAdSlots.add(slot3);

                AdSlot slot4 = new AdSlot();
                slot4.Adn = "Um";
                slot4.SlotId = "100014686";
                slot4.Ecpm = 0.0;
                slot4.BiddingType = 1;
                slot4.IsNative = 0;
                slot4.CanInteraction = 0;
                slot4.ShowRatio = 0.0;
                adSlot.biddingAdSlots.add(slot4);

                // Expect prices here run 25, 14, 8, 3. The 8 and 3 levels hold three entries each,
                // because Gdt joins Honor and Csj at those levels.
                AdSlot slot5 = new AdSlot();
                slot5.Adn = "Honor";
                slot5.SlotId = "2112451621929877504";
                slot5.Ecpm = 25.0;
                slot5.BiddingType = 2;
                slot5.IsNative = 0;
                slot5.CanInteraction = 0;
                slot5.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot5);

                AdSlot slot6 = new AdSlot();
                slot6.Adn = "Csj";
                slot6.SlotId = "991728089";
                slot6.Ecpm = 25.0;
                slot6.BiddingType = 2;
                slot6.IsNative = 0;
                slot6.CanInteraction = 0;
                slot6.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot6);

                AdSlot slot7 = new AdSlot();
                slot7.Adn = "Honor";
                slot7.SlotId = "2112451848503296000";
                slot7.Ecpm = 14.0;
                slot7.BiddingType = 2;
                slot7.IsNative = 0;
                slot7.CanInteraction = 0;
                slot7.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot7);

                AdSlot slot8 = new AdSlot();
                slot8.Adn = "Csj";
                slot8.SlotId = "991728091";
                slot8.Ecpm = 14.0;
                slot8.BiddingType = 2;
                slot8.IsNative = 0;
                slot8.CanInteraction = 0;
                slot8.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot8);

                AdSlot slot9 = new AdSlot();
                slot9.Adn = "Honor";
                slot9.SlotId = "2112452024115527680";
                slot9.Ecpm = 8.0;
                slot9.BiddingType = 2;
                slot9.IsNative = 0;
                slot9.CanInteraction = 0;
                slot9.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot9);

                AdSlot slot10 = new AdSlot();
                slot10.Adn = "Csj";
                slot10.SlotId = "991728090";
                slot10.Ecpm = 8.0;
                slot10.BiddingType = 2;
                slot10.IsNative = 0;
                slot10.CanInteraction = 0;
                slot10.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot10);

                // This is a third entry at Ecpm 8.0. It sits after the Honor and Csj entries at
                // that level, so list order puts it last of the three.
                AdSlot slot11 = new AdSlot();
                slot11.Adn = "Gdt";
                slot11.SlotId = "3339344705650174";
                slot11.Ecpm = 8.0;
                slot11.BiddingType = 2;
                slot11.IsNative = 0;
                slot11.CanInteraction = 0;
                slot11.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot11);

                AdSlot slot12 = new AdSlot();
                slot12.Adn = "Honor";
                slot12.SlotId = "2112452153995427840";
                slot12.Ecpm = 3.0;
                slot12.BiddingType = 2;
                slot12.IsNative = 0;
                slot12.CanInteraction = 0;
                slot12.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot12);

                AdSlot slot13 = new AdSlot();
                slot13.Adn = "Csj";
                slot13.SlotId = "991728088";
                slot13.Ecpm = 3.0;
                slot13.BiddingType = 2;
                slot13.IsNative = 0;
                slot13.CanInteraction = 0;
                slot13.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot13);

                AdSlot slot14 = new AdSlot();
                slot14.Adn = "Gdt";
                slot14.SlotId = "7369841705054106";
                slot14.Ecpm = 3.0;
                slot14.BiddingType = 2;
                slot14.IsNative = 0;
                slot14.CanInteraction = 0;
                slot14.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot14);

                // The common list here has four entries, one per network, in the order Honor, Csj,
                // Gdt, Sigmob.
                AdSlot slot15 = new AdSlot();
                slot15.Adn = "Honor";
                slot15.SlotId = "2112452280112644096";
                slot15.Ecpm = 0.0;
                slot15.BiddingType = 0;
                slot15.IsNative = 0;
                slot15.CanInteraction = 0;
                slot15.ShowRatio = 0.0;
                adSlot.commonAdSlots.add(slot15);

                AdSlot slot16 = new AdSlot();
                slot16.Adn = "Csj";
                slot16.SlotId = "991728087";
                slot16.Ecpm = 0.0;
                slot16.BiddingType = 0;
                slot16.IsNative = 0;
                slot16.CanInteraction = 0;
                slot16.ShowRatio = 0.0;
                adSlot.commonAdSlots.add(slot16);

                // This Gdt common id is the same one used in the Oppo/XiaoMi/TengXun common list.
                AdSlot slot17 = new AdSlot();
                slot17.Adn = "Gdt";
                slot17.SlotId = "6103883955292798";
                slot17.Ecpm = 0.0;
                slot17.BiddingType = 0;
                slot17.IsNative = 0;
                slot17.CanInteraction = 0;
                slot17.ShowRatio = 0.0;
                adSlot.commonAdSlots.add(slot17);

                AdSlot slot18 = new AdSlot();
                slot18.Adn = "Sigmob";
                slot18.SlotId = "sp104d7338a34f";
                slot18.Ecpm = 0.0;
                slot18.BiddingType = 0;
                slot18.IsNative = 0;
                slot18.CanInteraction = 0;
                slot18.ShowRatio = 0.0;
                adSlot.commonAdSlots.add(slot18);
            }
            else if(ison && (conditionalInfo.appStore.equals("Oppo")
                    || conditionalInfo.appStore.equals("XiaoMi") || conditionalInfo.appStore.equals("TengXun"))){

                // All three stores named in this condition share this one configuration.
                adSlot.Id = "6c60bfe4-e73d-43ff-b300-0ef3ea4737c2";
                adSlot.GmSlotId = "103338526";
                adSlot.RequestType = 0;
                adSlot.RequestCount = 3;
                adSlot.TotalTimeout = 10000;
                adSlot.BiddingTimeout = 2000;
                adSlot.Timeout = 2000;

                // Here the bidding list has two entries, Gdt and Um. The Um id is the same as in
                // the HuaWei store branch.
                AdSlot slot1 = new AdSlot();
                slot1.Adn = "Gdt";
                slot1.SlotId = "5193786961495649";
                slot1.Ecpm = 0.0;
                slot1.BiddingType = 1;
                slot1.IsNative = 0;
                slot1.CanInteraction = 0;
                slot1.ShowRatio = 0.0;
                adSlot.biddingAdSlots.add(slot1);

                AdSlot slot2 = new AdSlot();
                slot2.Adn = "Um";
                slot2.SlotId = "100003625";
                slot2.Ecpm = 0.0;
                slot2.BiddingType = 1;
                slot2.IsNative = 0;
                slot2.CanInteraction = 0;
                slot2.ShowRatio = 0.0;
                adSlot.biddingAdSlots.add(slot2);

                // Expect prices here run 40, 25, 15, 8, 3 in Gdt/Csj pairs. This is the only
                // branch that uses 15 rather than 14 or 17.
                AdSlot slot3 = new AdSlot();
                slot3.Adn = "Gdt";
                slot3.SlotId = "4347241479944684";
                slot3.Ecpm = 40.0;
                slot3.BiddingType = 2;
                slot3.IsNative = 0;
                slot3.CanInteraction = 0;
                slot3.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot3);

                AdSlot slot4 = new AdSlot();
                slot4.Adn = "Csj";
                slot4.SlotId = "966201471";
                slot4.Ecpm = 40.0;
                slot4.BiddingType = 2;
                slot4.IsNative = 0;
                slot4.CanInteraction = 0;
                slot4.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot4);

                AdSlot slot5 = new AdSlot();
                slot5.Adn = "Gdt";
                slot5.SlotId = "1397748469231838";
                slot5.Ecpm = 25.0;
                slot5.BiddingType = 2;
                slot5.IsNative = 0;
                slot5.CanInteraction = 0;
                slot5.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot5);

                AdSlot slot6 = new AdSlot();
                slot6.Adn = "Csj";
                slot6.SlotId = "966201470";
                slot6.Ecpm = 25.0;
                slot6.BiddingType = 2;
                slot6.IsNative = 0;
                slot6.CanInteraction = 0;
                slot6.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot6);

                AdSlot slot7 = new AdSlot();
                slot7.Adn = "Gdt";
                slot7.SlotId = "1397740429113629";
                slot7.Ecpm = 15.0;
                slot7.BiddingType = 2;
                slot7.IsNative = 0;
                slot7.CanInteraction = 0;
                slot7.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot7);

                AdSlot slot8 = new AdSlot();
                slot8.Adn = "Csj";
                slot8.SlotId = "966201467";
                slot8.Ecpm = 15.0;
                slot8.BiddingType = 2;
                slot8.IsNative = 0;
                slot8.CanInteraction = 0;
                slot8.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot8);

                AdSlot slot9 = new AdSlot();
                slot9.Adn = "Gdt";
                slot9.SlotId = "1367144449709221";
                slot9.Ecpm = 8.0;
                slot9.BiddingType = 2;
                slot9.IsNative = 0;
                slot9.CanInteraction = 0;
                slot9.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot9);

                AdSlot slot10 = new AdSlot();
                slot10.Adn = "Csj";
                slot10.SlotId = "968701741";
                slot10.Ecpm = 8.0;
                slot10.BiddingType = 2;
                slot10.IsNative = 0;
                slot10.CanInteraction = 0;
                slot10.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot10);

                AdSlot slot11 = new AdSlot();
                slot11.Adn = "Gdt";
                slot11.SlotId = "7116055211689974";
                slot11.Ecpm = 3.0;
                slot11.BiddingType = 2;
                slot11.IsNative = 0;
                slot11.CanInteraction = 0;
                slot11.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot11);

                AdSlot slot12 = new AdSlot();
                slot12.Adn = "Csj";
                slot12.SlotId = "966201469";
                slot12.Ecpm = 3.0;
                slot12.BiddingType = 2;
                slot12.IsNative = 0;
                slot12.CanInteraction = 0;
                slot12.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot12);

                // The common list here has only two entries, Gdt and Csj, with no Sigmob fallback.
                AdSlot slot13 = new AdSlot();
                slot13.Adn = "Gdt";
                slot13.SlotId = "6103883955292798";
                slot13.Ecpm = 0.0;
                slot13.BiddingType = 0;
                slot13.IsNative = 0;
                slot13.CanInteraction = 0;
                slot13.ShowRatio = 0.0;
                adSlot.commonAdSlots.add(slot13);

                AdSlot slot14 = new AdSlot();
                slot14.Adn = "Csj";
                slot14.SlotId = "963358520";
                slot14.Ecpm = 0.0;
                slot14.BiddingType = 0;
                slot14.IsNative = 0;
                slot14.CanInteraction = 0;
                slot14.ShowRatio = 0.0;
                adSlot.commonAdSlots.add(slot14);
            }
            else if(conditionalInfo.isHms){
                adSlot.Id = "574b64ec-62f8-439f-acd3-b21f4ffd7d5d";
                // This GmSlotId value is shared with the Honor-manufacturer branch and the default
                // branch. The HuaWei and Oppo/XiaoMi/TengXun branches use their own values.
                adSlot.GmSlotId = "102282280";
                adSlot.RequestType = 0;
                adSlot.RequestCount = 3;
                adSlot.TotalTimeout = 10000;
                adSlot.BiddingTimeout = 2000;
                adSlot.Timeout = 2000;

                // This Gdt bidding id is reused in the Honor-manufacturer and default branches.
                AdSlot slot1 = new AdSlot();
                slot1.Adn = "Gdt";
                slot1.SlotId = "6168214869625633";
                slot1.Ecpm = 0.0;
                slot1.BiddingType = 1;
                slot1.IsNative = 0;
                slot1.CanInteraction = 0;
                slot1.ShowRatio = 0.0;
                adSlot.biddingAdSlots.add(slot1);

                AdSlot slot2 = new AdSlot();
                slot2.Adn = "Hw";
                slot2.SlotId = "v9n0jpqj4c";
                slot2.Ecpm = 0.0;
                slot2.BiddingType = 1;
                slot2.IsNative = 0;
                slot2.CanInteraction = 0;
                slot2.ShowRatio = 0.0;
                adSlot.biddingAdSlots.add(slot2);

                AdSlot slot3 = new AdSlot();
                slot3.Adn = "Sigmob";
                slot3.SlotId = "sp104c7e023f59";
                slot3.Ecpm = 0.0;
                slot3.BiddingType = 1;
                slot3.IsNative = 0;
                slot3.CanInteraction = 0;
                slot3.ShowRatio = 0.0;
                adSlot.biddingAdSlots.add(slot3);

                AdSlot slot4 = new AdSlot();
                slot4.Adn = "Um";
                slot4.SlotId = "100014561";
                slot4.Ecpm = 0.0;
                slot4.BiddingType = 1;
                slot4.IsNative = 0;
                slot4.CanInteraction = 0;
                slot4.ShowRatio = 0.0;
                adSlot.biddingAdSlots.add(slot4);

                // Expect prices here run 33, 17, 8, 3. Csj and Hw appear at every level, and Gdt
                // is added as a third entry at 8 and 3.
                AdSlot slot5 = new AdSlot();
                slot5.Adn = "Csj";
                slot5.SlotId = "991398492";
                slot5.Ecpm = 33.0;
                slot5.BiddingType = 2;
                slot5.IsNative = 0;
                slot5.CanInteraction = 0;
                slot5.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot5);

                AdSlot slot6 = new AdSlot();
                slot6.Adn = "Hw";
                slot6.SlotId = "u166ol48u2";
                slot6.Ecpm = 33.0;
                slot6.BiddingType = 2;
                slot6.IsNative = 0;
                slot6.CanInteraction = 0;
                slot6.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot6);

                AdSlot slot7 = new AdSlot();
                slot7.Adn = "Csj";
                slot7.SlotId = "991398494";
                slot7.Ecpm = 17.0;
                slot7.BiddingType = 2;
                slot7.IsNative = 0;
                slot7.CanInteraction = 0;
                slot7.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot7);

                AdSlot slot8 = new AdSlot();
                slot8.Adn = "Hw";
                slot8.SlotId = "t0076l3331";
                slot8.Ecpm = 17.0;
                slot8.BiddingType = 2;
                slot8.IsNative = 0;
                slot8.CanInteraction = 0;
                slot8.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot8);

                AdSlot slot9 = new AdSlot();
                slot9.Adn = "Csj";
                slot9.SlotId = "991398491";
                slot9.Ecpm = 8.0;
                slot9.BiddingType = 2;
                slot9.IsNative = 0;
                slot9.CanInteraction = 0;
                slot9.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot9);

                AdSlot slot10 = new AdSlot();
                slot10.Adn = "Hw";
                slot10.SlotId = "s8o7d1mp8u";
                slot10.Ecpm = 8.0;
                slot10.BiddingType = 2;
                slot10.IsNative = 0;
                slot10.CanInteraction = 0;
                slot10.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot10);

                AdSlot slot11 = new AdSlot();
                slot11.Adn = "Gdt";
                slot11.SlotId = "3329265925949480";
                slot11.Ecpm = 8.0;
                slot11.BiddingType = 2;
                slot11.IsNative = 0;
                slot11.CanInteraction = 0;
                slot11.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot11);

                AdSlot slot12 = new AdSlot();
                slot12.Adn = "Csj";
                slot12.SlotId = "991398493";
                slot12.Ecpm = 3.0;
                slot12.BiddingType = 2;
                slot12.IsNative = 0;
                slot12.CanInteraction = 0;
                slot12.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot12);

                AdSlot slot13 = new AdSlot();
                slot13.Adn = "Hw";
                slot13.SlotId = "q9c2bh1ajh";
                slot13.Ecpm = 3.0;
                slot13.BiddingType = 2;
                slot13.IsNative = 0;
                slot13.CanInteraction = 0;
                slot13.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot13);

                AdSlot slot14 = new AdSlot();
                slot14.Adn = "Gdt";
                slot14.SlotId = "3399768985752086";
                slot14.Ecpm = 3.0;
                slot14.BiddingType = 2;
                slot14.IsNative = 0;
                slot14.CanInteraction = 0;
                slot14.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot14);

                // The common list has four entries, in the order Csj, Gdt, Hw, Sigmob. The Gdt id
                // is shared with the Honor-manufacturer and default common lists.
                AdSlot slot15 = new AdSlot();
                slot15.Adn = "Csj";
                slot15.SlotId = "991398495";
                slot15.Ecpm = 0.0;
                slot15.BiddingType = 0;
                slot15.IsNative = 0;
                slot15.CanInteraction = 0;
                slot15.ShowRatio = 0.0;
                adSlot.commonAdSlots.add(slot15);

                AdSlot slot16 = new AdSlot();
                slot16.Adn = "Gdt";
                slot16.SlotId = "2017997860544506";
                slot16.Ecpm = 0.0;
                slot16.BiddingType = 0;
                slot16.IsNative = 0;
                slot16.CanInteraction = 0;
                slot16.ShowRatio = 0.0;
                adSlot.commonAdSlots.add(slot16);

                AdSlot slot17 = new AdSlot();
                slot17.Adn = "Hw";
                slot17.SlotId = "d5pom65gm7";
                slot17.Ecpm = 0.0;
                slot17.BiddingType = 0;
                slot17.IsNative = 0;
                slot17.CanInteraction = 0;
                slot17.ShowRatio = 0.0;
                adSlot.commonAdSlots.add(slot17);

                AdSlot slot18 = new AdSlot();
                slot18.Adn = "Sigmob";
                slot18.SlotId = "sp104c7e064a08";
                slot18.Ecpm = 0.0;
                slot18.BiddingType = 0;
                slot18.IsNative = 0;
                slot18.CanInteraction = 0;
                slot18.ShowRatio = 0.0;
                adSlot.commonAdSlots.add(slot18);
            }
            else if("Honor".equals(conditionalInfo.manufacturer)){
                adSlot.Id = "e442e8fc-2060-49e0-bddc-dc58a83c3e04";
                adSlot.GmSlotId = "102282280";
                adSlot.RequestType = 0;
                adSlot.RequestCount = 3;
                adSlot.TotalTimeout = 10000;
                adSlot.BiddingTimeout = 2000;
                adSlot.Timeout = 2000;

                // The layout mirrors the Honor app-store branch, but with different Honor, Sigmob
                // and Um ids. It uses the Gdt bidding id shared with the isHms and default
                // branches.
                AdSlot slot1 = new AdSlot();
                slot1.Adn = "Honor";
                slot1.SlotId = "2112475220671594496";
                slot1.Ecpm = 0.0;
                slot1.BiddingType = 1;
                slot1.IsNative = 0;
                slot1.CanInteraction = 0;
                slot1.ShowRatio = 0.0;
                adSlot.biddingAdSlots.add(slot1);

                AdSlot slot2 = new AdSlot();
                slot2.Adn = "Gdt";
                slot2.SlotId = "6168214869625633";
                slot2.Ecpm = 0.0;
                slot2.BiddingType = 1;
                slot2.IsNative = 0;
                slot2.CanInteraction = 0;
                slot2.ShowRatio = 0.0;
                adSlot.biddingAdSlots.add(slot2);

                AdSlot slot3 = new AdSlot();
                slot3.Adn = "Sigmob";
                slot3.SlotId = "sp104d4c8c4498";
                slot3.Ecpm = 0.0;
                slot3.BiddingType = 1;
                slot3.IsNative = 0;
                slot3.CanInteraction = 0;
                slot3.ShowRatio = 0.0;
                adSlot.biddingAdSlots.add(slot3);

                AdSlot slot4 = new AdSlot();
                slot4.Adn = "Um";
                slot4.SlotId = "100014652";
                slot4.Ecpm = 0.0;
                slot4.BiddingType = 1;
                slot4.IsNative = 0;
                slot4.CanInteraction = 0;
                slot4.ShowRatio = 0.0;
                adSlot.biddingAdSlots.add(slot4);

                // Expect prices here run 33, 17, 8, 3 with Honor and Csj at each level. Gdt is a
                // third entry at 8 and 3, matching the isHms price ladder.
                AdSlot slot5 = new AdSlot();
                slot5.Adn = "Honor";
                slot5.SlotId = "2112180106650976256";
                slot5.Ecpm = 33.0;
                slot5.BiddingType = 2;
                slot5.IsNative = 0;
                slot5.CanInteraction = 0;
                slot5.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot5);

                AdSlot slot6 = new AdSlot();
                slot6.Adn = "Csj";
                slot6.SlotId = "991682595";
                slot6.Ecpm = 33.0;
                slot6.BiddingType = 2;
                slot6.IsNative = 0;
                slot6.CanInteraction = 0;
                slot6.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot6);

                AdSlot slot7 = new AdSlot();
                slot7.Adn = "Honor";
                slot7.SlotId = "2112180256015646720";
                slot7.Ecpm = 17.0;
                slot7.BiddingType = 2;
                slot7.IsNative = 0;
                slot7.CanInteraction = 0;
                slot7.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot7);

                AdSlot slot8 = new AdSlot();
                slot8.Adn = "Csj";
                slot8.SlotId = "991682596";
                slot8.Ecpm = 17.0;
                slot8.BiddingType = 2;
                slot8.IsNative = 0;
                slot8.CanInteraction = 0;
                slot8.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot8);

                AdSlot slot9 = new AdSlot();
                slot9.Adn = "Honor";
                slot9.SlotId = "2112180402106138624";
                slot9.Ecpm = 8.0;
                slot9.BiddingType = 2;
                slot9.IsNative = 0;
                slot9.CanInteraction = 0;
                slot9.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot9);

                AdSlot slot10 = new AdSlot();
                slot10.Adn = "Csj";
                slot10.SlotId = "991682593";
                slot10.Ecpm = 8.0;
                slot10.BiddingType = 2;
                slot10.IsNative = 0;
                slot10.CanInteraction = 0;
                slot10.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot10);

                AdSlot slot11 = new AdSlot();
                slot11.Adn = "Gdt";
                slot11.SlotId = "7440001788787759";
                slot11.Ecpm = 8.0;
                slot11.BiddingType = 2;
                slot11.IsNative = 0;
                slot11.CanInteraction = 0;
                slot11.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot11);

                AdSlot slot12 = new AdSlot();
                slot12.Adn = "Honor";
                slot12.SlotId = "2112180552604319744";
                slot12.Ecpm = 3.0;
                slot12.BiddingType = 2;
                slot12.IsNative = 0;
                slot12.CanInteraction = 0;
                slot12.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot12);

                AdSlot slot13 = new AdSlot();
                slot13.Adn = "Csj";
                slot13.SlotId = "991682597";
                slot13.Ecpm = 3.0;
                slot13.BiddingType = 2;
                slot13.IsNative = 0;
                slot13.CanInteraction = 0;
                slot13.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot13);

                AdSlot slot14 = new AdSlot();
                slot14.Adn = "Gdt";
                slot14.SlotId = "2450200768293094";
                slot14.Ecpm = 3.0;
                slot14.BiddingType = 2;
                slot14.IsNative = 0;
                slot14.CanInteraction = 0;
                slot14.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot14);

                // Common order is Honor, Csj, Gdt, Sigmob. Gdt reuses the common id from the isHms
                // and default branches.
                AdSlot slot15 = new AdSlot();
                slot15.Adn = "Honor";
                slot15.SlotId = "2112088527712288768";
                slot15.Ecpm = 0.0;
                slot15.BiddingType = 0;
                slot15.IsNative = 0;
                slot15.CanInteraction = 0;
                slot15.ShowRatio = 0.0;
                adSlot.commonAdSlots.add(slot15);

                AdSlot slot16 = new AdSlot();
                slot16.Adn = "Csj";
                slot16.SlotId = "991682594";
                slot16.Ecpm = 0.0;
                slot16.BiddingType = 0;
                slot16.IsNative = 0;
                slot16.CanInteraction = 0;
                slot16.ShowRatio = 0.0;
                adSlot.commonAdSlots.add(slot16);

                AdSlot slot17 = new AdSlot();
                slot17.Adn = "Gdt";
                slot17.SlotId = "2017997860544506";
                slot17.Ecpm = 0.0;
                slot17.BiddingType = 0;
                slot17.IsNative = 0;
                slot17.CanInteraction = 0;
                slot17.ShowRatio = 0.0;
                adSlot.commonAdSlots.add(slot17);

                AdSlot slot18 = new AdSlot();
                slot18.Adn = "Sigmob";
                slot18.SlotId = "sp104d4c8fc12a";
                slot18.Ecpm = 0.0;
                slot18.BiddingType = 0;
                slot18.IsNative = 0;
                slot18.CanInteraction = 0;
                slot18.ShowRatio = 0.0;
                adSlot.commonAdSlots.add(slot18);
            }
            else {
                adSlot.Id = "88bb62e0-4f16-4ca5-8da1-4746d756f83f";
                adSlot.GmSlotId = "102282280";
                adSlot.RequestType = 0;
                adSlot.RequestCount = 3;
                adSlot.TotalTimeout = 10000;
                adSlot.BiddingTimeout = 2000;
                adSlot.Timeout = 2000;

                // The default has three bidding entries: Gdt, Sigmob and Um. Sigmob is the only
                // one marked IsNative 1.
                AdSlot slot1 = new AdSlot();
                slot1.Adn = "Gdt";
                slot1.SlotId = "6168214869625633";
                slot1.Ecpm = 0.0;
                slot1.BiddingType = 1;
                slot1.IsNative = 0;
                slot1.CanInteraction = 0;
                slot1.ShowRatio = 0.0;
                adSlot.biddingAdSlots.add(slot1);

                AdSlot slot2 = new AdSlot();
                slot2.Adn = "Sigmob";
                slot2.SlotId = "sp104d4dfbf14c";
                slot2.Ecpm = 0.0;
                slot2.BiddingType = 1;
                slot2.IsNative = 1;
                slot2.CanInteraction = 0;
                slot2.ShowRatio = 0.0;
                adSlot.biddingAdSlots.add(slot2);

                AdSlot slot3 = new AdSlot();
                slot3.Adn = "Um";
                slot3.SlotId = "100003624";
                slot3.Ecpm = 0.0;
                slot3.BiddingType = 1;
                slot3.IsNative = 0;
                slot3.CanInteraction = 0;
                slot3.ShowRatio = 0.0;
                adSlot.biddingAdSlots.add(slot3);

                // The default has the highest top price of any branch, Ecpm 60.0. Below it come
                // 33, 17, 8 and 3, always as a Gdt entry followed by a Csj entry.
                AdSlot slot4 = new AdSlot();
                slot4.Adn = "Gdt";
                slot4.SlotId = "7347779533233997";
                slot4.Ecpm = 60.0;
                slot4.BiddingType = 2;
                slot4.IsNative = 0;
                slot4.CanInteraction = 0;
                slot4.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot4);

                AdSlot slot5 = new AdSlot();
                slot5.Adn = "Csj";
                slot5.SlotId = "974329164";
                slot5.Ecpm = 60.0;
                slot5.BiddingType = 2;
                slot5.IsNative = 0;
                slot5.CanInteraction = 0;
                slot5.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot5);

                AdSlot slot6 = new AdSlot();
                slot6.Adn = "Gdt";
                slot6.SlotId = "8387876523643328";
                slot6.Ecpm = 33.0;
                slot6.BiddingType = 2;
                slot6.IsNative = 0;
                slot6.CanInteraction = 0;
                slot6.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot6);

                AdSlot slot7 = new AdSlot();
                slot7.Adn = "Csj";
                slot7.SlotId = "974329167";
                slot7.Ecpm = 33.0;
                slot7.BiddingType = 2;
                slot7.IsNative = 0;
                slot7.CanInteraction = 0;
                slot7.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot7);

                AdSlot slot8 = new AdSlot();
                slot8.Adn = "Gdt";
                slot8.SlotId = "2327873593353090";
                slot8.Ecpm = 17.0;
                slot8.BiddingType = 2;
                slot8.IsNative = 0;
                slot8.CanInteraction = 0;
                slot8.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot8);

                AdSlot slot9 = new AdSlot();
                slot9.Adn = "Csj";
                slot9.SlotId = "974329162";
                slot9.Ecpm = 17.0;
                slot9.BiddingType = 2;
                slot9.IsNative = 0;
                slot9.CanInteraction = 0;
                slot9.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot9);

                AdSlot slot10 = new AdSlot();
                slot10.Adn = "Gdt";
                slot10.SlotId = "1357778573757470";
                slot10.Ecpm = 8.0;
                slot10.BiddingType = 2;
                slot10.IsNative = 0;
                slot10.CanInteraction = 0;
                slot10.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot10);

                AdSlot slot11 = new AdSlot();
                slot11.Adn = "Csj";
                slot11.SlotId = "974329165";
                slot11.Ecpm = 8.0;
                slot11.BiddingType = 2;
                slot11.IsNative = 0;
                slot11.CanInteraction = 0;
                slot11.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot11);

                AdSlot slot12 = new AdSlot();
                slot12.Adn = "Gdt";
                slot12.SlotId = "2294682580262874";
                slot12.Ecpm = 3.0;
                slot12.BiddingType = 2;
                slot12.IsNative = 0;
                slot12.CanInteraction = 0;
                slot12.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot12);

                AdSlot slot13 = new AdSlot();
                slot13.Adn = "Csj";
                slot13.SlotId = "974329168";
                slot13.Ecpm = 3.0;
                slot13.BiddingType = 2;
                slot13.IsNative = 0;
                slot13.CanInteraction = 0;
                slot13.ShowRatio = 0.0;
                adSlot.expectAdSlots.add(slot13);

                // The common list has three entries. Sigmob is last and again marked IsNative 1,
                // matching its bidding entry above.
                AdSlot slot14 = new AdSlot();
                slot14.Adn = "Gdt";
                slot14.SlotId = "2017997860544506";
                slot14.Ecpm = 0.0;
                slot14.BiddingType = 0;
                slot14.IsNative = 0;
                slot14.CanInteraction = 0;
                slot14.ShowRatio = 0.0;
                adSlot.commonAdSlots.add(slot14);

                AdSlot slot15 = new AdSlot();
                slot15.Adn = "Csj";
                slot15.SlotId = "962447139";
                slot15.Ecpm = 0.0;
                slot15.BiddingType = 0;
                slot15.IsNative = 0;
                slot15.CanInteraction = 0;
                slot15.ShowRatio = 0.0;
                adSlot.commonAdSlots.add(slot15);

                AdSlot slot16 = new AdSlot();
                slot16.Adn = "Sigmob";
                slot16.SlotId = "sp104d4e03f0f7";
                slot16.Ecpm = 0.0;
                slot16.BiddingType = 0;
                slot16.IsNative = 1;
                slot16.CanInteraction = 0;
                slot16.ShowRatio = 0.0;
                adSlot.commonAdSlots.add(slot16);
            }
            // The new object is published only after the chosen branch has filled every list.
            // Until then, callers keep seeing the earlier value of the field.
            expressSmallSlot = adSlot;
        }
        // Returns the cached object itself rather than a copy.
        return expressSmallSlot;
    }

}
