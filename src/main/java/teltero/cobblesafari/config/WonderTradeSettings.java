package teltero.cobblesafari.config;

/**
 * Which pools the Wonder Trade may draw species from that Cobblemon has not implemented yet, kept in
 * {@code config/cobblesafari/wonder_trade.json}. The onboarding answers set them. The file is read on first use;
 * {@link #save()} writes it back.
 */
public final class WonderTradeSettings {

    private static final String FILE_NAME = "wonder_trade.json";

    private static WonderTradeSettings instance;

    private boolean legendariesAndMythicals = false;
    private boolean ultraBeasts = false;
    private boolean paradox = false;
    private boolean missingRegular = false;

    public static synchronized WonderTradeSettings get() {
        if (instance == null) {
            load();
        }
        return instance;
    }

    /** Reads the file, or keeps the defaults when it is missing or unreadable. */
    public static synchronized void load() {
        WonderTradeSettings loaded = JsonConfigFile.read(FILE_NAME, WonderTradeSettings.class);
        instance = loaded != null ? loaded : new WonderTradeSettings();
    }

    public static synchronized void save() {
        JsonConfigFile.write(FILE_NAME, get());
    }

    /** Opens each pool exactly when the onboarding allowed its group of species. */
    public void applyOnboardingPools(MiscConfig.OnboardingState state) {
        this.legendariesAndMythicals = state.legendariesAndMythicals;
        this.ultraBeasts = state.ultraBeasts;
        this.paradox = state.paradox;
        this.missingRegular = state.missingRegular;
    }
}
