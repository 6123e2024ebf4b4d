/*
 * Simulates drawing n balls with replacement from an urn of nN+nB balls, repeated Nsimul times,
 * and shows a histogram of how many draws per run fell outside the first nB balls. An optional
 * overlay plots binomial probabilities for the p typed by the user. The control panel writes its
 * values straight into the canvas's fields and calls repaint. paint reruns the simulation only
 * when retrace is set, so toggling the curve does not start a new simulation.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Random;

public class binomial extends Applet {
	static final long serialVersionUID = 180201L;

	/**
	 * If the parameter is absent or not an integer, either exception leaves the default n in
	 * place. The result is then clamped at zero, so "-3" gives 0.
	 */
	private int gparm(String s, int n) {
		try {n=Integer.parseInt(getParameter(s));} catch (NumberFormatException e) {}
		catch (NullPointerException e) {}
		return Math.max(n,0);
	}

    // Initialise l'applet
	public void init() {
		setLayout(new BorderLayout());
		int nN=gparm("brouges",35),nB=gparm("bvertes",65),n=gparm("nt",10),
			Nsimul=gparm("Nsimul",1);
		// The canvas is built first because the controls read D.n, D.Nsimul and D.p for their
		// initial text.
		D=new dessin(nN,nB,n,Nsimul,0,.5);
		add(C=new controles(D), BorderLayout.NORTH);
		add(D, BorderLayout.CENTER);
	}

	public void destroy() {
		remove(D);
		remove(C);
	}

	public String getAppletInfo() {
	   return "binomial par a. Martin";
	}

	protected class dessin extends Canvas {
	    static final long serialVersionUID = 180201L;
	    Image img;
	    Graphics g;
	    /**
	     * n is the number of draws per run and bsup = n+1 is the number of bars; N counts the
	     * finished runs.
	     */
	    int n,bsup,h,w,N;
	    double p,max,histogramme[],cnk[][];
	    boolean retrace,binomial;
	    int imax;
	    int dt;
	    int nN;		// Nombre de boules rouges
		int nB;		// Nombre de boules vertes
		int Nsimul; // Nombre de simulations
		int nNpnB;
		/**
		 * A factor of 100 keeps two decimals when sarrondi truncates.
		 */
		double darrond=100;
	    Random rnd;

	    public dessin(int nN,int nB,int n,int Nsimul,int dt,double p) {
			this.nN=nN;
			this.nB=nB;
	    	this.n=n;
	    	this.Nsimul=Nsimul;
			this.dt=dt;
	    	this.p=p;
	    	retrace=true;
	    	nNpnB=nN+nB;
	    	rnd=new Random();
		    bsup=n+1;
		    histogramme=new double[bsup];
		    cnk=new double[2][bsup];
			calccnk();
		}

		// Triangle de Pascal sur deux lignes alternées ; la ligne n finit dans cnk[0]
		public void calccnk() {
		    int i,j,old,nouv;
		    // Starting on row (n+1)%2 makes the last row written land in cnk[0]. For n=2 the rows
		    // are 1 1 in cnk[1], then 1 2 1 in cnk[0].
		    for (nouv=(n+1)%2, i=0;i<n;i++) {
				cnk[nouv][0]=cnk[nouv][i+1]=1.0;
				for (old=(nouv+1)%2, j=1;j<=i;j++)
					cnk[nouv][j]=cnk[old][j-1]+cnk[old][j];
				nouv=old;
		    }
		}

		private String sarrondi(double d) {
		    // Uses floor, not rounding, so 0.456 becomes 45.6, then 45, then 0.45.
		    return Double.toString(Math.floor(d*darrond)/darrond);
		}

		public void message(Graphics g, String s) {
			g.drawString(s, 10, 10);
		}

	    public void update(Graphics g) {
			// paint redraws the whole off-screen image, so skipping the default clear avoids
			// flicker.
			paint(g);
		}

		private void affiche(Graphics gimg) {
		    int i,x,y;
		    gimg.setColor(Color.white);
		    gimg.fillRect(0,0,w,h);
		    gimg.setColor(Color.yellow);
		    gimg.drawLine(20,h-40,w,h-40);
		    gimg.drawLine(20,40,20,h-40);
		    gimg.setColor(Color.blue);
		    gimg.drawString("0",5,h-40);
		    // The top label is the tallest bar as a fraction of the runs.
		    gimg.drawString(sarrondi(max/N),5,40);
		    for (i=0;i<bsup;i++) {
			    // Integer arithmetic: with w=500 and bsup=11, bar 10 sits at 20+4500/11 = 429.
			    x=20+i*(w-50)/bsup;
			    y=h-40-(int)(histogramme[i]/max*(h-80));
			    gimg.setColor(Color.black);
			    gimg.drawLine(x,y,x,h-40);
			    gimg.setColor(Color.blue);
			    gimg.drawString(Integer.toString(i),x,h-10);
		    }
		}

	    public void paint(Graphics g) {
	    	int i,x,y;
            // The buffer is sized once, on the first paint, and keeps that size afterwards.
            if (img==null) {
				w=getSize().width;
				h=getSize().height;
				img=createImage(w,h);
				this.g=img.getGraphics();
				this.g.setColor(Color.white);
				this.g.fillRect(0,0,w-2,h-2);
				this.g.setColor(Color.black);
				this.g.drawRect(0,0,w-1,h-1);
			}
			if (retrace) {
				retrace=false;
				int nb; // nombre de boules vertes tirées
				max=0;
				N=0;
				for (i=0; i<histogramme.length;i++)
				histogramme[i]=0;
				for (int isimul=0;isimul<Nsimul;isimul++) {
					nb=0;
					int k;
					for (int j=0;j<n;j++) {
						// k is uniform in 1..nN+nB, so each draw counts toward nb with chance
						// nB/(nN+nB). With the defaults that is 65/100.
						k=(int)(rnd.nextDouble()*nNpnB)+1;
						if (k<=nB) nb++;
					}
					k=n-nb;
					// The index n-nb counts the other draws, which fall in 0..n and so fit within
					// bsup bars.
					histogramme[k]++;
					if (histogramme[k]>max) {
						max=histogramme[k];
					}
					N++;
					// Copying the image after every run lets the histogram grow on screen.
					affiche(this.g);
					g.drawImage(img,0,0,this);
				}
			}

			affiche(this.g);
			if (binomial) {
				// trace la courbe :
				this.g.setColor(Color.blue);
				// p_pi is p^i q^(n-i) at bar i, taken whole so that q=0 gives 0 and 1, not 0 times
				// infinity. For n=2 and p=.5 the points are .25, .5, .25.
				double q=1-p,p_pi=Math.pow(q,n);
				for (i=0;i<bsup;i++) {
					x=20+i*(w-50)/bsup;
					// A probability is scaled by N/max onto the bar scale. With N=100, max=30 and
					// probability .25, the point reaches 25/30 of the full height.
					y=h-40-(int)(cnk[0][i]*p_pi*N/max*(h-80));
					this.g.fillRect(x-1,y-1,3,3);
					// Prepares the value for bar i+1.
					p_pi=Math.pow(p,i+1)*Math.pow(q,n-i-1);
		    	}
			}
			g.drawImage(img,0,0,this);
		}
	}

 	// Contrôles

	protected class controles extends Panel implements ActionListener  {
	    static final long serialVersionUID = 180201L;
	    dessin D;
	    TextField tp,tnt,tNsimul;
	    Button ok,binomial;
	    Font f;

		private Label ajoutlbl(String s) {
			Label lbl;
			(lbl=new Label(s)).setBackground(Color.lightGray);
			lbl.setFont(f);
			return lbl;
		}

		private TextField ajouttf(int n, int len) {
			TextField tf=new TextField(Integer.toString(n),len);
			tf.setFont(f);
			return tf;
		}

		private Button ajoutb(String s) {
			Button b;
			(b=new Button(s)).setFont(f);
			b.addActionListener(this);
			return b;
		}

		public controles(dessin D) {
			this.D=D;
			setLayout(new FlowLayout());
	    	setBackground(Color.lightGray);

		    f=new Font("Arial",Font.PLAIN,10);
			add(ajoutlbl("n="));
			add(tnt=ajouttf(D.n,4));
		    add(ajoutlbl("Nbr. de simulations :"));
		    add(tNsimul=ajouttf(D.Nsimul,4));
			add(ok=ajoutb("Ok"));
			add(ajoutlbl("p="));
			add(tp=new TextField(new Double(D.p).toString()));
			tp.setFont(f);
			add(binomial=ajoutb("B"));
		}

		public void actionPerformed(ActionEvent e) {
		    boolean b=false;
			// Text that is invalid or out of range keeps the old value, and the field is rewritten
			// with it. For example, p=1.5 leaves 0.5.
			if (e.getSource()==ok || e.getSource()==binomial) {
				double nouvp=D.p;
				try {nouvp=new Double(tp.getText()).doubleValue();} catch (NumberFormatException ex) {}
				if (nouvp>=0 && nouvp<=1)
					D.p=nouvp;
				tp.setText(Double.toString(D.p));

				int nouvsim=D.Nsimul;
				try {nouvsim=Integer.parseInt(tNsimul.getText());} catch (NumberFormatException ex) {}
				if (nouvsim>=0) D.Nsimul=nouvsim;
    	   			tNsimul.setText(Integer.toString(D.Nsimul));

	    	   		int nt=D.n;
	    	   		try {nt=Integer.parseInt(tnt.getText());} catch (NumberFormatException ex) {}
	    	   		if (nt>=0) {
	    	   			b=(D.n!=nt);
	    	   			D.n=nt;
	    	   		}
	    	   		tnt.setText(Integer.toString(D.n));

				// The arrays only grow; when n shrinks, they keep their longer length.
				if (D.n>=D.histogramme.length) {
					D.bsup=D.n+1;
					D.histogramme=new double[D.bsup];
					D.cnk=new double[2][D.bsup];
				}
	    	   		// b is true only when n actually changed, so the Pascal rows are rebuilt only
	    	   		// then.
	    	   		if (b) { // recalcule les n parmi k si différents
					D.bsup=D.n+1;
					D.calccnk();
	    	   		}

				// B flips the curve over the current histogram; Ok requests a fresh simulation.
				if (e.getSource()==binomial)
					D.binomial=!D.binomial;
				else
					D.retrace=true;
				D.repaint();
			}
		}
	}

	public static void main(String args[]) {
		binomial lbinomial = new binomial();
	    // Runs the applet standalone inside a 500×400 frame.
	    lbinomial.init();
	    lbinomial.start();
	    Frame f = new Frame("binomial");
	    f.addWindowListener(new fermer());
	    f.add(lbinomial);
	    f.setSize(500,400);
	    f.setVisible(true);
	}

	protected static final class fermer extends WindowAdapter {
	    /**
	     * Closing the window ends the whole JVM.
	     */
	    public void windowClosing(WindowEvent e) { System.exit(0); }
	}

	// Déclaration de variables d'objet
	controles C;
	dessin D;
}
