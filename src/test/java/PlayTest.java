import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlayTest {
  @Test
  public void stageOnePlayedByKeysEndsInTheClearScreenAndTheScoreboard() throws Exception {
    Game g = Game.toMenu();
    g.newGame();
    assertEquals(1, g.canvas.stage);
    g.playStage(120000);
    // In story mode only the clear screen (37) leads to the scoreboard; a loss replays the stage.
    g.waitState(13, 10000);
    assertTrue(g.canvas.totalScore > 0);
    g.press(Game.FIRE);
    g.waitState(7, 5000);
    assertEquals(2, g.canvas.stage);
  }

  @Test
  public void aUnitHeldByAGroundObjectClearsThatObjectAfterThePackingMovesIt() throws Exception {
    Game g = Game.toMenu();
    g.newGame();
    g.skipDialog();
    GameCanvas c = g.canvas;
    g.onEventThread(() -> {
      // The wall in slot 0 is down; slot 1 holds a trap at 400 and slot 2 a wall at 250.
      c.enemyStates[0] = 0;
      c.enemyLevels[1] = 0;
      c.enemyXs[1] = 400;
      c.enemyLevels[2] = 1;
      c.enemyXs[2] = 250;
      // A kind 2 unit stands on the trap.
      c.unitOrder[c.topEntityCount] = 19;
      c.actorStates[19] = 1;
      c.actorKind[19] = 2;
      c.actorFacing[19] = 1;
      c.unitHealths[19] = 700;
      c.entityOffset[19] = 60;
      c.posX[19] = 400;
      c.topEntityCount++;
    });
    long end = System.currentTimeMillis() + 10000;
    while (c.eventCount > 1 && System.currentTimeMillis() < end) {
      Thread.sleep(10);
    }
    g.onEventThread(() -> { });
    assertEquals(1, c.eventCount);
    assertEquals(250, c.enemyXs[0]);
  }
}
