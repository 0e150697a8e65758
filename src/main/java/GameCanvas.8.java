/*
 * Renders and steps part of an artillery game on an MIDP Canvas: the bottom power and gauge bars,
 * a radar strip, the score summary, the win and lose result screens, and the precomputed flight
 * path of a shell. All the methods share public fields instead of passing values: gameState and
 * needsRedraw choose the screen and mark its first frame, and cursor, extent, offset, shift and
 * slot are scratch registers that each drawing method overwrites. launchShot fills trajectory with
 * x,y pairs, and drawRadar later plots them up to trajectoryShown. Result screens count resultTick
 * up to 10, fold the losses and bonuses into totalScore, then move gameState on. Many images are
 * loaded just before drawing and set to null afterwards so they can be reclaimed.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {

	public WorldWars midlet;
	public int keyAction;
	public int keyId;
	public int keyState;
	public Image img = null;
	public Graphics g2;
	public Graphics g;
	public Random rd = new Random();
	public int bgAnimY = 0;
	public int viewWidth;
	public int height;
	public int centerX;
	public int centerY;
	public Image[] eff = new Image[6];
	public Image[] bg = new Image[1];
	public Image[] title = new Image[1];
	public Image[] bux = new Image[1];
	public Image[] fort = new Image[6];
	public Image[] fortArtil = new Image[8];
	/* Digits 0-9, index 10 is the separator */
	public Image[] number = new Image[11];
	public Image[] speed = new Image[3];
	public Image[] extraEffects = new Image[6];
	public Image[] barImages = new Image[8];
	public Image[] mapIcons = new Image[13];
	public Image[] topBarImages = new Image[2];
	public Image[] winlose = new Image[2];
	public int[] arrPosX;
	public int[] arrPosY;
	public int[] arrPosZ;
	public int[] iconOffsetX;
	public int[] iconOffsetY;
	public int[] resultOffsetX;
	public int[] resultOffsetY;
	public int gameState;
	public int resultTick;
	/**
	 * Set to 1 so the next frame of a screen does its one-time setup, such as loading images or
	 * resetting resultTick; the screen method clears it.
	 */
	public int needsRedraw;
	public int subState;
	public int stateStep;
	/**
	 * cursor, extent, limit, offset, shift and slot are scratch values shared by the drawing
	 * methods, so nothing may rely on them keeping a value across calls.
	 */
	public int cursor;
	public int extent;
	public int limit;
	public int offset;
	public int shift;
	public int slot;
	public int shotX;
	public int shotY;
	public int shotState;
	public int power;
	public int gauge;
	public int gaugeMode;
	public int lastPower;
	public int shotActive;
	public int drag;
	public int velocityX;
	public int velocityY;
	public int angle;
	public int shotTick;
	/**
	 * A value of -1 is never decremented by launchShot.
	 */
	public int ammo;
	public int cameraX;
	public int totalScore;
	public int bestScore;
	public int bestLossScore;
	public int stage;
	public int mode;
	public int gaugeStep;
	public int ownLosses;
	public int enemyLosses;
	public int ownLossesExtra;
	public int ownLossesOther;
	public int enemyLossesExtra;
	public int enemyLossesOther;
	public int enemyLossesBonus;
	public int waitTick;
	public int shotPhase;
	public int bigBonus;
	public int smallBonus;
	/**
	 * Flat list of x,y pairs, so entry n sits at indices 2n and 2n+1; it must hold at least twice
	 * the longest flight launchShot records.
	 */
	public int[] trajectory;
	public int trajectoryLength;
	public int trajectoryShown;
	public int[] unitX;
	public int[] unitType;
	public int unitCount;
	public int ownTotal;
	public int ownLost;
	public int[] foeX;
	public int[] foeType;
	public int foeCount;
	public int enemyTotal;
	public int enemyLost;
	public int[] towerX;
	public int towerCount;
	/**
	 * unitOrder, foeOrder and towerOrder map a drawing position to an index into the matching X
	 * and type arrays.
	 */
	public int[] unitOrder;
	public int[] foeOrder;
	public int[] towerOrder;
	public int[] markerX;
	public int[] markerActive;
	public int markerCount;
	public int cannonX;
	public int cannonY;
	public int airActive;
	public int airX;
	public int airTargetX;
	public int baseIconShown;
	public int nextStage;
	public int nextMode;
	public boolean paused;

	/**
	 * Hands the stage change to state 15 with stateStep 0; a pending pause is cancelled so that
	 * state actually runs, and System.gc is only a hint to reclaim images.
	 */
	private void queueStage(int nextStage, int nextMode) {
		this.nextStage = nextStage;
		this.nextMode = nextMode;
		gameState = 15;
		stateStep = 0;
		needsRedraw = 1;
		if (paused) {
			paused = false;
		}
		System.gc();
	}

	private void drawStatusBars() {
		offset = 0;
		// The bars sit 34 pixels above the bottom edge, with cursor as their top row.
		cursor = height - 34;
		drawFraction(65, offset + 2, ownTotal - ownLost, ownTotal);
		if (viewWidth > 170) {
			drawFraction(viewWidth - 38, offset + 2, enemyTotal - enemyLost, enemyTotal);
		}
		// Grey is drawn first and only when the previous power was higher, because the orange bar
		// then overdraws the shared part and leaves only the excess in grey.
		if (lastPower > 0 && lastPower > power) {
			// Maps 0..100 onto the bar width: with viewWidth 176 and lastPower 50, extent is 50 *
			// 172 / 100 = 86 pixels.
			extent = lastPower * (viewWidth - 4) / 100;
			g.setColor(190, 190, 190);
			drawLine(2, cursor + 1, 2 + extent, cursor + 1);
			drawLine(2, cursor + 2, 2 + extent, cursor + 2);
			g.setColor(200, 200, 200);
			drawLine(2, cursor + 3, 2 + extent, cursor + 3);
			g.setColor(215, 215, 215);
			drawLine(2, cursor + 4, 2 + extent, cursor + 4);
		}
		if (power > 0) {
			extent = power * (viewWidth - 4) / 100;
			g.setColor(255, 146, 0);
			drawLine(2, cursor + 1, 2 + extent, cursor + 1);
			g.setColor(255, 36, 0);
			drawLine(2, cursor + 2, 2 + extent, cursor + 2);
			g.setColor(183, 0, 0);
			drawLine(2, cursor + 3, 2 + extent, cursor + 3);
			g.setColor(255, 36, 0);
			drawLine(2, cursor + 4, 2 + extent, cursor + 4);
		}
		if (gauge > 0) {
			extent = gauge * (viewWidth - 4) / 100;
			// In gaugeMode 1 the gauge row is drawn only once gaugeStep passes 1; in any other
			// mode it is always drawn, in green.
			if (gaugeMode == 1) {
				if (gaugeStep > 1) {
					g.setColor(255, 255, 255);
					drawLine(2, cursor + 6, 2 + extent, cursor + 6);
				}
			} else {
				g.setColor(147, 218, 0);
				drawLine(2, cursor + 6, 2 + extent, cursor + 6);
			}
		}
		drawSprite(3, offset + 16, barImages[3]);
	}

	private void drawBarFrame() {
		offset = 0;
		cursor = height - 34;
		if (topBarImages[0] == null) {
			try {
				topBarImages[0] = Image.createImage("/newimage/upbar[0].png");
			} catch (Exception e) {
				topBarImages[0] = null;
			}
		}
		// tile the top bar across the screen
		extent = 0;
		// Tiles the 88-pixel-wide top bar until it covers viewWidth; the last tile may run past
		// the edge.
		while (extent < viewWidth) {
			paintImage(extent, offset, topBarImages[0]);
			extent += 88;
		}
		topBarImages[0] = null;
		try {
			topBarImages[1] = Image.createImage("/newimage/upbar[1].png");
		} catch (Exception e) {
			topBarImages[1] = null;
		}
		paintImage(3, offset + 1, topBarImages[1]);
		topBarImages[1] = null;
		while (barImages[0] == null) {
			try {
				barImages[0] = Image.createImage("/newimage/mbar[0].png");
			} catch (Exception e) {
				barImages[0] = null;
			}
		}
		try {
			barImages[1] = Image.createImage("/newimage/mbar[1].png");
			barImages[2] = Image.createImage("/newimage/mbar[2].png");
		} catch (Exception e) {}
		extent = 0;
		while (extent < viewWidth) {
			extent += 119;
		}
		paintImage(2, cursor + 10, barImages[1]);
		paintImage(viewWidth - 6, cursor + 10, barImages[2]);
		barImages[0] = null;
		barImages[1] = null;
		barImages[2] = null;
		// These fills and the grey lines clear the bar rows each time, so drawStatusBars can draw
		// over a blank track.
		selectColor(3);
		fillArea(6, cursor + 10, viewWidth - 7, cursor + 30);
		fillArea(0, cursor - 1, viewWidth - 1, cursor + 7);
		g.setColor(122, 122, 122);
		drawLine(2, cursor + 1, viewWidth - 3, cursor + 1);
		drawLine(2, cursor + 2, viewWidth - 3, cursor + 2);
		g.setColor(149, 149, 149);
		drawLine(2, cursor + 3, viewWidth - 3, cursor + 3);
		g.setColor(180, 180, 180);
		drawLine(2, cursor + 4, viewWidth - 3, cursor + 4);
		g.setColor(73, 73, 85);
		drawLine(2, cursor + 6, viewWidth - 3, cursor + 6);
	}

	/* World positions (0..600) are scaled onto the screen width */
	private void drawRadar() {
		extent = height;
		// limit is the largest of the three counts, so a single loop walks units, foes and towers
		// together, each list skipping once its own count runs out.
		if (unitCount > foeCount) {
			limit = unitCount;
		} else {
			limit = foeCount;
		}
		if (towerCount > limit) {
			limit = towerCount;
		}
		cursor = 0;
		while (cursor < limit) {
			if (cursor < unitCount) {
				slot = unitOrder[cursor];
				// World x from 0 to 600 maps onto 7..viewWidth-7: with viewWidth 176, x = 300
				// gives 300 * 162 / 600 + 7 = 88.
				offset = unitX[slot] * (viewWidth - 14) / 600 + 7;
				// Own units of type 6 use icon 9 and all others icon 5; foes of type 12 use icon 1
				// and all others icon 0.
				if (unitType[slot] == 6) {
					drawSprite(offset - iconOffsetX[9], extent - 6 - iconOffsetY[9], mapIcons[9]);
				} else {
					drawSprite(offset - iconOffsetX[5], extent - 6 - iconOffsetY[5], mapIcons[5]);
				}
			}
			if (cursor < foeCount) {
				slot = foeOrder[cursor];
				offset = foeX[slot] * (viewWidth - 14) / 600 + 7;
				shift = 6;
				if (foeType[slot] == 12) {
					drawSprite(offset - iconOffsetX[1], extent - 6 - iconOffsetY[1], mapIcons[1]);
				} else {
					drawSprite(offset - iconOffsetX[0], extent - 6 - iconOffsetY[0], mapIcons[0]);
				}
			}
			if (cursor < towerCount) {
				slot = towerOrder[cursor];
				offset = towerX[slot] * (viewWidth - 14) / 600 + 7;
				drawSprite(offset - iconOffsetX[11], extent - 6 - iconOffsetY[11], mapIcons[11]);
			}
			cursor++;
		}
		if (airActive == 1) {
			offset = airX * (viewWidth - 14) / 600 + 7;
			shift = 4;
			drawSprite(offset - iconOffsetX[2], extent - 12 - iconOffsetY[2], mapIcons[2]);
		}
		cursor = 0;
		while (cursor < markerCount) {
			if (markerActive[cursor] == 1) {
				offset = markerX[cursor] * (viewWidth - 14) / 600 + 7;
				drawSprite(offset - iconOffsetX[3], extent - 6 - iconOffsetY[3], mapIcons[3]);
			}
			cursor++;
		}
		if (airActive == 1 && bgAnimY == 0) {
			g2.setColor(255, 100, 0);
			offset = airTargetX * (viewWidth - 14) / 600 + 7;
			drawSprite(offset - iconOffsetX[6], extent - 8 - iconOffsetY[6], mapIcons[6]);
		}
		// Two bracket images mark the left and right edges of the visible camera window on the
		// radar.
		drawSprite(cameraX * (viewWidth - 14) / 600 + 7, extent - 21, barImages[4]);
		drawSprite((cameraX + viewWidth) * (viewWidth - 14) / 600 + 3, extent - 21, barImages[5]);
		drawSprite(6, extent - 6 - 5, mapIcons[4]);
		drawSprite(viewWidth - 30, extent - 6 - 28, mapIcons[12]);
		if (baseIconShown == 1) {
			drawSprite(viewWidth - 10 - iconOffsetX[10], extent - 6 - iconOffsetY[10], mapIcons[10]);
		}
		selectColor(0);
		if (shotState == 3) {
			cursor = 0;
			selectColor(0);
			try {
				// trajectory holds x,y pairs; the last shown point gets the shell icon
				while (cursor < trajectoryShown << 1) {
					offset = trajectory[cursor] * (viewWidth - 14) / 600 + 7;
					// Shell height is shrunk twelvefold and added to the radar baseline.
					shift = trajectory[cursor + 1] / 12;
					// Shift binds looser than minus, so this is (trajectoryShown - 1) * 2, the
					// index of the newest shown pair, which gets the shell icon instead of a dot.
					if (cursor == trajectoryShown - 1 << 1) {
						drawSprite(offset - iconOffsetX[7], extent - 6 + shift - iconOffsetY[7], mapIcons[7]);
					} else {
						drawDot(offset, extent - 6 + shift);
					}
					cursor += 2;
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
			drawBackdrop();
			needsRedraw = 0;
		} else {
			drawBackdrop();
		}
		// Stages 1 to 4 use panel style 1; later stages use style 2 with a taller top.
		if (stage - 1 < 4) {
			drawPanel(centerY - 50, centerY + 65, 1);
		} else {
			drawPanel(centerY - 55, centerY + 65, 2);
		}
		selectColor(0);
		drawText(centerX - 53, centerY - 25, "Qu\u00e2n ta");
		drawText(centerX - 53, centerY - 5, "K\u1ebb th\u00f9:");
		drawText(centerX - 53, centerY + 15, "Th\u01b0\u1edfng:");
		drawText(centerX - 53, centerY + 35, "T\u1ed5ng:");
		g2.setColor(255, 255, 0);
		drawText(centerX, centerY - 25, new StringBuffer("-").append(ownLosses + ownLossesExtra + ownLossesOther).toString());
		drawText(centerX, centerY - 5, new StringBuffer("+").append(enemyLosses + enemyLossesExtra + enemyLossesOther + enemyLossesBonus).toString());
		// Bonus is 100 per big and 30 per small bonus: 2 big and 3 small give 290.
		drawText(centerX, centerY + 15, new StringBuffer("+").append(bigBonus * 100 + smallBonus * 30).toString());
		drawText(centerX, centerY + 35, new StringBuffer().append(totalScore).toString());
		finishFrame();
	}

	/* Draws "value / total" with the digit images */
	private void drawFraction(int x, int y, int value, int total) {
		// Picks the largest power of ten not above value, then peels digits left to right, moving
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
			drawSprite(x, y, number[digit]);
			x += number[digit].getWidth();
		}
		x += 3;
		drawSprite(x, y, number[10]);
		int rightX = x + number[10].getWidth();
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
			drawSprite(rightX, y, number[digit]);
			rightX += number[digit].getWidth();
		}
	}

	private void launchShot() {
		int i = 0;
		int step = 0;
		// shotState 3 is the state drawRadar checks before plotting the trajectory.
		shotActive = 1;
		shotTick = 0;
		shotState = 3;
		// keeps the denominator below from becoming zero
		if (4 * power * 600 == 9600) {
			// With power 4 the denominator would be 9600 - 9600 = 0; moving to 6 makes it -4800.
			power += 2;
		}
		if (ammo != -1) {
			ammo--;
		}
		angle = 50;
		shotX = cannonX + 24;
		shotY = cannonY - 42;
		drag = 5;
		// angle is fixed at 50, so velocityX = 40 * power and each step moves shotX by 800 * power
		// / 2800 in integer division: power 10 advances 2 per step.
		velocityX = (90 - angle) * power;
		velocityY = angle * power;
		shotPhase = 0;
		scrollTo(centerX);
		cameraX = 0;
		trajectoryLength = 0;
		trajectoryShown = 0;
		int denominator = 9600 - 4 * power * 600;
		// record the flight path until the shell comes back down
		do {
			// The first pair stored is the cannon-relative start; later pairs come from the
			// parabola below.
			trajectory[trajectoryLength * 2] = shotX;
			trajectory[trajectoryLength * 2 + 1] = shotY;
			velocityY -= (drag << 2) * 20;
			shotX += velocityX * 20 / 2800;
			// With power above 4 the denominator is negative, so shotY stays at or below 0 while
			// shotX lies between 0 and power * 6 and turns positive beyond it; with power 10
			// recording stops once shotX passes 60.
			shotY = -(7 * (shotX * 100 - power * 600) * shotX) / denominator;
			extent = shotX;
			trajectoryLength++;
		} while (shotY <= 0);
	}

	private void drawWinResult() {
		if (needsRedraw == 1) {
			resultTick = 0;
			drawBackdrop();
			// Setup runs only on the first frame after needsRedraw was set; the result image is
			// dropped once the screen ends.
			setupImages(11);
			setupImages(16);
			needsRedraw = 0;
			try {
				winlose[0] = Image.createImage("/newimage/result[0].png");
			} catch (Exception e) {}
		} else {
			drawBackdrop();
		}
		resultTick++;
		paintImage(centerX - resultOffsetX[0], centerY - resultOffsetY[0], winlose[0]);
		if (resultTick >= 10) {
			resultTick = 0;
			// Enemy losses count 100 each and own losses -50 each, plus the bonuses: 5 enemy, 2
			// own and 1 big bonus give 500 - 100 + 100 = 500.
			totalScore += (enemyLosses + enemyLossesExtra + enemyLossesOther + enemyLossesBonus) * 100 - (ownLosses + ownLossesExtra + ownLossesOther) * 50 + bigBonus * 100 + smallBonus * 30;
			if (totalScore > bestScore) {
				bestScore = totalScore;
			}
			gameState = 13;
			needsRedraw = 1;
			winlose[0] = null;
		}
		finishFrame();
	}

	private void drawLoseResult() {
		if (needsRedraw == 1) {
			resultTick = 0;
			drawBackdrop();
			setupImages(11);
			setupImages(16);
			needsRedraw = 0;
			try {
				winlose[1] = Image.createImage("/newimage/result[1].png");
			} catch (Exception e) {}
		} else {
			drawBackdrop();
		}
		resultTick++;
		paintImage(centerX - resultOffsetX[1], centerY - resultOffsetY[1], winlose[1]);
		if (resultTick >= 10) {
			resultTick = 0;
			// In mode 0 a loss replays the stage: stage is decremented before resetLevel and
			// prepareStage(7), and no score is added; other modes score the round against
			// bestLossScore.
			if (mode == 0) {
				needsRedraw = 1;
				subState = 0;
				gameState = 7;
				stage--;
				resetLevel();
				prepareStage(7);
			} else {
				totalScore += (enemyLosses + enemyLossesExtra + enemyLossesOther + enemyLossesBonus) * 100 - (ownLosses + ownLossesExtra + ownLossesOther) * 50 + bigBonus * 100 + smallBonus * 30;
				if (totalScore > bestLossScore) {
					bestLossScore = totalScore;
				}
				gameState = 13;
				needsRedraw = 1;
			}
			winlose[1] = null;
		}
		finishFrame();
	}

	private void tickWaitLong() {
		// waitTick is not reset here, so once it reaches the limit every later call sets the next
		// state again.
		waitTick++;
		if (waitTick >= 20) {
			needsRedraw = 1;
			gameState = 37;
		}
	}

	private void tickWaitShort() {
		waitTick++;
		// Same as tickWaitLong, with a 15-tick wait that leads to state 38.
		if (waitTick >= 15) {
			needsRedraw = 1;
			gameState = 38;
		}
	}
}
