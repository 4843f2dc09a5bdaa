// Stand-in for androidx.credentials.GetCredentialRequest (Jetpack Credential Manager).
package androidx.credentials;

import java.util.ArrayList;
import java.util.List;

public class GetCredentialRequest {
    private final List<CredentialOption> credentialOptions;

    private GetCredentialRequest(List<CredentialOption> options) {
        credentialOptions = options;
    }

    public List<CredentialOption> getCredentialOptions() {
        return credentialOptions;
    }

    public static final class Builder {
        private final List<CredentialOption> options = new ArrayList<>();

        public Builder addCredentialOption(CredentialOption option) {
            options.add(option);
            return this;
        }

        /**
         * An empty option list is accepted here, unlike Credential Manager, which throws.
         */
        public GetCredentialRequest build() {
            return new GetCredentialRequest(options);
        }
    }
}
