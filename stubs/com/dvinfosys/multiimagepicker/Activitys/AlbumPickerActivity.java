// Small stand-in, written for this project, for the multi-image picker library's
// AlbumPickerActivity, with only the behaviour the app uses: pick images, return "images".
package com.dvinfosys.multiimagepicker.Activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import vendor.picker.image.model.ImageItem;

public class AlbumPickerActivity extends Activity {
    private final List<File> files = new ArrayList<>();
    private final ArrayList<Integer> selected = new ArrayList<>();
    private int limit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        limit = getIntent().getIntExtra("limit", Integer.MAX_VALUE);
        File root = Environment.getExternalStorageDirectory();
        collect(new File(root, "DCIM"));
        collect(new File(root, "Pictures"));
        Collections.sort(files);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<ImageItem> images = new ArrayList<>();
                for (int i : selected) {
                    File f = files.get(i);
                    images.add(new ImageItem(i, f.getName(), f.getAbsolutePath(), false));
                }
                setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("images", images));
                finish();
            }
        });
        final GridView grid = new GridView(this);
        grid.setNumColumns(3);
        final Adapter adapter = new Adapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Integer pos = position;
                if (selected.contains(pos)) {
                    selected.remove(pos);
                } else if (selected.size() < limit) {
                    selected.add(pos);
                } else {
                    Toast.makeText(AlbumPickerActivity.this, "Limit is " + limit, Toast.LENGTH_SHORT).show();
                    return;
                }
                adapter.notifyDataSetChanged();
            }
        });
        layout.addView(done);
        layout.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);
    }

    private void collect(File dir) {
        File[] list = dir.listFiles();
        if (list == null) {
            return;
        }
        for (File f : list) {
            String n = f.getName().toLowerCase();
            if (f.isDirectory()) {
                collect(f);
            } else if (n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".png")) {
                files.add(f);
            }
        }
    }

    private class Adapter extends BaseAdapter {
        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public Object getItem(int position) {
            return files.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView view = new ImageView(AlbumPickerActivity.this);
            view.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = 8;
            view.setImageBitmap(BitmapFactory.decodeFile(files.get(position).getAbsolutePath(), opts));
            boolean on = selected.contains(position);
            view.setPadding(on ? 12 : 0, on ? 12 : 0, on ? 12 : 0, on ? 12 : 0);
            view.setBackgroundColor(on ? Color.BLUE : Color.TRANSPARENT);
            return view;
        }
    }
}
