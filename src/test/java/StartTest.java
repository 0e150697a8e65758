/*
 * Waits for the title (1), checks that the canvas is 240 wide, then presses through to the main
 * menu (3).
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {
  @Test
  public void passesTheLogosAndTheTitleToTheMainMenu() throws Exception {
    Game g = Game.start();
    g.waitState(1, 20000);
    assertEquals(240, g.canvas.viewWidth);
    g.toMenuFromTitle();
    assertEquals(3, g.canvas.gameState);
  }
}
