/*
 * Parses a menu XML document with SAX, either from an asset or from a file, into JHMenuItem
 * objects and hands the list to MenuControllerImpl. The asset path first stores each item's first
 * icon URL in PlacerSharePreferences, keyed by item id. The file path reads those stored URLs back
 * to set each item's update flag and preload changed icons. The inner handler also stages each
 * item's id-to-name pair in the "MainMenuView" preferences editor owned by the single loader, and
 * commits it when the menu element closes. Loaders come only from newInstance, which lazily
 * creates one object and needs AppSystem's context to be available.
 */
package com.jh.placerTemplate.analytical.menu;

import android.content.Context;
import android.content.SharedPreferences;

import com.jh.common.app.application.AppSystem;
import com.jh.common.image.ImageLoader;
import com.jh.placerTemplate.util.PlacerSharePreferences;
import com.jh.templateinterface.menu.clickbinder.JHMenuItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 该类解析菜单xml文件，将得到的菜单项交给MenuControllerImpl
 */
public class MenuConfigLoader {

	/**
	 * Editor on the "MainMenuView" preferences, created once in the constructor; the parse handler
	 * stages id-to-name pairs in it and commits them at the end of the menu element.
	 */
	private SharedPreferences.Editor editor;
	/**
	 * 
	 * Description:从assets文件目录读取默认菜单
	 * 
	 */
	public void pase(Context context, String configFileName) {
		
		try {
			// Opens the named asset; a missing file raises IOException, which is caught below, so
			// nothing is saved or handed to the controller.
			InputStream is = context.getResources().getAssets().open(configFileName);
			SAXParserFactory spf = SAXParserFactory.newInstance(); 
			// Namespace awareness matters because the handler matches on localName, which SAX
			// parsers may leave empty when it is off.
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser(); 
			ParserHandler handler = new ParserHandler();
			sp.parse(is, handler);
			
			// Icon URLs are stored before the controller is built, so a later file parse has old
			// values to compare against.
			saveJhMenu(handler.getMainMenus());
			
			// With false, only a first call builds the controller; if one already exists, its
			// items are left unchanged.
			MenuControllerImpl.getInstance(handler.getMainMenus(), false);
			
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) { 
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * Description:读取菜单xml文件
	 * 
	 */
	public boolean pase(File file) {
		
		try {
			InputStream is = new FileInputStream(file);
			
			SAXParserFactory spf = SAXParserFactory.newInstance(); 
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser(); 
			ParserHandler handler = new ParserHandler();
			sp.parse(is, handler); 
			//设置更新标识
			MenuControllerImpl.getInstance(isUpdate(handler.getMainMenus()),true);
			// Reached after isUpdate has marked the items and the controller has taken them with
			// reload set, so an existing controller's items are replaced.
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) { 
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 设置更新标识
	 * @param mainMenus
	 * @return
	 */
	private ArrayList<JHMenuItem> isUpdate(ArrayList<JHMenuItem> mainMenus){
		// For each item, reads the icon URL that saveJhMenu stored under the item id; items with
		// no stored value keep whatever update flag they already had.
		for(int i=0;i<mainMenus.size();i++){
			String iconOld = PlacerSharePreferences.getInstance(AppSystem.getInstance().getContext())
					.getString(mainMenus.get(i).getId(), null);
			
			String[] iconUrls = mainMenus.get(i).getIconUrl().split(";");
			String iconNew = null;
			try {
				iconNew = iconUrls[0];
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(iconNew == null || iconOld == null){
				continue;
			}else{
				// isHave returns true when the icon names match, so the update flag becomes true
				// only when the icon name changed.
				mainMenus.get(i).setUpdate(!isHave(iconOld,iconNew));
			}
		}
		return mainMenus;
	}
	
	/**
	 * 是否为新的url
	 * @param iconOldStr
	 * @param iconNewStr
	 * @return
	 */
	private boolean isHave(String iconOldStr,String iconNewStr){
		// Turning '?id=' into '#' lets the split keep only the part of the URL before the id
		// query.
		String[] splitOld = iconOldStr.replaceAll("\\?id=", "#").split("#");
		String[] splitNew = iconNewStr.replaceAll("\\?id=", "#").split("#");
		// Takes the text from the last '/' (inclusive) up to the first '.'; for example,
		// "x/y/icon.png?id=7" yields "/icon", so two URLs with the same file base name compare
		// equal whatever their folders.
		String iconOld = splitOld[0].subSequence(splitOld[0].lastIndexOf("/"), splitOld[0].length()).toString().split("\\.")[0];
		String iconNew = splitNew[0].subSequence(splitNew[0].lastIndexOf("/"), splitNew[0].length()).toString().split("\\.")[0];
		boolean isUpdate =  iconOld.equals(iconNew);
		if(!isUpdate){
			// When the names differ, the new image is preloaded, with 1024 and 1024 as the size
			// arguments.
			ImageLoader.getInstance(AppSystem.getInstance().getContext()).preLoadImage(splitNew[0],1024,1024);
		}
		return isUpdate;
	}
	
	
	/**
	 * 保存mainmenu
	 * @param mainMenus
	 */
	private void saveJhMenu(ArrayList<JHMenuItem> mainMenus){
		// Records each item's first icon URL under its id, overwriting earlier values; this is the
		// baseline that isUpdate reads on the next file parse.
		for(int i=0;i<mainMenus.size();i++){
			JHMenuItem item = mainMenus.get(i);
			String[] iconUrls = item.getIconUrl().split(";");
			String iconUrl = null;
			try {
				iconUrl = iconUrls[0];
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(iconUrl!=null){
				PlacerSharePreferences.getInstance(AppSystem.getInstance().getContext()).saveString(item.getId(), iconUrl);
			}
		}
	}
	
	/**
	 * Builds one JHMenuItem per item element; the text of each child element is collected in
	 * builder and applied to the current item when that element ends.
	 */
	private class ParserHandler extends DefaultHandler{
		
		private ArrayList<JHMenuItem> jhMenuItems;
		private JHMenuItem jhMenuItem;
		private StringBuilder builder;
		
		public ParserHandler(){}
		
		public ArrayList<JHMenuItem> getMainMenus(){
			return jhMenuItems;
		}
		
		@Override
		public void startDocument() throws SAXException {
			super.startDocument();
			// The list is recreated per document, so each parse starts empty.
			jhMenuItems = new ArrayList<JHMenuItem>();
			builder = new StringBuilder();
		}
		
		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			if(localName.equals("item")){
				// Field tags that follow are applied to this item until the next item element
				// starts.
				jhMenuItem = new JHMenuItem();
			}
			// Clearing on every start tag means endElement sees only the text since the latest
			// opening tag, which for a leaf element is its own text.
			builder.setLength(0);
		}
		
		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			super.characters(ch, start, length);
			// A single text node may arrive in several chunks, so the text is appended rather than
			// assigned.
			builder.append(ch, start, length);
		}
		
		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);
			// Tag names are matched exactly and case-sensitively; unrecognised tags are ignored.
			if (localName.equals("authority")) {
				jhMenuItem.setAuthority(builder.toString());
			} else if (localName.equals("navigateNote")) {
				jhMenuItem.setNavigateNote(builder.toString());
			} else if (localName.equals("id")) {
				jhMenuItem.setId(builder.toString());
			} else if (localName.equals("iconUrl")) {
				jhMenuItem.setIconUrl(builder.toString());
			} else if (localName.equals("name")) {
				jhMenuItem.setName(builder.toString());
			} else if (localName.equals("class")) {
				jhMenuItem.setInvokeClassName(builder.toString());
			} else if (localName.equals("constructor")) {
				jhMenuItem.setConstructor(builder.toString());
			} else if (localName.equals("activity")) {
				jhMenuItem.setInvokeActivity(builder.toString());
			} else if (localName.equals("moreentry")) {
				jhMenuItem.setMoreentry(builder.toString());
			} else if (localName.equals("icon")) {
				jhMenuItem.setIcon(builder.toString());
			} else if (localName.equals("iconUrl")) {
				jhMenuItem.setIconUrl(builder.toString());
			} else if (localName.equals("order")) {
				// Non-numeric text here makes Integer.valueOf throw NumberFormatException and ends
				// the parse; the same holds for appnum, parentflag and DefaultLoad.
				jhMenuItem.setOrder(Integer.valueOf(builder.toString()));
			} else if (localName.equals("relationId")) {
				jhMenuItem.setRelationId(builder.toString());
			} else if (localName.equals("package")) {
				jhMenuItem.setPackage(builder.toString());
			} else if (localName.equals("appnum")) {
				jhMenuItem.setAppnum(Integer.valueOf(builder.toString()));
			} else if (localName.equals("url")) {
				jhMenuItem.setURL(builder.toString());
			} else if (localName.equals("iconum")) {
				jhMenuItem.setIconum(builder.toString());
			} else if (localName.equals("type")) {
				jhMenuItem.setType(builder.toString());
			} else if (localName.equals("business")) {
				jhMenuItem.setBusiness(builder.toString());
			}else if(localName.equals("extended")){
				jhMenuItem.setExtended(builder.toString());
			}else if(localName.equals("msgtype")){
				jhMenuItem.setMsgType(builder.toString());
			}else if(localName.equals("hascontent")){
				jhMenuItem.setHascontent(builder.toString());
			}else if(localName.equals("parentid")){
				jhMenuItem.setParentid(builder.toString());
			}else if(localName.equals("parentflag")){
				jhMenuItem.setParentflag(Integer.valueOf(builder.toString()));
			}else if(localName.equals("DefaultLoad")){
				// Only the value 1 marks the item as default-loaded; any other integer clears the
				// flag.
				int value = Integer.valueOf(builder.toString());
				jhMenuItem.setDefaultLoad(value==1?true:false);
			} else if (localName.equals("item")) {
				// The finished item joins the list, and its id-to-name pair is staged in the
				// editor.
				jhMenuItems.add(jhMenuItem);
				editor.putString(jhMenuItem.getId(), jhMenuItem.getName());
			} else if (localName.equals("mainmenu")) {
				// Sorting runs when mainmenu closes and orders the items by ascending order value.
				comparator(jhMenuItems);
			} else if (localName.equals("menu")) {
				// Staged id-to-name pairs reach storage only here, when the menu element closes.
				editor.commit();
			}
		}
	}
	
	private static MenuConfigLoader instance = null;
	
	private MenuConfigLoader(){
		// AppSystem's context must be set before the first newInstance call.
		SharedPreferences sp = AppSystem.getInstance().getContext().getSharedPreferences("MainMenuView", Context.MODE_PRIVATE);
		editor = sp.edit();
	}
	
	/**
	 * Returns the same loader on every call, creating it on the first call.
	 */
	public static MenuConfigLoader newInstance(){
		if(instance == null){
			instance = new MenuConfigLoader();
		}
		return instance;
	}
	
	private void comparator(ArrayList<JHMenuItem> jhMenuItems){
		Collections.sort(jhMenuItems, new Comparator<JHMenuItem>() {

			@Override
			public int compare(JHMenuItem c1, JHMenuItem c2) {
				JHMenuItem mItem1 = c1;
				JHMenuItem mItem2 = c2;
				Integer i1 = mItem1.getOrder();
				Integer i2 = mItem2.getOrder();
				// Collections.sort is stable, so items with equal order values keep their file
				// order.
				return i1.compareTo(i2);
			}
		});
	}
}
