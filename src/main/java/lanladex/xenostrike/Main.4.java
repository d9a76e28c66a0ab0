package lanladex.xenostrike;

import com.jme3.app.SimpleApplication;
import com.jme3.audio.AudioNode;
import com.jme3.material.Material;
import com.jme3.material.RenderState;
import com.jme3.math.Vector3f;
import com.jme3.renderer.queue.RenderQueue;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.scene.shape.Box;
import com.jme3.texture.Texture;
import java.util.Random;

/**
 * Each kind of object (units, blocks, effects, background layers, displays) is kept in parallel
 * arrays indexed by slot, so index i in unitGeo, unitMat, unitPosition and the rest describes the
 * same unit.
 */
public class Main extends SimpleApplication {

    boolean menuOpen;

    /**
     * Unit texture folders are read as unit0 to unit18, one per type, so unitTexture needs at
     * least unitTypes rows.
     */
    int unitTypes = 19;
    /**
     * This must stay declared above the unit arrays. Field initializers run in order, and the
     * arrays below are sized from this value once, so changing it later does not resize them.
     */
    int maxUnits = 20;
    Geometry unitGeo[] = new Geometry[maxUnits];
    Material unitMat[] = new Material[maxUnits];
    Vector3f unitPosition[] = new Vector3f[maxUnits];
    Vector3f unitVelocity[] = new Vector3f[maxUnits];
    Vector3f unitDirection[] = new Vector3f[maxUnits];
    /**
     * These two are not sized here. They must be allocated with maxUnits entries before
     * initGraphics runs, because it fills every slot.
     */
    Vector3f unitTargetPosition[];
    Vector3f unitTargetOffset[];
    int unitSpritesPerType;
    Texture unitTexture[][];
    Node unitNode;

    int maxBlocks;
    Geometry blockGeo[];
    Material blockMat[];
    Vector3f blockPosition[];
    Vector3f blockDirection[];
    int blockTypes;
    int blockTexturesPerType;
    Texture blockTexture[][];
    Node blockNode;

    int maxEffects;
    Geometry effectGeo[];
    Material effectMat[];
    Vector3f effectPosition[];
    Vector3f effectVelocity[];
    Vector3f effectAccel[];
    int effectTypes;
    int effectSpritesInType[];
    Texture effectTexture[][];
    Node effectNode;

    int backgroundLayers;
    int backgroundForeLayers;
    int backgroundSets;
    float backSize[];
    Vector3f backPosition[];
    Geometry backGeo[];
    Material backMat[];
    Texture backTextureFore[];
    Texture backTextureBack[][];

    int totalDisplays;
    Geometry displayGeo[];
    Material displayMat[];
    Texture displayTexture[];
    int displayGlowTimer[];
    float displayOffsetX[];
    float displayOffsetY[];
    float displaySize[];
    float displayDepth;
    Node displayNode;

    Random random;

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
    AudioNode impactSound[];
    AudioNode breakSound[];
    AudioNode alienSound[];
    AudioNode deathSound[];
    AudioNode laserSound[];
    AudioNode gunLoadedSound[];
    AudioNode doorSound[];
    AudioNode playerSound[];
    AudioNode alarmSound[];
    AudioNode shieldSound[];
    AudioNode fireSound[];
    AudioNode teleportSound;
    short soundsThisCycle;
    short maxSoundsPerCycle;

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
            effectAccel[i] = new Vector3f();;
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

}
