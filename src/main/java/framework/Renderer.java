/*
 * An empty marker type for the renderer that the host creates.
 */
package framework;

public interface Renderer {
}
