/*
 * Simulates, as an AWT applet, the magnetic field of two straight wires whose currents run
 * perpendicular to the screen, and the force between them. init starts a loader thread (run). That
 * thread fetches three images, builds two current sliders and two check buttons, computes the
 * model in CalcState, and only then creates the back buffer. A non-null backBuffer is therefore
 * what paint and the mouse handlers test before they touch any control. Slider actions set the
 * integer currents and recompute the state, while mouse motion over the plot samples the field at
 * the cursor; paint redraws everything off-screen and copies it in one step.
 */
import com.maris.awt.CheckButton;
import com.maris.awt.Slider;
import com.maris.awt.zImageButton;
import com.maris.util.MMath;
import com.maris.util.Primitive;
import com.maris.util.zUtil;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;

/**
 * Implements Runnable so the applet itself is the body of the media loading thread started in
 * init.
 */
public class Sim36 extends Applet
      implements Runnable
{


    //  Variable declaration
    protected Color 	     m_stringColor = null;	// fontcolor
    
    
    // loading
    protected Thread m_loadData = null;		// data load thread
    /**
     * Taken once in init; run only tests it for null before asking for a progress repaint.
     */
    protected Graphics m_gr = null;			// graphics
    private Graphics backGC = null;			// back buffer graphics context
    private Image backBuffer = null;		// back buffer image
    /**
     * Goes from 0 to 3, one step per loaded image; paint appends one " ." per step to the loading
     * message.
     */
    protected int m_loadProgress = 0;		// loading progress counter


	// Media
	private Image m_bgImage = null;			// background image
	/**
	 * Shared by both sliders.
	 */
	private Image m_sliderImage = null;		// slider image
	/**
	 * Shared by both check buttons, which size themselves from it.
	 */
	private Image m_checkImage = null;		// checkbox image
	
	// Controls
	private Slider m_sdCurr1 = null;          // moving slider
	private Slider m_sdCurr2 = null;          // moving slider
	private CheckButton m_chShowFieldLines = null;
	private CheckButton m_chShowFieldVectors = null;

	// Masks
    private final static Point mouseLT = new Point(28, 23);
    /**
     * Corners of the plot area in pixels; mouseMove counts a point as inside only when it lies
     * strictly between them.
     */
    private final static Point mouseRB = new Point(312, 217);
	private final static Point wire1Point = new Point(120, 120);
	private final static Point wire2Point = new Point(220, 120);
	/**
	 * Pixel origin of the field coordinates, at 100 pixels per unit (factor), so X1 = -0.5 and X2
	 * = 0.5 map to wire1Point.x 120 and wire2Point.x 220.
	 */
	private final static Point centerPoint = new Point(170, 120);
	/**
	 * Pixel radius of a wire disc, also the hit radius used by InWire and the lower bound below
	 * which no field-line circle is drawn.
	 */
	private final static int radiusOut = 8;
	private final static int radiusInCross = 4;
	private final static int radiusInPnt = 2;
	private final static double factor = 100;
	
	// Power Lines
	private Color m_colorMagLines1 = new Color(0, 0, 255);
	private Color m_colorMagLines2 = new Color(255, 0, 0);

	// Strings
    private int appWidth;
    private int appHeight;
	private Font font12 = null;
	private Font font10 = null;

	// Magnetic field
	static final int xArrowMagLine  = 5; // x for arrow vertical half
	static final int yArrowMagLine   = 3; // y for arrow vertical half
    // Field coordinates
	private final static double X1 = -0.5;
	/**
	 * Wire positions in field units; they must stay consistent with wire1Point and wire2Point
	 * through centerPoint and factor.
	 */
	private final static double X2 = 0.5;
	private final static double Y1 = 0.0;
	private final static double Y2 = 0.0;
	/**
	 * Spacing of the vector grid in field units, so the grid spans x from -1.35 to 1.35 and y from
	 * -0.9 to 0.9.
	 */
	private static final double koeffFld = 0.15;
	/**
	 * Half-length of each grid arrow in field units, which is 5 pixels at factor 100.
	 */
	private static final double vectorLength = 0.05;
	/**
	 * Radius scale for field lines: circle i has radius sC/(i+1) times the absolute current.
	 */
	private static final double sC = 20.0;
	// distances
	private int[] m_arrRad1 = new int[10];
	private int[] m_arrRad2 = new int[10];
	// Vector field
	private static final int iFieldX = 19;
	private static final int iFieldY = 13;
	/**
	 * For each grid node, index 0 holds the arrow tail and index 1 the head, in pixels; the Points
	 * are created once in init and overwritten in place by CalcState.
	 */
	private Point[][][] m_vField = new Point[iFieldX][iFieldY][2];
	/**
	 * Gray level 0..255 per grid node, from Brightness.
	 */
	private int[][] m_colorField = new int[iFieldX][iFieldY];
	private Point m_currVecT = new Point(0,0);
	private Point m_currVecH = new Point(0,0);
	/**
	 * Currents as set by the sliders, rounded to whole numbers; the sign selects the wire symbol
	 * and the direction of the field-line arrows.
	 */
	private int m_I1 = 2;
	private int m_I2 = 0;
	private int m_brightness = 0;
	private double m_F = 0;
	private double m_B = 0;
	private double m_mousePosX = 0;
	private double m_mousePosY = 0;
	/**
	 * True only when the cursor is in the plot, outside every wire that carries current, and at
	 * least one current is non-zero.
	 */
	private boolean m_isField = false;

	// informatin strings
	private boolean m_inGraphic = false;
	
    // Brightness
	private final static double minField = 3.0;
	/**
	 * Brightness maps a field strength of 3.0 to 0 (black) and 0.0 to 255 (white), so stronger
	 * fields are drawn darker.
	 */
	private final static double maxField = 0.0;
    private final static int minBrightness = 0;
    private final static int maxBrightness = 255;

	/**
	 * Prefix placed before each image parameter; empty when the "mediabase" parameter is absent.
	 */
	private String m_mediaBase = null;
	
   
    /*
    ** Create backbuffer context
    */
    private synchronized void newBackBuffer() {
        // Fonts are built here too, one point smaller when the system is both MacOS and Netscape.
        backBuffer = getParent().createImage(appWidth, appHeight);
        if (zUtil.sysIsMacOS() && zUtil.sysIsNetscape()) {
			font12 = new Font("Arial", Font.PLAIN, 11);
			font10 = new Font("Arial", Font.PLAIN, 9);
		} else {
			font12 = new Font("Arial", Font.PLAIN, 12);
			font10 = new Font("Arial", Font.PLAIN, 10);
		}
        // If createImage returned null, backGC falls back to the applet's own graphics.
        if (backBuffer != null)
            backGC = backBuffer.getGraphics();
        else
            backGC = getGraphics();
    }
    
    /*
    ** Draws wire into
    */
    private void drawWireInto(Point p, int diameter, int crossDiameter) {
        backGC.setColor(Color.white);
        // Offsets use radiusOut rather than diameter/2, so the disc is centred on p only when
        // diameter equals 2*radiusOut, as every caller passes.
        backGC.fillOval(p.x-radiusOut, p.y-radiusOut, diameter, diameter);
        backGC.setColor(Color.black);
        backGC.drawOval(p.x-radiusOut, p.y-radiusOut, diameter, diameter);
        // Two diagonals of half-length radiusInCross form the cross.
        backGC.drawLine(p.x-radiusInCross, p.y-radiusInCross, p.x+radiusInCross, p.y+radiusInCross);
        backGC.drawLine(p.x-radiusInCross, p.y+radiusInCross, p.x+radiusInCross, p.y-radiusInCross);
    }
    
    /*
     * Calculate value in some point
     */
    private double CalcFieldInPoint(int x, int y) {
    	// field coordinates
    	double xs = (x - centerPoint.x) / factor;
    	// Pixels become field units with y pointing down, e.g. the pixel (170, 120) becomes (0,
    	// 0).
    	double ys = (y - centerPoint.y) / factor;
    	// distance
    	double dx1 = xs - X1;
    	double dy1 = ys;
    	double dx2 = xs - X2;
    	double dy2 = ys;
    	// squares
    	double r1 = dx1*dx1 + dy1*dy1;
    	double r2 = dx2*dx2 + dy2*dy2;
    	// Strength over squared distance; multiplying it by a distance component below gives a
    	// field of size 0.2*I/r at right angles to the radius.
    	double f1 = 0.2 * m_I1 / r1;
    	double f2 = 0.2 * m_I2 / r2;
		// coordinates
		double fx1 = f1 * dy1;
		double fy1 = f1 * dx1;
		double fx2 = f2 * dy2;
		double fy2 = f2 * dx2;
		double fx = fx1 + fx2;
		double fy = fy1 + fy2;
    	double f = Math.sqrt(fx*fx + fy*fy);
    	// coordinates in scale
    	double xt = ( 0.1 * fx / f);
    	double yt = ( 0.1 * fy / f);
    	// The y offset is negated for the head, turning field-y (up) into screen-y (down).
    	m_currVecT.x = centerPoint.x + (int)((xs - xt) * factor);
    	m_currVecT.y = centerPoint.y + (int)((ys + yt) * factor);
    	m_currVecH.x = centerPoint.x + (int)((xs + xt) * factor);
    	m_currVecH.y = centerPoint.y + (int)((ys - yt) * factor);
    	// Returns the magnitude that mouseMove stores as m_B; the tail and head are left in
    	// m_currVecT and m_currVecH for drawField.
    	return f;
    }
    
    /*
    ** Standard routine:
    ** Repaint the canvas
    */
    public void paint(Graphics g) {

        // A null back buffer means loading is unfinished, so the sliders may not exist yet and
        // only the progress message is drawn.
        if (backBuffer != null) {
			backGC.drawImage(m_bgImage, 0, 0, this);

			backGC.setColor(Color.black);
			// Cursor coordinates and the field value are shown only while the cursor is inside the
			// plot; otherwise placeholders appear.
			if (m_inGraphic) {
				backGC.drawString(zUtil.formatDouble(m_mousePosX, 2), 416, 120);
				backGC.drawString(zUtil.formatDouble(m_mousePosY, 2), 416, 145);
				if (m_isField) {
					backGC.drawString(zUtil.formatDouble(m_B, 2), 416, 209);
				} else {
					backGC.setFont(font10);
					backGC.drawString("is undefined", 416, 209);					
				}
			} else {
				backGC.drawString("-------", 416, 120);
				backGC.drawString("-------", 416, 145);
				backGC.setFont(font10);
				backGC.drawString("is undefined", 416, 209);
			}

			backGC.setFont(font12);
			backGC.drawString(String.valueOf(m_I1), 164, 260);
			backGC.drawString(String.valueOf(m_I2), 393, 260);
			// Only the size of the force is printed; its sign shows as the direction of the force
			// arrows.
			backGC.drawString(zUtil.formatDouble(Math.abs(m_F), 1), 416, 184);
			
			// Vectors go first so that wires, field lines and force arrows are painted over them.
			drawField();
	
	        // A positive current is drawn as a dot (out of the screen) with counterclockwise
	        // arrows; a negative one is drawn as a cross with the arrows reversed. A zero current
	        // draws nothing.
	        if (m_I1 > 0) {
				drawWireOut(wire1Point, radiusOut*2, radiusInPnt*2);
				backGC.setColor(m_colorMagLines1);
				drawMagLines(wire1Point, m_arrRad1, xArrowMagLine);
				backGC.setColor(Color.black);
				backGC.drawString("wire 1", 105, 142);
	        } else if (m_I1 < 0) {
				drawWireInto(wire1Point, radiusOut*2, radiusInCross*2);
				backGC.setColor(m_colorMagLines1);
				drawMagLines(wire1Point, m_arrRad1, -xArrowMagLine);
				backGC.setColor(Color.black);
				backGC.drawString("wire 1", 105, 142);
			}
	
	        if (m_I2 > 0) {
				drawWireOut(wire2Point, radiusOut*2, radiusInPnt*2);
				backGC.setColor(m_colorMagLines2);
				drawMagLines(wire2Point, m_arrRad2, xArrowMagLine);
				backGC.setColor(Color.black);
				backGC.drawString("wire 2", 204, 142);
	        } else if (m_I2 < 0) {
				drawWireInto(wire2Point, radiusOut*2, radiusInCross*2);
				backGC.setColor(m_colorMagLines2);
				drawMagLines(wire2Point, m_arrRad2, -xArrowMagLine);
				backGC.setColor(Color.black);
				backGC.drawString("wire 2", 204, 142);
			}
	
	        
	        backGC.setColor(Color.green.darker());
		     // Force
		    int fLen = (int)(m_F * 15.0);
	        if (m_F != 0) {
				// A positive force (currents of the same sign) points each wire's arrow toward the
				// other wire, and a negative force points them apart.
				backGC.drawString("F", wire1Point.x + fLen - 5, wire1Point.y - 4);
				backGC.drawString("F", wire2Point.x - fLen, wire2Point.y - 4);
				// draw vector
				Primitive.vectorDraw(backGC, wire1Point, new Point(wire1Point.x + fLen, wire1Point.y), new Dimension(10,6), 7);
				Primitive.vectorDraw(backGC, wire2Point, new Point(wire2Point.x - fLen, wire2Point.y), new Dimension(10,6), 7);
	        }
			m_sdCurr1.draw(backGC);
			m_sdCurr2.draw(backGC);

            // The finished frame is copied in one call, so the partial drawing is never seen on
            // screen.
            g.drawImage(backBuffer, 0, 0, this);
        } else {
            g.setColor(m_stringColor);
            String message = "Loading media";
            // e.g. after two images the text reads "Loading media . .".
            for (int i = 0; i < m_loadProgress; i++) {
				message += " .";
			}
            g.drawRect(0, 0, appWidth - 1, appHeight - 1);
            g.drawString(message, 20, 20);
        }
    }
    
    
    
    /*
     * Standard routine:
     * returns true if cursor inside of it and active
     */
    protected boolean IsChangeCursor(zImageButton zib, int x, int y) {
		// Button hit tests take coordinates relative to the button, so the applet point is shifted
		// by the button's location.
		Point p = zib.location();
		if (zib.isEnabled() && zib.inside(x - p.x, y - p.y))
			return true;
		else
			return false;
    }



    /*
    ** Standard routine:
    ** Repaint the canvas if mouse button is up
    */
    public boolean mouseUp(Event evt, int x, int y) {
		// Routes release through mouseMove so the sliders, the cursor and the readout are
		// refreshed at the release point.
		return mouseMove(evt, x, y);
    }
    
    
    
    /*
     * Standard routine:
     * returns true if cursor inside of it and active
     */
    protected boolean IsChangeCursor(Slider slider, int x, int y) {
		// Unlike the button overload, the slider is tested with applet coordinates unchanged.
		if (slider.isEnabled() && slider.inside(x, y))
			return true;
		return false;
    }

	
    /*
    ** Standard routine:
    ** Release components and resources
    */
    public void destroy() {
	
		// Detaches the check buttons added in run; the fields are then cleared.
		removeAll();
		
		font12        	 = null;
		font10        	 = null;
		
		m_stringColor    = null;
		
		m_loadData       = null;   // loading thread
		m_gr             = null;   // graphics
		backGC       	 = null;   // back buffer graphics context
		backBuffer       = null;   // back buffer image
		
		m_bgImage        = null;
		m_sliderImage    = null;
		m_checkImage    = null;
		m_sdCurr1          = null;
		m_sdCurr2          = null;
		m_chShowFieldLines          = null;
		m_chShowFieldVectors          = null;
		
    }
    
    /*
     *  drawMagLines
     */
    private void drawMagLines(Point centerPoint, int arrRad[], int xArrowMagLine) {
    	// The centerPoint and xArrowMagLine parameters shadow the fields of the same names, so
    	// each wire draws around its own centre with the arrow direction passed in.
    	if (m_chShowFieldLines.isCheck()) {
			for (int i = 0; i < arrRad.length; i++) {
				// Radii fall as i grows, so the loop stops at the first circle no larger than the
				// wire disc. For a current of 2 the radii are 40, 20, 13 and 10, and the loop
				// stops at 8.
				if (arrRad[i] > radiusOut) {
					backGC.drawOval(centerPoint.x - arrRad[i],
							centerPoint.y - arrRad[i],
							arrRad[i] << 1,
							arrRad[i] << 1);
				} else {
					break;
				}
			}
			// Arrowheads sit at the top and bottom of the largest circle (arrRad[0]); a positive x
			// offset points the top one left and the bottom one right, which reads as
			// counterclockwise.
			backGC.drawLine(centerPoint.x, centerPoint.y - arrRad[0], 
							centerPoint.x + xArrowMagLine, centerPoint.y - arrRad[0] - yArrowMagLine );
			backGC.drawLine(centerPoint.x, centerPoint.y - arrRad[0], 
							centerPoint.x + xArrowMagLine, centerPoint.y - arrRad[0] + yArrowMagLine );
			backGC.drawLine(centerPoint.x, centerPoint.y + arrRad[0], 
							centerPoint.x - xArrowMagLine, centerPoint.y + arrRad[0] - yArrowMagLine );
			backGC.drawLine(centerPoint.x, centerPoint.y + arrRad[0], 
							centerPoint.x - xArrowMagLine, centerPoint.y + arrRad[0] + yArrowMagLine );

    	}
    }
    
	/*
	** Standard routine
	*/
    public void update(Graphics g) {
		// Skips the default background clear, since paint covers the whole area with the
		// background image, which avoids flicker.
		paint(g);
    }




    /*
    ** Draws the vector field and the vector at the mouse position
    */
    private void drawField() {
    	// The grid vectors come from CalcState; the cursor vector below is drawn whenever a field
    	// is defined at the mouse, even with the grid hidden.
    	if (m_chShowFieldVectors.isCheck()) {
			for (int i = 0; i < iFieldX; i++) {
				for (int j = 0; j < iFieldY; j++) {
					// Equal red, green and blue components give a gray, darker where the field is
					// stronger.
					Color c = new Color(m_colorField[i][j], m_colorField[i][j], m_colorField[i][j]);
					backGC.setColor(c);
					Primitive.vectorDraw(backGC, m_vField[i][j][0], m_vField[i][j][1], new Dimension(5,4));
				}
			}
    	}
    	if (m_isField) {
    		backGC.setColor(Color.gray);
    		Primitive.vectorDraw(backGC, m_currVecT, m_currVecH, new Dimension(5,4));
    	}
	}

    /*
    ** Standard routine
    */
    public boolean action(Event evt, Object o) {

        if ((m_sdCurr1 == o)) {
          
		    // A slider position such as 2.6 becomes the current 3, and all derived geometry is
		    // recomputed before the repaint.
		    m_I1 = (int) Math.round(((Slider) o).getAbsolutPosition());
		    CalcState();
            repaint();
		
		} else if ((m_sdCurr2 == o)) {
          
		    m_I2 = (int) Math.round(((Slider) o).getAbsolutPosition());
		    CalcState();
            repaint();
		
		} else if (m_chShowFieldLines == o)	{
            repaint();
		} else if (m_chShowFieldVectors == o)	{
            repaint();
		}
		// Reports every action as handled.
		return true;
    }
    
    


    /*
    ** Standard routine
    */
    public boolean mouseDown(Event evt, int x, int y) {
        // The sliders exist only once the back buffer does, so presses during loading are ignored.
        if (backBuffer != null) { // only if image is loaded
          m_sdCurr1.mouseDown(x, y);
          m_sdCurr2.mouseDown(x, y);
        }

        return true;
    }    


    
    /*
    ** Standard callback routine
    ** This thread performs the image loading
    */
    public void run() {
        // Each image is followed by a progress step and a repaint, once init has obtained a
        // graphics object.
        m_loadProgress = 0;

        // Image names come from the "file1" to "file3" parameters, each prefixed with the media
        // base.
        m_bgImage = zUtil.loadImage(this, getCodeBase(), m_mediaBase + getParameter("file1"));
        m_loadProgress++;
        if (m_gr != null) repaint();

        m_sliderImage = zUtil.loadImage(this, getCodeBase(), m_mediaBase + getParameter("file2"));
        m_loadProgress++;
        if (m_gr != null) repaint();

        m_checkImage = zUtil.loadImage(this, getCodeBase(), m_mediaBase + getParameter("file3"));
        m_loadProgress++;
        if (m_gr != null) repaint();
		// Creation slider
            m_sdCurr1 = new Slider(m_sliderImage,  68, 270, 218, 270, 8, -4.0, 4.0, this);
	        // Sliders are set to the initial currents so that they match the state CalcState
	        // computes below.
	        m_sdCurr1.setAbsolutPosition(m_I1);
            m_sdCurr1.show();
            m_sdCurr2 = new Slider(m_sliderImage,  298, 270, 448, 270, 8, -4.0, 4.0, this);
	        m_sdCurr2.setAbsolutPosition(m_I2);
            m_sdCurr2.show();
        // Creation Checkbox
            m_chShowFieldLines = new CheckButton(m_checkImage);
            add(m_chShowFieldLines);
            // The button size is half the image width and a quarter of its height.
            m_chShowFieldLines.reshape(322, 43, m_checkImage.getWidth(this) >>>1 , m_checkImage.getHeight(this) >>> 2);
            m_chShowFieldLines.hide();
			m_chShowFieldLines.SetCheck(0);
            m_chShowFieldVectors = new CheckButton(m_checkImage);
            add(m_chShowFieldVectors);
            m_chShowFieldVectors.reshape(322, 26, m_checkImage.getWidth(this) >>>1 , m_checkImage.getHeight(this) >>> 2);
            m_chShowFieldVectors.hide();

		// State is computed before the back buffer is created; the back buffer makes paint start
		// drawing, so the first frame already has valid field data.
		CalcState();
		
        // Creation of the backbuffer
        newBackBuffer();
        
        // Short pause on MacOS before the first painting
        if (zUtil.sysIsMacOS())
            try {Thread.sleep(500);} catch (Exception exc) {};
        
        // Initial screen painting
        repaint();
		// The check buttons stay hidden until the first full repaint has been requested.
		m_chShowFieldLines.show();
		m_chShowFieldVectors.show();
    }
	
    /*
    ** Standard routine: Initialisation
    */
    public void init() {
        String param;
        

        // With no layout manager, the reshape positions given in run are kept.
        setLayout(null);

        appHeight = size().height;
        appWidth = size().width;
        
        // May be null this early; run then skips its progress repaints.
        m_gr = getGraphics();   // read the current graphics object
        
        // init bg color and init font color
        param = getParameter("background");
        if (param != null) {
            Color bg = zUtil.parseHTMLColor(param);
            if (bg != null) {
                setBackground(bg);
                // The text colour is the inverse of the background, e.g. a white background gives
                // black text.
                m_stringColor = new Color(255 - bg.getRed(), 255 - bg.getGreen(), 255 - bg.getBlue());
            }
        }
        
        m_mediaBase = getParameter("mediabase");
        // Null becomes "" so the concatenations in run do not produce the text "null".
        if (m_mediaBase == null) m_mediaBase = "";
        
        // CalcState writes into these Points without allocating, so every one must exist before
        // the loader thread runs.
        for (int i = 0; i < iFieldX; i++) {
			for (int j = 0; j < iFieldY; j++) {
				for (int k = 0; k < 2; k++) {
					m_vField[i][j][k] = new Point(0, 0); 
				}
			}
		}
        
        // Loading runs off the init thread, so paint can show progress meanwhile.
        m_loadData = new Thread(this);
        m_loadData.start();
    }
 
    /*
    ** Draw Wire Out (opt. AWT)
    */
    private void drawWireOut(Point p, int diameter, int innerDiameter) {
        backGC.setColor(Color.white);
        backGC.fillOval(p.x-radiusOut, p.y-radiusOut, diameter, diameter);
        backGC.setColor(Color.black);
        backGC.drawOval(p.x-radiusOut, p.y-radiusOut, diameter, diameter);
        // A filled dot of innerDiameter marks a current coming out of the screen.
        backGC.fillOval(p.x - radiusInPnt, p.y - radiusInPnt, innerDiameter, innerDiameter);
    }
     /*
     * Set new state of objects, variables etc.
     */
	protected void CalcState() {
		
		// The force is proportional to the product of the currents, rounded to one decimal, e.g.
		// I1 = 2 and I2 = 3 give 1.2.
		m_F = MMath.round(0.2 * m_I1 * m_I2, 1);
		
	    // calculate distances
		for (int i = 0; i < m_arrRad1.length; i++) {
			// For i = 0..9, K is 20, 10, 6.67, ..., so the radii shrink like 1/(i+1) and grow with
			// the absolute current.
			double K = sC / (i + 1);
			m_arrRad1[i] = (int)(K * Math.abs(m_I1));
			m_arrRad2[i] = (int)(K * Math.abs(m_I2));
		}
		
		// calculate forces in field points

		    // canvas coordinates
		    int xIndCentre = (iFieldX / 2);
		    int yIndCentre = (iFieldY / 2);
		    for (int ix = 0; ix < iFieldX; ix++) {
		    	// The centre index is 9 (of 19), so ix = 0 gives xPos = -1.35; as multiples of
		    	// 0.15, grid x values never hit ±0.5, so the squared distances used below stay
		    	// non-zero.
		    	double xPos = (ix - xIndCentre) * koeffFld;
		    	double dx1 = xPos - X1;
		    	dx1 *= dx1;
		    	double dx2 = xPos - X2;
		    	dx2 *= dx2;
				for (int iy = 0; iy < iFieldY; iy++) {
			    	double yPos = (iy - yIndCentre) * koeffFld;
			    	double dy1 = yPos - Y1;
			    	dy1 *= dy1;
			    	
			    	// distance
			    	double dy2 = yPos - Y2;
			    	dy2 *= dy2;
			    	// The 0.2*I/r² factor is multiplied by a distance component, giving the same
			    	// perpendicular field as CalcFieldInPoint.
			    	double f1y = 0.2 * m_I1 / (dx1 + dy1);
			    	f1y *= yPos - Y1;
			    	double f1x = 0.2 * m_I1 / (dx1 + dy1);
			    	f1x *= xPos - X1;
			    	double f2y = 0.2 * m_I2 / (dx2 + dy2);
			    	f2y *= yPos - Y2;
			    	double f2x = 0.2 * m_I2 / (dx2 + dy2);
			    	f2x *= xPos - X2;
					// The crossed naming is deliberate in effect: fx sums the y-distance terms and
					// fy sums the x-distance terms, which rotates the radius by 90 degrees.
					double fx = f1y + f2y;
					double fy = f1x + f2x;
			    	double f = Math.sqrt(fx*fx + fy*fy);
			    	// coordinates in scale
			    	double xTop = ( vectorLength * fx / f);
			    	double yTop = ( vectorLength * fy / f);
			    	// The tail and head are mirrored about the node, with the y offset negated to
			    	// convert field-y to screen-y.
			    	m_vField[ix][iy][0].x = centerPoint.x + (int)((xPos - xTop) * factor);
			    	m_vField[ix][iy][0].y = centerPoint.y + (int)((yPos + yTop) * factor);
			    	m_vField[ix][iy][1].x = centerPoint.x + (int)((xPos + xTop) * factor);
			    		m_vField[ix][iy][1].y = centerPoint.y + (int)((yPos - yTop) * factor);
			    	// e.g. at the origin with I1 = 2, I2 = 0, f = 0.8, giving a gray level of 187.
			    	m_colorField[ix][iy] = Brightness(f);
				}
		    }
	}

    /*
    ** Standard routine
    */
    
    public boolean mouseDrag(Event evt, int x, int y) {
        // Drags are forwarded to both sliders; each decides for itself whether it is being
        // dragged.
        if (backBuffer != null) {
        	m_sdCurr1.mouseDrag(x, y);
		    m_sdCurr2.mouseDrag(x, y);
	    }

        return true;
    }
   

    /*
     * Transformation value to color (brightness)
     */
    private static int Brightness(double val) {
		// Linear map from field strength to gray: val = 1.5 gives 255*(-1.5/-3) = 127; results
		// outside 0..255 are clamped.
		int res = (int) (maxBrightness * ((val - minField) / (maxField-minField)));
		if (res < minBrightness) {
			return minBrightness;
		} else {
			if (res > maxBrightness) {
				return maxBrightness;
			} else {
				return res;
			}
		}
	}
    /*
     * Checking inside of wire
     */
    private boolean InWire(int x, int y, Point center) {
		int dx = x - center.x;
		int dy = y - center.y;
		// Inside means within radiusOut (8 pixels), edge included.
		double r = Math.sqrt(dx*dx + dy*dy);
		if (r <= radiusOut)
			return true;
		else
			return false;
	}

    /*
    ** Standard routine
    */
    public boolean mouseMove(Event evt, int x, int y) {

        if (backBuffer != null) {
          
			m_sdCurr1.mouseMove(x, y);
		    m_sdCurr2.mouseMove(x, y);
			
	        // Recomputed on every move; paint and the field sampling below both rely on it.
	        m_inGraphic = ((mouseLT.x < x) && (mouseRB.x > x) && (mouseLT.y < y) && (mouseRB.y > y));
	        // Change cursor
		
			Container parent = getParent();
			// A cursor can be set only when the parent is a Frame; otherwise the cursor is left
			// alone.
			if (parent instanceof java.awt.Frame) {
				if (IsChangeCursor(m_sdCurr1, x, y) || IsChangeCursor(m_sdCurr2, x, y) || 
					IsChangeCursor(m_chShowFieldLines, x, y) || IsChangeCursor(m_chShowFieldVectors, x, y))
					((java.awt.Frame)parent).setCursor(java.awt.Frame.HAND_CURSOR);
				else {
					if (m_inGraphic) {
						((java.awt.Frame)parent).setCursor(java.awt.Frame.CROSSHAIR_CURSOR);
					} else {
						((java.awt.Frame)parent).setCursor(java.awt.Frame.DEFAULT_CURSOR);
					}
				}
			}
			if (m_inGraphic) {	// Field value
				// A wire with zero current does not block the readout even when the cursor is over
				// it.
				boolean W1NotFld = MMath.isZero(m_I1);
				boolean W2NotFld = MMath.isZero(m_I2);
				m_isField = ((!InWire(x, y, wire1Point)) || W1NotFld);
				m_isField = ((!InWire(x, y, wire2Point)) || W2NotFld) && m_isField;
				// With both currents zero there is no field, so the readout shows "is undefined".
				m_isField = (!MMath.isZero(m_I1) || !MMath.isZero(m_I2)) && m_isField;
				if (m_isField) {
					m_B = CalcFieldInPoint(x, y);
				}
				// Readout coordinates use y pointing up, the opposite of the ys used inside
				// CalcFieldInPoint.
				m_mousePosX = (x - centerPoint.x) / factor;
				m_mousePosY = (centerPoint.y - y) / factor;
			} else {
				m_isField = false;
			}
			repaint();
        }

        return true;
    }

}
