/*
 * Loads the images each game screen needs and sets up the canvas state when the game starts.
 * loadImages picks an image set from gameState2: a non-negative argument selects a new screen, and
 * a negative one repeats the pending screen. Repeating lets the play screen load in steps, counted
 * down by endTimer, until gameState2 drops back to -1. initGame runs the first screen's load,
 * works out cameraY from the screen height, reads the saved records and state, and only then calls
 * initFlags, which on a first run sets flags and saves. resetProgress clears stage and score and
 * saves them.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {

    public WorldWars midlet;
    public int screenWidth;
    public int centerX;
    public int centerY;
    public Image emoticonImage;
    /**
     * Three slots, filled from the cplane images both by play-screen step 9 and by the minigame
     * screen.
     */
    public Image[] bannerImages = new Image[3];
    public Image logoImage;
    public Font font = null;
    public String statusText;
    public int[] buildingXs;
    /**
     * Bit 0x80 set means initFlags has already run its first-run setup; the rest is written only
     * by initFlags in the shown code.
     */
    public int flags;
    public int memoryFree;
    public int[] pulseX;
    public int[] pulseY;
    public String inputText;
    /**
     * Set to -1 by initGame; loadImages keys on gameState2 instead.
     */
    public int gameState;
    /**
     * Step counter for the play screen's staged image load: loadImages decrements it on each
     * play-screen call and stops the staged load when it reaches zero.
     */
    public int endTimer;
    /**
     * Set to 1 after the company-logo images load, used as the loop variable in loadImages'
     * failure path (leaving it at 100), and shifted into flags by initFlags.
     */
    public int loopIndex;
    /**
     * Loads one screen's images into the image fields, chosen by gameState2; screens with no case,
     * and 13, load nothing. A negative newState keeps the pending screen, so repeated calls with
     * -1 continue a staged load. Any failure outside the logo case is caught at the bottom, so
     * callers never see the exception.
     */
    private void loadImages(int newState) {
        // Only a non-negative value replaces gameState2; for example loadImages(11) starts the
        // play screen and loadImages(-1) continues it.
        if (newState >= 0) {
            this.gameState2 = newState;
            System.out.println("-----999999999999999999999");
        } else {
            System.out.println("------------------");
        }

        try {
            switch (this.gameState2) {
                case 0: {
                    System.out.println("=============GAME_COMPANYLOGO:" + 0);
                    // Failures here are swallowed by the inner catch, so the outer recovery path
                    // never runs for this screen, and loopIndex stays unchanged if any image is
                    // missing.
                    try {
                        for (int j = 0; j < 9; j++) {
                            this.characterImages[j] = Image.createImage("/imglogo/weblogo[" + j + "].png");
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
                    // cursorImage and the other shared images itself, so it does not depend on
                    // this screen having run.
                    this.tileImage = Image.createImage("/newimage/itile.png");
                    this.cursorImage = Image.createImage("/newimage/age.png");
                    this.arrowImages2[0] = Image.createImage("/newimage/mtext[0].png");
                    this.backgroundImage2 = Image.createImage("/newimage/intro[0].png");
                    this.anyKeyImage = Image.createImage("/newimage/anykey.png");
                    this.backgroundImage = Image.createImage("/newimage/comname.png");
                    this.cursorImages[1] = Image.createImage("/newimage/gun[1].png");
                    System.out.println("GAME_LOGO");
                    break;
                }

                case 3: {
                    System.out.println("===========GAME_MENU:" + 3);
                    this.cursorImage = Image.createImage("/newimage/age.png");
                    this.tileImage = Image.createImage("/newimage/itile.png");
                    this.arrowImages2[0] = Image.createImage("/newimage/mtext[0].png");
                    this.arrowImages2[1] = Image.createImage("/newimage/mtext[1].png");
                    this.arrowImages2[2] = Image.createImage("/newimage/mtext[2].png");
                    this.backgroundImage = Image.createImage("/newimage/comname.png");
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
                    this.arrowImages2[0] = Image.createImage("/newimage/mtext[0].png");
                    this.arrowImages2[1] = Image.createImage("/newimage/mtext[1].png");
                    this.arrowImages2[2] = Image.createImage("/newimage/mtext[2].png");
                    this.backgroundImage = Image.createImage("/newimage/comname.png");
                    this.bigIconImages[0] = Image.createImage("/newimage/big[0].png");
                    this.bigIconImages[2] = Image.createImage("/newimage/big[2].png");
                    System.out.println("GAME_LOADINGBAR");
                    break;
                }

                case 9: {
                    System.out.println("=========GAME_STORY:" + 9);
                    // The story screen borrows ground slot 0 and back-middle slot 1, the same
                    // slots the ground screen's type 0 fills.
                    this.groundImages[0] = Image.createImage("/imgground/ground[" + 0 + "].png");
                    this.backMidImages[1] = Image.createImage("/imgground/backmid[1].png");
                    this.effectImages[20] = Image.createImage("/imggame/effect[20].png");
                    this.effectImages[21] = Image.createImage("/imggame/effect[21].png");
                    this.effectImages[22] = Image.createImage("/imggame/effect[22].png");
                    this.effectImages[23] = Image.createImage("/imggame/effect[23].png");
                    this.effectImages[24] = Image.createImage("/imggame/effect[24].png");
                    // One loop fills all three 12-slot intro, button and credit arrays with
                    // matching indices.
                    for (int j = 0; j < 12; j++) {
                        this.introImages[j] = Image.createImage("/imggame/mina[" + j + "].png");
                        this.buttonImages[j] = Image.createImage("/imggame/minb[" + j + "].png");
                        this.creditImages[j] = Image.createImage("/imggame/minc[" + j + "].png");
                     }
                    for (int j = 0; j < 8; j++) {
                        this.enemySprites[j] = Image.createImage("/imggame/cman[" + j + "].png");
                    }
                    this.emoticonImage = Image.createImage("/newimage/emoticon.png");
                    this.logoImage = Image.createImage("/newimage/skip.png");
                    System.out.println("GAME_STORY");
                    break;

                }

                case 11: {
                    System.out.println("=============GAME_PLAY:" + this.endTimer);
                    // the play screen loads its images in several steps, counted down by endTimer
                    switch (this.endTimer) {
                        // Last step of the staged load, reached when endTimer is 1; its image
                        // choice depends on stage, so stage must be set before the play screen is
                        // loaded.
                        case 1: {
                             int j;
                            // Stage 1 skips the base character, win and ghost images entirely.
                            if (this.stage != 1) {
                                for (j = 0; j < 8; j++) {
                                    this.enemySprites[j] = Image.createImage("/imggame/cman[" + j + "].png");
                                    this.bulletImages[j] = Image.createImage("/imggame/man[" + j + "].png");
                                }
                                for (j = 0; j < 3; j++) {
                                    this.arrowImages[j] = Image.createImage("/imggame/win[" + j + "].png");
                                }
                                for (j = 0; j < 6; j++) {
                                    this.bulletSprites[j] = Image.createImage("/imggame/ghost[" + j + "].png");
                                }
                            }
                            // Boss sprites load only on the listed stages; for example stage 13
                            // loads them along with the tank, ctank and manb images.
                            if (this.stage == 6 || this.stage == 8 || this.stage == 13 || this.stage == 19 || this.stage == 21) {
                                for (j = 0; j < 10; j++) {
                                    this.bossSprites[j] = Image.createImage("/imggame/sman[" + j + "].png");
                                }
                            }
                            // A stage of 10 or more loads tank images, and 9 or more loads ctank
                            // images, so stage 9 gets only the latter.
                            if (this.stage >= 10) {
                                for (j = 0; j < 6; j++) {
                                    this.cannonImages[j] = Image.createImage("/imggame/tank[" + j + "].png");
                                }
                            }
                            if (this.stage >= 9) {
                                for (j = 0; j < 6; j++) {
                                    this.soldierImages[j] = Image.createImage("/imggame/ctank[" + j + "].png");
                                }
                            }
                            if (this.stage == 15 || this.stage == 21) {
                                this.etcImages[1] = Image.createImage("/imggame/etc[1].png");
                            }
                            if (this.stage == 5 || this.stage == 7 || this.stage == 13 || this.stage == 18 || this.stage == 21) {
                                for (j = 0; j < 10; j++) {
                                    this.cloudImages[j] = Image.createImage("/imggame/manb[" + j + "].png");
                                }
                            }
                            if (this.stage == 17 || this.stage == 19 || this.stage == 21) {
                                for (j = 0; j < 8; j++) {
                                    this.manhImages[j] = Image.createImage("/imggame/manh[" + j + "].png");
                                }
                            }
                            // On stages 10 and 12, mina images are reloaded into introImages here,
                            // in addition to the story screen's use of them.
                            if (this.stage == 10 || this.stage == 12) {
                                for (j = 0; j < 12; j++) {
                                    this.introImages[j] = Image.createImage("/imggame/mina[" + j + "].png");
                                }
                            }      
                            this.cursorImages[0] = Image.createImage("/newimage/gun[0].png");
                            for (j = 0; j < 13; j++) {
                                this.enemySprites2[j] = Image.createImage("/newimage/mini[" + j + "].png");
                            }
                            break;
                        }
                        // Middle step, reached when endTimer is 5.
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
                        // First step, reached when endTimer is 9, so a play load started at 9 runs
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
                            this.bgImages[0] = Image.createImage("/imggame/cannonbody[" + 0 + "].png");
                            this.baseImage[0] = Image.createImage("/imggame/ccannon[" + 0 + "].png");
                            this.barImages[3] = Image.createImage("/newimage/mbar[3].png");
                            this.barImages[4] = Image.createImage("/newimage/mbar[4].png");
                            this.barImages[5] = Image.createImage("/newimage/mbar[5].png");
                             for (j = 2; j < 4; j++) {
                                this.etcImages[j] = Image.createImage("/imggame/etc[" + j + "].png");
                            }
                            this.dialogImages[0] = Image.createImage("/imggame/item[0].png");
                            this.dialogImages[1] = Image.createImage("/imggame/item[1].png");
                            for (j = 0; j < 20; j++) {
                                this.backgroundImages[j] = Image.createImage("/imggame/itemeffect[" + j + "].png");
                            }
                            for (j = 0; j < 11; j++) {
                                this.tileImages[j] = Image.createImage("/imggame/wall[" + j + "].png");
                            }
                            for (j = 0; j < 3; j++) {
                                this.bannerImages[j] = Image.createImage("/imggame/cplane[" + j + "].png");
                            }
                              for (j = 0; j < 11; j++) {
                                this.digitImages[j] = Image.createImage("/newimage/snum[" + j + "].png");
                            }
                            break;
                        }
                    }
                    // Counts the step down even when endTimer matched no case; if a load throws
                    // before this line, endTimer stays, so the next call retries the same step.
                    this.endTimer--;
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
                    this.backImages[0] = Image.createImage("/imgground/backimg[" + 0 + "].png");
                    this.backImages[1] = Image.createImage("/imgground/backimg[1].png");
                     // Each ground type 0 to 3 fills its own pair of ground slots, back-image pair
                     // and back-middle slots; types 1 and 2 also take back-middle 8 and 9.
                     switch (this.groundType) {
                        case 0:
                            this.groundImages[0] = Image.createImage("/imgground/ground[" + 0 + "].png");
                            this.groundImages[1] = Image.createImage("/imgground/ground[1].png");
                            this.backImages[2] = Image.createImage("/imgground/backimg[2].png");
                            this.backImages[3] = Image.createImage("/imgground/backimg[3].png");
                            this.backMidImages[0] = Image.createImage("/imgground/backmid[0].png");
                            this.backMidImages[1] = Image.createImage("/imgground/backmid[1].png");
                            break;
                        case 1:
                            this.groundImages[2] = Image.createImage("/imgground/ground[2].png");
                            this.groundImages[3] = Image.createImage("/imgground/ground[3].png");
                            this.backImages[4] = Image.createImage("/imgground/backimg[4].png");
                            this.backImages[5] = Image.createImage("/imgground/backimg[5].png");
                            this.backMidImages[2] = Image.createImage("/imgground/backmid[2].png");
                            this.backMidImages[3] = Image.createImage("/imgground/backmid[3].png");
                            this.backMidImages[8] = Image.createImage("/imgground/backmid[8].png");
                            break;
                        case 2:
                            this.groundImages[4] = Image.createImage("/imgground/ground[4].png");
                            this.groundImages[5] = Image.createImage("/imgground/ground[5].png");
                            this.backImages[6] = Image.createImage("/imgground/backimg[6].png");
                            this.backImages[7] = Image.createImage("/imgground/backimg[7].png");
                            this.backMidImages[4] = Image.createImage("/imgground/backmid[4].png");
                            this.backMidImages[5] = Image.createImage("/imgground/backmid[5].png");
                            this.backMidImages[9] = Image.createImage("/imgground/backmid[9].png");
                            break;
                        case 3:
                            this.groundImages[6] = Image.createImage("/imgground/ground[6].png");
                            this.groundImages[7] = Image.createImage("/imgground/ground[7].png");
                            this.backImages[8] = Image.createImage("/imgground/backimg[8].png");
                            this.backImages[9] = Image.createImage("/imgground/backimg[9].png");
                            this.backMidImages[6] = Image.createImage("/imgground/backmid[6].png");
                            this.backMidImages[7] = Image.createImage("/imgground/backmid[7].png");
                             break;
                    }
                    System.out.println("GAME_GROUND");
                    break;
                }

                case 17: {
                     System.out.println("============GAME_ENDING:" + 17);
                     for (int j = 0; j < 3; j++) {
                        this.arrowImages[j] = Image.createImage("/imggame/win[" + j + "].png");
                    }
                    // Loads ground[6] and backmid[7] into slots 0 and 1, so these slots no longer
                    // hold the images that ground type 0 or the story screen put there.
                    this.groundImages[0] = Image.createImage("/imgground/ground[6].png");
                    this.backMidImages[1] = Image.createImage("/imgground/backmid[7].png");
                    this.bossSprites[8] = Image.createImage("/imggame/sman[8].png");
                    this.bossSprites[9] = Image.createImage("/imggame/sman[9].png");
                    for (int j = 0; j < 12; j++) {
                        this.introImages[j] = Image.createImage("/imggame/mina[" + j + "].png");
                        this.buttonImages[j] = Image.createImage("/imggame/minb[" + j + "].png");
                    } 

                    this.logoImage = Image.createImage("/newimage/skip.png");
                    System.out.println("GAME_ENDING");
                    break;
                }
                case 19: {
                    System.out.println("=============GAME_MINIGAME1:" + 19);
                    // The minigame takes only selected indices of the character, car and mini
                    // arrays; slots 2 and 5 of buildingImages are left as they were.
                    this.dialogImages[1] = Image.createImage("/imggame/item[1].png");
                    for (int j = 0; j < 3; j++) {
                        this.bannerImages[j] = Image.createImage("/imggame/cplane[" + j + "].png");
                    }
                    this.enemySprites[3] = Image.createImage("/imggame/cman[3].png");
                    this.enemySprites[4] = Image.createImage("/imggame/cman[4].png");
                    this.enemySprites[6] = Image.createImage("/imggame/cman[6].png");
                    this.enemySprites[7] = Image.createImage("/imggame/cman[7].png");
                    this.buildingImages[0] = Image.createImage("/imggame/ccar[0].png");
                    this.buildingImages[1] = Image.createImage("/imggame/ccar[1].png");
                    this.buildingImages[3] = Image.createImage("/imggame/ccar[3].png");
                    this.buildingImages[4] = Image.createImage("/imggame/ccar[4].png");
                    this.introImages[2] = Image.createImage("/imggame/mina[2].png");
                    this.introImages[3] = Image.createImage("/imggame/mina[3].png");
                    this.introImages[4] = Image.createImage("/imggame/mina[4].png");
                    this.introImages[5] = Image.createImage("/imggame/mina[5].png");
                    this.buttonImages[1] = Image.createImage("/imggame/minb[1].png");
                    this.buttonImages[3] = Image.createImage("/imggame/minb[3].png");
                    this.buttonImages[4] = Image.createImage("/imggame/minb[4].png");
                    this.buttonImages[5] = Image.createImage("/imggame/minb[5].png");
                    this.creditImages[1] = Image.createImage("/imggame/minc[1].png");
                    this.creditImages[3] = Image.createImage("/imggame/minc[3].png");
                    this.creditImages[4] = Image.createImage("/imggame/minc[4].png");
                    this.creditImages[5] = Image.createImage("/imggame/minc[5].png");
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
            // Runs after every screen, not only the play screen: whenever endTimer is 0, the
            // pending screen is cleared, so later calls with -1 fall to the default case.
            if (this.endTimer == 0) {
                this.gameState2 = -1;
            }
             // Asks the VM to reclaim images the new ones replaced.
             System.gc();
        } catch (Exception e) {
              // Recovery path: gameState2 and endTimer are left as they were, and
              // releaseScreenImages gets the screen whose load failed.
              System.gc();
            System.out.println("---1-------------------1-");
            releaseScreenImages(this.gameState2);
            // Leaves loopIndex at 100; initFlags later shifts this into flags if it runs after a
            // failed load.
            for ( this.loopIndex = 0; this.loopIndex < 100; this.loopIndex++) {
            }
           System.gc();
        }
    }
    public int height;
    /**
     * loadImages fills only slots 0 to 5.
     */
    public Image[] bombImages = new Image[9];
    public Image[] bombEffectImages = new Image[6];
    public Image[] bgImages = new Image[1];
    public Image[] barrelImages = new Image[1];
    public Image[] baseImage = new Image[1];
    public Image[] buildingImages = new Image[6];
    public Image[] enemySprites = new Image[8];
    public Image[] digitImages = new Image[11];

    public Image[] soldierImages = new Image[6];
    /**
     * Filled by the story screen at 20 to 24 and by play step 5 at 0 and 5 to 24 except 17 and 18.
     */
    public Image[] effectImages = new Image[25];
    public Image[] etcImages = new Image[4];
    public Image[] bulletSprites = new Image[6];
     public Image[] introImages = new Image[12];
    public Image[] buttonImages = new Image[12];
    public Image[] creditImages = new Image[12];
    public Image[] dialogImages = new Image[2];
    /**
     * loadImages fills only slots 3 to 5.
     */
    public Image[] barImages = new Image[8];

    public Image[] bulletImages = new Image[8];
    public Image[] cloudImages = new Image[10];
    public Image[] manhImages = new Image[8];
    public Image[] bossSprites = new Image[10];
    public Image[] cannonImages = new Image[6];
    public Image[] tileImages = new Image[11];
    public Image[] backgroundImages = new Image[20];
    public Image[] arrowImages = new Image[3];
    public Image[] groundImages = new Image[8];
    public Image[] backImages = new Image[10];
    public Image[] backMidImages = new Image[10];

    /**
     * The screen whose images loadImages will load next; -1 means none is pending.
     */
    public int gameState2;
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
    /**
     * loadImages fills only slots 0 and 2.
     */
    public Image[] bigIconImages = new Image[4];
    public int selectedIndex;
    public int subIndex;
    /**
     * Set by initGame from height alone; always negative for heights above 82.
     */
    public int cameraY;
    public int[] groundOffsetY;
    public int totalScore;
    public int stage;
    /**
     * Selects the image group the ground screen loads; initGame sets it to -1, which matches none
     * of the cases.
     */
    public int groundType;
    public Image[] enemySprites2 = new Image[13];
    public int confirmChoice;
     public int[] buildingOwners;

    /**
     * Start-up sequence. Both state fields go to -1 before the logo load, so loadImages(0) starts
     * from a clean pending state, and loadState runs before initFlags so any saved flags can skip
     * first-run setup.
     */
    private void initGame() {
        gameState = -1;
        gameState2 = -1;
        statusText = "";
        memoryFree = 0;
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

}
