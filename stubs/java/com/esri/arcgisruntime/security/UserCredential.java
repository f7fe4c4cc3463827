// Stand-in for ArcGIS Runtime's UserCredential (not served by any registry): a token that
// requests carry.
package com.esri.arcgisruntime.security;

public class UserCredential {
    private final String token;

    private UserCredential(String token) {
        this.token = token;
    }

    public static UserCredential createFromToken(String token, String referer) {
        return new UserCredential(token);
    }

    public String getToken() {
        return token;
    }
}
