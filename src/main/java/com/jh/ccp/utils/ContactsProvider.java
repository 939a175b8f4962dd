/*
 * Reads the device's contacts: phone rows for names and numbers, and photo blobs by data row id.
 * It can also place a direct phone call. A single instance is shared, but getInstance replaces the
 * stored context on every call, so each method uses the context from the latest getInstance call.
 */
package com.jh.ccp.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;

import com.jh.ccp.bean.ContactInfo;

import java.util.ArrayList;

public class ContactsProvider {

	private static Context con;
	private static ContactsProvider provider;

	public static ContactsProvider getInstance(Context context) {
		// The context is reassigned even when the instance already exists.
		con = context;
		if (provider == null) {
			synchronized (ContactsProvider.class) {
				if (provider == null) {
					provider = new ContactsProvider();
				}
			}
		}

		return provider;
	}

	/**
	 * 获取手机本地联系人
	 */
	public ArrayList<ContactInfo> findLocalContacts() {
		ArrayList<ContactInfo> list = new ArrayList<ContactInfo>();

		// The phone table has one row per number, so a contact with two numbers becomes two
		// ContactInfo entries.
		String[] projection = { Phone.NUMBER, Phone.DISPLAY_NAME };
		// 获得内容解析者
		ContentResolver resolver = con.getContentResolver();
		Cursor cursor = resolver.query(Phone.CONTENT_URI, projection, null, null, null);
		// 获取数据
		while (cursor.moveToNext()) {
			ContactInfo info = new ContactInfo();
			// 名字在phone表的name字段内
			int nameIndex = cursor.getColumnIndex(Phone.DISPLAY_NAME);
			String name = cursor.getString(nameIndex);
			info.setName(name);
			// 电话在phone表的number字段
			int numIndex = cursor.getColumnIndex(Phone.NUMBER);
			String number = cursor.getString(numIndex);
			info.setNumber(number);

			// Rows lacking a name or a number are dropped.
			if (!TextUtils.isEmpty(info.getName()) && !TextUtils.isEmpty(info.getNumber())) {
				list.add(info);
			}
		}
		cursor.close();
		return list;
	}

	/**
	 * 通过头像数据行id 获取联系人头像图片
	 * 
	 * @param photoId
	 * @return
	 */
	public Bitmap getPhotoBitmap(String photoId) {
		Bitmap head = null;

		try {
			// An empty id returns null without running a query.
			if (TextUtils.isEmpty(photoId)) {
				return head;
			}
			String[] projection = { "data15" };
			String selection = Data._ID + " = ?";
			Cursor cur = con.getContentResolver().query(Data.CONTENT_URI, projection, selection,
					new String[] { photoId }, null);

			try {
				// With no matching row, moveToFirst leaves the cursor out of range and getBlob
				// throws. The outer catch turns that, and any other failure, into a null result.
				cur.moveToFirst();
				byte[] contactIcon = cur.getBlob(cur.getColumnIndex("data15"));
				if (contactIcon != null) {
					head = BitmapFactory.decodeByteArray(contactIcon, 0, contactIcon.length);
				}
			} finally {
				if (cur != null) {
					cur.close();
				}
			}
		} catch (Exception e) {
			head = null;
		}

		return head;
	}

	public void callTel(String tel) {
		Uri uri = Uri.parse("tel:" + tel);
		Intent intent = new Intent(Intent.ACTION_CALL, uri);
		// NEW_TASK is needed because con may not be an Activity. ACTION_CALL dials at once and
		// needs the CALL_PHONE permission.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		con.startActivity(intent);
	}
}
