/*
 * Reads award counts and a coin total from a JSON node, and maps the award keys gid_1, gid_2 and
 * gid_3 to an icon, a label and a coin value. parse creates an instance and fills it in two
 * independent passes, one over the gildings object and one over coins.
 */
package com.melvevo.reddit.models.reddit;

import com.fasterxml.jackson.databind.JsonNode;
import com.melvevo.reddit.R;

import logging.Logger;

public class GildingInfo {
    private int platinumCount = 0;
    private int goldCount = 0;
    private int silverCount = 0;
    /**
     * -1 marks that no coins value was read; the counts default to 0 instead.
     */
    private long coins = -1;

    /**
     * Any other name, including null, falls back to the silver icon.
     */
    public static int gildingIcon(String gildingName) {
        if ("gid_1".equals(gildingName)) {
            return R.drawable.ic_silver_24dp;
        } else if ("gid_2".equals(gildingName)) {
            return R.drawable.ic_stars_gold_24dp;
        } else if ("gid_3".equals(gildingName)) {
            return R.drawable.ic_platinum_24dp;
        }

        return R.drawable.ic_silver_24dp;
    }

    public static String gildingName(String gildingName) {
        if ("gid_1".equals(gildingName)) {
            return "Silver";
        } else if ("gid_2".equals(gildingName)) {
            return "Gold";
        } else if ("gid_3".equals(gildingName)) {
            return "Platinum";
        }

        // Unknown names get an empty label rather than null.
        return "";
    }

    public static int gildingCoinValue(String gildingName) {
        if ("gid_1".equals(gildingName)) {
            return 100;
        } else if ("gid_2".equals(gildingName)) {
            return 500;
        } else if ("gid_3".equals(gildingName)) {
            return 1800;
        }

        // Unknown names are worth 0 coins.
        return 0;
    }

    public GildingInfo() { }

    public static GildingInfo parse(JsonNode jsonNode) {
        GildingInfo gildingInfo = new GildingInfo();
        gildingInfo.parseGildings(jsonNode);
        gildingInfo.parseCoins(jsonNode);
        return gildingInfo;
    }

    private void parseCoins(JsonNode jsonNode) {
        // A null node leaves every value at its default.
        if (jsonNode == null) {
            return;
        }
        if (jsonNode.has("coins") && !jsonNode.get("coins").isNull()) {
            try {
                JsonNode coinsNode = jsonNode.get("coins");
                coins = coinsNode.asLong();
            } catch (Exception ex) {
                Logger.error("Error parsing coins");
                ex.printStackTrace();
            }
        }
    }

    private void parseGildings(JsonNode jsonNode) {
        if (jsonNode == null) {
            return;
        }
        // For {"gid_1": 2, "gid_3": 1} this sets silver to 2 and platinum to 1 and leaves gold at
        // 0. A key that is present with a JSON null reads as 0 through asInt.
        if (jsonNode.has("gildings") && !jsonNode.get("gildings").isNull()) {
            try {
                JsonNode gildingsNode = jsonNode.get("gildings");
                if (gildingsNode.has("gid_1")) {
                    silverCount = gildingsNode.get("gid_1").asInt();
                }
                if (gildingsNode.has("gid_2")) {
                    goldCount = gildingsNode.get("gid_2").asInt();
                }
                if (gildingsNode.has("gid_3")) {
                    platinumCount = gildingsNode.get("gid_3").asInt();
                }
            } catch (Exception ex) {
                // A failure part-way keeps the counts already set and is logged instead of
                // propagated.
                Logger.error("Error parsing gildings");
                ex.printStackTrace();
            }
        }
    }

    public long getCoins() {
        return coins;
    }

    public int getGoldCount() {
        return goldCount;
    }

    public int getPlatinumCount() {
        return platinumCount;
    }

    public int getSilverCount() {
        return silverCount;
    }
}
