package lanladex.xenostrike;

import com.jme3.app.SimpleApplication;
import com.jme3.math.Vector3f;
import java.util.Random;

// this class represents the game
public class Main extends SimpleApplication {
    // physics
    // gravity, for all units
    Vector3f gravity = new Vector3f(0.0f, -0.010f, 0.0f);
    // attack time for each type of attack
    int[] ammoAttackDuration = new int[] {8, 5, 5, 10, 3, 0};
    // attack cooldown for each type of attack
    int[] ammoAttackCooldown = new int[] {15, 10, 5, 20, 5, 30};
    // maximum ammo in clips for each type of attack
    int[] ammoClipSize = new int[] {30, 15, 40, 25, 45, 1};
    // constant number of king modes
    int kingModes = 3;
    // which mode the king is in
    int kingMode;
    // which ammo the player has selected
    int playerAmmoSelected;
    // which ammo the turret has selected
    int turretAmmoSelected;

	// variable stats

    // maximum possible units
    int maxUnits = 20;
	// unit locations
    Vector3f[] unitPosition = new Vector3f[maxUnits];
    // unit velocities
    Vector3f[] unitVelocity = new Vector3f[maxUnits];
    // unit directions
    Vector3f[] unitDirection = new Vector3f[maxUnits];
	// types of units
    int[] unitType = new int[maxUnits];
	// unit's health
    int[] unitHealth = new int[maxUnits];
	// unit's armor
    int[] unitArmor = new int[maxUnits];
    // unit's ammo
    int[] unitAmmo = new int[maxUnits];
    // unit's reload timer
    int[] unitReloadTimer = new int[maxUnits];
    // unit's jet timer, used for jetting
    int[] unitJetTimer = new int[maxUnits];
	// how much ammo for player for each ammo type
    int[] ammoCount = new int[ammoTypes];
	// which units are spawned
    boolean[] unitSpawned = new boolean[maxUnits];
	// glow timers for units
    int[][] unitGlowTimer;
	// which units are standing on something
    boolean[] unitStanding = new boolean[maxUnits];
	// player shield timer
	int playerShieldTimer = 0;
	// player shield period
	int playerShieldPeriod = 1200;
    // unit attack cooldowns
    int[] unitAttackCooldown;
    // unit attack durations
    int[] unitAttackDuration;
    // unit clip sizes
    int[] unitClipSize;
    // unit reload periods
    int[] unitReloadPeriod;
    // all unit's jet cooldowns
    int[] unitJetCooldown;
	// all unit's fly accelerations
    float[] unitFlyAccel;
	// all unit's jump accelerations
    float[] unitJumpAccel;
	// starting health for units
    int[] unitStartHealth;
	// starting armor for units
    int[] unitStartArmor;
	// x hit box of units
    float[] unitXHitBox;
	// y hit box of units
    float[] unitYHitBox;

	// constant stats for blocks for every level

    // maximum possible blocks
    int maxBlocks;

    // variable stats for blocks for every level

	// block positions
    Vector3f[] blockPosition;
	// block heights
    float[] blockHeight;
	// block widths
    float[] blockWidth;
	// block types
    int[] blockType;
	// block healths
    int[] blockHealth;
	// which blocks are spawned
    boolean[] blockSpawned;
    // which block types can be damaged
    boolean[] blockTypeDestructible;
    // which block types are solid
    boolean[] blockSolid;

    // displays use their own glow timer
    int[] displayGlowTimer;

    // generator for randomness
    Random random;

    // update reload
    // index: 0 - player, 1 - turret, else unit
    private void unitReload(int index) {
        if (unitType[index] == 0) {// player
            // Adds 60 on every reload, so quick reloads stack the display glow.
            displayGlowTimer[7] += 60;
            spawnEffect(12, playerAmmoSelected, 0.5f, 0, 90, 30, unitPosition[index].add(0*unitDirection[index].x, 0.46f, 0.5f), new Vector3f(rRange(0.02f) - (0.15f * unitDirection[index].x), rRange(0.05f) + (0.1f), rRange(0.05f) + 0.05f), gravity, false, false, false, false, (unitDirection[index].x * 0.3f) + rRange(0.1f), 0, 0, false);
            spawnEffect(1, random.nextInt(5), 1f, 0, 45, 45, unitPosition[index].add(0*unitDirection[index].x, 0.46f, 1f), new Vector3f(rRange(0.01f), 0.05f, 0.02f), Vector3f.ZERO, false, false, false, false, 0.1f * unitDirection[index].x, 0, 0, false);
            // A reserve holding at least one more full clip gives UI effect 28 variant 0 plus the
            // sound. A smaller reserve gives variant 2 with no sound.
            if (ammoCount[playerAmmoSelected] >= ammoClipSize[playerAmmoSelected]) {
            	spawnUIEffect(28, 0, 3f, unitReloadPeriod[0], 10, new Vector3f(-5.5f, -5f, -35), Vector3f.ZERO, Vector3f.ZERO, 0, 0, false);
            	playSound(1);
            }
            else {
            	spawnUIEffect(28, 2, 3f, unitReloadPeriod[0], 10, new Vector3f(-5.5f, -5f, -35), Vector3f.ZERO, Vector3f.ZERO, 0, 0, false);
            }
        }
        else if (unitType[index] == 2) {// turret
            displayGlowTimer[8] += 60;
            spawnEffect(12, turretAmmoSelected, 0.5f, 0, 90, 30, unitPosition[index].add(0*unitDirection[index].x, -0.5f, 0.5f), new Vector3f(rRange(0.02f) - (0.15f * unitDirection[index].x), rRange(0.05f) + (0.1f), rRange(0.05f) + 0.05f), gravity, false, false, false, false, (unitDirection[index].x * 0.3f) + rRange(0.1f), 0, 0, false);
            // Same rule for the turret, using variants 1 and 3 and the UI position on the other
            // side.
            if (ammoCount[turretAmmoSelected] >= ammoClipSize[turretAmmoSelected]) {
            	spawnUIEffect(28, 1, 3f, unitReloadPeriod[2], 10, new Vector3f(5.5f, -5f, -35), Vector3f.ZERO, Vector3f.ZERO, 0, 0, false);
            	playSound(1);
            }
            else {
            	spawnUIEffect(28, 3, 3f, unitReloadPeriod[2], 10, new Vector3f(5.5f, -5f, -35), Vector3f.ZERO, Vector3f.ZERO, 0, 0, false);
            }
        }
        else if (unitType[index] == 3 || unitType[index] == 12 || unitType[index] == 14) {
            spawnEffect(1, random.nextInt(5), 1f, 0, 45, 45, unitPosition[index].add(1*unitDirection[index].x, -0.2f, 1f), new Vector3f(rRange(0.01f), 0.05f, 0.02f), Vector3f.ZERO, false, false, false, false, 0.1f * unitDirection[index].x, 0, 0, false);
            spawnEffect(1, random.nextInt(5), 1f, 0, 45, 45, unitPosition[index].add(1*unitDirection[index].x, -0.2f, 1f), new Vector3f(rRange(0.01f), -0.05f, 0.02f), Vector3f.ZERO, false, false, false, false, 0.1f * unitDirection[index].x, 0, 0, false);
        }
        else if (unitType[index] == 4) {
            // Four puffs spread at random offsets around the unit.
            for (int i = 0; i < 4; i++) {
                spawnEffect(1, random.nextInt(5), 1f, 0, 150, 150, unitPosition[index].add(rRange(1f), rRange(1f),1 + random.nextFloat()), new Vector3f(rRange(0.01f), 0.05f, 0.02f), Vector3f.ZERO, false, false, false, false, 0.1f * unitDirection[index].x, 0, 0, false);
            }
        }
        else if (unitType[index] == 8 || unitType[index] == 9) {
            spawnEffect(1, random.nextInt(5), 1f, 0, 60, 60, unitPosition[index].add(0, 0, 1f), new Vector3f(rRange(0.01f), -0.05f, 0.02f), Vector3f.ZERO, false, false, false, false, 0.1f * unitDirection[index].x, 0, 0, false);
        }
        else if (unitType[index] == 10) {
            spawnEffect(1, random.nextInt(5), 2f, 0, 60, 60, unitPosition[index].add(0, 0, 1f).add(unitDirection[index].mult(3)), new Vector3f(rRange(0.01f), -0.05f, 0.02f), Vector3f.ZERO, false, false, false, false, 0.1f * unitDirection[index].x, 0, 0, false);
        }
        else if (unitType[index] == 11) {
            spawnEffect(1, random.nextInt(5), 2f, 0, 60, 60, unitPosition[index].add(0, 0, 1f).add(unitDirection[index].mult(3)), new Vector3f(rRange(0.01f), -0.05f, 0.02f), Vector3f.ZERO, false, false, false, false, 0.1f * unitDirection[index].x, 0, 0, false);
        }
        else if (unitType[index] == 15) {// spawns four type 5 units around itself
            spawnEffect(1, random.nextInt(5), 1f, 0, 60, 60, unitPosition[index].add(0, 2.5f, 1f), new Vector3f(rRange(0.01f), 0.05f, 0.02f), Vector3f.ZERO, false, false, false, false, 0.1f * unitDirection[index].x, 0, 0, false);
            // Four type 5 units spawn at the diagonals, two units away, each moving outward along
            // x.
            spawnUnit(5, unitPosition[index].add(2, 2, 0), new Vector3f(0.1f, 0, 0), Vector3f.UNIT_X);
            spawnUnit(5, unitPosition[index].add(-2, 2, 0), new Vector3f(-0.1f, 0, 0), Vector3f.UNIT_X);
            spawnUnit(5, unitPosition[index].add(2, -2, 0), new Vector3f(0.1f, 0, 0), Vector3f.UNIT_X);
            spawnUnit(5, unitPosition[index].add(-2, -2, 0), new Vector3f(-0.1f, 0, 0), Vector3f.UNIT_X);
        }
		else if (unitType[index] == 16) {// area attack on the player, then next king mode
	    	// Only the player can be hit here, within 12 units. It is pushed at 0.5 directly away
	    	// from this unit, and 120 is added to its first glow timer.
	    	areaDamage(unitPosition[index], 12, (unitPosition[0].subtract(unitPosition[index]).normalize().mult(0.5f)), true, false, 5, new int[] {120, 0, 0});
	    	spawnEffect(35, 0, 0, 0, 20, 5, unitPosition[index].add(0, 0, 2), Vector3f.ZERO, Vector3f.ZERO, false, false, false, false, 0, 0.65f, 0, false);
	        // King mode cycles 0, 1, 2 and wraps back to 0 because kingModes is 3.
	        kingMode++;
            if (kingMode >= kingModes) {
            	kingMode = 0;
            }
			for (int i = 0; i < 4; i++) {
				spawnEffect(1, random.nextInt(5), 3f, 0, 240 + (i * 10), 240 + (i * 10), unitPosition[index].add(rRange(3),rRange(3),1 + rRange(0.5f)), Vector3f.ZERO, gravity.mult(0.1f), false, false, false, false, rRange(0.05f), 0, 0, false);
			}
		}
	    else if (unitType[index] == 17) {// teleports forward if the target is in sight
	    	// The target is 15 units ahead along the facing x, with a random vertical offset. The
	    	// unit keeps its z.
	    	Vector3f teleportTarget = new Vector3f(unitPosition[index].add(unitDirection[index].x * 15, rRange(5), 0));
	    	// Without line of sight, the reload does nothing for this unit.
	    	if (checkLineOfSight(unitPosition[index], teleportTarget)) {
		    	// The departure effect must spawn before the move, since add reads the current
		    	// position. The arrival effects after set use the new one.
		    	spawnEffect(8, 0, (float) 2, 0, 75, 75, unitPosition[index].add(0, 0, -1), Vector3f.ZERO, Vector3f.ZERO, false, false, false, false, 0.1f * unitDirection[index].x, -0.026f, 0, false);
		        // set copies into the existing vector, so the position object itself stays the
		        // same.
		        unitPosition[index].set(teleportTarget);
		        spawnEffect(8, 1, (float) 2, 0, 75, 75, unitPosition[index].add(0, 0, -1), Vector3f.ZERO, Vector3f.ZERO, false, false, false, false, 0.1f * unitDirection[index].x, -0.026f, 0, false);
				for (int i = 0; i < 3; i++) {
			    	spawnEffect(8, i + 2, (float) 2, 0, 75, 75, unitPosition[index].add(rRange(1), rRange(1), 0.5f + (0.5f * i)), Vector3f.ZERO, Vector3f.ZERO, false, false, false, false, 0.1f * unitDirection[index].x, -0.02f, 0, false);
				}
	    	}
    	}
		else if (unitType[index] == 18) {// next king mode
	        kingMode++;
            if (kingMode >= kingModes) {
            	kingMode = 0;
            }
			for (int i = 0; i < 4; i++) {
				spawnEffect(1, random.nextInt(5), 3f, 0, 240 + (i * 10), 240 + (i * 10), unitPosition[index].add(rRange(3),rRange(3),1 + rRange(0.5f)), Vector3f.ZERO, gravity.mult(0.1f), false, false, false, false, rRange(0.05f), 0, 0, false);
			}
		}
    }

    // update jet
    // index: unit, direction: unit's jet direction
    private void unitJet(int index, Vector3f direction) {
        if (direction.y != 0) {// unit jumps
            // change velocity
            unitVelocity[index].y += unitJumpAccel[unitType[index]];
            // Jet effects only fire while airborne and when the jet timer has reached zero.
            if (!unitStanding[index] && unitJetTimer[index] == 0) {
                if (unitType[index] == 0) {// player
                    spawnEffect(2, random.nextInt(5), 0.6f, 0, 10, 10, unitPosition[0].add(rRange(0.2f) - (0.5f * unitDirection[0].x), -0.5f, -1 + rRange(0.5f)), new Vector3f(0, (unitVelocity[0].y * 0.5f), 0), Vector3f.ZERO, false, false, false, false, 0, 0, 0, false);
                    spawnEffect(1, random.nextInt(5), 1f, 0, 30, 30, unitPosition[0].add(rRange(0.2f) - (0.5f * unitDirection[0].x), -0.75f, -1 + rRange(0.5f)), new Vector3f(0, (unitVelocity[0].y * -0.2f), 0), Vector3f.ZERO, false, false, false, false, unitDirection[0].x * 0.1f, 0, 0, false);
                    spawnEffect(0, 3, (float) 3, 0, 10, 20, unitPosition[0].add(-0.5f * unitDirection[0].x, -0.5f, -2), Vector3f.ZERO, Vector3f.ZERO, false, false, false, false, 0, 0, 0, false);
                }
                else if (unitType[index] == 1) {
                    spawnEffect(5, 0, 0.5f, 0, 5, 5, unitPosition[index].add(0, -0.9f, -0.25f), unitVelocity[index].mult(1f).add(0, -0.1f, 0), Vector3f.ZERO, false, false, false, false, 0, -0.05f, 0, false);
                }
                else if (unitType[index] == 3 || unitType[index] == 7) {
                    spawnEffect(5, 3, 1, 0, 5, 5, unitPosition[index].add(0, -0.5f, -0.5f), unitVelocity[index].mult(1f).add(0, -0.15f, 0), Vector3f.ZERO, false, false, false, false, 0, -0.1f, 0, false);
                }
                else if (unitType[index] == 4) {
                    spawnEffect(0, 4, (float) 2, 0, 5, 5, unitPosition[index].add(0, -0.5f, -0.5f), unitVelocity[index].mult(1f).add(0, -0.15f, 0), Vector3f.ZERO, false, false, false, false, 0, -0.1f, 0, false);
                }
                else if (unitType[index] == 12 || unitType[index] == 14) {
                    spawnEffect(5, 1, 2f, 0, 10, 10, unitPosition[index].add(0, -0.5f, -0.5f), unitVelocity[index].mult(1f).add(0, -0.25f, 0), Vector3f.ZERO, false, false, false, false, 0, -0.05f, 0, false);
                }
                else if (unitType[index] == 13 || unitType[index] == 15) {
                    spawnEffect(0, 4, (float) 4, 0, 10, 10, unitPosition[index].add(0, -0.5f, -0.5f), unitVelocity[index].mult(1f).add(0, -0.25f, 0), Vector3f.ZERO, false, false, false, false, 0, -0.4f, 0, false);
                }
                // The timer resets for every unit type that gets here, including types with no jet
                // effect.
                unitJetTimer[index] = unitJetCooldown[unitType[index]];
            }
        }
        // Horizontal thrust needs x to be exactly 1 or -1. Any other value gives none.
        if (direction.x == 1) {// unit flies to the right
            unitVelocity[index].x += unitFlyAccel[unitType[index]];
        }
        else if (direction.x == -1) {// unit flies to the left
            unitVelocity[index].x -= unitFlyAccel[unitType[index]];
        }
    }

    // area damage
    // position: where area is, radius: radius of area, force: how much to push units, hitsPlayer: does the attack hit the player, hitsEnemies, does the attack hit enemies, damage: how much damage the attack inflicts, glow: how much units have their glow accelerated
    private void areaDamage(Vector3f position, float radius, Vector3f force, boolean hitsPlayer, boolean hitsEnemies, int damage, int[] glow) {
        // Slot 0 is the player, so hitsPlayer only decides whether the loop starts at 0. With
        // hitsEnemies false the loop stops after slot 0, and with both false nothing is hit.
        int startIndex = 1;
        if (hitsPlayer) {
            startIndex = 0;
        }
        int endIndex = maxUnits;
        if (!hitsEnemies) {
            endIndex = 1;
        }
        for (int i = startIndex; i < endIndex; i++) {
            if (unitSpawned[i]) {
                // Turrets (type 2) are never hurt or pushed by area damage.
                if (unitType[i] != 2) {// not a turret
                    // A unit exactly at the radius counts as outside.
                    if (twoDimensionalDistance(position, unitPosition[i]) < radius) {
                        // inflict damage
                        damageUnit(i, damage);
                        // accelerate glow
                        for (int j = 0; j < 3; j++) {
                        	// glow needs at least three entries. Its values add to the existing
                        	// timers rather than replacing them.
                        	unitGlowTimer[i][j] += glow[j];
                        }
                        // push back
                        unitVelocity[i].addLocal(force);
                    }
                }
            }
        }
    }

    // laser for ammo
    // location: where laser starts, direction: laser direction, range: how far laser travels, damage: how much damage laser inflicts
    private void laser(Vector3f location, Vector3f direction, float range, int damage) {
        float width = 1f;
        // Samples are whole steps of width 1, truncated. A range of 10.5 gives 10 samples, and a
        // range below 1 gives none, so no hit and no beam effect is spawned.
        int samples = (int) (range/width);
        Vector3f samplePosition = new Vector3f(location);
        boolean collides = false;
        for (int i = 0; i < samples; i++) {
        	// check for collision
        	for (int j = 2; j < maxUnits; j++) {
                // Hit boxes are half-widths around the unit's position, with strict bounds. Every
                // unit overlapping this sample is damaged, not only the first.
                if (unitSpawned[j] && samplePosition.x < unitPosition[j].x + unitXHitBox[unitType[j]] && samplePosition.x > unitPosition[j].x - unitXHitBox[unitType[j]] && samplePosition.y < unitPosition[j].y + unitYHitBox[unitType[j]] && samplePosition.y > unitPosition[j].y - unitYHitBox[unitType[j]]) {
                    // inflict damage
                    damageUnit(j, damage);
                    collides = true;
                }
        	}
    		// Only the first solid block at a sample is handled. Non-solid blocks let the laser
    		// pass, and solid blocks that cannot be damaged still stop it.
    		for (int j = 0; j < maxBlocks; j++) {
                if (blockSpawned[j] && blockSolid[blockType[j]] && samplePosition.x < blockPosition[j].x + blockWidth[j] && samplePosition.x > blockPosition[j].x - blockWidth[j] && samplePosition.y < blockPosition[j].y + blockHeight[j] && samplePosition.y > blockPosition[j].y - blockHeight[j]) {
                	if (blockTypeDestructible[blockType[j]]) {
                        // inflict damage
                		blockHealth[j] -= damage;
                	}
                    spawnEffect(1, random.nextInt(5), 0.75f, 0, 30, 30, samplePosition.add(0, 0, 0.1f), Vector3f.ZERO, gravity.mult(0.1f), false, false, false, false, 0.1f, 0, 0, false);
                    spawnEffect(13, random.nextInt(5), 0.25f, 0, 75, 15, samplePosition.add(0, 0, 0.2f), Vector3f.ZERO.add(rRange(0.2f), rRange(0.2f), 0.05f + (0.1f * random.nextFloat())), gravity.mult(1f), false, false, false, false, rRange(0.2f), 0, 0, false);
                    collides = true;
                    break;
                }
        	}
        	// The laser stops at the first sample that touched a unit or block, or at the last
        	// sample when nothing was hit.
        	if (collides || i == samples - 1) {
                spawnEffect(23, random.nextInt(5), (float) 0, 0, (random.nextInt(10) + 10), 10, samplePosition.add(0, 0, 0.5f), Vector3f.ZERO, Vector3f.ZERO, false, false, false, false, 0, 0.1f, 0, false);
                // The beam is centred halfway along the travelled steps and scaled to half that
                // count. Stopping at i = 8 gives scale 4, placed 4 direction-lengths from the
                // start.
                spawnEffect(25, 0, i * (width/2), 0, 15, 5, location.add(direction.mult(i * (width/2))), direction.mult(0.0001f), Vector3f.ZERO, false, false, true, false, (float) 0, (float) 0, 0, false);
        		break;
        	}
            // addLocal moves the sample in place. The add calls above return new vectors and leave
            // it unchanged.
            samplePosition.addLocal(direction.mult(width));
        }
    }

    // switch player ammo
    private void switchPlayerAmmo() {
        // Copies the selected ammo's attack stats into the player's per-type entries, so the
        // player's attack rules follow the ammo selection.
        unitAttackCooldown[0] = ammoAttackCooldown[playerAmmoSelected];
        unitAttackDuration[0] = ammoAttackDuration[playerAmmoSelected];
        unitClipSize[0] = ammoClipSize[playerAmmoSelected];
        // A full clip is taken out of the reserve. For example, switching to ammo type 0 removes
        // 30 rounds.
        ammoCount[playerAmmoSelected] -= ammoClipSize[playerAmmoSelected];
        unitAmmo[0] = unitClipSize[0];
        // Switching restarts the reload timer at the full period for the player's type.
        unitReloadTimer[0] = unitReloadPeriod[unitType[0]];
    }

    // switch turret ammo
    private void switchTurretAmmo() {
        unitAttackCooldown[2] = ammoAttackCooldown[turretAmmoSelected];
        unitAttackDuration[2] = ammoAttackDuration[turretAmmoSelected];
        unitClipSize[2] = ammoClipSize[turretAmmoSelected];
        ammoCount[turretAmmoSelected] -= ammoClipSize[turretAmmoSelected];
        // The per-type tables (cooldown, duration, clip size, reload period) use index 2, the
        // turret's type, while the per-slot ammo and reload timer use slot 1, where the turret
        // sits. Keep both indices in step if either changes.
        unitAmmo[1] = unitClipSize[2];
        unitReloadTimer[1] = unitReloadPeriod[unitType[1]];
    }
    // place powerup
     private void placePowerup(int type, Vector3f position) {
        switch (type) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                // Types 0 to 4 use effect 11 with the type as variant. Types 5 to 9 use effect 14
                // with variants 0 to 4, and type 9 is drawn at scale 0.9. Other types place
                // nothing.
                spawnEffect(11, type, (float) 0.5, 1, 100000, 0, position, Vector3f.ZERO, Vector3f.ZERO, true, false, false, false, 0, 0, 0, false);
                break;
            case 5:
            case 6:
            case 7:
            case 8:
                spawnEffect(14, type - 5, (float) 1, 1, 100000, 0, position, Vector3f.ZERO, Vector3f.ZERO, true, false, false, false, 0, 0, 0, false);
                break;
            case 9:
                spawnEffect(14, type - 5, (float) 0.9, 1, 100000, 0, position, Vector3f.ZERO, Vector3f.ZERO, true, false, false, false, 0, 0, 0, false);
                break;
            default:
                break;
        }
    }

    // player pickup powerup
    private void playerPowerup(int type) {
        switch (type) {
            case 0:// health
                // Adds on top of current health with no upper limit here. Only case 2 sets health
                // to the starting value.
                unitHealth[0] += 8;
                break;
            case 1:// health
                unitHealth[0] += 16;
                break;
            case 2:// full heal
                unitHealth[0] = unitStartHealth[0];
                break;
            case 3:// armor heal
                unitArmor[0] = unitStartArmor[0];
                break;
            case 4:// shield
                // Shield pickups stack: two give a timer of 2400, while each emote effect lasts
                // only one period of 1200.
                playerShieldTimer += playerShieldPeriod;
                spawnEmoteEffect(39, 0, (float) 1.5, playerShieldPeriod, 30, new Vector3f(0, 0, 1), 0, 0, 0);
                break;
            default:
                break;
        }
    }
}
