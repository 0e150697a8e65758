/*
 * Routes each key press to the handling for the current screen. gameState picks a block, and
 * inside it the key code moves a cursor, changes a setting or switches to another state. Key codes
 * are negative device codes plus the Canvas digit, '#' and '*' codes. Most screens share the
 * cursor fields selectedIndex, subIndex and menuState, reset them on each transition and set
 * needsRedraw to 1. Shared screens 30 and 31 remember their caller in gameTick and return to it.
 * Dialog state 99 uses animationPhase to decide what its keys cancel to or confirm, and always
 * clears the confirm fields afterwards.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

/**
 * Holds the whole game and menu state as public fields that handleKey reads and rewrites on each
 * key press.
 */
public final class GameCanvas extends Canvas implements Runnable {
	public WorldWars game;
	public int offsetX;
	public int offsetY;

	public int tick;

	public Image backBuffer = null;

	public int phase;
	public Image backgroundImage;
	public int[] cellTypes;
	public int[] playerOffsetX;

	public int[] buildingOwners;

	/**
	 * Number of the screen now shown; handleKey's outer switch picks its key handling from it, and
	 * values with no case ignore every key.
	 */
	public int gameState;
	/**
	 * Return target for the shared screens: set to the calling state before jumping to 30 or 31
	 * (and to 35 before 32), and read back on exit, where callers 3 and 4 both map to 4.
	 */
	public int gameTick;
	/**
	 * 0 while the main option list has focus, 1 while a yes/no sub-prompt is open; keys then move
	 * subIndex instead of selectedIndex.
	 */
	public int menuState;
	public int animFrame;
	/**
	 * Set to 1 whenever the screen or its menu changes; handleKey only ever writes 1 here.
	 */
	public int needsRedraw;

	/**
	 * Cursor row in the current list; each screen keeps it in its own range, e.g. 0..4 on states
	 * 3/4, 0..1 on state 6, 0..3 on states 12, 24 and 30.
	 */
	public int selectedIndex;
	/**
	 * In sub-prompts 0 carries out the action and any other value just closes the prompt; state 34
	 * also stores 1 and 11 here.
	 */
	public int subIndex;
	/**
	 * Gate for cursor moves: a move needs animTick >= 1 and resets it to 0, so another move waits
	 * until it is back to 1 or more; state 15 requires at least 5.
	 */
	public int animTick;

	/**
	 * Scratch copy of the two-bit value in flags while state 31 edits it; state 41 also exits the
	 * program on any key once it is above 10.
	 */
	public int loopIndex;
	/**
	 * Only element 6 is read here: when positive, row 1 of state 5 can be selected and is
	 * preselected on entry.
	 */
	public int[] keyBuffer;
	/**
	 * Packed options edited on state 31: bit 0 and bit 3 toggle, bits 1-2 hold a value 0..2.
	 */
	public int flags;
	public int aiState;
	public int subState;
	public int moveTick;
	/**
	 * cameraLock must be 1 and livesLeft non-zero for the subState/flash branch of state 11 to
	 * act; cameraLock 1 also allows opening the state 24 pause from state 19.
	 */
	public int livesLeft;
	public int cameraLock;
	public int bestTotal;

	/**
	 * Level number; state 13 sends stages 5, 10 and 15 to state 22 and stages 20 and up to state
	 * 17, and state 22 picks the startMiniGame argument from it.
	 */
	public int stage;
	/**
	 * Copied from the row chosen on state 6; 0 selects the stage path on state 13 and makes
	 * quitting from state 12 or dialog 99 call saveState.
	 */
	public int mode;
	/**
	 * Index into the four actor arrays of the entry the state 11 action keys change.
	 */
	public int bestIndex;

	/**
	 * Set to 1 by keys -4, '6' and '#', and to 0 by -3, '4' and '*', on state 11.
	 */
	public int cameraTargetX;

	/**
	 * Set to 1 when a state 11 action key runs the flash branch while subState is already 2.
	 */
	public int flashTimer;
	/**
	 * actorSize, activeFlags, actorAnimFrame and enemyHealth are parallel arrays indexed by
	 * bestIndex; state 11 only changes an entry whose activeFlags is 1 or 2 and actorSize is 2
	 * through 6.
	 */
	public int[] actorSize;
	public int[] activeFlags;
	public int[] actorAnimFrame;
	public int[] enemyHealth;
	/**
	 * Must be positive before any actor entry is touched, guarding the bestIndex lookups.
	 */
	public int topEntityCount;

	/**
	 * Compared with tick on state 11 to decide which of the two action keys drives the actor and
	 * which drives the subState/flash branch.
	 */
	public int cursorPos;
	/**
	 * State 15 counters: countdown is the number of confirm presses left, menuIndex advances with
	 * each, and holdTarget chooses between stepping (0) and setting holdTicks to holdTarget
	 * (positive).
	 */
	public int menuIndex;
	public int countdown;
	public int holdTicks;
	public int holdTarget;

	public int active;

	/**
	 * Receives confirm() from dialog state 99 with one of the four mode values below, picked by
	 * animationPhase.
	 */
	public static DialogBox currentChunk;
	/**
	 * Arguments for currentChunk.confirm: animationPhase 2 passes modeBuild, 3 modeAttack, 4
	 * modeMove and 5 modeMenu.
	 */
	public static int modeMove;
	public static int modeAttack;
	public static int modeBuild;
	public static int modeMenu;
	/**
	 * When below 1, choosing row 1 on state 6 opens dialog 5 instead of calling handleModeSelect.
	 */
	private int cachedHeight;

	/**
	 * confirming turns state 12 into a two-choice prompt instead of the pause list; confirmChoice
	 * 0 opens dialog 3 and 1 opens dialog 4, and both fields are cleared on leaving.
	 */
	public int confirmChoice;
	public boolean confirming;
	
	/**
	 * Which dialog state 99 is showing, 1 through 5; it decides both the cancel target and what
	 * confirm does.
	 */
	public int animationPhase;
	/**
	 * Cleared whenever a dialog in state 99 is cancelled.
	 */
	public boolean errorFlag;
	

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
			case 53: {
				System.out.println("iiiiiiiiiiiiiiiiiii:" + this.selectedIndex);
				switch (this.selectedIndex) {
				case 0: {
					this.gameState = 6;
					this.needsRedraw = 1;
					break;
				}
				case 1: {
					// Remembers 3 or 4 so states 30 and 31 can come back; both are sent back to 4.
					this.gameTick = this.gameState;
					this.gameState = 30;
					this.needsRedraw = 1;
					break;
				}
				case 2: {
					this.gameTick = this.gameState;
					this.gameState = 31;
					this.needsRedraw = 1;
					break;
				}
				case 3: {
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
			case 56: {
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
			case 50: {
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
			case 53: {
				switch (this.selectedIndex) {
				case 0: {
					// With keyBuffer[6] positive, row 0 first asks a yes/no question (menuState 1)
					// and subIndex 0 then goes to state 8; without it, row 0 goes to state 8 at
					// once.
					if (this.menuState == 0) {
						if (this.keyBuffer[6] > 0) {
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
			case 54:
			case 56:
			case -4:
			case -2: {
				if (this.animTick >= 1) {
					if (this.menuState == 0) {
						// XOR flips between rows 0 and 1; row 1 is then refused when keyBuffer[6]
						// is not positive, so the cursor stays on 0.
						this.selectedIndex ^= 1;
					} else {
						this.subIndex = 1;
					}
					if (this.keyBuffer[6] <= 0 && this.selectedIndex == 1) {
						this.selectedIndex = 0;
					}
					this.animTick = 0;
				}
				break;
			}
			case 52:
			case 50:
			case -3:
			case -1: {
				if (this.animTick >= 1) {
					if (this.menuState == 0) {
						this.selectedIndex ^= 1;
					} else {
						this.subIndex = 0;
					}
					if (this.keyBuffer[6] <= 0 && this.selectedIndex == 1) {
						this.selectedIndex = 0;
					}
					this.animTick = 0;
				}
				break;
			}
			case -7:
			case 9:
			case 35: {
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
			case 53: {
				// The chosen row becomes mode, so row 0 sets mode 0 and row 1 sets mode 1 before
				// either path runs.
				this.mode = this.selectedIndex;
				switch (this.selectedIndex) {
				case 0: {
					this.gameState = 5;
					this.needsRedraw = 1;
					System.gc();
					// Preselects row 1 on state 5 when it is available.
					if (this.keyBuffer[6] > 0) {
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
					this.handleModeSelect();
					break;
				}
				}
				break;
			}
			case 56:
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
			case 50:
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
			case 35: {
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
			case 53: 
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
			case 48: {
				// Only '0' leaves state 9, and only after animFrame exceeds 5.
				if (this.animFrame > 5) {
					this.phase = 3;
					this.handleModeSelect();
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
			case 35:
			case 54: {
				this.cameraTargetX = 1;
				break;
			}
			case -3:
			case 42:
			case 52: {
				this.cameraTargetX = 0;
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
			case 53: {
				// When cursorPos <= tick, fire runs the subState/flash branch: it needs cameraLock
				// 1 and livesLeft non-zero, moves subState 0 to 2 and sets flashTimer when already
				// at 2, leaving other subState values alone; otherwise fire acts on the actor at
				// bestIndex.
				if (this.cursorPos <= this.tick) {
					if (this.cameraLock != 1 || this.livesLeft == 0)
						break;
					switch (this.subState) {
					case 2: {
						this.flashTimer = 1;
						break;
					}
					case 0: {
						this.subState = 2;
					}
					}
					break;
				}
				if (this.topEntityCount <= 0)
					break;
				switch (this.activeFlags[this.bestIndex]) {
				case 1:
				case 2: {
					// Only actors with activeFlags 1 or 2 and size 2..6 switch to flag 4; fire
					// gives them enemyHealth 20 and the down key gives 10.
					if (this.actorSize[this.bestIndex] == 4
							|| this.actorSize[this.bestIndex] == 6
							|| this.actorSize[this.bestIndex] == 3
							|| this.actorSize[this.bestIndex] == 2
							|| this.actorSize[this.bestIndex] == 5) {
						this.activeFlags[this.bestIndex] = 4;
						this.enemyHealth[this.bestIndex] = 20;
						// Keeps only the frame's parity, e.g. frame 5 becomes 1.
						this.actorAnimFrame[this.bestIndex] %= 2;
						return;
					}
				}
				}
				break;
			}
			case -2:
			case 56: {
				// The down key mirrors fire: the actor branch when cursorPos <= tick, the flash
				// branch otherwise.
				if (this.cursorPos <= this.tick) {
					if (this.topEntityCount <= 0)
						break;
					switch (this.activeFlags[this.bestIndex]) {
					case 1:
					case 2: {
						if (this.actorSize[this.bestIndex] == 4
								|| this.actorSize[this.bestIndex] == 6
								|| this.actorSize[this.bestIndex] == 3
								|| this.actorSize[this.bestIndex] == 2
								|| this.actorSize[this.bestIndex] == 5) {
							this.activeFlags[this.bestIndex] = 4;
							this.enemyHealth[this.bestIndex] = 10;
							this.actorAnimFrame[this.bestIndex] %= 2;
							return;
						}
					}
					}
					break;
				}
				if (this.cameraLock != 1 || this.livesLeft == 0)
					break;
				switch (this.subState) {
				case 2: {
					this.flashTimer = 1;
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
				case 35: {
					this.confirming = false;
					this.confirmChoice = 0;
					this.gameState = 11;
					System.gc();
					this.needsRedraw = 1;
					break;
				}
				case 56:
				case -4:
				case -2: {
					// confirmChoice toggles between 0 and 1 in either direction.
					++this.confirmChoice;
					if (this.confirmChoice >= 2) {
						this.confirmChoice = 0;
					}
					break;
				}
				case 50:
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
				case 53: { 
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
			case 53: {
				switch (this.selectedIndex) {
				case 0: {
					this.gameState = 11;
					this.needsRedraw = 1; 
					System.gc();
					break;
				}
				case 1: {
					this.gameTick = this.gameState;
					this.gameState = 30;
					this.needsRedraw = 1;
					break;
				}
				case 2: {
					this.gameTick = this.gameState;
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
			case 56:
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
			case 50:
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
			case 35: {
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
			case 53: {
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
			case 53: {
				// With holdTarget 0 each confirm uses up one countdown step and moves menuIndex
				// on, e.g. countdown 2 needs two presses to return to state 11; with a positive
				// holdTarget the press sets holdTicks to it instead.
				if (this.holdTarget == 0) {
					--this.countdown;
					++this.menuIndex;
					this.holdTicks = 0;
					if (this.countdown <= 0) {
						this.gameState = 11;
						this.needsRedraw = 1;
						System.gc();
					}
				} else if (this.holdTarget > 0) {
					this.holdTicks = this.holdTarget;
				}
				break;
			}
			case -7:
			case 9:
			case 48: {
				// Skip clears the state 15 counters and returns straight to play.
				this.holdTarget = 0;
				this.holdTicks = 0;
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
			case 48: {
				// '0' leaves state 17 only after animFrame passes 11, releasing its images and
				// calling resetGame before the title screen loads.
				if (this.animFrame <= 11) {
					break;
				}
				this.releaseScreenImages(17);
				System.gc();
				this.resetGame();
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
				// Pause from state 19 is only possible while cameraLock is 1.
				if (this.cameraLock == 1) {
					this.menuState = 0;
					this.gameState = 24;
					this.needsRedraw = 1;
				}
				break;
			}
			case -6:
			case -5:
			case 53: { 
				// Confirm moves aiState from 1 to 7 and restarts moveTick; in any other aiState it
				// is ignored.
				if (this.aiState != 1) {
					break;
				}
				this.aiState = 7;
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
			case 53: {
				// Two confirms are needed: the first moves selectedIndex to 1, the second reaches
				// 2 and starts the mini game with an argument chosen from stage, e.g. stage 10
				// passes 20 and any other stage 5.
				if (++this.selectedIndex >= 2) {
					switch (this.stage) {
					case 5: {
						this.startMiniGame(10);
						break;
					}
					case 10: {
						this.startMiniGame(20);
						break;
					}
					case 15: {
						this.startMiniGame(40);
						break;
					}
					default: {
						this.startMiniGame(5);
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
			case 53: {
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
			case 53: {
				switch (this.selectedIndex) {
				case 0: {
					this.gameState = 19;
					this.needsRedraw = 1;
					System.gc();
					break;
				}
				case 1: {
					this.gameTick = this.gameState;
					this.gameState = 30;
					this.needsRedraw = 1;
					break;
				}
				case 2: {
					this.gameTick = this.gameState;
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
			case 56:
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
			case 50:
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
			case 35: {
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
				case 53: {
					// Confirm does nothing on this screen.
					return;
				}
				case -7:
				case 9:
				case 35: {
					// Return to the remembered state, with callers 3 and 4 both sent to 4.
					if (this.gameTick == 3 || this.gameTick == 4) {
						this.gameState = 4;
					} else {
						this.gameState = this.gameTick;
					}
					this.needsRedraw = 1;
					this.selectedIndex = 0;
					break;
				}
				case 54:
				case -4: {
					// Right and left move selectedIndex within 0..3 without wrapping.
					if (this.selectedIndex < 3) {
						++this.selectedIndex;
					}
					break;
				}
				case 52:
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
			case 35: {
				// Leaving saves first, then returns to the remembered caller.
				this.saveState();
				if (this.gameTick == 3 || this.gameTick == 4) {
					this.gameState = 4;
				} else {
					this.gameState = this.gameTick;
				}
				this.needsRedraw = 1;
				System.gc();
				break;
			}
			case -5:
			case -6:
			case 53:
			case 54:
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
			case 52:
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
			case 56:
			case -2: {
				break;
			}
			case 50:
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
				// State 32 always exits to state 3, whatever gameTick holds.
				this.gameState = 3;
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
			case 49: {
				break;
			}
			case -7:
			case 9:
			case 35:
			case 50: { 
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
			case 35:
			case -7:
			case 9: {
				// Back keys set subIndex to 11, which also stops '1' and '2', since both need
				// subIndex 0.
				this.subIndex = 11;
				System.gc();
				break;
			}
			case 50: {
				if (this.subIndex != 0) {
					break;
				}
				this.gameState = 4;
				this.needsRedraw = 1;
				break;
			}
			case 49: {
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
			case 53: {
				// Three rows lead to 33, 32 (remembering 35 in gameTick) and 36; states 33 and 36
				// come back here.
				switch (this.selectedIndex) {
				case 0: {
					this.gameState = 33;
					this.needsRedraw = 1; 
					break;
				}
				case 1: {
					this.gameTick = this.gameState;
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
			case 56:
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
			case 50:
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
			case 49: {
				break;
			}
			case -7:
			case 9:
			case 35:
			case 50: { 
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
				System.exit(0);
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
}
