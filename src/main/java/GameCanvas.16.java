/*
 * Draws a set of menu-style screens and keeps two integers in device record stores. The screens
 * are a ranking-connection flow, settings, about, join and gift prompts, and two list menus. Each
 * screen method follows one pattern: when needsRedraw is 1 it paints the frame through
 * drawMenuFrame plus a panel and clears the flag, otherwise it calls drawBackground, then it draws
 * the per-frame parts and ends with markDirty. Text goes through drawOutlinedText, and many public
 * int fields such as statusTimer, bottomY, spriteIndex and loopLimit are reused as layout scratch
 * values by several methods. Each save/load pair stores one int in record 1 of the store named by
 * recordNameA or loadKey.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * State lives mostly in public fields, so values such as gameState, subIndex, needsRedraw and
 * selectedIndex can be changed by other classes as well as by the draw methods here.
 */
public final class GameCanvas extends Canvas implements Runnable
{
    public WorldWars game;
    public int offsetX;
    public int offsetY;

    private int cachedWidth;
    private int cachedHeight;
    public Font font = null;
    /**
     * The rank screen's step 11 sets this to 4 when it leaves the flow.
     */
    public int gameState;
    public int menuState;
    public int animFrame;
    public Image backBuffer = null;
    public Graphics screenGraphics;
    public Graphics graphics;
    /**
     * Subtracted from the cursor's x in the settings and list screens, so a larger value shifts
     * the cursor left.
     */
    public int blinkPhase = 0;
    /**
     * These record-store and stream fields are reassigned by every save and load call, so they
     * only reflect the most recent record access.
     */
    private RecordStore recordStore;
    private byte[] recordBuffer;
    private ByteArrayInputStream recordInput;
    private ByteArrayOutputStream recordOutput;
    private DataInputStream dataInput;
    private DataOutputStream dataOutput;
    public int viewWidth;
    public int height;
    public int centerX;
    public int centerY;
    public int fadeAlpha = 100;
    /**
     * 1 requests a full repaint of frame and panel; each screen method sets it back to 0 once that
     * is done, and rank step 11 sets it to 1 again.
     */
    public int needsRedraw;
    /**
     * Thirteen slots; drawListMenuB uses entries 0 to 4 and drawListMenuA uses entries 5 to 7.
     */
    public Image[] menuImages = new Image[13];
    public Image backgroundImage;
    /**
     * Indexed 0 to 2 by drawMenuFrame, with matching entries in arrowOffsetX and arrowOffsetY.
     */
    public Image[] arrowImages2 = new Image[3];
    public Image backgroundImage2;
    public Image cursorImage;
    /**
     * Only entry 0 is drawn here, as the selection cursor.
     */
    public Image[] cursorImages = new Image[2];
    public int selectedIndex;
    /**
     * Per-image anchor offsets subtracted from draw positions; each array is indexed in parallel
     * with its image array.
     */
    public int[] arrowOffsetX;
    public int[] arrowOffsetY;
    /**
     * drawMenuFrame draws entries 0 and 2 near the bottom edge.
     */
    public Image[] bigIconImages = new Image[4];
    public int[] bigIconOffsetX;
    public int[] bigIconOffsetY;
    public int[] bounceX;
    public int[] bounceY;
    public int[] bulletOffsetX;
    public int[] bulletOffsetY;
    public int[] pulseX;
    public int[] pulseY;
    public int[] cellTypes;
    public int[] playerOffsetY;
    public int[] spriteOffsetX4;
    /**
     * boxOffsetX[i] and boxOffsetY[i] adjust where menuImages[i] is drawn in the list menus.
     */
    public int[] boxOffsetX;
    public int[] boxOffsetY;
    public int[] cursorOffsetX;
    public int[] cursorOffsetY;

    /**
     * Current step of the rank screen; both list menus reset it to 0 on a full redraw.
     */
    public int subIndex;
    public int animTick;
    /**
     * Rank step 4 reads this as the number of entries to lay out; the join and gift screens
     * overwrite it with bottomY minus statusTimer, which is 100.
     */
    public int loopIndex;
    public int spriteIndex;
    public int loopLimit;
    public int currentEntity;
    /**
     * boxTop and boxLeft are computed only on a list menu's full redraw and reused on later frames
     * to place the cursor.
     */
    public int boxTop;
    public int boxLeft;
    /**
     * Bits 1 and 2 hold the speed setting read by the settings screen.
     */
    public int flags;
    /**
     * A positive value makes the rank screen start at step 0 and anything else at step 12.
     */
    public int bestTotal;
    /**
     * Used as the top y of the text band, always centerY minus 50 where it is set here.
     */
    public int statusTimer;
    public int bottomY;

    /**
     * Draws one step of the ranking-connection flow chosen by subIndex. Because a full redraw
     * resets subIndex from bestTotal, any progress through the steps goes back to 0 or 12 whenever
     * needsRedraw is 1.
     */
    private void drawRankScreen()
    {
        if (needsRedraw == 1)
        {
            // With a positive bestTotal the yes/no prompt of step 0 is shown; otherwise step 12
            // shows a single message repeated on three lines.
            if (bestTotal > 0)
            {
                subIndex = 0;
            }
            else
            {
                subIndex = 12;
            }
            drawMenuFrame();
            // The panel is 150 by 120 pixels, centred on the screen.
            drawPanel(centerX - 75, centerY - 60, centerX + 75, centerY + 60);
            screenGraphics.setColor(0xFF, 0xDA, 0);
            drawScreenText(centerX - 50, centerY - 60 + 4, "Trò chơi xếp hạng");
            needsRedraw = 0;
        }
        else
        {
            drawBackground();
        }
        // Sets a 100-pixel text band; for example centerY 160 gives statusTimer 110 and bottomY
        // 210, and the first prompt line lands at y 130.
        statusTimer = centerY - 50;
        bottomY = centerY + 50;
        screenGraphics.setColor(0, 0xc8, 0);
        switch (subIndex)
        {
            case 0:
                // Prompt lines start at centerX minus 53 and step down 15 pixels each.
                drawOutlinedText(centerX - 75 + 22, statusTimer + 20, "Cho dù bạn muốn kết nối Yanji", 0xFF, 0xFF, 0xFF);
                drawOutlinedText(centerX - 75 + 22, statusTimer + 35, "Bộ máy chủ Thành phố?", 0xFF, 0xFF, 0xFF);
                drawOutlinedText(centerX - 75 + 22, statusTimer + 50, "Để làm điều này?", 0xFF, 0xFF, 0xFF);
                drawOutlinedText(centerX - 75 + 22, statusTimer + 65, "1." + "是", 0xFF, 0xFF, 0xFF);
                drawOutlinedText(centerX - 75 + 22, statusTimer + 80, "2." + "", 0xFF, 0xFF, 0xFF);
                break;
            case 1:
                // Step 1 draws no text and moves to step 2, so the following frame shows the
                // transmitting message.
                subIndex++;
                break;
            case 2:
                // Centred by subtracting half the measured width; a width of 100 at centerX 120
                // puts the text at x 70.
                drawOutlinedText(centerX - measureText("Truyền đến máy chủ") / 2, centerY - 15, "Truyền đến máy chủ", 0xFF, 0xFF, 0xFF);
                break;
            case 3:
                drawOutlinedText(centerX - measureText("Truyền đến máy chủ") / 2, centerY - 15, "Truyền đến máy chủ", 0xFF, 0xFF, 0xFF);
                break;
            case 4:
                String[] layerIndices = new String[]{"1", "2gh", "3", "4", "5"};
                // Clamps the entry count to 3 on screens narrower than 150 and to 5 otherwise, so
                // the five-entry array is never indexed past its end; a count of 0 or less draws
                // no entries.
                if (viewWidth < 150)
                {
                    if (loopIndex > 3)
                    {
                        loopIndex = 3;
                    }
                }
                else
                { //nếu không thì
                    if (loopIndex > 5)
                    {
                        loopIndex = 5;
                    }
                }
                // Counts lines drawn so far; line n is placed at centerY minus 35 plus n times 15.
                spriteIndex = 0;
                // textX is computed only for the first entry and reused by later one-line entries,
                // so they start at the same x as the first line instead of being centred each.
                int textX = 0; //x ban đầu --> 0
                for (int i = 0; i < loopIndex; i++)
                {
                    // The code treats a result of 0 as the entry fitting on one line, a positive
                    // result as the offset at which to split it, and any other result falls to the
                    // last branch.
                    loopLimit = findWrapIndex(layerIndices[i], viewWidth - 10, 1);
                    if (loopLimit == 0) //Nếu = 0
                    {
                        if (i == 0)
                        {
                            textX = centerX - (measureText(layerIndices[i]) / 2);
                        }
                        drawOutlinedText(textX, centerY - 35 + spriteIndex * 15, layerIndices[i], 0xFF, 0xFF, 0xFF);
                        spriteIndex++; //index + 1
                    }
                    else if (loopLimit > 0) //viết xuống
                    {
                        // Parts 0 and 2 from getLineAt are joined with two spaces; if that string
                        // fits within viewWidth minus 10 it is drawn as one line, otherwise the
                        // entry is split at loopLimit into two trimmed, centred lines.
                        String frameWidth = getLineAt(layerIndices[i], 0);
                        String count = getLineAt(layerIndices[i], 2);
                        String text2 = new StringBuffer(String.valueOf(frameWidth)).append("  ").append(count).toString();
                        if (text2 == null)
                        {
                            drawOutlinedText(centerX - (measureText(layerIndices[i].substring(0, loopLimit).trim()) / 2), centerY - 35 + spriteIndex * 15, layerIndices[i].substring(0, loopLimit).trim(), 0xFF, 0xFF, 0xFF);
                            spriteIndex++;
                            drawOutlinedText(centerX - (measureText(layerIndices[i].substring(loopLimit).trim()) / 2), centerY - 35 + spriteIndex * 15, layerIndices[i].substring(loopLimit).trim(), 0xFF, 0xFF, 0xFF);
                            spriteIndex++;
                        }
                        else if (measureText(text2) < viewWidth - 10)
                        {
                            if (i == 0)
                            {
                                textX = centerX - (measureText(text2) / 2);
                            }
                            drawOutlinedText(textX, centerY - 35 + spriteIndex * 15, text2, 0xFF, 0xFF, 0xFF);
                            spriteIndex++;
                        }
                        else
                        {
                            drawOutlinedText(centerX - (measureText(layerIndices[i].substring(0, loopLimit).trim()) / 2), centerY - 35 + spriteIndex * 15, layerIndices[i].substring(0, loopLimit).trim(), 0xFF, 0xFF, 0xFF);
                            spriteIndex++;
                            drawOutlinedText(centerX - (measureText(layerIndices[i].substring(loopLimit).trim()) / 2), centerY - 35 + spriteIndex * 15, layerIndices[i].substring(loopLimit).trim(), 0xFF, 0xFF, 0xFF);
                            spriteIndex++;
                        }
                    }
                    else
                    {
                        // loopLimit becomes the full length, so the first line holds the whole
                        // entry at x 7 and the second line, drawn at x 15, is the empty substring.
                        loopLimit = layerIndices[i].length();
                        drawOutlinedText(7, centerY - 35 + spriteIndex * 15, layerIndices[i].substring(0, loopLimit), 0xFF, 0xFF, 0xFF);
                        spriteIndex++;
                        drawOutlinedText(15, centerY - 35 + spriteIndex * 15, layerIndices[i].substring(loopLimit), 0xFF, 0xFF, 0xFF);
                        spriteIndex++;
                    }
                }
                // The closing text uses the same wrapping rule as the entries, but every line is
                // centred on its own.
                String text = "string  fyfgh";
                loopLimit = findWrapIndex(text, viewWidth - 10, 1);
                if (loopLimit == 0)
                {
                    drawOutlinedText(centerX - (measureText(text) / 2), centerY - 35 + spriteIndex * 15, text, 0xFF, 0xFF, 0xFF);
                    spriteIndex++;
                }
                else if (loopLimit > 0)
                {
                    drawOutlinedText(centerX - (measureText(text.substring(0, loopLimit).trim()) / 2), centerY - 35 + spriteIndex * 15, text.substring(0, loopLimit).trim(), 0xFF, 0xFF, 0xFF);
                    spriteIndex++;
                    drawOutlinedText(centerX - (measureText(text.substring(loopLimit).trim()) / 2), centerY - 35 + spriteIndex * 15, text.substring(loopLimit).trim(), 0xFF, 0xFF, 0xFF);
                    spriteIndex++;
                }
                else
                {
                    loopLimit = text.length();
                    drawOutlinedText(7, centerY - 35 + spriteIndex * 15, text.substring(0, loopLimit), 0xFF, 0xFF, 0xFF);
                    spriteIndex++;
                    drawOutlinedText(15, centerY - 35 + spriteIndex * 15, text.substring(loopLimit), 0xFF, 0xFF, 0xFF);
                    spriteIndex++;
                }
                break;
            case 10:
                // Both lines share the x computed from the first string, so the second line is
                // left-aligned to it rather than centred.
                currentEntity = centerX - (measureText("Kết nối mạng") / 2);
                drawOutlinedText(currentEntity, centerY - 15, "Kết nối mạng", 0xFF, 0xFF, 0xFF);
                drawOutlinedText(currentEntity, centerY + 15, "Thất bại.", 0xFF, 0xFF, 0xFF);
                break;
            case 11:
                // Leaving the flow: a full repaint is requested, selection and step are reset, and
                // gameState moves to 4 before a garbage-collection hint.
                needsRedraw = 1;
                selectedIndex = 0;
                subIndex = 0;
                gameState = 4;
                System.gc();
                break;
            case 12:
                // The x comes from measuring the message, and the same text is drawn at centerY
                // minus 15, centerY and centerY plus 15.
                currentEntity = centerX - (measureText("Có thể kết nối thông qua những cách vô hạn") / 2);
                drawOutlinedText(currentEntity, centerY - 15, "Có thể kết nối thông qua những cách vô hạn", 0xFF, 0xFF, 0xFF);
                drawOutlinedText(currentEntity, centerY, "Có thể kết nối thông qua những cách vô hạn", 0xFF, 0xFF, 0xFF);
                drawOutlinedText(currentEntity, centerY + 15, "Có thể kết nối thông qua những cách vô hạn", 0xFF, 0xFF, 0xFF);
                break;
            default:
                break;
        }
        // Reached on every step, including step 11, which draws no text.
        markDirty();
    }

    private void drawSettingsScreen()
    {
        String text = null;
        if (needsRedraw == 1)
        {
            // The selection resets only on a full redraw, so it keeps its value between ordinary
            // frames.
            selectedIndex = 0;
            drawMenuFrame();
            drawPanel(centerX - 60, centerY - 60, centerX + 60, centerY + 60);
            needsRedraw = 0;
        }
        else
        {
            drawBackground();
        }
        graphics.setColor(0xFF, 0xDA, 0);
        drawScreenText(centerX - 50, centerY - 60 + 4, "Cài đặt");
        graphics.setColor(0xFF, 0xFF, 0xFF);
        drawScreenText(centerX - 30, centerY - 30, "Tốc độ:");
        screenGraphics.setColor(0xFF, 0xFF, 0xFF);
        // speed setting is stored in bits 1-2 of flags
        switch (flags >> 1 & 3)
        {
            case 0:
                text = "Chậm";

                break;
            case 1:
                text = "Nhanh";

                break;
            case 2:
                text = "Nhanh";

                break;
        }
        drawScreenText(centerX + 20, centerY - 30, text);

        // The cursor x is centerX minus 40 less its offset and blinkPhase; rows are 30 pixels
        // apart starting at centerY minus 24.
        drawScreenImage((centerX - 40) - cursorOffsetX[0] - blinkPhase, (centerY - 24) + selectedIndex * 30 - cursorOffsetY[0], cursorImages[0]);
        markDirty();
    }

    private void drawAboutScreen()
    {
        if (needsRedraw == 1)
        {
            drawMenuFrame();
            // This panel is wider than the others, 220 by 140, to fit longer lines.
            drawPanel(centerX - 110, centerY - 60, centerX + 110, centerY + 80);
            needsRedraw = 0;
        }
        else
        {
            drawBackground();
        }
        graphics.setColor(0xFF, 0xDA, 0);
        drawScreenText(centerX - 110 + 10, centerY - 60 + 2, "Giới thiệu");
        statusTimer = centerY - 50;
        bottomY = centerY + 50;
        drawOutlinedText(centerX - 85, centerY - 0, "Việt hóa : Localizer.example", 0xFF, 0xFF, 0xFF);
        drawOutlinedText(centerX - 85, centerY + 20, "Website:", 0xFF, 0xFF, 0xFF);
        drawOutlinedText(centerX - 85, centerY + 40, "WWW.GAMEPORTAL.EXAMPLE", 0xFF, 0xFF, 0xFF);
        markDirty();
    }

    private void drawJoinScreen()
    {
        if (needsRedraw == 1)
        {
            drawMenuFrame();
            drawPanel(centerX - 60, centerY - 60, centerX + 60, centerY + 60);
            needsRedraw = 0;
        }
        else
        {
            drawBackground();
        }
        graphics.setColor(0xFF, 0xDA, 0);
        drawScreenText(centerX - 50, centerY - 60 + 4, "Nhập các trò chơi");
        statusTimer = centerY - 50;
        bottomY = centerY + 50;
        loopIndex = bottomY - statusTimer;
        graphics.setColor(0, 0xc8, 0);
        drawOutlinedText(centerX - 75 + 22, statusTimer + 20, "Bạn có muốn kết nối các phần mở rộng", 0xFF, 0xFF, 0xFF);
        drawOutlinedText(centerX - 75 + 22, statusTimer + 20 + 15, "Kat Thành phố Server", 0xFF, 0xFF, 0xFF);
        drawOutlinedText(centerX - 75 + 22, statusTimer + 20 + 15 + 15, "Bộ?", 0xFF, 0xFF, 0xFF);
        drawOutlinedText(centerX - 75 + 22, statusTimer + 20 + 15 + 15 + 15, "1." + "是", 0xFF, 0xFF, 0xFF);
        drawOutlinedText(centerX - 75 + 22, statusTimer + 20 + 15 + 15 + 15 + 15, "2." + "", 0xFF, 0xFF, 0xFF);
        markDirty();
    }

    /**
     * Lays out the same five prompt lines as drawJoinScreen under a different title.
     */
    private void drawGiftScreen()
    {
        if (needsRedraw == 1)
        {
            drawMenuFrame();
            drawPanel(centerX - 60, centerY - 60, centerX + 60, centerY + 60);
            needsRedraw = 0;
        }
        else
        {
            drawBackground();
        }
        graphics.setColor(0xFF, 0xDA, 0);
        drawScreenText(centerX - 50, centerY - 60 + 4, "Quà tặng");
        statusTimer = centerY - 50;
        bottomY = centerY + 50;
        loopIndex = bottomY - statusTimer;
        graphics.setColor(0, 0xc8, 0);
        drawOutlinedText(centerX - 75 + 22, statusTimer + 20, "Bạn có muốn kết nối các phần mở rộng", 0xFF, 0xFF, 0xFF);
        drawOutlinedText(centerX - 75 + 22, statusTimer + 20 + 15, "Kat Thành phố Server", 0xFF, 0xFF, 0xFF);
        drawOutlinedText(centerX - 75 + 22, statusTimer + 20 + 15 + 15, "Bộ?", 0xFF, 0xFF, 0xFF);
        drawOutlinedText(centerX - 75 + 22, statusTimer + 20 + 15 + 15 + 15, "1. 是 ", 0xFF, 0xFF, 0xFF);
        drawOutlinedText(centerX - 75 + 22, statusTimer + 20 + 15 + 15 + 15 + 15, "2." + "", 0xFF, 0xFF, 0xFF);
        markDirty();
    }

    /**
     * Paints the decorative frame with drawBufferImage; later draws cover earlier ones, so
     * backgroundImage, drawn last, sits on top.
     */
    private void drawMenuFrame()
    {
        drawBackground2();
        // Narrow screens under 240 pixels pin the arrow pair at x 10; wider screens place it at
        // centerX minus 80.
        if (viewWidth < 240)
        {
            // Image 1 is shifted by the difference between the two x offsets, which keeps its
            // placement relative to image 0.
            drawBufferImage(10 + arrowOffsetX[0] - arrowOffsetX[1], centerY - 10 - arrowOffsetY[1], arrowImages2[1]);
            drawBufferImage(10, centerY - 10 - arrowOffsetY[0], arrowImages2[0]);
        }
        else
        {
            drawBufferImage((centerX - 80) + arrowOffsetX[0] - arrowOffsetX[1], centerY - 10 - arrowOffsetY[1], arrowImages2[1]);
            drawBufferImage((centerX - 80), centerY - 10 - arrowOffsetY[0], arrowImages2[0]);
        }
        drawBufferImage(10, 10, cursorImage);
        drawBufferImage((centerX - 63) - bigIconOffsetX[2], (height - 17) - bigIconOffsetY[2], bigIconImages[2]);
        drawBufferImage((centerX - 77) - bigIconOffsetX[0], (height - 11) - bigIconOffsetY[0], bigIconImages[0]);
        // The third arrow image is drawn only when the screen is taller than 170 pixels.
        if (height > 170)
        {
            drawBufferImage(centerX - arrowOffsetX[2], (height - 36) - arrowOffsetY[2], arrowImages2[2]);
        }
        drawBufferImage((centerX - 63), (height - 20), backgroundImage);
    }

    /**
     * On a full redraw this resets menu state, positions a three-item box and draws menuImages 5
     * to 7 twenty pixels apart. Every call then draws the cursor beside the selected row and
     * increments animTick.
     */
    private void drawListMenuA()
    {
        if (needsRedraw == 1)
        {
            animFrame = 0;
            selectedIndex = 0;
            subIndex = 0;
            menuState = 0;
            drawMenuFrame();
            // Wide screens place the box at centerX plus 5; narrow ones at viewWidth minus 80. For
            // example viewWidth 176 and centerX 88 give 93, and viewWidth 128 gives 48.
            if (viewWidth > 160) //nếu rộng màn hình là > 160
            {
                boxLeft = (centerX + 45) - 40;
            }
            else
            {
                boxLeft = (viewWidth - 40) - 40;
            }
            // Keeps the box at least 20 pixels from the top; centerY 80 would give 0, so 20 is
            // used.
            if (centerY - 80 < 20)
            {
                boxTop = 20;
            }
            else
            {
                boxTop = centerY - 80;
            }
            for (int i = 0; i < 3; i++)
            {
                drawBufferImage((boxLeft + 40) - boxOffsetX[i + 5], (boxTop + i * 20) - boxOffsetY[i + 5], menuImages[i + 5]);
            }
            needsRedraw = 0;
        }
        else
        {
            drawBackground();
        }
        // The cursor sits left of boxLeft; items are drawn at boxLeft plus 40, and each row is 20
        // pixels below the previous one.
        drawScreenImage((boxLeft - cursorOffsetX[0]) - blinkPhase, (boxTop + selectedIndex * 20) - cursorOffsetY[0], cursorImages[0]);
        animTick++;
        markDirty();
    }

    /**
     * Works like drawListMenuA, but with five items from menuImages 0 to 4, spaced 18 pixels
     * apart.
     */
    private void drawListMenuB()
    {
        if (needsRedraw == 1)
        {
            animFrame = 0;
            selectedIndex = 0;
            subIndex = 0;
            menuState = 0;
            drawMenuFrame();
            if (viewWidth > 160) //nếu rộng màn hình là > 160
            {
                boxLeft = (centerX + 45) - 40;
            }
            else
            {
                boxLeft = (viewWidth - 40) - 40;
            }
            if (centerY - 80 < 20)
            {
                boxTop = 20;
            }
            else
            {
                boxTop = centerY - 80;
            }
            // The loop uses the shared spriteIndex field, which is left at 5 afterwards.
            for (spriteIndex = 0; spriteIndex < 5; spriteIndex += 1)
            {
                drawBufferImage((boxLeft + 40) - boxOffsetX[spriteIndex], (boxTop + spriteIndex * 18) - boxOffsetY[spriteIndex], menuImages[spriteIndex]);
            }
            needsRedraw = 0;
        }
        else
        {
            drawBackground();
        }
        drawScreenImage((boxLeft - cursorOffsetX[0]) - blinkPhase, (boxTop + selectedIndex * 18) - cursorOffsetY[0], cursorImages[0]);
        animTick++;
        markDirty();
    }

    // draws a black outline at the four diagonal offsets, then the text in the given colour
    private void drawOutlinedText(int x, int y, String text, int red, int green, int blue)
    {
        // The outline passes come first so the coloured pass lands on top; graphics is left set to
        // the given colour.
        graphics.setColor(0, 0, 0);
        drawScreenText(x - 1, y - 1, text);
        drawScreenText(x - 1, y + 1, text);
        drawScreenText(x + 1, y - 1, text);
        drawScreenText(x + 1, y + 1, text);
        graphics.setColor(red, green, blue);
        drawScreenText(x, y, text);
    }

    /**
     * Names of the two record stores, opened directly by the save and load methods, so both must
     * hold a store name before any of those calls.
     */
    private String recordNameA;
    private String loadKey;

    /**
     * Stores one int as four bytes through DataOutputStream. The first save adds the record; later
     * saves overwrite record 1. Exceptions are printed and not passed on.
     */
    private void saveRecordA(int rmsValue)
    {
        try
        {
            recordOutput = new ByteArrayOutputStream();
            dataOutput = new DataOutputStream(recordOutput);
            dataOutput.writeInt(rmsValue);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        recordBuffer = recordOutput.toByteArray();
        try
        {
            recordStore = RecordStore.openRecordStore(recordNameA, true);
            // Record 1 is overwritten once the store has any record, so the store only ever holds
            // one value for this method.
            if (recordStore.getNumRecords() == 0)
            {
                recordStore.addRecord(recordBuffer, 0, recordBuffer.length);
            }
            else
            {
                recordStore.setRecord(1, recordBuffer, 0, recordBuffer.length);
            }
            recordStore.closeRecordStore();
        }
        catch (Exception ex2)
        {
            ex2.printStackTrace();
        }
    }

    /**
     * Opens or creates the store and reads the int from record 1 into cachedWidth, or sets it to 0
     * when the store is empty. Errors are printed, and cachedWidth keeps its previous value.
     */
    private void loadRecordA()
    {
        try
        {
            recordStore = RecordStore.openRecordStore(recordNameA, true);
            if (recordStore.getNumRecords() > 0)
            {
                recordBuffer = recordStore.getRecord(1);
                recordInput = new ByteArrayInputStream(recordBuffer);
                dataInput = new DataInputStream(recordInput);
                cachedWidth = dataInput.readInt();
            }
            else
            {
                cachedWidth = 0;
            }
            System.out.println(new StringBuffer("Đọc để hoàn thành nhiệm vụ để gửi tin nhắn văn bản thứ ba, số lượng hồ sơ cho").append(cachedWidth).append(" Điều").toString());
            recordStore.closeRecordStore();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Same scheme as saveRecordA, using the store named by loadKey.
     */
    private void saveRecordB(int rmsValue)
    {
        try
        {
            recordOutput = new ByteArrayOutputStream();
            dataOutput = new DataOutputStream(recordOutput);
            dataOutput.writeInt(rmsValue);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        recordBuffer = recordOutput.toByteArray();
        try
        {
            recordStore = RecordStore.openRecordStore(loadKey, true);
            if (recordStore.getNumRecords() == 0)
            {
                recordStore.addRecord(recordBuffer, 0, recordBuffer.length);
            }
            else
            {
                recordStore.setRecord(1, recordBuffer, 0, recordBuffer.length);
            }
            recordStore.closeRecordStore();
        }
        catch (Exception ex2)
        {
            ex2.printStackTrace();
        }
    }

    /**
     * Same scheme as loadRecordA, using the store named by loadKey; the result goes into
     * cachedHeight, or 0 when the store has no records.
     */
    private void loadRecordB()
    {
        try
        {
            recordStore = RecordStore.openRecordStore(loadKey, true);
            if (recordStore.getNumRecords() > 0)
            {
                recordBuffer = recordStore.getRecord(1);
                recordInput = new ByteArrayInputStream(recordBuffer);
                dataInput = new DataInputStream(recordInput);
                cachedHeight = dataInput.readInt();
            }
            else
            {
                cachedHeight = 0;
            }
            System.out.println(new StringBuffer("Đọc các chế độ tàn sát để gửi tin nhắn văn bản số lượng hồ sơ cho").append(cachedHeight).append(" Điều").toString());
            recordStore.closeRecordStore();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public static DialogBox currentChunk;
    public static int modeNormal;
    public static int modeSelect;

    /**
     * Increments modeNormal and passes modeSelect to currentChunk.update; currentChunk must be
     * assigned before this is called.
     */
    private static void advanceTask()
    {
        modeNormal++;
        currentChunk.update(modeSelect);
    }
}
