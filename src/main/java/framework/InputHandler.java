package framework;

/**
 * The game's touch input.
 */
public interface InputHandler extends Input {
}
