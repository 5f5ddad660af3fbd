/*
 * Binds a list of FilterItem themes into RecyclerView rows from list_item_big_theme. Each row
 * shows the item's name and its image, which Glide loads as an animated GIF into a square half the
 * screen wide. onCreateViewHolder inflates a row, and BigThemeHolder looks up its two child views
 * once. onBindViewHolder then sizes, styles and fills those views for each position.
 */
package app.theme.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.meltalia.photostorymaker.R;

import app.util.AppUtils;
import app.util.ViewUtils;

import com.meltalia.photostorymaker.module.FilterItem;

import java.util.ArrayList;

/**
 * 
 * The Big adapter for Theme.
 * 
 * 
 */
public class BigThemeAdapter extends
		RecyclerView.Adapter<BigThemeAdapter.BigThemeHolder> {
	/**
	 * Read on every count and bind, so it must not be null; the adapter keeps the caller's list
	 * itself, so changes to it show after a notify call.
	 */
	private ArrayList<FilterItem> themes;

	private Activity activity;

	public BigThemeAdapter(ArrayList<FilterItem> themes, Activity activity) {
		this.themes = themes;
		this.activity = activity;
	}

	@Override
	public int getItemCount() {
		return themes.size();
	}

	@Override
	public void onBindViewHolder(BigThemeHolder holder, int position) {
		// The side is half the screen width, so a 1080 px screen gives a 540 x 540 thumbnail; it
		// is set on every bind because rows are recycled.
		LinearLayout.LayoutParams imgparams = new LinearLayout.LayoutParams(
				AppUtils.getScreenWidth(activity) / 2,
				AppUtils.getScreenWidth(activity) / 2);
		holder.thumbnail.setLayoutParams(imgparams);

		ViewUtils.applyRegularFont(activity, holder.title);
		holder.title.setTextColor(activity.getResources().getColor(
				R.color.textColor));
		holder.title.setText(themes.get(position).getName());

		// DiskCacheStrategy.ALL keeps both the source data and the decoded result on disk, so
		// rebinding a recycled row avoids a new fetch.
		RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);

		Glide.with(activity).asGif()
				.load(themes.get(position).getImage()).apply(options)
				.into(holder.thumbnail);

	}

	@Override
	public BigThemeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.list_item_big_theme, parent, false);

		return new BigThemeHolder(itemView);
	}

	public static class BigThemeHolder extends RecyclerView.ViewHolder {
		ImageView thumbnail;
		TextView title;

		public BigThemeHolder(View view) {
			super(view);
			thumbnail = view.findViewById(R.id.ivBigThemeImage);
			title = view.findViewById(R.id.tvBigThemeName);
		}
	}

}
