/*
 * The game's MIDlet: the start of the program. It creates the one GameCanvas and shows it on the
 * display; the canvas runs the game from there.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class WorldWars extends MIDlet {
  public GameCanvas canvas;

  protected void startApp() {
    if (canvas == null) {
      canvas = new GameCanvas(this);
    }
    Display.getDisplay(this).setCurrent(canvas);
  }

  protected void pauseApp() {
  }

  public void destroyApp(boolean unconditional) {
  }
}
