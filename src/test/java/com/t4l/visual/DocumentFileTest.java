/*
 * Round-trips a picture through the zipped document format and checks that its members come back
 * intact. The first test builds a canvas with an image, a hidden styled shape, a group and an
 * attached sound. It writes them with XMLZipWriter, reads them back with XMLZipReader, and
 * compares both the regenerated XML and single properties; a text box is round-tripped through XML
 * alone. The other tests check what createVisualMember makes of a shape resource, a saved document
 * and an unreadable file.
 */
package com.t4l.visual;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.zip.ZipFile;

import org.junit.Test;

import com.t4l.Application;
import com.t4l.audio.AudioEntry;
import com.t4l.audio.AudioUtilities;
import com.t4l.awt.ArrowStroke;
import com.t4l.xml.XMLDocumentWrapper;
import com.t4l.xml.XMLTag;
import com.t4l.xml.XMLZipReader;
import com.t4l.xml.XMLZipWriter;

/**
 * Writes a picture that holds every kind of member to a document file and reads it back.
 */
public class DocumentFileTest {

	@Test
	public void everyKindOfMemberReadsBackAsItWasSaved() throws Exception {
		Application.setApplication("Pixie", 2);
		// A 300 by 200 yellow canvas with its units, resolution and guide settings changed, so
		// each non-default value has to survive the trip.
		VisualCanvas canvas = new VisualCanvas(Color.yellow, 300, 200);
		canvas.setName("beach");
		canvas.setUnits(1);
		canvas.setResolution(150);
		canvas.getGuides().setGuideSnapOn(true);
		canvas.getGuides().setLocked(true);
		File wav = File.createTempFile("sound", ".wav");
		// The sound file holds five known bytes, so the reloaded copy can be compared byte for
		// byte.
		Files.write(wav.toPath(), new byte[] { 1, 2, 3, 4, 5 });
		AudioEntry audio = new AudioEntry(0, wav, "waves");
		audio.setLooping(true);
		canvas.setValue(AudioUtilities.KEY_AUDIO, audio);

		BufferedImage bi = new BufferedImage(10, 6, BufferedImage.TYPE_INT_ARGB);
		// Alpha 0x80 checks that partial transparency is kept, not just the colour.
		bi.setRGB(3, 4, 0x80ff0000);
		VisualImage image = new VisualImage(bi);
		image.setName("Painting Canvas");
		image.setValue("main image", Boolean.TRUE);
		// Scales x by 2 and y by 3 and moves by 5, 7; the reloaded transform must be equal.
		image.setTransform(new AffineTransform(2, 0, 0, 3, 5, 7));
		image.setLocked(true);
		ImageSelection selection = new ImageSelection(new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB));
		selection.setShape(new Rectangle2D.Double(1, 1, 2, 2));
		image.insertChild(selection, -1);
		canvas.add(image);

		VisualShape shape = new VisualShape(new Ellipse2D.Double(0, 0, 40, 20));
		shape.setFill(Color.red);
		shape.setFillActive(true);
		shape.setStroke(new BasicStroke(3, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10, new float[] { 3, 3 }, 0));
		shape.setStrokePaint(Color.blue);
		shape.setStrokeActive(true);
		shape.setShadowActive(true);
		shape.setShadowColor(new Color(10, 20, 30, 40));
		shape.setShadowOffset(5);
		shape.setShadowTheta(1.5f);
		shape.setVisible(false);
		canvas.add(shape);
		// The soft link from the image to the shape must be restored to the reloaded shape, which
		// isSoftlinkedTo confirms later.
		image.softLinks.add(shape);

		VisualGroup group = new VisualGroup();
		VisualShape arrow = new VisualShape(new Line2D.Double(0, 0, 50, 0));
		arrow.setStroke(new ArrowStroke(2, ArrowStroke.ARROW_BOTH));
		group.insertChild(arrow, -1);
		group.insertChild(new VisualShape(new Rectangle2D.Double(0, 0, 5, 5)), -1);
		group.setUngroupable(true);
		canvas.add(group);

		File file = File.createTempFile("beach", ".pixie");
		// run() is called directly, so the file is complete before it is opened below.
		new XMLZipWriter(file, new XMLDocumentWrapper(canvas, file.getName(), file.getPath()), false).run();

		ZipFile zip = new ZipFile(file);
		// The writer must add both preview images to the zip besides the document.
		assertNotNull(zip.getEntry("preview.png"));
		assertNotNull(zip.getEntry("large_preview.png"));
		zip.close();
		XMLZipReader reader = new XMLZipReader(file.toURI().toURL(), -1, null, new String[] { "large_preview.png",
				"preview.png" }, null);
		reader.read();
		assertEquals("Pixie", reader.getMainTag().getTag("creator").getValue());
		// Rebuilds the canvas from the document tag, with resourceMap supplying the data the XML
		// refers to.
		VisualCanvas loaded = (VisualCanvas) VisualComponent.createVisualComponent(
				reader.getMainTag().getTag("document"), reader.resourceMap);

		// Writing the loaded picture again gives the same description and the same data.
		Hashtable before = new Hashtable(), after = new Hashtable();
		// toXML fills the table with the data it refers to; equal text and equal keys mean the
		// reloaded canvas describes itself exactly as the original did.
		assertEquals(text(canvas.toXML(before)), text(loaded.toXML(after)));
		assertEquals(before.keySet(), after.keySet());
		// Children keep their order: image, shape, then group.
		assertEquals(3, loaded.getChildCount());

		VisualImage loadedImage = (VisualImage) loaded.getChildAt(0);
		assertEquals(0x80ff0000, loadedImage.getBufferedImage().getRGB(3, 4));
		assertEquals(Boolean.TRUE, loadedImage.getValue("main image"));
		assertEquals(image.getTransform(), loadedImage.getTransform());
		assertTrue(loadedImage.getChildAt(0) instanceof ImageSelection);
		assertTrue(loadedImage.isSoftlinkedTo((VisualMember) loaded.getChildAt(1)));
		VisualShape loadedShape = (VisualShape) loaded.getChildAt(1);
		assertArrayEquals(new float[] { 3, 3 }, ((BasicStroke) loadedShape.getStroke()).getDashArray(), 0);
		assertEquals(new Color(10, 20, 30, 40), loadedShape.getShadowColor());
		VisualGroup loadedGroup = (VisualGroup) loaded.getChildAt(2);
		assertEquals(ArrowStroke.ARROW_BOTH, ((ArrowStroke) ((VisualShape) loadedGroup.getChildAt(0)).getStroke()).getType());
		// The angle brackets and ampersand must be escaped when written and restored when read.
		VisualTextBox text = new VisualTextBox("Hello <&> world", true);
		text.setFill(Color.green);
		javax.swing.text.SimpleAttributeSet style = new javax.swing.text.SimpleAttributeSet();
		javax.swing.text.StyleConstants.setFontFamily(style, "Serif");
		javax.swing.text.StyleConstants.setFontSize(style, 40);
		javax.swing.text.StyleConstants.setItalic(style, true);
		javax.swing.text.StyleConstants.setUnderline(style, true);
		javax.swing.text.StyleConstants.setAlignment(style, javax.swing.text.StyleConstants.ALIGN_RIGHT);
		text.setAttributes(style);
		VisualTextBox loadedText = (VisualTextBox) VisualComponent.createVisualComponent(
				XMLTag.read(new java.io.ByteArrayInputStream(text(text.toXML(before)).getBytes("UTF-8"))), before);
		assertEquals("Hello <&> world", loadedText.getText());
		assertEquals(Color.green, loadedText.fill);
		assertEquals(text.getFont(), loadedText.getFont());
		assertTrue(text.getAttributes().isEqual(loadedText.getAttributes()));
		// Equal font, attributes and bounds show the styled text lays out the same after reading.
		assertEquals(text.getBounds(), loadedText.getBounds());
		AudioEntry loadedAudio = (AudioEntry) loaded.getValue(AudioUtilities.KEY_AUDIO);
		// The reloaded audio must point to a file with the original bytes, name and looping flag.
		assertArrayEquals(new byte[] { 1, 2, 3, 4, 5 }, Files.readAllBytes(loadedAudio.getFile().toPath()));
		assertEquals("waves", loadedAudio.getName());
		assertTrue(loadedAudio.isLooping());
	}

	@Test
	public void aShapeFileGivesItsShapeAndAPictureFileItsMembers() throws Exception {
		// A shape resource yields exactly one member, a VisualShape.
		VisualMember[] star = VisualMember.createVisualMember(
				getClass().getResource("/com/t4l/ib/resources/shapes/star.shp"), null);
		assertEquals(1, star.length);
		assertTrue(star[0] instanceof VisualShape);

		VisualCanvas canvas = new VisualCanvas(Color.white, 20, 20);
		canvas.add(new VisualImage(new BufferedImage(5, 5, BufferedImage.TYPE_INT_ARGB)));
		canvas.add(new VisualShape(new Rectangle2D.Double(0, 0, 4, 4)));
		File file = File.createTempFile("stickers", ".pixie");
		new XMLZipWriter(file, new XMLDocumentWrapper(canvas, file.getName(), file.getPath()), false).run();
		// A saved document yields its top-level members, two here, and the first is expected to
		// come back without a parent.
		VisualMember[] members = VisualMember.createVisualMember(file, null);
		assertEquals(2, members.length);
		assertEquals(null, members[0].getParent());
	}

	@Test(expected = java.io.IOException.class)
	public void aFileThatIsNeitherPictureNorDocumentIsRefused() throws Exception {
		File file = File.createTempFile("notes", ".txt");
		FileOutputStream out = new FileOutputStream(file);
		out.write("not a picture".getBytes());
		out.close();
		// Text that is neither a picture nor a document must raise the IOException the annotation
		// expects.
		VisualMember.createVisualMember(file, null);
	}

	private static String text(XMLTag tag) throws Exception {
		// Writes the tag into memory and decodes it as UTF-8, so whole descriptions can be
		// compared as strings.
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		tag.write(out);
		return out.toString("UTF-8");
	}
}
