import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/** Starts WorldWars in the headless MicroEmulator host and plays it by keys, as a player would. */
public class Game {
  public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;
  public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, STAR = 42, POUND = 35;

  public final MIDlet midlet;
  public final GameCanvas canvas;
  /** The host's side of the display: keys go in through it, and its event thread also paints. */
  private final DisplayAccess display;

  private Game(MIDlet midlet, GameCanvas canvas) {
    this.midlet = midlet;
    this.canvas = canvas;
    this.display = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
  }

  public static Game start() throws Exception {
    Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
        "--device", "org/microemu/device/large/device.xml", "WorldWars"});
    return attach(null);
  }

  /** Starts WorldWars anew in the running host, on the same record stores. */
  public Game restart() throws Exception {
    ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
    return attach(midlet);
  }

  private static Game attach(MIDlet old) throws Exception {
    for (int i = 0; i < 200; i++) {
      MIDlet m = MIDletBridge.getCurrentMIDlet();
      if (m != null && m != old && Display.getDisplay(m).getCurrent() instanceof GameCanvas) {
        return new Game(m, (GameCanvas) Display.getDisplay(m).getCurrent());
      }
      Thread.sleep(50);
    }
    throw new AssertionError("WorldWars did not show its canvas");
  }

  /** Waits until the screen is the given gameState. */
  public void waitState(int state, long millis) throws Exception {
    long end = System.currentTimeMillis() + millis;
    while (canvas.gameState != state) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("gameState " + canvas.gameState + ", expected " + state);
      }
      Thread.sleep(10);
    }
    // Lets the key or frame that changed the screen finish.
    onEventThread(() -> { });
  }

  /**
   * Presses a key once the canvas takes keys again (a frame painted, no redraw pending) and returns
   * when the key has gone through. The check and the key go in on the event thread, so at most a
   * frame that was already due runs between them.
   */
  public void press(int key) throws Exception {
    long end = System.currentTimeMillis() + 10000;
    boolean[] sent = {false};
    while (true) {
      onEventThread(() -> {
        if (canvas.keyReady == 1 && canvas.phase == 0 && (canvas.needsRedraw == 0 || canvas.gameState == 8)) {
          display.keyPressed(key);
          display.keyReleased(key);
          sent[0] = true;
        }
      });
      if (sent[0]) {
        break;
      }
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("keys not taken in gameState " + canvas.gameState);
      }
      Thread.sleep(5);
    }
    // The key events stand ahead of this in the event queue.
    onEventThread(() -> { });
  }

  /** Runs the action on the host's event thread and waits for it, or for the MIDlet to end. */
  public void onEventThread(Runnable action) throws Exception {
    CountDownLatch done = new CountDownLatch(1);
    display.getDisplay().callSerially(() -> {
      action.run();
      done.countDown();
    });
    long end = System.currentTimeMillis() + 10000;
    // Ending the MIDlet stops its event thread, and nothing queued after that runs.
    while (!done.await(5, TimeUnit.MILLISECONDS) && MIDletBridge.getMIDletContext(midlet) != null) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("the event thread stopped in gameState " + canvas.gameState);
      }
    }
  }

  /** Presses a key on the title until the main menu shows. */
  public void toMenuFromTitle() throws Exception {
    waitState(1, 20000);
    while (canvas.gameState == 1) {
      press(FIRE);
    }
    waitState(3, 5000);
  }

  /** From the start of the program to the main menu. */
  public static Game toMenu() throws Exception {
    Game g = start();
    g.toMenuFromTitle();
    return g;
  }

  /** From the main menu through story mode to the new-game / continue screen. */
  public void toStartScreen() throws Exception {
    press(FIRE);
    waitState(6, 2000);
    press(FIRE);
    waitState(5, 2000);
  }

  /** From the main menu through a new game to play on stage 1. */
  public void newGame() throws Exception {
    toStartScreen();
    press(FIRE);
    if (canvas.menuState == 1) {
      press(FIRE);
    }
    waitState(8, 2000);
    press(FIRE);
    waitState(9, 2000);
    while (canvas.animFrame <= 5) {
      Thread.sleep(10);
    }
    press(48);
    waitState(7, 5000);
    toPlay();
  }

  /**
   * Pages through the briefing into play (11). A story stage opens with its dialog (15) as play
   * begins, so that may stand there already.
   */
  public void toPlay() throws Exception {
    waitState(7, 5000);
    while (canvas.gameState == 7) {
      press(FIRE);
    }
    if (canvas.gameState != 11 && canvas.gameState != 15) {
      throw new AssertionError("gameState " + canvas.gameState + " after the briefing");
    }
  }

  /**
   * From the main menu, continues a saved game at the given stage: the save holds that stage
   * and the player's name, as a quit to the menu from it leaves them.
   */
  public void continueAt(int stage) throws Exception {
    canvas.saveData[1] = stage;
    canvas.saveData[6] = 1;
    canvas.saveData[7] = 'A';
    toStartScreen();
    press(FIRE);
    toPlay();
  }

  /**
   * From the main menu, buys the full game with the test-only paid answer where the trial ends,
   * after stage 3, and goes on to the scoreboard of stage 3.
   */
  public void buyAtTheTrialGate() throws Exception {
    PaidDialogBox.install(this);
    continueAt(3);
    playStage(240000);
    if (canvas.gameState != 99 || canvas.animationPhase != 1) {
      throw new AssertionError("no trial prompt after stage 3: gameState " + canvas.gameState);
    }
    press(FIRE);
    playStage(60000);
    waitState(13, 10000);
  }

  /** From play, quits to the main menu through the pause list's last row and its Ok. */
  public void quitToMenu() throws Exception {
    press(LEFT_SOFT);
    waitState(12, 2000);
    press(UP);
    press(FIRE);
    press(FIRE);
    waitState(3, 2000);
  }

  /** Waits for the stage's opening dialog and pages through it into the battle. */
  public void skipDialog() throws Exception {
    waitState(15, 5000);
    while (canvas.gameState == 15) {
      press(FIRE);
    }
    waitState(11, 2000);
  }

  /**
   * Plays the stage by keys: pages through its dialogs and shells the first standing target,
   * timing the second press on the power gauge and correcting it by where the last shell fell.
   * Returns when the game leaves play for another screen than the dialog.
   */
  public void playStage(long millis) throws Exception {
    long end = System.currentTimeMillis() + millis;
    int power = 40;
    int aim = -1;
    while (canvas.gameState == 11 || canvas.gameState == 15) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("stage " + canvas.stage + " did not end");
      }
      if (canvas.gameState == 15) {
        press(FIRE);
        continue;
      }
      int target = -1;
      for (int i = 0; i < canvas.eventCount; i++) {
        if (canvas.enemyStates[i] == 1 && canvas.enemyLevels[i] != 10) {
          target = canvas.enemyXs[i];
          break;
        }
      }
      if (target < 0 && canvas.enemyCount > 0 && canvas.frontAirX < 600) {
        target = canvas.frontAirX;
      }
      if (target < 0 || canvas.subState != 0 || canvas.playRunning != 1 || canvas.shotsLeft == 0) {
        Thread.sleep(20);
        continue;
      }
      if (target != aim) {
        aim = target;
        power = Math.max(4, Math.min(100, target / 6));
      }
      press(FIRE);
      // The stage may end while the gauge runs or the shell flies, leaving subState as it was.
      while (canvas.gameState == 11 && canvas.subState == 2
          && !(canvas.powerDirection == 1 && canvas.shotPower >= power - 4)) {
        Thread.sleep(1);
      }
      if (canvas.gameState != 11 || canvas.subState != 2) {
        continue;
      }
      press(FIRE);
      while (canvas.gameState == 11 && (canvas.subState == 3 || canvas.subState == 4)) {
        Thread.sleep(5);
      }
      power = Math.max(4, Math.min(100, power + (aim - canvas.impactX) / 6));
    }
  }
}
