/*
 * Shows a static about screen whose contact button opens an email chooser prefilled for support.
 * The screen is registered with the analytics tracker on create. The button is looked up once the
 * view exists. Its click listener is attached in onActivityCreated, which runs after
 * onViewCreated, so the field is already set when it is used.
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

public class AboutFragment extends BaseFragment {

    public static final String TAG = AboutFragment.class.getSimpleName();

    private Button mContactButton;

    public static AboutFragment newInstance() {
        return new AboutFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().getAnalyticsTracker().registerScreen("AboutFragment");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContactButton = (Button) view.findViewById(R.id.contact_button);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setActionBarTitle(R.string.title_about);

        // Each click records an analytics event, then builds an ACTION_SENDTO intent with a mailto
        // URI so that apps handling mailto addresses are offered.
        mContactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                App.getInstance().getAnalyticsTracker().registerEvent("Contact",
                        "Contact button clicked", "", 0L);
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                        Uri.fromParts("mailto", getString(R.string.support_email), null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_subject));
                // The body embeds the UUID that App reports, through a format string, so each
                // message carries it.
                emailIntent.putExtra(Intent.EXTRA_TEXT,
                        getString(R.string.email_body_format, App.getInstance().getUuid()));

                // Wrapping the intent in a chooser makes the user pick the mail app each time
                // instead of using a remembered default.
                startActivity(Intent.createChooser(emailIntent,
                        getString(R.string.email_chooser)));
            }
        });
    }
}
