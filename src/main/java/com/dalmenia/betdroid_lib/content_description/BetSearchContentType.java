/*
 * Maps each kind of bet-search content to the SearchManager query that builds its BetSearchData.
 * All six constants share one ten-argument requestData signature, so a caller can pass the full
 * set of navigation values and let the chosen constant forward only the ones its query takes.
 * Arguments a constant does not forward are ignored. Every call goes through the SearchManager
 * singleton, so results depend on its state at call time.
 */
package com.dalmenia.betdroid_lib.content_description;

import com.dalmenia.betdroid_lib.search.BetSearchData;
import com.dalmenia.betdroid_lib.search.SearchManager;

public enum BetSearchContentType {

    /**
     * Today, Soon and TopEvents forward the same six values: sport, region, smart navigation,
     * click, market filter and breadcrumb flag; tournament, league, sport overview and tournament
     * key are dropped.
     */
    Today() {
        @Override
        public BetSearchData requestData(String sportID, String tournamentID, String regionID, String leagueID, boolean sportOverview, boolean smartNavigation, BetSearchTypeClick click, int marketFilterId, boolean isFullBreadcrumb, String tournamentKey) {
            return SearchManager.instance().getTodayData(sportID, regionID, smartNavigation, click, marketFilterId, isFullBreadcrumb);

        }
    },Soon() {
        @Override
        public BetSearchData requestData(String sportID, String tournamentID, String regionID, String leagueID, boolean sportOverview, boolean smartNavigation, BetSearchTypeClick click, int marketFilterId, boolean isFullBreadcrumb, String tournamentKey) {
            return SearchManager.instance().getSoonData(sportID, regionID, smartNavigation, click, marketFilterId, isFullBreadcrumb);
        }
    },Live() {
        @Override
        public BetSearchData requestData(String sportID, String tournamentID, String regionID, String leagueID, boolean sportOverview, boolean smartNavigation, BetSearchTypeClick click, int marketFilterId, boolean isFullBreadcrumb, String tournamentKey) {
            // Live also forwards leagueID; apart from AZSports it is the only constant that does.
            return SearchManager.instance().getLiveData(sportID, regionID, leagueID, smartNavigation, click, marketFilterId, isFullBreadcrumb);
        }
    },LiveVideo() {
        @Override
        public BetSearchData requestData(String sportID, String tournamentID, String regionID, String leagueID, boolean sportOverview, boolean smartNavigation, BetSearchTypeClick click, int marketFilterId, boolean isFullBreadcrumb, String tournamentKey) {
            // LiveVideo ignores every ID and the market filter; only smart navigation, click and
            // the breadcrumb flag reach its query.
            return SearchManager.instance().getLiveVideoData(smartNavigation, click, isFullBreadcrumb);
        }
    },AZSports() {
        @Override
        public BetSearchData requestData(String sportID, String tournamentID, String regionID, String leagueID, boolean sportOverview, boolean smartNavigation, BetSearchTypeClick click, int marketFilterId, boolean isFullBreadcrumb, String tournamentKey) {
            // AZSports passes all ten arguments through in the same order, so it is the only
            // constant where tournamentID, sportOverview and tournamentKey have any effect.
            return SearchManager.instance().getAllSportsData(sportID, tournamentID, regionID, leagueID, sportOverview, smartNavigation, click, marketFilterId, isFullBreadcrumb, tournamentKey);
        }
    },TopEvents() {
        @Override
        public BetSearchData requestData(String sportID, String tournamentID, String regionID, String leagueID, boolean sportOverview, boolean smartNavigation, BetSearchTypeClick click, int marketFilterId, boolean isFullBreadcrumb, String tournamentKey) {
            return SearchManager.instance().getTopEventsData(sportID, regionID, smartNavigation, click, marketFilterId, isFullBreadcrumb);
        }
    },
    ;

    /**
     * Implementations may ignore any argument, so an ID value matters only to the constants that
     * forward it.
     */
    public abstract BetSearchData requestData(String sportID, String tournamentID, String regionID, String leagueID, boolean sportOverview, boolean smartNavigation, BetSearchTypeClick click, int marketFilterId, boolean isFullBreadcrumb, String tournamentKey);


}
