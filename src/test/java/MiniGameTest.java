import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MiniGameTest {
  /** Steers the helicopter toward the lowest falling person until the round ends. */
  static void playRound(Game g) throws Exception {
    GameCanvas c = g.canvas;
    while (c.gameState == 19) {
      int lowest = -1;
      for (int i = 0; i < 20; i++) {
        if (c.actorStates[i] == 1 && c.actorKind[i] != 4 && (lowest < 0 || c.actorY[i] > c.actorY[lowest])) {
          lowest = i;
        }
      }
      if (lowest >= 0 && c.heliState == 1 && (c.posX[lowest] > c.heliX) != (c.heliDirection == 1)) {
        g.press(Game.FIRE);
      }
      Thread.sleep(20);
    }
  }

  @Test
  public void theMiniGameAfterStageFiveRunsFromItsMissionToItsScore() throws Exception {
    Game g = Game.toMenu();
    g.buyAtTheTrialGate();
    // The scoreboard stands for stage 5's, as if stages 4 and 5 had been played.
    g.canvas.stage = 5;
    g.press(Game.FIRE);
    g.waitState(22, 5000);
    int score = g.canvas.totalScore;
    g.press(Game.FIRE);
    g.press(Game.FIRE);
    // The round has begun with stage 5's target; it may end within its first second.
    assertEquals(10, g.canvas.bestScore);
    playRound(g);
    g.waitState(23, 5000);
    // Only the over (20) and clear (21) screens lead here, and each adds 100 a rescue.
    assertTrue("caught " + g.canvas.elapsedTime, g.canvas.elapsedTime > 0);
    assertEquals(score + 100 * g.canvas.elapsedTime, g.canvas.totalScore);
    g.press(Game.FIRE);
    g.waitState(7, 5000);
    assertEquals(6, g.canvas.stage);
  }
}
