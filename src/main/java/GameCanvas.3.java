/*
 * Runs a J2ME game screen. A worker thread wakes every 50 or 80 ms, flips a blink flag, counts
 * elapsed time toward once-a-second events, and asks for a repaint that it waits on. paint then
 * either dispatches the current scene or loads images, and it sets dragStartY to 1 so that only
 * one key press is handled per painted frame. handleResult applies the outcome of numbered actions
 * to the shared game state, and most of its branches end in gameState 11 with needsRedraw set.
 * releaseScreenImages drops the image references of a given screen before it requests garbage
 * collection.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {
   public WorldWars midlet;
   /**
    * Holds elapsed milliseconds since the last once-a-second event; run adds each tick length and
    * takes 1000 off once it reaches that.
    */
   public int offsetX;
   public int frameCounter;
   public int secondCounter;
   /**
    * run toggles this between 0 and 1 on every tick by XOR with 1.
    */
   public int blinkPhase = 0;
   /**
    * viewWidth and height together bound the region that run asks to repaint.
    */
   public int viewWidth;
   public int height;
   public Image backBuffer = null;
   /**
    * Holds the Graphics of the first paint call; later paints set the font on this cached object
    * rather than on the one passed in.
    */
   public Graphics graphics;
   /**
    * When nonzero, paint takes the loading path and keyPressed ignores every key.
    */
   public int phase;
   /**
    * Each array length is the difference of its two constants. For example, 15 - 9 gives six slots
    * for bombEffectImages, and 77 - 52 gives the 25 effectImages slots that releaseScreenImages
    * clears in full for screen 11.
    */
   public Image[] bombImages = new Image[9];
   public Image[] bombEffectImages = new Image[15 - 9];
   public Image[] bgImages = new Image[16 - 15];
   public Image[] barrelImages = new Image[17 - 16];
   public Image[] baseImage = new Image[18 - 17];
   public Image[] buildingImages = new Image[24 - 18];
   public Image[] enemySprites = new Image[32 - 24];
   public Image[] digitImages = new Image[43 - 32];
   public Image[] bannerImages = new Image[46 - 43];
   public Image[] soldierImages = new Image[52 - 46];
   public Image[] effectImages = new Image[77 - 52];
   public Image[] etcImages = new Image[81 - 77];
   public Image[] bulletSprites = new Image[87 - 81];
   public Image[] introImages = new Image[99 - 87];
   public Image[] buttonImages = new Image[111 - 99];
   public Image[] creditImages = new Image[123 - 111];
   public Image[] dialogImages = new Image[131 - 129];
   public Image[] barImages = new Image[129 - 121];
   public Image[] enemySprites2 = new Image[142 - 129];
   public Image[] bannerImages2 = new Image[151 - 149];
   public Image[] bulletImages = new Image[165 - 157];
   public Image[] cloudImages = new Image[157 - 147];
   public Image[] extraImages = new Image[149 - 141];
   public Image[] bossSprites = new Image[141 - 131];
   public Image[] cannonImages = new Image[155 - 149];
   public Image[] tileImages = new Image[120 - 109];
   public Image[] backgroundImages = new Image[110 - 90];
   public Image[] arrowImages = new Image[43 - 40];
   public Image[] groundImages = new Image[50 - 42];
   public Image[] backImages = new Image[90 - 80];
   public Image[] backMidImages = new Image[80 - 70];
   public Image logoImage;
   public Image emoticonImage;
   public Image[] menuImages = new Image[16 - 3];
   public Image tileImage;
   public Image anyKeyImage;
   public Image backgroundImage;
   public Image[] arrowImages2 = new Image[54 - 51];
   public Image backgroundImage2;
   public Image[] characterImages = new Image[9];
   public Image[] iconImages = new Image[13 - 9];
   public Image cursorImage;
   public Image[] cursorImages = new Image[2];
   public Image[] bigIconImages = new Image[4];
   /**
    * Stores six shorts per stage. For stage 2, handleResult reads entries (2 - 1) * 6 + 2 = 8 and
    * 9 as the two arguments to resetLevel.
    */
   public short[] stageData;
   public int[] cellTypes;
   public int[] cellValues;
   /**
    * A value of 11 shortens the tick to 50 ms. A value of 8 makes keyPressed treat only codes -7,
    * -6 and -5, without calling handleKey.
    */
   public int gameState;
   public int gameState2;
   /**
    * paint clears this to 0 whenever it finds it set to 1.
    */
   public int keyPending;
   public int endTimer;
   /**
    * While this is nonzero, keyPressed does not pass keys to handleKey, except in gameState 8.
    */
   public int needsRedraw;
   public int selectedIndex;
   public int subIndex;
   /**
    * Works as a one-press gate: paint sets it to 1 in phase 0, and keyPressed clears it after
    * handling a key.
    */
   public int dragStartY;
   public int subState;
   public int buildQueueTail;
   public int fuelMode;
   public int moveTick;
   /**
    * Holds the current tick length in milliseconds, which run uses both as the sleep time and as
    * the time credited to offsetX.
    */
   public int attackRange;
   public int stage;
   public int bonusCount;
   public int cursorIndex;
   public int bonusPoints;
   /**
    * In the code shown only index 0 is read; a value of 3 there selects the first restore branch
    * of action 4.
    */
   public int[] category3;
   public int shipCount;
   public int groundType;
   public String inputText;
   /**
    * cachedWidth and cachedHeight are set to 1 just before being passed to saveRecordA and
    * saveRecordB.
    */
   private int cachedWidth;
   private int cachedHeight;
   public boolean gameOver;
   public boolean errorFlag;
   /**
    * Static, so it is shared by every instance; action 1 with a value below 2 goes to advanceTask
    * instead of resetting the level.
    */
   public static int modeNormal;
   public boolean hardMode;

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
               this.resetLevel(this.stageData[(this.stage - 1) * 6 + 2], this.stageData[(this.stage - 1) * 6 + 3]);
               this.markRecovering();
               System.out.println("\n\nKích hoạt các hoạt động đã thành công!");
            }
         } else {
            this.errorFlag = true;
            System.out.println("\n\nHoạt lỗi, gửi không thành công!");
         }
         break;
      case 2:
         if (success) {
            // Setting buildQueueTail to 1000 and fuelMode to 1 is the whole effect of action 2,
            // apart from returning to gameState 11 with a redraw requested.
            this.buildQueueTail = 1000;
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
            if (this.shipCount > 0 && this.category3[0] == 3) {
               this.bonusCount = 0;
               this.cursorIndex = 1;
               this.category3[0] = 0;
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
               this.bonusCount = 0;
               this.gameState = 11;
               this.needsRedraw = 1;
               System.gc();
            } else {
               this.gameOver = true;
               this.bonusCount = 0;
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
            // Stores 1 through saveRecordB before handleModeSelect runs, so the record is written
            // even if the mode selection changes state afterwards.
            this.cachedHeight = 1;
            this.saveRecordB(this.cachedHeight);
            this.handleModeSelect();
            System.out.println("\n\nĐiều hành cuộc thảm sát thành công!");
         } else {
            this.errorFlag = true;
            System.out.println("\n\nLỗi Holocaust hoạt động, gửi 1 không thành công");
         }
      }

   }

   /**
    * Picks the path for the frame from phase, gameState2 and endTimer, and in phase 0 reopens the
    * key gate.
    */
   public final void paint(Graphics g) {
      if (this.graphics == null) {
         this.graphics = g;
         // Font.getFont(64, 0, 8) asks for a proportional, plain, small font.
         this.graphics.setFont(Font.getFont(64, 0, 8));
      }

      // The font is set again on every paint, not only on the first.
      this.graphics.setFont(Font.getFont(64, 0, 8));
      if (this.keyPending == 1) {
         this.keyPending = 0;
      }

      if (this.phase != 0) {
         System.out.println("-=-=-=-=-=-=-=-:1111");
         this.updateOffset();
         // On the phase-nonzero path, images are loaded only when gameState2 is zero or positive;
         // otherwise only updateOffset runs.
         if (this.gameState2 >= 0) {
            this.loadImages(-1);
         }

      } else {
         System.out.println("-=-=-=-=-=-=-=-:0000");
         // A scene is dispatched when gameState2 is negative or endTimer is still positive; any
         // other case goes to loading images.
         if (this.gameState2 < 0 || this.endTimer > 0) {
            this.dispatchScene();
         } else {
            System.out.println("-=-=-=-=-=-=-=-0.5 - 0.5");
            this.loadImages(-1);
         }

         // Only phase-0 paints set this flag, so keys pressed while phase is nonzero are never
         // handled.
         this.dragStartY = 1;
      }
   }

   public final void showNotify() {
   }

   private Thread gameThread;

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
               this.attackRange = 50;
            } else {
               this.attackRange = 80;
            }

            Thread.sleep((long)this.attackRange);
            this.blinkPhase ^= 1;

            // accumulate elapsed milliseconds and advance the timed events once a second
            this.offsetX += this.attackRange;
            // With 80 ms ticks, offsetX reaches 1040 after 13 ticks. It then drops to 40 and
            // advanceSecond runs once, so the remainder carries into the next second.
            if (this.offsetX >= 1000) {
               System.out.println("m_eventTime2-=-=-=-:2222");
               this.offsetX -= 1000;
               this.advanceSecond();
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
      if (this.dragStartY == 1 && this.phase == 0) {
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

         this.dragStartY = 0;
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
            this.characterImages[idx] = null;
         }

         for(int idx = 0; idx < 4; ++idx) {
            this.iconImages[idx] = null;
         }

         System.out.println("GAME_COMPANYLOGO");
         break;
      case 1:
         this.cursorImage = null;
         this.tileImage = null;
         this.arrowImages2[0] = null;
         this.backgroundImage2 = null;
         this.anyKeyImage = null;
         this.backgroundImage = null;
         this.cursorImages[1] = null;
         this.bigIconImages[0] = null;
         this.bigIconImages[2] = null;
         System.out.println("GAME_LOGO");
         break;
      case 3:
         this.cursorImage = null;
         this.tileImage = null;
         this.arrowImages2[0] = null;
         this.arrowImages2[1] = null;
         this.arrowImages2[2] = null;
         this.backgroundImage = null;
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
         this.arrowImages2[0] = null;
         this.arrowImages2[1] = null;
         this.arrowImages2[2] = null;
         this.backgroundImage = null;
         this.bigIconImages[0] = null;
         this.bigIconImages[2] = null;
         System.out.println("GAME_LOADINGBAR");
         break;
      // Screen 9 clears only effectImages 20 to 24 and keeps slots 0 to 19 loaded.
      case 9:
         this.groundImages[0] = null;
         this.backMidImages[1] = null;
         this.effectImages[20] = null;
         this.effectImages[21] = null;
         this.effectImages[22] = null;
         this.effectImages[23] = null;
         this.effectImages[24] = null;

         for(int idx = 0; idx < 12; ++idx) {
            this.introImages[idx] = null;
            this.buttonImages[idx] = null;
            this.creditImages[idx] = null;
         }

         for(int idx = 0; idx < 8; ++idx) {
            this.enemySprites[idx] = null;
         }

         this.emoticonImage = null;
         this.logoImage = null;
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
         this.bgImages[0] = null;
         this.baseImage[0] = null;
         this.barImages[3] = null;
         this.barImages[4] = null;
         this.barImages[5] = null;

         for(int idx = 1; idx < 4; ++idx) {
            this.etcImages[idx] = null;
         }

         this.dialogImages[0] = null;
         this.dialogImages[1] = null;

         for(int idx = 0; idx < 20; ++idx) {
            this.backgroundImages[idx] = null;
         }

         for(int idx = 0; idx < 11; ++idx) {
            this.tileImages[idx] = null;
         }

         for(int idx = 0; idx < 3; ++idx) {
            this.bannerImages[idx] = null;
         }

         for(int idx = 0; idx < 25; ++idx) {
            this.effectImages[idx] = null;
         }

         for(int idx = 0; idx < 8; ++idx) {
            this.enemySprites[idx] = null;
         }

         for(int idx = 0; idx < 8; ++idx) {
            this.bulletImages[idx] = null;
         }

         for(int idx = 0; idx < 3; ++idx) {
            this.arrowImages[idx] = null;
         }

         for(int idx = 0; idx < 6; ++idx) {
            this.bulletSprites[idx] = null;
         }

         for(int idx = 0; idx < 10; ++idx) {
            this.bossSprites[idx] = null;
         }

         for(int idx = 0; idx < 6; ++idx) {
            this.cannonImages[idx] = null;
         }

         for(int idx = 0; idx < 6; ++idx) {
            this.soldierImages[idx] = null;
         }

         for(int idx = 0; idx < 10; ++idx) {
            this.cloudImages[idx] = null;
         }

         for(int idx = 0; idx < 8; ++idx) {
            this.extraImages[idx] = null;
         }

         for(int idx = 0; idx < 12; ++idx) {
            this.introImages[idx] = null;
         }

         this.cursorImages[0] = null;

         for(int idx = 0; idx < 13; ++idx) {
            this.enemySprites2[idx] = null;
         }

         for(int idx = 0; idx < 11; ++idx) {
            this.digitImages[idx] = null;
         }

         System.out.println("GAME_PLAY");
         break;
      // Only the ground set chosen by groundType is cleared, along with backImages 0 and 1, which
      // are always cleared.
      case 16:
         this.backImages[0] = null;
         this.backImages[1] = null;
         switch(this.groundType) {
         case 0:
            this.groundImages[0] = null;
            this.groundImages[1] = null;
            this.backImages[2] = null;
            this.backImages[3] = null;
            this.backMidImages[0] = null;
            this.backMidImages[1] = null;
            break;
         case 1:
            this.groundImages[2] = null;
            this.groundImages[3] = null;
            this.backImages[4] = null;
            this.backImages[5] = null;
            this.backMidImages[2] = null;
            this.backMidImages[3] = null;
            this.backMidImages[8] = null;
            break;
         case 2:
            this.groundImages[4] = null;
            this.groundImages[5] = null;
            this.backImages[6] = null;
            this.backImages[7] = null;
            this.backMidImages[4] = null;
            this.backMidImages[5] = null;
            this.backMidImages[9] = null;
            break;
         case 3:
            this.groundImages[6] = null;
            this.groundImages[7] = null;
            this.backImages[8] = null;
            this.backImages[9] = null;
            this.backMidImages[6] = null;
            this.backMidImages[7] = null;
         }

         // Setting groundType to -1 means a repeated call for screen 16 matches no inner case and
         // clears only backImages 0 and 1.
         this.groundType = -1;
         System.out.println("GAME_GROUND");
         break;
      case 17:
         for(int idx = 0; idx < 3; ++idx) {
            this.arrowImages[idx] = null;
         }

         this.groundImages[0] = null;
         this.backMidImages[1] = null;
         this.bossSprites[8] = null;
         this.bossSprites[9] = null;

         for(int idx = 0; idx < 12; ++idx) {
            this.introImages[idx] = null;
            this.buttonImages[idx] = null;
         }

         this.logoImage = null;
         System.out.println("GAME_ENDING");
         break;
      // Screen 19 clears chosen slots of several arrays and keeps the rest of those arrays loaded.
      case 19:
         this.dialogImages[1] = null;

         for(int idx = 0; idx < 3; ++idx) {
            this.bannerImages[idx] = null;
         }

         this.enemySprites[3] = null;
         this.enemySprites[4] = null;
         this.enemySprites[6] = null;
         this.enemySprites[7] = null;
         this.buildingImages[0] = null;
         this.buildingImages[1] = null;
         this.buildingImages[3] = null;
         this.buildingImages[4] = null;
         this.introImages[2] = null;
         this.introImages[3] = null;
         this.introImages[4] = null;
         this.introImages[5] = null;
         this.buttonImages[1] = null;
         this.buttonImages[3] = null;
         this.buttonImages[4] = null;
         this.buttonImages[5] = null;
         this.creditImages[1] = null;
         this.creditImages[3] = null;
         this.creditImages[4] = null;
         this.creditImages[5] = null;

         for(int idx = 0; idx < 11; ++idx) {
            this.digitImages[idx] = null;
         }

         this.cursorImages[0] = null;
      }

      // Runs for every screen value, after the references above have been set to null.
      System.gc();
   }
}
