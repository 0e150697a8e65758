/** A test-only purchase dialog that answers every purchase as paid. */
public class PaidDialogBox extends DialogBox {
  public PaidDialogBox(WorldWars game) {
    super(game);
  }

  public void update(int action) {
    canvas.handleResult(true, action);
  }

  public void confirm(int action) {
    canvas.handleResult(true, action);
  }

  /** Puts the paid answer in place of the running game's dialog. */
  public static void install(Game g) {
    GameCanvas.currentChunk = new PaidDialogBox((WorldWars) g.midlet);
    GameCanvas.currentChunk.canvas = g.canvas;
  }
}
