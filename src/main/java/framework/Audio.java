/*
 * An empty marker type for the sound object that the host creates.
 */
package framework;

public interface Audio {
}
