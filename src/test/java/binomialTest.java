/*
 * These JUnit tests mount the binomial applet in a Frame that is never shown, drive it through its
 * C and D parts, and check the settings, the text fields, the histogram counts and pixel colours.
 * Each test body runs through edt on the AWT event thread. monte calls init before adding the
 * applet to the Frame. peint paints D with a throwaway graphics, after which the tests read D's
 * counters and its own img.
 */
import static org.junit.Assert.*;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Button;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.Arrays;
import java.util.Map;
import org.junit.Test;

// Sous Xvfb : l'applet est montée dans une Frame comme le fait main, sans être affichée. Chaque test
// tourne dans le fil d'AWT, pour que les repaint() qu'il déclenche ne peignent qu'après lui.
public class binomialTest {
	/**
	 * A null map sets no stub, so the applet keeps its built-in values, as the programme test
	 * shows.
	 */
	static binomial monte(Map<String,String> parms) {
		binomial a=new binomial();
		if (parms!=null) a.setStub(new AppletStub() { // la part de l'hôte
			public boolean isActive() {return true;}
			public URL getDocumentBase() {return null;}
			public URL getCodeBase() {return null;}
			public String getParameter(String s) {return parms.get(s);}
			public AppletContext getAppletContext() {return null;}
			public void appletResize(int w,int h) {}
		});
		a.init();
		Frame f=new Frame();
		f.add(a);
		f.setSize(500,400);
		// addNotify creates peers without making the window visible, and validate lays the
		// components out, so D gets a real w and h.
		f.addNotify();
		f.validate();
		return a;
	}

	static void peint(binomial a) {
		a.D.paint(new BufferedImage(1,1,BufferedImage.TYPE_INT_RGB).getGraphics());
	}

	static void clic(binomial a,Button b) {
		// The listener is called directly, with the button as source and its label as command.
		a.C.actionPerformed(new ActionEvent(b,ActionEvent.ACTION_PERFORMED,b.getLabel()));
	}

	static void edt(Runnable r) throws Throwable {
		// invokeAndWait wraps failures, so unwrapping hands JUnit the original AssertionError.
		try {EventQueue.invokeAndWait(r);} catch (InvocationTargetException e) {throw e.getCause();}
	}

	static String champs(binomial a) {
		return a.C.tnt.getText()+" "+a.C.tNsimul.getText()+" "+a.C.tp.getText();
	}

	@Test public void programme() throws Throwable {edt(() -> {
		binomial a=monte(null);
		assertEquals("35 65 10 1 0.5",a.D.nN+" "+a.D.nB+" "+a.D.n+" "+a.D.Nsimul+" "+a.D.p);
		assertEquals("10 1 0.5",champs(a));
		peint(a);
		assertEquals(1,a.D.N);
		assertEquals(1,Arrays.stream(a.D.histogramme).sum(),0);
	});}

	@Test public void applet() throws Throwable {edt(() -> {
		// With no green balls every draw is red, so all 20 runs land in bin 7.
		binomial a=monte(Map.of("brouges","5","bvertes","0","nt","7","Nsimul","20"));
		assertEquals(5,a.D.nN);
		peint(a);
		assertEquals(20,a.D.N);
		assertEquals(20,a.D.histogramme[7],0);
		a.destroy();
		assertEquals(0,a.getComponentCount());
		// A non-numeric nt leaves n at 10, and a negative Nsimul gives 0.
		a=monte(Map.of("nt","x","Nsimul","-3"));
		assertEquals(10,a.D.n);
		assertEquals(0,a.D.Nsimul);
	});}

	@Test public void ok() throws Throwable {edt(() -> {
		binomial a=monte(null);
		a.C.tnt.setText("11");
		a.C.tNsimul.setText("500");
		a.C.tp.setText("0.3");
		clic(a,a.C.ok);
		assertEquals("11 500 0.3",a.D.n+" "+a.D.Nsimul+" "+a.D.p);
		// Row 0 holds C(11,k) for k from 0 to 11.
		assertArrayEquals(new double[]{1,11,55,165,330,462,462,330,165,55,11,1},a.D.cnk[0],0);
		peint(a);
		assertEquals(500,a.D.N);
		assertEquals(500,Arrays.stream(a.D.histogramme).sum(),0);
		// Entrées refusées : l'ancienne valeur reste, et le champ la montre.
		for (String[] t:new String[][]{{"-1","abc","x"},{"y","-5","2"}}) {
			a.C.tnt.setText(t[0]);
			a.C.tNsimul.setText(t[1]);
			a.C.tp.setText(t[2]);
			clic(a,a.C.ok);
			assertEquals("11 500 0.3",a.D.n+" "+a.D.Nsimul+" "+a.D.p);
			assertEquals("11 500 0.3",champs(a));
		}
	});}

	@Test public void courbe() throws Throwable {edt(() -> {
		binomial a=monte(null);
		peint(a);
		// Point de la courbe à i=5, à droite de la barre : C(10,5)/2^10, le maximum valant N=1.
		int x=20+5*(a.D.w-50)/11+1,y=a.D.h-40-(int)(252/1024.*(a.D.h-80));
		clic(a,a.C.binomial);
		assertFalse(a.D.retrace);
		peint(a);
		assertEquals(Color.blue.getRGB(),((BufferedImage)a.D.img).getRGB(x,y));
		clic(a,a.C.binomial);
		peint(a);
		// A second click hides the curve again, so the same pixel is white.
		assertEquals(Color.white.getRGB(),((BufferedImage)a.D.img).getRGB(x,y));
	});}
}
