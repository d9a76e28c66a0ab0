package lanladex.xenostrike;

import com.jme3.app.SimpleApplication;
import com.jme3.audio.AudioNode;
import com.jme3.math.Vector3f;
import com.jme3.scene.Geometry;
import java.util.Random;

/**
 * Parallel arrays below are sized from maxUnits when the object is built, so changing maxUnits
 * later does not resize them.
 */
public class Main extends SimpleApplication {
    int levelFlickerTimer;
    boolean victory;
    Vector3f gravity = new Vector3f(0,-0.01f,0); //gravity vector
    // Unit behaviour & attributes
    int maxUnits = 20;
    /**
     * All unit arrays are indexed by slot; a slot is in use while unitSpawned is true.
     */
    Geometry[] unitGeo = new Geometry[maxUnits];
    Vector3f[] unitPosition = new Vector3f[maxUnits];
    Vector3f[] unitDirection = new Vector3f[maxUnits];
    int[] unitType = new int[maxUnits];
    int[] unitHealth = new int[maxUnits];
    boolean[] unitSpawned = new boolean[maxUnits];
    /**
     * Indexed by unit type, not by slot, so it needs an entry for every type that can die.
     */
    int[] unitDeathLoot;
    int maxBlocks;
    /**
     * blockType and blockHealth are parallel and read up to maxBlocks, so both need at least that
     * many entries.
     */
    int[] blockType;
    int[] blockHealth;
    int cameraShake;
    Random random;
    AudioNode bossSound;
    boolean bossBattle;

    /**
     * Handles a unit's death: the respective death effects, power-up drops and the unit's death sound.
     * @param index The unit's index.
     */

    private void unitDeath(int index) {
        // Type 0 gets its own death sound; every other type shares one. This plays in addition to
        // any explosion sound below.
        if (unitType[index] == 0)
            playSound(19);
        else
            playSound(20);
        switch (unitType[index]) {
            case 0:
                // Kills only the first slot holding type 2, found by type alone, so an unspawned
                // slot still carrying that type can take the hit.
                for (int i=0; i<maxUnits; i++) {
                    if (unitType[i] == 2) {
                        unitHealth[i] = 0;
                        break;
                    }
                }
                // falls through to the common explosion
            case 1:
            case 2:
            case 3:
            case 7:
                // Shake and flicker are added, not set, so several deaths in one frame stack up.
                cameraShake += 20;
                spawnEffect(0, 3, 4, 0.00f, 30, 20, unitPosition[index].add(0,0,-1), Vector3f.ZERO, Vector3f.ZERO, false, false, false, false, 0.00f, 0.00f, 0, false);
                 // Each tier repeats the same debris pattern a different number of times: 2, 3, 4
                 // or 6 rounds, plus a larger flash for the biggest.
                 for (int i=0; i<3; i++) {
                    spawnEffect(1, random.nextInt(5), 2, 0.00f, 40 + (i * 10), 20 + (i * 10), unitPosition[index].add(rRange(1.5f),rRange(1.5f),1+rRange(0.5f)), Vector3f.ZERO, gravity.mult(0.1f), false, false, false, false, rRange(0.05f), 0.00f, 0, false);
                    spawnEffect(3, random.nextInt(5), 0.8f, 0.00f, 20+(i*5), 10+(i*5), unitPosition[index].add(rRange(0.75f),rRange(0.75f),rRange(1.5f)), new Vector3f(rRange(0.01f),0.01f+rRange(0.01f),0.00f), Vector3f.ZERO, false, false, false, false, unitDirection[i].x * 0.02f, 0.02f, 0, false);
                    spawnEffect(4, random.nextInt(5), 0.5f, 0.00f, 90, 60, unitPosition[index].add(rRange(0.5f),rRange(0.5f),rRange(0.5f)), new Vector3f(rRange(0.10f),0.10f+rRange(0.05f),0.05f), gravity.mult(0.2f), false, false, true, false, 0.00f, 0.00f, 0, false);
                }
                // Only the two middle tiers add sound 4; types 5, 6 and 9 die with just the sound
                // chosen above.
                playSound(4);
                break;
            case 4:
            case 8:
            case 12:
            case 14:
                cameraShake += 30;
                spawnEffect(0, 3, 4, 0.00f, 30, 20, unitPosition[index].add(0,0,-1), Vector3f.ZERO, Vector3f.ZERO, false, false, false, false, 0.00f, 0.00f, 0, false);
                for (int i=0; i<4; i++) {
                    spawnEffect(1, random.nextInt(5), 2, 0.00f, 40 + (i * 10), 20 + (i * 10), unitPosition[index].add(rRange(1.5f),rRange(1.5f),1+rRange(0.5f)), Vector3f.ZERO, gravity.mult(0.1f), false, false, false, false, rRange(0.05f), 0.00f, 0, false);
                    spawnEffect(3, random.nextInt(5), 0.8f, 0.00f, 20+(i*5), 10+(i*5), unitPosition[index].add(rRange(0.75f),rRange(0.75f),rRange(1.5f)), new Vector3f(rRange(0.01f),0.01f+rRange(0.01f),0.00f), Vector3f.ZERO, false, false, false, false, unitDirection[i].x * 0.02f, 0.02f, 0, false);
                    // Each round picks one of the two debris kinds, so the mix varies per death.
                    if (random.nextBoolean()) {
                        spawnEffect(4, random.nextInt(5), 0.5f, 0.00f, 90, 60, unitPosition[index].add(rRange(1.0f),rRange(1.0f),rRange(1.0f)), new Vector3f(rRange(0.10f),0.10f+rRange(0.05f),0.05f), gravity.mult(0.2f), false, false, true, false, 0.00f, 0.00f, 0, false);
                    } else {
                        spawnEffect(16, random.nextInt(5), 0.5f, 0.00f, 120, 20, unitPosition[index].add(rRange(0.5f),rRange(0.5f),rRange(0.5f)), new Vector3f(rRange(0.10f),0.15f+rRange(0.05f),0.05f), gravity.mult(0.4f), false, false, false, false, rRange(0.2f), 0.00f, 0, false);
                    }
                }
                playSound(4);
                break;
            case 5:
            case 6:
            case 9:
                cameraShake += 10;
                spawnEffect(0, 3, 3, 0.00f, 30, 20, unitPosition[index].add(0,0,-1), Vector3f.ZERO, Vector3f.ZERO, false, false, false, false, 0.00f, 0.00f, 0, false);
                for (int i=0; i<2; i++) {
                    spawnEffect(1, random.nextInt(5), 1.5f, 0.00f, 40 + (i * 10), 20 + (i * 10), unitPosition[index].add(rRange(1.0f),rRange(1.0f),1+rRange(0.5f)), Vector3f.ZERO, gravity.mult(0.1f), false, false, false, false, rRange(0.05f), 0.00f, 0, false);
                    spawnEffect(3, random.nextInt(5), 0.5f, 0.00f, 20+(i*5), 10+(i*5), unitPosition[index].add(rRange(0.5f),rRange(0.5f),rRange(1.0f)), new Vector3f(rRange(0.01f),0.01f+rRange(0.01f),0.00f), Vector3f.ZERO, false, false, false, false, unitDirection[i].x * 0.02f, 0.02f, 0, false);
                    spawnEffect(4, random.nextInt(5), 0.5f, 0.00f, 90, 60, unitPosition[index].add(rRange(0.5f),rRange(0.5f),rRange(0.5f)), new Vector3f(rRange(0.10f),0.10f+rRange(0.05f),0.05f), gravity.mult(0.2f), false, false, true, false, 0.00f, 0.00f, 0, false);
                }
                break;
            case 10:
            case 11:
            case 13:
            case 15:
                cameraShake += 60;
                spawnEffect(0, 3, 5, 0.00f, 50, 25, unitPosition[index].add(0,0,-2), Vector3f.ZERO, Vector3f.ZERO, false, false, false, false, 0.00f, 0.00f, 0, false);
                for (int i=0; i<6; i++) {
                    spawnEffect(1, random.nextInt(5), 3, 0.00f, 40 + (i * 10), 20 + (i * 10), unitPosition[index].add(rRange(3.0f),rRange(3.0f),1+rRange(0.5f)), Vector3f.ZERO, gravity.mult(0.1f), false, false, false, false, rRange(0.05f), 0.00f, 0, false);
                    spawnEffect(3, random.nextInt(5), 0.8f, 0.00f, 20+(i*5), 10+(i*5), unitPosition[index].add(rRange(2.5f),rRange(2.5f),rRange(1.5f)), new Vector3f(rRange(0.01f),0.01f+rRange(0.01f),0.00f), Vector3f.ZERO, false, false, false, false, unitDirection[i].x * 0.02f, 0.02f, 0, false);
                    if (random.nextBoolean()) {
                        spawnEffect(4, random.nextInt(5), 0.5f, 0.00f, 120, 90, unitPosition[index].add(rRange(2.0f),rRange(2.0f),rRange(2.0f)), new Vector3f(rRange(0.10f),0.10f+rRange(0.05f),0.05f), gravity.mult(0.2f), false, false, true, false, 0.00f, 0.00f, 0, false);
                    } else {
                        spawnEffect(16, random.nextInt(5), 0.5f, 0.00f, 150, 30, unitPosition[index].add(rRange(1.0f),rRange(1.0f),rRange(1.0f)), new Vector3f(rRange(0.10f),0.15f+rRange(0.05f),0.05f), gravity.mult(0.4f), false, false, false, false, rRange(0.2f), 0.00f, 0, false);
                    }
                }
                // Of this tier, only types 10 and 15 end the boss fight: they clear every type 4
                // block, deal area damage and stop the boss music.
                if (unitType[index] == 10 || unitType[index] == 15) {
                    for (int i=0; i<maxBlocks; i++) {
                        if (blockType[i] == 4) {
                            blockHealth[i] = 0;
                        }
                    }
                    levelFlickerTimer += 30;
                    areaDamage(unitPosition[index],7,Vector3f.ZERO,false,true,500,new int[] {60,60,60});
                    bossBattle = false;
                    bossSound.stop();
                }
                break;
            case 16:
                cameraShake += 60;
                levelFlickerTimer += 60;
                // Type 16 leaves a type 17 at its spot, and type 18 leaves a type 16, so the chain
                // runs 18, then 16, then 17. Only type 17's death sets victory.
                spawnUnit(17, unitPosition[index], Vector3f.ZERO, Vector3f.UNIT_X);
                for (int i=0; i<6; i++) {
                    spawnEffect(1, random.nextInt(5), 2, 0.00f, 120 + (i * 10), 20 + (i * 10), unitPosition[index].add(rRange(3.0f),rRange(3.0f),1+rRange(0.5f)), Vector3f.ZERO, gravity.mult(0.1f), false, false, false, false, rRange(0.05f), 0.00f, 0, false);
                    spawnEffect(3, random.nextInt(5), 1, 0.00f, 120+(i*5), 10+(i*5), unitPosition[index].add(rRange(2.0f),rRange(2.0f),rRange(1.0f)), new Vector3f(rRange(0.01f),0.01f+rRange(0.01f),0.00f), Vector3f.ZERO, false, false, false, false, unitDirection[i].x * 0.02f, 0.02f, 0, false);
                    spawnEffect(4, random.nextInt(5), 1, 0.00f, 180, 60, unitPosition[index].add(rRange(2.0f),rRange(2.0f),rRange(1.0f)), new Vector3f(rRange(0.10f),0.10f+rRange(0.05f),0.05f), gravity.mult(0.2f), false, false, true, false, 0.00f, 0.00f, 0, false);
                    spawnEffect(20, random.nextInt(5), 2, 1.00f, 120, 20, unitPosition[index].add(rRange(1.0f),rRange(1.0f),rRange(1.0f)), new Vector3f(rRange(0.10f),rRange(0.10f),0.00f), Vector3f.ZERO, false, false, true, false, 0, 0, 0, false);
                }
                break;
            case 17:
                cameraShake += 60;
                levelFlickerTimer += 60;
                for (int i=0; i<6; i++) {
                    spawnEffect(1, random.nextInt(5), 2, 0.00f, 60 + (i * 10), 20 + (i * 10), unitPosition[index].add(rRange(3.0f),rRange(3.0f),1+rRange(0.5f)), Vector3f.ZERO, gravity.mult(0.1f), false, false, false, false, rRange(0.05f), 0.00f, 0, false);
                    spawnEffect(3, random.nextInt(5), 1, 0.00f, 40+(i*5), 10+(i*5), unitPosition[index].add(rRange(2.0f),rRange(2.0f),rRange(1.0f)), new Vector3f(rRange(0.01f),0.01f+rRange(0.01f),0.00f), Vector3f.ZERO, false, false, false, false, unitDirection[i].x * 0.02f, 0.02f, 0, false);
                    spawnEffect(4, random.nextInt(5), 1, 0.00f, 120, 60, unitPosition[index].add(rRange(2.0f),rRange(2.0f),rRange(1.0f)), new Vector3f(rRange(0.10f),0.10f+rRange(0.05f),0.05f), gravity.mult(0.2f), false, false, true, false, 0.00f, 0.00f, 0, false);
                    spawnEffect(20, random.nextInt(5), 2, 1.00f, 60, 20, unitPosition[index].add(rRange(1.0f),rRange(1.0f),rRange(1.0f)), new Vector3f(rRange(0.10f),rRange(0.10f),0.00f), Vector3f.ZERO, false, false, true, false, 0, 0, 0, false);
                }
                victory = true;
                bossBattle = false;
                bossSound.stop();
                break;
            case 18:
                cameraShake += 60;
                levelFlickerTimer += 60;
                spawnUnit(16, unitPosition[index], Vector3f.ZERO, Vector3f.UNIT_X);
                for (int i=0; i<3; i++) {
                    spawnEffect(1, random.nextInt(5), 2, 0.00f, 120 + (i * 10), 20 + (i * 10), unitPosition[index].add(rRange(3.0f),rRange(3.0f),1+rRange(0.5f)), Vector3f.ZERO, gravity.mult(0.1f), false, false, false, false, rRange(0.05f), 0.00f, 0, false);
                    spawnEffect(3, random.nextInt(5), 1, 0.00f, 120+(i*5), 10+(i*5), unitPosition[index].add(rRange(2.0f),rRange(2.0f),rRange(1.0f)+2), new Vector3f(rRange(0.01f),0.01f+rRange(0.01f),0.00f), Vector3f.ZERO, false, false, false, false, unitDirection[i].x * 0.02f, 0.02f, 0, false);
                }
                // Ten debris pieces, raised 2 along z, with half the usual gravity.
                for (int i=0; i<10; i++) {
                    spawnEffect(4, random.nextInt(5), 1, 0.00f, 180, 60, unitPosition[index].add(rRange(3.0f),rRange(3.0f),rRange(1.0f)+2), new Vector3f(rRange(0.10f),0.10f+rRange(0.05f),0.05f), gravity.mult(0.1f), false, false, true, false, 0.00f, 0.00f, 0, false);
                }
                break;
        }
        // Loot codes outside 0 to 7 drop nothing. Unit types not matched above still reach this
        // drop and the cleanup.
        switch (unitDeathLoot[unitType[index]]) {
            case 0:
                // 40% chance of a drop, split 25/75, giving 10% powerup 0 and 30% powerup 5
                // overall.
                if (random.nextFloat() < 0.4f) {
                    if (random.nextFloat() < 0.25f)
                        placePowerup(0, unitPosition[index]);
                    else
                        placePowerup(5, unitPosition[index]);
                }
                break;
            case 1:
                // 55% chance of a drop. Half go to powerups 0 to 2 (27.5%); of the rest, 20% give
                // powerup 9 (5.5%) and 80% give 5 or 6 (22%).
                if (random.nextFloat() < 0.55f) {
                    if (random.nextBoolean())
                        placePowerup(0 + random.nextInt(3), unitPosition[index]);
                    else {
                        if (random.nextFloat() < 0.2f)
                            placePowerup(9, unitPosition[index]);
                        else
                            placePowerup(5 + random.nextInt(2), unitPosition[index]);
                    }
                }
                break;
            case 2:
                // Three independent 33% rolls, so zero to three drops, each scattered within 1.5
                // of the body.
                for (int i=0; i<3; i++) {
                    if (random.nextFloat() < 0.33f) {
                        if (random.nextBoolean())
                            placePowerup(random.nextInt(5), unitPosition[index].add(rRange(1.5f),rRange(1.5f),0));
                        else
                            placePowerup(5, unitPosition[index].add(rRange(1.5f),rRange(1.5f),0));
                    }
                }
                break;
            case 3:
                // Guaranteed: one powerup 7 plus five random ones from 0 to 4.
                placePowerup(7, unitPosition[index].add(rRange(1.5f),rRange(1.5f),0));
                for (int i=0; i<5; i++) {
                    placePowerup(random.nextInt(5), unitPosition[index].add(rRange(1.5f),rRange(1.5f),0));
                }
                break;
            case 4:
                // Guaranteed: three random powerups from 0 to 4, then powerup 9.
                for (int i=0; i<3; i++)
                    placePowerup(random.nextInt(5), unitPosition[index].add(rRange(1.5f),rRange(1.5f),0));
                placePowerup(9, unitPosition[index].add(rRange(1.5f),rRange(1.5f),0));
                break;
            case 5:
                // 20% gives a single powerup 8; otherwise it uses the same three-roll table as
                // code 2.
                if (random.nextFloat() < 0.2f) {
                    placePowerup(8, unitPosition[index].add(rRange(1.5f),rRange(1.5f),0));
                } else {
                    for (int i=0; i<3; i++) {
                        if (random.nextFloat() < 0.33f) {
                            if (random.nextBoolean())
                                placePowerup(random.nextInt(5), unitPosition[index].add(rRange(1.5f),rRange(1.5f),0));
                            else
                                placePowerup(5, unitPosition[index].add(rRange(1.5f),rRange(1.5f),0));
                        }
                    }
                }
                break;
            case 6:
                // 35% chance of a drop, split evenly: 17.5% for the pair 4 and 1, 17.5% for a
                // single 8.
                if (random.nextFloat() < 0.35f) {
                    if (random.nextBoolean()) {
                        placePowerup(4, unitPosition[index].add(rRange(1.5f),rRange(1.5f),0));
                        placePowerup(1, unitPosition[index].add(rRange(1.5f),rRange(1.5f),0));
                    } else {
                        placePowerup(8, unitPosition[index].add(rRange(1.5f),rRange(1.5f),0));
                    }
                }
                break;
            case 7:
                // 15% gives powerup 9. Otherwise 30% of the remaining 85%, about 25.5% overall,
                // gives two random powerups plus powerup 6.
                if (random.nextFloat() < 0.15f) {
                    placePowerup(9, unitPosition[index].add(rRange(1.5f),rRange(1.5f),0));
                } else {
                    if (random.nextFloat() < 0.3f) {
                        placePowerup(random.nextInt(5), unitPosition[index].add(rRange(1.5f),rRange(1.5f),0));
                        placePowerup(random.nextInt(5), unitPosition[index].add(rRange(1.5f),rRange(1.5f),0));
                        placePowerup(6, unitPosition[index].add(rRange(1.5f),rRange(1.5f),0));
                    }
                }
                break;
        }
        // The slot is released only after every effect, spawn and drop above has read its
        // position.
        unitSpawned[index] = false;
        unitGeo[index].removeFromParent();
    }
}
