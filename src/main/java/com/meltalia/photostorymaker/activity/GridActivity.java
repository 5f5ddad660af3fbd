/*
 * Shows the picked images in a draggable grid so the user can reorder them, and sends one image at
 * a time to ImageFilterActivity for a filter. The list arrives in the launching intent under
 * "ImageArr", and onResume rebuilds the grid adapter from it each time the screen returns. The
 * filter screen reports back only through SharedState: a tap stores selectedPosition, and onResume
 * swaps in filterImagePath and filterFileName when the path is non-empty. Done reads the dragged
 * order back from the adapter and passes a renumbered list to NewPreviewActivity.
 */
package com.meltalia.photostorymaker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.theme.ui.GridAdapter;
import app.util.SharedState;
import app.util.ViewUtils;
import vendor.picker.image.model.ImageItem;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.meltalia.photostorymaker.R;
import com.meltalia.photostorymaker.dynamicgrid.DynamicGridView;

import java.util.ArrayList;

public class GridActivity extends AppCompatActivity {

    private static final String TAG = GridActivity.class.getName();
    @BindView(R.id.toolbarText)
    TextView toolbarText;
    @BindView(R.id.toolbarBackBtn)
    ImageView toolbarBackBtn;
    @BindView(R.id.toolbarDone)
    ImageView toolbarDone;
    @BindView(R.id.ad_view_container)
    FrameLayout adContainerView;
    @BindView(R.id.tv_loading)
    TextView tvLoading;
    private DynamicGridView gridView;
    private ArrayList<ImageItem> imageList;
    /**
     * Refilled from imageList on every onResume; Done uses its length as the number of adapter
     * items to read back.
     */
    private String[] paths;
    private GridAdapter adapter;
    private ArrayList<String> fileNames;
    private AdView adView;

    private void loadBannerAd() {
        // Returns early once the container holds two or more children; otherwise each call adds
        // another AdView.
        if (adContainerView.getChildCount() > 1) {
            return;
        }
        adView = new AdView(this);
        adView.setAdSize(AdSize.m);
        // The loading label stays visible on failure and is hidden only when a banner arrives.
        tvLoading.setVisibility(View.VISIBLE);
        adView.setAdUnitId(getString(R.string.google_banner_id));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                tvLoading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                tvLoading.setVisibility(View.GONE);
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        adContainerView.addView(adView);
        adView.loadAd(adRequest);
    }

    @OnClick(R.id.toolbarBackBtn)
    void goBack() {
        // Mirrors onBackPressed: edit mode ends first, and both filter fields are cleared so a
        // leftover filter result is not applied by a later onResume.
        if (gridView.isEditMode()) {
            gridView.stopEditMode();
        }
        SharedState.filterFileName = "";
        SharedState.filterImagePath = "";
        finish();
    }

    @Override
    public void onBackPressed() {
        if (gridView.isEditMode()) {
            gridView.stopEditMode();
        }
        SharedState.filterFileName = "";
        SharedState.filterImagePath = "";
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid);
        getSupportActionBar().hide();
        ButterKnife.bind(this);

        gridView = findViewById(R.id.dynamic_grid);

        toolbarText.setText("Arrange Photos");
        ViewUtils.applyFont(this, toolbarText);
        toolbarBackBtn.setVisibility(View.VISIBLE);
        toolbarDone.setVisibility(View.VISIBLE);

        loadBannerAd();

        SharedState.filterFileName = "";
        SharedState.filterImagePath = "";

        imageList = new ArrayList<>();
        // Replaces the empty list created just above; the intent must carry this extra because
        // onResume reads imageList without a null check.
        imageList = getIntent().getParcelableArrayListExtra("ImageArr");

        gridView.setOnDragListener(new DynamicGridView.OnDragListener() {
            @Override
            public void onDragPositionsChanged(int oldPosition, int newPosition) {
                Log.d(TAG, String.format("drag item position changed from %d to %d", oldPosition, newPosition));
            }

            @Override
            public void onDragStarted(int position) {
                Log.d(TAG, "drag started at position " + position);
            }

        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Returning true consumes the long press, so no ordinary item click follows it.
                gridView.startEditMode(position);
                return true;
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                Log.e("image--- ", parent.getAdapter().getItem(position).toString());
                // Kept in SharedState because the filter screen's result comes back only through
                // those static fields, which onResume reads.
                SharedState.selectedPosition = position;
                Intent mIntent = new Intent(GridActivity.this, ImageFilterActivity.class);
                // The adapter is built from the path strings in fileNames, so the item's string
                // form is the file path handed to the filter screen.
                mIntent.putExtra("imagePath", parent.getAdapter().getItem(position).toString());
                startActivity(mIntent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.e("GRID -----> ", SharedState.filterImagePath + " - " + SharedState.selectedPosition);

        // A non-empty path means the filter screen saved an image. For example, with four images
        // and position 2 tapped, item 2 keeps its id and filtered flag but takes the saved name
        // and path, and the other three stay as they were. Both fields are then cleared so the
        // swap runs only once.
        if (!SharedState.filterImagePath.equals("")) {
            ImageItem item = imageList.get(SharedState.selectedPosition);
            Log.e("GRID -----> ", item.id + " - " + item.name + " - " + item.path + " - " + item.filtered);
            imageList.set(SharedState.selectedPosition, new ImageItem(item.id, SharedState.filterFileName, SharedState.filterImagePath, item.filtered));
            SharedState.filterFileName = "";
            SharedState.filterImagePath = "";
        }

        // A fresh adapter replaces the old one on every resume, so the grid shows imageList in its
        // current order.
        paths = new String[imageList.size()];

        for (int i = 0; i < imageList.size(); i++) {
            paths[i] = imageList.get(i).path;
        }

        fileNames = new ArrayList<>();
        for (String str : paths) {
            fileNames.add(str);
        }
        Toast.makeText(this, "Please long press on image to arrange image order !", Toast.LENGTH_LONG).show();
        adapter = new GridAdapter(this, fileNames, 3, this);
        gridView.setAdapter(adapter);
    }

    @OnClick(R.id.toolbarDone)
    void setRearrangedImages() {
        //getting paths again from adapter for sequence
        SharedState.filterFileName = "";
        SharedState.filterImagePath = "";

        gridView.stopEditMode();
        // The adapter holds the order after dragging; for example, paths [a, b, c] with c dragged
        // to the front read back as [c, a, b].
        for (int i = 0; i < paths.length; i++) {
            paths[i] = String.valueOf(adapter.getItem(i));
        }
        imageList.clear();

        // Ids are reassigned from 0 in the new order, names are emptied and filtered is reset to
        // false, so the example gives (0, c), (1, a), (2, b).
        for (int i = 0; i < paths.length; i++) {
            imageList.add(new ImageItem(i, "", paths[i], false));
        }

        SharedState.resumeMusic = true;
        Intent intent = new Intent(this, NewPreviewActivity.class);
        intent.putParcelableArrayListExtra("ImageArr", imageList);
        startActivity(intent);
        finish();
    }
}
