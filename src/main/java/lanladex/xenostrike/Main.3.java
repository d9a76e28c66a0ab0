package lanladex.xenostrike;

import com.jme3.app.SimpleApplication;
import com.jme3.audio.AudioNode;
import com.jme3.collision.CollisionResults;
import com.jme3.font.BitmapText;
import com.jme3.material.Material;
import com.jme3.material.RenderState;
import com.jme3.math.Ray;
import com.jme3.math.Vector2f;
import com.jme3.math.Vector3f;
import com.jme3.renderer.queue.RenderQueue;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.shape.Box;
import com.jme3.texture.Texture;

public class Main extends SimpleApplication {

    //How many levels are unlocked (0-based unlocks)
    public static int levelUnlocked;
    /**
     * Read and cleared outside this class. Set on each return to the menu after a victory or game
     * over.
     */
    public static boolean displayAd = false;//Set when returning to the menu to request an ad
    //Important data states
    public static Main app;
    //Resolution and camera adjustment
    float xAdjust, yAdjust;//...From aspect ratio change for camera view adjustment
    //Game and level switching
    boolean escaped;//Level completed
    boolean gameOver;
    /**
     * gameOverBreak is the number of gameOverTimer ticks before a touch can leave the game-over
     * screen.
     */
    int victoryTimer, gameOverTimer, gameOverBreak = 180;
    //Player stats and input rules
    boolean menuOpen;
    float unitWalkMin = 0.02f;
    int menuTimer;
    int menuCooldown;//Delay before the menu buttons respond after opening the menu
    int playerAmmoTimer;//Cooldown before the player ammo can be switched again
    int playerAmmoSelected;//What ammo player unit has selected
    int turretAmmoTimer;
    int turretAmmoSelected;
    int playerDropTimer;
    int ammoSwitchCooldown = 30;
    /**
     * Indexed by ammo type, so its length must equal ammoTypes. A type can only be selected once
     * the pool for it holds at least this many rounds.
     */
    int[] ammoClipSize = new int[]{30, 15, 40, 25, 45, 1};//Ammo needed to load each type
    /**
     * ammoCount below is sized from ammoTypes in its initializer, and field initializers run in
     * textual order, so this field must stay declared above it or ammoCount gets length 0.
     */
    int ammoTypes = 6;
    int[] ammoCount = new int[ammoTypes];
    //Used to stop unit from flipping when direction combos
    int playerTurnTimer = 0;
    int playerTurnPeriod = 10;
    int jetpackTimer = 0;
    int jetpackPeriod = 20;
    //Unit state
    Vector3f[] unitVelocity = new Vector3f[maxUnits];
    Vector3f[] unitDirection = new Vector3f[maxUnits];//Unit facing
    int[] unitType = new int[maxUnits];//Unit type
    int[] unitAmmo = new int[maxUnits];//Unit ammo
    boolean[] unitStanding = new boolean[maxUnits];//Unit standing
    float[] unitWalkAccel;//Unit walking acceleration
    float[] unitMaxUpwardVelocity;//Unit max upward velocity while jetting
    //Input touch and interface
    Geometry[] buttonGeo;
    Material[] buttonMat;
    Texture[] buttonTexture;
    boolean[] buttonMenu;//Button active during menu
    float[] buttonXSize, buttonYSize;//World size
    float[] buttonXOffset, buttonYOffset;//Artwork offset
    boolean[] buttonPressed;//Flag for being held down
    Node buttonNode;
    float buttonScale;
    int totalButtons, totalButtonTextures;
    //Interface displays (sprites and text)    
    int totalDisplays;
    Node textNode;
    BitmapText[] text;//Interface text
    int totalText;
    float textSize;
    int[] displayGlowTimer;//Cooldown for glow effect
    float[] displayOffsetX, displayOffsetY;
    //Single sounds
    AudioNode jetpackSound;
    AudioNode menuSound;
    AudioNode bossSound;
    AudioNode victorySound;
    //Other sounds
    AudioNode teleportSound;
    //Sound pools
    AudioNode[] phaserSound;
    AudioNode[] explosionSound;
    AudioNode[] plasmaSound;
    AudioNode[] radioSound;
    AudioNode[] landingSound;
    AudioNode[] cannonSound;
    AudioNode[] ricochetSound;
    AudioNode[] shardSound;
    AudioNode[] disruptorSound;
    AudioNode[] peashooterSound;
    AudioNode[] zapSound;
    AudioNode[] ammoSound;
    AudioNode[] impactSound;
    AudioNode[] breakSound;
    AudioNode[] alienSound;
    AudioNode[] deathSound;
    AudioNode[] laserSound;
    AudioNode[] gunLoadedSound;
    AudioNode[] musicSound;
    AudioNode[] doorSound;
    AudioNode[] playerSound;
    AudioNode[] alarmSound;
    AudioNode[] shieldSound;
    AudioNode[] fireSound;

    public static void main(String[] args) {
        app = new Main();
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
        inputManager.setCursorVisible(false);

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

}
