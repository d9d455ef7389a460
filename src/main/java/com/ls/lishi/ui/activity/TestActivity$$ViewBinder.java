/*
 * Binds TestActivity's RecyclerView field and attaches debounced click listeners that call
 * doHttpGetRequestTest and onClickLogin from two buttons.
 */
package com.ls.lishi.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ls.lishi.R;

public class TestActivity$$ViewBinder<T extends TestActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
        target.mRecyclerView = (RecyclerView) finder.castView(view, R.id.recycler_view, "field 'mRecyclerView'");
        // Only a listener is attached here, with no field, so unbind has nothing to clear for this
        // view or for the login button.
        view = finder.findRequiredView(source, R.id.http_request_get, "method 'doHttpGetRequestTest'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.doHttpGetRequestTest();
            }
        });
        view = finder.findRequiredView(source, R.id.login_jump, "method 'onClickLogin'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickLogin();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // The two click listeners stay on their views; only the list reference is released.
        target.mRecyclerView = null;
    }
}
