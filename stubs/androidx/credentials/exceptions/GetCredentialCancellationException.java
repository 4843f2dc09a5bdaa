// Stand-in for androidx.credentials.exceptions.GetCredentialCancellationException (Jetpack Credential
// Manager): the user dismissed the account sheet.
package androidx.credentials.exceptions;

public class GetCredentialCancellationException extends GetCredentialException {
    public GetCredentialCancellationException(String message) {
        super(message);
    }
}
