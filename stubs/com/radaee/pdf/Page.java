// Stand-in for the PDF engine's page: annotations and text through Apache PDFBox.
package com.radaee.pdf;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.action.PDAction;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;
import org.apache.pdfbox.text.PDFTextStripper;

import java.io.IOException;
import java.util.List;

public class Page
{
	private final Document m_doc;
	private final PDPage m_page;
	Page(Document doc, PDPage page) { m_doc = doc; m_page = page; }
	private List<PDAnnotation> annots()
	{
		try { return m_page.getAnnotations(); }
		catch(IOException e) { return new java.util.ArrayList<>(); }
	}
	public int GetAnnotCount() { return annots().size(); }
	public Annotation GetAnnot(int index) { return new Annotation(annots().get(index)); }
	/** the page's text in reading order */
	public String GetText()
	{
		try
		{
			PDFTextStripper stripper = new PDFTextStripper();
			int pageno = m_doc.PageIndex(m_page) + 1;
			stripper.setStartPage(pageno);
			stripper.setEndPage(pageno);
			return stripper.getText(m_doc.m_doc);
		}
		catch(IOException e)
		{
			return "";
		}
	}
	public class Annotation
	{
		private final PDAnnotation m_annot;
		Annotation(PDAnnotation annot) { m_annot = annot; }
		public String GetType() { return m_annot.getSubtype(); }
		public String GetPopupText() { return m_annot.getContents(); }
		public void SetPopupText(String text) { m_annot.setContents(text); }
		private PDAction action()
		{
			return (m_annot instanceof PDAnnotationLink) ? ((PDAnnotationLink)m_annot).getAction() : null;
		}
		/** the URI of a link, or null */
		public String GetURI()
		{
			PDAction act = action();
			return (act instanceof PDActionURI) ? ((PDActionURI)act).getURI() : null;
		}
		/** the page that a link goes to, or -1 */
		public int GetDest()
		{
			try
			{
				PDAction act = action();
				Object dest = (act instanceof PDActionGoTo) ? ((PDActionGoTo)act).getDestination()
						: (m_annot instanceof PDAnnotationLink) ? ((PDAnnotationLink)m_annot).getDestination() : null;
				if( dest instanceof PDPageDestination ) return m_doc.PageIndex(((PDPageDestination)dest).getPage());
			}
			catch(IOException e) { }
			return -1;
		}
		/** takes it off its page and returns the index it had */
		public int RemoveFromPage()
		{
			List<PDAnnotation> list = annots();
			int index = list.indexOf(m_annot);
			list.remove(index);
			m_page.setAnnotations(list);
			return index;
		}
		/** puts it back on its page at index */
		public void InsertToPage(int index)
		{
			List<PDAnnotation> list = annots();
			list.add(index, m_annot);
			m_page.setAnnotations(list);
		}
	}
}
