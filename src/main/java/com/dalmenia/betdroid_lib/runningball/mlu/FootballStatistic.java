/*
 * Holds live football counters for the home and away teams of one match, and lets callers read or
 * write four of the counters through an enum key instead of named accessors. FootballStatistic
 * creates each TeamStatistic the first time it is requested, so getHome and getAway never return
 * null and later calls return the same instance. Each ShortsAttacks constant binds one counter's
 * getter and setter, so code can loop over the constants to handle those counters the same way;
 * shots has no constant.
 */
package com.dalmenia.betdroid_lib.runningball.mlu;

import android.support.annotation.NonNull;

import com.dalmenia.betdroid_lib.R;

public final class FootballStatistic {
    private TeamStatistic home;
    private TeamStatistic away;

    public TeamStatistic getHome() {
        if (home == null) {
            home = new TeamStatistic();
        }
        return home;
    }

    public TeamStatistic getAway() {
        if (away == null) {
            away = new TeamStatistic();
        }
        return away;
    }

    public static class TeamStatistic {
        /**
         * -1 marks a counter that has no value yet. The no-argument constructor keeps this default
         * for all five counters, so a fresh TeamStatistic returns -1 from getShots until setShots
         * is called.
         */
        private int shotOffTarget = -1;
        private int shotOnTarget = -1;
        private int dangerousAttacks = -1;
        private int attacks = -1;
        private int shots = -1;

        public TeamStatistic() {
        }

        /**
         * Starts all five counters at the same value, e.g. new TeamStatistic(0) gives zeroes
         * instead of the -1 defaults.
         */
        public TeamStatistic(int initValue) {
            this.shotOffTarget = initValue;
            this.shotOnTarget = initValue;
            this.dangerousAttacks = initValue;
            this.attacks = initValue;
            this.shots = initValue;
        }

        public int getShots() {
            return shots;
        }

        public void setShots(int shots) {
            this.shots = shots;
        }

        public int getAttacks() {
            return attacks;
        }

        public void setAttacks(int attacks) {
            this.attacks = attacks;
        }

        public int getDangerousAttacks() {
            return dangerousAttacks;
        }

        public void setDangerousAttacks(int dangerousAttacks) {
            this.dangerousAttacks = dangerousAttacks;
        }

        public int getShotOnTarget() {
            return shotOnTarget;
        }

        public void setShotOnTarget(int shotOnTarget) {
            this.shotOnTarget = shotOnTarget;
        }

        public int getShotOffTarget() {
            return shotOffTarget;
        }

        public void setShotOffTarget(int shotOffTarget) {
            this.shotOffTarget = shotOffTarget;
        }
    }

    /**
     * Each constant overrides getValue and setValue to reach exactly one TeamStatistic field, e.g.
     * SHORTS_ON_TARGET.setValue(t, 3) makes t.getShotOnTarget() return 3.
     */
    public enum ShortsAttacks {
        ATTACKS(R.string.string_empty) {
            @Override
            public int getValue(@NonNull TeamStatistic data) {
                return data.getAttacks();
            }

            @Override
            public void setValue(@NonNull TeamStatistic data, int value) {
                data.setAttacks(value);
            }
        },
        DANGEROUS_ATTACKS(R.string.string_empty) {
            @Override
            public int getValue(@NonNull TeamStatistic data) {
                return data.getDangerousAttacks();
            }

            @Override
            public void setValue(@NonNull TeamStatistic data, int value) {
                data.setDangerousAttacks(value);
            }
        },
        SHORTS_OFF_TARGET(R.string.string_empty) {
            @Override
            public int getValue(@NonNull TeamStatistic data) {
                return data.getShotOffTarget();
            }

            @Override
            public void setValue(@NonNull TeamStatistic data, int value) {
                data.setShotOffTarget(value);
            }
        },
        SHORTS_ON_TARGET(R.string.string_empty) {
            @Override
            public int getValue(@NonNull TeamStatistic data) {
                return data.getShotOnTarget();
            }

            @Override
            public void setValue(@NonNull TeamStatistic data, int value) {
                data.setShotOnTarget(value);
            }
        },
        ;
        /**
         * String resource id for the constant's display name; all four constants pass the same
         * resource.
         */
        public final int mNameID;

        ShortsAttacks(int id) {
            mNameID = id;
        }

        public abstract int getValue(@NonNull TeamStatistic data);

        public abstract void setValue(@NonNull TeamStatistic data, int value);
    }
}
