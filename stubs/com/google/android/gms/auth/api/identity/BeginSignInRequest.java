// Stand-in for the One Tap sign-in request: built as the code builds it; nothing reads it.
package com.google.android.gms.auth.api.identity;

public class BeginSignInRequest {
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * Each setter drops its argument and build() returns an empty request, unlike the Play
         * services builders, which carry these options into the built request.
         */
        public Builder setPasswordRequestOptions(PasswordRequestOptions options) {
            return this;
        }

        public Builder setGoogleIdTokenRequestOptions(GoogleIdTokenRequestOptions options) {
            return this;
        }

        public BeginSignInRequest build() {
            return new BeginSignInRequest();
        }
    }

    public static class PasswordRequestOptions {
        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {
            public Builder setSupported(boolean supported) {
                return this;
            }

            public PasswordRequestOptions build() {
                return new PasswordRequestOptions();
            }
        }
    }

    public static class GoogleIdTokenRequestOptions {
        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {
            public Builder setSupported(boolean supported) {
                return this;
            }

            public Builder setServerClientId(String serverClientId) {
                return this;
            }

            public Builder setFilterByAuthorizedAccounts(boolean filterByAuthorizedAccounts) {
                return this;
            }

            public GoogleIdTokenRequestOptions build() {
                return new GoogleIdTokenRequestOptions();
            }
        }
    }
}
