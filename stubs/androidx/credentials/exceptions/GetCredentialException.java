// Stand-in for androidx.credentials.exceptions.GetCredentialException (Jetpack Credential Manager).
package androidx.credentials.exceptions;

public abstract class GetCredentialException extends Exception {
    protected GetCredentialException(String message) {
        super(message);
    }
}
