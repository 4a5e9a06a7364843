package com.calsalia.app.maia.network.biz.func;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * Retries a request that failed on the network (IOException) up to MAX_RETRY times, one second
 * apart; any other error is passed on at once.
 */
public class MapRetryFunction implements Function<Observable<Throwable>, ObservableSource<?>> {

    private static final int MAX_RETRY = 2;
    private static final long RETRY_DELAY_SECONDS = 1;

    private int retryCount;

    @Override
    public ObservableSource<?> apply(Observable<Throwable> errors) {
        return errors.flatMap(new Function<Throwable, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Throwable throwable) {
                if (throwable instanceof IOException && retryCount < MAX_RETRY) {
                    retryCount++;
                    return Observable.timer(RETRY_DELAY_SECONDS, TimeUnit.SECONDS);
                }
                return Observable.error(throwable);
            }
        });
    }
}
