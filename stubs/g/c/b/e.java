// Stand-in for FirebaseOptions under its obfuscated name g.c.b.e, with its Builder e.b: b(appId), c(projectId), a(apiKey), a() = build.
package g.c.b;

/**
 * Building with a() checks nothing, where FirebaseOptions throws IllegalStateException when the
 * application id is empty.
 */
public final class e {
    public final String appId;
    public final String projectId;
    public final String apiKey;

    private e(String appId, String projectId, String apiKey) {
        this.appId = appId;
        this.projectId = projectId;
        this.apiKey = apiKey;
    }

    public static final class b {
        private String appId;
        private String projectId;
        private String apiKey;

        public b b(String appId) {
            this.appId = appId;
            return this;
        }

        public b c(String projectId) {
            this.projectId = projectId;
            return this;
        }

        public b a(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        public e a() {
            return new e(appId, projectId, apiKey);
        }
    }
}
