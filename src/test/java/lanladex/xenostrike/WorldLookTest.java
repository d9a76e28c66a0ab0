/*
 * Checks the look of the world during level play: background layers that trail the camera, the red
 * glow after a hit and how it fades, and sky cannon shells on level 0 but not on level 1. Each
 * test restarts a level through Game.startLevel and reads materials, effects and positions on the
 * game's thread.
 */
package lanladex.xenostrike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector3f;
import org.junit.BeforeClass;
import org.junit.Test;

/** The look of the world in play: background layers, red glow and the sky cannon. */
public class WorldLookTest {

    static Main game;

    @BeforeClass
    public static void startGame() throws Exception {
        game = Game.start();
    }

    /** How far layer i is from its spot at the camera focus. */
    static float fromSpot(int i) {
        // The spot is cameraFocus raised by the layer's backYOffset and moved by its backDepth in
        // z; a result of 0 means the layer sits exactly there.
        return game.backPosition[i].distance(game.cameraFocus.add(0, game.backYOffset[i], game.backDepth[i]));
    }

    @Test
    public void backgroundLayersFollowTheCameraByTheirShareAndShowThePhasesSet() throws Exception {
        Game.startLevel(1);
        Game.frames(5);
        // the player, and with them the camera, is suddenly far to the side
        Game.run(() -> {
            // The player and the focus move by the same 100 in x in one call, so no frame sees
            // them apart.
            Vector3f jump = new Vector3f(100, 0, 0);
            game.unitPosition[0].addLocal(jump);
            game.cameraFocus.addLocal(jump);
        });
        Game.frames(3);
        Game.run(() -> {
            // the nearest layers keep to their spot, the far ones lag behind, the farthest most
            assertTrue(fromSpot(0) < 2);
            // Three frames after a jump of 100, layer 4 is between 50 and 100 from its spot, so it
            // has followed only part of the way.
            assertTrue(fromSpot(4) > 50 && fromSpot(4) < 100);
            // Layer 6 must end nearer its spot than layer 4 does.
            assertTrue(fromSpot(6) < fromSpot(4));
            for (int i = game.backgroundForeLayers; i < game.backgroundLayers; i++) {
                // Layers from backgroundForeLayers on must use phase 1's back textures, indexed
                // from zero by subtracting backgroundForeLayers.
                assertSame(game.backTextureBack[1][i - game.backgroundForeLayers], game.backMat[i].getTextureParam("ColorMap").getTextureValue());
            }
        });
    }

    @Test
    public void theRedGlowIsCappedAndRunsDown() throws Exception {
        Game.startLevel(1);
        // once landed, a heavy hit, and a shield against any more
        Game.waitFor(() -> game.unitStanding[0]);
        Game.run(() -> {
            // 500 is set directly; two frames later the glow must be below redGlowMax, so the game
            // caps it.
            game.redGlow = 500;
            game.playerShieldTimer = 100000;
        });
        Game.frames(2);
        Game.run(() -> {
            assertTrue(game.redGlow > 0 && game.redGlow < game.redGlowMax);
            ColorRGBA color = (ColorRGBA) game.backMat[3].getParam("Color").getValue();
            // Layer 3's colour leans red while the glow lasts and blue once it is gone.
            assertTrue(color.r > color.b);
        });
        // Expecting 0 after redGlowMax more frames means the glow, already under the cap, falls by
        // at least one each frame.
        Game.frames(game.redGlowMax);
        Game.run(() -> {
            assertEquals(0, game.redGlow);
            ColorRGBA color = (ColorRGBA) game.backMat[3].getParam("Color").getValue();
            assertTrue(color.r < color.b);
        });
    }

    @Test
    public void theSkyCannonShellsThePlayerOnlyAboveTheSky() throws Exception {
        Game.startLevel(0);
        // One frame past the attack cooldown of unit type 10, the cannon, gives it time to fire.
        Game.frames(game.unitAttackCooldown[10] + 1);
        // A live type 19 effect with any sprite from 0 to 4 counts as a shell.
        assertTrue(Game.call(() -> Game.effectShown(19, 0) || Game.effectShown(19, 1) || Game.effectShown(19, 2)
                || Game.effectShown(19, 3) || Game.effectShown(19, 4)));
        Game.startLevel(1);
        Game.frames(game.unitAttackCooldown[10] + 1);
        Game.run(() -> {
            // After the same wait on level 1, no type 19 effect may be live.
            for (int i = 0; i < game.maxEffects; i++) {
                assertFalse(game.effectSpawned[i] && game.effectType[i] == 19);
            }
        });
    }
}
