package lanladex.xenostrike;

import com.jme3.app.SimpleApplication;
import com.jme3.math.FastMath;
import com.jme3.math.Vector3f;
import java.util.Random;

/**
 * Main game application. Holds per-unit state in parallel arrays indexed by unit slot, and
 * per-weapon stats in arrays indexed by ammo type 0 to 5.
 */
public class Main extends SimpleApplication {
    /**
     * Per-tick acceleration added to projectiles and casings. Shots scale it down, so the player's
     * type 0 round falls at 0.3 × -0.01 = -0.003 per tick.
     */
    Vector3f gravity = new Vector3f(0.0f, -0.01f, 0.0f);
    /**
     * Muzzle and casing offsets. The x component is multiplied by the unit's facing x, so the same
     * offset mirrors when the unit turns around. Muzzle flashes use -z, which puts the flash on
     * the opposite depth side from the projectile.
     */
    Vector3f playerMuzzleOffset = new Vector3f(1.35f, 0.29f, 0.5f);
    Vector3f turretMuzzleOffset = new Vector3f(0.4f, 0.0f, 0.5f);
    Vector3f playerCasingOffset = new Vector3f(0.17f, 0.46f, 0.5f);
    Vector3f turretCasingOffset = new Vector3f(0.0f, -0.42f, 0.5f);
    //duration of each weapon's muzzle flash
    int[] ammoAttackDuration = new int[]{8, 5, 5, 10, 3, 0};
    //number of shots in each weapon's clip
    int[] ammoClipSize = new int[]{30, 15, 40, 25, 45, 1};
    //damage for each weapon's projectile/beam
    int[] ammoDamage = new int[]{5, 8, 3, 2, 4, 4};
    //radius of each weapon's projectile/beam
    float[] ammoHitRadius = new float[]{0.5f, 0.5f, 0.4f, 0.25f, 0.3f, 1.0f};
    //time until projectile vanishes
    int[] ammoProjectileLife = new int[]{120, 60, 90, 150, 120};
    //time over which projectile becomes translucent before vanishing
    int ammoFade = 30;
    //for tracking ammo amounts per type
    int[] ammoCount = new int[ammoTypes];
    //state of the player as well as enemy units/players in the game
    Vector3f[] unitPosition = new Vector3f[maxUnits];
    //direction the unit is facing
    Vector3f[] unitDirection = new Vector3f[maxUnits];
    //what type of unit this is
    int[] unitType = new int[maxUnits];
    //time remaining before the unit can use its attack again
    int[] unitAttackTimer = new int[maxUnits];
    //ammo left in the unit's clip (if 0, no ammo left in the unit)
    int[] unitAmmo = new int[maxUnits];
    //if > 0, then the unit is currently reloading
    int[] unitReloadTimer = new int[maxUnits];
    //attack characteristics of the unit types
    int[] unitAttackCooldown;
    /**
     * Indexed by unit type, not unit slot. Every attack reads them through unitType[unit].
     */
    int[] unitAttackDuration;
    int[] unitClipSize;
    int[] unitReloadPeriod;
    //screen effects
    int cameraShake;
    /**
     * Ammo type i glows at index i + 2, so the array must hold at least ammoTypes + 2 entries.
     */
    int[] displayGlowTimer;
    Random random;
    boolean bossBattle;
    int musicTimer;
    int playerAmmoSelected;
    int turretAmmoSelected;
    /**
     * Drives the sine sweep of type 18 in kingMode 1 and 2.
     */
    int time;
    /**
     * Selects the fire pattern for unit types 16 and 18. Any other value fires no projectile from
     * those types.
     */
    int kingMode;

    // Fires the attack of the unit's type, spends ammunition and reloads when the clip runs out
    private void unitAttack(int unit, int target) {
        // Nothing happens while either timer is nonzero. No effect, no ammo spent, no reload
        // check.
        if (unitAttackTimer[unit] == 0 && unitReloadTimer[unit] == 0) {
            switch (unitType[unit]) {
                case 0:
                    switch (playerAmmoSelected) {
                        case 0:
                            // The visual size is twice the hit radius, e.g. type 0 draws at 1.0
                            // for a 0.5 hit radius.
                            spawnEffect(6, 0, ammoHitRadius[0] * 2, ammoHitRadius[0], ammoProjectileLife[0], ammoFade,
                                    unitPosition[unit].add(playerMuzzleOffset.x * unitDirection[unit].x, playerMuzzleOffset.y, playerMuzzleOffset.z),
                                    unitDirection[unit].mult(0.6f).add(rRange(0.01f), rRange(0.02f), 0.0f), gravity.mult(0.3f), false, true, true, true, 0.0f, 0.0f, ammoDamage[0], false);
                            playSound(2);
                            break;
                        case 1:
                            laser(unitPosition[unit].add((playerMuzzleOffset.x + 0.25f) * unitDirection[unit].x, playerMuzzleOffset.y, playerMuzzleOffset.z + 0.5f),
                                    unitDirection[unit].add(0.0f, rRange(0.05f), 0.0f).normalize(), 13 + random.nextFloat() * 2, ammoDamage[1]);
                            playSound(0);
                            break;
                        case 2:
                            spawnEffect(6, 2, ammoHitRadius[2] * 2, ammoHitRadius[2], ammoProjectileLife[2], ammoFade,
                                    unitPosition[unit].add(playerMuzzleOffset.x * unitDirection[unit].x, playerMuzzleOffset.y, playerMuzzleOffset.z),
                                    unitDirection[unit].mult(0.4f).add(rRange(0.05f), rRange(0.03f) + 0.075f, 0.0f), gravity.mult(1 + rRange(0.5f)), false, true, true, true, 0.0f, 0.0f, ammoDamage[2], false);
                            // unitAmmo is checked before it is decremented at the end of the
                            // branch. With a 40-round clip the sound plays on shots fired at 39,
                            // 36, 33, … remaining.
                            if (unitAmmo[unit] % 3 == 0) playSound(22);
                            break;
                        case 3:
                            // Three projectiles leave per trigger pull, but only one round is
                            // taken from the clip.
                            for (int i = 0; i < 3; i++) {
                                spawnEffect(6, 3, ammoHitRadius[3] * 2, ammoHitRadius[3], ammoProjectileLife[3], ammoFade,
                                        unitPosition[unit].add(playerMuzzleOffset.x * unitDirection[unit].x, playerMuzzleOffset.y, playerMuzzleOffset.z),
                                        unitDirection[unit].mult(0.5f).add(rRange(0.01f), rRange(0.04f), 0.0f), Vector3f.ZERO, false, true, true, true, 0.0f, 0.0f, ammoDamage[3], false);
                            }
                            playSound(9);
                            break;
                        case 4:
                            spawnEffect(6, 4, ammoHitRadius[4] * 2, ammoHitRadius[4], ammoProjectileLife[4], ammoFade,
                                    unitPosition[unit].add(playerMuzzleOffset.x * unitDirection[unit].x, playerMuzzleOffset.y, playerMuzzleOffset.z),
                                    unitDirection[unit].mult(0.5f).add(rRange(0.01f), rRange(0.04f), 0.0f), Vector3f.ZERO, false, true, true, true, 0.0f, 0.0f, ammoDamage[4], false);
                            if (unitAmmo[unit] % 2 == 0) playSound(3);
                            break;
                        case 5:
                            // Shake accumulates, so repeated type 5 attacks stack 30 each.
                            cameraShake += 30;
                            // The hit area is a radius of 3 centred 2 units ahead of the unit.
                            areaDamage(unitPosition[unit].add(unitDirection[unit].mult(2.0f)), 3.0f, unitDirection[unit].mult(0.5f).add(0.0f, rRange(0.2f), 0.0f), false, true, 5, new int[]{60, 60, 0});
                            playSound(12);
                            for (int i = 0; i < 5; i++)
                                spawnEffect(10, random.nextInt(4), 2, 1, i * 5 + 20, i * 5 + 20,
                                        unitPosition[unit].add((1 + playerMuzzleOffset.x + 0.5f * i) * unitDirection[unit].x, playerMuzzleOffset.y + rRange(0.5f), 1 * random.nextFloat() - 0.25f),
                                        unitDirection[unit].mult(0.02f).add(0, rRange(0.001f), 0), Vector3f.ZERO, false, false, true, false, 0f, 0f, 0, false);
                            break;
                    }
                    // Weapon 5 gets its own flash and skips the casing and the ammo decrement, so
                    // it never empties the clip by itself.
                    if (playerAmmoSelected == 5) {
                        spawnEffect(10, 4, 1.5f, 0f, 10, 10,
                                unitPosition[unit].add(playerMuzzleOffset.x * unitDirection[unit].x, playerMuzzleOffset.y, -1 * playerMuzzleOffset.z),
                                unitDirection[unit].mult(0.05f), Vector3f.ZERO, false, false, true, false, 0.0f, 0.0f, 0, false);
                    } else {
                        //muzzle flash
                        spawnEffect(7, playerAmmoSelected, 2.0f, 0.0f, ammoAttackDuration[playerAmmoSelected], ammoAttackDuration[playerAmmoSelected],
                                unitPosition[unit].add(playerMuzzleOffset.x * unitDirection[unit].x, playerMuzzleOffset.y, -1 * playerMuzzleOffset.z),
                                unitDirection[unit].mult(0.05f), Vector3f.ZERO, false, false, true, false, 0.0f, 0.0f, 0, false);
                        //casing
                        spawnEffect(24, playerAmmoSelected, 0.25f, 0f, 45, 20,
                                unitPosition[unit].add(playerCasingOffset.x * unitDirection[unit].x, playerCasingOffset.y, playerCasingOffset.z),
                                new Vector3f(rRange(0.02f), rRange(0.05f) + 0.05f, rRange(0.05f) + 0.05f), gravity, false, false, false, false, rRange(0.1f), 0f, 0, false);
                        unitAmmo[unit]--;
                    }
                    // The cooldown applies to every player weapon, including weapon 5.
                    unitAttackTimer[unit] = unitAttackCooldown[unitType[unit]];
                    break;
                case 1:
                    // Type 1 always aims at unit slot 0 and ignores the target argument.
                    Vector3f playerDirection = new Vector3f(unitPosition[0].subtract(unitPosition[unit]).normalize());
                    spawnEffect(21, 1, 1.2f, 0.4f, 240, 30, unitPosition[unit].add(playerDirection.mult(0.3f)),
                            playerDirection.mult(0.2f).add(rRange(0.01f), rRange(0.01f), 0.0f), Vector3f.ZERO, true, false, true, true, 0.0f, 0.0f, 2, false);
                    //muzzle flash
                    spawnEffect(0, 4, 2.0f, 0.0f, unitAttackDuration[unitType[unit]], unitAttackDuration[unitType[unit]],
                            unitPosition[unit].add(0.0f * unitDirection[unit].x, 0.48f, -1.0f), Vector3f.ZERO, Vector3f.ZERO, false, false, false, false, 0.0f, 0.0f, 0, false);
                    unitAttackTimer[unit] = unitAttackCooldown[unitType[unit]];
                    unitAmmo[unit]--;
                    playSound(11);
                    break;
                case 2:
                    // The turret aims at the given target, unlike most enemy types, which aim at
                    // slot 0.
                    Vector3f direction = new Vector3f(unitPosition[target].subtract(unitPosition[unit]).normalize());
                    switch (turretAmmoSelected) {
                        case 0:
                            spawnEffect(6, 0, ammoHitRadius[0] * 2, ammoHitRadius[0], ammoProjectileLife[0], ammoFade,
                                    unitPosition[unit].add(turretMuzzleOffset.x * unitDirection[unit].x, turretMuzzleOffset.y, turretMuzzleOffset.z),
                                    direction.mult(0.6f).add(rRange(0.02f), rRange(0.04f), 0.0f), gravity.mult(0.2f), false, true, true, true, 0.0f, 0.0f, ammoDamage[0], false);
                            playSound(2);
                            break;
                        case 1:
                            laser(unitPosition[unit].add(turretMuzzleOffset.x * unitDirection[unit].x, turretMuzzleOffset.y, turretMuzzleOffset.z + 0.5f),
                                    direction.mult(1.0f).add(0.0f, rRange(0.02f), 0.0f).normalize(), 13 + random.nextFloat() * 2, ammoDamage[1]);
                            playSound(0);
                            break;
                        case 2:
                            spawnEffect(6, 2, ammoHitRadius[2] * 2, ammoHitRadius[2], ammoProjectileLife[2], ammoFade,
                                    unitPosition[unit].add(turretMuzzleOffset.x * unitDirection[unit].x, turretMuzzleOffset.y, turretMuzzleOffset.z),
                                    direction.mult(0.4f).add(rRange(0.05f), rRange(0.04f) + 0.05f, 0.0f), gravity.mult(0.5f), false, true, true, true, 0.0f, 0.0f, ammoDamage[2], false);
                            if (unitAmmo[unit] % 3 == 0) playSound(22);
                            break;
                        case 3:
                            for (int i = 0; i < 3; i++) {
                                spawnEffect(6, 3, ammoHitRadius[3] * 2, ammoHitRadius[3], ammoProjectileLife[3], ammoFade,
                                        unitPosition[unit].add(turretMuzzleOffset.x * unitDirection[unit].x, turretMuzzleOffset.y, turretMuzzleOffset.z),
                                        direction.mult(0.5f).add(rRange(0.01f), rRange(0.05f), 0.0f), Vector3f.ZERO, false, true, true, true, 0.0f, 0.0f, ammoDamage[3], false);
                            }
                            playSound(9);
                            break;
                        case 4:
                            spawnEffect(6, 4, ammoHitRadius[4] * 2, ammoHitRadius[4], ammoProjectileLife[4], ammoFade,
                                    unitPosition[unit].add(turretMuzzleOffset.x * unitDirection[unit].x, turretMuzzleOffset.y, turretMuzzleOffset.z),
                                    direction.mult(0.5f).add(rRange(0.01f), rRange(0.05f), 0.0f), Vector3f.ZERO, false, true, true, true, 0.0f, 0.0f, ammoDamage[4], false);
                            if (unitAmmo[unit] % 2 == 0) playSound(3);
                            break;
                    }
                    //casing images
                    spawnEffect(24, turretAmmoSelected, 0.25f, 0f, 45, 20,
                            unitPosition[unit].add(turretCasingOffset.x * unitDirection[unit].x, turretCasingOffset.y, turretCasingOffset.z),
                            new Vector3f(rRange(0.02f), rRange(0.05f) + 0.05f, rRange(0.05f) + 0.05f), gravity, false, false, false, false, rRange(0.1f), 0f, 0, false);
                    //muzzle flash
                    spawnEffect(7, turretAmmoSelected, 2.0f, 0.0f, ammoAttackDuration[turretAmmoSelected], ammoAttackDuration[turretAmmoSelected],
                            unitPosition[unit].add(turretMuzzleOffset.x * unitDirection[unit].x, turretMuzzleOffset.y, -1 * turretMuzzleOffset.z),
                            unitDirection[unit].mult(0.05f), Vector3f.ZERO, false, false, true, false, 0.0f, 0.0f, 0, false);
                    unitAttackTimer[unit] = unitAttackCooldown[unitType[unit]];
                    unitAmmo[unit]--;
                    break;
                case 3:
                    // Fires only when the target is within 5 units vertically. Otherwise the
                    // cooldown is not set and no ammo is spent, so the attempt repeats on the next
                    // call.
                    if (FastMath.abs(unitPosition[target].y - unitPosition[unit].y) < 5) {
                        spawnEffect(21, 2, 1.5f, 0.5f, 240, 30, unitPosition[unit].add(1.75f * unitDirection[unit].x, -0.26f, 1.0f),
                                unitDirection[unit].mult(0.2f).add(0.0f, rRange(0.005f), 0.0f), Vector3f.ZERO, true, false, true, true, 0.0f, 0.0f, 3, false);
                        //muzzle flash
                        spawnEffect(0, 4, 1.5f, 0.0f, unitAttackDuration[unitType[unit]], unitAttackDuration[unitType[unit]],
                                unitPosition[unit].add(1.75f * unitDirection[unit].x, -0.26f, -1.0f), unitDirection[unit].mult(0.05f), Vector3f.ZERO, false, false, false, false, 0.0f, 0.0f, 0, false);
                        unitAttackTimer[unit] = unitAttackCooldown[unitType[unit]];
                        unitAmmo[unit]--;
                        playSound(10);
                    }
                    break;
                case 4:
                    // Within 3 units vertically, it fires a level shot from one of three barrels.
                    // Otherwise it lobs an aimed shot at slot 0. The flash, cooldown and ammo cost
                    // apply either way.
                    if (FastMath.abs(unitPosition[target].y - unitPosition[unit].y) < 3) {
                        // nextInt(3) gives barrel x offsets 0, 0.562 or 1.124 times facing x.
                        spawnEffect(21, 3, 1.5f, 0.5f, 240, 10, unitPosition[unit].add((0.562f * random.nextInt(3)) * unitDirection[unit].x, 0.0f, 1.0f),
                                unitDirection[unit].mult(0.15f).add(0.0f, rRange(0.02f), 0.0f), Vector3f.ZERO, true, false, true, true, 0.0f, 0.0f, 4, false);
                        playSound(10);
                    } else {
                        // The x offset falls randomly in -0.062 to 0.751 times facing x.
                        spawnEffect(21, 0, 0.5f, 0.25f, 120, 10, unitPosition[unit].add((-0.062f + 0.813f * random.nextFloat()) * unitDirection[unit].x, 1.25f, 1.0f),
                                unitPosition[0].subtract(unitPosition[unit]).normalize().mult(0.2f).add(rRange(0.01f), rRange(0.01f), 0.0f), Vector3f.ZERO, true, false, true, true, 0.0f, 0.0f, 1, false);
                        playSound(11);
                    }
                    //muzzle flash
                    spawnEffect(0, 4, 4.0f, 0.0f, unitAttackDuration[unitType[unit]], unitAttackDuration[unitType[unit]],
                            unitPosition[unit].add(0.0f * unitDirection[unit].x, 0.48f, -1.0f), Vector3f.ZERO, Vector3f.ZERO, false, false, false, false, 0.0f, 0.0f, 0, false);
                    unitAttackTimer[unit] = unitAttackCooldown[unitType[unit]];
                    unitAmmo[unit]--;
                    break;
                case 5:
                    spawnEffect(21, 0, 0.5f, 0.25f, 240, 30, unitPosition[unit].add(0.5f * unitDirection[unit].x, 0.0f, 1.0f),
                            unitPosition[0].subtract(unitPosition[unit]).normalize().mult(0.25f).add(rRange(0.01f), rRange(0.01f), 0.0f), Vector3f.ZERO, true, false, true, true, 0.0f, 0.0f, 1, false);
                    //muzzle flash
                    spawnEffect(0, 4, 2.0f, 0.0f, unitAttackDuration[unitType[unit]], unitAttackDuration[unitType[unit]],
                            unitPosition[unit].add(0.0f * unitDirection[unit].x, 0.48f, -1.0f), Vector3f.ZERO, Vector3f.ZERO, false, false, false, false, 0.0f, 0.0f, 0, false);
                    unitAttackTimer[unit] = unitAttackCooldown[unitType[unit]];
                    unitAmmo[unit]--;
                    playSound(11);
                    break;
                case 6:
                    // Area damage uses the same 3-unit radius 2 ahead as the player's weapon 5,
                    // but with the two boolean flags swapped.
                    areaDamage(unitPosition[unit].add(unitDirection[unit].mult(2.0f)), 3.0f, unitDirection[unit].mult(0.5f).add(0.0f, rRange(0.2f), 0.0f), true, false, 3, new int[]{60, 0, 0});
                    for (int i = 0; i < 5; i++)
                        spawnEffect(20, random.nextInt(4), 2, 1, i * 3 + 10, i * 3 + 10,
                                unitPosition[unit].add((1 + playerMuzzleOffset.x + 0.5f * i) * unitDirection[unit].x, playerMuzzleOffset.y + rRange(0.5f), 1 * random.nextFloat() - 0.25f),
                                unitDirection[unit].mult(0.02f).add(0, rRange(0.001f), 0), Vector3f.ZERO, false, false, true, false, 0f, 0f, 0, false);
                    unitAttackTimer[unit] = unitAttackCooldown[unitType[unit]];
                    unitAmmo[unit]--;
                    playSound(12);
                    break;
                case 7:
                    // Same vertical gate as type 3, but with a 6-unit band.
                    if (FastMath.abs(unitPosition[target].y - unitPosition[unit].y) < 6) {
                        spawnEffect(21, 0, 0.5f, 0.25f, 120, 10, unitPosition[unit].add(1.6f * unitDirection[unit].x, 0.104f, 1.0f),
                                unitDirection[unit].mult(0.4f).add(0.0f, rRange(0.03f), 0.0f), Vector3f.ZERO, true, false, true, true, 0.0f, 0.0f, 1, false);
                        //muzzle flash
                        spawnEffect(0, 4, 1.5f, 0.0f, unitAttackDuration[unitType[unit]], unitAttackDuration[unitType[unit]],
                                unitPosition[unit].add(1.15f * unitDirection[unit].x, 0.104f, -1.0f), unitDirection[unit].mult(0.05f), Vector3f.ZERO, false, false, false, false, 0.0f, 0.0f, 0, false);
                        unitAttackTimer[unit] = unitAttackCooldown[unitType[unit]];
                        unitAmmo[unit]--;
                        playSound(10);
                    }
                    break;
                case 8:
                    spawnEffect(21, 1, 1.2f, 0.4f, 240, 30, unitPosition[unit].add(unitDirection[unit].mult(1.5f)),
                            unitDirection[unit].mult(0.3f).add(rRange(0.02f), rRange(0.02f), 0.0f), Vector3f.ZERO, true, false, true, true, 0.0f, 0.0f, 2, false);
                    spawnEffect(0, 4, 2.0f, 0.0f, unitAttackDuration[unitType[unit]], unitAttackDuration[unitType[unit]],
                            unitPosition[unit].add(unitDirection[unit].mult(1.5f)).add(0.0f, 0.0f, -1.0f), Vector3f.ZERO, Vector3f.ZERO, false, false, false, false, 0.0f, 0.0f, 0, false);
                    unitAttackTimer[unit] = unitAttackCooldown[unitType[unit]];
                    unitAmmo[unit]--;
                    playSound(7);
                    break;
                case 9:
                    spawnEffect(21, 0, 0.4f, 0.2f, 240, 30, unitPosition[unit].add(unitDirection[unit].mult(1.0f)),
                            unitDirection[unit].mult(0.4f).add(rRange(0.05f), rRange(0.05f), 0.0f), Vector3f.ZERO, true, false, true, true, 0.0f, 0.0f, 1, false);
                    spawnEffect(0, 4, 2.0f, 0.0f, unitAttackDuration[unitType[unit]], unitAttackDuration[unitType[unit]],
                            unitPosition[unit].add(unitDirection[unit].mult(1.0f)).add(0.0f, 0.0f, -1.0f), Vector3f.ZERO, Vector3f.ZERO, false, false, false, false, 0.0f, 0.0f, 0, false);
                    unitAttackTimer[unit] = unitAttackCooldown[unitType[unit]];
                    unitAmmo[unit]--;
                    if (unitAmmo[unit] % 2 == 0) playSound(11);
                    break;
                case 10:
                    // Crossing the facing with the Z axis gives a unit vector perpendicular to it
                    // in the X–Y plane. The four shots are spread along it at -0.75, -0.25, 0.25
                    // and 0.75.
                    Vector3f queenOffset = new Vector3f(unitDirection[unit].cross(Vector3f.UNIT_Z).normalize());
                    for (int i = 0; i < 4; i++)
                        spawnEffect(21, 0, 0.4f, 0.2f, 240, 30, unitPosition[unit].add(unitDirection[unit].mult(3.0f)).add(queenOffset.mult(-0.75f + i * 0.5f)),
                                unitDirection[unit].mult(0.35f).add(rRange(0.03f), rRange(0.03f), 0.0f), Vector3f.ZERO, true, false, true, true, 0.0f, 0.0f, 2, false);
                    spawnEffect(0, 4, 2.0f, 0.0f, unitAttackDuration[unitType[unit]], unitAttackDuration[unitType[unit]],
                            unitPosition[unit].add(unitDirection[unit].mult(4.0f)).add(0.0f, 0.0f, -1.0f), Vector3f.ZERO, Vector3f.ZERO, false, false, false, false, 0.0f, 0.0f, 0, false);
                    unitAttackTimer[unit] = unitAttackCooldown[unitType[unit]];
                    unitAmmo[unit]--;
                    playSound(7);
                    // Every shot from this type re-enters boss battle and restarts the music
                    // timer.
                    bossBattle = true;
                    musicTimer = 0;
                    break;
                case 11:
                    spawnEffect(21, 2, 1.5f, 0.5f, 240, 30, unitPosition[unit].add(unitDirection[unit].mult(2.5f)),
                            unitDirection[unit].mult(0.2f).add(rRange(0.02f), rRange(0.02f), 0.0f), Vector3f.ZERO, true, false, true, true, 0.0f, 0.0f, 3, false);
                    spawnEffect(0, 4, 2.0f, 0.0f, unitAttackDuration[unitType[unit]], unitAttackDuration[unitType[unit]],
                            unitPosition[unit].add(unitDirection[unit].mult(3.0f)).add(0.0f, 0.0f, -1.0f), Vector3f.ZERO, Vector3f.ZERO, false, false, false, false, 0.0f, 0.0f, 0, false);
                    unitAttackTimer[unit] = unitAttackCooldown[unitType[unit]];
                    unitAmmo[unit]--;
                    playSound(7);
                    break;
                case 12:
                    // Same vertical gate as type 3, with a slightly lower muzzle.
                    if (FastMath.abs(unitPosition[target].y - unitPosition[unit].y) < 5) {
                        spawnEffect(21, 2, 1.5f, 0.5f, 240, 30, unitPosition[unit].add(1.75f * unitDirection[unit].x, -0.1886f, 1.0f),
                                unitDirection[unit].mult(0.2f).add(0.0f, rRange(0.003f), 0.0f), Vector3f.ZERO, true, false, true, true, 0.0f, 0.0f, 3, false);
                        //muzzle flash
                        spawnEffect(0, 4, 1.5f, 0.0f, unitAttackDuration[unitType[unit]], unitAttackDuration[unitType[unit]],
                                unitPosition[unit].add(1.75f * unitDirection[unit].x, -0.188f, -1.0f), unitDirection[unit].mult(0.05f), Vector3f.ZERO, false, false, false, false, 0.0f, 0.0f, 0, false);
                        unitAttackTimer[unit] = unitAttackCooldown[unitType[unit]];
                        unitAmmo[unit]--;
                        playSound(10);
                    }
                    break;
                case 13:
                    // Passes the 6-unit vertical gate before firing. The projectile's acceleration
                    // pushes it along the facing by 0.002 to 0.004 per tick.
                    if (FastMath.abs(unitPosition[target].y - unitPosition[unit].y) < 6) {
                        spawnEffect(21, 3, 1.5f, 0.5f, 120, 10, unitPosition[unit].add((0.375f * random.nextInt(3)) * unitDirection[unit].x, 0.0f, 1.0f),
                                unitDirection[unit].mult(0.2f).add(0.0f, rRange(0.01f), 0.0f), new Vector3f((0.002f + 0.002f * random.nextFloat()) * unitDirection[unit].x, rRange(0.003f), 0.0f), true, false, true, true, 0.0f, 0.0f, 4, false);
                        unitAttackTimer[unit] = unitAttackCooldown[unitType[unit]];
                        unitAmmo[unit]--;
                        //muzzle flash
                        spawnEffect(0, 4, 3.0f, 0.0f, unitAttackDuration[unitType[unit]], unitAttackDuration[unitType[unit]],
                                unitPosition[unit].add(2 * unitDirection[unit].x, 0.0f, -1.0f), Vector3f.ZERO, Vector3f.ZERO, false, false, false, false, 0.0f, 0.0f, 0, false);
                        playSound(7);
                    }
                    break;
                case 14:
                    // Same vertical gate as type 3.
                    if (FastMath.abs(unitPosition[target].y - unitPosition[unit].y) < 5) {
                        spawnEffect(21, 3, 1.5f, 0.5f, 240, 30, unitPosition[unit].add(1.75f * unitDirection[unit].x, 0.2f, 1.0f),
                                unitDirection[unit].mult(0.25f).add(0.0f, rRange(0.003f), 0.0f), Vector3f.ZERO, true, false, true, true, 0.0f, 0.0f, 4, false);
                        //muzzle flash
                        spawnEffect(0, 4, 1.5f, 0.0f, unitAttackDuration[unitType[unit]], unitAttackDuration[unitType[unit]],
                                unitPosition[unit].add(1.75f * unitDirection[unit].x, -0.188f, -1.0f), unitDirection[unit].mult(0.05f), Vector3f.ZERO, false, false, false, false, 0.0f, 0.0f, 0, false);
                        unitAttackTimer[unit] = unitAttackCooldown[unitType[unit]];
                        unitAmmo[unit]--;
                        playSound(10);
                    }
                    break;
                case 15:
                    spawnEffect(21, 2, 1.5f, 0.5f, 240, 30, unitPosition[unit].add(0.625f * unitDirection[unit].x, 2.11f, 1.0f),
                            unitPosition[0].subtract(unitPosition[unit]).normalize().mult(0.15f).add(rRange(0.01f), rRange(0.01f), 0.0f), Vector3f.ZERO, true, false, true, true, 0.0f, 0.0f, 3, false);
                    //muzzle flash
                    spawnEffect(0, 4, 3.0f, 0.0f, unitAttackDuration[unitType[unit]], unitAttackDuration[unitType[unit]],
                            unitPosition[unit].add(0.625f * unitDirection[unit].x, 2.11f, -1.0f), Vector3f.ZERO, Vector3f.ZERO, false, false, false, false, 0.0f, 0.0f, 0, false);
                    unitAttackTimer[unit] = unitAttackCooldown[unitType[unit]];
                    unitAmmo[unit]--;
                    playSound(7);
                    // Like type 10, every shot sets bossBattle and resets musicTimer.
                    bossBattle = true;
                    musicTimer = 0;
                    break;
                case 16:
                    // A local copy, so the in-place moves below never shift the unit itself.
                    Vector3f gunPosition = new Vector3f(unitPosition[unit]);
                    Vector3f firingDirection = new Vector3f(unitPosition[0].subtract(unitPosition[unit]).normalize());
                    switch (kingMode) {
                        case 0:
                            // One of four gun mounts, chosen at random: two x offsets × two
                            // heights.
                            switch (random.nextInt(4)) {
                                case 0:
                                    gunPosition.set(unitPosition[unit].add(-0.783f * unitDirection[unit].x, 0.5f, 1.0f));
                                    break;
                                case 1:
                                    gunPosition.set(unitPosition[unit].add(-0.783f * unitDirection[unit].x, -1.083f, 1.0f));
                                    break;
                                case 2:
                                    gunPosition.set(unitPosition[unit].add(-0.45f * unitDirection[unit].x, 0.5f, 1.0f));
                                    break;
                                case 3:
                                    gunPosition.set(unitPosition[unit].add(-0.45f * unitDirection[unit].x, -1.083f, 1.0f));
                                    break;
                            }
                            // Mode 0 fires straight along the facing, not at slot 0.
                            spawnEffect(21, 2, 1.5f, 0.5f, 90, 0, gunPosition, new Vector3f(unitDirection[unit].mult(0.3f)), Vector3f.ZERO, true, false, true, true, 0.0f, 0.0f, 3, false);
                            if (unitAmmo[unit] % 2 == 0) playSound(7);
                            break;
                        case 1:
                            // nextInt(3) gives x offsets -0.25, 0.25 or 0.75 times facing x.
                            gunPosition.set(unitPosition[unit].add((-0.25f + 0.5f * random.nextInt(3)) * unitDirection[unit].x, -1.67f, 1.0f));
                            // Pushes the start point 0.5 units toward slot 0 so the shot leaves
                            // ahead of the body.
                            gunPosition.addLocal(firingDirection.mult(0.5f));
                            spawnEffect(21, 0, 0.5f, 0.25f, 90, 0, gunPosition,
                                    unitPosition[0].subtract(unitPosition[unit]).normalize().mult(0.3f).add(rRange(0.01f), rRange(0.01f), 0.0f), Vector3f.ZERO, true, false, true, true, 0.0f, 0.0f, 1, false);
                            if (unitAmmo[unit] % 2 == 0) playSound(11);
                            break;
                        case 2:
                            // nextInt(4) gives x offsets -0.417, 0, 0.417 or 0.834 times facing x.
                            gunPosition.set(unitPosition[unit].add((-0.417f + 0.417f * random.nextInt(4)) * unitDirection[unit].x, 2.083f, 1.0f));
                            gunPosition.addLocal(firingDirection.mult(1.2f));
                            // The extra facing-x term adds forward drift on top of the aim at slot
                            // 0. Gravity at 0.8× makes the shot arc.
                            spawnEffect(21, 1, 1.2f, 0.4f, 120, 0, gunPosition,
                                    unitPosition[0].subtract(unitPosition[unit]).normalize().mult(0.2f).add(rRange(0.01f) + unitDirection[unit].x * 0.2f, rRange(0.01f), 0.0f), gravity.mult(0.8f), true, false, true, true, 0.0f, 0.0f, 2, false);
                            if (unitAmmo[unit] % 2 == 0) playSound(7);
                            break;
                    }
                    // addLocal shifts gunPosition 0.5 toward the flash depth. This is the last use
                    // of gunPosition.
                    spawnEffect(0, 4, 2.0f, 0.0f, unitAttackDuration[unitType[unit]], unitAttackDuration[unitType[unit]],
                            gunPosition.addLocal(0.0f, 0.0f, -0.5f), Vector3f.ZERO, Vector3f.ZERO, false, false, false, false, 0.0f, 0.0f, 0, false);
                    unitAttackTimer[unit] = unitAttackCooldown[unitType[unit]];
                    unitAmmo[unit]--;
                    break;
                case 17:
                    spawnEffect(21, 2, 1.5f, 0.5f, 120, 10, unitPosition[unit].add(2.07f * unitDirection[unit].x, -0.914f, 1.0f),
                            unitDirection[unit].mult(0.15f).add(0.0f, rRange(0.01f), 0.0f), new Vector3f(0.0f, 0.0f, 0.0f), true, false, true, true, 0.0f, 0.0f, 3, false);
                    unitAttackTimer[unit] = unitAttackCooldown[unitType[unit]];
                    unitAmmo[unit]--;
                    //muzzle flash
                    spawnEffect(0, 4, 4.0f, 0.0f, unitAttackDuration[unitType[unit]], unitAttackDuration[unitType[unit]],
                            unitPosition[unit].add(1 * unitDirection[unit].x, -0.914f, -1.5f), Vector3f.ZERO, Vector3f.ZERO, false, false, false, false, 0.0f, 0.0f, 0, false);
                    if (unitAmmo[unit] % 2 == 0) playSound(7);
                    break;
                case 18:
                    switch (kingMode) {
                        case 0:
                            for (int i = 0; i < 3; i++)
                                spawnEffect(21, 0, 0.5f, 0.25f, 90, 0, unitPosition[unit].add(0.25f * unitDirection[unit].x, 2.25f, 2.0f),
                                        unitPosition[0].subtract(unitPosition[unit]).normalize().mult(0.1f).add(rRange(0.02f) + unitDirection[unit].x * 0.2f, rRange(0.02f), 0.0f), Vector3f.ZERO, true, false, true, true, 0.0f, 0.0f, 1, false);
                            // This pattern takes three rounds for its three shots.
                            unitAmmo[unit] -= 3;
                            break;
                        case 1:
                            spawnEffect(21, 0, 0.5f, 0.25f, 90, 0, unitPosition[unit].add(0.25f * unitDirection[unit].x, 2.25f, 2.0f),
                                    new Vector3f(0.25f * FastMath.sin(0.05f * time), 0.2f * FastMath.cos(0.05f * time), 0), Vector3f.ZERO, true, false, true, true, 0.0f, 0.0f, 1, false);
                            unitAmmo[unit]--;
                            break;
                        case 2:
                            spawnEffect(21, 0, 0.5f, 0.25f, 90, 0, unitPosition[unit].add(0.25f * unitDirection[unit].x, 2.25f, 2.0f),
                                    new Vector3f(-0.25f * FastMath.sin(0.05f * time), 0.2f * FastMath.cos(0.05f * time), 0), Vector3f.ZERO, true, false, true, true, 0.0f, 0.0f, 1, false);
                            unitAmmo[unit]--;
                            break;
                    }
                    //muzzle flash
                    spawnEffect(0, 4, 2.0f, 0.0f, unitAttackDuration[unitType[unit]], unitAttackDuration[unitType[unit]],
                            unitPosition[unit].add(0.25f * unitDirection[unit].x, 2.25f, 1.0f), Vector3f.ZERO, Vector3f.ZERO, false, false, false, false, 0.0f, 0.0f, 0, false);
                    unitAttackTimer[unit] = unitAttackCooldown[unitType[unit]];
                    // Checked after the ammo was spent, so the sound plays when the remaining
                    // count is even.
                    if (unitAmmo[unit] % 2 == 0) playSound(11);
                    // Like types 10 and 15, every shot sets bossBattle and resets musicTimer.
                    bossBattle = true;
                    musicTimer = 0;
                    break;
            }

            // The reload fires only when the clip is exactly 0 after this attack.
            if (unitAmmo[unit] == 0) {
                // unitReload runs before it is known whether reserve ammo can refill the clip.
                unitReload(unit);
                boolean outOfAmmo = false;
                // Only slots 0 and 1 draw from the shared ammoCount reserve. Slot 0 uses the
                // player's selection and slot 1 the turret's. All other slots refill for free.
                if (unit == 0) {
                    // A reload needs a full clip in reserve. With 20 rounds of type 0 left and a
                    // 30-round clip, the reserve is not used and the weapon counts as out of ammo.
                    if (ammoCount[playerAmmoSelected] >= ammoClipSize[playerAmmoSelected]) {
                        ammoCount[playerAmmoSelected] -= ammoClipSize[playerAmmoSelected];
                        // Flashes the display entry for this ammo type for 30 more ticks.
                        displayGlowTimer[playerAmmoSelected + 2] += 30;
                    } else {
                        outOfAmmo = true;
                        // The selection is set to 5 before switchPlayerAmmo runs.
                        playerAmmoSelected = 5;
                        switchPlayerAmmo();
                    }
                } else if (unit == 1) {
                    if (ammoCount[turretAmmoSelected] >= ammoClipSize[turretAmmoSelected]) {
                        ammoCount[turretAmmoSelected] -= ammoClipSize[turretAmmoSelected];
                        displayGlowTimer[turretAmmoSelected + 2] += 30;
                    } else {
                        outOfAmmo = true;
                        // The selection is set to 5 before switchTurretAmmo runs.
                        turretAmmoSelected = 5;
                        switchTurretAmmo();
                    }
                }
                // When out of ammo the clip stays at 0 and no reload timer is set.
                if (!outOfAmmo) {
                    // The refill size comes from unitClipSize by unit type, while the reserve was
                    // charged ammoClipSize by weapon.
                    unitAmmo[unit] = unitClipSize[unitType[unit]];
                    unitReloadTimer[unit] = unitReloadPeriod[unitType[unit]];
                }
            }
        }
    }
}
