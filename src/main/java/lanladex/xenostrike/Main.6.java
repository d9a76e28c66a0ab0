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

/**
 * World state lives in fixed-size parallel arrays indexed by slot; a slot is live only while its
 * Spawned flag is true. Unit slot 0 is the player.
 */
public class Main extends SimpleApplication {
    int blocksSpawned;
    int effectLightingLevel;
    boolean escaped;
    boolean gameOver;
    int gameOverTimer;
    int time;
    boolean victory;
    int victoryTimer;
    /**
     * Per-tick acceleration, added to velocity once per update.
     */
    Vector3f gravity=new Vector3f(0f,-0.01f,0f);
    /**
     * Indexed by ammo type, which is the sprite of a type-11 pickup.
     */
    int[] ammoClipSize={30,15,40,25,45,1};
    /**
     * One row per effectLightingLevel; components above 1 brighten.
     */
    float[][] levelBlockTint={{1f,1f,1f},{0.75f,0.9f,1f},{0.75f,0.5f,1f},{1f,0.5f,0.5f},
            {1.1f,1.3f,1.1f},{1f,1f,1f},{0.2f,0.2f,0.2f}};
    int[] ammoCount=new int[ammoTypes];
    int maxUnits=20;
    /**
     * Unit arrays are sized from maxUnits at construction; changing it later doesn't resize them.
     */
    Geometry[] unitGeo=new Geometry[maxUnits];
    Vector3f[] unitPosition=new Vector3f[maxUnits];
    Vector3f[] unitVelocity=new Vector3f[maxUnits];
    Vector3f[] unitDirection=new Vector3f[maxUnits];
    int[] unitType=new int[maxUnits];
    boolean[] unitSpawned=new boolean[maxUnits];
    float[] unitXHitBox;
    float[] unitYHitBox;
    int maxBlocks;
    Geometry[] blockGeo;
    Vector3f[] blockPosition;
    float[] blockHeight;
    float[] blockWidth;
    int[] blockType;
    int[] blockHealth;
    boolean[] blockSpawned;
    boolean[] blockTypeDestructible;
    boolean[] blockSolid;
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
    boolean[] effectHasLevelLighting;
    boolean[] effectBob;
    int backgroundLayers;
    int backgroundForeLayers;
    float[] backDepth;
    float[] backYOffset;
    Vector3f[] backPosition;
    Geometry[] backGeo;
    Material[] backMat;
    Texture[] backTextureFore;
    Texture[][] backTextureBack;
    Vector3f cameraFocus;
    int cameraShake;
    int[] displayGlowTimer;
    Random random;
    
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
            float temp=rRange(10f);
            switch(random.nextInt(4)){
                case 0:
                    for(int i=0;i<4;i++){
                        // Life is 60 to 179 ticks. This group starts at x -15 to -21 and moves
                        // +0.25 per tick; case 1 mirrors it.
                        spawnEffect(34,1,1f,0f,random.nextInt(120)+60,0,new Vector3f(-15f-(2f*i),5f+temp,-15f+rRange(10f)),
                            new Vector3f(0.25f,rRange(0.03f),0f),Vector3f.ZERO,false,false,true,false,0f,0f,0,true);
                    }
                    break;
                case 1:
                    for(int i=0;i<4;i++){
                        spawnEffect(34,0,1f,0f,random.nextInt(120)+60,0,new Vector3f(15f+(2f*i),5f+temp,-15f+rRange(10f)),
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
                    effectGeo[i].setLocalTranslation(effectPosition[i].add(0f,0.5f*FastMath.sin((float)(time+(i*15))/40f),0f));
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
                if(effectLife[i]<effectFade[i]) fade=(float)(effectLife[i])/(float)(effectFade[i]);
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
}
