/*
 * Canvas screen for the game, run as a Runnable, whose shown methods all read and write its public
 * fields. paintMessage draws a full-screen prompt picked by animationPhase, and errorFlag swaps in
 * an error variant. checkStage tests the current stage's end conditions on shared counters. It
 * either sets gameState to 99 with an animationPhase for paintMessage, or sets subState and calls
 * resetLevel with values from stageData. shuffleTable fills and mixes a 100-entry table in
 * menuItemIds that nextValue then walks with dialogIndex, so it must run before the first draw.
 * updateOffset turns a phase countdown into a spriteIndex taken from centerX.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable
{

    /**
     * Counter read and then decremented by updateOffset. Starting at 3, it yields three offsets
     * and then falls to 0 and below.
     */
    public int phase;
    public WorldWars game;
    public int offsetX;
    public int offsetY;
    public int tick;
    public Graphics graphics;
    public int centerX;
    public int centerY;
    public Image[] bannerImages2 = new Image[2];
    public int[] hullOffsetY;
    public int[] barrelOffsetX;
    public int[] barrelOffsetY;
    public int[] cellValues;
    public int[] spriteOffsetX4;
    /**
     * checkStage sets this to 99 whenever it also picks a prompt in animationPhase.
     */
    public int gameState;
    /**
     * loopIndex, spriteIndex and loopLimit double as scratch variables for shuffleTable. Running a
     * shuffle overwrites the spriteIndex that updateOffset left.
     */
    public int loopIndex;
    public int spriteIndex;
    public int loopLimit;
    /**
     * checkStage sets 5 after a stage reset, and 6 when stage 1 runs out of lives. Stage 1 only
     * takes the lives path while this is still 0.
     */
    public int subState;
    public int moveTick;
    public int livesLeft;
    /**
     * Stage numbers are 1-based. Stage s reads stageData from index (s-1)*6, and checkStage only
     * handles 1 to 21.
     */
    public int stage;
    public int bonusPoints;
    public int topEntityCount;
    public int barTop;
    public int barBottom;
    public int enemyCount;
    public int attackLimit;
    public int attackCounter;
    public int[] category3;
    public int shipCount;
    public int eventCount;
    public int bossActive;
    /**
     * Needs at least 100 entries, because shuffleTable writes indexes 0 to 99 and nextValue reads
     * them.
     */
    public int[] menuItemIds;
    /**
     * Cursor for nextValue, kept in 0..99.
     */
    public int dialogIndex;
    /**
     * Six shorts per stage. For stage 3 the base is (3-1)*6 = 12, so the win reset uses entries 14
     * and 15 and the stage-1 loss reset uses 16 and 17.
     */
    public short[] stageData;
    /**
     * In stage 3 only, a value below 1 shows prompt 1 instead of resetting the level when the
     * stage is cleared.
     */
    private int cachedWidth;
    /**
     * Selects prompt 1 to 5 in paintMessage. Any other value draws nothing there.
     */
    public int animationPhase;
    /**
     * When set, every prompt shows the same centred error text with two buttons in place of its
     * own lines.
     */
    public boolean errorFlag;
    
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
				drawText(centerX - measureText("L\u1ed7i ho\u1ea1t \u0111\u1ed9ng, g\u1eedi") / 2, centerY - 30,
						"L\u1ed7i ho\u1ea1t \u0111\u1ed9ng, g\u1eedi");
				drawText(centerX - measureText("By tr\u00e1i n\u1eb7ng") / 2, centerY - 10, "By tr\u00e1i n\u1eb7ng");
				drawText(centerX - measureText("Ki\u1ec3m tra, nh\u1ea5p chu\u1ed9t ph\u1ea3i \u0111\u1ec3 h\u1ee7y b\u1ecf!") / 2, centerY + 10,
						"Ki\u1ec3m tra, nh\u1ea5p chu\u1ed9t ph\u1ea3i \u0111\u1ec3 h\u1ee7y b\u1ecf!");
				// The two button labels sit at fixed x offsets, -70 and +42 from the centre. In
				// the error variant they sit at y +83, in prompt 1 at +86 and in prompts 2 to 5 at
				// +80.
				drawText(centerX - 70, centerY + 83, "Th\u01b0\u0309 la\u0323i");
				drawText(centerX + 42, centerY + 83, "Hu\u0309y bo\u0309");
			} else {
				// Non-error lines are left-aligned at a fixed x and stepped 20 pixels apart, here
				// from centerY - 85 down to centerY + 75.
				drawText(centerX - 72, centerY - 85,
						"C\u1ea3m \u01a1n b\u1ea1n \u0111\u00e3 s\u1eed d\u1ee5ng th\u1eed nghi\u1ec7m k\u1ebft th\u00fac,");
				drawText(centerX - 72, centerY - 65, "Boutique tr\u00f2 ch\u01a1i ch\u00ednh h\u00e3ng, k\u00edch ho\u1ea1t");
				drawText(centerX - 72, centerY - 45,
						"T\u1ea5t c\u1ea3 c\u00e1c \u0111i\u1ec3m ki\u1ec3m tra \u0111\u1ec3 nh\u1eadn \u0111\u01b0\u1ee3c t\u1ed5ng c\u1ed9ng 4 l\u00e1 th\u01b0 nh\u00e2n d\u00e2n t\u1ec7");
				drawText(centerX - 72, centerY - 25, "Quan t\u00e2m chi ph\u00ed (\u0111\u1ec3 g\u1eedi hai tin nh\u1eafn,");
				drawText(centerX - 72, centerY - 5, "2 /, kh\u00f4ng bao g\u1ed3m th\u00f4ng tin li\u00ean l\u1ea1c");
				drawText(centerX - 72, centerY + 15, "L\u1ec7 ph\u00ed). Cu\u1ed9c giao tranh \u0111ang di\u1ec5n ra,");
				drawText(centerX - 72, centerY + 35, "C\u00e1c \u0111\u1ed3ng ch\u00ed c\u1ea7n h\u1ed7 tr\u1ee3 c\u1ee7a b\u1ea1n,");
				drawText(centerX - 72, centerY + 55, "\u0110\u00e3 chi\u1ebfn \u0111\u1ea5u s\u00e1t c\u00e1nh v\u1edbi h\u1ecd");
				drawText(centerX - 72, centerY + 75, "It! B\u1ea1n c\u00f3 mu\u1ed1n ti\u1ebfp t\u1ee5c kh\u00f4ng?");
				drawText(centerX - 70, centerY + 86, "Ok.");
				drawText(centerX + 42, centerY + 86, "Hu\u0309y bo\u0309");
			}
			break;

		case 2:
			graphics.setColor(0x3300);
			graphics.fillRect(0, 0, getWidth(), getHeight());
			graphics.setColor(0xffffff);
			if (errorFlag) {
				drawText(centerX - measureText("L\u1ed7i ho\u1ea1t \u0111\u1ed9ng, g\u1eedi") / 2, centerY - 30,
						"L\u1ed7i ho\u1ea1t \u0111\u1ed9ng, g\u1eedi");
				drawText(centerX - measureText("By tr\u00e1i n\u1eb7ng") / 2, centerY - 10, "By tr\u00e1i n\u1eb7ng");
				drawText(centerX - measureText("Ki\u1ec3m tra, nh\u1ea5p chu\u1ed9t ph\u1ea3i \u0111\u1ec3 h\u1ee7y b\u1ecf!") / 2, centerY + 10,
						"Ki\u1ec3m tra, nh\u1ea5p chu\u1ed9t ph\u1ea3i \u0111\u1ec3 h\u1ee7y b\u1ecf!");
				drawText(centerX - 70, centerY + 83, "Th\u01b0\u0309 la\u0323i");
				drawText(centerX + 42, centerY + 83, "Hu\u0309y bo\u0309");
			} else {
				drawText(centerX - 75, centerY - 70, "B\u1ea1n \u0111\u00e3 tr\u1ecdng th\u01b0\u01a1ng");
				drawText(centerX - 75, centerY - 50, "Ph\u1ee5c sinh t\u1ea1i ch\u1ed7");
				drawText(centerX - 75, centerY - 30, "Kh\u00f4i ph\u1ee5c l\u1ea1i s\u1ee9c m\u1ea1nh");
				drawText(centerX - 75, centerY - 10, "Chi ph\u00ed 0 Vn\u0111");
				drawText(centerX - 75, centerY + 10, "Ho\u1eb7c h\u1ee7y b\u1ecf \u0111\u1ec3 ch\u01a1i l\u1ea1i");
				drawText(centerX - 75, centerY + 30, "Ok hay h\u1ee7y b\u1ecf ? ");
				drawText(centerX - 70, centerY + 80, "Ok.");
				drawText(centerX + 42, centerY + 80, "Hu\u0309y bo\u0309");
			}
			break;

		case 3:
			graphics.setColor(0x3300);
			graphics.fillRect(0, 0, getWidth(), getHeight());
			graphics.setColor(0xffffff);
			if (errorFlag) {
				drawText(centerX - measureText("L\u1ed7i ho\u1ea1t \u0111\u1ed9ng, g\u1eedi") / 2, centerY - 30,
						"L\u1ed7i ho\u1ea1t \u0111\u1ed9ng, g\u1eedi");
				drawText(centerX - measureText("By tr\u00e1i n\u1eb7ng") / 2, centerY - 10, "By tr\u00e1i n\u1eb7ng");
				drawText(centerX - measureText("Ki\u1ec3m tra, nh\u1ea5p chu\u1ed9t ph\u1ea3i \u0111\u1ec3 h\u1ee7y b\u1ecf!") / 2, centerY + 10,
						"Ki\u1ec3m tra, nh\u1ea5p chu\u1ed9t ph\u1ea3i \u0111\u1ec3 h\u1ee7y b\u1ecf!");
				drawText(centerX - 70, centerY + 83, "Th\u01b0\u0309 la\u0323i");
				drawText(centerX + 42, centerY + 83, "Hu\u0309y bo\u0309");
			} else {
				drawText(centerX - 75, centerY - 60, "\u0110\u01b0\u1ee3c trang b\u1ecb v\u1edbi \u00e1o gi\u00e1p");
				drawText(centerX - 75, centerY - 40, "Nh\u1eefng ng\u01b0\u1eddi l\u00ednh");
				drawText(centerX - 75, centerY - 20, "b\u1ea5t kh\u1ea3 chi\u1ebfn b\u1ea1i");
				drawText(centerX - 75, centerY - 0, "Ho\u1eb7c h\u1ee7y b\u1ecf \u0111\u1ec3 ch\u01a1i l\u1ea1i");
				drawText(centerX - 75, centerY + 20, "Ok hay h\u1ee7y b\u1ecf ? ");
				drawText(centerX - 70, centerY + 80, "Ok.");
				drawText(centerX + 42, centerY + 80, "Hu\u0309y bo\u0309");
			}
			break;

		case 4:
			graphics.setColor(0x3300);
			graphics.fillRect(0, 0, getWidth(), getHeight());
			// -1 has all low 24 bits set, so it gives the same white as 0xffffff in the other
			// cases.
			graphics.setColor(-1);
			if (errorFlag) {
				drawText(centerX - measureText("L\u1ed7i ho\u1ea1t \u0111\u1ed9ng, g\u1eedi") / 2, centerY - 30,
						"L\u1ed7i ho\u1ea1t \u0111\u1ed9ng, g\u1eedi");
				drawText(centerX - measureText("By tr\u00e1i n\u1eb7ng") / 2, centerY - 10, "By tr\u00e1i n\u1eb7ng");
				drawText(centerX - measureText("Ki\u1ec3m tra, nh\u1ea5p chu\u1ed9t ph\u1ea3i \u0111\u1ec3 h\u1ee7y b\u1ecf!") / 2, centerY + 10,
						"Ki\u1ec3m tra, nh\u1ea5p chu\u1ed9t ph\u1ea3i \u0111\u1ec3 h\u1ee7y b\u1ecf!");
				drawText(centerX - 70, centerY + 83, "Th\u01b0\u0309 la\u0323i");
				drawText(centerX + 42, centerY + 83, "Hu\u0309y bo\u0309");
			} else {
				drawText(centerX - 75, centerY - 70, "\u0110\u01b0\u1ee3c trang b\u1ecb v\u1edbi s\u1ee9c");
				drawText(centerX - 75, centerY - 50, "m\u1ea1nh kh\u1ed5ng l\u1ed3,");
				drawText(centerX - 75, centerY - 30, "Chi ph\u00ed: 0 Vn\u0111");
				drawText(centerX - 75, centerY - 10, "G\u1eedi y\u00eau c\u1ea7u ");
				drawText(centerX - 75, centerY + 10, "\u0110\u1ec3 n\u00e2ng c\u1ea5p s\u1ee9c m\u1ea1nh");
				drawText(centerX - 75, centerY + 30, "Ti\u1ebfp t\u1ee5c kh\u00f4ng?");
				drawText(centerX - 70, centerY + 80, "Ok.");
				drawText(centerX + 42, centerY + 80, "Hu\u0309y bo\u0309");
			}
			break;

		case 5:
			graphics.setColor(0x3300);
			graphics.fillRect(0, 0, getWidth(), getHeight());
			graphics.setColor(-1);
			if (errorFlag) {
				drawText(centerX - measureText("L\u1ed7i ho\u1ea1t \u0111\u1ed9ng, g\u1eedi") / 2, centerY - 30,
						"L\u1ed7i ho\u1ea1t \u0111\u1ed9ng, g\u1eedi");
				drawText(centerX - measureText("By tr\u00e1i n\u1eb7ng") / 2, centerY - 10, "By tr\u00e1i n\u1eb7ng");
				drawText(centerX - measureText("Ki\u1ec3m tra, nh\u1ea5p chu\u1ed9t ph\u1ea3i \u0111\u1ec3 h\u1ee7y b\u1ecf!") / 2, centerY + 10,
						"Ki\u1ec3m tra, nh\u1ea5p chu\u1ed9t ph\u1ea3i \u0111\u1ec3 h\u1ee7y b\u1ecf!");
				drawText(centerX - 70, centerY + 83, "Th\u01b0\u0309 la\u0323i");
				drawText(centerX + 42, centerY + 83, "Hu\u0309y bo\u0309");
			} else {
				drawText(centerX - 75, centerY - 80, "B\u1ea1n nh\u1eadp v\u00e0o nh\u00e0 n\u01b0\u1edbc c\u1ee7a Armageddon");
				drawText(centerX - 75, centerY - 60,
						"C\u00e1c l\u1ef1c l\u01b0\u1ee3ng ch\u00ednh c\u1ee7a c\u1ea3 hai b\u00ean \u0111\u00e3 \u0111\u01b0\u1ee3c l\u1eafp r\u00e1p");
				drawText(centerX - 75, centerY - 40, "Ho\u00e0n th\u00e0nh, tr\u1eadn chi\u1ebfn \u0111\u1ecba ng\u1ee5c");
				drawText(centerX - 75, centerY - 20, "N\u1ed5 ra! Holocaust ch\u1ebf \u0111\u1ed9");
				drawText(centerX - 75, centerY + 0, "Ph\u00ed 2 nh\u00e2n d\u00e2n t\u1ec7 l\u1ec7 ph\u00ed (g\u1eedi");
				drawText(centerX - 75, centerY + 20, "M\u1ed9t tin nh\u1eafn SMS /");
				drawText(centerX - 75, centerY + 40,
						"Bao g\u1ed3m c\u00e1c chi ph\u00ed th\u00f4ng tin li\u00ean l\u1ea1c) \u0111\u1ec3 ti\u1ebfp t\u1ee5c?");
				drawText(centerX - 70, centerY + 80, "Ok.");
				drawText(centerX + 42, centerY + 80, "Hu\u0309y bo\u0309");
			}
			break;

		default:
			break;
		}
		// Runs on every path, including an animationPhase with no case.
		markDirty();
	}

	// Each stage owns six entries in stageData; entries 2-3 and 4-5 are passed to resetLevel.
	private void checkStage() {
		// Logs the stage on every call.
		System.out.println("**********************stage:" + stage);
		// Stages 2 to 21 share a loss test: topEntityCount at or below 0 with barTop equal to
		// barBottom shows prompt 2. Most stages then have a clear test: enemyCount at or below 0
		// with attackCounter equal to attackLimit resets using entries 2 and 3 and calls
		// markRecovering.
		switch (stage) {
		case 1:
			// The lives test comes first. If eventCount is also 0, the block below runs in the
			// same call, overwrites subState with 5 and calls resetLevel a second time.
			if (livesLeft == 0 && subState == 0) {
				subState = 6;
				moveTick = 0;
				resetLevel(stageData[(stage - 1) * 6 + 4], stageData[(stage - 1) * 6 + 5]);
			}
			if (eventCount == 0) {
				subState = 5;
				moveTick = 0;
				resetLevel(stageData[(stage - 1) * 6 + 2], stageData[(stage - 1) * 6 + 3]);
				markRecovering();
			}
			break;

		case 2:
			// Unlike the later stages, stage 2 uses else-if here, so a loss blocks the clear test
			// in the same call.
			if (topEntityCount <= 0 && barTop == barBottom) {
				animationPhase = 2;
				gameState = 99;
			} else if (enemyCount <= 0 && attackLimit == attackCounter) {
				subState = 5;
				moveTick = 0;
				resetLevel(stageData[(stage - 1) * 6 + 2], stageData[(stage - 1) * 6 + 3]);
				markRecovering();
			}
			break;

		case 3:
			// From stage 3 on, the loss and clear tests are separate ifs, so one call can both set
			// gameState 99 and run a reset.
			if (topEntityCount <= 0 && barTop == barBottom) {
				animationPhase = 2;
				gameState = 99;
			}
			if (enemyCount <= 0 && attackLimit == attackCounter) {
				if (cachedWidth < 1) {
					animationPhase = 1;
					gameState = 99;
				} else {
					subState = 5;
					moveTick = 0;
					resetLevel(stageData[(stage - 1) * 6 + 2], stageData[(stage - 1) * 6 + 3]);
					markRecovering();
				}
			}
			break;

		case 4:
			if (topEntityCount <= 0 && barTop == barBottom) {
				animationPhase = 2;
				gameState = 99;
			}
			if (enemyCount <= 0 && attackLimit == attackCounter) {
				subState = 5;
				moveTick = 0;
				resetLevel(stageData[(stage - 1) * 6 + 2], stageData[(stage - 1) * 6 + 3]);
				markRecovering();
			}
			break;

		case 5:
			if (topEntityCount <= 0 && barTop == barBottom) {
				animationPhase = 2;
				gameState = 99;
			}
			// Stages 5, 7, 17 and 18 also need eventCount to be 0 before the stage counts as
			// cleared.
			if (enemyCount <= 0 && attackLimit == attackCounter && eventCount == 0) {
				subState = 5;
				moveTick = 0;
				resetLevel(stageData[(stage - 1) * 6 + 2], stageData[(stage - 1) * 6 + 3]);
				markRecovering();
			}
			break;

		case 6:
			if (topEntityCount <= 0 && barTop == barBottom) {
				animationPhase = 2;
				gameState = 99;
			}
			// Stages 6, 8 and 13 also need bossActive to be 0 before the stage counts as cleared.
			if (enemyCount <= 0 && attackLimit == attackCounter && bossActive == 0) {
				subState = 5;
				moveTick = 0;
				resetLevel(stageData[(stage - 1) * 6 + 2], stageData[(stage - 1) * 6 + 3]);
				markRecovering();
			}
			break;

		case 7:
			if (topEntityCount <= 0 && barTop == barBottom) {
				animationPhase = 2;
				gameState = 99;
			}
			if (enemyCount <= 0 && attackLimit == attackCounter && eventCount == 0) {
				subState = 5;
				moveTick = 0;
				resetLevel(stageData[(stage - 1) * 6 + 2], stageData[(stage - 1) * 6 + 3]);
				markRecovering();
			}
			break;

		case 8:
			if (topEntityCount <= 0 && barTop == barBottom) {
				animationPhase = 2;
				gameState = 99;
			}
			if (enemyCount <= 0 && attackLimit == attackCounter && bossActive == 0) {
				subState = 5;
				moveTick = 0;
				resetLevel(stageData[(stage - 1) * 6 + 2], stageData[(stage - 1) * 6 + 3]);
				markRecovering();
			}
			break;

		case 9:
			if (topEntityCount <= 0 && barTop == barBottom) {
				animationPhase = 2;
				gameState = 99;
			}
			if (enemyCount <= 0 && attackLimit == attackCounter) {
				subState = 5;
				moveTick = 0;
				resetLevel(stageData[(stage - 1) * 6 + 2], stageData[(stage - 1) * 6 + 3]);
				markRecovering();
			}
			break;

		case 10:
			if (topEntityCount <= 0 && barTop == barBottom) {
				animationPhase = 2;
				gameState = 99;
			}
			// Extra loss rule for stage 10: any ship present whose first category3 entry equals 3
			// also shows prompt 2.
			if (shipCount > 0 && category3[0] == 3) {
				animationPhase = 2;
				gameState = 99;
			}
			if (enemyCount <= 0 && attackLimit == attackCounter) {
				subState = 5;
				moveTick = 0;
				resetLevel(stageData[(stage - 1) * 6 + 2], stageData[(stage - 1) * 6 + 3]);
				markRecovering();
			}
			break;

		case 11:
			if (topEntityCount <= 0 && barTop == barBottom) {
				animationPhase = 2;
				gameState = 99;
			}
			if (enemyCount <= 0 && attackLimit == attackCounter) {
				subState = 5;
				moveTick = 0;
				resetLevel(stageData[(stage - 1) * 6 + 2], stageData[(stage - 1) * 6 + 3]);
				markRecovering();
			}
			break;

		case 12:
			if (topEntityCount <= 0 && barTop == barBottom) {
				animationPhase = 2;
				gameState = 99;
			}
			// In stage 12, bonusPoints decides the outcome: 3 shows prompt 2, and 100 resets the
			// level without calling markRecovering.
			if (bonusPoints == 3) {
				animationPhase = 2;
				gameState = 99;
			}
			if (bonusPoints == 100) {
				subState = 5;
				moveTick = 0;
				resetLevel(stageData[(stage - 1) * 6 + 2], stageData[(stage - 1) * 6 + 3]);
			}
			if (enemyCount <= 0 && attackLimit == attackCounter) {
				subState = 5;
				moveTick = 0;
				resetLevel(stageData[(stage - 1) * 6 + 2], stageData[(stage - 1) * 6 + 3]);
				markRecovering();
			}
			break;

		case 13:
			if (topEntityCount <= 0 && barTop == barBottom) {
				animationPhase = 2;
				gameState = 99;
			}
			if (enemyCount <= 0 && attackLimit == attackCounter && bossActive == 0) {
				subState = 5;
				moveTick = 0;
				resetLevel(stageData[(stage - 1) * 6 + 2], stageData[(stage - 1) * 6 + 3]);
				markRecovering();
			}
			break;

		case 14:
			if (topEntityCount <= 0 && barTop == barBottom) {
				animationPhase = 2;
				gameState = 99;
			}
			if (enemyCount <= 0 && attackLimit == attackCounter) {
				subState = 5;
				moveTick = 0;
				resetLevel(stageData[(stage - 1) * 6 + 2], stageData[(stage - 1) * 6 + 3]);
				markRecovering();
			}
			break;

		case 15:
			if (topEntityCount <= 0 && barTop == barBottom) {
				animationPhase = 2;
				gameState = 99;
			}
			if (enemyCount <= 0 && attackLimit == attackCounter) {
				subState = 5;
				moveTick = 0;
				resetLevel(stageData[(stage - 1) * 6 + 2], stageData[(stage - 1) * 6 + 3]);
				markRecovering();
			}
			break;

		case 16:
			if (topEntityCount <= 0 && barTop == barBottom) {
				animationPhase = 2;
				gameState = 99;
			}
			if (enemyCount <= 0 && attackLimit == attackCounter) {
				subState = 5;
				moveTick = 0;
				resetLevel(stageData[(stage - 1) * 6 + 2], stageData[(stage - 1) * 6 + 3]);
				markRecovering();
			}
			break;

		// Stage 21 has only the loss test, so it never resets from here.
		case 21:
			if (topEntityCount <= 0 && barTop == barBottom) {
				animationPhase = 2;
				gameState = 99;
			}
			break;

		case 17:
			if (topEntityCount <= 0 && barTop == barBottom) {
				animationPhase = 2;
				gameState = 99;
			}
			if (enemyCount <= 0 && attackLimit == attackCounter && eventCount == 0) {
				subState = 5;
				moveTick = 0;
				resetLevel(stageData[(stage - 1) * 6 + 2], stageData[(stage - 1) * 6 + 3]);
				markRecovering();
			}
			break;

		case 18:
			if (topEntityCount <= 0 && barTop == barBottom) {
				animationPhase = 2;
				gameState = 99;
			}
			if (enemyCount <= 0 && attackLimit == attackCounter && eventCount == 0) {
				subState = 5;
				// Here resetLevel runs before moveTick is cleared, the reverse of the other
				// stages.
				resetLevel(stageData[(stage - 1) * 6 + 2], stageData[(stage - 1) * 6 + 3]);
				moveTick = 0;
				markRecovering();
			}
			break;

		case 19:
			if (topEntityCount <= 0 && barTop == barBottom) {
				animationPhase = 2;
				gameState = 99;
			}
			if (enemyCount <= 0 && attackLimit == attackCounter) {
				subState = 5;
				moveTick = 0;
				resetLevel(stageData[(stage - 1) * 6 + 2], stageData[(stage - 1) * 6 + 3]);
				markRecovering();
			}
			break;

		case 20:
			if (topEntityCount <= 0 && barTop == barBottom) {
				animationPhase = 2;
				gameState = 99;
			}
			if (enemyCount <= 0 && attackLimit == attackCounter) {
				// Stage 20 sets subState and calls markRecovering but never calls resetLevel.
				subState = 5;
				moveTick = 0;
				markRecovering();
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
				menuItemIds[loopIndex] = 0;
			} else if (loopIndex < zeroCount + oneCount) {
				menuItemIds[loopIndex] = 1;
			} else {
				menuItemIds[loopIndex] = 2;
			}
		}

		// Swaps each slot with a randomly chosen one, keeping loopLimit as the temporary value.
		// The counts of each value stay the same. randomInRange(0, 100) must return an index below
		// 100 for the table.
		for (loopIndex = 0; loopIndex < 100; loopIndex++) {
			spriteIndex = randomInRange(0, 100);
			loopLimit = menuItemIds[loopIndex];
			menuItemIds[loopIndex] = menuItemIds[spriteIndex];
			menuItemIds[spriteIndex] = loopLimit;
		}

	}

	// Returns the next entry of the shuffled table, wrapping around after 100 entries.
	private int nextValue() {
		// Advances before reading, so after a reset to 0 the first value comes from entry 1. From
		// 99 the cursor wraps to 0 and returns entry 0.
		dialogIndex++;
		if (dialogIndex >= 100) {
			dialogIndex = 0;
		}
		return menuItemIds[dialogIndex];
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

}
