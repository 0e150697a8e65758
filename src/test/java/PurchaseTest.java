/*
 * Tests the purchase prompt (99) with the stub dialog's unpaid answer and with the paid one; phase
 * 1 is the trial gate after stage 3, phase 5 endless mode.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PurchaseTest {
  @Test
  public void theUnpaidAnswerKeepsTheTrialGateShutAfterStageThree() throws Exception {
    Game g = Game.toMenu();
    g.continueAt(3);
    g.playStage(240000);
    assertEquals(99, g.canvas.gameState);
    assertEquals(1, g.canvas.animationPhase);
    g.press(Game.FIRE);
    // Unpaid, FIRE sets errorFlag and the prompt stays; RIGHT_SOFT then leaves to the menu with
    // the save still on stage 3.
    assertTrue(g.canvas.errorFlag);
    assertEquals(99, g.canvas.gameState);
    g.press(Game.RIGHT_SOFT);
    g.waitState(3, 2000);
    assertEquals(3, g.canvas.saveData[1]);
  }

  @Test
  public void thePaidAnswerPassesTheGateToStageFourAndIsReadBackAfterARestart() throws Exception {
    Game g = Game.toMenu();
    g.buyAtTheTrialGate();
    g.press(Game.FIRE);
    g.waitState(7, 5000);
    assertEquals(4, g.canvas.stage);

    Game again = g.restart();
    again.toMenuFromTitle();
    again.continueAt(3);
    again.playStage(240000);
    // The new instance reaches stage 3's scoreboard instead of the prompt, so the purchase is read
    // back after the restart.
    again.waitState(13, 10000);
  }

  @Test
  public void endlessModeAsksToBeBoughtAndCancelGoesBack() throws Exception {
    Game g = Game.toMenu();
    g.press(Game.FIRE);
    g.waitState(6, 2000);
    g.press(Game.DOWN);
    g.press(Game.FIRE);
    g.waitState(99, 2000);
    assertEquals(5, g.canvas.animationPhase);
    g.press(Game.FIRE);
    assertTrue(g.canvas.errorFlag);
    g.press(Game.POUND);
    g.waitState(6, 2000);
  }
}
