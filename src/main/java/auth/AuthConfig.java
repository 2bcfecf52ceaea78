/*
 * Builds the AppAuth configuration once, when the class loads, with HttpsConnectionFactory's
 * shared instance as its connection builder; AuthSession hands it to AuthorizationService.
 */
package auth;

import net.openid.appauth.AppAuthConfiguration;

import app.http.HttpsConnectionFactory;

/**
 * AppAuth configuration whose requests go through HttpsConnectionFactory.
 */
public final class AuthConfig {
    public static final AppAuthConfiguration DEFAULT = new AppAuthConfiguration.Builder()
            .setConnectionBuilder(HttpsConnectionFactory.instance)
            .build();
}
