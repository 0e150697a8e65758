/*
 * Sets up the game's full-screen canvas. The constructor fills many public lookup tables with
 * literal values and allocates zeroed per-object arrays. It then switches to full-screen mode and
 * sizes an off-screen image to the canvas, with screenGraphics pointing at that image. Next it
 * measures a sample string to set charWidth, creates the shared static DialogBox and links it back
 * to this canvas, and calls initGame. Only after all that does it start a thread that runs this
 * object's run method. Every field is public, so other classes read and write these arrays
 * directly, and the constructor's order matters because that thread can use the state as soon as
 * it starts.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Canvas that is also its own Runnable: the thread built at the end of the constructor executes
 * this instance's run method, so painting and the work on that thread share every field declared
 * below.
 */
public final class GameCanvas extends Canvas implements Runnable {
   /**
    * Owner passed to the constructor; it is cast to MIDlet to read an application property and is
    * also handed to the DialogBox constructor.
    */
   public WorldWars game;
   /**
    * Created and started as the constructor's last step, with this canvas as its Runnable.
    */
   private Thread gameThread;
   /**
    * Left at the Java default of 0 by the constructor's own code; any other starting value has to
    * come from initGame or later callers.
    */
   public int gameState;
   public int subState;
   // off-screen buffer drawn through screenGraphics
   public Image backBuffer = null;
   /**
    * Obtained from backBuffer, so everything drawn through it lands in the off-screen image, not
    * directly on the display; its font is set once in the constructor.
    */
   public Graphics screenGraphics;
   /**
    * Set from getWidth after full-screen mode is switched on; height below is captured the same
    * way, and neither is refreshed by the constructor afterwards.
    */
   public int viewWidth;
   public int height;
   /**
    * Half of viewWidth using integer division, so an odd width rounds down: a width of 175 gives
    * 87.
    */
   public int centerX;
   public int centerY;
   /**
    * Reset to 0 in the constructor before initGame runs.
    */
   public int keyPending;
   /**
    * Derived once from a measured sample string; see the worked example at its assignment.
    */
   public int charWidth;
   public int bgOffsetX;
   public int bgOffsetY;
   /**
    * An int table despite its name; the constructor fills it with three literal values, as it does
    * drawSettingsScreen.
    */
   public int[] drawRankScreen;
   public int[] drawSettingsScreen;
   public int[] bigIconOffsetX;
   public int[] bigIconOffsetY;
   public int[] bounceX;
   public int[] bounceY;
   public int[] bulletOffsetX;
   public int[] bulletOffsetY;
   public int[] pulseX;
   public int[] pulseY;
   public int[] cellTypes;
   public int[] hullOffsetY;
   public int[] barrelOffsetX;
   public int[] barrelOffsetY;
   public int[] cellValues;
   public int[] groundOffsetY;
   /**
    * Set to 0 in the constructor; with cachedHeight these are the only private size fields, and
    * nothing here reads them.
    */
   private int cachedWidth;
   private int cachedHeight;
   public int[] playerOffsetX;
   public int[] playerOffsetY;
   public int[] spriteOffsetX4;
   public int[] buildingTypeIds;
   public int[] buildingOwners;
   public int[] buildingXs;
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
   public int[] sideOffsetX;
   public int[] sideOffsetY;
   public int[] dropOffsetX;
   public int[] dropOffsetY;
   public int[] attackPivotX;
   public int[] attackPivotY;
   public int[] iconOffsetX;
   public int[] iconOffsetY;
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
   public int[] bannerOffsetX;
   public int[] bannerOffsetY;
   public int[] coinOffsetX;
   public int[] coinOffsetY;
   public int[] mineYs;
   public int[] crateXs;
   public int[] crateYs;
   public int[] crateContents;
   public int[] boxOffsetX;
   public int[] boxOffsetY;
   public int[] cursorOffsetX;
   public int[] cursorOffsetY;
   /**
    * Twenty zeroed slots, allocated in the constructor.
    */
   public int[] keyBuffer;
   /**
    * Starts at 100 and is a plain mutable int, not a constant.
    */
   public int attackRange;
   public int[] actorTargetX;
   public int[] actorActive;
   public int[] pathLengths;
   public int[] flashFlags;
   public int[] flashPositions;
   /**
    * This group of 20-slot arrays, running through the air* and enemy* arrays, is allocated
    * together with matching capacity and starts at all zeros, so any index 0 to 19 is valid for
    * each.
    */
   public int[] posX;
   public int[] actorY;
   public int[] actorSize;
   public int[] activeFlags;
   public int[] actorVisible;
   public int[] actorAnimFrame;
   public int[] entityOffset;
   public int[] enemyPoints;
   public int[] enemyHealth;
   public int[] airXs;
   public int[] airVelocities;
   public int[] airKinds;
   public int[] airStates;
   public int[] airFlags;
   public int[] airVelocityY;
   public int[] airRanges;
   public int[] airHealths;
   public int[] itemLaneIds;
   /**
    * The 3-slot arrays from here to listTimer, plus drawOrderC, share one capacity; indexing them
    * past 2 throws ArrayIndexOutOfBoundsException.
    */
   public int[] listPosX;
   public int[] listPosY;
   public int[] kind3;
   public int[] category3;
   public int[] facing3;
   public int[] listFrame;
   public int[] listTimer;
   public int[] unitOrder;
   public int[] airSlots;
   public int[] drawOrderC;
   /**
    * laneXs, laneYs and laneKinds each hold 15 zeroed slots.
    */
   public int[] laneXs;
   public int[] laneYs;
   public int[] laneKinds;
   public int[] enemyXs;
   public int[] enemyLevels;
   public int[] enemyStates;
   /**
    * 180 null entries until filled elsewhere; code reading it must cope with null elements.
    */
   public String[] menuLabels;
   public int[] menuItemIds;
   /**
    * Both text fields start as null, so callers must check them before use.
    */
   public String inputText;
   public String formattedText;
   public String[] dialogLines;
   public String[] buildingNames;
   public String[] menuItems;
   /**
    * Literal short data written in the constructor; the constructor itself never reads it.
    */
   public short[] stageData;
   public short[] missionData;
   public byte[] byteTableA;
   public byte[] byteTableB;
   public byte[] byteTableC;
   public byte[] byteTableD;
   public byte[] byteTableE;
   public byte[] byteTableF;
   public byte[] byteTableG;
   public byte[] byteTableH;
   public int[] intTableA;
   public int[] intTableB;
   /**
    * Static, so one instance is shared by every GameCanvas; each constructor call replaces it and
    * points its canvas field at the newest canvas.
    */
   public static DialogBox currentChunk;
   /**
    * Both record names are fixed string literals assigned in the constructor.
    */
   private String recordNameA;
   private String loadKey;
   public boolean confirming;
   public boolean gameOver;
   /**
    * Starts at 1, while every boolean flag around it starts false.
    */
   public int animationPhase;
   public boolean errorFlag;
   public boolean hardMode;

   /**
    * Order matters here: literal tables and arrays come first, then screen sizing and the back
    * buffer, then font and text metrics, then the dialog, initGame, and finally the thread.
    * Reordering could let initGame or the thread see null or zero-sized state.
    */
   public GameCanvas(WorldWars game) {
      int[] offsetsA = new int[] {37, 38, 38, 9, 3, 4, 45, 45, 45};
      int[] offsetsB = new int[] {35, 35, 35, 9, 3, 2, -30, -30, -30};
      int[] offsetsC = new int[] {83, 16, -40, -51};
      int[] offsetsD = new int[] {12, 14, 11, 13};
      // Background offsets are fixed literals; they are not scaled to the screen size measured
      // later.
      this.bgOffsetX = 58;
      this.bgOffsetY = 75;
      this.drawRankScreen = new int[] {40, 40, -3};
      this.drawSettingsScreen = new int[] {36, 63, 34};
      // A new int array of length 4 is all zeros, so bigIconOffsetX starts as four zero offsets
      // beside the literal Y values.
      this.bigIconOffsetX = new int[4];
      this.bigIconOffsetY = new int[] {44, 45, 51, 48};
      this.bounceX = new int[] {17, 14, 14, 14, 13, 4, 12, 12, 23, 24, 23, 17, 14, 12, 9, 6, 27, 11, 10, 13};
      this.bounceY = new int[] {13, 28, 28, 20, 15, 18, 19, 19, 38, 29, 25, 25, 15, 12, 7, 6, 28, 37, 39, 33};
      this.bulletOffsetX = new int[] {13, 13, 13, 23, 26, 23, 13, 13, 13};
      this.bulletOffsetY = new int[] {4, 5, 11, 10, 12, 21, 4, 5, 11};
      this.pulseX = new int[] {29, 25, 38, 33, 30, 26};
      this.pulseY = new int[] {-7, -8, 11, 8, 28, 23};
      // Arrays created with new int[1] hold a single 0, so cellTypes and barrelOffsetX are
      // one-element zero tables next to the one-element literals around them.
      this.cellTypes = new int[1];
      this.hullOffsetY = new int[] {90};
      this.barrelOffsetX = new int[1];
      this.barrelOffsetY = new int[] {44};
      this.cellValues = new int[] {18};
      this.groundOffsetY = new int[] {38};
      this.playerOffsetX = new int[] {17, 17, 17, 17, 17, 17};
      this.playerOffsetY = new int[] {26, 26, 26, 26, 26, 26};
      this.spriteOffsetX4 = new int[] {10, 10, 10, 10, 13, 13, 9, 8, 9, 12, 12, 12, 16, 10, 12};
      this.buildingTypeIds = new int[] {26, 27, 27, 27, 27, 27, 19, 16, 15, 11, 10, 10, 6, 21, 27};
      this.buildingOwners = new int[] {22, 52, 18, 16};
      this.buildingXs = new int[] {44, 15, 22, 18};
      this.buildingYs = new int[] {7, 17, 8, 15, 10, 16};
      this.buildingHealth = new int[] {8, 18, 26, 41, 65, 99};
      this.attackOffsetX = new int[] {22, 21, 17};
      this.attackOffsetY = new int[] {12, 9, 16};
      this.buildingQueues = new int[] {17, 17, 17, 17, 17, 17};
      this.buildingRallyX = new int[] {26, 26, 26, 26, 26, 28};
      this.effectOffsetX = new int[] {9, 25, 42, 50, 59, 0, -6, -5, -5, 11, 34, 30, 25, 13, 17, 13, 15, 7, 6, -11, 27, 16, 13, 20, 17};
      this.effectOffsetY = new int[] {12, 47, 59, 74, 87, 23, 28, 31, 30, 23, 27, 30, 30, 34, 37, 39, 30, 6, 8, 14, 14, 43, 41, 57, 64};
      this.hitOffsetX = new int[] {8, 8, 8, 8, 21, 6, 8, 8, 8, 8, 5, 21};
      this.hitOffsetY = new int[] {26, 26, 26, 26, 17, 17, 26, 26, 26, 26, 17, 17};
      this.sideOffsetX = new int[] {8, 8, 8, 8, 19, 18, 8, 8, 8, 8, 7, 7};
      this.sideOffsetY = new int[] {26, 26, 26, 25, 19, 17, 26, 26, 26, 25, 19, 17};
      this.dropOffsetX = new int[] {9, 9, 9, 9, 19, 18, 8, 8, 8, 8, 7, 7};
      this.dropOffsetY = new int[] {26, 26, 26, 25, 19, 16, 26, 26, 26, 25, 19, 16};
      this.attackPivotX = new int[] {6, 11};
      this.attackPivotY = new int[] {12, 30};
      this.iconOffsetX = new int[] {2, 3, 4, 1, 0, 2, 4, 2, 4, 4, 4, 2};
      this.iconOffsetY = new int[] {6, 5, 4, 2, 0, 6, 7, 2, 3, 5, 6, 6};
      this.projectileDamage = new int[] {8, 9, 8, 9, 9, 9, 19, 19};
      this.projectileTypes = new int[] {27, 27, 27, 26, 27, 27, 19, 16};
      this.explosionXs = new int[] {10, 11, 10, 11, 12, 12, 19, 22, 11, 12};
      this.explosionYs = new int[] {27, 27, 27, 26, 27, 27, 23, 22, 42, 27};
      this.explosionFrames = new int[] {9, 10, 8, 9, 8, 9, 19, 20};
      this.explosionScales = new int[] {27, 27, 27, 27, 27, 27, 19, 16};
      this.guardOffsetX = new int[] {7, 8, 8, 9, 10, 9, 19, 19, 5, 5};
      this.guardOffsetY = new int[] {27, 27, 27, 26, 27, 27, 19, 16, 23, 23};
      this.mineOffsetX = new int[] {17, 17, 16, 17, 17, 16};
      this.mineOffsetY = new int[] {21, 21, 21, 21, 21, 21};
      this.bannerOffsetX = new int[] {8, 7, 8, 8, 9, 9, 9, 6, 8, 7, 7};
      this.bannerOffsetY = new int[] {12, 23, 20, 15, 23, 23, 15, 11, 14, 14, 12};
      this.coinOffsetX = new int[] {10, 17, 24};
      this.coinOffsetY = new int[] {23, 55, 35};
      this.mineYs = new int[] {54, 32, 6, 8, 13, 18, 8, 4, 7, 12};
      this.crateXs = new int[] {12, 6, 34, 21, 33, 34, 31, 31, 15, 32};
      int[] offsetsE = new int[2];
      offsetsE[0] = 8;
      int[] offsetsF = new int[] {4, 4};
      int[] offsetsG = new int[] {0, 11, 0, 10};
      int[] offsetsH = new int[] {0, 0, 14, 14};
      this.crateYs = new int[] {51, 42};
      this.crateContents = new int[] {46, 41};
      this.boxOffsetX = new int[] {25, 26, 26, 25, 25, 25, 33, 25, 33, 33, 32, 25, 25};
      this.boxOffsetY = new int[] {7, 8, 8, 7, 7, 8, 7, 7, 7, 7, 7, 7, 6};
      this.cursorOffsetX = new int[] {8, 6};
      this.cursorOffsetY = new int[] {8, 5};
      int[] offsetsI = new int[] {4, 39, -18, 4, -11, -9, 4, -23, 6, 5, -5, 9, 4, 0, -2, 4, 0, -2, 4, 0, 2};
      // From here the arrays are working storage, not literal tables: each is created by size
      // only, so every slot starts at 0.
      this.keyBuffer = new int[20];
      this.attackRange = 100;
      this.actorTargetX = new int[2];
      this.actorActive = new int[2];
      this.pathLengths = new int[100];
      this.flashFlags = new int[3];
      this.flashPositions = new int[3];
      this.posX = new int[20];
      this.actorY = new int[20];
      this.actorSize = new int[20];
      this.activeFlags = new int[20];
      this.actorVisible = new int[20];
      this.actorAnimFrame = new int[20];
      this.entityOffset = new int[20];
      this.enemyPoints = new int[20];
      this.enemyHealth = new int[20];
      this.airXs = new int[20];
      this.airVelocities = new int[20];
      this.airKinds = new int[20];
      this.airStates = new int[20];
      this.airFlags = new int[20];
      this.airVelocityY = new int[20];
      this.airRanges = new int[20];
      this.airHealths = new int[20];
      this.itemLaneIds = new int[20];
      this.listPosX = new int[3];
      this.listPosY = new int[3];
      this.kind3 = new int[3];
      this.category3 = new int[3];
      this.facing3 = new int[3];
      this.listFrame = new int[3];
      this.listTimer = new int[3];
      this.unitOrder = new int[20];
      this.airSlots = new int[20];
      this.drawOrderC = new int[3];
      this.laneXs = new int[15];
      this.laneYs = new int[15];
      this.laneKinds = new int[15];
      this.enemyXs = new int[20];
      this.enemyLevels = new int[20];
      this.enemyStates = new int[20];
      // A new String array holds nulls, unlike the int arrays, whose slots start at 0.
      this.menuLabels = new String[180];
      this.menuItemIds = new int[100];
      this.inputText = null;
      this.formattedText = null;
      // Four null slots for dialog text.
      this.dialogLines = new String[4];
      // Literal display strings held in code order; anything indexing them must stay within the
      // literal's length.
      this.buildingNames = new String[] {"2077, qu\u00e2n \u0111\u1ed9i", "S\u1ef1 b\u00f9ng n\u1ed5 cu\u1ed9c \u0111\u1ea3o ch\u00ednh.", "M\u1ed9t s\u1ed1 th\u1ebf gi\u1edbi", "Th\u00e0nh ph\u1ed1 l\u1edbn", "Nhanh ch\u00f3ng kh\u1ee7ng b\u1ed1", "Ph\u00e2n t\u1eed chi\u1ebfm \u0111\u00f3ng.", "S\u1ed1ng s\u00f3t c\u1ee7a ch\u00ednh ph\u1ee7", "Qu\u00e2n \u0111\u1ed9i, m\u1ed9t trong nh\u1eefng", "Chi nh\u00e1nh \u0111\u01b0\u1ee3c ch\u1edd \u0111\u1ee3i cho ch\u1ed1ng", "L\u01b0\u1ee3t th\u1eddi gian c\u1ee7a nh\u1eefng k\u1ebb kh\u1ee7ng b\u1ed1.", "Tuy nhi\u00ean, do s\u1ee9c m\u1ea1nh qu\u00e2n s\u1ef1 v\u00e0", "V\u0169 kh\u00ed kh\u00f4ng \u0111\u1ea7y \u0111\u1ee7, kh\u00f4ng d\u00e1m", "\u0110\u1ec3 h\u00e0nh \u0111\u1ed9ng rashly.", "\u0110e d\u1ecda kh\u1ee7ng b\u1ed1", "C\u00e1c ph\u00e2n t\u1eed \u0111\u1ec3 ki\u1ec3m so\u00e1t to\u00e0n b\u1ed9", "M\u1ed9t th\u1ebf gi\u1edbi, b\u1eaft \u0111\u1ea7u", "Massive qu\u00e9t gi\u1ebft.", "L\u1ef1c l\u01b0\u1ee3ng ch\u00ednh ph\u1ee7 kh\u00f4ng th\u1ec3 ch\u1ecbu \u0111\u01b0\u1ee3c, ph\u1ea3i", "Do kh\u00f4ng c\u00f2n ng\u1ed3i y\u00ean.", "\u0110\u1ec3 ch\u1ed1ng l\u1ea1i s\u1ef1 kh\u1ee7ng b\u1ed1", "Ph\u00e2n t\u1eed, l\u1ef1c l\u01b0\u1ee3ng ch\u00ednh ph\u1ee7", "\u0110\u1ed9i \u0111\u00e3 b\u1eaft \u0111\u1ea7u blog c\u1ee7a tuy\u1ec3n d\u1ee5ng", "S\u1eb5n s\u00e0ng cho qu\u00e2n \u0111\u1ed9i.", "M\u00f9a \u0111\u00f4ng n\u0103m 2077, qu\u00e2n \u0111\u1ed9i", "C\u00e1c cu\u1ed9c \u0111\u1ea3o ch\u00ednh cu\u1ed1i c\u00f9ng g\u1ea7n k\u1ebft th\u00fac", "\u00c2m thanh.", "Qu\u00e2n \u0111\u1ed9i ch\u00ednh ph\u1ee7 \u0111\u00e0n \u00e1p", "K\u1ebb kh\u1ee7ng b\u1ed1, \u0111\u1ec3 cho th\u1ebf gi\u1edbi", "C\u1ed9ng \u0111\u1ed3ng \u0111\u1ec3 kh\u00f4i ph\u1ee5c h\u00f2a b\u00ecnh.", "Tr\u1edf th\u00e0nh ng\u01b0\u1eddi c\u1ee7a th\u1ebf gi\u1edbi", "Ph\u1ed5 bi\u1ebfn anh h\u00f9ng.", "Anh h\u00f9ng c\u1ee7a ch\u00fang t\u00f4i \u0111\u1ec3 \u0103n", "\u0110\u01b0\u1ee3c s\u1eed d\u1ee5ng \u0111\u1ec3 b\u1eefa \u0103n c\u1ee7a c\u00e1c l\u1ef1c l\u01b0\u1ee3ng", "C\u00e1c lo\u1ea1i rau, \u1edf l\u1ea1i", "Doanh tr\u1ea1i."};
      // Four literal menu entries, so valid indices are 0 to 3.
      this.menuItems = new String[] {"Ti\u1ebfp t\u1ee5c tr\u00f2 ch\u01a1i", "H\u01b0\u1edbng d\u1eabn", "C\u00e0i \u0111\u1eb7t", "Quay l\u1ea1i menu"};
      // Fixed short data written here; its layout is decided by whatever code reads it, not by the
      // constructor.
      this.stageData = new short[] {0, 13, 13, 2, 15, 1, 16, 5, 21, 2, 23, 1, 24, 6, 30, 2, 32, 1, 33, 6, 39, 2, 41, 1, 42, 4, 46, 2, 48, 1, 49, 4, 53, 2, 55, 1, 56, 8, 64, 2, 66, 1, 67, 5, 72, 2, 74, 1, 75, 7, 82, 2, 84, 1, 85, 8, 93, 2, 95, 1, 96, 5, 101, 2, 103, 1, 104, 5, 109, 2, 111, 1, 112, 8, 120, 2, 122, 1, 123, 7, 130, 2, 132, 1, 133, 4, 137, 2, 139, 1, 140, 3, 143, 2, 145, 1, 146, 6, 152, 2, 154, 1, 155, 6, 161, 2, 163, 1, 164, 6, 170, 2, 172, 1, 173, 4, 177, 0, 177, 1};
      this.missionData = new short[] {1, 1, 2, 2, 1, 3, 2, 4, 1, 5, 2, 6, 1, 7, 2, 8, 1, 9, 2, 10, 2, 179, 2, 180, 1, 11, 2, 12, 1, 13, 2, 14, 2, 15, 1, 16, 2, 17, 1, 18, 2, 19, 2, 20, 1, 21, 2, 22, 2, 23, 1, 24, 2, 25, 2, 178, 1, 26, 2, 27, 2, 28, 1, 29, 2, 30, 3, 31, 1, 32, 3, 33, 1, 34, 3, 35, 1, 36, 3, 37, 1, 38, 3, 39, 3, 40, 1, 41, 3, 42, 1, 43, 3, 44, 1, 45, 3, 46, 3, 47, 4, 48, 3, 177, 1, 49, 4, 50, 1, 51, 4, 52, 3, 53, 1, 54, 3, 55, 1, 56, 3, 57, 1, 58, 3, 59, 1, 60, 3, 61, 1, 62, 3, 63, 3, 64, 4, 65, 3, 66, 4, 67, 1, 68, 4, 69, 1, 70, 4, 71, 3, 72, 4, 73, 3, 74, 4, 75, 1, 76, 4, 77, 1, 78, 4, 79, 1, 80, 4, 81, 3, 82, 4, 83, 3, 84, 1, 85, 4, 86, 1, 87, 4, 88, 1, 89, 4, 90, 1, 91, 4, 92, 3, 93, 4, 94, 1, 95, 3, 96, 1, 97, 4, 98, 1, 99, 4, 100, 3, 101, 4, 102, 3, 103, 4, 104, 1, 105, 4, 106, 1, 107, 2, 108, 3, 109, 4, 110, 3, 111, 4, 112, 3, 113, 1, 114, 3, 115, 1, 116, 3, 117, 1, 118, 3, 119, 3, 120, 4, 121, 3, 122, 4, 123, 1, 124, 3, 125, 1, 126, 4, 127, 1, 128, 4, 129, 3, 130, 4, 131, 3, 132, 4, 133, 4, 134, 1, 135, 4, 136, 3, 137, 4, 138, 1, 139, 4, 140, 1, 141, 4, 142, 3, 143, 4, 144, 3, 145, 4, 146, 3, 147, 1, 148, 4, 149, 1, 150, 4, 151, 3, 152, 1, 153, 3, 154, 1, 155, 3, 156, 1, 157, 3, 158, 1, 159, 3, 160, 3, 161, 4, 162, 3, 163, 4, 164, 1, 165, 4, 166, 4, 167, 1, 168, 4, 169, 3, 170, 4, 171, 1, 172, 4, 173, 4, 174};
      this.byteTableA = new byte[] {0, 0, 12, 34, 26, 4, 9, 25, 33, 7, 16, 5, 37, 12};
      this.byteTableB = new byte[] {6, -11, -18, 6, -12, 18, 6, -8, -6, 6, -5, 6, 7, -7, 0, 7, 0, 0, 7, 0, 0, 7, 0, 0, 7, 0, 0, 7, 0, 0, -1, 0, 0};
      this.byteTableC = new byte[] {6, -11, -18, 6, -12, 18, 6, -8, -6, 6, -5, 6, 7, -7, 0, 7, 0, 0, 7, 0, 0, 7, 0, 0, 7, 0, 0, 7, 0, 0, -1, 0, 0};
      this.byteTableD = new byte[] {5, 0, 0, 6, -11, -18, 6, -12, 18, 6, -8, -6, 6, -5, 6, 7, -7, 0, 7, 0, 0, 7, 0, 0, 7, 0, 0, 7, 0, 0, 7, 0, 0, -1, 0, 0};
      this.byteTableE = new byte[] {0, 0, 0, 6, -11, -18, 6, -12, 18, 6, -8, -6, 6, -5, 6, 7, -7, 0, 7, 0, 0, 7, 0, 0, 7, 0, 0, 7, 0, 0, 7, 0, 0, -1, 0, 0};
      this.byteTableF = new byte[] {5, 0, 0, 6, 11, -18, 6, 12, 18, 6, 8, -6, 6, 5, 6, 7, 7, 0, 7, 0, 0, 7, 0, 0, 7, 0, 0, 7, 0, 0, 7, 0, 0, -1, 0, 0};
      this.byteTableG = new byte[] {0, 0, 0, 4, -11, -18, 4, -12, 18, 4, -8, -6, 4, -5, 6, 5, -7, 0, 5, 0, 0, -1, 0, 0};
      this.byteTableH = new byte[] {0, 0, 0, 4, -11, -18, 4, -12, 18, 5, -24, -11, 5, -9, 11, 5, -5, 0, 5, 0, 0, 5, 0, 0, 5, 0, 0, 5, 0, 0, 5, 0, 0, -1, 0, 0, 0, 0, 0, 5, 11, -17, 4, 24, 6, 5, -1, 11, 5, 10, -9, 5, 8, 9, 5, 3, 0, 5, 0, 0, 5, 0, 0, 5, 0, 0, 5, 0, 0, -1, 0, 0};
      // Literal int tables assigned alongside the byte tables above; none are read during
      // construction.
      this.intTableA = new int[] {0, 3, 3, 3, 4, 3, 7, 3, 11, 3, 3, 14, 4, 3, 11, 18, 3, 7, 11, 23, 18};
      this.intTableB = new int[] {4, 100, 1, 250, 0, 400, -1, 0, 10, 250, 10, 300, -1, 0, 10, 250, 10, 300, 10, 350, -1, 0, 4, 150, 4, 450, -1, 0, 4, 150, 4, 300, 4, 450, -1, 0, 0, 150, 4, 250, 0, 350, 1, 450, -1, 0, 0, 100, 0, 150, 0, 250, 0, 350, 0, 480, -1, 0};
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
      ((MIDlet)game).getAppProperty("qudao");
      // Canvas size in pixels, read once here.
      this.viewWidth = this.getWidth();
      this.height = this.getHeight();
      // Example: a 240 by 320 canvas gives centerX 120 and centerY 160.
      this.centerX = this.viewWidth / 2;
      this.centerY = this.height / 2;
      // A mutable image exactly as large as the canvas; it is created once, so it is not resized
      // if the canvas size changes later.
      this.backBuffer = Image.createImage(this.viewWidth, this.height);
      // Taken from the image, so drawing through screenGraphics paints off-screen until the image
      // is copied to the display.
      this.screenGraphics = this.backBuffer.getGraphics();
      this.keyPending = 0;
      // Font.getFont(64, 0, 8) asks for the proportional face, plain style and small size, using
      // the MIDP constants FACE_PROPORTIONAL, STYLE_PLAIN and SIZE_SMALL.
      this.screenGraphics.setFont(Font.getFont(64, 0, 8));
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
}
