/*
 * Lets the user try filters on one image and save the result for the grid screen. onCreate shows
 * the file named by the "imagePath" extra and builds a horizontal strip of filters. Each tap
 * decodes the file again at reduced size, runs the chosen filter through ImageFilter, passes the
 * result through ImageUtils.processBitmap and shows it, so filters replace each other rather than
 * stack. Done writes the current bitmap to a PNG and hands its path and name back through
 * SharedState, where GridActivity.onResume reads them; back sets neither field.
 */
package com.meltalia.photostorymaker.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.photo.story.bitmap.ImageUtils;
import app.theme.ui.FilterAdapter;
import app.util.SharedState;
import app.util.ViewUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.meltalia.photostorymaker.R;
import com.meltalia.photostorymaker.listners.RecyclerItemClickListener;
import com.meltalia.photostorymaker.module.FilterItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import net.alhazmy13.imagefilter.ImageFilter;

public class ImageFilterActivity extends AppCompatActivity {

    @BindView(R.id.toolbarText)
    TextView toolbarText;
    @BindView(R.id.toolbarBackBtn)
    ImageView toolbarBackBtn;
    @BindView(R.id.toolbarDone)
    ImageView toolbarDone;
    @BindView(R.id.rvImageFilters)
    RecyclerView rvImageFilters;
    @BindView(R.id.ivFilterImage)
    ImageView ivFilterImage;
    /**
     * Read from the intent in onCreate; applyFilter decodes from it and also passes it to
     * processBitmap.
     */
    private String imagePath;
    /**
     * Holds the latest result of applyFilter and stays null until a tap decodes the file; Done
     * treats null as nothing to save.
     */
    private Bitmap sourceBitmap;
    private FilterAdapter filterAdapter;

    private void setupFilterList() {
        toolbarText.setText("Image Filter");
        ViewUtils.applyFont(this, toolbarText);
        toolbarBackBtn.setVisibility(View.VISIBLE);
        toolbarDone.setVisibility(View.VISIBLE);

        rvImageFilters.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        rvImageFilters.setLayoutManager(mLayoutManager);

        // Each label doubles as the key that applyFilter matches with equals, so renaming one here
        // needs the same change there, or a tap on it returns without changing the image.
        ArrayList<FilterItem> filters = new ArrayList<>();
        filters.add(new FilterItem(R.drawable.gray, "Gray"));
        filters.add(new FilterItem(R.drawable.relief, "Relief"));
        filters.add(new FilterItem(R.drawable.average, "Average blur"));
        filters.add(new FilterItem(R.drawable.oil, "OIL"));
        filters.add(new FilterItem(R.drawable.neon, "NEON"));
        filters.add(new FilterItem(R.drawable.pixelate, "Pixelate"));
        filters.add(new FilterItem(R.drawable.tv, "TV"));
        filters.add(new FilterItem(R.drawable.invert, "Invert Color"));
        filters.add(new FilterItem(R.drawable.block, "Block"));
        filters.add(new FilterItem(R.drawable.old, "Old"));
        filters.add(new FilterItem(R.drawable.sharpen, "Sharpen"));
        filters.add(new FilterItem(R.drawable.light, "Light"));
        filters.add(new FilterItem(R.drawable.lomo, "Lomo"));
        filters.add(new FilterItem(R.drawable.hdr, "HDR"));
        filters.add(new FilterItem(R.drawable.gaussian_blur, "Gaussian Blur"));
        filters.add(new FilterItem(R.drawable.soft_glow, "Soft Glow"));
        filters.add(new FilterItem(R.drawable.sketch, "Sketch"));
        filters.add(new FilterItem(R.drawable.motion_blur, "Motion Blur"));
        filters.add(new FilterItem(R.drawable.gotham, "Gotham"));

        filterAdapter = new FilterAdapter(filters,this,false);
        rvImageFilters.setAdapter(filterAdapter);

        rvImageFilters.addOnItemTouchListener(new RecyclerItemClickListener(this,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The position indexes the same filters list that was given to the
                        // adapter.
                        Log.i("Selected image filter", filters.get(position).getName());
                        applyFilter(filters.get(position).getName());
                    }
                }));
    }

    @OnClick(R.id.toolbarBackBtn)
    void goBack() {
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_filter);
        getSupportActionBar().hide();
        ButterKnife.bind(this);

        Log.e("Image position-", "" + SharedState.selectedPosition);
        // Glide loads the full file for display, while applyFilter makes its own smaller decode of
        // the same path.
        imagePath = getIntent().getStringExtra("imagePath");
        Log.e("Image imagePath-", "" + imagePath);
        Glide.with(getApplicationContext())
                .load(new File(imagePath).getAbsoluteFile())
                .into(ivFilterImage);

        setupFilterList();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void applyFilter(String strFilter) {

        // inSampleSize 8 makes the decoder divide each side by 8, so a 4000 x 3000 photo decodes
        // to 500 x 375, keeping filter work and memory small.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 8;
        sourceBitmap = BitmapFactory.decodeFile(imagePath, options);

        // A failed decode leaves sourceBitmap null here, so Done saves nothing even if an earlier
        // filter had succeeded.
        if (sourceBitmap != null) {
            if (strFilter.equals("Gray")) {
                sourceBitmap = ImageFilter.applyFilter(sourceBitmap, ImageFilter.Filter.GRAY);
            } else if (strFilter.equals("Relief")) {
                sourceBitmap = ImageFilter.applyFilter(sourceBitmap, ImageFilter.Filter.RELIEF);
            } else if (strFilter.equals("Average blur")) {
                sourceBitmap = ImageFilter.applyFilter(sourceBitmap, ImageFilter.Filter.AVERAGE_BLUR, 9);
            } else if (strFilter.equals("OIL")) {
                sourceBitmap = ImageFilter.applyFilter(sourceBitmap, ImageFilter.Filter.OIL, 10);
            } else if (strFilter.equals("NEON")) {
                sourceBitmap = ImageFilter.applyFilter(sourceBitmap, ImageFilter.Filter.NEON, 200, 50, 100);
            } else if (strFilter.equals("Pixelate")) {
                sourceBitmap = ImageFilter.applyFilter(sourceBitmap, ImageFilter.Filter.PIXELATE, 9);
            } else if (strFilter.equals("TV")) {
                sourceBitmap = ImageFilter.applyFilter(sourceBitmap, ImageFilter.Filter.TV);
            } else if (strFilter.equals("Invert Color")) {
                sourceBitmap = ImageFilter.applyFilter(sourceBitmap, ImageFilter.Filter.INVERT);
            } else if (strFilter.equals("Block")) {
                sourceBitmap = ImageFilter.applyFilter(sourceBitmap, ImageFilter.Filter.BLOCK);
            } else if (strFilter.equals("Old")) {
                sourceBitmap = ImageFilter.applyFilter(sourceBitmap, ImageFilter.Filter.OLD);
            } else if (strFilter.equals("Sharpen")) {
                sourceBitmap = ImageFilter.applyFilter(sourceBitmap, ImageFilter.Filter.SHARPEN);
            } else if (strFilter.equals("Light")) {
                // For the 500 x 375 example the light centre is (250, 187), with radius min(250,
                // 187) = 187.
                int w = sourceBitmap.getWidth();
                int h = sourceBitmap.getHeight();
                sourceBitmap = ImageFilter.applyFilter(sourceBitmap, ImageFilter.Filter.LIGHT, w / 2, h / 2, Math.min(w / 2, h / 2));
            } else if (strFilter.equals("Lomo")) {
                //the value to set the lomo to.
                double value = (this.sourceBitmap.getWidth() / 2) * 95 / 100;
                // The value above is computed in int arithmetic before widening, so a 500-pixel
                // width gives 250 * 95 / 100 = 237, then 237.0.
                sourceBitmap = ImageFilter.applyFilter(sourceBitmap, ImageFilter.Filter.LOMO, value);
            } else if (strFilter.equals("HDR")) {
                sourceBitmap = ImageFilter.applyFilter(sourceBitmap, ImageFilter.Filter.HDR);
            } else if (strFilter.equals("Gaussian Blur")) {
                sourceBitmap = ImageFilter.applyFilter(sourceBitmap, ImageFilter.Filter.GAUSSIAN_BLUR, 1.2);
            } else if (strFilter.equals("Soft Glow")) {
                sourceBitmap = ImageFilter.applyFilter(sourceBitmap, ImageFilter.Filter.SOFT_GLOW, 0.6);
            } else if (strFilter.equals("Sketch")) {
                sourceBitmap = ImageFilter.applyFilter(sourceBitmap, ImageFilter.Filter.SKETCH);
            } else if (strFilter.equals("Motion Blur")) {
                sourceBitmap = ImageFilter.applyFilter(sourceBitmap, ImageFilter.Filter.MOTION_BLUR, 5, 1);
            } else if (strFilter.equals("Gotham")) {
                sourceBitmap = ImageFilter.applyFilter(sourceBitmap, ImageFilter.Filter.GOTHAM);
            } else return;

            // The processed result both replaces sourceBitmap and is shown, so Done saves exactly
            // what is on screen.
            sourceBitmap = ImageUtils.processBitmap(imagePath, sourceBitmap);
            ivFilterImage.setImageBitmap(sourceBitmap);
        }
    }

    private String saveBitmap(Bitmap bitmap) {
        FileOutputStream outStream = null;
        // Files go under PhotoStoryMaker/FilterImages in external storage; mkdirs creates that
        // folder and any missing parents on first use.
        String filePath = Environment.getExternalStorageDirectory().getPath() + File.separator +
                "PhotoStoryMaker" + File.separator + "FilterImages" + File.separator;
        File sd = new File(filePath);
        if (!sd.exists())
            sd.mkdirs();
        // The current time in milliseconds keeps each save's name distinct from earlier ones.
        String fileName = "filterImage" + new Date().getTime() + ".png";
        File file = new File(filePath, fileName);
        // The name is stored before the write, so it is set even when the write fails;
        // GridActivity acts only when filterImagePath is non-empty.
        SharedState.filterFileName = fileName;
        try {
            outStream = new FileOutputStream(file);
            // The quality value has no effect for PNG.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 90, outStream)) {
                // A false return from compress is treated as a failure, the same as an exception.
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            // The finally block closes the stream on every path, including both early returns; a
            // failure to close is only logged.
            try {
                if (outStream != null) {
                    outStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // A failed write returns an empty path, so the grid keeps the original image.
        return file.getAbsolutePath();
    }

    @OnClick(R.id.toolbarDone)
    void saveImageFilterEffect() {
        // nothing was filtered, keep the original image
        if (sourceBitmap == null) {
            finish();
            return;
        }
        // The path is stored before finish, so GridActivity.onResume can read it when this screen
        // closes.
        String saveImgPath = saveBitmap(sourceBitmap);
        Log.e("New FlterImage Path - ", saveImgPath);
        SharedState.filterImagePath = saveImgPath;
        finish();
    }
}
