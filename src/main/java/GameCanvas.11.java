/*
 * Steps one frame of a game whose units move along an x axis, with every unit's data held in
 * parallel arrays. updateFrame walks three unit lists in one interleaved loop as long as the
 * longest list: ships through drawOrderC, ground units through unitOrder and air units through
 * airSlots. Each unit follows a small integer state machine. A unit moves or holds when a blocking
 * event is near, switches state when it comes within range of the thresholds in the best* fields,
 * replays a byte-table motion path when its points or health run out, and is set to state 0 when
 * finished or off screen. Requests for the cooldown handlers are carried to the next frame in
 * cameraZoom. Units cleared during the pass set dirty flags that trigger one layer refresh at the
 * end. The scan counters are shared fields, so updateFrame must not run reentrantly.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

/**
 * Each unit attribute lives in its own public array indexed by a slot number, so one slot must
 * mean the same unit in every parallel array of its list. The order arrays unitOrder, airSlots and
 * drawOrderC map a loop position to that slot.
 */
public final class GameCanvas extends Canvas implements Runnable {

    public int tick;

    public Image[] etcImages = new Image[4];

    public Image[] enemySprites2 = new Image[13];

    public Image[] bulletImages = new Image[8];

    public Image[] cloudImages = new Image[10];

    public Image[] missileImages = new Image[8];

    public Image[] bossSprites = new Image[10];

    public Image[] cannonImages = new Image[6];

    public Image[] tileImages = new Image[11];

    public Image[] backgroundImages = new Image[20];

    /**
     * Loop position shared by all three lists in updateFrame. It is compared with each list's
     * count to decide which lists still have an entry at this position.
     */
    public int loopIndex;

    /**
     * Largest of topEntityCount, enemyCount and shipCount, recomputed at the start of every
     * updateFrame; for counts 5, 3 and 7 it becomes 7.
     */
    public int loopLimit;

    /**
     * Used as a 0/1 blocked result by every blocking scan in updateFrame. It is reset to 0 before
     * each scan and tested right after it, so its value between scans carries no meaning.
     */
    public int bannerOffsetYTemp;

    /**
     * Scratch index into the event arrays during blocking scans; after a scan it holds one past
     * the last event examined.
     */
    public int airHits;

    /**
     * Slot of the unit being updated. It is reassigned up to three times per loop pass (ship,
     * ground unit, air unit), so each section rereads it from its own order array before use.
     */
    public int currentEntity;

    /**
     * Compared against fixed stage values in updateFrame. It decides which clearings call
     * resetGroundStates and whether a size-1 ground unit that reaches the left edge sets
     * bonusPoints to 100.
     */
    public int stage;

    /**
     * Base x threshold for air units: a kind-11 or kind-12 air unit is in range when airXs is
     * below bestScore plus its airRanges entry. It is not assigned in updateFrame.
     */
    public int bestScore;

    /**
     * Base x threshold for ground units: a unit is in range when posX exceeds bestCost minus its
     * entityOffset. It is not assigned in updateFrame.
     */
    public int bestCost;

    /**
     * Copied into itemLaneIds whenever an air unit enters or renews state 2.
     */
    public int bestIndex;

    /**
     * Copied into enemyHealth whenever a ground unit enters or renews state 2.
     */
    public int bestTarget;

    /**
     * Counts ground units that finish state 5 and are set to state 0.
     */
    public int hitCount;

    /**
     * Counts kind-11 air units that finish their state-3 path with no health left and are cleared.
     */
    public int airKillCount;

    /**
     * Counts size-6 ground units cleared when their 15-frame timer in state 3 runs out.
     */
    public int hitCount2;

    /**
     * Counts size-7 ground units cleared when their 15-frame timer in state 3 runs out.
     */
    public int kindBCount;

    /**
     * Counts kind-12 air units cleared when their timer in state 3 runs out.
     */
    public int bonusB;

    /**
     * Counts kind-13 air units cleared when their timer in state 3 runs out.
     */
    public int bonusC;

    /**
     * One-frame request code. The loop sets 0 when a ground unit starts dying, 1 when an air unit
     * starts dying and 5 when a state-4 air unit passes x 570. The switch at the start of the next
     * updateFrame calls the matching handler and moves the value to 2, 3 or -1. A later request in
     * the same frame overwrites an earlier one, so only the last is handled.
     */
    public int cameraZoom;

    /**
     * Incremented when a size-1 ground unit ends its state-3 path with no points left, and when a
     * size-2 or size-5 unit is cleared from state 5. It is set outright to 100 in stage 12 while a
     * left-moving size-1 unit sits at the left edge.
     */
    public int bonusPoints;

    /**
     * Ground unit x position. A unit is cleared when this leaves 0..600, and state 3 clamps it to
     * at least 30.
     */
    public int[] posX;

    /**
     * Ground unit y position; in updateFrame it changes only through the path y deltas applied in
     * state 3.
     */
    public int[] actorY;

    /**
     * Chooses the behaviour inside each ground state; only the sizes listed in each switch act,
     * and other values leave the unit untouched for that state.
     */
    public int[] actorSize;

    /**
     * Ground unit state. 0 is cleared, 1 moves or holds, 2 cycles while in range, 3 replays a path
     * or runs a timer, 4 moves left on a countdown, 5 runs a short timer before clearing and 6
     * runs a timed sequence.
     */
    public int[] activeFlags;

    /**
     * For size 1, 0 means leftward movement in state 1; any other value moves right. In state 3
     * the path x delta is added only when this is exactly 1 and subtracted otherwise.
     */
    public int[] actorVisible;

    /**
     * Frame counter, and row index into a path table in state 3. It is set to -1 on entering state
     * 3 so that the first increment reads row 0.
     */
    public int[] actorAnimFrame;

    /**
     * Per-unit distance used both in the range test against bestCost and in the blocking test
     * against event x. Each return from state 4 adds 5, capped at 130 (150 for size 6), so a unit
     * that has been pushed back keeps a wider gap.
     */
    public int[] entityOffset;

    /**
     * Ground unit value that starts the state-3 path when it is 0 or below. At the end of that
     * path it decides between state 5 (still 0 or below) and state 1.
     */
    public int[] enemyPoints;

    /**
     * Holds the bestTarget copy while in state 2 and is decremented as a countdown in state 4. In
     * state 6 for size 2 it is used as an index into enemyStates, so there it must be within that
     * array's bounds.
     */
    public int[] enemyHealth;

    /**
     * Number of unitOrder entries processed each frame. A positive value is also required before
     * an air unit can enter state 2.
     */
    public int topEntityCount;

    /**
     * Cleared at the start of each frame and set when any ground unit is cleared, so
     * refreshActorLayer runs at most once per frame and only after a removal.
     */
    public int dirtyFlag;

    /**
     * Air unit x position. A unit is cleared outside 0..600, and its position is clamped to at
     * most 570 while in state 3.
     */
    public int[] airXs;

    /**
     * Changed in updateFrame only by the path y deltas in state 3 of kind 11, so it moves together
     * with airXs along the path.
     */
    public int[] airVelocities;

    /**
     * Air unit kind; the switches handle 11 to 14, and each state handles only some of them.
     */
    public int[] airKinds;

    /**
     * Air unit state. 0 is cleared, 1 moves, 2 cycles while in range, 3 replays a path or runs a
     * timer and 4 moves right.
     */
    public int[] airStates;

    /**
     * Direction for kinds 13 and 14: 1 moves right and 0 moves left. Kind 14 switches it to 1
     * after its pause near the left edge.
     */
    public int[] airFlags;

    /**
     * Serves as the air unit's frame counter, path row and timer. It is set to -1 on entering
     * state 3 so that the first increment reads row 0.
     */
    public int[] airVelocityY;

    /**
     * Added to bestScore to give each air unit its own range threshold.
     */
    public int[] airRanges;

    /**
     * Air unit value that starts the state-3 sequence when it is 0 or below. For kind 11 it also
     * decides at path end between clearing and returning to state 1.
     */
    public int[] airHealths;

    /**
     * Receives bestIndex when an air unit enters or renews state 2.
     */
    public int[] itemLaneIds;

    /**
     * Number of airSlots entries processed each frame. A positive value is also required before a
     * ground unit in state 1 can enter state 2.
     */
    public int enemyCount;

    /**
     * Cleared at the start of each frame and set when any air unit is cleared, so refreshAirLayer
     * runs at most once per frame.
     */
    public int dirtyFlagB;

    /**
     * Ship x position, moved by 4 per frame in category 1 and by path deltas in category 3.
     */
    public int[] listPosX;

    /**
     * Ship y position, changed only by path deltas in category 3.
     */
    public int[] listPosY;

    /**
     * Ship kind; in category 1 only kind 21 moves.
     */
    public int[] kind3;

    /**
     * Ship category: 1 moves, 3 replays the byteTableH path, and 0 is cleared and skipped.
     */
    public int[] category3;

    /**
     * Ship direction for kind 21: 0 moves left and may be blocked, any other value moves right
     * unchecked.
     */
    public int[] facing3;

    /**
     * Ship frame counter, and path row while in category 3.
     */
    public int[] listFrame;

    /**
     * When this is 0 or below, a ship that is still active switches once to category 3.
     */
    public int[] listTimer;

    /**
     * Number of drawOrderC entries processed each frame.
     */
    public int shipCount;

    /**
     * Maps loop position to ground slot. Its first entry is also the slot whose enemyHealth is set
     * to 400 when a size-5 unit finishes state 6.
     */
    public int[] unitOrder;

    /**
     * Maps loop position to air slot.
     */
    public int[] airSlots;

    /**
     * Maps loop position to ship slot.
     */
    public int[] drawOrderC;

    /**
     * Ground slot that moves 6 instead of 3 in state 1, or -1 for none; it is cleared by the timer
     * at the top of updateFrame.
     */
    public int specialIndexA;

    /**
     * Frame counter for specialIndexA; advances only while that index is set.
     */
    public int errorCode;

    /**
     * Air slot whose kind-11 movement in state 1 is 6 instead of 3, or -1 for none.
     */
    public int hoverIndex;

    /**
     * Frame counter for hoverIndex, cleared together with it.
     */
    public int hoverRow;

    /**
     * X positions of the events checked by the blocking scans.
     */
    public int[] enemyXs;

    /**
     * Event level. Ground sizes 2 to 5, the size-1 units and the ships are blocked only by level
     * 4, while size 6 is blocked only by level 1.
     */
    public int[] enemyLevels;

    /**
     * Only events whose state is 1 can block. State 6 of a size-2 ground unit sets an entry to 0,
     * which removes that event from every later scan.
     */
    public int[] enemyStates;

    /**
     * Number of events scanned; 0 means nothing ever blocks.
     */
    public int eventCount;

    /**
     * When 1, lets a size-5 ground unit past x 520 enter state 6 and allows the stage-based
     * resetGroundStates call for size 5.
     */
    public int bossActive;

    /**
     * Set to 1 when a size-5 ground unit finishes its 16-frame state-6 sequence.
     */
    public int bossDefeated;

    /**
     * Path rows of three bytes each: a marker, then x and y deltas, with a marker of -1 ending the
     * path. For ground sizes 2, 3 and 4 the end is read from this table. Every path must contain a
     * -1 marker, or the frame index runs past the array and throws ArrayIndexOutOfBoundsException.
     */
    public byte[] byteTableB;

    /**
     * Supplies the x and y deltas for size-3 ground units in state 3.
     */
    public byte[] byteTableC;

    /**
     * Supplies the x and y deltas for size-2 ground units in state 3.
     */
    public byte[] byteTableD;

    /**
     * Supplies both the end marker and the deltas for size-5 ground units in state 3.
     */
    public byte[] byteTableE;

    /**
     * Supplies both the end marker and the deltas for kind-11 air units in state 3.
     */
    public byte[] byteTableF;

    /**
     * Path table used by ships in category 3 and by size-1 ground units in state 3.
     */
    public byte[] byteTableH;

    /**
     * When true, every resetGroundStates call in state 5 is skipped.
     */
    public boolean hardMode;

    // Advances ships, ground units and air units by one frame.
    private void updateFrame() {
        // While a ground unit has the faster speed, errorCode advances each frame. Once it passes
        // 80, both are reset, so the boost ends and the next one starts counting from 0.
        if (this.specialIndexA != -1) {
            this.errorCode++;
            if (this.errorCode > 80) {
                this.errorCode = 0;
                this.specialIndexA = -1;
            }
        }
        // Same timer as above for the air unit at hoverIndex, using hoverRow as its counter.
        if (this.hoverIndex != -1) {
            this.hoverRow++;
            if (this.hoverRow > 80) {
                this.hoverRow = 0;
                this.hoverIndex = -1;
            }
        }
        // One loop covers the longest of the three lists, and shorter lists skip the positions
        // beyond their own count.
        if (this.topEntityCount > this.enemyCount) {
            this.loopLimit = this.topEntityCount;
        } else {
            this.loopLimit = this.enemyCount;
        }
        if (this.loopLimit < this.shipCount) {
            this.loopLimit = this.shipCount;
        }
        // Starting both flags clear means a refresh at the end only follows a clearing made during
        // this frame.
        this.dirtyFlag = 0;
        this.dirtyFlagB = 0;
        // Handles the request left by the previous frame's loop before any unit moves, so a death
        // in one frame runs its handler at the start of the next. The values stored afterwards
        // match no case, so each handler runs once per request.
        switch (this.cameraZoom) {
            case 0:
                this.startUnitCooldown();
                this.cameraZoom = 2;
                break;
            case 1:
                this.startTargetCooldown();
                this.cameraZoom = 3;
                break;
            case 4:
                this.endUnitCooldown();
                this.cameraZoom = -1;
                break;
            case 5:
                this.endTargetCooldown();
                this.cameraZoom = -1;
        }
        // At each position the ship, then the ground unit, then the air unit with that position
        // are updated, so the three lists are processed interleaved rather than one after another.
        this.loopIndex = 0;
        while (this.loopIndex < this.loopLimit) {
            if (this.loopIndex < this.shipCount) {
                this.currentEntity = this.drawOrderC[this.loopIndex];
                // A ship whose timer has run out switches to path playback once. Excluding
                // category 3 keeps the path from restarting every frame, and excluding 0 keeps
                // cleared ships cleared; frame -1 makes the first step read row 0.
                if (this.listTimer[this.currentEntity] <= 0
                        && this.category3[this.currentEntity] != 3
                        && this.category3[this.currentEntity] != 0) {
                    this.category3[this.currentEntity] = 3;
                    this.listFrame[this.currentEntity] = -1;
                }
                switch (this.category3[this.currentEntity]) {
                    case 1:
                        switch (this.kind3[this.currentEntity]) {
                            case 21:
                                // Frame cycles 0 to 3 for drawing.
                                this.listFrame[this.currentEntity]++;
                                if (this.listFrame[this.currentEntity] >= 4) {
                                    this.listFrame[this.currentEntity] = 0;
                                }
                                // A left-facing ship moves 4 left unless blocked. The scan stops
                                // at the first active level-4 event whose x plus 30 is at or right
                                // of the ship; with an event at x 100, a ship at 130 is blocked
                                // and a ship at 131 is not.
                                if (this.facing3[this.currentEntity] == 0) {
                                    this.airHits = 0;
                                    this.bannerOffsetYTemp = 0;
                                    while (this.airHits < this.eventCount
                                            && this.bannerOffsetYTemp == 0) {
                                        if (this.enemyStates[this.airHits] == 1) {
                                            switch (this.enemyLevels[this.airHits]) {
                                                case 4:
                                                    if (this.listPosX[this.currentEntity] <= this.enemyXs[this.airHits] + 30) {
                                                        this.bannerOffsetYTemp = 1;
                                                    }
                                                default:
                                                    break;
                                            }
                                        }
                                        this.airHits++;
                                    }
                                    if (this.bannerOffsetYTemp != 1) {
                                        this.listPosX[this.currentEntity] -= 4;
                                    }
                                    // This break ends case 21 for left-facing ships, so the
                                    // rightward step below runs only for other facings.
                                    break;
                                }
                                this.listPosX[this.currentEntity] += 4;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 3:
                        // Path playback reads rows of three bytes; frame 0 reads bytes 0 to 2 and
                        // frame 1 reads bytes 3 to 5. A -1 marker sets the ship to category 0 with
                        // frame 0, and that row's deltas are never applied.
                        this.listFrame[this.currentEntity]++;
                        if (this.byteTableH[this.listFrame[this.currentEntity] * 3] == -1) {
                            this.category3[this.currentEntity] = 0;
                            this.listFrame[this.currentEntity] = 0;
                            break;
                        }
                        this.listPosX[this.currentEntity] += this.byteTableH[this.listFrame[this.currentEntity] * 3 + 1];
                        this.listPosY[this.currentEntity] += this.byteTableH[this.listFrame[this.currentEntity] * 3 + 2];
                        break;
                    default:
                        break;
                }
            }
            // Ground unit section: update by state, then the off-screen check.
            if (this.loopIndex < this.topEntityCount) {
                this.currentEntity = this.unitOrder[this.loopIndex];
                // A unit whose points are exhausted starts the state-3 path from row 0 and
                // requests cameraZoom 0. Excluding 3 and 5 prevents a unit that is already dying
                // from restarting, and excluding 0 leaves cleared slots alone.
                if (this.enemyPoints[this.currentEntity] <= 0
                        && this.activeFlags[this.currentEntity] != 3
                        && this.activeFlags[this.currentEntity] != 5
                        && this.activeFlags[this.currentEntity] != 0) {
                    this.activeFlags[this.currentEntity] = 3;
                    this.actorAnimFrame[this.currentEntity] = -1;
                    this.cameraZoom = 0;
                }
                switch (this.activeFlags[this.currentEntity]) {
                    case 1:
                        switch (this.actorSize[this.currentEntity]) {
                            case 1:
                                // Frame cycles 0 to 3 for drawing.
                                this.actorAnimFrame[this.currentEntity]++;
                                if (this.actorAnimFrame[this.currentEntity] >= 4) {
                                    this.actorAnimFrame[this.currentEntity] = 0;
                                }
                                // A left-moving size-1 unit is blocked when an active level-4
                                // event's x plus this unit's entityOffset is at or right of it;
                                // with entityOffset 50 and an event at 200, a unit at 250 is
                                // blocked.
                                if (this.actorVisible[this.currentEntity] == 0) {
                                    this.airHits = 0;
                                    this.bannerOffsetYTemp = 0;
                                    while (this.airHits < this.eventCount
                                            && this.bannerOffsetYTemp == 0) {
                                        if (this.enemyStates[this.airHits] == 1) {
                                            switch (this.enemyLevels[this.airHits]) {
                                                case 4:
                                                    if (this.posX[this.currentEntity] <= this.enemyXs[this.airHits] + this.entityOffset[this.currentEntity]) {
                                                        this.bannerOffsetYTemp = 1;
                                                    }
                                                default:
                                                    break;
                                            }
                                        }
                                        this.airHits++;
                                    }
                                    // Movement stops once x is 20 or less. In stage 12,
                                    // bonusPoints is set to 100 on every frame the unit waits
                                    // there unblocked.
                                    if (this.bannerOffsetYTemp != 1) {
                                        if (this.posX[this.currentEntity] > 20) {
                                            this.posX[this.currentEntity] -= 4;
                                        } else if (this.stage == 12) {
                                            this.bonusPoints = 100;
                                        }
                                    }
                                    break;
                                }
                                // Any facing other than 0 moves right by 4 with no blocking or
                                // range check.
                                this.posX[this.currentEntity] += 4;
                                break;
                            case 2:
                                this.actorAnimFrame[this.currentEntity]++;
                                if (this.actorAnimFrame[this.currentEntity] >= 4) {
                                    this.actorAnimFrame[this.currentEntity] = 0;
                                }
                                // Range test: with bestCost 400 and entityOffset 100, the unit
                                // switches to state 2 once x reaches 301. It requires enemyCount
                                // above 0, so with no air units the unit keeps advancing.
                                // enemyHealth takes bestTarget on the switch.
                                if (this.posX[this.currentEntity] > this.bestCost
                                        - this.entityOffset[this.currentEntity]
                                        && this.enemyCount > 0) {
                                    this.activeFlags[this.currentEntity] = 2;
                                    this.actorAnimFrame[this.currentEntity] = 0;
                                    this.enemyHealth[this.currentEntity] = this.bestTarget;
                                    break;
                                }
                                // A right-moving unit is blocked when its x plus entityOffset
                                // reaches an active level-4 event's x; with entityOffset 100 and
                                // an event at 400, a unit at 300 stops.
                                this.airHits = 0;
                                this.bannerOffsetYTemp = 0;
                                while (this.airHits < this.eventCount
                                        && this.bannerOffsetYTemp == 0) {
                                    if (this.enemyStates[this.airHits] == 1) {
                                        switch (this.enemyLevels[this.airHits]) {
                                            case 4:
                                                if (this.posX[this.currentEntity] >= this.enemyXs[this.airHits] - this.entityOffset[this.currentEntity]) {
                                                    this.bannerOffsetYTemp = 1;
                                                }
                                            default:
                                                break;
                                        }
                                    }
                                    this.airHits++;
                                }
                                // Unblocked units stop advancing past x 570. The unit at
                                // specialIndexA moves 6 per frame and all others move 3.
                                if (this.bannerOffsetYTemp == 0) {
                                    if (this.posX[this.currentEntity] <= 570) {
                                        if (this.currentEntity == this.specialIndexA) {
                                            this.posX[this.currentEntity] += 6;
                                        } else {
                                            this.posX[this.currentEntity] += 3;
                                        }
                                    }
                                }
                                break;
                            case 3:
                                // Same as size 2, except that the range test comes before the
                                // frame step, so the frame is not advanced on the frame the unit
                                // switches.
                                if (this.posX[this.currentEntity] > this.bestCost
                                        - this.entityOffset[this.currentEntity]
                                        && this.enemyCount > 0) {
                                    this.activeFlags[this.currentEntity] = 2;
                                    this.actorAnimFrame[this.currentEntity] = 0;
                                    this.enemyHealth[this.currentEntity] = this.bestTarget;
                                    break;
                                }
                                this.actorAnimFrame[this.currentEntity]++;
                                if (this.actorAnimFrame[this.currentEntity] >= 4) {
                                    this.actorAnimFrame[this.currentEntity] = 0;
                                }
                                this.airHits = 0;
                                this.bannerOffsetYTemp = 0;
                                while (this.airHits < this.eventCount
                                        && this.bannerOffsetYTemp == 0) {
                                    if (this.enemyStates[this.airHits] == 1) {
                                        switch (this.enemyLevels[this.airHits]) {
                                            case 4:
                                                if (this.posX[this.currentEntity] >= this.enemyXs[this.airHits] - this.entityOffset[this.currentEntity]) {
                                                    this.bannerOffsetYTemp = 1;
                                                }
                                            default:
                                                break;
                                        }
                                    }
                                    this.airHits++;
                                }
                                if (this.bannerOffsetYTemp == 0) {
                                    if (this.posX[this.currentEntity] <= 570) {
                                        if (this.currentEntity == this.specialIndexA) {
                                            this.posX[this.currentEntity] += 6;
                                        } else {
                                            this.posX[this.currentEntity] += 3;
                                        }
                                    }
                                }
                                break;
                            case 4:
                                // Same behaviour as size 3.
                                if (this.posX[this.currentEntity] > this.bestCost
                                        - this.entityOffset[this.currentEntity]
                                        && this.enemyCount > 0) {
                                    this.activeFlags[this.currentEntity] = 2;
                                    this.actorAnimFrame[this.currentEntity] = 0;
                                    this.enemyHealth[this.currentEntity] = this.bestTarget;
                                    break;
                                }
                                this.actorAnimFrame[this.currentEntity]++;
                                if (this.actorAnimFrame[this.currentEntity] >= 4) {
                                    this.actorAnimFrame[this.currentEntity] = 0;
                                }
                                this.airHits = 0;
                                this.bannerOffsetYTemp = 0;
                                while (this.airHits < this.eventCount
                                        && this.bannerOffsetYTemp == 0) {
                                    if (this.enemyStates[this.airHits] == 1) {
                                        switch (this.enemyLevels[this.airHits]) {
                                            case 4:
                                                if (this.posX[this.currentEntity] >= this.enemyXs[this.airHits] - this.entityOffset[this.currentEntity]) {
                                                    this.bannerOffsetYTemp = 1;
                                                }
                                            default:
                                                break;
                                        }
                                    }
                                    this.airHits++;
                                }
                                if (this.bannerOffsetYTemp == 0) {
                                    if (this.posX[this.currentEntity] <= 570) {
                                        if (this.currentEntity == this.specialIndexA) {
                                            this.posX[this.currentEntity] += 6;
                                        } else {
                                            this.posX[this.currentEntity] += 3;
                                        }
                                    }
                                }
                                break;
                            case 5:
                                // Like size 2, with an extra check after the move that can send
                                // the unit into state 6.
                                this.actorAnimFrame[this.currentEntity]++;
                                if (this.actorAnimFrame[this.currentEntity] >= 4) {
                                    this.actorAnimFrame[this.currentEntity] = 0;
                                }
                                if (this.posX[this.currentEntity] > this.bestCost
                                        - this.entityOffset[this.currentEntity]
                                        && this.enemyCount > 0) {
                                    this.activeFlags[this.currentEntity] = 2;
                                    this.actorAnimFrame[this.currentEntity] = 0;
                                    this.enemyHealth[this.currentEntity] = this.bestTarget;
                                    break;
                                }
                                this.airHits = 0;
                                this.bannerOffsetYTemp = 0;
                                while (this.airHits < this.eventCount
                                        && this.bannerOffsetYTemp == 0) {
                                    if (this.enemyStates[this.airHits] == 1) {
                                        switch (this.enemyLevels[this.airHits]) {
                                            case 4:
                                                if (this.posX[this.currentEntity] >= this.enemyXs[this.airHits] - this.entityOffset[this.currentEntity]) {
                                                    this.bannerOffsetYTemp = 1;
                                                }
                                            default:
                                                break;
                                        }
                                    }
                                    this.airHits++;
                                }
                                if (this.bannerOffsetYTemp == 0) {
                                    if (this.posX[this.currentEntity] <= 570) {
                                        if (this.currentEntity == this.specialIndexA) {
                                            this.posX[this.currentEntity] += 6;
                                        } else {
                                            this.posX[this.currentEntity] += 3;
                                        }
                                    }
                                }
                                // Past x 520 while bossActive is 1, the unit enters state 6 with
                                // frame 0 after this frame's move.
                                if (this.posX[this.currentEntity] > 520
                                        && this.bossActive == 1) {
                                    this.activeFlags[this.currentEntity] = 6;
                                    this.actorAnimFrame[this.currentEntity] = 0;
                                    break;
                                }
                                break;
                            case 6:
                                // Like size 3, but the frame cycles over 2 values and the blocking
                                // scan looks for level-1 events instead of level 4.
                                if (this.posX[this.currentEntity] > this.bestCost
                                        - this.entityOffset[this.currentEntity]
                                        && this.enemyCount > 0) {
                                    this.activeFlags[this.currentEntity] = 2;
                                    this.actorAnimFrame[this.currentEntity] = 0;
                                    this.enemyHealth[this.currentEntity] = this.bestTarget;
                                    break;
                                }
                                this.actorAnimFrame[this.currentEntity]++;
                                if (this.actorAnimFrame[this.currentEntity] >= 2) {
                                    this.actorAnimFrame[this.currentEntity] = 0;
                                }
                                this.airHits = 0;
                                this.bannerOffsetYTemp = 0;
                                while (this.airHits < this.eventCount
                                        && this.bannerOffsetYTemp == 0) {
                                    if (this.enemyStates[this.airHits] == 1) {
                                        switch (this.enemyLevels[this.airHits]) {
                                            case 1:
                                                if (this.posX[this.currentEntity] >= this.enemyXs[this.airHits] - this.entityOffset[this.currentEntity]) {
                                                    this.bannerOffsetYTemp = 1;
                                                }
                                            default:
                                                break;
                                        }
                                    }
                                    this.airHits++;
                                }
                                if (this.bannerOffsetYTemp == 0) {
                                    if (this.posX[this.currentEntity] <= 570) {
                                        if (this.currentEntity == this.specialIndexA) {
                                            this.posX[this.currentEntity] += 6;
                                        } else {
                                            this.posX[this.currentEntity] += 3;
                                        }
                                    }
                                }
                                break;
                            case 8:
                                // Size 8 only cycles frames 0, 1 and 2, with no movement or range
                                // test, then reaches the default break.
                                this.actorAnimFrame[this.currentEntity]++;
                                if (this.actorAnimFrame[this.currentEntity] > 2) {
                                    this.actorAnimFrame[this.currentEntity] = 0;
                                }
                            default:
                                break;
                        }
                        break;
                    case 2:
                        // State 2 counts frames and re-tests range only when the cycle wraps. If
                        // still in range, enemyHealth is renewed from bestTarget; otherwise the
                        // unit returns to state 1. This re-test does not require enemyCount above
                        // 0.
                        switch (this.actorSize[this.currentEntity]) {
                            case 2:
                                this.actorAnimFrame[this.currentEntity]++;
                                if (this.actorAnimFrame[this.currentEntity] >= 4) {
                                    this.actorAnimFrame[this.currentEntity] = 0;
                                    if (this.posX[this.currentEntity] > this.bestCost
                                            - this.entityOffset[this.currentEntity]) {
                                        this.enemyHealth[this.currentEntity] = this.bestTarget;
                                        break;
                                    } else {
                                        this.activeFlags[this.currentEntity] = 1;
                                        this.actorAnimFrame[this.currentEntity] = 0;
                                        break;
                                    }
                                }
                                break;
                            case 3:
                                this.actorAnimFrame[this.currentEntity]++;
                                if (this.actorAnimFrame[this.currentEntity] >= 4) {
                                    this.actorAnimFrame[this.currentEntity] = 0;
                                    if (this.posX[this.currentEntity] > this.bestCost
                                            - this.entityOffset[this.currentEntity]) {
                                        this.enemyHealth[this.currentEntity] = this.bestTarget;
                                        break;
                                    } else {
                                        this.activeFlags[this.currentEntity] = 1;
                                        this.actorAnimFrame[this.currentEntity] = 0;
                                        break;
                                    }
                                }
                                break;
                            case 4:
                                this.actorAnimFrame[this.currentEntity]++;
                                if (this.actorAnimFrame[this.currentEntity] >= 4) {
                                    this.actorAnimFrame[this.currentEntity] = 0;
                                    if (this.posX[this.currentEntity] > this.bestCost
                                            - this.entityOffset[this.currentEntity]) {
                                        this.enemyHealth[this.currentEntity] = this.bestTarget;
                                        break;
                                    } else {
                                        this.activeFlags[this.currentEntity] = 1;
                                        this.actorAnimFrame[this.currentEntity] = 0;
                                        break;
                                    }
                                }
                                break;
                            case 5:
                                this.actorAnimFrame[this.currentEntity]++;
                                if (this.actorAnimFrame[this.currentEntity] >= 4) {
                                    this.actorAnimFrame[this.currentEntity] = 0;
                                    if (this.posX[this.currentEntity] > this.bestCost
                                            - this.entityOffset[this.currentEntity]) {
                                        this.enemyHealth[this.currentEntity] = this.bestTarget;
                                        break;
                                    } else {
                                        this.activeFlags[this.currentEntity] = 1;
                                        this.actorAnimFrame[this.currentEntity] = 0;
                                        break;
                                    }
                                }
                                break;
                            case 6:
                                // Size 6 uses an 8-frame cycle, so it re-tests range half as often
                                // as sizes 2 to 5.
                                this.actorAnimFrame[this.currentEntity]++;
                                if (this.actorAnimFrame[this.currentEntity] >= 8) {
                                    this.actorAnimFrame[this.currentEntity] = 0;
                                    if (this.posX[this.currentEntity] > this.bestCost
                                            - this.entityOffset[this.currentEntity]) {
                                        this.enemyHealth[this.currentEntity] = this.bestTarget;
                                        break;
                                    } else if (this.actorAnimFrame[this.currentEntity] == 0) {
                                        this.activeFlags[this.currentEntity] = 1;
                                        this.actorAnimFrame[this.currentEntity] = 0;
                                        break;
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case 3:
                        // State 3 replays a path per size, or runs a timer for sizes 6 and 7. A -1
                        // marker resets the frame to 0 and picks state 5 or state 1 from
                        // enemyPoints.
                        switch (this.actorSize[this.currentEntity]) {
                            case 1:
                                this.actorAnimFrame[this.currentEntity]++;
                                // Size 1 follows byteTableH. When the path ends with points still
                                // at 0 or below it enters state 5 and adds a bonus point here,
                                // earlier than sizes 2 and 5, which score when they are cleared.
                                if (this.byteTableH[this.actorAnimFrame[this.currentEntity] * 3] == -1) {
                                    this.actorAnimFrame[this.currentEntity] = 0;
                                    if (this.enemyPoints[this.currentEntity] <= 0) {
                                        this.activeFlags[this.currentEntity] = 5;
                                        this.bonusPoints++;
                                        break;
                                    } else {
                                        this.activeFlags[this.currentEntity] = 1;
                                        break;
                                    }
                                } else {
                                    // The y delta is always added, while the sign of the x delta
                                    // depends on actorVisible, so the same path plays mirrored for
                                    // the two directions.
                                    this.actorY[this.currentEntity] += this.byteTableH[this.actorAnimFrame[this.currentEntity] * 3 + 2];
                                    if (this.actorVisible[this.currentEntity] == 1) {
                                        this.posX[this.currentEntity] += this.byteTableH[this.actorAnimFrame[this.currentEntity] * 3 + 1];
                                        break;
                                    } else {
                                        this.posX[this.currentEntity] -= this.byteTableH[this.actorAnimFrame[this.currentEntity] * 3 + 1];
                                        break;
                                    }
                                }
                            case 2:
                                // Size 2 ends its path on the byteTableB marker.
                                this.actorAnimFrame[this.currentEntity]++;
                                if (this.byteTableB[this.actorAnimFrame[this.currentEntity] * 3] == -1) {
                                    this.actorAnimFrame[this.currentEntity] = 0;
                                    if (this.enemyPoints[this.currentEntity] <= 0) {
                                        this.activeFlags[this.currentEntity] = 5;
                                        break;
                                    } else {
                                        this.activeFlags[this.currentEntity] = 1;
                                        break;
                                    }
                                } else {
                                    // Adds the x and y deltas from byteTableD at frame*3+1 and
                                    // frame*3+2.
                                    this.posX[this.currentEntity] += this.byteTableD[this.actorAnimFrame[this.currentEntity] * 3 + 1];
                                    this.actorY[this.currentEntity] += this.byteTableD[this.actorAnimFrame[this.currentEntity] * 3 + 2];
                                    break;
                                }
                            case 3:
                                this.actorAnimFrame[this.currentEntity]++;
                                if (this.byteTableB[this.actorAnimFrame[this.currentEntity] * 3] == -1) {
                                    this.actorAnimFrame[this.currentEntity] = 0;
                                    if (this.enemyPoints[this.currentEntity] <= 0) {
                                        this.activeFlags[this.currentEntity] = 5;
                                        break;
                                    } else {
                                        this.activeFlags[this.currentEntity] = 1;
                                        break;
                                    }
                                } else {
                                    // Adds the x and y deltas from byteTableC.
                                    this.posX[this.currentEntity] += this.byteTableC[this.actorAnimFrame[this.currentEntity] * 3 + 1];
                                    this.actorY[this.currentEntity] += this.byteTableC[this.actorAnimFrame[this.currentEntity] * 3 + 2];
                                    break;
                                }
                            case 4:
                                // Size 4 takes both its end marker and its deltas from byteTableB.
                                this.actorAnimFrame[this.currentEntity]++;
                                if (this.byteTableB[this.actorAnimFrame[this.currentEntity] * 3] == -1) {
                                    this.actorAnimFrame[this.currentEntity] = 0;
                                    if (this.enemyPoints[this.currentEntity] <= 0) {
                                        this.activeFlags[this.currentEntity] = 5;
                                        break;
                                    } else {
                                        this.activeFlags[this.currentEntity] = 1;
                                        break;
                                    }
                                } else {
                                    this.posX[this.currentEntity] += this.byteTableB[this.actorAnimFrame[this.currentEntity] * 3 + 1];
                                    this.actorY[this.currentEntity] += this.byteTableB[this.actorAnimFrame[this.currentEntity] * 3 + 2];
                                    break;
                                }
                            case 5:
                                // Size 5 takes both its end marker and its deltas from byteTableE.
                                this.actorAnimFrame[this.currentEntity]++;
                                if (this.byteTableE[this.actorAnimFrame[this.currentEntity] * 3] == -1) {
                                    this.actorAnimFrame[this.currentEntity] = 0;
                                    if (this.enemyPoints[this.currentEntity] <= 0) {
                                        this.activeFlags[this.currentEntity] = 5;
                                        break;
                                    } else {
                                        this.activeFlags[this.currentEntity] = 1;
                                        break;
                                    }
                                } else {
                                    this.posX[this.currentEntity] += this.byteTableE[this.actorAnimFrame[this.currentEntity] * 3 + 1];
                                    this.actorY[this.currentEntity] += this.byteTableE[this.actorAnimFrame[this.currentEntity] * 3 + 2];
                                    break;
                                }
                            case 6:
                                // Sizes 6 and 7 have no path. Starting from -1, the counter
                                // reaches 15 on the 16th update, and the unit is then cleared
                                // without checking enemyPoints.
                                this.actorAnimFrame[this.currentEntity]++;
                                if (this.actorAnimFrame[this.currentEntity] >= 15) {
                                    this.activeFlags[this.currentEntity] = 0;
                                    this.dirtyFlag = 1;
                                    this.hitCount2++;
                                    break;
                                }
                                break;
                            case 7:
                                this.actorAnimFrame[this.currentEntity]++;
                                if (this.actorAnimFrame[this.currentEntity] >= 15) {
                                    this.activeFlags[this.currentEntity] = 0;
                                    this.dirtyFlag = 1;
                                    this.kindBCount++;
                                    break;
                                }
                                break;
                            default:
                                break;
                        }
                        // Applied after every state-3 step, so no path can carry a unit left of x
                        // 30.
                        if (this.posX[this.currentEntity] < 30) {
                            this.posX[this.currentEntity] = 30;
                        }
                        break;
                    case 4:
                        // State 4 plays frames in reverse (3 down to 0), moves 4 left while x is
                        // at least 30 and counts enemyHealth down. When x drops below 30 or the
                        // countdown ends, the unit returns to state 1 and entityOffset grows by 5;
                        // 128 becomes 133 and is capped at 130.
                        switch (this.actorSize[this.currentEntity]) {
                            case 2:
                                this.actorAnimFrame[this.currentEntity]--;
                                if (this.actorAnimFrame[this.currentEntity] < 0) {
                                    this.actorAnimFrame[this.currentEntity] = 3;
                                }
                                if (this.posX[this.currentEntity] >= 30) {
                                    this.posX[this.currentEntity] -= 4;
                                }
                                this.enemyHealth[this.currentEntity]--;
                                if (this.posX[this.currentEntity] < 30
                                        || this.enemyHealth[this.currentEntity] <= 0) {
                                    this.activeFlags[this.currentEntity] = 1;
                                    this.entityOffset[this.currentEntity] += 5;
                                    if (this.entityOffset[this.currentEntity] > 130) {
                                        this.entityOffset[this.currentEntity] = 130;
                                    }
                                }
                                break;
                            case 3:
                                this.actorAnimFrame[this.currentEntity]--;
                                if (this.actorAnimFrame[this.currentEntity] < 0) {
                                    this.actorAnimFrame[this.currentEntity] = 3;
                                }
                                if (this.posX[this.currentEntity] >= 30) {
                                    this.posX[this.currentEntity] -= 4;
                                }
                                this.enemyHealth[this.currentEntity]--;
                                if (this.posX[this.currentEntity] < 30
                                        || this.enemyHealth[this.currentEntity] <= 0) {
                                    this.activeFlags[this.currentEntity] = 1;
                                    this.entityOffset[this.currentEntity] += 5;
                                    if (this.entityOffset[this.currentEntity] > 130) {
                                        this.entityOffset[this.currentEntity] = 130;
                                    }
                                }
                                break;
                            case 4:
                                this.actorAnimFrame[this.currentEntity]--;
                                if (this.actorAnimFrame[this.currentEntity] < 0) {
                                    this.actorAnimFrame[this.currentEntity] = 3;
                                }
                                if (this.posX[this.currentEntity] >= 30) {
                                    this.posX[this.currentEntity] -= 4;
                                }
                                this.enemyHealth[this.currentEntity]--;
                                if (this.posX[this.currentEntity] < 30
                                        || this.enemyHealth[this.currentEntity] <= 0) {
                                    this.activeFlags[this.currentEntity] = 1;
                                    this.entityOffset[this.currentEntity] += 5;
                                    if (this.entityOffset[this.currentEntity] > 130) {
                                        this.entityOffset[this.currentEntity] = 130;
                                    }
                                }
                                break;
                            case 5:
                                this.actorAnimFrame[this.currentEntity]--;
                                if (this.actorAnimFrame[this.currentEntity] < 0) {
                                    this.actorAnimFrame[this.currentEntity] = 3;
                                }
                                if (this.posX[this.currentEntity] >= 30) {
                                    this.posX[this.currentEntity] -= 4;
                                }
                                this.enemyHealth[this.currentEntity]--;
                                if (this.posX[this.currentEntity] < 30
                                        || this.enemyHealth[this.currentEntity] <= 0) {
                                    this.activeFlags[this.currentEntity] = 1;
                                    this.entityOffset[this.currentEntity] += 5;
                                    if (this.entityOffset[this.currentEntity] > 130) {
                                        this.entityOffset[this.currentEntity] = 130;
                                    }
                                }
                                break;
                            case 6:
                                // Size 6 cycles frames forward over 2 values and caps entityOffset
                                // at 150 instead of 130.
                                this.actorAnimFrame[this.currentEntity]++;
                                if (this.actorAnimFrame[this.currentEntity] >= 2) {
                                    this.actorAnimFrame[this.currentEntity] = 0;
                                }
                                if (this.posX[this.currentEntity] >= 30) {
                                    this.posX[this.currentEntity] -= 4;
                                }
                                this.enemyHealth[this.currentEntity]--;
                                if (this.posX[this.currentEntity] < 30
                                        || this.enemyHealth[this.currentEntity] <= 0) {
                                    this.activeFlags[this.currentEntity] = 1;
                                    this.entityOffset[this.currentEntity] += 5;
                                    if (this.entityOffset[this.currentEntity] > 150) {
                                        this.entityOffset[this.currentEntity] = 150;
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case 5:
                        // State 5 is entered from the path end with frame 0, so the unit is
                        // cleared on its 6th update, when the frame reaches 6. hitCount counts
                        // every such clearing.
                        switch (this.actorSize[this.currentEntity]) {
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                                this.actorAnimFrame[this.currentEntity]++;
                                if (this.actorAnimFrame[this.currentEntity] > 5) {
                                    this.activeFlags[this.currentEntity] = 0;
                                    this.dirtyFlag = 1;
                                    this.actorAnimFrame[this.currentEntity] = 0;
                                    this.hitCount++;
                                    // A size-3 clearing calls resetGroundStates only in stage 17
                                    // and outside hardMode.
                                    if (this.actorSize[this.currentEntity] == 3
                                            && this.stage == 17
                                            && !this.hardMode) {
                                        this.resetGroundStates();
                                    }
                                    // A size-2 clearing always adds a bonus point. In stages 5, 7,
                                    // 13 and 18 it also calls resetGroundStates, provided events
                                    // exist and hardMode is off.
                                    if (this.actorSize[this.currentEntity] == 2) {
                                        this.bonusPoints++;
                                        if ((this.stage == 5 || this.stage == 7
                                                || this.stage == 13 || this.stage == 18)
                                                && this.eventCount > 0
                                                && !this.hardMode) {
                                            this.resetGroundStates();
                                        }
                                    }
                                    // A size-5 clearing always adds a bonus point. In stages 6, 8
                                    // and 13 it calls resetGroundStates while bossActive is 1 and
                                    // hardMode is off, so in stage 13 both size 2 and size 5 can
                                    // trigger it.
                                    if (this.actorSize[this.currentEntity] == 5) {
                                        this.bonusPoints++;
                                        if ((this.stage == 6 || this.stage == 8
                                                || this.stage == 13)
                                                && this.bossActive == 1
                                                && !this.hardMode) {
                                            this.resetGroundStates();
                                        }
                                    }
                                    break;
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case 6:
                        switch (this.actorSize[this.currentEntity]) {
                            case 2:
                                // After 6 frames, the event whose index is held in enemyHealth
                                // gets state 0, which removes it from every blocking scan, and the
                                // unit returns to state 1.
                                this.actorAnimFrame[this.currentEntity]++;
                                if (this.actorAnimFrame[this.currentEntity] >= 6) {
                                    this.actorAnimFrame[this.currentEntity] = 0;
                                    this.enemyStates[this.enemyHealth[this.currentEntity]] = 0;
                                    this.activeFlags[this.currentEntity] = 1;
                                    break;
                                }
                                break;
                            case 5:
                                // After 16 frames, the unit enters state 4 and bossDefeated
                                // becomes 1. The slot first in unitOrder, which need not be this
                                // unit, gets enemyHealth 400, a 400-frame countdown if that slot
                                // is in state 4.
                                this.actorAnimFrame[this.currentEntity]++;
                                if (this.actorAnimFrame[this.currentEntity] >= 16) {
                                    this.actorAnimFrame[this.currentEntity] = 0;
                                    this.activeFlags[this.currentEntity] = 4;
                                    this.enemyHealth[this.unitOrder[0]] = 400;
                                    this.bossDefeated = 1;
                                    break;
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                // Checked after the state update, so a unit pushed past 600 or below 0 this frame
                // is cleared in the same frame and marks the actor layer dirty.
                if (this.posX[this.currentEntity] > 600
                        || this.posX[this.currentEntity] < 0) {
                    this.activeFlags[this.currentEntity] = 0;
                    this.dirtyFlag = 1;
                }
            }
            // Air unit section: update by state, then the off-screen check.
            if (this.loopIndex < this.enemyCount) {
                this.currentEntity = this.airSlots[this.loopIndex];
                // An air unit with no health left starts state 3 from row 0 and requests
                // cameraZoom 1. Excluding 3 and 0 stops a running sequence from restarting and
                // keeps cleared slots cleared.
                if (this.airHealths[this.currentEntity] <= 0
                        && this.airStates[this.currentEntity] != 3
                        && this.airStates[this.currentEntity] != 0) {
                    this.airStates[this.currentEntity] = 3;
                    this.airVelocityY[this.currentEntity] = -1;
                    this.cameraZoom = 1;
                }
                switch (this.airStates[this.currentEntity]) {
                    case 1:
                        switch (this.airKinds[this.currentEntity]) {
                            case 11:
                                // Kind 11 counts its frame down, wrapping from 0 back to 3.
                                this.airVelocityY[this.currentEntity]--;
                                if (this.airVelocityY[this.currentEntity] < 0) {
                                    this.airVelocityY[this.currentEntity] = 3;
                                }
                                // The air unit at hoverIndex moves 6 left per frame and all other
                                // kind-11 units move 3.
                                if (this.currentEntity == this.hoverIndex) {
                                    this.airXs[this.currentEntity] -= 6;
                                } else {
                                    this.airXs[this.currentEntity] -= 3;
                                }
                                // With bestScore 200 and airRanges 60, the unit enters state 2
                                // once x is below 260, but only while topEntityCount is above 0.
                                // It takes bestIndex on the switch.
                                if (this.airXs[this.currentEntity] < this.bestScore + this.airRanges[this.currentEntity]
                                        && this.topEntityCount > 0) {
                                    this.airStates[this.currentEntity] = 2;
                                    this.airVelocityY[this.currentEntity] = 0;
                                    this.itemLaneIds[this.currentEntity] = this.bestIndex;
                                    break;
                                }
                                break;
                            case 12:
                                this.airVelocityY[this.currentEntity]++;
                                if (this.airVelocityY[this.currentEntity] >= 2) {
                                    this.airVelocityY[this.currentEntity] = 0;
                                }
                                if (this.currentEntity == this.hoverIndex) {}
                                // Kind 12 always moves 3 left, and its frame cycles over 2 values.
                                this.airXs[this.currentEntity] -= 3;
                                if (this.airXs[this.currentEntity] < this.bestScore + this.airRanges[this.currentEntity]
                                        && this.topEntityCount > 0) {
                                    this.airStates[this.currentEntity] = 2;
                                    this.airVelocityY[this.currentEntity] = 0;
                                    this.itemLaneIds[this.currentEntity] = this.bestIndex;
                                    break;
                                }
                                break;
                            case 13:
                                // Kind 13 never enters state 2. It drifts 2 per frame in the
                                // direction given by airFlags.
                                this.airVelocityY[this.currentEntity]++;
                                if (this.airVelocityY[this.currentEntity] >= 2) {
                                    this.airVelocityY[this.currentEntity] = 0;
                                }
                                if (this.airFlags[this.currentEntity] == 1) {
                                    this.airXs[this.currentEntity] += 2;
                                    break;
                                } else {
                                    this.airXs[this.currentEntity] -= 2;
                                    break;
                                }
                            case 14:
                                // Kind 14 flies left 6 per frame. Once x is 40 or less it keeps
                                // moving while counting 4 frames, then turns. Starting at x 40, it
                                // goes 34, 28, 22, and on the 4th frame it flips airFlags and
                                // moves back to 28.
                                if (this.airFlags[this.currentEntity] == 0
                                        && this.airXs[this.currentEntity] <= 40) {
                                    this.airVelocityY[this.currentEntity]++;
                                    if (this.airVelocityY[this.currentEntity] == 4) {
                                        this.airFlags[this.currentEntity] = 1;
                                        this.airVelocityY[this.currentEntity] = 0;
                                    }
                                }
                                if (this.airFlags[this.currentEntity] == 0) {
                                    this.airXs[this.currentEntity] -= 6;
                                } else {
                                    this.airXs[this.currentEntity] += 6;
                                }
                                // After turning, the unit is cleared once it reaches x 625.
                                if (this.airFlags[this.currentEntity] == 1
                                        && this.airXs[this.currentEntity] >= 625) {
                                    this.airStates[this.currentEntity] = 0;
                                    this.dirtyFlagB = 1;
                                    break;
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case 2:
                        // State 2 re-tests range only when the frame cycle wraps: every 4 frames
                        // for kind 11 and every 8 for kind 12. In range renews itemLaneIds; out of
                        // range returns to state 1. This re-test does not check topEntityCount.
                        switch (this.airKinds[this.currentEntity]) {
                            case 11:
                                this.airVelocityY[this.currentEntity]++;
                                if (this.airVelocityY[this.currentEntity] >= 4) {
                                    this.airVelocityY[this.currentEntity] = 0;
                                    if (this.airXs[this.currentEntity] < this.bestScore + this.airRanges[this.currentEntity]) {
                                        this.itemLaneIds[this.currentEntity] = this.bestIndex;
                                        break;
                                    } else {
                                        this.airStates[this.currentEntity] = 1;
                                        this.airVelocityY[this.currentEntity] = 0;
                                        break;
                                    }
                                }
                                break;
                            case 12:
                                this.airVelocityY[this.currentEntity]++;
                                if (this.airVelocityY[this.currentEntity] >= 8) {
                                    this.airVelocityY[this.currentEntity] = 0;
                                    if (this.airXs[this.currentEntity] < this.bestScore + this.airRanges[this.currentEntity]) {
                                        this.itemLaneIds[this.currentEntity] = this.bestIndex;
                                        break;
                                    } else if (this.airVelocityY[this.currentEntity] == 0) {
                                        this.airStates[this.currentEntity] = 1;
                                        this.airVelocityY[this.currentEntity] = 0;
                                        break;
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case 3:
                        switch (this.airKinds[this.currentEntity]) {
                            // Kind 11 follows the byteTableF path. At the -1 marker it is cleared
                            // and counted in airKillCount if its health is still 0 or below;
                            // otherwise it returns to state 1.
                            case 11:
                                this.airVelocityY[this.currentEntity]++;
                                if (this.byteTableF[this.airVelocityY[this.currentEntity] * 3] == -1) {
                                    this.airVelocityY[this.currentEntity] = 0;
                                    if (this.airHealths[this.currentEntity] <= 0) {
                                        this.airStates[this.currentEntity] = 0;
                                        this.dirtyFlagB = 1;
                                        this.airKillCount++;
                                        break;
                                    } else {
                                        this.airStates[this.currentEntity] = 1;
                                        break;
                                    }
                                } else {
                                    // The path x delta goes to airXs and the y delta to
                                    // airVelocities.
                                    this.airXs[this.currentEntity] += this.byteTableF[this.airVelocityY[this.currentEntity] * 3 + 1];
                                    this.airVelocities[this.currentEntity] += this.byteTableF[this.airVelocityY[this.currentEntity] * 3 + 2];
                                    break;
                                }
                            case 12:
                                // Kinds 12 and 13 start from -1 and are cleared on the 16th
                                // update; kind 14 below is cleared on its 5th.
                                this.airVelocityY[this.currentEntity]++;
                                if (this.airVelocityY[this.currentEntity] >= 15) {
                                    this.airStates[this.currentEntity] = 0;
                                    this.dirtyFlagB = 1;
                                    this.bonusB++;
                                    break;
                                }
                                break;
                            case 13:
                                this.airVelocityY[this.currentEntity]++;
                                if (this.airVelocityY[this.currentEntity] >= 15) {
                                    this.airStates[this.currentEntity] = 0;
                                    this.dirtyFlagB = 1;
                                    this.bonusC++;
                                    break;
                                }
                                break;
                            case 14:
                                this.airVelocityY[this.currentEntity]++;
                                if (this.airVelocityY[this.currentEntity] >= 4) {
                                    this.airStates[this.currentEntity] = 0;
                                    this.dirtyFlagB = 1;
                                    break;
                                }
                                break;
                            default:
                                break;
                        }
                        // Keeps any state-3 air unit at or left of x 570.
                        if (this.airXs[this.currentEntity] > 570) {
                            this.airXs[this.currentEntity] = 570;
                        }
                        break;
                    case 4:
                        // State 4 moves kinds 11 and 12 right by 4 per frame.
                        switch (this.airKinds[this.currentEntity]) {
                            case 11:
                                this.airVelocityY[this.currentEntity]++;
                                if (this.airVelocityY[this.currentEntity] >= 4) {
                                    this.airVelocityY[this.currentEntity] = 0;
                                }
                                this.airXs[this.currentEntity] += 4;
                                break;
                            case 12:
                                this.airVelocityY[this.currentEntity]++;
                                if (this.airVelocityY[this.currentEntity] >= 2) {
                                    this.airVelocityY[this.currentEntity] = 0;
                                }
                                this.airXs[this.currentEntity] += 4;
                                break;
                            default:
                                break;
                        }
                        // Every frame the unit spends past x 570 and up to 600 renews cameraZoom
                        // 5. Past 600, the check below clears it.
                        if (this.airXs[this.currentEntity] > 570) {
                            this.cameraZoom = 5;
                            break;
                        }
                        break;
                    default:
                        break;
                }
                // Same bounds check as for ground units, applied after the state update; it marks
                // the air layer dirty.
                if (this.airXs[this.currentEntity] > 600
                        || this.airXs[this.currentEntity] < 0) {
                    this.airStates[this.currentEntity] = 0;
                    this.dirtyFlagB = 1;
                }
            }
            this.loopIndex++;
        }
        // Runs only after every unit has moved. The best* fields read above are not assigned in
        // this method.
        this.findBestTargets();
        // Each layer is refreshed at most once per frame, however many units were cleared, and
        // only when a clearing happened.
        if (this.dirtyFlag == 1) {
            this.refreshActorLayer();
        }
        if (this.dirtyFlagB == 1) {
            this.refreshAirLayer();
        }
    }
}
