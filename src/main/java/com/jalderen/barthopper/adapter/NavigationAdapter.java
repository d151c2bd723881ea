/*
 * Backs an AdapterView list of navigation entries. Each NavItem constant ties an icon, a title
 * string and the Fragment class it opens. The adapter shows the entries NavItemsFactory returns,
 * in that order. Rows reuse recycled views through a holder kept in the view's tag, and
 * getNavItemByFragmentClass maps a fragment class back to its entry.
 */
package com.jalderen.barthopper.adapter;

import android.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.danh32.barthopper.R;
import com.jalderen.barthopper.fragment.AboutFragment;
import com.jalderen.barthopper.fragment.AlertListFragment;
import com.jalderen.barthopper.fragment.MapFragment;
import com.jalderen.barthopper.fragment.SettingsFragment;
import com.jalderen.barthopper.fragment.StationListFragment;
import com.jalderen.barthopper.fragment.UpgradeFragment;
import com.jalderen.barthopper.util.NavItemsFactory;

import java.util.List;

public class NavigationAdapter extends BaseAdapter {

    /**
     * Taken once from NavItemsFactory in the constructor; list positions index directly into it
     * for getItem and getView.
     */
    private final List<NavItem> mNavItems;

    /**
     * icon and title are resource ids and fragmentClass is the screen to open. Display order comes
     * from mNavItems, not from the order of these constants.
     */
    public enum NavItem {
        STATIONS(R.drawable.ic_directions_subway_black_24dp, R.string.title_stations,
                StationListFragment.class),
        MAP(R.drawable.ic_map_black_24dp, R.string.title_map,
                MapFragment.class),
        ALERTS(R.drawable.ic_warning_black_24dp, R.string.title_alerts,
                AlertListFragment.class),
        ABOUT(R.drawable.ic_info_black_24dp, R.string.title_about,
                AboutFragment.class),
        SETTINGS(R.drawable.ic_settings_black_24dp, R.string.title_settings,
                SettingsFragment.class),
        UPGRADE(R.drawable.ic_shopping_cart_black_24dp, R.string.title_upgrade,
                UpgradeFragment.class);

        public final int icon;
        public final int title;
        public final Class<? extends Fragment> fragmentClass;

        private NavItem(int icon, int title, Class<? extends Fragment> fragmentClass) {
            this.icon = icon;
            this.title = title;
            this.fragmentClass = fragmentClass;
        }
    }

    public NavigationAdapter() {
        mNavItems = NavItemsFactory.getNavItems();
    }


    @Override
    public int getCount() {
        return mNavItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mNavItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        ViewHolder vh;
        // A null convertView means no recycled row is available, so one is inflated and its holder
        // is stored as the tag. A recycled row hands back its holder from the tag, which skips
        // findViewById.
        if (v == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            v = inflater.inflate(R.layout.row_navigation, parent, false);
            vh = new ViewHolder(v);
            v.setTag(vh);
        } else {
            vh = (ViewHolder) v.getTag();
        }

        NavItem ni = mNavItems.get(position);
        vh.name.setText(ni.title);
        // Puts the icon to the left of the text, and the zeros leave the other three sides empty.
        vh.name.setCompoundDrawablesWithIntrinsicBounds(ni.icon, 0, 0, 0);

        return v;
    }

    /**
     * Returns the first entry in mNavItems whose fragmentClass equals clazz, or null when that
     * class is not among the shown entries. Matching is by exact class, so a subclass of a listed
     * fragment finds no entry.
     */
    public NavItem getNavItemByFragmentClass(Class<? extends Fragment> clazz) {
        for (NavItem ni : mNavItems) {
            if (clazz.equals(ni.fragmentClass)) return ni;
        }
        return null;
    }

    private static class ViewHolder {

        public final TextView name;

        public ViewHolder(View v) {
            name = (TextView)v.findViewById(R.id.name);
        }
    }
}
