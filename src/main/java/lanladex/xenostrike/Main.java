package lanladex.xenostrike;

import com.jme3.app.SimpleApplication;
import com.jme3.audio.AudioNode;
import com.jme3.collision.CollisionResults;
import com.jme3.font.BitmapText;
import com.jme3.input.MouseInput;
import com.jme3.input.controls.ActionListener;
import com.jme3.input.controls.AnalogListener;
import com.jme3.input.controls.MouseAxisTrigger;
import com.jme3.input.controls.MouseButtonTrigger;
import com.jme3.material.Material;
import com.jme3.material.RenderState;
import com.jme3.math.ColorRGBA;
import com.jme3.math.FastMath;
import com.jme3.math.Matrix3f;
import com.jme3.math.Ray;
import com.jme3.math.Vector2f;
import com.jme3.math.Vector3f;
import com.jme3.renderer.RenderManager;
import com.jme3.renderer.queue.RenderQueue;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.shape.Box;
import com.jme3.system.AppSettings;
import com.jme3.texture.Texture;
import java.util.Random;

// this class represents the game
/**
 * Holds the game state as parallel arrays, one index per slot. Instance initializers run top to
 * bottom, so any field sized or computed from another field must stay below it.
 *
 * Main program class.
 *
 * Each kind of object (units, blocks, effects, background layers, displays) is kept in parallel
 * arrays indexed by slot, so index i in unitGeo, unitMat, unitPosition and the rest describes the
 * same unit.
 *
 * Holds the game state in parallel per-unit arrays. Unit 0 is the player and drives the camera,
 * health, armor and ammo displays. Unit 1 has its own ammo and reload timer.
 *
 * World state lives in fixed-size parallel arrays indexed by slot; a slot is live only while its
 * Spawned flag is true. Unit slot 0 is the player.
 *
 * Every game object lives in parallel arrays indexed by slot. A spawn method fills the first slot
 * whose spawned flag is false. When every slot is taken, the request is dropped without any
 * signal.
 *
 * Main game application. Holds per-unit state in parallel arrays indexed by unit slot, and
 * per-weapon stats in arrays indexed by ammo type 0 to 5.
 *
 * Parallel arrays below are sized from maxUnits when the object is built, so changing maxUnits
 * later does not resize them.
 *
 * Game state lives in parallel arrays. Per-unit arrays are indexed by unit slot, and slot 0 is the
 * player. Per-type arrays (unitSize, unitAttackRange, the accelerations and speed limits,
 * unitReactionPeriod, unitStationary, unitYHitBox) are indexed by unitType. Block arrays are
 * indexed by block slot, except blockSolid and blockTypeDestructible, which are indexed by
 * blockType.
 */
public class Main extends SimpleApplication {

    //Important data states
    /**
     * Static, so it is shared by every instance of the class and is null until something assigns
     * it.
     */
    public static Main app;
    //How many levels are unlocked (0-based unlocks)
    public static int levelUnlocked = 0;

    //touch update
    public static int pointerCount = 0;
    /**
     * The static pointer arrays start as null here and must be allocated before they are indexed.
     *
     * Written outside updateInterface. Touches are read only on frames where pointerUpdating is
     * false.
     */
    public static boolean pointerDown[];
    public static int pointerIndex;
    public static int pointerMask;
    public static Vector2f pointerPosition[];
    public static boolean pointerUpdated;
    public static boolean pointerUpdating = false;
    /**
     * Read and cleared outside this class. Set on each return to the menu after a victory or game
     * over.
     */
    public static boolean displayAd = false;//Set when returning to the menu to request an ad

    //game state
    int backPhase;
    /**
     * Indexes both chance arrays, so it must stay within 0 to 4. It also bounds powerup kinds
     * through nextInt(blockLevel+1).
     *
     * generatorFloor is copied into each new unit's and block's floor at spawn time. blockLevel
     * indexes levelBlockTint, so it must stay within 0..6.
     */
    int blockLevel = 0;
    /**
     * Reset to 0 here only by room 13, which also clears every block slot.
     */
    int blocksSpawned = 0;
    boolean cannonRoomSpawned;
    int droneCombatTimer;
    int droneTarget;
    int effectLightingLevel;
    //Game and level switching
    //Level completed
    boolean escaped;
    boolean gameOver;
    int gameOverTimer;
    // Generation direction variables
    /**
     * Placed groups face the opposite way to this direction.
     */
    Vector3f generatorDirection;
    int generatorFloor;
    float generatorHallwaySlant;
    //Environment variables
    Vector3f generatorPosition;
    int generatorStep;
    // which mode the king is in
    /**
     * Selects the fire pattern for unit types 16 and 18. Any other value fires no projectile from
     * those types.
     */
    int kingMode;
    boolean kingRoomSpawned;
    int levelFlickerTimer;
    //Player stats and input rules
    boolean menuOpen = false;
    int menuTimer;
    //What ammo player unit has selected
    // which ammo the player has selected
    int playerAmmoSelected;
    //Cooldown before the player ammo can be switched again
    int playerAmmoTimer;
    int playerDropTimer;
    int playerFloor;
    int playerMeleeTimer;
    boolean queenRoomSpawned;
    int redGlow = 0;
    int stepsSinceRoom;
    int textGlow;
    /**
     * Drives the sine sweep of type 18 in kingMode 1 and 2.
     */
    int time = 0;
    // which ammo the turret has selected
    int turretAmmoSelected;
    int turretAmmoTimer;
    boolean victory;
    int victoryTimer;
    //Resolution and camera adjustment
    //...From aspect ratio change for camera view adjustment
    float xAdjust;
    float yAdjust;

    //constants
    /**
     * gameOverBreak is the number of gameOverTimer ticks before a touch can leave the game-over
     * screen.
     */
    int gameOverBreak = 180;
    int victoryPause = 240;
    //gravity vector
    // physics
    // gravity, for all units
    /**
     * Only the y component is non-zero, so this pulls downward by 0.01 each time it is applied.
     *
     * Per-tick acceleration, added to velocity once per update.
     *
     * Per-tick acceleration added to projectiles and casings. Shots scale it down, so the player's
     * type 0 round falls at 0.3 × -0.01 = -0.003 per tick.
     */
    Vector3f gravity = new Vector3f(0.0f, -0.01f, 0.0f);
    /**
     * Drag is a multiplier below 1: at 0.95, a velocity of 1.0 drops to about 0.60 after ten
     * applications.
     */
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
    /**
     * The most armor one hit can remove. The rest of the hit goes straight to health.
     */
    int armorDamageLimit = 3;
    int unitSwagPeriod = 32;
    int stationaryIdleSprites = 22;
    int stationaryFramePeriod = 5;
    int redGlowMax = 60;
    /**
     * Muzzle and casing offsets. The x component is multiplied by the unit's facing x, so the same
     * offset mirrors when the unit turns around. Muzzle flashes use -z, which puts the flash on
     * the opposite depth side from the projectile.
     */
    Vector3f playerMuzzleOffset = new Vector3f(1.35f, 0.29f, 0.5f);
    Vector3f turretMuzzleOffset = new Vector3f(0.4f, 0.0f, 0.5f);
    Vector3f playerCasingOffset = new Vector3f(0.17f, 0.46f, 0.5f);
    Vector3f turretCasingOffset = new Vector3f(0.0f, -0.42f, 0.5f);
    float droneAttractionScale = 0.015f;
    /**
     * Drone drag is stronger than unit drag: 0.9 keeps about 35% of speed after ten applications.
     */
    float droneDrag = 0.9f;
    float droneMaxSpeed = 0.06f;
    float droneMaxRange = 15.0f;
    Vector3f droneOffset = new Vector3f(-2.0f, 2.0f, 0.0f);
    int droneCombatCooldown = 1200;
    float droneEmoteChance = 0.05f;
    int droneReactionPeriod = 60;

    //player ammo management
    int ammoSwitchCooldown = 30;
    int maxAmmoClipsPerType = 14;
    //duration of each weapon's muzzle flash
    // attack time for each type of attack
    /**
     * The ammo tables are indexed by ammo type. Each table's length must cover every index it is
     * read with.
     */
    int[] ammoAttackDuration = new int[]{8, 5, 5, 10, 3, 0};
    // attack cooldown for each type of attack
    int[] ammoAttackCooldown = new int[] {15, 10, 5, 20, 5, 30};
    //Ammo needed to load each type
    //number of shots in each weapon's clip
    // maximum ammo in clips for each type of attack
    /**
     * Indexed by ammo type, so its length must equal ammoTypes. A type can only be selected once
     * the pool for it holds at least this many rounds.
     *
     * One clip size per ammo type, six types. Type 5 holds a single round per clip and has no
     * ammo-count display.
     *
     * Indexed by ammo type, which is the sprite of a type-11 pickup.
     */
    int[] ammoClipSize = new int[] {30, 15, 40, 25, 45, 1};
    //damage for each weapon's projectile/beam
    int[] ammoDamage = new int[]{5, 8, 3, 2, 4, 4};
    //radius of each weapon's projectile/beam
    float[] ammoHitRadius = new float[]{0.5f, 0.5f, 0.4f, 0.25f, 0.3f, 1.0f};
    //time until projectile vanishes
    /**
     * This table has five entries, so only indices 0 to 4 exist in it.
     */
    int[] ammoProjectileLife = new int[]{120, 60, 90, 150, 120};
    //time over which projectile becomes translucent before vanishing
    int ammoFade = 30;

    //levels
    float roomChance = 0.15f;
    float generatorRange = 25.0F;
    float blockRange = 40f;
    int generatorTurnPeriod = 8;
    int shaftHeight = 6;
    // Environments
    /**
     * One room column is 2 * blockScale wide, 8 units at the default of 4. Offsets below are
     * multiples or fractions of this, except the few literals added outside it.
     *
     * One generator step is 2*blockScale world units, which is 8 with this value. All cross and
     * run offsets are measured in such steps.
     */
    float blockScale = 4;
    float backDetailDarkenRange = 10.0F;
    int maxStepsSinceRoom = 20;
    int levels = 5;
    float cannonRoomDepth = -1250f;
    float queenRoomDepth = -1800f;
    float kingRoomDepth = -3300f;
    // constant number of king modes
    int kingModes = 3;
    /**
     * One depth per level, and each is lower than the one before. The cannon room (-1250) lies
     * between levels 1 and 2, the queen room (-1800) between levels 2 and 3, and the king room
     * (-3300) below level 4 (-2750).
     */
    float[] levelDepth = {100f, -650f, -1450f, -2000f, -2750f};
    /**
     * These arrays read levels, which is declared above. If levels were moved below them, it would
     * still be 0 here and the arrays would be empty.
     */
    Vector3f[] levelEntrance = new Vector3f[levels];
    boolean[] levelCompleted = new boolean[levels];
    boolean[] levelTitleShown = new boolean[levels];
    /**
     * This table and levelBlockTint have seven entries, while levels is 5.
     */
    float[] levelFlickerScale = {0.004F, 0.0F, 0.0F, 0.0F, 0.0F, 0.005F, 0.005F};
    int levelFlickerMax = 60;
    // per-level RGB tint applied to every spawned block
    /**
     * One row per effectLightingLevel; components above 1 brighten.
     */
    float[][] levelBlockTint={{1f,1f,1f},{0.75f,0.9f,1f},{0.75f,0.5f,1f},{1f,0.5f,0.5f},
            {1.1f,1.3f,1.1f},{1f,1f,1f},{0.2f,0.2f,0.2f}};
    // Style dictionaries
    int[][] levelCeilingFeatures = new int[][]{{0}, {0}, {1},{0, 1}, {0, 1}};
    int[][] levelFloorFeatures = new int[][]{{2, 3}, {1, 2, 3}, {3, 0}, {0, 1, 3}, {0, 1, 3}};
    /**
     * Indexed by blockLevel, one entry per level 0 to 4. Both chance arrays must cover every value
     * blockLevel can take.
     */
    float[] levelTowerChance = {0.4f, 0.3f, 0.2f, 0.2f, 0.0f};
    float[] levelTurretChance = {0.2f, 0.2f, 0.1f, 0.1f, 0.1f};
    /**
     * Chance per step that an optional turret spawns, tested as nextFloat() < chance, so 0.25 is
     * one step in four.
     */
    float[] levelHallwayTurretChance = new float[]{0.1f, 0.25f, 0.1f, 0.1f, 0.1f};
    float[] levelHallwaySquadChance = new float[]{0.05f, 0.05f, 0.05f, 0.05f, 0.05f};
    float[] levelTurretRoomChance = {0, 0.2f, 0.2f, 0, 0.1f};
    /**
     * One chance per level. Each table needs at least levels entries for every level to be
     * indexed.
     */
    float[] beforeTurnRoomChance = {0.25f, 0.5f, 0.25f, 0.5f, 0.75f};
    /**
     * Per-blockLevel chance, compared against nextFloat, of building a room when a side run turns
     * down.
     */
    float[] sideTurnRoomChance = {0.25f, 0.5f, 0.25f, 0.5f, 0.75f};
    /**
     * Per-blockLevel chance of building a room when a downward run turns to a side.
     */
    float[] bottemTurnRoomChance = {0.25f, 0.5f, 0.25f, 0.5f, 0.75f};
    float[] levelHallwaySlantChance = {0.5f, 0.5f, 0.25f, 0.25f, 0};
    /**
     * Only type 8 is listed, so every roomTurrets[random.nextInt(roomTurrets.length)] pick yields
     * 8, though it still takes one draw from random.
     */
    int[] roomTurrets = {8};
    /**
     * Turret unit types, one picked at random. This must hold at least one entry, because
     * nextInt(0) throws.
     */
    int[] hallwayTurrets = new int[]{9};
    int[][] levelCommonRooms = {
        {1, 1, 6},
        {1, 6, 7, 8},
        {9, 10},
        {1, 6, 7},
        {1, 6, 7, 8}
    };
    /**
     * This reads blockScale, so blockScale must stay declared above it. With blockScale 4.0,
     * skyLimit is 26.0.
     */
    float skyLimit = 6.5F * blockScale;
    /**
     * With blockScale 4.0, this is (-80, 36, 0).
     */
    Vector3f skyCannonPosition = new Vector3f(-20.0F * blockScale, 9.0F * blockScale, 0.0F);

    //weapons
    /**
     * ammoCount below is sized from ammoTypes in its initializer, and field initializers run in
     * textual order, so this field must stay declared above it or ammoCount gets length 0.
     */
    int ammoTypes = 6;
    //for tracking ammo amounts per type
    // how much ammo for player for each ammo type
    /**
     * Sized from ammoTypes on the line above, giving one count per ammo type (6).
     */
    int[] ammoCount = new int[ammoTypes];
    int playerMeleeCooldown = 120;
    //Used to stop unit from flipping when direction combos
    int playerTurnTimer = 0;
    int playerTurnPeriod = 10;
    int jetpackTimer = 0;
    int jetpackPeriod = 20;
    // player shield timer
    // Player health variables
    int playerShieldTimer = 0;
    // player shield period
    int playerShieldPeriod = 1200;

    //unit attributes
    /**
     * Unit texture folders are read as unit0 to unit18, one per type, so unitTexture needs at
     * least unitTypes rows.
     */
    int unitTypes = 19;         //how many unit types are there?
    //Units
    // Unit behaviour & attributes
    // variable stats
    // maximum possible units
    // Unit variables
    /**
     * This must stay declared above the unit arrays. Field initializers run in order, and the
     * arrays below are sized from this value once, so changing it later does not resize them.
     *
     * maxUnits sizes the unit arrays below when the object is built and also bounds the spawn
     * loop, so it must not grow after construction.
     */
    int maxUnits = 20;          //max units spawned
    /**
     * Every unit array is sized by maxUnits (20), and one index names the same unit in all of
     * them. Keep these arrays the same length.
     *
     * Unit arrays are sized from maxUnits at construction; changing it later doesn't resize them.
     *
     * All unit arrays are indexed by slot; a slot is in use while unitSpawned is true.
     */
    Geometry unitGeo[] = new Geometry[maxUnits];
    Material unitMat[] = new Material[maxUnits];
    //state of the player as well as enemy units/players in the game
    // unit locations
    /**
     * These arrays take their length from maxUnits at construction (20). Changing maxUnits later
     * does not resize them, yet the AI stagger and random picks read maxUnits.
     */
    Vector3f[] unitPosition = new Vector3f[maxUnits];
    //Unit state
    // unit velocities
    /**
     * These arrays are sized from maxUnits when the instance is built. Field initializers run in
     * order, so maxUnits is already 20 here. Changing maxUnits later does not resize them, and
     * loops bounded by maxUnits would then run past their ends.
     */
    Vector3f[] unitVelocity = new Vector3f[maxUnits];
    //Unit facing
    //direction the unit is facing
    // unit directions
    Vector3f[] unitDirection = new Vector3f[maxUnits];
    int unitSprite[] = new int[maxUnits];
    int unitWalkSprite[] = new int[maxUnits];
    int unitSwagTimer[] = new int[maxUnits];
    //Unit type
    //what type of unit this is
    // types of units
    int[] unitType = new int[maxUnits];
    //time remaining before the unit can use its attack again
    int[] unitAttackTimer = new int[maxUnits];
    // unit's health
    int[] unitHealth = new int[maxUnits];
    // unit's armor
    int[] unitArmor = new int[maxUnits];
    //Unit ammo
    //ammo left in the unit's clip (if 0, no ammo left in the unit)
    // unit's ammo
    int[] unitAmmo = new int[maxUnits];
    //if > 0, then the unit is currently reloading
    // unit's reload timer
    int[] unitReloadTimer = new int[maxUnits];
    // unit's jet timer, used for jetting
    int[] unitJetTimer = new int[maxUnits];
    // which units are spawned
    boolean[] unitSpawned = new boolean[maxUnits];
    int[] unitFloor = new int[maxUnits];
    //Unit standing
    // which units are standing on something
    boolean[] unitStanding = new boolean[maxUnits];
    boolean[] unitSeesPlayer = new boolean[maxUnits];
    boolean[] unitContactWall = new boolean[maxUnits];
    boolean[] unitAlerted = new boolean[maxUnits];
    /**
     * Compared against x-y distance, not full 3D distance.
     */
    float unitAlertRange = 15f;
    // glow timers for units
    /**
     * The fields below have no initializer. They stay null or 0 until assigned, so arrays must be
     * allocated before they are indexed.
     *
     * Field initializers run top to bottom, so maxUnits must stay declared above every array sized
     * from it. If it were moved below them, those arrays would be built with length zero.
     *
     * Each row needs at least three entries, because spawnUnit clears indices 0..2.
     *
     * Indexed [unit][channel]. Channel 0 grows ten per point of health damage, except damage
     * spilled from overdrawn armor.
     */
    int[][] unitGlowTimer = new int[maxUnits][3];  //manages glow after a unit takes damage
    /**
     * Duration in frames. unitGlowTimer holds three counters for each of the maxUnits slots.
     */
    int unitGlowMax = 60;   //frames unit glows after taking damage
    int[] unitTactic = new int[maxUnits];
    //0 = stationary
    //1 = wander
    //2 = circle player
    /**
     * These two are sized here from maxUnits, so they hold maxUnits entries before
     * initGraphics runs, because it fills every slot.
     */
    Vector3f[] unitTargetPosition = new Vector3f[maxUnits];
    Vector3f[] unitTargetOffset = new Vector3f[maxUnits];
    int unitWalkPeriod = 8; //frames between walk sprites
    int unitSpritesPerType = 24;
    /**
     * Sized from unitTypes and unitSpritesPerType, which must stay declared above this line. Every
     * per-type array below needs exactly unitTypes (19) entries, indexed by unit type.
     */
    Texture[][] unitTexture = new Texture[unitTypes][unitSpritesPerType];
    //is texture width 512 or 1024?
    //1024 = wide
    //512 = narrow
    boolean[] unitTextureWide = new boolean[]{true, true, false, true, false, false, false, true, false, false, false, false,
                true, false, true, false, false, false, false};
    //is unit stationary?  (can still turn around but not walk or fly)
    boolean[] unitStationary = new boolean[]{false, false, false, false, false, false, false, false, true, true, true, true,
                false, false, false, false, false, false, false};
    //how big is the unit?
    float[] unitSize = new float[]{1, 1, 0.75F, 1.25F, 1.5F, 0.75F, 1, 1.25F, 1.25F, 0.75F,
                                    3, 2.5F, 1.5F, 2.5F, 1.5F, 2.5F, 4, 2.66F, 4};
    //melee damage
    int[] unitMeleeDamage = new int[]{0, 3, 0, 4, 4, 1, 2, 4, 3, 1, 6, 6, 4, 7, 4, 8, 10, 10, 10};
    //cooldown frames between attacks
    //attack characteristics of the unit types
    // unit attack cooldowns
    int[] unitAttackCooldown = new int[]{7, 60, 15, 40, 20, 60, 120, 15, 10, 8, 45, 20, 20, 16, 25, 10, 4, 6, 4};
    //frames attack is actually shooting/exploding? (unit can't walk or turn during this time)
    // unit attack durations
    /**
     * Indexed by unit type, not unit slot. Every attack reads them through unitType[unit].
     */
    int[] unitAttackDuration = new int[]{4, 20, 10, 20, 10, 20, 30, 6, 5, 4, 10, 10, 8, 8, 15, 10, 2, 3, 2};
    //ammo units fire before they have to reload
    // unit clip sizes
    int[] unitClipSize = new int[]{20, 3, 10, 2, 8, 3, 3, 8, 10, 8, 10, 3, 4, 10, 3, 10, 40, 10, 30};
    //cooldown between final shot and the reload is completed
    // unit reload periods
    int[] unitReloadPeriod = new int[]{60, 300, 120, 180, 480, 240, 240, 120, 60, 180, 300, 600, 240, 480, 240, 480, 240, 120, 120};
    //turbo cooldown between turbo use and turbo recharged
    // all unit's jet cooldowns
    int[] unitJetCooldown = new int[]{5, 5, 5, 5, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10};
    //attack range, melee units get 0
    float[] unitAttackRange = new float[]{0, 10, 11, 9, 13, 7, 3, 10, 13, 13, 15, 15, 15, 15, 10, 10, 20, 20, 20};
    //acceleration with gravity or friction
    //Unit walking acceleration
    float[] unitWalkAccel = new float[]{0.014F, 0.003F, 0.005F, 0.004F, 0.0025F, 0.002F, 0.002F, 0.004F, 0,
        0, 0, 0, 0.005F, 0, 0.004F, 0.0025F, 0.0025F, 0.003F, 0.0025F};
    //air acceleration without gravity
    // all unit's fly accelerations
    float[] unitFlyAccel = new float[]{0.012F, 0.002F, 0.003F, 0.0025F, 0.003F, 0.0035F, 0.003F, 0.002F, 0,
        0, 0, 0, 0.002F, 0.003F, 0.003F, 0.003F, 0.003F, 0.004F, 0.003F};
    //acceleration force on jump and max up vs down velocity
    // all unit's jump accelerations
    float[] unitJumpAccel = new float[]{0.02F, 0.015F, 0.015F, 0.045F, 0.015F, 0.03F, 0.025F, 0.01F, 0,
        0, 0, 0, 0.04F, 0.015F, 0.04F, 0.015F, 0.015F, 0.02F, 0.015F};
    //Unit max upward velocity while jetting
    /**
     * Types 8 to 11, the ones flagged in unitStationary, hold 0 in every walk, fly, jump and
     * velocity array, so they never gain speed.
     */
    float[] unitMaxUpwardVelocity = new float[]{0.25F, 0.05F, 0.05F, 0.1F, 0.1F, 0.1F, 0.1F, 0.04F, 0,
        0, 0, 0, 0.1F, 0.05F, 0.1F, 0.1F, 0.1F, 0.2F, 0.1F};
    float[] unitMaxDownVelocity = new float[]{1, 0.05F, 0.05F, 0.05F, 0.05F, 0.05F, 0.05F, 0.01F, 0, 0, 0, 0,
                                              0.08F, 0.025F, 0.05F, 0.05F, 0.05F, 0.1F, 0.1F};
    //starting health and armor
    // starting health for units
    int[] unitStartHealth = new int[]{32, 20, 10, 30, 40, 10, 20, 30, 20, 10, 300, 150, 40, 80, 40, 200, 300, 300, 150};
    // starting armor for units
    int[] unitStartArmor = new int[]{32, 0, 0, 0, 40, 0, 5, 15, 20, 0, 200, 100, 20, 120, 50, 100, 300, 200, 300};
    //how often does unit react to new movement choices?
    int[] unitReactionPeriod = new int[]{0, 5, 0, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 20, 15, 10, 5, 1, 5};
    //scale of swagbob on travel up and sideways axis
    float[] unitSwagScale = new float[]{0.004F, 0.004F, 0.004F, 0.004F, 0.004F, 0.004F, 0.004F, 0.004F, 0.004F,
        0.004F, 0.004F, 0.004F, 0.005F, 0.001F, 0.005F, 0.005F, 0.002F, 0.0025F, 0.002F};
    int unitTactics = 3; //0 = stationary, 1 = wander, 2 = stalk
    //when spawned in levels, what's the default tactic?
    /**
     * Indexed by unit type; -1 means each spawn draws a random tactic from 0..unitTactics-1.
     */
    int[] unitSetTactic = new int[]{-1, 0, -1, 1, 2, 2, 2, 1, 10, 10, 10, 10, 1, 2, 1, 2, 2, 2, 2};
    //used relative to unit center for collisions
    // x hit box of units
    float[] unitXHitBox = new float[]{0.46F, 0.5F, 0.75F, 0.42F, 1.19F, 0.25F, 0.55F, 0.83F, 0.85F, 0.5F, 2.5F, 1.8F, 0.55F, 1.72F, 1.03F, 2.5F, 3.5F, 2, 3.5F};
    // y hit box of units
    float[] unitYHitBox = new float[]{1, 1, 0.75F, 1.25F, 1.5F, 0.25F, 0.55F, 1.25F, 0.85F, 0.5F, 2.5F, 1.8F, 1.5F, 2.5F, 1.5F, 2.5F, 4, 2.66F, 4};
    float[] unitDepth = new float[]{0, 0, -1, 0, 0, 0, 0, 0, 1, 1, 2, 1, 0, 0, 0, 0, 0, 1, 0};
    //what items do they drop on death
    /**
     * Indexed by unit type, not by slot, so it needs an entry for every type that can die.
     */
    int[] unitDeathLoot = new int[]{-1, 0, -1, 1, 5, -1, 2, 1, 1, -1, 3, 3, 7, 4, 6, 3, -1, -1, -1};
    //enemy nodes
    Node unitNode = new Node();

    //blocks
    //Landscape Blocks
    // constant stats for blocks for every level
    // maximum possible blocks
    // Block variables
    /**
     * Blocks use a fixed pool of 175 slots, indexed the same way across all block arrays, and
     * blockSpawned marks used slots. The per-type block arrays instead need blockTypes (23)
     * entries.
     */
    int maxBlocks = 175;
    int turnForceLimit = 140;
    /**
     * Sized here from maxBlocks. initGraphics fills every entry, so none is null when
     * room 13 walks every slot.
     */
    Geometry[] blockGeo = new Geometry[maxBlocks];
    Material[] blockMat = new Material[maxBlocks];
    // variable stats for blocks for every level
    // block positions
    Vector3f[] blockPosition = new Vector3f[maxBlocks];
    Vector3f[] blockDirection = new Vector3f[maxBlocks]; //is geometry X or Y direction? X is default
    // block heights
    float[] blockHeight = new float[maxBlocks];
    // block widths
    float[] blockWidth = new float[maxBlocks];
    // block types
    /**
     * blockType and blockHealth are parallel and read up to maxBlocks, so both need at least that
     * many entries.
     */
    int[] blockType = new int[maxBlocks]; //texture, health depends on metal vs stone
    // block healths
    int[] blockHealth = new int[maxBlocks];
    // which blocks are spawned
    boolean[] blockSpawned = new boolean[maxBlocks];
    int[] blockFloor = new int[maxBlocks]; //0 = terrain, 1 = floor
    /*textures on the metal vertical block look a lot different than horizontal ones
    so I made separate types for them.  they also hit different for sound purposes*/
    int blockTypes = 23;
    /**
     * blockTexture is sized from blockTypes and this value, so both must stay declared above it.
     */
    int blockTexturesPerType = 5; //5 different textures for each type
    Texture[][] blockTexture = new Texture[blockTypes][blockTexturesPerType];
    //destructible blocks
    // which block types can be damaged
    boolean[] blockTypeDestructible = new boolean[]{false, false, false, true, true, false, false, false, false,
        false, false, false, true, false, false, false, false, false, false, true, false, false, false};
    //solid blocks
    // which block types are solid
    boolean[] blockSolid = new boolean[]{true, true, true, true, true, false, false, false, false, true,
        false, true, false, false, false, false, false, false, false, true, false, false, false};
    //starting health for each block type
    int[] blockTypeStartHealth = new int[]{100, 100, 100, 20, 1000, 1000, 1000, 1000, 1000, 100, 100, 100, 20,
        100, 100, 100, 100, 100, 100, 10, 100, 100, 100};
    //block nodes
    Node blockNode = new Node();

    //effects
    //Environment effects
    /**
     * Effects use a fixed pool of 120 slots. Every effect array below is indexed by slot, and
     * effectSpawned marks which slots are in use.
     */
    int maxEffects = 120;
    Geometry[] effectGeo = new Geometry[maxEffects];
    Material[] effectMat = new Material[maxEffects];
    Vector3f[] effectPosition = new Vector3f[maxEffects];
    Vector3f[] effectVelocity = new Vector3f[maxEffects];
    Vector3f[] effectAccel = new Vector3f[maxEffects]; //acceleration force on X and Y position each frame (ex gravity)
    int[] effectLife = new int[maxEffects]; //frames remaining
    int[] effectFade = new int[maxEffects]; //frames before fade begins
    int[] effectType = new int[maxEffects];
    int[] effectSprite = new int[maxEffects];
    float[] effectSize = new float[maxEffects];
    float[] effectGrowth = new float[maxEffects];
    float[] effectRadius = new float[maxEffects];
    float[] effectRotation = new float[maxEffects];
    int[] effectDamage = new int[maxEffects]; //does the effect hit anyone?  0 = effect does nothing
    boolean[] effectHitsPlayer = new boolean[maxEffects];
    boolean[] effectHitsEnemies = new boolean[maxEffects];
    boolean[] effectDirected = new boolean[maxEffects]; //does effect track at enemies?
    boolean[] effectHitsBlocks = new boolean[maxEffects]; //can effect hit blocks?
    boolean[] effectBackground = new boolean[maxEffects];
    boolean[] effectUI = new boolean[maxEffects];
    boolean[] effectEmote = new boolean[maxEffects];
    boolean[] effectNormal = new boolean[maxEffects]; //does effect hit normally, or does it pass through enemies
    boolean[] effectFlicker = new boolean[maxEffects]; //is effect a flickery light thing?
    //which units effects target, via units ID, -1 if not targeting
    int[] effectEmoteTarget = new int[maxEffects];
    boolean[] effectSpawned = new boolean[maxEffects];
    /**
     * effectSpritesInType, effectHasLevelLighting and effectBob each need exactly this many
     * entries, one per type.
     */
    int effectTypes = 40; //how many types of effects
    int effectSpritesPerType = 5; //maximum sprites per effect type (for spritesheet animation)
    /**
     * Sprite count for each of the effectTypes (40) types. No entry may exceed
     * effectSpritesPerType (5), the second dimension of effectTexture. Type 25 has a single
     * sprite.
     */
    int[] effectSpritesInType = new int[]{5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5,
        5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 1, 5, 5, 5, 5, 5, 5, 5, 5, 5,5, 5, 5, 5, 5};
    //is effect lit up in the level?
    boolean[] effectHasLevelLighting = new boolean[]{false, true, false, false, false, false, false, false, false,
        false, false, false, false, true, false, false, false, false, false, true, false, false, false, false, false,
        false, true, false, false, false, true, true, false, false, false, false, false, false, false, false};
    //does effect bob?
    boolean[] effectBob = new boolean[]{false, false, false, false, false, false, false, false, false,
        false, false, true, false, false, true, false, false, false, false, false, false, false,
        false, false, false, false, false, false, false, false, false, false, false,false, false, false,
        false, false, false, false};
    /**
     * Sized from effectTypes and effectSpritesPerType, so both must stay declared above this line.
     */
    Texture[][] effectTexture = new Texture[effectTypes][effectSpritesPerType];
    //effects nodes
    Node effectNode = new Node();

    //background
    //how many parallax background layers are there and how many plains and back-dots?
    int backgroundLayers = 7;
    /**
     * backgroundLayers (7) equals these fore and back counts added together. backDepth,
     * backYOffset, backLayerAttract and backSize each need one entry per layer.
     */
    int backgroundForeLayers = 3;
    int backgroundBackLayers = 4;
    int backgroundSets = 7; //7 background sets
    //how far do background layers hang with player movement
    //close backgrounds attract to player harder than farther background
    float[] backDepth = new float[]{10, 5, -10, -30, -40, -50, -60};
    float[] backYOffset = new float[]{0, 0, 0, 0, 0, 0, 0};
    float[] backLayerAttract = new float[]{1, 1, 1, 1, 0.1F, 0.2F, 0.3F};
    float[] backSize = new float[]{14, 20, 25, 30, 25, 27, 40};
    Vector3f[] backPosition = new Vector3f[backgroundLayers];
    Geometry[] backGeo = new Geometry[backgroundLayers];
    Material[] backMat = new Material[backgroundLayers];
    Texture[] backTextureFore = new Texture[backgroundForeLayers];
    /**
     * One row per background set, each holding backgroundBackLayers textures.
     */
    Texture[][] backTextureBack = new Texture[backgroundSets][backgroundBackLayers];

    // camera
    //camera manager
    Vector3f cameraFocus = new Vector3f();
    Vector3f cameraFocusOffset = new Vector3f(0, -3, 0); //what direction is camera centered?
    Vector3f cameraOffset = new Vector3f(0, 0, 40); //how far is camera pulled back?
    //camera shake
    //screen effects
    int cameraShake = 0;
    int cameraShakeMax = 60; //frames camera length for camera shaking
    float cameraShakeScale = 0.01F;

    //new UI
    //Delay before the menu buttons respond after opening the menu
    int menuCooldown = 120;
    //level buttons
    int totalButtons = 13;
    int totalButtonTextures = 13;
    float buttonDarkenMax = 0.8F; //how dark it gets when clicked
    //Input touch and interface
    /**
     * Each per-button array needs totalButtons (13) entries, indexed by button number.
     */
    Geometry[] buttonGeo = new Geometry[totalButtons];
    Material[] buttonMat = new Material[totalButtons];
    Texture[] buttonTexture = new Texture[totalButtonTextures];
    //level button sizes
    float levelButtonX = 24;
    float levelButtonY = 6;
    float levelButtonYStart = 0.2F; //how far off center does choose-level area start?
    float levelButtonYSpacing = -0.3F; //how much space between level select buttons?
    //is button part of menu?
    //Button active during menu
    boolean[] buttonMenu = new boolean[]{false, false, false, false, false, false, false, false, true, true, true, true, true};
    //X and Y size of each texture file for buttons
    //World size
    float[] buttonXSize = new float[]{8, 8, 8, 8, 6, 6, 4, 4, levelButtonX, levelButtonX, levelButtonX, levelButtonX, levelButtonX};
    /**
     * Entries 8 to 12 copy levelButtonX and levelButtonY, so those two must stay declared above.
     * These are the five buttons marked true in buttonMenu.
     */
    float[] buttonYSize = new float[]{8, 8, 8, 8, 6, 6, 4, 4, levelButtonY, levelButtonY, levelButtonY, levelButtonY, levelButtonY};
    //X and Y offset of each button from center
    //Artwork offset
    float[] buttonXOffset = new float[]{-0.4F, 0.4F, 0, 0, -0.53F, 0.53F, -0.53F, 0.53F, 0, 0, 0, 0, 0};
    /**
     * Level-select buttons 8 to 12 step down from levelButtonYStart by levelButtonYSpacing, giving
     * 0.2, -0.1, -0.4, -0.7 and -1.0. Both values must stay declared above this array.
     */
    float[] buttonYOffset = new float[]{-1.05F, -1.05F, -5, -1.05F, -0.7F, -0.7F, -0.7F, -0.7F, levelButtonYStart,
                                        levelButtonYStart + levelButtonYSpacing, levelButtonYStart + (levelButtonYSpacing * 2),
                                        levelButtonYStart + (levelButtonYSpacing * 3), levelButtonYStart + (levelButtonYSpacing * 4)};
    //how transparent is the button
    float[] buttonTransparency = new float[]{1, 1, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
    //overall size of each button
    float buttonScale = 0.023F;
    //how far back is the button from camera
    //(currently the same as display depth)
    float UIDepth = -3;
    float buttonMaxDepth = 0.05F; //how much it moves back when pressed
    /**
     * Menu buttons move this far when pressed, while level buttons move back by buttonMaxDepth.
     */
    float buttonPressDifference = 0.5F; //how far menu buttons move when pressed
    //during level, button can't be clicked until back in regular state.  quick workaround
    //Flag for being held down
    boolean[] buttonPressed = new boolean[totalButtons];
    //buttons node
    Node buttonNode = new Node();
    //displays
    //Interface displays (sprites and text)
    int totalDisplays = 9;
    Geometry[] displayGeo = new Geometry[totalDisplays];
    Material[] displayMat = new Material[totalDisplays];
    Texture[] displayTexture = new Texture[totalDisplays];
    //Cooldown for glow effect
    // displays use their own glow timer
    /**
     * Ammo type i glows at index i + 2, so the array must hold at least ammoTypes + 2 entries.
     *
     * Slot 0 grows with the player's health damage and slot 1 with armor damage, ten per point.
     */
    int[] displayGlowTimer = new int[totalDisplays];
    int displayGlowMax = 60;
    /**
     * displayGlowTimer keeps one counter per display, with glow lasting displayGlowMax (60)
     * frames.
     */
    float displayGlowFactor = 2;
    //offsets and sizes for sprite pieces
    float ammoXOffset = 0.5F;
    float ammoYOffset = 0.8F;
    float ammoYSpace = 0.09F;
    float ammoDisplaySize = 0.2F;
    float clipDisplaySize = 0.138F;
    float clipYOffset = -0.5F;
    float clipXOffset = 0.53F;
    /**
     * Built from the ammo and clip values just above, which must stay declared first. Each display
     * array needs totalDisplays (9) entries.
     */
    float[] displayOffsetX = new float[]{-0.4F, -0.4F, ammoXOffset, ammoXOffset, ammoXOffset, ammoXOffset, ammoXOffset, -clipXOffset, clipXOffset};
    /**
     * Displays 2 to 6 stack upward from ammoYOffset by ammoYSpace, giving 0.8, 0.89, 0.98, 1.07
     * and 1.16. Displays 7 and 8 sit mirrored at -0.53 and 0.53 on X.
     */
    float[] displayOffsetY = new float[]{1.17F, 1.1F, ammoYOffset, ammoYOffset + ammoYSpace, ammoYOffset + (2 * ammoYSpace), ammoYOffset + (3 * ammoYSpace), ammoYOffset + (4 * ammoYSpace), clipYOffset, clipYOffset};
    float[] displaySize = new float[]{0.3F, 0.3F, ammoDisplaySize, ammoDisplaySize, ammoDisplaySize, ammoDisplaySize, ammoDisplaySize, clipDisplaySize, clipDisplaySize};
    float[] displayTransparency = new float[]{1, 1, 1, 1, 1, 1, 1, 0.5F, 0.5F};
    float displayDepth = -3;
    Node displayNode = new Node();
    Vector3f commMessagePos = new Vector3f(0, -5, -35);
    /**
     * The portrait sits 3.5 units below the message at the same depth of -35.
     */
    Vector3f commPortraitPos = new Vector3f(0, -8.5F, -35);

    //random generator
    //Game mechanics
    // generator for randomness
    Random random = new Random();

    //tutorial, caption, and level text overlay
    //text
    int totalText = 1;
    //0 ammo
    //Interface text
    BitmapText[] text = new BitmapText[totalText];
    /**
     * One offset per entry in text, so both arrays need totalText entries.
     */
    float[] textXOffset = new float[]{0};
    float[] textYOffset = new float[]{-0.9F};
    Node textNode = new Node();
    float textSize = 1;
    int textGlowMax = 60;

    //sound
    //Sound pools
    //AUDIO
    AudioNode phaserSound[];
    AudioNode explosionSound[];
    AudioNode plasmaSound[];
    AudioNode radioSound[];
    AudioNode landingSound[];
    AudioNode cannonSound[];
    AudioNode ricochetSound[];
    AudioNode shardSound[];
    AudioNode disruptorSound[];
    AudioNode peashooterSound[];
    AudioNode zapSound[];
    AudioNode ammoSound[];
    //Single sounds
    AudioNode jetpackSound;
    AudioNode impactSound[];
    AudioNode breakSound[];
    AudioNode alienSound[];
    AudioNode deathSound[];
    AudioNode laserSound[];
    AudioNode gunLoadedSound[];
    AudioNode musicSound[];
    AudioNode doorSound[];
    AudioNode playerSound[];
    AudioNode alarmSound[];
    AudioNode shieldSound[];
    AudioNode fireSound[];
    //Other sounds
    AudioNode teleportSound;
    AudioNode menuSound = new AudioNode();
    AudioNode bossSound;
    AudioNode victorySound;
    int musicTimer;
    int musicPeriod;
    int musicTrack;
    /**
     * Both fields are shorts, so their values must stay within -32768 to 32767.
     */
    short soundsThisCycle;
    short maxSoundsPerCycle;
    boolean bossBattle;

    /**
     * Each array length here sets how many variants of that sound exist. Nodes that are single
     * AudioNodes have only one.
     */
    public Main() {
        /**sounds */
        phaserSound = new AudioNode[4];
        explosionSound = new AudioNode[5];
        plasmaSound = new AudioNode[3];
        radioSound = new AudioNode[4];

        landingSound = new AudioNode[4];
        cannonSound = new AudioNode[4];
        ricochetSound = new AudioNode[5];
        shardSound = new AudioNode[5];
        disruptorSound = new AudioNode[3];
        peashooterSound = new AudioNode[3];
        zapSound = new AudioNode[3];
        ammoSound = new AudioNode[3];

        jetpackSound = new AudioNode();
        impactSound = new AudioNode[5];
        breakSound = new AudioNode[4];
        alienSound = new AudioNode[6];
        deathSound = new AudioNode[4];
        laserSound = new AudioNode[3];
        gunLoadedSound = new AudioNode[5];

        musicSound = new AudioNode[8];

        doorSound = new AudioNode[3];
        playerSound = new AudioNode[4];
        alarmSound = new AudioNode[3];
        shieldSound = new AudioNode[5];

        fireSound = new AudioNode[5];
        teleportSound = new AudioNode();
        bossSound = new AudioNode();
        victorySound = new AudioNode();

        //looping music cycle
        musicTimer = 0;
        musicPeriod = 4200;
        // Starts on slot 0 of the 8 in musicSound.
        musicTrack = 0;

        //how many sounds played per cycle (prevents 8 explosions in same cycle)
        soundsThisCycle = 0;
        // With soundsThisCycle starting at 0, no more than 3 sounds are meant to play in one
        // cycle.
        maxSoundsPerCycle = 3;

        bossBattle = false;
    }

    public static void main(String[] args) {
        app = new Main();
        //the game counts its time in frames at 60 a second
        AppSettings settings = new AppSettings(true);
        settings.setFrameRate(60);
        app.setSettings(settings);
        app.start();
    }

    @Override
    public void simpleInitApp() {
        initInterface();
        initGraphics();
        initSound();
        // The app opens on the level menu, under the same cooldown used when returning to it.
        menuOpen = true;
        menuTimer = menuCooldown;
    }

    public void screenTouch(Vector2f position) {
        CollisionResults results = new CollisionResults();
        // Collect intersections between Ray (which is from camera to the touch point) and the buttons
        Ray ray = new Ray(cam.getLocation(), cam.getWorldCoordinates(new Vector2f(position.x, position.y), 1.0f).subtractLocal(cam.getLocation()));
        if (escaped) {
            // Touches are ignored for 600 ticks of victoryTimer so the victory screen cannot be
            // skipped at once.
            if (victoryTimer > (10 * 60)) {
                zeroWorld();
                menuOpen = true;
                // Restarting menuTimer keeps the level buttons inert until it reaches 0. newGame
                // only runs at menuTimer == 0.
                menuTimer = menuCooldown;
                Main.displayAd = true;//Request an ad on the title screen
            }
        } else if (gameOver && !menuOpen) {
            if (gameOverTimer > gameOverBreak) {
                zeroWorld();
                menuOpen = true;
                menuTimer = menuCooldown;
                Main.displayAd = true;//Request an ad on the title screen
            }
        } else {
            boolean buttonFound = false;
            // Bounds are exclusive. Play uses buttons 0-7 and the menu uses buttons 8-12.
            int firstbutton = 0, lastbutton = 8;
            if (menuOpen) {
                firstbutton = 8;
                lastbutton = 13;
            }
            for (int i = firstbutton; i < lastbutton; i++) {
                // Results are cleared after each miss so one button's hits never count for the
                // next. The first hit in index order wins.
                buttonGeo[i].collideWith(ray, results);
                if (results.size() > 0) {
                    buttonPress(i);
                    buttonFound = true;
                    break;
                }
                results.clear();
            }
            if (!buttonFound && !menuOpen) {
                // During play, a touch that misses every button acts as button 2.
                buttonPress(2);//Touches off the buttons jet the player upward
            }
        }
    }

    private void buttonPress(int index) {
        // Acts only on the first press while buttonPressed is clear, never while playerDropTimer
        // runs, and only if the button belongs to the current screen (menu or play).
        if (!buttonPressed[index] && playerDropTimer == 0 && ((buttonMenu[index] && menuOpen) || (!buttonMenu[index] && !menuOpen))) {
            switch (index) {
                //Normal Moves
                case 0:
                    // Exact comparison against -1. A turn starts playerTurnTimer, and later
                    // presses count it down before any movement, so quick direction combos do not
                    // flip the unit back and forth.
                    if (unitDirection[0].x != -1) {
                        unitDirection[0].x = -1;//First press only turns the unit
                        playerTurnTimer = playerTurnPeriod;
                    } else {
                        if (playerTurnTimer == 0) {
                            if (unitStanding[0]) {
                                // The speed is raised to at least 3 * unitWalkMin (0.06) in this
                                // direction before accelerating. From rest the result is -0.06
                                // minus the walk acceleration. A faster unit only gains the
                                // acceleration.
                                if (unitVelocity[0].x > unitWalkMin * -3) {
                                    unitVelocity[0].x = unitWalkMin * -3;//Start walking at a minimum speed
                                }
                                unitVelocity[0].x -= unitWalkAccel[unitType[0]];
                            } else {
                                // While airborne, the same button steers with the jetpack instead
                                // of walking.
                                unitJet(0, Vector3f.UNIT_X.negate());
                            }
                        } else {
                            playerTurnTimer--;
                        }
                    }
                    break;
                case 1:
                    if (unitDirection[0].x != 1) {
                        unitDirection[0].x = 1;//First press only turns the unit
                        playerTurnTimer = playerTurnPeriod;
                    } else {
                        if (playerTurnTimer == 0) {
                            if (unitStanding[0]) {
                                if (unitVelocity[0].x < unitWalkMin * 3) {
                                    unitVelocity[0].x = unitWalkMin * 3;//Start walking at a minimum speed
                                }
                                unitVelocity[0].x += unitWalkAccel[unitType[0]];
                            } else {
                                unitJet(0, Vector3f.UNIT_X);
                            }
                        } else {
                            playerTurnTimer--;
                        }
                    }
                    break;
                case 2:
                    // Thrust stops once upward speed reaches the cap, so holding the button cannot
                    // climb faster. jetpackTimer restarts on every accepted thrust.
                    if (unitVelocity[0].y < unitMaxUpwardVelocity[0]) {
                        unitJet(0, Vector3f.UNIT_Y);
                        jetpackTimer = jetpackPeriod;
                    }
                    break;
                case 3:
                    unitAttack(0, -1);
                    break;
                case 4:
                    // The loaded rounds go back to the pool first, so the current type can be
                    // chosen again after a full cycle. The cooldown and sound happen even when
                    // nothing could be loaded.
                    if (playerAmmoTimer == 0) {
                        ammoCount[playerAmmoSelected] += unitAmmo[0];
                        unitAmmo[0] = 0;//In case there's no ammo left to load
                        // Runs at most ammoTypes steps starting from the next type and wrapping
                        // past the last. If no pool holds a full clip, the selection ends back
                        // where it started with the unit holding no ammo. Example: selected 0,
                        // pools {30, 10, 40, ...}. Type 1 is skipped (10 < 15) and type 2 is
                        // chosen (40 >= 40).
                        for (int i = 0; i < ammoTypes; i++) {//Cycle to find a loadable weapon
                            playerAmmoSelected++;
                            if (playerAmmoSelected == ammoTypes) {
                                playerAmmoSelected = 0;
                            }
                            if (ammoCount[playerAmmoSelected] >= ammoClipSize[playerAmmoSelected]) {
                                switchPlayerAmmo();
                                // Ammo type t lights display t + 2, so displays 2 through 7 belong
                                // to the six ammo types. Repeated switches add to the glow rather
                                // than reset it.
                                displayGlowTimer[playerAmmoSelected + 2] += 30;
                                break;
                            }
                        }
                        playerAmmoTimer = ammoSwitchCooldown;
                        playSound(1);
                    }
                    break;
                case 5:
                    // Same cycle as the player's ammo, but it acts on unit 1 and uses its own
                    // selection and cooldown.
                    if (turretAmmoTimer == 0) {
                        ammoCount[turretAmmoSelected] += unitAmmo[1];
                        unitAmmo[1] = 0;//In case there's no ammo left to load
                        for (int i = 0; i < ammoTypes; i++) {//Cycle to find a loadable weapon
                            turretAmmoSelected++;
                            if (turretAmmoSelected == ammoTypes) {
                                turretAmmoSelected = 0;
                            }
                            if (ammoCount[turretAmmoSelected] >= ammoClipSize[turretAmmoSelected]) {
                                switchTurretAmmo();
                                displayGlowTimer[turretAmmoSelected + 2] += 30;
                                break;
                            }
                        }
                        turretAmmoTimer = ammoSwitchCooldown;
                        playSound(1);
                    }
                    break;
                //Menu buttons
                //Select level
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                    // Level = index - 8, so 0-4. Only levels up to levelUnlocked, which is
                    // 0-based, can start.
                    if (index - 8 <= levelUnlocked) {
                        if (menuTimer == 0) {
                            newGame(index - 8);
                        }
                    }
                    break;
                default:
                    break;
            }
            // Set even for indexes the switch ignores, so every accepted press is then blocked
            // until the flag is cleared.
            buttonPressed[index] = true;
        }
    }

    private void initInterface() {
        float width_height_AR = 1.7777778f;//WIDTH AND HEIGHT ASPECT RATIO
        float normalized = (float) settings.getHeight() / settings.getWidth();//This will give you a normalized value (values above 1 are more "tall", below is more "wide)
        // Authored offsets are only left unchanged on a 9:16 portrait screen. At 1080x1920,
        // normalized = 1.7778, the ratio is 1 and xAdjust = 1. At 1080x2400, normalized = 2.2222,
        // the ratio is 0.8 and xAdjust = 1.4 * (0.8 - 1) + 1 = 0.72. Wider screens give xAdjust
        // above 1.
        xAdjust = (1.4f * ((width_height_AR / normalized) - 1)) + 1;
        yAdjust = 1;
        //Recalculate display x/yoffsets for resolution
        for (int i = 0; i < totalDisplays; i++) {
            // Offsets are scaled in place, so this scaling must run only once per filling of these
            // arrays or the factor compounds.
            displayOffsetX[i] = displayOffsetX[i] * xAdjust;
            displayOffsetY[i] = displayOffsetY[i] * yAdjust;
        }
        //Recalibrate button locations
        for (int i = 0; i < totalButtons; i++) {
            buttonXOffset[i] = buttonXOffset[i] * xAdjust;
            buttonYOffset[i] = buttonYOffset[i] * yAdjust;
        }
        cam.setLocation(new Vector3f(0, 0, 15));
        cam.lookAtDirection(Vector3f.UNIT_Z.negate(), Vector3f.UNIT_Y);
        this.setDisplayStatView(false);
        this.setDisplayFps(false);
        this.flyCam.setEnabled(false);
        //Text font
        guiFont = assetManager.loadFont("Interface/font.fnt");
        //On the desktop the cursor stays visible and the left mouse button is the finger: held
        //down, it touches where the cursor is (pointer positions count from the top-left)
        pointerCount = 1;
        pointerDown = new boolean[1];
        pointerPosition = new Vector2f[]{new Vector2f()};
        inputManager.addMapping("touch", new MouseButtonTrigger(MouseInput.BUTTON_LEFT));
        inputManager.addMapping("cursor", new MouseAxisTrigger(MouseInput.AXIS_X, false), new MouseAxisTrigger(MouseInput.AXIS_X, true),
                new MouseAxisTrigger(MouseInput.AXIS_Y, false), new MouseAxisTrigger(MouseInput.AXIS_Y, true));
        inputManager.addListener((ActionListener) (name, isPressed, tpf) -> pointerDown[0] = isPressed, "touch");
        inputManager.addListener((AnalogListener) (name, value, tpf) -> pointerPosition[0].set(inputManager.getCursorPosition().x,
                settings.getHeight() - inputManager.getCursorPosition().y), "cursor");

        //Creates and initializes the textures.
        for (int i = 0; i < totalButtonTextures; i++) {
            buttonTexture[i] = assetManager.loadTexture("Textures/UI/button" + i + ".png");
            buttonTexture[i].setMagFilter(Texture.MagFilter.Nearest);//Keep pixel art sharp
            // No mipmaps, so shrunk button art is not blurred.
            buttonTexture[i].setMinFilter(Texture.MinFilter.NearestNoMipMaps);
        }

        //Creates and initializes the buttonpress objects
        for (int i = 0; i < totalButtons; i++) {
            // Box takes half-extents, so the button is 2 * size * buttonScale across. Zero depth
            // makes it a flat quad that still takes ray hits.
            buttonGeo[i] = new Geometry("Back", new Box(buttonXSize[i] * buttonScale, buttonYSize[i] * buttonScale, 0));
            buttonMat[i] = new Material(assetManager, "Common/MatDefs/Misc/Unshaded.j3md");

            buttonGeo[i].setQueueBucket(RenderQueue.Bucket.Transparent);
            // Without depth writes, a button's transparent edges do not hide what is drawn behind
            // it.
            buttonMat[i].getAdditionalRenderState().setDepthWrite(false);
            buttonMat[i].getAdditionalRenderState().setBlendMode(RenderState.BlendMode.Alpha);
            buttonMat[i].getAdditionalRenderState().setAlphaTest(true);
            buttonGeo[i].setMaterial(buttonMat[i]);
            buttonMat[i].setTexture("ColorMap", buttonTexture[i]);
            buttonNode.attachChild(buttonGeo[i]);
        }
        rootNode.attachChild(buttonNode);
        //Text stuffs
        for (int i = 0; i < totalText; i++) {
            text[i] = new BitmapText(guiFont, false);
            text[i].setSize(textSize);
            text[i].setQueueBucket(RenderQueue.Bucket.Translucent);
            textNode.attachChild(text[i]);
        }
        rootNode.attachChild(textNode);

        //Initialize interface
        BitmapText inter = new BitmapText(guiFont, false);
        guiNode.attachChild(inter);

    }

    private void initSound() {
        //Initialize audio node
        for (int i = 0; i < laserSound.length; i++) {
            laserSound[i] = new AudioNode(assetManager, "Sounds/laser/sound" + i + ".ogg", false);
            // Non-positional, so volume does not depend on where the camera is.
            laserSound[i].setPositional(false);
            laserSound[i].setLooping(false);
            laserSound[i].setVolume(1.0f);
            rootNode.attachChild(laserSound[i]);
        }
        for (int i = 0; i < gunLoadedSound.length; i++) {
            gunLoadedSound[i] = new AudioNode(assetManager, "Sounds/gunLoaded/sound" + i + ".ogg", false);
            gunLoadedSound[i].setPositional(false);
            gunLoadedSound[i].setLooping(false);
            gunLoadedSound[i].setVolume(1.0f);
            rootNode.attachChild(gunLoadedSound[i]);
        }
        for (int i = 0; i < musicSound.length; i++) {
            // Music, menu, boss and victory tracks are streamed (true). Short effects are loaded
            // whole (false).
            musicSound[i] = new AudioNode(assetManager, "Sounds/music/music" + i + ".ogg", true);
            musicSound[i].setPositional(false);
            musicSound[i].setLooping(false);
            musicSound[i].setVolume(1.0f);
            rootNode.attachChild(musicSound[i]);
        }
        menuSound = new AudioNode(assetManager, "Sounds/menu.ogg", true);
        menuSound.setPositional(false);
        menuSound.setLooping(false);
        menuSound.setVolume(1.0f);
        rootNode.attachChild(menuSound);
        bossSound = new AudioNode(assetManager, "Sounds/boss.ogg", true);
        bossSound.setPositional(false);
        // Only the boss track and the jetpack loop; every other sound plays once per call.
        bossSound.setLooping(true);
        bossSound.setVolume(1.0f);
        rootNode.attachChild(bossSound);
        victorySound = new AudioNode(assetManager, "Sounds/victory.ogg", true);
        victorySound.setPositional(false);
        victorySound.setLooping(false);
        victorySound.setVolume(1.0f);
        rootNode.attachChild(victorySound);
        for (int i = 0; i < phaserSound.length; i++) {
            phaserSound[i] = new AudioNode(assetManager, "Sounds/phaser/sound" + i + ".ogg", false);
            phaserSound[i].setPositional(false);
            phaserSound[i].setLooping(false);
            phaserSound[i].setVolume(1.0f);
            rootNode.attachChild(phaserSound[i]);
        }
        for (int i = 0; i < explosionSound.length; i++) {
            explosionSound[i] = new AudioNode(assetManager, "Sounds/explosion/explosion" + i + ".ogg", false);
            explosionSound[i].setPositional(false);
            explosionSound[i].setLooping(false);
            explosionSound[i].setVolume(1.0f);
            rootNode.attachChild(explosionSound[i]);
        }
        for (int i = 0; i < plasmaSound.length; i++) {
            plasmaSound[i] = new AudioNode(assetManager, "Sounds/plasma/plasma" + i + ".ogg", false);
            plasmaSound[i].setPositional(false);
            plasmaSound[i].setLooping(false);
            plasmaSound[i].setVolume(1.0f);
            rootNode.attachChild(plasmaSound[i]);
        }
        for (int i = 0; i < radioSound.length; i++) {
            radioSound[i] = new AudioNode(assetManager, "Sounds/radio/sound" + i + ".ogg", false);
            radioSound[i].setPositional(false);
            radioSound[i].setLooping(false);
            radioSound[i].setVolume(1.0f);
            rootNode.attachChild(radioSound[i]);
        }
        for (int i = 0; i < landingSound.length; i++) {
            landingSound[i] = new AudioNode(assetManager, "Sounds/landing/landing" + i + ".ogg", false);//Hit the ground
            landingSound[i].setPositional(false);
            landingSound[i].setLooping(false);
            landingSound[i].setVolume(1.0f);
            rootNode.attachChild(landingSound[i]);
        }
        for (int i = 0; i < cannonSound.length; i++) {
            cannonSound[i] = new AudioNode(assetManager, "Sounds/cannon/sound" + i + ".ogg", false);
            cannonSound[i].setPositional(false);
            cannonSound[i].setLooping(false);
            cannonSound[i].setVolume(1.0f);
            rootNode.attachChild(cannonSound[i]);
        }
        for (int i = 0; i < ricochetSound.length; i++) {
            ricochetSound[i] = new AudioNode(assetManager, "Sounds/ricochet/sound" + i + ".ogg", false);
            ricochetSound[i].setPositional(false);
            ricochetSound[i].setLooping(false);
            ricochetSound[i].setVolume(1.0f);
            rootNode.attachChild(ricochetSound[i]);
        }
        for (int i = 0; i < shardSound.length; i++) {
            shardSound[i] = new AudioNode(assetManager, "Sounds/shard/sound" + i + ".ogg", false);
            shardSound[i].setPositional(false);
            shardSound[i].setLooping(false);
            shardSound[i].setVolume(1.0f);
            rootNode.attachChild(shardSound[i]);
        }
        for (int i = 0; i < disruptorSound.length; i++) {
            disruptorSound[i] = new AudioNode(assetManager, "Sounds/disruptor/sound" + i + ".ogg", false);
            disruptorSound[i].setPositional(false);
            disruptorSound[i].setLooping(false);
            disruptorSound[i].setVolume(1.0f);
            rootNode.attachChild(disruptorSound[i]);
        }
        for (int i = 0; i < peashooterSound.length; i++) {
            peashooterSound[i] = new AudioNode(assetManager, "Sounds/peashooter/sound" + i + ".ogg", false);
            peashooterSound[i].setPositional(false);
            peashooterSound[i].setLooping(false);
            peashooterSound[i].setVolume(1.0f);
            rootNode.attachChild(peashooterSound[i]);
        }
        for (int i = 0; i < zapSound.length; i++) {
            zapSound[i] = new AudioNode(assetManager, "Sounds/zap/sound" + i + ".ogg", false);
            zapSound[i].setPositional(false);
            zapSound[i].setLooping(false);
            zapSound[i].setVolume(1.0f);
            rootNode.attachChild(zapSound[i]);
        }
        for (int i = 0; i < ammoSound.length; i++) {
            ammoSound[i] = new AudioNode(assetManager, "Sounds/ammo/sound" + i + ".ogg", false);
            ammoSound[i].setPositional(false);
            ammoSound[i].setLooping(false);
            ammoSound[i].setVolume(1.0f);
            rootNode.attachChild(ammoSound[i]);
        }
        jetpackSound = new AudioNode(assetManager, "Sounds/jetpack.ogg", false);
        jetpackSound.setPositional(false);
        jetpackSound.setLooping(true);
        jetpackSound.setVolume(1.0f);
        rootNode.attachChild(jetpackSound);
        teleportSound = new AudioNode(assetManager, "Sounds/teleport.ogg", false);
        teleportSound.setPositional(false);
        teleportSound.setLooping(false);
        teleportSound.setVolume(1.0f);
        rootNode.attachChild(teleportSound);
        for (int i = 0; i < impactSound.length; i++) {
            impactSound[i] = new AudioNode(assetManager, "Sounds/impact/impact" + i + ".ogg", false);
            impactSound[i].setPositional(false);
            impactSound[i].setLooping(false);
            impactSound[i].setVolume(1.0f);
            rootNode.attachChild(impactSound[i]);
        }
        for (int i = 0; i < breakSound.length; i++) {
            breakSound[i] = new AudioNode(assetManager, "Sounds/break/break" + i + ".ogg", false);
            breakSound[i].setPositional(false);
            breakSound[i].setLooping(false);
            breakSound[i].setVolume(1.0f);
            rootNode.attachChild(breakSound[i]);
        }
        for (int i = 0; i < alienSound.length; i++) {
            alienSound[i] = new AudioNode(assetManager, "Sounds/alien/alien" + i + ".ogg", false);
            alienSound[i].setPositional(false);
            alienSound[i].setLooping(false);
            alienSound[i].setVolume(1.0f);
            rootNode.attachChild(alienSound[i]);
        }
        for (int i = 0; i < doorSound.length; i++) {
            doorSound[i] = new AudioNode(assetManager, "Sounds/door/door" + i + ".ogg", false);
            doorSound[i].setPositional(false);
            doorSound[i].setLooping(false);
            doorSound[i].setVolume(1.0f);
            rootNode.attachChild(doorSound[i]);
        }
        for (int i = 0; i < playerSound.length; i++) {
            playerSound[i] = new AudioNode(assetManager, "Sounds/player/player" + i + ".ogg", false);
            playerSound[i].setPositional(false);
            playerSound[i].setLooping(false);
            playerSound[i].setVolume(1.0f);
            rootNode.attachChild(playerSound[i]);
        }
        for (int i = 0; i < alarmSound.length; i++) {
            alarmSound[i] = new AudioNode(assetManager, "Sounds/alarm/alarm" + i + ".ogg", false);
            alarmSound[i].setPositional(false);
            alarmSound[i].setLooping(false);
            alarmSound[i].setVolume(1.0f);
            rootNode.attachChild(alarmSound[i]);
        }
        for (int i = 0; i < deathSound.length; i++) {
            deathSound[i] = new AudioNode(assetManager, "Sounds/death/death" + i + ".ogg", false);
            deathSound[i].setPositional(false);
            deathSound[i].setLooping(false);
            deathSound[i].setVolume(1.0f);
            rootNode.attachChild(deathSound[i]);
        }
        for (int i = 0; i < shieldSound.length; i++) {
            shieldSound[i] = new AudioNode(assetManager, "Sounds/shield/shield" + i + ".ogg", false);
            shieldSound[i].setPositional(false);
            shieldSound[i].setLooping(false);
            shieldSound[i].setVolume(1.0f);
            rootNode.attachChild(shieldSound[i]);
        }
        for (int i = 0; i < fireSound.length; i++) {
            fireSound[i] = new AudioNode(assetManager, "Sounds/fire/fire" + i + ".ogg", false);
            fireSound[i].setPositional(false);
            fireSound[i].setLooping(false);
            fireSound[i].setVolume(1.0f);
            rootNode.attachChild(fireSound[i]);
        }
    }

    // plays a random variant of the given sound, limited to maxSoundsPerCycle per cycle
    private void playSound(int sound) {
        // Every call that passes this check uses up a slot, including ids that match no case. The
        // counter is only raised here.
        if ( soundsThisCycle < maxSoundsPerCycle ) {
            switch(sound) {
                case 0:
                    //LASER SOUND
                    laserSound[random.nextInt(laserSound.length)].playInstance();
                    break;
                case 1:
                    //GUN LOADED
                    gunLoadedSound[random.nextInt(gunLoadedSound.length)].playInstance();
                    break;
                case 2:
                    //PHASER
                    phaserSound[random.nextInt(phaserSound.length)].playInstance();
                    break;
                case 3:
                    //PLASMA
                    plasmaSound[random.nextInt(plasmaSound.length)].playInstance();
                    break;
                case 4:
                    //EXPLOSION
                    explosionSound[random.nextInt(explosionSound.length)].playInstance();
                    break;
                case 5:
                    //RADIO
                    radioSound[random.nextInt(radioSound.length)].playInstance();
                    break;
                case 6:
                    //LANDING
                    landingSound[random.nextInt(landingSound.length)].playInstance();
                    break;
                case 7:
                    //CANNON
                    cannonSound[random.nextInt(cannonSound.length)].playInstance();
                    break;
                case 8:
                    //RICOCHET
                    ricochetSound[random.nextInt(ricochetSound.length)].playInstance();
                    break;
                case 9:
                    //SHARD
                    shardSound[random.nextInt(shardSound.length)].playInstance();
                    break;
                case 10:
                    //DISRUPT
                    disruptorSound[random.nextInt(disruptorSound.length)].playInstance();
                    break;
                case 11:
                    //PEASHOOTER
                    peashooterSound[random.nextInt(peashooterSound.length)].playInstance();
                    break;
                case 12:
                    //ZAP
                    zapSound[random.nextInt(zapSound.length)].playInstance();
                    break;
                case 13:
                    //AMMO
                    ammoSound[random.nextInt(ammoSound.length)].playInstance();
                    break;
                case 14:
                    //IMPACT
                    impactSound[random.nextInt(impactSound.length)].playInstance();
                    break;
                case 15:
                    //BREAK
                    breakSound[random.nextInt(breakSound.length)].playInstance();
                    break;
                case 16:
                    //ALIEN
                    alienSound[random.nextInt(alienSound.length)].playInstance();
                    break;
                case 17:
                    //TELEPORTER
                    teleportSound.playInstance();
                    break;
                case 18:
                    //DOOR
                    doorSound[random.nextInt(doorSound.length)].playInstance();
                    break;
                case 19:
                    //PLAYER
                    playerSound[random.nextInt(playerSound.length)].playInstance();
                    break;
                case 20:
                    //DEATH
                    deathSound[random.nextInt(deathSound.length)].playInstance();
                    break;
                case 21:
                    //SHIELD
                    shieldSound[random.nextInt(shieldSound.length)].playInstance();
                    break;
                case 22:
                    //FIRE
                    fireSound[random.nextInt(fireSound.length)].playInstance();
                    break;

                case 200:
                    //ALARM 1
                    alarmSound[0].playInstance();
                    break;
                case 201:
                    //ALARM 2
                    alarmSound[1].playInstance();
                    break;
                case 202:
                    //ALARM 3
                    alarmSound[2].playInstance();
                    break;
                default:
                    break;
            }
            soundsThisCycle++;
        }
    }

    private void initGraphics() {
        //initialize unit arrays
        for(short i = 0 ; i < maxUnits ; i++) {
            // Box takes half-extents, so this is a flat 2 by 2 quad with zero depth.
            unitGeo[i] = new Geometry("Back", new Box(1,1,0) );
            unitMat[i] = new Material(assetManager, "Common/MatDefs/Misc/Unshaded.j3md");
            // The Transparent bucket sorts these back to front. With depth writes off, overlapping
            // sprites with clear edges do not hide each other, and the alpha test drops fully
            // clear pixels.
            unitGeo[i].setQueueBucket(RenderQueue.Bucket.Transparent);
            unitMat[i].getAdditionalRenderState().setDepthWrite(false);
            unitMat[i].getAdditionalRenderState().setBlendMode(RenderState.BlendMode.Alpha);
            unitMat[i].getAdditionalRenderState().setAlphaTest(true);
            unitGeo[i].setMaterial(unitMat[i]);
            unitPosition[i] = new Vector3f();
            unitVelocity[i] = new Vector3f();
            unitDirection[i] = new Vector3f();
            unitTargetPosition[i] = new Vector3f();
            unitTargetOffset[i] = new Vector3f();
        }
        rootNode.attachChild(unitNode);
        //initialize unit templates
        for(short i = 0 ; i < unitTypes ; i++) {
            for(short j = 0 ; j < unitSpritesPerType ; j++) {
                unitTexture[i][j] = assetManager.loadTexture("Textures/units/unit" + i + "/sprite" + j + ".png");
                // Nearest filtering with no mipmaps keeps pixel sprites sharp when they are
                // scaled.
                unitTexture[i][j].setMagFilter(Texture.MagFilter.Nearest);
                unitTexture[i][j].setMinFilter(Texture.MinFilter.NearestNoMipMaps);
            }
        }

        //initialize block arrays
        for(short i = 0 ; i < maxBlocks ; i++) {
            blockGeo[i] = new Geometry("Back", new Box(1,1,0) );
            blockMat[i] = new Material(assetManager, "Common/MatDefs/Misc/Unshaded.j3md");
            blockGeo[i].setQueueBucket(RenderQueue.Bucket.Transparent);
            blockMat[i].getAdditionalRenderState().setDepthWrite(false);
            blockMat[i].getAdditionalRenderState().setBlendMode(RenderState.BlendMode.Alpha);
            blockMat[i].getAdditionalRenderState().setAlphaTest(true);
            blockGeo[i].setMaterial(blockMat[i]);
            blockPosition[i] = new Vector3f();
            blockDirection[i] = new Vector3f();
        }
        rootNode.attachChild(blockNode);
        //initialize block templates
        for(short i = 0 ; i < blockTypes ; i++) {
            for(short j = 0 ; j < blockTexturesPerType ; j++) {
                blockTexture[i][j] = assetManager.loadTexture("Textures/blocks/type" + i + "/texture" + j + ".png");
                blockTexture[i][j].setMagFilter(Texture.MagFilter.Nearest);
                blockTexture[i][j].setMinFilter(Texture.MinFilter.NearestNoMipMaps);
            }
        }
        //initialize effect arrays
        for(short i = 0 ; i < maxEffects ; i++) {
            effectGeo[i] = new Geometry("Back", new Box(1,1,0) );
            effectMat[i] = new Material(assetManager, "Common/MatDefs/Misc/Unshaded.j3md");
            effectGeo[i].setQueueBucket(RenderQueue.Bucket.Transparent);
            effectMat[i].getAdditionalRenderState().setDepthWrite(false);
            effectMat[i].getAdditionalRenderState().setBlendMode(RenderState.BlendMode.Alpha);
            effectMat[i].getAdditionalRenderState().setAlphaTest(true);
            effectGeo[i].setMaterial(effectMat[i]);
            effectPosition[i] =  new Vector3f();
            effectVelocity[i] = new Vector3f();
            effectAccel[i] = new Vector3f();
        }
        rootNode.attachChild(effectNode);
        //initialize effect templates
        for(short i = 0 ; i < effectTypes ; i++) {
            // Effect types may have different sprite counts, so each effectTexture row must hold
            // effectSpritesInType[i] entries.
            for(short j = 0 ; j < effectSpritesInType[i] ; j++) {
                effectTexture[i][j] = assetManager.loadTexture("Textures/effects/type" + i + "/texture" + j + ".png");
                effectTexture[i][j].setMagFilter(Texture.MagFilter.Nearest);
                effectTexture[i][j].setMinFilter(Texture.MinFilter.NearestNoMipMaps);
            }
        }
        //background set textures
        for(short i = 0 ; i < backgroundSets  ; i++) {
            // Only layers from backgroundForeLayers upward vary by set, and they are stored
            // starting at column 0. With backgroundForeLayers 2 and backgroundLayers 5, set 1
            // loads back2 to back4 into backTextureBack[1][0..2].
            for(int j = backgroundForeLayers ; j < backgroundLayers ; j++) {
                backTextureBack[i][j-backgroundForeLayers] = assetManager.loadTexture("Textures/background/set" + i + "/back" + (j) + ".png");
                backTextureBack[i][j-backgroundForeLayers].setMagFilter(Texture.MagFilter.Nearest);
                backTextureBack[i][j-backgroundForeLayers].setMinFilter(Texture.MinFilter.NearestNoMipMaps);
            }
        }
        // Fore layers are shared by all sets and are always read from the set0 folder, so set0
        // must hold every layer file.
        for(short i = 0 ; i < backgroundForeLayers ; i++) {
            backTextureFore[i] = assetManager.loadTexture("Textures/background/set0/back" + i + ".png");
            backTextureFore[i].setMagFilter(Texture.MagFilter.Nearest);
            backTextureFore[i].setMinFilter(Texture.MinFilter.NearestNoMipMaps);
        }
        //initialize background images
        for(int i = 0 ; i < backgroundLayers ; i++) {
            // backSize is a half-extent, so a value of 10 gives a 20 by 20 quad.
            backGeo[i] = new Geometry("Back", new Box(backSize[i],(backSize[i]),0) );
            backMat[i] = new Material(assetManager, "Common/MatDefs/Misc/Unshaded.j3md");
            backGeo[i].setQueueBucket(RenderQueue.Bucket.Transparent);
            backMat[i].getAdditionalRenderState().setDepthWrite(false);
            backMat[i].getAdditionalRenderState().setBlendMode(RenderState.BlendMode.Alpha);
            backMat[i].getAdditionalRenderState().setAlphaTest(true);
            if( i < backgroundForeLayers ) {
                backMat[i].setTexture("ColorMap", backTextureFore[i]);
            } else {
                // Back layers start out using set 0.
                backMat[i].setTexture("ColorMap", backTextureBack[0][i-backgroundForeLayers]);
            }
            backGeo[i].setMaterial(backMat[i]);
            backGeo[i].setLocalTranslation(Vector3f.ZERO);
            // This is a copy, so later changes to backPosition do not alter the shared
            // Vector3f.ZERO constant.
            backPosition[i] = new Vector3f(Vector3f.ZERO);
            rootNode.attachChild(backGeo[i]);
        }

        //display arrays
        for(short i = 0 ; i < totalDisplays ; i++) {
            displayTexture[i] = assetManager.loadTexture("Textures/display/texture" + i + ".png");
            displayTexture[i].setMagFilter(Texture.MagFilter.Nearest);
            displayTexture[i].setMinFilter(Texture.MinFilter.NearestNoMipMaps);
        }
        // This loop relies on every displayTexture having been loaded by the previous loop.
        for(short i = 0 ; i < totalDisplays ; i++) {
            displayGeo[i] = new Geometry("Back", new Box(displaySize[i],displaySize[i],0) );
            displayMat[i] = new Material(assetManager, "Common/MatDefs/Misc/Unshaded.j3md");
            displayGeo[i].setQueueBucket(RenderQueue.Bucket.Transparent);
            displayMat[i].getAdditionalRenderState().setDepthWrite(false);
            displayMat[i].getAdditionalRenderState().setBlendMode(RenderState.BlendMode.Alpha);
            displayMat[i].getAdditionalRenderState().setAlphaTest(true);
            displayMat[i].setTexture("ColorMap", displayTexture[i]);
            displayGeo[i].setMaterial(displayMat[i]);
            displayGeo[i].setLocalTranslation(displayOffsetX[i],displayOffsetY[i],displayDepth);
            displayNode.attachChild(displayGeo[i]);
            displayGlowTimer[i] = 0;
        }
        // The display node is attached only after all its children are in place.
        rootNode.attachChild( displayNode );
    }

    @Override
    public void simpleUpdate(float tpf) {
        // World and menu background updates are exclusive, but the interface, effects and units
        // update every frame either way.
        if(!menuOpen) {
            updateWorld();
        } else {
            updateMenuBackground();
        }
        updateInterface();
        updateEffects();
        updateUnits();
    }

    private void updateInterface() {
        
        time++;
        
        // Reset at the start of every update, so the count only covers the current frame.
        soundsThisCycle = 0;
        
        if (jetpackTimer > 0) {
            jetpackSound.play();
            jetpackTimer--;
        }
        else {
            // Paused rather than stopped while the timer is zero.
            jetpackSound.pause();
        }
        
        if (playerDropTimer > 0) {
            playerDropTimer--;
            if (time % 3 == 0) {
                spawnEffect(1, random.nextInt(5), 1.5f, 0.0f, 30, 30, unitPosition[0].add(rRange(1.5f), rRange(1.5f), 1.5f), new Vector3f(0,unitVelocity[0].y*-0.2f,0), Vector3f.ZERO, false, false, false, false, unitDirection[0].x*0.1f, 0.0f, 0, false);
            }
            // Adds 0.0085 upward velocity per frame for as long as the drop lasts.
            unitVelocity[0].addLocal(0.0f, 0.085f/10, 0.0f);
            // Unit 1 is held at unit 0's position throughout the drop.
            unitPosition[1].set(unitPosition[0]);
            
            cameraShake = 30;
            
            if (time % 10 == 0) {
                spawnEmoteEffect(2, random.nextInt(5), 1.0f, 15, 5, Vector3f.ZERO.add(1.0f-1.0f*random.nextInt(3),-3.0f,1.0f), 0.0f, 0.0f, 0);
            }
        }
        
        for (int i = 0; i < totalButtons; i++) {
            // Cleared every frame, so a pressed flag never carries over from an earlier frame.
            buttonPressed[i] = false;
        }
        
        if (pointerUpdating == false) {
            try {
                // snapshot the count once, since it may change while touches are read
                int count = pointerCount;
                // Sized from the snapshot count, so later loops never read past it even if the
                // shared arrays change length.
                Vector2f[] tempPosition = new Vector2f[count];
                boolean[] tempDown = new boolean[count];
                
                for (int i = 0; i < count; i++) {
                    if (pointerPosition[i] != null) {
                        tempPosition[i] = new Vector2f(pointerPosition[i]);
                        tempDown[i] = pointerDown[i];
                    }
                }

                for (int i = 0; i < count; i++) {
                    if (tempPosition[i] != null) {
                        // Truncates y, then measures it from the bottom edge of the window instead
                        // of the top.
                        tempPosition[i].y = settings.getHeight()-(int)tempPosition[i].y;
                    }
                }
                for (int i = 0; i < count; i++) {
                    if (tempPosition[i] != null && tempDown[i]) {
                        screenTouch(tempPosition[i]);
                    }
                }
            }
            //catch just in case pointerPosition[i] gets set to null
            catch(NullPointerException | ArrayIndexOutOfBoundsException e) {
            }
        }
        
        // Values above the maximum are clamped rather than decremented, so the decay starts from
        // cameraShakeMax.
        if (cameraShake > cameraShakeMax) {
            cameraShake = cameraShakeMax;
        }
        else if (cameraShake > 0) {
            cameraShake--;
        }
        // The target leads 3 units ahead along the player's facing.
        Vector3f cameraFocusTarget = new Vector3f(unitPosition[0].add(cameraFocusOffset).add(unitDirection[0].mult(3.0f)));
        // Moves 10% of the remaining gap each frame. A gap of 10 closes by 1, then 0.9, and so on,
        // so it eases in without overshooting.
        cameraFocus.addLocal(cameraFocusTarget.subtract(cameraFocus).mult(0.1f));
        // Shake only adds positive x and y offsets, up to cameraShakeScale times cameraShake. At
        // zero shake the camera sits exactly at focus plus offset.
        cam.setLocation(cameraFocus.add(cameraOffset).add(cameraShakeScale*random.nextFloat()*cameraShake, cameraShakeScale*random.nextFloat()*cameraShake, 0.0f));
        cam.lookAtDirection(Vector3f.UNIT_Z.negate(), Vector3f.UNIT_Y);
        
        for (int i = 0; i< totalButtons; i++) {
            if (buttonPressed[i] == true) {
                buttonGeo[i].getMaterial().setColor("Color", new ColorRGBA(1, 1, 1, 1));
                // A pressed button is drawn fully opaque white and pushed back by buttonMaxDepth.
                buttonGeo[i].setLocalTranslation(cam.getLocation().add(buttonXOffset[i],buttonYOffset[i],UIDepth-buttonMaxDepth));
            }
            else {
                buttonGeo[i].getMaterial().setColor("Color", new ColorRGBA(1-buttonPressDifference, 1-buttonPressDifference, 1-buttonPressDifference, buttonTransparency[i]));
                buttonGeo[i].setLocalTranslation(cam.getLocation().add(buttonXOffset[i],buttonYOffset[i],UIDepth));
            }
            
            // Buttons 6 and 7 show the selected ammo icon. Type 5 uses the button's own texture
            // because it is not taken from effectTexture[11].
            if (i == 6) {
                if (playerAmmoSelected == 5) {
                    buttonMat[i].setTexture("ColorMap", buttonTexture[6]);
                }
                else {
                    buttonMat[i].setTexture("ColorMap", effectTexture[11][playerAmmoSelected]);
                }
            }
            if (i == 7) {
                if (turretAmmoSelected == 5) {
                    buttonMat[i].setTexture("ColorMap", buttonTexture[7]);
                }
                else {
                    buttonMat[i].setTexture("ColorMap", effectTexture[11][turretAmmoSelected]);
                }
            }
            // Buttons 8 to 12 are level buttons. Button i is lit when i - 8 <= levelUnlocked, so
            // with levelUnlocked 0 only button 8 is lit.
            if (i > 7 && i < 13) {
                if (i <= levelUnlocked + 8) {
                    buttonGeo[i].getMaterial().setColor("Color", new ColorRGBA(1, 1, 1, 1));
                }
                else {
                    buttonGeo[i].getMaterial().setColor("Color", new ColorRGBA(0.3f, 0.3f, 0.3f, 1));
                }
            }
            
            // A button is attached only when its buttonMenu flag matches menuOpen.
            if ((buttonMenu[i] && menuOpen) || (!buttonMenu[i] && !menuOpen)) {
                buttonNode.attachChild(buttonGeo[i]);
            }
            else {
                buttonGeo[i].removeFromParent();
            }
        }
        
        if (menuTimer > 0) {
            // True only on the first frame after menuTimer is set to menuCooldown, because the
            // decrement follows. The effect and music switch therefore run once.
            if (menuTimer == menuCooldown) {
                spawnEffect(35, 2, 7.0f, 0.0f, 1000000, 0, new Vector3f(0, 10.5f, 0), Vector3f.ZERO, Vector3f.ZERO, false, false, false, false, 0, 0, 0, true);
                for (int i = 0; i < musicSound.length; i++) {
                    musicSound[i].stop();
                }
                menuSound.play();
            }
            menuTimer--;
        }
        
        for (int i = 0; i < totalDisplays; i++) {
            if (displayGlowTimer[i] > displayGlowMax) {
                displayGlowTimer[i] = displayGlowMax;
            }
            else if (displayGlowTimer[i] > 0) {
                displayGlowTimer[i]--;
            }
            // Ranges from 0 to displayGlowFactor as the timer counts down.
            float glow = displayGlowFactor*((float)displayGlowTimer[i]/displayGlowMax);
            switch (i) {
                case 0:
                    // Health is clamped to its start value here. unitStartHealth[0] must be
                    // nonzero for the shift below.
                    if (unitHealth[0] > unitStartHealth[0]) {
                        unitHealth[0] = unitStartHealth[0];
                    }
                    // The bar slides left by 2 * displaySize per full health lost. With start 100,
                    // health 75 and size 1, the shift is -0.5.
                    float healthXShift = -2*displaySize[0]/unitStartHealth[0]*((float)unitStartHealth[0]-unitHealth[0]);
                    displayGeo[i].setLocalTranslation(cam.getLocation().add(displayOffsetX[i]+healthXShift, displayOffsetY[i], displayDepth));
                    break;
                case 1:
                    if (unitArmor[0] > unitStartArmor[0]) {
                        unitArmor[0] = unitStartArmor[0];
                    }
                    float armorXShift = -2*displaySize[1]/unitStartArmor[0]*((float)unitStartArmor[0]-unitArmor[0]);
                    displayGeo[i].setLocalTranslation(cam.getLocation().add(displayOffsetX[i]+armorXShift, displayOffsetY[i], displayDepth));
                    break;
                case 2: case 3: case 4: case 5: case 6:
                    // Displays 2 to 6 map to ammo types 0 to 4.
                    int ammoIndex = i-2;
                    // Caps stored ammo at 14 clips of that type.
                    if (ammoCount[ammoIndex] > ammoClipSize[ammoIndex]*maxAmmoClipsPerType) {
                        ammoCount[ammoIndex] = ammoClipSize[ammoIndex]*maxAmmoClipsPerType;
                    }
                    // Integer division drops a partial clip. With a clip of 30 and 100 rounds,
                    // remainingClips is 3 and shift is 11.
                    int remainingClips = ammoCount[ammoIndex]/ammoClipSize[ammoIndex];
                    int shift = maxAmmoClipsPerType - remainingClips;
                    float xShift = 0.0547f*displaySize[i]*2*shift;
                    displayGeo[i].setLocalTranslation(cam.getLocation().add(displayOffsetX[i]+xShift, displayOffsetY[i], displayDepth));
                    // A selected type is brightened. An unselected type with less than one clip is
                    // nearly blacked out, replacing any timer glow.
                    if (turretAmmoSelected == i-2 || playerAmmoSelected == i-2) {
                        glow += 0.5f;
                    }
                    else {
                        if (ammoCount[ammoIndex] < ammoClipSize[ammoIndex]) {
                            glow = -0.95f;
                        }
                        else {
                            glow += -0.5f;
                        }
                    }
                    break;
                case 7:
                    // Width is the loaded fraction of one clip. ammoClipSize must be indexed 0 to
                    // 5, so the selection must stay in that range.
                    float playerClipScale = (float)unitAmmo[0]/ammoClipSize[playerAmmoSelected];
                    displayGeo[i].setLocalTranslation(cam.getLocation().add(displayOffsetX[i], displayOffsetY[i], displayDepth));
                    if (unitReloadTimer[0] > 0) {
                        // Collapsed to zero width while reloading.
                        displayGeo[i].setLocalScale(0.0f, 1.0f, 0.0f);
                    }
                    else {
                        displayGeo[i].setLocalScale(playerClipScale, 1.0f, 0.0f);
                    }
                    break;
                case 8:
                    float turretClipScale = (float)unitAmmo[1]/ammoClipSize[turretAmmoSelected];
                    displayGeo[i].setLocalTranslation(cam.getLocation().add(displayOffsetX[i], displayOffsetY[i], displayDepth));
                    if (unitReloadTimer[1] > 0) {
                        displayGeo[i].setLocalScale(0.0f, 1.0f, 0.0f);
                    }
                    else {
                        displayGeo[i].setLocalScale(turretClipScale, 1.0f, 0.0f);
                    }
                    break;
            }
            // Channels can exceed 1 when glow is positive.
            displayMat[i].setColor("Color", new ColorRGBA(1+glow, 1+glow, 1+glow, displayTransparency[i]));
            if (menuOpen) {
                displayGeo[i].removeFromParent();
            }
            else {
                displayNode.attachChild(displayGeo[i]);
            }
        }
        
        if (playerAmmoTimer > 0) {
            playerAmmoTimer--;
        }
        
        if (turretAmmoTimer > 0) {
            turretAmmoTimer--;
        }
        
        if (textGlow > textGlowMax) {
            textGlow = textGlowMax;
        }
        else if (textGlow > 0) {
            textGlow--;
        }
        
        float textGlowScale = (float)textGlow/textGlowMax;
        
        text[0].setText(""); //clear text
        text[0].setColor(new ColorRGBA(1-0.5f*textGlowScale, 1.0f, 1-0.5f*textGlowScale, 0.8f+0.2f*textGlowScale));
        text[0].setSize(textSize);
        // Centred by half the line width, measured after the text was just cleared.
        text[0].setLocalTranslation(cam.getLocation().add(textXOffset[0]-text[0].getLineWidth()/2,textYOffset[0],UIDepth));
        
        // The game-over message spawns only on the first frame, because gameOver is set after. A
        // second message follows once gameOverTimer reaches gameOverBreak, 180 frames by default.
        if (!unitSpawned[0] && !menuOpen) {
            if (gameOver == false) {
                spawnEffect(28, 4, 6.0f, 0.0f, 20000, 0, new Vector3f(0,3.0f,5.0f), Vector3f.ZERO, Vector3f.ZERO, false, false, false, false, 0, 0, 0, true);
            }
            gameOverTimer++;
            if (gameOverTimer == gameOverBreak) {
                spawnEffect(29, 0, 6.0f, 0.0f, 20000, 0, new Vector3f(0,0,5.0f), Vector3f.ZERO, Vector3f.ZERO, false, false, false, false, 0, 0, 0, true);
            }
            
            gameOver = true;
        }
        
        if (victory) {
            victoryTimer++;
        }
        
        // Buttons and displays are hidden while escaped is set or the menu timer is running.
        if (escaped == false && menuTimer <= 0) {
            rootNode.attachChild(buttonNode);
            rootNode.attachChild(displayNode);
            if (bossBattle) {
                // Boss music starts only on a frame when musicTimer is 0. musicTimer is
                // incremented at the end of every update.
                if (musicTimer == 0) {
                    bossSound.play();
                    menuSound.stop();
                    for (int i = 0; i < musicSound.length; i++) {
                        musicSound[i].stop();
                    }
                }
            }
            else if (musicTimer >= musicPeriod && menuOpen == false && victory == false) {
                bossSound.stop();
                menuSound.stop();
                for (int i = 0; i < musicSound.length; i++) {
                    musicSound[i].stop();
                }
                musicTrack++;
                if (musicTrack >= musicSound.length) {
                    musicTrack = 0;
                }
                musicSound[musicTrack].play();
                musicTimer = 0;
            }
        }
        else {
            buttonNode.removeFromParent();
            displayNode.removeFromParent();
        }
        
        //a non-zero blockLevel prevents calls to tutorial();
        if (unitSpawned[0] && blockLevel == 0 && time < 4000) {
            tutorial();
        }
        
        
        musicTimer++;
    }

    /**
     * Scripted steps keyed to frame counts: an objective at 30, messages every 400 frames from 500
     * to 2900, and a second objective at 3800.
     */
    private void tutorial() {
        if (time == 30) {
            objectiveDisplay(0);
            playSound(5);
        }
        if (time == 500) {
            spawnUIEffect(36, 1, 4.0f, 400, 50, commMessagePos, Vector3f.ZERO, Vector3f.ZERO, 0.0f, 0.0f, true);
            spawnUIEffect(29, 3, 4.0f, 400, 50, new Vector3f(4.5f, -12.5f, -35.0f), Vector3f.ZERO, Vector3f.ZERO, 0.0f, 0.0f, true);
            spawnUIEffect(29, 3, 4.0f, 400, 50, new Vector3f(-4.5f,-12.5f, -35.0f), Vector3f.ZERO, Vector3f.ZERO, 0.0f, 0.0f, true);
            spawnUIEffect(35, 4, 1.0f, 400, 50, commPortraitPos, Vector3f.ZERO, Vector3f.ZERO, 0.0f, 0.0f, true);
            playSound(5);
        }
        if (time == 900) {
            spawnUIEffect(36, 0, 4.0f, 400, 50, commMessagePos, Vector3f.ZERO, Vector3f.ZERO, 0.0f, 0.0f, true);
            spawnUIEffect(29, 3, 10.0f, 400, 300, new Vector3f(0, 4.0f, -35.0f), Vector3f.ZERO, Vector3f.ZERO, 0.0f, 0.0f, true);
            spawnUIEffect(35, 4, 1.0f, 400, 50, commPortraitPos, Vector3f.ZERO, Vector3f.ZERO, 0.0f, 0.0f, true);
            playSound(5);
        }
        if (time == 1300) {
            spawnUIEffect(36, 2, 4.0f, 400, 50, commMessagePos, Vector3f.ZERO, Vector3f.ZERO, 0.0f, 0.0f, true);
            spawnUIEffect(29, 3, 4.0f, 400, 50, new Vector3f(0,-12.5f, -35.0f), Vector3f.ZERO, Vector3f.ZERO, 0.0f, 0.0f, true);
            spawnUIEffect(35, 4, 1.0f, 400, 50, commPortraitPos, Vector3f.ZERO, Vector3f.ZERO, 0.0f, 0.0f, true);
            playSound(5);
        }
        if (time == 1700) {
            spawnUIEffect(36, 3, 4.0f, 400, 50, commMessagePos, Vector3f.ZERO, Vector3f.ZERO, 0.0f, 0.0f, true);
            spawnUIEffect(29, 3, 4.0f, 400, 50, new Vector3f(-6.0f,-8.0f, -35.0f), Vector3f.ZERO, Vector3f.ZERO, 0.0f, 0.0f, true);
            spawnUIEffect(35, 4, 1.0f, 400, 50, commPortraitPos, Vector3f.ZERO, Vector3f.ZERO, 0.0f, 0.0f, true);
            playSound(5);
        }
        if (time == 2100) {
            spawnUIEffect(36, 4, 4.0f, 400, 50, commMessagePos, Vector3f.ZERO, Vector3f.ZERO, 0.0f, 0.0f, true);
            spawnUIEffect(29, 3, 4.0f, 400, 50, new Vector3f(6.0f, -8.0f, -35.0f), Vector3f.ZERO, Vector3f.ZERO, 0.0f, 0.0f, true);
            spawnUIEffect(35, 4, 1.0f, 400, 50, commPortraitPos, Vector3f.ZERO, Vector3f.ZERO, 0.0f, 0.0f, true);
            playSound(5);
        }
        if (time == 2500) {
            spawnUIEffect(29, 1, 4.0f, 400, 50, commMessagePos, Vector3f.ZERO, Vector3f.ZERO, 0.0f, 0.0f, true);
            spawnUIEffect(29, 3, 5.0f, 400, 50, new Vector3f(-6.5f,13.0f, -35.0f), Vector3f.ZERO, Vector3f.ZERO, 0.0f, 0.0f, true);
            spawnUIEffect(35, 4, 1.0f, 400, 50, commPortraitPos, Vector3f.ZERO, Vector3f.ZERO, 0.0f, 0.0f, true);
            playSound(5);
        }
        if (time == 2900) {
            spawnUIEffect(29, 2, 4.0f, 400, 50, commMessagePos, Vector3f.ZERO, Vector3f.ZERO, 0.0f, 0.0f, true);
            spawnUIEffect(29, 3, 5.0f, 400, 50, new Vector3f(6.5f, 13.0f, -35.0f), Vector3f.ZERO, Vector3f.ZERO, 0.0f, 0.0f, true);
            spawnUIEffect(35, 4, 1.0f, 400, 50, commPortraitPos, Vector3f.ZERO, Vector3f.ZERO, 0.0f, 0.0f, true);
            playSound(5);
        }
        if (time == 3800) {
            objectiveDisplay(1);
            playSound(5);
        }
    }

    /**
     * Types 0 to 4 come from effect set 37. Types 5 and up come from set 38, offset by 5, so type
     * 6 shows entry 1.
     */
    private void objectiveDisplay(int objectiveType) {
        if (objectiveType <= 4) {
            spawnUIEffect(37, objectiveType, 4.0f, 400, 50, commMessagePos, Vector3f.ZERO, Vector3f.ZERO, 0.0f, 0.0f, true);
        }
        else {
            spawnUIEffect(38, objectiveType-5, 4.0f, 400, 50, commMessagePos, Vector3f.ZERO, Vector3f.ZERO, 0.0f, 0.0f, true);
        }
        spawnUIEffect(35, 3, 1.0f, 400, 50, commPortraitPos, Vector3f.ZERO, Vector3f.ZERO, 0.0f, 0.0f, true);
        playSound(5);
    }

    /**
     * Frees and detaches every pooled slot, so every geometry must already be allocated. time,
     * cameraShake and ammo counts are left as they are.
     */
    private void zeroWorld(){
        //Zero units.
        for(int i=0;i<maxUnits;i++){
            unitSpawned[i]=false;
            unitGeo[i].removeFromParent();
        }
        //Zero blocks.
        for(int i=0;i<maxBlocks;i++){
            blockSpawned[i]=false;
            blockGeo[i].removeFromParent();
        }
        blocksSpawned=0;
        for(int i=0;i<maxEffects;i++){
            effectSpawned[i]=false;
            effectGeo[i].removeFromParent();
        }
        
        escaped=false;
        gameOver=false;
        gameOverTimer=0;
        victory=false;
        victoryTimer=0;
        
    }

    /**
     * Menu backdrop: foreground layers stay attached but fully transparent, and back layers always
     * use backdrop set 5. Every layer is pinned to cameraFocus at its own height and depth.
     */
    private void updateMenuBackground(){
        for(int i=0;i<backgroundLayers;i++){
            if(i<backgroundForeLayers){
                backMat[i].setTexture("ColorMap", backTextureFore[i]);
                backMat[i].setColor("Color",new ColorRGBA(1f,1f,1f,0f));
            }else{
                backMat[i].setTexture("ColorMap", backTextureBack[5][i-backgroundForeLayers]);
                backMat[i].setColor("Color",new ColorRGBA(1f,1f,1f,1f));
            }
            backPosition[i].set(cameraFocus.add(0f,backYOffset[i],backDepth[i]));
            backGeo[i].setLocalTranslation(backPosition[i]);
        }
        
        //SPAWN EFFECTS
        if(time%20==0){
            // One height offset is shared by the group, so its four effects fly level, 2 units
            // apart in x.
            float groupHeight=rRange(10f);
            switch(random.nextInt(4)){
                case 0:
                    for(int i=0;i<4;i++){
                        // Life is 60 to 179 ticks. This group starts at x -15 to -21 and moves
                        // +0.25 per tick; case 1 mirrors it.
                        spawnEffect(34,1,1f,0f,random.nextInt(120)+60,0,new Vector3f(-15f-(2f*i),5f+groupHeight,-15f+rRange(10f)),
                            new Vector3f(0.25f,rRange(0.03f),0f),Vector3f.ZERO,false,false,true,false,0f,0f,0,true);
                    }
                    break;
                case 1:
                    for(int i=0;i<4;i++){
                        spawnEffect(34,0,1f,0f,random.nextInt(120)+60,0,new Vector3f(15f+(2f*i),5f+groupHeight,-15f+rRange(10f)),
                            new Vector3f(-0.25f,rRange(0.03f),0f),Vector3f.ZERO,false,false,true,false,0f,0f,0,true);
                    }
                    break;
                case 2:
                        spawnEffect(34,4,0.5f,0f,600,60,new Vector3f(-15f,rRange(10f)+5f,-25f+rRange(20f)),
                            new Vector3f(0.15f,rRange(0.03f),0f),new Vector3f(0.0005f*random.nextFloat(),rRange(0.001f),0f),false,false,true,false,0f,0f,0,true);
                    break;
                case 3:
                        spawnEffect(32,4,0.5f,0f,600,60,new Vector3f(15f,rRange(10f)+5f,-25f+rRange(20f)),
                            new Vector3f(-0.15f,rRange(0.03f),0f),new Vector3f(-0.0005f*random.nextFloat(),rRange(0.001f),0f),false,false,true,false,0f,0f,0,true);
                    break;
            }
        }
        
    }

    /**
     * Runs each frame while a level is open: builds the station ahead of the player, unlocks levels
     * and shows their titles, sets the lighting phase, starts the escape after the victory, frees
     * broken blocks and what is left far above, keeps playerFloor on the floor nearest the player,
     * fires the sky cannon and moves and colours the background layers.
     */
    private void updateWorld() {
        //build one step ahead while the generator is in range, up to the king's factory
        if (!escaped && !kingRoomSpawned && twoDimensionalDistance(generatorPosition, unitPosition[0]) < generatorRange) {
            nextGeneratorStep();
        }

        for (int i = 0; i < levels; i++) {
            // A completed level unlocks the next one in the menu.
            if (levelCompleted[i] && i + 1 < levels && levelUnlocked < i + 1) {
                levelUnlocked = i + 1;
            }
            // The level's title shows once, when the player first goes below its entrance, and
            // the lighting and background follow that level.
            if (!levelTitleShown[i] && unitPosition[0].y < levelEntrance[i].y) {
                levelTitleShown[i] = true;
                spawnUIEffect(22, i, 4.0f, 400, 50, new Vector3f(0, 5, -35), Vector3f.ZERO, Vector3f.ZERO, 0.0f, 0.0f, true);
                playSound(5);
                effectLightingLevel = i;
                backPhase = i;
            }
        }
        //after the king's last form falls, the player escapes to the credits station
        if (victory && victoryTimer == victoryPause) {
            generatorPosition.set(unitPosition[0]);
            generateRoom(13);
            escaped = true;
            playSound(17);
            victorySound.play();
        }
        //the credits station is in space, the king's factory is dark
        if (escaped) {
            effectLightingLevel = 5;
            backPhase = 5;
        } else if (unitPosition[0].y < kingRoomDepth) {
            effectLightingLevel = 6;
            backPhase = 6;
        }

        float nearestBlockDistance = -1;
        for (int i = 0; i < maxBlocks; i++) {
            if (blockSpawned[i]) {
                boolean broken = blockTypeDestructible[blockType[i]] && blockHealth[i] <= 0;
                // Blocks far above on an earlier floor go the way updateUnits sends units.
                if (broken || (blockPosition[i].y - unitPosition[0].y > blockRange && blockFloor[i] < playerFloor)) {
                    if (broken) {
                        // Type 4 blocks are the boss room doors.
                        if (blockType[i] == 4) {
                            playSound(18);
                        } else {
                            playSound(15);
                        }
                        for (int j = 0; j < 3; j++) {
                            spawnEffect(1, random.nextInt(5), 0.75f, 0, 30, 30, blockPosition[i].add(rRange(blockWidth[i]), rRange(blockHeight[i]), 0.1f), Vector3f.ZERO, gravity.mult(0.1f), false, false, false, false, 0.1f, 0, 0, false);
                            spawnEffect(13, random.nextInt(5), 0.25f, 0, 75, 15, blockPosition[i].add(rRange(blockWidth[i]), rRange(blockHeight[i]), 0.2f), Vector3f.ZERO.add(rRange(0.2f), rRange(0.2f), 0.05f + (0.1f * random.nextFloat())), gravity.mult(1f), false, false, false, false, rRange(0.2f), 0, 0, false);
                        }
                    }
                    blockSpawned[i] = false;
                    blockGeo[i].removeFromParent();
                    blocksSpawned--;
                } else {
                    // The player stands on the floor of the nearest block.
                    float distance = twoDimensionalDistance(blockPosition[i], unitPosition[0]);
                    if (nearestBlockDistance < 0 || distance < nearestBlockDistance) {
                        nearestBlockDistance = distance;
                        playerFloor = blockFloor[i];
                    }
                }
            }
        }

        //power-ups and other world effects left far above
        for (int i = 0; i < maxEffects; i++) {
            if (effectSpawned[i] && effectNormal[i] && effectPosition[i].y - unitPosition[0].y > blockRange) {
                effectSpawned[i] = false;
                effectGeo[i].removeFromParent();
            }
        }

        //the sky cannon shells the player on the drop into the station; the shells do no damage
        if (unitPosition[0].y > skyLimit && time % unitAttackCooldown[10] == 0) {
            Vector3f shellPath = unitPosition[0].subtract(skyCannonPosition);
            spawnEffect(19, random.nextInt(5), 2.0f, 0, (int) (shellPath.length() / 2.0f), 0, skyCannonPosition, shellPath.normalize().mult(2.0f), Vector3f.ZERO,
                    false, false, true, false, 0, 0, 0, false);
            playSound(7);
        }

        //red glow after damage, and the lights flicker more after a boss falls
        if (redGlow > redGlowMax) {
            redGlow = redGlowMax;
        } else if (redGlow > 0) {
            redGlow--;
        }
        if (levelFlickerTimer > levelFlickerMax) {
            levelFlickerTimer = levelFlickerMax;
        } else if (levelFlickerTimer > 0) {
            levelFlickerTimer--;
        }
        float flicker = 1 + rRange(levelFlickerScale[effectLightingLevel] * (1 + levelFlickerTimer));
        float red = (float) redGlow / redGlowMax;
        //background layers: the closer a layer, the harder it is pulled to the camera focus
        for (int i = 0; i < backgroundLayers; i++) {
            if (i < backgroundForeLayers) {
                backMat[i].setTexture("ColorMap", backTextureFore[i]);
            } else {
                backMat[i].setTexture("ColorMap", backTextureBack[backPhase][i - backgroundForeLayers]);
            }
            backMat[i].setColor("Color", new ColorRGBA(levelBlockTint[effectLightingLevel][0] * flicker + red, levelBlockTint[effectLightingLevel][1] * flicker,
                    levelBlockTint[effectLightingLevel][2] * flicker, 1));
            backPosition[i].addLocal(cameraFocus.add(0, backYOffset[i], backDepth[i]).subtract(backPosition[i]).mult(backLayerAttract[i]));
            backGeo[i].setLocalTranslation(backPosition[i]);
        }
    }

    private void updateEffects(){
        float fade;
        for(int i=0;i<maxEffects;i++){
            if(effectSpawned[i]==true){
                
                // Velocity is updated before position, so acceleration already affects this tick's
                // step.
                effectVelocity[i].addLocal(effectAccel[i]);
                effectPosition[i].addLocal(effectVelocity[i]);
                
                if(effectHitsBlocks[i]){
                    for(int j=0;j<maxBlocks;j++){
                        if(blockSpawned[j]){
                            // && binds tighter than ||, so solid blocks stop every block-hitting
                            // effect, while destructible blocks that aren't solid stop only
                            // effects that also hit enemies.
                            if(blockSolid[blockType[j]]||blockTypeDestructible[blockType[j]]&&effectHitsEnemies[i]){
                                // Block width and height are half-extents around the position,
                                // tested against the effect's centre only; touching an edge
                                // doesn't count.
                                if(effectPosition[i].x>blockPosition[j].x-blockWidth[j]){
                                    if(effectPosition[i].x<blockPosition[j].x+blockWidth[j]){
                                        if(effectPosition[i].y>blockPosition[j].y-blockHeight[j]){
                                            if(effectPosition[i].y<blockPosition[j].y+blockHeight[j]){
                                                //Damage block
                                                if(blockTypeDestructible[blockType[j]]){
                                                    blockHealth[j]-=effectDamage[i];
                                                }
                                                // Life 0 makes the expiry branch at the end of this
                                                // pass run on this same tick, so the type's death
                                                // spawn still happens after a hit.
                                                effectLife[i]=0;
                                                //Spray wall spatter
                                                if(effectType[i]==6){
                                                    // Sprites 2 and 4 of type 6 end silently, with no
                                                    // spatter.
                                                    if(effectSprite[i]==2||effectSprite[i]==4){
                                                    }else{
                                                        playSound(8);
                                                        spawnEffect(1,random.nextInt(5),0.75f,0f,30,30,effectPosition[i].add(0f,0f,0.1f),Vector3f.ZERO,
                                                        gravity.mult(0.1f),false,false,false,false,0.1f,0f,0,false);
                                                        if(random.nextBoolean()){
                                                            // Debris flies back at a fifth of the effect's
                                                            // velocity, jittered, with a +z kick of 0.05 to
                                                            // 0.15.
                                                            spawnEffect(13,random.nextInt(5),0.25f,0f,60,15,effectPosition[i].add(0f,0f,0.2f),effectVelocity[i].mult(-0.2f).add(rRange(0.2f),rRange(0.2f),0.05f+(0.1f*random.nextFloat())),
                                                              gravity.mult(1f),false,false,false,false,rRange(0.2f),0f,0,false);
                                                        }
                                                    }
                                                    // Leaves the block loop, so an effect hits at most
                                                    // one block per tick; for type 6 it also skips the
                                                    // general spatter below.
                                                    break;
                                                }
                                                //Spray wall spatter
                                                if(effectType[i]==21){
                                                    playSound(8);
                                                }
                                                spawnEffect(1,random.nextInt(5),0.75f,0f,30,30,effectPosition[i].add(0f,0f,0.1f),Vector3f.ZERO,
                                                        gravity.mult(0.1f),false,false,false,false,0.1f,0f,0,false);
                                                if(random.nextBoolean()){
                                                    spawnEffect(13,random.nextInt(5),0.25f,0f,60,15,effectPosition[i].add(0f,0f,0.2f),effectVelocity[i].mult(-0.2f).add(rRange(0.2f),rRange(0.2f),0.05f+(0.1f*random.nextFloat())),
                                                            gravity.mult(1f),false,false,false,false,rRange(0.2f),0f,0,false);
                                                }
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                //Player collision.
                if(effectHitsPlayer[i]){
                    // Hit boxes are half-sizes widened on each side by the effect's radius; edges
                    // are exclusive. The player uses hit-box entry 0.
                    if(effectPosition[i].x<unitPosition[0].x+unitXHitBox[0]+effectRadius[i]){
                        if(effectPosition[i].x>unitPosition[0].x-unitXHitBox[0]-effectRadius[i]){
                            if(effectPosition[i].y>unitPosition[0].y-unitYHitBox[0]-effectRadius[i]){
                                if(effectPosition[i].y<unitPosition[0].y+unitYHitBox[0]+effectRadius[i]){
                                        //REACTION TO COLLISION
                                        effectLife[i]=0;
                                        // Zero-damage effects still end on contact but skip
                                        // damageUnit.
                                        if(effectDamage[i]>0){
                                            damageUnit(0,effectDamage[i]);
                                        }
                                        switch(effectType[i]){
                                            case 11:
                                                // The sprite number is the ammo type: one clip is
                                                // added and glow slot 2+type gets 60 more ticks, so
                                                // sprites must stay within ammoClipSize's six
                                                // entries.
                                                ammoCount[effectSprite[i]]+=ammoClipSize[effectSprite[i]];
                                                displayGlowTimer[2+effectSprite[i]]+=60;
                                                spawnEffect(17,effectSprite[i],1.5f,0f,30,15,effectPosition[i].add(0f,0.5f,1),Vector3f.ZERO,Vector3f.ZERO,
                                                    false,false,false,false,0f,0f,0,false);
                                                playSound(13);
                                                break;
                                            case 14:
                                                playerPowerup(effectSprite[i]);
                                                spawnEffect(18,effectSprite[i],1.5f,0f,30,15,effectPosition[i].add(0f,0.5f,1),Vector3f.ZERO,Vector3f.ZERO,
                                                    false,false,false,false,0f,0f,0,false);
                                                playSound(13);
                                                break;
                                        }
                                    }
                                }
                            }
                        }
                }
                //Enemy collision
                if(effectHitsEnemies[i]){
                    // Slot 0 is the player, handled above; units of type 2 are never hit.
                    for(int j=1;j<maxUnits;j++){
                        if(unitSpawned[j]){
                            if(unitType[j]!=2){
                                if(effectPosition[i].x<unitPosition[j].x+unitXHitBox[unitType[j]]+effectRadius[i]){
                                    if(effectPosition[i].x>unitPosition[j].x-unitXHitBox[unitType[j]]-effectRadius[i]){
                                        if(effectPosition[i].y>unitPosition[j].y-unitYHitBox[unitType[j]]-effectRadius[i]){
                                            if(effectPosition[i].y<unitPosition[j].y+unitYHitBox[unitType[j]]+effectRadius[i]){
                                                //REACTION TO COLLISION
                                                damageUnit(j,effectDamage[i]);
                                                playSound(14);
                                                effectLife[i]=0;
                                                // The effect stops at the first unit found in slot
                                                // order, so it damages at most one unit per tick.
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                
                //Point directed effects along their velocity
                if(effectDirected[i]){
                    // Orientation is replaced first so the rotate below sets an absolute angle
                    // instead of adding to last tick's.
                    effectGeo[i].setLocalRotation(Matrix3f.ZERO);
                    // The four branches give atan2(vy,vx) minus a quarter turn: velocity (1,0)
                    // gives -π/2, (0,1) gives 0, (-1,-1) gives 3π/4.
                    if(effectVelocity[i].x<0){
                        if(effectVelocity[i].y<0){
                            effectGeo[i].rotate(0f, 0f, ((FastMath.HALF_PI)+FastMath.atan((effectVelocity[i].y)/(effectVelocity[i].x))));
                        }else{
                            effectGeo[i].rotate(0f, 0f, ((FastMath.HALF_PI)-FastMath.atan((-effectVelocity[i].y)/(effectVelocity[i].x))));
                        }
                    }else{
                        if(effectVelocity[i].y<0){
                            effectGeo[i].rotate(0f, 0f, (-(FastMath.HALF_PI)-FastMath.atan((-effectVelocity[i].y)/(effectVelocity[i].x))));
                        }else{
                            effectGeo[i].rotate(0f, 0f, (-(FastMath.HALF_PI)+FastMath.atan((effectVelocity[i].y)/(effectVelocity[i].x))));
                        }
                    }
                }else{
                    // rotate() is relative, so effectRotation acts as a spin per tick that
                    // accumulates.
                    effectGeo[i].rotate(0f, 0f, effectRotation[i]);
                }
                effectSize[i]+=effectGrowth[i];
                effectGeo[i].setLocalScale(effectSize[i],effectSize[i],1f);
                // effectBob and effectHasLevelLighting are indexed by effect type, not by slot
                // like the other effect flags, so they must cover every type number in use.
                // Bobbing wins over every placement mode below; amplitude 0.5, and the i*15 phase
                // keeps neighbouring slots out of step.
                if(effectBob[effectType[i]]){
                    effectGeo[i].setLocalTranslation(effectPosition[i].add(0f,0.5f*FastMath.sin((time+(i*15))/40f),0f));
                }else
                if(effectNormal[i]){
                    effectGeo[i].setLocalTranslation(effectPosition[i]);
                }else
                if(effectUI[i]){
                    // UI effects follow the camera location, background effects follow
                    // cameraFocus, and emotes follow the unit in slot effectEmoteTarget.
                    effectGeo[i].setLocalTranslation(cam.getLocation().add(effectPosition[i]));
                }else
                if(effectBackground[i]){
                    effectGeo[i].setLocalTranslation(cameraFocus.add(effectPosition[i]));
                }else
                if(effectEmote[i]){
                    effectGeo[i].setLocalTranslation(unitPosition[effectEmoteTarget[i]].add(effectPosition[i]));
                }
                
                
                fade=1f;
                // Linear fade over the last effectFade ticks, e.g. fade 30 at life 15 gives alpha
                // 0.5. Life only counts down to 0, so a fade of 0 never reaches the division.
                if(effectLife[i]<effectFade[i]) fade=(float)effectLife[i]/effectFade[i];
                if(effectHasLevelLighting[effectType[i]]){
                    effectMat[i].setColor("Color",new ColorRGBA(levelBlockTint[effectLightingLevel][0],levelBlockTint[effectLightingLevel][1],
                            levelBlockTint[effectLightingLevel][2],fade));
                }else{
                    if(effectFlicker[i]){
                        // Brightness swings between 1.0 and 1.4 with a period of 20π, about 63
                        // ticks.
                        float flick=0.2f*FastMath.cos(0.1f*time);
                        effectMat[i].setColor("Color",new ColorRGBA(1.2f+flick,1.2f+flick,1.2f+flick,fade));
                    }else{
                        effectMat[i].setColor("Color",new ColorRGBA(1f,1f,1f,fade));
                    }
                }
                
                // An effect spawned with life N is updated N+1 times, since it is only removed on
                // the tick it is found at 0.
                if(effectLife[i]>0){
                    effectLife[i]--;
                }else{
                    switch(effectType[i]){                        
                        case 6:
                            spawnEffect(9,random.nextInt(5),0f,0f,random.nextInt(10)+10,10,effectPosition[i].add(0f,0f,0.5f),
                                    effectVelocity[i].mult(-0.1f).add(rRange(0.02f),rRange(0.02f),rRange(0.01f)+0.02f),Vector3f.ZERO,
                                    false,false,false,false,effectVelocity[i].x*0.1f,(0.01f*effectDamage[i])+0.02f,0,false);
                            // Sprite 2 splits into another sprite-2 type-6 effect with size and
                            // radius divided by 1.5 and one less damage. The chain stops once
                            // damage reaches 1, e.g. damage 3 gives two more generations.
                            if(effectSprite[i]==2){
                                if(effectDamage[i]>1){
                                    spawnEffect(6,2,effectSize[i]/1.5f,effectRadius[i]/1.5f,90,30,effectPosition[i].add(effectVelocity[i].mult(-2f)),
                                            effectVelocity[i].mult(-0.25f).add(0f,0f,0f),
                                            gravity.mult(0.5f+rRange(0.25f)),false,true,true,true,0f,0f,effectDamage[i]-1,false);
                                }
                            }
                            break;
                        case 19:
                            // Shake accumulates when several of these end together.
                            cameraShake+=10;
                            spawnEffect(1,random.nextInt(5),1.5f,0f,120,120,effectPosition[i].add(0f,0f,0.5f),Vector3f.ZERO,
                                        Vector3f.ZERO,false,false,false,false,0.05f,0.0f,0,false);
                            
                            break;
                        case 21:
                            spawnEffect(23,random.nextInt(5),0f,0f,random.nextInt(10)+10,10,effectPosition[i].add(0f,0f,0.5f),
                                    effectVelocity[i].mult(-0.1f).add(rRange(0.02f),rRange(0.02f),rRange(0.01f)+0.02f),Vector3f.ZERO,
                                    false,false,false,false,effectVelocity[i].x*0.1f,(0.01f*effectDamage[i])+0.02f,0,false);
                            break;
                        case 31:
                            // The sprite-0 position is an offset from the player. It bursts into
                            // sprites 1 to 4, which end without spawning, so this doesn't chain.
                            if(effectSprite[i]==0){
                                playSound(4);
                                for(int j=1;j<5;j++){
                                    spawnEffect(31,j,2f,0f,180,30,unitPosition[0].add(effectPosition[i]),
                                            new Vector3f(rRange(0.1f),rRange(0.1f)-0.1f,0.05f+(0.01f*j)),gravity.mult(0.5f),
                                            false,false,false,false,rRange(0.1f),0f,0,false);
                                    spawnEffect(1,random.nextInt(5),1.5f,0f,30,30,unitPosition[0].add(rRange(0.5f),rRange(0.5f),rRange(0.5f)),new Vector3f(0f,unitVelocity[0].y*(-0.2f),0f),Vector3f.ZERO,
                                            false,false,false,false,0.1f*unitDirection[0].x,0.0f,0,false);
                                }
                            }
                            break;
                        case 34:
                            // Sprites 0 and 1 leave a shrinking sprite 3 or 2 in place; those end
                            // with nothing, so this doesn't chain.
                            switch(effectSprite[i]){
                                case 0:
                                    spawnEffect(34,2,3f,0f,20,10,effectPosition[i],Vector3f.ZERO,Vector3f.ZERO,false,false,false,false,
                                            0f,-0.1f,0,true);
                                    break;
                                case 1:
                                    spawnEffect(34,3,3f,0f,20,10,effectPosition[i],Vector3f.ZERO,Vector3f.ZERO,false,false,false,false,
                                            0f,-0.1f,0,true);
                                    break;
                            }
                            break;
                    }
                    
                    effectGeo[i].removeFromParent();
                    effectSpawned[i]=false;
                }
            }
        }
    }

    /**
     * startingLevel must lie in 0 to levels-1, since it indexes levelDepth and picks the ammo
     * case. Level 0 starts at the origin; any other level starts at its levelDepth, e.g. level 2
     * at y=-1450.
     */
    private void newGame(int startingLevel) {
        menuOpen = false;
        zeroWorld();
        generatorFloor = 0;
        time = 0;
        redGlow = 0;
        generatorStep = 2;
        stepsSinceRoom = 0;
        blockLevel = 0;
        backPhase = 0;
        effectLightingLevel = 0;
        if (startingLevel == 0) {
            generatorPosition = new Vector3f(0,0,0);
        } else {
            generatorPosition = new Vector3f(0,levelDepth[startingLevel],0);
        }
        generatorDirection = new Vector3f(0,-1,0);
        generatorHallwaySlant = 0;
        // Levels already passed get an entrance at y=500, above the start. Later levels get
        // y=-50000 until the shaft reaches their depth and overwrites it with the generator
        // position.
        for (int i=0; i<levels; i++) {
            if (i<startingLevel) {
                levelCompleted[i] = true;
                levelTitleShown[i] = true;
                levelEntrance[i] = new Vector3f(0,500,0);
            } else if (i==startingLevel) {
                levelCompleted[i] = false;
                levelTitleShown[i] = false;
                levelEntrance[i] = new Vector3f(generatorPosition);
            } else {
                levelCompleted[i] = false;
                levelTitleShown[i] = false;
                levelEntrance[i] = new Vector3f(0,-50000,0);
            }
        }
        levelEntrance[0] = new Vector3f(0,500,0);
        levelFlickerTimer = 0;
        droneCombatTimer = 0;
        droneTarget = -1;
        // Level 2 starts at -1450, which is already below cannonRoomDepth (-1250). Marking the
        // room as spawned stops the generator from placing it. Level 3 (-2000) is likewise below
        // queenRoomDepth (-1800).
        if (startingLevel>1) {
            cannonRoomSpawned = true;
        } else {
            cannonRoomSpawned = false;
        }
        if (startingLevel>2) {
            queenRoomSpawned = true;
        } else {
            queenRoomSpawned = false;
        }
        kingRoomSpawned = false;
        kingMode = 0;
        bossBattle = false;
        if (startingLevel == 0) {
            // On level 0 the units start 160 units above the generator and 37.6 units (-9.4
            // blocks) to the side. On other levels they start 24 units (6 blocks) below the
            // generator.
            spawnUnit(0,generatorPosition.add(-9.4f*blockScale, 40*blockScale, 0),new Vector3f(0,-0.05f,0),(Vector3f.UNIT_X).negate());
            spawnUnit(2,generatorPosition.add(-11.4f*blockScale, 42*blockScale, 0),new Vector3f(0,-0.05f,0),(generatorDirection).negate());
        } else {
            spawnUnit(0,generatorPosition.add(0,-6*blockScale,0),new Vector3f(0,-0.05f,0),(Vector3f.UNIT_X).negate());
            spawnUnit(2,generatorPosition.add(0,-6*blockScale,0),new Vector3f(0,-0.05f,0),(generatorDirection).negate());
        }
        playerAmmoSelected = 0;
        switchPlayerAmmo();
        turretAmmoSelected = 5;
        switchTurretAmmo();
        //"unlock" the guns based on level
        switch (startingLevel) {
            case 0:
                ammoCount[0] = ammoClipSize[0]*2;
                ammoCount[1] = ammoClipSize[1]*1;
                ammoCount[2] = ammoClipSize[2]*0;
                ammoCount[3] = ammoClipSize[3]*0;
                ammoCount[4] = ammoClipSize[4]*0;
                break;
            case 1:
                ammoCount[0] = ammoClipSize[0]*3;
                ammoCount[1] = ammoClipSize[1]*2;
                ammoCount[2] = ammoClipSize[2]*1;
                ammoCount[3] = ammoClipSize[3]*0;
                ammoCount[4] = ammoClipSize[4]*0;
                break;
            case 2:
                ammoCount[0] = ammoClipSize[0]*3;
                ammoCount[1] = ammoClipSize[1]*3;
                ammoCount[2] = ammoClipSize[2]*2;
                ammoCount[3] = ammoClipSize[3]*1;
                ammoCount[4] = ammoClipSize[4]*0;
                break;
            case 3:
                ammoCount[0] = ammoClipSize[0]*3;
                ammoCount[1] = ammoClipSize[1]*3;
                ammoCount[2] = ammoClipSize[2]*3;
                ammoCount[3] = ammoClipSize[3]*2;
                ammoCount[4] = ammoClipSize[4]*1;
                break;
            case 4:
                ammoCount[0] = ammoClipSize[0]*3;
                ammoCount[1] = ammoClipSize[1]*3;
                ammoCount[2] = ammoClipSize[2]*3;
                ammoCount[3] = ammoClipSize[3]*3;
                ammoCount[4] = ammoClipSize[4]*2;
                break;
            default:
                break;
        }
        // Type 5 always starts with 10 rounds, whatever the level.
        ammoCount[5] = ammoClipSize[5]*10;
        playerAmmoTimer = 0;
        turretAmmoTimer = 0;
        playerTurnTimer = 0;
        playerShieldTimer = 0;
        if (startingLevel == 0) {
            generateRoom(0);
        }
        // cameraFocus is updated in place, so it must already be set.
        cameraFocus.set(unitPosition[0]);
        if (startingLevel == 0) {
            playerDropTimer = 380;
            //give the player a long jetpack assist
            jetpackTimer = 380;
            spawnEmoteEffect(31, 0, 2, playerDropTimer, 0, new Vector3f(0,0,1), 0, 0, 0);
        } else {
            playerDropTimer = 0;
        }
        
        //play level music
        musicTimer = musicPeriod;
        musicTrack = musicSound.length;
    }

    private void nextGeneratorStep() {
        // The turn skips the generatorStep increment at the end of the method, so it increments
        // here itself.
        if ((generatorStep>=generatorTurnPeriod) || (blocksSpawned>turnForceLimit && generatorDirection.y==0)) {
            generateTurn();
            generatorStep++;
            return;
        }
        // Rooms are placed only on horizontal runs and only before step 6. A room is forced when
        // stepsSinceRoom equals 20.
        if (((random.nextFloat()<roomChance) || (stepsSinceRoom==maxStepsSinceRoom)) && (generatorDirection.y==0) && (generatorStep<generatorTurnPeriod-2)) {
            // The cannon and queen rooms come first and appear once each, at the first room slot
            // below their depths. Otherwise a turret room or one of the level's common rooms is
            // used.
            if (!cannonRoomSpawned && generatorPosition.y<cannonRoomDepth) {
                cannonRoomSpawned = true;
                generateRoom(3);
            } else if (!queenRoomSpawned && generatorPosition.y<queenRoomDepth) {
                queenRoomSpawned = true;
                generateRoom(4);
            } else if (random.nextFloat()<levelTurretRoomChance[blockLevel]) {
                generateRoom(2);
            } else {
                generateRoom(levelCommonRooms[blockLevel][random.nextInt(levelCommonRooms[blockLevel].length)]);
            }
            // Capping the step at 5 keeps steps 6 and 7 between a room and the next turn at step
            // 8.
            if (generatorStep>generatorTurnPeriod-3) {
                generatorStep = generatorTurnPeriod-3;
            }
            stepsSinceRoom = 0;
            if (random.nextFloat()<levelHallwaySlantChance[blockLevel]) {
                // The slant is a per-step drop of 1 to 2 units, between -1 and -2 with blockScale
                // 4.
                generatorHallwaySlant = (-0.25f*random.nextFloat()-0.25f)*blockScale;
            } else {
                generatorHallwaySlant = 0;
            }
        } else {
            generatorPosition.addLocal(generatorDirection.mult(blockScale*2));
            if (generatorDirection.y!=0) {
                // Going straight down, the cross product with UNIT_Z is (-1,0,0). The walls
                // therefore sit 8 units to either side and face inward.
                Vector3f wallOffset = new Vector3f(generatorDirection.cross(Vector3f.UNIT_Z).mult(blockScale*2));
                spawnBlock(11, generatorPosition.add(wallOffset.negate()), wallOffset.normalize(), blockScale, blockScale);
                spawnBlock(11, generatorPosition.add(wallOffset), wallOffset.negate().normalize(), blockScale, blockScale);
                if (random.nextBoolean()) {
                    spawnBlock(2, generatorPosition.add(wallOffset.mult(0.5f)), wallOffset.negate().normalize(), blockScale, 0);
                } else {
                    spawnBlock(2, generatorPosition.add(wallOffset.mult(-0.5f)), wallOffset.normalize(), blockScale, 0);
                }
                //the deepest level the shaft has reached becomes the current one
                for (int i=levels-1; i>blockLevel; i--) {
                    if (generatorPosition.y<levelDepth[i]) {
                        levelEntrance[i].set(generatorPosition);
                        blockLevel = i;
                        if (i!=0) {
                            if (levelCompleted[i-1]==false) {
                                levelCompleted[i-1] = true;
                            }
                        }
                        break;
                    }
                }
                // Setting the step to the turn period makes the next call turn. Below -3300 the
                // king room is instead placed 8 units across and 24 units down, facing +X.
                if (generatorStep>=shaftHeight-1) {
                    generatorStep = generatorTurnPeriod;
                    
                    if (generatorPosition.y<kingRoomDepth) {
                        generatorPosition.addLocal(-2*blockScale,-6*blockScale,0);
                        generatorDirection.set(Vector3f.UNIT_X);
                        generateRoom(11);
                        kingRoomSpawned = true;
                    }
                }
            } else {
                stepsSinceRoom++;
                Vector3f wallOffset = new Vector3f(generatorDirection.cross(Vector3f.UNIT_Z).mult(blockScale*2));
                if (generatorDirection.y==0) {
                    generatorPosition.addLocal(0,generatorHallwaySlant,0);
                }
                // Step 7 of every period of 8 is the last step before a turn.
                if (generatorStep%generatorTurnPeriod==generatorTurnPeriod-1) {
                    if (random.nextFloat()<beforeTurnRoomChance[blockLevel]) {
                        generateRoom(5);
                    } else {
                        spawnBlock(0, generatorPosition.add(0,-2*blockScale,0), Vector3f.UNIT_Y, blockScale, blockScale);
                        spawnBlock(1, generatorPosition.add(0,4*blockScale,0), Vector3f.UNIT_Y, 3*blockScale, blockScale);
                    }
                    
                } else {
                    generateHallwayStep();
                }
            }
        }
        generatorStep++;
    }

    /**
    * ==================================================================
    * Environment Code
    * ==================================================================
    */

    /**
     * Builds a room at the generator position and moves the generator along.
     * @param room - selects the room layout
     */
    private void generateRoom(int room){
        // For a generatorDirection of +X, X cross Z is -Y, so generatorSideways is (0, -8, 0) at
        // blockScale 4 and the "sideways" offsets below are vertical in world space. For -X it is
        // +Y, and the symmetric ± pairs come out the same. If generatorDirection is parallel to Z,
        // the cross product is zero and every sideways offset lands on the generator position
        // itself.
        Vector3f generatorSideways = new Vector3f(generatorDirection.cross(Vector3f.UNIT_Z).mult(2 * blockScale));
        Vector3f generatorVertical = new Vector3f(generatorDirection.mult( 2 * blockScale));
        // Cases 1 to 10 step the generator forward before building each column, so their first
        // column sits 2 * blockScale (8 units) past where the previous room ended. Cases 11 and 12
        // build first and step afterwards. Cases 0, 5 and 13 never step along the direction. Any
        // room outside 0 to 13 reaches default, builds nothing and leaves the generator where it
        // was.
        switch (room) {
            case 0: //starter room

                // This room never moves the generator and uses world X offsets instead of
                // generatorDirection, so its layout does not depend on the direction. It spans -16
                // to +10 blockScale around the generator. The 0.75 is in raw units, not multiplied
                // by blockScale, so it does not scale if blockScale changes.
                spawnUnit(8, generatorPosition.add(-3 * blockScale + (0.75f), 2 * blockScale, 0), Vector3f.ZERO, Vector3f.UNIT_X);
                spawnUnit(8, generatorPosition.add(-5 * blockScale + (0.75f), 6 * blockScale, 0), Vector3f.ZERO, Vector3f.UNIT_X);
                spawnUnit(8, generatorPosition.add(-13 * blockScale + (0.75f), 6 * blockScale, 0), Vector3f.ZERO, Vector3f.UNIT_X);

                spawnUnit(1, generatorPosition.add(-6 * blockScale, 4*blockScale, 0), Vector3f.ZERO, Vector3f.UNIT_X);
                
                spawnBlock(1, generatorPosition.add(-4 * blockScale, -2 * blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale);
                spawnBlock(1, generatorPosition.add(-6 * blockScale, -2 * blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale);
                spawnBlock(3, generatorPosition.add(-7.5f * blockScale, 1.5f * blockScale, 0), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale);
                spawnBlock(18, generatorPosition.add(-7 * blockScale, 1.25f * blockScale, -3), Vector3f.UNIT_Y, 0.75f * blockScale, 0.75f * blockScale);
                spawnBlock(1, generatorPosition.add(-8 * blockScale, -2 * blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale);
                spawnBlock(3, generatorPosition.add(-10.5f * blockScale, 1.5f * blockScale, 0), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale);
                spawnBlock(3, generatorPosition.add(-10.5f * blockScale, 2.5f * blockScale, 0), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale);
                spawnBlock(1, generatorPosition.add(-10 * blockScale, -2 * blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale);
                spawnBlock(0, generatorPosition.add(-4 * blockScale, 2 * blockScale, 0), Vector3f.UNIT_Y, blockScale, blockScale);
                spawnBlock(1, generatorPosition.add(-12 * blockScale, 2 * blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale);
                spawnBlock(1, generatorPosition.add(-16 * blockScale, 4 * blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale);
                spawnBlock(1, generatorPosition.add(-14 * blockScale, 4 * blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale);
                spawnBlock(1, generatorPosition.add(-6 * blockScale, 8 * blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale);
                spawnBlock(1, generatorPosition.add(-4 * blockScale, 10 * blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale);
                spawnBlock(1, generatorPosition.add(-2 * blockScale, 10 * blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale);
                spawnBlock(1, generatorPosition.add(0 * blockScale, 10 * blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale);
                spawnBlock(1, generatorPosition.add(2 * blockScale, 10 * blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale);

                generateFeature(0, generatorPosition.add(-3 * blockScale, blockScale, -5), new Vector3f(0, 1, 0));
                generateFeature(1, generatorPosition.add(-6 * blockScale, blockScale, -5), new Vector3f(0, 1, 0));
                generateFeature(1, generatorPosition.add(7 * blockScale, 10 * blockScale, -5), new Vector3f(0, -1, 0));
                
                spawnUnit(8, generatorPosition.add(3 * blockScale, 4*blockScale-(0.75f), 0), Vector3f.ZERO, new Vector3f(-0.1f, -1, 0).normalize());
                
                spawnBlock(0, generatorPosition.add(4 * blockScale, 0, 0), Vector3f.UNIT_Y, blockScale, blockScale);
                spawnBlock(0, generatorPosition.add(6 * blockScale, 0, 0), Vector3f.UNIT_Y, blockScale, blockScale);

                spawnBlock(18, generatorPosition.add(3 * blockScale, 1.25f*blockScale, -3), Vector3f.UNIT_Y, 0.75f * blockScale, 0.75f * blockScale);

                spawnBlock(1, generatorPosition.add(8 * blockScale, 2 * blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale);
                spawnBlock(1, generatorPosition.add(10 * blockScale, 8 * blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale);
                
                spawnBlock(1, generatorPosition.add(4 * blockScale, 10 * blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale);
                spawnBlock(1, generatorPosition.add(6 * blockScale, 10 * blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale);
                spawnBlock(1, generatorPosition.add(8 * blockScale, 10 * blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale);

                spawnBlock(1, generatorPosition.add(10 * blockScale, 2 * blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale);

                spawnBlock(0, generatorPosition.add(2 * blockScale, 5 * blockScale, 0), Vector3f.UNIT_Y, blockScale, blockScale);
                spawnBlock(0, generatorPosition.add(4 * blockScale, 5 * blockScale, 0), Vector3f.UNIT_Y, blockScale, blockScale);
                spawnBlock(18, generatorPosition.add(3 * blockScale, 6.25f*blockScale, -3), Vector3f.UNIT_Y, 0.75f * blockScale, 0.75f * blockScale);

                spawnBlock(3, generatorPosition.add(1.5f * blockScale, 6.5f * blockScale, 0), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale);
                spawnBlock(3, generatorPosition.add(4.5f * blockScale, 6.5f * blockScale, 0), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale);
                spawnBlock(3, generatorPosition.add(1.5f * blockScale, 3.5f * blockScale, 0), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale);
                spawnBlock(3, generatorPosition.add(4.5f * blockScale, 3.5f * blockScale, 0), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale);
                spawnBlock(3, generatorPosition.add(1.5f * blockScale, 1.5f * blockScale, 0), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale);
                spawnBlock(3, generatorPosition.add(4.5f * blockScale, 1.5f * blockScale, 0), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale);

                spawnBlock(10, generatorPosition.add(4.5f*blockScale, 4 * blockScale, -3), Vector3f.UNIT_Y, blockScale, blockScale*3);
                
                // The +1.5 and +1 heights on these powerups are raw units added outside
                // blockScale.
                placePowerup(8, generatorPosition.add(6 * blockScale, blockScale + 1.5f, 0));
                placePowerup(0, generatorPosition.add(7.5f * blockScale, 5 * blockScale + 1f, 0));
                placePowerup(0, generatorPosition.add(8.5f * blockScale, 5 * blockScale + 1f, 0));
                placePowerup(1, generatorPosition.add(2.5f * blockScale, 6 * blockScale + 1f, 0));
                placePowerup(1, generatorPosition.add(3.5f * blockScale, 6 * blockScale + 1f, 0));
                
                spawnBlock(0, generatorPosition.add(2 * blockScale, 0*blockScale, 0), Vector3f.UNIT_Y, blockScale, blockScale);
                spawnBlock(0, generatorPosition.add(-2 * blockScale, 0*blockScale, 0), Vector3f.UNIT_Y, blockScale, blockScale);

                break;
            case 1: {
                // Gives 5 to 7 columns. The first and last are walls, so 3 to 5 are middle
                // columns.
                int roomBlocks = random.nextInt(3) + 5;
                
                int slopeBehaviour = random.nextInt(3);                 //0: flat, 1: random slope, 2: fixed slope
                // Lies in [0.2, 0.4) blocks.
                float slopeHeight = 0.2f + (0.2f * random.nextFloat());
                
                float pitChance = 0.1f;                                 //10% base              
                float treasurePitChance = 0.25f;                        //25% of pits
                                
                // Value 0 has no matching case below and leaves the center empty. Value 1 always
                // places a block, 2 places one with centerBlockChance per column, and 3 places two
                // rotated half-size blocks.
                int centerBlockBehaviour = random.nextInt(4);
                float centerBlockChance = 0.25f + (0.5f * random.nextFloat());     //25 to 75%
                
                // Center blocks are built only for 1 < x < roomBlocks-2, and middleBlock always
                // falls inside that range. With 5 columns only x = 2 qualifies and middleBlock is
                // 2. With 6 columns x is 2 or 3 and middleBlock is 3. With 7 columns x is 2 to 4
                // and middleBlock is 3. So behaviours 1 and 3 always make exactly one forced
                // placeUnits call per room.
                int middleBlock = roomBlocks/2;
                // Starts at -2 so that "x-1" cannot match on the first middle column. The x-1
                // check keeps towers and mountains out of adjacent columns.
                int lastTower = -2;
                
                for(int x = 0; x < roomBlocks; x++){
                    // generatorPosition.add() returns a new vector and leaves the generator alone.
                    // Only addLocal moves it, and every addLocal in a room carries over into the
                    // next room.
                    generatorPosition.addLocal(generatorDirection.mult( 2 * blockScale)); //Move one block along the generator direction
                    
                    switch(slopeBehaviour){
                        case 1:
                            // Each column drops between slopeHeight and 2 * slopeHeight blocks.
                            // With slopeHeight 0.3 and blockScale 4 that is 1.2 to 2.4 units per
                            // column. The slope only ever goes down and also applies to the end
                            // columns. Behaviour 0 has no case here and stays flat.
                            generatorPosition.addLocal(0, (-slopeHeight - (random.nextFloat() * slopeHeight))*blockScale, 0);  //Random slope (wall)
                            break;
                        case 2:
                            // With slopeHeight 0.3, every column drops exactly 1.2 units.
                            generatorPosition.addLocal(0, -slopeHeight*blockScale, 0);  //Fixed slope (wall)
                            break;
                    }
                    
                    if(x == 0){  //Left wall
                        spawnBlock(1, generatorPosition.add(generatorSideways.mult(-2)), Vector3f.UNIT_Y, 3 * blockScale, blockScale);
                        spawnBlock(1, generatorPosition.add(generatorSideways.mult(2)), Vector3f.UNIT_Y, 3 * blockScale, blockScale);
                    }else
                    if(x == roomBlocks-1){  //Right wall
                        // This drop of 2 * blockScale (8 units) stays after the room ends, so the
                        // next room starts lower.
                        generatorPosition.addLocal(0, -2*blockScale, 0);
                        spawnBlock(1, generatorPosition.add(generatorSideways.mult(-2)), Vector3f.UNIT_Y, 3 * blockScale, blockScale);
                        spawnBlock(1, generatorPosition.add(generatorSideways.mult(2)), Vector3f.UNIT_Y, 3 * blockScale, blockScale);
                    }else   
                        //Middle
                    {    
                        // A pit column lowers the floor from -6 to -8 blockScale. With a 10% pit
                        // chance and 25% of pits holding treasure, about 2.5% of middle columns
                        // get treasure.
                        if(random.nextFloat() < pitChance){
                            if(random.nextFloat() < treasurePitChance){
                                //treasure at the bottom of the pit
                                spawnBlock(3, generatorPosition.add(0.5f * blockScale, -3.5f* blockScale, 0), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale);
                                spawnBlock(3, generatorPosition.add(-0.5f * blockScale, -3.5f* blockScale, 0), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale);
                                
                                // In a treasure pit, 25% get powerup 9 and the rest get one of 0
                                // to 5 from nextInt(6).
                                if(random.nextFloat() < 0.25f){
                                    placePowerup(9, generatorPosition.add(0, -4.5f * blockScale, 0));
                                }else{
                                    placePowerup(random.nextInt(6), generatorPosition.add(0, -4.5f * blockScale, 0));
                                }
                            }
                            spawnBlock(1, generatorPosition.add(0, 6 * blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale);  
                            spawnBlock(1, generatorPosition.add(0, -8 * blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale);
                            
                        }else{
                            spawnBlock(1, generatorPosition.add(0, 6 * blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale);  
                            spawnBlock(1, generatorPosition.add(0, -6 * blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale); 
                            
                            // blockLevel indexes arrays of length 5, so it must stay within 0 to 4
                            // or this throws ArrayIndexOutOfBoundsException. At level 4 the tower
                            // chance is 0, so every non-pit middle column gets a fan instead.
                            if(random.nextFloat() < levelTowerChance[blockLevel] && lastTower != x-1 && lastTower != x){
                                lastTower = x;
                                
                                if(random.nextBoolean()){
                                  generateFeature(1, generatorPosition.add(0, -4*blockScale, -4), Vector3f.UNIT_Y);  //Tower
                                }else{
                                  generateFeature(0, generatorPosition.add(0, -3*blockScale, -4), Vector3f.UNIT_Y);  //Mountain  
                                }
                                
                            }else{
                                
                                if(random.nextBoolean()){
                                    generateFeature(2, generatorPosition.add(0, 3*blockScale, 0), Vector3f.ZERO);  //Mounted fan
                                }else{
                                    generateFeature(3, generatorPosition.add(0, -3*blockScale, 0), Vector3f.ZERO);  //Basic fan 
                                }
                                
                            }
                            
                            // Turrets can appear only next to the end walls, at x = 1 or x =
                            // roomBlocks-2. With 5 columns these are 1 and 3.
                            if(random.nextFloat() < levelTurretChance[blockLevel]  && (x == 1 || x == roomBlocks-2)){
                                //Turrets
                                spawnUnit(roomTurrets[random.nextInt(roomTurrets.length)], generatorPosition.add(0, 2.8f * blockScale, 0), Vector3f.ZERO, new Vector3f(rRange(0.5f), -1, 0).normalize());
                            }
                            
                        }
                        
                        //Center blocks.
                        if(x > 1 && x < roomBlocks-2){
                            switch(centerBlockBehaviour){
                                case 1:
                                    // This passes generatorPosition itself rather than a new
                                    // vector from add(). The next loop step changes that same
                                    // object with addLocal.
                                    spawnBlock(0, generatorPosition, Vector3f.UNIT_Y, blockScale, blockScale);  //force center block
                                    
                                    if(x==middleBlock){placeUnits(blockLevel, random.nextInt(2), generatorPosition.add(0, -2*blockScale, 0));  //force unit (on side of block) 
                                    }
                                    
                                    break;
                                case 2:
                                    if(random.nextFloat() < centerBlockChance){
                                        spawnBlock(0, generatorPosition, Vector3f.UNIT_Y, blockScale, blockScale);  //center
                                        
                                        if(x==middleBlock){ placeUnits(blockLevel, random.nextInt(2), generatorPosition.add(0, -2*blockScale, 0));  //force unit (on side of block) 
                                        }
                                        
                                    }
                                    
                                    break;
                                case 3:
                                    // Two half-size rotated blocks, raised blockScale/2 (2 units)
                                    // and set 2 units either side of the column center along world
                                    // X.
                                    spawnBlock(19, generatorPosition.add(blockScale/2, blockScale/2, 0), Vector3f.UNIT_Y, blockScale/2, blockScale/2);  //center rotated blocks
                                    spawnBlock(19, generatorPosition.add(-blockScale/2, blockScale/2, 0), Vector3f.UNIT_Y, blockScale/2, blockScale/2);
                                    
                                    if(x==middleBlock){ placeUnits(blockLevel, random.nextInt(2), generatorPosition.add(0, -2*blockScale, 0));  //force unit (on side of block) 
                                    }
                                    
                                    break;
                            }
                        }
                                            
                        // placeUnits gets 0, 1 or 2 here, so this column can spawn nothing.
                        if(x == roomBlocks-2){
                            placeUnits(blockLevel, random.nextInt(3), generatorPosition.add(0, -2*blockScale, 0));
                        }
                        
                    }
                }

                break;
            }
            case 2: {  //trap room

                // Gives 3 to 6 columns. The first and last are always plain walls, so 1 to 4
                // columns can hold turrets.
                int trapRoomWidth = random.nextInt(4)+3;

                for(int x = 0; x < trapRoomWidth; x++){
                    generatorPosition.addLocal(generatorDirection.mult(2 * blockScale));

                    if(x == 0 || x == trapRoomWidth - 1){
                        spawnBlock(1, generatorPosition.add(0, 3.5f * blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale);
                        spawnBlock(1, generatorPosition.add(0, -3.5f * blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale);
                        
                    }else{
                        
                        if(random.nextFloat()<0.75f){
                            // For a direction of +X, (0,-1,0) plus (-0.5,0,0) normalizes to about
                            // (-0.447, -0.894, 0), tilting the turret down and back against the
                            // travel direction. Only generatorDirection.x is read. UNIT_Y.negate()
                            // returns a new vector, so the constant is not changed.
                            spawnUnit(roomTurrets[random.nextInt(roomTurrets.length)], generatorPosition.add(0, 1.9f * blockScale, 0), Vector3f.ZERO, Vector3f.UNIT_Y.negate().add(generatorDirection.x * -0.5f, 0, 0).normalize());
                            // When a turret hangs from the ceiling, the ceiling moves out from 3.5
                            // to 5 blockScale to leave room for it.
                            spawnBlock(1, generatorPosition.add(0, 5 * blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale);
                        }else{
                            spawnBlock(1, generatorPosition.add(0, 3.5f * blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale);
                        }
                        
                        if(random.nextFloat()<0.75f){
                           // Mirror of the ceiling turret: it aims up and back, and the floor
                           // moves from -3.5 to -5 blockScale.
                           spawnUnit(roomTurrets[random.nextInt(roomTurrets.length)], generatorPosition.add(0, -1.9f * blockScale, 0), Vector3f.ZERO, Vector3f.UNIT_Y.add(generatorDirection.x * -0.5f, 0, 0).normalize());
                           spawnBlock(1, generatorPosition.add(0, -5 * blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale); 
                        }else{
                           spawnBlock(1, generatorPosition.add(0, -3.5f * blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale);
                        }
                        
                    }
                }

                break;
            }case 3:{ //Cannon room (Fixed)
                
                int cannonRoomWidth = 6;

                for(int x = 0; x < cannonRoomWidth; x++){
                    generatorPosition.addLocal(generatorDirection.mult( 2 * blockScale));
                        
                    // The literal 5 here and below equals cannonRoomWidth - 1, so both must change
                    // if the width changes.
                    if(x!=0 && x!= 5){
                        for(int n = 0; n < 2; n++){
                            float nF = -1+2*n;
                            // The walls widen by a quarter of generatorSideways per column. x = 1
                            // gives 2.25 and x = 4 gives 3.0 times generatorSideways, which is 18
                            // and 24 units at blockScale 4. nF is -1 for n = 0 and +1 for n = 1.
                            spawnBlock(1, generatorPosition.add(generatorSideways.mult((2 + (0.25f * x)) * nF)), Vector3f.UNIT_Y, 3 * blockScale, blockScale);
                        }
                    }else{ //l/r walls
                        spawnBlock(1, generatorPosition.add(generatorSideways.mult(-2)), Vector3f.UNIT_Y, 3 * blockScale, blockScale);
                        spawnBlock(1, generatorPosition.add(generatorSideways.mult(2)), Vector3f.UNIT_Y, 3 * blockScale, blockScale);
                        
                        if(x == 5){    //cannon tile
                            // The cannon sits 1.25 blockScale (5 units) back from the last column
                            // and faces back toward the room's entrance.
                            spawnUnit(10, generatorPosition.add(generatorDirection.mult(-1.25f * blockScale)), Vector3f.ZERO, generatorDirection.negate());
                                                        
                            // Two units of type 11, half a sideways step (4 units) to either side
                            // and one blockScale back.
                            spawnUnit(11, generatorPosition.add(generatorSideways.mult(0.5f)).add(generatorDirection.mult(-1 * blockScale)), Vector3f.ZERO, generatorDirection.negate());
                            spawnUnit(11, generatorPosition.add(generatorSideways.mult(-0.5f)).add(generatorDirection.mult(-1 * blockScale)), Vector3f.ZERO, generatorDirection.negate());
                            
                            // Four half-size blocks in a 2×2 around the last column, at ±0.25
                            // sideways (±2 units) and ±0.5 blockScale along the direction.
                            spawnBlock(4, generatorPosition.add(generatorSideways.mult(-0.25f)).add(generatorDirection.mult(-0.5f * blockScale)), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale);
                            spawnBlock(4, generatorPosition.add(generatorSideways.mult(0.25f)).add(generatorDirection.mult(-0.5f * blockScale)), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale);
                            spawnBlock(4, generatorPosition.add(generatorSideways.mult(-0.25f)).add(generatorDirection.mult(0.5f * blockScale)), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale);
                            spawnBlock(4, generatorPosition.add(generatorSideways.mult(0.25f)).add(generatorDirection.mult(0.5f * blockScale)), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale);
                        }
                    }
                }
                
                objectiveDisplay(3);
                
                break;
            }case 4:{
            int queenRoomWidth = 5;
            // Must be between 1 and 3. The queen is spawned only from the middle-column branch, so
            // 0 or 4 would place no queen.
            int queenIndex = 3;

            for(int x = 0; x < queenRoomWidth; x++){
                generatorPosition.addLocal(generatorDirection.mult( 2 * blockScale));

                // The literal 4 here and below equals queenRoomWidth - 1.
                if(x!=0 && x!= 4){
                    
                    if(x==queenIndex){
                        spawnUnit(15, generatorPosition, Vector3f.ZERO, Vector3f.ZERO);
                    }
                
                    for(int n = 0; n < 2; n++){
                        float nF = -1+2*n;
                        // 3 * generatorSideways puts the middle walls 24 units out at blockScale
                        // 4, wider than the 16 units of the end walls.
                        spawnBlock(1, generatorPosition.add(generatorSideways.mult(3*nF)), Vector3f.UNIT_Y, 3 * blockScale, blockScale);
                    }
                }else{ //l/r walls
                    spawnBlock(1, generatorPosition.add(generatorSideways.mult(-2)), Vector3f.UNIT_Y, 3 * blockScale, blockScale);
                    spawnBlock(1, generatorPosition.add(generatorSideways.mult(2)), Vector3f.UNIT_Y, 3 * blockScale, blockScale);
                        
                    if(x == 4){    //decoration
                        spawnBlock(4, generatorPosition.add(generatorSideways.mult(-0.25f)).add(generatorDirection.mult(-0.5f * blockScale)), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale);
                        spawnBlock(4, generatorPosition.add(generatorSideways.mult(0.25f)).add(generatorDirection.mult(-0.5f * blockScale)), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale);
                        spawnBlock(4, generatorPosition.add(generatorSideways.mult(-0.25f)).add(generatorDirection.mult(0.5f * blockScale)), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale);
                        spawnBlock(4, generatorPosition.add(generatorSideways.mult(0.25f)).add(generatorDirection.mult(0.5f * blockScale)), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale);
                    }
                }
            }
            
            objectiveDisplay(5);

            break;
        }case 5: {  //Room with 2 decision 'rewards'
                // Gives -1 or +1. Powerups go on the m side and the optional unit on the -m side,
                // so the two rewards sit on opposite sides.
                float m = (random.nextInt(2)*2)-1;                          //randomly mirrors the X position of items
                
                // Every offset in this room is relative to the current generator position, which
                // this room leaves unchanged.
                spawnBlock(0, generatorPosition.add(0, 6*blockScale, 0), Vector3f.UNIT_Y, blockScale, blockScale);  //force the ceiling
                
                //powerups
                if(random.nextBoolean()){  
                    // nextInt(blockLevel + 1) picks from 0 to blockLevel, so higher levels allow
                    // higher powerup indices. A negative blockLevel makes nextInt throw
                    // IllegalArgumentException.
                    placePowerup(random.nextInt(blockLevel + 1), generatorPosition.add(0.25f * m * blockScale, 4.75f * blockScale, 0));
                    placePowerup(random.nextInt(blockLevel + 1), generatorPosition.add(0.75f * m * blockScale, 4.75f * blockScale, 0)); 
                }else{
                    // The single reward is 6 with 20% chance and 5 otherwise.
                    if(random.nextFloat()<0.2f){
                        placePowerup(6, generatorPosition.add(0.5f * m * blockScale, 4.5f * blockScale, 0));
                    }else{
                        placePowerup(5, generatorPosition.add(0.5f * m * blockScale, 4.5f * blockScale, 0));
                    }
                }
                
                // The second reward appears only half the time, and is unit 6 with 20% chance or
                // unit 5 otherwise.
                if(random.nextBoolean()){
                    
                    if(random.nextFloat()<0.2f){
                        spawnUnit(6, generatorPosition.add(-0.5f * m * blockScale, 4.5f * blockScale, 0), Vector3f.ZERO, Vector3f.UNIT_X);
                    }else{
                        spawnUnit(5, generatorPosition.add(-0.5f * m * blockScale, 4.5f * blockScale, 0), Vector3f.ZERO, Vector3f.UNIT_X);
                    }
                }
                
                spawnBlock(3, generatorPosition.add(0.5f * m * blockScale, 3.5f * blockScale, 0), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale);
                spawnBlock(3, generatorPosition.add(0.5f * m * blockScale, 2.5f * blockScale, 0), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale);
                
                if(random.nextBoolean()){
                    spawnBlock(10, generatorPosition.add(0, 4*blockScale, -3), Vector3f.UNIT_Y, blockScale, blockScale*3);
                }
                
                if(random.nextBoolean()){
                    spawnBlock(10, generatorPosition.add(0, 2*blockScale, -3), Vector3f.UNIT_Y, blockScale, blockScale*3);                
                }
                
                spawnBlock(0, generatorPosition.add(0, -2 * blockScale, 0), Vector3f.UNIT_Y, blockScale, blockScale);
                
                break;  
        }case 6:{ //2nd basic room
                for(int a = 0; a < 6; a++){
                    generatorPosition.addLocal(generatorDirection.mult( 2 * blockScale));
                
                    switch(a){
                        case 0:
                            spawnBlock(1, generatorPosition.add(0, 4 * blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale);  //roof
                            spawnBlock(1, generatorPosition.add(0, -4 * blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale);  
                            break;
                        case 1:
                            spawnBlock(0, generatorPosition.add(0, 6 * blockScale, 0), Vector3f.UNIT_Y, blockScale, blockScale);  //center
                                                        
                            spawnBlock(1, generatorPosition.add(0, -6 * blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale);
                            
                            generateFeature(3, generatorPosition.add(0, -3*blockScale, 0), Vector3f.ZERO);
                            
                            break;
                        case 2:
                            if(random.nextBoolean()){
                                spawnBlock(12, generatorPosition.add(0.5f * blockScale, 1.5f * blockScale, 0), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale); 
                                spawnBlock(12, generatorPosition.add(-0.5f * blockScale, 1.5f * blockScale, 0), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale); 
                            }
                            
                            // The aim (-direction.x, -1, 0) points down and back. For +X it
                            // normalizes to about (-0.707, -0.707, 0).
                            spawnUnit(8, generatorPosition.add(0, 4.9f*blockScale, 0), Vector3f.ZERO, new Vector3f(-generatorDirection.x, -1, 0).normalize());
                            spawnUnit(8, generatorPosition.add(generatorDirection.x*0.9f*blockScale, 4*blockScale, 0), Vector3f.ZERO, new Vector3f(-generatorDirection.x, -1, 0).normalize());
                            
                            spawnBlock(0, generatorPosition.add(0, 6 * blockScale, 0), Vector3f.UNIT_Y, blockScale, blockScale);  //center
                            
                            spawnBlock(1, generatorPosition.add(0, -2 * blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale);
                            break;
                        case 3:
                            placeUnits(blockLevel, 3, generatorPosition.add(0, 2 * blockScale, 0));
                            
                            spawnBlock(0, generatorPosition.add(0, 4 * blockScale, 0), Vector3f.UNIT_Y, blockScale, blockScale);  //center
                            spawnBlock(0, generatorPosition.add(0, 6 * blockScale, 0), Vector3f.UNIT_Y, blockScale, blockScale);  //center
                                                        
                            spawnBlock(1, generatorPosition.add(0, -2 * blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale);
                            break;
                        case 4:
                            spawnBlock(0, generatorPosition.add(0, 4 * blockScale, 0), Vector3f.UNIT_Y, blockScale, blockScale);  //center
                            spawnBlock(0, generatorPosition.add(0, 6 * blockScale, 0), Vector3f.UNIT_Y, blockScale, blockScale);
                            
                            spawnBlock(0, generatorPosition.add(0, -4 * blockScale, 0), Vector3f.UNIT_Y, blockScale, blockScale);
                            
                            generateFeature(3, generatorPosition.add(0, -3*blockScale, 0), Vector3f.ZERO);
                            
                            break;
                        case 5:
                            // This drop of 2 * blockScale stays after the room, so the next room
                            // starts 8 units lower.
                            generatorPosition.addLocal(0, -2 * blockScale, 0);
                            spawnBlock(1, generatorPosition.add(0, 4*blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale); //Stretch the room
                            spawnBlock(1, generatorPosition.add(0, -4 * blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale);
                            
                            spawnBlock(0, generatorPosition.add(0, 8 * blockScale, 0), Vector3f.UNIT_Y, blockScale, blockScale);  
                            break;
                    }
                }
            
                break;
            }case 7:{ //Various turrets with the mainbody of the room

                for(int x = 0; x < 7; x++){
                    generatorPosition.addLocal(generatorDirection.mult(2 * blockScale));

                    // Cases fall through on purpose. Column 6 also builds column 0's end walls.
                    // Column 2 also gets column 1's walls at ±7. Column 3 runs on into 4 and then
                    // 5, so it also gets column 4's optional blocks and fan plus the walls at
                    // ±5.5.
                    switch(x){
                        case 6:
                            // direction.x * -4 * blockScale puts this group 16 units (two columns)
                            // back, over column 4, instead of at the end wall.
                            placeUnits(blockLevel, 2, generatorPosition.add(generatorDirection.x * -4*blockScale, -2 * blockScale, 0));
                            //falls through to the end walls
                        case 0:
                            spawnBlock(1, generatorPosition.add(0, 3.5f * blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale);
                            spawnBlock(1, generatorPosition.add(0, -3.5f * blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale);
                            break;
                        case 2:
                            spawnUnit(8, generatorPosition.add(generatorDirection.x*0.9f*blockScale, 3.25f*blockScale, 0), Vector3f.ZERO, new Vector3f(-generatorDirection.x, -1, 0).normalize());
                            
                            if(random.nextBoolean()){
                                // Column 2 gets either one side turret here, or a center block
                                // flanked above and below by two type 9 units.
                                spawnUnit(8, generatorPosition.add(generatorDirection.x*0.9f*blockScale, 0, 0), Vector3f.ZERO, new Vector3f(-generatorDirection.x, 0, 0).normalize());
                            }else{
                                spawnBlock(0, generatorPosition.add(0, 0, 0), Vector3f.UNIT_Y, blockScale, blockScale);
                                spawnUnit(9, generatorPosition.add(generatorDirection.x*-1.05f*blockScale, 0.5f*blockScale, 0), Vector3f.ZERO, new Vector3f(-generatorDirection.x, 0, 0).normalize());
                                spawnUnit(9, generatorPosition.add(generatorDirection.x*-1.05f*blockScale, -0.5f*blockScale, 0), Vector3f.ZERO, new Vector3f(-generatorDirection.x, 0, 0).normalize());
                            }
                            
                            spawnUnit(8, generatorPosition.add(generatorDirection.x*0.9f*blockScale, -3.25f*blockScale, 0), Vector3f.ZERO, new Vector3f(-generatorDirection.x, 1, 0).normalize());
                            
                            generateFeature(2, generatorPosition.add(generatorDirection.x*-1*blockScale, 4*blockScale, 0), Vector3f.ZERO);
                            generateFeature(3, generatorPosition.add(generatorDirection.x*-2*blockScale, -4*blockScale, 0), Vector3f.ZERO);
                            //falls through to the wide walls
                        case 1:
                            spawnBlock(1, generatorPosition.add(0, 7 * blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale);

                            spawnBlock(1, generatorPosition.add(0, -7 * blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale);
                            break;
                        // No break: column 3 continues into case 4 and then case 5.
                        case 3:
                                placeUnits(blockLevel, 2, generatorPosition.add(0, 2 * blockScale, 0));

                                spawnBlock(0, generatorPosition.add(0, 0, 0), Vector3f.UNIT_Y, blockScale, blockScale);  //center
                                
                                if(random.nextBoolean()){
                                    spawnBlock(12, generatorPosition.add(0.5f * blockScale, 1.5f * blockScale, 0), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale); 
                                    spawnBlock(12, generatorPosition.add(-0.5f * blockScale, 1.5f * blockScale, 0), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale); 
                                }
                            
                        // Reached both for column 4 and by falling through from column 3.
                        case 4:
                            if(random.nextBoolean()){
                               spawnBlock(12, generatorPosition.add(0.5f * blockScale, -2 * blockScale, 0), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale); 
                               spawnBlock(12, generatorPosition.add(-0.5f * blockScale, -2 * blockScale, 0), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale); 
                            }
                            
                            generateFeature(3, generatorPosition.add(generatorDirection.x*4*blockScale, -2.5f*blockScale, 0), Vector3f.ZERO);
                        case 5:
                            spawnBlock(1, generatorPosition.add(0, 5.5f * blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale);
                            spawnBlock(1, generatorPosition.add(0, -5.5f * blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale);

                            break;
                    }
                }
                break;
            }case 8:{ //Buildings that need to be destroyed (advanced)

                for(int a = 0; a < 7; a++){
                    generatorPosition.addLocal(generatorDirection.mult( 2 * blockScale));
                    
                    // Column 1 falls into 2/4 and then into 5, and columns 2 and 4 fall into 5.
                    // Column 3 writes out the same blocks as 2/4 and 5 itself and then breaks.
                    switch (a){
                        case 0:
                            spawnBlock(1, generatorPosition.add(0, 4 * blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale);
                            spawnBlock(1, generatorPosition.add(0, -4 * blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale);
                            break;
                        case 1:    
                            generateFeature(3, generatorPosition.add(0, -5*blockScale, 0), Vector3f.ZERO);
                            
                            if(random.nextBoolean()){
                                // The block at floor level appears half the time. The one at +2
                                // blockScale is always placed.
                                spawnBlock(0, generatorPosition.add(generatorDirection.x*1*blockScale, 0, 0), Vector3f.UNIT_Y, blockScale, blockScale);
                            }
                            
                            spawnBlock(0, generatorPosition.add(generatorDirection.x*1*blockScale, 2*blockScale, 0), Vector3f.UNIT_Y, blockScale, blockScale);
                        case 2:
                        case 4:
                            spawnBlock(0, generatorPosition.add(generatorDirection.x*1*blockScale, -2*blockScale, 0), Vector3f.UNIT_Y, blockScale, blockScale);
                            
                            spawnBlock(19, generatorPosition.add(generatorDirection.x*0.5f*blockScale, 3.5f*blockScale, 0), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale);  //rotated blocks
                            spawnBlock(19, generatorPosition.add(generatorDirection.x*1.5f*blockScale, 3.5f*blockScale, 0), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale);
                            
                        case 5:
                            spawnBlock(0, generatorPosition.add(0, 6 * blockScale, 0), Vector3f.UNIT_Y, blockScale, blockScale);
                            spawnBlock(0, generatorPosition.add(0, -6 * blockScale, 0), Vector3f.UNIT_Y, blockScale, blockScale);
                            break;
                        case 3:
                            spawnUnit(8, generatorPosition.add(generatorDirection.x*1*blockScale, 1.1f * blockScale, 0), Vector3f.ZERO, new Vector3f(-generatorDirection.x, 1, 0).normalize());
                            
                            if(random.nextBoolean()){
                                spawnUnit(8, generatorPosition.add(generatorDirection.x*0*blockScale, 1.1f * blockScale, 0), Vector3f.ZERO, new Vector3f(-generatorDirection.x, 1, 0).normalize());
                                spawnUnit(8, generatorPosition.add(generatorDirection.x*2*blockScale, 1.1f * blockScale, 0), Vector3f.ZERO, new Vector3f(-generatorDirection.x, 1, 0).normalize());
                            }
                            
                            // placeUnits gets 2 or 3 here, and again for the lower group.
                            placeUnits(blockLevel, random.nextInt(2)+2, generatorPosition.add(generatorDirection.x*3*blockScale, 0 * blockScale, 0));
                            
                            placeUnits(blockLevel, random.nextInt(2)+2, generatorPosition.add(0, -4 * blockScale, 0));
                            
                            if(random.nextBoolean()){
                               spawnBlock(3, generatorPosition.add(generatorDirection.x*-0.5f*blockScale, 0.5f * blockScale, 0), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale); 
                               spawnBlock(3, generatorPosition.add(generatorDirection.x*-1.5f*blockScale, 0.5f * blockScale, 0), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale);     
                            }
                            
                            if(random.nextBoolean()){
                                placePowerup(random.nextInt(blockLevel+1), generatorPosition.add(generatorDirection.x*-0.5f*blockScale,            -0.5f * blockScale, 0)); 
                                placePowerup(random.nextInt(blockLevel+1), generatorPosition.add(generatorDirection.x*-1.5f*blockScale,            -0.5f * blockScale, 0));   
                            }else{
                                placePowerup(7, generatorPosition.add(generatorDirection.x*-1*blockScale,            -0.5f * blockScale, 0)); 
                            }
                            
                            spawnBlock(0, generatorPosition.add(generatorDirection.x*1*blockScale,            -2*blockScale, 0), Vector3f.UNIT_Y, blockScale, blockScale);
                            spawnBlock(0, generatorPosition.add(generatorDirection.x*1*blockScale,            0*blockScale, 0), Vector3f.UNIT_Y, blockScale, blockScale);

                            spawnBlock(19, generatorPosition.add(generatorDirection.x*0.5f*blockScale, 3.5f*blockScale, 0), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale);  //rotated blocks
                            spawnBlock(19, generatorPosition.add(generatorDirection.x*1.5f*blockScale, 3.5f*blockScale, 0), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale);
                            
                            spawnBlock(0, generatorPosition.add(0, 6 * blockScale, 0), Vector3f.UNIT_Y, blockScale, blockScale);
                            spawnBlock(0, generatorPosition.add(0, -6 * blockScale, 0), Vector3f.UNIT_Y, blockScale, blockScale);
                            break;
                        case 6: 
                            // This rise of 2 * blockScale (8 units) stays in effect for the next
                            // room.
                            generatorPosition.addLocal(0, 2 * blockScale, 0);
                            spawnBlock(1, generatorPosition.add(0, 4*blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale); //Stretch the room
                            spawnBlock(1, generatorPosition.add(0, -4 * blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale);
                            
                            spawnBlock(0, generatorPosition.add(0, -8 * blockScale, 0), Vector3f.UNIT_Y, blockScale, blockScale);
                            break;
                    }
                }
            
                break;
            }case 9:{ //Small area with tight corners
                
                for(int a = 0; a < 5; a++){
                    generatorPosition.addLocal(generatorDirection.mult(2 * blockScale));
                    
                    switch (a){
                        case 0:
                        case 4: 
                            spawnBlock(1, generatorPosition.add(0, 4*blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale);
                            spawnBlock(1, generatorPosition.add(0, -4 * blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale);
                            break;
                        case 1:
                        case 3:
                            spawnBlock(1, generatorPosition.add(0, 5*blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale);
                            spawnBlock(1, generatorPosition.add(0, -5 * blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale);
                            break;
                        case 2:
                            spawnBlock(1, generatorPosition.add(0, 7*blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale);
                            spawnBlock(1, generatorPosition.add(0, -7 * blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale);
                            
                            // This passes generatorPosition itself rather than a new vector from
                            // add(). The next loop step changes that same object with addLocal.
                            placeUnits(blockLevel, 3, generatorPosition);
                            
                            if(random.nextBoolean()){
                                placePowerup(random.nextInt(blockLevel+1), generatorPosition.add(0, 3.5f * blockScale, 0));
                            }
                            
                            if(random.nextBoolean()){
                                // The lower reward is 8 or 9 at even odds. It is placed whether or
                                // not the upper one appears.
                                placePowerup(8, generatorPosition.add(0, -3.5f * blockScale, 0));
                            }else{
                                placePowerup(9, generatorPosition.add(0, -3.5f * blockScale, 0));
                            }
                            
                            generateFeature(2, generatorPosition.add(0, 5*blockScale, 0), Vector3f.ZERO);
                            generateFeature(3, generatorPosition.add(0, -5*blockScale, 0), Vector3f.ZERO);
                            break;
                    }
                }
            
                break;
            }case 10:{
            
                for(int a = 0; a < 5; a++){
                    generatorPosition.addLocal(generatorDirection.mult(2 * blockScale));
                    
                    switch (a){
                        case 0:
                            spawnBlock(1, generatorPosition.add(0, 4*blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale);
                            spawnBlock(1, generatorPosition.add(0, -4 * blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale);
                            
                            spawnBlock(1, generatorPosition.add(0, -10*blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale);
                            break;
                        case 1:
                            generateFeature(3, generatorPosition.add(0, -9*blockScale, 0), Vector3f.ZERO);
                            
                            generateFeature(2, generatorPosition.add(generatorDirection.x*blockScale, 3*blockScale, 0), Vector3f.ZERO);
                            placeUnits(blockLevel, 3, generatorPosition.add(generatorDirection.x*blockScale, 3*blockScale, 0));
                            placeUnits(blockLevel, 3, generatorPosition.add(generatorDirection.x*blockScale, -6*blockScale, 0));
                            
                            
                        // Column 1 falls through here, so it also gets the ceiling at +6 and the
                        // block at -10.
                        case 2:
                            spawnBlock(1, generatorPosition.add(0, 6*blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale);
                            
                            spawnBlock(0, generatorPosition.add(0, -10 * blockScale, 0), Vector3f.UNIT_Y, blockScale, blockScale);
                            break;
                        case 3:
                            spawnBlock(1, generatorPosition.add(0, 4*blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale);
                            spawnBlock(1, generatorPosition.add(0, -4 * blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale);
                            
                            spawnBlock(0, generatorPosition.add(0, -10 * blockScale, 0), Vector3f.UNIT_Y, blockScale, blockScale);
                            
                            if(random.nextBoolean()){
                                // nextInt(blockLevel + 2) allows one index above the current
                                // level, 0 to blockLevel+1. Overall there is a 50% chance of two
                                // such powerups, 25% of a single 5 and 25% of a single 9.
                                placePowerup(random.nextInt(blockLevel+2), generatorPosition.add( 0.5f * blockScale, -0.5f * blockScale, 0));
                                placePowerup(random.nextInt(blockLevel+2), generatorPosition.add(-0.5f * blockScale, -0.5f * blockScale, 0));
                            }else if(random.nextBoolean()){
                                placePowerup(5, generatorPosition.add( 0.5f * blockScale, -0.5f * blockScale, 0));
                            }else{
                                placePowerup(9, generatorPosition.add( 0.5f * blockScale, -0.5f * blockScale, 0));
                            }
                            
                            spawnBlock(10, generatorPosition.add(generatorDirection.x*-3*blockScale, 2*blockScale, -3), Vector3f.UNIT_Y, blockScale, blockScale*3);
                            spawnBlock(10, generatorPosition.add(generatorDirection.x*-3*blockScale, -3*blockScale, -3), Vector3f.UNIT_Y, blockScale, blockScale*3);
                            spawnBlock(10, generatorPosition.add(generatorDirection.x*-3*blockScale, -7*blockScale, -3), Vector3f.UNIT_Y, blockScale, blockScale*3);
                            
                            break;
                        case 4: 
                            spawnBlock(1, generatorPosition.add(0, 2*blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale);
                            // The block just above was placed at the old height. This drop of 8 *
                            // blockScale (32 units) then carries into the next room, and the two
                            // walls after it are built at the new height.
                            generatorPosition.addLocal(0, -8 * blockScale, 0);
                            spawnBlock(1, generatorPosition.add(0, 4*blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale);
                            spawnBlock(1, generatorPosition.add(0, -4 * blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale);
                            break;
                    }
                }
            
                break;
            }case 11:{ //Factory
                
                // Called before any layout and before the generator moves.
                objectiveDisplay(8);

                for(int x = 0; x < 8; x++){
                
                    // This room builds each column before stepping, so column 0 sits at the
                    // generator's starting position. Column 5 also runs case 2, column 6 also runs
                    // case 1, and column 4 also runs case 3.
                    switch (x){
                        case 0:
                            spawnBlock(1, generatorPosition.add(0, 2*blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale); //room top
                            spawnBlock(1, generatorPosition.add(0, -4 * blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale);
                            break;
                        case 5://5->2
                            spawnBlock(1, generatorPosition.add(0, 6 * blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale);                           
                        case 2:
                            //object room - x column of corridors
                            spawnBlock(1, generatorPosition.add(0, -10 * blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale); 
                            
                            //object blocks
                            for(int n = 0; n < 2; n++){ 
                                // n = 0 and n = 1 place two 2×2 groups of half-size blocks, the
                                // second 4 * blockScale (16 units) below the first.
                                spawnBlock(3, generatorPosition.add(-0.5f * blockScale, -0.5f * blockScale - (4 * blockScale * n), 0), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale);
                                spawnBlock(3, generatorPosition.add(-0.5f * blockScale, 0.5f * blockScale - (4 * blockScale * n), 0), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale);
                                spawnBlock(3, generatorPosition.add(0.5f * blockScale, -0.5f * blockScale - (4 * blockScale * n), 0), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale);
                                spawnBlock(3, generatorPosition.add(0.5f * blockScale, 0.5f * blockScale - (4 * blockScale * n), 0), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale);
                            }
                            
                            spawnBlock(21, generatorPosition.add(0, -6.4f * blockScale, -2), Vector3f.UNIT_Y, blockScale, blockScale);  //toxin
                            
                            break;
                        case 6:
                            spawnBlock(1, generatorPosition.add(0, 6 * blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale);
                        case 1:
                            spawnBlock(1, generatorPosition.add(0, -6 * blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale);
                            spawnBlock(21, generatorPosition.add(0, -2.4f * blockScale, -2), Vector3f.UNIT_Y, blockScale, blockScale);  //toxin
                            break;
                        case 4:
                            spawnUnit(18, generatorPosition.add(0, -4*blockScale, 0), Vector3f.ZERO, Vector3f.UNIT_X.negate());
                            
                            spawnBlock(21, generatorPosition.add(-blockScale * generatorDirection.x, -8.4f * blockScale, -2), Vector3f.UNIT_Y, blockScale, blockScale);  //toxin
                        case 3:
                            spawnBlock(1, generatorPosition.add(0, 6 * blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale);
                            
                            spawnBlock(22, generatorPosition.add(0, 2 * blockScale, -3), Vector3f.UNIT_Y, blockScale*2, blockScale*2);  //shot prevention room

                            spawnBlock(1, generatorPosition.add(0, -12 * blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale);
                            break;
                        case 7:
                            spawnBlock(1, generatorPosition.add(0, 8 * blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale);
                            spawnBlock(1, generatorPosition.add(0, 2 * blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale);
                            spawnBlock(1, generatorPosition.add(0, -4 * blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale);
                            break;
                    }

                    generatorPosition.addLocal(generatorDirection.mult( 2 * blockScale));
                }
                
                // Eight steps of 2 * blockScale add 16 * blockScale, so this puts the generator
                // back exactly where the room began. The next room is built starting from that
                // same position.
                generatorPosition.addLocal(generatorDirection.mult(-16 * blockScale));  //return to start
            
                break;
            }case 12:{ //NPC room
             
                for(int a = 0; a < 9; a++){
            
                    switch (a){
                        // Columns 0 and 8 share the end cap placed at the generator's own height.
                        case 8: 
                        case 0:
                            spawnBlock(1, generatorPosition.add(0, 0*blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale);
                            break;
                        case 1:
                        case 2:
                            spawnBlock(0, generatorPosition.add(0, -2 * blockScale, 0), Vector3f.UNIT_Y, blockScale, blockScale);
                            break;
                        case 7:
                            spawnEffect(8, 0, 3, 0, 20000, 0, generatorPosition.add(0, 0, -1), Vector3f.ZERO, Vector3f.ZERO, false, false, false, false, 0.02f, 0, 0, false);
                                                        
                            for(int n = 0; n < 5; n++){
                                // 0.01f - 0.02f * nextInt(2) gives either 0.01 or -0.01.
                                spawnEffect(8, random.nextInt(3)+2, 3, 0, 20000, 0, generatorPosition.add(rRange(2), rRange(2), 1+rRange(2)), Vector3f.ZERO, Vector3f.ZERO, false, false, false, false, 0.01f-(0.02f * random.nextInt(2)), 0, 0, false);
                            }
                            
                            spawnBlock(20, generatorPosition.add(generatorDirection.x*blockScale, -0.25f*blockScale, -3), Vector3f.UNIT_Y, blockScale, blockScale);
                            spawnBlock(20, generatorPosition.add(generatorDirection.x*-blockScale, -0.25f*blockScale, -3), Vector3f.UNIT_Y, blockScale, blockScale);
                            //falls through to the floor and ceiling
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                            spawnBlock(0, generatorPosition.add(0, 2*blockScale, 0), Vector3f.UNIT_Y, blockScale, blockScale);
                            spawnBlock(1, generatorPosition.add(0, -4 * blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale);
                            break;
                    }

                    generatorPosition.addLocal(generatorDirection.mult( 2 * blockScale));
                }
                
                // Nine steps add 18 * blockScale. Taking back 4 leaves the generator at 14 *
                // blockScale from the start, which is on column 7.
                generatorPosition.addLocal(generatorDirection.mult(-4 * blockScale));
                
            	break;
            }case 13:{ //Credits space station
                // Units below keptUnits (0 and 1) are kept. Every other unit slot is freed.
                int keptUnits = 2;
                
                for(int n = keptUnits; n<maxUnits; n++){
                    unitSpawned[n] = false;
                    // Each slot from keptUnits to maxUnits must hold a Geometry, since a null slot
                    // throws NullPointerException here. The same holds for the block and effect
                    // loops below.
                    unitGeo[n].removeFromParent();
                }
                
                for(int n = 0; n<maxBlocks; n++){
                    blockSpawned[n] = false;
                    blockGeo[n].removeFromParent();
                }
                
                // Kept in step with the block slots just freed.
                blocksSpawned = 0;
                
                for(int n = 0; n<maxEffects; n++){
                    effectSpawned[n] = false;
                    effectGeo[n].removeFromParent();
                }
                
                // The offsets are along world X and do not depend on generatorDirection.
                spawnBlock(1, generatorPosition.add(0.5f*blockScale, -6*blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale);
                spawnBlock(3, generatorPosition.add(0, -2.5f*blockScale, 0), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale);
                spawnBlock(1, generatorPosition.add(2.5f*blockScale, -8*blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale);
                
                spawnBlock(1, generatorPosition.add(-1.5f*blockScale, -8*blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale);
                
                spawnBlock(18, generatorPosition.add(2.5f*blockScale, -4.5f*blockScale, -3), Vector3f.UNIT_Y, blockScale, blockScale);
                spawnBlock(18, generatorPosition.add(-1.5f*blockScale, -4.5f*blockScale, -3), Vector3f.UNIT_Y, blockScale, blockScale);
                
                spawnEffect(8, 0, 2, 0, 120, 30, generatorPosition.add(0, 0, -1), Vector3f.ZERO, Vector3f.ZERO, false, false, false, false, 0.05f, -0.016f, 0, false);
                                                
                for(int n = 0; n < 5; n++){
                    // 0.02f - 0.04f * nextInt(2) gives either 0.02 or -0.02.
                    spawnEffect(8, random.nextInt(3)+2, 2, 0, 120, 30, generatorPosition.add(rRange(2), rRange(2), 1+rRange(2)), Vector3f.ZERO, Vector3f.ZERO, false, false, false, false, 0.02f-(0.04f * random.nextInt(2)), -0.016f, 0, false);
                }
                
                //unit 0 faces -X and stops moving sideways
                unitDirection[0].x=-1;
                // Both slot-0 vectors are edited in place, so they must already exist. Only their
                // x components change.
                unitVelocity[0].x=0;
                
                break; }
            default:
        break;}
        
    }

	/**
	 * Turns the generator from a side run downwards, or from a downward run to a random side,
	 * and builds the corner room around the turn.
	 */
	private void generateTurn(){
		// This must run before the direction changes. It uses the old direction to carry the
		// position one step (2*blockScale) past the end of the old run, onto the corner.
		generatorPosition.addLocal(generatorDirection.mult(blockScale*2));
		float rotation = 0;
		if(generatorDirection.y == 0){
			// Only the sign of x matters here; it tells the layouts which side the run came from.
			// A horizontal run with x of 0 would give rotation 0 and collapse every cross offset
			// onto the run axis.
			rotation = generatorDirection.x;
			generatorDirection.set(0, -1, 0);
			// The floor count rises only when turning down, never when turning back to the side.
			generatorFloor++;
		}else{
			if(random.nextBoolean()){
				generatorDirection.set(1,0,0);
			}else{
				generatorDirection.set(-1,0,0);
			}
			// Negated so that crossDirection*rotation still points back up the downward run.
			rotation = -generatorDirection.x;
		}
		// This second step follows the new direction, so every layout below is placed relative to
		// a point one step beyond the corner.
		generatorPosition.addLocal(generatorDirection.mult(blockScale*2));
		// For a side run along ±X, crossDirection times rotation always points back along the run
		// just left, one step long. Example with blockScale 4: after moving +X and turning down,
		// rotation is 1, cross is (-8,0,0), so cross*rotation is (-8,0,0). After a -X run it is
		// (8,0,0). Negative multiples of crossDirection*rotation therefore reach past the corner.
		Vector3f crossDirection = new Vector3f(generatorDirection.cross(Vector3f.UNIT_Z).mult(blockScale*2));
		// One step along the new run. The position already sits one step past the corner, so
		// xyDirection.mult(-1) lands on the corner itself, and larger negative factors reach
		// behind it. Example: start (0,0,0) moving +X, the position ends at (8,-8,0), and mult(-1)
		// adds (0,8,0) to give the corner (8,0,0).
		Vector3f xyDirection = new Vector3f(generatorDirection.mult(blockScale*2));

		// The direction is horizontal here only when the turn went from down to side, so this
		// branch uses bottemTurnRoomChance. The else branch handles a side run turning down and
		// uses sideTurnRoomChance.
		if(generatorDirection.y == 0){
			// blockLevel must be 0 to 4 to index the chance arrays. nextFloat returns a value in
			// [0,1), so a chance of 0.75 builds a room three times in four.
			if(random.nextFloat() < bottemTurnRoomChance[blockLevel]){
				// nextInt(2) yields only 0 or 1, so either layout is picked with equal odds.
				switch(random.nextInt(2)){
					case 0:
						spawnBlock(0,generatorPosition.add(xyDirection.mult(-4)).add(crossDirection.mult(2*rotation)),Vector3f.UNIT_Y,blockScale,blockScale);
						spawnBlock(0,generatorPosition.add(xyDirection.mult(-3)).add(crossDirection.mult(2*rotation)),Vector3f.UNIT_Y,blockScale,blockScale);

						spawnBlock(1,generatorPosition.add(xyDirection.mult(-5)).add(crossDirection.mult(1*rotation)),Vector3f.UNIT_Y,3*blockScale,blockScale);
						spawnBlock(1,generatorPosition.add(xyDirection.mult(-5)).add(crossDirection.mult(-2*rotation)),Vector3f.UNIT_Y,3*blockScale,blockScale);
						spawnBlock(1,generatorPosition.add(xyDirection.mult(-4)).add(crossDirection.mult(-2*rotation)),Vector3f.UNIT_Y,3*blockScale,blockScale);
						spawnBlock(1,generatorPosition.add(xyDirection.mult(-3)).add(crossDirection.mult(-2*rotation)),Vector3f.UNIT_Y,3*blockScale,blockScale);
						spawnBlock(1,generatorPosition.add(xyDirection.mult(-2)).add(crossDirection.mult(-2*rotation)),Vector3f.UNIT_Y,3*blockScale,blockScale);
						spawnBlock(1,generatorPosition.add(xyDirection.mult(-1)).add(crossDirection.mult(-2*rotation)),Vector3f.UNIT_Y,3*blockScale,blockScale);
						spawnBlock(1,generatorPosition.add(xyDirection.mult(0)).add(crossDirection.mult(-2*rotation)),Vector3f.UNIT_Y,3*blockScale,blockScale);					

						spawnBlock(3,generatorPosition.add(xyDirection.mult(-1.75f)).add(crossDirection.mult(-0.25f*rotation)),Vector3f.UNIT_Y,0.5f*blockScale,0.5f*blockScale);
						spawnBlock(3,generatorPosition.add(xyDirection.mult(-2.25f)).add(crossDirection.mult(-0.25f*rotation)),Vector3f.UNIT_Y,0.5f*blockScale,0.5f*blockScale);		
						
						spawnBlock(19,generatorPosition.add(xyDirection.mult(-2.75f)).add(crossDirection.mult(0.75f*rotation)),Vector3f.UNIT_Y,0.5f*blockScale,0.5f*blockScale);
						spawnBlock(19,generatorPosition.add(xyDirection.mult(-3.25f)).add(crossDirection.mult(0.75f*rotation)),Vector3f.UNIT_Y,0.5f*blockScale,0.5f*blockScale);
						spawnBlock(19,generatorPosition.add(xyDirection.mult(-3.75f)).add(crossDirection.mult(0.75f*rotation)),Vector3f.UNIT_Y,0.5f*blockScale,0.5f*blockScale);
						generateFeature(2,generatorPosition.add(xyDirection.mult(-3.5f)).add(crossDirection.mult(1.5f*rotation)),Vector3f.ZERO);
						// nextInt(blockLevel+1) gives a powerup kind from 0 to blockLevel, and
						// throws if blockLevel is below 0.
						placePowerup(random.nextInt(blockLevel+1),generatorPosition.add(xyDirection.mult(-2.75f)).add(crossDirection.mult(1.25f*rotation)));
						placePowerup(random.nextInt(blockLevel+1),generatorPosition.add(xyDirection.mult(-3f)).add(crossDirection.mult(1.25f*rotation)));
						placePowerup(random.nextInt(blockLevel+1),generatorPosition.add(xyDirection.mult(-3.25f)).add(crossDirection.mult(1.25f*rotation)));

						placeUnits(blockLevel,(1+random.nextInt(2)),generatorPosition.add(xyDirection.mult(-3.5f)).add(crossDirection.mult(0*rotation)));

						spawnBlock(12,generatorPosition.add(xyDirection.mult(-3.25f)).add(crossDirection.mult(-0.25f*rotation)),Vector3f.UNIT_Y,0.5f*blockScale,0.5f*blockScale);		
						break;
					case 1:
						spawnBlock(1,generatorPosition.add(xyDirection.mult(-4)).add(crossDirection.mult(1*rotation)),Vector3f.UNIT_Y,3*blockScale,blockScale);
						spawnBlock(0,generatorPosition.add(xyDirection.mult(-3)).add(crossDirection.mult(2*rotation)),Vector3f.UNIT_Y,blockScale,blockScale);

						spawnBlock(1,generatorPosition.add(xyDirection.mult(-4)).add(crossDirection.mult(-2*rotation)),Vector3f.UNIT_Y,3*blockScale,blockScale);
						spawnBlock(0,generatorPosition.add(xyDirection.mult(-3)).add(crossDirection.mult(-3*rotation)),Vector3f.UNIT_Y,blockScale,blockScale);
						spawnBlock(0,generatorPosition.add(xyDirection.mult(-2)).add(crossDirection.mult(-1*rotation)),Vector3f.UNIT_Y,blockScale,blockScale);
						spawnBlock(0,generatorPosition.add(xyDirection.mult(-2)).add(crossDirection.mult(-3*rotation)),Vector3f.UNIT_Y,blockScale,blockScale);
						spawnBlock(0,generatorPosition.add(xyDirection.mult(-1)).add(crossDirection.mult(-3*rotation)),Vector3f.UNIT_Y,blockScale,blockScale);

						spawnBlock(1,generatorPosition.add(xyDirection.mult(0)).add(crossDirection.mult(-2*rotation)),Vector3f.UNIT_Y,3*blockScale,blockScale);					

						// The -3 on z is in world units and does not scale with blockScale, unlike
						// the other offsets.
						spawnBlock(10,generatorPosition.add(xyDirection.mult(-3)).add(crossDirection.mult(-1.5f*rotation)).add(0,0,-3),Vector3f.UNIT_Y,blockScale,3f*blockScale);
						spawnBlock(10,generatorPosition.add(xyDirection.mult(-3)).add(crossDirection.mult(0.5f*rotation)).add(0,0,-3),Vector3f.UNIT_Y,blockScale,3f*blockScale);
						if(random.nextBoolean()){
							spawnBlock(3,generatorPosition.add(xyDirection.mult(-1.25f)).add(crossDirection.mult(-0.75f*rotation)),Vector3f.UNIT_Y,0.5f*blockScale,0.5f*blockScale);
							spawnBlock(3,generatorPosition.add(xyDirection.mult(-1.25f)).add(crossDirection.mult(-1.25f*rotation)),Vector3f.UNIT_Y,0.5f*blockScale,0.5f*blockScale);
						}else{
							spawnBlock(3,generatorPosition.add(xyDirection.mult(-0.75f)).add(crossDirection.mult(-0.75f*rotation)),Vector3f.UNIT_Y,0.5f*blockScale,0.5f*blockScale);
							spawnBlock(3,generatorPosition.add(xyDirection.mult(-0.75f)).add(crossDirection.mult(-1.25f*rotation)),Vector3f.UNIT_Y,0.5f*blockScale,0.5f*blockScale);							
						}
						if(random.nextBoolean()){
							spawnBlock(3,generatorPosition.add(xyDirection.mult(-2.75f)).add(crossDirection.mult(0.25f*rotation)),Vector3f.UNIT_Y,0.5f*blockScale,0.5f*blockScale);							
							spawnBlock(3,generatorPosition.add(xyDirection.mult(-2.75f)).add(crossDirection.mult(0.75f*rotation)),Vector3f.UNIT_Y,0.5f*blockScale,0.5f*blockScale);		
							
							placePowerup(random.nextInt(blockLevel+1),generatorPosition.add(xyDirection.mult(-2.65f)).add(crossDirection.mult(1.25f*rotation)));
							placePowerup(random.nextInt(blockLevel+1),generatorPosition.add(xyDirection.mult(-2.85f)).add(crossDirection.mult(1.25f*rotation)));	
						}else{
							spawnBlock(3,generatorPosition.add(xyDirection.mult(-3.25f)).add(crossDirection.mult(0.25f*rotation)),Vector3f.UNIT_Y,0.5f*blockScale,0.5f*blockScale);							
							spawnBlock(3,generatorPosition.add(xyDirection.mult(-3.25f)).add(crossDirection.mult(0.75f*rotation)),Vector3f.UNIT_Y,0.5f*blockScale,0.5f*blockScale);	
							
							placePowerup(random.nextInt(blockLevel+1),generatorPosition.add(xyDirection.mult(-3.15f)).add(crossDirection.mult(1.25f*rotation)));
							placePowerup(random.nextInt(blockLevel+1),generatorPosition.add(xyDirection.mult(-3.35f)).add(crossDirection.mult(1.25f*rotation)));	
						}
						placeUnits(blockLevel,(1+random.nextInt(2)),generatorPosition.add(xyDirection.mult(-2f)).add(crossDirection.mult(-2*rotation)));
						if(random.nextBoolean()){
							spawnBlock(12,generatorPosition.add(xyDirection.mult(-1.75f)).add(crossDirection.mult(-2.25f*rotation)),Vector3f.UNIT_Y,0.5f*blockScale,0.5f*blockScale);		
							spawnBlock(12,generatorPosition.add(xyDirection.mult(-2.25f)).add(crossDirection.mult(-2.25f*rotation)),Vector3f.UNIT_Y,0.5f*blockScale,0.5f*blockScale);		
						}
						if(random.nextBoolean()){
							spawnBlock(3,generatorPosition.add(xyDirection.mult(-2.25f)).add(crossDirection.mult(-1.75f*rotation)),Vector3f.UNIT_Y,0.5f*blockScale,0.5f*blockScale);
							spawnBlock(3,generatorPosition.add(xyDirection.mult(-1.75f)).add(crossDirection.mult(-1.75f*rotation)),Vector3f.UNIT_Y,0.5f*blockScale,0.5f*blockScale);		
						}
						if(random.nextBoolean()){
							spawnBlock(0,generatorPosition.add(xyDirection.mult(-2)).add(crossDirection.mult(0*rotation)),Vector3f.UNIT_Y,blockScale,blockScale);
							// add returns a new vector, so generatorDirection itself stays
							// unchanged. The jitter is up to 0.1 on x and y before normalizing.
							spawnUnit(8,generatorPosition.add(xyDirection.mult(-3.4f)).add(crossDirection.mult(-1*rotation)),Vector3f.ZERO,(generatorDirection.add(0.1f*random.nextFloat(),0.1f*random.nextFloat(),0).normalize()));
						}else{
							spawnBlock(0,generatorPosition.add(xyDirection.mult(-3)).add(crossDirection.mult(-1*rotation)),Vector3f.UNIT_Y,blockScale,blockScale);
							// Faces along the cross axis, away from the old run, with the same
							// small jitter.
							spawnUnit(8,generatorPosition.add(xyDirection.mult(-2)).add(crossDirection.mult(0.4f*rotation)),Vector3f.ZERO,(crossDirection.mult(-1*rotation).add(0.1f*random.nextFloat(),0.1f*random.nextFloat(),0).normalize()));
							if(random.nextBoolean()){
								spawnUnit(1,generatorPosition.add(xyDirection.mult(-3.25f)).add(crossDirection.mult(-0.25f*rotation)),Vector3f.ZERO,Vector3f.UNIT_X);
							}
						}
						placePowerup(8,generatorPosition.add(xyDirection.mult(-3.25f)).add(crossDirection.mult(-2.25f*rotation)));
								
						break;
					default:
						break;
				}
			}else{
				// When no room is rolled, a fixed set of blocks is placed with no random choice.
				spawnBlock(0,generatorPosition.add(xyDirection.mult(-2)),Vector3f.UNIT_Y,blockScale,blockScale);

				spawnBlock(1,generatorPosition.add(xyDirection.mult(-2)).add(crossDirection.mult(-2*rotation)),Vector3f.UNIT_Y,3*blockScale,blockScale);
				spawnBlock(1,generatorPosition.add(xyDirection.mult(-1)).add(crossDirection.mult(-2*rotation)),Vector3f.UNIT_Y,3*blockScale,blockScale);
				spawnBlock(1,generatorPosition.add(xyDirection.mult(0)).add(crossDirection.mult(-2*rotation)),Vector3f.UNIT_Y,3*blockScale,blockScale);
			}

		}else{
			if(random.nextFloat() < sideTurnRoomChance[blockLevel]){

				switch(random.nextInt(2)){
					case 0:
						float size = 4;
						// Four blocks in a row behind the new position, at cross factors -1 to -4
						// times rotation.
						for(int i = 0; i<size; i++){
							spawnBlock(0,generatorPosition.add(xyDirection.mult(-4)).add(crossDirection.mult((-1+(i*-1))*rotation)),Vector3f.UNIT_Y,blockScale,blockScale);
						}
						spawnBlock(1,generatorPosition.add(xyDirection.mult(-3)),Vector3f.UNIT_Y,3*blockScale,blockScale);
						// Three columns, one fewer than the row above. Each column independently
						// takes one of two layouts.
						for(int i = 0; i<size-1; i++){
							if(random.nextBoolean()){
								spawnBlock(1,generatorPosition.add(xyDirection.mult(-1)).add(crossDirection.mult((-1-1+(i*-1))*rotation)),Vector3f.UNIT_Y,3*blockScale,blockScale);
								if(random.nextBoolean()){
									spawnBlock(3,generatorPosition.add(xyDirection.mult(-3.25f)).add(crossDirection.mult((-0.75f+-1+(i*-1))*rotation)),Vector3f.UNIT_Y,0.5f*blockScale,0.5f*blockScale);
								}else{
									spawnBlock(3,generatorPosition.add(xyDirection.mult(-2.75f)).add(crossDirection.mult((-0.75f+-1+(i*-1))*rotation)),Vector3f.UNIT_Y,0.5f*blockScale,0.5f*blockScale);
								}
							}else{
								spawnBlock(1,generatorPosition.add(xyDirection.mult(0)).add(crossDirection.mult((-1+-1+(i*-1))*rotation)),Vector3f.UNIT_Y,3*blockScale,blockScale);
								spawnBlock(3,generatorPosition.add(xyDirection.mult(-1.75f)).add(crossDirection.mult((-0.75f+-1+(i*-1))*rotation)),Vector3f.UNIT_Y,0.5f*blockScale,0.5f*blockScale);
								spawnBlock(3,generatorPosition.add(xyDirection.mult(-2.75f)).add(crossDirection.mult((-0.75f+-1+(i*-1))*rotation)),Vector3f.UNIT_Y,0.5f*blockScale,0.5f*blockScale);
								spawnBlock(3,generatorPosition.add(xyDirection.mult(-2.25f)).add(crossDirection.mult((-0.75f+-1+(i*-1))*rotation)),Vector3f.UNIT_Y,0.5f*blockScale,0.5f*blockScale);								
								if(random.nextBoolean()){
									placePowerup(5,generatorPosition.add(xyDirection.mult(-2.25f)).add(crossDirection.mult((-0.25f+-1+-1+(i*-1))*rotation)));
									placePowerup(5,generatorPosition.add(xyDirection.mult(-2.75f)).add(crossDirection.mult((-0.25f+-1+-1+(i*-1))*rotation)));
								}else{
									placePowerup(random.nextInt(blockLevel+1),generatorPosition.add(xyDirection.mult(-2.25f)).add(crossDirection.mult((-0.25f+-1+-1+(i*-1))*rotation)));
									placePowerup(random.nextInt(blockLevel+1),generatorPosition.add(xyDirection.mult(-2.75f)).add(crossDirection.mult((-0.25f+-1+-1+(i*-1))*rotation)));
								}
							}
							// Runs for every column, whichever branch was taken.
							spawnUnit(1,generatorPosition.add(xyDirection.mult(-2.75f)).add(crossDirection.mult((-0.25f+-1+-1+(i*-1))*rotation)),Vector3f.ZERO,Vector3f.UNIT_X);
						}
						if(random.nextBoolean()){
							// Faces mostly along -Y, with an x tilt of at most 0.1 before
							// normalizing.
							spawnUnit(8,generatorPosition.add(xyDirection.mult(-3.5f)).add(crossDirection.mult(-1*rotation)),Vector3f.ZERO,(new Vector3f(0.1f*random.nextFloat(),-1,0).normalize()));
						}
						if(random.nextBoolean()){
							spawnUnit(9,generatorPosition.add(xyDirection.mult(-2)).add(crossDirection.mult((-0.55f)*rotation)),Vector3f.ZERO,(crossDirection.mult(-rotation).normalize()));
						}
						if(random.nextBoolean()){
							spawnBlock(3,generatorPosition.add(xyDirection.mult(-0.75f)).add(crossDirection.mult(-0.75f*rotation)),Vector3f.UNIT_Y,0.5f*blockScale,0.5f*blockScale);
							spawnBlock(3,generatorPosition.add(xyDirection.mult(-0.75f)).add(crossDirection.mult(-1.25f*rotation)),Vector3f.UNIT_Y,0.5f*blockScale,0.5f*blockScale);
						}

						generateFeature(1,generatorPosition.add(xyDirection.mult(-3.5f)).add(crossDirection.mult(-1*rotation)).add(0,0,-3),Vector3f.UNIT_Y.negate());

						spawnBlock(1,generatorPosition.add(xyDirection.mult(-3f)).add(crossDirection.mult(-5*rotation)),Vector3f.UNIT_Y,3*blockScale,blockScale);
						
						spawnBlock(0,generatorPosition.add(xyDirection.mult(-1)).add(crossDirection.mult(-5*rotation)),Vector3f.UNIT_Y,blockScale,blockScale);
						spawnBlock(0,generatorPosition.add(xyDirection.mult(0)).add(crossDirection.mult(-1*rotation)),Vector3f.UNIT_Y,blockScale,blockScale);
						break;
					case 1:
						spawnBlock(0,generatorPosition.add(xyDirection.mult(-5.5f)).add(crossDirection.mult(-1*rotation)),Vector3f.UNIT_Y,blockScale,blockScale);
						spawnBlock(0,generatorPosition.add(xyDirection.mult(-5.5f)).add(crossDirection.mult(-2*rotation)),Vector3f.UNIT_Y,blockScale,blockScale);
						spawnBlock(0,generatorPosition.add(xyDirection.mult(-5.5f)).add(crossDirection.mult(-3*rotation)),Vector3f.UNIT_Y,blockScale,blockScale);
						// The add is nested inside the offset here, unlike most lines, but the
						// resulting sum is the same.
						placePowerup(random.nextInt(blockLevel+1),generatorPosition.add(xyDirection.mult(-5.75f).add(crossDirection.mult(-1.75f*rotation))));
						
						spawnBlock(10,generatorPosition.add(xyDirection.mult(-4.75f)).add(crossDirection.mult(-2*rotation)).add(0,0,-3),Vector3f.UNIT_Y,blockScale,3f*blockScale);

						spawnBlock(0,generatorPosition.add(xyDirection.mult(-5)).add(crossDirection.mult(0*rotation)),Vector3f.UNIT_Y,blockScale,blockScale);
						if(random.nextBoolean()){
							spawnUnit(1,generatorPosition.add(xyDirection.mult(-4.75f).add(crossDirection.mult(-0.75f*rotation))),Vector3f.ZERO,Vector3f.UNIT_Y.negate());
						}else{
							placePowerup(random.nextInt(blockLevel+1),generatorPosition.add(xyDirection.mult(-4.75f).add(crossDirection.mult(-0.75f*rotation))));
						}
						
						spawnBlock(1,generatorPosition.add(xyDirection.mult(-3)),Vector3f.UNIT_Y,3*blockScale,blockScale);
						spawnBlock(1,generatorPosition.add(xyDirection.mult(-3)).add(crossDirection.mult(-1*rotation)),Vector3f.UNIT_Y,3*blockScale,blockScale);
						
						spawnBlock(0,generatorPosition.add(xyDirection.mult(-1)).add(crossDirection.mult(-1*rotation)),Vector3f.UNIT_Y,blockScale,blockScale);

						spawnBlock(0,generatorPosition.add(xyDirection.mult(2)).add(crossDirection.mult(-2*rotation)),Vector3f.UNIT_Y,blockScale,blockScale);
						
						spawnBlock(1,generatorPosition.add(xyDirection.mult(0).add(crossDirection.mult(-2.5f*rotation))),Vector3f.UNIT_Y,3*blockScale,blockScale);
						spawnBlock(3,generatorPosition.add(xyDirection.mult(0.25f).add(crossDirection.mult(-0.75f*rotation))),Vector3f.UNIT_Y,0.5f*blockScale,0.5f*blockScale);	
						spawnBlock(3,generatorPosition.add(xyDirection.mult(0.25f).add(crossDirection.mult(-1.25f*rotation))),Vector3f.UNIT_Y,0.5f*blockScale,0.5f*blockScale);										
						
						spawnBlock(1,generatorPosition.add(xyDirection.mult(-3).add(crossDirection.mult(-2.5f*rotation))),Vector3f.UNIT_Y,3*blockScale,blockScale);	
		
						if(random.nextBoolean()){
							spawnUnit(8,generatorPosition.add(xyDirection.mult(1.5f).add(crossDirection.mult(-1.75f*rotation))),Vector3f.ZERO,(new Vector3f(random.nextFloat(),1,0).normalize()));
						}else{
							// Gives kind 5 or 6 only.
							placePowerup(random.nextInt(2)+5,generatorPosition.add(xyDirection.mult(1.25f).add(crossDirection.mult(-1.75f*rotation))));
						}
						if(random.nextBoolean()){
							spawnBlock(0,generatorPosition.add(xyDirection.mult(-5).add(crossDirection.mult(-4*rotation))),Vector3f.UNIT_Y,blockScale,blockScale);	
							spawnBlock(1,generatorPosition.add(xyDirection.mult(-3).add(crossDirection.mult(-4*rotation))),Vector3f.UNIT_Y,3*blockScale,blockScale);	
							spawnBlock(0,generatorPosition.add(xyDirection.mult(-1).add(crossDirection.mult(-3.5f*rotation))),Vector3f.UNIT_Y,blockScale,blockScale);	

							for(int i = 0; i<3; i++){
								placePowerup(random.nextInt(blockLevel+1),generatorPosition.add(xyDirection.mult(-2-0.25f*i).add(crossDirection.mult(-3.25f*rotation))));
							}
						}else{
							spawnBlock(0,generatorPosition.add(xyDirection.mult(-4.5f).add(crossDirection.mult(-3.5f*rotation))),Vector3f.UNIT_Y,blockScale,blockScale);
							if(random.nextBoolean()){
								placePowerup(random.nextInt(blockLevel+1),generatorPosition.add(xyDirection.mult(-4.75f).add(crossDirection.mult(-2.75f*rotation))));
							}else{
								spawnUnit(1,generatorPosition.add(xyDirection.mult(-4.75f).add(crossDirection.mult(-2.75f*rotation))),Vector3f.ZERO,Vector3f.UNIT_Y.negate());
							}
						}
						
						
						break;
					default:

						break;
				}
			}else{

				spawnBlock(1,generatorPosition.add(xyDirection.mult(-3)),Vector3f.UNIT_Y,3*blockScale,blockScale);
				spawnBlock(1,generatorPosition.add(xyDirection.mult(-3)).add(crossDirection.mult(-1*rotation)),Vector3f.UNIT_Y,3*blockScale,blockScale);
				spawnBlock(0,generatorPosition.add(xyDirection.mult(-1)).add(crossDirection.mult(-1*rotation)),Vector3f.UNIT_Y,blockScale,blockScale);
				spawnBlock(0,generatorPosition.add(xyDirection.mult(0)).add(crossDirection.mult(-1*rotation)),Vector3f.UNIT_Y,blockScale,blockScale);
			}
		}
		
		// Every turn leaves generatorStep at 0, whichever layout was built.
		generatorStep = 0;
	}

    /**
     * Builds one hallway slice around generatorPosition. It never changes generatorPosition or
     * generatorDirection.
     */
    private void generateHallwayStep() {
        // A negative slant picks from the seven layouts below; zero or positive picks from the six
        // after the else.
        if (generatorHallwaySlant < 0) {
            // Either +1 or -1, picking the side that one-sided ledges and stacks go on. It is
            // drawn on every step of this branch, even by layouts that ignore it. Moving or
            // dropping it shifts every later draw, and with it the level a given seed produces.
            float hallwaySide = 1f - 2f * random.nextInt(2);
            // Cases 0 and 1 share one layout, so the wide rect comes up 2 times in 7.
            switch (random.nextInt(7)) {
            case 0:
            case 1:
                // Wide rect
                spawnBlock(1, generatorPosition.add(0, 4 * blockScale, 0), Vector3f.UNIT_Y, blockScale * 3, blockScale);
                spawnBlock(1, generatorPosition.add(0, -4 * blockScale, 0), Vector3f.UNIT_Y, blockScale * 3, blockScale);
                if (random.nextBoolean()) {
                    spawnBlock(15, generatorPosition.add(0, 1 * blockScale, -3), Vector3f.UNIT_Y, blockScale, blockScale);
                    spawnBlock(15, generatorPosition.add(0, -1 * blockScale, -3), Vector3f.UNIT_Y, blockScale, blockScale);
                }
                break;
            case 2:
                spawnBlock(0, generatorPosition.add(0, 6 * blockScale, 0), Vector3f.UNIT_Y, blockScale, blockScale);
                spawnBlock(1, generatorPosition.add(0, -4 * blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale);
                // Two half-size blocks at x = ±0.5 block units together span one full block width,
                // forming a ledge.
                spawnBlock(3, generatorPosition.add(0.5f * blockScale, 1.5f * blockScale, 0), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale);
                spawnBlock(3, generatorPosition.add(-0.5f * blockScale, 1.5f * blockScale, 0), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale);
                if (random.nextBoolean())
                    placeUnits(blockLevel, 1, generatorPosition.add(0, 2.5f * blockScale, 0));
                // Feature anchors sit at each wall's centre height minus its size argument. Here
                // the ceiling gives 6 - 1 = 5 block units and the floor gives -4 + 3 = -1.
                generateFeature(2, generatorPosition.add(0, 5 * blockScale, 0), Vector3f.UNIT_Y.negate());
                generateFeature(3, generatorPosition.add(0, -1 * blockScale, 0), Vector3f.UNIT_Y);
                break;
            case 3:
                // Snake
                spawnBlock(0, generatorPosition.add(0, 6 * blockScale, 0), Vector3f.UNIT_Y, blockScale, blockScale);
                spawnBlock(1, generatorPosition.add(0, -4 * blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale);
                // Three half-size blocks stacked on one side, 1.5 to 3.5 block units up, with the
                // powerup resting on top at 4.5.
                spawnBlock(3, generatorPosition.add(hallwaySide * 0.5f * blockScale, 3.5f * blockScale, 0), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale);
                spawnBlock(3, generatorPosition.add(hallwaySide * 0.5f * blockScale, 2.5f * blockScale, 0), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale);
                spawnBlock(3, generatorPosition.add(hallwaySide * 0.5f * blockScale, 1.5f * blockScale, 0), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale);
                placePowerup(5, generatorPosition.add(hallwaySide * 0.5f * blockScale, 4.5f * blockScale, 0));
                generateFeature(2, generatorPosition.add(0, 5 * blockScale, 0), Vector3f.UNIT_Y.negate());
                generateFeature(3, generatorPosition.add(0, -1 * blockScale, 0), Vector3f.UNIT_Y);
                break;
            case 4:
                spawnBlock(1, generatorPosition.add(0, 6 * blockScale, 0), Vector3f.UNIT_Y, blockScale * 3, blockScale);
                spawnBlock(1, generatorPosition.add(0, -4 * blockScale, 0), Vector3f.UNIT_Y, blockScale * 3, blockScale);
                // Upper path: ledge with units, or a turret
                if (random.nextBoolean()) {
                    spawnBlock(3, generatorPosition.add(hallwaySide * 0.5f * blockScale, 1.5f * blockScale, 0), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale);
                    placeUnits(blockLevel, 0, generatorPosition.add(hallwaySide * 0.5f * blockScale, 2.5f * blockScale, 0));
                } else {
                    // The turret aims down and back against the travel direction. With
                    // generatorDirection.x = 1 the aim is (-1, -1, 0) normalized, about (-0.71,
                    // -0.71, 0). With x = 0 it aims straight down.
                    spawnUnit(hallwayTurrets[random.nextInt(hallwayTurrets.length)],
                            generatorPosition.add(0, 2.8f * blockScale, 0),
                            Vector3f.ZERO,
                            new Vector3f(-generatorDirection.x, -1.f, 0).normalize());
                }
                // Lower path
                if (random.nextBoolean()) {
                    placeUnits(blockLevel, 1, generatorPosition.add(0, 1 * blockScale, 0));
                    if (random.nextBoolean())
                        spawnBlock(12, generatorPosition.add(0.5f * blockScale, -0.5f * blockScale, 0), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale);
                    if (random.nextBoolean())
                        spawnBlock(12, generatorPosition.add(-0.5f * blockScale, -0.5f * blockScale, 0), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale);
                } else {
                    placeUnits(blockLevel, 0, generatorPosition.add(hallwaySide * 0.5f * blockScale, 1f * blockScale, 0));
                    spawnBlock(3, generatorPosition.add(-hallwaySide * 0.5f * blockScale, -0.5f * blockScale, 0), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale);
                }
                generateFeature(2, generatorPosition.add(0, 3 * blockScale, 0), Vector3f.UNIT_Y.negate());
                generateFeature(3, generatorPosition.add(0, -1 * blockScale, 0), Vector3f.UNIT_Y);
                break;
            case 5:
                spawnBlock(1, generatorPosition.add(0, 4 * blockScale, 0), Vector3f.UNIT_Y, blockScale * 3, blockScale);
                spawnBlock(1, generatorPosition.add(0, -6 * blockScale, 0), Vector3f.UNIT_Y, blockScale * 3, blockScale);
                spawnBlock(3, generatorPosition.add(0.5f * blockScale, -1.5f * blockScale, 0), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale);
                spawnBlock(3, generatorPosition.add(-0.5f * blockScale, -1.5f * blockScale, 0), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale);
                // Half the time there is no powerup. Otherwise a random type up to blockLevel and
                // type 6 are equally likely, a quarter each.
                if (random.nextBoolean()) {
                    if (random.nextBoolean())
                        placePowerup(random.nextInt(blockLevel + 1), generatorPosition.add(0, -2.5f * blockScale, 0));
                    else
                        placePowerup(6, generatorPosition.add(0, -2.5f * blockScale, 0));
                }
                generateFeature(3, generatorPosition.add(0, -3 * blockScale, 0), Vector3f.UNIT_Y);
                break;
            case 6:
                spawnBlock(1, generatorPosition.add(0, 4 * blockScale, 0), Vector3f.UNIT_Y, blockScale * 3, blockScale);
                spawnBlock(0, generatorPosition.add(0, -6 * blockScale, 0), Vector3f.UNIT_Y, blockScale, blockScale);
                spawnBlock(3, generatorPosition.add(0.5f * blockScale, -1.5f * blockScale, 0), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale);
                spawnBlock(3, generatorPosition.add(-0.5f * blockScale, -1.5f * blockScale, 0), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale);
                generateFeature(3, generatorPosition.add(0, -5 * blockScale, 0), Vector3f.UNIT_Y);
                break;
            }
        } else {
            boolean chanceHallwayMonster = false;
            // Six layouts, each with a one in six chance.
            switch (random.nextInt(6)) {
            case 0:
                // Tunnel
                spawnBlock(1, generatorPosition.add(0, 4 * blockScale, 0), Vector3f.UNIT_Y, blockScale * 3, blockScale);
                spawnBlock(1, generatorPosition.add(0, -4 * blockScale, 0), Vector3f.UNIT_Y, blockScale * 3, blockScale);
                chanceHallwayMonster = true;
                break;
            case 1:
                spawnBlock(1, generatorPosition.add(0, 4 * blockScale, 0), Vector3f.UNIT_Y, blockScale * 3, blockScale);
                spawnBlock(1, generatorPosition.add(0, -6 * blockScale, 0), Vector3f.UNIT_Y, blockScale * 3, blockScale);
                spawnBlock(3, generatorPosition.add(0.5f * blockScale, -1.5f * blockScale, 0), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale);
                spawnBlock(3, generatorPosition.add(-0.5f * blockScale, -1.5f * blockScale, 0), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale);
                if (random.nextFloat() < levelHallwaySquadChance[blockLevel])
                    placeUnits(blockLevel, random.nextInt(2), generatorPosition);
                chanceHallwayMonster = true;
                generateFeature(3, generatorPosition.add(0, -3 * blockScale, 0), Vector3f.UNIT_Y);
                break;
            case 2:
                // Top turret
                spawnBlock(1, generatorPosition.add(0, 6 * blockScale, 0), Vector3f.UNIT_Y, blockScale * 3, blockScale);
                spawnBlock(1, generatorPosition.add(0, -4 * blockScale, 0), Vector3f.UNIT_Y, blockScale * 3, blockScale);
                if (random.nextFloat() < levelHallwayTurretChance[blockLevel])
                    spawnUnit(hallwayTurrets[random.nextInt(hallwayTurrets.length)],
                            generatorPosition.add(0, 2.8f * blockScale, 0),
                            Vector3f.ZERO,
                            new Vector3f(-generatorDirection.x, -1.f, 0).normalize());
                chanceHallwayMonster = true;
                generateFeature(2, generatorPosition.add(0, 3 * blockScale, 0), Vector3f.UNIT_Y.negate());
                break;
            case 3:
                // Turret tunnel
                spawnBlock(1, generatorPosition.add(0, 6 * blockScale, 0), Vector3f.UNIT_Y, blockScale * 3, blockScale);
                spawnBlock(1, generatorPosition.add(0, -6 * blockScale, 0), Vector3f.UNIT_Y, blockScale * 3, blockScale);
                if (random.nextFloat() < levelHallwayTurretChance[blockLevel])
                    spawnUnit(hallwayTurrets[random.nextInt(hallwayTurrets.length)],
                            generatorPosition.add(0, 2.8f * blockScale, 0),
                            Vector3f.ZERO,
                            new Vector3f(-generatorDirection.x, -1.f, 0).normalize());
                spawnBlock(3, generatorPosition.add(0.5f * blockScale, -1.5f * blockScale, 0), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale);
                spawnBlock(3, generatorPosition.add(-0.5f * blockScale, -1.5f * blockScale, 0), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale);
                chanceHallwayMonster = true;
                generateFeature(2, generatorPosition.add(0, 3 * blockScale, 0), Vector3f.UNIT_Y.negate());
                generateFeature(3, generatorPosition.add(0, -3 * blockScale, 0), Vector3f.UNIT_Y);
                break;
            case 4:
                // Double tunnel - empty
                spawnBlock(1, generatorPosition.add(0, 3.5f * blockScale, 0), Vector3f.UNIT_Y, blockScale * 3, blockScale);
                spawnBlock(1, generatorPosition.add(0, -3.5f * blockScale, 0), Vector3f.UNIT_Y, blockScale * 3, blockScale);
                break;
            case 5:
                spawnBlock(0, generatorPosition.add(0, 6 * blockScale, 0), Vector3f.UNIT_Y, blockScale, blockScale);
                spawnBlock(0, generatorPosition.add(0, -6 * blockScale, 0), Vector3f.UNIT_Y, blockScale, blockScale);
                if (random.nextFloat() < levelHallwayTurretChance[blockLevel])
                    spawnUnit(hallwayTurrets[random.nextInt(hallwayTurrets.length)],
                            generatorPosition.add(0, 4.8f * blockScale, 0),
                            Vector3f.ZERO,
                            new Vector3f(-generatorDirection.x, -1.f, 0).normalize());
                spawnBlock(3, generatorPosition.add(0.5f * blockScale, -1.5f * blockScale, 0), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale);
                spawnBlock(3, generatorPosition.add(-0.5f * blockScale, -1.5f * blockScale, 0), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale);
                // Either two independently drawn types or a matched pair of type 5.
                if (random.nextBoolean()) {
                    placePowerup(random.nextInt(blockLevel + 1), generatorPosition.add(0.5f * blockScale, -4.5f * blockScale, 0));
                    placePowerup(random.nextInt(blockLevel + 1), generatorPosition.add(-0.5f * blockScale, -4.5f * blockScale, 0));
                } else {
                    placePowerup(5, generatorPosition.add(0.5f * blockScale, -4.5f * blockScale, 0));
                    placePowerup(5, generatorPosition.add(-0.5f * blockScale, -4.5f * blockScale, 0));
                }
                chanceHallwayMonster = true;
                generateFeature(2, generatorPosition.add(0, 5 * blockScale, 0), Vector3f.UNIT_Y.negate());
                generateFeature(3, generatorPosition.add(0, -5 * blockScale, 0), Vector3f.UNIT_Y);
                break;

            }
            // Only layouts that set the flag get a squad roll. The pair of block-12 pieces is
            // tried only after units were placed, and appears in a quarter of those steps.
            if (chanceHallwayMonster)
                if (random.nextFloat() < levelHallwaySquadChance[blockLevel]) {
                    placeUnits(blockLevel, random.nextInt(2), generatorPosition);
                    if (random.nextFloat() < 0.25f) {
                        spawnBlock(12, generatorPosition.add(-0.5f * blockScale, -0.5f * blockScale, 0), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale);
                        spawnBlock(12, generatorPosition.add(+0.5f * blockScale, -0.5f * blockScale, 0), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale);
                    }
                }
        }
    }

    /**
     * Types 0 and 1 build columns along direction.y. Types 2 and 3 place at most one random
     * decoration from the level's tables and do not read direction. Any other type spawns nothing.
     */
    private void generateFeature(int type, Vector3f position, Vector3f direction) {
        switch (type) {
        case 0:
            // Blocks 7, 6 and 5 are stacked along direction.y every 2 * blockScale. With
            // blockScale 4 and direction up, they sit at heights 0, 8 and 16.
            for (int i = 0; i < 3; i++)
                if (i == 0)
                    spawnBlock(7, position.add(0, direction.y * 2 * blockScale * i, 0), Vector3f.UNIT_Y, blockScale, blockScale);
                else if (i == 1)
                    spawnBlock(6, position.add(0, direction.y * 2 * blockScale * i, 0), Vector3f.UNIT_Y, blockScale, blockScale);
                else
                    spawnBlock(5, position.add(0, direction.y * 2 * blockScale * i, 0), Vector3f.UNIT_Y, blockScale, blockScale);
            break;
        case 1:
            // Six block-8 pieces at the same spacing, reaching 40 units from position with
            // blockScale 4.
            for (int i = 0; i < 6; i++)
                spawnBlock(8, position.add(0, direction.y * 2 * blockScale * i, 0), Vector3f.UNIT_Y, blockScale, blockScale);
            break;
        // Half the time the ceiling is left bare. Otherwise one entry of this level's row chooses
        // the piece.
        case 2: // Ceiling
            if (random.nextBoolean())
                switch (levelCeilingFeatures[blockLevel][random.nextInt(levelCeilingFeatures[blockLevel].length)]) {
                case 0:
                    spawnBlock(13, position.add(0, -1.5f * blockScale, -5), Vector3f.UNIT_Y, 2 * blockScale, 2 * blockScale);
                    break;
                case 1:
                    spawnBlock(17, position.add(0, -1.25f * blockScale, -5), Vector3f.UNIT_Y, 2 * blockScale, 2 * blockScale);
                    break;
                }
            break;
        // Same rule as the ceiling, drawn from levelFloorFeatures.
        case 3: // Floor
            if (random.nextBoolean())
                switch (levelFloorFeatures[blockLevel][random.nextInt(levelFloorFeatures[blockLevel].length)]) {
                case 0:
                    spawnBlock(14, position.add(0, 0.25f * blockScale, -4), Vector3f.UNIT_Y, blockScale, blockScale);
                    break;
                case 1:
                    spawnBlock(16, position.add(0, 0.25f * blockScale, -4), Vector3f.UNIT_Y, blockScale, blockScale);
                    break;
                case 2:
                    spawnBlock(18, position.add(0, 0.25f * blockScale, -3), Vector3f.UNIT_Y, 0.75f * blockScale, 0.75f * blockScale);
                    break;
                case 3:
                    spawnBlock(20, position.add(0, 0.25f * blockScale, -4), Vector3f.UNIT_Y, blockScale, blockScale);
                    break;
                }
            break;
        }
    }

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
                    FastMath.PI * ((float)unitSwagTimer[i] / unitSwagPeriod))), 0.0f));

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

            // The reload fires once the clip is at 0 or below after this attack.
            if (unitAmmo[unit] <= 0) {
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
                    spawnEffect(3, random.nextInt(5), 0.8f, 0.00f, 20+(i*5), 10+(i*5), unitPosition[index].add(rRange(0.75f),rRange(0.75f),rRange(1.5f)), new Vector3f(rRange(0.01f),0.01f+rRange(0.01f),0.00f), Vector3f.ZERO, false, false, false, false, unitDirection[index].x * 0.02f, 0.02f, 0, false);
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
                    spawnEffect(3, random.nextInt(5), 0.8f, 0.00f, 20+(i*5), 10+(i*5), unitPosition[index].add(rRange(0.75f),rRange(0.75f),rRange(1.5f)), new Vector3f(rRange(0.01f),0.01f+rRange(0.01f),0.00f), Vector3f.ZERO, false, false, false, false, unitDirection[index].x * 0.02f, 0.02f, 0, false);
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
                    spawnEffect(3, random.nextInt(5), 0.5f, 0.00f, 20+(i*5), 10+(i*5), unitPosition[index].add(rRange(0.5f),rRange(0.5f),rRange(1.0f)), new Vector3f(rRange(0.01f),0.01f+rRange(0.01f),0.00f), Vector3f.ZERO, false, false, false, false, unitDirection[index].x * 0.02f, 0.02f, 0, false);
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
                    spawnEffect(3, random.nextInt(5), 0.8f, 0.00f, 20+(i*5), 10+(i*5), unitPosition[index].add(rRange(2.5f),rRange(2.5f),rRange(1.5f)), new Vector3f(rRange(0.01f),0.01f+rRange(0.01f),0.00f), Vector3f.ZERO, false, false, false, false, unitDirection[index].x * 0.02f, 0.02f, 0, false);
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
                    spawnEffect(3, random.nextInt(5), 1, 0.00f, 120+(i*5), 10+(i*5), unitPosition[index].add(rRange(2.0f),rRange(2.0f),rRange(1.0f)), new Vector3f(rRange(0.01f),0.01f+rRange(0.01f),0.00f), Vector3f.ZERO, false, false, false, false, unitDirection[index].x * 0.02f, 0.02f, 0, false);
                    spawnEffect(4, random.nextInt(5), 1, 0.00f, 180, 60, unitPosition[index].add(rRange(2.0f),rRange(2.0f),rRange(1.0f)), new Vector3f(rRange(0.10f),0.10f+rRange(0.05f),0.05f), gravity.mult(0.2f), false, false, true, false, 0.00f, 0.00f, 0, false);
                    spawnEffect(20, random.nextInt(5), 2, 1.00f, 120, 20, unitPosition[index].add(rRange(1.0f),rRange(1.0f),rRange(1.0f)), new Vector3f(rRange(0.10f),rRange(0.10f),0.00f), Vector3f.ZERO, false, false, true, false, 0, 0, 0, false);
                }
                break;
            case 17:
                cameraShake += 60;
                levelFlickerTimer += 60;
                for (int i=0; i<6; i++) {
                    spawnEffect(1, random.nextInt(5), 2, 0.00f, 60 + (i * 10), 20 + (i * 10), unitPosition[index].add(rRange(3.0f),rRange(3.0f),1+rRange(0.5f)), Vector3f.ZERO, gravity.mult(0.1f), false, false, false, false, rRange(0.05f), 0.00f, 0, false);
                    spawnEffect(3, random.nextInt(5), 1, 0.00f, 40+(i*5), 10+(i*5), unitPosition[index].add(rRange(2.0f),rRange(2.0f),rRange(1.0f)), new Vector3f(rRange(0.01f),0.01f+rRange(0.01f),0.00f), Vector3f.ZERO, false, false, false, false, unitDirection[index].x * 0.02f, 0.02f, 0, false);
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
                    spawnEffect(3, random.nextInt(5), 1, 0.00f, 120+(i*5), 10+(i*5), unitPosition[index].add(rRange(2.0f),rRange(2.0f),rRange(1.0f)+2), new Vector3f(rRange(0.01f),0.01f+rRange(0.01f),0.00f), Vector3f.ZERO, false, false, false, false, unitDirection[index].x * 0.02f, 0.02f, 0, false);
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
		    	spawnEffect(8, 0, 2f, 0, 75, 75, unitPosition[index].add(0, 0, -1), Vector3f.ZERO, Vector3f.ZERO, false, false, false, false, 0.1f * unitDirection[index].x, -0.026f, 0, false);
		        // set copies into the existing vector, so the position object itself stays the
		        // same.
		        unitPosition[index].set(teleportTarget);
		        spawnEffect(8, 1, 2f, 0, 75, 75, unitPosition[index].add(0, 0, -1), Vector3f.ZERO, Vector3f.ZERO, false, false, false, false, 0.1f * unitDirection[index].x, -0.026f, 0, false);
				for (int i = 0; i < 3; i++) {
			    	spawnEffect(8, i + 2, 2f, 0, 75, 75, unitPosition[index].add(rRange(1), rRange(1), 0.5f + (0.5f * i)), Vector3f.ZERO, Vector3f.ZERO, false, false, false, false, 0.1f * unitDirection[index].x, -0.02f, 0, false);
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
                    spawnEffect(0, 3, 3f, 0, 10, 20, unitPosition[0].add(-0.5f * unitDirection[0].x, -0.5f, -2), Vector3f.ZERO, Vector3f.ZERO, false, false, false, false, 0, 0, 0, false);
                }
                else if (unitType[index] == 1) {
                    spawnEffect(5, 0, 0.5f, 0, 5, 5, unitPosition[index].add(0, -0.9f, -0.25f), unitVelocity[index].mult(1f).add(0, -0.1f, 0), Vector3f.ZERO, false, false, false, false, 0, -0.05f, 0, false);
                }
                else if (unitType[index] == 3 || unitType[index] == 7) {
                    spawnEffect(5, 3, 1, 0, 5, 5, unitPosition[index].add(0, -0.5f, -0.5f), unitVelocity[index].mult(1f).add(0, -0.15f, 0), Vector3f.ZERO, false, false, false, false, 0, -0.1f, 0, false);
                }
                else if (unitType[index] == 4) {
                    spawnEffect(0, 4, 2f, 0, 5, 5, unitPosition[index].add(0, -0.5f, -0.5f), unitVelocity[index].mult(1f).add(0, -0.15f, 0), Vector3f.ZERO, false, false, false, false, 0, -0.1f, 0, false);
                }
                else if (unitType[index] == 12 || unitType[index] == 14) {
                    spawnEffect(5, 1, 2f, 0, 10, 10, unitPosition[index].add(0, -0.5f, -0.5f), unitVelocity[index].mult(1f).add(0, -0.25f, 0), Vector3f.ZERO, false, false, false, false, 0, -0.05f, 0, false);
                }
                else if (unitType[index] == 13 || unitType[index] == 15) {
                    spawnEffect(0, 4, 4f, 0, 10, 10, unitPosition[index].add(0, -0.5f, -0.5f), unitVelocity[index].mult(1f).add(0, -0.25f, 0), Vector3f.ZERO, false, false, false, false, 0, -0.4f, 0, false);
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
                spawnEffect(23, random.nextInt(5), 0, 0, (random.nextInt(10) + 10), 10, samplePosition.add(0, 0, 0.5f), Vector3f.ZERO, Vector3f.ZERO, false, false, false, false, 0, 0.1f, 0, false);
                // The beam is centred halfway along the travelled steps and scaled to half that
                // count. Stopping at i = 8 gives scale 4, placed 4 direction-lengths from the
                // start.
                spawnEffect(25, 0, i * (width/2), 0, 15, 5, location.add(direction.mult(i * (width/2))), direction.mult(0.0001f), Vector3f.ZERO, false, false, true, false, 0, 0, 0, false);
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
                spawnEffect(11, type, 0.5f, 1, 100000, 0, position, Vector3f.ZERO, Vector3f.ZERO, true, false, false, false, 0, 0, 0, false);
                break;
            case 5:
            case 6:
            case 7:
            case 8:
                spawnEffect(14, type - 5, 1f, 1, 100000, 0, position, Vector3f.ZERO, Vector3f.ZERO, true, false, false, false, 0, 0, 0, false);
                break;
            case 9:
                spawnEffect(14, type - 5, 0.9f, 1, 100000, 0, position, Vector3f.ZERO, Vector3f.ZERO, true, false, false, false, 0, 0, 0, false);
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
                spawnEmoteEffect(39, 0, 1.5f, playerShieldPeriod, 30, new Vector3f(0, 0, 1), 0, 0, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Applies a hit to one unit. For slot 0, the player, it also drives the shield, screen glows
     * and warning sounds. Armor absorbs at most armorDamageLimit per hit.
     */
    private void damageUnit(int unitIndex,int damage)
    {
        if(unitIndex == 0)
        {
            if(playerShieldTimer > 0)
            {
                // A shielded player takes zero damage but still passes through the armor or health
                // branch below, which then leaves armor and health unchanged.
                damage = 0;
                spawnEmoteEffect(39, random.nextInt(4)+1, 0, 30, 30, new Vector3f(2*random.nextFloat()-1,2*random.nextFloat()-1,1.5f), 0, .03f, 0);
                playSound(21);
            }
            else
            {
                redGlow += damage*10;
            }
        }
        else
        {
            // Any hit alerts an enemy, even one outside unitAlertRange.
            unitAlerted[unitIndex] = true;
        }
        
        if(unitArmor[unitIndex] > 0)
        {
            // Damage above the armor limit goes straight through to health
            if(damage > armorDamageLimit)
            {
                // Example with limit 3: armor 5 and damage 7 cost 4 health and 3 armor, leaving
                // armor at 2.
                unitHealth[unitIndex] -= damage - armorDamageLimit;
                unitGlowTimer[unitIndex][0] += (damage - armorDamageLimit)*10;
                damage = armorDamageLimit;
            }
            
            unitArmor[unitIndex] -= damage;
            spawnEffect(15,random.nextInt(5),0,0,25,25,unitPosition[unitIndex].add(rRange(unitSize[unitType[unitIndex]]/2), rRange(unitSize[unitType[unitIndex]]/2), 1+random.nextFloat()*.5f), Vector3f.ZERO, Vector3f.ZERO, false, false, false,false,0,damage*.024f, 0, false);
            if(unitArmor[unitIndex] < 0)
            {
                // Armor pushed below zero spills the excess into health. Armor 2 hit for 3 ends at
                // armor 0 and 1 health lost.
                unitHealth[unitIndex] += unitArmor[unitIndex];
                unitArmor[unitIndex] = 0;
                if(unitIndex == 0)
                {            
                    playSound(200);
                }               
                
            }
            if(unitIndex == 0)
            {
                // damage is capped at armorDamageLimit by now, so this adds at most 30 per hit.
                displayGlowTimer[1] += damage*10;
            }
        }
        else
        {
            if(unitIndex == 0)
            {
                displayGlowTimer[0] += damage*10;
                if(random.nextBoolean())
                {
                    playSound(19);
                }
                // This is tested before health is reduced, so each sound fires only on the hit
                // that crosses its threshold. If one hit crosses both, only the lower one plays:
                // health 20 and damage 17 plays 202.
                if(unitHealth[0] - damage <= 4 && unitHealth[0] > 4)
                {
                    playSound(202);
                }
                else if(unitHealth[0] - damage <= 16 && unitHealth[0] > 16)
                {
                    playSound(201);
                }
            }
            unitHealth[unitIndex] -= damage;
            unitGlowTimer[unitIndex][0] += damage*10;
        }
        
    }

    /**
     * Spawns a group picked by level and size, offset from position only in x and facing against
     * generatorDirection. Levels 0, 3 and 4 handle sizes 0 to 3. Levels 1 and 2 stack tiers, so
     * each size adds to the units of all lower sizes. Any other level, or a size no case matches,
     * spawns nothing.
     */
    private void placeUnits(int level, int size, Vector3f position)
    {
        switch(level)
        {
            case 0:
                switch(size)
                {
                    case 0:
                        // This level spreads units over ±blockScale in x (±4), except the three
                        // type 5 units, which are spread over ±1.
                        if(random.nextFloat() < .25f)
                        {
                            spawnUnit(5, position.add(rRange(1),0,0), Vector3f.ZERO, generatorDirection.negate());
                            spawnUnit(5, position.add(rRange(1),0,0), Vector3f.ZERO, generatorDirection.negate());
                            spawnUnit(5, position.add(rRange(1),0,0), Vector3f.ZERO, generatorDirection.negate());
                        }
                        else
                        {
                            spawnUnit(1, position.add(rRange(blockScale),0,0), Vector3f.ZERO, generatorDirection.negate());
                        }
                        
                        break;

                    case 1:
                        spawnUnit(1, position.add(rRange(blockScale),0,0), Vector3f.ZERO, generatorDirection.negate());
                        if(random.nextBoolean())
                        {
                            spawnUnit(1, position.add(rRange(blockScale),0,0), Vector3f.ZERO, generatorDirection.negate());
                            spawnUnit(1, position.add(rRange(blockScale),0,0), Vector3f.ZERO, generatorDirection.negate());
                        }
                        else
                        {
                            spawnUnit(3, position.add(rRange(blockScale),0,0), Vector3f.ZERO, generatorDirection.negate());
                        }
                        break;
                    case 2:
                        spawnUnit(1, position.add(rRange(blockScale),0,0), Vector3f.ZERO, generatorDirection.negate());
                        spawnUnit(1, position.add(rRange(blockScale),0,0), Vector3f.ZERO, generatorDirection.negate());
                        spawnUnit(3, position.add(rRange(blockScale),0,0), Vector3f.ZERO, generatorDirection.negate());
                        spawnUnit(7, position.add(rRange(blockScale),0,0), Vector3f.ZERO, generatorDirection.negate());
                        break;
                    case 3:
                        spawnUnit(3, position.add(rRange(blockScale),0,0), Vector3f.ZERO, generatorDirection.negate());
                        spawnUnit(3, position.add(rRange(blockScale),0,0), Vector3f.ZERO, generatorDirection.negate());
                        spawnUnit(7, position.add(rRange(blockScale),0,0), Vector3f.ZERO, generatorDirection.negate());
                        break;
                }
                break;
            case 1:
                // Cumulative: size 4 spawns seven units, size 0 just one.
                if(size >= 0)
                {
                    spawnUnit(3, position.add(rRange(1f),0,0), Vector3f.ZERO, generatorDirection.negate());                        
                }
                if(size >= 1)
                {
                    spawnUnit(7, position.add(rRange(1f),0,0), Vector3f.ZERO, generatorDirection.negate());                        
                }
                if(size >= 2)
                {
                    spawnUnit(3, position.add(rRange(1f),0,0), Vector3f.ZERO, generatorDirection.negate());                          
                    spawnUnit(7, position.add(rRange(1f),0,0), Vector3f.ZERO, generatorDirection.negate());   
                }
                if(size >= 3)
                {
                    spawnUnit(12, position.add(rRange(1f),0,0), Vector3f.ZERO, generatorDirection.negate());                          
                    spawnUnit(7, position.add(rRange(1f),0,0), Vector3f.ZERO, generatorDirection.negate()); 
                }
                if(size >= 4)
                {
                    spawnUnit(12, position.add(rRange(1f),0,0), Vector3f.ZERO, generatorDirection.negate());                          
                }
                break;
            case 2:
                // Cumulative: size 3 spawns eight units.
                if(size >= 0)
                {
                    spawnUnit(5, position.add(rRange(1f),0,0), Vector3f.ZERO, generatorDirection.negate());                        
                    spawnUnit(5, position.add(rRange(1f),0,0), Vector3f.ZERO, generatorDirection.negate());                        
                }
                if(size >= 1)
                {
                    spawnUnit(5, position.add(rRange(1f),0,0), Vector3f.ZERO, generatorDirection.negate());                        
                    spawnUnit(5, position.add(rRange(1f),0,0), Vector3f.ZERO, generatorDirection.negate());                        
                }
                if(size >= 2)
                {
                    spawnUnit(5, position.add(rRange(1f),0,0), Vector3f.ZERO, generatorDirection.negate());                          
                    spawnUnit(6, position.add(rRange(1f),0,0), Vector3f.ZERO, generatorDirection.negate());   
                }
                if(size >= 3)
                {
                    spawnUnit(5, position.add(rRange(1f),0,0), Vector3f.ZERO, generatorDirection.negate());                          
                    spawnUnit(6, position.add(rRange(1f),0,0), Vector3f.ZERO, generatorDirection.negate()); 
                }
                break;
            case 3:
                switch(size)
                {
                    case 0:
                        spawnUnit(4, position.add(rRange(1f),0,0), Vector3f.ZERO, generatorDirection.negate());
                        break;
                    case 1:
                        if(random.nextFloat() < .25f)
                        {
                            spawnUnit(13, position.add(rRange(1f),0,0), Vector3f.ZERO, generatorDirection.negate());
                        }
                        else
                        {
                            spawnUnit(1, position.add(rRange(1f),0,0), Vector3f.ZERO, generatorDirection.negate());
                            spawnUnit(1, position.add(rRange(1f),0,0), Vector3f.ZERO, generatorDirection.negate());
                            spawnUnit(4, position.add(rRange(1f),0,0), Vector3f.ZERO, generatorDirection.negate());
                        }
                        
                        break;
                    case 2:
                        if(random.nextBoolean())
                        {
                            spawnUnit(13, position.add(rRange(1f),0,0), Vector3f.ZERO, generatorDirection.negate());
                            spawnUnit(1, position.add(rRange(1f),0,0), Vector3f.ZERO, generatorDirection.negate());
                        }
                        else
                        {
                            spawnUnit(4, position.add(rRange(1f),0,0), Vector3f.ZERO, generatorDirection.negate());
                            spawnUnit(4, position.add(rRange(1f),0,0), Vector3f.ZERO, generatorDirection.negate());
                        }
                        spawnUnit(1, position.add(rRange(1f),0,0), Vector3f.ZERO, generatorDirection.negate());
                        spawnUnit(1, position.add(rRange(1f),0,0), Vector3f.ZERO, generatorDirection.negate());
                        spawnUnit(1, position.add(rRange(1f),0,0), Vector3f.ZERO, generatorDirection.negate());
                        break;
                    case 3:
                        spawnUnit(4, position.add(rRange(1f),0,0), Vector3f.ZERO, generatorDirection.negate());                        
                        spawnUnit(4, position.add(rRange(1f),0,0), Vector3f.ZERO, generatorDirection.negate());
                        spawnUnit(4, position.add(rRange(1f),0,0), Vector3f.ZERO, generatorDirection.negate());
                        spawnUnit(4, position.add(rRange(1f),0,0), Vector3f.ZERO, generatorDirection.negate());
                        break;
                }
                break;
            case 4:
                switch(size)
                {
                    case 0:
                        spawnUnit(12, position.add(rRange(1f),0,0), Vector3f.ZERO, generatorDirection.negate());
                        break;
                    case 1:
                        if(random.nextBoolean())
                        {
                            spawnUnit(12, position.add(rRange(1f),0,0), Vector3f.ZERO, generatorDirection.negate());
                            spawnUnit(6, position.add(rRange(1f),0,0), Vector3f.ZERO, generatorDirection.negate());
                            spawnUnit(6, position.add(rRange(1f),0,0), Vector3f.ZERO, generatorDirection.negate());
                            spawnUnit(6, position.add(rRange(1f),0,0), Vector3f.ZERO, generatorDirection.negate());
                        }
                        else
                        {
                            spawnUnit(14, position.add(rRange(1f),0,0), Vector3f.ZERO, generatorDirection.negate());
                        }
                        
                        break;
                    case 2:
                        spawnUnit(12, position.add(rRange(1f),0,0), Vector3f.ZERO, generatorDirection.negate());
                        spawnUnit(12, position.add(rRange(1f),0,0), Vector3f.ZERO, generatorDirection.negate());
                        spawnUnit(14, position.add(rRange(1f),0,0), Vector3f.ZERO, generatorDirection.negate());
                        break;
                    case 3:
                        spawnUnit(14, position.add(rRange(1f),0,0), Vector3f.ZERO, generatorDirection.negate());                        
                        spawnUnit(14, position.add(rRange(1f),0,0), Vector3f.ZERO, generatorDirection.negate());
                        spawnUnit(14, position.add(rRange(1f),0,0), Vector3f.ZERO, generatorDirection.negate());
                        break;
                }
                break;
        }
        
    }

    // Crude AI state machine handling enemy units
    private void enemyAIRoutine(int unitIndex)
    {
        // Player distance is measured in x-y only; z is ignored.
        float playerDistance = twoDimensionalDistance(unitPosition[unitIndex], unitPosition[0]);

        // Every 60 ticks, a player within unitAlertRange alerts the unit and sets its target.
        // Nothing in this routine clears the alert.
        if (time%60 == 0 && playerDistance < unitAlertRange) {
            unitAlerted[unitIndex] = true;
            unitTargetPosition[unitIndex].set(unitPosition[0]);
        }

        // Don't start AI routine until you've been alerted
        if(unitAlerted[unitIndex])
        {
            // Periodically check line of sight to the player, staggered per unit
            int checkPeriod = 2;
            // Each unit rechecks sight once every maxUnits*checkPeriod ticks (40 with 20 units),
            // on tick 2*unitIndex, so at most one ray test runs per tick. Between checks the last
            // result is kept.
            if(time%((maxUnits)*checkPeriod) == unitIndex*checkPeriod)
            {
                unitSeesPlayer[unitIndex] = checkLineOfSight(unitPosition[unitIndex], unitPosition[0]);
            }

            // Periodically update the target position to the player's position, staggered per unit
            if(time%(maxUnits*unitReactionPeriod[unitType[unitIndex]]) == unitReactionPeriod[unitType[unitIndex]]*unitIndex)
            {
                // Runs when time%(maxUnits*period) equals period*unitIndex. With period 5, unit 3
                // retargets whenever time%100 == 15, once per 100 ticks.
                unitTargetPosition[unitIndex].set(unitPosition[0]);
            }

            // Can see player, face towards him
            if(unitSeesPlayer[unitIndex])
            {
                if(unitStationary[unitType[unitIndex]])
                {
                    // Stationary units slowly turn toward the target
                    Vector3f idealDirection = new Vector3f(unitTargetPosition[unitIndex].subtract(unitPosition[unitIndex]).normalize());

                    // Types 8 to 11 nudge their facing toward the target by a per-type fraction
                    // each tick, in x and y only. Other stationary types are only renormalized.
                    switch(unitType[unitIndex])
                    {
                        case 8:
                            unitDirection[unitIndex].x += idealDirection.x*0.015f;
                            unitDirection[unitIndex].y += idealDirection.y*0.015f;

                            break;
                        case 9:
                            unitDirection[unitIndex].x += idealDirection.x*0.025f;
                            unitDirection[unitIndex].y += idealDirection.y*0.025f;

                            break;                            
                        case 10:
                            unitDirection[unitIndex].x += idealDirection.x*0.005f;
                            unitDirection[unitIndex].y += idealDirection.y*0.005f;

                            break;
                        case 11:
                            unitDirection[unitIndex].x += idealDirection.x*0.003f;
                            unitDirection[unitIndex].y += idealDirection.y*0.003f;

                            break;
                    }

                    

                    // Renormalizing keeps the facing at unit length, so the nudges turn it rather
                    // than lengthen it.
                    unitDirection[unitIndex].normalizeLocal();
                }
                else
                {
                    // Walking units face only straight left or right, and an equal x counts as
                    // right.
                    if (unitTargetPosition[unitIndex].x < unitPosition[unitIndex].x)
                    {
                        unitDirection[unitIndex].x = -1;
                    } else
                    {
                        unitDirection[unitIndex].x = 1;
                    }
                    if (random.nextFloat() < .05f && time%60 == 0)
                    {
                        playSound(16);
                        spawnEmoteEffect(33,random.nextInt(5),1.5f,60,15,new Vector3f(0,unitYHitBox[unitType[unitIndex]]+1,1),0,0, unitIndex);
                    }

                }

                // No attack is made while the player is not spawned.
                if (playerDistance < unitAttackRange[unitType[unitIndex]]) {
                    if (unitSpawned[0])
                        unitAttack(unitIndex, 0);
                }

            }

            // The concept of tactics
            switch (unitTactic[unitIndex]) {
                case 0:
                    // While the player is seen, the unit holds horizontal spacing. With attack
                    // range 10 it advances beyond 7.5 and backs off under 3, faster below 10
                    // health, and holds in between.
                    if (unitSeesPlayer[unitIndex]) {
                        // A unit that's falling too fast will correct
                        if (unitVelocity[unitIndex].y < -unitMaxDownVelocity[unitType[unitIndex]]) {
                            unitJet(unitIndex, Vector3f.UNIT_Y);
                        } // Move and attack!
                        else if (FastMath.abs(unitPosition[unitIndex].x - unitTargetPosition[unitIndex].x) > unitAttackRange[unitType[unitIndex]] * .75f) {
                            unitVelocity[unitIndex].addLocal(unitDirection[unitIndex].x * unitWalkAccel[unitType[unitIndex]], 0, 0);
                        } // Retreat if too close to attack
                        else if (FastMath.abs(unitPosition[unitIndex].x - unitTargetPosition[unitIndex].x) < unitAttackRange[unitType[unitIndex]] * .3f) {
                            if (unitHealth[unitIndex] < 10) {
                                unitVelocity[unitIndex].addLocal(unitDirection[unitIndex].x * -1.2f * unitWalkAccel[unitType[unitIndex]], 0, 0);
                            } else {
                                unitVelocity[unitIndex].addLocal(unitDirection[unitIndex].x * -.5f * unitWalkAccel[unitType[unitIndex]], 0, 0);
                            }

                        }

                    }
                    else
                    {
                        // Take a chance to jump randomly
                        if (time%120 == 0 && random.nextFloat() < .25f) {
                            // Every 120 ticks there is a 25% chance of a jet plus an extra push
                            // along the facing and upward. Otherwise the unit climbs while below
                            // the target and under its max climb speed, or else walks.
                            unitJet(unitIndex, Vector3f.UNIT_Y);
                            unitVelocity[unitIndex].addLocal(unitDirection[unitIndex].x * 5 * unitFlyAccel[unitType[unitIndex]], 10 * unitJumpAccel[unitType[unitIndex]], 0);
                        } // If below target, jump
                        else if (unitPosition[unitIndex].y - unitTargetPosition[unitIndex].y < 0
                                && unitVelocity[unitIndex].y < unitMaxUpwardVelocity[unitType[unitIndex]]) {
                            unitJet(unitIndex, Vector3f.UNIT_Y);
                        } // Walk forward
                        else {
                            unitVelocity[unitIndex].addLocal(unitDirection[unitIndex].x * unitWalkAccel[unitType[unitIndex]], 0, 0);
                        }
                    }


                    break;
                // In the test below, && binds before ||. The unit jets up when it is below the
                // target and under its max climb speed, or whenever it falls faster than its max
                // down speed.
                case 1:
                    // If below target's y or falling too fast, jet upward, and jet towards the target when out of range
                    if (unitPosition[unitIndex].y < unitTargetPosition[unitIndex].y && unitVelocity[unitIndex].y < unitMaxUpwardVelocity[unitType[unitIndex]]
                            || unitVelocity[unitIndex].y < -unitMaxDownVelocity[unitType[unitIndex]]) {
                        // Fly towards target
                        unitJet(unitIndex, Vector3f.UNIT_Y);

                        if (FastMath.abs(unitPosition[unitIndex].x - unitTargetPosition[unitIndex].x) > unitAttackRange[unitType[unitIndex]]) {
                            unitJet(unitIndex, unitDirection[unitIndex]);
                        }
                    } // Otherwise walk toward the target while out of range
                    else if (FastMath.abs(unitPosition[unitIndex].x - unitTargetPosition[unitIndex].x) > unitAttackRange[unitType[unitIndex]]) {
                        unitVelocity[unitIndex].addLocal(unitDirection[unitIndex].x * unitWalkAccel[unitType[unitIndex]], 0, 0);
                    }
                    break;

                // The refresh test reads time%120==0 || (wall contact && time%20==0). New offsets
                // lie within ±3 in x and y.
                case 2:
                    // Pick a new random offset around the target now and then, or sooner when touching a wall
                    if (time % 120 == 0 || (unitContactWall[unitIndex]) && time % 20 == 0) {
                        unitTargetOffset[unitIndex].set(rRange(3), rRange(3), 0);
                    }

                    // Same precedence as tactic 1: climb toward target height plus offset, or
                    // brake a fall faster than the max down speed.
                    if (unitPosition[unitIndex].y < (unitTargetPosition[unitIndex].y + unitTargetOffset[unitIndex].y)
                            && unitVelocity[unitIndex].y < unitMaxUpwardVelocity[unitType[unitIndex]]
                            || unitVelocity[unitIndex].y < -unitMaxDownVelocity[unitType[unitIndex]]) {
                        // Fly towards target
                        unitJet(unitIndex, Vector3f.UNIT_Y);
                    }
                    // Beyond half the attack range it jets along its facing, and within 2 units it
                    // jets the other way. Between those two distances neither jet fires.
                    if (FastMath.abs(unitPosition[unitIndex].x - unitTargetPosition[unitIndex].x - unitTargetOffset[unitIndex].x) > (unitAttackRange[unitType[unitIndex]] * .5f)) {
                        unitJet(unitIndex, unitDirection[unitIndex]);

                    } else if (FastMath.abs(unitPosition[unitIndex].x - unitTargetPosition[unitIndex].x - unitTargetOffset[unitIndex].x) < 2) {

                        unitJet(unitIndex, unitDirection[unitIndex].negate());
                    }

                    // Pick up some velocity from another random alerted unit that also uses tactic 2
                    int randomEnemy = random.nextInt(maxUnits - 2) + 2;
                    // randomEnemy is drawn from 2 to maxUnits-1, so slots 0 and 1 are never picked
                    // and maxUnits must exceed 2. The unit borrows 5% of that unit's velocity.
                    if (randomEnemy != unitIndex && unitTactic[randomEnemy] == 2 && unitAlerted[randomEnemy]) {
                        unitVelocity[unitIndex].addLocal(unitVelocity[randomEnemy].mult(.05f));
                    }

                    break;

            }
        }
        
        
    }

    // This method returns whether or not there is a solid, indestructible block between two positions
    private boolean checkLineOfSight(Vector3f positionA, Vector3f positionB)
    {
        // Only the 9 interior points, 1/10 to 9/10 of the way, are tested, so blocks at either
        // endpoint don't count. Example: for points 20 apart, samples fall at 2, 4 ... 18 from
        // positionA. z is ignored in the block test.
        int samples = 10;
        boolean clear = true;
        
        Vector3f direction = new Vector3f(positionB.subtract(positionA));
        float distance = direction.length();
        
        direction.normalizeLocal();
        
        float sampleDivision = distance/samples;
        Vector3f samplePosition = new Vector3f(positionA);
        
        // Just need to determine if one point is 'visible' to another
        for(int i = 1;i<samples;i++)
        {
            // Increment vector by the distance as such
            samplePosition.addLocal(direction.mult(sampleDivision));
            
            // blockWidth and blockHeight act as half-extents with strict bounds, so a point on an
            // edge is outside. The break leaves only this block loop; later samples still run, but
            // clear stays false.
            for(int j = 0;j< maxBlocks;j++)
            {
                // Does this sample point lie inside a solid, indestructible block?
                if(blockSpawned[j] && blockSolid[blockType[j]] && !blockTypeDestructible[blockType[j]] && samplePosition.x > blockPosition[j].x - blockWidth[j] && samplePosition.x < blockPosition[j].x + blockWidth[j])
                {
                    if(samplePosition.y > blockPosition[j].y - blockHeight[j] && samplePosition.y < blockPosition[j].y + blockHeight[j])
                    {
                        clear = false;
                        break;
                    }
                }
            }
        }
        return clear;
    }

    /**
     * Distance in the x-y plane only.
     */
    private float twoDimensionalDistance(Vector3f positionA, Vector3f positionB)
    {
        return FastMath.sqrt(FastMath.sqr(positionA.x - positionB.x)+FastMath.sqr(positionA.y - positionB.y));
    }

    /**
     * Returns a uniform value in [-number, number). For example, rRange(4) lies from -4 up to just
     * under 4.
     */
    private float rRange(float number)
    {
        return number*(2*random.nextFloat() - 1);
    }

    @Override
    public void simpleRender(RenderManager rm)
    {
    }
}
