/*
 * Draws the game's screens: splash logos, title, main and option menus, help pages, speaker
 * dialogs and speech balloons. Most screen methods follow one pattern. When needsRedraw is 1 they
 * paint the static parts into bgGraphics and clear the flag; on later calls they only call
 * restoreBackground, then paint moving parts such as the cursor through screenGraphics and call
 * flushScreen. Images are loaded from resources just before use and their slots are often set back
 * to null afterwards. Shared int fields such as loopIndex, frameCounter, menuIndex and subMenu
 * carry state from frame to frame, and gameState selects the screen.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// GAME GRAPHICS //

public final class GameCanvas extends Canvas implements Runnable {

	public WorldWars game;
	public int screenState;
	public int screenMode;
	public int screenValue;

	// DISPLAY //
	public Graphics bgGraphics;			// mémoire tampon du décor
	public Graphics screenGraphics;		// écran du joueur

	public Font font = null;
	/**
	 * Subtracted from the cursor X in every menu, and the title prompt is drawn only while it is
	 * 0, so a nonzero value shifts the cursor left and hides the prompt.
	 */
	public int blinkOffset = 0;

	public int ScreenWidth;				// largeur d'écran du joueur
	public int ScreenHeight;			// hauteur d'écran du joueur
	public int ScreenCenterX;			// coordonnée X au milieu de l'écran
	public int ScreenCenterY;			// coordonnée Y au milieu de l'écran
	/**
	 * findBreak divides a width by this to guess where to start measuring, so it must be nonzero
	 * before any text is wrapped.
	 */
	public int charWidth;
	public int modeLevel;

	public Image[] etcImages = new Image[4];
	/**
	 * Only slots 0, 6 and 7 are loaded, in drawMessage, and they are nulled again right after
	 * being painted into the background.
	 */
	public Image[] barImages = new Image[8];
	public Image skipImage;
	public Image[] menuImages = new Image[13];
	public Image bgTileImage;
	public Image promptImage;
	public Image titleFooterImage;
	public Image[] titleImages = new Image[3];
	public Image titleBackImage;
	public Image[] spriteImages = new Image[9];
	public Image[] effectImages = new Image[4];
	public Image titleLogoImage;
	public Image[] cursorImages = new Image[2];
	/**
	 * Indexed by the speaker code from messageTable minus one, so codes 1 to 4 map to slots 0 to
	 * 3.
	 */
	public Image[] bigImages = new Image[4];

	// décalages d'ancrage des images
	public int titleBackOffsetX;
	public int titleBackOffsetY;
	/**
	 * Each offset array runs parallel to the image array with the same prefix. A position is
	 * computed as the wanted point minus the offset, so that point lands on the image's anchor.
	 */
	public int[] titleOffsetX;
	public int[] titleOffsetY;
	public int[] bigOffsetX;
	public int[] bigOffsetY;
	public int[] spriteOffsetX;
	public int[] spriteOffsetY;
	public int[] effectOffsetX;
	public int[] effectOffsetY;
	public int[] etcOffsetX;
	public int[] etcOffsetY;
	public int[] menuOffsetX;
	public int[] menuOffsetY;
	public int[] cursorOffsetX;
	public int[] cursorOffsetY;

	/**
	 * transitionState copies this into gameState after two cycles.
	 */
	public int nextState;
	public int gameState;
	public int subMenu;
	public int frameCounter;
	public int needsRedraw;				// 1 : redessiner le décor au prochain cycle
	public int menuIndex;
	public int dialogChoice;
	public int animFrame;
	/**
	 * Shared scratch counter. It serves as the splash frame count, the tiling and path loop index,
	 * and the text X in drawHelp, so its value never survives a change of screen.
	 */
	public int loopIndex;
	public int pathX;
	public int pathY;
	public int menuY;
	public int menuX;
	public int cameraX;
	public int cameraY;
	public int level;
	public int gameMode;
	/**
	 * Filled by drawTitle with seven points, so both arrays need at least seven entries.
	 */
	public int[] pathPointsX;
	public int[] pathPointsY;
	public String[] messageTexts;
	public int messageIndex;
	/**
	 * textOffset is where the current page of message text starts; nextTextOffset is set by
	 * drawWrappedText to where the next page would start, or 0 when all text fits.
	 */
	public int textOffset;
	public int nextTextOffset;
	public int showMessage;
	public String speakerName;
	public int balloonX;
	public int balloonY;
	public String balloonText;
	public String messageText;
	/**
	 * Entry messageIndex*2 is a 1-based speaker code and entry messageIndex*2+1 is a 1-based index
	 * into messageTexts.
	 */
	public short[] messageTable;		// paires (grade, indice du texte) par message
	/**
	 * Seven (dx, dy) byte pairs added one after another to a start point in drawTitle.
	 */
	public byte[] pathSteps;
	private Image splashImage;

	// boîte de dialogue avec le grade et le portrait de l'orateur
	private void drawMessage() {
		String s = null;
		// On the first frame, the dialog band is painted once into the background: a black area
		// from ScreenCenterY-35 to ScreenCenterY+35 with bar tiles on it.
		if (needsRedraw == 1) {
			needsRedraw = 0;
			bgGraphics.setColor(0, 0, 0);
			fillBgRect(0, ScreenCenterY - 35, ScreenWidth - 1, ScreenCenterY + 35);
			try {
				barImages[0] = Image.createImage("/newimage/mbar[0].png");
				barImages[6] = Image.createImage("/newimage/mbar[6].png");
				barImages[7] = Image.createImage("/newimage/mbar[7].png");
				skipImage = Image.createImage("/newimage/skip.png");
			} catch (Exception e) {}
			loopIndex = 0;
			// Bar tiles repeat every 119 px, so a 176-px screen gets tiles at x 0 and 119. The
			// second copy is clipped to a 119x33 window starting at ScreenCenterY+3, so only its
			// part below that line shows. The clip is reset to the whole screen before the next
			// tile.
			while (loopIndex < ScreenWidth) {
				drawBgImage(loopIndex, ScreenCenterY - 16, barImages[0]);
				bgGraphics.setClip(loopIndex, ScreenCenterY + 3, 119, 33);
				drawBgImage(loopIndex, ScreenCenterY, barImages[0]);
				bgGraphics.setClip(0, 0, ScreenWidth, ScreenHeight);
				loopIndex += 119;
			}
			drawBgImage(ScreenWidth - 30, ScreenCenterY + 70, skipImage);
			// Once painted into the background these images are no longer needed, so their slots
			// are cleared to free memory.
			barImages[0] = null;
			barImages[6] = null;
			barImages[7] = null;
			skipImage = null;
			showMessage = 1;
		}
		if (showMessage == 1) {
			restoreBackground();
			setTextColor(0);
			// For speaker code 1 the label is speakerName plus a suffix chosen by level: under 6,
			// 6 to 10, 11 to 15, or 16 and up. Level 12, for example, takes the third suffix.
			// Codes 2 to 4 use fixed labels; any other code leaves s null.
			switch (messageTable[messageIndex * 2] - 1) {
			case 0:
				if (level < 6) {
					s = new StringBuffer(String.valueOf(speakerName)).append("N\u00f3i").toString();
					break;
				}
				if (level < 11) {
					s = new StringBuffer(String.valueOf(speakerName)).append("PFC.").toString();
					break;
				}
				if (level < 16) {
					s = new StringBuffer(String.valueOf(speakerName)).append("Binh nh\u01b0\u0341t").toString();
					break;
				}
				s = new StringBuffer(String.valueOf(speakerName)).append("Gi\u00e1m s\u00e1t").toString();
				break;
			case 1:
				s = "Gi\u00e1o vi\u00ean h\u01b0\u1edbng d\u1eabn";
				break;
			case 2:
				s = "Ph\u00f3 ch\u1ec9 huy c\u1ee7a";
				break;
			case 3:
				s = "Commander";
				break;
			default:
				break;
			}
			// The label is right-aligned 10 px from the screen edge, and cursor image 0 is placed
			// 15 px further left of the label's start.
			drawScreenText(ScreenWidth - textWidth(s) - 10, ScreenCenterY - 35, s);
			drawScreenImage(ScreenWidth - textWidth(s) - 10 - 15 - cursorOffsetX[0], ScreenCenterY - 25 - cursorOffsetY[0], cursorImages[0]);
			try {
				// The portrait is reloaded every frame. If loading throws, the slot keeps whatever
				// it held before, and the null check below skips drawing. The slot is not cleared
				// afterwards.
				bigImages[messageTable[messageIndex * 2] - 1] = Image.createImage(new StringBuffer("/newimage/big[").append(messageTable[messageIndex * 2] - 1)
						.append("].png").toString());
			} catch (Exception e) {
				System.gc();
			}
			if (bigImages[messageTable[messageIndex * 2] - 1] != null) {
				drawScreenImage(12 - bigOffsetX[messageTable[messageIndex * 2] - 1], ScreenCenterY - 17 - bigOffsetY[messageTable[messageIndex * 2] - 1], bigImages[messageTable[messageIndex * 2] - 1]);
			}
			System.gc();
			setTextColor(0);
			// The second call reads this.messageText, so the code relies on the first call leaving
			// its result there. That field is nulled at the end of the frame, so each frame
			// rebuilds the text from the table.
			buildMessage(messageTexts[messageTable[messageIndex * 2 + 1] - 1], speakerName);
			buildMessage(this.messageText, speakerName);
			String text = this.messageText;
			// Screens wider than 150 px let text run to ScreenWidth-1; narrower ones keep a 5-px
			// right margin. Passing the substring from textOffset makes later pages skip text
			// already shown.
			if (ScreenWidth > 150) {
				drawWrappedText(5, ScreenCenterY - 14, ScreenWidth - 1, ScreenCenterY + 14, text.substring(textOffset));
			} else {
				drawWrappedText(5, ScreenCenterY - 14, ScreenWidth - 5, ScreenCenterY + 14, text.substring(textOffset));
			}
			this.messageText = null;
			flushScreen();
		}
		animFrame++;
	}

	// texte sur deux lignes au plus ; nextTextOffset garde la suite à afficher
	private void drawWrappedText(int left, int top, int right, int bottom, String s) {
		// height is the box height plus 16, and the second line sits at half of it. With top =
		// ScreenCenterY-14 and bottom = ScreenCenterY+14, height is 44 and line two starts 22 px
		// lower.
		int width = right - left;
		int height = bottom - top + 16;
		// Text that fits on one line is drawn as is, and nextTextOffset 0 marks that nothing
		// remains.
		if (textWidth(s) < width) {
			drawScreenText(left, top, s);
			nextTextOffset = 0;
			return;
		}
		// Text under two widths is split once at the break findBreak finds (mode 0, which may cut
		// inside a word). The remainder is trimmed of leading spaces.
		if (textWidth(s) < width * 2) {
			int breakPos;
			if ((breakPos = findBreak(s, width, 0)) > 0) {
				drawScreenText(left, top, s.substring(0, breakPos));
				drawScreenText(left, top + (height >> 1), s.substring(breakPos).trim());
				nextTextOffset = 0;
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
			// Longer text shows two lines, and the next page starts after both. With textOffset 0
			// and breaks of 20 and 18 characters, nextTextOffset becomes 38.
			nextTextOffset = textOffset + breakPos + secondBreak;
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
		if (textWidth(s) < width) {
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
			} while (pos > 0 && textWidth(part) > width);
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
			} while (pos < length && textWidth(part) < width);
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
				splashImage = Image.createImage("/imglogo/logo1.png");
			} else if (loopIndex == 8) {
				splashImage = null;
				splashImage = Image.createImage("/imglogo/logo2.png");
			} else if (loopIndex == 16) {
				splashImage = Image.createImage("/imglogo/logo3.png");
			}
			screenGraphics.setColor(255, 255, 255);
			screenGraphics.fillRect(0, 0, ScreenWidth, ScreenHeight);
			screenGraphics.drawImage(splashImage, ScreenWidth / 2, ScreenHeight / 2, 3);
		} catch (Exception e) {}
		loopIndex++;
		// After 25 frames the logo is released, sound 0 plays and state 1 starts with a full
		// redraw.
		if (loopIndex >= 25) {
			splashImage = null;
			playSound(0);
			System.gc();
			gameState = 1;
			changeState(1);
			needsRedraw = 1;
		}
		flushScreen();
	}

	private void startGame() {
		// In mode 0, menu entry 1 loads the saved game and decrements level before initLevel runs;
		// any other entry starts at level 0. Mode 1 starts at level 20 and sets modeLevel to 3.
		// Every handled mode ends in state 7, while an unknown gameMode changes only needsRedraw.
		switch (gameMode) {
		case 0:
			if (menuIndex == 1) {
				playSound(3);
				loadSavedGame();
				level--;
				initLevel();
				gameState = 7;
				changeState(7);
				break;
			}
			playSound(9);
			gameState = 7;
			level = 0;
			initLevel();
			changeState(7);
			break;
		case 1:
			playSound(3);
			level = 20;
			initLevel();
			gameState = 7;
			changeState(7);
			modeLevel = 3;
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
		for (int y = 0; y < ScreenHeight; y += 119) {
			for (int x = 0; x < ScreenWidth; x += 119) {
				drawBgImage(x, y, bgTileImage);
			}
		}
	}

	private void setBalloon(int balloonX, int balloonY, String balloonText) {
		this.balloonX = balloonX;
		this.balloonY = balloonY;
		this.balloonText = balloonText;
	}

	/**
	 * An empty text turns drawBalloon off. balloonText must be set by this method or setBalloon
	 * before drawBalloon runs.
	 */
	private void clearBalloon() {
		balloonText = "";
	}

	private void drawBalloon() {
		// Balloon coordinates are in world space, so the camera offset is subtracted. The text is
		// centred 15 px right of balloonX and 30 px above it.
		if (balloonText.length() > 0) {
			try {
				etcImages[0] = Image.createImage("/imggame/etc[0].png");
			} catch (Exception e) {}
			drawScreenImage(balloonX - etcOffsetX[0] - cameraX, balloonY - etcOffsetY[0] - cameraY, etcImages[0]);
			setTextColor(3);
			drawScreenText(balloonX - textWidth(balloonText) / 2 + 15 - cameraX, balloonY - 30 - cameraY, balloonText);
			etcImages[0] = null;
		}
	}

	// attend deux cycles puis passe à l'état suivant
	private void transitionState() {
		// The first call after a redraw request resets the counter, so the switch happens on the
		// second call. needsRedraw is then set so the next screen repaints its background.
		if (needsRedraw == 1) {
			frameCounter = 0;
			needsRedraw = 0;
		}
		frameCounter++;
		if (frameCounter >= 2) {
			gameState = nextState;
			needsRedraw = 1;
		}
	}

	// écran titre
	private void drawTitle() {
		if (needsRedraw == 1) {
			needsRedraw = 0;
			drawTileBackground();
			drawBgImage(ScreenCenterX - titleBackOffsetX, ScreenCenterY - 10 - titleBackOffsetY, titleBackImage);
			drawBgImage(ScreenCenterX - titleOffsetX[0], ScreenCenterY - 10 - titleOffsetY[0], titleImages[0]);
			drawBgImage(ScreenCenterX - 63, ScreenHeight - 20, titleFooterImage);
			drawBgImage(10, 10, titleLogoImage);
			frameCounter = 0;
			// The seven title path points are found by adding each pathSteps pair in turn to
			// (ScreenCenterX-66, ScreenCenterY-43). The first point is that start plus
			// (pathSteps[0], pathSteps[1]).
			pathX = ScreenCenterX - 66;
			pathY = ScreenCenterY - 43;
			loopIndex = 0;
			while (loopIndex < 7) {
				pathX += pathSteps[loopIndex * 2];
				pathY += pathSteps[loopIndex * 2 + 1];
				pathPointsX[loopIndex] = pathX;
				pathPointsY[loopIndex] = pathY;
				loopIndex++;
			}
		} else {
			restoreBackground();
		}
		// From frame 6, one more path point is shown each frame: point 0 at frame 6, and all seven
		// from frame 12. pathX is reused here as the count.
		if (frameCounter >= 6) {
			loopIndex = 0;
			pathX = frameCounter - 6;
			while (loopIndex <= pathX && loopIndex < 7) {
				drawBgImage(pathPointsX[loopIndex] - cursorOffsetX[1], pathPointsY[loopIndex] - cursorOffsetY[1], cursorImages[1]);
				loopIndex++;
			}
		}
		if (frameCounter > 16 && blinkOffset == 0) {
			drawBgImage(ScreenCenterX - 39, ScreenHeight - 40, promptImage);
		}
		frameCounter++;
		// The cap keeps the counter from growing without bound while the title waits for input.
		if (frameCounter > 200) {
			frameCounter = 200;
		}
		flushScreen();
	}

	private void drawMainMenu() {
		if (needsRedraw == 1) {
			// Entering the menu resets the selection, the dialog answer and the sub-menu.
			menuIndex = 0;
			dialogChoice = 0;
			subMenu = 0;
			drawMenuBackground();
			// Screens wider than 160 px put the menu at ScreenCenterX+5, others at ScreenWidth-80.
			// A 240-px screen gives 125 and a 128-px one gives 48. menuY is ScreenCenterY-80, but
			// never less than 20.
			if (ScreenWidth > 160) {
				menuX = ScreenCenterX + 45 - 40;
			} else {
				menuX = ScreenWidth - 40 - 40;
			}
			if (ScreenCenterY - 80 < 20) {
				menuY = 20;
			} else {
				menuY = ScreenCenterY - 80;
			}
			loopIndex = 0;
			while (loopIndex < 2) {
				// Menu images 8 and 9 are stacked 25 px apart, each anchored at menuX+40. The
				// cursor below uses the same 25-px step for menuIndex.
				drawBgImage(menuX + 40 - menuOffsetX[loopIndex + 8], menuY + loopIndex * 25 - menuOffsetY[loopIndex + 8], menuImages[loopIndex + 8]);
				loopIndex++;
			}
			needsRedraw = 0;
		} else {
			restoreBackground();
		}
		drawScreenImage(menuX - cursorOffsetX[0] - blinkOffset, menuY + menuIndex * 25 - cursorOffsetY[0], cursorImages[0]);
		animFrame++;
		flushScreen();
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
		// The frame is 126 px wide around ScreenCenterX: a black outer area, then a tan fill inset
		// by 3 px. The portrait is drawn so its bottom-right corner sits at (ScreenCenterX+52,
		// top+20).
		drawBgImage(ScreenCenterX - 63, top, head);
		bgGraphics.setColor(0, 0, 0);
		fillBgRect(ScreenCenterX - 63, top + 20, ScreenCenterX + 62, bottom);
		bgGraphics.setColor(182, 146, 85);
		fillBgRect(ScreenCenterX - 60, top + 20, ScreenCenterX + 59, bottom - 3);
		drawBgImage(ScreenCenterX + 52 - big.getWidth(), top + 20 - big.getHeight(), big);
	}

	// cadre avec portrait, dessiné à l'écran
	private void drawScreenBox(int top, int bottom, int portrait) {
		Image head;
		Image big;
		try {
			// Same frame as drawBgBox but painted through screenGraphics, so it must be redrawn
			// every frame.
			head = Image.createImage("/newimage/boxhead.png");
			big = Image.createImage(new StringBuffer("/newimage/big[").append(portrait).append("].png").toString());
		} catch (Exception e) {
			head = null;
			big = null;
			System.gc();
		}
		drawScreenImage(ScreenCenterX - 63, top, head);
		screenGraphics.setColor(0, 0, 0);
		fillScreenRect(ScreenCenterX - 63, top + 20, ScreenCenterX + 62, bottom);
		screenGraphics.setColor(182, 146, 85);
		fillScreenRect(ScreenCenterX - 60, top + 20, ScreenCenterX + 59, bottom - 3);
		drawScreenImage(ScreenCenterX + 52 - big.getWidth(), top + 20 - big.getHeight(), big);
	}

	// menu des options, avec confirmation d'effacement des enregistrements
	private void drawOptionsMenu() {
		if (needsRedraw == 1) {
			drawMenuBackground();
			if (ScreenWidth > 160) {
				menuX = ScreenCenterX + 45 - 40;
			} else {
				menuX = ScreenWidth - 40 - 40;
			}
			if (ScreenCenterY - 80 < 20) {
				menuY = 20;
			} else {
				menuY = ScreenCenterY - 80;
			}
			loopIndex = 0;
			while (loopIndex < 2) {
				// Option images 11 and 12 are spaced 30 px apart, and the cursor below uses the
				// same step.
				drawBgImage(menuX + 40 - menuOffsetX[loopIndex + 11], menuY + loopIndex * 30 - menuOffsetY[loopIndex + 11], menuImages[loopIndex + 11]);
				loopIndex++;
			}
			// The confirmation box for sub-menu 1 is painted into the background only on a redraw,
			// so changing subMenu needs needsRedraw set to 1 for the box to appear or vanish.
			switch (subMenu) {
			case 1:
				drawBgBox(ScreenCenterY - 40, ScreenCenterY + 70, 3);
				bgGraphics.setColor(255, 255, 255);
				drawBgText(ScreenCenterX - 48, ScreenCenterY - 19, "\u0110\u1ec3 x\u00f3a c\u00e1c ghi ch\u00fa");
				drawBgText(ScreenCenterX - 48, ScreenCenterY + 1, "Ghi l\u1ea1i");
				drawBgText(ScreenCenterX - 48, ScreenCenterY + 21, "\u0110\u1ec3 b\u1eaft \u0111\u1ea7u?");
				bgGraphics.setColor(255, 218, 0);
				drawBgText(ScreenCenterX - textWidth("Ok") / 2 - 20, ScreenCenterY + 41, "Ok");
				drawBgText(ScreenCenterX + textWidth("Kh\u00f4ng") / 2 + 15, ScreenCenterY + 41, "Kh\u00f4ng");
				break;
			default:
				break;
			}
			needsRedraw = 0;
		} else {
			restoreBackground();
		}
		System.out.println(new StringBuffer("-000000000000--:").append(dialogChoice).toString());
		switch (subMenu) {
		case 0:
			drawScreenImage(menuX - cursorOffsetX[0] - blinkOffset, menuY + menuIndex * 30 - cursorOffsetY[0], cursorImages[0]);
			break;
		case 1:
			// In the confirmation box, dialogChoice 0 puts the cursor on the left answer at
			// ScreenCenterX-40; any other value puts it on the right one at ScreenCenterX+5.
			if (dialogChoice == 0) {
				drawScreenImage(ScreenCenterX - 40 - cursorOffsetX[0] - blinkOffset, ScreenCenterY + 52 - cursorOffsetY[0], cursorImages[0]);
				break;
			}
			drawScreenImage(ScreenCenterX + 5 - cursorOffsetX[0] - blinkOffset, ScreenCenterY + 52 - cursorOffsetY[0], cursorImages[0]);
			break;
		default:
			break;
		}
		animFrame++;
		flushScreen();
	}

	// panneau avec bordure noire et bandeau de titre
	private void drawPanel(int left, int top, int right, int bottom) {
		// A black rectangle, then a darker title band from top+3 to top+24 and a lighter body
		// below it, both inset 3 px from the sides.
		bgGraphics.setColor(0, 0, 0);
		fillBgRect(left, top, right - 1, bottom);
		bgGraphics.setColor(147, 103, 49);
		fillBgRect(left + 3, top + 3, right - 4, top + 24);
		bgGraphics.setColor(182, 146, 85);
		fillBgRect(left + 3, top + 24, right - 4, bottom - 3);
	}

	// pages d'aide
	private void drawHelp() {
		// menuIndex is the help page, 0 to 3, shown as "n / 4". The panel is 160 px square around
		// the screen centre.
		if (needsRedraw == 1) {
			menuIndex = 0;
			drawMenuBackground();
			drawPanel(ScreenCenterX - 80, ScreenCenterY - 80, ScreenCenterX + 80, ScreenCenterY + 80);
			bgGraphics.setColor(255, 218, 0);
			needsRedraw = 0;
		} else {
			restoreBackground();
		}
		bgGraphics.setColor(255, 150, 0);
		drawScreenText(ScreenCenterX - 57, ScreenCenterY - 77, "H\u01b0\u1edbng d\u1eabn");
		String s = new StringBuffer().append(menuIndex + 1).append(" / ").append(4).toString();
		drawScreenText(ScreenCenterX + 22, ScreenCenterY - 77, s);
		// The text X is the start that would centre one long reference line, plus 15. It is held
		// in loopIndex for every line of the page, and page 1 shifts 5 px further left.
		loopIndex = ScreenCenterX - textWidth("Tr\u00f2 ch\u01a1i m\u00f4 ph\u1ecfng cu\u1ed9c chi\u1ebfn th\u1eddi gian th\u1ef1c") / 2 + 15;
		bgGraphics.setColor(255, 255, 255);
		switch (menuIndex) {
		case 0:
			drawScreenText(loopIndex, ScreenCenterY - 56, "Tr\u00f2 ch\u01a1i n\u00e0y l\u00e0 th\u1eddi gian th\u1ef1c");
			drawScreenText(loopIndex, ScreenCenterY - 36, "Tr\u1eadn chi\u1ebfn m\u00f4 ph\u1ecfng tr\u00f2 ch\u01a1i");
			drawScreenText(loopIndex, ScreenCenterY - 16, "H\u00e3y s\u1eed d\u1ee5ng \u0111\u1ea7y \u0111\u1ee7 c\u1ee7a");
			drawScreenText(loopIndex, ScreenCenterY + 4, "Ri\u00eang l\u1ef1c l\u01b0\u1ee3ng v\u00e0");
			drawScreenText(loopIndex, ScreenCenterY + 24, "Ph\u00e1o binh \u0111\u1ea9y l\u00f9i k\u1ebb th\u00f9");
			drawScreenText(loopIndex, ScreenCenterY + 44, "Cu\u1ed9c t\u1ea5n c\u00f4ng.");
			break;
		case 1:
			drawScreenText(loopIndex - 5, ScreenCenterY - 56, "Endless chi\u1ebfn tranh");
			drawScreenText(loopIndex - 5, ScreenCenterY - 36, "S\u1eed d\u1ee5ng m\u1ed9t s\u1ed1 l\u01b0\u1ee3ng nh\u1ecf binh l\u00ednh v\u00e0");
			drawScreenText(loopIndex - 5, ScreenCenterY - 16, "Th\u00f4ng qua c\u00e1c \u0111\u1eadp \u0111\u1ec3 \u0111i\u1ec1n v\u00e0o");
			drawScreenText(loopIndex - 5, ScreenCenterY + 4,
					"L\u1ef1c l\u01b0\u1ee3ng ch\u1ecbu tr\u00e1ch nhi\u1ec7m \u0111\u1ea9y l\u00f9i kh\u00f4ng");
			drawScreenText(loopIndex - 5, ScreenCenterY + 24, "T\u0103ng k\u1ebb th\u00f9");
			drawScreenText(loopIndex - 5, ScreenCenterY + 44, "Ch\u1ebf \u0111\u1ed9 ch\u01a1i Game.");
			break;
		case 2:
			drawScreenText(loopIndex, ScreenCenterY - 56, "Mini-b\u1ea3n \u0111\u1ed3:");
			drawScreenText(loopIndex, ScreenCenterY - 36, "C\u00f3 th\u1ec3 th\u1ea5y r\u1eb1ng t\u00f4i");
			drawScreenText(loopIndex, ScreenCenterY - 16, "Qu\u00e2n \u0111\u1ed9i v\u00e0 k\u1ebb th\u00f9");
			drawScreenText(loopIndex, ScreenCenterY + 4, "V\u1ecb tr\u00ed c\u0169ng nh\u01b0 s\u00fang");
			drawScreenText(loopIndex, ScreenCenterY + 24, "C\u00e1c v\u1ecf gi\u1ed1ng nh\u01b0 kh\u00ed th\u1ea3i");
			drawScreenText(loopIndex, ScreenCenterY + 44, "Nh\u00e0 n\u01b0\u1edbc.");
			break;
		case 3:
			drawScreenText(loopIndex, ScreenCenterY - 56, "5 / ph\u00edm Enter:");
			drawScreenText(loopIndex, ScreenCenterY - 36, "B\u1eafn ph\u00e1o v\u1ecf");
			drawScreenText(loopIndex, ScreenCenterY - 16, "8 / ph\u00edm m\u0169i t\u00ean:");
			drawScreenText(loopIndex, ScreenCenterY + 4, "Qu\u00e2n \u0111\u1ed9i l\u00ednh tr\u1edf l\u1ea1i");
			drawScreenText(loopIndex, ScreenCenterY + 24, "* Key: Xem qu\u00e2n \u0111\u1ed9i c\u1ee7a ch\u00fang t\u00f4i");
			drawScreenText(loopIndex, ScreenCenterY + 44, "# Key: Xem k\u1ebb th\u00f9");
			break;
		default:
			break;
		}
		animFrame++;
		flushScreen();
	}

}
