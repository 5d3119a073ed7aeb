package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

/**
 * Stand-in for a video camera, which this machine lacks: each frame is a generated 320 x 240
 * picture (a sky, a ground and a sun that moves from frame to frame). The programs use it when
 * the system property t4l.camera names this class: <code>-Dt4l.camera=standin.StandInCamera</code>.
 */
public class StandInCamera {

	private int frame;

	public BufferedImage grabFrame() {
		BufferedImage bi = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = bi.createGraphics();
		g.setColor(new Color(120, 180, 240));
		g.fillRect(0, 0, 320, 240);
		g.setColor(new Color(60, 160, 60));
		g.fillRect(0, 160, 320, 80);
		g.setColor(Color.yellow);
		g.fillOval(20 + (frame++ * 4) % 260, 30, 40, 40);
		g.dispose();
		return bi;
	}
}
