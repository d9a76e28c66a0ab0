package lanladex.xenostrike;

import com.jme3.app.SimpleApplication;
import com.jme3.audio.AudioNode;
import com.jme3.font.BitmapText;
import com.jme3.material.Material;
import com.jme3.math.ColorRGBA;
import com.jme3.math.Vector2f;
import com.jme3.math.Vector3f;
import com.jme3.scene.Geometry;
import com.jme3.scene.Node;
import com.jme3.texture.Texture;
import java.util.Random;

/**
 * Holds the game state in parallel per-unit arrays. Unit 0 is the player and drives the camera,
 * health, armor and ammo displays. Unit 1 has its own ammo and reload timer.
 */
public class Main extends SimpleApplication{
    public static int levelUnlocked = 0;
    public static int pointerCount = 0;
    /**
     * Written outside updateInterface. Touches are read only on frames where pointerUpdating is
     * false.
     */
    public static boolean[] pointerDown;
    public static Vector2f[] pointerPosition;
    public static boolean pointerUpdating = false;
        
    int blockLevel;
    
    boolean menuOpen = false;
    
    boolean escaped;
    
    boolean gameOver;
    int gameOverTimer;
    int gameOverBreak = 180;
    
    int menuTimer;
    
    int maxAmmoClipsPerType = 14;
    int playerAmmoSelected;
    int playerAmmoTimer;
    
    int turretAmmoSelected;
    int turretAmmoTimer;
    
    boolean victory;
    int victoryTimer;
    
    int time;
    
    /**
     * One clip size per ammo type, six types. Type 5 holds a single round per clip and has no
     * ammo-count display.
     */
    int[] ammoClipSize = new int[] {30, 15, 40, 25, 45, 1};
    int[] ammoCount = new int[ammoTypes];
    
    int jetpackTimer = 0;
    int playerDropTimer;
    
    Vector3f[] unitPosition = new Vector3f[maxUnits];
    Vector3f[] unitVelocity = new Vector3f[maxUnits];
    Vector3f[] unitDirection = new Vector3f[maxUnits];
    int[] unitHealth = new int[maxUnits];
    int[] unitArmor = new int[maxUnits];
    int[] unitAmmo = new int[maxUnits];
    int[] unitReloadTimer = new int[maxUnits];
    boolean[] unitSpawned = new boolean[maxUnits];
    
    int[] unitStartHealth;
    int[] unitStartArmor;
    
    Texture[][] effectTexture;
    
    Vector3f cameraFocus;
    Vector3f cameraFocusOffset;
    Vector3f cameraOffset;
    int cameraShake;
    int cameraShakeMax;
    float cameraShakeScale;
    
    int menuCooldown;
    
    int totalButtons;
    Geometry[] buttonGeo;
    Material[] buttonMat;
    Texture[] buttonTexture;
    boolean[] buttonMenu;
    float[] buttonXOffset;
    float[] buttonYOffset;
    float[] buttonTransparency;
    float UIDepth;
    float buttonMaxDepth;
    float buttonPressDifference;
    boolean[] buttonPressed;
    Node buttonNode;
    
    int totalDisplays;
    Geometry[] displayGeo;
    Material[] displayMat;
    int[] displayGlowTimer;
    int displayGlowMax;
    float displayGlowFactor;
    float[] displayOffsetX;
    float[] displayOffsetY;
    float[] displaySize;
    float[] displayTransparency;
    float displayDepth;
    Node displayNode;
    
    Vector3f commMessagePos;
    Vector3f commPortraitPos;
    
    Random random;
    
    BitmapText[] text;
    float[] textXOffset;
    float[] textYOffset;
    float textSize;
    int textGlow;
    int textGlowMax;
    
    AudioNode jetpackSound;
    AudioNode[] musicSound;
    AudioNode menuSound;
    AudioNode bossSound;
    int musicTimer;
    int musicPeriod;
    int musicTrack;
    short soundsThisCycle;
    
    boolean bossBattle;
    
    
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
        Vector3f cameraFocusFocus = new Vector3f(unitPosition[0].add(cameraFocusOffset).add(unitDirection[0].mult(3.0f)));
        // Moves 10% of the remaining gap each frame. A gap of 10 closes by 1, then 0.9, and so on,
        // so it eases in without overshooting.
        cameraFocus.addLocal(cameraFocusFocus.subtract(cameraFocus).mult(0.1f));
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
    
}
