/*
 * Parses the raw XML resource jsconfig into PageDto objects keyed by each url element's href, so a
 * web view can look up per-page settings and JavaScript interfaces. readJSconfig reads pull events
 * one at a time. A url start tag opens a new PageDto with fresh interface and relation lists,
 * nested interface and interfaceName tags add to those lists, text-valued tags fill page fields,
 * and the url end tag links the lists and stores the page. The map is a static field, so every
 * call adds to and returns the same instance. Parse failures are printed, and the pages finished
 * so far are returned.
 */
package com.jh.webviewcomponent.utils;

import android.content.Context;
import android.util.Xml;

import com.jh.publicwebviewcomponentinterface.dto.JavascriptInterfaceDto;
import com.jh.publicwebviewcomponentinterface.dto.PageDto;
import com.jh.publicwebviewcomponentinterface.dto.RelationDto;
import com.pelmedor.commonlib.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ReadJsConfig {

    /**
     * Shared by all calls and returned directly. Pages with the same href replace earlier ones,
     * because put keys on getUrl().
     */
    private static HashMap<String, PageDto> jisHashMap = new HashMap<String, PageDto>();

    /**
     * 读取js配置文件
     */
    @SuppressWarnings("deprecation")
    public static HashMap<String, PageDto> readJSconfig(Context context) {
        XmlPullParser xmlPraser = Xml.newPullParser();

        try {
            // If the resource cannot be opened, the map is returned unchanged and still holds
            // whatever earlier calls stored.
            xmlPraser.setInput(
                    context.getResources().openRawResource(R.raw.jsconfig),
                    "utf-8");
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return jisHashMap;
        } catch (Exception e) {
            e.printStackTrace();
            return jisHashMap;
        }
        // 解析xml
        int eventType = 0;
        // Parser state for the url element being read. All of it is reset at each url start tag,
        // so child tags must appear inside a url element to have a target.
        PageDto pageDto = null;
        JavascriptInterfaceDto javascriptInterfaceDto = null;
        List<JavascriptInterfaceDto> javascriptInterfaceDtos = null;
        List<RelationDto> relationDtos = null;
        RelationDto relationDto = null;
        try {
            eventType = xmlPraser.getEventType();
            // 一直循环，直到文档结束 XmlPullParser.END_DOCUMENT
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    if (xmlPraser.getName().equals("url")) {
                        pageDto = new PageDto();
                        javascriptInterfaceDtos = new ArrayList<JavascriptInterfaceDto>();
                        relationDtos = new ArrayList<RelationDto>();
                        pageDto.setUrl(xmlPraser.getAttributeValue(null, "href"));
                    } else if (xmlPraser.getName().equals("interface")) {
                        javascriptInterfaceDto = new JavascriptInterfaceDto();
                        javascriptInterfaceDto.setClassName(xmlPraser
                                .getAttributeValue(null, "class"));
                        javascriptInterfaceDto.setAction(xmlPraser
                                .getAttributeValue(null, "action"));
                        javascriptInterfaceDtos.add(javascriptInterfaceDto);
                    } else if (xmlPraser.getName().equals("interfaceName")) {
                        relationDto = new RelationDto();
                        relationDto.setHoldInterfaceName(xmlPraser
                                .getAttributeValue(null, "name"));
                        relationDto.setSetInterfaceMethod(xmlPraser
                                .getAttributeValue(null, "method"));
                        relationDto.setType(xmlPraser.getAttributeValue(null,
                                "type"));
                        relationDtos.add(relationDto);
                    } else if (xmlPraser.getName().equals("shareLink")) {
                        // nextText reads the element's text and leaves the parser on its end tag,
                        // so the next() at the bottom of the loop moves past it.
                        pageDto.setShareRurl(xmlPraser.nextText());
                    } else if (xmlPraser.getName().equals("backdealClass")) {
                        pageDto.setBackdealClass(xmlPraser.nextText());
                    } else if (xmlPraser.getName().equals("backRemind")) {
                        // parseBoolean yields true only for the text "true" in any letter case;
                        // empty or other text gives false.
                        pageDto.setBackRemind(Boolean.parseBoolean(xmlPraser
                                .nextText()));
                    } else if (xmlPraser.getName().equals("title")) {
                        pageDto.setTitle(xmlPraser.nextText());
                    } else if (xmlPraser.getName().equals("hideTitle")) {
                        pageDto.setHideTitle(Boolean.parseBoolean(xmlPraser
                                .nextText()));
                    } else if (xmlPraser.getName().equals("showsharebt")) {
                        pageDto.setShowShareBt(Boolean.parseBoolean(xmlPraser
                                .nextText()));
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (xmlPraser.getName().equals("url")) {
                        // Only the most recently read interface of this url gets the relation
                        // list, and every interfaceName under the url goes into that one list.
                        javascriptInterfaceDto
                                .setHasInterfaces(relationDtos);
                        pageDto.setJsInterfaces(javascriptInterfaceDtos);
                        jisHashMap.put(pageDto.getUrl(), pageDto);
                    }
                    break;

                default:
                    break;
                }
                eventType = xmlPraser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            return jisHashMap;
        } catch (IOException e) {
            e.printStackTrace();
            return jisHashMap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jisHashMap;
    }
}
