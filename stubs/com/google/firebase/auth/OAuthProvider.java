// Stand-in for a Firebase OAuth provider, built from its provider id ("twitter.com").
package com.google.firebase.auth;

/**
 * Keeps the provider id but has no getter for it, unlike Firebase's OAuthProvider, which offers
 * getProviderId.
 */
public class OAuthProvider {
    private final String providerId;

    private OAuthProvider(String providerId) {
        this.providerId = providerId;
    }

    public static Builder newBuilder(String providerId) {
        return new Builder(providerId);
    }

    public static class Builder {
        private final String providerId;

        private Builder(String providerId) {
            this.providerId = providerId;
        }

        public OAuthProvider build() {
            return new OAuthProvider(providerId);
        }
    }
}
