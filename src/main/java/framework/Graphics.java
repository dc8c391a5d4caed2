package framework;

/**
 * The game's drawer: a BitmapCreator over the frame.
 */
public interface Graphics extends BitmapCreator {
}
