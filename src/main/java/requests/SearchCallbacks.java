package requests;

/**
 * Callbacks of the address search and geocode requests.
 */
public final class SearchCallbacks {

    private SearchCallbacks() {
    }

    /**
     * Receives the parsed reply of a request, or the error that ended it.
     */
    public interface ResultListener<T> {
        void onResult(T result);

        void onError(Exception e);
    }
}
