// Stand-in for io.fabric.sdk.android.services.concurrency.AsyncTask (Fabric, not served): the
// same task API, run by android.os.AsyncTask (background work, result back on the main thread).
package io.fabric.sdk.android.services.concurrency;

public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
