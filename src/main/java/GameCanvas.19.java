/*
 * Holds the whole per-level state of a side-scrolling game canvas, together with the helpers that
 * set a level up and draw its scenery and actors. initLevel advances stage and rebuilds the actor
 * slots, lanes, enemy list and stage limits; in mode 0 it also mirrors progress into keyBuffer,
 * from which loadState can restore it. Actors live in parallel arrays indexed by slot. initSpawnsA
 * and initSpawnsB fill slots and topEntityCount, and updateSprites steps each slot's behaviour,
 * then hands position, frame and sprite set to drawSprite through the draw* fields set by
 * setSpriteParams. Every world coordinate is shifted by cameraX and cameraY before drawing.
 * loopIndex is a shared field, so none of these looping methods may be called from inside
 * another's loop.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable
{
    public WorldWars game;

    /**
     * initLevel sets offsetX back to 0; offsetY is left as it is.
     */
    public int offsetX, offsetY;

    /**
     * Set back to 0 by initLevel at the start of every level.
     */
    public int tick;

    // Off-screen image, copied to the screen by drawBackground()
    public Image backBuffer = null;
    /**
     * screenGraphics takes drawBufferImage, fillBackground, fillBufferRect, drawBufferText and the
     * emoticon markers. graphics takes everything else, including sprites, scenery, clipping and
     * the backBuffer copy.
     */
    public Graphics screenGraphics, graphics;

    /**
     * Single generator shared by every randomInRange call.
     */
    public Random random = new Random();

    /**
     * Small plain proportional font, created on first use by measureText when fontIndex is 1 and
     * reused after that.
     */
    public Font font = null;

    public int blinkPhase = 0;

    /**
     * Canvas size in pixels. resetClip, fillBackground and drawScenery treat viewWidth by height
     * as the full drawing area, and initLevel picks cameraY from height.
     */
    public int viewWidth, height;
    /**
     * centerX positions the actors placed by initSpawnsA. centerY is the baseline of the scenery
     * strips and the base height of the first five lanes.
     */
    public int centerX, centerY;
    /**
     * Set to 1 by markDirty; nothing in this class sets it back.
     */
    public int keyPending;
    /**
     * Chooses measureText's branch: 1 caches the font, and any other value fetches it on every
     * call.
     */
    public int fontIndex;

    /**
     * initLevel raises these to 110 and 55 once mode 0 is past stage 16, and puts them back to 100
     * and 50 otherwise.
     */
    public int fadeAlpha = 100;
    public int lightDamage = 50;

    // Palette used by fillBackground() and setScreenColor()
    private static int[] colorTable;

    // =====================================================================
    // IMAGE RESOURCES
    // =====================================================================
    public Image[] enemySprites = new Image[8];
    /**
     * Index 20 is the effect drawn on frame 0 of behaviour type 2, placed with effectOffsetX[20]
     * and effectOffsetY[20].
     */
    public Image[] effectImages = new Image[10 + 15];
    /**
     * introImages, buttonImages and creditImages are the sprite sets for actorSize 1, 2 and 3.
     * Frames 6-11 are used when actorVisible is 0, six above frames 0-5.
     */
    public Image[] introImages = new Image[6 + 6];
    public Image[] buttonImages = new Image[6 + 6];
    public Image[] creditImages = new Image[6 + 6];
    /**
     * Sprite set for drawType 5; behaviour type 6 shows frames 8 and 9 from it.
     */
    public Image[] bossSprites = new Image[2 + 8];
    /**
     * Sprite set for drawType 6; behaviour type 6 cycles frames 0 to 2 from it.
     */
    public Image[] arrowImages = new Image[3];
    public Image[] groundImages = new Image[2 + 6];
    /**
     * Entry 1 is the 64-pixel-wide tile of drawScenery's upper strip.
     */
    public Image[] backMidImages = new Image[10];

    /**
     * Marker drawn 9 pixels left of and 44 pixels above an actor of behaviour type 11 or 12.
     */
    public Image emoticonImage;

    // =====================================================================
    // OFFSET AND DATA TABLES
    // =====================================================================
    public int[] playerOffsetX, playerOffsetY, spriteOffsetX4;

    /**
     * drawSprite uses buildingTypeIds as the Y offset table for drawType 4, paired with
     * spriteOffsetX4 for X.
     */
    public int[] buildingTypeIds, buildingOwners;

    public int[] buildingXs;

    public int[] buildingYs;

    public int[] buildingHealth;
    public int[] attackOffsetX, attackOffsetY;
    public int[] buildingQueues;
    public int[] buildingRallyX;

    public int[] effectOffsetX, effectOffsetY;
    public int[] hitOffsetX, hitOffsetY;
    public int[] sideOffsetX, sideOffsetY, dropOffsetX, dropOffsetY,
            guardOffsetX, guardOffsetY, coinOffsetX, coinOffsetY;

    /**
     * Loop counter shared by initLevel, drawScenery, updateSprites and updateCounters; each one
     * sets it to 0 before its own loop.
     */
    public int loopIndex;
    /**
     * Frame chosen by updateSprites for the current slot. It keeps its previous value when a
     * behaviour has no case for the slot's actorSize.
     */
    public int spriteIndex;
    /**
     * Scenery set picked by initLevel. It is compared with groundType to decide whether image
     * group 16 must be swapped.
     */
    public int bannerOffsetYTemp;
    /**
     * Layout written by saveState and read by loadState: 0 flags, 1 stage, 2 bestScore2, 3
     * bestTotal, 4 totalScore, 5 always 0, 6 length of inputText, then one char code per entry
     * from 7 on. The array must hold 7 entries plus the longest inputText.
     */
    public int[] keyBuffer;
    public int flags;

    // =====================================================================
    // RUNTIME GAME STATE (reset per level)
    // =====================================================================
    public int subState;
    public int ambushStarted, blinkValue, buildQueueTail, fuelMode;
    public int comboCount, blinkDirection, moveTick, nextDelay, livesLeft;

    // Scroll position
    public int cameraX, cameraY, cameraLock;
    /**
     * initLevel increments stage. Mode 2 skips the enemy list and stage settings and always picks
     * a random scenery set; mode 0 is the only mode that saves progress.
     */
    public int totalScore, bestScore2, bestTotal, stage, mode, elapsedTime;

    public int bonusCount, bestScore, bestCost, bestIndex, bestTarget, hitCount;

    public int bonusA, hitCount2, kindBCount, bonusB, bonusC, killCount, cursorIndex, startDelay;

    public int cameraZoom;
    public int cameraTargetX, cameraTargetY, cameraSpeed, cameraShake;
    public int bonusPoints, drawX, drawY, drawType, drawFrame;
    /**
     * actorTargetX and actorActive form the two effect slots of updateCounters. actorActive holds
     * frame 0-3, or -1 when idle, and actorTargetX holds the x passed along with it.
     */
    public int[] actorTargetX;
    public int[] actorActive;

    public int pathCursor, flashTimer, bossPhase, bonusLevel;

    /**
     * Actor slot arrays: posX and actorY hold the world position and actorSize the sprite set,
     * which is also the drawType. activeFlags holds the behaviour type, actorVisible the facing (0
     * moves left and uses frames +6), and actorAnimFrame the frame or script record counter.
     */
    public int[] posX, actorY;
    public int[] actorSize, activeFlags;

    public int[] actorVisible;

    public int[] actorAnimFrame;

    public int[] enemyHealth;

    /**
     * topEntityCount is the number of actor slots updateSprites walks, counting up from slot 0.
     */
    public int topEntityCount, barTop, barBottom, actionLimit;

    public int[] airStates, itemLaneIds;
    public int enemyCount, attackLimit, attackCounter, attackPhases;

    public int[] category3;
    public int shipCount;

    public int[] unitOrder;

    public int[] airSlots;
    public int[] drawOrderC;

    /**
     * Lane tables filled by initLevel: 15 entries in three rows of five.
     */
    public int[] laneXs, laneYs, laneKinds;
    public int laneCount, attackState, specialIndexA, errorCode;
    public int hoverIndex, hoverRow, activeEnemy, activeBomb, cursorPos, bombExpire;
    /**
     * Enemy list copied from intTableB by initLevel; enemyStates 1 marks an entry that was loaded
     * for this level.
     */
    public int[] enemyXs, enemyLevels, enemyStates;

    /**
     * groundType is the scenery set now loaded in image group 16. A negative value means none is
     * loaded, so nothing is released before the first load.
     */
    public int eventCount, moveX, moveY, groundType, bossActive2, bossX;

    public int bossLimitX, bossActive, bossDefeated, attackType, bestScore3;

    public String inputText;
    public int animCounter, alarmFlag, explosionX, fadeTarget;

    // Result of replacePlaceholder()
    public String formattedText;

    // =====================================================================
    // DATA TABLES
    // =====================================================================
    public byte[] byteTableG, byteTableH;
    /**
     * intTableA[stage - 1] is the index of the first (level, x) pair of that stage's enemy list in
     * intTableB.
     */
    public int[] intTableA;

    /**
     * Flat array of (level, x) pairs; a negative level ends each stage's list.
     */
    public int[] intTableB;

    // Resets the per-level state and advances to the next stage
    private void initLevel()
    {
        // This check runs before stage++ further down, so it still sees the stage just finished.
        // In mode 0, finishing stage 16 or later, which means entering stage 17 or later, gives
        // 110 and 55.
        if(mode == 0 && stage >= 16)
        {
            fadeAlpha = 110;
            lightDamage = 55;
        }
        else
        {
            fadeAlpha = 100;
            lightDamage = 50;
        }

        // cameraY is negative, which pushes world y 0 down toward the bottom of the screen. For
        // example, height 160 gives -(160 - 38) = -122, height 200 gives -142, and height 320
        // gives -238.
        if(height < 170)
            cameraY = -(height - 38);
        else if(height < 230)
            cameraY = -(height - 58);
        else
            cameraY = -(height - 82);

        flashTimer = 0;
        elapsedTime = 0;
        bonusCount = 0;
        topEntityCount = 0;
        enemyCount = 0;

        barTop = 0;
        barBottom = 0;

        actionLimit = 0;
        attackLimit = 0;
        attackCounter = 0;
        attackPhases = 0;
        shipCount = 0;

        eventCount = 0;
        subState = 0;
        moveTick = 0;
        startDelay = -2;
        cameraX = 0;
        bestScore = 0;
        bestCost = 600;
        bestIndex = -1;
        bestTarget = -1;
        blinkValue = 0;
        buildQueueTail = 0;
        fuelMode = 0;
        comboCount = 0;
        blinkDirection = 1;
        ambushStarted = 1;
        cursorIndex = 0;
        cameraTargetX = 0;
        attackState = -1;
        specialIndexA = -1;
        errorCode = 0;
        hoverIndex = -1;
        hoverRow = 0;
        activeEnemy = -1;
        activeBomb = -1;
        cameraTargetY = 0;
        cursorPos = 0;
        bombExpire = 0;
        // From here on stage is the new level's number. The scenery choice, the shuffleTable
        // arguments, the enemy list and the switch below all use this value.
        stage++;
        nextDelay = 0;
        moveX = 0;
        moveY = 0;
        hitCount = 0;
        bonusA = 0;
        hitCount2 = 0;
        bonusB = 0;
        killCount = 0;
        kindBCount = 0;
        bonusC = 0;
        bossActive2 = 0;
        bossX = 600;
        cameraZoom = -1;
        pathCursor = 0;
        cameraLock = 1;
        livesLeft = -1;
        bossPhase = 0;

        // Reset the per-slot arrays
        loopIndex = 0;
        // Clears 20 entries in each slot array but only the first 3 of category3 and drawOrderC,
        // so those two need at least 3 entries and the rest at least 20.
        while(loopIndex < 20)
        {
            activeFlags[loopIndex] = 0;
            airStates[loopIndex] = 0;
            if(loopIndex < 3)
            {
                category3[loopIndex] = 0;
                drawOrderC[loopIndex] = -1;
            }
            enemyStates[loopIndex] = 0;
            unitOrder[loopIndex] = -1;
            airSlots[loopIndex] = -1;
            enemyHealth[loopIndex] = -1;
            itemLaneIds[loopIndex] = -1;
            loopIndex++;
        }

        // Past stage 20, or in mode 2, the set is random in 0-3. Otherwise stages 1 and 2 use set
        // 0, stages 3 and 4 use set 1, and stage 9 wraps back to set 0.
        if(stage > 20 || mode == 2)
            bannerOffsetYTemp = randomInRange(0, 4);
        else
            bannerOffsetYTemp = ((stage - 1) / 2) % 4; // Two consecutive stages share a value

        // Swap image group 16 when the set changes
        if(groundType != bannerOffsetYTemp)
        {
            // The old set is released only if one was loaded. Loading always follows, so group 16
            // always matches groundType afterwards.
            if(groundType >= 0)
                releaseScreenImages(16);
            groundType = bannerOffsetYTemp;
            loadImages(16);
        }

        loopIndex = 0;
        // Builds three rows of five lanes 140 pixels apart. Entries 0-4 alternate kinds 0 and 1 at
        // x 100, 240, 380, 520 and 660, each at -centerY plus a small random offset. Entries 5-9
        // are kind 2 at the same x and y 0. Entries 10-14 are kind 3, shifted 50 left to x 50,
        // 190, 330, 470 and 610.
        while(loopIndex < 5)
        {
            if(loopIndex % 2 == 0)
                laneKinds[loopIndex] = 0;
            else
                laneKinds[loopIndex] = 1;
            laneXs[loopIndex] = loopIndex * 140 + 100;
            // randomInRange(0, 5) gives 0-4, so the offset is (0..4 - 2) * 5, one of -10, -5, 0, 5
            // or 10.
            laneYs[loopIndex] = -centerY + (randomInRange(0, 5) - 2) * 5;

            laneKinds[loopIndex + 5] = 2;
            laneXs[loopIndex + 5] = loopIndex * 140 + 100;
            laneYs[loopIndex + 5] = 0;

            laneKinds[loopIndex + 10] = 3;
            laneXs[loopIndex + 10] = loopIndex * 140 + 100 - 50;
            laneYs[loopIndex + 10] = 0;
            loopIndex++;
        }
        laneCount = 15;

        offsetX = 0;
        tick = 0;
        bonusPoints = 0;
        bonusLevel = 0;
        bossActive = 0;
        bossDefeated = 0;
        cameraSpeed = 0;
        cameraShake = 0;
        animCounter = 0;
        bossLimitX = 0;
        attackType = 0;
        bestScore3 = 0;
        alarmFlag = 0;
        explosionX = 0;
        fadeTarget = 0;

        // Stages 1-6 and stage 7 onward call shuffleTable with different arguments.
        if(stage < 7)
            shuffleTable(50, 50, 0);
        else
            shuffleTable(30, 30, 40);

        // Mode 2 gets no enemy list and none of the stage settings. barTop, actionLimit,
        // attackLimit and attackPhases stay at 0, and livesLeft stays at -1.
        if(mode != 2)
        {
            // Enemy list for this stage, pairs terminated by a negative entry
            while(intTableB[(eventCount + intTableA[stage - 1]) << 1] >= 0)
            {
                // Entry eventCount reads pair eventCount + intTableA[stage - 1]. For example, if
                // intTableA[stage - 1] is 7, the first enemy's level is intTableB[14] and its x is
                // intTableB[15]. Only a negative level stops the loop, and eventCount ends as the
                // number of enemies loaded.
                enemyStates[eventCount] = 1;
                enemyLevels[eventCount] = intTableB[(eventCount + intTableA[stage - 1]) << 1];
                enemyXs[eventCount] = intTableB[((eventCount + intTableA[stage - 1]) << 1) + 1];
                eventCount++;
            }

            // Stage-specific settings
            switch(stage)
            {
                // Stages 1 and 21 start the score over, and every other stage keeps totalScore
                // from the previous level. Stages past 21 match no case and keep the zeroed
                // limits.
                case 1:
                    totalScore = 0;
                    livesLeft = 30;
                    break;

                // Only stage 2 sets livesLeft to 0; the other cases leave the -1 set above, and
                // stage 1 sets 30.
                case 2:
                    barTop = 2;
                    actionLimit = 2;
                    attackLimit = 2;
                    attackPhases = 2;
                    livesLeft = 0;
                    break;
                case 3:
                    barTop = 4;
                    actionLimit = 2;
                    attackLimit = 5;
                    attackPhases = 2;
                    break;
                case 4:
                    barTop = 6;
                    actionLimit = 2;
                    attackLimit = 7;
                    attackPhases = 2;
                    break;
                case 5:
                    barTop = 5;
                    actionLimit = 2;
                    attackLimit = 6;
                    attackPhases = 2;
                    break;
                case 6:
                    barTop = 8;
                    actionLimit = 3;
                    attackLimit = 9;
                    attackPhases = 3;
                    // Stages 6, 8 and 13 are the only ones that set bossActive to 1.
                    bossActive = 1;
                    break;

                case 7:
                    barTop = 8;
                    actionLimit = 3;
                    attackLimit = 10;
                    attackPhases = 3;
                    break;
                case 8:
                    barTop = 8;
                    actionLimit = 3;
                    attackLimit = 10;
                    attackPhases = 3;
                    bossActive = 1;
                    break;
                case 9:
                    barTop = 10;
                    actionLimit = 3;
                    attackLimit = 2;
                    attackPhases = 3;
                    break;
                case 10:
                    barTop = 5;
                    actionLimit = 3;
                    attackLimit = 5;
                    attackPhases = 4;
                    break;
                case 11:
                    barTop = 12;
                    actionLimit = 5;
                    attackLimit = 18;
                    attackPhases = 2;
                    break;
                case 12:
                    barTop = 5;
                    actionLimit = 3;
                    attackLimit = 5;
                    attackPhases = 3;
                    break;

                case 13:
                    barTop = 15;
                    actionLimit = 4;
                    attackLimit = 18;
                    attackPhases = 4;
                    bossActive = 1;
                    break;
                case 14:
                    barTop = 15;
                    actionLimit = 6;
                    attackLimit = 18;
                    attackPhases = 2;
                    break;
                case 15:
                    barTop = 13;
                    actionLimit = 3;
                    attackLimit = 20;
                    attackPhases = 4;
                    break;

                case 16:
                    barTop = 17;
                    actionLimit = 3;
                    attackLimit = 25;
                    attackPhases = 4;
                    break;
                case 17:
                    barTop = 15;
                    actionLimit = 4;
                    attackLimit = 25;
                    attackPhases = 4;
                    break;
                case 18:
                    barTop = 20;
                    actionLimit = 4;
                    attackLimit = 35;
                    attackPhases = 5;
                    break;
                case 19:
                    barTop = 20;
                    actionLimit = 5;
                    attackLimit = 45;
                    attackPhases = 5;
                    break;
                case 20:
                    barTop = 30;
                    actionLimit = 4;
                    attackLimit = 70;
                    attackPhases = 5;
                    break;

                case 21:
                    totalScore = 0;
                    barTop = 2;
                    attackLimit = 10;
                    actionLimit = 2;
                    attackPhases = 3;
                    break;
            }
        }

        // saveState runs after stage++, so the saved stage is the level now starting.
        if(mode == 0) // Copy progress into keyBuffer
            saveState();
    }

    // =====================================================================
    // DRAWING HELPER FUNCTIONS
    // =====================================================================

    private void drawBufferImage(int x, int y, Image image)
    {
        // Anchor 20 is Graphics.TOP | Graphics.LEFT, so x and y are the image's top-left corner. A
        // null image is skipped without drawing anything.
        if(image != null)
            screenGraphics.drawImage(image, x, y, 20);
    }

    /**
     * Same as drawBufferImage but through graphics. Sprites, scenery and effects all come here
     * with the camera already subtracted.
     */
    private void drawScreenImage(int x, int y, Image image)
    {
        if(image != null)
            graphics.drawImage(image, x, y, 20);
    }

    /**
     * Floods the full viewWidth by height area of screenGraphics with colorTable[colorIndex];
     * colorIndex must be inside colorTable.
     */
    private void fillBackground(int colorIndex)
    {
        screenGraphics.setColor(colorTable[colorIndex]);
        screenGraphics.fillRect(0, 0, viewWidth, height);
    }

    /**
     * Uses whatever colour graphics currently has, usually set beforehand with setScreenColor.
     */
    private void drawScreenLine(int x1, int y1, int x2, int y2)
    {
        graphics.drawLine(x1, y1, x2, y2);
    }

    /**
     * Corners are inclusive, so width and height are the difference plus one: (10, 20, 19, 29)
     * fills a 10 by 10 block. No swapping is done, and reversed corners give a size of zero or
     * less, which fills nothing.
     */
    private void fillBufferRect(int x1, int y1, int x2, int y2)
    {
        screenGraphics.fillRect(x1, y1, x2 - x1 + 1, y2 - y1 + 1);
    }

    /**
     * Inclusive-corner fill on graphics, with the same rule as fillBufferRect.
     */
    private void fillScreenRect(int x1, int y1, int x2, int y2)
    {
        graphics.fillRect(x1, y1, x2 - x1 + 1, y2 - y1 + 1);
    }

    /**
     * Outlines exactly the inclusive box from x1..x2 and y1..y2; each corner pixel is covered by
     * two of the lines.
     */
    private void drawScreenRectOutline(int x1, int y1, int x2, int y2)
    {
        graphics.drawLine(x1, y1, x2, y1);
        graphics.drawLine(x1, y2, x2, y2);
        graphics.drawLine(x1, y1, x1, y2);
        graphics.drawLine(x2, y1, x2, y2);
    }

    private void setScreenColor(int colorIndex)
    {
        graphics.setColor(colorTable[colorIndex]);
    }

    /**
     * A line from a point to itself plots a single pixel in the current colour.
     */
    private void drawScreenPoint(int x, int y)
    {
        graphics.drawLine(x, y, x, y);
    }

    /**
     * Copies the whole backBuffer to the top-left of graphics; while backBuffer is null nothing is
     * drawn.
     */
    private void drawBackground()
    {
        if(backBuffer != null)
            graphics.drawImage(backBuffer, 0, 0, 20);
    }

    /**
     * Text is anchored by its top-left corner (TOP | LEFT = 20) and uses whatever font graphics
     * currently has.
     */
    private void drawScreenText(int x, int y, String text)
    {
        graphics.drawString(text, x, y, 20);
    }

    private void drawBufferText(int x, int y, String text)
    {
        screenGraphics.drawString(text, x, y, 20);
    }

    // =====================================================================
    // UTILITY FUNCTIONS
    // =====================================================================

    private void markDirty()
    {
        // Sets keyPending to 1; nothing in this class sets it back.
        keyPending = 1;
    }

    /**
     * Returns a value from min up to max - 1; for example, randomInRange(0, 4) gives 0 to 3. max
     * must be greater than min, since equal bounds divide by zero.
     */
    private int randomInRange(int min, int max)
    {
        return absolute(random.nextInt()) % (max - min) + min;
    }

    /**
     * Measures the pixel width of a text string; for fontIndex 1 the font is cached.
     *
     * @param text The string to measure
     * @return The width in pixels
     */
    private int measureText(String text)
    {
        // Font.getFont(64, 0, 8) is FACE_PROPORTIONAL, STYLE_PLAIN, SIZE_SMALL. Only fontIndex 1
        // keeps that font in the font field; the other branches fetch it on each call.
        int stringWidth;
        switch(fontIndex)
        {
            case 0:
                stringWidth = Font.getFont(64, 0, 8).stringWidth(text);
                break;
            case 1:
                if(font == null)
                    font = Font.getFont(64, 0, 8);
                stringWidth = font.stringWidth(text);
                break;
            default:
                stringWidth = Font.getFont(64, 0, 8).stringWidth(text);
                break;
        }
        return stringWidth;
    }

    /**
     * Drops the sign so randomInRange can take a remainder of the raw nextInt() value.
     */
    private static int absolute(int value)
    {
        if(value < 0)
            value *= -1;
        return value;
    }

    /**
     * Sets the clipping rectangle used for subsequent drawing operations.
     * Handles coordinate swapping to ensure correct rectangle dimensions.
     *
     * @param x1 First corner X
     * @param y1 First corner Y
     * @param x2 Second corner X
     * @param y2 Second corner Y
     */
    private void setClipRect(int x1, int y1, int x2, int y2)
    {
        // Corners may come in either order. After swapping, the +1 makes the far corner inclusive:
        // (10, 20, 5, 8) becomes x 5..10 and y 8..20, which gives setClip(5, 8, 6, 13).
        if(x1 > x2)
        {
            int tmp = x1;
            x1 = x2;
            x2 = tmp;
        }
        if(y1 > y2)
        {
            int tmp = y1;
            y1 = y2;
            y2 = tmp;
        }
        x2++;
        y2++;
        graphics.setClip(x1, y1, x2 - x1, y2 - y1);
    }

    /**
     * Resets the clipping rectangle to cover the entire screen.
     */
    private void resetClip()
    {
        // Has to follow any drawing done under setClipRect, or later draws stay clipped to that
        // rectangle.
        graphics.setClip(0, 0, viewWidth, height);
    }

    /**
     * Replaces the first occurrence of "%s" in a template string with the given string
     * and stores the result in formattedText.
     *
     * @param template Template string containing "%s" placeholder
     * @param value    Value to insert in place of "%s"
     */
    private void replacePlaceholder(String template, String value)
    {
        // Stops at the first "%s" and leaves any later ones in place. Without a match the scan
        // ends at length - 1 and the template is copied unchanged. For example, "Score %s" with
        // "42" gives "Score 42".
        int length = template.length();
        StringBuffer buffer = new StringBuffer(template);
        int i;
        for(i = 0; i < length - 1 && !template.substring(i, i + 2).equals("%s"); i++);
        if(i == length - 1)
        {
            formattedText = null;
            formattedText = buffer.toString();
        }
        else
        {
            formattedText = null;
            buffer.delete(i, i + 2);
            buffer.insert(i, value);
            formattedText = buffer.toString();
        }
        System.gc();
    }

    /**
     * Copies the current progress into keyBuffer.
     */
    private void saveState()
    {
        // flags, bestScore2 and bestTotal are always saved. stage and totalScore are saved only in
        // mode 0, so in other modes entries 1 and 4 keep whatever they held before.
        keyBuffer[0] = flags;
        if(mode == 0)
        {
            keyBuffer[1] = stage;
            keyBuffer[4] = totalScore;
        }
        keyBuffer[2] = bestScore2;
        keyBuffer[3] = bestTotal;
        keyBuffer[5] = 0;
        // The text is stored one char per int from index 7, with its length at index 6; a null
        // text saves length 0.
        if(inputText != null)
        {
            keyBuffer[6] = inputText.length();
            char[] buffer = inputText.toCharArray();
            for(int i = 0; i < keyBuffer[6]; i++)
            {
                keyBuffer[7 + i] = buffer[i];
            }
        }
        else
            keyBuffer[6] = 0;
    }

    /**
     * Restores the progress from keyBuffer.
     */
    private void loadState()
    {
        // Reads every entry regardless of mode, so stage and totalScore come back as whatever
        // entries 1 and 4 last held.
        flags = keyBuffer[0];
        stage = keyBuffer[1];
        bestScore2 = keyBuffer[2];
        bestTotal = keyBuffer[3];
        totalScore = keyBuffer[4];
        // A stored length of 0 restores inputText as null, so an empty string saved earlier also
        // comes back as null.
        if(keyBuffer[6] > 0)
        {
            char[] buffer = new char[keyBuffer[6]];
            for(int i = 0; i < keyBuffer[6]; i++)
                buffer[i] = (char)keyBuffer[7 + i];
            inputText = String.valueOf(buffer);
        }
        else
            inputText = null;
    }

    /**
     * Draws the two scrolling strips above centerY, tiled from the camera offset.
     */
    private void drawScenery()
    {
        // Clips to the 61 rows from centerY - 60 to centerY. The upper tile is drawn from centerY
        // - 135, so only its part from row 75 down can show.
        setClipRect(0, centerY - 60, viewWidth - 1, centerY);

        // Start position of the first tile, based on the scroll position
        if(cameraX >= 0)
            loopIndex = -(cameraX %(64));
        else
            loopIndex = -(64) -(cameraX %(64));

        // Java's % keeps the sign, which is why the start needs two cases. cameraX 100 puts the
        // first tile at -36, and cameraX -10 gives -64 + 10 = -54, the same phase as cameraX 118.
        // Tiles then repeat every 64 pixels until they pass viewWidth.
        while(loopIndex < viewWidth)
        {
            drawScreenImage(loopIndex, centerY - 135,
                backMidImages[1]);
            loopIndex +=(64);
        }

        // The lower 32-pixel strip at centerY - 32 takes its phase from the same cameraX, so both
        // strips scroll at the same speed.
        if(cameraX >= 0)
            loopIndex = -(cameraX %(32));
        else
            loopIndex = -(32) -(cameraX %(32));

        while(loopIndex < viewWidth)
        {
            drawScreenImage(loopIndex, centerY - 32,
                groundImages[0]);
            loopIndex +=(32);
        }

        // Gives later drawing the full screen back.
        resetClip();
    }

    // =====================================================================
    // ACTOR SPAWNING
    // =====================================================================

    /**
     * Fills actor slots 0-2 around centerX and sets topEntityCount to 3.
     */
    private void initSpawnsA()
    {
        // Places three standing actors (behaviour 10) of sprite sets 2, 1 and 3 relative to 600 -
        // centerX; with centerX 120 their x values are 465, 495 and 515. Slot 0 has actorVisible 1
        // and slots 1 and 2 have 0, which selects frames +6. Slots above 2 are left untouched.
        posX[0] = 600 -(centerX + 15);
        actorY[0] = 0;
        actorSize[0] = 2;
        activeFlags[0] = 10;
        actorAnimFrame[0] = 0;
        actorVisible[0] = 1;

        posX[1] = 600 -(centerX - 15);
        actorY[1] = 0;
        actorSize[1] = 1;
        activeFlags[1] = 10;
        actorAnimFrame[1] = 0;
        actorVisible[1] = 0;

        posX[2] = 600 -(centerX - 35);
        actorY[2] = 0;
        actorSize[2] = 3;
        activeFlags[2] = 10;
        actorAnimFrame[2] = 0;
        actorVisible[2] = 0;

        topEntityCount = 3;
    }

    /**
     * Fills actor slots 3-5 with type 4 actors at x = 600, 630, 660 and sets topEntityCount to 6.
     */
    private void initSpawnsB()
    {
        // Sprite set 4 draws from enemySprites, and behaviour 1 moves these actors 3 pixels left
        // per update while cycling frames 0-3. topEntityCount becomes 6, so slots 0-2 are walked
        // as well and should already hold actors, as initSpawnsA sets them.
        posX[3] = 600;
        actorY[3] = 0;
        actorSize[3] = 4;
        activeFlags[3] = 1;
        actorAnimFrame[3] = 0;
        actorVisible[3] = 0;

        posX[4] = 630;
        actorY[4] = 0;
        actorSize[4] = 4;
        activeFlags[4] = 1;
        actorAnimFrame[4] = 0;
        actorVisible[4] = 0;

        posX[5] = 660;
        actorY[5] = 0;
        actorSize[5] = 4;
        activeFlags[5] = 1;
        actorAnimFrame[5] = 0;
        actorVisible[5] = 0;

        topEntityCount = 6;
    }

    // =====================================================================
    // DRAWING ROUTINES
    // =====================================================================

    /**
     * Set sprite drawing parameters for the next drawSprite() call.
     */
    private void setSpriteParams(int x, int y, int frame, int type)
    {
        // Only stores the values; nothing is drawn until drawSprite runs, and it uses the last
        // values stored.
        this.drawX = x;
        this.drawY = y;
        this.drawFrame = frame;
        this.drawType = type;
    }

    /**
     * Renders a sprite from the fields set by setSpriteParams().
     * Selects the offset tables and image array by drawType.
     */
    private void drawSprite()
    {
        // drawType picks the image array and its offset tables. The offsets move the frame's
        // reference point to (drawX, drawY), and the camera turns world coordinates into screen
        // coordinates: drawX 300, offset 12 and cameraX 250 draw at x 38. Other drawType values
        // draw nothing.
        switch(drawType)
        {
            case 1:
                drawScreenImage(drawX - hitOffsetX[drawFrame] - cameraX,
                    drawY - hitOffsetY[drawFrame] - cameraY,
                    introImages[drawFrame]);
                break;
            case 2:
                drawScreenImage(drawX - sideOffsetX[drawFrame] - cameraX,
                    drawY - sideOffsetY[drawFrame] - cameraY,
                    buttonImages[drawFrame]);
                break;
            case 3:
                drawScreenImage(drawX - dropOffsetX[drawFrame] - cameraX,
                    drawY - dropOffsetY[drawFrame] - cameraY,
                    creditImages[drawFrame]);
                break;
            case 4:
                drawScreenImage(drawX - spriteOffsetX4[drawFrame] - cameraX,
                    drawY - buildingTypeIds[drawFrame] - cameraY,
                    enemySprites[drawFrame]);
                break;
            case 5:
                drawScreenImage(drawX - guardOffsetX[drawFrame] - cameraX,
                    drawY - guardOffsetY[drawFrame] - cameraY,
                    bossSprites[drawFrame]);
                break;
            case 6:
                drawScreenImage(drawX - coinOffsetX[drawFrame] - cameraX,
                    drawY - coinOffsetY[drawFrame] - cameraY,
                    arrowImages[drawFrame]);
                break;
        }
    }

    /**
     * Animates, moves and draws all actors up to topEntityCount.
     * activeFlags selects the behaviour, actorSize the sprite set,
     * actorVisible == 0 selects the mirrored frames (+6).
     *
     * @see setSpriteParams()
     * @see drawSprite()
     */
    private void updateSprites()
    {
        // Every slot from 0 to topEntityCount - 1 is handled on each call, and drawSprite runs
        // once per slot after the behaviour code below.
        loopIndex = 0;
        while(loopIndex < topEntityCount)
        {
            switch(activeFlags[loopIndex])
            {
                // =============================================================
                // Walking, 4-frame cycle (types 1 and 12)
                // =============================================================
                case 1:
                case 12:
                    // Sets 1-3 move 3 pixels per update in their facing direction. Set 4 always
                    // moves left and never uses frames +6.
                    switch(actorSize[loopIndex])
                    {
                        case 1:
                        case 2:
                        case 3:
                            spriteIndex = actorAnimFrame[loopIndex];

                            // Frames for a leftward facing sit 6 above the plain ones.
                            if(actorVisible[loopIndex] == 0)
                            {
                                spriteIndex += 6;
                                posX[loopIndex] -= 3;
                            }
                            else
                                posX[loopIndex] += 3;

                            setSpriteParams(posX[loopIndex], actorY[loopIndex], spriteIndex, actorSize[loopIndex]);

                            // Marker above the actor for type 12
                            if(activeFlags[loopIndex] == 12)
                            {
                                // The marker goes to screenGraphics, while the sprite itself is
                                // drawn on graphics by drawSprite.
                                drawBufferImage(posX[loopIndex] - cameraX - 9, actorY[loopIndex] - cameraY - 7 - 37,
                                    emoticonImage);
                            }
                            break;

                        case 4:
                            spriteIndex = actorAnimFrame[loopIndex];
                            setSpriteParams(posX[loopIndex], actorY[loopIndex], spriteIndex, actorSize[loopIndex]);
                            posX[loopIndex] -= 3;
                            break;
                    }

                    // Frames run 0, 1, 2, 3 and back to 0 for every sprite set.
                    actorAnimFrame[loopIndex]++;
                    if(actorAnimFrame[loopIndex] >= 4)
                        actorAnimFrame[loopIndex] = 0;
                    break;

                    // =============================================================
                    // 2-frame cycle with effect image (type 2)
                    // =============================================================
                case 2:
                    // Set 4 shows enemySprites frames 4 and 5. spriteIndex is taken before the
                    // counter advances, so the second setSpriteParams below repeats the same
                    // frame.
                    switch(actorSize[loopIndex])
                    {
                        case 4:
                            spriteIndex = actorAnimFrame[loopIndex] + 4;
                            setSpriteParams(posX[loopIndex], actorY[loopIndex], spriteIndex, actorSize[loopIndex]);
                            break;
                    }

                    // Effect image 20 on frame 0
                    if(actorAnimFrame[loopIndex] == 0)
                        drawScreenImage(posX[loopIndex] - effectOffsetX[20] - cameraX, actorY[loopIndex] - effectOffsetY[20] - cameraY,
                            effectImages[20]);

                    actorAnimFrame[loopIndex]++;
                    if(actorAnimFrame[loopIndex] >= 2)
                        actorAnimFrame[loopIndex] = 0;

                    setSpriteParams(posX[loopIndex], actorY[loopIndex], spriteIndex, actorSize[loopIndex]);
                    break;

                    // =============================================================
                    // Table-driven movement, held on the last entry (type 3)
                    // =============================================================
                case 3:
                    // Each update reads the 3-byte record at the frame counter: sprite frame, x
                    // step in the facing direction, then y step. Set 1 reads byteTableH from
                    // record 12 on, and set 2 reads byteTableG from record 0.
                    switch(actorSize[loopIndex])
                    {
                        case 1:
                            spriteIndex = byteTableH[(actorAnimFrame[loopIndex] + 12) * 3];
                            // End of table reached: stay on the last entry
                            if(spriteIndex == -1)
                            {
                                // On the -1 terminator the counter steps back to the last record,
                                // and the increment below returns it to the terminator. If record
                                // 5 is the terminator, record 4 is reused on every later update,
                                // so the actor keeps that frame and keeps moving by that record's
                                // steps.
                                actorAnimFrame[loopIndex]--;
                                spriteIndex = byteTableH[(actorAnimFrame[loopIndex] + 12) * 3];
                            }

                            // Apply movement delta from the table
                            if(actorVisible[loopIndex] == 0)
                                posX[loopIndex] -= byteTableH[(actorAnimFrame[loopIndex] + 12) * 3 + 1];
                            else
                                posX[loopIndex] += byteTableH[(actorAnimFrame[loopIndex] + 12) * 3 + 1];
                            actorY[loopIndex] += byteTableH[(actorAnimFrame[loopIndex] + 12) * 3 + 2];

                            actorAnimFrame[loopIndex]++;
                            break;

                        case 2:
                            spriteIndex = byteTableG[(actorAnimFrame[loopIndex]) * 3];
                            if(spriteIndex == -1)
                            {
                                actorAnimFrame[loopIndex]--;
                                spriteIndex = byteTableG[(actorAnimFrame[loopIndex]) * 3];
                            }

                            // Apply movement delta from the table
                            if(actorVisible[loopIndex] == 0)
                                posX[loopIndex] -= byteTableG[(actorAnimFrame[loopIndex]) * 3 + 1];
                            else
                                posX[loopIndex] += byteTableG[(actorAnimFrame[loopIndex]) * 3 + 1];
                            actorY[loopIndex] += byteTableG[(actorAnimFrame[loopIndex]) * 3 + 2];

                            actorAnimFrame[loopIndex]++;
                            break;
                    }

                    if(actorVisible[loopIndex] == 0)
                        spriteIndex += 6;

                    setSpriteParams(posX[loopIndex], actorY[loopIndex], spriteIndex, actorSize[loopIndex]);

                    if(activeFlags[loopIndex] == 11)
                    {
                        drawBufferImage(posX[loopIndex] - cameraX - 9, actorY[loopIndex] - cameraY - 7 - 37,
                            emoticonImage);
                    }
                    break;

                    // =============================================================
                    // Standing, 2-frame cycle (types 10 and 11)
                    // =============================================================
                case 10:
                case 11:
                    switch(actorSize[loopIndex])
                    {
                        case 1:
                            // Set 1 alternates frames 2 and 3, and sets 2 and 3 alternate frames 1
                            // and 3. Set 4 has no case here, so spriteIndex keeps its last value.
                            if(actorAnimFrame[loopIndex] == 0)
                                spriteIndex = 2;
                            else
                                spriteIndex = 3;
                            break;
                        case 2:
                            if(actorAnimFrame[loopIndex] == 0)
                                spriteIndex = 1;
                            else
                                spriteIndex = 3;
                            break;
                        case 3:
                            if(actorAnimFrame[loopIndex] == 0)
                                spriteIndex = 1;
                            else
                                spriteIndex = 3;
                            break;
                    }

                    if(actorVisible[loopIndex] == 0)
                        spriteIndex += 6;

                    setSpriteParams(posX[loopIndex], actorY[loopIndex], spriteIndex, actorSize[loopIndex]);

                    // Marker above the actor for type 11
                    if(activeFlags[loopIndex] == 11)
                    {
                        drawBufferImage(posX[loopIndex] - cameraX - 9, actorY[loopIndex] - cameraY - 7 - 37,
                            emoticonImage);
                    }

                    actorAnimFrame[loopIndex]++;
                    if(actorAnimFrame[loopIndex] >= 2)
                        actorAnimFrame[loopIndex] = 0;
                    break;

                    // =============================================================
                    // Looping animations (type 6)
                    // =============================================================
                case 6:
                    // Only sets 5 and 6 animate here, with no facing offset and no movement.
                    switch(actorSize[loopIndex])
                    {
                        case 5:
                            // drawType 5 takes these frames from bossSprites.
                            spriteIndex = actorAnimFrame[loopIndex] + 8;

                            setSpriteParams(posX[loopIndex], actorY[loopIndex], spriteIndex, actorSize[loopIndex]);

                            // Cycle only 2 frames: Sprite 8 & 9
                            actorAnimFrame[loopIndex]++;
                            if(actorAnimFrame[loopIndex] >= 2)
                                actorAnimFrame[loopIndex] = 0;
                            break;

                        case 6:
                            // Set 6 draws through drawType 6, that is arrowImages frames 0, 1 and
                            // 2.
                            spriteIndex = actorAnimFrame[loopIndex];

                            setSpriteParams(posX[loopIndex], actorY[loopIndex], spriteIndex, actorSize[loopIndex]);

                            // Cycle through 3 animation frames
                            actorAnimFrame[loopIndex]++;
                            if(actorAnimFrame[loopIndex] >= 3)
                                actorAnimFrame[loopIndex] = 0;
                            break;
                    }
                    break;

                    // =============================================================
                    // Table-driven movement, then back to type 1 (type 13)
                    // =============================================================
                case 13:
                    switch(actorSize[loopIndex])
                    {
                        case 1:
                            // Reads the same records as type 3 with set 1, but here the terminator
                            // ends the script instead of holding the last record.
                            spriteIndex = byteTableH[(actorAnimFrame[loopIndex] + 12) * 3];

                            // Table finished: switch to type 1
                            if(spriteIndex == -1)
                            {
                                // The actor becomes a walking actor at frame 0. The inner break
                                // skips the movement, so this update draws frame 0, or 6 when
                                // actorVisible is 0, without moving.
                                activeFlags[loopIndex] = 1;
                                actorAnimFrame[loopIndex] = 0;
                                spriteIndex = 0;
                                break;
                            }

                            // Direction based on actorVisible flag
                            if(actorVisible[loopIndex] == 0)
                                posX[loopIndex] -= byteTableH[(actorAnimFrame[loopIndex] + 12) * 3 + 1];
                            else
                                posX[loopIndex] += byteTableH[(actorAnimFrame[loopIndex] + 12) * 3 + 1];
                            actorY[loopIndex] += byteTableH[(actorAnimFrame[loopIndex] + 12) * 3 + 2];
                            actorAnimFrame[loopIndex]++;
                            break;
                    }

                    if(actorVisible[loopIndex] == 0)
                        spriteIndex += 6;

                    setSpriteParams(posX[loopIndex], actorY[loopIndex], spriteIndex, actorSize[loopIndex]);

                    if(activeFlags[loopIndex] == 11)
                    {
                        drawBufferImage(posX[loopIndex] - cameraX - 9, actorY[loopIndex] - cameraY - 7 - 37,
                            emoticonImage);
                    }
                    break;
            }

            // Render at parameters
            drawSprite();
            loopIndex++;
        }
    }

    /**
     * Advances the two short effects in actorActive (frames 0-3) and draws them
     * at actorTargetX; finished or inactive slots are set to -1.
     */
    private void updateCounters()
    {
        // Each slot is drawn at its current frame, then advanced. A slot drawn at frame 3 becomes
        // 4 and is set to -1 on the next call, so an effect started at 0 lasts four calls. Any
        // other value, including -1, is stored as -1.
        loopIndex = 0;
        while(loopIndex < 2)
        {
            if(actorActive[loopIndex] >= 0 && actorActive[loopIndex] < 4)
            {
                drawMuzzleFlash(actorActive[loopIndex], actorTargetX[loopIndex]);
                actorActive[loopIndex]++;
            }
            else
            {
                actorActive[loopIndex] = -1;
            }
            loopIndex++;
        }
    }

}
