package tw.talrolor.nekocafe;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
