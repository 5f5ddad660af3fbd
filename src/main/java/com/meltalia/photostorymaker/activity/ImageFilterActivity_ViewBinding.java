/*
 * Connects ImageFilterActivity's annotated fields to its layout and sends taps on the back and
 * Done buttons to goBack and saveImageFilterEffect. The constructor requires each view to exist
 * with the expected type, otherwise binding fails. unbind nulls the fields, detaches both
 * listeners and throws if the binding was already cleared.
 */
package com.meltalia.photostorymaker.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meltalia.photostorymaker.R;

public class ImageFilterActivity_ViewBinding implements Unbinder {
    private ImageFilterActivity target;

    private View goBackView;
    private View doneView;

    public ImageFilterActivity_ViewBinding(ImageFilterActivity target, View source) {
        this.target = target;

        View view;
        // Every field is set during ButterKnife.bind in onCreate, before Glide loads into
        // ivFilterImage and setupFilterList fills rvImageFilters.
        target.ivFilterImage = Utils.findRequiredViewAsType(source, R.id.ivFilterImage, "field 'ivFilterImage'", ImageView.class);
        target.rvImageFilters = Utils.findRequiredViewAsType(source, R.id.rvImageFilters, "field 'rvImageFilters'", RecyclerView.class);
        target.toolbarText = Utils.findRequiredViewAsType(source, R.id.toolbarText, "field 'toolbarText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.toolbarBackBtn, "field 'toolbarBackBtn' and method 'goBack'");
        target.toolbarBackBtn = Utils.castView(view, R.id.toolbarBackBtn, "field 'toolbarBackBtn'", ImageView.class);
        goBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.goBack();
            }
        });
        view = Utils.findRequiredView(source, R.id.toolbarDone, "field 'toolbarDone' and method 'saveImageFilterEffect'");
        target.toolbarDone = Utils.castView(view, R.id.toolbarDone, "field 'toolbarDone'", ImageView.class);
        // Kept apart from the field so unbind can detach the listener after the field has been
        // nulled.
        doneView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.saveImageFilterEffect();
            }
        });
    }

    @Override
    public void unbind() {
        ImageFilterActivity target = this.target;
        // A null target marks a cleared binding, so a second call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivFilterImage = null;
        target.rvImageFilters = null;
        target.toolbarText = null;
        target.toolbarBackBtn = null;
        target.toolbarDone = null;

        goBackView.setOnClickListener(null);
        goBackView = null;
        doneView.setOnClickListener(null);
        doneView = null;
    }
}
