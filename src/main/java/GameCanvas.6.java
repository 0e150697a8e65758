/*
 * Runs a MIDP game as a screen state machine, and most of the logic here is a catch mini-game.
 * runState dispatches on gameState to one handler per screen. Each handler does its one-time setup
 * when needsInit is 1 and then clears it; any handler that changes gameState sets needsInit back
 * to 1. In the mini-game, state 19 moves a helicopter, two planes and up to 20 falling objects. It
 * then moves to 21 (clear) or 20 (over), and both of those go on to the score screen 23. States 22
 * and 24 draw the mission text and a popup over the scene. All state lives in shared public
 * fields, and each handler ends by calling flushScreen.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable
{
    public WorldWars midlet;
    public int lastKey;
    /**
     * updateTick increments this every tick and resets it to 0 once it overflows to a negative
     * value, so it never goes below zero.
     */
    public int tickCount;
    /**
     * Counts ticks only while gameState is 11.
     */
    public int playTickCount;
    public Image bufferImage = null;
    public Graphics graphics;
    public Graphics screenGraphics;
    public Random random = new Random();
    public Font font = null;
    /**
     * Subtracted from every cursor x position in the popups, so a larger value moves the cursor
     * further left.
     */
    public int cursorShift = 0;
    /**
     * centerX and centerY anchor all popup layout. viewportWidth bounds the wrap-around, spawn
     * range and camera clamp, and viewportHeight scales drop speed.
     */
    public int viewportWidth;
    public int viewportHeight;
    public int centerX;
    public int centerY;
    public int offsetX;
    public int offsetY;
    /**
     * While this is positive, drawMiniMission returns at once without drawing or flushing.
     */
    public int waitCounter;
    public int volume = 100;
    public Image[] logoImages = new Image[1];
    public Image[] heliImages = new Image[6];
    public Image[] bombImages = new Image[8];
    public Image[] menuImages = new Image[11];
    public Image[] planeImages = new Image[3];
    public Image[] personImages1 = new Image[12];
    public Image[] personImages2 = new Image[12];
    public Image[] personImages3 = new Image[12];
    public Image[] parachuteImages = new Image[2];
    public Image[] resultImages = new Image[2];
    public Image titleImage;
    public Image[] uiImages = new Image[13];
    public Image backgroundImage;
    public Image frameImage;
    public Image[] buttonImages = new Image[3];
    public Image popupImage;
    public Image[] cursorImages = new Image[2];
    public Image[] arrowImages = new Image[4];
    public int mapX;
    public int mapY;
    public int[] logoOffsetX;
    public int[] logoOffsetY;
    public int[] menuOffsetX;
    public int[] menuOffsetY;
    public int[] uiOffsetX;
    public int[] uiOffsetY;
    public int[] buttonOffsetX;
    public int[] buttonOffsetY;
    public int[] arrowOffsetX;
    /**
     * Anchor offsets for each image. They are subtracted from an object's coordinates so that the
     * image's anchor point lands on the object, and each array is indexed the same way as its
     * image array.
     */
    public int[] heliOffsetX;
    public int[] heliOffsetY;
    public int[] bombOffsetX;
    public int[] bombOffsetY;
    public int[] planeOffsetX;
    public int[] planeOffsetY;
    public int[] arrowOffsetY;
    public int[] person1OffsetX;
    public int[] person1OffsetY;
    public int[] person2OffsetX;
    public int[] person2OffsetY;
    public int[] person3OffsetX;
    public int[] person3OffsetY;
    public int[] parachuteOffsetX;
    public int[] parachuteOffsetY;
    public int[] resultOffsetX;
    public int[] resultOffsetY;
    /**
     * Only element 0 is read, to pull the confirm-dialog cursor left.
     */
    public int[] cursorImageOffsetX;
    /**
     * Screen id read by runState. The mini-game uses 19 for play, 20 for over, 21 for clear, 22
     * for mission, 23 for score and 24 for popup.
     */
    public int gameState;
    /**
     * 0 shows the four-item popup menu and 1 shows the Ok/Không confirmation; any other value
     * draws only the box.
     */
    public int popupMode;
    /**
     * Frame counter for the result screens, which advance after 10 frames.
     */
    public int resultTimer;
    /**
     * 1 means the current handler must run its setup on the next frame. The handler clears it, and
     * every gameState change here sets it back to 1.
     */
    public int needsInit;
    public int selectedIndex;
    public int confirmIndex;
    public int popupTick;
    /**
     * Shared loop counter. Each loop resets it to 0 first, so none of the methods that use it may
     * call another of them from inside its loop.
     */
    public int loopIndex;
    /**
     * Scratch value left behind by drawDrops; it holds the image index chosen for the current
     * slot.
     */
    public int frameIndex;
    /**
     * 1 moves the helicopter right, and 0 moves it left.
     */
    public int heliDirection;
    /**
     * 1 cruises and accelerates. 7 brakes, reverses heliDirection and then returns to 1.
     */
    public int heliState;
    public int heliSpeed;
    public int heliX;
    public int heliY;
    /**
     * Animation counter. Only its lowest bit picks the rotor image.
     */
    public int heliFrame;
    /**
     * cameraY is subtracted from every y coordinate that is drawn. cameraX eases toward
     * cameraTargetX.
     */
    public int cameraX;
    public int cameraY;
    public int cameraTargetX;
    /**
     * Signed camera step that is subtracted from cameraX, so a negative value moves the camera
     * right.
     */
    public int cameraStep;
    /**
     * 1 while play continues. Catching a bomb or reaching rescueTarget sets it to 0, and
     * runMiniGame then picks the result screen.
     */
    public int miniGameRunning;
    public int score;
    public int highScore;
    public int missionLevel;
    /**
     * rescuedCount counts caught people, spawnedCount counts people spawned (bombs excluded), and
     * rescueTarget is the number of rescues that ends a round as cleared.
     */
    public int rescuedCount;
    public int spawnedCount;
    public int rescueTarget;
    /**
     * Parallel arrays with one entry per slot for 20 falling objects. dropState 0 is free, 1 is
     * falling, 3 is playing a landing animation and 6 is being carried off after a catch. dropType
     * 1 to 3 are people and 4 is a bomb.
     */
    public int[] dropX;
    public int[] dropY;
    public int[] dropType;
    public int[] dropState;
    public int[] dropFrame;
    public int[] dropSpeed;
    public int[] effectTarget;
    public int[] planeX;
    public int[] planeY;
    public int[] effectState;
    public int[] effectLink;
    public int[] shotState;
    public int[] effectX;
    public int[] effectY;
    public int[] shotTarget;
    public int[] effectTimer;
    public int eventCounter;
    public String[] popupMenuItems;
    /**
     * Landing animations stored as 3-byte records. Byte 0 is an image frame, or -1 to end the
     * animation, and byte 2 is added to the y position on each frame.
     */
    public byte[] bombLandAnim;
    public byte[] personLandAnim;
    public byte[] landAnim;

    /**
     * Called once per tick. The overflow check keeps tickCount non-negative: after
     * Integer.MAX_VALUE it wraps to a negative number, and the check turns that into 0.
     */
    private void updateTick() {
        tickCount++;
        if (tickCount < 0) {
            tickCount = 0;
        }
        switch (gameState) {
            case 11:
                playTickCount++;
                break;
            default:
                break;
        }
    }

    /**
     * Prints a trace line and runs the handler for the current screen. Several case labels share a
     * handler, and unlisted values such as 2 or 14 do nothing.
     */
    private void runState() {
        System.out.println(new StringBuffer("rrrrEVENT_TIME:").append(gameState).toString());
        switch (gameState) {
            case -1:
                System.out.println("--------GAME_START:-1");
                runStart();
                return;
            case 0:
                System.out.println("--------GAME_COMPANYLOGO:0");
                runCompanyLogo();
                return;
            case 1:
                System.out.println("--------GAME_LOGO:1");
                runLogo();
                return;
            // Both 3 and 4 run the same menu handler.
            case 3:
            case 4:
                System.out.println("--------GAME_MENU:3");
                runMenu();
                return;
            case 5:
                System.out.println("--------GAME_SELECT_START:5");
                runSelectStart();
                return;
            case 6:
                System.out.println("--------GAME_SELECT_MODE:6");
                runSelectMode();
                return;
            case 7:
                System.out.println("--------GAME_LOADINGBAR:7");
                runLoadingBar();
                return;
            case 8:
                System.out.println("--------GAME_INPUTNAME:8");
                runInputName();
                return;
            case 9:
                System.out.println("--------GAME_STORY:9");
                runStory();
                return;
            case 10:
                System.out.println("--------GAME_DELAY_START:10");
                runDelayStart();
                return;
            case 11:
                System.out.println("--------GAME_PLAY:11");
                runPlay();
                return;
            case 12:
                System.out.println("--------GAME_POPUP:12");
                runPopup();
                return;
            case 13:
                System.out.println("--------GAME_SCOREBOARD:13");
                runScoreboard();
                return;
            case 15:
                System.out.println("--------GAME_TEXTMODE:15");
                runTextMode();
                return;
            case 17:
                System.out.println("--------GAME_ENDING:17");
                runEnding();
                return;
            case 19:
                System.out.println("--------GAME_MINIGAME1:19");
                runMiniGame();
                return;
            case 20:
                System.out.println("--------GAME_MINI1OVER:20");
                drawMiniOver();
                return;
            case 21:
                System.out.println("--------GAME_MINI1CLEAR:21");
                drawMiniClear();
                return;
            case 22:
                System.out.println("--------GAME_MINI1MISSION:22");
                drawMiniMission();
                return;
            case 23:
                System.out.println("--------GAME_MINI1SCORE:23");
                drawMiniScore();
                return;
            case 24:
                System.out.println("--------GAME_MINI1POPUP:24");
                drawMiniPopup();
                return;
            case 30:
                System.out.println("--------GAME_GUIDE:30");
                runGuide();
                return;
            case 31:
                System.out.println("--------GAME_OPTION:31");
                runOption();
                return;
            case 32:
                System.out.println("--------GAME_COPYRIGHT:32");
                runCopyright();
                return;
            case 33:
                System.out.println("--------GAME_FEELING:33");
                runFeeling();
                return;
            case 34:
                System.out.println("--------GAME_RANK:34");
                runRank();
                return;
            case 35:
                System.out.println("--------GAME_MENU2:35");
                runMenu2();
                return;
            case 36:
                System.out.println("--------GAME_ZONE:36");
                runZone();
                return;
            case 37:
                System.out.println("--------GAME_CLEAR:37");
                runClear();
                return;
            case 38:
                System.out.println("--------GAME_OVER:38");
                runOver();
                return;
            // Prints no trace line and uses break instead of return, which leaves the method in
            // the same way.
            case 99:
                runMessage();
                break;
            case 100:
                System.out.println("--------GAME_TEST:100");
                runTest();
                return;
            default:
                break;
        }
    }

    // Target camera position, clamped to the 600 pixel wide map
    private void setCameraTarget(int x) {
        // The camera is centred on x, then clamped so the view stays inside the 600 px map. For
        // example, with viewportWidth 176 and centerX 88, x=50 gives 0 and x=580 gives 424.
        cameraTargetX = x - centerX;
        if (cameraTargetX < 0) {
            cameraTargetX = 0;
        }
        if (cameraTargetX > 600 - viewportWidth) {
            cameraTargetX = 600 - viewportWidth;
        }
    }

    // Moves the camera toward its target, faster the farther away it is
    private void updateCamera() {
        int diff;
        // The step never exceeds the distance, so the camera lands exactly on the target. For
        // example, going from 60 to 100, the distance of 40 gives a step of 15 (reaching 75), then
        // steps of 5 and 3 follow, and the last moves are 1 px each.
        if ((diff = cameraTargetX - cameraX) != 0) {
            int distance;
            if ((distance = abs(diff)) <= 5) {
                if (diff > 0) {
                    cameraStep = -1;
                } else {
                    cameraStep = 1;
                }
            } else if (distance <= 15) {
                if (diff > 0) {
                    cameraStep = -3;
                } else {
                    cameraStep = 3;
                }
            } else if (distance <= 25) {
                if (diff > 0) {
                    cameraStep = -5;
                } else {
                    cameraStep = 5;
                }
            } else if (distance <= 30) {
                if (diff > 0) {
                    cameraStep = -10;
                } else {
                    cameraStep = 10;
                }
            } else if (distance <= 50) {
                if (diff > 0) {
                    cameraStep = -15;
                } else {
                    cameraStep = 15;
                }
            } else if (diff > 0) {
                cameraStep = -20;
            } else {
                cameraStep = 20;
            }
            // Subtracting the step is why its sign is the reverse of diff.
            cameraX -= cameraStep;
        }
    }

    private void drawMiniPopup() {
        // runMiniGame runs while needsInit is still 1, so it takes its startMiniGame branch and
        // clears needsInit. Because gameState is 24 here, its update step is skipped and the scene
        // stays frozen under the box that is drawn next.
        if (needsInit == 1) {
            int i = 0;
            runMiniGame();
            drawPopupBox(centerY - 50, centerY + 60, 0);
            selectedIndex = 0;
            needsInit = 0;
        } else {
            // After the first frame, only the background is redrawn; the scene and box are not
            // drawn again.
            drawBackground();
        }
        selectFont(0);
        switch (popupMode) {
            case 0:
                // Four entries are centred one by one, 20 px apart, starting at centerY-25. The
                // cursor row follows selectedIndex using the same spacing, so popupMenuItems must
                // hold at least four strings.
                for (int i = 0; i < 4; i++) {
                    drawText(centerX - (textWidth(popupMenuItems[i]) >> 1), centerY - 25 + i * 20, popupMenuItems[i]);
                }
                drawUiImage(centerX - 47 - cursorShift, centerY - 25 + selectedIndex * 20, cursorImages[0]);
                break;
            case 1:
                {
                    String s = "K\u1ebft th\u00fac tr\u00f2 ch\u01a1i?";
                    drawText(centerX - (textWidth(s) >> 1), centerY - 10, s);
                    drawText(centerX - 35, centerY + 30, "Ok");
                    drawText(centerX + 8, centerY + 30, "Kh\u00f4ng");
                    // confirmIndex 0 puts the cursor left of "Ok". Any other value puts it at
                    // centerX+45, past "Không".
                    if (confirmIndex == 0) {
                        drawUiImage(centerX - 45 - cursorImageOffsetX[0] - cursorShift, centerY + 30, cursorImages[0]);
                        break;
                    }
                    drawUiImage(centerX + 45 - cursorImageOffsetX[0] - cursorShift, centerY + 30, cursorImages[0]);
                    break;
                }
            default:
                break;
        }
        // Counts the frames spent in this popup.
        popupTick++;
        flushScreen();
    }

    private void drawMiniMission() {
        // Waits until waitCounter has run down. No flushScreen happens during the wait, so the
        // last frame shown stays on screen.
        if (waitCounter > 0) {
            return;
        }
        String[] lines = new String[4];
        if (needsInit == 1) {
            initMission();
            // Box style 1 is used for mission levels below 4, and style 2 for level 4 and above.
            if (missionLevel < 4) {
                drawPopupBox(centerY - 40, centerY + 60, 1);
            } else {
                drawPopupBox(centerY - 40, centerY + 60, 2);
            }
            loadResource(7);
            needsInit = 0;
            // Requests garbage collection after loading resource 7.
            System.gc();
        } else {
            drawBackground();
        }
        // selectedIndex picks the page: 0 is the mission text, whose last line depends on
        // missionLevel, and 1 is the controls text.
        switch (selectedIndex) {
            case 0:
                lines[0] = "\u0110\u1ec3 tr\u00e1nh k\u1ebb th\u00f9.";
                lines[1] = "V\u00ec v\u1eady, m\u00e0 th\u01b0\u1eddng d\u00e2n c\u00f3 an ninh";
                lines[2] = "Vi\u1ec7c h\u1ea1 c\u00e1nh c\u1ea3.";
                // Only levels 5, 10 and 15 get their own target text; every other level shows the
                // default.
                switch (missionLevel) {
                    case 5:
                        lines[3] = "M\u1ee5c ti\u00eau 10";
                        break;
                    case 10:
                        lines[3] = "M\u1ee5c ti\u00eau 20";
                        break;
                    case 15:
                        lines[3] = "M\u1ee5c ti\u00eau 40";
                        break;
                    default:
                        lines[3] = "M\u1ee5c ti\u00eau 5";
                        break;
                }
                break;
            case 1:
                lines[0] = "\u1ea4n ph\u00edm 5 ";
                lines[1] = "C\u00e1c n\u00fat OK c\u00f3 th\u1ec3 \u0111\u01b0\u1ee3c ki\u1ec3m so\u00e1t";
                lines[2] = "H\u1ec7 th\u1ed1ng c\u1ee7a xe.";
                break;
            default:
                break;
        }
        // On page 0, the first line is yellow and the target line is red. Everything else, and
        // every line on page 1, is white.
        if (selectedIndex == 0) {
            graphics.setColor(255, 255, 0);
        } else {
            graphics.setColor(255, 255, 255);
        }
        // Lines are centred at 20 px intervals from centerY-18. A null line is skipped, so page 1
        // leaves the target row empty.
        if (lines[0] != null) {
            drawText(centerX - textWidth(lines[0]) / 2, centerY - 18, lines[0]);
        }
        graphics.setColor(255, 255, 255);
        if (lines[1] != null) {
            drawText(centerX - textWidth(lines[1]) / 2, centerY + 2, lines[1]);
        }
        if (lines[2] != null) {
            if (selectedIndex >= 1 && lines[0] == null && lines[1] == null) {}
            drawText(centerX - textWidth(lines[2]) / 2, centerY + 22, lines[2]);
        }
        if (selectedIndex == 0) {
            graphics.setColor(255, 0, 0);
        } else {
            graphics.setColor(255, 255, 255);
        }
        if (lines[3] != null) {
            drawText(centerX - textWidth(lines[3]) / 2, centerY + 41, lines[3]);
        }
        flushScreen();
    }

    private void drawMiniScore() {
        // Both branches redraw the background. The box and text are drawn again on every frame, so
        // this screen never relies on earlier contents.
        if (needsInit == 1) {
            drawBackground();
            needsInit = 0;
        } else {
            drawBackground();
        }
        // Compares missionLevel-1 with 4, one level lower than the test in drawMiniMission.
        if (missionLevel - 1 < 4) {
            drawPopupBox(centerY - 40, centerY + 60, 1);
        } else {
            drawPopupBox(centerY - 40, centerY + 60, 2);
        }
        selectFont(0);
        drawText(centerX - 53, centerY - 15, "C\u1ee9u h\u1ed9:");
        drawText(centerX - 53, centerY + 5, "Th\u01b0\u1edfng:");
        drawText(centerX - 53, centerY + 30, "T\u1ed5ng:");
        graphics.setColor(255, 255, 0);
        // Shows the catches, the bonus and the running score. For example, 7 rescues show +7 and
        // +700. The score already includes that bonus, because the result screen added it before
        // switching here.
        drawText(centerX + 0, centerY - 15, new StringBuffer("+").append(rescuedCount).toString());
        drawText(centerX + 0, centerY + 5, new StringBuffer("+").append(rescuedCount * 100).toString());
        drawText(centerX + 0, centerY + 30, new StringBuffer().append(score).toString());
        flushScreen();
    }

    private void initMiniGame(int target) {
        // Frees resources 19 and 16 before the slot arrays are reset.
        releaseResource(19);
        eventCounter = 0;
        releaseResource(16);
        loopIndex = 0;
        // Clears all 20 slots. The shot arrays hold only 3 entries, so they are reset only for the
        // first three indexes.
        while (loopIndex < 20) {
            dropState[loopIndex] = 0;
            effectState[loopIndex] = 0;
            if (loopIndex < 3) {
                shotState[loopIndex] = 0;
                shotTarget[loopIndex] = -1;
            }
            effectTimer[loopIndex] = 0;
            effectX[loopIndex] = -1;
            effectY[loopIndex] = -1;
            effectTarget[loopIndex] = -1;
            effectLink[loopIndex] = -1;
            loopIndex++;
        }
        rescuedCount = 0;
        spawnedCount = 0;
        rescueTarget = target;
        miniGameRunning = 1;
        // The helicopter starts at the screen centre at y 0, heading right in cruise state with
        // speed 5. updateMiniGame then accelerates it to 15.
        heliState = 1;
        heliX = centerX;
        heliY = 0;
        heliFrame = 0;
        heliDirection = 1;
        heliSpeed = 5;
        // Each plane starts at randomRange(0, viewportWidth - 20) plus 10, so it is at least 10 px
        // in from the left edge.
        planeX[0] = randomRange(0, viewportWidth - 20) + 10;
        planeX[1] = randomRange(0, viewportWidth - 20) + 10;
        // Works out to max(cameraY + 25, -125). For example, cameraY -100 gives -75, and cameraY
        // -200 gives -125.
        if (cameraY > -150) {
            planeY[0] = cameraY + 25;
            planeY[1] = cameraY + 25;
            return;
        }
        planeY[0] = -125;
        planeY[1] = -125;
    }

    // Drops a new falling object of the given type at x, if a free slot exists
    private void spawnDrop(int type, int x) {
        // x must be strictly between 10 and viewportWidth-10; outside that range, the spawn is
        // silently dropped.
        if (x > 10 && x < viewportWidth - 10) {
            int slot;
            // Looks for the first free slot. Only slots 0 to 18 can be chosen, and if none of them
            // is free nothing spawns.
            for (slot = 0; dropState[slot] != 0 && slot < 19; slot++) {}
            if (slot < 19) {
                dropX[slot] = x;
                dropType[slot] = type;
                // Every drop starts at plane 0's height, even bombs released by plane 1.
                dropY[slot] = planeY[0];
                dropState[slot] = 1;
                // The base speed scales with screen height. For example, viewportHeight 208 gives
                // 3, plus randomRange(0, 3).
                dropSpeed[slot] = randomRange(0, 3) + viewportHeight / 60;
                dropFrame[slot] = 0;
                // Bombs are not counted as spawned people.
                if (type != 4) {
                    spawnedCount++;
                }
            }
        }
    }

    private void updateMiniGame() {
        // In cruise state, the frame counter goes 1, then resets to 0 after reaching 2, so it
        // alternates 1 and 0. In brake state it keeps climbing, and drawing uses only its lowest
        // bit.
        heliFrame++;
        switch (heliState) {
            case 1:
                if (heliSpeed < 15) {
                    heliSpeed++;
                }
                if (heliDirection == 1) {
                    heliX += heliSpeed;
                    // Wrap-around with a 20 px margin on each side. For example, with width 176,
                    // heliX 197 becomes 197-216 = -19, just off the left edge.
                    if (heliX - 20 > viewportWidth) {
                        heliX -= viewportWidth + 40;
                    }
                } else {
                    heliX -= heliSpeed;
                    if (heliX + 20 < 0) {
                        heliX += viewportWidth + 40;
                    }
                }
                if (heliFrame >= 2) {
                    heliFrame = 0;
                }
                break;
            case 7:
                // Braking before turning around
                if (heliSpeed > 1) {
                    // Halves the speed, rounding the amount removed upward. 15 goes to 7, then 3,
                    // then 1, and at 1 the helicopter reverses and cruises again from speed 1.
                    heliSpeed -= heliSpeed + 1 >> 1;
                    if (heliDirection == 1) {
                        heliX += heliSpeed;
                        break;
                    }
                    heliX -= heliSpeed;
                    break;
                }
                heliState = 1;
                heliFrame = 0;
                if (heliDirection == 1) {
                    heliDirection = 0;
                    break;
                }
                heliDirection = 1;
                break;
            default:
                break;
        }
        // Plane 0 drops a random person type (1 to 3) when randomRange(0, 12) returns 0.
        if (randomRange(0, 12) == 0) {
            spawnDrop(randomRange(0, 3) + 1, planeX[0]);
        }
        // Plane 0 always moves right and plane 1 always moves left, each by 5 px per frame, and
        // both wrap like the helicopter.
        planeX[0] += 5;
        if (planeX[0] - 20 > viewportWidth) {
            planeX[0] -= viewportWidth + 40;
        }
        // Plane 1 drops bombs, and less often than plane 0 drops people, since randomRange(0, 25)
        // must return 0.
        if (randomRange(0, 25) == 0) {
            spawnDrop(4, planeX[1]);
        }
        planeX[1] -= 5;
        if (planeX[1] + 20 < 0) {
            planeX[1] += viewportWidth + 40;
        }
        // Every active slot advances its frame counter before its state is handled.
        loopIndex = 0;
        while (loopIndex < 20) {
            if (dropState[loopIndex] != 0) {
                dropFrame[loopIndex]++;
            }
            if (dropState[loopIndex] == 1) {
                if (dropFrame[loopIndex] >= 2) {
                    dropFrame[loopIndex] = 0;
                }
                dropY[loopIndex] += dropSpeed[loopIndex];
                // The ground is at y 0. The landing test comes first, so a drop that crosses 0
                // lands even if it overlaps the helicopter. A catch needs y above -14 and
                // horizontal centres less than 23 px apart (8 + 15). For example, heliX 100
                // catches drops at x 78 to 122.
                if (dropY[loopIndex] > 0) {
                    dropFrame[loopIndex] = 0;
                    dropState[loopIndex] = 3;
                } else if (dropY[loopIndex] > -14 && dropX[loopIndex] - 8 < heliX + 15 && dropX[loopIndex] + 8 > heliX - 15) {
                    // Caught by the helicopter: type 4 ends the game, others count as rescued
                    if (dropType[loopIndex] == 4) {
                        // A caught bomb ends play but stays in state 1, so it keeps being drawn
                        // until the next screen.
                        miniGameRunning = 0;
                    } else {
                        // A caught person resets its frame count and moves to y 0 so the carry-off
                        // animation starts at ground level.
                        rescuedCount++;
                        dropState[loopIndex] = 6;
                        dropFrame[loopIndex] = 0;
                        dropY[loopIndex] = 0;
                    }
                }
            }
            // Plays the type's landing table one 3-byte record per frame, adding byte 2 to y each
            // time. When a record starts with -1, the slot is freed.
            if (dropState[loopIndex] == 3) {
                switch (dropType[loopIndex]) {
                    case 1:
                        // Type 1 reads landAnim from record 12 onward.
                        if (landAnim[(dropFrame[loopIndex] + 12) * 3] != -1) {
                            dropY[loopIndex] += landAnim[(dropFrame[loopIndex] + 12) * 3 + 2];
                            break;
                        }
                        dropState[loopIndex] = 0;
                        break;
                    case 2:
                    case 3:
                        if (personLandAnim[dropFrame[loopIndex] * 3] != -1) {
                            dropY[loopIndex] += personLandAnim[dropFrame[loopIndex] * 3 + 2];
                            break;
                        }
                        dropState[loopIndex] = 0;
                        break;
                    case 4:
                        if (bombLandAnim[dropFrame[loopIndex] * 3] != -1) {
                            dropY[loopIndex] += bombLandAnim[dropFrame[loopIndex] * 3 + 2];
                            break;
                        }
                        dropState[loopIndex] = 0;
                        break;
                    default:
                        break;
                }
            }
            // Drifts right 3 px per frame from frame 1. It is freed at frame 16 after 16 moves,
            // which is 48 px in total.
            if (dropState[loopIndex] == 6) {
                if (dropFrame[loopIndex] >= 1) {
                    dropX[loopIndex] += 3;
                }
                if (dropFrame[loopIndex] >= 16) {
                    dropState[loopIndex] = 0;
                }
            }
            loopIndex++;
        }
    }

    private void drawHeliAndPlanes() {
        // Heli images 0 and 1 face right and 3 and 4 face left. Only cameraY is applied; x
        // positions are drawn as they are.
        if (heliDirection == 1) {
            drawImage(heliX - heliOffsetX[heliFrame & 1], heliY - cameraY - heliOffsetY[heliFrame & 1], heliImages[heliFrame & 1]);
        } else {
            drawImage(heliX - heliOffsetX[(heliFrame & 1) + 3], heliY - cameraY - heliOffsetY[(heliFrame & 1) + 3], heliImages[(heliFrame & 1) + 3]);
        }
        loopIndex = 0;
        while (loopIndex < 2) {
            // Plane index i uses planeImages[i] and its offsets.
            drawImage(planeX[loopIndex] - planeOffsetX[loopIndex], planeY[loopIndex] - planeOffsetY[loopIndex] - cameraY, planeImages[loopIndex]);
            loopIndex++;
        }
    }

    private void drawDrops() {
        loopIndex = 0;
        while (loopIndex < 20) {
            // In states 1 and 6, type 3 breaks out of the inner switch with "break drawThirdType"
            // and reaches the shared personImages3 draw below. Every other case breaks out with
            // "break slotDone" and skips that draw.
            slotDone: {
                drawThirdType: switch (dropState[loopIndex]) {
                    case 1:
                        switch (dropType[loopIndex]) {
                            case 1:
                                if (dropFrame[loopIndex] == 0) {
                                    frameIndex = 2;
                                } else {
                                    frameIndex = 3;
                                }
                                // A parachute is drawn 14 px above every falling drop, and the
                                // body frame then alternates with dropFrame 0 or 1.
                                drawImage(dropX[loopIndex] - parachuteOffsetX[1] - 2, dropY[loopIndex] - parachuteOffsetY[1] - cameraY - 14, parachuteImages[1]);
                                drawImage(dropX[loopIndex] - person1OffsetX[frameIndex], dropY[loopIndex] - person1OffsetY[frameIndex] - cameraY, personImages1[frameIndex]);
                                break;
                            case 2:
                                if (dropFrame[loopIndex] == 0) {
                                    frameIndex = 1;
                                } else {
                                    frameIndex = 3;
                                }
                                drawImage(dropX[loopIndex] - parachuteOffsetX[1] - 2, dropY[loopIndex] - parachuteOffsetY[1] - cameraY - 14, parachuteImages[1]);
                                drawImage(dropX[loopIndex] - person2OffsetX[frameIndex], dropY[loopIndex] - person2OffsetY[frameIndex] - cameraY, personImages2[frameIndex]);
                                break;
                            case 3:
                                if (dropFrame[loopIndex] == 0) {
                                    frameIndex = 1;
                                } else {
                                    frameIndex = 3;
                                }
                                drawImage(dropX[loopIndex] - parachuteOffsetX[1] - 2, dropY[loopIndex] - parachuteOffsetY[1] - cameraY - 14, parachuteImages[1]);
                                break drawThirdType;
                            case 4:
                                if (dropFrame[loopIndex] == 0) {
                                    frameIndex = 3;
                                } else {
                                    frameIndex = 4;
                                }
                                drawImage(dropX[loopIndex] - parachuteOffsetX[1] - 2, dropY[loopIndex] - parachuteOffsetY[1] - cameraY - 14, parachuteImages[1]);
                                drawImage(dropX[loopIndex] - bombOffsetX[frameIndex], dropY[loopIndex] - bombOffsetY[frameIndex] - cameraY, bombImages[frameIndex]);
                                break;
                            default:
                                break;
                        }
                        break slotDone;
                    case 3:
                        switch (dropType[loopIndex]) {
                            case 1:
                                if (landAnim[(dropFrame[loopIndex] + 12) * 3] == 0) {
                                    frameIndex = 2;
                                } else {
                                    frameIndex = landAnim[(dropFrame[loopIndex] + 12) * 3];
                                }
                                // During landing, type 1 always shows personImages1 frame 5.
                                drawImage(dropX[loopIndex] - person1OffsetX[5], dropY[loopIndex] - person1OffsetY[5] - cameraY, personImages1[5]);
                                break;
                            case 2:
                                // Byte 0 of the landing record is the image frame, and 0 is shown
                                // as frame 1.
                                if (personLandAnim[dropFrame[loopIndex] * 3] == 0) {
                                    frameIndex = 1;
                                } else {
                                    frameIndex = personLandAnim[dropFrame[loopIndex] * 3];
                                }
                                drawImage(dropX[loopIndex] - person2OffsetX[frameIndex], dropY[loopIndex] - person2OffsetY[frameIndex] - cameraY, personImages2[frameIndex]);
                                break;
                            case 3:
                                if (personLandAnim[dropFrame[loopIndex] * 3] == 0) {
                                    frameIndex = 1;
                                } else {
                                    frameIndex = personLandAnim[dropFrame[loopIndex] * 3];
                                }
                                drawImage(dropX[loopIndex] - person3OffsetX[frameIndex], dropY[loopIndex] - person3OffsetY[frameIndex] - cameraY, personImages3[frameIndex]);
                                break;
                            case 4:
                                // Bomb record value 5 is shown as frame 3.
                                if (bombLandAnim[dropFrame[loopIndex] * 3] == 5) {
                                    frameIndex = 3;
                                } else {
                                    frameIndex = bombLandAnim[dropFrame[loopIndex] * 3];
                                }
                                drawImage(dropX[loopIndex] - bombOffsetX[frameIndex], dropY[loopIndex] - bombOffsetY[frameIndex] - cameraY, bombImages[frameIndex]);
                                break;
                            default:
                                break;
                        }
                        break slotDone;
                    case 6:
                        switch (dropType[loopIndex]) {
                            case 1:
                                // While being carried off, a person alternates between two frames
                                // by the parity of dropFrame.
                                if ((dropFrame[loopIndex] & 1) == 0) {
                                    frameIndex = 2;
                                } else {
                                    frameIndex = 3;
                                }
                                drawImage(dropX[loopIndex] - person1OffsetX[frameIndex], dropY[loopIndex] - person1OffsetY[frameIndex] - cameraY, personImages1[frameIndex]);
                                break;
                            case 2:
                                if ((dropFrame[loopIndex] & 1) == 0) {
                                    frameIndex = 1;
                                } else {
                                    frameIndex = 3;
                                }
                                drawImage(dropX[loopIndex] - person2OffsetX[frameIndex], dropY[loopIndex] - person2OffsetY[frameIndex] - cameraY, personImages2[frameIndex]);
                                break;
                            case 3:
                                if ((dropFrame[loopIndex] & 1) == 0) {
                                    frameIndex = 1;
                                    break drawThirdType;
                                }
                                frameIndex = 3;
                                break drawThirdType;
                            default:
                                break;
                        }
                        break slotDone;
                    default:
                        break slotDone;
                }
                // Reached only by type 3 in states 1 and 6, using the frameIndex chosen above.
                drawImage(dropX[loopIndex] - person3OffsetX[frameIndex], dropY[loopIndex] - person3OffsetY[frameIndex] - cameraY, personImages3[frameIndex]);
            }
            loopIndex++;
        }
    }

    private void runMiniGame() {
        // Drawing happens before the update, so the frame shows the positions from the previous
        // step.
        if (needsInit == 1) {
            startMiniGame();
            needsInit = 0;
        } else {
            drawBackground();
        }
        drawHeliAndPlanes();
        drawDrops();
        // Updates only in state 19, so popup and mission screens that reuse this method keep the
        // scene still. Once play has stopped, reaching rescueTarget leads to clear (21), and
        // otherwise to over (20).
        if (miniGameRunning == 1) {
            if (gameState == 19) {
                updateMiniGame();
            }
        } else if (rescuedCount >= rescueTarget) {
            needsInit = 1;
            gameState = 21;
        } else {
            needsInit = 1;
            gameState = 20;
        }
        // Stops play once the target is reached, so the switch to 21 happens on the next frame.
        if (rescuedCount >= rescueTarget) {
            miniGameRunning = 0;
        }
        flushScreen();
    }

    private void drawMiniOver() {
        if (needsInit == 1) {
            resultTimer = 0;
            needsInit = 0;
            loadResource(19);
            needsInit = 0;
            // A load failure is ignored and leaves the slot null.
            try {
                resultImages[1] = Image.createImage("/newimage/result[1].png");
            } catch (Exception e) {}
        } else {
            drawBackground();
        }
        resultTimer++;
        drawUiImage(centerX - resultOffsetX[1], centerY - resultOffsetY[1], resultImages[1]);
        // After 10 frames, adds 100 per rescue. For example, score 1200 with 7 rescues becomes
        // 1900. highScore is raised if needed, and the screen moves to the score screen.
        if (resultTimer >= 10) {
            resultTimer = 0;
            score += rescuedCount * 100;
            if (score > highScore) {
                highScore = score;
            }
            gameState = 23;
            needsInit = 1;
            // Drops the reference to the result image once the screen is left.
            resultImages[1] = null;
        }
        flushScreen();
    }

    private void drawMiniClear() {
        if (needsInit == 1) {
            resultTimer = 0;
            needsInit = 0;
            loadResource(19);
            needsInit = 0;
            try {
                // Same flow as the game-over screen, using result image 0 instead of 1.
                resultImages[0] = Image.createImage("/newimage/result[0].png");
            } catch (Exception e) {}
        } else {
            drawBackground();
        }
        resultTimer++;
        drawUiImage(centerX - resultOffsetX[0], centerY - resultOffsetY[0], resultImages[0]);
        if (resultTimer >= 10) {
            resultTimer = 0;
            // Uses the same bonus as game over: 100 per rescue, with highScore raised if needed.
            score += rescuedCount * 100;
            if (score > highScore) {
                highScore = score;
            }
            gameState = 23;
            needsInit = 1;
            resultImages[0] = null;
        }
        flushScreen();
    }
}
