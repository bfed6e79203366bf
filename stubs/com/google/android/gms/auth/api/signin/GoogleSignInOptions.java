// Stand-in for the Play services GoogleSignInOptions: q = DEFAULT_GAMES_SIGN_IN, V() = the scopes, nested a = Builder.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.LinkedHashSet;
import java.util.Set;

public final class GoogleSignInOptions {
    public static final GoogleSignInOptions q = new GoogleSignInOptions(new LinkedHashSet<>(java.util.Collections.singleton(new Scope("https://www.googleapis.com/auth/games_lite"))), null, null);

    final Set<Scope> scopes;
    final String idTokenClientId;
    final String serverAuthCodeClientId;

    private GoogleSignInOptions(Set<Scope> scopes, String idTokenClientId, String serverAuthCodeClientId) {
        this.scopes = scopes;
        this.idTokenClientId = idTokenClientId;
        this.serverAuthCodeClientId = serverAuthCodeClientId;
    }

    public Scope[] V() {
        return scopes.toArray(new Scope[0]);
    }

    /** Builder: b() = requestId, c() = requestProfile, d() = requestEmail, a(id) = requestIdToken, b(id) = requestServerAuthCode. */
    public static final class a {
        private final Set<Scope> scopes;
        private String idTokenClientId;
        private String serverAuthCodeClientId;

        public a(GoogleSignInOptions options) {
            scopes = new LinkedHashSet<>(options.scopes);
            idTokenClientId = options.idTokenClientId;
            serverAuthCodeClientId = options.serverAuthCodeClientId;
        }

        public a b() {
            scopes.add(new Scope("openid"));
            return this;
        }

        public a c() {
            scopes.add(new Scope("profile"));
            return this;
        }

        public a d() {
            scopes.add(new Scope("email"));
            return this;
        }

        /**
         * The Play services builder throws when two different server client ids are given. Here
         * each setter keeps its own id with no check.
         */
        public a a(String serverClientId) {
            idTokenClientId = serverClientId;
            return this;
        }

        public a b(String serverClientId) {
            serverAuthCodeClientId = serverClientId;
            return this;
        }

        public GoogleSignInOptions a() {
            return new GoogleSignInOptions(scopes, idTokenClientId, serverAuthCodeClientId);
        }
    }
}
