/*
 * Resolves a picture Uri to a file path. File Uris return their path directly, media-provider
 * document Uris become an images-table query by row id, and any other Uri is queried for its DATA
 * column; null comes back when nothing is found.
 */
package com.jh.normalwebcomponent;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 由相册返回的Uri取图片文件路径：file:// 直接取，content:// 查媒体库（含文档选择器返回的媒体文档）
 */
public class GetImgPathUtil {

	public static String getPath(Context context, Uri uri) {
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		if (DocumentsContract.isDocumentUri(context, uri)
				&& "com.android.providers.media.documents".equals(uri.getAuthority())) {
			// 文档编号形如 "image:123"
			String id = DocumentsContract.getDocumentId(uri).split(":")[1];
			// The id is the part after the colon in the document id, matched against _ID in the
			// external images table.
			return getDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					MediaStore.Images.Media._ID + "=?", new String[] { id });
		}
		return getDataColumn(context, uri, null, null);
	}

	private static String getDataColumn(Context context, Uri uri, String selection,
			String[] selectionArgs) {
		// Stays null when the query returns no cursor or an empty one; only the first row is read,
		// and an open cursor is closed in every case.
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, selection, selectionArgs, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}
}
