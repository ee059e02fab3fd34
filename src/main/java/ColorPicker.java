/*
 * Full-screen picker that steps through a fixed table of named colours with the left and right
 * keys. On OK it hands the chosen colour, as a six-digit hex string, to one of four SettingsList
 * setters chosen by mode. The constructor draws the first entry and makes the canvas current
 * itself, so callers only construct it. Each key press moves the shared index and redraws through
 * drawPreview, and commandAction reads the same index to build the string with toHexColour. Both
 * Cancel and OK return the display to the settings list.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public final class ColorPicker extends GameCanvas implements CommandListener {
    
    /**
     * Names shown to the user. Entry i is drawn with the components at index i of redValues,
     * greenValues and blueValues, so a colour is added or removed at the same position in all four
     * arrays.
     */
    private String[] colorNames = {"Red", "Green", "Blue", "White", "Black",
    "Alice Blue", "Antique White", "Aqua", "Aquamarine", "Azue", "Beige",
    "Bisque", "Blanched Almond", "Blue-Violet", "Brown", "Burlywood",
    "Cadet Blue", "Chartreuse", "Chocolate", "Coral", "Cornflower Blue",
    "Cornsilk", "Cyan", "Dark Blue", "Dark Cyan", "Dark Goldenrod", "Dark Gray",
    "Dark Green", "Dark Khaki", "Dark Magenta", "Dark Olive Green", "Dark Orange",
    "Dark Orchid", "Dark Red", "Dark Salmon", "Dark Sea Green", "Dark Slate Blue",
    "Dark Slate Grey", "Dark Turqoise", "Dark Violet", "Deep Pink", "Deep Sky Blue",
    "Dim Gray", "Dodger Blue", "Firebrick", "Floral White", "Forest Green",
    "Fuschia", "Gainsboro", "Ghost White", "Gold", "Goldenrod", "Gray",
    "Green-Yellow", "Honeydew", "Hot Pink", "Indian Red", "Ivory", "Khaki",
    "Lavender", "Lavender Blush", "Lawn Green", "Lemon Chiffon", "Light Blue",
    "Light Coral", "Light Cyan", "Light Goldenrod", "Light Goldenrod Yellow",
    "Light Gray", "Light Green", "Light Pink", "Light Salmon", "Light Sea Green",
    "Light Sky Blue", "Light Slate Blue", "Light Slate Gray", "Light Steel Blue",
    "Light Yellow", "Lime", "Lime Green", "Linen", "Magenta", "Maroon",
    "Medium Aquamarine", "Meduim Blue", "Medium Orchid", "Medium Purple",
    "Medium Sea Green", "Medium Slate Blue", "Medium Spring Green", "Medium Turquoise",
    "Medium Violet-Red", "Midnight Blue", "Mint Cream", "Misty Rose", "Moccasin",
    "Navajo White", "Navy", "Old Lace", "Olive", "Olive Drab", "Orange", "Orange-Red",
    "Orchid", "Pale Goldenrod", "Pale Green", "Pale Turquoise", "Pale Violet-Red",
    "Papaya Whip", "Peach Puff", "Peru", "Pink", "Plum", "Powder Blue", "Purple",
    "Rosy Brown", "Royal Blue", "Saddle Brown", "Salmon", "Sandy Brown", "Sea Green",
    "Seashell", "Sienna", "Silver", "Sky Blue", "Slate Blue", "Slate Grey", "Snow",
    "Spring Green", "Steel Blue", "Tan", "Teal", "Thistle", "Tomato", "Turquoise",
    "Violet", "Violet-Red", "Wheat", "White Smoke", "Yellow", "Yellow-Green"};
    
    
    /**
     * Red, green and blue components from 0 to 255 for each named colour, read in parallel at the
     * current index.
     */
    private int[] redValues =   {255, 0, 0, 255, 0, 240, 250, 0, 127, 240, 245,
    255, 255, 138, 165, 222, 95, 127, 210, 255, 100, 255, 0, 0, 0, 184, 169, 0,
    189, 139, 85, 255, 153, 139, 233, 143, 72, 47, 0, 148, 255, 0, 105, 30, 178,
    255, 34, 255, 220, 255, 255, 218, 128, 173, 240, 255, 205, 255, 240, 230,
    255, 124, 255, 173, 240, 224, 238, 250, 211, 144, 255, 255, 32, 135, 132,
    119, 176, 255, 0, 50, 250, 255, 128, 102, 0, 186, 147, 60, 123, 0, 72, 199,
    25, 245, 255, 255, 255, 0, 253, 128, 107, 255, 255, 218, 238, 152, 175, 219,
    255, 255, 205, 255, 221, 176, 128, 188, 65, 139, 250, 244, 46, 255, 160, 192,
    135, 106, 112, 255, 0, 70, 210, 0, 216, 255, 64, 238, 208, 245, 245, 255, 154
    };
    private int[] greenValues = {0, 255, 0, 255, 0, 248, 235, 255, 255, 255, 245,
    228, 235, 43, 42, 184, 158, 255, 105, 127, 149, 248, 255, 0, 139, 134, 169,
    100, 183, 0, 107, 140, 50, 0, 150, 188, 61, 79, 206, 0, 20, 191, 105, 144,
    34, 250, 139, 0, 220, 250, 215, 165, 128, 255, 255, 105, 92, 255, 230, 230,
    240, 252, 250, 216, 128, 255, 221, 250, 211, 238, 182, 160, 178, 206, 112,
    136, 196, 255, 255, 205, 240, 0, 0, 205, 0, 85, 112, 179, 104, 250, 209, 21,
    25, 255, 228, 228, 222, 0, 245, 128, 142, 165, 69, 112, 232, 251, 238, 112,
    239, 218, 133, 192, 160, 224, 0, 143, 105, 69, 128, 164, 139, 245, 82, 192,
    206, 90, 128, 250, 255, 130, 180, 128, 191, 99, 224, 130, 32, 222, 245, 255, 205
    };
    private int[] blueValues =  {0, 0, 255, 255, 0, 255, 215, 255, 212, 255, 220,
    196, 205, 226, 42, 135, 160, 0, 30, 80, 237, 220, 255, 139, 139, 11, 169, 0,
    107, 139, 47, 0, 204, 0, 122, 143, 139, 79, 209, 211, 147, 255, 105, 255, 34,
    240, 34, 255, 220, 250, 0, 32, 128, 47, 240, 180, 92, 240, 140, 250, 245, 0,
    205, 230, 128, 255, 130, 210, 211, 144, 193, 122, 170, 250, 255, 153, 222,
    224, 0, 50, 230, 255, 0, 170, 205, 211, 219, 113, 238, 154, 204, 133, 112,
    250, 225, 181, 173, 128, 230, 0, 35, 0, 0, 214, 170, 152, 238, 147, 213,
    185, 63, 203, 221, 230, 128, 143, 225, 19, 114, 96, 87, 238, 45, 192, 235,
    205, 144, 250, 127, 180, 140, 128, 216, 71, 208, 238, 144, 179, 245, 0, 50
    };
    
    /**
     * Highest valid index; keyPressed wraps between 0 and this value.
     */
    private int lastIndex = (colorNames.length - 1);
    /**
     * Current entry. It starts at the first name and is shared by drawing and by commandAction.
     */
    private int index = 0;
    private int centerY = 0;
    private int centerX = 0;
    private int displayNumber = 0;
    /**
     * Selects which setting OK writes: 1 is shape, 2 is background, 3 is horizontal lines and 4 is
     * vertical lines. Any other value writes nothing.
     */
    private byte mode = 0;
    
    private Command cancelCommand = null;
    private Command okCommand = null;
    private Font font = null;
    private Display display = null;
    private Graphics graphics = null;
    private SettingsList settings = null;
    
    public ColorPicker(SettingsList settings, Display display, byte mode) {
        // Passing false keeps game-key events flowing to keyPressed rather than suppressing them.
        super(false);
        this.display = display;
        this.settings = settings;
        this.mode = mode;
        cancelCommand = new Command("Cancel", Command.CANCEL, 1);
        this.addCommand(cancelCommand);
        okCommand = new Command("OK", Command.OK, 1);
        this.addCommand(okCommand);
        this.setCommandListener(this);
        
        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
        // Off-screen buffer of the GameCanvas; nothing drawn to it is visible until flushGraphics.
        graphics = this.getGraphics();
        
        // The centre is fixed at construction, and drawPreview places the name and the arrows from
        // it.
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;
        // Drawing happens before the canvas is shown, so the first visible frame already holds
        // entry 1.
        drawPreview();
        display.setCurrent(this);
    }
    
    private void drawPreview() {
        // Index 4 is the black entry, whose text would vanish on the usual black background, so
        // that entry alone gets a white one.
        if(index == 4) {
            graphics.setColor(255, 255, 255);
        } else {
            graphics.setColor(0, 0, 0);
        }
        graphics.fillRect(0, 0, getWidth(), getHeight());
        
        graphics.setFont(font);
        graphics.setColor(redValues[index], greenValues[index], blueValues[index]);
        // The shown number is one-based: index 0 is drawn as "1. Red", horizontally centred with
        // its baseline at centerY.
        displayNumber = index;
        displayNumber++;
        graphics.drawString(displayNumber+ ". " + colorNames[index], centerX,
                centerY, (Graphics.BASELINE | Graphics.HCENTER));
        
        // Two red triangles 5 pixels deep, with their tips on the left and right edges at
        // mid-height, mark the keys that change the colour.
        graphics.setColor(255, 0, 0);
        graphics.fillTriangle(5, (centerY - 5), 0, centerY, 5, (centerY + 5));
        graphics.fillTriangle((getWidth() - 5), (centerY -5), getWidth(),
                centerY, (getWidth() - 5), (centerY + 5));
        flushGraphics();
    }
    
    /**
     * Builds a lower-case rrggbb string by padding each component's hex form to two digits. For
     * example, (255, 0, 128) gives "ff" + "00" + "80" = "ff0080", the same format as the
     * SettingsList defaults. Components from 0 to 255 give exactly six characters.
     */
    private static String toHexColour(int red, int green, int blue) {
        String displayColor = "";
        String redStr = Integer.toHexString(red);
        if (redStr.length() < 2) {
            redStr = "0" + redStr;
        }
        String greenStr = Integer.toHexString(green);
        if (greenStr.length() < 2) {
            greenStr = "0" + greenStr;
        }
        String blueStr = Integer.toHexString(blue);
        if (blueStr.length() < 2) {
            blueStr = "0" + blueStr;
        }
        displayColor += redStr;
        displayColor += greenStr;
        displayColor += blueStr;
        return displayColor;
    }
    
    public final void keyPressed(int keyCode) {
        // Only the LEFT and RIGHT game actions are handled. Moving past either end wraps: LEFT
        // from the first entry shows the last, and RIGHT from the last shows the first. Every move
        // redraws.
        switch(getGameAction(keyCode)) {
            case GameCanvas.LEFT:
                if(index > 0) {
                    index -= 1;
                } else {
                    index = lastIndex;
                }
                drawPreview();
                break;
            case GameCanvas.RIGHT:
                if(index < lastIndex) {
                    index += 1;
                } else {
                    index = 0;
                }
                drawPreview();
        }
    }
    
    public final void commandAction(Command cmd, Displayable d) {
        // Cancel leaves every setting unchanged.
        if(cmd == cancelCommand) {
            display.setCurrent(this.settings);
        } else if(cmd == okCommand) {
            if (mode == 1) {
                settings.setShapeColour(toHexColour(redValues[index],
                        greenValues[index], blueValues[index]));
            } else if (mode == 2) {
                settings.setBackgroundColour(toHexColour(redValues[index],
                        greenValues[index], blueValues[index]));
            } else if (mode == 3) {
                settings.setHorizontalLinesColour(toHexColour(redValues[index],
                        greenValues[index], blueValues[index]));
            } else if (mode == 4) {
                settings.setVerticalLinesColour(toHexColour(redValues[index],
                        greenValues[index], blueValues[index]));
            }
            // The chosen value lives only in SettingsList's fields until its save command writes
            // it to the record store.
            System.gc();
            display.setCurrent(this.settings);
        }
    }
    
}
