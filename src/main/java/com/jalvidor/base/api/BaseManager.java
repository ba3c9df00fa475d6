package com.jalvidor.base.api;

import com.jalvidor.base.base.AppRuntime;
import com.jalvidor.base.base.ResponseWrapper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Runs a manager's Retrofit call on OkHttp's threads and hands the outcome to a Result, which
 * reports it to the listeners through AppRuntime.notifyObservers (on the main thread).
 */
abstract class BaseManager {

    /**
     * Called once per request, on OkHttp's callback thread. success is the HTTP 2xx test.
     */
    interface Result<T> {
        void deliver(boolean success, ResponseWrapper<T> response);
    }

    /** The key in a failed response's extras under which the server's error text is kept. */
    static final String ERROR_BODY = "error_body";

    protected final AppRuntime runtime;

    BaseManager(AppRuntime runtime) {
        this.runtime = runtime;
    }

    protected <T> void request(Call<T> call, final Result<T> result) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                ResponseWrapper<T> wrapper = new ResponseWrapper<>();
                wrapper.status = response.code();
                wrapper.data = response.body();
                // An error body can be read only once, so its text is copied into the extras here
                // for any Result that needs it, such as topic posting.
                if (!response.isSuccessful() && response.errorBody() != null) {
                    try {
                        wrapper.extras.putString(ERROR_BODY, response.errorBody().string());
                    } catch (java.io.IOException e) {
                        // no text: the failure alone is reported
                    }
                }
                // A 2xx with an empty body still counts as success, with data null.
                result.deliver(response.isSuccessful(), wrapper);
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // No answer came, so status and data stay at the wrapper's defaults.
                result.deliver(false, new ResponseWrapper<T>());
            }
        });
    }
}
