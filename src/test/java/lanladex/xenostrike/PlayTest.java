/*
 * Plays level 1 with the on-screen buttons and checks moving, shooting, damage, ammo cycling and
 * pickups, then level 0's tutorial and the music. Before each test the level restarts through
 * Game.startLevel with the player shielded, standing and not reloading, so every test starts the
 * same way whatever ran before. The buttons are reached by number through Game.buttonPixel. As the
 * tests use them, 0 and 1 turn and walk, 3 fires, 4 cycles the player's ammo and 5 the drone's.
 */
package lanladex.xenostrike;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jme3.audio.AudioSource;
import com.jme3.math.Vector2f;
import com.jme3.math.Vector3f;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Jobs 3, 4, 5, 10 and 11: moving, fighting, ammo and pickups, the tutorial, sound and music. */
public class PlayTest {

    static Main game;
    /**
     * Near the top middle of the 270 by 480 screen, away from every button.
     */
    static Vector2f offTheButtons = new Vector2f(135, 60);

    @BeforeClass
    public static void startGame() throws Exception {
        game = Game.start();
    }

    /** A game at level 1, the player landed, shielded and loaded. */
    @Before
    public void landOnLevelOne() throws Exception {
        Game.startLevel(1);
        Game.run(() -> game.playerShieldTimer = 100000);
        // Waits out the landing and any reload, so the first shot and the ammo counts start from a
        // known state.
        Game.waitFor(() -> game.unitStanding[0] && game.unitReloadTimer[0] == 0);
    }

    @Test
    public void job3ATouchOffTheButtonsJetsUpAndArrowsTurnThenWalk() throws Exception {
        // up the shaft the player fell down
        float startY = Game.call(() -> game.unitPosition[0].y);
        // Holding off the buttons for thirty frames must lift the player more than one unit.
        Game.hold(offTheButtons, 30);
        assertTrue(Game.call(() -> game.unitPosition[0].y) > startY + 1);
        Game.waitFor(() -> game.unitStanding[0]);
        // walk the way the station is being built
        float way = Game.call(() -> Math.signum(game.generatorPosition.x - game.unitPosition[0].x));
        float startX = Game.call(() -> game.unitPosition[0].x);
        Game.hold(Game.buttonPixel(way > 0 ? 1 : 0), 40);
        Game.run(() -> {
            // The facing in x must equal that sign exactly, and the walk must cover more than one
            // unit that way.
            assertEquals(way, game.unitDirection[0].x, 0);
            assertTrue((game.unitPosition[0].x - startX) * way > 1);
        });
    }

    @Test
    public void job4ThePlayerFiresArmourTakesHitsFirstEnemiesWakeAndTheDroneFires() throws Exception {
        Game.tap(Game.buttonPixel(3));
        Game.run(() -> {
            // One shot uses one round of the 30 loaded.
            assertEquals(29, game.unitAmmo[0]);
            boolean bullet = false;
            for (int i = 0; i < game.maxEffects; i++) {
                bullet |= game.effectSpawned[i] && game.effectType[i] == 6 && game.effectHitsEnemies[i];
            }
            assertTrue(bullet);
        });
        // an enemy shot of 5: armour takes at most 3 of it, health the rest
        int[] before = Game.call(() -> {
            // The shield is off for this one hit and goes back on in the next call.
            game.playerShieldTimer = 0;
            Game.invoke("spawnEffect", 21, 2, 1.5f, 0.5f, 240, 30, game.unitPosition[0], Vector3f.ZERO, Vector3f.ZERO, true, false, false, false, 0f, 0f, 5, false);
            return new int[]{game.unitArmor[0], game.unitHealth[0]};
        });
        Game.frames(1);
        Game.run(() -> {
            // From a shot of 5, armour loses 3 and health the other 2, so the player's armour must
            // hold at least 3.
            assertEquals(before[0] - 3, game.unitArmor[0]);
            assertEquals(before[1] - 2, game.unitHealth[0]);
            game.playerShieldTimer = 100000;
        });
        // the drone takes bullets, and a turret comes up between the drone and the player; the
        // drone fires at the first enemy it sees
        Game.tap(Game.buttonPixel(5));
        // Halfway between the drone and the player: (p1 + p0) * 0.5.
        int turret = Game.call(() -> Game.spawnUnit(8, game.unitPosition[1].add(game.unitPosition[0]).mult(0.5f)));
        Game.waitFor(() -> game.unitAlerted[turret]);
        // The drone has a target and holds fewer rounds than a full bullet clip, so it has fired.
        Game.waitFor(() -> game.droneTarget != -1 && game.unitAmmo[1] < game.ammoClipSize[0]);
    }

    @Test
    public void job5AmmoCyclesAndPickupsAndLootAreTaken() throws Exception {
        // Button 4 moves the player on to ammo 1 and button 5 the drone to ammo 0.
        Game.tap(Game.buttonPixel(4));
        Game.tap(Game.buttonPixel(5));
        int[] clipsOfShards = new int[1];
        Game.run(() -> {
            // the loaded bullets went back to the pool, a clip of laser was loaded, and the drone
            // loaded a clip of bullets from the same pool
            assertEquals(1, game.playerAmmoSelected);
            assertEquals(90 + 30 - 30, game.ammoCount[0]);
            // 15 rounds, one clip of laser, now loaded.
            assertEquals(15, game.unitAmmo[0]);
            assertEquals(0, game.turretAmmoSelected);
            // The shard count is saved before the pickups, so the gain of 40 can be checked.
            clipsOfShards[0] = game.ammoCount[2];
            // Health starts at 10 and ends at 18, so the pickup's gain can be measured.
            game.unitHealth[0] = 10;
            Game.invoke("placePowerup", 2, game.unitPosition[0]);
            Game.invoke("placePowerup", 5, game.unitPosition[0]);
            // a walker that always drops loot, above the player
            game.unitHealth[Game.spawnUnit(13, game.unitPosition[0].add(0, 12, 0))] = 0;
        });
        Game.frames(2);
        Game.run(() -> {
            assertEquals(clipsOfShards[0] + 40, game.ammoCount[2]);
            assertEquals(18, game.unitHealth[0]);
            int loot = 0;
            for (int i = 0; i < game.maxEffects; i++) {
                loot += game.effectSpawned[i] && (game.effectType[i] == 11 || game.effectType[i] == 14) ? 1 : 0;
            }
            // At least four live effects of type 11 or 14 count as the walker's dropped loot.
            assertTrue(loot >= 4);
        });
    }

    @Test
    public void job5WithNoFullClipLeftAShotFallsBackOnAmmoFive() throws Exception {
        // five rounds left and nothing in the pools: the cycle leaves the player's clip empty
        Game.run(() -> {
            // A fresh zero array of length ammoTypes empties every pool.
            game.ammoCount = new int[game.ammoTypes];
            game.unitAmmo[0] = 5;
        });
        Game.tap(Game.buttonPixel(4));
        // The shot below needs both the attack and reload timers at 0 before it can fire.
        Game.waitFor(() -> game.unitAttackTimer[0] == 0 && game.unitReloadTimer[0] == 0);
        Game.tap(Game.buttonPixel(3));
        Game.run(() -> {
            // After the shot ammo 5 is selected, with one round left.
            assertEquals(5, game.playerAmmoSelected);
            assertEquals(1, game.unitAmmo[0]);
        });
    }

    @Test
    public void job10TheTutorialShowsItsObjectiveAndMessagesOnLevelZero() throws Exception {
        Game.startLevel(0);
        // The checks come once game.time passes 30 and then 500.
        Game.waitFor(() -> game.time > 30);
        assertTrue(Game.call(() -> Game.effectShown(37, 0)));
        Game.waitFor(() -> game.time > 500);
        assertTrue(Game.call(() -> Game.effectShown(36, 1) && Game.effectShown(35, 4)));
    }

    @Test
    public void job11LevelTracksTakeTurnsAndABossBringsItsMusic() throws Exception {
        Game.run(() -> {
            assertEquals(0, game.musicTrack);
            // A fresh level starts on track 0 with its timer below musicPeriod; setting the timer
            // to musicPeriod must bring track 1 within two frames.
            assertTrue(game.musicTimer < game.musicPeriod);
            game.musicTimer = game.musicPeriod;
        });
        Game.frames(2);
        Game.run(() -> {
            assertEquals(1, game.musicTrack);
            // a boss's shot
            game.bossBattle = true;
            game.musicTimer = 0;
        });
        Game.frames(2);
        // With bossBattle set and the timer reset, the boss sound must be playing two frames
        // later.
        assertEquals(AudioSource.Status.Playing, Game.call(() -> game.bossSound.getStatus()));
    }
}
