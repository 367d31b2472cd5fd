/*
 * Turns a message into a MessageXMLBean from either XML or JSON. The XML path walks pull-parser
 * events, starting a new bean at each <a> element and filling it from the text of the child tags
 * named below. The JSON path maps the body directly with Gson.
 */
package cn.com.calrito.ydt.util;

import android.util.Xml;

import com.google.gson.Gson;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * ClassName: PullParseXML <br/>
 */
public class PullParseXML {

	/**
	 * 把XML解析成java对象
	 * 
	 * 
	 * @param in
	 *            xml输入流
	 * @return MessageXMLBean 返回从XML解析的对象
	 * @throws Exception
	 */
	public MessageXMLBean doParse(InputStream in) throws Exception {
		XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
		parser.setInput(in, "UTF-8"); // 设置输入流 并指明编码方式

		MessageXMLBean m = null;
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				// A second <a> replaces the bean, so only the last one is returned. A field tag
				// before any <a> calls a setter on null and throws NullPointerException, and if no
				// <a> appears, null is returned.
				if (parser.getName().equals("a")) {
					m = new MessageXMLBean();
				} else if (parser.getName().equals("type")) {
					// nextText reads the element's text and moves to its end tag, so the following
					// next() continues after this element.
					m.setType(parser.nextText());
				} else if (parser.getName().equals("voice")) {
					m.setVoice(parser.nextText());
				} else if (parser.getName().equals("original")) {
					m.setOriginal(parser.nextText());
				} else if (parser.getName().equals("translate")) {
					m.setTranslate(parser.nextText());
				} else if (parser.getName().equals("translatetype")) {
					m.setTranslatetype(parser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			}
			eventType = parser.next();
		}
		String mm = new Gson().toJson(m);
		System.out.println("sss::" + mm);
		return m;
	}
	
	/**
	 * 把json解析成java对象
	 * 
	 * @param body
	 * 			json数据
	 * @return
	 */
	public MessageXMLBean doParse(String body) {
		// Gson maps JSON keys to bean fields by name; unknown keys are skipped and missing ones
		// keep their defaults.
		MessageXMLBean m = new Gson().fromJson(body, MessageXMLBean.class);
		
		return m;
	}
	
}
