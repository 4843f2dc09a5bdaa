// Stand-in for androidx.credentials.exceptions.ClearCredentialException (Jetpack Credential Manager).
package androidx.credentials.exceptions;

public abstract class ClearCredentialException extends Exception {
    protected ClearCredentialException(String message) {
        super(message);
    }
}
