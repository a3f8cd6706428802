/*
 * Creates the RecyclerView view holder for each kind of list item. Six constants inflate a layout
 * resource through the shared viewFromResource helper and wrap the view in the matching item
 * class's Holder. CURRENT_TIME instead builds its view in code through CurrentTimeBinder. Adding
 * an item kind means adding a constant with its own createViewHolder body.
 */
package com.dalmenia.betdroid_lib.recycleritem;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalmenia.betdroid_lib.R;
import com.dalmenia.betdroid_lib.ui.view.CurrentTimeBinder;

/**
 * Types of items that can be found in RecyclerView
 */

public enum RecyclerItemType {
    CASH_OUT_DISCLAIMER() {
        @Override
        public RecyclerView.ViewHolder createViewHolder(ViewGroup viewGroup) {
            View view = viewFromResource(R.layout.cash_out_disclaimer, viewGroup);
            return new CashOutDisclaimerItem.Holder(view);
        }
    },
    MY_BETS_FILTERS_HANDLER_MOCK() {
        @Override
        public RecyclerView.ViewHolder createViewHolder(ViewGroup viewGroup) {
            View view = viewFromResource(R.layout.my_bets_filters_handler_mock, viewGroup);
            return new MyBetsFiltersHandlerMock.Holder(view);
        }
    },
    SYSTEM_TABLE_ROW() {
        @Override
        public RecyclerView.ViewHolder createViewHolder(ViewGroup viewGroup) {
            View view = viewFromResource(R.layout.my_bet_system_row, viewGroup);
            return new SystemTableRowItem.Holder(view);
        }
    },
    SYSTEM_TABLE_HEADER() {
        @Override
        public RecyclerView.ViewHolder createViewHolder(ViewGroup viewGroup) {
            View view = viewFromResource(R.layout.my_bet_system_header, viewGroup);
            return new SystemTableRowHeader.Holder(view);
        }
    },
    PROGRESSBAR_ITEM() {
        @Override
        public RecyclerView.ViewHolder createViewHolder(ViewGroup viewGroup) {
            View view = viewFromResource(R.layout.progressbar_item, viewGroup);
            return new ProgressBarItem.Holder(view);
        }
    },
    INFO_MESSAGE() {
        @Override
        public RecyclerView.ViewHolder createViewHolder(ViewGroup viewGroup) {
            View view = viewFromResource(R.layout.info_message_area, viewGroup);
            return new InfoMessageItem.Holder(view);
        }
    },
    CURRENT_TIME() {
        @Override
        public RecyclerView.ViewHolder createViewHolder(ViewGroup viewGroup) {
            // The only constant whose view is not inflated from a layout resource; it uses just
            // the parent's context, not the parent itself.
            return new CurrentTimeRecyclerItem.Holder(CurrentTimeBinder.createView(viewGroup.getContext()));
        }
    },
    ;

    /**
     * Inflating against the parent gives the layout's root layout params suited to that parent,
     * while attachToRoot false leaves adding the view to the RecyclerView, which cannot add a
     * child that already has a parent.
     */
    private static View viewFromResource(int resourceId, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return inflater.inflate(resourceId, parent, false);
    }

    /**
     * Takes the parent the view will live in; each call returns a new holder around a newly
     * created view.
     */
    public abstract RecyclerView.ViewHolder createViewHolder(ViewGroup viewGroup);
}
