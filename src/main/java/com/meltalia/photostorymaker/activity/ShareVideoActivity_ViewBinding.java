/*
 * Binds ShareVideoActivity's eight ButterKnife fields to layout views and connects five clickable
 * views to goBack, fnShareOnInsta, fnShareOnFb, playVideo and fnShareImage. Click views are found
 * with findRequiredView, cast into an activity field where one exists, and kept here so unbind can
 * remove their listeners. unbind nulls the fields, detaches the five listeners and may run only
 * once.
 */
package com.meltalia.photostorymaker.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltalia.photostorymaker.R;

public class ShareVideoActivity_ViewBinding implements Unbinder {
    private ShareVideoActivity target;

    /**
     * Views kept only to detach listeners in unbind; playView and shareView have no matching
     * activity field.
     */
    private View backView;
    private View instagramShareView;
    private View fbShareView;
    private View playView;
    private View shareView;

    public ShareVideoActivity_ViewBinding(ShareVideoActivity target, View source) {
        this.target = target;

        View view;
        target.rlShareVideoThumb = Utils.findRequiredViewAsType(source, R.id.rlShareVideoThumb, "field 'rlShareVideoThumb'", RelativeLayout.class);
        target.ivVideoViewThumb = Utils.findRequiredViewAsType(source, R.id.ivVideoViewThumb, "field 'ivVideoViewThumb'", ImageView.class);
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
        view = Utils.findRequiredView(source, R.id.btnInstagramShare, "field 'btnInstagramShare' and method 'fnShareOnInsta'");
        target.btnInstagramShare = Utils.castView(view, R.id.btnInstagramShare, "field 'btnInstagramShare'", ImageView.class);
        instagramShareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.fnShareOnInsta();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnFbShare, "field 'btnFbShare' and method 'fnShareOnFb'");
        target.btnFbShare = Utils.castView(view, R.id.btnFbShare, "field 'btnFbShare'", ImageView.class);
        fbShareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.fnShareOnFb();
            }
        });
        target.adContainerView = Utils.findRequiredViewAsType(source, R.id.ad_view_container, "field 'adContainerView'", FrameLayout.class);
        target.tvLoading = Utils.findRequiredViewAsType(source, R.id.tv_loading, "field 'tvLoading'", TextView.class);
        // The play icon and share button are only click targets, so they are found without a cast;
        // this is where the activity's id-less OnClick methods get their views.
        view = Utils.findRequiredView(source, R.id.ivVideoViewPlay, "method 'playVideo'");
        playView = view;
        // The debounced listener ignores a click that follows another before the re-enable post
        // runs, so a double tap does not start two play or share intents.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.playVideo();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnShare, "method 'fnShareImage'");
        shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.fnShareImage();
            }
        });
    }

    @Override
    public void unbind() {
        ShareVideoActivity target = this.target;
        // A second call throws because the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rlShareVideoThumb = null;
        target.ivVideoViewThumb = null;
        target.toolbarText = null;
        target.toolbarBackBtn = null;
        target.btnInstagramShare = null;
        target.btnFbShare = null;
        target.adContainerView = null;
        target.tvLoading = null;

        // Listeners are removed through the kept references, since the activity's fields were just
        // set to null.
        backView.setOnClickListener(null);
        backView = null;
        instagramShareView.setOnClickListener(null);
        instagramShareView = null;
        fbShareView.setOnClickListener(null);
        fbShareView = null;
        playView.setOnClickListener(null);
        playView = null;
        shareView.setOnClickListener(null);
        shareView = null;
    }
}
