package cz.jalsalin.android.moreappslibraryonline;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Downloads the more-apps XML and turns its app elements into MyApp objects, choosing texts by
 * device language.
 */
public class XmlParser {

	static final String KEY_APPS = "apps";
	static final String KEY_APP = "app";
	static final String KEY_ID = "id";
	static final String KEY_NAME = "name";
	static final String KEY_DESC = "description";
	static final String KEY_ICON = "icon";

	static final String KEY_LANG = "lang";
	static final String KEY_ALL = "all";
	static final String KEY_DEFAULT = "default";

	// hidden apps
	private List<String> mHiddenApps;

	/**
	 * Constructor that takes list of hidden apps
	 */
	public XmlParser(List<String> hiddenApps) {
		mHiddenApps = hiddenApps;
	}

	/**
	 * Downloads xml from url. returns string
	 * 
	 * @param url
	 *            url to load
	 * @return xml xml as a string
	 */
	private String getXmlFromUrl(String url) {
		// Stays null on any network or encoding failure, which makes the whole load report an
		// error.
		String xml = null;
		try {
			// download xml
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(url);
			HttpResponse httpResponse = httpClient.execute(httpGet);
			xml = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}

		// return XML
		return xml;
	}

	/**
	 * Parses string to xml doc and returns it
	 */
	private Document getDomElement(String xml) {
		Document doc = null;
		// A null download gives a null document, and so does any parse failure.
		if (xml != null) {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// do not expand entities from the downloaded document
			dbf.setExpandEntityReferences(false);
			try {
				DocumentBuilder db = dbf.newDocumentBuilder();
				InputSource is = new InputSource();
				is.setCharacterStream(new StringReader(xml));
				doc = db.parse(is);

			} catch (ParserConfigurationException e) {
				return null;
			} catch (SAXException e) {
				return null;
			} catch (IOException e) {
				return null;
			}

		}
		// return DOM
		return doc;
	}

	/**
	 * Returns value of tag in element
	 */
	private String getValue(Element item, String str) {
		NodeList n = item.getElementsByTagName(str);
		// Requires the tag to exist; otherwise el is null and getTextContent throws.
		Element el = (Element) n.item(0);
		return el.getTextContent();
	}

	/**
	 * return value of tag in element for specific language
	 */
	private String getValue(Element item, String str, String lang) {
		NodeList n = item.getElementsByTagName(str);

		for (int i = 0; i < n.getLength(); i++) {
			Element el = (Element) n.item(i);
			String elLang = el.getAttribute(KEY_LANG);
			// A missing lang attribute reads as "", so such elements match only an empty language.
			if (lang.equals(elLang)) {
				return el.getTextContent();
			}
		}

		// nothing found
		return null;
	}

	/**
	 * Returns value of element
	 */
	private String getElementValue(Node elem) {
		// Returns the first direct text child, or "" for null or text-less nodes.
		Node kid;
		if (elem != null) {
			if (elem.hasChildNodes()) {
				for (kid = elem.getFirstChild(); kid != null; kid = kid.getNextSibling()) {
					if (kid.getNodeType() == Node.TEXT_NODE) {
						return kid.getNodeValue();
					}
				}
			}
		}
		return "";
	}

	/**
	 * Loads more apps from url specified in parameter
	 */
	public List<MyApp> getMoreAppsList(String url) {
		// determine language
		final String lang = Locale.getDefault().getLanguage();

		List<MyApp> result = new ArrayList<MyApp>();
		// download xml
		String xml = getXmlFromUrl(url);
		// parse to doc
		final Document doc = getDomElement(xml);

		// Null, not an empty list, tells the caller that loading failed.
		if (doc == null) {
			// something went wrong
			result = null;
		} else {
			// Matches app elements at any depth, not only children of apps.
			NodeList nl = doc.getElementsByTagName(KEY_APP);
			// looping through all app nodes <app>
			for (int i = 0; i < nl.getLength(); i++) {
				Element e = (Element) nl.item(i);

				// check if this app should be displayed for all languages
				String displayForAll = e.getAttribute(KEY_ALL);
				// Only the exact value "false" restricts an app; a missing or other value means
				// show in every language.
				if ("false".equals(displayForAll)) {
					displayForAll = "false";
				} else {
					displayForAll = "true";
				}

				// default lang (fallback when no texts found in this language)
				String defLang = e.getAttribute(KEY_DEFAULT);

				// localized texts
				String name = getValue(e, KEY_NAME, lang);
				if (name == null) {
					if ("true".equals(displayForAll)) {
						// The default language may also be missing, so name can still end up null.
						name = getValue(e, KEY_NAME, defLang);
					} else {
						// skip app
						continue;
					}
				}

				String desc = getValue(e, KEY_DESC, lang);

				if (desc == null) {
					if ("true".equals(displayForAll)) {
						// Same fallback as the name. Desc may still be null.
						desc = getValue(e, KEY_DESC, defLang);
					} else {
						// skip app
						continue;
					}
				}

				MyApp app = new MyApp();

				String id = getValue(e, KEY_ID);
				// Hidden apps are dropped after their texts are resolved; the id must be present
				// or getValue throws.
				if (mHiddenApps.contains(id)) {
					// app is hidden
					continue;
				}

				app.setId(id);
				app.setName(name);
				app.setDescription(desc);
				app.setIconUrl(getValue(e, KEY_ICON));

				// add app to moreapps list
				result.add(app);
			}
		}

		return result;
	}

}
