package uk.co.pisd.java;

/**
 * Stand-in for the game engine's rating prompt (outside code): it keeps the settings the game gives it.
 */
public final class RATING {
    public static long delayMillis;
    public static int launches;
    public static String title;
    public static String storeUrl;

    private RATING() {
    }

    public static void enable_rating_prompt(long delayMillis, int launches, String title, String storeUrl,
                                            String message, String buttons) {
        RATING.delayMillis = delayMillis;
        RATING.launches = launches;
        RATING.title = title;
        RATING.storeUrl = storeUrl;
    }
}
