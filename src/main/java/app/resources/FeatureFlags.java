package app.resources;

/** Switches for the app's optional features. */
public final class FeatureFlags {

    /** Whether the repository server choice in the settings is stored. */
    public static boolean isServerSwitchEnabled() {
        return true;
    }
}
