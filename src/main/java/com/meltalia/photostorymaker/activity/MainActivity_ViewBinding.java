/*
 * Connects MainActivity's four ButterKnife fields to views found by id in the source view and
 * clears them again on unbind. The constructor runs inside ButterKnife.bind, and
 * findRequiredViewAsType fails, naming the quoted field, if an id is missing or has another view
 * type.
 */
package com.meltalia.photostorymaker.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meltalia.photostorymaker.R;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        target.rvtheme = Utils.findRequiredViewAsType(source, R.id.rv_theme, "field 'rvtheme'", RecyclerView.class);
        target.adContainerView = Utils.findRequiredViewAsType(source, R.id.ad_view_container, "field 'adContainerView'", FrameLayout.class);
        target.toolbarText = Utils.findRequiredViewAsType(source, R.id.toolbarText, "field 'toolbarText'", TextView.class);
        target.tvLoading = Utils.findRequiredViewAsType(source, R.id.tv_loading, "field 'tvLoading'", TextView.class);
    }

    @Override
    public void unbind() {
        MainActivity target = this.target;
        // A second unbind throws because the first one nulls target before clearing the fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvtheme = null;
        target.adContainerView = null;
        target.toolbarText = null;
        target.tvLoading = null;
    }
}
