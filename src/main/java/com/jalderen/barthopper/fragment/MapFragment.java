/*
 * Shows a static system map decoded from a bundled PNG asset. Views are looked up in
 * onViewCreated. onActivityCreated then starts a LoadImageTask whose callbacks hide the progress
 * view and show either the image or the empty message.
 */
package com.jalderen.barthopper.fragment;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.danh32.barthopper.R;
import com.jalderen.barthopper.App;
import com.jalderen.barthopper.task.Task;

import java.io.InputStream;

/**
 * Displays a static map of the BART system.
 */
public class MapFragment extends BaseFragment {

    public static final String TAG = MapFragment.class.getSimpleName();

    private ImageView mImageView;
    private View mLoadingView;
    private TextView mEmptyTxt;

    public static MapFragment newInstance() {
        return new MapFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.getInstance().getAnalyticsTracker().registerScreen("MapFragment");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_map, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mImageView = (ImageView)view.findViewById(R.id.map_img);
        mLoadingView = view.findViewById(R.id.progressbar);
        mEmptyTxt = (TextView)view.findViewById(R.id.empty_message);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        setActionBarTitle(R.string.title_map);
        super.onActivityCreated(savedInstanceState);

        // The assets are read from the attached activity here, and only the AssetManager is passed
        // into the task.
        new LoadImageTask(getActivity().getAssets()) {
            @Override
            public void onSuccess(Bitmap bitmap) {
                mLoadingView.setVisibility(View.GONE);
                // BitmapFactory.decodeStream returns null when the data cannot be decoded, and
                // that case is shown the same way as a failure.
                if (bitmap != null) {
                    mImageView.setVisibility(View.VISIBLE);
                    mImageView.setImageBitmap(bitmap);
                    // CENTER_CROP fills the view while keeping the aspect ratio, trimming whatever
                    // overflows.
                    mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else {
                    mEmptyTxt.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                mLoadingView.setVisibility(View.GONE);
                mEmptyTxt.setVisibility(View.VISIBLE);
            }
        }.execute();
    }

    /**
     * Being static, the class holds no fragment reference of its own and needs only the
     * AssetManager; being abstract, callers must subclass it to supply the callbacks.
     */
    private static abstract class LoadImageTask extends Task<Bitmap> {
        private final AssetManager mAssetManager;

        public LoadImageTask(AssetManager assetManager) {
            mAssetManager = assetManager;
        }

        @Override
        public Bitmap doTask() throws Throwable {
            // open throws IOException if the asset cannot be found, which doTask lets propagate
            // through its throws Throwable clause.
            InputStream inputStream = mAssetManager.open("BART_cc_map.png");
            try {
                return BitmapFactory.decodeStream(inputStream);
            } finally {
                inputStream.close();
            }
        }
    }
}
