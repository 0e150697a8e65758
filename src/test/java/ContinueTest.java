/*
 * Tests story mode's new-game / continue screen (5) when a save holds a stage: one test makes the
 * save by quitting from stage 2, the other plants it with continueAt.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ContinueTest {
  @Test
  public void quittingStageTwoToTheMenuAndContinuingBringsStageTwoBack() throws Exception {
    Game g = Game.toMenu();
    g.newGame();
    g.playStage(120000);
    g.waitState(13, 10000);
    g.press(Game.FIRE);
    g.toPlay();
    assertEquals(2, g.canvas.stage);
    g.skipDialog();
    g.quitToMenu();
    g.toStartScreen();
    // With a save, the cursor opens on the second row, so FIRE continues.
    assertEquals(1, g.canvas.selectedIndex);
    g.press(Game.FIRE);
    g.toPlay();
    assertEquals(2, g.canvas.stage);
  }

  @Test
  public void newGameOverASaveAsksFirstAndNoKeepsTheSave() throws Exception {
    Game g = Game.toMenu();
    g.continueAt(2);
    g.skipDialog();
    g.quitToMenu();
    g.toStartScreen();
    g.press(Game.UP);
    g.press(Game.FIRE);
    assertEquals(1, g.canvas.menuState);
    g.press(Game.DOWN);
    g.press(Game.FIRE);
    assertEquals(0, g.canvas.menuState);
    assertEquals(5, g.canvas.gameState);
    assertEquals(2, g.canvas.saveData[1]);
    // Asked again, FIRE on the question's first row goes ahead to state 8, as newGame does.
    g.press(Game.FIRE);
    g.press(Game.FIRE);
    g.waitState(8, 2000);
  }
}
