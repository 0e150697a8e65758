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
}
