/*
 * Connects GridActivity's annotated fields to the views in its layout and routes taps on the back
 * and Done buttons to goBack and setRearrangedImages. The constructor looks each view up by id and
 * fails if one is absent or has another type. The dynamic grid is not bound here, because the
 * activity finds it itself. unbind nulls the fields, detaches both click listeners and may run
 * only once per binding.
 */
package com.meltalia.photostorymaker.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltalia.photostorymaker.R;

public class GridActivity_ViewBinding implements Unbinder {
    private GridActivity target;

    private View goBackView;
    private View doneView;

    public GridActivity_ViewBinding(GridActivity target, View source) {
        this.target = target;

        View view;
        target.toolbarText = Utils.findRequiredViewAsType(source, R.id.toolbarText, "field 'toolbarText'", TextView.class);
        // One lookup serves both the field and the click listener, and the reference is kept in
        // goBackView so unbind can detach the listener later.
        view = Utils.findRequiredView(source, R.id.toolbarBackBtn, "field 'toolbarBackBtn' and method 'goBack'");
        target.toolbarBackBtn = Utils.castView(view, R.id.toolbarBackBtn, "field 'toolbarBackBtn'", ImageView.class);
        goBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.goBack();
            }
        });
        view = Utils.findRequiredView(source, R.id.toolbarDone, "field 'toolbarDone' and method 'setRearrangedImages'");
        target.toolbarDone = Utils.castView(view, R.id.toolbarDone, "field 'toolbarDone'", ImageView.class);
        doneView = view;
        // Done taps reach setRearrangedImages only through this listener.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.setRearrangedImages();
            }
        });
        target.adContainerView = Utils.findRequiredViewAsType(source, R.id.ad_view_container, "field 'adContainerView'", FrameLayout.class);
        target.tvLoading = Utils.findRequiredViewAsType(source, R.id.tv_loading, "field 'tvLoading'", TextView.class);
    }

    @Override
    public void unbind() {
        GridActivity target = this.target;
        // The first unbind nulls target, so a second call throws here instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbarText = null;
        target.toolbarBackBtn = null;
        target.toolbarDone = null;
        target.adContainerView = null;
        target.tvLoading = null;

        goBackView.setOnClickListener(null);
        goBackView = null;
        doneView.setOnClickListener(null);
        doneView = null;
    }
}
