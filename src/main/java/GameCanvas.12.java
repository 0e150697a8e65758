/*
 * Keeps two index lists packed by walking the first count entries, copying each survivor down over
 * dropped ones and then shrinking the count.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {
    public int tickCount;
    public Image[] tileImages = new Image[11];
    public Image[] backgroundImages = new Image[20];


    /**
     * Scratch counters that both compaction passes overwrite; after a pass, loopIndex equals the
     * new count.
     */
    public int loopIndex, spriteIndex, loopLimit;

    public int[] activeFlags;


    public int topEntityCount;
    public int[] airStates;
    public int enemyCount;
    public int[] unitOrder;
    public int[] airSlots;


    // Removes entries whose flag is zero from the order list, keeping the rest in order.
    private void compactUnits() {
        this.loopLimit = this.topEntityCount;
        this.loopIndex = 0;

        for (this.spriteIndex = 0; this.spriteIndex < this.loopLimit; ++this.spriteIndex) {
            // The flag is looked up by the stored entry, not by position: order [3,1,4] with
            // activeFlags[1] zero becomes [3,4] with count 2.
            if (this.activeFlags[this.unitOrder[this.spriteIndex]] != 0) {
                this.unitOrder[this.loopIndex] = this.unitOrder[this.spriteIndex];
                ++this.loopIndex;
            }
        }

        // Entries past the new count keep stale values and are ignored.
        this.topEntityCount = this.loopIndex;
    }

    // Removes slots whose state is zero from the slot list, keeping the rest in order.
    private void compactAirSlots() {
        this.loopLimit = this.enemyCount;
        this.loopIndex = 0;

        for (this.spriteIndex = 0; this.spriteIndex < this.loopLimit; ++this.spriteIndex) {
            // Write position never passes read position, so in-place copying loses nothing.
            if (this.airStates[this.airSlots[this.spriteIndex]] != 0) {
                this.airSlots[this.loopIndex] = this.airSlots[this.spriteIndex];
                ++this.loopIndex;
            }
        }

        this.enemyCount = this.loopIndex;
    }

}
