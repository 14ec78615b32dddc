// Stand-in for the consent SDK (Google's User Messaging Platform under other names): a consent error.
package consent;

public final class ConsentFormError {

    private final String message;

    ConsentFormError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
