/*
 * Drives the Sim36 applet end to end without a browser: start reads the param tags of sim36.jnlp
 * into params, hosts the applet in a Frame through Host, runs init and waits for its loading
 * thread. Each test then feeds it mouse events through mouse, drag and click, reads pixels through
 * screen and private fields through state. Every event and paint runs on the AWT event thread
 * through onEdt, whose invokeAndWait returns only after the work is done, so the assertions that
 * follow see settled state. The Frame is disposed after every test.
 */
import static org.junit.Assert.*;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.After;
import org.junit.Test;

/*
** The jobs of Sim36, started as javaws does: a Frame holding the applet,
** the JNLP's parameters and a codebase at the shipped media
*/
public class Sim36Test {

    /**
     * Directory the JNLP is read from and, as a file URL, the codebase and document base the
     * applet resolves its media against.
     */
    static final File applet = new File("src/main/applet");
    /**
     * Expected RGB values without alpha, matching rgb, which masks the alpha byte off in the same
     * way.
     */
    static final int BACKGROUND = 0xE8EEF4, BLACK = 0x000000, WHITE = 0xFFFFFF, KNOB = 0x506080;

    Frame frame;
    Sim36 sim;
    /**
     * Filled from the JNLP by start; a test may put entries before start, and putIfAbsent keeps
     * them.
     */
    Map<String, String> params = new HashMap<String, String>();

    // the host's part: parameters, codebase and images
    class Host implements AppletStub, AppletContext {
        public boolean isActive() { return true; }
        public URL getDocumentBase() { return getCodeBase(); }
        /**
         * Both bases resolve to the applet directory, so relative media names load from the
         * shipped files.
         */
        public URL getCodeBase() {
            try { return applet.toURI().toURL(); } catch (Exception exc) { throw new RuntimeException(exc); }
        }
        /**
         * Parameters come only from params; a name absent there gives null, as a page without that
         * param tag would.
         */
        public String getParameter(String name) { return params.get(name); }
        public AppletContext getAppletContext() { return this; }
        public void appletResize(int width, int height) {}
        /**
         * These return null or do nothing, so any applet call to them has no effect here.
         */
        public AudioClip getAudioClip(URL url) { return null; }
        public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
        public Applet getApplet(String name) { return null; }
        public Enumeration<Applet> getApplets() { return null; }
        public void showDocument(URL url) {}
        public void showDocument(URL url, String target) {}
        public void showStatus(String status) {}
        public void setStream(String key, InputStream stream) {}
        public InputStream getStream(String key) { return null; }
        public Iterator<String> getStreamKeys() { return null; }
    }

    void start() throws Exception {
        // Captures name and value of each param tag written exactly in this form, with double
        // quotes and single spaces; tags laid out otherwise are skipped.
        Matcher m = Pattern.compile("<param name=\"(\\w+)\" value=\"([^\"]*)\"")
            .matcher(new String(Files.readAllBytes(new File(applet, "sim36.jnlp").toPath()), "UTF-8"));
        // putIfAbsent keeps a value a test set beforehand and, for a name repeated in the file,
        // its first occurrence.
        while (m.find())
            params.putIfAbsent(m.group(1), m.group(2));
        frame = new Frame();
        // With no layout manager the bounds set below stay as given, so pixel coordinates in the
        // tests are the applet's own.
        frame.setLayout(null);
        sim = new Sim36();
        sim.setStub(new Host());
        sim.setBounds(0, 0, 480, 300);
        frame.add(sim);
        frame.setSize(480, 300);
        frame.setVisible(true);
        sim.init();
        // Blocks until the applet's loading thread ends, so whatever that thread sets up is
        // finished before the first assertion.
        sim.m_loadData.join();
        // An empty task queued behind everything posted so far: when it returns, events raised
        // during startup have been handled.
        onEdt(() -> {});
    }

    @After
    public void close() {
        // frame stays null when start was never called or threw before creating it.
        if (frame != null) frame.dispose();
    }

    static void onEdt(Runnable r) throws Exception {
        EventQueue.invokeAndWait(r);
    }

    void mouse(Component c, int id, int x, int y) throws Exception {
        // Button 1 is held only for presses and drags; releases and moves carry no modifiers, as a
        // real mouse reports them.
        int mods = (id == MouseEvent.MOUSE_PRESSED || id == MouseEvent.MOUSE_DRAGGED) ? InputEvent.BUTTON1_DOWN_MASK : 0;
        // Dispatched straight to the component on the event thread, skipping the system queue, so
        // the handler has run when this returns.
        onEdt(() -> c.dispatchEvent(new MouseEvent(c, id, 0, mods, x, y, 1, false, MouseEvent.BUTTON1)));
    }

    void drag(int fromX, int toX) throws Exception {
        // All drags run along y 270, the row where the startup test finds both knob colours.
        mouse(sim, MouseEvent.MOUSE_PRESSED, fromX, 270);
        mouse(sim, MouseEvent.MOUSE_DRAGGED, toX, 270);
        mouse(sim, MouseEvent.MOUSE_RELEASED, toX, 270);
    }

    void click(int button) throws Exception {
        // A press and release at one point count as a click; no enter or move event is sent first.
        mouse(sim.getComponent(button), MouseEvent.MOUSE_PRESSED, 5, 5);
        mouse(sim.getComponent(button), MouseEvent.MOUSE_RELEASED, 5, 5);
    }

    BufferedImage screen() throws Exception {
        BufferedImage img = new BufferedImage(480, 300, BufferedImage.TYPE_INT_RGB);
        // Paints into an offscreen image, so results do not depend on the window being on screen
        // or repainted.
        onEdt(() -> sim.paint(img.getGraphics()));
        return img;
    }

    static int rgb(BufferedImage img, int x, int y) {
        return img.getRGB(x, y) & 0xFFFFFF;
    }

    // darkest grey (r = g = b) in the box, 256 if none
    static int darkestGrey(BufferedImage img, int x0, int y0, int x1, int y1) {
        // 256 lies above any 8-bit channel, so it marks a box with no grey at all.
        int darkest = 256;
        for (int x = x0; x <= x1; x++)
            for (int y = y0; y <= y1; y++) {
                int c = rgb(img, x, y);
                // Grey means red and green both equal blue, whose byte then gives the level; the
                // box bounds are inclusive.
                if ((c >> 16) == (c & 0xFF) && ((c >> 8) & 0xFF) == (c & 0xFF))
                    darkest = Math.min(darkest, c & 0xFF);
            }
        return darkest;
    }

    Object state(String name) throws Exception {
        // getDeclaredField finds only fields declared by Sim36 itself, not inherited ones.
        Field f = Sim36.class.getDeclaredField(name);
        f.setAccessible(true);
        // The value comes back boxed, so assertEquals compares it as an Object: 2 must meet an
        // Integer, 0.0 a Double, and doubles must be exactly equal.
        return f.get(sim);
    }

    @Test
    public void startShowsMediaControlsAndWireOneOutOfThePage() throws Exception {
        start();
        BufferedImage img = screen();
        assertEquals(BACKGROUND, rgb(img, 5, 5));
        assertEquals(KNOB, rgb(img, 181, 270));              // slider 1 at 2
        assertEquals(KNOB, rgb(img, 373, 270));              // slider 2 at 0
        assertEquals(2, sim.getComponentCount());
        assertTrue(sim.getComponent(0).isVisible() && sim.getComponent(1).isVisible());
        assertEquals(WHITE, sim.getBackground().getRGB() & 0xFFFFFF);
        assertEquals(BLACK, rgb(img, 120, 120));             // dot: out of the page
        assertEquals(WHITE, rgb(img, 123, 123));
        assertEquals(BACKGROUND, rgb(img, 220, 120));        // no wire 2
        assertEquals(2, state("m_I1"));
        assertEquals(0, state("m_I2"));
        assertEquals(0.0, state("m_F"));
    }

    @Test
    public void sliderOneSetsTheCurrentOfWireOne() throws Exception {
        start();
        // From 2 at x 181 to -2 at x 105 is 76 px for 4 units, 19 px a unit; the next drags keep
        // that scale, -4 at the left end near x 67 and 0 at x 143.
        drag(181, 105);
        assertEquals(-2, state("m_I1"));
        BufferedImage img = screen();
        assertEquals(BLACK, rgb(img, 123, 123));             // cross: into the page
        // The whole radius list for this current is compared, so a change in the count or rounding
        // of any radius fails here.
        assertArrayEquals(new int[] {40, 20, 13, 10, 8, 6, 5, 5, 4, 4}, (int[]) state("m_arrRad1"));
        // Dragging past the track end holds the value at -4, leaving the knob near x 67, so the
        // next drag from 68 still grabs it.
        drag(105, 0);
        assertEquals(-4, state("m_I1"));
        drag(68, 143);
        assertEquals(0, state("m_I1"));
        assertEquals(BACKGROUND, rgb(screen(), 120, 120));
    }

    @Test
    public void sliderTwoSetsWireTwoAndTheForce() throws Exception {
        start();
        drag(373, 429);
        assertEquals(3, state("m_I2"));
        // Compared exactly as a Double, so the force must come out as 1.2 itself, not a value
        // within rounding of it.
        assertEquals(1.2, state("m_F"));
        BufferedImage img = screen();
        int green = java.awt.Color.green.darker().getRGB() & 0xFFFFFF;
        assertEquals(BLACK, rgb(img, 220, 120));
        assertEquals(green, rgb(img, 133, 120));             // towards each other
        assertEquals(green, rgb(img, 207, 120));
        // Turning wire one's current to -2 flips the sign of the force and moves the arrows
        // outward.
        drag(181, 105);
        assertEquals(-1.2, state("m_F"));
        img = screen();
        assertEquals(green, rgb(img, 107, 120));             // apart
        assertEquals(green, rgb(img, 233, 120));
        assertNotEquals(green, rgb(img, 133, 120));
    }

    @Test
    public void checkButtonShowsTheFieldLines() throws Exception {
        start();
        assertEquals(BACKGROUND, rgb(screen(), 160, 120));
        // click(0) toggles the first child; the pixel at (160,120) shows its blue circle, and a
        // second click must hide it again.
        click(0);
        assertEquals(0x0000FF, rgb(screen(), 160, 120));     // radius 40 around wire 1
        click(0);
        assertEquals(BACKGROUND, rgb(screen(), 160, 120));
    }

    @Test
    public void checkButtonShowsTheFieldVectorsGreyByStrength() throws Exception {
        start();
        // Before the button is clicked, no grey pixel lies in this box near wire one.
        assertEquals(256, darkestGrey(screen(), 119, 99, 131, 110));
        click(1);
        BufferedImage img = screen();
        assertTrue(darkestGrey(img, 119, 99, 131, 110) < 100);   // near wire 1
        int far = darkestGrey(img, 299, 24, 311, 36);
        // Far vectors are pale but present: lighter than 200, yet not the 256 of an empty box.
        assertTrue(far > 200 && far < 256);
    }

    @Test
    public void probeShowsPositionAndFieldUnderTheMouse() throws Exception {
        start();
        // The probe reads (220,90) as position (0.5, 0.3); the expected field strength, written as
        // 0.4 / sqrt(1.09), is compared within 1e-9 rather than exactly.
        mouse(sim, MouseEvent.MOUSE_MOVED, 220, 90);
        assertEquals(0.5, state("m_mousePosX"));
        assertEquals(0.3, state("m_mousePosY"));
        assertTrue((Boolean) state("m_isField"));
        assertEquals(0.4 / Math.sqrt(1.09), (Double) state("m_B"), 1e-9);
        assertEquals(Frame.CROSSHAIR_CURSOR, frame.getCursorType());
        mouse(sim, MouseEvent.MOUSE_MOVED, 120, 120);        // inside wire 1
        assertFalse((Boolean) state("m_isField"));
        // Outside the graph area the probe stops tracking, yet the cursor turns to a hand over the
        // knob.
        mouse(sim, MouseEvent.MOUSE_MOVED, 181, 270);        // on a knob, outside the graph
        assertFalse((Boolean) state("m_inGraphic"));
        assertEquals(Frame.HAND_CURSOR, frame.getCursorType());
        mouse(sim, MouseEvent.MOUSE_MOVED, 330, 50);         // on a check button
        assertEquals(Frame.HAND_CURSOR, frame.getCursorType());
        mouse(sim, MouseEvent.MOUSE_MOVED, 400, 290);
        assertEquals(Frame.DEFAULT_CURSOR, frame.getCursorType());
        // With wire one brought to 0 while wire two is still 0, the same probe point that had a
        // field before has none.
        drag(181, 143);                                      // both currents 0
        mouse(sim, MouseEvent.MOUSE_MOVED, 220, 90);
        assertFalse((Boolean) state("m_isField"));
    }

    @Test
    public void malformedBackgroundIsIgnored() throws Exception {
        // Put before start, so putIfAbsent keeps this over any background in the JNLP; G is not a
        // hexadecimal digit.
        params.put("background", "#GG0000");
        start();
        // A malformed colour must leave the background unset while startup still succeeds.
        assertFalse(sim.isBackgroundSet());
    }
}
