package lanladex.xenostrike;

import com.jme3.app.SimpleApplication;
import com.jme3.audio.AudioNode;
import com.jme3.math.Vector3f;
import java.util.Random;

public class Main extends SimpleApplication {
    
    int backPhase;
    
    int blockLevel;
    int blocksSpawned;
    
    boolean cannonRoomSpawned;
    
    int droneCombatTimer;
    int droneTarget;
    
    int effectLightingLevel;
    
    Vector3f generatorDirection;
    int generatorFloor;
    float generatorHallwaySlant;
    Vector3f generatorPosition;
    int generatorStep;
    int kingMode;
    boolean kingRoomSpawned;
    
    int levelFlickerTimer;
    
    boolean menuOpen;
    int playerAmmoSelected;
    int playerAmmoTimer;
    int playerDropTimer;
    
    boolean queenRoomSpawned;
    
    int redGlow;
    
    int time;
    int turretAmmoSelected;
    
    int turretAmmoTimer;
    int[] ammoClipSize = {30, 15, 40, 25, 45, 1};
    
    float roomChance = 0.15f;
    
    int generatorTurnPeriod = 8;
    int shaftHeight = 6;
    
    float blockScale = 4;
    
    int maxStepsSinceRoom = 20;
    int stepsSinceRoom;
    
    int levels = 5;
    float cannonRoomDepth = -1250f;
    float queenRoomDepth = -1800f;
    float kingRoomDepth = -3300f;
    float[] levelDepth = {100f, -650f, -1450f, -2000f, -2750f};
    Vector3f[] levelEntrance = new Vector3f[levels];
    boolean[] levelCompleted = new boolean[levels];
    boolean[] levelTitleShown = new boolean[levels];
    float[] levelTurretRoomChance = {0, 0.2f, 0.2f, 0, 0.1f};
    float[] beforeTurnRoomChance = {0.25f, 0.5f, 0.25f, 0.5f, 0.75f};
    float[] levelHallwaySlantChance = {0.5f, 0.5f, 0.25f, 0.25f, 0};
    
    int[][] levelCommonRooms = {
        {1, 1, 6},
        {1, 6, 7, 8},
        {9, 10},
        {1, 6, 7},
        {1, 6, 7, 8}
    };
    
    int[] ammoCount = new int[ammoTypes];
    int playerTurnTimer = 0;
    int jetpackTimer = 0;
    int playerShieldTimer = 0;
    Vector3f[] unitPosition = new Vector3f[maxUnits];
    int turnForceLimit;
    Vector3f cameraFocus;
    Random random;
    AudioNode[] musicSound;
    int musicTimer;
    int musicPeriod;
    int musicTrack;
    boolean bossBattle;
    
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
    
    
}
