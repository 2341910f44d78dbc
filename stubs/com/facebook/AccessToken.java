// Stand-in for a Facebook access token: the user it was given to, that user's friends (which the
// Graph stand-in answers with; null when the friends permission was declined) and when it
// expires. isExpired() tells whether it has expired; setCurrentAccessToken(token) makes a token
// the current one.
package com.facebook;

import java.util.Date;
import java.util.List;

public class AccessToken {
    private static AccessToken current;

    private final String userId;
    private final List<String> friendIds;
    private final Date expires;

    public AccessToken(String userId, List<String> friendIds, Date expires) {
        this.userId = userId;
        this.friendIds = friendIds;
        this.expires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public boolean isExpired() {
        return !new Date().before(expires);
    }

    public String getUserId() {
        return userId;
    }

    public List<String> getFriendIds() {
        return friendIds;
    }
}
