/*
 * Checks that each ShortsAttacks constant reads and writes one counter of a TeamStatistic and
 * leaves the other counters, the away side and the shot count alone.
 */
package com.dalmenia.betdroid_lib.runningball.mlu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.dalmenia.betdroid_lib.runningball.mlu.FootballStatistic.ShortsAttacks;
import com.dalmenia.betdroid_lib.runningball.mlu.FootballStatistic.TeamStatistic;

import org.junit.Test;

public class FootballStatisticTest {

    @Test
    public void eachConstantReadsAndWritesOnlyItsOwnCounterOfOneSide() {
        FootballStatistic statistic = new FootballStatistic();
        assertSame(statistic.getHome(), statistic.getHome());
        for (ShortsAttacks written : ShortsAttacks.values()) {
            TeamStatistic home = statistic.getHome();
            // Writing in ordinal order gives each counter 7 plus its ordinal, e.g. the third
            // constant stores 9.
            written.setValue(home, 7 + written.ordinal());
            for (ShortsAttacks read : ShortsAttacks.values()) {
                // Counters not yet written still hold -1, the value a new FootballStatistic starts
                // with.
                int expected = read.ordinal() <= written.ordinal() ? 7 + read.ordinal() : -1;
                assertEquals(read + " after " + written, expected, read.getValue(statistic.getHome()));
                assertEquals(-1, read.getValue(statistic.getAway()));
            }
            assertEquals(-1, home.getShots());
        }
        // A TeamStatistic built with 0 starts every counter and its shots at 0 instead.
        TeamStatistic initialised = new TeamStatistic(0);
        for (ShortsAttacks read : ShortsAttacks.values()) {
            assertEquals(0, read.getValue(initialised));
        }
        assertEquals(0, initialised.getShots());
    }
}
