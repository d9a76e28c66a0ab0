/*
 * Checks the menu of a fresh game: at start only level 0's button is lit, and a tap starts play
 * only on a lit button after the cooldown. Methods run in name order, so job1 sees the untouched
 * menu before job2 starts level 0 and closes it.
 */
package lanladex.xenostrike;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jme3.math.ColorRGBA;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 1 and 2: the level menu at start, and choosing a level on it. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

    static Main game;

    @BeforeClass
    public static void startGame() throws Exception {
        game = Game.start();
    }

    @Test
    public void job1MenuOpensWithOnlyTheFirstLevelLit() throws Exception {
        // Two frames, so the menu has been built and updated before it is read.
        Game.frames(2);
        Game.run(() -> {
            assertTrue(game.menuOpen);
            // Button 8 is level 0's; buttons 9 to 12 are locked and drawn at 0.3 grey.
            assertEquals(ColorRGBA.White, game.buttonMat[8].getParam("Color").getValue());
            for (int i = 9; i < 13; i++) {
                assertEquals(new ColorRGBA(0.3f, 0.3f, 0.3f, 1), game.buttonMat[i].getParam("Color").getValue());
            }
            for (int i = 0; i < 13; i++) {
                // At the menu only buttons 8 to 12 are attached to the scene, and the play buttons
                // 0 to 7 are detached.
                assertEquals(i >= 8, game.buttonGeo[i].getParent() != null);
            }
            boolean title = false;
            for (int i = 0; i < game.maxEffects; i++) {
                // Any live effect of type 35 with sprite 2 is enough.
                title |= game.effectSpawned[i] && game.effectType[i] == 35 && game.effectSprite[i] == 2;
            }
            assertTrue(title);
        });
    }

    @Test
    public void job2OnlyALitLevelAfterTheCooldownStartsAGame() throws Exception {
        // a locked level: nothing starts
        Game.run(() -> game.menuTimer = 0);
        Game.tap(Game.buttonPixel(9));
        assertTrue(Game.call(() -> game.menuOpen));
        // a lit level during the cooldown: nothing starts
        Game.run(() -> game.menuTimer = game.menuCooldown);
        Game.tap(Game.buttonPixel(8));
        assertTrue(Game.call(() -> game.menuOpen));

        Game.run(() -> game.menuTimer = 0);
        Game.tap(Game.buttonPixel(8));
        Game.run(() -> {
            assertFalse(game.menuOpen);
            assertEquals(0, game.unitType[0]);
            assertTrue(game.unitSpawned[0]);
            assertEquals(2, game.unitType[1]);
            assertTrue(game.unitSpawned[1]);
            // two clips of bullets and one of laser in reserve, one clip of bullets loaded
            assertArrayEquals(new int[]{60, 15, 0, 0, 0, 10}, game.ammoCount);
            assertEquals(30, game.unitAmmo[0]);
        });
    }
}
