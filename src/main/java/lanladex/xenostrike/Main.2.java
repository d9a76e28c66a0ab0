package lanladex.xenostrike;

import com.jme3.app.SimpleApplication;
import com.jme3.audio.AudioNode;
import com.jme3.font.BitmapText;
import com.jme3.material.Material;
import com.jme3.math.Vector3f;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.texture.Texture;

import java.util.Random;

/** Main program class.
 */

public class Main extends SimpleApplication {

    int unitTypes = 19;         //how many unit types are there?
    int maxUnits = 20;          //max units spawned

    /**
     * Field initializers run top to bottom, so maxUnits must stay declared above every array sized
     * from it. If it were moved below them, those arrays would be built with length zero.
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
    int[] unitAttackCooldown = new int[]{7, 60, 15, 40, 20, 60, 120, 15, 10, 8, 45, 20, 20, 16, 25, 10, 4, 6, 4};

    //frames attack is actually shooting/exploding? (unit can't walk or turn during this time)
    int[] unitAttackDuration = new int[]{4, 20, 10, 20, 10, 20, 30, 6, 5, 4, 10, 10, 8, 8, 15, 10, 2, 3, 2};

    //ammo units fire before they have to reload
    int[] unitClipSize = new int[]{20, 3, 10, 2, 8, 3, 3, 8, 10, 8, 10, 3, 4, 10, 3, 10, 40, 10, 30};
    //cooldown between final shot and the reload is completed
    int[] unitReloadPeriod = new int[]{60, 300, 120, 180, 480, 240, 240, 120, 60, 180, 300, 600, 240, 480, 240, 480, 240, 120, 120};

    //turbo cooldown between turbo use and turbo recharged
    int[] unitJetCooldown = new int[]{5, 5, 5, 5, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10};

    //attack range, melee units get 0
    float[] unitAttackRange = new float[]{0, 10, 11, 9, 13, 7, 3, 10, 13, 13, 15, 15, 15, 15, 10, 10, 20, 20, 20};

    //acceleration with gravity or friction
    float[] unitWalkAccel = new float[]{0.014F, 0.003F, 0.005F, 0.004F, 0.0025F, 0.002F, 0.002F, 0.004F, 0,
        0, 0, 0, 0.005F, 0, 0.004F, 0.0025F, 0.0025F, 0.003F, 0.0025F};

    //air acceleration without gravity
    float[] unitFlyAccel = new float[]{0.012F, 0.002F, 0.003F, 0.0025F, 0.003F, 0.0035F, 0.003F, 0.002F, 0,
        0, 0, 0, 0.002F, 0.003F, 0.003F, 0.003F, 0.003F, 0.004F, 0.003F};

    //acceleration force on jump and max up vs down velocity
    float[] unitJumpAccel = new float[]{0.02F, 0.015F, 0.015F, 0.045F, 0.015F, 0.03F, 0.025F, 0.01F, 0,
        0, 0, 0, 0.04F, 0.015F, 0.04F, 0.015F, 0.015F, 0.02F, 0.015F};
    /**
     * Types 8 to 11, the ones flagged in unitStationary, hold 0 in every walk, fly, jump and
     * velocity array, so they never gain speed.
     */
    float[] unitMaxUpwardVelocity = new float[]{0.25F, 0.05F, 0.05F, 0.1F, 0.1F, 0.1F, 0.1F, 0.04F, 0,
        0, 0, 0, 0.1F, 0.05F, 0.1F, 0.1F, 0.1F, 0.2F, 0.1F};
    float[] unitMaxDownVelocity = new float[]{1, 0.05F, 0.05F, 0.05F, 0.05F, 0.05F, 0.05F, 0.01F, 0, 0, 0, 0,
                                              0.08F, 0.025F, 0.05F, 0.05F, 0.05F, 0.1F, 0.1F};

    //starting health and armor
    int[] unitStartHealth = new int[]{32, 20, 10, 30, 40, 10, 20, 30, 20, 10, 300, 150, 40, 80, 40, 200, 300, 300, 150};
    int[] unitStartArmor = new int[]{32, 0, 0, 0, 40, 0, 5, 15, 20, 0, 200, 100, 20, 120, 50, 100, 300, 200, 300};

    //how often does unit react to new movement choices?
    int[] unitReactionPeriod = new int[]{0, 5, 0, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 20, 15, 10, 5, 1, 5};
    //scale of swagbob on travel up and sideways axis
    float[] unitSwagScale = new float[]{0.004F, 0.004F, 0.004F, 0.004F, 0.004F, 0.004F, 0.004F, 0.004F, 0.004F,
        0.004F, 0.004F, 0.004F, 0.005F, 0.001F, 0.005F, 0.005F, 0.002F, 0.0025F, 0.002F};

    int unitTactics = 3; //0 = stationary, 1 = wander, 2 = stalk

    //when spawned in levels, what's the default tactic?
    int[] unitSetTactic = new int[]{-1, 0, -1, 1, 2, 2, 2, 1, 10, 10, 10, 10, 1, 2, 1, 2, 2, 2, 2};

    //used relative to unit center for collisions
    float[] unitXHitBox = new float[]{0.46F, 0.5F, 0.75F, 0.42F, 1.19F, 0.25F, 0.55F, 0.83F, 0.85F, 0.5F, 2.5F, 1.8F, 0.55F, 1.72F, 1.03F, 2.5F, 3.5F, 2, 3.5F};
    float[] unitYHitBox = new float[]{1, 1, 0.75F, 1.25F, 1.5F, 0.25F, 0.55F, 1.25F, 0.85F, 0.5F, 2.5F, 1.8F, 1.5F, 2.5F, 1.5F, 2.5F, 4, 2.66F, 4};
    float[] unitDepth = new float[]{0, 0, -1, 0, 0, 0, 0, 0, 1, 1, 2, 1, 0, 0, 0, 0, 0, 1, 0};

    //what items do they drop on death
    int[] unitDeathLoot = new int[]{-1, 0, -1, 1, 5, -1, 2, 1, 1, -1, 3, 3, 7, 4, 6, 3, -1, -1, -1};

    //enemy nodes
    Node unitNode = new Node();

    /**
     * Blocks use a fixed pool of 175 slots, indexed the same way across all block arrays, and
     * blockSpawned marks used slots. The per-type block arrays instead need blockTypes (23)
     * entries.
     */
    int maxBlocks = 175;
    int turnForceLimit = 140;
    Geometry[] blockGeo = new Geometry[maxBlocks];
    Material[] blockMat = new Material[maxBlocks];
    Vector3f[] blockPosition = new Vector3f[maxBlocks];
    Vector3f[] blockDirection = new Vector3f[maxBlocks]; //is geometry X or Y direction? X is default
    float[] blockHeight = new float[maxBlocks];
    float[] blockWidth = new float[maxBlocks];
    int[] blockType = new int[maxBlocks]; //texture, health depends on metal vs stone
    int[] blockHealth = new int[maxBlocks];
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
    boolean[] blockTypeDestructible = new boolean[]{false, false, false, true, true, false, false, false, false,
        false, false, false, true, false, false, false, false, false, false, true, false, false, false};
    //solid blocks
    boolean[] blockSolid = new boolean[]{true, true, true, true, true, false, false, false, false, true,
        false, true, false, false, false, false, false, false, false, true, false, false, false};
    //starting health for each block type
    int[] blockTypeStartHealth = new int[]{100, 100, 100, 20, 1000, 1000, 1000, 1000, 1000, 100, 100, 100, 20,
        100, 100, 100, 100, 100, 100, 10, 100, 100, 100};

    //block nodes
    Node blockNode = new Node();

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

    //camera manager
    Vector3f cameraFocus = new Vector3f();
    Vector3f cameraFocusOffset = new Vector3f(0, -3, 0); //what direction is camera centered?
    Vector3f cameraOffset = new Vector3f(0, 0, 40); //how far is camera pulled back?

    //camera shake
    int cameraShake = 0;
    int cameraShakeMax = 60; //frames camera length for camera shaking
    float cameraShakeScale = 0.01F;
    int menuCooldown = 120;

    //level buttons
    int totalButtons = 13;
    int totalButtonTextures = 13;
    float buttonDarkenMax = 0.8F; //how dark it gets when clicked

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
    boolean[] buttonMenu = new boolean[]{false, false, false, false, false, false, false, false, true, true, true, true, true};

    //X and Y size of each texture file for buttons
    float[] buttonXSize = new float[]{8, 8, 8, 8, 6, 6, 4, 4, levelButtonX, levelButtonX, levelButtonX, levelButtonX, levelButtonX};
    /**
     * Entries 8 to 12 copy levelButtonX and levelButtonY, so those two must stay declared above.
     * These are the five buttons marked true in buttonMenu.
     */
    float[] buttonYSize = new float[]{8, 8, 8, 8, 6, 6, 4, 4, levelButtonY, levelButtonY, levelButtonY, levelButtonY, levelButtonY};

    //X and Y offset of each button from center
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
    boolean[] buttonPressed = new boolean[totalButtons];

    //buttons node
    Node buttonNode = new Node();

    //displays
    int totalDisplays = 9;

    Geometry[] displayGeo = new Geometry[totalDisplays];
    Material[] displayMat = new Material[totalDisplays];
    Texture[] displayTexture = new Texture[totalDisplays];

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
    Random random = new Random();

    //text
    int totalText = 1;
    //0 ammo
    BitmapText[] text = new BitmapText[totalText];
    /**
     * One offset per entry in text, so both arrays need totalText entries.
     */
    float[] textXOffset = new float[]{0};
    float[] textYOffset = new float[]{-0.9F};

    Node textNode = new Node();

    float textSize = 1;
    int textGlowMax = 60;

    AudioNode menuSound = new AudioNode();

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

}
