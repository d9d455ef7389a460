/*
 * Fetches a page of the top-movies list through Retrofit and emits just the movie list. The start
 * and count values page through the results.
 */
package com.ls.lishi.business.http.loader;

import com.ls.lishi.business.http.bean.Movie;
import com.ls.lishi.business.http.bean.MovieSubject;
import com.ls.lishi.business.http.retrofit.ObjectLoader;
import com.ls.lishi.business.http.retrofit.RetrofitManager;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;
import rx.functions.Func1;

public class MovieLoader extends ObjectLoader {
    private MovieService movieService;

    public MovieLoader() {
        movieService = RetrofitManager.getInstance().create(MovieService.class);
    }

    public interface MovieService {
        /**
         * The relative path is resolved against RetrofitManager's base URL.
         */
        @GET("top250")
        Observable<MovieSubject> fetchTopMovies(
                @Query("start") int start,
                @Query("count") int count
        );
    }

    /**
     * Emits the subjects list of one page, for example start 0 and count 10 for the first ten
     * entries.
     */
    public Observable<List<Movie>> getMovieList(int start, int count) {
        return observe(movieService.fetchTopMovies(start, count))
                .map(new Func1<MovieSubject, List<Movie>>() {
                    @Override
                    public List<Movie> call(MovieSubject movieSubject) {
                        // No status code is checked here. Whatever subjects holds, including null,
                        // is emitted as is.
                        return movieSubject.subjects;
                    }
                });
    }
}
