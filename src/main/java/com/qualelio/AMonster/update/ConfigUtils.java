/*
 * Parses a flat key/value XML format into a Bundle of strings, read from an asset or an HTTP
 * stream; each key element under the root becomes one entry.
 */
package com.qualelio.AMonster.update;

import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ConfigUtils {
	public static Bundle readKeyValuesFromAssets(String assetPath) {
		InputStream stm = FileUtils.getStreamFromAssets(assetPath);
		return readKeyValues(stm);
	}
	public static Bundle readKeyValuesFromHttp(String url) {
		InputStream stm = HttpUtils.getStream(url);
		return readKeyValues(stm);
	}
	/**
	 * Returns null for a null stream or any read or parse failure, and closes the stream either
	 * way. Keys are found at any depth; an absent id or value attribute becomes an empty string,
	 * and a repeated id keeps the last value. Example: <config><key id="update_sync"
	 * value="true"/></config> yields update_sync = "true".
	 */
	public static Bundle readKeyValues(InputStream xml) {
		if(xml == null) return null;
		Bundle paramsBundle = null;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// refuse DOCTYPE declarations so no external entities get resolved
			try {
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException unsupported) {
				// parser does not support the feature
			}
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(xml);

			Element root = document.getDocumentElement();

			NodeList paramsNodes = root.getElementsByTagName("key");
			final int length = paramsNodes.getLength();
			paramsBundle = new Bundle();
			for (int i = 0; i < length; i++) {
				Element element = (Element) paramsNodes.item(i);
				String key = element.getAttribute("id");
				String value = element.getAttribute("value");
				paramsBundle.putString(key, value);
			}
			return paramsBundle;
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
	    	try {
	    		if(xml!=null)
	    			xml.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
	    }
		return null;
	}
}
