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
   * Private, so only code in this class can start or hold this thread; it is null until assigned.
   */
  private Thread gameThread;
  /**
   * Null until set, so any code that dereferences it must run after the assignment.
   */
  public WorldWars game;
  public int offsetX;
  public int offsetY;
  public int tick;
  /**
   * Starts null, as do the two Graphics fields below; each must be assigned before any drawing
   * code uses it, or a NullPointerException follows.
   */
  public Image backBuffer = null;
  public Graphics screenGraphics;
  public Graphics graphics;
  /**
   * One generator per canvas, created with the no-argument constructor, which seeds it from the
   * clock, so sequences differ between runs.
   */
  public Random random = new Random();
  /**
   * Null until a font is chosen; Font has no public constructor, so a value comes from
   * Font.getFont or Font.getDefaultFont.
   */
  public Font font = null;
  public int blinkPhase = 0;
  public int viewWidth;
  public int height;
  public int centerX;
  public int centerY;
  public int keyPending;
  public int fontIndex;
  public int charWidth;
  public int phase;
  /**
   * These three ints start at non-zero values; every other int field without an initializer starts
   * at 0.
   */
  public int fadeAlpha = 100;
  public int lightDamage = 50;
  public int animFrame2 = 1;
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
   * These arrays are allocated with fixed lengths, but every slot starts null. An index at or past
   * the length, such as bombImages[9], throws ArrayIndexOutOfBoundsException, and passing an
   * unfilled slot to Graphics.drawImage throws NullPointerException.
   */
  public Image[] bombImages = new Image[9];
  public Image[] bombEffectImages = new Image[6];
  public Image[] bgImages = new Image[1];
  public Image[] barrelImages = new Image[1];
  public Image[] baseImage = new Image[1];
  public Image[] barImages = new Image[6];
  public Image[] enemySprites = new Image[8];
  public Image[] digitImages = new Image[11];
  public Image[] bannerImages = new Image[3];
  public Image[] soldierImages = new Image[6];
  /**
   * With 25 slots, this is the largest image array, and its valid indices run from 0 to 24.
   */
  public Image[] effectImages = new Image[25];
  public Image[] etcImages = new Image[4];
  public Image[] bulletSprites = new Image[6];
  public Image[] introImages = new Image[12];
  public Image[] buttonImages = new Image[12];
  public Image[] creditImages = new Image[12];
  public Image[] dialogImages = new Image[2];
  public Image[] barImages2 = new Image[8];
  public Image[] enemySprites2 = new Image[13];
  public Image[] bannerImages2 = new Image[2];
  public Image[] bulletImages = new Image[8];
  public Image[] cloudImages = new Image[10];
  public Image[] bossSprites = new Image[8];
  public Image[] cannonImages = new Image[10];
  public Image[] tileImages = new Image[6];
  public Image[] backgroundImages = new Image[11];
  public Image[] arrowImages = new Image[20];
  public Image[] groundImages = new Image[3];
  public Image[] backImages = new Image[8];
  public Image[] backMidImages = new Image[10];
  public Image[] buildingImages = new Image[10];
  /**
   * Unlike the arrays around it, this holds a single image reference, which starts null.
   */
  public Image logoImage;
  public Image[] resultImages = new Image[2];
  public Image emoticonImage;
  public Image[] menuImages = new Image[13];
  public Image tileImage;
  public Image anyKeyImage;
  public Image backgroundImage;
  public Image[] arrowImages2 = new Image[3];
  public Image backgroundImage2;
  public Image[] characterImages = new Image[9];
  public Image[] iconImages = new Image[4];
  public Image cursorImage;
  public Image[] cursorImages = new Image[2];
  public Image[] bigIconImages = new Image[4];
  public int bgOffsetX;
  public int bgOffsetY;
  /**
   * These int arrays have no initializer, so they are null rather than empty. Any X array and Y
   * array that are read with the same index must be allocated with at least the same length.
   */
  public int[] rankPosX;
  public int[] rankPosY;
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
  public int[] playerOffsetX;
  public int[] playerOffsetY;
  public int[] spriteOffsetX4;
  /**
   * If these building arrays are read together by one slot index, they must share a length, or the
   * shorter one throws ArrayIndexOutOfBoundsException.
   */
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
  public int[] markerOffsetX;
  public int[] markerOffsetY;
  public int[] shadowOffsetX;
  public int[] shadowOffsetY;
  public int[] smokeOffsetX;
  public int[] smokeOffsetY;
  public int[] flagOffsetX;
  public int[] flagOffsetY;
  public int[] fireOffsetX;
  public int[] fireOffsetY;
  public int[] debrisOffsetX;
  public int[] debrisOffsetY;
  public int[] sparkOffsetX;
  public int[] sparkOffsetY;
  public int[] iconOffsetX;
  public int[] iconOffsetY;
  public int[] labelOffsetX;
  public int[] labelOffsetY;
  public int[] panelOffsetX;
  public int[] panelOffsetY;
  public int[] popupOffsetX;
  public int[] popupOffsetY;
  public int[] trailOffsetX;
  public int[] trailOffsetY;
  public int[] blastOffsetX;
  public int[] blastOffsetY;
  /**
   * Runtime instances come only from Runtime.getRuntime(). memoryFree is an int while
   * Runtime.freeMemory() returns a long, so storing it needs a cast, and that cast wraps past
   * 2147483647 bytes.
   */
  public Runtime runtime;
  public int memoryFree;
  public int gameState;
  public int gameTick;
  public int menuState;
  public int animFrame;
  public int gameState2;
  public int endTimer;
  public int needsRedraw;
  public int selectedIndex;
  public int subIndex;
  public int animTick;
  public int dragStartY;
  public int loopIndex;
  public int spriteIndex;
  public int loopLimit;
  public int bannerOffsetYTemp;
  public int airHits;
  public int currentEntity;
  public int boxTop;
  public int boxLeft;
  public int[] keyBuffer;
  public int flags;
  public int aiTimer;
  public int aiState;
  public int aiTarget;
  public int aiPlayers;
  public int aiMoney;
  public int subState;
  public int ambushStarted;
  public int blinkValue;
  public int buildQueueTail;
  public int fuelMode;
  public int comboCount;
  public int blinkDirection;
  public int resourceFood;
  public int hasPrevShot;
  public int expenseRate;
  public int power;
  public int moveTick;
  public int nextDelay;
  public int radarRange;
  public int livesLeft;
  public int attackRange;
  public int cameraX;
  public int cameraY;
  public int buildRate;
  public int cameraStep;
  public int cameraLock;
  public int totalScore;
  public int bestScore2;
  public int bestTotal;
  public int stage;
  public int mode;
  public int elapsedTime;
  public int bonusCount;
  public int bestScore;
  public int bestCost;
  public int bestIndex;
  public int bestTarget;
  public int hitCount;
  public int bonusA;
  public int hitCount2;
  public int kindBCount;
  public int bonusB;
  public int bonusC;
  public int killCount;
  public int cursorIndex;
  public int startDelay;
  public int cameraZoom;
  public int cameraTargetX;
  public int cameraTargetY;
  public int cameraSpeed;
  public int cameraShake;
  public int bonusPoints;
  public int drawX;
  public int drawY;
  public int drawType;
  public int drawFrame;
  public int[] actorTargetX;
  public int[] actorActive;
  public int[] pathLengths;
  public int pathCursor;
  public int flashTimer;
  public int pathGoalY;
  public int bossPhase;
  public int introX;
  public int entranceY;
  public int bonusLevel;
  public int[] flashFlags;
  public int[] flashPositions;
  public int[] posX;
  public int[] actorY;
  public int[] actorSize;
  public int[] activeFlags;
  public int[] actorVisible;
  public int[] actorAnimFrame;
  public int[] entityOffset;
  public int[] enemyPoints;
  public int[] enemyHealth;
  public int topEntityCount;
  public int dirtyFlag;
  public int barTop;
  public int barBottom;
  public int actionLimit;
  /**
   * These air arrays start null, and like the other unsized arrays they must be allocated before
   * any element is read or written.
   */
  public int[] airXs;
  public int[] airVelocities;
  public int[] airKinds;
  public int[] airStates;
  public int[] airFlags;
  public int[] airVelocityY;
  public int[] airRanges;
  public int[] airHealths;
  public int[] itemLaneIds;
  public int enemyCount;
  public int dirtyFlagB;
  public int attackLimit;
  public int attackCounter;
  public int attackPhases;
  public int[] listPosX;
  public int[] listPosY;
  public int[] kind3;
  public int[] category3;
  public int[] facing3;
  public int[] listFrame;
  public int[] listTimer;
  public int shipCount;
  public int saveVersion;
  public int[] unitOrder;
  public int[] airSlots;
  public int[] drawOrderC;
  public int[] laneXs;
  public int[] laneYs;
  public int[] laneKinds;
  public int laneCount;
  public int attackX;
  public int attackY;
  public int attackState;
  public int attackPhase;
  public int specialIndexA;
  public int errorCode;
  public int hoverIndex;
  public int hoverRow;
  public int activeEnemy;
  public int activeBomb;
  public int cursorPos;
  public int bombExpire;
  public int[] enemyXs;
  public int[] enemyLevels;
  public int[] enemyStates;
  public int eventCount;
  public int flightCursor;
  public int moveX;
  public int moveY;
  public int groundType;
  public int bossActive2;
  public int bossX;
  public int bossLimitX;
  public int bossActive;
  public int bossDefeated;
  /**
   * String arrays start null, so reading menuLabels.length before an array is assigned throws
   * NullPointerException.
   */
  public String[] menuLabels;
  public int menuIndex;
  public int countdown;
  public int holdTicks;
  public int holdTarget;
  public int active;
  public int[] menuItemIds;
  public int dialogIndex;
  public int attackType;
  public int bestScore3;
  public int bombAttackType;
  public int bombAttackTimer;
  /**
   * Strings are immutable, so changing inputText, statusText or formattedText always means
   * assigning a new String object.
   */
  public String inputText;
  public int animCounter;
  public int alarmFlag;
  public int explosionX;
  public int alarmDelay;
  public int fadeTarget;
  public int labelX;
  public int labelY;
  public String statusText;
  public int statusTimer;
  public int bottomY;
  public String formattedText;
  public String[] dialogLines;
  public String[] buildingNames;
  public String[] menuItems;
  /**
   * A short element holds -32768 to 32767, so storing an int outside that range needs a cast that
   * drops the high bits; for example, (short)40000 is -25536.
   */
  public short[] stageData;
  public short[] missionData;
  /**
   * Java bytes are signed and range from -128 to 127. Reading an element as unsigned needs a mask
   * with 0xFF: (byte)200 is stored as -56, and -56 & 0xFF gives back 200.
   */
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
   * Static, so one value is shared by every GameCanvas instance and outlives any single canvas; it
   * starts null.
   */
  public static DialogBox currentChunk;
  /**
   * The mode values run from 0 to 5 and are distinct, but they are neither final nor private, so
   * any code can reassign them. A comparison such as mode == modeMove holds only while they keep
   * these values.
   */
  public static int modeNormal = 0;
  public static int modeSelect = 1;
  public static int modeMove = 2;
  public static int modeAttack = 3;
  public static int modeBuild = 4;
  public static int modeMenu = 5;
  public int confirmChoice;
  public boolean confirming;
  public boolean gameOver;
  public int animationPhase;
  public boolean errorFlag;
  public boolean hardMode;
  /**
   * The cached width and height describe cachedImage only if all three fields are assigned
   * together.
   */
  private Image cachedImage;
  private int cachedWidth;
  private int cachedHeight;
  /**
   * Starts null. RecordStore.openRecordStore needs a name of 1 to 32 characters, so a name must be
   * set before a store is opened.
   */
  private String recordNameA;
  private String loadKey;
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
}
