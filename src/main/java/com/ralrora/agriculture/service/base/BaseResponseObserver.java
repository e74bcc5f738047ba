package com.ralrora.agriculture.service.base;

import io.reactivex.observers.DisposableObserver;

/**
 * Every value goes to onSuccess unchecked; errors arrive as HttpResponseException. onEnd runs once,
 * after completion or after onError.
 */
public abstract class BaseResponseObserver<T> extends DisposableObserver<T> {

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        onError(e instanceof HttpResponseException ? (HttpResponseException) e : new HttpResponseException(e));
        onEnd();
    }

    @Override
    public void onComplete() {
        onEnd();
    }

    public abstract void onSuccess(T t);

    public abstract void onError(HttpResponseException e);

    public abstract void onEnd();
}
