/*
 * RecyclerView adapter that shows a list of movies. Each holder inflates the moive_item layout and
 * caches its poster, title, subtitle and time views. Binding loads the poster through GlideUtils
 * and fills the text fields. setMovies replaces the list, and the item count is zero while no list
 * is set.
 */
package com.ls.lishi.business.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ls.lishi.R;
import com.ls.lishi.business.http.bean.Movie;
import com.ls.lishi.business.image.GlideUtils;

import java.util.List;

public class MovieAdapter extends RecyclerView.Adapter {

  private List<Movie> movies;

  private Context context;

  public MovieAdapter(Context context) {
    this.context = context;
  }

  @Override public int getItemCount() {
    // A null list counts as no items, so the adapter can be attached before setMovies.
    return movies == null ? 0 : movies.size();
  }

  /**
   * There is one view type, so viewType is not consulted.
   */
  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return new MovieHolder(
        (LayoutInflater.from(parent.getContext()).inflate(R.layout.moive_item, null)));
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    final Movie movie = movies.get(position);
    MovieHolder movieHolder = (MovieHolder) holder;
    // The poster URL comes from movie.images.url.
    GlideUtils.loadImage(context, movie.images.url, movieHolder.poster);
    // The year is wrapped in fixed text: year 1994 shows as "上映时间：1994年".
    movieHolder.time.setText("上映时间：" + movie.year + "年");
    movieHolder.title.setText(movie.title);
    movieHolder.subTitle.setText(movie.original_title);
  }

  /**
   * Only stores the list; the RecyclerView shows it on its next layout or after the caller
   * notifies the adapter.
   */
  public void setMovies(List<Movie> movies) {
    this.movies = movies;
  }


  public static class MovieHolder extends RecyclerView.ViewHolder {

    public ImageView poster;

    public TextView time;

    public TextView title;

    public TextView subTitle;

    public MovieHolder(View itemView) {
      super(itemView);

      // The views are looked up once per holder, and RecyclerView reuses the holder for later
      // binds.
      poster = (ImageView) itemView.findViewById(R.id.movie_image);
      title = (TextView) itemView.findViewById(R.id.movie_title);
      subTitle = (TextView) itemView.findViewById(R.id.movie_sub_title);
      time = (TextView) itemView.findViewById(R.id.movie_time);
    }
  }
}
