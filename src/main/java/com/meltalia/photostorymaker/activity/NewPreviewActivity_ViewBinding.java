/*
 * Wires NewPreviewActivity's ButterKnife fields to views in the source layout and attaches click
 * handlers that call popupDuration, popupSetting, fnSelectMusic, goBack, generateVideo,
 * rearrangeGrid, fnRemoveMusic and rePlayVideo on the activity. Each clickable view is looked up
 * once with findRequiredView, cast into its activity field, and also kept in a private field here
 * so unbind can later remove its listener. unbind nulls all nineteen activity fields, then
 * detaches the eight listeners, and it may run only once.
 */
package com.meltalia.photostorymaker.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltalia.photostorymaker.R;
import com.meltalia.photostorymaker.customView.rangeseekbar.RangeSeekBar;

public class NewPreviewActivity_ViewBinding implements Unbinder {
    private NewPreviewActivity target;

    /**
     * References to the eight clickable views, held only so unbind can detach their listeners
     * after the activity's own fields have been nulled.
     */
    private View durationView;
    private View scaleTypeView;
    private View selectMusicView;
    private View backView;
    private View createVideoView;
    private View editImageView;
    private View removeMusicView;
    private View replayView;

    public NewPreviewActivity_ViewBinding(NewPreviewActivity target, View source) {
        this.target = target;

        // Reused for each clickable view, so the same instance feeds castView, the private
        // reference and setOnClickListener.
        View view;
        // Several ids end in 1 while the field names do not, e.g. rlThemePreview1 binds to
        // rlThemePreview; the quoted text only names the field in error messages.
        target.rlThemePreview = Utils.findRequiredViewAsType(source, R.id.rlThemePreview1, "field 'rlThemePreview'", RelativeLayout.class);
        target.photoimage = Utils.findRequiredViewAsType(source, R.id.ivPreviewImageview1, "field 'photoimage'", ImageView.class);
        target.tvPreviewTextTheme = Utils.findRequiredViewAsType(source, R.id.tvPreviewTextTheme1, "field 'tvPreviewTextTheme'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tvPreviewTextDuration1, "field 'tvPreviewTextDuration' and method 'popupDuration'");
        target.tvPreviewTextDuration = Utils.castView(view, R.id.tvPreviewTextDuration1, "field 'tvPreviewTextDuration'", TextView.class);
        durationView = view;
        // DebouncingOnClickListener ignores a click that arrives before the previous click's
        // re-enable post runs, across all bound views, so a quick double tap calls popupDuration
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Calls through the captured constructor parameter, so the listener keeps the
                // activity reachable until unbind removes it.
                target.popupDuration();
            }
        });
        target.rvPreviewThemes = Utils.findRequiredViewAsType(source, R.id.rvPreviewThemes1, "field 'rvPreviewThemes'", RecyclerView.class);
        target.photoimage2 = Utils.findRequiredViewAsType(source, R.id.ivPreviewBackImage1, "field 'photoimage2'", ImageView.class);
        target.watermark_img = Utils.findRequiredViewAsType(source, R.id.watermark_img, "field 'watermark_img'", ImageView.class);
        // Views with no click handler are bound with findRequiredViewAsType alone and need no
        // reference kept here.
        target.seekbarFrameRate = Utils.findRequiredViewAsType(source, R.id.seekbarFrameRate1, "field 'seekbarFrameRate'", SeekBar.class);
        view = Utils.findRequiredView(source, R.id.tvPreviewTextScaleType, "field 'tvPreviewTextScaleType' and method 'popupSetting'");
        target.tvPreviewTextScaleType = Utils.castView(view, R.id.tvPreviewTextScaleType, "field 'tvPreviewTextScaleType'", TextView.class);
        scaleTypeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.popupSetting();
            }
        });
        view = Utils.findRequiredView(source, R.id.tvPreviewTextMusic, "field 'tvPreviewTextMusic' and method 'fnSelectMusic'");
        target.tvPreviewTextMusic = Utils.castView(view, R.id.tvPreviewTextMusic, "field 'tvPreviewTextMusic'", TextView.class);
        selectMusicView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.fnSelectMusic();
            }
        });
        target.toolbarText = Utils.findRequiredViewAsType(source, R.id.toolbarText, "field 'toolbarText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.toolbarBackBtn, "field 'toolbarBackBtn' and method 'goBack'");
        target.toolbarBackBtn = Utils.castView(view, R.id.toolbarBackBtn, "field 'toolbarBackBtn'", ImageView.class);
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goBack();
            }
        });
        view = Utils.findRequiredView(source, R.id.toolbarCreateVideo, "field 'toolbarCreateVideo' and method 'generateVideo'");
        target.toolbarCreateVideo = Utils.castView(view, R.id.toolbarCreateVideo, "field 'toolbarCreateVideo'", ImageView.class);
        createVideoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.generateVideo();
            }
        });
        view = Utils.findRequiredView(source, R.id.toolbarEditImage, "field 'toolbarEditImage' and method 'rearrangeGrid'");
        target.toolbarEditImage = Utils.castView(view, R.id.toolbarEditImage, "field 'toolbarEditImage'", ImageView.class);
        editImageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.rearrangeGrid();
            }
        });
        target.dialog_lay = Utils.findRequiredViewAsType(source, R.id.dialog_lay, "field 'dialog_lay'", RelativeLayout.class);
        target.llAddMusic = Utils.findRequiredViewAsType(source, R.id.llAddMusic, "field 'llAddMusic'", LinearLayout.class);
        // rsbMusicRange uses the app's own RangeSeekBar class, so the layout view must be that
        // type or the checked cast fails.
        target.rsbMusicRange = Utils.findRequiredViewAsType(source, R.id.rsbMusicRange, "field 'rsbMusicRange'", RangeSeekBar.class);
        view = Utils.findRequiredView(source, R.id.ivRemoveMusic, "field 'ivRemoveMusic' and method 'fnRemoveMusic'");
        target.ivRemoveMusic = Utils.castView(view, R.id.ivRemoveMusic, "field 'ivRemoveMusic'", ImageView.class);
        removeMusicView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.fnRemoveMusic();
            }
        });
        view = Utils.findRequiredView(source, R.id.ivVideoReplay, "field 'ivVideoReplay' and method 'rePlayVideo'");
        target.ivVideoReplay = Utils.castView(view, R.id.ivVideoReplay, "field 'ivVideoReplay'", ImageView.class);
        replayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.rePlayVideo();
            }
        });
    }

    @Override
    public void unbind() {
        NewPreviewActivity target = this.target;
        // A second unbind throws because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rlThemePreview = null;
        target.photoimage = null;
        target.tvPreviewTextTheme = null;
        target.tvPreviewTextDuration = null;
        target.rvPreviewThemes = null;
        target.photoimage2 = null;
        target.watermark_img = null;
        target.seekbarFrameRate = null;
        target.tvPreviewTextScaleType = null;
        target.tvPreviewTextMusic = null;
        target.toolbarText = null;
        target.toolbarBackBtn = null;
        target.toolbarCreateVideo = null;
        target.toolbarEditImage = null;
        target.dialog_lay = null;
        target.llAddMusic = null;
        target.rsbMusicRange = null;
        target.ivRemoveMusic = null;
        target.ivVideoReplay = null;

        // The listeners are removed through the references kept here, since the activity's
        // matching fields were just set to null.
        durationView.setOnClickListener(null);
        durationView = null;
        scaleTypeView.setOnClickListener(null);
        scaleTypeView = null;
        selectMusicView.setOnClickListener(null);
        selectMusicView = null;
        backView.setOnClickListener(null);
        backView = null;
        createVideoView.setOnClickListener(null);
        createVideoView = null;
        editImageView.setOnClickListener(null);
        editImageView = null;
        removeMusicView.setOnClickListener(null);
        removeMusicView = null;
        replayView.setOnClickListener(null);
        replayView = null;
    }
}
