/*
 * Runs the strike and flyover attacks on a side-scrolling battlefield and draws the world behind
 * them. A strike first plots a projectile along a stored path, one point per call. It then plays
 * explosion frames and applies distance-based damage to ships, ground units, air units and event
 * targets. A three-blast drop sequence and parallax ground layers follow the same camera offsets,
 * and spawners fill fixed slot pools. All methods share public fields: subState and bossPhase
 * drive the phases, parallel arrays hold per-slot unit data, and loopIndex, spriteIndex,
 * currentEntity and bannerOffsetYTemp are reused as scratch counters between methods.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
   게임 화면이 구성되는 캔버스 클래스이다.
 */
public final class GameCanvas extends Canvas implements Runnable {

	public WorldWars game;
	public int keyState;
	public int keyCount;
	public Image backBuffer = null;
	public Graphics screenGraphics;
	public Graphics graphics;
	public Random random = new Random();
	public Font font = null;
	public int blinkPhase = 0;
	public int viewWidth;
	public int height;
	public int centerX;
	public int centerY;
	/**
	 * Damage dealt inside a blast's inner radius; doubled when fuelMode is 1.
	 */
	public int fadeAlpha = 100;
	/**
	 * Damage dealt in a blast's outer ring; also doubled when fuelMode is 1.
	 */
	public int lightDamage = 50;
	/**
	 * Base index into effectImages for explosion frames; updateAttackPhase sets it to 21 before
	 * drawing.
	 */
	public int animFrame2 = 1;
	public Image[] bombImages = new Image[9];
	public Image[] bombEffectImages = new Image[6];
	public Image[] bannerImages = new Image[1];
	public Image[] barrelImages = new Image[1];
	public Image[] introImages = new Image[3];
	public Image[] effectImages = new Image[25];
	public Image[] etcImages = new Image[4];
	public Image[] bulletSprites = new Image[6];
	public Image[] buttonImages = new Image[12];
	public Image[] creditImages = new Image[12];
	public Image[] dialogImages = new Image[12];
	public Image[] bgImages = new Image[2];
	public Image[] groundImages = new Image[8];
	public Image[] backImages = new Image[10];
	public Image[] backMidImages = new Image[10];
	/**
	 * Anchor offsets subtracted from a world point before drawing, indexed like their images:
	 * bulletOffset with bombImages, pulse with bombEffectImages, hullOffset with bannerImages,
	 * barrelOffset with barrelImages, introOffset with introImages, effectOffset with
	 * effectImages.
	 */
	public int[] bulletOffsetX;
	public int[] bulletOffsetY;
	public int[] pulseX;
	public int[] pulseY;
	public int[] hullOffsetX;
	public int[] hullOffsetY;
	public int[] barrelOffsetX;
	public int[] barrelOffsetY;
	public int[] cellTypes;
	public int[] introOffsetX;
	public int[] introOffsetY;
	public int[] effectOffsetX;
	public int[] effectOffsetY;
	public int gameState;
	public int loopIndex;
	public int spriteIndex;
	public int loopLimit;
	public int bannerOffsetYTemp;
	public int airHits;
	public int currentEntity;
	public int boxTop;
	public int subState;
	public int ambushStarted;
	public int blinkValue;
	/**
	 * Grows on strikes that hit only non-ground targets while fuelMode is 0; once it passes 100,
	 * fuelMode switches to 1.
	 */
	public int buildQueueTail;
	/**
	 * When 1, every blast radius in updateAttackPhase widens by 20 px, damage doubles and two
	 * extra explosion sprites are drawn.
	 */
	public int fuelMode;
	public int comboCount;
	public int hasPrevShot;
	public int moveTick;
	public int nextDelay;
	/**
	 * World x of the current blast centre, taken from the last path point when the projectile
	 * lands.
	 */
	public int radarRange;
	public int cameraX;
	public int cameraY;
	public int killCount;
	/**
	 * Counts consecutive strikes that hit something but no ground unit; any other outcome resets
	 * it to 0.
	 */
	public int cameraTargetX;
	public int cameraTargetY;
	/**
	 * Projectile path as interleaved pairs: entry 2n is x and 2n+1 is y of point n. pathCursor is
	 * the point count, and pathGoalY is the next point to draw.
	 */
	public int[] pathLengths;
	public int pathCursor;
	public int pathGoalY;
	public int bossPhase;
	public int introX;
	public int entranceY;
	public int bonusLevel;
	public int[] flashFlags;
	public int[] flashPositions;
	/**
	 * Ground-unit pool, indexed by slot. activeFlags 0 marks a free slot and 3 a unit being
	 * destroyed; enemyPoints is the unit's health.
	 */
	public int[] posX;
	public int[] actorY;
	public int[] actorSize;
	public int[] activeFlags;
	public int[] actorVisible;
	public int[] actorAnimFrame;
	public int[] entityOffset;
	public int[] enemyPoints;
	public int topEntityCount;
	public int barTop;
	public int barBottom;
	/**
	 * Air-unit pool, indexed by slot. airStates 0 marks a free slot, 3 is skipped by damage
	 * passes, and airHealths holds health.
	 */
	public int[] airXs;
	public int[] airVelocities;
	public int[] airKinds;
	public int[] airStates;
	public int[] airFlags;
	public int[] airVelocityY;
	public int[] airRanges;
	public int[] airHealths;
	public int enemyCount;
	/**
	 * Ship pool of two slots. category3 0 marks a free slot, and listTimer is the value the strike
	 * reduces for kind 21.
	 */
	public int[] listPosX;
	public int[] listPosY;
	public int[] kind3;
	public int[] category3;
	public int[] facing3;
	public int[] listFrame;
	public int[] listTimer;
	public int shipCount;
	public int saveVersion;
	/**
	 * The first topEntityCount entries of unitOrder, enemyCount of airSlots and shipCount of
	 * drawOrderC list the occupied slot numbers of each pool.
	 */
	public int[] unitOrder;
	public int[] airSlots;
	public int[] drawOrderC;
	/**
	 * Event targets are live while enemyStates is 1. A hit removes one at level 0; otherwise its
	 * level is increased.
	 */
	public int[] enemyXs;
	public int[] enemyLevels;
	public int[] enemyStates;
	public int eventCount;
	public int moveX;
	public int moveY;
	public int groundType;
	public int bossActive2;
	public int animCounter;
	public int alarmFlag;
	public int explosionX;
	public int alarmDelay;
	public int fadeTarget;
	/**
	 * When true, the strike skips ground-unit damage, but units in range still change state and
	 * count as hits.
	 */
	public boolean hardMode;

	/**
	 * Advances the strike by one frame: subState 3 draws the next path point, and subState 4 plays
	 * the explosion and resolves damage.
	 */
	private void updateAttackPhase() {
		int i;

		switch (subState) {
			case 3:
				if (pathGoalY < pathCursor) {
					// Chooses the sprite direction from the y change since the previous point. A
					// change within ±3 gives frame 1 and a negative change gives 0. Otherwise the
					// frame is 2, so previous y 40 and current y 46 give a change of 6 and frame
					// 2. Point 0 always uses frame 0.
					if (pathGoalY == 0) {
						loopIndex = 0;
					} else {
						i = pathLengths[1 + (pathGoalY << 1)] - pathLengths[1 + ((pathGoalY - 1) << 1)];
						if (absolute(i) <= 3) {
							loopIndex = 1;
						} else if (i < 0) {
							loopIndex = 0;
						} else {
							loopIndex = 2;
						}
					}
					// In fuelMode 1 the projectile uses bombImages 3–5 with no trail. Otherwise a
					// trail frame at loopIndex*2+blinkPhase is drawn under bombImages 0–2.
					if (fuelMode == 1) {
						this.drawScreenImage(pathLengths[(pathGoalY << 1)] - cameraX - bulletOffsetX[loopIndex + 3], pathLengths[1 + (pathGoalY << 1)] - bulletOffsetY[loopIndex + 3] - cameraY, bombImages[loopIndex + 3]);
					} else {
						this.drawScreenImage(pathLengths[(pathGoalY << 1)] - cameraX - pulseX[loopIndex * 2 + blinkPhase], pathLengths[1 + (pathGoalY << 1)] - pulseY[loopIndex * 2 + blinkPhase] - cameraY, bombEffectImages[loopIndex * 2 + blinkPhase]);
						this.drawScreenImage(pathLengths[(pathGoalY << 1)] - cameraX - bulletOffsetX[loopIndex], pathLengths[1 + (pathGoalY << 1)] - bulletOffsetY[loopIndex] - cameraY, bombImages[loopIndex]);
					}

					pathGoalY++;
				} else {
					pathGoalY = 0; //Y위치 초기화
					// The path is finished, so the blast centres on the x of the last point, at
					// index (pathCursor-1)*2.
					radarRange = pathLengths[((pathCursor - 1) << 1)];
					explosionX = radarRange;
					subState = 4;

					// blinkValue carries into comboCount only after a previous shot, and is
					// cleared either way.
					if (hasPrevShot > 0) {
						comboCount = blinkValue;
					}
					blinkValue = 0;
					moveTick = 0;
					// bonusLevel 1 skips the explosion entirely and moves to subState 7. bossPhase
					// 0 is the value updateIntro treats as its setup step.
					if (bonusLevel == 1) {
						subState = 7;
						bossPhase = 0;
						return;
					}
				}
				break;
			case 4:
				// Frames 21+moveTick show effectImages 21 through 24 as moveTick runs 0 to 3.
				// Nothing is drawn when the blast centre is at 610 or beyond.
				animFrame2 = 21;
				if (radarRange < 610) {
					this.drawScreenImage(radarRange - effectOffsetX[animFrame2 + moveTick] - cameraX, -effectOffsetY[animFrame2 + moveTick] - cameraY, effectImages[animFrame2 + moveTick]);

					if (fuelMode == 1) {
						this.drawScreenImage(radarRange - 15 - effectOffsetX[animFrame2 + moveTick] - cameraX, -effectOffsetY[animFrame2 + moveTick] - cameraY, effectImages[animFrame2 + moveTick]);
						this.drawScreenImage(radarRange + 15 - effectOffsetX[animFrame2 + moveTick] - cameraX, -effectOffsetY[animFrame2 + moveTick] - cameraY, effectImages[animFrame2 + moveTick]);
					}
				}
				moveTick++;
				// 폭발 범위 안의 유닛에 피해를 준다
				if (moveTick == 2) {
					bannerOffsetYTemp = 0;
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
							currentEntity = drawOrderC[loopIndex]; //currentEntity
							if (category3[currentEntity] != 0 && category3[currentEntity] != 3) { // 비활성화 & 파괴 시작이 아닐때
								switch (kind3[currentEntity]) {
									case 21:
										if (fuelMode == 1) {
											// Distance bands for kind 21 in normal mode: a ship 20
											// px from the centre takes lightDamage (50 by
											// default), and one 10 px away takes fadeAlpha (100).
											// fuelMode 1 widens the bands to 35/45 and doubles
											// both amounts.
											if (absolute(listPosX[currentEntity] - radarRange) <= 45) {
												if (absolute(listPosX[currentEntity] - radarRange) <= 35) {
													listTimer[currentEntity] -= (fadeAlpha * 2);
												} else {
													listTimer[currentEntity] -= (lightDamage * 2);
												}
											}
										} else {
											if (absolute(listPosX[currentEntity] - radarRange) <= 25) {
												if (absolute(listPosX[currentEntity] - radarRange) <= 15) {
													listTimer[currentEntity] -= (fadeAlpha);
												} else {
													listTimer[currentEntity] -= (lightDamage);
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
								currentEntity = unitOrder[loopIndex]; //currentEntity
								if (activeFlags[currentEntity] != 0 && activeFlags[currentEntity] != 5 && activeFlags[currentEntity] != 3) {

									// Kinds 1–5 in range also enter state 3 with animation frame
									// -1. Kinds 6–7 only lose points, but over a radius 10 px
									// wider. bannerOffsetYTemp counts ground hits for the outcome
									// check.
									switch (actorSize[currentEntity]) {
										case 1:
										case 2:
										case 3:
										case 4:
										case 5:
											if (fuelMode == 1) {
												if (absolute(posX[currentEntity] - radarRange) <= 45) {
													if (absolute(posX[currentEntity] - radarRange) <= 35) {
														if (!hardMode) {
															enemyPoints[currentEntity] -= (fadeAlpha * 2);
														}
													} else {
														if (!hardMode) {
															enemyPoints[currentEntity] -= (lightDamage * 2);
														}
													}
													bannerOffsetYTemp++;
													activeFlags[currentEntity] = 3;
													actorAnimFrame[currentEntity] = -1;
												}
											} else {
												if (absolute(posX[currentEntity] - radarRange) <= 25) {
													if (absolute(posX[currentEntity] - radarRange) <= 15) {
														if (!hardMode) {
															enemyPoints[currentEntity] -= (fadeAlpha);
														}
													} else {
														if (!hardMode) {
															enemyPoints[currentEntity] -= (lightDamage);
														}
													}
													bannerOffsetYTemp++;
													activeFlags[currentEntity] = 3;
													actorAnimFrame[currentEntity] = -1;
												}
											}
											break;
										case 6:
										case 7:
											if (fuelMode == 1) {
												if (absolute(posX[currentEntity] - radarRange) <= 55) {
													if (absolute(posX[currentEntity] - radarRange) <= 45) {
														if (!hardMode) {
															enemyPoints[currentEntity] -= (fadeAlpha * 2);
														}
													} else {
														if (!hardMode) {
															enemyPoints[currentEntity] -= (lightDamage * 2);
														}
													}
													bannerOffsetYTemp++;
												}
											} else {
												if (absolute(posX[currentEntity] - radarRange) <= 35) {
													if (absolute(posX[currentEntity] - radarRange) <= 25) {
														if (!hardMode) {
															enemyPoints[currentEntity] -= (fadeAlpha);
														}
													} else {
														if (!hardMode) {
															enemyPoints[currentEntity] -= (lightDamage);
														}
													}
													bannerOffsetYTemp++;
												}
											}
											break;
									}

								}
							}

							if (loopIndex < enemyCount) {
								currentEntity = airSlots[loopIndex]; //currentEntity
								if (airStates[currentEntity] != 0 && airStates[currentEntity] != 3) {
									// Air kind 11 is marked state 3 with vertical speed -1. Kinds
									// 12 and 13 only lose health, with radii 35/25 and 30/20 in
									// normal mode. Kind 14 is never hit by the strike.
									switch (airKinds[currentEntity]) {
										case 11:
											if (fuelMode == 1) {
												if (absolute(airXs[currentEntity] - radarRange) <= 45) {
													if (absolute(airXs[currentEntity] - radarRange) <= 35) {
														airHealths[currentEntity] -= (fadeAlpha * 2);
													} else {
														airHealths[currentEntity] -= (lightDamage * 2);
													}
													airHits++;

													// 바로 사라지게 구현
													airStates[currentEntity] = 3;
													airVelocityY[currentEntity] = -1;
												}
											} else {
												if (absolute(airXs[currentEntity] - radarRange) <= 25) {
													if (absolute(airXs[currentEntity] - radarRange) <= 15) {
														airHealths[currentEntity] -= (fadeAlpha);
													} else {
														airHealths[currentEntity] -= (lightDamage);
													}
													airHits++;
													airStates[currentEntity] = 3;
													airVelocityY[currentEntity] = -1;
												}
											}
											break;
										case 12:
											if (fuelMode == 1) {
												if (absolute(airXs[currentEntity] - radarRange) <= 55) {
													if (absolute(airXs[currentEntity] - radarRange) <= 45) {
														airHealths[currentEntity] -= (fadeAlpha * 2);
													} else {
														airHealths[currentEntity] -= (lightDamage * 2);
													}
													airHits++;
												}
											} else {
												if (absolute(airXs[currentEntity] - radarRange) <= 35) {
													if (absolute(airXs[currentEntity] - radarRange) <= 25) {
														airHealths[currentEntity] -= (fadeAlpha);
													} else {
														airHealths[currentEntity] -= (lightDamage);
													}
													airHits++;
												}
											}
											break;
										case 13:
											if (fuelMode == 1) {
												if (absolute(airXs[currentEntity] - radarRange) <= 50) {
													if (absolute(airXs[currentEntity] - radarRange) <= 40) {
														airHealths[currentEntity] -= (fadeAlpha * 2);
													} else {
														airHealths[currentEntity] -= (lightDamage * 2);
													}
													airHits++;
												}
											} else {
												if (absolute(airXs[currentEntity] - radarRange) <= 30) {
													if (absolute(airXs[currentEntity] - radarRange) <= 20) {
														airHealths[currentEntity] -= (fadeAlpha);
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
								if (absolute(enemyXs[loopIndex] - radarRange) <= 45) {
									if (enemyLevels[loopIndex] == 0) {
										enemyStates[loopIndex] = 0;
										killCount++;
									} else {
										enemyLevels[loopIndex]++;
									}
									airHits++;
								}
							} else {
								if (absolute(enemyXs[loopIndex] - radarRange) <= 25) {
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
					// cameraTargetY, zeroes fadeTarget and adds 5 to buildQueueTail in fuelMode 0.
					// From the second such strike in a row it adds 10 more and raises the alarm.
					// For example, at 90 a second air-only strike reaches 105 and enables
					// fuelMode.
					if (gameState == 11) {
						if (bannerOffsetYTemp == 0) {
							// 적 지상기체가 맞지 않은 경우
							if (airHits > 0) {
								cameraTargetY++;
								if (fuelMode == 0) {
									buildQueueTail += 5;
								}
								fadeTarget = 0;
								if (cameraTargetY > 1) {
									if (fuelMode == 0) {
										buildQueueTail += 10;
									}
									alarmFlag = 1;
									alarmDelay = randomInRange(0, 2) + 2;
								}

								if (buildQueueTail > 100) {
									fuelMode = 1;
								}
							} else {
								cameraTargetY = 0;
								fadeTarget++;
							}
						} else {
							cameraTargetY = 0;
							fadeTarget++;
						}
					}
				}
				// After four frames the strike ends and control returns to subState 0 with a
				// random nextDelay.
				if (moveTick >= 4) {
					cameraTargetX = 1;
					moveTick = 0;
					subState = 0;
					nextDelay = randomInRange(-3, 4);
				}
				break;
		}
	}


	/**
	 * Clears only health and the two bar values; slots stay occupied and counts unchanged.
	 */
	private void resetGroundStates() {
		for (int i = 0; i < topEntityCount; i++) {
			enemyPoints[unitOrder[i]] = 0;
		}
		barBottom = 0;
		barTop = 0;
	}

	/**
	 * Draws each of the three blast slots that has started (not -1) and advances its frame.
	 * Because the loop index reuses bannerOffsetYTemp, ground hits here are counted in spriteIndex
	 * instead.
	 */
	private void updateDropPhase() {
		bannerOffsetYTemp = 0;
		while (bannerOffsetYTemp < 3) {
			if (flashFlags[bannerOffsetYTemp] != -1) {
				drawMuzzleFlash(flashFlags[bannerOffsetYTemp], flashPositions[bannerOffsetYTemp]);
				flashFlags[bannerOffsetYTemp]++;
			}
			// Slot 2 equals 4 on exactly one call, after its last visible frame, so the damage
			// below is applied once. Afterwards drawMuzzleFlash draws nothing and the counter
			// moves past 4.
			if (bannerOffsetYTemp == 2 && flashFlags[2] == 4) {
				ambushStarted = 1;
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
						currentEntity = unitOrder[loopIndex]; //currentEntity
						if (activeFlags[currentEntity] != 0 && activeFlags[currentEntity] != 5 && activeFlags[currentEntity] != 3) {

							switch (actorSize[currentEntity]) {
								case 1:
								case 2:
								case 3:
								case 4:
								case 5:
									// All hits measure from the middle blast point and deal a flat
									// 70, ignoring hardMode and fuelMode. Kind 7 ground units and
									// air kinds 13 and 14 are not hit.
									if (absolute(posX[currentEntity] - flashPositions[1]) <= 45) {
										enemyPoints[currentEntity] -= 70;
										spriteIndex++;
										activeFlags[currentEntity] = 3;  // 파괴중
										actorAnimFrame[currentEntity] = -1;
									}
									break;
								case 6:
									if (absolute(posX[currentEntity] - flashPositions[1]) <= 55) {
										enemyPoints[currentEntity] -= 70;
										spriteIndex++;
									}
									break;
							}

						}
					}

					if (loopIndex < enemyCount) {
						currentEntity = airSlots[loopIndex]; //currentEntity
						if (airStates[currentEntity] != 0 && airStates[currentEntity] != 3) {
							switch (airKinds[currentEntity]) {
								case 11:
									if (absolute(airXs[currentEntity] - flashPositions[1]) <= 45) {
										airHealths[currentEntity] -= 70;
										airHits++;
									}
									break;

								case 12:
									if (absolute(airXs[currentEntity] - flashPositions[1]) <= 55) {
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
				// while bossActive2 is 0. buildQueueTail is never changed here.
				if (bossActive2 == 0) {
					loopIndex = 0;
					while (loopIndex < eventCount) {
						if (enemyStates[loopIndex] == 1) {
							if (absolute(enemyXs[loopIndex] - flashPositions[1]) <= 55) {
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
							cameraTargetY++;
							fadeTarget = 0;
							if (cameraTargetY > 1) {
								alarmFlag = 1;
								alarmDelay = randomInRange(0, 2) + 2;
							}
						} else {
							cameraTargetY = 0;
							fadeTarget++;
						}
					} else {
						cameraTargetY = 0;
						fadeTarget++;
					}
				}
			}
			bannerOffsetYTemp++;
		}
	}

	/**
	 * Moves the flyover 10 px per call and starts the three blasts in a chain that ends the
	 * sequence once the last blast is spent.
	 */
	private void updateIntro() {
		switch (bossPhase) {
			case 0:
				// Three blast points 20 px apart, centred on the strike position.
				flashPositions[0] = radarRange - 20;
				flashPositions[1] = radarRange;
				flashPositions[2] = radarRange + 20;
				ambushStarted = 0;
				cameraTargetX = 1;

				// Scrolls so that radarRange+30 is on screen, then clamps the camera to the
				// 600-wide world. For example, viewWidth 240 limits cameraX to 0..360.
				if (cameraX + viewWidth < radarRange + 30) {
					cameraX = radarRange + 30 - viewWidth;
				}
				if (cameraX < 0) {
					cameraX = 0;
				} else if (cameraX >= 600 - viewWidth) {
					cameraX = 600 - viewWidth;
				}
				introX = cameraX - 20;
				entranceY = -40;
				flashFlags[0] = -1;
				flashFlags[1] = -1;
				flashFlags[2] = -1;

		}
		bossPhase++;
		introX += 10;
		if (introX - cameraX - 20 < cameraX + viewWidth) {
			this.drawScreenImage(introX - introOffsetX[0] - cameraX, entranceY - introOffsetY[0] - cameraY, introImages[0]);
		}
		// These checks run before updateDropPhase advances the counters, so each blast starts one
		// call after the previous one reaches frame 1. Slot 0 starts on the first call after
		// introX passes radarRange+10.
		if (flashFlags[1] == 1) {
			flashFlags[2] = 0;
		}
		if (flashFlags[0] == 1) {
			flashFlags[1] = 0;
		}
		if (introX > radarRange + 10 && flashFlags[0] == -1) {
			flashFlags[0] = 0;
		}
		updateDropPhase();
		// Control returns to subState 0 only once the sprite has left the right edge and slot 2
		// has passed frame 4.
		if (introX > cameraX + viewWidth) {
			if (flashFlags[2] > 4) {
				subState = 0;
				moveTick = 0;
			}
		}
	}

	/**
	 * Frame counts 0–3 map to effectImages 21–24 at ground level (y 0). Larger counts draw
	 * nothing, so callers may keep incrementing them.
	 */
	private void drawMuzzleFlash(int slot, int x) {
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
		int i;
		System.out.println("------------m_backGround << 1:" + (groundType << 1));
		System.out.println("-----------------m_backGround:" + groundType);
		if (-cameraY - 113 > 0) {
			i = 0;
			while (i < viewWidth) {
				this.drawBufferImage(i, -cameraY - 228, backMidImages[groundType << 1]);
				i += 2;
			}
		}
	}

	/**
	 * Tiles the mid layer 64 px apart starting at the scroll phase. For example, x 100 gives phase
	 * 36 and tiles at -36, 28, 92 and so on. For a negative x the phase is negative, so 64 is
	 * subtracted to start left of the screen: x -10 starts at -54.
	 */
	private void drawBackgroundLayer(int x) {
		int i;
		int j;

		animCounter = x % 64;
		j = -1 * animCounter;
		if (j > 0) {
			j = j - 64;
		}
		i = j;
		while (i < viewWidth) {
			this.drawBufferImage(i, -cameraY - 113, backMidImages[(groundType << 1) | 1]);
			i += 64;
		}

		// groundType 1 and 2 each add one landmark placed from centerX above or on the mid layer.
		if (groundType == 1) {
			this.drawBufferImage(centerX - 38, (-cameraY - 113) - 16, backMidImages[8]);
		}
		if (groundType == 2) {
			this.drawBufferImage(centerX - 62, (-cameraY - 113) + 16, backMidImages[9]);
		}
	}

	/**
	 * Tiles two ground rows 32 px apart, at -cameraY-10 and -cameraY+22, using the same phase rule
	 * as drawBackgroundLayer.
	 */
	private void drawGroundLayer(int x) {
		int i, p;
		int j;

		p = x % 32;
		j = -1 * p;
		if (j > 0) {
			j = j - 32;
		}
		i = j;

		// In these states the ground is clipped to leave room below, and the clip is removed again
		// after the loop.
		if (gameState == 11 || gameState == 12 || gameState == 24 || gameState == 19) {
			setClipRect(0, -cameraY - 10, viewWidth - 1, height - 36);
		}

		while (i < viewWidth) {
			this.drawScreenImage(i, -cameraY - 10, groundImages[groundType << 1]);
			// States 11, 12 and 24 draw the second row only above height-28. Other states,
			// including 19, draw it whenever its top is above height.
			if (gameState == 11 || gameState == 12 || gameState == 24) {
				if (gameState != 19) {
					if ((-cameraY + 22) < (height - 28)) {
						this.drawScreenImage(i, -cameraY + 22, groundImages[((groundType << 1) | 1)]);
					}
				}
			} else {
				if ((-cameraY + 22) < height) {
					this.drawScreenImage(i, -cameraY + 22, groundImages[(groundType << 1) | 1]);
				}
			}

			i += 32;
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
	 * flight the barrel shifts left by half the remaining points: pathCursor 20 and pathGoalY 6
	 * give -7.
	 */
	private void drawTargetMarker() {
		if (moveX + 30 >= cameraX && moveX - 30 <= (cameraX + viewWidth)) {
			this.drawScreenImage(moveX - hullOffsetX[0] - cameraX, moveY - hullOffsetY[0] - cameraY, bannerImages[0]);
			if (subState != 3 || pathGoalY < 0) {
				spriteIndex = 0;
			} else {
				spriteIndex = -((pathCursor - pathGoalY) / 2);
			}
			this.drawScreenImage(moveX - barrelOffsetX[0] - cameraX + spriteIndex, moveY - barrelOffsetY[0] - cameraY, barrelImages[0]);
		}
	}

	private void spawnAirUnit(int type, int posX) {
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
			airVelocityY[spriteIndex] = 0;
			airKinds[spriteIndex] = type;
			// x values at or beyond the 600 world edge are pulled back to 590.
			if (posX >= 600) {
				posX = 590;
			}
			airXs[spriteIndex] = posX;
			airVelocities[spriteIndex] = 0;
			airStates[spriteIndex] = 1;
			airFlags[spriteIndex] = 0;
			switch (type) {
				case 11:
					airHealths[spriteIndex] = 500;
					// Range varies in steps of 6 from the random draw: a draw of 4 gives 50+2*6 =
					// 62 for kind 11.
					airRanges[spriteIndex] = 50 + ((randomInRange(0, 5) - 2) * 6);
					break;
				case 12:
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
					airVelocities[spriteIndex] = -centerY;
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
			while (activeFlags[spriteIndex] != 0 && spriteIndex < 19) {
				spriteIndex++;
			}
			if (activeFlags[spriteIndex] != 0 && spriteIndex == 19) {
				return; // It is full length of list.
			}
			actorAnimFrame[spriteIndex] = 0;
			actorSize[spriteIndex] = kind;
			// Non-positive x values are moved to 10, inside the left world edge.
			if (x <= 0) {
				x = 10;
			}
			posX[spriteIndex] = x;
			actorY[spriteIndex] = 0;
			activeFlags[spriteIndex] = 1;
			actorVisible[spriteIndex] = 1;

			switch (kind) {
				case 1:
					enemyPoints[spriteIndex] = 200;
					// Kind 1 starts hidden (actorVisible 0), unlike the other kinds.
					actorVisible[spriteIndex] = 0;
					entityOffset[spriteIndex] = 30 + ((randomInRange(0, 5) - 2) * 6);
					break;
				case 2:
					enemyPoints[spriteIndex] = 700;
					entityOffset[spriteIndex] = 60 + ((randomInRange(0, 5) - 2) * 6);
					break;
				case 3:
					enemyPoints[spriteIndex] = 100;
					entityOffset[spriteIndex] = 120;
					break;
				case 4:
					enemyPoints[spriteIndex] = 500;
					entityOffset[spriteIndex] = 60 + ((randomInRange(0, 5) - 2) * 6);
					break;
				case 5:
					enemyPoints[spriteIndex] = 700;
					entityOffset[spriteIndex] = 60 + ((randomInRange(0, 5) - 2) * 6);
					break;
				case 6:
					enemyPoints[spriteIndex] = 1000;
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


	private void spawnShip(int type, int x) {
		if (shipCount < 2) {
			spriteIndex = 0;
			// Same free-slot scan as the other spawners, over a pool of two.
			while (category3[spriteIndex] != 0 && spriteIndex < 2) {
				spriteIndex++;
			}
			if (category3[spriteIndex] != 0 && spriteIndex == 2) {
				return; // It is full length of list.
			}
			listFrame[spriteIndex] = 0;
			kind3[spriteIndex] = type;
			listPosX[spriteIndex] = x;
			listPosY[spriteIndex] = 0;
			category3[spriteIndex] = 1;
			facing3[spriteIndex] = 0;


			saveVersion = 50;
			switch (type) {
				case 21:
					// Kind 21 starts at 1, the value the strike reduces.
					listTimer[spriteIndex] = 1;
					break;
			}
			drawOrderC[shipCount] = spriteIndex;
			shipCount++;
			System.out.println("민간인 고고");
		}
	}
}
