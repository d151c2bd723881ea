/*
 * Feeds a RecyclerView with one row per alert, each showing the alert's description. The
 * constructor turns a list holding only a "No delays reported." entry into an empty list, so no
 * rows appear.
 */
package com.jalderen.barthopper.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.danh32.barthopper.R;
import com.jalderen.barthopper.model.AlertData;

import java.util.List;

public class AlertsAdapter extends RecyclerView.Adapter<AlertsAdapter.AlertViewHolder> {

    private List<AlertData> mData;

    public AlertsAdapter(List<AlertData> alertData) {
        mData = alertData;
        // mData is the caller's list itself, so clearing it here also empties that list. The
        // description must match exactly, including case and the final period, for the entry to be
        // dropped.
        if (mData.size() == 1 && mData.get(0).getDescription().equals("No delays reported.")) {
            mData.clear();
        }
    }

    @Override
    public AlertViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View row = inflater.inflate(R.layout.row_alert, viewGroup, false);

        return new AlertViewHolder(row);
    }

    @Override
    public void onBindViewHolder(AlertViewHolder alertViewHolder, int position) {
        AlertData ad = mData.get(position);
        alertViewHolder.description.setText(ad.getDescription());
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public static class AlertViewHolder extends RecyclerView.ViewHolder {

        public final TextView description;

        public AlertViewHolder(View v) {
            super(v);
            description = (TextView)v.findViewById(R.id.description);
        }
    }
}
