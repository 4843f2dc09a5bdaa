// Stand-in for androidx.credentials.CredentialManager (Jetpack Credential Manager, not available here):
// the account sheet is the local test account of GoogleLocalAccount, picked at once, or dismissed when a
// test has asked for that. Clearing the credential state always succeeds.
package androidx.credentials;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;

import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.GetCredentialCancellationException;
import androidx.credentials.exceptions.GetCredentialException;

import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;
import com.google.android.libraries.identity.googleid.GoogleLocalAccount;

import java.util.concurrent.Executor;

public interface CredentialManager {
    Companion Companion = new Companion();

    final class Companion {
        public CredentialManager create(Context context) {
            return new CredentialManager() {
            };
        }
    }

    /**
     * The context and cancellation signal are unused in this stub, while the library's signal can
     * cancel a pending request.
     */
    default void getCredentialAsync(Context context, GetCredentialRequest request, CancellationSignal signal,
                                    Executor executor, CredentialManagerCallback<GetCredentialResponse, GetCredentialException> callback) {
        if (GoogleLocalAccount.dismissNext) {
            GoogleLocalAccount.dismissNext = false;
            executor.execute(() -> callback.onError(new GetCredentialCancellationException("activity is cancelled by the user.")));
            return;
        }
        String clientId = "";
        for (CredentialOption option : request.getCredentialOptions()) {
            if (option instanceof GetSignInWithGoogleOption) {
                clientId = ((GetSignInWithGoogleOption) option).getServerClientId();
            }
        }
        Bundle data = GoogleLocalAccount.credentialData(clientId);
        executor.execute(() -> callback.onResult(new GetCredentialResponse(
                new CustomCredential(GoogleLocalAccount.TYPE, data))));
    }

    default void clearCredentialStateAsync(ClearCredentialStateRequest request, CancellationSignal signal,
                                           Executor executor, CredentialManagerCallback<Void, ClearCredentialException> callback) {
        executor.execute(() -> callback.onResult(null));
    }
}
