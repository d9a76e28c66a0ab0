/*
 * Uses java.awt.Robot to move and press the real mouse over the game's window. A click off every
 * button must leave the menu open, and a click on level 0's button must start play. This needs a
 * visible window on a desktop that Robot can drive.
 */
package lanladex.xenostrike;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jme3.math.Vector2f;
import com.jme3.system.lwjgl.LwjglWindow;
import java.awt.Robot;
import java.awt.event.InputEvent;
import org.junit.Test;
import org.lwjgl.glfw.GLFW;

/** On the desktop the left mouse button, held, is a finger on the screen. */
public class MouseTest {

    static Main game;

    @Test
    public void aClickOnALevelButtonStartsItAndOneBesideItDoesNot() throws Exception {
        game = Game.start();
        Game.run(() -> game.menuTimer = 0);
        Robot robot = new Robot();
        click(robot, new Vector2f(5, 5));
        assertTrue(Game.call(() -> game.menuOpen));
        click(robot, Game.buttonPixel(8));
        assertFalse(Game.call(() -> game.menuOpen));
    }

    /** Presses and releases the left button over a pixel of the game's window, through the X server. */
    static void click(Robot robot, Vector2f pixel) throws Exception {
        // The window's top-left corner on the desktop is read through GLFW on the game's thread,
        // then added to the pixel to give a screen point.
        int[] window = Game.call(() -> {
            int[] x = new int[1];
            int[] y = new int[1];
            GLFW.glfwGetWindowPos(((LwjglWindow) game.getContext()).getWindowHandle(), x, y);
            return new int[]{x[0], y[0]};
        });
        robot.mouseMove(window[0] + (int) pixel.x, window[1] + (int) pixel.y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        // Waiting for pointerDown to change both ways holds the press for at least two frames and
        // returns only after the release is seen.
        Game.waitFor(() -> Main.pointerDown[0]);
        Game.frames(2);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        Game.waitFor(() -> !Main.pointerDown[0]);
    }
}
