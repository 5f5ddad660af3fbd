/*
 * Feeds a BaseDynamicGridAdapter grid with image cells from item_grid, each loading a local file
 * whose path is the item's toString(). getView reuses convert views and keeps an ImageHolder in
 * the view's tag, so the ImageView lookup runs once per inflated view. bindImage sizes the image
 * to a third of the screen width before Glide loads the file.
 */
package app.theme.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.meltalia.photostorymaker.R;
import com.meltalia.photostorymaker.dynamicgrid.BaseDynamicGridAdapter;

import app.util.AppUtils;

import java.io.File;
import java.util.List;

/**
 * 
 * The Grid adapter.
 * 
 *
 */
public class GridAdapter extends BaseDynamicGridAdapter {

	
	private Activity activity;
	public GridAdapter(Context context, List<?> items, int columnCount,
			Activity activity) {
		super(context, items, columnCount);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ImageHolder holder;
        // Only a freshly inflated view gets a new holder; recycled views already carry one in
        // their tag.
        if (view == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            // Because it is inflated with a null parent, layout params from the XML root are not
            // applied, so bindImage sets the image size itself.
            view = layoutInflater.inflate(R.layout.item_grid, null);
            holder = new ImageHolder(view);
            view.setTag(holder);
        } else {
            holder = (ImageHolder) view.getTag();
        }
        holder.bindImage(getItem(position).toString());
        return view;
	}
	private class ImageHolder {

        private ImageView imageView;

        private ImageHolder(View view) {
            imageView = view.findViewById(R.id.item_img);
        }

        void bindImage(String imageUrl) {
            // The side is one third of the screen width, for example 360 px on a 1080 px screen.
            LinearLayout.LayoutParams imgparams = new LinearLayout.LayoutParams(
        			AppUtils.getScreenWidth(activity) / 3,
        			AppUtils.getScreenWidth(activity) / 3);
        	imageView.setLayoutParams(imgparams);
            Glide.with(activity)
                    .load(new File(imageUrl))
                    .into(imageView);
        }
    }

}
