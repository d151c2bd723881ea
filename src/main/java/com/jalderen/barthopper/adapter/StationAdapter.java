/*
 * Feeds a RecyclerView the station list, split into a favorites section and a full list whenever
 * at least one station is a favorite. getItem maps each adapter position to a header string or to
 * a StationData from one of two lists. getItemViewType, onCreateViewHolder and onBindViewHolder
 * all branch on that mapping, and getItemCount uses the same layout rules. Toggling a row's
 * checkbox starts an UpdateStationTask. notifyStationFavoriteChanged then patches mFavorites in
 * place and sends matching insert and remove notifications, so the position math stays in step
 * with what the view shows.
 */
package com.jalderen.barthopper.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.danh32.barthopper.R;
import com.jalderen.barthopper.App;
import com.jalderen.barthopper.model.StationData;
import com.jalderen.barthopper.task.UpdateStationTask;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class StationAdapter extends RecyclerView.Adapter<StationAdapter.ViewHolder> {

    public final static String TAG = "StationRecyclerViewAdapter";
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_ROW = 1;
    private final String mFavoritesHeader;
    private final String mAllStationsHeader;
    private OnStationClickedListener mListener;
    /**
     * Stations from mAllStations whose isFavorite was true when setData ran, in list order. Once
     * it is non-empty, the layout gains two header rows.
     */
    private List<StationData> mFavorites;
    private List<StationData> mAllStations;
    /**
     * Read once, in the constructor, and defaults to true. It picks the row layout for every row
     * this adapter inflates afterwards.
     */
    private boolean mShowCity;

    public StationAdapter(Context context, List<StationData> stations) {
        setData(stations);

        mFavoritesHeader = App.getInstance().getString(R.string.header_favorites);
        mAllStationsHeader = App.getInstance().getString(R.string.header_all_stations);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        String showCityKey = context.getString(R.string.prefs_key_show_city);
        mShowCity = sharedPref.getBoolean(showCityKey, true);
    }

    public void setData(List<StationData> stations) {
        if (stations == null) {
            throw new IllegalArgumentException("data cannot be null!");
        }

        // The caller's list is kept rather than copied, and it still contains the favorites, so
        // each favorite appears in both sections.
        mAllStations = stations;
        mFavorites = new LinkedList<>();

        for (StationData station : stations) {
            if (station.isFavorite()) {
                mFavorites.add(station);
            }
        }

        // Reports every row as newly inserted, starting at position 0.
        notifyItemRangeInserted(0, getItemCount());
    }

    public void clearData() {
        // The count is taken before the lists are replaced, so the removal notice covers the rows
        // that were shown.
        int count = getItemCount();
        // These empty lists are immutable, so setData must run again before
        // notifyStationFavoriteChanged adds a favorite.
        mAllStations = Collections.emptyList();
        mFavorites = Collections.emptyList();
        notifyItemRangeRemoved(0, count);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View v;
        ViewHolder holder;
        switch (viewType) {
            case VIEW_TYPE_HEADER:
                v = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.row_header, viewGroup, false);

                holder = new ViewHolderHeader(v);
                break;

            case VIEW_TYPE_ROW:
                // onBindViewHolder null-checks mCity, so a row layout without a city view still
                // binds.
                int layoutId = mShowCity ? R.layout.row_station : R.layout.row_station_no_city;
                v = LayoutInflater.from(viewGroup.getContext())
                        .inflate(layoutId, viewGroup, false);

                holder = new ViewHolderRow(v);
                break;

            default:
                throw new IllegalStateException("Unknown View Type: " + viewType);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        switch (getItemViewType(position)) {
            case VIEW_TYPE_HEADER:
                ((ViewHolderHeader) viewHolder).name.setText((String) getItem(position));
                break;

            case VIEW_TYPE_ROW:
                final StationData stationData = (StationData) getItem(position);

                final ViewHolderRow viewHolderRow = (ViewHolderRow) viewHolder;
                // Holders are recycled, so the click listener is replaced on every bind to capture
                // the station now shown in this row.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mListener != null) {
                            mListener.onStationClicked(stationData, viewHolderRow.mName);
                        }
                    }
                });
                viewHolderRow.mName.setText(stationData.getName());
                if (viewHolderRow.mCity != null) {
                    viewHolderRow.mCity.setText(stationData.getCity());
                }
                // The listener is removed before setChecked restores the saved state. Otherwise
                // the old listener on a recycled holder would fire and start an UpdateStationTask
                // for the station previously bound.
                viewHolderRow.mFavoriteCheckbox.setOnCheckedChangeListener(null);
                viewHolderRow.mFavoriteCheckbox.setChecked(stationData.isFavorite());
                viewHolderRow.mFavoriteCheckbox.setOnCheckedChangeListener(
                        new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                                // The task gets the new checked state. On failure it logs the
                                // error and shows a toast only while the row's view still has a
                                // context.
                                UpdateStationTask stationTask = new UpdateStationTask(stationData, isChecked) {
                                    @Override
                                    public void onFailure(Throwable t) {
                                        Log.e("UpdateStationTask", "error setting favorite", t);
                                        Context context = viewHolderRow.itemView.getContext();
                                        if (context != null) {
                                            Toast.makeText(context, R.string.error_setting_favorite, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                };
                                stationTask.execute();
                            }
                        }
                );

                // getHitRect gives the checkbox bounds in the row's coordinates. A TouchDelegate
                // on the row then forwards touches in that rectangle to the checkbox.
                Rect delegateArea = new Rect();
                viewHolderRow.mFavoriteCheckbox.getHitRect(delegateArea);
                viewHolderRow.itemView.setTouchDelegate(new TouchDelegate(delegateArea, viewHolderRow.mFavoriteCheckbox));

                break;

            default:
                throw new IllegalStateException("Unknown view type: " + getItemViewType(position));
        }

    }

    @Override
    public int getItemCount() {
        // For example, 10 stations with 2 favorites give 14 rows: a favorites header, 2 favorites,
        // an all-stations header and 10 stations.
        if (mFavorites.size() > 0) {
            // favorites need an extra two rows to show header for
            // favorites and all stations
            return mAllStations.size() + mFavorites.size() + 2;
        } else {
            return mAllStations.size();
        }
    }

    public Object getItem(int position) {
        Object item;

        // With 2 favorites, position 0 is the favorites header and positions 1–2 are
        // mFavorites[0–1]. Position 3 is the all-stations header, and position 4 onward reads
        // mAllStations[position - 4]. Without favorites, positions index mAllStations directly.
        if (mFavorites.size() > 0) {
            if (position == 0) {
                item = mFavoritesHeader;
            } else if (position < mFavorites.size() + 1) {
                // subtract one to account for header
                item = mFavorites.get(position - 1);
            } else if (position == mFavorites.size() + 1) {
                item = mAllStationsHeader;
            } else {
                int index = position - mFavorites.size() - 2;
                item = mAllStations.get(index);
            }
        } else {
            item = mAllStations.get(position);
        }

        return item;
    }

    @Override
    public int getItemViewType(int position) {
        // Header detection depends on headers being the only String items that getItem returns.
        if (getItem(position) instanceof String) {
            return VIEW_TYPE_HEADER;
        } else {
            return VIEW_TYPE_ROW;
        }
    }


    public void setOnStationClickedListener(OnStationClickedListener listener) {
        mListener = listener;
    }

    /**
     * Resort the items in the list when a station favorite has been
     * modified.
     *
     * @param stationData The station that has changed.
     */
    public void notifyStationFavoriteChanged(StationData stationData) {
        // The station's isFavorite flag must already hold its new value. The branch taken depends
        // on that flag.
        if (stationData.isFavorite()) {
            // add to favorites, sort and add to list
            if (mFavorites.size() > 0) {
                mFavorites.add(stationData);
                // StationData has to be Comparable for this sort. The station's sorted index plus
                // one, for the header, gives its row position.
                Collections.sort(mFavorites);

                int position = mFavorites.indexOf(stationData);
                notifyItemInserted(position + 1);
            } else {
                // need to add the headers
                mFavorites.add(stationData);
                // The first favorite adds three rows at the top: the favorites header, the
                // favorite itself and the all-stations header.
                notifyItemRangeInserted(0, 3);
            }
        } else {
            // The station must be in mFavorites, because indexOf returns -1 for a missing station
            // and remove(-1) throws. Removing the last favorite also drops both headers, so three
            // rows go.
            if (mFavorites.size() > 1) {
                int position = mFavorites.indexOf(stationData);
                mFavorites.remove(position);
                notifyItemRemoved(position + 1);
            } else {
                mFavorites.clear();
                notifyItemRangeRemoved(0, 3);
            }
        }

        int index = mAllStations.indexOf(stationData);
        // The station's row in the all-stations section is refreshed so its checkbox matches. For
        // example, index 5 with 2 favorites gives position 9.
        int position = index + (mFavorites.size() != 0 ? mFavorites.size() + 2 : 0);
        notifyItemChanged(position);
    }

    /**
     * A common base lets the adapter be typed once for both header and row holders.
     */
    public static abstract class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ViewHolderHeader extends ViewHolder {

        public final TextView name;

        public ViewHolderHeader(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.header_name);
        }
    }

    public static class ViewHolderRow extends ViewHolder {

        private final TextView mName;
        /**
         * May be null, depending on which row layout was inflated.
         */
        private final TextView mCity;
        private final CheckBox mFavoriteCheckbox;

        public ViewHolderRow(View itemView) {
            super(itemView);

            mName = (TextView) itemView.findViewById(R.id.name);
            mCity = (TextView) itemView.findViewById(R.id.city);
            mFavoriteCheckbox = (CheckBox) itemView.findViewById(R.id.favorite);
        }
    }

    /**
     * Listens for station click events.
     */
    public interface OnStationClickedListener {

        /**
         * The station (and line of text) was clicked.
         *
         * @param stationData The station info.
         * @param textView    The textView of the station name.
         */
        void onStationClicked(StationData stationData, TextView textView);
    }
}
