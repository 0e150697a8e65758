/*
 * Draws every entity in three parallel-array pools, and applies the damage of units caught on
 * their striking frame. The pools are list entities (listPosX, kind3, category3), ground units
 * (posX, actorSize, activeFlags) and air units (airXs, airKinds, airStates). All state lives in
 * public fields indexed by slot number. paintEntities walks one shared counter across the three
 * draw-order arrays. For each visible slot it picks an image array by kind and a frame by state,
 * then draws at world position minus camera minus that image's anchor offset. Image arrays, their
 * offset arrays, camera and counts must be filled before it runs.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

/**
 * Keeps all per-entity data in parallel arrays, so one slot number reads the same entity across
 * posX, actorY, actorSize, enemyPoints and the rest; changing a pool's size means resizing every
 * array in it together.
 */
public final class GameCanvas extends Canvas implements Runnable {
    public int screenWidth;
    public int screenHeight;
    public int canSelectIndex;
    /**
     * Width of the visible world strip used for culling; an entity is drawn only when its x lies
     * within cameraX minus a margin up to cameraX plus viewWidth plus that margin.
     */
    public int viewWidth;
    /**
     * Base added to an air entity's frame when a dying kind-14 air entity picks its effectImages
     * entry; starting at 1, frames 0 to 3 map to effect images 1 to 4.
     */
    public int animFrame2 = 1;
    /**
     * Drawn for ground kind 7 at frame plus 2, and for air kind 13 at frame or frame plus 3; the
     * dying states use fixed entries 2 and 5; anchor offsets come from playerOffsetX and
     * playerOffsetY.
     */
    public Image[] buildingImages = new Image[6];
    /**
     * Image set for air kind 11, with anchor offsets taken from spriteOffsetX4 and buildingTypeIds
     * at the same index.
     */
    public Image[] enemySprites = new Image[8];
    /**
     * Read only by living air kind 14, at the entity's frame when airFlags is 0 and at a fixed
     * index otherwise.
     */
    public Image[] bannerImages = new Image[3];
    /**
     * Image set for air kind 12, anchored through buildingQueues and buildingRallyX at the same
     * index.
     */
    public Image[] soldierImages = new Image[6];
    /**
     * Overlay images shared by many kinds, each anchored by effectOffsetX and effectOffsetY at the
     * same index: 5 to 8 for ground kind 6 attacks, 9 to 12 for air kind 12 attacks, 13 to 16 for
     * dying overlays, 19 and 20 for hit flashes.
     */
    public Image[] effectImages = new Image[25];
    /**
     * Drawn for every ground entity in state 5 at its frame, anchored through buildingYs and
     * buildingHealth; its y is measured from world row 0 rather than from actorY.
     */
    public Image[] bulletSprites = new Image[6];
    /**
     * Walking images for ground kind 1 and list category 1 and 3 entities; entries 0 to 5 are one
     * facing and 6 to 11 the other, with anchors from hitOffsetX and hitOffsetY.
     */
    public Image[] introImages = new Image[12];
    /**
     * Image set for ground kind 4, anchored by projectileDamage and projectileTypes at the same
     * index, since the draw code reads those two arrays as offsets.
     */
    public Image[] bulletImages = new Image[8];
    /**
     * Image set for ground kind 2, anchored by explosionXs and explosionYs at the same index.
     */
    public Image[] cloudImages = new Image[10];
    /**
     * Image set for ground kind 3, anchored by explosionFrames and explosionScales at the same
     * index.
     */
    public Image[] explosionImages = new Image[8];
    /**
     * Image set for ground kind 5, anchored by guardOffsetX and guardOffsetY at the same index.
     */
    public Image[] bossSprites = new Image[10];
    /**
     * Image set for ground kind 6, anchored by mineOffsetX and mineOffsetY at the same index.
     */
    public Image[] cannonImages = new Image[6];
    /**
     * Read only by attacking-state-6 ground kind 2, at indices 12 to 16, anchored by bounceX and
     * bounceY.
     */
    public Image[] backgroundImages = new Image[20];
    /**
     * Image set for ground kind 8, anchored by coinOffsetX and coinOffsetY at the same index.
     */
    public Image[] arrowImages = new Image[3];
    /**
     * Every int array from here through coinOffsetY is a per-image anchor offset: the draw code
     * subtracts the pair at an image's index from the entity's world position, so the image's
     * anchor point, not its corner, lands on the entity.
     */
    public int[] bounceX;
    public int[] bounceY;
    public int[] playerOffsetX;
    public int[] playerOffsetY;
    public int[] spriteOffsetX4;
    public int[] buildingTypeIds;
    public int[] buildingYs;
    public int[] buildingHealth;
    public int[] attackOffsetX;
    public int[] attackOffsetY;
    public int[] buildingQueues;
    public int[] buildingRallyX;
    public int[] effectOffsetX;
    public int[] effectOffsetY;
    public int[] hitOffsetX;
    public int[] hitOffsetY;
    public int[] projectileDamage;
    public int[] projectileTypes;
    public int[] explosionXs;
    public int[] explosionYs;
    public int[] explosionFrames;
    public int[] explosionScales;
    public int[] guardOffsetX;
    public int[] guardOffsetY;
    public int[] mineOffsetX;
    public int[] mineOffsetY;
    public int[] coinOffsetX;
    public int[] coinOffsetY;
    /**
     * Scratch values that paintEntities assigns before reading on each pass; airHits serves here
     * only as an index into introImages.
     */
    public int loopIndex;
    public int spriteIndex;
    public int loopLimit;
    public int airHits;
    public int currentEntity;
    /**
     * World-to-screen offset subtracted from every drawn x and y, and the left edge of the culling
     * window.
     */
    public int cameraX;
    public int cameraY;
    /**
     * Ground pool x positions; also the reference point that air attacks measure their reach
     * against.
     */
    public int[] posX;
    public int[] actorY;
    /**
     * Ground unit kind, 1 to 8, selecting which image array, anchor arrays and health-bar
     * constants are used.
     */
    public int[] actorSize;
    /**
     * Ground unit state: 1 and 4 draw the normal cycle, 2 the attack cycle with hit checks, 3 the
     * dying cycle, 5 and 6 their own images; any other value draws no body but still draws a bar.
     */
    public int[] activeFlags;
    /**
     * Facing flag for kind-1 walking images; 0 moves the image index into the second half, 6 to
     * 11.
     */
    public int[] actorVisible;
    /**
     * Current animation frame of each ground unit, used directly as an image index in state 1 and
     * 4 and as the trigger for damage in state 2.
     */
    public int[] actorAnimFrame;
    /**
     * Reach added to a ground unit's strike test: the unit hits once its x passes the target's x
     * minus this value minus 10.
     */
    public int[] entityOffset;
    /**
     * Value reduced when air units strike a ground unit and passed to drawGreenBar for its bar.
     */
    public int[] enemyPoints;
    /**
     * Slot in the air pool that this ground unit strikes; its damage is taken from airHealths at
     * that slot.
     */
    public int[] enemyHealth;
    /**
     * Number of valid entries in unitOrder; slots beyond it are never drawn.
     */
    public int topEntityCount;
    public int[] airXs;
    /**
     * Used as the air entity's y position in every draw and bar call.
     */
    public int[] airVelocities;
    /**
     * Air unit kind, 11 to 14, choosing its image array and bar.
     */
    public int[] airKinds;
    /**
     * Air unit state, with the same meaning as activeFlags: 1 and 4 normal, 2 attacking, 3 dying.
     */
    public int[] airStates;
    /**
     * Per-air-unit switch between two image variants for kind 13, and between frame and fixed
     * image for kind 14.
     */
    public int[] airFlags;
    /**
     * Current animation frame of each air unit, used as image and anchor index and as the strike
     * trigger.
     */
    public int[] airVelocityY;
    /**
     * Reach of an air unit's strike: it hits while its x is below the target's x plus this value
     * plus 10.
     */
    public int[] airRanges;
    /**
     * Value reduced when ground units strike an air unit and passed to drawPurpleBar.
     */
    public int[] airHealths;
    /**
     * Slot in the ground pool that this air unit strikes; that slot's enemyPoints takes the
     * damage.
     */
    public int[] itemLaneIds;
    /**
     * Number of valid entries in airSlots.
     */
    public int enemyCount;
    public int[] listPosX;
    public int[] listPosY;
    public int[] kind3;
    /**
     * Category of a list entity; only 1 and 3 draw anything, all others are skipped.
     */
    public int[] category3;
    public int[] facing3;
    public int[] listFrame;
    /**
     * Number of valid entries in drawOrderC.
     */
    public int shipCount;
    /**
     * Draw-order arrays: position i in the loop reads slot unitOrder[i], airSlots[i] or
     * drawOrderC[i], so reordering these changes paint order without moving entity data.
     */
    public int[] unitOrder;
    public int[] airSlots;
    public int[] drawOrderC;
    /**
     * Slot number that doubles damage when it equals the attacker's own slot; it also blocks air
     * strikes on the ground slot with that number.
     */
    public int specialIndexA;
    /**
     * Air slot that ground units never damage, even when in reach.
     */
    public int hoverIndex;
    /**
     * Frame tables for the dying state and list category 3, read with stride 3: frame f reads byte
     * f times 3 as an image index, so each table needs at least three times the frame count in
     * bytes.
     */
    public byte[] bulletFrameTable;
    public byte[] explosionFrameTable;
    public byte[] cloudFrameTable;
    public byte[] bossFrameTable;
    public byte[] enemyFrameTable;
    public byte[] introFrameTable;
    /**
     * Selects a second damage table for air strikes on ground units, as traced at those strike
     * checks below.
     */
    public boolean hardMode;

    // Draws the three entity lists interleaved by index, applying pending hits and drawing health bars.
    private void paintEntities(){

        // loopLimit becomes the largest of the three counts so one loop covers every list; for
        // counts 4, 7 and 2 it is 7, and each block below checks its own count so shorter lists
        // stop early.
        if (this.topEntityCount > this.enemyCount) {
            this.loopLimit = this.topEntityCount;
        } else {
            this.loopLimit = this.enemyCount;
        }

        if (this.shipCount > this.loopLimit) {
            this.loopLimit = this.shipCount;
        }

        // Each pass handles the list entity, then the ground unit, then the air unit at the same
        // position, so entities sharing a position are always drawn in that order.
        for(this.loopIndex = 0; this.loopIndex < this.loopLimit; ++this.loopIndex) {
            if (this.loopIndex < this.shipCount) {
                this.currentEntity = this.drawOrderC[this.loopIndex];
                // Category 1 draws only kind 21; category 3 draws any kind with a frame-table
                // image; categories 2, 4 and anything else fall to the empty default and draw
                // nothing.
                switch (this.category3[this.currentEntity]) {
                    case 1:
                        // Culling with a 20-unit margin: for cameraX 100 and viewWidth 240, x from
                        // 80 to 360 is drawn, so an image partly past the edge still appears.
                        if (this.listPosX[this.currentEntity] + 20 >= this.cameraX
                                && this.listPosX[this.currentEntity] - 20 <= this.cameraX + this.viewWidth) {
                            switch (this.kind3[this.currentEntity]) {
                                case 21:
                                    // Maps the four-step cycle to images 1, 0, 2, 0 for frames 0
                                    // to 3; any other frame leaves airHits at whatever the last
                                    // assignment set.
                                    switch (this.listFrame[this.currentEntity]) {
                                        case 0:
                                            this.airHits = 1;
                                            break;
                                        case 1:
                                        case 3:
                                            this.airHits = 0;
                                            break;
                                        case 2:
                                            this.airHits = 2;
                                    }

                                    // Facing 0 shifts into images 6 to 11, while the anchor arrays
                                    // are read modulo 6, so both facings share one set of offsets;
                                    // frame 2 with facing 0 gives image 8 and anchor 2.
                                    if (this.facing3[this.currentEntity] == 0) {
                                        this.airHits += 6;
                                    }
                                    this.drawScreenImage(
                                            this.listPosX[this.currentEntity] - this.hitOffsetX[this.airHits % 6] - this.cameraX,
                                            this.listPosY[this.currentEntity] - this.hitOffsetY[this.airHits % 6] - this.cameraY,
                                            this.introImages[this.airHits]
                                    );
                            }
                        }
                        break;
                    case 2:
                    case 4:
                    default:
                        break;
                    case 3:
                        // Frame 2 reads introFrameTable byte 6; unlike category 1, the
                        // facing-shifted index is also used for hitOffsetX and hitOffsetY, so
                        // those arrays must hold 12 entries.
                        this.spriteIndex = this.introFrameTable[this.listFrame[this.currentEntity] * 3];
                        if (this.facing3[this.currentEntity] == 0) {
                            this.spriteIndex += 6;
                        }
                        if ((this.listPosX[this.currentEntity] + 20 >= this.cameraX)
                                && (this.listPosX[this.currentEntity] - 20 <= this.cameraX + this.viewWidth)) {
                            this.drawScreenImage(
                                    this.listPosX[this.currentEntity] - this.hitOffsetX[this.spriteIndex] - this.cameraX,
                                    this.listPosY[this.currentEntity] - this.hitOffsetY[this.spriteIndex] - this.cameraY,
                                    this.introImages[this.spriteIndex]
                            );
                        }
                }

            }

            if (this.loopIndex < this.topEntityCount) {
                // Slot of the ground unit drawn at this position; every array read below uses it.
                this.currentEntity = this.unitOrder[this.loopIndex];
                switch (this.activeFlags[this.currentEntity]) {
                    case 1:
                    case 4:
                        // Same 20-unit margin as the list pool; for states 1 and 4 the whole kind
                        // switch is skipped when the unit is off-screen.
                        if (this.posX[this.currentEntity] + 20 >= this.cameraX
                                && this.posX[this.currentEntity] - 20 <= this.cameraX + this.viewWidth) {
                            switch (this.actorSize[this.currentEntity]) {
                                case 1:
                                    // Kind 1 uses the same four-step walk mapping as the list
                                    // pool, frames 0 to 3 giving images 1, 0, 2, 0.
                                    switch (this.actorAnimFrame[this.currentEntity]) {
                                        case 0:
                                            this.airHits = 1;
                                            break;
                                        case 1:
                                        case 3:
                                            this.airHits = 0;
                                            break;
                                        case 2:
                                            this.airHits = 2;
                                    }

                                    if (this.actorVisible[this.currentEntity] == 0) {
                                        this.airHits += 6;
                                    }

                                    this.drawScreenImage(
                                            this.posX[this.currentEntity] - this.hitOffsetX[this.airHits % 6] - this.cameraX,
                                            this.actorY[this.currentEntity] - this.hitOffsetY[this.airHits % 6] - this.cameraY,
                                            this.introImages[this.airHits]
                                    );
                                    break;
                                case 2:
                                    // Kinds 2 to 6 and 8 use the frame itself as image and anchor
                                    // index, so each frame value must stay below the length of
                                    // that kind's image array.
                                    this.drawScreenImage(
                                            this.posX[this.currentEntity] - this.explosionXs[this.actorAnimFrame[this.currentEntity]] - this.cameraX,
                                            this.actorY[this.currentEntity] - this.explosionYs[this.actorAnimFrame[this.currentEntity]] - this.cameraY,
                                            this.cloudImages[this.actorAnimFrame[this.currentEntity]]
                                    );
                                    break;
                                case 3:
                                    this.drawScreenImage(
                                            this.posX[this.currentEntity] - this.explosionFrames[this.actorAnimFrame[this.currentEntity]] - this.cameraX,
                                            this.actorY[this.currentEntity] - this.explosionScales[this.actorAnimFrame[this.currentEntity]] - this.cameraY,
                                            this.explosionImages[this.actorAnimFrame[this.currentEntity]]
                                    );
                                    break;
                                case 4:
                                    this.drawScreenImage(
                                            this.posX[this.currentEntity] - this.projectileDamage[0 + this.actorAnimFrame[this.currentEntity]] - this.cameraX,
                                            this.actorY[this.currentEntity] - this.projectileTypes[0 + this.actorAnimFrame[this.currentEntity]] - this.cameraY,
                                            this.bulletImages[0 + this.actorAnimFrame[this.currentEntity]]
                                    );
                                    break;
                                case 5:
                                    this.drawScreenImage(
                                            this.posX[this.currentEntity] - this.guardOffsetX[this.actorAnimFrame[this.currentEntity]] - this.cameraX,
                                            this.actorY[this.currentEntity] - this.guardOffsetY[this.actorAnimFrame[this.currentEntity]] - this.cameraY,
                                            this.bossSprites[this.actorAnimFrame[this.currentEntity]]
                                    );
                                    break;
                                case 6:
                                    this.drawScreenImage(
                                            this.posX[this.currentEntity] - this.mineOffsetX[0 + this.actorAnimFrame[this.currentEntity]] - this.cameraX,
                                            this.actorY[this.currentEntity] - this.mineOffsetY[0 + this.actorAnimFrame[this.currentEntity]] - this.cameraY,
                                            this.cannonImages[0 + this.actorAnimFrame[this.currentEntity]]
                                    );
                                    break;
                                case 7:
                                    // Draws buildingImages at frame plus 2 with anchor frame
                                    // modulo 3; frame 1 gives image 3 with anchor 1.
                                    if (this.posX[this.currentEntity] + 20 >= this.cameraX &&
                                            this.posX[this.currentEntity] - 20 <= this.cameraX + this.viewWidth) {
                                        this.drawScreenImage(
                                                this.posX[this.currentEntity] - this.playerOffsetX[this.actorAnimFrame[this.currentEntity] % 3] - this.cameraX,
                                                this.actorY[this.currentEntity] - this.playerOffsetY[this.actorAnimFrame[this.currentEntity] % 3] - this.cameraY,
                                                this.buildingImages[this.actorAnimFrame[this.currentEntity] + 2]
                                        );
                                    }
                                    break;
                                case 8:
                                    this.drawScreenImage(
                                            this.posX[this.currentEntity] - this.coinOffsetX[this.actorAnimFrame[this.currentEntity]] - this.cameraX,
                                            this.actorY[this.currentEntity] - this.coinOffsetY[this.actorAnimFrame[this.currentEntity]] - this.cameraY,
                                            this.arrowImages[this.actorAnimFrame[this.currentEntity]]
                                    );
                            }
                        }
                        break;
                    case 2:
                        // Attacking state: kinds 2 to 6 draw and may strike; kind 1 and unknown
                        // kinds draw no body but still get a bar below.
                        switch (this.actorSize[this.currentEntity]) {
                            case 1:
                            default:
                                break;
                            case 2:
                                // Attacking kinds 2 to 5 use a narrower 15-unit margin, and the
                                // strike check sits inside it, so an off-screen unit deals no
                                // damage on this pass.
                                if (this.posX[this.currentEntity] + 15 >= this.cameraX
                                        && this.posX[this.currentEntity] - 15 <= this.cameraX + this.viewWidth) {
                                    // Frames 0 and 2 show image 4 with hit flash 19; frame 1 runs
                                    // the strike check and then falls through into default, so it,
                                    // like every later frame, shows image 5.
                                    switch (this.actorAnimFrame[this.currentEntity]) {
                                        case 0:
                                        case 2:
                                            this.spriteIndex = 4;
                                            break;
                                        case 1:
                                            // Strikes the air slot in enemyHealth unless it is
                                            // hoverIndex, once this unit's x passes target x minus
                                            // entityOffset minus 10; target x 300 and reach 40 hit
                                            // from x 251. Each paint that finds frame 1 subtracts
                                            // again.
                                            if (this.enemyHealth[this.currentEntity] != this.hoverIndex && this.posX[this.currentEntity] > this.airXs[this.enemyHealth[this.currentEntity]] - this.entityOffset[this.currentEntity] - 10) {
                                                // Kind 2 deals 5, or 10 when this unit's own slot
                                                // equals specialIndexA.
                                                this.airHealths[this.enemyHealth[this.currentEntity]] -= this.currentEntity == this.specialIndexA ? 10 : 5;
                                            }
                                        default:
                                            this.spriteIndex = 5;
                                    }

                                    this.drawScreenImage(
                                            this.posX[this.currentEntity] - this.explosionXs[this.spriteIndex] - this.cameraX,
                                            this.actorY[this.currentEntity] - this.explosionYs[this.spriteIndex] - this.cameraY,
                                            this.cloudImages[this.spriteIndex]
                                    );
                                    // The hit flash overlay appears only on the image-4 frames,
                                    // drawn after the body image.
                                    if (this.spriteIndex == 4) {
                                        this.drawScreenImage(
                                                this.posX[this.currentEntity] - this.effectOffsetX[19] - this.cameraX,
                                                this.actorY[this.currentEntity] - this.effectOffsetY[19] - this.cameraY,
                                                this.effectImages[19]
                                        );
                                    }
                                }
                                break;
                            case 3:
                                if (this.posX[this.currentEntity] + 15 >= this.cameraX
                                        && this.posX[this.currentEntity] - 15 <= this.cameraX + this.viewWidth) {
                                    switch (this.actorAnimFrame[this.currentEntity]) {
                                        case 0:
                                        case 2:
                                            this.spriteIndex = 4;
                                            break;
                                        case 1:
                                            if (this.enemyHealth[this.currentEntity] != this.hoverIndex && this.posX[this.currentEntity] > this.airXs[this.enemyHealth[this.currentEntity]] - this.entityOffset[this.currentEntity] - 10) {
                                                // Kind 3 deals 10, doubled to 20 for the
                                                // specialIndexA slot; the check and fall-through
                                                // match kind 2.
                                                this.airHealths[this.enemyHealth[this.currentEntity]] -= this.currentEntity == this.specialIndexA ? 20 : 10;
                                            }
                                        default:
                                            this.spriteIndex = 5;
                                    }

                                    this.drawScreenImage(
                                            this.posX[this.currentEntity] - this.explosionFrames[this.spriteIndex] - this.cameraX,
                                            this.actorY[this.currentEntity] - this.explosionScales[this.spriteIndex] - this.cameraY,
                                            this.explosionImages[this.spriteIndex]
                                    );
                                    if (this.spriteIndex == 4) {
                                        this.drawScreenImage(
                                                this.posX[this.currentEntity] - this.effectOffsetX[19] - this.cameraX,
                                                this.actorY[this.currentEntity] - this.effectOffsetY[19] - this.cameraY,
                                                this.effectImages[19]
                                        );
                                    }
                                }
                                break;
                            case 4:
                                if (this.posX[this.currentEntity] + 15 >= this.cameraX
                                        && this.posX[this.currentEntity] - 15 <= this.cameraX + this.viewWidth) {
                                    switch (this.actorAnimFrame[this.currentEntity]) {
                                        case 0:
                                        case 2:
                                            this.spriteIndex = 4;
                                            break;
                                        case 1:
                                            if (this.enemyHealth[this.currentEntity] != this.hoverIndex && this.posX[this.currentEntity] > this.airXs[this.enemyHealth[this.currentEntity]] - this.entityOffset[this.currentEntity] - 10) {
                                                // Kind 4 deals 20, doubled to 40 for the
                                                // specialIndexA slot.
                                                this.airHealths[this.enemyHealth[this.currentEntity]] -= this.currentEntity == this.specialIndexA ? 40 : 20;
                                            }
                                        default:
                                            this.spriteIndex = 5;
                                    }

                                    this.drawScreenImage(
                                            this.posX[this.currentEntity] - this.projectileDamage[this.spriteIndex] - this.cameraX,
                                            this.actorY[this.currentEntity] - this.projectileTypes[this.spriteIndex] - this.cameraY,
                                            this.bulletImages[this.spriteIndex]
                                    );
                                    if (this.spriteIndex == 4) {
                                        this.drawScreenImage(
                                                this.posX[this.currentEntity] - this.effectOffsetX[19] - this.cameraX,
                                                this.actorY[this.currentEntity] - this.effectOffsetY[19] - this.cameraY,
                                                this.effectImages[19]
                                        );
                                    }
                                }
                                break;
                            case 5:
                                if (this.posX[this.currentEntity] + 15 >= this.cameraX
                                        && this.posX[this.currentEntity] - 15 <= this.cameraX + this.viewWidth) {
                                    switch (this.actorAnimFrame[this.currentEntity]) {
                                        case 0:
                                        case 2:
                                            this.spriteIndex = 4;
                                            break;
                                        case 1:
                                            if (this.enemyHealth[this.currentEntity] != this.hoverIndex && this.posX[this.currentEntity] > this.airXs[this.enemyHealth[this.currentEntity]] - this.entityOffset[this.currentEntity] - 10) {
                                                // Kind 5 deals 5, doubled to 10 for the
                                                // specialIndexA slot.
                                                this.airHealths[this.enemyHealth[this.currentEntity]] -= this.currentEntity == this.specialIndexA ? 10 : 5;
                                            }
                                        default:
                                            this.spriteIndex = 5;
                                    }

                                    this.drawScreenImage(
                                            this.posX[this.currentEntity] - this.guardOffsetX[this.spriteIndex] - this.cameraX,
                                            this.actorY[this.currentEntity] - this.guardOffsetY[this.spriteIndex] - this.cameraY,
                                            this.bossSprites[this.spriteIndex]
                                    );
                                    if (this.spriteIndex == 4) {
                                        this.drawScreenImage(
                                                this.posX[this.currentEntity] - this.effectOffsetX[19] - this.cameraX,
                                                this.actorY[this.currentEntity] - this.effectOffsetY[19] - this.cameraY,
                                                this.effectImages[19]
                                        );
                                    }
                                }
                                break;
                            case 6:
                                if (this.posX[this.currentEntity] + 20 >= this.cameraX
                                        && this.posX[this.currentEntity] - 20 <= this.cameraX + this.viewWidth) {
                                    // Kind 6 maps frame 1 to image 2 and strikes for 30, or 60 for
                                    // the specialIndexA slot; frame 2 shows image 3; every other
                                    // frame shows image 1.
                                    switch (this.actorAnimFrame[this.currentEntity]) {
                                        case 1:
                                            this.spriteIndex = 2;
                                            if (this.enemyHealth[this.currentEntity] != this.hoverIndex && this.posX[this.currentEntity] > this.airXs[this.enemyHealth[this.currentEntity]] - this.entityOffset[this.currentEntity] - 10) {
                                                this.airHealths[this.enemyHealth[this.currentEntity]] -= this.currentEntity == this.specialIndexA ? 60 : 30;
                                            }
                                            break;
                                        case 2:
                                            this.spriteIndex = 3;
                                            break;
                                        default:
                                            this.spriteIndex = 1;
                                    }

                                    this.drawScreenImage(
                                            this.posX[this.currentEntity] - this.mineOffsetX[this.spriteIndex] - this.cameraX,
                                            this.actorY[this.currentEntity] - this.mineOffsetY[this.spriteIndex] - this.cameraY,
                                            this.cannonImages[this.spriteIndex]
                                    );
                                }

                                // A separate 50-unit margin lets the wider effects 5 to 8 for
                                // frames 1 to 4 show even when the body itself was culled.
                                if (this.posX[this.currentEntity] + 50 >= this.cameraX
                                        && this.posX[this.currentEntity] - 50 <= this.cameraX + this.viewWidth) {
                                    switch (this.actorAnimFrame[this.currentEntity]) {
                                        case 1:
                                            this.drawScreenImage(
                                                    this.posX[this.currentEntity] - this.effectOffsetX[5] - this.cameraX,
                                                    this.actorY[this.currentEntity] - this.effectOffsetY[5] - this.cameraY,
                                                    this.effectImages[5]
                                            );
                                            break;
                                        case 2:
                                            this.drawScreenImage(
                                                    this.posX[this.currentEntity] - this.effectOffsetX[6] - this.cameraX,
                                                    this.actorY[this.currentEntity] - this.effectOffsetY[6] - this.cameraY,
                                                    this.effectImages[6]
                                            );
                                            break;
                                        case 3:
                                            this.drawScreenImage(
                                                    this.posX[this.currentEntity] - this.effectOffsetX[7] - this.cameraX,
                                                    this.actorY[this.currentEntity] - this.effectOffsetY[7] - this.cameraY,
                                                    this.effectImages[7]);
                                            break;
                                        case 4:
                                            this.drawScreenImage(
                                                    this.posX[this.currentEntity] - this.effectOffsetX[8] - this.cameraX,
                                                    this.actorY[this.currentEntity] - this.effectOffsetY[8] - this.cameraY,
                                                    this.effectImages[8]);
                                    }
                                }
                        }
                        break;
                    case 3:
                        // Dying state: kinds 1 to 5 read their image from a frame table at frame
                        // times 3, and kinds 6 and 7 step through overlay effects.
                        switch (this.actorSize[this.currentEntity]) {
                            case 1:
                                // Kind 1 also applies the facing shift, so the table value plus 6
                                // must stay inside introImages.
                                this.spriteIndex = this.introFrameTable[this.actorAnimFrame[this.currentEntity] * 3];
                                if (this.actorVisible[this.currentEntity] == 0) {
                                    this.spriteIndex += 6;
                                }

                                if ((posX[this.currentEntity] + 20 >= this.cameraX)
                                        && (posX[this.currentEntity] - 20 <= this.cameraX + this.viewWidth)) {
                                    this.drawScreenImage(
                                            this.posX[this.currentEntity] - this.hitOffsetX[this.spriteIndex] - this.cameraX,
                                            this.actorY[this.currentEntity] - this.hitOffsetY[this.spriteIndex] - this.cameraY,
                                            this.introImages[this.spriteIndex]
                                    );
                                }
                                break;
                            case 2:
                                this.spriteIndex = this.cloudFrameTable[this.actorAnimFrame[this.currentEntity] * 3];
                                if (this.posX[this.currentEntity] + 20 >= this.cameraX
                                        && this.posX[this.currentEntity] - 20 <= this.cameraX + this.viewWidth) {
                                    this.drawScreenImage(this.posX[this.currentEntity] - this.explosionXs[this.spriteIndex] - this.cameraX, this.actorY[this.currentEntity] - this.explosionYs[this.spriteIndex] - this.cameraY, this.cloudImages[this.spriteIndex]);
                                }
                                break;
                            case 3:
                                this.spriteIndex = this.explosionFrameTable[this.actorAnimFrame[this.currentEntity] * 3];
                                if (this.posX[this.currentEntity] + 20 >= this.cameraX
                                        && this.posX[this.currentEntity] - 20 <= this.cameraX + this.viewWidth) {
                                    this.drawScreenImage(
                                            this.posX[this.currentEntity] - this.explosionFrames[this.spriteIndex] - this.cameraX,
                                            this.actorY[this.currentEntity] - this.explosionScales[this.spriteIndex] - this.cameraY,
                                            this.explosionImages[this.spriteIndex]
                                    );
                                }
                                break;
                            case 4:
                                this.spriteIndex = this.bulletFrameTable[this.actorAnimFrame[this.currentEntity] * 3];
                                if (this.posX[this.currentEntity] + 20 >= this.cameraX
                                        && this.posX[this.currentEntity] - 20 <= this.cameraX + this.viewWidth) {
                                    this.drawScreenImage(
                                            this.posX[this.currentEntity] - this.projectileDamage[this.spriteIndex] - this.cameraX,
                                            this.actorY[this.currentEntity] - this.projectileTypes[this.spriteIndex] - this.cameraY,
                                            this.bulletImages[this.spriteIndex]
                                    );
                                }
                                break;
                            case 5:
                                this.spriteIndex = this.bossFrameTable[this.actorAnimFrame[this.currentEntity] * 3];
                                if (this.posX[this.currentEntity] + 20 >= this.cameraX
                                        && this.posX[this.currentEntity] - 20 <= this.cameraX + this.viewWidth) {
                                    this.drawScreenImage(
                                            this.posX[this.currentEntity] - this.guardOffsetX[this.spriteIndex] - this.cameraX,
                                            this.actorY[this.currentEntity] - this.guardOffsetY[this.spriteIndex] - this.cameraY,
                                            this.bossSprites[this.spriteIndex]
                                    );
                                }
                                break;
                            case 6:
                                // Kind 6 dying uses a 25-unit margin, shows image 4 on frame 0 and
                                // 5 afterwards, and adds overlay 13 plus frame for frames 0 to 3
                                // only.
                                if (this.posX[this.currentEntity] + 25 >= this.cameraX
                                        && this.posX[this.currentEntity] - 25 <= this.cameraX + this.viewWidth) {
                                    switch (this.actorAnimFrame[this.currentEntity]) {
                                        case 0:
                                            this.spriteIndex = 4;
                                            break;
                                        default:
                                            this.spriteIndex = 5;
                                    }

                                    this.drawScreenImage(
                                            this.posX[this.currentEntity] - this.mineOffsetX[this.spriteIndex] - this.cameraX,
                                            this.actorY[this.currentEntity] - this.mineOffsetY[this.spriteIndex] - this.cameraY,
                                            this.cannonImages[this.spriteIndex]
                                    );
                                    switch (this.actorAnimFrame[this.currentEntity]) {
                                        case 0:
                                        case 1:
                                        case 2:
                                        case 3:
                                            this.drawScreenImage(
                                                    this.posX[this.currentEntity] - this.effectOffsetX[13 + this.actorAnimFrame[this.currentEntity]] - this.cameraX,
                                                    this.actorY[this.currentEntity] - this.effectOffsetY[13 + this.actorAnimFrame[this.currentEntity]] - this.cameraY,
                                                    this.effectImages[13 + this.actorAnimFrame[this.currentEntity]]
                                            );
                                            break;
                                    }
                                }
                                break;
                            case 7:
                                if (this.posX[this.currentEntity] + 20 >= this.cameraX
                                        && this.posX[this.currentEntity] - 20 <= this.cameraX + this.viewWidth) {
                                    switch (this.actorAnimFrame[this.currentEntity]) {
                                        case 0:
                                            this.spriteIndex = 4;
                                            break;
                                        default:
                                            this.spriteIndex = 5;
                                    }

                                    // Kind 7 dying always draws buildingImages entry 2 with anchor
                                    // pair 2, whatever the frame, then the same 13 plus frame
                                    // overlay as kind 6.
                                    this.drawScreenImage(
                                            this.posX[this.currentEntity] - this.playerOffsetX[2] - this.cameraX,
                                            this.actorY[this.currentEntity] - this.playerOffsetY[2] - this.cameraY,
                                            this.buildingImages[2]
                                    );
                                    switch (this.actorAnimFrame[this.currentEntity]) {
                                        case 0:
                                        case 1:
                                        case 2:
                                        case 3:
                                            this.drawScreenImage(
                                                    this.posX[this.currentEntity] - this.effectOffsetX[13 + this.actorAnimFrame[this.currentEntity]] - this.cameraX,
                                                    this.actorY[this.currentEntity] - this.effectOffsetY[13 + this.actorAnimFrame[this.currentEntity]] - this.cameraY,
                                                    this.effectImages[13 + this.actorAnimFrame[this.currentEntity]]
                                            );
                                            break;
                                    }
                                }
                        }
                        break;
                    // State 5 draws bulletSprites at the frame on every visible pass; on frame 0
                    // it first draws a fixed image from the kind's own set.
                    case 5:
                        if (this.posX[this.currentEntity] + 20 >= this.cameraX
                                && this.posX[this.currentEntity] - 20 <= this.cameraX + this.viewWidth) {
                            // Kinds 2 to 5 use entry 7 of their image array on frame 0; kind 1
                            // uses introImages entry 5; kinds 6 to 8 add nothing.
                            if (this.actorAnimFrame[this.currentEntity] == 0) {
                                this.spriteIndex = 7;
                                switch (this.actorSize[this.currentEntity]) {
                                    case 1:
                                        this.spriteIndex = 5;
                                        this.drawScreenImage(
                                                this.posX[this.currentEntity] - this.hitOffsetX[this.spriteIndex] - this.cameraX,
                                                this.actorY[this.currentEntity] - this.hitOffsetY[this.spriteIndex] - this.cameraY,
                                                this.introImages[this.spriteIndex]
                                        );
                                        break;
                                    case 2:
                                        this.drawScreenImage(
                                                this.posX[this.currentEntity] - this.explosionXs[this.spriteIndex] - this.cameraX,
                                                this.actorY[this.currentEntity] - this.explosionYs[this.spriteIndex] - this.cameraY,
                                                this.cloudImages[this.spriteIndex]
                                        );
                                        break;
                                    case 3:
                                        this.drawScreenImage(
                                                this.posX[this.currentEntity] - this.explosionFrames[this.spriteIndex] - this.cameraX,
                                                this.actorY[this.currentEntity] - this.explosionScales[this.spriteIndex] - this.cameraY,
                                                this.explosionImages[this.spriteIndex]
                                        );
                                        break;
                                    case 4:
                                        this.drawScreenImage(
                                                this.posX[this.currentEntity] - this.projectileDamage[this.spriteIndex] - this.cameraX,
                                                this.actorY[this.currentEntity] - this.projectileTypes[this.spriteIndex] - this.cameraY,
                                                this.bulletImages[this.spriteIndex]
                                        );
                                        break;
                                    case 5:
                                        this.drawScreenImage(
                                                this.posX[this.currentEntity] - this.guardOffsetX[this.spriteIndex] - this.cameraX,
                                                this.actorY[this.currentEntity] - this.guardOffsetY[this.spriteIndex] - this.cameraY,
                                                this.bossSprites[this.spriteIndex]);
                                }
                            }

                            // The y here starts from 0 rather than actorY, so this image stays at
                            // a fixed world height; frame 1 sits at world y minus
                            // buildingHealth[1].
                            this.drawScreenImage(
                                    this.posX[this.currentEntity] - this.buildingYs[this.actorAnimFrame[this.currentEntity]] - this.cameraX,
                                    0 - this.buildingHealth[this.actorAnimFrame[this.currentEntity]] - this.cameraY,
                                    this.bulletSprites[this.actorAnimFrame[this.currentEntity]]
                            );
                        }
                        break;
                    case 6:
                        // State 6 draws only kinds 2 and 5; others draw no body.
                        switch (this.actorSize[this.currentEntity]) {
                            case 1:
                            case 6:
                            default:
                                break;
                            case 2:
                                if (this.posX[this.currentEntity] + 15 >= this.cameraX
                                        && this.posX[this.currentEntity] - 15 <= this.cameraX + this.viewWidth) {
                                    // Frame parity picks image 8 on even frames and 9 on odd
                                    // frames.
                                    this.spriteIndex = 8 + (this.actorAnimFrame[this.currentEntity] & 1);
                                    this.drawScreenImage(
                                            this.posX[this.currentEntity] - this.explosionXs[this.spriteIndex] - this.cameraX,
                                            this.actorY[this.currentEntity] - this.explosionYs[this.spriteIndex] - this.cameraY,
                                            this.cloudImages[this.spriteIndex]
                                    );
                                    // Overlay index is 12 plus frame and is drawn only while it is
                                    // at most 16, so frames 0 to 4; it is shifted 10 units right.
                                    this.spriteIndex = 12 + this.actorAnimFrame[this.currentEntity];
                                    if (this.spriteIndex <= 16) {
                                        this.drawScreenImage(
                                                this.posX[this.currentEntity] - this.bounceX[this.spriteIndex] - this.cameraX + 10,
                                                this.actorY[this.currentEntity] - this.bounceY[this.spriteIndex] - this.cameraY,
                                                this.backgroundImages[this.spriteIndex]
                                        );
                                    }
                                }
                                break;
                            case 5:
                                if (this.posX[this.currentEntity] + 15 >= this.cameraX
                                        && this.posX[this.currentEntity] - 15 <= this.cameraX + this.viewWidth) {
                                    this.spriteIndex = 8 + (this.actorAnimFrame[this.currentEntity] & 1);
                                    this.drawScreenImage(
                                            this.posX[this.currentEntity] - this.guardOffsetX[this.spriteIndex] - this.cameraX,
                                            this.actorY[this.currentEntity] - this.guardOffsetY[this.spriteIndex] - this.cameraY,
                                            this.bossSprites[this.spriteIndex]
                                    );
                                }
                        }
                }

                // Every ground unit in the order list gets a bar whatever its state and whether or
                // not it was culled; the per-kind constant and height above actorY go to
                // drawGreenBar with enemyPoints, and kind 8 gets none.
                switch (this.actorSize[this.currentEntity]) {
                    case 1:
                        this.drawGreenBar(this.posX[this.currentEntity] - this.cameraX, this.actorY[this.currentEntity] - 40 - this.cameraY, 200, this.enemyPoints[this.currentEntity]);
                        break;
                    case 2:
                        this.drawGreenBar(this.posX[this.currentEntity] - this.cameraX, this.actorY[this.currentEntity] - 45 - this.cameraY, 700, this.enemyPoints[this.currentEntity]);
                        break;
                    case 3:
                        this.drawGreenBar(this.posX[this.currentEntity] - this.cameraX, this.actorY[this.currentEntity] - 45 - this.cameraY, 100, this.enemyPoints[this.currentEntity]);
                        break;
                    case 4:
                        this.drawGreenBar(this.posX[this.currentEntity] - this.cameraX, this.actorY[this.currentEntity] - 40 - this.cameraY, 500, this.enemyPoints[this.currentEntity]);
                        break;
                    case 5:
                        this.drawGreenBar(this.posX[this.currentEntity] - this.cameraX, this.actorY[this.currentEntity] - 45 - this.cameraY, 700, this.enemyPoints[this.currentEntity]);
                        break;
                    case 6:
                        this.drawGreenBar(this.posX[this.currentEntity] - this.cameraX, this.actorY[this.currentEntity] - 30 - this.cameraY, 1000, this.enemyPoints[this.currentEntity]);
                        break;
                    case 7:
                        this.drawGreenBar(this.posX[this.currentEntity] - this.cameraX, this.actorY[this.currentEntity] - 25 - this.cameraY, 180, this.enemyPoints[this.currentEntity]);
                }
            }

            if (this.loopIndex < this.enemyCount) {
                // Slot of the air unit drawn at this position.
                this.currentEntity = this.airSlots[this.loopIndex];
                // Air states 1 and 4 draw the normal cycle, 2 attacks, 3 dies; other states draw
                // no body but still reach the bar switch below.
                switch (this.airStates[this.currentEntity]) {
                    case 1:
                    case 4:
                        switch (this.airKinds[this.currentEntity]) {
                            case 11:
                                if (this.airXs[this.currentEntity] + 15 >= this.cameraX
                                        && this.airXs[this.currentEntity] - 15 <= this.cameraX + this.viewWidth) {
                                    this.drawScreenImage(this.airXs[this.currentEntity] - this.spriteOffsetX4[0 + this.airVelocityY[this.currentEntity]] - this.cameraX, this.airVelocities[this.currentEntity] - this.buildingTypeIds[0 + this.airVelocityY[this.currentEntity]] - this.cameraY, this.enemySprites[0 + this.airVelocityY[this.currentEntity]]);
                                }
                                break;
                            case 12:
                                if (this.airXs[this.currentEntity] + 20 >= this.cameraX
                                        && this.airXs[this.currentEntity] - 20 <= this.cameraX + this.viewWidth) {
                                    this.drawScreenImage(this.airXs[this.currentEntity] - this.buildingQueues[0 + this.airVelocityY[this.currentEntity]] - this.cameraX, this.airVelocities[this.currentEntity] - this.buildingRallyX[0 + this.airVelocityY[this.currentEntity]] - this.cameraY, this.soldierImages[0 + this.airVelocityY[this.currentEntity]]);
                                }
                                break;
                            case 13:
                                if (this.airXs[this.currentEntity] + 20 >= this.cameraX
                                        && this.airXs[this.currentEntity] - 20 <= this.cameraX + this.viewWidth) {
                                    // airFlags 1 draws buildingImages at the frame; any other
                                    // value draws frame plus 3, with anchors always at the frame.
                                    if (this.airFlags[this.currentEntity] == 1) {
                                        this.drawScreenImage(this.airXs[this.currentEntity] - this.playerOffsetX[this.airVelocityY[this.currentEntity]] - this.cameraX, this.airVelocities[this.currentEntity] - this.playerOffsetY[this.airVelocityY[this.currentEntity]] - this.cameraY, this.buildingImages[this.airVelocityY[this.currentEntity]]);
                                    } else {
                                        this.drawScreenImage(this.airXs[this.currentEntity] - this.playerOffsetX[this.airVelocityY[this.currentEntity]] - this.cameraX, this.airVelocities[this.currentEntity] - this.playerOffsetY[this.airVelocityY[this.currentEntity]] - this.cameraY, this.buildingImages[this.airVelocityY[this.currentEntity] + 3]);
                                    }
                                }
                                break;
                            case 14:
                                // Kind 14 has no culling check here, so it is drawn whatever its
                                // x; the image is the frame or fixed entry 4, but anchors always
                                // use the frame.
                                if (this.airFlags[this.currentEntity] == 0) {
                                    this.spriteIndex = this.airVelocityY[this.currentEntity];
                                } else {
                                    this.spriteIndex = 4;
                                }

                                this.drawScreenImage(this.airXs[this.currentEntity] - this.attackOffsetX[this.airVelocityY[this.currentEntity]] - this.cameraX, this.airVelocities[this.currentEntity] - this.attackOffsetY[this.airVelocityY[this.currentEntity]] - this.cameraY, this.bannerImages[this.spriteIndex]);
                        }
                        break;
                    case 2:
                        switch (this.airKinds[this.currentEntity]) {
                            case 11:
                                if (this.airXs[this.currentEntity] + 15 >= this.cameraX
                                        && this.airXs[this.currentEntity] - 15 <= this.cameraX + this.viewWidth) {
                                    // Attacking air kind 11: frames 0 and 2 show image 4 with hit
                                    // flash 20, frame 1 strikes and shows 5, later frames show 5.
                                    switch (this.airVelocityY[this.currentEntity]) {
                                        case 0:
                                        case 2:
                                            this.spriteIndex = 4;
                                            break;
                                        case 1:
                                            // Strikes the ground slot in itemLaneIds, unless it is
                                            // specialIndexA, while this unit's x is below target x
                                            // plus airRanges plus 10; target x 100 and range 30
                                            // hit below x 140. Each paint on frame 1 repeats the
                                            // damage.
                                            if (this.itemLaneIds[this.currentEntity] != this.specialIndexA && this.airXs[this.currentEntity] < this.posX[this.itemLaneIds[this.currentEntity]] + this.airRanges[this.currentEntity] + 10) {
                                                // With hardMode the damage is 40 only when this air
                                                // unit's own slot equals specialIndexA and 0
                                                // otherwise; without it, 20, or 40 for that slot.
                                                if (this.hardMode) {
                                                    this.enemyPoints[this.itemLaneIds[this.currentEntity]] -= this.currentEntity == this.specialIndexA ? 40 : 0;
                                                } else {
                                                    this.enemyPoints[this.itemLaneIds[this.currentEntity]] -= this.currentEntity == this.specialIndexA ? 40 : 20;
                                                }
                                            }

                                            this.spriteIndex = 5;
                                            break;
                                        default:
                                            this.spriteIndex = 5;
                                    }

                                    this.drawScreenImage(this.airXs[this.currentEntity] - this.spriteOffsetX4[this.spriteIndex] - this.cameraX, this.airVelocities[this.currentEntity] - this.buildingTypeIds[this.spriteIndex] - this.cameraY, this.enemySprites[this.spriteIndex]);
                                    // Hit flash 20 shows only on image-4 frames, drawn over the
                                    // body.
                                    if (this.spriteIndex == 4) {
                                        this.drawScreenImage(this.airXs[this.currentEntity] - this.effectOffsetX[20] - this.cameraX, this.airVelocities[this.currentEntity] - this.effectOffsetY[20] - this.cameraY, this.effectImages[20]);
                                    }
                                }
                                break;
                            case 12:
                                if (this.airXs[this.currentEntity] + 20 >= this.cameraX
                                        && this.airXs[this.currentEntity] - 20 <= this.cameraX + this.viewWidth) {
                                    // Kind 12 maps frame 1 to image 2 with a strike, frame 2 to
                                    // image 3, others to 1; the strike deals 30, or 60 for the
                                    // specialIndexA slot, and 0 in hardMode except for that slot.
                                    switch (this.airVelocityY[this.currentEntity]) {
                                        case 1:
                                            this.spriteIndex = 2;
                                            if (this.itemLaneIds[this.currentEntity] != this.specialIndexA && this.airXs[this.currentEntity] < this.posX[this.itemLaneIds[this.currentEntity]] + this.airRanges[this.currentEntity] + 10) {
                                                if (this.hardMode) {
                                                    this.enemyPoints[this.itemLaneIds[this.currentEntity]] -= this.currentEntity == this.specialIndexA ? 60 : 0;
                                                } else {
                                                    this.enemyPoints[this.itemLaneIds[this.currentEntity]] -= this.currentEntity == this.specialIndexA ? 60 : 30;
                                                }
                                            }
                                            break;
                                        case 2:
                                            this.spriteIndex = 3;
                                            break;
                                        default:
                                            this.spriteIndex = 1;
                                    }

                                    this.drawScreenImage(this.airXs[this.currentEntity] - this.buildingQueues[this.spriteIndex] - this.cameraX, this.airVelocities[this.currentEntity] - this.buildingRallyX[this.spriteIndex] - this.cameraY, this.soldierImages[this.spriteIndex]);
                                }

                                // Effects 9 to 12 for frames 1 to 4 use a wider 50-unit margin,
                                // checked apart from the body.
                                if (this.airXs[this.currentEntity] + 50 >= this.cameraX
                                        && this.airXs[this.currentEntity] - 50 <= this.cameraX + this.viewWidth) {
                                    switch (this.airVelocityY[this.currentEntity]) {
                                        case 1:
                                            this.drawScreenImage(this.airXs[this.currentEntity] - this.effectOffsetX[9] - this.cameraX, this.airVelocities[this.currentEntity] - this.effectOffsetY[9] - this.cameraY, this.effectImages[9]);
                                            break;
                                        case 2:
                                            this.drawScreenImage(this.airXs[this.currentEntity] - this.effectOffsetX[10] - this.cameraX, this.airVelocities[this.currentEntity] - this.effectOffsetY[10] - this.cameraY, this.effectImages[10]);
                                            break;
                                        case 3:
                                            this.drawScreenImage(this.airXs[this.currentEntity] - this.effectOffsetX[11] - this.cameraX, this.airVelocities[this.currentEntity] - this.effectOffsetY[11] - this.cameraY, this.effectImages[11]);
                                            break;
                                        case 4:
                                            this.drawScreenImage(this.airXs[this.currentEntity] - this.effectOffsetX[12] - this.cameraX, this.airVelocities[this.currentEntity] - this.effectOffsetY[12] - this.cameraY, this.effectImages[12]);
                                    }
                                }
                        }
                        break;
                    case 3:
                        switch (this.airKinds[this.currentEntity]) {
                            case 11:
                                // Dying kind 11 reads its image from enemyFrameTable at frame
                                // times 3.
                                this.spriteIndex = this.enemyFrameTable[this.airVelocityY[this.currentEntity] * 3];
                                if (this.airXs[this.currentEntity] + 20 >= this.cameraX
                                        && this.airXs[this.currentEntity] - 20 <= this.cameraX + this.viewWidth) {
                                    this.drawScreenImage(this.airXs[this.currentEntity] - this.spriteOffsetX4[this.spriteIndex] - this.cameraX, this.airVelocities[this.currentEntity] - this.buildingTypeIds[this.spriteIndex] - this.cameraY, this.enemySprites[this.spriteIndex]);
                                }
                                break;
                            case 12:
                                if (this.airXs[this.currentEntity] + 20 >= this.cameraX
                                        && this.airXs[this.currentEntity] - 20 <= this.cameraX + this.viewWidth) {
                                    // Dying kind 12 shows image 4 on frame 0 and 5 afterwards,
                                    // plus overlay 13 plus frame for frames 0 to 3.
                                    switch (this.airVelocityY[this.currentEntity]) {
                                        case 0:
                                            this.spriteIndex = 4;
                                            break;
                                        default:
                                            this.spriteIndex = 5;
                                    }

                                    this.drawScreenImage(this.airXs[this.currentEntity] - this.buildingQueues[this.spriteIndex] - this.cameraX, this.airVelocities[this.currentEntity] - this.buildingRallyX[this.spriteIndex] - this.cameraY, this.soldierImages[this.spriteIndex]);
                                    switch (this.airVelocityY[this.currentEntity]) {
                                        case 0:
                                        case 1:
                                        case 2:
                                        case 3:
                                            this.drawScreenImage(this.airXs[this.currentEntity] - this.effectOffsetX[13 + this.airVelocityY[this.currentEntity]] - this.cameraX, this.airVelocities[this.currentEntity] - this.effectOffsetY[13 + this.airVelocityY[this.currentEntity]] - this.cameraY, this.effectImages[13 + this.airVelocityY[this.currentEntity]]);
                                            break;
                                    }
                                }
                                break;
                            case 13:
                                if (this.airXs[this.currentEntity] + 20 >= this.cameraX
                                        && this.airXs[this.currentEntity] - 20 <= this.cameraX + this.viewWidth) {
                                    // Dying kind 13 draws buildingImages entry 2 when airFlags is
                                    // 1 and entry 5 otherwise, always with anchor pair 2, plus the
                                    // 13 plus frame overlay.
                                    if (this.airFlags[this.currentEntity] == 1) {
                                        this.drawScreenImage(this.airXs[this.currentEntity] - this.playerOffsetX[2] - this.cameraX, this.airVelocities[this.currentEntity] - this.playerOffsetY[2] - this.cameraY, this.buildingImages[2]);
                                    } else {
                                        this.drawScreenImage(this.airXs[this.currentEntity] - this.playerOffsetX[2] - this.cameraX, this.airVelocities[this.currentEntity] - this.playerOffsetY[2] - this.cameraY, this.buildingImages[5]);
                                    }

                                    switch (this.airVelocityY[this.currentEntity]) {
                                        case 0:
                                        case 1:
                                        case 2:
                                        case 3:
                                            this.drawScreenImage(this.airXs[this.currentEntity] - this.effectOffsetX[13 + this.airVelocityY[this.currentEntity]] - this.cameraX, this.airVelocities[this.currentEntity] - this.effectOffsetY[13 + this.airVelocityY[this.currentEntity]] - this.cameraY, this.effectImages[13 + this.airVelocityY[this.currentEntity]]);
                                            break;
                                    }
                                }
                                break;
                            case 14:
                                // Dying kind 14 draws no body, only effect animFrame2 plus frame
                                // for frames 0 to 3, inside a 25-unit margin.
                                if (this.airXs[this.currentEntity] + 25 >= this.cameraX
                                        && this.airXs[this.currentEntity] - 25 <= this.cameraX + this.viewWidth) {
                                    switch (this.airVelocityY[this.currentEntity]) {
                                        case 0:
                                        case 1:
                                        case 2:
                                        case 3:
                                            this.drawScreenImage(this.airXs[this.currentEntity] - this.effectOffsetX[this.animFrame2 + this.airVelocityY[this.currentEntity]] - this.cameraX, this.airVelocities[this.currentEntity] - this.effectOffsetY[this.animFrame2 + this.airVelocityY[this.currentEntity]] - this.cameraY, this.effectImages[this.animFrame2 + this.airVelocityY[this.currentEntity]]);
                                    }
                                }
                        }
                }

                // Air kinds 11 to 13 get a bar whatever their state and position, passing a
                // per-kind constant and airHealths to drawPurpleBar; kind 14 gets none.
                switch (this.airKinds[this.currentEntity]) {
                    case 11:
                        this.drawPurpleBar(this.airXs[this.currentEntity] - this.cameraX, this.airVelocities[this.currentEntity] - 40 - this.cameraY, 500, this.airHealths[this.currentEntity]);
                        break;
                    case 12:
                        this.drawPurpleBar(this.airXs[this.currentEntity] - this.cameraX, this.airVelocities[this.currentEntity] - 35 - this.cameraY, 1000, this.airHealths[this.currentEntity]);
                        break;
                    case 13:
                        this.drawPurpleBar(this.airXs[this.currentEntity] - this.cameraX, this.airVelocities[this.currentEntity] - 25 - this.cameraY, 180, this.airHealths[this.currentEntity]);
                }
            }
        }

    }

}
