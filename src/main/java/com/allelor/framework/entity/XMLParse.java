/*
 * Parses XML text into jsoup documents and reads element content out of them. XML2DOC first runs a
 * JDK DOM parse whose result is thrown away, so malformed text yields null, and only then builds
 * the jsoup tree that the reading methods use. ReadNodeStr and ReadNodeStrToList each accept raw
 * text, an XMLResultData holding an already parsed document, or a document, and all of them end in
 * a jsoup select on the node name. Each returns the inner HTML of the matches, falling back to ""
 * or an empty list. A separate helper serialises a W3C DOM document back to a string.
 */
package com.allelor.framework.entity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attributes;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.parser.XmlTreeBuilder;
import org.jsoup.select.Elements;
import org.xml.sax.InputSource;

public class XMLParse
{
     
	/** 
	 * 将xml符串转换成  Document对象 <br>
	 * @param xml 要转换的字符串
	 * @return Document对象
	 */
	public static Document  XML2DOC(String xml){
		// Stays null unless both parses succeed, so callers treat null as "not well-formed or not
		// parseable".
		Document doc = null ;
		try {
			//将xml字符串转换 生成 doc对象
			InputSource source = new InputSource(new StringReader(xml));
	        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	        // A parser that rejects these features throws ParserConfigurationException, which is
	        // swallowed so the check parse still runs with the factory's defaults.
	        try {
	        	// 不解析外部实体
	        	factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	        	factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	        } catch (ParserConfigurationException ignored) {
	        	// 当前解析器不支持这些特性
	        }
	        // Entity references are left as reference nodes in the check parse instead of being
	        // replaced by their text.
	        factory.setExpandEntityReferences(false);
	        // The DOM tree is discarded; this parse only gates the input, since a malformed string
	        // throws here and skips the lenient jsoup parse below.
	        factory.newDocumentBuilder().parse(source);
	        // XmlTreeBuilder keeps tags as written and adds no html/body wrapper, so selectors
	        // must use the XML element names; the empty base URI leaves relative URLs unresolved.
	        doc = Jsoup.parse(xml, "", new Parser(new XmlTreeBuilder()));	
		} catch (Exception e) {
			// Any failure, including a null xml that makes StringReader throw, is only printed,
			// and null is returned.
			e.printStackTrace();
		}
		 
		return  doc ; 
	}

	
	/** 
	 * 正则匹配 xml字符串中的节点的值 <br>
	 * 描述：<br>
	 * @param xml  要正则的xml字符串
	 * @param nodeName  节点名
	 * @param position  要取出的那个节点数据在当前节点数的索引位置 0 第一个； 
	 * @return  指定的节点数据 没有返回 ""
	 */
	public static String  ReadNodeStr(String xml,String nodeName,int position){
		String content = "" ; 
	     
	    //将xml字符串转换 生成 doc对象
	    Document doc = XML2DOC(xml);
		
        // A failed parse gives "" rather than throwing, the same result as a missing node.
        if(doc !=null){
        	content = ReadNodeStr(doc,nodeName,position);
        }
		    
		return content ;
	}
	
	/** 
	 * 正则匹配 xml字符串中的节点的值 <br>
	 * 描述：<br>
	 * @param xrd  一个普通http请求封装好的结果数据承载类
	 * @param nodeName  节点名
	 * @param position  要取出的那个节点数据在当前节点数的索引位置 0 第一个； 
	 * @return  指定的节点数据 没有返回 ""
	 */
	public static String  ReadNodeStr(XMLResultData xrd,String nodeName,int position){
		String content = "" ;
	
        // The document was built when the result object's original response was set; it is null if
        // that response held no usable XML.
        Document doc =  xrd.getDoc() ;
		
		if(doc !=null){
        	content = ReadNodeStr(doc, nodeName, position) ; 
	    }
		    
		return content ;
	}
	
	/**
	 * nodeName is a jsoup CSS selector, so "item" matches every item element at any depth in
	 * document order. For example, with three matches, position 0 reads the first, and position 3
	 * or more returns "".
	 */
	public static String  ReadNodeStr(Document doc,String nodeName,int position){
		String content = "" ;

		Elements parent = doc.select(nodeName);	
	    // Only the upper bound is checked, so position must not be negative.
	    if(position<parent.size()){
	    	Element e = parent.get(position);
	    	
			// html() gives the element's inner markup without its own tags: for <a><b>x</b></a>,
			// selecting "a" yields "<b>x</b>".
			content = e.html();
	    }
		    
		return content ;
	}
	
	/** 
	 * 读出一个节点的内容 并储存到集合中(如果找到为NULL ，返回一个长度为0的List) <br>
	 * @param xrd  一个普通http请求封装好的结果数据承载类
	 * @param nodeName
	 * @return
	 */
	public static ArrayList<String>  ReadNodeStrToList(XMLResultData xrd,String nodeName){
		ArrayList<String> resList = new  ArrayList<String>() ;
		
		  Document doc =  xrd.getDoc() ;
		  
		  if(doc !=null){
			  Elements es  = doc.select(nodeName);
			  
			  for(Element el : es){
						
			    	String content =  el.html();
			    	resList.add(content);
				}
					
			  return resList ; 
	    }
		    
		return resList ;
	}
	/**
	 * 读出一个节点的内容 并储存到集合中(如果找到为NULL ，返回一个长度为0的List) <br>
	 * @param doc
	 * @param nodeName
	 * @return
	 */
	public static ArrayList<String>  ReadNodeStrToList(Document doc,String nodeName){
		ArrayList<String> resList = new  ArrayList<String>() ;

		if(doc !=null){
			Elements es  = doc.select(nodeName);

			for(Element el : es){
				String content =  el.html();
				resList.add(content);
			}
			return resList ;
		}
		return resList ;
	}
	
	/**
	 * Parses the text with XML2DOC first, so malformed XML gives an empty list instead of an
	 * exception.
	 */
	public static ArrayList<String>  ReadNodeStrToList(String xml,String nodeName){
		ArrayList<String> resList = new  ArrayList<String>() ;
		
		  Document doc =  XMLParse.XML2DOC(xml) ;
		  
		  if(doc !=null){
			  Elements es  = doc.select(nodeName);
			  
			  for(Element el : es){
						
			    	String content =  el.html();
			    	resList.add(content);
				}
					
			  return resList ; 
	    }
		    
		return resList ;
	}
	
	/** 
	 * 取出元素列表中的所有元素的节点名 
	 * @param es
	 * @return
	 */
	public static String[] getNameList(Elements es){
		String[] result = null;
		// The set drops repeated names, so five elements named "item" contribute one entry, and
		// the array order follows the HashSet, not the document.
		Set<String> set = new HashSet<String>();
		
		
		for(Element e:es){
			
			set.add(e.nodeName());
		}
		
		result = set.toArray(new String[0]);
		
		return result;
	}
	/***
	 *获取节点中的属性和属性值
	 */
	public static Attributes getAllAttFrom(Element e){
		Attributes atts = e.attributes();
		return atts;
	}
	
	/**
	 * 字符串转Document对象
	 * @param xmlString
	 * @return
	 */
	public static Document toDocFromString(String xmlString) {
		
		Document doc = null ;
		try {
			ByteArrayInputStream in = new ByteArrayInputStream(xmlString.getBytes());
			DocumentBuilderFactory foctory = DocumentBuilderFactory.newInstance();
			foctory.newDocumentBuilder();
		} catch (Exception ex) {
		}
		return doc;
	}
	
	/**
	 * Document转字符串
	 * @param document
	 * @return
	 */
	public static String toStringFromDoc(org.w3c.dom.Document document) {
		String result = "";
		
		
		if (document != null) {
			StringWriter strWtr = new StringWriter();
			StreamResult strResult = new StreamResult(strWtr);
			TransformerFactory tfac = TransformerFactory.newInstance();
			try {
				Transformer t = tfac.newTransformer();
				t.setOutputProperty(OutputKeys.ENCODING, "UTF-8"); // 设置生成xml的编码
				t.setOutputProperty(OutputKeys.INDENT, "no"); // 设置是否自动缩进
				t.setOutputProperty(OutputKeys.METHOD, "xml"); // 设置输出文件类型
				// Passing the document element rather than the document drops top-level nodes
				// outside the root, such as comments placed before it.
				t.transform(new DOMSource(document.getDocumentElement()), strResult);
			} catch (Exception e) {
				System.err.println(e);
			}
			// Read after the try, so a failed transform still returns whatever text was written
			// before the error, which may be "".
			result = strResult.getWriter().toString();
			try {
				strWtr.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	private static Transformer newTransformer() {
        try {
            TransformerFactory transFact = TransformerFactory.newInstance();
            Transformer transformer = transFact.newTransformer();
            transformer.getOutputProperties();
            return transformer;
        } catch (TransformerConfigurationException e) {
            throw new RuntimeException(e.getMessage());
        }
    }

}
