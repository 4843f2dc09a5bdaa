// Stand-in for androidx.credentials.CredentialOption (Jetpack Credential Manager): what a request asks for.
package androidx.credentials;

public abstract class CredentialOption {
}
