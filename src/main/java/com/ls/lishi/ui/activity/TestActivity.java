/*
 * Test screen that loads a page of movies into a vertical RecyclerView on one button tap and opens
 * the login page through ARouter on another. onCreate binds the views, creates the MovieLoader and
 * then builds the list, so both the loader and the adapter exist before any click can reach the
 * handlers. Loaded movies are handed to the adapter's setMovies followed by a full
 * notifyDataSetChanged; failures are logged with their message.
 */
package com.ls.lishi.ui.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ls.lishi.R;
import com.ls.lishi.business.adapter.MovieAdapter;
import com.ls.lishi.business.http.bean.Movie;
import com.ls.lishi.business.http.loader.MovieLoader;
import com.ls.lishi.business.http.retrofit.Fault;
import com.ls.lishi.utils.LSLog;

import java.util.List;

import rx.functions.Action1;

public class TestActivity extends BaseActivity {

    private static final String TAG = TestActivity.class.getSimpleName();

    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private MovieLoader movieLoader;
    private MovieAdapter movieAdapter;

    private void initRecyclerView() {
        mRecyclerView.addItemDecoration(new MovieDecoration());
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        movieAdapter = new MovieAdapter(this);
        mRecyclerView.setAdapter(movieAdapter);
    }

    public static class MovieDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every row gets 20 px of space below it and none on the other sides.
            outRect.set(0, 0, 0, 20);
        }
    }

    @OnClick(R.id.http_request_get)
    public void doHttpGetRequestTest() {
        // Requests offset 0 with 10 items; the first Action1 receives the list and the second any
        // Throwable, so a failed request is passed to the error handler and logged.
        movieLoader.getMovieList(0, 10)
                .subscribe(new Action1<List<Movie>>() {
                    @Override
                    public void call(List<Movie> movies) {
                        movieAdapter.setMovies(movies);
                        movieAdapter.notifyDataSetChanged();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LSLog.log(TAG, "error message:" + throwable.getMessage());
                        if (throwable instanceof Fault) {
                            Fault error = (Fault) throwable;
                            if (error.getErrorCode().equalsIgnoreCase("")) {
                            } else if (error.getErrorCode().equalsIgnoreCase("")) {
                            } else if (error.getErrorCode().equalsIgnoreCase("")) {
                            } else {
                            }
                        }
                    }
                });
    }

    @OnClick(R.id.login_jump)
    public void onClickLogin() {
        // The route string must match the path registered for the login page, or navigation finds
        // no target.
        ARouter.getInstance().build("/lishi/LSLoginPage").navigation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_testactivity);
        // Binding must come before initRecyclerView, which uses the bound mRecyclerView.
        ButterKnife.bind(this, this);

        movieLoader = new MovieLoader();

        initRecyclerView();
    }

}
