import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MiniGameTest {
  /** Steers the helicopter toward the lowest falling person until the round ends. */
  static int playRound(Game g) throws Exception {
    GameCanvas c = g.canvas;
    int caught = 0;
    while (c.gameState == 19) {
      int lowest = -1;
      for (int i = 0; i < 20; i++) {
        if (c.activeFlags[i] == 1 && c.actorSize[i] != 4 && (lowest < 0 || c.actorY[i] > c.actorY[lowest])) {
          lowest = i;
        }
      }
      if (lowest >= 0 && c.aiState == 1 && (c.posX[lowest] > c.aiPlayers) != (c.aiTimer == 1)) {
        g.press(Game.FIRE);
      }
      caught = Math.max(caught, c.elapsedTime);
      Thread.sleep(20);
    }
    return caught;
  }

  @Test
  public void theMiniGameAfterStageFiveRunsFromItsMissionToItsScore() throws Exception {
    Game g = Game.toMenu();
    g.buyAtTheTrialGate();
    // The scoreboard stands for stage 5's, as if stages 4 and 5 had been played.
    g.canvas.stage = 5;
    g.press(Game.FIRE);
    g.waitState(22, 5000);
    g.press(Game.FIRE);
    g.press(Game.FIRE);
    g.waitState(19, 5000);
    assertEquals(10, g.canvas.bestScore);
    int caught = playRound(g);
    assertTrue(g.canvas.gameState == 20 || g.canvas.gameState == 21);
    assertTrue("caught " + caught, caught > 0);
    g.waitState(23, 5000);
    g.press(Game.FIRE);
    g.waitState(7, 5000);
    assertEquals(6, g.canvas.stage);
  }
}
