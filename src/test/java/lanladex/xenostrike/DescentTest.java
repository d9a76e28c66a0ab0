/*
 * Checks on a running level-one game that the station is built below the descending player and
 * that updateWorld frees blocks left behind. The class setup unlocks level one, zeroes the menu
 * cooldown, taps button 9 to start the level, and then shields the player. The tests share that
 * one game, and the class does not fix their order. All reads and writes of game fields go through
 * Game.run or Game.call, so they happen on the game's thread between frames. The hallway check
 * restores every generator field it changes.
 */
package lanladex.xenostrike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jme3.math.Vector3f;
import org.junit.BeforeClass;
import org.junit.Test;

/** Job 6: the station is built ahead of the player on the way down, and cleared behind. */
public class DescentTest {

    static Main game;

    @BeforeClass
    public static void startLevelOne() throws Exception {
        // Game.start builds and starts the game only on its first call and returns the same Main
        // after that.
        game = Game.start();
        // a host may unlock levels before the menu is shown
        Main.levelUnlocked = 1;
        // A menuTimer of 0 lets the tap through, because a tap made during the cooldown starts
        // nothing.
        Game.run(() -> game.menuTimer = 0);
        // Button 9 is level one's button, since Game.startLevel taps button 8 + level.
        Game.tap(Game.buttonPixel(9));
        // a shield, as the shield power-up gives, so that the way down is not cut short
        Game.run(() -> game.playerShieldTimer = 100000);
    }

    @Test
    public void job6ThePlayerGoesDownWhileBlocksAppearBelow() throws Exception {
        // Read on the game's thread; at the end the player must be more than 300 below this
        // height.
        float start = Game.call(() -> game.unitPosition[0].y);
        // Each pass checks the pool and moves the player, then lets exactly one frame go by, so
        // the generator and updateWorld run between checks.
        for (int frame = 0; frame < 600; frame++) {
            Game.run(() -> {
                // After every frame the running count blocksSpawned must equal the number of taken
                // slots in blockSpawned, so spawning and clearing keep the two in step.
                assertEquals(Game.spawned(game.blockSpawned), game.blocksSpawned);
                // the player keeps up with the station as it is built
                if (game.unitPosition[0].distance(game.generatorPosition) > 20) {
                    // Whenever the player drifts more than 20 from the generator, this puts them
                    // two blockScale lengths back from it, against generatorDirection, so the
                    // generator sets the pace of the descent.
                    game.unitPosition[0].set(game.generatorPosition.subtract(game.generatorDirection.mult(2 * game.blockScale)));
                }
            });
            Game.frames(1);
        }
        Game.run(() -> {
            // Starts at 0, so lowestBlock stays 0 unless some block lies below y = 0.
            float lowestBlock = 0;
            for (int i = 0; i < game.maxBlocks; i++) {
                if (game.blockSpawned[i]) {
                    lowestBlock = Math.min(lowestBlock, game.blockPosition[i].y);
                }
            }
            // The player went down more than 300, some block lies below them, and the pool still
            // has a free slot.
            assertTrue(game.unitPosition[0].y < start - 300);
            assertTrue(lowestBlock < game.unitPosition[0].y);
            assertTrue(game.blocksSpawned < game.maxBlocks);
        });
    }

    @Test
    public void updateWorldFreesBrokenBlocksOpenedDoorsAndFloorsLeftAbove() throws Exception {
        // All the setup runs in one call, so no frame passes between placing the blocks and
        // killing the cannon.
        int[] slots = Game.call(() -> {
            // every block on one floor, so the player's floor is known
            for (int i = 0; i < game.maxBlocks; i++) {
                // With every slot and generatorFloor set to 5, slots[2], moved to floor 4 below,
                // is the only block on another floor.
                game.blockFloor[i] = 5;
            }
            game.generatorFloor = 5;
            game.playerFloor = 5;
            Vector3f player = game.unitPosition[0];
            int[] spawned = new int[4];
            // The blocks are: slots[0] of type 3, broken by its zero health; slots[1] of type 4, a
            // door; slots[2] and slots[3] of type 0, both blockRange + 20 above, which differ only
            // in floor.
            spawned[0] = spawnBlock(3, player.add(0, 10, 0));
            spawned[1] = spawnBlock(4, player.add(0, 12, 0));
            spawned[2] = spawnBlock(0, player.add(0, game.blockRange + 20, 0));
            spawned[3] = spawnBlock(0, player.add(4, game.blockRange + 20, 0));
            game.blockHealth[spawned[0]] = 0;
            game.blockFloor[spawned[2]] = 4;
            // the cannon's death opens the doors
            game.unitHealth[Game.spawnUnit(10, player.add(0, 30, 0))] = 0;
            return spawned;
        });
        // Two frames let the game handle the deaths and clear the slots.
        Game.frames(2);
        Game.run(() -> {
            assertFalse(game.blockSpawned[slots[0]]);
            assertFalse(game.blockSpawned[slots[1]]);
            assertFalse(game.blockSpawned[slots[2]]);
            // slots[3] is as far above as slots[2] but is on the player's floor, so distance alone
            // does not free a block, but being on a floor left behind does.
            assertTrue(game.blockSpawned[slots[3]]);
            assertEquals(Game.spawned(game.blockSpawned), game.blocksSpawned);
        });
    }

    @Test
    public void hallwayStepsPlaceSquadsOnlyByTheLevelsSquadChance() throws Exception {
        Game.run(() -> {
            float[] squadChance = game.levelHallwaySquadChance;
            float[] turretChance = game.levelHallwayTurretChance;
            // This is a clone because set below changes generatorPosition in place, and the old
            // value must be put back.
            Vector3f generator = game.generatorPosition.clone();
            int floor = game.generatorFloor;
            float slant = game.generatorHallwaySlant;
            // level hallways that never hold a squad or a turret, built far above on a floor
            // left behind, so that updateWorld clears them
            game.levelHallwaySquadChance = new float[game.levels];
            game.levelHallwayTurretChance = new float[game.levels];
            game.generatorPosition.set(game.unitPosition[0].add(0, 1000, 0));
            game.generatorFloor = -1;
            game.generatorHallwaySlant = 0;
            // Counted before the steps, so any squad or turret they place shows up as a
            // difference.
            int units = Game.spawned(game.unitSpawned);
            for (int step = 0; step < 6; step++) {
                // invoke finds generateHallwayStep by name and a count of zero arguments, and runs
                // it here on the game's thread.
                Game.invoke("generateHallwayStep");
            }
            assertEquals(units, Game.spawned(game.unitSpawned));
            // Everything happens in one run, so no frame ever sees the zeroed chances or the moved
            // generator.
            game.levelHallwaySquadChance = squadChance;
            game.levelHallwayTurretChance = turretChance;
            game.generatorPosition.set(generator);
            game.generatorFloor = floor;
            game.generatorHallwaySlant = slant;
        });
    }

    /** Spawns a block the game's way and returns its slot. */
    static int spawnBlock(int type, Vector3f position) throws Exception {
        // The lowest free slot is read before the call, so the returned index is right as long as
        // spawnBlock fills that same slot.
        int free = 0;
        while (game.blockSpawned[free]) {
            free++;
        }
        Game.invoke("spawnBlock", type, position, Vector3f.UNIT_Y, 2f, 2f);
        return free;
    }
}
