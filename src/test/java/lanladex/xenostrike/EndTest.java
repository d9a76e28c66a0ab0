/*
 * Covers a level's title and unlocking, the victory after the king's last form falls, and the game
 * over, each started through Game.startLevel on the one shared game. An end screen is left with
 * two taps on the middle of the screen. The first tap, made before a timer runs out, keeps the
 * menu closed. The second, made after it, opens the menu and sets Main.displayAd. Each test clears
 * displayAd first, so only the second tap can set it.
 */
package lanladex.xenostrike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector2f;
import com.jme3.math.Vector3f;
import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 7, 8 and 9: level titles and unlocking, the victory and escape, and the game over. */
public class EndTest {

    static Main game;
    /**
     * The middle of the 270 by 480 screen that Game.start sets.
     */
    static Vector2f middle = new Vector2f(135, 240);

    @BeforeClass
    public static void startGame() throws Exception {
        game = Game.start();
    }

    @Test
    public void job7ALevelShowsItsTitleAndCompletingItUnlocksTheNext() throws Exception {
        Game.startLevel(2);
        Game.run(() -> {
            // Level 2 shows its title as an effect whose sprite is the level number, and the
            // lighting and background phase also take the value 2.
            assertTrue(Game.effectShown(22, 2));
            assertTrue(game.levelTitleShown[2]);
            assertEquals(2, game.effectLightingLevel);
            assertEquals(2, game.backPhase);
            // the shaft passes into level 3
            game.levelCompleted[2] = true;
        });
        // Two frames let the game see the completed level, raise levelUnlocked to 3, and light
        // button 11, which is level 3's because buttons 8 to 12 are levels 0 to 4.
        Game.frames(2);
        Game.run(() -> {
            assertEquals(3, Main.levelUnlocked);
            assertEquals(ColorRGBA.White, game.buttonMat[11].getParam("Color").getValue());
        });
    }

    @Test
    public void job8TheKingsLastFormFallsAndThePlayerEscapes() throws Exception {
        Main.displayAd = false;
        Game.startLevel(1);
        Game.run(() -> {
            game.playerShieldTimer = 100000;
            // a wounded king's last form ahead of the player, and a shot of the player's in it
            Vector3f king = game.unitPosition[0].add(game.unitDirection[0].mult(4));
            int slot = Game.spawnUnit(17, king);
            game.unitHealth[slot] = 1;
            game.unitArmor[slot] = 0;
            // The shot sits on the king with no motion; with health 1 and no armour, the king
            // falls to it.
            Game.invoke("spawnEffect", 6, 0, 1f, 0.5f, 120, 30, king, Vector3f.ZERO, Vector3f.ZERO, false, true, false, false, 0f, 0f, 5, false);
        });
        Game.waitFor(() -> game.victory);
        // victoryTimer has to pass victoryPause by one before the escape is checked.
        Game.waitFor(() -> game.victoryTimer >= game.victoryPause + 1);
        Game.run(() -> {
            assertTrue(game.escaped);
            // After the escape exactly six blocks stay, all within 40 of the player, and no slot
            // from 2 up is taken, since slots 0 and 1 hold the player and the drone.
            assertEquals(6, game.blocksSpawned);
            for (int i = 0; i < game.maxBlocks; i++) {
                assertTrue(!game.blockSpawned[i] || game.blockPosition[i].distance(game.unitPosition[0]) < 40);
            }
            for (int i = 2; i < game.maxUnits; i++) {
                assertFalse(game.unitSpawned[i]);
            }
            assertEquals(5, game.effectLightingLevel);
        });
        Game.tap(middle);
        assertFalse(Game.call(() -> game.menuOpen));
        // Once victoryTimer is past 600, the same tap opens the menu and sets displayAd.
        Game.waitFor(() -> game.victoryTimer > 10 * 60);
        Game.tap(middle);
        assertTrue(Game.call(() -> game.menuOpen));
        assertTrue(Main.displayAd);
    }

    @Test
    public void job9ThePlayersDeathEndsTheGame() throws Exception {
        Main.displayAd = false;
        Game.startLevel(1);
        // Zero health in slot 0 is the player's death; three frames let the game over begin.
        Game.run(() -> game.unitHealth[0] = 0);
        Game.frames(3);
        Game.run(() -> {
            assertTrue(game.gameOver);
            assertTrue(Game.effectShown(28, 4));
        });
        Game.tap(middle);
        assertFalse(Game.call(() -> game.menuOpen));
        // The tap reaches the menu only after gameOverTimer passes gameOverBreak, and effect 29 is
        // showing by then.
        Game.waitFor(() -> game.gameOverTimer > game.gameOverBreak);
        assertTrue(Game.call(() -> Game.effectShown(29, 0)));
        Game.tap(middle);
        assertTrue(Game.call(() -> game.menuOpen));
        assertTrue(Main.displayAd);
    }
}
