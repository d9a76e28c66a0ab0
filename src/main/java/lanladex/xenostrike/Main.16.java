package lanladex.xenostrike;

import com.jme3.app.SimpleApplication;
import com.jme3.math.FastMath;
import com.jme3.math.Vector3f;
import com.jme3.renderer.RenderManager;
import java.util.Random;

/**
 * Game state lives in parallel arrays. Per-unit arrays are indexed by unit slot, and slot 0 is the
 * player. Per-type arrays (unitSize, unitAttackRange, the accelerations and speed limits,
 * unitReactionPeriod, unitStationary, unitYHitBox) are indexed by unitType. Block arrays are
 * indexed by block slot, except blockSolid and blockTypeDestructible, which are indexed by
 * blockType.
 */
public  class Main extends SimpleApplication
{
    /**
     * Placed groups face the opposite way to this direction.
     */
    Vector3f generatorDirection;
    
    int time = 0;
    
    float blockScale = 4f;
    
    // Player health variables
    int playerShieldTimer = 0;
    int redGlow = 0;
    /**
     * The most armor one hit can remove. The rest of the hit goes straight to health.
     */
    int armorDamageLimit = 3;
    
    // Unit variables
    int maxUnits = 20;
    /**
     * These arrays take their length from maxUnits at construction (20). Changing maxUnits later
     * does not resize them, yet the AI stagger and random picks read maxUnits.
     */
    Vector3f [] unitPosition = new Vector3f[maxUnits];
    Vector3f [] unitVelocity = new Vector3f[maxUnits];
    Vector3f [] unitDirection = new Vector3f[maxUnits];
    int[] unitType = new int[maxUnits];
    int[] unitHealth = new int[maxUnits];
    int[] unitArmor = new int[maxUnits];
    boolean[] unitSpawned = new boolean[maxUnits];
    boolean[] unitSeesPlayer = new boolean[maxUnits];
    boolean[] unitContactWall = new boolean[maxUnits];
    boolean[] unitAlerted = new boolean[maxUnits];
    /**
     * Compared against x-y distance, not full 3D distance.
     */
    float unitAlertRange = 15f;
    
    /**
     * Indexed [unit][channel]. Channel 0 grows ten per point of health damage, except damage
     * spilled from overdrawn armor.
     */
    int[][] unitGlowTimer;
    int[] unitTactic;
    Vector3f [] unitTargetPosition;
    Vector3f [] unitTargetOffset;
    boolean[] unitStationary;
    float[] unitSize;
    float[] unitAttackRange;
    float [] unitWalkAccel;
    float [] unitFlyAccel;
    float [] unitJumpAccel;
    float[] unitMaxUpwardVelocity;
    float [] unitMaxDownVelocity;
    int[] unitReactionPeriod;
    float [] unitYHitBox;
    
    // Block variables
    int maxBlocks;
    Vector3f [] blockPosition;
    float[] blockHeight;
    float[] blockWidth;
    int[] blockType;
    boolean[] blockSpawned;
    boolean[] blockTypeDestructible;
    boolean[] blockSolid;

    Random random;
    
    /**
     * Slot 0 grows with the player's health damage and slot 1 with armor damage, ten per point.
     */
    int[] displayGlowTimer;
    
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
                    if (FastMath.abs(unitPosition[unitIndex].x - unitTargetPosition[unitIndex].x + unitTargetOffset[unitIndex].x) > (unitAttackRange[unitType[unitIndex]] * .5f)) {
                        unitJet(unitIndex, unitDirection[unitIndex]);

                    } else if (FastMath.abs(unitPosition[unitIndex].x - unitTargetPosition[unitIndex].x + unitTargetOffset[unitIndex].x) < 2) {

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
        float distance = FastMath.sqrt((FastMath.sqr(positionA.x - positionB.x)+FastMath.sqr(positionA.y - positionB.y)));
        return distance;
    }
    
    /**
     * Returns a uniform value in [-number, number). For example, rRange(4) lies from -4 up to just
     * under 4.
     */
    private float rRange(float number)
    {
        float result = number*(2*random.nextFloat() - 1);
        return result;
    }

    @Override
    public void simpleRender(RenderManager rm)
    {
    }

}
