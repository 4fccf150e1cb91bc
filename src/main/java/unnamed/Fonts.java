package unnamed;

/**
 * Fonts shipped under src/main/assets.
 */
public final class Fonts {
    /**
     * The toolbar title font, for Typeface.createFromAsset.
     */
    public static final String ASSET_PATH = "fonts/title.ttf";

    /**
     * The class only holds constants, so it has no instances.
     */
    private Fonts() {
    }
}
