// Stand-in for the PDF engine's document: hands the real work on to Apache PDFBox.
package com.radaee.pdf;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class Document
{
	PDDocument m_doc;
	private String m_path;
	/** returns 0 when opened, -1 when the file can't be read as a PDF */
	public int Open(String path, String password)
	{
		try
		{
			// read whole, so that Save() may write over the same file
			m_doc = PDDocument.load(Files.readAllBytes(new File(path).toPath()), password);
			m_path = path;
			return 0;
		}
		catch(IOException e)
		{
			return -1;
		}
	}
	public void Close()
	{
		try { if( m_doc != null ) m_doc.close(); } catch(IOException e) { }
		m_doc = null;
	}
	public int GetPageCount() { return m_doc.getNumberOfPages(); }
	public float GetPageWidth(int pageno) { return m_doc.getPage(pageno).getMediaBox().getWidth(); }
	public float GetPageHeight(int pageno) { return m_doc.getPage(pageno).getMediaBox().getHeight(); }
	public Page GetPage(int pageno) { return new Page(this, m_doc.getPage(pageno)); }
	int PageIndex(PDPage page) { return (page != null) ? m_doc.getPages().indexOf(page) : -1; }
	/** the first top level item of the outline, or null */
	public Outline GetOutlines()
	{
		PDOutlineNode root = m_doc.getDocumentCatalog().getDocumentOutline();
		return (root != null) ? Outline.of(this, root.getFirstChild()) : null;
	}
	/** writes to a temp file first, then puts it in place of the opened file */
	public boolean Save()
	{
		try
		{
			File tmp = File.createTempFile("save", ".pdf", Global.tmp_dir);
			m_doc.save(tmp);
			Files.move(tmp.toPath(), new File(m_path).toPath(), StandardCopyOption.REPLACE_EXISTING);
			return true;
		}
		catch(IOException e)
		{
			return false;
		}
	}
	public static class Outline
	{
		private final Document m_doc;
		private final PDOutlineItem m_item;
		private Outline(Document doc, PDOutlineItem item) { m_doc = doc; m_item = item; }
		static Outline of(Document doc, PDOutlineItem item) { return (item != null) ? new Outline(doc, item) : null; }
		public String GetTitle() { return m_item.getTitle(); }
		/** the page it goes to, or -1 */
		public int GetDest()
		{
			try { return m_doc.PageIndex(m_item.findDestinationPage(m_doc.m_doc)); }
			catch(IOException e) { return -1; }
		}
		public Outline GetNext() { return of(m_doc, m_item.getNextSibling()); }
		public Outline GetChild() { return of(m_doc, m_item.getFirstChild()); }
	}
}
