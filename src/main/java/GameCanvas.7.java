/*
 * Runs one frame of a side-scrolling battle between a player army and an enemy army, with all game
 * state kept in public fields of GameCanvas. updateFrame drives each frame: it picks a camera
 * target, runs the level script, advances units and the script once every five frames, then paints
 * layers back to front and ends with the HUD and flushScreen. The supply crate, bomber run, pickup
 * effects, base explosion and alert each keep their own counters in fields and move one step each
 * time they are drawn, so drawing and updating happen in the same call. runLevelScript is entered
 * from three points in the frame with a phase number, and its per-level branches use scriptStep to
 * fire scripted spawns, unit conversions and bomber launches.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Player units are held in parallel int arrays indexed by slot (unitX, unitY, unitType, unitState,
 * unitAnimFrame, unitHealth, unitCounter), and enemies in a matching enemy set; the first
 * unitCount entries of unitOrder are the player slot indices that loops here visit, and
 * playerFrontUnit and enemyFrontUnit name the slot at each side's front.
 */
public final class GameCanvas extends Canvas implements Runnable {
    public int canvasWidth;
    public int canvasHeight;
    public int tick;
    public Image bufferImage = null;
    public Graphics bufferGraphics;
    public Graphics screenGraphics;
    public Random random = new Random();
    /**
     * Tested as 0 or 1 to blink the pickup icon and the bomber warning; it is never changed in
     * these methods.
     */
    public int blinkFlag = 0;
    public int viewWidth;
    public int viewHeight;
    public int viewCenterX;
    public int viewCenterY;
    public int cursorX;
    public int cursorY;
    public int cursorIndex;
    public int playerBaseHealth = 100;
    public int enemyBaseHealth = 50;
    public int difficulty = 1;
    public Image[] menuImages = new Image[9];
    public Image[] playerTankImages = new Image[6];
    public Image[] backgroundImages = new Image[1];
    public Image[] playerBaseImages = new Image[1];
    public Image[] enemyBaseImages = new Image[1];
    public Image[] enemyTankImages = new Image[6];
    public Image[] aircraftImages = new Image[3];
    public Image[] soldierImages = new Image[6];
    public Image[] explosionImages = new Image[25];
    public Image[] alertImages = new Image[4];
    public Image[] enemySoldierImages = new Image[6];
    public Image[] playerUnitImages = new Image[12];
    public Image[] enemyUnitImages = new Image[12];
    public Image[] parachuteImages = new Image[2];
    public Image[] bulletImages = new Image[8];
    public Image[] digitImages = new Image[10];
    public Image[] iconImages = new Image[6];
    public Image[] itemImages = new Image[11];
    public Image[] effectImages = new Image[20];
    public Image[] buttonImages = new Image[3];
    public Image[] smallDigitImages = new Image[10];
    public Image logoImage;
    public Image[] arrowImages = new Image[2];
    /**
     * Each OffsetX/OffsetY pair runs parallel to the image array of the same family, and its entry
     * is subtracted from the target point before drawImage, so the image is placed relative to
     * that point rather than by its corner.
     */
    public int[] effectOffsetX;
    public int[] effectOffsetY;
    public int[] unitOffsetX;
    public int[] unitOffsetY;
    public int[] enemyBaseOffsetX;
    public int[] enemyBaseOffsetY;
    public int[] bulletOffsetX;
    public int[] bulletOffsetY;
    public int[] alertOffsetX;
    public int[] alertOffsetY;
    public int[] aircraftOffsetX;
    public int[] aircraftOffsetY;
    public int[] explosionOffsetX;
    public int[] explosionOffsetY;
    public int[] parachuteOffsetX;
    public int[] parachuteOffsetY;
    public int[] itemOffsetX;
    public int[] itemOffsetY;
    public int reloadPending;
    /**
     * Shared temporary reused by updateFrame, updateSupplyDrop and runLevelScript; its value
     * carries no meaning from one use to the next.
     */
    public int scratch;
    public int hudBottom;
    public int hudTop;
    /**
     * Temporary holding the effect image index chosen for the current draw call in
     * drawUnitEffects.
     */
    public int frameIndex;
    public int unitIndex;
    public int sceneryFlags;
    public int gameMode;
    public int autoCamera;
    public int pulseValue;
    public int cooldown;
    public int cooldownActive;
    public int pulseRising;
    /**
     * Subtracted from every world x before drawing, and cameraY likewise from every world y.
     */
    public int cameraX;
    public int cameraY;
    public int gameRunning;
    public int level;
    public int statsEnabled;
    /**
     * gameSeconds grows by one each time secondTick reaches 5, so one game second is five frames;
     * the frame where secondTick is 0 is the one on which unit updates and script phase 1 run.
     */
    public int gameSeconds;
    public int secondTick;
    public int playerFrontX;
    public int enemyFrontX;
    public int playerFrontUnit;
    public int enemyFrontUnit;
    public int scriptStep;
    /**
     * Camera target selector read by updateFrame: 0 and 3 use viewCenterX, 1 follows the player
     * front, 2 follows the enemy front or a shell.
     */
    public int viewMode;
    public int supplyCharge;
    public int supplyDrops;
    public int suppliesTaken;
    /**
     * Read two entries per waypoint: waypointIndex n uses entry 2n as the camera target.
     */
    public int[] waypoints;
    public int waypointCount;
    public int shootStatus;
    public int waypointIndex;
    public int bomberY;
    public int endingReady;
    /**
     * -1 marks an idle bomb; updateBomber sets 0 to start a bomb and, once a bomb reports 1,
     * starts the next one; other values come from updateBombs.
     */
    public int[] bombStates;
    public int[] bombX;
    public int[] unitX;
    public int[] unitY;
    public int[] unitType;
    public int[] unitState;
    public int[] unitAnimFrame;
    public int[] unitHealth;
    public int[] unitCounter;
    public int unitCount;
    public int suppliesCounted;
    public int playerTechLevel;
    public int[] enemyX;
    public int[] enemyY;
    public int[] enemyType;
    public int[] enemyState;
    public int[] enemyFrame;
    public int[] enemyHealth;
    public int enemyCount;
    public int enemyTechLevel;
    public int[] airUnitX;
    public int[] airUnitActive;
    public int[] airUnitDirection;
    public int airUnitCount;
    /**
     * Distance from either end of the 0 to 600 span at which the patrolling air unit turns;
     * rerolled as randomInt(0, 3) * 100 + 50 on each turn, so a draw of 2 gives 250.
     */
    public int airTurnMargin;
    public int[] unitOrder;
    public int dropX;
    public int dropY;
    /**
     * -1 means no supply drop is in play; 0, 1 and 2 choose the crate image (itemImages 7 to 9)
     * and the effect granted on pickup.
     */
    public int dropType;
    public int dropTimer;
    public int boostedUnit;
    public int boostTimer;
    public int boostedEnemy;
    public int enemyBoostTimer;
    public int effectUnit;
    public int enemyEffectUnit;
    /**
     * Compared against tick: a type 2 effect lasts while its end tick is ahead of the current
     * tick.
     */
    public int effectEndTick;
    public int enemyEffectEndTick;
    public int[] shellX;
    public int[] shellActive;
    public int shellCount;
    public int shellIndex;
    public int bomberActive;
    public int bomberX;
    public int bombTargetX;
    /**
     * baseExploding turns the enemy base explosion on; baseExplosionStep selects which of its six
     * drawings is shown and moves forward one per frame once it is above 0.
     */
    public int baseExploding;
    public int baseExplosionStep;
    public int effectType;
    public int effectFrame;
    public int enemyEffectType;
    public int enemyEffectFrame;
    /**
     * Compared with cameraX / 5 % 64 to decide whether the far scenery layer needs drawing this
     * frame.
     */
    public int sceneryPhase;
    /**
     * 0 hides the alert; values 1 to 4 pick how high the alert image has risen.
     */
    public int alertTimer;
    public int alertX;
    public int alertType;
    /**
     * Six shorts per level, starting at (level - 1) * 6; the first two of a level's row are passed
     * to showLevelIntro.
     */
    public short[] levelData;
    public boolean redrawPending;

    // One game frame: camera, level script, updates and drawing.
    private void updateFrame() {
        if (redrawPending) {
            redrawPending = false;
        }
        // Phase 2 runs before the camera logic, so the viewMode of 1 it forces while gameSeconds
        // is 1 takes effect on this same frame.
        runLevelScript(2);
        // The automatic camera is skipped in modes 5 and 6, which draw the pause menu and
        // game-over screen at the end of the frame, so the view keeps its last position.
        if (autoCamera == 1 && gameMode != 6 && gameMode != 5) {
            System.out.println(new StringBuffer("111111-------viewMode:").append(viewMode).toString());
            // The first switch only moves viewMode forward: 1 becomes 2 once player units are gone
            // while enemies or shells remain, or 0 when nothing is left at all; 2 becomes 3 once
            // enemies and shells are both gone.
            switch (viewMode) {
                case 1:
                    if (unitCount == 0) {
                        if (enemyCount == 0 && shellCount == 0) {
                            viewMode = 0;
                            break;
                        }
                        viewMode = 2;
                    }
                    break;
                case 2:
                    if (enemyCount == 0 && shellCount == 0) {
                        viewMode = 3;
                    }
                    break;
                default:
                    break;
            }
            // The second switch turns the current viewMode into a world x for scrollTo.
            switch (viewMode) {
                case 0:
                    // Mode 0 leaves the camera alone in gameMode 3 and 4; in gameMode 3 the
                    // waypoint target later in the frame takes over instead.
                    if (gameMode != 4 && gameMode != 3) {
                        scrollTo(viewCenterX);
                    }
                    break;
                case 1:
                    if (enemyCount == 0) {
                        scrollTo(playerFrontX);
                        break;
                    }
                    // When the gap between the two fronts is less than three quarters of the view
                    // width, the midpoint is framed; with viewWidth 240 the limit is 180, so
                    // fronts at 100 and 250 (gap 150) give a target of 175, while a wider gap
                    // follows the player front alone.
                    scratch = enemyFrontX - playerFrontX;
                    if (scratch < viewWidth - (viewWidth >> 2)) {
                        scrollTo(playerFrontX + (scratch >> 1));
                        break;
                    }
                    // A player front at x 0 or less falls back to the first unit in unitOrder,
                    // using the same three-quarter-width midpoint test against the enemy front.
                    if (playerFrontX <= 0) {
                        scratch = enemyFrontX - unitX[unitOrder[0]];
                        if (scratch < viewWidth - (viewWidth >> 2)) {
                            scrollTo(unitX[unitOrder[0]] + (scratch >> 1));
                            break;
                        }
                        scrollTo(unitX[unitOrder[0]]);
                        break;
                    }
                    scrollTo(playerFrontX);
                    break;
                case 2:
                    if (enemyCount > 0) {
                        // An enemy front at 600 or beyond is not followed; the camera holds until
                        // it moves below 600.
                        if (enemyFrontX < 600) {
                            if (unitCount > 0) {
                                scratch = enemyFrontX - playerFrontX;
                                if (scratch < viewWidth - (viewWidth >> 2)) {
                                    scrollTo(playerFrontX + (scratch >> 1));
                                    break;
                                }
                                scrollTo(enemyFrontX);
                                break;
                            }
                            scrollTo(enemyFrontX);
                        }
                        break;
                    }
                    // With no enemies left in mode 2, the camera follows the first shell slot
                    // whose shellActive entry is nonzero.
                    shellIndex = 0;
                    while (shellActive[shellIndex] == 0 && shellIndex < shellCount) {
                        shellIndex++;
                    }
                    scrollTo(shellX[shellIndex]);
                    break;
                case 3:
                    // Mode 3 mirrors viewCenterX about 600; a view centre of 120 gives a target of
                    // 480.
                    scrollTo(600 - viewCenterX);
                    break;
                default:
                    break;
            }
        }
        System.out.println("===================3333333333");
        // A pending reload loads and initialises the level before anything is drawn, so this frame
        // already shows the new level, and the flag is cleared only after both calls.
        if (reloadPending == 1) {
            System.out.println("0000000000****0000000000");
            loadLevel();
            System.out.println("1111111111****0000000000");
            initLevel();
            reloadPending = 0;
            drawSky();
        } else {
            System.out.println("************************");
            drawSky();
        }
        System.out.println("----000000000shootStatus:");
        // shootStatus is a one-frame request: it is cleared before fireShot, so each request fires
        // one shot.
        if (shootStatus == 1) {
            shootStatus = 0;
            fireShot();
        }
        System.out.println("----000000000onGame");
        if (gameRunning == 1) {
            // Only in gameMode 3, and only while waypointIndex is below waypointCount, the camera
            // is aimed at the first value of the current waypoint pair.
            if ((gameMode == 3 || gameMode == 4) && gameMode == 3 && waypointIndex < waypointCount) {
                scrollTo(waypoints[waypointIndex << 1]);
            }
            // Unit logic and script phase 1 run only on frames where secondTick is 0, one frame in
            // five, while shells are advanced on every frame.
            if (secondTick == 0) {
                updatePlayerUnits();
                runLevelScript(1);
                updateEnemyUnits();
            }
            updateShells();
        }
        drawTerrain();
        // Bits 1 and 2 of sceneryFlags choose the scenery: flags 2 give 1 and flags 6 give 3,
        // which draws no scenery.
        switch (sceneryFlags >> 1 & 3) {
            case 0:
                // Case 0 draws the far layer at one third of camera speed only when cameraX / 5 %
                // 64 differs from sceneryPhase (cameraX 330 gives 66 % 64 = 2), and then falls
                // into case 1 to draw the near layer as well.
                if (cameraX / 5 % 64 != sceneryPhase) {
                    drawFarScenery(cameraX / 3);
                }
            case 1:
            case 2:
                drawNearScenery(cameraX);
                break;
            default:
                break;
        }
        // Drawing order sets the layering: buildings, player base, base explosion, units, enemies
        // and shells are painted in turn, so later ones cover earlier ones.
        drawBuildings();
        System.out.println("------666655555-----------");
        drawPlayerBase();
        drawBaseExplosion();
        drawUnits();
        drawEnemies();
        // Phase 3 is called on every frame, between enemies and shells, but its scriptStep == 0
        // test lets the level intro fire only once.
        runLevelScript(3);
        drawShells();
        System.out.println("------7777777777-----------");
        if (gameRunning == 1) {
            switch (gameMode) {
                case 2:
                    // pulse between 4 and 100
                    if (pulseRising == 1) {
                        pulseValue += 4;
                        if (pulseValue >= 100) {
                            pulseValue = 100;
                            pulseRising = 0;
                        }
                        break;
                    }
                    // Falling from 100 in steps of 4 the value passes 12, then 8 meets the test
                    // and is reset to 4 and turned around, so one cycle runs 4, 8, … 100, 96, …
                    // 12, 4.
                    pulseValue -= 4;
                    if (pulseValue <= 8) {
                        pulseValue = 4;
                        pulseRising = 1;
                    }
                    break;
                default:
                    break;
            }
        }
        System.out.println("------88888888888-----------");
        drawExplosions();
        drawEffectIcon();
        drawUnitEffects();
        // A crate is dropped once supplyCharge reaches 3, no crate is in play and both sides have
        // units; it lands midway between the fronts, so fronts at 100 and 300 give x 200.
        if (supplyCharge >= 3 && dropType == -1 && unitCount > 0 && enemyCount > 0) {
            startSupplyDrop(randomSupplyType(), playerFrontX + (enemyFrontX - playerFrontX >> 1));
            // supplyCharge restarts at 1, not 0, so the next drop needs two more steps of charge.
            supplyCharge = 1;
            supplyDrops++;
            if (statsEnabled == 1) {
                suppliesCounted++;
            }
        }
        // The crate, waypoints and bomber are advanced here after the units are drawn, so they
        // appear on top of them.
        updateSupplyDrop();
        if (gameMode == 3 || gameMode == 4) {
            updateWaypoints();
        }
        if (gameRunning == 1) {
            if (gameMode == 7 && endingReady == 1) {
                playEnding();
            }
            updateBomber();
            drawAlert();
            secondTick++;
            // secondTick counts frames 0 to 4; on the fifth frame it rolls over and one game
            // second passes.
            if (secondTick >= 5) {
                gameSeconds++;
                secondTick = 0;
                // Keeps gameSeconds from going negative if the increment ever wraps past the int
                // maximum.
                if (gameSeconds < 0) {
                    gameSeconds = 0;
                }
                // The cooldown drops by 2 per game second; at 0 it is clamped, and in gameMode 4
                // cooldownActive stays 1 even after that.
                if (cooldownActive == 1) {
                    cooldown -= 2;
                    if (cooldown <= 0) {
                        cooldown = 0;
                        if (gameMode != 4) {
                            cooldownActive = 0;
                        }
                    }
                }
            }
        }
        // HUD, controls and the pause or game-over overlay are drawn last so they sit above the
        // battlefield before the frame is flushed.
        drawHud(0);
        if (gameMode != 5 && gameMode != 6) {
            drawControls();
        }
        if (gameMode == 5) {
            drawPauseMenu();
        }
        if (gameMode == 6) {
            drawGameOver();
        }
        flushScreen();
    }

    /**
     * A nonzero alertTimer plays a four-frame rising alert at alertX: timer 1 draws it 15 px up
     * and timer 4 draws it 60 px up, and at 5 the timer clears; a timer of 0 draws nothing and
     * stays 0.
     */
    private void drawAlert() {
        if (alertTimer > 0) {
            drawImage(alertX - cameraX - alertOffsetX[alertType], -cameraY - 15 * alertTimer - alertOffsetY[alertType], alertImages[alertType]);
            alertTimer++;
            if (alertTimer >= 5) {
                alertTimer = 0;
            }
        }
    }

    /**
     * Draws and advances the pickup animation on the unit that took a crate, first for the player
     * side and then for the enemy side; a frame of 0 means no effect, each kind has a five-frame
     * intro and then a looping part, and each kind has its own end rule.
     */
    private void drawUnitEffects() {
        if (effectFrame > 0) {
            if (effectUnit >= 0) {
                // A player effect is ended when its unit is in state 0, 3 or 5, so it never draws
                // on a unit in those states.
                if (unitState[effectUnit] == 0 || unitState[effectUnit] == 5 || unitState[effectUnit] == 3) {
                    effectFrame = 0;
                } else {
                    switch (effectType) {
                        case 0:
                            // Frames 1 to 5 of kinds 0 and 1 use effectImages 12 to 16 (11 +
                            // frame), drawn 10 px above the baseline.
                            if (effectFrame <= 5) {
                                drawImage(unitX[effectUnit] - cameraX - effectOffsetX[11 + effectFrame], -cameraY - effectOffsetY[11 + effectFrame] - 10, effectImages[11 + effectFrame]);
                            } else {
                                // Kind 0 then loops images 8 to 11: frame 6 shows 8, frame 9 shows
                                // 11 and frame 10 shows 8 again, until the frame passes 15.
                                frameIndex = 8 + (effectFrame - 6) % 4;
                                drawImage(unitX[effectUnit] - cameraX - effectOffsetX[frameIndex], -cameraY - 40 - effectOffsetY[frameIndex], effectImages[frameIndex]);
                            }
                            effectFrame++;
                            if (effectFrame > 15) {
                                effectFrame = 0;
                            }
                            break;
                        case 1:
                            if (effectFrame <= 5) {
                                drawImage(unitX[effectUnit] - cameraX - effectOffsetX[11 + effectFrame], -cameraY - effectOffsetY[11 + effectFrame] - 10, effectImages[11 + effectFrame]);
                            } else {
                                // Kind 1 loops images 17 to 19 (frame 6 shows 17, frame 9 shows 17
                                // again) for as long as boostTimer is nonzero after each step.
                                frameIndex = 17 + (effectFrame - 6) % 3;
                                drawImage(unitX[effectUnit] - cameraX - effectOffsetX[frameIndex], unitY[effectUnit] - cameraY - 40 - effectOffsetY[frameIndex], effectImages[frameIndex]);
                            }
                            effectFrame++;
                            if (boostTimer == 0) {
                                effectFrame = 0;
                            }
                            break;
                        case 2:
                            if (effectFrame <= 5) {
                                // Kind 2 has its own intro, images 0 to 4 (frame - 1), and then
                                // loops images 5 to 7 from 5 + (frame - 1) % 3, so frame 6 shows 7
                                // and frame 7 shows 5, until effectEndTick is no longer ahead of
                                // tick.
                                drawImage(unitX[effectUnit] - cameraX - effectOffsetX[effectFrame - 1], -cameraY - effectOffsetY[effectFrame - 1] - 10, effectImages[effectFrame - 1]);
                            } else {
                                frameIndex = 5 + (effectFrame - 1) % 3;
                                drawImage(unitX[effectUnit] - cameraX - effectOffsetX[frameIndex], unitY[effectUnit] - cameraY - 28 - effectOffsetY[frameIndex], effectImages[frameIndex]);
                            }
                            effectFrame++;
                            if (effectEndTick <= tick) {
                                effectFrame = 0;
                            }
                            break;
                        default:
                            break;
                    }
                }
            } else {
                // A negative effectUnit means no unit holds the effect, so it is dropped.
                effectFrame = 0;
            }
        }
        if (enemyEffectFrame > 0) {
            if (enemyEffectUnit >= 0) {
                // Enemy effects end on state 0 or 3 only; the return here also skips the rest of
                // the method.
                if (enemyState[enemyEffectUnit] == 0 || enemyState[enemyEffectUnit] == 3) {
                    enemyEffectFrame = 0;
                    return;
                }
                switch (enemyEffectType) {
                    case 0:
                        if (enemyEffectFrame <= 5) {
                            drawImage(enemyX[enemyEffectUnit] - cameraX - effectOffsetX[11 + enemyEffectFrame], -cameraY - effectOffsetY[11 + enemyEffectFrame] - 10, effectImages[11 + enemyEffectFrame]);
                        } else {
                            frameIndex = 8 + (enemyEffectFrame - 6) % 4;
                            drawImage(enemyX[enemyEffectUnit] - cameraX - effectOffsetX[frameIndex], -cameraY - 40 - effectOffsetY[frameIndex], effectImages[frameIndex]);
                        }
                        // In this enemy block a return keeps the effect running; the break taken
                        // after frame 15 leaves the switch and falls to the reset to 0 below.
                        enemyEffectFrame++;
                        if (enemyEffectFrame > 15) {
                            break;
                        }
                        return;
                    case 1:
                        if (enemyEffectFrame <= 5) {
                            drawImage(enemyX[enemyEffectUnit] - cameraX - effectOffsetX[11 + enemyEffectFrame], -cameraY - effectOffsetY[11 + enemyEffectFrame] - 10, effectImages[11 + enemyEffectFrame]);
                        } else {
                            frameIndex = 17 + (enemyEffectFrame - 6) % 3;
                            drawImage(enemyX[enemyEffectUnit] - cameraX - effectOffsetX[frameIndex], enemyY[enemyEffectUnit] - cameraY - 40 - effectOffsetY[frameIndex], effectImages[frameIndex]);
                        }
                        enemyEffectFrame++;
                        // Kind 1 on the enemy ends through the same break path once
                        // enemyBoostTimer is 0.
                        if (enemyBoostTimer == 0) {
                            break;
                        }
                        return;
                    case 2:
                        if (enemyEffectFrame <= 5) {
                            drawImage(enemyX[enemyEffectUnit] - cameraX - effectOffsetX[enemyEffectFrame - 1], -cameraY - effectOffsetY[enemyEffectFrame - 1] - 10, effectImages[enemyEffectFrame - 1]);
                        } else {
                            frameIndex = 5 + (enemyEffectFrame - 1) % 3;
                            drawImage(enemyX[enemyEffectUnit] - cameraX - effectOffsetX[frameIndex], enemyY[enemyEffectUnit] - cameraY - 28 - effectOffsetY[frameIndex], effectImages[frameIndex]);
                        }
                        enemyEffectFrame++;
                        if (enemyEffectEndTick <= tick) {
                            enemyEffectFrame = 0;
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }
            // Reached when no enemy holds the effect or a kind ended through break, so
            // enemyEffectFrame goes back to 0.
            enemyEffectFrame = 0;
        }
    }

    /**
     * Shows the player's active pickup as a HUD icon at x 15, y 34, using itemImages 7 to 9 to
     * match the effect kind; kind 0 blinks for its whole run, kind 1 is steady while boostTimer is
     * below 70 and blinks from 70 on, kind 2 is steady while more than 2 ticks remain and blinks
     * for the last ones.
     */
    private void drawEffectIcon() {
        // hudTop and hudBottom are reset to the full view on every call, before any icon is placed
        // against hudTop.
        hudTop = 0;
        hudBottom = viewHeight;
        if (effectFrame > 0) {
            switch (effectType) {
                case 0:
                    if (blinkFlag == 1) {
                        drawImage(15 - itemOffsetX[7], hudTop + 34 - itemOffsetY[7], itemImages[7]);
                        return;
                    }
                    break;
                case 1:
                    if (boostTimer < 70) {
                        drawImage(15 - itemOffsetX[8], hudTop + 34 - itemOffsetY[8], itemImages[8]);
                        return;
                    }
                    if (blinkFlag == 1) {
                        drawImage(15 - itemOffsetX[8], hudTop + 34 - itemOffsetY[8], itemImages[8]);
                        return;
                    }
                    break;
                case 2:
                    if (effectEndTick > tick + 2) {
                        drawImage(15 - itemOffsetX[9], hudTop + 34 - itemOffsetY[9], itemImages[9]);
                        return;
                    }
                    if (blinkFlag == 1) {
                        drawImage(15 - itemOffsetX[9], hudTop + 34 - itemOffsetY[9], itemImages[9]);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Draws the enemy base explosion as six fixed drawings around x 580, one per frame; the base
     * image is drawn only when cameraX is above 560 - viewWidth.
     */
    private void drawBaseExplosion() {
        if (baseExploding == 1) {
            if (cameraX > 560 - viewWidth) {
                drawImage(580 - cameraX - enemyBaseOffsetX[0], -cameraY - enemyBaseOffsetY[0], enemyBaseImages[0]);
            }
            // Each step draws a centre image (explosion 1, 2, 2, 3, 3, 4) with two side bursts
            // offset about 15 to 20 px left and right (explosion 13, 13, 14, 14, 15, 16), so the
            // blast grows over the six steps.
            switch (baseExplosionStep) {
                case 1:
                    drawImage(580 - cameraX - explosionOffsetX[1], 0 - cameraY - explosionOffsetY[1], explosionImages[1]);
                    drawImage(580 - cameraX - explosionOffsetX[13] + 15, 0 - cameraY - explosionOffsetY[13], explosionImages[13]);
                    drawImage(580 - cameraX - explosionOffsetX[13] - 15, 0 - cameraY - explosionOffsetY[13] + 5, explosionImages[13]);
                    break;
                case 2:
                    drawImage(580 - cameraX - explosionOffsetX[2], 0 - cameraY - explosionOffsetY[2], explosionImages[2]);
                    drawImage(580 - cameraX - explosionOffsetX[13] + 20, 0 - cameraY - explosionOffsetY[13] - 5, explosionImages[13]);
                    drawImage(580 - cameraX - explosionOffsetX[2], 0 - cameraY - explosionOffsetY[2], explosionImages[2]);
                    break;
                case 3:
                    drawImage(580 - cameraX - explosionOffsetX[2], 0 - cameraY - explosionOffsetY[2], explosionImages[2]);
                    drawImage(580 - cameraX - explosionOffsetX[14] + 20, 0 - cameraY - explosionOffsetY[14] - 7, explosionImages[14]);
                    drawImage(580 - cameraX - explosionOffsetX[14] - 20, 0 - cameraY - explosionOffsetY[14] - 2, explosionImages[14]);
                    break;
                case 4:
                    drawImage(580 - cameraX - explosionOffsetX[3], 0 - cameraY - explosionOffsetY[3], explosionImages[3]);
                    drawImage(580 - cameraX - explosionOffsetX[14] + 20, 0 - cameraY - explosionOffsetY[14] - 7, explosionImages[14]);
                    drawImage(580 - cameraX - explosionOffsetX[14] - 20, 0 - cameraY - explosionOffsetY[14] - 2, explosionImages[14]);
                    break;
                case 5:
                    drawImage(580 - cameraX - explosionOffsetX[3], 0 - cameraY - explosionOffsetY[3], explosionImages[3]);
                    drawImage(580 - cameraX - explosionOffsetX[15] + 20, 0 - cameraY - explosionOffsetY[15] - 7, explosionImages[15]);
                    drawImage(580 - cameraX - explosionOffsetX[15] - 20, 0 - cameraY - explosionOffsetY[15] - 2, explosionImages[15]);
                    break;
                case 6:
                    drawImage(580 - cameraX - explosionOffsetX[4], 0 - cameraY - explosionOffsetY[4] - 10, explosionImages[4]);
                    drawImage(580 - cameraX - explosionOffsetX[16] + 20, 0 - cameraY - explosionOffsetY[16] - 7, explosionImages[16]);
                    drawImage(580 - cameraX - explosionOffsetX[16] - 20, 0 - cameraY - explosionOffsetY[16] - 2, explosionImages[16]);
                    // Step 6 turns the explosion off; the step counter still moves on to 7, which
                    // draws nothing.
                    baseExploding = 0;
                    break;
                default:
                    break;
            }
            // The step only advances once it is above 0, so a step of 0 draws just the base image
            // and never moves on.
            if (baseExplosionStep > 0) {
                baseExplosionStep++;
            }
        }
    }

    // Starts a supply drop of the given type at x, unless one is already falling.
    private void startSupplyDrop(int type, int x) {
        // dropType of -1 is the free marker; dropY starts at -50, which is the aircraft height at
        // dropTimer 2 in updateSupplyDrop, and dropTimer 0 restarts the fly-in.
        if (this.dropType == -1) {
            this.dropX = x;
            this.dropType = type;
            dropTimer = 0;
            dropY = -50;
        }
    }

    /**
     * Advances the supply drop one frame: eight frames of aircraft fly-in and parachute descent,
     * then a crate waiting on the ground until one side's front comes within 10 px, at which point
     * the effect is granted and the drop slot is freed.
     */
    private void updateSupplyDrop() {
        switch (dropType) {
            case 0:
            case 1:
            case 2:
                if (dropTimer < 8) {
                    // The aircraft height follows -50 - 2(t - 2)², so t = 0 gives -58, t = 2 its
                    // lowest point at -50, and t = 7 gives -100 as it climbs away.
                    scratch = -50 - (dropTimer - 2) * (dropTimer - 2) * 2;
                    drawImage(dropX - cameraX - aircraftOffsetX[2], scratch - cameraY - aircraftOffsetY[2], aircraftImages[2]);
                    // From dropTimer 3 to 7 the parachute is drawn and falls 10 px a frame, so
                    // dropY goes from -50 to 0 by the time the crate lands.
                    if (dropTimer >= 3) {
                        drawImage(dropX - cameraX - parachuteOffsetX[0], dropY - cameraY - parachuteOffsetY[0], parachuteImages[0]);
                        drawImage(dropX - cameraX - parachuteOffsetX[1], dropY - cameraY - parachuteOffsetY[1], parachuteImages[1]);
                        dropY += 10;
                    }
                    dropTimer++;
                    return;
                }
                // The crate waits while the player front is more than 10 px short of it and the
                // enemy front more than 10 px beyond it; the player is tested first, so if both
                // reach it on the same frame the player gets it.
                if (playerFrontX < dropX - 10 && enemyFrontX > dropX + 10) {
                    drawImage(dropX - cameraX - itemOffsetX[7 + dropType], dropY - cameraY - itemOffsetY[7 + dropType], itemImages[7 + dropType]);
                    return;
                }
                // the side whose front reaches the crate first takes it
                if (playerFrontX >= dropX - 10) {
                    // A pickup stores the crate kind, starts the effect at frame 1 on the front
                    // unit and zeroes boostTimer so a kind 1 count starts from nothing.
                    effectType = dropType;
                    effectFrame = 1;
                    effectUnit = playerFrontUnit;
                    boostTimer = 0;
                    switch (dropType) {
                        case 0:
                            // Kind 0 resets health to a fixed value per unit type, e.g. type 4
                            // gets 500; types outside 1 to 6 are left unchanged.
                            switch (unitType[playerFrontUnit]) {
                                case 1:
                                    unitHealth[playerFrontUnit] = 200;
                                    break;
                                case 2:
                                    unitHealth[playerFrontUnit] = 700;
                                    break;
                                case 3:
                                    unitHealth[playerFrontUnit] = 100;
                                    break;
                                case 4:
                                    unitHealth[playerFrontUnit] = 500;
                                    break;
                                case 5:
                                    unitHealth[playerFrontUnit] = 700;
                                    break;
                                case 6:
                                    unitHealth[playerFrontUnit] = 1000;
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 1:
                            boostedUnit = playerFrontUnit;
                            break;
                        case 2:
                            // Kind 2 lasts 10 ticks from pickup, checked by drawUnitEffects and
                            // drawEffectIcon.
                            effectEndTick = tick + 10;
                            break;
                        default:
                            break;
                    }
                    suppliesTaken++;
                } else {
                    // On the enemy side only types 11 and 12 get health back, and kind 2 also puts
                    // the front enemy into state 4 from frame 0.
                    enemyEffectType = dropType;
                    enemyEffectFrame = 1;
                    enemyEffectUnit = enemyFrontUnit;
                    enemyBoostTimer = 0;
                    switch (dropType) {
                        case 0:
                            switch (enemyType[enemyFrontUnit]) {
                                case 11:
                                    enemyHealth[enemyFrontUnit] = 500;
                                    break;
                                case 12:
                                    enemyHealth[enemyFrontUnit] = 1000;
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 1:
                            boostedEnemy = enemyFrontUnit;
                            break;
                        case 2:
                            enemyEffectEndTick = tick + 10;
                            enemyState[enemyFrontUnit] = 4;
                            enemyFrame[enemyFrontUnit] = 0;
                            break;
                        default:
                            break;
                    }
                }
                // Freeing the slot lets updateFrame start another drop once supplyCharge reaches 3
                // again.
                dropType = -1;
                dropTimer = 0;
                break;
            default:
                break;
        }
    }

    /**
     * Runs an active bomber pass right to left from x 600, moving 10 px a frame; it drops three
     * bombs 20 px apart around a target x, starts them one after another and ends the pass once it
     * has reached the left edge and its bombs are finished or never started.
     */
    private void updateBomber() {
        if (bomberActive == 1) {
            // The warning image at the view centre blinks during the first half of the pass, while
            // bomberX is above 300.
            if (bomberX > 300 && blinkFlag == 0) {
                drawImage(viewCenterX - alertOffsetX[1], viewCenterY - alertOffsetY[1], alertImages[1]);
            }
            // bomberX of 600 marks the start of a pass, so the three bombs are reset to idle and
            // unplaced here.
            if (bomberX == 600) {
                bomberY = -40;
                bombStates[0] = -1;
                bombStates[1] = -1;
                bombStates[2] = -1;
                bombX[0] = 0;
                bombX[1] = 0;
                bombX[2] = 0;
            }
            // From 600 the bomber reaches 0 after 60 frames and stops at -10 after one more step.
            if (bomberX >= 0) {
                bomberX -= 10;
            }
            if (bomberX - cameraX - 20 < cameraX + viewWidth) {
                drawImage(bomberX - aircraftOffsetX[1] - cameraX, bomberY - aircraftOffsetY[1] - cameraY, aircraftImages[1]);
            }
            // With no target set, bombs are placed under the player front; bombX[1] of 0 means not
            // yet placed, so placement happens once per pass.
            if (bombTargetX <= 0) {
                if (bomberX <= playerFrontX && bombX[1] == 0) {
                    bombX[0] = bomberX + 20;
                    bombX[1] = bomberX;
                    bombX[2] = bomberX - 20;
                }
            } else if (bomberX <= bombTargetX && bombX[1] == 0) {
                bombX[0] = bomberX + 20;
                bombX[1] = bomberX;
                bombX[2] = bomberX - 20;
            }
            // Bomb 1 passing to state 1 starts bomb 2, and bomb 0 doing so starts bomb 1; checking
            // 1 before 0 makes each link take at least a frame.
            if (bombStates[1] == 1) {
                bombStates[2] = 0;
            }
            if (bombStates[0] == 1) {
                bombStates[1] = 0;
            }
            // Bomb 0 starts once the bomber is past the left bomb: for a target of 300 the bombs
            // sit at 320, 300 and 280, so it starts when bomberX reaches 270.
            if (bomberX < bombX[2] && bombStates[0] == -1) {
                bombStates[0] = 0;
            }
            updateBombs();
            // The pass ends at the left edge when no bomb was ever started or the last bomb's
            // state is above 4; bomberX is set back to 600 so the next pass resets the bombs
            // again.
            if (bomberX <= 0 && (bombStates[0] == -1 || bombStates[2] > 4)) {
                bomberActive = 0;
                bomberX = 600;
                bombTargetX = 0;
            }
        }
    }

    // Scripted level events; phase 1 runs every second, 2 every frame, 3 once at level start.
    private void runLevelScript(int phase) {
        // In phase 1, a return leaves at once, break script skips to the end, and a plain break
        // out of the level switch reaches the line that aims the bomber at the player front, which
        // happens only on bomber launches in levels 15, 18, 20 and 21.
        script: switch (phase) {
            case 1:
                switch (level) {
                    case 10:
                        switch (scriptStep) {
                            case 1:
                                // Level 10 adds air unit type 21 at x 100 once at scriptStep 1,
                                // then on each script second turns it around near either end of
                                // the 0 to 600 span.
                                addAirUnit(21, 100);
                                airUnitDirection[0] = 1;
                                scriptStep++;
                                break;
                            default:
                                break;
                        }
                        if (airUnitCount > 0 && airUnitActive[0] == 1) {
                            // A turn happens when the unit is within airTurnMargin of x 0 while
                            // its direction is 0, or within the margin of 600 while its direction
                            // is 1, and a new margin is rolled each time.
                            if (airUnitX[0] < airTurnMargin && airUnitDirection[0] == 0) {
                                airUnitDirection[0] = 1;
                                airTurnMargin = randomInt(0, 3) * 100 + 50;
                                return;
                            }
                            if (airUnitX[0] > 600 - airTurnMargin && airUnitDirection[0] == 1) {
                                airUnitDirection[0] = 0;
                                airTurnMargin = randomInt(0, 3) * 100 + 50;
                                return;
                            }
                        }
                        break script;
                    case 11:
                        switch (scriptStep) {
                            case 1:
                                // Step 1 waits for the enemy front to come below 400 with player
                                // units present; step 2 then repeats the conversion on the next
                                // script second and raises both tech levels.
                                if (enemyFrontX < 400) {
                                    viewMode = 1;
                                    if (unitCount > 0) {
                                        switch (unitType[playerFrontUnit]) {
                                            case 4:
                                                // The player's front unit is turned into an enemy at
                                                // its x: type 4 becomes enemy 11 and type 6 becomes
                                                // enemy 12; any other type is set to state 0 with no
                                                // enemy added.
                                                addEnemy(11, unitX[playerFrontUnit]);
                                                break;
                                            case 6:
                                                addEnemy(12, unitX[playerFrontUnit]);
                                                break;
                                            default:
                                                break;
                                        }
                                        // The unit is put in state 0 and refreshUnits and
                                        // refreshEnemies are called before the next step, so both
                                        // front trackers see the conversion.
                                        unitState[playerFrontUnit] = 0;
                                        refreshUnits();
                                        scriptStep++;
                                        refreshEnemies();
                                        return;
                                    }
                                }
                                break script;
                            case 2:
                                viewMode = 1;
                                if (unitCount > 0) {
                                    switch (unitType[playerFrontUnit]) {
                                        case 4:
                                            addEnemy(11, unitX[playerFrontUnit]);
                                            break;
                                        case 6:
                                            addEnemy(12, unitX[playerFrontUnit]);
                                            break;
                                        default:
                                            break;
                                    }
                                    unitState[playerFrontUnit] = 0;
                                    refreshUnits();
                                    scriptStep++;
                                    refreshEnemies();
                                    playerTechLevel = 3;
                                    enemyTechLevel = 4;
                                    break;
                                }
                                break script;
                            default:
                                break;
                        }
                        return;
                    case 12:
                        switch (scriptStep) {
                            case 1:
                                // Level 12 adds three type 1 units at 540, 550 and 555 and a type
                                // 6 unit at 540, once.
                                addPlayerUnit(1, 540);
                                addPlayerUnit(1, 550);
                                addPlayerUnit(1, 555);
                                addPlayerUnit(6, 540);
                                scriptStep++;
                                break;
                            default:
                                break;
                        }
                        return;
                    case 14:
                        switch (scriptStep) {
                            case 1:
                                if (enemyFrontX < 400) {
                                    viewMode = 1;
                                    if (unitCount > 0) {
                                        switch (unitType[playerFrontUnit]) {
                                            case 4:
                                                addEnemy(11, unitX[playerFrontUnit]);
                                                break;
                                            case 6:
                                                addEnemy(12, unitX[playerFrontUnit]);
                                                break;
                                            default:
                                                break;
                                        }
                                        unitState[playerFrontUnit] = 0;
                                        refreshUnits();
                                        scriptStep++;
                                        refreshEnemies();
                                        return;
                                    }
                                }
                                break script;
                            case 2:
                                viewMode = 1;
                                if (unitCount > 0) {
                                    switch (unitType[playerFrontUnit]) {
                                        case 4:
                                            addEnemy(11, unitX[playerFrontUnit]);
                                            break;
                                        case 6:
                                            addEnemy(12, unitX[playerFrontUnit]);
                                            break;
                                        default:
                                            break;
                                    }
                                    unitState[playerFrontUnit] = 0;
                                    refreshUnits();
                                    scriptStep++;
                                    refreshEnemies();
                                    playerTechLevel = 4;
                                    enemyTechLevel = 5;
                                    break;
                                }
                                break script;
                            default:
                                break;
                        }
                        return;
                    case 15:
                        // A bomber pass launches once every 60 game seconds, on seconds 59, 119
                        // and so on, because phase 1 runs once per second value.
                        if (gameSeconds % 60 == 59) {
                            bomberActive = 1;
                            break;
                        }
                        break script;
                    case 17:
                        switch (scriptStep) {
                            case 1:
                                // Level 17 adds a type 3 unit at 300, then puts every type 3 unit
                                // in unitOrder into state 4 with frame 0 and counter 100,
                                // including ones already present.
                                addPlayerUnit(3, 300);
                                scratch = 0;
                                while (scratch < unitCount) {
                                    unitIndex = unitOrder[scratch];
                                    if (unitType[unitIndex] == 3) {
                                        unitState[unitIndex] = 4;
                                        unitAnimFrame[unitIndex] = 0;
                                        unitCounter[unitIndex] = 100;
                                    }
                                    scratch++;
                                }
                                scriptStep++;
                                break;
                            default:
                                break;
                        }
                        if (airUnitCount > 0 && airUnitActive[0] == 1) {
                            if (airUnitX[0] < airTurnMargin && airUnitDirection[0] == 0) {
                                airUnitDirection[0] = 1;
                                airTurnMargin = randomInt(0, 3) * 100 + 50;
                                return;
                            }
                            if (airUnitX[0] > 600 - airTurnMargin && airUnitDirection[0] == 1) {
                                airUnitDirection[0] = 0;
                                airTurnMargin = randomInt(0, 3) * 100 + 50;
                                return;
                            }
                        }
                        break script;
                    case 18:
                    case 20:
                        if (gameSeconds % 60 == 59) {
                            bomberActive = 1;
                            break;
                        }
                        break script;
                    case 21:
                        if (gameSeconds % 60 == 59) {
                            bomberActive = 1;
                            // When bits 0 and 4 of the draw are both clear, the bomb target is
                            // fixed at 80 and the return skips aiming at the player front.
                            if ((randomInt(0, 200) & 0x11) == 0) {
                                bombTargetX = 80;
                                return;
                            }
                            break;
                        }
                        break script;
                    default:
                        break script;
                }
                // Reached only after a bomber launch, so that pass is aimed at the current player
                // front.
                bombTargetX = playerFrontX;
                break;
            case 2:
                // During game second 1 viewMode is forced to 1 on every frame, starting the camera
                // on the player front.
                if (gameSeconds == 1) {
                    viewMode = 1;
                    return;
                }
                break;
            case 3:
                // At scriptStep 0 with statsEnabled 0, the intro gets the first two shorts of the
                // level's row, so level 3 uses levelData[12] and levelData[13], and scriptStep
                // moves to 1 so it is shown once.
                if (scriptStep == 0 && statsEnabled == 0) {
                    scriptStep++;
                    showLevelIntro(levelData[(level - 1) * 6], levelData[(level - 1) * 6 + 1]);
                    return;
                }
                break;
            default:
                break;
        }
    }
}
