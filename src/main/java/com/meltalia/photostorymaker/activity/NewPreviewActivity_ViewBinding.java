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

/**
 * Binds NewPreviewActivity's views and click handlers, and keeps each clickable view in a field of
 * its own.
 */
public class NewPreviewActivity_ViewBinding implements Unbinder {
    private NewPreviewActivity target;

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

        // One local is reused for each clickable view: it is looked up once, cast into the target
        // field, kept here, then given its click handler.
        View view;
        target.rlThemePreview = Utils.c(source, R.id.rlThemePreview1, "field 'rlThemePreview'", RelativeLayout.class);
        target.photoimage = Utils.c(source, R.id.ivPreviewImageview1, "field 'photoimage'", ImageView.class);
        target.tvPreviewTextTheme = Utils.c(source, R.id.tvPreviewTextTheme1, "field 'tvPreviewTextTheme'", TextView.class);
        // The description names both the field and the method, since this one view serves as a
        // field and as a click target.
        view = Utils.b(source, R.id.tvPreviewTextDuration1, "field 'tvPreviewTextDuration' and method 'popupDuration'");
        target.tvPreviewTextDuration = Utils.a(view, R.id.tvPreviewTextDuration1, "field 'tvPreviewTextDuration'", TextView.class);
        // Keeping the view reference lets its listener be detached later without a fresh lookup.
        durationView = view;
        // A debouncing listener drops rapid repeat taps, so a handler such as popupDuration runs
        // once per burst.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void a(View p0) {
                target.popupDuration();
            }
        });
        target.rvPreviewThemes = Utils.c(source, R.id.rvPreviewThemes1, "field 'rvPreviewThemes'", RecyclerView.class);
        target.photoimage2 = Utils.c(source, R.id.ivPreviewBackImage1, "field 'photoimage2'", ImageView.class);
        target.watermark_img = Utils.c(source, R.id.watermark_img, "field 'watermark_img'", ImageView.class);
        target.seekbarFrameRate = Utils.c(source, R.id.seekbarFrameRate1, "field 'seekbarFrameRate'", SeekBar.class);
        view = Utils.b(source, R.id.tvPreviewTextScaleType, "field 'tvPreviewTextScaleType' and method 'popupSetting'");
        target.tvPreviewTextScaleType = Utils.a(view, R.id.tvPreviewTextScaleType, "field 'tvPreviewTextScaleType'", TextView.class);
        scaleTypeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void a(View p0) {
                target.popupSetting();
            }
        });
        view = Utils.b(source, R.id.tvPreviewTextMusic, "field 'tvPreviewTextMusic' and method 'fnSelectMusic'");
        target.tvPreviewTextMusic = Utils.a(view, R.id.tvPreviewTextMusic, "field 'tvPreviewTextMusic'", TextView.class);
        selectMusicView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void a(View p0) {
                target.fnSelectMusic();
            }
        });
        target.toolbarText = Utils.c(source, R.id.toolbarText, "field 'toolbarText'", TextView.class);
        view = Utils.b(source, R.id.toolbarBackBtn, "field 'toolbarBackBtn' and method 'goBack'");
        target.toolbarBackBtn = Utils.a(view, R.id.toolbarBackBtn, "field 'toolbarBackBtn'", ImageView.class);
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void a(View p0) {
                target.goBack();
            }
        });
        // Taps on the create-video button are debounced here as well, so a quick double tap does
        // not call generateVideo twice.
        view = Utils.b(source, R.id.toolbarCreateVideo, "field 'toolbarCreateVideo' and method 'generateVideo'");
        target.toolbarCreateVideo = Utils.a(view, R.id.toolbarCreateVideo, "field 'toolbarCreateVideo'", ImageView.class);
        createVideoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void a(View p0) {
                target.generateVideo();
            }
        });
        view = Utils.b(source, R.id.toolbarEditImage, "field 'toolbarEditImage' and method 'rearrangeGrid'");
        target.toolbarEditImage = Utils.a(view, R.id.toolbarEditImage, "field 'toolbarEditImage'", ImageView.class);
        editImageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void a(View p0) {
                target.rearrangeGrid();
            }
        });
        // Views without click handlers are bound directly by id and type.
        target.dialog_lay = Utils.c(source, R.id.dialog_lay, "field 'dialog_lay'", RelativeLayout.class);
        target.llAddMusic = Utils.c(source, R.id.llAddMusic, "field 'llAddMusic'", LinearLayout.class);
        target.rsbMusicRange = Utils.c(source, R.id.rsbMusicRange, "field 'rsbMusicRange'", RangeSeekBar.class);
        view = Utils.b(source, R.id.ivRemoveMusic, "field 'ivRemoveMusic' and method 'fnRemoveMusic'");
        target.ivRemoveMusic = Utils.a(view, R.id.ivRemoveMusic, "field 'ivRemoveMusic'", ImageView.class);
        removeMusicView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void a(View p0) {
                target.fnRemoveMusic();
            }
        });
        view = Utils.b(source, R.id.ivVideoReplay, "field 'ivVideoReplay' and method 'rePlayVideo'");
        target.ivVideoReplay = Utils.a(view, R.id.ivVideoReplay, "field 'ivVideoReplay'", ImageView.class);
        replayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void a(View p0) {
                target.rePlayVideo();
            }
        });
    }
}
