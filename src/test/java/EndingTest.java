/*
 * Tests the two ways past stage 20: the ending (17) after the scoreboard, and endless mode bought
 * through the test-only paid dialog, which starts at stage 21 in mode 1.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EndingTest {
  @Test
  public void theEndingAfterStageTwentyClearsTheProgressAndReturnsToTheMenu() throws Exception {
    Game g = Game.toMenu();
    g.buyAtTheTrialGate();
    // The scoreboard stands for stage 20's, the last stage of the story.
    g.canvas.stage = 20;
    g.press(Game.FIRE);
    g.waitState(17, 5000);
    g.waitState(3, 60000);
    // The ending empties the save's stage and slot 6, so the start screen then opens on row 0.
    assertEquals(0, g.canvas.saveData[1]);
    assertEquals(0, g.canvas.saveData[6]);
    g.toStartScreen();
    assertEquals(0, g.canvas.selectedIndex);
    g.press(Game.DOWN);
    g.press(Game.FIRE);
    g.waitState(8, 2000);
  }

  @Test
  public void endlessModeBoughtOnItsPromptPlaysStageTwentyOne() throws Exception {
    Game g = Game.toMenu();
    PaidDialogBox.install(g);
    g.press(Game.FIRE);
    g.waitState(6, 2000);
    g.press(Game.DOWN);
    g.press(Game.FIRE);
    g.waitState(99, 2000);
    g.press(Game.FIRE);
    g.toPlay();
    assertEquals(21, g.canvas.stage);
    assertEquals(1, g.canvas.mode);
  }
}
