// Stand-in for Play Integrity's standard API (com.google.android.play.core.integrity.StandardIntegrityManager,
// not available here): preparing answers a token provider at once; each token request answers a token of
// the stand-in's own: the base64url JSON of the verdict payload Google would decode for the server
// (requestDetails with the app's package and the request hash; app, device and licensing verdicts
// UNEVALUATED, as for an app not installed from Play). Nothing is fetched.
package com.google.android.play.core.integrity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StandardIntegrityManager {
    private final String packageName;

    StandardIntegrityManager(String packageName) {
        this.packageName = packageName;
    }

    public Task<StandardIntegrityTokenProvider> prepareIntegrityToken(PrepareIntegrityTokenRequest request) {
        // The request is ignored and the task always succeeds at once; the real prepare call goes
        // to Google Play and can fail with a StandardIntegrityException.
        return Tasks.forResult(new StandardIntegrityTokenProvider(packageName));
    }

    public static class PrepareIntegrityTokenRequest {
        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {
            /**
             * The number is ignored here; Play Integrity uses it to tie tokens to that Cloud
             * project.
             */
            public Builder setCloudProjectNumber(long cloudProjectNumber) {
                return this;
            }

            public PrepareIntegrityTokenRequest build() {
                return new PrepareIntegrityTokenRequest();
            }
        }
    }

    public static class StandardIntegrityTokenRequest {
        private final String requestHash;

        private StandardIntegrityTokenRequest(String requestHash) {
            this.requestHash = requestHash;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {
            private String requestHash;

            public Builder setRequestHash(String requestHash) {
                this.requestHash = requestHash;
                return this;
            }

            public StandardIntegrityTokenRequest build() {
                return new StandardIntegrityTokenRequest(requestHash);
            }
        }
    }

    public static class StandardIntegrityTokenProvider {
        private final String packageName;

        StandardIntegrityTokenProvider(String packageName) {
            this.packageName = packageName;
        }

        public Task<StandardIntegrityToken> request(StandardIntegrityTokenRequest request) {
            Map<String, Object> details = new LinkedHashMap<>();
            details.put("requestPackageName", packageName);
            details.put("requestHash", request.requestHash);
            details.put("timestampMillis", String.valueOf(System.currentTimeMillis()));
            Map<String, Object> payload = new LinkedHashMap<>();
            payload.put("requestDetails", details);
            payload.put("appIntegrity", Map.of("appRecognitionVerdict", "UNEVALUATED", "packageName", packageName));
            payload.put("deviceIntegrity", Map.of("deviceRecognitionVerdict", List.of()));
            payload.put("accountDetails", Map.of("appLicensingVerdict", "UNEVALUATED"));
            byte[] json = new Gson().toJson(payload).getBytes(StandardCharsets.UTF_8);
            // Anyone can read this token as base64url JSON; Play Integrity returns an encrypted,
            // signed token that only Google's servers decode.
            return Tasks.forResult(new StandardIntegrityToken(Base64.getUrlEncoder().withoutPadding().encodeToString(json)));
        }
    }

    public static class StandardIntegrityToken {
        private final String token;

        StandardIntegrityToken(String token) {
            this.token = token;
        }

        public String token() {
            return token;
        }
    }
}
