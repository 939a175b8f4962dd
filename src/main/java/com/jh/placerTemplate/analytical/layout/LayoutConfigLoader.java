/*
 * Parses a layout XML document, from the app's assets or from a file, into a tree of Container and
 * Widget objects with a SAX handler, and hands the top-level containers to LayoutControllerImpl.
 * The handler keeps one stack of open containers and one of open widgets. Each closing tag pops
 * the top item and attaches it to its parent, or to the result list when no container stays open.
 * The one shared loader keeps state across parses: the list-widget flag, the nesting depth, and
 * the layout element's background url and image name, which setBackGroud reads. A parse that fails
 * with an I/O, parser-setup or SAX error leaves the controller untouched and restores the earlier
 * list flag.
 */
package com.jh.placerTemplate.analytical.layout;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.jh.common.app.application.AppSystem;
import com.jh.placerTemplate.analytical.layout.model.BottomMenu;
import com.jh.placerTemplate.analytical.layout.model.CarouselFigure;
import com.jh.placerTemplate.analytical.layout.model.Container;
import com.jh.placerTemplate.analytical.layout.model.Grid;
import com.jh.placerTemplate.analytical.layout.model.Image;
import com.jh.placerTemplate.analytical.layout.model.List;
import com.jh.placerTemplate.analytical.layout.model.Page;
import com.jh.placerTemplate.analytical.layout.model.Scroll;
import com.jh.placerTemplate.analytical.layout.model.Text;
import com.jh.placerTemplate.analytical.layout.model.Widget;
import com.jh.placerTemplate.util.NumberUtil;
import com.jh.util.DensityUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class LayoutConfigLoader {

	/**
	 * Created by newInstance on first use; every caller shares this loader and its parse state.
	 */
	private static LayoutConfigLoader instance = null;
	
	private LayoutConfigLoader() {
		
	}
	
	/**
	 * True when the most recent successful parse met at least one widget of type list; a parse
	 * ending in a caught exception leaves the earlier value.
	 */
	public boolean isHaveList(){
		return isHaveList;
	}

	/**
	 * Returns the shared loader, creating it on the first call.
	 */
	public static LayoutConfigLoader newInstance() {
		if(instance == null){
			instance = new LayoutConfigLoader();
		}
		return instance;
	}
	
	/**
	 * isOldHaveList keeps the flag from before the current parse so that a caught failure can put
	 * it back.
	 */
	private boolean isHaveList = false;
	private boolean isOldHaveList = false;
	/**
	 * Reads the named asset. On success the parsed containers replace the controller's layout; on
	 * a caught error the stack trace is printed and the list flag restored. Nothing is returned,
	 * so callers cannot tell these outcomes apart.
	 */
	public void pase(Context context,String implConfigFileName){
		try {
			// The flag is saved and then cleared first, so the handler sets it only for list
			// widgets in this document.
			isOldHaveList = isHaveList;
			isHaveList = false;
			InputStream is = context.getResources().getAssets().open(implConfigFileName);  
			//实例化一个SAX解析器工厂  
            SAXParserFactory factory = SAXParserFactory.newInstance();  
            // The handler matches tags by localName, which a parser that is not namespace aware
            // may leave empty.
            factory.setNamespaceAware(true);
            //通过工厂获取一个SAX解析器  
            SAXParser parser = factory.newSAXParser();  
            ParserHandler handler = new ParserHandler();  
            //调用parse()方法解析xml文档  
            parser.parse(is, handler);
            // Reached only after the whole document parsed, so the controller never receives a
            // half-built tree.
            LayoutControllerImpl.getInstance(handler.getLayout());
            return;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
		//解析失败时恢复原来的列表标记
		isHaveList = isOldHaveList;
	}
	
	/**
	 * <p>方法名：pase</p>
	 * 解析指定的布局文件
	 * @param file
	 * @return 解析成功返回true
	 */
	public boolean pase(File file){
		// Same flow as the asset variant, but it reads the given file and reports success: true
		// only when parsing finished and the controller was updated.
		boolean rb = false;
		try {
			isOldHaveList = isHaveList;
			isHaveList = false;
			InputStream is = new FileInputStream(file);   
			/**实例化一个SAX解析器工厂**/
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            /**通过工厂获取一个SAX解析器**/
            SAXParser parser = factory.newSAXParser();  
            /**创建一个解析handler**/
            ParserHandler handler = new ParserHandler();  
            /**调用parse()方法解析xml文档**/
            parser.parse(is, handler);
            LayoutControllerImpl.getInstance(handler.getLayout());
            return true;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
		//解析失败时恢复原来的列表标记
		isHaveList = isOldHaveList;
		// rb stays false here; the success path already returned true, so reaching this line means
		// a caught exception.
		return rb;
	}

	/**
	 * xml解析布局
	 *
	 */
	private class ParserHandler extends DefaultHandler{
		//需要返回的布局
        private ArrayList<Container> layout;
      //临时容器
        private ArrayList<Container> tempContainer;
      //临时widget
        private ArrayList<Widget> tempWidget;
        /**
         * Collects character data between tags; it is cleared at every start tag, including one
         * with an unknown widget type.
         */
        private StringBuilder builder;
        
        public ParserHandler() {
		}
        
        /**
         * Null until startDocument runs; afterwards it holds only the containers that closed while
         * no other container was open.
         */
        public ArrayList<Container> getLayout(){
        	return this.layout;
        }
        
        //不加载外部实体
        @Override
        public InputSource resolveEntity(String publicId, String systemId) {
        	// Answers every external entity or DTD request with empty content, so parsing reads no
        	// other file or URL.
        	return new InputSource(new StringReader(""));
        }
        
        @Override  
        public void startDocument() throws SAXException {  
            super.startDocument();  
            // The lists are rebuilt for each document, so both stacks and the result start empty.
            builder = new StringBuilder();  
            layout = new ArrayList<Container>();
            tempContainer = new ArrayList<Container>();
            tempWidget = new ArrayList<Widget>();
        }
        
        @Override  
        public void startElement(String uri, String localName, String qName,  
                Attributes attributes) throws SAXException {  
            super.startElement(uri, localName, qName, attributes);  
            // Attributes missing from the layout element come back as null, which setBackGroud
            // treats as empty.
            if(localName.equals("layout")){
            	try {
	            	imageUrl = attributes.getValue("backgroundUrl");//获取属性值  
                } catch (Exception e) {
                	e.printStackTrace();
				}

				try {
	            	imageId = attributes.getValue("backgroundImage");//获取属性值  
                } catch (Exception e) {
                	e.printStackTrace();
				}
            }
            // ceng counts open containers; a value of 1 marks the outermost one, the only
            // container forced to full width.
            if(localName.equals("container")){
            	ceng ++;
            	Container container = new Container();
            	if(ceng == 1){
            		//为最外层是,设置全屏模式
            		container.width = "MATCH_PARENT";
            	}
                container.position = attributes.getValue("position");//获取属性值  
                container.orientation = attributes.getValue("orientation");//获取属性值  
                // Weight must be present and numeric: Integer.valueOf throws NumberFormatException
                // for null or for text such as 1.5.
                container.weight = Integer.valueOf(attributes.getValue("weight"));//获取属性值  
                container.backgroundColor = attributes.getValue("backgroundColor");//获取属性值  
                // Each padding and margin value goes through NumberUtil.totalNumber and then
                // DensityUtil.dip2px with the application context before it is stored.
                container.paddingBottom = DensityUtil.dip2px(AppSystem.getInstance().getContext(), NumberUtil.totalNumber(attributes.getValue("paddingBottom")));  
                container.paddingLeft = DensityUtil.dip2px(AppSystem.getInstance().getContext(), NumberUtil.totalNumber(attributes.getValue("paddingLeft")));  
                container.paddingRight = DensityUtil.dip2px(AppSystem.getInstance().getContext(), NumberUtil.totalNumber(attributes.getValue("paddingRight")));  
                container.paddingTop = DensityUtil.dip2px(AppSystem.getInstance().getContext(), NumberUtil.totalNumber(attributes.getValue("paddingTop")));  
                container.marginBottom = DensityUtil.dip2px(AppSystem.getInstance().getContext(), NumberUtil.totalNumber(attributes.getValue("marginBottom")));  
                container.marginLeft = DensityUtil.dip2px(AppSystem.getInstance().getContext(), NumberUtil.totalNumber(attributes.getValue("marginLeft")));  
                container.marginRight = DensityUtil.dip2px(AppSystem.getInstance().getContext(), NumberUtil.totalNumber(attributes.getValue("marginRight")));  
                container.marginTop = DensityUtil.dip2px(AppSystem.getInstance().getContext(), NumberUtil.totalNumber(attributes.getValue("marginTop")));  
                // Pushed on the container stack; endElement pops it and attaches it to its parent.
                tempContainer.add(container);
            }
            if(localName.equals("widget")){
            	// Every branch below calls equals on the type attribute, so a widget element
            	// without a type throws NullPointerException.
            	Widget widget = null;
            	
            	//text类型
            	if(attributes.getValue("type").equals("text")){
            		// textSize is parsed as an int, so a missing or decimal size throws
            		// NumberFormatException.
            		widget  = new Text();
            		((Text) widget).text = attributes.getValue("text");//获取属性值  
            		((Text) widget).textColor = attributes.getValue("textColor");//获取属性值  
            		((Text) widget).textSize = Integer.valueOf(attributes.getValue("textSize"));//获取属性值  
            	}
            	
            	//image类型
            	if(attributes.getValue("type").equals("image")){
            		widget  = new Image();
            		((Image) widget).position = attributes.getValue("position");//获取属性值  
					try {
						((Image) widget).backgroundColor = attributes.getValue("backgroundColor");
					} catch (Exception e) {
						e.printStackTrace();
					}
            	}
            	
            	//grid
            	if(attributes.getValue("type").equals("grid")){
            		// colums and row must be integers. divider uses Boolean.valueOf, which gives
            		// true only for the text true in any letter case and false for anything else,
            		// including a missing value.
            		widget  = new Grid();
            		((Grid) widget).colums = Integer.valueOf(attributes.getValue("colums"));//获取属性值  
            		((Grid) widget).row = Integer.valueOf(attributes.getValue("row"));//获取属性值  
            		((Grid) widget).dividerColor = attributes.getValue("dividerColor");//获取属性值  
            		
            		try {
						((Grid) widget).backgroundImage = attributes.getValue("backgroundImage");
					} catch (Exception e) {
						e.printStackTrace();
					}
            		try {
            		((Grid) widget).backgroundUrl = attributes.getValue("backgroundUrl");
					} catch (Exception e) {
						e.printStackTrace();
					}
            		((Grid) widget).divider = Boolean.valueOf(attributes.getValue("divider"));//获取属性值  
            	}
            	
            	//轮播图片
            	if(attributes.getValue("type").equals("carouselFigure")){
            		// A carousel reads only the shared attributes set below; without an id it is
            		// built but not pushed (see the check after the id).
            		widget  = new CarouselFigure();
            		
            	}
            	
            	//scroll
            	if(attributes.getValue("type").equals("scroll")){
            		widget  = new Scroll();
            		((Scroll) widget).colums = Integer.valueOf(attributes.getValue("colums"));//获取属性值  
            		((Scroll) widget).divider = Boolean.valueOf(attributes.getValue("divider"));//获取属性值  
            		((Scroll) widget).dividerColor = attributes.getValue("dividerColor");
            	}
            	if(attributes.getValue("type").equals("bottomMenu")){
            		// BottomMenu width and height are stored as the raw integers, without the
            		// density conversion applied to padding and margin.
            		widget  = new BottomMenu();
            		((BottomMenu) widget).width = Integer.valueOf(attributes.getValue("width"));//获取属性值  
            		((BottomMenu) widget).height = Integer.valueOf(attributes.getValue("height"));//获取属性值  
            	}
            	//列表
            	if(attributes.getValue("type").equals("list")){
            		widget  = new List();
            		// A list widget anywhere in the document sets the loader-wide flag that
            		// isHaveList reports.
            		isHaveList = true;
            		// An exception while reading the divider height or color is printed, and any
            		// divider field not yet assigned stays unset by this call.
            		try {
                		((List) widget).dividerHeight = DensityUtil.dip2px(AppSystem.getInstance().getContext(), NumberUtil.totalNumber(attributes.getValue("dividerHeight")));
                		((List) widget).dividerColor = attributes.getValue("dividerColor");
					} catch (Exception e) {
						e.printStackTrace();
					}
            	}
            	
            	//page
            	if(attributes.getValue("type").equals("page")){
            		widget  = new Page();
            	}
            	//error no such type
            	if(widget == null){
            		// Unknown type: the element is skipped without being pushed, and the buffer is
            		// cleared as at the end of every start tag.
            		builder.setLength(0);
            		return;
            	}
            	
            	// Every widget type needs weight and proportion: Integer.valueOf throws
            	// NumberFormatException without a weight, and Float.valueOf throws
            	// NullPointerException without a proportion.
            	widget.weight = Integer.valueOf(attributes.getValue("weight"));//获取属性值  
            	widget.proportion = Float.valueOf(attributes.getValue("proportion"));//获取属性值  
            	widget.paddingBottom = DensityUtil.dip2px(AppSystem.getInstance().getContext(), NumberUtil.totalNumber(attributes.getValue("paddingBottom")));  
            	widget.paddingLeft = DensityUtil.dip2px(AppSystem.getInstance().getContext(), NumberUtil.totalNumber(attributes.getValue("paddingLeft")));  
            	widget.paddingRight = DensityUtil.dip2px(AppSystem.getInstance().getContext(), NumberUtil.totalNumber(attributes.getValue("paddingRight")));  
            	widget.paddingTop = DensityUtil.dip2px(AppSystem.getInstance().getContext(), NumberUtil.totalNumber(attributes.getValue("paddingTop")));  
            	widget.marginBottom = DensityUtil.dip2px(AppSystem.getInstance().getContext(), NumberUtil.totalNumber(attributes.getValue("marginBottom")));  
            	widget.marginLeft = DensityUtil.dip2px(AppSystem.getInstance().getContext(), NumberUtil.totalNumber(attributes.getValue("marginLeft")));  
            	widget.marginRight = DensityUtil.dip2px(AppSystem.getInstance().getContext(), NumberUtil.totalNumber(attributes.getValue("marginRight")));  
            	widget.marginTop = DensityUtil.dip2px(AppSystem.getInstance().getContext(), NumberUtil.totalNumber(attributes.getValue("marginTop")));  
            	widget.id = attributes.getValue("id");
            	// A carousel with an empty or missing id is dropped, and every other widget is
            	// pushed. For example, carouselFigure with no id is not added, while text with no
            	// id is added.
            	if(!(attributes.getValue("type").equals("carouselFigure")&&TextUtils.isEmpty(widget.id))){
            		tempWidget.add(widget);
            	}
            }
            builder.setLength(0);
        }
        
        @Override  
        public void characters(char[] ch, int start, int length)  
                throws SAXException {  
            super.characters(ch, start, length);  
            // SAX may deliver one text node in several chunks, so each chunk is appended rather
            // than assigned.
            builder.append(ch, start, length);  
        }
        
        @Override  
        public void endElement(String uri, String localName, String qName)  
                throws SAXException {  
            super.endElement(uri, localName, qName); 
            
            if(localName.equals("container")){
            	// Depth drops at each closing container, so the outermost test in startElement is
            	// right for the next sibling.
            	ceng --;
            }
            // One open widget means it sits directly in the innermost open container; more than
            // one means it nests in the widget below it. Example with container, grid, image:
            // closing image sees size 2 and goes into grid's elements, then closing grid sees size
            // 1 and goes into the container.
            if(localName.equals("widget")){
              	 //最外层widget加入当前容器
    			if(tempWidget.size() == 1){
    				tempContainer.get(tempContainer.size()-1).elements.add(tempWidget.remove(tempWidget.size()-1));
    				return;
                }
            	//嵌套widget加入上一层widget
    			if(tempWidget.size() > 1){
    				Widget w = tempWidget.remove(tempWidget.size()-1);
    				tempWidget.get(tempWidget.size()-1).elements.add(w);
    				return;
                }
            }
            // The closing container is popped. If the stack is then empty it is top level and
            // joins the result list; otherwise it joins the enclosing container's elements.
            // Example: two nested containers give one layout entry that holds one child container.
            if(localName.equals("container")){
            	//将容器传入容器
                Container c = tempContainer.remove(tempContainer.size()-1); 
                if(tempContainer.size() == 0){
                	layout.add(c);
                }
            	if(tempContainer.size() > 0){
            		tempContainer.get(tempContainer.size()-1).elements.add(c);
            	}
            }
            
        }
        
    	
	}
	

	
	/**
	 * 
	 * <p>方法名：setBackGroud</p>
	 * 没有backgroundUrl时使用本地背景图片
	 * @param vg
	 */
	public void setBackGroud(ViewGroup vg){
		// The local drawable is used only when the last parsed layout element gave no
		// backgroundUrl but did name a backgroundImage, which is looked up as a drawable in the
		// app's own package.
		if(TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(imageId)){
			int resId = AppSystem.getInstance().getContext().getResources().getIdentifier(imageId, "drawable", AppSystem.getInstance().getContext().getPackageName());
			// getIdentifier returns 0 for an unknown name, so only a positive id changes the
			// background.
			if(resId > 0){
				vg.setBackgroundResource(resId);
			}
		}
		
	}
	
	/**
	 * Depth of open container elements during a parse. imageUrl and imageId hold the backgroundUrl
	 * and backgroundImage attributes of the last layout element parsed.
	 */
	private int ceng = 0;
	private String imageUrl;
	private String imageId;
	
}
