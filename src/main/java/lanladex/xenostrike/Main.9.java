package lanladex.xenostrike;

import com.jme3.app.SimpleApplication;
import com.jme3.math.Vector3f;
import java.util.Random;

public class Main
		extends SimpleApplication {

	/**
	 * Indexes both chance arrays, so it must stay within 0 to 4. It also bounds powerup kinds
	 * through nextInt(blockLevel+1).
	 */
	int blockLevel;

	Vector3f generatorDirection;

	int generatorFloor;

	Vector3f generatorPosition;

	int generatorStep;

	/**
	 * One generator step is 2*blockScale world units, which is 8 with this value. All cross and
	 * run offsets are measured in such steps.
	 */
	float blockScale = 4;

	/**
	 * Per-blockLevel chance, compared against nextFloat, of building a room when a side run turns
	 * down.
	 */
	float[] sideTurnRoomChance = {0.25f, 0.5f, 0.25f, 0.5f, 0.75f};

	/**
	 * Per-blockLevel chance of building a room when a downward run turns to a side.
	 */
	float[] bottemTurnRoomChance = {0.25f, 0.5f, 0.25f, 0.5f, 0.75f};

	Random random;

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

}
