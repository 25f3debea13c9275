/*
 * Runs a MIDP mall guide on one Canvas: gotoPage(n) shows page n, either a list or form built here
 * or this canvas itself for the cover, floor-plan map and waiting screens, and stores n in
 * screenState, which paint, keyPressed, pointerPressed and handleCommand all branch on. Shop and
 * category data are read from bundled text resources in the constructor into flat vectors. Events,
 * promotions, coupons, inbox messages and settings arrive as server replies parsed by
 * handleServerMessage, while outgoing requests are ':-:'-joined strings left in requestData for
 * page 22 to send. The floor plans are drawn from fixed map coordinates, each passed through the
 * shared pan offset, the zoomNum/zoomDen ratio and the header height, so the drawing helpers and
 * the pan and zoom handlers must keep those fields in step. Settings and the inbox persist through
 * two DataStore instances.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Random;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;

/**
 * Much of the page state is static (titleText, requestData, formBody, formTitle, infoMessage, all
 * images), so it is shared by every instance and outlives any one of them, while the lists, forms
 * and map position are per instance.
 */
final class MallCanvas extends Canvas {
    MainMidlet midlet;
    /**
     * Holds the settingRows vector; getSetting and saveSetting load it lazily and initSettings
     * writes the defaults back through it.
     */
    private DataStore settingStore = new DataStore("setting", null);
    /**
     * Holds the inbox rows; they are loaded once in the constructor and saved again after each
     * bookmark, delete, successful redemption and PM message.
     */
    private DataStore inboxStore = new DataStore("inbox", null);

    /**
     * Used only by the invite command, which sets the message field just before each send.
     */
    SmsSender smsSender = new SmsSender("16010");
    SessionHolder session = new SessionHolder();
    /**
     * Drives RepaintTask, scheduled once in the constructor.
     */
    protected Timer timer;
    /**
     * Text of the info page (17). Back on that page goes to whatever returnScreen holds at that
     * moment, so the caller, or the request that led here, must have left returnScreen pointing at
     * the page to return to.
     */
    private static String infoMessage = "";

    /**
     * Header text of the map: a level name, or "<level> : <shop>". When wider than the screen it
     * is doubled with a six-space gap, so the scroll in paint can run from one copy into the next.
     */
    static String titleText = "";
    /**
     * A request built as tag plus ':-:'-joined fields. Page 22 starts a RequestThread only when
     * this is not empty. The reply messages reuse the tag, e.g. an "EU" request is answered by
     * "EU" messages in handleServerMessage.
     */
    static String requestData = "";
    /**
     * Text of the update page (8), taken from the third field of a UM reply.
     */
    private static String updateText = "";
    static String formBody = "";
    static String formTitle = "";
    /**
     * The raw row, without its tag, of the event, inbox item or server description shown last;
     * Bookmark appends it to the inbox, and so does an ERC reply of "1".
     */
    private static String bookmarkItem = "";
    private static String shopName = "";
    /**
     * couponRef and couponCode hold fields 2 and 1 of the coupon chosen on page 7; Redeem sends
     * them again.
     */
    private static String couponRef = "";
    private static String couponCode = "";
    /**
     * Drawn on the cover screen and sent as the last field of the UM request.
     */
    private static String appVersion = "1.0.4";

    /**
     * Every image comes from loadImage and is null when its resource is missing; paint tests only
     * coverImage and loadingImage for null.
     */
    private static Image coverImage;
    private static Image pinImage;
    /**
     * smallIcon and largeIcon are horizontal strips of square cells whose side is the image
     * height; drawIcon shows one cell of them.
     */
    private static Image smallIcon;
    private static Image largeIcon;
    private static Image loadingImage;
    private static Image updateIcon;
    private static Image inviteIcon;
    private static Image inboxIcon;
    private static Image directoryIcon;
    private static Image ecouponIcon;
    private static Image eventIcon;
    private static Image promoIcon;
    private static Image locatorIcon;
    private static Image mallInfoIcon;
    private static Image exitIcon;
    private static Image floorPlanIcon;
    private static Image feedbackIcon;
    private static Image startImage;

    /**
     * Category names chosen so far, outermost first; its size always matches categoryDepth, since
     * both change together on select and Back.
     */
    private Vector selectedCategories = new Vector();
    /**
     * Distinct names of the category level being shown, in the order first met in categoryRows.
     */
    private Vector categoryLabels = new Vector();
    /**
     * One line per category from the category resource, with levels joined by ':-:'; row k owns
     * the shop fields from categoryOffsets[k] up to categoryOffsets[k + 1].
     */
    private Vector categoryRows = new Vector();

    /**
     * Flat list of five fields per shop: name, location text containing "(<Name> Level)", product
     * text, map point "x,y" or empty, and contact number with an optional 'E' before an extension.
     */
    private Vector shopRows = new Vector();

    /**
     * couponRows, eventRows, promotionRows and inboxRows keep server rows with the tag removed;
     * the title is the text before the first ':-:', which each row must contain for its list to be
     * built.
     */
    private Vector couponRows = new Vector();
    /**
     * Twenty string slots filled by initSettings; requests read slots 4, 5, 6, 8 and 9, Download
     * opens slot 7, and SU replies write slots 1, 2, 4, 6, 7 and 10.
     */
    private Vector settingRows = new Vector();
    /**
     * Matches of the last search, copied in the same five-field layout as shopRows.
     */
    private Vector searchResults = new Vector();
    /**
     * The five fields of the shop opened on page 13 or 21, in shopRows order.
     */
    private Vector shopDetails = new Vector();
    private Vector eventRows = new Vector();
    private Vector promotionRows = new Vector();
    private Vector inboxRows = new Vector();

    /**
     * The last page passed to gotoPage. The invite phone box is shown without gotoPage, so the
     * state stays 1 while it is up.
     */
    int screenState;
    /**
     * Counter read by the waiting animation; the cancel or exit key only works, and its hint only
     * shows, once it passes 360.
     */
    int animTick;
    int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * Pixels the over-wide title has scrolled; paint subtracts it from a start 20 pixels in.
     */
    int textScroll = 0;
    /**
     * Row of categoryRows whose shops page 4 lists.
     */
    private int categoryIndex = 0;
    /**
     * mapOffsetX and mapOffsetY are the pan in map units, added to every map coordinate before
     * scaling; the handlers keep each between 0 and minus (map size minus screen size).
     */
    private int mapOffsetX = 0;
    private int mapOffsetY = 0;
    /**
     * Page that Back on the info page, or leaving the map, goes to.
     */
    private int returnScreen;
    /**
     * targetX and targetY are the map point of the destination shop, parsed from its "x,y" field.
     */
    private int targetX;
    private int targetY;
    /**
     * currentX and currentY are the shopper's start point; -1 means not set, and paint then draws
     * no start marker.
     */
    private int currentX = -1;
    private int currentY = -1;
    /**
     * Floor of the destination: 1 concourse through 6 fourth level, in the same order as
     * floorList; 0 before any is chosen.
     */
    private int targetFloor = 0;
    /**
     * zoomNum/zoomDen is the map scale; the key handlers only move it between 1/3, 1/2, 1/1 and
     * 2/1.
     */
    private int zoomNum = 1;
    private int zoomDen = 1;
    /**
     * mapWidth and mapHeight bound the pan for the current zoom and are set by fitMapToZoom; the
     * Base values restore them at 1/1.
     */
    private int mapWidth = 800;
    private int mapWidthBase = 800;
    private int mapHeight = 350;
    private int mapHeightBase = 350;
    private int categoryDepth = 0;
    /**
     * Floor of the shopper's start point, or -1 when none is set; leaving page 40 resets it.
     */
    private int currentFloor = -1;


    /**
     * Static, with one slot more than there are category rows; readRecords fills it with the field
     * count at each line break of the shop file.
     */
    private static int[] categoryOffsets;

    /**
     * The ':-:' pieces of the row shown on a description page: title, description, start and end
     * of the duration.
     */
    private String[] fieldValues;

    boolean menuActive = true;

    /**
     * True when the destination shop had a map point; it decides whether paint draws the pin and
     * whether opening the map keeps the pan.
     */
    private boolean hasTarget = false;

    /**
     * Markers are drawn only while this is true.
     */
    boolean showMarker = true;

    /**
     * Set by a UM reply of "1"; only then does the update page get Download.
     */
    private boolean updateRequired = false;

    boolean closing = false;

    /**
     * One ticker object shared by every list built here.
     */
    private Ticker ticker = new Ticker("www.mallapp.example     www.mallapp.example     www.mallapp.example");

    /**
     * Package-visible; its items are the notice (0), Name (1), D.O.B (2) and Gender (3), and
     * handleCommand reads items 1 and 2 by index.
     */
    Form registerForm;
    private Form searchForm;
    private Form shopForm;
    private Form updateForm;
    private Form descriptionForm;
    private Form feedbackForm;
    private Form mallInfoForm;

    private List mainMenuList;
    private List categoryList;
    private List shopList;
    private List eventList;
    private List promotionList;
    private List couponList;
    private List directoryList;
    private List floorList;
    private List inboxList;

    private TextBox phoneBox;

    private Command selectCommand;
    private Command quitCommand;
    private Command backCommand;
    private Command searchCommand;
    private Command descriptionCommand;
    private Command sendCommand;
    private Command cancelCommand;
    private Command registerCommand;
    private Command okCommand;
    private Command categorySearchCommand;
    private Command goMapCommand;
    private Command checkUpdateCommand;
    private Command callCommand;
    private Command downloadCommand;
    private Command deleteCommand;
    private Command websiteCommand;
    private Command mallLocationCommand;
    private Command moreInfoCommand;
    private Command bookmarkCommand;
    private Command redeemCommand;
    private Command mallServiceCommand;
    private Command mallAmenitiesCommand;
    private Command mallTransportCommand;
    private Command mallInfoCommand;
    private Command takeMeThereCommand;
    private Command routeCommand;

    /**
     * Its height plus 2 pixels sets the map's header bar.
     */
    Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
    /**
     * Seeded from the clock when the class loads, so randomCode gives a different sequence on each
     * run.
     */
    private static Random random;

    static {
        Date time = new Date();
        random = new Random(time.getTime());
    }

    /**
     * Order matters here: screen size first, then data, images, commands and finally the repaint
     * timer, because readRecords writes into categoryOffsets, which must already be sized from the
     * category rows.
     */
    public MallCanvas(MainMidlet midlet) {
        this.midlet = midlet;
        // Canvas.setFullScreenMode arrived with MIDP 2.0, so it is only called when the profile
        // string names 2.0, 2.1 or 3.0.
        if (System.getProperty("microedition.profiles").indexOf("2.0", 0) >= 0 || System.getProperty("microedition.profiles").indexOf("2.1", 0) >= 0 || System.getProperty("microedition.profiles").indexOf("3.0", 0) >= 0) {
            setFullScreenMode(true);
        }
        // Both sizes start at 0, so they are always read here; paint refreshes them on every
        // frame.
        if (screenHeight == 0) {
            screenHeight = getHeight();
        }
        if (screenWidth == 0) {
            screenWidth = getWidth();
        }
        // The mall code is fixed, so the category and shop resources are always the ones this
        // branch names.
        String mallCode = "klcc";
        categoryRows.removeAllElements();
        shopRows.removeAllElements();
        if (mallCode.equals("klcc")) {
            categoryRows = readLines("/klcccategory.txt");
            // Sized one past the category count, e.g. 12 category rows give 13 slots, so the shops
            // of the last row have an end offset too.
            categoryOffsets = new int[categoryRows.size() + 1];
            shopRows = readRecords("/klccshop.txt");
        }
        // Picks the cover by screen size: at least 240x300 gets the largest, at least 176x220 the
        // middle one, anything smaller the smallest.
        if (screenWidth >= 240 && screenHeight >= 300) {
            coverImage = loadImage("cover240");
        } else if (screenWidth >= 176 && screenHeight >= 220) {
            coverImage = loadImage("cover176");
        } else {
            coverImage = loadImage("cover128");
        }

        pinImage = loadImage("pin02");
        startImage = loadImage("start");
        smallIcon = loadImage("allicon15");
        largeIcon = loadImage("allicon30");
        loadingImage = loadImage("Loading");
        inboxIcon = loadImage("inbox");
        directoryIcon = loadImage("directory");
        ecouponIcon = loadImage("ecoupon");
        eventIcon = loadImage("event");
        promoIcon = loadImage("promo");
        locatorIcon = loadImage("malllocator");
        mallInfoIcon = loadImage("mallinfo");
        exitIcon = loadImage("exit");
        floorPlanIcon = loadImage("floorplan");
        feedbackIcon = loadImage("feedback");
        updateIcon = loadImage("update");
        inviteIcon = loadImage("invite");
        inboxRows = inboxStore.load();
        // Several of these Command objects appear on more than one screen, so handleCommand tells
        // them apart by screenState as well as by identity.
        selectCommand = new Command("Select", Command.SCREEN, 0);
        quitCommand = new Command("Quit", Command.EXIT, 1);
        backCommand = new Command("Back", Command.BACK, 1);
        searchCommand = new Command("Search", Command.SCREEN, 0);
        categorySearchCommand = new Command("Search", Command.SCREEN, 0);
        descriptionCommand = new Command("Description", Command.SCREEN, 0);
        sendCommand = new Command("Send", Command.SCREEN, 0);
        cancelCommand = new Command("Cancel", Command.BACK, 1);
        registerCommand = new Command("Register", Command.SCREEN, 0);
        okCommand = new Command("OK", Command.SCREEN, 0);
        goMapCommand = new Command("Go Map", Command.SCREEN, 0);
        checkUpdateCommand = new Command("Check Update", Command.SCREEN, 0);
        callCommand = new Command("Call", Command.SCREEN, 0);
        downloadCommand = new Command("Download", Command.SCREEN, 0);
        deleteCommand = new Command("Delete", Command.SCREEN, 0);
        websiteCommand = new Command("Website", Command.SCREEN, 0);
        mallLocationCommand = new Command("Mall Location", Command.SCREEN, 0);
        moreInfoCommand = new Command("More Info", Command.SCREEN, 0);
        bookmarkCommand = new Command("Bookmark", Command.SCREEN, 0);
        redeemCommand = new Command("Redeem", Command.SCREEN, 0);
        mallServiceCommand = new Command("Mall Service", Command.SCREEN, 0);
        mallAmenitiesCommand = new Command("Mall Amenities", Command.SCREEN, 0);
        mallTransportCommand = new Command("Mall Transport", Command.SCREEN, 0);
        mallInfoCommand = new Command("Mall Info", Command.SCREEN, 0);
        takeMeThereCommand = new Command("Take Me There", Command.SCREEN, 0);
        routeCommand = new Command("Route", Command.SCREEN, 0);
        // The timer is created once; a period of 83 ms runs RepaintTask about twelve times a
        // second.
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new RepaintTask(this), 0L, 83L);
        }
    }

    /**
     * Draws only the canvas pages: the cover (0 and 2), the map (6 and 40) and the waiting screens
     * (22 and 26); any other state leaves just the light background.
     */
    public final void paint(Graphics g) {
        // The canvas size can differ from what the constructor saw, e.g. once full-screen mode
        // takes effect, so both are read again before drawing.
        if (screenHeight != getHeight()) {
            screenHeight = getHeight();
        }
        if (screenWidth != getWidth()) {
            screenWidth = getWidth();
        }
        g.setFont(font);
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(250, 250, 250);
        g.fillRect(0, 0, screenWidth, screenHeight);
        switch (screenState) {
            // Page 0 shows the cover while StartupThread runs and page 2 while ShutdownThread
            // runs.
            case 0:
            case 2:
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, screenWidth, screenHeight);
                g.setClip(0, 0, screenWidth, screenHeight);
                if (coverImage != null) {
                    g.drawImage(coverImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
                }
                g.setColor(0, 0, 0);
                g.drawString(appVersion, 1, 1, Graphics.TOP | Graphics.LEFT);
                return;
            case 6:
            case 40:
                g.setColor(247, 247, 247);
                g.fillRect(0, 0, screenWidth, screenHeight);
                g.setClip(0, 0, screenWidth, screenHeight);
                // A set start floor wins over the destination floor. After a "go up" or "go down"
                // notice, Back opens page 40 on the shopper's floor, showing only the start
                // marker, because the pin needs the two floors to match.
                if (currentFloor > -1) {
                    if (currentFloor == 1) {
                        drawConcourseLevel(g);
                    } else if (currentFloor == 2) {
                        drawGroundLevel(g);
                    } else if (currentFloor == 3) {
                        drawFirstLevel(g);
                    } else if (currentFloor == 4) {
                        drawSecondLevel(g);
                    } else if (currentFloor == 5) {
                        drawThirdLevel(g);
                    } else if (currentFloor == 6) {
                        drawFourthLevel(g);
                    }
                } else if (targetFloor == 1) {
                    drawConcourseLevel(g);
                } else if (targetFloor == 2) {
                    drawGroundLevel(g);
                } else if (targetFloor == 3) {
                    drawFirstLevel(g);
                } else if (targetFloor == 4) {
                    drawSecondLevel(g);
                } else if (targetFloor == 5) {
                    drawThirdLevel(g);
                } else if (targetFloor == 6) {
                    drawFourthLevel(g);
                }
                g.setClip(0, 0, screenWidth, screenHeight);
                g.setColor(0);
                // A black band one pixel taller than the white header, leaving a one-pixel line
                // under the title.
                g.fillRect(0, 0, screenWidth, font.getHeight() + 3);
                g.setColor(16777215);
                g.fillRect(0, 0, screenWidth, font.getHeight() + 2);
                g.setColor(0);
                // A title that fits is centred; a longer one is drawn left-aligned starting 20
                // pixels in and moved left by textScroll.
                if (font.stringWidth(titleText) < screenWidth) {
                    g.drawString(titleText, screenWidth / 2, 1, Graphics.TOP | Graphics.HCENTER);
                } else {
                    g.drawString(titleText, 20 - textScroll, 1, Graphics.TOP | Graphics.LEFT);
                }
                if (hasTarget && showMarker) {
                    // The pin is anchored at its bottom centre, so its tip marks the point. It
                    // shows on the target's floor, or whenever no start floor is set. The start
                    // marker is centred on the start point.
                    if (targetFloor == currentFloor || currentFloor == -1) {
                        g.drawImage(pinImage, (targetX + mapOffsetX) * zoomNum / zoomDen, (targetY + mapOffsetY) * zoomNum / zoomDen + font.getHeight() + 2, Graphics.BOTTOM | Graphics.HCENTER);
                    }
                    if (currentX > -1 && currentY > -1 && currentFloor > -1) {
                        g.drawImage(startImage, (currentX + mapOffsetX) * zoomNum / zoomDen, (currentY + mapOffsetY) * zoomNum / zoomDen + font.getHeight() + 2, Graphics.HCENTER | Graphics.VCENTER);
                    }
                }
                g.setColor(0);
                // The footer mirrors the header at the bottom; its three labels name the footer
                // thirds that pointerPressed turns into zoom and exit keys.
                g.fillRect(0, getHeight() - font.getHeight() - 3, screenWidth, font.getHeight() + 3);
                g.setColor(16777215);
                g.fillRect(0, getHeight() - font.getHeight() - 2, screenWidth, font.getHeight() + 2);
                g.setColor(0);
                g.drawString("1:IN", 1, getHeight() - font.getHeight() - 1, Graphics.TOP | Graphics.LEFT);
                g.drawString("0:EXIT", getWidth() / 2, getHeight() - font.getHeight() - 1, Graphics.TOP | Graphics.HCENTER);
                g.drawString("3:OUT", getWidth() - 1, getHeight() - font.getHeight() - 1, Graphics.TOP | Graphics.RIGHT);
                return;
            // Page 22 waits for a server request and page 26 for registration.
            case 22:
            case 26:
                g.setColor(247, 247, 247);
                g.fillRect(0, 0, screenWidth, screenHeight);
                if (loadingImage != null) {
                    g.setFont(font);
                    g.setColor(0, 0, 0);
                    g.drawString("REQUESTING", screenWidth / 2 - font.stringWidth("REQUESTING") / 2, screenHeight / 2 - 20, Graphics.BOTTOM | Graphics.LEFT);
                    // Only a 20x20 window below the screen centre is drawn. With k = animTick / 2
                    // % 4, the image centre sits 40 - 20k pixels below the window top, so for a
                    // strip of four 20-pixel frames frame k fills the window, and each frame stays
                    // for two ticks.
                    g.setClip(screenWidth / 2 - 10, screenHeight / 2, 20, 20);
                    g.drawImage(loadingImage, screenWidth / 2, screenHeight / 2 - animTick / 2 % 4 * 20 + 40, Graphics.HCENTER | Graphics.VCENTER);
                }
                g.setClip(0, 0, screenWidth, screenHeight);
                // The hint appears only after animTick passes 360, matching the point from which
                // keyPressed accepts the key.
                if (animTick > 360 && screenState == 22) {
                    g.drawString("3:Cancel", getWidth() - 1, getHeight() - font.getHeight() - 1, Graphics.TOP | Graphics.RIGHT);
                    return;
                } else {
                    if (animTick > 360 && screenState == 26) {
                        g.drawString("3:Exit", getWidth() - 1, getHeight() - font.getHeight() - 1, Graphics.TOP | Graphics.RIGHT);
                        return;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Draws floor 6 in paint's numbering. Blocks come first, then icons, then labels, so labels
     * lie on top. Every coordinate is in map units, about 0 to 790 across and 0 to 310 down, and
     * is moved by the pan and zoom inside the helpers.
     */
    private void drawFourthLevel(Graphics g) {
        fillBlock(g, 12, 98, 46, 307, 16358348);
        fillBlock(g, 80, 233, 215, 307, 16358348);
        fillBlock(g, 215, 233, 317, 307, 16358348);

        fillBlock(g, 63, 100, 108, 172, 16358348);
        fillBlock(g, 108, 100, 153, 172, 16358348);
        fillBlock(g, 153, 100, 199, 172, 16358348);
        fillBlock(g, 214, 100, 258, 172, 16358348);
        fillBlock(g, 258, 100, 296, 172, 16358348);

        fillBlock(g, 150, 13, 199, 30, 16358348);
        fillBlock(g, 150, 30, 199, 53, 16358348);
        fillBlock(g, 150, 53, 199, 76, 16358348);
        fillBlock(g, 150, 76, 199, 100, 16358348);
        fillBlock(g, 214, 13, 300, 30, 16358348);
        fillBlock(g, 214, 30, 300, 44, 16358348);
        fillBlock(g, 214, 44, 300, 59, 16358348);
        fillBlock(g, 214, 59, 300, 73, 16358348);
        fillBlock(g, 214, 73, 300, 87, 16358348);
        fillBlock(g, 214, 87, 300, 100, 16358348);

        fillBlock(g, 483, 57, 560, 99, 5878053);
        // Draws one L-shaped area: the outer part spans 300..560 by 13..57, and the inner part
        // shares its top-left corner and runs down to 171 along the first 78 units.
        fillCornerBlock(g, 300, 13, 560, 57, 378, 171, 5878053);

        fillBlock(g, 409, 123, 454, 148, 12091067);
        fillBlock(g, 483, 99, 549, 173, 12091067);

        fillBlock(g, 300, 182, 325, 224, 12091067);
        fillBlock(g, 524, 182, 549, 224, 12091067);

        fillBlock(g, 384, 208, 405, 240, 12091067);
        fillBlock(g, 462, 208, 483, 240, 12091067);
        fillBlock(g, 347, 254, 516, 307, 12091067);

        fillBlock(g, 560, 99, 606, 172, 11787859);
        fillBlock(g, 606, 99, 654, 172, 11787859);
        fillBlock(g, 664, 99, 707, 172, 11787859);
        fillBlock(g, 707, 99, 751, 172, 11787859);
        fillBlock(g, 751, 99, 785, 203, 11787859);

        fillBlock(g, 650, 182, 675, 224, 11787859);

        fillBlock(g, 550, 233, 644, 307, 11787859);
        fillBlock(g, 675, 233, 751, 307, 11787859);
        fillBlock(g, 751, 204, 785, 307, 11787859);

        drawIcon(g, 331, 296, 0);
        drawIcon(g, 534, 296, 0);

        drawIcon(g, 83, 200, 1);
        drawIcon(g, 433, 90, 1);
        drawIcon(g, 716, 200, 1);

        drawIcon(g, 331, 257, 4);
        drawIcon(g, 534, 257, 4);

        drawIcon(g, 331, 277, 6);
        drawIcon(g, 534, 277, 6);

        drawIcon(g, 63, 270, 7);
        drawIcon(g, 658, 270, 7);

        // Wing names show at 1/1 and 2/1; at 1/2 and 1/3 the map carries no text.
        if (zoomDen == 1) {
            drawLabel(g, "AMPANG MALL", 254, 196, 2, 255);
            drawLabel(g, "PARK MALL", 432, 162, 1, 255);
            drawLabel(g, "RAMLEE MALL", 600, 197, 2, 255);
        }

        // Shop names show only at 2/1. Vertical labels step one font height per letter whatever
        // the zoom, so a long name can run past its block.
        if (zoomNum == 2) {
            drawLabel(g, "ASIAN FLAVOURS FOOD COURT", 26, 133, 1, 255);
            drawLabel(g, "SAKAE SUSHI", 146, 268, 2, 255);
            drawLabel(g, "NIPPON TEI", 266, 268, 2, 255);

            drawLabel(g, "SMAS TRAVEL", 86, 103, 1, 255);
            drawLabel(g, "THE NAIL", 126, 103, 1, 255);
            drawLabel(g, "PARLOUR", 139, 103, 1, 255);
            drawLabel(g, "INSTITUT", 169, 103, 1, 255);
            drawLabel(g, "CLARINS", 183, 103, 1, 255);
            drawLabel(g, "SAW HAIR", 229, 103, 1, 255);
            drawLabel(g, "SALON", 243, 103, 1, 255);
            drawLabel(g, "FUSION", 270, 103, 1, 255);
            drawLabel(g, "SALON", 284, 103, 1, 255);

            drawLabel(g, "TWIM TOWERS", 175, 15, 2, 255);
            drawLabel(g, "MEDICAL CENTRE", 175, 22, 2, 255);

            drawLabel(g, "MARIE FRANCE", 174, 58, 2, 255);
            drawLabel(g, "BODYLINE", 174, 67, 2, 255);
            drawLabel(g, "DNT BEAUTY", 174, 80, 2, 255);
            drawLabel(g, "SALON", 174, 91, 2, 255);

            drawLabel(g, "ASTER SPRING", 258, 19, 2, 255);
            drawLabel(g, "TRIWAYS TRAVEL", 258, 33, 2, 255);
            drawLabel(g, "SRI SUTRA TRAVEL", 258, 49, 2, 255);
            drawLabel(g, "GUINOT INSTITUTE", 258, 64, 2, 255);
            drawLabel(g, "KOPETRO TRAVEL & TOURS", 258, 78, 2, 255);
            drawLabel(g, "REST,RELAX,REFLEX", 258, 91, 2, 255);

            drawLabel(g, "KINOKUNIYA", 428, 30, 2, 255);
            drawLabel(g, "KINOKUNIYA", 339, 98, 2, 255);
            drawLabel(g, "STADIUM", 520, 74, 2, 255);
            drawLabel(g, "FABER-", 431, 127, 2, 255);
            drawLabel(g, "CASTELL", 432, 137, 2, 255);
            drawLabel(g, "LITTLE", 516, 117, 2, 255);
            drawLabel(g, "PENANG", 516, 131, 2, 255);
            drawLabel(g, "CAFE", 516, 143, 2, 255);
            drawLabel(g, "SKIN", 306, 184, 1, 255);
            drawLabel(g, "FOOD", 320, 184, 1, 255);
            drawLabel(g, "BAKIN", 530, 184, 1, 255);
            drawLabel(g, "BOYS", 541, 184, 1, 255);

            drawLabel(g, "LIFT", 393, 211, 1, 255);
            drawLabel(g, "LIFT", 472, 211, 1, 255);

            drawLabel(g, "PETROSAINS", 434, 277, 2, 255);

            drawLabel(g, "HOUSE OF", 570, 101, 1, 255);
            drawLabel(g, "SUNDANESE", 583, 101, 1, 255);
            drawLabel(g, "FOOD", 597, 101, 1, 255);
            drawLabel(g, "SPRING", 616, 101, 1, 255);
            drawLabel(g, "GARDEN", 630, 101, 1, 255);
            drawLabel(g, "(CHINESE)", 644, 101, 1, 255);
            drawLabel(g, "AL MARJAN", 679, 101, 1, 255);
            drawLabel(g, "(ARABIAN)", 694, 101, 1, 255);
            drawLabel(g, "DU VIET", 721, 101, 1, 255);
            drawLabel(g, "(VIETNAMESE)", 736, 101, 1, 255);
            drawLabel(g, "SPICE OF INDIA", 769, 118, 1, 255);
            drawLabel(g, "AL", 656, 187, 1, 255);
            drawLabel(g, "MARJAN", 667, 187, 1, 255);
            drawLabel(g, "IMPERIAL CHAKRI", 759, 211, 1, 255);
            drawLabel(g, "PALACE", 773, 211, 1, 255);
            drawLabel(g, "MADAM KWAN'S", 595, 269, 2, 255);
            drawLabel(g, "KORYO-WON", 710, 269, 2, 255);
        }
    }

    /**
     * Draws floor 5 in the same layered order: blocks, then icons, then the labels for the zoom
     * level.
     */
    private void drawThirdLevel(Graphics g) {
        fillBlock(g, 13, 99, 47, 173, 16358348);
        fillBlock(g, 47, 99, 72, 173, 16358348);
        fillBlock(g, 72, 99, 98, 173, 16358348);
        fillBlock(g, 98, 99, 122, 173, 16358348);
        fillBlock(g, 122, 99, 147, 173, 16358348);
        fillBlock(g, 181, 99, 202, 173, 16358348);
        fillBlock(g, 202, 99, 222, 173, 16358348);
        fillBlock(g, 222, 99, 273, 173, 16358348);
        fillBlock(g, 273, 99, 293, 173, 16358348);
        fillBlock(g, 293, 99, 315, 173, 16358348);

        fillBlock(g, 13, 173, 42, 233, 16358348);
        fillBlock(g, 13, 233, 44, 306, 16358348);
        fillBlock(g, 44, 233, 148, 306, 16358348);
        fillBlock(g, 181, 233, 215, 306, 16358348);
        fillBlock(g, 215, 233, 248, 306, 16358348);
        fillBlock(g, 248, 233, 282, 306, 16358348);
        fillBlock(g, 282, 233, 315, 306, 16358348);

        fillBlock(g, 121, 182, 146, 225, 16358348);

        fillBlock(g, 302, 13, 432, 57, 5878053);
        fillBlock(g, 432, 13, 561, 57, 5878053);
        fillBlock(g, 302, 57, 380, 99, 5878053);
        fillBlock(g, 481, 57, 561, 99, 5878053);

        fillBlock(g, 326, 99, 355, 173, 12091067);
        fillBlock(g, 355, 99, 379, 173, 12091067);

        fillBlock(g, 482, 99, 505, 173, 12091067);
        fillBlock(g, 505, 99, 522, 173, 12091067);
        fillBlock(g, 522, 99, 541, 173, 12091067);

        fillBlock(g, 409, 125, 456, 148, 12091067);

        fillBlock(g, 325, 182, 350, 224, 12091067);
        fillBlock(g, 516, 182, 540, 224, 12091067);

        fillBlock(g, 384, 210, 405, 241, 12091067);
        fillBlock(g, 462, 210, 483, 241, 12091067);

        fillBlock(g, 348, 254, 383, 307, 12091067);
        fillBlock(g, 383, 254, 436, 307, 12091067);
        fillBlock(g, 436, 254, 460, 307, 12091067);
        fillBlock(g, 460, 254, 488, 307, 12091067);
        fillBlock(g, 488, 254, 517, 307, 12091067);

        fillBlock(g, 547, 99, 566, 173, 11787859);
        fillBlock(g, 566, 99, 586, 173, 11787859);
        fillBlock(g, 586, 99, 605, 173, 11787859);
        fillBlock(g, 605, 99, 625, 173, 11787859);
        fillBlock(g, 631, 99, 652, 173, 11787859);
        fillBlock(g, 652, 99, 672, 173, 11787859);
        fillBlock(g, 672, 99, 692, 173, 11787859);
        fillBlock(g, 692, 99, 711, 173, 11787859);
        fillBlock(g, 711, 99, 731, 173, 11787859);
        fillBlock(g, 731, 99, 753, 173, 11787859);
        // This block runs from 99 down to 307, filling the right-hand column of both rows on this
        // floor.
        fillBlock(g, 753, 99, 786, 307, 11787859);

        fillBlock(g, 550, 234, 581, 307, 11787859);
        fillBlock(g, 581, 234, 613, 307, 11787859);
        fillBlock(g, 613, 234, 645, 307, 11787859);
        fillBlock(g, 645, 234, 676, 307, 11787859);
        fillBlock(g, 701, 234, 718, 307, 11787859);
        fillBlock(g, 718, 234, 735, 307, 11787859);
        fillBlock(g, 735, 234, 753, 307, 11787859);

        fillBlock(g, 651, 182, 676, 224, 11787859);

        drawIcon(g, 331, 296, 0);
        drawIcon(g, 534, 296, 0);

        drawIcon(g, 83, 200, 1);
        drawIcon(g, 433, 90, 1);
        drawIcon(g, 716, 200, 1);

        drawIcon(g, 331, 257, 4);
        drawIcon(g, 534, 257, 4);

        drawIcon(g, 331, 277, 6);
        drawIcon(g, 534, 277, 6);

        drawIcon(g, 164, 265, 7);
        drawIcon(g, 689, 265, 7);

        if (zoomDen == 1) {
            drawLabel(g, "AMPANG MALL", 254, 196, 2, 255);
            drawLabel(g, "PARK MALL", 432, 162, 1, 255);
            drawLabel(g, "RAMLEE MALL", 600, 197, 2, 255);
        }

        if (zoomNum == 2) {
            drawLabel(g, "LOTUS ARTE", 32, 101, 1, 255);
            drawLabel(g, "JANJI", 59, 101, 1, 255);
            drawLabel(g, "DYNASTY ANTIQUE", 79, 101, 1, 255);
            drawLabel(g, "GALLERY", 90, 101, 1, 255);
            drawLabel(g, "ASIA MOON", 108, 101, 1, 255);
            drawLabel(g, "TENMOKU", 128, 101, 1, 255);
            drawLabel(g, "POTTERY", 139, 101, 1, 255);
            drawLabel(g, "ARABIAN OUD", 192, 101, 1, 255);
            drawLabel(g, "ARCH", 211, 101, 1, 255);
            drawLabel(g, "ISETAN", 246, 101, 1, 255);
            drawLabel(g, "ROOM", 283, 101, 1, 255);
            drawLabel(g, "IS SOUVENIRS", 304, 101, 1, 255);
            drawLabel(g, "PUCUK REBUNG", 22, 175, 1, 255);
            drawLabel(g, "MUSEUM GALLERY", 33, 175, 1, 255);
            drawLabel(g, "CHOCZ", 133, 184, 1, 255);
            drawLabel(g, "OMBAK", 28, 250, 1, 255);
            drawLabel(g, "GALERI PETRONAS", 92, 268, 2, 255);
            drawLabel(g, "KHAZANAH", 198, 235, 1, 255);
            drawLabel(g, "ROYAL", 225, 235, 1, 255);
            drawLabel(g, "DOULTON", 238, 235, 1, 255);
            drawLabel(g, "LEGACY", 265, 235, 1, 255);
            drawLabel(g, "RISIS", 298, 235, 1, 255);

            drawLabel(g, "ATLAS EXPERIENCE", 371, 31, 2, 255);
            drawLabel(g, "CHILI'S GRILL & BAR", 499, 31, 2, 255);

            drawLabel(g, "BEST DENKI", 340, 75, 2, 255);
            drawLabel(g, "TGV CINEMAS", 522, 75, 2, 255);
            drawLabel(g, "ADIDAS", 339, 101, 1, 255);
            drawLabel(g, "ADIDAS ORIGINAL", 365, 101, 1, 255);
            drawLabel(g, "EVERLAST", 494, 101, 1, 255);
            drawLabel(g, "REEF", 513, 101, 1, 255);
            drawLabel(g, "BILLABONG", 532, 101, 1, 255);
            drawLabel(g, "VIENNA", 432, 127, 2, 255);
            drawLabel(g, "BAGELS", 432, 138, 2, 255);
            drawLabel(g, "NZ NATURAL", 331, 185, 1, 255);
            drawLabel(g, "ICE-CREAM", 341, 185, 1, 255);
            drawLabel(g, "LIFT", 394, 212, 1, 255);
            drawLabel(g, "LIFT", 472, 212, 1, 255);
            drawLabel(g, "NOKIA", 528, 184, 1, 255);
            drawLabel(g, "CONVERSE", 364, 256, 1, 255);
            drawLabel(g, "QUICKSILVER", 411, 256, 1, 255);
            drawLabel(g, "COOLSHADES", 448, 256, 1, 255);
            drawLabel(g, "LEVIS", 474, 256, 1, 255);
            drawLabel(g, "NIKE", 503, 256, 1, 255);


            drawLabel(g, "VIDEO EZY", 556, 101, 1, 255);
            drawLabel(g, "MACHINES", 575, 101, 1, 255);
            drawLabel(g, "LG", 596, 101, 1, 255);
            drawLabel(g, "NOTEBOOK SHOP", 615, 101, 1, 255);
            drawLabel(g, "THE HELLO STATION", 642, 101, 1, 255);
            drawLabel(g, "SONY ERICSSON", 662, 101, 1, 255);
            drawLabel(g, "TEARPROOF", 682, 101, 1, 255);
            drawLabel(g, "JIGSAW PUZZLE WORLD", 701, 101, 1, 255);
            drawLabel(g, "TECH PEACE", 721, 101, 1, 255);
            drawLabel(g, "CRUMPLER", 742, 101, 1, 255);

            drawLabel(g, "STARBUCK", 658, 184, 1, 255);
            drawLabel(g, "COFFEE", 668, 184, 1, 255);
            drawLabel(g, "SONY STYLE", 771, 172, 1, 255);
            drawLabel(g, "HTC", 567, 236, 1, 255);
            drawLabel(g, "FOTO FLASH", 596, 236, 1, 255);
            drawLabel(g, "CANON", 629, 236, 1, 255);
            drawLabel(g, "ROCK", 654, 236, 1, 255);
            drawLabel(g, "CORNER", 667, 236, 1, 255);
            drawLabel(g, "STARBUCKS", 711, 236, 1, 255);
            drawLabel(g, "FITNESS CONCEPT", 727, 236, 1, 255);
            drawLabel(g, "FLASH GADGET", 744, 236, 1, 255);
        }
    }

    /**
     * Draws floor 4; its grid of small blocks near the top uses a colour value of its own.
     */
    private void drawSecondLevel(Graphics g) {
        fillBlock(g, 12, 95, 46, 170, 16358348);
        fillBlock(g, 46, 95, 68, 170, 16358348);
        fillBlock(g, 68, 95, 87, 170, 16358348);
        fillBlock(g, 87, 95, 107, 170, 16358348);
        fillBlock(g, 107, 95, 147, 170, 16358348);
        fillBlock(g, 183, 95, 204, 170, 16358348);
        fillBlock(g, 204, 95, 224, 170, 16358348);
        fillBlock(g, 224, 95, 276, 170, 16358348);
        fillBlock(g, 276, 95, 296, 170, 16358348);
        fillBlock(g, 296, 95, 316, 170, 16358348);

        fillBlock(g, 12, 170, 46, 307, 16358348);

        fillBlock(g, 46, 232, 79, 307, 16358348);
        fillBlock(g, 79, 232, 115, 307, 16358348);
        fillBlock(g, 115, 232, 148, 307, 16358348);
        fillBlock(g, 183, 232, 208, 307, 16358348);
        fillBlock(g, 208, 232, 235, 307, 16358348);
        fillBlock(g, 235, 232, 262, 307, 16358348);
        fillBlock(g, 262, 232, 318, 307, 16358348);
        fillBlock(g, 122, 179, 147, 222, 16358348);

        fillBlock(g, 278, 13, 291, 42, 9453464);
        fillBlock(g, 291, 13, 307, 42, 9453464);
        fillBlock(g, 307, 13, 322, 42, 9453464);
        fillBlock(g, 263, 37, 276, 71, 9453464);
        fillBlock(g, 292, 46, 321, 61, 9453464);
        fillBlock(g, 277, 65, 291, 94, 9453464);
        fillBlock(g, 291, 65, 307, 94, 9453464);
        fillBlock(g, 307, 65, 322, 94, 9453464);
        fillBlock(g, 322, 65, 337, 94, 9453464);
        fillBlock(g, 337, 65, 352, 94, 9453464);
        fillBlock(g, 352, 65, 367, 94, 9453464);
        fillBlock(g, 367, 65, 382, 94, 9453464);
        fillBlock(g, 484, 65, 499, 94, 9453464);
        fillBlock(g, 499, 65, 514, 94, 9453464);
        fillBlock(g, 514, 65, 529, 94, 9453464);
        fillBlock(g, 529, 65, 543, 94, 9453464);
        fillBlock(g, 543, 65, 558, 94, 9453464);
        fillBlock(g, 560, 65, 575, 94, 9453464);
        fillBlock(g, 575, 65, 589, 94, 9453464);
        fillBlock(g, 589, 65, 604, 94, 9453464);
        fillBlock(g, 413, 13, 428, 42, 9453464);
        fillBlock(g, 442, 13, 457, 42, 9453464);
        fillBlock(g, 484, 13, 499, 42, 9453464);
        fillBlock(g, 499, 13, 514, 42, 9453464);
        fillBlock(g, 575, 13, 589, 42, 9453464);
        fillBlock(g, 589, 13, 604, 42, 9453464);
        fillBlock(g, 484, 46, 513, 61, 9453464);
        fillBlock(g, 605, 36, 619, 71, 9453464);
        // Filled with 16777215, the same value paint uses for the header background, so this area
        // stands apart from the blocks beside it.
        fillBlock(g, 514, 13, 574, 42, 16777215);

        fillBlock(g, 326, 95, 343, 171, 12091067);
        fillBlock(g, 343, 95, 382, 171, 12091067);

        fillBlock(g, 484, 95, 508, 171, 12091067);
        fillBlock(g, 508, 95, 532, 171, 12091067);
        fillBlock(g, 532, 95, 556, 171, 12091067);

        fillBlock(g, 326, 179, 352, 222, 12091067);
        fillBlock(g, 532, 179, 556, 223, 12091067);

        fillBlock(g, 386, 207, 407, 240, 12091067);
        fillBlock(g, 464, 207, 485, 240, 12091067);

        fillBlock(g, 349, 253, 378, 307, 12091067);
        fillBlock(g, 378, 253, 400, 307, 12091067);
        fillBlock(g, 400, 253, 422, 307, 12091067);
        fillBlock(g, 422, 253, 445, 307, 12091067);
        fillBlock(g, 445, 253, 489, 307, 12091067);
        fillBlock(g, 489, 253, 518, 307, 12091067);

        fillBlock(g, 560, 95, 580, 171, 11787859);
        fillBlock(g, 580, 95, 603, 171, 11787859);
        fillBlock(g, 603, 95, 666, 171, 11787859);
        fillBlock(g, 670, 95, 685, 171, 11787859);
        fillBlock(g, 685, 95, 709, 171, 11787859);
        fillBlock(g, 709, 95, 731, 171, 11787859);
        fillBlock(g, 731, 95, 753, 171, 11787859);
        fillBlock(g, 753, 95, 787, 201, 11787859);
        fillBlock(g, 753, 201, 787, 307, 11787859);
        fillBlock(g, 552, 232, 572, 307, 11787859);
        fillBlock(g, 572, 232, 593, 307, 11787859);
        fillBlock(g, 593, 232, 612, 307, 11787859);
        fillBlock(g, 612, 232, 653, 307, 11787859);
        fillBlock(g, 685, 232, 709, 307, 11787859);
        fillBlock(g, 709, 232, 731, 307, 11787859);
        fillBlock(g, 731, 232, 753, 307, 11787859);
        fillBlock(g, 648, 179, 673, 222, 11787859);

        drawIcon(g, 331, 296, 0);
        drawIcon(g, 534, 296, 0);

        drawIcon(g, 83, 194, 1);
        drawIcon(g, 433, 138, 1);
        drawIcon(g, 716, 196, 1);

        drawIcon(g, 331, 257, 4);
        drawIcon(g, 534, 257, 4);

        drawIcon(g, 331, 277, 6);
        drawIcon(g, 534, 277, 6);

        drawIcon(g, 164, 265, 7);
        drawIcon(g, 669, 265, 7);

        if (zoomDen == 1) {
            drawLabel(g, "AMPANG MALL", 254, 196, 2, 255);
            drawLabel(g, "PARK MALL", 432, 162, 1, 255);
            drawLabel(g, "RAMLEE MALL", 600, 197, 2, 255);
        }

        if (zoomNum == 2) {
            drawLabel(g, "MOTHERCARE", 31, 98, 1, 255);
            drawLabel(g, "MODERNMUM", 57, 98, 1, 255);
            drawLabel(g, "DEWI MOON", 77, 98, 1, 255);
            drawLabel(g, "I.KARRTINI MEN", 96, 98, 1, 255);
            drawLabel(g, "ARZU", 127, 98, 1, 255);
            drawLabel(g, "I.KARRTINI", 193, 98, 1, 255);
            drawLabel(g, "BONIA NATURAL", 215, 98, 1, 255);
            drawLabel(g, "ISETAN", 249, 98, 1, 255);
            drawLabel(g, "LOVELY LACE", 286, 98, 1, 255);
            drawLabel(g, "CRABTREE", 300, 98, 1, 255);
            drawLabel(g, "& EVELYN", 312, 98, 1, 255);

            drawLabel(g, "WATSON'S", 27, 193, 1, 255);

            drawLabel(g, "SIBEL", 63, 234, 1, 255);
            drawLabel(g, "EURO MODA", 99, 234, 1, 255);
            drawLabel(g, "ANG ENG", 133, 234, 1, 255);
            drawLabel(g, "HOUSE OF", 190, 234, 1, 255);
            drawLabel(g, "LEATHER", 202, 234, 1, 255);
            drawLabel(g, "BRAUN BUFFEL", 222, 234, 1, 255);
            drawLabel(g, "FOX CUSTOME", 243, 234, 1, 255);
            drawLabel(g, "TAILOR", 256, 234, 1, 255);
            drawLabel(g, "INNER SECRETS", 290, 234, 1, 255);

            drawLabel(g, "DOME", 127, 181, 1, 255);
            drawLabel(g, "CAFE", 140, 181, 1, 255);

            drawLabel(g, "SIGNATURES FOOD COURT", 428, 55, 2, 255);
            drawLabel(g, "TISSOT", 334, 97, 1, 255);
            drawLabel(g, "ED HARDY", 362, 97, 1, 255);

            drawLabel(g, "GUESS KIDS", 495, 97, 1, 255);
            drawLabel(g, "D'NATA", 520, 97, 1, 255);
            drawLabel(g, "GIORDANO", 537, 97, 1, 255);
            drawLabel(g, "JUNIOR", 549, 97, 1, 255);

            drawLabel(g, "D@MOBILE", 340, 181, 1, 255);
            drawLabel(g, "GRAFFI", 536, 181, 1, 255);
            drawLabel(g, "TEE", 550, 181, 1, 255);

            drawLabel(g, "LIFT", 397, 209, 1, 255);
            drawLabel(g, "LIFT", 474, 209, 1, 255);

            drawLabel(g, "LACOSTE", 363, 256, 1, 255);
            drawLabel(g, "SASA", 381, 256, 1, 255);
            drawLabel(g, "COSMESTICS", 395, 256, 1, 255);
            drawLabel(g, "NOSE SHOE", 406, 256, 1, 255);
            drawLabel(g, "SHOP", 417, 256, 1, 255);
            drawLabel(g, "EDC", 434, 256, 1, 255);
            drawLabel(g, "ESPIRIT", 467, 256, 1, 255);
            drawLabel(g, "ESPIRIT KIDS", 504, 256, 1, 255);

            drawLabel(g, "AXXEZZ", 571, 98, 1, 255);
            drawLabel(g, "OPTIQUE", 585, 98, 1, 255);
            drawLabel(g, "PARIS MIKI", 596, 98, 1, 255);
            drawLabel(g, "PARKSON", 635, 98, 1, 255);
            drawLabel(g, "GIRLS", 676, 98, 1, 255);
            drawLabel(g, "PARTY PRINCESS", 698, 98, 1, 255);
            drawLabel(g, "TEDDY TALES", 719, 98, 1, 255);
            drawLabel(g, "MS WHATEVER", 741, 98, 1, 255);
            drawLabel(g, "TOYCITY", 770, 98, 1, 255);
            drawLabel(g, "BAUSCH K", 562, 234, 1, 255);
            drawLabel(g, "MASTER MANSHOP", 583, 234, 1, 255);
            drawLabel(g, "ALPHA OPTICAL", 602, 234, 1, 255);
            drawLabel(g, "GAP KIDS", 634, 234, 1, 255);
            drawLabel(g, "MOTHERCLUB", 697, 234, 1, 255);
            drawLabel(g, "PONEY", 719, 234, 1, 255);
            drawLabel(g, "RENEW", 741, 234, 1, 255);
            drawLabel(g, "BATA", 769, 206, 1, 255);

            drawLabel(g, "THE", 653, 181, 1, 255);
            drawLabel(g, "LAWN", 665, 181, 1, 255);

            drawLabel(g, "PLAZA CENTRAL", 560, 18, 2, 255);
            drawLabel(g, "MANAGEMENT", 560, 26, 2, 255);
            drawLabel(g, "OFFICE", 560, 34, 2, 255);
        }


    }

    /**
     * Draws floor 3.
     */
    private void drawFirstLevel(Graphics g) {
        fillBlock(g, 10, 80, 44, 162, 16358348);
        fillBlock(g, 44, 80, 60, 162, 16358348);
        fillBlock(g, 60, 80, 96, 162, 16358348);
        fillBlock(g, 96, 80, 147, 162, 16358348);
        fillBlock(g, 180, 80, 200, 162, 16358348);
        fillBlock(g, 200, 80, 222, 162, 16358348);
        fillBlock(g, 222, 80, 274, 162, 16358348);
        fillBlock(g, 274, 80, 316, 162, 16358348);

        fillBlock(g, 10, 162, 44, 307, 16358348);

        fillBlock(g, 44, 226, 78, 307, 16358348);
        fillBlock(g, 78, 226, 114, 307, 16358348);
        fillBlock(g, 114, 226, 147, 307, 16358348);
        fillBlock(g, 180, 226, 248, 307, 16358348);
        fillBlock(g, 248, 226, 282, 307, 16358348);
        fillBlock(g, 282, 226, 316, 307, 16358348);

        fillBlock(g, 121, 168, 146, 218, 16358348);

        fillBlock(g, 327, 81, 350, 161, 12091067);
        fillBlock(g, 350, 81, 381, 161, 12091067);

        fillBlock(g, 485, 81, 509, 161, 12091067);
        fillBlock(g, 509, 81, 533, 161, 12091067);

        fillBlock(g, 404, 94, 463, 119, 12091067);

        fillBlock(g, 324, 172, 349, 218, 12091067);
        fillBlock(g, 508, 172, 533, 218, 12091067);

        fillBlock(g, 385, 201, 406, 235, 12091067);
        fillBlock(g, 464, 201, 485, 235, 12091067);

        fillBlock(g, 349, 250, 376, 307, 12091067);
        fillBlock(g, 376, 250, 404, 307, 12091067);
        fillBlock(g, 404, 250, 420, 307, 12091067);
        fillBlock(g, 420, 250, 437, 307, 12091067);
        fillBlock(g, 437, 250, 465, 307, 12091067);
        fillBlock(g, 465, 250, 490, 307, 12091067);
        fillBlock(g, 490, 250, 518, 307, 12091067);

        fillBlock(g, 304, 12, 381, 47, 5878053);
        fillBlock(g, 304, 47, 381, 81, 5878053);

        fillBlock(g, 485, 11, 563, 81, 5878053);

        fillBlock(g, 404, 8, 462, 32, 5878053);

        fillBlock(g, 533, 81, 557, 161, 11787859);

        fillBlock(g, 563, 81, 600, 161, 11787859);
        fillBlock(g, 600, 81, 667, 161, 11787859);

        fillBlock(g, 671, 81, 687, 161, 11787859);
        fillBlock(g, 687, 81, 711, 161, 11787859);
        fillBlock(g, 711, 81, 733, 161, 11787859);
        fillBlock(g, 733, 81, 755, 161, 11787859);
        fillBlock(g, 755, 81, 789, 194, 11787859);
        fillBlock(g, 755, 194, 789, 307, 11787859);

        fillBlock(g, 552, 227, 586, 307, 11787859);
        fillBlock(g, 586, 227, 619, 307, 11787859);
        fillBlock(g, 619, 227, 654, 307, 11787859);
        fillBlock(g, 686, 227, 711, 307, 11787859);
        fillBlock(g, 711, 227, 755, 307, 11787859);
        fillBlock(g, 653, 170, 677, 216, 11787859);

        drawIcon(g, 331, 296, 0);
        drawIcon(g, 534, 296, 0);

        drawIcon(g, 83, 194, 1);
        drawIcon(g, 433, 63, 1);
        drawIcon(g, 716, 196, 1);

        drawIcon(g, 331, 257, 4);
        drawIcon(g, 534, 257, 4);

        drawIcon(g, 331, 277, 6);
        drawIcon(g, 534, 277, 6);

        drawIcon(g, 164, 265, 7);
        drawIcon(g, 669, 265, 7);

        if (zoomDen == 1) {
            drawLabel(g, "AMPANG MALL", 254, 196, 2, 255);
            drawLabel(g, "PARK MALL", 432, 162, 1, 255);
            drawLabel(g, "RAMLEE MALL", 593, 197, 2, 255);
        }

        if (zoomNum == 2) {
            drawLabel(g, "TRIBECA", 29, 83, 1, 255);
            drawLabel(g, "LIBERTE", 53, 83, 1, 255);
            drawLabel(g, "SHUZ", 77, 83, 1, 255);
            drawLabel(g, "L'OCCITANE", 121, 83, 1, 255);
            drawLabel(g, "LANCEL", 190, 83, 1, 255);
            drawLabel(g, "ANYA HINDMARCH", 210, 83, 1, 255);
            drawLabel(g, "ISETAN", 248, 83, 1, 255);
            drawLabel(g, "BLUEMARINE", 295, 83, 1, 255);
            drawLabel(g, "BANANA REPUBLIC", 24, 165, 1, 255);
            drawLabel(g, "BASLER", 61, 229, 1, 255);
            drawLabel(g, "KAREN MILLEN", 97, 229, 1, 255);
            drawLabel(g, "SAN FRANCISCO", 124, 229, 1, 255);
            drawLabel(g, "COFFEE", 136, 229, 1, 255);
            drawLabel(g, "DKNY", 215, 229, 1, 255);
            drawLabel(g, "BCBG", 257, 229, 1, 255);
            drawLabel(g, "MAXARIA", 271, 229, 1, 255);
            drawLabel(g, "ACCA", 294, 229, 1, 255);
            drawLabel(g, "KAPPA", 305, 229, 1, 255);

            drawLabel(g, "SAN", 125, 171, 1, 255);
            drawLabel(g, "FRANCISCO", 132, 171, 1, 255);
            drawLabel(g, "COFFEE", 141, 171, 1, 255);

            drawLabel(g, "CALIFORNIA", 341, 22, 2, 255);
            drawLabel(g, "PIZZA KITCHEN", 341, 35, 2, 255);
            drawLabel(g, "MISS SIXTY /", 341, 56, 2, 255);
            drawLabel(g, "ENERGIE", 341, 70, 2, 255);
            drawLabel(g, "GODIVA", 432, 18, 2, 255);
            drawLabel(g, "HARRODS", 524, 37, 2, 255);
            drawLabel(g, "CALVIN KLEIN", 338, 82, 1, 255);
            drawLabel(g, "EMPORIO", 359, 82, 1, 255);
            drawLabel(g, "ARMANI", 373, 82, 1, 255);
            drawLabel(g, "BRITISH INDIA", 498, 82, 1, 255);
            drawLabel(g, "ARMANI", 515, 82, 1, 255);
            drawLabel(g, "EXCHANGE", 527, 82, 1, 255);
            drawLabel(g, "MAKE UP", 432, 97, 2, 255);
            drawLabel(g, "FOREVER", 432, 110, 2, 255);
            drawLabel(g, "LIFT", 395, 203, 1, 255);
            drawLabel(g, "LIFT", 474, 203, 1, 255);
            drawLabel(g, "VILEBREQUIN", 521, 173, 1, 255);
            drawLabel(g, "ROLEX", 362, 251, 1, 255);
            drawLabel(g, "PAUL SMITH", 389, 251, 1, 255);
            drawLabel(g, "CK", 412, 251, 1, 255);
            drawLabel(g, "MULBERRY", 429, 251, 1, 255);
            drawLabel(g, "REPLAY", 451, 251, 1, 255);
            drawLabel(g, "GUESS", 478, 251, 1, 255);
            drawLabel(g, "EMOTUS", 505, 251, 1, 255);

            drawLabel(g, "MOSCHINO", 546, 83, 1, 255);
            drawLabel(g, "FCUK", 580, 83, 1, 255);
            drawLabel(g, "PARKSON", 634, 83, 1, 255);

            drawLabel(g, "RAOUL", 680, 83, 1, 255);
            drawLabel(g, "RAOUL LADIES", 699, 83, 1, 255);
            drawLabel(g, "PHILOSOPHY", 722, 83, 1, 255);
            drawLabel(g, "SALABIANCA", 744, 83, 1, 255);
            drawLabel(g, "ROYAL SELANGOR", 764, 83, 1, 255);
            drawLabel(g, "PEWTER", 777, 83, 1, 255);
            drawLabel(g, "POLO JEANS", 563, 229, 1, 255);
            drawLabel(g, "& CO", 577, 229, 1, 255);
            drawLabel(g, "7 FOR ALL", 596, 229, 1, 255);
            drawLabel(g, "MANKIND", 611, 229, 1, 255);
            drawLabel(g, "GIORDANO", 630, 229, 1, 255);
            drawLabel(g, "LADIES", 644, 229, 1, 255);
            drawLabel(g, "ECLIPSE", 694, 229, 1, 255);
            drawLabel(g, "CONCEPT STORE", 704, 229, 1, 255);
            drawLabel(g, "SELBERAN", 773, 197, 1, 255);
            drawLabel(g, "COFFEE BEAN", 661, 172, 1, 255);
            drawLabel(g, "& TEA LEAF", 669, 172, 1, 255);
        }

    }

    /**
     * Draws floor 2. It is the only floor with icon cell 8 beside cells 1, 4, 6 and 7, and its
     * wide-view labels also name the walkway and the towers.
     */
    private void drawGroundLevel(Graphics g) {
        fillBlock(g, 12, 111, 41, 171, 16358348);
        fillBlock(g, 70, 111, 110, 171, 16358348);
        fillBlock(g, 127, 111, 155, 171, 16358348);
        fillBlock(g, 155, 111, 184, 171, 16358348);
        fillBlock(g, 184, 111, 254, 171, 16358348);
        fillBlock(g, 254, 111, 283, 171, 16358348);

        fillBlock(g, 11, 234, 46, 284, 16358348);
        fillBlock(g, 46, 234, 81, 284, 16358348);
        fillBlock(g, 81, 234, 115, 284, 16358348);
        fillBlock(g, 150, 234, 169, 284, 16358348);
        fillBlock(g, 169, 234, 187, 284, 16358348);
        fillBlock(g, 187, 234, 220, 284, 16358348);
        fillBlock(g, 220, 234, 253, 284, 16358348);

        fillBlock(g, 70, 87, 282, 110, 6800860);
        fillBlock(g, 282, 87, 358, 110, 6800860);

        fillBlock(g, 502, 52, 544, 84, 6800860);
        fillBlock(g, 491, 84, 544, 99, 6800860);
        fillBlock(g, 485, 99, 544, 110, 6800860);

        fillBlock(g, 381, 12, 454, 79, 6800860);

        fillBlock(g, 300, 110, 329, 171, 12091067);

        fillBlock(g, 391, 149, 447, 177, 12091067);
        fillBlock(g, 479, 122, 506, 171, 12091067);

        fillBlock(g, 289, 235, 324, 284, 12091067);
        fillBlock(g, 324, 235, 357, 284, 12091067);
        fillBlock(g, 480, 235, 507, 284, 12091067);

        fillBlock(g, 376, 216, 399, 249, 12091067);
        fillBlock(g, 438, 216, 460, 249, 12091067);

        fillBlock(g, 329, 111, 358, 171, 5878053);
        fillBlock(g, 479, 111, 544, 122, 5878053);

        fillBlock(g, 305, 284, 357, 294, 301467);
        fillBlock(g, 305, 294, 357, 308, 301467);

        fillBlock(g, 480, 284, 532, 295, 301467);
        fillBlock(g, 480, 295, 532, 308, 301467);

        fillBlock(g, 544, 52, 633, 121, 11787859);

        fillBlock(g, 506, 122, 561, 171, 11787859);
        fillBlock(g, 561, 122, 582, 171, 11787859);
        fillBlock(g, 588, 122, 633, 171, 11787859);

        fillBlock(g, 660, 122, 683, 171, 11787859);
        fillBlock(g, 683, 122, 711, 171, 11787859);
        fillBlock(g, 711, 122, 737, 171, 11787859);
        fillBlock(g, 737, 122, 763, 171, 11787859);
        fillBlock(g, 763, 122, 788, 171, 11787859);

        fillBlock(g, 507, 235, 536, 284, 11787859);
        fillBlock(g, 562, 235, 592, 284, 11787859);
        fillBlock(g, 592, 235, 620, 284, 11787859);
        fillBlock(g, 620, 235, 647, 284, 11787859);
        fillBlock(g, 675, 235, 703, 284, 11787859);
        fillBlock(g, 703, 235, 787, 284, 11787859);

        fillBlock(g, 583, 52, 633, 67, 13198924);
        fillBlock(g, 583, 67, 633, 82, 13198924);
        fillBlock(g, 583, 92, 633, 107, 13198924);
        fillBlock(g, 583, 107, 633, 122, 13198924);

        fillBlock(g, 660, 52, 712, 66, 13198924);
        fillBlock(g, 660, 66, 712, 79, 13198924);
        fillBlock(g, 660, 79, 712, 94, 13198924);
        fillBlock(g, 660, 94, 712, 107, 13198924);
        fillBlock(g, 660, 107, 712, 122, 13198924);

        // This floor has four icons of type 1 where the upper floors have three.
        drawIcon(g, 79, 201, 1);
        drawIcon(g, 418, 123, 1);
        drawIcon(g, 418, 268, 1);
        drawIcon(g, 719, 204, 1);

        drawIcon(g, 270, 260, 4);
        drawIcon(g, 548, 260, 4);

        drawIcon(g, 270, 280, 6);
        drawIcon(g, 548, 280, 6);

        drawIcon(g, 132, 261, 7);
        drawIcon(g, 661, 261, 7);

        drawIcon(g, 44, 205, 8);
        drawIcon(g, 755, 205, 8);

        if (zoomDen == 1) {
            drawLabel(g, "AMPANG MALL", 245, 205, 2, 255);
            drawLabel(g, "PARK MALL", 383, 116, 1, 255);
            drawLabel(g, "RAMLEE MALL", 583, 204, 2, 255);
            drawLabel(g, "ASEANA WALKWAY", 645, 114, 1, 255);
            drawLabel(g, "PETRONAS", 417, 295, 2, 255);
            drawLabel(g, "TWIN TOWERS", 417, 310, 2, 255);
        }

        if (zoomNum == 2) {

            drawLabel(g, "COACH", 26, 112, 1, 255);
            drawLabel(g, "GIORGIO", 82, 112, 1, 255);
            drawLabel(g, "ARMANI", 96, 112, 1, 255);
            drawLabel(g, "DAVIDOFF", 142, 112, 1, 255);
            drawLabel(g, "MARC", 163, 112, 1, 255);
            drawLabel(g, "JACOBS", 176, 112, 1, 255);
            drawLabel(g, "ISETAN", 218, 146, 2, 255);
            drawLabel(g, "POROSUS", 269, 112, 1, 255);

            drawLabel(g, "BURBERRY", 28, 235, 1, 255);
            drawLabel(g, "JIMMY", 57, 235, 1, 255);
            drawLabel(g, "CHOO", 68, 235, 1, 255);
            drawLabel(g, "MIKIMOTO", 99, 235, 1, 255);
            drawLabel(g, "VERSACE", 160, 235, 1, 255);
            drawLabel(g, "FENDI", 179, 235, 1, 255);
            drawLabel(g, "MORESCHI", 203, 235, 1, 255);
            drawLabel(g, "SINCERE", 227, 235, 1, 255);
            drawLabel(g, "FINE", 236, 235, 1, 255);
            drawLabel(g, "WATCHES", 246, 235, 1, 255);

            drawLabel(g, "APARTMENT DOWNTOWN", 175, 100, 2, 255);
            drawLabel(g, "CHINOZ ON", 320, 90, 2, 255);
            drawLabel(g, "THE PARK", 320, 101, 2, 255);

            drawLabel(g, "KLCC PARK", 416, 37, 2, 255);
            drawLabel(g, "& FOUNTAIN", 416, 45, 2, 255);

            drawLabel(g, "SAN", 520, 61, 2, 255);
            drawLabel(g, "FRANCISCO", 520, 67, 2, 255);
            drawLabel(g, "STEAKHOUSE", 520, 75, 2, 255);

            drawLabel(g, "STARBUCKS", 517, 87, 2, 255);
            drawLabel(g, "COFFEE", 519, 94, 2, 255);

            drawLabel(g, "DOME CAFE", 514, 102, 2, 255);

            drawLabel(g, "GUCCI", 313, 112, 1, 255);

            drawLabel(g, "BIOXIL", 419, 157, 2, 255);

            drawLabel(g, "TOD'S", 493, 123, 1, 255);

            drawLabel(g, "HERMES", 307, 236, 1, 255);
            drawLabel(g, "CHANEL", 337, 236, 1, 255);
            drawLabel(g, "SALVATORE", 492, 236, 1, 255);
            drawLabel(g, "LIFT", 386, 218, 1, 255);
            drawLabel(g, "LIFT", 449, 218, 1, 255);

            drawLabel(g, "ESCADA", 343, 114, 1, 255);

            drawLabel(g, "CHOPARD", 513, 114, 2, 255);
            drawLabel(g, "BALLY", 329, 287, 2, 255);
            drawLabel(g, "CIMB", 329, 298, 2, 255);
            drawLabel(g, "PRADA", 507, 287, 2, 255);
            drawLabel(g, "RHB", 507, 298, 2, 255);
            drawLabel(g, "PARKSON", 563, 88, 1, 255);
            drawLabel(g, "PARKSON", 534, 143, 2, 255);
            drawLabel(g, "PIAGET", 571, 123, 1, 255);

            drawLabel(g, "BOSS", 608, 137, 2, 255);
            drawLabel(g, "HUGO", 608, 154, 2, 255);
            drawLabel(g, "AIGNER", 671, 123, 1, 255);
            drawLabel(g, "DUNHILL", 698, 123, 1, 255);
            drawLabel(g, "FRANCK", 719, 123, 1, 255);
            drawLabel(g, "MULLER", 729, 123, 1, 255);
            drawLabel(g, "ERMENEGILDO", 746, 123, 1, 255);
            drawLabel(g, "ZEGNA", 755, 123, 1, 255);
            drawLabel(g, "TIFFANY", 771, 123, 1, 255);
            drawLabel(g, "& CO", 780, 123, 1, 255);

            drawLabel(g, "CARTIER", 521, 236, 1, 255);
            drawLabel(g, "BVLGARI", 577, 236, 1, 255);
            drawLabel(g, "MONT", 600, 236, 1, 255);
            drawLabel(g, "BLANC", 613, 236, 1, 255);
            drawLabel(g, "BRIONI", 634, 236, 1, 255);
            drawLabel(g, "LOEWE", 690, 236, 1, 255);
            drawLabel(g, "LOUIS", 744, 248, 2, 255);
            drawLabel(g, "VUITTON", 744, 264, 2, 255);

            drawLabel(g, "HITGALLERY", 609, 56, 2, 255);
            drawLabel(g, "EMILIO PUCCI", 609, 71, 2, 255);
            drawLabel(g, "COLE HAAN", 609, 97, 2, 255);
            drawLabel(g, "FURLA", 609, 112, 2, 255);

            drawLabel(g, "ASEANA CAFE", 686, 55, 2, 255);
            drawLabel(g, "ASEANA", 686, 71, 2, 255);
            drawLabel(g, "ASEANA ACC", 686, 85, 2, 255);
            drawLabel(g, "FERRE", 686, 99, 2, 255);
            drawLabel(g, "STUART", 686, 109, 2, 255);
            drawLabel(g, "WEITZMAN", 686, 117, 2, 255);
        }

    }

    /**
     * Draws floor 1. The large block is drawn before the smaller ones on top of it, so their
     * outlines stay visible; drawn the other way round, the large fill would hide them.
     */
    private void drawConcourseLevel(Graphics g) {
        fillBlock(g, 13, 134, 24, 186, 16358348);
        fillBlock(g, 24, 134, 35, 186, 16358348);
        fillBlock(g, 35, 134, 46, 186, 16358348);
        fillBlock(g, 46, 134, 52, 186, 16358348);
        fillBlock(g, 52, 134, 58, 186, 16358348);
        fillBlock(g, 58, 134, 69, 186, 16358348);
        fillBlock(g, 69, 134, 91, 186, 16358348);

        fillBlock(g, 98, 134, 115, 186, 16358348);
        fillBlock(g, 115, 134, 131, 186, 16358348);
        fillBlock(g, 131, 134, 147, 186, 16358348);
        fillBlock(g, 147, 134, 164, 186, 16358348);

        fillBlock(g, 186, 18, 305, 186, 16358348);

        fillBlock(g, 186, 134, 201, 186, 16358348);
        fillBlock(g, 201, 134, 217, 186, 16358348);
        fillBlock(g, 273, 134, 305, 186, 16358348);

        fillBlock(g, 13, 251, 29, 303, 16358348);
        fillBlock(g, 29, 251, 44, 303, 16358348);
        fillBlock(g, 44, 251, 60, 303, 16358348);
        fillBlock(g, 60, 251, 75, 303, 16358348);
        fillBlock(g, 75, 251, 91, 303, 16358348);

        fillBlock(g, 98, 251, 131, 303, 16358348);
        fillBlock(g, 131, 251, 147, 303, 16358348);
        fillBlock(g, 147, 251, 164, 303, 16358348);

        fillBlock(g, 184, 251, 214, 303, 16358348);
        fillBlock(g, 214, 251, 245, 303, 16358348);
        fillBlock(g, 245, 251, 274, 303, 16358348);
        fillBlock(g, 274, 251, 305, 303, 16358348);

        fillBlock(g, 184, 197, 209, 242, 16358348);
        fillBlock(g, 116, 193, 154, 213, 16358348);
        fillBlock(g, 116, 223, 154, 243, 16358348);

        fillBlock(g, 305, 18, 381, 43, 16757248);
        fillBlock(g, 305, 50, 381, 92, 16757248);

        fillBlock(g, 357, 80, 381, 92, 16757248);
        fillBlock(g, 434, 64, 472, 78, 16757248);
        fillBlock(g, 444, 78, 453, 98, 16757248);
        fillBlock(g, 453, 78, 462, 98, 16757248);
        fillBlock(g, 479, 13, 569, 34, 16757248);
        fillBlock(g, 479, 34, 569, 44, 16757248);
        fillBlock(g, 479, 44, 569, 54, 16757248);

        fillBlock(g, 479, 64, 569, 82, 16757248);
        fillBlock(g, 479, 90, 569, 101, 16757248);
        fillBlock(g, 569, 90, 661, 101, 16757248);
        fillBlock(g, 305, 92, 358, 117, 16757248);
        fillBlock(g, 305, 117, 358, 134, 16757248);
        fillBlock(g, 403, 106, 432, 124, 16757248);
        fillBlock(g, 479, 101, 569, 111, 16757248);
        fillBlock(g, 479, 111, 569, 122, 16757248);
        fillBlock(g, 479, 122, 569, 134, 16757248);

        fillBlock(g, 312, 134, 327, 186, 12091067);
        fillBlock(g, 327, 134, 342, 186, 12091067);
        fillBlock(g, 342, 134, 358, 186, 12091067);
        fillBlock(g, 479, 134, 525, 186, 12091067);

        fillBlock(g, 378, 248, 398, 277, 12091067);
        fillBlock(g, 438, 248, 458, 277, 12091067);

        fillBlock(g, 341, 281, 369, 307, 12091067);
        fillBlock(g, 369, 281, 399, 307, 12091067);
        fillBlock(g, 433, 281, 462, 307, 12091067);
        fillBlock(g, 462, 281, 491, 307, 12091067);

        fillBlock(g, 392, 175, 455, 193, 16388655);

        fillBlock(g, 525, 134, 536, 186, 11787859);
        fillBlock(g, 541, 134, 553, 186, 11787859);
        fillBlock(g, 553, 134, 574, 186, 11787859);
        fillBlock(g, 574, 134, 585, 186, 11787859);
        fillBlock(g, 585, 134, 595, 186, 11787859);

        fillBlock(g, 621, 134, 640, 186, 11787859);
        fillBlock(g, 640, 134, 657, 186, 11787859);
        fillBlock(g, 657, 134, 693, 186, 11787859);
        fillBlock(g, 697, 134, 727, 186, 11787859);
        fillBlock(g, 727, 134, 786, 186, 11787859);

        fillBlock(g, 615, 197, 638, 241, 11787859);

        fillBlock(g, 702, 214, 731, 231, 11787859);

        fillBlock(g, 522, 251, 541, 303, 11787859);
        fillBlock(g, 541, 251, 559, 303, 11787859);
        fillBlock(g, 559, 251, 595, 303, 11787859);
        fillBlock(g, 619, 251, 638, 303, 11787859);
        fillBlock(g, 638, 251, 656, 303, 11787859);
        fillBlock(g, 656, 251, 674, 303, 11787859);
        fillBlock(g, 674, 251, 692, 303, 11787859);
        fillBlock(g, 698, 251, 715, 303, 11787859);
        fillBlock(g, 715, 251, 733, 303, 11787859);
        fillBlock(g, 733, 251, 751, 303, 11787859);
        fillBlock(g, 751, 251, 769, 303, 11787859);
        fillBlock(g, 769, 251, 786, 303, 11787859);


        // This is the only floor using icon cells 2, 3, 5 and 9, so the icon strips must hold at
        // least ten cells.
        drawIcon(g, 322, 304, 0);
        drawIcon(g, 506, 304, 0);
        drawIcon(g, 597, 76, 0);

        drawIcon(g, 104, 217, 1);
        drawIcon(g, 417, 146, 1);
        drawIcon(g, 417, 290, 1);
        drawIcon(g, 753, 217, 1);

        drawIcon(g, 597, 58, 2);

        drawIcon(g, 388, 55, 3);
        drawIcon(g, 528, 58, 3);

        drawIcon(g, 597, 40, 4);

        drawIcon(g, 322, 267, 4);
        drawIcon(g, 506, 267, 4);

        drawIcon(g, 362, 27, 5);

        drawIcon(g, 322, 285, 6);
        drawIcon(g, 506, 285, 6);

        drawIcon(g, 174, 174, 7);
        drawIcon(g, 174, 279, 7);
        drawIcon(g, 607, 174, 7);
        drawIcon(g, 607, 280, 7);

        drawIcon(g, 418, 205, 8);

        drawIcon(g, 174, 150, 9);
        drawIcon(g, 607, 150, 9);

        if (zoomDen == 1) {
            drawLabel(g, "AMPANG MALL", 263, 222, 2, 255);
            drawLabel(g, "PARK MALL", 376, 144, 1, 255);
            drawLabel(g, "RAMLEE MALL", 557, 219, 2, 255);
        }

        if (zoomNum == 2) {
            drawLabel(g, "LYSHA FLORA", 19, 135, 1, 255);
            drawLabel(g, "MINT COBBLER", 29, 135, 1, 255);
            drawLabel(g, "FOTO POINT", 41, 135, 1, 255);
            drawLabel(g, "FLASH GADGET", 49, 135, 1, 255);
            drawLabel(g, "1901 HOTDOG", 55, 135, 1, 255);
            drawLabel(g, "CAKE SENSE", 63, 135, 1, 255);
            drawLabel(g, "NANDO'S", 80, 135, 1, 255);
            drawLabel(g, "FAMOUS AMOS", 106, 135, 1, 255);
            drawLabel(g, "UNIVERSALS", 118, 135, 1, 255);
            drawLabel(g, "TRAVELLER", 126, 135, 1, 255);
            drawLabel(g, "OSIM GLOBAL", 135, 135, 1, 255);
            drawLabel(g, "HEALTH CARE", 142, 135, 1, 255);
            drawLabel(g, "AUNTIE ANNES", 151, 135, 1, 255);
            drawLabel(g, "PRETZELS", 159, 135, 1, 255);
            drawLabel(g, "PEDRO", 193, 135, 1, 255);
            drawLabel(g, "GIORDANO", 208, 135, 1, 255);
            drawLabel(g, "NAF NAF", 289, 135, 1, 255);
            drawLabel(g, "ISETAN", 244, 84, 2, 255);

            drawLabel(g, "ROTIBOY", 17, 252, 1, 255);
            drawLabel(g, "BAKESHOPPE", 24, 252, 1, 255);
            drawLabel(g, "DR MOBILE CLINIC", 36, 252, 1, 255);
            drawLabel(g, "MYNEWS.COM", 52, 252, 1, 255);
            drawLabel(g, "ALI NOOR", 63, 252, 1, 255);
            drawLabel(g, "EXCHANGE", 72, 252, 1, 255);
            drawLabel(g, "DELIFRANCE", 83, 252, 1, 255);
            drawLabel(g, "ROMP", 114, 252, 1, 255);
            drawLabel(g, "HUSH PUPPIES", 138, 252, 1, 255);
            drawLabel(g, "CHAMELON", 156, 252, 1, 255);
            drawLabel(g, "ZARA MEN", 199, 252, 1, 255);
            drawLabel(g, "PDI", 229, 252, 1, 255);
            drawLabel(g, "TOMEI", 259, 252, 1, 255);
            drawLabel(g, "CITY CHAIN", 290, 252, 1, 255);

            drawLabel(g, "CHOC", 191, 198, 1, 255);
            drawLabel(g, "BOUTIQUE", 200, 198, 1, 255);

            drawLabel(g, "JUICE WORKS", 136, 202, 2, 255);
            drawLabel(g, "O'BRIENS", 136, 234, 2, 255);

            drawLabel(g, "SURAU", 342, 27, 2, 255);
            drawLabel(g, "MALE/FEMALE", 342, 37, 2, 255);
            drawLabel(g, "TOY R US", 342, 72, 2, 255);

            drawLabel(g, "POS MALAYSIA", 521, 25, 2, 255);
            drawLabel(g, "YOSHI CONNECTION", 521, 38, 2, 255);
            drawLabel(g, "ENGLAND OPTIC", 521, 47, 2, 255);
            drawLabel(g, "MAYBANK", 521, 74, 2, 255);
            drawLabel(g, "GUARDIAN PHARMACY", 521, 95, 2, 255);
            drawLabel(g, "MEMORY LANE", 614, 96, 2, 255);

            drawLabel(g, "HAAGEN DAZS", 454, 72, 2, 255);

            drawLabel(g, "KFC", 333, 107, 2, 255);
            drawLabel(g, "WATATIME", 333, 128, 2, 255);
            drawLabel(g, "AUNTIE", 417, 109, 2, 255);
            drawLabel(g, "ANNE'S", 417, 115, 2, 255);
            drawLabel(g, "BURGER KING", 522, 104, 2, 255);
            drawLabel(g, "COLD STORAGE", 522, 115, 2, 255);
            drawLabel(g, "SWATCH", 522, 129, 2, 255);
            drawLabel(g, "CONCIERGE", 419, 185, 2, 255);

            drawLabel(g, "G2000 MEN", 320, 135, 1, 255);
            drawLabel(g, "VINCCI", 334, 135, 1, 255);
            drawLabel(g, "G2000", 350, 135, 1, 255);
            drawLabel(g, "GAP", 503, 159, 2, 255);
            drawLabel(g, "THE BODY", 348, 281, 1, 255);
            drawLabel(g, "SHOP", 357, 281, 1, 255);
            drawLabel(g, "TOP SHOP", 384, 288, 2, 255);
            drawLabel(g, "ZARA", 447, 281, 1, 255);
            drawLabel(g, "M.A.C", 478, 281, 1, 255);
            drawLabel(g, "Lift", 387, 250, 1, 255);
            drawLabel(g, "Lift", 448, 250, 1, 255);

            drawLabel(g, "EVITA PERONI", 530, 135, 1, 255);
            drawLabel(g, "FOCUS POINT", 547, 135, 1, 255);
            drawLabel(g, "MARK &", 558, 135, 1, 255);
            drawLabel(g, "SPENCER", 568, 135, 1, 255);
            drawLabel(g, "LA SENZA", 579, 135, 1, 255);
            drawLabel(g, "ACCESSORIZE", 591, 135, 1, 255);
            drawLabel(g, "DUNKINS", 624, 135, 1, 255);
            drawLabel(g, "DONUTS", 635, 135, 1, 255);
            drawLabel(g, "LA CUCUR", 648, 135, 1, 255);
            drawLabel(g, "A&W", 667, 135, 1, 255);
            drawLabel(g, "RESTAURANT", 678, 135, 1, 255);
            drawLabel(g, "SECRET", 707, 135, 1, 255);
            drawLabel(g, "RECIPE", 720, 135, 1, 255);
            drawLabel(g, "PIZZA HUT", 758, 135, 1, 255);

            drawLabel(g, "EGO", 621, 198, 1, 255);
            drawLabel(g, "SUNGLASSES", 631, 198, 1, 255);
            drawLabel(g, "GELATO FRUITY", 719, 221, 2, 255);

            drawLabel(g, "HABIB JEWELS", 531, 252, 1, 255);
            drawLabel(g, "PRIMAVERA", 551, 252, 1, 255);
            drawLabel(g, "MNG", 577, 252, 1, 255);
            drawLabel(g, "HIMALAYA", 628, 252, 1, 255);
            drawLabel(g, "THE MANHATTAN", 642, 252, 1, 255);
            drawLabel(g, "FISH MARKET", 651, 252, 1, 255);
            drawLabel(g, "VITACARE", 665, 252, 1, 255);
            drawLabel(g, "SOXWORLD", 683, 252, 1, 255);
            drawLabel(g, "SALAMATH", 701, 252, 1, 255);
            drawLabel(g, "MONEY CHANGER", 709, 252, 1, 255);
            drawLabel(g, "CRYSTAL", 719, 252, 1, 255);
            drawLabel(g, "CORNER", 728, 252, 1, 255);
            drawLabel(g, "RUTH", 736, 252, 1, 255);
            drawLabel(g, "ALTERATION", 746, 252, 1, 255);
            drawLabel(g, "ANJUNG INTERNET", 756, 252, 1, 255);
            drawLabel(g, "JARING", 762, 252, 1, 255);
            drawLabel(g, "ALAMAN", 773, 252, 1, 255);
            drawLabel(g, "STATIONERS", 781, 252, 1, 255);
        }
    }


    // Draws one cell of the icon strip, picked by type, centred on the map point.
    private void drawIcon(Graphics g, int x, int y, int type) {
        // Same transform as the blocks. For example, map point (331, 296) at 1/3 with no pan lands
        // at (110, 98 + header), and integer division rounds each coordinate down.
        int screenX = (x + mapOffsetX) * zoomNum / zoomDen;
        int screenY = (y + mapOffsetY) * zoomNum / zoomDen + font.getHeight() + 2;

        // The small strip serves 1/3, 1/2 and 1/1; only 2/1 uses the large one.
        if (zoomNum == 1) {
            // Clipping to one cell and shifting the strip left by type cells leaves just that cell
            // visible; with a 15-pixel strip, type 3 starts the image 45 pixels further left.
            g.setClip(screenX - smallIcon.getHeight() / 2, screenY - smallIcon.getHeight() / 2, smallIcon.getHeight(), smallIcon.getHeight());
            g.drawImage(smallIcon, screenX - smallIcon.getHeight() / 2 - smallIcon.getHeight() * type, screenY - smallIcon.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
        } else {
            g.setClip(screenX - largeIcon.getHeight() / 2, screenY - largeIcon.getHeight() / 2, largeIcon.getHeight(), largeIcon.getHeight());
            g.drawImage(largeIcon, screenX - largeIcon.getHeight() / 2 - largeIcon.getHeight() * type, screenY - largeIcon.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
        }
        // Restores the full clip so the drawing that follows is not cut to the icon cell.
        g.setClip(0, 0, getWidth(), getHeight());
    }

    /**
     * Scales both corners rather than the width, so neighbouring blocks still meet. At 1/3, a
     * block from 13 to 24 becomes 4 to 8, width 4, and the next block from 24 starts at exactly 8.
     */
    private void fillBlock(Graphics g, int fromX, int fromY, int toX, int toY, int colour) {
        fromX = (fromX + mapOffsetX) * zoomNum / zoomDen;
        fromY = (fromY + mapOffsetY) * zoomNum / zoomDen + font.getHeight() + 2;

        toX = (toX + mapOffsetX) * zoomNum / zoomDen;
        toY = (toY + mapOffsetY) * zoomNum / zoomDen + font.getHeight() + 2;

        int width = toX - fromX;
        int height = toY - fromY;

        // The block's colour value goes straight to setColor as one RGB int.
        g.setColor(colour);
        g.fillRect(fromX, fromY, width, height);

        // drawRect covers width + 1 by height + 1 pixels, so each outline also overlaps the first
        // column and row of the next block.
        g.setColor(0);
        g.drawRect(fromX, fromY, width, height);


    }

    // Fills an outer block plus a second block sharing its top-left corner and outlines both as one shape.
    private void fillCornerBlock(Graphics g, int fromX, int fromY, int toX, int toY, int innerToX, int innerToY, int colour) {
        // Assumes the inner corner lies right of fromX and below the outer bottom edge, as in the
        // only shown call; the outline is built for that L shape.
        fromX = (fromX + mapOffsetX) * zoomNum / zoomDen;
        fromY = (fromY + mapOffsetY) * zoomNum / zoomDen + font.getHeight() + 2;

        toX = (toX + mapOffsetX) * zoomNum / zoomDen;
        toY = (toY + mapOffsetY) * zoomNum / zoomDen + font.getHeight() + 2;

        innerToX = (innerToX + mapOffsetX) * zoomNum / zoomDen;
        innerToY = (innerToY + mapOffsetY) * zoomNum / zoomDen + font.getHeight() + 2;

        int width = toX - fromX;
        int height = toY - fromY;
        int innerWidth = innerToX - fromX;
        int innerHeight = innerToY - fromY;

        g.setColor(colour);
        g.fillRect(fromX, fromY, width, height);
        g.setColor(0);
        g.drawRect(fromX, fromY, width, height);

        // Filling the inner part again paints over the outer outline's bottom edge where the inner
        // part continues below it, joining the two into one area.
        g.setColor(colour);
        g.fillRect(fromX, fromY, innerWidth, innerHeight);

        g.setColor(0);
        // Redraws the inner part's top, left and bottom edges over the fill.
        g.drawLine(fromX, fromY, fromX + innerWidth, fromY);
        g.drawLine(fromX, fromY, fromX, fromY + innerHeight);
        g.drawLine(fromX, fromY + innerHeight, fromX + innerWidth, fromY + innerHeight);
        // The inner right edge is drawn only from the outer bottom down, because above that it
        // lies inside the outer part.
        g.drawLine(fromX + innerWidth, fromY + height, fromX + innerWidth, fromY + innerHeight);

    }

    // direction 1 draws the text vertically, one character per line.
    private void drawLabel(Graphics g, String text, int x, int y, int direction, int colour) {
        // Each character, or the whole string, is centred on x.
        // Vertical text steps down one font height per character. Text is always drawn in 0x0000FF
        // blue.
        g.setFont(font);
        int fontHeight = font.getHeight();

        int screenX = (x + mapOffsetX) * zoomNum / zoomDen;
        int screenY = (y + mapOffsetY) * zoomNum / zoomDen + font.getHeight() + 2;

        g.setColor(255);
        // Any direction other than 1, such as the 2 the floor methods pass, draws the whole string
        // on one line.
        if (direction == 1) {
            for (int i = 0; i < text.length(); i++) {
                String letter = String.valueOf(text.charAt(i));
                g.drawString(letter, screenX, screenY + i * fontHeight, Graphics.TOP | Graphics.HCENTER);
            }

        } else {
            g.drawString(text, screenX, screenY, Graphics.TOP | Graphics.HCENTER);
        }
        g.setFont(font);


    }


    /**
     * Shows page pageNum. Each case builds or reuses its list or form, or makes this canvas
     * current. screenState is only updated after the switch, so cases that test screenState are
     * reading the page being left.
     */
    public final void gotoPage(int pageNum) {


        System.out.println("GOTOPAGE:" + pageNum);
        switch (pageNum) {
            case 0:
                this.midlet.display.setCurrent(this);
                // StartupThread runs while the cover is up; screenState becomes 0 at the end of
                // this call so paint draws the cover.
                new StartupThread(this).start();
                break;

            case 1:
                // Reaching the main menu always resets the category path, so Directory starts
                // again at the top level.
                categoryDepth = 0;
                selectedCategories.removeAllElements();
                if (mainMenuList == null) {
                    mainMenuList = new List("Main Menu", List.IMPLICIT);
                    mainMenuList.setTicker(ticker);
                    mainMenuList.append("Inbox", inboxIcon);
                    mainMenuList.append("Directory", directoryIcon);
                    mainMenuList.append("Floor Plan", floorPlanIcon);
                    mainMenuList.append("Events", eventIcon);
                    mainMenuList.append("Promotions", promoIcon);
                    mainMenuList.append("E-Coupon", ecouponIcon);
                    mainMenuList.append("Mall Info", mallInfoIcon);
                    mainMenuList.append("Find Mall", locatorIcon);
                    mainMenuList.append("Feedback", feedbackIcon);
                    mainMenuList.append("Invite Friends", inviteIcon);
                    mainMenuList.append("Update", updateIcon);
                    mainMenuList.append("Quit", exitIcon);
                    mainMenuList.addCommand(selectCommand);
                    mainMenuList.addCommand(quitCommand);
                }
                // The listener is set again each time, also on a reused list.
                mainMenuList.setCommandListener(this.midlet);
                this.midlet.display.setCurrent(mainMenuList);
                break;

            case 2:
                this.midlet.display.setCurrent(this);
                screenState = pageNum;
                repaint();
                // screenState is set and repainted before the thread starts, so the cover shows
                // while it runs.
                new ShutdownThread(this).start();
                break;

            case 4:
                if (shopList == null) {
                    shopList = new List("Shop List", List.IMPLICIT);
                    shopList.setTicker(ticker);
                    shopList.addCommand(backCommand);
                }
                // The list may be the one a search left (20 or 38): Route is removed, and so is
                // Description, added back only when the category has shops, so the placeholder row
                // cannot be opened.
                shopList.removeCommand(routeCommand);
                shopList.removeCommand(descriptionCommand);
                shopList.deleteAll();
                // Offsets count fields, five per shop. With offsets 0, 10, 10, 25, category 0
                // lists the shops at fields 0 and 5, category 1 gets the placeholder row, and
                // category 2 lists three shops.
                for (int idx = categoryOffsets[categoryIndex]; idx < categoryOffsets[categoryIndex + 1]; idx += 5) {
                    shopList.append(shopRows.elementAt(idx).toString(), null);
                }
                if (shopList.size() > 0) {
                    shopList.addCommand(descriptionCommand);
                } else {
                    shopList.append("No stores found", null);
                }
                shopList.setCommandListener(this.midlet);
                this.midlet.display.setCurrent(shopList);
                break;

            case 5:
            case 39:
                searchForm = new Form("Search");
                searchForm.append(new TextField("Search", "", 40, TextField.ANY));
                searchForm.addCommand(searchCommand);
                searchForm.addCommand(backCommand);
                searchForm.setCommandListener(this.midlet);
                this.midlet.display.setCurrent(searchForm);
                break;

            case 6:
            case 40:
                // Refits the map to the current zoom, then clamps the pan as the zoom keys do.
                // With no destination the map opens at its top-left; with one, the pan set by Go
                // Map or Take Me There is kept, within limits.
                fitMapToZoom();
                if (!hasTarget) {
                    mapOffsetY = 0;
                    mapOffsetX = 0;
                }
                // The lower bound is applied before the upper one. When the map is narrower than
                // the screen, e.g. 320 against 360, the first clamp gives +40 and the second pulls
                // it back to 0.
                if (-mapOffsetX > mapWidth - screenWidth) {
                    mapOffsetX = -(mapWidth - screenWidth);
                }
                if (-mapOffsetY > mapHeight - screenHeight) {
                    mapOffsetY = -(mapHeight - screenHeight);
                }
                if (mapOffsetX > 0) {
                    mapOffsetX = 0;
                }
                if (mapOffsetY > 0) {
                    mapOffsetY = 0;
                }

                this.midlet.display.setCurrent(this);
                break;

            case 7:
                couponList = new List("Coupon", List.IMPLICIT);
                couponList.setTicker(ticker);
                for (int i = 0; i < couponRows.size(); i++) {
                    // Only the title, the text before the first ':-:', is listed; the selected
                    // index is later used on couponRows directly.
                    couponList.append(couponRows.elementAt(i).toString().substring(0, couponRows.elementAt(i).toString().indexOf(":-:")), null);
                }
                couponList.addCommand(selectCommand);
                couponList.addCommand(backCommand);
                couponList.setCommandListener(this.midlet);
                this.midlet.display.setCurrent(couponList);
                break;

            case 8:
                updateForm = new Form("Update Midlet");
                updateForm.append(updateText);
                // updateRequired comes from the latest UM reply; without it the page only shows
                // the text and Back.
                if (updateRequired) {
                    updateForm.addCommand(downloadCommand);
                }
                updateForm.addCommand(backCommand);
                updateForm.setCommandListener(this.midlet);
                this.midlet.display.setCurrent(updateForm);
                break;

            case 9:
                if (categoryList == null) {
                    categoryList = new List("Choose A Category", List.IMPLICIT);
                    categoryList.setTicker(ticker);
                    categoryList.addCommand(backCommand);
                    categoryList.addCommand(categorySearchCommand);

                }
                // Coming back from a shop list (previous state 4) keeps the list as it was, so
                // Back lands on the same level without rebuilding it.
                if (screenState != 4) {
                    categoryList.deleteAll();
                    categoryLabels.removeAllElements();
                    System.out.println("Populate:" + categoryDepth);

                    // Lists each distinct name at the current depth among rows whose leading
                    // levels match the path. With rows "Food", "Food:-:Cafe" and "Fashion:-:Men",
                    // depth 0 lists Food and Fashion, and with the path [Fashion] depth 1 lists
                    // Men.
                    for (int row = 0; row < categoryRows.size(); row++) {
                        boolean alreadyListed = false;
                        boolean matchesPath = true;
                        String[] levels;
                        if (categoryRows.elementAt(row).toString().indexOf(":-:") > -1) {
                            levels = splitString(categoryRows.elementAt(row).toString(), ":-:");
                        } else {
                            levels = new String[1];
                            levels[0] = categoryRows.elementAt(row).toString();
                        }
                        if (levels.length > categoryDepth) {
                            System.out.println("Check exist:" + levels[categoryDepth]);
                        }
                        // A row with no level at this depth is skipped, e.g. "Food" once the path
                        // is [Food].
                        if (levels.length <= selectedCategories.size()) {
                            matchesPath = false;
                        }
                        if (matchesPath) {
                            for (int k = 0; k < selectedCategories.size(); k++) {
                                if (!levels[k].equals(selectedCategories.elementAt(k).toString())) {
                                    matchesPath = false;
                                }
                            }
                        }
                        if (matchesPath) {
                            for (int k = 0; k < categoryLabels.size(); k++) {
                                if (levels[categoryDepth].equals(categoryLabels.elementAt(k).toString())) {
                                    alreadyListed = true;
                                }
                            }
                        }
                        if ((!alreadyListed) && (matchesPath)) {
                            categoryLabels.addElement(levels[categoryDepth]);
                        }

                    }


                    for (int row = 0; row < categoryLabels.size(); row++) {
                        categoryList.append(categoryLabels.elementAt(row).toString(), null);
                    }
                }


                categoryList.setCommandListener(this.midlet);
                this.midlet.display.setCurrent(categoryList);
                break;

            case 10:
                registerForm = new Form("Register");
                registerForm.append("Please register to use the application, the registration is free. A SMS may be charge by your telco to send out this registration SMS");
                registerForm.append(new TextField("Name", "", 40, TextField.ANY));
                // Register checks for exactly six characters.
                registerForm.append(new TextField("D.O.B(DDMMYY)", "", 6, TextField.NUMERIC));
                // Registration checks only the name and the date length; the gender choice is
                // never read.
                ChoiceGroup genderGroup = new ChoiceGroup("Gender", Choice.EXCLUSIVE);
                genderGroup.append("Male", null);
                genderGroup.append("Female", null);
                registerForm.append(genderGroup);
                registerForm.addCommand(registerCommand);
                registerForm.addCommand(quitCommand);
                registerForm.setCommandListener(this.midlet);
                this.midlet.display.setCurrent(registerForm);
                break;

            case 11:
                Form completeForm = new Form("Registration Complete");
                completeForm.append("Thank you for registering. We hope this application is useful for you.");
                completeForm.addCommand(okCommand);
                completeForm.setCommandListener(this.midlet);
                this.midlet.display.setCurrent(completeForm);
                break;

            case 12:
                Form errorForm = new Form("Error input!");
                errorForm.append("Please enter all the field correctly.");
                errorForm.addCommand(okCommand);
                errorForm.setCommandListener(this.midlet);
                this.midlet.display.setCurrent(errorForm);
                break;

            case 13:
            case 21:
                shopForm = new Form("Shop Description");
                // Shows name, location and, when set, product; the contact number and the commands
                // follow from the other fields.
                shopForm.append(shopDetails.elementAt(0).toString() + "\n\n");
                shopForm.append("Location: " + shopDetails.elementAt(1).toString() + "\n\n");
                if (!shopDetails.elementAt(2).toString().equals("")) {
                    shopForm.append("Product: " + shopDetails.elementAt(2).toString() + "\n\n");
                }
                String contactNumber = shopDetails.elementAt(4).toString();
                // An 'E' marks an extension: "555E12" is shown as "555 EXT 12", while Call dials
                // only "555".
                if (contactNumber.indexOf("E") > -1) {
                    contactNumber = contactNumber.substring(0, contactNumber.indexOf("E")) + " EXT " + contactNumber.substring(contactNumber.indexOf("E") + 1, contactNumber.length());
                }
                if (!contactNumber.trim().equals("")) {
                    shopForm.append("Contact Number: " + contactNumber + "\n");
                }


                shopForm.addCommand(moreInfoCommand);
                // Go Map needs a map point, so it is added only when the shop has one; Take Me
                // There is always added and clears hasTarget when the point is missing.
                if (!shopDetails.elementAt(3).toString().equals("")) {
                    shopForm.addCommand(goMapCommand);
                }
                if (!contactNumber.trim().equals("")) {
                    shopForm.addCommand(callCommand);
                }
                shopForm.addCommand(takeMeThereCommand);
                shopForm.addCommand(backCommand);
                shopForm.setCommandListener(this.midlet);
                this.midlet.display.setCurrent(shopForm);
                break;

            case 14:
                Form helpForm = new Form("Help!");
                helpForm.append("Search - Search the mall for requested keyword.\n" + "Directory - Search the mall by category based.\n" + "Promotions - Check the mall for current promotions.\n" + "Events - Check the mall for current events\n" + "Invite Friends - Invite another friend to use this application\n" + "Update - Update Apps\n" + "Help - Read help on using this application\n" + "Quit - Exit this application\n\n\n" + "MAP KEY\n" + "Right soft key or 0 - Quit map\n" + "Keypad 1 - Zoom In\n" + "Keypad 2 - Zoom Out\n\n");
                helpForm.addCommand(backCommand);
                helpForm.setCommandListener(this.midlet);
                this.midlet.display.setCurrent(helpForm);
                break;

            case 15:
                eventList = new List("Events", List.IMPLICIT);
                eventList.setTicker(ticker);
                for (int i = 0; i < eventRows.size(); i++) {
                    eventList.append(eventRows.elementAt(i).toString().substring(0, eventRows.elementAt(i).toString().indexOf(":-:")), null);
                }
                eventList.addCommand(selectCommand);
                eventList.addCommand(backCommand);
                eventList.setCommandListener(this.midlet);
                this.midlet.display.setCurrent(eventList);
                break;

            case 16:
                promotionList = new List("Promotion", List.IMPLICIT);
                promotionList.setTicker(ticker);
                for (int i = 0; i < promotionRows.size(); i++) {
                    promotionList.append(promotionRows.elementAt(i).toString().substring(0, promotionRows.elementAt(i).toString().indexOf(":-:")), null);
                }
                promotionList.addCommand(selectCommand);
                promotionList.addCommand(backCommand);
                promotionList.setCommandListener(this.midlet);
                this.midlet.display.setCurrent(promotionList);
                break;

            case 17:
                Form infoForm = new Form("Info!");
                infoForm.append(infoMessage);
                infoForm.addCommand(backCommand);
                infoForm.setCommandListener(this.midlet);
                this.midlet.display.setCurrent(infoForm);
                break;

            case 18:
                if (directoryList == null) {
                    directoryList = new List("Directory", List.IMPLICIT);
                    directoryList.setTicker(ticker);
                    directoryList.append("Category", null);
                    directoryList.append("Floor", null);
                    directoryList.addCommand(selectCommand);
                    directoryList.addCommand(backCommand);
                }
                directoryList.setCommandListener(this.midlet);
                this.midlet.display.setCurrent(directoryList);
                break;

            case 19:
                if (floorList == null) {
                    floorList = new List("Floor", List.IMPLICIT);
                    floorList.setTicker(ticker);
                    floorList.append("Concourse Level", null);
                    floorList.append("Ground Level", null);
                    floorList.append("First Level", null);
                    floorList.append("Second Level", null);
                    floorList.append("Third Level", null);
                    floorList.append("Fourth Level", null);
                    floorList.addCommand(selectCommand);
                    floorList.addCommand(backCommand);
                }
                floorList.setCommandListener(this.midlet);
                this.midlet.display.setCurrent(floorList);
                break;

            case 20:
            case 38:
                shopList = new List("Shop List", List.IMPLICIT);
                shopList.setTicker(ticker);
                // The directory search's results (20) get Description, also when Back returns to
                // them from a description (21), and the results of the search reached through Take
                // Me There (38) get Route.
                if (pageNum == 20) {
                    shopList.addCommand(descriptionCommand);
                } else {
                    shopList.addCommand(routeCommand);
                }
                shopList.addCommand(backCommand);
                // The rows are filled unless the page being left is the map (state 6).
                if (screenState != 6) {
                    shopList.deleteAll();
                    // searchResults keeps five fields per shop, so stepping by 5 lists only the
                    // names.
                    for (int i = 0; i < searchResults.size(); i += 5) {
                        shopList.append(searchResults.elementAt(i).toString(), null);
                    }
                }

                shopList.setCommandListener(this.midlet);
                this.midlet.display.setCurrent(shopList);
                break;

            case 22:
                this.midlet.display.setCurrent(this);
                // With no request prepared, the waiting screen just shows and nothing is sent.
                if (!requestData.equals("")) {
                    new RequestThread(this).start();
                }
                break;

            case 23:
            case 24:
            case 30:
            case 32:
                descriptionForm = new Form("Description");
                // fieldValues needs at least three entries, and a fourth whenever the third
                // (duration start) is not empty.
                descriptionForm.append(new StringItem(fieldValues[0], ""));
                descriptionForm.append("\n\n" + "Description: " + fieldValues[1] + "\n\n");
                if (!fieldValues[2].equals("")) {
                    descriptionForm.append("Duration: " + fieldValues[2] + " to " + fieldValues[3] + "\n\n");
                }
                // Pages 23 (event) and 24 (promotion) offer Bookmark, 30 (coupon) offers Redeem
                // and 32 (inbox item) offers Delete.
                if (pageNum == 23) {
                    descriptionForm.addCommand(bookmarkCommand);
                }
                if (pageNum == 24) {
                    descriptionForm.addCommand(bookmarkCommand);
                }
                if (pageNum == 30) {
                    descriptionForm.addCommand(redeemCommand);
                }
                if (pageNum == 32) {
                    descriptionForm.addCommand(deleteCommand);
                }
                descriptionForm.addCommand(backCommand);
                descriptionForm.setCommandListener(this.midlet);
                this.midlet.display.setCurrent(descriptionForm);
                break;

            case 25:
                Form messageForm = new Form(formTitle);
                messageForm.append(formBody);
                messageForm.addCommand(okCommand);
                messageForm.setCommandListener(this.midlet);
                this.midlet.display.setCurrent(messageForm);
                break;

            case 26:
                this.midlet.display.setCurrent(this);
                // While RegisterThread runs, the canvas shows the waiting screen as page 26, whose
                // late key press exits.
                new RegisterThread(this).start();
                break;

            case 28:
                feedbackForm = new Form("FeedBack");
                feedbackForm.append("Want to see improvements?\nGive us your feedback!");
                feedbackForm.append(new TextField("Title", "", 40, TextField.ANY));
                feedbackForm.append(new TextField("Description", "", 250, TextField.ANY));
                feedbackForm.addCommand(sendCommand);
                feedbackForm.addCommand(backCommand);
                feedbackForm.setCommandListener(this.midlet);
                this.midlet.display.setCurrent(feedbackForm);
                break;

            case 29:
                mallInfoForm = new Form("Mall Info");
                mallInfoForm.append("Plaza Central is Malaysia's premier shopping destination located at Kuala Lumpur prestigious commercial address, the Kuala Lumpur City Centre (KLCC). It offers an array of goods and services to please and pamper the needs of shoppers; from fashion, entertainment, arts & culture to local delicacies and international gourmets.");
                mallInfoForm.append("\nOperating Times:\n10.00am to 10.00pm\n7 days a week\nOpen on public holidays");
                mallInfoForm.addCommand(callCommand);
                mallInfoForm.addCommand(websiteCommand);
                mallInfoForm.addCommand(mallLocationCommand);
                mallInfoForm.addCommand(backCommand);
                mallInfoForm.setCommandListener(this.midlet);
                this.midlet.display.setCurrent(mallInfoForm);
                break;

            case 31:
                inboxList = new List("Inbox", List.IMPLICIT);
                inboxList.setTicker(ticker);
                for (int i = 0; i < inboxRows.size(); i++) {
                    inboxList.append(inboxRows.elementAt(i).toString().substring(0, inboxRows.elementAt(i).toString().indexOf(":-:")), null);
                }

                inboxList.addCommand(selectCommand);
                // Delete is offered only when the inbox has rows, since its handler removes the
                // selected row.
                if (inboxRows.size() > 0) {
                    inboxList.addCommand(deleteCommand);
                }
                inboxList.addCommand(backCommand);
                inboxList.setCommandListener(this.midlet);
                this.midlet.display.setCurrent(inboxList);
                break;

            default:
                break;
        }
        // Runs for every page, including those the switch does not know, so screenState always
        // ends up equal to pageNum.
        this.menuActive = false;
        screenState = pageNum;
        repaint();
        serviceRepaints();
        System.gc();
    }

    /**
     * Held arrow keys on the map pan twice as far per repeat as a single press; zoom keys do not
     * repeat.
     */
    protected final void keyRepeated(int keyCode) {
        int action = 0;
        // The soft keys (-6, -7) are not passed to getGameAction; MIDP lets it throw
        // IllegalArgumentException for a code that is not a valid key.
        if ((keyCode != -6) && (keyCode != -7)) {
            action = getGameAction(keyCode);
        }
        switch (screenState) {
            case 6:
            case 40:
                if (action == UP) {
                    // The step is 50 units scaled by the zoom: 16 at 1/3, 25 at 1/2, 50 at 1/1 and
                    // 100 at 2/1.
                    mapOffsetY += 50 * zoomNum / zoomDen;
                    if (mapOffsetY > 0) {
                        mapOffsetY = 0;
                    }
                    repaint();
                } else if (action == RIGHT) {
                    // Right and down only pan when the map is larger than the screen; left and up
                    // only need the clamp at 0.
                    if (mapWidth > screenWidth) {
                        mapOffsetX -= 50 * zoomNum / zoomDen;
                        System.out.println(mapWidth);
                        System.out.println(screenWidth);
                        if (-mapOffsetX > mapWidth - screenWidth) {
                            mapOffsetX = -(mapWidth - screenWidth);
                        }
                        System.out.println(mapOffsetX);
                    }
                    repaint();
                } else if (action == LEFT) {
                    mapOffsetX += 50 * zoomNum / zoomDen;
                    if (mapOffsetX > 0) {
                        mapOffsetX = 0;
                    }
                    repaint();
                } else if (action == DOWN) {
                    if (mapHeight > screenHeight) {
                        mapOffsetY -= 50 * zoomNum / zoomDen;
                        if (-mapOffsetY > mapHeight - screenHeight) {
                            mapOffsetY = -(mapHeight - screenHeight);
                        }
                    }
                    repaint();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Codes handled as the right-hand key. This includes -7, which pointerPressed sends for the
     * right third of the footer, and KEY_NUM3. On the map they zoom out, matching '3:OUT'. On
     * the waiting pages they cancel or exit once the wait is over.
     */
    private static boolean isConfirmKey(int keyCode) {
        return (keyCode == -22) || (keyCode == 22) || (keyCode == -7) || (keyCode == KEY_NUM3);
    }


    /**
     * Turns taps into key presses. On the waiting pages only the bottom-right corner counts; on
     * the map the bottom tenth is a footer split into thirds and the rest is a three-by-three grid
     * of pan directions.
     */
    protected final void pointerPressed(int x, int y) {
        if ((screenState == 22) || (screenState == 26)) {
            // For a 176x220 screen this is y above 198 and x above 116, since 176 / 3 = 58 and 58
            // << 1 = 116.
            if ((y > screenHeight - screenHeight / 10) && (x > (screenWidth / 3) << 1)) {
                keyPressed(-7);
            }
            return;
        } else if ((screenState == 6) || (screenState == 40)) {
            // On the map, the footer thirds send -6 (zoom in), KEY_NUM0 (leave the map) and -7
            // (zoom out). These match the '1:IN', '0:EXIT' and '3:OUT' labels.
            if ((y > screenHeight - screenHeight / 10) && (x < screenWidth / 3)) {
                keyPressed(-6);
                return;
            } else if ((y > screenHeight - screenHeight / 10) && (x > (screenWidth / 3) << 1)) {
                keyPressed(-7);
                return;
            } else if (y > screenHeight - screenHeight / 10) {
                keyPressed(KEY_NUM0);
                return;
            } else if ((y < ((screenHeight - screenHeight / 10) / 3)) && (x < screenWidth / 3)) {
                // Relies on the device mapping keys 2, 4, 6 and 8 to UP, LEFT, RIGHT and DOWN, as
                // keypads usually do; a key without a game action leaves the map in keyPressed
                // instead.
                keyPressed(KEY_NUM2);
                keyPressed(KEY_NUM4);
                return;
            } else if ((y < ((screenHeight - screenHeight / 10) / 3)) && (x > (screenWidth / 3) << 1)) {
                keyPressed(KEY_NUM2);
                keyPressed(KEY_NUM6);
                return;
            } else if (y < ((screenHeight - screenHeight / 10) / 3)) {
                keyPressed(KEY_NUM2);
                return;
            } else if ((y < (((screenHeight - screenHeight / 10) / 3) << 1)) && (x < screenWidth / 3)) {
                keyPressed(KEY_NUM4);
                return;
            } else if ((y < (((screenHeight - screenHeight / 10) / 3) << 1)) && (x > (screenWidth / 3) << 1)) {
                keyPressed(KEY_NUM6);
                return;
            } else {
                if (x < screenWidth / 3) {
                    keyPressed(KEY_NUM4);
                } else if (x > (screenWidth / 3) << 1) {
                    keyPressed(KEY_NUM6);
                }
                keyPressed(KEY_NUM8);
            }
        }

    }

    /**
     * Only the canvas pages react here. The map zooms, pans or leaves, and the waiting pages
     * accept the cancel or exit key once the wait passes 360 ticks.
     */
    protected final void keyPressed(int keyCode) {
        int action = 0;
        if ((keyCode != -6) && (keyCode != -7)) {
            action = getGameAction(keyCode);
        }
        switch (screenState) {
            default:
                return;

            case 6:
            case 40:
                // Left soft key or 1 zooms in.
                if ((keyCode == -21) || (keyCode == 21) || (keyCode == 23) || (keyCode == -23) || (keyCode == -6) || (keyCode == KEY_NUM1)) {
                    // Zoom in first shrinks the denominator, then grows the numerator: 1/3, 1/2,
                    // 1/1, 2/1, and it stays at 2/1.
                    if (zoomDen != 1) {
                        zoomDen -= 1;
                    } else if (zoomNum < 2) {
                        zoomNum += 1;
                    }
                    // The new zoom changes the pan limits, so the offset is clamped again before
                    // repainting.
                    fitMapToZoom();
                    if (-mapOffsetX > mapWidth - screenWidth) {
                        mapOffsetX = -(mapWidth - screenWidth);
                    }
                    if (-mapOffsetY > mapHeight - screenHeight) {
                        mapOffsetY = -(mapHeight - screenHeight);
                    }
                    if (mapOffsetX > 0) {
                        mapOffsetX = 0;
                    }
                    if (mapOffsetY > 0) {
                        mapOffsetY = 0;
                    }
                    repaint();
                    return;
                }
                if (isConfirmKey(keyCode)) {
                    // Zoom out reverses the steps: 2/1, 1/1, 1/2, 1/3, and it stays at 1/3.
                    if (zoomNum != 1) {
                        zoomNum -= 1;
                    } else if (zoomDen < 3) {
                        zoomDen += 1;
                    }
                    fitMapToZoom();
                    if (-mapOffsetX > mapWidth - screenWidth) {
                        mapOffsetX = -(mapWidth - screenWidth);
                    }
                    if (-mapOffsetY > mapHeight - screenHeight) {
                        mapOffsetY = -(mapHeight - screenHeight);
                    }
                    if (mapOffsetX > 0) {
                        mapOffsetX = 0;
                    }
                    if (mapOffsetY > 0) {
                        mapOffsetY = 0;
                    }
                    repaint();
                    return;
                }
                // Each press pans 25 units scaled by the zoom: 8 at 1/3 (the division rounds down),
                // 12 at 1/2, 25 at 1/1 and 50 at 2/1. Up and left only need the clamp at 0.
                if (action == UP) {
                    mapOffsetY += 25 * zoomNum / zoomDen;
                    if (mapOffsetY > 0) {
                        mapOffsetY = 0;
                    }
                    repaint();
                    return;
                }
                if (action == RIGHT) {
                    if (mapWidth > screenWidth) {
                        mapOffsetX -= 25 * zoomNum / zoomDen;
                        System.out.println(mapWidth);
                        System.out.println(screenWidth);
                        if (-mapOffsetX > mapWidth - screenWidth) {
                            mapOffsetX = -(mapWidth - screenWidth);
                        }
                        System.out.println(mapOffsetX);
                    }
                    repaint();
                    return;
                }
                if (action == LEFT) {
                    mapOffsetX += 25 * zoomNum / zoomDen;
                    if (mapOffsetX > 0) {
                        mapOffsetX = 0;
                    }
                    repaint();
                    return;
                }
                if (action == DOWN) {
                    if (mapHeight > screenHeight) {
                        mapOffsetY -= 25 * zoomNum / zoomDen;
                        System.out.println(mapHeight);
                        System.out.println(screenHeight);
                        if (-mapOffsetY > mapHeight - screenHeight) {
                            mapOffsetY = -(mapHeight - screenHeight);
                        }
                    }
                    repaint();
                    return;
                }
                // Any other key leaves the map. Page 40 clears the start floor and returns to the
                // shop description, while page 6 goes back to returnScreen, set by whoever opened
                // the map.
                if (screenState == 40) {
                    currentFloor = -1;
                    gotoPage(13);
                    return;
                }
                gotoPage(returnScreen);
                return;

            case 22:
                // Before the wait passes 360 ticks the key is ignored; after it, the request page
                // gives up and shows the main menu.
                if ((animTick > 360) && (isConfirmKey(keyCode))) {
                    gotoPage(1);
                    return;
                }
                return;

            case 26:
                if ((animTick <= 360) || (!isConfirmKey(keyCode))) {
                    return;
                }
                gotoPage(2);
        }
    }

    /**
     * Sets the pan limits for the four reachable zoom ratios; any other pair leaves them
     * unchanged. At 1/3, a 176-pixel screen may pan up to 320 - 176 = 144 units right.
     */
    private void fitMapToZoom() {
        if ((zoomDen == 1) && (zoomNum == 2)) {
            mapWidth = 930;
            mapHeight = 490;
        } else if ((zoomDen == 1) && (zoomNum == 1)) {
            mapWidth = mapWidthBase;
            mapHeight = mapHeightBase;
        } else if ((zoomDen == 2) && (zoomNum == 1)) {
            mapWidth = 552;
            mapHeight = 300;
        } else if ((zoomDen == 3) && (zoomNum == 1)) {
            mapWidth = 320;
            mapHeight = 300;
        }
    }


    /**
     * Handles the commands of every page built here. The branches are tried in order and the first
     * match wins, so a command shared by several screens is told apart by screenState or by its
     * position in this chain.
     */
    public final void handleCommand(Command cmd) {
        // On the Take Me There results (38) the chosen shop is where the shopper stands: its floor
        // and map point become the start, then the map opens only if it is on the destination
        // floor.
        if (((cmd == routeCommand) || (cmd == List.SELECT_COMMAND)) && (screenState == 38)) {
            System.out.println("TARGET LOCATION FLOOR:" + targetFloor);
            System.out.println("TARGET LOCATION (X,Y):(" + targetX + "," + targetY + ")");
            for (int j = 0; j < shopRows.size(); j += 5) {
                // Takes the first shop whose name equals the chosen row, ignoring case.
                if (shopList.getString(shopList.getSelectedIndex()).toUpperCase().equals(shopRows.elementAt(j).toString().toUpperCase())) {
                    if (shopRows.elementAt(j + 1).toString().indexOf("(Concourse Level)") > -1) {
                        titleText = "Concourse Level";
                        currentFloor = 1;
                    } else if (shopRows.elementAt(j + 1).toString().indexOf("(Ground Level)") > -1) {
                        titleText = "Ground Level";
                        currentFloor = 2;
                    } else if (shopRows.elementAt(j + 1).toString().indexOf("(First Level)") > -1) {
                        titleText = "First Level";
                        currentFloor = 3;
                    } else if (shopRows.elementAt(j + 1).toString().indexOf("(Second Level)") > -1) {
                        titleText = "Second Level";
                        currentFloor = 4;
                    } else if (shopRows.elementAt(j + 1).toString().indexOf("(Third Level)") > -1) {
                        titleText = "Third Level";
                        currentFloor = 5;
                    } else if (shopRows.elementAt(j + 1).toString().indexOf("(Fourth Level)") > -1) {
                        titleText = "Fourth Level";
                        currentFloor = 6;
                    }
                    // A shop without a map point leaves currentX and currentY at their earlier
                    // values.
                    if (!shopRows.elementAt(j + 3).toString().equals("")) {
                        currentX = Integer.parseInt(shopRows.elementAt(j + 3).toString().substring(0, shopRows.elementAt(j + 3).toString().indexOf(",")));
                        currentY = Integer.parseInt(shopRows.elementAt(j + 3).toString().substring(shopRows.elementAt(j + 3).toString().indexOf(",") + 1, shopRows.elementAt(j + 3).toString().length()));
                    }
                    shopName = shopRows.elementAt(j).toString();
                    titleText = titleText + " : " + shopName;
                    // Doubling an over-wide title lets paint scroll it without a gap, since the
                    // copy follows six spaces later.
                    if (font.stringWidth(titleText) > screenWidth) {
                        titleText += "      " + titleText;
                    }
                    break;
                }
            }
            System.out.println("CURRENT LOCATION FLOOR:" + currentFloor);
            System.out.println("CURRENT LOCATION (X,Y):(" + currentX + "," + currentY + ")");
            // For a start on floor 5 and a destination on floor 3 this reads "go down 2 floor".
            // returnScreen 40 makes Back on the notice open the map on the start floor at 1/3.
            if (currentFloor > targetFloor) {
                returnScreen = 40;
                zoomDen = 3;
                zoomNum = 1;
                infoMessage = "Please go down " + (currentFloor - targetFloor) + " floor and use this feature again";
                gotoPage(17);
                return;
            } else if (targetFloor > currentFloor) {
                returnScreen = 40;
                zoomDen = 3;
                zoomNum = 1;
                infoMessage = "Please go up " + (targetFloor - currentFloor) + " floor and use this feature again";
                gotoPage(17);
                return;
            }
            // Same floor: the map opens at 1/3 with the start marker and the pin.
            zoomDen = 3;
            zoomNum = 1;
            gotoPage(40);
            return;
        }
        // Stores the shop on the description page as the destination, then opens the search (39)
        // so the shopper can name the shop they stand at.
        if (cmd == takeMeThereCommand) {
            String location = shopDetails.elementAt(1).toString();
            System.out.println(location);
            if (location.indexOf("(Concourse Level)") > -1) {
                targetFloor = 1;
                titleText = "Concourse Level";
            } else if (location.indexOf("(Ground Level)") > -1) {
                targetFloor = 2;
                titleText = "Ground Level";
            } else if (location.indexOf("(First Level)") > -1) {
                targetFloor = 3;
                titleText = "First Level";
            } else if (location.indexOf("(Second Level)") > -1) {
                targetFloor = 4;
                titleText = "Second Level";
            } else if (location.indexOf("(Third Level)") > -1) {
                targetFloor = 5;
                titleText = "Third Level";
            } else if (location.indexOf("(Fourth Level)") > -1) {
                targetFloor = 6;
                titleText = "Fourth Level";
            }
            // A point "120,45" gives targetX 120 and targetY 45; the text after the comma runs to
            // the end of the field.
            if (!shopDetails.elementAt(3).equals("")) {
                targetX = Integer.parseInt(shopDetails.elementAt(3).toString().substring(0, shopDetails.elementAt(3).toString().indexOf(",")));
                targetY = Integer.parseInt(shopDetails.elementAt(3).toString().substring(shopDetails.elementAt(3).toString().indexOf(",") + 1, shopDetails.elementAt(3).toString().length()));
                hasTarget = true;
                // Puts the destination 50 units from the top-left before clamping. For targetX 400
                // the offset is -350, so at 1/3 the pin lands at 50 / 3 = 16 pixels.
                mapOffsetX = -targetX + 50;
                mapOffsetY = -targetY + 50;
                shopName = shopDetails.elementAt(0).toString();
                titleText = titleText + " : " + shopName;
                if (font.stringWidth(titleText) > screenWidth) {
                    titleText += "      " + titleText;
                }
            } else {
                hasTarget = false;
            }
            gotoPage(39);
        } else if (((cmd == selectCommand) || (cmd == List.SELECT_COMMAND)) && (screenState == 33)) {
            // No list is ever built for this screen.
            ((List) null).getSelectedIndex();
            gotoPage(34);
        } else if (((cmd == selectCommand) || (cmd == List.SELECT_COMMAND)) && (screenState == 36)) {
            // No list is ever built for this screen.
            ((List) null).getSelectedIndex();
            gotoPage(35);
        } else if (cmd == mallServiceCommand) {
            gotoPage(33);
        } else if (cmd == mallAmenitiesCommand) {
            gotoPage(36);
        } else if (cmd == mallInfoCommand) {
            gotoPage(29);
        } else if (cmd == mallTransportCommand) {
            gotoPage(37);
        } else if ((cmd == sendCommand) && (screenState == 28)) {
            if ((!((TextField) feedbackForm.get(1)).getString().trim().equals("")) && (!((TextField) feedbackForm.get(2)).getString().trim().equals(""))) {
                String title = ((TextField) feedbackForm.get(1)).getString();
                String description = ((TextField) feedbackForm.get(2)).getString();
                returnScreen = 1;
                // Title and description travel as one field joined by '|', after settings 9, 4 and
                // 5.
                requestData = "FB:-:" + getSetting(9) + ":-:" + getSetting(4) + ":-:" + getSetting(5) + ":-:" + title + "|" + description;
                gotoPage(22);
            } else {
                returnScreen = screenState;
                infoMessage = "Please do not leave the field empty!";
                gotoPage(17);
            }
        } else if (cmd == deleteCommand) {
            if (inboxList.size() > 0) {
                inboxRows.removeElementAt(inboxList.getSelectedIndex());
                inboxStore.save(inboxRows);
                gotoPage(31);
            }
        } else if (cmd == bookmarkCommand) {
            // bookmarkItem is the raw row of the event or promotion shown, stored in the same form
            // as inbox rows.
            inboxRows.addElement(bookmarkItem);
            inboxStore.save(inboxRows);
            // Back on the notice returns to the description that was bookmarked.
            returnScreen = screenState;
            infoMessage = "Item Bookmark!";
            gotoPage(17);
        } else if (cmd == redeemCommand) {
            // Sends the code and reference kept when the coupon was selected; an ERC reply of "1"
            // then moves bookmarkItem into the inbox.
            requestData = "ERC:-:" + getSetting(9) + ":-:" + getSetting(4) + ":-:" + getSetting(6) + ":-:" + couponCode + ":-:" + couponRef;
            gotoPage(22);
        } else if (cmd == sendCommand) {
            if (phoneBox.getString().trim().equals("")) {
                returnScreen = screenState;
                infoMessage = "Please enter a phone number to send!";
                gotoPage(17);
            } else {
                smsSender.message = "Visit get.mallapp.example on your mobile browser to download MyMall for all phone types";
                smsSender.send(phoneBox.getString(), 0);
                gotoPage(1);
            }
        } else if (cmd == okCommand) {
            // OK on page 25 quits, on the registration-complete page (11) opens the main menu, and
            // on the input-error page (12) reopens registration.
            if (screenState == 25) {
                gotoPage(2);
            } else if (screenState == 11) {
                gotoPage(1);
            } else {
                gotoPage(10);
            }
        } else if (cmd == cancelCommand) {
            gotoPage(1);
        } else if (cmd == quitCommand) {
            gotoPage(2);
        } else if (cmd == registerCommand) {
            // Item 2 is the date, which must hold exactly six digits, and item 1 is the name,
            // which must not be empty.
            if ((((TextField) registerForm.get(2)).getString().length() == 6) && (((TextField) registerForm.get(1)).getString().length() > 0)) {
                gotoPage(26);
            } else {
                gotoPage(12);
            }
        } else if (cmd == backCommand) {
            // Back maps each page to its parent, e.g. a shop description (13) to its shop list (4)
            // and a search result list (20) to the search form (5).
            if (screenState == 4) {
                gotoPage(9);
            } else if ((screenState == 5) || (screenState == 14) || (screenState == 15) || (screenState == 16) || (screenState == 18) || (screenState == 8) || (screenState == 27) || (screenState == 19) || (screenState == 28) || (screenState == 29) || (screenState == 36) || (screenState == 33) || (screenState == 37) || (screenState == 7) || (screenState == 31)) {
                gotoPage(1);
            } else if (screenState == 39) {
                gotoPage(13);
            } else if (screenState == 38) {
                gotoPage(39);
            } else if (screenState == 13) {
                gotoPage(4);
            } else if (screenState == 34) {
                gotoPage(33);
            } else if (screenState == 35) {
                gotoPage(36);
            } else if (screenState == 21) {
                gotoPage(20);
            } else if (screenState == 20) {
                gotoPage(5);
            } else if (screenState == 9) {
                // Back inside the category tree pops one level and rebuilds the list; at the top
                // level it returns to the main menu.
                if (categoryDepth != 0) {
                    categoryDepth -= 1;
                    selectedCategories.removeElementAt(selectedCategories.size() - 1);
                    gotoPage(9);
                } else {
                    gotoPage(1);
                }
            } else if (screenState == 17) {
                // The info page returns wherever returnScreen points.
                gotoPage(returnScreen);
            } else if (screenState == 23) {
                gotoPage(15);
            } else if (screenState == 24) {
                gotoPage(16);
            } else if (screenState == 30) {
                gotoPage(7);
            } else if (screenState == 32) {
                gotoPage(31);
            }
        } else if (cmd == searchCommand) {
            // Removes earlier messages so only the text field (item 0) remains before a new
            // search.
            while (searchForm.size() > 1) {
                searchForm.delete(1);
            }
            if (((TextField) searchForm.get(0)).getString().toUpperCase().equals("")) {
                searchForm.append("Please do not leave search field empty");
            } else {
                boolean found = false;
                searchResults.removeAllElements();
                for (int i = 0; i < shopRows.size(); i += 5) {
                    // Matches the query as a case-insensitive substring of the shop name or of its
                    // product text, and copies all five fields of each match.
                    if ((shopRows.elementAt(i).toString().toUpperCase().indexOf(((TextField) searchForm.get(0)).getString().toUpperCase()) > -1) || (shopRows.elementAt(i + 2).toString().toUpperCase().indexOf(((TextField) searchForm.get(0)).getString().toUpperCase()) > -1)) {
                        found = true;
                        searchResults.addElement(shopRows.elementAt(i).toString());
                        searchResults.addElement(shopRows.elementAt(i + 1).toString());
                        searchResults.addElement(shopRows.elementAt(i + 2).toString());
                        searchResults.addElement(shopRows.elementAt(i + 3).toString());
                        searchResults.addElement(shopRows.elementAt(i + 4).toString());
                    }
                }


                // The directory search (5) shows results with Description, and the Take Me There
                // search (39) shows them with Route.
                if (found) {
                    if (screenState == 5) {
                        gotoPage(20);
                    } else {
                        gotoPage(38);
                    }
                } else {
                    searchForm.append("No Match Found");
                }
            }
        } else if (cmd == goMapCommand) {
            String location = shopDetails.elementAt(1).toString();
            System.out.println(location);
            if (location.indexOf("(Concourse Level)") > -1) {
                targetFloor = 1;
                titleText = "Concourse Level";
            } else if (location.indexOf("(Ground Level)") > -1) {
                targetFloor = 2;
                titleText = "Ground Level";
            } else if (location.indexOf("(First Level)") > -1) {
                targetFloor = 3;
                titleText = "First Level";
            } else if (location.indexOf("(Second Level)") > -1) {
                targetFloor = 4;
                titleText = "Second Level";
            } else if (location.indexOf("(Third Level)") > -1) {
                targetFloor = 5;
                titleText = "Third Level";
            } else if (location.indexOf("(Fourth Level)") > -1) {
                targetFloor = 6;
                titleText = "Fourth Level";
            }
            if (!shopDetails.elementAt(3).equals("")) {
                targetX = Integer.parseInt(shopDetails.elementAt(3).toString().substring(0, shopDetails.elementAt(3).toString().indexOf(",")));
                targetY = Integer.parseInt(shopDetails.elementAt(3).toString().substring(shopDetails.elementAt(3).toString().indexOf(",") + 1, shopDetails.elementAt(3).toString().length()));
                hasTarget = true;
                mapOffsetX = -targetX + 50;
                mapOffsetY = -targetY + 50;
                shopName = shopDetails.elementAt(0).toString();
                titleText = titleText + " : " + shopName;
                if (font.stringWidth(titleText) > screenWidth) {
                    titleText += "      " + titleText;
                }
            } else {
                hasTarget = false;
            }
            returnScreen = screenState;
            gotoPage(6);
        } else if (cmd == categorySearchCommand) {
            gotoPage(5);
        } else if (((cmd == selectCommand) || (cmd == List.SELECT_COMMAND)) && (screenState == 15)) {
            // Events open without a request: the stored row already holds title, description and
            // dates.
            if (eventList.size() > 0) {
                System.out.println(eventRows.elementAt(eventList.getSelectedIndex()).toString());
                bookmarkItem = eventRows.elementAt(eventList.getSelectedIndex()).toString();
                fieldValues = splitString(eventRows.elementAt(eventList.getSelectedIndex()).toString(), ":-:");
                gotoPage(23);
            }
        } else if (((cmd == selectCommand) || (cmd == List.SELECT_COMMAND)) && (screenState == 31)) {
            if (inboxList.size() > 0) {
                System.out.println(inboxRows.elementAt(inboxList.getSelectedIndex()).toString());
                bookmarkItem = inboxRows.elementAt(inboxList.getSelectedIndex()).toString();
                fieldValues = splitString(inboxRows.elementAt(inboxList.getSelectedIndex()).toString(), ":-:");
                gotoPage(32);
            }
        } else if (((cmd == selectCommand) || (cmd == List.SELECT_COMMAND)) && (screenState == 7)) {
            // Coupons need a request: the EDC reply carries the coupon description and opens page
            // 30.
            if (couponList.size() > 0) {
                fieldValues = splitString(couponRows.elementAt(couponList.getSelectedIndex()).toString(), ":-:");
                returnScreen = 7;
                couponCode = fieldValues[1];
                couponRef = fieldValues[2];
                requestData = "EDC:-:" + getSetting(9) + ":-:" + getSetting(4) + ":-:" + getSetting(6) + ":-:" + fieldValues[1] + ":-:" + fieldValues[2];
                gotoPage(22);
            }
        } else if (cmd == deleteCommand && screenState == 15) {
            if (eventList.size() > 0) {
                eventRows.removeElementAt(eventList.getSelectedIndex());
                gotoPage(15);
            }
        } else if (((cmd == selectCommand) || (cmd == List.SELECT_COMMAND)) && (screenState == 19)) {
            // A whole floor opens at its top-left with no pin.
            mapOffsetY = 0;
            mapOffsetX = 0;
            hasTarget = false;
            // floorList is in floor order, so index 0 (Concourse Level) gives floor 1 and index 5
            // gives floor 6.
            targetFloor = floorList.getSelectedIndex() + 1;
            if (targetFloor == 1) {
                titleText = "Concourse Level";
            } else if (targetFloor == 2) {
                titleText = "Ground Level";
            } else if (targetFloor == 3) {
                titleText = "First Level";
            } else if (targetFloor == 4) {
                titleText = "Second Level";
            } else if (targetFloor == 5) {
                titleText = "Third Level";
            } else if (targetFloor == 6) {
                titleText = "Fourth Level";
            }
            returnScreen = screenState;
            gotoPage(6);
        } else if (((cmd == selectCommand) || (cmd == List.SELECT_COMMAND)) && (screenState == 16)) {
            // Promotions, like coupons, fetch their description from the server; the PDU reply
            // opens page 24.
            if (promotionList.size() > 0) {
                fieldValues = splitString(promotionRows.elementAt(promotionList.getSelectedIndex()).toString(), ":-:");
                returnScreen = 16;
                requestData = "PDU:-:" + getSetting(9) + ":-:" + getSetting(4) + ":-:" + getSetting(6) + ":-:" + fieldValues[1] + ":-:" + fieldValues[2];
                gotoPage(22);
            }
        } else if (cmd == deleteCommand && screenState == 16) {
            if (promotionList.size() > 0) {
                promotionRows.removeElementAt(promotionList.getSelectedIndex());
                gotoPage(16);
            }
        } else if (((cmd == selectCommand) || (cmd == List.SELECT_COMMAND)) && (screenState == 18)) {
            if (directoryList.getSelectedIndex() == 0) {
                gotoPage(9);
            } else if (directoryList.getSelectedIndex() == 1) {
                gotoPage(19);
            }
        } else if (((cmd == selectCommand) || (cmd == List.SELECT_COMMAND)) && (screenState == 1)) {
            // Indices follow the order the main menu was built in: Inbox 0 up to Quit 11.
            if (mainMenuList.getSelectedIndex() == 0) {
                gotoPage(31);
            } else if (mainMenuList.getSelectedIndex() == 1) {
                gotoPage(9);
            } else if (mainMenuList.getSelectedIndex() == 2) {
                gotoPage(19);
            } else if (mainMenuList.getSelectedIndex() == 3) {
                returnScreen = 15;
                // All three server lists are emptied before each request, so the checks at the end
                // of handleServerMessage see rows from this reply alone.
                eventRows.removeAllElements();
                promotionRows.removeAllElements();
                couponRows.removeAllElements();
                requestData = "EU:-:" + getSetting(9) + ":-:" + getSetting(4) + ":-:" + getSetting(6);
                gotoPage(22);
            } else if (mainMenuList.getSelectedIndex() == 4) {
                returnScreen = 16;
                eventRows.removeAllElements();
                promotionRows.removeAllElements();
                couponRows.removeAllElements();
                requestData = "P2U:-:" + getSetting(9) + ":-:" + getSetting(4) + ":-:" + getSetting(6);
                gotoPage(22);
            } else if (mainMenuList.getSelectedIndex() == 5) {
                returnScreen = 7;
                eventRows.removeAllElements();
                promotionRows.removeAllElements();
                couponRows.removeAllElements();
                requestData = "E2C:-:" + getSetting(9) + ":-:" + getSetting(4) + ":-:" + getSetting(6);
                gotoPage(22);
            } else if (mainMenuList.getSelectedIndex() == 6) {
                gotoPage(29);
            } else if (mainMenuList.getSelectedIndex() == 7) {
                try {
                    this.midlet.platformRequest("http://maps.google.com/maps?f=q&source=s_q&hl=en&geocode=&q=klcc+malaysia&sll=37.0625,-95.677068&sspn=39.099308,93.076172&ie=UTF8&hq=&hnear=Kuala+Lumpur+City+Centre,+Kuala+Lumpur,+Malaysia&ll=3.158428,101.714644&spn=0.024125,0.045447&z=15&iwloc=A");
                } catch (ConnectionNotFoundException e) {
                    System.out.println("Unable to open google map " + e);
                }
            } else if (mainMenuList.getSelectedIndex() == 8) {
                gotoPage(28);
            } else if (mainMenuList.getSelectedIndex() == 9) {
                // The box is built once and cleared on later visits. It is shown without gotoPage,
                // so screenState stays 1 while it is up.
                if (phoneBox == null) {
                    phoneBox = new TextBox("Enter phone number to invite", "", 20, TextField.PHONENUMBER);
                    phoneBox.addCommand(sendCommand);
                    phoneBox.addCommand(cancelCommand);
                } else {
                    phoneBox.setString("");
                }
                phoneBox.setCommandListener(this.midlet);
                this.midlet.display.setCurrent(phoneBox);
            } else if (mainMenuList.getSelectedIndex() == 10) {
                // Cleared before asking, so Download appears only if this reply sets it again.
                updateRequired = false;
                returnScreen = 1;
                requestData = "UM:-:" + getSetting(9) + ":-:" + getSetting(4) + ":-:" + getSetting(5) + ":-:" + appVersion;
                gotoPage(22);
            } else if (mainMenuList.getSelectedIndex() == 11) {
                gotoPage(2);
            } else if (mainMenuList.getSelectedIndex() == 12) {
                gotoPage(27);
            }
        } else if (((cmd == selectCommand) || (cmd == List.SELECT_COMMAND)) && (screenState == 9)) {
            boolean found = false;
            String path = "";
            // Builds the full ':-:' path of the chosen name. A path equal to a category row opens
            // that row's shops; otherwise the name is pushed and the next level shown.
            String selected = categoryList.getString(categoryList.getSelectedIndex());
            for (int i = 0; i < selectedCategories.size(); i++) {
                if (i == 0) {
                    path = selectedCategories.elementAt(0).toString();
                } else {
                    path = path + ":-:" + selectedCategories.elementAt(i).toString();
                }
            }
            // With the path [Fashion] and "Men" chosen, the path becomes "Fashion:-:Men". When a
            // path both equals a row and starts longer rows, the exact row wins and its shops
            // open.
            if (path.equals("")) {
                path = selected;
            } else {
                path = path + ":-:" + selected;
            }
            for (int i = 0; i < categoryRows.size(); i++) {
                if (categoryRows.elementAt(i).toString().equals(path)) {
                    categoryIndex = i;
                    found = true;
                    break;
                }
            }
            if (found) {
                gotoPage(4);
            } else {
                selectedCategories.addElement(selected);
                categoryDepth += 1;
                gotoPage(9);
            }
        } else if (((cmd == descriptionCommand) || (cmd == List.SELECT_COMMAND)) && ((screenState == 4) || (screenState == 20))) {
            // The placeholder row means the category had no shops, so there is nothing to open.
            if (shopList.getString(0).equals("No stores found")) {
                return;
            }
            int i = 0;
            // Looks the name up in the full shopRows, ignoring case; the first shop with that name
            // fills shopDetails.
            while (i < shopRows.size()) {
                if (shopList.getString(shopList.getSelectedIndex()).toUpperCase().equals(shopRows.elementAt(i).toString().toUpperCase())) {
                    shopDetails.removeAllElements();
                    shopDetails.addElement(shopRows.elementAt(i).toString());
                    shopDetails.addElement(shopRows.elementAt(i + 1).toString());
                    shopDetails.addElement(shopRows.elementAt(i + 2).toString());
                    shopDetails.addElement(shopRows.elementAt(i + 3).toString());
                    shopDetails.addElement(shopRows.elementAt(i + 4).toString());
                    break;
                }
                i += 5;

            }

            if (screenState == 4) {
                gotoPage(13);
            } else {
                gotoPage(21);
            }
        } else if ((cmd == callCommand) && (screenState == 29)) {
            try {
                this.midlet.platformRequest("tel:+60312345678");
            } catch (Exception e) {
                infoMessage = "Unable to call +60312345678";
                returnScreen = screenState;
                gotoPage(17);
            }
        } else if (cmd == moreInfoCommand) {
            try {
                // The page path is the shop name reduced by keepAlphanumeric.
                this.midlet.platformRequest("http://www.mallapp.example/klcc/" + keepAlphanumeric(shopDetails.elementAt(0).toString()));
            } catch (ConnectionNotFoundException e) {
                System.out.println("Unable to open url " + e);
            }
        } else if (cmd == websiteCommand) {
            try {
                this.midlet.platformRequest("http://www.plazacentral.example/");
            } catch (ConnectionNotFoundException e) {
                System.out.println("Unable to open google map " + e);
            }
        } else if (cmd == mallLocationCommand) {
            try {
                this.midlet.platformRequest("http://maps.google.com/maps?f=q&source=s_q&hl=en&geocode=&q=klcc+malaysia&sll=37.0625,-95.677068&sspn=39.099308,93.076172&ie=UTF8&hq=&hnear=Kuala+Lumpur+City+Centre,+Kuala+Lumpur,+Malaysia&ll=3.158428,101.714644&spn=0.024125,0.045447&z=15&iwloc=A");
            } catch (ConnectionNotFoundException e) {
                System.out.println("Unable to open google map " + e);
            }
        } else if (cmd == callCommand) {
            String number = shopDetails.elementAt(4).toString();
            if (!number.equals("")) {
                // Only the part before 'E' is dialled; "555E12" calls 555.
                if (number.indexOf("E") > -1) {
                    number = number.substring(0, number.indexOf("E"));
                }
                try {
                    this.midlet.platformRequest("tel:" + number);
                } catch (Exception e) {
                    infoMessage = "Unable to call " + number;
                    returnScreen = screenState;
                    gotoPage(17);
                }
            } else {
                infoMessage = "Contact number do not exist for this shop";
                gotoPage(17);
            }
        } else if (cmd == checkUpdateCommand) {
            returnScreen = screenState;
            // Sends settings 9, 4, 5, 8 and 6; the reply is handled like any other in
            // handleServerMessage.
            requestData = "CU:-:" + getSetting(9) + ":-:" + getSetting(4) + ":-:" + getSetting(5) + ":-:" + getSetting(8) + ":-:" + getSetting(6);
            gotoPage(22);
        } else if (cmd == downloadCommand) {
            try {
                // Opens whatever address setting 7 holds; an SU reply can replace it.
                this.midlet.platformRequest(getSetting(7));
            } catch (ConnectionNotFoundException e) {
                System.out.println("Unable to issue update request " + e);

            }

        }

    }

    /**
     * Lower-cases the text and keeps only ASCII digits and letters, e.g. "Shop & Co. 7" gives
     * "shopco7". Accented and other non-ASCII letters are dropped too.
     */
    private static String keepAlphanumeric(String str) {
        str = str.toLowerCase();
        String result = "";
        for (int i = 0; i < str.length(); i++) {
            switch (str.charAt(i)) {
                case '0':
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9':
                case 'a':
                case 'b':
                case 'c':
                case 'd':
                case 'e':
                case 'f':
                case 'g':
                case 'h':
                case 'i':
                case 'j':
                case 'k':
                case 'l':
                case 'm':
                case 'n':
                case 'o':
                case 'p':
                case 'q':
                case 'r':
                case 's':
                case 't':
                case 'u':
                case 'v':
                case 'w':
                case 'x':
                case 'y':
                case 'z':
                    result = result + str.charAt(i);
            }
        }

        return result;
    }

    /**
     * One trimmed entry per '\n'-terminated line; trimming also removes a trailing '\r'. A last
     * line without a newline is kept, and an empty line stays as an empty entry. A missing
     * resource gives an empty vector. The lookup goes through MallCanvas's class, so the path must
     * start with '/'.
     */
    private static Vector readLines(String path) {
        Vector collection = new Vector();
        InputStream inputStream = MallCanvas.class.getResourceAsStream(path);
        StringBuffer stringBuffer = new StringBuffer();
        try {
            if (inputStream != null) {
                int readInt;
                while ((readInt = inputStream.read()) != -1) {
                    if (readInt != 10) {
                        stringBuffer.append((char) readInt);
                    } else {
                        collection.addElement(stringBuffer.toString().trim());
                        stringBuffer.delete(0, stringBuffer.length());
                    }
                }
                if (stringBuffer.length() != 0) {
                    collection.addElement(stringBuffer.toString().trim());
                }
                inputStream.close();
            }
        } catch (IOException ioexception) {
            System.out.println("Error " + ioexception);
        }
        return collection;
    }

    // Fields are separated by '|'; each line break records the field count reached so far in categoryOffsets.
    private static Vector readRecords(String path) {
        Vector collection = new Vector();
        InputStream inputStream = MallCanvas.class.getResourceAsStream(path);
        int idx = 0;
        int cnt = 0;
        // Slot 0 is always 0, the start of the first category's shops.
        categoryOffsets[idx++] = 0;
        StringBuffer stringBuffer = new StringBuffer();
        try {
            if (inputStream != null) {
                int readInt;
                while ((readInt = inputStream.read()) != -1) {
                    // A field ends only at '|', so each field needs one before the line break;
                    // text after the last '|' of a line would carry into the next line's first
                    // field.
                    if (readInt == '|') {
                        collection.addElement(stringBuffer.toString().trim());
                        stringBuffer.delete(0, stringBuffer.length());
                        ++cnt;
                    } else if (readInt == 10) {
                        // A line "A|B|C|D|E|" adds five fields, so the next slot holds the field
                        // count so far plus 5. More line breaks than category rows run past the
                        // end of the array, and only IOException is caught.
                        categoryOffsets[idx++] = cnt;
                    } else {
                        stringBuffer.append((char) readInt);
                    }
                }
                // Closes a last line that no line break ended; after a final line break the last
                // entry is already set.
                if (idx < categoryOffsets.length) {
                    categoryOffsets[idx] = cnt;
                }
                inputStream.close();
            }
        } catch (IOException ioexception) {
            System.out.println("Error " + ioexception);
        }
        return collection;
    }

    /**
     * Resources are looked up as "/<name>.png"; any failure returns null instead of throwing.
     */
    private static Image loadImage(String name) {
        try {
            return Image.createImage("/" + name + ".png");
        } catch (Exception exception) {
            return null;
        }
    }

    /**
     * Swallows the interruption, so a caller cannot tell that the sleep ended early.
     */
    public static void sleepMillis(int millis) {
        try {
            Thread.sleep(millis);
        } catch (Exception e) {

        }

    }

    /**
     * Repaints at once when the canvas is shown again, so a stale frame is not left on screen.
     */
    protected final void showNotify() {
        repaint();
        serviceRepaints();
    }

    protected final void hideNotify() {
        repaint();
        serviceRepaints();
    }

    /**
     * Replaces every occurrence, one at a time from the left. The replacement must not contain the
     * searched text, or the loop never ends.
     */
    private static String replaceAll(String text, String find, String replace) {
        while (text.indexOf(find) > -1) {
            text = text.substring(0, text.indexOf(find)) + replace + text.substring(text.indexOf(find) + find.length(), text.length());
        }
        return text;
    }

    /**
     * Handles one server reply: messages split at ':--:', fields at ':-:', the first field being
     * the tag. Each message is applied in turn, and a page opened by an early message can be
     * replaced by a later one or by the list checks at the end. An empty reply does nothing.
     */
    public final void handleServerMessage(String responseString) {
        System.out.println("RECEIVE INFO:" + responseString);
        // Turns each two-character backslash-n sequence in the reply into a real line break.
        responseString = replaceAll(responseString, "\\n", "\n");

        String trimmed = responseString.trim();
        System.out.println("RECEIVE REPLACE:" + trimmed);

        boolean listFilled = false;


        String[] messages = splitString(trimmed, ":--:");
        for (int i = 0; i < messages.length; i++) {
            String[] fields = splitString(messages[i], ":-:");
            // Each tag reads the fields it needs, so a message shorter than that, e.g. "UM" alone,
            // throws ArrayIndexOutOfBoundsException.
            if (fields[0].equals("UM")) {
                System.out.println("UPDATE MIDLET");
                if (fields[1].equals("1")) {
                    updateRequired = true;
                }
                updateText = fields[2];
                gotoPage(8);
            } else if (fields[0].equals("EU")) {
                System.out.println("ADD EVENT");
                // Drops the tag and keeps the rest: "EU:-:Title:-:Desc:-:Start:-:End" is stored as
                // "Title:-:Desc:-:Start:-:End", which the event list shows as "Title".
                eventRows.addElement(messages[i].substring(messages[i].indexOf(":-:") + 3));
                listFilled = true;
            } else if (fields[0].equals("E2C")) {
                System.out.println("ADD COUPON");
                couponRows.addElement(messages[i].substring(messages[i].indexOf(":-:") + 3));
                listFilled = true;
            } else if (fields[0].equals("P2U")) {
                System.out.println("ADD PROMOTION");

                promotionRows.addElement(messages[i].substring(messages[i].indexOf(":-:") + 3));
                listFilled = true;
            } else if (fields[0].equals("PDU")) {
                // The stored rest is what Bookmark later saves, so the inbox keeps the same form
                // as the event rows.
                bookmarkItem = messages[i].substring(messages[i].indexOf(":-:") + 3);
                fieldValues = splitString(bookmarkItem, ":-:");
                gotoPage(24);
            } else if (fields[0].equals("EDC")) {
                bookmarkItem = messages[i].substring(messages[i].indexOf(":-:") + 3);
                fieldValues = splitString(bookmarkItem, ":-:");
                gotoPage(30);
            } else if (fields[0].equals("ERC")) {
                // "1" means the redemption succeeded and the coupon shown (bookmarkItem) goes to
                // the inbox; any other value shows the server's third field.
                if (fields[1].equals("1")) {
                    inboxRows.addElement(bookmarkItem);
                    inboxStore.save(inboxRows);
                    infoMessage = "Coupon Redeem!";
                    gotoPage(17);
                } else {
                    infoMessage = fields[2];
                    gotoPage(17);
                }
            } else if (fields[0].equals("NU")) {
                System.out.println("NO UPDATE");
                infoMessage = fields[1];
                gotoPage(17);
            } else if ((fields[0].equals("Error")) || (fields[0].equals("ERROR"))) {
                System.out.println("ERROR");
                infoMessage = fields[1];
                gotoPage(17);
            } else if (!fields[0].equals("SU")) {
                if (fields[0].equals("PM")) {

                    // The ':-::-:' suffix gives a message a third, empty field: "Hi:-:Text" is
                    // stored as "Hi:-:Text:-::-:", which splits into Hi, Text and "", so page 32
                    // skips the duration and never reads a fourth field.
                    inboxRows.addElement(messages[i].substring(messages[i].indexOf(":-:") + 3) + ":-::-:");
                    inboxStore.save(inboxRows);

                } else if (fields[0].equals("LI")) {
                    // nothing to do for LI
                } else if (fields[0].equals("UD")) {
                    System.out.println("UD");
                    if (fields[1].equals("1")) {
                        infoMessage = "SUCCESS";
                    } else {
                        infoMessage = "FAIL";
                    }
                    gotoPage(17);
                } else if (fields[0].equals("FB")) {
                    infoMessage = "Your feedback have been submitted. Thank you.";
                    gotoPage(17);
                }
            } else {
                // SU replies overwrite settings 1, 2, 7, 6 and 10 and, unless the value is "0",
                // setting 4; each saveSetting call stores the whole vector.
                System.out.println("CHANGE SETTING");
                saveSetting(fields[1], 1);
                saveSetting(fields[2], 2);
                if (!fields[3].equals("0")) {
                    saveSetting(fields[3], 4);
                }
                saveSetting(fields[4], 7);
                saveSetting(fields[5], 6);
                saveSetting(fields[6], 10);
            }
        }
        // listFilled is set by any EU, E2C or P2U message. The main menu empties all three lists
        // before each request, so normally only one of these checks opens a page. If several lists
        // were filled, the last check that passes decides the page.
        if ((eventRows.size() > 0) && (listFilled)) {
            gotoPage(15);
        }
        if ((promotionRows.size() > 0) && (listFilled)) {
            gotoPage(16);
        }
        if ((couponRows.size() > 0) && (listFilled)) {
            gotoPage(7);
        }
    }

    /**
     * Splits text at each separator. Empty pieces between separators are kept, but an empty tail
     * is dropped. 'a:-::-:b' gives a, '', b; 'a:-:' gives just a; and '' gives an empty array. The
     * separator must not be empty, or the loop never ends.
     */
    private static String[] splitString(String text, String separator) {
        Vector parts = new Vector();
        while (text.indexOf(separator) > -1) {
            parts.addElement(text.substring(0, text.indexOf(separator)));
            text = text.substring(text.indexOf(separator) + separator.length(), text.length());
        }
        if (!text.equals("")) {
            parts.addElement(text);
        }
        String[] result = new String[parts.size()];
        for (int i = 0; i < parts.size(); i++) {
            result[i] = parts.elementAt(i).toString();
        }

        return result;
    }

    /**
     * Builds a 50-character code by drawing characters from the table with the class's seeded
     * Random. The parameter is not read.
     */
    public static String randomCode(int i) {
        char[] codeCharacters = {'Q', 'i', 'z', 'o', 'W', '1', 'p', 'E', 'x', 'R', 'u', '2', 'T', 'y', 'c', 'Y', 't', '3', 'U', 'r', '4', 'I', 'q', 'v', 'O', 'b', 'P', 'w', '5', 'L', 'n', 'K', 'e', '6', 'J', 'm', 'H', '7', 'G', '7', 'F', '8', 'D', 'l', 'S', 'k', 'A', '8', 'Z', 'j', 'X', '0', 'C', 'h', 'V', 'g', 'a', 'B', 'f', 'N', 'd', 'M', 's'};
        String result = "";
        try {
            for (int k = 0; k < 50; k++) {
                // Math.abs(Integer.MIN_VALUE) stays negative, so that one draw gives a negative
                // index; the ArrayIndexOutOfBoundsException is caught and the fixed code is
                // returned instead.
                result = result + codeCharacters[Math.abs(random.nextInt()) % codeCharacters.length];
            }
        } catch (Exception e) {
            result = "JhIHsgB0Y9EV1HDjKeukC82GdJhNMEJ3k6W7dHAJ4au5esAiSKDaJA64fl3di71Ow";
        }
        return result;
    }


    /**
     * Loads the settings on first use, then replaces the slot in place, so the size and the other
     * indices stay put, and stores the whole vector. idx must be below the vector's size.
     */
    public final void saveSetting(String value, int idx) {
        if ((settingRows == null) || (settingRows.size() < 20)) {
            settingRows = this.settingStore.load();
            initSettings();
        }
        settingRows.removeElementAt(idx);
        settingRows.insertElementAt(value, idx);
        settingStore.save(settingRows);
    }

    public final String getSetting(int idx) {
        // Fewer than 20 rows means the store has not been filled yet; the defaults are added
        // before any slot is read.
        if ((settingRows == null) || (settingRows.size() < 20)) {
            settingRows = settingStore.load();
            initSettings();
        }

        return settingRows.elementAt(idx).toString();
    }

    /**
     * Appends the 20 defaults after whatever rows were loaded and saves them at once, so later
     * loads find at least 20 rows and skip this step.
     */
    private void initSettings() {
        if (settingRows.size() < 20) {
            settingRows.addElement("0");
            settingRows.addElement("http://www.mallapp.example/mobile/index.php");
            settingRows.addElement("+60123456789");
            settingRows.addElement("1.0.4");
            settingRows.addElement("");
            settingRows.addElement("0");
            settingRows.addElement("0");
            settingRows.addElement("http://www.mallapp.example/mymall/klcc.jad");
            settingRows.addElement("0");
            settingRows.addElement("klcc");
            settingRows.addElement("http://www.mallapp.example/mymall/bb/klcc.jad");
            settingRows.addElement("");
            settingRows.addElement("");
            settingRows.addElement("");
            settingRows.addElement("");
            settingRows.addElement("");
            settingRows.addElement("");
            settingRows.addElement("");
            settingRows.addElement("");
            settingRows.addElement("");
            settingStore.save(settingRows);
        }
    }
}
