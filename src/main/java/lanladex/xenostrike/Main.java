package lanladex.xenostrike;

import com.jme3.app.SimpleApplication;
import com.jme3.audio.AudioNode;
import com.jme3.font.BitmapText;
import com.jme3.material.Material;
import com.jme3.math.Vector2f;
import com.jme3.math.Vector3f;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.texture.Texture;
import java.util.Random;

/**
 * Holds the game state as parallel arrays, one index per slot. Instance initializers run top to
 * bottom, so any field sized or computed from another field must stay below it.
 */
public class Main extends SimpleApplication {

    /**
     * Static, so it is shared by every instance of the class and is null until something assigns
     * it.
     */
    public static Main app;
    public static int levelUnlocked;

    //touch update
    public static int pointerCount;
    /**
     * The static pointer arrays start as null here and must be allocated before they are indexed.
     */
    public static boolean pointerDown[];
    public static int pointerIndex;
    public static int pointerMask;
    public static Vector2f pointerPosition[];
    public static boolean pointerUpdated;
    public static boolean pointerUpdating;
    public static boolean displayAd = false;

    //game state
    int backPhase;
    int blockLevel;
    int blocksSpawned;
    boolean cannonRoomSpawned;
    int droneCombatTimer;
    int droneTarget;
    int effectLightingLevel;
    boolean escaped;
    boolean gameOver;
    int gameOverTimer;
    Vector3f generatorDirection;
    int generatorFloor;
    float generatorHallwaySlant;
    Vector3f generatorPosition;
    int generatorStep;
    int kingMode;
    boolean kingRoomSpawned;
    int levelFlickerTimer;
    boolean menuOpen;
    int menuTimer;
    int playerAmmoSelected;
    int playerAmmoTimer;
    int playerDropTimer;
    int playerFloor;
    int playerMeleeTimer;
    boolean queenRoomSpawned;
    int redGlow;
    int stepsSinceRoom;
    int textGlow;
    int time;
    int turretAmmoSelected;
    int turretAmmoTimer;
    boolean victory;
    int victoryTimer;
    float xAdjust;
    float yAdjust;

    //constants
    int gameOverBreak = 180;
    int victoryPause = 240;
    /**
     * Only the y component is non-zero, so this pulls downward by 0.01 each time it is applied.
     */
    Vector3f gravity = new Vector3f(0.0F, -0.01F, 0.0F);
    /**
     * Drag is a multiplier below 1: at 0.95, a velocity of 1.0 drops to about 0.60 after ten
     * applications.
     */
    float unitWalkDrag = 0.95F;
    float unitAirDrag = 0.95F;
    float unitWalkMin = 0.02F;
    float unitWalkLimitFactor = 3.0F;
    float unitBounceLimit = 0.05F;
    float unitBounceYFactor = 0.25F;
    float unitBounceXFactor = 0.5F;
    float unitFallLimit = -0.5F;
    float unitFallDamageDivisor = 0.1F;
    int unitFallDamageMax = 10;
    float unitGlowFactor = 3.0F;
    float unitRepelScale = 0.05F;
    int armorDamageLimit = 3;
    int unitSwagPeriod = 32;
    int stationaryIdleSprites = 22;
    int stationaryFramePeriod = 5;
    int redGlowMax = 60;
    Vector3f playerMuzzleOffset = new Vector3f(1.35F, 0.29F, 0.5F);
    Vector3f turretMuzzleOffset = new Vector3f(0.4F, 0.0F, 0.5F);
    Vector3f playerCasingOffset = new Vector3f(0.17F, 0.46F, 0.5F);
    Vector3f turretCasingOffset = new Vector3f(0.0F, -0.42F, 0.5F);
    float droneAttractionScale = 0.015F;
    /**
     * Drone drag is stronger than unit drag: 0.9 keeps about 35% of speed after ten applications.
     */
    float droneDrag = 0.9F;
    float droneMaxSpeed = 0.06F;
    float droneMaxRange = 15.0F;
    Vector3f droneOffset = new Vector3f(-2.0F, 2.0F, 0.0F);
    int droneCombatCooldown = 1200;
    float droneEmoteChance = 0.05F;
    int droneReactionPeriod = 60;

    //player ammo management
    int ammoSwitchCooldown = 30;
    int maxAmmoClipsPerType = 14;
    /**
     * The ammo tables are indexed by ammo type. Each table's length must cover every index it is
     * read with.
     */
    int[] ammoAttackDuration = {8, 5, 5, 10, 3, 0};
    int[] ammoAttackCooldown = {15, 10, 5, 20, 5, 30};
    int[] ammoClipSize = {30, 15, 40, 25, 45, 1};
    int[] ammoDamage = {5, 8, 3, 2, 4, 4};
    float[] ammoHitRadius = {0.5F, 0.5F, 0.4F, 0.25F, 0.3F, 1.0F};
    /**
     * This table has five entries, so only indices 0 to 4 exist in it.
     */
    int[] ammoProjectileLife = {120, 60, 90, 150, 120};
    int ammoFade = 30;

    //levels
    float roomChance = 0.15F;
    float generatorRange = 25.0F;
    float blockRange = 40.0F;
    int generatorTurnPeriod = 8;
    int shaftHeight = 6;
    float blockScale = 4.0F;
    float backDetailDarkenRange = 10.0F;
    int maxStepsSinceRoom = 20;
    int levels = 5;
    float cannonRoomDepth = -1250.0F;
    float queenRoomDepth = -1800.0F;
    float kingRoomDepth = -3300.0F;
    int kingModes = 3;
    /**
     * One depth per level, and each is lower than the one before. The cannon room (-1250) lies
     * between levels 1 and 2, the queen room (-1800) between levels 2 and 3, and the king room
     * (-3300) below level 4 (-2750).
     */
    float[] levelDepth = {100.0F, -650.0F, -1450.0F, -2000.0F, -2750.0F};
    /**
     * These arrays read levels, which is declared above. If levels were moved below them, it would
     * still be 0 here and the arrays would be empty.
     */
    Vector3f levelEntrance[] = new Vector3f[levels];
    boolean[] levelCompleted = new boolean[levels];
    boolean[] levelTitleShown = new boolean[levels];
    /**
     * This table and levelBlockTint have seven entries, while levels is 5.
     */
    float[] levelFlickerScale = {0.004F, 0.0F, 0.0F, 0.0F, 0.0F, 0.005F, 0.005F};
    int levelFlickerMax = 60;
    float[][] levelBlockTint = {{1.0F, 1.0F, 1.0F}, {0.75F, 0.9F, 1.0F}, {0.75F, 0.5F, 1.0F}, {1.0F, 0.5F, 0.5F},
            {1.1F, 1.3F, 1.1F}, {1.0F, 1.0F, 1.0F}, {0.2F, 0.2F, 0.2F}};
    int[][] levelCeilingFeatures = {{0}, {0}, {1}, {0, 1}, {0, 1}};
    int[][] levelFloorFeatures = {{2, 3}, {1, 2, 3}, {3, 0}, {0, 1, 3}, {0, 1, 3}};
    float[] levelTowerChance = {0.4F, 0.3F, 0.2F, 0.2F, 0.0F};
    float[] levelTurretChance = {0.2F, 0.2F, 0.1F, 0.1F, 0.1F};
    float[] levelHallwayTurretChance = {0.1F, 0.25F, 0.1F, 0.1F, 0.1F};
    float[] levelHallwaySquadChance = {0.05F, 0.05F, 0.05F, 0.05F, 0.05F};
    float[] levelTurretRoomChance = {0.0F, 0.2F, 0.2F, 0.0F, 0.1F};
    /**
     * One chance per level. Each table needs at least levels entries for every level to be
     * indexed.
     */
    float[] beforeTurnRoomChance = {0.25F, 0.5F, 0.25F, 0.5F, 0.75F};
    float[] sideTurnRoomChance = {0.25F, 0.5F, 0.25F, 0.5F, 0.75F};
    float[] bottemTurnRoomChance = {0.25F, 0.5F, 0.25F, 0.5F, 0.75F};
    float[] levelHallwaySlantChance = {0.5F, 0.5F, 0.25F, 0.25F, 0.0F};
    int[] roomTurrets = {8};
    int[] hallwayTurrets = {9};
    int[][] levelCommonRooms = {{1, 1, 6}, {1, 6, 7, 8}, {9, 10}, {1, 6, 7}, {1, 6, 7, 8}};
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
    int ammoTypes = 6;
    /**
     * Sized from ammoTypes on the line above, giving one count per ammo type (6).
     */
    int[] ammoCount = new int[ammoTypes];
    int playerMeleeCooldown = 120;
    int playerTurnTimer = 0;
    int playerTurnPeriod = 10;
    int jetpackTimer = 0;
    int jetpackPeriod = 20;
    int playerShieldTimer = 0;
    int playerShieldPeriod = 1200;

    //unit attributes
    int unitTypes = 19;
    int maxUnits = 20;
    /**
     * Every unit array is sized by maxUnits (20), and one index names the same unit in all of
     * them. Keep these arrays the same length.
     */
    Geometry unitGeo[] = new Geometry[maxUnits];
    Material unitMat[] = new Material[maxUnits];
    Vector3f[] unitPosition = new Vector3f[maxUnits];
    Vector3f[] unitVelocity = new Vector3f[maxUnits];
    Vector3f[] unitDirection = new Vector3f[maxUnits];
    int[] unitSprite = new int[maxUnits];
    int[] unitWalkSprite = new int[maxUnits];
    int[] unitSwagTimer = new int[maxUnits];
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
    boolean[] unitContactWall = new boolean[maxUnits];
    boolean[] unitAlerted = new boolean[maxUnits];
    float unitAlertRange = 15.0F;
    /**
     * The fields below have no initializer. They stay null or 0 until assigned, so arrays must be
     * allocated before they are indexed.
     */
    int[][] unitGlowTimer;
    int unitGlowMax;
    int[] unitTactic;
    Vector3f[] unitTargetPosition;
    Vector3f[] unitTargetOffset;
    int unitWalkPeriod;
    int unitSpritesPerType;
    Texture[][] unitTexture;
    boolean[] unitTextureWide;
    boolean[] unitStationary;
    float[] unitSize;
    int[] unitMeleeDamage;
    int[] unitAttackCooldown;
    int[] unitAttackDuration;
    int[] unitClipSize;
    int[] unitReloadPeriod;
    int[] unitJetCooldown;
    float[] unitAttackRange;
    float[] unitWalkAccel;
    float[] unitFlyAccel;
    float[] unitJumpAccel;
    float[] unitMaxUpwardVelocity;
    float[] unitMaxDownVelocity;
    int[] unitStartHealth;
    int[] unitStartArmor;
    int[] unitReactionPeriod;
    float[] unitSwagScale;
    int unitTactics;
    int[] unitSetTactic;
    float[] unitXHitBox;
    float[] unitYHitBox;
    float[] unitDepth;
    int[] unitDeathLoot;
    Node unitNode;

    //blocks
    int maxBlocks;
    int turnForceLimit;
    Geometry blockGeo[];
    Material blockMat[];
    Vector3f[] blockPosition;
    Vector3f[] blockDirection;
    float[] blockHeight;
    float[] blockWidth;
    int[] blockType;
    int[] blockHealth;
    boolean[] blockSpawned;
    int[] blockFloor;
    int blockTypes;
    int blockTexturesPerType;
    Texture blockTexture[][];
    boolean blockTypeDestructible[];
    boolean[] blockSolid;
    int blockTypeStartHealth[];
    Node blockNode;

    //effects
    int maxEffects;
    Geometry effectGeo[];
    Material effectMat[];
    Vector3f[] effectPosition;
    Vector3f[] effectVelocity;
    Vector3f[] effectAccel;
    int effectLife[];
    int[] effectFade;
    int effectType[];
    int effectSprite[];
    float[] effectSize;
    float[] effectGrowth;
    float effectRadius[];
    float[] effectRotation;
    int effectDamage[];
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
    int effectTypes;
    int effectSpritesPerType;
    int[] effectSpritesInType;
    boolean[] effectHasLevelLighting;
    boolean[] effectBob;
    Texture[][] effectTexture;
    Node effectNode;

    //background
    int backgroundLayers;
    int backgroundForeLayers;
    int backgroundBackLayers;
    int backgroundSets;
    float[] backDepth;
    float[] backYOffset;
    float[] backLayerAttract;
    float[] backSize;
    Vector3f[] backPosition;
    Geometry[] backGeo;
    Material[] backMat;
    Texture[] backTextureFore;
    Texture[][] backTextureBack;

    // camera
    Vector3f cameraFocus;
    Vector3f cameraFocusOffset;
    Vector3f cameraOffset;
    int cameraShake;
    int cameraShakeMax;
    float cameraShakeScale;

    //new UI
    int menuCooldown;
    int totalButtons;
    int totalButtonTextures;
    float buttonDarkenMax;
    Geometry buttonGeo[];
    Material buttonMat[];
    Texture buttonTexture[];
    float levelButtonX;
    float levelButtonY;
    float levelButtonYStart;
    float levelButtonYSpacing;
    boolean buttonMenu[];
    float[] buttonXSize;
    float[] buttonYSize;
    float buttonXOffset[];
    float buttonYOffset[];
    float buttonTransparency[];
    float buttonScale;
    float UIDepth;
    float buttonMaxDepth;
    float buttonPressDifference;
    boolean buttonPressed[];
    Node buttonNode;
    int totalDisplays;
    Geometry displayGeo[];
    Material displayMat[];
    Texture displayTexture[];
    int[] displayGlowTimer;
    int displayGlowMax;
    float displayGlowFactor;
    float ammoXOffset;
    float ammoYOffset;
    float ammoYSpace;
    float ammoDisplaySize;
    float clipDisplaySize;
    float clipYOffset;
    float clipXOffset;
    float displayOffsetX[];
    float displayOffsetY[];
    float displaySize[];
    float displayTransparency[];
    float displayDepth;
    Node displayNode;
    Vector3f commMessagePos;
    Vector3f commPortraitPos;

    //random generator
    Random random;

    //tutorial, caption, and level text overlay
    int totalText;
    BitmapText[] text;
    float[] textXOffset;
    float[] textYOffset;
    Node textNode;
    float textSize;
    int textGlowMax;

    //sound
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
    AudioNode teleportSound;
    AudioNode menuSound;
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
}
