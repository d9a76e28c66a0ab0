package lanladex.xenostrike;

import com.jme3.app.SimpleApplication;
import com.jme3.math.Vector3f;
import com.jme3.scene.Geometry;
import java.util.Random;

public class Main extends SimpleApplication {

    /**
     * One room column is 2 * blockScale wide, 8 units at the default of 4. Offsets below are
     * multiples or fractions of this, except the few literals added outside it.
     */
    float blockScale = 4;
    
    /**
     * Indexed by blockLevel, one entry per level 0 to 4. Both chance arrays must cover every value
     * blockLevel can take.
     */
    float[] levelTowerChance = {0.4f, 0.3f, 0.2f, 0.2f, 0.0f};
    float[] levelTurretChance = {0.2f, 0.2f, 0.1f, 0.1f, 0.1f};
    /**
     * Only type 8 is listed, so every roomTurrets[random.nextInt(roomTurrets.length)] pick yields
     * 8, though it still takes one draw from random.
     */
    int[] roomTurrets = {8};
    
    //Units
    int maxUnits = 20;
    /**
     * These arrays are sized from maxUnits when the instance is built. Field initializers run in
     * order, so maxUnits is already 20 here. Changing maxUnits later does not resize them, and
     * loops bounded by maxUnits would then run past their ends.
     */
    Vector3f[] unitVelocity = new Vector3f[maxUnits];   
    Vector3f[] unitDirection = new Vector3f[maxUnits];
    Geometry[] unitGeo = new Geometry[maxUnits];
    boolean[] unitSpawned = new boolean[maxUnits];
    
    //Landscape Blocks
    int maxBlocks;    
    /**
     * Allocated outside this file. It must have length maxBlocks with every entry non-null before
     * room 13 walks every slot.
     */
    Geometry[] blockGeo;
    boolean[] blockSpawned;
    
    //Environment effects
    int maxEffects;
    Geometry[] effectGeo;
    boolean[] effectSpawned;
    
    //Environment variables
    Vector3f generatorPosition;
    Vector3f generatorDirection;
    int blockLevel = 0;
    
    /**
     * Reset to 0 here only by room 13, which also clears every block slot.
     */
    int blocksSpawned = 0;
    
    //Game mechanics
    Random random;

    /**
    * ==================================================================
    * Environment Code
    * ==================================================================
    */
    
    /**
     * Builds a room at the generator position and moves the generator along.
     * @param val - selects the room layout
     */
    private void generateRoom(int val){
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
        // val outside 0 to 13 reaches default, builds nothing and leaves the generator where it
        // was.
        switch (val) {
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
                // Units at indices below np (0 and 1) are kept. Every other unit slot is freed.
                int np = 2;
                
                for(int n = np; n<Main.this.maxUnits; n++){
                    unitSpawned[n] = false;
                    // Each slot from np up to maxUnits must hold a Geometry, since a null slot
                    // throws NullPointerException here. The same holds for the block and effect
                    // loops below.
                    unitGeo[n].removeFromParent();
                }
                
                for(int n = 0; n<Main.this.maxBlocks; n++){
                    blockSpawned[n] = false;
                    blockGeo[n].removeFromParent();
                }
                
                // Kept in step with the block slots just freed.
                blocksSpawned = 0;
                
                for(int n = 0; n<Main.this.maxEffects; n++){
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

}
