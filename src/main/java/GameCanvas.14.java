/*
 * Draws the in-game overlays and the per-frame pieces of the battle view: two fixed-scale progress
 * bars, shells that are culled against the camera, lane sprites that scroll and wrap, the pause
 * menu with its confirm box, and the stage briefing page with its loading bar. All state lives in
 * public fields, and even loop counters such as loopIndex, spriteIndex, bannerOffsetYTemp and
 * loopLimit are fields rather than locals. A callee that writes one of those fields therefore
 * changes the caller's loop. unitOrder and airSlots are kept ordered one insertion at a time. The
 * menu and briefing draw a one-time setup frame whenever needsRedraw is 1.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Every method reads and writes the shared public fields below instead of passing values, so the
 * order in which the draw and update methods run decides what each one sees.
 */
public final class GameCanvas extends Canvas implements Runnable {
    /**
     * Subtracted from the cursor's x position in drawMenu, so a larger value shifts the cursor
     * further left.
     */
    public int blinkPhase = 0;
    public WorldWars game;
    public int gameState;
    public int subState;
    public int frameCount;
    public Graphics graphics;
    public Random random = new Random();
    public Font font = null;
    /**
     * Width of the visible area, used together with cameraX to skip sprites that lie wholly
     * outside the view.
     */
    public int viewWidth;
    public int height;
    /**
     * Screen centre that the menu and briefing layouts are built around; drawMenu uses centerX * 2
     * as the full width of its confirm bands.
     */
    public int centerX;
    public int centerY;
    public int fontIndex;
    public int phase;
    public int fadeAlpha = 100;
    public Image[] etcImages = new Image[4];
    public Image[] bulletImages = new Image[8];
    /**
     * Indexed directly by a shell's level, so levels must stay in 0..10.
     */
    public Image[] tileImages = new Image[11];
    public Image[] groundImages = new Image[8];
    /**
     * Kinds 0 and 1 use slots 0 and 1, and kinds 2 and 3 use spriteIndex and spriteIndex + 1 with
     * spriteIndex up to 8, so the highest slot read is 9.
     */
    public Image[] backImages = new Image[10];
    public Image[] backMidImages = new Image[10];
    public Image logoImage;
    public Image[] resultImages = new Image[2];
    public Image emoticonImage;
    public Image[] menuImages = new Image[13];
    public Image[] cursorImages = new Image[2];

    public Graphics screenGraphics;
    public int[] bounceY;
    public int[] playerOffsetY;
    public int[] spriteOffsetX4;
    /**
     * Per-level anchor offsets, subtracted from a shell's x and y when its tile image is drawn.
     */
    public int[] bannerOffsetX;
    public int[] bannerOffsetY;
    /**
     * Subtracted from the x coordinate of a backImages sprite (crateXs from the y coordinate),
     * indexed the same way as backImages.
     */
    public int[] mineYs;
    public int[] crateXs;
    public int[] cursorOffsetX;
    public int menuState;
    public int endTimer;
    /**
     * When 1, the next drawMenu or drawMessage call does its one-time setup and sets this back to
     * 0.
     */
    public int needsRedraw;
    public int selectedIndex;
    public int subIndex;
    public int animTick;
    /**
     * loopIndex, spriteIndex, loopLimit and bannerOffsetYTemp serve as scratch loop counters and
     * swap temporaries shared by several methods.
     */
    public int loopIndex;
    public int spriteIndex;
    public int loopLimit;
    public int bannerOffsetYTemp;
    /**
     * Added to the x of every kind 0 and 1 lane sprite on each scrollSprites call; its sign picks
     * the direction.
     */
    public int nextDelay;
    public int cameraX;
    public int cameraY;
    /**
     * drawMenu forces this to 0 for its setup frame and then restores it.
     */
    public int cameraLock;
    public int stage;
    public int killCount;
    /**
     * Per-unit arrays indexed by unit id, where the ids are the values stored in unitOrder.
     */
    public int[] posX;
    public int[] actorSize;
    public int[] activeFlags;
    public int[] actorAnimFrame;
    public int[] enemyPoints;
    public int[] enemyHealth;
    /**
     * Number of valid leading entries in unitOrder.
     */
    public int topEntityCount;
    public int[] airKinds;
    /**
     * Number of valid leading entries in airSlots.
     */
    public int enemyCount;
    /**
     * Unit ids kept in descending actorSize order by sortByPriority.
     */
    public int[] unitOrder;
    /**
     * Slot ids kept in descending airKinds order by sortByValue.
     */
    public int[] airSlots;
    public int[] laneXs;
    public int[] laneYs;
    public int[] laneKinds;
    public int laneCount;
    /**
     * Parallel shell arrays whose first eventCount entries are live; a state of 1 means active.
     */
    public int[] enemyXs;
    public int[] enemyLevels;
    public int[] enemyStates;
    public int eventCount;
    public int groundType;
    public String[] menuItems;
    /**
     * 0 or 1 picks which confirm row is highlighted; any other value highlights neither.
     */
    public int confirmChoice;
    public boolean confirming;
    public boolean action;

    /**
     * The bar is total / 30 pixels wide and the fill is value / 30, so both use one scale. With
     * total 900 the bar is 30 wide and starts at centerX - 15, and a value of 450 fills 15 pixels.
     * Callers keep value within 0..total to keep the fill inside the frame.
     */
    private void drawPurpleBar(int centerX, int y, int total, int value) {
        int width = total / 30;
        int barStart = centerX - (width >> 1);
        this.setScreenColor(3);
        // An outer frame one pixel larger on every side is drawn first, then the inner box on top
        // of it.
        this.drawScreenRectOutline(barStart - 1, y - 1, barStart - 1 + width + 1, y + 2);
        this.setScreenColor(0);
        this.drawScreenRectOutline(barStart, y, barStart - 1 + width, y + 1);
        // A zero or negative value leaves the bar empty; values from 1 to 29 also round down to no
        // fill.
        if (value > 0) {
            this.graphics.setColor(182, 73, 255);
            this.drawScreenRectOutline(barStart, y, barStart + value / 30 - 1, y + 1);
        }
    }

    /**
     * Same geometry and scale as drawPurpleBar, with only the fill colour changed.
     */
    private void drawGreenBar(int centerX, int y, int total, int value) {
        int width = total / 30;
        int barStart = centerX - (width >> 1);
        this.setScreenColor(3);
        this.drawScreenRectOutline(barStart - 1, y - 1, barStart - 1 + width + 1, y + 2);
        this.setScreenColor(0);
        this.drawScreenRectOutline(barStart, y, barStart - 1 + width, y + 1);
        if (value > 0) {
            this.graphics.setColor(135, 170, 0);
            this.drawScreenRectOutline(barStart, y, barStart + value / 30 - 1, y + 1);
        }
    }

    // Moves the last added unit up the order while its size is larger than the one before it.
    private void sortByPriority() {
        // This is one insertion-sort pass that assumes entries 0..n-2 are already ordered. Ties
        // stop the climb, so equal sizes keep their insertion order. For example, sizes 3,1
        // followed by a new 2 become 3,2,1.
        loopIndex = topEntityCount - 1;
        while (loopIndex >= 1 && actorSize[unitOrder[loopIndex]] > actorSize[unitOrder[loopIndex - 1]]) {
            spriteIndex = unitOrder[loopIndex];
            unitOrder[loopIndex] = unitOrder[loopIndex - 1];
            unitOrder[loopIndex - 1] = spriteIndex;
            --loopIndex;
        }
    }

    /**
     * One insertion-sort pass over the first enemyCount slots, moving the newest entry up while
     * its airKinds value beats the one before it; equal values stay in insertion order.
     */
    private void sortByValue() {
        loopIndex = enemyCount - 1;
        while (loopIndex >= 1 && airKinds[airSlots[loopIndex]] > airKinds[airSlots[loopIndex - 1]]) {
            spriteIndex = airSlots[loopIndex];
            airSlots[loopIndex] = airSlots[loopIndex - 1];
            airSlots[loopIndex - 1] = spriteIndex;
            --loopIndex;
        }
    }

    /**
     * Draws each active shell, applies its level behaviour and then packs the live entries to the
     * front. An entry deactivated during this pass is still copied and counted, and is dropped on
     * the next call. For example, states 1,0,1 move entry 2 into slot 1, set eventCount to 2 and
     * clear slot 2.
     */
    private void updateShells() {
        bannerOffsetYTemp = 0;
        loopLimit = 0;
        while (bannerOffsetYTemp < eventCount) {
            if (enemyStates[bannerOffsetYTemp] == 1) {
                // Drawn only when it lies within 15 pixels of the view horizontally; every shell
                // sits at world y 0, offset only by its level's anchor.
                if (enemyXs[bannerOffsetYTemp] + 15 >= cameraX && enemyXs[bannerOffsetYTemp] - 15 <= cameraX + viewWidth) {
                    this.drawScreenImage(enemyXs[bannerOffsetYTemp] - bannerOffsetX[enemyLevels[bannerOffsetYTemp]] - cameraX, -bannerOffsetY[enemyLevels[bannerOffsetYTemp]] - cameraY, tileImages[enemyLevels[bannerOffsetYTemp]]);
                }
                // Levels 0 and 10 test every unit whose x lies strictly within 10 pixels of the
                // shell.
                switch (enemyLevels[bannerOffsetYTemp]) {
                    case 0:
                    case 10:
                        spriteIndex = 0;
                        while (spriteIndex < topEntityCount) {
                            if (posX[unitOrder[spriteIndex]] > enemyXs[bannerOffsetYTemp] - 10 && posX[unitOrder[spriteIndex]] < enemyXs[bannerOffsetYTemp] + 10) {
                                // A size 2 unit is captured: its flag becomes 6, it stores this
                                // shell's index in enemyHealth, restarts its animation and is
                                // snapped 12 pixels left of the shell.
                                if (actorSize[unitOrder[spriteIndex]] == 2) {
                                    activeFlags[unitOrder[spriteIndex]] = 6;
                                    enemyHealth[unitOrder[spriteIndex]] = bannerOffsetYTemp;
                                    actorAnimFrame[unitOrder[spriteIndex]] = 0;
                                    posX[unitOrder[spriteIndex]] = enemyXs[bannerOffsetYTemp] - 12;
                                    this.startUnitCooldown();
                                } else {
                                    // Any other unit clears the shell and adds a kill, and it
                                    // loses its points unless action is set.
                                    if (!this.action) {
                                        enemyPoints[unitOrder[spriteIndex]] = 0;
                                    }
                                    enemyStates[bannerOffsetYTemp] = 0;
                                    ++killCount;
                                    // On stages 5, 7, 13 and 18 this hit also resets the ground
                                    // states, except while action is set.
                                    if ((stage == 5 || stage == 7 || stage == 13 || stage == 18) && !this.action) {
                                        this.resetGroundStates();
                                    }
                                }
                            }
                            ++spriteIndex;
                        }
                    // Levels 0 and 10 fall through to this break after their checks, while levels
                    // 1 and 4 stay as they are.
                    case 1:
                    case 4:
                        break;
                    default:
                        // Every other level advances by one per call, and reaching 4 or 6 ends the
                        // shell with a kill. For example, 2 goes to 3 and then to 4, and 5 goes
                        // straight to 6, while 7 climbs to 10 and then behaves as a hitting shell.
                        ++enemyLevels[bannerOffsetYTemp];
                        if (enemyLevels[bannerOffsetYTemp] != 4 && enemyLevels[bannerOffsetYTemp] != 6) break;
                        enemyStates[bannerOffsetYTemp] = 0;
                        ++killCount;
                }
                // Compact the still active entries to the front of the arrays.
                if (bannerOffsetYTemp != loopLimit) {
                    enemyXs[loopLimit] = enemyXs[bannerOffsetYTemp];
                    enemyLevels[loopLimit] = enemyLevels[bannerOffsetYTemp];
                    enemyStates[loopLimit] = enemyStates[bannerOffsetYTemp];
                }
                ++loopLimit;
            }
            ++bannerOffsetYTemp;
        }
        // Remembers the old count so the tail slots vacated by compaction can be cleared to
        // inactive.
        bannerOffsetYTemp = eventCount;
        eventCount = loopLimit;
        while (loopLimit < bannerOffsetYTemp) {
            enemyStates[loopLimit] = 0;
            ++loopLimit;
        }
    }

    private void drawVehicles() {
        // groundType 0..3 selects the image pair starting at slot 2, 4, 6 or 8 for lane kinds 2
        // and 3. Any other value leaves spriteIndex as earlier code set it.
        switch (groundType) {
            case 0: {
                spriteIndex = 2;
                break;
            }
            case 1: {
                spriteIndex = 4;
                break;
            }
            case 2: {
                spriteIndex = 6;
                break;
            }
            case 3: {
                spriteIndex = 8;
            }
        }
        loopIndex = 0;
        while (loopIndex < laneCount) {
            if (backImages[0] == null) {
                System.out.println("AAAAAABBBBBBBB:");
            }
            switch (laneKinds[loopIndex]) {
                case 0: {
                    // A sprite is drawn only when it lies within half its image width of the view
                    // edges.
                    if (laneXs[loopIndex] + (backImages[0].getWidth() >> 1) >= cameraX && laneXs[loopIndex] - (backImages[0].getWidth() >> 1) <= cameraX + viewWidth) {
                        this.drawScreenImage(laneXs[loopIndex] - mineYs[0] - cameraX, laneYs[loopIndex] - crateXs[0] - cameraY, backImages[0]);
                    }
                    break;
                }
                case 1: {
                    if (laneXs[loopIndex] + (backImages[1].getWidth() >> 1) >= cameraX && laneXs[loopIndex] - (backImages[1].getWidth() >> 1) <= cameraX + viewWidth) {
                        this.drawScreenImage(laneXs[loopIndex] - mineYs[1] - cameraX, laneYs[loopIndex] - crateXs[1] - cameraY, backImages[1]);
                    }
                    break;
                }
                case 2: {
                    if (laneXs[loopIndex] + (backImages[spriteIndex].getWidth() >> 1) >= cameraX && laneXs[loopIndex] - (backImages[spriteIndex].getWidth() >> 1) <= cameraX + viewWidth) {
                        // Kinds 2 and 3 are drawn 2 pixels higher than their anchor.
                        this.drawScreenImage(laneXs[loopIndex] - mineYs[spriteIndex] - cameraX, laneYs[loopIndex] - crateXs[spriteIndex] - cameraY - 2, backImages[spriteIndex]);
                    }
                    break;
                }
                case 3: {
                    if (laneXs[loopIndex] + (backImages[spriteIndex + 1].getWidth() >> 1) >= cameraX && laneXs[loopIndex] - (backImages[spriteIndex + 1].getWidth() >> 1) <= cameraX + viewWidth) {
                        this.drawScreenImage(laneXs[loopIndex] - mineYs[spriteIndex + 1] - cameraX, laneYs[loopIndex] - crateXs[spriteIndex + 1] - cameraY - 2, backImages[spriteIndex + 1]);
                    }
                }
            }
            ++loopIndex;
        }
    }

    // Scrolls the lane sprites of kinds 0 and 1, wrapping them around the 640 pixel wide field.
    private void scrollSprites() {
        loopIndex = 0;
        while (loopIndex < laneCount) {
            if (laneKinds[loopIndex] == 0 || laneKinds[loopIndex] == 1) {
                // Kinds 2 and 3 never move. For example, with nextDelay -3 a sprite at -39 moves
                // to -42, which is past -40, so it jumps to 638. Each wrap target sits two pixels
                // inside the opposite threshold.
                laneXs[loopIndex] = laneXs[loopIndex] + nextDelay;
                if (laneXs[loopIndex] < -40) {
                    laneXs[loopIndex] = 638;
                }
                if (laneXs[loopIndex] > 640) {
                    laneXs[loopIndex] = -38;
                }
            }
            ++loopIndex;
        }
    }

    /**
     * The first call after needsRedraw is set renders one game frame behind the menu. Later calls
     * redraw the saved background, except while confirming, when the box is drawn over what is
     * already there. The tick counter and the dirty mark are updated on every call.
     */
    private void drawMenu() {
        if (needsRedraw == 1) {
            // Keeps the caller's cameraLock so the setup frame can run with it forced to 0 and
            // then give it back.
            int cameraLock = this.cameraLock;
            this.cameraLock = 0;
            this.updateGameFrame();
            this.cameraLock = cameraLock;
            selectedIndex = 0;
            this.drawUnitBox(centerY - 50, centerY + 60, 0);
            needsRedraw = 0;
        } else if (!confirming) {
            this.drawBackground();
        }
        this.setScreenColor(0);
        if (confirming) {
            // Colours here are packed 0xRRGGBB integers; a dark band is drawn first and a lighter
            // band marks the row chosen by confirmChoice.
            graphics.setColor(13056);
            graphics.fillRect(0, centerY - 50, centerX * 2, centerY - 55);
            graphics.setColor(30976);
            switch (confirmChoice) {
                case 0: {
                    graphics.fillRect(0, centerY - 36, centerX * 2, centerY - 135);
                    break;
                }
                case 1: {
                    graphics.fillRect(0, centerY - 7, centerX * 2, centerY - 135);
                    break;
                }
            }
            graphics.setColor(16776960);
            this.drawScreenText(centerX - 75, centerY - 31, "\u00c1o gi\u00e1p b\u1ea3o v\u1ec7");
            this.drawScreenText(centerX - 75, centerY - 2, "2.T\u00ean l\u1eeda kh\u1ed5ng l\u1ed3");
            this.drawScreenText(centerX - 70, centerY + 25, "Ok.");
            this.drawScreenText(centerX + 42, centerY + 25, "Hu\u0309y bo\u0309");
        } else {
            switch (menuState) {
                case 0: {
                    // Draws the four menuItems centred 20 pixels apart. With centerY 100 the rows
                    // fall at 75, 95, 115 and 135, and the cursor sits at the row given by
                    // selectedIndex.
                    for (int i = 0; i < 4; i++) {
                        this.drawScreenText(centerX - (this.measureText(menuItems[i]) >> 1), centerY - 25 + i * 20, menuItems[i]);
                    }
                    this.drawScreenImage(centerX - 57 - blinkPhase, centerY - 25 + selectedIndex * 20, cursorImages[0]);
                    break;
                }
                case 1: {
                    String text = "Quay tr\u1edf v\u1ec1 ";
                    this.drawScreenText(centerX - (this.measureText(text) >> 1), centerY - 10, text);
                    text = "Menu";
                    this.drawScreenText(centerX - (this.measureText(text) >> 1), centerY + 10, text);
                    this.drawScreenText(centerX - 30, centerY + 30, "Ok");
                    this.drawScreenText(centerX + 12, centerY + 30, "Kh\u00f4ng");
                    // subIndex 0 puts the cursor 45 pixels left of centre and any other value puts
                    // it 45 pixels right, both shifted by the cursor offset and blink phase.
                    if (subIndex == 0) {
                        this.drawScreenImage(centerX - 45 - cursorOffsetX[0] - blinkPhase, centerY + 30, cursorImages[0]);
                    } else {
                        this.drawScreenImage(centerX + 45 - cursorOffsetX[0] - blinkPhase, centerY + 30, cursorImages[0]);
                    }
                    break;
                }
            }
        }
        ++animTick;
        this.markDirty();
    }

    private void drawMessage() {
        String[] ss;
        // Nothing at all is drawn while phase is positive.
        if (phase > 0) {
            return;
        }
        // A fresh array on every call, so no line is carried over from the previous page or stage.
        ss = new String[4];
        if (needsRedraw == 1) {
            // Setup chooses frame style 1 for stages below 4 and style 2 otherwise, releases
            // images, starts endTimer at 12 and returns to page 0.
            this.resetBounce();
            if (stage < 4) {
                this.drawUnitBox(centerY - 40, centerY + 70, 1);
            } else {
                this.drawUnitBox(centerY - 40, centerY + 70, 2);
            }
            this.releaseScreenImages(7);
            needsRedraw = 0;
            endTimer = 12;
            selectedIndex = 0;
        } else {
            this.drawBackground();
        }
        // Images are loaded on each call while endTimer is positive. Nothing in this method lowers
        // endTimer, so the page moves on only once it reaches 0 elsewhere.
        if (endTimer > 0) {
            System.out.println(new StringBuffer("-------iLoadFrame:").append(endTimer).toString());
            this.loadImages(11);
        }
        screenGraphics.setColor(255, 255, 255);
        System.out.println(new StringBuffer("***********-------------***iSelect:").append(selectedIndex).toString());
        switch (selectedIndex) {
            case 0: {
                // Loading bar, filled as endTimer counts down from 12.
                graphics.setColor(0, 0, 0);
                this.fillScreenRect(centerX - 40, centerY + 15, centerX + 39, centerY + 21);
                graphics.setColor(255, 255, 255);
                this.fillScreenRect(centerX - 38, centerY + 17, centerX + 37, centerY + 19);
                this.drawScreenText(centerX - this.measureText("\u0110ang t\u1ea3i") / 2, centerY - 11, "\u0110ang t\u1ea3i");
                graphics.setColor(255, 146, 0);
                // The fill grows from 0 to 74 pixels as endTimer falls from 12 to 0. With endTimer
                // 6, 74 * 6 * 100 / 12 / 100 gives 37, which is half the bar.
                this.fillScreenRect(centerX - 38, centerY + 17, centerX - 38 + 74 * (12 - endTimer) * 100 / 12 / 100, centerY + 19);
                // The full bar is still shown on the frame where endTimer hits 0, and the title
                // page follows on the next call.
                if (endTimer != 0) break;
                selectedIndex = 1;
                break;
            }
            case 1: {
                // Each stage sets its title lines. Stages 14, 18, 19 and 20 jump to page 2 on the
                // next call, and the other stages stay on this page until selectedIndex is changed
                // elsewhere. A stage outside 1..21 shows nothing.
                switch (stage) {
                    case 1: {
                        ss[2] = "1.L\u1edbp \u0111\u00e0o t\u1ea1o";
                        break;
                    }
                    case 2: {
                        ss[2] = "2.L\u1edbp \u0111\u00e0o t\u1ea1o.";
                        break;
                    }
                    case 3: {
                        ss[2] = "3. B\u00e0i t\u1eadp cu\u1ed1i";
                        break;
                    }
                    case 4: {
                        ss[1] = "V\u00e0 kh\u1ee7ng b\u1ed1";
                        ss[2] = "Tr\u1eadn chi\u1ebfn sub";
                        break;
                    }
                    case 5: {
                        ss[2] = "Lo\u1ea1i b\u1ecf c\u00e1c m\u1ecf";
                        break;
                    }
                    case 6: {
                        ss[1] = "Lo\u1ea1i b\u1ecf c\u1ee7a sinh h\u00f3a";
                        ss[2] = "Arms";
                        break;
                    }
                    case 7: {
                        ss[1] = "Kh\u00f4ng th\u1ec3 lo\u1ea1i tr\u1eeb";
                        ss[2] = "V\u1ec1 bom m\u00ecn";
                        break;
                    }
                    case 8: {
                        ss[1] = "Bold Ph\u00f2ng";
                        ss[2] = "\u0110\u00f3 ch\u00ednh th\u1ee9c";
                        break;
                    }
                    case 9: {
                        ss[1] = "Kh\u1ee7ng b\u1ed1";
                        ss[2] = "Xe t\u0103ng";
                        break;
                    }
                    case 10: {
                        ss[2] = "Gi\u1ea3i c\u1ee9u d\u00e2n th\u01b0\u1eddng";
                        break;
                    }
                    case 11: {
                        ss[2] = "Ph\u1ea3n b\u1ed9i";
                        break;
                    }
                    case 12: {
                        ss[2] = "T\u00f9 nh\u00e2n tho\u00e1t kh\u1ecfi chi\u1ebfn tranh";
                        break;
                    }
                    case 13: {
                        ss[2] = "Phi\u1ebfn qu\u00e2n tr\u1edf l\u1ea1i";
                        break;
                    }
                    case 14: {
                        selectedIndex = 2;
                        ss[2] = "Ti\u1ebfp t\u1ee5c ph\u1ea3n b\u1ed9i";
                        break;
                    }
                    case 15: {
                        ss[2] = "Rebel v\u1ee5 \u0111\u00e1nh bom";
                        break;
                    }
                    case 16: {
                        ss[1] = "Qu\u00e2n \u0111\u1ed9i c\u1ee7a ch\u00fang t\u00f4i m\u1edbi";
                        ss[2] = "Arms";
                        break;
                    }
                    case 17: {
                        ss[2] = "Gi\u1ea3i c\u1ee9u nh\u1eefng ng\u01b0\u1eddi b\u1ecb th\u01b0\u01a1ng";
                        break;
                    }
                    case 18: {
                        selectedIndex = 2;
                        ss[2] = "H\u1ed7 tr\u1ee3 qu\u00e2n s\u1ef1 c\u1ee7a ch\u00fang t\u00f4i";
                        break;
                    }
                    case 19: {
                        selectedIndex = 2;
                        ss[2] = "Qu\u00e2n n\u1ed5i d\u1eady r\u00fat lui";
                        break;
                    }
                    case 20: {
                        selectedIndex = 2;
                        ss[2] = "Cu\u1ed1i tr\u1eadn chi\u1ebfn";
                        break;
                    }
                    case 21: {
                        ss[2] = "Ch\u1ebf \u0111\u1ed9 Holocaust \u0111\u1ecba ng\u1ee5c";
                    }
                }
                break;
            }
            case 2: {
                // Each stage sets up to four detail lines. Slots left null are skipped below, so a
                // stage with a single line shows it in the third row.
                switch (stage) {
                    case 1: {
                        ss[0] = "\u1ea4n ph\u00edm 5 ";
                        ss[1] = "Ho\u1eb7c ph\u00edm Ok";
                        ss[2] = "B\u1eafn ph\u00e1o.";
                        break;
                    }
                    case 2: {
                        ss[0] = "B\u00e0i n\u00e0y ta s\u1ebd";
                        ss[1] = "T\u0103ng ph\u1ea1m vi,";
                        ss[2] = "\u01afu ti\u00ean ph\u00e1o";
                        ss[3] = ".";
                        break;
                    }
                    case 3: {
                        ss[0] = "S\u1eed d\u1ee5ng";
                        ss[1] = "Ph\u00edm * v\u00e0 #";
                        ss[2] = "\u0110\u1ec3 di chuy\u1ec3n";
                        ss[3] = "Tr\u00e1i, ph\u1ea3i";
                        break;
                    }
                    case 4: {
                        ss[0] = "B\u00ean ph\u00e1t th\u1ea3i";
                        ss[1] = "Cannon, trong khi";
                        ss[2] = "Ch\u1ec9 \u0111\u1ea1o c\u00e1c khuy\u1ebft t\u1eadt l\u1eadp k\u1ebf ho\u1ea1ch";
                        ss[3] = "Soldier.";
                        break;
                    }
                    case 5: {
                        ss[0] = "\u0110\u1eb7c bi\u1ec7t c\u00e1c m\u1ecf";
                        ss[1] = "Ph\u1ea3i huy \u0111\u1ed9ng";
                        ss[2] = "C\u00e1c k\u1ef9 s\u01b0 \u0111\u1ec3 \u0111i r\u00f5 r\u00e0ng";
                        ss[3] = "Ngo\u00e0i ra.";
                        break;
                    }
                    case 6: {
                        ss[0] = "C\u00f4ng t\u00e1c \u0111\u1eb7t m\u00ecn";
                        ss[1] = "Nh\u1eefng ng\u01b0\u1eddi l\u00ednh ch\u1ebft, s\u1ef1 th\u00e0nh c\u00f4ng c\u1ee7a";
                        ss[2] = "\u0110\u1ec3 \u0111\u1ed9t nh\u1eadp v\u00e0o c\u0103n c\u1ee9 \u0111\u1ed1i ph\u01b0\u01a1ng";
                        ss[3] = "\u0110\u1ec3 th\u00f4ng quan.";
                        break;
                    }
                    case 7: {
                        ss[0] = "\u0102n chai \u0111\u1ea1o c\u1ee5";
                        ss[1] = ", B\u1eafn ph\u00e1o";
                        ss[2] = "Ch\u00ednh v\u00e0 c\u00e1c binh s\u0129 r\u00fat lui";
                        ss[3] = "\u0110i\u1ec1u quan tr\u1ecdng s\u1ebd \u0111\u01b0\u1ee3c trao \u0111\u1ed5i.";
                        break;
                    }
                    case 8: {
                        ss[0] = "\u0110\u1eb7t bom xe taxi";
                        ss[1] = "Binh l\u00ednh \u0111\u1ec3 v\u00e0o c\u0103n c\u1ee9 \u0111\u1ed1i ph\u01b0\u01a1ng";
                        ss[2] = "\u0110\u1ec3 c\u00f3 th\u1ec3 v\u01b0\u1ee3t qua bi\u00ean gi\u1edbi.";
                        break;
                    }
                    case 9: {
                        ss[0] = "Nh\u1eefng tr\u1edf ng\u1ea1i theo \u0111\u1ed1i v\u1edbi c\u00e1c lo\u00e0i";
                        ss[1] = "Class, v\u00e0 m\u1ed9t s\u1ed1";
                        ss[2] = "C\u00f3 th\u1ec3 b\u1ecb b\u1ecf qua,";
                        ss[3] = "Kh\u00f4ng th\u1ec3 \u0111\u01b0\u1ee3c.";
                        break;
                    }
                    case 10: {
                        ss[0] = "L\u01b0\u1ee3t d\u00e2n th\u01b0\u1eddng tr\u00ean h\u01a1n";
                        ss[1] = "Kh\u00f4ng t\u1eaft.";
                        ss[2] = "  ";
                        ss[3] = "  ";
                        break;
                    }
                    case 11: {
                        ss[0] = "Hi\u1ec7u qu\u1ea3 \u0111\u1ec3 ki\u1ec3m so\u00e1t \u0103n u\u1ed1ng";
                        ss[1] = "C\u00e1c binh s\u0129 c\u1ee7a c\u00e1c \u0111\u1ea1o c\u1ee5,";
                        ss[2] = "T\u00ecnh h\u00ecnh";
                        ss[3] = "Thu\u1eadn l\u1ee3i \u0111\u1ec3 qu\u00e2n \u0111\u1ed9i c\u1ee7a ch\u00fang t\u00f4i.";
                        break;
                    }
                    case 12: {
                        ss[0] = "D\u00e2n th\u01b0\u1eddng l\u00e0 nh\u1eefng kh\u1ea3 n\u0103ng";
                        ss[1] = "V\u01b0\u1ee3t tho\u00e1t th\u00e0nh c\u00f4ng,";
                        ss[2] = "C\u1ea7n thi\u1ebft \u0111\u1ec3 tr\u1edf ng\u1ea1i r\u00f5 r\u00e0ng";
                        ss[3] = "V\u1ea5n \u0111\u1ec1.";
                        break;
                    }
                    case 13: {
                        ss[0] = "Vui l\u00f2ng s\u1eed d\u1ee5ng n\u00fat r\u00fat lui";
                        ss[1] = "\u0110\u1ec3 b\u1ea3o v\u1ec7 qu\u00e2n s\u1ef1 c\u1ee7a ch\u00fang t\u00f4i";
                        ss[2] = "Nh\u1eefng ng\u01b0\u1eddi l\u00ednh kh\u00f4ng v\u1ecf";
                        ss[3] = "Cu\u1ed9c t\u1ea5n c\u00f4ng.";
                        break;
                    }
                    case 14: {
                        ss[2] = "K\u1ebb ph\u1ea3n b\u1ed9i \u0111\u1ec3 ti\u1ebfp t\u1ee5c gia t\u0103ng";
                        break;
                    }
                    case 15: {
                        ss[0] = "Ph\u00e1o k\u00edch c\u1ee7a m\u00e1y bay \u0111\u1ecbch";
                        ss[1] = "Mini Map";
                        ss[2] = "S\u1ebd hi\u1ec3n th\u1ecb ph\u00e1o k\u00edch";
                        ss[3] = "C\u00e1c v\u1ecb tr\u00ed c\u1ee5 th\u1ec3.";
                        break;
                    }
                    case 16: {
                        ss[0] = "L\u1edbp v\u1ecf c\u1ee7a c\u00e1c l\u1ef1c l\u01b0\u1ee3ng t\u1ea5n c\u00f4ng";
                        ss[1] = "10%.";
                        ss[2] = "  ";
                        break;
                    }
                    case 17: {
                        ss[1] = "Ng\u01b0\u1eddi b\u1ecb th\u01b0\u01a1ng ch\u1ebft";
                        ss[2] = "Th\u1ea5t b\u1ea1i.";
                        break;
                    }
                    case 18: {
                        ss[2] = "Qu\u00e2n \u0111\u1ed9i h\u1ed7 tr\u1ee3";
                        break;
                    }
                    case 19: {
                        ss[2] = "B\u1ecdn kh\u1ee7ng b\u1ed1 \u0111\u00e1nh b\u1ea1i";
                        break;
                    }
                    case 20: {
                        ss[2] = "Tr\u1eadn chi\u1ebfn cu\u1ed1i c\u00f9ng";
                        break;
                    }
                    case 21: {
                        ss[0] = "Li\u00ean t\u1ee5c b\u1eafn ph\u00e1 \u0111\u1ed1i ph\u01b0\u01a1ng";
                        ss[1] = "Ba l\u1ea7n, qu\u00e2n \u0111\u1ed9i c\u1ee7a ch\u00fang t\u00f4i";
                        ss[2] = "Qu\u00e2n ti\u1ebfp vi\u1ec7n.";
                    }
                }
                break;
            }
        }
        // The four rows are centred horizontally and placed 20 pixels apart, starting at centerY -
        // 15.
        if (ss[0] != null) {
            this.drawScreenText(centerX - this.measureText(ss[0]) / 2, centerY - 15, ss[0]);
        }
        if (ss[1] != null) {
            this.drawScreenText(centerX - this.measureText(ss[1]) / 2, centerY + 5, ss[1]);
        }
        if (ss[2] != null) {
            if (selectedIndex >= 1 && ss[1] == null) {
            }
            this.drawScreenText(centerX - this.measureText(ss[2]) / 2, centerY + 25, ss[2]);
        }
        if (ss[3] != null) {
            this.drawScreenText(centerX - this.measureText(ss[3]) / 2, centerY + 45, ss[3]);
        }
        // Leaves screenGraphics set to yellow for whatever draws after this method.
        screenGraphics.setColor(255, 255, 0);
    }
}
