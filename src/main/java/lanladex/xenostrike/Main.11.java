package lanladex.xenostrike;

import com.jme3.app.SimpleApplication;
import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.math.FastMath;
import com.jme3.math.Matrix3f;
import com.jme3.math.Vector3f;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.texture.Texture;
import java.util.Random;

/**
 * Every game object lives in parallel arrays indexed by slot. A spawn method fills the first slot
 * whose spawned flag is false. When every slot is taken, the request is dropped without any
 * signal.
 */
public class Main extends SimpleApplication {

    /**
     * generatorFloor is copied into each new unit's and block's floor at spawn time. blockLevel
     * indexes levelBlockTint, so it must stay within 0..6.
     */
    int blockLevel, blocksSpawned, generatorFloor;
    // per-level RGB tint applied to every spawned block
    float[][] levelBlockTint = {
        {1.0f, 1.0f, 1.0f},
        {0.75f, 0.9f, 1.0f},
        {0.75f, 0.5f, 1.0f},
        {1.00f, 0.5f, 0.50f},
        {1.1f, 1.3f, 1.1f},
        {1.0f, 1.0f, 1.0f},
        {0.2f, 0.2f, 0.2f}
    };
    /**
     * maxUnits sizes the unit arrays below when the object is built and also bounds the spawn
     * loop, so it must not grow after construction.
     */
    int maxUnits = 20;
    Geometry[] unitGeo = new Geometry[maxUnits];
    Material[] unitMat = new Material[maxUnits];
    Vector3f[] unitPosition = new Vector3f[maxUnits];
    Vector3f[] unitVelocity = new Vector3f[maxUnits];
    Vector3f[] unitDirection = new Vector3f[maxUnits];
    int[] unitType = new int[maxUnits];
    int[] unitAttackTimer = new int[maxUnits];
    int[] unitHealth = new int[maxUnits];
    int[] unitArmor = new int[maxUnits];
    int[] unitAmmo = new int[maxUnits];
    int[] unitReloadTimer = new int[maxUnits];
    int[] unitJetTimer = new int[maxUnits];
    boolean[] unitSpawned = new boolean[maxUnits];
    int[] unitFloor = new int[maxUnits];
    boolean[] unitStanding = new boolean[maxUnits];
    boolean[] unitSeesPlayer = new boolean[maxUnits];
    boolean[] unitAlerted = new boolean[maxUnits];
    /**
     * Each row needs at least three entries, because spawnUnit clears indices 0..2.
     */
    int[][] unitGlowTimer;
    int[] unitTactic;
    Vector3f[] unitTargetOffset;
    Texture[][] unitTexture;
    boolean[] unitTextureWide;
    boolean[] unitStationary;
    float[] unitSize;
    int[] unitClipSize;
    int[] unitStartHealth;
    int[] unitStartArmor;
    int unitTactics;
    /**
     * Indexed by unit type; -1 means each spawn draws a random tactic from 0..unitTactics-1.
     */
    int[] unitSetTactic;
    Node unitNode;

    /**
     * Slot 0 is only ever used by type 0, and slot 1 only by types 0 and 2, so other types can
     * never take those slots.
     */
    private void spawnUnit(int type, Vector3f position, Vector3f velocity, Vector3f direction) {
        // type 0 may use any slot, type 2 starts at slot 1, all other types start at slot 2
        int start = 2;
        if (type == 0) {
            start = 0;
        } else if (type == 2) {
            start = 1;
        }
        for (int i = start; i < maxUnits; i++) {
            if (unitSpawned[i] == false) {
                unitType[i] = type;
                unitFloor[i] = generatorFloor;
                unitAttackTimer[i] = 0;
                unitJetTimer[i] = 0;

                // -1 means the unit type picks a random tactic
                if (unitSetTactic[unitType[i]] == -1) {
                    // unitTactics must be positive, or nextInt throws.
                    unitTactic[i] = random.nextInt(unitTactics);
                } else {
                    unitTactic[i] = unitSetTactic[unitType[i]];
                }

                unitHealth[i] = unitStartHealth[unitType[i]];
                unitArmor[i] = unitStartArmor[unitType[i]];

                // Position and velocity are copied into fresh vectors, so the caller can reuse its
                // own vectors.
                unitPosition[i] = new Vector3f(position);
                unitVelocity[i] = new Vector3f(velocity);
                unitMat[i].setTexture("ColorMap", unitTexture[type][0]);
                unitMat[i].setColor("Color", ColorRGBA.White);
                unitGeo[i].setLocalTranslation(unitPosition[i]);
                // Replaces whatever rotation the reused slot held, because rotate below is applied
                // on top of the current rotation.
                unitGeo[i].setLocalRotation(Matrix3f.ZERO);
                unitDirection[i] = new Vector3f(direction);

                // stationary units are turned to face their direction
                if (unitStationary[unitType[i]]) {
                    // All four branches reduce to atan(y/x) + π/2 when x < 0 and atan(y/x) − π/2
                    // otherwise, turning the sprite's local +y onto the direction. For example,
                    // (1,1) gives π/4 − π/2 = −π/4, and (0,1) gives atan(+∞) − π/2 = 0. A
                    // direction with zero x and y gives 0/0 and a NaN angle.
                    if (unitDirection[i].x < 0) {
                        if (unitDirection[i].y < 0) {
                            unitGeo[i].rotate(0, 0, (FastMath.atan(unitDirection[i].y / unitDirection[i].x) + (FastMath.PI * 0.5f)));
                        } else {
                            unitGeo[i].rotate(0, 0, ((FastMath.PI * 0.5f) - FastMath.atan(-unitDirection[i].y / unitDirection[i].x)));
                        }
                    } else {
                        if (unitDirection[i].y < 0) {
                            unitGeo[i].rotate(0, 0, (-(FastMath.PI * 0.5f) - FastMath.atan(-unitDirection[i].y / unitDirection[i].x)));
                        } else {
                            unitGeo[i].rotate(0, 0, (FastMath.atan(unitDirection[i].y / unitDirection[i].x) + -(FastMath.PI * 0.5f)));
                        }
                    }
                }

                // A new unit starts with a full clip and no reload pending.
                unitAmmo[i] = unitClipSize[unitType[i]];
                unitReloadTimer[i] = 0;

                // Wide textures stretch x by 1.5, so size 2 becomes 3 by 2.
                if (unitTextureWide[unitType[i]]) {
                    unitGeo[i].setLocalScale(unitSize[unitType[i]] * 1.5f, unitSize[unitType[i]], 1f);
                } else {
                    unitGeo[i].setLocalScale(unitSize[unitType[i]], unitSize[unitType[i]], 1f);
                }
                // Set in place, so the slot's offset vector must already exist, unlike position
                // and velocity, which are allocated fresh.
                unitTargetOffset[i].set(Vector3f.ZERO);

                unitNode.attachChild(unitGeo[i]);
                unitSpawned[i] = true;
                unitAlerted[i] = false;
                unitStanding[i] = false;
                unitSeesPlayer[i] = false;
                for (int j = 0; j < 3; j++) {
                    unitGlowTimer[i][j] = 0;
                }
                break;
            }
        }
    }
    int maxBlocks;
    Geometry[] blockGeo;
    Material[] blockMat;
    Vector3f[] blockPosition;
    Vector3f[] blockDirection;
    float[] blockHeight;
    float[] blockWidth;
    int[] blockType;
    int[] blockHealth;
    boolean[] blockSpawned;
    int[] blockFloor;
    int blockTexturesPerType;
    Texture[][] blockTexture;
    int[] blockTypeStartHealth;
    Node blockNode;

    /**
     * blocksSpawned only counts blocks that actually found a free slot.
     */
    private void spawnBlock(int type, Vector3f position, Vector3f direction, float height, float width) {
        for (int i = 0; i < maxBlocks; i++) {
            if (blockSpawned[i] == false) {
                blockType[i] = type;
                blockFloor[i] = generatorFloor;
                blockHeight[i] = height;
                blockWidth[i] = width;
                // Values are copied into the slot's existing vectors, so those vectors must be
                // allocated beforehand. The z raise for type 12 below therefore leaves the
                // caller's vector untouched.
                blockPosition[i].set(position);
                blockDirection[i].set(direction);
                switch (blockType[i]) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                    case 21:
                    case 22:
                        // blockTexturesPerType must be positive for nextInt, and every listed type
                        // needs that many textures.
                        blockMat[i].setTexture("ColorMap", blockTexture[type][random.nextInt(blockTexturesPerType)]);
                        break;
                    case 12: // raised one unit along z
                        blockPosition[i].addLocal(0, 0, 1f);
                        blockMat[i].setTexture("ColorMap", blockTexture[type][random.nextInt(blockTexturesPerType)]);
                        break;
                    // Any other type keeps whatever texture the reused material last held.
                    default:
                        break;
                }
                // blockTypeStartHealth must have an entry for every type passed in, including ones
                // the switch does not list.
                blockHealth[i] = blockTypeStartHealth[blockType[i]];
                blockMat[i].setColor("Color", new ColorRGBA(levelBlockTint[blockLevel][0], levelBlockTint[blockLevel][1], levelBlockTint[blockLevel][2], 1f));
                blockGeo[i].setLocalTranslation(blockPosition[i]);
                blockGeo[i].setLocalRotation(Matrix3f.ZERO);
                // A z scale of 0 flattens the block onto its plane.
                blockGeo[i].setLocalScale(blockWidth[i], blockHeight[i], 0f);
                blockNode.attachChild(blockGeo[i]);
                blockSpawned[i] = true;
                blocksSpawned++;
                break;
            }
        }

    }
    int maxEffects;
    Geometry[] effectGeo;
    Material[] effectMat;
    Vector3f[] effectPosition;
    Vector3f[] effectVelocity;
    Vector3f[] effectAccel;
    int[] effectLife;
    int[] effectFade;
    int[] effectType;
    int[] effectSprite;
    float[] effectSize;
    float[] effectGrowth;
    float[] effectRadius;
    float[] effectRotation;
    int[] effectDamage;
    boolean[] effectHitsPlayer;
    boolean[] effectHitsEnemies;
    boolean[] effectDirected;
    boolean[] effectHitsBlocks;
    boolean[] effectBackground;
    boolean[] effectUI;
    boolean[] effectEmote;
    boolean[] effectNormal;
    boolean[] effectFlicker;
    int[] effectEmoteTarget;
    boolean[] effectSpawned;
    Texture[][] effectTexture;
    Node effectNode;
    Random random;

    /**
     * Effects, UI effects and emotes share one pool, so heavy use of any kind can starve the
     * others.
     */
    private void spawnEffect(int type, int sprite, float size, float radius, int life, int fade, Vector3f position, Vector3f velocity, Vector3f accel, boolean hitsPlayer, boolean hitsEnemies, boolean directed, boolean hitsBlocks, float rotation, float growth, int damage, boolean background) {
        for (int i = 0; i < maxEffects; i++) {
            if (effectSpawned[i] == false) {
                effectType[i] = type;
                effectSprite[i] = sprite;
                effectPosition[i] = new Vector3f(position);
                effectVelocity[i] = new Vector3f(velocity);
                effectAccel[i] = new Vector3f(accel);
                effectLife[i] = life;
                effectFade[i] = fade;
                effectDamage[i] = damage;
                effectSize[i] = size;
                effectGrowth[i] = growth;
                effectRadius[i] = radius;
                effectRotation[i] = rotation;
                effectHitsPlayer[i] = hitsPlayer;
                effectHitsEnemies[i] = hitsEnemies;
                effectDirected[i] = directed;
                effectHitsBlocks[i] = hitsBlocks;
                effectUI[i] = false;
                effectMat[i].setTexture("ColorMap", effectTexture[type][sprite]);
                effectMat[i].setColor("Color", ColorRGBA.White);
                effectGeo[i].setLocalTranslation(effectPosition[i]);
                effectGeo[i].setLocalRotation(Matrix3f.ZERO);
                effectGeo[i].setLocalScale(effectSize[i], effectSize[i], 0f);
                effectNode.attachChild(effectGeo[i]);
                effectSpawned[i] = true;
                effectUI[i] = false;
                effectEmote[i] = false;
                effectFlicker[i] = false;

                effectBackground[i] = background;
                // Only non-background effects from this method are marked normal; UI and emote
                // effects never are.
                if (effectBackground[i] == false) {
                    effectNormal[i] = true;
                } else {
                    effectNormal[i] = false;
                }

                // directed effects are turned to face their velocity
                if (effectDirected[i]) {
                    // Same facing rule as units: atan(vy/vx) + π/2 when vx < 0, else atan(vy/vx) −
                    // π/2. For example, a velocity of (0,-2) gives −π/2 − atan(+∞) = −π. A zero
                    // velocity produces a NaN angle.
                    if (effectVelocity[i].x < 0) {
                        if (effectVelocity[i].y < 0) {
                            effectGeo[i].rotate(0, 0, ((FastMath.PI * 0.5f) + FastMath.atan(effectVelocity[i].y / effectVelocity[i].x)));
                        } else {
                            effectGeo[i].rotate(0, 0, ((FastMath.PI * 0.5f) - FastMath.atan(-effectVelocity[i].y / effectVelocity[i].x)));
                        }
                    } else {
                        if (effectVelocity[i].y < 0) {
                            effectGeo[i].rotate(0, 0, (-(FastMath.PI * 0.5f) - FastMath.atan(-effectVelocity[i].y / effectVelocity[i].x)));
                        } else {
                            effectGeo[i].rotate(0, 0, (-(FastMath.PI * 0.5f) + FastMath.atan(effectVelocity[i].y / effectVelocity[i].x)));
                        }
                    }
                }

                break;
            }
        }
    }

    /**
     * UI effects carry no damage or radius and every hit flag is false, so they never collide with
     * anything.
     */
    private void spawnUIEffect(int type, int sprite, float size, int life, int fade, Vector3f position, Vector3f velocity, Vector3f accel, float rotation, float growth, boolean flicker) {
        for (int i = 0; i < maxEffects; i++) {
            if (effectSpawned[i] == false) {
                effectType[i] = type;
                effectSprite[i] = sprite;
                effectPosition[i] = new Vector3f(position);
                effectVelocity[i] = new Vector3f(velocity);
                effectAccel[i] = new Vector3f(accel);
                effectLife[i] = life;
                effectFade[i] = fade;
                effectDamage[i] = 0;
                effectSize[i] = size;
                effectGrowth[i] = growth;
                effectRadius[i] = 0;
                effectRotation[i] = rotation;
                effectHitsPlayer[i] = false;
                effectHitsEnemies[i] = false;
                effectDirected[i] = false;
                effectHitsBlocks[i] = false;
                effectMat[i].setTexture("ColorMap", effectTexture[type][sprite]);
                effectMat[i].setColor("Color", ColorRGBA.White);
                effectGeo[i].setLocalTranslation(effectPosition[i]);
                effectGeo[i].setLocalRotation(Matrix3f.ZERO);
                effectGeo[i].setLocalScale(effectSize[i], effectSize[i], 0f);
                effectNode.attachChild(effectGeo[i]);
                effectSpawned[i] = true;
                effectUI[i] = true;
                effectEmote[i] = false;
                effectBackground[i] = false;
                effectNormal[i] = false;
                // Flicker is only ever enabled through this method; the other spawn methods clear
                // it.
                effectFlicker[i] = flicker;
                break;
            }
        }
    }

    /**
     * Emotes never move: velocity and acceleration are zeroed regardless of input.
     */
    private void spawnEmoteEffect(int type, int sprite, float size, int life, int fade, Vector3f position, float rotation, float growth, int target) {
        for (int i = 0; i < maxEffects; i++) {
            if (effectSpawned[i] == false) {
                effectType[i] = type;
                effectSprite[i] = sprite;
                effectPosition[i] = new Vector3f(position);
                effectVelocity[i] = new Vector3f(Vector3f.ZERO);
                effectAccel[i] = new Vector3f(Vector3f.ZERO);
                effectLife[i] = life;
                effectFade[i] = fade;
                effectDamage[i] = 0;
                effectSize[i] = size;
                effectGrowth[i] = growth;
                effectRadius[i] = 0;
                effectRotation[i] = rotation;
                effectHitsPlayer[i] = false;
                effectHitsEnemies[i] = false;
                effectDirected[i] = false;
                effectHitsBlocks[i] = false;
                effectMat[i].setTexture("ColorMap", effectTexture[type][sprite]);
                effectMat[i].setColor("Color", ColorRGBA.White);
                effectGeo[i].setLocalTranslation(effectPosition[i]);
                effectGeo[i].setLocalRotation(Matrix3f.ZERO);
                effectGeo[i].setLocalScale(effectSize[i], effectSize[i], 0f);
                effectNode.attachChild(effectGeo[i]);
                effectSpawned[i] = true;
                effectUI[i] = false;
                effectBackground[i] = false;
                effectNormal[i] = false;
                effectEmote[i] = true;
                effectFlicker[i] = false;
                // The target index is only stored here.
                effectEmoteTarget[i] = target;
                break;
            }
        }
    }
}
