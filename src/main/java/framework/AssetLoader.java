/*
 * An empty marker type for the asset loader that the host creates.
 */
package framework;

public interface AssetLoader {
}
