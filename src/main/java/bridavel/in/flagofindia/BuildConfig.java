package bridavel.in.flagofindia;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
