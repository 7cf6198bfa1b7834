/*
 * Keeps a most-recent-first list of opened documents, each with its last page number, x, y and r
 * values, and stores it as an XML file named recent.xml in the app's files directory. do_open
 * loads the file into the list, do_update moves or adds an entry at the front, and do_save
 * rewrites the whole file from the list, so changes persist only after do_save. The getters read
 * the entry at a list index.
 */
package com.radaee.pdf;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class PDFRecent
{
	/**
	 * The save path is built from the app's files directory; if that directory is null the path
	 * stays null, and do_save or do_open then fail on it.
	 */
	public PDFRecent(Context context)
	{
		File f = context.getFilesDir();
		if( f != null ) m_dst = f.getAbsolutePath() + "/recent.xml";
		else m_dst = null;
	}
	/**
	 * Scans from the end back to the start, so it returns the highest index whose path matches
	 * exactly, or -1 when the list is empty or has no match.
	 */
	public int find_file(String path)
	{
		int idx = m_nodes.size();
		while( idx > 0 )
		{
			idx--;
			final RecentNode node = m_nodes.elementAt(idx);
			if(node.is_same( path )) return idx;
		}
		return -1;
	}
	/**
	 * Searches backward like find_file; on a match it moves that entry to index 0 with new values,
	 * otherwise it inserts a new entry at index 0.
	 */
	public void do_update(String path, int pageno, float x, float y, float r)
	{
		int idx = m_nodes.size();
		RecentNode node = null;
		while( true )
		{
			if( idx <= 0 )
			{
				idx = -1;
				break;
			}
			idx--;
			node = m_nodes.elementAt(idx);
			if( node.is_same(path) ) break;
		}
		if(idx >= 0)
		{
			// Inserting at 0 shifts the found entry from idx to idx + 1, which is why the removal
			// below uses idx + 1.
			m_nodes.insertElementAt(node, 0);
			node.lastPage = pageno;
			node.x = x;
			node.y = y;
			node.r = r;
			m_nodes.remove(idx + 1);
		}
		else
		{
			int cnt = m_nodes.size();
			node = new RecentNode(pageno, path, x, y, r);
			m_nodes.insertElementAt(node, 0);
			// The count is taken before the insert: with 10 entries, the new one makes 11 and
			// index 10, the oldest, is removed.
			if(cnt >= max_files)
			{
				m_nodes.remove(max_files);
			}
		}
	}
	public void do_save()
	{
		try 
		{
			FileOutputStream out = new FileOutputStream(new File(m_dst));
			out.write("<recents>\n".getBytes());
			out.flush();
			int cnt = m_nodes.size();
			for(int i = 0; i < cnt; i++)
			{
				final RecentNode node = m_nodes.elementAt(i);
				String path = node.path;
				// Ampersands are escaped first so that the entities added by the later
				// replacements are not escaped again.
				path = path.replaceAll("&", "&amp;");
	            path = path.replaceAll("<", "&lt;");
	            path = path.replaceAll(">", "&gt;");
	            path = path.replaceAll("'", "&apos;");
	            path = path.replaceAll("\"", "&quot;");
				out.write(("<item path=\"" + path + "\" pno=\"" + node.lastPage + "\" x=\"" + node.x + "\" y=\"" + node.y + "\" r=\"" + node.r +
					"\"/>\n").getBytes());
				out.flush();
			}
			out.write("</recents>\n".getBytes());
			out.flush();
			out.close();
		}
		catch (Exception e) 
		{
		}
	}
	public void do_open()
	{
		// A missing file is created empty; parsing an empty file then fails with a SAXException,
		// which is printed, and the list stays unchanged.
		File file = new File(m_dst);
		if(!file.exists()) 
		{
            try 
            {
            	file.createNewFile();
            } 
            catch (IOException e) 
            {
            	e.printStackTrace();
            }
        }
		InputStream input = null;
		try 
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			input = new BufferedInputStream(new FileInputStream(file));
			Document doc = builder.parse(input);
			Element root = doc.getDocumentElement();
			NodeList items = root.getElementsByTagName("item");
			int i, cnt;
			Element node;
			cnt = items.getLength() - 1;
			// Entries are appended in file order, after any already in the list.
			for(i = 0; i <= cnt; i++)
			{
				node = (Element)items.item(i);
				String path = node.getAttribute("path");
				int lastPage= Integer.parseInt(node.getAttribute("pno"));
				float x = 0, y = 0, r = 1;
				// The three parses share one try, so if x parses but y fails, y stays 0 and r
				// stays 1.
				try 
				{
					x = Float.parseFloat(node.getAttribute("x"));
					y = Float.parseFloat(node.getAttribute("y"));
					r = Float.parseFloat(node.getAttribute("r"));
				}
				catch(Exception e)
				{
					// values not parsed keep their defaults
				}
				RecentNode recent = new RecentNode(lastPage, path, x, y, r);
				m_nodes.add(recent);
			}
			input.close();
		} 
		catch (FileNotFoundException e1) 
		{
			e1.printStackTrace();
		}
		catch (ParserConfigurationException e) 
		{
			e.printStackTrace();
		}
		catch (SAXException e) 
		{
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if(input != null) input.close();
			}
			catch (IOException e)
			{
			}
		}
	}
	public String get_file_name(int idx)
	{
		RecentNode node = m_nodes.elementAt(idx);
		// With no slash, lastIndexOf gives -1, so the whole path is returned.
		return node.path.substring( node.path.lastIndexOf('/') + 1 );
	}
	public int get_page_no(int idx)
	{
		return m_nodes.elementAt(idx).lastPage;
	}
	public float get_page_x(int idx)
	{
		return m_nodes.elementAt(idx).x;
	}
	public float get_page_y(int idx)
	{
		return m_nodes.elementAt(idx).y;
	}
	public float get_page_ratio(int idx)
	{
		return m_nodes.elementAt(idx).r;
	}
	public String get_path(int idx)
	{
		return m_nodes.elementAt(idx).path;
	}
	public int get_items_cnt() {return m_nodes.size();}
	public Object get_node(int idx) {return m_nodes.elementAt(idx);}
	/**
	 * Index 0 is the most recently updated document.
	 */
	private Vector<RecentNode> m_nodes = new Vector<RecentNode>();
	private String m_dst = null;
	private static final int max_files = 10;
	private class RecentNode
	{
		public RecentNode(int _lastPage, String _path, float _x, float _y, float _r)
		{
			lastPage = _lastPage;
			path = _path;
			x = _x;
			y = _y;
			r = _r;
		}
		public boolean is_same(String path2)
		{
			// Paths match only as exact, case-sensitive strings.
			return (path.compareTo(path2) == 0);
		}
		public int lastPage;
		public String path;
		public float x, y, r;
	}
}
