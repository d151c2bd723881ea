/*
 * Turns station estimates into a flat list for a RecyclerView, in which each destination name is a
 * header row followed by that destination's departures. The list mixes String and DepartureData
 * objects, and the view type of a position depends on which one it holds. Creating, binding and
 * counting all read this one list. setNewData rebuilds it and redraws everything, while clearData
 * empties it with a removal animation.
 */
package com.jalderen.barthopper.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.danh32.barthopper.R;
import com.jalderen.barthopper.model.DepartureData;
import com.jalderen.barthopper.model.EtdData;
import com.jalderen.barthopper.model.StationEstimates;
import com.jalderen.barthopper.view.CircleColorDrawable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class DeparturesAdapter extends RecyclerView.Adapter<DeparturesAdapter.ViewHolder> {

    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_ROW = 1;

    /**
     * Holds String headers and DepartureData rows in display order. getItemViewType and the casts
     * in the bind methods rely on no other type appearing here.
     */
    private List<Object> mData;

    public DeparturesAdapter(List<StationEstimates> data) {
        mData = getSortedData(data);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View v;

        ViewHolder vh;

        switch (viewType) {
            case VIEW_TYPE_HEADER:
                v = inflater.inflate(R.layout.row_header, viewGroup, false);
                vh = new ViewHolderHeader(v);
                break;
            case VIEW_TYPE_ROW:
                v = inflater.inflate(R.layout.row_departure, viewGroup, false);
                vh = new ViewHolderRow(v);
                break;
            default:
                throw new IllegalStateException("unknown viewtype!");
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        switch (getItemViewType(position)) {
            case VIEW_TYPE_HEADER:
                bindHeaderView((ViewHolderHeader)viewHolder, position);
                break;
            case VIEW_TYPE_ROW:
                bindRowView((ViewHolderRow)viewHolder, position);
                break;
            default:
                throw new IllegalStateException("unknown viewtype!");
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is not a String is treated as a row and later cast to DepartureData.
        if (mData.get(position) instanceof String) {
            return VIEW_TYPE_HEADER;
        } else {
            return VIEW_TYPE_ROW;
        }
    }

    @Override
    public long getItemId(int position) {
        return position; // Return position, not stable id
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void bindHeaderView(ViewHolderHeader vh, int position) {
        vh.headerName.setText((String) mData.get(position));
    }

    public void bindRowView(ViewHolderRow vh, int position) {
        DepartureData dd = (DepartureData) mData.get(position);
        // A minutes value of 0 shows "Leaving", and 5 shows "5 minutes".
        vh.time.setText((dd.getMinutes() == 0) ? "Leaving" : dd.getMinutes() + " minutes");
        vh.platform.setText(dd.getNumCars() + " Car Train, Platform " + dd.getPlatform());
        // Color.parseColor throws IllegalArgumentException unless the hex string is in a form it
        // accepts, such as "#ff0000".
        vh.drawable.setColor(Color.parseColor(dd.getHexColor()));
        // The coloured circle is the icon's background, so setting the icon to GONE hides the
        // circle as well.
        vh.bikeIcon.setVisibility(dd.allowsBikes() ? View.VISIBLE : View.GONE);
    }

    public void setNewData(List<StationEstimates> newData) {
        mData = getSortedData(newData);
        notifyDataSetChanged();
    }

    /**
     * Only the first StationEstimates entry is read, and null or empty input gives an empty list.
     * For example, two destinations with two and three departures give seven items: a header, two
     * rows, a header, then three rows.
     */
    public List<Object> getSortedData(List<StationEstimates> estimates) {
        List<Object> sortedList;
        if (estimates == null || estimates.size() == 0) {
            sortedList = new ArrayList<>();
        } else {
            List<EtdData> etdDataListUnsorted = estimates.get(0).getEtds();
            // Sorts the EtdData list in place using EtdData's own ordering, so the caller's
            // estimates object is reordered too.
            Collections.sort(etdDataListUnsorted);
            sortedList = new LinkedList<>();
            // each destination name is followed by its departures
            for (EtdData etd : etdDataListUnsorted) {
                sortedList.add(etd.getDestinationStation().getName());
                sortedList.addAll(etd.getDepartures());
            }
        }
        return sortedList;
    }

    public void clearData() {
        // The size is read before clearing because notifyItemRangeRemoved needs the count of
        // removed items.
        int oldSize = mData.size();
        mData.clear();
        notifyItemRangeRemoved(0, oldSize);
    }

    public static class ViewHolderRow extends ViewHolder {

        public final TextView time;
        private final TextView platform;
        private final CircleColorDrawable drawable;
        private final ImageView bikeIcon;

        public ViewHolderRow(View v) {
            super(v);
            time = (TextView)v.findViewById(R.id.time);
            platform = (TextView)v.findViewById(R.id.platform);
            drawable = new CircleColorDrawable();
            bikeIcon = (ImageView)v.findViewById(R.id.bike);
            // Each row owns its own CircleColorDrawable as the icon background, so bindRowView can
            // recolour it for each departure without affecting other rows.
            bikeIcon.setBackgroundDrawable(drawable);
        }
    }

    public static class ViewHolderHeader extends ViewHolder {

        public final TextView headerName;

        public ViewHolderHeader(View v) {
            super(v);
            headerName = (TextView)v.findViewById(R.id.header_name);

        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View v) {
            super(v);
        }
    }
}
