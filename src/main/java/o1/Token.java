/*
 * Wraps one string so that two wrappers are equal, hash alike and print alike exactly when their
 * strings match, with null strings handled.
 */
package o1;

import com.google.android.gms.common.internal.Objects;

public class Token {

    private String token;

    public Token(String token) {
        this.token = token;
    }


    @Override
    public boolean equals(Object o) {
        // This also rejects null, because instanceof is false for null.
        if (!(o instanceof Token)) {
            return false;
        }


        Token other = (Token)o;
        return Objects.equal(this.token, other.token);
    }


    @Override
    public int hashCode(){
        return Objects.hashCode(token);
    }


    @Override
    public String toString(){
        return Objects.toStringHelper(this).add("token", token).toString();
    }
}
