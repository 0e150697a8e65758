/*
 * Plays scripted intro cutscenes and a one-time title card on an MIDP Canvas, one frame per method
 * call. On the first call after needsRedraw is set to 1, a scene places the camera, fills the
 * background, restarts animFrame at 0 and clears the flag. Later calls redraw the background
 * instead. Each frame then applies actor commands and caption changes keyed to animFrame, eases
 * the camera, draws scenery, sprites, the floating label and captions, advances the counter and
 * marks the canvas dirty. All scenes share the public per-slot actor arrays, and each scene hands
 * control on once its counter passes a fixed frame.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {
    public int offsetX, offsetY, tick;
    public Graphics screenGraphics;
    public Graphics graphics;
    public int viewWidth, height, centerX, centerY;
    /**
     * Four caption rows, drawn 20 pixels apart starting at centerY + 10, so the array needs at
     * least four elements.
     */
    public String dialogLines[];

    public Image logoImage;
    public Image backgroundImage;
    public Image characterImages[] = new Image[9];
    public Image iconImages[] = new Image[4];

    public int[] bounceY;
    public int[] playerOffsetY;
    public int[] spriteOffsetX4;
    public int[] buildingYs;
    public int[] buildingHealth;
    public int[] attackOffsetX;
    public int[] buildingQueues;
    public int[] buildingRallyX;
    public int[] effectOffsetX;
    public int[] effectOffsetY;
    public int[] hitOffsetX;
    public int[] hitOffsetY;
    public int[] sideOffsetX;
    public int[] actorTargetX;
    public int[] actorActive;
    public int animFrame;
    /**
     * Horizontal actor positions by slot; the scenes use slots 0 to 5 and also use these values as
     * move targets and camera targets.
     */
    public int[] posX;
    public int[] actorY;
    public int[] actorSize;
    public int[] activeFlags;
    public int[] actorVisible;
    /**
     * Per-actor animation counter; the scenes reset it to 0 every time they change that actor's
     * activeFlags value, so the new action starts from its first frame.
     */
    public int[] actorAnimFrame;
    /**
     * Set to 6 by initActors, matching the six slots it fills.
     */
    public int topEntityCount;
    /**
     * loopIndex serves here only as scratch storage for the caption x position.
     */
    public int phase, loopIndex;
    public WorldWars world;
    /**
     * A value of 1 makes the next scene call run its first-frame setup; each scene sets it back to
     * 0 after that setup.
     */
    public int needsRedraw;

    public int selectedIndex;
    public int gameState, subIndex;
    public Runtime runtime;
    public int cameraX, cameraY;

    /**
     * Caption source for the scenes: the opening uses entries 0 to 22 and the prologue uses 23 to
     * 34, so the array needs at least 35 entries.
     */
    public String buildingNames[];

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
                initSpawnsA();
                updateCamera(600 - centerX);
                // Slots 0 and 1 are marked -1 here; frames 15 and 17 later set them to 0 together
                // with a target position.
                actorActive[0] = -1;
                actorActive[1] = -1;
                break;
            case 7:
                activeFlags[0] = 11;
                actorAnimFrame[0] = 0;
                break;
            case 11:
                actorVisible[1] = 1;
                actorVisible[2] = 1;
                break;
            case 14:
                activeFlags[1] = 11;
                actorAnimFrame[1] = 0;
                activeFlags[2] = 11;
                actorAnimFrame[2] = 0;
                break;
            case 15:
                actorActive[0] = 0;
                // The target is read from actor 2's current position, so with posX[2] at 300 actor
                // 0 heads to 330. Actor 1's target is likewise 30 to the left of actor 0.
                actorTargetX[0] = posX[2] + 30;
                break;
            case 17:
                actorActive[1] = 0;
                actorTargetX[1] = posX[0] - 30;
                break;
            case 18:
                actorVisible[0] = 0;
                activeFlags[0] = 12;
                actorAnimFrame[0] = 0;
                actorVisible[1] = 0;
                activeFlags[1] = 12;
                actorAnimFrame[1] = 0;
                actorVisible[2] = 0;
                activeFlags[2] = 12;
                actorAnimFrame[2] = 0;
                break;
            case 27:
                // Repeats the paired moves of frames 15 and 17, recomputing the targets from the
                // positions the actors hold now.
                actorActive[0] = 0;
                actorTargetX[0] = posX[2] + 30;
                actorVisible[1] = 0;
                activeFlags[1] = 13;
                actorAnimFrame[1] = 0;
                break;
            case 28:
                actorActive[1] = 0;
                actorTargetX[1] = posX[0] - 30;
                break;
            case 38:
                initSpawnsB();
                break;
            case 55:
                actorVisible[0] = 0;
                activeFlags[0] = 10;
                actorAnimFrame[0] = 0;
                actorVisible[1] = 0;
                activeFlags[1] = 10;
                actorAnimFrame[1] = 0;
                break;
            case 70:
                activeFlags[3] = 2;
                actorAnimFrame[3] = 0;
                activeFlags[4] = 2;
                actorAnimFrame[4] = 0;
                activeFlags[5] = 2;
                actorAnimFrame[5] = 0;
                break;
            case 80:
                actorVisible[0] = 1;
                activeFlags[0] = 3;
                actorAnimFrame[0] = 0;
                break;
            case 83:
                activeFlags[1] = 3;
                actorAnimFrame[1] = 0;
                break;
            case 100:
                actorVisible[2] = 1;
                activeFlags[2] = 10;
                actorAnimFrame[2] = 0;
                break;
            case 106:
                activeFlags[2] = 11;
                actorAnimFrame[2] = 0;
                setLabel(posX[2], actorY[2] - 30, "Nh\u01b0 th\u1ebf n\u00e0y!");
                break;
            case 126:
                activeFlags[2] = 10;
                actorAnimFrame[2] = 0;
                break;
            case 135:
                actorVisible[2] = 0;
                activeFlags[2] = 1;
                actorAnimFrame[2] = 0;
                break;

        }

        // Called on every frame from 135 onward, so the label keeps tracking actor 2's current
        // position rather than where it stood when the text first appeared.
        if (animFrame >= 135) {
            setLabel(posX[2], actorY[2] - 30, "Qu\u00e2n \u0111\u1ed9i!");
        }

        // Camera-follow windows: frames 18 to 36 track actor 0, 44 to 69 track actor 3, and 75 to
        // 99 track actor 2. Between these windows updateCamera is not called, apart from the call
        // at frame 0.
        if (animFrame >= 18 && animFrame < 37) {
            updateCamera(posX[0]);
        }
        if (animFrame >= 44 && animFrame < 70) {
            updateCamera(posX[3]);
        }
        if (animFrame >= 75 && animFrame < 100) {
            updateCamera(posX[2]);
        }

        // Caption script. A case that blanks rows 1 to 3 starts a new page in row 0, and later
        // cases fill the next row, usually 5 frames apart. The entries appear in index order.
        switch (animFrame) {
            case 0:
                dialogLines[0] = buildingNames[0];
                dialogLines[1] = "";
                dialogLines[2] = "";
                dialogLines[3] = "";
                break;
            case 5:
                dialogLines[1] = buildingNames[1];
                break;
            case 15:
                dialogLines[0] = buildingNames[2];
                dialogLines[1] = "";
                dialogLines[2] = "";
                dialogLines[3] = "";
                break;
            case 20:
                dialogLines[1] = buildingNames[3];
                break;
            case 25:
                dialogLines[2] = buildingNames[4];
                break;
            case 30:
                dialogLines[3] = buildingNames[5];
                break;
            case 40:
                dialogLines[0] = buildingNames[6];
                dialogLines[1] = "";
                dialogLines[2] = "";
                dialogLines[3] = "";
                break;
            case 45:
                dialogLines[1] = buildingNames[7];
                break;
            case 50:
                dialogLines[2] = buildingNames[8];
                break;
            case 55:
                dialogLines[3] = buildingNames[9];
                break;
            case 65:
                dialogLines[0] = buildingNames[10];
                dialogLines[1] = "";
                dialogLines[2] = "";
                dialogLines[3] = "";
                break;
            case 70:
                dialogLines[1] = buildingNames[11];
                break;
            case 75:
                dialogLines[2] = buildingNames[12];
                break;
            case 85:
                dialogLines[0] = buildingNames[13];
                dialogLines[1] = "";
                dialogLines[2] = "";
                dialogLines[3] = "";
                break;
            case 90:
                dialogLines[1] = buildingNames[14];
                break;
            case 95:
                dialogLines[2] = buildingNames[15];
                break;
            case 100:
                dialogLines[3] = buildingNames[16];
                break;
            case 110:
                dialogLines[0] = buildingNames[17];
                dialogLines[1] = "";
                dialogLines[2] = "";
                dialogLines[3] = "";
                break;
            case 115:
                dialogLines[1] = buildingNames[18];
                break;
            case 125:
                dialogLines[0] = buildingNames[19];
                dialogLines[1] = "";
                dialogLines[2] = "";
                dialogLines[3] = "";
                break;
            case 130:
                dialogLines[1] = buildingNames[20];
                break;
            case 135:
                dialogLines[2] = buildingNames[21];
                break;
            case 140:
                dialogLines[3] = buildingNames[22];
                break;
        }

        // The camera is eased before anything is drawn, so scenery and sprites use this frame's
        // camera. The label is drawn after the sprites, which puts it over them.
        easeCamera();
        drawScenery();
        updateSprites();
        drawLabel();
        updateCounters();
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
             drawBufferImage(viewWidth - 30, height - 10, logoImage);
        }

        // The counter advances after drawing, so frame 180 is the last one drawn. When the counter
        // reaches 181, phase becomes 3 and handleModeSelect takes over.
        animFrame++;
        if (animFrame > 180) {
            phase = 3;
            handleModeSelect();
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
        actorSize[0] = 6;
        activeFlags[0] = 6;
        actorAnimFrame[0] = 0;
        actorVisible[0] = 1;

        posX[1] = (600 - (centerX - 40));
        actorY[1] = 0;
        actorSize[1] = 6;
        activeFlags[1] = 6;
        actorAnimFrame[1] = 0;
        actorVisible[1] = 1;

        posX[2] = (600 - (centerX + 10));
        actorY[2] = 0;
        actorSize[2] = 2;
        activeFlags[2] = 10;
        actorAnimFrame[2] = 0;
        actorVisible[2] = 0;

        posX[3] = (600 - (centerX + 30));
        actorY[3] = 0;
        actorSize[3] = 1;
        activeFlags[3] = 10;
        actorAnimFrame[3] = 0;
        actorVisible[3] = 1;

        posX[4] = (centerX + 10);
        actorY[4] = 0;
        actorSize[4] = 1;
        activeFlags[4] = 10;
        actorAnimFrame[4] = 0;
        actorVisible[4] = 0;

        posX[5] = (centerX - 10);
        actorY[5] = 0;
        actorSize[5] = 5;
        activeFlags[5] = 6;
        actorAnimFrame[5] = 0;
        actorVisible[5] = 1;

        topEntityCount = 6;
    }

    // Second cutscene; once it ends, the stage is reset and game state 3 is loaded.
    private void playPrologueScene() {
        // Same setup as the opening scene, plus clearLabel, so no label from the previous scene is
        // drawn here.
        if (needsRedraw == 1) {
            cameraX = (600 - viewWidth);
            cameraY = -(centerY - 15);
            animFrame = 0;
            fillBackground( 3);
            clearLabel();
            needsRedraw = 0;
        } else {
            drawBackground();
        }

        // At frame 0 the camera targets 600 - centerX, near slots 0 to 3. At frame 45 it targets
        // centerX, the area where slots 4 and 5 stand.
        switch (animFrame) {
            case 0:
                initActors();
                updateCamera(600 - centerX);
                break;
            case 45:
                updateCamera(centerX);
                break;
        }

        // Actor 4's label is set on frames 61 to 74. Actor 5's label, shifted 5 pixels right, is
        // set from frame 79 onward. On frames 75 to 78 neither call is made.
        if (animFrame > 60 && animFrame < 75) {
            setLabel(posX[4], actorY[4] - 30, "L\u00e0m g\u00ec?");
        }
        if (animFrame > 78) {
            setLabel(posX[5] + 5, actorY[5] - 30, "\u0102n ramen");
        }

        // Same paging scheme as the opening scene, using entries 23 to 34.
        switch (animFrame) {
            case 0:
                dialogLines[0] = buildingNames[23];
                dialogLines[1] = "";
                dialogLines[2] = "";
                dialogLines[3] = "";
                break;
            case 5:
                dialogLines[1] = buildingNames[24];
                break;
            case 10:
                dialogLines[2] = buildingNames[25];
                break;
            case 20:
                dialogLines[0] = buildingNames[26];
                dialogLines[1] = "";
                dialogLines[2] = "";
                dialogLines[3] = "";
                break;
            case 25:
                dialogLines[1] = buildingNames[27];
                break;
            case 30:
                dialogLines[2] = buildingNames[28];
                break;
            case 40:
                dialogLines[0] = buildingNames[29];
                dialogLines[1] = "";
                dialogLines[2] = "";
                dialogLines[3] = "";
                break;
            case 45:
                dialogLines[1] = buildingNames[30];
                break;
            case 55:
                dialogLines[0] = buildingNames[31];
                dialogLines[1] = "";
                dialogLines[2] = "";
                dialogLines[3] = "";
                break;
            case 60:
                dialogLines[1] = buildingNames[32];
                break;
            case 65:
                dialogLines[2] = buildingNames[33];
                break;
            case 70:
                dialogLines[3] = buildingNames[34];
                break;
        }

        easeCamera();
        drawScenery();
        updateSprites();
        drawLabel();

        screenGraphics.setColor(218, 218, 168);
        loopIndex = (centerX - 80);
        drawScreenText(loopIndex, (centerY + 10), dialogLines[0]);
        drawScreenText(loopIndex, (centerY + 30), dialogLines[1]);
        drawScreenText(loopIndex, (centerY + 50), dialogLines[2]);
        drawScreenText(loopIndex, (centerY + 70), dialogLines[3]);


        if (animFrame > 11) {
           drawBufferImage(viewWidth - 30, height - 10, logoImage);
        }

        animFrame++;
        // After frame 90 the scene hands over. Screen images are released and garbage collection
        // is requested before loadImages, so the old images can be freed first. The stage is
        // reset, state 3 is selected and the selection indices are zeroed. needsRedraw is set to 1
        // so the next screen runs its own first-call setup.
        if (animFrame > 90) {
            releaseScreenImages(17);
            System.gc();
            resetStage();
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
            updateBounce();
            drawUnitBox(centerY - 40, centerY + 60, 3);
            screenGraphics.setColor(255, 255, 255);
            loopIndex = centerX - measureText("Xu 2 \u0111\u1ed3ng ch\u00ed nhi\u1ec1u") / 2;

             drawBufferText(loopIndex, centerY - 20, "Xu 2 \u0111\u1ed3ng ch\u00ed nhi\u1ec1u");
             drawBufferText(loopIndex, centerY - 0, "Moment c\u1ee7a quasi-");
             drawBufferText(loopIndex, centerY + 20, "Chu\u1ea9n b\u1ecb s\u1eb5n s\u00e0ng v\u1edbi cu\u1ed9c t\u1ea5n c\u00f4ng.");
            screenGraphics.setColor(255, 218, 0);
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
