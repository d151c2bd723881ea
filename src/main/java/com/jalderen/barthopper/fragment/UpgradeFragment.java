/*
 * Shows the upgrade screen and sends the user to the pro version's web address when they tap the
 * upgrade button. The button is looked up in onViewCreated and wired in onActivityCreated, which
 * runs later, so the field is set before it is used.
 */
package com.jalderen.barthopper.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.danh32.barthopper.R;
import com.jalderen.barthopper.App;

public class UpgradeFragment extends BaseFragment {
    private static final String TAG = "UpgradeFragment";

    private Button mUpgradeBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Analytics
        App.getInstance().getAnalyticsTracker().registerScreen(TAG);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_upgrade, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Kept in a field because the click listener is attached later in onActivityCreated.
        mUpgradeBtn = (Button)view.findViewById(R.id.upgrade_button);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setActionBarTitle(R.string.title_upgrade);

        mUpgradeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event is logged before leaving the app, with an empty label and
                // value 0.
                App.getInstance().getAnalyticsTracker().registerEvent("Upgrade",
                        "upgrade button clicked",
                        "",
                        0);
                // An ACTION_VIEW intent with the pro_url resource as data lets the system pick an
                // app that can open that address.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(getString(R.string.pro_url)));
                startActivity(intent);
            }
        });
    }

}
