/*
 * Runs the stage flow of a two-sided battle between ground units on the left and air units on the
 * right. When gameOver is set, updateState applies the current stage's limits first. Each call
 * then spawns at most one ground unit and one air unit, and picks the kind from the stage number
 * and a running spawn count. findBestTargets makes one pass over both live lists to pick the
 * frontmost unit of each side. Four small scans move units of each side into and out of cooldown.
 * Every loop shares the scratch fields loopIndex and currentEntity, and reaches per-unit arrays
 * only through the index lists unitOrder and airSlots.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Game screen: stage setup, spawning of both sides, target selection and
// the cooldown flags of ground units and air units.
public final class GameCanvas extends Canvas implements Runnable {

    /**
     * The value of mode that turns on the time-based limits in updateState; any other mode leaves
     * posLImit2 as it was and keeps the stage's attackLimit.
     */
    private static final int GAME_MODE_LONG = 1;

    /**
     * Ground unit states held in playerState; the shown code compares them only with equality,
     * never as bit flags. UNIT_DYING's value 8 is also written into PosXMin by markRecovering.
     */
    public static final int UNIT_READY = 1;
    public static final int UNIT_ATTACK = 2;
    public static final int UNIT_COOLDOWN = 4;
    public static final int UNIT_DYING = 8;

    /**
     * Air unit states held in airStates; unlike the ground set there is no dying value.
     */
    public static final int AIR_READY = 1;
    public static final int AIR_ATTACK = 2;
    public static final int AIR_COOLDOWN = 4;

    // Kinds passed to the spawn methods.
    private static final int UNIT_WARRIOR = 2;
    private static final int UNIT_COMMANDO = 3;
    private static final int UNIT_MEDIC = 4;
    private static final int UNIT_SHIELDER = 5;
    private static final int UNIT_FIGHTER = 6;
    /**
     * Air kinds start at 11; findBestTargets and startTargetCooldown also test kinds 14 and 13,
     * which no spawn call in this class passes.
     */
    private static final int AIR_VULCAN = 11;
    private static final int AIR_M75 = 12;

    public int tick;

    public Image backBuffer = null;
    public Graphics screenGraphics;
    public Font font = null;

    public Image[] barImages = new Image[8];
    public Image[] enemySprites2 = new Image[13];
    public Image[] bannerImages2 = new Image[2];
    public Image[] bulletImages = new Image[8];
    public Image[] cloudImages = new Image[10];
    public Image[] extraImages = new Image[8];
    public Image[] bossSprites = new Image[10];

    /**
     * Loop index shared by every scan in this class, and each scan starts by setting it to 0, so
     * calling one scan from inside another's loop would reset the outer position.
     */
    public int loopIndex;
    /**
     * Set by findBestTargets to the larger of the two live counts, so that a single pass covers
     * both lists.
     */
    public int loopLimit;
    /**
     * Slot of the unit being visited, read from unitOrder or airSlots; after a loop it still holds
     * the last slot visited.
     */
    public int currentEntity;

    public int livesLeft;
    public int totalScore;
    public int stage;
    public int mode;
    /**
     * Elapsed count read only in long mode; each 30 of it moves to the next bucket of limits.
     */
    public int longTime;
    /**
     * x of the frontmost living ground unit, from the last findBestTargets call made while ground
     * units were present.
     */
    public int maxPriority;
    /**
     * Smallest x found among eligible air units; it stays 600 when none is left of that value.
     */
    public int bestCost;
    /**
     * Slot of the ground unit whose x is in maxPriority.
     */
    public int minPriority;
    /**
     * Slot of the chosen air unit; it is never reset, so it keeps the earlier choice when no air
     * unit qualifies.
     */
    public int enemyIndexA;

    public int[] PosX;
    /**
     * Per-slot ground value that the recovery and cooldown scans test against 1, 2 and 4; units
     * holding 1 are never moved into or out of cooldown by those scans.
     */
    public int[] PosXMin;
    public int[] playerState;
    public int[] actorAnimFrame;
    /**
     * A health above 0 is what makes a ground unit a candidate target.
     */
    public int[] playerHealths;
    public int[] playerCooldown;
    /**
     * Number of live entries at the front of unitOrder; it also caps ground spawning against
     * attackLimit.
     */
    public int topEntityCount;
    /**
     * Total ground spawns allowed in the stage.
     */
    public int maxWave;
    /**
     * Ground spawns made so far this stage; it is the 1-based number the spawn schedules switch
     * on.
     */
    public int attackCounter;
    /**
     * Maximum number of ground units alive at once before spawning pauses.
     */
    public int attackLimit;
    public int[] airXs;
    public int[] airKinds;
    public int[] airStates;
    public int[] airVelocityY;
    /**
     * A health above 0 is required for an air unit to be targeted.
     */
    public int[] airHealths;
    /**
     * Number of live entries at the front of airSlots; it also caps air spawning against
     * posLImit2.
     */
    public int enemyCount;
    /**
     * Total air spawns allowed; updateState reads it but never sets it.
     */
    public int posLimit;
    /**
     * Air spawns made so far; it is the 1-based number the air schedules switch on.
     */
    public int firstCounter;
    /**
     * Maximum number of air units alive at once; only long mode sets it here.
     */
    public int posLImit2;
    /**
     * The first topEntityCount entries are the slots of ground units, used as indices into PosX,
     * playerState and the other ground arrays.
     */
    public int[] unitOrder;
    /**
     * The first enemyCount entries are the slots of air units, used as indices into airXs,
     * airKinds and the other air arrays.
     */
    public int[] airSlots;
    /**
     * Set to 1 on entering stages 6, 8 and 13; no other code in this class clears it.
     */
    public int asignAllPoints;
    /**
     * When true, the next updateState runs the stage setup once and clears the flag.
     */
    public boolean gameOver;

    // Sets up the stage on the first call, then spawns ground units from the left
    // and air units from the right according to the stage's schedule.
    private void updateState() {
        // Setup runs before the spawn checks in the same call, so a new stage's limits already
        // govern its first spawn.
        if (gameOver) {
            gameOver = false;
            switch (stage) {
                // Stage 1 changes only score and lives and leaves the spawn counters as they were.
                case 1:
                    totalScore = 0;
                    livesLeft = 30;
                    break;

                case 2:
                    maxWave = 2;
                    attackLimit = 2;
                    // Zeroing topEntityCount empties the ground list as the scans see it, and
                    // zeroing attackCounter makes the schedule below restart at its case 1.
                    topEntityCount = 0;
                    attackCounter = 0;
                    livesLeft = 0;
                    break;

                case 3:
                    attackLimit = 2;
                    maxWave = 4;
                    topEntityCount = 0;
                    attackCounter = 0;
                    break;

                case 4:
                    maxWave = 6;
                    attackLimit = 2;
                    topEntityCount = 0;
                    attackCounter = 0;
                    break;

                case 5:
                    maxWave = 5;
                    attackLimit = 2;
                    topEntityCount = 0;
                    attackCounter = 0;
                    break;

                case 6:
                    maxWave = 8;
                    attackLimit = 3;
                    topEntityCount = 0;
                    attackCounter = 0;
                    asignAllPoints = 1;
                    break;

                case 7:
                    maxWave = 8;
                    attackLimit = 3;
                    topEntityCount = 0;
                    attackCounter = 0;
                    break;

                case 8:
                    maxWave = 8;
                    attackLimit = 3;
                    topEntityCount = 0;
                    attackCounter = 0;
                    asignAllPoints = 1;
                    break;

                case 9:
                    maxWave = 10;
                    attackLimit = 3;
                    topEntityCount = 0;
                    attackCounter = 0;
                    break;

                case 10:
                    maxWave = 5;
                    attackLimit = 3;
                    topEntityCount = 0;
                    attackCounter = 0;
                    break;

                case 11:
                    maxWave = 12;
                    attackLimit = 5;
                    topEntityCount = 0;
                    attackCounter = 0;
                    break;

                case 12:
                    maxWave = 5;
                    attackLimit = 3;
                    topEntityCount = 0;
                    attackCounter = 0;
                    break;

                case 13:
                    maxWave = 15;
                    attackLimit = 4;
                    topEntityCount = 0;
                    attackCounter = 0;
                    asignAllPoints = 1;
                    break;

                case 14:
                    maxWave = 15;
                    attackLimit = 6;
                    topEntityCount = 0;
                    attackCounter = 0;
                    break;

                case 15:
                    maxWave = 13;
                    attackLimit = 3;
                    topEntityCount = 0;
                    attackCounter = 0;
                    break;

                case 16:
                    maxWave = 17;
                    attackLimit = 3;
                    topEntityCount = 0;
                    attackCounter = 0;
                    break;

                case 17:
                    maxWave = 15;
                    attackLimit = 4;
                    topEntityCount = 0;
                    attackCounter = 0;
                    break;

                case 18:
                    maxWave = 20;
                    attackLimit = 4;
                    topEntityCount = 0;
                    attackCounter = 0;
                    break;

                case 19:
                    maxWave = 20;
                    attackLimit = 5;
                    topEntityCount = 0;
                    attackCounter = 0;
                    break;

                case 20:
                    maxWave = 30;
                    attackLimit = 4;
                    topEntityCount = 0;
                    attackCounter = 0;
                    break;

                // Stage 21 resets the score like stage 1 and starts with small limits; in long
                // mode the air-based cap then overrides attackLimit on every call.
                case 21:
                    totalScore = 0;
                    maxWave = 2;
                    attackLimit = 2;
                    topEntityCount = 0;
                    attackCounter = 0;
                    break;
            }
        }

        // Two caps apply: topEntityCount < attackLimit limits how many are alive at once, and
        // attackCounter < maxWave limits the stage total. For example, stage 5 (limit 2, wave 5)
        // never has more than two alive and stops after five spawns.
        if (topEntityCount < attackLimit && attackCounter < maxWave) {
            // Incremented before the kind is chosen, so case 1 in each schedule is the first spawn
            // of the stage.
            attackCounter++;
            switch (stage) {
                case 1:
                    // Every ground spawn passes 0 as its second argument, and every air spawn
                    // below passes 600.
                    spawnGroundUnit(UNIT_MEDIC, 0);
                    break;

                case 2:
                    spawnGroundUnit(UNIT_MEDIC, 0);
                    break;

                case 3:
                    spawnGroundUnit(UNIT_MEDIC, 0);
                    break;

                case 4:
                    spawnGroundUnit(UNIT_MEDIC, 0);
                    break;

                case 5:
                    // Stage 5 trace: attackCounter 1 gives a warrior, and 2 through 5 give medics.
                    switch (attackCounter) {
                        case 1:
                            spawnGroundUnit(UNIT_WARRIOR, 0);
                            break;

                        default:
                            spawnGroundUnit(UNIT_MEDIC, 0);
                            break;
                    }
                    break;

                case 6:
                    switch (attackCounter) {
                        case 1:
                            spawnGroundUnit(UNIT_SHIELDER, 0);
                            break;

                        default:
                            spawnGroundUnit(UNIT_MEDIC, 0);
                            break;
                    }
                    break;

                case 7:
                    switch (attackCounter) {
                        // In stage 7 the warrior is the second spawn, not the first as in stages 5
                        // and 6.
                        case 2:
                            spawnGroundUnit(UNIT_WARRIOR, 0);
                            break;

                        default:
                            spawnGroundUnit(UNIT_MEDIC, 0);
                            break;
                    }
                    break;

                case 8:
                    switch (attackCounter) {
                        case 1:
                            spawnGroundUnit(UNIT_SHIELDER, 0);
                            break;

                        default:
                            spawnGroundUnit(UNIT_MEDIC, 0);
                            break;
                    }
                    break;

                case 9:
                    spawnGroundUnit(UNIT_MEDIC, 0);
                    break;

                case 10:
                    switch (attackCounter) {
                        case 3:
                            spawnGroundUnit(UNIT_FIGHTER, 0);
                            break;

                        default:
                            spawnGroundUnit(UNIT_MEDIC, 0);
                            break;
                    }
                    break;

                case 11:
                    switch (attackCounter) {
                        // Stage 11 sends a fighter every third spawn from the fourth on; its other
                        // nine spawns are medics.
                        case 4:
                        case 7:
                        case 10:
                            spawnGroundUnit(UNIT_FIGHTER, 0);
                            break;

                        default:
                            spawnGroundUnit(UNIT_MEDIC, 0);
                            break;
                    }
                    break;

                case 12:
                    switch (attackCounter) {
                        case 3:
                            spawnGroundUnit(UNIT_FIGHTER, 0);
                            break;

                        default:
                            spawnGroundUnit(UNIT_MEDIC, 0);
                            break;
                    }
                    break;

                case 13:
                    switch (attackCounter) {
                        // Stage 13 mixes three kinds: a warrior second, a shielder fourth and
                        // fighters at 3, 5, 6, 8 and 10.
                        case 2:
                            spawnGroundUnit(UNIT_WARRIOR, 0);
                            break;

                        case 3:
                        case 5:
                        case 6:
                        case 8:
                        case 10:
                            spawnGroundUnit(UNIT_FIGHTER, 0);
                            break;

                        case 4:
                            spawnGroundUnit(UNIT_SHIELDER, 0);
                            break;

                        default:
                            spawnGroundUnit(UNIT_MEDIC, 0);
                            break;
                    }
                    break;

                case 14:
                    switch (attackCounter) {
                        case 5:
                        case 8:
                        case 11:
                        case 12:
                        case 15:
                            spawnGroundUnit(UNIT_FIGHTER, 0);
                            break;

                        default:
                            spawnGroundUnit(UNIT_MEDIC, 0);
                            break;
                    }
                    break;

                case 15:
                    switch (attackCounter) {
                        case 4:
                        case 7:
                        case 10:
                        case 12:
                            spawnGroundUnit(UNIT_FIGHTER, 0);
                            break;

                        default:
                            spawnGroundUnit(UNIT_MEDIC, 0);
                            break;
                    }
                    break;

                case 16:
                    switch (attackCounter) {
                        case 1:
                        case 3:
                        case 6:
                        case 9:
                        case 12:
                        case 15:
                        case 17:
                            spawnGroundUnit(UNIT_FIGHTER, 0);
                            break;

                        default:
                            spawnGroundUnit(UNIT_MEDIC, 0);
                            break;
                    }
                    break;

                case 17:
                    switch (attackCounter) {
                        case 3:
                        case 5:
                        case 7:
                        case 10:
                        case 12:
                            spawnGroundUnit(UNIT_FIGHTER, 0);
                            break;

                        default:
                            spawnGroundUnit(UNIT_MEDIC, 0);
                            break;
                    }
                    break;

                case 18:
                    switch (attackCounter) {
                        // Stage 18 sends warriors at spawns 1 and 6 and fighters at 4, 8, 10, 15
                        // and 18.
                        case 1:
                        case 6:
                            spawnGroundUnit(UNIT_WARRIOR, 0);
                            break;

                        case 4:
                        case 8:
                        case 10:
                        case 15:
                        case 18:
                            spawnGroundUnit(UNIT_FIGHTER, 0);
                            break;

                        default:
                            spawnGroundUnit(UNIT_MEDIC, 0);
                            break;
                    }
                    break;

                case 19:
                    switch (attackCounter) {
                        // Stage 19 is the only scheduled stage that sends a commando, on its
                        // fourth spawn.
                        case 2:
                            spawnGroundUnit(UNIT_SHIELDER, 0);
                            break;

                        case 3:
                        case 5:
                        case 8:
                        case 9:
                        case 12:
                        case 15:
                        case 18:
                        case 19:
                            spawnGroundUnit(UNIT_FIGHTER, 0);
                            break;

                        case 4:
                            spawnGroundUnit(UNIT_COMMANDO, 0);
                            break;

                        default:
                            spawnGroundUnit(UNIT_MEDIC, 0);
                            break;
                    }
                    break;

                case 20:
                    switch (attackCounter) {
                        case 3:
                        case 5:
                        case 8:
                        case 9:
                        case 12:
                        case 15:
                        case 18:
                        case 19:
                            spawnGroundUnit(UNIT_FIGHTER, 0);
                            break;

                        default:
                            spawnGroundUnit(UNIT_MEDIC, 0);
                            break;
                    }
                    break;

                case 21:
                    // Random kind; results of 200 and above spawn nothing.
                    switch (randomInRange(0, 200) / 20) {
                        // Each case pair covers 40 random values: 0–39 medic, 40–79 shielder,
                        // 80–119 warrior, 120–159 commando, 160–199 fighter. For example, 57 / 20
                        // = 2 gives a shielder.
                        case 0:
                        case 1:
                            spawnGroundUnit(UNIT_MEDIC, 0);
                            break;

                        case 2:
                        case 3:
                            spawnGroundUnit(UNIT_SHIELDER, 0);
                            break;

                        case 4:
                        case 5:
                            spawnGroundUnit(UNIT_WARRIOR, 0);
                            break;

                        case 6:
                        case 7:
                            spawnGroundUnit(UNIT_COMMANDO, 0);
                            break;

                        case 8:
                        case 9:
                            spawnGroundUnit(UNIT_FIGHTER, 0);
                            break;
                    }
                    break;
            }
        }

        // In long mode the number of air units allowed at once grows with time.
        if (mode == GAME_MODE_LONG) {
            // Buckets of longTime: 0–89 allows 3, 90–209 allows 4, 210–389 allows 5, and 390 or
            // more allows 6.
            switch (longTime / 30) {
                case 0:
                case 1:
                case 2:
                    posLImit2 = 3;
                    break;

                case 3:
                case 4:
                case 5:
                case 6:
                    posLImit2 = 4;
                    break;

                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                    posLImit2 = 5;
                    break;

                default:
                    posLImit2 = 6;
                    break;
            }
            // The ground cap is kept one below the air cap. It is set after this call's ground
            // check, so it takes effect from the next call. For example, longTime 100 gives 100 /
            // 30 = 3, so 4 air units and 3 ground units.
            attackLimit = posLImit2 - 1;
        }

        // As with ground units, posLImit2 limits how many are alive at once and posLimit limits
        // the total.
        if (enemyCount < posLImit2 && firstCounter < posLimit) {
            // Incremented before the kind is chosen, so the schedule cases below are 1-based.
            firstCounter++;
            switch (stage) {
                case 1:
                    // Stages 1 to 8 send only Vulcan air units.
                    spawnAirUnit(AIR_VULCAN, 600);
                    break;

                case 2:
                    spawnAirUnit(AIR_VULCAN, 600);
                    break;

                case 3:
                    spawnAirUnit(AIR_VULCAN, 600);
                    break;

                case 4:
                    spawnAirUnit(AIR_VULCAN, 600);
                    break;

                case 5:
                    spawnAirUnit(AIR_VULCAN, 600);
                    break;

                case 6:
                    spawnAirUnit(AIR_VULCAN, 600);
                    break;

                case 7:
                    spawnAirUnit(AIR_VULCAN, 600);
                    break;

                case 8:
                    spawnAirUnit(AIR_VULCAN, 600);
                    break;

                case 9:
                    // Stage 9 trace: air spawns 3, 4, 7 and 11 are M75, and all others are Vulcan.
                    switch (firstCounter) {
                        case 3:
                        case 4:
                        case 7:
                        case 11:
                            spawnAirUnit(AIR_M75, 600);
                            break;

                        default:
                            spawnAirUnit(AIR_VULCAN, 600);
                            break;
                    }
                    break;

                case 10:
                    switch (firstCounter) {
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                            spawnAirUnit(AIR_M75, 600);
                            break;

                        default:
                            spawnAirUnit(AIR_VULCAN, 600);
                            break;
                    }
                    break;

                case 11:
                    switch (firstCounter) {
                        case 2:
                        case 5:
                        case 7:
                        case 12:
                        case 15:
                        case 17:
                            spawnAirUnit(AIR_M75, 600);
                            break;

                        default:
                            spawnAirUnit(AIR_VULCAN, 600);
                            break;
                    }
                    break;

                case 12:
                    switch (firstCounter) {
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                            spawnAirUnit(AIR_M75, 600);
                            break;

                        default:
                            spawnAirUnit(AIR_VULCAN, 600);
                            break;
                    }
                    break;

                case 13:
                    switch (firstCounter) {
                        case 3:
                        case 5:
                        case 7:
                        case 9:
                        case 10:
                        case 12:
                        case 14:
                        case 18:
                            spawnAirUnit(AIR_M75, 600);
                            break;

                        default:
                            spawnAirUnit(AIR_VULCAN, 600);
                            break;
                    }
                    break;

                case 14:
                    switch (firstCounter) {
                        case 2:
                        case 5:
                        case 7:
                        case 12:
                        case 15:
                        case 18:
                            spawnAirUnit(AIR_M75, 600);
                            break;

                        default:
                            spawnAirUnit(AIR_VULCAN, 600);
                            break;
                    }
                    break;

                case 15:
                    switch (firstCounter) {
                        case 2:
                        case 5:
                        case 8:
                        case 9:
                        case 14:
                        case 17:
                        case 19:
                            spawnAirUnit(AIR_M75, 600);
                            break;

                        default:
                            spawnAirUnit(AIR_VULCAN, 600);
                            break;
                    }
                    break;

                case 16:
                    switch (firstCounter) {
                        case 2:
                        case 5:
                        case 8:
                        case 9:
                        case 14:
                        case 17:
                        case 19:
                        case 21:
                        case 22:
                        case 25:
                            spawnAirUnit(AIR_M75, 600);
                            break;

                        default:
                            spawnAirUnit(AIR_VULCAN, 600);
                            break;
                    }
                    break;

                case 17:
                    switch (firstCounter) {
                        case 5:
                        case 11:
                        case 15:
                        case 18:
                        case 20:
                            spawnAirUnit(AIR_M75, 600);
                            break;

                        default:
                            spawnAirUnit(AIR_VULCAN, 600);
                            break;
                    }
                    break;

                case 18:
                    switch (firstCounter) {
                        case 2:
                        case 5:
                        case 8:
                        case 9:
                        case 14:
                        case 17:
                        case 19:
                        case 21:
                        case 22:
                        case 25:
                            spawnAirUnit(AIR_M75, 600);
                            break;

                        default:
                            spawnAirUnit(AIR_VULCAN, 600);
                            break;
                    }
                    break;

                case 19:
                    switch (firstCounter) {
                        case 2:
                        case 4:
                        case 7:
                        case 8:
                        case 10:
                        case 14:
                        case 17:
                        case 20:
                        case 23:
                        case 28:
                        case 30:
                        case 33:
                        case 35:
                        case 37:
                        case 39:
                            spawnAirUnit(AIR_M75, 600);
                            break;

                        default:
                            spawnAirUnit(AIR_VULCAN, 600);
                            break;
                    }
                    break;

                case 20:
                    // Stage 20 places an M75 at about every third air spawn, from the 2nd up to
                    // the 70th.
                    switch (firstCounter) {
                        case 2:
                        case 4:
                        case 7:
                        case 10:
                        case 13:
                        case 16:
                        case 19:
                        case 21:
                        case 24:
                        case 27:
                        case 30:
                        case 33:
                        case 36:
                        case 39:
                        case 41:
                        case 44:
                        case 47:
                        case 50:
                        case 53:
                        case 56:
                        case 59:
                        case 61:
                        case 64:
                        case 67:
                        case 70:
                            spawnAirUnit(AIR_M75, 600);
                            break;

                        default:
                            spawnAirUnit(AIR_VULCAN, 600);
                            break;
                    }
                    break;

                case 21:
                    // Endless spawning: the counter never advances.
                    firstCounter--;
                    // An M75 can appear only once posLImit2 is 4 or more, which here only long
                    // mode produces. At 3 or any other value only Vulcans come.
                    switch (posLImit2) {
                        case 3:
                            spawnAirUnit(AIR_VULCAN, 600);
                            break;

                        case 4:
                            // An M75 comes when the random value is a multiple of 4; otherwise a
                            // Vulcan comes.
                            if (randomInRange(0, 200) % 4 == 0) {
                                spawnAirUnit(AIR_M75, 600);
                            } else {
                                spawnAirUnit(AIR_VULCAN, 600);
                            }
                            break;

                        case 5:
                            if (randomInRange(0, 200) % 4 == 0) {
                                spawnAirUnit(AIR_M75, 600);
                            } else {
                                spawnAirUnit(AIR_VULCAN, 600);
                            }
                            break;

                        case 6:
                            if (randomInRange(0, 200) % 4 == 0) {
                                spawnAirUnit(AIR_M75, 600);
                            } else {
                                spawnAirUnit(AIR_VULCAN, 600);
                            }
                            break;

                        default:
                            spawnAirUnit(AIR_VULCAN, 600);
                            break;
                    }
                    break;
            }
        }
    }

    // Finds the frontmost living ground unit (largest x) and the frontmost
    // living air unit (smallest x, kind 14 excluded).
    private void findBestTargets() {
        // Because frontX starts at 0, a ground unit at x 0 or less is never picked, and the strict
        // comparison keeps the first unit found on ties.
        int frontX = 0;
        int friendlyIndexA = 0;

        // One loop runs to the longer of the two lists, and each half checks its own count before
        // indexing.
        if (topEntityCount > enemyCount) {
            loopLimit = topEntityCount;
        } else {
            loopLimit = enemyCount;
        }

        // 600 is the second argument of every air spawn, so an air unit must be strictly left of
        // it to be chosen.
        bestCost = 600;
        loopIndex = 0;
        while (loopIndex < loopLimit) {
            if (loopIndex < topEntityCount) {
                currentEntity = unitOrder[loopIndex];
                // Trace: units at x 40, 90 (health 0) and 70 give frontX 70, because the dead unit
                // at 90 is skipped.
                if (PosX[currentEntity] > frontX && playerHealths[currentEntity] > 0) {
                    frontX = PosX[currentEntity];
                    friendlyIndexA = currentEntity;
                }
            }

            if (loopIndex < enemyCount) {
                currentEntity = airSlots[loopIndex];
                if (airXs[currentEntity] < bestCost && airHealths[currentEntity] > 0 && airKinds[currentEntity] != 14) {
                    bestCost = airXs[currentEntity];
                    enemyIndexA = currentEntity;
                }
            }
            loopIndex++;
        }

        // With no ground units the previous maxPriority and minPriority are kept. If units exist
        // but none qualifies, both become 0.
        if (topEntityCount > 0) {
            maxPriority = frontX;
            minPriority = friendlyIndexA;
        }
    }

    /**
     * For each ground unit whose PosXMin is 4 or 2, writes 8 into PosXMin and returns playerState
     * to UNIT_READY. A unit already holding 8 is not matched on later calls, and all other units
     * are left untouched.
     */
    private void markRecovering() {
        loopIndex = 0;
        while (loopIndex < topEntityCount) {
            currentEntity = unitOrder[loopIndex];
            if (PosXMin[currentEntity] == 4 || PosXMin[currentEntity] == 2) {
                PosXMin[currentEntity] = UNIT_DYING;
                playerState[currentEntity] = UNIT_READY;
                // Folds the frame into 0–2 so the ready animation resumes in range; for example,
                // frame 7 becomes 1.
                actorAnimFrame[currentEntity] = actorAnimFrame[currentEntity] % 3;
            }
            loopIndex++;
        }
    }

    /**
     * Puts every ready or attacking ground unit into cooldown, except those whose PosXMin is 1.
     * Units already cooling or dying do not match the switch and are left alone.
     */
    private void startUnitCooldown() {
        loopIndex = 0;
        while (loopIndex < topEntityCount) {
            currentEntity = unitOrder[loopIndex];
            switch (playerState[currentEntity]) {
                case UNIT_READY:
                case UNIT_ATTACK:
                    if (PosXMin[currentEntity] != 1) {
                        playerState[currentEntity] = UNIT_COOLDOWN;
                        // Restarts the cooldown at 10 and the animation at frame 0 on entry, so a
                        // unit entering again does not keep values from its last cycle.
                        playerCooldown[currentEntity] = 10;
                        actorAnimFrame[currentEntity] = 0;
                    }
                    break;
            }
            loopIndex++;
        }
    }

    /**
     * Puts every ready or attacking air unit into cooldown, except kind 13.
     */
    private void startTargetCooldown() {
        loopIndex = 0;
        while (loopIndex < enemyCount) {
            currentEntity = airSlots[loopIndex];
            switch (airStates[currentEntity]) {
                case AIR_READY:
                case AIR_ATTACK:
                    if (airKinds[currentEntity] != 13) {
                        airStates[currentEntity] = AIR_COOLDOWN;
                        // Zeroing the vertical velocity on entry means a cooling air unit starts
                        // with no vertical motion.
                        airVelocityY[currentEntity] = 0;
                    }
                    break;
            }
            loopIndex++;
        }
    }

    /**
     * Returns cooling ground units to ready with the same PosXMin 1 exemption as
     * startUnitCooldown, so a unit holding 1 that is in cooldown stays there. playerCooldown is
     * not read or changed.
     */
    private void clearUnitCooldown() {
        loopIndex = 0;
        while (loopIndex < topEntityCount) {
            currentEntity = unitOrder[loopIndex];
            switch (playerState[currentEntity]) {
                case UNIT_COOLDOWN:
                    if (PosXMin[currentEntity] != 1) {
                        playerState[currentEntity] = UNIT_READY;
                    }
                    break;
            }
            loopIndex++;
        }
    }

    /**
     * Returns every cooling air unit to ready with no kind check, unlike startTargetCooldown. A
     * kind 13 unit that is in cooldown is released too, and airVelocityY is left as it is.
     */
    private void clearAirCooldown() {
        loopIndex = 0;
        while (loopIndex < enemyCount) {
            currentEntity = airSlots[loopIndex];
            switch (airStates[currentEntity]) {
                case AIR_COOLDOWN:
                    airStates[currentEntity] = AIR_READY;
                    break;
            }
            loopIndex++;
        }
    }

}
