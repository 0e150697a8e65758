/*
 * Tests the pause list (12), opened by either soft key in play: resuming leaves the stage, shots
 * and events as they were, and its rows lead to help, options, the shop prompt and a quit.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PauseTest {
  @Test
  public void pauseResumesWhereItWasAndQuitsToTheMenuWithTheSave() throws Exception {
    Game g = Game.toMenu();
    g.newGame();
    g.skipDialog();
    int lives = g.canvas.shotsLeft;
    g.press(Game.LEFT_SOFT);
    g.waitState(12, 2000);
    g.press(Game.FIRE);
    g.waitState(11, 2000);
    assertEquals(1, g.canvas.stage);
    assertEquals(lives, g.canvas.shotsLeft);
    assertEquals(3, g.canvas.eventCount);
    g.press(Game.LEFT_SOFT);
    g.waitState(12, 2000);
    // UP wraps to the last row; after FIRE, DOWN and UP bring the cursor back to Ok before it is
    // pressed.
    g.press(Game.UP);
    g.press(Game.FIRE);
    g.press(Game.DOWN);
    g.press(Game.UP);
    g.press(Game.FIRE);
    g.waitState(3, 2000);
    assertEquals(1, g.canvas.saveData[1]);
    assertEquals("CSS".length(), g.canvas.saveData[6]);
  }

  @Test
  public void helpAndOptionsFromThePauseListReturnToItAndTheShopCancelsToPlay() throws Exception {
    Game g = Game.toMenu();
    g.newGame();
    g.skipDialog();
    g.press(Game.LEFT_SOFT);
    g.waitState(12, 2000);
    g.press(Game.DOWN);
    g.press(Game.FIRE);
    g.waitState(30, 2000);
    // Help and options opened here return to the pause list on RIGHT_SOFT, not to state 4 as from
    // the main menu.
    g.press(Game.RIGHT_SOFT);
    g.waitState(12, 2000);
    g.press(Game.DOWN);
    g.press(Game.DOWN);
    g.press(Game.FIRE);
    g.waitState(31, 2000);
    g.press(Game.RIGHT_SOFT);
    g.waitState(12, 2000);
    g.press(Game.RIGHT_SOFT);
    g.waitState(11, 2000);
    assertEquals(1, g.canvas.stage);
    assertEquals(3, g.canvas.eventCount);
    g.press(Game.RIGHT_SOFT);
    g.waitState(12, 2000);
    g.press(Game.DOWN);
    g.press(Game.FIRE);
    g.waitState(99, 2000);
    // animationPhase 4 marks the shop prompt, which RIGHT_SOFT cancels back into play.
    assertEquals(4, g.canvas.animationPhase);
    g.press(Game.RIGHT_SOFT);
    g.waitState(11, 2000);
    assertEquals(1, g.canvas.stage);
  }
}
