package fontload;

/**
 * Told the outcome of loading the emoji font.
 */
public interface LoadResult {

    /**
     * Through FontRequestLoader, one of these runs per load, on the loader's executor thread.
     */
    void onLoaded(byte[] font);

    void onFailed(Throwable throwable);
}
