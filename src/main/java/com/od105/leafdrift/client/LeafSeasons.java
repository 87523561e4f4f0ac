/*
 * An in-game calendar: with SEASON_DAYS above 0, each season lasts that many days of the level's
 * day time, spring first. Autumn colours the leaves and each season scales the spawn rate; with
 * seasons off there is no autumn and the rate is 1.
 */
package com.od105.leafdrift.client;

import com.od105.leafdrift.LeafConfig;

import net.minecraft.client.multiplayer.ClientLevel;

/**
 * The season from the level's day count.
 */
final class LeafSeasons {
    private static final int AUTUMN = 2;
    /// Spawn rate in spring, summer, autumn and winter.
    private static final float[] RATES = {1f, 0.7f, 2f, 0.3f};

    static boolean autumn(ClientLevel level) {
        return season(level) == AUTUMN;
    }

    static float rate(ClientLevel level) {
        int season = season(level);
        return season < 0 ? 1f : RATES[season];
    }

    /// 0 to 3 from spring, or -1 with seasons off. Example: 10 days a season, day 25 is autumn.
    private static int season(ClientLevel level) {
        int days = LeafConfig.SEASON_DAYS.get();
        return days <= 0 ? -1 : (int) Math.floorMod(level.getDayTime() / 24000L / days, 4L);
    }

    private LeafSeasons() {
    }
}
