package unnamed;

/** A URL path prefix and the loader that serves it. */
public final class AssetMapping {
    public final String path;
    public final AssetLoader loader;

    public AssetMapping(String path, AssetLoader loader) {
        this.path = path;
        this.loader = loader;
    }
}
