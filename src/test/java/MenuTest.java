/*
 * Tests the main menu (3) and the help (30), options (31) and about (32) screens reached from its
 * rows; each test starts with the cursor on row 0.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest {
  @Test
  public void cursorWrapsAndTheLastRowEndsTheProgram() throws Exception {
    Game g = Game.toMenu();
    g.press(Game.DOWN);
    g.press(Game.DOWN);
    assertEquals(2, g.canvas.selectedIndex);
    g.press(Game.UP);
    g.press(Game.UP);
    g.press(Game.UP);
    // From row 2, three UPs pass 1 and 0 and wrap to row 4, the last; DOWN then wraps back to 0.
    assertEquals(4, g.canvas.selectedIndex);
    g.press(Game.DOWN);
    assertEquals(0, g.canvas.selectedIndex);
    g.press(Game.UP);
    g.press(Game.FIRE);
    // The last row ends the MIDlet, so the host no longer has it as its current one.
    assertNotSame(g.midlet, MIDletBridge.getCurrentMIDlet());
  }

  @Test
  public void helpTurnsItsFourPagesAndGoesBack() throws Exception {
    Game g = Game.toMenu();
    g.press(Game.DOWN);
    g.press(Game.FIRE);
    g.waitState(30, 2000);
    for (int i = 0; i < 5; i++) {
      g.press(Game.RIGHT);
    }
    // Help has four pages, 0 to 3, and RIGHT stops at the last instead of wrapping; key 52 goes
    // back one page.
    assertEquals(3, g.canvas.selectedIndex);
    g.press(52);
    assertEquals(2, g.canvas.selectedIndex);
    g.press(Game.RIGHT_SOFT);
    g.waitState(4, 2000);
    g.press(Game.FIRE);
    g.waitState(6, 2000);
  }

  @Test
  public void optionsKeepTheSpeedAndShowItAgain() throws Exception {
    Game g = Game.toMenu();
    g.press(Game.DOWN);
    g.press(Game.DOWN);
    g.press(Game.FIRE);
    g.waitState(31, 2000);
    int speed = g.canvas.flags >> 1 & 3;
    g.press(Game.LEFT);
    // The speed is bits 1 and 2 of flags and steps through three values with wrap: from speed 0,
    // LEFT gives 2 and two RIGHTs then give 1.
    assertEquals((speed + 2) % 3, g.canvas.flags >> 1 & 3);
    g.press(Game.RIGHT);
    g.press(Game.RIGHT);
    assertEquals((speed + 1) % 3, g.canvas.flags >> 1 & 3);
    g.press(Game.POUND);
    g.waitState(4, 2000);
    assertEquals(g.canvas.flags, g.canvas.saveData[0]);
    g.press(Game.DOWN);
    g.press(Game.DOWN);
    g.press(Game.FIRE);
    g.waitState(31, 2000);
    assertEquals((speed + 1) % 3, g.canvas.flags >> 1 & 3);
  }

  @Test
  public void aboutShowsAndReturnsToTheMenu() throws Exception {
    Game g = Game.toMenu();
    g.press(Game.UP);
    g.press(Game.UP);
    g.press(Game.FIRE);
    g.waitState(32, 2000);
    g.press(Game.RIGHT_SOFT);
    g.waitState(3, 2000);
  }
}
