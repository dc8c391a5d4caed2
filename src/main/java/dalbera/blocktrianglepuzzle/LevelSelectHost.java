/*
 * Marker type for the level page host; declares no methods.
 */
package dalbera.blocktrianglepuzzle;

public interface LevelSelectHost {
}
