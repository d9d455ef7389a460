package com.ls.lishi.business.http.retrofit;

import com.ls.lishi.business.event.TokenOutEvent;
import com.ls.lishi.business.http.bean.NoDateSubject;

import de.greenrobot.event.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Base of the loaders: runs requests on the io scheduler and delivers on the main thread.
 */
public class ObjectLoader {

    /**
     * Every reply passes here first; one whose code is TOKEN_OUT posts TokenOutEvent before the
     * loader's map turns it into a Fault.
     */
    protected <T> Observable<T> observe(Observable<T> observable) {
        return observable.doOnNext(new Action1<T>() {
            @Override
            public void call(T reply) {
                if (reply instanceof NoDateSubject
                        && Fault.TOKEN_OUT.equalsIgnoreCase(((NoDateSubject) reply).code)) {
                    EventBus.getDefault().post(new TokenOutEvent());
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
