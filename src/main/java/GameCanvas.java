/*
 * Declares the state of a Canvas subclass that also implements Runnable. The state covers image
 * arrays for sprites and screens, parallel int arrays of positions and offsets, counters for game,
 * camera, AI, boss and menu state, and the objects for reading and writing data through a
 * RecordStore. Every field except gameThread, colorTable and the block from cachedImage to
 * dataOutput is public, so any class holding a reference can read and change this state directly.
 * Fields without an initializer start at Java's defaults: 0 for ints, false for booleans, and null
 * for objects and unsized arrays.
 */

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Extending Canvas makes the object a drawable MIDP screen that can receive key events, and
 * implementing Runnable lets it be the body of a Thread such as gameThread.
 */
public final class GameCanvas extends Canvas implements Runnable {
  /**
   * Created and started as the constructor's last step, with this canvas as its Runnable.
   */
  /**
   * Private, so only code in this class can start or hold this thread; it is null until assigned.
   */
  
  private Thread gameThread;
  /**
   * Owner passed to the constructor; it is used to read an application property and is
   * also handed to the DialogBox constructor.
   */
  /**
   * Null until set, so any code that dereferences it must run after the assignment.
   */
  
  public WorldWars game;
  /**
   * Left at the Java default of 0 by the constructor's own code; any other starting value has to
   * come from initGame or later callers.
   */
  /**
   * Holds elapsed milliseconds since the last once-a-second event; run adds each tick length and
   * takes 1000 off once it reaches that.
   */
  /**
   * initLevel sets elapsedMillis back to 0; secondsElapsed is left as it is.
   */
  public int elapsedMillis;
  /**
   * updateTick increments this every tick and resets it to 0 once it overflows to a negative
   * value, so it never goes below zero.
   */
  public int secondsElapsed;
  /**
   * Counts ticks only while gameState is 11.
   */
  /**
   * Set back to 0 by initLevel at the start of every level.
   */
  public int tick;
  // off-screen buffer drawn through bufferGraphics
  // Off-screen image, copied to the screen by drawBackground()
  /**
   * Starts null, as do the two Graphics fields below; each must be assigned before any drawing
   * code uses it, or a NullPointerException follows.
   */
  
  public Image backBuffer = null;
  /**
   * Obtained from backBuffer, so everything drawn through it lands in the off-screen image, not
   * directly on the display; its font is set once in the constructor.
   */
  // DISPLAY //
  /**
   * bufferGraphics takes drawBufferImage, fillBackground, fillBufferRect, drawBufferText and the
   * emoticon markers. graphics takes everything else, including sprites, scenery, clipping and
   * the backBuffer copy.
   */
  public Graphics bufferGraphics;
  /**
   * Holds the Graphics of the latest paint call, on which each paint sets the font.
   */
  // mémoire tampon du décor
  public Graphics graphics;
  /**
   * Single generator shared by every randomInRange call.
   */
  /**
   * One generator per canvas, created with the no-argument constructor, which seeds it from the
   * clock, so sequences differ between runs.
   */
  
  public Random random = new Random();
  // écran du joueur
  /**
   * Small plain proportional font, created on first use by measureText when fontIndex is 1 and
   * reused after that.
   */
  /**
   * Null until a font is chosen; Font has no public constructor, so a value comes from
   * Font.getFont or Font.getDefaultFont.
   */
  
  public Font font = null;
  /**
   * run toggles this between 0 and 1 on every tick by XOR with 1.
   */
  /**
   * Subtracted from every cursor x position in the popups, so a larger value moves the cursor
   * further left.
   */
  /**
   * Tested as 0 or 1 to blink the pickup icon and the bomber warning; it is never changed in
   * these methods.
   */
  /**
   * Subtracted from the cursor's x position in drawMenu, so a larger value shifts the cursor
   * further left.
   */
  /**
   * Subtracted from the cursor X in every menu, and the title prompt is drawn only while it is
   * 0, so a nonzero value shifts the cursor left and hides the prompt.
   */
  /**
   * Subtracted from the cursor's x in the settings and list screens, so a larger value shifts
   * the cursor left.
   */
  public int blinkPhase = 0;
  /**
   * Set from getWidth after full-screen mode is switched on; height below is captured the same
   * way, and neither is refreshed by the constructor afterwards.
   */
  /**
   * viewWidth and height together bound the region that run asks to repaint.
   */
  /**
   * centerX and centerY anchor all popup layout. viewWidth bounds the wrap-around, spawn
   * range and camera clamp, and height scales drop speed.
   */
  /**
   * Width of the visible world strip used for culling; an entity is drawn only when its x lies
   * within cameraX minus a margin up to cameraX plus viewWidth plus that margin.
   */
  /**
   * Width of the visible area, used together with cameraX to skip sprites that lie wholly
   * outside the view.
   */
  /**
   * Canvas size in pixels. resetClip, fillBackground and drawScenery treat viewWidth by height
   * as the full drawing area, and initLevel picks cameraY from height.
   */
  public int viewWidth;
  // largeur d'écran du joueur
  public int height;
  /**
   * Half of viewWidth using integer division, so an odd width rounds down: a width of 175 gives
   * 87.
   */
  /**
   * Screen centre that the menu and briefing layouts are built around; drawMenu uses centerX * 2
   * as the full width of its confirm bands.
   */
  // hauteur d'écran du joueur
  /**
   * centerX positions the actors placed by initOpeningCivilians. centerY is the baseline of the scenery
   * strips and the base height of the first five lanes.
   */
  public int centerX;
  // coordonnée X au milieu de l'écran
  public int centerY;
  /**
   * Reset to 0 in the constructor before initGame runs.
   */
  /**
   * paint clears this to 0 whenever it finds it set to 1.
   */
  /**
   * Set to 1 by markDirty; nothing in this class sets it back.
   */
  public int screenDirty;
  /**
   * Chooses measureText's branch: 1 caches the font, and any other value fetches it on every
   * call.
   */
  public int fontIndex;
  /**
   * Derived once from a measured sample string; see the worked example at its assignment.
   */
  // coordonnée Y au milieu de l'écran
  /**
   * findBreak divides a width by this to guess where to start measuring, so it must be nonzero
   * before any text is wrapped.
   */
  public int charWidth;
  /**
   * When nonzero, paint takes the loading path and keyPressed ignores every key.
   */
  /**
   * While this is positive, drawMiniMission returns at once without drawing or flushing.
   */
  /**
   * Counter read and then decremented by updateOffset. Starting at 3, it yields three offsets
   * and then falls to 0 and below.
   */
  /**
   * loopIndex serves here only as scratch storage for the caption x position.
   */
  public int phase;
  /**
   * Damage dealt inside a blast's inner radius; doubled when fuelMode is 1.
   */
  /**
   * initLevel raises these to 110 and 55 once mode 0 is past stage 16, and puts them back to 100
   * and 50 otherwise.
   */
  /**
   * These three ints start at non-zero values; every other int field without an initializer starts
   * at 0.
   */
  
  public int heavyDamage = 100;
  /**
   * Damage dealt in a blast's outer ring; also doubled when fuelMode is 1.
   */
  public int lightDamage = 50;
  /**
   * Base index into effectImages for explosion frames; updateAttackPhase sets it to 21 before
   * drawing.
   */
  /**
   * Base added to an air entity's frame when a dying kind-14 air entity picks its effectImages
   * entry; starting at 1, frames 0 to 3 map to effect images 1 to 4.
   */
  public int effectFrameBase = 1;
  // Palette used by fillBackground() and setScreenColor()
  // RGB palette, 0xRRGGBB values
  
  private static int[] colorTable = {
    16777215, 12632256, 8421504, 0,
    2134048, 11447982, 11447952, 11447904,
    11447840, 11440302, 11440272, 11440224,
    11440160, 11428014, 11427984, 11427936,
    128, 192, 255, 16384,
    16512, 16576, 16639, 32768,
    32896, 32960, 33023, 40960,
    41088, 41152, 41215, 49152,
    49280, 49344, 49407, 57344,
    57472, 57536, 57599, 61440,
    61568, 61632, 61695, 65280,
    65408, 65472, 65535, 8388608,
    8388736, 8388863, 8388863, 8404992,
    8405120, 8405184, 8405247, 8421376,
    8421568, 8421631, 8429568, 8429696,
    8429760, 8429823, 8437760, 8437888,
    8437952, 8438015, 8445952, 8446080,
    8446144, 8446207, 8450048, 8450176,
    8450240, 8450303, 8453888, 8454016,
    8454080, 8454143, 12582912, 12583040,
    12583104, 12583167, 12599296, 12599424,
    12599488, 12599551, 12615680, 12615808,
    12615872, 12615935, 12623872, 12624000,
    12624064, 12624127, 12632064, 12632192,
    12632319, 12640256, 12640384, 12640448,
    12640511, 12644352, 12644480, 12644544,
    12644607, 12648192, 12648320, 12648384,
    12648447, 16711680, 16711808, 16711872,
    16711935, 16728064, 16728192, 16728256,
    16728319, 16744448, 16744576, 16744640,
    16744703, 16752640, 16752768, 16752832,
    16752895, 16760832, 16760960, 16761024,
    16761087, 16769024, 16769152, 16769216,
    16769279, 16773120, 16773248, 16773312,
    16773375, 16776960, 16777088, 16777152
  };
  /**
   * Each array length is the difference of its two constants. For example, 15 - 9 gives six slots
   * for bombEffectImages, and 77 - 52 gives the 25 effectImages slots that releaseScreenImages
   * clears in full for screen 11.
   */
  /**
   * loadImages fills only slots 0 to 5.
   */
  /**
   * These arrays are allocated with fixed lengths, but every slot starts null. An index at or past
   * the length, such as bombImages[9], throws ArrayIndexOutOfBoundsException, and passing an
   * unfilled slot to Graphics.drawImage throws NullPointerException.
   */
  
  public Image[] bombImages = new Image[9];
  public Image[] bombEffectImages = new Image[6];
  public Image[] hullImages = new Image[1];
  public Image[] barrelImages = new Image[1];
  public Image[] baseImage = new Image[1];
  /**
   * Drawn for ground kind 7 at frame plus 2, and for air kind 13 at frame or frame plus 3; the
   * dying states use fixed entries 2 and 5; anchor offsets come from heliOffsetX and
   * heliOffsetY.
   */
  public Image[] heliImages = new Image[6];
  /**
   * Image set for air kind 11, with anchor offsets taken from enemySpriteOffsetX and enemySpriteOffsetY
   * at the same index.
   */
  // =====================================================================
  // IMAGE RESOURCES
  public Image[] enemySprites = new Image[8];
  /* Digits 0-9, index 10 is the separator */
  public Image[] digitImages = new Image[11];
  /**
   * Three slots, filled from the cplane images both by play-screen step 9 and by the minigame
   * screen.
   */
  /**
   * Read only by living air kind 14, at the entity's frame when airFlags is 0 and at a fixed
   * index otherwise.
   */
  public Image[] planeImages = new Image[3];
  /**
   * Image set for air kind 12, anchored through enemyTankOffsetX and enemyTankOffsetY at the same
   * index.
   */
  public Image[] enemyTankImages = new Image[6];
  /**
   * Filled by the story screen at 20 to 24 and by play step 5 at 0 and 5 to 24 except 17 and 18.
   */
  /**
   * Overlay images shared by many kinds, each anchored by effectOffsetX and effectOffsetY at the
   * same index: 5 to 8 for ground kind 6 attacks, 9 to 12 for air kind 12 attacks, 13 to 16 for
   * dying overlays, 19 and 20 for hit flashes.
   */
  /**
   * Index 20 is the effect drawn on frame 0 of behaviour type 2, placed with effectOffsetX[20]
   * and effectOffsetY[20].
   */
  /**
   * With 25 slots, this is the largest image array, and its valid indices run from 0 to 24.
   */
  
  public Image[] effectImages = new Image[25];
  public Image[] etcImages = new Image[4];
  /**
   * Drawn for every ground entity in state 5 at its frame, anchored through ghostOffsetX and
   * ghostOffsetY; its y is measured from world row 0 rather than from actorY.
   */
  public Image[] ghostImages = new Image[6];
  /**
   * Walking images for ground kind 1 and list category 1 and 3 entities; entries 0 to 5 are one
   * facing and 6 to 11 the other, with anchors from minaOffsetX and minaOffsetY.
   */
  /**
   * minaImages, minbImages and mincImages are the sprite sets for actorKind 1, 2 and 3.
   * Frames 6-11 are used when actorFacing is 0, six above frames 0-5.
   */
  public Image[] minaImages = new Image[12];
  public Image[] minbImages = new Image[12];
  public Image[] mincImages = new Image[12];
  public Image[] itemImages = new Image[2];
  /**
   * loadImages fills only slots 3 to 5.
   */
  /**
   * Only slots 0, 6 and 7 are loaded, in drawLoadingScreen, and they are nulled again right after
   * being painted into the background.
   */
  public Image[] barPartImages = new Image[8];
  public Image[] radarIconImages = new Image[13];
  public Image[] topBarImages = new Image[2];
  /**
   * Image set for ground kind 4, anchored by manOffsetX and manOffsetY at the same
   * index, since the draw code reads those two arrays as offsets.
   */
  public Image[] manImages = new Image[8];
  /**
   * Image set for ground kind 2, anchored by manbOffsetX and manbOffsetY at the same index.
   */
  public Image[] manbImages = new Image[10];
  /**
   * Image set for ground kind 3, anchored by manhOffsetX and manhOffsetY at the same
   * index.
   */
  public Image[] manhImages = new Image[8];
  /**
   * Image set for ground kind 5, anchored by smanOffsetX and smanOffsetY at the same index.
   */
  /**
   * Sprite set for drawType 5; behaviour type 6 shows frames 8 and 9 from it.
   */
  public Image[] smanImages = new Image[10];
  /**
   * Image set for ground kind 6, anchored by tankOffsetX and tankOffsetY at the same index.
   */
  public Image[] tankImages = new Image[6];
  /**
   * Indexed directly by a ground object's level, so levels must stay in 0..10.
   */
  public Image[] wallImages = new Image[11];
  /**
   * Read only by attacking-state-6 ground kind 2, at indices 12 to 16, anchored by itemEffectOffsetX and
   * itemEffectOffsetY.
   */
  public Image[] itemEffectImages = new Image[20];
  /**
   * Image set for ground kind 8, anchored by winOffsetX and winOffsetY at the same index.
   */
  /**
   * Sprite set for drawType 6; behaviour type 6 cycles frames 0 to 2 from it.
   */
  public Image[] winImages = new Image[3];
  public Image[] groundTileImages = new Image[8];
  /**
   * Kinds 0 and 1 use slots 0 and 1, and kinds 2 and 3 use spriteIndex and spriteIndex + 1 with
   * spriteIndex up to 8, so the highest slot read is 9.
   */
  public Image[] laneImages = new Image[10];
  /**
   * Entry 1 is the 64-pixel-wide tile of drawScenery's upper strip.
   */
  public Image[] buildingImages = new Image[10];
  /**
   * Unlike the arrays around it, this holds a single image reference, which starts null.
   */
  
  public Image skipImage;
  public Image[] resultImages = new Image[2];
  /**
   * Marker drawn 9 pixels left of and 44 pixels above an actor of behaviour type 11 or 12.
   */
  public Image emoticonImage;
  /**
   * Thirteen slots; drawMainMenu uses entries 0 to 4 and drawExtrasMenu uses entries 5 to 7.
   */
  public Image[] menuImages = new Image[13];
  public Image tileImage;
  public Image anyKeyImage;
  public Image companyNameImage;
  /**
   * Indexed 0 to 2 by drawMenuFrame, with matching entries in titleTextOffsetX and titleTextOffsetY.
   */
  public Image[] titleTextImages = new Image[3];
  public Image titleBackgroundImage;
  public Image[] webLogoImages = new Image[9];
  public Image[] iconImages = new Image[4];
  public Image ageImage;
  /**
   * Only entry 0 is drawn here, as the selection cursor.
   */
  public Image[] cursorImages = new Image[2];
  /**
   * loadImages fills only slots 0 and 2.
   */
  /**
   * Indexed by the speaker code from missionData minus one, so codes 1 to 4 map to slots 0 to
   * 3.
   */
  /**
   * drawMenuFrame draws entries 0 and 2 near the bottom edge.
   */
  public Image[] bigIconImages = new Image[4];
  // décalages d'ancrage des images
  public int bgOffsetX;
  public int bgOffsetY;
  /**
   * An int table despite its name; the constructor fills it with three literal values, as it does
   * titleTextOffsetY.
   */
  /**
   * Each offset array runs parallel to the image array with the same prefix. A position is
   * computed as the wanted point minus the offset, so that point lands on the image's anchor.
   */
  /**
   * Per-image anchor offsets subtracted from draw positions; each array is indexed in parallel
   * with its image array.
   */
  /**
   * These int arrays have no initializer, so they are null rather than empty. Any X array and Y
   * array that are read with the same index must be allocated with at least the same length.
   */
  
  public int[] titleTextOffsetX;
  public int[] titleTextOffsetY;
  public int[] bigIconOffsetX;
  public int[] bigIconOffsetY;
  /**
   * Each OffsetX/OffsetY pair runs parallel to the image array of the same family, and its entry
   * is subtracted from the target point before drawImage, so the image is placed relative to
   * that point rather than by its corner.
   */
  /**
   * Every int array from here through winOffsetY is a per-image anchor offset: the draw code
   * subtracts the pair at an image's index from the entity's world position, so the image's
   * anchor point, not its corner, lands on the entity.
   */
  public int[] itemEffectOffsetX;
  public int[] itemEffectOffsetY;
  /**
   * Anchor offsets subtracted from a world point before drawing, indexed like their images:
   * bombOffset with bombImages, bombEffectOffset with bombEffectImages, hullOffset with hullImages,
   * barrelOffset with barrelImages, planeOffset with planeImages, effectOffset with
   * effectImages.
   */
  public int[] bombOffsetX;
  public int[] bombOffsetY;
  public int[] bombEffectOffsetX;
  public int[] bombEffectOffsetY;
  public int[] hullOffsetX;
  public int[] hullOffsetY;
  public int[] barrelOffsetX;
  public int[] barrelOffsetY;
  public int[] baseOffsetX;
  public int[] baseOffsetY;
  /**
   * Anchor offsets for each image. They are subtracted from an object's coordinates so that the
   * image's anchor point lands on the object, and each array is indexed the same way as its
   * image array.
   */
  // =====================================================================
  // OFFSET AND DATA TABLES
  public int[] heliOffsetX;
  public int[] heliOffsetY;
  public int[] enemySpriteOffsetX;
  /**
   * drawSprite uses enemySpriteOffsetY as the Y offset table for drawType 4, paired with
   * enemySpriteOffsetX for X.
   */
  /**
   * If these offset arrays are read together by one slot index, they must share a length, or the
   * shorter one throws ArrayIndexOutOfBoundsException.
   */
  
  public int[] enemySpriteOffsetY;
  public int[] etcOffsetX;
  public int[] etcOffsetY;
  public int[] ghostOffsetX;
  public int[] ghostOffsetY;
  public int[] planeOffsetX;
  public int[] planeOffsetY;
  public int[] enemyTankOffsetX;
  public int[] enemyTankOffsetY;
  public int[] effectOffsetX;
  public int[] effectOffsetY;
  public int[] minaOffsetX;
  public int[] minaOffsetY;
  public int[] minbOffsetX;
  public int[] minbOffsetY;
  public int[] mincOffsetX;
  public int[] mincOffsetY;
  public int[] itemOffsetX;
  public int[] itemOffsetY;
  public int[] radarIconOffsetX;
  public int[] radarIconOffsetY;
  public int[] manOffsetX;
  public int[] manOffsetY;
  public int[] manbOffsetX;
  public int[] manbOffsetY;
  public int[] manhOffsetX;
  public int[] manhOffsetY;
  public int[] smanOffsetX;
  public int[] smanOffsetY;
  public int[] tankOffsetX;
  public int[] tankOffsetY;
  /**
   * Per-level anchor offsets, subtracted from a ground object's x and y when its tile image is drawn.
   */
  public int[] wallOffsetX;
  public int[] wallOffsetY;
  public int[] winOffsetX;
  public int[] winOffsetY;
  /**
   * Subtracted from the x coordinate of a laneImages sprite (laneOffsetY from the y coordinate),
   * indexed the same way as laneImages.
   */
  public int[] laneOffsetX;
  public int[] laneOffsetY;
  public int[] popupOffsetX;
  public int[] popupOffsetY;
  /**
   * menuOffsetX[i] and menuOffsetY[i] adjust where menuImages[i] is drawn in the list menus.
   */
  public int[] menuOffsetX;
  public int[] menuOffsetY;
  /**
   * Only element 0 is read, to pull the confirm-dialog cursor left.
   */
  public int[] cursorOffsetX;
  public int[] cursorOffsetY;
  /**
   * Runtime instances come only from Runtime.getRuntime(). nextState is an int while
   * Runtime.freeMemory() returns a long, so storing it needs a cast, and that cast wraps past
   * 2147483647 bytes.
   */
  
  public Runtime runtime;
  /**
   * transitionState copies this into gameState after two cycles.
   */
  public int nextState;
  /**
   * A value of 11 shortens the tick to 50 ms. A value of 8 makes keyPressed treat only codes -7,
   * -6 and -5, without calling handleKey.
   */
  /**
   * Set to -1 by initGame; loadImages keys on pendingImageScreen instead.
   */
  /**
   * Number of the screen now shown; handleKey's outer switch picks its key handling from it, and
   * values with no case ignore every key.
   */
  /**
   * Screen id read by runState. The mini-game uses 19 for play, 20 for over, 21 for clear, 22
   * for mission, 23 for totalScore and 24 for popup.
   */
  /**
   * The rank screen's step 11 sets this to 4 when it leaves the flow.
   */
  /**
   * checkStage sets this to 99 whenever it also picks a prompt in animationPhase.
   */
  public int gameState;
  /**
   * Return target for the shared screens: set to the calling state before jumping to 30 or 31
   * (and before 32), and read back on exit, where callers 3 and 4 both map to 4 (32 goes back to
   * 35 or to 3).
   */
  public int returnState;
  /**
   * 0 while the main option list has focus, 1 while a yes/no sub-prompt is open; keys then move
   * subIndex instead of selectedIndex.
   */
  /**
   * 0 shows the four-item popup menu and 1 shows the Ok/Không confirmation; any other value
   * draws only the box.
   */
  public int menuState;
  /**
   * Frame counter for the result screens, which advance after 10 frames.
   */
  public int animFrame;
  /**
   * The screen whose images loadImages will load next; -1 means none is pending.
   */
  public int pendingImageScreen;
  /**
   * Step counter for the play screen's staged image load: loadImages decrements it on each
   * play-screen call and stops the staged load when it reaches zero.
   */
  public int loadStepsLeft;
  /**
   * While this is nonzero, keyPressed does not pass keys to handleKey, except in gameState 8.
   */
  /**
   * Set to 1 whenever the screen or its menu changes; handleKey only ever writes 1 here.
   */
  /**
   * 1 means the current handler must run its setup on the next frame. The handler clears it, and
   * every gameState change here sets it back to 1.
   */
  /**
   * Set to 1 so the next frame of a screen does its one-time setup, such as loading images or
   * resetting animFrame; the screen method clears it.
   */
  /**
   * When 1, the next drawMenu or drawLoadingScreen call does its one-time setup and sets this back to
   * 0.
   */
  /**
   * 1 requests a full repaint of frame and panel; each screen method sets it back to 0 once that
   * is done, and rank step 11 sets it to 1 again.
   */
  /**
   * A value of 1 makes the next scene call run its first-frame setup; each scene sets it back to
   * 0 after that setup.
   */
  public int needsRedraw;
  /**
   * Cursor row in the current list; each screen keeps it in its own range, e.g. 0..4 on states
   * 3/4, 0..1 on state 6, 0..3 on states 12, 24 and 30.
   */
  // 1 : redessiner le décor au prochain cycle
  public int selectedIndex;
  /**
   * In sub-prompts 0 carries out the action and any other value just closes the prompt; state 34
   * also stores 1 and 11 here.
   */
  /**
   * Current step of the rank screen; both list menus reset it to 0 on a full redraw.
   */
  public int subIndex;
  /**
   * Gate for cursor moves: a move needs animTick >= 1 and resets it to 0, so another move waits
   * until it is back to 1 or more; state 15 requires at least 5.
   */
  public int animTick;
  /**
   * Works as a one-press gate: paint sets it to 1 in phase 0, and keyPressed clears it after
   * handling a key.
   */
  public int keyReady;
  /**
   * Set to 1 after the company-logo images load, used as the loop variable in loadImages'
   * failure path (leaving it at 100), and shifted into flags by initFlags.
   */
  /**
   * Scratch copy of the two-bit value in flags while state 31 edits it; state 41 also exits the
   * program on any key once it is above 10.
   */
  /**
   * Shared loop counter. Each loop resets it to 0 first, so none of the methods that use it may
   * call another of them from inside its loop.
   */
  /**
   * Shared temporary reused by updateFrame, updateSupplyDrop and runLevelScript; its value
   * carries no meaning from one use to the next.
   */
  /**
   * loopIndex, spriteIndex, loopLimit, tempValue, airHits and currentEntity are scratch values shared by the drawing
   * methods, so nothing may rely on them keeping a value across calls.
   */
  /**
   * Loop index shared by every scan in this class, and each scan starts by setting it to 0, so
   * calling one scan from inside another's loop would reset the outer position.
   */
  /**
   * Loop position shared by all three lists in updateFrame. It is compared with each list's
   * count to decide which lists still have an entry at this position.
   */
  /**
   * Scratch counters that both compaction passes overwrite; after a pass, loopIndex equals the
   * new count.
   */
  /**
   * Scratch values that paintEntities assigns before reading on each pass; airHits serves here
   * only as an index into minaImages.
   */
  /**
   * loopIndex, spriteIndex, loopLimit and tempValue serve as scratch loop counters and
   * swap temporaries shared by several methods.
   */
  /**
   * Shared scratch counter. It serves as the splash frame count, the tiling and path loop index,
   * and the text X in drawHelp, so its value never survives a change of screen.
   */
  /**
   * Rank step 4 reads this as the number of entries to lay out; the join and gift screens
   * overwrite it with bottomY minus topY, which is 100.
   */
  /**
   * loopIndex, spriteIndex and loopLimit double as scratch variables for shuffleTable. Running a
   * shuffle overwrites the spriteIndex that updateOffset left.
   */
  /**
   * Loop counter shared by initLevel, drawScenery, updateSprites and updateSceneBlasts; each one
   * sets it to 0 before its own loop.
   */
  public int loopIndex;
  /**
   * Scratch value left behind by drawDrops; it holds the image index chosen for the current
   * slot.
   */
  /**
   * Frame chosen by updateSprites for the current slot. It keeps its previous value when a
   * behaviour has no case for the slot's actorKind.
   */
  public int spriteIndex;
  /**
   * Set by findBestTargets to the larger of the two live counts, so that a single pass covers
   * both lists.
   */
  /**
   * Largest of topEntityCount, enemyCount and shipCount, recomputed at the start of every
   * updateFrame; for counts 5, 3 and 7 it becomes 7.
   */
  public int loopLimit;
  /**
   * Used as a 0/1 blocked result by every blocking scan in updateFrame. It is reset to 0 before
   * each scan and tested right after it, so its value between scans carries no meaning.
   */
  /**
   * Scenery set picked by initLevel. It is compared with groundType to decide whether image
   * group 16 must be swapped.
   */
  public int tempValue;
  /**
   * Temporary holding the effect image index chosen for the current draw call in
   * drawUnitEffects.
   */
  /**
   * Scratch index into the event arrays during blocking scans; after a scan it holds one past
   * the last event examined.
   */
  public int airHits;
  /**
   * Slot of the unit being visited, read from unitOrder or airSlots; after a loop it still holds
   * the last slot visited.
   */
  /**
   * Slot of the unit being updated. It is reassigned up to three times per loop pass (ship,
   * ground unit, air unit), so each section rereads it from its own order array before use.
   */
  public int currentEntity;
  /**
   * boxTop and boxLeft are computed only on a list menu's full redraw and reused on later frames
   * to place the cursor.
   */
  public int boxTop;
  public int boxLeft;
  /**
   * Twenty zeroed slots, allocated in the constructor.
   */
  /**
   * Only element 6 is read here: when positive, row 1 of state 5 can be selected and is
   * preselected on entry.
   */
  /**
   * Layout written by saveState and read by loadState: 0 flags, 1 stage, 2 bestStoryScore, 3
   * bestTotal, 4 totalScore, 5 always 0, 6 length of inputText, then one char code per entry
   * from 7 on. The array must hold 7 entries plus the longest inputText.
   */
  public int[] saveData;
  /**
   * Bit 0x80 set means initFlags has already run its first-run setup; the rest is written only
   * by initFlags in the shown code.
   */
  /**
   * Packed options edited on state 31: bit 0 and bit 3 toggle, bits 1-2 hold a value 0..2.
   */
  /**
   * Bits 1 and 2 hold the speed setting read by the settings screen.
   */
  public int flags;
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
   * checkStage sets 5 after a stage reset, and 6 when stage 1 runs out of lives. Stage 1 only
   * takes the lives path while this is still 0.
   */
  // =====================================================================
  // RUNTIME GAME STATE (reset per level)
  public int subState;
  public int autoCamera;
  public int shotPower;
  /**
   * Grows on strikes that hit only non-ground targets while fuelMode is 0; once it passes 100,
   * fuelMode switches to 1.
   */
  public int fuelGauge;
  /**
   * When 1, every blast radius in updateAttackPhase widens by 20 px, damage doubles and two
   * extra explosion sprites are drawn.
   */
  public int fuelMode;
  public int lastShotPower;
  public int powerDirection;
  public int gravity;
  public int shotVelocityX;
  public int shotVelocityY;
  public int launchAngle;
  /**
   * Animation counter. Only its lowest bit picks the rotor image.
   */
  public int moveTick;
  /**
   * Added to the x of every kind 0 and 1 lane sprite on each scrollSprites call; its sign picks
   * the direction.
   */
  public int laneSpeed;
  /**
   * World x of the current blast centre, taken from the last path point when the projectile
   * lands.
   */
  public int impactX;
  /**
   * playRunning must be 1 and shotsLeft non-zero for the subState/flash branch of state 11 to
   * act; playRunning 1 also allows opening the state 24 pause from state 19.
   */
  /**
   * A value of -1 is never decremented by launchShot.
   */
  public int shotsLeft;
  /**
   * Starts at 100 and is a plain mutable int, not a constant.
   */
  /**
   * Holds the current tick length in milliseconds, which run uses both as the sleep time and as
   * the time credited to elapsedMillis.
   */
  public int frameMillis;
  /**
   * cameraY is subtracted from every y coordinate that is drawn. cameraX eases toward
   * cameraGoalX.
   */
  /**
   * Subtracted from every world x before drawing, and cameraY likewise from every world y.
   */
  /**
   * World-to-screen offset subtracted from every drawn x and y, and the left edge of the culling
   * window.
   */
  // Scroll position
  public int cameraX;
  /**
   * Set by initGame from height alone; always negative for heights above 82.
   */
  public int cameraY;
  public int cameraGoalX;
  /**
   * Signed camera step that is subtracted from cameraX, so a negative value moves the camera
   * right.
   */
  public int cameraStep;
  /**
   * 1 while play continues. Catching a bomb or reaching bestScore sets it to 0, and
   * runMiniGame then picks the result screen.
   */
  /**
   * drawMenu forces this to 0 for its setup frame and then restores it.
   */
  public int playRunning;
  /**
   * initLevel increments stage. Mode 2 skips the enemy list and stage settings and always picks
   * a random scenery set; mode 0 is the only mode that saves progress.
   */
  public int totalScore;
  public int bestStoryScore;
  /**
   * A positive value makes the rank screen start at step 0 and anything else at step 12.
   */
  public int bestTotal;
  /**
   * Level number; state 13 sends stages 5, 10 and 15 to state 22 and stages 20 and up to state
   * 17, and state 22 picks the initMiniGame argument from it.
   */
  /**
   * Compared against fixed stage values in updateFrame. It decides which clearings call
   * wipeOutGroundUnits and whether a kind-1 ground unit that reaches the left edge sets
   * bonusPoints to 100.
   */
  /**
   * Stage numbers are 1-based. Stage s reads stageData from index (s-1)*6, and checkStage only
   * handles 1 to 21.
   */
  public int stage;
  /**
   * Copied from the row chosen on state 6; 0 selects the stage path on state 13 and makes
   * quitting from state 12 or dialog 99 call saveState.
   */
  public int mode;
  /**
   * elapsedTime counts caught people, frameInSecond counts people spawned (bombs excluded), and
   * bestScore is the number of rescues that ends a round as cleared.
   */
  /**
   * elapsedTime grows by one each time frameInSecond reaches 5, so one game second is five frames;
   * the frame where frameInSecond is 0 is the one on which unit updates and script phase 1 run.
   */
  /**
   * Elapsed count read only in long mode; each 30 of it moves to the next bucket of limits.
   */
  public int elapsedTime;
  public int frameInSecond;
  /**
   * x of the frontmost living ground unit, from the last findBestTargets call made while ground
   * units were present.
   */
  /**
   * Base x threshold for air units: a kind-11 or kind-12 air unit is in range when airXs is
   * below bestScore plus its airRanges entry. It is not assigned in updateFrame.
   */
  public int bestScore;
  /**
   * Smallest x found among eligible air units; it stays 600 when none is left of that value.
   */
  /**
   * Base x threshold for ground units: a unit is in range when posX exceeds frontAirX minus its
   * entityOffset. It is not assigned in updateFrame.
   */
  public int frontAirX;
  /**
   * Index into the four actor arrays of the entry the state 11 action keys change.
   */
  /**
   * Slot of the ground unit whose x is in bestScore.
   */
  /**
   * Copied into airTargets whenever an air unit enters or renews state 2.
   */
  public int frontUnitSlot;
  /**
   * Slot of the chosen air unit; it is never reset, so it keeps the earlier choice when no air
   * unit qualifies.
   */
  /**
   * Copied into enemyHealth whenever a ground unit enters or renews state 2.
   */
  public int frontAirSlot;
  /**
   * Counts ground units that finish state 5 and are set to state 0.
   */
  public int unitLossCount;
  /**
   * Counts kind-11 air units that finish their state-3 path with no health left and are cleared.
   */
  public int kind11KillCount;
  /**
   * Counts kind-6 ground units cleared when their 15-frame timer in state 3 runs out.
   */
  public int kind6LossCount;
  /**
   * Counts kind-7 ground units cleared when their 15-frame timer in state 3 runs out.
   */
  public int kind7LossCount;
  /**
   * Counts kind-12 air units cleared when their timer in state 3 runs out.
   */
  public int kind12KillCount;
  /**
   * Counts kind-13 air units cleared when their timer in state 3 runs out.
   */
  public int kind13KillCount;
  public int killCount;
  public int scriptStep;
  public int resultDelay;
  /**
   * One-frame request code. The loop sets 0 when a ground unit starts dying, 1 when an air unit
   * starts dying and 5 when a state-4 air unit passes x 570. The switch at the start of the next
   * updateFrame calls the matching handler and moves the value to 2, 3 or -1. A later request in
   * the same frame overwrites an earlier one, so only the last is handled.
   */
  public int cooldownRequest;
  /**
   * Set to 1 by keys -4, '6' and '#', and to 0 by -3, '4' and '*', on state 11.
   */
  /**
   * Camera target selector read by updateFrame: 0 and 3 use centerX, 1 follows the player
   * front, 2 follows the enemy front or a ground object.
   */
  /**
   * Counts consecutive strikes that hit something but no ground unit; any other outcome resets
   * it to 0.
   */
  public int cameraMode;
  public int cleanHitStreak;
  public int supplyDropCount;
  public int supplyPickupCount;
  /**
   * Incremented when a kind-1 ground unit ends its state-3 path with no points left, and when a
   * kind-2 or kind-5 unit is cleared from state 5. It is set outright to 100 in stage 12 while a
   * left-moving kind-1 unit sits at the left edge.
   */
  public int bonusPoints;
  public int drawX;
  public int drawY;
  public int drawType;
  public int drawFrame;
  /**
   * sceneBlastX and sceneBlastFrame form the two effect slots of updateSceneBlasts. sceneBlastFrame holds
   * frame 0-3, or -1 when idle, and sceneBlastX holds the x passed along with it.
   */
  public int[] sceneBlastX;
  public int[] sceneBlastFrame;
  /**
   * Read two entries per waypoint: pathStep n uses entry 2n as the camera target.
   */
  /**
   * Flat list of x,y pairs, so entry n sits at indices 2n and 2n+1; it must hold at least twice
   * the longest flight launchShot records.
   */
  /**
   * Projectile path as interleaved pairs: entry 2n is x and 2n+1 is y of point n. pathCursor is
   * the point count, and pathStep is the next point to draw.
   */
  public int[] pathPoints;
  public int pathCursor;
  /**
   * Set to 1 when a state 11 action key runs the flash branch while subState is already 2.
   */
  public int fireRequest;
  public int pathStep;
  public int flyoverStep;
  public int flyoverX;
  public int planeY;
  public int bonusLevel;
  /**
   * -1 marks an idle bomb; updateBomber sets 0 to start a bomb and, once a bomb reports 1,
   * starts the next one; other values come from updateDropPhase.
   */
  public int[] blastFrames;
  public int[] blastXs;
  /**
   * This group of 20-slot arrays, running through the air* and enemy* arrays, is allocated
   * together with matching capacity and starts at all zeros, so any index 0 to 19 is valid for
   * each.
   */
  /**
   * Parallel arrays with one entry per slot for 20 falling objects. actorStates 0 is free, 1 is
   * falling, 3 is playing a landing animation and 6 is being carried off after a catch. actorKind
   * 1 to 3 are people and 4 is a bomb.
   */
  /**
   * Ground-unit pool, indexed by slot. actorStates 0 marks a free slot and 3 a unit being
   * destroyed; unitHealths is the unit's health.
   */
  /**
   * Ground unit x position. A unit is cleared when this leaves 0..600, and state 3 clamps it to
   * at least 30.
   */
  /**
   * Ground pool x positions; also the reference point that air attacks measure their reach
   * against.
   */
  /**
   * Per-unit arrays indexed by unit id, where the ids are the values stored in unitOrder.
   */
  /**
   * Filled by drawTitle with seven points, so both arrays need at least seven entries.
   */
  /**
   * Actor slot arrays: posX and actorY hold the world position and actorKind the sprite set,
   * which is also the drawType. actorStates holds the behaviour type, actorFacing the facing (0
   * moves left and uses frames +6), and actorAnimFrame the frame or script record counter.
   */
  /**
   * Horizontal actor positions by slot; the scenes use slots 0 to 5 and also use these values as
   * move targets and camera targets.
   */
  public int[] posX;
  /**
   * Ground unit y position; in updateFrame it changes only through the path y deltas applied in
   * state 3.
   */
  public int[] actorY;
  /**
   * actorKind, actorStates, actorAnimFrame and enemyHealth are parallel arrays indexed by
   * frontUnitSlot; state 11 only changes an entry whose actorStates is 1 or 2 and actorKind is 2
   * through 6.
   */
  /**
   * Per-slot ground value that the recovery and cooldown scans test against 1, 2 and 4; units
   * holding 1 are never moved into or out of cooldown by those scans.
   */
  /**
   * Chooses the behaviour inside each ground state; only the kinds listed in each switch act,
   * and other values leave the unit untouched for that state.
   */
  /**
   * Ground unit kind, 1 to 8, selecting which image array, anchor arrays and health-bar
   * constants are used.
   */
  public int[] actorKind;
  /**
   * Ground unit state. 0 is cleared, 1 moves or holds, 2 cycles while in range, 3 replays a path
   * or runs a timer, 4 moves left on a countdown, 5 runs a short timer before clearing and 6
   * runs a timed sequence.
   */
  /**
   * Ground unit state: 1 and 4 draw the normal cycle, 2 the attack cycle with hit checks, 3 the
   * dying cycle, 5 and 6 their own images; any other value draws no body but still draws a bar.
   */
  public int[] actorStates;
  /**
   * For kind 1, 0 means leftward movement in state 1; any other value moves right. In state 3
   * the path x delta is added only when this is exactly 1 and subtracted otherwise.
   */
  /**
   * Facing flag for kind-1 walking images; 0 moves the image index into the second half, 6 to
   * 11.
   */
  public int[] actorFacing;
  /**
   * Frame counter, and row index into a path table in state 3. It is set to -1 on entering state
   * 3 so that the first increment reads row 0.
   */
  /**
   * Current animation frame of each ground unit, used directly as an image index in state 1 and
   * 4 and as the trigger for damage in state 2.
   */
  /**
   * Per-actor animation counter; the scenes reset it to 0 every time they change that actor's
   * actorStates value, so the new action starts from its first frame.
   */
  public int[] actorAnimFrame;
  /**
   * Per-unit distance used both in the range test against frontAirX and in the blocking test
   * against event x. Each return from state 4 adds 5, capped at 130 (150 for kind 6), so a unit
   * that has been pushed back keeps a wider gap.
   */
  /**
   * Reach added to a ground unit's strike test: the unit hits once its x passes the target's x
   * minus this value minus 10.
   */
  public int[] entityOffset;
  /**
   * A health above 0 is what makes a ground unit a candidate target.
   */
  /**
   * Ground unit value that starts the state-3 path when it is 0 or below. At the end of that
   * path it decides between state 5 (still 0 or below) and state 1.
   */
  /**
   * Value reduced when air units strike a ground unit and passed to drawGreenBar for its bar.
   */
  public int[] unitHealths;
  /**
   * Holds the frontAirSlot copy while in state 2 and is decremented as a countdown in state 4. In
   * state 6 for kind 2 it is used as an index into enemyStates, so there it must be within that
   * array's bounds.
   */
  /**
   * Slot in the air pool that this ground unit strikes; its damage is taken from airHealths at
   * that slot.
   */
  public int[] enemyHealth;
  /**
   * Must be positive before any actor entry is touched, guarding the frontUnitSlot lookups.
   */
  /**
   * Number of live entries at the front of unitOrder; it also caps ground spawning against
   * unitAliveLimit.
   */
  /**
   * Number of unitOrder entries processed each frame. A positive value is also required before
   * an air unit can enter state 2.
   */
  /**
   * Number of valid entries in unitOrder; slots beyond it are never drawn.
   */
  /**
   * Number of valid leading entries in unitOrder.
   */
  /**
   * topEntityCount is the number of actor slots updateSprites walks, counting up from slot 0.
   */
  /**
   * Set to 6 by initActors, matching the six slots it fills.
   */
  public int topEntityCount;
  /**
   * Cleared at the start of each frame and set when any ground unit is cleared, so
   * compactUnits runs at most once per frame and only after a removal.
   */
  public int unitListDirty;
  /**
   * Total ground spawns allowed in the stage.
   */
  public int unitSpawnTotal;
  /**
   * Ground spawns made so far this stage; it is the 1-based number the spawn schedules switch
   * on.
   */
  public int unitSpawnCount;
  /**
   * Maximum number of ground units alive at once before spawning pauses.
   */
  public int unitAliveLimit;
  /**
   * Air-unit pool, indexed by slot. airStates 0 marks a free slot, 3 is skipped by damage
   * passes, and airHealths holds health.
   */
  /**
   * Air unit x position. A unit is cleared outside 0..600, and its position is clamped to at
   * most 570 while in state 3.
   */
  /**
   * These air arrays start null, and like the other unsized arrays they must be allocated before
   * any element is read or written.
   */
  
  public int[] airXs;
  /**
   * Changed in updateFrame only by the path y deltas in state 3 of kind 11, so it moves together
   * with airXs along the path.
   */
  /**
   * Used as the air entity's y position in every draw and bar call.
   */
  public int[] airYs;
  /**
   * Air unit kind; the switches handle 11 to 14, and each state handles only some of them.
   */
  /**
   * Air unit kind, 11 to 14, choosing its image array and bar.
   */
  public int[] airKinds;
  /**
   * Air unit state. 0 is cleared, 1 moves, 2 cycles while in range, 3 replays a path or runs a
   * timer and 4 moves right.
   */
  /**
   * Air unit state, with the same meaning as actorStates: 1 and 4 normal, 2 attacking, 3 dying.
   */
  public int[] airStates;
  /**
   * Direction for kinds 13 and 14: 1 moves right and 0 moves left. Kind 14 switches it to 1
   * after its pause near the left edge.
   */
  /**
   * Per-air-unit switch between two image variants for kind 13, and between frame and fixed
   * image for kind 14.
   */
  public int[] airFlags;
  /**
   * Serves as the air unit's frame counter, path row and timer. It is set to -1 on entering
   * state 3 so that the first increment reads row 0.
   */
  /**
   * Current animation frame of each air unit, used as image and anchor index and as the strike
   * trigger.
   */
  public int[] airAnimFrame;
  /**
   * Added to bestScore to give each air unit its own range threshold.
   */
  /**
   * Reach of an air unit's strike: it hits while its x is below the target's x plus this value
   * plus 10.
   */
  public int[] airRanges;
  /**
   * A health above 0 is required for an air unit to be targeted.
   */
  /**
   * Air unit value that starts the state-3 sequence when it is 0 or below. For kind 11 it also
   * decides at path end between clearing and returning to state 1.
   */
  /**
   * Value reduced when ground units strike an air unit and passed to drawPurpleBar.
   */
  public int[] airHealths;
  /**
   * Receives frontUnitSlot when an air unit enters or renews state 2.
   */
  /**
   * Slot in the ground pool that this air unit strikes; that slot's unitHealths takes the
   * damage.
   */
  public int[] airTargets;
  /**
   * Number of live entries at the front of airSlots; it also caps air spawning against
   * airAliveLimit.
   */
  /**
   * Number of airSlots entries processed each frame. A positive value is also required before a
   * ground unit in state 1 can enter state 2.
   */
  /**
   * Number of valid entries in airSlots.
   */
  /**
   * Number of valid leading entries in airSlots.
   */
  public int enemyCount;
  /**
   * Cleared at the start of each frame and set when any air unit is cleared, so compactAirSlots
   * runs at most once per frame.
   */
  public int airListDirty;
  /**
   * Total air spawns allowed; updateSpawns reads it but never sets it.
   */
  public int airSpawnTotal;
  /**
   * Air spawns made so far; it is the 1-based number the air schedules switch on.
   */
  public int airSpawnCount;
  /**
   * Maximum number of air units alive at once; only long mode sets it here.
   */
  public int airAliveLimit;
  /**
   * The 3-slot arrays from here to listHealths, plus listOrder, share one capacity; indexing them
   * past 2 throws ArrayIndexOutOfBoundsException.
   */
  /**
   * Ship pool of two slots. listStates 0 marks a free slot, and listHealths is the value the strike
   * reduces for kind 21.
   */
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
  public int[] listKinds;
  /**
   * In the code shown only index 0 is read; a value of 3 there selects the first restore branch
   * of action 4.
   */
  /**
   * Ship category: 1 moves, 3 replays the byteTableH path, and 0 is cleared and skipped.
   */
  /**
   * Category of a list entity; only 1 and 3 draw anything, all others are skipped.
   */
  public int[] listStates;
  /**
   * Ship direction for kind 21: 0 moves left and may be blocked, any other value moves right
   * unchecked.
   */
  public int[] listFacing;
  /**
   * Ship frame counter, and path row while in category 3.
   */
  public int[] listFrame;
  /**
   * When this is 0 or below, a ship that is still active switches once to category 3.
   */
  public int[] listHealths;
  /**
   * Number of listOrder entries processed each frame.
   */
  /**
   * Number of valid entries in listOrder.
   */
  public int shipCount;
  /**
   * Distance from either end of the 0 to 600 span at which the patrolling air unit turns;
   * rerolled as randomInRange(0, 3) * 100 + 50 on each turn, so a draw of 2 gives 250.
   */
  public int turnMargin;
  /**
   * unitOrder, airSlots and listOrder map a drawing position to an index into the matching X
   * and type arrays.
   */
  /**
   * The first topEntityCount entries of unitOrder, enemyCount of airSlots and shipCount of
   * listOrder list the occupied slot numbers of each pool.
   */
  /**
   * The first topEntityCount entries are the slots of ground units, used as indices into posX,
   * actorStates and the other ground arrays.
   */
  /**
   * Maps loop position to ground slot. Its first entry is also the slot whose enemyHealth is set
   * to 400 when a kind-5 unit finishes state 6.
   */
  /**
   * Draw-order arrays: position i in the loop reads slot unitOrder[i], airSlots[i] or
   * listOrder[i], so reordering these changes paint order without moving entity data.
   */
  /**
   * Unit ids kept in descending actorKind order by sortByPriority.
   */
  public int[] unitOrder;
  /**
   * The first enemyCount entries are the slots of air units, used as indices into airXs,
   * airKinds and the other air arrays.
   */
  /**
   * Maps loop position to air slot.
   */
  /**
   * Slot ids kept in descending airKinds order by sortByValue.
   */
  public int[] airSlots;
  /**
   * Maps loop position to ship slot.
   */
  public int[] listOrder;
  /**
   * laneXs, laneYs and laneKinds each hold 15 zeroed slots.
   */
  /**
   * Lane tables filled by initLevel: 15 entries in three rows of five.
   */
  public int[] laneXs;
  public int[] laneYs;
  public int[] laneKinds;
  public int laneCount;
  public int crateX;
  public int crateY;
  /**
   * -1 means no supply drop is in play; 0, 1 and 2 choose the crate image (wallImages 7 to 9)
   * and the effect granted on pickup.
   */
  public int crateKind;
  public int crateFrame;
  /**
   * Ground slot that moves 6 instead of 3 in state 1, or -1 for none; it is cleared by the timer
   * at the top of updateFrame.
   */
  /**
   * Slot number that doubles damage when it equals the attacker's own slot; it also blocks air
   * strikes on the ground slot with that number.
   */
  public int boostedUnitSlot;
  /**
   * Frame counter for boostedUnitSlot; advances only while that index is set.
   */
  public int unitBoostTimer;
  /**
   * Air slot whose kind-11 movement in state 1 is 6 instead of 3, or -1 for none.
   */
  /**
   * Air slot that ground units never damage, even when in reach.
   */
  public int boostedAirSlot;
  /**
   * Frame counter for boostedAirSlot, cleared together with it.
   */
  public int airBoostTimer;
  public int unitEffectSlot;
  public int airEffectSlot;
  /**
   * Compared with tick on state 11 to decide which of the two action keys drives the actor and
   * which drives the subState/flash branch.
   */
  /**
   * Compared against tick: a type 2 effect lasts while its end tick is ahead of the current
   * tick.
   */
  public int unitEffectEndTick;
  public int airEffectEndTick;
  /**
   * Event targets are live while enemyStates is 1. A hit removes one at level 0; otherwise its
   * level is increased.
   */
  /**
   * X positions of the events checked by the blocking scans.
   */
  /**
   * Parallel ground object arrays whose first eventCount entries are live; a state of 1 means active.
   */
  /**
   * Enemy list copied from stageEvents by initLevel; enemyStates 1 marks an entry that was loaded
   * for this level.
   */
  public int[] enemyXs;
  /**
   * Event level. Ground kinds 2 to 5, the kind-1 units and the ships are blocked only by level
   * 4, while kind 6 is blocked only by level 1.
   */
  public int[] enemyLevels;
  /**
   * Only events whose state is 1 can block. State 6 of a kind-2 ground unit sets an entry to 0,
   * which removes that event from every later scan.
   */
  public int[] enemyStates;
  /**
   * Number of events scanned; 0 means nothing ever blocks.
   */
  /**
   * groundType is the scenery set now loaded in image group 16. A negative value means none is
   * loaded, so nothing is released before the first load.
   */
  public int eventCount;
  public int flightCursor;
  public int cannonX;
  public int cannonY;
  /**
   * Selects the image group the ground screen loads; initGame sets it to -1, which matches none
   * of the cases.
   */
  public int groundType;
  public int bomberActive;
  public int bomberX;
  public int bomberTargetX;
  /**
   * bossActive turns the enemy base explosion on; bossDefeated selects which of its six
   * drawings is shown and moves forward one per frame once it is above 0.
   */
  /**
   * Set to 1 on entering stages 6, 8 and 13; no other code in this class clears it.
   */
  /**
   * When 1, lets a kind-5 ground unit past x 520 enter state 6 and allows the stage-based
   * wipeOutGroundUnits call for kind 5.
   */
  public int bossActive;
  /**
   * Set to 1 when a kind-5 ground unit finishes its 16-frame state-6 sequence.
   */
  public int bossDefeated;
  /**
   * 180 null entries until filled elsewhere; code reading it must cope with null elements.
   */
  /**
   * Despite the name, loadMessages fills this array with whole dialogue and instruction
   * sentences, not short labels. Nothing here allocates it, so it stays null until some code
   * assigns it, and a call to loadMessages before then throws NullPointerException. An array
   * shorter than 180 throws ArrayIndexOutOfBoundsException at the first index past its end,
   * after all earlier slots have been written.
   */
  /**
   * String arrays start null, so reading messageTexts.length before an array is assigned throws
   * NullPointerException.
   */
  
  public String[] messageTexts;
  /**
   * State 15 counters: countdown is the number of confirm presses left, messageIndex advances with
   * each, and nextPageStart chooses between stepping (0) and setting pageStart to nextPageStart
   * (positive).
   */
  public int messageIndex;
  public int countdown;
  /**
   * pageStart is where the current page of message text starts; nextPageStart is set by
   * drawWrappedText to where the next page would start, or 0 when all text fits.
   */
  public int pageStart;
  public int nextPageStart;
  public int active;
  /**
   * Needs at least 100 entries, because shuffleTable writes indexes 0 to 99 and nextValue reads
   * them.
   */
  public int[] crateDeck;
  /**
   * Cursor for nextValue, kept in 0..99.
   */
  public int crateDeckIndex;
  public int unitEffectKind;
  public int unitEffectFrame;
  public int airEffectKind;
  public int airEffectFrame;
  /**
   * Both text fields start as null, so callers must check them before use.
   */
  /**
   * Strings are immutable, so changing inputText, statusText or formattedText always means
   * assigning a new String object.
   */
  
  public String inputText;
  /**
   * Compared with cameraX / 5 % 64 to decide whether the far scenery layer needs drawing this
   * frame.
   */
  public int bgScrollPhase;
  /**
   * 0 hides the alert; values 1 to 4 pick how high the alert image has risen.
   */
  public int alarmFlag;
  public int explosionX;
  public int alarmImage;
  public int fadeTarget;
  public int labelX;
  public int labelY;
  public String statusText;
  /**
   * Used as the top y of the text band, always centerY minus 50 where it is set here.
   */
  public int topY;
  public int bottomY;
  // Result of replacePlaceholder()
  public String formattedText;
  /**
   * Four caption rows, drawn 20 pixels apart starting at centerY + 10, so the array needs at
   * least four elements.
   */
  public String[] dialogLines;
  /**
   * Caption source for the scenes: the opening uses entries 0 to 22 and the prologue uses 23 to
   * 34, so the array needs at least 35 entries.
   */
  public String[] storyCaptions;
  public String[] menuItems;
  /**
   * Literal short data written in the constructor; the constructor itself never reads it.
   */
  /**
   * Stores six shorts per stage. For stage 2, handleResult reads entries (2 - 1) * 6 + 2 = 8 and
   * 9 as the two arguments to startStageDialog.
   */
  /**
   * Six shorts per stage, starting at (stage - 1) * 6; the first two of a stage's row are passed
   * to startStageDialog.
   */
  /**
   * Six shorts per stage. For stage 3 the base is (3-1)*6 = 12, so the win reset uses entries 14
   * and 15 and the stage-1 loss reset uses 16 and 17.
   */
  /**
   * A short element holds -32768 to 32767, so storing an int outside that range needs a cast that
   * drops the high bits; for example, (short)40000 is -25536.
   */
  
  public short[] stageData;
  /**
   * Entry messageIndex*2 is a 1-based speaker code and entry messageIndex*2+1 is a 1-based index
   * into messageTexts.
   */
  public short[] missionData;
  // paires (grade, indice du texte) par message
  /**
   * Seven (dx, dy) byte pairs added one after another to a start point in drawTitle.
   */
  /**
   * Java bytes are signed and range from -128 to 127. Reading an element as unsigned needs a mask
   * with 0xFF: (byte)200 is stored as -56, and -56 & 0xFF gives back 200.
   */
  
  public byte[] titlePathSteps;
  /**
   * Path rows of three bytes each: a marker, then x and y deltas, with a marker of -1 ending the
   * path. For ground kinds 2, 3 and 4 the end is read from this table. Every path must contain a
   * -1 marker, or the frame index runs past the array and throws ArrayIndexOutOfBoundsException.
   */
  /**
   * Frame tables for the dying state and list category 3, read with stride 3: frame f reads byte
   * f times 3 as an image index, so each table needs at least three times the frame count in
   * bytes.
   */
  public byte[] byteTableB;
  /**
   * Supplies the x and y deltas for kind-3 ground units in state 3.
   */
  public byte[] byteTableC;
  /**
   * Landing animations stored as 3-byte records. Byte 0 is an image frame, or -1 to end the
   * animation, and byte 2 is added to the y position on each frame.
   */
  /**
   * Supplies the x and y deltas for kind-2 ground units in state 3.
   */
  public byte[] byteTableD;
  /**
   * Supplies both the end marker and the deltas for kind-5 ground units in state 3.
   */
  public byte[] byteTableE;
  /**
   * Supplies both the end marker and the deltas for kind-11 air units in state 3.
   */
  public byte[] byteTableF;
  // =====================================================================
  // DATA TABLES
  public byte[] byteTableG;
  /**
   * Path table used by ships in category 3 and by kind-1 ground units in state 3.
   */
  public byte[] byteTableH;
  /**
   * stageEventStarts[stage - 1] is the index of the first (level, x) pair of that stage's enemy list in
   * stageEvents.
   */
  public int[] stageEventStarts;
  /**
   * Flat array of (level, x) pairs; a negative level ends each stage's list.
   */
  public int[] stageEvents;
  /**
   * Static, so one instance is shared by every GameCanvas; each constructor call replaces it and
   * points its canvas field at the newest canvas.
   */
  /**
   * Receives confirm() from dialog state 99 with one of the four mode values below, picked by
   * animationPhase.
   */
  /**
   * Static, so one value is shared by every GameCanvas instance and outlives any single canvas; it
   * starts null.
   */
  
  public static DialogBox currentChunk;
  /**
   * Static, so it is shared by every instance; action 1 with a value below 2 goes to advanceTask
   * instead of resetting the level.
   */
  /**
   * The mode values run from 0 to 5 and are distinct, but they are neither final nor private, so
   * any code can reassign them. A comparison such as mode == modeMove holds only while they keep
   * these values.
   */
  
  public static int modeNormal = 0;
  public static int modeSelect = 1;
  /**
   * Arguments for currentChunk.confirm: animationPhase 2 passes modeBuild, 3 modeAttack, 4
   * modeMove and 5 modeMenu.
   */
  public static int modeMove = 2;
  public static int modeAttack = 3;
  public static int modeBuild = 4;
  public static int modeMenu = 5;
  /**
   * confirming turns state 12 into a two-choice prompt instead of the pause list; confirmChoice
   * 0 opens dialog 3 and 1 opens dialog 4, and both fields are cleared on leaving.
   */
  /**
   * 0 or 1 picks which confirm row is highlighted; any other value highlights neither.
   */
  public int confirmChoice;
  public boolean confirming;
  /**
   * When true, the next updateSpawns runs the stage setup once and clears the flag.
   */
  public boolean gameOver;
  /**
   * Starts at 1, while every boolean flag around it starts false.
   */
  /**
   * Which dialog state 99 is showing, 1 through 5; it decides both the cancel target and what
   * confirm does.
   */
  /**
   * Selects prompt 1 to 5 in paintMessage. Any other value draws nothing there.
   */
  public int animationPhase;
  /**
   * Cleared whenever a dialog in state 99 is cancelled.
   */
  /**
   * When set, every prompt shows the same centred error text with two buttons in place of its
   * own lines.
   */
  public boolean errorFlag;
  /**
   * When true, the strike skips ground-unit damage, but units in range still change state and
   * count as hits.
   */
  /**
   * When true, every wipeOutGroundUnits call in state 5 is skipped.
   */
  /**
   * Selects a second damage table for air strikes on ground units, as traced at those strike
   * checks below.
   */
  public boolean hardMode;
  /**
   * The cached width and height describe cachedImage only if all three fields are assigned
   * together.
   */
  
  private Image cachedImage;
  /**
   * Set to 0 in the constructor; with cachedHeight these are the only private size fields, and
   * nothing here reads them.
   */
  /**
   * cachedWidth and cachedHeight are set to 1 just before being passed to saveRecordA and
   * saveRecordB.
   */
  /**
   * In stage 3 only, a value below 1 shows prompt 1 instead of resetting the level when the
   * stage is cleared.
   */
  private int cachedWidth;
  /**
   * When below 1, choosing row 1 on state 6 opens dialog 5 instead of calling startGame.
   */
  private int cachedHeight;
  /**
   * Both record names are fixed string literals assigned in the constructor.
   */
  /**
   * Names of the two record stores, opened directly by the save and load methods, so both must
   * hold a store name before any of those calls.
   */
  /**
   * Starts null. RecordStore.openRecordStore needs a name of 1 to 32 characters, so a name must be
   * set before a store is opened.
   */
  
  private String recordNameA;
  private String loadKey;
  /**
   * These record-store and stream fields are reassigned by every save and load call, so they
   * only reflect the most recent record access.
   */
  /**
   * A store opened several times stays open until closeRecordStore has been called the same number
   * of times.
   */
  
  private RecordStore recordStore;
  /**
   * RecordStore.getRecord(int) returns a new byte array on each call, and a ByteArrayInputStream
   * built on an array reads that array directly rather than a copy.
   */
  
  private byte[] recordBuffer;
  private ByteArrayInputStream recordInput;
  /**
   * A ByteArrayOutputStream grows as it is written to, and toByteArray returns a byte array in the
   * form that RecordStore.addRecord and setRecord accept.
   */
  
  private ByteArrayOutputStream recordOutput;
  /**
   * DataOutputStream writes fixed-width big-endian values; for example, writeInt emits 4 bytes.
   * DataInputStream rebuilds them correctly only when the values are read back in the same order
   * and with the same types they were written.
   */
  
  private DataInputStream dataInput;
  private DataOutputStream dataOutput;
  /**
   * The value of mode that turns on the time-based limits in updateSpawns; any other mode leaves
   * airAliveLimit as it was and keeps the stage's unitAliveLimit.
   */
  private static final int GAME_MODE_LONG = 1;
  /**
   * Ground unit states held in actorStates; the shown code compares them only with equality,
   * never as bit flags. UNIT_DYING's value 8 is also written into actorKind by startWinPose.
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

  /*
   * Sets up the game's full-screen canvas. The constructor fills many public lookup tables with
   * literal values and allocates zeroed per-object arrays. It then switches to full-screen mode and
   * sizes an off-screen image to the canvas, with bufferGraphics pointing at that image. Next it
   * measures a sample string to set charWidth, creates the shared static DialogBox and links it back
   * to this canvas, and calls initGame. Only after all that does it start a thread that runs this
   * object's run method. Every field is public, so other classes read and write these arrays
   * directly, and the constructor's order matters because that thread can use the state as soon as
   * it starts.
   */

  /**
   * Canvas that is also its own Runnable: the thread built at the end of the constructor executes
   * this instance's run method, so painting and the work on that thread share every field declared
   * below.
   */

   /**
    * Order matters here: literal tables and arrays come first, then screen sizing and the back
    * buffer, then font and text metrics, then the dialog, initGame, and finally the thread.
    * Reordering could let initGame or the thread see null or zero-sized state.
    */
   public GameCanvas(WorldWars game) {
      // Background offsets are fixed literals; they are not scaled to the screen size measured
      // later.
      this.bgOffsetX = 58;
      this.bgOffsetY = 75;
      this.titleTextOffsetX = new int[] {40, 40, -3};
      this.titleTextOffsetY = new int[] {36, 63, 34};
      // A new int array of length 4 is all zeros, so bigIconOffsetX starts as four zero offsets
      // beside the literal Y values.
      this.bigIconOffsetX = new int[4];
      this.bigIconOffsetY = new int[] {44, 45, 51, 48};
      this.itemEffectOffsetX = new int[] {17, 14, 14, 14, 13, 4, 12, 12, 23, 24, 23, 17, 14, 12, 9, 6, 27, 11, 10, 13};
      this.itemEffectOffsetY = new int[] {13, 28, 28, 20, 15, 18, 19, 19, 38, 29, 25, 25, 15, 12, 7, 6, 28, 37, 39, 33};
      this.bombOffsetX = new int[] {13, 13, 13, 23, 26, 23, 13, 13, 13};
      this.bombOffsetY = new int[] {4, 5, 11, 10, 12, 21, 4, 5, 11};
      this.bombEffectOffsetX = new int[] {29, 25, 38, 33, 30, 26};
      this.bombEffectOffsetY = new int[] {-7, -8, 11, 8, 28, 23};
      // Arrays created with new int[1] hold a single 0, so hullOffsetX and barrelOffsetX are
      // one-element zero tables next to the one-element literals around them.
      this.hullOffsetX = new int[1];
      this.hullOffsetY = new int[] {90};
      this.barrelOffsetX = new int[1];
      this.barrelOffsetY = new int[] {44};
      this.baseOffsetX = new int[] {18};
      this.baseOffsetY = new int[] {38};
      this.heliOffsetX = new int[] {17, 17, 17, 17, 17, 17};
      this.heliOffsetY = new int[] {26, 26, 26, 26, 26, 26};
      this.enemySpriteOffsetX = new int[] {10, 10, 10, 10, 13, 13, 9, 8, 9, 12, 12, 12, 16, 10, 12};
      this.enemySpriteOffsetY = new int[] {26, 27, 27, 27, 27, 27, 19, 16, 15, 11, 10, 10, 6, 21, 27};
      this.etcOffsetX = new int[] {22, 52, 18, 16};
      this.etcOffsetY = new int[] {44, 15, 22, 18};
      this.ghostOffsetX = new int[] {7, 17, 8, 15, 10, 16};
      this.ghostOffsetY = new int[] {8, 18, 26, 41, 65, 99};
      this.planeOffsetX = new int[] {22, 21, 17};
      this.planeOffsetY = new int[] {12, 9, 16};
      this.enemyTankOffsetX = new int[] {17, 17, 17, 17, 17, 17};
      this.enemyTankOffsetY = new int[] {26, 26, 26, 26, 26, 28};
      this.effectOffsetX = new int[] {9, 25, 42, 50, 59, 0, -6, -5, -5, 11, 34, 30, 25, 13, 17, 13, 15, 7, 6, -11, 27, 16, 13, 20, 17};
      this.effectOffsetY = new int[] {12, 47, 59, 74, 87, 23, 28, 31, 30, 23, 27, 30, 30, 34, 37, 39, 30, 6, 8, 14, 14, 43, 41, 57, 64};
      this.minaOffsetX = new int[] {8, 8, 8, 8, 21, 6, 8, 8, 8, 8, 5, 21};
      this.minaOffsetY = new int[] {26, 26, 26, 26, 17, 17, 26, 26, 26, 26, 17, 17};
      this.minbOffsetX = new int[] {8, 8, 8, 8, 19, 18, 8, 8, 8, 8, 7, 7};
      this.minbOffsetY = new int[] {26, 26, 26, 25, 19, 17, 26, 26, 26, 25, 19, 17};
      this.mincOffsetX = new int[] {9, 9, 9, 9, 19, 18, 8, 8, 8, 8, 7, 7};
      this.mincOffsetY = new int[] {26, 26, 26, 25, 19, 16, 26, 26, 26, 25, 19, 16};
      this.itemOffsetX = new int[] {6, 11};
      this.itemOffsetY = new int[] {12, 30};
      this.radarIconOffsetX = new int[] {2, 3, 4, 1, 0, 2, 4, 2, 4, 4, 4, 2};
      this.radarIconOffsetY = new int[] {6, 5, 4, 2, 0, 6, 7, 2, 3, 5, 6, 6};
      this.manOffsetX = new int[] {8, 9, 8, 9, 9, 9, 19, 19};
      this.manOffsetY = new int[] {27, 27, 27, 26, 27, 27, 19, 16};
      this.manbOffsetX = new int[] {10, 11, 10, 11, 12, 12, 19, 22, 11, 12};
      this.manbOffsetY = new int[] {27, 27, 27, 26, 27, 27, 23, 22, 42, 27};
      this.manhOffsetX = new int[] {9, 10, 8, 9, 8, 9, 19, 20};
      this.manhOffsetY = new int[] {27, 27, 27, 27, 27, 27, 19, 16};
      this.smanOffsetX = new int[] {7, 8, 8, 9, 10, 9, 19, 19, 5, 5};
      this.smanOffsetY = new int[] {27, 27, 27, 26, 27, 27, 19, 16, 23, 23};
      this.tankOffsetX = new int[] {17, 17, 16, 17, 17, 16};
      this.tankOffsetY = new int[] {21, 21, 21, 21, 21, 21};
      this.wallOffsetX = new int[] {8, 7, 8, 8, 9, 9, 9, 6, 8, 7, 7};
      this.wallOffsetY = new int[] {12, 23, 20, 15, 23, 23, 15, 11, 14, 14, 12};
      this.winOffsetX = new int[] {10, 17, 24};
      this.winOffsetY = new int[] {23, 55, 35};
      this.laneOffsetX = new int[] {54, 32, 6, 8, 13, 18, 8, 4, 7, 12};
      this.laneOffsetY = new int[] {12, 6, 34, 21, 33, 34, 31, 31, 15, 32};
      this.popupOffsetX = new int[] {51, 42};
      this.popupOffsetY = new int[] {46, 41};
      this.menuOffsetX = new int[] {25, 26, 26, 25, 25, 25, 33, 25, 33, 33, 32, 25, 25};
      this.menuOffsetY = new int[] {7, 8, 8, 7, 7, 8, 7, 7, 7, 7, 7, 7, 6};
      this.cursorOffsetX = new int[] {8, 6};
      this.cursorOffsetY = new int[] {8, 5};
      // From here the arrays are working storage, not literal tables: each is created by size
      // only, so every slot starts at 0.
      this.saveData = new int[20];
      this.frameMillis = 100;
      this.sceneBlastX = new int[2];
      this.sceneBlastFrame = new int[2];
      this.pathPoints = new int[100];
      this.blastFrames = new int[3];
      this.blastXs = new int[3];
      this.posX = new int[20];
      this.actorY = new int[20];
      this.actorKind = new int[20];
      this.actorStates = new int[20];
      this.actorFacing = new int[20];
      this.actorAnimFrame = new int[20];
      this.entityOffset = new int[20];
      this.unitHealths = new int[20];
      this.enemyHealth = new int[20];
      this.airXs = new int[20];
      this.airYs = new int[20];
      this.airKinds = new int[20];
      this.airStates = new int[20];
      this.airFlags = new int[20];
      this.airAnimFrame = new int[20];
      this.airRanges = new int[20];
      this.airHealths = new int[20];
      this.airTargets = new int[20];
      this.listPosX = new int[3];
      this.listPosY = new int[3];
      this.listKinds = new int[3];
      this.listStates = new int[3];
      this.listFacing = new int[3];
      this.listFrame = new int[3];
      this.listHealths = new int[3];
      this.unitOrder = new int[20];
      this.airSlots = new int[20];
      this.listOrder = new int[3];
      this.laneXs = new int[15];
      this.laneYs = new int[15];
      this.laneKinds = new int[15];
      this.enemyXs = new int[20];
      this.enemyLevels = new int[20];
      this.enemyStates = new int[20];
      // A new String array holds nulls, unlike the int arrays, whose slots start at 0.
      this.messageTexts = new String[180];
      this.crateDeck = new int[100];
      this.inputText = null;
      this.formattedText = null;
      // Four null slots for dialog text.
      this.dialogLines = new String[4];
      // Literal display strings held in code order; anything indexing them must stay within the
      // literal's length.
      this.storyCaptions = new String[] {"2077, qu\u00e2n \u0111\u1ed9i", "S\u1ef1 b\u00f9ng n\u1ed5 cu\u1ed9c \u0111\u1ea3o ch\u00ednh.", "M\u1ed9t s\u1ed1 th\u1ebf gi\u1edbi", "Th\u00e0nh ph\u1ed1 l\u1edbn", "Nhanh ch\u00f3ng kh\u1ee7ng b\u1ed1", "Ph\u00e2n t\u1eed chi\u1ebfm \u0111\u00f3ng.", "S\u1ed1ng s\u00f3t c\u1ee7a ch\u00ednh ph\u1ee7", "Qu\u00e2n \u0111\u1ed9i, m\u1ed9t trong nh\u1eefng", "Chi nh\u00e1nh \u0111\u01b0\u1ee3c ch\u1edd \u0111\u1ee3i cho ch\u1ed1ng", "L\u01b0\u1ee3t th\u1eddi gian c\u1ee7a nh\u1eefng k\u1ebb kh\u1ee7ng b\u1ed1.", "Tuy nhi\u00ean, do s\u1ee9c m\u1ea1nh qu\u00e2n s\u1ef1 v\u00e0", "V\u0169 kh\u00ed kh\u00f4ng \u0111\u1ea7y \u0111\u1ee7, kh\u00f4ng d\u00e1m", "\u0110\u1ec3 h\u00e0nh \u0111\u1ed9ng rashly.", "\u0110e d\u1ecda kh\u1ee7ng b\u1ed1", "C\u00e1c ph\u00e2n t\u1eed \u0111\u1ec3 ki\u1ec3m so\u00e1t to\u00e0n b\u1ed9", "M\u1ed9t th\u1ebf gi\u1edbi, b\u1eaft \u0111\u1ea7u", "Massive qu\u00e9t gi\u1ebft.", "L\u1ef1c l\u01b0\u1ee3ng ch\u00ednh ph\u1ee7 kh\u00f4ng th\u1ec3 ch\u1ecbu \u0111\u01b0\u1ee3c, ph\u1ea3i", "Do kh\u00f4ng c\u00f2n ng\u1ed3i y\u00ean.", "\u0110\u1ec3 ch\u1ed1ng l\u1ea1i s\u1ef1 kh\u1ee7ng b\u1ed1", "Ph\u00e2n t\u1eed, l\u1ef1c l\u01b0\u1ee3ng ch\u00ednh ph\u1ee7", "\u0110\u1ed9i \u0111\u00e3 b\u1eaft \u0111\u1ea7u blog c\u1ee7a tuy\u1ec3n d\u1ee5ng", "S\u1eb5n s\u00e0ng cho qu\u00e2n \u0111\u1ed9i.", "M\u00f9a \u0111\u00f4ng n\u0103m 2077, qu\u00e2n \u0111\u1ed9i", "C\u00e1c cu\u1ed9c \u0111\u1ea3o ch\u00ednh cu\u1ed1i c\u00f9ng g\u1ea7n k\u1ebft th\u00fac", "\u00c2m thanh.", "Qu\u00e2n \u0111\u1ed9i ch\u00ednh ph\u1ee7 \u0111\u00e0n \u00e1p", "K\u1ebb kh\u1ee7ng b\u1ed1, \u0111\u1ec3 cho th\u1ebf gi\u1edbi", "C\u1ed9ng \u0111\u1ed3ng \u0111\u1ec3 kh\u00f4i ph\u1ee5c h\u00f2a b\u00ecnh.", "Tr\u1edf th\u00e0nh ng\u01b0\u1eddi c\u1ee7a th\u1ebf gi\u1edbi", "Ph\u1ed5 bi\u1ebfn anh h\u00f9ng.", "Anh h\u00f9ng c\u1ee7a ch\u00fang t\u00f4i \u0111\u1ec3 \u0103n", "\u0110\u01b0\u1ee3c s\u1eed d\u1ee5ng \u0111\u1ec3 b\u1eefa \u0103n c\u1ee7a c\u00e1c l\u1ef1c l\u01b0\u1ee3ng", "C\u00e1c lo\u1ea1i rau, \u1edf l\u1ea1i", "Doanh tr\u1ea1i."};
      // Four literal menu entries, so valid indices are 0 to 3.
      this.menuItems = new String[] {"Ti\u1ebfp t\u1ee5c tr\u00f2 ch\u01a1i", "H\u01b0\u1edbng d\u1eabn", "C\u00e0i \u0111\u1eb7t", "Quay l\u1ea1i menu"};
      // Fixed short data written here; its layout is decided by whatever code reads it, not by the
      // constructor.
      this.stageData = new short[] {0, 13, 13, 2, 15, 1, 16, 5, 21, 2, 23, 1, 24, 6, 30, 2, 32, 1, 33, 6, 39, 2, 41, 1, 42, 4, 46, 2, 48, 1, 49, 4, 53, 2, 55, 1, 56, 8, 64, 2, 66, 1, 67, 5, 72, 2, 74, 1, 75, 7, 82, 2, 84, 1, 85, 8, 93, 2, 95, 1, 96, 5, 101, 2, 103, 1, 104, 5, 109, 2, 111, 1, 112, 8, 120, 2, 122, 1, 123, 7, 130, 2, 132, 1, 133, 4, 137, 2, 139, 1, 140, 3, 143, 2, 145, 1, 146, 6, 152, 2, 154, 1, 155, 6, 161, 2, 163, 1, 164, 6, 170, 2, 172, 1, 173, 4, 177, 0, 177, 1};
      this.missionData = new short[] {1, 1, 2, 2, 1, 3, 2, 4, 1, 5, 2, 6, 1, 7, 2, 8, 1, 9, 2, 10, 2, 179, 2, 180, 1, 11, 2, 12, 1, 13, 2, 14, 2, 15, 1, 16, 2, 17, 1, 18, 2, 19, 2, 20, 1, 21, 2, 22, 2, 23, 1, 24, 2, 25, 2, 178, 1, 26, 2, 27, 2, 28, 1, 29, 2, 30, 3, 31, 1, 32, 3, 33, 1, 34, 3, 35, 1, 36, 3, 37, 1, 38, 3, 39, 3, 40, 1, 41, 3, 42, 1, 43, 3, 44, 1, 45, 3, 46, 3, 47, 4, 48, 3, 177, 1, 49, 4, 50, 1, 51, 4, 52, 3, 53, 1, 54, 3, 55, 1, 56, 3, 57, 1, 58, 3, 59, 1, 60, 3, 61, 1, 62, 3, 63, 3, 64, 4, 65, 3, 66, 4, 67, 1, 68, 4, 69, 1, 70, 4, 71, 3, 72, 4, 73, 3, 74, 4, 75, 1, 76, 4, 77, 1, 78, 4, 79, 1, 80, 4, 81, 3, 82, 4, 83, 3, 84, 1, 85, 4, 86, 1, 87, 4, 88, 1, 89, 4, 90, 1, 91, 4, 92, 3, 93, 4, 94, 1, 95, 3, 96, 1, 97, 4, 98, 1, 99, 4, 100, 3, 101, 4, 102, 3, 103, 4, 104, 1, 105, 4, 106, 1, 107, 2, 108, 3, 109, 4, 110, 3, 111, 4, 112, 3, 113, 1, 114, 3, 115, 1, 116, 3, 117, 1, 118, 3, 119, 3, 120, 4, 121, 3, 122, 4, 123, 1, 124, 3, 125, 1, 126, 4, 127, 1, 128, 4, 129, 3, 130, 4, 131, 3, 132, 4, 133, 4, 134, 1, 135, 4, 136, 3, 137, 4, 138, 1, 139, 4, 140, 1, 141, 4, 142, 3, 143, 4, 144, 3, 145, 4, 146, 3, 147, 1, 148, 4, 149, 1, 150, 4, 151, 3, 152, 1, 153, 3, 154, 1, 155, 3, 156, 1, 157, 3, 158, 1, 159, 3, 160, 3, 161, 4, 162, 3, 163, 4, 164, 1, 165, 4, 166, 4, 167, 1, 168, 4, 169, 3, 170, 4, 171, 1, 172, 4, 173, 4, 174};
      this.titlePathSteps = new byte[] {0, 0, 12, 34, 26, 4, 9, 25, 33, 7, 16, 5, 37, 12};
      this.byteTableB = new byte[] {6, -11, -18, 6, -12, 18, 6, -8, -6, 6, -5, 6, 7, -7, 0, 7, 0, 0, 7, 0, 0, 7, 0, 0, 7, 0, 0, 7, 0, 0, -1, 0, 0};
      this.byteTableC = new byte[] {6, -11, -18, 6, -12, 18, 6, -8, -6, 6, -5, 6, 7, -7, 0, 7, 0, 0, 7, 0, 0, 7, 0, 0, 7, 0, 0, 7, 0, 0, -1, 0, 0};
      this.byteTableD = new byte[] {5, 0, 0, 6, -11, -18, 6, -12, 18, 6, -8, -6, 6, -5, 6, 7, -7, 0, 7, 0, 0, 7, 0, 0, 7, 0, 0, 7, 0, 0, 7, 0, 0, -1, 0, 0};
      this.byteTableE = new byte[] {0, 0, 0, 6, -11, -18, 6, -12, 18, 6, -8, -6, 6, -5, 6, 7, -7, 0, 7, 0, 0, 7, 0, 0, 7, 0, 0, 7, 0, 0, 7, 0, 0, -1, 0, 0};
      this.byteTableF = new byte[] {5, 0, 0, 6, 11, -18, 6, 12, 18, 6, 8, -6, 6, 5, 6, 7, 7, 0, 7, 0, 0, 7, 0, 0, 7, 0, 0, 7, 0, 0, 7, 0, 0, -1, 0, 0};
      this.byteTableG = new byte[] {0, 0, 0, 4, -11, -18, 4, -12, 18, 4, -8, -6, 4, -5, 6, 5, -7, 0, 5, 0, 0, -1, 0, 0};
      this.byteTableH = new byte[] {0, 0, 0, 4, -11, -18, 4, -12, 18, 5, -24, -11, 5, -9, 11, 5, -5, 0, 5, 0, 0, 5, 0, 0, 5, 0, 0, 5, 0, 0, 5, 0, 0, -1, 0, 0, 0, 0, 0, 5, 11, -17, 4, 24, 6, 5, -1, 11, 5, 10, -9, 5, 8, 9, 5, 3, 0, 5, 0, 0, 5, 0, 0, 5, 0, 0, 5, 0, 0, -1, 0, 0};
      // Literal int tables assigned alongside the byte tables above; none are read during
      // construction.
      this.stageEventStarts = new int[] {0, 3, 3, 3, 4, 3, 7, 3, 11, 3, 3, 14, 4, 3, 11, 18, 3, 7, 11, 23, 18};
      this.stageEvents = new int[] {4, 100, 1, 250, 0, 400, -1, 0, 10, 250, 10, 300, -1, 0, 10, 250, 10, 300, 10, 350, -1, 0, 4, 150, 4, 450, -1, 0, 4, 150, 4, 300, 4, 450, -1, 0, 0, 150, 4, 250, 0, 350, 1, 450, -1, 0, 0, 100, 0, 150, 0, 250, 0, 350, 0, 480, -1, 0};
      // Both cached sizes start at 0, separate from viewWidth and height, which are read from the
      // canvas below.
      this.cachedWidth = 0;
      this.cachedHeight = 0;
      this.recordNameA = "record_third";
      this.loadKey = "record_datusha";
      // All state flags except animationPhase start false, and animationPhase starts at 1.
      this.confirming = false;
      this.gameOver = false;
      this.animationPhase = 1;
      this.errorFlag = false;
      this.hardMode = false;
      // Full-screen mode is switched on before the size queries, so getWidth and getHeight report
      // the full-screen area and the back buffer matches it. Querying first could size the buffer
      // to a smaller area.
      this.setFullScreenMode(true);
      // Stored before the size queries and before the DialogBox is built, since that constructor
      // is given the same object.
      this.game = game;
      game.getAppProperty("qudao");
      // Canvas size in pixels, read once here.
      this.viewWidth = this.getWidth();
      this.height = this.getHeight();
      // Example: a 240 by 320 canvas gives centerX 120 and centerY 160.
      this.centerX = this.viewWidth / 2;
      this.centerY = this.height / 2;
      // A mutable image exactly as large as the canvas; it is created once, so it is not resized
      // if the canvas size changes later.
      this.backBuffer = Image.createImage(this.viewWidth, this.height);
      // Taken from the image, so drawing through bufferGraphics paints off-screen until the image
      // is copied to the display.
      this.bufferGraphics = this.backBuffer.getGraphics();
      this.screenDirty = 0;
      // Font.getFont(64, 0, 8) asks for the proportional face, plain style and small size, using
      // the MIDP constants FACE_PROPORTIONAL, STYLE_PLAIN and SIZE_SMALL.
      this.bufferGraphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
      // Integer division of the sample's measured width, plus 2. Example: if measureText returns
      // 62, charWidth is 62 / 6 + 2 = 10 + 2 = 12.
      this.charWidth = this.measureText("B\u1ea1n b\u1ea1n b\u1ea1n b\u1ea1n") / 6 + 2;
      // The static dialog is built from the game object, then given this canvas, so both
      // references are set before initGame and before the thread starts.
      currentChunk = new DialogBox(game);
      currentChunk.canvas = this;
      // Runs after the buffer, font, charWidth and dialog exist and before the thread starts, so
      // nothing on the new thread sees state that is only partly set up.
      this.initGame();
      // Started last, because from here run executes alongside whatever the caller does next with
      // this canvas.
      this.gameThread = new Thread(this);
      this.gameThread.start();
   }

  /*
   * Runs a J2ME game screen. A worker thread wakes every 50 or 80 ms, flips a blink flag, counts
   * elapsed time toward once-a-second events, and asks for a repaint that it waits on. paint then
   * either dispatches the current scene or loads images, and it sets keyReady to 1 so that only
   * one key press is handled per painted frame. handleResult applies the outcome of numbered actions
   * to the shared game state, and most of its branches end in gameState 11 with needsRedraw set.
   * releaseScreenImages drops the image references of a given screen before it requests garbage
   * collection.
   */

   /**
    * Applies the result of action 1 to 5. A failure generally sets errorFlag and changes nothing
    * else; action 3 does so without printing a message.
    */
   public final void handleResult(boolean success, int action) {
      switch(action) {
      // On success with modeNormal of 2 or more, the order is: save record A, set subState to 5,
      // zero moveTick, reset the level from this stage's stageData entries 2 and 3, then mark
      // recovery.
      case 1:
         if (success) {
            if (modeNormal < 2) {
               advanceTask();
            } else {
               this.cachedWidth = 1;
               this.saveRecordA(this.cachedWidth);
               this.subState = 5;
               this.moveTick = 0;
               this.startStageDialog(this.stageData[(this.stage - 1) * 6 + 2], this.stageData[(this.stage - 1) * 6 + 3]);
               this.startWinPose();
               System.out.println("\n\nKích hoạt các hoạt động đã thành công!");
            }
         } else {
            this.errorFlag = true;
            System.out.println("\n\nHoạt lỗi, gửi không thành công!");
         }
         break;
      case 2:
         if (success) {
            // Setting fuelGauge to 1000 and fuelMode to 1 is the whole effect of action 2,
            // apart from returning to gameState 11 with a redraw requested.
            this.fuelGauge = 1000;
            this.fuelMode = 1;
            this.gameState = 11;
            System.gc();
            this.needsRedraw = 1;
            System.out.println("\n\nTên lửa điều hành thành công!");
         } else {
            this.errorFlag = true;
            System.out.println("\n\nLỗi tên lửa hoạt động, gửi các không thành công");
         }
         break;
      case 3:
         if (success) {
            // hardMode stays true from here on, since nothing in this class clears it.
            this.hardMode = true;
            this.gameState = 11;
            System.gc();
            this.needsRedraw = 1;
            System.out.println("\n\nSự thành công hoạt động Invincible!");
         } else {
            this.errorFlag = true;
         }
         break;
      case 4:
         if (success) {
            System.out.println("\n\nSự sống lại hoạt động đã thành công!");
            // The branches are checked in order. The ship restore comes first, then bonusPoints
            // equal to 3, and only when neither holds is gameOver set. All three leave gameState
            // at 11 with a redraw pending.
            if (this.shipCount > 0 && this.listStates[0] == 3) {
               this.frameInSecond = 0;
               this.scriptStep = 1;
               this.listStates[0] = 0;
               // Caps shipCount at 1, so a count of 5 becomes 1, while a count of exactly 1 is
               // kept.
               if (this.shipCount >= 2) {
                  this.shipCount = 1;
               }

               this.gameState = 11;
               this.needsRedraw = 1;
               System.gc();
            } else if (this.bonusPoints == 3) {
               this.bonusPoints = 0;
               this.frameInSecond = 0;
               this.gameState = 11;
               this.needsRedraw = 1;
               System.gc();
            } else {
               this.gameOver = true;
               this.frameInSecond = 0;
               this.gameState = 11;
               this.needsRedraw = 1;
               System.gc();
            }
         } else {
            this.errorFlag = true;
            System.out.println("\n\nSự sống lại của lỗi hoạt động, gửi không thành công!");
         }
         break;
      case 5:
         if (success) {
            // Stores 1 through saveRecordB before startGame runs, so the record is written
            // even if the mode selection changes state afterwards.
            this.cachedHeight = 1;
            this.saveRecordB(this.cachedHeight);
            this.startGame();
            System.out.println("\n\nĐiều hành cuộc thảm sát thành công!");
         } else {
            this.errorFlag = true;
            System.out.println("\n\nLỗi Holocaust hoạt động, gửi 1 không thành công");
         }
      }

   }

   /**
    * Picks the path for the frame from phase, pendingImageScreen and loadStepsLeft, and in phase 0 reopens the
    * key gate.
    */
   public final void paint(Graphics g) {
      if (this.graphics != g) {
         this.graphics = g;
         // Font.getFont(64, 0, 8) asks for a proportional, plain, small font.
         this.graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
      }

      // The font is set again on every paint, not only when the Graphics changes.
      this.graphics.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
      if (this.screenDirty == 1) {
         this.screenDirty = 0;
      }

      if (this.phase != 0) {
         System.out.println("-=-=-=-=-=-=-=-:1111");
         this.updateOffset();
         // On the phase-nonzero path, images are loaded only when pendingImageScreen is zero or positive;
         // otherwise only updateOffset runs.
         if (this.pendingImageScreen >= 0) {
            this.loadImages(-1);
         }

      } else {
         System.out.println("-=-=-=-=-=-=-=-:0000");
         // A scene is dispatched when pendingImageScreen is negative or loadStepsLeft is still positive; any
         // other case goes to loading images.
         if (this.pendingImageScreen < 0 || this.loadStepsLeft > 0) {
            this.runState();
         } else {
            System.out.println("-=-=-=-=-=-=-=-0.5 - 0.5");
            this.loadImages(-1);
         }

         // Only phase-0 paints set this flag, so keys pressed while phase is nonzero are never
         // handled.
         this.keyReady = 1;
      }
   }

   public final void showNotify() {
   }

   /**
    * Loops until gameThread is null, and the check only takes effect after the current sleep. Any
    * exception thrown in the loop, including an interrupt during sleep, ends the thread without a
    * message.
    */
   public final void run() {
      try {
         while(this.gameThread != null) {
            // The tick is 50 ms in gameState 11 and 80 ms otherwise, so blinkPhase flips faster
            // during that state.
            if (this.gameState == 11) {
               this.frameMillis = 50;
            } else {
               this.frameMillis = 80;
            }

            Thread.sleep(this.frameMillis);
            this.blinkPhase ^= 1;

            // accumulate elapsed milliseconds and advance the timed events once a second
            this.elapsedMillis += this.frameMillis;
            // With 80 ms ticks, elapsedMillis reaches 1040 after 13 ticks. It then drops to 40 and
            // updateTick runs once, so the remainder carries into the next second.
            if (this.elapsedMillis >= 1000) {
               System.out.println("m_eventTime2-=-=-=-:2222");
               this.elapsedMillis -= 1000;
               this.updateTick();
            }

            this.repaint(0, 0, this.viewWidth, this.height);
            // serviceRepaints blocks until the pending paint has run, so each sleep starts only
            // after this frame has been drawn.
            this.serviceRepaints();
         }
      } catch (Exception ex) {
      }

   }

   /**
    * Acts only when paint has opened the gate in phase 0, and closes the gate again after any key,
    * whether it was used or not.
    */
   public final void keyPressed(int keyCode) {
      if (this.keyReady == 1 && this.phase == 0) {
         if (this.gameState == 8) {
            switch(keyCode) {
            // Leaving gameState 8 with -7 goes to gameState 5 in phase 3 and puts both selection
            // indices back to 0.
            case -7:
               this.phase = 3;
               this.gameState = 5;
               this.needsRedraw = 1;
               this.selectedIndex = 0;
               this.subIndex = 0;
               break;
            case -6:
            case -5:
               // inputText is assigned just before the trim check, so this branch always releases
               // the menu images (screen 3) and then loads image set 9.
               this.inputText = "CSS";
               if (this.inputText.trim().length() > 0) {
                  this.releaseScreenImages(3);
                  this.phase = 3;
                  this.gameState = 9;
                  this.needsRedraw = 1;
                  System.gc();
                  this.loadImages(9);
               }
            }
         } else if (this.needsRedraw == 0) {
            this.handleKey(keyCode);
         }

         this.keyReady = 0;
      }

   }

   public final void keyReleased(int keyCode) {
   }

   public final void keyRepeated(int keyCode) {
   }

   // frees the images used by the given screen
   private void releaseScreenImages(int screen) {
      // Screen values with no case, such as 2, release nothing, but they still lead to the
      // garbage-collection request at the end.
      switch(screen) {
      case 0:
         for(int idx = 0; idx < 9; ++idx) {
            this.webLogoImages[idx] = null;
         }

         for(int idx = 0; idx < 4; ++idx) {
            this.iconImages[idx] = null;
         }

         System.out.println("GAME_COMPANYLOGO");
         break;
      case 1:
         this.ageImage = null;
         this.tileImage = null;
         this.titleTextImages[0] = null;
         this.titleBackgroundImage = null;
         this.anyKeyImage = null;
         this.companyNameImage = null;
         this.cursorImages[1] = null;
         this.bigIconImages[0] = null;
         this.bigIconImages[2] = null;
         System.out.println("GAME_LOGO");
         break;
      case 3:
         this.ageImage = null;
         this.tileImage = null;
         this.titleTextImages[0] = null;
         this.titleTextImages[1] = null;
         this.titleTextImages[2] = null;
         this.companyNameImage = null;
         this.cursorImages[0] = null;
         this.cursorImages[1] = null;

         for(int idx = 0; idx < 13; ++idx) {
            this.menuImages[idx] = null;
         }

         this.bigIconImages[0] = null;
         this.bigIconImages[2] = null;
         System.out.println("GAME_MENU");
         break;
      case 7:
         this.tileImage = null;
         this.titleTextImages[0] = null;
         this.titleTextImages[1] = null;
         this.titleTextImages[2] = null;
         this.companyNameImage = null;
         this.bigIconImages[0] = null;
         this.bigIconImages[2] = null;
         System.out.println("GAME_LOADINGBAR");
         break;
      // Screen 9 clears only effectImages 20 to 24 and keeps slots 0 to 19 loaded.
      case 9:
         this.groundTileImages[0] = null;
         this.buildingImages[1] = null;
         this.effectImages[20] = null;
         this.effectImages[21] = null;
         this.effectImages[22] = null;
         this.effectImages[23] = null;
         this.effectImages[24] = null;

         for(int idx = 0; idx < 12; ++idx) {
            this.minaImages[idx] = null;
            this.minbImages[idx] = null;
            this.mincImages[idx] = null;
         }

         for(int idx = 0; idx < 8; ++idx) {
            this.enemySprites[idx] = null;
         }

         this.emoticonImage = null;
         this.skipImage = null;
         System.out.println("GAME_STORY ");
         break;
      // Screen 11 clears only the first six bombImages of nine, and skips etcImages[0].
      case 11:
         for(int idx = 0; idx < 6; ++idx) {
            this.bombImages[idx] = null;
         }

         for(int idx = 0; idx < 6; ++idx) {
            this.bombEffectImages[idx] = null;
         }

         this.barrelImages[0] = null;
         this.hullImages[0] = null;
         this.baseImage[0] = null;
         this.barPartImages[3] = null;
         this.barPartImages[4] = null;
         this.barPartImages[5] = null;

         for(int idx = 1; idx < 4; ++idx) {
            this.etcImages[idx] = null;
         }

         this.itemImages[0] = null;
         this.itemImages[1] = null;

         for(int idx = 0; idx < 20; ++idx) {
            this.itemEffectImages[idx] = null;
         }

         for(int idx = 0; idx < 11; ++idx) {
            this.wallImages[idx] = null;
         }

         for(int idx = 0; idx < 3; ++idx) {
            this.planeImages[idx] = null;
         }

         for(int idx = 0; idx < 25; ++idx) {
            this.effectImages[idx] = null;
         }

         for(int idx = 0; idx < 8; ++idx) {
            this.enemySprites[idx] = null;
         }

         for(int idx = 0; idx < 8; ++idx) {
            this.manImages[idx] = null;
         }

         for(int idx = 0; idx < 3; ++idx) {
            this.winImages[idx] = null;
         }

         for(int idx = 0; idx < 6; ++idx) {
            this.ghostImages[idx] = null;
         }

         for(int idx = 0; idx < 10; ++idx) {
            this.smanImages[idx] = null;
         }

         for(int idx = 0; idx < 6; ++idx) {
            this.tankImages[idx] = null;
         }

         for(int idx = 0; idx < 6; ++idx) {
            this.enemyTankImages[idx] = null;
         }

         for(int idx = 0; idx < 10; ++idx) {
            this.manbImages[idx] = null;
         }

         for(int idx = 0; idx < 8; ++idx) {
            this.manhImages[idx] = null;
         }

         for(int idx = 0; idx < 12; ++idx) {
            this.minaImages[idx] = null;
         }

         this.cursorImages[0] = null;

         for(int idx = 0; idx < 13; ++idx) {
            this.radarIconImages[idx] = null;
         }

         for(int idx = 0; idx < 11; ++idx) {
            this.digitImages[idx] = null;
         }

         System.out.println("GAME_PLAY");
         break;
      // Only the ground set chosen by groundType is cleared, along with laneImages 0 and 1, which
      // are always cleared.
      case 16:
         this.laneImages[0] = null;
         this.laneImages[1] = null;
         switch(this.groundType) {
         case 0:
            this.groundTileImages[0] = null;
            this.groundTileImages[1] = null;
            this.laneImages[2] = null;
            this.laneImages[3] = null;
            this.buildingImages[0] = null;
            this.buildingImages[1] = null;
            break;
         case 1:
            this.groundTileImages[2] = null;
            this.groundTileImages[3] = null;
            this.laneImages[4] = null;
            this.laneImages[5] = null;
            this.buildingImages[2] = null;
            this.buildingImages[3] = null;
            this.buildingImages[8] = null;
            break;
         case 2:
            this.groundTileImages[4] = null;
            this.groundTileImages[5] = null;
            this.laneImages[6] = null;
            this.laneImages[7] = null;
            this.buildingImages[4] = null;
            this.buildingImages[5] = null;
            this.buildingImages[9] = null;
            break;
         case 3:
            this.groundTileImages[6] = null;
            this.groundTileImages[7] = null;
            this.laneImages[8] = null;
            this.laneImages[9] = null;
            this.buildingImages[6] = null;
            this.buildingImages[7] = null;
         }

         // Setting groundType to -1 means a repeated call for screen 16 matches no inner case and
         // clears only laneImages 0 and 1.
         this.groundType = -1;
         System.out.println("GAME_GROUND");
         break;
      case 17:
         for(int idx = 0; idx < 3; ++idx) {
            this.winImages[idx] = null;
         }

         this.groundTileImages[0] = null;
         this.buildingImages[1] = null;
         this.smanImages[8] = null;
         this.smanImages[9] = null;

         for(int idx = 0; idx < 12; ++idx) {
            this.minaImages[idx] = null;
            this.minbImages[idx] = null;
         }

         this.skipImage = null;
         System.out.println("GAME_ENDING");
         break;
      // Screen 19 clears chosen slots of several arrays and keeps the rest of those arrays loaded.
      case 19:
         this.itemImages[1] = null;

         for(int idx = 0; idx < 3; ++idx) {
            this.planeImages[idx] = null;
         }

         this.enemySprites[3] = null;
         this.enemySprites[4] = null;
         this.enemySprites[6] = null;
         this.enemySprites[7] = null;
         this.heliImages[0] = null;
         this.heliImages[1] = null;
         this.heliImages[3] = null;
         this.heliImages[4] = null;
         this.minaImages[2] = null;
         this.minaImages[3] = null;
         this.minaImages[4] = null;
         this.minaImages[5] = null;
         this.minbImages[1] = null;
         this.minbImages[3] = null;
         this.minbImages[4] = null;
         this.minbImages[5] = null;
         this.mincImages[1] = null;
         this.mincImages[3] = null;
         this.mincImages[4] = null;
         this.mincImages[5] = null;

         for(int idx = 0; idx < 11; ++idx) {
            this.digitImages[idx] = null;
         }

         this.cursorImages[0] = null;
      }

      // Runs for every screen value, after the references above have been set to null.
      System.gc();
   }

  /*
   * Loads the images each game screen needs and sets up the canvas state when the game starts.
   * loadImages picks an image set from pendingImageScreen: a non-negative argument selects a new screen, and
   * a negative one repeats the pending screen. Repeating lets the play screen load in steps, counted
   * down by loadStepsLeft, until pendingImageScreen drops back to -1. initGame runs the first screen's load,
   * works out cameraY from the screen height, reads the saved records and state, and only then calls
   * initFlags, which on a first run sets flags and saves. resetProgress clears stage and score and
   * saves them.
   */

    /**
     * Loads one screen's images into the image fields, chosen by pendingImageScreen; screens with no case,
     * and 13, load nothing. A negative newState keeps the pending screen, so repeated calls with
     * -1 continue a staged load. Any failure outside the logo case is caught at the bottom, so
     * callers never see the exception.
     */
    private void loadImages(int newState) {
        // Only a non-negative value replaces pendingImageScreen; for example loadImages(11) starts the
        // play screen and loadImages(-1) continues it.
        if (newState >= 0) {
            this.pendingImageScreen = newState;
            System.out.println("-----999999999999999999999");
        } else {
            System.out.println("------------------");
        }

        try {
            switch (this.pendingImageScreen) {
                case 0: {
                    System.out.println("=============GAME_COMPANYLOGO:" + 0);
                    // Failures here are swallowed by the inner catch, so the outer recovery path
                    // never runs for this screen, and loopIndex stays unchanged if any image is
                    // missing.
                    try {
                        for (int j = 0; j < 9; j++) {
                            this.webLogoImages[j] = Image.createImage("/imglogo/weblogo[" + j + "].png");
                        }
                        for (int j = 0; j < 4; j++) {
                            this.iconImages[j] = Image.createImage("/imglogo/1080[" + j + "].png");
                        }
                        // Reached only when all 13 logo images loaded; initGame later folds this
                        // value into flags.
                        this.loopIndex = 1;
                    } catch (Exception e) {
                    }
                    System.out.println("GAME_COMPANYLOGO");
                    break;
                }
                case 1: {
                    System.out.println("=============GAME_LOGO:" + 1); 
                    // Overlaps with the menu screen's set; the menu screen reloads tileImage,
                    // ageImage and the other shared images itself, so it does not depend on
                    // this screen having run.
                    this.tileImage = Image.createImage("/newimage/itile.png");
                    this.ageImage = Image.createImage("/newimage/age.png");
                    this.titleTextImages[0] = Image.createImage("/newimage/mtext[0].png");
                    this.titleBackgroundImage = Image.createImage("/newimage/intro[0].png");
                    this.anyKeyImage = Image.createImage("/newimage/anykey.png");
                    this.companyNameImage = Image.createImage("/newimage/comname.png");
                    this.cursorImages[1] = Image.createImage("/newimage/gun[1].png");
                    System.out.println("GAME_LOGO");
                    break;
                }

                case 3: {
                    System.out.println("===========GAME_MENU:" + 3);
                    this.ageImage = Image.createImage("/newimage/age.png");
                    this.tileImage = Image.createImage("/newimage/itile.png");
                    this.titleTextImages[0] = Image.createImage("/newimage/mtext[0].png");
                    this.titleTextImages[1] = Image.createImage("/newimage/mtext[1].png");
                    this.titleTextImages[2] = Image.createImage("/newimage/mtext[2].png");
                    this.companyNameImage = Image.createImage("/newimage/comname.png");
                    this.cursorImages[0] = Image.createImage("/newimage/gun[0].png");
                    this.cursorImages[1] = Image.createImage("/newimage/gun[1].png");
                    this.bigIconImages[0] = Image.createImage("/newimage/big[0].png");
                    this.bigIconImages[2] = Image.createImage("/newimage/big[2].png");
                    // Menu slots 0 to 9 and then 11 to 12 are loaded; slot 10 of menuImages is
                    // never filled here.
                    for (int j = 0; j < 10; j++) {
                        this.menuImages[j] = Image.createImage("/newimage/menu[" + j + "].png");
                    }
                    for (int j = 11; j < 13; j++) {
                        this.menuImages[j] = Image.createImage("/newimage/menu[" + j + "].png");
                    }
                    System.out.println("GAME_MENU");
                    break;
                }

                case 7: {
                    System.out.println("============GAME_LOADINGBAR:" + 7);
                    this.tileImage = Image.createImage("/newimage/itile.png");
                    this.titleTextImages[0] = Image.createImage("/newimage/mtext[0].png");
                    this.titleTextImages[1] = Image.createImage("/newimage/mtext[1].png");
                    this.titleTextImages[2] = Image.createImage("/newimage/mtext[2].png");
                    this.companyNameImage = Image.createImage("/newimage/comname.png");
                    this.bigIconImages[0] = Image.createImage("/newimage/big[0].png");
                    this.bigIconImages[2] = Image.createImage("/newimage/big[2].png");
                    System.out.println("GAME_LOADINGBAR");
                    break;
                }

                case 9: {
                    System.out.println("=========GAME_STORY:" + 9);
                    // The story screen borrows ground slot 0 and back-middle slot 1, the same
                    // slots the ground screen's type 0 fills.
                    this.groundTileImages[0] = Image.createImage("/imgground/ground[" + 0 + "].png");
                    this.buildingImages[1] = Image.createImage("/imgground/backmid[1].png");
                    this.effectImages[20] = Image.createImage("/imggame/effect[20].png");
                    this.effectImages[21] = Image.createImage("/imggame/effect[21].png");
                    this.effectImages[22] = Image.createImage("/imggame/effect[22].png");
                    this.effectImages[23] = Image.createImage("/imggame/effect[23].png");
                    this.effectImages[24] = Image.createImage("/imggame/effect[24].png");
                    // One loop fills all three 12-slot mina, minb and minc arrays with
                    // matching indices.
                    for (int j = 0; j < 12; j++) {
                        this.minaImages[j] = Image.createImage("/imggame/mina[" + j + "].png");
                        this.minbImages[j] = Image.createImage("/imggame/minb[" + j + "].png");
                        this.mincImages[j] = Image.createImage("/imggame/minc[" + j + "].png");
                     }
                    for (int j = 0; j < 8; j++) {
                        this.enemySprites[j] = Image.createImage("/imggame/cman[" + j + "].png");
                    }
                    this.emoticonImage = Image.createImage("/newimage/emoticon.png");
                    this.skipImage = Image.createImage("/newimage/skip.png");
                    System.out.println("GAME_STORY");
                    break;

                }

                case 11: {
                    System.out.println("=============GAME_PLAY:" + this.loadStepsLeft);
                    // the play screen loads its images in several steps, counted down by loadStepsLeft
                    switch (this.loadStepsLeft) {
                        // Last step of the staged load, reached when loadStepsLeft is 1; its image
                        // choice depends on stage, so stage must be set before the play screen is
                        // loaded.
                        case 1: {
                             int j;
                            // Stage 1 skips the base character, win and ghost images entirely.
                            if (this.stage != 1) {
                                for (j = 0; j < 8; j++) {
                                    this.enemySprites[j] = Image.createImage("/imggame/cman[" + j + "].png");
                                    this.manImages[j] = Image.createImage("/imggame/man[" + j + "].png");
                                }
                                for (j = 0; j < 3; j++) {
                                    this.winImages[j] = Image.createImage("/imggame/win[" + j + "].png");
                                }
                                for (j = 0; j < 6; j++) {
                                    this.ghostImages[j] = Image.createImage("/imggame/ghost[" + j + "].png");
                                }
                            }
                            // The sman images load only on the listed stages; for example stage 13
                            // loads them along with the tank, ctank and manb images.
                            if (this.stage == 6 || this.stage == 8 || this.stage == 13 || this.stage == 19 || this.stage == 21) {
                                for (j = 0; j < 10; j++) {
                                    this.smanImages[j] = Image.createImage("/imggame/sman[" + j + "].png");
                                }
                            }
                            // A stage of 10 or more loads tank images, and 9 or more loads ctank
                            // images, so stage 9 gets only the latter.
                            if (this.stage >= 10) {
                                for (j = 0; j < 6; j++) {
                                    this.tankImages[j] = Image.createImage("/imggame/tank[" + j + "].png");
                                }
                            }
                            if (this.stage >= 9) {
                                for (j = 0; j < 6; j++) {
                                    this.enemyTankImages[j] = Image.createImage("/imggame/ctank[" + j + "].png");
                                }
                            }
                            if (this.stage == 15 || this.stage == 21) {
                                this.etcImages[1] = Image.createImage("/imggame/etc[1].png");
                            }
                            if (this.stage == 5 || this.stage == 7 || this.stage == 13 || this.stage == 18 || this.stage == 21) {
                                for (j = 0; j < 10; j++) {
                                    this.manbImages[j] = Image.createImage("/imggame/manb[" + j + "].png");
                                }
                            }
                            if (this.stage == 17 || this.stage == 19 || this.stage == 21) {
                                for (j = 0; j < 8; j++) {
                                    this.manhImages[j] = Image.createImage("/imggame/manh[" + j + "].png");
                                }
                            }
                            // On stages 10 and 12, mina images are reloaded into minaImages here,
                            // in addition to the story screen's use of them.
                            if (this.stage == 10 || this.stage == 12) {
                                for (j = 0; j < 12; j++) {
                                    this.minaImages[j] = Image.createImage("/imggame/mina[" + j + "].png");
                                }
                            }      
                            this.cursorImages[0] = Image.createImage("/newimage/gun[0].png");
                            for (j = 0; j < 13; j++) {
                                this.radarIconImages[j] = Image.createImage("/newimage/mini[" + j + "].png");
                            }
                            break;
                        }
                        // Middle step, reached when loadStepsLeft is 5.
                        case 5: {

                            this.effectImages[0] = Image.createImage("/imggame/effect[" + 0 + "].png");
                            // Loads effect 0 plus 5 to 24 except 17 and 18: 19 images in all,
                            // overwriting the 20 to 24 the story screen may have loaded.
                            for (int j = 5; j < 25; j++) {
                                if (j != 17 && j != 18) {
                                    this.effectImages[j] = Image.createImage("/imggame/effect[" + j + "].png");
                                }
                            }
                            break;
                        }
                        // First step, reached when loadStepsLeft is 9, so a play load started at 9 runs
                        // this step, then 5, then 1, with empty calls in between.
                        case 9: {

                            int j;
                            // Bomb slots 3 to 5 always come from files 3 to 5.
                            for (j = 3; j < 6; j++) {
                                this.bombImages[j] = Image.createImage("/imggame/bomb[" + j + "].png");
                            }
                            for (j = 0; j < 3; j++) {
                                // Slots 0 to 2 come from files 0 to 2 on stage 16 and up,
                                // otherwise from files 6 to 8; stage 12 puts bomb[6] into slot 0.
                                if (this.stage >= 16) {
                                    this.bombImages[j] = Image.createImage("/imggame/bomb[" + j + "].png");
                                } else {
                                    this.bombImages[j] = Image.createImage("/imggame/bomb[" + (j + 6) + "].png");
                                }
                            }

                            for (j = 0; j < 6; j++) {
                                this.bombEffectImages[j] = Image.createImage("/imggame/bombeff[" + j + "].png");
                            }
                            this.barrelImages[0] = Image.createImage("/imggame/cannon[" + 0 + "].png");
                            this.hullImages[0] = Image.createImage("/imggame/cannonbody[" + 0 + "].png");
                            this.baseImage[0] = Image.createImage("/imggame/ccannon[" + 0 + "].png");
                            this.barPartImages[3] = Image.createImage("/newimage/mbar[3].png");
                            this.barPartImages[4] = Image.createImage("/newimage/mbar[4].png");
                            this.barPartImages[5] = Image.createImage("/newimage/mbar[5].png");
                             for (j = 2; j < 4; j++) {
                                this.etcImages[j] = Image.createImage("/imggame/etc[" + j + "].png");
                            }
                            this.itemImages[0] = Image.createImage("/imggame/item[0].png");
                            this.itemImages[1] = Image.createImage("/imggame/item[1].png");
                            for (j = 0; j < 20; j++) {
                                this.itemEffectImages[j] = Image.createImage("/imggame/itemeffect[" + j + "].png");
                            }
                            for (j = 0; j < 11; j++) {
                                this.wallImages[j] = Image.createImage("/imggame/wall[" + j + "].png");
                            }
                            for (j = 0; j < 3; j++) {
                                this.planeImages[j] = Image.createImage("/imggame/cplane[" + j + "].png");
                            }
                              for (j = 0; j < 11; j++) {
                                this.digitImages[j] = Image.createImage("/newimage/snum[" + j + "].png");
                            }
                            break;
                        }
                    }
                    // Counts the step down even when loadStepsLeft matched no case; if a load throws
                    // before this line, loadStepsLeft stays, so the next call retries the same step.
                    this.loadStepsLeft--;
                    break;
                }
               
                // No images are loaded for this screen.
                case 13: {
                    System.out.println("============GAME_SCOREBOARD:" + 13);
                    break;
                }

                case 16: {
                    System.out.println("=======1=====GAME_GROUND:" + 16);
                    // Back images 0 and 1 load for every ground type, including the -1 that
                    // initGame sets, which loads nothing more.
                    this.laneImages[0] = Image.createImage("/imgground/backimg[" + 0 + "].png");
                    this.laneImages[1] = Image.createImage("/imgground/backimg[1].png");
                     // Each ground type 0 to 3 fills its own pair of ground slots, back-image pair
                     // and back-middle slots; types 1 and 2 also take back-middle 8 and 9.
                     switch (this.groundType) {
                        case 0:
                            this.groundTileImages[0] = Image.createImage("/imgground/ground[" + 0 + "].png");
                            this.groundTileImages[1] = Image.createImage("/imgground/ground[1].png");
                            this.laneImages[2] = Image.createImage("/imgground/backimg[2].png");
                            this.laneImages[3] = Image.createImage("/imgground/backimg[3].png");
                            this.buildingImages[0] = Image.createImage("/imgground/backmid[0].png");
                            this.buildingImages[1] = Image.createImage("/imgground/backmid[1].png");
                            break;
                        case 1:
                            this.groundTileImages[2] = Image.createImage("/imgground/ground[2].png");
                            this.groundTileImages[3] = Image.createImage("/imgground/ground[3].png");
                            this.laneImages[4] = Image.createImage("/imgground/backimg[4].png");
                            this.laneImages[5] = Image.createImage("/imgground/backimg[5].png");
                            this.buildingImages[2] = Image.createImage("/imgground/backmid[2].png");
                            this.buildingImages[3] = Image.createImage("/imgground/backmid[3].png");
                            this.buildingImages[8] = Image.createImage("/imgground/backmid[8].png");
                            break;
                        case 2:
                            this.groundTileImages[4] = Image.createImage("/imgground/ground[4].png");
                            this.groundTileImages[5] = Image.createImage("/imgground/ground[5].png");
                            this.laneImages[6] = Image.createImage("/imgground/backimg[6].png");
                            this.laneImages[7] = Image.createImage("/imgground/backimg[7].png");
                            this.buildingImages[4] = Image.createImage("/imgground/backmid[4].png");
                            this.buildingImages[5] = Image.createImage("/imgground/backmid[5].png");
                            this.buildingImages[9] = Image.createImage("/imgground/backmid[9].png");
                            break;
                        case 3:
                            this.groundTileImages[6] = Image.createImage("/imgground/ground[6].png");
                            this.groundTileImages[7] = Image.createImage("/imgground/ground[7].png");
                            this.laneImages[8] = Image.createImage("/imgground/backimg[8].png");
                            this.laneImages[9] = Image.createImage("/imgground/backimg[9].png");
                            this.buildingImages[6] = Image.createImage("/imgground/backmid[6].png");
                            this.buildingImages[7] = Image.createImage("/imgground/backmid[7].png");
                             break;
                    }
                    System.out.println("GAME_GROUND");
                    break;
                }

                case 17: {
                     System.out.println("============GAME_ENDING:" + 17);
                     for (int j = 0; j < 3; j++) {
                        this.winImages[j] = Image.createImage("/imggame/win[" + j + "].png");
                    }
                    // Loads ground[6] and backmid[7] into slots 0 and 1, so these slots no longer
                    // hold the images that ground type 0 or the story screen put there.
                    this.groundTileImages[0] = Image.createImage("/imgground/ground[6].png");
                    this.buildingImages[1] = Image.createImage("/imgground/backmid[7].png");
                    this.smanImages[8] = Image.createImage("/imggame/sman[8].png");
                    this.smanImages[9] = Image.createImage("/imggame/sman[9].png");
                    for (int j = 0; j < 12; j++) {
                        this.minaImages[j] = Image.createImage("/imggame/mina[" + j + "].png");
                        this.minbImages[j] = Image.createImage("/imggame/minb[" + j + "].png");
                    } 

                    this.skipImage = Image.createImage("/newimage/skip.png");
                    System.out.println("GAME_ENDING");
                    break;
                }
                case 19: {
                    System.out.println("=============GAME_MINIGAME1:" + 19);
                    // The minigame takes only selected indices of the character, car and mini
                    // arrays; slots 2 and 5 of heliImages are left as they were.
                    this.itemImages[1] = Image.createImage("/imggame/item[1].png");
                    for (int j = 0; j < 3; j++) {
                        this.planeImages[j] = Image.createImage("/imggame/cplane[" + j + "].png");
                    }
                    this.enemySprites[3] = Image.createImage("/imggame/cman[3].png");
                    this.enemySprites[4] = Image.createImage("/imggame/cman[4].png");
                    this.enemySprites[6] = Image.createImage("/imggame/cman[6].png");
                    this.enemySprites[7] = Image.createImage("/imggame/cman[7].png");
                    this.heliImages[0] = Image.createImage("/imggame/ccar[0].png");
                    this.heliImages[1] = Image.createImage("/imggame/ccar[1].png");
                    this.heliImages[3] = Image.createImage("/imggame/ccar[3].png");
                    this.heliImages[4] = Image.createImage("/imggame/ccar[4].png");
                    this.minaImages[2] = Image.createImage("/imggame/mina[2].png");
                    this.minaImages[3] = Image.createImage("/imggame/mina[3].png");
                    this.minaImages[4] = Image.createImage("/imggame/mina[4].png");
                    this.minaImages[5] = Image.createImage("/imggame/mina[5].png");
                    this.minbImages[1] = Image.createImage("/imggame/minb[1].png");
                    this.minbImages[3] = Image.createImage("/imggame/minb[3].png");
                    this.minbImages[4] = Image.createImage("/imggame/minb[4].png");
                    this.minbImages[5] = Image.createImage("/imggame/minb[5].png");
                    this.mincImages[1] = Image.createImage("/imggame/minc[1].png");
                    this.mincImages[3] = Image.createImage("/imggame/minc[3].png");
                    this.mincImages[4] = Image.createImage("/imggame/minc[4].png");
                    this.mincImages[5] = Image.createImage("/imggame/minc[5].png");
                    for (int j = 0; j < 11; j++) {
                        this.digitImages[j] = Image.createImage("/newimage/snum[" + j + "].png");
                    }
                    this.cursorImages[0] = Image.createImage("/newimage/gun[0].png");
                    break;
                }

                default: {
                    break;
                }
            }
            // Runs after every screen, not only the play screen: whenever loadStepsLeft is 0, the
            // pending screen is cleared, so later calls with -1 fall to the default case.
            if (this.loadStepsLeft == 0) {
                this.pendingImageScreen = -1;
            }
             // Asks the VM to reclaim images the new ones replaced.
             System.gc();
        } catch (Exception e) {
              // Recovery path: pendingImageScreen and loadStepsLeft are left as they were, and
              // releaseScreenImages gets the screen whose load failed.
              System.gc();
            System.out.println("---1-------------------1-");
            releaseScreenImages(this.pendingImageScreen);
            // Leaves loopIndex at 100; initFlags later shifts this into flags if it runs after a
            // failed load.
            for ( this.loopIndex = 0; this.loopIndex < 100; this.loopIndex++) {
            }
           System.gc();
        }
    }

    /**
     * Start-up sequence. Both state fields go to -1 before the logo load, so loadImages(0) starts
     * from a clean pending state, and loadState runs before initFlags so any saved flags can skip
     * first-run setup.
     */
    private void initGame() {
        gameState = -1;
        pendingImageScreen = -1;
        statusText = "";
        nextState = 0;
        // Runs the company-logo case at once, which sets loopIndex to 1 if all of its images load.
        this.loadImages(0);
        this.groundType = -1;
        selectedIndex = 0;
        subIndex = 0;
        // Three height bands set how far cameraY is offset: height 160 gives -122, 200 gives -142
        // and 320 gives -238.
        if (this.height < 170) {
            this.cameraY = - (this.height - 38);
        } else if (this.height < 230) {
            this.cameraY = - (this.height - 58);
        } else {
            this.cameraY = - (this.height - 82);
        }
        confirmChoice = 0;
        loadRecordA();
        loadRecordB();
        loadMessages();
        loadState();
        // Must come after loadState and the logo load, since it reads both the restored flags and
        // loopIndex.
        this.initFlags();
    }

    /**
     * Zeroes stage and totalScore, clears inputText and persists them; flags are left untouched,
     * so first-run setup does not repeat.
     */
    private void resetProgress() {
         stage = 0;
        totalScore = 0;
        inputText = null;
        saveState();
    }

    /**
     * Runs its setup only when bit 0x80 of flags is clear, so a saved flags value with that bit
     * set keeps its score and input text.
     */
    private void initFlags() {
        // bit 0x80 marks the flags as already set up
        if ((this.flags & 0x80) != 128) {
            // Sets bit 0x80 and the other fixed bits, with loopIndex shifted left one place into
            // the bits above; loopIndex 1 gives 0x8B, and loopIndex 0 gives 0x89.
            this.flags = 0x89 | (this.loopIndex << 1);
            totalScore = 0;
            inputText = null;
            saveState();
        }
    }

  /*
   * Routes each key press to the handling for the current screen. gameState picks a block, and
   * inside it the key code moves a cursor, changes a setting or switches to another state. Key codes
   * are negative device codes plus the Canvas digit, '#' and '*' codes. Most screens share the
   * cursor fields selectedIndex, subIndex and menuState, reset them on each transition and set
   * needsRedraw to 1. Shared screens 30 and 31 remember their caller in returnState and return to it.
   * Dialog state 99 uses animationPhase to decide what its keys cancel to or confirm, and always
   * clears the confirm fields afterwards.
   */

  /**
   * Holds the whole game and menu state as public fields that handleKey reads and rewrites on each
   * key press.
   */

	/**
	 * Handles one key code for the current gameState; most branches end by setting needsRedraw and
	 * resetting the cursor fields so the next screen starts at its first row.
	 */
	private void handleKey(int key) {
		switch (this.gameState) {
		case 1:
			// Any key leaves state 1, but only once animFrame has passed 18; state 1's images are
			// released before state 3's are loaded.
			if (this.animFrame > 18) {
				this.releaseScreenImages(1);
				this.gameState = 3;
				this.loadImages(3);
				this.needsRedraw = 1;
				System.gc();
			}
			break;
		case 3:
		case 4:
			// Five-row menu shared by states 3 and 4; -5, -6 and '5' pick the row.
			switch (key) {
			case -5:
			case -6:
			case KEY_NUM5: {
				System.out.println("iiiiiiiiiiiiiiiiiii:" + this.selectedIndex);
				switch (this.selectedIndex) {
				case 0: {
					this.gameState = 6;
					this.needsRedraw = 1;
					break;
				}
				case 1: {
					// Remembers 3 or 4 so states 30 and 31 can come back; both are sent back to 4.
					this.returnState = this.gameState;
					this.gameState = 30;
					this.needsRedraw = 1;
					break;
				}
				case 2: {
					this.returnState = this.gameState;
					this.gameState = 31;
					this.needsRedraw = 1;
					break;
				}
				case 3: {
					this.returnState = this.gameState;
					this.gameState = 32;
					this.needsRedraw = 1;
					break;
				}
				case 4: {
					// Row 4 calls destroyApp and then notifyDestroyed, the usual MIDlet shutdown
					// order.
					this.game.destroyApp(true);
					this.game.notifyDestroyed();
					break;
				}
				}
				// Reset after any pick so the next screen opens at row 0 with no sub-prompt.
				this.selectedIndex = 0;
				this.subIndex = 0;
				this.menuState = 0;
				System.gc();
				break;
			}
			case -4:
			case -2:
			case KEY_NUM8: {
				// Down-type keys wrap 4 to 0; the up-type keys below wrap 0 to 4.
				if (this.animTick >= 1) {
					++this.selectedIndex;
					if (this.selectedIndex >= 5) {
						this.selectedIndex = 0;
					}
					this.animTick = 0;
				}
				break;
			}
			case -3:
			case -1:
			case KEY_NUM2: {
				if (this.animTick >= 1) {
					--this.selectedIndex;
					if (this.selectedIndex < 0) {
						this.selectedIndex = 4;
					}
					this.animTick = 0;
				}
				break;
			}
			}
			break;
		case 5:
			switch (key) {
			case -5:
			case -6:
			case KEY_NUM5: {
				switch (this.selectedIndex) {
				case 0: {
					// With saveData[6] positive, row 0 first asks a yes/no question (menuState 1)
					// and subIndex 0 then goes to state 8; without it, row 0 goes to state 8 at
					// once.
					if (this.menuState == 0) {
						if (this.saveData[6] > 0) {
							this.menuState = 1;
							this.needsRedraw = 1;
						} else {
							this.gameState = 8;
							this.needsRedraw = 1;
							this.selectedIndex = 0;
							this.subIndex = 0;
							this.menuState = 0;
						}
					} else {
						if (this.subIndex == 0) {
							this.gameState = 8;
							this.needsRedraw = 1;
						}
						this.selectedIndex = 0;
						this.subIndex = 0;
						this.menuState = 0;
						this.needsRedraw = 1;
					}
					System.gc();
					break;
				}
				case 1: {
					System.gc();
					this.mode = 0;
					this.gameState = 10;
					this.needsRedraw = 1;
					this.selectedIndex = 1;
					this.subIndex = 0;
					this.menuState = 0;
					break;
				}
				}
				break;
			}
			case KEY_NUM6:
			case KEY_NUM8:
			case -4:
			case -2: {
				if (this.animTick >= 1) {
					if (this.menuState == 0) {
						// XOR flips between rows 0 and 1; row 1 is then refused when saveData[6]
						// is not positive, so the cursor stays on 0.
						this.selectedIndex ^= 1;
					} else {
						this.subIndex = 1;
					}
					if (this.saveData[6] <= 0 && this.selectedIndex == 1) {
						this.selectedIndex = 0;
					}
					this.animTick = 0;
				}
				break;
			}
			case KEY_NUM4:
			case KEY_NUM2:
			case -3:
			case -1: {
				if (this.animTick >= 1) {
					if (this.menuState == 0) {
						this.selectedIndex ^= 1;
					} else {
						this.subIndex = 0;
					}
					if (this.saveData[6] <= 0 && this.selectedIndex == 1) {
						this.selectedIndex = 0;
					}
					this.animTick = 0;
				}
				break;
			}
			case -7:
			case 9:
			case KEY_POUND: {
				System.gc();
				// Back first closes an open sub-prompt; only from the list itself does it leave to
				// state 6.
				if (this.menuState > 0) {
					this.selectedIndex = 0;
					this.subIndex = 0;
					this.menuState = 0;
					this.needsRedraw = 1;
					break;
				}
				this.gameState = 6;
				this.needsRedraw = 1;
				this.selectedIndex = 0;
				this.subIndex = 0;
				this.menuState = 0;
			}
			}
			break;
		case 6:
			switch (key) {
			case -5:
			case -6:
			case KEY_NUM5: {
				// The chosen row becomes mode, so row 0 sets mode 0 and row 1 sets mode 1 before
				// either path runs.
				this.mode = this.selectedIndex;
				switch (this.selectedIndex) {
				case 0: {
					this.gameState = 5;
					this.needsRedraw = 1;
					System.gc();
					// Preselects row 1 on state 5 when it is available.
					if (this.saveData[6] > 0) {
						this.selectedIndex = 1;
					} else {
						this.selectedIndex = 0;
					}
					this.subIndex = 0;
					this.menuState = 0;
					break;
				}
				case 1: {
					// cachedHeight below 1 opens dialog 5, whose cancel brings the player back to
					// state 6.
					if (this.cachedHeight < 1) {
						this.animationPhase = 5;
						this.gameState = 99;
						break;
					}
					this.startGame();
					break;
				}
				}
				break;
			}
			case KEY_NUM8:
			case -4:
			case -2: {
				if (this.animTick >= 1) {
					++this.selectedIndex;
					if (this.selectedIndex >= 2) {
						this.selectedIndex = 0;
					}
					this.animTick = 0;
				}
				break;
			}
			case KEY_NUM2:
			case -3:
			case -1: {
				if (this.animTick >= 1) {
					--this.selectedIndex;
					if (this.selectedIndex < 0) {
						this.selectedIndex = 1;
					}
					this.animTick = 0;
				}
				break;
			}
			case -7:
			case 9:
			case KEY_POUND: {
				System.gc();
				if (this.menuState > 0) {
					this.selectedIndex = 0;
					this.subIndex = 0;
					this.menuState = 0; 
				} else {
					this.gameState = 4;
					this.needsRedraw = 1;
					this.selectedIndex = 0;
				}
				System.gc();
			}
			}
			break;
		case 7:
			switch (key) {
			case -5:
			case KEY_NUM5: 
			case -6: {
				// Confirm advances only once selectedIndex is above 0; from 1, two presses reach
				// 3, which opens state 11 with phase 3, and at 0 the press does nothing.
				if (this.selectedIndex > 0) {
					++this.selectedIndex;
				}
				if (this.selectedIndex < 3)
					break;
				System.gc();
				this.gameState = 11;
				this.needsRedraw = 1;
				this.phase = 3;
			}
			} 
			break;
		case 9:
			switch (key) {
			case KEY_NUM0: {
				// Only '0' leaves state 9, and only after animFrame exceeds 5.
				if (this.animFrame > 5) {
					this.phase = 3;
					this.startGame();
				}
			}
			}
			break;
		case 11:
			switch (key) {
			case -6:
			case 9: {
				// Pause is blocked while subState is 5 or 6.
				if (this.subState == 5 || this.subState == 6)
					break;
				this.gameState = 12;
				this.needsRedraw = 1;
				break;
			}
			case -4:
			case KEY_POUND:
			case KEY_NUM6: {
				this.cameraMode = 1;
				break;
			}
			case -3:
			case KEY_STAR:
			case KEY_NUM4: {
				this.cameraMode = 0;
				break;
			}
			case -7: {
				if (this.subState == 5 || this.subState == 6)
					break;
				// Setting confirming before entering state 12 makes that state show the two-choice
				// prompt instead of the pause list.
				this.confirming = true;
				this.gameState = 12;
				this.needsRedraw = 1;
				break;
			}
			case -5:
			case KEY_NUM5: {
				// When unitEffectEndTick <= tick, fire runs the subState/flash branch: it needs playRunning
				// 1 and shotsLeft non-zero, moves subState 0 to 2 and sets fireRequest when already
				// at 2, leaving other subState values alone; otherwise fire acts on the actor at
				// frontUnitSlot.
				if (this.unitEffectEndTick <= this.tick) {
					if (this.playRunning != 1 || this.shotsLeft == 0)
						break;
					switch (this.subState) {
					case 2: {
						this.fireRequest = 1;
						break;
					}
					case 0: {
						this.subState = 2;
					}
					}
					break;
				}
				// frontUnitSlot stays -1 until the next unit step finds the front after a spawn.
				if (this.topEntityCount <= 0 || this.frontUnitSlot < 0)
					break;
				switch (this.actorStates[this.frontUnitSlot]) {
				case UNIT_READY:
				case UNIT_ATTACK: {
					// Only actors with actorStates 1 or 2 and kind 2..6 switch to state 4; fire
					// gives them enemyHealth 20 and the down key gives 10.
					if (this.actorKind[this.frontUnitSlot] == UNIT_MEDIC
							|| this.actorKind[this.frontUnitSlot] == UNIT_FIGHTER
							|| this.actorKind[this.frontUnitSlot] == UNIT_COMMANDO
							|| this.actorKind[this.frontUnitSlot] == UNIT_WARRIOR
							|| this.actorKind[this.frontUnitSlot] == UNIT_SHIELDER) {
						this.actorStates[this.frontUnitSlot] = UNIT_COOLDOWN;
						this.enemyHealth[this.frontUnitSlot] = 20;
						// Keeps only the frame's parity, e.g. frame 5 becomes 1.
						this.actorAnimFrame[this.frontUnitSlot] %= 2;
						return;
					}
				}
				}
				break;
			}
			case -2:
			case KEY_NUM8: {
				// The down key mirrors fire: the actor branch when unitEffectEndTick <= tick, the flash
				// branch otherwise.
				if (this.unitEffectEndTick <= this.tick) {
					if (this.topEntityCount <= 0 || this.frontUnitSlot < 0)
						break;
					switch (this.actorStates[this.frontUnitSlot]) {
					case UNIT_READY:
					case UNIT_ATTACK: {
						if (this.actorKind[this.frontUnitSlot] == UNIT_MEDIC
								|| this.actorKind[this.frontUnitSlot] == UNIT_FIGHTER
								|| this.actorKind[this.frontUnitSlot] == UNIT_COMMANDO
								|| this.actorKind[this.frontUnitSlot] == UNIT_WARRIOR
								|| this.actorKind[this.frontUnitSlot] == UNIT_SHIELDER) {
							this.actorStates[this.frontUnitSlot] = UNIT_COOLDOWN;
							this.enemyHealth[this.frontUnitSlot] = 10;
							this.actorAnimFrame[this.frontUnitSlot] %= 2;
							return;
						}
					}
					}
					break;
				}
				if (this.playRunning != 1 || this.shotsLeft == 0)
					break;
				switch (this.subState) {
				case 2: {
					this.fireRequest = 1;
					break;
				}
				case 0: {
					this.subState = 2;
				}
				}
			}
			}
			break;
		case 12:
			// Two-choice prompt opened by key -7 in state 11.
			if (this.confirming) {
				switch (key) {
				case -7:
				case KEY_POUND: {
					this.confirming = false;
					this.confirmChoice = 0;
					this.gameState = 11;
					System.gc();
					this.needsRedraw = 1;
					break;
				}
				case KEY_NUM8:
				case -4:
				case -2: {
					// confirmChoice toggles between 0 and 1 in either direction.
					++this.confirmChoice;
					if (this.confirmChoice >= 2) {
						this.confirmChoice = 0;
					}
					break;
				}
				case KEY_NUM2:
				case -3:
				case -1: {
					--this.confirmChoice;
					if (this.confirmChoice < 0) {
						this.confirmChoice = 1;
					}
					break;
				}
				case -5:
				case -6:
				case KEY_NUM5: { 
					switch (this.confirmChoice) {
					// Choice 0 opens dialog 3 and choice 1 opens dialog 4; their cancel keys
					// return to state 11.
					case 0: { 
						this.animationPhase = 3;
						this.gameState = 99;
						this.confirming = false;
						break;
					}
					case 1: { 
						this.animationPhase = 4;
						this.gameState = 99;
						this.confirming = false;
						break;
					}
					}
					break;
				}
				}
				break;
			}
			
			switch (key) {
			case -5:
			case -6:
			case KEY_NUM5: {
				switch (this.selectedIndex) {
				case 0: {
					this.gameState = 11;
					this.needsRedraw = 1; 
					System.gc();
					break;
				}
				case 1: {
					this.returnState = this.gameState;
					this.gameState = 30;
					this.needsRedraw = 1;
					break;
				}
				case 2: {
					this.returnState = this.gameState;
					this.gameState = 31;
					this.needsRedraw = 1;
					break;
				}
				case 3: {
					// Row 3 needs two confirms: the first opens the yes/no sub-prompt, the second
					// with subIndex 0 releases screens 11 and 16, saves when mode is 0 and returns
					// to state 3.
					if (this.menuState == 0) {
						this.menuState = 1;
						break;
					}
					if (this.subIndex == 0) {
						this.releaseScreenImages(11);
						this.releaseScreenImages(16);
						if (this.mode == 0) {
							this.saveState();
						}
						this.gameState = 3;
						this.loadImages(3);
						this.needsRedraw = 1;
					}
					this.menuState = 0;
					this.selectedIndex = 0;
					this.subIndex = 0;
					System.gc();
				}
				}
				break;
			}
			case KEY_NUM8:
			case -4:
			case -2: {
				if (this.animTick >= 1) {
					if (this.menuState == 0) {
						if (++this.selectedIndex >= 4) {
							this.selectedIndex = 0;
						}
					} else {
						this.subIndex = 1;
					}
					this.animTick = 0;
				}
				break;
			}
			case KEY_NUM2:
			case -3:
			case -1: {
				if (this.animTick >= 1) {
					if (this.menuState == 0) {
						if (--this.selectedIndex < 0) {
							this.selectedIndex = 3;
						}
					} else {
						this.subIndex = 0;
					}
					this.animTick = 0;
				}
				break;
			}
			case -7:
			case 9:
			case KEY_POUND: {
				// Back returns to play from the list, or just closes the sub-prompt.
				if (this.menuState == 0) {
					this.gameState = 11;
					System.gc();
					this.needsRedraw = 1;
					break;
				}
				this.menuState = 0;
				this.subIndex = 0;
			}
			}
			break;
		case 13: {
			switch (key) {
			case -5:
			case -6:
			case KEY_NUM5: {
				this.phase = 3;
				// mode 0 follows the stage sequence: below 20, stages 5, 10 and 15 go to state 22
				// and others call initLevel for state 7; from 20 on it goes to state 17; other
				// modes return to state 6 when bestTotal is positive, else to 4.
				if (this.mode == 0) {
					if (this.stage < 20) { 
						if (this.stage == 5 || this.stage == 10
								|| this.stage == 15) {
							this.loadImages(7);
							this.gameState = 22;
						} else {
							this.initLevel();
							this.loadImages(7);
							this.gameState = 7;
						}
					} else {
						this.loadImages(17);
						this.gameState = 17;
					}
				} else {
					this.loadImages(3);
					if (this.bestTotal > 0) {
						this.gameState = 6;
					} else {
						this.gameState = 4;
					}
				}
				// saveState runs on every path out of state 13.
				this.saveState();
				this.needsRedraw = 1;
				this.selectedIndex = 0;
				System.gc();
				break;
			}
			}
			break;
		}
		case 15: {
			// Keys are ignored until animTick reaches 5; values over 1000 are pulled back to 5 so
			// the counter stays small while still passing this gate.
			if (this.animTick < 5) { 
				return;
			}
			if (this.animTick > 1000) {	
				this.animTick = 5;
			}
			this.active = 1;
			switch (key) {
			case -5:
			case -6:
			case KEY_NUM5: {
				// With nextPageStart 0 each confirm uses up one countdown step and moves messageIndex
				// on, e.g. countdown 2 needs two presses to return to state 11; with a positive
				// nextPageStart the press sets pageStart to it instead.
				if (this.nextPageStart == 0) {
					--this.countdown;
					++this.messageIndex;
					this.pageStart = 0;
					if (this.countdown <= 0) {
						this.gameState = 11;
						this.needsRedraw = 1;
						System.gc();
					}
				} else if (this.nextPageStart > 0) {
					this.pageStart = this.nextPageStart;
				}
				break;
			}
			case -7:
			case 9:
			case KEY_NUM0: {
				// Skip clears the state 15 counters and returns straight to play.
				this.nextPageStart = 0;
				this.pageStart = 0;
				this.countdown = 0;
				this.gameState = 11;
				this.needsRedraw = 1;
				System.gc();
			}
			}
			break;
		}
		case 17: {
			switch (key) { 
			case KEY_NUM0: {
				// '0' leaves state 17 only after animFrame passes 11, releasing its images and
				// calling resetProgress before the title screen loads.
				if (this.animFrame <= 11) {
					break;
				}
				this.releaseScreenImages(17);
				System.gc();
				this.resetProgress();
				this.gameState = 3;
				this.loadImages(3);
				this.selectedIndex = 0;
				this.subIndex = 0;
				this.needsRedraw = 1;
			}
			}
			break;
		}
		
		case 19: {
			switch (key) {
			case -7:
			case 9: {
				// Pause from state 19 is only possible while playRunning is 1.
				if (this.playRunning == 1) {
					this.menuState = 0;
					this.gameState = 24;
					this.needsRedraw = 1;
				}
				break;
			}
			case -6:
			case -5:
			case KEY_NUM5: { 
				// Confirm moves heliState from 1 to 7 and restarts moveTick; in any other heliState it
				// is ignored.
				if (this.heliState != 1) {
					break;
				}
				this.heliState = 7;
				this.moveTick = 0;
				break;
			} 
			}
			break;
		}
		case 22: {
			switch (key) {
			case -5:
			case -6:
			case KEY_NUM5: {
				// Two confirms are needed: the first moves selectedIndex to 1, the second reaches
				// 2 and starts the mini game with an argument chosen from stage, e.g. stage 10
				// passes 20 and any other stage 5.
				if (++this.selectedIndex >= 2) {
					switch (this.stage) {
					case 5: {
						this.initMiniGame(10);
						break;
					}
					case 10: {
						this.initMiniGame(20);
						break;
					}
					case 15: {
						this.initMiniGame(40);
						break;
					}
					default: {
						this.initMiniGame(5);
					}
					}
					this.gameState = 19;
					this.needsRedraw = 1;
					this.selectedIndex = 0;
				}
				break;
			}
			}
			break;
		}
		case 23: {
			switch (key) {
			case -5:
			case -6:
			case KEY_NUM5: {
				// Same as state 13's path for ordinary stages below 20: initLevel, images for
				// state 7, then saveState.
				this.phase = 3;
				this.initLevel();
				this.loadImages(7);
				this.gameState = 7;
				this.saveState();
				this.needsRedraw = 1;
				this.selectedIndex = 0;
				System.gc();
			}
			}
			break;
		}
		case 24: {
			switch (key) {
			case -5:
			case -6:
			case KEY_NUM5: {
				switch (this.selectedIndex) {
				case 0: {
					this.gameState = 19;
					this.needsRedraw = 1;
					System.gc();
					break;
				}
				case 1: {
					this.returnState = this.gameState;
					this.gameState = 30;
					this.needsRedraw = 1;
					break;
				}
				case 2: {
					this.returnState = this.gameState;
					this.gameState = 31;
					this.needsRedraw = 1;
					break;
				}
				case 3: {
					if (this.menuState == 0) {
						this.menuState = 1;
						break;
					}
					if (this.subIndex == 0) {
						// Unlike state 12's quit, this always saves and also sets phase to 3.
						this.releaseScreenImages(19);
						this.saveState();
						this.gameState = 3;
						this.loadImages(3);
						this.needsRedraw = 1;
					}
					this.menuState = 0;
					this.selectedIndex = 0;
					this.subIndex = 0;
					this.phase = 3;
					System.gc();
				}
				}
				break;
			}
			case KEY_NUM8:
			case -4:
			case -2: {
				if (this.animTick >= 1) {
					if (this.menuState == 0) {
						if (++this.selectedIndex >= 4) {
							this.selectedIndex = 0;
						}
					} else {
						this.subIndex = 1;
					}
					this.animTick = 0;
				}
				break;
			}
			case KEY_NUM2:
			case -3:
			case -1: {
				if (this.animTick >= 1) {
					if (this.menuState == 0) {
						if (--this.selectedIndex < 0) {
							this.selectedIndex = 3;
						}
					} else {
						this.subIndex = 0;
					}
					this.animTick = 0;
				}
				break;
			}
			case -7:
			case 9:
			case KEY_POUND: {
				if (this.menuState == 0) {
					this.gameState = 19;
					System.gc();
					this.needsRedraw = 1;
					break;
				}
				this.menuState = 0;
				this.subIndex = 0;
			}
			}
			break;
		}
		case 30: {
			// Every key here, including back, waits for animTick >= 1 and resets it.
			if (this.animTick >= 1) {
				this.animTick = 0;
				switch (key) {
				case -5:
				case -6:
				case KEY_NUM5: {
					// Confirm does nothing on this screen.
					return;
				}
				case -7:
				case 9:
				case KEY_POUND: {
					// Return to the remembered state, with callers 3 and 4 both sent to 4.
					if (this.returnState == 3 || this.returnState == 4) {
						this.gameState = 4;
					} else {
						this.gameState = this.returnState;
					}
					this.needsRedraw = 1;
					this.selectedIndex = 0;
					break;
				}
				case KEY_NUM6:
				case -4: {
					// Right and left move selectedIndex within 0..3 without wrapping.
					if (this.selectedIndex < 3) {
						++this.selectedIndex;
					}
					break;
				}
				case KEY_NUM4:
				case -3: {
					if (this.selectedIndex > 0) {
						--this.selectedIndex;
					}
				}
				}
			}
			break;
		}
		case 31: {
			// selectedIndex is forced to 0 on each key, so the keys below always take their row 0
			// branch and step the value in bits 1-2 of flags.
			this.selectedIndex = 0; 
			switch (key) {
			case -7:
			case 9:
			case KEY_POUND: {
				// Leaving saves first, then returns to the remembered caller.
				this.saveState();
				if (this.returnState == 3 || this.returnState == 4) {
					this.gameState = 4;
				} else {
					this.gameState = this.returnState;
				}
				this.needsRedraw = 1;
				System.gc();
				break;
			}
			case -5:
			case -6:
			case KEY_NUM5:
			case KEY_NUM6:
			case -4: {
				switch (this.selectedIndex) {
				case 0: {
					System.out.println("22222222222222var0:" + this.loopIndex);
					// bits 1-2 of flags hold a value cycling through 0..2
					this.loopIndex = this.flags >> 1 & 3;
					++this.loopIndex;
					if (this.loopIndex > 2) {
						this.loopIndex = 0;
					}
					// 249 clears bits 1 and 2 and keeps the rest; e.g. flags 5 gives loopIndex 2,
					// which wraps to 0, so flags becomes 1.
					this.flags = this.loopIndex << 1 | this.flags & 249;
					break;
				}
				case 1: {
					this.flags ^= 1;
					break;
				}
				case 2: {
					this.flags ^= 8;
					break;
				}
				}
				break;
			}
			case KEY_NUM4:
			case -3: {
				switch (this.selectedIndex) {
				case 0: {
					System.out.println("1111111111111var0:" + this.loopIndex);
					this.loopIndex = this.flags >> 1 & 3;
					// Stepping down wraps 0 to 2.
					--this.loopIndex;
					if (this.loopIndex < 0) {
						this.loopIndex = 2;
					}
					this.flags = this.loopIndex << 1 | this.flags & 249;
					break;
				}
				case 1: {
					this.flags ^= 1;
					break;
				}
				case 2: {
					this.flags ^= 8;
					break;
				}
				}
				break;
			}
			case KEY_NUM8:
			case -2: {
				break;
			}
			case KEY_NUM2:
			case -1: {
				break;
			}
			} 
			break;
		}
		case 32: { 
			switch (key) {
			case -7:
			case 9: {
				// State 32 goes back to state 35 when that opened it, and to state 3 otherwise.
				this.gameState = this.returnState == 35 ? 35 : 3;
				this.needsRedraw = 1;
				System.gc();
				break;
			}
			case -3:
			case -1: {
				break;
			}
			case -4:
			case -2: {
				break;
			}
			}
			break;
		} 
		case 33: {
			switch (key) {
			case -6:
			case -5:
			case KEY_NUM1: {
				break;
			}
			case -7:
			case 9:
			case KEY_POUND:
			case KEY_NUM2: { 
				this.gameState = 35;
				this.needsRedraw = 1;
				this.selectedIndex = 0;
			}
			}
			break;
		}
		case 34: {
			switch (key) {
			case -5:
			case -6: { 
				break;
			}
			case KEY_POUND:
			case -7:
			case 9: {
				// Back keys set subIndex to 11, which also stops '1' and '2', since both need
				// subIndex 0.
				this.subIndex = 11;
				System.gc();
				break;
			}
			case KEY_NUM2: {
				if (this.subIndex != 0) {
					break;
				}
				this.gameState = 4;
				this.needsRedraw = 1;
				break;
			}
			case KEY_NUM1: {
				if (this.subIndex != 0) {
					break;
				}
				this.subIndex = 1;
				break;
			}
			} 
			break;
		}
		case 35: {
			switch (key) { 
			case -5:
			case -6:
			case KEY_NUM5: {
				// Three rows lead to 33, 32 (remembering 35 in returnState) and 36; states 33 and 36
				// come back here.
				switch (this.selectedIndex) {
				case 0: {
					this.gameState = 33;
					this.needsRedraw = 1; 
					break;
				}
				case 1: {
					this.returnState = this.gameState;
					this.gameState = 32;
					this.needsRedraw = 1;  
					break;
				}
				case 2: {
					this.gameState = 36;
					this.needsRedraw = 1; 
					break;
				}
				}
				this.selectedIndex = 0;
				this.subIndex = 0;
				this.menuState = 0;
				System.gc();
				break;
			}
			case KEY_NUM8:
			case -4:
			case -2: {
				if (this.animTick >= 1) {
					++this.selectedIndex;
					if (this.selectedIndex >= 3) {
						this.selectedIndex = 0;
					}
					this.animTick = 0;
				}
				break;
			}
			case KEY_NUM2:
			case -3:
			case -1: {
				if (this.animTick >= 1) {
					--this.selectedIndex;
					if (this.selectedIndex < 0) {
						this.selectedIndex = 2;
					}
					this.animTick = 0;
				}
				break;
			}
			case -7:
			case 9: {
				this.gameState = 4;
				this.needsRedraw = 1;
				this.selectedIndex = 0;
				this.subIndex = 0;
				this.menuState = 0;
			}
			}
			break;
		}
		case 36: {
			switch (key) {
			case -6:
			case -5:
			case KEY_NUM1: {
				break;
			}
			case -7:
			case 9:
			case KEY_POUND:
			case KEY_NUM2: { 
				this.gameState = 35;
				this.needsRedraw = 1;
				this.selectedIndex = 0;
			}
			}
			break;
		}
		case 41: {
			// Any key ends the program once loopIndex is above 10.
			if (this.loopIndex > 10) {
				this.game.destroyApp(true);
				this.game.notifyDestroyed();
			}
			break;
		}
	
		case 99: {
	        // Cancel returns to state 3, 3, 11, 11 or 6 for phases 1 to 5, while -6, 9, -5 and '5'
	        // call advanceTask in phase 1 or currentChunk.confirm in phases 2 to 5.
	        switch (this.animationPhase) {
	        case 1: {
	        	switch (key) {
	        	case -7:
	        	case 35: {
	        		if(errorFlag) {
	        			errorFlag = false;
	        		}
					this.releaseScreenImages(11);
					this.releaseScreenImages(16);
					if (this.mode == 0) {
						this.saveState();
					}
					this.gameState = 3;
					this.loadImages(3);
					this.needsRedraw = 1;
					System.gc();
					break;
				}
	            case -6:
	            case 9: {
	            	advanceTask();
	            	break;
	        	}
	            case -5:
	            case 53: { 
	                advanceTask();
	                break;
	            }
	        }
	            break;
	        }
	        case 2: {
	        	switch (key) {
	        	case -7:
	        	case 35: {
	        		if(errorFlag) {
	        			errorFlag = false;
	        		}
	        		// Both branches release screens 11 and 16, save when mode is 0 and return to
	        		// state 3; only the second also calls System.gc().
	        		if(stage==21) {
						this.releaseScreenImages(11);
						this.releaseScreenImages(16);
						if (this.mode == 0) {
							this.saveState();
						}
						this.gameState = 3;
						this.loadImages(3);
						this.needsRedraw = 1;
	        		}else {
	        			this.releaseScreenImages(11);
						this.releaseScreenImages(16);
						if (this.mode == 0) {
							this.saveState();
						}
						this.gameState = 3;
						this.loadImages(3);
						this.needsRedraw = 1;
						System.gc();
	        		}
					break;
				}
	            case -6:
	            case 9: {
	            	currentChunk.confirm(modeBuild);
	            	break;
	        	}
	            case -5:
	            case 53: { 
	                currentChunk.confirm(modeBuild);
	                break;
	            }
	        }
	            break;
	        }
	        case 3: {
	        	switch (key) {
	        	case -7:
	        	case 35: {
	        		if(errorFlag) {
	        			errorFlag = false;
	        		}
	        		this.gameState = 11;
					System.gc();
					this.needsRedraw = 1; 
					break;
				}
	            case -6:
	            case 9: {
	            	currentChunk.confirm(modeAttack);
	            	break;
	        	}
	            case -5:
	            case 53: { 
	                currentChunk.confirm(modeAttack);
	                break;
	            }
	        }
	            break;
	        }
	        case 4: {
	        	switch (key) {
	        	case -7:
	        	case 35: {
	        		if(errorFlag) {
	        			errorFlag = false;
	        		}
	        		this.gameState = 11;
					System.gc();
					this.needsRedraw = 1; 
					break;
				}
	            case -6:
	            case 9: {
	            	currentChunk.confirm(modeMove);
	            	break;
	        	}
	            case -5:
	            case 53: { 
	                currentChunk.confirm(modeMove);
	                break;
	            }
	        }
	            break;
	        }
	        case 5: {
	        	switch (key) {
	        	case -7:
	        	case 35: {
	        		if(errorFlag) {
	        			errorFlag = false;
	        		}
	        		this.gameState = 6;
					System.gc();
					this.selectedIndex = 0;
					this.needsRedraw = 1;
					break;
				}
	            case -6:
	            case 9: {
	            	currentChunk.confirm(modeMenu);
	            	break;
	        	}
	            case -5:
	            case 53: { 
	                currentChunk.confirm(modeMenu);
	                break;
	            }
	        }
	            break;
	        }
	        }
	         
	        // Runs after every key in state 99, whatever the phase, so a later state 12 prompt
	        // starts on choice 0 with confirming off.
	        this.confirming = false;
	        this.confirmChoice = 0;
	        break;
	        }
		}
	}

  /*
   * Runs a MIDP game as a screen state machine, and most of the logic here is a catch mini-game.
   * runState dispatches on gameState to one handler per screen. Each handler does its one-time setup
   * when needsRedraw is 1 and then clears it; any handler that changes gameState sets needsRedraw back
   * to 1. In the mini-game, state 19 moves a helicopter, two planes and up to 20 falling objects. It
   * then moves to 21 (clear) or 20 (over), and both of those go on to the totalScore screen 23. States 22
   * and 24 draw the mission text and a popup over the scene. All state lives in shared public
   * fields, and each handler ends by calling markDirty.
   */

    /**
     * Called once per tick. The overflow check keeps secondsElapsed non-negative: after
     * Integer.MAX_VALUE it wraps to a negative number, and the check turns that into 0.
     */
    private void updateTick() {
        secondsElapsed++;
        if (secondsElapsed < 0) {
            secondsElapsed = 0;
        }
        switch (gameState) {
            case 11:
                tick++;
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
                transitionState();
                return;
            case 0:
                System.out.println("--------GAME_COMPANYLOGO:0");
                drawSplash();
                return;
            case 1:
                System.out.println("--------GAME_LOGO:1");
                drawTitle();
                return;
            // Both 3 and 4 run the same menu handler.
            case 3:
            case 4:
                System.out.println("--------GAME_MENU:3");
                drawMainMenu();
                return;
            case 5:
                System.out.println("--------GAME_SELECT_START:5");
                drawStartMenu();
                return;
            case 6:
                System.out.println("--------GAME_SELECT_MODE:6");
                drawModeMenu();
                return;
            case 7:
                System.out.println("--------GAME_LOADINGBAR:7");
                drawLoadingScreen();
                return;
            case 8:
                System.out.println("--------GAME_INPUTNAME:8");
                showSceneTitle();
                return;
            case 9:
                System.out.println("--------GAME_STORY:9");
                playOpeningScene();
                return;
            case 10:
                System.out.println("--------GAME_DELAY_START:10");
                onGameSelected();
                return;
            case 11:
                System.out.println("--------GAME_PLAY:11");
                updateFrame();
                return;
            case 12:
                System.out.println("--------GAME_POPUP:12");
                drawMenu();
                return;
            case 13:
                System.out.println("--------GAME_SCOREBOARD:13");
                drawSummary();
                return;
            case 15:
                System.out.println("--------GAME_TEXTMODE:15");
                runTextMode();
                return;
            case 17:
                System.out.println("--------GAME_ENDING:17");
                playEndingScene();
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
                drawHelp();
                return;
            case 31:
                System.out.println("--------GAME_OPTION:31");
                drawSettingsScreen();
                return;
            case 32:
                System.out.println("--------GAME_COPYRIGHT:32");
                drawAboutScreen();
                return;
            case 33:
                System.out.println("--------GAME_FEELING:33");
                drawGiftScreen();
                return;
            case 34:
                System.out.println("--------GAME_RANK:34");
                drawRankScreen();
                return;
            case 35:
                System.out.println("--------GAME_MENU2:35");
                drawExtrasMenu();
                return;
            case 36:
                System.out.println("--------GAME_ZONE:36");
                drawJoinScreen();
                return;
            case 37:
                System.out.println("--------GAME_CLEAR:37");
                drawWinResult();
                return;
            case 38:
                System.out.println("--------GAME_OVER:38");
                drawLoseResult();
                return;
            // Prints no trace line and uses break instead of return, which leaves the method in
            // the same way.
            case 99:
                paintMessage();
                break;
            case 100:
                System.out.println("--------GAME_TEST:100");
                logMemoryUsage();
                return;
            default:
                break;
        }
    }

    // Target camera position, clamped to the 600 pixel wide map
    private void setCameraTarget(int x) {
        // The camera is centred on x, then clamped so the view stays inside the 600 px map. For
        // example, with viewWidth 176 and centerX 88, x=50 gives 0 and x=580 gives 424.
        cameraGoalX = x - centerX;
        if (cameraGoalX < 0) {
            cameraGoalX = 0;
        }
        if (cameraGoalX > 600 - viewWidth) {
            cameraGoalX = 600 - viewWidth;
        }
    }

    // Moves the camera toward its target, faster the farther away it is
    private void updateCamera() {
        int diff;
        // The step never exceeds the distance, so the camera lands exactly on the target. For
        // example, going from 60 to 100, the distance of 40 gives a step of 15 (reaching 75), then
        // steps of 5 and 3 follow, and the last moves are 1 px each.
        if ((diff = cameraGoalX - cameraX) != 0) {
            int distance;
            if ((distance = absolute(diff)) <= 5) {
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
        // runMiniGame runs while needsRedraw is still 1, so it takes its paintWorld branch and
        // clears needsRedraw. Because gameState is 24 here, its update step is skipped and the scene
        // stays frozen under the box that is drawn next.
        if (needsRedraw == 1) {
            runMiniGame();
            drawBgBox(centerY - 50, centerY + 60, 0);
            selectedIndex = 0;
            needsRedraw = 0;
        } else {
            // After the first frame, only the background is redrawn; the scene and box are not
            // drawn again.
            drawBackground();
        }
        setScreenColor(0);
        switch (menuState) {
            case 0:
                // Four entries are centred one by one, 20 px apart, starting at centerY-25. The
                // cursor row follows selectedIndex using the same spacing, so menuItems must
                // hold at least four strings.
                for (int i = 0; i < 4; i++) {
                    drawScreenText(centerX - (measureText(menuItems[i]) >> 1), centerY - 25 + i * 20, menuItems[i]);
                }
                drawBufferImage(centerX - 47 - blinkPhase, centerY - 25 + selectedIndex * 20, cursorImages[0]);
                break;
            case 1:
                {
                    String quitPrompt = "K\u1ebft th\u00fac tr\u00f2 ch\u01a1i?";
                    drawScreenText(centerX - (measureText(quitPrompt) >> 1), centerY - 10, quitPrompt);
                    drawScreenText(centerX - 35, centerY + 30, "Ok");
                    drawScreenText(centerX + 8, centerY + 30, "Kh\u00f4ng");
                    // subIndex 0 puts the cursor left of "Ok". Any other value puts it at
                    // centerX+45, past "Không".
                    if (subIndex == 0) {
                        drawBufferImage(centerX - 45 - cursorOffsetX[0] - blinkPhase, centerY + 30, cursorImages[0]);
                        break;
                    }
                    drawBufferImage(centerX + 45 - cursorOffsetX[0] - blinkPhase, centerY + 30, cursorImages[0]);
                    break;
                }
            default:
                break;
        }
        // Counts the frames spent in this popup.
        animTick++;
        markDirty();
    }

    private void drawMiniMission() {
        // Waits until phase has run down. No markDirty happens during the wait, so the
        // last frame shown stays on screen.
        if (phase > 0) {
            return;
        }
        String[] lines = new String[4];
        if (needsRedraw == 1) {
            drawMenuFrame();
            // Box style 1 is used for mission levels below 4, and style 2 for level 4 and above.
            if (stage < 4) {
                drawBgBox(centerY - 40, centerY + 60, 1);
            } else {
                drawBgBox(centerY - 40, centerY + 60, 2);
            }
            releaseScreenImages(7);
            needsRedraw = 0;
            // Requests garbage collection after loading resource 7.
            System.gc();
        } else {
            drawBackground();
        }
        // selectedIndex picks the page: 0 is the mission text, whose last line depends on
        // stage, and 1 is the controls text.
        switch (selectedIndex) {
            case 0:
                lines[0] = "\u0110\u1ec3 tr\u00e1nh k\u1ebb th\u00f9.";
                lines[1] = "V\u00ec v\u1eady, m\u00e0 th\u01b0\u1eddng d\u00e2n c\u00f3 an ninh";
                lines[2] = "Vi\u1ec7c h\u1ea1 c\u00e1nh c\u1ea3.";
                // Only levels 5, 10 and 15 get their own target text; every other level shows the
                // default.
                switch (stage) {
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
            bufferGraphics.setColor(255, 255, 0);
        } else {
            bufferGraphics.setColor(255, 255, 255);
        }
        // Lines are centred at 20 px intervals from centerY-18. A null line is skipped, so page 1
        // leaves the target row empty.
        if (lines[0] != null) {
            drawScreenText(centerX - measureText(lines[0]) / 2, centerY - 18, lines[0]);
        }
        bufferGraphics.setColor(255, 255, 255);
        if (lines[1] != null) {
            drawScreenText(centerX - measureText(lines[1]) / 2, centerY + 2, lines[1]);
        }
        if (lines[2] != null) {
            if (selectedIndex >= 1 && lines[0] == null && lines[1] == null) {}
            drawScreenText(centerX - measureText(lines[2]) / 2, centerY + 22, lines[2]);
        }
        if (selectedIndex == 0) {
            bufferGraphics.setColor(255, 0, 0);
        } else {
            bufferGraphics.setColor(255, 255, 255);
        }
        if (lines[3] != null) {
            drawScreenText(centerX - measureText(lines[3]) / 2, centerY + 41, lines[3]);
        }
        markDirty();
    }

    private void drawMiniScore() {
        // Both branches redraw the background. The box and text are drawn again on every frame, so
        // this screen never relies on earlier contents.
        if (needsRedraw == 1) {
            drawBackground();
            needsRedraw = 0;
        } else {
            drawBackground();
        }
        // Compares stage-1 with 4, one level lower than the test in drawMiniMission.
        if (stage - 1 < 4) {
            drawBgBox(centerY - 40, centerY + 60, 1);
        } else {
            drawBgBox(centerY - 40, centerY + 60, 2);
        }
        setScreenColor(0);
        drawScreenText(centerX - 53, centerY - 15, "C\u1ee9u h\u1ed9:");
        drawScreenText(centerX - 53, centerY + 5, "Th\u01b0\u1edfng:");
        drawScreenText(centerX - 53, centerY + 30, "T\u1ed5ng:");
        bufferGraphics.setColor(255, 255, 0);
        // Shows the catches, the bonus and the running totalScore. For example, 7 rescues show +7 and
        // +700. The totalScore already includes that bonus, because the result screen added it before
        // switching here.
        drawScreenText(centerX + 0, centerY - 15, new StringBuffer("+").append(elapsedTime).toString());
        drawScreenText(centerX + 0, centerY + 5, new StringBuffer("+").append(elapsedTime * 100).toString());
        drawScreenText(centerX + 0, centerY + 30, new StringBuffer().append(totalScore).toString());
        markDirty();
    }

    private void initMiniGame(int target) {
        // Loads image sets 19 and 16 before the slot arrays are reset.
        loadImages(19);
        eventCount = 0;
        // The result screen released the ground set (groundType -1); the round is played on the
        // finished stage's ground, chosen as initLevel chooses it.
        groundType = ((stage - 1) / 2) % 4;
        loadImages(16);
        loopIndex = 0;
        // Clears all 20 slots. The shot arrays hold only 3 entries, so they are reset only for the
        // first three indexes.
        while (loopIndex < 20) {
            actorStates[loopIndex] = 0;
            airStates[loopIndex] = 0;
            if (loopIndex < 3) {
                listStates[loopIndex] = 0;
                listOrder[loopIndex] = -1;
            }
            enemyStates[loopIndex] = 0;
            unitOrder[loopIndex] = -1;
            airSlots[loopIndex] = -1;
            enemyHealth[loopIndex] = -1;
            airTargets[loopIndex] = -1;
            loopIndex++;
        }
        elapsedTime = 0;
        frameInSecond = 0;
        bestScore = target;
        playRunning = 1;
        // The helicopter starts at the screen centre at y 0, heading right in cruise state with
        // speed 5. updateMiniGame then accelerates it to 15.
        heliState = 1;
        heliX = centerX;
        heliY = 0;
        moveTick = 0;
        heliDirection = 1;
        heliSpeed = 5;
        // Each plane starts at randomInRange(0, viewWidth - 20) plus 10, so it is at least 10 px
        // in from the left edge.
        airXs[0] = randomInRange(0, viewWidth - 20) + 10;
        airXs[1] = randomInRange(0, viewWidth - 20) + 10;
        // Works out to max(cameraY + 25, -125). For example, cameraY -100 gives -75, and cameraY
        // -200 gives -125.
        if (cameraY > -150) {
            airYs[0] = cameraY + 25;
            airYs[1] = cameraY + 25;
            return;
        }
        airYs[0] = -125;
        airYs[1] = -125;
    }

    // Drops a new falling object of the given type at x, if a free slot exists
    private void spawnDrop(int type, int x) {
        // x must be strictly between 10 and viewWidth-10; outside that range, the spawn is
        // silently dropped.
        if (x > 10 && x < viewWidth - 10) {
            int slot;
            // Looks for the first free slot. Only slots 0 to 18 can be chosen, and if none of them
            // is free nothing spawns.
            for (slot = 0; actorStates[slot] != 0 && slot < 19; slot++) {}
            if (slot < 19) {
                posX[slot] = x;
                actorKind[slot] = type;
                // Every drop starts at plane 0's height, even bombs released by plane 1.
                actorY[slot] = airYs[0];
                actorStates[slot] = 1;
                // The base speed scales with screen height. For example, height 208 gives
                // 3, plus randomInRange(0, 3).
                entityOffset[slot] = randomInRange(0, 3) + height / 60;
                actorAnimFrame[slot] = 0;
                // Bombs are not counted as spawned people.
                if (type != 4) {
                    frameInSecond++;
                }
            }
        }
    }

    private void updateMiniGame() {
        // In cruise state, the frame counter goes 1, then resets to 0 after reaching 2, so it
        // alternates 1 and 0. In brake state it keeps climbing, and drawing uses only its lowest
        // bit.
        moveTick++;
        switch (heliState) {
            case 1:
                if (heliSpeed < 15) {
                    heliSpeed++;
                }
                if (heliDirection == 1) {
                    heliX += heliSpeed;
                    // Wrap-around with a 20 px margin on each side. For example, with width 176,
                    // heliX 197 becomes 197-216 = -19, just off the left edge.
                    if (heliX - 20 > viewWidth) {
                        heliX -= viewWidth + 40;
                    }
                } else {
                    heliX -= heliSpeed;
                    if (heliX + 20 < 0) {
                        heliX += viewWidth + 40;
                    }
                }
                if (moveTick >= 2) {
                    moveTick = 0;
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
                moveTick = 0;
                if (heliDirection == 1) {
                    heliDirection = 0;
                    break;
                }
                heliDirection = 1;
                break;
            default:
                break;
        }
        // Plane 0 drops a random person type (1 to 3) when randomInRange(0, 12) returns 0.
        if (randomInRange(0, 12) == 0) {
            spawnDrop(randomInRange(0, 3) + 1, airXs[0]);
        }
        // Plane 0 always moves right and plane 1 always moves left, each by 5 px per frame, and
        // both wrap like the helicopter.
        airXs[0] += 5;
        if (airXs[0] - 20 > viewWidth) {
            airXs[0] -= viewWidth + 40;
        }
        // Plane 1 drops bombs, and less often than plane 0 drops people, since randomInRange(0, 25)
        // must return 0.
        if (randomInRange(0, 25) == 0) {
            spawnDrop(4, airXs[1]);
        }
        airXs[1] -= 5;
        if (airXs[1] + 20 < 0) {
            airXs[1] += viewWidth + 40;
        }
        // Every active slot advances its frame counter before its state is handled.
        loopIndex = 0;
        while (loopIndex < 20) {
            if (actorStates[loopIndex] != 0) {
                actorAnimFrame[loopIndex]++;
            }
            if (actorStates[loopIndex] == 1) {
                if (actorAnimFrame[loopIndex] >= 2) {
                    actorAnimFrame[loopIndex] = 0;
                }
                actorY[loopIndex] += entityOffset[loopIndex];
                // The ground is at y 0. The landing test comes first, so a drop that crosses 0
                // lands even if it overlaps the helicopter. A catch needs y above -14 and
                // horizontal centres less than 23 px apart (8 + 15). For example, heliX 100
                // catches drops at x 78 to 122.
                if (actorY[loopIndex] > 0) {
                    actorAnimFrame[loopIndex] = 0;
                    actorStates[loopIndex] = 3;
                } else if (actorY[loopIndex] > -14 && posX[loopIndex] - 8 < heliX + 15 && posX[loopIndex] + 8 > heliX - 15) {
                    // Caught by the helicopter: type 4 ends the game, others count as rescued
                    if (actorKind[loopIndex] == 4) {
                        // A caught bomb ends play but stays in state 1, so it keeps being drawn
                        // until the next screen.
                        playRunning = 0;
                    } else {
                        // A caught person resets its frame count and moves to y 0 so the carry-off
                        // animation starts at ground level.
                        elapsedTime++;
                        actorStates[loopIndex] = 6;
                        actorAnimFrame[loopIndex] = 0;
                        actorY[loopIndex] = 0;
                    }
                }
            }
            // Plays the type's landing table one 3-byte record per frame, adding byte 2 to y each
            // time. When a record starts with -1, the slot is freed.
            if (actorStates[loopIndex] == 3) {
                switch (actorKind[loopIndex]) {
                    case 1:
                        // Type 1 reads byteTableH from record 12 onward.
                        if (byteTableH[(actorAnimFrame[loopIndex] + 12) * 3] != -1) {
                            actorY[loopIndex] += byteTableH[(actorAnimFrame[loopIndex] + 12) * 3 + 2];
                            break;
                        }
                        actorStates[loopIndex] = 0;
                        break;
                    case 2:
                    case 3:
                        if (byteTableG[actorAnimFrame[loopIndex] * 3] != -1) {
                            actorY[loopIndex] += byteTableG[actorAnimFrame[loopIndex] * 3 + 2];
                            break;
                        }
                        actorStates[loopIndex] = 0;
                        break;
                    case 4:
                        if (byteTableD[actorAnimFrame[loopIndex] * 3] != -1) {
                            actorY[loopIndex] += byteTableD[actorAnimFrame[loopIndex] * 3 + 2];
                            break;
                        }
                        actorStates[loopIndex] = 0;
                        break;
                    default:
                        break;
                }
            }
            // Drifts right 3 px per frame from frame 1. It is freed at frame 16 after 16 moves,
            // which is 48 px in total.
            if (actorStates[loopIndex] == 6) {
                if (actorAnimFrame[loopIndex] >= 1) {
                    posX[loopIndex] += 3;
                }
                if (actorAnimFrame[loopIndex] >= 16) {
                    actorStates[loopIndex] = 0;
                }
            }
            loopIndex++;
        }
    }

    private void drawHeliAndPlanes() {
        // Heli images 0 and 1 face right and 3 and 4 face left. Only cameraY is applied; x
        // positions are drawn as they are.
        if (heliDirection == 1) {
            drawScreenImage(heliX - heliOffsetX[moveTick & 1], heliY - cameraY - heliOffsetY[moveTick & 1], heliImages[moveTick & 1]);
        } else {
            drawScreenImage(heliX - heliOffsetX[(moveTick & 1) + 3], heliY - cameraY - heliOffsetY[(moveTick & 1) + 3], heliImages[(moveTick & 1) + 3]);
        }
        loopIndex = 0;
        while (loopIndex < 2) {
            // Plane index i uses planeImages[i] and its offsets.
            drawScreenImage(airXs[loopIndex] - planeOffsetX[loopIndex], airYs[loopIndex] - planeOffsetY[loopIndex] - cameraY, planeImages[loopIndex]);
            loopIndex++;
        }
    }

    private void drawDrops() {
        loopIndex = 0;
        while (loopIndex < 20) {
            // In states 1 and 6, type 3 breaks out of the inner switch with "break drawThirdType"
            // and reaches the shared mincImages draw below. Every other case breaks out with
            // "break slotDone" and skips that draw.
            slotDone: {
                drawThirdType: switch (actorStates[loopIndex]) {
                    case 1:
                        switch (actorKind[loopIndex]) {
                            case 1:
                                if (actorAnimFrame[loopIndex] == 0) {
                                    spriteIndex = 2;
                                } else {
                                    spriteIndex = 3;
                                }
                                // A parachute is drawn 14 px above every falling drop, and the
                                // body frame then alternates with actorAnimFrame 0 or 1.
                                drawScreenImage(posX[loopIndex] - itemOffsetX[1] - 2, actorY[loopIndex] - itemOffsetY[1] - cameraY - 14, itemImages[1]);
                                drawScreenImage(posX[loopIndex] - minaOffsetX[spriteIndex], actorY[loopIndex] - minaOffsetY[spriteIndex] - cameraY, minaImages[spriteIndex]);
                                break;
                            case 2:
                                if (actorAnimFrame[loopIndex] == 0) {
                                    spriteIndex = 1;
                                } else {
                                    spriteIndex = 3;
                                }
                                drawScreenImage(posX[loopIndex] - itemOffsetX[1] - 2, actorY[loopIndex] - itemOffsetY[1] - cameraY - 14, itemImages[1]);
                                drawScreenImage(posX[loopIndex] - minbOffsetX[spriteIndex], actorY[loopIndex] - minbOffsetY[spriteIndex] - cameraY, minbImages[spriteIndex]);
                                break;
                            case 3:
                                if (actorAnimFrame[loopIndex] == 0) {
                                    spriteIndex = 1;
                                } else {
                                    spriteIndex = 3;
                                }
                                drawScreenImage(posX[loopIndex] - itemOffsetX[1] - 2, actorY[loopIndex] - itemOffsetY[1] - cameraY - 14, itemImages[1]);
                                break drawThirdType;
                            case 4:
                                if (actorAnimFrame[loopIndex] == 0) {
                                    spriteIndex = 3;
                                } else {
                                    spriteIndex = 4;
                                }
                                drawScreenImage(posX[loopIndex] - itemOffsetX[1] - 2, actorY[loopIndex] - itemOffsetY[1] - cameraY - 14, itemImages[1]);
                                drawScreenImage(posX[loopIndex] - enemySpriteOffsetX[spriteIndex], actorY[loopIndex] - enemySpriteOffsetY[spriteIndex] - cameraY, enemySprites[spriteIndex]);
                                break;
                            default:
                                break;
                        }
                        break slotDone;
                    case 3:
                        switch (actorKind[loopIndex]) {
                            case 1:
                                if (byteTableH[(actorAnimFrame[loopIndex] + 12) * 3] == 0) {
                                    spriteIndex = 2;
                                } else {
                                    spriteIndex = byteTableH[(actorAnimFrame[loopIndex] + 12) * 3];
                                }
                                // During landing, type 1 always shows minaImages frame 5.
                                drawScreenImage(posX[loopIndex] - minaOffsetX[5], actorY[loopIndex] - minaOffsetY[5] - cameraY, minaImages[5]);
                                break;
                            case 2:
                                // Byte 0 of the landing record is the image frame, and 0 is shown
                                // as frame 1.
                                if (byteTableG[actorAnimFrame[loopIndex] * 3] == 0) {
                                    spriteIndex = 1;
                                } else {
                                    spriteIndex = byteTableG[actorAnimFrame[loopIndex] * 3];
                                }
                                drawScreenImage(posX[loopIndex] - minbOffsetX[spriteIndex], actorY[loopIndex] - minbOffsetY[spriteIndex] - cameraY, minbImages[spriteIndex]);
                                break;
                            case 3:
                                if (byteTableG[actorAnimFrame[loopIndex] * 3] == 0) {
                                    spriteIndex = 1;
                                } else {
                                    spriteIndex = byteTableG[actorAnimFrame[loopIndex] * 3];
                                }
                                drawScreenImage(posX[loopIndex] - mincOffsetX[spriteIndex], actorY[loopIndex] - mincOffsetY[spriteIndex] - cameraY, mincImages[spriteIndex]);
                                break;
                            case 4:
                                // Bomb record value 5 is shown as frame 3.
                                if (byteTableD[actorAnimFrame[loopIndex] * 3] == 5) {
                                    spriteIndex = 3;
                                } else {
                                    spriteIndex = byteTableD[actorAnimFrame[loopIndex] * 3];
                                }
                                drawScreenImage(posX[loopIndex] - enemySpriteOffsetX[spriteIndex], actorY[loopIndex] - enemySpriteOffsetY[spriteIndex] - cameraY, enemySprites[spriteIndex]);
                                break;
                            default:
                                break;
                        }
                        break slotDone;
                    case 6:
                        switch (actorKind[loopIndex]) {
                            case 1:
                                // While being carried off, a person alternates between two frames
                                // by the parity of actorAnimFrame.
                                if ((actorAnimFrame[loopIndex] & 1) == 0) {
                                    spriteIndex = 2;
                                } else {
                                    spriteIndex = 3;
                                }
                                drawScreenImage(posX[loopIndex] - minaOffsetX[spriteIndex], actorY[loopIndex] - minaOffsetY[spriteIndex] - cameraY, minaImages[spriteIndex]);
                                break;
                            case 2:
                                if ((actorAnimFrame[loopIndex] & 1) == 0) {
                                    spriteIndex = 1;
                                } else {
                                    spriteIndex = 3;
                                }
                                drawScreenImage(posX[loopIndex] - minbOffsetX[spriteIndex], actorY[loopIndex] - minbOffsetY[spriteIndex] - cameraY, minbImages[spriteIndex]);
                                break;
                            case 3:
                                if ((actorAnimFrame[loopIndex] & 1) == 0) {
                                    spriteIndex = 1;
                                    break drawThirdType;
                                }
                                spriteIndex = 3;
                                break drawThirdType;
                            default:
                                break;
                        }
                        break slotDone;
                    default:
                        break slotDone;
                }
                // Reached only by type 3 in states 1 and 6, using the spriteIndex chosen above.
                drawScreenImage(posX[loopIndex] - mincOffsetX[spriteIndex], actorY[loopIndex] - mincOffsetY[spriteIndex] - cameraY, mincImages[spriteIndex]);
            }
            loopIndex++;
        }
    }

    private void runMiniGame() {
        // Drawing happens before the update, so the frame shows the positions from the previous
        // step.
        if (needsRedraw == 1) {
            paintWorld();
            needsRedraw = 0;
        } else {
            drawBackground();
        }
        drawHeliAndPlanes();
        drawDrops();
        // Updates only in state 19, so popup and mission screens that reuse this method keep the
        // scene still. Once play has stopped, reaching bestScore leads to clear (21), and
        // otherwise to over (20).
        if (playRunning == 1) {
            if (gameState == 19) {
                updateMiniGame();
            }
        } else if (elapsedTime >= bestScore) {
            needsRedraw = 1;
            gameState = 21;
        } else {
            needsRedraw = 1;
            gameState = 20;
        }
        // Stops play once the target is reached, so the switch to 21 happens on the next frame.
        if (elapsedTime >= bestScore) {
            playRunning = 0;
        }
        markDirty();
    }

    private void drawMiniOver() {
        if (needsRedraw == 1) {
            animFrame = 0;
            needsRedraw = 0;
            releaseScreenImages(19);
            needsRedraw = 0;
            // A load failure is ignored and leaves the slot null.
            try {
                resultImages[1] = Image.createImage("/newimage/result[1].png");
            } catch (Exception e) {}
        } else {
            drawBackground();
        }
        animFrame++;
        drawBufferImage(centerX - popupOffsetX[1], centerY - popupOffsetY[1], resultImages[1]);
        // After 10 frames, adds 100 per rescue. For example, totalScore 1200 with 7 rescues becomes
        // 1900. bestStoryScore is raised if needed, and the screen moves to the totalScore screen.
        if (animFrame >= 10) {
            animFrame = 0;
            totalScore += elapsedTime * 100;
            if (totalScore > bestStoryScore) {
                bestStoryScore = totalScore;
            }
            gameState = 23;
            needsRedraw = 1;
            // Drops the reference to the result image once the screen is left.
            resultImages[1] = null;
        }
        markDirty();
    }

    private void drawMiniClear() {
        if (needsRedraw == 1) {
            animFrame = 0;
            needsRedraw = 0;
            releaseScreenImages(19);
            needsRedraw = 0;
            try {
                // Same flow as the game-over screen, using result image 0 instead of 1.
                resultImages[0] = Image.createImage("/newimage/result[0].png");
            } catch (Exception e) {}
        } else {
            drawBackground();
        }
        animFrame++;
        drawBufferImage(centerX - popupOffsetX[0], centerY - popupOffsetY[0], resultImages[0]);
        if (animFrame >= 10) {
            animFrame = 0;
            // Uses the same bonus as game over: 100 per rescue, with bestStoryScore raised if needed.
            totalScore += elapsedTime * 100;
            if (totalScore > bestStoryScore) {
                bestStoryScore = totalScore;
            }
            gameState = 23;
            needsRedraw = 1;
            resultImages[0] = null;
        }
        markDirty();
    }

  /*
   * Runs one frame of a side-scrolling battle between a player army and an enemy army, with all game
   * state kept in public fields of GameCanvas. updateFrame drives each frame: it picks a camera
   * target, runs the stage script, advances units and the script once every five frames, then paints
   * layers back to front and ends with the HUD and markDirty. The supply crate, bomber run, pickup
   * effects, base explosion and alert each keep their own counters in fields and move one step each
   * time they are drawn, so drawing and updating happen in the same call. runLevelScript is entered
   * from three points in the frame with a phase number, and its per-stage branches use scriptStep to
   * fire scripted spawns, unit conversions and bomber launches.
   */

  /**
   * Player units are held in parallel int arrays indexed by slot (posX, actorY, actorKind, actorStates,
   * actorAnimFrame, unitHealths, enemyHealth), and enemies in a matching enemy set; the first
   * topEntityCount entries of unitOrder are the player slot indices that loops here visit, and
   * frontUnitSlot and frontAirSlot name the slot at each side's front.
   */

    // One game frame: camera, stage script, updates and drawing.
    private void updateFrame() {
        if (errorFlag) {
            errorFlag = false;
        }
        // Phase 2 runs before the camera logic, so the cameraMode of 1 it forces while elapsedTime
        // is 1 takes effect on this same frame.
        runLevelScript(2);
        // The automatic camera is skipped in modes 5 and 6, which draw the pause menu and
        // game-over screen at the end of the frame, so the view keeps its last position.
        if (autoCamera == 1 && subState != 6 && subState != 5) {
            System.out.println(new StringBuffer("111111-------viewMode:").append(cameraMode).toString());
            // The first switch only moves cameraMode forward: 1 becomes 2 once player units are gone
            // while enemies or ground objects remain, or 0 when nothing is left at all; 2 becomes 3 once
            // enemies and ground objects are both gone.
            switch (cameraMode) {
                case 1:
                    if (topEntityCount == 0) {
                        if (enemyCount == 0 && eventCount == 0) {
                            cameraMode = 0;
                            break;
                        }
                        cameraMode = 2;
                    }
                    break;
                case 2:
                    if (enemyCount == 0 && eventCount == 0) {
                        cameraMode = 3;
                    }
                    break;
                default:
                    break;
            }
            // The second switch turns the current cameraMode into a world x for setCameraTarget.
            switch (cameraMode) {
                case 0:
                    // Mode 0 leaves the camera alone in subState 3 and 4; in subState 3 the
                    // waypoint target later in the frame takes over instead.
                    if (subState != 4 && subState != 3) {
                        setCameraTarget(centerX);
                    }
                    break;
                case 1:
                    if (enemyCount == 0) {
                        setCameraTarget(bestScore);
                        break;
                    }
                    // When the gap between the two fronts is less than three quarters of the view
                    // width, the midpoint is framed; with viewWidth 240 the limit is 180, so
                    // fronts at 100 and 250 (gap 150) give a target of 175, while a wider gap
                    // follows the player front alone.
                    loopIndex = frontAirX - bestScore;
                    if (loopIndex < viewWidth - (viewWidth >> 2)) {
                        setCameraTarget(bestScore + (loopIndex >> 1));
                        break;
                    }
                    // A player front at x 0 or less falls back to the first unit in unitOrder,
                    // using the same three-quarter-width midpoint test against the enemy front.
                    if (bestScore <= 0) {
                        loopIndex = frontAirX - posX[unitOrder[0]];
                        if (loopIndex < viewWidth - (viewWidth >> 2)) {
                            setCameraTarget(posX[unitOrder[0]] + (loopIndex >> 1));
                            break;
                        }
                        setCameraTarget(posX[unitOrder[0]]);
                        break;
                    }
                    setCameraTarget(bestScore);
                    break;
                case 2:
                    if (enemyCount > 0) {
                        // An enemy front at 600 or beyond is not followed; the camera holds until
                        // it moves below 600.
                        if (frontAirX < 600) {
                            if (topEntityCount > 0) {
                                loopIndex = frontAirX - bestScore;
                                if (loopIndex < viewWidth - (viewWidth >> 2)) {
                                    setCameraTarget(bestScore + (loopIndex >> 1));
                                    break;
                                }
                                setCameraTarget(frontAirX);
                                break;
                            }
                            setCameraTarget(frontAirX);
                        }
                        break;
                    }
                    // With no enemies left in mode 2, the camera follows the first ground object slot
                    // whose enemyStates entry is nonzero.
                    flightCursor = 0;
                    while (enemyStates[flightCursor] == 0 && flightCursor < eventCount) {
                        flightCursor++;
                    }
                    setCameraTarget(enemyXs[flightCursor]);
                    break;
                case 3:
                    // Mode 3 mirrors centerX about 600; a view centre of 120 gives a target of
                    // 480.
                    setCameraTarget(600 - centerX);
                    break;
                default:
                    break;
            }
        }
        System.out.println("===================3333333333");
        // A pending reload loads and initialises the stage before anything is drawn, so this frame
        // already shows the new stage, and the flag is cleared only after both calls.
        if (needsRedraw == 1) {
            System.out.println("0000000000****0000000000");
            paintWorld();
            System.out.println("1111111111****0000000000");
            drawBarFrame();
            needsRedraw = 0;
            drawBackground();
        } else {
            System.out.println("************************");
            drawBackground();
        }
        System.out.println("----000000000shootStatus:");
        // fireRequest is a one-frame request: it is cleared before launchShot, so each request fires
        // one shot.
        if (fireRequest == 1) {
            fireRequest = 0;
            launchShot();
        }
        System.out.println("----000000000onGame");
        if (playRunning == 1) {
            // Only in subState 3, and only while pathStep is below pathCursor, the camera
            // is aimed at the first value of the current waypoint pair.
            if ((subState == 3 || subState == 4) && subState == 3 && pathStep < pathCursor) {
                setCameraTarget(pathPoints[pathStep << 1]);
            }
            // Unit logic and script phase 1 run only on frames where frameInSecond is 0, one frame in
            // five, while ground objects are advanced on every frame.
            if (frameInSecond == 0) {
                updateUnits();
                runLevelScript(1);
                updateSpawns();
            }
            updateGroundObjects();
        }
        updateCamera();
        // Bits 1 and 2 of flags choose the scenery: flags 2 give 1 and flags 6 give 3,
        // which draws no scenery.
        switch (flags >> 1 & 3) {
            case 0:
                // Case 0 draws the far layer at one third of camera speed only when cameraX / 5 %
                // 64 differs from bgScrollPhase (cameraX 330 gives 66 % 64 = 2), and then falls
                // into case 1 to draw the near layer as well.
                if (cameraX / 5 % 64 != bgScrollPhase) {
                    drawBackgroundLayer(cameraX / 3);
                }
            case 1:
            case 2:
                drawGroundLayer(cameraX);
                break;
            default:
                break;
        }
        // Drawing order sets the layering: buildings, player base, base explosion, units, enemies
        // and ground objects are painted in turn, so later ones cover earlier ones.
        drawLaneSprites();
        System.out.println("------666655555-----------");
        drawCannon();
        drawBaseExplosion();
        paintEntities();
        scrollSprites();
        // Phase 3 is called on every frame, between enemies and ground objects, but its scriptStep == 0
        // test lets the stage intro fire only once.
        runLevelScript(3);
        drawRadar();
        System.out.println("------7777777777-----------");
        if (playRunning == 1) {
            switch (subState) {
                case 2:
                    // pulse between 4 and 100
                    if (powerDirection == 1) {
                        shotPower += 4;
                        if (shotPower >= 100) {
                            shotPower = 100;
                            powerDirection = 0;
                        }
                        break;
                    }
                    // Falling from 100 in steps of 4 the value passes 12, then 8 meets the test
                    // and is reset to 4 and turned around, so one cycle runs 4, 8, … 100, 96, …
                    // 12, 4.
                    shotPower -= 4;
                    if (shotPower <= 8) {
                        shotPower = 4;
                        powerDirection = 1;
                    }
                    break;
                default:
                    break;
            }
        }
        System.out.println("------88888888888-----------");
        drawStatusBars();
        drawEffectIcon();
        drawUnitEffects();
        // A crate is dropped once cleanHitStreak reaches 3, no crate is in play and both sides have
        // units; it lands midway between the fronts, so fronts at 100 and 300 give x 200.
        if (cleanHitStreak >= 3 && crateKind == -1 && topEntityCount > 0 && enemyCount > 0) {
            startSupplyDrop(nextValue(), bestScore + (frontAirX - bestScore >> 1));
            // cleanHitStreak restarts at 1, not 0, so the next drop needs two more steps of charge.
            cleanHitStreak = 1;
            supplyDropCount++;
            if (mode == GAME_MODE_LONG) {
                unitSpawnTotal++;
            }
        }
        // The crate, pathPoints and bomber are advanced here after the units are drawn, so they
        // appear on top of them.
        updateSupplyDrop();
        if (subState == 3 || subState == 4) {
            updateAttackPhase();
        }
        if (playRunning == 1) {
            if (subState == 7 && bonusLevel == 1) {
                updateAirStrike();
            }
            updateBomber();
            drawAlert();
            frameInSecond++;
            // frameInSecond counts frames 0 to 4; on the fifth frame it rolls over and one game
            // second passes.
            if (frameInSecond >= 5) {
                elapsedTime++;
                frameInSecond = 0;
                // Keeps elapsedTime from going negative if the increment ever wraps past the int
                // maximum.
                if (elapsedTime < 0) {
                    elapsedTime = 0;
                }
                // The fuelGauge drops by 2 per game second; at 0 it is clamped, and in subState 4
                // fuelMode stays 1 even after that.
                if (fuelMode == 1) {
                    fuelGauge -= 2;
                    if (fuelGauge <= 0) {
                        fuelGauge = 0;
                        if (subState != 4) {
                            fuelMode = 0;
                        }
                    }
                }
            }
        }
        // HUD, controls and the pause or game-over overlay are drawn last so they sit above the
        // battlefield before the frame is flushed.
        setScreenColor(0);
        if (subState != 5 && subState != 6) {
            checkStage();
        }
        if (subState == 5) {
            tickWaitLong();
        }
        if (subState == 6) {
            tickWaitShort();
        }
        markDirty();
    }

    /**
     * A nonzero alarmFlag plays a four-frame rising alert at explosionX: timer 1 draws it 15 px up
     * and timer 4 draws it 60 px up, and at 5 the timer clears; a timer of 0 draws nothing and
     * stays 0.
     */
    private void drawAlert() {
        if (alarmFlag > 0) {
            drawScreenImage(explosionX - cameraX - etcOffsetX[alarmImage], -cameraY - 15 * alarmFlag - etcOffsetY[alarmImage], etcImages[alarmImage]);
            alarmFlag++;
            if (alarmFlag >= 5) {
                alarmFlag = 0;
            }
        }
    }

    /**
     * Draws and advances the pickup animation on the unit that took a crate, first for the player
     * side and then for the enemy side; a frame of 0 means no effect, each kind has a five-frame
     * intro and then a looping part, and each kind has its own end rule.
     */
    private void drawUnitEffects() {
        if (unitEffectFrame > 0) {
            if (unitEffectSlot >= 0) {
                // A player effect is ended when its unit is in state 0, 3 or 5, so it never draws
                // on a unit in those states.
                if (actorStates[unitEffectSlot] == 0 || actorStates[unitEffectSlot] == 5 || actorStates[unitEffectSlot] == 3) {
                    unitEffectFrame = 0;
                } else {
                    switch (unitEffectKind) {
                        case 0:
                            // Frames 1 to 5 of kinds 0 and 1 use itemEffectImages 12 to 16 (11 +
                            // frame), drawn 10 px above the baseline.
                            if (unitEffectFrame <= 5) {
                                drawScreenImage(posX[unitEffectSlot] - cameraX - itemEffectOffsetX[11 + unitEffectFrame], -cameraY - itemEffectOffsetY[11 + unitEffectFrame] - 10, itemEffectImages[11 + unitEffectFrame]);
                            } else {
                                // Kind 0 then loops images 8 to 11: frame 6 shows 8, frame 9 shows
                                // 11 and frame 10 shows 8 again, until the frame passes 15.
                                airHits = 8 + (unitEffectFrame - 6) % 4;
                                drawScreenImage(posX[unitEffectSlot] - cameraX - itemEffectOffsetX[airHits], -cameraY - 40 - itemEffectOffsetY[airHits], itemEffectImages[airHits]);
                            }
                            unitEffectFrame++;
                            if (unitEffectFrame > 15) {
                                unitEffectFrame = 0;
                            }
                            break;
                        case 1:
                            if (unitEffectFrame <= 5) {
                                drawScreenImage(posX[unitEffectSlot] - cameraX - itemEffectOffsetX[11 + unitEffectFrame], -cameraY - itemEffectOffsetY[11 + unitEffectFrame] - 10, itemEffectImages[11 + unitEffectFrame]);
                            } else {
                                // Kind 1 loops images 17 to 19 (frame 6 shows 17, frame 9 shows 17
                                // again) for as long as unitBoostTimer is nonzero after each step.
                                airHits = 17 + (unitEffectFrame - 6) % 3;
                                drawScreenImage(posX[unitEffectSlot] - cameraX - itemEffectOffsetX[airHits], actorY[unitEffectSlot] - cameraY - 40 - itemEffectOffsetY[airHits], itemEffectImages[airHits]);
                            }
                            unitEffectFrame++;
                            if (unitBoostTimer == 0) {
                                unitEffectFrame = 0;
                            }
                            break;
                        case 2:
                            if (unitEffectFrame <= 5) {
                                // Kind 2 has its own intro, images 0 to 4 (frame - 1), and then
                                // loops images 5 to 7 from 5 + (frame - 1) % 3, so frame 6 shows 7
                                // and frame 7 shows 5, until unitEffectEndTick is no longer ahead of
                                // tick.
                                drawScreenImage(posX[unitEffectSlot] - cameraX - itemEffectOffsetX[unitEffectFrame - 1], -cameraY - itemEffectOffsetY[unitEffectFrame - 1] - 10, itemEffectImages[unitEffectFrame - 1]);
                            } else {
                                airHits = 5 + (unitEffectFrame - 1) % 3;
                                drawScreenImage(posX[unitEffectSlot] - cameraX - itemEffectOffsetX[airHits], actorY[unitEffectSlot] - cameraY - 28 - itemEffectOffsetY[airHits], itemEffectImages[airHits]);
                            }
                            unitEffectFrame++;
                            if (unitEffectEndTick <= tick) {
                                unitEffectFrame = 0;
                            }
                            break;
                        default:
                            break;
                    }
                }
            } else {
                // A negative unitEffectSlot means no unit holds the effect, so it is dropped.
                unitEffectFrame = 0;
            }
        }
        if (airEffectFrame > 0) {
            if (airEffectSlot >= 0) {
                // Enemy effects end on state 0 or 3 only; the return here also skips the rest of
                // the method.
                if (airStates[airEffectSlot] == 0 || airStates[airEffectSlot] == 3) {
                    airEffectFrame = 0;
                    return;
                }
                switch (airEffectKind) {
                    case 0:
                        if (airEffectFrame <= 5) {
                            drawScreenImage(airXs[airEffectSlot] - cameraX - itemEffectOffsetX[11 + airEffectFrame], -cameraY - itemEffectOffsetY[11 + airEffectFrame] - 10, itemEffectImages[11 + airEffectFrame]);
                        } else {
                            airHits = 8 + (airEffectFrame - 6) % 4;
                            drawScreenImage(airXs[airEffectSlot] - cameraX - itemEffectOffsetX[airHits], -cameraY - 40 - itemEffectOffsetY[airHits], itemEffectImages[airHits]);
                        }
                        // In this enemy block a return keeps the effect running; the break taken
                        // after frame 15 leaves the switch and falls to the reset to 0 below.
                        airEffectFrame++;
                        if (airEffectFrame > 15) {
                            break;
                        }
                        return;
                    case 1:
                        if (airEffectFrame <= 5) {
                            drawScreenImage(airXs[airEffectSlot] - cameraX - itemEffectOffsetX[11 + airEffectFrame], -cameraY - itemEffectOffsetY[11 + airEffectFrame] - 10, itemEffectImages[11 + airEffectFrame]);
                        } else {
                            airHits = 17 + (airEffectFrame - 6) % 3;
                            drawScreenImage(airXs[airEffectSlot] - cameraX - itemEffectOffsetX[airHits], airYs[airEffectSlot] - cameraY - 40 - itemEffectOffsetY[airHits], itemEffectImages[airHits]);
                        }
                        airEffectFrame++;
                        // Kind 1 on the enemy ends through the same break path once
                        // airBoostTimer is 0.
                        if (airBoostTimer == 0) {
                            break;
                        }
                        return;
                    case 2:
                        if (airEffectFrame <= 5) {
                            drawScreenImage(airXs[airEffectSlot] - cameraX - itemEffectOffsetX[airEffectFrame - 1], -cameraY - itemEffectOffsetY[airEffectFrame - 1] - 10, itemEffectImages[airEffectFrame - 1]);
                        } else {
                            airHits = 5 + (airEffectFrame - 1) % 3;
                            drawScreenImage(airXs[airEffectSlot] - cameraX - itemEffectOffsetX[airHits], airYs[airEffectSlot] - cameraY - 28 - itemEffectOffsetY[airHits], itemEffectImages[airHits]);
                        }
                        airEffectFrame++;
                        if (airEffectEndTick <= tick) {
                            airEffectFrame = 0;
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }
            // Reached when no enemy holds the effect or a kind ended through break, so
            // airEffectFrame goes back to 0.
            airEffectFrame = 0;
        }
    }

    /**
     * Shows the player's active pickup as a HUD icon at x 15, y 34, using wallImages 7 to 9 to
     * match the effect kind; kind 0 blinks for its whole run, kind 1 is steady while unitBoostTimer is
     * below 70 and blinks from 70 on, kind 2 is steady while more than 2 ticks remain and blinks
     * for the last ones.
     */
    private void drawEffectIcon() {
        // tempValue and spriteIndex are reset to the full view on every call, before any icon is placed
        // against tempValue.
        tempValue = 0;
        spriteIndex = height;
        if (unitEffectFrame > 0) {
            switch (unitEffectKind) {
                case 0:
                    if (blinkPhase == 1) {
                        drawScreenImage(15 - wallOffsetX[7], tempValue + 34 - wallOffsetY[7], wallImages[7]);
                        return;
                    }
                    break;
                case 1:
                    if (unitBoostTimer < 70) {
                        drawScreenImage(15 - wallOffsetX[8], tempValue + 34 - wallOffsetY[8], wallImages[8]);
                        return;
                    }
                    if (blinkPhase == 1) {
                        drawScreenImage(15 - wallOffsetX[8], tempValue + 34 - wallOffsetY[8], wallImages[8]);
                        return;
                    }
                    break;
                case 2:
                    if (unitEffectEndTick > tick + 2) {
                        drawScreenImage(15 - wallOffsetX[9], tempValue + 34 - wallOffsetY[9], wallImages[9]);
                        return;
                    }
                    if (blinkPhase == 1) {
                        drawScreenImage(15 - wallOffsetX[9], tempValue + 34 - wallOffsetY[9], wallImages[9]);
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
        if (bossActive == 1) {
            if (cameraX > 560 - viewWidth) {
                drawScreenImage(580 - cameraX - baseOffsetX[0], -cameraY - baseOffsetY[0], baseImage[0]);
            }
            // Each step draws a centre image (explosion 1, 2, 2, 3, 3, 4) with two side bursts
            // offset about 15 to 20 px left and right (explosion 13, 13, 14, 14, 15, 16), so the
            // blast grows over the six steps.
            switch (bossDefeated) {
                case 1:
                    drawScreenImage(580 - cameraX - effectOffsetX[1], 0 - cameraY - effectOffsetY[1], effectImages[1]);
                    drawScreenImage(580 - cameraX - effectOffsetX[13] + 15, 0 - cameraY - effectOffsetY[13], effectImages[13]);
                    drawScreenImage(580 - cameraX - effectOffsetX[13] - 15, 0 - cameraY - effectOffsetY[13] + 5, effectImages[13]);
                    break;
                case 2:
                    drawScreenImage(580 - cameraX - effectOffsetX[2], 0 - cameraY - effectOffsetY[2], effectImages[2]);
                    drawScreenImage(580 - cameraX - effectOffsetX[13] + 20, 0 - cameraY - effectOffsetY[13] - 5, effectImages[13]);
                    drawScreenImage(580 - cameraX - effectOffsetX[2], 0 - cameraY - effectOffsetY[2], effectImages[2]);
                    break;
                case 3:
                    drawScreenImage(580 - cameraX - effectOffsetX[2], 0 - cameraY - effectOffsetY[2], effectImages[2]);
                    drawScreenImage(580 - cameraX - effectOffsetX[14] + 20, 0 - cameraY - effectOffsetY[14] - 7, effectImages[14]);
                    drawScreenImage(580 - cameraX - effectOffsetX[14] - 20, 0 - cameraY - effectOffsetY[14] - 2, effectImages[14]);
                    break;
                case 4:
                    drawScreenImage(580 - cameraX - effectOffsetX[3], 0 - cameraY - effectOffsetY[3], effectImages[3]);
                    drawScreenImage(580 - cameraX - effectOffsetX[14] + 20, 0 - cameraY - effectOffsetY[14] - 7, effectImages[14]);
                    drawScreenImage(580 - cameraX - effectOffsetX[14] - 20, 0 - cameraY - effectOffsetY[14] - 2, effectImages[14]);
                    break;
                case 5:
                    drawScreenImage(580 - cameraX - effectOffsetX[3], 0 - cameraY - effectOffsetY[3], effectImages[3]);
                    drawScreenImage(580 - cameraX - effectOffsetX[15] + 20, 0 - cameraY - effectOffsetY[15] - 7, effectImages[15]);
                    drawScreenImage(580 - cameraX - effectOffsetX[15] - 20, 0 - cameraY - effectOffsetY[15] - 2, effectImages[15]);
                    break;
                case 6:
                    drawScreenImage(580 - cameraX - effectOffsetX[4], 0 - cameraY - effectOffsetY[4] - 10, effectImages[4]);
                    drawScreenImage(580 - cameraX - effectOffsetX[16] + 20, 0 - cameraY - effectOffsetY[16] - 7, effectImages[16]);
                    drawScreenImage(580 - cameraX - effectOffsetX[16] - 20, 0 - cameraY - effectOffsetY[16] - 2, effectImages[16]);
                    // Step 6 turns the explosion off; the step counter still moves on to 7, which
                    // draws nothing.
                    bossActive = 0;
                    break;
                default:
                    break;
            }
            // The step only advances once it is above 0, so a step of 0 draws just the base image
            // and never moves on.
            if (bossDefeated > 0) {
                bossDefeated++;
            }
        }
    }

    // Starts a supply drop of the given type at x, unless one is already falling.
    private void startSupplyDrop(int type, int x) {
        // crateKind of -1 is the free marker; crateY starts at -50, which is the aircraft height at
        // crateFrame 2 in updateSupplyDrop, and crateFrame 0 restarts the fly-in.
        if (this.crateKind == -1) {
            this.crateX = x;
            this.crateKind = type;
            crateFrame = 0;
            crateY = -50;
        }
    }

    /**
     * Advances the supply drop one frame: eight frames of aircraft fly-in and parachute descent,
     * then a crate waiting on the ground until one side's front comes within 10 px, at which point
     * the effect is granted and the drop slot is freed.
     */
    private void updateSupplyDrop() {
        switch (crateKind) {
            case 0:
            case 1:
            case 2:
                if (crateFrame < 8) {
                    // The aircraft height follows -50 - 2(t - 2)², so t = 0 gives -58, t = 2 its
                    // lowest point at -50, and t = 7 gives -100 as it climbs away.
                    loopIndex = -50 - (crateFrame - 2) * (crateFrame - 2) * 2;
                    drawScreenImage(crateX - cameraX - planeOffsetX[2], loopIndex - cameraY - planeOffsetY[2], planeImages[2]);
                    // From crateFrame 3 to 7 the parachute is drawn and falls 10 px a frame, so
                    // crateY goes from -50 to 0 by the time the crate lands.
                    if (crateFrame >= 3) {
                        drawScreenImage(crateX - cameraX - itemOffsetX[0], crateY - cameraY - itemOffsetY[0], itemImages[0]);
                        drawScreenImage(crateX - cameraX - itemOffsetX[1], crateY - cameraY - itemOffsetY[1], itemImages[1]);
                        crateY += 10;
                    }
                    crateFrame++;
                    return;
                }
                // The crate waits while the player front is more than 10 px short of it and the
                // enemy front more than 10 px beyond it; the player is tested first, so if both
                // reach it on the same frame the player gets it.
                if (bestScore < crateX - 10 && frontAirX > crateX + 10) {
                    drawScreenImage(crateX - cameraX - wallOffsetX[7 + crateKind], crateY - cameraY - wallOffsetY[7 + crateKind], wallImages[7 + crateKind]);
                    return;
                }
                // the side whose front reaches the crate first takes it
                if (bestScore >= crateX - 10) {
                    // A pickup stores the crate kind, starts the effect at frame 1 on the front
                    // unit and zeroes unitBoostTimer so a kind 1 count starts from nothing.
                    unitEffectKind = crateKind;
                    unitEffectFrame = 1;
                    unitEffectSlot = frontUnitSlot;
                    unitBoostTimer = 0;
                    switch (crateKind) {
                        case 0:
                            // Kind 0 resets health to a fixed value per unit type, e.g. type 4
                            // gets 500; types outside 1 to 6 are left unchanged.
                            switch (actorKind[frontUnitSlot]) {
                                case 1:
                                    unitHealths[frontUnitSlot] = 200;
                                    break;
                                case UNIT_WARRIOR:
                                    unitHealths[frontUnitSlot] = 700;
                                    break;
                                case UNIT_COMMANDO:
                                    unitHealths[frontUnitSlot] = 100;
                                    break;
                                case UNIT_MEDIC:
                                    unitHealths[frontUnitSlot] = 500;
                                    break;
                                case UNIT_SHIELDER:
                                    unitHealths[frontUnitSlot] = 700;
                                    break;
                                case UNIT_FIGHTER:
                                    unitHealths[frontUnitSlot] = 1000;
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 1:
                            boostedUnitSlot = frontUnitSlot;
                            break;
                        case 2:
                            // Kind 2 lasts 10 ticks from pickup, checked by drawUnitEffects and
                            // drawEffectIcon.
                            unitEffectEndTick = tick + 10;
                            break;
                        default:
                            break;
                    }
                    supplyPickupCount++;
                } else {
                    // On the enemy side only types 11 and 12 get health back, and kind 2 also puts
                    // the front enemy into state 4 from frame 0.
                    airEffectKind = crateKind;
                    airEffectFrame = 1;
                    airEffectSlot = frontAirSlot;
                    airBoostTimer = 0;
                    switch (crateKind) {
                        case 0:
                            switch (airKinds[frontAirSlot]) {
                                case AIR_VULCAN:
                                    airHealths[frontAirSlot] = 500;
                                    break;
                                case AIR_M75:
                                    airHealths[frontAirSlot] = 1000;
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 1:
                            boostedAirSlot = frontAirSlot;
                            break;
                        case 2:
                            airEffectEndTick = tick + 10;
                            airStates[frontAirSlot] = AIR_COOLDOWN;
                            airAnimFrame[frontAirSlot] = 0;
                            break;
                        default:
                            break;
                    }
                }
                // Freeing the slot lets updateFrame start another drop once cleanHitStreak reaches 3
                // again.
                crateKind = -1;
                crateFrame = 0;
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
            if (bomberX > 300 && blinkPhase == 0) {
                drawScreenImage(centerX - etcOffsetX[1], centerY - etcOffsetY[1], etcImages[1]);
            }
            // bomberX of 600 marks the start of a pass, so the three bombs are reset to idle and
            // unplaced here.
            if (bomberX == 600) {
                planeY = -40;
                blastFrames[0] = -1;
                blastFrames[1] = -1;
                blastFrames[2] = -1;
                blastXs[0] = 0;
                blastXs[1] = 0;
                blastXs[2] = 0;
            }
            // From 600 the bomber reaches 0 after 60 frames and stops at -10 after one more step.
            if (bomberX >= 0) {
                bomberX -= 10;
            }
            if (bomberX - cameraX - 20 < cameraX + viewWidth) {
                drawScreenImage(bomberX - planeOffsetX[1] - cameraX, planeY - planeOffsetY[1] - cameraY, planeImages[1]);
            }
            // With no target set, bombs are placed under the player front; blastXs[1] of 0 means not
            // yet placed, so placement happens once per pass.
            if (bomberTargetX <= 0) {
                if (bomberX <= bestScore && blastXs[1] == 0) {
                    blastXs[0] = bomberX + 20;
                    blastXs[1] = bomberX;
                    blastXs[2] = bomberX - 20;
                }
            } else if (bomberX <= bomberTargetX && blastXs[1] == 0) {
                blastXs[0] = bomberX + 20;
                blastXs[1] = bomberX;
                blastXs[2] = bomberX - 20;
            }
            // Bomb 1 passing to state 1 starts bomb 2, and bomb 0 doing so starts bomb 1; checking
            // 1 before 0 makes each link take at least a frame.
            if (blastFrames[1] == 1) {
                blastFrames[2] = 0;
            }
            if (blastFrames[0] == 1) {
                blastFrames[1] = 0;
            }
            // Bomb 0 starts once the bomber is past the left bomb: for a target of 300 the bombs
            // sit at 320, 300 and 280, so it starts when bomberX reaches 270.
            if (bomberX < blastXs[2] && blastFrames[0] == -1) {
                blastFrames[0] = 0;
            }
            updateDropPhase();
            // The pass ends at the left edge when no bomb was ever started or the last bomb's
            // state is above 4; bomberX is set back to 600 so the next pass resets the bombs
            // again.
            if (bomberX <= 0 && (blastFrames[0] == -1 || blastFrames[2] > 4)) {
                bomberActive = 0;
                bomberX = 600;
                bomberTargetX = 0;
            }
        }
    }

    // Scripted stage events; phase 1 runs every second, 2 every frame, 3 once at stage start.
    private void runLevelScript(int phase) {
        // In phase 1, a return leaves at once, break script skips to the end, and a plain break
        // out of the stage switch reaches the line that aims the bomber at the player front, which
        // happens only on bomber launches in levels 15, 18, 20 and 21.
        script: switch (phase) {
            case 1:
                switch (stage) {
                    case 10:
                        switch (scriptStep) {
                            case 1:
                                // Level 10 adds air unit type 21 at x 100 once at scriptStep 1,
                                // then on each script second turns it around near either end of
                                // the 0 to 600 span.
                                spawnCivilian(21, 100);
                                listFacing[0] = 1;
                                scriptStep++;
                                break;
                            default:
                                break;
                        }
                        if (shipCount > 0 && listStates[0] == 1) {
                            // A turn happens when the unit is within turnMargin of x 0 while
                            // its direction is 0, or within the margin of 600 while its direction
                            // is 1, and a new margin is rolled each time.
                            if (listPosX[0] < turnMargin && listFacing[0] == 0) {
                                listFacing[0] = 1;
                                turnMargin = randomInRange(0, 3) * 100 + 50;
                                return;
                            }
                            if (listPosX[0] > 600 - turnMargin && listFacing[0] == 1) {
                                listFacing[0] = 0;
                                turnMargin = randomInRange(0, 3) * 100 + 50;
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
                                if (frontAirX < 400) {
                                    cameraMode = 1;
                                    if (topEntityCount > 0) {
                                        switch (actorKind[frontUnitSlot]) {
                                            case UNIT_MEDIC:
                                                // The player's front unit is turned into an enemy at
                                                // its x: type 4 becomes enemy 11 and type 6 becomes
                                                // enemy 12; any other type is set to state 0 with no
                                                // enemy added.
                                                spawnAirUnit(AIR_VULCAN, posX[frontUnitSlot]);
                                                break;
                                            case UNIT_FIGHTER:
                                                spawnAirUnit(AIR_M75, posX[frontUnitSlot]);
                                                break;
                                            default:
                                                break;
                                        }
                                        // The unit is put in state 0 and compactUnits and
                                        // compactAirSlots are called before the next step, so both
                                        // front trackers see the conversion.
                                        actorStates[frontUnitSlot] = 0;
                                        compactUnits();
                                        scriptStep++;
                                        compactAirSlots();
                                        return;
                                    }
                                }
                                break script;
                            case 2:
                                cameraMode = 1;
                                if (topEntityCount > 0) {
                                    switch (actorKind[frontUnitSlot]) {
                                        case UNIT_MEDIC:
                                            spawnAirUnit(AIR_VULCAN, posX[frontUnitSlot]);
                                            break;
                                        case UNIT_FIGHTER:
                                            spawnAirUnit(AIR_M75, posX[frontUnitSlot]);
                                            break;
                                        default:
                                            break;
                                    }
                                    actorStates[frontUnitSlot] = 0;
                                    compactUnits();
                                    scriptStep++;
                                    compactAirSlots();
                                    unitAliveLimit = 3;
                                    airAliveLimit = 4;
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
                                spawnGroundUnit(1, 540);
                                spawnGroundUnit(1, 550);
                                spawnGroundUnit(1, 555);
                                spawnGroundUnit(UNIT_FIGHTER, 540);
                                scriptStep++;
                                break;
                            default:
                                break;
                        }
                        return;
                    case 14:
                        switch (scriptStep) {
                            case 1:
                                if (frontAirX < 400) {
                                    cameraMode = 1;
                                    if (topEntityCount > 0) {
                                        switch (actorKind[frontUnitSlot]) {
                                            case UNIT_MEDIC:
                                                spawnAirUnit(AIR_VULCAN, posX[frontUnitSlot]);
                                                break;
                                            case UNIT_FIGHTER:
                                                spawnAirUnit(AIR_M75, posX[frontUnitSlot]);
                                                break;
                                            default:
                                                break;
                                        }
                                        actorStates[frontUnitSlot] = 0;
                                        compactUnits();
                                        scriptStep++;
                                        compactAirSlots();
                                        return;
                                    }
                                }
                                break script;
                            case 2:
                                cameraMode = 1;
                                if (topEntityCount > 0) {
                                    switch (actorKind[frontUnitSlot]) {
                                        case UNIT_MEDIC:
                                            spawnAirUnit(AIR_VULCAN, posX[frontUnitSlot]);
                                            break;
                                        case UNIT_FIGHTER:
                                            spawnAirUnit(AIR_M75, posX[frontUnitSlot]);
                                            break;
                                        default:
                                            break;
                                    }
                                    actorStates[frontUnitSlot] = 0;
                                    compactUnits();
                                    scriptStep++;
                                    compactAirSlots();
                                    unitAliveLimit = 4;
                                    airAliveLimit = 5;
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
                        if (elapsedTime % 60 == 59) {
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
                                spawnGroundUnit(UNIT_COMMANDO, 300);
                                loopIndex = 0;
                                while (loopIndex < topEntityCount) {
                                    currentEntity = unitOrder[loopIndex];
                                    if (actorKind[currentEntity] == UNIT_COMMANDO) {
                                        actorStates[currentEntity] = UNIT_COOLDOWN;
                                        actorAnimFrame[currentEntity] = 0;
                                        enemyHealth[currentEntity] = 100;
                                    }
                                    loopIndex++;
                                }
                                scriptStep++;
                                break;
                            default:
                                break;
                        }
                        if (shipCount > 0 && listStates[0] == 1) {
                            if (listPosX[0] < turnMargin && listFacing[0] == 0) {
                                listFacing[0] = 1;
                                turnMargin = randomInRange(0, 3) * 100 + 50;
                                return;
                            }
                            if (listPosX[0] > 600 - turnMargin && listFacing[0] == 1) {
                                listFacing[0] = 0;
                                turnMargin = randomInRange(0, 3) * 100 + 50;
                                return;
                            }
                        }
                        break script;
                    case 18:
                    case 20:
                        if (elapsedTime % 60 == 59) {
                            bomberActive = 1;
                            break;
                        }
                        break script;
                    case 21:
                        if (elapsedTime % 60 == 59) {
                            bomberActive = 1;
                            // When bits 0 and 4 of the draw are both clear, the bomb target is
                            // fixed at 80 and the return skips aiming at the player front.
                            if ((randomInRange(0, 200) & 0x11) == 0) {
                                bomberTargetX = 80;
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
                bomberTargetX = bestScore;
                break;
            case 2:
                // During game second 1 cameraMode is forced to 1 on every frame, starting the camera
                // on the player front.
                if (elapsedTime == 1) {
                    cameraMode = 1;
                    return;
                }
                break;
            case 3:
                // At scriptStep 0 with mode 0, the intro gets the first two shorts of the
                // stage's row, so stage 3 uses stageData[12] and stageData[13], and scriptStep
                // moves to 1 so it is shown once.
                if (scriptStep == 0 && mode == 0) {
                    scriptStep++;
                    startStageDialog(stageData[(stage - 1) * 6], stageData[(stage - 1) * 6 + 1]);
                    return;
                }
                break;
            default:
                break;
        }
    }

  /*
   * Renders and steps part of an artillery game on an MIDP Canvas: the bottom shotPower and fuelGauge bars,
   * a radar strip, the score summary, the win and lose result screens, and the precomputed flight
   * path of a shell. All the methods share public fields instead of passing values: gameState and
   * needsRedraw choose the screen and mark its first frame, and loopIndex, spriteIndex, tempValue, airHits and
   * currentEntity are scratch registers that each drawing method overwrites. launchShot fills pathPoints with
   * x,y pairs, and drawRadar later plots them up to pathStep. Result screens count animFrame
   * up to 10, fold the losses and bonuses into totalScore, then move gameState on. Many images are
   * loaded just before drawing and set to null afterwards so they can be reclaimed.
   */

	/**
	 * Hands the stage change to state 15 with animTick 0; a pending pause is cancelled so that
	 * state actually runs, and System.gc is only a hint to reclaim images.
	 */
	private void startStageDialog(int messageIndex, int countdown) {
		this.messageIndex = messageIndex;
		this.countdown = countdown;
		gameState = 15;
		animTick = 0;
		needsRedraw = 1;
		if (confirming) {
			confirming = false;
		}
		System.gc();
	}

	private void drawStatusBars() {
		tempValue = 0;
		// The bars sit 34 pixels above the bottom edge, with loopIndex as their top row.
		loopIndex = height - 34;
		drawFraction(65, tempValue + 2, unitSpawnTotal - unitSpawnCount, unitSpawnTotal);
		if (viewWidth > 170) {
			drawFraction(viewWidth - 38, tempValue + 2, airSpawnTotal - airSpawnCount, airSpawnTotal);
		}
		// Grey is drawn first and only when the previous shotPower was higher, because the orange bar
		// then overdraws the shared part and leaves only the excess in grey.
		if (lastShotPower > 0 && lastShotPower > shotPower) {
			// Maps 0..100 onto the bar width: with viewWidth 176 and lastShotPower 50, spriteIndex is 50 *
			// 172 / 100 = 86 pixels.
			spriteIndex = lastShotPower * (viewWidth - 4) / 100;
			graphics.setColor(190, 190, 190);
			drawScreenLine(2, loopIndex + 1, 2 + spriteIndex, loopIndex + 1);
			drawScreenLine(2, loopIndex + 2, 2 + spriteIndex, loopIndex + 2);
			graphics.setColor(200, 200, 200);
			drawScreenLine(2, loopIndex + 3, 2 + spriteIndex, loopIndex + 3);
			graphics.setColor(215, 215, 215);
			drawScreenLine(2, loopIndex + 4, 2 + spriteIndex, loopIndex + 4);
		}
		if (shotPower > 0) {
			spriteIndex = shotPower * (viewWidth - 4) / 100;
			graphics.setColor(255, 146, 0);
			drawScreenLine(2, loopIndex + 1, 2 + spriteIndex, loopIndex + 1);
			graphics.setColor(255, 36, 0);
			drawScreenLine(2, loopIndex + 2, 2 + spriteIndex, loopIndex + 2);
			graphics.setColor(183, 0, 0);
			drawScreenLine(2, loopIndex + 3, 2 + spriteIndex, loopIndex + 3);
			graphics.setColor(255, 36, 0);
			drawScreenLine(2, loopIndex + 4, 2 + spriteIndex, loopIndex + 4);
		}
		if (fuelGauge > 0) {
			spriteIndex = fuelGauge * (viewWidth - 4) / 100;
			// In fuelMode 1 the fuelGauge row is drawn only once frameInSecond passes 1; in any other
			// mode it is always drawn, in green.
			if (fuelMode == 1) {
				if (frameInSecond > 1) {
					graphics.setColor(255, 255, 255);
					drawScreenLine(2, loopIndex + 6, 2 + spriteIndex, loopIndex + 6);
				}
			} else {
				graphics.setColor(147, 218, 0);
				drawScreenLine(2, loopIndex + 6, 2 + spriteIndex, loopIndex + 6);
			}
		}
		drawScreenImage(3, tempValue + 16, barPartImages[3]);
	}

	private void drawBarFrame() {
		tempValue = 0;
		loopIndex = height - 34;
		if (topBarImages[0] == null) {
			try {
				topBarImages[0] = Image.createImage("/newimage/upbar[0].png");
			} catch (Exception e) {
				topBarImages[0] = null;
			}
		}
		// tile the top bar across the screen
		spriteIndex = 0;
		// Tiles the 88-pixel-wide top bar until it covers viewWidth; the last tile may run past
		// the edge.
		while (spriteIndex < viewWidth) {
			drawBufferImage(spriteIndex, tempValue, topBarImages[0]);
			spriteIndex += 88;
		}
		topBarImages[0] = null;
		try {
			topBarImages[1] = Image.createImage("/newimage/upbar[1].png");
		} catch (Exception e) {
			topBarImages[1] = null;
		}
		drawBufferImage(3, tempValue + 1, topBarImages[1]);
		topBarImages[1] = null;
		while (barPartImages[0] == null) {
			try {
				barPartImages[0] = Image.createImage("/newimage/mbar[0].png");
			} catch (Exception e) {
				barPartImages[0] = null;
			}
		}
		try {
			barPartImages[1] = Image.createImage("/newimage/mbar[1].png");
			barPartImages[2] = Image.createImage("/newimage/mbar[2].png");
		} catch (Exception e) {}
		spriteIndex = 0;
		while (spriteIndex < viewWidth) {
			spriteIndex += 119;
		}
		drawBufferImage(2, loopIndex + 10, barPartImages[1]);
		drawBufferImage(viewWidth - 6, loopIndex + 10, barPartImages[2]);
		barPartImages[0] = null;
		barPartImages[1] = null;
		barPartImages[2] = null;
		// These fills and the grey lines clear the bar rows each time, so drawStatusBars can draw
		// over a blank track.
		setScreenColor(3);
		fillScreenRect(6, loopIndex + 10, viewWidth - 7, loopIndex + 30);
		fillScreenRect(0, loopIndex - 1, viewWidth - 1, loopIndex + 7);
		graphics.setColor(122, 122, 122);
		drawScreenLine(2, loopIndex + 1, viewWidth - 3, loopIndex + 1);
		drawScreenLine(2, loopIndex + 2, viewWidth - 3, loopIndex + 2);
		graphics.setColor(149, 149, 149);
		drawScreenLine(2, loopIndex + 3, viewWidth - 3, loopIndex + 3);
		graphics.setColor(180, 180, 180);
		drawScreenLine(2, loopIndex + 4, viewWidth - 3, loopIndex + 4);
		graphics.setColor(73, 73, 85);
		drawScreenLine(2, loopIndex + 6, viewWidth - 3, loopIndex + 6);
	}

	/* World positions (0..600) are scaled onto the screen width */
	private void drawRadar() {
		spriteIndex = height;
		// loopLimit is the largest of the three counts, so a single loop walks units, foes and towers
		// together, each list skipping once its own count runs out.
		if (topEntityCount > enemyCount) {
			loopLimit = topEntityCount;
		} else {
			loopLimit = enemyCount;
		}
		if (shipCount > loopLimit) {
			loopLimit = shipCount;
		}
		loopIndex = 0;
		while (loopIndex < loopLimit) {
			if (loopIndex < topEntityCount) {
				currentEntity = unitOrder[loopIndex];
				// World x from 0 to 600 maps onto 7..viewWidth-7: with viewWidth 176, x = 300
				// gives 300 * 162 / 600 + 7 = 88.
				tempValue = posX[currentEntity] * (viewWidth - 14) / 600 + 7;
				// Own units of type 6 use icon 9 and all others icon 5; foes of type 12 use icon 1
				// and all others icon 0.
				if (actorKind[currentEntity] == UNIT_FIGHTER) {
					drawScreenImage(tempValue - radarIconOffsetX[9], spriteIndex - 6 - radarIconOffsetY[9], radarIconImages[9]);
				} else {
					drawScreenImage(tempValue - radarIconOffsetX[5], spriteIndex - 6 - radarIconOffsetY[5], radarIconImages[5]);
				}
			}
			if (loopIndex < enemyCount) {
				currentEntity = airSlots[loopIndex];
				tempValue = airXs[currentEntity] * (viewWidth - 14) / 600 + 7;
				airHits = 6;
				if (airKinds[currentEntity] == AIR_M75) {
					drawScreenImage(tempValue - radarIconOffsetX[1], spriteIndex - 6 - radarIconOffsetY[1], radarIconImages[1]);
				} else {
					drawScreenImage(tempValue - radarIconOffsetX[0], spriteIndex - 6 - radarIconOffsetY[0], radarIconImages[0]);
				}
			}
			if (loopIndex < shipCount) {
				currentEntity = listOrder[loopIndex];
				tempValue = listPosX[currentEntity] * (viewWidth - 14) / 600 + 7;
				drawScreenImage(tempValue - radarIconOffsetX[11], spriteIndex - 6 - radarIconOffsetY[11], radarIconImages[11]);
			}
			loopIndex++;
		}
		if (bomberActive == 1) {
			tempValue = bomberX * (viewWidth - 14) / 600 + 7;
			airHits = 4;
			drawScreenImage(tempValue - radarIconOffsetX[2], spriteIndex - 12 - radarIconOffsetY[2], radarIconImages[2]);
		}
		loopIndex = 0;
		while (loopIndex < eventCount) {
			if (enemyStates[loopIndex] == 1) {
				tempValue = enemyXs[loopIndex] * (viewWidth - 14) / 600 + 7;
				drawScreenImage(tempValue - radarIconOffsetX[3], spriteIndex - 6 - radarIconOffsetY[3], radarIconImages[3]);
			}
			loopIndex++;
		}
		if (bomberActive == 1 && blinkPhase == 0) {
			bufferGraphics.setColor(255, 100, 0);
			tempValue = bomberTargetX * (viewWidth - 14) / 600 + 7;
			drawScreenImage(tempValue - radarIconOffsetX[6], spriteIndex - 8 - radarIconOffsetY[6], radarIconImages[6]);
		}
		// Two bracket images mark the left and right edges of the visible camera window on the
		// radar.
		drawScreenImage(cameraX * (viewWidth - 14) / 600 + 7, spriteIndex - 21, barPartImages[4]);
		drawScreenImage((cameraX + viewWidth) * (viewWidth - 14) / 600 + 3, spriteIndex - 21, barPartImages[5]);
		drawScreenImage(6, spriteIndex - 6 - 5, radarIconImages[4]);
		drawScreenImage(viewWidth - 30, spriteIndex - 6 - 28, radarIconImages[12]);
		if (bossActive == 1) {
			drawScreenImage(viewWidth - 10 - radarIconOffsetX[10], spriteIndex - 6 - radarIconOffsetY[10], radarIconImages[10]);
		}
		setScreenColor(0);
		if (subState == 3) {
			loopIndex = 0;
			setScreenColor(0);
			try {
				// pathPoints holds x,y pairs; the last shown point gets the shell icon
				while (loopIndex < pathStep << 1) {
					tempValue = pathPoints[loopIndex] * (viewWidth - 14) / 600 + 7;
					// Shell height is shrunk twelvefold and added to the radar baseline.
					airHits = pathPoints[loopIndex + 1] / 12;
					// Shift binds looser than minus, so this is (pathStep - 1) * 2, the
					// index of the newest shown pair, which gets the shell icon instead of a dot.
					if (loopIndex == pathStep - 1 << 1) {
						drawScreenImage(tempValue - radarIconOffsetX[7], spriteIndex - 6 + airHits - radarIconOffsetY[7], radarIconImages[7]);
					} else {
						drawScreenPoint(tempValue, spriteIndex - 6 + airHits);
					}
					loopIndex += 2;
				}
				return;
			} catch (Exception e) {
				return;
			}
		}
	}

	private void drawSummary() {
		// Both branches draw the backdrop; the flag is only cleared.
		if (needsRedraw == 1) {
			drawBackground();
			needsRedraw = 0;
		} else {
			drawBackground();
		}
		// Stages 1 to 4 use panel style 1; later stages use style 2 with a taller top.
		if (stage - 1 < 4) {
			drawScreenBox(centerY - 50, centerY + 65, 1);
		} else {
			drawScreenBox(centerY - 55, centerY + 65, 2);
		}
		setScreenColor(0);
		drawScreenText(centerX - 53, centerY - 25, "Qu\u00e2n ta");
		drawScreenText(centerX - 53, centerY - 5, "K\u1ebb th\u00f9:");
		drawScreenText(centerX - 53, centerY + 15, "Th\u01b0\u1edfng:");
		drawScreenText(centerX - 53, centerY + 35, "T\u1ed5ng:");
		bufferGraphics.setColor(255, 255, 0);
		drawScreenText(centerX, centerY - 25, new StringBuffer("-").append(unitLossCount + kind6LossCount + kind7LossCount).toString());
		drawScreenText(centerX, centerY - 5, new StringBuffer("+").append(kind11KillCount + kind12KillCount + kind13KillCount + killCount).toString());
		// Bonus is 100 per big and 30 per small bonus: 2 big and 3 small give 290.
		drawScreenText(centerX, centerY + 15, new StringBuffer("+").append(supplyDropCount * 100 + supplyPickupCount * 30).toString());
		drawScreenText(centerX, centerY + 35, new StringBuffer().append(totalScore).toString());
		markDirty();
	}

	/* Draws "value / total" with the digit images */
	private void drawFraction(int x, int y, int value, int total) {
		// Picks the largest shotPower of ten not above value, then peels digits left to right, moving
		// x by each digit image's width: 345 draws 3, 4, 5. A zero value still draws one 0, and
		// the value must not be negative.
		int divisor;
		if (value >= 10000) {
			divisor = 10000;
		} else if (value >= 1000) {
			divisor = 1000;
		} else if (value >= 100) {
			divisor = 100;
		} else if (value >= 10) {
			divisor = 10;
		} else {
			divisor = 1;
		}
		for (; divisor > 0; divisor /= 10) {
			int digit = value / divisor;
			value %= divisor;
			drawScreenImage(x, y, digitImages[digit]);
			x += digitImages[digit].getWidth();
		}
		x += 3;
		drawScreenImage(x, y, digitImages[10]);
		int rightX = x + digitImages[10].getWidth();
		rightX += 3;
		int totalDivisor;
		if (total >= 10000) {
			totalDivisor = 10000;
		} else if (total >= 1000) {
			totalDivisor = 1000;
		} else if (total >= 100) {
			totalDivisor = 100;
		} else if (total >= 10) {
			totalDivisor = 10;
		} else {
			totalDivisor = 1;
		}
		for (; totalDivisor > 0; totalDivisor /= 10) {
			int digit = total / totalDivisor;
			total %= totalDivisor;
			drawScreenImage(rightX, y, digitImages[digit]);
			rightX += digitImages[digit].getWidth();
		}
	}

	private void launchShot() {
		// subState 3 is the state drawRadar checks before plotting the pathPoints.
		powerDirection = 1;
		moveTick = 0;
		subState = 3;
		// keeps the denominator below from becoming zero
		if (4 * shotPower * 600 == 9600) {
			// With shotPower 4 the denominator would be 9600 - 9600 = 0; moving to 6 makes it -4800.
			shotPower += 2;
		}
		if (shotsLeft != -1) {
			shotsLeft--;
		}
		launchAngle = 50;
		boxTop = cannonX + 24;
		boxLeft = cannonY - 42;
		gravity = 5;
		// launchAngle is fixed at 50, so shotVelocityX = 40 * shotPower and each step moves boxTop by 800 * shotPower
		// / 2800 in integer division: shotPower 10 advances 2 per step.
		shotVelocityX = (90 - launchAngle) * shotPower;
		shotVelocityY = launchAngle * shotPower;
		cameraMode = 0;
		setCameraTarget(centerX);
		cameraX = 0;
		pathCursor = 0;
		pathStep = 0;
		int denominator = 9600 - 4 * shotPower * 600;
		// record the flight path until the shell comes back down
		do {
			// The first pair stored is the cannon-relative start; later pairs come from the
			// parabola below.
			pathPoints[pathCursor * 2] = boxTop;
			pathPoints[pathCursor * 2 + 1] = boxLeft;
			shotVelocityY -= (gravity << 2) * 20;
			boxTop += shotVelocityX * 20 / 2800;
			// With shotPower above 4 the denominator is negative, so boxLeft stays at or below 0 while
			// boxTop lies between 0 and shotPower * 6 and turns positive beyond it; with shotPower 10
			// recording stops once boxTop passes 60.
			boxLeft = -(7 * (boxTop * 100 - shotPower * 600) * boxTop) / denominator;
			spriteIndex = boxTop;
			pathCursor++;
		} while (boxLeft <= 0);
	}

	private void drawWinResult() {
		if (needsRedraw == 1) {
			animFrame = 0;
			drawBackground();
			// Setup runs only on the first frame after needsRedraw was set; the result image is
			// dropped once the screen ends.
			releaseScreenImages(11);
			releaseScreenImages(16);
			needsRedraw = 0;
			try {
				resultImages[0] = Image.createImage("/newimage/result[0].png");
			} catch (Exception e) {}
		} else {
			drawBackground();
		}
		animFrame++;
		drawBufferImage(centerX - popupOffsetX[0], centerY - popupOffsetY[0], resultImages[0]);
		if (animFrame >= 10) {
			animFrame = 0;
			// Enemy losses count 100 each and own losses -50 each, plus the bonuses: 5 enemy, 2
			// own and 1 big bonus give 500 - 100 + 100 = 500.
			totalScore += (kind11KillCount + kind12KillCount + kind13KillCount + killCount) * 100 - (unitLossCount + kind6LossCount + kind7LossCount) * 50 + supplyDropCount * 100 + supplyPickupCount * 30;
			if (totalScore > bestStoryScore) {
				bestStoryScore = totalScore;
			}
			gameState = 13;
			needsRedraw = 1;
			resultImages[0] = null;
		}
		markDirty();
	}

	private void drawLoseResult() {
		if (needsRedraw == 1) {
			animFrame = 0;
			drawBackground();
			releaseScreenImages(11);
			releaseScreenImages(16);
			needsRedraw = 0;
			try {
				resultImages[1] = Image.createImage("/newimage/result[1].png");
			} catch (Exception e) {}
		} else {
			drawBackground();
		}
		animFrame++;
		drawBufferImage(centerX - popupOffsetX[1], centerY - popupOffsetY[1], resultImages[1]);
		if (animFrame >= 10) {
			animFrame = 0;
			// In mode 0 a loss replays the stage: stage is decremented before initLevel and
			// loadImages(7), and no score is added; other modes score the round against
			// bestTotal.
			if (mode == 0) {
				needsRedraw = 1;
				selectedIndex = 0;
				gameState = 7;
				stage--;
				initLevel();
				loadImages(7);
			} else {
				totalScore += (kind11KillCount + kind12KillCount + kind13KillCount + killCount) * 100 - (unitLossCount + kind6LossCount + kind7LossCount) * 50 + supplyDropCount * 100 + supplyPickupCount * 30;
				if (totalScore > bestTotal) {
					bestTotal = totalScore;
				}
				gameState = 13;
				needsRedraw = 1;
			}
			resultImages[1] = null;
		}
		markDirty();
	}

	private void tickWaitLong() {
		// resultDelay is not reset here, so once it reaches the loopLimit every later call sets the next
		// state again.
		resultDelay++;
		if (resultDelay >= 20) {
			needsRedraw = 1;
			gameState = 37;
		}
	}

	private void tickWaitShort() {
		resultDelay++;
		// Same as tickWaitLong, with a 15-tick wait that leads to state 38.
		if (resultDelay >= 15) {
			needsRedraw = 1;
			gameState = 38;
		}
	}

  /*
   * Runs the strike and flyover attacks on a side-scrolling battlefield and draws the world behind
   * them. A strike first plots a projectile along a stored path, one point per call. It then plays
   * explosion frames and applies distance-based damage to ships, ground units, air units and event
   * targets. A three-blast drop sequence and parallax ground layers follow the same camera offsets,
   * and spawners fill fixed slot pools. All methods share public fields: subState and flyoverStep
   * drive the phases, parallel arrays hold per-slot unit data, and loopIndex, spriteIndex,
   * currentEntity and tempValue are reused as scratch counters between methods.
   */

  /**
  게임 화면이 구성되는 캔버스 클래스이다.
   */

	/**
	 * Advances the strike by one frame: subState 3 draws the next path point, and subState 4 plays
	 * the explosion and resolves damage.
	 */
	private void updateAttackPhase() {
		int deltaY;

		switch (subState) {
			case 3:
				if (pathStep < pathCursor) {
					// Chooses the sprite direction from the y change since the previous point. A
					// change within ±3 gives frame 1 and a negative change gives 0. Otherwise the
					// frame is 2, so previous y 40 and current y 46 give a change of 6 and frame
					// 2. Point 0 always uses frame 0.
					if (pathStep == 0) {
						loopIndex = 0;
					} else {
						deltaY = pathPoints[1 + (pathStep << 1)] - pathPoints[1 + ((pathStep - 1) << 1)];
						if (absolute(deltaY) <= 3) {
							loopIndex = 1;
						} else if (deltaY < 0) {
							loopIndex = 0;
						} else {
							loopIndex = 2;
						}
					}
					// In fuelMode 1 the projectile uses bombImages 3–5 with no trail. Otherwise a
					// trail frame at loopIndex*2+blinkPhase is drawn under bombImages 0–2.
					if (fuelMode == 1) {
						this.drawScreenImage(pathPoints[(pathStep << 1)] - cameraX - bombOffsetX[loopIndex + 3], pathPoints[1 + (pathStep << 1)] - bombOffsetY[loopIndex + 3] - cameraY, bombImages[loopIndex + 3]);
					} else {
						this.drawScreenImage(pathPoints[(pathStep << 1)] - cameraX - bombEffectOffsetX[loopIndex * 2 + blinkPhase], pathPoints[1 + (pathStep << 1)] - bombEffectOffsetY[loopIndex * 2 + blinkPhase] - cameraY, bombEffectImages[loopIndex * 2 + blinkPhase]);
						this.drawScreenImage(pathPoints[(pathStep << 1)] - cameraX - bombOffsetX[loopIndex], pathPoints[1 + (pathStep << 1)] - bombOffsetY[loopIndex] - cameraY, bombImages[loopIndex]);
					}

					pathStep++;
				} else {
					pathStep = 0; //Y위치 초기화
					// The path is finished, so the blast centres on the x of the last point, at
					// index (pathCursor-1)*2.
					impactX = pathPoints[((pathCursor - 1) << 1)];
					explosionX = impactX;
					subState = 4;

					// shotPower carries into lastShotPower only after a previous shot, and is
					// cleared either way.
					if (shotVelocityX > 0) {
						lastShotPower = shotPower;
					}
					shotPower = 0;
					moveTick = 0;
					// bonusLevel 1 skips the explosion entirely and moves to subState 7. flyoverStep
					// 0 is the value updateAirStrike treats as its setup step.
					if (bonusLevel == 1) {
						subState = 7;
						flyoverStep = 0;
						return;
					}
				}
				break;
			case 4:
				// Frames 21+moveTick show effectImages 21 through 24 as moveTick runs 0 to 3.
				// Nothing is drawn when the blast centre is at 610 or beyond.
				effectFrameBase = 21;
				if (impactX < 610) {
					this.drawScreenImage(impactX - effectOffsetX[effectFrameBase + moveTick] - cameraX, -effectOffsetY[effectFrameBase + moveTick] - cameraY, effectImages[effectFrameBase + moveTick]);

					if (fuelMode == 1) {
						this.drawScreenImage(impactX - 15 - effectOffsetX[effectFrameBase + moveTick] - cameraX, -effectOffsetY[effectFrameBase + moveTick] - cameraY, effectImages[effectFrameBase + moveTick]);
						this.drawScreenImage(impactX + 15 - effectOffsetX[effectFrameBase + moveTick] - cameraX, -effectOffsetY[effectFrameBase + moveTick] - cameraY, effectImages[effectFrameBase + moveTick]);
					}
				}
				moveTick++;
				// 폭발 범위 안의 유닛에 피해를 준다
				if (moveTick == 2) {
					tempValue = 0;
					airHits = 0;
					// loopLimit is the largest of the three pool counts, so one loop walks all
					// three order lists; each branch checks its own count.
					if (topEntityCount > enemyCount) {
						loopLimit = topEntityCount;
					} else {
						loopLimit = enemyCount;
					}
					if (shipCount > loopLimit) {
						loopLimit = shipCount;
					}
					loopIndex = 0;
					while (loopIndex < loopLimit) {
						if (loopIndex < shipCount) {
							currentEntity = listOrder[loopIndex];
							if (listStates[currentEntity] != 0 && listStates[currentEntity] != 3) { // 비활성화 & 파괴 시작이 아닐때
								switch (listKinds[currentEntity]) {
									case 21:
										if (fuelMode == 1) {
											// Distance bands for kind 21 in normal mode: a ship 20
											// px from the centre takes lightDamage (50 by
											// default), and one 10 px away takes heavyDamage (100).
											// fuelMode 1 widens the bands to 35/45 and doubles
											// both amounts.
											if (absolute(listPosX[currentEntity] - impactX) <= 45) {
												if (absolute(listPosX[currentEntity] - impactX) <= 35) {
													listHealths[currentEntity] -= (heavyDamage * 2);
												} else {
													listHealths[currentEntity] -= (lightDamage * 2);
												}
											}
										} else {
											if (absolute(listPosX[currentEntity] - impactX) <= 25) {
												if (absolute(listPosX[currentEntity] - impactX) <= 15) {
													listHealths[currentEntity] -= (heavyDamage);
												} else {
													listHealths[currentEntity] -= (lightDamage);
												}
											}
										}
										break;
								}
							}
						}
						// Ground units, air units and the miss/hit bookkeeping below are handled
						// only in gameState 11.
						if (gameState == 11) {
							if (loopIndex < topEntityCount) {
								currentEntity = unitOrder[loopIndex];
								if (actorStates[currentEntity] != 0 && actorStates[currentEntity] != 5 && actorStates[currentEntity] != 3) {

									// Kinds 1–5 in range also enter state 3 with animation frame
									// -1. Kinds 6–7 only lose points, but over a radius 10 px
									// wider. tempValue counts ground hits for the outcome
									// check.
									switch (actorKind[currentEntity]) {
										case 1:
										case UNIT_WARRIOR:
										case UNIT_COMMANDO:
										case UNIT_MEDIC:
										case UNIT_SHIELDER:
											if (fuelMode == 1) {
												if (absolute(posX[currentEntity] - impactX) <= 45) {
													if (absolute(posX[currentEntity] - impactX) <= 35) {
														if (!hardMode) {
															unitHealths[currentEntity] -= (heavyDamage * 2);
														}
													} else {
														if (!hardMode) {
															unitHealths[currentEntity] -= (lightDamage * 2);
														}
													}
													tempValue++;
													actorStates[currentEntity] = 3;
													actorAnimFrame[currentEntity] = -1;
												}
											} else {
												if (absolute(posX[currentEntity] - impactX) <= 25) {
													if (absolute(posX[currentEntity] - impactX) <= 15) {
														if (!hardMode) {
															unitHealths[currentEntity] -= (heavyDamage);
														}
													} else {
														if (!hardMode) {
															unitHealths[currentEntity] -= (lightDamage);
														}
													}
													tempValue++;
													actorStates[currentEntity] = 3;
													actorAnimFrame[currentEntity] = -1;
												}
											}
											break;
										case UNIT_FIGHTER:
										case 7:
											if (fuelMode == 1) {
												if (absolute(posX[currentEntity] - impactX) <= 55) {
													if (absolute(posX[currentEntity] - impactX) <= 45) {
														if (!hardMode) {
															unitHealths[currentEntity] -= (heavyDamage * 2);
														}
													} else {
														if (!hardMode) {
															unitHealths[currentEntity] -= (lightDamage * 2);
														}
													}
													tempValue++;
												}
											} else {
												if (absolute(posX[currentEntity] - impactX) <= 35) {
													if (absolute(posX[currentEntity] - impactX) <= 25) {
														if (!hardMode) {
															unitHealths[currentEntity] -= (heavyDamage);
														}
													} else {
														if (!hardMode) {
															unitHealths[currentEntity] -= (lightDamage);
														}
													}
													tempValue++;
												}
											}
											break;
									}

								}
							}

							if (loopIndex < enemyCount) {
								currentEntity = airSlots[loopIndex];
								if (airStates[currentEntity] != 0 && airStates[currentEntity] != 3) {
									// Air kind 11 is marked state 3 with vertical speed -1. Kinds
									// 12 and 13 only lose health, with radii 35/25 and 30/20 in
									// normal mode. Kind 14 is never hit by the strike.
									switch (airKinds[currentEntity]) {
										case AIR_VULCAN:
											if (fuelMode == 1) {
												if (absolute(airXs[currentEntity] - impactX) <= 45) {
													if (absolute(airXs[currentEntity] - impactX) <= 35) {
														airHealths[currentEntity] -= (heavyDamage * 2);
													} else {
														airHealths[currentEntity] -= (lightDamage * 2);
													}
													airHits++;

													// 바로 사라지게 구현
													airStates[currentEntity] = 3;
													airAnimFrame[currentEntity] = -1;
												}
											} else {
												if (absolute(airXs[currentEntity] - impactX) <= 25) {
													if (absolute(airXs[currentEntity] - impactX) <= 15) {
														airHealths[currentEntity] -= (heavyDamage);
													} else {
														airHealths[currentEntity] -= (lightDamage);
													}
													airHits++;
													airStates[currentEntity] = 3;
													airAnimFrame[currentEntity] = -1;
												}
											}
											break;
										case AIR_M75:
											if (fuelMode == 1) {
												if (absolute(airXs[currentEntity] - impactX) <= 55) {
													if (absolute(airXs[currentEntity] - impactX) <= 45) {
														airHealths[currentEntity] -= (heavyDamage * 2);
													} else {
														airHealths[currentEntity] -= (lightDamage * 2);
													}
													airHits++;
												}
											} else {
												if (absolute(airXs[currentEntity] - impactX) <= 35) {
													if (absolute(airXs[currentEntity] - impactX) <= 25) {
														airHealths[currentEntity] -= (heavyDamage);
													} else {
														airHealths[currentEntity] -= (lightDamage);
													}
													airHits++;
												}
											}
											break;
										case 13:
											if (fuelMode == 1) {
												if (absolute(airXs[currentEntity] - impactX) <= 50) {
													if (absolute(airXs[currentEntity] - impactX) <= 40) {
														airHealths[currentEntity] -= (heavyDamage * 2);
													} else {
														airHealths[currentEntity] -= (lightDamage * 2);
													}
													airHits++;
												}
											} else {
												if (absolute(airXs[currentEntity] - impactX) <= 30) {
													if (absolute(airXs[currentEntity] - impactX) <= 20) {
														airHealths[currentEntity] -= (heavyDamage);
													} else {
														airHealths[currentEntity] -= (lightDamage);
													}
													airHits++;
												}
											}
											break;
									}
								}
							}
						}
						loopIndex++;
					}
					loopIndex = 0;
					// Event targets at level 10 are immune. The others take a hit within 25 px, or
					// 45 px in fuelMode 1.
					while (loopIndex < eventCount) {
						if (enemyStates[loopIndex] == 1 && enemyLevels[loopIndex] != 10) {
							if (fuelMode == 1) {
								if (absolute(enemyXs[loopIndex] - impactX) <= 45) {
									if (enemyLevels[loopIndex] == 0) {
										enemyStates[loopIndex] = 0;
										killCount++;
									} else {
										enemyLevels[loopIndex]++;
									}
									airHits++;
								}
							} else {
								if (absolute(enemyXs[loopIndex] - impactX) <= 25) {
									if (enemyLevels[loopIndex] == 0) {
										enemyStates[loopIndex] = 0;
										killCount++;
									} else {
										enemyLevels[loopIndex]++;
									}
									airHits++;
								}
							}
						}
						loopIndex++;
					}

					// A strike that hits no ground unit but hits something else grows
					// cleanHitStreak, zeroes fadeTarget and adds 5 to fuelGauge in fuelMode 0.
					// From the second such strike in a row it adds 10 more and raises the alarm.
					// For example, at 90 a second air-only strike reaches 105 and enables
					// fuelMode.
					if (gameState == 11) {
						if (tempValue == 0) {
							// 적 지상기체가 맞지 않은 경우
							if (airHits > 0) {
								cleanHitStreak++;
								if (fuelMode == 0) {
									fuelGauge += 5;
								}
								fadeTarget = 0;
								if (cleanHitStreak > 1) {
									if (fuelMode == 0) {
										fuelGauge += 10;
									}
									alarmFlag = 1;
									alarmImage = randomInRange(0, 2) + 2;
								}

								if (fuelGauge > 100) {
									fuelMode = 1;
								}
							} else {
								cleanHitStreak = 0;
								fadeTarget++;
							}
						} else {
							cleanHitStreak = 0;
							fadeTarget++;
						}
					}
				}
				// After four frames the strike ends and control returns to subState 0 with a
				// random laneSpeed.
				if (moveTick >= 4) {
					cameraMode = 1;
					moveTick = 0;
					subState = 0;
					laneSpeed = randomInRange(-3, 4);
				}
				break;
		}
	}

	/**
	 * Clears only health and the two bar values; slots stay occupied and counts unchanged.
	 */
	private void wipeOutGroundUnits() {
		for (int i = 0; i < topEntityCount; i++) {
			unitHealths[unitOrder[i]] = 0;
		}
		unitSpawnCount = 0;
		unitSpawnTotal = 0;
	}

	/**
	 * Draws each of the three blast slots that has started (not -1) and advances its frame.
	 * Because the loop index reuses tempValue, ground hits here are counted in spriteIndex
	 * instead.
	 */
	private void updateDropPhase() {
		tempValue = 0;
		while (tempValue < 3) {
			if (blastFrames[tempValue] != -1) {
				drawGroundBlast(blastFrames[tempValue], blastXs[tempValue]);
				blastFrames[tempValue]++;
			}
			// Slot 2 equals 4 on exactly one call, after its last visible frame, so the damage
			// below is applied once. Afterwards drawGroundBlast draws nothing and the counter
			// moves past 4.
			if (tempValue == 2 && blastFrames[2] == 4) {
				autoCamera = 1;
				if (topEntityCount > enemyCount) {
					loopLimit = topEntityCount;
				} else {
					loopLimit = enemyCount;
				}
				spriteIndex = 0;
				airHits = 0;
				loopIndex = 0;
				while (loopIndex < loopLimit) {
					if (loopIndex < topEntityCount) {
						currentEntity = unitOrder[loopIndex];
						if (actorStates[currentEntity] != 0 && actorStates[currentEntity] != 5 && actorStates[currentEntity] != 3) {

							switch (actorKind[currentEntity]) {
								case 1:
								case UNIT_WARRIOR:
								case UNIT_COMMANDO:
								case UNIT_MEDIC:
								case UNIT_SHIELDER:
									// All hits measure from the middle blast point and deal a flat
									// 70, ignoring hardMode and fuelMode. Kind 7 ground units and
									// air kinds 13 and 14 are not hit.
									if (absolute(posX[currentEntity] - blastXs[1]) <= 45) {
										unitHealths[currentEntity] -= 70;
										spriteIndex++;
										actorStates[currentEntity] = 3;  // 파괴중
										actorAnimFrame[currentEntity] = -1;
									}
									break;
								case UNIT_FIGHTER:
									if (absolute(posX[currentEntity] - blastXs[1]) <= 55) {
										unitHealths[currentEntity] -= 70;
										spriteIndex++;
									}
									break;
							}

						}
					}

					if (loopIndex < enemyCount) {
						currentEntity = airSlots[loopIndex];
						if (airStates[currentEntity] != 0 && airStates[currentEntity] != 3) {
							switch (airKinds[currentEntity]) {
								case AIR_VULCAN:
									if (absolute(airXs[currentEntity] - blastXs[1]) <= 45) {
										airHealths[currentEntity] -= 70;
										airHits++;
									}
									break;

								case AIR_M75:
									if (absolute(airXs[currentEntity] - blastXs[1]) <= 55) {
										airHealths[currentEntity] -= 70;
										airHits++;
									}
									break;
							}
						}
					}
					loopIndex++;
				}
				// Event targets, including level 10, and the hit/miss bookkeeping are handled only
				// while bomberActive is 0. fuelGauge is never changed here.
				if (bomberActive == 0) {
					loopIndex = 0;
					while (loopIndex < eventCount) {
						if (enemyStates[loopIndex] == 1) {
							if (absolute(enemyXs[loopIndex] - blastXs[1]) <= 55) {
								if (enemyLevels[loopIndex] == 0) {
									enemyStates[loopIndex] = 0;
									killCount++;
								} else {
									enemyLevels[loopIndex]++;
								}
								airHits++;
							}
						}
						loopIndex++;
					}
					if (spriteIndex == 0) {
						// 적 지상기체가 맞지 않은 경우
						if (airHits > 0) {
							cleanHitStreak++;
							fadeTarget = 0;
							if (cleanHitStreak > 1) {
								alarmFlag = 1;
								alarmImage = randomInRange(0, 2) + 2;
							}
						} else {
							cleanHitStreak = 0;
							fadeTarget++;
						}
					} else {
						cleanHitStreak = 0;
						fadeTarget++;
					}
				}
			}
			tempValue++;
		}
	}

	/**
	 * Moves the flyover 10 px per call and starts the three blasts in a chain that ends the
	 * sequence once the last blast is spent.
	 */
	private void updateAirStrike() {
		switch (flyoverStep) {
			case 0:
				// Three blast points 20 px apart, centred on the strike position.
				blastXs[0] = impactX - 20;
				blastXs[1] = impactX;
				blastXs[2] = impactX + 20;
				autoCamera = 0;
				cameraMode = 1;

				// Scrolls so that impactX+30 is on screen, then clamps the camera to the
				// 600-wide world. For example, viewWidth 240 limits cameraX to 0..360.
				if (cameraX + viewWidth < impactX + 30) {
					cameraX = impactX + 30 - viewWidth;
				}
				if (cameraX < 0) {
					cameraX = 0;
				} else if (cameraX >= 600 - viewWidth) {
					cameraX = 600 - viewWidth;
				}
				flyoverX = cameraX - 20;
				planeY = -40;
				blastFrames[0] = -1;
				blastFrames[1] = -1;
				blastFrames[2] = -1;

		}
		flyoverStep++;
		flyoverX += 10;
		if (flyoverX - cameraX - 20 < cameraX + viewWidth) {
			this.drawScreenImage(flyoverX - planeOffsetX[0] - cameraX, planeY - planeOffsetY[0] - cameraY, planeImages[0]);
		}
		// These checks run before updateDropPhase advances the counters, so each blast starts one
		// call after the previous one reaches frame 1. Slot 0 starts on the first call after
		// flyoverX passes impactX+10.
		if (blastFrames[1] == 1) {
			blastFrames[2] = 0;
		}
		if (blastFrames[0] == 1) {
			blastFrames[1] = 0;
		}
		if (flyoverX > impactX + 10 && blastFrames[0] == -1) {
			blastFrames[0] = 0;
		}
		updateDropPhase();
		// Control returns to subState 0 only once the sprite has left the right edge and slot 2
		// has passed frame 4.
		if (flyoverX > cameraX + viewWidth) {
			if (blastFrames[2] > 4) {
				subState = 0;
				moveTick = 0;
			}
		}
	}

	/**
	 * Frame counts 0–3 map to effectImages 21–24 at ground level (y 0). Larger counts draw
	 * nothing, so callers may keep incrementing them.
	 */
	private void drawGroundBlast(int slot, int x) {
		if (slot < 4) {
			System.gc();
			this.drawScreenImage(x - effectOffsetX[21 + slot] - cameraX, -effectOffsetY[21 + slot] - cameraY, effectImages[21 + slot]);
		}
	}

	/**
	 * Fills the strip above the mid layer only when that layer's top, at -cameraY-113, lies below
	 * the screen top, stepping every 2 px across the view.
	 */
	private void drawFarBackground() {
		int tileX;
		System.out.println("------------m_backGround << 1:" + (groundType << 1));
		System.out.println("-----------------m_backGround:" + groundType);
		if (-cameraY - 113 > 0) {
			tileX = 0;
			while (tileX < viewWidth) {
				this.drawBufferImage(tileX, -cameraY - 228, buildingImages[groundType << 1]);
				tileX += 2;
			}
		}
	}

	/**
	 * Tiles the mid layer 64 px apart starting at the scroll phase. For example, x 100 gives phase
	 * 36 and tiles at -36, 28, 92 and so on. For a negative x the phase is negative, so 64 is
	 * subtracted to start left of the screen: x -10 starts at -54.
	 */
	private void drawBackgroundLayer(int x) {
		int tileX;
		int startX;

		bgScrollPhase = x % 64;
		startX = -1 * bgScrollPhase;
		if (startX > 0) {
			startX = startX - 64;
		}
		tileX = startX;
		while (tileX < viewWidth) {
			this.drawBufferImage(tileX, -cameraY - 113, buildingImages[(groundType << 1) | 1]);
			tileX += 64;
		}

		// groundType 1 and 2 each add one landmark placed from centerX above or on the mid layer.
		if (groundType == 1) {
			this.drawBufferImage(centerX - 38, (-cameraY - 113) - 16, buildingImages[8]);
		}
		if (groundType == 2) {
			this.drawBufferImage(centerX - 62, (-cameraY - 113) + 16, buildingImages[9]);
		}
	}

	/**
	 * Tiles two ground rows 32 px apart, at -cameraY-10 and -cameraY+22, using the same phase rule
	 * as drawBackgroundLayer.
	 */
	private void drawGroundLayer(int x) {
		int tileX, scrollPhase;
		int startX;

		scrollPhase = x % 32;
		startX = -1 * scrollPhase;
		if (startX > 0) {
			startX = startX - 32;
		}
		tileX = startX;

		// In these states the ground is clipped to leave room below, and the clip is removed again
		// after the loop.
		if (gameState == 11 || gameState == 12 || gameState == 24 || gameState == 19) {
			setClipRect(0, -cameraY - 10, viewWidth - 1, height - 36);
		}

		while (tileX < viewWidth) {
			this.drawScreenImage(tileX, -cameraY - 10, groundTileImages[groundType << 1]);
			// States 11, 12 and 24 draw the second row only above height-28. Other states,
			// including 19, draw it whenever its top is above height.
			if (gameState == 11 || gameState == 12 || gameState == 24) {
				if (gameState != 19) {
					if ((-cameraY + 22) < (height - 28)) {
						this.drawScreenImage(tileX, -cameraY + 22, groundTileImages[((groundType << 1) | 1)]);
					}
				}
			} else {
				if ((-cameraY + 22) < height) {
					this.drawScreenImage(tileX, -cameraY + 22, groundTileImages[(groundType << 1) | 1]);
				}
			}

			tileX += 32;
		}

		if (gameState == 11 || gameState == 12 || gameState == 24 || gameState == 19) {
			resetClip();
		}
	}

	/**
	 * Draws from far to near so nearer layers overwrite farther ones. The mid layer scrolls at a
	 * third of camera speed for parallax.
	 */
	private void paintWorld() {
		fillBackground(3);

		// cameraY is saved and restored because outside states 11, 12, 24 and 19 it is lowered by
		// 14 to push every layer 14 px down on screen.
		boxTop = cameraY;
		if (gameState != 11 && gameState != 12 && gameState != 24 && gameState != 19) {
			cameraY = cameraY - 14;
		}

		System.out.println("11111111111111111111111111111--");
		drawFarBackground();
		System.out.println("22222222222222222222222222222--");
		drawBackgroundLayer(cameraX / 3);
		System.out.println("33333333333333333333333333333--");
		drawGroundLayer(cameraX);

		cameraY = boxTop;
	}

	/**
	 * Draws the hull and barrel only within 30 px of the visible span. While the projectile is in
	 * flight the barrel shifts left by half the remaining points: pathCursor 20 and pathStep 6
	 * give -7.
	 */
	private void drawCannon() {
		if (cannonX + 30 >= cameraX && cannonX - 30 <= (cameraX + viewWidth)) {
			this.drawScreenImage(cannonX - hullOffsetX[0] - cameraX, cannonY - hullOffsetY[0] - cameraY, hullImages[0]);
			if (subState != 3 || pathStep < 0) {
				spriteIndex = 0;
			} else {
				spriteIndex = -((pathCursor - pathStep) / 2);
			}
			this.drawScreenImage(cannonX - barrelOffsetX[0] - cameraX + spriteIndex, cannonY - barrelOffsetY[0] - cameraY, barrelImages[0]);
		}
	}

	private void spawnAirUnit(int type, int x) {
		if (enemyCount < 19) {
			spriteIndex = 0;
			// The scan stops at slot 19 even if it is busy; the next test separates a full pool
			// from a free slot 19.
			while (airStates[spriteIndex] != 0 && spriteIndex < 19) {
				spriteIndex++;
			}
			if (airStates[spriteIndex] != 0 && spriteIndex == 19) {
				return; // It is full length of list.
			}
			airAnimFrame[spriteIndex] = 0;
			airKinds[spriteIndex] = type;
			// x values at or beyond the 600 world edge are pulled back to 590.
			if (x >= 600) {
				x = 590;
			}
			airXs[spriteIndex] = x;
			airYs[spriteIndex] = 0;
			airStates[spriteIndex] = AIR_READY;
			airFlags[spriteIndex] = 0;
			switch (type) {
				case AIR_VULCAN:
					airHealths[spriteIndex] = 500;
					// Range varies in steps of 6 from the random draw: a draw of 4 gives 50+2*6 =
					// 62 for kind 11.
					airRanges[spriteIndex] = 50 + ((randomInRange(0, 5) - 2) * 6);
					break;
				case AIR_M75:
					airHealths[spriteIndex] = 1000;
					airRanges[spriteIndex] = 70 + ((randomInRange(0, 5) - 1) * 6);
					break;
				case 13:
					airHealths[spriteIndex] = 180;
					airFlags[spriteIndex] = 1;
					airRanges[spriteIndex] = 0;
					break;
				case 14:
					// Kind 14 starts with a horizontal speed of minus centerY.
					airYs[spriteIndex] = -centerY;
					airHealths[spriteIndex] = 100;
					airRanges[spriteIndex] = 10;
					break;
			}
			// The new slot is appended after the existing order entries before enemyCount grows.
			airSlots[enemyCount] = spriteIndex;
			enemyCount++;
			sortByValue();
		}
	}

	private void spawnGroundUnit(int kind, int x) {
		if (topEntityCount < 19) {
			spriteIndex = 0;
			while (actorStates[spriteIndex] != 0 && spriteIndex < 19) {
				spriteIndex++;
			}
			if (actorStates[spriteIndex] != 0 && spriteIndex == 19) {
				return; // It is full length of list.
			}
			actorAnimFrame[spriteIndex] = 0;
			actorKind[spriteIndex] = kind;
			// Non-positive x values are moved to 10, inside the left world edge.
			if (x <= 0) {
				x = 10;
			}
			posX[spriteIndex] = x;
			actorY[spriteIndex] = 0;
			actorStates[spriteIndex] = UNIT_READY;
			actorFacing[spriteIndex] = 1;

			switch (kind) {
				case 1:
					unitHealths[spriteIndex] = 200;
					// Kind 1 starts hidden (actorFacing 0), unlike the other kinds.
					actorFacing[spriteIndex] = 0;
					entityOffset[spriteIndex] = 30 + ((randomInRange(0, 5) - 2) * 6);
					break;
				case UNIT_WARRIOR:
					unitHealths[spriteIndex] = 700;
					entityOffset[spriteIndex] = 60 + ((randomInRange(0, 5) - 2) * 6);
					break;
				case UNIT_COMMANDO:
					unitHealths[spriteIndex] = 100;
					entityOffset[spriteIndex] = 120;
					break;
				case UNIT_MEDIC:
					unitHealths[spriteIndex] = 500;
					entityOffset[spriteIndex] = 60 + ((randomInRange(0, 5) - 2) * 6);
					break;
				case UNIT_SHIELDER:
					unitHealths[spriteIndex] = 700;
					entityOffset[spriteIndex] = 60 + ((randomInRange(0, 5) - 2) * 6);
					break;
				case UNIT_FIGHTER:
					unitHealths[spriteIndex] = 1000;
					entityOffset[spriteIndex] = 70 + ((randomInRange(0, 5) - 1) * 6);
					break;

			}
			// The slot is appended to unitOrder before the count grows, keeping the first
			// topEntityCount entries valid.
			unitOrder[topEntityCount] = spriteIndex;
			topEntityCount++;
			sortByPriority();
		}
	}

	private void spawnCivilian(int type, int x) {
		if (shipCount < 2) {
			spriteIndex = 0;
			// Same free-slot scan as the other spawners, over a pool of two.
			while (listStates[spriteIndex] != 0 && spriteIndex < 2) {
				spriteIndex++;
			}
			if (listStates[spriteIndex] != 0 && spriteIndex == 2) {
				return; // It is full length of list.
			}
			listFrame[spriteIndex] = 0;
			listKinds[spriteIndex] = type;
			listPosX[spriteIndex] = x;
			listPosY[spriteIndex] = 0;
			listStates[spriteIndex] = 1;
			listFacing[spriteIndex] = 0;


			turnMargin = 50;
			switch (type) {
				case 21:
					// Kind 21 starts at 1, the value the strike reduces.
					listHealths[spriteIndex] = 1;
					break;
			}
			listOrder[shipCount] = spriteIndex;
			shipCount++;
			System.out.println("민간인 고고");
		}
	}

  /*
   * Runs the stage flow of a two-sided battle between ground units on the left and air units on the
   * right. When gameOver is set, updateSpawns applies the current stage's limits first. Each call
   * then spawns at most one ground unit and one air unit, and picks the kind from the stage number
   * and a running spawn count. findBestTargets makes one pass over both live lists to pick the
   * frontmost unit of each side. Four small scans move units of each side into and out of cooldown.
   * Every loop shares the scratch fields loopIndex and currentEntity, and reaches per-unit arrays
   * only through the index lists unitOrder and airSlots.
   */

  // Game screen: stage setup, spawning of both sides, target selection and
  // the cooldown flags of ground units and air units.

    // Sets up the stage on the first call, then spawns ground units from the left
    // and air units from the right according to the stage's schedule.
    private void updateSpawns() {
        // Setup runs before the spawn checks in the same call, so a new stage's limits already
        // govern its first spawn.
        if (gameOver) {
            gameOver = false;
            switch (stage) {
                // Stage 1 changes only score and lives and leaves the spawn counters as they were.
                case 1:
                    totalScore = 0;
                    shotsLeft = 30;
                    break;

                case 2:
                    unitSpawnTotal = 2;
                    unitAliveLimit = 2;
                    // Zeroing topEntityCount empties the ground list as the scans see it, and
                    // zeroing unitSpawnCount makes the schedule below restart at its case 1.
                    topEntityCount = 0;
                    unitSpawnCount = 0;
                    shotsLeft = 0;
                    break;

                case 3:
                    unitAliveLimit = 2;
                    unitSpawnTotal = 4;
                    topEntityCount = 0;
                    unitSpawnCount = 0;
                    break;

                case 4:
                    unitSpawnTotal = 6;
                    unitAliveLimit = 2;
                    topEntityCount = 0;
                    unitSpawnCount = 0;
                    break;

                case 5:
                    unitSpawnTotal = 5;
                    unitAliveLimit = 2;
                    topEntityCount = 0;
                    unitSpawnCount = 0;
                    break;

                case 6:
                    unitSpawnTotal = 8;
                    unitAliveLimit = 3;
                    topEntityCount = 0;
                    unitSpawnCount = 0;
                    bossActive = 1;
                    break;

                case 7:
                    unitSpawnTotal = 8;
                    unitAliveLimit = 3;
                    topEntityCount = 0;
                    unitSpawnCount = 0;
                    break;

                case 8:
                    unitSpawnTotal = 8;
                    unitAliveLimit = 3;
                    topEntityCount = 0;
                    unitSpawnCount = 0;
                    bossActive = 1;
                    break;

                case 9:
                    unitSpawnTotal = 10;
                    unitAliveLimit = 3;
                    topEntityCount = 0;
                    unitSpawnCount = 0;
                    break;

                case 10:
                    unitSpawnTotal = 5;
                    unitAliveLimit = 3;
                    topEntityCount = 0;
                    unitSpawnCount = 0;
                    break;

                case 11:
                    unitSpawnTotal = 12;
                    unitAliveLimit = 5;
                    topEntityCount = 0;
                    unitSpawnCount = 0;
                    break;

                case 12:
                    unitSpawnTotal = 5;
                    unitAliveLimit = 3;
                    topEntityCount = 0;
                    unitSpawnCount = 0;
                    break;

                case 13:
                    unitSpawnTotal = 15;
                    unitAliveLimit = 4;
                    topEntityCount = 0;
                    unitSpawnCount = 0;
                    bossActive = 1;
                    break;

                case 14:
                    unitSpawnTotal = 15;
                    unitAliveLimit = 6;
                    topEntityCount = 0;
                    unitSpawnCount = 0;
                    break;

                case 15:
                    unitSpawnTotal = 13;
                    unitAliveLimit = 3;
                    topEntityCount = 0;
                    unitSpawnCount = 0;
                    break;

                case 16:
                    unitSpawnTotal = 17;
                    unitAliveLimit = 3;
                    topEntityCount = 0;
                    unitSpawnCount = 0;
                    break;

                case 17:
                    unitSpawnTotal = 15;
                    unitAliveLimit = 4;
                    topEntityCount = 0;
                    unitSpawnCount = 0;
                    break;

                case 18:
                    unitSpawnTotal = 20;
                    unitAliveLimit = 4;
                    topEntityCount = 0;
                    unitSpawnCount = 0;
                    break;

                case 19:
                    unitSpawnTotal = 20;
                    unitAliveLimit = 5;
                    topEntityCount = 0;
                    unitSpawnCount = 0;
                    break;

                case 20:
                    unitSpawnTotal = 30;
                    unitAliveLimit = 4;
                    topEntityCount = 0;
                    unitSpawnCount = 0;
                    break;

                // Stage 21 resets the score like stage 1 and starts with small limits; in long
                // mode the air-based cap then overrides unitAliveLimit on every call.
                case 21:
                    totalScore = 0;
                    unitSpawnTotal = 2;
                    unitAliveLimit = 2;
                    topEntityCount = 0;
                    unitSpawnCount = 0;
                    break;
            }
        }

        // Two caps apply: topEntityCount < unitAliveLimit limits how many are alive at once, and
        // unitSpawnCount < unitSpawnTotal limits the stage total. For example, stage 5 (limit 2, wave 5)
        // never has more than two alive and stops after five spawns.
        if (topEntityCount < unitAliveLimit && unitSpawnCount < unitSpawnTotal) {
            // Incremented before the kind is chosen, so case 1 in each schedule is the first spawn
            // of the stage.
            unitSpawnCount++;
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
                    // Stage 5 trace: unitSpawnCount 1 gives a warrior, and 2 through 5 give medics.
                    switch (unitSpawnCount) {
                        case 1:
                            spawnGroundUnit(UNIT_WARRIOR, 0);
                            break;

                        default:
                            spawnGroundUnit(UNIT_MEDIC, 0);
                            break;
                    }
                    break;

                case 6:
                    switch (unitSpawnCount) {
                        case 1:
                            spawnGroundUnit(UNIT_SHIELDER, 0);
                            break;

                        default:
                            spawnGroundUnit(UNIT_MEDIC, 0);
                            break;
                    }
                    break;

                case 7:
                    switch (unitSpawnCount) {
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
                    switch (unitSpawnCount) {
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
                    switch (unitSpawnCount) {
                        case 3:
                            spawnGroundUnit(UNIT_FIGHTER, 0);
                            break;

                        default:
                            spawnGroundUnit(UNIT_MEDIC, 0);
                            break;
                    }
                    break;

                case 11:
                    switch (unitSpawnCount) {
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
                    switch (unitSpawnCount) {
                        case 3:
                            spawnGroundUnit(UNIT_FIGHTER, 0);
                            break;

                        default:
                            spawnGroundUnit(UNIT_MEDIC, 0);
                            break;
                    }
                    break;

                case 13:
                    switch (unitSpawnCount) {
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
                    switch (unitSpawnCount) {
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
                    switch (unitSpawnCount) {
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
                    switch (unitSpawnCount) {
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
                    switch (unitSpawnCount) {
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
                    switch (unitSpawnCount) {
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
                    switch (unitSpawnCount) {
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
                    switch (unitSpawnCount) {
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
            // Buckets of elapsedTime: 0–89 allows 3, 90–209 allows 4, 210–389 allows 5, and 390 or
            // more allows 6.
            switch (elapsedTime / 30) {
                case 0:
                case 1:
                case 2:
                    airAliveLimit = 3;
                    break;

                case 3:
                case 4:
                case 5:
                case 6:
                    airAliveLimit = 4;
                    break;

                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                    airAliveLimit = 5;
                    break;

                default:
                    airAliveLimit = 6;
                    break;
            }
            // The ground cap is kept one below the air cap. It is set after this call's ground
            // check, so it takes effect from the next call. For example, elapsedTime 100 gives 100 /
            // 30 = 3, so 4 air units and 3 ground units.
            unitAliveLimit = airAliveLimit - 1;
        }

        // As with ground units, airAliveLimit limits how many are alive at once and airSpawnTotal limits
        // the total.
        if (enemyCount < airAliveLimit && airSpawnCount < airSpawnTotal) {
            // Incremented before the kind is chosen, so the schedule cases below are 1-based.
            airSpawnCount++;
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
                    switch (airSpawnCount) {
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
                    switch (airSpawnCount) {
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
                    switch (airSpawnCount) {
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
                    switch (airSpawnCount) {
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
                    switch (airSpawnCount) {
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
                    switch (airSpawnCount) {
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
                    switch (airSpawnCount) {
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
                    switch (airSpawnCount) {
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
                    switch (airSpawnCount) {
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
                    switch (airSpawnCount) {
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
                    switch (airSpawnCount) {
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
                    switch (airSpawnCount) {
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
                    airSpawnCount--;
                    // An M75 can appear only once airAliveLimit is 4 or more, which here only long
                    // mode produces. At 3 or any other value only Vulcans come.
                    switch (airAliveLimit) {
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
        int frontIndex = 0;

        // One loop runs to the longer of the two lists, and each half checks its own count before
        // indexing.
        if (topEntityCount > enemyCount) {
            loopLimit = topEntityCount;
        } else {
            loopLimit = enemyCount;
        }

        // 600 is the second argument of every air spawn, so an air unit must be strictly left of
        // it to be chosen.
        frontAirX = 600;
        loopIndex = 0;
        while (loopIndex < loopLimit) {
            if (loopIndex < topEntityCount) {
                currentEntity = unitOrder[loopIndex];
                // Trace: units at x 40, 90 (health 0) and 70 give frontX 70, because the dead unit
                // at 90 is skipped.
                if (posX[currentEntity] > frontX && unitHealths[currentEntity] > 0) {
                    frontX = posX[currentEntity];
                    frontIndex = currentEntity;
                }
            }

            if (loopIndex < enemyCount) {
                currentEntity = airSlots[loopIndex];
                if (airXs[currentEntity] < frontAirX && airHealths[currentEntity] > 0 && airKinds[currentEntity] != 14) {
                    frontAirX = airXs[currentEntity];
                    frontAirSlot = currentEntity;
                }
            }
            loopIndex++;
        }

        // With no ground units the previous bestScore and frontUnitSlot are kept. If units exist
        // but none qualifies, both become 0.
        if (topEntityCount > 0) {
            bestScore = frontX;
            frontUnitSlot = frontIndex;
        }
    }

    /**
     * For each ground unit whose actorKind is 4 or 2, writes 8 into actorKind and returns actorStates
     * to UNIT_READY. A unit already holding 8 is not matched on later calls, and all other units
     * are left untouched.
     */
    private void startWinPose() {
        loopIndex = 0;
        while (loopIndex < topEntityCount) {
            currentEntity = unitOrder[loopIndex];
            if (actorKind[currentEntity] == UNIT_MEDIC || actorKind[currentEntity] == UNIT_WARRIOR) {
                actorKind[currentEntity] = 8;
                actorStates[currentEntity] = UNIT_READY;
                // Folds the frame into 0–2 so the ready animation resumes in range; for example,
                // frame 7 becomes 1.
                actorAnimFrame[currentEntity] = actorAnimFrame[currentEntity] % 3;
            }
            loopIndex++;
        }
    }

    /**
     * Puts every ready or attacking ground unit into cooldown, except those whose actorKind is 1.
     * Units already cooling or dying do not match the switch and are left alone.
     */
    private void startUnitCooldown() {
        loopIndex = 0;
        while (loopIndex < topEntityCount) {
            currentEntity = unitOrder[loopIndex];
            switch (actorStates[currentEntity]) {
                case UNIT_READY:
                case UNIT_ATTACK:
                    if (actorKind[currentEntity] != 1) {
                        actorStates[currentEntity] = UNIT_COOLDOWN;
                        // Restarts the cooldown at 10 and the animation at frame 0 on entry, so a
                        // unit entering again does not keep values from its last cycle.
                        enemyHealth[currentEntity] = 10;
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
                        airAnimFrame[currentEntity] = 0;
                    }
                    break;
            }
            loopIndex++;
        }
    }

    /**
     * Returns cooling ground units to ready with the same actorKind 1 exemption as
     * startUnitCooldown, so a unit holding 1 that is in cooldown stays there. enemyHealth is
     * not read or changed.
     */
    private void clearUnitCooldown() {
        loopIndex = 0;
        while (loopIndex < topEntityCount) {
            currentEntity = unitOrder[loopIndex];
            switch (actorStates[currentEntity]) {
                case UNIT_COOLDOWN:
                    if (actorKind[currentEntity] != 1) {
                        actorStates[currentEntity] = UNIT_READY;
                    }
                    break;
            }
            loopIndex++;
        }
    }

    /**
     * Returns every cooling air unit to ready with no kind check, unlike startTargetCooldown. A
     * kind 13 unit that is in cooldown is released too, and airAnimFrame is left as it is.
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

  /*
   * Steps one frame of a game whose units move along an x axis, with every unit's data held in
   * parallel arrays. updateFrame walks three unit lists in one interleaved loop as long as the
   * longest list: ships through listOrder, ground units through unitOrder and air units through
   * airSlots. Each unit follows a small integer state machine. A unit moves or holds when a blocking
   * event is near, switches state when it comes within range of the thresholds in the best* fields,
   * replays a byte-table motion path when its points or health run out, and is set to state 0 when
   * finished or off screen. Requests for the cooldown handlers are carried to the next frame in
   * cooldownRequest. Units cleared during the pass set dirty flags that trigger one layer refresh at the
   * end. The scan counters are shared fields, so updateFrame must not run reentrantly.
   */

  /**
   * Each unit attribute lives in its own public array indexed by a slot number, so one slot must
   * mean the same unit in every parallel array of its list. The order arrays unitOrder, airSlots and
   * listOrder map a loop position to that slot.
   */

    // Advances ships, ground units and air units by one frame.
    private void updateUnits() {
        // While a ground unit has the faster speed, unitBoostTimer advances each frame. Once it passes
        // 80, both are reset, so the boost ends and the next one starts counting from 0.
        if (this.boostedUnitSlot != -1) {
            this.unitBoostTimer++;
            if (this.unitBoostTimer > 80) {
                this.unitBoostTimer = 0;
                this.boostedUnitSlot = -1;
            }
        }
        // Same timer as above for the air unit at boostedAirSlot, using airBoostTimer as its counter.
        if (this.boostedAirSlot != -1) {
            this.airBoostTimer++;
            if (this.airBoostTimer > 80) {
                this.airBoostTimer = 0;
                this.boostedAirSlot = -1;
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
        this.unitListDirty = 0;
        this.airListDirty = 0;
        // Handles the request left by the previous frame's loop before any unit moves, so a death
        // in one frame runs its handler at the start of the next. The values stored afterwards
        // match no case, so each handler runs once per request.
        switch (this.cooldownRequest) {
            case 0:
                this.startUnitCooldown();
                this.cooldownRequest = 2;
                break;
            case 1:
                this.startTargetCooldown();
                this.cooldownRequest = 3;
                break;
            case 4:
                this.clearUnitCooldown();
                this.cooldownRequest = -1;
                break;
            case 5:
                this.clearAirCooldown();
                this.cooldownRequest = -1;
        }
        // At each position the ship, then the ground unit, then the air unit with that position
        // are updated, so the three lists are processed interleaved rather than one after another.
        this.loopIndex = 0;
        while (this.loopIndex < this.loopLimit) {
            if (this.loopIndex < this.shipCount) {
                this.currentEntity = this.listOrder[this.loopIndex];
                // A ship whose timer has run out switches to path playback once. Excluding
                // category 3 keeps the path from restarting every frame, and excluding 0 keeps
                // cleared ships cleared; frame -1 makes the first step read row 0.
                if (this.listHealths[this.currentEntity] <= 0
                        && this.listStates[this.currentEntity] != 3
                        && this.listStates[this.currentEntity] != 0) {
                    this.listStates[this.currentEntity] = 3;
                    this.listFrame[this.currentEntity] = -1;
                }
                switch (this.listStates[this.currentEntity]) {
                    case 1:
                        switch (this.listKinds[this.currentEntity]) {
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
                                if (this.listFacing[this.currentEntity] == 0) {
                                    this.airHits = 0;
                                    this.tempValue = 0;
                                    while (this.airHits < this.eventCount
                                            && this.tempValue == 0) {
                                        if (this.enemyStates[this.airHits] == 1) {
                                            switch (this.enemyLevels[this.airHits]) {
                                                case 4:
                                                    if (this.listPosX[this.currentEntity] <= this.enemyXs[this.airHits] + 30) {
                                                        this.tempValue = 1;
                                                    }
                                                default:
                                                    break;
                                            }
                                        }
                                        this.airHits++;
                                    }
                                    if (this.tempValue != 1) {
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
                            this.listStates[this.currentEntity] = 0;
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
                // requests cooldownRequest 0. Excluding 3 and 5 prevents a unit that is already dying
                // from restarting, and excluding 0 leaves cleared slots alone.
                if (this.unitHealths[this.currentEntity] <= 0
                        && this.actorStates[this.currentEntity] != 3
                        && this.actorStates[this.currentEntity] != 5
                        && this.actorStates[this.currentEntity] != 0) {
                    this.actorStates[this.currentEntity] = 3;
                    this.actorAnimFrame[this.currentEntity] = -1;
                    this.cooldownRequest = 0;
                }
                switch (this.actorStates[this.currentEntity]) {
                    case UNIT_READY:
                        switch (this.actorKind[this.currentEntity]) {
                            case 1:
                                // Frame cycles 0 to 3 for drawing.
                                this.actorAnimFrame[this.currentEntity]++;
                                if (this.actorAnimFrame[this.currentEntity] >= 4) {
                                    this.actorAnimFrame[this.currentEntity] = 0;
                                }
                                // A left-moving kind-1 unit is blocked when an active level-4
                                // event's x plus this unit's entityOffset is at or right of it;
                                // with entityOffset 50 and an event at 200, a unit at 250 is
                                // blocked.
                                if (this.actorFacing[this.currentEntity] == 0) {
                                    this.airHits = 0;
                                    this.tempValue = 0;
                                    while (this.airHits < this.eventCount
                                            && this.tempValue == 0) {
                                        if (this.enemyStates[this.airHits] == 1) {
                                            switch (this.enemyLevels[this.airHits]) {
                                                case 4:
                                                    if (this.posX[this.currentEntity] <= this.enemyXs[this.airHits] + this.entityOffset[this.currentEntity]) {
                                                        this.tempValue = 1;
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
                                    if (this.tempValue != 1) {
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
                            case UNIT_WARRIOR:
                                this.actorAnimFrame[this.currentEntity]++;
                                if (this.actorAnimFrame[this.currentEntity] >= 4) {
                                    this.actorAnimFrame[this.currentEntity] = 0;
                                }
                                // Range test: with frontAirX 400 and entityOffset 100, the unit
                                // switches to state 2 once x reaches 301. It requires enemyCount
                                // above 0, so with no air units the unit keeps advancing.
                                // enemyHealth takes frontAirSlot on the switch.
                                if (this.posX[this.currentEntity] > this.frontAirX
                                        - this.entityOffset[this.currentEntity]
                                        && this.enemyCount > 0) {
                                    this.actorStates[this.currentEntity] = UNIT_ATTACK;
                                    this.actorAnimFrame[this.currentEntity] = 0;
                                    this.enemyHealth[this.currentEntity] = this.frontAirSlot;
                                    break;
                                }
                                // A right-moving unit is blocked when its x plus entityOffset
                                // reaches an active level-4 event's x; with entityOffset 100 and
                                // an event at 400, a unit at 300 stops.
                                this.airHits = 0;
                                this.tempValue = 0;
                                while (this.airHits < this.eventCount
                                        && this.tempValue == 0) {
                                    if (this.enemyStates[this.airHits] == 1) {
                                        switch (this.enemyLevels[this.airHits]) {
                                            case 4:
                                                if (this.posX[this.currentEntity] >= this.enemyXs[this.airHits] - this.entityOffset[this.currentEntity]) {
                                                    this.tempValue = 1;
                                                }
                                            default:
                                                break;
                                        }
                                    }
                                    this.airHits++;
                                }
                                // Unblocked units stop advancing past x 570. The unit at
                                // boostedUnitSlot moves 6 per frame and all others move 3.
                                if (this.tempValue == 0) {
                                    if (this.posX[this.currentEntity] <= 570) {
                                        if (this.currentEntity == this.boostedUnitSlot) {
                                            this.posX[this.currentEntity] += 6;
                                        } else {
                                            this.posX[this.currentEntity] += 3;
                                        }
                                    }
                                }
                                break;
                            case UNIT_COMMANDO:
                                // Same as kind 2, except that the range test comes before the
                                // frame step, so the frame is not advanced on the frame the unit
                                // switches.
                                if (this.posX[this.currentEntity] > this.frontAirX
                                        - this.entityOffset[this.currentEntity]
                                        && this.enemyCount > 0) {
                                    this.actorStates[this.currentEntity] = UNIT_ATTACK;
                                    this.actorAnimFrame[this.currentEntity] = 0;
                                    this.enemyHealth[this.currentEntity] = this.frontAirSlot;
                                    break;
                                }
                                this.actorAnimFrame[this.currentEntity]++;
                                if (this.actorAnimFrame[this.currentEntity] >= 4) {
                                    this.actorAnimFrame[this.currentEntity] = 0;
                                }
                                this.airHits = 0;
                                this.tempValue = 0;
                                while (this.airHits < this.eventCount
                                        && this.tempValue == 0) {
                                    if (this.enemyStates[this.airHits] == 1) {
                                        switch (this.enemyLevels[this.airHits]) {
                                            case 4:
                                                if (this.posX[this.currentEntity] >= this.enemyXs[this.airHits] - this.entityOffset[this.currentEntity]) {
                                                    this.tempValue = 1;
                                                }
                                            default:
                                                break;
                                        }
                                    }
                                    this.airHits++;
                                }
                                if (this.tempValue == 0) {
                                    if (this.posX[this.currentEntity] <= 570) {
                                        if (this.currentEntity == this.boostedUnitSlot) {
                                            this.posX[this.currentEntity] += 6;
                                        } else {
                                            this.posX[this.currentEntity] += 3;
                                        }
                                    }
                                }
                                break;
                            case UNIT_MEDIC:
                                // Same behaviour as kind 3.
                                if (this.posX[this.currentEntity] > this.frontAirX
                                        - this.entityOffset[this.currentEntity]
                                        && this.enemyCount > 0) {
                                    this.actorStates[this.currentEntity] = UNIT_ATTACK;
                                    this.actorAnimFrame[this.currentEntity] = 0;
                                    this.enemyHealth[this.currentEntity] = this.frontAirSlot;
                                    break;
                                }
                                this.actorAnimFrame[this.currentEntity]++;
                                if (this.actorAnimFrame[this.currentEntity] >= 4) {
                                    this.actorAnimFrame[this.currentEntity] = 0;
                                }
                                this.airHits = 0;
                                this.tempValue = 0;
                                while (this.airHits < this.eventCount
                                        && this.tempValue == 0) {
                                    if (this.enemyStates[this.airHits] == 1) {
                                        switch (this.enemyLevels[this.airHits]) {
                                            case 4:
                                                if (this.posX[this.currentEntity] >= this.enemyXs[this.airHits] - this.entityOffset[this.currentEntity]) {
                                                    this.tempValue = 1;
                                                }
                                            default:
                                                break;
                                        }
                                    }
                                    this.airHits++;
                                }
                                if (this.tempValue == 0) {
                                    if (this.posX[this.currentEntity] <= 570) {
                                        if (this.currentEntity == this.boostedUnitSlot) {
                                            this.posX[this.currentEntity] += 6;
                                        } else {
                                            this.posX[this.currentEntity] += 3;
                                        }
                                    }
                                }
                                break;
                            case UNIT_SHIELDER:
                                // Like kind 2, with an extra check after the move that can send
                                // the unit into state 6.
                                this.actorAnimFrame[this.currentEntity]++;
                                if (this.actorAnimFrame[this.currentEntity] >= 4) {
                                    this.actorAnimFrame[this.currentEntity] = 0;
                                }
                                if (this.posX[this.currentEntity] > this.frontAirX
                                        - this.entityOffset[this.currentEntity]
                                        && this.enemyCount > 0) {
                                    this.actorStates[this.currentEntity] = UNIT_ATTACK;
                                    this.actorAnimFrame[this.currentEntity] = 0;
                                    this.enemyHealth[this.currentEntity] = this.frontAirSlot;
                                    break;
                                }
                                this.airHits = 0;
                                this.tempValue = 0;
                                while (this.airHits < this.eventCount
                                        && this.tempValue == 0) {
                                    if (this.enemyStates[this.airHits] == 1) {
                                        switch (this.enemyLevels[this.airHits]) {
                                            case 4:
                                                if (this.posX[this.currentEntity] >= this.enemyXs[this.airHits] - this.entityOffset[this.currentEntity]) {
                                                    this.tempValue = 1;
                                                }
                                            default:
                                                break;
                                        }
                                    }
                                    this.airHits++;
                                }
                                if (this.tempValue == 0) {
                                    if (this.posX[this.currentEntity] <= 570) {
                                        if (this.currentEntity == this.boostedUnitSlot) {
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
                                    this.actorStates[this.currentEntity] = 6;
                                    this.actorAnimFrame[this.currentEntity] = 0;
                                    break;
                                }
                                break;
                            case UNIT_FIGHTER:
                                // Like kind 3, but the frame cycles over 2 values and the blocking
                                // scan looks for level-1 events instead of level 4.
                                if (this.posX[this.currentEntity] > this.frontAirX
                                        - this.entityOffset[this.currentEntity]
                                        && this.enemyCount > 0) {
                                    this.actorStates[this.currentEntity] = UNIT_ATTACK;
                                    this.actorAnimFrame[this.currentEntity] = 0;
                                    this.enemyHealth[this.currentEntity] = this.frontAirSlot;
                                    break;
                                }
                                this.actorAnimFrame[this.currentEntity]++;
                                if (this.actorAnimFrame[this.currentEntity] >= 2) {
                                    this.actorAnimFrame[this.currentEntity] = 0;
                                }
                                this.airHits = 0;
                                this.tempValue = 0;
                                while (this.airHits < this.eventCount
                                        && this.tempValue == 0) {
                                    if (this.enemyStates[this.airHits] == 1) {
                                        switch (this.enemyLevels[this.airHits]) {
                                            case 1:
                                                if (this.posX[this.currentEntity] >= this.enemyXs[this.airHits] - this.entityOffset[this.currentEntity]) {
                                                    this.tempValue = 1;
                                                }
                                            default:
                                                break;
                                        }
                                    }
                                    this.airHits++;
                                }
                                if (this.tempValue == 0) {
                                    if (this.posX[this.currentEntity] <= 570) {
                                        if (this.currentEntity == this.boostedUnitSlot) {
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
                    case UNIT_ATTACK:
                        // State 2 counts frames and re-tests range only when the cycle wraps. If
                        // still in range, enemyHealth is renewed from frontAirSlot; otherwise the
                        // unit returns to state 1. This re-test does not require enemyCount above
                        // 0.
                        switch (this.actorKind[this.currentEntity]) {
                            case UNIT_WARRIOR:
                                this.actorAnimFrame[this.currentEntity]++;
                                if (this.actorAnimFrame[this.currentEntity] >= 4) {
                                    this.actorAnimFrame[this.currentEntity] = 0;
                                    if (this.posX[this.currentEntity] > this.frontAirX
                                            - this.entityOffset[this.currentEntity]) {
                                        this.enemyHealth[this.currentEntity] = this.frontAirSlot;
                                        break;
                                    } else {
                                        this.actorStates[this.currentEntity] = UNIT_READY;
                                        this.actorAnimFrame[this.currentEntity] = 0;
                                        break;
                                    }
                                }
                                break;
                            case UNIT_COMMANDO:
                                this.actorAnimFrame[this.currentEntity]++;
                                if (this.actorAnimFrame[this.currentEntity] >= 4) {
                                    this.actorAnimFrame[this.currentEntity] = 0;
                                    if (this.posX[this.currentEntity] > this.frontAirX
                                            - this.entityOffset[this.currentEntity]) {
                                        this.enemyHealth[this.currentEntity] = this.frontAirSlot;
                                        break;
                                    } else {
                                        this.actorStates[this.currentEntity] = UNIT_READY;
                                        this.actorAnimFrame[this.currentEntity] = 0;
                                        break;
                                    }
                                }
                                break;
                            case UNIT_MEDIC:
                                this.actorAnimFrame[this.currentEntity]++;
                                if (this.actorAnimFrame[this.currentEntity] >= 4) {
                                    this.actorAnimFrame[this.currentEntity] = 0;
                                    if (this.posX[this.currentEntity] > this.frontAirX
                                            - this.entityOffset[this.currentEntity]) {
                                        this.enemyHealth[this.currentEntity] = this.frontAirSlot;
                                        break;
                                    } else {
                                        this.actorStates[this.currentEntity] = UNIT_READY;
                                        this.actorAnimFrame[this.currentEntity] = 0;
                                        break;
                                    }
                                }
                                break;
                            case UNIT_SHIELDER:
                                this.actorAnimFrame[this.currentEntity]++;
                                if (this.actorAnimFrame[this.currentEntity] >= 4) {
                                    this.actorAnimFrame[this.currentEntity] = 0;
                                    if (this.posX[this.currentEntity] > this.frontAirX
                                            - this.entityOffset[this.currentEntity]) {
                                        this.enemyHealth[this.currentEntity] = this.frontAirSlot;
                                        break;
                                    } else {
                                        this.actorStates[this.currentEntity] = UNIT_READY;
                                        this.actorAnimFrame[this.currentEntity] = 0;
                                        break;
                                    }
                                }
                                break;
                            case UNIT_FIGHTER:
                                // Size 6 uses an 8-frame cycle, so it re-tests range half as often
                                // as kinds 2 to 5.
                                this.actorAnimFrame[this.currentEntity]++;
                                if (this.actorAnimFrame[this.currentEntity] >= 8) {
                                    this.actorAnimFrame[this.currentEntity] = 0;
                                    if (this.posX[this.currentEntity] > this.frontAirX
                                            - this.entityOffset[this.currentEntity]) {
                                        this.enemyHealth[this.currentEntity] = this.frontAirSlot;
                                        break;
                                    } else if (this.actorAnimFrame[this.currentEntity] == 0) {
                                        this.actorStates[this.currentEntity] = UNIT_READY;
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
                        // State 3 replays a path per kind, or runs a timer for kinds 6 and 7. A -1
                        // marker resets the frame to 0 and picks state 5 or state 1 from
                        // unitHealths.
                        switch (this.actorKind[this.currentEntity]) {
                            case 1:
                                this.actorAnimFrame[this.currentEntity]++;
                                // Size 1 follows byteTableH. When the path ends with points still
                                // at 0 or below it enters state 5 and adds a bonus point here,
                                // earlier than kinds 2 and 5, which score when they are cleared.
                                if (this.byteTableH[this.actorAnimFrame[this.currentEntity] * 3] == -1) {
                                    this.actorAnimFrame[this.currentEntity] = 0;
                                    if (this.unitHealths[this.currentEntity] <= 0) {
                                        this.actorStates[this.currentEntity] = 5;
                                        this.bonusPoints++;
                                        break;
                                    } else {
                                        this.actorStates[this.currentEntity] = UNIT_READY;
                                        break;
                                    }
                                } else {
                                    // The y delta is always added, while the sign of the x delta
                                    // depends on actorFacing, so the same path plays mirrored for
                                    // the two directions.
                                    this.actorY[this.currentEntity] += this.byteTableH[this.actorAnimFrame[this.currentEntity] * 3 + 2];
                                    if (this.actorFacing[this.currentEntity] == 1) {
                                        this.posX[this.currentEntity] += this.byteTableH[this.actorAnimFrame[this.currentEntity] * 3 + 1];
                                        break;
                                    } else {
                                        this.posX[this.currentEntity] -= this.byteTableH[this.actorAnimFrame[this.currentEntity] * 3 + 1];
                                        break;
                                    }
                                }
                            case UNIT_WARRIOR:
                                // Size 2 ends its path on the byteTableB marker.
                                this.actorAnimFrame[this.currentEntity]++;
                                if (this.byteTableB[this.actorAnimFrame[this.currentEntity] * 3] == -1) {
                                    this.actorAnimFrame[this.currentEntity] = 0;
                                    if (this.unitHealths[this.currentEntity] <= 0) {
                                        this.actorStates[this.currentEntity] = 5;
                                        break;
                                    } else {
                                        this.actorStates[this.currentEntity] = UNIT_READY;
                                        break;
                                    }
                                } else {
                                    // Adds the x and y deltas from byteTableD at frame*3+1 and
                                    // frame*3+2.
                                    this.posX[this.currentEntity] += this.byteTableD[this.actorAnimFrame[this.currentEntity] * 3 + 1];
                                    this.actorY[this.currentEntity] += this.byteTableD[this.actorAnimFrame[this.currentEntity] * 3 + 2];
                                    break;
                                }
                            case UNIT_COMMANDO:
                                this.actorAnimFrame[this.currentEntity]++;
                                if (this.byteTableB[this.actorAnimFrame[this.currentEntity] * 3] == -1) {
                                    this.actorAnimFrame[this.currentEntity] = 0;
                                    if (this.unitHealths[this.currentEntity] <= 0) {
                                        this.actorStates[this.currentEntity] = 5;
                                        break;
                                    } else {
                                        this.actorStates[this.currentEntity] = UNIT_READY;
                                        break;
                                    }
                                } else {
                                    // Adds the x and y deltas from byteTableC.
                                    this.posX[this.currentEntity] += this.byteTableC[this.actorAnimFrame[this.currentEntity] * 3 + 1];
                                    this.actorY[this.currentEntity] += this.byteTableC[this.actorAnimFrame[this.currentEntity] * 3 + 2];
                                    break;
                                }
                            case UNIT_MEDIC:
                                // Size 4 takes both its end marker and its deltas from byteTableB.
                                this.actorAnimFrame[this.currentEntity]++;
                                if (this.byteTableB[this.actorAnimFrame[this.currentEntity] * 3] == -1) {
                                    this.actorAnimFrame[this.currentEntity] = 0;
                                    if (this.unitHealths[this.currentEntity] <= 0) {
                                        this.actorStates[this.currentEntity] = 5;
                                        break;
                                    } else {
                                        this.actorStates[this.currentEntity] = UNIT_READY;
                                        break;
                                    }
                                } else {
                                    this.posX[this.currentEntity] += this.byteTableB[this.actorAnimFrame[this.currentEntity] * 3 + 1];
                                    this.actorY[this.currentEntity] += this.byteTableB[this.actorAnimFrame[this.currentEntity] * 3 + 2];
                                    break;
                                }
                            case UNIT_SHIELDER:
                                // Size 5 takes both its end marker and its deltas from byteTableE.
                                this.actorAnimFrame[this.currentEntity]++;
                                if (this.byteTableE[this.actorAnimFrame[this.currentEntity] * 3] == -1) {
                                    this.actorAnimFrame[this.currentEntity] = 0;
                                    if (this.unitHealths[this.currentEntity] <= 0) {
                                        this.actorStates[this.currentEntity] = 5;
                                        break;
                                    } else {
                                        this.actorStates[this.currentEntity] = UNIT_READY;
                                        break;
                                    }
                                } else {
                                    this.posX[this.currentEntity] += this.byteTableE[this.actorAnimFrame[this.currentEntity] * 3 + 1];
                                    this.actorY[this.currentEntity] += this.byteTableE[this.actorAnimFrame[this.currentEntity] * 3 + 2];
                                    break;
                                }
                            case UNIT_FIGHTER:
                                // Sizes 6 and 7 have no path. Starting from -1, the counter
                                // reaches 15 on the 16th update, and the unit is then cleared
                                // without checking unitHealths.
                                this.actorAnimFrame[this.currentEntity]++;
                                if (this.actorAnimFrame[this.currentEntity] >= 15) {
                                    this.actorStates[this.currentEntity] = 0;
                                    this.unitListDirty = 1;
                                    this.kind6LossCount++;
                                    break;
                                }
                                break;
                            case 7:
                                this.actorAnimFrame[this.currentEntity]++;
                                if (this.actorAnimFrame[this.currentEntity] >= 15) {
                                    this.actorStates[this.currentEntity] = 0;
                                    this.unitListDirty = 1;
                                    this.kind7LossCount++;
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
                    case UNIT_COOLDOWN:
                        // State 4 plays frames in reverse (3 down to 0), moves 4 left while x is
                        // at least 30 and counts enemyHealth down. When x drops below 30 or the
                        // countdown ends, the unit returns to state 1 and entityOffset grows by 5;
                        // 128 becomes 133 and is capped at 130.
                        switch (this.actorKind[this.currentEntity]) {
                            case UNIT_WARRIOR:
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
                                    this.actorStates[this.currentEntity] = UNIT_READY;
                                    this.entityOffset[this.currentEntity] += 5;
                                    if (this.entityOffset[this.currentEntity] > 130) {
                                        this.entityOffset[this.currentEntity] = 130;
                                    }
                                }
                                break;
                            case UNIT_COMMANDO:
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
                                    this.actorStates[this.currentEntity] = UNIT_READY;
                                    this.entityOffset[this.currentEntity] += 5;
                                    if (this.entityOffset[this.currentEntity] > 130) {
                                        this.entityOffset[this.currentEntity] = 130;
                                    }
                                }
                                break;
                            case UNIT_MEDIC:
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
                                    this.actorStates[this.currentEntity] = UNIT_READY;
                                    this.entityOffset[this.currentEntity] += 5;
                                    if (this.entityOffset[this.currentEntity] > 130) {
                                        this.entityOffset[this.currentEntity] = 130;
                                    }
                                }
                                break;
                            case UNIT_SHIELDER:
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
                                    this.actorStates[this.currentEntity] = UNIT_READY;
                                    this.entityOffset[this.currentEntity] += 5;
                                    if (this.entityOffset[this.currentEntity] > 130) {
                                        this.entityOffset[this.currentEntity] = 130;
                                    }
                                }
                                break;
                            case UNIT_FIGHTER:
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
                                    this.actorStates[this.currentEntity] = UNIT_READY;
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
                        // cleared on its 6th update, when the frame reaches 6. unitLossCount counts
                        // every such clearing.
                        switch (this.actorKind[this.currentEntity]) {
                            case 1:
                            case UNIT_WARRIOR:
                            case UNIT_COMMANDO:
                            case UNIT_MEDIC:
                            case UNIT_SHIELDER:
                                this.actorAnimFrame[this.currentEntity]++;
                                if (this.actorAnimFrame[this.currentEntity] > 5) {
                                    this.actorStates[this.currentEntity] = 0;
                                    this.unitListDirty = 1;
                                    this.actorAnimFrame[this.currentEntity] = 0;
                                    this.unitLossCount++;
                                    // A kind-3 clearing calls wipeOutGroundUnits only in stage 17
                                    // and outside hardMode.
                                    if (this.actorKind[this.currentEntity] == UNIT_COMMANDO
                                            && this.stage == 17
                                            && !this.hardMode) {
                                        this.wipeOutGroundUnits();
                                    }
                                    // A kind-2 clearing always adds a bonus point. In stages 5, 7,
                                    // 13 and 18 it also calls wipeOutGroundUnits, provided events
                                    // exist and hardMode is off.
                                    if (this.actorKind[this.currentEntity] == UNIT_WARRIOR) {
                                        this.bonusPoints++;
                                        if ((this.stage == 5 || this.stage == 7
                                                || this.stage == 13 || this.stage == 18)
                                                && this.eventCount > 0
                                                && !this.hardMode) {
                                            this.wipeOutGroundUnits();
                                        }
                                    }
                                    // A kind-5 clearing always adds a bonus point. In stages 6, 8
                                    // and 13 it calls wipeOutGroundUnits while bossActive is 1 and
                                    // hardMode is off, so in stage 13 both kind 2 and kind 5 can
                                    // trigger it.
                                    if (this.actorKind[this.currentEntity] == UNIT_SHIELDER) {
                                        this.bonusPoints++;
                                        if ((this.stage == 6 || this.stage == 8
                                                || this.stage == 13)
                                                && this.bossActive == 1
                                                && !this.hardMode) {
                                            this.wipeOutGroundUnits();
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
                        switch (this.actorKind[this.currentEntity]) {
                            case UNIT_WARRIOR:
                                // After 6 frames, the event whose index is held in enemyHealth
                                // gets state 0, which removes it from every blocking scan, and the
                                // unit returns to state 1.
                                this.actorAnimFrame[this.currentEntity]++;
                                if (this.actorAnimFrame[this.currentEntity] >= 6) {
                                    this.actorAnimFrame[this.currentEntity] = 0;
                                    this.enemyStates[this.enemyHealth[this.currentEntity]] = 0;
                                    this.actorStates[this.currentEntity] = UNIT_READY;
                                    break;
                                }
                                break;
                            case UNIT_SHIELDER:
                                // After 16 frames, the unit enters state 4 and bossDefeated
                                // becomes 1. The slot first in unitOrder, which need not be this
                                // unit, gets enemyHealth 400, a 400-frame countdown if that slot
                                // is in state 4.
                                this.actorAnimFrame[this.currentEntity]++;
                                if (this.actorAnimFrame[this.currentEntity] >= 16) {
                                    this.actorAnimFrame[this.currentEntity] = 0;
                                    this.actorStates[this.currentEntity] = UNIT_COOLDOWN;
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
                    this.actorStates[this.currentEntity] = 0;
                    this.unitListDirty = 1;
                }
            }
            // Air unit section: update by state, then the off-screen check.
            if (this.loopIndex < this.enemyCount) {
                this.currentEntity = this.airSlots[this.loopIndex];
                // An air unit with no health left starts state 3 from row 0 and requests
                // cooldownRequest 1. Excluding 3 and 0 stops a running sequence from restarting and
                // keeps cleared slots cleared.
                if (this.airHealths[this.currentEntity] <= 0
                        && this.airStates[this.currentEntity] != 3
                        && this.airStates[this.currentEntity] != 0) {
                    this.airStates[this.currentEntity] = 3;
                    this.airAnimFrame[this.currentEntity] = -1;
                    this.cooldownRequest = 1;
                }
                switch (this.airStates[this.currentEntity]) {
                    case AIR_READY:
                        switch (this.airKinds[this.currentEntity]) {
                            case AIR_VULCAN:
                                // Kind 11 counts its frame down, wrapping from 0 back to 3.
                                this.airAnimFrame[this.currentEntity]--;
                                if (this.airAnimFrame[this.currentEntity] < 0) {
                                    this.airAnimFrame[this.currentEntity] = 3;
                                }
                                // The air unit at boostedAirSlot moves 6 left per frame and all other
                                // kind-11 units move 3.
                                if (this.currentEntity == this.boostedAirSlot) {
                                    this.airXs[this.currentEntity] -= 6;
                                } else {
                                    this.airXs[this.currentEntity] -= 3;
                                }
                                // With bestScore 200 and airRanges 60, the unit enters state 2
                                // once x is below 260, but only while topEntityCount is above 0.
                                // It takes frontUnitSlot on the switch.
                                if (this.airXs[this.currentEntity] < this.bestScore + this.airRanges[this.currentEntity]
                                        && this.topEntityCount > 0) {
                                    this.airStates[this.currentEntity] = AIR_ATTACK;
                                    this.airAnimFrame[this.currentEntity] = 0;
                                    this.airTargets[this.currentEntity] = this.frontUnitSlot;
                                    break;
                                }
                                break;
                            case AIR_M75:
                                this.airAnimFrame[this.currentEntity]++;
                                if (this.airAnimFrame[this.currentEntity] >= 2) {
                                    this.airAnimFrame[this.currentEntity] = 0;
                                }
                                if (this.currentEntity == this.boostedAirSlot) {}
                                // Kind 12 always moves 3 left, and its frame cycles over 2 values.
                                this.airXs[this.currentEntity] -= 3;
                                if (this.airXs[this.currentEntity] < this.bestScore + this.airRanges[this.currentEntity]
                                        && this.topEntityCount > 0) {
                                    this.airStates[this.currentEntity] = AIR_ATTACK;
                                    this.airAnimFrame[this.currentEntity] = 0;
                                    this.airTargets[this.currentEntity] = this.frontUnitSlot;
                                    break;
                                }
                                break;
                            case 13:
                                // Kind 13 never enters state 2. It drifts 2 per frame in the
                                // direction given by airFlags.
                                this.airAnimFrame[this.currentEntity]++;
                                if (this.airAnimFrame[this.currentEntity] >= 2) {
                                    this.airAnimFrame[this.currentEntity] = 0;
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
                                    this.airAnimFrame[this.currentEntity]++;
                                    if (this.airAnimFrame[this.currentEntity] == 4) {
                                        this.airFlags[this.currentEntity] = 1;
                                        this.airAnimFrame[this.currentEntity] = 0;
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
                                    this.airListDirty = 1;
                                    break;
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case AIR_ATTACK:
                        // State 2 re-tests range only when the frame cycle wraps: every 4 frames
                        // for kind 11 and every 8 for kind 12. In range renews airTargets; out of
                        // range returns to state 1. This re-test does not check topEntityCount.
                        switch (this.airKinds[this.currentEntity]) {
                            case AIR_VULCAN:
                                this.airAnimFrame[this.currentEntity]++;
                                if (this.airAnimFrame[this.currentEntity] >= 4) {
                                    this.airAnimFrame[this.currentEntity] = 0;
                                    if (this.airXs[this.currentEntity] < this.bestScore + this.airRanges[this.currentEntity]) {
                                        this.airTargets[this.currentEntity] = this.frontUnitSlot;
                                        break;
                                    } else {
                                        this.airStates[this.currentEntity] = AIR_READY;
                                        this.airAnimFrame[this.currentEntity] = 0;
                                        break;
                                    }
                                }
                                break;
                            case AIR_M75:
                                this.airAnimFrame[this.currentEntity]++;
                                if (this.airAnimFrame[this.currentEntity] >= 8) {
                                    this.airAnimFrame[this.currentEntity] = 0;
                                    if (this.airXs[this.currentEntity] < this.bestScore + this.airRanges[this.currentEntity]) {
                                        this.airTargets[this.currentEntity] = this.frontUnitSlot;
                                        break;
                                    } else if (this.airAnimFrame[this.currentEntity] == 0) {
                                        this.airStates[this.currentEntity] = AIR_READY;
                                        this.airAnimFrame[this.currentEntity] = 0;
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
                            // and counted in kind11KillCount if its health is still 0 or below;
                            // otherwise it returns to state 1.
                            case AIR_VULCAN:
                                this.airAnimFrame[this.currentEntity]++;
                                if (this.byteTableF[this.airAnimFrame[this.currentEntity] * 3] == -1) {
                                    this.airAnimFrame[this.currentEntity] = 0;
                                    if (this.airHealths[this.currentEntity] <= 0) {
                                        this.airStates[this.currentEntity] = 0;
                                        this.airListDirty = 1;
                                        this.kind11KillCount++;
                                        break;
                                    } else {
                                        this.airStates[this.currentEntity] = AIR_READY;
                                        break;
                                    }
                                } else {
                                    // The path x delta goes to airXs and the y delta to
                                    // airYs.
                                    this.airXs[this.currentEntity] += this.byteTableF[this.airAnimFrame[this.currentEntity] * 3 + 1];
                                    this.airYs[this.currentEntity] += this.byteTableF[this.airAnimFrame[this.currentEntity] * 3 + 2];
                                    break;
                                }
                            case AIR_M75:
                                // Kinds 12 and 13 start from -1 and are cleared on the 16th
                                // update; kind 14 below is cleared on its 5th.
                                this.airAnimFrame[this.currentEntity]++;
                                if (this.airAnimFrame[this.currentEntity] >= 15) {
                                    this.airStates[this.currentEntity] = 0;
                                    this.airListDirty = 1;
                                    this.kind12KillCount++;
                                    break;
                                }
                                break;
                            case 13:
                                this.airAnimFrame[this.currentEntity]++;
                                if (this.airAnimFrame[this.currentEntity] >= 15) {
                                    this.airStates[this.currentEntity] = 0;
                                    this.airListDirty = 1;
                                    this.kind13KillCount++;
                                    break;
                                }
                                break;
                            case 14:
                                this.airAnimFrame[this.currentEntity]++;
                                if (this.airAnimFrame[this.currentEntity] >= 4) {
                                    this.airStates[this.currentEntity] = 0;
                                    this.airListDirty = 1;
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
                    case AIR_COOLDOWN:
                        // State 4 moves kinds 11 and 12 right by 4 per frame.
                        switch (this.airKinds[this.currentEntity]) {
                            case AIR_VULCAN:
                                this.airAnimFrame[this.currentEntity]++;
                                if (this.airAnimFrame[this.currentEntity] >= 4) {
                                    this.airAnimFrame[this.currentEntity] = 0;
                                }
                                this.airXs[this.currentEntity] += 4;
                                break;
                            case AIR_M75:
                                this.airAnimFrame[this.currentEntity]++;
                                if (this.airAnimFrame[this.currentEntity] >= 2) {
                                    this.airAnimFrame[this.currentEntity] = 0;
                                }
                                this.airXs[this.currentEntity] += 4;
                                break;
                            default:
                                break;
                        }
                        // Every frame the unit spends past x 570 and up to 600 renews cooldownRequest
                        // 5. Past 600, the check below clears it.
                        if (this.airXs[this.currentEntity] > 570) {
                            this.cooldownRequest = 5;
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
                    this.airListDirty = 1;
                }
            }
            this.loopIndex++;
        }
        // Runs only after every unit has moved. The best* fields read above are not assigned in
        // this method.
        this.findBestTargets();
        // Each layer is refreshed at most once per frame, however many units were cleared, and
        // only when a clearing happened.
        if (this.unitListDirty == 1) {
            this.compactUnits();
        }
        if (this.airListDirty == 1) {
            this.compactAirSlots();
        }
    }

  /*
   * Keeps two index lists packed by walking the first count entries, copying each survivor down over
   * dropped ones and then shrinking the count.
   */

    // Removes entries whose flag is zero from the order list, keeping the rest in order.
    private void compactUnits() {
        this.loopLimit = this.topEntityCount;
        this.loopIndex = 0;

        for (this.spriteIndex = 0; this.spriteIndex < this.loopLimit; ++this.spriteIndex) {
            // The flag is looked up by the stored entry, not by position: order [3,1,4] with
            // actorStates[1] zero becomes [3,4] with count 2.
            if (this.actorStates[this.unitOrder[this.spriteIndex]] != 0) {
                this.unitOrder[this.loopIndex] = this.unitOrder[this.spriteIndex];
                ++this.loopIndex;
            }
        }

        // Entries past the new count keep stale values and are ignored.
        this.topEntityCount = this.loopIndex;
    }

    // Removes slots whose state is zero from the slot list, keeping the rest in order.
    private void compactAirSlots() {
        this.loopLimit = this.enemyCount;
        this.loopIndex = 0;

        for (this.spriteIndex = 0; this.spriteIndex < this.loopLimit; ++this.spriteIndex) {
            // Write position never passes read position, so in-place copying loses nothing.
            if (this.airStates[this.airSlots[this.spriteIndex]] != 0) {
                this.airSlots[this.loopIndex] = this.airSlots[this.spriteIndex];
                ++this.loopIndex;
            }
        }

        this.enemyCount = this.loopIndex;
    }

  /*
   * Draws every entity in three parallel-array pools, and applies the damage of units caught on
   * their striking frame. The pools are list entities (listPosX, listKinds, listStates), ground units
   * (posX, actorKind, actorStates) and air units (airXs, airKinds, airStates). All state lives in
   * public fields indexed by slot number. paintEntities walks one shared counter across the three
   * draw-order arrays. For each visible slot it picks an image array by kind and a frame by state,
   * then draws at world position minus camera minus that image's anchor offset. Image arrays, their
   * offset arrays, camera and counts must be filled before it runs.
   */

  /**
   * Keeps all per-entity data in parallel arrays, so one slot number reads the same entity across
   * posX, actorY, actorKind, unitHealths and the rest; changing a pool's size means resizing every
   * array in it together.
   */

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
                this.currentEntity = this.listOrder[this.loopIndex];
                // Category 1 draws only kind 21; category 3 draws any kind with a frame-table
                // image; categories 2, 4 and anything else fall to the empty default and draw
                // nothing.
                switch (this.listStates[this.currentEntity]) {
                    case 1:
                        // Culling with a 20-unit margin: for cameraX 100 and viewWidth 240, x from
                        // 80 to 360 is drawn, so an image partly past the edge still appears.
                        if (this.listPosX[this.currentEntity] + 20 >= this.cameraX
                                && this.listPosX[this.currentEntity] - 20 <= this.cameraX + this.viewWidth) {
                            switch (this.listKinds[this.currentEntity]) {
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
                                    if (this.listFacing[this.currentEntity] == 0) {
                                        this.airHits += 6;
                                    }
                                    this.drawScreenImage(
                                            this.listPosX[this.currentEntity] - this.minaOffsetX[this.airHits % 6] - this.cameraX,
                                            this.listPosY[this.currentEntity] - this.minaOffsetY[this.airHits % 6] - this.cameraY,
                                            this.minaImages[this.airHits]
                                    );
                            }
                        }
                        break;
                    case 2:
                    case 4:
                    default:
                        break;
                    case 3:
                        // Frame 2 reads byteTableH byte 6; unlike category 1, the
                        // facing-shifted index is also used for minaOffsetX and minaOffsetY, so
                        // those arrays must hold 12 entries.
                        this.spriteIndex = this.byteTableH[this.listFrame[this.currentEntity] * 3];
                        if (this.listFacing[this.currentEntity] == 0) {
                            this.spriteIndex += 6;
                        }
                        if ((this.listPosX[this.currentEntity] + 20 >= this.cameraX)
                                && (this.listPosX[this.currentEntity] - 20 <= this.cameraX + this.viewWidth)) {
                            this.drawScreenImage(
                                    this.listPosX[this.currentEntity] - this.minaOffsetX[this.spriteIndex] - this.cameraX,
                                    this.listPosY[this.currentEntity] - this.minaOffsetY[this.spriteIndex] - this.cameraY,
                                    this.minaImages[this.spriteIndex]
                            );
                        }
                }

            }

            if (this.loopIndex < this.topEntityCount) {
                // Slot of the ground unit drawn at this position; every array read below uses it.
                this.currentEntity = this.unitOrder[this.loopIndex];
                switch (this.actorStates[this.currentEntity]) {
                    case UNIT_READY:
                    case UNIT_COOLDOWN:
                        // Same 20-unit margin as the list pool; for states 1 and 4 the whole kind
                        // switch is skipped when the unit is off-screen.
                        if (this.posX[this.currentEntity] + 20 >= this.cameraX
                                && this.posX[this.currentEntity] - 20 <= this.cameraX + this.viewWidth) {
                            switch (this.actorKind[this.currentEntity]) {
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

                                    if (this.actorFacing[this.currentEntity] == 0) {
                                        this.airHits += 6;
                                    }

                                    this.drawScreenImage(
                                            this.posX[this.currentEntity] - this.minaOffsetX[this.airHits % 6] - this.cameraX,
                                            this.actorY[this.currentEntity] - this.minaOffsetY[this.airHits % 6] - this.cameraY,
                                            this.minaImages[this.airHits]
                                    );
                                    break;
                                case UNIT_WARRIOR:
                                    // Kinds 2 to 6 and 8 use the frame itself as image and anchor
                                    // index, so each frame value must stay below the length of
                                    // that kind's image array.
                                    this.drawScreenImage(
                                            this.posX[this.currentEntity] - this.manbOffsetX[this.actorAnimFrame[this.currentEntity]] - this.cameraX,
                                            this.actorY[this.currentEntity] - this.manbOffsetY[this.actorAnimFrame[this.currentEntity]] - this.cameraY,
                                            this.manbImages[this.actorAnimFrame[this.currentEntity]]
                                    );
                                    break;
                                case UNIT_COMMANDO:
                                    this.drawScreenImage(
                                            this.posX[this.currentEntity] - this.manhOffsetX[this.actorAnimFrame[this.currentEntity]] - this.cameraX,
                                            this.actorY[this.currentEntity] - this.manhOffsetY[this.actorAnimFrame[this.currentEntity]] - this.cameraY,
                                            this.manhImages[this.actorAnimFrame[this.currentEntity]]
                                    );
                                    break;
                                case UNIT_MEDIC:
                                    this.drawScreenImage(
                                            this.posX[this.currentEntity] - this.manOffsetX[0 + this.actorAnimFrame[this.currentEntity]] - this.cameraX,
                                            this.actorY[this.currentEntity] - this.manOffsetY[0 + this.actorAnimFrame[this.currentEntity]] - this.cameraY,
                                            this.manImages[0 + this.actorAnimFrame[this.currentEntity]]
                                    );
                                    break;
                                case UNIT_SHIELDER:
                                    this.drawScreenImage(
                                            this.posX[this.currentEntity] - this.smanOffsetX[this.actorAnimFrame[this.currentEntity]] - this.cameraX,
                                            this.actorY[this.currentEntity] - this.smanOffsetY[this.actorAnimFrame[this.currentEntity]] - this.cameraY,
                                            this.smanImages[this.actorAnimFrame[this.currentEntity]]
                                    );
                                    break;
                                case UNIT_FIGHTER:
                                    this.drawScreenImage(
                                            this.posX[this.currentEntity] - this.tankOffsetX[0 + this.actorAnimFrame[this.currentEntity]] - this.cameraX,
                                            this.actorY[this.currentEntity] - this.tankOffsetY[0 + this.actorAnimFrame[this.currentEntity]] - this.cameraY,
                                            this.tankImages[0 + this.actorAnimFrame[this.currentEntity]]
                                    );
                                    break;
                                case 7:
                                    // Draws heliImages at frame plus 2 with anchor frame
                                    // modulo 3; frame 1 gives image 3 with anchor 1.
                                    if (this.posX[this.currentEntity] + 20 >= this.cameraX &&
                                            this.posX[this.currentEntity] - 20 <= this.cameraX + this.viewWidth) {
                                        this.drawScreenImage(
                                                this.posX[this.currentEntity] - this.heliOffsetX[this.actorAnimFrame[this.currentEntity] % 3] - this.cameraX,
                                                this.actorY[this.currentEntity] - this.heliOffsetY[this.actorAnimFrame[this.currentEntity] % 3] - this.cameraY,
                                                this.heliImages[this.actorAnimFrame[this.currentEntity] + 2]
                                        );
                                    }
                                    break;
                                case 8:
                                    this.drawScreenImage(
                                            this.posX[this.currentEntity] - this.winOffsetX[this.actorAnimFrame[this.currentEntity]] - this.cameraX,
                                            this.actorY[this.currentEntity] - this.winOffsetY[this.actorAnimFrame[this.currentEntity]] - this.cameraY,
                                            this.winImages[this.actorAnimFrame[this.currentEntity]]
                                    );
                            }
                        }
                        break;
                    case UNIT_ATTACK:
                        // Attacking state: kinds 2 to 6 draw and may strike; kind 1 and unknown
                        // kinds draw no body but still get a bar below.
                        switch (this.actorKind[this.currentEntity]) {
                            case 1:
                            default:
                                break;
                            case UNIT_WARRIOR:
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
                                            // boostedAirSlot, once this unit's x passes target x minus
                                            // entityOffset minus 10; target x 300 and reach 40 hit
                                            // from x 251. Each paint that finds frame 1 subtracts
                                            // again.
                                            if (this.enemyHealth[this.currentEntity] != this.boostedAirSlot && this.posX[this.currentEntity] > this.airXs[this.enemyHealth[this.currentEntity]] - this.entityOffset[this.currentEntity] - 10) {
                                                // Kind 2 deals 5, or 10 when this unit's own slot
                                                // equals boostedUnitSlot.
                                                this.airHealths[this.enemyHealth[this.currentEntity]] -= this.currentEntity == this.boostedUnitSlot ? 10 : 5;
                                            }
                                        default:
                                            this.spriteIndex = 5;
                                    }

                                    this.drawScreenImage(
                                            this.posX[this.currentEntity] - this.manbOffsetX[this.spriteIndex] - this.cameraX,
                                            this.actorY[this.currentEntity] - this.manbOffsetY[this.spriteIndex] - this.cameraY,
                                            this.manbImages[this.spriteIndex]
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
                            case UNIT_COMMANDO:
                                if (this.posX[this.currentEntity] + 15 >= this.cameraX
                                        && this.posX[this.currentEntity] - 15 <= this.cameraX + this.viewWidth) {
                                    switch (this.actorAnimFrame[this.currentEntity]) {
                                        case 0:
                                        case 2:
                                            this.spriteIndex = 4;
                                            break;
                                        case 1:
                                            if (this.enemyHealth[this.currentEntity] != this.boostedAirSlot && this.posX[this.currentEntity] > this.airXs[this.enemyHealth[this.currentEntity]] - this.entityOffset[this.currentEntity] - 10) {
                                                // Kind 3 deals 10, doubled to 20 for the
                                                // boostedUnitSlot slot; the check and fall-through
                                                // match kind 2.
                                                this.airHealths[this.enemyHealth[this.currentEntity]] -= this.currentEntity == this.boostedUnitSlot ? 20 : 10;
                                            }
                                        default:
                                            this.spriteIndex = 5;
                                    }

                                    this.drawScreenImage(
                                            this.posX[this.currentEntity] - this.manhOffsetX[this.spriteIndex] - this.cameraX,
                                            this.actorY[this.currentEntity] - this.manhOffsetY[this.spriteIndex] - this.cameraY,
                                            this.manhImages[this.spriteIndex]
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
                            case UNIT_MEDIC:
                                if (this.posX[this.currentEntity] + 15 >= this.cameraX
                                        && this.posX[this.currentEntity] - 15 <= this.cameraX + this.viewWidth) {
                                    switch (this.actorAnimFrame[this.currentEntity]) {
                                        case 0:
                                        case 2:
                                            this.spriteIndex = 4;
                                            break;
                                        case 1:
                                            if (this.enemyHealth[this.currentEntity] != this.boostedAirSlot && this.posX[this.currentEntity] > this.airXs[this.enemyHealth[this.currentEntity]] - this.entityOffset[this.currentEntity] - 10) {
                                                // Kind 4 deals 20, doubled to 40 for the
                                                // boostedUnitSlot slot.
                                                this.airHealths[this.enemyHealth[this.currentEntity]] -= this.currentEntity == this.boostedUnitSlot ? 40 : 20;
                                            }
                                        default:
                                            this.spriteIndex = 5;
                                    }

                                    this.drawScreenImage(
                                            this.posX[this.currentEntity] - this.manOffsetX[this.spriteIndex] - this.cameraX,
                                            this.actorY[this.currentEntity] - this.manOffsetY[this.spriteIndex] - this.cameraY,
                                            this.manImages[this.spriteIndex]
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
                            case UNIT_SHIELDER:
                                if (this.posX[this.currentEntity] + 15 >= this.cameraX
                                        && this.posX[this.currentEntity] - 15 <= this.cameraX + this.viewWidth) {
                                    switch (this.actorAnimFrame[this.currentEntity]) {
                                        case 0:
                                        case 2:
                                            this.spriteIndex = 4;
                                            break;
                                        case 1:
                                            if (this.enemyHealth[this.currentEntity] != this.boostedAirSlot && this.posX[this.currentEntity] > this.airXs[this.enemyHealth[this.currentEntity]] - this.entityOffset[this.currentEntity] - 10) {
                                                // Kind 5 deals 5, doubled to 10 for the
                                                // boostedUnitSlot slot.
                                                this.airHealths[this.enemyHealth[this.currentEntity]] -= this.currentEntity == this.boostedUnitSlot ? 10 : 5;
                                            }
                                        default:
                                            this.spriteIndex = 5;
                                    }

                                    this.drawScreenImage(
                                            this.posX[this.currentEntity] - this.smanOffsetX[this.spriteIndex] - this.cameraX,
                                            this.actorY[this.currentEntity] - this.smanOffsetY[this.spriteIndex] - this.cameraY,
                                            this.smanImages[this.spriteIndex]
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
                            case UNIT_FIGHTER:
                                if (this.posX[this.currentEntity] + 20 >= this.cameraX
                                        && this.posX[this.currentEntity] - 20 <= this.cameraX + this.viewWidth) {
                                    // Kind 6 maps frame 1 to image 2 and strikes for 30, or 60 for
                                    // the boostedUnitSlot slot; frame 2 shows image 3; every other
                                    // frame shows image 1.
                                    switch (this.actorAnimFrame[this.currentEntity]) {
                                        case 1:
                                            this.spriteIndex = 2;
                                            if (this.enemyHealth[this.currentEntity] != this.boostedAirSlot && this.posX[this.currentEntity] > this.airXs[this.enemyHealth[this.currentEntity]] - this.entityOffset[this.currentEntity] - 10) {
                                                this.airHealths[this.enemyHealth[this.currentEntity]] -= this.currentEntity == this.boostedUnitSlot ? 60 : 30;
                                            }
                                            break;
                                        case 2:
                                            this.spriteIndex = 3;
                                            break;
                                        default:
                                            this.spriteIndex = 1;
                                    }

                                    this.drawScreenImage(
                                            this.posX[this.currentEntity] - this.tankOffsetX[this.spriteIndex] - this.cameraX,
                                            this.actorY[this.currentEntity] - this.tankOffsetY[this.spriteIndex] - this.cameraY,
                                            this.tankImages[this.spriteIndex]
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
                        // A strike marks its victims with frame -1, the step before their first
                        // frame; they are drawn again from frame 0.
                        if (this.actorAnimFrame[this.currentEntity] < 0) {
                            break;
                        }
                        // Dying state: kinds 1 to 5 read their image from a frame table at frame
                        // times 3, and kinds 6 and 7 step through overlay effects.
                        switch (this.actorKind[this.currentEntity]) {
                            case 1:
                                // Kind 1 also applies the facing shift, so the table value plus 6
                                // must stay inside minaImages.
                                this.spriteIndex = this.byteTableH[this.actorAnimFrame[this.currentEntity] * 3];
                                if (this.actorFacing[this.currentEntity] == 0) {
                                    this.spriteIndex += 6;
                                }

                                if ((posX[this.currentEntity] + 20 >= this.cameraX)
                                        && (posX[this.currentEntity] - 20 <= this.cameraX + this.viewWidth)) {
                                    this.drawScreenImage(
                                            this.posX[this.currentEntity] - this.minaOffsetX[this.spriteIndex] - this.cameraX,
                                            this.actorY[this.currentEntity] - this.minaOffsetY[this.spriteIndex] - this.cameraY,
                                            this.minaImages[this.spriteIndex]
                                    );
                                }
                                break;
                            case UNIT_WARRIOR:
                                this.spriteIndex = this.byteTableD[this.actorAnimFrame[this.currentEntity] * 3];
                                if (this.posX[this.currentEntity] + 20 >= this.cameraX
                                        && this.posX[this.currentEntity] - 20 <= this.cameraX + this.viewWidth) {
                                    this.drawScreenImage(this.posX[this.currentEntity] - this.manbOffsetX[this.spriteIndex] - this.cameraX, this.actorY[this.currentEntity] - this.manbOffsetY[this.spriteIndex] - this.cameraY, this.manbImages[this.spriteIndex]);
                                }
                                break;
                            case UNIT_COMMANDO:
                                this.spriteIndex = this.byteTableC[this.actorAnimFrame[this.currentEntity] * 3];
                                if (this.posX[this.currentEntity] + 20 >= this.cameraX
                                        && this.posX[this.currentEntity] - 20 <= this.cameraX + this.viewWidth) {
                                    this.drawScreenImage(
                                            this.posX[this.currentEntity] - this.manhOffsetX[this.spriteIndex] - this.cameraX,
                                            this.actorY[this.currentEntity] - this.manhOffsetY[this.spriteIndex] - this.cameraY,
                                            this.manhImages[this.spriteIndex]
                                    );
                                }
                                break;
                            case UNIT_MEDIC:
                                this.spriteIndex = this.byteTableB[this.actorAnimFrame[this.currentEntity] * 3];
                                if (this.posX[this.currentEntity] + 20 >= this.cameraX
                                        && this.posX[this.currentEntity] - 20 <= this.cameraX + this.viewWidth) {
                                    this.drawScreenImage(
                                            this.posX[this.currentEntity] - this.manOffsetX[this.spriteIndex] - this.cameraX,
                                            this.actorY[this.currentEntity] - this.manOffsetY[this.spriteIndex] - this.cameraY,
                                            this.manImages[this.spriteIndex]
                                    );
                                }
                                break;
                            case UNIT_SHIELDER:
                                this.spriteIndex = this.byteTableE[this.actorAnimFrame[this.currentEntity] * 3];
                                if (this.posX[this.currentEntity] + 20 >= this.cameraX
                                        && this.posX[this.currentEntity] - 20 <= this.cameraX + this.viewWidth) {
                                    this.drawScreenImage(
                                            this.posX[this.currentEntity] - this.smanOffsetX[this.spriteIndex] - this.cameraX,
                                            this.actorY[this.currentEntity] - this.smanOffsetY[this.spriteIndex] - this.cameraY,
                                            this.smanImages[this.spriteIndex]
                                    );
                                }
                                break;
                            case UNIT_FIGHTER:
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
                                            this.posX[this.currentEntity] - this.tankOffsetX[this.spriteIndex] - this.cameraX,
                                            this.actorY[this.currentEntity] - this.tankOffsetY[this.spriteIndex] - this.cameraY,
                                            this.tankImages[this.spriteIndex]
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

                                    // Kind 7 dying always draws heliImages entry 2 with anchor
                                    // pair 2, whatever the frame, then the same 13 plus frame
                                    // overlay as kind 6.
                                    this.drawScreenImage(
                                            this.posX[this.currentEntity] - this.heliOffsetX[2] - this.cameraX,
                                            this.actorY[this.currentEntity] - this.heliOffsetY[2] - this.cameraY,
                                            this.heliImages[2]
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
                    // State 5 draws ghostImages at the frame on every visible pass; on frame 0
                    // it first draws a fixed image from the kind's own set.
                    case 5:
                        if (this.posX[this.currentEntity] + 20 >= this.cameraX
                                && this.posX[this.currentEntity] - 20 <= this.cameraX + this.viewWidth) {
                            // Kinds 2 to 5 use entry 7 of their image array on frame 0; kind 1
                            // uses minaImages entry 5; kinds 6 to 8 add nothing.
                            if (this.actorAnimFrame[this.currentEntity] == 0) {
                                this.spriteIndex = 7;
                                switch (this.actorKind[this.currentEntity]) {
                                    case 1:
                                        this.spriteIndex = 5;
                                        this.drawScreenImage(
                                                this.posX[this.currentEntity] - this.minaOffsetX[this.spriteIndex] - this.cameraX,
                                                this.actorY[this.currentEntity] - this.minaOffsetY[this.spriteIndex] - this.cameraY,
                                                this.minaImages[this.spriteIndex]
                                        );
                                        break;
                                    case UNIT_WARRIOR:
                                        this.drawScreenImage(
                                                this.posX[this.currentEntity] - this.manbOffsetX[this.spriteIndex] - this.cameraX,
                                                this.actorY[this.currentEntity] - this.manbOffsetY[this.spriteIndex] - this.cameraY,
                                                this.manbImages[this.spriteIndex]
                                        );
                                        break;
                                    case UNIT_COMMANDO:
                                        this.drawScreenImage(
                                                this.posX[this.currentEntity] - this.manhOffsetX[this.spriteIndex] - this.cameraX,
                                                this.actorY[this.currentEntity] - this.manhOffsetY[this.spriteIndex] - this.cameraY,
                                                this.manhImages[this.spriteIndex]
                                        );
                                        break;
                                    case UNIT_MEDIC:
                                        this.drawScreenImage(
                                                this.posX[this.currentEntity] - this.manOffsetX[this.spriteIndex] - this.cameraX,
                                                this.actorY[this.currentEntity] - this.manOffsetY[this.spriteIndex] - this.cameraY,
                                                this.manImages[this.spriteIndex]
                                        );
                                        break;
                                    case UNIT_SHIELDER:
                                        this.drawScreenImage(
                                                this.posX[this.currentEntity] - this.smanOffsetX[this.spriteIndex] - this.cameraX,
                                                this.actorY[this.currentEntity] - this.smanOffsetY[this.spriteIndex] - this.cameraY,
                                                this.smanImages[this.spriteIndex]);
                                }
                            }

                            // The y here starts from 0 rather than actorY, so this image stays at
                            // a fixed world height; frame 1 sits at world y minus
                            // ghostOffsetY[1].
                            this.drawScreenImage(
                                    this.posX[this.currentEntity] - this.ghostOffsetX[this.actorAnimFrame[this.currentEntity]] - this.cameraX,
                                    0 - this.ghostOffsetY[this.actorAnimFrame[this.currentEntity]] - this.cameraY,
                                    this.ghostImages[this.actorAnimFrame[this.currentEntity]]
                            );
                        }
                        break;
                    case 6:
                        // State 6 draws only kinds 2 and 5; others draw no body.
                        switch (this.actorKind[this.currentEntity]) {
                            case 1:
                            case UNIT_FIGHTER:
                            default:
                                break;
                            case UNIT_WARRIOR:
                                if (this.posX[this.currentEntity] + 15 >= this.cameraX
                                        && this.posX[this.currentEntity] - 15 <= this.cameraX + this.viewWidth) {
                                    // Frame parity picks image 8 on even frames and 9 on odd
                                    // frames.
                                    this.spriteIndex = 8 + (this.actorAnimFrame[this.currentEntity] & 1);
                                    this.drawScreenImage(
                                            this.posX[this.currentEntity] - this.manbOffsetX[this.spriteIndex] - this.cameraX,
                                            this.actorY[this.currentEntity] - this.manbOffsetY[this.spriteIndex] - this.cameraY,
                                            this.manbImages[this.spriteIndex]
                                    );
                                    // Overlay index is 12 plus frame and is drawn only while it is
                                    // at most 16, so frames 0 to 4; it is shifted 10 units right.
                                    this.spriteIndex = 12 + this.actorAnimFrame[this.currentEntity];
                                    if (this.spriteIndex <= 16) {
                                        this.drawScreenImage(
                                                this.posX[this.currentEntity] - this.itemEffectOffsetX[this.spriteIndex] - this.cameraX + 10,
                                                this.actorY[this.currentEntity] - this.itemEffectOffsetY[this.spriteIndex] - this.cameraY,
                                                this.itemEffectImages[this.spriteIndex]
                                        );
                                    }
                                }
                                break;
                            case UNIT_SHIELDER:
                                if (this.posX[this.currentEntity] + 15 >= this.cameraX
                                        && this.posX[this.currentEntity] - 15 <= this.cameraX + this.viewWidth) {
                                    this.spriteIndex = 8 + (this.actorAnimFrame[this.currentEntity] & 1);
                                    this.drawScreenImage(
                                            this.posX[this.currentEntity] - this.smanOffsetX[this.spriteIndex] - this.cameraX,
                                            this.actorY[this.currentEntity] - this.smanOffsetY[this.spriteIndex] - this.cameraY,
                                            this.smanImages[this.spriteIndex]
                                    );
                                }
                        }
                }

                // Every ground unit in the order list gets a bar whatever its state and whether or
                // not it was culled; the per-kind constant and height above actorY go to
                // drawGreenBar with unitHealths, and kind 8 gets none.
                switch (this.actorKind[this.currentEntity]) {
                    case 1:
                        this.drawGreenBar(this.posX[this.currentEntity] - this.cameraX, this.actorY[this.currentEntity] - 40 - this.cameraY, 200, this.unitHealths[this.currentEntity]);
                        break;
                    case UNIT_WARRIOR:
                        this.drawGreenBar(this.posX[this.currentEntity] - this.cameraX, this.actorY[this.currentEntity] - 45 - this.cameraY, 700, this.unitHealths[this.currentEntity]);
                        break;
                    case UNIT_COMMANDO:
                        this.drawGreenBar(this.posX[this.currentEntity] - this.cameraX, this.actorY[this.currentEntity] - 45 - this.cameraY, 100, this.unitHealths[this.currentEntity]);
                        break;
                    case UNIT_MEDIC:
                        this.drawGreenBar(this.posX[this.currentEntity] - this.cameraX, this.actorY[this.currentEntity] - 40 - this.cameraY, 500, this.unitHealths[this.currentEntity]);
                        break;
                    case UNIT_SHIELDER:
                        this.drawGreenBar(this.posX[this.currentEntity] - this.cameraX, this.actorY[this.currentEntity] - 45 - this.cameraY, 700, this.unitHealths[this.currentEntity]);
                        break;
                    case UNIT_FIGHTER:
                        this.drawGreenBar(this.posX[this.currentEntity] - this.cameraX, this.actorY[this.currentEntity] - 30 - this.cameraY, 1000, this.unitHealths[this.currentEntity]);
                        break;
                    case 7:
                        this.drawGreenBar(this.posX[this.currentEntity] - this.cameraX, this.actorY[this.currentEntity] - 25 - this.cameraY, 180, this.unitHealths[this.currentEntity]);
                }
            }

            if (this.loopIndex < this.enemyCount) {
                // Slot of the air unit drawn at this position.
                this.currentEntity = this.airSlots[this.loopIndex];
                // Air states 1 and 4 draw the normal cycle, 2 attacks, 3 dies; other states draw
                // no body but still reach the bar switch below.
                switch (this.airStates[this.currentEntity]) {
                    case AIR_READY:
                    case AIR_COOLDOWN:
                        switch (this.airKinds[this.currentEntity]) {
                            case AIR_VULCAN:
                                if (this.airXs[this.currentEntity] + 15 >= this.cameraX
                                        && this.airXs[this.currentEntity] - 15 <= this.cameraX + this.viewWidth) {
                                    this.drawScreenImage(this.airXs[this.currentEntity] - this.enemySpriteOffsetX[0 + this.airAnimFrame[this.currentEntity]] - this.cameraX, this.airYs[this.currentEntity] - this.enemySpriteOffsetY[0 + this.airAnimFrame[this.currentEntity]] - this.cameraY, this.enemySprites[0 + this.airAnimFrame[this.currentEntity]]);
                                }
                                break;
                            case AIR_M75:
                                if (this.airXs[this.currentEntity] + 20 >= this.cameraX
                                        && this.airXs[this.currentEntity] - 20 <= this.cameraX + this.viewWidth) {
                                    this.drawScreenImage(this.airXs[this.currentEntity] - this.enemyTankOffsetX[0 + this.airAnimFrame[this.currentEntity]] - this.cameraX, this.airYs[this.currentEntity] - this.enemyTankOffsetY[0 + this.airAnimFrame[this.currentEntity]] - this.cameraY, this.enemyTankImages[0 + this.airAnimFrame[this.currentEntity]]);
                                }
                                break;
                            case 13:
                                if (this.airXs[this.currentEntity] + 20 >= this.cameraX
                                        && this.airXs[this.currentEntity] - 20 <= this.cameraX + this.viewWidth) {
                                    // airFlags 1 draws heliImages at the frame; any other
                                    // value draws frame plus 3, with anchors always at the frame.
                                    if (this.airFlags[this.currentEntity] == 1) {
                                        this.drawScreenImage(this.airXs[this.currentEntity] - this.heliOffsetX[this.airAnimFrame[this.currentEntity]] - this.cameraX, this.airYs[this.currentEntity] - this.heliOffsetY[this.airAnimFrame[this.currentEntity]] - this.cameraY, this.heliImages[this.airAnimFrame[this.currentEntity]]);
                                    } else {
                                        this.drawScreenImage(this.airXs[this.currentEntity] - this.heliOffsetX[this.airAnimFrame[this.currentEntity]] - this.cameraX, this.airYs[this.currentEntity] - this.heliOffsetY[this.airAnimFrame[this.currentEntity]] - this.cameraY, this.heliImages[this.airAnimFrame[this.currentEntity] + 3]);
                                    }
                                }
                                break;
                            case 14:
                                // Kind 14 has no culling check here, so it is drawn whatever its
                                // x; the image is the frame or fixed entry 4, but anchors always
                                // use the frame.
                                if (this.airFlags[this.currentEntity] == 0) {
                                    this.spriteIndex = this.airAnimFrame[this.currentEntity];
                                } else {
                                    this.spriteIndex = 4;
                                }

                                this.drawScreenImage(this.airXs[this.currentEntity] - this.planeOffsetX[this.airAnimFrame[this.currentEntity]] - this.cameraX, this.airYs[this.currentEntity] - this.planeOffsetY[this.airAnimFrame[this.currentEntity]] - this.cameraY, this.planeImages[this.spriteIndex]);
                        }
                        break;
                    case AIR_ATTACK:
                        switch (this.airKinds[this.currentEntity]) {
                            case AIR_VULCAN:
                                if (this.airXs[this.currentEntity] + 15 >= this.cameraX
                                        && this.airXs[this.currentEntity] - 15 <= this.cameraX + this.viewWidth) {
                                    // Attacking air kind 11: frames 0 and 2 show image 4 with hit
                                    // flash 20, frame 1 strikes and shows 5, later frames show 5.
                                    switch (this.airAnimFrame[this.currentEntity]) {
                                        case 0:
                                        case 2:
                                            this.spriteIndex = 4;
                                            break;
                                        case 1:
                                            // Strikes the ground slot in airTargets, unless it is
                                            // boostedUnitSlot, while this unit's x is below target x
                                            // plus airRanges plus 10; target x 100 and range 30
                                            // hit below x 140. Each paint on frame 1 repeats the
                                            // damage.
                                            if (this.airTargets[this.currentEntity] != this.boostedUnitSlot && this.airXs[this.currentEntity] < this.posX[this.airTargets[this.currentEntity]] + this.airRanges[this.currentEntity] + 10) {
                                                // With hardMode the damage is 40 only when this air
                                                // unit's own slot equals boostedUnitSlot and 0
                                                // otherwise; without it, 20, or 40 for that slot.
                                                if (this.hardMode) {
                                                    this.unitHealths[this.airTargets[this.currentEntity]] -= this.currentEntity == this.boostedUnitSlot ? 40 : 0;
                                                } else {
                                                    this.unitHealths[this.airTargets[this.currentEntity]] -= this.currentEntity == this.boostedUnitSlot ? 40 : 20;
                                                }
                                            }

                                            this.spriteIndex = 5;
                                            break;
                                        default:
                                            this.spriteIndex = 5;
                                    }

                                    this.drawScreenImage(this.airXs[this.currentEntity] - this.enemySpriteOffsetX[this.spriteIndex] - this.cameraX, this.airYs[this.currentEntity] - this.enemySpriteOffsetY[this.spriteIndex] - this.cameraY, this.enemySprites[this.spriteIndex]);
                                    // Hit flash 20 shows only on image-4 frames, drawn over the
                                    // body.
                                    if (this.spriteIndex == 4) {
                                        this.drawScreenImage(this.airXs[this.currentEntity] - this.effectOffsetX[20] - this.cameraX, this.airYs[this.currentEntity] - this.effectOffsetY[20] - this.cameraY, this.effectImages[20]);
                                    }
                                }
                                break;
                            case AIR_M75:
                                if (this.airXs[this.currentEntity] + 20 >= this.cameraX
                                        && this.airXs[this.currentEntity] - 20 <= this.cameraX + this.viewWidth) {
                                    // Kind 12 maps frame 1 to image 2 with a strike, frame 2 to
                                    // image 3, others to 1; the strike deals 30, or 60 for the
                                    // boostedUnitSlot slot, and 0 in hardMode except for that slot.
                                    switch (this.airAnimFrame[this.currentEntity]) {
                                        case 1:
                                            this.spriteIndex = 2;
                                            if (this.airTargets[this.currentEntity] != this.boostedUnitSlot && this.airXs[this.currentEntity] < this.posX[this.airTargets[this.currentEntity]] + this.airRanges[this.currentEntity] + 10) {
                                                if (this.hardMode) {
                                                    this.unitHealths[this.airTargets[this.currentEntity]] -= this.currentEntity == this.boostedUnitSlot ? 60 : 0;
                                                } else {
                                                    this.unitHealths[this.airTargets[this.currentEntity]] -= this.currentEntity == this.boostedUnitSlot ? 60 : 30;
                                                }
                                            }
                                            break;
                                        case 2:
                                            this.spriteIndex = 3;
                                            break;
                                        default:
                                            this.spriteIndex = 1;
                                    }

                                    this.drawScreenImage(this.airXs[this.currentEntity] - this.enemyTankOffsetX[this.spriteIndex] - this.cameraX, this.airYs[this.currentEntity] - this.enemyTankOffsetY[this.spriteIndex] - this.cameraY, this.enemyTankImages[this.spriteIndex]);
                                }

                                // Effects 9 to 12 for frames 1 to 4 use a wider 50-unit margin,
                                // checked apart from the body.
                                if (this.airXs[this.currentEntity] + 50 >= this.cameraX
                                        && this.airXs[this.currentEntity] - 50 <= this.cameraX + this.viewWidth) {
                                    switch (this.airAnimFrame[this.currentEntity]) {
                                        case 1:
                                            this.drawScreenImage(this.airXs[this.currentEntity] - this.effectOffsetX[9] - this.cameraX, this.airYs[this.currentEntity] - this.effectOffsetY[9] - this.cameraY, this.effectImages[9]);
                                            break;
                                        case 2:
                                            this.drawScreenImage(this.airXs[this.currentEntity] - this.effectOffsetX[10] - this.cameraX, this.airYs[this.currentEntity] - this.effectOffsetY[10] - this.cameraY, this.effectImages[10]);
                                            break;
                                        case 3:
                                            this.drawScreenImage(this.airXs[this.currentEntity] - this.effectOffsetX[11] - this.cameraX, this.airYs[this.currentEntity] - this.effectOffsetY[11] - this.cameraY, this.effectImages[11]);
                                            break;
                                        case 4:
                                            this.drawScreenImage(this.airXs[this.currentEntity] - this.effectOffsetX[12] - this.cameraX, this.airYs[this.currentEntity] - this.effectOffsetY[12] - this.cameraY, this.effectImages[12]);
                                    }
                                }
                        }
                        break;
                    case 3:
                        if (this.airAnimFrame[this.currentEntity] < 0) {
                            break;
                        }
                        switch (this.airKinds[this.currentEntity]) {
                            case AIR_VULCAN:
                                // Dying kind 11 reads its image from byteTableF at frame
                                // times 3.
                                this.spriteIndex = this.byteTableF[this.airAnimFrame[this.currentEntity] * 3];
                                if (this.airXs[this.currentEntity] + 20 >= this.cameraX
                                        && this.airXs[this.currentEntity] - 20 <= this.cameraX + this.viewWidth) {
                                    this.drawScreenImage(this.airXs[this.currentEntity] - this.enemySpriteOffsetX[this.spriteIndex] - this.cameraX, this.airYs[this.currentEntity] - this.enemySpriteOffsetY[this.spriteIndex] - this.cameraY, this.enemySprites[this.spriteIndex]);
                                }
                                break;
                            case AIR_M75:
                                if (this.airXs[this.currentEntity] + 20 >= this.cameraX
                                        && this.airXs[this.currentEntity] - 20 <= this.cameraX + this.viewWidth) {
                                    // Dying kind 12 shows image 4 on frame 0 and 5 afterwards,
                                    // plus overlay 13 plus frame for frames 0 to 3.
                                    switch (this.airAnimFrame[this.currentEntity]) {
                                        case 0:
                                            this.spriteIndex = 4;
                                            break;
                                        default:
                                            this.spriteIndex = 5;
                                    }

                                    this.drawScreenImage(this.airXs[this.currentEntity] - this.enemyTankOffsetX[this.spriteIndex] - this.cameraX, this.airYs[this.currentEntity] - this.enemyTankOffsetY[this.spriteIndex] - this.cameraY, this.enemyTankImages[this.spriteIndex]);
                                    switch (this.airAnimFrame[this.currentEntity]) {
                                        case 0:
                                        case 1:
                                        case 2:
                                        case 3:
                                            this.drawScreenImage(this.airXs[this.currentEntity] - this.effectOffsetX[13 + this.airAnimFrame[this.currentEntity]] - this.cameraX, this.airYs[this.currentEntity] - this.effectOffsetY[13 + this.airAnimFrame[this.currentEntity]] - this.cameraY, this.effectImages[13 + this.airAnimFrame[this.currentEntity]]);
                                            break;
                                    }
                                }
                                break;
                            case 13:
                                if (this.airXs[this.currentEntity] + 20 >= this.cameraX
                                        && this.airXs[this.currentEntity] - 20 <= this.cameraX + this.viewWidth) {
                                    // Dying kind 13 draws heliImages entry 2 when airFlags is
                                    // 1 and entry 5 otherwise, always with anchor pair 2, plus the
                                    // 13 plus frame overlay.
                                    if (this.airFlags[this.currentEntity] == 1) {
                                        this.drawScreenImage(this.airXs[this.currentEntity] - this.heliOffsetX[2] - this.cameraX, this.airYs[this.currentEntity] - this.heliOffsetY[2] - this.cameraY, this.heliImages[2]);
                                    } else {
                                        this.drawScreenImage(this.airXs[this.currentEntity] - this.heliOffsetX[2] - this.cameraX, this.airYs[this.currentEntity] - this.heliOffsetY[2] - this.cameraY, this.heliImages[5]);
                                    }

                                    switch (this.airAnimFrame[this.currentEntity]) {
                                        case 0:
                                        case 1:
                                        case 2:
                                        case 3:
                                            this.drawScreenImage(this.airXs[this.currentEntity] - this.effectOffsetX[13 + this.airAnimFrame[this.currentEntity]] - this.cameraX, this.airYs[this.currentEntity] - this.effectOffsetY[13 + this.airAnimFrame[this.currentEntity]] - this.cameraY, this.effectImages[13 + this.airAnimFrame[this.currentEntity]]);
                                            break;
                                    }
                                }
                                break;
                            case 14:
                                // Dying kind 14 draws no body, only effect effectFrameBase plus frame
                                // for frames 0 to 3, inside a 25-unit margin.
                                if (this.airXs[this.currentEntity] + 25 >= this.cameraX
                                        && this.airXs[this.currentEntity] - 25 <= this.cameraX + this.viewWidth) {
                                    switch (this.airAnimFrame[this.currentEntity]) {
                                        case 0:
                                        case 1:
                                        case 2:
                                        case 3:
                                            this.drawScreenImage(this.airXs[this.currentEntity] - this.effectOffsetX[this.effectFrameBase + this.airAnimFrame[this.currentEntity]] - this.cameraX, this.airYs[this.currentEntity] - this.effectOffsetY[this.effectFrameBase + this.airAnimFrame[this.currentEntity]] - this.cameraY, this.effectImages[this.effectFrameBase + this.airAnimFrame[this.currentEntity]]);
                                    }
                                }
                        }
                }

                // Air kinds 11 to 13 get a bar whatever their state and position, passing a
                // per-kind constant and airHealths to drawPurpleBar; kind 14 gets none.
                switch (this.airKinds[this.currentEntity]) {
                    case AIR_VULCAN:
                        this.drawPurpleBar(this.airXs[this.currentEntity] - this.cameraX, this.airYs[this.currentEntity] - 40 - this.cameraY, 500, this.airHealths[this.currentEntity]);
                        break;
                    case AIR_M75:
                        this.drawPurpleBar(this.airXs[this.currentEntity] - this.cameraX, this.airYs[this.currentEntity] - 35 - this.cameraY, 1000, this.airHealths[this.currentEntity]);
                        break;
                    case 13:
                        this.drawPurpleBar(this.airXs[this.currentEntity] - this.cameraX, this.airYs[this.currentEntity] - 25 - this.cameraY, 180, this.airHealths[this.currentEntity]);
                }
            }
        }

    }

  /*
   * Draws the in-game overlays and the per-frame pieces of the battle view: two fixed-scale progress
   * bars, ground objects that are culled against the camera, lane sprites that scroll and wrap, the pause
   * menu with its confirm box, and the stage briefing page with its loading bar. All state lives in
   * public fields, and even loop counters such as loopIndex, spriteIndex, tempValue and
   * loopLimit are fields rather than locals. A callee that writes one of those fields therefore
   * changes the caller's loop. unitOrder and airSlots are kept ordered one insertion at a time. The
   * menu and briefing draw a one-time setup frame whenever needsRedraw is 1.
   */

  /**
   * Every method reads and writes the shared public fields below instead of passing values, so the
   * order in which the draw and update methods run decides what each one sees.
   */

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
        // stop the climb, so equal kinds keep their insertion order. For example, kinds 3,1
        // followed by a new 2 become 3,2,1.
        loopIndex = topEntityCount - 1;
        while (loopIndex >= 1 && actorKind[unitOrder[loopIndex]] > actorKind[unitOrder[loopIndex - 1]]) {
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
     * Draws each active ground object, applies its level behaviour and then packs the live entries to the
     * front. An entry deactivated during this pass is still copied and counted, and is dropped on
     * the next call. For example, states 1,0,1 move entry 2 into slot 1, set eventCount to 2 and
     * clear slot 2.
     */
    private void updateGroundObjects() {
        tempValue = 0;
        loopLimit = 0;
        while (tempValue < eventCount) {
            if (enemyStates[tempValue] == 1) {
                // Drawn only when it lies within 15 pixels of the view horizontally; every ground object
                // sits at world y 0, offset only by its level's anchor.
                if (enemyXs[tempValue] + 15 >= cameraX && enemyXs[tempValue] - 15 <= cameraX + viewWidth) {
                    this.drawScreenImage(enemyXs[tempValue] - wallOffsetX[enemyLevels[tempValue]] - cameraX, -wallOffsetY[enemyLevels[tempValue]] - cameraY, wallImages[enemyLevels[tempValue]]);
                }
                // Levels 0 and 10 test every unit whose x lies strictly within 10 pixels of the
                // ground object.
                switch (enemyLevels[tempValue]) {
                    case 0:
                    case 10:
                        spriteIndex = 0;
                        while (spriteIndex < topEntityCount) {
                            if (posX[unitOrder[spriteIndex]] > enemyXs[tempValue] - 10 && posX[unitOrder[spriteIndex]] < enemyXs[tempValue] + 10) {
                                // A kind 2 unit is captured: its state becomes 6, it stores this
                                // ground object's index in enemyHealth, restarts its animation and is
                                // snapped 12 pixels left of the ground object.
                                if (actorKind[unitOrder[spriteIndex]] == UNIT_WARRIOR) {
                                    actorStates[unitOrder[spriteIndex]] = 6;
                                    enemyHealth[unitOrder[spriteIndex]] = tempValue;
                                    actorAnimFrame[unitOrder[spriteIndex]] = 0;
                                    posX[unitOrder[spriteIndex]] = enemyXs[tempValue] - 12;
                                    this.startUnitCooldown();
                                } else {
                                    // Any other unit clears the ground object and adds a kill, and it
                                    // loses its points unless hardMode is set.
                                    if (!this.hardMode) {
                                        unitHealths[unitOrder[spriteIndex]] = 0;
                                    }
                                    enemyStates[tempValue] = 0;
                                    ++killCount;
                                    // On stages 5, 7, 13 and 18 this hit also resets the ground
                                    // states, except while hardMode is set.
                                    if ((stage == 5 || stage == 7 || stage == 13 || stage == 18) && !this.hardMode) {
                                        this.wipeOutGroundUnits();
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
                        // ground object with a kill. For example, 2 goes to 3 and then to 4, and 5 goes
                        // straight to 6, while 7 climbs to 10 and then behaves as a hitting ground object.
                        ++enemyLevels[tempValue];
                        if (enemyLevels[tempValue] != 4 && enemyLevels[tempValue] != 6) break;
                        enemyStates[tempValue] = 0;
                        ++killCount;
                }
                // Compact the still active entries to the front of the arrays.
                if (tempValue != loopLimit) {
                    enemyXs[loopLimit] = enemyXs[tempValue];
                    enemyLevels[loopLimit] = enemyLevels[tempValue];
                    enemyStates[loopLimit] = enemyStates[tempValue];
                    // A unit that this ground object holds follows it to its new slot.
                    for (spriteIndex = 0; spriteIndex < topEntityCount; ++spriteIndex) {
                        if (actorStates[unitOrder[spriteIndex]] == 6 && actorKind[unitOrder[spriteIndex]] == UNIT_WARRIOR && enemyHealth[unitOrder[spriteIndex]] == tempValue) {
                            enemyHealth[unitOrder[spriteIndex]] = loopLimit;
                        }
                    }
                }
                ++loopLimit;
            }
            ++tempValue;
        }
        // Remembers the old count so the tail slots vacated by compaction can be cleared to
        // inactive.
        tempValue = eventCount;
        eventCount = loopLimit;
        while (loopLimit < tempValue) {
            enemyStates[loopLimit] = 0;
            ++loopLimit;
        }
    }

    private void drawLaneSprites() {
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
            if (laneImages[0] == null) {
                System.out.println("AAAAAABBBBBBBB:");
            }
            switch (laneKinds[loopIndex]) {
                case 0: {
                    // A sprite is drawn only when it lies within half its image width of the view
                    // edges.
                    if (laneXs[loopIndex] + (laneImages[0].getWidth() >> 1) >= cameraX && laneXs[loopIndex] - (laneImages[0].getWidth() >> 1) <= cameraX + viewWidth) {
                        this.drawScreenImage(laneXs[loopIndex] - laneOffsetX[0] - cameraX, laneYs[loopIndex] - laneOffsetY[0] - cameraY, laneImages[0]);
                    }
                    break;
                }
                case 1: {
                    if (laneXs[loopIndex] + (laneImages[1].getWidth() >> 1) >= cameraX && laneXs[loopIndex] - (laneImages[1].getWidth() >> 1) <= cameraX + viewWidth) {
                        this.drawScreenImage(laneXs[loopIndex] - laneOffsetX[1] - cameraX, laneYs[loopIndex] - laneOffsetY[1] - cameraY, laneImages[1]);
                    }
                    break;
                }
                case 2: {
                    if (laneXs[loopIndex] + (laneImages[spriteIndex].getWidth() >> 1) >= cameraX && laneXs[loopIndex] - (laneImages[spriteIndex].getWidth() >> 1) <= cameraX + viewWidth) {
                        // Kinds 2 and 3 are drawn 2 pixels higher than their anchor.
                        this.drawScreenImage(laneXs[loopIndex] - laneOffsetX[spriteIndex] - cameraX, laneYs[loopIndex] - laneOffsetY[spriteIndex] - cameraY - 2, laneImages[spriteIndex]);
                    }
                    break;
                }
                case 3: {
                    if (laneXs[loopIndex] + (laneImages[spriteIndex + 1].getWidth() >> 1) >= cameraX && laneXs[loopIndex] - (laneImages[spriteIndex + 1].getWidth() >> 1) <= cameraX + viewWidth) {
                        this.drawScreenImage(laneXs[loopIndex] - laneOffsetX[spriteIndex + 1] - cameraX, laneYs[loopIndex] - laneOffsetY[spriteIndex + 1] - cameraY - 2, laneImages[spriteIndex + 1]);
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
                // Kinds 2 and 3 never move. For example, with laneSpeed -3 a sprite at -39 moves
                // to -42, which is past -40, so it jumps to 638. Each wrap target sits two pixels
                // inside the opposite threshold.
                laneXs[loopIndex] = laneXs[loopIndex] + laneSpeed;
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
            // Keeps the caller's playRunning so the setup frame can run with it forced to 0 and
            // then give it back.
            int playRunning = this.playRunning;
            this.playRunning = 0;
            this.updateFrame();
            this.playRunning = playRunning;
            selectedIndex = 0;
            this.drawBgBox(centerY - 50, centerY + 60, 0);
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

    private void drawLoadingScreen() {
        String[] lines;
        // Nothing at all is drawn while phase is positive.
        if (phase > 0) {
            return;
        }
        // A fresh array on every call, so no line is carried over from the previous page or stage.
        lines = new String[4];
        if (needsRedraw == 1) {
            // Setup chooses frame style 1 for stages below 4 and style 2 otherwise, releases
            // images, starts loadStepsLeft at 12 and returns to page 0.
            this.drawMenuFrame();
            if (stage < 4) {
                this.drawBgBox(centerY - 40, centerY + 70, 1);
            } else {
                this.drawBgBox(centerY - 40, centerY + 70, 2);
            }
            this.releaseScreenImages(7);
            needsRedraw = 0;
            loadStepsLeft = 12;
            selectedIndex = 0;
        } else {
            this.drawBackground();
        }
        // Images are loaded on each call while loadStepsLeft is positive. Nothing in this method lowers
        // loadStepsLeft, so the page moves on only once it reaches 0 elsewhere.
        if (loadStepsLeft > 0) {
            System.out.println(new StringBuffer("-------iLoadFrame:").append(loadStepsLeft).toString());
            this.loadImages(11);
        }
        bufferGraphics.setColor(255, 255, 255);
        System.out.println(new StringBuffer("***********-------------***iSelect:").append(selectedIndex).toString());
        switch (selectedIndex) {
            case 0: {
                // Loading bar, filled as loadStepsLeft counts down from 12.
                graphics.setColor(0, 0, 0);
                this.fillScreenRect(centerX - 40, centerY + 15, centerX + 39, centerY + 21);
                graphics.setColor(255, 255, 255);
                this.fillScreenRect(centerX - 38, centerY + 17, centerX + 37, centerY + 19);
                this.drawScreenText(centerX - this.measureText("\u0110ang t\u1ea3i") / 2, centerY - 11, "\u0110ang t\u1ea3i");
                graphics.setColor(255, 146, 0);
                // The fill grows from 0 to 74 pixels as loadStepsLeft falls from 12 to 0. With loadStepsLeft
                // 6, 74 * 6 * 100 / 12 / 100 gives 37, which is half the bar.
                this.fillScreenRect(centerX - 38, centerY + 17, centerX - 38 + 74 * (12 - loadStepsLeft) * 100 / 12 / 100, centerY + 19);
                // The full bar is still shown on the frame where loadStepsLeft hits 0, and the title
                // page follows on the next call.
                if (loadStepsLeft != 0) break;
                selectedIndex = 1;
                break;
            }
            case 1: {
                // Each stage sets its title lines. Stages 14, 18, 19 and 20 jump to page 2 on the
                // next call, and the other stages stay on this page until selectedIndex is changed
                // elsewhere. A stage outside 1..21 shows nothing.
                switch (stage) {
                    case 1: {
                        lines[2] = "1.L\u1edbp \u0111\u00e0o t\u1ea1o";
                        break;
                    }
                    case 2: {
                        lines[2] = "2.L\u1edbp \u0111\u00e0o t\u1ea1o.";
                        break;
                    }
                    case 3: {
                        lines[2] = "3. B\u00e0i t\u1eadp cu\u1ed1i";
                        break;
                    }
                    case 4: {
                        lines[1] = "V\u00e0 kh\u1ee7ng b\u1ed1";
                        lines[2] = "Tr\u1eadn chi\u1ebfn sub";
                        break;
                    }
                    case 5: {
                        lines[2] = "Lo\u1ea1i b\u1ecf c\u00e1c m\u1ecf";
                        break;
                    }
                    case 6: {
                        lines[1] = "Lo\u1ea1i b\u1ecf c\u1ee7a sinh h\u00f3a";
                        lines[2] = "Arms";
                        break;
                    }
                    case 7: {
                        lines[1] = "Kh\u00f4ng th\u1ec3 lo\u1ea1i tr\u1eeb";
                        lines[2] = "V\u1ec1 bom m\u00ecn";
                        break;
                    }
                    case 8: {
                        lines[1] = "Bold Ph\u00f2ng";
                        lines[2] = "\u0110\u00f3 ch\u00ednh th\u1ee9c";
                        break;
                    }
                    case 9: {
                        lines[1] = "Kh\u1ee7ng b\u1ed1";
                        lines[2] = "Xe t\u0103ng";
                        break;
                    }
                    case 10: {
                        lines[2] = "Gi\u1ea3i c\u1ee9u d\u00e2n th\u01b0\u1eddng";
                        break;
                    }
                    case 11: {
                        lines[2] = "Ph\u1ea3n b\u1ed9i";
                        break;
                    }
                    case 12: {
                        lines[2] = "T\u00f9 nh\u00e2n tho\u00e1t kh\u1ecfi chi\u1ebfn tranh";
                        break;
                    }
                    case 13: {
                        lines[2] = "Phi\u1ebfn qu\u00e2n tr\u1edf l\u1ea1i";
                        break;
                    }
                    case 14: {
                        selectedIndex = 2;
                        lines[2] = "Ti\u1ebfp t\u1ee5c ph\u1ea3n b\u1ed9i";
                        break;
                    }
                    case 15: {
                        lines[2] = "Rebel v\u1ee5 \u0111\u00e1nh bom";
                        break;
                    }
                    case 16: {
                        lines[1] = "Qu\u00e2n \u0111\u1ed9i c\u1ee7a ch\u00fang t\u00f4i m\u1edbi";
                        lines[2] = "Arms";
                        break;
                    }
                    case 17: {
                        lines[2] = "Gi\u1ea3i c\u1ee9u nh\u1eefng ng\u01b0\u1eddi b\u1ecb th\u01b0\u01a1ng";
                        break;
                    }
                    case 18: {
                        selectedIndex = 2;
                        lines[2] = "H\u1ed7 tr\u1ee3 qu\u00e2n s\u1ef1 c\u1ee7a ch\u00fang t\u00f4i";
                        break;
                    }
                    case 19: {
                        selectedIndex = 2;
                        lines[2] = "Qu\u00e2n n\u1ed5i d\u1eady r\u00fat lui";
                        break;
                    }
                    case 20: {
                        selectedIndex = 2;
                        lines[2] = "Cu\u1ed1i tr\u1eadn chi\u1ebfn";
                        break;
                    }
                    case 21: {
                        lines[2] = "Ch\u1ebf \u0111\u1ed9 Holocaust \u0111\u1ecba ng\u1ee5c";
                    }
                }
                break;
            }
            case 2: {
                // Each stage sets up to four detail lines. Slots left null are skipped below, so a
                // stage with a single line shows it in the third row.
                switch (stage) {
                    case 1: {
                        lines[0] = "\u1ea4n ph\u00edm 5 ";
                        lines[1] = "Ho\u1eb7c ph\u00edm Ok";
                        lines[2] = "B\u1eafn ph\u00e1o.";
                        break;
                    }
                    case 2: {
                        lines[0] = "B\u00e0i n\u00e0y ta s\u1ebd";
                        lines[1] = "T\u0103ng ph\u1ea1m vi,";
                        lines[2] = "\u01afu ti\u00ean ph\u00e1o";
                        lines[3] = ".";
                        break;
                    }
                    case 3: {
                        lines[0] = "S\u1eed d\u1ee5ng";
                        lines[1] = "Ph\u00edm * v\u00e0 #";
                        lines[2] = "\u0110\u1ec3 di chuy\u1ec3n";
                        lines[3] = "Tr\u00e1i, ph\u1ea3i";
                        break;
                    }
                    case 4: {
                        lines[0] = "B\u00ean ph\u00e1t th\u1ea3i";
                        lines[1] = "Cannon, trong khi";
                        lines[2] = "Ch\u1ec9 \u0111\u1ea1o c\u00e1c khuy\u1ebft t\u1eadt l\u1eadp k\u1ebf ho\u1ea1ch";
                        lines[3] = "Soldier.";
                        break;
                    }
                    case 5: {
                        lines[0] = "\u0110\u1eb7c bi\u1ec7t c\u00e1c m\u1ecf";
                        lines[1] = "Ph\u1ea3i huy \u0111\u1ed9ng";
                        lines[2] = "C\u00e1c k\u1ef9 s\u01b0 \u0111\u1ec3 \u0111i r\u00f5 r\u00e0ng";
                        lines[3] = "Ngo\u00e0i ra.";
                        break;
                    }
                    case 6: {
                        lines[0] = "C\u00f4ng t\u00e1c \u0111\u1eb7t m\u00ecn";
                        lines[1] = "Nh\u1eefng ng\u01b0\u1eddi l\u00ednh ch\u1ebft, s\u1ef1 th\u00e0nh c\u00f4ng c\u1ee7a";
                        lines[2] = "\u0110\u1ec3 \u0111\u1ed9t nh\u1eadp v\u00e0o c\u0103n c\u1ee9 \u0111\u1ed1i ph\u01b0\u01a1ng";
                        lines[3] = "\u0110\u1ec3 th\u00f4ng quan.";
                        break;
                    }
                    case 7: {
                        lines[0] = "\u0102n chai \u0111\u1ea1o c\u1ee5";
                        lines[1] = ", B\u1eafn ph\u00e1o";
                        lines[2] = "Ch\u00ednh v\u00e0 c\u00e1c binh s\u0129 r\u00fat lui";
                        lines[3] = "\u0110i\u1ec1u quan tr\u1ecdng s\u1ebd \u0111\u01b0\u1ee3c trao \u0111\u1ed5i.";
                        break;
                    }
                    case 8: {
                        lines[0] = "\u0110\u1eb7t bom xe taxi";
                        lines[1] = "Binh l\u00ednh \u0111\u1ec3 v\u00e0o c\u0103n c\u1ee9 \u0111\u1ed1i ph\u01b0\u01a1ng";
                        lines[2] = "\u0110\u1ec3 c\u00f3 th\u1ec3 v\u01b0\u1ee3t qua bi\u00ean gi\u1edbi.";
                        break;
                    }
                    case 9: {
                        lines[0] = "Nh\u1eefng tr\u1edf ng\u1ea1i theo \u0111\u1ed1i v\u1edbi c\u00e1c lo\u00e0i";
                        lines[1] = "Class, v\u00e0 m\u1ed9t s\u1ed1";
                        lines[2] = "C\u00f3 th\u1ec3 b\u1ecb b\u1ecf qua,";
                        lines[3] = "Kh\u00f4ng th\u1ec3 \u0111\u01b0\u1ee3c.";
                        break;
                    }
                    case 10: {
                        lines[0] = "L\u01b0\u1ee3t d\u00e2n th\u01b0\u1eddng tr\u00ean h\u01a1n";
                        lines[1] = "Kh\u00f4ng t\u1eaft.";
                        lines[2] = "  ";
                        lines[3] = "  ";
                        break;
                    }
                    case 11: {
                        lines[0] = "Hi\u1ec7u qu\u1ea3 \u0111\u1ec3 ki\u1ec3m so\u00e1t \u0103n u\u1ed1ng";
                        lines[1] = "C\u00e1c binh s\u0129 c\u1ee7a c\u00e1c \u0111\u1ea1o c\u1ee5,";
                        lines[2] = "T\u00ecnh h\u00ecnh";
                        lines[3] = "Thu\u1eadn l\u1ee3i \u0111\u1ec3 qu\u00e2n \u0111\u1ed9i c\u1ee7a ch\u00fang t\u00f4i.";
                        break;
                    }
                    case 12: {
                        lines[0] = "D\u00e2n th\u01b0\u1eddng l\u00e0 nh\u1eefng kh\u1ea3 n\u0103ng";
                        lines[1] = "V\u01b0\u1ee3t tho\u00e1t th\u00e0nh c\u00f4ng,";
                        lines[2] = "C\u1ea7n thi\u1ebft \u0111\u1ec3 tr\u1edf ng\u1ea1i r\u00f5 r\u00e0ng";
                        lines[3] = "V\u1ea5n \u0111\u1ec1.";
                        break;
                    }
                    case 13: {
                        lines[0] = "Vui l\u00f2ng s\u1eed d\u1ee5ng n\u00fat r\u00fat lui";
                        lines[1] = "\u0110\u1ec3 b\u1ea3o v\u1ec7 qu\u00e2n s\u1ef1 c\u1ee7a ch\u00fang t\u00f4i";
                        lines[2] = "Nh\u1eefng ng\u01b0\u1eddi l\u00ednh kh\u00f4ng v\u1ecf";
                        lines[3] = "Cu\u1ed9c t\u1ea5n c\u00f4ng.";
                        break;
                    }
                    case 14: {
                        lines[2] = "K\u1ebb ph\u1ea3n b\u1ed9i \u0111\u1ec3 ti\u1ebfp t\u1ee5c gia t\u0103ng";
                        break;
                    }
                    case 15: {
                        lines[0] = "Ph\u00e1o k\u00edch c\u1ee7a m\u00e1y bay \u0111\u1ecbch";
                        lines[1] = "Mini Map";
                        lines[2] = "S\u1ebd hi\u1ec3n th\u1ecb ph\u00e1o k\u00edch";
                        lines[3] = "C\u00e1c v\u1ecb tr\u00ed c\u1ee5 th\u1ec3.";
                        break;
                    }
                    case 16: {
                        lines[0] = "L\u1edbp v\u1ecf c\u1ee7a c\u00e1c l\u1ef1c l\u01b0\u1ee3ng t\u1ea5n c\u00f4ng";
                        lines[1] = "10%.";
                        lines[2] = "  ";
                        break;
                    }
                    case 17: {
                        lines[1] = "Ng\u01b0\u1eddi b\u1ecb th\u01b0\u01a1ng ch\u1ebft";
                        lines[2] = "Th\u1ea5t b\u1ea1i.";
                        break;
                    }
                    case 18: {
                        lines[2] = "Qu\u00e2n \u0111\u1ed9i h\u1ed7 tr\u1ee3";
                        break;
                    }
                    case 19: {
                        lines[2] = "B\u1ecdn kh\u1ee7ng b\u1ed1 \u0111\u00e1nh b\u1ea1i";
                        break;
                    }
                    case 20: {
                        lines[2] = "Tr\u1eadn chi\u1ebfn cu\u1ed1i c\u00f9ng";
                        break;
                    }
                    case 21: {
                        lines[0] = "Li\u00ean t\u1ee5c b\u1eafn ph\u00e1 \u0111\u1ed1i ph\u01b0\u01a1ng";
                        lines[1] = "Ba l\u1ea7n, qu\u00e2n \u0111\u1ed9i c\u1ee7a ch\u00fang t\u00f4i";
                        lines[2] = "Qu\u00e2n ti\u1ebfp vi\u1ec7n.";
                    }
                }
                break;
            }
        }
        // The four rows are centred horizontally and placed 20 pixels apart, starting at centerY -
        // 15.
        if (lines[0] != null) {
            this.drawScreenText(centerX - this.measureText(lines[0]) / 2, centerY - 15, lines[0]);
        }
        if (lines[1] != null) {
            this.drawScreenText(centerX - this.measureText(lines[1]) / 2, centerY + 5, lines[1]);
        }
        if (lines[2] != null) {
            if (selectedIndex >= 1 && lines[1] == null) {
            }
            this.drawScreenText(centerX - this.measureText(lines[2]) / 2, centerY + 25, lines[2]);
        }
        if (lines[3] != null) {
            this.drawScreenText(centerX - this.measureText(lines[3]) / 2, centerY + 45, lines[3]);
        }
        // Leaves bufferGraphics set to yellow for whatever draws after this method.
        bufferGraphics.setColor(255, 255, 0);
    }

  /*
   * Draws the game's screens: splash logos, title, main and option menus, help pages, speaker
   * dialogs and speech balloons. Most screen methods follow one pattern. When needsRedraw is 1 they
   * paint the static parts into bufferGraphics and clear the flag; on later calls they only call
   * drawBackground, then paint moving parts such as the cursor through graphics and call
   * markDirty. Images are loaded from resources just before use and their slots are often set back
   * to null afterwards. Shared int fields such as loopIndex, animFrame, selectedIndex and menuState
   * carry state from frame to frame, and gameState selects the screen.
   */

  // GAME GRAPHICS //

	// boîte de dialogue avec le grade et le portrait de l'orateur
	private void runTextMode() {
		String speakerLabel = null;
		// On the first frame, the dialog band is painted once into the background: a black area
		// from centerY-35 to centerY+35 with bar tiles on it.
		if (needsRedraw == 1) {
			needsRedraw = 0;
			bufferGraphics.setColor(0, 0, 0);
			fillBufferRect(0, centerY - 35, viewWidth - 1, centerY + 35);
			try {
				barPartImages[0] = Image.createImage("/newimage/mbar[0].png");
				barPartImages[6] = Image.createImage("/newimage/mbar[6].png");
				barPartImages[7] = Image.createImage("/newimage/mbar[7].png");
				skipImage = Image.createImage("/newimage/skip.png");
			} catch (Exception e) {}
			loopIndex = 0;
			// Bar tiles repeat every 119 px, so a 176-px screen gets tiles at x 0 and 119. The
			// second copy is clipped to a 119x33 window starting at centerY+3, so only its
			// part below that line shows. The clip is reset to the whole screen before the next
			// tile.
			while (loopIndex < viewWidth) {
				drawBufferImage(loopIndex, centerY - 16, barPartImages[0]);
				bufferGraphics.setClip(loopIndex, centerY + 3, 119, 33);
				drawBufferImage(loopIndex, centerY, barPartImages[0]);
				bufferGraphics.setClip(0, 0, viewWidth, height);
				loopIndex += 119;
			}
			drawBufferImage(viewWidth - 30, centerY + 70, skipImage);
			// Once painted into the background these images are no longer needed, so their slots
			// are cleared to free memory.
			barPartImages[0] = null;
			barPartImages[6] = null;
			barPartImages[7] = null;
			skipImage = null;
			active = 1;
		}
		if (active == 1) {
			drawBackground();
			setScreenColor(0);
			// For speaker code 1 the label is inputText plus a suffix chosen by stage: under 6,
			// 6 to 10, 11 to 15, or 16 and up. Level 12, for example, takes the third suffix.
			// Codes 2 to 4 use fixed labels; any other code leaves speakerLabel null.
			switch (missionData[messageIndex * 2] - 1) {
			case 0:
				if (stage < 6) {
					speakerLabel = new StringBuffer(String.valueOf(inputText)).append("N\u00f3i").toString();
					break;
				}
				if (stage < 11) {
					speakerLabel = new StringBuffer(String.valueOf(inputText)).append("PFC.").toString();
					break;
				}
				if (stage < 16) {
					speakerLabel = new StringBuffer(String.valueOf(inputText)).append("Binh nh\u01b0\u0341t").toString();
					break;
				}
				speakerLabel = new StringBuffer(String.valueOf(inputText)).append("Gi\u00e1m s\u00e1t").toString();
				break;
			case 1:
				speakerLabel = "Gi\u00e1o vi\u00ean h\u01b0\u1edbng d\u1eabn";
				break;
			case 2:
				speakerLabel = "Ph\u00f3 ch\u1ec9 huy c\u1ee7a";
				break;
			case 3:
				speakerLabel = "Commander";
				break;
			default:
				break;
			}
			// The label is right-aligned 10 px from the screen edge, and cursor image 0 is placed
			// 15 px further left of the label's start.
			drawScreenText(viewWidth - measureText(speakerLabel) - 10, centerY - 35, speakerLabel);
			drawScreenImage(viewWidth - measureText(speakerLabel) - 10 - 15 - cursorOffsetX[0], centerY - 25 - cursorOffsetY[0], cursorImages[0]);
			try {
				// The portrait is reloaded every frame. If loading throws, the slot keeps whatever
				// it held before, and the null check below skips drawing. The slot is not cleared
				// afterwards.
				bigIconImages[missionData[messageIndex * 2] - 1] = Image.createImage(new StringBuffer("/newimage/big[").append(missionData[messageIndex * 2] - 1)
						.append("].png").toString());
			} catch (Exception e) {
				System.gc();
			}
			if (bigIconImages[missionData[messageIndex * 2] - 1] != null) {
				drawScreenImage(12 - bigIconOffsetX[missionData[messageIndex * 2] - 1], centerY - 17 - bigIconOffsetY[missionData[messageIndex * 2] - 1], bigIconImages[missionData[messageIndex * 2] - 1]);
			}
			System.gc();
			setScreenColor(0);
			// The second call reads this.formattedText, so the code relies on the first call leaving
			// its result there. That field is nulled at the end of the frame, so each frame
			// rebuilds the text from the table.
			replacePlaceholder(messageTexts[missionData[messageIndex * 2 + 1] - 1], inputText);
			replacePlaceholder(this.formattedText, inputText);
			String text = this.formattedText;
			// Screens wider than 150 px let text run to viewWidth-1; narrower ones keep a 5-px
			// right margin. Passing the substring from pageStart makes later pages skip text
			// already shown.
			if (viewWidth > 150) {
				drawWrappedText(5, centerY - 14, viewWidth - 1, centerY + 14, text.substring(pageStart));
			} else {
				drawWrappedText(5, centerY - 14, viewWidth - 5, centerY + 14, text.substring(pageStart));
			}
			this.formattedText = null;
			markDirty();
		}
		animTick++;
	}

	// texte sur deux lignes au plus ; nextPageStart garde la suite à afficher
	private void drawWrappedText(int left, int top, int right, int bottom, String s) {
		// height is the box height plus 16, and the second line sits at half of it. With top =
		// centerY-14 and bottom = centerY+14, height is 44 and line two starts 22 px
		// lower.
		int width = right - left;
		int height = bottom - top + 16;
		// Text that fits on one line is drawn as is, and nextPageStart 0 marks that nothing
		// remains.
		if (measureText(s) < width) {
			drawScreenText(left, top, s);
			nextPageStart = 0;
			return;
		}
		// Text under two widths is split once at the break findBreak finds (mode 0, which may cut
		// inside a word). The remainder is trimmed of leading spaces.
		if (measureText(s) < width * 2) {
			int breakPos;
			if ((breakPos = findBreak(s, width, 0)) > 0) {
				drawScreenText(left, top, s.substring(0, breakPos));
				drawScreenText(left, top + (height >> 1), s.substring(breakPos).trim());
				nextPageStart = 0;
				return;
			}
		} else {
			int breakPos;
			if ((breakPos = findBreak(s, width, 0)) > 0) {
				drawScreenText(left, top, s.substring(0, breakPos).trim());
			}
			int secondBreak;
			if ((secondBreak = findBreak(s.substring(breakPos), width, 0)) > 0) {
				drawScreenText(left, top + (height >> 1), s.substring(breakPos, breakPos + secondBreak).trim());
			}
			// Longer text shows two lines, and the next page starts after both. With pageStart 0
			// and breaks of 20 and 18 characters, nextPageStart becomes 38.
			nextPageStart = pageStart + breakPos + secondBreak;
		}
	}

	// nombre de groupes de séparateurs consécutifs
	private static int countSeparators(String s, char separator) {
		// Counts runs of the separator rather than single characters: "a  b c" gives 2 for ' '.
		// lastPos starts at -2 so that a separator at position 0 still counts.
		int count = 0;
		int lastPos = -2;
		for (int pos = 0; pos < s.length(); pos++) {
			if (s.charAt(pos) == separator) {
				if (pos - 1 != lastPos) {
					count++;
				}
				lastPos = pos;
			}
		}
		return count;
	}

	private String getWord(String s, int index) {
		// Returns the 0-based index-th space-separated word of the trimmed string, or null when
		// index exceeds the number of gaps. At each new run of spaces, or at the last character,
		// it either cuts the wanted word from start to pos or moves start forward. For "go  to
		// base" and index 1, the gap at 2 sets start to 2, and the gap at 6 cuts "  to " and trims
		// it to "to".
		int wordIndex = 0;
		int lastSpace = -2;
		int start = 0;
		String trimmed;
		int words = countSeparators(trimmed = s.trim(), ' ');
		String word = null;
		if (index > words) {
			return null;
		}
		int pos = 0;
		do {
			if (trimmed.charAt(pos) == ' ' || pos + 1 == trimmed.length()) {
				if (pos - 1 != lastSpace) {
					if (index == wordIndex) {
						word = trimmed.substring(start, pos + 1).trim();
					} else {
						start = pos;
						wordIndex++;
					}
				}
				lastSpace = pos;
			}
			pos++;
		} while (pos < trimmed.length() && word == null);
		return word;
	}

	// position de coupure pour une largeur donnée (mode 1 : coupure sur un espace)
	private int findBreak(String s, int width, int mode) {
		// Returns 0 when the text already fits, otherwise a cut position above 0, or -1 when none
		// is found.
		int length = s.length();
		if (measureText(s) < width) {
			return 0;
		}
		int pos;
		// Mode 1 shortens the prefix from the end until it fits, then steps back to the nearest
		// space so a word is not split.
		if (mode == 1) {
			pos = length;
			String part;
			do {
				pos--;
				part = s.substring(0, pos);
			} while (pos > 0 && measureText(part) > width);
			for (; pos > 0 && s.charAt(pos) != ' '; pos--) {}
		} else {
			// Mode 0 guesses a start of width/charWidth - 2 characters (never below 0) and grows
			// the prefix until it reaches width. It then steps back one so the last prefix fitted.
			// With width 100 and charWidth 6, the first prefix tested is 15 characters.
			if ((pos = width / charWidth - 2) < 0) {
				pos = 0;
			}
			String part;
			do {
				pos++;
				part = s.substring(0, pos);
			} while (pos < length && measureText(part) < width);
			pos--;
		}
		if (pos > 0) {
			return pos;
		}
		return -1;
	}

	// logos de démarrage
	private void drawSplash() {
		try {
			// loopIndex counts frames: the three logos are loaded at frames 1, 8 and 16. Each is
			// drawn centred on white, since anchor 3 is HCENTER|VCENTER.
			if (loopIndex == 1) {
				cachedImage = Image.createImage("/imglogo/logo1.png");
			} else if (loopIndex == 8) {
				cachedImage = null;
				cachedImage = Image.createImage("/imglogo/logo2.png");
			} else if (loopIndex == 16) {
				cachedImage = Image.createImage("/imglogo/logo3.png");
			}
			graphics.setColor(255, 255, 255);
			graphics.fillRect(0, 0, viewWidth, height);
			graphics.drawImage(cachedImage, viewWidth / 2, height / 2, Graphics.HCENTER | Graphics.VCENTER);
		} catch (Exception e) {}
		loopIndex++;
		// After 25 frames the logo is released, sound 0 plays and state 1 starts with a full
		// redraw.
		if (loopIndex >= 25) {
			cachedImage = null;
			releaseScreenImages(0);
			System.gc();
			gameState = 1;
			loadImages(1);
			needsRedraw = 1;
		}
		markDirty();
	}

	private void startGame() {
		// In mode 0, menu entry 1 loads the saved game and decrements stage before initLevel runs;
		// any other entry starts at stage 0. Mode 1 starts at stage 20 and sets phase to 3.
		// Every handled mode ends in state 7, while an unknown mode changes only needsRedraw.
		switch (mode) {
		case 0:
			if (selectedIndex == 1) {
				releaseScreenImages(3);
				loadState();
				stage--;
				initLevel();
				gameState = 7;
				loadImages(7);
				break;
			}
			releaseScreenImages(9);
			gameState = 7;
			stage = 0;
			initLevel();
			loadImages(7);
			break;
		case GAME_MODE_LONG:
			releaseScreenImages(3);
			stage = 20;
			initLevel();
			gameState = 7;
			loadImages(7);
			phase = 3;
			break;
		default:
			break;
		}
		needsRedraw = 1;
	}

	private void onGameSelected() {
		startGame();
	}

	private void drawTileBackground() {
		// Covers the background with 119-px tiles starting at the top-left, so the last row and
		// column may extend past the screen edge.
		for (int y = 0; y < height; y += 119) {
			for (int x = 0; x < viewWidth; x += 119) {
				drawBufferImage(x, y, tileImage);
			}
		}
	}

	private void setBalloon(int labelX, int labelY, String statusText) {
		this.labelX = labelX;
		this.labelY = labelY;
		this.statusText = statusText;
	}

	/**
	 * An empty text turns drawBalloon off. statusText must be set by this method or setBalloon
	 * before drawBalloon runs.
	 */
	private void clearBalloon() {
		statusText = "";
	}

	private void drawBalloon() {
		// Balloon coordinates are in world space, so the camera offset is subtracted. The text is
		// centred 15 px right of labelX and 30 px above it.
		if (statusText.length() > 0) {
			try {
				etcImages[0] = Image.createImage("/imggame/etc[0].png");
			} catch (Exception e) {}
			drawScreenImage(labelX - etcOffsetX[0] - cameraX, labelY - etcOffsetY[0] - cameraY, etcImages[0]);
			setScreenColor(3);
			drawScreenText(labelX - measureText(statusText) / 2 + 15 - cameraX, labelY - 30 - cameraY, statusText);
			etcImages[0] = null;
		}
	}

	// attend deux cycles puis passe à l'état suivant
	private void transitionState() {
		// The first call after a redraw request resets the counter, so the switch happens on the
		// second call. needsRedraw is then set so the next screen repaints its background.
		if (needsRedraw == 1) {
			animFrame = 0;
			needsRedraw = 0;
		}
		animFrame++;
		if (animFrame >= 2) {
			gameState = nextState;
			needsRedraw = 1;
		}
	}

	// écran titre
	private void drawTitle() {
		if (needsRedraw == 1) {
			needsRedraw = 0;
			drawTileBackground();
			drawBufferImage(centerX - bgOffsetX, centerY - 10 - bgOffsetY, titleBackgroundImage);
			drawBufferImage(centerX - titleTextOffsetX[0], centerY - 10 - titleTextOffsetY[0], titleTextImages[0]);
			drawBufferImage(centerX - 63, height - 20, companyNameImage);
			drawBufferImage(10, 10, ageImage);
			animFrame = 0;
			// The seven title path points are found by adding each titlePathSteps pair in turn to
			// (centerX-66, centerY-43). The first point is that start plus
			// (titlePathSteps[0], titlePathSteps[1]).
			spriteIndex = centerX - 66;
			loopLimit = centerY - 43;
			loopIndex = 0;
			while (loopIndex < 7) {
				spriteIndex += titlePathSteps[loopIndex * 2];
				loopLimit += titlePathSteps[loopIndex * 2 + 1];
				posX[loopIndex] = spriteIndex;
				actorY[loopIndex] = loopLimit;
				loopIndex++;
			}
		} else {
			drawBackground();
		}
		// From frame 6, one more path point is shown each frame: point 0 at frame 6, and all seven
		// from frame 12. spriteIndex is reused here as the count.
		if (animFrame >= 6) {
			loopIndex = 0;
			spriteIndex = animFrame - 6;
			while (loopIndex <= spriteIndex && loopIndex < 7) {
				drawBufferImage(posX[loopIndex] - cursorOffsetX[1], actorY[loopIndex] - cursorOffsetY[1], cursorImages[1]);
				loopIndex++;
			}
		}
		if (animFrame > 16 && blinkPhase == 0) {
			drawBufferImage(centerX - 39, height - 40, anyKeyImage);
		}
		animFrame++;
		// The cap keeps the counter from growing without bound while the title waits for input.
		if (animFrame > 200) {
			animFrame = 200;
		}
		markDirty();
	}

	private void drawModeMenu() {
		if (needsRedraw == 1) {
			// Entering the menu resets the selection, the dialog answer and the sub-menu.
			selectedIndex = 0;
			subIndex = 0;
			menuState = 0;
			drawMenuFrame();
			// Screens wider than 160 px put the menu at centerX+5, others at viewWidth-80.
			// A 240-px screen gives 125 and a 128-px one gives 48. boxTop is centerY-80, but
			// never less than 20.
			if (viewWidth > 160) {
				boxLeft = centerX + 45 - 40;
			} else {
				boxLeft = viewWidth - 40 - 40;
			}
			if (centerY - 80 < 20) {
				boxTop = 20;
			} else {
				boxTop = centerY - 80;
			}
			loopIndex = 0;
			while (loopIndex < 2) {
				// Menu images 8 and 9 are stacked 25 px apart, each anchored at boxLeft+40. The
				// cursor below uses the same 25-px step for selectedIndex.
				drawBufferImage(boxLeft + 40 - menuOffsetX[loopIndex + 8], boxTop + loopIndex * 25 - menuOffsetY[loopIndex + 8], menuImages[loopIndex + 8]);
				loopIndex++;
			}
			needsRedraw = 0;
		} else {
			drawBackground();
		}
		drawScreenImage(boxLeft - cursorOffsetX[0] - blinkPhase, boxTop + selectedIndex * 25 - cursorOffsetY[0], cursorImages[0]);
		animTick++;
		markDirty();
	}

	// cadre avec portrait, dessiné dans le décor
	private void drawBgBox(int top, int bottom, int portrait) {
		Image head;
		Image big;
		try {
			// If either image fails to load, both are left null and gc is requested.
			head = Image.createImage("/newimage/boxhead.png");
			big = Image.createImage(new StringBuffer("/newimage/big[").append(portrait).append("].png").toString());
		} catch (Exception e) {
			head = null;
			big = null;
			System.gc();
		}
		// The frame is 126 px wide around centerX: a black outer area, then a tan fill inset
		// by 3 px. The portrait is drawn so its bottom-right corner sits at (centerX+52,
		// top+20).
		drawBufferImage(centerX - 63, top, head);
		bufferGraphics.setColor(0, 0, 0);
		fillBufferRect(centerX - 63, top + 20, centerX + 62, bottom);
		bufferGraphics.setColor(182, 146, 85);
		fillBufferRect(centerX - 60, top + 20, centerX + 59, bottom - 3);
		drawBufferImage(centerX + 52 - big.getWidth(), top + 20 - big.getHeight(), big);
	}

	// cadre avec portrait, dessiné à l'écran
	private void drawScreenBox(int top, int bottom, int portrait) {
		Image head;
		Image big;
		try {
			// Same frame as drawBgBox but painted through graphics, so it must be redrawn
			// every frame.
			head = Image.createImage("/newimage/boxhead.png");
			big = Image.createImage(new StringBuffer("/newimage/big[").append(portrait).append("].png").toString());
		} catch (Exception e) {
			head = null;
			big = null;
			System.gc();
		}
		drawScreenImage(centerX - 63, top, head);
		graphics.setColor(0, 0, 0);
		fillScreenRect(centerX - 63, top + 20, centerX + 62, bottom);
		graphics.setColor(182, 146, 85);
		fillScreenRect(centerX - 60, top + 20, centerX + 59, bottom - 3);
		drawScreenImage(centerX + 52 - big.getWidth(), top + 20 - big.getHeight(), big);
	}

	// menu des options, avec confirmation d'effacement des enregistrements
	private void drawStartMenu() {
		if (needsRedraw == 1) {
			drawMenuFrame();
			if (viewWidth > 160) {
				boxLeft = centerX + 45 - 40;
			} else {
				boxLeft = viewWidth - 40 - 40;
			}
			if (centerY - 80 < 20) {
				boxTop = 20;
			} else {
				boxTop = centerY - 80;
			}
			loopIndex = 0;
			while (loopIndex < 2) {
				// Option images 11 and 12 are spaced 30 px apart, and the cursor below uses the
				// same step.
				drawBufferImage(boxLeft + 40 - menuOffsetX[loopIndex + 11], boxTop + loopIndex * 30 - menuOffsetY[loopIndex + 11], menuImages[loopIndex + 11]);
				loopIndex++;
			}
			// The confirmation box for sub-menu 1 is painted into the background only on a redraw,
			// so changing menuState needs needsRedraw set to 1 for the box to appear or vanish.
			switch (menuState) {
			case 1:
				drawBgBox(centerY - 40, centerY + 70, 3);
				bufferGraphics.setColor(255, 255, 255);
				drawBufferText(centerX - 48, centerY - 19, "\u0110\u1ec3 x\u00f3a c\u00e1c ghi ch\u00fa");
				drawBufferText(centerX - 48, centerY + 1, "Ghi l\u1ea1i");
				drawBufferText(centerX - 48, centerY + 21, "\u0110\u1ec3 b\u1eaft \u0111\u1ea7u?");
				bufferGraphics.setColor(255, 218, 0);
				drawBufferText(centerX - measureText("Ok") / 2 - 20, centerY + 41, "Ok");
				drawBufferText(centerX + measureText("Kh\u00f4ng") / 2 + 15, centerY + 41, "Kh\u00f4ng");
				break;
			default:
				break;
			}
			needsRedraw = 0;
		} else {
			drawBackground();
		}
		System.out.println(new StringBuffer("-000000000000--:").append(subIndex).toString());
		switch (menuState) {
		case 0:
			drawScreenImage(boxLeft - cursorOffsetX[0] - blinkPhase, boxTop + selectedIndex * 30 - cursorOffsetY[0], cursorImages[0]);
			break;
		case 1:
			// In the confirmation box, subIndex 0 puts the cursor on the left answer at
			// centerX-40; any other value puts it on the right one at centerX+5.
			if (subIndex == 0) {
				drawScreenImage(centerX - 40 - cursorOffsetX[0] - blinkPhase, centerY + 52 - cursorOffsetY[0], cursorImages[0]);
				break;
			}
			drawScreenImage(centerX + 5 - cursorOffsetX[0] - blinkPhase, centerY + 52 - cursorOffsetY[0], cursorImages[0]);
			break;
		default:
			break;
		}
		animTick++;
		markDirty();
	}

	// panneau avec bordure noire et bandeau de titre
	private void drawPanel(int left, int top, int right, int bottom) {
		// A black rectangle, then a darker title band from top+3 to top+24 and a lighter body
		// below it, both inset 3 px from the sides.
		bufferGraphics.setColor(0, 0, 0);
		fillBufferRect(left, top, right - 1, bottom);
		bufferGraphics.setColor(147, 103, 49);
		fillBufferRect(left + 3, top + 3, right - 4, top + 24);
		bufferGraphics.setColor(182, 146, 85);
		fillBufferRect(left + 3, top + 24, right - 4, bottom - 3);
	}

	// pages d'aide
	private void drawHelp() {
		// selectedIndex is the help page, 0 to 3, shown as "n / 4". The panel is 160 px square around
		// the screen centre.
		if (needsRedraw == 1) {
			selectedIndex = 0;
			drawMenuFrame();
			drawPanel(centerX - 80, centerY - 80, centerX + 80, centerY + 80);
			bufferGraphics.setColor(255, 218, 0);
			needsRedraw = 0;
		} else {
			drawBackground();
		}
		bufferGraphics.setColor(255, 150, 0);
		drawScreenText(centerX - 57, centerY - 77, "H\u01b0\u1edbng d\u1eabn");
		drawScreenText(centerX + 22, centerY - 77, new StringBuffer().append(selectedIndex + 1).append(" / ").append(4).toString());
		// The text X is the start that would centre one long reference line, plus 15. It is held
		// in loopIndex for every line of the page, and page 1 shifts 5 px further left.
		loopIndex = centerX - measureText("Tr\u00f2 ch\u01a1i m\u00f4 ph\u1ecfng cu\u1ed9c chi\u1ebfn th\u1eddi gian th\u1ef1c") / 2 + 15;
		bufferGraphics.setColor(255, 255, 255);
		switch (selectedIndex) {
		case 0:
			drawScreenText(loopIndex, centerY - 56, "Tr\u00f2 ch\u01a1i n\u00e0y l\u00e0 th\u1eddi gian th\u1ef1c");
			drawScreenText(loopIndex, centerY - 36, "Tr\u1eadn chi\u1ebfn m\u00f4 ph\u1ecfng tr\u00f2 ch\u01a1i");
			drawScreenText(loopIndex, centerY - 16, "H\u00e3y s\u1eed d\u1ee5ng \u0111\u1ea7y \u0111\u1ee7 c\u1ee7a");
			drawScreenText(loopIndex, centerY + 4, "Ri\u00eang l\u1ef1c l\u01b0\u1ee3ng v\u00e0");
			drawScreenText(loopIndex, centerY + 24, "Ph\u00e1o binh \u0111\u1ea9y l\u00f9i k\u1ebb th\u00f9");
			drawScreenText(loopIndex, centerY + 44, "Cu\u1ed9c t\u1ea5n c\u00f4ng.");
			break;
		case 1:
			drawScreenText(loopIndex - 5, centerY - 56, "Endless chi\u1ebfn tranh");
			drawScreenText(loopIndex - 5, centerY - 36, "S\u1eed d\u1ee5ng m\u1ed9t s\u1ed1 l\u01b0\u1ee3ng nh\u1ecf binh l\u00ednh v\u00e0");
			drawScreenText(loopIndex - 5, centerY - 16, "Th\u00f4ng qua c\u00e1c \u0111\u1eadp \u0111\u1ec3 \u0111i\u1ec1n v\u00e0o");
			drawScreenText(loopIndex - 5, centerY + 4,
					"L\u1ef1c l\u01b0\u1ee3ng ch\u1ecbu tr\u00e1ch nhi\u1ec7m \u0111\u1ea9y l\u00f9i kh\u00f4ng");
			drawScreenText(loopIndex - 5, centerY + 24, "T\u0103ng k\u1ebb th\u00f9");
			drawScreenText(loopIndex - 5, centerY + 44, "Ch\u1ebf \u0111\u1ed9 ch\u01a1i Game.");
			break;
		case 2:
			drawScreenText(loopIndex, centerY - 56, "Mini-b\u1ea3n \u0111\u1ed3:");
			drawScreenText(loopIndex, centerY - 36, "C\u00f3 th\u1ec3 th\u1ea5y r\u1eb1ng t\u00f4i");
			drawScreenText(loopIndex, centerY - 16, "Qu\u00e2n \u0111\u1ed9i v\u00e0 k\u1ebb th\u00f9");
			drawScreenText(loopIndex, centerY + 4, "V\u1ecb tr\u00ed c\u0169ng nh\u01b0 s\u00fang");
			drawScreenText(loopIndex, centerY + 24, "C\u00e1c v\u1ecf gi\u1ed1ng nh\u01b0 kh\u00ed th\u1ea3i");
			drawScreenText(loopIndex, centerY + 44, "Nh\u00e0 n\u01b0\u1edbc.");
			break;
		case 3:
			drawScreenText(loopIndex, centerY - 56, "5 / ph\u00edm Enter:");
			drawScreenText(loopIndex, centerY - 36, "B\u1eafn ph\u00e1o v\u1ecf");
			drawScreenText(loopIndex, centerY - 16, "8 / ph\u00edm m\u0169i t\u00ean:");
			drawScreenText(loopIndex, centerY + 4, "Qu\u00e2n \u0111\u1ed9i l\u00ednh tr\u1edf l\u1ea1i");
			drawScreenText(loopIndex, centerY + 24, "* Key: Xem qu\u00e2n \u0111\u1ed9i c\u1ee7a ch\u00fang t\u00f4i");
			drawScreenText(loopIndex, centerY + 44, "# Key: Xem k\u1ebb th\u00f9");
			break;
		default:
			break;
		}
		animTick++;
		markDirty();
	}

  /*
   * Draws a set of menu-style screens and keeps two integers in device record stores. The screens
   * are a ranking-connection flow, settings, about, join and gift prompts, and two list menus. Each
   * screen method follows one pattern: when needsRedraw is 1 it paints the frame through
   * drawMenuFrame plus a panel and clears the flag, otherwise it calls drawBackground, then it draws
   * the per-frame parts and ends with markDirty. Text goes through drawOutlinedText, and many public
   * int fields such as topY, bottomY, spriteIndex and loopLimit are reused as layout scratch
   * values by several methods. Each save/load pair stores one int in record 1 of the store named by
   * recordNameA or loadKey.
   */

  /**
   * State lives mostly in public fields, so values such as gameState, subIndex, needsRedraw and
   * selectedIndex can be changed by other classes as well as by the draw methods here.
   */

    /**
     * Draws one step of the ranking-connection flow chosen by subIndex. Because a full redraw
     * resets subIndex from bestTotal, any progress through the steps goes back to 0 or 12 whenever
     * needsRedraw is 1.
     */
    private void drawRankScreen()
    {
        if (needsRedraw == 1)
        {
            // With a positive bestTotal the yes/no prompt of step 0 is shown; otherwise step 12
            // shows a single message repeated on three lines.
            if (bestTotal > 0)
            {
                subIndex = 0;
            }
            else
            {
                subIndex = 12;
            }
            drawMenuFrame();
            // The panel is 150 by 120 pixels, centred on the screen.
            drawPanel(centerX - 75, centerY - 60, centerX + 75, centerY + 60);
            bufferGraphics.setColor(0xFF, 0xDA, 0);
            drawScreenText(centerX - 50, centerY - 60 + 4, "Trò chơi xếp hạng");
            needsRedraw = 0;
        }
        else
        {
            drawBackground();
        }
        // Sets a 100-pixel text band; for example centerY 160 gives topY 110 and bottomY
        // 210, and the first prompt line lands at y 130.
        topY = centerY - 50;
        bottomY = centerY + 50;
        bufferGraphics.setColor(0, 0xc8, 0);
        switch (subIndex)
        {
            case 0:
                // Prompt lines start at centerX minus 53 and step down 15 pixels each.
                drawOutlinedText(centerX - 75 + 22, topY + 20, "Cho dù bạn muốn kết nối Yanji", 0xFF, 0xFF, 0xFF);
                drawOutlinedText(centerX - 75 + 22, topY + 35, "Bộ máy chủ Thành phố?", 0xFF, 0xFF, 0xFF);
                drawOutlinedText(centerX - 75 + 22, topY + 50, "Để làm điều này?", 0xFF, 0xFF, 0xFF);
                drawOutlinedText(centerX - 75 + 22, topY + 65, "1." + "是", 0xFF, 0xFF, 0xFF);
                drawOutlinedText(centerX - 75 + 22, topY + 80, "2." + "", 0xFF, 0xFF, 0xFF);
                break;
            case 1:
                // Step 1 draws no text and moves to step 2, so the following frame shows the
                // transmitting message.
                subIndex++;
                break;
            case 2:
                // Centred by subtracting half the measured width; a width of 100 at centerX 120
                // puts the text at x 70.
                drawOutlinedText(centerX - measureText("Truyền đến máy chủ") / 2, centerY - 15, "Truyền đến máy chủ", 0xFF, 0xFF, 0xFF);
                break;
            case 3:
                drawOutlinedText(centerX - measureText("Truyền đến máy chủ") / 2, centerY - 15, "Truyền đến máy chủ", 0xFF, 0xFF, 0xFF);
                break;
            case 4:
                String[] entries = new String[]{"1", "2gh", "3", "4", "5"};
                // Clamps the entry count to 3 on screens narrower than 150 and to 5 otherwise, so
                // the five-entry array is never indexed past its end; a count of 0 or less draws
                // no entries.
                if (viewWidth < 150)
                {
                    if (loopIndex > 3)
                    {
                        loopIndex = 3;
                    }
                }
                else
                { //nếu không thì
                    if (loopIndex > 5)
                    {
                        loopIndex = 5;
                    }
                }
                // Counts lines drawn so far; line n is placed at centerY minus 35 plus n times 15.
                spriteIndex = 0;
                // textX is computed only for the first entry and reused by later one-line entries,
                // so they start at the same x as the first line instead of being centred each.
                int textX = 0; //x ban đầu --> 0
                for (int i = 0; i < loopIndex; i++)
                {
                    // The code treats a result of 0 as the entry fitting on one line, a positive
                    // result as the offset at which to split it, and any other result falls to the
                    // last branch.
                    loopLimit = findBreak(entries[i], viewWidth - 10, 1);
                    if (loopLimit == 0) //Nếu = 0
                    {
                        if (i == 0)
                        {
                            textX = centerX - (measureText(entries[i]) / 2);
                        }
                        drawOutlinedText(textX, centerY - 35 + spriteIndex * 15, entries[i], 0xFF, 0xFF, 0xFF);
                        spriteIndex++; //index + 1
                    }
                    else if (loopLimit > 0) //viết xuống
                    {
                        // Parts 0 and 2 from getWord are joined with two spaces; if that string
                        // fits within viewWidth minus 10 it is drawn as one line, otherwise the
                        // entry is split at loopLimit into two trimmed, centred lines.
                        String firstWord = getWord(entries[i], 0);
                        String thirdWord = getWord(entries[i], 2);
                        String joinedWords = new StringBuffer(String.valueOf(firstWord)).append("  ").append(thirdWord).toString();
                        if (joinedWords == null)
                        {
                            drawOutlinedText(centerX - (measureText(entries[i].substring(0, loopLimit).trim()) / 2), centerY - 35 + spriteIndex * 15, entries[i].substring(0, loopLimit).trim(), 0xFF, 0xFF, 0xFF);
                            spriteIndex++;
                            drawOutlinedText(centerX - (measureText(entries[i].substring(loopLimit).trim()) / 2), centerY - 35 + spriteIndex * 15, entries[i].substring(loopLimit).trim(), 0xFF, 0xFF, 0xFF);
                            spriteIndex++;
                        }
                        else if (measureText(joinedWords) < viewWidth - 10)
                        {
                            if (i == 0)
                            {
                                textX = centerX - (measureText(joinedWords) / 2);
                            }
                            drawOutlinedText(textX, centerY - 35 + spriteIndex * 15, joinedWords, 0xFF, 0xFF, 0xFF);
                            spriteIndex++;
                        }
                        else
                        {
                            drawOutlinedText(centerX - (measureText(entries[i].substring(0, loopLimit).trim()) / 2), centerY - 35 + spriteIndex * 15, entries[i].substring(0, loopLimit).trim(), 0xFF, 0xFF, 0xFF);
                            spriteIndex++;
                            drawOutlinedText(centerX - (measureText(entries[i].substring(loopLimit).trim()) / 2), centerY - 35 + spriteIndex * 15, entries[i].substring(loopLimit).trim(), 0xFF, 0xFF, 0xFF);
                            spriteIndex++;
                        }
                    }
                    else
                    {
                        // loopLimit becomes the full length, so the first line holds the whole
                        // entry at x 7 and the second line, drawn at x 15, is the empty substring.
                        loopLimit = entries[i].length();
                        drawOutlinedText(7, centerY - 35 + spriteIndex * 15, entries[i].substring(0, loopLimit), 0xFF, 0xFF, 0xFF);
                        spriteIndex++;
                        drawOutlinedText(15, centerY - 35 + spriteIndex * 15, entries[i].substring(loopLimit), 0xFF, 0xFF, 0xFF);
                        spriteIndex++;
                    }
                }
                // The closing text uses the same wrapping rule as the entries, but every line is
                // centred on its own.
                String text = "string  fyfgh";
                loopLimit = findBreak(text, viewWidth - 10, 1);
                if (loopLimit == 0)
                {
                    drawOutlinedText(centerX - (measureText(text) / 2), centerY - 35 + spriteIndex * 15, text, 0xFF, 0xFF, 0xFF);
                    spriteIndex++;
                }
                else if (loopLimit > 0)
                {
                    drawOutlinedText(centerX - (measureText(text.substring(0, loopLimit).trim()) / 2), centerY - 35 + spriteIndex * 15, text.substring(0, loopLimit).trim(), 0xFF, 0xFF, 0xFF);
                    spriteIndex++;
                    drawOutlinedText(centerX - (measureText(text.substring(loopLimit).trim()) / 2), centerY - 35 + spriteIndex * 15, text.substring(loopLimit).trim(), 0xFF, 0xFF, 0xFF);
                    spriteIndex++;
                }
                else
                {
                    loopLimit = text.length();
                    drawOutlinedText(7, centerY - 35 + spriteIndex * 15, text.substring(0, loopLimit), 0xFF, 0xFF, 0xFF);
                    spriteIndex++;
                    drawOutlinedText(15, centerY - 35 + spriteIndex * 15, text.substring(loopLimit), 0xFF, 0xFF, 0xFF);
                    spriteIndex++;
                }
                break;
            case 10:
                // Both lines share the x computed from the first string, so the second line is
                // left-aligned to it rather than centred.
                currentEntity = centerX - (measureText("Kết nối mạng") / 2);
                drawOutlinedText(currentEntity, centerY - 15, "Kết nối mạng", 0xFF, 0xFF, 0xFF);
                drawOutlinedText(currentEntity, centerY + 15, "Thất bại.", 0xFF, 0xFF, 0xFF);
                break;
            case 11:
                // Leaving the flow: a full repaint is requested, selection and step are reset, and
                // gameState moves to 4 before a garbage-collection hint.
                needsRedraw = 1;
                selectedIndex = 0;
                subIndex = 0;
                gameState = 4;
                System.gc();
                break;
            case 12:
                // The x comes from measuring the message, and the same text is drawn at centerY
                // minus 15, centerY and centerY plus 15.
                currentEntity = centerX - (measureText("Có thể kết nối thông qua những cách vô hạn") / 2);
                drawOutlinedText(currentEntity, centerY - 15, "Có thể kết nối thông qua những cách vô hạn", 0xFF, 0xFF, 0xFF);
                drawOutlinedText(currentEntity, centerY, "Có thể kết nối thông qua những cách vô hạn", 0xFF, 0xFF, 0xFF);
                drawOutlinedText(currentEntity, centerY + 15, "Có thể kết nối thông qua những cách vô hạn", 0xFF, 0xFF, 0xFF);
                break;
            default:
                break;
        }
        // Reached on every step, including step 11, which draws no text.
        markDirty();
    }

    private void drawSettingsScreen()
    {
        String text = null;
        if (needsRedraw == 1)
        {
            // The selection resets only on a full redraw, so it keeps its value between ordinary
            // frames.
            selectedIndex = 0;
            drawMenuFrame();
            drawPanel(centerX - 60, centerY - 60, centerX + 60, centerY + 60);
            needsRedraw = 0;
        }
        else
        {
            drawBackground();
        }
        graphics.setColor(0xFF, 0xDA, 0);
        drawScreenText(centerX - 50, centerY - 60 + 4, "Cài đặt");
        graphics.setColor(0xFF, 0xFF, 0xFF);
        drawScreenText(centerX - 30, centerY - 30, "Tốc độ:");
        bufferGraphics.setColor(0xFF, 0xFF, 0xFF);
        // speed setting is stored in bits 1-2 of flags
        switch (flags >> 1 & 3)
        {
            case 0:
                text = "Chậm";

                break;
            case 1:
                text = "Nhanh";

                break;
            case 2:
                text = "Nhanh";

                break;
        }
        drawScreenText(centerX + 20, centerY - 30, text);

        // The cursor x is centerX minus 40 less its offset and blinkPhase; rows are 30 pixels
        // apart starting at centerY minus 24.
        drawScreenImage((centerX - 40) - cursorOffsetX[0] - blinkPhase, (centerY - 24) + selectedIndex * 30 - cursorOffsetY[0], cursorImages[0]);
        markDirty();
    }

    private void drawAboutScreen()
    {
        if (needsRedraw == 1)
        {
            drawMenuFrame();
            // This panel is wider than the others, 220 by 140, to fit longer lines.
            drawPanel(centerX - 110, centerY - 60, centerX + 110, centerY + 80);
            needsRedraw = 0;
        }
        else
        {
            drawBackground();
        }
        graphics.setColor(0xFF, 0xDA, 0);
        drawScreenText(centerX - 110 + 10, centerY - 60 + 2, "Giới thiệu");
        topY = centerY - 50;
        bottomY = centerY + 50;
        drawOutlinedText(centerX - 85, centerY - 0, "Việt hóa : Localizer.example", 0xFF, 0xFF, 0xFF);
        drawOutlinedText(centerX - 85, centerY + 20, "Website:", 0xFF, 0xFF, 0xFF);
        drawOutlinedText(centerX - 85, centerY + 40, "WWW.GAMEPORTAL.EXAMPLE", 0xFF, 0xFF, 0xFF);
        markDirty();
    }

    private void drawJoinScreen()
    {
        if (needsRedraw == 1)
        {
            drawMenuFrame();
            drawPanel(centerX - 60, centerY - 60, centerX + 60, centerY + 60);
            needsRedraw = 0;
        }
        else
        {
            drawBackground();
        }
        graphics.setColor(0xFF, 0xDA, 0);
        drawScreenText(centerX - 50, centerY - 60 + 4, "Nhập các trò chơi");
        topY = centerY - 50;
        bottomY = centerY + 50;
        loopIndex = bottomY - topY;
        graphics.setColor(0, 0xc8, 0);
        drawOutlinedText(centerX - 75 + 22, topY + 20, "Bạn có muốn kết nối các phần mở rộng", 0xFF, 0xFF, 0xFF);
        drawOutlinedText(centerX - 75 + 22, topY + 20 + 15, "Kat Thành phố Server", 0xFF, 0xFF, 0xFF);
        drawOutlinedText(centerX - 75 + 22, topY + 20 + 15 + 15, "Bộ?", 0xFF, 0xFF, 0xFF);
        drawOutlinedText(centerX - 75 + 22, topY + 20 + 15 + 15 + 15, "1." + "是", 0xFF, 0xFF, 0xFF);
        drawOutlinedText(centerX - 75 + 22, topY + 20 + 15 + 15 + 15 + 15, "2." + "", 0xFF, 0xFF, 0xFF);
        markDirty();
    }

    /**
     * Lays out the same five prompt lines as drawJoinScreen under a different title.
     */
    private void drawGiftScreen()
    {
        if (needsRedraw == 1)
        {
            drawMenuFrame();
            drawPanel(centerX - 60, centerY - 60, centerX + 60, centerY + 60);
            needsRedraw = 0;
        }
        else
        {
            drawBackground();
        }
        graphics.setColor(0xFF, 0xDA, 0);
        drawScreenText(centerX - 50, centerY - 60 + 4, "Quà tặng");
        topY = centerY - 50;
        bottomY = centerY + 50;
        loopIndex = bottomY - topY;
        graphics.setColor(0, 0xc8, 0);
        drawOutlinedText(centerX - 75 + 22, topY + 20, "Bạn có muốn kết nối các phần mở rộng", 0xFF, 0xFF, 0xFF);
        drawOutlinedText(centerX - 75 + 22, topY + 20 + 15, "Kat Thành phố Server", 0xFF, 0xFF, 0xFF);
        drawOutlinedText(centerX - 75 + 22, topY + 20 + 15 + 15, "Bộ?", 0xFF, 0xFF, 0xFF);
        drawOutlinedText(centerX - 75 + 22, topY + 20 + 15 + 15 + 15, "1. 是 ", 0xFF, 0xFF, 0xFF);
        drawOutlinedText(centerX - 75 + 22, topY + 20 + 15 + 15 + 15 + 15, "2." + "", 0xFF, 0xFF, 0xFF);
        markDirty();
    }

    /**
     * Paints the decorative frame with drawBufferImage; later draws cover earlier ones, so
     * companyNameImage, drawn last, sits on top.
     */
    private void drawMenuFrame()
    {
        drawTileBackground();
        // Narrow screens under 240 pixels pin the arrow pair at x 10; wider screens place it at
        // centerX minus 80.
        if (viewWidth < 240)
        {
            // Image 1 is shifted by the difference between the two x offsets, which keeps its
            // placement relative to image 0.
            drawBufferImage(10 + titleTextOffsetX[0] - titleTextOffsetX[1], centerY - 10 - titleTextOffsetY[1], titleTextImages[1]);
            drawBufferImage(10, centerY - 10 - titleTextOffsetY[0], titleTextImages[0]);
        }
        else
        {
            drawBufferImage((centerX - 80) + titleTextOffsetX[0] - titleTextOffsetX[1], centerY - 10 - titleTextOffsetY[1], titleTextImages[1]);
            drawBufferImage((centerX - 80), centerY - 10 - titleTextOffsetY[0], titleTextImages[0]);
        }
        drawBufferImage(10, 10, ageImage);
        drawBufferImage((centerX - 63) - bigIconOffsetX[2], (height - 17) - bigIconOffsetY[2], bigIconImages[2]);
        drawBufferImage((centerX - 77) - bigIconOffsetX[0], (height - 11) - bigIconOffsetY[0], bigIconImages[0]);
        // The third arrow image is drawn only when the screen is taller than 170 pixels.
        if (height > 170)
        {
            drawBufferImage(centerX - titleTextOffsetX[2], (height - 36) - titleTextOffsetY[2], titleTextImages[2]);
        }
        drawBufferImage((centerX - 63), (height - 20), companyNameImage);
    }

    /**
     * On a full redraw this resets menu state, positions a three-item box and draws menuImages 5
     * to 7 twenty pixels apart. Every call then draws the cursor beside the selected row and
     * increments animTick.
     */
    private void drawExtrasMenu()
    {
        if (needsRedraw == 1)
        {
            animFrame = 0;
            selectedIndex = 0;
            subIndex = 0;
            menuState = 0;
            drawMenuFrame();
            // Wide screens place the box at centerX plus 5; narrow ones at viewWidth minus 80. For
            // example viewWidth 176 and centerX 88 give 93, and viewWidth 128 gives 48.
            if (viewWidth > 160) //nếu rộng màn hình là > 160
            {
                boxLeft = (centerX + 45) - 40;
            }
            else
            {
                boxLeft = (viewWidth - 40) - 40;
            }
            // Keeps the box at least 20 pixels from the top; centerY 80 would give 0, so 20 is
            // used.
            if (centerY - 80 < 20)
            {
                boxTop = 20;
            }
            else
            {
                boxTop = centerY - 80;
            }
            for (int i = 0; i < 3; i++)
            {
                drawBufferImage((boxLeft + 40) - menuOffsetX[i + 5], (boxTop + i * 20) - menuOffsetY[i + 5], menuImages[i + 5]);
            }
            needsRedraw = 0;
        }
        else
        {
            drawBackground();
        }
        // The cursor sits left of boxLeft; items are drawn at boxLeft plus 40, and each row is 20
        // pixels below the previous one.
        drawScreenImage((boxLeft - cursorOffsetX[0]) - blinkPhase, (boxTop + selectedIndex * 20) - cursorOffsetY[0], cursorImages[0]);
        animTick++;
        markDirty();
    }

    /**
     * Works like drawExtrasMenu, but with five items from menuImages 0 to 4, spaced 18 pixels
     * apart.
     */
    private void drawMainMenu()
    {
        if (needsRedraw == 1)
        {
            animFrame = 0;
            selectedIndex = 0;
            subIndex = 0;
            menuState = 0;
            drawMenuFrame();
            if (viewWidth > 160) //nếu rộng màn hình là > 160
            {
                boxLeft = (centerX + 45) - 40;
            }
            else
            {
                boxLeft = (viewWidth - 40) - 40;
            }
            if (centerY - 80 < 20)
            {
                boxTop = 20;
            }
            else
            {
                boxTop = centerY - 80;
            }
            // The loop uses the shared spriteIndex field, which is left at 5 afterwards.
            for (spriteIndex = 0; spriteIndex < 5; spriteIndex += 1)
            {
                drawBufferImage((boxLeft + 40) - menuOffsetX[spriteIndex], (boxTop + spriteIndex * 18) - menuOffsetY[spriteIndex], menuImages[spriteIndex]);
            }
            needsRedraw = 0;
        }
        else
        {
            drawBackground();
        }
        drawScreenImage((boxLeft - cursorOffsetX[0]) - blinkPhase, (boxTop + selectedIndex * 18) - cursorOffsetY[0], cursorImages[0]);
        animTick++;
        markDirty();
    }

    // draws a black outline at the four diagonal offsets, then the text in the given colour
    private void drawOutlinedText(int x, int y, String text, int red, int green, int blue)
    {
        // The outline passes come first so the coloured pass lands on top; graphics is left set to
        // the given colour.
        graphics.setColor(0, 0, 0);
        drawScreenText(x - 1, y - 1, text);
        drawScreenText(x - 1, y + 1, text);
        drawScreenText(x + 1, y - 1, text);
        drawScreenText(x + 1, y + 1, text);
        graphics.setColor(red, green, blue);
        drawScreenText(x, y, text);
    }

    /**
     * Stores one int as four bytes through DataOutputStream. The first save adds the record; later
     * saves overwrite record 1. Exceptions are printed and not passed on.
     */
    private void saveRecordA(int rmsValue)
    {
        try
        {
            recordOutput = new ByteArrayOutputStream();
            dataOutput = new DataOutputStream(recordOutput);
            dataOutput.writeInt(rmsValue);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        recordBuffer = recordOutput.toByteArray();
        try
        {
            recordStore = RecordStore.openRecordStore(recordNameA, true);
            // Record 1 is overwritten once the store has any record, so the store only ever holds
            // one value for this method.
            if (recordStore.getNumRecords() == 0)
            {
                recordStore.addRecord(recordBuffer, 0, recordBuffer.length);
            }
            else
            {
                recordStore.setRecord(1, recordBuffer, 0, recordBuffer.length);
            }
            recordStore.closeRecordStore();
        }
        catch (Exception ex2)
        {
            ex2.printStackTrace();
        }
    }

    /**
     * Opens or creates the store and reads the int from record 1 into cachedWidth, or sets it to 0
     * when the store is empty. Errors are printed, and cachedWidth keeps its previous value.
     */
    private void loadRecordA()
    {
        try
        {
            recordStore = RecordStore.openRecordStore(recordNameA, true);
            if (recordStore.getNumRecords() > 0)
            {
                recordBuffer = recordStore.getRecord(1);
                recordInput = new ByteArrayInputStream(recordBuffer);
                dataInput = new DataInputStream(recordInput);
                cachedWidth = dataInput.readInt();
            }
            else
            {
                cachedWidth = 0;
            }
            System.out.println(new StringBuffer("Đọc để hoàn thành nhiệm vụ để gửi tin nhắn văn bản thứ ba, số lượng hồ sơ cho").append(cachedWidth).append(" Điều").toString());
            recordStore.closeRecordStore();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Same scheme as saveRecordA, using the store named by loadKey.
     */
    private void saveRecordB(int rmsValue)
    {
        try
        {
            recordOutput = new ByteArrayOutputStream();
            dataOutput = new DataOutputStream(recordOutput);
            dataOutput.writeInt(rmsValue);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        recordBuffer = recordOutput.toByteArray();
        try
        {
            recordStore = RecordStore.openRecordStore(loadKey, true);
            if (recordStore.getNumRecords() == 0)
            {
                recordStore.addRecord(recordBuffer, 0, recordBuffer.length);
            }
            else
            {
                recordStore.setRecord(1, recordBuffer, 0, recordBuffer.length);
            }
            recordStore.closeRecordStore();
        }
        catch (Exception ex2)
        {
            ex2.printStackTrace();
        }
    }

    /**
     * Same scheme as loadRecordA, using the store named by loadKey; the result goes into
     * cachedHeight, or 0 when the store has no records.
     */
    private void loadRecordB()
    {
        try
        {
            recordStore = RecordStore.openRecordStore(loadKey, true);
            if (recordStore.getNumRecords() > 0)
            {
                recordBuffer = recordStore.getRecord(1);
                recordInput = new ByteArrayInputStream(recordBuffer);
                dataInput = new DataInputStream(recordInput);
                cachedHeight = dataInput.readInt();
            }
            else
            {
                cachedHeight = 0;
            }
            System.out.println(new StringBuffer("Đọc các chế độ tàn sát để gửi tin nhắn văn bản số lượng hồ sơ cho").append(cachedHeight).append(" Điều").toString());
            recordStore.closeRecordStore();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Increments modeNormal and passes modeSelect to currentChunk.update; currentChunk must be
     * assigned before this is called.
     */
    private static void advanceTask()
    {
        modeNormal++;
        currentChunk.update(modeSelect);
    }

  /*
   * Canvas screen for the game, run as a Runnable, whose shown methods all read and write its public
   * fields. paintMessage draws a full-screen prompt picked by animationPhase, and errorFlag swaps in
   * an error variant. checkStage tests the current stage's end conditions on shared counters. It
   * either sets gameState to 99 with an animationPhase for paintMessage, or sets subState and calls
   * startStageDialog with values from stageData. shuffleTable fills and mixes a 100-entry table in
   * crateDeck that nextValue then walks with crateDeckIndex, so it must run before the first draw.
   * updateOffset turns a phase countdown into a spriteIndex taken from centerX.
   */

	/**
	 * Each case clears the whole screen to 0x3300 and switches to white before drawing its lines.
	 * The five cases differ only in their non-error text and in the y of the two buttons.
	 */
	private void paintMessage() {
		switch (animationPhase) {
		case 1:
			graphics.setColor(0x3300);
			graphics.fillRect(0, 0, getWidth(), getHeight());
			graphics.setColor(0xffffff);
			if (errorFlag) {
				drawScreenText(centerX - measureText("L\u1ed7i ho\u1ea1t \u0111\u1ed9ng, g\u1eedi") / 2, centerY - 30,
						"L\u1ed7i ho\u1ea1t \u0111\u1ed9ng, g\u1eedi");
				drawScreenText(centerX - measureText("By tr\u00e1i n\u1eb7ng") / 2, centerY - 10, "By tr\u00e1i n\u1eb7ng");
				drawScreenText(centerX - measureText("Ki\u1ec3m tra, nh\u1ea5p chu\u1ed9t ph\u1ea3i \u0111\u1ec3 h\u1ee7y b\u1ecf!") / 2, centerY + 10,
						"Ki\u1ec3m tra, nh\u1ea5p chu\u1ed9t ph\u1ea3i \u0111\u1ec3 h\u1ee7y b\u1ecf!");
				// The two button labels sit at fixed x offsets, -70 and +42 from the centre. In
				// the error variant they sit at y +83, in prompt 1 at +86 and in prompts 2 to 5 at
				// +80.
				drawScreenText(centerX - 70, centerY + 83, "Th\u01b0\u0309 la\u0323i");
				drawScreenText(centerX + 42, centerY + 83, "Hu\u0309y bo\u0309");
			} else {
				// Non-error lines are left-aligned at a fixed x and stepped 20 pixels apart, here
				// from centerY - 85 down to centerY + 75.
				drawScreenText(centerX - 72, centerY - 85,
						"C\u1ea3m \u01a1n b\u1ea1n \u0111\u00e3 s\u1eed d\u1ee5ng th\u1eed nghi\u1ec7m k\u1ebft th\u00fac,");
				drawScreenText(centerX - 72, centerY - 65, "Boutique tr\u00f2 ch\u01a1i ch\u00ednh h\u00e3ng, k\u00edch ho\u1ea1t");
				drawScreenText(centerX - 72, centerY - 45,
						"T\u1ea5t c\u1ea3 c\u00e1c \u0111i\u1ec3m ki\u1ec3m tra \u0111\u1ec3 nh\u1eadn \u0111\u01b0\u1ee3c t\u1ed5ng c\u1ed9ng 4 l\u00e1 th\u01b0 nh\u00e2n d\u00e2n t\u1ec7");
				drawScreenText(centerX - 72, centerY - 25, "Quan t\u00e2m chi ph\u00ed (\u0111\u1ec3 g\u1eedi hai tin nh\u1eafn,");
				drawScreenText(centerX - 72, centerY - 5, "2 /, kh\u00f4ng bao g\u1ed3m th\u00f4ng tin li\u00ean l\u1ea1c");
				drawScreenText(centerX - 72, centerY + 15, "L\u1ec7 ph\u00ed). Cu\u1ed9c giao tranh \u0111ang di\u1ec5n ra,");
				drawScreenText(centerX - 72, centerY + 35, "C\u00e1c \u0111\u1ed3ng ch\u00ed c\u1ea7n h\u1ed7 tr\u1ee3 c\u1ee7a b\u1ea1n,");
				drawScreenText(centerX - 72, centerY + 55, "\u0110\u00e3 chi\u1ebfn \u0111\u1ea5u s\u00e1t c\u00e1nh v\u1edbi h\u1ecd");
				drawScreenText(centerX - 72, centerY + 75, "It! B\u1ea1n c\u00f3 mu\u1ed1n ti\u1ebfp t\u1ee5c kh\u00f4ng?");
				drawScreenText(centerX - 70, centerY + 86, "Ok.");
				drawScreenText(centerX + 42, centerY + 86, "Hu\u0309y bo\u0309");
			}
			break;

		case 2:
			graphics.setColor(0x3300);
			graphics.fillRect(0, 0, getWidth(), getHeight());
			graphics.setColor(0xffffff);
			if (errorFlag) {
				drawScreenText(centerX - measureText("L\u1ed7i ho\u1ea1t \u0111\u1ed9ng, g\u1eedi") / 2, centerY - 30,
						"L\u1ed7i ho\u1ea1t \u0111\u1ed9ng, g\u1eedi");
				drawScreenText(centerX - measureText("By tr\u00e1i n\u1eb7ng") / 2, centerY - 10, "By tr\u00e1i n\u1eb7ng");
				drawScreenText(centerX - measureText("Ki\u1ec3m tra, nh\u1ea5p chu\u1ed9t ph\u1ea3i \u0111\u1ec3 h\u1ee7y b\u1ecf!") / 2, centerY + 10,
						"Ki\u1ec3m tra, nh\u1ea5p chu\u1ed9t ph\u1ea3i \u0111\u1ec3 h\u1ee7y b\u1ecf!");
				drawScreenText(centerX - 70, centerY + 83, "Th\u01b0\u0309 la\u0323i");
				drawScreenText(centerX + 42, centerY + 83, "Hu\u0309y bo\u0309");
			} else {
				drawScreenText(centerX - 75, centerY - 70, "B\u1ea1n \u0111\u00e3 tr\u1ecdng th\u01b0\u01a1ng");
				drawScreenText(centerX - 75, centerY - 50, "Ph\u1ee5c sinh t\u1ea1i ch\u1ed7");
				drawScreenText(centerX - 75, centerY - 30, "Kh\u00f4i ph\u1ee5c l\u1ea1i s\u1ee9c m\u1ea1nh");
				drawScreenText(centerX - 75, centerY - 10, "Chi ph\u00ed 0 Vn\u0111");
				drawScreenText(centerX - 75, centerY + 10, "Ho\u1eb7c h\u1ee7y b\u1ecf \u0111\u1ec3 ch\u01a1i l\u1ea1i");
				drawScreenText(centerX - 75, centerY + 30, "Ok hay h\u1ee7y b\u1ecf ? ");
				drawScreenText(centerX - 70, centerY + 80, "Ok.");
				drawScreenText(centerX + 42, centerY + 80, "Hu\u0309y bo\u0309");
			}
			break;

		case 3:
			graphics.setColor(0x3300);
			graphics.fillRect(0, 0, getWidth(), getHeight());
			graphics.setColor(0xffffff);
			if (errorFlag) {
				drawScreenText(centerX - measureText("L\u1ed7i ho\u1ea1t \u0111\u1ed9ng, g\u1eedi") / 2, centerY - 30,
						"L\u1ed7i ho\u1ea1t \u0111\u1ed9ng, g\u1eedi");
				drawScreenText(centerX - measureText("By tr\u00e1i n\u1eb7ng") / 2, centerY - 10, "By tr\u00e1i n\u1eb7ng");
				drawScreenText(centerX - measureText("Ki\u1ec3m tra, nh\u1ea5p chu\u1ed9t ph\u1ea3i \u0111\u1ec3 h\u1ee7y b\u1ecf!") / 2, centerY + 10,
						"Ki\u1ec3m tra, nh\u1ea5p chu\u1ed9t ph\u1ea3i \u0111\u1ec3 h\u1ee7y b\u1ecf!");
				drawScreenText(centerX - 70, centerY + 83, "Th\u01b0\u0309 la\u0323i");
				drawScreenText(centerX + 42, centerY + 83, "Hu\u0309y bo\u0309");
			} else {
				drawScreenText(centerX - 75, centerY - 60, "\u0110\u01b0\u1ee3c trang b\u1ecb v\u1edbi \u00e1o gi\u00e1p");
				drawScreenText(centerX - 75, centerY - 40, "Nh\u1eefng ng\u01b0\u1eddi l\u00ednh");
				drawScreenText(centerX - 75, centerY - 20, "b\u1ea5t kh\u1ea3 chi\u1ebfn b\u1ea1i");
				drawScreenText(centerX - 75, centerY - 0, "Ho\u1eb7c h\u1ee7y b\u1ecf \u0111\u1ec3 ch\u01a1i l\u1ea1i");
				drawScreenText(centerX - 75, centerY + 20, "Ok hay h\u1ee7y b\u1ecf ? ");
				drawScreenText(centerX - 70, centerY + 80, "Ok.");
				drawScreenText(centerX + 42, centerY + 80, "Hu\u0309y bo\u0309");
			}
			break;

		case 4:
			graphics.setColor(0x3300);
			graphics.fillRect(0, 0, getWidth(), getHeight());
			// -1 has all low 24 bits set, so it gives the same white as 0xffffff in the other
			// cases.
			graphics.setColor(-1);
			if (errorFlag) {
				drawScreenText(centerX - measureText("L\u1ed7i ho\u1ea1t \u0111\u1ed9ng, g\u1eedi") / 2, centerY - 30,
						"L\u1ed7i ho\u1ea1t \u0111\u1ed9ng, g\u1eedi");
				drawScreenText(centerX - measureText("By tr\u00e1i n\u1eb7ng") / 2, centerY - 10, "By tr\u00e1i n\u1eb7ng");
				drawScreenText(centerX - measureText("Ki\u1ec3m tra, nh\u1ea5p chu\u1ed9t ph\u1ea3i \u0111\u1ec3 h\u1ee7y b\u1ecf!") / 2, centerY + 10,
						"Ki\u1ec3m tra, nh\u1ea5p chu\u1ed9t ph\u1ea3i \u0111\u1ec3 h\u1ee7y b\u1ecf!");
				drawScreenText(centerX - 70, centerY + 83, "Th\u01b0\u0309 la\u0323i");
				drawScreenText(centerX + 42, centerY + 83, "Hu\u0309y bo\u0309");
			} else {
				drawScreenText(centerX - 75, centerY - 70, "\u0110\u01b0\u1ee3c trang b\u1ecb v\u1edbi s\u1ee9c");
				drawScreenText(centerX - 75, centerY - 50, "m\u1ea1nh kh\u1ed5ng l\u1ed3,");
				drawScreenText(centerX - 75, centerY - 30, "Chi ph\u00ed: 0 Vn\u0111");
				drawScreenText(centerX - 75, centerY - 10, "G\u1eedi y\u00eau c\u1ea7u ");
				drawScreenText(centerX - 75, centerY + 10, "\u0110\u1ec3 n\u00e2ng c\u1ea5p s\u1ee9c m\u1ea1nh");
				drawScreenText(centerX - 75, centerY + 30, "Ti\u1ebfp t\u1ee5c kh\u00f4ng?");
				drawScreenText(centerX - 70, centerY + 80, "Ok.");
				drawScreenText(centerX + 42, centerY + 80, "Hu\u0309y bo\u0309");
			}
			break;

		case 5:
			graphics.setColor(0x3300);
			graphics.fillRect(0, 0, getWidth(), getHeight());
			graphics.setColor(-1);
			if (errorFlag) {
				drawScreenText(centerX - measureText("L\u1ed7i ho\u1ea1t \u0111\u1ed9ng, g\u1eedi") / 2, centerY - 30,
						"L\u1ed7i ho\u1ea1t \u0111\u1ed9ng, g\u1eedi");
				drawScreenText(centerX - measureText("By tr\u00e1i n\u1eb7ng") / 2, centerY - 10, "By tr\u00e1i n\u1eb7ng");
				drawScreenText(centerX - measureText("Ki\u1ec3m tra, nh\u1ea5p chu\u1ed9t ph\u1ea3i \u0111\u1ec3 h\u1ee7y b\u1ecf!") / 2, centerY + 10,
						"Ki\u1ec3m tra, nh\u1ea5p chu\u1ed9t ph\u1ea3i \u0111\u1ec3 h\u1ee7y b\u1ecf!");
				drawScreenText(centerX - 70, centerY + 83, "Th\u01b0\u0309 la\u0323i");
				drawScreenText(centerX + 42, centerY + 83, "Hu\u0309y bo\u0309");
			} else {
				drawScreenText(centerX - 75, centerY - 80, "B\u1ea1n nh\u1eadp v\u00e0o nh\u00e0 n\u01b0\u1edbc c\u1ee7a Armageddon");
				drawScreenText(centerX - 75, centerY - 60,
						"C\u00e1c l\u1ef1c l\u01b0\u1ee3ng ch\u00ednh c\u1ee7a c\u1ea3 hai b\u00ean \u0111\u00e3 \u0111\u01b0\u1ee3c l\u1eafp r\u00e1p");
				drawScreenText(centerX - 75, centerY - 40, "Ho\u00e0n th\u00e0nh, tr\u1eadn chi\u1ebfn \u0111\u1ecba ng\u1ee5c");
				drawScreenText(centerX - 75, centerY - 20, "N\u1ed5 ra! Holocaust ch\u1ebf \u0111\u1ed9");
				drawScreenText(centerX - 75, centerY + 0, "Ph\u00ed 2 nh\u00e2n d\u00e2n t\u1ec7 l\u1ec7 ph\u00ed (g\u1eedi");
				drawScreenText(centerX - 75, centerY + 20, "M\u1ed9t tin nh\u1eafn SMS /");
				drawScreenText(centerX - 75, centerY + 40,
						"Bao g\u1ed3m c\u00e1c chi ph\u00ed th\u00f4ng tin li\u00ean l\u1ea1c) \u0111\u1ec3 ti\u1ebfp t\u1ee5c?");
				drawScreenText(centerX - 70, centerY + 80, "Ok.");
				drawScreenText(centerX + 42, centerY + 80, "Hu\u0309y bo\u0309");
			}
			break;

		default:
			break;
		}
		// Runs on every path, including an animationPhase with no case.
		markDirty();
	}

	// Each stage owns six entries in stageData; entries 2-3 and 4-5 are passed to startStageDialog.
	private void checkStage() {
		// Logs the stage on every call.
		System.out.println("**********************stage:" + stage);
		// Stages 2 to 21 share a loss test: topEntityCount at or below 0 with unitSpawnTotal equal to
		// unitSpawnCount shows prompt 2. Most stages then have a clear test: enemyCount at or below 0
		// with airSpawnCount equal to airSpawnTotal resets using entries 2 and 3 and calls
		// startWinPose.
		switch (stage) {
		case 1:
			// The lives test comes first. If eventCount is also 0, the block below runs in the
			// same call, overwrites subState with 5 and calls startStageDialog a second time.
			if (shotsLeft == 0 && subState == 0) {
				subState = 6;
				moveTick = 0;
				startStageDialog(stageData[(stage - 1) * 6 + 4], stageData[(stage - 1) * 6 + 5]);
			}
			if (eventCount == 0) {
				subState = 5;
				moveTick = 0;
				startStageDialog(stageData[(stage - 1) * 6 + 2], stageData[(stage - 1) * 6 + 3]);
				startWinPose();
			}
			break;

		case 2:
			// Unlike the later stages, stage 2 uses else-if here, so a loss blocks the clear test
			// in the same call.
			if (topEntityCount <= 0 && unitSpawnTotal == unitSpawnCount) {
				animationPhase = 2;
				gameState = 99;
			} else if (enemyCount <= 0 && airSpawnTotal == airSpawnCount) {
				subState = 5;
				moveTick = 0;
				startStageDialog(stageData[(stage - 1) * 6 + 2], stageData[(stage - 1) * 6 + 3]);
				startWinPose();
			}
			break;

		case 3:
			// From stage 3 on, the loss and clear tests are separate ifs, so one call can both set
			// gameState 99 and run a reset.
			if (topEntityCount <= 0 && unitSpawnTotal == unitSpawnCount) {
				animationPhase = 2;
				gameState = 99;
			}
			if (enemyCount <= 0 && airSpawnTotal == airSpawnCount) {
				if (cachedWidth < 1) {
					animationPhase = 1;
					gameState = 99;
				} else {
					subState = 5;
					moveTick = 0;
					startStageDialog(stageData[(stage - 1) * 6 + 2], stageData[(stage - 1) * 6 + 3]);
					startWinPose();
				}
			}
			break;

		case 4:
			if (topEntityCount <= 0 && unitSpawnTotal == unitSpawnCount) {
				animationPhase = 2;
				gameState = 99;
			}
			if (enemyCount <= 0 && airSpawnTotal == airSpawnCount) {
				subState = 5;
				moveTick = 0;
				startStageDialog(stageData[(stage - 1) * 6 + 2], stageData[(stage - 1) * 6 + 3]);
				startWinPose();
			}
			break;

		case 5:
			if (topEntityCount <= 0 && unitSpawnTotal == unitSpawnCount) {
				animationPhase = 2;
				gameState = 99;
			}
			// Stages 5, 7, 17 and 18 also need eventCount to be 0 before the stage counts as
			// cleared.
			if (enemyCount <= 0 && airSpawnTotal == airSpawnCount && eventCount == 0) {
				subState = 5;
				moveTick = 0;
				startStageDialog(stageData[(stage - 1) * 6 + 2], stageData[(stage - 1) * 6 + 3]);
				startWinPose();
			}
			break;

		case 6:
			if (topEntityCount <= 0 && unitSpawnTotal == unitSpawnCount) {
				animationPhase = 2;
				gameState = 99;
			}
			// Stages 6, 8 and 13 also need bossActive to be 0 before the stage counts as cleared.
			if (enemyCount <= 0 && airSpawnTotal == airSpawnCount && bossActive == 0) {
				subState = 5;
				moveTick = 0;
				startStageDialog(stageData[(stage - 1) * 6 + 2], stageData[(stage - 1) * 6 + 3]);
				startWinPose();
			}
			break;

		case 7:
			if (topEntityCount <= 0 && unitSpawnTotal == unitSpawnCount) {
				animationPhase = 2;
				gameState = 99;
			}
			if (enemyCount <= 0 && airSpawnTotal == airSpawnCount && eventCount == 0) {
				subState = 5;
				moveTick = 0;
				startStageDialog(stageData[(stage - 1) * 6 + 2], stageData[(stage - 1) * 6 + 3]);
				startWinPose();
			}
			break;

		case 8:
			if (topEntityCount <= 0 && unitSpawnTotal == unitSpawnCount) {
				animationPhase = 2;
				gameState = 99;
			}
			if (enemyCount <= 0 && airSpawnTotal == airSpawnCount && bossActive == 0) {
				subState = 5;
				moveTick = 0;
				startStageDialog(stageData[(stage - 1) * 6 + 2], stageData[(stage - 1) * 6 + 3]);
				startWinPose();
			}
			break;

		case 9:
			if (topEntityCount <= 0 && unitSpawnTotal == unitSpawnCount) {
				animationPhase = 2;
				gameState = 99;
			}
			if (enemyCount <= 0 && airSpawnTotal == airSpawnCount) {
				subState = 5;
				moveTick = 0;
				startStageDialog(stageData[(stage - 1) * 6 + 2], stageData[(stage - 1) * 6 + 3]);
				startWinPose();
			}
			break;

		case 10:
			if (topEntityCount <= 0 && unitSpawnTotal == unitSpawnCount) {
				animationPhase = 2;
				gameState = 99;
			}
			// Extra loss rule for stage 10: any ship present whose first listStates entry equals 3
			// also shows prompt 2.
			if (shipCount > 0 && listStates[0] == 3) {
				animationPhase = 2;
				gameState = 99;
			}
			if (enemyCount <= 0 && airSpawnTotal == airSpawnCount) {
				subState = 5;
				moveTick = 0;
				startStageDialog(stageData[(stage - 1) * 6 + 2], stageData[(stage - 1) * 6 + 3]);
				startWinPose();
			}
			break;

		case 11:
			if (topEntityCount <= 0 && unitSpawnTotal == unitSpawnCount) {
				animationPhase = 2;
				gameState = 99;
			}
			if (enemyCount <= 0 && airSpawnTotal == airSpawnCount) {
				subState = 5;
				moveTick = 0;
				startStageDialog(stageData[(stage - 1) * 6 + 2], stageData[(stage - 1) * 6 + 3]);
				startWinPose();
			}
			break;

		case 12:
			if (topEntityCount <= 0 && unitSpawnTotal == unitSpawnCount) {
				animationPhase = 2;
				gameState = 99;
			}
			// In stage 12, bonusPoints decides the outcome: 3 shows prompt 2, and 100 resets the
			// level without calling startWinPose.
			if (bonusPoints == 3) {
				animationPhase = 2;
				gameState = 99;
			}
			if (bonusPoints == 100) {
				subState = 5;
				moveTick = 0;
				startStageDialog(stageData[(stage - 1) * 6 + 2], stageData[(stage - 1) * 6 + 3]);
			}
			if (enemyCount <= 0 && airSpawnTotal == airSpawnCount) {
				subState = 5;
				moveTick = 0;
				startStageDialog(stageData[(stage - 1) * 6 + 2], stageData[(stage - 1) * 6 + 3]);
				startWinPose();
			}
			break;

		case 13:
			if (topEntityCount <= 0 && unitSpawnTotal == unitSpawnCount) {
				animationPhase = 2;
				gameState = 99;
			}
			if (enemyCount <= 0 && airSpawnTotal == airSpawnCount && bossActive == 0) {
				subState = 5;
				moveTick = 0;
				startStageDialog(stageData[(stage - 1) * 6 + 2], stageData[(stage - 1) * 6 + 3]);
				startWinPose();
			}
			break;

		case 14:
			if (topEntityCount <= 0 && unitSpawnTotal == unitSpawnCount) {
				animationPhase = 2;
				gameState = 99;
			}
			if (enemyCount <= 0 && airSpawnTotal == airSpawnCount) {
				subState = 5;
				moveTick = 0;
				startStageDialog(stageData[(stage - 1) * 6 + 2], stageData[(stage - 1) * 6 + 3]);
				startWinPose();
			}
			break;

		case 15:
			if (topEntityCount <= 0 && unitSpawnTotal == unitSpawnCount) {
				animationPhase = 2;
				gameState = 99;
			}
			if (enemyCount <= 0 && airSpawnTotal == airSpawnCount) {
				subState = 5;
				moveTick = 0;
				startStageDialog(stageData[(stage - 1) * 6 + 2], stageData[(stage - 1) * 6 + 3]);
				startWinPose();
			}
			break;

		case 16:
			if (topEntityCount <= 0 && unitSpawnTotal == unitSpawnCount) {
				animationPhase = 2;
				gameState = 99;
			}
			if (enemyCount <= 0 && airSpawnTotal == airSpawnCount) {
				subState = 5;
				moveTick = 0;
				startStageDialog(stageData[(stage - 1) * 6 + 2], stageData[(stage - 1) * 6 + 3]);
				startWinPose();
			}
			break;

		// Stage 21 has only the loss test, so it never resets from here.
		case 21:
			if (topEntityCount <= 0 && unitSpawnTotal == unitSpawnCount) {
				animationPhase = 2;
				gameState = 99;
			}
			break;

		case 17:
			if (topEntityCount <= 0 && unitSpawnTotal == unitSpawnCount) {
				animationPhase = 2;
				gameState = 99;
			}
			if (enemyCount <= 0 && airSpawnTotal == airSpawnCount && eventCount == 0) {
				subState = 5;
				moveTick = 0;
				startStageDialog(stageData[(stage - 1) * 6 + 2], stageData[(stage - 1) * 6 + 3]);
				startWinPose();
			}
			break;

		case 18:
			if (topEntityCount <= 0 && unitSpawnTotal == unitSpawnCount) {
				animationPhase = 2;
				gameState = 99;
			}
			if (enemyCount <= 0 && airSpawnTotal == airSpawnCount && eventCount == 0) {
				subState = 5;
				// Here startStageDialog runs before moveTick is cleared, the reverse of the other
				// stages.
				startStageDialog(stageData[(stage - 1) * 6 + 2], stageData[(stage - 1) * 6 + 3]);
				moveTick = 0;
				startWinPose();
			}
			break;

		case 19:
			if (topEntityCount <= 0 && unitSpawnTotal == unitSpawnCount) {
				animationPhase = 2;
				gameState = 99;
			}
			if (enemyCount <= 0 && airSpawnTotal == airSpawnCount) {
				subState = 5;
				moveTick = 0;
				startStageDialog(stageData[(stage - 1) * 6 + 2], stageData[(stage - 1) * 6 + 3]);
				startWinPose();
			}
			break;

		case 20:
			if (topEntityCount <= 0 && unitSpawnTotal == unitSpawnCount) {
				animationPhase = 2;
				gameState = 99;
			}
			if (enemyCount <= 0 && airSpawnTotal == airSpawnCount) {
				// Stage 20 sets subState and calls startWinPose but never calls startStageDialog.
				subState = 5;
				moveTick = 0;
				startWinPose();
			}
			break;
		}
	}

	// Fills the 100-entry table with 0, 1 and 2 in the given proportions, then shuffles it.
	private void shuffleTable(int zeroCount, int oneCount, int twoCount) {
		// The counts must total exactly 100. Any other total leaves the table untouched.
		if (zeroCount + oneCount + twoCount != 100) {
			return;
		}
		// Fills in runs. For (50, 30, 20), indexes 0 to 49 get 0, 50 to 79 get 1 and 80 to 99 get
		// 2.
		for (loopIndex = 0; loopIndex < 100; loopIndex++) {
			if (loopIndex < zeroCount) {
				crateDeck[loopIndex] = 0;
			} else if (loopIndex < zeroCount + oneCount) {
				crateDeck[loopIndex] = 1;
			} else {
				crateDeck[loopIndex] = 2;
			}
		}

		// Swaps each slot with a randomly chosen one, keeping loopLimit as the temporary value.
		// The counts of each value stay the same. randomInRange(0, 100) must return an index below
		// 100 for the table.
		for (loopIndex = 0; loopIndex < 100; loopIndex++) {
			spriteIndex = randomInRange(0, 100);
			loopLimit = crateDeck[loopIndex];
			crateDeck[loopIndex] = crateDeck[spriteIndex];
			crateDeck[spriteIndex] = loopLimit;
		}

	}

	// Returns the next entry of the shuffled table, wrapping around after 100 entries.
	private int nextValue() {
		// Advances before reading, so after a reset to 0 the first value comes from entry 1. From
		// 99 the cursor wraps to 0 and returns entry 0.
		crateDeckIndex++;
		if (crateDeckIndex >= 100) {
			crateDeckIndex = 0;
		}
		return crateDeck[crateDeckIndex];
	}

	/**
	 * Phase 3, 2 and 1 give one third, two thirds and all of centerX in integer division. With
	 * centerX 100 that is 33, then 66, then 100. Other phases leave spriteIndex unchanged.
	 */
	private void updateOffset() {
		switch (phase) {
		default:
			break;

		case 1:
			spriteIndex = centerX;
			break;

		case 2:
			spriteIndex = (centerX / 3) * 2;
			break;

		case 3:
			spriteIndex = centerX / 3;
			break;
		}
		// Decrements even when the phase had no case, so repeated calls push phase below 0.
		phase--;
	}

  /*
   * Stores the game's Vietnamese dialogue and instruction text in a String table on a MIDP Canvas
   * that can also run as a thread body. loadMessages writes 180 fixed sentences into messageTexts by
   * literal index, so messageTexts must already point at an array of at least 180 slots when it runs.
   * Code reading the table picks a sentence only by its index, so inserting or removing an entry
   * shifts the meaning of every later index. Strings are stored exactly as written: %s markers, line
   * feeds and invisible Unicode characters all stay in the text.
   */

  /**
   * Canvas supplies MIDP's low-level drawing and key events, and Runnable lets an instance be passed
   * to a Thread as its body. The class is final, so it cannot be subclassed. Its three fields are
   * public, so any class can read or replace them.
   */

	// Fills the text table with the game's dialogue lines.
	private void loadMessages() {
		// Slots are written one by one in ascending index order, and the method reads no state.
		// Calling it again therefore just overwrites the same 180 entries with identical text, and
		// tick and baseOffsetY are never touched. Many entries contain the two characters %s.
		// The method stores that marker literally and replaces nothing, so the stored text still
		// holds the marker.
		messageTexts[  0] = "Hello! Tôi đến từ các lực lượng chính phủ anh hùng% s để loại bỏ những kẻ khủng bố, tôi áp dụng để tham gia quân đội!";
		messageTexts[  1] = "Rất tự tin về nó! Bạn được chào đón tham gia! Sau khi tôi được gọi là bạn%s tư nhân. Đã nhận nó?";
		// Entries 2, 8 and 23 hold short replies of the same kind. Java interns string literals,
		// so identical literals, such as those at 8 and 23, put the same String object into both
		// slots, not two copies.
		messageTexts[  2] = "Hiểu! !";
		messageTexts[  3] = "%s các cá nhân Bởi vì sự xuất hiện của những kẻ khủng bố, thế giới đang ở trong nguy hiểm nghiêm trọng, bạn nên biết?";
		messageTexts[  4] = "Có! Tôi biết! !";
		messageTexts[  5] = "Một thiếu hụt nghiêm trọng của vũ khí quân sự và quân đội. Vì vậy, nó không quan trọng?";
		// The \n escape becomes one line-feed character (code 10) inside the stored string. This
		// entry therefore breaks onto a new line only where the drawing code treats line feeds as
		// breaks.
		messageTexts[  6] = "Tất nhiên như vậy \n! Nó không quan trọng! !";
		messageTexts[  7] = "(Làm cho cuộc sống khó khăn cho bạn ...) Tất cả các quyền. Vì vậy, trước khi bạn bắt đầu đào tạo, tôi chỉ đơn giản giải thích.";
		messageTexts[  8] = "Có! !";
		// This entry names the keys used in play (5 or Enter). Entries 16, 24, 177, 178 and 179
		// also describe keys, the mini-map or the on-screen counters. If the key handling or
		// layout changes, this text has to be edited by hand to match, because nothing links it to
		// the code that reads keys.
		messageTexts[  9] = "Đạn pháo đốt trên phím 5 hoặc phím Enter, đạn pháo đốt, năng lượng súng và mini-bản đồ, bạn phải xác minh vị trí của quân đội của chúng tôi và những trở ngại đối phương.";
		messageTexts[ 10] = "Ngất xỉu! !";
		messageTexts[ 11] = "Lần đầu tiên làm như vậy cũng đã là tuyệt vời.";
		messageTexts[ 12] = "Ha ha ha ! Những lời thế này, tôi thường nghe.";
		messageTexts[ 13] = "(Có vẻ như một chuyên gia khoe khoang)% của các cá nhân! ! Chỉ huy \"về hưu\" vì lý do gia đình.";
		messageTexts[ 14] = "Sau đây quản lý của những người lính. Bạn đã sẵn sàng chưa?";
		messageTexts[ 15] = "Có! ! Đã sẵn sàng! !";
		messageTexts[ 16] = "Tốt! (;) I cho thấy, tập trung tinh thần. Đơn đặt hàng cho những người lính với phím số '8 'hoặc' mũi tên xuống, vị trí và chuyển động của quân ta và quân địch có thể được công nhận trong bản đồ mini. Đã nhận nó?";
		messageTexts[ 17] = "Điều này cũng là quá khó khăn! Tôi cầu xin bạn, lặp lại ...";
		messageTexts[ 18] = "Nó là không thể! Chúng tôi cố gắng. Bắt đầu!";
		messageTexts[ 19] = "Hiệu suất hơn tôi dự kiến \u200b\u200bsẽ tốt hơn nhiều! Đơn giản ah bạn!";
		// The run of spaces inside this literal is kept exactly as written and takes up width
		// wherever the string is measured or drawn.
		messageTexts[ 20] = "Ha ha ha! Chung chung, thứ ba    trong cả nước! !";
		messageTexts[ 21] = "Boy, trạng thái của tâm như thế nào trên chiến trường? Theo dõi một đầu bếp.";
		messageTexts[ 22] = "Điều này là thực hành cuối cùng, ông đã cho tôi chơi với tinh thần của mười hai!";
		messageTexts[ 23] = "Có! !";
		messageTexts[ 24] = "Mới bắt đầu đối phương để thoát ra, đào tạo mới nhất trong việc theo đuổi của đối phương để thoát khỏi. Cái nhìn đầu tiên vai trò phím * và phím #. * Key có thể thấy vị trí của quân đội của chúng tôi ...";
		messageTexts[ 25] = "Có! ! Mặc dù không hoàn toàn hiểu, nhưng về cơ bản để hiểu! !";
		messageTexts[ 26] = "(Đột ngột tử vong cá nhân) là đào tạo kết thúc thành công có thể được vội vã để giải cứu các chiến trường của thế giới! Thực hiện!";
		messageTexts[ 27] = "Bây giờ có thể là trên chiến trường!";
		// Entries 28, 79, 90, 140 and 158 hold the same literal. Through interning, they all refer
		// to one String object.
		messageTexts[ 28] = "Cảm ơn bạn! !";
		messageTexts[ 29] = "%s các cá nhân, có vẻ như để lẻn vào khủng bố bên trong đóng góp lớn nhất bạn có thể làm cho quân đội của chúng tôi.";
		messageTexts[ 30] = "Hee hee hee ... Chúc mừng bạn đã cứng của bạn để hoàn thành một đào tạo đơn giản.";
		messageTexts[ 31] = "Ha ha ha! Có vẻ như ah thực sự đơn giản! !";
		messageTexts[ 32] = "Hee hee hee ... Cung cấp cho bạn một chút về sáng mặt trời! Hãy nhớ rằng, đây không phải là xã hội.";
		messageTexts[ 33] = "Có! Tôi biết rằng quân đội! !";
		messageTexts[ 34] = "Sự chậm trễ xuống để kinh doanh nói chuyện với bạn! Bây giờ chúng ta thấy là những kẻ khủng bố. (Run rẩy), bạn có trách nhiệm loại bỏ những kẻ khủng bố đến từ phía nam, tấn công!";
		messageTexts[ 35] = "Phó chỉ huy, bạn đang run rẩy bạn? Đừng lo lắng, tất cả mọi thứ cho tôi! Về phía nam, về phía trước! !";
		// Entry 36 begins with a comma. Entries 60 and 161 begin with a space. These leading
		// characters are part of the stored text.
		messageTexts[ 36] = ", Tăng gấp đôi nỗ lực của họ!";
		messageTexts[ 37] = "Cảm ơn bạn! Tôi sẽ tiếp tục phát triển!";
		messageTexts[ 38] = "Ngay cả việc đào tạo cơ bản đã không hoàn thành?";
		messageTexts[ 39] = "%s, tư nhân! Chỉ cần nhận được thông báo, kẻ thù đã đặt mìn.";
		messageTexts[ 40] = "Phó chỉ huy, bạn run sợ ah? Bunch của Bastards ... Bạn chờ đợi, tôi sẽ đi đến các mỏ trở lại những kẻ khủng bố! !";
		messageTexts[ 41] = "Ai nói ... tôi ... run rẩy? (Run rẩy) nói về? ! Mỏ chỉ sau khi huấn luyện đặc biệt trong các mỏ, chiến sĩ xóa. Tôi sẽ gửi binh sĩ của tôi trong quá khứ, bạn có trách nhiệm cho bìa, phải đảm bảo rằng rõ ràng hoàn toàn.";
		messageTexts[ 42] = "Có! Tôi làm việc, tôi đảm bảo với bạn! !";
		messageTexts[ 43] = "Rà phá bom mìn thành công. L Bạn cho PFC.";
		messageTexts[ 44] = "Cảm ơn bạn! ! Tôi sẽ không cho phép bạn xuống. Bạn có lạc quan về nó! !";
		messageTexts[ 45] = "Bây giờ gửi mỏ được đào tạo quân sự.";
		messageTexts[ 46] = "Chỉ huy! Theo thông tin tình báo đáng tin cậy, kẻ thù phát triển các loại vũ khí mới nhất của \"quả bom bốc mùi chua 'hủy diệt hàng loạt.";
		messageTexts[ 47] = "Gì? Hơi chua mùi hôi đánh bom? Nghe tên của quyền lực không phải là nhỏ! Bạn dẫn phí, ở tất cả các chi phí để xóa bom bốc mùi chua! Tôi sẽ gửi bộ binh đặc biệt bao gồm bạn!";
		messageTexts[ 48] = "Nhận được chỉ huy phó kẻ hèn nhát! ! Tôi sẽ đi và rõ ràng quả bom bốc mùi chua!";
		messageTexts[ 49] = "Sự thành công hoạt động, cho quân đội để khôi phục lại rất nhiều thiệt hại. Tất cả chúng ta đều làm việc chăm chỉ!";
		messageTexts[ 50] = "Ha ha ha! Nó có vẻ như tôi thực sự có một món quà cho nó! !";
		messageTexts[ 51] = "Thật vậy, như tôi mong đợi, bạn làm súng mục tiêu rất thích hợp! !";
		messageTexts[ 52] = "Bạn đang làm gì?";
		messageTexts[ 53] = "Em ngủ trưa! !";
		messageTexts[ 54] = "Một vài ngày trước, bạn đã báo cáo rằng các mỏ được làm sạch, được không?";
		messageTexts[ 55] = "Không rõ ràng mìn binh sĩ! !";
		messageTexts[ 56] = "Bởi vì sai lầm của bạn, thương vong quân sự của chúng tôi.";
		messageTexts[ 57] = "Oh! Chúng tôi rất xin lỗi! !";
		messageTexts[ 58] = "Đây là cơ hội cuối cùng của bạn! Phải được hoàn toàn rõ ràng mìn!";
		messageTexts[ 59] = "Có! Mines lính, đi với tôi!";
		messageTexts[ 60] = " Thực hiện trong swing đầy đủ, tôi thực sự đã làm là sai về bạn. Cũng giống như tôi, sinh ra một loại vật liệu người lính.";
		messageTexts[ 61] = "Vâng, tôi cũng phát hiện ra! !";
		messageTexts[ 62] = "Bạn là một chút kiến \u200b\u200bthức. Đó là vô vọng! !";
		messageTexts[ 63] = "Chỉ huy! Kẻ thù đã phát triển 1 quả bom phiên bản mùi hôi hơi có tính axit sửa đổi vũ khí của bộ phim \"bom bốc mùi axit 'hủy diệt hàng loạt.";
		messageTexts[ 64] = "Drama axit bốc mùi bom? ! Nghe tên có thể tưởng tượng nhiều gây chết người. Có vẻ như không phải là rất tốt để đối phó với ah!";
		messageTexts[ 65] = "Tôi nghĩ rằng chúng ta có thể làm một cái chết đau đớn của mình ...";
		// Entry 66 contains the %s marker twice. Any code that fills in the marker has to deal
		// with both occurrences to leave none in the displayed text.
		messageTexts[ 66] = "Phó chỉ huy. Bạn nói về? Bạn đang quá nhút nhát, và chắc chắn từ chối để đi đến chiến tranh, có vẻ như đã gửi corporal lance%sđể làm sạch mùi hôi của bộ phim truyền hình bom axit. %s Private First Class! Chịu trách nhiệm cho sự hủy diệt của vũ khí hủy diệt! Bao gồm bộ binh đặc biệt!";
		messageTexts[ 67] = "Có! ! Tôi sẽ đi và rõ ràng \"bộ phim bom bốc mùi axit! !";
		messageTexts[ 68] = "Well done! Nhờ bạn tiêu diệt kẻ thù một số lượng lớn vũ khí gây chết người! !";
		messageTexts[ 69] = "Ha ha ha \ntiềm năng thực sự không giới hạn! !";
		messageTexts[ 70] = "Không có cách nào để tiếp tục hành động! ! Tất cả là lỗi của tôi, không nên là một nhiệm vụ quan trọng với bạn! !";
		messageTexts[ 71] = "Chỉ huy! Những kẻ khủng bố xe tăng! ! Ah \n \n \n! !";
		// Three \n escapes in a row store three line feeds. Where each one starts a new line, two
		// empty lines appear between the pieces of text. Entries 71, 129 and 130 use the same
		// pattern.
		messageTexts[ 72] = "Phó tư lệnh\n\n\n của người chỉ huy phó\n\n\ncó sao không?";
		messageTexts[ 73] = "Quyền ... Tôi xin lỗi! Bị sốc của farting âm thanh ...";
		messageTexts[ 74] = "Đây là làm thế nào? Trong một thời điểm quan trọng như vậy, chúng ta cần làm một huấn luyện chiến tranh hóa học? Keo dán ah? Tôi đã gửi corporal lance% s trong quá khứ.";
		messageTexts[ 75] = "Chỉ huy, tôi ghét chiến tranh sinh hóa! Tôi không muốn đi! !";
		messageTexts[ 76] = "Đây là một lệnh! ! Bắt đầu ngay lập tức! !";
		messageTexts[ 77] = "Xem! ! Khóc.";
		messageTexts[ 78] = "Well done!";
		messageTexts[ 79] = "Có! ! Cảm ơn bạn! ! Tôi sử dụng bàn tay của tôi để bảo vệ hòa bình trên trái đất! !";
		messageTexts[ 80] = "Bạn đang trở lại! Tôi tin rằng bạn là sai lầm lớn nhất của tôi! Hoặc cơ sở lạc quan về nó! !";
		messageTexts[ 81] = "Chỉ huy, thường dân chiến đấu.";
		messageTexts[ 82] = "Gì? Sự hỗn loạn! Để đảm bảo sự an toàn của dân thường dưới tiền đề, đẩy lùi kẻ thù!";
		messageTexts[ 83] = "Thường dân sợ hãi bỏ chạy trong tất cả các hướng, không có cách nào để khởi động các khẩu pháo!";
		messageTexts[ 84] = "Phó chỉ huy, đã gửi tôi cho người dân giải cứu, chuyển đến một nơi an toàn! !";
		messageTexts[ 85] = "%s, hôm nay mặt trời tăng ra phía tây? Hiếm bạn nên tỉnh táo!";
		messageTexts[ 86] = "Cảm ơn bạn! Tôi muốn là anh hùng của dân! !";
		messageTexts[ 87] = "Sau đó, bạn nhanh chóng đi! Sự an toàn của thường dân cứu sống để làm anh hùng của họ! !";
		messageTexts[ 88] = "Có! Tôi đã gửi! !";
		messageTexts[ 89] = "Tuyệt vời, ah! ! Thúc đẩy để Lance Corporal !";
		messageTexts[ 90] = "Cảm ơn bạn! !";
		messageTexts[ 91] = "Anh hùng? ? Đó là quá buồn cười!";
		messageTexts[ 92] = "Tư lệnh của Renegades quân đội, chiến sĩ một số đã tham gia trại của đối phương.";
		messageTexts[ 93] = "Gì? Làm thế nào để bạn quản lý những người lính? Thậm chí xuất hiện một kẻ phản bội!";
		messageTexts[ 94] = "Hóa sinh đào tạo hàng ngày, không cộng tác viên kỳ lạ!";
		messageTexts[ 95] = "%s, Lance! Bạn cho biết đó là những gì sau đó? Schadenfreude không phải là nó?";
		messageTexts[ 96] = "Không, tôi chỉ nói sự thật. Tôi sẽ chịu trách nhiệm cho điều trị của một kẻ phản bội! !";
		messageTexts[ 97] = "Số lượng của những kẻ khủng bố đang dần giảm xuống. Đừng để bảo vệ của bạn xuống, tiếp tục cung cấp nhiên liệu!";
		messageTexts[ 98] = "Đừng lo lắng! Tôi muốn bàn tay của cổ những kẻ khủng bố hơi say! !";
		messageTexts[ 99] = "Bạn là một kẻ phản bội? Ở đây tôi không cần một kẻ phản bội! !";
		messageTexts[100] = "Chỉ huy, một sự kiện lớn! !";
		messageTexts[101] = "Điều gì đã xảy ra, chỉ huy phó?";
		messageTexts[102] = "Bắt bởi những kẻ khủng bố dân thường chờ đợi một cơ hội để trốn thoát, họ thiết lập các rào chắn dừng lại con đường của mình, và bây giờ là một thời điểm quan trọng trong việc bắt giữ kẻ thù.";
		messageTexts[103] = "Gì? Thật là một thách thức. Yêu cầu sự hỗ trợ của Lance Corporal% anh hùng của chúng tôi. Lance Corporal S%, giải cứu dân thường có nhu cầu!";
		messageTexts[104] = "Có! ! Biết! ! Điều này là thường dân, người đã chứng kiến \u200b\u200bmột cơ hội tốt cho các anh hùng thể thao của họ! !";
		messageTexts[105] = "Bạn thậm chí dũng cảm và nhiều hơn tôi nghĩ! Thực sự tuyệt vời! !";
		messageTexts[106] = "Tôi biết! !";
		messageTexts[107] = "Không phải là sức mạnh của bạn, nhưng may mắn là tốt hơn so với những người khác! Điều này sẽ không ở phía trước của tôi lủng lẳng!";
		messageTexts[108] = "Chỉ huy! ! Trong khóa tu, những kẻ khủng bố thiết lập một số lượng lớn các mỏ và vũ khí hủy diệt. Chúng tôi đầu hàng!";
		messageTexts[109] = "Kẻ hèn nhát phó chỉ huy! Được phép để vô nghĩa! Bị mất có thể không bị mất tinh thần! Thức dậy bạn! !";
		messageTexts[110] = "Chúng tôi rất xin lỗi! Tôi đã rất sợ. Yêu cầu hỗ trợ!";
		messageTexts[111] = "Biết! Tôi sẽ gửi binh sĩ của tôi và bộ binh đặc biệt trong quá khứ. Phải được dọn sạch mìn và vũ khí hủy diệt!";
		messageTexts[112] = "%s, Lance! ! Nghe lệnh của người chỉ huy?";
		messageTexts[113] = "Có! Chỉ cần đào tai mắt, và nghe to và rõ ràng! !";
		messageTexts[114] = "Các mỏ chì binh sĩ và bộ binh đặc biệt, mìn khủng bố và vũ khí hủy diệt không còn có thể tạo sự khác biệt!";
		messageTexts[115] = "Có! Chắc chắn những gì tôi đã cho bọn khủng bố! Hãy để các mỏ và vũ khí hủy diệt vào các đồ trang trí! !";
		messageTexts[116] = "Thực sự là quan trọng nhất của Lance Corporal tuyệt đối một trăm!";
		// The digits and the period in this entry are ordinary text characters. No number is
		// parsed from any entry here.
		messageTexts[117] = "Có! Bảo vệ người đàn ông đi qua, 10.000 Fumo mở! Không thổi!";
		messageTexts[118] = "Những kẻ khủng bố không phải là hối lộ?";
		messageTexts[119] = "Chỉ huy! Chúng tôi rất xin lỗi! Có một số người nổi dậy chống đối.";
		messageTexts[120] = "Làm thế nào bạn sẽ về? Chiến tranh hoá học đào tạo?";
		messageTexts[121] = "Điều này xì hơi không dừng lại, tôi không có ý tưởng.";
		messageTexts[122] = "%s, Lance! ! Yêu cầu bạn thay vì chỉ huy phó của kẻ phản bội điều trị! !";
		messageTexts[123] = "Chỉ huy, tôi muốn là một kẻ phản bội, xin vui lòng giúp tôi! !";
		messageTexts[124] = "Tôi sẽ được chuẩn bị đặc biệt là đối với mặt nạ khí của bạn! Ngay lập tức đến để hỗ trợ!";
		messageTexts[125] = "Có! Biết! !";
		messageTexts[126] = "Bạn thực sự là một Thiên Chúa của chiến tranh! !";
		messageTexts[127] = "Ha ha ha! Những kẻ khủng bố đã chết! !";
		messageTexts[128] = "Quân đội có thể chứa một người nhút nhát, nhưng nó không có thể phục vụ những người không có sức chịu đựng. Thanh xuất ngũ.";
		messageTexts[129] = "Chỉ huy! Các máy bay ném bom của đối phương. Ah\n\n\nah! !";
		messageTexts[130] = "Phó chỉ huy của các phó chỉ huy \n\n này ... là ... \n\nsinh hóa đào tạo?";
		messageTexts[131] = "Chúng tôi rất xin lỗi! Tôi tìm thấy bản thân mình ... Yêu cầu hỗ trợ!";
		messageTexts[132] = "%s, Lance Corporal, tiêu diệt các máy bay ném bom của đối phương!";
		messageTexts[133] = "Bạn đang quá tuyệt vời, phải gây ấn tượng với bạn! Tôi L lính dài!";
		messageTexts[134] = "Cảm ơn bạn! Tôi chắc chắn sẽ mang lại cho bạn nhiều bất ngờ!";
		messageTexts[135] = "Bạn có nghĩ rằng người lính là không ai có thể làm gì? Để đi theo con đường dài để đi, và tăng gấp đôi nỗ lực của chúng tôi!";
		messageTexts[136] = "Một số lượng rất lớn của kẻ thù chúng tôi bắt tay. Chỉ huy, yêu cầu hỗ trợ! (Run rẩy)";
		messageTexts[137] = "Phó chỉ huy, không sợ! Cuối cùng, chúng tôi cũng phát triển vũ khí mới, sử dụng chúng để tấn công kẻ thù!";
		messageTexts[138] = "Là một sự hủy diệt tổng số trái! !";
		messageTexts[139] = "Great! Chúc mừng thách thức của bạn và đi xa hơn bản thân!";
		messageTexts[140] = "Cảm ơn bạn! !";
		messageTexts[141] = "Sau khi tất cả, không phải là vật liệu này, hoặc để lại quân đội của chúng tôi!";
		messageTexts[142] = "Chỉ huy bị thương của chúng ta đang bị đe dọa bởi kẻ thù!";
		messageTexts[143] = "Bảo vệ tốt người bị thương!";
		messageTexts[144] = "Kẻ thù số không! (Run rẩy)";
		messageTexts[145] = "Than ôi! Gặp em, tôi chỉ có thể thở dài trẻ con! Tôi đã gửi%s binh sĩ ủng hộ các bạn.";
		messageTexts[146] = "Dựa vào binh lính% s dài tôi sợ ... động lực của kẻ thù ......";
		messageTexts[147] = "Đừng lo lắng! Tôi đã đi để giải cứu những người bị thương!";
		messageTexts[148] = "Chiến tranh vẽ, đóng kiên trì!";
		messageTexts[149] = "Tiếp nhiên liệu tiếp nhiên liệu ! Yeah! !";
		messageTexts[150] = "Tôi không còn có thể là một nhiệm vụ quan trọng với bạn! Bạn đang quá làm tôi thất vọng!";
		messageTexts[151] = "Quân đội của chúng tôi trong một cuộc phục kích! %slính dài, nhanh chóng hỗ trợ!";
		messageTexts[152] = "Hãy yên tâm! Tôi chạy hết tốc để bắt kịp quá khứ!";
		messageTexts[153] = "Điều này là không có thời gian, cũng như nói đùa tâm trạng! Sẽ qua ngay!";
		messageTexts[154] = "Vâng, tôi ngay lập tức chạy qua!";
		messageTexts[155] = "Không chạy xe qua!";
		messageTexts[156] = "Oh, ah! Tôi sẽ đi trong quá khứ! !";
		messageTexts[157] = "Cho bạn trong thời gian tới, chúng ta có thể chiếm ưu thế! Sau đó cũng có rất nhiều sự chú ý!";
		messageTexts[158] = "Cảm ơn bạn! !";
		messageTexts[159] = "Bởi vì sai lầm lớn của bạn, kết quả là hoàn toàn tiêu diệt! Phạt tiền bạn đóng cửa! !";
		messageTexts[160] = "Một số nhà lãnh đạo của những kẻ khủng bố là phải rút lui, chỉ huy!";
		messageTexts[161] = " Họ một quét sạch! Đây là ngoài sức tưởng tượng, hoàn toàn có thể không dễ dàng cho đi!";
		messageTexts[162] = "Việc thu hồi của các nhà lãnh đạo khủng bố đã đặt một số lượng lớn các mỏ, và lấy đi một số vũ khí hủy diệt!";
		messageTexts[163] = "%s binh sĩ, tôi cung cấp cho bạn để gửi một vài người lính, chiến thắng với lãnh đạo khủng bố của họ!";
		messageTexts[164] = "Vâng, tôi đã giành được Thủ trưởng của nhà lãnh đạo khủng bố, từ danh tiếng cho trận động đất!";
		messageTexts[165] = "Tốt! Tất cả các nhân viên, phí! !";
		messageTexts[166] = "Để bảo vệ của bạn! Đây là trận chiến cuối cùng, tất cả mọi người nên cố gắng hết sức!";
		messageTexts[167] = "Tôi muốn giành chiến thắng trận chiến cuối cùng này, nổi tiếng của cô!";
		messageTexts[168] = "Bạn biết, cuộc chiến tranh không thể có một chút thời gian lỏng lẻo và bất cẩn!";
		messageTexts[169] = "Chỉ huy, những kẻ khủng bố đã tập hợp tất cả các quân đội để bắt đầu một cuộc phản công mạnh mẽ.";
		messageTexts[170] = "Lắp ráp tất cả các lực lượng quân sự của chúng tôi, để chiến đấu cho đến chết với những kẻ khủng bố!";
		messageTexts[171] = "Có! ! Biết. Tôi phải bắt những kẻ khủng bố! ! Tất cả mọi người để theo kịp, phí! !";
		messageTexts[172] = "Lệnh tôi đã ban hành.";
		messageTexts[173] = "Quá khứ là \u2029Tây Nguyên! Một xấu hổ khóc! !";
		// Entries 174 and 175 are assigned empty strings, not left as they were. After the method
		// returns, every slot from 0 to 179 therefore holds a non-null String, whatever the array
		// held before.
		messageTexts[174] = "";
		messageTexts[175] = "";
		// Entry 176 comes after the two empty slots and is written like any other entry. Its
		// index, not its position in the story, is what a reader of the table uses to find it.
		messageTexts[176] = "Thư ký .. làm cho .. chính thức ... tôi đột nhiên bị tiêu chảy .. Tôi gửi%s First Class, tư nhân để đi cho tôi!";
		// Entries 177 to 179 are more instruction text (keys, mini-map, counters, energy), placed
		// at the end of the table rather than beside the earlier instruction entries 9, 16 and 24.
		// Adding a line after them needs index 180, so the array allocated elsewhere must grow
		// with it.
		messageTexts[177] = "# Key để thấy vị trí của đối phương. Nhớ bất cứ lúc nào để xác nhận bản đồ nhỏ khi đối phương nã đạn. Listen hiểu không?";
		messageTexts[178] = "Phía trên cùng của màn hình bạn có thể nhìn thấy các con số. Bên trái là số của tổng số quân đội của chúng tôi và những người lính còn lại, bên phải là tổng số và số binh sĩ còn lại của đối phương.";
		// This is the highest index the method writes. It sets the minimum array length at 180:
		// index 179 plus one.
		messageTexts[179] = "Vỏ bắn năng lượng thấp hơn tổng số năng lượng giết. Phải đánh kẻ thù hoặc combo (kết hợp), để cải thiện dự trữ năng lượng. Vâng, bây giờ để bắt đầu đào tạo.";
	}

  /*
   * Holds the whole per-level state of a side-scrolling game canvas, together with the helpers that
   * set a level up and draw its scenery and actors. initLevel advances stage and rebuilds the actor
   * slots, lanes, enemy list and stage limits; in mode 0 it also mirrors progress into saveData,
   * from which loadState can restore it. Actors live in parallel arrays indexed by slot. initOpeningCivilians
   * and addOpeningEnemies fill slots and topEntityCount, and updateSprites steps each slot's behaviour,
   * then hands position, frame and sprite set to drawSprite through the draw* fields set by
   * setSpriteParams. Every world coordinate is shifted by cameraX and cameraY before drawing.
   * loopIndex is a shared field, so none of these looping methods may be called from inside
   * another's loop.
   */

    // Resets the per-level state and advances to the next stage
    private void initLevel()
    {
        // This check runs before stage++ further down, so it still sees the stage just finished.
        // In mode 0, finishing stage 16 or later, which means entering stage 17 or later, gives
        // 110 and 55.
        if(mode == 0 && stage >= 16)
        {
            heavyDamage = 110;
            lightDamage = 55;
        }
        else
        {
            heavyDamage = 100;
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

        fireRequest = 0;
        elapsedTime = 0;
        frameInSecond = 0;
        topEntityCount = 0;
        enemyCount = 0;

        unitSpawnTotal = 0;
        unitSpawnCount = 0;

        unitAliveLimit = 0;
        airSpawnTotal = 0;
        airSpawnCount = 0;
        airAliveLimit = 0;
        shipCount = 0;

        eventCount = 0;
        subState = 0;
        moveTick = 0;
        resultDelay = -2;
        cameraX = 0;
        bestScore = 0;
        frontAirX = 600;
        frontUnitSlot = -1;
        frontAirSlot = -1;
        shotPower = 0;
        fuelGauge = 0;
        fuelMode = 0;
        lastShotPower = 0;
        powerDirection = 1;
        autoCamera = 1;
        scriptStep = 0;
        cameraMode = 0;
        crateKind = -1;
        boostedUnitSlot = -1;
        unitBoostTimer = 0;
        boostedAirSlot = -1;
        airBoostTimer = 0;
        unitEffectSlot = -1;
        airEffectSlot = -1;
        cleanHitStreak = 0;
        unitEffectEndTick = 0;
        airEffectEndTick = 0;
        // From here on stage is the new level's number. The scenery choice, the shuffleTable
        // arguments, the enemy list and the switch below all use this value.
        stage++;
        laneSpeed = 0;
        cannonX = 0;
        cannonY = 0;
        unitLossCount = 0;
        kind11KillCount = 0;
        kind6LossCount = 0;
        kind12KillCount = 0;
        killCount = 0;
        kind7LossCount = 0;
        kind13KillCount = 0;
        bomberActive = 0;
        bomberX = 600;
        cooldownRequest = -1;
        pathCursor = 0;
        playRunning = 1;
        shotsLeft = -1;
        flyoverStep = 0;

        // Reset the per-slot arrays
        loopIndex = 0;
        // Clears 20 entries in each slot array but only the first 3 of listStates and listOrder,
        // so those two need at least 3 entries and the rest at least 20.
        while(loopIndex < 20)
        {
            actorStates[loopIndex] = 0;
            airStates[loopIndex] = 0;
            if(loopIndex < 3)
            {
                listStates[loopIndex] = 0;
                listOrder[loopIndex] = -1;
            }
            enemyStates[loopIndex] = 0;
            unitOrder[loopIndex] = -1;
            airSlots[loopIndex] = -1;
            enemyHealth[loopIndex] = -1;
            airTargets[loopIndex] = -1;
            loopIndex++;
        }

        // Past stage 20, or in mode 2, the set is random in 0-3. Otherwise stages 1 and 2 use set
        // 0, stages 3 and 4 use set 1, and stage 9 wraps back to set 0.
        if(stage > 20 || mode == 2)
            tempValue = randomInRange(0, 4);
        else
            tempValue = ((stage - 1) / 2) % 4; // Two consecutive stages share a value

        // Swap image group 16 when the set changes
        if(groundType != tempValue)
        {
            // The old set is released only if one was loaded. Loading always follows, so group 16
            // always matches groundType afterwards.
            if(groundType >= 0)
                releaseScreenImages(16);
            groundType = tempValue;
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

        elapsedMillis = 0;
        tick = 0;
        bonusPoints = 0;
        bonusLevel = 0;
        bossActive = 0;
        bossDefeated = 0;
        supplyDropCount = 0;
        supplyPickupCount = 0;
        bgScrollPhase = 0;
        bomberTargetX = 0;
        unitEffectKind = 0;
        unitEffectFrame = 0;
        alarmFlag = 0;
        explosionX = 0;
        fadeTarget = 0;

        // Stages 1-6 and stage 7 onward call shuffleTable with different arguments.
        if(stage < 7)
            shuffleTable(50, 50, 0);
        else
            shuffleTable(30, 30, 40);

        // Mode 2 gets no enemy list and none of the stage settings. unitSpawnTotal, unitAliveLimit,
        // airSpawnTotal and airAliveLimit stay at 0, and shotsLeft stays at -1.
        if(mode != 2)
        {
            // Enemy list for this stage, pairs terminated by a negative entry
            while(stageEvents[(eventCount + stageEventStarts[stage - 1]) << 1] >= 0)
            {
                // Entry eventCount reads pair eventCount + stageEventStarts[stage - 1]. For example, if
                // stageEventStarts[stage - 1] is 7, the first enemy's level is stageEvents[14] and its x is
                // stageEvents[15]. Only a negative level stops the loop, and eventCount ends as the
                // number of enemies loaded.
                enemyStates[eventCount] = 1;
                enemyLevels[eventCount] = stageEvents[(eventCount + stageEventStarts[stage - 1]) << 1];
                enemyXs[eventCount] = stageEvents[((eventCount + stageEventStarts[stage - 1]) << 1) + 1];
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
                    shotsLeft = 30;
                    break;

                // Only stage 2 sets shotsLeft to 0; the other cases leave the -1 set above, and
                // stage 1 sets 30.
                case 2:
                    unitSpawnTotal = 2;
                    unitAliveLimit = 2;
                    airSpawnTotal = 2;
                    airAliveLimit = 2;
                    shotsLeft = 0;
                    break;
                case 3:
                    unitSpawnTotal = 4;
                    unitAliveLimit = 2;
                    airSpawnTotal = 5;
                    airAliveLimit = 2;
                    break;
                case 4:
                    unitSpawnTotal = 6;
                    unitAliveLimit = 2;
                    airSpawnTotal = 7;
                    airAliveLimit = 2;
                    break;
                case 5:
                    unitSpawnTotal = 5;
                    unitAliveLimit = 2;
                    airSpawnTotal = 6;
                    airAliveLimit = 2;
                    break;
                case 6:
                    unitSpawnTotal = 8;
                    unitAliveLimit = 3;
                    airSpawnTotal = 9;
                    airAliveLimit = 3;
                    // Stages 6, 8 and 13 are the only ones that set bossActive to 1.
                    bossActive = 1;
                    break;

                case 7:
                    unitSpawnTotal = 8;
                    unitAliveLimit = 3;
                    airSpawnTotal = 10;
                    airAliveLimit = 3;
                    break;
                case 8:
                    unitSpawnTotal = 8;
                    unitAliveLimit = 3;
                    airSpawnTotal = 10;
                    airAliveLimit = 3;
                    bossActive = 1;
                    break;
                case 9:
                    unitSpawnTotal = 10;
                    unitAliveLimit = 3;
                    airSpawnTotal = 2;
                    airAliveLimit = 3;
                    break;
                case 10:
                    unitSpawnTotal = 5;
                    unitAliveLimit = 3;
                    airSpawnTotal = 5;
                    airAliveLimit = 4;
                    break;
                case 11:
                    unitSpawnTotal = 12;
                    unitAliveLimit = 5;
                    airSpawnTotal = 18;
                    airAliveLimit = 2;
                    break;
                case 12:
                    unitSpawnTotal = 5;
                    unitAliveLimit = 3;
                    airSpawnTotal = 5;
                    airAliveLimit = 3;
                    break;

                case 13:
                    unitSpawnTotal = 15;
                    unitAliveLimit = 4;
                    airSpawnTotal = 18;
                    airAliveLimit = 4;
                    bossActive = 1;
                    break;
                case 14:
                    unitSpawnTotal = 15;
                    unitAliveLimit = 6;
                    airSpawnTotal = 18;
                    airAliveLimit = 2;
                    break;
                case 15:
                    unitSpawnTotal = 13;
                    unitAliveLimit = 3;
                    airSpawnTotal = 20;
                    airAliveLimit = 4;
                    break;

                case 16:
                    unitSpawnTotal = 17;
                    unitAliveLimit = 3;
                    airSpawnTotal = 25;
                    airAliveLimit = 4;
                    break;
                case 17:
                    unitSpawnTotal = 15;
                    unitAliveLimit = 4;
                    airSpawnTotal = 25;
                    airAliveLimit = 4;
                    break;
                case 18:
                    unitSpawnTotal = 20;
                    unitAliveLimit = 4;
                    airSpawnTotal = 35;
                    airAliveLimit = 5;
                    break;
                case 19:
                    unitSpawnTotal = 20;
                    unitAliveLimit = 5;
                    airSpawnTotal = 45;
                    airAliveLimit = 5;
                    break;
                case 20:
                    unitSpawnTotal = 30;
                    unitAliveLimit = 4;
                    airSpawnTotal = 70;
                    airAliveLimit = 5;
                    break;

                case 21:
                    totalScore = 0;
                    unitSpawnTotal = 2;
                    airSpawnTotal = 10;
                    unitAliveLimit = 2;
                    airAliveLimit = 3;
                    break;
            }
        }

        // saveState runs after stage++, so the saved stage is the level now starting.
        if(mode == 0) // Copy progress into saveData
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
            bufferGraphics.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Same as drawBufferImage but through graphics. Sprites, scenery and effects all come here
     * with the camera already subtracted.
     */
    private void drawScreenImage(int x, int y, Image image)
    {
        if(image != null)
            graphics.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Floods the full viewWidth by height area of bufferGraphics with colorTable[colorIndex];
     * colorIndex must be inside colorTable.
     */
    private void fillBackground(int colorIndex)
    {
        bufferGraphics.setColor(colorTable[colorIndex]);
        bufferGraphics.fillRect(0, 0, viewWidth, height);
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
        bufferGraphics.fillRect(x1, y1, x2 - x1 + 1, y2 - y1 + 1);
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
            graphics.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Text is anchored by its top-left corner (TOP | LEFT = 20) and uses whatever font graphics
     * currently has.
     */
    private void drawScreenText(int x, int y, String text)
    {
        graphics.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
    }

    private void drawBufferText(int x, int y, String text)
    {
        bufferGraphics.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
    }

    // =====================================================================
    // UTILITY FUNCTIONS
    // =====================================================================
    private void markDirty()
    {
        // Sets screenDirty to 1; nothing in this class sets it back.
        screenDirty = 1;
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
                stringWidth = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL).stringWidth(text);
                break;
            case 1:
                if(font == null)
                    font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
                stringWidth = font.stringWidth(text);
                break;
            default:
                stringWidth = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL).stringWidth(text);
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
            int oldX1 = x1;
            x1 = x2;
            x2 = oldX1;
        }
        if(y1 > y2)
        {
            int oldY1 = y1;
            y1 = y2;
            y2 = oldY1;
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
     * Copies the current progress into saveData.
     */
    private void saveState()
    {
        // flags, bestStoryScore and bestTotal are always saved. stage and totalScore are saved only in
        // mode 0, so in other modes entries 1 and 4 keep whatever they held before.
        saveData[0] = flags;
        if(mode == 0)
        {
            saveData[1] = stage;
            saveData[4] = totalScore;
        }
        saveData[2] = bestStoryScore;
        saveData[3] = bestTotal;
        saveData[5] = 0;
        // The text is stored one char per int from index 7, with its length at index 6; a null
        // text saves length 0.
        if(inputText != null)
        {
            saveData[6] = inputText.length();
            char[] buffer = inputText.toCharArray();
            for(int i = 0; i < saveData[6]; i++)
            {
                saveData[7 + i] = buffer[i];
            }
        }
        else
            saveData[6] = 0;
    }

    /**
     * Restores the progress from saveData.
     */
    private void loadState()
    {
        // Reads every entry regardless of mode, so stage and totalScore come back as whatever
        // entries 1 and 4 last held.
        flags = saveData[0];
        stage = saveData[1];
        bestStoryScore = saveData[2];
        bestTotal = saveData[3];
        totalScore = saveData[4];
        // A stored length of 0 restores inputText as null, so an empty string saved earlier also
        // comes back as null.
        if(saveData[6] > 0)
        {
            char[] buffer = new char[saveData[6]];
            for(int i = 0; i < saveData[6]; i++)
                buffer[i] = (char)saveData[7 + i];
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
                buildingImages[1]);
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
                groundTileImages[0]);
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
    private void initOpeningCivilians()
    {
        // Places three standing actors (behaviour 10) of sprite sets 2, 1 and 3 relative to 600 -
        // centerX; with centerX 120 their x values are 465, 495 and 515. Slot 0 has actorFacing 1
        // and slots 1 and 2 have 0, which selects frames +6. Slots above 2 are left untouched.
        posX[0] = 600 -(centerX + 15);
        actorY[0] = 0;
        actorKind[0] = 2;
        actorStates[0] = 10;
        actorAnimFrame[0] = 0;
        actorFacing[0] = 1;

        posX[1] = 600 -(centerX - 15);
        actorY[1] = 0;
        actorKind[1] = 1;
        actorStates[1] = 10;
        actorAnimFrame[1] = 0;
        actorFacing[1] = 0;

        posX[2] = 600 -(centerX - 35);
        actorY[2] = 0;
        actorKind[2] = 3;
        actorStates[2] = 10;
        actorAnimFrame[2] = 0;
        actorFacing[2] = 0;

        topEntityCount = 3;
    }

    /**
     * Fills actor slots 3-5 with type 4 actors at x = 600, 630, 660 and sets topEntityCount to 6.
     */
    private void addOpeningEnemies()
    {
        // Sprite set 4 draws from enemySprites, and behaviour 1 moves these actors 3 pixels left
        // per update while cycling frames 0-3. topEntityCount becomes 6, so slots 0-2 are walked
        // as well and should already hold actors, as initOpeningCivilians sets them.
        posX[3] = 600;
        actorY[3] = 0;
        actorKind[3] = 4;
        actorStates[3] = 1;
        actorAnimFrame[3] = 0;
        actorFacing[3] = 0;

        posX[4] = 630;
        actorY[4] = 0;
        actorKind[4] = 4;
        actorStates[4] = 1;
        actorAnimFrame[4] = 0;
        actorFacing[4] = 0;

        posX[5] = 660;
        actorY[5] = 0;
        actorKind[5] = 4;
        actorStates[5] = 1;
        actorAnimFrame[5] = 0;
        actorFacing[5] = 0;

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
                drawScreenImage(drawX - minaOffsetX[drawFrame] - cameraX,
                    drawY - minaOffsetY[drawFrame] - cameraY,
                    minaImages[drawFrame]);
                break;
            case 2:
                drawScreenImage(drawX - minbOffsetX[drawFrame] - cameraX,
                    drawY - minbOffsetY[drawFrame] - cameraY,
                    minbImages[drawFrame]);
                break;
            case 3:
                drawScreenImage(drawX - mincOffsetX[drawFrame] - cameraX,
                    drawY - mincOffsetY[drawFrame] - cameraY,
                    mincImages[drawFrame]);
                break;
            case 4:
                drawScreenImage(drawX - enemySpriteOffsetX[drawFrame] - cameraX,
                    drawY - enemySpriteOffsetY[drawFrame] - cameraY,
                    enemySprites[drawFrame]);
                break;
            case 5:
                drawScreenImage(drawX - smanOffsetX[drawFrame] - cameraX,
                    drawY - smanOffsetY[drawFrame] - cameraY,
                    smanImages[drawFrame]);
                break;
            case 6:
                drawScreenImage(drawX - winOffsetX[drawFrame] - cameraX,
                    drawY - winOffsetY[drawFrame] - cameraY,
                    winImages[drawFrame]);
                break;
        }
    }

    /**
     * Animates, moves and draws all actors up to topEntityCount.
     * actorStates selects the behaviour, actorKind the sprite set,
     * actorFacing == 0 selects the mirrored frames (+6).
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
            switch(actorStates[loopIndex])
            {
                // =============================================================
                // Walking, 4-frame cycle (types 1 and 12)
                // =============================================================
                case 1:
                case 12:
                    // Sets 1-3 move 3 pixels per update in their facing direction. Set 4 always
                    // moves left and never uses frames +6.
                    switch(actorKind[loopIndex])
                    {
                        case 1:
                        case 2:
                        case 3:
                            spriteIndex = actorAnimFrame[loopIndex];

                            // Frames for a leftward facing sit 6 above the plain ones.
                            if(actorFacing[loopIndex] == 0)
                            {
                                spriteIndex += 6;
                                posX[loopIndex] -= 3;
                            }
                            else
                                posX[loopIndex] += 3;

                            setSpriteParams(posX[loopIndex], actorY[loopIndex], spriteIndex, actorKind[loopIndex]);

                            // Marker above the actor for type 12
                            if(actorStates[loopIndex] == 12)
                            {
                                // The marker goes to bufferGraphics, while the sprite itself is
                                // drawn on graphics by drawSprite.
                                drawBufferImage(posX[loopIndex] - cameraX - 9, actorY[loopIndex] - cameraY - 7 - 37,
                                    emoticonImage);
                            }
                            break;

                        case 4:
                            spriteIndex = actorAnimFrame[loopIndex];
                            setSpriteParams(posX[loopIndex], actorY[loopIndex], spriteIndex, actorKind[loopIndex]);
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
                    switch(actorKind[loopIndex])
                    {
                        case 4:
                            spriteIndex = actorAnimFrame[loopIndex] + 4;
                            setSpriteParams(posX[loopIndex], actorY[loopIndex], spriteIndex, actorKind[loopIndex]);
                            break;
                    }

                    // Effect image 20 on frame 0
                    if(actorAnimFrame[loopIndex] == 0)
                        drawScreenImage(posX[loopIndex] - effectOffsetX[20] - cameraX, actorY[loopIndex] - effectOffsetY[20] - cameraY,
                            effectImages[20]);

                    actorAnimFrame[loopIndex]++;
                    if(actorAnimFrame[loopIndex] >= 2)
                        actorAnimFrame[loopIndex] = 0;

                    setSpriteParams(posX[loopIndex], actorY[loopIndex], spriteIndex, actorKind[loopIndex]);
                    break;

                    // =============================================================
                    // Table-driven movement, held on the last entry (type 3)
                    // =============================================================
                case 3:
                    // Each update reads the 3-byte record at the frame counter: sprite frame, x
                    // step in the facing direction, then y step. Set 1 reads byteTableH from
                    // record 12 on, and set 2 reads byteTableG from record 0.
                    switch(actorKind[loopIndex])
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
                            if(actorFacing[loopIndex] == 0)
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
                            if(actorFacing[loopIndex] == 0)
                                posX[loopIndex] -= byteTableG[(actorAnimFrame[loopIndex]) * 3 + 1];
                            else
                                posX[loopIndex] += byteTableG[(actorAnimFrame[loopIndex]) * 3 + 1];
                            actorY[loopIndex] += byteTableG[(actorAnimFrame[loopIndex]) * 3 + 2];

                            actorAnimFrame[loopIndex]++;
                            break;
                    }

                    if(actorFacing[loopIndex] == 0)
                        spriteIndex += 6;

                    setSpriteParams(posX[loopIndex], actorY[loopIndex], spriteIndex, actorKind[loopIndex]);

                    if(actorStates[loopIndex] == 11)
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
                    switch(actorKind[loopIndex])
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

                    if(actorFacing[loopIndex] == 0)
                        spriteIndex += 6;

                    setSpriteParams(posX[loopIndex], actorY[loopIndex], spriteIndex, actorKind[loopIndex]);

                    // Marker above the actor for type 11
                    if(actorStates[loopIndex] == 11)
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
                    switch(actorKind[loopIndex])
                    {
                        case 5:
                            // drawType 5 takes these frames from smanImages.
                            spriteIndex = actorAnimFrame[loopIndex] + 8;

                            setSpriteParams(posX[loopIndex], actorY[loopIndex], spriteIndex, actorKind[loopIndex]);

                            // Cycle only 2 frames: Sprite 8 & 9
                            actorAnimFrame[loopIndex]++;
                            if(actorAnimFrame[loopIndex] >= 2)
                                actorAnimFrame[loopIndex] = 0;
                            break;

                        case 6:
                            // Set 6 draws through drawType 6, that is winImages frames 0, 1 and
                            // 2.
                            spriteIndex = actorAnimFrame[loopIndex];

                            setSpriteParams(posX[loopIndex], actorY[loopIndex], spriteIndex, actorKind[loopIndex]);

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
                    switch(actorKind[loopIndex])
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
                                // actorFacing is 0, without moving.
                                actorStates[loopIndex] = 1;
                                actorAnimFrame[loopIndex] = 0;
                                spriteIndex = 0;
                                break;
                            }

                            // Direction based on actorFacing flag
                            if(actorFacing[loopIndex] == 0)
                                posX[loopIndex] -= byteTableH[(actorAnimFrame[loopIndex] + 12) * 3 + 1];
                            else
                                posX[loopIndex] += byteTableH[(actorAnimFrame[loopIndex] + 12) * 3 + 1];
                            actorY[loopIndex] += byteTableH[(actorAnimFrame[loopIndex] + 12) * 3 + 2];
                            actorAnimFrame[loopIndex]++;
                            break;
                    }

                    if(actorFacing[loopIndex] == 0)
                        spriteIndex += 6;

                    setSpriteParams(posX[loopIndex], actorY[loopIndex], spriteIndex, actorKind[loopIndex]);

                    if(actorStates[loopIndex] == 11)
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
     * Advances the two short effects in sceneBlastFrame (frames 0-3) and draws them
     * at sceneBlastX; finished or inactive slots are set to -1.
     */
    private void updateSceneBlasts()
    {
        // Each slot is drawn at its current frame, then advanced. A slot drawn at frame 3 becomes
        // 4 and is set to -1 on the next call, so an effect started at 0 lasts four calls. Any
        // other value, including -1, is stored as -1.
        loopIndex = 0;
        while(loopIndex < 2)
        {
            if(sceneBlastFrame[loopIndex] >= 0 && sceneBlastFrame[loopIndex] < 4)
            {
                drawGroundBlast(sceneBlastFrame[loopIndex], sceneBlastX[loopIndex]);
                sceneBlastFrame[loopIndex]++;
            }
            else
            {
                sceneBlastFrame[loopIndex] = -1;
            }
            loopIndex++;
        }
    }

  /*
   * Plays scripted intro cutscenes and a one-time title card on an MIDP Canvas, one frame per method
   * call. On the first call after needsRedraw is set to 1, a scene places the camera, fills the
   * background, restarts animFrame at 0 and clears the flag. Later calls redraw the background
   * instead. Each frame then applies actor commands and caption changes keyed to animFrame, eases
   * the camera, draws scenery, sprites, the floating label and captions, advances the counter and
   * marks the canvas dirty. All scenes share the public per-slot actor arrays, and each scene hands
   * control on once its counter passes a fixed frame.
   */

    // Scripted cutscene: actor actions and caption lines are keyed to the frame counter.
    private void playOpeningScene() {
        // First-call setup. With viewWidth 240 and centerY 160, cameraX becomes 360 and cameraY
        // becomes -145. animFrame is reset to 0, so case 0 of the switch below runs on this same
        // call.
        if (needsRedraw == 1) {
            cameraX = (600 - viewWidth);
            cameraY = -(centerY - 15);
            animFrame = 0;
            fillBackground( 3);
            needsRedraw = 0;
        } else {
            drawBackground();
        }

        System.out.println("-----------------iFrame:" + animFrame);
        // Each case fires only on its exact frame, and animFrame rises by one per call, so each
        // command runs once per playthrough.
        switch (animFrame) {
            case 0:
                initOpeningCivilians();
                setCameraTarget(600 - centerX);
                // Slots 0 and 1 are marked -1 here; frames 15 and 17 later set them to 0 together
                // with a target position.
                sceneBlastFrame[0] = -1;
                sceneBlastFrame[1] = -1;
                break;
            case 7:
                actorStates[0] = 11;
                actorAnimFrame[0] = 0;
                break;
            case 11:
                actorFacing[1] = 1;
                actorFacing[2] = 1;
                break;
            case 14:
                actorStates[1] = 11;
                actorAnimFrame[1] = 0;
                actorStates[2] = 11;
                actorAnimFrame[2] = 0;
                break;
            case 15:
                sceneBlastFrame[0] = 0;
                // The target is read from actor 2's current position, so with posX[2] at 300 actor
                // 0 heads to 330. Actor 1's target is likewise 30 to the left of actor 0.
                sceneBlastX[0] = posX[2] + 30;
                break;
            case 17:
                sceneBlastFrame[1] = 0;
                sceneBlastX[1] = posX[0] - 30;
                break;
            case 18:
                actorFacing[0] = 0;
                actorStates[0] = 12;
                actorAnimFrame[0] = 0;
                actorFacing[1] = 0;
                actorStates[1] = 12;
                actorAnimFrame[1] = 0;
                actorFacing[2] = 0;
                actorStates[2] = 12;
                actorAnimFrame[2] = 0;
                break;
            case 27:
                // Repeats the paired moves of frames 15 and 17, recomputing the targets from the
                // positions the actors hold now.
                sceneBlastFrame[0] = 0;
                sceneBlastX[0] = posX[2] + 30;
                actorFacing[1] = 0;
                actorStates[1] = 13;
                actorAnimFrame[1] = 0;
                break;
            case 28:
                sceneBlastFrame[1] = 0;
                sceneBlastX[1] = posX[0] - 30;
                break;
            case 38:
                addOpeningEnemies();
                break;
            case 55:
                actorFacing[0] = 0;
                actorStates[0] = 10;
                actorAnimFrame[0] = 0;
                actorFacing[1] = 0;
                actorStates[1] = 10;
                actorAnimFrame[1] = 0;
                break;
            case 70:
                actorStates[3] = 2;
                actorAnimFrame[3] = 0;
                actorStates[4] = 2;
                actorAnimFrame[4] = 0;
                actorStates[5] = 2;
                actorAnimFrame[5] = 0;
                break;
            case 80:
                actorFacing[0] = 1;
                actorStates[0] = 3;
                actorAnimFrame[0] = 0;
                break;
            case 83:
                actorStates[1] = 3;
                actorAnimFrame[1] = 0;
                break;
            case 100:
                actorFacing[2] = 1;
                actorStates[2] = 10;
                actorAnimFrame[2] = 0;
                break;
            case 106:
                actorStates[2] = 11;
                actorAnimFrame[2] = 0;
                setBalloon(posX[2], actorY[2] - 30, "Nh\u01b0 th\u1ebf n\u00e0y!");
                break;
            case 126:
                actorStates[2] = 10;
                actorAnimFrame[2] = 0;
                break;
            case 135:
                actorFacing[2] = 0;
                actorStates[2] = 1;
                actorAnimFrame[2] = 0;
                break;

        }

        // Called on every frame from 135 onward, so the label keeps tracking actor 2's current
        // position rather than where it stood when the text first appeared.
        if (animFrame >= 135) {
            setBalloon(posX[2], actorY[2] - 30, "Qu\u00e2n \u0111\u1ed9i!");
        }

        // Camera-follow windows: frames 18 to 36 track actor 0, 44 to 69 track actor 3, and 75 to
        // 99 track actor 2. Between these windows updateCamera is not called, apart from the call
        // at frame 0.
        if (animFrame >= 18 && animFrame < 37) {
            setCameraTarget(posX[0]);
        }
        if (animFrame >= 44 && animFrame < 70) {
            setCameraTarget(posX[3]);
        }
        if (animFrame >= 75 && animFrame < 100) {
            setCameraTarget(posX[2]);
        }

        // Caption script. A case that blanks rows 1 to 3 starts a new page in row 0, and later
        // cases fill the next row, usually 5 frames apart. The entries appear in index order.
        switch (animFrame) {
            case 0:
                dialogLines[0] = storyCaptions[0];
                dialogLines[1] = "";
                dialogLines[2] = "";
                dialogLines[3] = "";
                break;
            case 5:
                dialogLines[1] = storyCaptions[1];
                break;
            case 15:
                dialogLines[0] = storyCaptions[2];
                dialogLines[1] = "";
                dialogLines[2] = "";
                dialogLines[3] = "";
                break;
            case 20:
                dialogLines[1] = storyCaptions[3];
                break;
            case 25:
                dialogLines[2] = storyCaptions[4];
                break;
            case 30:
                dialogLines[3] = storyCaptions[5];
                break;
            case 40:
                dialogLines[0] = storyCaptions[6];
                dialogLines[1] = "";
                dialogLines[2] = "";
                dialogLines[3] = "";
                break;
            case 45:
                dialogLines[1] = storyCaptions[7];
                break;
            case 50:
                dialogLines[2] = storyCaptions[8];
                break;
            case 55:
                dialogLines[3] = storyCaptions[9];
                break;
            case 65:
                dialogLines[0] = storyCaptions[10];
                dialogLines[1] = "";
                dialogLines[2] = "";
                dialogLines[3] = "";
                break;
            case 70:
                dialogLines[1] = storyCaptions[11];
                break;
            case 75:
                dialogLines[2] = storyCaptions[12];
                break;
            case 85:
                dialogLines[0] = storyCaptions[13];
                dialogLines[1] = "";
                dialogLines[2] = "";
                dialogLines[3] = "";
                break;
            case 90:
                dialogLines[1] = storyCaptions[14];
                break;
            case 95:
                dialogLines[2] = storyCaptions[15];
                break;
            case 100:
                dialogLines[3] = storyCaptions[16];
                break;
            case 110:
                dialogLines[0] = storyCaptions[17];
                dialogLines[1] = "";
                dialogLines[2] = "";
                dialogLines[3] = "";
                break;
            case 115:
                dialogLines[1] = storyCaptions[18];
                break;
            case 125:
                dialogLines[0] = storyCaptions[19];
                dialogLines[1] = "";
                dialogLines[2] = "";
                dialogLines[3] = "";
                break;
            case 130:
                dialogLines[1] = storyCaptions[20];
                break;
            case 135:
                dialogLines[2] = storyCaptions[21];
                break;
            case 140:
                dialogLines[3] = storyCaptions[22];
                break;
        }

        // The camera is eased before anything is drawn, so scenery and sprites use this frame's
        // camera. The label is drawn after the sprites, which puts it over them.
        updateCamera();
        drawScenery();
        updateSprites();
        drawBalloon();
        updateSceneBlasts();
        // The clip is reset to the full view so the captions are not cut off by any clip region
        // set during the earlier drawing steps.
        graphics.setClip(0, 0, viewWidth, height);
        graphics.setColor(218, 218, 168);
        // Captions are left-aligned 80 pixels left of centre. With centerX 120, rows start at x =
        // 40.
        loopIndex = (centerX - 80);
        drawScreenText(loopIndex, (centerY + 10), dialogLines[0]);
        drawScreenText(loopIndex, (centerY + 30), dialogLines[1]);
        drawScreenText(loopIndex, (centerY + 50), dialogLines[2]);
        drawScreenText(loopIndex, (centerY + 70), dialogLines[3]);

        // The logo appears at the bottom-right corner only from frame 12 onward.
        if (animFrame > 11) {
             drawBufferImage(viewWidth - 30, height - 10, skipImage);
        }

        // The counter advances after drawing, so frame 180 is the last one drawn. When the counter
        // reaches 181, phase becomes 3 and startGame takes over.
        animFrame++;
        if (animFrame > 180) {
            phase = 3;
            startGame();
        }

        // Called every frame so the canvas is repainted with the new buffer contents.
        markDirty();
    }

    /**
     * Places the six prologue actors, all at y = 0. Slots 0 to 3 sit relative to x = 600 and slots
     * 4 and 5 sit near centerX. With centerX 120, the x values are 500, 520, 470, 450, 130 and
     * 110. Slots 2 and 4 start hidden.
     */
    private void initActors() {
        posX[0] = (600 - (centerX - 20));
        actorY[0] = 0;
        actorKind[0] = 6;
        actorStates[0] = 6;
        actorAnimFrame[0] = 0;
        actorFacing[0] = 1;

        posX[1] = (600 - (centerX - 40));
        actorY[1] = 0;
        actorKind[1] = 6;
        actorStates[1] = 6;
        actorAnimFrame[1] = 0;
        actorFacing[1] = 1;

        posX[2] = (600 - (centerX + 10));
        actorY[2] = 0;
        actorKind[2] = 2;
        actorStates[2] = 10;
        actorAnimFrame[2] = 0;
        actorFacing[2] = 0;

        posX[3] = (600 - (centerX + 30));
        actorY[3] = 0;
        actorKind[3] = 1;
        actorStates[3] = 10;
        actorAnimFrame[3] = 0;
        actorFacing[3] = 1;

        posX[4] = (centerX + 10);
        actorY[4] = 0;
        actorKind[4] = 1;
        actorStates[4] = 10;
        actorAnimFrame[4] = 0;
        actorFacing[4] = 0;

        posX[5] = (centerX - 10);
        actorY[5] = 0;
        actorKind[5] = 5;
        actorStates[5] = 6;
        actorAnimFrame[5] = 0;
        actorFacing[5] = 1;

        topEntityCount = 6;
    }

    // Second cutscene; once it ends, the stage is reset and game state 3 is loaded.
    private void playEndingScene() {
        // Same setup as the opening scene, plus clearBalloon, so no label from the previous scene is
        // drawn here.
        if (needsRedraw == 1) {
            cameraX = (600 - viewWidth);
            cameraY = -(centerY - 15);
            animFrame = 0;
            fillBackground( 3);
            clearBalloon();
            needsRedraw = 0;
        } else {
            drawBackground();
        }

        // At frame 0 the camera targets 600 - centerX, near slots 0 to 3. At frame 45 it targets
        // centerX, the area where slots 4 and 5 stand.
        switch (animFrame) {
            case 0:
                initActors();
                setCameraTarget(600 - centerX);
                break;
            case 45:
                setCameraTarget(centerX);
                break;
        }

        // Actor 4's label is set on frames 61 to 74. Actor 5's label, shifted 5 pixels right, is
        // set from frame 79 onward. On frames 75 to 78 neither call is made.
        if (animFrame > 60 && animFrame < 75) {
            setBalloon(posX[4], actorY[4] - 30, "L\u00e0m g\u00ec?");
        }
        if (animFrame > 78) {
            setBalloon(posX[5] + 5, actorY[5] - 30, "\u0102n ramen");
        }

        // Same paging scheme as the opening scene, using entries 23 to 34.
        switch (animFrame) {
            case 0:
                dialogLines[0] = storyCaptions[23];
                dialogLines[1] = "";
                dialogLines[2] = "";
                dialogLines[3] = "";
                break;
            case 5:
                dialogLines[1] = storyCaptions[24];
                break;
            case 10:
                dialogLines[2] = storyCaptions[25];
                break;
            case 20:
                dialogLines[0] = storyCaptions[26];
                dialogLines[1] = "";
                dialogLines[2] = "";
                dialogLines[3] = "";
                break;
            case 25:
                dialogLines[1] = storyCaptions[27];
                break;
            case 30:
                dialogLines[2] = storyCaptions[28];
                break;
            case 40:
                dialogLines[0] = storyCaptions[29];
                dialogLines[1] = "";
                dialogLines[2] = "";
                dialogLines[3] = "";
                break;
            case 45:
                dialogLines[1] = storyCaptions[30];
                break;
            case 55:
                dialogLines[0] = storyCaptions[31];
                dialogLines[1] = "";
                dialogLines[2] = "";
                dialogLines[3] = "";
                break;
            case 60:
                dialogLines[1] = storyCaptions[32];
                break;
            case 65:
                dialogLines[2] = storyCaptions[33];
                break;
            case 70:
                dialogLines[3] = storyCaptions[34];
                break;
        }

        updateCamera();
        drawScenery();
        updateSprites();
        drawBalloon();

        bufferGraphics.setColor(218, 218, 168);
        loopIndex = (centerX - 80);
        drawScreenText(loopIndex, (centerY + 10), dialogLines[0]);
        drawScreenText(loopIndex, (centerY + 30), dialogLines[1]);
        drawScreenText(loopIndex, (centerY + 50), dialogLines[2]);
        drawScreenText(loopIndex, (centerY + 70), dialogLines[3]);


        if (animFrame > 11) {
           drawBufferImage(viewWidth - 30, height - 10, skipImage);
        }

        animFrame++;
        // After frame 90 the scene hands over. Screen images are released and garbage collection
        // is requested before loadImages, so the old images can be freed first. The stage is
        // reset, state 3 is selected and the selection indices are zeroed. needsRedraw is set to 1
        // so the next screen runs its own first-call setup.
        if (animFrame > 90) {
            releaseScreenImages(17);
            System.gc();
            resetProgress();
            gameState = 3;
            loadImages(3);

            selectedIndex = 0;
            subIndex = 0;
            needsRedraw = 1;
        }
        markDirty();
    }

    /**
     * Draws the title box and text only on the call where needsRedraw is 1; later calls just
     * redraw the background. The x position centres the first line by its measured width. The
     * other two lines reuse that x, so they are left-aligned with the first line rather than
     * centred.
     */
    private void showSceneTitle() {
        if (needsRedraw == 1) {
            drawMenuFrame();
            drawBgBox(centerY - 40, centerY + 60, 3);
            bufferGraphics.setColor(255, 255, 255);
            loopIndex = centerX - measureText("Xu 2 \u0111\u1ed3ng ch\u00ed nhi\u1ec1u") / 2;

             drawBufferText(loopIndex, centerY - 20, "Xu 2 \u0111\u1ed3ng ch\u00ed nhi\u1ec1u");
             drawBufferText(loopIndex, centerY - 0, "Moment c\u1ee7a quasi-");
             drawBufferText(loopIndex, centerY + 20, "Chu\u1ea9n b\u1ecb s\u1eb5n s\u00e0ng v\u1edbi cu\u1ed9c t\u1ea5n c\u00f4ng.");
            bufferGraphics.setColor(255, 218, 0);
            needsRedraw = 0;
            markDirty();
        } else {
            drawBackground();
        }
    }

    /**
     * Prints the runtime's free memory, requests garbage collection, then repaints a filled
     * background and marks the canvas dirty.
     */
    private void logMemoryUsage() {
        System.out.println("\ub0a8\uc740 MEMORY : " + runtime.freeMemory());
        System.gc();
        fillBackground( 3);
        markDirty();
    }
}
