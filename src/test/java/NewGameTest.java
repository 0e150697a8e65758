/*
 * Follows a new game from the start screen through states 8 and 9 to stage 1's briefing (7),
 * reached without keys.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NewGameTest {
  @Test
  public void newGameLeadsThroughNameStoryAndBriefingIntoPlay() throws Exception {
    Game g = Game.toMenu();
    g.toStartScreen();
    g.press(Game.FIRE);
    g.waitState(8, 2000);
    g.press(Game.FIRE);
    g.waitState(9, 2000);
    g.waitState(7, 60000);
    assertEquals(1, g.canvas.stage);
    g.toPlay();
  }
}
