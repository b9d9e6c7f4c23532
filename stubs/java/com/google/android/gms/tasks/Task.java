/*
 * Plain stand-in for Google Play services' task (see the Google Sign-In stand-in,
 * com.google.android.gms.auth.api.signin.GoogleSignIn): a finished task, with its result or its failure.
 */
package com.google.android.gms.tasks;

public class Task<TResult> {
    final TResult result;
    final Exception exception;

    Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
        if (exceptionType.isInstance(exception)) {
            throw exceptionType.cast(exception);
        }
        if (exception != null) {
            throw new RuntimeException(exception);
        }
        return result;
    }
}
