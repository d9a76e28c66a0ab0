package lanladex.xenostrike;

import com.jme3.app.SimpleApplication;
import com.jme3.math.Vector3f;
import java.util.Random;

public class Main extends SimpleApplication {
    // Environments
    float blockScale = 4;
    int blockLevel;
    // Style dictionaries
    int[][] levelCeilingFeatures = new int[][]{{0}, {0}, {1},{0, 1}, {0, 1}};
    int[][] levelFloorFeatures = new int[][]{{2, 3}, {1, 2, 3}, {3, 0}, {0, 1, 3}, {0, 1, 3}};
    /**
     * Chance per step that an optional turret spawns, tested as nextFloat() < chance, so 0.25 is
     * one step in four.
     */
    float[] levelHallwayTurretChance = new float[]{0.1f, 0.25f, 0.1f, 0.1f, 0.1f};
    float[] levelHallwaySquadChance = new float[]{0.05f, 0.05f, 0.05f, 0.05f, 0.05f};
    /**
     * Turret unit types, one picked at random. This must hold at least one entry, because
     * nextInt(0) throws.
     */
    int[] hallwayTurrets = new int[]{9};
    // Generation direction variables
    Vector3f generatorDirection;
    float generatorHallwaySlant;
    Vector3f generatorPosition;
    Random random;

    /**
     * Builds one hallway slice around generatorPosition. It never changes generatorPosition or
     * generatorDirection.
     */
    private void generateHallwayStep() {
        // A negative slant picks from the seven layouts below; zero or positive picks from the six
        // after the else.
        if (generatorHallwaySlant < 0) {
            // Either +1 or -1, picking the side that one-sided ledges and stacks go on. It is
            // drawn on every step of this branch, even by layouts that ignore it. Moving or
            // dropping it shifts every later draw, and with it the level a given seed produces.
            float hallwaySide = 1f - 2f * random.nextInt(2);
            // Cases 0 and 1 share one layout, so the wide rect comes up 2 times in 7.
            switch (random.nextInt(7)) {
            case 0:
            case 1:
                // Wide rect
                spawnBlock(1, generatorPosition.add(0, 4 * blockScale, 0), Vector3f.UNIT_Y, blockScale * 3, blockScale);
                spawnBlock(1, generatorPosition.add(0, -4 * blockScale, 0), Vector3f.UNIT_Y, blockScale * 3, blockScale);
                if (random.nextBoolean()) {
                    spawnBlock(15, generatorPosition.add(0, 1 * blockScale, -3), Vector3f.UNIT_Y, blockScale, blockScale);
                    spawnBlock(15, generatorPosition.add(0, -1 * blockScale, -3), Vector3f.UNIT_Y, blockScale, blockScale);
                }
                break;
            case 2:
                spawnBlock(0, generatorPosition.add(0, 6 * blockScale, 0), Vector3f.UNIT_Y, blockScale, blockScale);
                spawnBlock(1, generatorPosition.add(0, -4 * blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale);
                // Two half-size blocks at x = ±0.5 block units together span one full block width,
                // forming a ledge.
                spawnBlock(3, generatorPosition.add(0.5f * blockScale, 1.5f * blockScale, 0), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale);
                spawnBlock(3, generatorPosition.add(-0.5f * blockScale, 1.5f * blockScale, 0), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale);
                if (random.nextBoolean())
                    placeUnits(blockLevel, 1, generatorPosition.add(0, 2.5f * blockScale, 0));
                // Feature anchors sit at each wall's centre height minus its size argument. Here
                // the ceiling gives 6 - 1 = 5 block units and the floor gives -4 + 3 = -1.
                generateFeature(2, generatorPosition.add(0, 5 * blockScale, 0), Vector3f.UNIT_Y.negate());
                generateFeature(3, generatorPosition.add(0, -1 * blockScale, 0), Vector3f.UNIT_Y);
                break;
            case 3:
                // Snake
                spawnBlock(0, generatorPosition.add(0, 6 * blockScale, 0), Vector3f.UNIT_Y, blockScale, blockScale);
                spawnBlock(1, generatorPosition.add(0, -4 * blockScale, 0), Vector3f.UNIT_Y, 3 * blockScale, blockScale);
                // Three half-size blocks stacked on one side, 1.5 to 3.5 block units up, with the
                // powerup resting on top at 4.5.
                spawnBlock(3, generatorPosition.add(hallwaySide * 0.5f * blockScale, 3.5f * blockScale, 0), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale);
                spawnBlock(3, generatorPosition.add(hallwaySide * 0.5f * blockScale, 2.5f * blockScale, 0), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale);
                spawnBlock(3, generatorPosition.add(hallwaySide * 0.5f * blockScale, 1.5f * blockScale, 0), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale);
                placePowerup(5, generatorPosition.add(hallwaySide * 0.5f * blockScale, 4.5f * blockScale, 0));
                generateFeature(2, generatorPosition.add(0, 5 * blockScale, 0), Vector3f.UNIT_Y.negate());
                generateFeature(3, generatorPosition.add(0, -1 * blockScale, 0), Vector3f.UNIT_Y);
                break;
            case 4:
                spawnBlock(1, generatorPosition.add(0, 6 * blockScale, 0), Vector3f.UNIT_Y, blockScale * 3, blockScale);
                spawnBlock(1, generatorPosition.add(0, -4 * blockScale, 0), Vector3f.UNIT_Y, blockScale * 3, blockScale);
                // Upper path: ledge with units, or a turret
                if (random.nextBoolean()) {
                    spawnBlock(3, generatorPosition.add(hallwaySide * 0.5f * blockScale, 1.5f * blockScale, 0), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale);
                    placeUnits(blockLevel, 0, generatorPosition.add(hallwaySide * 0.5f * blockScale, 2.5f * blockScale, 0));
                } else {
                    // The turret aims down and back against the travel direction. With
                    // generatorDirection.x = 1 the aim is (-1, -1, 0) normalized, about (-0.71,
                    // -0.71, 0). With x = 0 it aims straight down.
                    spawnUnit(hallwayTurrets[random.nextInt(hallwayTurrets.length)],
                            generatorPosition.add(0, 2.8f * blockScale, 0),
                            Vector3f.ZERO,
                            new Vector3f(-generatorDirection.x, -1.f, 0).normalize());
                }
                // Lower path
                if (random.nextBoolean()) {
                    placeUnits(blockLevel, 1, generatorPosition.add(0, 1 * blockScale, 0));
                    if (random.nextBoolean())
                        spawnBlock(12, generatorPosition.add(0.5f * blockScale, -0.5f * blockScale, 0), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale);
                    if (random.nextBoolean())
                        spawnBlock(12, generatorPosition.add(-0.5f * blockScale, -0.5f * blockScale, 0), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale);
                } else {
                    placeUnits(blockLevel, 0, generatorPosition.add(hallwaySide * 0.5f * blockScale, 1f * blockScale, 0));
                    spawnBlock(3, generatorPosition.add(-hallwaySide * 0.5f * blockScale, -0.5f * blockScale, 0), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale);
                }
                generateFeature(2, generatorPosition.add(0, 3 * blockScale, 0), Vector3f.UNIT_Y.negate());
                generateFeature(3, generatorPosition.add(0, -1 * blockScale, 0), Vector3f.UNIT_Y);
                break;
            case 5:
                spawnBlock(1, generatorPosition.add(0, 4 * blockScale, 0), Vector3f.UNIT_Y, blockScale * 3, blockScale);
                spawnBlock(1, generatorPosition.add(0, -6 * blockScale, 0), Vector3f.UNIT_Y, blockScale * 3, blockScale);
                spawnBlock(3, generatorPosition.add(0.5f * blockScale, -1.5f * blockScale, 0), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale);
                spawnBlock(3, generatorPosition.add(-0.5f * blockScale, -1.5f * blockScale, 0), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale);
                // Half the time there is no powerup. Otherwise a random type up to blockLevel and
                // type 6 are equally likely, a quarter each.
                if (random.nextBoolean()) {
                    if (random.nextBoolean())
                        placePowerup(random.nextInt(blockLevel + 1), generatorPosition.add(0, -2.5f * blockScale, 0));
                    else
                        placePowerup(6, generatorPosition.add(0, -2.5f * blockScale, 0));
                }
                generateFeature(3, generatorPosition.add(0, -3 * blockScale, 0), Vector3f.UNIT_Y);
                break;
            case 6:
                spawnBlock(1, generatorPosition.add(0, 4 * blockScale, 0), Vector3f.UNIT_Y, blockScale * 3, blockScale);
                spawnBlock(0, generatorPosition.add(0, -6 * blockScale, 0), Vector3f.UNIT_Y, blockScale, blockScale);
                spawnBlock(3, generatorPosition.add(0.5f * blockScale, -1.5f * blockScale, 0), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale);
                spawnBlock(3, generatorPosition.add(-0.5f * blockScale, -1.5f * blockScale, 0), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale);
                generateFeature(3, generatorPosition.add(0, -5 * blockScale, 0), Vector3f.UNIT_Y);
                break;
            }
        } else {
            boolean chanceHallwayMonster = false;
            // Six layouts, each with a one in six chance.
            switch (random.nextInt(6)) {
            case 0:
                // Tunnel
                spawnBlock(1, generatorPosition.add(0, 4 * blockScale, 0), Vector3f.UNIT_Y, blockScale * 3, blockScale);
                spawnBlock(1, generatorPosition.add(0, -4 * blockScale, 0), Vector3f.UNIT_Y, blockScale * 3, blockScale);
                chanceHallwayMonster = true;
                break;
            case 1:
                spawnBlock(1, generatorPosition.add(0, 4 * blockScale, 0), Vector3f.UNIT_Y, blockScale * 3, blockScale);
                spawnBlock(1, generatorPosition.add(0, -6 * blockScale, 0), Vector3f.UNIT_Y, blockScale * 3, blockScale);
                spawnBlock(3, generatorPosition.add(0.5f * blockScale, -1.5f * blockScale, 0), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale);
                spawnBlock(3, generatorPosition.add(-0.5f * blockScale, -1.5f * blockScale, 0), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale);
                if (levelHallwaySquadChance[blockLevel] < random.nextFloat())
                    placeUnits(blockLevel, random.nextInt(2), generatorPosition);
                chanceHallwayMonster = true;
                generateFeature(3, generatorPosition.add(0, -3 * blockScale, 0), Vector3f.UNIT_Y);
                break;
            case 2:
                // Top turret
                spawnBlock(1, generatorPosition.add(0, 6 * blockScale, 0), Vector3f.UNIT_Y, blockScale * 3, blockScale);
                spawnBlock(1, generatorPosition.add(0, -4 * blockScale, 0), Vector3f.UNIT_Y, blockScale * 3, blockScale);
                if (random.nextFloat() < levelHallwayTurretChance[blockLevel])
                    spawnUnit(hallwayTurrets[random.nextInt(hallwayTurrets.length)],
                            generatorPosition.add(0, 2.8f * blockScale, 0),
                            Vector3f.ZERO,
                            new Vector3f(-generatorDirection.x, -1.f, 0).normalize());
                chanceHallwayMonster = true;
                generateFeature(2, generatorPosition.add(0, 3 * blockScale, 0), Vector3f.UNIT_Y.negate());
                break;
            case 3:
                // Turret tunnel
                spawnBlock(1, generatorPosition.add(0, 6 * blockScale, 0), Vector3f.UNIT_Y, blockScale * 3, blockScale);
                spawnBlock(1, generatorPosition.add(0, -6 * blockScale, 0), Vector3f.UNIT_Y, blockScale * 3, blockScale);
                if (random.nextFloat() < levelHallwayTurretChance[blockLevel])
                    spawnUnit(hallwayTurrets[random.nextInt(hallwayTurrets.length)],
                            generatorPosition.add(0, 2.8f * blockScale, 0),
                            Vector3f.ZERO,
                            new Vector3f(-generatorDirection.x, -1.f, 0).normalize());
                spawnBlock(3, generatorPosition.add(0.5f * blockScale, -1.5f * blockScale, 0), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale);
                spawnBlock(3, generatorPosition.add(-0.5f * blockScale, -1.5f * blockScale, 0), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale);
                chanceHallwayMonster = true;
                generateFeature(2, generatorPosition.add(0, 3 * blockScale, 0), Vector3f.UNIT_Y.negate());
                generateFeature(3, generatorPosition.add(0, -3 * blockScale, 0), Vector3f.UNIT_Y);
                break;
            case 4:
                // Double tunnel - empty
                spawnBlock(1, generatorPosition.add(0, 3.5f * blockScale, 0), Vector3f.UNIT_Y, blockScale * 3, blockScale);
                spawnBlock(1, generatorPosition.add(0, -3.5f * blockScale, 0), Vector3f.UNIT_Y, blockScale * 3, blockScale);
                break;
            case 5:
                spawnBlock(0, generatorPosition.add(0, 6 * blockScale, 0), Vector3f.UNIT_Y, blockScale, blockScale);
                spawnBlock(0, generatorPosition.add(0, -6 * blockScale, 0), Vector3f.UNIT_Y, blockScale, blockScale);
                if (random.nextFloat() < levelHallwayTurretChance[blockLevel])
                    spawnUnit(hallwayTurrets[random.nextInt(hallwayTurrets.length)],
                            generatorPosition.add(0, 4.8f * blockScale, 0),
                            Vector3f.ZERO,
                            new Vector3f(-generatorDirection.x, -1.f, 0).normalize());
                spawnBlock(3, generatorPosition.add(0.5f * blockScale, -1.5f * blockScale, 0), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale);
                spawnBlock(3, generatorPosition.add(-0.5f * blockScale, -1.5f * blockScale, 0), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale);
                // Either two independently drawn types or a matched pair of type 5.
                if (random.nextBoolean()) {
                    placePowerup(random.nextInt(blockLevel + 1), generatorPosition.add(0.5f * blockScale, -4.5f * blockScale, 0));
                    placePowerup(random.nextInt(blockLevel + 1), generatorPosition.add(-0.5f * blockScale, -4.5f * blockScale, 0));
                } else {
                    placePowerup(5, generatorPosition.add(0.5f * blockScale, -4.5f * blockScale, 0));
                    placePowerup(5, generatorPosition.add(-0.5f * blockScale, -4.5f * blockScale, 0));
                }
                chanceHallwayMonster = true;
                generateFeature(2, generatorPosition.add(0, 5 * blockScale, 0), Vector3f.UNIT_Y.negate());
                generateFeature(3, generatorPosition.add(0, -5 * blockScale, 0), Vector3f.UNIT_Y);
                break;

            }
            // Only layouts that set the flag get a squad roll. The pair of block-12 pieces is
            // tried only after units were placed, and appears in a quarter of those steps.
            if (chanceHallwayMonster)
                if (levelHallwaySquadChance[blockLevel] < random.nextFloat()) {
                    placeUnits(blockLevel, random.nextInt(2), generatorPosition);
                    if (random.nextFloat() < 0.25f) {
                        spawnBlock(12, generatorPosition.add(-0.5f * blockScale, -0.5f * blockScale, 0), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale);
                        spawnBlock(12, generatorPosition.add(+0.5f * blockScale, -0.5f * blockScale, 0), Vector3f.UNIT_Y, 0.5f * blockScale, 0.5f * blockScale);
                    }
                }
        }
    }

    /**
     * Types 0 and 1 build columns along direction.y. Types 2 and 3 place at most one random
     * decoration from the level's tables and do not read direction. Any other type spawns nothing.
     */
    private void generateFeature(int type, Vector3f position, Vector3f direction) {
        switch (type) {
        case 0:
            // Blocks 7, 6 and 5 are stacked along direction.y every 2 * blockScale. With
            // blockScale 4 and direction up, they sit at heights 0, 8 and 16.
            for (int i = 0; i < 3; i++)
                if (i == 0)
                    spawnBlock(7, position.add(0, direction.y * 2 * blockScale * i, 0), Vector3f.UNIT_Y, blockScale, blockScale);
                else if (i == 1)
                    spawnBlock(6, position.add(0, direction.y * 2 * blockScale * i, 0), Vector3f.UNIT_Y, blockScale, blockScale);
                else
                    spawnBlock(5, position.add(0, direction.y * 2 * blockScale * i, 0), Vector3f.UNIT_Y, blockScale, blockScale);
            break;
        case 1:
            // Six block-8 pieces at the same spacing, reaching 40 units from position with
            // blockScale 4.
            for (int i = 0; i < 6; i++)
                spawnBlock(8, position.add(0, direction.y * 2 * blockScale * i, 0), Vector3f.UNIT_Y, blockScale, blockScale);
            break;
        // Half the time the ceiling is left bare. Otherwise one entry of this level's row chooses
        // the piece.
        case 2: // Ceiling
            if (random.nextBoolean())
                switch (levelCeilingFeatures[blockLevel][random.nextInt(levelCeilingFeatures[blockLevel].length)]) {
                case 0:
                    spawnBlock(13, position.add(0, -1.5f * blockScale, -5), Vector3f.UNIT_Y, 2 * blockScale, 2 * blockScale);
                    break;
                case 1:
                    spawnBlock(17, position.add(0, -1.25f * blockScale, -5), Vector3f.UNIT_Y, 2 * blockScale, 2 * blockScale);
                    break;
                }
            break;
        // Same rule as the ceiling, drawn from levelFloorFeatures.
        case 3: // Floor
            if (random.nextBoolean())
                switch (levelFloorFeatures[blockLevel][random.nextInt(levelFloorFeatures[blockLevel].length)]) {
                case 0:
                    spawnBlock(14, position.add(0, 0.25f * blockScale, -4), Vector3f.UNIT_Y, blockScale, blockScale);
                    break;
                case 1:
                    spawnBlock(16, position.add(0, 0.25f * blockScale, -4), Vector3f.UNIT_Y, blockScale, blockScale);
                    break;
                case 2:
                    spawnBlock(18, position.add(0, 0.25f * blockScale, -3), Vector3f.UNIT_Y, 0.75f * blockScale, 0.75f * blockScale);
                    break;
                case 3:
                    spawnBlock(20, position.add(0, 0.25f * blockScale, -4), Vector3f.UNIT_Y, blockScale, blockScale);
                    break;
                }
            break;
        }
    }
}
