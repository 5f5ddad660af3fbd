/*
 * Binds FilterItem entries into small RecyclerView cells from list_item_small_theme, each a
 * quarter of the screen wide with a name label and an image loaded by Glide. The asGif flag is
 * fixed at construction and decides whether each image is decoded as an animated GIF or as a still
 * bitmap. onCreateViewHolder sets the cell width, and SmallThemeHolder caches the two child views.
 * onBindViewHolder sizes the thumbnail height, styles the label and starts the load.
 */
package app.theme.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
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
 * The Filter Adapter.
 * 
 *
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.SmallThemeHolder> {
	private ArrayList<FilterItem> themes;

	private Activity activity;
	/**
	 * This is a boxed Boolean, so passing null to the constructor makes the unboxing in
	 * onBindViewHolder throw.
	 */
	private Boolean asGif= false;
	public FilterAdapter(ArrayList<FilterItem> themes, Activity activity, Boolean asGif) {
		this.themes = themes;
		this.activity = activity;
		this.asGif = asGif;
	}

	@Override
	public int getItemCount() {
		return themes.size();
	}

	@Override
	public void onBindViewHolder(SmallThemeHolder holder, int position) {
		// The thumbnail height is a quarter of the screen minus 60 px; on a 1080 px screen that is
		// 270 - 10 - 50 = 210 px, which is 50 px less than the cell width set in
		// onCreateViewHolder.
		LinearLayout.LayoutParams imgparams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				AppUtils.getScreenWidth(activity) / 4 - 10 - 50);
		holder.thumbnail.setLayoutParams(imgparams);

		ViewUtils.applyRegularFont(activity, holder.title);
		holder.title.setTextColor(activity.getResources().getColor(
				R.color.textColor));
		holder.title.setText(themes.get(position).getName());

		// asGif chooses between the asGif() and asBitmap() request builders. Everything after that is shared.
		final RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
				;
		(asGif ?
			Glide.with(activity).asGif() :
			Glide.with(activity).asBitmap())
			.load(themes.get(position).getImage()).apply(options)
				.into(holder.thumbnail);

	}

	@Override
	public SmallThemeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.list_item_small_theme, parent, false);
		// The cell width is a quarter of the screen minus 10 px, for example 260 px on a 1080 px
		// screen, so about four cells fit across.
		itemView.setLayoutParams(new AbsListView.LayoutParams(
				AppUtils.getScreenWidth(activity) / 4 - 10,
				ViewGroup.LayoutParams.MATCH_PARENT));

		return new SmallThemeHolder(itemView);
	}

	public static class SmallThemeHolder extends RecyclerView.ViewHolder {
		ImageView thumbnail;
		TextView title;

		public SmallThemeHolder(View view) {
			super(view);
			thumbnail = view.findViewById(R.id.ivSmallThemeImage);
			title = view.findViewById(R.id.tvSmallThemeName);
		}
	}

}
