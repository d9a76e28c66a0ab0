package lanladex.xenostrike;

import com.jme3.app.SimpleApplication;
import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.math.FastMath;
import com.jme3.math.Matrix3f;
import com.jme3.math.Vector3f;
import com.jme3.scene.Geometry;
import com.jme3.texture.Texture;
import java.util.Random;

public class Main extends SimpleApplication {
  int redGlow;
  int time;
  int turretAmmoSelected;

  Vector3f gravity = new Vector3f(0.0f, -0.01f, 0.0f);
  
  float unitWalkDrag = 0.95f;
  float unitAirDrag = 0.95f;
  float unitWalkMin = 0.02f;
  float unitWalkLimitFactor = 3f;
  float unitBounceLimit = 0.05f;
  float unitBounceYFactor = 0.25f;
  float unitBounceXFactor = 0.5f;
  float unitFallLimit = -0.5f;
  float unitFallDamageDivisor = 0.1f;
  int unitFallDamageMax = 10;
  float unitGlowFactor = 3f;
  float unitRepelScale = 0.05f;
  int unitSwagPeriod = 32;
  int stationaryIdleSprites = 22;
  int stationaryFramePeriod = 5;
  
  float droneAttractionScale = 0.015f;
  float droneDrag = 0.9f;
  float droneMaxSpeed = 0.06f;
  float droneMaxRange = 15.0f;
  Vector3f droneOffset = new Vector3f(-2.0f, 2.0f, 0.0f);
  int droneCombatTimer;
  int droneCombatCooldown = 1200;
  float droneEmoteChance = 0.05f;
  int droneTarget;
  int droneReactionPeriod = 60;

  float blockRange = 40f;
  float blockScale = 4.0f;
  
  int playerFloor;
  int playerMeleeTimer;
  int playerMeleeCooldown = 120;
  int playerShieldTimer = 0;
  int maxUnits = 20;
  Geometry unitGeo[] = new Geometry[maxUnits];
  Material unitMat[] = new Material[maxUnits];

  Vector3f unitPosition[] = new Vector3f[maxUnits];
  Vector3f unitVelocity[] = new Vector3f[maxUnits];
  Vector3f unitDirection[] = new Vector3f[maxUnits];
  int unitSprite[] = new int[maxUnits];
  int unitWalkSprite[] = new int[maxUnits];
  int unitSwagTimer[] = new int[maxUnits];
  int unitType[] = new int[maxUnits];

  int unitAttackTimer[] = new int[maxUnits];
  int unitHealth[] = new int[maxUnits];
  int unitReloadTimer[] = new int[maxUnits];
  int unitJetTimer[] = new int[maxUnits];
  
  boolean unitSpawned[] = new boolean[maxUnits];
  int unitFloor[] = new int[maxUnits];
  
  boolean unitStanding[] = new boolean[maxUnits];
  boolean unitSeesPlayer[] = new boolean[maxUnits];
  boolean unitContactWall[] = new boolean[maxUnits];
  
  int unitGlowTimer[][];
  int unitGlowMax;
  int unitWalkPeriod;
  Texture unitTexture[][];
  boolean unitStationary[];

  int unitMeleeDamage[];
  int unitAttackCooldown[];
  int unitAttackDuration[];
  float unitWalkAccel[];
  float unitSwagScale[];
  float unitXHitBox[];
  float unitYHitBox[];
  float unitDepth[];
  

  int maxBlocks;
  Vector3f blockPosition[];
  float blockHeight[];
  float blockWidth[];
  int blockType[];
  boolean blockSpawned[];
  boolean blockSolid[];
  
  int cameraShake;
  Random random;

  /**
   * Per-frame update of every spawned unit: drone behaviour, AI, unit and
   * block collisions, timers, sprite selection, glow colour and transform.
   */
  private void updateUnits() {
    for (int i = 0; i < maxUnits; i++) {
      if (unitSpawned[i]) {
        // After unitDeath, the rest of this frame's update still runs for the slot.
        if (unitHealth[i] <= 0) {
          unitDeath(i);
        }
        else if (i != 0 && unitPosition[i].y - unitPosition[0].y > blockRange
                 && unitFloor[i] < playerFloor) {
          unitSpawned[i] = false;
          unitGeo[i].removeFromParent();
        }
        // unit type 2 is the drone
        if (unitType[i] == 2) {
          float playerYSpeed = FastMath.abs(unitVelocity[0].y);
          // The target point is relative to the player's facing. At rest and facing +x, it is 2
          // behind and 2 above. If the player falls at vy = -0.5, it becomes 1 behind and 3 above.
          Vector3f droneTargetPosition =
            new Vector3f(unitPosition[0].add(
                (droneOffset.x + 2 * playerYSpeed) * unitDirection[0].x,
                droneOffset.y - 2 * unitVelocity[0].y,
                droneOffset.z));
          
          // This is a spring toward the target, followed by 0.9 drag and a 0.06 speed cap.
          unitVelocity[i].addLocal(droneTargetPosition.subtract(
              unitPosition[i]).mult(droneAttractionScale));
          unitVelocity[i].multLocal(droneDrag);
          
          if (unitVelocity[i].length() > droneMaxSpeed) {
            unitVelocity[i].normalizeLocal().multLocal(droneMaxSpeed);
          }
          // Past 15 units of planar distance, the drone jumps straight to its target point. The
          // first effect is spawned before the move so that it marks the old spot.
          if (twoDimensionalDistance(unitPosition[i], unitPosition[0])
              > droneMaxRange) {
            spawnEffect(8, 0, 1.0f, 0.0f, 75, 75,
                        unitPosition[i].add(0f, 0.0f, -1.0f),
                        Vector3f.ZERO,
                        Vector3f.ZERO,
                        false, false, false, false,
                        0.1f * unitDirection[i].x, -0.013f, 0, false);
            unitPosition[i].set(droneTargetPosition);
            spawnEffect(8, 1, 1.0f, 0.0f, 75, 75,
                        unitPosition[i].add(0f, 0.0f, -1.0f),
                        Vector3f.ZERO,
                        Vector3f.ZERO,
                        false, false, false, false,
                        0.1f * unitDirection[i].x, -0.013f, 0, false);
            for (int j = 0; j < 3; j++) {
              spawnEffect(8, j + 2, 1.0f, 0.0f, 75, 75,
                          unitPosition[i].add(rRange(1f), rRange(1f), 0.5f + 0.5f * j),
                          Vector3f.ZERO,
                          Vector3f.ZERO,
                          false, false, false, false,
                          0.1f * unitDirection[i].x, -0.01f, 0, false);
            }

            playSound(17);
          }
          
          // Targets are rescanned only every 60 frames. Between scans, droneTarget keeps its last
          // value and the drone keeps facing and attacking that slot.
          if (time % droneReactionPeriod == 0) {
            unitDirection[i].set(unitDirection[0]);
            droneTarget = -1;
            
            // The first spawned unit in slot order that is within 15 x and 7 y and has line of
            // sight is chosen. Slots 0 and 1 are never chosen.
            for (int j = 2; j < maxUnits; j++) {
              if (unitSpawned[j] &&
                  FastMath.abs(unitPosition[j].x - unitPosition[i].x) < 15.0f &&
                  FastMath.abs(unitPosition[j].y - unitPosition[i].y) < 7.00f
                  && checkLineOfSight(unitPosition[i], unitPosition[j])) {
                droneTarget = j;
                break;
              }
            }
          }
          if (droneTarget != -1) {  
            if (unitPosition[droneTarget].x < unitPosition[i].x) {
              unitDirection[i].set(Vector3f.UNIT_X.negate());
            }
            else {
              unitDirection[i].set(Vector3f.UNIT_X);
            }
            // When turretAmmoSelected is 5, the drone still turns toward its target but does not
            // attack or emote.
            if (turretAmmoSelected != 5) {
              unitAttack(i, droneTarget);
            
              // After an emote, another cannot occur for 1200 frames.
              if (random.nextFloat() < droneEmoteChance && droneCombatTimer == 0) {
                spawnEmoteEffect(27,
                                 random.nextInt(5), 2.0f, 60, 15,
                                 new Vector3f(0, 2f, 1.0f), 0.0f, 0.0f, 1);
              
                droneCombatTimer = droneCombatCooldown; 
              }
            }
          }
          if (droneCombatTimer > 0) {
            droneCombatTimer--;
          }
        }
        else if (i != 0){
          enemyAIRoutine(i);
        }
        else {
          if (playerMeleeTimer > 0) {
            playerMeleeTimer--;
          }
          if (playerShieldTimer > 0) {
            playerShieldTimer--;
          }
        }
        
        // Stationary types skip pushing, gravity, block collision and drag entirely.
        if (!unitStationary[unitType[i]]) {
          if (i > 1) {
            for (int j = 0; j < maxUnits; j++) {
              // Only slots above 1 push each other, and only mobile units. A moving unit is turned
              // away from the other while keeping its speed. A still unit gets a 0.05 nudge. Only
              // the first overlap found is handled each frame.
              if (i != j && j > 1 && unitSpawned[j] &&
                  !unitStationary[unitType[j]] &&
                  FastMath.abs(unitPosition[i].x - unitPosition[j].x) < 
                  (unitXHitBox[unitType[i]] + unitXHitBox[unitType[j]]) &&
                  FastMath.abs(unitPosition[i].y - unitPosition[j].y) < 
                  (unitYHitBox[unitType[i]] + unitYHitBox[unitType[j]])) {
                if (unitVelocity[i].length() > 0) {
                  unitVelocity[i].set(
                    unitPosition[i].subtract(unitPosition[j]).normalize().
                       mult(unitVelocity[i].length()));
                }
                else {
                  unitVelocity[i].addLocal(
                      unitPosition[i].subtract(unitPosition[j]).normalize().
                         mult(unitRepelScale));
                }
                break;
              }
            } 
          }
          else if (i == 0) {
            // Player contact also checks stationary units. Touching one always hurts, whereas a
            // mobile enemy is stomped when the player is above its top edge.
            for (int j = 0; j < maxUnits; j++) {
              if (j > 1 && unitSpawned[j] &&
                  FastMath.abs(unitPosition[i].x - unitPosition[j].x) <
                  (unitXHitBox[unitType[i]] + unitXHitBox[unitType[j]]) &&
                  FastMath.abs(unitPosition[i].y - unitPosition[j].y) <
                  (unitYHitBox[unitType[i]] + unitYHitBox[unitType[j]])) {
                if (unitVelocity[i].length() > 0) { 
                  unitVelocity[i].set(
                      unitPosition[i].subtract(unitPosition[j]).normalize().
                        mult(unitVelocity[i].length()));
                }
                else {
                  unitVelocity[i].addLocal(
                      unitPosition[i].subtract(unitPosition[j]).normalize().
                        mult(unitRepelScale));
                }
                  
                if (playerMeleeTimer == 0) {
                  if (unitStationary[unitType[j]]) {
                    cameraShake += 30;
                    damageUnit(0, unitMeleeDamage[unitType[j]]);
                  }
                  else {
                    // landing on top of an enemy stomps it
                    if (unitPosition[i].y > unitPosition[j].y + unitYHitBox[unitType[j]]) {
                      cameraShake += 30;
                      areaDamage(unitPosition[i].add(0.0f, -1.0f, 0.0f),
                                 2.0f,
                                 unitDirection[i].mult(0.5f).add(0.0f, rRange(0.2f), 0.0f),
                                 false,
                                 true, 5, new int[]{60, 60, 0});
  
                      spawnEffect(10, 0, 2.0f, 1.0f, 20, 10,
                          unitPosition[i].add(0.0f, -1.0f, 0.0f),
                                  new Vector3f(rRange(0.1f), rRange(0.1f), 0.0f),
                                  Vector3f.ZERO, false, false, true, false, 0.0f, 0.0f, 0, false);
  
                      for (int f = 1; f < 5; f++) {
                        spawnEffect(10, f, 2.0f, 1.0f, 20, 10,
                            unitPosition[i].add(0.0f, -1.0f, 0.0f),
                                    new Vector3f(rRange(0.1f), rRange(0.1f), 0.0f),
                                    Vector3f.ZERO, false, false, true, false, 0.0f, 0.0f, 0, false);
                      }
  
                      playSound(12);
                    }
                    else {
                      cameraShake += 30;
                      damageUnit(0, unitMeleeDamage[unitType[j]]);
                    }
                  }
                  
                  // Any contact, including a stomp, starts the 120-frame window in which further
                  // contact neither hurts nor stomps.
                  playerMeleeTimer = playerMeleeCooldown;
                }
                break;
              }
            }
          }

          // This must be copied before velocity is applied so that the block pass can tell which
          // face was crossed.
          Vector3f previousPosition = new Vector3f(unitPosition[i]);
          // Speed is capped at blockScale / 2 = 2.0 per frame before gravity is added, so the
          // final speed can slightly exceed the cap.
          if (unitVelocity[i].length() > blockScale / 2f) {
            unitVelocity[i] = unitVelocity[i].normalizeLocal().multLocal(blockScale / 2f);
          }
          
          unitVelocity[i].addLocal(gravity);
          // When a standing unit's x speed is below unitWalkMin (0.02), its x motion is not
          // applied, so it does not creep. The velocity is kept and still damped.
          if (unitStanding[i] && unitWalkMin > FastMath.abs(unitVelocity[i].x)) {
            unitPosition[i].addLocal(0.0f, unitVelocity[i].y, unitVelocity[i].z); 
          }
          else {
            unitPosition[i].addLocal(unitVelocity[i]);
          }

          // These flags are cleared every frame and rebuilt by the block pass. A resting unit
          // still gains -0.01 from gravity, sinks into its floor, gets snapped back on top, and is
          // marked standing again because its speed is under unitBounceLimit.
          unitStanding[i] = false;
          unitContactWall[i] = false;

          for (int j = 0; j < maxBlocks; j++) {
            if (blockSpawned[j] && blockSolid[blockType[j]]) {
              if (unitPosition[i].x + unitXHitBox[unitType[i]] > blockPosition[j].x - blockWidth[j]
                  && unitPosition[i].x - unitXHitBox[unitType[i]] < blockPosition[j].x + blockWidth[j]
                  && unitPosition[i].y + unitYHitBox[unitType[i]] >= blockPosition[j].y - blockHeight[j]
                  && unitPosition[i].y - unitYHitBox[unitType[i]] <= blockPosition[j].y + blockHeight[j]) {
                unitContactWall[i] = true;
                // The side is chosen from the position before this frame's move, testing top,
                // bottom, left, then right. A unit that already overlapped the block last frame
                // matches none of these and is not pushed out.
                if (previousPosition.y - unitYHitBox[unitType[i]] >= blockPosition[j].y + blockHeight[j]) {
                  unitPosition[i].y = blockPosition[j].y + blockHeight[j] + unitYHitBox[unitType[i]];
      
                  if (FastMath.abs(unitVelocity[i].y) < unitBounceLimit) {
                    unitVelocity[i].y = 0.0f;
                    unitStanding[i] = true;
                  }
                  else {
                    // Fall damage is -vy / 0.1, truncated and capped at 10. For example, vy =
                    // -0.73 gives 7, and vy = -1.2 gives 12, capped to 10. Speeds from -0.05 to
                    // -0.5 only bounce. Type 2 never takes fall damage.
                    if (unitVelocity[i].y < unitFallLimit &&
                        unitType[i] != 2) {
                      int fallDamage = (int)(-unitVelocity[i].y / unitFallDamageDivisor);
                      if (fallDamage > unitFallDamageMax) {
                        fallDamage = unitFallDamageMax;
                      }
                      damageUnit(i, fallDamage);
                      if (i == 0) {
                        redGlow += fallDamage * 15;
                        playSound(19);
                      }
                    }
                    // The landing speed is reflected at a quarter of its size. For example, -0.73
                    // becomes 0.1825.
                    unitVelocity[i].y *= -unitBounceYFactor;
                    if (i == 0) {
                      playSound(6);
                    }
                  }
                  
                }
                else if (previousPosition.y + unitYHitBox[unitType[i]] <=
                         blockPosition[j].y - blockHeight[j]) {
                  unitPosition[i].y = blockPosition[j].y - blockHeight[j] - unitYHitBox[unitType[i]];
      
                      if (FastMath.abs(unitVelocity[i].y) < unitBounceLimit) {
                        unitVelocity[i].y = 0.0f;
                      }
                      else {
                        unitVelocity[i].y *= -unitBounceYFactor;
                      }
                }
                else if (previousPosition.x + unitXHitBox[unitType[i]] <= blockPosition[j].x - blockWidth[j]) {
                  unitPosition[i].x = blockPosition[j].x - blockWidth[j] - unitXHitBox[unitType[i]];
      
                      // The x speed is reflected at 0.45 of its size and then kept at least 0.015
                      // away from the block. For example, 0.2 becomes -0.09, while 0.01 becomes
                      // -0.0045 and then -0.0195.
                      unitVelocity[i].x *= -0.9f * unitBounceXFactor;
                      if (unitVelocity[i].x >= -0.015f) {
                        unitVelocity[i].x += -0.015f;
                      }
                }
                else if (previousPosition.x - unitXHitBox[unitType[i]] >= blockPosition[j].x + blockWidth[j]) {
                  unitPosition[i].x = blockPosition[j].x + blockWidth[j] + unitXHitBox[unitType[i]];
      
                  unitVelocity[i].x *= -0.9f * unitBounceXFactor;
                  if (unitVelocity[i].x <= 0.015f) {
                    unitVelocity[i].x += 0.015f;
                  }
                }
              }
            }
          }
          if (unitStanding[i]) {
            unitVelocity[i].x *= unitWalkDrag; 
          }
          else {
            unitVelocity[i].x *= unitAirDrag;
          }
        }

        if (unitAttackTimer[i] > 0) {
          unitAttackTimer[i]--;
        }
        if (unitJetTimer[i] > 0) {
          unitJetTimer[i]--;
        }
        if (unitReloadTimer[i] > 0) {
          unitReloadTimer[i]--;
        }

        if (unitStationary[unitType[i]]) {
          // The attack timer counts down from the cooldown, so the attack sprite shows for the
          // first unitAttackDuration frames after an attack.
          if (unitAttackTimer[i] >
            unitAttackCooldown[unitType[i]] - unitAttackDuration[unitType[i]]) {
            unitSprite[i] = 1;
          }
          else if (unitSeesPlayer[i]) {
            unitSprite[i] = 0;
          }
          else {
            // The idle cycle spans 22 sprites of 5 frames each, using sprites 2 to 23. For
            // example, time 37 gives 37 / 5 + 2 = 9.
            unitSprite[i] =
              ((time % (stationaryIdleSprites * stationaryFramePeriod)) /
                   stationaryFramePeriod) + 2;
          }
        }
        else if (unitAttackTimer[i] >
            unitAttackCooldown[unitType[i]] - unitAttackDuration[unitType[i]] &&
            unitReloadTimer[i] == 0) {
          if (unitStanding[i]) {
            if (FastMath.abs(unitVelocity[i].x) <
                unitWalkAccel[unitType[i]] * unitWalkLimitFactor) {
              if (unitDirection[i].x > 0) {
                unitSprite[i] = 12;
              }
              else {
                unitSprite[i] = 13;
              }
            }
            else {
              // The walk frame cycles 0 to 3 and advances once every unitWalkPeriod frames. It
              // gives sprites 2 to 9 normally and 16 to 23 while attacking.
              if (time % unitWalkPeriod == 0) {
                unitWalkSprite[i]++;
                if (unitWalkSprite[i] == 4) {
                  unitWalkSprite[i] = 0;
                }
              }
              if (unitDirection[i].x > 0) {
                unitSprite[i] = 16 + 2 * unitWalkSprite[i];
              }
              else {
                unitSprite[i] = 17 + 2 * unitWalkSprite[i];
              }
            }
          }
          else {
            if (unitDirection[i].x > 0) {
              unitSprite[i] = 14;
            }
            else {
              unitSprite[i] = 15;
            }
          }
        }
        else if (unitStanding[i]) {
          if (FastMath.abs(unitVelocity[i].x) <
              unitWalkAccel[unitType[i]] * unitWalkLimitFactor) {
            if (unitDirection[i].x > 0) {
              unitSprite[i] = 0;
            }
            else {
              unitSprite[i] = 1;
            }
          }
          else {
            if (time % unitWalkPeriod == 0) {
              unitWalkSprite[i]++;
              if (unitWalkSprite[i] == 4) {
                unitWalkSprite[i] = 0;
              }
            }
            if (unitDirection[i].x > 0) {
              unitSprite[i] = 2 + 2 * unitWalkSprite[i];
            }
            else {
              unitSprite[i] = 3 + 2 * unitWalkSprite[i];
            }
          }
        }
        else {
          if (unitDirection[i].x > 0) {
            unitSprite[i] = 10;
          }
          else {
            unitSprite[i] = 11;
          }
        }

        // Each type's texture row must cover every sprite index chosen above, up to 23.
        unitMat[i].setTexture("ColorMap", unitTexture[unitType[i]][unitSprite[i]]);
        
        for (int j = 0; j < 3; j++) {
          // A timer above unitGlowMax is clamped and not decremented that frame. The channel scale
          // runs from 1.0 up to 1 + 3 = 4.0.
          if (unitGlowTimer[i][j] > unitGlowMax) {
            unitGlowTimer[i][j] = unitGlowMax;
          }
          else if (unitGlowTimer[i][j] > 0) {
            unitGlowTimer[i][j]--;
          }
        }

        unitMat[i].setColor("Color", new ColorRGBA(1.0f + unitGlowFactor * unitGlowTimer[i][0] / unitGlowMax,
            1.0f + unitGlowFactor * unitGlowTimer[i][1] / unitGlowMax,
            1.0f + unitGlowFactor * unitGlowTimer[i][2] / unitGlowMax, 1.0f));

        unitGeo[i].setLocalTranslation(unitPosition[i].add(0.0f, 0.0f, unitDepth[unitType[i]]));
        // The rotate() calls below compose onto this rotation, so it must be set first.
        unitGeo[i].setLocalRotation(Matrix3f.ZERO);
        
        if (!unitStationary[unitType[i]]) {
          // walking sprites bob and sway
          if ((unitSprite[i] >= 2 && unitSprite[i] <= 9) || unitSprite[i] > 15) {
            unitGeo[i].setLocalTranslation(unitPosition[i].add(
                0.0f, -0.1f +
                0.25f * FastMath.abs(FastMath.sin(
                    FastMath.PI * ((float)unitSwagTimer[i] / (float)unitSwagPeriod))), 0.0f));

            // The tilt grows through the first half and then flips sign. For example, tick 15
            // gives 15 times the scale, and tick 16 gives -16 times the scale.
            if (unitSwagTimer[i] < unitSwagPeriod / 2) {
              unitGeo[i].rotate(0.0f, 0.0f, unitSwagScale[unitType[i]] * unitSwagTimer[i]);
            }
            else {
              unitGeo[i].rotate(0.0f, 0.0f, -unitSwagScale[unitType[i]] * unitSwagTimer[i]);
            }
            unitSwagTimer[i]++;
            if (unitSwagTimer[i] == unitSwagPeriod) {
              unitSwagTimer[i] = 0;
            }
            else if (unitSwagTimer[i] == unitSwagPeriod / 2) {
      
            }
          }
        }
        else if (unitStationary[unitType[i]]) {
          // stationary units are rotated to face along their direction
          if (unitDirection[i].x < 0) {
            if (unitDirection[i].y < 0) {
              // Facing straight up, (0, 1), gives -π/2 + atan(+∞) = 0. Facing +x gives -π/2, and
              // facing -x gives π/2.
              unitGeo[i].rotate(0.0f, 0.0f,
                  FastMath.PI / 2 +
                  FastMath.atan(unitDirection[i].y / unitDirection[i].x));
            }
            else {
              unitGeo[i].rotate(0.0f, 0.0f,
                  FastMath.PI / 2 -
                  FastMath.atan(-unitDirection[i].y / unitDirection[i].x));
            }
          }
          else {
            if (unitDirection[i].y < 0) {
              unitGeo[i].rotate(0.0f, 0.0f,
                  -FastMath.PI / 2 -
                  FastMath.atan(-unitDirection[i].y / unitDirection[i].x));
            }
            else {
              unitGeo[i].rotate(0.0f, 0.0f,
                  -FastMath.PI / 2 +
                  FastMath.atan(unitDirection[i].y / unitDirection[i].x));
            }
          }
        }

        
      }
    }
  }
}
