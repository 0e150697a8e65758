/*
 * Stand-in for the SMS purchase dialog, a billing service that is not rebuilt here. It sends no
 * message and always answers unpaid: every purchase it is asked for comes back to the canvas as
 * handleResult(false, action).
 */
public class DialogBox {
  public GameCanvas canvas;

  public DialogBox(WorldWars game) {
  }

  public void update(int action) {
    canvas.handleResult(false, action);
  }

  public void confirm(int action) {
    canvas.handleResult(false, action);
  }
}
