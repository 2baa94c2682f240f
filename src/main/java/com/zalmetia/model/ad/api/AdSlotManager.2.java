package com.zalmetia.model.ad.api;

import com.zalmetia.model.app.AppManager;

import java.util.ArrayList;

/**
 * Provides the ad bidding slot configurations, chosen by app store, manufacturer
 * and shield settings.
 */
public class AdSlotManager {
    /**
     * Cached after the first complete build; getBannerSlot builds it again only while isEmpty
     * reports it empty.
     */
    private AdBiddingSlot bannerSlot;
    private final ConditionalInfo conditionalInfo = new ConditionalInfo();



    /**
     * 获取广告位信息
     */
    public AdBiddingSlot getBannerSlot()
    {
        // Whichever branch runs first fixes the slot for the life of this instance. Changes to
        // shield or conditionalInfo after that have no effect until bannerSlot becomes empty
        // again.
        if (isEmpty(bannerSlot))
        {
            // Built locally and stored in the field only once complete
            AdBiddingSlot bannerSlot = new AdBiddingSlot();

            // Every branch below leaves SlotType as the Banner enum name.
            bannerSlot.SlotType = AdSlotType.Banner.name();

            // All three lists are created before branching, so each branch only adds entries. In
            // every branch, entries with BiddingType 1 go to biddingAdSlots, 2 to expectAdSlots
            // and 0 to commonAdSlots.
            bannerSlot.biddingAdSlots = new ArrayList<AdSlot>();
            bannerSlot.expectAdSlots = new ArrayList<AdSlot>();
            bannerSlot.commonAdSlots = new ArrayList<AdSlot>();
            // The shield flag is read once per build. The first three branches need it together
            // with a matching appStore, so with shield off the choice falls through to the isHms
            // and manufacturer checks.
            boolean isAlwayShield = AppManager.getInstance().isAlwayShield();
            // The constant is the receiver of equals, so a null appStore simply fails this test.
            if(isAlwayShield   && "HuaWei".equals(conditionalInfo.appStore)){
                // HuaWei app store, shield on
                bannerSlot.Id = "40de87ba-d594-41bb-aa49-e742a30d9146";
                bannerSlot.GmSlotId = "102766600";

                // The same request settings appear in every branch. TotalTimeout is five times
                // BiddingTimeout and Timeout (10000 against 2000), and RequestCount is 3.
                bannerSlot.RequestType = 0;
                bannerSlot.RequestCount = 3;
                bannerSlot.TotalTimeout = 10000;
                bannerSlot.BiddingTimeout = 2000;
                bannerSlot.Timeout = 2000;

                AdSlot bs1 = new AdSlot();
                bs1.Adn = "Gdt";
                bs1.SlotId = "9222595247254075";
                bs1.Ecpm = 0D;
                bs1.BiddingType = 1;
                bs1.IsNative = 1;
                bs1.CanInteraction = 0;
                bs1.ShowRatio = 0D;

                // biddingAdSlots entries all carry Ecpm 0, because no fixed price is set for
                // BiddingType 1.
                bannerSlot.biddingAdSlots.add(bs1);

                AdSlot bs2 = new AdSlot();
                bs2.Adn = "Hw";
                bs2.SlotId = "v3sks4vxdl";
                bs2.Ecpm = 0D;
                bs2.BiddingType = 1;
                bs2.IsNative = 0;
                bs2.CanInteraction = 0;
                bs2.ShowRatio = 0D;

                bannerSlot.biddingAdSlots.add(bs2);

                AdSlot bs3 = new AdSlot();
                bs3.Adn = "Um";
                bs3.SlotId = "100003629";
                bs3.Ecpm = 0D;
                bs3.BiddingType = 1;
                bs3.IsNative = 0;
                bs3.CanInteraction = 0;
                bs3.ShowRatio = 0D;

                bannerSlot.biddingAdSlots.add(bs3);

                // In this list, entries run from highest Ecpm to lowest (20, 13, 13, 8, 8, 5, 5,
                // 2, 2, 2), and equal prices stay next to each other. Keep that order when adding
                // entries.
                AdSlot es4 = new AdSlot();
                es4.Adn = "Gdt";
                es4.SlotId = "8252993217852359";
                es4.Ecpm = 20D;
                es4.BiddingType = 2;
                es4.IsNative = 1;
                es4.CanInteraction = 0;
                es4.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es4);

                AdSlot es5 = new AdSlot();
                es5.Adn = "Gdt";
                es5.SlotId = "8282791277054865";
                es5.Ecpm = 13D;
                es5.BiddingType = 2;
                es5.IsNative = 1;
                es5.CanInteraction = 0;
                es5.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es5);

                AdSlot es6 = new AdSlot();
                es6.Adn = "Csj";
                es6.SlotId = "968669605";
                es6.Ecpm = 13D;
                es6.BiddingType = 2;
                es6.IsNative = 0;
                es6.CanInteraction = 0;
                es6.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es6);

                AdSlot es7 = new AdSlot();
                es7.Adn = "Gdt";
                es7.SlotId = "1252991257268142";
                es7.Ecpm = 8D;
                es7.BiddingType = 2;
                es7.IsNative = 1;
                es7.CanInteraction = 0;
                es7.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es7);

                AdSlot es8 = new AdSlot();
                es8.Adn = "Csj";
                es8.SlotId = "966201694";
                es8.Ecpm = 8D;
                es8.BiddingType = 2;
                es8.IsNative = 0;
                es8.CanInteraction = 0;
                es8.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es8);

                AdSlot es9 = new AdSlot();
                es9.Adn = "Gdt";
                es9.SlotId = "8337243477373811";
                es9.Ecpm = 5D;
                es9.BiddingType = 2;
                es9.IsNative = 1;
                es9.CanInteraction = 0;
                es9.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es9);

                AdSlot es10 = new AdSlot();
                es10.Adn = "Csj";
                es10.SlotId = "968669606";
                es10.Ecpm = 5D;
                es10.BiddingType = 2;
                es10.IsNative = 0;
                es10.CanInteraction = 0;
                es10.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es10);

                AdSlot es11 = new AdSlot();
                es11.Adn = "Gdt";
                es11.SlotId = "2262292207561501";
                es11.Ecpm = 2D;
                es11.BiddingType = 2;
                es11.IsNative = 1;
                es11.CanInteraction = 0;
                es11.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es11);

                AdSlot es12 = new AdSlot();
                es12.Adn = "Csj";
                es12.SlotId = "966201693";
                es12.Ecpm = 2D;
                es12.BiddingType = 2;
                es12.IsNative = 0;
                es12.CanInteraction = 0;
                es12.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es12);

                AdSlot es13 = new AdSlot();
                es13.Adn = "Hw";
                es13.SlotId = "h41p2sy1bi";
                es13.Ecpm = 2D;
                es13.BiddingType = 2;
                es13.IsNative = 0;
                es13.CanInteraction = 0;
                es13.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es13);

                // commonAdSlots entries carry Ecpm 0 and BiddingType 0 in every branch.
                AdSlot cs14 = new AdSlot();
                cs14.Adn = "Csj";
                cs14.SlotId = "962430338";
                cs14.Ecpm = 0D;
                cs14.BiddingType = 0;
                cs14.IsNative = 0;
                cs14.CanInteraction = 0;
                cs14.ShowRatio = 0D;

                bannerSlot.commonAdSlots.add(cs14);

                AdSlot cs15 = new AdSlot();
                cs15.Adn = "Gdt";
                cs15.SlotId = "3212091237971077";
                cs15.Ecpm = 0D;
                cs15.BiddingType = 0;
                cs15.IsNative = 1;
                cs15.CanInteraction = 0;
                cs15.ShowRatio = 0D;

                bannerSlot.commonAdSlots.add(cs15);

                AdSlot cs16 = new AdSlot();
                cs16.Adn = "Hw";
                cs16.SlotId = "d8cj4y4m6l";
                cs16.Ecpm = 0D;
                cs16.BiddingType = 0;
                cs16.IsNative = 0;
                cs16.CanInteraction = 0;
                cs16.ShowRatio = 0D;

                bannerSlot.commonAdSlots.add(cs16);

            }else if(isAlwayShield   && "Honor".equals(conditionalInfo.appStore)){
                // Honor app store, shield on
                bannerSlot.Id = "5e504be3-8d9c-4f29-86dc-448559374053";

                // This branch sets no GmSlotId, so the field keeps whatever value a new
                // AdBiddingSlot starts with.
                bannerSlot.RequestType = 0;
                bannerSlot.RequestCount = 3;
                bannerSlot.TotalTimeout = 10000;
                bannerSlot.BiddingTimeout = 2000;
                bannerSlot.Timeout = 2000;

                // The Gdt bidding slot id here also appears in the Oppo, XiaoMi and TengXun
                // branch.
                AdSlot bs1 = new AdSlot();
                bs1.Adn = "Gdt";
                bs1.SlotId = "5103784922320481";
                bs1.Ecpm = 0D;
                bs1.BiddingType = 1;
                bs1.IsNative = 0;
                bs1.CanInteraction = 0;
                bs1.ShowRatio = 0D;

                bannerSlot.biddingAdSlots.add(bs1);

                AdSlot bs2 = new AdSlot();
                bs2.Adn = "Honor";
                bs2.SlotId = "2112471331786981376";
                bs2.Ecpm = 0D;
                bs2.BiddingType = 1;
                bs2.IsNative = 0;
                bs2.CanInteraction = 0;
                bs2.ShowRatio = 0D;

                bannerSlot.biddingAdSlots.add(bs2);

                AdSlot bs3 = new AdSlot();
                bs3.Adn = "Sigmob";
                bs3.SlotId = "sp104d75eb8011";
                bs3.Ecpm = 0D;
                bs3.BiddingType = 1;
                bs3.IsNative = 1;
                bs3.CanInteraction = 0;
                bs3.ShowRatio = 0D;

                bannerSlot.biddingAdSlots.add(bs3);

                AdSlot bs4 = new AdSlot();
                bs4.Adn = "Um";
                bs4.SlotId = "100014693";
                bs4.Ecpm = 0D;
                bs4.BiddingType = 1;
                bs4.IsNative = 0;
                bs4.CanInteraction = 0;
                bs4.ShowRatio = 0D;

                bannerSlot.biddingAdSlots.add(bs4);

                // In this list, entries run in descending Ecpm pairs (20, 20, 13, 13, 8, 8, 5, 5,
                // 2, 2, 2), alternating Csj and Gdt.
                AdSlot es5 = new AdSlot();
                es5.Adn = "Csj";
                es5.SlotId = "993417064";
                es5.Ecpm = 20D;
                es5.BiddingType = 2;
                es5.IsNative = 0;
                es5.CanInteraction = 0;
                es5.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es5);

                AdSlot es6 = new AdSlot();
                es6.Adn = "Gdt";
                es6.SlotId = "3309747767889430";
                es6.Ecpm = 20D;
                es6.BiddingType = 2;
                es6.IsNative = 0;
                es6.CanInteraction = 0;
                es6.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es6);

                AdSlot es7 = new AdSlot();
                es7.Adn = "Csj";
                es7.SlotId = "991734226";
                es7.Ecpm = 13D;
                es7.BiddingType = 2;
                es7.IsNative = 0;
                es7.CanInteraction = 0;
                es7.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es7);

                AdSlot es8 = new AdSlot();
                es8.Adn = "Gdt";
                es8.SlotId = "9359547717579332";
                es8.Ecpm = 13D;
                es8.BiddingType = 2;
                es8.IsNative = 0;
                es8.CanInteraction = 0;
                es8.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es8);

                AdSlot es9 = new AdSlot();
                es9.Adn = "Csj";
                es9.SlotId = "993417065";
                es9.Ecpm = 8D;
                es9.BiddingType = 2;
                es9.IsNative = 0;
                es9.CanInteraction = 0;
                es9.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es9);

                AdSlot es10 = new AdSlot();
                es10.Adn = "Gdt";
                es10.SlotId = "9309842787979431";
                es10.Ecpm = 8D;
                es10.BiddingType = 2;
                es10.IsNative = 0;
                es10.CanInteraction = 0;
                es10.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es10);

                AdSlot es11 = new AdSlot();
                es11.Adn = "Csj";
                es11.SlotId = "993417066";
                es11.Ecpm = 5D;
                es11.BiddingType = 2;
                es11.IsNative = 0;
                es11.CanInteraction = 0;
                es11.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es11);

                AdSlot es12 = new AdSlot();
                es12.Adn = "Gdt";
                es12.SlotId = "7329846727580313";
                es12.Ecpm = 5D;
                es12.BiddingType = 2;
                es12.IsNative = 0;
                es12.CanInteraction = 0;
                es12.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es12);

                AdSlot es13 = new AdSlot();
                es13.Adn = "Csj";
                es13.SlotId = "993417063";
                es13.Ecpm = 2D;
                es13.BiddingType = 2;
                es13.IsNative = 0;
                es13.CanInteraction = 0;
                es13.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es13);

                AdSlot es14 = new AdSlot();
                es14.Adn = "Gdt";
                es14.SlotId = "8389046707870576";
                es14.Ecpm = 2D;
                es14.BiddingType = 2;
                es14.IsNative = 0;
                es14.CanInteraction = 0;
                es14.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es14);

                AdSlot es15 = new AdSlot();
                es15.Adn = "Honor";
                es15.SlotId = "2112535436124225536";
                es15.Ecpm = 2D;
                es15.BiddingType = 2;
                es15.IsNative = 0;
                es15.CanInteraction = 0;
                es15.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es15);

                AdSlot cs16 = new AdSlot();
                cs16.Adn = "Csj";
                cs16.SlotId = "991734227";
                cs16.Ecpm = 0D;
                cs16.BiddingType = 0;
                cs16.IsNative = 0;
                cs16.CanInteraction = 0;
                cs16.ShowRatio = 0D;

                // The Gdt common slot id here is also used in the Oppo, XiaoMi and TengXun branch.
                bannerSlot.commonAdSlots.add(cs16);

                AdSlot cs17 = new AdSlot();
                cs17.Adn = "Gdt";
                cs17.SlotId = "8143581965888031";
                cs17.Ecpm = 0D;
                cs17.BiddingType = 0;
                cs17.IsNative = 0;
                cs17.CanInteraction = 0;
                cs17.ShowRatio = 0D;

                bannerSlot.commonAdSlots.add(cs17);

                AdSlot cs18 = new AdSlot();
                cs18.Adn = "Honor";
                cs18.SlotId = "2112471173782831104";
                cs18.Ecpm = 0D;
                cs18.BiddingType = 0;
                cs18.IsNative = 0;
                cs18.CanInteraction = 0;
                cs18.ShowRatio = 0D;

                bannerSlot.commonAdSlots.add(cs18);

                AdSlot cs19 = new AdSlot();
                cs19.Adn = "Sigmob";
                cs19.SlotId = "sp104d75ef2a16";
                cs19.Ecpm = 0D;
                cs19.BiddingType = 0;
                cs19.IsNative = 1;
                cs19.CanInteraction = 0;
                cs19.ShowRatio = 0D;

                bannerSlot.commonAdSlots.add(cs19);

            }else if(isAlwayShield  && (conditionalInfo.appStore.equals("Oppo")||conditionalInfo.appStore.equals("XiaoMi")||conditionalInfo.appStore.equals("TengXun"))){
                // Oppo, XiaoMi and TengXun app stores, shield on
                bannerSlot.Id = "373b00a8-f1e2-4f77-b660-e1de6ae96738";
                // This branch is reached only after the HuaWei and Honor store tests have failed,
                // and it calls equals on appStore directly.
                bannerSlot.GmSlotId = "103338423";

                bannerSlot.RequestType = 0;
                bannerSlot.RequestCount = 3;
                bannerSlot.TotalTimeout = 10000;
                bannerSlot.BiddingTimeout = 2000;
                bannerSlot.Timeout = 2000;

                AdSlot bs1 = new AdSlot();
                bs1.Adn = "Gdt";
                bs1.SlotId = "5103784922320481";
                bs1.Ecpm = 0D;
                bs1.BiddingType = 1;
                bs1.IsNative = 0;
                bs1.CanInteraction = 0;
                bs1.ShowRatio = 0D;

                bannerSlot.biddingAdSlots.add(bs1);

                AdSlot bs2 = new AdSlot();
                bs2.Adn = "Um";
                bs2.SlotId = "100003629";
                bs2.Ecpm = 0D;
                bs2.BiddingType = 1;
                bs2.IsNative = 0;
                bs2.CanInteraction = 0;
                bs2.ShowRatio = 0D;

                bannerSlot.biddingAdSlots.add(bs2);

                // This branch has the highest top Ecpm of all branches, at 30. Its list then
                // descends through 21, 14, 14, 8, 8, 5, 5, 2 and 2.
                AdSlot es3 = new AdSlot();
                es3.Adn = "Gdt";
                es3.SlotId = "3126358282237213";
                es3.Ecpm = 30D;
                es3.BiddingType = 2;
                es3.IsNative = 0;
                es3.CanInteraction = 0;
                es3.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es3);

                AdSlot es4 = new AdSlot();
                es4.Adn = "Gdt";
                es4.SlotId = "5156057242536214";
                es4.Ecpm = 21D;
                es4.BiddingType = 2;
                es4.IsNative = 0;
                es4.CanInteraction = 0;
                es4.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es4);

                AdSlot es5 = new AdSlot();
                es5.Adn = "Gdt";
                es5.SlotId = "4186054202339286";
                es5.Ecpm = 14D;
                es5.BiddingType = 2;
                es5.IsNative = 0;
                es5.CanInteraction = 0;
                es5.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es5);

                AdSlot es6 = new AdSlot();
                es6.Adn = "Csj";
                es6.SlotId = "968694534";
                es6.Ecpm = 14D;
                es6.BiddingType = 2;
                es6.IsNative = 0;
                es6.CanInteraction = 0;
                es6.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es6);

                AdSlot es7 = new AdSlot();
                es7.Adn = "Gdt";
                es7.SlotId = "2367342438306065";
                es7.Ecpm = 8D;
                es7.BiddingType = 2;
                es7.IsNative = 0;
                es7.CanInteraction = 0;
                es7.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es7);

                AdSlot es8 = new AdSlot();
                es8.Adn = "Csj";
                es8.SlotId = "966201503";
                es8.Ecpm = 8D;
                es8.BiddingType = 2;
                es8.IsNative = 0;
                es8.CanInteraction = 0;
                es8.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es8);

                AdSlot es9 = new AdSlot();
                es9.Adn = "Gdt";
                es9.SlotId = "2377646487090487";
                es9.Ecpm = 5D;
                es9.BiddingType = 2;
                es9.IsNative = 0;
                es9.CanInteraction = 0;
                es9.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es9);

                AdSlot es10 = new AdSlot();
                es10.Adn = "Csj";
                es10.SlotId = "968694533";
                es10.Ecpm = 5D;
                es10.BiddingType = 2;
                es10.IsNative = 0;
                es10.CanInteraction = 0;
                es10.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es10);

                AdSlot es11 = new AdSlot();
                es11.Adn = "Gdt";
                es11.SlotId = "2196254242637297";
                es11.Ecpm = 2D;
                es11.BiddingType = 2;
                es11.IsNative = 0;
                es11.CanInteraction = 0;
                es11.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es11);

                AdSlot es12 = new AdSlot();
                es12.Adn = "Csj";
                es12.SlotId = "966201502";
                es12.Ecpm = 2D;
                es12.BiddingType = 2;
                es12.IsNative = 0;
                es12.CanInteraction = 0;
                es12.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es12);

                AdSlot cs13 = new AdSlot();
                cs13.Adn = "Csj";
                cs13.SlotId = "963358502";
                cs13.Ecpm = 0D;
                cs13.BiddingType = 0;
                cs13.IsNative = 0;
                cs13.CanInteraction = 0;
                cs13.ShowRatio = 0D;

                bannerSlot.commonAdSlots.add(cs13);

                AdSlot cs14 = new AdSlot();
                cs14.Adn = "Gdt";
                cs14.SlotId = "8143581965888031";
                cs14.Ecpm = 0D;
                cs14.BiddingType = 0;
                cs14.IsNative = 0;
                cs14.CanInteraction = 0;
                cs14.ShowRatio = 0D;

                bannerSlot.commonAdSlots.add(cs14);

            }else if(conditionalInfo.isHms){
                // HMS devices
                bannerSlot.Id = "9a512a6b-17f4-49af-a437-bdaf360c435b";
                // isHms is checked before the manufacturer test. A device that is both HMS and
                // Honor therefore gets this configuration, not the Honor one.
                bannerSlot.GmSlotId = "946983599";

                // The request settings match the other branches: 3 requests, a total of 10000 and
                // 2000 for each stage.
                bannerSlot.RequestType = 0;
                bannerSlot.RequestCount = 3;
                bannerSlot.TotalTimeout = 10000;
                bannerSlot.BiddingTimeout = 2000;
                bannerSlot.Timeout = 2000;

                AdSlot bs1 = new AdSlot();
                bs1.Adn = "Gdt";
                bs1.SlotId = "1178312889338578";
                bs1.Ecpm = 0D;
                bs1.BiddingType = 1;
                bs1.IsNative = 0;
                bs1.CanInteraction = 0;
                bs1.ShowRatio = 0D;

                bannerSlot.biddingAdSlots.add(bs1);

                AdSlot bs2 = new AdSlot();
                bs2.Adn = "Hw";
                bs2.SlotId = "n7ju9qz0no";
                bs2.Ecpm = 0D;
                bs2.BiddingType = 1;
                bs2.IsNative = 0;
                bs2.CanInteraction = 0;
                bs2.ShowRatio = 0D;

                bannerSlot.biddingAdSlots.add(bs2);

                AdSlot bs3 = new AdSlot();
                bs3.Adn = "Sigmob";
                bs3.SlotId = "sp104c9b76be2f";
                bs3.Ecpm = 0D;
                bs3.BiddingType = 1;
                bs3.IsNative = 1;
                bs3.CanInteraction = 0;
                bs3.ShowRatio = 0D;

                bannerSlot.biddingAdSlots.add(bs3);

                AdSlot bs4 = new AdSlot();
                bs4.Adn = "Um";
                bs4.SlotId = "100014577";
                bs4.Ecpm = 0D;
                bs4.BiddingType = 1;
                bs4.IsNative = 0;
                bs4.CanInteraction = 0;
                bs4.ShowRatio = 0D;

                bannerSlot.biddingAdSlots.add(bs4);

                // In this list, the prices descend from a single top entry at 20 through pairs at
                // 13, 8, 5 and 2, then a final Hw entry at 2.
                AdSlot es5 = new AdSlot();
                es5.Adn = "Csj";
                es5.SlotId = "992775801";
                es5.Ecpm = 20D;
                es5.BiddingType = 2;
                es5.IsNative = 0;
                es5.CanInteraction = 0;
                es5.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es5);

                AdSlot es6 = new AdSlot();
                es6.Adn = "Csj";
                es6.SlotId = "991425718";
                es6.Ecpm = 13D;
                es6.BiddingType = 2;
                es6.IsNative = 0;
                es6.CanInteraction = 0;
                es6.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es6);

                AdSlot es7 = new AdSlot();
                es7.Adn = "Gdt";
                es7.SlotId = "4309472494434041";
                es7.Ecpm = 13D;
                es7.BiddingType = 2;
                es7.IsNative = 0;
                es7.CanInteraction = 0;
                es7.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es7);

                AdSlot es8 = new AdSlot();
                es8.Adn = "Csj";
                es8.SlotId = "993413719";
                es8.Ecpm = 8D;
                es8.BiddingType = 2;
                es8.IsNative = 0;
                es8.CanInteraction = 0;
                es8.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es8);

                AdSlot es9 = new AdSlot();
                es9.Adn = "Gdt";
                es9.SlotId = "3379674474938200";
                es9.Ecpm = 8D;
                es9.BiddingType = 2;
                es9.IsNative = 0;
                es9.CanInteraction = 0;
                es9.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es9);

                AdSlot es10 = new AdSlot();
                es10.Adn = "Csj";
                es10.SlotId = "993413721";
                es10.Ecpm = 5D;
                es10.BiddingType = 2;
                es10.IsNative = 0;
                es10.CanInteraction = 0;
                es10.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es10);

                AdSlot es11 = new AdSlot();
                es11.Adn = "Gdt";
                es11.SlotId = "5411878531447693";
                es11.Ecpm = 5D;
                es11.BiddingType = 2;
                es11.IsNative = 0;
                es11.CanInteraction = 0;
                es11.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es11);

                AdSlot es12 = new AdSlot();
                es12.Adn = "Csj";
                es12.SlotId = "993413720";
                es12.Ecpm = 2D;
                es12.BiddingType = 2;
                es12.IsNative = 0;
                es12.CanInteraction = 0;
                es12.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es12);

                AdSlot es13 = new AdSlot();
                es13.Adn = "Gdt";
                es13.SlotId = "6379879434138370";
                es13.Ecpm = 2D;
                es13.BiddingType = 2;
                es13.IsNative = 0;
                es13.CanInteraction = 0;
                es13.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es13);

                AdSlot es14 = new AdSlot();
                es14.Adn = "Hw";
                es14.SlotId = "l1z10116r1";
                es14.Ecpm = 2D;
                es14.BiddingType = 2;
                es14.IsNative = 0;
                es14.CanInteraction = 0;
                es14.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es14);

                AdSlot cs15 = new AdSlot();
                cs15.Adn = "Csj";
                cs15.SlotId = "991425720";
                cs15.Ecpm = 0D;
                cs15.BiddingType = 0;
                cs15.IsNative = 0;
                cs15.CanInteraction = 0;
                cs15.ShowRatio = 0D;

                bannerSlot.commonAdSlots.add(cs15);

                AdSlot cs16 = new AdSlot();
                cs16.Adn = "Gdt";
                cs16.SlotId = "7082916306329872";
                cs16.Ecpm = 0D;
                cs16.BiddingType = 0;
                cs16.IsNative = 0;
                cs16.CanInteraction = 0;
                cs16.ShowRatio = 0D;

                bannerSlot.commonAdSlots.add(cs16);

                AdSlot cs17 = new AdSlot();
                cs17.Adn = "Hw";
                cs17.SlotId = "b2h6e8gc4u";
                cs17.Ecpm = 0D;
                cs17.BiddingType = 0;
                cs17.IsNative = 0;
                cs17.CanInteraction = 0;
                cs17.ShowRatio = 0D;

                bannerSlot.commonAdSlots.add(cs17);

                AdSlot cs18 = new AdSlot();
                cs18.Adn = "Sigmob";
                cs18.SlotId = "sp104c9b7a0a40";
                cs18.Ecpm = 0D;
                cs18.BiddingType = 0;
                cs18.IsNative = 1;
                cs18.CanInteraction = 0;
                cs18.ShowRatio = 0D;

                bannerSlot.commonAdSlots.add(cs18);

            } else if("Honor".equals(conditionalInfo.manufacturer)){
                // Honor devices
                bannerSlot.Id = "9e87a2f1-e5a9-4588-a14b-9b2da0e8fba3";
                // This branch shares GmSlotId 946983599 and the Gdt bidding slot with the HMS
                // branch and the default branch.
                bannerSlot.GmSlotId = "946983599";

                bannerSlot.RequestType = 0;
                bannerSlot.RequestCount = 3;
                bannerSlot.TotalTimeout = 10000;
                bannerSlot.BiddingTimeout = 2000;
                bannerSlot.Timeout = 2000;

                // The Honor branch is reached only when isHms is false. With the shield on, it is
                // also reached only when the appStore matched none of the first three branches.
                AdSlot bs1 = new AdSlot();
                bs1.Adn = "Gdt";
                bs1.SlotId = "1178312889338578";
                bs1.Ecpm = 0D;
                bs1.BiddingType = 1;
                bs1.IsNative = 0;
                bs1.CanInteraction = 0;
                bs1.ShowRatio = 0D;

                bannerSlot.biddingAdSlots.add(bs1);

                AdSlot bs2 = new AdSlot();
                bs2.Adn = "Honor";
                bs2.SlotId = "2112473212200157184";
                bs2.Ecpm = 0D;
                bs2.BiddingType = 1;
                bs2.IsNative = 0;
                bs2.CanInteraction = 0;
                bs2.ShowRatio = 0D;

                bannerSlot.biddingAdSlots.add(bs2);

                AdSlot bs3 = new AdSlot();
                bs3.Adn = "Sigmob";
                bs3.SlotId = "sp104d4d415aca";
                bs3.Ecpm = 0D;
                bs3.BiddingType = 1;
                bs3.IsNative = 1;
                bs3.CanInteraction = 0;
                bs3.ShowRatio = 0D;

                bannerSlot.biddingAdSlots.add(bs3);

                AdSlot bs4 = new AdSlot();
                bs4.Adn = "Um";
                bs4.SlotId = "100014654";
                bs4.Ecpm = 0D;
                bs4.BiddingType = 1;
                bs4.IsNative = 0;
                bs4.CanInteraction = 0;
                bs4.ShowRatio = 0D;

                bannerSlot.biddingAdSlots.add(bs4);

                // In this list, prices descend in Csj and Gdt pairs (20, 13, 8, 5, 2), ending with
                // an Honor entry at 2.
                AdSlot es5 = new AdSlot();
                es5.Adn = "Csj";
                es5.SlotId = "993415547";
                es5.Ecpm = 20D;
                es5.BiddingType = 2;
                es5.IsNative = 0;
                es5.CanInteraction = 0;
                es5.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es5);

                AdSlot es6 = new AdSlot();
                es6.Adn = "Gdt";
                es6.SlotId = "5441079572927771";
                es6.Ecpm = 20D;
                es6.BiddingType = 2;
                es6.IsNative = 0;
                es6.CanInteraction = 0;
                es6.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es6);

                AdSlot es7 = new AdSlot();
                es7.Adn = "Csj";
                es7.SlotId = "991684829";
                es7.Ecpm = 13D;
                es7.BiddingType = 2;
                es7.IsNative = 0;
                es7.CanInteraction = 0;
                es7.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es7);

                AdSlot es8 = new AdSlot();
                es8.Adn = "Gdt";
                es8.SlotId = "1490007708595444";
                es8.Ecpm = 13D;
                es8.BiddingType = 2;
                es8.IsNative = 0;
                es8.CanInteraction = 0;
                es8.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es8);

                AdSlot es9 = new AdSlot();
                es9.Adn = "Csj";
                es9.SlotId = "993415544";
                es9.Ecpm = 8D;
                es9.BiddingType = 2;
                es9.IsNative = 0;
                es9.CanInteraction = 0;
                es9.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es9);

                AdSlot es10 = new AdSlot();
                es10.Adn = "Gdt";
                es10.SlotId = "2440003768291934";
                es10.Ecpm = 8D;
                es10.BiddingType = 2;
                es10.IsNative = 0;
                es10.CanInteraction = 0;
                es10.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es10);

                AdSlot es11 = new AdSlot();
                es11.Adn = "Csj";
                es11.SlotId = "993415545";
                es11.Ecpm = 5D;
                es11.BiddingType = 2;
                es11.IsNative = 0;
                es11.CanInteraction = 0;
                es11.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es11);

                AdSlot es12 = new AdSlot();
                es12.Adn = "Gdt";
                es12.SlotId = "8491670532163828";
                es12.Ecpm = 5D;
                es12.BiddingType = 2;
                es12.IsNative = 0;
                es12.CanInteraction = 0;
                es12.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es12);

                AdSlot es13 = new AdSlot();
                es13.Adn = "Csj";
                es13.SlotId = "993415546";
                es13.Ecpm = 2D;
                es13.BiddingType = 2;
                es13.IsNative = 0;
                es13.CanInteraction = 0;
                es13.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es13);

                AdSlot es14 = new AdSlot();
                es14.Adn = "Gdt";
                es14.SlotId = "4440100748190938";
                es14.Ecpm = 2D;
                es14.BiddingType = 2;
                es14.IsNative = 0;
                es14.CanInteraction = 0;
                es14.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es14);

                AdSlot es15 = new AdSlot();
                es15.Adn = "Honor";
                es15.SlotId = "2112185225522184192";
                es15.Ecpm = 2D;
                es15.BiddingType = 2;
                es15.IsNative = 0;
                es15.CanInteraction = 0;
                es15.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es15);

                AdSlot cs16 = new AdSlot();
                cs16.Adn = "Csj";
                cs16.SlotId = "991684830";
                cs16.Ecpm = 0D;
                cs16.BiddingType = 0;
                cs16.IsNative = 0;
                cs16.CanInteraction = 0;
                cs16.ShowRatio = 0D;

                bannerSlot.commonAdSlots.add(cs16);

                // The Gdt common slot id 7082916306329872 is shared by the HMS, Honor and default
                // branches.
                AdSlot cs17 = new AdSlot();
                cs17.Adn = "Gdt";
                cs17.SlotId = "7082916306329872";
                cs17.Ecpm = 0D;
                cs17.BiddingType = 0;
                cs17.IsNative = 0;
                cs17.CanInteraction = 0;
                cs17.ShowRatio = 0D;

                bannerSlot.commonAdSlots.add(cs17);

                AdSlot cs18 = new AdSlot();
                cs18.Adn = "Honor";
                cs18.SlotId = "2112087180501450752";
                cs18.Ecpm = 0D;
                cs18.BiddingType = 0;
                cs18.IsNative = 0;
                cs18.CanInteraction = 0;
                cs18.ShowRatio = 0D;

                bannerSlot.commonAdSlots.add(cs18);

                AdSlot cs19 = new AdSlot();
                cs19.Adn = "Sigmob";
                cs19.SlotId = "sp104d4d448cbd";
                cs19.Ecpm = 0D;
                cs19.BiddingType = 0;
                cs19.IsNative = 1;
                cs19.CanInteraction = 0;
                cs19.ShowRatio = 0D;

                bannerSlot.commonAdSlots.add(cs19);

            }
            else
            {
                // All other devices
                bannerSlot.Id = "44f2b19d-f1c4-47d4-ba6f-bcd1d8522c62";
                // This is the fallback for any combination not matched above, so the slot is
                // always populated, whatever the shield and device state.
                bannerSlot.GmSlotId = "946983599";

                bannerSlot.RequestType = 0;
                bannerSlot.RequestCount = 3;
                bannerSlot.TotalTimeout = 10000;
                bannerSlot.BiddingTimeout = 2000;
                bannerSlot.Timeout = 2000;

                AdSlot bs1 = new AdSlot();
                bs1.Adn = "Gdt";
                bs1.SlotId = "1178312889338578";
                bs1.Ecpm = 0D;
                bs1.BiddingType = 1;
                bs1.IsNative = 0;
                bs1.CanInteraction = 0;
                bs1.ShowRatio = 0D;

                bannerSlot.biddingAdSlots.add(bs1);

                AdSlot bs2 = new AdSlot();
                bs2.Adn = "Sigmob";
                bs2.SlotId = "sp104d4e4312d5";
                bs2.Ecpm = 0D;
                bs2.BiddingType = 1;
                bs2.IsNative = 1;
                bs2.CanInteraction = 0;
                bs2.ShowRatio = 0D;

                bannerSlot.biddingAdSlots.add(bs2);

                AdSlot bs3 = new AdSlot();
                bs3.Adn = "Um";
                bs3.SlotId = "100003628";
                bs3.Ecpm = 0D;
                bs3.BiddingType = 1;
                bs3.IsNative = 0;
                bs3.CanInteraction = 0;
                bs3.ShowRatio = 0D;

                bannerSlot.biddingAdSlots.add(bs3);

                // In this list, prices descend in Gdt and Csj pairs: 20, 13, 8, 5 and 2.
                AdSlot es4 = new AdSlot();
                es4.Adn = "Gdt";
                es4.SlotId = "5317156938601618";
                es4.Ecpm = 20D;
                es4.BiddingType = 2;
                es4.IsNative = 0;
                es4.CanInteraction = 0;
                es4.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es4);

                AdSlot es5 = new AdSlot();
                es5.Adn = "Csj";
                es5.SlotId = "992775534";
                es5.Ecpm = 20D;
                es5.BiddingType = 2;
                es5.IsNative = 0;
                es5.CanInteraction = 0;
                es5.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es5);

                AdSlot es6 = new AdSlot();
                es6.Adn = "Gdt";
                es6.SlotId = "5387658948416179";
                es6.Ecpm = 13D;
                es6.BiddingType = 2;
                es6.IsNative = 0;
                es6.CanInteraction = 0;
                es6.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es6);

                AdSlot es7 = new AdSlot();
                es7.Adn = "Csj";
                es7.SlotId = "988892756";
                es7.Ecpm = 13D;
                es7.BiddingType = 2;
                es7.IsNative = 0;
                es7.CanInteraction = 0;
                es7.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es7);

                AdSlot es8 = new AdSlot();
                es8.Adn = "Gdt";
                es8.SlotId = "3337555918519645";
                es8.Ecpm = 8D;
                es8.BiddingType = 2;
                es8.IsNative = 0;
                es8.CanInteraction = 0;
                es8.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es8);

                AdSlot es9 = new AdSlot();
                es9.Adn = "Csj";
                es9.SlotId = "988892753";
                es9.Ecpm = 8D;
                es9.BiddingType = 2;
                es9.IsNative = 0;
                es9.CanInteraction = 0;
                es9.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es9);

                AdSlot es10 = new AdSlot();
                es10.Adn = "Gdt";
                es10.SlotId = "2317755978010744";
                es10.Ecpm = 5D;
                es10.BiddingType = 2;
                es10.IsNative = 0;
                es10.CanInteraction = 0;
                es10.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es10);

                AdSlot es11 = new AdSlot();
                es11.Adn = "Csj";
                es11.SlotId = "988892754";
                es11.Ecpm = 5D;
                es11.BiddingType = 2;
                es11.IsNative = 0;
                es11.CanInteraction = 0;
                es11.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es11);

                AdSlot es12 = new AdSlot();
                es12.Adn = "Gdt";
                es12.SlotId = "1337855968410920";
                es12.Ecpm = 2D;
                es12.BiddingType = 2;
                es12.IsNative = 0;
                es12.CanInteraction = 0;
                es12.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es12);

                AdSlot es13 = new AdSlot();
                es13.Adn = "Csj";
                es13.SlotId = "988892755";
                es13.Ecpm = 2D;
                es13.BiddingType = 2;
                es13.IsNative = 0;
                es13.CanInteraction = 0;
                es13.ShowRatio = 0D;

                bannerSlot.expectAdSlots.add(es13);

                AdSlot cs14 = new AdSlot();
                cs14.Adn = "Csj";
                cs14.SlotId = "962429800";
                cs14.Ecpm = 0D;
                cs14.BiddingType = 0;
                cs14.IsNative = 0;
                cs14.CanInteraction = 0;
                cs14.ShowRatio = 0D;

                bannerSlot.commonAdSlots.add(cs14);

                AdSlot cs15 = new AdSlot();
                cs15.Adn = "Gdt";
                cs15.SlotId = "7082916306329872";
                cs15.Ecpm = 0D;
                cs15.BiddingType = 0;
                cs15.IsNative = 0;
                cs15.CanInteraction = 0;
                cs15.ShowRatio = 0D;

                bannerSlot.commonAdSlots.add(cs15);

                AdSlot cs16 = new AdSlot();
                cs16.Adn = "Sigmob";
                cs16.SlotId = "sp104d4e4aefdf";
                cs16.Ecpm = 0D;
                cs16.BiddingType = 0;
                cs16.IsNative = 1;
                cs16.CanInteraction = 0;
                cs16.ShowRatio = 0D;

                bannerSlot.commonAdSlots.add(cs16);

            }
            // The field is assigned only after every list is filled, so the cache never holds a
            // partly built slot.
            this.bannerSlot = bannerSlot;
        }
        // The local is out of scope here, so this returns the field. That is either the cached
        // slot or the one just stored.
        return bannerSlot;
    }
}
