/*
 * Serves as the base for classes that make API calls on behalf of a view. It creates API services
 * through the shared client and records every Rx subscription passed to setUp, so
 * cancelPendingCalls can unsubscribe them together. After onDestroy, the subscription list, the
 * context and the view are null, so the instance must not be used again. The callback interfaces
 * report the result of a call, and actionTerminate clears the view's loading indicators.
 */
package com.aldano.yatedigo.base;

import android.content.Context;

import com.aldano.yatedigo.App;
import com.aldano.yatedigo.R;
import com.aldano.yatedigo.api.common.ApiClient;
import com.aldano.yatedigo.util.Util;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action0;

public class BaseInteractor {

    public final String TAG = getClass().getSimpleName();

    public Context context;
    public BaseView baseView;
    private List<Subscription> subscriptions = new ArrayList<>();


    public <T> T getApi(Class<T> clazz) {
        return ApiClient.getInstance().create(clazz);
    }

    /**
     * Each call made by a subclass should be passed here, or cancelPendingCalls cannot stop it.
     */
    protected void setUp(Subscription subscription) {
        subscriptions.add(subscription);
    }

    public void onDestroy() {
        cancelPendingCalls();
        subscriptions = null;
        context = null;
        baseView = null;
    }

    /**
     * Skips null entries and subscriptions that have already ended, then empties the list, so
     * calling it twice is harmless until onDestroy.
     */
    public void cancelPendingCalls() {
        for(Subscription s : subscriptions) {
            if(s != null && !s.isUnsubscribed()) s.unsubscribe();
        }

        subscriptions.clear();
    }


    public interface BaseApiCallback {
        void onSuccess();
        void onError(String msg);
    }

    public interface BaseApiPOSTCallback {
        void onSuccess(Integer newId);
        void onError(String msg);
    }

    public interface BaseApiGETCallback<T> {
        void onSuccess(List<T> list);
        void onError(String msg);
    }

    public interface BaseBooleanCallback {
        void onSuccess(Boolean success);
        void onError(String msg);
    }

    /**
     * Needs context and baseView to be set, because the view is used without a null check. On
     * false it only hides the dialog, and the caller must stop.
     */
    public boolean checkUserLoggedIn() {
        if(!App.isUserLoggedIn(context)) {
            baseView.hideProgressDialog();
            return false;
        } else {
            return true;
        }
    }


    /**
     * Shows the no connection toast only when a view is attached, but returns the result either
     * way.
     */
    public boolean isConnected() {
        boolean isConnected = Util.isConnected(context);
        if(!isConnected && baseView!=null) baseView.toast(R.string.no_connection);
        return isConnected;
    }

    /**
     * Turns off both the refresh bar and the progress dialog, so one action can end any kind of
     * call; it does nothing once the view is gone.
     */
    public Action0 actionTerminate = new Action0() {
        @Override
        public void call() {
            if(baseView!=null) {
                baseView.setRefresing(false);
                baseView.hideProgressDialog();
            }
        }
    };
}
