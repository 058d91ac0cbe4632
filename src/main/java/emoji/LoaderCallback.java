/*
 * Forwards a font load's outcome to a listener and then shuts down the pool that ran it, so the
 * pool ends after one use.
 */
package emoji;

import fontload.LoadResult;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Passes the outcome on to the listener, then shuts the executor down.
 */
public final class LoaderCallback implements LoadResult {

    public final LoadResult listener;
    public final ThreadPoolExecutor executor;

    public LoaderCallback(LoadResult listener, ThreadPoolExecutor executor) {
        this.listener = listener;
        this.executor = executor;
    }

    @Override
    public final void onLoaded(byte[] font) {
        // shutdown sits in finally so the pool still ends when the listener throws.
        try {
            listener.onLoaded(font);
        } finally {
            executor.shutdown();
        }
    }

    @Override
    public final void onFailed(Throwable throwable) {
        try {
            listener.onFailed(throwable);
        } finally {
            executor.shutdown();
        }
    }
}
