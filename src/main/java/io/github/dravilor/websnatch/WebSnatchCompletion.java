package io.github.dravilor.websnatch;

/**
 * Callbacks of {@link WebSnatch#load}, all on the main thread. onStarted comes before any other.
 */
public interface WebSnatchCompletion {

    void onStarted(WebSnatch webSnatch);

    /**
     * @param progress 0 to 100, from the page's content length
     */
    void onProgress(WebSnatch webSnatch, int progress);

    void onSuccess(WebSnatch webSnatch, String html);

    void onError(WebSnatch webSnatch, Exception error);
}
