/*
 * Writes the PDF that the reader tests open, using PDFBox. It makes three A4 pages, each with one
 * line of 12-point Helvetica text, and puts a URI link and a text note on the first page. When
 * asked, it also adds a two-level outline that points at the three pages. Every call writes to the
 * same file name in the given folder, so a later call replaces the file from an earlier one.
 */
package com.radaee.reader;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationText;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/** Writes the tests' PDF: three pages of text, a link and a note on page 1, and an outline if asked. */
public class TestPdf {
	/**
	 * "beta" appears once, twice and once across the pages, which the search test counts on.
	 */
	public static final String[] TEXTS = { "alpha beta", "beta gamma beta", "delta beta" };

	public static File make(File dir, boolean withOutline) throws IOException {
		try (PDDocument doc = new PDDocument()) {
			for (String text : TEXTS) {
				PDPage page = new PDPage(PDRectangle.A4);
				doc.addPage(page);
				try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
					cs.beginText();
					cs.setFont(PDType1Font.HELVETICA, 12);
					cs.newLineAtOffset(72, 700);
					cs.showText(text);
					cs.endText();
				}
			}
			PDAnnotationLink link = new PDAnnotationLink();
			PDActionURI uri = new PDActionURI();
			uri.setURI("https://example.com/");
			link.setAction(uri);
			PDAnnotationText note = new PDAnnotationText();
			note.setContents("note");
			// The link comes first and the note second, which fixes their rows in the annotation
			// list.
			doc.getPage(0).setAnnotations(Arrays.asList(link, note));
			if (withOutline) {
				PDDocumentOutline outline = new PDDocumentOutline();
				doc.getDocumentCatalog().setDocumentOutline(outline);
				PDOutlineItem chapter = item(doc, "Chapter 1", 0);
				outline.addLast(chapter);
				// Section sits under Chapter 1, which gives the outline a second level: pages 0, 1
				// and 2 in reading order.
				chapter.addLast(item(doc, "Section", 1));
				outline.addLast(item(doc, "Chapter 2", 2));
			}
			// The space in the name makes every test open a path that contains a space.
			File file = new File(dir, "my book.pdf");
			doc.save(file);
			return file;
		}
	}

	private static PDOutlineItem item(PDDocument doc, String title, int pageno) {
		PDOutlineItem item = new PDOutlineItem();
		item.setTitle(title);
		// A fit destination names only the target page, with no point on it.
		PDPageFitDestination dest = new PDPageFitDestination();
		dest.setPage(doc.getPage(pageno));
		item.setDestination(dest);
		return item;
	}
}
