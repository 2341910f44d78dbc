/*
 * Holds static lookup tables that are filled once, when the class loads, by two static blocks that
 * run in textual order. eventIdMap turns a game event name into the token that
 * SDKApplication.trackEvent hands to Adjust. The three revenue tables turn an amount into an event
 * name, which is meant to be looked up again in eventIdMap, so an amount reaches a token in two
 * steps. productPriceMap maps store product ids to prices. Every field is public, static and
 * mutable, so any caller can read or change the shared tables.
 */
package org.cocos2dx.javascript;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class EventIdMap {
    /**
     * Keyed by the event name that trackEvent receives. Names missing from this map go only to
     * AnalysisManager and produce no Adjust event.
     */
    public static HashMap<String, String> eventIdMap = new HashMap<>();
    /**
     * Maps an amount to an event name that is also a key of eventIdMap, for example 0.5 to "r_05"
     * and then to that name's token. LinkedHashMap keeps insertion order, which here is ascending,
     * from 0.03 to 2.0. A lookup with get needs an exactly equal double: 0.1 + 0.2 is not 0.3 in
     * double arithmetic, so such a computed key would miss.
     */
    public static LinkedHashMap<Double, String> revenueMap;
    /**
     * Same shape as revenueMap, and each amount is 1.5 times the revenueMap amount at the same
     * position, for example 0.03 * 1.5 = 0.045 and 2.0 * 1.5 = 3.0.
     */
    public static LinkedHashMap<Double, String> longRevenueMap;
    /**
     * Uses the same 18 amounts as revenueMap but points to the separate ad_r_ names, which carry
     * their own tokens.
     */
    public static LinkedHashMap<Double, String> adRevenueMap;
    /**
     * Maps a product id to its price as a double. The second static block fills it.
     */
    public static HashMap<String, Double> productPriceMap;

    static {
        eventIdMap.put("unlock_table2", "e6bqde");
        eventIdMap.put("unlock_table6", "fhmjhl");
        eventIdMap.put("ad_video_play", "wgz3m9");
        eventIdMap.put("ad_interstitial_play", "ld56jz");
        eventIdMap.put("tutorial_complete", "urb3ci");
        eventIdMap.put("store_lvlup2", "bx5rj1");
        eventIdMap.put("store_lvlup3", "io3li3");
        eventIdMap.put("store_lvlup4", "yux5ca");
        eventIdMap.put("store_lvlup5", "2cf7dw");
        eventIdMap.put("store_lvlup6", "q3vq6o");
        eventIdMap.put("video_accu10_24h", "pbwof4");
        eventIdMap.put("video_accu20_24h", "y3vlxg");


        // These 18 names match, one for one, the values put into revenueMap further down.
        eventIdMap.put("r_003", "mr9rp2");
        eventIdMap.put("r_005", "xy5fno");
        eventIdMap.put("r_008", "3p6mve");
        eventIdMap.put("r_01", "cnxk1i");
        eventIdMap.put("r_015", "dqehhd");
        eventIdMap.put("r_02", "g0pld4");
        eventIdMap.put("r_03", "yeuugl");
        eventIdMap.put("r_04", "xyu055");
        eventIdMap.put("r_05", "pctgpm");
        eventIdMap.put("r_06", "92xzsr");
        eventIdMap.put("r_07", "65v1td");
        eventIdMap.put("r_08", "935fv8");
        eventIdMap.put("r_09", "a3hmnm");
        eventIdMap.put("r_1", "dnx4y1");
        eventIdMap.put("r_12", "5w9olm");
        eventIdMap.put("r_14", "kzvzqs");
        eventIdMap.put("r_16", "icx20q");
        eventIdMap.put("r_2", "9omjtl");


        // These 18 names match the values of longRevenueMap.
        eventIdMap.put("rd3_0045", "pu4h63");
        eventIdMap.put("rd3_0075", "u6ozhl");
        eventIdMap.put("rd3_012", "3i7te5");
        eventIdMap.put("rd3_015", "6ktf2i");
        eventIdMap.put("rd3_0225", "p9e4uu");
        eventIdMap.put("rd3_03", "2al061");
        eventIdMap.put("rd3_045", "1ueo79");
        eventIdMap.put("rd3_06", "7pi0k2");
        eventIdMap.put("rd3_075", "xuhsgr");
        eventIdMap.put("rd3_09", "4xj9h6");
        eventIdMap.put("rd3_105", "1rp0v4");
        eventIdMap.put("rd3_12", "sl6bq1");
        eventIdMap.put("rd3_135", "dkj2wg");
        eventIdMap.put("rd3_15", "4qty3g");
        eventIdMap.put("rd3_18", "9kwa2x");
        eventIdMap.put("rd3_21", "pi89n8");
        eventIdMap.put("rd3_24", "jw0r85");
        eventIdMap.put("rd3_3", "fso1zv");


        // These 18 names match the values of adRevenueMap.
        eventIdMap.put("ad_r_003", "7chusn");
        eventIdMap.put("ad_r_005", "5tltio");
        eventIdMap.put("ad_r_008", "rv2pbj");
        eventIdMap.put("ad_r_01", "c1z1e6");
        eventIdMap.put("ad_r_015", "df1y59");
        eventIdMap.put("ad_r_02", "jr756p");
        eventIdMap.put("ad_r_03", "jtu04c");
        eventIdMap.put("ad_r_04", "vwriu3");
        eventIdMap.put("ad_r_05", "toacdj");
        eventIdMap.put("ad_r_06", "ky371b");
        eventIdMap.put("ad_r_07", "7rhw7b");
        eventIdMap.put("ad_r_08", "tkber4");
        eventIdMap.put("ad_r_09", "61o63s");
        eventIdMap.put("ad_r_1", "qqwa37");
        eventIdMap.put("ad_r_12", "m8n623");
        eventIdMap.put("ad_r_14", "7bbt94");
        eventIdMap.put("ad_r_16", "gd38p3");
        eventIdMap.put("ad_r_2", "63q1h3");


        // The maps are created inside this block, so they are null until class initialisation
        // reaches this line. Putting a key that already exists replaces its name but keeps the
        // key's original position in the order.
        revenueMap = new LinkedHashMap<>();
        revenueMap.put(0.03, "r_003");
        revenueMap.put(0.05, "r_005");
        revenueMap.put(0.08, "r_008");
        revenueMap.put(0.1, "r_01");
        revenueMap.put(0.15, "r_015");
        revenueMap.put(0.2, "r_02");
        revenueMap.put(0.3, "r_03");
        revenueMap.put(0.4, "r_04");
        revenueMap.put(0.5, "r_05");
        revenueMap.put(0.6, "r_06");
        revenueMap.put(0.7, "r_07");
        revenueMap.put(0.8, "r_08");
        revenueMap.put(0.9, "r_09");
        revenueMap.put(1.0, "r_1");
        revenueMap.put(1.2, "r_12");
        revenueMap.put(1.4, "r_14");
        revenueMap.put(1.6, "r_16");
        revenueMap.put(2.0, "r_2");

        // The amounts follow the same ascending order as revenueMap, so walking both maps in step
        // pairs each amount with its 1.5 times counterpart.
        longRevenueMap = new LinkedHashMap<>();
        longRevenueMap.put(0.045, "rd3_0045");
        longRevenueMap.put(0.075, "rd3_0075");
        longRevenueMap.put(0.12, "rd3_012");
        longRevenueMap.put(0.15, "rd3_015");
        longRevenueMap.put(0.225, "rd3_0225");
        longRevenueMap.put(0.3, "rd3_03");
        longRevenueMap.put(0.45, "rd3_045");
        longRevenueMap.put(0.6, "rd3_06");
        longRevenueMap.put(0.75, "rd3_075");
        longRevenueMap.put(0.9, "rd3_09");
        longRevenueMap.put(1.05, "rd3_105");
        longRevenueMap.put(1.2, "rd3_12");
        longRevenueMap.put(1.35, "rd3_135");
        longRevenueMap.put(1.5, "rd3_15");
        longRevenueMap.put(1.8, "rd3_18");
        longRevenueMap.put(2.1, "rd3_21");
        longRevenueMap.put(2.4, "rd3_24");
        longRevenueMap.put(3.0, "rd3_3");

        // The amounts are identical to revenueMap, so one amount can be looked up in both maps to
        // get the plain name and the ad name.
        adRevenueMap = new LinkedHashMap<>();
        adRevenueMap.put(0.03, "ad_r_003");
        adRevenueMap.put(0.05, "ad_r_005");
        adRevenueMap.put(0.08, "ad_r_008");
        adRevenueMap.put(0.1, "ad_r_01");
        adRevenueMap.put(0.15, "ad_r_015");
        adRevenueMap.put(0.2, "ad_r_02");
        adRevenueMap.put(0.3, "ad_r_03");
        adRevenueMap.put(0.4, "ad_r_04");
        adRevenueMap.put(0.5, "ad_r_05");
        adRevenueMap.put(0.6, "ad_r_06");
        adRevenueMap.put(0.7, "ad_r_07");
        adRevenueMap.put(0.8, "ad_r_08");
        adRevenueMap.put(0.9, "ad_r_09");
        adRevenueMap.put(1.0, "ad_r_1");
        adRevenueMap.put(1.2, "ad_r_12");
        adRevenueMap.put(1.4, "ad_r_14");
        adRevenueMap.put(1.6, "ad_r_16");
        adRevenueMap.put(2.0, "ad_r_2");
    }


    static {
        // This block runs after the first one, so by the time any outside code can touch the
        // class, all five maps are filled.
        productPriceMap = new HashMap<>();
        productPriceMap.put("com.kiwigames.idle.dessert.cafe.android.beginnerpack", 1.99);
        productPriceMap.put("com.kiwigames.idle.dessert.cafe.android.beginnerpack_off", 0.99);
        productPriceMap.put("com.kiwigames.idle.dessert.cafe.android.remove_interads", 1.99);
        productPriceMap.put("com.kiwigames.idle.dessert.cafe.weekly", 3.99);
        productPriceMap.put("com.kiwigames.idle.dessert.cafe.monthly", 18.99);
        productPriceMap.put("com.kiwigames.idle.dessert.cafe.android.diamondbank_small", 1.99);
        productPriceMap.put("com.kiwigames.idle.dessert.cafe.android.diamondbank_medium", 4.99);
        productPriceMap.put("com.kiwigames.idle.dessert.cafe.android.diamondbank_large", 9.99);
        productPriceMap.put("com.kiwigames.idle.dessert.cafe.earnings", 6.99);
        productPriceMap.put("com.kiwigames.idle.dessert.cafe.android.diamonds_1_1", 0.99);
        productPriceMap.put("com.kiwigames.idle.dessert.cafe.android.diamonds_1_2", 1.99);
        productPriceMap.put("com.kiwigames.idle.dessert.cafe.android.diamonds_1_3", 4.99);
        productPriceMap.put("com.kiwigames.idle.dessert.cafe.android.diamonds_1_4", 9.99);
        productPriceMap.put("com.kiwigames.idle.dessert.cafe.android.diamonds_1_5", 19.99);
        productPriceMap.put("com.kiwigames.idle.dessert.cafe.android.diamonds_1_6", 49.99);
        productPriceMap.put("com.kiwigames.idle.dessert.cafe.android.growthfund", 6.99);

        // In this group and the two below, the numeric suffix of the id matches the price, for
        // example ".resource.2999" maps to 29.99.
        productPriceMap.put("com.kiwigames.idle.dessert.cafe.android.resource.099", 0.99);
        productPriceMap.put("com.kiwigames.idle.dessert.cafe.android.resource.199", 1.99);
        productPriceMap.put("com.kiwigames.idle.dessert.cafe.android.resource.499", 4.99);
        productPriceMap.put("com.kiwigames.idle.dessert.cafe.android.resource.699", 6.99);
        productPriceMap.put("com.kiwigames.idle.dessert.cafe.android.resource.2999", 29.99);

        // Insertion order here is not ascending, but a HashMap keeps no order anyway. Putting the
        // same id twice would silently replace the earlier price.
        productPriceMap.put("com.kiwigames.idle.dessert.cafe.android.limited.resource.999", 9.99);
        productPriceMap.put("com.kiwigames.idle.dessert.cafe.android.limited.resource.199", 1.99);
        productPriceMap.put("com.kiwigames.idle.dessert.cafe.android.limited.resource.399", 3.99);
        productPriceMap.put("com.kiwigames.idle.dessert.cafe.android.limited.resource.799", 7.99);
        productPriceMap.put("com.kiwigames.idle.dessert.cafe.android.limited.resource.1499", 14.99);
        productPriceMap.put("com.kiwigames.idle.dessert.cafe.android.limited.resource.1199", 11.99);

        productPriceMap.put("com.kiwigames.idle.dessert.cafe.android.festival.399", 3.99);
        productPriceMap.put("com.kiwigames.idle.dessert.cafe.android.festival.499", 4.99);
        productPriceMap.put("com.kiwigames.idle.dessert.cafe.android.festival.799", 7.99);
    }


}
